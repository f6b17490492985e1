/*
 * Sends the app's HTTP requests through one shared AsyncHttpClient and turns server replies into
 * ResultCallback calls. The JSON post overload that takes a ResultCallback reads the reply's
 * "status" field. A status of 1 goes to successCallBack, -2 triggers ExitAppUtils tokenFailure,
 * and anything else goes to errorCallBack after an optional message lookup through Status2Msg. The
 * three uploadFile overloads each build their own client and post the file with a fixed clientType
 * of 2. The remaining helpers report connectivity, either directly from ConnectivityManager or as
 * Handler messages, and convert string maps into name/value pairs.
 */
package com.bravovio.horseman.net.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bravovio.horseman.R;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.util.ExitAppUtils;
import com.bravovio.horseman.util.UIUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {

    /**
     * Shared by the get and post methods, so the timeout and the Accept header they set stay on
     * this instance for every later request made through it.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();
    /**
     * Content type sent with each JSON string body in both JSON post overloads.
     */
    private static String contentType = "application/json; charset=UTF-8";
    /**
     * Charset used to encode the JSON string into the request entity; StringEntity throws
     * UnsupportedEncodingException if the name is not recognized.
     */
    private static String mEncode = "UTF-8";
    /**
     * Timeout in milliseconds, applied to the shared client before every get and post; the upload
     * methods use fresh clients and do not set it.
     */
    private static int mTimeOut = 8000;

    // 3 get请求
    public static void get(String url, RequestParams params,
                           AsyncHttpResponseHandler res) {
        // Reapplied on each call so the shared client always uses mTimeOut; params may be null, as
        // isConnectingToInternet(Handler) passes.
        client.setTimeout(mTimeOut);
        client.get(url, params, res);
    }

    // 3 get请求
    public static void get(String url, AsyncHttpResponseHandler res) {
        // The response handler decides how the body is parsed; this method does no status checking
        // of its own.
        client.setTimeout(mTimeOut);
        client.get(url, res);
    }

    // 4 post请求
    public static void post(String url, RequestParams params,
                            AsyncHttpResponseHandler res) {
        // Posts the RequestParams as given with no reply interpretation; the caller's handler
        // receives the library callbacks directly.
        client.setTimeout(mTimeOut);
        client.post(url, params, res);
    }

    // 5 post请求 json
    public static void post(Context context, final String url, String jsonData, final ResultCallback resultCallback) {
        // Logs the request as a URL with the payload appended; the "#" to "%" replacement only
        // changes this log text, not the body that is sent. jsonData must be non-null here.
        Log.e("请求链接：", url + "?data=" + jsonData.replace("#", "%"));
        client.setTimeout(mTimeOut);
        try {
            // Set on the shared client rather than per request, so later requests through client
            // also carry this Accept header.
            client.addHeader("Accept", "application/json");
            // Wraps the raw JSON text as the request body, encoded with mEncode.
            StringEntity stringEntity = new StringEntity(jsonData, mEncode);
            client.post(context, url, stringEntity, contentType,
                    new JsonHttpResponseHandler() {
                        // The library calls this when the reply parses as a JSON object; the
                        // server's own "status" field, not the HTTP code, decides success.
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject obj) {
                            try {
                                Log.e("响应结果", url + obj.toString());
                                // Throws JSONException if "status" is absent or not a number,
                                // which routes to the catch below and reports network_bad_error.
                                int status = obj.getInt("status");
                                // A null callback with status 1 falls through to the last branch,
                                // where the null check skips errorCallBack, so the reply is
                                // dropped.
                                if (resultCallback != null && status == 1) {
                                    resultCallback.successCallBack(obj);
                                } else if (status == -2) {
                                    //账户在其他设备登陆
                                    UIUtils.getString(R.string.your_account_is_already_logged_in_on_another_device);
                                    // Runs even when resultCallback is null, and no callback is
                                    // invoked for this status.
                                    ExitAppUtils.getInstance().tokenFailure();
                                } else {
                                    // The HTTP status parameter is reused to hold the server's
                                    // "statusCode" field; it stays 0 if that field is missing or
                                    // not a number.
                                    statusCode = 0;
                                    try {
                                        statusCode = obj.getInt("statusCode");
                                    } catch (JSONException e) {
                                    }
                                    // A non-zero code replaces "msg" with the text from
                                    // Status2Msg, so errorCallBack shows that text. For example,
                                    // status 0 with statusCode 5 gets the mapped message, while a
                                    // reply without statusCode keeps its own "msg".
                                    if (statusCode != 0) {
                                        obj.putOpt("msg", Status2Msg.status2Msg(statusCode, obj));
                                    }
                                    if (resultCallback != null) {
                                        resultCallback.errorCallBack(obj);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (resultCallback != null) {
                                    // Builds a replacement error object because the reply could
                                    // not be read; if putOpt failed it would stay null, which
                                    // ResultCallback.errorCallBack also handles.
                                    JSONObject jsonObject = null;
                                    try {
                                        jsonObject = new JSONObject().putOpt("msg", UIUtils.getString(R.string.network_bad_error));
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                    resultCallback.errorCallBack(jsonObject);
                                }
                            }
                        }

                        // Called when the HTTP request fails and the error body parsed as JSON;
                        // that body is ignored and a generic network_httperror message is reported
                        // instead.
                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            if (resultCallback != null) {
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = new JSONObject().putOpt("msg", UIUtils.getString(R.string.network_httperror));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                resultCallback.errorCallBack(jsonObject);
                            }
                            // The base handler is still called after the callback, keeping the
                            // library's default failure handling.
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                        }

                        // Covers failures whose body is plain text or not JSON; reports the same
                        // generic message as the JSON overload.
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            if (resultCallback != null) {
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = new JSONObject().putOpt("msg", UIUtils.getString(R.string.network_httperror));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                resultCallback.errorCallBack(jsonObject);
                            }
                            super.onFailure(statusCode, headers, responseString, throwable);
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request as the overload above, but hands the caller's handler the raw responses, with
     * no status interpretation, -2 handling or message mapping.
     */
    public static void post(Context context, final String url, String jsonData, JsonHttpResponseHandler resultCallback) {
        Log.e("请求链接：", url + "?data=" + jsonData.replace("#", "%"));
        client.setTimeout(mTimeOut);
        try {
            client.addHeader("Accept", "application/json");
            StringEntity stringEntity = new StringEntity(jsonData, mEncode);
            client.post(context, url, stringEntity, contentType, resultCallback);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a file with the horseman id read from AccountInfoManager. file must be non-null, and a
     * missing or empty file is reported through errorCallBack without any request being made.
     */
    public static void uploadFile(File file, final String url, final ResultCallback resultCallback) {
        if (!file.exists() || file.length() <= 0) {
            if (resultCallback != null) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject().putOpt("msg", "file does not exist");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                resultCallback.errorCallBack(jsonObject);
            }
            return;
        }

        // The catch covers FileNotFoundException from params.put, which can happen if the file
        // disappears after the existence check.
        try {
            // A new client per upload, so the shared client's timeout and Accept header do not
            // apply here.
            AsyncHttpClient httpClient = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            // The file goes under the "image" field name; clientType is fixed at 2 in all three
            // upload overloads.
            params.put("image", file);
            params.put("clientType", 2);
            // Appending "" sends the id as a string form field.
            params.put("horsemanId", AccountInfoManager.gethId() + "");
            // Unlike the JSON post, any status other than 1 passes the server's reply to
            // errorCallBack unchanged: there is no -2 handling and no Status2Msg lookup.
            httpClient.post(url, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    if (resultCallback != null) {
                        try {
                            // A reply without a numeric "status" lands in the catch and is
                            // reported as network_bad_error.
                            if (response.getInt("status") == 1) {
                                resultCallback.successCallBack(response);
                            } else {
                                resultCallback.errorCallBack(response);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject().putOpt("msg", UIUtils.getString(R.string.network_bad_error));
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            resultCallback.errorCallBack(jsonObject);
                        }

                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // Here the base handler runs before the callback, the reverse of the order in
                    // the JSON post.
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    if (resultCallback != null) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject().putOpt("msg", UIUtils.getString(R.string.network_httperror));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        resultCallback.errorCallBack(jsonObject);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    if (resultCallback != null) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject().putOpt("msg", UIUtils.getString(R.string.network_httperror));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        resultCallback.errorCallBack(jsonObject);
                    }
                }

                // These two overrides only defer to the base handler and add no behaviour.
                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                    super.onProgress(bytesWritten, totalSize);
                }

                @Override
                public void onRetry(int retryNo) {
                    super.onRetry(retryNo);
                }
            });
        } catch (FileNotFoundException e) {
            // Reports the same "file does not exist" message as the upfront check, so callers see
            // one message for both cases.
            e.printStackTrace();
            if (resultCallback != null) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject().putOpt("msg", "file does not exist");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                resultCallback.errorCallBack(jsonObject);
            }
        }
    }

    /**
     * Same as the first upload, but also sends imageSide as the "side" form field; the other
     * fields and the reply handling are identical.
     */
    public static void uploadFile(File file, final int imageSide, final String url, final ResultCallback resultCallback) {
        if (!file.exists() || file.length() <= 0) {

            if (resultCallback != null) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject().putOpt("msg", "file does not exist");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                resultCallback.errorCallBack(jsonObject);
            }
            return;
        }

        try {
            AsyncHttpClient httpClient = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("image", file);
            params.put("horsemanId", AccountInfoManager.gethId() + "");
            params.put("clientType", 2);
            // imageSide is sent unchanged as an int; this method applies no range check to it.
            params.put("side", imageSide);
            httpClient.post(url, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    if (resultCallback != null) {
                        try {
                            if (response.getInt("status") == 1) {
                                resultCallback.successCallBack(response);
                            } else {
                                resultCallback.errorCallBack(response);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject().putOpt("msg", UIUtils.getString(R.string.network_bad_error));
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            resultCallback.errorCallBack(jsonObject);
                        }

                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    if (resultCallback != null) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject().putOpt("msg", UIUtils.getString(R.string.network_httperror));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        resultCallback.errorCallBack(jsonObject);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    if (resultCallback != null) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject().putOpt("msg", UIUtils.getString(R.string.network_httperror));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        resultCallback.errorCallBack(jsonObject);
                    }
                }

                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                    super.onProgress(bytesWritten, totalSize);
                }

                @Override
                public void onRetry(int retryNo) {
                    super.onRetry(retryNo);
                }
            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (resultCallback != null) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject().putOpt("msg", "file does not exist");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                resultCallback.errorCallBack(jsonObject);
            }
        }
    }

    /**
     * Same as the first upload, but takes the horseman id from the caller instead of
     * AccountInfoManager.
     */
    public static void uploadFile(File file, final String url, int horsemanId, final ResultCallback resultCallback) {
        if (!file.exists() || file.length() <= 0) {

            if (resultCallback != null) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject().putOpt("msg", "file does not exist");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                resultCallback.errorCallBack(jsonObject);
            }
            return;
        }

        try {
            AsyncHttpClient httpClient = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("image", file);
            params.put("clientType", 2);
            // Converted to a string form field, as the other overloads do with the stored id.
            params.put("horsemanId", horsemanId + "");
            httpClient.post(url, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    if (resultCallback != null) {
                        try {
                            if (response.getInt("status") == 1) {
                                resultCallback.successCallBack(response);
                            } else {
                                resultCallback.errorCallBack(response);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject().putOpt("msg", UIUtils.getString(R.string.network_bad_error));
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            resultCallback.errorCallBack(jsonObject);
                        }

                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    if (resultCallback != null) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject().putOpt("msg", UIUtils.getString(R.string.network_httperror));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        resultCallback.errorCallBack(jsonObject);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    if (resultCallback != null) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject().putOpt("msg", UIUtils.getString(R.string.network_httperror));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        resultCallback.errorCallBack(jsonObject);
                    }
                }

                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                    super.onProgress(bytesWritten, totalSize);
                }

                @Override
                public void onRetry(int retryNo) {
                    super.onRetry(retryNo);
                }
            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (resultCallback != null) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject().putOpt("msg", "file does not exist");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                resultCallback.errorCallBack(jsonObject);
            }
        }
    }

    /**
     * Sends message what 405 carrying the network_httperror text to handler. Nothing is sent when
     * context is null, and otherwise handler must be non-null.
     */
    public static void httpClientFailedMsg(Context context, Handler handler) {
        if (context != null) {
            // obtainMessage returns a Message already targeted at this handler.
            Message msg2 = handler.obtainMessage();
            msg2.what = 405;
            msg2.obj = context.getResources().getString(R.string.network_httperror);
            handler.sendMessage(msg2);
        }
    }

    /**
     * Rewrites msg in place to what 404 with the network_bad_error text but does not send it, so
     * the caller must dispatch msg itself. The log shows the what value from before the rewrite.
     */
    public static void httpClientExceptionMsg(Context context, Message msg) {
        Log.e("", "Message====" + msg.what);
        if (context != null) {
            msg.what = 404;
            msg.obj = context.getResources().getString(R.string.network_bad_error);
        }
    }

    /**
     * 请求网络资源判断网络是否可用, 结果以消息 6(正常) / 7(超时) 发给 mHandler
     */
    public static final void isConnectingToInternet(final Handler mHandler) {

        // The current time as a query parameter makes each probe URL different, so no earlier
        // reply can be reused for it.
        String url = "http://m.baidu.com/favicon.ico?t=" + System.currentTimeMillis();
        get(url, null, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // 网络正常
                if (statusCode == HttpStatus.SC_OK) {
                    // A success reply with any status other than 200 sends no message, so the
                    // handler hears nothing.
                    mHandler.sendEmptyMessage(6);
                }
            }

            // Any failure, whether a timeout, an unreachable host or an error status, sends
            // message 7.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // 网络超时
                mHandler.sendEmptyMessage(7);
            }
        });
    }

    /**
     * Copies each map entry into a BasicNameValuePair in the map's key iteration order; a null map
     * yields an empty list.
     */
    public static List<NameValuePair> transforMation(Map<String, String> params) {

        List<NameValuePair> pairList = new ArrayList<NameValuePair>();

        if (params != null) {
            for (String key : params.keySet()) {
                String s = key.toString();
                pairList.add(new BasicNameValuePair(s, params.get(s)));
            }
        }

        return pairList;

    }

    /**
     * 检查网络连接.
     */
    public static boolean isConnectingToInternet(Context context) {
        // With no context, the network is reported as unavailable.
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            // Returns true as soon as any network reports CONNECTED. It returns false when the
            // manager or the list is unavailable or when no network is connected.
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
