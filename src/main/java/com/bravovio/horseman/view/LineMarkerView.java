/*
 * Builds the tooltip text for a highlighted point of the two-day comparison charts. refreshContent
 * turns the entry's x into a list index and appends one line per day through appendDay, first
 * dataA and then dataB. The type fixed at construction picks which value each line shows. setData
 * must be called before a highlight for any text to appear.
 */
package com.bravovio.horseman.view;

import android.content.Context;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.ChartComparisonData;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

/**
 * Tooltip of the two-day comparison charts. Entry x = i + 1 is point i of both days; type 0 shows
 * the on-time rates, type 1 the order counts and type 2 the rider counts of the two days.
 */
public class LineMarkerView extends MarkerView {

    private final TextView mContentTv;
    private final int type;
    private ChartComparisonData.Data data;

    public LineMarkerView(Context context, int layoutResource, int type) {
        super(context, layoutResource);
        this.type = type;
        mContentTv = findViewById(R.id.tv_content_marker_view);
    }

    public void setData(ChartComparisonData.Data data) {
        this.data = data;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        StringBuilder sb = new StringBuilder();
        if (data != null) {
            // x counts from 1, so x = 3 reads index 2 of each day's list, and the cast drops any
            // fraction.
            int index = (int) e.getX() - 1;
            appendDay(sb, data.getDataA(), index);
            appendDay(sb, data.getDataB(), index);
        }
        // trim drops the newline after the last day line, and leaves empty text when no day had a
        // point.
        mContentTv.setText(sb.toString().trim());
        super.refreshContent(e, highlight);
    }

    private void appendDay(StringBuilder sb, ChartComparisonData.LinData day, int index) {
        if (day == null) {
            return;
        }
        List<ChartComparisonData.ChartComparison> list = day.getList();
        // A day whose list is missing or too short for the index adds nothing, so the tooltip may
        // show only one day.
        if (list == null || index < 0 || index >= list.size()) {
            return;
        }
        ChartComparisonData.ChartComparison point = list.get(index);
        sb.append(day.getDate() == null ? "" : day.getDate()).append("  ");
        // Any type other than 0 or 1 shows rider counts.
        if (type == 0) {
            sb.append(getContext().getString(R.string.punctuality)).append("：").append(point.getOnTimeRate()).append("%");
        } else if (type == 1) {
            sb.append(getContext().getString(R.string.order_quantity_)).append(point.getOrders())
                    .append(getContext().getString(R.string.single));
        } else {
            sb.append(getContext().getString(R.string.rider_quantity_)).append(point.getHorsemans())
                    .append(getContext().getString(R.string.person));
        }
        sb.append("\n");
    }
}
