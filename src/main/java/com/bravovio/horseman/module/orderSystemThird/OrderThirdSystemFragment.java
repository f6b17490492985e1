/*
 * Hosts the takeaway order screen: a ViewPager of five child order lists with a tab strip showing
 * per-status counts. initView builds the child fragments and their titles as parallel lists and
 * wires them to the tabs, while a local broadcast receiver and onHiddenChanged decide when the
 * children poll again. New-order and cancel pushes, and becoming visible, call startTimeToRefresh
 * on each child; being hidden calls stopTimeToRefresh on each. Tab counts are read from
 * AccountInfoManager in setOrderCount, which children call after they reload their lists.
 */
package com.bravovio.horseman.module.orderSystemThird;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.bravovio.horseman.R;
import com.bravovio.horseman.dialog.CommonPickerView;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.util.TabLayoutUtils;
import com.bravovio.horseman.view.MyTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 外卖订单页面
 */
public class OrderThirdSystemFragment extends Fragment {
    private String TAG = "OrderThirdSystemFragment";
    private Context mContext;
    private View mView;
    private RefreshReceivingStatus refreshReceivingStatus;
    private LoadingProgressDialog loadingDialog;

    /**
     * fragments and titles are parallel lists indexed by pager position: 0 waiting for pickup, 1
     * waiting to be made, 2 delivering, 3 completed, 4 cancelled.
     */
    private List<Fragment> fragments;
    private List<String> titles;
    private MyTabLayout mTableLayout;
    private ViewPager mViewPager;
    private OrdersThirdWaitReceiveFragment orderWaitReceiveFragment;//待取单
    private OrdersThirdWaitFragment orderChildFragment;//待做单
    private OrdersThirdDeliverFragment ordersDeliverFragment;//配送中
    private OrderThirdCancelFragment orderCancelFragment;//已取消
    private OrderThirdCompleteFragment orderCompleteFragment;//订单完成
    private CommonPickerView commonPickerView;
    private View itemLineUp;
    private LocalBroadcastManager localBroadcastManager;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so layout params from the container are not applied to the
        // root view.
        mView = inflater.inflate(R.layout.fragment_ordersystem, null);
        initView();

        //广播接收者
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        // The receiver is registered each time the view is created and unregistered in
        // onDestroyView, so the two calls stay paired per view lifecycle.
        registerReceiver();
        return mView;
    }

    // 注册接受新订单及取消订单推送的广播
    private void registerReceiver() {
        refreshReceivingStatus = new RefreshReceivingStatus();
        IntentFilter filter = new IntentFilter();
        filter.addAction("pushThirdOrderNew");
        filter.addAction("pushThirdOrderCancel");
        localBroadcastManager.registerReceiver(refreshReceivingStatus, filter);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Redraws the tab counts from the values children last stored in AccountInfoManager.
        setOrderCount();
    }

    @Override
    public void onDestroyView() {
        mView = null;
        super.onDestroyView();
        // Must run for every registration made in onCreateView, otherwise pushes would keep
        // reaching a fragment whose views are gone.
        localBroadcastManager.unregisterReceiver(refreshReceivingStatus);
        closeLoading();
        if (commonPickerView != null) {
            commonPickerView.CloseDialog();
            commonPickerView = null;
        }
    }

    @Override
    public void onDestroy() {
        // Nulling the children makes later stopRefreshChildFragmentList or
        // refreshChildFragmentList calls skip them instead of touching destroyed fragments.
        orderWaitReceiveFragment = null;
        orderChildFragment = null;
        ordersDeliverFragment = null;
        orderCancelFragment = null;
        orderCompleteFragment = null;
        mContext = null;
        super.onDestroy();

    }

    //关闭加载窗口
    private void closeLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void toWaitingFragment() {
        // Index 0 is the waiting-for-pickup page.
        mViewPager.setCurrentItem(0);
    }

    public void toCancelFragment() {
        // Index 4 is the cancelled page, because completed was added before cancelled in initView.
        mViewPager.setCurrentItem(4);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Shown again: counts and child polling resume; hidden: all child polling timers are
        // stopped.
        if (!hidden){
            setOrderCount();
            refreshChildFragmentList();
        }else{
            stopRefreshChildFragmentList();
        }
    }

    /**
     * Stopping is unconditional, unlike refreshChildFragmentList, so it also works while this
     * fragment is not resumed.
     */
    private void stopRefreshChildFragmentList(){
        if (orderWaitReceiveFragment != null) {
            orderWaitReceiveFragment.stopTimeToRefresh();
        }
        if (orderChildFragment != null) {
            orderChildFragment.stopTimeToRefresh();
        }
        if (ordersDeliverFragment != null) {
            ordersDeliverFragment.stopTimeToRefresh();
        }
        if (orderCancelFragment!=null){
            orderCancelFragment.stopTimeToRefresh();
        }
        if (orderCompleteFragment!=null){
            orderCompleteFragment.stopTimeToRefresh();
        }

    }

    /**
     * 在解决所有子fragment刷新的同时，避免频繁多次刷新
     * 里面加入了情况可能导致多次调用的方法
     */
    public void refreshChildFragmentList() {
        // Pushes and visibility changes can arrive while this fragment is hidden, paused or
        // detached; all three conditions must hold before any child is asked to poll.
        boolean shouldReturn = !(isAdded() && isVisible() && isResumed());
        if (shouldReturn) {
            return;
        }
        // Every existing child is asked to poll; the delivering page applies its own added,
        // resumed and visible-hint check, so there only the shown page actually fetches.
        if (orderWaitReceiveFragment != null) {
            orderWaitReceiveFragment.startTimeToRefresh();
        }
        if (orderChildFragment != null) {
            orderChildFragment.startTimeToRefresh();
        }
        if (ordersDeliverFragment != null) {
            ordersDeliverFragment.startTimeToRefresh();
        }
        if (orderCancelFragment != null) {
            orderCancelFragment.startTimeToRefresh();
        }
        if (orderCompleteFragment!=null){
            orderCompleteFragment.startTimeToRefresh();
        }
    }

    private void initView() {
        // mContext is captured from the hosting activity here, before any child uses it.
        mContext = getActivity();
        mTableLayout = (MyTabLayout) mView.findViewById(R.id.my_table_layout);
        RelativeLayout itemException = (RelativeLayout) mView.findViewById(R.id.item_exception);
        itemException.setVisibility(View.GONE);

        mViewPager = (ViewPager) mView.findViewById(R.id.view_pager);
        itemLineUp = mView.findViewById(R.id.item_line_up);
        // The line-up tab view and the exception panel both stay hidden for this screen.
        itemLineUp.setVisibility(View.GONE);//外卖没有排单tab
        loadingDialog = LoadingProgressDialog.createDialog(getActivity(), false);
        /*Fragment*/
        fragments = new ArrayList<Fragment>();
        orderWaitReceiveFragment = new OrdersThirdWaitReceiveFragment();//待取单
        orderChildFragment = new OrdersThirdWaitFragment();//待制作
        ordersDeliverFragment = new OrdersThirdDeliverFragment();//配送中
        orderCancelFragment = new OrderThirdCancelFragment();  //已取消
        orderCompleteFragment = new OrderThirdCompleteFragment(); //已完成
        fragments.add(orderWaitReceiveFragment);
        fragments.add(orderChildFragment);
        fragments.add(ordersDeliverFragment);
        // Completed goes in before cancelled, so fragments and titles both end with complete at 3
        // and cancel at 4.
        fragments.add(orderCompleteFragment);
        fragments.add(orderCancelFragment);

        /*Title*/
        titles = new ArrayList<String>();
        titles.add(getString(R.string.pending_receive_orders)); // 待取餐
        titles.add(getString(R.string.pending_orders)); // 待制作
        titles.add(getString(R.string.processing_orders)); // 配送中
        titles.add(getString(R.string.have_complete)); // 订单完成
        titles.add(getString(R.string.have_cancel)); // 订单取消

        /*TabLayout*/
        for(int i=0;i<titles.size();i++){
            mTableLayout.addTab(titles.get(i));
        }

        // The adapter hands out the instances created above rather than building new ones, so the
        // fields always point at the pages it shows.
        FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
            public int getCount() {
                return fragments.size();
            }
            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        };
        /*mViewPager*/
        mViewPager.setAdapter(mAdapter);
        // Binds tab selection and page swiping to each other after the adapter is set.
        mTableLayout.setupWithViewPager(mViewPager);
        TabLayoutUtils.setScaledTabLayout(mTableLayout.getTabLayout(),0,0);
        mViewPager.setCurrentItem(0);
    }

    public void setOrderCount() {
        // Called by children after their own network results, which can arrive after this fragment
        // is detached.
        if (!isAdded())
            return;
        if (mTableLayout != null)
        mTableLayout.refreshTabNum
                (AccountInfoManager.getThirdWaitReceiveOrderNumber(),//待取餐
                        AccountInfoManager.getThirdWaitOrderNumber(),  //待制作
                        AccountInfoManager.getThirdDeliverOrderNumber(), //配送中
                        AccountInfoManager.getThirdCompleteOrderNumber(),//已完成
                        AccountInfoManager.getThirdCancelOrderNumber()//已取消
                        );
    }
    private class RefreshReceivingStatus extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            //新订单或订单取消推送
            if (TextUtils.equals(action, "pushThirdOrderNew") ||
                    TextUtils.equals(action, "pushThirdOrderCancel")) {
                // Both push actions lead to the same child refresh; the filter already limits
                // delivery to these two actions.
                refreshChildFragmentList();
            }

        }
    }

}
