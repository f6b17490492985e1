/*
 * Shows one material application, loaded by the id passed in the intent, and lets its approver
 * pass or reject it while it is still pending. onCreate binds the views, then initData starts
 * getMaterialDetail, whose success callback fills the screen, picks which rows and buttons are
 * visible, and hands the stock list to the adapter. The pass and reject buttons each open a
 * confirmation dialog that leads to audit, which posts the decision, sets needRefresh and reloads
 * the detail. Back navigation, through either the back button or the system back key, returns
 * RESULT_OK only when needRefresh is set, so the caller knows to reload.
 */
package com.bravovio.horseman.module.material.review;

import android.content.DialogInterface;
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
import com.bravovio.horseman.bean.Material;
import com.bravovio.horseman.bean.MaterialApplicationDetail;
import com.bravovio.horseman.bean.request.AuditReq;
import com.bravovio.horseman.bean.request.MaterialApplicationDetailReq;
import com.bravovio.horseman.dialog.CustomDialog;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.DateFormatUtil;
import com.google.gson.Gson;

import org.json.JSONObject;

public class MaterialReviewActivity extends BaseActivity {
    private RelativeLayout frameImg;
    private ImageView imgAuditStatus;
    private LinearLayout checkBtn;
    private TextView btnReject;
    private TextView btnPass;
    private ListView lv;
    private TextView proposerName;
    private TextView valueCheckedTime;
    private LinearLayout itemCheckedTime;
    private TextView valueApplyTime;
    private TextView valueApplicationType;
    private TextView warehouseName;
    private LinearLayout itemIssuedWarehouse;
    private TextView textTitle;
    private ImageView btnBack;
    private LoadingProgressDialog loadingProgressDialog;
    private MaterialListAdapter materialListAdapter;
    /**
     * Read from the "applicationId" intent extra, which falls back to 0 when the extra is absent.
     */
    private int applicationId;
    /**
     * Replaced on every successful detail response; the pass check reads its apply type and the
     * view state is derived from it.
     */
    private MaterialApplicationDetail.ApplicationDetail materialApplicationDetail;
    /**
     * Set only after a successful audit, and never cleared, so any later back navigation reports
     * RESULT_OK.
     */
    private boolean needRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this comes ahead
        // of the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_material_review);
        // initView must run first: initData uses lv, and getMaterialDetail shows
        // loadingProgressDialog, and both are assigned there.
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors onBackPressed, so both ways out report a completed audit to the caller.
                if (needRefresh) {
                    setResult(RESULT_OK);
                }
                finish();
            }
        });
        btnPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConfirmDialog(true, getString(R.string.passed), getString(R.string.whether_approve_application),
                        new PositiveCallBack() {
                            @Override
                            public void onPositiveCallBack() {
                                // Apply type 0 is a requisition, which is the only type checked
                                // against stock. The first material whose apply count exceeds its
                                // stock count, for example 5 requested against 3 in stock, shows a
                                // single-button shortage notice and returns without auditing.
                                // Equal counts, such as 3 against 3, pass the check.
                                if (materialApplicationDetail.getApplyType() == 0) {
                                    for (Material material : materialListAdapter.getMaterials()) {
                                        if (material.getApplyCount() > material.getStockCount()) {
                                            showConfirmDialog(false, getString(R.string.material_shortage),
                                                    getString(R.string.contact_administrator_replenish), null);
                                            return;
                                        }
                                    }
                                }
                                // Status 1 is the same value the detail view treats as approved
                                // when it chooses the stamp image.
                                audit(1);
                            }
                        });
            }
        });
        btnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConfirmDialog(true, getString(R.string.whether_reject),
                        getString(R.string.whether_reject_content), new PositiveCallBack() {
                            @Override
                            public void onPositiveCallBack() {
                                // Status 2 sends a rejection; the detail view shows the rejected
                                // stamp for any non-zero status other than 1.
                                audit(2);
                            }
                        });
            }
        });
    }

    /**
     * Run only when the dialog's positive button is tapped, before that dialog is dismissed.
     */
    interface PositiveCallBack {
        void onPositiveCallBack();
    }

    /**
     * Posts the application id with the chosen status. On success it reloads the detail, which now
     * has a non-zero approve status, so the buttons hide and the review rows appear. On error the
     * base callback handles the response, the loading dialog closes, and needRefresh stays
     * unchanged.
     */
    private void audit(int status) {
        AuditReq request = new AuditReq();
        request.setApplicationId(applicationId);
        request.setApproveStatus(status);
        loadingProgressDialog.show();
        HttpUtil.post(getApplicationContext(), HttpURL.MATERIAL_AUDIT, JsonUitls.parameters(getApplication(), request),
                new ResultCallback() {
                    @Override
                    public void errorCallBack(JSONObject jObject) {
                        super.errorCallBack(jObject);
                        closeLoading();
                    }

                    @Override
                    public void successCallBack(JSONObject jObject) {
                        closeLoading();
                        // Set before the reload, so the caller is told to refresh even if the
                        // reload itself fails.
                        needRefresh = true;
                        getMaterialDetail();
                    }
                }
        );
    }

    @Override
    public void onBackPressed() {
        if (needRefresh) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    private void initData() {
        applicationId = getIntent().getIntExtra("applicationId", 0);
        // The adapter starts empty; getMaterialDetail fills it later through updateMaterials.
        materialListAdapter = new MaterialListAdapter(null, 0);
        lv.setAdapter(materialListAdapter);
        getMaterialDetail();
    }

    private void getMaterialDetail() {
        MaterialApplicationDetailReq request = new MaterialApplicationDetailReq();
        request.setApplicationId(applicationId);
        loadingProgressDialog.show();
        HttpUtil.post(getApplication(), HttpURL.MATERIAL_APPLY_DETAIL,
                JsonUitls.parameters(getApplicationContext(), request), new ResultCallback() {
                @Override
                public void errorCallBack(JSONObject jObject) {
                    super.errorCallBack(jObject);
                    closeLoading();
                }

                @Override
                public void successCallBack(JSONObject jObject) {
                    Gson gson = new Gson();
                    // Parses the whole response JSON into the wrapper class and keeps only its
                    // data part.
                    materialApplicationDetail = gson
                            .fromJson(jObject.toString(), MaterialApplicationDetail.class).getData();

                    // Approve status 0 means pending. The review-only rows stay hidden, and the
                    // pass and reject buttons appear only when the application's approver id
                    // equals the signed-in account's hId.
                    if (materialApplicationDetail.getApproveStatus() == 0) {
                        itemIssuedWarehouse.setVisibility(View.GONE);
                        itemCheckedTime.setVisibility(View.GONE);
                        frameImg.setVisibility(View.GONE);

                        if (materialApplicationDetail.getApproverId() == AccountInfoManager.gethId()) {
                            checkBtn.setVisibility(View.VISIBLE);
                        } else {
                            checkBtn.setVisibility(View.GONE);
                        }
                    } else {
                        // Any non-zero status counts as reviewed: the warehouse, review time and
                        // stamp are shown, and the buttons are hidden for everyone.
                        itemIssuedWarehouse.setVisibility(View.VISIBLE);
                        itemCheckedTime.setVisibility(View.VISIBLE);
                        frameImg.setVisibility(View.VISIBLE);
                        checkBtn.setVisibility(View.GONE);

                        warehouseName.setText(materialApplicationDetail.getWarehouseName());
                        valueCheckedTime.setText(DateFormatUtil.stampToDate(materialApplicationDetail.getApproveTime()));
                        imgAuditStatus.setImageResource(materialApplicationDetail.getApproveStatus() == 1
                                ? R.drawable.img_approve : R.drawable.img_review_rejected);
                    }

                    // Apply type 0 maps to requisition, 1 to scrap, and any other value to
                    // withdraw.
                    valueApplicationType.setText(materialApplicationDetail.getApplyType() == 0
                            ? R.string.material_requisition : (materialApplicationDetail.getApplyType() == 1
                            ? R.string.application_scrap : R.string.application_withdraw));
                    valueApplyTime.setText(DateFormatUtil.stampToDate(materialApplicationDetail.getApplyTime()));
                    proposerName.setText(materialApplicationDetail.getApplicantName());
                    // The mode is 1 only for a pending requisition, the same case in which pass
                    // checks stock. A pending scrap, or any reviewed application, gets 0.
                    materialListAdapter.updateMaterials(materialApplicationDetail.getStocks(),
                            materialApplicationDetail.getApproveStatus() == 0
                                    && materialApplicationDetail.getApplyType() == 0 ? 1 : 0);
                    closeLoading();
                }
            }
        );
    }

    private void initView() {
        frameImg = findViewById(R.id.frame_img);
        imgAuditStatus = findViewById(R.id.img_audit_status);
        checkBtn = findViewById(R.id.check_btn);
        btnReject = findViewById(R.id.btn_reject);
        btnPass = findViewById(R.id.btn_pass);
        lv = findViewById(R.id.lv);
        proposerName = findViewById(R.id.proposer_name);
        itemCheckedTime = findViewById(R.id.item_checked_time);
        valueCheckedTime = findViewById(R.id.value_checked_time);
        valueApplyTime = findViewById(R.id.value_apply_time);
        valueApplicationType = findViewById(R.id.value_application_type);
        itemIssuedWarehouse = findViewById(R.id.item_issued_warehouse);
        warehouseName = findViewById(R.id.warehouse_name);
        textTitle = findViewById(R.id.text_title);
        btnBack = findViewById(R.id.btn_back);
        loadingProgressDialog = LoadingProgressDialog.createDialog(this, false);
        // Header views must be added before the adapter is set on older Android versions; initView
        // runs before initData sets the adapter.
        lv.addHeaderView(new View(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a loading dialog still showing from an in-flight request, so its window does
        // not outlive the activity.
        closeLoading();
    }

    private void closeLoading() {
        // The null and isShowing checks make repeated calls harmless, since both callbacks and
        // onDestroy may call this.
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
    }

    /**
     * With show true, the dialog gets a cancel button and the two-button layout, as used for the
     * confirmations. With show false, it uses the positive-only layout, as used for the shortage
     * notice, where the callback is null.
     */
    private void showConfirmDialog(boolean show, String title, String msg, final PositiveCallBack positiveCallBack) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(getString(R.string.custom_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (positiveCallBack != null) {
                    positiveCallBack.onPositiveCallBack();
                }
                dialog.dismiss();
            }
        });
        if (show) {
            builder.setNegativeButton(getString(R.string.custom_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
        CustomDialog customDialog = builder
                .create(show ? R.layout.dlg_custom_ordersystem : R.layout.dlg_custom_ordersystem_positive);
        // Not cancelable, so the user has to tap one of the dialog's buttons to close it.
        customDialog.setCancelable(false);
        if (customDialog != null && !customDialog.isShowing()) {
            customDialog.show();
        }
    }
}
