/*
 * Shows delivery trends for one chosen store in two views. The first is a percentage line chart of
 * on-time, manual-intervention or cancel rate, fetched from STORE_TREND. The second is a combined
 * chart with order-count bars and a rider-count line, one per half-hour slot of a chosen day,
 * fetched from INCOME_ORDERS. Nothing loads until the store picker sets selectedStoreBean. After
 * that, tab clicks, the date picker, the query button and the refresh button each re-fetch for the
 * current selectedTab. The fetch handlers parse the response with Gson and rebuild the matching
 * chart. The line chart's axis formatter reads the shared monitorList, and chartSetData reads the
 * maxYLeft and maxYRight values that the generate methods have just computed.
 */
package com.bravovio.horseman.module.storemonitor;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.IncomeOrderBean;
import com.bravovio.horseman.bean.Node;
import com.bravovio.horseman.bean.StoreBean;
import com.bravovio.horseman.bean.StoreTrendBean;
import com.bravovio.horseman.bean.request.GetIncomeOrderBean;
import com.bravovio.horseman.bean.request.StoreTrendReq;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.dialog.MyTimePickerView;
import com.bravovio.horseman.dialog.StorePickerView;
import com.bravovio.horseman.listener.RefreshBtnClick;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.popWindow.CommonPopupWindow;
import com.bravovio.horseman.util.DateFormatUtil;
import com.bravovio.horseman.util.LogOut;
import com.bravovio.horseman.util.UIUtils;
import com.bravovio.horseman.view.PercentLineMarkerView;
import com.bravovio.horseman.view.RealTimeCombinedMarkerView;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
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
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 店铺趋势：准时率、干预率、取消率及运力详情
 */
public class StoreTrendFragment extends Fragment implements RefreshBtnClick {

    private TextView selectedtime;
    private TextView selectedStore;
    private TextView statisticalTime;
    private TextView btnQuery;

    private ImageView ivQuery;

    private LinearLayout itemSelectTime;
    private LinearLayout itemQueryStore;
    private LinearLayout itemTab;
    private LinearLayout itemQuery;

    private LineChart lineChart;
    private CombinedChart combinedChart;
    private FrameLayout contentFrame;
    private RelativeLayout frameAchievingRate;
    private RelativeLayout frameDeliDetail;
    private RealTimeCombinedMarkerView combinedMarkerView;

    private PercentLineMarkerView lineMarkerView;

    private TextView tabPunctuality;
    private TextView tabInterventionRate;
    private TextView tabCancellationRate;
    private TextView tabDeliDetail;
    /**
     * Holds one of the INT_TAB constants and starts at 0 (punctuality). lineChartSetData compares
     * it against the literals 0, 1 and 2, so those constants must keep their values.
     */
    private int selectedTab;
    /**
     * The largest incomeCount in the last node list. generateBarData writes it and chartSetData
     * then reads it to size the left axis.
     */
    private int maxYLeft;
    /**
     * The largest horsemanCount in the last node list. generateLineData writes it and chartSetData
     * then reads it to size the right axis.
     */
    private int maxYRight;

    /**
     * One Date object that the line chart's x-axis formatter reuses for every label. It is set to
     * each point's createTime before formatting with the MM-dd pattern.
     */
    private Date date;
    private SimpleDateFormat format;
    /**
     * Points from the last STORE_TREND response. The point at index i is drawn at x = i + 1, and
     * the x-axis formatter maps a label back with index - 1.
     */
    private List<StoreTrendBean.StoreTrendData.PointData> monitorList;

    /**
     * A yyyy-MM-dd string sent as queryDate for income orders. It starts at
     * DateFormatUtil.getYesterday() and the time picker replaces it.
     */
    private String selectedDate;
    /**
     * Null until the first store is picked. Both fetch methods and onRefreshBtnClick return early
     * while it is null.
     */
    private StoreBean selectedStoreBean;
    private StorePickerView storePickerView;
    private MyTimePickerView timePickerView;
    private LoadingProgressDialog loadingProgressDialog;
    /**
     * These values double as the case labels in setSelectedTab and as the marker types passed to
     * lineMarkerView.setType.
     */
    public static final int INT_TAB_PUNCTUALITY = 0;
    public static final int INT_TAB_INTERVENTION_RATE = 1;
    public static final int INT_TAB_CANCELLATION_RATE = 2;
    public static final int INT_TAB_DELI_DETAIL = 3;

    /**
     * Formats the date from the picker into the yyyy-MM-dd form that selectedDate and the request
     * use.
     */
    private SimpleDateFormat simpleDateFormat;
    private View empty;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters. initView must run first because initData touches tabPunctuality and
        // selectedtime. initListener registers on timePickerView, which initView creates.
        View view = inflater.inflate(R.layout.fragment_store_trend, container, false);
        initView(view);
        initData();
        initListener();
        return view;
    }

    private void initView(View view) {
        contentFrame = view.findViewById(R.id.content_frame);
        empty = view.findViewById(R.id.empty);
        frameAchievingRate = view.findViewById(R.id.frame_achieving_rate);
        lineChart = view.findViewById(R.id.line_chart);
        frameDeliDetail = view.findViewById(R.id.frame_deli_detail);
        combinedChart = view.findViewById(R.id.combined_chart);
        ivQuery = view.findViewById(R.id.iv_query);

        itemTab = view.findViewById(R.id.item_tab);
        statisticalTime = view.findViewById(R.id.statistical_time);

        itemQuery = view.findViewById(R.id.item_query);
        btnQuery = view.findViewById(R.id.btn_query);

        itemSelectTime = view.findViewById(R.id.item_select_time);
        selectedtime = view.findViewById(R.id.selected_time);
        itemQueryStore = view.findViewById(R.id.item_query_store);
        selectedStore = view.findViewById(R.id.selected_store);

        tabPunctuality = view.findViewById(R.id.tab_punctuality);
        tabInterventionRate = view.findViewById(R.id.tab_intervention_rate);
        tabCancellationRate = view.findViewById(R.id.tab_cancellation_rate);
        tabDeliDetail = view.findViewById(R.id.tab_deli_detail);
        // The null checks create the dialogs and pickers only once per fragment instance, even if
        // the view is inflated again.
        if (loadingProgressDialog == null) {
            loadingProgressDialog = LoadingProgressDialog.createDialog(getActivity(), false);
        }
        if (storePickerView == null) {
            storePickerView = new StorePickerView(getActivity());
        }

        if (timePickerView == null) {
            // The picker is seeded one day back, which matches the yesterday default that initData
            // puts in selectedDate.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, -1);
            timePickerView = new MyTimePickerView(getActivity(), calendar);
        }
        // The line chart's formatter reads date and format, which initData assigns later. This is
        // fine because labels are only drawn after data has been set.
        initLineChart();
        initCombineChart();
    }

    private void initCombineChart() {
        Legend legend1 = combinedChart.getLegend();
        legend1.setEnabled(false);
        Description description = combinedChart.getDescription();
        description.setEnabled(false);
        combinedChart.setScaleYEnabled(false);
        XAxis xAxis = combinedChart.getXAxis();
        xAxis.setTextSize(9f);
        xAxis.setTextColor(getResources().getColor(R.color.text_color_time));
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // The x range 0..49 holds 48 half-hour slots at x = 1..48 and leaves one empty unit at
        // each edge.
        xAxis.setAxisMinimum(0);
        xAxis.setAxisMaximum(49);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                //为了让左边界有间隔 ，这里对第一个值做了特殊处理
                if (value - (int) value == 0 && value != 0 && value != 49) {
                    int i = (int) (30 * (value - 1));
                    return String.format("%02d", i / 60) + ":" + String.format("%02d", i % 60);
                }
                return "";
            }
        });

        YAxis yAxis = combinedChart.getAxisLeft();
        yAxis.setTextColor(getResources().getColor(R.color.text_color_time));
        // This starting maximum of 250 is replaced by chartSetData every time income data loads.
        yAxis.setAxisMaximum(250f);
        yAxis.setAxisMinimum(0f);
        yAxis.setTextSize(10f);
        yAxis.setDrawGridLines(true);
        yAxis.setGridColor(Color.parseColor("#e1e1e1"));
        yAxis.setGridLineWidth(0.5f);
        yAxis.setGranularityEnabled(true);
        yAxis.setDrawAxisLine(false);

        YAxis rightAxis = combinedChart.getAxisRight();
        rightAxis.setTextColor(getResources().getColor(R.color.text_color_time));
        // The right axis carries the rider line. Its starting maximum of 10 is also replaced in
        // chartSetData.
        rightAxis.setAxisMaximum(10f);
        rightAxis.setAxisMinimum(0f);
        rightAxis.setTextSize(10f);
        rightAxis.setDrawGridLines(false);
        rightAxis.setGranularityEnabled(true);
        rightAxis.setDrawAxisLine(false);

        // This marker gets the current node list through setData in chartSetData, so its contents
        // stay in step with the bars and the line.
        combinedMarkerView = new RealTimeCombinedMarkerView(getContext(), R.layout.content_marker_view);
        combinedMarkerView.setChartView(combinedChart);
        combinedChart.setMarker(combinedMarkerView);
    }

    private void initLineChart() {
        Legend legend = lineChart.getLegend();
        legend.setEnabled(false);
        Description description = lineChart.getDescription();
        description.setEnabled(false);
        lineChart.setScaleYEnabled(false);
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setTextSize(9f);
        xAxis.setTextColor(getResources().getColor(R.color.text_color_time));
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisMinimum(0);
        // Points sit at x = 1..n inside a fixed 0..8 range. Any point placed past x = 8 falls
        // outside the visible axis.
        xAxis.setAxisMaximum(8);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // x = 3 gives index 2, so the label shows monitorList[2].createTime as MM-dd.
                // Fractional x values, and indexes outside the list, return an empty label.
                int index = (int) value;
                if (value - index == 0) {
                    index--;
                    if (monitorList != null && index >= 0 && index < monitorList.size()) {
                        date.setTime(monitorList.get(index).getCreateTime());
                        return format.format(date);
                    }
                }
                return "";
            }
        });


        YAxis yAxis = lineChart.getAxisLeft();
        yAxis.setTextColor(getResources().getColor(R.color.text_color_time));
        yAxis.setAxisMaximum(100f);
        yAxis.setAxisMinimum(0f);
        yAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The float is concatenated as it is, so 50 is shown as "50.0%".
                return value + "%";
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

        // Type 0 matches the punctuality tab that is selected by default. setSelectedTab changes
        // the type for the other rate tabs.
        lineMarkerView = new PercentLineMarkerView(getActivity(), R.layout.content_marker_view, 0);
        lineMarkerView.setChartView(lineChart);
        lineChart.setMarker(lineMarkerView);
    }

    private void initData() {
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Sets the punctuality tab's look by hand. setSelectedTab(0) would return early here
        // because selectedTab is already 0. The other tabs' starting look comes from the layout.
        selectedTab = 0;
        tabPunctuality.setSelected(true);
        tabPunctuality.setTextColor(getResources().getColor(R.color.white));
        selectedDate = DateFormatUtil.getYesterday();
        selectedtime.setText(selectedDate);
        format = new SimpleDateFormat("MM-dd");
        date = new Date();
    }

    private void initListener() {
        itemQueryStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectStore();
            }
        });
        itemSelectTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePickerView.ShowDialog();
            }
        });
        timePickerView.setSelectedListener(new MyTimePickerView.SelectedListener() {
            @Override
            public void onSelected(Date selectedDate) {
                // The lambda parameter shadows the selectedDate field, which is why the field is
                // written through StoreTrendFragment.this.
                StoreTrendFragment.this.selectedDate = simpleDateFormat.format(selectedDate);
                StoreTrendFragment.this.selectedtime.setText(StoreTrendFragment.this.selectedDate);
                // Choosing a date refreshes the capacity chart straight away. This does nothing
                // while no store is selected.
                getIncomeOrderData();
            }
        });

        btnQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-runs the income-order query for the current store and selectedDate.
                getIncomeOrderData();
            }
        });
        tabPunctuality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setSelectedTab ignores a tab that is already selected, but the fetch below still
                // runs, so tapping the active tab reloads it.
                setSelectedTab(INT_TAB_PUNCTUALITY);
                getStoreTrendData();
            }
        });
        tabInterventionRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedTab(INT_TAB_INTERVENTION_RATE);
                getStoreTrendData();

            }
        });
        tabCancellationRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedTab(INT_TAB_CANCELLATION_RATE);
                getStoreTrendData();

            }
        });
        tabDeliDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delivery-detail tab uses the income-order endpoint, which depends on
                // selectedDate, not on the trend endpoint.
                setSelectedTab(INT_TAB_DELI_DETAIL);
                getIncomeOrderData();

            }
        });
        ivQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQuery();
            }
        });
    }

    /**
     * The request carries only the store id and no date. The response is drawn for whatever
     * selectedTab is when it arrives. The loading dialog is shown before the post and closed in
     * both callbacks.
     */
    private void getStoreTrendData() {
        if (selectedStoreBean == null) {
            return;
        }
        loadingProgressDialog.show();
        StoreTrendReq storeTrendReq = new StoreTrendReq();
        storeTrendReq.setStoreId(selectedStoreBean.storeId);
        HttpUtil.post(getActivity(), HttpURL.STORE_TREND, JsonUitls.parameters(getActivity(), storeTrendReq), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObj) {
                try {
                    // Any exception while parsing or reading getData() or getTimeRange() ends in a
                    // toast, and the chart keeps its old data. closeLoading runs after the try
                    // either way.
                    StoreTrendBean storeTrendBean = new Gson().fromJson(jsonObj.toString(), StoreTrendBean.class);
                    StoreTrendBean.StoreTrendData storeTrendData = storeTrendBean.getData();
                    statisticalTime.setText(getString(R.string.statistical_data_) + storeTrendData.getTimeRange());
                    //设置数据
                    lineChartSetData(storeTrendData);
                } catch (Exception e) {
                    LogOut.showToast(getContext(), R.string.parsing_failure);
                }
                closeLoading();
            }

            @Override
            public void errorCallBack(JSONObject jsonObj) {
                super.errorCallBack(jsonObj);
                closeLoading();
            }
        });
    }

    //设置数据
    private void lineChartSetData(StoreTrendBean.StoreTrendData storeTrendData) {
        // The marker and the x-axis formatter share the same list, so the marker's values and the
        // date labels refer to the same points.
        lineMarkerView.setData(storeTrendData.getMonitorList());
        monitorList = storeTrendData.getMonitorList();
        List<ILineDataSet> entryList = new ArrayList<>();
        List<Entry> listData = new ArrayList<>();
        // x = i + 1 leaves the first point one unit from the left edge, matching the formatter's
        // index - 1. Only tabs 0, 1 and 2 add entries.
        for (int i = 0; i < monitorList.size(); i++) {
            StoreTrendBean.StoreTrendData.PointData pointData = monitorList.get(i);
            if (selectedTab == INT_TAB_PUNCTUALITY) {
                listData.add(new Entry(i + 1, pointData.getOnTimeRate(), getResources().getDrawable(R.drawable.icon_blue)));
            } else if (selectedTab == INT_TAB_INTERVENTION_RATE) {
                listData.add(new Entry(i + 1, pointData.getManualRate(), getResources().getDrawable(R.drawable.icon_blue)));
            } else if (selectedTab == INT_TAB_CANCELLATION_RATE) {
                listData.add(new Entry(i + 1, pointData.getCancelRate(), getResources().getDrawable(R.drawable.icon_blue)));
            }
        }
        // The data set label is the tab number as text. The legend is disabled, so it is never
        // displayed.
        LineDataSet lineDataSet = new LineDataSet(listData, selectedTab + "");
        lineDataSet.setColor(Color.parseColor("#3985fd"));
        lineDataSet.setLineWidth(2f);
        lineDataSet.setMode(LineDataSet.Mode.LINEAR);
        lineDataSet.setDrawValues(false);
        // Ties the line to the left axis, which initLineChart fixes at 0..100 percent.
        lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        entryList.add(lineDataSet);
        LineData lineData = new LineData(entryList);
        // This replaces the previous data entirely, and invalidate triggers the redraw.
        lineChart.setData(lineData);
        lineChart.invalidate();

    }

    //查询运力详情参数
    private void getIncomeOrderData() {
        if (selectedStoreBean == null) {
            return;
        }
        loadingProgressDialog.show();
        GetIncomeOrderBean getIncomeOrderBean = new GetIncomeOrderBean();
        getIncomeOrderBean.setStoreId(selectedStoreBean.storeId);
        // selectedDate is already in yyyy-MM-dd form, either from getYesterday or from
        // simpleDateFormat.
        getIncomeOrderBean.setQueryDate(selectedDate);
        HttpUtil.post(getActivity(), HttpURL.INCOME_ORDERS, JsonUitls.parameters(getActivity(), getIncomeOrderBean), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObj) {
                try {
                    IncomeOrderBean incomeOrderBean = new Gson().fromJson(jsonObj.toString(), IncomeOrderBean.class);
                    List<Node> nodeList = incomeOrderBean.getData();
                    // The caption uses selectedDate as it is when the response arrives, not a date
                    // read from the response.
                    statisticalTime.setText(getString(R.string.statistical_data_) + selectedDate);
                    //设置数据
                    chartSetData(nodeList);
                } catch (Exception e) {
                    LogOut.showToast(getContext(), R.string.parsing_failure);
                }
                closeLoading();
            }

            @Override
            public void errorCallBack(JSONObject jsonObj) {
                super.errorCallBack(jsonObj);
                closeLoading();
            }
        });
    }

    //设置数据
    private void chartSetData(List<Node> nodeList) {
        // The two generate calls must run before the axis maximums are read below, because they
        // reset and recompute maxYLeft and maxYRight.
        CombinedData data = new CombinedData();
        data.setData(generateLineData(nodeList));
        data.setData(generateBarData(nodeList));
        combinedMarkerView.setData(nodeList);
        YAxis leftAxis = combinedChart.getAxisLeft();
        // Leaves 20% headroom with a floor of 5. A maximum of 40 gives 48. A maximum of 7 gives
        // (int) 8.4 = 8. A maximum of 5 or less, including an empty list, gives 5.
        leftAxis.setAxisMaximum(maxYLeft > 5 ? (int) (maxYLeft * 1.2) : 5);
        YAxis rightAxis = combinedChart.getAxisRight();
        rightAxis.setAxisMaximum(maxYRight > 5 ? (int) (maxYRight * 1.2) : 5);
        combinedChart.setData(data);
        combinedChart.invalidate();
    }

    private LineData generateLineData(List<Node> nodeList) {
        // Reset before scanning, so the value reflects only this list. It stays 0 when the list is
        // empty.
        maxYRight = 0;
        LineData d = new LineData();
        List<Entry> entries = new ArrayList<>();
        for (int index = 0; index < nodeList.size(); index++) {
            Node node = nodeList.get(index);
            maxYRight = node.horsemanCount > maxYRight ? node.horsemanCount : maxYRight;
            // Node k is placed at x = k + 1, which the axis labels as minute 30·k. For example,
            // node 2 lands at x = 3, which is labeled 01:00.
            entries.add(new Entry(index + 1, node.horsemanCount, getResources().getDrawable(R.drawable.icon_blue)));
        }
        LineDataSet set = new LineDataSet(entries, getString(R.string.rider_quantity));
        set.setColor(Color.parseColor("#3985fd"));
        set.setLineWidth(2f);
        set.setMode(LineDataSet.Mode.LINEAR);
        set.setDrawValues(false);
        // Rider counts use the right axis, so their scale is independent of the order bars.
        set.setAxisDependency(YAxis.AxisDependency.RIGHT);
        d.addDataSet(set);
        return d;
    }

    private BarData generateBarData(List<Node> nodeList) {
        // Reset before scanning, like maxYRight, so chartSetData always sees this list's maximum.
        maxYLeft = 0;
        ArrayList<BarEntry> entries1 = new ArrayList<>();
        for (int index = 0; index < nodeList.size(); index++) {
            Node node = nodeList.get(index);
            maxYLeft = node.incomeCount > maxYLeft ? node.incomeCount : maxYLeft;
            entries1.add(new BarEntry(index + 1, node.incomeCount));
        }
        BarDataSet barDataSet = new BarDataSet(entries1, getString(R.string.order_quantity));
        barDataSet.setColor(Color.parseColor("#c4d7f6"));
        barDataSet.setHighLightColor(Color.parseColor("#2693FF"));
        barDataSet.setValueTextColor(Color.rgb(60, 220, 78));
        barDataSet.setValueTextSize(10f);
        barDataSet.setDrawValues(false);
        barDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        BarData barData = new BarData(barDataSet);
        // A width of 0.45 of one x unit leaves a visible gap between adjacent half-hour bars.
        barData.setBarWidth(0.45f);
        barData.setDrawValues(false);
        return barData;
    }

    //选择店铺
    private void selectStore() {
        if (storePickerView == null) {
            storePickerView = new StorePickerView(getActivity());
        }
        // The listener is set again each time the picker opens. Only the latest one handles the
        // selection.
        storePickerView.setSelectedListener(new StorePickerView.SelectedListener() {

            @Override
            public void onSelected(StoreBean storeBean) {
                // The content area starts hidden behind the empty view. It is revealed only on the
                // first pick, since selectedStoreBean is null only until then.
                if (selectedStoreBean == null) {
                    empty.setVisibility(View.GONE);
                    statisticalTime.setVisibility(View.VISIBLE);
                    itemTab.setVisibility(View.VISIBLE);
                    contentFrame.setVisibility(View.VISIBLE);
                    frameAchievingRate.setVisibility(View.VISIBLE);
                }
                selectedStoreBean = storeBean;
                selectedStore.setText(storeBean.storeName);
                // Loads the data that belongs to the current tab: income orders for delivery
                // detail, the trend endpoint otherwise.
                if (selectedTab == INT_TAB_DELI_DETAIL) {
                    getIncomeOrderData();
                } else {
                    getStoreTrendData();
                }

            }
        });
        storePickerView.ShowDialog(true, true);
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
        // showAsDropDown anchors the popup below the icon's left edge. The negative x moves it
        // fully to the icon's left with a 4dp gap. The negative y lifts it by half its own height
        // plus half the icon's height, which centers it vertically on the icon.
        popupWindow.showAsDropDown(ivQuery, -popupWindow.getWidth() - UIUtils.dip2px(4), -popupWindow.getHeight() / 2 - ivQuery.getHeight() / 2);
    }

    private void setSelectedTab(int tab) {
        // Returning early keeps the UI untouched when the tab has not changed. Callers still fetch
        // afterwards.
        if (selectedTab == tab) {
            return;
        }
        selectedTab = tab;
        switch (tab) {
            case INT_TAB_PUNCTUALITY:
                tabPunctuality.setSelected(true);
                tabInterventionRate.setSelected(false);
                tabCancellationRate.setSelected(false);
                tabDeliDetail.setSelected(false);
                tabPunctuality.setTextColor(getResources().getColor(R.color.white));
                tabInterventionRate.setTextColor(getResources().getColor(R.color.select_phone_text_color));
                tabCancellationRate.setTextColor(getResources().getColor(R.color.select_phone_text_color));
                tabDeliDetail.setTextColor(getResources().getColor(R.color.select_phone_text_color));
                // Rate tabs hide the date selector and the query button because the trend request
                // takes no date.
                itemSelectTime.setVisibility(View.GONE);
                itemQuery.setVisibility(View.GONE);
                frameAchievingRate.setVisibility(View.VISIBLE);
                frameDeliDetail.setVisibility(View.GONE);
                // The marker type follows the tab index, so the marker shows the same rate as the
                // plotted line.
                lineMarkerView.setType(0);
                break;
            case INT_TAB_INTERVENTION_RATE:
                tabPunctuality.setSelected(false);
                tabInterventionRate.setSelected(true);
                tabCancellationRate.setSelected(false);
                tabDeliDetail.setSelected(false);
                tabPunctuality.setTextColor(getResources().getColor(R.color.select_phone_text_color));
                tabInterventionRate.setTextColor(getResources().getColor(R.color.white));
                tabCancellationRate.setTextColor(getResources().getColor(R.color.select_phone_text_color));
                tabDeliDetail.setTextColor(getResources().getColor(R.color.select_phone_text_color));
                itemSelectTime.setVisibility(View.GONE);
                itemQuery.setVisibility(View.GONE);
                frameAchievingRate.setVisibility(View.VISIBLE);
                frameDeliDetail.setVisibility(View.GONE);
                lineMarkerView.setType(1);
                break;
            case INT_TAB_CANCELLATION_RATE:
                tabPunctuality.setSelected(false);
                tabInterventionRate.setSelected(false);
                tabCancellationRate.setSelected(true);
                tabDeliDetail.setSelected(false);
                tabPunctuality.setTextColor(getResources().getColor(R.color.select_phone_text_color));
                tabInterventionRate.setTextColor(getResources().getColor(R.color.select_phone_text_color));
                tabCancellationRate.setTextColor(getResources().getColor(R.color.white));
                tabDeliDetail.setTextColor(getResources().getColor(R.color.select_phone_text_color));
                itemSelectTime.setVisibility(View.GONE);
                itemQuery.setVisibility(View.GONE);
                frameAchievingRate.setVisibility(View.VISIBLE);
                frameDeliDetail.setVisibility(View.GONE);
                lineMarkerView.setType(2);
                break;
            case INT_TAB_DELI_DETAIL:
                tabPunctuality.setSelected(false);
                tabInterventionRate.setSelected(false);
                tabCancellationRate.setSelected(false);
                tabDeliDetail.setSelected(true);
                tabPunctuality.setTextColor(getResources().getColor(R.color.select_phone_text_color));
                tabInterventionRate.setTextColor(getResources().getColor(R.color.select_phone_text_color));
                tabCancellationRate.setTextColor(getResources().getColor(R.color.select_phone_text_color));
                tabDeliDetail.setTextColor(getResources().getColor(R.color.white));
                // Only the delivery-detail tab exposes date selection and querying. It swaps the
                // line chart frame for the combined chart frame and leaves the line marker's type
                // unchanged.
                itemSelectTime.setVisibility(View.VISIBLE);
                itemQuery.setVisibility(View.VISIBLE);
                frameAchievingRate.setVisibility(View.GONE);
                frameDeliDetail.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses any open loading dialog so it does not stay on screen after this view is torn
        // down.
        closeLoading();
    }

    private void closeLoading() {
        // The dialog may be null or already hidden, for example when both callbacks or
        // onDestroyView reach this method.
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
    }

    @Override
    public void onRefreshBtnClick() {
        // Refresh does nothing when the fragment is not visible or no store has been chosen yet.
        // Otherwise it re-fetches whichever endpoint the current tab uses.
        if (!isVisible() || selectedStoreBean == null) {
            return;
        }
        if (selectedTab == INT_TAB_DELI_DETAIL) {
            getIncomeOrderData();
        } else {
            getStoreTrendData();
        }
    }
}
