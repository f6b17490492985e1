/*
 * Collects an ID card number plus front and back card photos, either shown read-only from the
 * server or entered and uploaded for return to the calling screen. The "type" extra picks the
 * mode: TYPE_SYSTEM_INPUT fetches the horseman record and locks the page, while other values
 * prefill from intent extras. A photo goes from a tap on a card image (which sets mType) through
 * the picture dialog, a permission check, the camera or gallery, onActivityResult, a resize and
 * watermark, a local save and an upload whose returned path lands in mPositiveUrl or mBackUrl.
 * controlSaveBtn recomputes the save button from mNumber and the two paths after each change.
 */
package com.bravovio.horseman.module.horsemanManage;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bravovio.horseman.R;
import com.bravovio.horseman.ServiceCofig;
import com.bravovio.horseman.base.BaseActivity;
import com.bravovio.horseman.bean.HorsemanInfoBean;
import com.bravovio.horseman.bean.UploadCertificateResp;
import com.bravovio.horseman.bean.request.EditHorseReqBean;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.dialog.PictureSelectDialog;
import com.bravovio.horseman.module.certificate.CameraActivity;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.BitmapUtils;
import com.bravovio.horseman.util.FileUtils;
import com.bravovio.horseman.util.IdCardUtils;
import com.bravovio.horseman.util.LanguageUtils;
import com.bravovio.horseman.util.LogOut;
import com.bravovio.horseman.util.PermissionsUtils;
import com.bravovio.horseman.util.PictureUtils;
import com.bravovio.horseman.util.StringUtils;
import com.bravovio.horseman.util.UIUtils;
import com.bravovio.horseman.util.WatermarkUtil;
import com.bravovio.horseman.util.WindowManagerUtil;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Description . 提交ID CARD资料页面
 */
public class SubmitIdcardInfoActivity extends BaseActivity implements PictureSelectDialog.onPictureSelectListener {
    public static final String TAG = "SubmitIdcardInfoActivity";

    /**
     * 系统录入--查看
     */
    public static final int TYPE_SYSTEM_INPUT = 1;
    /**
     * 添加骑手输入--添加,重新提交
     */
    public static final int TYPE_ADD_HORSEMAN_INPUT = 2;
    /**
     * 编辑骑手输入--编辑
     */
    public static final int TYPE_EDIT_HORSEMAN_INPUT = 3;

    private Context mContext;

    private View btnBack;
    private ImageView imgIdcardPositive;
    private ImageView imgIdcardBack;
    private EditText editIdNumber;
    private TextView tvHintPositive;
    private TextView tvHintBack;
    private ImageView imgAmplificationPositive;
    private ImageView imgAmplificationBack;
    private Button btnSave;
    private PhotoView photoView;
    /**
     * Values of mType naming the card side being worked on; chooseCamera also passes them on to
     * the camera page as its position argument.
     */
    public final int Positive = 1;
    public final int Back = 2;
    /**
     * Request codes for the gallery picker; onActivityResult hands only these two codes to
     * controlPhoto.
     */
    public final int REQUEST_POSITIVE = 16;
    public final int REQUEST_BACK = 17;
    /**
     * Offers camera or album; the choice comes back through onCamera or onPhoto, which this class
     * implements as the dialog's listener.
     */
    private PictureSelectDialog dialog;
    private LoadingProgressDialog loadingProgressDialog;
    private TextView mWatermark;

    /**
     * These start as empty strings, but in the non-system modes initUi overwrites them with
     * getStringExtra results, which are null when the caller did not supply the extra.
     */
    private String mNumber = "";
    private String mPositiveUrl = "";
    private String mBackUrl = "";
    /**
     * Side chosen by the last tap on a card image: 0 before any tap, then Positive or Back. The
     * permission callbacks, controlPhoto, controlCamera, controlView and the upload response all
     * read this field to decide which side to update, so it must be set before the picture dialog
     * is shown.
     */
    private int mType = 0;

    private TextView tvTitle;

    /**
     * Read from the intent only in system mode, where it identifies the record fetched by
     * getHorsemanInfo.
     */
    private int horsemanId;
    /**
     * Mode read from the "type" extra in initUi; saveDeatils returns data to the caller only for
     * the add and edit modes.
     */
    private int inputType;
    private LinearLayout linHintPositive;
    private LinearLayout linHintBack;

    /**
     * 跳新 ID CARD
     *
     * @param mContext
     */
    public static void openSubmitIdcardInfo(Activity mContext, int type) {
        // Starts the page with startActivity and only the "type" extra, so no horsemanId,
        // prefilled values or result travel through this helper.
        Intent intent = new Intent(mContext, SubmitIdcardInfoActivity.class);
        intent.putExtra("type", type);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because Android rejects window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_submit_idcard_info);
        // initView must run first because the other two use the views it looks up. initEvent runs
        // before initUi, so the setText calls made while prefilling already pass through the
        // TextWatcher and keep mNumber in step.
        initView();
        initEvent();
        initUi();
    }

    /**
     * 初始化UI
     */
    private void initUi() {
        // A missing extra gives 0, which is not TYPE_SYSTEM_INPUT, so that case takes the prefill
        // branch.
        inputType = getIntent().getIntExtra("type", 0);
        if (inputType == TYPE_SYSTEM_INPUT) {
            // A missing horsemanId extra defaults to 0, and that value is still sent in the
            // request.
            horsemanId = getIntent().getIntExtra("horsemanId", 0);
            tvTitle.setText(getResources().getString(R.string.view_id));
            getHorsemanInfo();
        } else {
            // The caller passes back what this page returned earlier (same extra keys as
            // saveDeatils writes), so reopening shows the previous number and pictures.
            mNumber = getIntent().getStringExtra("id_card_number");
            mPositiveUrl = getIntent().getStringExtra("id_card_picture_positive");
            mBackUrl = getIntent().getStringExtra("id_card_picture_back");
            if (!StringUtils.isEmpty(mNumber)) {
                editIdNumber.setText(mNumber);
                controlSaveBtn();
            }
            if (!StringUtils.isEmpty(mPositiveUrl)) {
                // Preview box used throughout: the screen width less 36 dp, with the height kept
                // at a 339:200 ratio. For example, 1080 px at density 3 gives 1080 − 108 = 972 px
                // wide and 972 / 339 × 200 ≈ 573.45, truncated to 573 px high.
                int screenWidth = WindowManagerUtil.getScreenWidth(mContext);
                int width = screenWidth - WatermarkUtil.dp2px(36f);
                float height = width / 339f * 200f;
                // With no disk cache and skipMemoryCache, every load fetches the picture again;
                // the drawable that serves as placeholder and error image is the blank card
                // outline.
                RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.img_horseman_manage_image_idcard_positive).error(R.drawable.img_horseman_manage_image_idcard_positive).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).fitCenter();
                // Drops any Glide request tied to the view; the new load goes to a SimpleTarget
                // that sets the bitmap by hand once it is ready.
                Glide.with(getApplicationContext()).clear(imgIdcardPositive);
                Glide.with(SubmitIdcardInfoActivity.this).asBitmap().load(ServiceCofig.PICTURE_URL + mPositiveUrl).apply(requestOptions).into(new SimpleTarget<Bitmap>(width, (int) height) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        imgIdcardPositive.setImageBitmap(resource);
                    }
                });
                // An existing picture switches the hint to "reupload" and shows the magnifier, the
                // same state controlView sets after a fresh upload.
                tvHintPositive.setText(getString(R.string.reupload));
                imgAmplificationPositive.setVisibility(View.VISIBLE);
                controlSaveBtn();
            }
            if (!StringUtils.isEmpty(mBackUrl)) {
                int screenWidth = WindowManagerUtil.getScreenWidth(mContext);
                int width = screenWidth - WatermarkUtil.dp2px(36f);
                float height = width / 339f * 200f;
                RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.img_horseman_manage_image_idcard_back).error(R.drawable.img_horseman_manage_image_idcard_back).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).fitCenter();
                Glide.with(getApplicationContext()).clear(imgIdcardBack);
                Glide.with(SubmitIdcardInfoActivity.this).asBitmap().load(ServiceCofig.PICTURE_URL + mBackUrl).apply(requestOptions).into(new SimpleTarget<Bitmap>(width, (int) height) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        imgIdcardBack.setImageBitmap(resource);
                    }
                });
                tvHintBack.setText(getString(R.string.reupload));
                imgAmplificationBack.setVisibility(View.VISIBLE);
                controlSaveBtn();
            }
            tvTitle.setText(getResources().getString(R.string.submit_id_information));
        }
        // Final recompute after all prefills; the earlier calls inside the branches are covered by
        // this one.
        controlSaveBtn();
    }

    /**
     * 获取骑手详情
     */
    private void getHorsemanInfo() {
        // The loading dialog is closed in both the success and error callbacks.
        openLoading();
        EditHorseReqBean editHorseReqBean = new EditHorseReqBean();
        editHorseReqBean.horsemanId = horsemanId;
        HttpUtil.post(SubmitIdcardInfoActivity.this, HttpURL.GET_HORSEMAN_INFO, JsonUitls.parameters(SubmitIdcardInfoActivity.this, editHorseReqBean), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                closeLoading();
                Gson gson = new Gson();
                HorsemanInfoBean info = gson.fromJson(response.toString(), HorsemanInfoBean.class);
                // Locks the page into view-only form: no save button, no hint rows, and magnifiers
                // on both sides so the stored pictures can still be enlarged.
                if (info != null && info.data != null) {
                    Log.i(TAG, info.toString());
                    btnSave.setVisibility(View.GONE);
                    imgAmplificationPositive.setVisibility(View.VISIBLE);
                    imgAmplificationBack.setVisibility(View.VISIBLE);
                    linHintPositive.setVisibility(View.GONE);
                    linHintBack.setVisibility(View.GONE);
                    // A disabled view does not deliver its click, so the picture dialog cannot
                    // open in this mode.
                    imgIdcardPositive.setEnabled(false);
                    imgIdcardBack.setEnabled(false);
                    if (info.data.idCard != null) {
                        // mNumber is set directly as well as through the TextWatcher, so it holds
                        // the server value even though the field is then made non-focusable.
                        mNumber = info.data.idCard;
                        editIdNumber.setText(info.data.idCard);
                        editIdNumber.setCursorVisible(false);
                        editIdNumber.setFocusable(false);
                        editIdNumber.setTextIsSelectable(false);
                    }
                    if (!StringUtils.isEmpty(info.data.idCardFrontUrl)) {
                        // Stored so that the magnifier handler in initEvent has a path to load.
                        mPositiveUrl = info.data.idCardFrontUrl;
                        int screenWidth = WindowManagerUtil.getScreenWidth(mContext);
                        int width = screenWidth - WatermarkUtil.dp2px(36f);
                        float height = width / 339f * 200f;
                        RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.img_horseman_manage_image_idcard_positive).error(R.drawable.img_horseman_manage_image_idcard_positive).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).fitCenter();
                        Glide.with(getApplicationContext()).clear(imgIdcardPositive);
                        Glide.with(mContext).asBitmap().load(ServiceCofig.PICTURE_URL + info.data.idCardFrontUrl).apply(requestOptions).into(new SimpleTarget<Bitmap>(width, (int) height) {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                imgIdcardPositive.setImageBitmap(resource);
                            }
                        });
                    }
                    if (!StringUtils.isEmpty(info.data.idCardReverseUrl)) {
                        mBackUrl = info.data.idCardReverseUrl;
                        int screenWidth = WindowManagerUtil.getScreenWidth(mContext);
                        int width = screenWidth - WatermarkUtil.dp2px(36f);
                        float height = width / 339f * 200f;
                        RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.img_horseman_manage_image_idcard_back).error(R.drawable.img_horseman_manage_image_idcard_back).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).fitCenter();
                        Glide.with(getApplicationContext()).clear(imgIdcardBack);
                        Glide.with(mContext).asBitmap().load(ServiceCofig.PICTURE_URL + info.data.idCardReverseUrl).apply(requestOptions).into(new SimpleTarget<Bitmap>(width, (int) height) {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                imgIdcardBack.setImageBitmap(resource);
                            }
                        });
                    }
                }
            }

            @Override
            public void errorCallBack(JSONObject response) {
                // On failure only the loading dialog is closed; the page keeps its empty fields
                // and the locked layout is not applied.
                super.errorCallBack(response);
                closeLoading();
            }
        });
    }

    /**
     * 初始化控件资源
     */
    private void initView() {
        // mContext is this activity; later Glide loads and toasts use it.
        mContext = this;
        btnBack = findViewById(R.id.btn_back);
        imgIdcardPositive = findViewById(R.id.iv_picture_id_card_positive);
        imgIdcardBack = findViewById(R.id.iv_picture_id_card_back);
        editIdNumber = findViewById(R.id.edit_horseman_id_number);
        tvHintPositive = findViewById(R.id.tv_hint_id_card_positive);
        tvHintBack = findViewById(R.id.tv_hint_id_card_back);
        imgAmplificationPositive = findViewById(R.id.iv_amplification_positive);
        imgAmplificationBack = findViewById(R.id.iv_amplification_back);
        btnSave = findViewById(R.id.save_button);
        photoView = findViewById(R.id.photo_view);
        linHintPositive = findViewById(R.id.lin_hint_positive);
        linHintBack = findViewById(R.id.lin_hint_back);
        tvTitle = findViewById(R.id.text_title);
        mWatermark = new TextView(this);
        mWatermark.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mWatermark.setText(getString(R.string.water_mark));
        mWatermark.setTextColor(getResources().getColor(R.color.login_Cursor));
        mWatermark.setTextSize(30);
        // The dialog is created once and reused for both card sides, with this activity receiving
        // its choice.
        dialog = new PictureSelectDialog(this);
        dialog.setOnPictureSelectListener(this);
        loadingProgressDialog = LoadingProgressDialog.createDialog(this, false);
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubmitIdcardInfoActivity.this.finish();
            }
        });
        // mType is set before the dialog opens, so the whole photo flow started from the dialog
        // knows which side it serves. A tap while the dialog is already showing still changes
        // mType.
        imgIdcardPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mType = Positive;
                if (dialog != null) {
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                }
            }
        });
        imgIdcardBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mType = Back;
                if (dialog != null) {
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                }
            }
        });
        imgAmplificationPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enlarges the stored server picture in the full-size PhotoView overlay, using the
                // same box size as the card previews; with no path stored the tap does nothing.
                if (!StringUtils.isEmpty(mPositiveUrl)) {
                    int screenWidth = WindowManagerUtil.getScreenWidth(mContext);
                    int width = screenWidth - WatermarkUtil.dp2px(36f);
                    float height = width / 339f * 200f;
                    RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.img_horseman_manage_image_idcard_positive).error(R.drawable.img_horseman_manage_image_idcard_positive).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).fitCenter();
                    // Loads for the overlay use the application context, so Glide ties them to the
                    // application's lifecycle rather than this activity's.
                    Glide.with(getApplicationContext()).clear(photoView);
                    Glide.with(getApplicationContext()).asBitmap().load(ServiceCofig.PICTURE_URL + mPositiveUrl).apply(requestOptions).into(new SimpleTarget<Bitmap>(width, (int) height) {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            photoView.setImageBitmap(resource);
                        }
                    });
                    photoView.setVisibility(View.VISIBLE);
                }
            }
        });
        imgAmplificationBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtils.isEmpty(mBackUrl)) {
                    int screenWidth = WindowManagerUtil.getScreenWidth(mContext);
                    int width = screenWidth - WatermarkUtil.dp2px(36f);
                    float height = width / 339f * 200f;
                    RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.img_horseman_manage_image_idcard_back).error(R.drawable.img_horseman_manage_image_idcard_back).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).fitCenter();
                    Glide.with(getApplicationContext()).clear(photoView);
                    Glide.with(getApplicationContext()).asBitmap().load(ServiceCofig.PICTURE_URL + mBackUrl).apply(requestOptions).into(new SimpleTarget<Bitmap>(width, (int) height) {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            photoView.setImageBitmap(resource);
                        }
                    });
                    photoView.setVisibility(View.VISIBLE);
                }
            }
        });
        // Tapping the enlarged picture hides the overlay again; the loaded bitmap stays in the
        // view until the next load replaces it.
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoView.setVisibility(View.GONE);
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDeatils();
            }
        });
        // Only afterTextChanged acts, so every edit, including programmatic setText, refreshes
        // mNumber and the button state.
        editIdNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mNumber = editIdNumber.getText().toString();
                controlSaveBtn();
            }
        });
    }

    /**
     * 保存详情
     */
    private void saveDeatils() {
        // Any of the three values missing gives the same toast. controlSaveBtn can leave the
        // button enabled with only the number missing, and this check catches that case.
        if (StringUtils.isEmpty(mNumber) || StringUtils.isEmpty(mPositiveUrl) || StringUtils.isEmpty(mBackUrl)) {
            LogOut.showToast(mContext, R.string.please_enter_your_id_number);
        } else {
            // The number's length picks the validator: 18 or more characters go to isIdCard, and
            // anything shorter, for example 15 characters, goes to checkIdCard. Either failure
            // shows the format toast and stops.
            if (mNumber.length() >= 18) {
                if (!IdCardUtils.isIdCard(mNumber)) {
                    LogOut.showToast(mContext, R.string.enter_correct_format);
                    return;
                }
            } else {
                if (!IdCardUtils.checkIdCard(mNumber)) {
                    LogOut.showToast(mContext, R.string.enter_correct_format);
                    return;
                }
            }
            // Only add and edit modes hand the three values back with RESULT_OK and close; in
            // system mode the save button is hidden, so this path is not reached there.
            if (inputType == TYPE_ADD_HORSEMAN_INPUT || inputType == TYPE_EDIT_HORSEMAN_INPUT) {
                Intent intent = new Intent();
                intent.putExtra("id_card_number", mNumber);
                intent.putExtra("id_card_picture_positive", mPositiveUrl);
                intent.putExtra("id_card_picture_back", mBackUrl);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        // The flag is static, so it is reset on every request to keep settings from other screens
        // from carrying over.
        PermissionsUtils.showSystemSetting = false;//是否支持显示系统设置权限设置窗口跳转
        //这里的this不是上下文，是Activity对象！
        PermissionsUtils.getInstance().chekPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, permissionsCameraResult);
    }

    /**
     * 选择图片
     */
    private void takePicture() {
        PermissionsUtils.showSystemSetting = false;//是否支持显示系统设置权限设置窗口跳转
        //这里的this不是上下文，是Activity对象！
        PermissionsUtils.getInstance().chekPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, permissionsPhotoResult);
    }

    //动态权限方法
    PermissionsUtils.IPermissionsResult permissionsCameraResult = new PermissionsUtils.IPermissionsResult() {


        // Runs once the camera and storage permissions are granted; with mType still 0 the switch
        // matches nothing and no camera opens.
        @Override
        public void passPermissons() {
            //通过   调转界面
            switch (mType) {
                case Positive:
                    chooseCamera(Positive);
                    break;
                case Back:
                    chooseCamera(Back);
                    break;
            }
        }


        // A denial leaves the page as it was, with no message.
        @Override
        public void forbitPermissons() {
            //不予通过
        }
    };

    PermissionsUtils.IPermissionsResult permissionsPhotoResult = new PermissionsUtils.IPermissionsResult() {


        // Gallery path: only read storage is requested, and the side becomes the request code,
        // which onActivityResult uses to route the picked image to controlPhoto.
        @Override
        public void passPermissons() {
            //通过   调转界面
            switch (mType) {
                case Positive:
                    choosePhoto(REQUEST_POSITIVE);
                    break;
                case Back:
                    choosePhoto(REQUEST_BACK);
                    break;
            }
        }


        @Override
        public void forbitPermissons() {
            //不予通过
        }
    };

    /**
     * Dialog callback for the camera choice; permission checking comes before the camera opens.
     */
    @Override
    public void onCamera() {
        takePhoto();
    }

    @Override
    public void onPhoto() {
        takePicture();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class handles the result first, then this class inspects it.
        super.onActivityResult(requestCode, resultCode, data);

        // Restores the app's chosen locale if the current configuration no longer matches it,
        // before any handler below sets text or shows toasts.
        if (!LanguageUtils.isSameWithSetting(this)) {
            LanguageUtils.changeAppLanguage(this, LanguageUtils.getAppLocale(this));
        }
        // Camera output is matched by result code RESULT_PHOTO, whatever the request code. Album
        // output is matched by request code below. Both checks run, and controlSaveBtn runs after
        // either, neither or a cancel.
        if (resultCode == CameraActivity.RESULT_PHOTO) {
            //判断返回的结果
            controlCamera(data);
        }
        if (requestCode == REQUEST_POSITIVE || requestCode == REQUEST_BACK) {
            controlPhoto(data);
        }
        controlSaveBtn();
    }

    /**
     * Handles a gallery pick: it decodes the chosen URI and passes the bitmap to target for the
     * side in mType. A cancelled pick arrives with null data and returns early.
     */
    private void controlPhoto(Intent data) {
        LogOut.showLog(TAG,"相册数据："+data);
        if (data == null) {
            return;
        }
        Uri uri = data.getData();
        PictureUtils.getRealFilePath(this, uri);
        Bitmap bitmap = null;
        try {
            // If decoding throws, bitmap stays null and neither case below starts a load, so
            // nothing is uploaded.
            bitmap = BitmapUtils.getBitmapFormUri(this, uri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The same 339:200 box as the previews, so gallery and camera pictures are resized alike
        // before watermarking.
        int screenWidth = WindowManagerUtil.getScreenWidth(mContext);
        int width = screenWidth - WatermarkUtil.dp2px(36f);
        float height = width/339f*200f;
        switch (mType) {
            case Positive:
                if (bitmap != null) {
                    target(bitmap,width, (int) height,0);
                }
                break;
            case Back:
                if (bitmap != null) {
                    target(bitmap,width,(int) height,1);
                }
                break;
        }
    }

    /**
     * Shared by the gallery path: it asks Glide for the bitmap at the given size, then watermarks
     * and saves it. type is 0 for the front and 1 for the back, the side code saveBitmap forwards
     * to the upload.
     */
    private void target(Bitmap bitmap,  int width, int height, int type) {
        SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>(width, height) {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // Watermarking happens on the resized bitmap, so the mark's placement is computed
                // against the preview size, not the original photo.
                Bitmap result = addWaterMark(resource);
                saveBitmap(result, type);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // A failed load only logs and shows the network error toast; nothing is saved or
                // uploaded.
                LogOut.showLog(TAG, "失败 相册数据：" + errorDrawable);
                LogOut.showToast(mContext, UIUtils.getString(R.string.network_error));
            }
        };
        Glide.with(mContext).asBitmap().load(bitmap).into(target);
    }

    /**
     * 根据返回结果来控制拍照界面
     */
    private void controlCamera(Intent data) {
        // Handles a camera result: the "result" extra carries the file path of the taken picture,
        // which is decoded and then resized, watermarked and saved like a gallery pick.
        int screenWidth = WindowManagerUtil.getScreenWidth(mContext);
        int width = screenWidth - WatermarkUtil.dp2px(36f);
        float height = width / 339f * 200f;
        switch (mType) {
            case Positive:
                String string = data.getStringExtra("result");
                Log.i(TAG, "拍照url：" + string);
                if (string != null) {
                    Bitmap firstPhoto = null;
                    try {
                        // If decodeFile throws, the Glide load is never started, so that picture
                        // is silently dropped after the stack trace.
                        firstPhoto = PictureUtils.decodeFile(string);
                        Glide.with(mContext).asBitmap().load(firstPhoto).into(new SimpleTarget<Bitmap>(width, (int) height) {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                Log.i(TAG, "onResourceReady：");
                                Bitmap result = addWaterMark(resource);
                                // The front always uses side code 0 and the back code 1, matching
                                // the codes controlPhoto passes to target.
                                saveBitmap(result, 0);
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                LogOut.showLog(TAG, "失败 相册数据：" + errorDrawable);
                                LogOut.showToast(mContext, UIUtils.getString(R.string.network_error));
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case Back:
                String strings = data.getStringExtra("result");
                if (strings != null) {
                    Bitmap firstPhotos = null;
                    try {
                        firstPhotos = PictureUtils.decodeFile(strings);
                        Glide.with(mContext).asBitmap().load(firstPhotos).into(new SimpleTarget<Bitmap>(width, (int) height) {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                Log.i(TAG, "onResourceReady：");
                                Bitmap result = addWaterMark(resource);
                                saveBitmap(result, 1);
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                LogOut.showLog(TAG, "失败 相册数据：" + errorDrawable);
                                LogOut.showToast(mContext, UIUtils.getString(R.string.network_error));
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * 控制保存按钮
     */
    private void controlSaveBtn() {
        // The button is selected only when all three values are present, but enabled once both
        // photos exist. For example, with both paths set and an empty number it is enabled yet not
        // selected, and a tap reaches saveDeatils' toast; with one path missing it is disabled
        // whatever the number holds.
        if (StringUtils.isEmpty(mNumber) || StringUtils.isEmpty(mPositiveUrl) || StringUtils.isEmpty(mBackUrl)) {
            btnSave.setSelected(false);
            if (!StringUtils.isEmpty(mPositiveUrl) && !StringUtils.isEmpty(mBackUrl)) {
                btnSave.setEnabled(true);
            } else {
                btnSave.setEnabled(false);
            }
        } else {
            btnSave.setSelected(true);
            btnSave.setEnabled(true);
        }
    }

    /**
     * 添加水印
     *
     * @param resource
     * @return
     */
    private Bitmap addWaterMark(Bitmap resource) {
        // The watermark image follows the app locale: English language wins first, so en with
        // country HK gets the English mark; otherwise TW or HK countries get the hk image, and
        // every remaining locale gets the zh image.
        Locale locale = LanguageUtils.getAppLocale(mContext);
        Bitmap iconResource;
        if (TextUtils.equals(locale.getLanguage(), "en")) {//英文
            iconResource = BitmapFactory.decodeResource(getResources(), R.drawable.img_watermark_en);
        } else if (TextUtils.equals(locale.getCountry(), "TW")) {//繁体
            iconResource = BitmapFactory.decodeResource(getResources(), R.drawable.img_watermark_hk);
        } else if (TextUtils.equals(locale.getCountry(), "HK")) {
            iconResource = BitmapFactory.decodeResource(getResources(), R.drawable.img_watermark_hk);
        } else {//其他
            iconResource = BitmapFactory.decodeResource(getResources(), R.drawable.img_watermark_zh);
        }

        // The chosen icon is combined with the photo by the utility, which returns the marked
        // bitmap used for saving and upload.
        return WatermarkUtil.createWaterMaskCenterBottom(resource, iconResource, 20);
    }

    /**
     * 保存沙河目录并上传到服务器
     *
     * @param mWaterBitmap
     */
    private void saveBitmap(final Bitmap mWaterBitmap, int side) {
        // Writes the watermarked bitmap to a file, and on success uploads that file for the given
        // side.
        FileUtils.savePhoto(mContext, mWaterBitmap, new FileUtils.SaveResultCallback() {
            @Override
            public void onSavedSuccess(File file) {
                LogOut.showLog(TAG, "保存成功");
                // The upload is posted to the UI thread because it opens the loading dialog and,
                // on success, updates views, whichever thread delivers this callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        uploadCertificate(null, file, side);
                    }
                });
            }

            @Override
            public void onSavedFailed() {
                // A save failure is only logged; no upload starts and no message is shown.
                LogOut.showLog(TAG, "保存失败");
            }
        });
    }

    /**
     * 控制控件显示
     */
    private void controlView() {
        // Switches the side in mType to its uploaded look: "reupload" hint and a visible
        // magnifier. It is called only after a successful upload.
        switch (mType) {
            case Positive:
                tvHintPositive.setText(getString(R.string.reupload));
                imgAmplificationPositive.setVisibility(View.VISIBLE);
                break;
            case Back:
                tvHintBack.setText(getString(R.string.reupload));
                imgAmplificationBack.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 选择图片
     */
    private void choosePhoto(int reqCode) {
        // Opens an external picker for images; the chosen item comes back as a content URI in the
        // result's data.
        Intent local = new Intent(Intent.ACTION_PICK, null);
        local.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(local, reqCode);
    }

    /**
     * 选择相机
     */
    private void chooseCamera(int position) {
        // The camera page reports back through onActivityResult with result code
        // CameraActivity.RESULT_PHOTO, which is what routes its output to controlCamera.
        CameraActivity.openCertificateCameraNoAblum(this, position);
    }

    /**
     * 上传证件
     */
    private void uploadCertificate(String path, File file, int type) {
        // Shows the loading dialog and uploads the file, with type as the side code. On success it
        // stores the server path for the side in mType and previews the local file.
        openLoading();
        // A non-null path replaces the file argument; the one caller in this class passes null, so
        // the saved file is used.
        if (path != null) {
            file = new File(path);
        }
        int screenWidth = WindowManagerUtil.getScreenWidth(mContext);
        int width = screenWidth - WatermarkUtil.dp2px(36f);
        float height = width / 339f * 200f;
        // file may be reassigned above, so this copy exists for the anonymous callback, which can
        // only capture effectively final locals.
        File finalFile = file;
        HttpUtil.uploadFile(file, type, ServiceCofig.UPLOAD_ID_CARD_URL, new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                LogOut.showLog(TAG, "成功 上传图片：" + response.toString());
                closeLoading();
                Gson gson = new Gson();
                UploadCertificateResp resp = gson.fromJson(response.toString(), UploadCertificateResp.class);
                // Which field receives the returned path is decided by mType as it stands when the
                // response arrives; the side code only travels with the upload request.
                switch (mType) {
                    case Positive:
                        // The server path is stored for saving and the magnifier, while the
                        // preview is loaded from the local watermarked file, so no download is
                        // needed to show it.
                        mPositiveUrl = resp.getData();
                        RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.img_horseman_manage_image_idcard_positive).error(R.drawable.img_horseman_manage_image_idcard_positive).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).fitCenter();
                        Glide.with(getApplicationContext()).clear(imgIdcardPositive);
                        Glide.with(mContext).asBitmap().load(finalFile).apply(requestOptions).into(new SimpleTarget<Bitmap>(width, (int) height) {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                imgIdcardPositive.setImageBitmap(resource);
                            }
                        });
                        controlView();
                        break;
                    case Back:
                        mBackUrl = resp.getData();
                        RequestOptions requestOptions2 = new RequestOptions().placeholder(R.drawable.img_horseman_manage_image_idcard_back).error(R.drawable.img_horseman_manage_image_idcard_back).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).fitCenter();
                        Glide.with(getApplicationContext()).clear(imgIdcardBack);
                        Glide.with(mContext).asBitmap().load(finalFile).apply(requestOptions2).into(new SimpleTarget<Bitmap>(width, (int) height) {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                imgIdcardBack.setImageBitmap(resource);
                            }
                        });
                        controlView();
                        break;
                }
                // Recomputed after the path update so the button reflects the newly completed
                // side.
                controlSaveBtn();
            }

            @Override
            public void errorCallBack(JSONObject response) {
                // On failure the stored paths keep their previous values, so an earlier upload of
                // that side still counts for saving.
                LogOut.showLog(TAG, "失败 上传图片：" + response.toString());
                super.errorCallBack(response);
                closeLoading();
            }
        });
    }

    /**
     * 打开loading加载页
     */
    private void openLoading() {
        // The isShowing guard means overlapping calls, such as a fetch and an upload, show only
        // one dialog.
        if (loadingProgressDialog != null && !loadingProgressDialog.isShowing()) {
            loadingProgressDialog.show();
        }
    }

    /**
     * 关闭loading加载页
     */
    private void closeLoading() {
        // The guard makes a second close a no-op, and the first callback to finish closes the
        // shared dialog even if another request is still running.
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
    }

}
