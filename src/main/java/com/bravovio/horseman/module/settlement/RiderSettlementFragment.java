/*
 * Android fragment that lets a rider choose a time window, and for store riders also a store, then
 * asks the server for settlement figures and shows them. onCreateView runs initView, initData and
 * initListener in that order. initView binds the views and builds the dialogs and pickers.
 * initData sets today's window and runs the first query. initListener attaches the click and
 * picker callbacks. The startDate and endDate strings are shared state: the pickers write them,
 * both query methods validate and send them, and the detail screen receives them.
 * AppUtils.isThirdOrderHorseMan decides both which panel is visible and which endpoint is called,
 * so the two choices stay in step.
 */
package com.bravovio.horseman.module.settlement;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.BillBean;
import com.bravovio.horseman.bean.BillDataBean;
import com.bravovio.horseman.bean.RiderBean;
import com.bravovio.horseman.bean.StoreBean;
import com.bravovio.horseman.bean.request.QuerySettlementReqBean;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.dialog.MinTimePickerView;
import com.bravovio.horseman.dialog.StorePickerView;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.AnalysisEventUtil;
import com.bravovio.horseman.util.AppUtils;
import com.bravovio.horseman.util.LogOut;
import com.bravovio.horseman.util.StringUtils;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RiderSettlementFragment extends Fragment {
    /**
     * Log tag used by the third-order query when it logs raw replies.
     */
    private static final String TAG = "RiderSettlementFragment";
    private LoadingProgressDialog loadingDialog;
    private TextView finishNum;
    private TextView cancelNum;
    private TextView refuseNum;
    private TextView exceptionNum;
    private TextView averageDeliveryTime;
    private TextView deliverability;
    private TextView totalCosts;
    private TextView onlinePayment;
    private TextView offlinePayment;
    private TextView textTitle;
    private TextView item2Title;
    private TextView item1Title;
    private TextView unit1;
    private TextView unit0;
    private TextView unit2;
    private TextView btnQuery;
    private LinearLayout itemCommission;
    private View lineCommission;
    private TextView totalCostsCommission;
    /**
     * Minute precision only; the queries add the seconds themselves when building the request
     * times.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private TextView tvStarttime;
    private TextView tvEndtime;
    /**
     * Both strings use the "yyyy-MM-dd HH:mm" form of simpleDateFormat, because the query methods
     * parse them back with that same formatter.
     */
    private String startDate;
    private String endDate;
    private LinearLayout selectStore, item_1, item_2;
    private StorePickerView storePickerView;
    private MinTimePickerView fromTimePickerView;
    private MinTimePickerView toTimePickerView;
    private TextView tvStoreName;
    private StoreBean mStoreBean;
    /**
     * Stays 0 until a store is picked, and is then sent unchanged in the store settlement request;
     * mStoreBean likewise stays null until a pick.
     */
    private int mStoreId;
    private ScrollView mSl_third_order_des;
    private ScrollView mSl_store_des;
    private TextView mDelivered_3order_num;
    private TextView mCancel_3order_num;
    private View line_detail;
    private LinearLayout ll_fee_detail;
    private TextView tvDetailBtn;
    private TextView tvRiderCosts;
    /**
     * Views of the optional fourth row, whose two generic slots dataUpdating fills with redelivery
     * and/or delivery-day figures.
     */
    private TextView unit_1, unit_2,
            num_1, num_2, title_1, title_2;
    private View lineRedelivery, line3;
    private LinearLayout row4;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters: initData writes to views and pickers that initView creates and may
        // show loadingDialog, and initListener registers on those same pickers, so reordering
        // would dereference null fields.
        View view = inflater.inflate(R.layout.fragment_rider_settlement, container, false);
        initView(view);
        initData();
        initListener();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The loading dialog belongs to the activity, so it is closed here; otherwise it could
        // stay on screen after this fragment's views are gone.
        dismissLoading();
    }

    private void dismissLoading() {
        // Safe to call at any time: it does nothing if the dialog was never created or is already
        // hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void initListener() {
        selectStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalysisEventUtil.post("Rider_settlement_Click_Select_Store");
                // The isShow check stops a second tap from reopening a store dialog that is
                // already visible.
                if (storePickerView!=null&& !storePickerView.isShow()){
                    storePickerView.ShowDialog();
                }
            }
        });
        storePickerView.setSelectedListener(new StorePickerView.SelectedListener() {

            @Override
            public void onSelected(StoreBean bean) {
                // Picking a store only records it and updates the label; no request is sent until
                // the query button is pressed.
                mStoreBean=bean;
                mStoreId = bean.storeId;
                tvStoreName.setText(bean.storeName);

            }
        });
        tvStarttime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromTimePickerView.ShowDialog();
            }
        });
        fromTimePickerView.setSelectedListener(new MinTimePickerView.SelectedListener() {
            @Override
            public void onSelected(Date date) {
                // The picked date is stored without validation; the order and span of the window
                // are checked only when a query runs.
                setStartDate(date);
            }
        });
        tvEndtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toTimePickerView.ShowDialog();
            }
        });
        toTimePickerView.setSelectedListener(new MinTimePickerView.SelectedListener() {
            @Override
            public void onSelected(Date date) {
                setEndDate(date);
            }
        });
        btnQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalysisEventUtil.post("Rider_settlement_Click_to_inquire");
                // Uses the same rider-type branch as initData, so the button re-runs whichever
                // endpoint matches the panel shown.
                if(AppUtils.isThirdOrderHorseMan()){
                    queryThirdSettlement();
                }else {
                    querySettlement();
                }

            }
        });

        tvDetailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen gets the current rider, store and window; the StoreBean extra
                // is null if no store has been picked yet.
                Intent intent = new Intent(getActivity(), SettlementDetailActivity.class);
                RiderBean riderBean = new RiderBean();
                riderBean.setHorsemanId(AccountInfoManager.gethId());
                riderBean.setHorsemanName(AccountInfoManager.getName());
                riderBean.setHorsemanNumber(AccountInfoManager.getNo());
                intent.putExtra("RiderBean", riderBean);
                // Note the extras hold the window as formatted strings without seconds, not as
                // Date objects.
                intent.putExtra("StoreBean", mStoreBean);
                intent.putExtra("startDate", startDate);
                intent.putExtra("endDate", endDate);
                startActivity(intent);
            }
        });

    }

    private void setEndDate(Date date) {
        // The formatted string is both stored and displayed, so what the label shows is exactly
        // what the next query sends.
        endDate = simpleDateFormat.format(date);
        tvEndtime.setText(endDate);
    }

    private void setStartDate(Date date) {
        startDate = simpleDateFormat.format(date);
        tvStarttime.setText(startDate);
    }

    /**
     * 查询骑手结算
     */
    private void initData() {
        // Only hour and minute are overwritten, so both calendars keep today's date; seconds are
        // dropped by the minute-level format. Opened at 14:37, the window becomes today 00:00 to
        // today 23:59.
        Calendar minCalendar = Calendar.getInstance();
        minCalendar.set(Calendar.HOUR_OF_DAY, 0);
        minCalendar.set(Calendar.MINUTE, 0);
        Calendar maxCalendar = Calendar.getInstance();
        maxCalendar.set(Calendar.HOUR_OF_DAY, 23);
        maxCalendar.set(Calendar.MINUTE, 59);

        Date startDateM = minCalendar.getTime();
        Date endDateM = maxCalendar.getTime();

        if (simpleDateFormat == null) {
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        }
        startDate = simpleDateFormat.format(startDateM);
        endDate = simpleDateFormat.format(endDateM);

        tvStarttime.setText(startDate);
        tvEndtime.setText(endDate);

        // Seeds the pickers so that they first open on the same window the labels show.
        fromTimePickerView.setSelectedDate(minCalendar);
        toTimePickerView.setSelectedDate(maxCalendar);

        // An initial query runs straight away, so the page opens with today's figures without a
        // button press.
        if (AppUtils.isThirdOrderHorseMan()) {
            queryThirdSettlement();
        } else {
            querySettlement();
        }
    }

    /**
     * 查询订单结算
     */
    private void querySettlement() {

        Date start, end;
        try {
            // The strings are parsed back into dates because the checks below compare millisecond
            // values.
            start = simpleDateFormat.parse(startDate);
            end = simpleDateFormat.parse(endDate);
            // A start later than the end gets a toast, and no request is sent.
            if (start.compareTo(end) > 0) {
                LogOut.showToast(getContext(), R.string.tips_settle_time);
                return;
            }
            // 86400000 ms is one day and the division truncates. From 00:00 on day 1 to 23:59 on
            // day 31 the span is 30 days 23 h 59 min, which gives 30 and passes. Ending at 00:00
            // on day 32 gives 31, which is rejected. So any span under 31 whole days passes.
            if (((end.getTime() - start.getTime()) / 86400000) > 30) {
                LogOut.showToast(getContext(), R.string.tips1_settle_time);
                return;
            }
        } catch (ParseException e) {
            // A parse failure returns without a toast and before the loading dialog is shown.
            e.printStackTrace();
            return;
        }
        // Shown only after validation passes, so each early return above leaves no dialog open;
        // both callbacks below dismiss it.
        loadingDialog.show();

        // Seconds are added so the window covers whole minutes: an end of 10:05 is sent as
        // 10:05:59, so orders in that last minute are included.
        QuerySettlementReqBean reqBean = new QuerySettlementReqBean(startDate + ":00", endDate + ":59", mStoreId);
        HttpUtil.post(getContext(), HttpURL.SETTLE_ACCOUNTS, JsonUitls.parameters(getContext(), reqBean), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                // When the fragment is no longer attached, getString and the view updates below
                // are skipped.
                if (!isAdded()) { // the page was left before the reply came
                    return;
                }
                // Gson maps the whole reply into BillBean; dataUpdating returns early when data is
                // null, but the success toast still shows in that case.
                BillBean billBean = new Gson().fromJson(jsonObject.toString(), BillBean.class);
                dataUpdating(billBean.data);
                LogOut.showToast(getContext(), getString(R.string.query_successful));
                dismissLoading();
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                // The base callback's own error handling runs first, then the dialog is closed.
                super.errorCallBack(jsonObject);
                dismissLoading();
            }
        });
    }

    private void initView(View view) {
        mSl_third_order_des = view.findViewById(R.id.sl_third_order_des);
        mSl_store_des = view.findViewById(R.id.sl_store_des);
        mDelivered_3order_num = view.findViewById(R.id.delivered_3order_num);
        mCancel_3order_num = view.findViewById(R.id.cancel_3order_num);
        unit_2 = view.findViewById(R.id.unit_2);
        num_2 = view.findViewById(R.id.num_2);
        title_2 = view.findViewById(R.id.title_2);
        item_2 = view.findViewById(R.id.item_2);
        lineRedelivery = view.findViewById(R.id.line_redelivery);
        item_1 = view.findViewById(R.id.item_1);
        unit_1 = view.findViewById(R.id.unit_1);
        num_1 = view.findViewById(R.id.num_1);
        title_1 = view.findViewById(R.id.title_1);
        row4 = view.findViewById(R.id.row4);
        line3 = view.findViewById(R.id.line3);
        deliverability = view.findViewById(R.id.deliverability);
        averageDeliveryTime = view.findViewById(R.id.average_delivery_time);
        exceptionNum = view.findViewById(R.id.exception_num);
        refuseNum = view.findViewById(R.id.refuse_num);
        cancelNum = view.findViewById(R.id.cancel_num);
        finishNum = view.findViewById(R.id.finish_num);
        unit2 = view.findViewById(R.id.unit2);
        offlinePayment = view.findViewById(R.id.offline_payment);
        item2Title = view.findViewById(R.id.item2_title);
        unit1 = view.findViewById(R.id.unit1);
        onlinePayment = view.findViewById(R.id.online_payment);
        item1Title = view.findViewById(R.id.item1_title);
        unit0 = view.findViewById(R.id.unit0);
        totalCosts = view.findViewById(R.id.total_costs);
        textTitle = view.findViewById(R.id.text_title);
        btnQuery = view.findViewById(R.id.btn_query);

        tvEndtime = view.findViewById(R.id.tv_end_time);
        tvStarttime = view.findViewById(R.id.tv_start_time);

        selectStore = view.findViewById(R.id.select_store);
        tvStoreName = view.findViewById(R.id.tv_store_name);

        lineCommission = view.findViewById(R.id.line_commission);
        itemCommission = view.findViewById(R.id.item_commission);
        totalCostsCommission = view.findViewById(R.id.total_costs_commission);

        loadingDialog = LoadingProgressDialog.createDialog(getActivity(), false);

        storePickerView = new StorePickerView(getActivity());
        fromTimePickerView = new MinTimePickerView(getActivity());
        toTimePickerView = new MinTimePickerView(getActivity());
        // Third-order riders get no store selector and see the third-order panel; all others get
        // the selector and the store panel. This matches the endpoint chosen at query time.
        if (AppUtils.isThirdOrderHorseMan()) {
            selectStore.setVisibility(View.GONE);
            mSl_third_order_des.setVisibility(View.VISIBLE);
            mSl_store_des.setVisibility(View.GONE);
        } else {
            selectStore.setVisibility(View.VISIBLE);
            mSl_store_des.setVisibility(View.VISIBLE);
            mSl_third_order_des.setVisibility(View.GONE);
        }

        //配送费
        line_detail = view.findViewById(R.id.line_detail);
        ll_fee_detail = view.findViewById(R.id.ll_fee_detail);
        tvDetailBtn = view.findViewById(R.id.tv_detail_btn);
        tvRiderCosts = view.findViewById(R.id.tv_rider_costs);
        Drawable drawable = getResources().getDrawable(R.drawable.right_arrow);
        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, AppUtils.dip2px(6), AppUtils.dip2px(10));
        // setCompoundDrawables uses the bounds set just above, placing the arrow to the right of
        // the detail button text.
        tvDetailBtn.setCompoundDrawables(null, null, drawable, null);
    }

    private void dataUpdating(BillDataBean billDataBean) {
        if (billDataBean == null) {
            return;
        }
        // appBillDisplayType 0 shows money: the three main fields get the currency prefix and
        // formatted prices, and the unit labels are hidden. Any other value reuses the same three
        // fields for order counts and shows the unit labels instead.
        if (billDataBean.appBillDisplayType == 0) {
            totalCosts.setText(getString(R.string.unit) + StringUtils.formatPrice(billDataBean.fetchFromReceiverSum));
            onlinePayment.setText(getString(R.string.unit) + StringUtils.formatPrice(billDataBean.payOrderSum));
            offlinePayment.setText(getString(R.string.unit) + StringUtils.formatPrice(billDataBean.deliveryOrderSum));
            textTitle.setText(R.string.the_amount_have_paid_for_the_delivery);
            item1Title.setText(R.string.online_payment_amount);
            item2Title.setText(R.string.cash_on_delivery);
            unit0.setVisibility(View.GONE);
            unit1.setVisibility(View.GONE);
            unit2.setVisibility(View.GONE);
        } else {
            totalCosts.setText(billDataBean.fetchFromReceiverNum + "");
            onlinePayment.setText(billDataBean.payOrderNum + "");
            offlinePayment.setText(billDataBean.deliveryOrderNum + "");
            textTitle.setText(R.string.paid_order_quantity);
            item1Title.setText(R.string.online_payment_quantity);
            item2Title.setText(R.string.cash_on_delivery_quantity);
            unit0.setVisibility(View.VISIBLE);
            unit1.setVisibility(View.VISIBLE);
            unit2.setVisibility(View.VISIBLE);
        }
        // The commission total and its divider appear only when showCommission is exactly 1; any
        // other value hides both.
        if (billDataBean.showCommission == 1) {
            lineCommission.setVisibility(View.VISIBLE);
            itemCommission.setVisibility(View.VISIBLE);
            totalCostsCommission.setText(getString(R.string.unit) + StringUtils.formatPrice(billDataBean.fetchFromReceiverSumAddCommission));
        } else {
            lineCommission.setVisibility(View.GONE);
            itemCommission.setVisibility(View.GONE);
        }
        // The delivery fee row with the detail button appears only when
        // totalDeliveryFeeDisplayType is 1.
        if (billDataBean.totalDeliveryFeeDisplayType == 1) {
            ll_fee_detail.setVisibility(View.VISIBLE);
            line_detail.setVisibility(View.VISIBLE);
            tvRiderCosts.setText(getString(R.string.unit) + StringUtils.formatPrice(billDataBean.totalSettlementFee));
        } else {
            ll_fee_detail.setVisibility(View.GONE);
            line_detail.setVisibility(View.GONE);

        }

        finishNum.setText(billDataBean.finishNum + "");
        cancelNum.setText(billDataBean.canncelNum + "");
        refuseNum.setText(billDataBean.refuseNum + "");
        exceptionNum.setText(billDataBean.markExceptionNum + "");
        averageDeliveryTime.setText(billDataBean.avgDeliveryTime);
        // deliveryOdds is shown as received, with a percent sign appended and no rounding.
        deliverability.setText(billDataBean.deliveryOdds + "%");
        // Both flags set fills both slots. With only one flag, its figure goes in item_1 and
        // item_2 becomes INVISIBLE, so it keeps its space and item_1 keeps its width. With neither
        // flag, the row and its divider are removed.
        if (billDataBean.showRedelivery == 1 && billDataBean.showDeliveryDay == 1) {
            line3.setVisibility(View.VISIBLE);
            row4.setVisibility(View.VISIBLE);
            item_1.setVisibility(View.VISIBLE);
            item_2.setVisibility(View.VISIBLE);
            title_1.setText(R.string.redelivery_num);
            title_2.setText(R.string.delivery_day);

            num_1.setText(billDataBean.redeliveryAmount + "");
            num_2.setText(billDataBean.deliveryDayTotal + "");
            unit_1.setText(R.string.single);
            unit_2.setText(R.string.days);
        } else if (billDataBean.showRedelivery == 1) {
            line3.setVisibility(View.VISIBLE);
            row4.setVisibility(View.VISIBLE);
            item_1.setVisibility(View.VISIBLE);
            // The item_2 title, number and unit keep their earlier text; they are only hidden.
            item_2.setVisibility(View.INVISIBLE);
            title_1.setText(R.string.redelivery_num);
            num_1.setText(billDataBean.redeliveryAmount + "");
            unit_1.setText(R.string.single);
        } else if (billDataBean.showDeliveryDay == 1) {
            line3.setVisibility(View.VISIBLE);
            row4.setVisibility(View.VISIBLE);
            item_1.setVisibility(View.VISIBLE);
            item_2.setVisibility(View.INVISIBLE);
            title_1.setText(R.string.delivery_day);
            num_1.setText(billDataBean.deliveryDayTotal + "");
            unit_1.setText(R.string.days);
        } else {
            // The item visibilities are left as they were, because hiding row4 hides them anyway,
            // and every visible branch sets both again.
            line3.setVisibility(View.GONE);
            row4.setVisibility(View.GONE);
        }
    }

    /**
     * 第三方订单查询骑手结算
     */
    private void queryThirdSettlement() {

        Date start, end;
        try {
            start = simpleDateFormat.parse(startDate);
            end = simpleDateFormat.parse(endDate);
            if (start.compareTo(end) > 0) {
                LogOut.showToast(getContext(), R.string.tips_settle_time);
                return;
            }
            if (((end.getTime() - start.getTime()) / 86400000) > 30) {
                LogOut.showToast(getContext(), R.string.tips1_settle_time);
                return;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }
        loadingDialog.show();

        // The third-order request identifies the rider by account id and sends no store id; the
        // start and end get the same ":00" and ":59" seconds as the store query.
        Map<String, Object> params = new HashMap<>();
        params.put("horsemanId", AccountInfoManager.gethId());
        params.put("startTime", startDate + ":00");
        params.put("endTime", endDate + ":59");
        HttpUtil.post(getContext(), HttpURL.SETTLE_THIRD_ACCOUNTS, JsonUitls.parameters(getContext(), params), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                // The raw reply is logged before the attachment check, so it is recorded even when
                // the fragment has gone.
                LogOut.showLog(TAG, "骑手结算：" + jsonObject.toString());
                if (!isAdded()) { // the page was left before the reply came
                    return;
                }
                BillBean billBean = new Gson().fromJson(jsonObject.toString(), BillBean.class);
                // Only the delivered and cancelled counts are used. If data is missing, the two
                // labels keep their earlier values, yet the success toast still shows.
                if (billBean != null && billBean.data != null) {
                    mDelivered_3order_num.setText(String.valueOf(billBean.data.finishNum));
                    mCancel_3order_num.setText(String.valueOf(billBean.data.cancelNum));
                }
                LogOut.showToast(getContext(), getString(R.string.query_successful));
                dismissLoading();
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                // Error replies are logged the same way before the base handling runs and the
                // dialog is closed.
                LogOut.showLog(TAG, "骑手结算：" + jsonObject.toString());
                super.errorCallBack(jsonObject);
                dismissLoading();
            }
        });
    }
}
