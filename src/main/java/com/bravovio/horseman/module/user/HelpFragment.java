/*
 * Shows a help page in a WebView inside MainNavigationActivity, borrowing that activity's loading
 * dialog while pages load and showing a retry button when loading fails. Links open in the same
 * WebView. Fullscreen requests from page content appear in an overlay added to the activity's
 * decor view, which is removed again on hide, on back, or when the view is torn down. The host
 * calls onPressBack so that back first leaves fullscreen, then steps back through page history,
 * and otherwise reports that it was not consumed.
 */
package com.bravovio.horseman.module.user;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bravovio.horseman.R;
import com.bravovio.horseman.framework.MainNavigationActivity;
import com.bravovio.horseman.util.LogOut;

public class HelpFragment extends Fragment {

    private String url = "http://static.helpdesk.example/faq/index.html";

    private WebView webView;
    /**
     * Retry button: hidden whenever a load starts and shown when a load reports an error.
     */
    private View btnLoad;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_help, container, false);
        webView = v.findViewById(R.id.web);
        btnLoad = v.findViewById(R.id.btn_load);

        WebSettings webSettings = webView.getSettings();
        // 设置与Js交互的权限
        webSettings.setJavaScriptEnabled(true);
        // Uses cached content when it is still valid and the network otherwise.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setUseWideViewPort(true);//设置此属性，可任意比例缩放。
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        url = "http://static.helpdesk.example/faq/index.html";

        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The cast means this fragment only works inside MainNavigationActivity, whose
                // dialog it shows.
                MainNavigationActivity activity = (MainNavigationActivity) getActivity();
                activity.getLoadingDialog().show();
                // Hides any retry button left over from an earlier failure once a new load begins.
                btnLoad.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                MainNavigationActivity activity = (MainNavigationActivity) getActivity();
                // Only acts when the dialog is still up, so a finish after an error, which already
                // dismissed it, changes nothing.
                if (activity.getLoadingDialog().isShowing()) {
                    activity.getLoadingDialog().dismiss();
                    btnLoad.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                MainNavigationActivity activity = (MainNavigationActivity) getActivity();
                activity.getLoadingDialog().dismiss();
                LogOut.showToast(getContext(), R.string.network_httperror);
                // Shows the retry button, which calls reload on the WebView.
                btnLoad.setVisibility(View.VISIBLE);
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }

            @Override
            public void onShowCustomView(View view,
                                         CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                showCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                hideCustomView();
            }
        });
        btnLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Leaves fullscreen before the WebView is destroyed, because hideCustomView makes the
        // WebView visible again and notifies the page.
        hideCustomView();
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
        // Clearing the field lets onPressBack skip history once the view is gone.
        webView = null;
    }


    public boolean onPressBack() {
        // Fullscreen is closed before any history step, and false tells the caller to handle back
        // itself.
        if (customView != null) {
            hideCustomView();
            return true;
        } else if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return false;
        }
    }

    private View customView;
    private FrameLayout fullscreenContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * One shared instance serves both the holder and the decor, filling the parent in both
     * directions.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * 显示自定义视图
     */
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        getActivity().getWindow().getDecorView();
        // The decor view is cast to FrameLayout so the fullscreen holder can be stacked over the
        // whole window.
        FrameLayout decor = (FrameLayout) getActivity().getWindow().getDecorView();
        fullscreenContainer = new FullscreenHolder(getActivity());
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        customView = view;
        setStatusBarVisibility(false);
        // Kept so hideCustomView can tell the page that fullscreen has ended.
        customViewCallback = callback;
    }

    //  隐藏自定义视图
    private void hideCustomView() {
        if (customView == null) {
            return;
        }

        setStatusBarVisibility(true);
        FrameLayout decor = (FrameLayout) getActivity().getWindow().getDecorView();
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        // Tells the page it has left fullscreen, after the overlay and status bar are restored.
        customViewCallback.onCustomViewHidden();
        webView.setVisibility(View.VISIBLE);
    }

    private void setStatusBarVisibility(boolean visible) {
        // For visible true the flag is 0, and masking with FLAG_FULLSCREEN clears that bit. For
        // false the bit is set, which hides the status bar.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getActivity().getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 自定义视图所在窗口 此处会覆盖所有事件
     */
    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            // Consumes every touch its children leave unhandled, so nothing beneath the overlay
            // reacts while fullscreen is shown.
            return true;
        }
    }

}
