/*
 * Collects dress and equipment photos from two NineGridView pickers, compresses each one, uploads
 * it to OSS, and then posts the resulting URLs to the server. A tap on submit checks that each
 * grid has at least one photo, and uploadImages resets the batch state and starts compression for
 * every image. Each image then goes through upload2OSS, whose callbacks count imageLength down,
 * and commitImagesToServer runs when the count reaches zero. If a plan id came in the Intent, the
 * post goes to the resubmission endpoint and marks the plan as pending. isUploading blocks
 * overlapping batches and is cleared when an upload or the final post fails.
 */
package com.bravovio.horseman.module.smileplan;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bravovio.horseman.R;
import com.bravovio.horseman.base.BaseActivity;
import com.bravovio.horseman.bean.SmileImageBean;
import com.bravovio.horseman.bus.RxBus;
import com.bravovio.horseman.bus.event.SmileStatusChangeEvent;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.manager.OssFileManager;
import com.bravovio.horseman.manager.SmileManager;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.BitmapUtils;
import com.bravovio.horseman.util.CompressUtil;
import com.bravovio.horseman.util.FileUtils;
import com.bravovio.horseman.util.LogOut;
import com.bravovio.horseman.util.StringUtils;
import com.bravovio.horseman.view.NineGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 微笑计划-编辑
 */

public class SmilePlanEditActivity extends BaseActivity {

    private Context mContext;

    private NineGridView mDressingView;
    private NineGridView mEquipmentView;

    private final List<String> equipmentOssUrl = new ArrayList<>();
    private final List<String> dressingOssUrl = new ArrayList<>();

    private LoadingProgressDialog loadingDialog;
    /**
     * Read from the "smilePlanId" extra. When it is blank or null the submission counts as a first
     * upload; otherwise it is a resubmission for that plan.
     */
    private String mSmileId;
    /**
     * Uploads still outstanding in the current batch: set to the batch size in uploadImages and
     * lowered by one on each successful OSS upload.
     */
    int imageLength = 0;
    boolean isUploading = false;//表示是否正在上传
    /**
     * The images of the current submission. Callbacks for other images are ignored.
     */
    private List<SmileImageBean> currentImages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_smile_edit);

        mContext = this;
        loadingDialog = LoadingProgressDialog.createDialog(this, false);
        // No check is made here; a missing extra simply leaves mSmileId null, which
        // commitImagesToServer treats as a first submission.
        mSmileId = getIntent().getStringExtra("smilePlanId");
        initView();
        initListener();
    }


    private void initView() {
        TextView mTitle = findViewById(R.id.title_tv_name);
        mTitle.setText("微笑计划");

        TextView tv_help = findViewById(R.id.text_orderstatus);
        tv_help.setText("规则说明");
        tv_help.setTextColor(mContext.getResources().getColor(R.color.color_1A1A1A));

        findViewById(R.id.title_ll_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, SmilePlanRuleActivity.class));
            }
        });

        findViewById(R.id.title_ll_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mDressingView = findViewById(R.id.dressing_container);// 微笑系列着装
        mEquipmentView = findViewById(R.id.equipment_container);// 微笑系列设备
    }

    private void initListener() {
        findViewById(R.id.but_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提交照片
                if (isFastClick()) {
                    return;
                }
                // Dress photos go into the list first with no equipment flag, and equipment photos
                // follow with the flag set. The flag later decides which URL list each upload
                // fills.
                List<SmileImageBean> imageList = new ArrayList<>();
                List<String> list = mDressingView.getData();//着装微笑列表
                if (list == null || list.size() == 0) {
                    LogOut.showToast(mActivity, "至少传一张着装照");
                    return;
                }
                for (String path : list) {
                    SmileImageBean bean = new SmileImageBean();
                    bean.setPath(path);
                    imageList.add(bean);
                }
                // The dress grid is checked first, so with both grids empty only the dress warning
                // is shown.
                list = mEquipmentView.getData();//设备微笑列表
                if (list == null || list.size() == 0) {
                    LogOut.showToast(mActivity, "至少传一张设备照");
                    return;
                }
                for (String path : list) {
                    SmileImageBean bean = new SmileImageBean();
                    bean.setEquipment(true);
                    bean.setPath(path);
                    imageList.add(bean);
                }
                uploadImages(imageList);
            }
        });
    }



    /**
     * 压缩并上传图片
     */
    private void uploadImages(List<SmileImageBean> imageCapture) {
        // A second tap while a batch is in flight is ignored until a failure clears the flag or
        // the screen closes.
        if (isUploading) {
            return;
        }
        isUploading = true;

        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        // Replacing currentImages makes upload2OSS drop callbacks for images of an earlier batch.
        // Clearing the URL lists keeps a retry from adding to URLs collected by a failed attempt.
        currentImages = imageCapture;
        equipmentOssUrl.clear();
        dressingOssUrl.clear();
        // With two dress photos and one equipment photo this starts at 3, so the commit waits for
        // three successful uploads.
        imageLength = imageCapture.size();
        // All compressions start from this loop, and URLs are added in the order their upload
        // callbacks arrive, which can differ from the order in the grids.
        for (SmileImageBean capture  : imageCapture) {
            checkFileSize(capture);
        }
    }

    /**
     * A null entry clears isUploading and starts no upload for itself. Otherwise the image is
     * compressed and then passed to upload2OSS, first scaled into a temp file if it is still 5 MB
     * or more.
     */
    private void checkFileSize(final SmileImageBean obj) {
        if (obj == null) {
            isUploading = false;
            return;
        }
        CompressUtil.compressFile(obj.getPath(), new CompressUtil.OnCompressCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String filePath) {
                // From here on the bean points at the compressed file, not the picked one.
                obj.setPath(filePath);
                File file = new File(filePath);
                // The limit is 5 × 1024 × 1024 = 5,242,880 bytes. A compressed file of 6,000,000
                // bytes takes the scaling branch, while one of 3,000,000 bytes uploads as is.
                if (file.length() < 1024 * 1024 * 5) {
                    upload2OSS(obj);
                } else {
                    // 图片超过5M，缩放后再上传
                    File smallBitmapFile = FileUtils.createFile(FileUtils.getCardFile(), "tmp_", ".jpg");
                    // Writes a scaled copy to a new "tmp_*.jpg" file. The compressed file is then
                    // deleted and the bean is pointed at the scaled copy.
                    BitmapUtils.FileChangeScale(obj.getPath(), smallBitmapFile.getAbsolutePath());
                    FileUtils.delete(obj.getPath());
                    obj.setPath(smallBitmapFile.getAbsolutePath());
                    upload2OSS(obj);
                }
            }

            @Override
            public void onError(Throwable e) {
                // When compression fails the bean still holds the picked file's path, and the same
                // 5 MB rule is applied to that file.
                File file = new File(obj.getPath());
                if (file.length() < 1024 * 1024 * 5) {
                    upload2OSS(obj);
                } else {
                    // 图片超过5M，缩放后再上传
                    File smallBitmapFile = FileUtils.createFile(FileUtils.getCardFile(), "tmp_", ".jpg");
                    BitmapUtils.FileChangeScale(obj.getPath(), smallBitmapFile.getAbsolutePath());
                    obj.setPath(smallBitmapFile.getAbsolutePath());
                    upload2OSS(obj);
                }
            }
        });
    }
    /**
     * Uploads one file through OssFileManager with the fixed type 6, the account id and the
     * equipment flag. On success it records the file's public URL in the matching list and counts
     * down toward the commit.
     */
    private void upload2OSS(final SmileImageBean compressPath) {
        OssFileManager.getInstance().uploadFile(
                6,
                AccountInfoManager.gethId(), compressPath.isEquipment(), compressPath.getPath(), new OssFileManager.OnUploadCallback() {
                    @Override
                    public void onUploadSuccess(PutObjectRequest request, PutObjectResult result) {
                        // Callbacks for images that are not part of the current batch are dropped,
                        // so they neither add a URL nor change the count.
                        if (!currentImages.contains(compressPath)) {
                            return;
                        }
                        // Builds the public object URL from the bucket and key of the finished
                        // request; this URL is what gets sent to the server.
                        String url = OssFileManager.getInstance().getOss().presignPublicObjectURL(request.getBucketName(), request.getObjectKey());
                        if(compressPath.isEquipment()){
                            equipmentOssUrl.add(url);
                        }else {
                            dressingOssUrl.add(url);
                        }
                        imageLength--;
                        // The last success of the batch triggers the commit. For a batch of 3, the
                        // third success brings the count to 0.
                        if (imageLength <= 0) {
                            commitImagesToServer();
                        }
                    }

                    @Override
                    public void onUploadFailure() {
                        // Clearing the flag and the dialog lets the user tap submit again. That
                        // starts a fresh batch from the grid contents and uploads every image
                        // again.
                        isUploading = false;
                        LogOut.showToast(mActivity, "图片上传失败，请重试");
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }


    /**
     * 上传图片url
     */
    private void commitImagesToServer() {
        // Sends both URL lists to the server. With a plan id it calls the resubmission endpoint
        // and includes the id; without one it calls the first-upload endpoint.
        Map<String, Object> map = new HashMap<>();
        map.put("equipmentImageList", equipmentOssUrl);//设备列表
        map.put("dressImageList", dressingOssUrl);//穿着微笑列表
        String url = HttpURL.WORK_UPLOAD_SMILE_PLAN_IMAGES;
        if (!StringUtils.isBlank(mSmileId)) {
            // 再次提交
            map.put("id", mSmileId);
            url = HttpURL.UPLOAD_SMILE_PLAN_IMAGES;//补充上传
        }
        HttpUtil.post(getApplicationContext(), url,
                JsonUitls.parameters(getApplicationContext(), map), new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject result) {
                        // The reply can arrive after the screen has started finishing, and in that
                        // case the dialog, result and finish are skipped.
                        if (mActivity != null && !mActivity.isFinishing()) {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            if (!StringUtils.isBlank(mSmileId)) {
                                // 再次提交
                                SmileManager.getInstance().setSmilePlanStatus(2);
                                RxBus.getDefault().post(new SmileStatusChangeEvent());

                            } else {
                                LogOut.showToast(mActivity, getString(R.string.network_finish));
                            }
                            // The caller gets RESULT_OK in both cases. isUploading is not reset
                            // here because the screen closes.
                            setResult(RESULT_OK);
                            finish();
                        }
                    }

                    @Override
                    public void errorCallBack(JSONObject result) {
                        super.errorCallBack(result);
                        // On a server error the flag and dialog are cleared so submit can be
                        // tapped again. The next uploadImages clears the collected URLs and
                        // uploads every image again.
                        isUploading = false;
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

}
