/*
 * Shows the delivering order list and lets the rider mark an order delivered once close enough to
 * the receiver. A Handler drives everything: startTimeToRefresh posts a refresh message; handling
 * it reschedules itself every minute while the account status is 1 and fetches orders with status
 * 400, whose parsed result comes back to the same Handler to fill the adapter and report the count
 * to the parent. Completing an order checks the distance, confirms in a dialog, posts status 500
 * and reloads. BaseLazyFragment's start and stop refresh hooks map onto starting and stopping this
 * polling.
 */
package com.bravovio.horseman.module.orderSystemThird;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.ResultNewBean;
import com.bravovio.horseman.dialog.CustomDialog;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.general.GlobalVariable;
import com.bravovio.horseman.module.orderSystem.BaseLazyFragment;
import com.bravovio.horseman.module.orderSystemThird.adpter.DeliverThirdOrderAdapter;
import com.bravovio.horseman.module.orderSystemThird.bean.ThirdOrderDetailInfoBean;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.service.HorsemanGuardService;
import com.bravovio.horseman.service.PendingOrderService;
import com.bravovio.horseman.util.LogOut;
import com.bravovio.horseman.util.LongLocationUtils;
import com.bravovio.horseman.util.SoundPoolUtil;
import com.bravovio.horseman.util.UIUtils;
import com.bravovio.horseman.view.MyHeader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liaoinstan.springview.widget.SpringView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:配送中订单界面
 */
public class OrdersThirdDeliverFragment extends BaseLazyFragment {
    private String TAG = "OrdersThirdDeliverFragment";
    /**
     * A refresh message carrying this object shows the loading dialog; periodic reschedules carry
     * no object and poll silently.
     */
    public static final String LOADING = "loading";//（加载数据）轮循任务，手动刷新
    private Context mContext;
    private OrderThirdSystemFragment osf;
    private View mView;
    private SpringView springView;
    private ListView listView;
    private DeliverThirdOrderAdapter adapter;
    private LoadingProgressDialog loadingDialog;
    /**
     * Handler message codes: 1 means parsed data, 8 this refresh task, -1 a refetch without
     * dialog; any other code is treated as an error whose obj is toast text.
     */
    private static final int WHAT_REFRESH_LIST_TASK = 8;
    private List<ThirdOrderDetailInfoBean> dataSources = new ArrayList<>();
    /**
     * 60000 ms between automatic refreshes.
     */
    private final long period = 1000 * 60;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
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
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Clearing all messages stops the polling loop and drops results that would otherwise
        // touch views after they are gone.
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
        mContext = getActivity();
        // May be null if this fragment is not hosted by OrderThirdSystemFragment; the Handler
        // checks before using it.
        osf = (OrderThirdSystemFragment) getParentFragment();
        loadingDialog = LoadingProgressDialog.createDialog(getActivity(), false);
        adapter = new DeliverThirdOrderAdapter(getActivity(), dataSources);
        springView = (SpringView) mView.findViewById(R.id.spring_view);
        listView = (ListView) mView.findViewById(R.id.lv);
        View view = new View(getActivity());
        // A 1 dp empty header view goes above the first order row.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, UIUtils.dip2px(1));
        view.setLayoutParams(params);
        listView.addHeaderView(view);
        listView.setAdapter(adapter);
        springView.setHeader(new MyHeader());
        springView.setType(SpringView.Type.FOLLOW);
    }
    private void startOrderService() {
        // Only PendingOrderService is checked by class name; if it is not running, both it and
        // HorsemanGuardService are started.
        if(!UIUtils.isServiceRunning(mContext, "com.bravovio.horseman.service.PendingOrderService")){
            mContext.startService(new Intent(mContext, PendingOrderService.class));
            mContext.startService(new Intent(mContext, HorsemanGuardService.class));
        }
    }


    private void initEvent() {
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh also silences the ringing sound and restarts the background
                // services before fetching.
                SoundPoolUtil.getInstance().stopSoundRing(mContext, true);
                startOrderService();
                startTimeToRefresh();
            }
            @Override
            public void onLoadmore() {
            }
        });
        adapter.setOnProcessClickListener(new DeliverThirdOrderAdapter.OnProcessClickListener() {
            @Override
            public void onProcessClickListener(ThirdOrderDetailInfoBean mData, int position) { //点击完成订单
                final ThirdOrderDetailInfoBean finalMData = mData;
                // 完成限制的米
                int completeLimitMeter = finalMData.getCompleteLimitMeter();
                // 配送员当前位置到收货人经纬度的距离
                float distance = AMapUtils.calculateLineDistance(new LatLng(GlobalVariable.lat, GlobalVariable.lng),
                        new LatLng(finalMData.getReceiverLat(), finalMData.getReceiverLng()));
                // A limit of 0 disables the distance check. Example: limit 200 and distance 150.3
                // m allows completion; at 250 m the distance toast is shown instead.
                if (completeLimitMeter >= distance|| completeLimitMeter == 0) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                    builder.setTitle(mContext.getString(R.string.warm_prompt));
                    builder.setMessage(mContext.getString(R.string.delivery_confirm));
                    builder.setPositiveButton(mContext.getString(R.string.custom_confirm), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            delivered(finalMData);
                        }
                    });
                    builder.setNegativeButton(mContext.getString(R.string.custom_cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    CustomDialog dialog = builder.create(R.layout.dlg_custom_ordersystem_positive);
                    // The dialog can only be left through its buttons; only confirm calls
                    // delivered.
                    dialog.setCancelable(false);
                    dialog.show();
                } else {//不允许做单
                    LogOut.showToast(mContext, mContext.getString(R.string.according_distance));
                }

            }
        });
    }
    public void startTimeToRefresh() {
        // Refreshes only for the page the user currently sees on a resumed, attached fragment.
        boolean shouldReturn = !(isAdded() && isResumed() && getUserVisibleHint());
        if (shouldReturn) {
            return;
        }
        // Removing queued refreshes first ensures only one polling chain exists after repeated
        // calls.
        mHandler.removeMessages(WHAT_REFRESH_LIST_TASK);
        mHandler.obtainMessage(WHAT_REFRESH_LIST_TASK, LOADING).sendToTarget();

    }

    public void stopTimeToRefresh() {
        // The null check guards calls arriving before the Handler field is initialised.
        if (mHandler != null)
            mHandler.removeMessages(WHAT_REFRESH_LIST_TASK);
    }

    private void refreshList(boolean isLoading) {

        // Checked again at handling time, because a delayed message may fire after the page was
        // hidden or paused; the next message was already rescheduled, so polling continues.
        boolean shouldReturn = !(isAdded() && isResumed() && getUserVisibleHint());
        if (shouldReturn) {
            return;
        }
        postGetData(isLoading);

    }

    private void postGetData(boolean isLoading) {
        // Copied to a final local so the flag can be read later.
        final boolean showLoadingDialog = isLoading;
        if (showLoadingDialog) {
            loadingDialog.show();
        }
        Map<String, Object> params = new HashMap<>();
        if (AccountInfoManager.getStatus() == 1) {
            // With account status 1 the location utility is started on each fetch.
            LongLocationUtils.getLocationUtils().startLocation();
        }
        params.put("deliveryCompanyId", AccountInfoManager.getTokenId());
        params.put("orderStatus", 400); //待配送
        String URL = HttpURL.getThirdOrders;
        HttpUtil.post(mContext, URL, JsonUitls.parameters(mContext, params), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {//结果返回
                LogOut.showLog(TAG, "数据：" + response.toString());
                Message msg = mHandler.obtainMessage();
                try {
                    Type classType = new TypeToken<ResultNewBean<List<ThirdOrderDetailInfoBean>>>() {
                    }.getType();
                    Gson gson = new Gson();
                    //通过Gson对象调用fromJson()来实现json到bean的转换
                    ResultNewBean res = gson.fromJson(response.toString(), classType);

                    // what 1 routes the data list to the Handler branch that fills the adapter.
                    msg.what = 1;
                    msg.obj = res.getData();

                } catch (Exception e) {
                    // On a parse failure the message is filled by HttpUtil and still sent, so the
                    // Handler's error branches dismiss the dialog and stop the spring animation.
                    HttpUtil.httpClientExceptionMsg(mContext, msg);
                }
                mHandler.sendMessage(msg);
            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Ends the pull-to-refresh animation so the list does not stay in the refreshing
                // state.
                springView.onFinishFreshAndLoad();
            }
        });
    }

    public interface  Callback{
        public void callback();
    }

    private void delivered(ThirdOrderDetailInfoBean data) {
        // The dialog is not shown over an activity that is finishing.
        if (!((Activity) mContext).isFinishing()) {
            loadingDialog.show();
        }
        Map<String, Object> params = new HashMap<>();
        params.put("deliveryCompanyId", AccountInfoManager.getTokenId());
        params.put("orderId", data.getOrderId());
        params.put("orderStatus", 500);
        // Status and sub-status 500 are the values this request sends to mark the order delivered.
        params.put("orderSubStatus", 500);//第三方外卖订单子状态为500
        HttpUtil.post(mContext, HttpURL.takeMealsDynamic, JsonUitls.parameters(mContext, params), new ResultCallback() {
            @Override
            public void successCallBack(org.json.JSONObject response) {
                LogOut.showToast(mContext, R.string.network_finish);
                // After success the list is reloaded, with the loading dialog while the screen is
                // still shown, and the delivered order is expected to drop out.
                postGetData(isAdded() && !((Activity) mContext).isFinishing());
            }

            @Override
            public void errorCallBack(org.json.JSONObject response) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                springView.onFinishFreshAndLoad();
                if (response != null) {
                    try {
                        int code = response.getInt("statusCode");
                        // Order was cancelled before completion: reload quietly so it disappears,
                        // then explain with a dialog; other codes go to the default error
                        // handling.
                        if (code == -120) {//当前订单已经被取消！
                            postGetData(false);
                            showConfirmDialog(mContext.getString(R.string.order_canceled));
                        } else {
                            super.errorCallBack(response);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A response without an integer statusCode also falls back to the default
                        // error handling.
                        super.errorCallBack(response);
                    }
                }
            }
        });
    }
    private void showConfirmDialog(String msg) {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.warm_prompt));
        builder.setMessage(msg);
        builder.setPositiveButton(mContext.getString(R.string.confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialog dialog = builder.create(R.layout.dlg_custom_ordersystem_positive);
        dialog.setCancelable(false);
        dialog.show();
    }
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Replacing the contents of dataSources in place keeps the adapter, which was
                // built on this list, in sync.
                List<ThirdOrderDetailInfoBean> list = (List<ThirdOrderDetailInfoBean>) msg.obj;
                OrdersThirdDeliverFragment.this.dataSources.clear();
                OrdersThirdDeliverFragment.this.dataSources.addAll(list);
                adapter.notifyDataSetChanged();
                // The stored count feeds the parent's tab numbers through setOrderCount.
                AccountInfoManager.setThirdDeliverOrderNumber(list.size());
                if (osf != null) {
                    osf.setOrderCount();
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                springView.onFinishFreshAndLoad();
            } else if (msg.what == WHAT_REFRESH_LIST_TASK) {
                boolean isLoading = LOADING.equals(msg.obj);
                // Drops duplicates so each handled refresh leaves at most one pending repeat.
                removeMessages(WHAT_REFRESH_LIST_TASK);
                if (AccountInfoManager.getStatus() == 1) {
                    // Polling continues only while account status is 1; otherwise this is a
                    // one-off fetch.
                    sendEmptyMessageDelayed(WHAT_REFRESH_LIST_TASK, period);
                }
                refreshList(isLoading);

            } else if (msg.what == -1) {
                // Refetch without the loading dialog.
                postGetData(false);
            } else {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                springView.onFinishFreshAndLoad();
                // msg.obj is assumed to be a String message here.
                LogOut.showToast(mContext, (String) msg.obj);
            }
        }
    };
}
