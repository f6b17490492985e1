/*
 * Collects a vehicle certificate photo, a vehicle type and a number, then submits them. initData
 * reads the launch extras and fetches the vehicle types that fill the picker. A photo comes from
 * the certificate camera, or from the gallery after the camera reports its album choice, and its
 * file path ends up in NATPath. isShow enables submit only when the path, type and number are all
 * non-empty. Submitting first uploads the file, then puts the returned URL into a
 * VehicleUpdateReq. That request is either returned to the caller as the result or posted to the
 * server. NATPath is volatile because a background thread writes it after a gallery pick.
 */
package com.bravovio.horseman.module.vehicleNumber;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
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
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UploadVehicleNumberActivity extends BaseActivity {
    /**
     * Request code for the system gallery picker. The upload button also passes it to takePhoto as
     * the camera request code.
     */
    private static final int PHOTO_FROM_GALLERY = 1;
    private String TAG = "UploadVehicleNumberActivity";
    private Context mContext;
    private PhotoView mPhotoView;
    private ImageView mBtnBack;//返回
    private TextView title;
    private TextView text_num;
    private ImageView mIvNat;
    private TextView mUploading;
    private ImageView mIvZoom;
    private TextView mTvStatus;
    private TextView btnSubmit;
    private LoadingProgressDialog loadingProgressDialog;
    private CommonPickerView commonPickerView;//车辆类型选择器
    private LinearLayout itemSelectedType;
    private TextView mSelectedType;
    /**
     * Extras keys shared with callers. horsemanId and permissionEdt decide the account and edit
     * rights, and needCallBack switches to returning the request instead of posting it. The built
     * VehicleUpdateReq is returned under UPLOAD_NAT_VACCINE_REQ.
     */
    public static final String HORSEMAN_ID = "horsemanId";//骑士id标识
    public static final String NEED_CALL_BACK = "needCallBack";//需要回调标识
    public static final String PERMISSION_EDT = "permissionEdt";//权限编辑标识
    public static final String UPLOAD_NAT_VACCINE_REQ = "uploadVehicleNumberReq";//回调数据标识
    private List<CarTypeBean> catTypeList;
    private EditText edValidity;

    //车列表数据
    private List<CommonPickerBean> pickerBeans;
    /**
     * Index into pickerBeans of the last chosen type, so the picker reopens on it. It starts at
     * the first entry.
     */
    private int carPosition = 0;

    //是否有编辑权限
    private boolean hasEdt;
    //NAT是否需要回调标识
    private boolean needCallBack;
    //拍照图片路径
    private volatile String NATPath;
    //ID
    private int horsemanId;
    //类型
    private String mType;
    //证件号码
    private String mCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before setContentView, or the framework rejects the window feature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //不息屏
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_upload_vehicle_numbaer);
        mContext = this;
        // Views must exist before listeners attach to them. initData runs last because it sets
        // submit visibility and starts the type request.
        initView();
        initEvent();
        initData();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the full-size preview. Only when the preview is already hidden does it
        // leave the screen.
        if (mPhotoView != null && mPhotoView.getVisibility() == View.VISIBLE) {
            mPhotoView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    //初始化View
    private void initView() {
        title = (TextView) findViewById(R.id.title);
        text_num = (TextView) findViewById(R.id.text_num);
        mBtnBack = (ImageView) findViewById(R.id.btn_back);
        mIvNat = (ImageView) findViewById(R.id.iv_nat);
        mUploading = (TextView) findViewById(R.id.uploading);
        mIvZoom = (ImageView) findViewById(R.id.iv_zoom);
        mTvStatus = (TextView) findViewById(R.id.tv_status);
        itemSelectedType = (LinearLayout) findViewById(R.id.item_selected_type);
        mSelectedType = (TextView) findViewById(R.id.selected_type);
        edValidity = (EditText) findViewById(R.id.selected_validity);
        btnSubmit = (TextView) findViewById(R.id.btn_submit);
        mPhotoView = (PhotoView) findViewById(R.id.photo_view);
        loadingProgressDialog = LoadingProgressDialog.createDialog(this, false);
        //选择器
        commonPickerView = new CommonPickerView(this);
        // Stays disabled until isShow finds a photo path, a type and a number.
        btnSubmit.setEnabled(false);
        mIvZoom.setVisibility(View.GONE);
        title.setText(getString(R.string.car_frame));
        text_num.setText(getString(R.string.car_frame_num));
        // The number field accepts digits only.
        edValidity.setInputType(InputType.TYPE_CLASS_NUMBER);

    }

    //初始化事件
    private void initEvent() {
        edValidity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit stores the text in mCode and rechecks whether submit may be enabled,
                // so clearing the field disables it again.
                mCode = edValidity.getText().toString();
                isShow();

            }
        });

        //返回监听
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //拍照监听
        mUploading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto(PHOTO_FROM_GALLERY);
            }
        });

        //点击隐藏大图
        mPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhotoView.setVisibility(View.GONE);
            }
        });
        //查看照片
        mIvNat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preview opens only once NATPath is set. Right after a gallery pick it stays
                // closed until the background save has written the file.
                if (!TextUtils.isEmpty(NATPath)) {
                    mPhotoView.setVisibility(View.VISIBLE);
                }
            }
        });

        //类型
        itemSelectedType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is set again on every tap. pickerBeans is filled only by
                // getCarType's success callback.
                commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
                    @Override
                    public void onSelected(CommonPickerBean commonPickerBean, int position) {
                        carPosition = position;
                        // The type sent to the server is the picker entry's name, looked up by the
                        // returned position.
                        mType = pickerBeans.get(position).name;
                        mSelectedType.setText(mType);
                        isShow();
                    }
                });
                commonPickerView.ShowDialog(pickerBeans, carPosition);
            }
        });


        //提交
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in the order photo, type, number, and only the first missing item is
                // reported. This also covers a gallery pick whose file is not saved yet.
                if (TextUtils.isEmpty(NATPath)) {
                    LogOut.showToast(mContext, "请上传图片");
                    return;
                }
                if (TextUtils.isEmpty(mType)) {
                    LogOut.showToast(mContext, "请选择车辆类型");
                    return;
                }
                if (TextUtils.isEmpty(mCode)) {
                    LogOut.showToast(mContext, "请填写号码");
                    return;
                }
                uploadNAT();
            }
        });
    }

    private void isShow() {
        // For example, a photo taken and a type chosen but an empty number field leave submit
        // disabled.
        if (!TextUtils.isEmpty(NATPath) && !TextUtils.isEmpty(mType) && !TextUtils.isEmpty(mCode)) {
            btnSubmit.setEnabled(true);
        } else {
            btnSubmit.setEnabled(false);
        }
    }

    //调用上传NAT
    private void uploadNAT() {
        // The dialog spans both steps. Error callbacks close it, and so does the update's success
        // callback.
        loadingProgressDialog.show();
        HttpUtil.uploadFile(new File(NATPath), ServiceCofig.UPLOAD_CAR_CERTIFICATE, new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                // The upload response's data is the stored file's URL, which becomes
                // certificateUrl in the update request.
                UploadCertificateResp result = new Gson().fromJson(jsonObject.toString(), UploadCertificateResp.class);
                uploadNATInfo(result.getData());
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                super.errorCallBack(jsonObject);
                closeLoading();
            }
        });
    }

    //调用后台接口上传信息
    private void uploadNATInfo(String certificateUrl) {
        //请求数据
        VehicleUpdateReq vehicleUpdateReq = new VehicleUpdateReq();
        // The id is set only when posting from here. An id of 0, the default when no extra was
        // passed, falls back to the logged-in account's id.
        if (!needCallBack) {
            vehicleUpdateReq.setHorsemanId(horsemanId == 0 ? AccountInfoManager.gethId() : horsemanId);
        }
        // Certificate type is fixed at 2 for this screen.
        vehicleUpdateReq.setCertificateType(2);
        vehicleUpdateReq.setCertificateUrl(certificateUrl);
        vehicleUpdateReq.setCarType(mType);
        vehicleUpdateReq.setNumber(mCode);

        // In callback mode nothing is posted. The request goes back to the caller as the RESULT_OK
        // data, and the screen closes with the loading dialog still open.
        if (needCallBack) {
            Intent data = new Intent();
            data.putExtra(UPLOAD_NAT_VACCINE_REQ, vehicleUpdateReq);
            setResult(RESULT_OK, data);
            finish();
            return;
        }

        String jsonObject = JsonUitls.parameters(mContext, vehicleUpdateReq);
        HttpUtil.post(mContext, HttpURL.VEHICLE_UPDATE, jsonObject, new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                // On success the screen closes with RESULT_OK and no data.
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

    //初始化数据
    private void initData() {
        Intent intent = getIntent();
        horsemanId = intent.getIntExtra(HORSEMAN_ID, 0);
        //编辑权限
        hasEdt = horsemanId == AccountInfoManager.gethId() ? true : intent.getBooleanExtra(PERMISSION_EDT, false);
        needCallBack = intent.getBooleanExtra(NEED_CALL_BACK, false);
        // Submit is visible in callback mode or with edit rights, and hidden otherwise.
        btnSubmit.setVisibility((needCallBack || hasEdt) ? View.VISIBLE : View.GONE);
        getCarType();
    }

    //获取车辆类型
    private void getCarType() {
        loadingProgressDialog.show();
        String jsonObject = JsonUitls.parameters(mContext, null);
        HttpUtil.post(mContext, HttpURL.GET_CAR_TYPE, jsonObject, new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                LogOut.showLog(TAG, "类型:" + jsonObject.toString());
                closeLoading();
                // The TypeToken keeps the generic list type, so Gson builds CarTypeBean items
                // rather than plain maps.
                ResultNewBean<List<CarTypeBean>> resultNewBean = new Gson().fromJson(jsonObject.toString(), new TypeToken<ResultNewBean<List<CarTypeBean>>>() {
                }.getType());
                catTypeList = resultNewBean.getData();
                pickerBeans = new ArrayList<>();
                // Entries are built in the same order as catTypeList, so a picker position is also
                // an index into catTypeList. Each entry is made from its car category and type
                // value.
                for (int i = 0; i < catTypeList.size(); i++) {
                    pickerBeans.add(new CommonPickerBean(catTypeList.get(i).getCarCategory(), catTypeList.get(i).getTypeValue()));
                }
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                closeLoading();
                super.errorCallBack(jsonObject);

            }
        });

    }

    private void takePhoto(int requestCode) {
        //检查相机权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Without camera permission it only asks for it, with request code 18. The camera does
            // not open on this tap.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 18);
        } else {
            CameraActivity.openCertificateCamera(this, requestCode);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reapplies the saved app language when the current locale differs from the setting,
        // before the result is handled.
        LanguageUtils.init(getApplicationContext());
        if(!LanguageUtils.isSameWithSetting(UploadVehicleNumberActivity.this)){
            LanguageUtils.changeAppLanguage(UploadVehicleNumberActivity.this, LanguageUtils.getAppLocale(UploadVehicleNumberActivity.this));
        }

        // Results from the certificate camera arrive with its REQUEST_CODE. The photo result
        // carries the captured file path. The album result opens the system gallery picker instead.
        if (requestCode == CameraActivity.REQUEST_CODE
                && resultCode == CameraActivity.RESULT_PHOTO) {
            // The camera returns a file path. The file is decoded twice, once for the thumbnail
            // and once for the full-size preview.
            NATPath = CameraActivity.getResult(data);
            if (!TextUtils.isEmpty(NATPath)) {
                mIvNat.setImageBitmap(BitmapFactory.decodeFile(NATPath));
                mPhotoView.setImageBitmap(BitmapFactory.decodeFile(NATPath));
                mIvNat.setEnabled(true);
                mIvZoom.setVisibility(View.VISIBLE);
                mUploading.setText(R.string.reupload);
                isShow();
            }

        } else if (requestCode == CameraActivity.REQUEST_CODE
                && resultCode == CameraActivity.RESULT_ALBUM) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, PHOTO_FROM_GALLERY);
        } else if (requestCode == PHOTO_FROM_GALLERY && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Uri path = data.getData();
                if (path != null) {
                    try {
                        Bitmap bitmap = BitmapUtils.getBitmapFormUri(this, path);
                        // NATPath stays null until saveLocalPhoto writes the file. Until then, the
                        // submit click's NATPath check stops the upload.
                        NATPath = null;
                        mIvNat.setImageBitmap(bitmap);
                        mPhotoView.setImageBitmap(bitmap);
                        mIvNat.setEnabled(true);
                        mIvZoom.setVisibility(View.VISIBLE);
                        mUploading.setText(R.string.reupload);
                        // Enabled when a type and a number are set, without checking NATPath,
                        // which is still null at this point.
                        btnSubmit.setEnabled((TextUtils.isEmpty(mType) || TextUtils.isEmpty(mCode)) ? false : true);
                        saveLocalPhoto(bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Compresses the bitmap to JPEG at quality 50 into a fixed file in the external cache,
     * overwriting the previous pick. NATPath is set only after the stream has closed. On an I/O
     * error it stays null and the photo cannot be submitted.
     */
    private void saveLocalPhoto(final Bitmap bitmap) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(getExternalCacheDir(), "localVehicle.jpg");
                    try (BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file))) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
                    }
                    NATPath = file.getPath();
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
        // Dismisses any dialog still showing when the screen is destroyed.
        closeLoading();
    }

    /**
     * Does nothing when the dialog is missing or already hidden, so every callback can call it
     * unconditionally.
     */
    private void closeLoading() {
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
    }
}
