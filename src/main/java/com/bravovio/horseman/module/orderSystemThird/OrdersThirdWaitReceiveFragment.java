/*
 * Shows a pull-to-refresh list of third-party orders waiting to be taken, and lets the user grab
 * one. Every load goes through mHandler: a WHAT_REFRESH_LIST_TASK message posts to the wait-orders
 * endpoint, and the parsed reply returns as a what 1 message that refills dataSources, which the
 * adapter shares. While the account status is 1, each refresh message schedules the next one 60
 * seconds later. Grabbing an order posts to the grab endpoint, then reloads the list on success or
 * after one of the known error codes.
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

import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.ResultNewBean;
import com.bravovio.horseman.dialog.CustomDialog;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.module.orderSystem.BaseLazyFragment;
import com.bravovio.horseman.module.orderSystemThird.adpter.WaitReceiveThirdOrderAdapter;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrdersThirdWaitReceiveFragment extends BaseLazyFragment {
    private String TAG = "OrdersThirdWaitReceiveFragment";
    private OrderThirdSystemFragment osf;
    private View mView;
    private Context mContext;
    private SpringView springView;
    private ListView listView;
    private WaitReceiveThirdOrderAdapter adapter;
    private LoadingProgressDialog loadingDialog;
    /**
     * Tag put in the first refresh message's obj so that only that load shows the progress dialog.
     */
    public static final String LOADING = "loading";
    /**
     * Sixty seconds in milliseconds (60 * 1000 = 60000), the gap between scheduled refreshes.
     */
    private final long period = 60 * 1000;
    /**
     * Kept apart from the other what values mHandler handles: 1 for loaded data, -1 for a quiet
     * reload, and anything else for an error toast.
     */
    private static final int WHAT_REFRESH_LIST_TASK = 8;
    /**
     * The adapter gets this same list instance, so updates must change it in place rather than
     * replace it.
     */
    private List<ThirdOrderDetailInfoBean> dataSources = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout params from XML are not applied.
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

        // Drops the pending refresh message and any queued result, so the handler no longer
        // touches views after they are destroyed.
        mHandler.removeCallbacksAndMessages(null);

    }

    @Override
    protected void onStartRefresh() {
        // Hook from the lazy-loading base class that starts the refresh cycle.
        startTimeToRefresh();
    }

    @Override
    protected void onStopRefresh() {
        stopTimeToRefresh();
    }

    private void findViews() {
        mContext = getActivity();
        // Parent fragment that is told to update its order count after each load; null if there is
        // none.
        osf=(OrderThirdSystemFragment)getParentFragment();
        loadingDialog = LoadingProgressDialog.createDialog(getActivity(), false);
        adapter = new WaitReceiveThirdOrderAdapter(getActivity(), dataSources);
        springView = (SpringView) mView.findViewById(R.id.spring_view);
        listView = (ListView) mView.findViewById(R.id.lv);
        //header
        View view = new View(getActivity());
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, UIUtils.dip2px(1));
        view.setLayoutParams(params);

        // A 1dp spacer header that takes list position 0, added before setAdapter.
        listView.addHeaderView(view);
        listView.setAdapter(adapter);

        springView.setHeader(new MyHeader());
        springView.setType(SpringView.Type.FOLLOW);
    }

    /**
     * 启动后台service
     */
    private void startOrderService() {
        // Checks only PendingOrderService by class name; the guard service is started together
        // with it and is never checked on its own.
        if (!UIUtils.isServiceRunning(mContext, "com.bravovio.horseman.service.PendingOrderService")) {
            Intent startService = new Intent(mContext, PendingOrderService.class);
            mContext.startService(startService);
            Intent startServiceGuard = new Intent(mContext, HorsemanGuardService.class);
            mContext.startService(startServiceGuard);
        }
    }

    private void initEvent() {
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Stops the ringing sound before a manual refresh.
                SoundPoolUtil.getInstance().stopSoundRing(mContext, true);
                startOrderService();
                // A pull-down restarts the timed cycle, so the next scheduled refresh is 60
                // seconds after this pull.
                startTimeToRefresh();
            }

            @Override
            public void onLoadmore() {
            }
        });

        adapter.setOnProcessClickListener(new WaitReceiveThirdOrderAdapter.OnProcessClickListener() {
            @Override
            public void onProcessClickListener(ThirdOrderDetailInfoBean bean, int position) {
                //处理点击抢单
                SoundPoolUtil.getInstance().stopSoundRing(mContext, true);
                receiveOrders(bean.getOrderId());
            }
        });

    }

    /**
     * 开始定时刷新（每60秒）
     */
    public void startTimeToRefresh() {
        // Runs only while the fragment is added, resumed and visible to the user; otherwise
        // nothing is sent and no cycle starts.
        boolean isInvisible = !(isAdded() && isResumed() && getUserVisibleHint());
        if (!isInvisible) {
            // Removes any queued tick first, so only one refresh message is ever pending.
            mHandler.removeMessages(WHAT_REFRESH_LIST_TASK);
            // Only this first message carries LOADING; later ticks are empty messages, so
            // LOADING.equals(null) is false and they load without the dialog.
            mHandler.obtainMessage(WHAT_REFRESH_LIST_TASK, LOADING).sendToTarget();
        }
    }

    /**
     * 终止刷新任务
     */
    public void stopTimeToRefresh() {
        // A null check only; there is no visibility check here.
        if (null != mHandler) {
            mHandler.removeMessages(WHAT_REFRESH_LIST_TASK);
        }
    }

    /**
     * 刷新列表任务
     *
     * @param isLoading true:加载，显示ProgressDialog, false 不显示ProgressDialog
     */
    private void refreshList(boolean isLoading) {
        // Scheduled ticks still arrive while the fragment is hidden; this check turns them into
        // no-ops while the timer keeps going.
        boolean isInvisible = !(isAdded() && isResumed() && getUserVisibleHint());
        if (!isInvisible) {
            postGetData(isLoading);
        }
    }

    /**
     * 开始加载数据
     *
     * @param isLoadingTx true 时显示ProgressDialog
     */
    private void postGetData(boolean isLoadingTx) {
        if (isLoadingTx) {
            loadingDialog.show();
        }
        Map<String, Object> map = new HashMap<String, Object>();
        // With status 1, location updates are also started before each wait-list request.
        if (AccountInfoManager.getStatus() == 1) {
            LongLocationUtils.getLocationUtils().startLocation();
        }
        map.put("deliveryCompanyId", AccountInfoManager.getTokenId());
        HttpUtil.post(mContext, HttpURL.getThirdWaitOrders, JsonUitls.parameters(mContext, map), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                LogOut.showLog(TAG, "数据：" + response.toString());
                // Obtained before parsing so that the failure path can fill the same message for
                // the handler.
                Message subMsg = mHandler.obtainMessage();
                try {
                    // The reply is parsed through a TypeToken because the generic list type inside
                    // ResultNewBean would be lost with a plain class.
                    ResultNewBean<List<ThirdOrderDetailInfoBean>> result = new Gson().fromJson(response.toString(),
                            new TypeToken<ResultNewBean<List<ThirdOrderDetailInfoBean>>>() {
                            }.getType());
                    subMsg.what = 1;
                    subMsg.obj = result.getData();

                } catch (Exception e) {
                    // On a parse error the message is filled by httpClientExceptionMsg instead of
                    // being given what 1.
                    HttpUtil.httpClientExceptionMsg(mContext, subMsg);
                }
                // The list is updated in handleMessage, on the looper the handler was created
                // with, not inside the callback.
                mHandler.sendMessage(subMsg);
            }

            @Override
            public void errorCallBack(JSONObject response) {
                // After the base handling, the dialog and the pull spinner are cleared so the
                // screen does not stay in a loading state.
                super.errorCallBack(response);
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                springView.onFinishFreshAndLoad();
            }
        });
    }

    //抢单
    private void receiveOrders(String orderId) {
        //加载提示框
        if (!((Activity) mContext).isFinishing()) {
            // The dialog is shown only while the hosting activity is not finishing.
            loadingDialog.show();
        }

        Map<String, Object> map = new HashMap<String, Object>();

        // Same company id as the list request, plus the chosen order.
        map.put("deliveryCompanyId", AccountInfoManager.getTokenId());
        map.put("orderId", orderId);

        HttpUtil.post(mContext, HttpURL.getGrabOrder, JsonUitls.parameters(mContext, map), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                LogOut.showToast(mContext, R.string.network_finish);
                // Reloads the list, with the dialog while the screen is still shown, so the
                // grabbed order drops out of the waiting list.
                postGetData(isAdded() && !((Activity) mContext).isFinishing());
            }

            @Override
            public void errorCallBack(JSONObject response) {
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                springView.onFinishFreshAndLoad();
                // A null error response only clears the dialog and the spinner.
                if (null != response) {
                    try {
                        int code = response.getInt("statusCode");
                        // Each of these four codes shows a prompt (three from string resources,
                        // -140 from the server's msg) and then reloads the list without the
                        // dialog.
                        if (code == -110) {
                            showConfirmDialog(mContext.getString(R.string.order_robbed));
                            postGetData(false);
                        } else if (code == -120) {
                            showConfirmDialog(mContext.getString(R.string.order_canceled));
                            postGetData(false);
                        } else if (code == -130) {
                            showConfirmDialog(mContext.getString(R.string.cannot_accept_orders_off_duty));
                            postGetData(false);
                        } else if (code == -140) {
                            String msg = response.getString("msg");
                            showConfirmDialog(msg);
                            postGetData(false);
                        } else {
                            // Any other code falls back to the base callback's handling.
                            super.errorCallBack(response);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // If statusCode or msg is missing or not readable, the base handling runs
                        // instead.
                        super.errorCallBack(response);
                    }
                }
            }
        });
    }

    /**
     * 抢单失败提示
     */
    private void showConfirmDialog(String tip) {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.warm_prompt));
        builder.setMessage(tip);
        builder.setPositiveButton(mContext.getString(R.string.confirm),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        CustomDialog customDialog = builder.create(R.layout.dlg_custom_ordersystem_positive);
        // Not cancelable, so the prompt closes only through the confirm button.
        customDialog.setCancelable(false);
        customDialog.show();
    }


    /**
     * Inner handler that drives the whole screen: it takes loaded data, timer ticks, quiet reloads
     * and error texts, told apart by what.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Cast to the list type that successCallBack put in obj.
                List<ThirdOrderDetailInfoBean> list = (List<ThirdOrderDetailInfoBean>) msg.obj;
                // Clears and refills in place because the adapter holds this same list.
                dataSources.clear();
                dataSources.addAll(list);
                adapter.notifyDataSetChanged();
                // Stores the waiting-order count, then the parent is asked to refresh its
                // displayed count below.
                AccountInfoManager.setThirdWaitReceiveOrderNumber(list.size());

                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                springView.onFinishFreshAndLoad();
                if (osf!=null){
                    osf.setOrderCount();
                }
            } else if (msg.what == WHAT_REFRESH_LIST_TASK) {
                // True only for the first tick from startTimeToRefresh; for example, a delayed
                // tick has obj null and loads with no dialog.
                boolean isLoading = LOADING.equals(msg.obj);
                // Removes duplicates before scheduling, so at most one tick is queued.
                removeMessages(WHAT_REFRESH_LIST_TASK);
                // The next tick is scheduled before loading, so the cycle goes on whatever the
                // request's outcome; it stops once the status is not 1 or onStopRefresh runs.
                if (AccountInfoManager.getStatus() == 1) {
                    //仅在状态为1时继续定时刷新
                    this.sendEmptyMessageDelayed(WHAT_REFRESH_LIST_TASK, period);
                }
                refreshList(isLoading);
            } else if (msg.what==-1){
                // what -1 triggers a reload without the progress dialog.
                postGetData(false);
            } else {
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                springView.onFinishFreshAndLoad();
                // For any other what, obj is shown as the toast text and is expected to be a
                // String.
                LogOut.showToast(mContext, (String) msg.obj);
            }
        }
    };


    public interface Callback {
        void callback();
    }
}
