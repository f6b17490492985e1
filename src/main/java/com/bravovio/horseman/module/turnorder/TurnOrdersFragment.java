/*
 * Loads the transferred orders page by page from OBTAIN_TURN_ORDER_LIST into turnOrders, which
 * TurnOrderAdapter lists. Every filter change (title bar tab, date range, store, search, and
 * coming back to the page) goes through refresh, which resets to page 1 and replaces the rows;
 * SpringView's load-more asks for the next page and appends. springView also marks whether the
 * view exists: onDestroyView sets it to null, and refresh and the list reply return early without
 * it. Cancelling a transfer and adding a tip each post one request and refresh the list on
 * success.
 */
package com.bravovio.horseman.module.turnorder;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravovio.horseman.R;
import com.bravovio.horseman.adapter.TurnOrderAdapter;
import com.bravovio.horseman.bean.TurnOrder;
import com.bravovio.horseman.bean.TurnOrderListBean;
import com.bravovio.horseman.bean.request.AddTipReq;
import com.bravovio.horseman.bean.request.OrderIdReqBean;
import com.bravovio.horseman.bean.request.TurnOrderListReq;
import com.bravovio.horseman.dialog.AddTipDialog;
import com.bravovio.horseman.dialog.CustomDialog;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.general.GlobalVariable;
import com.bravovio.horseman.listener.DateFilter;
import com.bravovio.horseman.listener.SearchOrder;
import com.bravovio.horseman.listener.StoresScreening;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.LogOut;
import com.bravovio.horseman.view.MyFooter;
import com.bravovio.horseman.view.MyHeader;
import com.bravovio.horseman.view.TurnOrderTitleBar;
import com.google.gson.Gson;
import com.liaoinstan.springview.widget.SpringView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Orders transferred to other delivery companies (drawer "mTurnOrderFragment"). The title bar's
 * position is the query status (0 transferring, 1 delivering, 2 completed, 3 cancelled); the
 * main screen's header sets the time range (GlobalVariable.TURN_TIME_TYPE), the store and the
 * order number. Rows open TurnOrderDetailActivity, and offer cancelling the transfer and adding
 * a tip.
 */
public class TurnOrdersFragment extends Fragment implements DateFilter, SearchOrder, StoresScreening {
    /**
     * Rows asked for per request; with 10 rows per page, 25 orders give 3 pages.
     */
    private static final int PAGE_SIZE = 10;

    private TurnOrderTitleBar titleBar;
    private SpringView springView;
    private TextView tvEmpty;
    private TurnOrderAdapter adapter;
    /**
     * Filled in place and handed to the adapter once, and the adapter is notified after each
     * change.
     */
    private final List<TurnOrder> turnOrders = new ArrayList<>();
    private LoadingProgressDialog loadingDialog;

    /**
     * Title bar position sent as the query status; it starts at 0 until the bar reports a change.
     */
    private int queryStatus;
    /**
     * 0 means no store filter; onStoresScreening sets it.
     */
    private int storeId;
    /**
     * null means no order-number filter.
     */
    private String orderNo;
    /**
     * Page last requested; load-more raises it before the request and a failed load-more lowers it
     * again.
     */
    private int pageNow = 1;
    /**
     * Page count from the last parsed reply, compared with pageNow to decide whether load-more may
     * ask for another page.
     */
    private int maxPage = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_turn_orders, container, false);
        titleBar = view.findViewById(R.id.turn_title_bar);
        springView = view.findViewById(R.id.spring_view);
        tvEmpty = view.findViewById(R.id.tv_empty);
        ListView listView = view.findViewById(R.id.lv_turn_order);
        loadingDialog = LoadingProgressDialog.createDialog(getActivity(), false);

        adapter = new TurnOrderAdapter();
        adapter.setTurnOrders(turnOrders);
        listView.setAdapter(adapter);
        springView.setHeader(new MyHeader());
        springView.setFooter(new MyFooter());
        springView.setType(SpringView.Type.FOLLOW);
        initListener();
        // First load with whatever filters were set before the view existed.
        refresh();
        return view;
    }

    private void initListener() {
        titleBar.setOnBarChangedListener(new TurnOrderTitleBar.OnBarChangedListener() {
            @Override
            public void onChangedPos(int newPosition) {
                queryStatus = newPosition;
                refresh();
            }
        });
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadmore() {
                // E.g. pageNow 2 and maxPage 3 asks for page 3; at pageNow 3 the next pull only
                // shows the no-more-data toast.
                if (pageNow < maxPage) {
                    pageNow++;
                    getTurnOrders(false);
                } else {
                    // No request follows here, so the pull animation has to be finished
                    // explicitly.
                    springView.onFinishFreshAndLoad();
                    LogOut.showToast(getContext(), R.string.no_more_data);
                }
            }
        });
        adapter.setItemClickListener(new TurnOrderAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, int itemId) {
                Intent intent = new Intent(getActivity(), TurnOrderDetailActivity.class);
                intent.putExtra("orderId", itemId);
                startActivity(intent);
            }

            @Override
            public void onCancelTurnClick(int position, int itemId) {
                confirmCancelTurn(itemId);
            }

            @Override
            public void onTipClick(int position, int itemId) {
                showAddTipDialog(itemId);
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Coming back to the page shows the orders' current state.
        if (!hidden) {
            refresh();
        }
    }

    @Override
    public void onDestroyView() {
        closeLoading();
        // Setting springView to null is what refresh and the reply callbacks test to know the view
        // is gone.
        springView = null;
        super.onDestroyView();
    }

    @Override
    public void onDateFilter() {
        refresh();
    }

    /**
     * @param storeId the chosen store's id; 0 stands for all stores.
     */
    @Override
    public void onStoresScreening(int storeId) {
        this.storeId = storeId;
        refresh();
    }

    @Override
    public void onSearchOrder(String orderNumber) {
        // Empty input clears the filter by becoming null; anything else is sent trimmed.
        orderNo = TextUtils.isEmpty(orderNumber) ? null : orderNumber.trim();
        refresh();
    }

    private void refresh() {
        // Filter callbacks arriving before onCreateView or after onDestroyView only store their
        // value; the load in onCreateView then uses it.
        if (springView == null) {
            return;
        }
        pageNow = 1;
        getTurnOrders(true);
    }

    private void getTurnOrders(final boolean clear) {
        TurnOrderListReq req = new TurnOrderListReq();
        req.queryStatus = queryStatus;
        // The time range is read from GlobalVariable at request time, so onDateFilter only has to
        // refresh.
        req.queryTimeType = GlobalVariable.TURN_TIME_TYPE;
        req.orderNo = orderNo;
        // Store 0 sends no store list at all; store 7 sends the one-element list [7].
        req.storeListIds = storeId == 0 ? null : Collections.singletonList(storeId);
        req.pageNow = pageNow;
        req.pageSize = PAGE_SIZE;
        // One dialog is shared by the list, cancel and tip requests, and each of their callbacks
        // dismisses it through closeLoading.
        loadingDialog.show();
        HttpUtil.post(getContext(), HttpURL.OBTAIN_TURN_ORDER_LIST, JsonUitls.parameters(getContext(), req), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                closeLoading();
                // A reply after onDestroyView is dropped once the dialog is closed.
                if (springView == null) {
                    return;
                }
                springView.onFinishFreshAndLoad();
                // Old rows are cleared only when the refresh reply arrives, so they stay visible
                // while it loads; a refresh whose reply fails to parse therefore leaves an empty
                // list.
                if (clear) {
                    turnOrders.clear();
                }
                try {
                    TurnOrderListBean bean = new Gson().fromJson(response.toString(), TurnOrderListBean.class);
                    TurnOrderListBean.TurnOrderPage page = bean.getData();
                    // A reply without data makes page null and throws inside the try, ending in
                    // the parsing toast with maxPage unchanged.
                    maxPage = page.getPages();
                    if (page.getRows() != null) {
                        turnOrders.addAll(page.getRows());
                    }
                } catch (Exception e) {
                    LogOut.showToast(getContext(), R.string.parsing_failure);
                }
                adapter.notifyDataSetChanged();
                // The empty hint follows the list after every reply, including a parse failure.
                tvEmpty.setVisibility(turnOrders.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                closeLoading();
                // A failed load-more puts pageNow back, e.g. from 3 to 2, so the next pull asks
                // for page 3 again; a failed refresh keeps pageNow at 1.
                if (!clear) {
                    pageNow--;
                }
                if (springView != null) {
                    springView.onFinishFreshAndLoad();
                }
            }
        });
    }

    private void confirmCancelTurn(final int orderId) {
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.cancel_transfer));
        builder.setMessage(getString(R.string.sa_confirm_cancel_transfer));
        builder.setPositiveButton(getString(R.string.custom_confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The confirmation dialog is dismissed before the request so only the loading
                // dialog remains.
                cancelTurn(orderId);
            }
        });
        builder.setNegativeButton(getString(R.string.custom_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create(R.layout.dlg_custom_ordersystem).show();
    }

    private void cancelTurn(int orderId) {
        OrderIdReqBean req = new OrderIdReqBean();
        req.setOrderId(orderId);
        loadingDialog.show();
        HttpUtil.post(getContext(), HttpURL.CANCEL_EXTORDER, JsonUitls.parameters(getContext(), req), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                closeLoading();
                // Refreshing from page 1 shows the order in its new state under the current
                // filters.
                refresh();
            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                closeLoading();
            }
        });
    }

    private void showAddTipDialog(final int orderId) {
        new AddTipDialog(getActivity(), new AddTipDialog.DialogClickListener() {
            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onOkClick(Dialog dialog, float tip) {
                dialog.dismiss();
                // The tip amount comes from AddTipDialog as a float and is posted unchanged.
                addTip(orderId, tip);
            }
        }).show();
    }

    private void addTip(int orderId, float tip) {
        AddTipReq req = new AddTipReq();
        req.setOrderId(orderId);
        req.setTips(tip);
        loadingDialog.show();
        HttpUtil.post(getContext(), HttpURL.ADD_TIP, JsonUitls.parameters(getContext(), req), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                closeLoading();
                // As after cancelling, a success reloads the first page so the new tip is shown.
                refresh();
            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                closeLoading();
            }
        });
    }

    private void closeLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
