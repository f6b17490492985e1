/*
 * Lets a rider attach a vehicle certificate photo, pick a vehicle type, enter a number and,
 * depending on the chosen category, a battery photo and number or a leasing company, then submit
 * it. Photos come from a camera screen or the gallery; each lands in one of two path fields, and
 * the slot is chosen by takePhotoType. isShow recomputes whether submit is enabled after every
 * input change. Submitting uploads the vehicle photo, then the battery photo for category 1, then
 * either posts a VehicleUpdateReq to the server or returns it to the caller, depending on the
 * needCallBack extra.
 */
package com.bravovio.horseman.module.vehicle;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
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

public class UploadVehicleActivity extends BaseActivity {

    /**
     * Intent extra keys read in initData; UPLOAD_NAT_VACCINE_REQ is the key under which
     * uploadNATInfo hands the built VehicleUpdateReq back to the caller.
     */
    public static final String PERMISSION_EDT = "permissionEdt";
    public static final String HORSEMAN_ID = "horsemanId";
    public static final String UPLOAD_NAT_VACCINE_REQ = "uploadVehicleReq";
    public static final String NEED_CALL_BACK = "needCallBack";
    private ImageView mBtnBack;
    private ImageView mIvNat;
    private ImageView mIvNat2;
    private ImageView mUploading;
    private ImageView mUploading2;
    private ImageView mIvZoom;
    private ImageView mIvZoom2;
    private TextView mSelectedType;
    private LinearLayout itemSelectedType;
    private EditText edValidity;
    private TextView btnSubmit;
    private PhotoView mPhotoView;
    private Context mContext;

    /**
     * Local file paths of the vehicle photo (slot 0) and battery photo (slot 1); null or empty
     * means no photo yet. They are volatile because saveLocalPhoto writes them from a worker
     * thread while isShow and the submit checks read them on the main thread.
     */
    private volatile String NATPath;
    private volatile String NATPath2;
    /**
     * mType is the display name of the chosen vehicle type; mCode mirrors the number field and is
     * only updated by its text watcher.
     */
    private String mType;
    private String mCode;
    private boolean hasEdt;
    private int horsemanId;
    private boolean needCallBack;

    private LoadingProgressDialog loadingProgressDialog;
    private String TAG = "UploadVehicleActivity";
    /**
     * Request code for the system content picker; its result is told apart from the camera's by
     * this value in onActivityResult.
     */
    private static final int PHOTO_FROM_GALLERY = 1;  //相册图片
    /**
     * Which slot the next photo fills: 0 for the vehicle photo, 1 for the battery photo. It is set
     * on tap and read both in onActivityResult and later on the saveLocalPhoto thread.
     */
    private int takePhotoType;
    private List<CarTypeBean> catTypeList;
    private CommonPickerView commonPickerView;
    private List<CommonPickerBean> pickerBeans;
    /**
     * Last picked index, passed back to the picker so it opens on the previous choice.
     */
    private int carPosition = 0;
    private EditText et_company;
    private EditText et_battery_num;
    private LinearLayout ll_company;
    private LinearLayout ll_battery,ll_upload_battery;
    /**
     * Stays 0 until a type is picked; 1 adds the battery photo and number to the required fields,
     * 2 adds the leasing company, and any other value needs only photo, type and number.
     */
    private int mCarCategory;
    private TextView selected_type2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, which is why it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_upload_vehicle);
        mContext = this;
        // Views must be bound before listeners are attached to them; initData runs last because it
        // reads the intent and starts the type fetch that fills the picker.
        initView();
        initEvent();
        initData();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the full-screen photo viewer if it is open, and only leaves the screen
        // when the viewer is hidden.
        if(mPhotoView != null && mPhotoView.getVisibility() == View.VISIBLE){
            mPhotoView.setVisibility(View.GONE);
        }else {
            super.onBackPressed();
        }
    }

    private void initView() {
        mBtnBack = findViewById(R.id.btn_back);
        mIvNat = findViewById(R.id.iv_nat);
        mIvNat2 = findViewById(R.id.iv_nat2);
        mUploading = findViewById(R.id.uploading);
        mUploading2 = findViewById(R.id.uploading2);
        mIvZoom = findViewById(R.id.iv_zoom);
        mIvZoom2 = findViewById(R.id.iv_zoom2);
        itemSelectedType = findViewById(R.id.item_selected_type);
        mSelectedType = findViewById(R.id.selected_type);
        edValidity = findViewById(R.id.selected_validity);
        btnSubmit = findViewById(R.id.btn_submit);
        mPhotoView = findViewById(R.id.photo_view);
        loadingProgressDialog = LoadingProgressDialog.createDialog(this ,false);
        commonPickerView = new CommonPickerView(this);
        // Submit starts disabled; only isShow turns it on, once every field the current category
        // requires is filled.
        btnSubmit.setEnabled(false);
        mIvZoom.setVisibility(View.GONE);

        //允许输入所有文本
        edValidity.setInputType(InputType.TYPE_CLASS_TEXT);
        et_company  = findViewById(R.id.et_company);
        et_battery_num  = findViewById(R.id.et_battery_num);
        selected_type2 = findViewById(R.id.selected_type2);
        ll_company = findViewById(R.id.ll_company);
        ll_battery = findViewById(R.id.ll_battery);
        ll_upload_battery = findViewById(R.id.ll_upload_battery);
        // Category-specific rows stay hidden until the picker chooses category 1 or 2.
        ll_company.setVisibility(View.GONE);
        ll_battery.setVisibility(View.GONE);
        ll_upload_battery.setVisibility(View.GONE);
    }

    private void initEvent() {

        edValidity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Submit and uploadNATInfo read mCode rather than the field, so this copy must run
                // on every edit.
                mCode = edValidity.getText().toString();

                isShow();
            }
        });

        et_company.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Company text is read straight from the field, so this watcher only recomputes
                // the submit state.
                isShow();
            }
        });

        et_battery_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                isShow();
            }
        });

        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        mUploading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slot 0 opens the certificate camera with type 1; the battery button uses slot 1
                // with type 2.
                takePhotoType = 0;
                takePhoto(1);
            }
        });

        mUploading2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhotoType = 1;
                takePhoto(2);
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
                // The preview opens only once a photo path exists. Clearing first cancels any
                // earlier load into the shared PhotoView, so the other slot's image cannot arrive
                // late.
                if (!TextUtils.isEmpty(NATPath)) {
                    String mUrlImg = NATPath;
                    // Caching is disabled because saveLocalPhoto reuses the same file name per
                    // slot, and a cached decode of an earlier image at that path would otherwise
                    // be shown.
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.drawable.bg_paizhao)//加载成功之前占位图
                            .error(R.drawable.bg_paizhao)//加载错误之后的错误图
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .fitCenter();

                    Glide.with(getApplicationContext()).clear(mPhotoView);
                    Glide.with(getApplicationContext()).load(mUrlImg).apply(options).into(mPhotoView);
                    mPhotoView.setVisibility(View.VISIBLE);

                }
            }
        });

        mIvNat2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same preview as the vehicle slot, but for the battery photo and with the battery
                // placeholder.
                if (!TextUtils.isEmpty(NATPath2)) {
                    String mUrlImg =NATPath2;
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.drawable.bg_baterry_number)//加载成功之前占位图
                            .error(R.drawable.bg_baterry_number)//加载错误之后的错误图
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .fitCenter();

                    Glide.with(getApplicationContext()).clear(mPhotoView);
                    Glide.with(getApplicationContext()).load(mUrlImg).apply(options).into(mPhotoView);
                    mPhotoView.setVisibility(View.VISIBLE);

                }
            }
        });

        itemSelectedType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // pickerBeans is null until getCarType succeeds, so taps before then do nothing.
                if (pickerBeans != null) {
                    commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
                        @Override
                        public void onSelected(CommonPickerBean selectedBean, int position) {
                            carPosition = position;
                            mType = pickerBeans.get(position).name;
                            mSelectedType.setText(mType);
                            mCarCategory =  pickerBeans.get(position).getId();
                            // All optional rows are hidden first, so switching from category 1 to
                            // 2 does not leave the battery rows showing. Their text is not cleared
                            // and is still sent by uploadNATInfo.
                            ll_company.setVisibility(View.GONE);
                            ll_battery.setVisibility(View.GONE);
                            ll_upload_battery.setVisibility(View.GONE);

                            // Only categories 0, 1 and 2 change the second label; any other id
                            // leaves the previous text and shows no extra rows.
                            switch (mCarCategory){
                                case 2:
                                    selected_type2.setText("租赁");
                                    ll_company.setVisibility(View.VISIBLE);
                                    break;
                                case 1:
                                    selected_type2.setText("个人");
                                    ll_battery.setVisibility(View.VISIBLE);
                                    ll_upload_battery.setVisibility(View.VISIBLE);
                                    break;
                                case 0:
                                    selected_type2.setText("其他");
                                    break;
                            }
                            isShow();
                        }
                    });
                    commonPickerView.ShowDialog(pickerBeans, carPosition);
                }
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in this order and stop at the first failure with a toast: vehicle
                // photo, category-specific fields, type, then number. They cover the same fields
                // as isShow.
                if (TextUtils.isEmpty(NATPath)) {
                    LogOut.showToast(mContext, "请上传图片");
                    return;
                }

                if (mCarCategory == 1 ){
                    if (TextUtils.isEmpty(NATPath2)) {
                        LogOut.showToast(mContext, "请上传电池图片");
                        return;
                    }

                    if (TextUtils.isEmpty(et_battery_num.getText())) {
                        LogOut.showToast(mContext, "请填写电池编号");
                        return;
                    }

                }

                if (mCarCategory == 2 ){
                    if (TextUtils.isEmpty(et_company.getText())) {
                        LogOut.showToast(mContext, "请填写车辆租车公司");
                        return;
                    }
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

    /**
     * Example: with mCarCategory 2, a photo, a type and a number but an empty company field, the
     * second branch disables submit. Typing a company name re-runs this through the watcher and
     * enables it.
     */
    private void isShow(){
        if (mCarCategory == 1){
            if (TextUtils.isEmpty(NATPath)
                    ||TextUtils.isEmpty(NATPath2)
                    ||TextUtils.isEmpty(mType)
                    ||TextUtils.isEmpty(mCode)
                    ||TextUtils.isEmpty(et_battery_num.getText())){
                btnSubmit.setEnabled(false);
            }else {
                btnSubmit.setEnabled(true);
            }
        }else if (mCarCategory == 2){
            //租赁
            if (TextUtils.isEmpty(NATPath)
                    ||TextUtils.isEmpty(mType)
                    ||TextUtils.isEmpty(mCode)
                    ||TextUtils.isEmpty(et_company.getText()) ){
                btnSubmit.setEnabled(false);
            }else {
                btnSubmit.setEnabled(true);
            }
        }else {
            //其他
            if (TextUtils.isEmpty(NATPath)
                    ||TextUtils.isEmpty(mType)
                    ||TextUtils.isEmpty(mCode) ){
                btnSubmit.setEnabled(false);
            }else {
                btnSubmit.setEnabled(true);
            }
        }

    }

    /**
     * Starts the submit chain: vehicle photo upload, then the battery upload for category 1, then
     * uploadNATInfo. The dialog opened here is closed only on an error callback, after a
     * successful server update, or in onDestroy.
     */
    private void uploadNAT() {
        loadingProgressDialog.show();

        HttpUtil.uploadFile(new File(NATPath), ServiceCofig.UPLOAD_CAR_CERTIFICATE, new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                // The response's data field is used as the uploaded photo's URL and passed down
                // the chain.
                UploadCertificateResp uploadCertificateResp = new Gson().fromJson(response.toString(), UploadCertificateResp.class);
                if (mCarCategory == 1){
                    uploadBatteryNAT(uploadCertificateResp.getData());
                }else {
                    uploadNATInfo(uploadCertificateResp.getData(),null);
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
     * Runs only for category 1, carrying the vehicle photo URL forward so that uploadNATInfo
     * receives both URLs together.
     */
    private void uploadBatteryNAT(String uploadNatUrl) {
        loadingProgressDialog.show();

        HttpUtil.uploadFile(new File(NATPath2), ServiceCofig.UPLOAD_CAR_CERTIFICATE, new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                UploadCertificateResp uploadCertificateResp = new Gson().fromJson(response.toString(), UploadCertificateResp.class);
                uploadNATInfo(uploadNatUrl,uploadCertificateResp.getData());
            }

            @Override
            public void errorCallBack(JSONObject error) {
                super.errorCallBack(error);
                closeLoading();
            }
        });
    }

    /**
     * carBatteryUrl is null unless the battery upload ran.
     */
    private void uploadNATInfo(final String url,final String carBatteryUrl) {
        final VehicleUpdateReq vehicleUpdateReq = new VehicleUpdateReq();
        // The rider id is set only for a direct server update. An intent id of 0 falls back to the
        // logged-in account's id.
        if (!needCallBack) {
            vehicleUpdateReq.setHorsemanId(horsemanId == 0 ? AccountInfoManager.gethId() : horsemanId);
        }
        vehicleUpdateReq.setCertificateType(1);
        vehicleUpdateReq.setCertificateUrl(url);
        vehicleUpdateReq.setCarType(mType);
        vehicleUpdateReq.setNumber(mCode);
        vehicleUpdateReq.setCarCategory(mCarCategory);
        vehicleUpdateReq.setCarBatteryUrl(carBatteryUrl);
        // Both text fields are sent whatever the category, so stale text from a previously chosen
        // category goes along too.
        vehicleUpdateReq.setCarBatteryNumber(et_battery_num.getText().toString());
        vehicleUpdateReq.setLeasingCompanyName(et_company.getText().toString());
        vehicleUpdateReq.setCarCategory(mCarCategory);

        // In callback mode nothing is posted. The request is returned as an extra, so
        // VehicleUpdateReq must be storable in an Intent, and the still-open dialog is closed by
        // onDestroy after finish.
        if (needCallBack) {
            //回调
            Intent intent = new Intent();
            intent.putExtra(UPLOAD_NAT_VACCINE_REQ, vehicleUpdateReq);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            //不用回调
            HttpUtil.post(mContext, HttpURL.VEHICLE_UPDATE, JsonUitls.parameters(mContext, vehicleUpdateReq), new ResultCallback() {
                @Override
                public void successCallBack(JSONObject response) {
                    // On success the result carries no data, only RESULT_OK, so the caller must
                    // reload the vehicle itself.
                    LogOut.showToast(getApplication(), R.string.network_finish);
                    closeLoading();
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void errorCallBack(JSONObject error) {
                    super.errorCallBack(error);
                    closeLoading();
                }
            });
        }

    }

    private void initData() {
        Intent intent = getIntent();
        horsemanId = intent.getIntExtra(HORSEMAN_ID, 0);
        // Editing is allowed when the rider being edited is the logged-in account or the caller
        // grants it explicitly.
        hasEdt = horsemanId == AccountInfoManager.gethId() || intent.getBooleanExtra(PERMISSION_EDT, false);
        needCallBack = intent.getBooleanExtra(NEED_CALL_BACK, false);
        // Submit is shown in callback mode or when editing is allowed; otherwise the screen is
        // view-only.
        btnSubmit.setVisibility(needCallBack || hasEdt ? View.VISIBLE : View.GONE);
        getCarType();
    }

    private void getCarType() {
        loadingProgressDialog.show();
        // Fetches the vehicle types with no extra parameters; the picker stays inactive until this
        // succeeds.
        HttpUtil.post(mContext, HttpURL.GET_CAR_TYPE, JsonUitls.parameters(mContext, null), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                closeLoading();
                Gson gson = new Gson();
                ResultNewBean<List<CarTypeBean>> bean = gson.fromJson(response.toString(), new TypeToken<ResultNewBean<List<CarTypeBean>>>() {
                }.getType());
                catTypeList = bean.getData();
                pickerBeans = new ArrayList<>();
                // Each type becomes a picker entry built from its car category and its type value,
                // in server order. For example, two types give picker indexes 0 and 1, which
                // carPosition then tracks.
                for (int i = 0; i < catTypeList.size(); i++) {
                    pickerBeans.add(new CommonPickerBean(catTypeList.get(i).getCarCategory(), catTypeList.get(i).getTypeValue()));
                }
            }

            @Override
            public void errorCallBack(JSONObject error) {
                closeLoading();
                super.errorCallBack(error);
            }
        });
    }

    /**
     * 拍照
     */

    private void takePhoto(int type) {
        // Without camera permission this only requests it under request code 18 and does not open
        // the camera, so the user must tap again.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    18);
        } else {
            CameraActivity.openCertificateCamera(this, type);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The app language is re-applied after returning from another screen, in case it was
        // changed while that screen was in front.
        LanguageUtils.init(getApplicationContext());
        if (!LanguageUtils.isSameWithSetting(this)) {
            LanguageUtils.changeAppLanguage(this, LanguageUtils.getAppLocale(this));
        }
        // The camera's RESULT_PHOTO carries a taken photo; RESULT_ALBUM means the user asked for
        // the gallery instead.
        if (requestCode == CameraActivity.REQUEST_CODE && resultCode == CameraActivity.RESULT_PHOTO) {
            // 相机拍照返回
            if (takePhotoType == 1){
                // The camera returns a file path directly, which is stored in the slot chosen when
                // the button was tapped.
                NATPath2 = CameraActivity.getResult(data);
                if (!TextUtils.isEmpty(NATPath2)) {
                    mIvNat2.setEnabled(true);
                    mIvZoom2.setVisibility(View.VISIBLE);
                }
            }else {
                NATPath = CameraActivity.getResult(data);
                if (!TextUtils.isEmpty(NATPath)) {
                    mIvNat.setEnabled(true);
                    mIvZoom.setVisibility(View.VISIBLE);
                }
            }
            // Both thumbnails are refreshed, then submit is re-evaluated with the new path.
            showImage();
            isShow();


        } else if (requestCode == CameraActivity.REQUEST_CODE && resultCode == CameraActivity.RESULT_ALBUM) {
            // 相机界面选择了相册
            Intent intent = new Intent();
            // The camera screen asked for the gallery, so a generic image picker is launched and
            // its result comes back under PHOTO_FROM_GALLERY.
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, PHOTO_FROM_GALLERY);
        }else if (requestCode == PHOTO_FROM_GALLERY && resultCode == Activity.RESULT_OK) {
            //获取选择器返回的数据
            if (data != null) {
                Uri originalUri = data.getData();        //获得图片的uri
                if (originalUri != null) {
                    try {
                        // The slot's path is cleared before saving, so submit stays disabled until
                        // saveLocalPhoto writes the new file and sets the path.
                        Bitmap bm = BitmapUtils.getBitmapFormUri(this, originalUri);
                        if (takePhotoType == 1){
                            NATPath2 = null;
                            mIvNat2.setEnabled(true);
                            mIvZoom2.setVisibility(View.VISIBLE);
                        }else {
                            NATPath = null;
                            mIvNat.setEnabled(true);
                            mIvZoom.setVisibility(View.VISIBLE);
                        }
                        saveLocalPhoto(bm);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void saveLocalPhoto(final Bitmap bm){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // One fixed file per slot in the external cache, for example
                    // localVehicle_1.jpg for the battery. Picking again overwrites it.
                    File file = new File(getExternalCacheDir(), "localVehicle_" + takePhotoType + ".jpg");
                    // Try-with-resources closes the stream before the path is published, so
                    // readers never see a half-written file.
                    try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
                        // The image is re-encoded as JPEG at quality 50 to shrink the upload.
                        bm.compress(Bitmap.CompressFormat.JPEG, 50, bos);
                    }
                    // takePhotoType is read when the thread runs, not when the save started.
                    if (takePhotoType == 1) {
                        NATPath2 = file.getPath();
                    } else {
                        NATPath = file.getPath();
                    }
                    // Views may only be touched on the main thread, so the refresh is posted to
                    // the main looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable(){
                        @Override
                        public void run() {
                            showImage();
                            isShow();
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

    /**
     * 显示照片
     */
    private void showImage()  {
        // Each slot shows its photo when a path exists, or its default drawable otherwise, so a
        // cleared path also resets the thumbnail.
        if (!TextUtils.isEmpty(NATPath)) {
            String mUrlImg = NATPath;
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.bg_paizhao)//加载成功之前占位图
                    .error(R.drawable.bg_paizhao)   //加载错误之后的错误图
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .fitCenter();
            // Clearing cancels any pending load into this view, so an older request cannot
            // overwrite the new image.
            Glide.with(getApplicationContext()).clear(mIvNat);
            Glide.with(getApplicationContext()).load(mUrlImg).apply(options).into(mIvNat);
        } else {
            mIvNat.setImageResource(R.drawable.bg_paizhao);
        }

        if (!TextUtils.isEmpty(NATPath2)) {
            String mUrlImg = NATPath2;
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.bg_baterry_number)//加载成功之前占位图
                    .error(R.drawable.bg_baterry_number)   //加载错误之后的错误图
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .fitCenter();

            Glide.with(getApplicationContext()).clear(mIvNat2);
            Glide.with(getApplicationContext()).load(mUrlImg).apply(options).into(mIvNat2);
        } else {
            mIvNat2.setImageResource(R.drawable.bg_baterry_number);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog left open, for example after finish in callback mode, so it does not
        // outlive the activity's window.
        closeLoading();
    }

    private void closeLoading() {
        // Guards against a null dialog and against dismissing one that is not showing.
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
    }
}
