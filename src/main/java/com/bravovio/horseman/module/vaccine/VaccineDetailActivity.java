/*
 * Shows one rider's vaccination record and lets the viewer either upload it again or, as a
 * reviewer, approve or reject it. onCreate binds the views, reads the rider id and edit rights
 * from the Intent, then fetches the record; the server reply goes through bindData, which fills in
 * the answers, loads the certificate image and picks the status badge and buttons from the
 * record's weight. The loading dialog is shared by every request and closed on error, after
 * parsing, and in onDestroy. A re-upload or review result is passed back to the caller as
 * RESULT_OK so it can refresh.
 */
package com.bravovio.horseman.module.vaccine;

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

public class VaccineDetailActivity extends BaseActivity {

    /**
     * Request code for the re-upload screen; onActivityResult acts only on a result carrying this
     * code.
     */
    public static final int REQUEST_CODE = 1;

    /**
     * Intent extra keys, shared with the upload screen, which this activity starts with the same
     * HORSEMAN_ID and PERMISSION_EDT keys.
     */
    public static final String HORSEMAN_ID = "horsemanId";
    public static final String PERMISSION_EDT = "permissionEdt";
    public static final String FROM_PERSONAL = "fromPersonal";

    private int horsemanId;
    /**
     * True when the viewer may re-upload or review: always for the rider's own record, otherwise
     * taken from the PERMISSION_EDT extra.
     */
    private boolean hasEdt;
    private boolean fromPersonal;
    /**
     * Certificate image URL from the last bound record; an empty value stops the thumbnail tap
     * from opening the full-screen view.
     */
    private String VaccineURL;
    private NATOrVaccineInfoBean vaccineInfo;

    private ImageView mBtnBack;
    private ImageView mIvCertificate;
    private ImageView mIvZoom;
    private TextView mTvStatus;
    private TextView mSelectedComplete;
    private LinearLayout mItemSelectedComplete;
    private TextView mSelectedNum;
    private LinearLayout mItemSelectedNum;
    private TextView mSelectedTime;
    private LinearLayout mItemSelectedDate;
    private TextView mTvReason;
    private LinearLayout mItemReason;
    private View mLine;
    private TextView mBtnReject;
    private TextView mBtnPass;
    private LinearLayout mItemCheck;
    private TextView mBtnSubmit;

    private LoadingProgressDialog loadingProgressDialog;

    private PhotoView mPhotoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_vaccine_detail);
        // Order matters: initView creates the loading dialog that getVaccineInfo shows from
        // initData, and initListener needs the views to be bound first.
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_CODE == requestCode) {
            if (RESULT_OK == resultCode) {
                // A finished re-upload reloads the record here and also marks this screen's own
                // result OK, so the screen that opened it refreshes as well.
                getVaccineInfo();
                setResult(RESULT_OK);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the full-screen certificate if it is open, and leaves the activity
        // only on a second press.
        if (mPhotoView != null && mPhotoView.getVisibility() == View.VISIBLE) {
            mPhotoView.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Requests can still be running when the activity ends, and checkVaccine finishes without
        // dismissing the dialog, so it is closed here.
        closeLoading();
    }

    private void closeLoading() {
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
    }

    private void initListener() {
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新上传
                Intent intent = new Intent(VaccineDetailActivity.this, UploadVaccineActivity.class);
                // The upload screen is always opened with edit rights, since this button is shown
                // only when hasEdt is true.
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
        mIvCertificate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a URL the PhotoView has nothing to show, so the tap is ignored.
                if (!TextUtils.isEmpty(VaccineURL)) {
                    mPhotoView.setVisibility(View.VISIBLE);
                }
            }
        });
        //审核不通过
        mBtnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkVaccine(3);
            }
        });
        //审核通过
        mBtnPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkVaccine(2);
            }
        });
    }

    /**
     * 管理员审核疫苗接种信息
     * status:2 审核通过,3 审核不通过
     */
    private void checkVaccine(int status) {
        loadingProgressDialog.show();
        CheckNATVaccineReq checkIDCardReq = new CheckNATVaccineReq();
        // Uses card type 1, the same value the fetch in getVaccineInfo sends, so the review
        // applies to the record shown.
        checkIDCardReq.setCardType(1);
        checkIDCardReq.setHorsemanId(horsemanId);
        checkIDCardReq.setExamineStatus(status);
        HttpUtil.post(getApplicationContext(), HttpURL.check_NAT_OR_VACCINE_INFO, JsonUitls.parameters(getApplicationContext(), checkIDCardReq), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                // On success the screen closes right away and the caller gets RESULT_OK; the
                // dialog is then dismissed by onDestroy.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                super.errorCallBack(jsonObject);
                // On failure the screen stays open with the review buttons, so the reviewer can
                // try again.
                closeLoading();
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        // A missing extra gives 0, which getVaccineInfo reads as the logged-in rider.
        horsemanId = intent.getIntExtra(HORSEMAN_ID, 0);
        fromPersonal = intent.getBooleanExtra(FROM_PERSONAL, false);
        // Viewing your own record always grants edit rights, whatever the extra says.
        if (horsemanId == 0 || horsemanId == AccountInfoManager.gethId()) {
            hasEdt = true;
        } else {
            hasEdt = intent.getBooleanExtra(PERMISSION_EDT, false);
        }
        getVaccineInfo();
    }

    /**
     * 获取新冠或者疫苗信息
     */
    private void getVaccineInfo() {
        loadingProgressDialog.show();
        GetNATOrVaccineInfoReq getNATOrVaccineInfoReq = new GetNATOrVaccineInfoReq();
        getNATOrVaccineInfoReq.setCardType(1);
        // Example: horsemanId 0 sends the logged-in rider's id, while 57 sends 57 unchanged.
        getNATOrVaccineInfoReq.setHorsemanId(horsemanId == 0 ? AccountInfoManager.gethId() : horsemanId);
        HttpUtil.post(getApplicationContext(), HttpURL.GET_NAT_OR_VACCINE_INFO, JsonUitls.parameters(getApplicationContext(), getNATOrVaccineInfoReq), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                Gson gson = new Gson();
                try {
                    NATOrVaccineInfoBean vaccineInfoBean = gson.fromJson(jsonObject.toString(), NATOrVaccineInfo.class).getData();
                    // A reply with no data leaves the screen as it was and shows no message; only
                    // an exception while parsing shows the toast.
                    if (vaccineInfoBean != null) bindData(vaccineInfoBean);
                } catch (Exception e) {
                    LogOut.showToast(getApplicationContext(), R.string.parsing_failure);
                }
                // Runs on both the parsed and the failed path, so the dialog never stays open
                // after a reply.
                closeLoading();
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                super.errorCallBack(jsonObject);
                closeLoading();
            }
        });
    }

    private void bindData(NATOrVaccineInfoBean vaccineInfo) {
        // Keeps the record that was last shown; each reload replaces it.
        this.vaccineInfo = vaccineInfo;
        mSelectedComplete.setText(getVaccinatedStatus(vaccineInfo.getVaccinated()));
        mSelectedNum.setText(getLastVaccinationTimes(vaccineInfo.getLastVaccinationTimes()));
        // The date shown is the record's create time, formatted to year, month and day.
        mSelectedTime.setText(DateFormatUtil.stampToDateOfyMd(vaccineInfo.getCreateTime()));

        VaccineURL = vaccineInfo.getCardUrl();
        if (!TextUtils.isEmpty(VaccineURL)) {
            String url = VaccineURL;
            // The disk and memory caches are both skipped, so after a re-upload the image is
            // fetched again and not taken from an earlier load.
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.img_default_certificate)
                    .error(R.drawable.img_default_certificate)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .fitCenter();
            // Clearing first cancels any earlier load still in flight, so an older reply cannot
            // overwrite the new image.
            Glide.with(getApplicationContext()).clear(mIvCertificate);
            Glide.with(getApplicationContext())
                    .load(url)
                    .apply(requestOptions)
                    .into(mIvCertificate);

            // The same URL and options go into the hidden full-screen view, so it is ready before
            // the thumbnail is tapped.
            Glide.with(getApplicationContext()).clear(mPhotoView);
            Glide.with(getApplicationContext())
                    .load(url)
                    .apply(requestOptions)
                    .into(mPhotoView);
        } else {
            mIvCertificate.setImageResource(R.drawable.img_default_certificate);
        }
        //0未上传 1待审核 2审核通过 3审核不过 10将到期 20已过期
        int status = vaccineInfo.getWeight();
        // Reset on every bind: the resubmit button follows hasEdt and the review bar starts
        // hidden, so a reload after a review does not leave stale buttons showing.
        mBtnSubmit.setVisibility(hasEdt ? View.VISIBLE : View.GONE);
        mItemCheck.setVisibility(View.GONE);
        mLine.setVisibility(View.GONE);
        switch (status) {
            case 0:
                mTvStatus.setVisibility(View.VISIBLE);
                mTvStatus.setText(R.string.not_uploaded);
                mTvStatus.setBackgroundResource(R.drawable.icon_red_bg);
                mItemReason.setVisibility(View.GONE);
                break;
            case 1:
                mTvStatus.setVisibility(View.VISIBLE);
                mTvStatus.setBackgroundResource(R.drawable.icon_orange_bg);
                mTvStatus.setText(R.string.pending_review);
                mItemReason.setVisibility(View.GONE);
                //不是从个人页面进入、可编辑且有审核权限时显示审核按钮
                if (!fromPersonal && hasEdt && AccountInfoManager.hasPermissionNatVaccineCheck()) {
                    mItemCheck.setVisibility(View.VISIBLE);
                    mBtnSubmit.setVisibility(View.GONE);
                }
                break;
            case 2:
                mTvStatus.setVisibility(View.VISIBLE);
                mTvStatus.setBackgroundResource(R.drawable.icon_green_bg);
                mTvStatus.setText(R.string.approve);
                mItemReason.setVisibility(View.GONE);
                break;
            case 3:
                mTvStatus.setVisibility(View.VISIBLE);
                mTvStatus.setBackgroundResource(R.drawable.icon_red_bg);
                mTvStatus.setText(R.string.fail);
                mLine.setVisibility(View.VISIBLE);
                mItemReason.setVisibility(View.VISIBLE);
                // A null reason is shown as empty text, so the reason row never shows the word
                // null.
                mTvReason.setText(vaccineInfo.getRejectReason() == null ? "" : vaccineInfo.getRejectReason());
                break;
            case 10:
                mTvStatus.setVisibility(View.VISIBLE);
                mTvStatus.setBackgroundResource(R.drawable.icon_red_bg);
                mTvStatus.setText(R.string.expiring_soon);
                mItemReason.setVisibility(View.GONE);
                break;
            case 20:
                mTvStatus.setVisibility(View.VISIBLE);
                mTvStatus.setBackgroundResource(R.drawable.icon_red_bg);
                mTvStatus.setText(R.string.expired);
                mItemReason.setVisibility(View.GONE);
                break;
            // Any other weight hides both the badge and the reason row.
            default:
                mTvStatus.setVisibility(View.GONE);
                mItemReason.setVisibility(View.GONE);
        }
    }

    private void initView() {
        // Created before any request is made, because getVaccineInfo and checkVaccine call show on
        // it without a null check.
        loadingProgressDialog = LoadingProgressDialog.createDialog(this, false);
        mBtnBack = (ImageView) findViewById(R.id.btn_back);
        mIvCertificate = (ImageView) findViewById(R.id.iv_certificate);
        mIvZoom = (ImageView) findViewById(R.id.iv_zoom);
        mTvStatus = (TextView) findViewById(R.id.tv_status);
        mSelectedComplete = (TextView) findViewById(R.id.selected_complete);
        mItemSelectedComplete = (LinearLayout) findViewById(R.id.item_selected_complete);
        mSelectedNum = (TextView) findViewById(R.id.selected_num);
        mItemSelectedNum = (LinearLayout) findViewById(R.id.item_selected_num);
        mSelectedTime = (TextView) findViewById(R.id.selected_time);
        mItemSelectedDate = (LinearLayout) findViewById(R.id.item_selected_date);
        mTvReason = (TextView) findViewById(R.id.tv_reason);
        mItemReason = (LinearLayout) findViewById(R.id.item_reason);
        mLine = findViewById(R.id.line);
        mBtnReject = (TextView) findViewById(R.id.btn_reject);
        mBtnPass = (TextView) findViewById(R.id.btn_pass);
        mItemCheck = (LinearLayout) findViewById(R.id.item_check);
        mBtnSubmit = (TextView) findViewById(R.id.btn_submit);
        mPhotoView = (PhotoView) findViewById(R.id.photo_view);
    }

    /**
     * 疫苗接种信息
     */
    private String getVaccinatedStatus(Integer vaccinated) {
        //null为未选,0未接种，1已接种
        String string = getString(R.string.unselected);
        // Example: null gives unselected, 0 gives no, 1 gives yes; any other value keeps the
        // unselected default.
        if (vaccinated == null) {
            string = getString(R.string.unselected);
        } else if (vaccinated == 0) {
            string = getString(R.string.no);
        } else if (vaccinated == 1) {
            string = getString(R.string.yes);
        }
        return string;
    }

    /**
     * 上一次接种疫苗
     */
    private String getLastVaccinationTimes(int times) {
        //1第一针 2第二针 3第三针
        String string = getString(R.string.unselected);
        // Only 1, 2 and 3 have labels; 0 or a count above 3 falls through to the unselected
        // default. Because the argument is a plain int, a boxed null from the record would throw
        // before this method runs.
        switch (times) {
            case 1:
                string = getString(R.string.first_inject);
                break;
            case 2:
                string = getString(R.string.second_inject);
                break;
            case 3:
                string = getString(R.string.third_inject);
                break;
        }
        return string;
    }

}
