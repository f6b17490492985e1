/*
 * Shows the rider's own notifications in a pull-to-refresh list and opens the order detail screen
 * when a row is tapped. onCreateView builds the views, wires the click and refresh listeners,
 * registers a local broadcast receiver and then loads the list. The same getMessage request runs
 * on first load, on pull-down and on each "new_notification" broadcast whose notification_type is
 * 0. The data list is handed to the adapter once and then refilled in place on every reply.
 * onDestroyView dismisses a visible loading dialog and unregisters the receiver.
 */
package com.bravovio.horseman.module.messagecenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravovio.horseman.R;
import com.bravovio.horseman.adapter.MessageAdapter;
import com.bravovio.horseman.bean.NotificationBean;
import com.bravovio.horseman.bean.NotificationCenterBean;
import com.bravovio.horseman.bean.request.NotifyCenterBeanReq;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.module.orderDetail.OrderDetailActivity;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.AnalysisEventUtil;
import com.bravovio.horseman.util.LogOut;
import com.bravovio.horseman.util.SoundPoolUtil;
import com.bravovio.horseman.util.UIUtils;
import com.bravovio.horseman.view.MyHeader;
import com.google.gson.Gson;
import com.liaoinstan.springview.widget.SpringView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FragmentHorseman extends Fragment {

    /**
     * Backing list shared with the adapter; it is cleared and refilled, never reassigned, so the
     * adapter keeps showing the same object.
     */
    private List<NotificationBean> data = new ArrayList<>();
    private LoadingProgressDialog loadingDialog;
    private SpringView springView;
    private LinearLayout emptyLl;
    private ImageView nullIv;
    private TextView nullTv;
    private ListView listView;
    private MessageAdapter adapter;
    private LocalBroadcastManager localBroadcastManager;
    private MyLocalBroadcastReceiver myLocalBroadcastReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.msg_center_frame, container, false);
        // Fetched before registerReceiver uses it and kept so unRegisterReceiver can reach the
        // same manager.
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        // Order matters: initView creates listView, springView and loadingDialog, which initListen
        // and the first getMessage in initData both use.
        initView(view);
        initListen();
        registerReceiver();
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        unRegisterReceiver();
    }

    private void initView(View view) {
        emptyLl = view.findViewById(R.id.empty);
        nullIv = view.findViewById(R.id.null_iv);
        nullTv = view.findViewById(R.id.null_tv);
        nullIv.setImageDrawable(UIUtils.getDrawable(R.drawable.null_no_data));
        nullTv.setText(UIUtils.getString(R.string.no_data));
        springView = view.findViewById(R.id.spring_view);
        listView = view.findViewById(R.id.lv);
        listView.setEmptyView(emptyLl);
        // 列表顶部1dp高的间隔头部
        View headerView = new View(getContext());
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, UIUtils.dip2px(1)));
        // The header is added before setAdapter runs, and it shifts every data row down by one
        // ListView position, which the click handler undoes.
        listView.addHeaderView(headerView);
        springView.setHeader(new MyHeader());
        springView.setType(SpringView.Type.FOLLOW);
        setAdapter(data);
        loadingDialog = LoadingProgressDialog.createDialog(getActivity(), false);
    }

    private void setAdapter(List<NotificationBean> list) {
        adapter = new MessageAdapter(list, getContext());
        listView.setAdapter(adapter);
    }

    private void initListen() {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any ringing notification sound is stopped on every tap, even on rows that open
                // nothing.
                SoundPoolUtil.getInstance().stopSoundRing(getContext(),true);
                try {
                    // position减1以跳过头部；类型12的通知不打开订单详情
                    if (data.get(position - 1).getExceptionType()==12){
                        return;
                    }else {
                        // The adapter's item for the row is cast to Integer and used as the order
                        // id.
                        toOrderDetail((Integer) adapter.getItem(position - 1));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // A pull-down reloads the whole list; onLoadmore is empty, so there is no paging.
                getMessage();
            }

            @Override
            public void onLoadmore() {

            }
        });

    }

    private void getMessage() {
        // Shown before the request and dismissed in both callbacks.
        loadingDialog.show();
        NotifyCenterBeanReq req = new NotifyCenterBeanReq();
        req.setOperatorType(1);
        HttpUtil.post(getContext(), HttpURL.NOTIFICATION_CENTER, JsonUitls.parameters(getContext(), req), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                try {
                    NotificationCenterBean result = new Gson().fromJson(response.toString(), NotificationCenterBean.class);
                    // Clearing before addAll makes a refresh replace rows rather than append. A
                    // reply with null data leaves the list empty, so the empty view shows. If
                    // fromJson throws, the old rows stay, because the clear comes after it.
                    data.clear();
                    if (result.getData() != null) {
                        data.addAll(result.getData());
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    LogOut.showToast(getContext(), R.string.network_bad_error);
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Ends the pull-down animation on success and on parse failure alike.
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Also run on error so the refresh header does not stay open.
                springView.onFinishFreshAndLoad();
            }
        });

    }

    private void toOrderDetail(int orderId) {
        AnalysisEventUtil.post("Notice_Myorderpage_Preview_notifications");
        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
        intent.putExtra("orderId", orderId);
        // Launched through the host activity, so the result goes to that activity's
        // onActivityResult under the rider request code, not to this fragment.
        getActivity().startActivityForResult(intent, MessageCenterActivity.itemHorsemanRequestCode);
    }

    /**
     * Reacts only to "new_notification" with notification_type 0. A broadcast without the extra
     * reads as -1 and is ignored, and type 1 is left to FragmentHorsemanMonitor.
     */
    public class MyLocalBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            int notificationType = intent.getIntExtra("notification_type", -1);
            if (TextUtils.equals(action, "new_notification") && notificationType == 0) {
                getMessage();
            }
        }
    }

    private void unRegisterReceiver() {
        // Removes the instance made in registerReceiver, pairing each view creation with one
        // registration.
        localBroadcastManager.unregisterReceiver(myLocalBroadcastReceiver);
    }

    private void registerReceiver() {
        myLocalBroadcastReceiver = new MyLocalBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("new_notification");
        localBroadcastManager.registerReceiver(myLocalBroadcastReceiver, intentFilter);
    }

    private void initData() {
        // First load when the view is created; later loads come from pull-down or broadcasts.
        getMessage();
    }
}
