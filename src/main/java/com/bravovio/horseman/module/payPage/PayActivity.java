/*
 * Shows an order's payment page inside a WebView, in a portrait, screen-on activity without a
 * title bar. onCreate builds the loading dialog before init, because init shows it while the first
 * page loads and the WebView client dismisses it when a page finishes. The request address carries
 * the order identifiers from the launching intent, packed by JsonUitls into one data query
 * parameter. Requests that the ad filter matches get an empty response. The title bar's left area
 * finishes the activity, and the back key and onDestroy close the dialog if it is still up.
 */
package com.bravovio.horseman.module.payPage;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.base.BaseActivity;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.util.ADFilterTool;
import com.bravovio.horseman.util.LogOut;
import com.google.gson.JsonObject;

public class PayActivity extends BaseActivity {

    private static final String TAG = "PayActivity";

    /**
     * Set to this activity in onCreate; init reads string resources and builds the request
     * parameters through it.
     */
    private Context mContext;
    private WebView webView;
    private LinearLayout title_ll_left;
    private LoadingProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_paypage);
        mContext = PayActivity.this;
        loadingDialog = LoadingProgressDialog.createDialog(PayActivity.this, false);
        init();
        initListener();

    }

    private void init() {

        TextView title_tv_name = (TextView) findViewById(R.id.title_tv_name);
        title_tv_name.setText(mContext.getResources().getString(R.string.paypage_title));
        title_ll_left = findViewById(R.id.title_ll_left);

        webView = findViewById(R.id.paypage_webView);

        // Missing extras default to 0; orderId is read as a long while workStatus and hsOrderId
        // are read as ints, so the caller must put them with matching types or the getter falls
        // back to 0.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("orderId", getIntent().getLongExtra("orderId", 0));
        jsonObject.addProperty("workStatus", getIntent().getIntExtra("workStatus", 0));
        jsonObject.addProperty("hsOrderId", getIntent().getIntExtra("hsOrderId", 0));

        // The JSON object with its three fields becomes a string through JsonUitls.parameters and
        // is appended after "?data=" to the order-info address.
        String url = HttpURL.GET_ORDER_INFO + "?data=" + JsonUitls.parameters(mContext, jsonObject);
        webView.loadUrl(url);
        loadingDialog.show();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // The lowercased address is what the ad filter checks and also what is passed on
                // to the default handling.
                String str = url.toLowerCase();
                boolean flag = ADFilterTool.hasAd(PayActivity.this, str);
                // A response with null MIME type, encoding and data gives the page nothing for
                // that resource, so it is blocked.
                if (flag) {
                    return new WebResourceResponse(null, null, null);
                }
                return super.shouldInterceptRequest(view, str);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //重写此方法表明点击网页里面的链接还是在当前的webView里跳转，不跳到浏览器那边
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs for every page that finishes, including pages reached through links, so the
                // null and isShowing checks keep repeat calls harmless.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    private void initListener() {

        title_ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Closes the loading dialog first; the default handling then goes back as usual.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Any exception from dismissing is caught and logged, so super.onDestroy still runs.
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e1) {
            LogOut.showLog(TAG, getString(R.string.close_dialog_failed) + e1.getMessage());
        }
        super.onDestroy();
    }

}
