/*
 * Collects a vaccination record: a certificate photo from the camera or the gallery, whether
 * vaccinated, the last dose number and a date. Each picker or photo result stores its value in a
 * field and re-runs isBtnSubmitEnabled, so submit is enabled only when all four are set. On
 * submit, uploadNAT uploads the local image file when a path exists and passes the returned value
 * to uploadVaccineInfo. That method either hands the built request back to the caller as the
 * activity result (needCallBack) or posts it to the server itself. Whether submit is shown at all
 * depends on the horseman id and the edit-permission extra.
 */
package com.bravovio.horseman.module.vaccine;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.bravovio.horseman.bean.CommonPickerBean;
import com.bravovio.horseman.bean.UploadCertificateResp;
import com.bravovio.horseman.bean.request.UploadNATVaccineReq;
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

public class UploadVaccineActivity extends BaseActivity {

    /**
     * Serves two roles: it is the request code passed to CameraActivity.openCertificateCamera, and
     * it is the request code for the system gallery picker started from onActivityResult.
     */
    private static final int PHOTO_FROM_GALLERY = 1;
    private ImageView mBtnBack;
    private ImageView mIvVaccine;
    private TextView mUploading; //上传按钮

    private TextView mBtnSubmit; //提交按钮
    private LinearLayout mItemSelectedComplete; //选择疫苗接种信息
    private TextView mSelectedComplete; //是否完成接种

    private LinearLayout mItemSelectedNum; //选择接种剂量
    private TextView mSelectedNum; //接种剂量

    private LinearLayout mItemSelectedDate; //选择疫苗日期
    private TextView mSelectedTime; //选择疫苗日期

    private ImageView mIvZoom; //放大图标
    private PhotoView mPhotoView; //图片显示

    /**
     * Comes from the HORSEMAN_ID extra and is 0 when the extra is absent. uploadVaccineInfo then
     * substitutes the current user's id.
     */
    private int horsemanId;
    /**
     * hasEdt is true for the user's own record or when PERMISSION_EDT is passed. needCallBack
     * switches submit from posting to returning the request to the caller.
     */
    private boolean hasEdt, needCallBack;

    /**
     * Holds the picked day as yyyy-MM-dd. It stays null until a date is chosen, which keeps submit
     * disabled.
     */
    private String checkTimeStr; //疫苗接种时间

    /**
     * -1 means no choice made yet. The picker sets 0 for no and 1 for yes.
     */
    private int vaccinated = -1;

    public static final String UPLOAD_NAT_VACCINE_REQ = "uploadVaccineReq";
    public static final String HORSEMAN_ID = "horsemanId";
    public static final String PERMISSION_EDT = "permissionEdt";
    public static final String NEED_CALL_BACK = "needCallBack";

    private LoadingProgressDialog loadingProgressDialog;

    /**
     * Written on the saveLocalPhoto worker thread and read on the UI thread, so volatile makes the
     * new path visible to isBtnSubmitEnabled and uploadNAT without further locking.
     */
    private volatile String vaccinePath; //本地路径

    /**
     * 0 means no dose chosen yet. The picker sets 1, 2 or 3.
     */
    private int lastVaccinationTimes = 0; //最后一次疫苗接种剂量

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_upload_vaccine);
        // initView must run first, because initData sets the visibility of mBtnSubmit and
        // initListener attaches to the views it looked up.
        initView();
        initData();
        initListener();
    }

    private void initData() {
        Intent intent = getIntent();
        horsemanId = intent.getIntExtra(HORSEMAN_ID, 0);
        // Editing is allowed when the record belongs to the logged-in user or the caller grants
        // it. For example, horsemanId 0 with no extras matches only if gethId() also returns 0.
        hasEdt = horsemanId == AccountInfoManager.gethId() || intent.getBooleanExtra(PERMISSION_EDT, false);
        needCallBack = intent.getBooleanExtra(NEED_CALL_BACK, false);
        // The submit button is hidden unless the caller wants a result back or editing is allowed.
        mBtnSubmit.setVisibility(needCallBack || hasEdt ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        // While the full-size image viewer is open, Back only closes the viewer and keeps the
        // activity.
        if (mPhotoView != null && mPhotoView.getVisibility() == View.VISIBLE) {
            mPhotoView.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    private void initListener() {

        //上传
        mUploading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto(PHOTO_FROM_GALLERY);
            }
        });

        //是否完成接种
        mItemSelectedComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCompleteYM();
            }
        });

        mItemSelectedNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectYMNum();
            }
        });

        //选择日期
        mItemSelectedDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDateYM();
            }
        });

        //提交
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断时间有效性
                if (TextUtils.isEmpty(checkTimeStr)) {
                    LogOut.showToast(getApplicationContext(), "请选择核酸检测日期及过期日期");
                    return;
                }
                // The loading dialog shown inside uploadNAT stays open until the upload chain
                // finishes, fails, or onDestroy closes it.
                uploadNAT();
            }
        });

        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhotoView.setVisibility(View.GONE);
            }
        });

        mIvVaccine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhotoView.setVisibility(View.VISIBLE);
            }
        });


    }

    /**
     * 上传疫苗证明
     */
    private void uploadNAT() {
        loadingProgressDialog.show();
        // With no local file, the record is sent with an empty certificate value and the file
        // upload is skipped.
        if (TextUtils.isEmpty(vaccinePath)) {
            uploadVaccineInfo("");
        } else {
            //文件上传
            HttpUtil.uploadFile(new File(vaccinePath), ServiceCofig.UPLOAD_VACCINE_URL, new ResultCallback() {
                @Override
                public void successCallBack(JSONObject response) {
                    Gson gson = new Gson();
                    // The upload response is parsed as UploadCertificateResp, and its data string
                    // becomes the certificate value stored in the record.
                    UploadCertificateResp uploadCertificateResp = gson.fromJson(response.toString(), UploadCertificateResp.class);

                    uploadVaccineInfo(uploadCertificateResp.getData());
                }

                @Override
                public void errorCallBack(JSONObject response) {
                    super.errorCallBack(response);
                    // On a failed file upload, the record itself is never sent. Only the dialog is
                    // closed, and the activity stays open for another try.
                    closeLoading();
                }
            });

        }

    }

    /**
     * The parameter shadows the field: it carries the value returned by the file upload, or an
     * empty string, not the local path.
     */
    private void uploadVaccineInfo(String vaccinePath) {
        UploadNATVaccineReq req = new UploadNATVaccineReq();
        // In callback mode, no horseman id is set, so the caller attaches the record itself.
        // Otherwise id 0 falls back to the current user.
        if (!needCallBack) {
            req.setHorsemanId(horsemanId == 0 ? AccountInfoManager.gethId() : horsemanId);
        }
        req.setCardType(1);
        req.setCardUrl(vaccinePath);
        // The picked day is sent as midnight of that day, joining the yyyy-MM-dd text with "
        // 00:00:00".
        req.setCreateTime(checkTimeStr + " 00:00:00");
        req.setVaccinated(vaccinated);
        req.setLastVaccinationTimes(lastVaccinationTimes);


        // In callback mode, nothing is posted to the server. The request is returned in the result
        // Intent, and the loading dialog is dismissed by onDestroy after finish.
        if (needCallBack) {
            Intent intent = new Intent();
            intent.putExtra(UPLOAD_NAT_VACCINE_REQ, req);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // JsonUitls.parameters builds the request body here, unlike the Gson-built body in the
            // file upload callback above.
            HttpUtil.post(this, HttpURL.UPLOAD_NAT_OR_VACCINE_INFO, JsonUitls.parameters(this, req), new ResultCallback() {
                @Override
                public void successCallBack(JSONObject response) {
                    LogOut.showToast(getApplication(), R.string.network_finish);
                    closeLoading();
                    // RESULT_OK tells the starting activity that the record was saved, and the
                    // screen then closes.
                    setResult(Activity.RESULT_OK);
                    finish();
                }

                @Override
                public void errorCallBack(JSONObject response) {
                    super.errorCallBack(response);
                    closeLoading();
                }
            });
        }
    }


    private void takePhoto(int requestCode) {
        // Without camera permission, this tap only asks for it and does not open the camera. Once
        // it is granted, a later tap opens it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 18);
        } else {
            CameraActivity.openCertificateCamera(this, requestCode);
        }

    }

    private void initView() {
        mBtnBack = findViewById(R.id.btn_back);
        mIvVaccine = findViewById(R.id.iv_vaccine);
        mUploading = findViewById(R.id.uploading);
        mIvZoom = findViewById(R.id.iv_zoom);
        mSelectedComplete = findViewById(R.id.selected_complete);
        mItemSelectedComplete = findViewById(R.id.item_selected_complete);

        mSelectedNum = findViewById(R.id.selected_num);
        mItemSelectedNum = findViewById(R.id.item_selected_num);

        mSelectedTime = findViewById(R.id.selected_time);
        mItemSelectedDate = findViewById(R.id.item_selected_date);


        mBtnSubmit = findViewById(R.id.btn_submit);
        mPhotoView = findViewById(R.id.photo_view);

        // All four fields start empty, so this call disables submit until the pickers and a photo
        // fill them.
        mBtnSubmit.setEnabled(isBtnSubmitEnabled());


        loadingProgressDialog = LoadingProgressDialog.createDialog(this, false);

        //没图片时禁止点击
        mIvVaccine.setEnabled(false);
        mIvZoom.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from another activity re-applies the app's chosen language whenever the
        // current configuration differs from the saved setting.
        LanguageUtils.init(
                this.getApplicationContext());
        if (!LanguageUtils.isSameWithSetting(this)) {
            LanguageUtils.changeAppLanguage(this, LanguageUtils.getAppLocale(this));
        }

        if (requestCode == CameraActivity.REQUEST_CODE) {

            // The photo result carries the captured file path. The album result hands over to the
            // system image picker.
            if (resultCode == CameraActivity.RESULT_PHOTO) {
                // An empty path leaves the previous image, path and button state untouched. A real
                // path is decoded once for the thumbnail and once for the zoom viewer.
                vaccinePath = CameraActivity.getResult(data);
                if (!TextUtils.isEmpty(vaccinePath)) {
                    mIvVaccine.setImageBitmap(BitmapFactory.decodeFile(vaccinePath));
                    mPhotoView.setImageBitmap(BitmapFactory.decodeFile(vaccinePath));
                    mIvVaccine.setEnabled(true);
                    mIvZoom.setVisibility(View.VISIBLE);
                    mUploading.setText(R.string.reupload);

                    mBtnSubmit.setEnabled(isBtnSubmitEnabled());
                }
            } else if (resultCode == CameraActivity.RESULT_ALBUM) {
                // The album choice opens the system content picker for any image type, and its
                // result comes back here under PHOTO_FROM_GALLERY.
                Intent intent;
                intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, PHOTO_FROM_GALLERY);
            }
        } else if (requestCode == PHOTO_FROM_GALLERY) {
            // Cancelling the picker, or getting no Uri back, leaves the current image and path as
            // they were.
            if (resultCode == RESULT_OK && data != null) {
                Uri imgUri = data.getData();
                if (imgUri != null) {
                    try {
                        // Only the bitmap is known here. vaccinePath is set later by
                        // saveLocalPhoto, so the enable check just below sees no path.
                        Bitmap bitmap = BitmapUtils.getBitmapFormUri(UploadVaccineActivity.this, imgUri);
                        vaccinePath = null;
                        mIvVaccine.setImageBitmap(bitmap);
                        mPhotoView.setImageBitmap(bitmap);
                        mIvVaccine.setEnabled(true);
                        mIvZoom.setVisibility(View.VISIBLE);
                        mUploading.setText(R.string.reupload);

                        mBtnSubmit.setEnabled(isBtnSubmitEnabled());
                        // The bitmap is written to a file off the UI thread. Until that write
                        // completes, the cleared path keeps submit disabled, so a stale earlier
                        // file cannot be uploaded.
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
                    // A fixed name in the external cache directory, so each gallery pick
                    // overwrites the previous copy. The file is JPEG at quality 50.
                    File file = new File(getExternalCacheDir(), "localVaccine.jpg");
                    try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
                    }
                    // The path is published only after try-with-resources has closed the stream,
                    // so uploadNAT never sees a partly written file.
                    vaccinePath = file.getPath();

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
        // Dismisses any dialog still showing, including the case where finish was called while the
        // callback-mode submit was in progress.
        closeLoading();
    }

    private void closeLoading() {
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
    }

    //选择是否接种
    private void selectCompleteYM() {
        final CommonPickerView cityPickerView = new CommonPickerView(this);
        List<CommonPickerBean> completeList = new ArrayList<>();
        CommonPickerBean bean = new CommonPickerBean();
        bean.id = 0;
        bean.name = getString(R.string.no);
        completeList.add(bean);

        CommonPickerBean bean1 = new CommonPickerBean();
        bean1.id = 1;
        bean1.name = getString(R.string.yes);
        completeList.add(bean1);

        cityPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean data, int position) {
                mSelectedComplete.setText(data.name);
                // The chosen bean's id is stored directly: 0 for no, 1 for yes.
                vaccinated = data.id;
                mBtnSubmit.setEnabled(isBtnSubmitEnabled());
            }
        });
        // The picker opens on position 0 each time, whatever was picked before.
        cityPickerView.ShowDialog(completeList, 0);
    }

    private void selectYMNum() {
        final CommonPickerView cityPickerView = new CommonPickerView(this);
        List<CommonPickerBean> list = new ArrayList<>();
        CommonPickerBean numBean = new CommonPickerBean();
        numBean.id = 1;
        numBean.name = getString(R.string.first_inject);
        list.add(numBean);

        CommonPickerBean numBean1 = new CommonPickerBean();
        numBean1.id = 2;
        numBean1.name = getString(R.string.second_inject);
        list.add(numBean1);

        CommonPickerBean numBean2 = new CommonPickerBean();
        numBean2.id = 3;
        numBean2.name = getString(R.string.third_inject);
        list.add(numBean2);

        cityPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
            @Override
            public void onSelected(final CommonPickerBean data, int position) {
                mSelectedNum.setText(data.name);
                // The stored dose number is the chosen bean's id, from 1 to 3, and is sent as
                // lastVaccinationTimes.
                lastVaccinationTimes = data.id;
                mBtnSubmit.setEnabled(isBtnSubmitEnabled());
            }
        });
        cityPickerView.ShowDialog(list, 0);
    }

    //选择时间
    private void selectDateYM() {
        final MyTimePickerView timePickerView = new MyTimePickerView(this);
        // The first time, the picker is seeded with the current date. Later opens use the picker's
        // own no-argument variant.
        if (TextUtils.isEmpty(checkTimeStr)) {
            timePickerView.ShowDialog(Calendar.getInstance());
        } else {
            timePickerView.ShowDialog();
        }

        timePickerView.setSelectedListener(new MyTimePickerView.SelectedListener() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void onSelected(Date date) {
                // The format keeps only the date part, which uploadVaccineInfo later extends with
                // a midnight time.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                checkTimeStr = formatter.format(date);
                mSelectedTime.setText(checkTimeStr);

                //设置按钮是否可点击
                mBtnSubmit.setEnabled(isBtnSubmitEnabled());
            }
        });
    }

    /**
     * All four conditions must hold. For example, vaccinated 1, dose 2 and a date with a null path
     * gives false, which is what happens while a gallery image is still being saved.
     */
    private boolean isBtnSubmitEnabled() {
        //接种时间
        //接种次数
        //接种情况
        //证件有值
        return !(TextUtils.isEmpty(checkTimeStr) || lastVaccinationTimes == 0 ||
                vaccinated == -1 ||
                TextUtils.isEmpty(vaccinePath));
    }


}
