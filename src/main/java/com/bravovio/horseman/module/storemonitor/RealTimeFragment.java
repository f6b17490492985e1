/*
 * Draws a selected store's real-time figures as a combined chart: order counts as bars on the left
 * axis and `getHorsemans` counts as a line on the right axis, both keyed by `getHours` on the x
 * axis. The store must be handed in through `setSelectedStoreBean` before the view is built.
 * Without it the chart panel is hidden and no request is made. Each successful response is kept,
 * so a later failed refresh re-draws the previous data instead of clearing the panel. Building the
 * line and bar data records the largest values, and `bindData` then sizes both y axes from them.
 */
package com.bravovio.horseman.module.storemonitor;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.RealtimeDataBean;
import com.bravovio.horseman.bean.StoreBean;
import com.bravovio.horseman.bean.request.RealTimeDataReq;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.listener.RefreshBtnClick;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.popWindow.CommonPopupWindow;
import com.bravovio.horseman.view.CombinedMarkerView;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 实时数据折线图
 */
public class RealTimeFragment extends Fragment implements RefreshBtnClick {

    private TextView statisticalTime;
    private RelativeLayout rvCartogram;
    private CombinedChart combinedchart;
    private CombinedMarkerView combinedMarkerView;
    /**
     * When this is null, `initData` hides the panel and `onRefreshBtnClick` does nothing.
     */
    private StoreBean selectedStoreBean;
    private LoadingProgressDialog loadingProgressDialog;
    /**
     * Last successful response. `errorCallBack` re-binds it so a failed refresh keeps the old
     * chart.
     */
    private RealtimeDataBean realtimeDataBean;
    private Gson gson;
    private View ivQuery;
    /**
     * `generateBarData` sets it to the largest order count and `generateLineData` sets `maxYRight`
     * to the largest `getHorsemans` value. `bindData` reads both afterwards.
     */
    private int maxYLeft;//最大值
    private int maxYRight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_realtime, container, false);

        initView(view);
        initData();

        initListener();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        closeLoading();
    }

    private void initListener() {
        // `bindData` calls `setData` on this marker, so a response must arrive only after
        // `onCreateView` has run this method.
        combinedMarkerView = new CombinedMarkerView(getContext(), R.layout.content_marker_view);
        combinedMarkerView.setChartView(combinedchart); // For bounds control
        combinedchart.setMarker(combinedMarkerView);
        ivQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQuery();
            }
        });
    }

    private void showQuery() {
        CommonPopupWindow popupWindow = new CommonPopupWindow.Builder(getActivity())
                .setView(R.layout.popup_tv_query)
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId) {
                        if (layoutResId == R.layout.popup_tv_query) {
                            TextView textReason = (TextView) view.findViewById(R.id.text_reason);
                            textReason.setText(R.string.tips_scale);
                        }
                    }
                })
                .setOutsideTouchable(true)
                .create();
        // Same placement as the ranking tip: the popup's right edge sits 4dp left of the icon,
        // vertically centered on it.
        popupWindow.showAsDropDown(ivQuery, -popupWindow.getWidth() - dp2px(4), -popupWindow.getHeight() / 2 - ivQuery.getHeight() / 2);
    }

    /**
     * dp转成为像素
     */
    private int dp2px(float dpValue) {
        float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 3dp at density
        // 1.5 gives 4.5 + 0.5 = 5.0, which is 5px, where plain truncation would give 4.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 设置当前选中的商家
     */
    public void setSelectedStoreBean(StoreBean selectedStoreBean) {
        this.selectedStoreBean = selectedStoreBean;
    }

    /**
     * 获取实时数据
     */
    private void obtainRealTimeData(int storeId) {
        loadingProgressDialog.show();
        RealTimeDataReq basePage = new RealTimeDataReq(storeId);
        HttpUtil.post(getActivity(), HttpURL.OBTAIN_REALTIME_DATA, JsonUitls.parameters(getActivity(), basePage), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                // The dialog closes and the panel becomes visible before parsing, so an empty
                // panel may show if the parse throws.
                closeLoading();
                if (!isAdded()) { // the tab was left before the reply came
                    return;
                }
                ShowDataView();

                if (gson == null) {
                    gson = new Gson();
                }
                realtimeDataBean = gson.fromJson(response.toString(), RealtimeDataBean.class);
                bindData(realtimeDataBean.getData());
            }

            /**
             * 处理失败的回调
             */
            @Override
            public void errorCallBack(JSONObject responseObj) {
                super.errorCallBack(responseObj);
                closeLoading();
                if (!isAdded()) { // the tab was left before the reply came
                    return;
                }
                // A failure with earlier data re-draws that data, and the panel stays as it was.
                // With no earlier data the panel is hidden.
                if (realtimeDataBean != null) {
                    bindData(realtimeDataBean.getData());
                } else {
                    hideDataView();
                }
            }
        });
    }

    private void bindData(RealtimeDataBean.Data data) {
        // Shows the statistics time, then builds the chart, then sizes the axes.
        statisticalTime.setText(getString(R.string.statistical_time_to_) + data.getTime());

        CombinedData combinedData = new CombinedData();

        // Both generators must run before the axis maxima below, because they compute `maxYRight`
        // and `maxYLeft`.
        combinedData.setData(generateLineData(data.getList()));
        combinedData.setData(generateBarData(data.getList()));

        combinedMarkerView.setData(data.getList());

        YAxis yAxis_L = combinedchart.getAxisLeft();
        // The top is 20% above the largest value, truncated, with a floor of 5. A maximum of 100
        // orders gives 120. A maximum of 7 gives 8. A maximum of 3, or an empty list at 0, gives
        // 5.
        yAxis_L.setAxisMaximum(maxYLeft > 5 ? ((int) (maxYLeft * 1.2)) : 5);
        YAxis yAxis_R = combinedchart.getAxisRight();
        yAxis_R.setAxisMaximum(maxYRight > 5 ? ((int) (maxYRight * 1.2)) : 5);


        combinedchart.setData(combinedData);
        combinedchart.invalidate();
    }

    private LineData generateLineData(List<RealtimeDataBean.CartogramData> list) {
        // Reset first so a smaller new data set doesn't keep an old, larger maximum.
        maxYRight = 0;
        LineData d = new LineData();

        ArrayList<Entry> entries = new ArrayList<>();

        for (int index = 0; index < list.size(); index++) {
            RealtimeDataBean.CartogramData cartogramData = list.get(index);

            maxYRight = cartogramData.getHorsemans() > maxYRight ? cartogramData.getHorsemans() : maxYRight;

            // One point per item: x is `getHours`, y is the rider count, and each point carries
            // the blue icon drawable.
            entries.add(new Entry(
                    cartogramData.getHours(),
                    cartogramData.getHorsemans(),
                    getResources().getDrawable(R.drawable.icon_blue)));
        }

        LineDataSet set = new LineDataSet(entries, getString(R.string.rider_quantity));
        set.setColor(Color.parseColor("#3985fd"));
        set.setLineWidth(2.0f);
        set.setMode(LineDataSet.Mode.LINEAR);
        set.setDrawValues(false);
        // The line is bound to the right axis, whose maximum follows `maxYRight`.
        set.setAxisDependency(YAxis.AxisDependency.RIGHT);

        d.addDataSet(set);
        return d;
    }

    private BarData generateBarData(List<RealtimeDataBean.CartogramData> list) {
        // Reset for the same reason as `maxYRight`. Bars are bound to the left axis.
        maxYLeft = 0;
        ArrayList<BarEntry> entries1 = new ArrayList<>();

        for (int index = 0; index < list.size(); index++) {
            RealtimeDataBean.CartogramData cartogramData = list.get(index);

            maxYLeft = cartogramData.getOrders() > maxYLeft ? cartogramData.getOrders() : maxYLeft;

            entries1.add(new BarEntry(cartogramData.getHours(), cartogramData.getOrders()));
        }

        BarDataSet set1 = new BarDataSet(entries1, getString(R.string.order_quantity));
        set1.setColor(Color.parseColor("#c4d7f6"));
        set1.setHighLightColor(Color.parseColor("#2693FF"));
        set1.setValueTextColor(Color.rgb(60, 220, 78));
        set1.setValueTextSize(10f);
        set1.setDrawValues(false);
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);

        // Bar width is 0.45 in x-axis units. Bars at consecutive integer x values therefore leave
        // a gap of a little over half a unit between them.
        float barWidth = 0.45f;

        BarData d = new BarData(set1);
        d.setBarWidth(barWidth);
        d.setDrawValues(false);


        return d;
    }

    private void closeLoading() {
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
    }

    private void initData() {
        // Runs once per view creation. The request is made only when a store was selected
        // beforehand.
        if (selectedStoreBean == null) {
            hideDataView();
        } else {
            obtainRealTimeData(selectedStoreBean.storeId);
        }
    }

    /**
     * 隐藏 折线图面板
     */
    private void hideDataView() {
        statisticalTime.setVisibility(View.GONE);
        rvCartogram.setVisibility(View.GONE);
    }

    /**
     * 显示折线图面板
     */
    private void ShowDataView() {
        statisticalTime.setVisibility(View.VISIBLE);
        rvCartogram.setVisibility(View.VISIBLE);
    }

    private void initView(View view) {
        ivQuery = view.findViewById(R.id.iv_query);
        rvCartogram = (RelativeLayout) view.findViewById(R.id.rv_cartogram);
        combinedchart = (CombinedChart) view.findViewById(R.id.combined_chart);

        statisticalTime = (TextView) view.findViewById(R.id.statistical_time);

        if (loadingProgressDialog == null) {
            loadingProgressDialog = LoadingProgressDialog.createDialog(getActivity(), false);
        }

        // Legend and description are turned off, and vertical zoom is disabled, so only horizontal
        // scaling is allowed.
        combinedchart.getLegend().setEnabled(false);
        combinedchart.getDescription().setEnabled(false);
        combinedchart.setScaleYEnabled(false);
        XAxis xAxis = combinedchart.getXAxis();
        xAxis.setTextSize(9f);
        xAxis.setTextColor(getResources().getColor(R.color.text_color_time));
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // The x range is fixed at 0 to 49 whatever the data holds.
        xAxis.setAxisMinimum(0f);
        xAxis.setAxisMaximum(49f);
        // 每个刻度代表30分钟, 显示为 HH:mm
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // This is the fractional part of the value. Only whole tick values get a label.
                float abs = value - (int) value;

                if (abs == 0) {
                    if (value == 49f) {
                        return "";
                    }
                    // Each unit is 30 minutes. For example, value 13 gives 390 minutes, which
                    // becomes "06:30", and value 48 gives "24:00". Value 49 gets no label.
                    int progress = (int) (value * 30);

                    return String.format("%02d", progress / 60) + ":" + String.format("%02d", progress % 60);
                } else {
                    return "";
                }
            }
        });

        YAxis yAxis_L = combinedchart.getAxisLeft();
        yAxis_L.setTextColor(getResources().getColor(R.color.text_color_time));
        // These maxima are only initial. `bindData` replaces both once data arrives.
        yAxis_L.setAxisMaximum(250f);
        yAxis_L.setAxisMinimum(0f);
        yAxis_L.setTextSize(10f);
        yAxis_L.setDrawGridLines(true);
        yAxis_L.setGridColor(Color.parseColor("#e1e1e1"));
        yAxis_L.setGridLineWidth(0.5f);
        yAxis_L.setGranularityEnabled(true);
        yAxis_L.setDrawAxisLine(false);

        YAxis yAxis_R = combinedchart.getAxisRight();
        yAxis_R.setTextColor(getResources().getColor(R.color.text_color_time));

        yAxis_R.setAxisMaximum(10f);
        yAxis_R.setAxisMinimum(0f);
        yAxis_R.setTextSize(10f);
        yAxis_R.setDrawGridLines(false);
        yAxis_R.setGranularityEnabled(true);
        yAxis_R.setDrawAxisLine(false);
    }

    @Override
    public void onRefreshBtnClick() {
        // Unlike the ranking fragment, this refresh does not check visibility. It runs whenever a
        // store is selected.
        if (selectedStoreBean != null) {
            obtainRealTimeData(selectedStoreBean.storeId);
        }
    }
}
