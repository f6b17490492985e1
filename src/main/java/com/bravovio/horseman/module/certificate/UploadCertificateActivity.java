/*
 * Collects a health-certificate image, an expiry date and a certificate number, then submits them
 * in two network calls. The image comes either from CameraActivity as a file path or from the
 * system picker as a bitmap that is re-encoded to a cache file, and both routes end by setting
 * certificatePath. The submit button starts disabled, and each input change re-checks whether an
 * image, a date and a number are all present. Submitting uploads the file first, then posts the
 * returned image URL with the date, the number and AccountInfoManager.gethId(), and closes with
 * RESULT_OK on success.
 */
package com.bravovio.horseman.module.certificate;

import android.Manifest;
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

import com.bravovio.horseman.R;
import com.bravovio.horseman.ServiceCofig;
import com.bravovio.horseman.base.BaseActivity;
import com.bravovio.horseman.bean.UploadCertificateResp;
import com.bravovio.horseman.bean.request.UploadCertificateReq;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.dialog.MyTimePickerView;
import com.bravovio.horseman.general.AccountInfoManager;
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
import java.util.Locale;

import org.json.JSONObject;

public class UploadCertificateActivity extends BaseActivity {
    /**
     * Request code used for two things: it is passed to takePhoto and through to CameraActivity,
     * and it tags the system picker intent that onActivityResult matches for gallery results.
     */
    private static final int PHOTO_FROM_GALLERY = 1;
    private ImageView ivCertificate, btnBack, ivZoom;
    private TextView uploading, btnSubmit, selectedTime;
    private EditText edtHealthNum;
    private LinearLayout itemSelectedDate;
    private LoadingProgressDialog loadingProgressDialog;
    private MyTimePickerView myTimePickerView;
    /**
     * Date-only pattern, so a chosen date becomes text like "yyyy-MM-dd". uploadCertificate later
     * appends a midnight time to it.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Stays null until the picker reports a date. While it is empty, the picker opens at the
     * current Calendar, and the submit check refuses the form.
     */
    private String selectedTimeStr;
    /**
     * Written on the UI thread by the camera result and on a worker thread by saveLocalPhoto. It
     * is volatile so the worker's final write is visible to the click and text-change checks on
     * the UI thread.
     */
    private volatile String certificatePath;
    /**
     * Full-screen zoom view over the form. While it is visible, Back and a tap on it hide it
     * instead of leaving the screen.
     */
    private PhotoView photoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_upload_certificate);
        // initView has to come first: it creates myTimePickerView and looks up every view that
        // initListener attaches listeners to.
        initView();
        initListener();
    }

    @Override
    public void onBackPressed() {
        // With the zoomed image open, the first Back press only closes it, and a second press
        // finishes the activity.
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
                takePhoto(PHOTO_FROM_GALLERY);
            }
        });

        itemSelectedDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(selectedTimeStr)) {
                    // A fresh Calendar starts the picker at now. Once a date has been chosen, the
                    // no-argument ShowDialog is called instead.
                    myTimePickerView.ShowDialog(Calendar.getInstance());
                } else {
                    myTimePickerView.ShowDialog();
                }

            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String num = edtHealthNum.getText().toString().trim();
                // The checks run in a fixed order, and only the first missing input is reported as
                // a toast. All three must pass before the network upload starts.
                if (TextUtils.isEmpty(certificatePath)) {
                    LogOut.showToast(getApplicationContext(), "请选择图片");
                } else if (TextUtils.isEmpty(selectedTimeStr)) {
                    LogOut.showToast(getApplicationContext(), "请选择到期时间");
                } else if (TextUtils.isEmpty(num)) {
                    LogOut.showToast(getApplicationContext(), R.string.full_health_num);
                } else {
                    uploadCertificate();
                }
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
                // A new date counts toward enabling submit only when an image path and a trimmed,
                // non-empty number already exist.
                btnSubmit.setEnabled(!TextUtils.isEmpty(certificatePath) && !TextUtils.isEmpty(edtHealthNum.getText().toString().trim()));
            }
        });

        edtHealthNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Unlike the other checks, this one tests the raw text without trimming. A number
                // made only of spaces therefore enables the button here, but the click handler
                // still rejects it after trimming.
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

        //点击图片缩小
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photoView.setVisibility(View.GONE);
            }
        });

        //放大查看图片
        ivCertificate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoView.setVisibility(View.VISIBLE);

            }
        });


    }

    // 上传健康证
    private void uploadCertificate() {
        // The dialog is shown here and closed on every callback path below, and again in onDestroy
        // if it is still showing.
        loadingProgressDialog.show();
        HttpUtil.uploadFile(new File(certificatePath), ServiceCofig.UPLOAD_URL, new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                // The upload response's data field holds the stored image URL, which is passed on
                // as cardImageURL in the second request.
                UploadCertificateResp uploadCertificateResp = new Gson().fromJson(response.toString(), UploadCertificateResp.class);
                final UploadCertificateReq req = new UploadCertificateReq();
                // Expiry is sent as the chosen date at midnight, in the form "yyyy-MM-dd
                // 00:00:00".
                req.setExpiredTime(selectedTimeStr + " 00:00:00");
                req.setHorsemanId(AccountInfoManager.gethId());
                req.setCardImageURL(uploadCertificateResp.getData());
                req.setHealthCardNumber(edtHealthNum.getText().toString().trim());

                HttpUtil.post(UploadCertificateActivity.this, HttpURL.UPLOAD_HEALTH_CERTIFICATE, JsonUitls.parameters(UploadCertificateActivity.this, req), new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject response) {
                        LogOut.showToast(getApplication(), R.string.network_finish);
                        // Records the fixed code "-6014" in AccountInfoManager before returning
                        // RESULT_OK to the caller.
                        AccountInfoManager.setHealthCardErrorCode("-6014");
                        closeLoading();
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void errorCallBack(JSONObject response) {
                        super.errorCallBack(response);
                        closeLoading();
                    }
                });
            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                closeLoading();
            }
        });
    }

    private void takePhoto(int requestCode) {
        //检查相机权限是否已授权，PackageManager.PERMISSION_GRANTED表示同意授权
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Without camera permission, this only asks for it under request code 18 and returns.
            // The camera screen is not opened on this tap.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 18);
        } else {
            CameraActivity.openCertificateCamera(this, requestCode);
        }
    }

    private void initView() {
        ivZoom = (ImageView) findViewById(R.id.iv_zoom);
        photoView = (PhotoView) findViewById(R.id.photo_view);
        btnSubmit = (TextView) findViewById(R.id.btn_submit);
        edtHealthNum = (EditText) findViewById(R.id.edt_health_num);
        itemSelectedDate = (LinearLayout) findViewById(R.id.item_selected_date);
        selectedTime = (TextView) findViewById(R.id.selected_time);
        uploading = (TextView) findViewById(R.id.uploading);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        ivCertificate = (ImageView) findViewById(R.id.iv_certificate);

        // Submit starts disabled, and ivCertificate is disabled with the zoom hint hidden. They
        // turn on only after an image arrives in onActivityResult.
        btnSubmit.setEnabled(false);
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // The picker range runs from the moment this screen is built up to 31 December 2030 at
        // 00:00.
        endDate.set(2030, Calendar.DECEMBER, 31, 0, 0);
        myTimePickerView = new MyTimePickerView(this, startDate, endDate);

        // The loading dialog is created once here with false passed to createDialog, and it is
        // reused for every submit.
        loadingProgressDialog = LoadingProgressDialog.createDialog(this, false);

        ivCertificate.setEnabled(false);
        ivZoom.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Before any result is handled, the app locale is re-applied whenever it differs from the
        // saved language setting.
        LanguageUtils.init(getApplicationContext());
        if (!LanguageUtils.isSameWithSetting(this)) {
            Locale newLocale = LanguageUtils.getAppLocale(this);
            LanguageUtils.changeAppLanguage(this, newLocale);
        }


        if (requestCode == CameraActivity.REQUEST_CODE && resultCode == CameraActivity.RESULT_PHOTO) {
            // The camera result carries a file path that is used directly. It is decoded twice:
            // once for the thumbnail and once for the zoom view.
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
            // The album result from the camera screen switches to the system image picker. Its
            // result comes back under PHOTO_FROM_GALLERY.
            final Intent intent = new Intent(); //从相册选择图片
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, PHOTO_FROM_GALLERY);
        } else if (requestCode == PHOTO_FROM_GALLERY && resultCode == RESULT_OK && data != null) {
            final Uri uri = data.getData();
            if (uri != null) {
                try {
                    Bitmap bitmap = BitmapUtils.getBitmapFormUri(this, uri);
                    // Clears the previous path so an older image cannot be submitted while the new
                    // bitmap is still being written.
                    certificatePath = null;
                    ivCertificate.setImageBitmap(bitmap);
                    photoView.setImageBitmap(bitmap);
                    ivCertificate.setEnabled(true);
                    ivZoom.setVisibility(View.VISIBLE);
                    uploading.setText(R.string.reupload);
                    btnSubmit.setEnabled(!TextUtils.isEmpty(selectedTimeStr) && !TextUtils.isEmpty(edtHealthNum.getText().toString().trim()));
                    // The gallery bitmap is re-encoded to a cache file on a background thread.
                    // certificatePath is set only when that write finishes; until then the submit
                    // checks that read it see no path.
                    saveLocalPhoto(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void saveLocalPhoto(final Bitmap bitmap) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A fixed file name in the external cache directory, so each gallery pick
                    // overwrites the previous local copy.
                    File file = new File(getExternalCacheDir(), "localCertificate.jpg");
                    try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
                        // Re-encodes the image as JPEG at quality 50. The stream is closed by
                        // try-with-resources before the path is published.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
                    }
                    // Set only after a successful write. If any IOException occurs,
                    // certificatePath stays null and submit keeps asking for an image.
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
        // Dismisses the dialog if a request is still running when the screen is destroyed.
        closeLoading();
    }

    private void closeLoading() {
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the start of a touch is checked. The event is still passed to super, so the tapped
        // view receives it as normal.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v);
                // Focus is also cleared so the EditText does not keep the cursor after the
                // keyboard is hidden.
                v.clearFocus();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftInput(View v) {

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        if (imm != null) {

            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

        }

    }

    /**
     * @return 是否隐藏
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {

        // Returns false for a null focus or any non-EditText view, so the keyboard is hidden only
        // while a text field has focus.
        if (v != null && (v instanceof EditText)) {

            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Bounds are exclusive. For example, a field at left 40, top 300, size 600 by 100
            // spans x 40 to 640 and y 300 to 400. A tap at (100, 350) returns false, while a tap
            // at (100, 450) or exactly at x 40 returns true.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }

        return false;

    }
}
