/*
 * Uploads local image files to Alibaba Cloud OSS through a lazily created singleton that holds one
 * OSSClient. Endpoint, bucket and per-type upload directories come from the server's STS token URL
 * and are cached through PrefUtils under "oss_EndPoint", "oss_BucketName" and "oss_file_path" plus
 * the type number. The client's credential provider calls that same URL synchronously for
 * temporary keys whenever the SDK asks. uploadFile checks the client, the cached directory and the
 * bucket in that order. A missing directory is fetched and the upload retried. A missing client or
 * bucket triggers a config fetch and the upload is dropped. Upload results are posted to the main
 * thread.
 */
package com.bravovio.horseman.manager;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.utils.IOUtils;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bravovio.horseman.bean.OssConfigBean;
import com.bravovio.horseman.framework.HorseManApplication;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.PrefUtils;
import com.bravovio.horseman.util.StringUtils;
import com.google.gson.Gson;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OssFileManager {

    /**
     * Returns null until initOssFileManager has run with a non-blank endpoint.
     */
    public OSSClient getOss() {
        return oss;
    }

    /**
     * Null means no endpoint has been loaded yet, and uploadFile relies on that check. The client
     * is replaced by a new instance each time initOssFileManager runs, for example after every
     * successful getOssConfig.
     */
    private OSSClient oss;


    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly constructed instance.
     */
    private static volatile OssFileManager instance;

    public static OssFileManager getInstance() {
        if (null == instance) {
            synchronized (OssFileManager.class) {
                if (null == instance) {
                    instance = new OssFileManager();
                }
            }
        }
        return instance;
    }

    /**
     * On a first run the cached endpoint is blank, so oss stays null until getOssConfig succeeds.
     */
    private OssFileManager() {
        String endpoint = PrefUtils.getString(HorseManApplication.getContext(), "oss_EndPoint", "");
        if (!StringUtils.isBlank(endpoint)) {
            initOssFileManager(endpoint);
        }

    }


    /**
     * Requests the type 3 configuration. On success it stores the endpoint and bucket, wipes the
     * cached paths for types 1 to 6, stores the type 3 path from this response and rebuilds the
     * client. Network errors are ignored, so oss can remain null.
     */
    public void getOssConfig() {
        Map<String, Object> params = new HashMap<>();
        params.put("type", 3);

        String json = JsonUitls.parameters(HorseManApplication.getContext(), params);
        HttpUtil.post(HorseManApplication.getContext(), HttpURL.getOssStsToken, json, new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                Gson gson = new Gson();
                OssConfigBean configBean = gson.fromJson(jsonObject.toString(), OssConfigBean.class);
                if (null != configBean && null != configBean.getData()) {
                    OssConfigBean.MyConfigBean myConfigBean = configBean.getData();
                    //初始化配置
                    setOssConfig(myConfigBean.getEndPoint(), myConfigBean.getBucketName());

                    // Must run before the type 3 path is stored; in the reverse order the freshly
                    // fetched path would be erased.
                    clearOssPath();

                    setOssUploadPath(3, myConfigBean.getFilePath());

                    // If the returned endpoint is blank, initOssFileManager returns early and any
                    // existing client is kept.
                    initOssFileManager(myConfigBean.getEndPoint());

                }
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {

            }
        });
    }

    /**
     * Fetches the directory for one type and caches it even when it is blank. The callback's
     * success fires only for a non-blank path, so a blank answer ends uploadFile's retry instead
     * of looping. An unparseable response calls neither callback method.
     */
    private void getOssUploadPathFormNet(final int type, final ResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);

        String json = JsonUitls.parameters(HorseManApplication.getContext(), params);
        HttpUtil.post(HorseManApplication.getContext(), HttpURL.getOssStsToken, json, new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                Gson gson = new Gson();
                OssConfigBean configBean = gson.fromJson(jsonObject.toString(), OssConfigBean.class);
                if (null != configBean && null != configBean.getData()) {
                    OssConfigBean.MyConfigBean myConfigBean = configBean.getData();

                    setOssUploadPath(type, myConfigBean.getFilePath());
                    if (!StringUtils.isBlank(myConfigBean.getFilePath())) {
                        callback.successCallBack(jsonObject);
                    }
                }
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                callback.errorCallBack(jsonObject);
            }
        });
    }

    /**
     * Returns "" when nothing is cached for the type; type 4, for example, reads key
     * "oss_file_path4".
     */
    public String getOssUploadPath(int type) {
        return PrefUtils.getString(HorseManApplication.getContext(), "oss_file_path" + type, "");
    }

    private void setOssUploadPath(int type, String path) {
        PrefUtils.setString(HorseManApplication.getContext(), "oss_file_path" + type, path);
    }

    private void setOssConfig(String endPoint, String bucketName) {
        PrefUtils.setString(HorseManApplication.getContext(), "oss_EndPoint", endPoint);
        PrefUtils.setString(HorseManApplication.getContext(), "oss_BucketName", bucketName);
    }

    /**
     * Only keys for types 1 to 6 are reset; any other type keeps its cached path.
     */
    private void clearOssPath() {
        PrefUtils.setString(HorseManApplication.getContext(), "oss_file_path1", "");
        PrefUtils.setString(HorseManApplication.getContext(), "oss_file_path2", "");
        PrefUtils.setString(HorseManApplication.getContext(), "oss_file_path3", "");
        PrefUtils.setString(HorseManApplication.getContext(), "oss_file_path4", "");
        PrefUtils.setString(HorseManApplication.getContext(), "oss_file_path5", "");
        PrefUtils.setString(HorseManApplication.getContext(), "oss_file_path6", "");
    }

    public void initOssFileManager(String endpoint) {

        if (StringUtils.isBlank(endpoint)) {
            return;
        }
        /**
         *  通过接口获取 accessKeyId、AccessKeySecret、SecurityToken
         */
        OSSFederationCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {
            @Override
            public OSSFederationToken getFederationToken() {
                HttpURLConnection connection = null;
                try {

                    connection = (HttpURLConnection) new URL(HttpURL.getOssStsToken).openConnection();
                    connection.setConnectTimeout(8000);
                    connection.setReadTimeout(8000);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Charset", "UTF-8");
                    connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");

                    Map<String, Object> params = new HashMap<>();
                    params.put("type", 1);
                    String json = JsonUitls.parameters(HorseManApplication.getContext(), params);
                    // When the parameter JSON is blank, the POST goes out with no body.
                    if (!StringUtils.isBlank(json)) {
                        OutputStream out = connection.getOutputStream();
                        try {
                            out.write(json.getBytes());
                            out.flush();
                        } finally {
                            out.close();
                        }
                    }
                    // HttpURLConnection throws here on an HTTP error status. The exception is
                    // caught below and the provider returns null.
                    InputStream input = connection.getInputStream();
                    String resultJson;
                    try {
                        resultJson = IOUtils.readStreamAsString(input, "utf-8");
                    } finally {
                        input.close();
                    }

                    Gson gson = new Gson();
                    OssConfigBean configBean = gson.fromJson(resultJson, OssConfigBean.class);
                    if (null != configBean && null != configBean.getData()) {
                        OssConfigBean.MyConfigBean myConfigBean = configBean.getData();
                        //初始化配置
                        setOssConfig(myConfigBean.getEndPoint(), myConfigBean.getBucketName());

                        String accessKeyId = myConfigBean.getAccessKeyId();
                        String accessKeySecret = myConfigBean.getAccessKeySecret();
                        String securityToken = myConfigBean.getSecurityToken();
                        String expiration = myConfigBean.getTokenExpiration();
                        return new OSSFederationToken(accessKeyId, accessKeySecret, securityToken, expiration);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                } finally {
                    // Runs on both the success and failure paths, so the connection is released
                    // even when a token is returned.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                return null;
            }
        };


        ClientConfiguration conf = new ClientConfiguration();
        // The SDK takes milliseconds: 15 * 1000 = 15000 ms.
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试2次

        // 开启OSS日志
        OSSLog.enableLog();


        // endpoint是OSS区域地址
        oss = new OSSClient(HorseManApplication.getContext(), endpoint, credentialProvider, conf);
    }


    /**
     * @param type     文件类型
     * @param id       文件ID
     * @param filePath 文件绝对路径
     * @param callback 结果回调
     */
    public void uploadFile(int type, int id, String filePath, OnUploadCallback callback) {
        // isEquipment only affects type 6, so this overload always yields the "_dress" suffix for
        // that type.
        uploadFile(type, id, false, filePath, callback);
    }

    /**
     * @param type         文件类型
     * @param id           文件ID
     * @param isEquipment  是否是装备图片
     * @param filePath     文件绝对路径
     * @param callback     结果回调
     */
    public void uploadFile(int type, final int id, boolean isEquipment, String filePath, final OnUploadCallback callback) {
        // Starts a config fetch but does not retry, so the caller has to upload again once the
        // client exists.
        if (oss == null) {
            getOssConfig();
            return;
        }

        // A missing file also has length 0, so it is skipped silently. An exception here is only
        // logged, and execution continues to build the request.
        try {
            File file = new File(filePath);
            long fileLen = file.length();
            if (0 == fileLen) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        String fieldType = "";
        String suffixType = "";
        // Types 1 to 3 get a prefix and types 4 to 6 get a suffix; any other type gets neither.
        // Type 6 puts the current millis in the suffix so repeated uploads for the same id do not
        // share a key.
        switch (type) {
            case 1:
                fieldType = "ym_";
                break;
            case 2:
                fieldType = "hs_";
                break;

            case 3:
                fieldType = "contactless_";
                break;

            case 4:
                suffixType = "_face_register";
                break;
            case 5:
                suffixType = "_face_compare";
                break;

            case 6:
                if (isEquipment) {
                    suffixType = "_" + System.currentTimeMillis() + "_equipment";

                } else {
                    suffixType = "_" + System.currentTimeMillis() + "_dress";

                }
                break;
        }

        //构造上传请求
        //判断id是否有效，不大于0时采用另外一个方式作为文件名
        String fileName = "";
        // With id <= 0 the suffix is ignored and the name is built from the hex millis plus hId:
        // millis 255, hId 7, type 2 gives "hs_ff7.jpg". Otherwise id 42 with type 1 gives
        // "ym_42.jpg", and with type 4 gives "42_face_register.jpg".
        if (id <= 0) {
            int hId = AccountInfoManager.gethId();
            fileName = fieldType + Long.toHexString(System.currentTimeMillis()).toLowerCase() + hId + ".jpg";
        } else {
            fileName = fieldType + id + suffixType + ".jpg";
        }
        String path = getOssUploadPath(type);
        if (StringUtils.isBlank(path)) {

            // Re-enters uploadFile with the same arguments once the path is cached. The next pass
            // therefore builds a new file name, which changes for id <= 0 and for type 6.
            getOssUploadPathFormNet(type, new ResultCallback() {
                @Override
                public void successCallBack(JSONObject jsonObject) {
                    uploadFile(type, id, isEquipment, filePath, callback);
                }
            });
            return;
        }

        String bucket = PrefUtils.getString(HorseManApplication.getContext(), "oss_BucketName", "");
        // As with a missing client, the config is refreshed and this upload is dropped.
        if (StringUtils.isBlank(bucket)) {
            getOssConfig();
            return;
        }

        // No separator is inserted, so the object key is exactly the cached path followed by the
        // file name.
        PutObjectRequest put = new PutObjectRequest(bucket, path + fileName, filePath);
        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);

            }
        });

        // Both outcomes are re-posted to the main looper, so OnUploadCallback methods run on the
        // UI thread.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, final PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onUploadSuccess(request, result);
                    }
                });

            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
                // Both exceptions are passed to Bugly whichever one the SDK supplied.
                CrashReport.postCatchedException(clientExcepion);
                CrashReport.postCatchedException(serviceException);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onUploadFailure();
                    }
                });

            }
        });
    }


    /**
     * Exactly one method fires for each upload that reaches asyncPutObject.
     */
    public interface OnUploadCallback {
        /**
         * 上传完成的回调
         *
         * @param request OSS上传请求
         * @param result  OSS上传结果
         */
        void onUploadSuccess(PutObjectRequest request, PutObjectResult result);

        /**
         * 上传失败的回调
         */
        void onUploadFailure();

    }


}
