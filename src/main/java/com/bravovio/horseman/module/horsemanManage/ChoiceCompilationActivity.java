/*
 * Shows a paged list of stores fetched from the server and lets the user tick stores, then returns
 * the ticked set to the caller as an activity result. The caller passes earlier choices, an
 * all-selected flag, an edit or view mode and a filter flag through the intent. onCreate reads
 * these, builds the views, wires the listeners and requests page one. That first page goes through
 * mHandler, while later pages from the pull-up footer are appended straight in loadMore.
 * dataSource holds the shown rows and selectedList the chosen stores, matched by storeId; each
 * row's isSelect flag must stay in step with both.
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
import com.bravovio.horseman.bean.StoreManageBean;
import com.bravovio.horseman.bean.StoreManageBean.StoreInfo;
import com.bravovio.horseman.bean.StoreManageBean.StoreInfo.StoreListData;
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
import com.liaoinstan.springview.widget.SpringView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChoiceCompilationActivity extends BaseActivity {

    private final static String TAG = "ChoiceCompilationAct";
    /**
     * Intent extra key for the mode: MSG_EDT (0) allows editing, and any other value makes the
     * list read-only.
     */
    public final static String MSG="msg";
    /**
     * Intent extra key for a boolean: when true, saving needs at least one store, adds an IsAll
     * flag, and the first load ticks every store if nothing was preselected.
     */
    public final static String FILTRATE="filtrate";
    public final static int MSG_EDT=0;//可编辑
    public final static int MSG_SEE=1;//可查看
    private TextView tv_save;//保存
    private View btnBack;//返回
    private LinearLayout emptyLl;
    private ImageView nullIv;
    private TextView nullTv;

    private TextView tv_title;//标题
    private Context mContext;
    private View mView;
    private TextView btnChoiceStore;// 查询搜索按钮
    private EditText edt_query_horseman;// 门店搜索输入框
    private ImageView ivClear;// 输入搜索框清空
    private ListView mListView;// 门店ListView
    /**
     * Rows on screen, shared with mAdapter by reference, so it is only changed in place with clear
     * and addAll and is never reassigned.
     */
    private List<StoreListData> dataSource = new ArrayList<>();// 数据源
    /**
     * Chosen stores, compared by storeId rather than identity; entries passed in by the caller can
     * be different objects from the rows in dataSource.
     */
    private List<StoreListData> selectedList = new ArrayList<>();// 已选择门店List
    private LinearLayout ll_all;
    private CheckBox cb_all;// 是否全选（针对全部门店的全选）
    private ChoiceCompilationAdapter mAdapter;
    /**
     * Cleared after the first edit-mode load, so the tick-everything default of filter mode
     * applies only once.
     */
    private boolean firstInit = true;//第一次初始化
    private boolean mChoice_all;//是否全选门店
    private SpringView springView;
    /**
     * Refreshed from every response; load-more sends a request only while pageNow is below this.
     */
    private int totalPages = 1;// 门店列表总页数
    private int pageNow = 1;// 门店列表页数
    private LoadingProgressDialog loadingDialog;//加载信息弹出框
    private boolean edtAble;//是否可编辑
    private boolean filtrate;//是否过滤门店


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//设置只有竖屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕常亮
        // 设置当前窗口显示的主视图
        mView = getLayoutInflater().inflate(R.layout.activity_choice_compilation,
                null);
        setContentView(mView);
        mContext = this;
        loadingDialog = LoadingProgressDialog.createDialog(this, false);
        //这里是启动累接收到的已选择List
        selectedList = (List<StoreListData>) getIntent()
                .getSerializableExtra("choice_compilation");
        //是否全选
        mChoice_all=getIntent()
                .getBooleanExtra("choice_All",false);
        if (selectedList==null){
            selectedList=new ArrayList<>();
        }
        // An absent extra defaults to editable; any value other than 0 gives read-only.
        edtAble= getIntent().getIntExtra(MSG,MSG_EDT)==0;
        filtrate=getIntent().getBooleanExtra(FILTRATE,false);

        initView();
        initEvent();
        // An empty name asks for the first page of all stores.
        postHorsemanStroeList("");
    }



    private void initView() {
        emptyLl = (LinearLayout) findViewById(R.id.empty);
        nullIv= (ImageView) findViewById(R.id.null_iv);
        nullTv= (TextView) findViewById(R.id.null_tv);
        nullIv.setImageDrawable(UIUtils.getDrawable(R.drawable.null_no_store));
        nullTv.setText(UIUtils.getString(R.string.no_store));
        tv_title = (TextView) findViewById(R.id.text_title);
        tv_title.setText(getString(edtAble?R.string.horseman_choice_compilation:R.string.see_store));//门店筛选
        tv_save = (TextView) findViewById(R.id.btn_save);//保存
        btnBack = findViewById(R.id.btn_back);
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        cb_all = (CheckBox) findViewById(R.id.cb_all);
        btnChoiceStore = (TextView) findViewById(R.id.btn_choice_store);
        edt_query_horseman = (EditText) findViewById(R.id.edt_query_horseman);
        ivClear = (ImageView) findViewById(R.id.iv_clear);
        mListView = (ListView) findViewById(R.id.choice_comiplation_listview);
        mAdapter = new ChoiceCompilationAdapter(mContext, dataSource,edtAble);
        mListView.setAdapter(mAdapter);

        // In read-only mode save and select-all are hidden, and initEvent never registers the row
        // or select-all listeners.
        tv_save.setVisibility(edtAble?View.VISIBLE:View.GONE);
        cb_all.setVisibility(edtAble?View.VISIBLE:View.GONE);

        springView = (SpringView) mView.findViewById(R.id.spring_view);
        // Only a footer is set, so only pull-up load-more is used and onRefresh does nothing.
        springView.setFooter(new MyFooter());
        //跟随模式
        springView.setType(SpringView.Type.FOLLOW);
    }

    @Override
    public void onBackPressed() {
        // In edit mode leaving needs confirmation, because changes are returned only through Save.
        if(edtAble){
            showConfirmDialog();
        }else{
            super.onBackPressed();
        }
    }

    /**
     * 修改选择后，弹出确认是否要返回
     */
    private void showConfirmDialog(){
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(getString(R.string.whether_to_return));
        builder.setMessage(getString(R.string.tips_back_while_modify_info));
        builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });

        builder.setNegativeButton(getString(R.string.custom_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        Dialog dialog = builder.create(R.layout.dlg_custom_ordersystem);
        dialog.setCancelable(false);
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }
    /**
     * 搜索门店名称
     */
    private String searchStore;
    private void initEvent() {
        /*
		 * 返回按钮
		 */
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(edtAble){
                    showConfirmDialog();
                }else{
                    finish();
                }
            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                // Outside filter mode none of these checks run and only the list is returned, with
                // no IsAll extra.
                if(filtrate){
                    if(selectedList.isEmpty()){
                        LogOut.showToast(getApplication(),R.string.orderquery_select_store_pls);
                        return;
                    }
                    // Select-all counts as all stores only when no search narrows the list. In
                    // that case the list is emptied unless the caller passed choice_All as true.
                    // With a search active, IsAll is false and the ticked stores are returned one
                    // by one.
                    if(cb_all.isChecked()&& TextUtils.isEmpty(searchStore)){
                        if(!mChoice_all){
                            selectedList.clear();
                        }
                        bundle.putBoolean("IsAll",true);
                    }else{
                        bundle.putBoolean("IsAll",false);
                    }

                }

                // Only the extras matter for the result; the caller reads them from the intent
                // given to setResult.
                Intent intent = new Intent(ChoiceCompilationActivity.this, AddHorsemanActivity.class);
                bundle.putSerializable("choice_compilation", (Serializable) selectedList);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        btnChoiceStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each search starts again at page one and replaces the list; searchStore changes
                // only if that request succeeds.
                postHorsemanStroeList(edt_query_horseman.getText().toString().trim());
            }
        });
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edt_query_horseman.setText("");
            }
        });
        edt_query_horseman.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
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
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadmore() {
                // Example: with totalPages 3 and pageNow 3 no request is sent; the toast shows and
                // the footer is released at once.
                if (totalPages > pageNow) {
                    pageNow++;
                    loadMore();
                } else {
                    LogOut.showToast(getApplicationContext(),
                            getString(R.string.no_more_data));
                    springView.onFinishFreshAndLoad();
                }
            }
        });

        if(edtAble){
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // The row checkbox is toggled through its ViewHolder and isSelect is set to
                    // match, so this row needs no adapter refresh.
                    ChoiceCompilationAdapter.ViewHolder holder = (ChoiceCompilationAdapter.ViewHolder) view.getTag();
                    holder.iv_item.toggle();
                    StoreListData data = dataSource.get(position);
                    if (holder.iv_item.isChecked()) {
                        data.isSelect = true;
                        addSelectList(data);
                        // Select-all is ticked only when every loaded row is selected; pages not
                        // yet loaded are not counted.
                        boolean all = true;
                        for (StoreListData storeListData : dataSource) {
                            if (!storeListData.isSelect) {
                                all = false;
                                break;
                            }
                        }
                        //当列表中的门店全部选中后，cb_all条目全选
                        cb_all.setChecked(all);
                    } else {
                        // Unticking any single row always clears select-all.
                        cb_all.setChecked(false);
                        deleteFromSelectList(data.storeId);
                        data.isSelect = false;
                    }
                }
            });
            ll_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Changes loaded rows only; pages loaded later pick up the select-all state in
                    // loadMore.
                    cb_all.toggle();
                    if (cb_all.isChecked()) {
                        for (StoreListData data : dataSource) {
                            data.isSelect = true;
                            addSelectList(data);
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        for (StoreListData data : dataSource) {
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
     * Fetches page pageNow, already raised by the caller, with searchStore and 100 rows per page,
     * and appends to dataSource without clearing it.
     */
    private void loadMore() {
        loadingDialog.show();
        GetStoreListReq req = new GetStoreListReq();
        req.setStoreName(searchStore);
        req.setPageNow(pageNow);
        req.setPageSize(100);
        HttpUtil.post(mContext, HttpURL.GET_STORE_LIST, JsonUitls.parameters(mContext, req),
                new ResultCallback() {

                    @Override
                    public void successCallBack(JSONObject json) {
                        try {
                            Gson gson = new Gson();
                            StoreManageBean storemanage = gson
                                    .fromJson(json.toString(),
                                            StoreManageBean.class);
                            // Page count is read again on every page, so the load-more limit
                            // follows the latest response.
                            totalPages = storemanage.data.pages;
                            List<StoreListData> datas = storemanage.data.rows;
                            if (datas != null && !datas.isEmpty()) {
                                if(edtAble){
                                    // With select-all on, new rows join the selection at once, so
                                    // ticking all and then scrolling keeps every store chosen.
                                    if (cb_all.isChecked()) {// 如果全选是选中状态就将新加载的数据全部加入已选择悬着list
                                        for (StoreListData data : datas) {
                                            data.isSelect = true;
                                            addSelectList(data);
                                        }
                                    } else {// 如果全选不是选中状态，就把与已选择list中id相同的新数据设为选中状态
                                        for (StoreListData data : datas) {
                                            for (StoreListData selectData : selectedList) {
                                                // Rows already chosen earlier, for example passed in
                                                // by the caller, show as ticked when their page
                                                // arrives.
                                                if (data.storeId == selectData.storeId) {
                                                    data.isSelect = true;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    dataSource.addAll(datas);
                                }else{
                                    // Read-only mode appends only the rows whose storeId is in
                                    // selectedList, in selectedList order; a page with no match
                                    // adds nothing but still counts as loaded.
                                    for (StoreListData selectStore : selectedList) {
                                        for (StoreListData store : datas) {
                                            if (selectStore.storeId == store.storeId) {
                                                dataSource.add(store);

                                            }

                                        }
                                    }
                                }

                                mAdapter.notifyDataSetChanged();
                            } else {
                                // Empty page: nothing is appended, but totalPages was still
                                // updated above.
                                LogOut.showToast(getApplicationContext(),
                                        getString(R.string.no_more_data));
                            }
                        } catch (Exception e) {
                            pageNow--;
                            LogOut.showToast(getApplicationContext(),
                                    R.string.parsing_failure);
                        }

                        // The footer is released and the dialog closed on every outcome here,
                        // parse failure included.
                        springView.onFinishFreshAndLoad();
                        // 加载下一页数据结束后，如果加载弹出框显示中，隐藏加载对话框
                        if (loadingDialog != null && loadingDialog.isShowing()
                                && !isFinishing()) {
                            loadingDialog.dismiss();
                        }
                        // dataSource is never null; the empty view shows only when no rows are
                        // shown and no further pages remain.
                        if(dataSource == null || (dataSource.size() == 0 && totalPages <= pageNow)){
                            emptyLl.setVisibility(View.VISIBLE);
                            ll_all.setVisibility(View.GONE);
                            springView.setVisibility(View.GONE);
                        }else{
                            emptyLl.setVisibility(View.GONE);
                            ll_all.setVisibility(View.VISIBLE);
                            springView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void errorCallBack(JSONObject json) {
                        super.errorCallBack(json);
                        pageNow--;
                        springView.onFinishFreshAndLoad();
                        // 加载下一页数据结束后，如果加载弹出框显示中，隐藏加载对话框
                        if (loadingDialog != null && loadingDialog.isShowing()
                                && !isFinishing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * 取消选中后，从已选择list中删除 storeId 对应的门店
     */
    private void deleteFromSelectList(int storeId) {
        // The remove is followed at once by break, so the for-each iterator never moves on after
        // the list changes; only the first match is removed.
        for (StoreListData data : selectedList) {
            if (data.storeId == storeId) {
                selectedList.remove(data);
                break;
            }
        }

    }

    /**
     * 选中后，将数据加入已选择list
     */
    private void addSelectList(StoreListData data) {
        // 由于全选和局部选都是调用本方法，所以list去重
        boolean isRepeat = false;
        // Linear scan for each add; ticking all of n loaded rows against m chosen stores costs
        // about n×m comparisons.
        for (StoreListData listData : selectedList) {
            if (listData.storeId == data.storeId) {
                isRepeat = true;
                break;
            }
        }
        if (!isRepeat) {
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
        // Drops pending list messages so handleMessage cannot touch views after the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    /**
     * 获取门店列表
     */
    private void postHorsemanStroeList(final String storeName) {
        loadingDialog.show();
        // Page one is requested; old rows and pageNow stay until handleMessage resets them on success.

        GetStoreListReq req = new GetStoreListReq();
        req.setStoreName(storeName);
        req.setPageNow(1);
        req.setPageSize(100);
        HttpUtil.post(mContext, HttpURL.GET_STORE_LIST, JsonUitls.parameters(mContext, req),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject reponseJson) {
                        // Set only on success, so after a failed search loadMore still uses the
                        // previous name.
                        searchStore = storeName;
                        Message message = mHandler.obtainMessage();
                        try {
                            Gson gson = new Gson();
                            StoreManageBean req = gson.fromJson(reponseJson.toString(),
                                    StoreManageBean.class);
                            totalPages = req.data.pages;
                            // The response status becomes what; handleMessage treats 1 as success
                            // and otherwise shows msg.obj as a string toast.
                            message.what = req.status;
                            message.obj = req.data;
                        } catch (Exception e) {
                            // The message is filled by HttpUtil.httpClientExceptionMsg and still
                            // sent below, so the handler always closes the dialog.
                            HttpUtil.httpClientExceptionMsg(mContext, message);
                        }
                        // Parsing runs in the callback, and the view updates happen in mHandler.
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void errorCallBack(JSONObject reponseJson) {
                        // No message is posted on this path, so the dialog is closed here instead.
                        super.errorCallBack(reponseJson);
                        // 请求结束后，如果加载弹出框显示中，隐藏加载对话框
                        if (loadingDialog != null && loadingDialog.isShowing()
                                && !isFinishing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }
    /**
     * handler
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 如果加载弹出框显示中，隐藏加载对话框
            if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
                loadingDialog.dismiss();
            }
            switch (msg.what) {
                case 1:
                    StoreInfo info = (StoreInfo) msg.obj;
                    List<StoreListData> datas = info.rows;
                    // Success replaces the whole list, since every call to postHorsemanStroeList
                    // starts again at page one.
                    dataSource.clear();
                    pageNow = 1;
                    if(edtAble){
                        dataSource.addAll(datas);
                        // Rows are marked from selectedList unless this is the first filter-mode
                        // load with nothing preselected. Example: filtrate true, selectedList
                        // empty and firstInit true → every row is ticked and added.
                        if(!filtrate || !selectedList.isEmpty() || !firstInit){
                            //先对已选择的门店添加标记
                            convertData();
                            boolean isAll=true;
                            for(StoreListData dataSource:dataSource){
                                if(!dataSource.isSelect){
                                    isAll=false;
                                    break;
                                }
                            }
                            cb_all.setChecked(isAll);

                        }else{//默认筛选出列表勾选全部
                            for(StoreListData storeListData:dataSource){
                                storeListData.isSelect=true;
                            }
                            // No duplicate check is needed: this branch runs only when
                            // selectedList is empty.
                            selectedList.addAll(dataSource);
                            cb_all.setChecked(true);
                        }
                        firstInit = false;
                    }else{
                        // Read-only mode keeps only the stores passed in as selected, in
                        // selectedList order.
                        for (final StoreListData selectStore : selectedList) {
                            for (StoreListData store : datas) {
                                if (selectStore.storeId == store.storeId) {
                                    dataSource.add(store);
                                }
                            }
                        }
                    }

                    mAdapter.notifyDataSetChanged();
                    break;
                default:
                    // Any status other than 1 goes here, and msg.obj must then be a String.
                    LogOut.showToast(mContext, (String) msg.obj);
                    break;
            }

            // Runs after every message, error included, so a failed first load shows the empty
            // view.
            if(dataSource == null || (dataSource.size() == 0 && totalPages <= pageNow)){
                emptyLl.setVisibility(View.VISIBLE);
                ll_all.setVisibility(View.GONE);
                springView.setVisibility(View.GONE);
            }else{
                emptyLl.setVisibility(View.GONE);
                ll_all.setVisibility(View.VISIBLE);
                springView.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * 对数据源datas进行标注
     */
    private void convertData(){
        // Only sets flags to true, on both the shown row and the matching chosen entry; rows not
        // in selectedList keep their parsed isSelect value.
        for(StoreListData storeSelect:selectedList){
            for(StoreListData storeListData:dataSource){
                if(storeSelect.storeId==storeListData.storeId){
                    storeListData.isSelect=true;
                    storeSelect.isSelect=true;
                }
            }
        }
    }

}
