package com.bravovio.horseman.view;

import android.content.Context;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.RealtimeDataBean;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

/**
 * Tooltip of the store real-time chart: the highlighted x is a half-hour count (hours k is the
 * half hour ending k*30 minutes after midnight, as the chart's axis labels it), and the tooltip
 * shows that half hour and its order and rider counts from the list given to setData.
 */
public class CombinedMarkerView extends MarkerView {

    private final TextView mContentTv;
    private List<RealtimeDataBean.CartogramData> data;

    public CombinedMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        mContentTv = findViewById(R.id.tv_content_marker_view);
    }

    public void setData(List<RealtimeDataBean.CartogramData> data) {
        this.data = data;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        StringBuilder sb = new StringBuilder();
        if (data != null) {
            for (RealtimeDataBean.CartogramData item : data) {
                if (item.getHours() == (int) e.getX()) {
                    int end = item.getHours() * 30;
                    sb.append(String.format("%02d:%02d-%02d:%02d", (end - 30) / 60, (end - 30) % 60, end / 60, end % 60)).append("\n")
                            .append(getContext().getString(R.string.order_quantity_)).append(item.getOrders())
                            .append(getContext().getString(R.string.single)).append("\n")
                            .append(getContext().getString(R.string.rider_quantity_)).append(item.getHorsemans())
                            .append(getContext().getString(R.string.person));
                    break;
                }
            }
        }
        mContentTv.setText(sb.toString());
        super.refreshContent(e, highlight);
    }
}
