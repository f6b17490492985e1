/*
 * Lets a user attach a nucleic acid test image, pick a test date and an expiry date, and submit
 * them as one record. An image comes either from CameraActivity or from the system image chooser;
 * a chooser image is first saved to a cache file so both sources end with a file path in NATPath.
 * On submit, uploadNAT sends that file, if there is one, and hands the returned URL to
 * uploadNATInfo, which builds an UploadNATVaccineReq. Depending on the needCallBack extra, that
 * request is either posted to the server here or returned to the calling activity as result data.
 */
package com.bravovio.horseman.module.nat;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bravovio.horseman.R;
import com.bravovio.horseman.ServiceCofig;
import com.bravovio.horseman.base.BaseActivity;
import com.bravovio.horseman.bean.UploadCertificateResp;
import com.bravovio.horseman.bean.request.UploadNATVaccineReq;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.dialog.MyTimePickerView;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.module.certificate.CameraActivity;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class UploadNATActivity extends BaseActivity {
    /**
     * Intent extra keys read in initData; UPLOAD_NAT_VACCINE_REQ is the key under which the built
     * request is returned to the caller.
     */
    public static final String HORSEMAN_ID = "horsemanId";
    public static final String PERMISSION_EDT = "permissionEdt";
    public static final String NEED_CALL_BACK = "needCallBack";
    public static final String UPLOAD_NAT_VACCINE_REQ = "uploadNATReq";
    /**
     * Request code for the image chooser; the same value is also passed to CameraActivity in
     * takePhoto.
     */
    private static final int PHOTO_FROM_GALLERY = 1;

    private ImageView mBtnBack, mIvNat, mIvZoom;
    private TextView mTvStatus, mSelectedTime, mSelectedValidity, mBtnSubmit, mUploading;
    private LinearLayout mItemSelectedDate, mItemValidity;
    /**
     * The one format is used both to write picker dates into the strings and to parse them back on
     * submit, so both sides stay "yyyy-MM-dd".
     */
    private SimpleDateFormat simpleDateFormat;
    /**
     * checkTimeStr and validityTimeStr stay null until a picker reports a date; NATPath stays null
     * until an image has been taken or saved.
     */
    private String checkTimeStr, validityTimeStr, NATPath;
    private PhotoView mPhotoView;
    private MyTimePickerView checkTimePickerView, validityTimePickerView;
    private LoadingProgressDialog loadingProgressDialog;
    /**
     * Stays 0 when the caller passes no horsemanId extra.
     */
    private int horsemanId;
    private boolean needCallBack, hasEdt;

    public UploadNATActivity() {
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_upload_nat);
        // initView must run first, because initData and initListener use the views and pickers it
        // creates.
        initView();
        initData();
        initListener();
    }

    private void initData() {
        Intent intent = getIntent();
        horsemanId = intent.getIntExtra(HORSEMAN_ID, 0);
        // Editing is always allowed when the id matches the logged-in account; for any other id it
        // depends on the PERMISSION_EDT extra, default false.
        hasEdt =  horsemanId == AccountInfoManager.gethId() ? true : intent.getBooleanExtra(PERMISSION_EDT, false);
        needCallBack = intent.getBooleanExtra(NEED_CALL_BACK, false);
        // Submit is hidden unless the caller wants the request back or editing is allowed.
        boolean enable = (needCallBack || hasEdt);
        mBtnSubmit.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the full-screen image preview and only leaves the screen when no
        // preview is showing.
        if (mPhotoView != null && mPhotoView.getVisibility() == View.VISIBLE) {
            mPhotoView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    private void initListener() {
        mUploading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takePhoto(PHOTO_FROM_GALLERY);
            }
        });

        mItemSelectedDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When no date has been picked yet, the dialog is opened at the current time.
                if (TextUtils.isEmpty(checkTimeStr)) {
                    checkTimePickerView.ShowDialog(Calendar.getInstance());
                } else {
                    checkTimePickerView.ShowDialog();
                }
            }
        });
        mItemValidity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(validityTimeStr)) {
                    validityTimePickerView.ShowDialog(Calendar.getInstance());
                } else {
                    validityTimePickerView.ShowDialog();
                }
            }
        });
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both missing-date cases show the same toast.
                if (TextUtils.isEmpty(checkTimeStr)) {
                    LogOut.showToast(getApplicationContext(), "请选择核酸检测日期及过期日期");
                } else if (TextUtils.isEmpty(validityTimeStr)) {
                    LogOut.showToast(getApplicationContext(), "请选择核酸检测日期及过期日期");
                } else {
                    try {
                        // Both strings are parsed back to compare them as days; equal dates are
                        // accepted and only a test date after the expiry date is rejected. If
                        // parsing fails, the stack trace is printed and nothing is sent.
                        Date startDate = simpleDateFormat.parse(checkTimeStr);
                        Date endDate = simpleDateFormat.parse(validityTimeStr);
                        if (startDate.compareTo(endDate) > 0) {
                            LogOut.showToast(getApplicationContext(), "核酸过期时间不能小于检测时间");
                        } else {
                            uploadNAT();
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        checkTimePickerView.setSelectedListener(new MyTimePickerView.SelectedListener() {
            @Override
            public void onSelected(Date date) {
                // Each picker updates its own string and label, then re-checks whether all three
                // inputs are present.
                checkTimeStr = simpleDateFormat.format(date);
                mSelectedTime.setText(checkTimeStr);
                mBtnSubmit.setEnabled(isBtnSubmitEnabled());
            }
        });
        validityTimePickerView.setSelectedListener(new MyTimePickerView.SelectedListener() {
            @Override
            public void onSelected(Date date) {
                validityTimeStr = simpleDateFormat.format(date);
                mSelectedValidity.setText(validityTimeStr);
                mBtnSubmit.setEnabled(isBtnSubmitEnabled());
            }
        });
        mPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhotoView.setVisibility(View.GONE);
            }
        });
        // Tapping the thumbnail opens the zoomable preview; the thumbnail is only enabled once an
        // image has been loaded.
        mIvNat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhotoView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void uploadNAT() {
        // The dialog is closed by the error callbacks, by the post success callback, or by
        // onDestroy after finish.
        loadingProgressDialog.show();
        // With no image, no file upload happens and the record is built with an empty card URL.
        if (TextUtils.isEmpty(NATPath)) {
            uploadNATInfo("");
        } else {
            HttpUtil.uploadFile(new File(NATPath), ServiceCofig.UPLOAD_NAT_URL, new ResultCallback() {
                @Override
                public void successCallBack(JSONObject jsonObject) {
                    Gson gson = new Gson();
                    // The response is mapped to UploadCertificateResp, and its data field is
                    // passed on as the card URL.
                    UploadCertificateResp uploadCertificateResp = gson.fromJson(jsonObject.toString(), UploadCertificateResp.class);
                    uploadNATInfo(uploadCertificateResp.getData());
                }

                @Override
                public void errorCallBack(JSONObject jsonObject) {
                    // On failure the dialog is dismissed and the screen stays open, so the user
                    // can submit again.
                    super.errorCallBack(jsonObject);
                    closeLoading();
                }
            });
        }
    }

    private void uploadNATInfo(String cardUrl) {
        UploadNATVaccineReq req = new UploadNATVaccineReq();
        // The id is only set when the request is posted from here. An id of 0 falls back to the
        // logged-in account.
        if (!needCallBack) {
            req.setHorsemanId(horsemanId == 0 ? AccountInfoManager.gethId() : horsemanId);
        }
        req.setCardType(0);
        req.setCardUrl(cardUrl);
        // Dates are sent with a midnight time, so a picked day becomes "yyyy-MM-dd 00:00:00".
        req.setCreateTime(checkTimeStr + " 00:00:00");
        req.setExpiredTime(validityTimeStr + " 00:00:00");
        // In callback mode the request is returned in the result Intent and the screen closes
        // without any network call; the loading dialog is then closed by onDestroy.
        if (needCallBack) {
            Intent intent = new Intent();
            intent.putExtra(UPLOAD_NAT_VACCINE_REQ, req);
            setResult(RESULT_OK, intent);
            finish();
            return;
        }

        // On success a toast is shown, RESULT_OK is set with no data, and the screen closes.
        HttpUtil.post(this, HttpURL.UPLOAD_NAT_OR_VACCINE_INFO, JsonUitls.parameters(this, req), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                LogOut.showToast(getApplication(), R.string.network_finish);
                closeLoading();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                super.errorCallBack(jsonObject);
                closeLoading();
            }
        });
    }

    private void takePhoto(int number) {
        // Without camera permission this tap only asks for it and returns; the camera opens on a
        // later tap once permission is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            //申请权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 18);
            return;
        }
        CameraActivity.openCertificateCamera(this, number);
    }

    private void initView() {
        mBtnBack = findViewById(R.id.btn_back);
        mIvNat = findViewById(R.id.iv_nat);
        mUploading = findViewById(R.id.uploading);
        mIvZoom = findViewById(R.id.iv_zoom);
        mTvStatus = findViewById(R.id.tv_status);
        mSelectedTime = findViewById(R.id.selected_time);
        mItemSelectedDate = findViewById(R.id.item_selected_date);
        mSelectedValidity = findViewById(R.id.selected_validity);
        mItemValidity = findViewById(R.id.item_validity);
        mBtnSubmit = findViewById(R.id.btn_submit);
        mPhotoView = findViewById(R.id.photo_view);
        // Submit stays disabled until isBtnSubmitEnabled finds all three inputs present.
        mBtnSubmit.setEnabled(false);
        // The expiry picker only offers dates from today up to this cap; the test-date picker uses
        // the constructor without a range.
        Calendar maxDate = Calendar.getInstance();
        maxDate.set(2030, Calendar.DECEMBER, 31, 0, 0);
        checkTimePickerView = new MyTimePickerView(this);
        validityTimePickerView = new MyTimePickerView(this, Calendar.getInstance(), maxDate);
        loadingProgressDialog = LoadingProgressDialog.createDialog(this, false);

        // The thumbnail is not clickable and the zoom icon is hidden until an image has been
        // chosen.
        mIvNat.setEnabled(false);
        mIvZoom.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The stored app language is re-applied when this screen regains focus after another
        // activity returns.
        LanguageUtils.init(getApplicationContext());
        if (!LanguageUtils.isSameWithSetting(this)) {
            LanguageUtils.changeAppLanguage(this, LanguageUtils.getAppLocale(this));
        }
        // The camera result gives a file path, which is decoded twice: once for the thumbnail and
        // once for the full-screen preview.
        if (requestCode == CameraActivity.REQUEST_CODE && resultCode == CameraActivity.RESULT_PHOTO) {//拍照

            NATPath = CameraActivity.getResult(data);
            if (!TextUtils.isEmpty(NATPath)) {
                mIvNat.setImageBitmap(BitmapFactory.decodeFile(NATPath));
                mPhotoView.setImageBitmap(BitmapFactory.decodeFile(NATPath));
                mIvNat.setEnabled(true);
                mIvZoom.setVisibility(View.VISIBLE);
                mUploading.setText(R.string.reupload);
                mBtnSubmit.setEnabled(isBtnSubmitEnabled());
            }
        } else if (requestCode == CameraActivity.REQUEST_CODE && resultCode == CameraActivity.RESULT_ALBUM) {//从相册选择
            // This result opens the system chooser for any image type; its answer returns under
            // PHOTO_FROM_GALLERY.
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, PHOTO_FROM_GALLERY);
        } else if (requestCode == PHOTO_FROM_GALLERY && resultCode == RESULT_OK) { //相册
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    try {
                        Bitmap bitmap = BitmapUtils.getBitmapFormUri(this, uri);
                        mIvNat.setImageBitmap(bitmap);
                        mPhotoView.setImageBitmap(bitmap);
                        mIvNat.setEnabled(true);
                        mIvZoom.setVisibility(View.VISIBLE);
                        mUploading.setText(R.string.reupload);
                        mBtnSubmit.setEnabled(isBtnSubmitEnabled());
                        // A chooser gives a content Uri rather than a file, so the bitmap is
                        // written to a file for uploadNAT. NATPath is set on a worker thread after
                        // the write, which then checks the button again.
                        saveLocalPhoto(bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void saveLocalPhoto(final Bitmap bitmap) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A fixed name in the external cache directory, so each new pick overwrites
                    // the previous file. JPEG quality 50 keeps the upload small.
                    File file = new File(getExternalCacheDir(), "localNAT.jpg");
                    try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
                    }
                    // NATPath changes only after a successful write; if an exception is thrown,
                    // the earlier path is kept.
                    NATPath = file.getPath();
                    //路径保存后刷新提交按钮状态
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mBtnSubmit.setEnabled(isBtnSubmitEnabled());
                        }
                    });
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
        // Dismisses a loading dialog that is still showing, as in the callback path, where finish
        // runs without closing it.
        closeLoading();
    }

    private void closeLoading() {
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
    }

    private boolean isBtnSubmitEnabled() {
        // True only when both date strings and the image path are all non-empty; null and "" count
        // as missing.
        return !(TextUtils.isEmpty(checkTimeStr) || TextUtils.isEmpty(validityTimeStr) || TextUtils.isEmpty(NATPath));
    }
}
