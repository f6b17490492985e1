/*
 * Lets the courier finish an order as a contactless delivery: they take or pick a photo of the
 * meal left for the customer, tick a declaration, may add a remark of up to 200 characters, then
 * confirm. The local photo path lives in NATPath, which the camera result sets on the main thread
 * and saveLocalPhoto sets from a worker thread. Submitting is allowed only while the box is ticked
 * and that path is non-empty. On confirmation the photo is uploaded through OssFileManager. The
 * object key, with the upload folder trimmed off, and the remark are then sent to finish the
 * order, either through DeliveryDistanceAdjustUtils or by a direct post to DELIVERY_COMPLETE. On
 * success the activity returns RESULT_OK with the OrderContactless attached.
 */
package com.bravovio.horseman.module.orderFinish;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bravovio.horseman.R;
import com.bravovio.horseman.base.BaseActivity;
import com.bravovio.horseman.bean.OrderContactless;
import com.bravovio.horseman.bean.OrderItemDataBean;
import com.bravovio.horseman.bean.request.OrderHandleRequest;
import com.bravovio.horseman.bus.RxBus;
import com.bravovio.horseman.bus.event.UpdateLeaveDataEvent;
import com.bravovio.horseman.dialog.ConfirmPayTypeDialog;
import com.bravovio.horseman.dialog.CustomDialog;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.general.DistanceDeliveryOrderManager;
import com.bravovio.horseman.general.GlobalVariable;
import com.bravovio.horseman.manager.OssFileManager;
import com.bravovio.horseman.module.certificate.CameraActivity;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.AppUtils;
import com.bravovio.horseman.util.ArriveTimeUtils;
import com.bravovio.horseman.util.CompressUtil;
import com.bravovio.horseman.util.DeliveryDistanceAdjustUtils;
import com.bravovio.horseman.util.LanguageUtils;
import com.bravovio.horseman.util.LineUpInfoSPUtils;
import com.bravovio.horseman.util.LogOut;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 订单结束-非接触配送页
 */
public class OrderFinishContactlessActivity extends BaseActivity {

    /**
     * Extra key under which the finished OrderContactless is handed back to the caller in
     * setResult.
     */
    public static final String ORDERCONTACTLESS_RESULT = "OrderContactless";
    /**
     * Extra key the caller must fill with a serializable OrderItemDataBean; initData reads its
     * orderId without a null check.
     */
    public static final String ORDER_DATA = "order_data";

    private ImageView mBtnBack;
    private TextView mBtnSubmit;
    private CheckBox mCheckBox;
    private ImageView mIvNat;
    private LoadingProgressDialog loadingDialog;
    private PhotoView mPhotoView;
    private TextView textNum;
    private EditText edt;

    private TextView mUploading;
    private int orderId;
    /**
     * Holds the last CustomDialog built by showConfirmDialog or showConfirmDialog3, so that
     * building a new one first dismisses the old one.
     */
    private Dialog dialog;
    private OrderItemDataBean orderBean;
    /**
     * Local file path of the photo to upload; volatile because saveLocalPhoto's worker thread
     * writes it while the main thread reads it in isBtnSubmitEnabled. Null or empty keeps submit
     * blocked.
     */
    private volatile String NATPath;
    /**
     * Serves both as the type handed to CameraActivity and as the request code for the system
     * gallery picker.
     */
    private static final int PHOTO_FROM_GALLERY = 0x01;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制为竖屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//设置屏幕常亮
        setContentView(R.layout.activity_order_finish_contactless);
        // Created before the listeners are set, because uploadNAT and the finish methods show and
        // dismiss this same dialog.
        loadingDialog = LoadingProgressDialog.createDialog(mActivity, false);

        // initView has to run before initListener, because the listeners are attached to the views
        // it looks up.
        initView();
        initData();
        initListener();
    }

    private void initData() {
        orderBean = (OrderItemDataBean) getIntent().getSerializableExtra(ORDER_DATA);
        orderId = orderBean.orderId;
    }


    @Override
    public void onBackPressed() {
        // Back first hides the full-screen photo preview if it is open, so the first press closes
        // the preview and a second press leaves the page.
        if (mPhotoView != null && mPhotoView.getVisibility() == View.VISIBLE) {
            mPhotoView.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    private void initListener() {
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        this.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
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

        mIvNat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mIvNat stays disabled until a photo has been set in onActivityResult, so this
                // only opens the preview once there is an image.
                mPhotoView.setVisibility(View.VISIBLE);
            }
        });
        mUploading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the camera screen; if camera permission is not granted, permission is
                // requested with code 0x12 and the camera is not opened.
                takePhoto(PHOTO_FROM_GALLERY);
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same check as in uploadNAT; mBtnSubmit's selected state only mirrors it and does
                // not block clicks.
                if (!isBtnSubmitEnabled()) {
                    LogOut.showToast(mActivity, "上传收餐图片且勾选申明后，才能点击保存上传并完成订单");
                    return;
                }
                // A paid order (payed == 1) whose account needs pay-type confirmation goes through
                // the pay-type dialog and then a second confirmation. Every other order gets one
                // yes/no dialog. Both routes end in uploadNAT.
                if (AccountInfoManager.isNeedConfirmPayType()&&orderBean.payed==1) {
                    showConfirmDialog2();
                } else {
                    showConfirmDialog();
                }
            }
        });

        edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length against the 200 cap set by the LengthFilter in
                // initView; for example, 15 characters reads "15/200" and empty text reads
                // "0/200".
                textNum.setText(String.format(Locale.CHINA, "%1$d/%2$d", TextUtils.isEmpty(s) ? 0 : s.length(), 200));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Refreshes the submit button's look on every toggle. Photo changes refresh it
                // separately in onActivityResult.
                mBtnSubmit.setSelected(isBtnSubmitEnabled());
            }
        });
    }

    private void uploadNAT() {
        // Checked again because this runs after the dialogs close, later than the click-time
        // check.
        if (!isBtnSubmitEnabled()) {
            LogOut.showToast(mActivity, "上传收餐图片且勾选申明后，才能点击保存上传并完成订单");
            return;
        }
        // Stays up through both the upload and the finish request. The upload failure below
        // dismisses it, and so do both callbacks of the finish methods.
        loadingDialog.show();

        // The same type 3 goes to getOssUploadPath below, so the prefix that is stripped matches
        // the folder that was uploaded to.
        OssFileManager.getInstance().uploadFile(3, orderId, NATPath,
                new OssFileManager.OnUploadCallback() {

                    @Override
                    public void onUploadSuccess(PutObjectRequest uploadRequest, PutObjectResult uploadResult) {
                        String objectKey = uploadRequest.getObjectKey();
                        String ossUploadPath = OssFileManager.getInstance().getOssUploadPath(3);
                        // Strips the upload folder from the object key; for example, key
                        // "dir/x.jpg" with upload path "dir/" yields "x.jpg". replace removes
                        // every occurrence of the path, not only a leading one.
                        String NATUrl = objectKey.replace(ossUploadPath, "");
                        OrderContactless entity = new OrderContactless();
                        entity.setOrderId(orderId);
                        entity.setCanNoTouchDelivery(1);
                        entity.setMealPictureUri(NATUrl);
                        entity.setRemark(edt.getText().toString());
                        // The account's adjust flag decides whether the order is finished through
                        // the distance-adjust helper or by the direct HTTP post.
                        if (AccountInfoManager.getAdjust()) {
                            finishOrderAdjust(orderId, entity);
                        } else {
                            postFinishOrder(orderId, entity);
                        }
                    }

                    @Override
                    public void onUploadFailure() {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // Uses the application context, so the toast does not depend on this
                        // activity still being alive.
                        LogOut.showToast(AppUtils.getApplication(), "图片上传失败，请重试");
                    }
                });
    }

    private void takePhoto(int type) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0x12);
        } else {
            CameraActivity.openCertificateCameraNoAblum(this, type);
        }
    }

    private void initView() {
        mBtnBack = ((ImageView) findViewById(R.id.btn_back));
        mPhotoView = findViewById(R.id.photo_view);
        mUploading = ((TextView) findViewById(R.id.uploading));
        mBtnSubmit = ((TextView) findViewById(R.id.btn_submit));
        mIvNat = ((ImageView) findViewById(R.id.iv_nat));
        // Disabled until a photo exists, so tapping the empty thumbnail cannot open the preview.
        mIvNat.setEnabled(false);
        textNum = findViewById(R.id.text_num);
        edt = findViewById(R.id.edt);
        mCheckBox = ((CheckBox) findViewById(R.id.cb_all));
        LinearLayout linearLayout = findViewById(R.id.ll_remark);
        TextView tvDes = findViewById(R.id.tv_des);
        tvDes.setText("图片和文字信息将会发送给顾客查收，我确保所上传内容符合法律法规要求、且真实有效");
        linearLayout.setVisibility(View.VISIBLE);
        edt.setHint("选填\n内容示例：您的餐品放置于东大门外卖架3层左侧位置");
        // Caps the remark at 200 characters, the same number the counter shows.
        edt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        textNum.setText(String.format(Locale.CHINA, "%1$d/%2$d", 0, 200));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-applies the saved app language whenever the current configuration differs from it,
        // before any result is handled.
        LanguageUtils.init(getApplicationContext());
        if (!LanguageUtils.isSameWithSetting(this)) {
            LanguageUtils.changeAppLanguage(this, LanguageUtils.getAppLocale(this));
        }
        // The camera result returns a file path, and an empty path leaves the previous photo and
        // the gate untouched.
        if (requestCode == CameraActivity.REQUEST_CODE && resultCode == CameraActivity.RESULT_PHOTO) {
            NATPath = CameraActivity.getResult(data);
            if (!TextUtils.isEmpty(NATPath)) {
                Bitmap bitmap = BitmapFactory.decodeFile(NATPath);
                mIvNat.setImageBitmap(bitmap);
                mPhotoView.setImageBitmap(bitmap);
                mIvNat.setEnabled(true);
                mUploading.setText(R.string.reupload);
                // Computed before setChecked, because setChecked(true) on a box that is already
                // ticked does not fire the change listener.
                mBtnSubmit.setSelected(isBtnSubmitEnabled());
                mCheckBox.setChecked(true);
            }
        } else if (requestCode == CameraActivity.REQUEST_CODE && resultCode == CameraActivity.RESULT_ALBUM) {
            // The camera screen returned its album choice, so the system content picker is opened,
            // and its result comes back under PHOTO_FROM_GALLERY.
            Intent innerIntent = new Intent();
            innerIntent.setType("image/*");
            innerIntent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(innerIntent, PHOTO_FROM_GALLERY);
        } else if (requestCode == PHOTO_FROM_GALLERY && resultCode == RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    try {
                        Bitmap bitmap = CompressUtil.getBitmapFromUri(this, uri);
                        // Cleared so that an earlier camera path is not uploaded with the new
                        // image; the gate stays closed until saveLocalPhoto sets a path.
                        NATPath = null;
                        mIvNat.setImageBitmap(bitmap);
                        mPhotoView.setImageBitmap(bitmap);
                        mIvNat.setEnabled(true);
                        mUploading.setText(R.string.reupload);
                        mBtnSubmit.setSelected(isBtnSubmitEnabled());
                        // Here NATPath is set only later, by saveLocalPhoto on a background
                        // thread. Until then, the gate sees no path.
                        saveLocalPhoto(bitmap);
                        mCheckBox.setChecked(true);
                    } catch (Exception e) {
                        // If decoding throws, none of the later steps run, so the previous image
                        // and NATPath are left as they were.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void saveLocalPhoto(final Bitmap finalBitmap) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The file name is fixed, so each gallery pick overwrites the previous copy in
                    // the external cache directory.
                    File myCaptureFile = new File(getExternalCacheDir(), "localNAT.jpg");
                    // try-with-resources closes the stream, so the JPEG is fully written before
                    // compressFile reads it.
                    try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile))) {
                        finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    }
                    CompressUtil.compressFile(myCaptureFile.getPath(), new CompressUtil.OnCompressCallback() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(String outFilePath) {
                            // The compressed copy becomes the upload file.
                            NATPath = outFilePath;
                        }

                        @Override
                        public void onError(Throwable e) {
                            // If compression fails, the full-quality JPEG is used instead, so a
                            // path is set on this route as well.
                            NATPath = myCaptureFile.getPath();
                        }
                    });
                } catch (Exception e) {
                    // If writing the file throws, NATPath stays null and submitting remains
                    // blocked until another photo is chosen.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private boolean isBtnSubmitEnabled() {
        // Both conditions are needed: a ticked box with no photo path, or a photo with the box
        // unticked, returns false.
        return mCheckBox.isChecked() && !TextUtils.isEmpty(NATPath);
    }

    /**
     * 二次确认订单
     */
    private void showConfirmDialog() {
        // Dismisses and drops any earlier confirmation dialog before a new one is built and kept
        // in the field.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
        builder.setTitle(mActivity.getString(R.string.confirm_tips));
        builder.setMessage(mActivity.getResources().getString(R.string.confirm_delivery));
        builder.setPositiveButton(mActivity.getString(R.string.yes),
                new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //确认
                        dialog.dismiss();
                        // Only the positive button starts the upload. The callback's dialog
                        // parameter hides the field of the same name.
                        uploadNAT();
                    }
                });

        builder.setNegativeButton(mActivity.getString(R.string.no), new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //取消
                dialog.dismiss();
            }
        });
        dialog = builder.create(R.layout.dlg_custom_ordersystem);
        // Not cancelable, so the dialog closes only through one of its two buttons.
        dialog.setCancelable(false);
        if (dialog != null) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * 支付方式确认
     */
    private void showConfirmDialog2() {
        new ConfirmPayTypeDialog(mActivity, "", "", new ConfirmPayTypeDialog.DialogClickListener() {
            @Override
            public void onConfirmClick(Dialog dialog, int payType) {
                dialog.dismiss();
                // The chosen pay type is shown only in the next dialog's message; it is not sent
                // with the finish request.
                showConfirmDialog3(payType);
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * 二次确认提示
     *
     * @param payType 已选择的支付方式
     */
    private void showConfirmDialog3(int payType) {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
        builder.setTitle(getString(R.string.pay_type_confirm2));
        // payType 0 picks the scan-pay message and any other value picks the money-pay message;
        // both then lead to uploadNAT.
        if (payType == 0) {
            builder.setMessage(getString(R.string.pay_type_confirm2_scan_pay));
        } else {
            builder.setMessage(getString(R.string.pay_type_confirm2_money_pay));
        }
        builder.setPositiveButton(mActivity.getString(R.string.confirm),
                new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //确认
                        dialog.dismiss();
                        uploadNAT();
                    }
                });
        builder.setNegativeButton(mActivity.getString(R.string.custom_cancel), new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //取消
                dialog.dismiss();
            }
        });
        dialog = builder.create(R.layout.dlg_custom_ordersystem);
        dialog.setCancelable(false);

        if (dialog != null) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * 通过距离校正工具完成订单
     */
    private void finishOrderAdjust(final int orderId, final OrderContactless orderContactless) {
        // Shows the dialog only if it is not already up, since uploadNAT has usually shown it.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        DeliveryDistanceAdjustUtils deliveryDistanceAdjustUtils = new DeliveryDistanceAdjustUtils(new DeliveryDistanceAdjustUtils.CallBack() {
            @Override
            public void onSuccess() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Only orders with isException == 0 update the arrival-time estimate and store the
                // finish timestamp and consignee coordinates under the account's hId.
                if (orderBean.isException == 0) {
                    ArriveTimeUtils.estimatedArrivalTime(orderId);
                    //记录送单完成时间
                    LineUpInfoSPUtils.setFinishOrderTimestamp(AccountInfoManager.gethId(), System.currentTimeMillis());
                    LineUpInfoSPUtils.setFinishOrderLat(AccountInfoManager.gethId(), orderBean.consigneeLat);
                    LineUpInfoSPUtils.setFinishOrderLng(AccountInfoManager.gethId(), orderBean.consigneeLng);
                }
                // Drops the stored distance info for this order and posts UpdateLeaveDataEvent,
                // then returns the contactless data to the caller and closes.
                DistanceDeliveryOrderManager.deleteDeliveryOrderInfo(orderId);
                RxBus.getDefault().post(new UpdateLeaveDataEvent());
                Intent intent = new Intent();
                intent.putExtra(ORDERCONTACTLESS_RESULT, orderContactless);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFail() {
                // On failure only the loading dialog is dismissed, so the page stays open for
                // another try.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
        // The photo and remark are passed on only when the order itself has canNoTouchDelivery ==
        // 1; otherwise the plain finish call is used without them.
        if (orderBean.canNoTouchDelivery == 1 && orderContactless != null) {
            deliveryDistanceAdjustUtils.finishOrder(orderId, orderContactless);
        } else {
            deliveryDistanceAdjustUtils.finishOrder(orderId);
        }
    }


    /**
     * 完成订单
     */
    private void postFinishOrder(final int orderId, final OrderContactless orderContactless) {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        OrderHandleRequest orderHandleRequest = new OrderHandleRequest();
        orderHandleRequest.orderId = orderId;
        // Sends the current global location and records it as the last uploaded location before
        // the request is made.
        orderHandleRequest.latitude = GlobalVariable.lat;
        orderHandleRequest.longitude = GlobalVariable.lng;
        GlobalVariable.UPLOADED_LAT = GlobalVariable.lat;
        GlobalVariable.UPLOADED_LNG = GlobalVariable.lng;
        // Always non-null when called from uploadNAT, so the request is always marked contactless
        // and carries the remark and picture key.
        if (orderContactless != null) {
            orderHandleRequest.canNoTouchDelivery = 1;
            orderHandleRequest.remark = orderContactless.getRemark();
            orderHandleRequest.mealPictureUri = orderContactless.getMealPictureUri();
        }
        HttpUtil.post(mActivity, HttpURL.DELIVERY_COMPLETE, JsonUitls.parameters(mActivity, orderHandleRequest),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject result) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // Same bookkeeping as the success path of finishOrderAdjust: finish-time
                        // records for orders that are not exceptions, distance-info cleanup, the
                        // leave-data event, and the result returned to the caller.
                        if (orderBean.isException == 0) {
                            ArriveTimeUtils.estimatedArrivalTime(orderId);
                            //记录送单完成时间
                            LineUpInfoSPUtils.setFinishOrderTimestamp(AccountInfoManager.gethId(), System.currentTimeMillis());
                            LineUpInfoSPUtils.setFinishOrderLat(AccountInfoManager.gethId(), orderBean.consigneeLat);
                            LineUpInfoSPUtils.setFinishOrderLng(AccountInfoManager.gethId(), orderBean.consigneeLng);
                        }
                        DistanceDeliveryOrderManager.deleteDeliveryOrderInfo(orderId);
                        RxBus.getDefault().post(new UpdateLeaveDataEvent());
                        Intent intent = new Intent();
                        intent.putExtra(ORDERCONTACTLESS_RESULT, orderContactless);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void errorCallBack(JSONObject result) {
                        // After the base error handling, only the loading dialog is dismissed; the
                        // activity stays open so the courier can submit again, and that repeats
                        // the photo upload.
                        super.errorCallBack(result);
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

}
