/*
 * The first tab of store monitoring: today's figures of the selected store. Order counts,
 * punctuality and average delivery time come from OBTAIN_PANDECT_DATA; the riders at work, on a
 * short break and the peak come from getOnlineHorsemanCount. The host sets the store through
 * setSelectedStoreBean before the view is created or before a refresh; without one a hint asks for
 * a store and no request is made.
 */
package com.bravovio.horseman.module.storemonitor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.OnLineRiderNumBean;
import com.bravovio.horseman.bean.PandectBean;
import com.bravovio.horseman.bean.ResultNewBean;
import com.bravovio.horseman.bean.StoreBean;
import com.bravovio.horseman.bean.request.RealTimeDataReq;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.listener.RefreshBtnClick;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.DateFormatUtil;
import com.bravovio.horseman.util.LogOut;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

/**
 * 门店总览
 */
public class PandectFragment extends Fragment implements RefreshBtnClick {

    /**
     * bindData shows content and hides tvNoStore; initData does the reverse when no store is set.
     */
    private View tvNoStore, content;
    private TextView statisticalTime;
    private TextView tvTotalOrders, tvUnassignedOrders, tvDeliveryOrders, tvCompleteOrders, tvCancelOrders, tvOverTimeOrders;
    private TextView tvOnTimeRate, tvAvgDeliveryTime;
    private TextView tvGoWorkCount, tvShortBreakCount, tvPeakValue;
    /**
     * Created once per fragment instance; the null check keeps a recreated view from building a
     * second dialog.
     */
    private LoadingProgressDialog loadingProgressDialog;
    /**
     * Read by initData and onRefreshBtnClick; setting it starts no request by itself.
     */
    private StoreBean selectedStoreBean;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pandect, container, false);
        initView(view);
        // Runs after initView, so the views it toggles already exist.
        initData();
        return view;
    }

    private void initView(View view) {
        tvNoStore = view.findViewById(R.id.tv_no_store);
        content = view.findViewById(R.id.content);
        statisticalTime = view.findViewById(R.id.statistical_time);
        tvTotalOrders = view.findViewById(R.id.tv_total_orders);
        tvUnassignedOrders = view.findViewById(R.id.tv_unassigned_orders);
        tvDeliveryOrders = view.findViewById(R.id.tv_delivery_orders);
        tvCompleteOrders = view.findViewById(R.id.tv_complete_orders);
        tvCancelOrders = view.findViewById(R.id.tv_cancel_orders);
        tvOverTimeOrders = view.findViewById(R.id.tv_over_time_orders);
        tvOnTimeRate = view.findViewById(R.id.tv_on_time_rate);
        tvAvgDeliveryTime = view.findViewById(R.id.tv_avg_delivery_time);
        tvGoWorkCount = view.findViewById(R.id.tv_go_work_count);
        tvShortBreakCount = view.findViewById(R.id.tv_short_break_count);
        tvPeakValue = view.findViewById(R.id.tv_peak_value);
        if (loadingProgressDialog == null) {
            loadingProgressDialog = LoadingProgressDialog.createDialog(getActivity(), false);
        }
    }

    /**
     * 设置当前选中的门店
     */
    public void setSelectedStoreBean(StoreBean selectedStoreBean) {
        this.selectedStoreBean = selectedStoreBean;
    }

    private void initData() {
        if (selectedStoreBean == null) {
            tvNoStore.setVisibility(View.VISIBLE);
            content.setVisibility(View.GONE);
        } else {
            obtainPandectData(selectedStoreBean.storeId);
        }
    }

    /**
     * Two independent posts with the same store id; their replies may arrive in either order and
     * each fills its own fields. Only the order-figure request shows and closes the loading
     * dialog.
     */
    private void obtainPandectData(int storeId) {
        loadingProgressDialog.show();
        HttpUtil.post(getActivity(), HttpURL.OBTAIN_PANDECT_DATA, JsonUitls.parameters(getActivity(), new RealTimeDataReq(storeId)), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                // Closed before the isAdded check, so the dialog is dismissed even when the reply
                // is dropped.
                closeLoading();
                if (!isAdded()) { // the tab was left before the reply came
                    return;
                }
                try {
                    PandectBean pandectBean = new Gson().fromJson(response.toString(), PandectBean.class);
                    bindData(pandectBean.data);
                } catch (Exception e) {
                    LogOut.showToast(getContext(), R.string.parsing_failure);
                }
            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                closeLoading();
            }
        });
        // 运力：骑手上线情况
        HttpUtil.post(getActivity(), HttpURL.getOnlineHorsemanCount, JsonUitls.parameters(getActivity(), new RealTimeDataReq(storeId)), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                // The generic result type has to go through a TypeToken because
                // ResultNewBean<OnLineRiderNumBean> cannot be given as a Class; only
                // successCallBack is overridden for this request.
                try {
                    ResultNewBean<OnLineRiderNumBean> bean = new Gson().fromJson(response.toString(),
                            new TypeToken<ResultNewBean<OnLineRiderNumBean>>() {
                            }.getType());
                    bindRiders(bean.getData());
                } catch (Exception e) {
                    LogOut.showToast(getContext(), R.string.parsing_failure);
                }
            }
        });
    }

    private void bindData(PandectBean.PandectData data) {
        // getView is null once the view is destroyed; null data keeps the earlier figures and the
        // current hint or content state.
        if (getView() == null || data == null) {
            return;
        }
        tvNoStore.setVisibility(View.GONE);
        content.setVisibility(View.VISIBLE);
        // createTime is a timestamp shown as hours and minutes after the statistical-time prefix.
        statisticalTime.setText(getString(R.string.statistical_time_to_) + DateFormatUtil.stampToDateOfHM(data.createTime));
        tvTotalOrders.setText(String.valueOf(data.totalOrders));
        tvUnassignedOrders.setText(String.valueOf(data.unassignedOrders));
        tvDeliveryOrders.setText(String.valueOf(data.deliveryOrders));
        tvCompleteOrders.setText(String.valueOf(data.completeOrders));
        tvCancelOrders.setText(String.valueOf(data.cancelOrders));
        tvOverTimeOrders.setText(String.valueOf(data.overTimeOrders));
        // The rate is taken as already a percent and printed with two decimals, e.g. 97.5 becomes
        // "97.50%".
        tvOnTimeRate.setText(String.format("%.2f", data.onTimeRate) + "%");
        // The average is shown as received, followed by the minute unit.
        tvAvgDeliveryTime.setText(data.avgDeliveryTime + getString(R.string.sb_minute));
    }

    private void bindRiders(OnLineRiderNumBean data) {
        if (getView() == null || data == null) {
            return;
        }
        tvGoWorkCount.setText(String.valueOf(data.getGoWorkCount()));
        tvShortBreakCount.setText(String.valueOf(data.getShortBreakCount()));
        tvPeakValue.setText(String.valueOf(data.getPeakValue()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissing here keeps the dialog, created on the activity, from staying on screen after
        // the tab's view is gone.
        closeLoading();
    }

    private void closeLoading() {
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
    }

    @Override
    public void onRefreshBtnClick() {
        // Before the view exists the first load happens in initData anyway; skipping here avoids a
        // second request and touching views that are not created yet.
        if (selectedStoreBean != null && getView() != null) {
            obtainPandectData(selectedStoreBean.storeId);
        }
    }
}
