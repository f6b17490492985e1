/*
 * Draws a two-line chart comparing horseman counts for two dates of one store, using data fetched
 * from the server for a store and a date range that the parent pushes in through setData or the
 * single setters. onCreateView runs initView, which finds the views, builds the loading dialog and
 * styles the chart axes. It then runs initData, which requests data when a store is set and hides
 * the chart otherwise, and finally initListener, which attaches the marker and the help-icon
 * popup. A successful response is parsed with Gson, kept in chartComparisonData and passed to
 * bindData, which builds one data set per date and rescales the left axis. onRefreshBtnClick
 * repeats the request with the current values.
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

public class RiderQuantityFragment extends Fragment implements RefreshBtnClick {

    /**
     * Container around the chart; it is hidden whenever there is nothing to draw or the request
     * cannot be built, and shown again on a successful response.
     */
    private RelativeLayout rvCartogram;
    private View ivQuery;
    private LineChart lineChart;
    private TextView legend2;
    private TextView legend1;
    /**
     * Store and date bounds are filled from outside and read by checkReq and the request; nothing
     * here resets them, so they persist until the parent sets new ones.
     */
    private StoreBean selectedStoreBean;
    private String fromTime,toTime;
    private LoadingProgressDialog loadingProgressDialog;
    private LineMarkerView lineMarkerView;
    /**
     * Last parsed response, reused by errorCallBack so that a failed refresh keeps the previous
     * chart on screen instead of hiding it.
     */
    private ChartComparisonData chartComparisonData;
    /**
     * Created lazily on the first successful response and reused for later ones.
     */
    private Gson gson;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rider_quantity, container, false);
        // Order matters: initData uses the dialog and chart container that initView creates, so
        // initView must run first.
        initView(view);
        initData();
        initListener();
        return view;
    }

    private void initListener() {
        // The marker is given the chart so it can place itself over it, and bindData later hands
        // it the same response data it draws.
        lineMarkerView = new LineMarkerView(getActivity(), R.layout.content_marker_view,2);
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
        CommonPopupWindow popupWindow = new CommonPopupWindow.Builder(getActivity())
                .setView(R.layout.popup_tv_query)
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId) {
                        if (layoutResId == R.layout.popup_tv_query) {
                            TextView textReason = view.findViewById(R.id.text_reason);
                            textReason.setText(R.string.tips_scale);
                        }
                    }
                })
                .setOutsideTouchable(true)
                .create();
        // showAsDropDown measures from the icon's bottom-left corner, so with the popup's reported
        // size these offsets put the popup left of the icon, its right edge 4dp away, and centre
        // it vertically on the icon (up by half the popup height plus half the icon height).
        popupWindow.showAsDropDown(ivQuery, -popupWindow.getWidth() - dp2px(4), -popupWindow.getHeight()/2 - ivQuery.getHeight()/2);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; for example, 4dp at density 2.0
     * gives 8.5, which becomes 8.
     */
    private int dp2px(float dipValue) {
        /*乘总的缩放比例再+0.5f*/
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Only stores the values and sends no request; the parent calls it before swapping this
     * fragment in, so the next onCreateView and initData see them.
     */
    public void setData(StoreBean storeBean, String fromTime, String toTime){
        setSelectedStoreBean(storeBean);
        setFromTime(fromTime);
        setToTime(toTime);
    }

    public void setSelectedStoreBean(StoreBean selectedStoreBean) {
        this.selectedStoreBean = selectedStoreBean;
    }

    public void setFromTime(String fromTime) {
        this.fromTime = fromTime;
    }

    public void setToTime(String toTime) {
        this.toTime = toTime;
    }

    /**
     * The loading dialog is shown before the post and closed in both callbacks; onDestroyView also
     * closes it in case the view goes away while the request is pending.
     */
    private void obtainChartComparisonData() {
        // checkReq returns true when the request cannot be built, in which case the chart is
        // hidden and no dialog is shown.
        if (checkReq()){
            hideDataView();
            return;
        }
        loadingProgressDialog.show();
        ChartComparisonReq req = new ChartComparisonReq(selectedStoreBean.storeId,fromTime,toTime);
        HttpUtil.post(getActivity(), HttpURL.OBTAIN_CHART_COMPARISON_DATA, JsonUitls.parameters(getActivity(),req) , new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                closeLoading();
                if (!isAdded()) { // the tab was left before the reply came
                    return;
                }
                // Showing the container before binding makes a chart hidden by an earlier empty or
                // failed state reappear.
                ShowDataView();
                if (gson == null){
                    gson = new Gson();
                }
                chartComparisonData = gson.fromJson(jsonObject.toString(),ChartComparisonData.class);
                bindData(chartComparisonData.getData());
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                super.errorCallBack(jsonObject);
                closeLoading();
                if (!isAdded()) { // the tab was left before the reply came
                    return;
                }
                // With an earlier successful response the old data is drawn again; with none the
                // chart stays hidden.
                if (chartComparisonData != null){
                    bindData(chartComparisonData.getData());
                }else {
                    hideDataView();
                }
            }
        });
    }

    /**
     * Returns true, meaning skip the request, when no store is selected or either date bound is
     * null or empty, since TextUtils.isEmpty covers both.
     */
    private boolean checkReq(){
        if (selectedStoreBean == null)return true;
        if (TextUtils.isEmpty(fromTime)||TextUtils.isEmpty(toTime))return true;
        return false;
    }

    private void bindData(ChartComparisonData.Data data){
        // The marker receives the whole data object so its popup content matches the lines drawn
        // below.
        lineMarkerView.setData(data);
        ChartComparisonData.LinData LinDataA = data.getDataA();
        ChartComparisonData.LinData LinDataB = data.getDataB();
        // Null or empty dates show as blank legend text.
        legend1.setText(TextUtils.isEmpty(LinDataA.getDate())? "" : LinDataA.getDate());
        legend2.setText(TextUtils.isEmpty(LinDataB.getDate())? "" : LinDataB.getDate());
        ArrayList<ILineDataSet> iLineDataSets = new ArrayList<>();
        List<ChartComparisonData.ChartComparison> listA = LinDataA.getList();
        List<ChartComparisonData.ChartComparison> listB = LinDataB.getList();
        ArrayList<Entry> valuesA = new ArrayList<>();
        // Running maximum over both lists, used after the loops to size the left axis.
        int maxValue = 0;
        for (int i = 0; i < listA.size(); i++) {
            ChartComparisonData.ChartComparison bean = listA.get(i);
            if (bean.getHorsemans()>maxValue){
                maxValue = bean.getHorsemans();
            }
            // X positions start at 1, not 0, so list item i is drawn at i + 1; through the axis
            // formatter the first item is labelled 00:30.
            valuesA.add(new Entry(i + 1, bean.getHorsemans(), getResources().getDrawable(R.drawable.icon_blue)));
        }
        // Concatenating with "" turns a null date into the text "null" instead of failing; the
        // chart's own legend is disabled in initView, and legend1/legend2 show the dates instead.
        LineDataSet dataSetA = new LineDataSet(valuesA, "" + LinDataA.getDate());
        dataSetA.setColor(Color.parseColor("#3985fd"));
        dataSetA.setLineWidth(2f);
        dataSetA.setMode(LineDataSet.Mode.LINEAR);
        dataSetA.setDrawValues(false);
        dataSetA.setAxisDependency(YAxis.AxisDependency.LEFT);
        iLineDataSets.add(dataSetA);

        ArrayList<Entry> valuesB = new ArrayList<>();

        for (int i = 0; i < listB.size(); i++) {
            ChartComparisonData.ChartComparison bean = listB.get(i);
            if (bean.getHorsemans()>maxValue){
                maxValue = bean.getHorsemans();
            }
            valuesB.add(new Entry(i + 1, bean.getHorsemans(), getResources().getDrawable(R.drawable.icon_red)));
        }
        LineDataSet dataSetB = new LineDataSet(valuesB, "" + LinDataB.getDate());
        dataSetB.setColor(Color.parseColor("#f37563"));
        dataSetB.setLineWidth(2f);
        dataSetB.setMode(LineDataSet.Mode.LINEAR);
        dataSetB.setDrawValues(false);
        dataSetB.setAxisDependency(YAxis.AxisDependency.LEFT);
        iLineDataSets.add(dataSetB);

        LineData lineData = new LineData(iLineDataSets);//添加数据集
        YAxis leftAxis = lineChart.getAxisLeft();
        // The top of the axis is 20% above the largest count, truncated, with a floor of 5: a
        // maximum of 12 gives 14 (from 14.4), while a maximum of 4 or 5 gives 5.
        leftAxis.setAxisMaximum(maxValue>5 ? (int)(maxValue*1.2) : 5);
        // setData replaces any lines drawn before, and invalidate forces the chart to redraw with
        // them.
        lineChart.setData(lineData);
        lineChart.invalidate();
    }

    private void initData() {
        // Without a store no request is made and the chart container is hidden.
        if (selectedStoreBean == null){
            hideDataView();
        }else {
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
        rvCartogram = view.findViewById(R.id.rv_cartogram);
        ivQuery = view.findViewById(R.id.iv_query);
        lineChart = view.findViewById(R.id.line_chart);
        legend2 = view.findViewById(R.id.legend_2);
        legend1 = view.findViewById(R.id.legend_1);

        // The dialog is created once per fragment instance and kept when the view is recreated.
        if (loadingProgressDialog == null) {
            loadingProgressDialog = LoadingProgressDialog.createDialog(getActivity(), false);
        }

        lineChart.getLegend().setEnabled(false);
        lineChart.getDescription().setEnabled(false);
        // Only horizontal zoom remains; the y range is controlled by the axis maximum set in
        // bindData.
        lineChart.setScaleYEnabled(false);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setTextSize(9f);
        xAxis.setTextColor(getResources().getColor(R.color.text_color_time));
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // The fixed range 0 to 49 frames the points that bindData places at 1, 2 and so on.
        xAxis.setAxisMinimum(0);
        xAxis.setAxisMaximum(49);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Only whole values get a label: value v is read as v * 30 minutes, so 3 gives 90
                // minutes and "01:30", 48 gives "24:00". Fractional positions that appear while
                // zooming, and the right edge at 49, stay blank.
                if (value - (int) value == 0) {
                    if (value == 49.0f)
                        return "";
                    else
                        return String.format("%02d", (int) (value * 30f) / 60) + ":" + String.format("%02d", (int) (value * 30f) % 60);
                } else {
                    return "";
                }
            }
        });

        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setTextColor(getResources().getColor(R.color.text_color_time));
        // Starts at 0 to 10 until bindData sets the maximum from the data; granularity keeps
        // labels from repeating at fractional steps.
        leftAxis.setAxisMaximum(10f);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setTextSize(10f);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGridColor(Color.parseColor("#e1e1e1"));
        leftAxis.setGridLineWidth(0.5f);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setDrawAxisLine(false);

        // The right axis is fully hidden, and both data sets depend on the left axis.
        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawLabels(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawZeroLine(false);
        rightAxis.setGranularityEnabled(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the dialog so it does not outlive the view while a request is still pending.
        closeLoading();
    }

    private void closeLoading() {
        // The dialog may be null if no view was ever created, and dismissing is skipped when it is
        // not showing.
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
    }

    @Override
    public void onRefreshBtnClick() {
        // Without a store nothing is requested and the chart is left as it is; checkReq still
        // checks the dates.
        if (selectedStoreBean != null) {
            obtainChartComparisonData();
        }
    }
}
