/*
 * Extends the face SDK's liveness screen so that it returns one photo to its caller and handles a
 * timeout itself. When a liveness run ends with an OK status and the inherited mIsCompletion flag
 * set, getBestImage picks the highest-scored cropped frame, stores its base64 text in the
 * IntentUtils singleton, sets RESULT_OK and finishes; the caller then reads the photo from that
 * singleton. On a detection timeout it shows a non-cancelable dialog that pauses detection until
 * the user quits or retries. Activity results and permission results go to the SDK parent first
 * and then to the app's own helpers.
 */
package com.bravovio.horseman.module.smileplan;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.baidu.idl.face.platform.ui.utils.IntentUtils;
import com.bravovio.horseman.R;
import com.bravovio.horseman.dialog.CustomDialog;
import com.bravovio.horseman.framework.PermissionUtil;
import com.bravovio.horseman.framework.onActivityForResult.OnActivityForResultUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FaceLivenessExpActivity extends FaceLivenessActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to the app's helper after the parent has handled it.
        OnActivityForResultUtils.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);    }

    @Override
    public void onLivenessCompletion(FaceStatusNewEnum status, String message,
                                     HashMap<String, ImageInfo> base64ImageMap, HashMap<String, ImageInfo> base64ImageCropMap,
                                     int currentLivenessCount) {
        super.onLivenessCompletion(status, message, base64ImageMap, base64ImageCropMap,
                currentLivenessCount);
        // Both conditions must hold; an OK status with mIsCompletion still false is ignored here.
        if (status == FaceStatusNewEnum.OK && mIsCompletion) {
            getBestImage(base64ImageMap, base64ImageCropMap);
        } else if (status == FaceStatusNewEnum.DetectRemindCodeTimeout) {
            // 显示超时弹框
            if (mViewBg != null) {
                mViewBg.setVisibility(View.VISIBLE);
            }
            showMessageDialog();
        }
    }

    //获取最佳的图片
    private void getBestImage(HashMap<String, ImageInfo> base64ImageMap, HashMap<String, ImageInfo> base64ImageCropMap) {

        String base64 = null;
        Map<String, ImageInfo> bigBitmap = null;
        Map<String, ImageInfo> smallBitmap = null;

        if (base64ImageMap != null && base64ImageMap.size() > 0) {
            bigBitmap = base64ImageMap;
            List<Map.Entry<String, ImageInfo>> list = new ArrayList<>(bigBitmap.entrySet());
            Collections.sort(list, new Comparator<Map.Entry<String, ImageInfo>>() {
                @Override
                public int compare(Map.Entry<String, ImageInfo> o1, Map.Entry<String, ImageInfo> o2) {
                    // Sorting needs every key to have at least three underscore-separated parts,
                    // with a number in the third; otherwise split or Float.valueOf throws.
                    String str1 = o1.getKey().split("_")[2];
                    String str2 = o2.getKey().split("_")[2];
                    // Compares o2 against o1, so the order is descending: keys ending in 0.9 and
                    // 0.7 sort as 0.9 first.
                    return Float.valueOf(str2).compareTo(Float.valueOf(str1));
                }
            });
        }

        if (base64ImageCropMap != null && base64ImageCropMap.size() > 0) {
            smallBitmap = base64ImageCropMap;
            List<Map.Entry<String, ImageInfo>> list = new ArrayList<>(smallBitmap.entrySet());
            Collections.sort(list, new Comparator<Map.Entry<String, ImageInfo>>() {
                @Override
                public int compare(Map.Entry<String, ImageInfo> o1, Map.Entry<String, ImageInfo> o2) {
                    String str1 = o1.getKey().split("_")[2];
                    String str2 = o2.getKey().split("_")[2];
                    return Float.valueOf(str2).compareTo(Float.valueOf(str1));
                }
            });
            // After the descending sort, index 0 holds the highest-scored cropped frame; if the
            // crop map is null or empty, base64 stays null and null is stored.
            base64 = list.get(0).getValue().getBase64();
        }

        // FaceStartActivity reads this value through IntentUtils once it gets RESULT_OK.
        IntentUtils.getInstance().setBitmap(base64);
        setResult(Activity.RESULT_OK);
        finish();

    }

    /**
     * 活体检测超时弹框
     */
    private void showMessageDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(getString(R.string.warm_prompt));
        builder.setMessage("人脸采集超时");
        builder.setNegativeButton(
                R.string.custom_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Clears the timeout flag before leaving so the parent no longer treats
                        // the dialog as shown.
                        mHasShownTimeoutDialog = false;
                        finish();
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton(
                "重新采集",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mHasShownTimeoutDialog = false;
                        if (mViewBg != null) {
                            mViewBg.setVisibility(View.GONE);
                        }
                        // Calls onResume directly to restart detection, undoing the direct onPause
                        // made when the dialog opened.
                        onResume();
                        dialog.dismiss();
                    }
                });
        CustomDialog dialog = builder.create(R.layout.dlg_custom_ordersystem_positive);
        // Not cancelable, so the user must pick quit or retry, and detection is never left paused
        // with no dialog.
        dialog.setCancelable(false);
        dialog.show();

        mHasShownTimeoutDialog = true;
        // Sets the flag, then calls onPause directly to halt detection while the dialog is up.
        onPause();
    }

}
