/*
 * Lets the user pick one rider from a server list and returns that rider to the caller as the
 * activity result. onCreate builds the views and listeners, then fetches the full list with an
 * empty name. The search button and the keyboard search action fetch again using the trimmed text.
 * Each response replaces the contents of riderBeanList, the same list object the adapter was built
 * on, so notifying the adapter is enough to redraw. Tapping a row returns that rider with
 * RESULT_OK and closes the screen, while back closes it without setting a result.
 */
package com.bravovio.horseman.module.settlement;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.adapter.SelectRiderAdapter;
import com.bravovio.horseman.base.BaseActivity;
import com.bravovio.horseman.bean.ResultNewBean;
import com.bravovio.horseman.bean.RiderBean;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.LogOut;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 选择结算骑手：按姓名搜索（SELECT_RIDER_LIST），点选后以 OverallSettlementActivity.SELECTED_RIDER
 * 返回 RESULT_OK。打开时带入的骑手显示为已选。
 */
public class SelectRiderActivity extends BaseActivity {
    private View btnBack;
    private EditText etSearch;
    private TextView btnSearch;
    private ListView lv;
    private View empty;
    private LoadingProgressDialog loadingDialog;
    /**
     * The adapter is built on this list object. It is cleared and refilled in place and never
     * reassigned, so the adapter always sees the latest rows.
     */
    private List<RiderBean> riderBeanList = new ArrayList<>();
    private SelectRiderAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_select_rider);
        initView();
        initListener();
        // An empty name asks for every selectable rider, so the list is filled before the user
        // types anything.
        getRiderList("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the loading dialog if a request is still pending when the screen goes away.
        dismissLoading();
    }

    private void initView() {
        btnBack = findViewById(R.id.btn_back);
        etSearch = findViewById(R.id.et_search);
        btnSearch = findViewById(R.id.btn_search);
        lv = findViewById(R.id.lv);
        empty = findViewById(R.id.empty);
        loadingDialog = LoadingProgressDialog.createDialog(this, false);
        adapter = new SelectRiderAdapter(riderBeanList);
        // Seeds the highlighted row from the rider the caller passed in. When the intent has no
        // such extra, this is null.
        adapter.setSelectedRiderBean((RiderBean) getIntent().getParcelableExtra(OverallSettlementActivity.SELECTED_RIDER));
        lv.setAdapter(adapter);
        // The empty view shows whenever the adapter has no rows, including after a search that
        // matches nobody.
        lv.setEmptyView(empty);
    }

    private void initListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRiderList(etSearch.getText().toString().trim());
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed. Returning false for other actions leaves
                // them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    getRiderList(etSearch.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes riderBeanList directly. This works because the adapter is
                // backed by the same list and no header view is added to the list view here.
                RiderBean riderBean = riderBeanList.get(position);
                adapter.setSelectedRiderBean(riderBean);
                adapter.notifyDataSetChanged();
                Intent data = new Intent();
                data.putExtra(OverallSettlementActivity.SELECTED_RIDER, riderBean);
                // The caller reads the pick back under the same SELECTED_RIDER key it used to pass
                // in the current rider.
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
    }

    /**
     * 姓名为空时返回全部可选骑手
     */
    private void getRiderList(String horsemanName) {
        loadingDialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put("horsemanName", horsemanName);
        HttpUtil.post(getApplicationContext(), HttpURL.SELECT_RIDER_LIST, JsonUitls.parameters(getApplicationContext(), params), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                dismissLoading();
                try {
                    ResultNewBean<List<RiderBean>> bean = new Gson().fromJson(response.toString(),
                            new TypeToken<ResultNewBean<List<RiderBean>>>() {
                            }.getType());
                    // Clearing happens only after the response parses. A parse failure therefore
                    // keeps the previous rows, and a null data field leaves the list empty.
                    riderBeanList.clear();
                    if (bean.getData() != null) {
                        riderBeanList.addAll(bean.getData());
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    LogOut.showToast(getApplicationContext(), R.string.parsing_failure);
                }
            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                dismissLoading();
            }
        });
    }

    /**
     * Checks isShowing so it can be called from both callbacks and from onDestroy without
     * dismissing twice.
     */
    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
