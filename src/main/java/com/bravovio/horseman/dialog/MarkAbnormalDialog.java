/*
 * Collects a reason for marking something abnormal, plus an optional photo, and hands the result
 * to a DialogClickListener. initView adds one RadioButton per supplied reason and tags it with
 * that reason's code. Code 0 is the free-text option, so its text box is shown. On confirm, the
 * checked button decides whether the typed text or the button label is used. If a photo exists it
 * is compressed, size-checked and uploaded, and onConfirmClick runs only after the upload
 * succeeds, with the object URL set. mCropImageFile is the state shared by the photo, preview,
 * delete and upload paths.
 */
package com.bravovio.horseman.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.ExceptionReasonBeans;
import com.bravovio.horseman.manager.OssFileManager;
import com.bravovio.horseman.manager.takePhoto.TakePhotoInterface;
import com.bravovio.horseman.manager.takePhoto.TakePhotoManger;
import com.bravovio.horseman.module.common.PreImageViewActivity;
import com.bravovio.horseman.util.BitmapUtils;
import com.bravovio.horseman.util.CompressUtil;
import com.bravovio.horseman.util.FileUtils;
import com.bravovio.horseman.util.LogOut;

import java.io.File;
import java.util.List;

public class MarkAbnormalDialog extends Dialog {
    private RadioGroup rg;
    private EditText edt;

    private TextView btnEnsure, tvTitle, btnCancel, tvTips, textNum;

    /**
     * Reasons to render as options. Each one's code becomes its button's tag, which the confirm
     * and check-change handlers read back as an int.
     */
    private List<ExceptionReasonBeans.Reason> reasonStr;

    private DialogClickListener mDialogClickListener;
    private RelativeLayout rvInputBg;
    /**
     * Filled by casting the constructor's Context, so the dialog must be built with an Activity or
     * the constructor throws ClassCastException.
     */
    private Activity context;

    public void setmDialogClickListener(DialogClickListener mDialogClickListener) {
        this.mDialogClickListener = mDialogClickListener;
    }

    public interface DialogClickListener {
        void onCancelClick(Dialog dialog);

        void onConfirmClick(Dialog dialog, ExceptionReasonBeans.Reason reason);
    }


    private ImageView mIvAddImage, mIvDeleteImage;
    private File mCropImageFile; // 拍照完成的源图片
    /**
     * Passed unchanged as the second argument of OssFileManager.uploadFile.
     */
    private int ossFileName;


    /**
     * No views are touched here; reasonStr is only turned into buttons in onCreate, when the
     * dialog is first shown.
     */
    public MarkAbnormalDialog(Context context, int ossFileName, List<ExceptionReasonBeans.Reason> reasonStr, DialogClickListener clickListener) {
        super(context, R.style.MyDialog);
        this.context = (Activity) context;
        this.reasonStr = reasonStr;
        this.ossFileName = ossFileName;
        this.mDialogClickListener = clickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because initData checks child 0 of the radio group and
        // initListener attaches to the views found there.
        initView();
        initData();
        initListener();
        // Outside taps cannot dismiss the dialog, leaving the two buttons or the back key as ways
        // out.
        setCanceledOnTouchOutside(false);
    }

    private void initListener() {
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener, closing is left to it; the dialog dismisses itself only when no
                // listener is set.
                if (mDialogClickListener != null) {
                    mDialogClickListener.onCancelClick(MarkAbnormalDialog.this);
                } else {
                    MarkAbnormalDialog.this.dismiss();
                }
            }
        });

        btnEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh object is built on every click, so a rejected attempt leaves nothing
                // behind for the next one.
                final ExceptionReasonBeans.Reason reason = new ExceptionReasonBeans.Reason();

                // Depends on some button being checked; initData checks the first child so a
                // selection exists from the start.
                RadioButton radioButton = (RadioButton) findViewById(rg.getCheckedRadioButtonId());

                //code = 0 就代表用户自动输入的，直接拿取输入框的数值
                //code != 0 就代表用户选择的，拿取当前选中控件的值
                if ((int) radioButton.getTag() == 0) {
                    reason.setName(edt.getText().toString().trim());
                } else {
                    reason.setName(radioButton.getText().toString());
                }
                // The tag is the reason's code, so 0 is sent for typed text and the option's own
                // code otherwise.
                reason.setCode((int) radioButton.getTag());

                // An empty getReason value blocks confirmation. A toast asks for input, and the
                // text box is switched to editable multi-line mode and highlighted, the same setup
                // the check-change handler uses.
                if (TextUtils.isEmpty(reason.getReason())) {
                    LogOut.showToast(MarkAbnormalDialog.this.getContext(), R.string.input_orther_reason_pls);
                    edt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                    edt.setSingleLine(false);
                    edt.setHorizontallyScrolling(false);
                    rvInputBg.setSelected(true);
                    return;
                }

                if (mDialogClickListener != null) {
                    // A photo is attached only if the field is set and the file has non-zero
                    // length; otherwise the reason is confirmed at once with no URL.
                    if (mCropImageFile != null && mCropImageFile.length() > 0) {
                        CompressUtil.compressFile(mCropImageFile.getAbsolutePath(), new CompressUtil.OnCompressCallback() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(String path) {
                                File compressFile = new File(path);
                                checkFileSize(reason, compressFile);
                            }

                            @Override
                            public void onError(Throwable e) {
                                checkFileSize(reason, mCropImageFile);
                            }
                        });

                    } else {
                        mDialogClickListener.onConfirmClick(MarkAbnormalDialog.this, reason);
                    }
                } else {
                    // Without a listener nobody can receive the reason, so confirm just closes the
                    // dialog.
                    MarkAbnormalDialog.this.dismiss();
                }
            }
        });

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked child is looked up by its view id. If it exists and its tag is
                // non-zero (a preset reason), the text box is made non-editable, unhighlighted and
                // the keyboard hidden. Otherwise, including when no child is found, the box is
                // opened for typing.
                if (group.findViewById(checkedId) != null && (int) group.findViewById(checkedId).getTag() != 0) {
                    edt.setInputType(InputType.TYPE_NULL);
                    rvInputBg.setSelected(false);
                    InputMethodManager imm = (InputMethodManager) MarkAbnormalDialog.this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    //隐藏软键盘
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(edt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                } else {
                    edt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                    edt.setSingleLine(false);
                    edt.setHorizontallyScrolling(false);
                    rvInputBg.setSelected(true);
                }
            }
        });

        //输入监听
        edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fills the input_num_30 counter with the current length, 0 when empty; typing
                // "abc" fills it with 3.
                String content = String.format(MarkAbnormalDialog.this.getContext().getString(R.string.input_num_30), TextUtils.isEmpty(s) ? 0 : s.length());
                textNum.setText(content);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //添加图片
        mIvAddImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a photo present a tap previews it by its local path; without one it opens
                // the camera.
                if (mCropImageFile != null) {
                    Intent intent = new Intent(context, PreImageViewActivity.class);
                    intent.putExtra("image_url", mCropImageFile.getAbsolutePath());
                    context.startActivity(intent);
                } else {
                    takePhoto();
                }
            }
        });

        //删除图片
        mIvDeleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting the file and clearing the field means confirm will skip the upload; the
                // add icon and hidden delete button restore the empty look.
                if (mCropImageFile != null) {
                    FileUtils.delete(mCropImageFile.getAbsolutePath());
                    mCropImageFile = null;
                }
                Glide.with(context).load(R.drawable.icon_add_image).into(mIvAddImage);
                mIvDeleteImage.setVisibility(View.GONE);
            }
        });

    }

    /**
     * A null file ends the confirm flow quietly, with no upload and no callback.
     */
    private void checkFileSize(ExceptionReasonBeans.Reason reason, File compressFile) {
        if (compressFile == null) {
            return;
        }

        long length = compressFile.length();
        // The limit is 5 * 1024 * 1024 = 5,242,880 bytes. A 3 MB file is uploaded as is; a 6 MB
        // one is first scaled into a new tmp_ .jpg file.
        if (length < (5 * 1024 * 1024)) { // 小于 5M 直接上传
            upload2OSS(reason, compressFile.getAbsolutePath());
        } else {
            // 不小于 5M 时用 BitmapUtils 缩放到临时文件后再上传
            File mCropTmpImageFile = FileUtils.createFile(FileUtils.getCardFile(), "tmp_", ".jpg");
            BitmapUtils.FileChangeScale(compressFile.getAbsolutePath(), mCropTmpImageFile.getAbsolutePath());
            // An oversized compressed copy is removed before uploading; the original capture is
            // kept for a retry, and the scaled temp file is deleted after a successful upload.
            if (mCropImageFile == null || !compressFile.getAbsolutePath().equals(mCropImageFile.getAbsolutePath())) {
                FileUtils.delete(compressFile.getAbsolutePath());
            }
            upload2OSS(reason, mCropTmpImageFile.getAbsolutePath());

        }
    }

    private void upload2OSS(ExceptionReasonBeans.Reason reason, String compressPath) {
        // The upload finishes asynchronously; the reason reaches the listener only from
        // onUploadSuccess.
        OssFileManager.getInstance().uploadFile(1, ossFileName, compressPath, new OssFileManager.OnUploadCallback() {
            @Override
            public void onUploadSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult) {
                // The URL stored on the reason is built from the request's bucket name and object
                // key through the OSS client's presignPublicObjectURL.
                String url = OssFileManager.getInstance().getOss().presignPublicObjectURL(putObjectRequest.getBucketName(), putObjectRequest.getObjectKey());
                reason.setUrl(url);
                // Called without a null check; this path only starts from confirm after the
                // listener was seen to be non-null.
                mDialogClickListener.onConfirmClick(MarkAbnormalDialog.this, reason);
                // After the listener is told, both the capture and the uploaded copy are deleted
                // and the field cleared, so a later confirm sends no photo.
                if (mCropImageFile != null) {
                    FileUtils.delete(mCropImageFile.getAbsolutePath());
                }
                FileUtils.delete(compressPath);
                mCropImageFile = null;
            }

            @Override
            public void onUploadFailure() {
                // On failure a toast is shown and the temp copy deleted; the dialog and
                // mCropImageFile stay as they were, so confirming again retries the upload.
                if (mCropImageFile == null || !compressPath.equals(mCropImageFile.getAbsolutePath())) {
                    FileUtils.delete(compressPath);
                }
                LogOut.showToast(getContext(), "图片上传失败，请重试");
            }
        });
    }

    private void initData() {
        ((RadioButton) rg.getChildAt(0)).setChecked(true);
        // Text input starts disabled to match the first option being checked; the check-change
        // handler or a rejected confirm enables it.
        edt.setInputType(InputType.TYPE_NULL);
        // The counter starts at 0 characters.
        String content = String.format(MarkAbnormalDialog.this.getContext().getString(R.string.input_num_30), 0);
        textNum.setText(content);
    }

    private void initView() {
        setContentView(R.layout.dialog_mark_abnormal);
        btnEnsure = (TextView) findViewById(R.id.btn_ensure);
        btnCancel = (TextView) findViewById(R.id.btn_cancel);
        tvTips = (TextView) findViewById(R.id.tv_tips);
        textNum = (TextView) findViewById(R.id.text_num);
        edt = (EditText) findViewById(R.id.edt);
        rg = (RadioGroup) findViewById(R.id.rg);
        tvTitle = (TextView) findViewById(R.id.title);
        rvInputBg = (RelativeLayout) findViewById(R.id.rv_input_bg);

        mIvAddImage = (ImageView) findViewById(R.id.iv_add_image);
        mIvDeleteImage = (ImageView) findViewById(R.id.iv_delete_image);

        // Buttons are inserted at positions 0 to n-1 in list order, so the first reason is the one
        // initData checks.
        if (reasonStr != null && !reasonStr.isEmpty()) {
            for (int i = 0; i < reasonStr.size(); i++) {
                RadioButton childView = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.radiobutton, rg, false);
                childView.setText(reasonStr.get(i).getReason());
                // The code is stored as an Integer tag and read back elsewhere with (int) casts.
                childView.setTag(reasonStr.get(i).getCode());
                rg.addView(childView, i);

                // The input box is shown only when some reason has code 0, the free-text option.
                if (reasonStr.get(i).getCode() == 0) {
                    rvInputBg.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void takePhoto() {
        // The callback is registered on the shared TakePhotoManger before the camera opens, so the
        // captured file comes back here. A null file leaves any current photo in place.
        TakePhotoManger.getInstance().registerPhotoCallBack(new TakePhotoInterface() {
            @Override
            public void onFile(File file) {
                if (file != null) {
                    mCropImageFile = file;
                    Glide.with(context).load(mCropImageFile).into(mIvAddImage);
                    mIvDeleteImage.setVisibility(View.VISIBLE);
                }
            }
        });

        TakePhotoManger.getInstance().openCamera(context, false);
    }
}
