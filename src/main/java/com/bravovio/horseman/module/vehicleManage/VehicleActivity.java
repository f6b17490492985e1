/*
 * Read-only screen that shows one vehicle's settings and its list of time periods. The vehicle
 * from the intent supplies the id for a detail request. The server's response, or the intent copy
 * if the request fails, is written into text views and a list adapter by setData. The back button
 * is its only interaction.
 */
package com.bravovio.horseman.module.vehicleManage;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.adapter.LookCustomizeAdapter;
import com.bravovio.horseman.base.BaseActivity;
import com.bravovio.horseman.bean.Vehicle;
import com.bravovio.horseman.bean.VehicleDetail;
import com.bravovio.horseman.bean.VehicleExtend;
import com.bravovio.horseman.bean.VehicleInfo;
import com.bravovio.horseman.bean.request.GetVehicleMsgReq;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VehicleActivity extends BaseActivity {
    private ImageView btnBack;
    private TextView textTitle;

    private ListView lvTimeList;
    /**
     * Backs lookCustomizeAdapter. setData appends the loaded periods here and then notifies the
     * adapter.
     */
    private List<VehicleExtend> mCustomizeDataList = new ArrayList<>();
    private LookCustomizeAdapter lookCustomizeAdapter;
    private LoadingProgressDialog loadingDialog;
    private VehicleInfo vehicleInfo;
    private TextView vehicleName;
    private TextView orderLimit;
    private TextView maxAmount;
    private LinearLayout itemSelectedNum;
    private TextView numValue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_vehicle);
        // initView must run before initData, because the request shows loadingDialog and its
        // callback fills views created there.
        initView();
        initData();
        initListener();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void initListener() {

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initData() {
        vehicleInfo = getIntent().getParcelableExtra("VehicleInfo");
        GetVehicleMsgReq getVehicleMsgReq = new GetVehicleMsgReq();
        getVehicleMsgReq.setVehicleId(vehicleInfo.getVehicle().getId());
        getVehicleDetail(getVehicleMsgReq);
    }

    private void getVehicleDetail(GetVehicleMsgReq parameter) {
        loadingDialog.show();
        HttpUtil.post(this, HttpURL.GET_VEHICLE_BY_ID, JsonUitls.parameters(this, parameter), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject mJSONObject) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                Gson gson = new Gson();
                VehicleDetail vehicleDetail = gson.fromJson(mJSONObject.toString(), VehicleDetail.class);
                // The intent copy is replaced only on success. On error setData shows the data
                // that came with the intent.
                vehicleInfo = vehicleDetail.getData();
                setData();
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                super.errorCallBack(jsonObject);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                setData();
            }
        });
    }


    private void setData() {
        Vehicle vehicle = vehicleInfo.getVehicle();
        vehicleName.setText(vehicle.getVehicleName());
        // A transfer setting of -1 is shown as no limit. Any other value n is shown as n followed
        // by the sheet unit string.
        numValue.setText(vehicle.getTransferOrderConfig() == -1 ? getString(R.string.no_limit) : vehicle.getTransferOrderConfig() + getString(R.string.sheet));
        orderLimit.setText(vehicle.getOrderLimit() + "");
        // A null amount limit is left blank rather than shown as a number.
        maxAmount.setText(vehicle.getOrderAmountLimit() == null ? "" : vehicle.getOrderAmountLimit() + "");
        mCustomizeDataList.addAll(vehicleInfo.getVehicleExtendList());
        lookCustomizeAdapter.notifyDataSetChanged();
    }

    private void initView() {
        lvTimeList = (ListView) findViewById(R.id.lv_time_list);
        orderLimit = (TextView) findViewById(R.id.order_limit);
        maxAmount = (TextView) findViewById(R.id.max_amount);
        itemSelectedNum = (LinearLayout) findViewById(R.id.item_selected_num);
        numValue = (TextView) findViewById(R.id.num_value);
        vehicleName = (TextView) findViewById(R.id.vehicle_name);
        textTitle = (TextView) findViewById(R.id.text_title);
        btnBack = (ImageView) findViewById(R.id.btn_back);

        lookCustomizeAdapter = new LookCustomizeAdapter(getApplicationContext(), mCustomizeDataList);
        lvTimeList.setAdapter(lookCustomizeAdapter);
        View view = new View(this);
        lvTimeList.addHeaderView(view);
        loadingDialog = LoadingProgressDialog.createDialog(this, false);
    }
}
