/*
 * Shows a store's timeout orders for a date window of at most seven days and lets the user
 * force-complete a selection of them. The Query button checks the inputs, builds one
 * GetTimeoutOrderReq and loads page 1; load-more and refreshList reuse that same request object,
 * changing only its page number, so both rely on a query having run first. Rows go into the
 * adapter's own list, and the check boxes fill checkOrderId. Force-complete first asks the server
 * about the selection, then shows a notice, asks for a reason, or opens the rider screen. Any
 * completion path ends in refreshList, which reloads page 1 and clears the selection.
 */
package com.bravovio.horseman.module.timeoutorder;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravovio.horseman.R;
import com.bravovio.horseman.adapter.TimeoutOrderManageAdapter;
import com.bravovio.horseman.bean.OrderStatusBean;
import com.bravovio.horseman.bean.StoreBean;
import com.bravovio.horseman.bean.TimeoutOrderBean;
import com.bravovio.horseman.bean.TimeoutOrdersListBean;
import com.bravovio.horseman.bean.request.CheckOrderStatusReq;
import com.bravovio.horseman.bean.request.ForceCompleteOrdersReq;
import com.bravovio.horseman.bean.request.GetTimeoutOrderReq;
import com.bravovio.horseman.dialog.CustomDialog;
import com.bravovio.horseman.dialog.ForceCompleteDialog;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.dialog.MyTimePickerView;
import com.bravovio.horseman.dialog.StorePickerView;
import com.bravovio.horseman.framework.MainNavigationActivity;
import com.bravovio.horseman.module.orderDetail.OrderDetailActivity;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.DateFormatUtil;
import com.bravovio.horseman.util.LogOut;
import com.bravovio.horseman.util.UIUtils;
import com.bravovio.horseman.view.MyFooter;
import com.google.gson.Gson;
import com.liaoinstan.springview.widget.SpringView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class TimeoutOrderManageFragment extends Fragment {

    /**
     * Intent extra keys used when starting ThroughTheRiderActivity, public so that screen can read
     * the same keys.
     */
    public static final String STORE_ID = "storeId";
    public static final String CHECK_ORDERS_ID = "CheckOrdersId";

    private SpringView springView;
    private ListView lvTimeoutOrder;
    private EditText edtSerialNumber;
    private TextView btnQuery, btnForceComplete,txtOrdernum;

    private TextView tvStartTime, tvEndTime;

    private MyTimePickerView fromTimePickerView, toTimePickerView;

    private TextView storeName;

    private View itemStore;

    private StorePickerView storePickerView;

    private StoreBean mStoreBean;

    private StoreBean queriedStoreBean;

    private TimeoutOrderManageAdapter timeoutOrderManageAdapter;

    private String startDate, endDate;

    private GetTimeoutOrderReq getTimeoutOrderReq;

    /**
     * Rows asked for per page; maxPage comes from the server's page count for this size.
     */
    private final int pageSize = 15;

    private LoadingProgressDialog loadingDialog;

    /**
     * pageNow is the last page requested and maxPage the server's page total; both start at 1 in
     * initData, so load-more does nothing before the first query.
     */
    private int pageNow, maxPage;

    /**
     * Ints reported by the adapter's check boxes, in the order they were ticked. The same list is
     * sent to the status check and the force-complete request, and passed to the rider screen, and
     * it is emptied whenever page 1 is reloaded.
     */
    private ArrayList<Integer> checkOrderId = new ArrayList<>();
    private LinearLayout emptyLl;
    private ImageView nullIv;
    private TextView nullTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_timeout_order_manage, container, false);

        initView(view);

        initData();

        initListener();

        return view;
    }

    /**
     * Pre-fills the date range from DateFormatUtil and resets paging. The store label is filled
     * only if a store was already chosen.
     */
    private void initData() {
        startDate = DateFormatUtil.getLast6day();
        tvStartTime.setText(startDate);

        endDate = DateFormatUtil.getToday();
        tvEndTime.setText(endDate);

        if (mStoreBean != null) {
            storeName.setText(mStoreBean.storeName);
        }

        pageNow = 1;
        maxPage = 1;
    }


    private void initListener() {
        // The picker is created once and reused, but the selection listener is set again on every
        // click; each pick replaces mStoreBean, which the next query reads.
        itemStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (storePickerView == null) {
                    storePickerView = new StorePickerView(getActivity());
                }
                storePickerView.setSelectedListener(new StorePickerView.SelectedListener() {
                    @Override
                    public void onSelected(StoreBean e) {
                        mStoreBean = e;
                        storeName.setText(mStoreBean.storeName);
                    }
                });

                storePickerView.ShowDialog(true, false);
            }
        });

        tvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromTimePickerView.ShowDialog();
            }
        });

        fromTimePickerView.setSelectedListener(new MyTimePickerView.SelectedListener() {
            @Override
            public void onSelected(Date e) {
                // %tF formats the date as yyyy-MM-dd, the same pattern checkReqValidity parses, so
                // the two must stay in step.
                startDate = String.format("%tF", e);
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
            public void onSelected(Date e) {
                endDate = String.format("%tF", e);
                tvEndTime.setText(endDate);
            }
        });

        btnQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkReqValidity also guarantees mStoreBean is non-null before storeId is read
                // below.
                if (!checkReqValidity()) {
                    return;
                }
                // Load-more stays disabled from initView until the first valid query.
                springView.setEnableFooter(true);
                pageNow = 1;
                // A new request object replaces the old one, so load-more and refreshList always
                // repeat the most recent query's filters.
                getTimeoutOrderReq = new GetTimeoutOrderReq();
                getTimeoutOrderReq.setPageNow(pageNow);
                getTimeoutOrderReq.setPageSize(pageSize);
                getTimeoutOrderReq.setStoreId(mStoreBean.storeId);
                queriedStoreBean = mStoreBean;
                getTimeoutOrderReq.setSerialNumber(edtSerialNumber.getText().toString().trim() + "");
                // Start gets 00:00:00 and end gets 23:59:59, so both chosen days are included in
                // full.
                getTimeoutOrderReq.setStartExpectedFinishTimestamp(startDate + " 00:00:00");
                getTimeoutOrderReq.setEndExpectedFinishTimestamp(endDate + " 23:59:59");

                getTimeoutOrderList(true);
            }
        });

        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void onLoadmore() {
                // Example: with pageNow 2 and maxPage 3, page 3 is requested and appended; at
                // pageNow 3 the footer closes and a no-more-data toast shows.
                if (pageNow < maxPage) {
                    pageNow++;
                    getTimeoutOrderReq.setPageNow(pageNow);
                    getTimeoutOrderList(false);
                } else {
                    springView.onFinishFreshAndLoad();
                    LogOut.showToast(getContext(), R.string.no_more_data);
                }
            }
        });

        timeoutOrderManageAdapter.setmItemClickListener(new TimeoutOrderManageAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                toOrderDetail(position);
            }

            @Override
            public void onCheckClick(int position, boolean isChecked) {
                if (isChecked) {
                    checkOrderId.add(position);
                } else {
                    checkOrderId.remove((Integer) position);
                }
                updateForceCompleteNum();
            }
        });

        btnForceComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkOrderStatus();
            }
        });
    }

    /**
     * The server answers with two flags for the whole selection. An orderStatus of 1 shows the
     * all-closed notice, otherwise a horsemanStatus of 1 asks for a force-complete reason, and any
     * other value opens ThroughTheRiderActivity with the store id, the selected ints and request
     * code 203.
     */
    private void checkOrderStatus() {
        loadingDialog.show();

        CheckOrderStatusReq checkOrderStatusReq = new CheckOrderStatusReq();
        checkOrderStatusReq.setOrderIds(checkOrderId);

        HttpUtil.post(getActivity(), HttpURL.CHECK_ORDER_STATUS, JsonUitls.parameters(getActivity(), checkOrderStatusReq), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                closeLoading();
                OrderStatusBean orderStatusBeans = new Gson().fromJson(response.toString(), OrderStatusBean.class);
                OrderStatusBean.OrderStatus orderStatus = orderStatusBeans.getData();
                if (orderStatus.getOrderStatus() == 1) {
                    showDialog();
                } else {
                    if (orderStatus.getHorsemanStatus() == 1) {
                        showForceCompleteDialog();
                    } else {
                        Intent intent = new Intent(getActivity(), ThroughTheRiderActivity.class);
                        intent.putExtra(STORE_ID, queriedStoreBean.storeId);
                        intent.putIntegerArrayListExtra(CHECK_ORDERS_ID, checkOrderId);
                        getActivity().startActivityForResult(intent, MainNavigationActivity.REQUEST_CODE_TIMEOUTORDERLIST_REFRESH);
                    }
                }
            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                closeLoading();
            }
        });
    }

    private void showForceCompleteDialog() {
        ForceCompleteDialog forceCompleteDialog = new ForceCompleteDialog(getActivity(), getString(R.string.select_force_complete_reason_pls), getString(R.string.sure_enforce_the_order), new ForceCompleteDialog.DialogClickListener() {
            @Override
            public void onConfirmClick(Dialog dialog, String reason) {
                dialog.dismiss();
                forceCompleteOrders(reason);
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
        forceCompleteDialog.show();
    }

    /**
     * Sends the selected ints with the chosen reason. The list is reloaded after success and after
     * an error, so what is shown comes from the server again either way.
     */
    private void forceCompleteOrders(String reason) {
        loadingDialog.show();

        ForceCompleteOrdersReq forceCompleteOrdersReq = new ForceCompleteOrdersReq();
        forceCompleteOrdersReq.setOrderIds(checkOrderId);
        forceCompleteOrdersReq.setReason(reason);

        HttpUtil.post(getActivity(), HttpURL.FORCE_COMPLETE_ORDERS, JsonUitls.parameters(getActivity(), forceCompleteOrdersReq), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                closeLoading();
                LogOut.showToast(getContext(), R.string.network_finish);
                refreshList();
            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                closeLoading();
                refreshList();
            }
        });

    }

    /**
     * Only the result code is checked, so any RESULT_OK delivered here, whatever the request code,
     * reloads page 1.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK:
                refreshList();
                break;
        }
    }

    /**
     * The notice cannot be cancelled by back or by tapping outside; its only button reloads the
     * list before closing.
     */
    private void showDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.warm_prompt));
        builder.setMessage(getString(R.string.all_orders_have_been_closed));
        builder.setPositiveButton(getString(R.string.custom_confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                refreshList();
                dialog.dismiss();
            }
        });
        CustomDialog customOnlyNotOrderDialog = builder.create(R.layout.dlg_custom_ordersystem_positive);
        customOnlyNotOrderDialog.setCancelable(false);
        customOnlyNotOrderDialog.show();
    }

    /**
     * Reloads page 1 with the last query's filters. The true flag makes the loader drop the
     * current rows and the selection, and getTimeoutOrderReq must already exist, which only the
     * Query button ensures.
     */
    private void refreshList() {
        pageNow = 1;
        getTimeoutOrderReq.setPageNow(pageNow);
        getTimeoutOrderList(true);
    }


    /**
     * With refresh true, the adapter's list and checkOrderId are cleared before the new rows are
     * added, so old selections never point at rows that are gone; with false, rows are appended
     * for paging. maxPage and the total label are updated on every successful response. On error
     * the loading dialog and footer close, and the list and paging state stay as they were.
     */
    private void getTimeoutOrderList(boolean refresh) {
        loadingDialog.show();
        HttpUtil.post(getActivity(), HttpURL.OBTAIN_TIMEOUT_ORDERS, JsonUitls.parameters(getActivity(), getTimeoutOrderReq), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                TimeoutOrdersListBean timeoutOrdersListBean = new Gson().fromJson(response.toString(), TimeoutOrdersListBean.class);
                TimeoutOrdersListBean.TimeoutOrdersData timeoutOrdersData = timeoutOrdersListBean.getData();
                maxPage = timeoutOrdersData.getPages();

                txtOrdernum.setText(String.format(getString(R.string.in_hand_num), timeoutOrdersData.getTotal()));
                // The adapter hands back its own list, so clearing or adding here changes what it
                // shows once notified.
                List<TimeoutOrderBean> databeans = timeoutOrderManageAdapter.getTimeoutOrderBeans();
                if (refresh) {
                    databeans.clear();
                    checkOrderId.clear();
                    updateForceCompleteNum();
                }
                // A null rows field is skipped, so a page with no rows leaves the list as it was.
                if (timeoutOrdersData.getRows() != null) {
                    databeans.addAll(timeoutOrdersData.getRows());
                }

                timeoutOrderManageAdapter.notifyDataSetChanged();

                springView.onFinishFreshAndLoad();
                closeLoading();

                // The empty view replaces the list and the total label only when no rows are held
                // at all, such as a page 1 with none.
                if (null == databeans || databeans.size() == 0) {
                    emptyLl.setVisibility(View.VISIBLE);
                    springView.setVisibility(View.GONE);
                    txtOrdernum.setVisibility(View.GONE);
                } else {
                    emptyLl.setVisibility(View.GONE);
                    springView.setVisibility(View.VISIBLE);
                    txtOrdernum.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                if (!refresh) {
                    pageNow--;
                }
                springView.onFinishFreshAndLoad();
                closeLoading();
            }
        });
    }

    /**
     * Requires a chosen store, a start not after the end, and at most six whole days between them.
     * Example: a start equal to the end gives 0 and passes, a start six days earlier gives 6 and
     * passes, a seven-day span inclusive, while seven days earlier gives 7 and is refused. If a
     * date fails to parse, it returns false with no toast.
     */
    private boolean checkReqValidity() {
        if (mStoreBean == null) {
            LogOut.showToast(getContext(), R.string.orderquery_select_store_pls);
            return false;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date1 = sdf.parse(startDate);
            Date date2 = sdf.parse(endDate);
            if (date1.compareTo(date2) > 0) {
                LogOut.showToast(getContext(), R.string.horseman_choice_date_tip);
                return false;
            }

            // Both dates are midnight values from the same parser, so dividing the millisecond gap
            // by a day's length and rounding gives the whole-day count, also across a daylight
            // saving change.
            long diff = date2.getTime() - date1.getTime();
            if (Math.round(diff / (1000.0 * 60 * 60 * 24)) > 6) {
                LogOut.showToast(getContext(), getString(R.string.cannot_be_longer_than_7));
                return false;
            }

        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Shows the selection count on the button and enables it only for 1 to 5 selected items.
     * Example: 0 or 6 selected leaves it disabled.
     */
    private void updateForceCompleteNum() {
        btnForceComplete.setText(String.format(getString(R.string.force_complete_num),checkOrderId.size()));
        btnForceComplete.setEnabled(checkOrderId.size() > 0&&checkOrderId.size()<6);
    }

    private void toOrderDetail(int position) {
        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
        // The int from the adapter's click is passed under the orderId key, and the flag tells the
        // detail screen it was opened from this page.
        intent.putExtra("orderId", position);
        intent.putExtra("isFormTimeoutPage", true);
        startActivity(intent);
    }

    /**
     * Finds the views, fills the empty-state image and text, and creates the adapter, footer,
     * loading dialog and pickers. initListener must run after this because it uses all of them.
     */
    private void initView(View view) {
        emptyLl = view.findViewById(R.id.empty);
        nullIv = (ImageView) view.findViewById(R.id.null_iv);
        nullTv = (TextView) view.findViewById(R.id.null_tv);
        nullIv.setImageDrawable(UIUtils.getDrawable(R.drawable.null_no_data));
        nullTv.setText(UIUtils.getString(R.string.no_data));

        btnForceComplete = view.findViewById(R.id.btn_force_complete);
        springView = view.findViewById(R.id.spring_view);
        lvTimeoutOrder = view.findViewById(R.id.lv_timeout_order);
        txtOrdernum = view.findViewById(R.id.txt_order_num);
        btnQuery = view.findViewById(R.id.btn_query);
        edtSerialNumber = view.findViewById(R.id.edt_serial_number);
        tvEndTime = view.findViewById(R.id.tv_end_time);
        tvStartTime = view.findViewById(R.id.tv_start_time);
        storeName = view.findViewById(R.id.store_name);
        itemStore = view.findViewById(R.id.item_store);

        // Called before any load, so the button starts with count 0 and disabled.
        updateForceCompleteNum();
        // The total label starts at 0 until a query answers.
        txtOrdernum.setText(String.format(getString(R.string.in_hand_num), 0));
        timeoutOrderManageAdapter = new TimeoutOrderManageAdapter();
        lvTimeoutOrder.setAdapter(timeoutOrderManageAdapter);

        springView.setFooter(new MyFooter());
        springView.setType(SpringView.Type.FOLLOW);
        springView.setEnableFooter(false);

        // The one loading dialog is shared by every request; closeLoading dismisses it only if it
        // is showing, so calling it twice does no harm.
        loadingDialog = LoadingProgressDialog.createDialog(getActivity(), false);

        if (storePickerView == null) {
            storePickerView = new StorePickerView(getActivity());
        }
        fromTimePickerView = new MyTimePickerView(getActivity());
        toTimePickerView = new MyTimePickerView(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        closeLoading();
    }

    private void closeLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
