/*
 * Shows a paged list of stores matching an area id or store name taken from the launching intent,
 * with pull-to-refresh and load-more handled by a SpringView. A refresh resets to page 1 and a
 * load-more asks for the next page. Every request goes through getStoreList, whose callback
 * appends the rows to the list the adapter shares, clearing it first only when page 1 comes back.
 * Tapping a row opens StoreDetailActivity for a result, and an OK result reloads from page 1.
 * Leaving by back button or back key always reports RESULT_OK.
 */
package com.bravovio.horseman.module.storeManage;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.adapter.StoreListAdapter;
import com.bravovio.horseman.base.BaseActivity;
import com.bravovio.horseman.bean.StoreManageBean;
import com.bravovio.horseman.bean.request.GetStoreListReq;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.LogOut;
import com.bravovio.horseman.util.StringUtils;
import com.bravovio.horseman.util.UIUtils;
import com.bravovio.horseman.view.MyFooter;
import com.bravovio.horseman.view.MyHeader;
import com.google.gson.Gson;
import com.liaoinstan.springview.widget.SpringView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FiltrateResultActivity extends BaseActivity {
    private final String TAG = "FiltrateResultActivity";
    /**
     * Request code for StoreDetailActivity; onActivityResult reloads the list only when this code
     * comes back with RESULT_OK.
     */
    public static final int REQUEST_CODE = 1;
    private LinearLayout emptyLl;
    private ImageView nullIv;
    private TextView nullTv;
    private SpringView springView;
    private ListView lv;
    private TextView textTitle;
    private ImageView btnBack;
    private LoadingProgressDialog loadingDialog;
    private StoreListAdapter adapter;
    /**
     * The adapter gets this same list object, so rows are changed here in place and then announced
     * with notifyDataSetChanged.
     */
    private List<StoreManageBean.StoreInfo.StoreListData> mList = new ArrayList<>();
    private int pageSize = 20;   //每页显示的条数
    /**
     * Page numbers are 1-based; refreshData sets this to 1 before the first request.
     */
    private int currentPage;    //当前页
    /**
     * Comes from the server's pages field and stays 0 until a response with data arrives, so
     * load-more before then takes the no-more-data branch.
     */
    private int totalPages;

    private int areaId;
    private String areaName;
    private String storeName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView is called.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉页面标题，
        //设置竖屏显示
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //设置屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.filtrate_result_activity);
        // initView must run first, because initData writes the title and refreshData uses
        // loadingDialog and the adapter.
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Wrapped in try so a failure while closing the dialog during teardown is logged instead
        // of thrown.
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            LogOut.showLog(TAG, getString(R.string.close_dialog_failed) + e.getMessage());
        }
    }


    private void initListener() {

        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }

            @Override
            public void onLoadmore() {
                loadMore();
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 belongs to the 1dp header view added in initView, so the list
                // position is shifted down by one to match the adapter index.
                toDetail(position-1);
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });

    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==REQUEST_CODE&&resultCode== Activity.RESULT_OK){
            refreshData();
        }
    }

    private void toDetail(int position) {
        Intent intent=new Intent(this,StoreDetailActivity.class);
        // The adapter item is cast to the row type, and its storeId travels as the "storeId"
        // extra.
        intent.putExtra("storeId",((StoreManageBean.StoreInfo.StoreListData) adapter.getItem(position)).storeId);
        startActivityForResult(intent,REQUEST_CODE);
    }

    private void loadMore() {
        // For example, with totalPages 3 and currentPage 3, no request is sent. The footer still
        // has to be finished here, or its loading state would stay on screen.
        if (currentPage >= totalPages) {
            LogOut.showToast(this, getString(R.string.no_more_data));
            springView.onFinishFreshAndLoad();
        } else {
            // The page counter moves forward before the request. If the request fails or its reply
            // cannot be parsed, the callback moves it back.
            currentPage++;
            getStoreList();
        }
    }

    private void refreshData() {
        // The list is not cleared here. Old rows stay visible until a page-1 response replaces
        // them.
        currentPage = 1;
        getStoreList();
    }

    private void initData() {
        Intent intent=getIntent();
        // A missing areaId reads as 0.
        areaId=intent.getIntExtra("areaId",0);
        areaName=intent.getStringExtra("areaName");
        storeName=intent.getStringExtra("storeName");
        // The area name is preferred for the title, and the store name is used only when the area
        // name is null or empty. The chosen text is passed through StringUtils.showStrFormat with
        // 6.
        textTitle.setText(StringUtils.showStrFormat(TextUtils.isEmpty(areaName)?storeName:areaName, 6));
        refreshData();
    }


    private void initView() {
        emptyLl = (LinearLayout) findViewById(R.id.empty);
        nullIv = (ImageView) findViewById(R.id.null_iv);
        nullTv = (TextView) findViewById(R.id.null_tv);
        nullIv.setImageDrawable(UIUtils.getDrawable(R.drawable.null_no_store));
        nullTv.setText(UIUtils.getString(R.string.no_store));
        springView = (SpringView) findViewById(R.id.spring_view);
        lv = (ListView) findViewById(R.id.lv);
        // The empty layout shows whenever the adapter has no rows.
        lv.setEmptyView(emptyLl);
        textTitle= (TextView) findViewById(R.id.text_title);
        btnBack= (ImageView) findViewById(R.id.btn_back);
        loadingDialog = LoadingProgressDialog.createDialog(this, false);

        // A 1dp spacer header view; adding it is why every click position is shifted by one.
        View space = new View(this);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                UIUtils.dip2px(1));
        space.setLayoutParams(lp);
        lv.addHeaderView(space);

        springView.setHeader(new MyHeader());
        springView.setFooter(new MyFooter());
        springView.setType(SpringView.Type.FOLLOW);
        adapter = new StoreListAdapter(this, mList);
        lv.setAdapter(adapter);
    }

    private void getStoreList() {
        // The dialog is shown for every request. Both callbacks dismiss it.
        loadingDialog.show();
        GetStoreListReq req=new GetStoreListReq();
        req.setPageSize(pageSize);
        req.setPageNow(currentPage);
        final int requestedPage = currentPage;
        req.setAreaId(areaId);
        req.setStoreName(storeName);
        String url = HttpURL.GET_STORE_LIST;
        HttpUtil.post(this.getApplicationContext(),
                url, JsonUitls.parameters(this.getApplicationContext(),
                        req),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject jsonObject) {
                        try {
                            StoreManageBean bean = new Gson().fromJson(jsonObject.toString(), StoreManageBean.class);
                            // A response without data leaves both the rows and totalPages
                            // unchanged.
                            if (bean.data!=null){
                                StoreManageBean.StoreInfo info=bean.data;
                                totalPages = info.pages;
                                // The page reported by the server decides whether to replace or
                                // append. A page-1 response clears the list, while page 2 with
                                // pageSize 20 appends rows 21 to 40.
                                if (info.page == 1) {
                                    mList.clear();
                                }
                                mList.addAll(info.rows);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            if (requestedPage > 1 && currentPage == requestedPage) {
                                currentPage--;
                            }
                            LogOut.showToast(getApplicationContext(),
                                    R.string.network_bad_error);
                        }
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // Ends whichever of refresh or load-more is running, so the header or
                        // footer returns to rest.
                        springView.onFinishFreshAndLoad();
                    }

                    @Override
                    public void errorCallBack(JSONObject jsonObject) {
                        super.errorCallBack(jsonObject);
                        if (requestedPage > 1 && currentPage == requestedPage) {
                            currentPage--;
                        }
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        springView.onFinishFreshAndLoad();
                    }
                });
    }

}
