/*
 * Shows one rider's driving licence: its image, type, number, expiry date and review status, and
 * lets a user re-upload it or approve or reject it. onCreate finds the views and sets listeners,
 * then initData reads the intent extras and calls getVehicleInfo. That request's success callback
 * parses the response with Gson and passes the licence to bindData, which fills the texts and
 * image and picks the status badge and whether the submit button or the approve/reject row is
 * shown. Submit opens the upload screen for a result, and a RESULT_OK return reloads the data and
 * passes RESULT_OK on to this screen's caller. Tapping the thumbnail shows a full-screen
 * PhotoView, which a tap or a back press hides again.
 */
package com.bravovio.horseman.module.driverLicense;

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

public class DriverLicenseDetailActivity extends BaseActivity {

    /**
     * Intent extra keys read in initData; HORSEMAN_ID and PERMISSION_EDT are also put on the
     * intent that opens UploadDriverLicenseActivity.
     */
    public final static String HORSEMAN_ID = "horsemanId";
    public final static String FROM_PERSONAL = "fromPersonal";
    public static final String PERMISSION_EDT = "permissionEdt";

    private Context mContext;
    private boolean fromPersonal;

    private ImageView mBtnBack,mIvNat,mIvZoom;
    private TextView mBtnReject,mBtnPass,mBtnSubmit,mSelectedType,mSelectedTime,mSelectedValidity,mTvReason,mTvStatus;
    private LinearLayout mItemCheck,mItemReason;
    private View mLine;
    private PhotoView mPhotoView;
    /**
     * Set by bindData from the licence; only a non-empty value lets a thumbnail tap open the
     * full-screen view.
     */
    private String NATURL;
    private VehicleResultBean.License license;

    /**
     * Stays 0 when the starting intent carries no HORSEMAN_ID extra.
     */
    private int horsemanId;
    /**
     * True when the record is the signed-in rider's own or the caller passed PERMISSION_EDT;
     * bindData uses it to show the submit button and the approve/reject row.
     */
    private boolean hasEdt;
    private LoadingProgressDialog loadingProgressDialog;
    /**
     * Used when starting the upload screen and checked again in onActivityResult.
     */
    public static final int REQUEST_CODE = 1;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature is requested before setContentView, which the platform requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//设置竖屏模式
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_detail_driver_license);
        mContext = this;
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the upload screen triggers this: the licence is reloaded
        // so the new upload shows, and RESULT_OK is set so this screen's caller also learns of the
        // change.
        if (REQUEST_CODE == requestCode && RESULT_OK == resultCode) {
            getVehicleInfo();
            setResult(RESULT_OK);
        }
    }

    @Override
    public void onBackPressed() {
        // A back press first closes the full-screen image; only when it is already hidden does the
        // activity itself go back.
        if (mPhotoView != null && mPhotoView.getVisibility() == View.VISIBLE) {
            mPhotoView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a still-showing dialog from outliving the destroyed window.
        closeLoading();
    }


    private void closeLoading() {
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
    }

    /**
     * The progress dialog is created once here and shown by each request; both checkNAT and
     * getVehicleInfo call show() on it, so it must exist before initData runs.
     */
    private void initView() {
        //进度条
        loadingProgressDialog = LoadingProgressDialog.createDialog(mContext, false);

        mBtnBack = (ImageView) findViewById(R.id.btn_back);

        mIvNat = findViewById(R.id.iv_nat);
        mIvZoom = findViewById(R.id.iv_zoom);
        mTvStatus = findViewById(R.id.tv_status);
        mSelectedType = findViewById(R.id.selected_type);
        mSelectedTime = findViewById(R.id.selected_time);
        mSelectedValidity = findViewById(R.id.selected_validity);

        mItemReason = findViewById(R.id.item_reason);
        mTvReason = findViewById(R.id.tv_reason);
        mLine = findViewById(R.id.line);
        mItemCheck = findViewById(R.id.item_check);
        mBtnReject = findViewById(R.id.btn_reject);
        mBtnPass = findViewById(R.id.btn_pass);
        mBtnSubmit = findViewById(R.id.btn_submit);
        mPhotoView = findViewById(R.id.photo_view);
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
                // Edit permission is always set to true for the upload screen; its result comes
                // back through onActivityResult with REQUEST_CODE.
                Intent intent = new Intent(mContext, UploadDriverLicenseActivity.class);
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
                // With no URL the thumbnail shows only the default image, so a tap does nothing.
                if (!TextUtils.isEmpty(NATURL)) {
                    mPhotoView.setVisibility(View.VISIBLE);
                }
            }
        });

        mBtnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reject sends 3 and pass sends 2, the values listed in the note above checkNAT.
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
        horsemanId = intent.getIntExtra(HORSEMAN_ID, 0);
        fromPersonal = intent.getBooleanExtra(FROM_PERSONAL, false);

        // If the extra is missing, horsemanId is 0, so hasEdt then depends on the PERMISSION_EDT
        // extra unless the account id is also 0.
        hasEdt = horsemanId == AccountInfoManager.gethId() || intent.getBooleanExtra(PERMISSION_EDT, false);

        getVehicleInfo();
    }

    /**
     * param ：status 状态 2 为审核成功，3为审核失败
     * **/
    private void checkNAT(final int status) {
        loadingProgressDialog.show();

        CheckVehicleReq checkVehicleReq = new CheckVehicleReq();
        checkVehicleReq.setHorsemanId(horsemanId);
        checkVehicleReq.setTokenId(AccountInfoManager.getTokenId());
        checkVehicleReq.setCertificateType(3);
        // Only status 2 becomes received = true; every other value, including 3, sends false.
        checkVehicleReq.setReceived(status == 2 ? true : false);

        HttpUtil.post(getApplicationContext(), HttpURL.AUDIT, JsonUitls.parameters(getApplicationContext(), checkVehicleReq), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                closeLoading();

                // Success closes the screen without reading the response body, and RESULT_OK tells
                // the caller something changed.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                // On error the dialog closes and the screen stays open, so the user can try again.
                closeLoading();
            }
        });
    }

    private void getVehicleInfo() {
        loadingProgressDialog.show();

        HorsemanHealthCardParam param = new HorsemanHealthCardParam();
        param.setHorsemanId(horsemanId);
        param.setTokenId(AccountInfoManager.getTokenId());

        HttpUtil.post(this, HttpURL.GET_ALL_LIST, JsonUitls.parameters(this, param), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                closeLoading();
                try {
                    // Missing data leaves the screen as it was, while any exception thrown here or
                    // in bindData, such as a null licence, is caught and shown as a network-error
                    // toast.
                    VehicleResultBean resultBean = new Gson().fromJson(response.toString(), VehicleResultBean.class);

                    if(resultBean.getData() != null) {
                        license = resultBean.getData().getLicense();

                        bindData(license);
                    }

                } catch (Exception e) {
                    LogOut.showToast(mContext, R.string.network_bad_error);
                }
            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                closeLoading();
            }
        });
    }

    private void bindData(VehicleResultBean.License license) {
        new VehicleType(mContext);

        NATURL = license.getCertificateUrl();
        if (!TextUtils.isEmpty(NATURL)) {
            String url = NATURL;

            // With both caches off, every bind fetches the image again, so a reload after a
            // re-upload shows the current file even if the URL is unchanged.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.img_default_certificate)
                    .error(R.drawable.img_default_certificate)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .fitCenter();
            // Clearing first cancels any request still pending on the view before the new load
            // starts.
            Glide.with(getApplicationContext()).clear(mIvNat);
            Glide.with(getApplicationContext()).load(url).apply(options).into(mIvNat);

            Glide.with(getApplicationContext()).clear(mPhotoView);
            // The full-screen view gets the same image now, so it is already loaded when the
            // thumbnail is tapped.
            Glide.with(getApplicationContext()).load(url).apply(options).into(mPhotoView);
        } else {
            // Only the thumbnail is reset here; the full-screen view keeps its old image, but an
            // empty NATURL stops it from being opened.
            mIvNat.setImageResource(R.drawable.img_default_certificate);
        }

        // Empty fields keep whatever text the view already had, e.g. after a reload; the number is
        // shown in mSelectedValidity.
        if (! TextUtils.isEmpty(license.getCarType())) {
            mSelectedType.setText(license.getCarType());
        }
        if (!TextUtils.isEmpty(license.getNumber())) {
            mSelectedValidity.setText(license.getNumber());
        }
        if (!TextUtils.isEmpty(license.getExpiredTime())) {
            mSelectedTime.setText(license.getExpiredTime());
        }

        // The check row and the line are hidden and submit follows hasEdt as defaults, and the
        // switch below then changes them per state.
        int sta = license.getCertificateState();
        mItemCheck.setVisibility(View.GONE);
        mLine.setVisibility(View.GONE);
        mBtnSubmit.setVisibility(hasEdt ? View.VISIBLE : View.GONE);

        switch (sta) {
            case 0: // 未传
                mTvStatus.setVisibility(View.VISIBLE);
                mTvStatus.setText(R.string.not_uploaded);
                mTvStatus.setBackgroundResource(R.drawable.icon_red_bg);
                mItemReason.setVisibility(View.GONE);
                break;
            case 1: // 待审核
                mTvStatus.setVisibility(View.VISIBLE);
                mTvStatus.setBackgroundResource(R.drawable.icon_orange_bg);
                mTvStatus.setText(R.string.pending_review);
                mItemReason.setVisibility(View.GONE);

                LogOut.showLog("NATDetailActivity", "!fromPersonal: " + !fromPersonal
                        + " | hasEdt:" + hasEdt
                        + " | AccountInfoManager.hasPermissionNatVaccineCheck():" + AccountInfoManager.hasVehicleCheck());

                // E.g. state 1 opened from a list, by a user with edit rights and vehicle-check
                // permission, swaps the submit button for the approve/reject row; opened from the
                // personal page, submit stays as hasEdt set it.
                if (!fromPersonal && hasEdt && AccountInfoManager.hasVehicleCheck()) {
                    mItemCheck.setVisibility(View.VISIBLE);
                    mBtnSubmit.setVisibility(View.GONE);
                }
                break;
            case 2: // 不通过
                mTvStatus.setVisibility(View.VISIBLE);
                mTvStatus.setBackgroundResource(R.drawable.icon_red_bg);
                mTvStatus.setText(R.string.fail);
                mLine.setVisibility(View.VISIBLE);
                mItemReason.setVisibility(View.VISIBLE);
                // A null reason is shown as empty text rather than keeping the old one.
                mTvReason.setText(license.getReason() == null ? "" : license.getReason());
                break;
            case 3: // 审核通过
                mTvStatus.setVisibility(View.VISIBLE);
                mTvStatus.setBackgroundResource(R.drawable.icon_green_bg);
                mTvStatus.setText(R.string.approve);
                mItemReason.setVisibility(View.GONE);
                break;
            case 4: // 即将过期
                mTvStatus.setVisibility(View.VISIBLE);
                mTvStatus.setBackgroundResource(R.drawable.icon_red_bg);
                mTvStatus.setText(R.string.expiring_soon);
                mItemReason.setVisibility(View.GONE);
                break;
            case 5:// 过期
                mTvStatus.setVisibility(View.VISIBLE);
                mTvStatus.setBackgroundResource(R.drawable.icon_red_bg);
                mTvStatus.setText(R.string.expired);
                mItemReason.setVisibility(View.GONE);
                break;
            // Any state outside 0 to 5 hides both the status badge and the reason row.
            default:
                mTvStatus.setVisibility(View.GONE);
                mItemReason.setVisibility(View.GONE);
                break;
        }
    }

}
