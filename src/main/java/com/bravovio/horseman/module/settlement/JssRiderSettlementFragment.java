/*
 * Shows one rider's settlement summary for a chosen date range and optional store, and re-queries
 * it on demand. onCreateView finds the views and builds the dialogs, loads yesterday's figures,
 * then wires the pickers and the query button. The pickers only update the shared fields
 * startDate, endDate and mStoreId. querySettlement reads those fields, checks the range, posts the
 * request and hands the parsed reply to dataUpdating. A loading dialog stays up from the request
 * until either callback returns.
 */
package com.bravovio.horseman.module.settlement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.JssBillBean;
import com.bravovio.horseman.bean.JssBillDataBean;
import com.bravovio.horseman.bean.StoreBean;
import com.bravovio.horseman.bean.request.QuerySettlementReqBean;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.dialog.MyTimePickerView;
import com.bravovio.horseman.dialog.StorePickerView;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.LogOut;
import com.bravovio.horseman.util.StringUtils;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class JssRiderSettlementFragment extends Fragment {
    private TextView exceptionNum, refuseNum, cancelNum, finishNum, unit2, offlinePayment, item2Title,
            unit1, onlinePayment, item1Title, unit0, totalCosts, textTitle, btnQuery, tvEndtime, tvStarttime, tvStoreName;
    private LinearLayout selectStore;
    private LoadingProgressDialog loadingDialog;
    private StorePickerView storePickerView;
    private MyTimePickerView fromTimePickerView, toTimePickerView;
    /**
     * Stays 0 until a store is picked, and querySettlement then sends an empty store list.
     */
    private int mStoreId;// 门店id
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Field initializers run in declaration order, so simpleDateFormat exists before these calls.
     * Both ends therefore start at yesterday, a one-day range.
     */
    String startDate = getYesterday(), endDate = getYesterday();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_jss_rider_settlement, container, false);
        // initView must run first, since initListener attaches listeners to the pickers that
        // initView creates.
        initView(rootView);
        // Runs an immediate query for the default yesterday-to-yesterday range.
        initData();
        initListener();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses a loading dialog that is still showing when the view goes away, for example
        // while a request is in flight.
        dismissLoading();
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void initListener() {
        selectStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The isShow check stops a second tap from opening the store picker again while it
                // is already open.
                if (storePickerView != null && !storePickerView.isShow()) {
                    storePickerView.ShowDialog();
                }
            }
        });
        storePickerView.setSelectedListener(new StorePickerView.SelectedListener() {
            @Override
            public void onSelected(StoreBean store) {
                // Only records the choice; nothing is fetched until the query button is pressed.
                mStoreId = store.storeId;
                tvStoreName.setText(store.storeName);
            }
        });
        tvStarttime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fromTimePickerView.ShowDialog();
            }
        });
        fromTimePickerView.setSelectedListener(new MyTimePickerView.SelectedListener() {
            @Override
            public void onSelected(Date date) {
                setStartDate(date);
            }
        });
        tvEndtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toTimePickerView.ShowDialog();
            }
        });
        toTimePickerView.setSelectedListener(new MyTimePickerView.SelectedListener() {
            @Override
            public void onSelected(Date date) {
                setEndDate(date);
            }
        });
        btnQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                querySettlement();
            }
        });
    }

    private void setEndDate(Date date) {
        // Keeps the string field and its label in step; querySettlement parses this string back,
        // so it must stay in yyyy-MM-dd form.
        endDate = simpleDateFormat.format(date);
        tvEndtime.setText(endDate);
    }

    private void setStartDate(Date date) {
        startDate = simpleDateFormat.format(date);
        tvStarttime.setText(startDate);
    }

    private void initData() {
        tvStarttime.setText(startDate);
        tvEndtime.setText(endDate);
        querySettlement();
    }

    /**
     * Checks the range, builds the request for the current rider and posts it. Errors are shown as
     * toasts, and on success the figures are filled in.
     */
    private void querySettlement() {
        try {
            Date fromDate = simpleDateFormat.parse(startDate);
            Date toDate = simpleDateFormat.parse(endDate);
            // A start date later than the end date is rejected with a toast before any dialog is
            // shown.
            if (fromDate.compareTo(toDate) > 0) {
                LogOut.showToast(getContext(), R.string.tips_settle_time);
                return;
            }
            // Integer division truncates the millisecond gap to whole days. A 31-day gap gives 31
            // > 30 and is rejected, while a 30-day gap passes. That allows at most 31 calendar
            // days, counting both ends.
            if ((toDate.getTime() - fromDate.getTime()) / (24 * 3600 * 1000) > 30) {
                LogOut.showToast(getContext(), R.string.tips1_settle_time);
                return;
            }
        } catch (ParseException e) {
            // An unparsable date aborts silently, before the loading dialog is shown, so nothing
            // is left to dismiss.
            e.printStackTrace();
            return;
        }

        loadingDialog.show();
        // The fixed times widen the day strings to cover the whole of both end days.
        QuerySettlementReqBean requestBody = new QuerySettlementReqBean(startDate + " 00:00:00", endDate + " 23:59:59"
                , mStoreId);
        ArrayList<Integer> horsemanIds = new ArrayList<>();
        // The query is always limited to the logged-in rider's id.
        horsemanIds.add(AccountInfoManager.gethId());
        requestBody.setHorsemanIds(horsemanIds);
        ArrayList<Integer> storeIds = new ArrayList<>();
        requestBody.setStoreIds(storeIds);
        // The list is attached before this add, so with mStoreId 0 the request carries an empty
        // list and no store filter.
        if (mStoreId != 0)
            storeIds.add(mStoreId);

        HttpUtil.post(getContext(), HttpURL.JSS_SETTLE_ACCOUNTS, JsonUitls.parameters(getContext(), requestBody)
                , new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject response) {
                        if (!isAdded()) { // the page was left before the reply came
                            return;
                        }
                        // Gson maps the whole reply object, and only its data part reaches the
                        // screen.
                        JssBillBean jssBillBean = new Gson().fromJson(response.toString(), JssBillBean.class);
                        dataUpdating(jssBillBean.data);
                        dismissLoading();
                        LogOut.showToast(JssRiderSettlementFragment.this.getContext(),
                                JssRiderSettlementFragment.this.getString(R.string.query_successful));
                    }

                    @Override
                    public void errorCallBack(JSONObject response) {
                        super.errorCallBack(response);
                        // On failure the dialog is closed and the previous figures stay on screen.
                        dismissLoading();
                    }
                });
    }

    private void initView(View rootView) {
        exceptionNum = rootView.findViewById(R.id.exception_num);
        refuseNum = rootView.findViewById(R.id.refuse_num);
        cancelNum = rootView.findViewById(R.id.cancel_num);
        finishNum = rootView.findViewById(R.id.finish_num);
        unit2 = rootView.findViewById(R.id.unit2);
        offlinePayment = rootView.findViewById(R.id.offline_payment);
        item2Title = rootView.findViewById(R.id.item2_title);
        unit1 = rootView.findViewById(R.id.unit1);
        onlinePayment = rootView.findViewById(R.id.online_payment);
        item1Title = rootView.findViewById(R.id.item1_title);
        unit0 = rootView.findViewById(R.id.unit0);
        totalCosts = rootView.findViewById(R.id.total_costs);
        textTitle = rootView.findViewById(R.id.text_title);
        btnQuery = rootView.findViewById(R.id.btn_query);
        tvEndtime = rootView.findViewById(R.id.tv_end_time);
        tvStarttime = rootView.findViewById(R.id.tv_start_time);
        selectStore = rootView.findViewById(R.id.select_store);
        tvStoreName = rootView.findViewById(R.id.tv_store_name);

        // The dialog and the three pickers are created here once per view and reused by every
        // listener and query.
        loadingDialog = LoadingProgressDialog.createDialog(getActivity(), false);
        storePickerView = new StorePickerView(getActivity());

        fromTimePickerView = new MyTimePickerView(getActivity());
        toTimePickerView = new MyTimePickerView(getActivity());
    }

    /**
     * 获取昨天的时间
     */
    private String getYesterday() {
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, -1);
        date = calendar.getTime();
        // The guard only matters if this runs before the field initializer; in declaration order
        // the formatter is already set.
        if (simpleDateFormat == null) {
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        }
        // Calendar.add with -1 rolls back across month and year boundaries, so the first of a
        // month yields the last day of the previous month.
        return simpleDateFormat.format(date);
    }

    private void dataUpdating(JssBillDataBean data) {
        // A reply without data leaves all labels as they were.
        if (data == null)
            return;
        // The view ids name payments and order counts, but here they are relabelled to show the
        // original total and the quantities before and after splitting.
        totalCosts.setText(getString(R.string.unit) + StringUtils.formatPrice(data.getOrderFee()));
        textTitle.setText(R.string.original_total_amount);
        // The total already carries the unit text as a prefix, so its separate unit label is
        // hidden. The two quantity rows keep theirs visible.
        unit0.setVisibility(View.GONE);

        // Prefixing an empty string passes setText a string, so a numeric count is not looked up
        // as a string resource id.
        onlinePayment.setText("" + data.getSplitBeforeQty());
        item1Title.setText(R.string.quantity_before_unpacking);
        unit1.setVisibility(View.VISIBLE);

        offlinePayment.setText("" + data.getSplitAfterQty());
        item2Title.setText(R.string.quantity_after_unpacking);
        unit2.setVisibility(View.VISIBLE);

        // These four count labels keep their old ids and receive the no-split, split, morning and
        // night quantities in that order.
        finishNum.setText("" + data.getNoUseSplitQty());
        cancelNum.setText("" + data.getUseSplitQty());
        refuseNum.setText("" + data.getMornQty());
        exceptionNum.setText("" + data.getNightQty());
    }
}
