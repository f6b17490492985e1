/*
 * Shows a delivery rider's open orders in a pull-to-refresh list, grouped by order status and
 * store, and sends the rider's accept, reject, arrive-at-store, pick-up, depart, transfer and
 * mark-exception actions to the server. Data flows from postGetData through the server callback
 * into mHandler, which rebuilds the grouped and flattened lists via orderSort and GroupingAndSort,
 * syncs cached counters and work state in AccountInfoManager, and restarts a one-second countdown
 * tick. A second handler message drives polling every 15 seconds while the rider's status is 1.
 * Batch actions share the batchNum counter, so only the last response of a batch triggers the list
 * refresh.
 */
package com.bravovio.horseman.module.orderSystem;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.adapter.WaitOrderAdapter;
import com.bravovio.horseman.bean.ExceptionReasonBeans;
import com.bravovio.horseman.bean.OrderGroup;
import com.bravovio.horseman.bean.OrderItemBean;
import com.bravovio.horseman.bean.OrderItemDataBean;
import com.bravovio.horseman.bean.OrderItemPageBean;
import com.bravovio.horseman.bean.request.DepartOrderBean;
import com.bravovio.horseman.bean.request.HorseManOrders;
import com.bravovio.horseman.bean.request.MarkExceptionRequest;
import com.bravovio.horseman.bean.request.OrderIdReqBean;
import com.bravovio.horseman.bean.request.OrderStatus;
import com.bravovio.horseman.bean.request.ReachStoreBean;
import com.bravovio.horseman.bean.request.TransferOrderReq;
import com.bravovio.horseman.bus.RxBus;
import com.bravovio.horseman.bus.event.WorkStatusChangeEvent;
import com.bravovio.horseman.dialog.CustomDialog;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.dialog.MarkAbnormalDialog;
import com.bravovio.horseman.framework.HorseManApplication;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.general.DeliveryOrderManager;
import com.bravovio.horseman.general.DistanceDeliveryOrderManager;
import com.bravovio.horseman.general.GlobalVariable;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.popWindow.OrdersRejectPopWindow;
import com.bravovio.horseman.service.HorsemanGuardService;
import com.bravovio.horseman.service.PendingOrderService;
import com.bravovio.horseman.util.AnalysisEventUtil;
import com.bravovio.horseman.util.CommonUtil;
import com.bravovio.horseman.util.LineUpInfoSPUtils;
import com.bravovio.horseman.util.LogOut;
import com.bravovio.horseman.util.LongLocationUtils;
import com.bravovio.horseman.util.NotificationUtil;
import com.bravovio.horseman.util.SoundPoolUtil;
import com.bravovio.horseman.util.UIUtils;
import com.bravovio.horseman.view.MyHeader;
import com.google.gson.Gson;
import com.liaoinstan.springview.widget.SpringView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrdersWaitFragment extends BaseLazyFragment {

    /**
     * Marker put in msg.obj of the first refresh message so that fetch shows the loading dialog;
     * the delayed repeats carry no obj and poll silently.
     */
    public static final String LOADING = "loading";
    /**
     * Message code for the polling task; the other codes are 1 for loaded data, 3 for the
     * countdown tick, -1 for a silent refetch, and anything else shows msg.obj as an error toast.
     */
    private static final int WHAT_REFRESH_LIST_TASK = 0x08;
    private static final int WHAT_REFRESH_COUNTDOWN = 3;
    private String TAG = "OrdersWaitFragment";
    private WaitOrderAdapter adapter;
    private SpringView springView;
    private ListView listView;
    private View mView;
    private LinearLayout emptyLl;
    private LoadingProgressDialog loadingDialog;
    /**
     * Set from getActivity() in findViews and used for services, broadcasts, dialogs and HTTP
     * calls, so every method here needs findViews to have run first.
     */
    private Context mContext;

    /**
     * Flat list of every order row handed to the adapter; orderSort fills it in group order after
     * the handler clears it.
     */
    private List<OrderItemDataBean> dataSources = new ArrayList<>();
    /**
     * Groups keyed by status and store, shared with the adapter by reference, so the adapter sees
     * changes after notifyDataSetChanged without being given a new list.
     */
    private List<OrderGroup> dataOrderGroup = new ArrayList<>();
    private List<Integer> outTimeAcceptOrders = new ArrayList<>();
    private List<Integer> outTimeRejectOrders = new ArrayList<>();
    private OrderSystemFragment osf;
    /**
     * Polling interval in milliseconds for the WHAT_REFRESH_LIST_TASK loop.
     */
    private final long period = 15000;
    /**
     * Count of requests still pending in the current batch; reset to 0 before a batch, raised once
     * per selected order and lowered in every success or error callback, so the refresh runs only
     * when it drops below 1.
     */
    private int batchNum;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_orderspending, null);
        findViews();
        initEvent();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Drops pending polls, countdown ticks and queued result messages so none of them touch
        // views after the view is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onStartRefresh() {
        // Called by the lazy-loading base class; starts the polling chain, which itself returns
        // early unless the fragment is added, resumed and visible.
        startTimeToRefresh();
    }

    @Override
    protected void onStopRefresh() {
        stopTimeToRefresh();
    }

    private void findViews() {
        // The parent is cast to OrderSystemFragment, so this fragment must be hosted inside one;
        // osf is later used for sort type, counts and line-up refresh.
        mContext = getActivity();
        osf = (OrderSystemFragment) getParentFragment();
        loadingDialog = LoadingProgressDialog.createDialog(getActivity(), false);
        // The adapter gets the same list instances this fragment clears and refills, plus
        // unselectedOrder, which GroupingAndSort reads to restore which orders were deselected.
        adapter = new WaitOrderAdapter(getActivity(), dataSources, dataOrderGroup, unselectedOrder);
        emptyLl = mView.findViewById(R.id.empty);
        springView = mView.findViewById(R.id.spring_view);
        listView = mView.findViewById(R.id.lv);
        listView.setEmptyView(emptyLl);
        View headerView = new View(getActivity());
        // A 1dp, match-parent-wide spacer header; as a ListView header it takes position 0, so row
        // positions reported by the list are shifted by one.
        headerView.setLayoutParams(new AbsListView.LayoutParams(-1, UIUtils.dip2px(1)));
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        springView.setHeader(new MyHeader());
        springView.setType(SpringView.Type.FOLLOW);
    }

    /**
     * 开启接单service
     */

    private void startOrderService() {
        // Checks by the service's fully qualified class name; when it is not running both it and
        // HorsemanGuardService are started, and when it is running neither is started again.
        boolean runStatus = UIUtils.isServiceRunning(mContext, "com.bravovio.horseman.service.PendingOrderService");
        if (!runStatus) {
            mContext.startService(new Intent(mContext, PendingOrderService.class));
            mContext.startService(new Intent(mContext, HorsemanGuardService.class));
        }
    }

    private void initEvent() {
        // Pull-to-refresh makes sure the order services run and restarts the polling chain, which
        // shows the loading dialog for the immediate fetch.
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                startOrderService();
                startTimeToRefresh();
            }

            @Override
            public void onLoadmore() {
            }
        });

        adapter.setOnProcessClickListener(new WaitOrderAdapter.OnProcessClickListener() {
            @Override
            public void onProcessClickListener(final OrderGroup orderGroup, int operateType) {

                // Any rider action on the list silences the new-order ring first.
                SoundPoolUtil.getInstance().stopSoundRing(mContext, true);
                // Reset before counting the new batch; for reject the counting happens later,
                // inside the popup's reason callback.
                batchNum = 0;
                switch (operateType) {
                    case 0:
                        AnalysisEventUtil.post("Rider_delivery_Click_Reject");
                        if (ordersRejectPopWindow == null) {
                            // The popup is built once with the application context and reused; its
                            // reason listener is replaced each time so it acts on the group just
                            // tapped.
                            ordersRejectPopWindow = new OrdersRejectPopWindow(HorseManApplication.getInstance());
                        }
                        ordersRejectPopWindow.setOnReasonClickListener(new OrdersRejectPopWindow.OnReasonClickListener() {
                            @Override
                            public void onClick(String note) {
                                // One reject request per selected order, all with the same chosen
                                // note; e.g. two selected orders give batchNum 2 and the refresh
                                // waits for both replies.
                                for (OrderItemDataBean orderItemBean : orderGroup.getListOrderChild()) {
                                    if (orderItemBean.isSelected()) {
                                        batchNum++;
                                        receiveRejectOrders(orderItemBean.orderId, 0, note);
                                    }
                                }
                            }
                        });
                        // The popup is anchored to the container view at the bottom centre and
                        // shown only if that view exists in this layout.
                        if (mView.findViewById(R.id.container) != null && ordersRejectPopWindow != null) {
                            ordersRejectPopWindow.showAtLocation(mView.findViewById(R.id.container), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        }
                        break;
                    case 1:
                        AnalysisEventUtil.post("Rider_delivery_Click_Take_Order");
                        // Sends one accept request per selected order; with three selected,
                        // batchNum reaches 3 and the list refreshes after the third callback.
                        for (OrderItemDataBean orderItemBean : orderGroup.getListOrderChild()) {
                            if (orderItemBean.isSelected()) {
                                batchNum++;
                                receiveRejectOrders(orderItemBean.orderId, operateType, "");
                            }
                        }
                        break;
                }
            }
        });

        adapter.setMarkClickListener(new WaitOrderAdapter.MarkClickListener() {
            @Override
            public void onMarkClickListener(int orderId) {
                markAbnormal(orderId);
            }
        });

        // Delivery-stage buttons pass the group's order status; 2 reports arrival at the store,
        // and every other status goes to pick-up or depart depending on the account's take-meal
        // setting.
        adapter.setOnDeliverySelectedListener(new WaitOrderAdapter.OnDeliverySelectedListener() {
            @Override
            public void onClick(OrderGroup orderGroup, int orderStatus) {
                batchNum = 0;
                SoundPoolUtil.getInstance().stopSoundRing(mContext, true);

                switch (orderStatus) {
                    case 2:
                        AnalysisEventUtil.post("Rider_delivery_Click_To_store");
                        for (OrderItemDataBean orderItemBean : orderGroup.getListOrderChild()) {
                            if (orderItemBean.isSelected()) {
                                batchNum++;
                                takefoodOrder(orderItemBean.orderId);
                            }
                        }
                        break;
                    default:
                        // 是否开启取餐发货
                        if (AccountInfoManager.getOpenTakeMeal() == 0) {
                            AnalysisEventUtil.post("Rider_delivery_Click_pick_meal_Send");
                            for (OrderItemDataBean orderItemBean : orderGroup.getListOrderChild()) {
                                if (orderItemBean.isSelected()) {
                                    batchNum++;
                                    // A fresh single-id list per order keeps each order in its own
                                    // request, matching the one-decrement-per-callback counting of
                                    // batchNum.
                                    List<Integer> idBeanList = new ArrayList<>();
                                    idBeanList.add(orderItemBean.orderId);
                                    postSendOrder(idBeanList);
                                }
                            }
                        } else {
                            // With take-meal enabled, status 31 departs through DEPART_ORDER_V2
                            // and any other status first records the pick-up through TAKE_FOOD.
                            if (orderStatus == 31) {
                                AnalysisEventUtil.post("Rider_delivery_Click_Send");
                                for (OrderItemDataBean orderItemBean : orderGroup.getListOrderChild()) {
                                    if (orderItemBean.isSelected()) {
                                        batchNum++;
                                        operateSendOut(orderItemBean.orderId);
                                    }
                                }
                            } else {
                                AnalysisEventUtil.post("Rider_delivery_Click_to_pick_up_a_meal");
                                for (OrderItemDataBean orderItemBean : orderGroup.getListOrderChild()) {
                                    if (orderItemBean.isSelected()) {
                                        batchNum++;
                                        operateTakeFood(orderItemBean.orderId);
                                    }
                                }
                            }

                        }
                        break;
                }
            }
        });

        adapter.setItemClickListener(new WaitOrderAdapter.ItemClickListener() {
            @Override
            public void onItemTransferClick(final int orderId) {
                // Transfer asks for confirmation first; the request is sent only from the dialog's
                // positive button.
                showDialog(getString(R.string.whether_redeploy), new Callback() {
                    @Override
                    public void callback() {
                        loadingDialog.show();
                        TransferOrderReq req = new TransferOrderReq();
                        req.setOrderId(orderId);
                        HttpUtil.post(mContext, HttpURL.TRANSFER_ORDER, JsonUitls.parameters(mContext, req), new ResultCallback() {
                            @Override
                            public void successCallBack(JSONObject resultBeanJson) {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                LogOut.showToast(mContext, getString(R.string.turn_single_successful));
                                //刷新一遍界面
                                postGetData(true);
                            }

                            @Override
                            public void errorCallBack(JSONObject errorJson) {
                                super.errorCallBack(errorJson);
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                            }
                        });
                    }
                });
            }
        });

    }

    /**
     * Departs one order through DEPART_ORDER_V2 as part of a batch; the loading dialog stays up
     * until the final refresh of the batch dismisses it.
     */
    private void operateSendOut(int orderId) {
        loadingDialog.show();
        OrderIdReqBean orderIdReqBean = new OrderIdReqBean();
        orderIdReqBean.setOrderId(orderId);

        HttpUtil.post(getActivity(), HttpURL.DEPART_ORDER_V2, JsonUitls.parameters(getActivity(), orderIdReqBean), new ResultCallback() {

            @Override
            public void successCallBack(JSONObject resultBeanJson) {
                batchNum--;
                if (batchNum < 1) {
                    LogOut.showToast(getContext(), R.string.network_finish);
                    // Besides refreshing this list, both delivery-order managers are asked to
                    // update once the last depart of the batch succeeds.
                    postGetData(true);
                    DeliveryOrderManager.updateDeliveryOrderInfo();
                    DistanceDeliveryOrderManager.updateDeliveryOrderInfo();
                }
            }

            @Override
            public void errorCallBack(JSONObject errorJson) {
                super.errorCallBack(errorJson);
                batchNum--;
                if (batchNum < 1) {
                    // On error the last callback still refetches so the list shows the server's
                    // state for orders that did go through.
                    postGetData(true);
                }
            }
        });
    }

    /**
     * Records pick-up of one order through TAKE_FOOD; same batch counting as operateSendOut, but
     * without updating the delivery-order managers.
     */
    private void operateTakeFood(int orderId) {
        loadingDialog.show();
        OrderIdReqBean orderIdReqBean = new OrderIdReqBean();
        orderIdReqBean.setOrderId(orderId);

        HttpUtil.post(getActivity(), HttpURL.TAKE_FOOD, JsonUitls.parameters(getActivity(), orderIdReqBean), new ResultCallback() {

            @Override
            public void successCallBack(JSONObject resultBeanJson) {
                batchNum--;
                if (batchNum < 1) {
                    LogOut.showToast(getContext(), R.string.network_finish);
                    //刷新一遍界面
                    postGetData(true);
                }
            }

            @Override
            public void errorCallBack(JSONObject errorJson) {
                super.errorCallBack(errorJson);
                batchNum--;
                if (batchNum < 1) {
                    postGetData(true);
                }
            }
        });
    }

    /**
     * Shows a non-cancelable confirm dialog; the positive button runs callback before dismissing,
     * the negative one only dismisses.
     */
    private void showDialog(String message, final Callback callback) {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.custom_confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.callback();
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.custom_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialog dialog = builder.create(R.layout.dialog_notitle);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Single-method hook used by showDialog to run an action after the rider confirms.
     */
    public interface Callback {
        void callback();
    }

    //--------------------------------------------------handle-------------------------------------------------------------
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Loaded page: notifications are compared against the cached counts before those
            // counts are overwritten below, so this order of steps matters.
            if (msg.what == 1) {
                OrderItemPageBean pageBean = (OrderItemPageBean) msg.obj;

                /**
                 * 订单提醒：获取到的新单数或取消单数比缓存中的大时提醒；
                 * 第一次初始化加载的数据只记录，不提醒
                 */
                if (AccountInfoManager.isInitOrderNum()) {
                    orderNotify(pageBean);
                } else {
                    // The first load after the flag is cleared only marks it as initialised, so
                    // existing orders do not ring as new ones.
                    AccountInfoManager.setIsInitOrderNum(true);
                }

                // Both lists are cleared before orderSort because orderSort only appends to them.
                dataOrderGroup.clear();
                dataSources.clear();
                orderSort(pageBean.orders);
                adapter.notifyDataSetChanged();
                boolean isChangeDeliveryStatus = false;
                // A cached delivery status of -1 means none is known yet, so the first load never
                // counts as a change; the comparison must happen before setDeliveryStatus
                // overwrites the cache.
                if (AccountInfoManager.getDeliveryStatus() != -1) {
                    if (AccountInfoManager.getDeliveryStatus() != pageBean.deliveryStatus) {
                        isChangeDeliveryStatus = true;
                    }
                }
                AccountInfoManager.setWaitOrderNumber(pageBean.waitDeliveryNumber);
                AccountInfoManager.setDeliverOrderNumber(pageBean.deliveryNumber);
                AccountInfoManager.setCancelOrderNumber(pageBean.cancelNumber);
                AccountInfoManager.setExceptionalNumber(pageBean.exceptionalNumber);
                AccountInfoManager.setDeliveryStatus(pageBean.deliveryStatus);
                AccountInfoManager.setWaitExceptionalNumber(pageBean.waitDeliveryNumberExp);
                AccountInfoManager.setDeliverExceptionalNumber(pageBean.deliveryNumberExp);

                if (isChangeDeliveryStatus) {
                    // Moving to delivery status 3 wipes all saved line-up info for this rider.
                    if (pageBean.deliveryStatus == 3) {
                        LineUpInfoSPUtils.clearAllLineUpInfo(AccountInfoManager.gethId());
                    }
                }
                // A work-status change broadcasts a name/status refresh, resets the rider's queue
                // state and also applies any canDelivery change, clearing the last-order info in
                // that case.
                if (AccountInfoManager.getStatus() != pageBean.workStatus) {
                    AccountInfoManager.setStatus(pageBean.workStatus);
                    if (AccountInfoManager.getCanDelivery() != pageBean.canDelivery) {
                        AccountInfoManager.setCanDelivery(pageBean.canDelivery);
                        LineUpInfoSPUtils.clearLastOrderInfo(AccountInfoManager.gethId());
                    }
                    Intent refreshNameIntent = new Intent();
                    refreshNameIntent.setAction("update_horsename_status");
                    mContext.sendBroadcast(refreshNameIntent);

                    LineUpInfoSPUtils.setRiderQueueState(AccountInfoManager.gethId(), false);
                    // Work status 1 turns on the delivery-scope polling and clears queued store
                    // records; any other status turns it off and clears the stored delivery store
                    // records.
                    if (pageBean.workStatus == 1) {//当前是立即出发状态
                        //开启配送范围轮询
                        mContext.sendBroadcast(new Intent("actionOpenScopeTask"));
                        //清空排队门店信息
                        HorseManApplication.getmDaoSession().getInlineStoreInfoDao().deleteAll();
                        LineUpInfoSPUtils.clearAllLineUpInfo(AccountInfoManager.gethId());
                    } else { //当前是正常配送状态
                        //关闭配送范围轮询
                        mContext.sendBroadcast(new Intent("actionCloseScopeTask"));
                        HorseManApplication.getmDaoSession().getDeliveryStoreInfoDao().deleteAll();
                    }
                    // Other screens listening on RxBus learn of the new work status after all
                    // local state has been updated.
                    RxBus.getDefault().post(new WorkStatusChangeEvent());
                } else {
                    // Same work status but a changed canDelivery value still refreshes the
                    // name/status display, resets queue state and clears the last-order info.
                    if (AccountInfoManager.getCanDelivery() != pageBean.canDelivery) {
                        AccountInfoManager.setCanDelivery(pageBean.canDelivery);
                        Intent refreshNameIntent = new Intent();
                        refreshNameIntent.setAction("update_horsename_status");
                        mContext.sendBroadcast(refreshNameIntent);
                        LineUpInfoSPUtils.setRiderQueueState(AccountInfoManager.gethId(), false);
                        LineUpInfoSPUtils.clearLastOrderInfo(AccountInfoManager.gethId());
                    }
                }
                if (osf != null) {
                    osf.setOrderCount();
                    osf.refreshLineUpItem();
                }
                // Removing any pending tick before sending a new one keeps a single one-second
                // countdown chain running.
                mHandler.removeMessages(WHAT_REFRESH_COUNTDOWN);
                mHandler.sendEmptyMessage(WHAT_REFRESH_COUNTDOWN);
                adapter.notifyDataSetChanged();
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                springView.onFinishFreshAndLoad();
            } else if (msg.what == WHAT_REFRESH_COUNTDOWN) {
                boolean isNeedRefresh = false;
                // Each tick moves every group's countdowns by one step; only groups with status 1
                // (awaiting acceptance) or 2 (heading to store) count down.
                for (int i = 0; i < dataOrderGroup.size(); i++) {
                    OrderGroup orderGroup = dataOrderGroup.get(i);
                    if (orderGroup.getOrderStatus() == 1) {

                        int acceptTime = orderGroup.getCountDownReceive();
                        int rejtctTime = orderGroup.getCountDownReject();
                        // Accept countdown first: positive values tick down, a negative value
                        // accepts every child order, and exactly 0 hands over to the reject
                        // countdown.
                        if (acceptTime > 0) {
                            orderGroup.countDownReceive();
                            isNeedRefresh = true;
                        } else if (acceptTime < 0) { //倒计时结束自动接单
                            for (OrderItemDataBean orderItemBean : orderGroup.getListOrderChild()) {
                                if (!outTimeAcceptOrders.contains(orderItemBean.orderId)) {
                                    outTimeAcceptOrders.add(orderItemBean.orderId);
                                    defaultAcceptReject(orderItemBean.orderId, 1);
                                }
                            }
                        } else {

                            // Reject countdown: positive values tick down and a negative value
                            // rejects every child with the auto-reject reason.
                            if (rejtctTime > 0) {
                                orderGroup.countDownReject();
                                isNeedRefresh = true;
                            } else if (rejtctTime < 0) {
                                for (OrderItemDataBean orderItemBean : orderGroup.getListOrderChild()) {
                                    if (!outTimeRejectOrders.contains(orderItemBean.orderId)) {
                                        outTimeRejectOrders.add(orderItemBean.orderId);
                                        defaultAcceptReject(orderItemBean.orderId, 0);
                                    }
                                }
                            }
                        }
                    } else if (orderGroup.getOrderStatus() == 2) {
                        // Arrival countdown and its warning countdown tick independently and stop
                        // at 0.
                        int arriveStoreTime = orderGroup.getCountDownArriveStore();
                        if (arriveStoreTime > 0) {
                            orderGroup.countDownArriveStore();
                            isNeedRefresh = true;
                        }
                        int arriveStoreWarnTime = orderGroup.getCountDownArriveStoreWarn();
                        if (arriveStoreWarnTime > 0) {
                            orderGroup.countDownArriveStoreWarn();
                            isNeedRefresh = true;
                        }
                    }
                }
                // The tick reschedules only while some countdown moved and the fragment is
                // visible; otherwise the chain stops until the next data load starts it again.
                if (isNeedRefresh && isAdded() && isResumed() && getUserVisibleHint()) {
                    adapter.notifyDataSetChanged();
                    mHandler.sendEmptyMessageDelayed(WHAT_REFRESH_COUNTDOWN, 1000);
                }
            } else if (msg.what == WHAT_REFRESH_LIST_TASK) { //0x08
                // Only a message carrying LOADING shows the loading dialog; the delayed repeats
                // sent below have a null obj.
                boolean isToShowLoading = LOADING.equals(msg.obj);
                this.removeMessages(WHAT_REFRESH_LIST_TASK);
                // Polling continues every 15 seconds only while the rider's work status is 1; in
                // other states each start gives one fetch.
                if (AccountInfoManager.getStatus() == 1) {
                    this.sendEmptyMessageDelayed(WHAT_REFRESH_LIST_TASK, period);
                }
                refreshList(isToShowLoading);
            } else if (msg.what == -1) {
                // Silent refetch without the loading dialog.
                postGetData(false);
            } else {
                // dismiss
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                springView.onFinishFreshAndLoad();
                LogOut.showToast(mContext, (String) msg.obj);
            }
        }
    };

    public void startTimeToRefresh() {
        // Skips the fetch while the fragment is hidden, detached or paused, so background tabs do
        // not poll.
        boolean invisible = !(isAdded() && isResumed() && getUserVisibleHint());
        if (invisible) {
            return;
        }
        // Clearing pending polls first means repeated calls never stack two polling chains.
        mHandler.removeMessages(WHAT_REFRESH_LIST_TASK);
        Message message = mHandler.obtainMessage(WHAT_REFRESH_LIST_TASK, LOADING);
        message.sendToTarget();
    }

    public void stopTimeToRefresh() {
        if (mHandler != null) {
            mHandler.removeMessages(WHAT_REFRESH_LIST_TASK);
        }
    }

    /**
     * Guards the fetch with the same visibility check because delayed polls may fire after the
     * fragment has been hidden.
     */
    private void refreshList(boolean isToLoad) {
        boolean invisible = !(isAdded() && isResumed() && getUserVisibleHint());
        if (invisible) {
            return;
        }
        postGetData(isToLoad);
    }

    /**
     * Fetches unfinished orders; the parsed page is posted to mHandler as code 1, and a parse
     * failure is passed to HttpUtil.httpClientExceptionMsg to fill the message before it is sent.
     */
    private void postGetData(boolean isToLoad) {
        if (isToLoad) {
            loadingDialog.show();
        }

        HorseManOrders horseManAuth = new HorseManOrders();
        horseManAuth.queryType = 1; // 查询非完成订单
        horseManAuth.appExceptionOrderDisplay = AccountInfoManager.getExceptionTabVisible();

        // 立即送单才进行定位，不然会耗电
        if (AccountInfoManager.getStatus() == 1) {
            // Location updates are started only in work status 1; otherwise the last known
            // coordinates in GlobalVariable are sent as they are.
            LongLocationUtils.getLocationUtils().startLocation();
        }

        horseManAuth.latitude = GlobalVariable.lat;
        horseManAuth.longitude = GlobalVariable.lng;
        // The coordinates sent are also recorded as the last uploaded position.
        GlobalVariable.UPLOADED_LNG = GlobalVariable.lng;
        GlobalVariable.UPLOADED_LAT = GlobalVariable.lat;
        HttpUtil.post(mContext, HttpURL.GET_ORDERS, JsonUitls.parameters(mContext, horseManAuth), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject resultBeanJson) {
                Message msg = mHandler.obtainMessage();
                try {
                    OrderItemBean itemBean = new Gson().fromJson(resultBeanJson.toString(), OrderItemBean.class);
                    msg.what = 1;
                    msg.obj = itemBean.data;
                } catch (Exception e) {
                    HttpUtil.httpClientExceptionMsg(mContext, msg);
                }
                mHandler.sendMessage(msg);
            }

            @Override
            public void errorCallBack(JSONObject errorJson) {
                super.errorCallBack(errorJson);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                springView.onFinishFreshAndLoad();
            }
        });
    }

    /**
     * Keys of the form orderStatus_orderId for orders the rider has deselected; e.g. "1_2048"
     * keeps order 2048 unselected while it is in status 1 across refreshes.
     */
    private List<String> unselectedOrder = new ArrayList<>();
    private OrdersRejectPopWindow ordersRejectPopWindow;

    /**
     * Sends one accept (1) or reject (0, with reasonNote) request as part of a batch; the last
     * callback either refreshes or, on error, stops the loading UI.
     */
    private void receiveRejectOrders(int orderId, final int operateType, String reasonNote) {
        // Shows the loading dialog only while the hosting activity is not finishing.
        if (!((Activity) mContext).isFinishing()) {
            loadingDialog.show();
        }
        OrderStatus orderStatus = new OrderStatus();
        orderStatus.orderId = orderId;
        String url = "";
        switch (operateType) {
            case 0:
                url = HttpURL.REJECT_ORDER;
                orderStatus.rejectNote = reasonNote;
                break;
            case 1:
                url = HttpURL.RECEIVE_ORDER;
                break;
        }

        HttpUtil.post(mContext, url, JsonUitls.parameters(mContext, orderStatus), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject resultBeanJson) {
                if (ordersRejectPopWindow != null) {
                    // Any success closes the reject popup, including for accepts where it was not
                    // shown.
                    ordersRejectPopWindow.dismiss();
                }
                batchNum--;
                if (batchNum < 1) {
                    LogOut.showToast(mContext, R.string.network_finish);
                    postGetData(true);
                }
            }

            @Override
            public void errorCallBack(JSONObject errorJson) {
                super.errorCallBack(errorJson);
                batchNum--;
                if (batchNum < 1) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    springView.onFinishFreshAndLoad();
                    if (errorJson != null) {
                        try {
                            // An error body with status -1 triggers a silent refetch so the list
                            // matches the server.
                            if (errorJson.getInt("status") == -1) {
                                postGetData(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * 自动处理接单、拒单
     */
    private void defaultAcceptReject(int orderId, int operateType) {
        OrderStatus orderStatus = new OrderStatus();
        orderStatus.orderId = orderId;
        String url = "";
        switch (operateType) {
            case 0:
                url = HttpURL.REJECT_ORDER;
                orderStatus.rejectNote = getString(R.string.auto_reject_reason);
                break;
            case 1:
                url = HttpURL.RECEIVE_ORDER;
                break;
        }

        HttpUtil.post(mContext, url, JsonUitls.parameters(mContext, orderStatus), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject resultBeanJson) {
            }

            @Override
            public void errorCallBack(JSONObject errorJson) {
                super.errorCallBack(errorJson);

            }
        });
    }

    /**
     * 去取餐
     */
    private void takefoodOrder(int orderId) {
        loadingDialog.show();
        ReachStoreBean reachStoreBean = new ReachStoreBean();
        reachStoreBean.orderId = orderId + "";
        HttpUtil.post(mContext, HttpURL.REACH_STORE, JsonUitls.parameters(mContext, reachStoreBean), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject resultBeanJson) {
                batchNum--;
                if (batchNum < 1) {
                    // Only the last success of the batch shows the arrival toast and refetches the
                    // list.
                    LogOut.showToast(mContext, getString(R.string.take_food_to_store));
                    postGetData(true);
                }
            }

            @Override
            public void errorCallBack(JSONObject errorJson) {
                super.errorCallBack(errorJson);
                batchNum--;
                if (batchNum < 1) {
                    if (null != loadingDialog && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    springView.onFinishFreshAndLoad();
                }

            }
        });
    }

    /**
     * 送餐
     */
    private void postSendOrder(List<Integer> orderIds) {
        loadingDialog.show();
        DepartOrderBean departOrderBean = new DepartOrderBean();
        departOrderBean.orderIds = orderIds;

        HttpUtil.post(mContext, HttpURL.DEPART_ORDER, JsonUitls.parameters(mContext, departOrderBean), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject resultBeanJson) {
                batchNum--;
                if (batchNum < 1) {
                    LogOut.showToast(mContext, R.string.network_finish);
                    postGetData(true);
                    DeliveryOrderManager.updateDeliveryOrderInfo();
                    DistanceDeliveryOrderManager.updateDeliveryOrderInfo();
                }
            }

            @Override
            public void errorCallBack(JSONObject errorJson) {
                super.errorCallBack(errorJson);
                batchNum--;
                if (batchNum < 1) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    springView.onFinishFreshAndLoad();
                }
            }
        });
    }

    /**
     * 订单排序
     */
    public void orderSort(List<OrderItemDataBean> orders) {
        if (orders == null || orders.isEmpty()) {
            return;
        }
        // Sort type 1 puts all groups of sendType 1 orders ahead of the rest, each part grouped
        // and ordered on its own; other sort types group all orders together.
        if (osf.getOrderSortType() == 1) {
            List<OrderItemDataBean> canQueueOrder = new ArrayList<>();
            List<OrderItemDataBean> noQueueOrder = new ArrayList<>();
            for (OrderItemDataBean item : orders) {
                if (item.sendType == 1) {
                    canQueueOrder.add(item);
                } else {
                    noQueueOrder.add(item);
                }
            }
            List<OrderGroup> groups = new ArrayList<>();
            if (!canQueueOrder.isEmpty()) {
                // groups is reused for both parts, so it is cleared before each call and its
                // contents are copied into dataOrderGroup.
                groups.clear();
                GroupingAndSort(canQueueOrder, groups);
                dataOrderGroup.addAll(groups);
            }

            if (!noQueueOrder.isEmpty()) {
                groups.clear();
                GroupingAndSort(noQueueOrder, groups);
                dataOrderGroup.addAll(groups);
            }

        } else {
            GroupingAndSort(orders, dataOrderGroup);
        }

        // Orders inside a group are sorted by finishTime ascending, compared directly rather than
        // by subtraction.
        Comparator<OrderItemDataBean> comparator = new Comparator<OrderItemDataBean>() {
            @Override
            public int compare(OrderItemDataBean lhs, OrderItemDataBean rhs) {
                if (lhs.finishTime > rhs.finishTime) {
                    return 1;
                } else if (lhs.finishTime < rhs.finishTime) {
                    return -1;
                } else {
                    return 0;
                }
            }
        };

        // Flattens groups into dataSources in group order, tagging each row with its group index
        // and a row type for the adapter.
        for (int groupIdx = 0; groupIdx < dataOrderGroup.size(); groupIdx++) {
            OrderGroup orderGroup = dataOrderGroup.get(groupIdx);
            List<OrderItemDataBean> childItems = orderGroup.getListOrderChild();
            Collections.sort(childItems, comparator);
            for (int i = 0; i < childItems.size(); i++) {
                OrderItemDataBean bean = childItems.get(i);
                bean.setGroupPosition(groupIdx);
                dataSources.add(bean);
                // Row types: 0 for a group's only row, 1 for the first of several, 2 for middle
                // rows and 3 for the last; e.g. a group of three gives 1, 2, 3.
                if (i == 0) { //first
                    bean.setViewType(childItems.size() > 1 ? 1 : 0);
                } else {
                    bean.setViewType(i == childItems.size() - 1 ? 3 : 2);
                }
            }
        }
    }

    /**
     * 分组排序
     */
    public void GroupingAndSort(List<OrderItemDataBean> itemList, List<OrderGroup> itemGroupList) {

        Map<String, OrderGroup> mapTemp = new HashMap<>();
        // Limits for the arrive-at-store countdown and its warning, in seconds; 0 or less leaves
        // the matching countdown at 0.
        int countDownMax = AccountInfoManager.getGoStoreTime();
        int countDownMaxWarn = AccountInfoManager.getGoStoreWarningTime();
        for (OrderItemDataBean orderItemBean : itemList) {
            orderItemBean.setGroupId(orderItemBean.orderStatus + "_" + orderItemBean.storeId);
            OrderGroup orderGroup = mapTemp.get(orderItemBean.getGroupId());
            if (orderGroup == null) {
                orderGroup = new OrderGroup();
                itemGroupList.add(orderGroup);
                mapTemp.put(orderItemBean.getGroupId(), orderGroup);
                orderGroup.setOrderStatus(orderItemBean.orderStatus);
                orderGroup.setStoreId(orderItemBean.storeId);
                orderGroup.setStoreName(orderItemBean.supplierName);
                // Accept and auto-reject countdowns come from each order's rejectTime and
                // autoRejectTime; later orders of the same group overwrite them below.
                orderGroup.setCountDownReceive(orderItemBean.rejectTime);
                orderGroup.setCountDownReject(orderItemBean.autoRejectTime);

                int remainCountDownTime = 0;
                if (countDownMax > 0) {
                    long timeStamp = System.currentTimeMillis();
                    long acceptTimeStamp = orderItemBean.receiveOrderTime;
                    // receiveOrderTime is in milliseconds and the limit in seconds; e.g. limit 600
                    // and an order received 120000 ms ago give -120 + 600 = 480 seconds left,
                    // while an order past its limit keeps 0.
                    if (acceptTimeStamp + (countDownMax * 1000) >= timeStamp) {
                        remainCountDownTime = (int) ((acceptTimeStamp - timeStamp) / 1000) + countDownMax;
                    }
                }

                orderGroup.setCountDownArriveStore(remainCountDownTime);

                remainCountDownTime = 0;
                if (countDownMaxWarn > 0) {
                    long timeStamp = System.currentTimeMillis();
                    long acceptTimeStamp = orderItemBean.receiveOrderTime;
                    if (acceptTimeStamp + (countDownMaxWarn * 1000) >= timeStamp) {
                        remainCountDownTime = (int) ((acceptTimeStamp - timeStamp) / 1000) + countDownMaxWarn;
                    }
                }

                orderGroup.setCountDownArriveStoreWarn(remainCountDownTime);
                orderGroup.setMinFinishTime(orderItemBean.finishTime);

                orderGroup.getListOrderChild().add(orderItemBean);
                // An order listed in unselectedOrder is deselected and clears the group's
                // all-selected flag; any other order clears its all-unselected flag, so a group
                // can end with both flags false.
                if (unselectedOrder.contains(orderItemBean.orderStatus + "_" + orderItemBean.orderId)) {
                    orderItemBean.setSelected(false);
                    orderGroup.setSelectedAll(false);
                } else {
                    orderGroup.setUnSelectedAll(false);
                }
            } else {
                // Later orders of an existing group overwrite the group's countdowns with their
                // own values, so the last order in itemList decides them.
                orderGroup.getListOrderChild().add(orderItemBean);
                orderGroup.setCountDownReceive(orderItemBean.rejectTime);
                orderGroup.setCountDownReject(orderItemBean.autoRejectTime);

                int remainCountDownTime = 0;
                if (countDownMax > 0) {
                    long timeStamp = System.currentTimeMillis();
                    long acceptTimeStamp = orderItemBean.receiveOrderTime;
                    if (acceptTimeStamp + (countDownMax * 1000) >= timeStamp) {
                        remainCountDownTime = (int) ((acceptTimeStamp - timeStamp) / 1000) + countDownMax;
                    }
                }

                orderGroup.setCountDownArriveStore(remainCountDownTime);

                remainCountDownTime = 0;
                if (countDownMaxWarn > 0) {
                    long timeStamp = System.currentTimeMillis();
                    long acceptTimeStamp = orderItemBean.receiveOrderTime;
                    if (acceptTimeStamp + (countDownMaxWarn * 1000) >= timeStamp) {
                        remainCountDownTime = (int) ((acceptTimeStamp - timeStamp) / 1000) + countDownMaxWarn;
                    }
                }

                orderGroup.setCountDownArriveStoreWarn(remainCountDownTime);
                // Each child's finishTime is passed to setMinFinishTime, which the group
                // comparator below uses as the tie-breaker.
                orderGroup.setMinFinishTime(orderItemBean.finishTime);
                if (unselectedOrder.contains(orderItemBean.orderStatus + "_" + orderItemBean.orderId)) {
                    orderItemBean.setSelected(false);
                    orderGroup.setSelectedAll(false);
                } else {
                    orderGroup.setUnSelectedAll(false);
                }
            }
        }

        //组排序
        Comparator<OrderGroup> comparator = new Comparator<OrderGroup>() {
            @Override
            public int compare(OrderGroup lhs, OrderGroup rhs) {
                if (lhs.getOrderStatus() > rhs.getOrderStatus()) {
                    return 1;
                } else if (lhs.getOrderStatus() < rhs.getOrderStatus()) {
                    return -1;
                } else {
                    if (lhs.getMinFinishTime() > rhs.getMinFinishTime()) {
                        return 1;
                    } else if (lhs.getMinFinishTime() < rhs.getMinFinishTime()) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            }
        };
        Collections.sort(itemGroupList, comparator);
    }

    /**
     * 订单提醒
     */
    private void orderNotify(OrderItemPageBean pageBean) {
        Log.e(TAG, "----缓存的新单数：" + AccountInfoManager.getWaitOrderNumber());
        if (pageBean.waitDeliveryNumber > AccountInfoManager.getWaitOrderNumber()) {
            // 来电话期间不响铃
            if (!CommonUtil.isTelephonyCalling(mContext)) {
                SoundPoolUtil.getInstance().startSoundRing(mContext);
            }
            /** 在app推到后台之后，提示用户查看新订单   **/
            if (!GlobalVariable.isAppResume) {
                NotificationUtil.showNewNotify(TAG, mContext, 1, mContext.getResources().getString(R.string.new_order));
            }
        }
        Log.e(TAG, "----缓存的取消单数：" + AccountInfoManager.getCancelOrderNumber());
        if (pageBean.cancelNumber > AccountInfoManager.getCancelOrderNumber()) {
            // A rise in cancelled orders resets the flag that the rider has seen them, which
            // restores the number badge.
            GlobalVariable.isSeeCancelOder = false;//有新的取消单，恢复数字提示
            // 来电话期间不响铃
            if (!CommonUtil.isTelephonyCalling(mContext)) {
                SoundPoolUtil.getInstance().startSoundCancelRing(mContext);
            }
            /** 在app推到后台之后，提示用户查看取消订单   **/
            if (!GlobalVariable.isAppResume) {
                NotificationUtil.showNewNotify(TAG, mContext, 2, mContext.getResources().getString(R.string.new_cancel_order));
            }
        }

    }

    /**
     * Fetches the list of exception reasons before showing the mark-exception dialog; a null list
     * or a parse failure shows a network error toast instead.
     */
    private void markAbnormal(final int orderId) {
        loadingDialog.show();
        HttpUtil.post(getContext(), HttpURL.GET_EXCEPTION_REASON, JsonUitls.parameters(getContext(), null), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject resultBeanJson) {
                try {
                    Gson gson = new Gson();
                    ExceptionReasonBeans reasonBeans = gson.fromJson(resultBeanJson.toString(), ExceptionReasonBeans.class);
                    List<ExceptionReasonBeans.Reason> reasons = reasonBeans.getData();
                    if (reasons == null) {
                        LogOut.showToast(getContext(), R.string.network_bad_error);
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        return;
                    }
                    showAbnormalDialog(orderId, reasons);
                } catch (Exception e) {
                    LogOut.showToast(getContext(), R.string.network_bad_error);
                }

                // The loading dialog is closed whether the reason dialog opened or parsing failed.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void errorCallBack(JSONObject errorJson) {
                super.errorCallBack(errorJson);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    private void showAbnormalDialog(final int orderId, List<ExceptionReasonBeans.Reason> reasons) {
        // Confirming builds a MarkExceptionRequest from the chosen reason's text, code and URL and
        // sends it; cancelling only closes the dialog.
        MarkAbnormalDialog dialog = new MarkAbnormalDialog(getActivity(), orderId, reasons, new MarkAbnormalDialog.DialogClickListener() {
            @Override
            public void onConfirmClick(Dialog dialog, ExceptionReasonBeans.Reason reason) {
                dialog.dismiss();

                MarkExceptionRequest request = new MarkExceptionRequest();
                request.orderId = orderId;
                request.exceptionNote = reason.getReason();
                request.setCode(reason.getCode());
                request.setExceptionUrl(reason.getUrl());
                markOrderRequest(request);
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Sends the exception mark; on success the list is refreshed through startTimeToRefresh, which
     * also restarts polling and, when visible, refetches with the loading dialog.
     */
    private void markOrderRequest(MarkExceptionRequest request) {
        loadingDialog.show();

        HttpUtil.post(mContext, HttpURL.MARK_EXCEPTION, JsonUitls.parameters(mContext, request), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject resultBeanJson) {
                LogOut.showToast(getContext(), R.string.network_finish);
                startTimeToRefresh();
            }

            @Override
            public void errorCallBack(JSONObject errorJson) {
                super.errorCallBack(errorJson);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }
}
