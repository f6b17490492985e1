/*
 * The overview tab of the overall trend: how many stores fall into each punctuality band
 * (ONTIME_PROP, five bands from best to worst) and the overall punctuality of recent days as a
 * percent line chart (PUNCTUALITY_TREND). Both are loaded when the view is created and again on
 * every refresh while the view exists.
 */
package com.bravovio.horseman.module.storemonitor;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.OnTimePropBean;
import com.bravovio.horseman.bean.StoreTrendBean;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.listener.RefreshBtnClick;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.DateFormatUtil;
import com.bravovio.horseman.util.LogOut;
import com.bravovio.horseman.view.PercentLineMarkerView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 整体趋势-概览
 */
public class OverviewFragment extends Fragment implements RefreshBtnClick {

    /**
     * Both views are filled only from response callbacks, after the getView check.
     */
    private TextView statisticalTime, tvTimeRange;
    /**
     * Index i holds the bar of band i + 1, from pb_band_1 to pb_band_5, and bindOnTimeProp fills
     * them in order from the first to the fifth count.
     */
    private ProgressBar[] bandBars = new ProgressBar[5];
    private TextView[] bandNums = new TextView[5];
    private LineChart lineChart;
    private PercentLineMarkerView lineMarkerView;
    private LoadingProgressDialog loadingProgressDialog;
    /**
     * Shared by the x-axis label formatter, the marker and bindTrend; it stays null until the
     * first trend response, so until then every x label is empty.
     */
    private List<StoreTrendBean.StoreTrendData.PointData> monitorList;
    private SimpleDateFormat format = new SimpleDateFormat("MM-dd");

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_overview, container, false);
        initView(view);
        // Data is requested each time the view is created, so a recreated view loads again.
        loadData();
        return view;
    }

    private void initView(View view) {
        statisticalTime = view.findViewById(R.id.statistical_time);
        tvTimeRange = view.findViewById(R.id.tv_time_range);
        int[] barIds = {R.id.pb_band_1, R.id.pb_band_2, R.id.pb_band_3, R.id.pb_band_4, R.id.pb_band_5};
        int[] numIds = {R.id.tv_band_1, R.id.tv_band_2, R.id.tv_band_3, R.id.tv_band_4, R.id.tv_band_5};
        for (int i = 0; i < 5; i++) {
            bandBars[i] = view.findViewById(barIds[i]);
            bandNums[i] = view.findViewById(numIds[i]);
        }
        lineChart = view.findViewById(R.id.line_chart);
        // The dialog is created once per fragment instance and is reused when the view is
        // recreated.
        if (loadingProgressDialog == null) {
            loadingProgressDialog = LoadingProgressDialog.createDialog(getActivity(), false);
        }

        lineChart.getLegend().setEnabled(false);
        lineChart.getDescription().setEnabled(false);
        lineChart.setScaleYEnabled(false);
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setTextSize(9f);
        xAxis.setTextColor(getResources().getColor(R.color.text_color_time));
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // The x-axis range is fixed at 0 to 8 while points sit at x = 1 to n, so seven points fill
        // 1 to 7 with a blank step at each end.
        xAxis.setAxisMinimum(0);
        xAxis.setAxisMaximum(8);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // 第 i 个点在 x = i + 1，标签为该点日期 MM-dd
                int index = (int) value;
                // Only whole-number x values get a label. x = 3 gives index 2 and the date of the
                // third point, while x = 0 gives index -1, which fails the bounds check and
                // returns "".
                if (value - index == 0) {
                    index--;
                    if (monitorList != null && index >= 0 && index < monitorList.size()) {
                        return format.format(new Date(monitorList.get(index).getCreateTime()));
                    }
                }
                return "";
            }
        });
        YAxis yAxis = lineChart.getAxisLeft();
        yAxis.setTextColor(getResources().getColor(R.color.text_color_time));
        // The y-axis is fixed at 0 to 100, matching onTimeRate plotted as a percent; labels drop
        // the fraction, so 87.5 would read "87%".
        yAxis.setAxisMaximum(100f);
        yAxis.setAxisMinimum(0f);
        yAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return (int) value + "%";
            }
        });
        yAxis.setTextSize(10f);
        yAxis.setDrawGridLines(true);
        yAxis.setGridColor(Color.parseColor("#e1e1e1"));
        yAxis.setGridLineWidth(0.5f);
        yAxis.setGranularityEnabled(true);
        yAxis.setDrawAxisLine(false);
        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawLabels(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawZeroLine(false);
        rightAxis.setGranularityEnabled(false);
        // 类型 0：准点率
        lineMarkerView = new PercentLineMarkerView(getActivity(), R.layout.content_marker_view, 0);
        // The marker is given the chart so it can place itself relative to the chart.
        lineMarkerView.setChartView(lineChart);
        lineChart.setMarker(lineMarkerView);
    }

    private void loadData() {
        // Both requests are sent without waiting for each other; only the ONTIME_PROP request
        // shows the loading dialog.
        getOnTimeProp();
        getPunctualityTrend();
    }

    private void getOnTimeProp() {
        loadingProgressDialog.show();
        // The request is sent with an empty parameter map, so it names no store.
        HttpUtil.post(getActivity(), HttpURL.ONTIME_PROP, JsonUitls.parameters(getActivity(), new HashMap<String, Object>()), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                closeLoading();
                try {
                    OnTimePropBean bean = new Gson().fromJson(response.toString(), OnTimePropBean.class);
                    bindOnTimeProp(bean.getData());
                } catch (Exception e) {
                    LogOut.showToast(getContext(), R.string.parsing_failure);
                }
            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                closeLoading();
            }
        });
    }

    private void bindOnTimeProp(OnTimePropBean.OnTimePropData data) {
        // The response can arrive after the view has been destroyed; without this check the views
        // from the old layout would be written to.
        if (getView() == null || data == null) {
            return;
        }
        statisticalTime.setText(getString(R.string.statistical_time_to_) + DateFormatUtil.stampToDateOfHM(data.getCreateTime()));
        int[] nums = {data.getFirstOntTimeStoreNum(), data.getSecondOntTimeStoreNum(), data.getThirdOntTimeStoreNum(),
                data.getFourthOntTimeStoreNum(), data.getFifthOntTimeStoreNum()};
        int total = 0;
        for (int num : nums) {
            total += num;
        }
        // 每档的条长为该档门店数占全部门店的比例
        for (int i = 0; i < 5; i++) {
            // The maximum is at least 1, so when every count is 0 all bars are empty instead of
            // having a maximum of 0. With counts of 30, 10, 5, 3 and 2 the total is 50, and the
            // first bar fills 30 of 50, or 60%.
            bandBars[i].setMax(Math.max(total, 1));
            bandBars[i].setProgress(nums[i]);
            bandNums[i].setText(getString(R.string.sb_store_count, nums[i]));
        }
    }

    private void getPunctualityTrend() {
        // The error callback is not overridden, so errors get only the base handling; this request
        // has no dialog to close.
        HttpUtil.post(getActivity(), HttpURL.PUNCTUALITY_TREND, JsonUitls.parameters(getActivity(), new HashMap<String, Object>()), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                try {
                    StoreTrendBean bean = new Gson().fromJson(response.toString(), StoreTrendBean.class);
                    bindTrend(bean.getData());
                } catch (Exception e) {
                    LogOut.showToast(getContext(), R.string.parsing_failure);
                }
            }
        });
    }

    private void bindTrend(StoreTrendBean.StoreTrendData data) {
        // If the view is gone, or the data or its point list is null, nothing changes, not even
        // monitorList.
        if (getView() == null || data == null || data.getMonitorList() == null) {
            return;
        }
        // A null time range clears the label instead of showing the prefix with "null".
        tvTimeRange.setText(data.getTimeRange() == null ? "" : getString(R.string.statistical_data_) + data.getTimeRange());
        monitorList = data.getMonitorList();
        lineMarkerView.setData(monitorList);
        List<Entry> values = new ArrayList<>();
        for (int i = 0; i < monitorList.size(); i++) {
            // Point i is drawn at x = i + 1, which matches the i + 1 offset the x-axis formatter
            // undoes.
            values.add(new Entry(i + 1, monitorList.get(i).getOnTimeRate(), getResources().getDrawable(R.drawable.icon_blue)));
        }
        LineDataSet lineDataSet = new LineDataSet(values, getString(R.string.punctuality));
        lineDataSet.setColor(Color.parseColor("#3985fd"));
        lineDataSet.setLineWidth(2f);
        lineDataSet.setMode(LineDataSet.Mode.LINEAR);
        lineDataSet.setDrawValues(false);
        lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        LineData lineData = new LineData();
        lineData.addDataSet(lineDataSet);
        // Each load replaces the chart's data completely rather than appending to it.
        lineChart.setData(lineData);
        lineChart.invalidate();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the dialog when the view goes away, since its request may still be pending.
        closeLoading();
    }

    private void closeLoading() {
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
    }

    @Override
    public void onRefreshBtnClick() {
        // Refreshing while there is no view is ignored; the next onCreateView loads data anyway.
        if (getView() != null) {
            loadData();
        }
    }
}
