/*
 * Shows the exception order list and keeps it and the shared account counters current by polling
 * the server. Each cycle is one Handler message: it reschedules itself every 15 seconds while the
 * account status is 1, then fetches only if the fragment is added, resumed and visible. The
 * response replaces the list, sorted by finishTime, and writes counts, delivery status, work
 * status and the canDelivery flag into AccountInfoManager. When those values change, line-up info
 * is cleared, broadcasts and an RxBus event go out, and the parent fragment refreshes. Rising new
 * or cancelled counts trigger a sound and, in the background, a notification.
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
import com.bravovio.horseman.adapter.ExceptionOrderAdapter;
import com.bravovio.horseman.bean.OrderItemBean;
import com.bravovio.horseman.bean.OrderItemDataBean;
import com.bravovio.horseman.bean.OrderItemPageBean;
import com.bravovio.horseman.bean.request.HorseManOrders;
import com.bravovio.horseman.bus.RxBus;
import com.bravovio.horseman.bus.event.WorkStatusChangeEvent;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.framework.HorseManApplication;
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

/**
 * describe: 异常订单
 */
public class OrdersExceptionFragment extends BaseLazyFragment {
    private Context mContext;
    private String TAG = "OrdersExceptionFragment";

    /**
     * Delay in milliseconds between automatic refreshes; a new tick is only queued while
     * AccountInfoManager.getStatus() is 1.
     */
    private final long period = 15 * 1000;
    /**
     * Immediate and delayed ticks share this code, so one removeMessages call cancels whichever is
     * pending.
     */
    private static final int WHAT_REFRESH_LIST_TASK = 6;//刷新列表
    private LoadingProgressDialog loadingDialog;

    private LinearLayout emptyLl;
    private ListView listView;

    private List<OrderItemDataBean> dataSources = new ArrayList<>();
    private ExceptionOrderAdapter adapter;
    private View mView;
    private SpringView springView;
    /**
     * Only the immediate tick from startTimeToRefresh carries this marker, so only that fetch
     * shows the dialog; delayed repeats have a null obj and refresh silently.
     */
    public static final String LOADING = "loading";
    /**
     * Null when there is no parent fragment; the cast in findViews throws if the parent is another
     * fragment type.
     */
    private OrderSystemFragment osf;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_orderlist, null);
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

    public void startTimeToRefresh() {
        // The flag is true when the page is not showing, so the tick is only restarted for an
        // added, resumed and user-visible fragment.
        boolean showLoading = !(isAdded() && isResumed() && getUserVisibleHint());
        if (!showLoading) {
            //取消之前的定时器
            mHandler.removeMessages(WHAT_REFRESH_LIST_TASK);
            //重新开启定时任务
            mHandler.obtainMessage(WHAT_REFRESH_LIST_TASK, LOADING).sendToTarget();
        }
    }

    public void stopTimeToRefresh() {
        if (mHandler != null) {
            mHandler.removeMessages(WHAT_REFRESH_LIST_TASK);
        }
    }

    /**
     * 页面可见时刷新列表
     */
    private void refreshList(boolean showLoading) {
        // The check is repeated at fetch time because a delayed tick can fire after the page is
        // hidden; the loop still reschedules then but skips the request until onStopRefresh
        // cancels it.
        boolean b = !(isAdded() && isResumed() && getUserVisibleHint());
        if (!b) {
            postGetData(showLoading);
        }
    }

    /**
     * Created without an explicit Looper, so messages run on the thread that constructs the
     * fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_REFRESH_LIST_TASK:
                    boolean showLoading = LOADING.equals(msg.obj);
                    // Dropping any queued tick first keeps at most one pending; the next one is
                    // queued before fetching, so polling continues whatever the network result.
                    // Example: status 1, a tick at 0 s shows the dialog, the one at 15 s does not;
                    // when status is not 1 the loop ends after this fetch.
                    removeMessages(WHAT_REFRESH_LIST_TASK);
                    if (AccountInfoManager.getStatus() == 1) {
                        sendEmptyMessageDelayed(WHAT_REFRESH_LIST_TASK, period);
                    }
                    refreshList(showLoading);
                    break;
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Removes every pending tick so no fetch runs against a destroyed view.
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


    /**
     * 实例化控件
     */
    private void findViews() {
        mContext = getActivity();
        osf = (OrderSystemFragment) getParentFragment();
        adapter = new ExceptionOrderAdapter(getActivity(), dataSources);
        emptyLl = mView.findViewById(R.id.empty);
        springView = mView.findViewById(R.id.spring_view);
        listView = (ListView) mView.findViewById(R.id.lv);
        listView.setEmptyView(emptyLl);
        // A 1dp spacer header; with it, ListView item positions are offset by one from adapter
        // positions.
        View header = new View(getActivity());
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, UIUtils.dip2px(1));
        header.setLayoutParams(params);
        listView.addHeaderView(header);
        listView.setAdapter(adapter);
        springView.setHeader(new MyHeader());
        springView.setType(SpringView.Type.FOLLOW);
        loadingDialog = LoadingProgressDialog.createDialog(getActivity(), false);
    }

    /**
     * 监听事件
     */
    private void initEvent() {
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
    }

    private void startOrderService() {
        // Detected by the service class name; the guard service is started only when
        // PendingOrderService is found not running.
        if (!UIUtils.isServiceRunning(mContext, "com.bravovio.horseman.service.PendingOrderService")) {
            Intent intent = new Intent(mContext, PendingOrderService.class);
            mContext.startService(intent);
            Intent intent2 = new Intent(mContext, HorsemanGuardService.class);
            mContext.startService(intent2);
        }
    }

    /**
     * 获取数据
     */
    private void postGetData(boolean showLoading) {
        //showLoading 第一次加载数据才会显示loading
        if (showLoading) {
            loadingDialog.show();
        }
        HorseManOrders order = new HorseManOrders();
        // Type 5 plus the exception-tab visibility flag selects what the server returns.
        order.queryType = 5;
        order.appExceptionOrderDisplay = AccountInfoManager.getExceptionTabVisible();
        if (AccountInfoManager.getStatus() == 1) {
            // The location update is not awaited; the request sends whatever coordinates
            // GlobalVariable holds now, and those are also recorded as the last uploaded ones.
            LongLocationUtils.getLocationUtils().startLocation();
        }
        order.latitude = GlobalVariable.lat;
        order.longitude = GlobalVariable.lng;
        GlobalVariable.UPLOADED_LNG = GlobalVariable.lng;
        GlobalVariable.UPLOADED_LAT = GlobalVariable.lat;
        HttpUtil.post(mContext, HttpURL.GET_ORDERS, JsonUitls.parameters(mContext, order), new ResultCallback() {

            @Override
            public void successCallBack(JSONObject obj) {
                // Any failure while parsing or updating the UI lands here, e.g. a null data or
                // orders field, and shows the network-error toast.
                try {
                    Gson gson = new Gson();
                    OrderItemBean orderItemBean = gson.fromJson(obj.toString(), OrderItemBean.class);
                    reFreshUi(orderItemBean.data);
                } catch (Exception e) {
                    LogOut.showToast(mContext, R.string.network_bad_error);
                }
                // Dialog and pull-to-refresh state are finished on both the success and error
                // paths, so neither stays stuck.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                springView.onFinishFreshAndLoad();
            }


            @Override
            public void errorCallBack(JSONObject obj) {
                super.errorCallBack(obj);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                springView.onFinishFreshAndLoad();
            }
        });
    }

    protected void reFreshUi(OrderItemPageBean orderItemPageBean) {
        // The first response after the flag is cleared only seeds the counters without alerts, so
        // it is not compared against stale values; later responses call orderNotify before the new
        // counts overwrite the cached ones below.
        if (AccountInfoManager.isInitOrderNum()) {
            orderNotify(orderItemPageBean);
        } else {
            AccountInfoManager.setIsInitOrderNum(true);
        }
        /********异常订单信息********/
        dataSources.clear();
        dataSources.addAll(orderItemPageBean.orders);
        // Earliest finishTime first.
        Collections.sort(dataSources, new Comparator<OrderItemDataBean>() {
            @Override
            public int compare(OrderItemDataBean o1, OrderItemDataBean o2) {
                return Long.valueOf(o1.finishTime).compareTo(Long.valueOf(o2.finishTime));
            }
        });
        adapter.notifyDataSetChanged();
        /********更新配送订单状态********/
        boolean isDeliveryStatusChanged = false;
        // A cached -1 means no status is known yet, so the first value is not a change; this must
        // be compared before setDeliveryStatus overwrites the cache. Example: cached 2 and server
        // 3 clears line-up info; cached -1 and server 3 does not.
        if (AccountInfoManager.getDeliveryStatus() != -1 && AccountInfoManager.getDeliveryStatus() != orderItemPageBean.deliveryStatus) {
            isDeliveryStatusChanged = true;
        }
        AccountInfoManager.setWaitOrderNumber(orderItemPageBean.waitDeliveryNumber);
        AccountInfoManager.setDeliverOrderNumber(orderItemPageBean.deliveryNumber);
        AccountInfoManager.setCancelOrderNumber(orderItemPageBean.cancelNumber);
        AccountInfoManager.setExceptionalNumber(orderItemPageBean.exceptionalNumber);
        AccountInfoManager.setDeliveryStatus(orderItemPageBean.deliveryStatus);
        AccountInfoManager.setWaitExceptionalNumber(orderItemPageBean.waitDeliveryNumberExp);
        AccountInfoManager.setDeliverExceptionalNumber(orderItemPageBean.deliveryNumberExp);
        /********订单配送状态发生改变时，清空排队信息********/
        if (isDeliveryStatusChanged && orderItemPageBean.deliveryStatus == 3) {
            LineUpInfoSPUtils.clearAllLineUpInfo(AccountInfoManager.gethId());
        }
        /********更新在岗状态********/
        if (AccountInfoManager.getStatus() != orderItemPageBean.workStatus) {
            AccountInfoManager.setStatus(orderItemPageBean.workStatus);
            //更新自动接单状态
            if (AccountInfoManager.getCanDelivery() != orderItemPageBean.canDelivery) {
                AccountInfoManager.setCanDelivery(orderItemPageBean.canDelivery);
                LineUpInfoSPUtils.clearLastOrderInfo(AccountInfoManager.gethId());
            }
            Intent intent = new Intent();
            intent.setAction("update_horsename_status");
            mContext.sendBroadcast(intent);
            LineUpInfoSPUtils.setRiderQueueState(AccountInfoManager.gethId(), false);
            // Status 1 opens the scope task and clears the inline store table and line-up info;
            // any other status closes it and clears the delivery store table.
            if (orderItemPageBean.workStatus == 1) { // 上线
                mContext.sendBroadcast(new Intent("actionOpenScopeTask"));
                HorseManApplication.getmDaoSession().getInlineStoreInfoDao().deleteAll();
                LineUpInfoSPUtils.clearAllLineUpInfo(AccountInfoManager.gethId());
            } else { // 下线
                mContext.sendBroadcast(new Intent("actionCloseScopeTask"));
                HorseManApplication.getmDaoSession().getDeliveryStoreInfoDao().deleteAll();
            }
            RxBus.getDefault().post(new WorkStatusChangeEvent());
        } else {// 没有改变在岗状态
            // With work status unchanged, only a canDelivery change triggers the broadcast, queue
            // reset and clearing of the last order info.
            if (AccountInfoManager.getCanDelivery() != orderItemPageBean.canDelivery) {
                AccountInfoManager.setCanDelivery(orderItemPageBean.canDelivery);
                Intent intent = new Intent();
                intent.setAction("update_horsename_status");
                mContext.sendBroadcast(intent);
                LineUpInfoSPUtils.setRiderQueueState(AccountInfoManager.gethId(), false);
                LineUpInfoSPUtils.clearLastOrderInfo(AccountInfoManager.gethId());
            }
        }
        // Lets the parent redraw its counts and line-up item from the values just stored.
        if (osf != null) {
            osf.setOrderCount();
            osf.refreshLineUpItem();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Alerts only on increases over the cached counts: cached waiting 2 and server 3 rings, while
     * an equal or lower count does nothing. Sounds are skipped during a phone call, and
     * notifications appear only when GlobalVariable.isAppResume is false, with id 1 for new orders
     * and 2 for cancellations.
     */
    private void orderNotify(OrderItemPageBean orderItemPageBean) {
        Log.e(TAG, "----缓存的新单数：" + AccountInfoManager.getWaitOrderNumber());
        if (orderItemPageBean.waitDeliveryNumber > AccountInfoManager.getWaitOrderNumber()) {
            if (!CommonUtil.isTelephonyCalling(mContext)) {
                SoundPoolUtil.getInstance().startSoundRing(mContext);
            }
            if (!GlobalVariable.isAppResume) {
                NotificationUtil.showNewNotify(TAG, mContext, 1, mContext.getResources().getString(R.string.new_order));
            }
        }
        Log.e(TAG, "----缓存的取消单数：" + AccountInfoManager.getCancelOrderNumber());
        if (orderItemPageBean.cancelNumber > AccountInfoManager.getCancelOrderNumber()) {
            // Cleared on each new cancellation.
            GlobalVariable.isSeeCancelOder = false;
            if (!CommonUtil.isTelephonyCalling(mContext)) {
                SoundPoolUtil.getInstance().startSoundCancelRing(mContext);
            }
            if (!GlobalVariable.isAppResume) {
                NotificationUtil.showNewNotify(TAG, mContext, 2, mContext.getResources().getString(R.string.new_cancel_order));
            }
        }
    }
}
