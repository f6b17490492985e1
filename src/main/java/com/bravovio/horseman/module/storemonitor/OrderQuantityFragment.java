/*
 * Shows a line chart comparing order counts for a selected store across two periods, fetched from
 * the server and drawn as two series on one left axis. The host must call setData (or the
 * individual setters) before the view is created for the first load to run; otherwise the chart
 * stays hidden until a refresh with a store set. obtainChartComparisonData validates the inputs,
 * posts the request and, on success, parses the response with Gson and hands it to bindData.
 * bindData builds both series, rescales the Y axis and feeds the marker view. The last parsed
 * response is kept so a failed reload still shows the previous chart.
 */
package com.bravovio.horseman.module.storemonitor;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.ChartComparisonData;
import com.bravovio.horseman.bean.StoreBean;
import com.bravovio.horseman.bean.request.ChartComparisonReq;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.listener.RefreshBtnClick;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.popWindow.CommonPopupWindow;
import com.bravovio.horseman.view.LineMarkerView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrderQuantityFragment extends Fragment implements RefreshBtnClick {

    private RelativeLayout rvCartogram;
    private View ivQuery;
    private LineChart lineChart;
    private TextView legend1, legend2;
    private LoadingProgressDialog loadingProgressDialog;
    private StoreBean selectedStoreBean;
    private Gson gson;
    /**
     * Last successful response; reused by the error callback so a failed refresh redraws old data
     * instead of blanking the chart.
     */
    private ChartComparisonData chartComparisonData;
    private String fromTime;
    private String toTime;
    private LineMarkerView lineMarkerView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters: initView must find the chart and dialog before initData can trigger a
        // load, and initListener attaches the marker that bindData later fills.
        View view = inflater.inflate(R.layout.fragment_order_quantity, container, false);
        initView(view);
        initData();
        initListener();
        return view;
    }

    private void initListener() {
        // The marker is only created here, after initData may already have started a request;
        // bindData relies on it being set before the async response arrives.
        lineMarkerView = new LineMarkerView(getActivity(), R.layout.content_marker_view, 1);
        lineMarkerView.setChartView(lineChart);
        lineChart.setMarker(lineMarkerView);
        ivQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQuery();
            }
        });
    }

    private void showQuery() {
        CommonPopupWindow commonPopupWindow = new CommonPopupWindow.Builder(getActivity())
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
        // showAsDropDown anchors at the icon's bottom-left, so shifting left by the popup width
        // plus 4dp puts it beside the icon. Shifting up by half the popup height plus half the
        // icon height centres it vertically on the icon.
        commonPopupWindow.showAsDropDown(ivQuery, -commonPopupWindow.getWidth() - dp2px(4), -commonPopupWindow.getHeight() / 2 - ivQuery.getHeight() / 2);
    }

    /**
     * Adds 0.5 before truncating so positive values round to the nearest pixel, e.g. 4dp at
     * density 2.625 gives 10.5 + 0.5 = 11.
     */
    private int dp2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private void obtainChartComparisonData() {
        // checkReq returns true when the request cannot be built, so a missing store or time
        // simply hides the chart without a network call.
        if (checkReq()) {
            hideDataView();
            return;
        }
        // Every exit path of the callback calls closeLoading, which keeps the dialog from staying
        // up after a success or an error.
        loadingProgressDialog.show();
        ChartComparisonReq chartComparisonReq = new ChartComparisonReq(selectedStoreBean.storeId, fromTime, toTime);
        HttpUtil.post(getActivity(), HttpURL.OBTAIN_CHART_COMPARISON_DATA, JsonUitls.parameters(getActivity(), chartComparisonReq), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                closeLoading();
                if (!isAdded()) { // the tab was left before the reply came
                    return;
                }
                ShowDataView();
                if (gson == null) {
                    gson = new Gson();
                }
                chartComparisonData = gson.fromJson(response.toString(), ChartComparisonData.class);
                // The chart is made visible before binding, so a parse or binding failure would
                // leave the chart container shown.
                bindData(chartComparisonData.getData());
            }

            @Override
            public void errorCallBack(JSONObject errorResponse) {
                super.errorCallBack(errorResponse);
                closeLoading();
                if (!isAdded()) { // the tab was left before the reply came
                    return;
                }
                // Falls back to the previous response when one exists; only the very first failed
                // load hides the chart.
                if (chartComparisonData != null) {
                    bindData(chartComparisonData.getData());
                } else {
                    hideDataView();
                }
            }
        });
    }

    /**
     * A true result means "incomplete": no store, or an empty or null start or end time.
     */
    private boolean checkReq() {
        if (selectedStoreBean == null) {
            return true;
        }
        return TextUtils.isEmpty(fromTime) || TextUtils.isEmpty(toTime);
    }

    /**
     * Builds series A and B with the same x scheme, where list index i is plotted at x = i + 1.
     * Both series are attached to the left axis, and their shared peak sets the axis top.
     */
    private void bindData(ChartComparisonData.Data data) {
        lineMarkerView.setData(data);
        ChartComparisonData.LinData linDataA = data.getDataA();
        ChartComparisonData.LinData linDataB = data.getDataB();
        legend1.setText(TextUtils.isEmpty(linDataA.getDate()) ? "" : linDataA.getDate());
        legend2.setText(TextUtils.isEmpty(linDataB.getDate()) ? "" : linDataB.getDate());
        ArrayList<ILineDataSet> lineDataList = new ArrayList<>();
        List<ChartComparisonData.ChartComparison> listA = linDataA.getList();
        List<ChartComparisonData.ChartComparison> listB = linDataB.getList();
        ArrayList<Entry> values = new ArrayList<>();
        // Running peak across both series, so the Y axis fits whichever period had more orders.
        int max = 0;
        for (int i = 0; i < listA.size(); i++) {
            ChartComparisonData.ChartComparison chartComparison = listA.get(i);
            if (chartComparison.getOrders() > max) {
                max = chartComparison.getOrders();
            }
            values.add(new Entry((i + 1), chartComparison.getOrders(), getResources().getDrawable(R.drawable.icon_blue)));
        }
        // Appending an empty string turns a null date into the text "null" as the dataset label,
        // which is harmless because the legend is disabled.
        LineDataSet lineDataSetA = new LineDataSet(values, linDataA.getDate() + "");
        lineDataSetA.setColor(Color.parseColor("#3985fd"));
        lineDataSetA.setLineWidth(2f);
        lineDataSetA.setMode(LineDataSet.Mode.LINEAR);
        lineDataSetA.setDrawValues(false);
        lineDataSetA.setAxisDependency(YAxis.AxisDependency.LEFT);
        lineDataList.add(lineDataSetA);

        ArrayList<Entry> valuesB = new ArrayList<>();
        for (int i = 0; i < listB.size(); i++) {
            ChartComparisonData.ChartComparison chartComparison = listB.get(i);
            if (chartComparison.getOrders() > max) {
                max = chartComparison.getOrders();
            }
            valuesB.add(new Entry((i + 1), chartComparison.getOrders(), getResources().getDrawable(R.drawable.icon_red)));
        }
        LineDataSet lineDataSetB = new LineDataSet(valuesB, linDataB.getDate() + "");
        lineDataSetB.setColor(Color.parseColor("#f37563"));
        lineDataSetB.setLineWidth(2f);
        lineDataSetB.setMode(LineDataSet.Mode.LINEAR);
        lineDataSetB.setDrawValues(false);
        lineDataSetB.setAxisDependency(YAxis.AxisDependency.LEFT);
        lineDataList.add(lineDataSetB);

        LineData lineData = new LineData(lineDataList);
        YAxis leftAxis = lineChart.getAxisLeft();
        // Adds 20% headroom and truncates, e.g. a peak of 42 gives (int) 50.4 = 50. Any peak of 5
        // or less is pinned to 5 so a near-empty day still has a readable scale. This replaces the
        // 250 set in initView.
        float newMax = (max > 5) ? (float) (int) (max * 1.2) : 5;
        leftAxis.setAxisMaximum(newMax);
        lineChart.setData(lineData);
        lineChart.invalidate();
    }

    /**
     * Only stores the values; it does not load, so callers must follow with a refresh or set them
     * before the view is created.
     */
    public void setData(StoreBean storeBean, String fromTime, String toTime) {
        setSelectedStoreBean(storeBean);
        setFromTime(fromTime);
        setToTime(toTime);
    }

    public void setSelectedStoreBean(StoreBean storeBean) {
        this.selectedStoreBean = storeBean;
    }

    public void setFromTime(String fromTime) {
        this.fromTime = fromTime;
    }

    public void setToTime(String toTime) {
        this.toTime = toTime;
    }

    private void initData() {
        // Only the store is checked here; missing times are caught later by checkReq, which hides
        // the chart.
        if (selectedStoreBean == null) {
            hideDataView();
        } else {
            obtainChartComparisonData();
        }
    }

    private void hideDataView() {
        rvCartogram.setVisibility(View.GONE);
    }

    private void ShowDataView() {
        rvCartogram.setVisibility(View.VISIBLE);
    }

    private void initView(View view) {
        rvCartogram = (RelativeLayout) view.findViewById(R.id.rv_cartogram);
        ivQuery = view.findViewById(R.id.iv_query);
        lineChart = (LineChart) view.findViewById(R.id.line_chart);
        legend2 = (TextView) view.findViewById(R.id.legend_2);
        legend1 = (TextView) view.findViewById(R.id.legend_1);
        if (loadingProgressDialog == null) {
            loadingProgressDialog = LoadingProgressDialog.createDialog(getActivity(), false);
        }
        // The legend is off because legend1 and legend2 show the two period dates instead.
        lineChart.getLegend().setEnabled(false);
        lineChart.getDescription().setEnabled(false);
        lineChart.setScaleYEnabled(false);
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setTextSize(9f);
        xAxis.setTextColor(getResources().getColor(R.color.text_color_time));
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // The fixed 0–49 range fits up to 48 points at x = 1..48 with an empty slot on each side.
        xAxis.setAxisMinimum(0);
        xAxis.setAxisMaximum(49);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                int i = Float.valueOf(value).intValue();
                // Non-integer positions produced when the chart is zoomed are left unlabelled so
                // ticks only appear on whole slots.
                if ((value - i) != 0) {
                    return "";
                }
                if (value == 49) {
                    return "";
                }
                // Each x step is 30 minutes formatted as hours:minutes, e.g. x = 3 gives 90, which
                // becomes "01:30", and x = 48 gives "24:00".
                int time = (int) (value * 30);
                int second = time % 60;
                return String.format("%02d", time / 60) + ":" + String.format("%02d", second);
            }
        });

        YAxis leftYAxis = lineChart.getAxisLeft();
        leftYAxis.setTextColor(getResources().getColor(R.color.text_color_time));
        leftYAxis.setAxisMaximum(250);
        leftYAxis.setAxisMinimum(0);
        leftYAxis.setTextSize(10);
        leftYAxis.setDrawGridLines(true);
        leftYAxis.setGridColor(Color.parseColor("#e1e1e1"));
        leftYAxis.setGridLineWidth(0.5f);
        // Granularity keeps the order-count labels from repeating at fractional steps.
        leftYAxis.setGranularityEnabled(true);
        leftYAxis.setDrawAxisLine(false);
        // The right axis is hidden entirely, since both series depend on the left axis.
        YAxis rightYAxis = lineChart.getAxisRight();
        rightYAxis.setDrawAxisLine(false);
        rightYAxis.setDrawLabels(false);
        rightYAxis.setDrawGridLines(false);
        rightYAxis.setDrawZeroLine(false);
        rightYAxis.setGranularityEnabled(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses a still-showing dialog so it does not outlive the fragment's view when a
        // request is in flight.
        closeLoading();
    }

    private void closeLoading() {
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
    }

    @Override
    public void onRefreshBtnClick() {
        // A refresh with no store is ignored. A store with missing times reaches checkReq, which
        // hides the chart.
        if (selectedStoreBean != null) {
            obtainChartComparisonData();
        }
    }
}
