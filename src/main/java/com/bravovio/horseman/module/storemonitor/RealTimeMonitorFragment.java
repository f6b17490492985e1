/*
 * Shows a real-time monitoring screen for a store. It has a section of average delivery-time KPIs
 * for a chosen time window, today's order counts and on-time rate, and a combined chart of order
 * volume (bars, left axis) against rider count (line, right axis) per half-hour slot. Stores are
 * chosen in a separate picker activity, and its result arrives through onActivityResult into
 * filtrateStores, the shared list both requests read their store ids from. Expanding the KPI
 * details, picking a time window or choosing stores each triggers a network post. Every KPI
 * display chains into a real-time fetch, which fills the counters and rebuilds the chart. The two
 * chart builders record the axis peaks that chartSetData then uses to scale each axis.
 */
package com.bravovio.horseman.module.storemonitor;

import android.app.Activity;
import android.content.Intent;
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

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.AvgDeliveryKpiBean;
import com.bravovio.horseman.bean.Node;
import com.bravovio.horseman.bean.RealTimeBean;
import com.bravovio.horseman.bean.StoreManageBean;
import com.bravovio.horseman.bean.request.AvgDeliveryKpiReq;
import com.bravovio.horseman.bean.request.RealTimeDataReq;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.dialog.SelectRealTimeMonitorView;
import com.bravovio.horseman.dialog.StorePickerView;
import com.bravovio.horseman.framework.MainNavigationActivity;
import com.bravovio.horseman.listener.RefreshBtnClick;
import com.bravovio.horseman.module.horsemanManage.ChoiceCompilationActivity;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.popWindow.CommonPopupWindow;
import com.bravovio.horseman.util.AvgKpiListUtils;
import com.bravovio.horseman.util.DateFormatUtil;
import com.bravovio.horseman.util.LogOut;
import com.bravovio.horseman.util.UIUtils;
import com.bravovio.horseman.view.RealTimeCombinedMarkerView;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements RefreshBtnClick so a host can ask it to reload the real-time section. Views are
 * looked up once per onCreateView. All other state lasts for the fragment's lifetime, except
 * avgDeliveryKpiBean, which onDestroyView clears.
 */
public class RealTimeMonitorFragment extends Fragment implements RefreshBtnClick{

    private FrameLayout contentFl;
    private LinearLayout emptyLl;
    private NestedScrollView contentFrame;
    private RelativeLayout emptyFrame;
    private TextView statisticaltime;
    private TextView tvStoreName;
    private TextView tvCancelNum,tvPunctuality;
    private TextView selectedStore;
    private LinearLayout itemQuerystore;
    private ImageView ivQuery;
    private TextView tvDeliveryNum;
    private TextView tvTimeoutNum;
    private CombinedChart combinedChart;
    /**
     * Created once in initView and shared by both requests. Each request shows it, and
     * closeLoading dismisses it in either callback.
     */
    private LoadingProgressDialog loadingProgressDialog;
    private RealTimeCombinedMarkerView combinedMarkerView;
    private StorePickerView storePickerView;


    //Avg delivery kpi
    private ImageView avgkpi_tips,iv_showDel;
    private TextView text_average_total_order_duration,text_average_delivery_time,text_average_arrival_time,
            text_average_meal_length,text_average_assignment_duration,text_showDel;
    private AvgKpiListUtils avgKpiListUtils;
    private SelectRealTimeMonitorView selectRealTimeMonitorView;
    private TextView tv_show_time;
    private LinearLayout details;
    private RelativeLayout showDel;
    /**
     * Last successfully parsed KPI response. While it is non-null, expanding the details shows it
     * again instead of fetching.
     */
    private AvgDeliveryKpiBean avgDeliveryKpiBean;
    private ImageView nullIv;
    private TextView nullTv;


    //订单数峰值（左轴）
    private int maxYLeft;
    //骑手数峰值（右轴）
    private int maxYRight;

    /**
     * Stores currently selected in the picker. It starts empty and is only replaced in
     * onActivityResult. Both requests turn it into a list of store ids, so with no selection they
     * send an empty id list.
     */
    private List<StoreManageBean.StoreInfo.StoreListData> filtrateStores = new ArrayList<>();

    public RealTimeMonitorFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_real_time_monitor, container, false);
        // initView must run before initListener, because the listeners are attached to views that
        // initView looks up.
        initView(view);
        initListener();
        return view;
    }

    private void initListener() {
        avgkpi_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAvgKpiTips();
            }
        });
        ivQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQuery();
            }
        });
        itemQuerystore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectStore();
            }
        });
        showDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanding fills the KPI rows from the cached response when there is one;
                // otherwise selectedData picks a default window and fetches it. Collapsing only
                // hides the rows and keeps the cache.
                if (details.getVisibility() == View.GONE){
                    details.setVisibility(View.VISIBLE);
                    text_showDel.setText(UIUtils.getString(R.string.show_less));
                    if (avgDeliveryKpiBean != null){
                        showAvgDeliveryKpiData(avgDeliveryKpiBean);
                    }else {
                        selectedData();
                    }
                }else {
                    details.setVisibility(View.GONE);
                    text_showDel.setText(UIUtils.getString(R.string.show_more));
                }
                // Runs on both branches, so the arrow flips on every tap together with the
                // expanded state.
                rotationImageView();
            }
        });
        tv_show_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTime();
            }
        });
    }

    /**
     * 根据当前时间  选中 平均时效KPI
     */
    private void selectedData() {
         // The current time is compared against each option's start and end only by its hour and
         // minute, after formatting all three with stampToDateOfHM.
         long time =  System.currentTimeMillis();
         List<AvgKpiListUtils.TimeOptionsBeam> items = AvgKpiListUtils.getOptionsItems();
         List<AvgKpiListUtils.TimeOptionsBeam> endItems = AvgKpiListUtils.getOptionsEndItems();
         int option1=0,previous=0,endTime =0;
         // Scans every option. When the current time falls within option i, the window becomes
         // start option i-1 through end option i. If several match, the last one wins. If none
         // match, previous stays 0, so start option 0 through end option 0 is used.
         for (int i=0;i<items.size();i++){
             if (DateFormatUtil.isBelong(DateFormatUtil.stampToDateOfHM(time),
                     DateFormatUtil.stampToDateOfHM(items.get(i).getStartTime()),
                     DateFormatUtil.stampToDateOfHM(items.get(i).getEndTime()))){
                 previous = i-1;
                 endTime = i;
             }
         }
         // 从当前时段的前一个时段到当前时段；处于第一个时段时都取第一个
         if (previous < 0) {
             endTime = 0;
         }else {
             option1 = previous;
         }
        // The label and the request use the same two option strings, so the text shown matches the
        // window requested.
        tv_show_time.setText(items.get(option1).getStr() + " ~ " + endItems.get(endTime).getStr());
        getAvgDeliveryKpiData(items.get(option1).getStr(),endItems.get(endTime).getStr());
    }

    /**
     * 选择时间段
     */
    private void showTime() {
        // Ignored while the dialog is already open; otherwise the selection listener is set before
        // the dialog is shown.
        if (!selectRealTimeMonitorView.isShow()){
            selectRealTimeMonitorView.setSelectedListener(new SelectRealTimeMonitorView.SelectedListener() {
                @Override
                public void onSelected(AvgKpiListUtils.TimeOptionsBeam options1, AvgKpiListUtils.TimeOptionsBeam options2, int position, int option2) {
                    LogOut.showLog("SelectRealTimeMonitorView","options1:" + options1.getStr() + " | options2:" + options2.getStr());
                    // A selection updates the label and immediately requests KPIs for that window.
                    // The cached bean changes only if that response succeeds.
                    tv_show_time.setText(options1.getStr() + " ~ " + options2.getStr());
                    getAvgDeliveryKpiData(options1.getStr(),options2.getStr());
                }
            });
            selectRealTimeMonitorView.ShowDialog();
        }
    }

    private void getAvgDeliveryKpiData(String startTime,String endTime) {
        // Shown here and dismissed by closeLoading in whichever callback runs.
        loadingProgressDialog.show();
        AvgDeliveryKpiReq avgDeliveryKpiReq = new AvgDeliveryKpiReq();
        // Sends the id of every selected store; an empty selection yields an empty list.
        if (filtrateStores != null ) {
            ArrayList<Integer> storeIds = new ArrayList<>();
            for (StoreManageBean.StoreInfo.StoreListData temp:filtrateStores){
                storeIds.add(temp.storeId);
            }
            avgDeliveryKpiReq.storeIds = storeIds;
        }
        // Each bound is built from today's date (from stampToDateOfyMd), a space, the option
        // string and a trailing ':00'. This keeps both bounds on the current day.
        avgDeliveryKpiReq.startTime = DateFormatUtil.stampToDateOfyMd(System.currentTimeMillis())+" "+startTime + ":00";
        avgDeliveryKpiReq.endTime = DateFormatUtil.stampToDateOfyMd(System.currentTimeMillis())+" "+endTime + ":00";
        LogOut.showLog("RealTimeMonitorFragment","参数:"+JsonUitls.parameters(getActivity(),avgDeliveryKpiReq));
        HttpUtil.post(getActivity(), HttpURL.GET_AVG_DELIVERY_KPI2, JsonUitls.parameters(getActivity(),
                avgDeliveryKpiReq), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                LogOut.showLog("RealTimeMonitorFragment","返回值:"+jsonObject.toString());
                Gson gson = new Gson();
                // Kept so later expansions of the details can reuse it without another request.
                avgDeliveryKpiBean = gson.fromJson(jsonObject.toString(), AvgDeliveryKpiBean.class);
                closeLoading();
                // Displaying the KPIs also starts the real-time fetch, so the counters and chart
                // refresh right after the KPI rows.
                showAvgDeliveryKpiData(avgDeliveryKpiBean);

            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                // On failure the cached bean is left as it was and only the dialog is closed. No
                // real-time fetch follows.
                super.errorCallBack(jsonObject);
                closeLoading();
            }
        });
    }

    private void showAvgDeliveryKpiData(AvgDeliveryKpiBean bean){
        // A null bean skips the KPI rows but still continues to getStoreRealTimeData. Each
        // duration is formatted through DateFormatUtil.getTime.
        if (bean != null){
            text_average_total_order_duration.setText(DateFormatUtil.getTime(bean.getData().getOrderOperateTotalDuration()));
            text_average_delivery_time.setText(DateFormatUtil.getTime(bean.getData().getDeliveryTotalDuration()));
            text_average_arrival_time.setText(DateFormatUtil.getTime(bean.getData().getArrayStoreTime()));
            text_average_meal_length.setText(DateFormatUtil.getTime(bean.getData().getTakesMealTotalDuration()));
            text_average_assignment_duration.setText(DateFormatUtil.getTime(bean.getData().getAssignStartTime()));
        }
        getStoreRealTimeData();
    }

    /**
     * 箭头在 0 度和 180 度之间切换
     */
    private void rotationImageView(){
        // A rotation of exactly 0 becomes 180, and anything else becomes 0, so repeated calls
        // alternate between the two.
        LogOut.showLog("SelectRealTimeMonitorView","角度："+ iv_showDel.getRotation());
        //这段代码决定了旋转中心是不是ImageView的中心点
        iv_showDel.setPivotX(iv_showDel.getWidth()/2);
        iv_showDel.setPivotY(iv_showDel.getHeight()/2);
        iv_showDel.setRotation(iv_showDel.getRotation() == 0 ? 180 : 0);
    }

    /**
     * 选择门店
     */
    private void selectStore() {
        // The picker is opened with the current selection. Its reply comes back through
        // onActivityResult under REQUEST_CODE_RIDER_FILTRATE_STORES.
        Intent intent = new Intent(getContext(), ChoiceCompilationActivity.class);
        // filtrateStores is an ArrayList, which implements Serializable, so this cast holds.
        intent.putExtra("choice_compilation", (Serializable) filtrateStores);
        intent.putExtra("choice_All", true);
        intent.putExtra("filtrate", true);
        intent.putExtra("msg", 0);
        // This is started from the host activity, so the result reaches that activity first.
        getActivity().startActivityForResult(intent, MainNavigationActivity.REQUEST_CODE_RIDER_FILTRATE_STORES);
    }

    private void initView(View view) {

        avgKpiListUtils = AvgKpiListUtils.getInstance();
        // Created once per view and reused by showTime for every window selection.
        selectRealTimeMonitorView = new SelectRealTimeMonitorView(getActivity());

        contentFl = view.findViewById(R.id.content);
        emptyLl = view.findViewById(R.id.empty);
        nullIv = view.findViewById(R.id.null_iv);
        nullTv = view.findViewById(R.id.null_tv);
        nullIv.setImageDrawable(UIUtils.getDrawable(R.drawable.null_no_data));
        nullTv.setText(UIUtils.getString(R.string.no_data));


        //  Avg delivery kpi
        avgkpi_tips = view.findViewById(R.id.avgkpi_tips);
        text_average_total_order_duration = view.findViewById(R.id.text_average_total_order_duration);
        text_average_delivery_time = view.findViewById(R.id.text_average_delivery_time);
        text_average_arrival_time = view.findViewById(R.id.text_average_arrival_time);
        text_average_assignment_duration = view.findViewById(R.id.text_average_assignment_duration);
        text_average_meal_length = view.findViewById(R.id.text_average_meal_length);
        tv_show_time = view.findViewById(R.id.tv_show_time);
        details = view.findViewById(R.id.details);
        iv_showDel = view.findViewById(R.id.iv_showDel);
        text_showDel = view.findViewById(R.id.text_showDel);
        showDel = view.findViewById(R.id.showDel);
        // end





        contentFrame = view.findViewById(R.id.content_frame);
        combinedChart = view.findViewById(R.id.combined_chart);
        ivQuery = view.findViewById(R.id.iv_query);

        tvCancelNum = view.findViewById(R.id.tv_cancel_num);
        tvDeliveryNum = view.findViewById(R.id.tv_delivery_num);
        tvTimeoutNum = view.findViewById(R.id.tv_timeout_num);
        tvPunctuality = view.findViewById(R.id.tv_punctuality);

        tvStoreName = view.findViewById(R.id.tv_store_name);
        tvStoreName.setVisibility(View.GONE);
        statisticaltime = view.findViewById(R.id.statistical_time);
        emptyFrame = view.findViewById(R.id.empty_frame);
        itemQuerystore = view.findViewById(R.id.item_query_store);
        selectedStore = view.findViewById(R.id.selected_store);

        // The null checks keep a single instance of each dialog if initView runs again on the same
        // fragment.
        if (loadingProgressDialog == null) {
            loadingProgressDialog = LoadingProgressDialog.createDialog(getActivity(), false);
        }

        if (storePickerView == null){
            storePickerView = new StorePickerView(getActivity());
        }

        combinedChart.getLegend().setEnabled(false);   // Hide the legend
        combinedChart.getDescription().setEnabled(false);
        combinedChart.setScaleYEnabled(false);

        XAxis xAxis = combinedChart.getXAxis();
        xAxis.setTextSize(9f);
        xAxis.setTextColor(getResources().getColor(R.color.text_color_time));
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // The x range 0 to 49 leaves one empty slot at each end around the 48 half-hour points,
        // which the chart builders place at x = 1 to 48.
        xAxis.setAxisMinimum(0f);
        xAxis.setAxisMaximum(49f);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Only whole x values other than the end slots 0 and 49 get a label. Value v maps
                // to (v - 1) × 30 minutes after midnight: v = 1 gives 00:00, v = 2 gives 00:30,
                // and v = 48 gives 1410 minutes, shown as 23:30.
                if (value - (int) value==0.0f && (value!=0) && (value!=49)) {
                    int hour = (int) ((value-1) * 30) / 60;
                    int minutes = (int) ((value-1) * 30) % 60;
                    return String.format("%02d",hour)+":"+String.format("%02d",minutes);
                }
                return "";
            }
        });

        YAxis leftAxios = combinedChart.getAxisLeft();
        leftAxios.setTextColor(getResources().getColor(R.color.text_color_time));
        // These starting maxima of 250 on the left and 10 on the right hold only until data
        // arrives. chartSetData then rescales both axes from the data peaks.
        leftAxios.setAxisMaximum(250);
        leftAxios.setAxisMinimum(0);
        leftAxios.setTextSize(10f);
        leftAxios.setDrawGridLines(true);
        leftAxios.setGridColor(Color.parseColor("#e1e1e1"));
        leftAxios.setGridLineWidth(.5f);
        leftAxios.setGranularityEnabled(true);
        leftAxios.setDrawAxisLine(false);

        YAxis rightAxios = combinedChart.getAxisRight();
        rightAxios.setTextColor(getResources().getColor(R.color.text_color_time));
        rightAxios.setAxisMaximum(10);
        rightAxios.setAxisMinimum(0);
        rightAxios.setTextSize(10f);
        rightAxios.setDrawGridLines(false);
        rightAxios.setGranularityEnabled(true);
        rightAxios.setDrawAxisLine(false);

        // The marker is bound to the chart here. chartSetData later hands it the per-slot node
        // list, so it has that data when a point is highlighted.
        combinedMarkerView = new RealTimeCombinedMarkerView(getContext(),R.layout.content_marker_view);
        combinedMarkerView.setChartView(combinedChart);
        combinedChart.setMarker(combinedMarkerView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses the loading dialog and both pickers so none outlives the view. It also clears
        // the cached KPI bean, so the first expansion after the view is recreated fetches again.
        closeLoading();
        if (storePickerView != null) {
            storePickerView.CloseDialog();
        }
        if (selectRealTimeMonitorView != null){
            selectRealTimeMonitorView.CloseDialog();
        }
        avgDeliveryKpiBean =null;
    }

    private void closeLoading() {
        // Dismisses only a dialog that exists and is showing, so calling this from several
        // callbacks in a row does nothing extra.
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
    }

    @Override
    public void onRefreshBtnClick() {
        // Reloads only the real-time section, and only when at least one store is selected and the
        // fragment is visible. With an empty selection the button has no effect.
        if (filtrateStores != null && filtrateStores.size() > 0 && isVisible()) {
            getStoreRealTimeData();
        }
    }

    private void showAvgKpiTips() {
        CommonPopupWindow popupWindow = new CommonPopupWindow.Builder(getActivity())
                .setView(R.layout.popup_tv_query)
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId) {
                        if (layoutResId == R.layout.popup_tv_query) {
                            TextView tv = view.findViewById(R.id.text_reason);
                            tv.setText(UIUtils.getString(R.string.avg_kpi_tips));
                        }
                    }
                })
                .setOutsideTouchable(true)
                .create();
        // The offsets move the tip three icon widths to the left, and up by the popup's height
        // plus two icon heights. This opens it above and to the left of the icon rather than below
        // it.
        popupWindow.showAsDropDown(avgkpi_tips, -avgkpi_tips.getWidth()*3, -popupWindow.getHeight() - avgkpi_tips.getHeight()*2);
    }

    private void showQuery() {
        CommonPopupWindow popupWindow = new CommonPopupWindow.Builder(getActivity())
                .setView(R.layout.popup_tv_query)
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId) {
                        if (layoutResId == R.layout.popup_tv_query) {
                            TextView tv = view.findViewById(R.id.text_reason);
                            tv.setText(UIUtils.getString(R.string.order_quantity_from_today_each_half_an_hour)+"\n"+
                                    UIUtils.getString(R.string.number_of_riders_starting_from_today_the_peak_number_of_riders_on_duty_in_half_an_hour));
                        }
                    }
                })
                .setOutsideTouchable(true)
                .create();
        // Places the tip to the left of the query icon with a 4dp gap. A drop-down starts at the
        // anchor's bottom edge, so raising it by half the icon height plus half the popup height
        // centres it on the icon's middle.
        popupWindow.showAsDropDown(ivQuery, -popupWindow.getWidth() - UIUtils.dip2px(4), -popupWindow.getHeight() / 2- ivQuery.getHeight() / 2);
    }

    private void getStoreRealTimeData() {
        // Also reached after every KPI display, so the dialog reappears right after the KPI
        // request closed it.
        loadingProgressDialog.show();
        RealTimeDataReq realTimeDataReq = new RealTimeDataReq();
        if (filtrateStores != null) {
            List<Integer> storeIds = new ArrayList<>();
            for (StoreManageBean.StoreInfo.StoreListData temp:filtrateStores){
                storeIds.add(temp.storeId);
            }
            realTimeDataReq.setStoreIds(storeIds);
        }
        HttpUtil.post(getActivity(), HttpURL.STORE_REAL_TIME2, JsonUitls.parameters(getActivity(),
                realTimeDataReq), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                Gson gson = new Gson();
                // Any exception while parsing or binding, such as a missing data object, lands in
                // the catch, which only shows a toast. Updates made before the exception stay
                // applied, and the dialog is still closed below.
                try {
                    RealTimeBean result = gson.fromJson(jsonObject.toString(), RealTimeBean.class);
                    RealTimeBean.RealTimeData realTimeData = result.getData();
                    emptyFrame.setVisibility(View.GONE);
                    contentFrame.setVisibility(View.VISIBLE);
                    statisticaltime.setText(getString(R.string.statistical_time_to_) + DateFormatUtil.stampToDateOfHM(realTimeData.getTopCountTime()));
                    // On-time rate in percent is completed minus overtime, divided by completed.
                    // Example: 40 completed with 6 overtime gives 100 × 34 / 40 = 85.00%. With no
                    // completed orders the division is skipped and 100.00% is shown.
                    float punctuality = 100;
                    if (realTimeData.getCompleteOrders() != 0){
                        punctuality = 100 * ((float)(realTimeData.getCompleteOrders() - realTimeData.getOverTimeOrders()) / realTimeData.getCompleteOrders());
                    }
                    tvPunctuality.setText(String.format("%.2f",punctuality)+"%");
                    tvTimeoutNum.setText(realTimeData.getOverTimeOrders() + "");
                    tvDeliveryNum.setText(realTimeData.getCompleteOrders() + "");
                    tvCancelNum.setText(realTimeData.getCancelOrders() + "");
                    chartSetData(realTimeData);
                    contentFl.setVisibility(View.VISIBLE);
                    emptyLl.setVisibility(View.GONE);
                }catch (Exception e){
                    LogOut.showToast(getContext(), R.string.parsing_failure);
                }

                closeLoading();
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                super.errorCallBack(jsonObject);
                closeLoading();
            }
        });
    }

    private void chartSetData(RealTimeBean.RealTimeData realTimeData) {
        // Both data sets must be generated before the axis maxima are read below, because
        // generateLineData and generateBarData set maxYRight and maxYLeft as side effects.
        CombinedData combinedData = new CombinedData();
        LineData lineData = generateLineData(realTimeData.getIncomeDetails());
        combinedData.setData(lineData);
        BarData barData = generateBarData(realTimeData.getIncomeDetails());
        combinedData.setData(barData);

        combinedMarkerView.setData(realTimeData.getIncomeDetails());

        YAxis leftAxios = combinedChart.getAxisLeft();
        // Each axis top is 5 when its peak is at most 5, otherwise 1.2 × peak truncated to an int.
        // Example: a peak of 12 gives (int) 14.4 = 14, while a peak of 4 keeps 5.
        float leftMaxY = 5f;
        if (maxYLeft> 5) {
            leftMaxY = (int)(maxYLeft*1.2);
        }
        leftAxios.setAxisMaximum(leftMaxY);

        YAxis rightAxios = combinedChart.getAxisRight();
        float rightMaxY = 5f;
        if (maxYRight> 5) {
            rightMaxY = (int)(maxYRight*1.2);
        }
        rightAxios.setAxisMaximum(rightMaxY);
        // The data is set only after both axes are rescaled, and invalidate then redraws the chart
        // with the new data and ranges.
        combinedChart.setData(combinedData); // Set data
        combinedChart.invalidate(); // Refresh
    }

    /**
     * Builds the rider-count line for the right axis. Node i becomes point (i + 1, horsemanCount)
     * with the blue icon, and the largest horsemanCount is left in maxYRight. An empty list yields
     * an empty set and a peak of 0.
     */
    private LineData generateLineData(List<Node> nodeList) {
        maxYRight = 0;
        LineData d = new LineData();
        ArrayList<Entry> entries = new ArrayList<>();

        for (int index = 0; index < nodeList.size(); index++){
            Node realTimeChartData = nodeList.get(index);
            if (realTimeChartData.horsemanCount > maxYRight) {
                maxYRight = realTimeChartData.horsemanCount;
            }
            entries.add(new Entry(index + 1, realTimeChartData.horsemanCount, getResources().getDrawable(R.drawable.icon_blue)));
        }

        LineDataSet set = new LineDataSet(entries, getString(R.string.rider_quantity));
        set.setColor(Color.parseColor("#3985fd"));
        set.setLineWidth(2.0f);
        set.setMode(LineDataSet.Mode.LINEAR);
        set.setDrawValues(false);
        set.setAxisDependency(YAxis.AxisDependency.RIGHT);
        d.addDataSet(set);
        return d;
    }

    /**
     * Builds the order-count bars for the left axis at the same x positions as the line, with node
     * i at i + 1. It leaves the largest incomeCount in maxYLeft. A bar width of 0.45 keeps
     * neighbouring half-hour bars apart on the unit-spaced axis.
     */
    private BarData generateBarData(List<Node> nodeList) {
        maxYLeft = 0;
        ArrayList<BarEntry> entries1 = new ArrayList<>();
        for (int index = 0; index < nodeList.size(); index++){
            Node realTimeChartData = nodeList.get(index);
            if (realTimeChartData.incomeCount > maxYLeft) {
                maxYLeft = realTimeChartData.incomeCount;
            }
            entries1.add(new BarEntry(index + 1, realTimeChartData.incomeCount));
        }
        BarDataSet set1 = new BarDataSet(entries1, getString(R.string.order_quantity));
        set1.setColor(Color.parseColor("#c4d7f6"));
        set1.setHighLightColor(Color.parseColor("#2693FF"));
        set1.setValueTextColor(Color.rgb(60, 220, 78));
        set1.setValueTextSize(10f);
        set1.setDrawValues(false);
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        BarData d = new BarData(set1);
        d.setBarWidth(0.45f);
        d.setDrawValues(false);
        return d;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case MainNavigationActivity.REQUEST_CODE_RIDER_FILTRATE_STORES:
                        // The old selection is cleared before the returned list is added, so the
                        // result replaces it rather than merging. A null or empty list leaves the
                        // selection empty.
                        Bundle bundle = data.getExtras();
                        filtrateStores.clear();
                        List<StoreManageBean.StoreInfo.StoreListData> storeList =
                                (List<StoreManageBean.StoreInfo.StoreListData>) bundle.getSerializable("choice_compilation");
                        boolean isCheckStoreAll = bundle.getBoolean("IsAll");
                        if (storeList != null && !storeList.isEmpty()) {
                            filtrateStores.addAll(storeList);
                        }

                        // When the picker reports all stores, the label shows the 'all' string,
                        // but the request still sends only the ids of the stores in the returned
                        // list.
                        if (isCheckStoreAll) {
                            selectedStore.setText(R.string.all);
                            getStoreRealTimeData();
                        } else {
                            // Otherwise the label joins the store names with '、' and drops the
                            // trailing one, so stores A and B give 'A、B'. An empty selection gives
                            // an empty label.
                            StringBuilder stringBuilder = new StringBuilder();
                            for (int i = 0; i < filtrateStores.size(); i++) {
                                StoreManageBean.StoreInfo.StoreListData s = filtrateStores.get(i);
                                stringBuilder.append(s.storeName + "、");
                            }
                            if (stringBuilder.length() > 0) {
                                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                            }
                            selectedStore.setText(stringBuilder.toString());
                            getStoreRealTimeData();
                        }

                        break;

                    default:
                        break;
                }

            default:
                break;
        }
    }
}
