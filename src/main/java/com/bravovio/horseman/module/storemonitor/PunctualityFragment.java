/*
 * Shows a line chart comparing the punctuality (on-time rate, in percent) of a selected store
 * across two periods, one point per half hour. It reads the same comparison data as the order and
 * rider quantity tabs (OBTAIN_CHART_COMPARISON_DATA) and plots its onTimeRate. The host hands in
 * the store and dates through setData or the setters before the view is created or before a
 * refresh; without a store the chart stays hidden. The last parsed reply is kept, so a failed
 * refresh redraws it.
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

/**
 * 准点率对比折线图
 */
public class PunctualityFragment extends Fragment implements RefreshBtnClick {

    /**
     * Holds the chart; hidden when there is no store, dates or data, and shown by the first
     * successful reply.
     */
    private RelativeLayout rvCartogram;
    private View ivQuery;
    private LineChart lineChart;
    private TextView legend1, legend2;
    private LoadingProgressDialog loadingProgressDialog;
    private StoreBean selectedStoreBean;
    /**
     * Set only in successCallBack; errorCallBack draws whatever it holds.
     */
    private ChartComparisonData chartComparisonData;
    /**
     * fromTime and toTime are sent unchanged in ChartComparisonReq; if either is null or empty no
     * request is made and the chart is hidden.
     */
    private String fromTime;
    private String toTime;
    /**
     * Built in initListener and given each reply's data, so its popup can show both periods at the
     * touched point.
     */
    private LineMarkerView lineMarkerView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_punctuality, container, false);
        // initView comes first because initListener and initData use lineChart, ivQuery and the
        // loading dialog; initData last so the chart is configured before any data arrives.
        initView(view);
        initListener();
        initData();
        return view;
    }

    private void initListener() {
        // Marker type 0 shows the on-time rate of both periods.
        lineMarkerView = new LineMarkerView(getActivity(), R.layout.content_marker_view, 0);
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
        // A new popup is built on each tap; getChildView fills its text once the layout is
        // inflated.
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
        // Same placement as the sibling tabs: left of the icon, vertically centred on it.
        float density = getResources().getDisplayMetrics().density;
        // 4 dp is rounded to pixels, e.g. density 2 gives (int) 8.5 = 8. With a popup 200 wide and
        // 80 high and a 48-high icon, x offset is -208 and y offset is -40 - 24 = -64, moving it
        // from below the icon to its left and centred on it.
        commonPopupWindow.showAsDropDown(ivQuery, -commonPopupWindow.getWidth() - (int) (4 * density + 0.5f), -commonPopupWindow.getHeight() / 2 - ivQuery.getHeight() / 2);
    }

    private void obtainChartComparisonData() {
        // obtainChartComparisonData repeats the store check of initData, because onRefreshBtnClick
        // calls it directly; missing dates also stop the request.
        if (selectedStoreBean == null || TextUtils.isEmpty(fromTime) || TextUtils.isEmpty(toTime)) {
            hideDataView();
            return;
        }
        // Both callbacks dismiss the dialog before anything else.
        loadingProgressDialog.show();
        ChartComparisonReq chartComparisonReq = new ChartComparisonReq(selectedStoreBean.storeId, fromTime, toTime);
        HttpUtil.post(getActivity(), HttpURL.OBTAIN_CHART_COMPARISON_DATA, JsonUitls.parameters(getActivity(), chartComparisonReq), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                closeLoading();
                if (!isAdded()) { // the tab was left before the reply came
                    return;
                }
                // The chart is made visible before binding, so it shows even when getData is null;
                // bindData then returns and the earlier lines stay.
                ShowDataView();
                chartComparisonData = new Gson().fromJson(response.toString(), ChartComparisonData.class);
                bindData(chartComparisonData.getData());
            }

            @Override
            public void errorCallBack(JSONObject errorResponse) {
                super.errorCallBack(errorResponse);
                closeLoading();
                if (!isAdded()) { // the tab was left before the reply came
                    return;
                }
                // With an earlier reply the chart is redrawn from it; with none the chart area is
                // hidden.
                if (chartComparisonData != null) {
                    bindData(chartComparisonData.getData());
                } else {
                    hideDataView();
                }
            }
        });
    }

    /**
     * Series A (blue) and B (red) share the fixed 0..100 percent axis; list index i is at x = i + 1.
     */
    private void bindData(ChartComparisonData.Data data) {
        // getView is null after the view is destroyed; null data leaves the chart as it was.
        if (getView() == null || data == null) {
            return;
        }
        // The marker receives the same Data the lines are built from.
        lineMarkerView.setData(data);
        ArrayList<ILineDataSet> lineDataList = new ArrayList<>();
        // A is added first and B second, so in LineData A is data set 0 and B data set 1.
        lineDataList.add(createDataSet(data.getDataA(), "#3985fd", R.drawable.icon_blue));
        lineDataList.add(createDataSet(data.getDataB(), "#f37563", R.drawable.icon_red));
        // Each legend shows its period's date, or stays blank when the series or its date is
        // missing.
        legend1.setText(data.getDataA() == null || TextUtils.isEmpty(data.getDataA().getDate()) ? "" : data.getDataA().getDate());
        legend2.setText(data.getDataB() == null || TextUtils.isEmpty(data.getDataB().getDate()) ? "" : data.getDataB().getDate());
        // setData replaces the previous lines; invalidate makes the chart redraw with them.
        lineChart.setData(new LineData(lineDataList));
        lineChart.invalidate();
    }

    private LineDataSet createDataSet(ChartComparisonData.LinData linData, String color, int icon) {
        ArrayList<Entry> values = new ArrayList<>();
        // A null series or list gives an empty data set, so the chart still receives two sets and
        // their colours stay on A and B.
        List<ChartComparisonData.ChartComparison> list = linData == null ? null : linData.getList();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                // Index 0 goes to x = 1, labelled 00:30; index 47 goes to x = 48, labelled 24:00.
                // Each entry also carries the series' icon drawable.
                values.add(new Entry(i + 1, (float) list.get(i).getOnTimeRate(), getResources().getDrawable(icon)));
            }
        }
        // The label is only the data set's name; the chart legend is disabled, so legend1 and
        // legend2 carry the dates instead.
        LineDataSet lineDataSet = new LineDataSet(values, linData == null ? "" : linData.getDate() + "");
        lineDataSet.setColor(Color.parseColor(color));
        lineDataSet.setLineWidth(2f);
        lineDataSet.setMode(LineDataSet.Mode.LINEAR);
        lineDataSet.setDrawValues(false);
        // Ties both sets to the left axis, the one fixed to 0..100 and labelled; the right axis
        // draws nothing.
        lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        return lineDataSet;
    }

    /**
     * Only stores the values; a load follows when the view is created or on refresh.
     */
    public void setData(StoreBean storeBean, String fromTime, String toTime) {
        setSelectedStoreBean(storeBean);
        setFromTime(fromTime);
        setToTime(toTime);
    }

    public void setSelectedStoreBean(StoreBean storeBean) {
        // Only stores the store; a load follows when the view is created or on refresh.
        this.selectedStoreBean = storeBean;
    }

    public void setFromTime(String fromTime) {
        this.fromTime = fromTime;
    }

    public void setToTime(String toTime) {
        this.toTime = toTime;
    }

    private void initData() {
        if (selectedStoreBean == null) {
            // Without a store the chart area is hidden and no request is made.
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
        // Chart legend and description are off because the layout's own legend TextViews show the
        // dates; Y scaling is off so pinching zooms only along time.
        lineChart.getLegend().setEnabled(false);
        lineChart.getDescription().setEnabled(false);
        lineChart.setScaleYEnabled(false);
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setTextSize(9f);
        xAxis.setTextColor(getResources().getColor(R.color.text_color_time));
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // The range 0..49 leaves room before the first point at x = 1 and after x = 48.
        xAxis.setAxisMinimum(0);
        xAxis.setAxisMaximum(49);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                int i = (int) value;
                // Fractional positions and 49 get no label, e.g. 2.5 and 49 give "", while 48
                // gives "24:00".
                if ((value - i) != 0 || value == 49) {
                    return "";
                }
                // 每个刻度 30 分钟，如 x = 3 显示 01:30
                int time = i * 30;
                return String.format("%02d", time / 60) + ":" + String.format("%02d", time % 60);
            }
        });

        YAxis leftYAxis = lineChart.getAxisLeft();
        leftYAxis.setTextColor(getResources().getColor(R.color.text_color_time));
        // Fixed from 0 to 100, since the plotted values are percentages.
        leftYAxis.setAxisMaximum(100f);
        leftYAxis.setAxisMinimum(0f);
        leftYAxis.setTextSize(10);
        leftYAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The fraction is cut off, e.g. 62.5 is labelled "62%".
                return (int) value + "%";
            }
        });
        leftYAxis.setDrawGridLines(true);
        leftYAxis.setGridColor(Color.parseColor("#e1e1e1"));
        leftYAxis.setGridLineWidth(0.5f);
        // Granularity keeps zooming from producing repeated labels between whole steps.
        leftYAxis.setGranularityEnabled(true);
        leftYAxis.setDrawAxisLine(false);
        // The right axis is kept but draws no line, labels, grid or zero line.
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
        // Dismissing here keeps the dialog from staying on screen after the tab's view is gone.
        closeLoading();
    }

    private void closeLoading() {
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
    }

    @Override
    public void onRefreshBtnClick() {
        // Before the view exists the first load happens in initData; store and date checks are
        // left to obtainChartComparisonData.
        if (getView() != null) {
            obtainChartComparisonData();
        }
    }
}
