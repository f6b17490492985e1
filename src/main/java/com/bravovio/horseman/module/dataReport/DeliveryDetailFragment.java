/*
 * Lets the user pick a store and a date range, checks them, and posts a delivery detail query
 * whose rows fill a horizontally scrolling list. A touch listener forwards gestures from both the
 * header and the list to the header's scroll view. The adapter registers each row's scroll
 * listener on that header, so the columns stay aligned. The selected store, start date and end
 * date are held in fields shared by the query and by the email path, which sends the same report
 * to an address the user enters. The loading dialog is shown by each request and closed by its
 * callbacks or when the view is destroyed.
 */
package com.bravovio.horseman.module.dataReport;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bravovio.horseman.R;
import com.bravovio.horseman.adapter.DeliveryDetailAdapter;
import com.bravovio.horseman.bean.DeliveryDetailBean;
import com.bravovio.horseman.bean.StoreBean;
import com.bravovio.horseman.bean.request.DeliveryDetailReq;
import com.bravovio.horseman.bean.request.SendDeliveryDetailEmailReq;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.dialog.MyTimePickerView;
import com.bravovio.horseman.dialog.StorePickerView;
import com.bravovio.horseman.dialog.StoreSearchDialog;
import com.bravovio.horseman.listener.SendEmailClick;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.FormatUtils;
import com.bravovio.horseman.util.LogOut;
import com.bravovio.horseman.util.UIUtils;
import com.bravovio.horseman.view.MyHScrollView;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class DeliveryDetailFragment extends Fragment implements SendEmailClick {

    private MyTimePickerView fromTimePickerView, toTimePickerView;
    private TextView tvEndTime, tvStartTime, btnQuery;
    private ListView lvDeliveryDetail;
    private MyHScrollView headScrollView;
    private RelativeLayout rlHead;
    private DeliveryDetailAdapter deliveryDetailAdapter;
    /**
     * Stays null until the first successful query. `initData` uses that null to tell a first build
     * of the view apart from a rebuild of the same fragment instance.
     */
    private List<DeliveryDetailBean.DeliveryDetailItem> deliveryDetailItems;
    /**
     * Dates as "yyyy-MM-dd" strings; `checkData` parses them back and the requests add times of
     * day to them.
     */
    private String startDate, endDate;
    private SimpleDateFormat simpleDateFormat;
    private LoadingProgressDialog loadingDialog;
    private LinearLayout emptyLl, itemSelectStore;
    private ImageView nullIv;
    private TextView nullTv, storeName;
    private StorePickerView storePickerView;
    /**
     * Zero means no store has been chosen yet, and `checkData` refuses to query or send email in
     * that state.
     */
    private int storeId;
    private String storeNameStr;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_delivery_detail, container, false);
        // Must be created before `initListener` and `checkData` run, because both format and parse
        // dates with it.
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // `initView` must come first, since `initData` writes to the views and `initListener`
        // attaches to the pickers created there.
        initView(view);
        initData();
        initListener();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses a loading dialog still showing from an unfinished request, so it does not
        // outlive the fragment's view.
        closeLoading();
    }

    private void initListener() {
        rlHead.setFocusable(true);
        rlHead.setClickable(true);
        rlHead.setBackgroundColor(Color.WHITE);
        // The header and the list share the same forwarding behaviour, so a drag on either one
        // scrolls the header horizontally.
        rlHead.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
        lvDeliveryDetail.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());

        tvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromTimePickerView.ShowDialog();
            }
        });

        fromTimePickerView.setSelectedListener(new MyTimePickerView.SelectedListener() {
            @Override
            public void onSelected(Date date) {
                // Only the text is updated when a date is picked; the range is not checked until
                // the user queries or sends the email.
                startDate = simpleDateFormat.format(date);
                tvStartTime.setText(startDate);
            }
        });
        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toTimePickerView.ShowDialog();
            }
        });

        toTimePickerView.setSelectedListener(new MyTimePickerView.SelectedListener() {
            @Override
            public void onSelected(Date date) {
                endDate = simpleDateFormat.format(date);
                tvEndTime.setText(endDate);
            }
        });

        btnQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the request only when `checkData` passes; otherwise `checkData` has
                // already shown a toast.
                if (checkData())
                    getDeliveryDetailData();
            }
        });
        itemSelectStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (storePickerView == null) {
                    storePickerView = new StorePickerView(getActivity());
                }
                // The listener is replaced on every click, so only the latest one handles a pick.
                // The chosen store's name and id go into the shared fields that both requests
                // read.
                storePickerView.setSelectedListener(new StorePickerView.SelectedListener() {
                    @Override
                    public void onSelected(StoreBean storeBean) {
                        storeNameStr = storeBean.storeName;
                        storeName.setText(storeNameStr);
                        storeId = storeBean.storeId;
                    }
                });
                storePickerView.ShowDialog(true, false);
            }
        });
    }

    /**
     * Passes each touch to the header scroll view and returns false, so the touched view still
     * handles the event itself, for example scrolling the list vertically.
     */
    class ListViewAndHeadViewTouchLinstener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            headScrollView.onTouchEvent(event);
            return false;
        }
    }

    private boolean checkData() {
        // Blocks both the query and the email until a store has been picked.
        if (storeId == 0) {
            LogOut.showToast(getContext(), getString(R.string.orderquery_select_store_pls));
            return false;
        }

        try {
            Date startDate_ = simpleDateFormat.parse(startDate);
            Date endDate_ = simpleDateFormat.parse(endDate);
            // A start date after the end date is rejected; equal dates pass and query a single
            // day.
            if (startDate_.compareTo(endDate_) > 0) {
                LogOut.showToast(getContext(), getString(R.string.start_cannot_be_longer_than_the_end));
                return false;
            }
            // Whole days between the two dates, rounding the millisecond difference to the
            // nearest day so a daylight saving change does not shift the count. From day 1 to day
            // 31 of a month gives 30, which passes and covers 31 calendar days; one more day gives
            // 31 and is rejected.
            long day = Math.round((endDate_.getTime() - startDate_.getTime()) / (24.0 * 60 * 60 * 1000));
            if (day > 30) {
                LogOut.showToast(getContext(), getString(R.string.cannot_be_longer_than_31));
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private void getDeliveryDetailData() {
        // Closed in both callbacks below, and also by `onDestroyView` if the view goes away first.
        loadingDialog.show();
        DeliveryDetailReq deliveryDetailReq = new DeliveryDetailReq();
        // The start of the first day and the last second of the end day, so both ends of the range
        // are included.
        deliveryDetailReq.setStartTime(startDate + " 00:00:00");
        deliveryDetailReq.setEndTime(endDate + " 23:59:59");
        deliveryDetailReq.setStoreId(storeId);
        HttpUtil.post(getContext(), HttpURL.REPORT_DISTRIBUTION_DETAIL, JsonUitls.parameters(getContext(), deliveryDetailReq), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                // A successful reply replaces the list shown; an empty or null data list switches
                // to the empty view through `showEmptyView`.
                DeliveryDetailBean bean = new Gson().fromJson(response.toString(), DeliveryDetailBean.class);
                deliveryDetailItems = bean.getData();
                deliveryDetailAdapter.setData(deliveryDetailItems);
                closeLoading();
                showEmptyView();
            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                closeLoading();
                showEmptyView();
            }
        });
    }

    private void closeLoading() {
        // Checks for null and for showing first, so it can be called from `onDestroyView` and from
        // both callbacks whether or not a dialog is open.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void initData() {

        // On first creation the range defaults to yesterday only and no store is selected. If the
        // view is rebuilt after a query, the fragment's fields still hold the previous range and
        // store, so only the store label needs restoring.
        if (deliveryDetailItems == null) {
            startDate = getYesterday();
            endDate = startDate;
            storeId = 0;
        } else {
            storeName.setText(storeNameStr);
        }
        tvStartTime.setText(startDate);
        tvEndTime.setText(endDate);
        // When the adapter hands over a row's scroll listener, it is registered on the header, so
        // scrolling the header moves every row with it.
        deliveryDetailAdapter = new DeliveryDetailAdapter(deliveryDetailItems, getContext(), new DeliveryDetailAdapter.AddOnScrollChangedListener() {
            @Override
            public void onAddOnScrollChangedListener(MyHScrollView.OnScrollChangedListener onScrollChangedListener) {
                headScrollView.AddOnScrollChangedListener(onScrollChangedListener);
            }
        });
        lvDeliveryDetail.setAdapter(deliveryDetailAdapter);
        // Shows the empty view until a query returns rows, since the item list is still null on
        // first creation.
        showEmptyView();
    }

    private void initView(View view) {
        // Both date pickers start on yesterday, which matches the default range set in `initData`.
        Calendar beginTimeCalendar = Calendar.getInstance();
        beginTimeCalendar.add(Calendar.DATE, -1);
        emptyLl = (LinearLayout) view.findViewById(R.id.empty);
        nullIv = (ImageView) view.findViewById(R.id.null_iv);
        nullTv = (TextView) view.findViewById(R.id.null_tv);
        nullIv.setImageDrawable(UIUtils.getDrawable(R.drawable.null_no_data));
        nullTv.setText(UIUtils.getString(R.string.no_data));
        lvDeliveryDetail = (ListView) view.findViewById(R.id.lv_delivery_detail);
        rlHead = (RelativeLayout) view.findViewById(R.id.rl_head);
        btnQuery = (TextView) view.findViewById(R.id.btn_query);
        tvEndTime = (TextView) view.findViewById(R.id.tv_end_time);
        tvStartTime = (TextView) view.findViewById(R.id.tv_start_time);
        itemSelectStore = (LinearLayout) view.findViewById(R.id.item_select_store);
        storeName = (TextView) view.findViewById(R.id.store_name);
        headScrollView = (MyHScrollView) view.findViewById(R.id.horizontalScrollView);
        fromTimePickerView = new MyTimePickerView(getActivity(), beginTimeCalendar);
        toTimePickerView = new MyTimePickerView(getActivity(), beginTimeCalendar);
        loadingDialog = LoadingProgressDialog.createDialog(getActivity(), false);
        storePickerView = new StorePickerView(getActivity());
    }

    private void showEmptyView() {
        // A null list (never queried) and an empty result are handled the same way: the header and
        // list are hidden and the no-data view is shown.
        if (deliveryDetailItems == null || deliveryDetailItems.size() == 0) {
            rlHead.setVisibility(View.GONE);
            lvDeliveryDetail.setVisibility(View.GONE);
            emptyLl.setVisibility(View.VISIBLE);
        } else {
            rlHead.setVisibility(View.VISIBLE);
            lvDeliveryDetail.setVisibility(View.VISIBLE);
            emptyLl.setVisibility(View.GONE);
        }
    }

    private String getYesterday() {
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, -1);
        date = calendar.getTime();
        // Uses its own local formatter with the same pattern as the shared one.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(date);
    }


    @Override
    public void onSendEmailClick() {
        // Called through the `SendEmailClick` interface; it only opens the input dialog, and the
        // range and store are checked when the user confirms.
        inputEmailDialog();
    }

    private void inputEmailDialog() {
        new StoreSearchDialog(getActivity(),
                getString(R.string.send_the_report),
                getString(R.string.enter_email_address), 32,
                new StoreSearchDialog.DialogClickListener() {
                    @Override
                    public void onCancelClick(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onOkClick(Dialog dialog, String content) {
                        // An invalid address shows a toast and returns before `dismiss`, so the
                        // dialog stays open for correction.
                        if (content == null || !FormatUtils.isEmail(content)) {
                            Toast.makeText(getContext(), getString(R.string.horseman_email_tip),
                                    Toast.LENGTH_LONG).show();
                            return;
                        }
                        // The current store and date fields are checked again here, since they may
                        // have changed since the last query or never been queried.
                        if (checkData())
                            sendEmail(content);
                        // The dialog closes once the address is valid, even if `checkData`
                        // rejected the range and nothing was sent.
                        dialog.dismiss();
                    }
                }).show();
    }


    private void sendEmail(String content) {
        loadingDialog.show();
        SendDeliveryDetailEmailReq deliveryDetailEmailReq = new SendDeliveryDetailEmailReq();
        deliveryDetailEmailReq.setStoreId(storeId);
        // Uses the same store and day-bounded time range as the query, so the emailed report
        // matches what a query with these fields would show.
        deliveryDetailEmailReq.setStartTime(startDate + " 00:00:00");
        deliveryDetailEmailReq.setEndTime(endDate + " 23:59:59");
        deliveryDetailEmailReq.setEmail(content);
        HttpUtil.post(getContext(), HttpURL.SEND_DISTRIBUTION_REPORT_EMAIL, JsonUitls.parameters(getContext(), deliveryDetailEmailReq), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                // Only the success path shows a confirmation toast; on error, reporting is left to
                // the base callback's `errorCallBack`.
                LogOut.showToast(getContext(), R.string.send_successful);
                closeLoading();
            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                closeLoading();
            }
        });
    }
}
