/*
 * Shows the rider's in-delivery orders and drives their completion, parking and exception-marking
 * actions. A Handler loop refetches the order list every 15 s while the account's work status is
 * 1. Each response goes through reFreshUi, which re-sorts the shared list, plays new-order or
 * cancel alerts, and syncs counters and work status into AccountInfoManager and the line-up
 * stores. Completion goes through one or two confirmation dialogs, then either a direct request or
 * DeliveryDistanceAdjustUtils; both paths end in another postGetData. The completing flag and the
 * single reusable loading dialog are shared across all these request paths.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.adapter.DeliverOrderAdapter;
import com.bravovio.horseman.bean.ExceptionReasonBeans;
import com.bravovio.horseman.bean.OrderContactless;
import com.bravovio.horseman.bean.OrderItemBean;
import com.bravovio.horseman.bean.OrderItemDataBean;
import com.bravovio.horseman.bean.OrderItemPageBean;
import com.bravovio.horseman.bean.request.HorseManOrders;
import com.bravovio.horseman.bean.request.MarkExceptionRequest;
import com.bravovio.horseman.bean.request.OrderHandleRequest;
import com.bravovio.horseman.bean.request.ParkedReq;
import com.bravovio.horseman.bus.RxBus;
import com.bravovio.horseman.bus.event.WorkStatusChangeEvent;
import com.bravovio.horseman.dialog.ConfirmPayTypeDialog;
import com.bravovio.horseman.dialog.CustomDialog;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.dialog.MarkAbnormalDialog;
import com.bravovio.horseman.framework.HorseManApplication;
import com.bravovio.horseman.framework.onActivityForResult.OnActivityForResultUtils;
import com.bravovio.horseman.framework.onActivityForResult.SimpleOnActivityForResultCallback;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.general.DeliveryOrderManager;
import com.bravovio.horseman.general.DistanceDeliveryOrderManager;
import com.bravovio.horseman.general.GlobalVariable;
import com.bravovio.horseman.module.orderFinish.OrderFinishContactlessActivity;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.service.HorsemanGuardService;
import com.bravovio.horseman.service.PendingOrderService;
import com.bravovio.horseman.util.AnalysisEventUtil;
import com.bravovio.horseman.util.ArriveTimeUtils;
import com.bravovio.horseman.util.CommonUtil;
import com.bravovio.horseman.util.DeliveryDistanceAdjustUtils;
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
import java.util.List;

import org.json.JSONObject;

/**
 * Lazy-loaded child of OrderSystemFragment; BaseLazyFragment calls onStartRefresh/onStopRefresh,
 * which start and stop the polling loop.
 */
public class OrdersDeliverFragment extends BaseLazyFragment {
    private View mView;
    private ListView listView;
    /**
     * Marker placed in Message.obj; handleMessage compares it with equals, so only messages
     * carrying it show the loading dialog.
     */
    public static final String LOADING = "loading";//显示加载框，刷新用
    private static final int WHAT_REFRESH_LIST_TASK = 6;//刷新列表消息
    private Context mContext;
    /**
     * The same list instance is handed to the adapter in findViews, so it must be cleared and
     * refilled in place, not reassigned, or the adapter would keep showing the old list.
     */
    private List<OrderItemDataBean> dataSources = new ArrayList<>();
    private DeliverOrderAdapter adapter;
    private SpringView springView;
    private LoadingProgressDialog loadingDialog;
    private LinearLayout emptyLl;
    /**
     * Parent fragment that supplies the sort type and receives tab-count and line-up refreshes; it
     * is set in findViews by casting getParentFragment().
     */
    private OrderSystemFragment osf;
    private String TAG = "OrdersDeliverFragment";
    // 刷新的时间间隔为15s
    private final long period = 15000;
    /**
     * Set when a completion request starts and cleared in every success and failure callback, so a
     * second confirm tap cannot send a duplicate completion.
     */
    private boolean completing;
    /**
     * Holds the confirmation dialog built by showConfirmDialog or showConfirmDialog3, so each new
     * one can dismiss any still showing.
     */
    private Dialog dialog;
    /**
     * Holds the id of the last completed order, or 0 when the completed order was an exception
     * order; only a non-zero value records arrival time and finish location.
     */
    private int  finishOrderId;

    public OrdersDeliverFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout params from the root's container are not applied.
        mView = inflater.inflate(R.layout.fragment_orderlist, null);
        // Reset here so a recreated view does not inherit a stuck in-progress completion.
        completing = false;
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

    /**
     * Restarts the loop immediately. It drops any pending tick and posts one carrying LOADING, so
     * the first fetch shows the dialog. handleMessage then schedules the 15 s repeats.
     */
    public void startTimeToRefresh() {
        // The loop only starts when the fragment is attached, resumed and visible to the user;
        // otherwise the call does nothing.
        if ((isAdded() && isResumed() && getUserVisibleHint()) != true) {
            return;
        }
        mHandler.removeMessages(WHAT_REFRESH_LIST_TASK);
        mHandler.obtainMessage(WHAT_REFRESH_LIST_TASK, LOADING).sendToTarget();
    }

    /**
     * Null check covers calls that arrive before the field initializer has run.
     */
    public void stopTimeToRefresh() {
        if (mHandler != null)
            mHandler.removeMessages(WHAT_REFRESH_LIST_TASK);
    }

    /**
     * Repeats the visibility check because a delayed tick can arrive after the fragment has been
     * paused or hidden.
     */
    private void refreshList(boolean showDialog) {
        if ((isAdded() && isResumed() && getUserVisibleHint()) != true) {
            return;
        }
        LogOut.showLog(TAG,"refreshList");
        postGetData(showDialog);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
        // Removes every pending tick, so the loop cannot touch views that no longer exist.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Drives polling. Each tick removes duplicate ticks, re-posts itself after period only while
     * status is 1, then fetches. Example: status stays 1 from t=0, so fetches run at 0, 15000 and
     * 30000 ms. If a response changes the status, the next tick fetches once more and stops
     * rescheduling.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case WHAT_REFRESH_LIST_TASK :
                    // Rescheduled ticks are sent as empty messages without LOADING, so only the
                    // first fetch of a start shows the loading dialog; later ones refresh
                    // silently.
                    boolean loading = LOADING.equals(msg.obj);
                    // Clears any tick queued elsewhere (for example by startTimeToRefresh) so no
                    // more than one is pending after this point.
                    removeMessages(WHAT_REFRESH_LIST_TASK);
                    if (AccountInfoManager.getStatus() == 1){
                        sendEmptyMessageDelayed(WHAT_REFRESH_LIST_TASK,period);
                    }
                    refreshList(loading);
                    break;
            }
        }
    };

    @Override
    protected void onStartRefresh() {
        startTimeToRefresh();
    }

    @Override
    protected void onStopRefresh() {
        stopTimeToRefresh();
    }

    /**
     * Needs mView inflated first. It binds the list, the empty view, the pull-to-refresh header
     * and the adapter over dataSources, and creates the single loading dialog used by every
     * request.
     */
    private void findViews() {
        mContext = getActivity();
        osf = (OrderSystemFragment) getParentFragment();
        adapter = new DeliverOrderAdapter(getActivity(), dataSources);
        emptyLl = mView.findViewById(R.id.empty);
        springView = mView.findViewById(R.id.spring_view);
        listView = mView.findViewById(R.id.lv);
        listView.setEmptyView(emptyLl);
        // A 1 dp blank header view is added before setAdapter. Header rows shift ListView
        // positions by one relative to dataSources.
        View mBlankHead = new View(getActivity());
        mBlankHead.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dip2px(1)));
        listView.addHeaderView(mBlankHead);
        listView.setAdapter(adapter);
        springView.setHeader(new MyHeader());
        springView.setType(SpringView.Type.FOLLOW);
        loadingDialog = LoadingProgressDialog.createDialog(getActivity(), false);
    }

    /**
     * Wires pull-to-refresh and the adapter's row actions; load-more is left empty.
     */
    private void initEvent() {
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh first makes sure the background services run, then restarts the
                // polling loop, which fetches at once.
                startOrderService();
                startTimeToRefresh();
            }

            @Override
            public void onLoadmore() {

            }
        });
        adapter.setOnClickListener(new DeliverOrderAdapter.OnClickListener() {
            @Override
            public void onClick(int orderId, int cancelType, boolean isException, OrderItemDataBean orderBean) {
                // cancelType 0 completes the delivery and 1 marks an exception; any other value is
                // ignored.
                if (cancelType == 0) {//配送完成
                    LongLocationUtils.getLocationUtils().startLocation();
                    // The payment-type step is shown only when the account requires it and the
                    // order's payed value is 1; otherwise the single yes/no confirmation is used.
                    if (AccountInfoManager.isNeedConfirmPayType() && orderBean.payed == 1) {//需要二次确认商家支付条码
                        showConfirmDialog2(orderId, isException, orderBean);
                    } else {
                        showConfirmDialog(orderId, isException, orderBean);
                    }
                    AnalysisEventUtil.post("Rider_delivery_Click_Delivery");
                } else if (cancelType == 1) {//异常标注
                    markAbnormal(orderId);
                }
            }

            @Override
            public void onParkedClick(int orderId) {
                operateParking(orderId);
            }

            @Override
            public void onContactlessClick(int orderId, OrderItemDataBean orderBean) {
                Intent intent = new Intent();
                intent.setClass(mContext, OrderFinishContactlessActivity.class);
                intent.putExtra("order_data", orderBean);
                // Request code 1999; the list is reloaded only when the contactless screen returns
                // RESULT_OK.
                OnActivityForResultUtils.startActivityForResult(getActivity(), 1999, intent, new SimpleOnActivityForResultCallback() {
                    @Override
                    public void success(Integer resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK) {
                            postGetData(true);
                        }
                    }
                });
            }
        });
    }

    /**
     * Posts the parking request with the current coordinates. It reloads the list on success and
     * on error alike, so postGetData's callbacks dismiss the loading dialog shown here.
     */
    private void operateParking(int id) {
        loadingDialog.show();
        ParkedReq parkedReq = new ParkedReq();
        parkedReq.setOrderId(id);
        parkedReq.setStopCarLat(GlobalVariable.lat);
        parkedReq.setStopCarLng(GlobalVariable.lng);
        // Marks these coordinates as the last ones uploaded, the same bookkeeping postGetData and
        // postFinishOrder do.
        GlobalVariable.UPLOADED_LNG = GlobalVariable.lng;
        GlobalVariable.UPLOADED_LAT = GlobalVariable.lat;
        HttpUtil.post(getContext(), HttpURL.OPERATION_OF_PARKING, JsonUitls.parameters(getContext(), parkedReq), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                postGetData(true);
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                super.errorCallBack(jsonObject);
                postGetData(true);
            }
        });
    }

    /**
     * Only PendingOrderService is checked, by class name. When it is not running, both it and
     * HorsemanGuardService are started.
     */
    private void startOrderService() {
        if (!UIUtils.isServiceRunning(mContext, "com.bravovio.horseman.service.PendingOrderService")) {
            mContext.startService(new Intent(mContext, PendingOrderService.class));
            mContext.startService(new Intent(mContext, HorsemanGuardService.class));
        }
    }


    /**
     * Fetches the order list (queryType 2) with the current coordinates; when the flag is true the
     * loading dialog is shown. Both callbacks dismiss the dialog and end the pull animation. On
     * success the parsed data goes to DeliveryOrderManager and then reFreshUi.
     */
    private void postGetData(boolean scrollToTop) {
        if (scrollToTop) {
            loadingDialog.show();
        }
        HorseManOrders orders = new HorseManOrders();
        orders.queryType = 2;
        orders.appExceptionOrderDisplay = AccountInfoManager.getExceptionTabVisible();
        // Location updates are only started for work status 1; the request still uses whatever
        // lat/lng GlobalVariable holds at this moment.
        if (AccountInfoManager.getStatus() == 1) {
            LongLocationUtils.getLocationUtils().startLocation();
        }
        orders.latitude = GlobalVariable.lat;
        orders.longitude = GlobalVariable.lng;

        GlobalVariable.UPLOADED_LNG = GlobalVariable.lng;
        GlobalVariable.UPLOADED_LAT = GlobalVariable.lat;

        HttpUtil.post(mContext, HttpURL.GET_ORDERS, JsonUitls.parameters(mContext, orders), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                // Any exception here, during parsing or inside reFreshUi, becomes a network error
                // toast; the dialog and pull state are still reset below.
                try {
                    OrderItemBean orderItemBean = new Gson().fromJson(jsonObject.toString(), OrderItemBean.class);
                    //更新配送中订单信息到本地,供AndroidService中判断是否更新订单状态
                    DeliveryOrderManager.updateLeaveDeliveryOrderInfos(orderItemBean.data.orders);
                    reFreshUi(orderItemBean.data);
                } catch (Exception e) {
                    LogOut.showToast(mContext, R.string.network_bad_error);
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                super.errorCallBack(jsonObject);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                springView.onFinishFreshAndLoad();
            }
        });
    }

    /**
     * Apply one fetched page. Order matters: orderNotify compares the new counts with cached
     * counts before the setters below overwrite them. The first response after the init flag is
     * unset only sets the flag, so existing orders do not ring.
     */
    protected void reFreshUi(OrderItemPageBean orderItemPageBean) {
        //优先进行声音播放判断
        if (AccountInfoManager.isInitOrderNum()) {//初始化的新单数已获取
            orderNotify(orderItemPageBean);
        } else {//初始化的新单数未获取
            AccountInfoManager.setIsInitOrderNum(true);//更新为已经获取
        }
        dataSources.clear();
        dataSources.addAll(orderItemPageBean.orders);
        Comparator<OrderItemDataBean> comparator = null;
        // Sort type 1 puts sendType 1 orders first and sorts each group by ascending finishTime.
        // Example: A(sendType 1, finish 500), B(2, 100), C(1, 300) gives C, A, B; any other sort
        // type gives B, C, A.
        if (osf.getOrderSortType() == 1) {
            comparator = new Comparator<OrderItemDataBean>() {
                public int compare(OrderItemDataBean left, OrderItemDataBean right) {
                    if ((left.sendType == 1 && right.sendType == 1) || (left.sendType != 1 && right.sendType != 1)) {
                        return (Long.valueOf(left.finishTime)).compareTo(Long.valueOf(right.finishTime));
                    } else if (left.sendType == 1 && right.sendType != 1) {
                        return -1;
                    } else {
                        return 1;
                    }
                }
            };
        } else {
            comparator = new Comparator<OrderItemDataBean>() {
                public int compare(OrderItemDataBean left, OrderItemDataBean right) {
                    return (Long.valueOf(left.finishTime)).compareTo(Long.valueOf(right.finishTime));
                }
            };
        }
        Collections.sort(dataSources, comparator);
        adapter.notifyDataSetChanged();
        //更新配送中订单信息到本地,供AndroidService中判断是否更新订单状态
        DistanceDeliveryOrderManager.updateDeliveryOrderInfos(dataSources);

        // Computed before setDeliveryStatus below overwrites the cached value; a cached -1 is not
        // counted as a change.
        boolean isDeliveryStatusChanged = false;
        if (AccountInfoManager.getDeliveryStatus() != -1
                && AccountInfoManager.getDeliveryStatus() != orderItemPageBean.deliveryStatus) {
            isDeliveryStatusChanged = true;
        }

        AccountInfoManager.setWaitOrderNumber(orderItemPageBean.waitDeliveryNumber);
        AccountInfoManager.setDeliverOrderNumber(orderItemPageBean.deliveryNumber);
        AccountInfoManager.setCancelOrderNumber(orderItemPageBean.cancelNumber);
        AccountInfoManager.setExceptionalNumber(orderItemPageBean.exceptionalNumber);
        AccountInfoManager.setDeliveryStatus(orderItemPageBean.deliveryStatus);
        AccountInfoManager.setWaitExceptionalNumber(orderItemPageBean.waitDeliveryNumberExp);
        AccountInfoManager.setDeliverExceptionalNumber(orderItemPageBean.deliveryNumberExp);

        // Line-up info is cleared only when the delivery status actually changed to 3 in this
        // response.
        if (isDeliveryStatusChanged && orderItemPageBean.deliveryStatus == 3) {
            LineUpInfoSPUtils.clearAllLineUpInfo(AccountInfoManager.gethId());
        }

        // A work-status change broadcasts the status update and resets the queue state. Status 1
        // opens the scope task and clears in-store and line-up data; other statuses close it and
        // clear delivery-store data. Subscribers are then notified through RxBus.
        if (AccountInfoManager.getStatus() != orderItemPageBean.workStatus) {//状态有改变
            AccountInfoManager.setStatus(orderItemPageBean.workStatus);
            // Inside a work-status change, a canDelivery change is also saved and clears the
            // last-order line-up info.
            if (AccountInfoManager.getCanDelivery() != orderItemPageBean.canDelivery) {//是否允许配送
                AccountInfoManager.setCanDelivery(orderItemPageBean.canDelivery);
                LineUpInfoSPUtils.clearLastOrderInfo(AccountInfoManager.gethId());
            }

            /**************更换工作状态显示后台删除队列信息********************************/
            Intent intent = new Intent();
            intent.setAction("update_horsename_status");
            mContext.sendBroadcast(intent);
            //最后一起清空队列信息
            LineUpInfoSPUtils.setRiderQueueState(AccountInfoManager.gethId(), false);
            //设置邮戳 true =上班 false = 下班
            if (orderItemPageBean.workStatus == 1) {
                mContext.sendBroadcast(new Intent("actionOpenScopeTask"));
                //清除离店信息
                HorseManApplication.getmDaoSession().getInlineStoreInfoDao().deleteAll();
                //清空所有骑手收餐信息
                LineUpInfoSPUtils.clearAllLineUpInfo(AccountInfoManager.gethId());
            } else {
                mContext.sendBroadcast(new Intent("actionCloseScopeTask"));
                //清除配送离店距离信息
                HorseManApplication.getmDaoSession().getDeliveryStoreInfoDao().deleteAll();
            }
            RxBus.getDefault().post(new WorkStatusChangeEvent());
        } else if (AccountInfoManager.getCanDelivery() != orderItemPageBean.canDelivery) {//是否允许配送状态有改变
            AccountInfoManager.setCanDelivery(orderItemPageBean.canDelivery);
            Intent intent = new Intent();
            intent.setAction("update_horsename_status");
            mContext.sendBroadcast(intent);
            //最后一起清空队列信息
            LineUpInfoSPUtils.setRiderQueueState(AccountInfoManager.gethId(), false);
            //清空排队信息
            LineUpInfoSPUtils.clearLastOrderInfo(AccountInfoManager.gethId());
        }

        //刷新tab上数字
        if (osf != null)
            osf.setOrderCount();

        if (osf != null)
            osf.refreshLineUpItem();

        adapter.notifyDataSetChanged();

        // Geo data is cleared once the server reports zero orders in delivery.
        if (orderItemPageBean.deliveryNumber == 0) {
            AccountInfoManager.SharedPreUtil.clearGeoData();
        }
    }

    /**
     * Alerts only on increases against the cached counts. Example: cached wait count 2 and server
     * 3 gives a ring; 3 to 2 gives nothing. Sound is skipped during a phone call, and a system
     * notification is added only when GlobalVariable.isAppResume is false.
     */
    private void orderNotify(OrderItemPageBean orderItemPageBean) {
        Log.e(TAG, "----缓存的新单数：" + AccountInfoManager.getWaitOrderNumber());
        if (orderItemPageBean.waitDeliveryNumber > AccountInfoManager.getWaitOrderNumber()) {//新增单
            if (!CommonUtil.isTelephonyCalling(mContext)) {
                SoundPoolUtil.getInstance().startSoundRing(mContext);//有新配送订单提醒
            }
            if (!GlobalVariable.isAppResume)
                NotificationUtil.showNewNotify(TAG, mContext, 1, mContext.getResources().getString(R.string.new_order));
        }
        Log.e(TAG, "----缓存的取消单数：" + AccountInfoManager.getCancelOrderNumber());
        if (orderItemPageBean.cancelNumber > AccountInfoManager.getCancelOrderNumber()) {//新取消单
            // Cleared so other screens can tell a new cancelled order has not been seen yet.
            GlobalVariable.isSeeCancelOder = false;
            if (!CommonUtil.isTelephonyCalling(mContext)) {
                SoundPoolUtil.getInstance().startSoundCancelRing(mContext);//有取消配送订单提醒
            }
            if (!GlobalVariable.isAppResume)
                NotificationUtil.showNewNotify(TAG, mContext, 2, mContext.getResources().getString(R.string.new_cancel_order));
        }
    }

    /**
     * Plain yes/no confirmation. Yes starts completion unless one is already running: the adjust
     * path when AccountInfoManager.getAdjust() is true, the direct request otherwise.
     */
    private void showConfirmDialog(int orderId, boolean isException, OrderItemDataBean orderBean) {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.confirm_tips));
        builder.setMessage(mContext.getResources().getString(R.string.confirm_delivery));
        builder.setPositiveButton(mContext.getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!completing) {
                            completing = true;
                            if (AccountInfoManager.getAdjust()) {
                                finishOrderAdjust(orderId, isException,orderBean);
                            } else {
                                postFinishOrder(orderId, isException,orderBean);
                            }
                        }
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton(mContext.getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // Not cancelable, so the dialog closes only through one of its buttons.
        dialog = builder.create(R.layout.dlg_custom_ordersystem);
        dialog.setCancelable(false);
        if (null != dialog && !dialog.isShowing()) {
            dialog.show();
        }
    }

    //【二次确认商家支付条码】确认跳转label页时获取收款方式label值
    private void showConfirmDialog2(int orderId, boolean isException, OrderItemDataBean orderBean) {
        new ConfirmPayTypeDialog(mContext, "", "", new ConfirmPayTypeDialog.DialogClickListener() {
            @Override
            public void onConfirmClick(Dialog dialog, int payType) {
                dialog.dismiss();
                showConfirmDialog3(orderId, isException, orderBean, payType);
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    //【二次确认商家支付条码】确认跳转label页
    private void showConfirmDialog3(int orderId, boolean isException, OrderItemDataBean orderBean, int payType) {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle(getString(R.string.pay_type_confirm2));
        if (payType == 0) {
            builder.setMessage(getString(R.string.pay_type_confirm2_scan_pay));
        } else {
            builder.setMessage(getString(R.string.pay_type_confirm2_money_pay));
        }
        builder.setPositiveButton(mContext.getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!completing) {
                            completing = true;
                            if (AccountInfoManager.getAdjust()) {
                                finishOrderAdjust(orderId, isException,orderBean);
                            } else {
                                postFinishOrder(orderId, isException, orderBean);
                            }
                        }
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton(mContext.getString(R.string.custom_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        dialog = builder.create(R.layout.dlg_custom_ordersystem);
        dialog.setCancelable(false);
        if (null != dialog && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Completion without contactless data.
     */
    private void postFinishOrder(int orderId, boolean isException, OrderItemDataBean orderBean) {
        postFinishOrder(orderId, isException, orderBean,null);
    }

    /**
     * Posts the completion with current coordinates. The no-touch flag, remark and meal picture
     * are added only when contactless data is given. Success reloads the list, which dismisses the
     * loading dialog; failure dismisses it directly. Both callbacks clear completing.
     */
    private void postFinishOrder(int orderId, boolean isException, OrderItemDataBean orderBean,OrderContactless orderContactless) {
        loadingDialog.show();
        OrderHandleRequest orderHandleRequest = new OrderHandleRequest();
        orderHandleRequest.orderId = orderId;
        orderHandleRequest.latitude = GlobalVariable.lat;
        orderHandleRequest.longitude =  GlobalVariable.lng;
        GlobalVariable.UPLOADED_LAT = GlobalVariable.lat;
        GlobalVariable.UPLOADED_LNG = GlobalVariable.lng;
        if(orderContactless != null){
            orderHandleRequest.canNoTouchDelivery = orderBean.canNoTouchDelivery;
            orderHandleRequest.remark = orderContactless.getRemark();
            orderHandleRequest.mealPictureUri = orderContactless.getMealPictureUri();
        }
        HttpUtil.post(mContext, HttpURL.DELIVERY_COMPLETE, JsonUitls.parameters(mContext, orderHandleRequest), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                // Example: orderId 57 with isException false stores 57 and records arrival time
                // and finish location; isException true stores 0 and skips that recording.
                finishOrderId = isException ? 0 : orderId;
                completing = false;
                LogOut.showToast(mContext, R.string.network_finish);
                if (finishOrderId != 0) {
                    ArriveTimeUtils.estimatedArrivalTime(finishOrderId);
                    //添加队列回家逻辑需要
                    LineUpInfoSPUtils.setFinishOrderTimestamp(AccountInfoManager.gethId(), System.currentTimeMillis());
                    LineUpInfoSPUtils.setFinishOrderLat(AccountInfoManager.gethId(), orderBean.consigneeLat);
                    LineUpInfoSPUtils.setFinishOrderLng(AccountInfoManager.gethId(), orderBean.consigneeLng);
                }
                // postGetData(true) shows the loading dialog again and its callback dismisses it,
                // which also closes the one shown at the start.
                postGetData(true);
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                super.errorCallBack(jsonObject);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                springView.onFinishFreshAndLoad();
                completing = false;
            }
        });
    }

    /**
     * Adjusted completion without contactless data.
     */
    private void finishOrderAdjust(int orderId, boolean isException, OrderItemDataBean orderBean) {
        finishOrderAdjust(orderId, isException, orderBean,null);
    }

    /**
     * Completion through DeliveryDistanceAdjustUtils; its success and failure callbacks mirror
     * postFinishOrder's. The contactless variant is used only when the order's canNoTouchDelivery
     * is 1 and contactless data is given.
     */
    private void finishOrderAdjust(final int orderId, final boolean isException, final OrderItemDataBean orderBean,OrderContactless orderContactless) {
        loadingDialog.show();
        DeliveryDistanceAdjustUtils utils = new DeliveryDistanceAdjustUtils(new DeliveryDistanceAdjustUtils.CallBack() {
            @Override
            public void onSuccess() {
                finishOrderId = isException ? 0 : orderId;
                completing = false;
                LogOut.showToast(mContext, R.string.network_finish);
                if (finishOrderId != 0) {
                    ArriveTimeUtils.estimatedArrivalTime(finishOrderId);
                    //添加队列回家逻辑需要
                    LineUpInfoSPUtils.setFinishOrderTimestamp(AccountInfoManager.gethId(), System.currentTimeMillis());
                    LineUpInfoSPUtils.setFinishOrderLat(AccountInfoManager.gethId(), orderBean.consigneeLat);
                    LineUpInfoSPUtils.setFinishOrderLng(AccountInfoManager.gethId(), orderBean.consigneeLng);
                }
                postGetData(true);
            }

            @Override
            public void onFail() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                springView.onFinishFreshAndLoad();
                completing = false;
            }
        });
        if(orderBean.canNoTouchDelivery == 1 && orderContactless != null){
            utils.finishOrder(orderId,orderContactless);
        }else {
            utils.finishOrder(orderId);
        }
    }

    /**
     * Fetches the exception reasons first. A null reason list or a parse failure shows the network
     * error toast instead of the dialog; the loading dialog is dismissed in every outcome.
     */
    private void markAbnormal(final int orderId) {
        //获取异常标注原因
        loadingDialog.show();
        HttpUtil.post(getContext(), HttpURL.GET_EXCEPTION_REASON, JsonUitls.parameters(getContext(), null), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                try {
                    ExceptionReasonBeans exceptionReasonBeans = new Gson().fromJson(jsonObject.toString(), ExceptionReasonBeans.class);
                    List<ExceptionReasonBeans.Reason> list = exceptionReasonBeans.getData();
                    if (list == null) {
                        LogOut.showToast(getContext(), R.string.network_bad_error);
                    } else {
                        showAbnormalDialog(orderId, list);
                    }
                } catch (Exception e) {
                    LogOut.showToast(getContext(), R.string.network_bad_error);
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                super.errorCallBack(jsonObject);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * The confirm button turns the chosen reason's text, code and URL into a MarkExceptionRequest
     * and submits it.
     */
    private void showAbnormalDialog(final int orderId, List<ExceptionReasonBeans.Reason> list) {
        new MarkAbnormalDialog(getActivity(), orderId, list, new MarkAbnormalDialog.DialogClickListener() {
            @Override
            public void onConfirmClick(Dialog dialog, ExceptionReasonBeans.Reason bean) {
                dialog.dismiss();
                MarkExceptionRequest markExceptionRequest = new MarkExceptionRequest();
                markExceptionRequest.orderId = orderId;
                markExceptionRequest.exceptionNote = bean.getReason();
                markExceptionRequest.setCode(bean.getCode());
                markExceptionRequest.setExceptionUrl(bean.getUrl());
                markOrderRequest(markExceptionRequest);
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * On success it shows the finish toast and restarts the polling loop, whose immediate LOADING
     * fetch reloads the list and handles the loading dialog.
     */
    private void markOrderRequest(MarkExceptionRequest markExceptionRequest) {
        loadingDialog.show();
        HttpUtil.post(mContext, HttpURL.MARK_EXCEPTION, JsonUitls.parameters(mContext, markExceptionRequest), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                LogOut.showToast(getContext(), R.string.network_finish);
                startTimeToRefresh();
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                super.errorCallBack(jsonObject);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }
}
