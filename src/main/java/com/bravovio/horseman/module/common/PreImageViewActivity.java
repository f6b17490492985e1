/*
 * Shows a single image full-screen. The image comes from a URL that the caller puts in the intent
 * under `IMAGE_URL`, and Glide loads it into a zoomable `PhotoView`. The URL is read in `initData`
 * before `initView` uses it, which is why the two calls in `onCreate` must stay in that order.
 */
package com.bravovio.horseman.module.common;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.bravovio.horseman.R;
import com.bravovio.horseman.base.BaseActivity;
import com.bravovio.horseman.util.StringUtils;
import com.github.chrisbanes.photoview.PhotoView;

/**
 * 大图预览页面
 */

public class PreImageViewActivity extends BaseActivity {

    private PhotoView photoView;
    private String imageUrl;

    /**
     * Intent extra key that callers use to pass the image URL to this screen.
     */
    public static final String IMAGE_URL = "image_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_preimageview);
        initData();
        initView();
    }

    public void initData() {
        imageUrl = getIntent().getStringExtra(IMAGE_URL);
    }

    public void initView() {
        photoView = (PhotoView) findViewById(R.id.photo_view);
        // A missing or blank URL skips loading entirely, leaving the view empty instead of handing
        // Glide a bad URL.
        if (!StringUtils.isBlank(imageUrl)) {
            Glide.with(this).load(imageUrl).into(photoView);
        }
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
