/*
 * A RecyclerView decoration that draws a one-dip horizontal line under the items. It reserves that
 * space with getItemOffsets and fills it in onDraw. Optionally, it paints a white block over the
 * left gutter and leaves the last laid-out child without a line.
 */
package com.bravovio.horseman.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.horseman.util.AppUtils;
import com.bravovio.horseman.util.UIUtils;

public class MyDividerDecoration extends RecyclerView.ItemDecoration {

    private Paint dividerPaint;
    private Paint leftPaint;
    private int mydevider;

    /**
     * The divider starts at this x value. When it is positive, the gap from 0 to this value is
     * painted white.
     */
    private int leftPadding;    //左边间距

    public void setDrawEnd(boolean drawEnd) {
        this.drawEnd = drawEnd;
    }

    /**
     * Defaults to false, so unless setDrawEnd(true) is called, the last child currently laid out
     * gets no line.
     */
    private boolean drawEnd; //最后一行是否绘制分割线


    public MyDividerDecoration(Context context) {
        dividerPaint = new Paint();
        dividerPaint.setColor(Color.parseColor("#E0E2E5"));
        mydevider = UIUtils.dip2px(1);
        init();
    }

    private void init() {
        leftPaint = new Paint();
        leftPaint.setColor(Color.WHITE);
    }


    public MyDividerDecoration(Context context, int id) {
        dividerPaint = new Paint();
        // Resolves the colour resource through the application context; the context passed in is
        // not used.
        dividerPaint.setColor(ContextCompat.getColor(AppUtils.getApplication(), id));
        mydevider = UIUtils.dip2px(1);
        init();
    }

    public MyDividerDecoration(Context context, int id, int leftPadding) {
        this.leftPadding = leftPadding;
        dividerPaint = new Paint();
        dividerPaint.setColor(ContextCompat.getColor(AppUtils.getApplication(), id));
        mydevider = UIUtils.dip2px(1);
        init();
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Every item, the last one included, gets space for the divider below it, whether or not a
        // line is drawn there.
        outRect.bottom = mydevider;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int childcount = parent.getChildCount();
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childall = childcount;
        // When drawEnd is false and there are no children, childall is -1 and the loop does not
        // run.
        if (!drawEnd) {
            childall = childcount - 1;
        }
        for (int i = 0; i < childall; i++) {
            View child = parent.getChildAt(i);
            float top = child.getBottom();
            float bottom = child.getBottom() + mydevider;
            // The line runs from leftPadding to the parent's right edge inside its padding, and
            // from the child's bottom down by one divider height.
            c.drawRect(leftPadding, top, right, bottom, dividerPaint);

            if (leftPadding > 0) {
                c.drawRect(0, top, leftPadding, bottom, leftPaint);
            }
        }
    }
}
