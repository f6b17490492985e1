/*
 * Opens one page in a WebView and keeps the user inside it. onCreate requests a title-less
 * portrait window, binds the title, progress bar and WebView, configures the view and its two
 * clients, and then loads the url passed in the intent. The WebViewClient drives the progress bar
 * and the WebChromeClient drives the title text. Back, from the hardware key or the on-screen
 * button, walks the WebView history first, and onDestroy stops and frees the WebView.
 */
package com.bravovio.horseman.module.web;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.base.BaseActivity;

/**
 * Shows the page given under "web_url" (a platform's store authorisation page) in a WebView, with
 * the page title in the title bar. Back steps back through the page history before closing.
 */
public class WebActivity extends BaseActivity {
    /**
     * Intent extra key for the page address; a missing or empty value leaves the WebView blank.
     */
    public static final String WEB_URL = "web_url";

    private WebView webView;
    private TextView tvTitle;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, which is why it comes right after super.onCreate;
        // requesting a window feature once content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_web);
        tvTitle = findViewById(R.id.tv_web_title);
        progressBar = findViewById(R.id.web_progress);
        webView = findViewById(R.id.web_view);
        // The button goes through onBackPressed, so it also steps back through page history rather
        // than always closing.
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Wide viewport with overview mode lays pages out for their declared width and zooms out
        // to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links of the authorisation flow stay in this page.
                view.loadUrl(url);
                // True tells the WebView the load is already handled, so it does not start a
                // second load of its own.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Empty titles are skipped, so the bar keeps its previous text instead of going
                // blank.
                if (!TextUtils.isEmpty(title)) {
                    tvTitle.setText(title);
                }
            }
        });

        String url = getIntent().getStringExtra(WEB_URL);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops any load in progress, then releases the WebView's resources; the view must not be
        // used after destroy.
        webView.stopLoading();
        webView.destroy();
        super.onDestroy();
    }
}
