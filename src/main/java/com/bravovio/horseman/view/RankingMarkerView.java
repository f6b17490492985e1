/*
 * Shows the tooltip for a store-ranking chart. When a bar is highlighted, it looks up the store
 * for that bar in the list given to setData and shows one metric, chosen by setType, above the
 * store's name. The draw override moves the box to the other side of the point, or above or below
 * it, so that it stays inside the chart. Call setData and setType before the user can highlight a
 * bar.
 */
package com.bravovio.horseman.view;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.StoreRankingBean;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.List;

public class RankingMarkerView extends MarkerView {

    private final TextView mContentTv;
    /**
     * The store list that highlighted entries are mapped into. While it is null, the marker shows
     * empty text.
     */
    private List<StoreRankingBean.StoreRankingData.StoreData> data;
    /**
     * Picks the metric line: 0 to 3 choose one of four rates. Any other value leaves out the
     * metric line and shows only the store name.
     */
    private int type;

    public RankingMarkerView(Context context, int layoutResourceId) {
        super(context, layoutResourceId);
        mContentTv = findViewById(R.id.tv_content_marker_view);
    }

    public List<StoreRankingBean.StoreRankingData.StoreData> getData() {
        return data;
    }

    public void setData(List<StoreRankingBean.StoreRankingData.StoreData> data) {
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        StringBuilder stringBuilder = new StringBuilder();

        // The entry's x is divided by 10 and truncated to get the list index, so x = 35 gives
        // index 3, and x = 9 gives index 0.
        int x = (int) (e.getX() / 10);

        // If the list is missing or the index falls outside it, the text is set to an empty
        // string, but the base refresh still runs.
        if (data != null && x >= 0 && x < data.size()) {

            StoreRankingBean.StoreRankingData.StoreData storeData = data.get(x);
            switch (type) {
                case 0:
                    stringBuilder.append(getContext().getString(R.string.punctuality));
                    stringBuilder.append(":");
                    stringBuilder.append(storeData.getSumOnTimeRate());
                    stringBuilder.append("%");
                    break;
                case 1:
                    stringBuilder.append(getContext().getString(R.string.intervention_rate));
                    stringBuilder.append(":");
                    stringBuilder.append(storeData.getSumManualRate());
                    stringBuilder.append("%");
                    break;
                case 2:
                    stringBuilder.append(getContext().getString(R.string.cancellation_rate));
                    stringBuilder.append(":");
                    stringBuilder.append(storeData.getSumCancelRate());
                    stringBuilder.append("%");
                    break;
                case 3:
                    stringBuilder.append(getContext().getString(R.string.per_capita_order));
                    stringBuilder.append(":");
                    stringBuilder.append(storeData.getSumPerRate());
                    stringBuilder.append(getContext().getString(R.string.single));
                    break;
            }
            // The newline and store name are added for every type, including unmatched ones, so
            // the name is always the last line.
            stringBuilder.append("\n");
            stringBuilder.append(storeData.getStoreName());
        }
        mContentTv.setText(stringBuilder.toString());

        // This comes after setText so that the base class measures and lays out the marker with
        // the new text, and getWidth/getHeight in draw match it.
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

        // Flips to the left side when the box would overflow the right edge. For example, with
        // width 100 at posX 950 on a 1000-px chart, 950 + 100 + 6 > 1000, so offset.x becomes -106
        // and the box ends 6 px left of the point.
        if (chart != null && posX + width + offset.x > chart.getWidth()) {
            offset.x = -(width + offset.x);
        }

        // When centering would push the top above the chart, the box's top is pinned to the point.
        // When it would run past the bottom, the box sits wholly above the point.
        if (offset.y + posY < 0) {
            offset.y = 0;
        } else if (chart != null && posY + height + offset.y > chart.getHeight()) {
            offset.y = -height;
        }

        // Saving and restoring the canvas keeps the translation from affecting later chart
        // drawing.
        int save = canvas.save();
        canvas.translate(posX + offset.x, posY + offset.y);
        draw(canvas);
        canvas.restoreToCount(save);
    }
}
