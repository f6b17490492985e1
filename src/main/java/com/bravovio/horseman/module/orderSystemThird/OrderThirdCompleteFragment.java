/*
 * Shows a pull-to-refresh list of third-party orders that are requested with orderStatus 500 for
 * the current delivery company, and polls again every minute while the account status is 1. A
 * WHAT_REFRESH_LIST_TASK message posted by startTimeToRefresh drives the loop: mHandler queues the
 * next tick, then refreshList calls postGetData. The HTTP callback turns the JSON into a list and
 * sends it, or an error, back through mHandler. On success the handler swaps the list contents,
 * saves the completed-order count and notifies the parent OrderThirdSystemFragment.
 */
package com.bravovio.horseman.module.orderSystemThird;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.ResultNewBean;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.module.orderSystem.BaseLazyFragment;
import com.bravovio.horseman.module.orderSystemThird.adpter.CompleteThirdOrderAdapter;
import com.bravovio.horseman.module.orderSystemThird.bean.ThirdOrderDetailInfoBean;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.service.HorsemanGuardService;
import com.bravovio.horseman.service.PendingOrderService;
import com.bravovio.horseman.util.LogOut;
import com.bravovio.horseman.util.LongLocationUtils;
import com.bravovio.horseman.util.UIUtils;
import com.bravovio.horseman.view.MyHeader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liaoinstan.springview.widget.SpringView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OrderThirdCompleteFragment extends BaseLazyFragment {
    private Context mContext;
    private View mView;

    private ListView listView;
    private SpringView springView;
    private CompleteThirdOrderAdapter adapter;
    private String TAG = "OrderThirdCompleteFragment";
    private List<ThirdOrderDetailInfoBean> dataSources = new ArrayList<>();
    private static final int WHAT_REFRESH_LIST_TASK = 8;
    /**
     * 60 × 1000 ms = 60000 ms per polling tick.
     */
    private final long period = 60 * DateUtils.SECOND_IN_MILLIS;
    public static final String LOADING = "loading";
    /**
     * This may be null if the fragment has no parent, so uses are null-checked.
     */
    private OrderThirdSystemFragment osf;
    private LoadingProgressDialog loadingDialog;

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
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Removes every queued tick and result, so nothing updates the views once they are
        // destroyed.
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
        // Any parent type other than OrderThirdSystemFragment makes this cast throw.
        osf = (OrderThirdSystemFragment) getParentFragment();
        loadingDialog = LoadingProgressDialog.createDialog(getActivity(), false);
        adapter = new CompleteThirdOrderAdapter(getActivity(), dataSources);
        springView = (SpringView) mView.findViewById(R.id.spring_view);
        listView = (ListView) mView.findViewById(R.id.lv);
        // A one-dip spacer header shifts ListView positions up by one compared with dataSources.
        View v = new View(getActivity());
        v.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dip2px(1)));
        listView.addHeaderView(v);
        listView.setAdapter(adapter);
        springView.setHeader(new MyHeader());
        springView.setType(SpringView.Type.FOLLOW);
    }

    private void startOrderService() {
        // Both services are started only when PendingOrderService is not found running; the guard
        // service is not checked on its own.
        if (!UIUtils.isServiceRunning(mContext, "com.bravovio.horseman.service.PendingOrderService")) {
            mContext.startService(new Intent(mContext, PendingOrderService.class));
            mContext.startService(new Intent(mContext, HorsemanGuardService.class));
        }
    }

    private void initEvent() {
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // A pull restarts the services if needed and runs an immediate refresh that shows
                // the dialog.
                startOrderService();
                startTimeToRefresh();
            }

            @Override
            public void onLoadmore() {
            }
        });
        adapter.setOnProcessClickListener(new CompleteThirdOrderAdapter.OnProcessClickListener() {
            @Override
            public void onProcessClickListener(ThirdOrderDetailInfoBean bean, int position) {
            }
        });
    }

    /**
     * 发起定时刷新
     */
    public void startTimeToRefresh() {
        if (!isAdded() || !isResumed() || !this.getUserVisibleHint()) {
            return;
        }
        // Only one pending tick is kept, so calling this repeatedly does not create parallel
        // polling loops.
        mHandler.removeMessages(WHAT_REFRESH_LIST_TASK);
        // LOADING as obj marks this first fetch as the one that shows the loading dialog.
        mHandler.obtainMessage(WHAT_REFRESH_LIST_TASK, LOADING).sendToTarget();
    }

    /**
     * 停止刷新
     */
    public void stopTimeToRefresh() {
        if (mHandler != null) mHandler.removeMessages(WHAT_REFRESH_LIST_TASK);
    }

    /**
     * 刷新
     */
    private void refreshList(final boolean showLoadingView) {
        // Delayed ticks may land while the fragment is paused or hidden. The fetch is skipped, but
        // the next tick was already queued by the handler.
        if (!isAdded() || !isResumed() || !this.getUserVisibleHint()) {
            return;
        }
        postGetData(showLoadingView);
    }

    private void postGetData(boolean isShowProgress) {
        if (isShowProgress) {
            loadingDialog.show();
        }
        Map<String, Object> map = new HashMap<>();
        // Location is started only when status is 1, the same condition that keeps polling alive.
        if (AccountInfoManager.getStatus() == 1) {
            LongLocationUtils.getLocationUtils().startLocation();
        }
        map.put("deliveryCompanyId", AccountInfoManager.getTokenId());
        // The status filter is the one parameter that sets this list apart from the
        // cancelled-order list, which sends 600.
        map.put("orderStatus", 500);
        HttpUtil.post(mContext, HttpURL.getThirdOrders, JsonUitls.parameters(mContext, map), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                LogOut.showLog(TAG, "数据：" + result.toString());
                // Routed back through mHandler so the results are applied on its thread.
                Message msg = mHandler.obtainMessage();
                try {
                    ResultNewBean<List<ThirdOrderDetailInfoBean>> resultBean = new Gson().fromJson(result.toString(),
                            new TypeToken<ResultNewBean<List<ThirdOrderDetailInfoBean>>>() {
                            }.getType());
                    msg.what = 1;
                    msg.obj = resultBean.getData();
                } catch (Exception e) {
                    // When parsing throws, HttpUtil sets up the message, and the handler then acts
                    // on its resulting what.
                    HttpUtil.httpClientExceptionMsg(mContext, msg);
                }
                mHandler.sendMessage(msg);
            }

            @Override
            public void errorCallBack(JSONObject errorStatus) {
                super.errorCallBack(errorStatus);
                // On failure the list stays as it was; only the dialog and the refresh animation
                // are closed.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                springView.onFinishFreshAndLoad();
            }
        });
    }

    public interface Callback {
        void callback();
    }

    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                List<ThirdOrderDetailInfoBean> resultList = (List<ThirdOrderDetailInfoBean>) msg.obj;
                // The list is cleared and refilled rather than replaced, since the adapter was
                // built with this same list object.
                dataSources.clear();
                dataSources.addAll(resultList);
                adapter.notifyDataSetChanged();
                // Saves the completed count, then asks the parent, if present, to update its
                // counts.
                AccountInfoManager.setThirdCompleteOrderNumber(resultList.size());
                if (osf != null) {
                    osf.setOrderCount();
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                springView.onFinishFreshAndLoad();
            } else if (msg.what == WHAT_REFRESH_LIST_TASK) {
                // Example: the first tick carries LOADING, so isShow is true; ticks from
                // sendEmptyMessageDelayed carry obj null, so isShow is false and those fetches run
                // without the dialog.
                boolean isShow = LOADING.equals(msg.obj);
                removeMessages(WHAT_REFRESH_LIST_TASK);
                // When status is not 1, no next tick is queued, and polling ends after this fetch.
                if (AccountInfoManager.getStatus() == 1) {
                    sendEmptyMessageDelayed(WHAT_REFRESH_LIST_TASK, period);
                }
                refreshList(isShow);
            } else if (msg.what == -1) {
                // A single silent refetch that leaves the timer unchanged.
                postGetData(false);
            } else {
                // Any other what counts as an error, and its obj is shown as a toast string.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                springView.onFinishFreshAndLoad();
                LogOut.showToast(mContext, (String) msg.obj);
            }
        }
    };
}
