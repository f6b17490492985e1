/*
 * Shows one submitted material application read-only, using the id from the launching intent.
 * Views are bound first, then an empty adapter is set and a single detail request is sent, then
 * the back button is wired. The reply fills the status image, approval and apply times, type,
 * approver and material rows. A loading dialog covers the request and is dismissed on success, on
 * error, or when the screen is destroyed.
 */
package com.bravovio.horseman.module.material.requisition;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.adapter.MaterialListAdapter;
import com.bravovio.horseman.base.BaseActivity;
import com.bravovio.horseman.bean.MaterialApplicationDetail;
import com.bravovio.horseman.bean.request.MaterialApplicationDetailReq;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.DateFormatUtil;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 申请详情
 */
public class MaterialRequisitionDetailActivity extends BaseActivity {

    private ImageView btnBack, imgAuditStatus;
    private LoadingProgressDialog loadingProgressDialog;
    private ListView lv;
    private LinearLayout itemCheckedTime;
    private TextView textTitle, valueCheckedTime, valueApplyTime, valueApplicationType, approverName;
    private MaterialListAdapter materialListAdapter;
    /**
     * Taken from the intent extra "applicationId", defaulting to 0 when absent.
     */
    private int applicationId;//申请id
    private RelativeLayout frameImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_material_req_detail);
        initView();
        initData();
        initListener();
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
        applicationId = getIntent().getIntExtra("applicationId", 0);
        // Starts with no materials; updateMaterials fills it once the detail arrives.
        materialListAdapter = new MaterialListAdapter(null, 0);
        lv.setAdapter(materialListAdapter);
        getMaterialDetail();
    }

    /**
     * 获取申请详细
     */
    private void getMaterialDetail() {
        // Only the application id is sent; the reply carries everything the screen shows.
        MaterialApplicationDetailReq materialApplicationDetailReq = new MaterialApplicationDetailReq();
        materialApplicationDetailReq.setApplicationId(applicationId);
        loadingProgressDialog.show();
        HttpUtil.post(getApplication(), HttpURL.MATERIAL_APPLY_DETAIL, JsonUitls.parameters(getApplicationContext(), materialApplicationDetailReq), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                MaterialApplicationDetail.ApplicationDetail data = new Gson().fromJson(result.toString(), MaterialApplicationDetail.class).getData();
                // Status 0 means pending: there is no approval time, so its row is hidden. Any
                // other status shows the approval time. Only 1 shows the approved image, and every
                // other value shows the rejected image.
                if (data.getApproveStatus() == 0){
                    itemCheckedTime.setVisibility(View.GONE);
                    imgAuditStatus.setImageResource(R.drawable.img_check_pending);
                }else {
                    itemCheckedTime.setVisibility(View.VISIBLE);
                    valueCheckedTime.setText(DateFormatUtil.stampToDate(data.getApproveTime()));
                    imgAuditStatus.setImageResource(data.getApproveStatus() == 1? R.drawable.img_approve:R.drawable.img_review_rejected);
                }
                // Types 0 and 1 map to requisition and scrap. Every other value, not just 2, shows
                // withdraw, matching the three ids offered on the request screen.
                valueApplicationType.setText(data.getApplyType() == 0? R.string.material_requisition:data.getApplyType() == 1?R.string.application_scrap:R.string.application_withdraw);
                valueApplyTime.setText(DateFormatUtil.stampToDate(data.getApplyTime()));
                approverName.setText(data.getApproverName());
                materialListAdapter.updateMaterials(data.getStocks());
                closeLoading();
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                closeLoading();
            }


        });
    }

    private void initView() {
        frameImg = (RelativeLayout)findViewById(R.id.frame_img);
        imgAuditStatus = (ImageView)findViewById(R.id.img_audit_status);
        lv = (ListView) findViewById(R.id.lv);
        approverName = (TextView)findViewById(R.id.approver_name);
        itemCheckedTime = (LinearLayout)findViewById(R.id.item_checked_time);
        valueCheckedTime = (TextView)findViewById(R.id.value_checked_time);
        valueApplyTime = (TextView)findViewById(R.id.value_apply_time);
        valueApplicationType = (TextView)findViewById(R.id.value_application_type);
        textTitle = (TextView) findViewById(R.id.text_title);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        loadingProgressDialog = LoadingProgressDialog.createDialog(this, false);
        // Added before initData sets the adapter, as older ListView versions require.
        lv.addHeaderView(new View(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a still-showing dialog so it is not left attached to the destroyed activity.
        closeLoading();
    }
    private void closeLoading() {
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
    }
}
