/*
 * Shows store order notifications in a pull-to-refresh list, with a phone button per row and a
 * read-only order detail screen on tap. Setup follows FragmentHorseman: views, then listeners,
 * then the local broadcast receiver, then the first load, but the list comes from the store
 * notification endpoint. Row and phone taps arrive through StoreMessageAdapter's own callback, not
 * through the ListView. getMessage runs on first load, on pull-down and on each "new_notification"
 * broadcast whose notification_type is 1. Replies refill the shared data list in place and are
 * logged under TAG.
 */
package com.bravovio.horseman.module.messagecenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravovio.horseman.R;
import com.bravovio.horseman.adapter.StoreMessageAdapter;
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
import com.bravovio.horseman.util.StringUtils;
import com.bravovio.horseman.util.UIUtils;
import com.bravovio.horseman.view.MyHeader;
import com.google.gson.Gson;
import com.liaoinstan.springview.widget.SpringView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FragmentHorsemanMonitor extends Fragment {
    /**
     * Log tag for the raw success and error responses.
     */
    private String TAG = "FragmentHorsemanMonitor";
    /**
     * Backing list passed to StoreMessageAdapter; it is cleared and refilled in place, never
     * replaced.
     */
    private List<NotificationBean> data = new ArrayList<>();
    private LoadingProgressDialog loadingDialog;
    private SpringView springView;
    private ListView listView;
    private StoreMessageAdapter adapter;
    private LinearLayout emptyLl;
    private ImageView nullIv;
    private TextView nullTv;
    private LocalBroadcastManager localBroadcastManager;
    private MyLocalBroadcastReceiver myLocalBroadcastReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.msg_center_frame, container, false);
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        // initView must come first: it creates the adapter, and initListen then sets the adapter's
        // click listener.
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
        // The one-dp header shifts ListView positions, but row clicks here come from the adapter
        // callback, so no offset is applied.
        listView.addHeaderView(headerView);
        springView.setHeader(new MyHeader());
        springView.setType(SpringView.Type.FOLLOW);
        setAdapter(data);
        loadingDialog = LoadingProgressDialog.createDialog(getActivity(), false);
    }

    private void setAdapter(List<NotificationBean> list) {
        adapter = new StoreMessageAdapter(list, getContext());
        listView.setAdapter(adapter);
    }

    /**
     * 打电话
     */
    private void ringUp(String phoneNo) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call. The
        // number first passes through StringUtils.getPhoneNum.
        try {
            Intent dialIntent = new Intent(Intent.ACTION_DIAL);
            dialIntent.setData(Uri.parse("tel:" + StringUtils.getPhoneNum(phoneNo)));
            dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(dialIntent);
        } catch (Exception e) {
            LogOut.showToast(getContext(), getResources().getString(R.string.reauth));
            e.printStackTrace();
        }
    }

    private void initListen() {
        // The adapter reports both row taps and phone-button taps through this one listener.
        adapter.setItemClickListener(new StoreMessageAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                //商家预览
                SoundPoolUtil.getInstance().stopSoundRing(getContext(),true);
                // Unlike FragmentHorseman, no header offset is subtracted: the adapter's position
                // goes straight to getItem, and the item is cast to Integer as the order id.
                toOrderDetail((Integer) adapter.getItem(position));
            }

            @Override
            public void onRingUpClick(String phone) {
                // The phone string given by the adapter is forwarded unchanged to ringUp.
                ringUp(phone);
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
        // Same request body as FragmentHorseman but a different endpoint, so the two tabs load
        // separate lists.
        HttpUtil.post(getContext(), HttpURL.NOTIFICATION_CENTER_STORE, JsonUitls.parameters(getContext(), req), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                LogOut.showLog(TAG, response.toString() + "");
                try {
                    NotificationCenterBean result = new Gson().fromJson(response.toString(), NotificationCenterBean.class);
                    // Replaces the rows rather than appending. If fromJson throws, the old rows
                    // stay, because the clear comes after it. Null data leaves the list empty, so
                    // the empty view shows.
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
                // Ends the refresh animation whether parsing worked or not.
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void errorCallBack(JSONObject response) {
                LogOut.showLog(TAG, response.toString() + "");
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
        AnalysisEventUtil.post("Notice_Storeorderpage_Preview_notifications");
        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
        intent.putExtra("orderId", orderId);
        // hideButton=true is sent only from this tab. The monitor request code lets the host
        // activity tell this result apart from the rider tab's.
        intent.putExtra("hideButton", true);
        // Started through the host activity, so the result reaches the activity's
        // onActivityResult, not this fragment's.
        getActivity().startActivityForResult(intent, MessageCenterActivity.itemMonitorRequestCode);
    }

    public class MyLocalBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A broadcast without notification_type reads as -1 and is ignored.
            int notificationType = intent.getIntExtra("notification_type", -1);
            // Only type 1 reloads this list; type 0 belongs to FragmentHorseman. Both receivers
            // listen for the same action.
            if (TextUtils.equals(action, "new_notification") && notificationType == 1) {
                getMessage();
            }
        }
    }

    private void unRegisterReceiver() {
        // Removes the instance created in registerReceiver; it is called from onDestroyView to
        // match the registration in onCreateView.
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
