/*
 * Provides a SmartRefreshLayout header whose only content is an animated loading GIF. Both
 * constructors end in the two-argument one, which builds the child views and starts the GIF once,
 * at construction. All refresh-state behaviour comes from SimpleComponent.
 */
package com.bravovio.horseman.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bravovio.horseman.R;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

/**
 * 自定义刷新控件 用于展示下拉时候的GIF图标
 */
public class MySmartHeader extends SimpleComponent implements RefreshHeader {

    public MySmartHeader(Context context) {
        this(context, null);
    }

    /**
     * Passes 0 as the default style attribute, so only attributes given in attrs or the theme
     * apply.
     */
    public MySmartHeader(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // Passing this as the root attaches the inflated layout as a child of the header, so
        // findViewById below can find the GIF view.
        View.inflate(context, R.layout.view_my_smart_header, this);
        ImageView gifView = findViewById(R.id.gif_view);
        Glide.with(context).asGif().load(R.drawable.pull_refresh_loading).into(gifView);
    }
}
