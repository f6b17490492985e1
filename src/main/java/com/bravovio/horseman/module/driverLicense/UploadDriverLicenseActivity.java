/*
 * Collects a vehicle certificate image, a category from a server-supplied list, an expiry date and
 * a typed number, then submits them as one VehicleUpdateReq. initData reads the intent extras and
 * fetches the categories. Camera and gallery results set NATPath, and every input change calls
 * isShow to toggle the submit button. On submit, the image file is uploaded first, and the
 * returned URL goes into the request. The request is then either handed back to the caller through
 * setResult or posted to the server directly. NATPath is shared with a background thread that
 * writes gallery images to the cache.
 */
package com.bravovio.horseman.module.driverLicense;

import android.Manifest;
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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bravovio.horseman.R;
import com.bravovio.horseman.ServiceCofig;
import com.bravovio.horseman.base.BaseActivity;
import com.bravovio.horseman.bean.CarTypeBean;
import com.bravovio.horseman.bean.CommonPickerBean;
import com.bravovio.horseman.bean.ResultNewBean;
import com.bravovio.horseman.bean.UploadCertificateResp;
import com.bravovio.horseman.bean.request.VehicleUpdateReq;
import com.bravovio.horseman.dialog.CommonPickerView;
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
import com.google.gson.reflect.TypeToken;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class UploadDriverLicenseActivity extends BaseActivity {

    private String TAG = UploadDriverLicenseActivity.class.getName();

    /**
     * Request code for the system picker, which is launched after the camera screen reports
     * RESULT_ALBUM; onActivityResult checks it together with RESULT_OK.
     */
    private static final int PHOTO_FROM_GALLERY = 1;

    /**
     * Extra keys read in initData: HORSEMAN_ID is an int that defaults to 0, and PERMISSION_EDT
     * and NEED_CALL_BACK are booleans that default to false. UPLOAD_NAT_VACCINE_REQ is the result
     * extra that carries the built request when NEED_CALL_BACK is true.
     */
    public static final String HORSEMAN_ID = "horsemanId";
    public static final String PERMISSION_EDT = "permissionEdt";
    public static final String NEED_CALL_BACK = "needCallBack";
    public static final String UPLOAD_NAT_VACCINE_REQ = "uploadDriverLicenseReq";

    private Context mContext;
    private ImageView btnBack;
    private ImageView mIvNat;
    private TextView mUploading;
    private ImageView mIvZoom;
    private PhotoView mPhotoView;
    private TextView mTvStatus;
    private LinearLayout itemSelectedType;
    private TextView mSelectedType;
    private LinearLayout itemSelectedTime;
    private TextView mSelectedTime;
    private EditText mSelectedValidity;
    private TextView btnSubmit;

    private int horsemanId;
    private boolean hasEdt;
    private boolean needCallBack;
    /**
     * Local path of the image to upload; null or empty means no image, which keeps submit disabled
     * and blocks the upload. A camera result sets it directly. A gallery result clears it, and
     * saveLocalPhoto's thread sets it after the JPEG is written, so volatile makes that write
     * visible to the UI thread.
     */
    private volatile String NATPath;
    private LoadingProgressDialog loadingProgressDialog;
    /**
     * Produces a zero-padded year-month-day string that is both shown in mSelectedTime and sent
     * unchanged as expiredTime.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private CommonPickerView commonPickerView;
    private MyTimePickerView checkTimePickerView;
    private Calendar calendarStart;
    private String checkTimeStr; // 到期日期

    private String mType; // 分类
    private String mCode; // 驾照

    private List<CarTypeBean> catTypeList;
    private List<CommonPickerBean> pickerBeans;
    /**
     * Index into pickerBeans that is passed back to the picker as its initial selection, so
     * reopening it shows the last choice; it stays 0 until something is picked.
     */
    private int carPosition = 0; // 车辆类别选择下标

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_upload_driver_license);
        mContext = this;
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        btnBack = findViewById(R.id.btn_back);
        mIvNat = findViewById(R.id.iv_nat);
        mUploading = findViewById(R.id.uploading);
        mIvZoom = findViewById(R.id.iv_zoom);
        mTvStatus = findViewById(R.id.tv_status);
        itemSelectedType = findViewById(R.id.item_selected_type);
        mSelectedType = findViewById(R.id.selected_type);
        itemSelectedTime = findViewById(R.id.item_selected_time);
        mSelectedTime = findViewById(R.id.selected_time);
        mSelectedValidity = findViewById(R.id.selected_validity);
        btnSubmit = findViewById(R.id.btn_submit);
        mPhotoView = findViewById(R.id.photo_view);
        loadingProgressDialog = LoadingProgressDialog.createDialog(this, false);

        calendarStart = Calendar.getInstance();// 获取calendar
        Calendar end = Calendar.getInstance();

        // 往后延伸50年
        end.set(end.get(Calendar.YEAR) + 50, 0, 0, 0, 0);

        // 创建时间选择器
        checkTimePickerView = new MyTimePickerView(this, calendarStart, end);

        commonPickerView = new CommonPickerView(this);
        // Submit starts disabled and the zoom hint hidden; isShow and the result handlers turn
        // them on once the inputs are present.
        btnSubmit.setEnabled(false);
        mIvZoom.setVisibility(View.GONE);
    }

    private void initEvent() {
        mSelectedValidity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the whole text after every edit, so clearing the field sets mCode to an
                // empty string and isShow disables submit again.
                mCode = mSelectedValidity.getText().toString();
                isShow();
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UploadDriverLicenseActivity.this.finish();
            }
        });

        mUploading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takePhoto(1);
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
                // The full-screen preview opens only once a path exists. While saveLocalPhoto is
                // still writing a gallery image, NATPath is null, so tapping the thumbnail does
                // nothing.
                if (!TextUtils.isEmpty(NATPath)) {
                    mPhotoView.setVisibility(View.VISIBLE);
                }
            }
        });

        itemSelectedType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pickerBeans stays null until getCarType succeeds, so taps before that, or after
                // a failed request, do nothing. The listener is replaced on each open, and it
                // stores both the chosen index and the entry's name as mType.
                if (pickerBeans != null) {
                    commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
                        @Override
                        public void onSelected(CommonPickerBean bean, int position) {
                            carPosition = position;
                            mType = pickerBeans.get(position).name;
                            mSelectedType.setText(mType);
                            isShow();
                        }
                    });
                    commonPickerView.ShowDialog(pickerBeans, carPosition);
                }

            }
        });

        itemSelectedTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty checkTimeStr means no date has been chosen yet, so the dialog starts at
                // the current time instead of its previous state.
                if (TextUtils.isEmpty(checkTimeStr)) {
                    // 第一次初始化,显示当前时间为选择时间
                    checkTimePickerView.ShowDialog(Calendar.getInstance());
                } else {
                    checkTimePickerView.ShowDialog();
                }
            }
        });

        checkTimePickerView.setSelectedListener(new MyTimePickerView.SelectedListener() {
            @Override
            public void onSelected(Date date) {
                checkTimeStr = simpleDateFormat.format(date);
                mSelectedTime.setText(checkTimeStr);
                isShow();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each check stops at the first missing input with a toast, in the order image,
                // type, date, number. These checks matter because the gallery path can enable the
                // button while NATPath is still null.
                if (TextUtils.isEmpty(NATPath)) {
                    LogOut.showToast(mContext, "请上传图片");
                    return;
                }
                if (TextUtils.isEmpty(mType)) {
                    LogOut.showToast(mContext, "请选择车辆类型");
                    return;
                }
                if (TextUtils.isEmpty(checkTimeStr)) {
                    LogOut.showToast(mContext, "请选择到期日期");
                    return;
                }
                if (TextUtils.isEmpty(mCode)) {
                    LogOut.showToast(mContext, "请填写驾照");
                    return;
                }

                uploadNAT();

            }
        });

    }

    /**
     * Submit is enabled only when all four inputs are non-empty. For example, with an image, type
     * and number set but no date, the button stays disabled.
     */
    private void isShow() {
        if (TextUtils.isEmpty(NATPath) || TextUtils.isEmpty(mType) || TextUtils.isEmpty(mCode) || TextUtils.isEmpty(checkTimeStr)) {
            btnSubmit.setEnabled(false);
        } else {
            btnSubmit.setEnabled(true);
        }
    }

    /**
     * Runs in two steps: the file upload here, then uploadNATInfo with the returned URL. The
     * loading dialog stays up across both steps and is closed on either step's error or on the
     * final post's success. In callback mode it is closed by onDestroy after finish.
     */
    private void uploadNAT() {
        loadingProgressDialog.show();
        File file = new File(NATPath);
        HttpUtil.uploadFile(file, ServiceCofig.UPLOAD_CAR_CERTIFICATE, new ResultCallback() {

            @Override
            public void successCallBack(JSONObject data) {
                UploadCertificateResp resp = new Gson().fromJson(data.toString(), UploadCertificateResp.class);
                // The response's data string is used as the certificate URL in the request built
                // next.
                uploadNATInfo(resp.getData());
            }

            @Override
            public void errorCallBack(JSONObject data) {
                super.errorCallBack(data);
                closeLoading();
            }
        });
    }

    private void uploadNATInfo(String certificateUrl) {
        // 如果不需要回调设置参数
        VehicleUpdateReq req = new VehicleUpdateReq();
        // horsemanId is set only when posting directly; in callback mode the caller receives the
        // request without it. When no id extra was given, horsemanId is 0 and the logged-in
        // account's id is used instead.
        if (!needCallBack) {
            int gotId = horsemanId;
            if (horsemanId == 0) {
                gotId = AccountInfoManager.gethId();
            }
            req.setHorsemanId(gotId);
        }

        req.setCertificateType(3);
        req.setCertificateUrl(certificateUrl); // 图片url
        req.setCarType(mType); // 车辆类型
        req.setNumber(mCode); // 驾照
        req.setExpiredTime(checkTimeStr); // 到期日期

        if (needCallBack) {
            // 把请求参数回传给调用页面
            Intent intent = new Intent();
            // putExtra with a request object compiles only if VehicleUpdateReq is Serializable or
            // Parcelable.
            intent.putExtra(UploadDriverLicenseActivity.UPLOAD_NAT_VACCINE_REQ, req);
            setResult(RESULT_OK, intent);
            finish();
        } else {

            // In direct mode the request is posted here. On success the activity shows a toast,
            // closes the dialog and finishes with RESULT_OK and no data intent.
            HttpUtil.post(mContext, HttpURL.VEHICLE_UPDATE, JsonUitls.parameters(mContext, req),
                    new ResultCallback() {
                        @Override
                        public void successCallBack(JSONObject data) {
                            LogOut.showToast(getApplication(), R.string.network_finish);
                            closeLoading();
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void errorCallBack(JSONObject data) {
                            super.errorCallBack(data);
                            closeLoading();
                        }
                    });
        }
    }


    private void initData() {
        Intent intent = getIntent();
        // The screen is editable when the given id equals the logged-in account's id; otherwise
        // the PERMISSION_EDT extra decides.
        horsemanId = intent.getIntExtra(HORSEMAN_ID, 0);
        if (horsemanId == AccountInfoManager.gethId()) {
            hasEdt = true;
        } else {
            hasEdt = intent.getBooleanExtra(PERMISSION_EDT, false);
        }
        needCallBack = intent.getBooleanExtra(NEED_CALL_BACK, false);
        // 需要回调或有编辑权限时才显示保存按钮
        if (needCallBack || hasEdt) {
            btnSubmit.setVisibility(View.VISIBLE);
        } else {
            btnSubmit.setVisibility(View.GONE);
        }

        getCarType();
    }

    /**
     * 获取车辆类型
     */
    private void getCarType() {
        // The dialog is shown while categories load, and both callbacks close it.
        loadingProgressDialog.show();
        HttpUtil.post(mContext, HttpURL.GET_CAR_TYPE, JsonUitls.parameters(mContext, null),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject data) {
                        LogOut.showLog(TAG, "类型:" + data.toString());
                        closeLoading();
                        // A TypeToken is needed because the list's element type is erased at
                        // runtime. ResultNewBean is used raw, so getData is cast to the list type
                        // unchecked.
                        ResultNewBean result = new Gson().fromJson(data.toString(), new TypeToken<ResultNewBean<List<CarTypeBean>>>() {
                        }.getType());
                        catTypeList = (List<CarTypeBean>) result.getData();
                        pickerBeans = new ArrayList<>();
                        // Each category becomes one picker entry built from its category name and
                        // type value; that name is what later becomes mType.
                        for (int i = 0; i < catTypeList.size(); i++) {
                            pickerBeans.add(new CommonPickerBean(catTypeList.get(i).getCarCategory(), catTypeList.get(i).getTypeValue()));
                        }
                    }

                    @Override
                    public void errorCallBack(JSONObject data) {
                        closeLoading();
                        super.errorCallBack(data);
                    }
                });
    }

    private void takePhoto(int type) {
        // Without camera permission, this only requests it with code 18 and returns, so the camera
        // opens only on a later call once permission is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 18);
            return;
        }

        CameraActivity.openCertificateCamera(this, type);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // The app language is re-checked and re-applied for every result, before any branch below
        // runs.
        LanguageUtils.init(getApplicationContext());
        if (!LanguageUtils.isSameWithSetting(this)) {
            LanguageUtils.changeAppLanguage(this, LanguageUtils.getAppLocale(this));
        }

        // 相机拍照返回
        if (requestCode == CameraActivity.REQUEST_CODE && resultCode == CameraActivity.RESULT_PHOTO) {

            // In the camera branch the returned file is decoded twice, once for the thumbnail and
            // once for the full-screen view, and then isShow re-evaluates submit.
            NATPath = CameraActivity.getResult(intent);
            if (!TextUtils.isEmpty(NATPath)) {
                mIvNat.setImageBitmap(BitmapFactory.decodeFile(NATPath));
                mPhotoView.setImageBitmap(BitmapFactory.decodeFile(NATPath));
                mIvNat.setEnabled(true);
                mIvZoom.setVisibility(View.VISIBLE);
                mUploading.setText(R.string.reupload);
                isShow();
            }
            return;
        }

        // 相机页选择从相册获取
        if (requestCode == CameraActivity.REQUEST_CODE && resultCode == CameraActivity.RESULT_ALBUM) {
            Intent choosePictureIntent = new Intent();
            choosePictureIntent.setType("image/*");
            choosePictureIntent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(choosePictureIntent, PHOTO_FROM_GALLERY);
            return;
        }

        if (requestCode == PHOTO_FROM_GALLERY && resultCode == RESULT_OK) {
            if (intent != null) {
                Uri uri = intent.getData();
                if (uri != null) {
                    try {
                        Bitmap bitmap = BitmapUtils.getBitmapFormUri(this, uri);
                        // The path is cleared so an earlier photo cannot be uploaded in place of
                        // this one, and saveLocalPhoto sets it again. If getBitmapFormUri throws,
                        // this line is never reached and the previous image and path stay as they
                        // were.
                        NATPath = null;
                        mIvNat.setImageBitmap(bitmap);
                        mPhotoView.setImageBitmap(bitmap);
                        mIvNat.setEnabled(true);
                        mIvZoom.setVisibility(View.VISIBLE);
                        mUploading.setText(R.string.reupload);
                        // Enables submit from type and number alone. A tap before the background
                        // save finishes hits the empty-image toast, and a missing date is caught
                        // by the submit checks.
                        btnSubmit.setEnabled(!TextUtils.isEmpty(mType) && !TextUtils.isEmpty(mCode));
                        saveLocalPhoto(bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void saveLocalPhoto(Bitmap bitmap) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A fixed file name in the external cache, so each gallery pick overwrites the
                    // previous file.
                    File pictureFile = new File(getExternalCacheDir(), "localVehicle.jpg");
                    try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(pictureFile))) {
                        // The image is written as a JPEG at quality 50. try-with-resources closes
                        // the stream before NATPath is published, so a reader of the path sees a
                        // complete file.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
                    }

                    // 保存完成后记录本地图片路径
                    NATPath = pictureFile.getPath();
                } catch (FileNotFoundException e) {
                    // On a write failure NATPath stays null, so the thumbnail shows the image but
                    // submit reports that no image was uploaded.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open full-screen preview; only a second back leaves the screen.
        if (mPhotoView != null && mPhotoView.getVisibility() == View.VISIBLE) {
            mPhotoView.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing, as happens in callback mode where finish runs
        // while the upload dialog is up.
        closeLoading();
    }

    private void closeLoading() {
        // The guard turns repeated calls, or calls before the dialog exists or while it is hidden,
        // into no-ops.
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
    }
}
