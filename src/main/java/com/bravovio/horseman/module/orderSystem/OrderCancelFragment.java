/*
 * Lists the rider's cancelled orders by polling the order endpoint through a Handler loop. A start
 * from BaseLazyFragment posts a tick. Each tick reschedules itself every 15 seconds while status
 * is 1, then posts the request. The HTTP callback sends the parsed result back to the same
 * Handler, keyed by the response status. A status-1 result replaces the shared list sorted by
 * cancel time. It also syncs counters and work state into AccountInfoManager, broadcasts status
 * changes, clears stored line-up data and refreshes the parent OrderSystemFragment.
 */
package com.bravovio.horseman.module.orderSystem;

import android.content.Context;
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
import com.bravovio.horseman.adapter.CancelOrderAdapter;
import com.bravovio.horseman.bean.OrderItemBean;
import com.bravovio.horseman.bean.OrderItemDataBean;
import com.bravovio.horseman.bean.OrderItemPageBean;
import com.bravovio.horseman.bean.request.HorseManOrders;
import com.bravovio.horseman.bus.RxBus;
import com.bravovio.horseman.bus.event.WorkStatusChangeEvent;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.framework.HorseManApplication;
import com.bravovio.horseman.framework.MainNavigationActivity;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.general.GlobalVariable;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.service.HorsemanGuardService;
import com.bravovio.horseman.service.PendingOrderService;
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
import java.util.List;

import org.json.JSONObject;

public class OrderCancelFragment extends BaseLazyFragment {
    /**
     * Message payload that makes a tick show the loading dialog; ticks carrying any other obj,
     * including null, poll silently.
     */
    public static final String LOADING = "loading";
    private static final String TAG = "OrderCancelFragment";
    private View mView;
    private SpringView springView;
    private ListView listView;
    private LinearLayout emptyLl;
    private OrderSystemFragment osf;
    /**
     * Chosen to differ from the response statuses 1, 5 and -2, which arrive through the same what
     * field.
     */
    private static final int WHAT_REFRESH_LIST_TASK = 6;
    private Handler mHandler;
    /**
     * The adapter holds this list by reference, so it is only changed in place (clear and addAll),
     * followed by notifyDataSetChanged.
     */
    private List<OrderItemDataBean> dataSources = new ArrayList<>();
    private CancelOrderAdapter adapter;
    private Context mContext;
    private final long period = 15*1000;
    private LoadingProgressDialog loadingDialog;

    public OrderCancelFragment() {
        // Bound to the Looper of the thread that constructs the fragment, so timer ticks and HTTP
        // results are handled one at a time on that thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Runs for every message, timer ticks included, so a pull-to-refresh spinner or
                // dialog never stays open once any message is handled.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                springView.onFinishFreshAndLoad();
                if (msg.what == 1) {
                    OrderItemPageBean obj = (OrderItemPageBean) msg.obj;
                    // The first status-1 result after the flag is cleared only sets the flag, so
                    // cached counts are filled before anything is compared. orderNotify must run
                    // before the setters below; otherwise new and cached counts would already be
                    // equal.
                    if (AccountInfoManager.isInitOrderNum()) {
                        orderNotify(obj);
                    } else {
                        AccountInfoManager.setIsInitOrderNum(true);
                    }

                    dataSources.clear();
                    dataSources.addAll(obj.orders);
                    // Descending by cancel time: with times 100 and 200, comparing 200 to 100 puts
                    // the order cancelled at 200 first.
                    Collections.sort(dataSources, new Comparator<OrderItemDataBean>() {
                        @Override
                        public int compare(OrderItemDataBean o1, OrderItemDataBean o2) {
                            return  Long.valueOf(o2.orderCancelTime).compareTo(Long.valueOf(o1.orderCancelTime));
                        }
                    });

                    adapter.notifyDataSetChanged();
                    boolean updateLineUpItem = false;
                    // Decided before setDeliveryStatus overwrites the cached value; a cached value
                    // of -1 never counts as a change.
                    if (AccountInfoManager.getDeliveryStatus() != -1 && AccountInfoManager.getDeliveryStatus() != obj.deliveryStatus) {
                        updateLineUpItem = true;
                    }
                    AccountInfoManager.setWaitOrderNumber(obj.waitDeliveryNumber);
                    AccountInfoManager.setDeliverOrderNumber(obj.deliveryNumber);
                    AccountInfoManager.setCancelOrderNumber(obj.cancelNumber);
                    AccountInfoManager.setExceptionalNumber(obj.exceptionalNumber);
                    AccountInfoManager.setDeliveryStatus(obj.deliveryStatus);
                    AccountInfoManager.setWaitExceptionalNumber(obj.waitDeliveryNumberExp);
                    AccountInfoManager.setDeliverExceptionalNumber(obj.deliveryNumberExp);


                    if (updateLineUpItem) {
                        // Line-up info is cleared only when the delivery status both changed and
                        // became 3.
                        if (obj.deliveryStatus == 3) {
                            LineUpInfoSPUtils.clearAllLineUpInfo(AccountInfoManager.gethId());
                        }
                    }

                    // Work status changed: store it, sync canDelivery, tell listeners, and reset
                    // the rider's queue state.
                    if (AccountInfoManager.getStatus() != obj.workStatus) {
                        AccountInfoManager.setStatus(obj.workStatus);
                        if (AccountInfoManager.getCanDelivery()!= obj.canDelivery) {
                            AccountInfoManager.setCanDelivery(obj.canDelivery);
                            LineUpInfoSPUtils.clearLastOrderInfo(AccountInfoManager.gethId());
                        }
                        Intent item = new Intent();
                        item.setAction("update_horsename_status");
                        mContext.sendBroadcast(item);

                        //状态变化要清除排队状态
                        LineUpInfoSPUtils.setRiderQueueState(AccountInfoManager.gethId(), false);

                        // Per the comments above, 1 is the working state. It opens the scope task
                        // and wipes queued-store records, while any other value closes it and
                        // wipes delivery-store records.
                        if (obj.workStatus == 1) {
                            mContext.sendBroadcast(new Intent("actionOpenScopeTask"));
                            //当骑手由休息变为工作状态时，清除所有记录排队门店的集合
                            HorseManApplication.getmDaoSession().getInlineStoreInfoDao().deleteAll();
                            LineUpInfoSPUtils.clearAllLineUpInfo(AccountInfoManager.gethId());
                        } else {
                            mContext.sendBroadcast(new Intent("actionCloseScopeTask"));
                            HorseManApplication.getmDaoSession().getDeliveryStoreInfoDao().deleteAll();
                        }

                        RxBus.getDefault().post(new WorkStatusChangeEvent());
                    } else {
                        // Work status unchanged but canDelivery changed still broadcasts and
                        // resets queue and last-order info.
                        if (AccountInfoManager.getCanDelivery()!= obj.canDelivery) {
                            AccountInfoManager.setCanDelivery(obj.canDelivery);
                            Intent item = new Intent();
                            item.setAction("update_horsename_status");
                            mContext.sendBroadcast(item);
                            //状态变化要清除排队状态
                            LineUpInfoSPUtils.setRiderQueueState(AccountInfoManager.gethId(), false);
                            LineUpInfoSPUtils.clearLastOrderInfo(AccountInfoManager.gethId());
                        }
                    }

                    // Called after AccountInfoManager is updated so the parent reads the new
                    // counts.
                    if (osf != null) {
                        osf.setOrderCount();
                        osf.refreshLineUpItem();
                    }
                    adapter.notifyDataSetChanged();
                } else if (msg.what == 5) {
                    OrderItemPageBean obj = (OrderItemPageBean) msg.obj;
                    dataSources.clear();
                    dataSources.addAll(obj.orders);
                    Collections.sort(dataSources, new Comparator<OrderItemDataBean>() {
                        @Override
                        public int compare(OrderItemDataBean o1, OrderItemDataBean o2) {
                            return  Long.valueOf(o2.orderCancelTime).compareTo(Long.valueOf(o1.orderCancelTime));
                        }
                    });

                    if (osf != null) {
                        osf.setOrderCount();
                        osf.refreshLineUpItem();
                    }
                    adapter.notifyDataSetChanged();
                }else if (msg.what == WHAT_REFRESH_LIST_TASK) {
                    boolean loading = LOADING.equals(msg.obj);
                    removeMessages(WHAT_REFRESH_LIST_TASK);
                    //只有在线状态才刷新界面
                    if (AccountInfoManager.getStatus() == 1) {
                        sendEmptyMessageDelayed(WHAT_REFRESH_LIST_TASK, period);
                    }
                    refreshList(loading);
                }else if(msg.what == -2){
                    //token失效
                    ((MainNavigationActivity) mContext).TokenLose(true);

                }

                else {
                    // Any other what expects msg.obj to be a String to show as a toast.
                    LogOut.showToast(mContext, (String) msg.obj);
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_orderlist, null);
        findViews();
        initEvent();
        return mView;
    }

    @Override
    public void onResume() {
        // Set before super.onResume, which may start polling; orderNotify sets it back to false
        // when the cancel count rises.
        GlobalVariable.isSeeCancelOder = true;
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void startTimeToRefresh() {
        // Treated as hidden when not added, not resumed, or not marked visible; refreshList
        // repeats this check on every tick.
        boolean fragmentIsHidden = !(isAdded()) || !(isResumed() && getUserVisibleHint());
        if(!fragmentIsHidden){
            // Clearing first and posting immediately restarts the loop with a fresh 15-second
            // schedule and a dialog-showing tick.
            mHandler.removeMessages(WHAT_REFRESH_LIST_TASK);
            mHandler.obtainMessage(WHAT_REFRESH_LIST_TASK,LOADING).sendToTarget();
        }
    }

    public void stopTimeToRefresh(){
        if (mHandler != null) {
            mHandler.removeMessages(WHAT_REFRESH_LIST_TASK);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Drops the pending tick, which ends the loop, and any results already queued; results
        // sent later still reach the Handler.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onStartRefresh() {
        startTimeToRefresh();
    }

    @Override
    protected void onStopRefresh() {
        stopTimeToRefresh();
    }

    private void findViews() {
        // The activity is kept as the context; the -2 branch casts it to MainNavigationActivity.
        mContext = getActivity();
        // May be null; every use is null-checked.
        osf = (OrderSystemFragment) getParentFragment();

        adapter = new CancelOrderAdapter(getActivity(), dataSources);
        emptyLl = (LinearLayout) mView.findViewById(R.id.empty);
        springView = (SpringView) mView.findViewById(R.id.spring_view);
        listView = (ListView) mView.findViewById(R.id.lv);
        listView.setEmptyView(emptyLl);
        // A 1dp blank header view placed above the rows.
        AbsListView.LayoutParams headParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, UIUtils.dip2px(1));
        View headerView = new View(getActivity());
        headerView.setLayoutParams(headParams);
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        springView.setHeader(new MyHeader());
        springView.setType(SpringView.Type.FOLLOW);

        loadingDialog = LoadingProgressDialog.createDialog(getActivity(), false);

    }

    private void initEvent() {
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh makes sure the services run, then polls at once with the dialog.
                startOrderService();
                startTimeToRefresh();
            }

            @Override
            public void onLoadmore() {
            }
        });
    }

    private void startOrderService() {
        // Both services are started only when PendingOrderService is not already running.
        if (!UIUtils.isServiceRunning(mContext, PendingOrderService.class.getName())) {
            //启动服务
            Log.e("ggg","orderCancel_startPendingOrderService");
            mContext.startService(new Intent(mContext, PendingOrderService.class));
            mContext.startService(new Intent(mContext, HorsemanGuardService.class));
        }
    }

    private void refreshList(boolean isRefresh) {
        boolean fragmentIsHidden = !(isAdded()) || !(isResumed() && getUserVisibleHint());
        if (!fragmentIsHidden) {
            postGetData(isRefresh);
        }
    }

    private void postGetData(boolean isRefresh) {
        if (isRefresh) {
            loadingDialog.show();
        }
        HorseManOrders horseManOrders = new HorseManOrders();
        horseManOrders.queryType = 3;
        horseManOrders.appExceptionOrderDisplay = AccountInfoManager.getExceptionTabVisible();
        // Location is requested only while status is 1. The request takes whatever coordinates
        // GlobalVariable holds now, and they are recorded as the last uploaded pair.
        if (AccountInfoManager.getStatus() == 1) {
            //开启一次单点定位
            LongLocationUtils.getLocationUtils().startLocation();
        }
        horseManOrders.latitude = GlobalVariable.lat;
        horseManOrders.longitude = GlobalVariable.lng;
        GlobalVariable.UPLOADED_LNG = GlobalVariable.lng;
        GlobalVariable.UPLOADED_LAT = GlobalVariable.lat;
        HttpUtil.post(mContext, HttpURL.GET_ORDERS, JsonUitls.parameters(mContext, horseManOrders), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {

                // Taken from mHandler so the result is handled on the Handler's thread, whatever
                // thread the callback runs on.
                Message message = mHandler.obtainMessage();
                try {
                    Log.e("取消单", response.toString() + "");
                    OrderItemBean orderItemBean = new Gson().fromJson(response.toString(), OrderItemBean.class);
                    // The response status becomes the message's what and selects the Handler
                    // branch.
                    message.what = orderItemBean.status;
                    message.obj = orderItemBean.data;
                } catch (Exception e) {
                    // On a parse failure the message goes to HttpUtil.httpClientExceptionMsg and
                    // is still sent below.
                    HttpUtil.httpClientExceptionMsg(mContext,message);

                }
                mHandler.sendMessage(message);

            }

            @Override
            public void errorCallBack(JSONObject error) {
                // Only the UI is reset here; the next tick was already scheduled before this
                // request, so polling continues.
                super.errorCallBack(error);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                springView.onFinishFreshAndLoad();
            }
        });
    }

    /**
     * 根据订单信息提示
     */
    private void orderNotify(OrderItemPageBean obj) {

        Log.e(TAG, "----缓存的新单数：" + AccountInfoManager.getWaitOrderNumber());
        // A rise over the cached count, such as cached 2 and new 3, plays the new-order sound
        // unless a call is active. When the app is not resumed it also posts notification 1. An
        // equal or lower count does nothing.
        if (obj.waitDeliveryNumber > AccountInfoManager.getWaitOrderNumber()) {
            //有新单
            if (!CommonUtil.isTelephonyCalling(mContext)) {
                SoundPoolUtil.getInstance().startSoundRing(mContext);
            }
            if (!GlobalVariable.isAppResume) {
                NotificationUtil.showNewNotify(TAG, mContext, 1, mContext.getResources().getString(R.string.new_order));
            }
        }
        Log.e(TAG, "----缓存的取消单数：" + AccountInfoManager.getCancelOrderNumber());
        // A rising cancel count marks cancelled orders as unseen, plays the cancel sound unless a
        // call is active, and posts notification 2 when the app is not resumed.
        if (obj.cancelNumber > AccountInfoManager.getCancelOrderNumber()) {
            GlobalVariable.isSeeCancelOder = false;
            //有取消单
            if (!CommonUtil.isTelephonyCalling(mContext)) {
                SoundPoolUtil.getInstance().startSoundCancelRing(mContext);
            }
            if (!GlobalVariable.isAppResume) {
                NotificationUtil.showNewNotify(TAG, mContext, 2, mContext.getResources().getString(R.string.new_cancel_order));
            }
        }
    }

}
