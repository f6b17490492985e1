/*
 * Shows one horseman's vehicle certificate record and lets an owner re-upload it or a reviewer
 * approve or reject it. onCreate calls initView, initEvent and initData in that order: the dialog
 * and views must exist before listeners are attached, and before initData's fetch shows the
 * dialog. getVehicleInfo posts the horseman id and token, parses the reply with Gson and passes
 * the plate to bindData. bindData stores both photo URLs in NATURL and NATURL2, where the
 * thumbnail click handlers read them, and sets visibility from the certificate state and from the
 * hasEdt and fromPersonal flags set in initData. A successful audit finishes the screen with
 * RESULT_OK, and a successful re-upload triggers a fresh fetch.
 */
package com.bravovio.horseman.module.vehicle;

import android.app.Activity;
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
import com.bravovio.horseman.util.StringUtils;
import com.bravovio.horseman.view.StatusView;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.Gson;

import org.json.JSONObject;

public class VehicleDetailActivity extends BaseActivity {
    /**
     * Intent extra keys read in initData; HORSEMAN_ID is also used to pass the id on to
     * UploadVehicleActivity.
     */
    public static final String HORSEMAN_ID = "horsemanId";
    public static final String FROM_PERSONAL = "fromPersonal";
    private ImageView mBtnBack;
    private ImageView mIvNat;
    private StatusView mTvStatus;
    private TextView mSelectedType;
    private TextView mSelectedValidity;
    private LinearLayout mItemCheck;
    private TextView mBtnReject;
    private TextView mBtnPass;
    private TextView mBtnSubmit;
    private ImageView mIvZoom;
    private PhotoView mPhotoView;
    private LinearLayout mItemReason;
    private TextView mTvReason;
    /**
     * Read from the intent with a default of 0, and sent in both the fetch and the audit requests.
     */
    private int horsemanId;
    /**
     * Request code for UploadVehicleActivity; onActivityResult refetches only for this code.
     */
    public static final int REQUEST_CODE = 1;
    private String TAG = "VehicleDetailActivity";
    private Context mContext;
    private VehicleResultBean.Plate plate;
    private boolean fromPersonal;
    /**
     * True when the shown horseman is the logged-in account or the caller passed PERMISSION_EDT as
     * true; controls the resubmit button and is one of three conditions for the review buttons.
     */
    private boolean hasEdt;
    /**
     * Certificate photo URL from the last bind; while it is null or empty, tapping the thumbnail
     * opens nothing.
     */
    private String NATURL;
    private LoadingProgressDialog loadingProgressDialog;

    private ImageView mIvNat2;
    private TextView mSelectedType2;
    private StatusView mTvStatus2;
    private LinearLayout ll_company;
    private LinearLayout ll_battery;
    private TextView et_company;
    /**
     * Battery photo URL from the last bind, read by the second thumbnail's click handler in the
     * same way as NATURL.
     */
    private String NATURL2;
    private TextView tv_battery_num;
    private LinearLayout ll_upload_battery;

    /**
     * Also sent as true on every launch of UploadVehicleActivity from the submit button.
     */
    public static final String PERMISSION_EDT = "permissionEdt";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, so the window is set up before
        // the layout is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // 保持屏幕常亮
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_detail_vehicle);
        mContext = this;
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancelled upload, leaves the shown data unchanged; on
        // success the record is refetched and RESULT_OK is passed on to this screen's own caller.
        if (REQUEST_CODE == requestCode && Activity.RESULT_OK == resultCode) {
            getVehicleInfo();
            setResult(Activity.RESULT_OK);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the full-screen photo if it is open, and only leaves the screen when
        // no photo is showing.
        if (mPhotoView != null && mPhotoView.getVisibility() == View.VISIBLE) {
            mPhotoView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog if a request is still in flight when the activity is destroyed.
        closeLoading();
    }

    private void closeLoading() {
        // The isShowing check lets this be called from both request callbacks and from onDestroy,
        // in any order.
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
    }

    private void initEvent() {
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VehicleDetailActivity.this.finish();
            }
        });
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, UploadVehicleActivity.class);
                intent.putExtra(HORSEMAN_ID, horsemanId);
                intent.putExtra(PERMISSION_EDT, true);
                // The result arrives in onActivityResult under REQUEST_CODE.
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
                // Both thumbnails load into the single shared mPhotoView; the earlier request is
                // cleared first, so a slower load for the other photo cannot finish into it
                // afterwards. With disk and memory caching off, each tap downloads the image
                // again.
                if (!TextUtils.isEmpty(NATURL)) {
                    String picUrl = NATURL;
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.drawable.bg_paizhao).error(R.drawable.bg_paizhao)
                            .diskCacheStrategy(DiskCacheStrategy.NONE) // 不缓存
                            .skipMemoryCache(true) //不做内存缓存
                            .fitCenter();
                    Glide.with(getApplicationContext()).clear(mPhotoView);
                    Glide.with(getApplicationContext())
                            .load(picUrl)
                            .apply(options)
                            .into(mPhotoView);
                    mPhotoView.setVisibility(View.VISIBLE);
                }
            }
        });
        mIvNat2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the certificate thumbnail, but uses the battery URL and the battery
                // placeholder.
                if (!TextUtils.isEmpty(NATURL2)) {
                    String picUrl = NATURL2;
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.drawable.bg_baterry_number).error(R.drawable.bg_baterry_number)
                            .diskCacheStrategy(DiskCacheStrategy.NONE) // 不缓存
                            .skipMemoryCache(true) //不做内存缓存
                            .fitCenter();
                    Glide.with(getApplicationContext()).clear(mPhotoView);
                    Glide.with(getApplicationContext())
                            .load(picUrl)
                            .apply(options)
                            .into(mPhotoView);
                    mPhotoView.setVisibility(View.VISIBLE);
                }
            }
        });

        // checkNAT only tests whether its argument equals 2, so 3 here sends received=false and 2
        // below sends received=true.
        mBtnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // For example, a horsemanId equal to AccountInfoManager.gethId() gives edit rights even
        // without the PERMISSION_EDT extra.
        hasEdt = horsemanId == AccountInfoManager.gethId() || intent.getBooleanExtra(PERMISSION_EDT, false);
        getVehicleInfo();
    }

    private void checkNAT(int state) {
        // The dialog is closed again in both the success and the error callback.
        loadingProgressDialog.show();
        CheckVehicleReq param = new CheckVehicleReq();
        param.setHorsemanId(horsemanId);
        param.setTokenId(AccountInfoManager.getTokenId());
        param.setCertificateType(1);
        param.setReceived(state==2);
        // 参数中含 tokenId，不写入日志
        LogOut.showLog(TAG, "参数: horsemanId=" + horsemanId + " received=" + (state == 2));

        HttpUtil.post(getApplicationContext(), HttpURL.AUDIT,
                JsonUitls.parameters(getApplicationContext(), param), new ResultCallback() {

                    @Override
                    public void successCallBack(JSONObject re) {
                        LogOut.showLog(TAG, "re:" + re.toString());
                        closeLoading();
                        // On success the screen closes and the launching screen receives
                        // RESULT_OK; on error it stays open with the same buttons, so the audit
                        // can be sent again.
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void errorCallBack(JSONObject re) {
                        super.errorCallBack(re);
                        closeLoading();
                    }
                });
    }

    private void getVehicleInfo() {
        loadingProgressDialog.show();
        HorsemanHealthCardParam param = new HorsemanHealthCardParam();
        param.setHorsemanId(horsemanId);
        param.setTokenId(AccountInfoManager.getTokenId());

        // Also called from onActivityResult, so bindData may run several times on the same views.
        HttpUtil.post(this, HttpURL.GET_ALL_LIST,
                JsonUitls.parameters(this, param), new ResultCallback() {

                    @Override
                    public void successCallBack(JSONObject re) {
                        LogOut.showLog(TAG, "内容：" + re.toString());
                        closeLoading();
                        try {
                            // bindData runs inside this try block, so an exception thrown while
                            // binding shows the same network error toast as a parse failure. If
                            // data is null, nothing is rebound and the old values stay on screen.
                            VehicleResultBean resultBean = new Gson().fromJson(re.toString(), VehicleResultBean.class);
                            if (resultBean.getData() != null) {
                                plate=resultBean.getData().getPlate();
                                bindData(plate);
                            }
                        } catch (Exception e) {
                            LogOut.showToast(mContext, R.string.network_bad_error);
                        }
                    }

                    @Override
                    public void errorCallBack(JSONObject re) {
                        super.errorCallBack(re);
                        closeLoading();
                    }
                });
    }

    private void bindData(VehicleResultBean.Plate plate) {
        // The URL is kept in a field for the click handler; the earlier load on the thumbnail is
        // cleared so that a rebind replaces it.
        NATURL = plate.getCertificateUrl();
        if (!TextUtils.isEmpty(NATURL)) {
            String picUrl = NATURL;
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.bg_paizhao).error(R.drawable.bg_paizhao)
                    .diskCacheStrategy(DiskCacheStrategy.NONE) // 不缓存
                    .skipMemoryCache(true) //不做内存缓存
                    .fitCenter();
            Glide.with(getApplicationContext()).clear(mIvNat);
            Glide.with(getApplicationContext())
                    .load(picUrl)
                    .apply(options)
                    .into(mIvNat);
        }else{
            // With no URL the placeholder drawable is shown, so an image from an earlier bind does
            // not stay.
            mIvNat.setImageResource(R.drawable.bg_paizhao);
        }
        NATURL2 = plate.getCarBatteryUrl();
        if (!TextUtils.isEmpty(NATURL2)) {
            String picUrl = NATURL2;
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.bg_baterry_number).error(R.drawable.bg_baterry_number)
                    .diskCacheStrategy(DiskCacheStrategy.NONE) // 不缓存
                    .skipMemoryCache(true) //不做内存缓存
                    .fitCenter();
            Glide.with(getApplicationContext()).clear(mIvNat2);
            Glide.with(getApplicationContext())
                    .load(picUrl)
                    .apply(options)
                    .into(mIvNat2);
        }else{
            mIvNat2.setImageResource(R.drawable.bg_baterry_number);
        }
        // An empty car type or number leaves whatever text the view already held.
        if(!TextUtils.isEmpty(plate.getCarType())){
            mSelectedType.setText(plate.getCarType());
        }
        if(!TextUtils.isEmpty(plate.getNumber())){
            mSelectedValidity.setText(plate.getNumber());
        }
        int state=plate.getCertificateState();
        // Every state-driven view is reset before the switch, so a rebind after refetch does not
        // keep a previous state's review buttons or reason row.
        mItemCheck.setVisibility(View.GONE);
        mTvStatus.setVisibility(View.VISIBLE);
        mTvStatus2.setVisibility(View.VISIBLE);
        mTvStatus.setStatus(state);
        mTvStatus2.setStatus(state);
        mBtnSubmit.setVisibility(hasEdt?View.VISIBLE:View.GONE);//有编辑权限时显示重新提交按钮
        mItemReason.setVisibility(View.GONE);
        // States 0, 3, 4 and 5 keep those defaults, 1 and 2 adjust them, and any other value hides
        // both status labels. Example: state 1 with fromPersonal false, hasEdt true and
        // hasVehicleCheck true shows the pass/reject row and hides resubmit; if any of the three
        // is false, the defaults stay.
        switch (state){
            case 0:
            case 3:
            case 4:
            case 5:
                break;
            case 1:
                //待审核
                LogOut.showLog("NATDetailActivity","!fromPersonal: "+(!fromPersonal)+" | hasEdt:"+hasEdt+" | AccountInfoManager.hasPermissionNatVaccineCheck():"+ AccountInfoManager.hasVehicleCheck());
                if(!fromPersonal && hasEdt  && AccountInfoManager.hasVehicleCheck()){
                    mItemCheck.setVisibility(View.VISIBLE);//当前状态为待审核显示，且有审核权限
                    mBtnSubmit.setVisibility(View.GONE);
                }
                break;
            case 2:
                mItemReason.setVisibility(View.VISIBLE);//当前状态为不通过，显示不通过理由
                // A null reason is shown as empty text rather than passed to setText.
                mTvReason.setText(plate.getReason()==null?"":plate.getReason());
                break;
            default:
                //未知状态，隐藏状态标签
                mTvStatus.setVisibility(View.GONE);
                mTvStatus2.setVisibility(View.GONE);
                break;
        }

        // The category rows are hidden first, then shown per category: 1 shows both battery rows,
        // 2 shows the leasing-company row, and 0 or any other value shows none. For a value other
        // than 0 to 2 the category text is left as it was.
        ll_company.setVisibility(View.GONE);
        ll_battery.setVisibility(View.GONE);
        ll_upload_battery.setVisibility(View.GONE);
        switch (plate.getCarCategory()){
            case 0:
                mSelectedType2.setText("其他");
                break;
            case 1:
                mSelectedType2.setText("个人");
                ll_battery.setVisibility(View.VISIBLE);
                ll_upload_battery.setVisibility(View.VISIBLE);
                break;
            case 2:
                mSelectedType2.setText("租赁");
                ll_company.setVisibility(View.VISIBLE);
                break;
        }
        // Both fields are filled whatever the category, with blank values shown as empty, so they
        // hold data even while their rows are hidden.
        tv_battery_num.setText(StringUtils.isBlank(plate.getCarBatteryNumber())?"":plate.getCarBatteryNumber());
        et_company.setText(StringUtils.isBlank(plate.getLeasingCompanyName())?"":plate.getLeasingCompanyName());
    }

    private void initView() {
        // The dialog is created before anything else because getVehicleInfo and checkNAT call show
        // on it without a null check.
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

        mSelectedType2 = findViewById(R.id.selected_type2);
        ll_battery = findViewById(R.id.ll_battery);
        ll_upload_battery = findViewById(R.id.ll_upload_battery);
        tv_battery_num = findViewById(R.id.tv_battery_num);
        et_company = findViewById(R.id.et_company);
        ll_company = findViewById(R.id.ll_company);
        mIvNat2 = findViewById(R.id.iv_nat2);
        mTvStatus2 = findViewById(R.id.tv_status2);

        // The category rows stay hidden until bindData knows the car category.
        ll_company.setVisibility(View.GONE);
        ll_battery.setVisibility(View.GONE);
        ll_upload_battery.setVisibility(View.GONE);
    }
}
