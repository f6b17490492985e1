/*
 * Entry screen for face capture in the smile plan flow: it configures and starts the face SDK,
 * asks for consent, runs liveness capture, uploads the photo and tells the server. onCreate reads
 * the register flag and plan id, builds the view, applies the SDK settings and starts license
 * initialization, which sets mIsInitSuccess on the UI thread. The capture button does nothing
 * until that flag is true; agreeing in the consent dialog launches FaceLivenessExpActivity with
 * request code 1999. On RESULT_OK the photo stored in IntentUtils is decoded, saved as a JPG,
 * uploaded to OSS and its public URL posted to the register or compare endpoint, after which
 * SmilePlanEditActivity opens with request code 1996. The loading dialog stays up from the start
 * of the upload until the upload fails or the server replies.
 */
package com.bravovio.horseman.module.smileplan;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.idl.face.platform.listener.IInitCallback;
import com.baidu.idl.face.platform.ui.utils.IntentUtils;
import com.bravovio.horseman.R;
import com.bravovio.horseman.base.BaseActivity;
import com.bravovio.horseman.dialog.CustomDialog;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.framework.onActivityForResult.OnActivityForResultUtils;
import com.bravovio.horseman.framework.onActivityForResult.SimpleOnActivityForResultCallback;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.manager.OssFileManager;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.AppUtils;
import com.bravovio.horseman.util.BitmapUtils;
import com.bravovio.horseman.util.FileUtils;
import com.bravovio.horseman.util.LogOut;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FaceStartActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "FaceStartActivity";
    /**
     * Created once in onCreate; reused across uploads and shown only when not already showing.
     */
    private LoadingProgressDialog loadingDialog;
    private Context mContext;
    /**
     * Stays false until the SDK init callback reports success; onClick refuses to start capture
     * while it is false.
     */
    private boolean mIsInitSuccess;
    /**
     * Chooses both the OSS upload type (4 when true, 5 otherwise) and the server endpoint
     * (register or compare).
     */
    private boolean mIsRegisterFace;

    /**
     * Kept so that a second tap dismisses the earlier consent dialog before a new one is built.
     */
    private CustomDialog mDialog;

    /**
     * Read from the launching intent and passed unchanged to SmilePlanEditActivity.
     */
    private String smilePlanId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_face_start);
        mIsRegisterFace = getIntent().getBooleanExtra("IsRegisterFace", false);
        smilePlanId = getIntent().getStringExtra("smilePlanId");

        mContext = this;

        loadingDialog = LoadingProgressDialog.createDialog(this, false);
        initView();
        // Runs after initView so the capture button is wired before init starts; until init
        // succeeds a tap only shows a toast.
        initLicense();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the photo held in the IntentUtils singleton and the SDK's resources when this
        // screen, the owner of the flow, is destroyed.
        IntentUtils.getInstance().release();
        FaceSDKManager.getInstance().release();
    }

    private void initLicense() {
        boolean result = setFaceConfig();
        // If the quality file cannot be read, initialize is never called, so mIsInitSuccess stays
        // false and the capture button keeps showing the waiting toast.
        if (!result) {
            LogOut.showToast(mContext, "初始化失败 = json配置文件解析出错");
            return;
        }
        FaceSDKManager.getInstance().initialize(mContext, "dms-std-face-android", "idl-license.face-android",
                new IInitCallback() {
                    @Override
                    public void initSuccess() {
                        // Writes the flag on the UI thread, which is where onClick reads it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mIsInitSuccess = true;
                            }
                        });
                    }

                    @Override
                    public void initFailure(final int errCode, final String errMsg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mIsInitSuccess = false;
                            }
                        });
                    }
                });
    }

    private void initView() {
        TextView titleView = findViewById(R.id.title_tv_name);
        titleView.setText("微笑计划");
        TextView rightView = findViewById(R.id.text_orderstatus);
        rightView.setText("规则说明");
        rightView.setTextColor(mContext.getResources().getColor(R.color.color_1A1A1A));
        LinearLayout titleLLRight = findViewById(R.id.title_ll_right);
        titleLLRight.setOnClickListener(new View.OnClickListener() {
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

        Button mButGatherking = findViewById(R.id.but_start_gather);
        mButGatherking.setOnClickListener(this);// 开始生物识别


    }

    private boolean setFaceConfig() {
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
        // SDK初始化已经设置完默认参数（推荐参数），您也根据实际需求进行数值调整

        QualityConfigManager qualityConfigManager = QualityConfigManager.getInstance();
        // The level passed to readQualityFile is fixed here; getConfig returns null when nothing
        // usable was read, and that makes this method return false.
        int qualityLevel = 0;
        qualityConfigManager.readQualityFile(mContext.getApplicationContext(), qualityLevel);
        QualityConfig qualityConfig = qualityConfigManager.getConfig();
        if (qualityConfig == null) {
            return false;
        }
        float blur = qualityConfig.getBlur();
        float minIllum = qualityConfig.getMinIllum();
        float maxIllum = qualityConfig.getMaxIllum();

        int leftEyeOcclusion = qualityConfig.getLeftEyeOcclusion();
        int rightEyeOcclusion = qualityConfig.getRightEyeOcclusion();
        int noseOcclusion = qualityConfig.getNoseOcclusion();
        int mouseOcclusion = qualityConfig.getMouseOcclusion();
        int leftContourOcclusion = qualityConfig.getLeftContourOcclusion();
        int rightContourOcclusion = qualityConfig.getRightContourOcclusion();
        int chinOcclusion = qualityConfig.getChinOcclusion();
        int pitch = qualityConfig.getPitch();
        int yaw = qualityConfig.getYaw();
        int roll = qualityConfig.getRoll();

        // Blur and the lower and upper brightness limits come from the quality file, not from
        // fixed values.
        config.setBlurnessValue(blur);
        config.setBrightnessValue(minIllum);
        config.setBrightnessMaxValue(maxIllum);

        // 设置人遮挡阈值
        config.setOcclusionLeftEyeValue(leftEyeOcclusion);
        config.setOcclusionRightEyeValue(rightEyeOcclusion);
        config.setOcclusionNoseValue(noseOcclusion);
        config.setOcclusionMouthValue(mouseOcclusion);
        config.setOcclusionLeftContourValue(leftContourOcclusion);
        config.setOcclusionRightContourValue(rightContourOcclusion);
        config.setOcclusionChinValue(chinOcclusion);

        // 设置头部姿态角度
        config.setHeadPitchValue(pitch);
        config.setHeadYawValue(yaw);
        config.setHeadRollValue(roll);

        // 设置人脸检测
        config.setMinFaceSize(200);
        // Fixed detection thresholds: minimum face size 200, not-a-face value 0.6, closed-eye
        // value 0.7, and three cached frames.
        config.setNotFaceValue(0.6f);
        config.setEyeClosedValue(0.7f);
        config.setCacheImageNum(3);

        // 设置活体动作
        List<LivenessTypeEnum> livenessList = new ArrayList<>();
        livenessList.add(LivenessTypeEnum.Eye);
        livenessList.add(LivenessTypeEnum.Mouth);
        livenessList.add(LivenessTypeEnum.HeadRight);
        // Three actions are required: blink, open mouth and turn the head right.
        config.setLivenessTypeList(livenessList);

        // 设置动作活体，是否随机活体顺序, false为顺序活体
        config.setLivenessRandom(true);
        // 设置是否开启提示音
        config.setSound(true);

        // 设置截帧缩放倍数
        config.setScale(1.0f);
        // 设置扣图后人脸高宽
        config.setCropHeight(640);
        // The crop is 640 high by 480 wide, a portrait frame matching the locked portrait
        // orientation.
        config.setCropWidth(480);


        config.setEnlargeRatio(1.5f);
        // 设置超时时间
        config.setTimeDetectModule(15000L);
        // 设置检测框远近比率
        config.setFaceFarRatio(0.4f);
        // 设置检测框靠近比率
        config.setFaceClosedRatio(1.0f);
        // Writes the edited config back into the SDK; initialize in initLicense runs only after
        // this returns true.
        FaceSDKManager.getInstance().setFaceConfig(config);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.but_start_gather) {
            // Blocks capture until the SDK has reported success; failure or a still-pending init
            // both leave the flag false.
            if (!mIsInitSuccess) {
                LogOut.showToast(mContext, "初始化中，请稍候...");
                return;
            }
            // Dismisses any consent dialog still showing so that no two stack up.
            if (null != mDialog && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
            builder.setTitle(getString(R.string.net_title_tip));
            builder.setMessage("系统会随机采集您的动态图像信息进行公安比对，请您确认是否同意图像采集");
            builder.setPositiveButton("同意", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The dialog is dismissed before startCollect launches the liveness screen.
                    dialog.dismiss();
                    startCollect();
                }
            });
            builder.setNegativeButton("不同意",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            mDialog = builder.create(R.layout.dlg_custom_ordersystem_positive);
            mDialog.setCancelable(false);
            mDialog.show();
        }
    }

    public void startCollect() {
        Intent intent = new Intent(mContext, FaceLivenessExpActivity.class);
        // Only RESULT_OK is acted on; a cancel or any other code leaves this screen unchanged with
        // nothing uploaded.
        OnActivityForResultUtils.startActivityForResult(mActivity, 1999, intent, new SimpleOnActivityForResultCallback() {
            @Override
            public void success(Integer resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    // The base64 text here is what FaceLivenessExpActivity stored through
                    // IntentUtils before finishing.
                    Bitmap bitmap = BitmapUtils.base64ToBitmap(IntentUtils.getInstance().getBitmap());
                    FileUtils.savePhotoJpg(mContext, bitmap, new FileUtils.SaveResultCallback() {
                        @Override
                        public void onSavedSuccess(File file) {
                            LogOut.showLog(TAG, "保存成功");
                            // Switches to the UI thread before uploadToOss, because uploadToOss
                            // shows the loading dialog.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    uploadToOss(file);
                                }
                            });
                        }

                        @Override
                        public void onSavedFailed() {
                            // A save failure is only logged; no loading dialog is up yet, so there
                            // is nothing to dismiss.
                            LogOut.showLog(TAG, "保存失败");
                        }
                    });

                }
            }
        });
    }

    private void uploadToOss(File file) {
        if (null != loadingDialog && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        // Upload type 4 is used for registration and 5 for comparison; the file is filed under the
        // current account id.
        OssFileManager.getInstance().uploadFile(mIsRegisterFace ? 4 : 5, AccountInfoManager.gethId(), file.getAbsolutePath()
                , new OssFileManager.OnUploadCallback() {
                    @Override
                    public void onUploadSuccess(PutObjectRequest request, PutObjectResult result) {
                        // Builds a public URL from the request's bucket and object key; the
                        // loading dialog stays up through postToServer.
                        String url = OssFileManager.getInstance().getOss().presignPublicObjectURL(request.getBucketName(), request.getObjectKey());
                        postToServer(url);
                    }

                    @Override
                    public void onUploadFailure() {
                        // On upload failure the loading dialog is closed and a toast asks the user
                        // to retry; no server call is made.
                        if (null != loadingDialog && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        LogOut.showToast(AppUtils.getApplication(), "图片上传失败，请重试");
                    }
                });
    }

    private void postToServer(String url) {
        Map<String, String> hashMap = new HashMap<>();
        // The only request parameter is the uploaded image URL, wrapped by JsonUitls.parameters
        // before posting.
        hashMap.put("faceImageUrl", url);
        HttpUtil.post(this.getApplicationContext(), mIsRegisterFace ? HttpURL.REGISTER_FACE_INFO : HttpURL.FACE_COMPARE,
                JsonUitls.parameters(getApplicationContext(), hashMap), new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject jsonObject) {
                        if (null != loadingDialog && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // On success, the loading dialog closes and the edit screen opens with the
                        // same smilePlanId under request code 1996.
                        LogOut.showToast(mActivity, getString(R.string.network_finish));
                        Intent intent = new Intent(mContext, SmilePlanEditActivity.class);
                        intent.putExtra("smilePlanId", smilePlanId);
                        OnActivityForResultUtils.startActivityForResult(mActivity, 1996, intent, new SimpleOnActivityForResultCallback() {
                            @Override
                            public void result(Integer resultCode, Intent data) {
                                // This screen finishes with RESULT_OK only when the edit screen
                                // returns OK; otherwise the user stays here.
                                if (resultCode == Activity.RESULT_OK) {
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                }
                            }
                        });

                    }

                    @Override
                    public void errorCallBack(JSONObject jsonObject) {
                        // The base callback's error handling still runs; this override only closes
                        // the loading dialog and does not navigate.
                        super.errorCallBack(jsonObject);
                        if (null != loadingDialog && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

}
