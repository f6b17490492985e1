/*
 * Shows the list of third-party orders waiting at status 300 and reloads it from the server once a
 * minute while the account status is 1 and the page is added, resumed and visible. A Handler runs
 * the work in order. The refresh message schedules the next one and calls refreshList, which posts
 * the query. The reply is parsed into a message with what 1 to swap in the new list, or an error
 * message. Tapping a card's process button runs takeMeal, which moves the order one step forward
 * and reloads the list on success. findViews must run before initEvent and before any message
 * arrives, since both use the adapter, springView and the dialog.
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
import android.widget.ListView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.ResultNewBean;
import com.bravovio.horseman.dialog.CustomDialog;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.module.orderSystem.BaseLazyFragment;
import com.bravovio.horseman.module.orderSystemThird.adpter.WaitThirdOrderAdapter;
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
 * 待接订单模块
 */
public class OrdersThirdWaitFragment extends BaseLazyFragment {
    private View mView;
    private WaitThirdOrderAdapter adapter;
    /**
     * Code for the repeating refresh message; 1 carries a loaded list, -1 asks for a reload
     * without the dialog, and any other code is handled as an error whose obj is a String.
     */
    private static final int WHAT_REFRESH_LIST_TASK = 8;
    private LoadingProgressDialog loadingDialog;
    private SpringView springView;
    private ListView listView;

    /**
     * Sent as msg.obj to ask the refresh to show the loading dialog; any other obj, including
     * null, fails the equals check and means no dialog.
     */
    public static final String LOADING = "loading";
    /**
     * Delay between refreshes in milliseconds: 1000 * 60 = 60000, one minute.
     */
    private final long period = 1000 * 60;
    private String TAG = "OrdersThirdWaitFragment";

    /**
     * Set each time findViews runs, and held by this instance only.
     */
    private Context mContext;

    public interface Callback {
        void callback();
    }

    /**
     * The adapter holds this same list, so loads clear and refill it in place instead of replacing
     * it.
     */
    private List<ThirdOrderDetailInfoBean> dataSources = new ArrayList<>();

    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                // Copies the parsed orders into the shared list and redraws. Then it stores their
                // count through AccountInfoManager and, when a parent fragment exists, asks it to
                // update its order count.
                List<ThirdOrderDetailInfoBean> bean = (List<ThirdOrderDetailInfoBean>) msg.obj;
                dataSources.clear();
                dataSources.addAll(bean);
                adapter.notifyDataSetChanged();
                AccountInfoManager.setThirdWaitOrderNumber(bean.size());
                if (osf != null) {
                    osf.setOrderCount();
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                springView.onFinishFreshAndLoad();
            } else if (msg.what == WHAT_REFRESH_LIST_TASK) {
                // Removing queued copies first keeps at most one refresh pending. The next tick is
                // scheduled only while getStatus() is 1, so once the status changes the loop ends
                // after this run. While it is 1, runs follow at 0 s, 60 s, 120 s and so on.
                boolean showLoading = LOADING.equals(msg.obj);
                removeMessages(WHAT_REFRESH_LIST_TASK);
                if (AccountInfoManager.getStatus() == 1) {
                    sendEmptyMessageDelayed(WHAT_REFRESH_LIST_TASK, period);
                }
                // The visibility check in refreshList runs after rescheduling, so a tick while
                // hidden keeps the loop going but sends no request.
                refreshList(showLoading);
            } else if (msg.what == -1) {
                postGetData(false);
            } else {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                springView.onFinishFreshAndLoad();
                // The cast throws ClassCastException if an error message carries anything but a
                // String.
                String errorMsg = (String) msg.obj;
                LogOut.showToast(mContext, errorMsg);
            }
        }
    };
    private OrderThirdSystemFragment osf;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_orderspending, null);
        // findViews has to come first because initEvent attaches listeners to springView and the
        // adapter it creates.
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
        // Clears every pending message, including the refresh loop, so no tick reaches a destroyed
        // view.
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
        // The host activity; takeMeal later casts this to Activity to check isFinishing.
        mContext = getActivity();
        // Null when there is no parent fragment, which the handler checks before calling osf; a
        // parent of another type makes this cast throw.
        osf = (OrderThirdSystemFragment) getParentFragment();
        loadingDialog = LoadingProgressDialog.createDialog(getActivity(), false);
        adapter = new WaitThirdOrderAdapter(getActivity(), dataSources);
        springView = (SpringView) mView.findViewById(R.id.spring_view);
        listView = (ListView) mView.findViewById(R.id.lv);
        // A blank row 1 dp tall added as a list header above the orders.
        View view = new View(getActivity());
        view.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, UIUtils.dip2px(1)));
        listView.addHeaderView(view);
        listView.setAdapter(adapter);
        springView.setHeader(new MyHeader());
        springView.setType(SpringView.Type.FOLLOW);
    }

    private void startOrderService() {
        // Looks for the service by its class name. If PendingOrderService is already running,
        // neither service is started, whether or not HorsemanGuardService is running.
        if (!UIUtils.isServiceRunning(mContext, "com.bravovio.horseman.service.PendingOrderService")) {
            mContext.startService(new Intent(mContext, PendingOrderService.class));
            mContext.startService(new Intent(mContext, HorsemanGuardService.class));
        }
    }

    private void initEvent() {
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh stops the ringing sound, makes sure the services run and
                // restarts the loop at once with the dialog.
                SoundPoolUtil.getInstance().stopSoundRing(mContext, true);
                startOrderService();
                startTimeToRefresh();
            }

            @Override
            public void onLoadmore() {

            }
        });
        adapter.setOnProcessClickListener(new WaitThirdOrderAdapter.OnProcessClickListener() {
            @Override
            public void onProcessClickListener(ThirdOrderDetailInfoBean data, int position) {
                SoundPoolUtil.getInstance().stopSoundRing(mContext, true);
                takeMeal(data);
            }
        });
    }

    /**
     * 开启定时刷新
     */
    public void startTimeToRefresh() {
        // isready is true when the page is not ready; the request goes ahead only when the
        // fragment is added, resumed and visible to the user.
        boolean isready = !isAdded() || !isResumed() || !getUserVisibleHint();
        if (!isready) {
            // Drops any queued tick and sends one right away with LOADING, so the first load shows
            // the dialog; the handler schedules later ticks.
            mHandler.removeMessages(WHAT_REFRESH_LIST_TASK);
            mHandler.obtainMessage(WHAT_REFRESH_LIST_TASK, LOADING).sendToTarget();
        }
    }

    /**
     * 停止定时刷新
     */
    public void stopTimeToRefresh() {
        if (mHandler != null) {
            mHandler.removeMessages(WHAT_REFRESH_LIST_TASK);
        }
    }

    private void refreshList(boolean showLoading) {
        boolean isready = !isAdded() || !isResumed() || !getUserVisibleHint();
        if (!isready) {
            postGetData(showLoading);
        }
    }

    private void postGetData(boolean showLoading) {
        // The dialog is hidden again by the handler's what-1 or error branch, or by errorCallBack.
        if (showLoading) loadingDialog.show();
        Map<String, Object> params = new HashMap<>();
        if (AccountInfoManager.getStatus() == 1) {
            // Location updates are started on every load while the account status is 1.
            LongLocationUtils.getLocationUtils().startLocation();
        }
        params.put("deliveryCompanyId", AccountInfoManager.getTokenId());
        // Asks only for orders with status 300, the same starting status that takeMeal advances
        // from.
        params.put("orderStatus", 300);
        HttpUtil.post(mContext, HttpURL.getThirdOrders, JsonUitls.parameters(mContext, params), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                LogOut.showLog(TAG, "数据：" + jsonObject.toString());
                // Taken before parsing, so a failed parse still sends a message after
                // HttpUtil.httpClientExceptionMsg has handled it.
                Message message = mHandler.obtainMessage();
                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<ResultNewBean<List<ThirdOrderDetailInfoBean>>>() {
                    }.getType();
                    ResultNewBean<List<ThirdOrderDetailInfoBean>> bean = gson.fromJson(jsonObject.toString(), type);
                    message.what = 1;
                    message.obj = bean.getData();
                } catch (Exception e) {
                    HttpUtil.httpClientExceptionMsg(mContext, message);
                }
                mHandler.sendMessage(message);
            }

            @Override
            public void errorCallBack(JSONObject response) {
                // Runs the default error handling, then clears the dialog and the pull-to-refresh
                // state so neither stays on screen.
                super.errorCallBack(response);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                springView.onFinishFreshAndLoad();
            }
        });
    }

    private void takeMeal(ThirdOrderDetailInfoBean dataBean) {
        // The dialog is shown only while the activity is not finishing.
        if (!((Activity) mContext).isFinishing()) {
            loadingDialog.show();
        }
        Map<String, Object> params = new HashMap<>();
        params.put("deliveryCompanyId", AccountInfoManager.getTokenId());
        params.put("orderId", dataBean.getOrderId());
        // Steps the order forward: sub-status 300 sends 300/310, 310 sends 300/320, and 320 sends
        // orderStatus 400. Any other value keeps orderStatus 300 with no sub-step.
        int currentOrderSubStatus = dataBean.getOrderSubStatus();
        int orderSubStatus = 0;
        int orderStatus = 300;
        switch (currentOrderSubStatus) {
            case 300:
                orderSubStatus = 310;
                break;
            case 310:
                orderSubStatus = 320;
                break;
            case 320:
                orderStatus = 400;
                break;
        }
        params.put("orderStatus", orderStatus);
        // Without a sub-step the sub-status repeats orderStatus. For example, 320 sends 400/400
        // and an unknown value sends 300/300.
        if (orderSubStatus != 0) {
            params.put("orderSubStatus", orderSubStatus);
        } else {
            params.put("orderSubStatus", orderStatus);
        }
        HttpUtil.post(mContext, HttpURL.takeMealsDynamic, JsonUitls.parameters(mContext, params), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                LogOut.showToast(mContext, R.string.network_finish);
                // After a step succeeds, the list is reloaded, with the dialog while the screen is
                // still shown, so the card shows its new status.
                postGetData(isAdded() && !((Activity) mContext).isFinishing());
            }

            @Override
            public void errorCallBack(JSONObject errorJsonObject) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Clears the dialog and refresh state before the error is handled, so they close
                // even when errorJsonObject is null and nothing else happens.
                springView.onFinishFreshAndLoad();
                try {
                    if (errorJsonObject != null) { // 确定 取消接单
                        // getInt throws JSONException when statusCode is missing or not numeric,
                        // and that case falls back to the default error handling.
                        int statusCode = errorJsonObject.getInt("statusCode");
                        // Status -120 reloads the list without the dialog and shows the
                        // order_canceled notice; every other code gets the default error handling.
                        if (statusCode == -120) {
                            OrdersThirdWaitFragment.this.postGetData(false);
                            showConfirmDialog(mContext.getString(R.string.order_canceled));
                        } else {
                            super.errorCallBack(errorJsonObject);

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    super.errorCallBack(errorJsonObject);
                }
            }
        });
    }

    /**
     * A one-button notice; setCancelable(false) means only the confirm button can close it.
     */
    private void showConfirmDialog(String text) {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.warm_prompt));
        builder.setMessage(text);
        builder.setPositiveButton(mContext.getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialog dialog = builder.create(R.layout.dlg_custom_ordersystem_positive);
        dialog.setCancelable(false);
        dialog.show();
    }
}
