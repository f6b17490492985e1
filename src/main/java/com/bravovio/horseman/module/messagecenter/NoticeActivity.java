/*
 * Shows a notice screen with a time, a message and a three-column grid of pictures, all read from
 * the launching Intent under the TIME, MESSAGE and PICTURES keys. onCreate sets window options,
 * inflates the layout, then runs initView, initListener and initData in that order. initData
 * depends on the adapter that initView creates. When the adapter reports a clicked URL, Glide
 * loads that picture into a full-size PhotoView overlay, and tapping the overlay hides it again.
 */
package com.bravovio.horseman.module.messagecenter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bravovio.horseman.R;
import com.bravovio.horseman.adapter.PictureAdapter;
import com.bravovio.horseman.util.StringUtils;
import com.github.chrisbanes.photoview.PhotoView;

public class NoticeActivity extends FragmentActivity {
    /**
     * Intent extra keys callers must use. PICTURES carries a String array, not a list.
     */
    public static final String TIME = "time";
    public static final String MESSAGE = "message";
    public static final String PICTURES = "picUrls";
    private Context mContext;
    private TextView tvMessage;
    private TextView tvTime;
    private ImageView btnBack;
    private RecyclerView mRecyclerview;
    private PictureAdapter adapter;


    private PhotoView photoView;
    /**
     * Ignores empty URLs. Clearing the PhotoView first cancels any earlier load so a slower
     * previous picture cannot replace the newly chosen one.
     */
    private PictureAdapter.itemOnClickListener itemOnClickListener = new PictureAdapter.itemOnClickListener() {
        @Override
        public void onClick(String url) {
            if (!StringUtils.isEmpty(url)) {
                Glide.with(NoticeActivity.this.getApplicationContext())
                        .clear(photoView);
                // Shows a loading drawable until the bitmap arrives, an error drawable if loading
                // fails, and scales the image to fit inside the view.
                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(R.drawable.picture_loading)
                        .error(R.drawable.picture_error)
                        .fitCenter();
                Glide.with(NoticeActivity.this.getApplicationContext())
                        .asBitmap()
                        .load(url)
                        .apply(requestOptions)
                        .into(photoView);
                // Made visible right away, so the placeholder shows while the load is still
                // running.
                photoView.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which Android enforces.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_notice);
        mContext = this;
        initView();
        initListener();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        String time = intent.getStringExtra(NoticeActivity.TIME);
        String message = intent.getStringExtra(NoticeActivity.MESSAGE);
        // Returns null when the extra is absent. The grid then stays empty because setList is
        // skipped.
        String[] picUrls = intent.getStringArrayExtra(NoticeActivity.PICTURES);
        tvTime.setText(time);
        tvMessage.setText(message);
        if (picUrls != null)
            adapter.setList(picUrls);

    }

    private void initListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the overlay and returns to the grid. The next picture click clears and
                // reloads the view.
                photoView.setVisibility(View.GONE);
            }
        });
    }

    private void initView() {
        tvMessage = findViewById(R.id.tv_message);
        tvTime = findViewById(R.id.tv_time);
        btnBack = findViewById(R.id.btn_back);
        mRecyclerview = findViewById(R.id.recyclerview);
        photoView = findViewById(R.id.photo_view);
        // Tells RecyclerView that changes to the adapter's contents do not change its own size.
        mRecyclerview.setHasFixedSize(true);
        // Three columns per row, scrolling vertically.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerview.setLayoutManager(gridLayoutManager);
        adapter = new PictureAdapter(mContext);
        adapter.setItemOnClickListener(itemOnClickListener);
        mRecyclerview.setAdapter(adapter);
    }
}
