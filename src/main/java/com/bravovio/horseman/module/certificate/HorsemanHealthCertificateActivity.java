/*
 * Lets a user view, upload or review one rider's health certificate, which is an image, a card
 * number and an expiry date. onCreate reads horsemanId and horsemanRole from the intent and binds
 * the views. When the id is positive it fetches the stored certificate and shows it read-only,
 * with buttons and a status badge chosen from the examine status, the check code and the account's
 * permissions. An image comes from the camera screen or the system gallery through
 * onActivityResult, which sets certificatePath. Submit needs an image, a date and a number; it
 * uploads the file, then either returns the values to the caller (id 0) or posts them to the
 * server. Reviewers can pass or reject a pending certificate through updateExamineStatus, and the
 * shared loading dialog is closed on success, on failure or in onDestroy.
 */
package com.bravovio.horseman.module.certificate;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bravovio.horseman.R;
import com.bravovio.horseman.ServiceCofig;
import com.bravovio.horseman.base.BaseActivity;
import com.bravovio.horseman.base.HealthType;
import com.bravovio.horseman.bean.HorsemanHealthCardBean;
import com.bravovio.horseman.bean.HorsemanHealthCardData;
import com.bravovio.horseman.bean.HorsemanHealthCardParam;
import com.bravovio.horseman.bean.UploadCertificateResp;
import com.bravovio.horseman.bean.request.UploadCertificateReq;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.dialog.MyTimePickerView;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.module.horsemanManage.AddHorsemanActivity;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.BitmapUtils;
import com.bravovio.horseman.util.LanguageUtils;
import com.bravovio.horseman.util.LogOut;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.Gson;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/**
 * 健康证管理
 */
public class HorsemanHealthCertificateActivity extends BaseActivity {

    /**
     * Request code for the ACTION_GET_CONTENT gallery picker, also passed to
     * CameraActivity.openCertificateCamera; onActivityResult reads the picked image only when this
     * code comes back with RESULT_OK.
     */
    private static final int PHOTO_FROM_GALLERY = 1;

    private ImageView ivCertificate, btnBack, ivZoom;
    private TextView uploading;
    private LinearLayout itemSelectedDate, reasonBtn, btnSetReject, btnCheckLayout;
    private EditText edtHealthNum;
    private TextView btnSubmit, rejectReasonValue, btnResubmit, btnSetPass, tvStatus;
    private ImageView timeArrow;
    private PhotoView photoView;
    private TextView selectedTime;

    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Null until a date is picked in myTimePickerView. initData writes the server expiry only into
     * selectedTime, never here, so in resubmit mode a date must be picked again before submit is
     * enabled or accepted.
     */
    private String selectedTimeStr;
    /**
     * Local file path of the image to upload; set from CameraActivity's result, or for gallery
     * picks by the background write in saveLocalPhoto.
     */
    private volatile String certificatePath;
    private MyTimePickerView myTimePickerView;
    private LoadingProgressDialog loadingProgressDialog;
    /**
     * Zero when the intent has no "horsemanId" extra; then initData fetches nothing and
     * uploadCertificate hands its values back to the caller instead of posting them.
     */
    private int horsemanId;
    /**
     * Compared with 1, together with the edit permission and the logged-in id, to decide whether
     * submit and resubmit are hidden.
     */
    private int horsemanRole;
    /**
     * Download prefix; the relative healthCardURL from the server is appended as it is, with no
     * encoding.
     */
    private String host = ServiceCofig.IMG_IP + "/image/downloadImage?imageUrl=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_horseman_health_certificate);

        Intent intent = getIntent();
        horsemanId = intent.getIntExtra("horsemanId", 0);
        horsemanRole = intent.getIntExtra("horsemanRole", 0);

        // initView must run first, because initData's callback and initListener both use the views
        // and the myTimePickerView it creates.
        initView();
        initData();
        initListener();
    }

    private void initData() {
        // Only an existing rider has a stored certificate; with id 0 the screen stays in the empty
        // upload state set up by initView.
        if (horsemanId > 0){
            HorsemanHealthCardParam param = new HorsemanHealthCardParam();
            param.setHorsemanId(horsemanId);
            param.setTokenId(AccountInfoManager.getTokenId());
            HttpUtil.post(this, HttpURL.HORSEMAN_HEALTH_CARD_BY_ID, JsonUitls.parameters(this, param), new ResultCallback() {
                @Override
                public void successCallBack(JSONObject object) {
                    try{
                        Gson gson = new Gson();
                        HorsemanHealthCardBean bean = gson.fromJson(object.toString(), HorsemanHealthCardBean.class);
                        HorsemanHealthCardData data = bean.data;
                        // With check code "-6012" the rest of the response is skipped and the form
                        // stays editable. Submit and resubmit are hidden only under the same
                        // permission rule that is applied further down.
                        if (data.getCheckCode() != null  && data.getCheckCode().equals("-6012")) {
                            if (!AccountInfoManager.hasCanEditHorseman() && horsemanRole == 1 && AccountInfoManager.gethId() != horsemanId) {
                                btnSubmit.setVisibility(View.GONE);
                                btnResubmit.setVisibility(View.GONE);
                            }
                            return;
                        }
                        // A missing or empty image path leaves the default thumbnail and the
                        // upload prompt in place.
                        if (data.getHealthCardURL() != null && data.getHealthCardURL().length() > 0) {
                            String url = host + data.getHealthCardURL();
                            loadBitmap(url);
                        }

                        // expiredTime is parsed as a millisecond timestamp string and formatted in
                        // the device time zone; an empty string skips this, and a null value
                        // throws into the catch below.
                        String time = data.getExpiredTime();
                        if (time.length() > 0) {
                            long times = Long.parseLong(time);
                            Date date = new Date(times);
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                            String sd = format.format(date);
                            selectedTime.setText(sd);
                        }

                        // Read-only mode: the arrow is hidden and the date row's click listener is
                        // removed; btnResubmit's handler attaches it again.
                        timeArrow.setVisibility(View.GONE);
                        itemSelectedDate.setOnClickListener(null);
                        // An empty card number is shown as a single space.
                        edtHealthNum.setText(data.getHealthCardNumber().equals("") ? " " : data.getHealthCardNumber());
                        edtHealthNum.setEnabled(false);
                        // Examine status 0 shows the reject reason row; any other value hides it.
                        if (data.getExamineStatus().equals(0)) {
                            reasonBtn.setVisibility(View.VISIBLE);
                            rejectReasonValue.setText(data.getRejectReason());
                        } else {
                            reasonBtn.setVisibility(View.GONE);
                        }
                        // For status 2 the rider buttons are hidden; a user with health-check
                        // permission gets the pass/reject layout, and others get resubmit only.
                        // Every other status offers resubmit.
                        if (data.getExamineStatus().equals(2)) {
                            btnSubmit.setVisibility(View.GONE);
                            btnResubmit.setVisibility(View.GONE);
                            if (AccountInfoManager.hasHealthCheck()) {
                                btnCheckLayout.setVisibility(View.VISIBLE);
                            } else {
                                btnCheckLayout.setVisibility(View.GONE);
                                btnResubmit.setVisibility(View.VISIBLE);
                            }
                        } else {
                            btnSubmit.setVisibility(View.GONE);
                            btnResubmit.setVisibility(View.VISIBLE);
                            btnCheckLayout.setVisibility(View.GONE);
                        }
                        // A user without edit permission who views a role-1 rider other than
                        // themselves gets neither submit nor resubmit, overriding what the status
                        // branch above set.
                        if (!AccountInfoManager.hasCanEditHorseman() && horsemanRole == 1 && AccountInfoManager.gethId() != horsemanId) {
                            btnSubmit.setVisibility(View.GONE);
                            btnResubmit.setVisibility(View.GONE);
                        }
                        HealthType healthType = new HealthType(HorsemanHealthCertificateActivity.this);
                        // The first matching branch picks the badge, so status 2 wins over any
                        // check code and code "-6010" wins over status 0. For example, status 0
                        // with code "-6011" shows the no-pass text in red. If nothing matches,
                        // tvStatus keeps its layout text.
                        if (data.getExamineStatus() != null &&  data.getExamineStatus().equals(2)) {
                            tvStatus.setText(healthType.getWaitCheck());
                            tvStatus.setBackground(getResources().getDrawable(R.drawable.flag_self_bg));
                        } else if (data.getCheckCode() != null && data.getCheckCode().equals("-6010")) {
                            tvStatus.setText(healthType.getExpired());
                            tvStatus.setBackground(getResources().getDrawable(R.drawable.flag_red_bg));
                        } else if (data.getExamineStatus() != null && data.getExamineStatus().equals(0)) {
                            tvStatus.setText(healthType.getNoPass());
                            tvStatus.setBackground(getResources().getDrawable(R.drawable.flag_red_bg));
                        } else if (data.getCheckCode() != null && data.getCheckCode().equals("-6011")) {
                            tvStatus.setText(healthType.getAboutExpire());
                            tvStatus.setBackground(getResources().getDrawable(R.drawable.flag_red_bg));
                        }else if (data.getCheckCode() != null && data.getCheckCode().equals("-6012")) {
                            tvStatus.setText(healthType.getNoUnload());
                            tvStatus.setBackground(getResources().getDrawable(R.drawable.flag_red_bg));
                        } else if (data.getExamineStatus() != null && data.getExamineStatus().equals(1)) {
                            tvStatus.setText(healthType.getPass());
                            tvStatus.setBackground(getResources().getDrawable(R.drawable.flag_green_bg));
                        }
                    }catch (Exception e) {
                        LogOut.showToast(getApplicationContext(), R.string.network_bad_error);
                    }
                }

                @Override
                public void errorCallBack(JSONObject object) {
                    super.errorCallBack(object);
                }
            });
        }
    }

    /**
     * Shows a server image in both the thumbnail and the full-screen PhotoView, with the default
     * certificate drawable while loading or on failure. Disk and memory caching are off, so every
     * call fetches the URL again. It also enables thumbnail taps, shows the zoom icon and hides
     * the upload prompt until resubmit shows it again.
     */
    public void loadBitmap(String imgPath) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.img_default_certificate)
                .error(R.drawable.img_default_certificate)
                .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                .fitCenter();
        // Clearing cancels any request still pending on ivCertificate before the new load starts.
        Glide.with(getApplicationContext()).clear(ivCertificate);
        Glide.with(getApplicationContext()).load(imgPath).apply(options).into(ivCertificate);
        Glide.with(getApplicationContext()).load(imgPath).apply(options).into(photoView);
        ivCertificate.setEnabled(true);
        ivZoom.setVisibility(View.VISIBLE);
        uploading.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the full-screen viewer; only when the viewer is already hidden does it
        // leave the activity.
        if (photoView != null && photoView.getVisibility() == View.VISIBLE) {
            photoView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    private void initListener() {
        uploading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always goes through the camera screen; the gallery is reached only from that
                // screen's result code 21 in onActivityResult.
                takePhoto(PHOTO_FROM_GALLERY);
            }
        });
        itemSelectedDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today when no date has been chosen yet; otherwise ShowDialog
                // is called without a calendar.
                if (TextUtils.isEmpty(selectedTimeStr)) {
                    myTimePickerView.ShowDialog(Calendar.getInstance());
                } else {
                    myTimePickerView.ShowDialog();
                }
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String healthNum = edtHealthNum.getText().toString().trim();
                // Repeats the enable rule in the order image, date, number and toasts the first
                // one missing. The number is trimmed, so input made only of spaces is rejected
                // here even if onTextChanged enabled the button.
                if (TextUtils.isEmpty(certificatePath)) {
                    LogOut.showToast(getApplicationContext(), "请选择图片");
                    return;
                }

                if (TextUtils.isEmpty(selectedTimeStr)) {
                    LogOut.showToast(getApplicationContext(), "请选择到期时间");
                    return;
                }
                if (TextUtils.isEmpty(healthNum)) {
                    LogOut.showToast(getApplicationContext(), R.string.full_health_num);
                    return;
                }

                uploadCertificate();
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        myTimePickerView.setSelectedListener(new MyTimePickerView.SelectedListener() {
            @Override
            public void onSelected(Date date) {
                selectedTimeStr = simpleDateFormat.format(date);
                selectedTime.setText(selectedTimeStr);
                // Each of the three inputs recomputes the enable state from the other two; here
                // the date was just set, so only the image path and the trimmed number are
                // checked.
                btnSubmit.setEnabled(!TextUtils.isEmpty(certificatePath) && !TextUtils.isEmpty(edtHealthNum.getText().toString().trim()));
            }
        });

        edtHealthNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the raw text without trimming, so spaces alone count as a number here; the
                // submit click checks again.
                if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(certificatePath) && !TextUtils.isEmpty(selectedTimeStr)) {
                    btnSubmit.setEnabled(true);
                } else {
                    btnSubmit.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoView.setVisibility(View.GONE);
            }
        });
        ivCertificate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoView.setVisibility(View.VISIBLE);
            }
        });
        btnResubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns the read-only view into the edit form: it swaps the buttons, shows the
                // upload prompt as re-upload, and re-enables the number field and the date row.
                // The shown image, number and date stay, but certificatePath and selectedTimeStr
                // stay empty until a new image and date are chosen.
                btnResubmit.setVisibility(View.GONE);
                btnSubmit.setVisibility(View.VISIBLE);

                uploading.setVisibility(View.VISIBLE);
                uploading.setText(R.string.reupload);

                timeArrow.setVisibility(View.VISIBLE);
                edtHealthNum.setEnabled(true);
                reasonBtn.setVisibility(View.GONE);
                // Same picker logic as the first date listener; it has to be attached again
                // because initData set that listener to null.
                itemSelectedDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(selectedTimeStr)) {
                            myTimePickerView.ShowDialog(Calendar.getInstance());
                        } else {
                            myTimePickerView.ShowDialog();
                        }
                    }
                });
            }
        });
        btnSetReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HorsemanHealthCardParam param = new HorsemanHealthCardParam();
                // Reject sends examine status 0 and pass sends 1; updateExamineStatus adds the
                // rider id and an empty reject reason.
                param.setExamineStatus(0);
                updateExamineStatus(param);
            }
        });
        btnSetPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HorsemanHealthCardParam param = new HorsemanHealthCardParam();
                param.setExamineStatus(1);
                updateExamineStatus(param);
            }
        });
    }

    /**
     * Posts the review decision for this rider. Only response status 1 shows the done toast,
     * returns RESULT_OK and closes the screen; any other status leaves it unchanged, and parse
     * failures show network_bad_error.
     */
    private void updateExamineStatus(HorsemanHealthCardParam param) {
        param.setHorsemanId(horsemanId);
        param.setRejectReason("");

        HttpUtil.post(this, HttpURL.HORSEMAN_HEALTH_CARD_EXAMINECARD, JsonUitls.parameters(this, param), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject object) {
                try{
                    Gson gson = new Gson();
                    HorsemanHealthCardBean bean = gson.fromJson(object.toString(), HorsemanHealthCardBean.class);
                    if (bean.status == 1) {
                        LogOut.showToast(getApplicationContext(), R.string.network_finish);
                        setResult(RESULT_OK);
                        finish();
                    }
                }catch (Exception e) {
                    LogOut.showToast(getApplicationContext(), R.string.network_bad_error);
                }
            }

            @Override
            public void errorCallBack(JSONObject object) {
                super.errorCallBack(object);
            }
        });
    }

    private void uploadCertificate() {
        // The dialog shown here is closed in the nested callbacks, on upload error, or by
        // onDestroy after the id-0 branch finishes.
        loadingProgressDialog.show();
        HttpUtil.uploadFile(new File(certificatePath), ServiceCofig.UPLOAD_URL, new ResultCallback() {
            @Override
            public void successCallBack(JSONObject object) {
                LogOut.showLog("HorsemanHealthCertificateActivity", "成功：" + object.toString());

                // The upload response's data field is used as the image URL stored with the
                // certificate.
                UploadCertificateResp certificateResp = new Gson().fromJson(object.toString(), UploadCertificateResp.class);
                String url = certificateResp.getData();
                // The expiry is sent as the selected day at midnight, in "yyyy-MM-dd 00:00:00"
                // form.
                String endTime = selectedTimeStr + " 00:00:00";
                String number = edtHealthNum.getText().toString().trim();

                // 没有horsemanId
                if (horsemanId == 0) {
                    // In the add flow the values go back as fileUrl, endTime and number extras;
                    // setResult delivers the intent to whichever activity started this one, so the
                    // target class given here does not choose the receiver.
                    Intent intent = new Intent(HorsemanHealthCertificateActivity.this, AddHorsemanActivity.class);
                    intent.putExtra("fileUrl", url);
                    intent.putExtra("endTime", endTime);
                    intent.putExtra("number", number);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    UploadCertificateReq req = new UploadCertificateReq();
                    req.setExpiredTime(endTime);
                    req.setHorsemanId(horsemanId);
                    req.setCardImageURL(url);
                    req.setHealthCardNumber(number);
                    HttpUtil.post(HorsemanHealthCertificateActivity.this, HttpURL.UPLOAD_HEALTH_CERTIFICATE, JsonUitls.parameters(HorsemanHealthCertificateActivity.this, req), new ResultCallback() {
                        @Override
                        public void successCallBack(JSONObject object) {
                            LogOut.showToast(getApplication(), R.string.network_finish);
                            closeLoading();

                            // When the rider is the logged-in user, the cached health card error
                            // code is set to "-6014".
                            if (horsemanId == AccountInfoManager.gethId()) {
                                AccountInfoManager.setHealthCardErrorCode("-6014");
                            }
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void errorCallBack(JSONObject object) {
                            super.errorCallBack(object);
                            closeLoading();
                        }
                    });
                }
            }

            @Override
            public void errorCallBack(JSONObject object) {
                super.errorCallBack(object);
                LogOut.showLog("HorsemanHealthCertificateActivity", "失败：" + object.toString());
                closeLoading();
            }
        });
    }

    private void takePhoto(int galleryOrCamera) {
        // Without camera permission it only requests it, with code 18, and returns; the camera
        // screen opens on a later tap once permission is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 18);
        } else {
            CameraActivity.openCertificateCamera(this, galleryOrCamera);
        }
    }

    private void initView() {
        ivZoom = findViewById(R.id.iv_zoom);
        photoView = findViewById(R.id.photo_view);
        btnSubmit = (TextView) findViewById(R.id.btn_submit);
        edtHealthNum = (EditText) findViewById(R.id.edt_health_num);
        itemSelectedDate = (LinearLayout) findViewById(R.id.item_selected_date);
        selectedTime = (TextView) findViewById(R.id.selected_time);
        uploading = (TextView) findViewById(R.id.uploading);
        btnBack = findViewById(R.id.btn_back);
        ivCertificate = findViewById(R.id.iv_certificate);

        // Submit starts disabled and is enabled only once an image, a date and a number are all
        // present.
        btnSubmit.setEnabled(false);

        // The picker's range runs from the current time to endDateCalendar.
        Calendar endDateCalendar = Calendar.getInstance();
        endDateCalendar.set(2030, Calendar.DECEMBER, 31, 0, 0);
        myTimePickerView = new MyTimePickerView(this, Calendar.getInstance(), endDateCalendar);
        loadingProgressDialog = LoadingProgressDialog.createDialog(this, false);

        // Thumbnail taps are ignored and the zoom icon is hidden until an image is loaded or
        // picked.
        ivCertificate.setEnabled(false);
        ivZoom.setVisibility(View.GONE);
        rejectReasonValue = findViewById(R.id.reject_reason);
        reasonBtn = findViewById(R.id.reason_btn);
        timeArrow = findViewById(R.id.time_arrow);
        btnResubmit = findViewById(R.id.btn_resubmit);
        btnCheckLayout = findViewById(R.id.btn_check_layout);
        btnSetReject = findViewById(R.id.btn_set_reject);
        btnSetPass = findViewById(R.id.btn_set_pass);
        tvStatus = findViewById(R.id.tv_status);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Before handling any result, the saved app language is applied again if the activity's
        // locale no longer matches it.
        LanguageUtils.init(getApplicationContext());
        if (!LanguageUtils.isSameWithSetting(this)) {
            LanguageUtils.changeAppLanguage(this, LanguageUtils.getAppLocale(this));
        }

        // The camera screen's photo result is a file path, which is decoded twice, once for the
        // thumbnail and once for the full-screen view. An empty path leaves everything unchanged.
        if (requestCode == CameraActivity.REQUEST_CODE && resultCode == CameraActivity.RESULT_PHOTO) {
            certificatePath = CameraActivity.getResult(data);
            if (!TextUtils.isEmpty(certificatePath)) {
                ivCertificate.setImageBitmap(BitmapFactory.decodeFile(certificatePath));
                photoView.setImageBitmap(BitmapFactory.decodeFile(certificatePath));
                ivCertificate.setEnabled(true);
                ivZoom.setVisibility(View.VISIBLE);
                uploading.setText(R.string.reupload);
                btnSubmit.setEnabled(!TextUtils.isEmpty(selectedTimeStr) && !TextUtils.isEmpty(edtHealthNum.getText().toString().trim()));
            }
        } else if (requestCode == CameraActivity.REQUEST_CODE && resultCode == CameraActivity.RESULT_ALBUM) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, PHOTO_FROM_GALLERY);
        } else if (requestCode == PHOTO_FROM_GALLERY && resultCode == RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            if (selectedImage != null) {
                try {
                    Bitmap bm = BitmapUtils.getBitmapFormUri(this, selectedImage);
                    certificatePath = null;
                    ivCertificate.setImageBitmap(bm);
                    photoView.setImageBitmap(bm);
                    ivCertificate.setEnabled(true);
                    ivZoom.setVisibility(View.VISIBLE);
                    uploading.setText(R.string.reupload);
                    // Only the date and the number are checked here; certificatePath is not part
                    // of this check.
                    btnSubmit.setEnabled(!TextUtils.isEmpty(selectedTimeStr) && !TextUtils.isEmpty(edtHealthNum.getText().toString().trim()));
                    saveLocalPhoto(bm);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * On a new thread, writes the bitmap as a JPEG at quality 50 to the fixed name
     * localCertificate.jpg in the external cache dir, overwriting the previous pick, then points
     * certificatePath at it. On a write error the path keeps its old value.
     */
    private void saveLocalPhoto(final Bitmap bitmap) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(getExternalCacheDir(), "localCertificate.jpg");
                    try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
                    }
                    certificatePath = file.getPath();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog if it is still showing when the screen closes, as after the id-0
        // upload branch.
        closeLoading();
    }

    private void closeLoading() {
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 点击空白处隐藏键盘
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // A touch-down outside the focused EditText hides the keyboard and drops focus.
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v);
                v.clearFocus();
            }
        }
        // The event is always passed on, so the tap still reaches the view under it after the
        // keyboard is hidden.
        return super.dispatchTouchEvent(ev);
    }

    private void hideSoftInput(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Returns true only when v is an EditText and the touch lies outside its bounds in window
     * coordinates; the strict comparisons count the border as outside. Example: a field at left
     * 40, top 300, 600 wide and 100 high spans x 40 to 640 and y 300 to 400, so a touch at (50,
     * 450) returns true. A null or non-EditText view returns false.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        boolean isOutEvent = false;
        if ((v != null) && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            isOutEvent = !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return isOutEvent;
    }
}
