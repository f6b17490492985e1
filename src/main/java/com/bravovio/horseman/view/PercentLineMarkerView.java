/*
 * Builds the tooltip for a highlighted point of the store trend line from the point list given to
 * setData. refreshContent maps the entry's x to an index, picks the rate and label by the current
 * type, and formats the point's creation time as a date. setType can change the type after
 * construction, and the change applies from the next highlight.
 */
package com.bravovio.horseman.view;

import android.content.Context;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.StoreTrendBean;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Tooltip of the store trend line: entry x = i + 1 is point i of the list given to setData, shown
 * as its date and the rate of the type: 0 punctuality, 1 intervention, 2 cancellation.
 */
public class PercentLineMarkerView extends MarkerView {

    private final TextView mContentTv;
    private int type;
    private List<StoreTrendBean.StoreTrendData.PointData> data;

    public PercentLineMarkerView(Context context, int layoutResource, int type) {
        super(context, layoutResource);
        this.type = type;
        mContentTv = findViewById(R.id.tv_content_marker_view);
    }

    public void setData(List<StoreTrendBean.StoreTrendData.PointData> data) {
        this.data = data;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        String text = "";
        // x starts at 1, so x = 1 reads data.get(0); an index outside the list leaves the tooltip
        // empty.
        int index = (int) e.getX() - 1;
        if (data != null && index >= 0 && index < data.size()) {
            StoreTrendBean.StoreTrendData.PointData point = data.get(index);
            float rate;
            int label;
            // Any type other than 1 or 2, including 0, shows punctuality.
            if (type == 1) {
                rate = point.getManualRate();
                label = R.string.intervention_rate;
            } else if (type == 2) {
                rate = point.getCancelRate();
                label = R.string.cancellation_rate;
            } else {
                rate = point.getOnTimeRate();
                label = R.string.punctuality;
            }
            // getCreateTime is read as epoch milliseconds and formatted in the device's time zone.
            // The rate is appended as a float, so 95.5 shows as "95.5%".
            text = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(point.getCreateTime()))
                    + "\n" + getContext().getString(label) + ":" + rate + "%";
        }
        mContentTv.setText(text);
        super.refreshContent(e, highlight);
    }
}
