/*
 * Shows the tooltip for a real-time chart of half-hour slots. A highlighted entry's x selects a
 * Node from the list given to setData. The tooltip shows the slot's start and end time, then the
 * order and rider counts stored in that Node. The draw override keeps the box inside the chart, in
 * the same way as the ranking marker.
 */
package com.bravovio.horseman.view;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.Node;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.List;

public class RealTimeCombinedMarkerView extends MarkerView {

    private final TextView mContentTv;
    /**
     * The slot data. Entry x = 1 maps to element 0, so the list is expected to line up with x
     * values that start at 1.
     */
    private List<Node> data;

    public RealTimeCombinedMarkerView(Context context, int layoutResourceId) {
        super(context, layoutResourceId);
        mContentTv = findViewById(R.id.tv_content_marker_view);
    }

    public List<Node> getData() {
        return data;
    }

    public void setData(List<Node> data) {
        this.data = data;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        StringBuilder stringBuilder = new StringBuilder();

        // Only the upper bound of the index is checked here. A null or empty list gives empty
        // text.
        if (data != null && !data.isEmpty() && e.getX()-1 < data.size() ) {
            int index = (int) (e.getX() -1);
            Node node = data.get(index);
            int startTime,endTime;
            // The first slot has no earlier slot, so its start wraps back to 23:30 of the previous
            // day. For index 0, the text reads 23:30-00:00.
            if(index-1 < 0){
                startTime = 23 * 60 + 30;
            }
            else {
                // Times are counted in minutes from midnight. For index 3, the start is 60 and the
                // end is 90, which format as 01:00-01:30.
                startTime=(index-1) * 30;
            }
            endTime = index * 30;
            // Hours and minutes are each zero-padded to two digits with %02d, so 5 minutes prints
            // as 05.
            stringBuilder.append(String.format("%02d",(startTime)/ 60));
            stringBuilder.append(":");
            stringBuilder.append(String.format("%02d", startTime% 60));
            stringBuilder.append("-");
            stringBuilder.append(String.format("%02d",(endTime)/ 60));
            stringBuilder.append(":");
            stringBuilder.append(String.format("%02d", endTime% 60));
            stringBuilder.append("\n");
            stringBuilder.append(getContext().getString(R.string.order_quantity_));
            stringBuilder.append(node.incomeCount);
            stringBuilder.append(getContext().getString(R.string.single));
            stringBuilder.append("\n");
            stringBuilder.append(getContext().getString(R.string.rider_quantity_));
            stringBuilder.append(node.horsemanCount);
            stringBuilder.append(getContext().getString(R.string.number_people));
        }
        mContentTv.setText(stringBuilder.toString());

        // Runs after setText so the base class re-measures the marker with the new text before
        // draw reads its size.
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Places the box 6 px to the right of the point and centers it vertically on the point.
        return new MPPointF(6, -getHeight() / 2);
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        MPPointF offset = getOffset();
        Chart chart = getChartView();
        float width = getWidth();
        float height = getHeight();

        // When the box would overflow the right edge, it is mirrored to the left of the point,
        // with the same 6-px gap.
        if (chart != null && posX + width + offset.x > chart.getWidth()) {
            offset.x = -(width + offset.x);
        }

        // The box's top is pinned to the point when it would go above the chart. It is moved fully
        // above the point when it would run past the bottom.
        if (offset.y + posY < 0) {
            offset.y = 0;
        } else if (chart != null && posY + height + offset.y > chart.getHeight()) {
            offset.y = -height;
        }

        // Save and restore limit the translation to this marker's drawing.
        int save = canvas.save();
        canvas.translate(posX + offset.x, posY + offset.y);
        draw(canvas);
        canvas.restoreToCount(save);
    }
}
