/*
 * Shows one rider's certificate record (card type 0 on the server): its status badge, creation and
 * expiry dates and image. It also lets the viewer upload a replacement or approve or reject a
 * record that is pending review. onCreate runs initView, initData and initListener in that order.
 * initData reads the Intent extras and calls getNATInfo, which posts a request, parses the reply
 * with Gson and hands the data to bindData to fill the views and choose which buttons to show.
 * Uploading opens UploadNATActivity for a result; a successful upload reloads the record.
 * Reviewing goes through checkNAT, which posts the decision and finishes with RESULT_OK.
 */
package com.bravovio.horseman.module.nat;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bravovio.horseman.R;
import com.bravovio.horseman.base.BaseActivity;
import com.bravovio.horseman.bean.NATOrVaccineInfo;
import com.bravovio.horseman.bean.NATOrVaccineInfoBean;
import com.bravovio.horseman.bean.request.CheckNATVaccineReq;
import com.bravovio.horseman.bean.request.GetNATOrVaccineInfoReq;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.DateFormatUtil;
import com.bravovio.horseman.util.LogOut;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 骑手健康证详情
 */
public class NATDetailActivity extends BaseActivity {

    /**
     * Extra keys that initData reads. The submit button also puts HORSEMAN_ID and PERMISSION_EDT
     * on the Intent it sends to UploadNATActivity.
     */
    public static final String HORSEMAN_ID = "horsemanId";
    public static final String FROM_PERSONAL = "fromPersonal";
    public static final String PERMISSION_EDT = "permissionEdt";
    /**
     * Request code for the upload screen, checked in onActivityResult.
     */
    public static final int REQUEST_CODE = 1;

    private ImageView mBtnBack;
    private ImageView mIvCertificate;
    private ImageView mIvZoom;
    private TextView mTvStatus;
    private TextView mSelectedTime;
    private LinearLayout mItemSelectedDate;
    private TextView mTvValidity;
    private LinearLayout mItemValidity;
    private TextView mTvReason;
    private LinearLayout mItemReason;
    private View mLine;
    private TextView mBtnReject;
    private TextView mBtnPass;
    private LinearLayout mItemCheck;
    private TextView mBtnSubmit;
    private PhotoView mPhotoView;
    private LoadingProgressDialog loadingProgressDialog;
    /**
     * A value of 0 means the signed-in account: getNATInfo sends AccountInfoManager.gethId()
     * instead, and initData treats the record as the viewer's own.
     */
    private int horsemanId;
    private boolean fromPersonal;
    /**
     * Decides whether the submit button is shown, and is one of the three conditions for showing
     * the review buttons.
     */
    private boolean hasEdt;
    private NATOrVaccineInfoBean natInfo;
    /**
     * Image URL from the most recent bindData. While it is null or empty, tapping the thumbnail
     * does not open the full-screen PhotoView.
     */
    private String NATURL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_nat_detail);
        // Order matters: initView creates loadingProgressDialog and binds the views, and the
        // network call in initData and the listeners in initListener use both.
        initView();
        initData();
        initListener();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After a successful upload the record is fetched again. RESULT_OK is also set here, so
        // whoever opened this screen learns of the change even if the user then leaves with back.
        if (REQUEST_CODE == requestCode && RESULT_OK == resultCode) {
            getNATInfo();
            setResult(RESULT_OK);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the full-screen image first; only a second press leaves the screen.
        if (mPhotoView != null && mPhotoView.getVisibility() == View.VISIBLE) {
            mPhotoView.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the loading dialog if it is still showing, for example when the screen closes
        // while a request is in flight.
        closeLoading();
    }

    private void closeLoading() {
        // The null and isShowing checks let this run repeatedly, including from onDestroy after a
        // callback has already dismissed the dialog.
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
    }

    private void initListener() {
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NATDetailActivity.this.finish();
            }
        });
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NATDetailActivity.this, UploadNATActivity.class);
                intent.putExtra(HORSEMAN_ID, horsemanId);
                // The upload screen is always opened with edit permission set to true.
                intent.putExtra(PERMISSION_EDT, true);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });

        mPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPhotoView.setVisibility(View.GONE);
            }
        });

        mIvCertificate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Full screen opens only when a URL was bound; bindData loaded the same image into
                // mPhotoView.
                if (!TextUtils.isEmpty(NATURL)){
                    mPhotoView.setVisibility(View.VISIBLE);
                }
            }
        });

        mBtnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 3 means reject and 2 means pass, the same codes bindData shows as "fail" and
                // "approve".
                checkNAT(3);
            }
        });

        mBtnPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkNAT(2);
            }
        });
    }

    private void checkNAT(int examineStatus) {
        // On success the activity finishes without calling closeLoading, and onDestroy dismisses
        // the dialog; on error it is closed here.
        loadingProgressDialog.show();
        CheckNATVaccineReq checkNATReq = new CheckNATVaccineReq();
        // Card type 0, the same type getNATInfo requests. Unlike getNATInfo, this sends horsemanId
        // as it is, even when it is 0.
        checkNATReq.setCardType(0);
        checkNATReq.setHorsemanId(horsemanId);
        checkNATReq.setExamineStatus(examineStatus);

        HttpUtil.post(getApplicationContext(),
                HttpURL.check_NAT_OR_VACCINE_INFO,
                JsonUitls.parameters(getApplicationContext(), checkNATReq),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject response) {
                        // A successful review returns RESULT_OK to the caller and closes this
                        // screen.
                        setResult(RESULT_OK);
                        NATDetailActivity.this.finish();
                    }

                    @Override
                    public void errorCallBack(JSONObject response) {
                        super.errorCallBack(response);
                        closeLoading();
                    }
                });
    }

    private void initData() {
        Intent intent = getIntent();
        horsemanId = intent.getIntExtra(HORSEMAN_ID, 0);
        fromPersonal = intent.getBooleanExtra(FROM_PERSONAL, false);
        // True when viewing one's own record (id 0, or equal to the signed-in id); otherwise taken
        // from PERMISSION_EDT, which defaults to false. Example: id 0 gives true whatever the
        // extra says; another rider's id with no extra gives false.
        hasEdt = (horsemanId == 0 || horsemanId == AccountInfoManager.gethId()) ? true : intent.getBooleanExtra(PERMISSION_EDT, false);

        getNATInfo();
    }

    private void getNATInfo() {
        loadingProgressDialog.show();
        GetNATOrVaccineInfoReq natOrVaccineInfoReq = new GetNATOrVaccineInfoReq();
        natOrVaccineInfoReq.setCardType(0);
        // Replaces 0 with the signed-in rider's id.
        natOrVaccineInfoReq.setHorsemanId( horsemanId == 0 ? AccountInfoManager.gethId() : horsemanId);

        HttpUtil.post(getApplicationContext(),
                HttpURL.GET_NAT_OR_VACCINE_INFO,
                JsonUitls.parameters(getApplicationContext(), natOrVaccineInfoReq),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject response) {
                        Gson gson = new Gson();
                        try {
                            // Any exception thrown while parsing or reading the data shows a
                            // parsing-failure toast. Null data leaves the views as they were. In
                            // every case the dialog is closed afterwards.
                            NATOrVaccineInfo info = gson.fromJson(response.toString(), NATOrVaccineInfo.class);
                            NATOrVaccineInfoBean data = info.getData();
                            if (data != null) {
                                bindData(data);
                            }
                        } catch (Exception e) {
                            LogOut.showToast(getApplicationContext(), R.string.parsing_failure);
                        }
                        closeLoading();
                    }

                    @Override
                    public void errorCallBack(JSONObject response) {
                        super.errorCallBack(response);
                        closeLoading();
                    }
                });
    }

    private void bindData(NATOrVaccineInfoBean data) {
        natInfo = data;

        // The creation and expiry timestamps are shown as year-month-day dates.
        mSelectedTime.setText(DateFormatUtil.stampToDateOfyMd(data.getCreateTime()));
        mTvValidity.setText(DateFormatUtil.stampToDateOfyMd(data.getExpiredTime()));

        NATURL = data.getCardUrl();
        if (!TextUtils.isEmpty(NATURL)) {
            String url =  NATURL;
            // With disk caching off and the memory cache skipped, each bind loads the image again,
            // for example after onActivityResult reloads the record. The default certificate image
            // shows while loading and on error.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.img_default_certificate)
                    .error(R.drawable.img_default_certificate)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .fitCenter();
            // Any earlier request on each view is cleared before the new one starts. mPhotoView
            // gets the same image for full-screen viewing.
            Glide.with(getApplicationContext()).clear(mIvCertificate);
            Glide.with(getApplicationContext()).load(url).apply(options).into(mIvCertificate);
            Glide.with(getApplicationContext()).clear(mPhotoView);
            Glide.with(getApplicationContext()).load(url).apply(options).into(mPhotoView);
        } else {
            // With no URL the thumbnail shows the default image; mPhotoView is left as it was, and
            // the tap listener will not open it.
            mIvCertificate.setImageResource(R.drawable.img_default_certificate);
        }
        // The weight field carries the status code: 0 not uploaded, 1 pending, 2 approved, 3
        // rejected, 10 expiring soon and 20 expired. Any other value hides the badge.
        int certificateStatus = data.getWeight();

        //自己是骑手本人和审核骑手健康证权限人显示自己的按钮
        mItemCheck.setVisibility(View.GONE);
        // With the line above, this resets the layout on every bind, so a reload does not keep
        // rows left over from the previous status. Submit then follows hasEdt, and the switch
        // below overrides these defaults.
        mLine.setVisibility(View.GONE);
        mBtnSubmit.setVisibility(hasEdt ? View.VISIBLE : View.GONE);
        switch (certificateStatus) {
            case 0:
                mTvStatus.setVisibility(View.VISIBLE);
                mTvStatus.setText(R.string.not_uploaded); //未上传
                mTvStatus.setBackgroundResource(R.drawable.icon_red_bg);
                mItemReason.setVisibility(View.GONE);
                break;
            case 1:
                mTvStatus.setVisibility(View.VISIBLE);
                mTvStatus.setBackgroundResource(R.drawable.icon_orange_bg);
                mTvStatus.setText(R.string.pending_review); //待审核
                mItemReason.setVisibility(View.GONE);
                LogOut.showLog("NATDetailActivity", "!fromPersonal: " + !fromPersonal + " | hasEdt:" + hasEdt
                        + " | AccountInfoManager.hasPermissionNatVaccineCheck():" + AccountInfoManager.hasPermissionNatVaccineCheck());
                // All three must hold: the screen was not opened from the personal page, hasEdt is
                // true, and the account has review permission. For example, a reviewer opening
                // another rider's pending record with PERMISSION_EDT true sees pass and reject in
                // place of submit.
                if (!fromPersonal && hasEdt && AccountInfoManager.hasPermissionNatVaccineCheck()) {
                    mItemCheck.setVisibility(View.VISIBLE);
                    //隐藏上传按钮
                    mBtnSubmit.setVisibility(View.GONE);
                }

                break;
            case 2:
                mTvStatus.setVisibility(View.VISIBLE);
                mTvStatus.setBackgroundResource(R.drawable.icon_green_bg);
                mTvStatus.setText(R.string.approve); //通过
                mItemReason.setVisibility(View.GONE);
                break;
            case 3:
                mTvStatus.setVisibility(View.VISIBLE);
                mTvStatus.setBackgroundResource(R.drawable.icon_red_bg);
                mTvStatus.setText(R.string.fail); //不通过
                // Only a rejected record shows the divider and the reason row; a null reason is
                // shown as empty text.
                mLine.setVisibility(View.VISIBLE);
                mItemReason.setVisibility(View.VISIBLE);
                mTvReason.setText(data.getRejectReason() == null ? "" : data.getRejectReason());
                break;
            case 10:
                mTvStatus.setVisibility(View.VISIBLE);
                mTvStatus.setBackgroundResource(R.drawable.icon_red_bg);
                mTvStatus.setText(R.string.expiring_soon); //即将过期
                mItemReason.setVisibility(View.GONE);
                break;
            case 20:
                mTvStatus.setVisibility(View.VISIBLE);
                mTvStatus.setBackgroundResource(R.drawable.icon_red_bg);
                mTvStatus.setText(R.string.expired); //已过期
                mItemReason.setVisibility(View.GONE);
                break;
            default:
                // Unknown codes hide both the badge and the reason row.
                mTvStatus.setVisibility(View.GONE);
                mItemReason.setVisibility(View.GONE);
                break;

        }
    }

    private void initView() {
        // Created here, before initData, because getNATInfo shows it straight away.
        loadingProgressDialog = LoadingProgressDialog.createDialog(this, false);

        mBtnBack = findViewById(R.id.btn_back);
        mIvCertificate = findViewById(R.id.iv_certificate);
        mIvZoom = findViewById(R.id.iv_zoom);
        mTvStatus = findViewById(R.id.tv_status);
        mSelectedTime = findViewById(R.id.selected_time);
        mItemSelectedDate = findViewById(R.id.item_selected_date);
        mTvValidity = findViewById(R.id.tv_validity);
        mItemValidity = findViewById(R.id.item_validity);
        mTvReason = findViewById(R.id.tv_reason);
        mItemReason = findViewById(R.id.item_reason);
        mLine = findViewById(R.id.line);
        mBtnReject = findViewById(R.id.btn_reject);
        mBtnPass = findViewById(R.id.btn_pass);
        mItemCheck = findViewById(R.id.item_check);
        mBtnSubmit = findViewById(R.id.btn_submit);
        mPhotoView = findViewById(R.id.photo_view);
    }
}
