/*
 * Draws a horizontal bar chart of store rankings with one row per store. Each bar's length follows
 * one of four rates chosen by type, and the value is printed beside it. setMonitorList swaps in
 * new data and resets the cached label width, so the next getView measures it again and re-reads
 * the chart maximum. Freshly inflated rows have no size yet, so their bar is sized in a one-time
 * pre-draw callback. Recycled rows are already laid out and are sized at once. Bar colours
 * alternate by row parity.
 */
package com.bravovio.horseman.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.StoreRankingBean;
import com.bravovio.horseman.util.StringUtils;

import java.util.List;

public class RankingAdapter extends BaseAdapter {
    private List<StoreRankingBean.StoreRankingData.StoreData> monitorList;
    /**
     * This is the width of the percent label, which is subtracted from the container width to get
     * the room left for the bar; 0 means it has not been measured yet.
     */
    private int maxParentWidth;
    private float maxPercent;
    /**
     * A value of 0 means the list ascends, so the largest value is the last item; any other value
     * means it descends and the largest value is the first item.
     */
    private int sortType;

    public List<StoreRankingBean.StoreRankingData.StoreData> getMonitorList() {
        return monitorList;
    }

    public void setMonitorList(List<StoreRankingBean.StoreRankingData.StoreData> monitorList, int sortType) {
        this.sortType = sortType;
        this.monitorList = monitorList;
        maxParentWidth = 0;
    }

    private int type;

    public int getType() {
        return type;
    }

    /**
     * Type 0 reads getSumOnTimeRate, 1 reads getSumManualRate, 2 reads getSumCancelRate, and any
     * other value reads getSumPerRate.
     */
    private float getPercent(StoreRankingBean.StoreRankingData.StoreData monitor) {
        if (type == 0) {
            return monitor.getSumOnTimeRate();
        } else if (type == 1) {
            return monitor.getSumManualRate();
        } else if (type == 2) {
            return monitor.getSumCancelRate();
        } else {
            return monitor.getSumPerRate();
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getCount() {
        if (monitorList != null) {
            return monitorList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return monitorList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Records the chart maximum from whichever end of the list sortType marks as largest, then
     * returns the label width of the given row, so it needs a laid-out row and a non-empty list.
     */
    private int getMaxPercentWith(Holder holder){
        float maxPer = 0;
        if (sortType == 0) {
            if (type == 0) {
                maxPer =
                        monitorList.get(monitorList.size() - 1).getSumOnTimeRate();
            } else if (type == 1) {
                maxPer =
                        monitorList.get(monitorList.size() - 1).getSumManualRate();
            } else if (type == 2) {
                maxPer =
                        monitorList.get(monitorList.size() - 1).getSumCancelRate();
            } else if (type == 3) {
                maxPer =
                        monitorList.get(monitorList.size() - 1).getSumPerRate();
            }
        } else {
            if (type == 0) {
                maxPer =
                        monitorList.get(0).getSumOnTimeRate();
            } else if (type == 1) {
                maxPer =
                        monitorList.get(0).getSumManualRate();
            } else if (type == 2) {
                maxPer =
                        monitorList.get(0).getSumCancelRate();
            } else if (type == 3) {
                maxPer =
                        monitorList.get(0).getSumPerRate();
            }
        }
        maxPercent = maxPer;
        return holder.percent.getWidth();
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        final StoreRankingBean.StoreRankingData.StoreData monitor = monitorList.get(position);
        float percent;
        percent = getPercent(monitor);

        final float finalPercent = percent;
        final Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ranking, parent, false);
            holder.barContainer = convertView.findViewById(R.id.bar_container);
            holder.percent = convertView.findViewById(R.id.percent);
            holder.bar = convertView.findViewById(R.id.bar);
            holder.name = convertView.findViewById(R.id.name);

            convertView.setTag(holder);

            final View finalConvertView = convertView;
            convertView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself at once, so the sizing runs only on the first
                    // draw of this new row.
                    finalConvertView.getViewTreeObserver().removeOnPreDrawListener(this);
                    Holder holder = (Holder) finalConvertView.getTag();

                    if (maxParentWidth == 0) {
                        maxParentWidth = getMaxPercentWith(holder);
                    }
                    int barParent = holder.barContainer.getWidth() - maxParentWidth;
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.bar.getLayoutParams();

                    // Types 0 to 2 are percentages scaled against 100, while type 3 is scaled
                    // against the list maximum. For example, a 500 px container with a 100 px
                    // label leaves 400 px: a rate of 80 gives 320 px, and for type 3 a value of 5
                    // with a maximum of 10 gives 200 px.
                    layoutParams.width = (int) (finalPercent / (type == 3 ? maxPercent : 100f) * barParent);
                    holder.bar.setLayoutParams(layoutParams);
                    // Returning false cancels this draw pass, so the row is not drawn once with
                    // its old bar width before the new layout params take effect.
                    return false;
                }
            });
        } else {
            holder = (Holder) convertView.getTag();
            if (maxParentWidth == 0) {
                maxParentWidth = getMaxPercentWith(holder);
            }
            int barParent = holder.barContainer.getWidth() - maxParentWidth;
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.bar.getLayoutParams();
            layoutParams.width = (int) (percent / (type==3?maxPercent:100) * barParent);
            holder.bar.setLayoutParams(layoutParams);
        }

        holder.name.setText(monitor.getStoreName());
        holder.percent.setText(StringUtils.formatPrice(percent));

        holder.bar.setBackgroundColor(Color.parseColor(position%2==0?"#5a4afa":"#7686ff"));

        return convertView;
    }

    class Holder {
        LinearLayout barContainer;
        TextView percent;
        TextView bar;
        TextView name;
    }
}
