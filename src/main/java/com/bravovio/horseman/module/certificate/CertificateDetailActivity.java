/*
 * Shows the signed-in user's health certificate: its number, expiry date, review status and, on
 * rejection, the reason. It also shows the card image, which can be opened full screen in a
 * zoomable view. One POST request fills every view, and a successful upload from
 * UploadCertificateActivity triggers the same request again. healthCardURL is shared between the
 * response callback and the image click listener. The loading dialog is created in initView and
 * shown and closed around each request.
 */
package com.bravovio.horseman.module.certificate;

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
import com.bravovio.horseman.ServiceCofig;
import com.bravovio.horseman.base.BaseActivity;
import com.bravovio.horseman.bean.CertificateInfo;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.DateFormatUtil;
import com.bravovio.horseman.util.LogOut;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.Gson;

import org.json.JSONObject;

public class CertificateDetailActivity extends BaseActivity {

    /**
     * Request code for the upload screen; onActivityResult compares against it so only that
     * screen's result triggers a refresh.
     */
    public static final int REQUEST_CODE = 1;

    private TextView tvHealthNum, btnSubmit, selectedTime, tvStatus, tvReason;
    private PhotoView photoView;
    private ImageView btnBack, ivCertificate;
    private LinearLayout itemReason;
    private View line;
    /**
     * Set by each successful response, even to an empty value. The thumbnail click reads it, so an
     * empty or never-loaded URL keeps the full-screen view closed.
     */
    private String healthCardURL;
    private LoadingProgressDialog loadingProgressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise Android throws; that
        // is why this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制为竖屏。
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕常亮

        setContentView(R.layout.activity_certificate_detail);

        // Order matters: getHealthCertificate shows loadingProgressDialog, which initView creates.
        // Listeners also need the views that initView finds.
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 这里的requestCode是请求的时候设置的
        if (REQUEST_CODE == requestCode) {
            // 这里的resultCode是结果回调的时候设置的
            if (RESULT_OK == resultCode) {
                // Reloads the details to show the newly uploaded certificate, then passes
                // RESULT_OK on to the caller so it can refresh as well.
                getHealthCertificate();
                setResult(RESULT_OK);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open full-screen image and only leaves the screen on a second
        // press.
        if (photoView != null && photoView.getVisibility() == View.VISIBLE) {
            photoView.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a still-showing dialog so it does not outlive the activity's window.
        closeLoading();
    }

    private void closeLoading() {
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
    }

    private void initData() {
        getHealthCertificate();
    }

    private void getHealthCertificate() {
        // Both the success and the error callback close the dialog again.
        loadingProgressDialog.show();
        HttpUtil.post(this, HttpURL.GET_HEALTH_CERTIFICATE, JsonUitls.parameters(this, null), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                Gson gson = new Gson();
                try {
                    // If the response has no data object, the first use of data below throws a
                    // NullPointerException. The catch turns it into a parsing-failure toast.
                    CertificateInfo.CertificateData data = gson.fromJson(jsonObject.toString(), CertificateInfo.class).getData();

                    // Hides the reject-reason row on every load, so a reason from an earlier
                    // response disappears unless the failure branch shows it again.
                    line.setVisibility(View.GONE);
                    itemReason.setVisibility(View.GONE);
                    selectedTime.setText(DateFormatUtil.stampToDateOfyMd(data.getExpiredTime()));
                    tvHealthNum.setText(data.getHealthCardNumber());
                    Integer examineStatus = data.getExamineStatus();
                    String checkCode = data.getCheckCode();

                    // The branches are checked in order, so the first match wins. Status 2 shows
                    // pending review even if checkCode is "-6010". Status 1 with checkCode "-6011"
                    // shows expiring soon, because that test comes before approve.
                    if (examineStatus != null && examineStatus.equals(2)) {
                        tvStatus.setVisibility(View.VISIBLE);
                        tvStatus.setBackgroundResource(R.drawable.icon_orange_bg);
                        tvStatus.setText(R.string.pending_review);
                    } else if (TextUtils.equals(checkCode, "-6012")) {
                        tvStatus.setVisibility(View.VISIBLE);
                        tvStatus.setText(R.string.not_uploaded);
                        tvStatus.setBackgroundResource(R.drawable.icon_red_bg);
                    } else if (TextUtils.equals(checkCode, "-6013") || (examineStatus != null && examineStatus.equals(0))) {
                        tvStatus.setVisibility(View.VISIBLE);
                        tvStatus.setBackgroundResource(R.drawable.icon_red_bg);
                        tvStatus.setText(R.string.fail);
                        line.setVisibility(View.VISIBLE);
                        itemReason.setVisibility(View.VISIBLE);
                        tvReason.setText(data.getRejectReason());
                    } else if (TextUtils.equals(checkCode, "-6010")) {
                        tvStatus.setVisibility(View.VISIBLE);
                        tvStatus.setBackgroundResource(R.drawable.icon_red_bg);
                        tvStatus.setText(R.string.expired);
                    } else if (TextUtils.equals(checkCode, "-6011")) {
                        tvStatus.setVisibility(View.VISIBLE);
                        tvStatus.setBackgroundResource(R.drawable.icon_red_bg);
                        tvStatus.setText(R.string.expiring_soon);
                    } else if (examineStatus != null && examineStatus.equals(1)) {
                        tvStatus.setVisibility(View.VISIBLE);
                        tvStatus.setBackgroundResource(R.drawable.icon_green_bg);
                        tvStatus.setText(R.string.approve);
                    } else {
                        // Used when nothing matches, for example a null status with an unlisted
                        // checkCode; no label is shown.
                        tvStatus.setVisibility(View.GONE);
                    }

                    healthCardURL = data.getHealthCardURL();
                    if (!TextUtils.isEmpty(healthCardURL)) {
                        // The stored card value goes to the image server's download endpoint as
                        // the imageUrl query parameter.
                        String url = ServiceCofig.IMG_IP + "/image/downloadImage?imageUrl=" + healthCardURL;
                        // Both disk and memory caching are off, so reloading after an upload
                        // fetches the image again instead of showing a cached copy for the same
                        // URL.
                        RequestOptions options = new RequestOptions()
                                .placeholder(R.drawable.img_default_certificate)
                                .error(R.drawable.img_default_certificate)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)
                                .fitCenter();
                        // Clearing first cancels any request still pending on this view from an
                        // earlier load before the new one starts.
                        Glide.with(getApplicationContext()).clear(ivCertificate);
                        Glide.with(getApplicationContext()).load(url).apply(options).into(ivCertificate);

                        Glide.with(getApplicationContext()).clear(photoView);
                        // The full-screen view gets the same image at load time, so it is ready
                        // when the thumbnail is tapped.
                        Glide.with(getApplicationContext()).load(url).apply(options).into(photoView);
                    }
                } catch (Exception e) {
                    LogOut.showToast(getApplicationContext(), R.string.parsing_failure);
                }

                // Sits outside the try block, so the dialog closes after both a normal display and
                // a parsing failure.
                closeLoading();
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                super.errorCallBack(jsonObject);
                // Closes the dialog when the request fails, so the loading indicator does not stay
                // open.
                closeLoading();
            }
        });
    }

    private void initListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result of the upload screen comes back through onActivityResult with
                // REQUEST_CODE.
                startActivityForResult(new Intent(CertificateDetailActivity.this, UploadCertificateActivity.class), REQUEST_CODE);
            }
        });
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the full-screen image closes it, the same as pressing back.
                photoView.setVisibility(View.GONE);
            }
        });
        ivCertificate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a loaded card URL, the full-screen view would open with no image, so the
                // tap is ignored.
                if (!TextUtils.isEmpty(healthCardURL)) {
                    photoView.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    private void initView() {
        tvHealthNum = (TextView) findViewById(R.id.tv_health_num);
        photoView = (PhotoView) findViewById(R.id.photo_view);
        btnSubmit = (TextView) findViewById(R.id.btn_submit);
        line = (View) findViewById(R.id.line);
        itemReason = (LinearLayout) findViewById(R.id.item_reason);
        tvReason = (TextView) findViewById(R.id.tv_reason);
        selectedTime = (TextView) findViewById(R.id.selected_time);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        ivCertificate = (ImageView) findViewById(R.id.iv_certificate);
        btnBack = (ImageView) findViewById(R.id.btn_back);

        // The dialog is created once here and reused for every request.
        loadingProgressDialog = LoadingProgressDialog.createDialog(this, false);
    }
}
