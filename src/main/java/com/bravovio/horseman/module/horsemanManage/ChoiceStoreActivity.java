/*
 * Android screen that loads stores from the server, shows them in a paged list and, in edit mode,
 * lets the user pick stores to return to the caller. onCreate reads the preselected stores and the
 * mode flags from the Intent, then postHorsemanStroeList fetches page 1 and posts the parsed rows
 * to mHandler, which rebuilds dataSource and marks which rows are selected. loadMore appends later
 * pages straight from its own callback. dataSource (the rows the adapter draws) and selectedList
 * (the picked stores, matched by storeId) are shared state, kept in step by the row click, the
 * select-all row, addSelectList and deleteFromSelectList. Save puts selectedList into the result
 * Intent and finishes.
 */
package com.bravovio.horseman.module.horsemanManage;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.adapter.ChoiceCompilationAdapter;
import com.bravovio.horseman.base.BaseActivity;
import com.bravovio.horseman.bean.ResultNewBean;
import com.bravovio.horseman.bean.StoreManageBean;
import com.bravovio.horseman.bean.request.GetStoreListReq;
import com.bravovio.horseman.dialog.CustomDialog;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.LogOut;
import com.bravovio.horseman.util.UIUtils;
import com.bravovio.horseman.view.MyFooter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liaoinstan.springview.widget.SpringView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 选择商户界面
 */
public class ChoiceStoreActivity extends BaseActivity {
    private static final String TAG = "ChoiceCompilationAct";
    /**
     * Key of an int extra: if it equals MSG_EDT, or is absent, the screen is editable; any other
     * value makes it read-only.
     */
    public static final String MSG = "msg";//标识来自添加骑手界面,否则只是查看更多
    /**
     * Key of a boolean extra that turns on order-query behaviour: all rows are selected on the
     * first load, save refuses an empty selection, and save adds an IsAll flag.
     */
    public static final String FILTRATE = "filtrate";//订单查询使用的参数
    private Context mContext;
    private View mView;
    private LoadingProgressDialog loadingDialog;
    private ChoiceCompilationAdapter mAdapter;
    /**
     * The adapter holds this same list instance, so it is only cleared and refilled, never
     * reassigned, and each change must be followed by notifyDataSetChanged.
     */
    private List<StoreManageBean.StoreInfo.StoreListData> dataSource = new ArrayList<StoreManageBean.StoreInfo.StoreListData>();//数据源
    /**
     * Replaced in onCreate by the list passed in the Intent; addSelectList keeps at most one entry
     * per storeId.
     */
    private List<StoreManageBean.StoreInfo.StoreListData> selectedList = new ArrayList<StoreManageBean.StoreInfo.StoreListData>();//已选择的编制
    private ListView mListView;
    private View btnBack;
    private TextView tv_title, tv_save;
    private CheckBox cb_all;
    private LinearLayout ll_all;
    private TextView btnChoiceStore;
    private EditText edt_query_horseman;
    private ImageView ivClear;
    private SpringView springView;
    private boolean edtAble;//添加骑手,编辑,否则查看
    private boolean filtrate;//查询订单用到
    private boolean isMine;//是否请求我的商户列表

    /**
     * Read from the choice_All extra and used only on save in order-query mode, to decide whether
     * a select-all result still carries the list.
     */
    private boolean mChoice_all;//是否全选
    private LinearLayout emptyLl;
    private ImageView nullIv;
    private TextView nullTv;

    /**
     * Lets the order-query auto select-all run only on the first successful page-1 load, so a
     * later search does not reselect everything.
     */
    private boolean firstInit = true;//首次初始化
    /**
     * Load-more stops once pageNow reaches totalPages; the isMine path forces this to 1.
     */
    private int totalPages = 1;//总页数
    private int pageNow = 1;//当前页
    /**
     * Set only when a page-1 request succeeds, so loadMore asks for further pages of the same
     * search the list currently shows.
     */
    private String searchStore;//搜索商户

    /**
     * Receives page-1 results from postHorsemanStroeList; what equal to 1 means success with a
     * list in obj, any other value is shown as a toast with obj as its text.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Every message ends the loading dialog, whether it carries a result or an error.
            if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
                loadingDialog.dismiss();
            }
            switch (msg.what) {
                case 1:
                    List<StoreManageBean.StoreInfo.StoreListData> storeInfoList = (List<StoreManageBean.StoreInfo.StoreListData>) msg.obj;
                    dataSource.clear();
                    // A new page-1 result restarts paging, so a following pull asks for page 2
                    // again.
                    pageNow = 1;
                    if (edtAble) {//添加骑手或编辑
                        dataSource.addAll(storeInfoList);
                        // Order-query mode with nothing preselected: on the first load every row
                        // is marked and copied into selectedList.
                        if (filtrate && selectedList.isEmpty() && firstInit) {//进入订单查询初始化全选
                            boolean allStatus = true;//全选
                            for (StoreManageBean.StoreInfo.StoreListData info : dataSource) {
                                info.isSelect = true;
                            }
                            selectedList.addAll(dataSource);
                            cb_all.setChecked(allStatus);
                        } else {
                            // Otherwise rows are marked from the stores passed in by storeId, and
                            // the select-all box is checked only if every row ended up marked.
                            convertData();
                            // Example: 3 rows with 2 marked gives false; with no rows the loop
                            // does not run and the box is checked.
                            boolean allstatus = true;//首次进入是否全选
                            for (StoreManageBean.StoreInfo.StoreListData info : dataSource) {
                                if (!info.isSelect) {
                                    allstatus = false;
                                    break;
                                }
                            }
                            cb_all.setChecked(allstatus);
                        }
                        firstInit = false;
                    } else {//查看更多
                        // Read-only mode shows only fetched stores whose storeId is in
                        // selectedList, in selectedList order; unmatched selections are not shown.
                        for (StoreManageBean.StoreInfo.StoreListData info : selectedList) {
                            for (StoreManageBean.StoreInfo.StoreListData info02 : storeInfoList) {
                                if (info.storeId == info02.storeId) {
                                    dataSource.add(info02);//查看更多数据展示
                                }
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                default:
                    // Error path: obj is expected to hold the message text.
                    LogOut.showToast(mContext, (String) msg.obj);
                    break;
            }
            // With nothing to show and no further page, the empty view replaces both the
            // select-all row and the list.
            if (dataSource == null || (dataSource.size() == 0 && totalPages <= pageNow)) {
                emptyLl.setVisibility(View.VISIBLE);
                ll_all.setVisibility(View.GONE);
                springView.setVisibility(View.GONE);
            } else {
                emptyLl.setVisibility(View.GONE);
                ll_all.setVisibility(View.VISIBLE);
                springView.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Also the default of getIntExtra in onCreate, so a caller that omits the MSG extra gets edit
     * mode.
     */
    public static final int MSG_EDT = 0;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mView = getLayoutInflater().inflate(R.layout.activity_choice_compilation, null);
        setContentView(mView);
        mContext = this;
        loadingDialog = LoadingProgressDialog.createDialog(this, false);
        // Unchecked cast of the passed selection; a missing extra gives null, which is replaced by
        // an empty list just below.
        selectedList = (List<StoreManageBean.StoreInfo.StoreListData>) getIntent().getSerializableExtra("choice_compilation");
        mChoice_all = getIntent().getBooleanExtra("choice_All", false);
        isMine = getIntent().getBooleanExtra("isMine", false);
        if (selectedList == null) {
            selectedList = new ArrayList<StoreManageBean.StoreInfo.StoreListData>();
        }
        //为MSG_EDT时可编辑,显示选择框
        edtAble = getIntent().getIntExtra(MSG, MSG_EDT) == MSG_EDT;
        //是否从订单查询过滤使用此组件
        filtrate = getIntent().getBooleanExtra(FILTRATE, false);
        // edtAble and filtrate must be set first because initView uses edtAble for the title and
        // visibility, and initView must precede initEvent because the listeners attach to the
        // views it finds.
        initView();
        initEvent();

        // First request searches with an empty name; on success searchStore becomes the empty
        // string, which the save check treats as no search.
        postHorsemanStroeList("");
    }

    private void initView() {
        emptyLl = (LinearLayout) findViewById(R.id.empty);
        nullIv = (ImageView) findViewById(R.id.null_iv);
        nullTv = (TextView) findViewById(R.id.null_tv);
        nullIv.setImageDrawable(UIUtils.getDrawable(R.drawable.null_no_store));
        nullTv.setText(UIUtils.getString(R.string.no_store));

        tv_title = (TextView) findViewById(R.id.text_title);
        // Title depends on the mode: choosing stores when editable, viewing stores otherwise.
        tv_title.setText(getString(edtAble ? R.string.horseman_choice_compilation : R.string.see_store));
        tv_save = (TextView) findViewById(R.id.btn_save);
        btnBack = findViewById(R.id.btn_back);
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        cb_all = (CheckBox) findViewById(R.id.cb_all);
        btnChoiceStore = (TextView) findViewById(R.id.btn_choice_store);
        edt_query_horseman = (EditText) findViewById(R.id.edt_query_horseman);
        ivClear = (ImageView) findViewById(R.id.iv_clear);
        mListView = (ListView) findViewById(R.id.choice_comiplation_listview);
        // edtAble is passed so the adapter can hide the per-row check boxes in read-only mode.
        mAdapter = new ChoiceCompilationAdapter(mContext, dataSource, edtAble);
        mListView.setAdapter(mAdapter);
        tv_save.setVisibility(edtAble ? View.VISIBLE : View.GONE);
        cb_all.setVisibility(edtAble ? View.VISIBLE : View.GONE);

        springView = (SpringView) mView.findViewById(R.id.spring_view);
        // Only the footer is set, so the view is used for pull-up loading; onRefresh is left
        // empty.
        springView.setFooter(new MyFooter());
        springView.setType(SpringView.Type.FOLLOW);
    }

    /**
     * 拦截返回按钮
     */
    @Override
    public void onBackPressed() {
        // In edit mode leaving asks for confirmation, since unsaved picks are dropped; read-only
        // mode just closes.
        if (edtAble) {
            showConfirmDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 询问是否放弃此次编辑
     */
    private void showConfirmDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);// 创建提示框
        builder.setTitle(getString(R.string.whether_to_return));
        builder.setMessage(getString(R.string.tips_back_while_modify_info));
        builder.setPositiveButton(getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ChoiceStoreActivity.this.finish();
                    }
                });
        builder.setNegativeButton(getString(R.string.custom_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // Not cancelable, so only the two buttons can close the dialog.
        Dialog nodialog = builder.create(R.layout.dlg_custom_ordersystem);
        nodialog.setCancelable(false);
        if (nodialog != null && !nodialog.isShowing()) {
            nodialog.show();
        }
    }

    private void initEvent() {
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (edtAble) {
                    showConfirmDialog();
                } else {
                    ChoiceStoreActivity.this.finish();
                }
            }
        });
        //保存并返回已选择的商户
        tv_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Order-query mode requires at least one store and reports whether everything was
                // chosen.
                if (filtrate) {//订单查询使用
                    if (selectedList.isEmpty()) {
                        LogOut.showToast(getApplication(), R.string.orderquery_select_store_pls);
                        return;
                    }
                    //判断是否全选商户,未搜索
                    if (cb_all.isChecked() && TextUtils.isEmpty(searchStore)) {
                        if (!mChoice_all) {
                            selectedList.clear();
                        }
                        bundle.putBoolean("IsAll", true);
                    } else {//未选中全部
                        bundle.putBoolean("IsAll", false);
                    }
                }
                // The Intent only carries data back to the caller's onActivityResult; its target
                // class does not route the result.
                Intent intent = new Intent(ChoiceStoreActivity.this, AddHorsemanActivity.class);
                // The whole selection, including stores picked on pages loaded later, is returned
                // under the same key the caller passed in.
                bundle.putSerializable("choice_compilation", (Serializable) selectedList);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                ChoiceStoreActivity.this.finish();
            }
        });
        //点击查询
        btnChoiceStore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A search always restarts from page 1 with the trimmed text.
                postHorsemanStroeList(edt_query_horseman.getText().toString().trim());
            }
        });
        //清空
        ivClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text does not reload the list; it only hides the clear icon through
                // the watcher below.
                edt_query_horseman.setText("");
            }
        });
        //输入框有内容显示清空按钮,否则隐藏
        edt_query_horseman.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    ivClear.setVisibility(View.GONE);
                } else {
                    ivClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //上拉加载监听
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadmore() {//上拉加载
                // Stops at the last page, and always for the isMine list, which is fetched in a
                // single request.
                if (totalPages <= pageNow || isMine) {//已是最后一页或为我的商户列表
                    LogOut.showToast(getApplicationContext(), getString(R.string.no_more_data));
                    // Ends the footer animation, which would otherwise stay shown.
                    springView.onFinishFreshAndLoad();
                    return;
                }
                // Incremented before the request; both failure paths in loadMore step it back so
                // the next pull retries the same page.
                pageNow++;
                loadMore();
            }
        });

        // Row and select-all handlers exist only in edit mode; read-only rows do nothing when
        // tapped.
        if (edtAble) {
            /**
             * 条目选中
             */
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The check box is toggled through the row's ViewHolder, so no adapter refresh
                    // is needed; the bean's isSelect flag is updated to match so recycled rows
                    // draw correctly.
                    ChoiceCompilationAdapter.ViewHolder viewHolder = (ChoiceCompilationAdapter.ViewHolder) view.getTag();
                    viewHolder.iv_item.toggle();
                    StoreManageBean.StoreInfo.StoreListData data = dataSource.get(position);
                    // Checking a row re-scans all rows to set the select-all box. Example: 4 rows,
                    // 3 already marked, checking the 4th gives true.
                    if (viewHolder.iv_item.isChecked()) {
                        data.isSelect = true;
                        addSelectList(data);
                        boolean status = true;
                        for (StoreManageBean.StoreInfo.StoreListData data02 : dataSource) {
                            if (!data02.isSelect) {
                                status = false;
                                break;
                            }
                        }
                        cb_all.setChecked(status);
                    } else {
                        // Unchecking any row clears the select-all box and removes that store from
                        // the selection by storeId.
                        cb_all.setChecked(false);
                        deleteFromSelectList(data.storeId);
                        data.isSelect = false;
                    }
                }
            });

            /**
             * 全选
             */
            ll_all.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Applies only to rows loaded so far; later pages follow the box state in
                    // loadMore.
                    cb_all.toggle();
                    if (cb_all.isChecked()) {
                        for (StoreManageBean.StoreInfo.StoreListData data : dataSource) {
                            data.isSelect = true;
                            addSelectList(data);
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        for (StoreManageBean.StoreInfo.StoreListData data : dataSource) {
                            data.isSelect = false;
                            deleteFromSelectList(data.storeId);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                    Log.e(TAG, "selectedList:" + selectedList.size());
                }
            });
        }
    }

    /**
     * 全选状态下分页拉取数据时,如果已经选中状态了,则不需要重新选中
     * 如果当前在选中列表中,判断当前数据是否在列表中,存在则说明已经选中了
     */
    private void loadMore() {
        // Requests the page in pageNow with the stored searchStore and appends its rows to
        // dataSource.
        loadingDialog.show();
        GetStoreListReq getStoreListReq = new GetStoreListReq();
        getStoreListReq.setStoreName(searchStore);
        getStoreListReq.setPageNow(pageNow);
        // Same page size as the page-1 request, so page numbers line up.
        getStoreListReq.setPageSize(100);
        HttpUtil.post(mContext, HttpURL.GET_STORE_LIST, JsonUitls.parameters(mContext, getStoreListReq), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                try {
                    StoreManageBean resultBean = new Gson().fromJson(response.toString(), StoreManageBean.class);
                    // Refreshed on each page in case the server's page count changes.
                    totalPages = resultBean.data.pages;//总页数
                    List<StoreManageBean.StoreInfo.StoreListData> storeInfoList = resultBean.data.rows;//商户列表数据
                    if (storeInfoList == null || storeInfoList.isEmpty()) {
                        LogOut.showToast(getApplicationContext(), getString(R.string.no_more_data));
                    } else {
                        if (edtAble) {//添加骑手或编辑
                            // With select-all on, every new row is marked and added to the
                            // selection.
                            if (cb_all.isChecked()) {//全选状态,则将数据全部放入到已选中数据池中
                                for (StoreManageBean.StoreInfo.StoreListData info : storeInfoList) {
                                    info.isSelect = true;
                                    addSelectList(info);
                                }
                            } else {//部分选中,只有出现在已选数据集合中的商户
                                // Otherwise a new row is only marked if its storeId is already
                                // selected; nothing is added to selectedList.
                                for (StoreManageBean.StoreInfo.StoreListData info : storeInfoList) {
                                    for (StoreManageBean.StoreInfo.StoreListData info02 : selectedList) {
                                        if (info.storeId == info02.storeId) {
                                            info.isSelect = true;//搜索对应的存在是之前已经选中的商户
                                            break;
                                        }
                                    }
                                }
                            }
                            dataSource.addAll(storeInfoList);
                        } else {//查看所属商户
                            // Read-only mode appends only rows whose storeId is in selectedList.
                            for (StoreManageBean.StoreInfo.StoreListData info : selectedList) {
                                for (StoreManageBean.StoreInfo.StoreListData info02 : storeInfoList) {
                                    if (info.storeId == info02.storeId) {
                                        dataSource.add(info02);//查看更多数据展示
                                    }
                                }
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // A parse failure steps the page back, so the next pull asks for the same
                    // page.
                    pageNow--;
                    LogOut.showToast(getApplicationContext(), R.string.parsing_failure);
                }
                // Runs after both success and parse failure, ending the footer animation.
                springView.onFinishFreshAndLoad();
                if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
                    loadingDialog.dismiss();
                }
                // Same empty-view rule as in mHandler.
                if (dataSource == null || (dataSource.size() == 0 && totalPages <= pageNow)) {
                    emptyLl.setVisibility(View.VISIBLE);
                    ll_all.setVisibility(View.GONE);
                    springView.setVisibility(View.GONE);
                } else {
                    emptyLl.setVisibility(View.GONE);
                    ll_all.setVisibility(View.VISIBLE);
                    springView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                // Network error: step the page back and end the footer; the list and empty view
                // stay as they were.
                pageNow--;
                springView.onFinishFreshAndLoad();
                if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * 从已选择的列表中删除
     *
     * @param id
     */
    private void deleteFromSelectList(int id) {
        // Removes the first entry with this storeId; entries added through addSelectList are
        // unique.
        StoreManageBean.StoreInfo.StoreListData needRemoveData = null;
        for (StoreManageBean.StoreInfo.StoreListData data : selectedList) {
            if (data.storeId == id) {
                needRemoveData = data;
                break;
            }
        }
        if (needRemoveData != null) {
            selectedList.remove(needRemoveData);
        }
    }

    /**
     * 增加到已选列表
     *
     * @param data
     */
    private void addSelectList(StoreManageBean.StoreInfo.StoreListData data) {
        // Linear scan by storeId, so selecting all of n rows costs about n squared comparisons.
        boolean contained = false;
        for (StoreManageBean.StoreInfo.StoreListData data02 : selectedList) {
            if (data02.storeId == data.storeId) {
                contained = true;
                break;
            }
        }
        if (!contained) {
            selectedList.add(data);
        }
    }

    @Override
    public void onDestroy() {
        LogOut.showLog(TAG, "onDestroy");
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception ex) {
            LogOut.showLog(TAG, getString(R.string.close_dialog_failed) + ex.getMessage());
        }
        // Drops pending messages so mHandler does not touch views after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /*
     * 请求数据（接网络数据）
     */
    private void postHorsemanStroeList(final String storeName) {
        // Always fetches page 1; mHandler resets pageNow when the result arrives.
        loadingDialog.show();
        // 默认为从1开始
        GetStoreListReq getStoreListReq = new GetStoreListReq();
        getStoreListReq.setStoreName(storeName);
        getStoreListReq.setPageNow(1);
        getStoreListReq.setPageSize(100);
        // isMine uses a different endpoint and sends no name or paging parameters, so searching is
        // not applied there.
        HttpUtil.post(mContext, isMine ? HttpURL.STORE_LIST : HttpURL.GET_STORE_LIST,
                JsonUitls.parameters(mContext, isMine ? null : getStoreListReq), new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject response) {
                        // Recorded before parsing, so even a response that fails to parse leaves
                        // this as the current search.
                        searchStore = storeName;
                        Message message = mHandler.obtainMessage();

                        try {
                            Gson gson = new Gson();
                            if (isMine) {
                                // The isMine response has a different shape; its status goes into
                                // message.what and its data list into obj.
                                final ResultNewBean<List<StoreManageBean.StoreInfo.StoreListData>> resultBean = gson.fromJson(
                                        response.toString(), new TypeToken<ResultNewBean<List<StoreManageBean.StoreInfo.StoreListData>>>() {
                                        }.getType());
                                totalPages = 1;//总页数
                                message.what = resultBean.getStatus();
                                message.obj = resultBean.getData();
                            } else {
                                final StoreManageBean resultBean = gson.fromJson(response.toString(),
                                        StoreManageBean.class);
                                totalPages = resultBean.data.pages;//总页数
                                // The status becomes message.what; mHandler treats only 1 as
                                // success.
                                message.what = resultBean.status;
                                message.obj = resultBean.data.rows;
                            }
                        } catch (Exception e) {
                            // On a parse failure the message is passed to
                            // HttpUtil.httpClientExceptionMsg and still sent below.
                            HttpUtil.httpClientExceptionMsg(mContext, message);
                        }
                        // Sent on every success callback, so mHandler always dismisses the loading
                        // dialog.
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void errorCallBack(JSONObject response) {
                        super.errorCallBack(response);
                        // No message is sent on error, so the list and empty view keep their
                        // previous state.
                        if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
                            loadingDialog.dismiss();
                        }
                    }

                });
    }


    /**
     * 将传递过来的商户列表与获取到的商户信息进行匹配
     */
    private void convertData() {
        // The passed-in stores and the fetched rows are separate objects, so both sides are
        // matched by storeId and marked.
        for (StoreManageBean.StoreInfo.StoreListData listData01 : selectedList) {
            for (StoreManageBean.StoreInfo.StoreListData listData02 : dataSource) {
                if (listData01.storeId == listData02.storeId) {
                    listData02.isSelect = true;
                    listData01.isSelect = true;
                }
            }
        }
    }

}
