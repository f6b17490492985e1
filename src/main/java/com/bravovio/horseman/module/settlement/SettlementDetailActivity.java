/*
 * Shows the delivery-fee lines of one rider for a store and time span, together with the sum of
 * their fees. onCreate reads the rider, the store and the two date strings from the intent, fills
 * the header in initView, then calls queryFeeDetail. Every way out of queryFeeDetail ends in
 * showRows: missing input, success, parse failure or a server error. showRows recomputes the
 * count, the total and the empty view from the shared rows list and redraws the adapter built on
 * that list.
 */
package com.bravovio.horseman.module.settlement;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.adapter.SettlementFeeAdapter;
import com.bravovio.horseman.base.BaseActivity;
import com.bravovio.horseman.bean.RiderBean;
import com.bravovio.horseman.bean.SettlementFeeBean;
import com.bravovio.horseman.bean.StoreBean;
import com.bravovio.horseman.bean.request.QuerySettlementReqBean;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.LogOut;
import com.bravovio.horseman.util.StringUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 骑手送单配送费明细：按传入的骑手（RiderBean）、门店（StoreBean，可为空即全部门店）和起止时间
 * （startDate/endDate，yyyy-MM-dd HH:mm）查询 orderDeliveryFeeReport，逐单列出并合计配送费。
 */
public class SettlementDetailActivity extends BaseActivity {
    private View btnBack;
    private TextView tvRider, tvStore, tvTime, tvTotal;
    private RecyclerView rv;
    private View empty;
    private LoadingProgressDialog loadingDialog;
    private SettlementFeeAdapter adapter;
    /**
     * This list is passed by reference to SettlementFeeAdapter and refilled in place, so the
     * adapter sees each new result without being rebuilt.
     */
    private List<SettlementFeeBean.FeeData.DataRows> rows = new ArrayList<>();

    private RiderBean riderBean;
    private StoreBean storeBean;
    private String startDate, endDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_settlement_detail);
        // The rider arrives as a Parcelable and the store as a Serializable. The caller must put
        // them with the matching putExtra overloads under exactly these keys.
        riderBean = getIntent().getParcelableExtra("RiderBean");
        storeBean = (StoreBean) getIntent().getSerializableExtra("StoreBean");
        startDate = getIntent().getStringExtra("startDate");
        endDate = getIntent().getStringExtra("endDate");
        initView();
        queryFeeDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoading();
    }

    private void initView() {
        btnBack = findViewById(R.id.btn_back);
        tvRider = findViewById(R.id.tv_rider);
        tvStore = findViewById(R.id.tv_store);
        tvTime = findViewById(R.id.tv_time);
        tvTotal = findViewById(R.id.tv_total);
        rv = findViewById(R.id.rv);
        empty = findViewById(R.id.empty);
        loadingDialog = LoadingProgressDialog.createDialog(this, false);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (riderBean != null) {
            // With a number the line reads as the name followed by the number in full-width
            // brackets. Without a number it shows just the name.
            tvRider.setText(TextUtils.isEmpty(riderBean.getHorsemanNumber()) ? riderBean.getHorsemanName()
                    : riderBean.getHorsemanName() + "（" + riderBean.getHorsemanNumber() + "）");
        }
        // A missing store and a storeId of 0 both mean all stores, matching the 0 the request
        // sends in that case.
        tvStore.setText(storeBean == null || storeBean.storeId == 0 ? getString(R.string.sb_all_stores) : storeBean.storeName);
        // Shows the dates as received, without the seconds that are appended for the request.
        tvTime.setText(startDate + " ~ " + endDate);

        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SettlementFeeAdapter(rows);
        rv.setAdapter(adapter);
    }

    private void queryFeeDetail() {
        // Without a rider or either date no request is made. showRows still runs, so the total
        // reads zero items and the empty view appears.
        if (riderBean == null || TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)) {
            LogOut.showToast(getApplicationContext(), R.string.pls_select_rider);
            showRows();
            return;
        }
        loadingDialog.show();
        // 与结算查询相同：起始补 :00，结束补 :59
        QuerySettlementReqBean reqBean = new QuerySettlementReqBean(startDate + ":00", endDate + ":59", storeBean == null ? 0 : storeBean.storeId);
        reqBean.setHorsemanId(riderBean.getHorsemanId());
        HttpUtil.post(getApplicationContext(), HttpURL.orderDeliveryFeeReport, JsonUitls.parameters(getApplicationContext(), reqBean), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                dismissLoading();
                try {
                    SettlementFeeBean bean = new Gson().fromJson(response.toString(), SettlementFeeBean.class);
                    // rows is cleared only after parsing succeeds. If parsing throws, the previous
                    // rows stay and are shown again.
                    rows.clear();
                    if (bean.getData() != null && bean.getData().getRows() != null) {
                        rows.addAll(bean.getData().getRows());
                    }
                } catch (Exception e) {
                    LogOut.showToast(getApplicationContext(), R.string.parsing_failure);
                }
                // Runs after both the successful parse and the parse failure, so the footer always
                // matches rows.
                showRows();
            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                dismissLoading();
                showRows();
            }
        });
    }

    private void showRows() {
        // Fees are summed as doubles. For example, rows of 5.5 and 3 give 8.5, which is shown
        // after the unit string in the format StringUtils.formatPrice gives, next to the row
        // count.
        double total = 0;
        for (SettlementFeeBean.FeeData.DataRows row : rows) {
            total += row.getDeliveryFee();
        }
        tvTotal.setText(getString(R.string.sb_fee_total, rows.size(), getString(R.string.unit) + StringUtils.formatPrice(total)));
        // The empty view is toggled by hand because RecyclerView has no built-in empty view.
        empty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
