/*
 * Shows one rider's vehicle frame certificate (image, car type and number) loaded from the server.
 * It also lets a permitted user open the upload screen, or approve or reject a certificate that is
 * waiting for review. onCreate builds the views, attaches the listeners, then reads the intent
 * extras and calls getVehicleInfo, whose callback passes the returned Frame to bindData to fill
 * the screen. NATURL and frame are set by the fetch and read by the image click handler. A
 * successful upload makes this screen refetch and report RESULT_OK, and a successful audit reports
 * RESULT_OK and closes the screen.
 */
package com.bravovio.horseman.module.vehicleNumber;

import android.content.Context;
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
import com.bravovio.horseman.base.VehicleType;
import com.bravovio.horseman.bean.HorsemanHealthCardParam;
import com.bravovio.horseman.bean.VehicleResultBean;
import com.bravovio.horseman.bean.request.CheckVehicleReq;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.LogOut;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.Gson;

import org.json.JSONObject;

public class VehicleNumberDetailActivity extends BaseActivity {
    /**
     * Intent extra key for the rider id; it is read in initData and passed on to the upload
     * screen.
     */
    public static final String HORSEMAN_ID = "horsemanId";//骑士Id
    /**
     * Intent extra key; when true it grants editing even if the rider id differs from the
     * logged-in account.
     */
    public static final String PERMISSION_EDT = "permissionEdt";//有没有编辑权限
    private String TAG = VehicleNumberDetailActivity.class.getSimpleName();
    /**
     * Intent extra key; when true the approve/reject row is never shown for a pending certificate.
     */
    public static final String FROM_PERSONAL = "fromPersonal";//从个人中心过来的
    /**
     * Request code for the upload screen; onActivityResult reacts only when this code comes back
     * with RESULT_OK.
     */
    public static final int REQUEST_CODE = 1;

    private Context mContext;
    private int horsemanId;
    private boolean fromPersonal;//是否从个人中心跳转过来
    /**
     * True when viewing one's own record or when the caller passed PERMISSION_EDT; it decides
     * whether the submit button and the audit row can appear.
     */
    private boolean hasEdt;//有编辑权限
    private ImageView mBtnBack,
            mIvNat, mIvZoom;
    private TextView mTvStatus, mSelectedValidity, mSelectedType,mBtnReject, mBtnPass, mBtnSubmit;
    private PhotoView mPhotoView;
    private LinearLayout mItemCheck, mItemReason;
    private TextView mTvReason;
    private View mLine;
    private TextView title, text_num;
    /**
     * Created in initView, shown before each request, and dismissed through closeLoading in every
     * callback and in onDestroy.
     */
    private LoadingProgressDialog loadingProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView adds content, or Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕高亮
        setContentView(R.layout.activity_detail_vehicle_number);
        mContext = this;
        // initView has to run first because the listeners in initEvent and the dialog shown by
        // getVehicleInfo in initData need the views and dialog it creates.
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refetch so the newly uploaded certificate appears, and pass RESULT_OK on so the opener
        // can refresh too; this screen stays open.
        if (REQUEST_CODE == requestCode && RESULT_OK == resultCode) {
            getVehicleInfo();
            setResult(RESULT_OK);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the full-screen image viewer, and only leaves the screen when the
        // viewer is hidden.
        if (mPhotoView != null && mPhotoView.getVisibility() == View.VISIBLE) {
            mPhotoView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog still showing from an unfinished request so it does not outlive the
        // activity.
        closeLoading();
    }

    private void closeLoading() {
        // The isShowing check makes repeated calls harmless, for example a callback followed by
        // onDestroy.
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
    }

    private void initEvent() {
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button is only made visible when hasEdt is true, so the upload screen is
                // always opened with edit permission.
                Intent intent = new Intent(mContext, UploadVehicleNumberActivity.class);
                intent.putExtra(HORSEMAN_ID, horsemanId);
                intent.putExtra(PERMISSION_EDT, true);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
        mPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhotoView.setVisibility(View.GONE);
            }
        });
        mIvNat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NATURL is set only by bindData, so before the data arrives, or when there is no
                // certificate URL, tapping the thumbnail does nothing.
                if (!TextUtils.isEmpty(NATURL)) {
                    mPhotoView.setVisibility(View.VISIBLE);
                }
            }
        });
        mBtnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reject passes 3 and pass passes 2; checkNAT only compares against 2, so any
                // other value is sent as not received.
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

    private void initData() {
        Intent intent = getIntent();
        // Falls back to 0 when the extra is absent.
        horsemanId = intent.getIntExtra(HORSEMAN_ID, 0);
        fromPersonal = intent.getBooleanExtra(FROM_PERSONAL, false);
        // Example: if gethId returns 15 and the extra id is 15, hasEdt is true even without
        // PERMISSION_EDT.
        hasEdt = horsemanId == AccountInfoManager.gethId() || intent.getBooleanExtra(PERMISSION_EDT, false);
        getVehicleInfo();
    }

    /**
     * Sends the audit decision for the frame certificate; for example, checkNAT(2) sends
     * received=true and checkNAT(3) sends received=false.
     */
    private void checkNAT(int auditState) {
        loadingProgressDialog.show();
        CheckVehicleReq requestBean = new CheckVehicleReq();
        requestBean.setHorsemanId(horsemanId);
        requestBean.setTokenId(AccountInfoManager.getTokenId());
        requestBean.setCertificateType(2);
        requestBean.setReceived(auditState == 2);
        HttpUtil.post(getApplicationContext(), HttpURL.AUDIT, JsonUitls.parameters(getApplicationContext(), requestBean), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                closeLoading();
                // On success the screen closes rather than refetching; RESULT_OK lets the caller
                // refresh its own data.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void errorCallBack(JSONObject error) {
                super.errorCallBack(error);
                // On error only the dialog is dismissed, and the screen stays open so the user can
                // try again.
                closeLoading();
            }
        });
    }

    /**
     * Certificate image URL from the last bind; null or empty means there is no image to enlarge.
     */
    private String NATURL;

    private void getVehicleInfo() {
        loadingProgressDialog.show();
        HorsemanHealthCardParam requestBean = new HorsemanHealthCardParam();
        requestBean.setHorsemanId(horsemanId);
        requestBean.setTokenId(AccountInfoManager.getTokenId());
        HttpUtil.post(this, HttpURL.GET_ALL_LIST, JsonUitls.parameters(this, requestBean), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                closeLoading();
                try {
                    // bindData runs inside this try, so an exception from parsing or from binding
                    // shows the network error toast; when data is null the views keep their old
                    // contents.
                    VehicleResultBean resultBean = new Gson().fromJson(response.toString(), VehicleResultBean.class);
                    if (resultBean.getData() != null) {
                        frame = resultBean.getData().getFrame();
                        bindData(frame);
                    }
                } catch (Exception e) {
                    LogOut.showToast(mContext, R.string.network_bad_error);
                }
            }

            @Override
            public void errorCallBack(JSONObject error) {
                super.errorCallBack(error);
                closeLoading();
            }
        });
    }

    /**
     * Frame from the most recent successful fetch.
     */
    private VehicleResultBean.Frame frame;

    private void bindData(VehicleResultBean.Frame frame) {
        new VehicleType(mContext);
        int state = frame.getCertificateState();
        NATURL = frame.getCertificateUrl();
        if (!TextUtils.isEmpty(NATURL)) {
            // Disk cache is off and the memory cache is skipped, so each bind loads the image
            // again instead of a cached copy, which matters after a re-upload to the same URL.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.img_default_certificate)
                    .error(R.drawable.img_default_certificate)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .fitCenter();
            // Clearing first cancels any request still pending on the view from an earlier bind.
            Glide.with(getApplicationContext())
                    .clear(mIvNat);
            Glide.with(getApplicationContext())
                    .load(NATURL)
                    .apply(options)
                    .into(mIvNat);
            Glide.with(getApplicationContext())
                    .clear(mPhotoView);
            Glide.with(getApplicationContext())
                    .load(NATURL)
                    .apply(options)
                    .into(mPhotoView);
        } else {
            mIvNat.setImageResource(R.drawable.img_default_certificate);
        }
        // An empty car type or number leaves the previously shown text in place.
        if (!TextUtils.isEmpty(frame.getCarType())) {
            mSelectedType.setText(frame.getCarType());
        }
        if (!TextUtils.isEmpty(frame.getNumber())) {
            mSelectedValidity.setText(frame.getNumber());
        }
        // Reset to defaults before the switch so a rebind after a state change does not keep the
        // check row or line from the earlier state; only cases 1 and 2 turn them back on.
        mItemCheck.setVisibility(View.GONE);
        mLine.setVisibility(View.GONE);
        mBtnSubmit.setVisibility(hasEdt ? View.VISIBLE : View.GONE);
        switch (state) {
            case -3:
                mTvStatus.setVisibility(View.GONE);
                mItemReason.setVisibility(View.GONE);
                break;
            case 0:
                mTvStatus.setVisibility(View.VISIBLE);
                mTvStatus.setText(R.string.not_uploaded);
                mTvStatus.setBackgroundResource(R.drawable.icon_red_bg);
                mItemReason.setVisibility(View.GONE);
                break;
            case 1:// 待审核
                mTvStatus.setVisibility(View.VISIBLE);
                mTvStatus.setBackgroundResource(R.drawable.icon_orange_bg);
                mTvStatus.setText(R.string.pending_review);
                mItemReason.setVisibility(View.GONE);
                LogOut.showLog("NATDetailActivity", "!fromPersonal: " + (!fromPersonal) + " | hasEdt:" +
                        hasEdt + " | AccountInfoManager.hasPermissionNatVaccineCheck():" + AccountInfoManager.hasVehicleCheck());
                // Example: opened from a list (fromPersonal false) by an account that has edit and
                // vehicle check permission, the approve/reject row appears and the submit button
                // is hidden.
                if (!fromPersonal && hasEdt && AccountInfoManager.hasVehicleCheck()) {//不是从个人中心进入，有编辑权限且有审核权限
                    mItemCheck.setVisibility(View.VISIBLE);
                    mBtnSubmit.setVisibility(View.GONE);
                }

                break;
            case 2:// 审核不通过
                mTvStatus.setVisibility(View.VISIBLE);
                mTvStatus.setBackgroundResource(R.drawable.icon_red_bg);
                mTvStatus.setText(R.string.fail);
                mLine.setVisibility(View.VISIBLE);
                mItemReason.setVisibility(View.VISIBLE);
                // A null reason is shown as empty text.
                mTvReason.setText(frame.getReason() == null ? "" : frame.getReason());
                break;
            case 3:
                mTvStatus.setVisibility(View.VISIBLE);
                mTvStatus.setBackgroundResource(R.drawable.icon_green_bg);
                mTvStatus.setText(R.string.approve);
                mItemReason.setVisibility(View.GONE);
                break;
            case 4:
                mTvStatus.setVisibility(View.VISIBLE);
                mTvStatus.setBackgroundResource(R.drawable.icon_red_bg);
                mTvStatus.setText(R.string.expiring_soon);
                mItemReason.setVisibility(View.GONE);
                break;
            case 5:
                mTvStatus.setVisibility(View.VISIBLE);
                mTvStatus.setBackgroundResource(R.drawable.icon_red_bg);
                mTvStatus.setText(R.string.expired);
                mItemReason.setVisibility(View.GONE);
                break;
            // -1, -2 and any unknown state hide both the status badge and the reason.
            case -1:
            case -2:
            default:
                mTvStatus.setVisibility(View.GONE);
                mItemReason.setVisibility(View.GONE);
                break;
        }
    }

    private void initView() {
        // The dialog is created before anything else because getVehicleInfo shows it straight
        // away.
        loadingProgressDialog = LoadingProgressDialog.createDialog(mContext, false);
        mBtnBack = findViewById(R.id.btn_back);
        mIvNat = findViewById(R.id.iv_nat);
        mIvZoom = findViewById(R.id.iv_zoom);
        mTvStatus = findViewById(R.id.tv_status);
        mSelectedType = findViewById(R.id.selected_type);
        mSelectedValidity = findViewById(R.id.selected_validity);
        mItemCheck = findViewById(R.id.item_check);
        mBtnReject = findViewById(R.id.btn_reject);
        mBtnPass = findViewById(R.id.btn_pass);
        mBtnSubmit = findViewById(R.id.btn_submit);
        mPhotoView = findViewById(R.id.photo_view);
        mItemReason = findViewById(R.id.item_reason);
        mTvReason = findViewById(R.id.tv_reason);
        mLine = findViewById(R.id.line);
        title = findViewById(R.id.title);
        text_num = findViewById(R.id.text_num);
        // Sets the title and number label for the frame certificate.
        title.setText(getString(R.string.car_frame));
        text_num.setText(getString(R.string.car_frame_num));
    }
}
