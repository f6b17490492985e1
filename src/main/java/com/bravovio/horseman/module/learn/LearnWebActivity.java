/*
 * Shows a learning web app in a WebView that is built at runtime, placed in a container layout,
 * and loaded with a learning-host URL carrying the account token and a limit value. Links on the
 * learning host load inside the WebView, and other links are handed to an external viewer. A
 * progress dialog follows page loads, and a reload button appears after a load error. Page script
 * calls native code through the bridge named WeBViewNativeBridge: closeWebView finishes the
 * activity, and httpPost sends a POST and returns the JSON to the page's httpPostReslove function.
 * The back key goes through the WebView history first.
 */
package com.bravovio.horseman.module.learn;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.ServiceCofig;
import com.bravovio.horseman.base.BaseActivity;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.LogOut;

import org.json.JSONException;
import org.json.JSONObject;

public class LearnWebActivity extends BaseActivity {
    private WebView webView;
    private LinearLayout llWeb;
    /**
     * Used both by the page-load callbacks and by httpPost; onDestroy sets it to null, and the
     * late network callbacks check for that.
     */
    private LoadingProgressDialog loadingProgressDialog;
    private TextView btnLoad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 设置屏幕方向为：竖屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_learn_web);
        llWeb = findViewById(R.id.ll_web);
        btnLoad = findViewById(R.id.btn_load);
        loadingProgressDialog = LoadingProgressDialog.createDialog(LearnWebActivity.this, false);
        initWebView();
        initListener();
    }

    private void initListener() {
        btnLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });
    }

    private void initWebView(){
        // Built with the application context and added to llWeb by code, so onDestroy must remove
        // it and destroy it explicitly.
        webView = new WebView(getApplicationContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        llWeb.addView(webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // With LOAD_NO_CACHE, every page load is fetched from the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isLearnUrl(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        LearnWebActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Runs on every page start, so the dialog also covers in-page redirects, and any
                // earlier reload button is hidden.
                loadingProgressDialog.show();
                btnLoad.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if(loadingProgressDialog.isShowing()){
                    loadingProgressDialog.dismiss();
                    btnLoad.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadingProgressDialog.dismiss();
                LogOut.showToast(getApplicationContext(), R.string.network_httperror);
                btnLoad.setVisibility(View.VISIBLE);
            }
        });

        // Encodes what the account has: learning adds 1 and exam adds 2, so both give 3, exam only
        // gives 2, and neither gives 0.
        int limit = 0;
        if (AccountInfoManager.hasLearn()) {
            limit++;
        }
        if (AccountInfoManager.hasExam()) {
            limit = limit + 2;
        }
        String url = ServiceCofig.getLearnHost() + "/assessmentTraining/index.html#/home?token=" + AccountInfoManager.getToken() + "&clientType=2&version=1&debug=false&limit=" + limit + "&tokenId=" + AccountInfoManager.getTokenId() + "&new=1";
        webView.loadUrl(url);
        // The bridge name is what page script uses to reach JSInterface.
        webView.addJavascriptInterface(new JSInterface(), "WeBViewNativeBridge");
    }

    /**
     * Accepts only http or https URLs whose host matches the learning host, ignoring case. Path
     * and port are not compared, and URLs without a host, such as mailto:, are rejected.
     */
    private boolean isLearnUrl(String url) {
        if (url == null) return false;
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(ServiceCofig.getLearnHost());
        String scheme = target.getScheme();
        String host = target.getHost();
        return host != null && host.equalsIgnoreCase(base.getHost())
                && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only when the WebView had history to go back to; otherwise the
        // normal back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && onPressBack()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean onPressBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingProgressDialog != null) {
            if (loadingProgressDialog.isShowing() && loadingProgressDialog.isShowing()) {
                loadingProgressDialog.dismiss();
            }
            loadingProgressDialog = null;
        }

        //释放webview
        llWeb.removeView(webView);
        // Loading is stopped and the view destroyed. Setting the field to null is what the
        // httpPost callbacks test to skip work after the activity is gone.
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
        webView = null;
    }

    /**
     * Created on the thread that builds the activity, the main thread, so posted runnables run
     * there.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    public class JSInterface {
        @JavascriptInterface
        public void closeWebView() {
            finish();
        }

        @JavascriptInterface
        public void httpPost(final String url, final String data) {
            // JavascriptInterface methods are called on a WebView background thread, so the dialog
            // and request work is moved to the main thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadingProgressDialog.show();
                    // url is a path relative to HttpURL.SERVER_ADDR; data is turned into request
                    // parameters by JsonUitls.parameters.
                    String parameters = JsonUitls.parameters(getApplicationContext(), data);
                    HttpUtil.post(getApplicationContext(), HttpURL.SERVER_ADDR + url, parameters, new ResultCallback() {
                        @Override
                        public void successCallBack(JSONObject obj) {
                            if (webView == null || loadingProgressDialog == null) {
                                return;
                            }
                            try {
                                // The request path is added to the response so the page can match
                                // it to the call that produced it.
                                obj.put("postResloveUrl", url);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // pass the JSON as a properly escaped JS string literal
                            webView.loadUrl("javascript:httpPostReslove(" + JSONObject.quote(obj.toString()) + ")");
                            loadingProgressDialog.dismiss();
                        }

                        @Override
                        public void errorCallBack(JSONObject obj) {
                            if (webView == null || loadingProgressDialog == null) {
                                return;
                            }
                            try {
                                obj.put("postResloveUrl", url);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Errors are returned through the same httpPostReslove function, so
                            // the page must tell success from failure by the JSON content.
                            webView.loadUrl("javascript:httpPostReslove(" + JSONObject.quote(obj.toString()) + ")");
                            loadingProgressDialog.dismiss();
                        }
                    });
                }
            });
        }
    }
}
