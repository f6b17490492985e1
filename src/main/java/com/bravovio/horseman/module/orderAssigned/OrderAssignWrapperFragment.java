/*
 * Hosts the order-assignment screen: a custom tab row whose tabs each show one of six order-list
 * child fragments in the order_frame container. The titles list mirrors the tab row position for
 * position, so a selected position maps to an integer tag, then to a string fragment tag, and the
 * matching child replaces whatever is in the frame. The new-order and exception tabs appear only
 * when AccountInfoManager flags allow it, and RxBus events add or remove them at runtime. Local
 * broadcasts forward store filters, order-number searches and batch assignment to the children,
 * and AssignOrderService runs from initData until onDestroy.
 */
package com.bravovio.horseman.module.orderAssigned;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravovio.horseman.R;
import com.bravovio.horseman.base.BaseFragment;
import com.bravovio.horseman.bus.RxBus;
import com.bravovio.horseman.bus.event.AssignOrderTabEvent;
import com.bravovio.horseman.framework.MainNavigationActivity;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.general.GlobalVariable;
import com.bravovio.horseman.service.AssignOrderService;
import com.bravovio.horseman.util.LogOut;
import com.bravovio.horseman.util.TabLayoutUtils;
import com.bravovio.horseman.util.UIUtils;
import com.bravovio.horseman.view.MyAssignTabLayout;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class OrderAssignWrapperFragment extends BaseFragment {
    /**
     * Integer tags identify each list kind; they are stored in TitleBean, passed to children as
     * the "tab_tag" bundle argument, and mapped to the string tags below. They are not tab
     * positions, because positions shift as optional tabs appear, so getIndex translates between
     * them.
     */
    public static final int UNALLOCATED_TAG = 0;
    public static final int ASSIGNED_TAG = 1;
    public static final int FOLLOW_UP_MANUALLY_TAG = 2;
    public static final int END_DELIVERY_TAG = 3;
    public static final int EXCEPTION_TAG = 4;
    public static final int NEW_ORDER_TAG = 5;

    /**
     * Last order number received through the searchOrderById broadcast; null until one arrives,
     * and returned by getSerialNum.
     */
    private String mSerialNum;//按单号搜索

    private MyAssignTabLayout mTableLayout;

    /**
     * All six children are built in initView whether or not their tab is shown, so broadcasts and
     * onActivityResult can reach each of them; onDestroy sets them to null.
     */
    private SubAssignOrderListFragment mNewOrderFragment;//新订单
    private SubAssignOrderListFragment mUnallocatedFragment;//未分配
    private SubAssignOrderListFragment mAssignedFragment;//已分配
    private SubAssignOrderListFragment mFollowUpManuallyFragment;//手动跟进
    private SubAssignOrderListFragment mEndDeliveryFragment;//结束配送
    private SubAssignOrderListFragment mExceptionFragment;//异常订单


    /**
     * Tab titles in the same order as the tabs in mTableLayout; every insert or removal here is
     * paired with the same change on the tab row, so a tab position indexes this list directly.
     */
    private List<TitleBean> titles = new ArrayList<>();
    private SearchBroadcastReceiver searchBroadcastReceiver;
    /**
     * Set true when an order-number search arrives; this class never sets it back to false.
     */
    public boolean noRefresh;

    /**
     * Fragment-manager tags given to each child when it is placed in order_frame;
     * setCurrentShowFragment compares them with the current child's tag to skip redundant
     * replacements, and batch assignment checks for the unallocated one.
     */
    public final String NEW_ORDER_TAG_STR = "new_order_tag";
    public final String UNALLOCATED_TAG_STR = "unallocated_tag";
    public final String ASSIGNED_TAG_STR = "assigned_tag";
    public final String FOLLOW_UP_MANUALLY_TAG_STR = "follow_up_manually_tag";
    public final String END_DELIVERY_TAG_STR = "end_delivery_tag";
    public final String EXCEPTION_TAG_STR = "exception_tag";


    /**
     * Kept so onDestroy can stop the same service that initData started.
     */
    private Intent serviceIntent;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_assign_list;
    }

    @Override
    public void initData() {
        // Registers the local receiver and starts the background service; the receiver is
        // unregistered in onDestroyView and the service stopped in onDestroy.
        registerReceiver();
        serviceIntent = new Intent(mContext, AssignOrderService.class);
        mContext.startService(serviceIntent);
    }


    @Override
    public void initView() {
        mTableLayout = rootView.findViewById(R.id.my_table_layout);

        TitleBean titleBean1 = new TitleBean(mContext.getString(R.string.new_order_assign), NEW_ORDER_TAG);
        TitleBean titleBean2 = new TitleBean(mContext.getString(R.string.unallocated_tag), UNALLOCATED_TAG);
        TitleBean titleBean3 = new TitleBean(mContext.getString(R.string.assigned_tag), ASSIGNED_TAG);
        TitleBean titleBean4 = new TitleBean(mContext.getString(R.string.follow_up_manually_tag), FOLLOW_UP_MANUALLY_TAG);
        TitleBean titleBean5 = new TitleBean(mContext.getString(R.string.end_delivery_tag), END_DELIVERY_TAG);
        TitleBean titleBean6 = new TitleBean(mContext.getString(R.string.abnormal_order), EXCEPTION_TAG);
        // Optional tabs: new order goes first and exception goes last, so with both flags off the
        // row is unallocated, assigned, follow-up, end delivery; with both on it holds six tabs
        // starting at new order.
        boolean isOpenAssignNewOrderTab = AccountInfoManager.getIsOpenAssignNewOrderTab();
        boolean isOpenAssignExceptionTab = AccountInfoManager.getIsOpenAssignExceptionTab();
        if (isOpenAssignNewOrderTab) {
            titles.add(titleBean1);
        }
        titles.add(titleBean2);
        titles.add(titleBean3);
        titles.add(titleBean4);
        titles.add(titleBean5);
        if (isOpenAssignExceptionTab) {
            titles.add(titleBean6);
        }

        // Each child gets its integer tag under "tab_tag" and a reference to this fragment;
        // children are created even for hidden tabs, so a later event can show that tab without
        // building anything.
        Bundle newOrderBundle = new Bundle();
        newOrderBundle.putInt("tab_tag", NEW_ORDER_TAG);
        mNewOrderFragment = SubAssignOrderListFragment.newInstance(newOrderBundle, this);

        Bundle unallocatedBundle = new Bundle();
        unallocatedBundle.putInt("tab_tag", UNALLOCATED_TAG);
        mUnallocatedFragment = SubAssignOrderListFragment.newInstance(unallocatedBundle, this);

        Bundle assignedBundle = new Bundle();
        assignedBundle.putInt("tab_tag", ASSIGNED_TAG);
        mAssignedFragment = SubAssignOrderListFragment.newInstance(assignedBundle, this);

        Bundle followUpManuallyBundle = new Bundle();
        followUpManuallyBundle.putInt("tab_tag", FOLLOW_UP_MANUALLY_TAG);
        mFollowUpManuallyFragment = SubAssignOrderListFragment.newInstance(followUpManuallyBundle, this);


        Bundle endDeliveryBundle = new Bundle();
        endDeliveryBundle.putInt("tab_tag", END_DELIVERY_TAG);
        mEndDeliveryFragment = SubAssignOrderListFragment.newInstance(endDeliveryBundle, this);

        Bundle exceptionBundle = new Bundle();
        exceptionBundle.putInt("tab_tag", EXCEPTION_TAG);

        mExceptionFragment = SubAssignOrderListFragment.newInstance(exceptionBundle, this);

        // The flag is true only for the final tab, the same value the event handler passes when it
        // appends the exception tab after the current last tab.
        for (int i = 0; i < titles.size(); i++) {
            mTableLayout.addTab(titles.get(i).getTitle(), i == titles.size() - 1);
        }

        // Scaling is applied once the tabs exist; the event handler reapplies it after every add
        // or remove.
        TabLayoutUtils.setScaledTabLayout(mTableLayout.getTabLayout(), UIUtils.px2dip(10), UIUtils.px2dip(10));
        mTableLayout.setShowArrow();
        // Must run after the children are created, since it places one of them in order_frame;
        // until that happens setCurrentShowFragment(String) finds an empty frame and does nothing.
        initTagShow();
    }

    /**
     * Linear search for the tab position holding the given integer tag. A tag whose tab is not
     * shown yields 0, the first tab; for example, with the new-order tab hidden,
     * getIndex(NEW_ORDER_TAG) returns 0, which is the unallocated tab.
     */
    public int getIndex(int tag) {
        for (TitleBean t : titles) {
            if (tag == t.getTag()) {
                return titles.indexOf(t);
            }
        }
        return 0;
    }

    @Override
    public void initListener() {
        // Reacts to tab-visibility changes: event type 0 re-reads the new-order flag and type 1
        // the exception flag, then adds or removes that tab so the row matches the setting. Any
        // other type only refreshes the arrow.
        addSubscribe(RxBus.getDefault().toObservable(AssignOrderTabEvent.class).subscribe(new Consumer<AssignOrderTabEvent>() {
            @Override
            public void accept(AssignOrderTabEvent event) throws Exception {
                if (event.getType() == 0) {//新订单 tab
                    boolean isOpenAssignNewOrderTab = AccountInfoManager.getIsOpenAssignNewOrderTab();
                    int index = -1;
                    for (int i = 0; i < titles.size(); i++) {
                        TitleBean t = titles.get(i);
                        // 5 is NEW_ORDER_TAG; index stays -1 if that tab is not in the row.
                        if (5 == t.getTag()) {
                            index = i;
                            break;
                        }
                    }
                    if (isOpenAssignNewOrderTab) {
                        if (index == -1) {
                            TitleBean titleBean = new TitleBean(mContext.getString(R.string.new_order_assign), NEW_ORDER_TAG);
                            // Inserting at 0 in both titles and the tab row keeps positions
                            // aligned; every other tab shifts right by one.
                            titles.add(0, titleBean);
                            mTableLayout.addTab(titleBean.getTitle(), 0, false);
                            TabLayoutUtils.setScaledTabLayout(mTableLayout.getTabLayout(), UIUtils.px2dip(10), UIUtils.px2dip(10));
                        }
                    } else {
                        if (index != -1) {
                            // The same index is removed from titles and from the tab row, which
                            // works because both share positions.
                            titles.remove(index);
                            TabLayout.Tab needRemovedTab = mTableLayout.getTabLayout().getTabAt(index);
                            mTableLayout.getTabLayout().removeTab(needRemovedTab);
                            TabLayoutUtils.setScaledTabLayout(mTableLayout.getTabLayout(), UIUtils.px2dip(10), UIUtils.px2dip(10));
                        }
                    }
                } else if (event.getType() == 1) {
                    boolean isOpenAssignExceptionTab = AccountInfoManager.getIsOpenAssignExceptionTab();
                    int i = -1;

                    //检测是否存在
                    for (int j = 0; j < titles.size(); j++) {
                        TitleBean t = titles.get(j);
                        // 4 is EXCEPTION_TAG; i stays -1 if that tab is not in the row.
                        if (4 == t.getTag()) {
                            i = j;
                            break;
                        }
                    }
                    if (isOpenAssignExceptionTab) {//已开启
                        if (i == -1) {
                            // Before appending, the current last tab sits at titles.size() - 1;
                            // its v_line divider is made visible because another tab will now
                            // follow it.
                            View view = mTableLayout.getTabLayout().getTabAt(titles.size() - 1).getCustomView();
                            View lastDivideView = view.findViewById(R.id.v_line);
                            if (lastDivideView != null) {
                                lastDivideView.setVisibility(View.VISIBLE);
                            }
                            TitleBean titleBean = new TitleBean(mContext.getString(R.string.abnormal_order), EXCEPTION_TAG);
                            titles.add(titleBean);
                            mTableLayout.addTab(titleBean.getTitle(), true);
                            TabLayoutUtils.setScaledTabLayout(mTableLayout.getTabLayout(), UIUtils.px2dip(10), UIUtils.px2dip(10));
                        }
                    } else if (i != -1) {
                        // When the exception tab is last, the tab before it becomes the new last,
                        // so its v_line divider is hidden, undoing the change made when the tab
                        // was appended.
                        if (i == titles.size() - 1) {
                            View view = mTableLayout.getTabLayout().getTabAt(i - 1).getCustomView();
                            View lastDivideView = view.findViewById(R.id.v_line);
                            if (lastDivideView != null) {
                                lastDivideView.setVisibility(View.GONE);
                            }
                        }
                        titles.remove(i);
                        TabLayout.Tab needRemovedTab = mTableLayout.getTabLayout().getTabAt(i);
                        mTableLayout.getTabLayout().removeTab(needRemovedTab);
                        TabLayoutUtils.setScaledTabLayout(mTableLayout.getTabLayout(), UIUtils.px2dip(10), UIUtils.px2dip(10));
                    }
                }
                // Runs for every event type, after any change to the row.
                mTableLayout.setShowArrow();

            }
        }));

        mTableLayout.getTabLayout().addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The selected position indexes titles: position 0 gives tag 5 and the new-order
                // child when that tab is shown, or tag 0 and the unallocated child when it is
                // hidden.
                int position = mTableLayout.getTabLayout().getSelectedTabPosition();
                TitleBean tempBean = titles.get(position);
                int key = tempBean.getTag();
                setCurrentShowFragment(key);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    @Override
    public void loadData() {
    }


    //注册广播接收器
    private void registerReceiver() {
        searchBroadcastReceiver = new SearchBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // These action strings must match the ones used by the senders; delivery goes through
        // LocalBroadcastManager, so only broadcasts from inside the app arrive.
        intentFilter.addAction("searchOrderById");
        intentFilter.addAction("filterStoreOrder");
        intentFilter.addAction("actionBatchAssignment");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(searchBroadcastReceiver, intentFilter);
    }

    private class SearchBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing storeId extra yields 0, which is forwarded unchanged to all six children,
            // including those whose tabs are hidden.
            if (TextUtils.equals("filterStoreOrder", intent.getAction())) {
                int storeId = intent.getIntExtra("storeId", 0);
                mUnallocatedFragment.setStoreId(storeId);
                mAssignedFragment.setStoreId(storeId);
                mFollowUpManuallyFragment.setStoreId(storeId);
                mEndDeliveryFragment.setStoreId(storeId);
                mNewOrderFragment.setStoreId(storeId);
                mExceptionFragment.setStoreId(storeId);
            } else if (TextUtils.equals("searchOrderById", intent.getAction())) {
                // getStringExtra gives null when the extra is absent, and that null is then passed
                // to every child.
                mSerialNum = intent.getStringExtra("orderId");//按单号搜索
                mUnallocatedFragment.setSerialNumber(mSerialNum);
                mAssignedFragment.setSerialNumber(mSerialNum);
                mFollowUpManuallyFragment.setSerialNumber(mSerialNum);
                mEndDeliveryFragment.setSerialNumber(mSerialNum);
                mNewOrderFragment.setSerialNumber(mSerialNum);
                mExceptionFragment.setSerialNumber(mSerialNum);
                noRefresh = true;
            } else if (TextUtils.equals("actionBatchAssignment", intent.getAction())) {//批量分配
                //只在未分配tab上生效
                Fragment currentFragment = getChildFragmentManager().findFragmentById(R.id.order_frame);
                if (currentFragment != null && UNALLOCATED_TAG_STR.equals(currentFragment.getTag())) {
                    mUnallocatedFragment.batchAssignment();
                } else {
                    LogOut.showToast(mContext, UIUtils.getString(R.string.aatch_dispatch_only_apply_to_assign_page));
                }
            }
        }
    }


    @Override
    public void onDestroyView() {
        // Paired with registerReceiver in initData; the field is cleared afterwards.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(searchBroadcastReceiver);
        searchBroadcastReceiver = null;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counts are redrawn from GlobalVariable on each resume.
        setOrderCount();
    }

    @Override
    public void onDestroy() {
        // Children are set to null here, which is why onActivityResult checks each one for null.
        mUnallocatedFragment = null;
        mAssignedFragment = null;
        mFollowUpManuallyFragment = null;
        mEndDeliveryFragment = null;
        mExceptionFragment = null;
        mNewOrderFragment = null;
        mContext.stopService(serviceIntent);
        super.onDestroy();
    }

    //切换Fragment的显示
    public void setCurrentShowFragment(int key) {
        // Maps an integer tag to its string fragment tag; an unknown key matches no case and
        // nothing happens.
        switch (key) {
            case NEW_ORDER_TAG:
                setCurrentShowFragment(NEW_ORDER_TAG_STR);
                break;
            case UNALLOCATED_TAG:
                setCurrentShowFragment(UNALLOCATED_TAG_STR);
                break;
            case ASSIGNED_TAG:
                setCurrentShowFragment(ASSIGNED_TAG_STR);
                break;
            case FOLLOW_UP_MANUALLY_TAG:
                setCurrentShowFragment(FOLLOW_UP_MANUALLY_TAG_STR);
                break;
            case END_DELIVERY_TAG:
                setCurrentShowFragment(END_DELIVERY_TAG_STR);
                break;
            case EXCEPTION_TAG:
                setCurrentShowFragment(EXCEPTION_TAG_STR);
                break;
        }
    }


    public void setOrderCount() {
        if (mTableLayout != null) {
            boolean isOpenAssignNewOrderTab = AccountInfoManager.getIsOpenAssignNewOrderTab();
            boolean isOpenAssignExceptionTab = AccountInfoManager.getIsOpenAssignExceptionTab();
            // refreshTabNum takes counts in tab order, so the argument list follows which optional
            // tabs are shown: both on gives six counts starting with newOrderCount, only the
            // exception tab gives five starting with unallocatedCount, and neither gives four.
            if (isOpenAssignNewOrderTab && isOpenAssignExceptionTab) {
                mTableLayout.refreshTabNum(GlobalVariable.newOrderCount, GlobalVariable.unallocatedCount, GlobalVariable.assignedCount, GlobalVariable.followUpManuallyCount, GlobalVariable.endDeliveryCount, GlobalVariable.exceptionCount);
            } else if (isOpenAssignNewOrderTab) {
                mTableLayout.refreshTabNum(GlobalVariable.newOrderCount, GlobalVariable.unallocatedCount, GlobalVariable.assignedCount, GlobalVariable.followUpManuallyCount, GlobalVariable.endDeliveryCount);
            } else if (isOpenAssignExceptionTab) {
                mTableLayout.refreshTabNum(GlobalVariable.unallocatedCount, GlobalVariable.assignedCount, GlobalVariable.followUpManuallyCount, GlobalVariable.endDeliveryCount, GlobalVariable.exceptionCount);
            } else {
                mTableLayout.refreshTabNum(GlobalVariable.unallocatedCount, GlobalVariable.assignedCount, GlobalVariable.followUpManuallyCount, GlobalVariable.endDeliveryCount);
            }
        }
    }

    //切换到 结束配送tab
    public void toEndDelivery() {
        // Selects the tab, then shows the child directly; setCurrentShowFragment skips the
        // replacement if the tab listener already put the same child in the frame. Afterwards
        // changeFiltrateText(false) is called on the host, and the cast requires it to be a
        // MainNavigationActivity.
        int index = getIndex(END_DELIVERY_TAG);
        mTableLayout.getTabLayout().selectTab(mTableLayout.getTabLayout().getTabAt(index));
        setCurrentShowFragment(END_DELIVERY_TAG_STR);
        if (getActivity() != null) {
            ((MainNavigationActivity) getActivity()).changeFiltrateText(false);
        }
    }

    //切换到 跟进待分配tab
    public void toFollowUp() {
        int index = getIndex(FOLLOW_UP_MANUALLY_TAG);
        mTableLayout.getTabLayout().selectTab(mTableLayout.getTabLayout().getTabAt(index));
        setCurrentShowFragment(FOLLOW_UP_MANUALLY_TAG_STR);
        if (getActivity() != null) {
            ((MainNavigationActivity) getActivity()).changeFiltrateText(false);
        }
    }

    //切换到 已分配tab
    public void toAssigned() {
        int index = getIndex(ASSIGNED_TAG);
        mTableLayout.getTabLayout().selectTab(mTableLayout.getTabLayout().getTabAt(index));
        setCurrentShowFragment(ASSIGNED_TAG_STR);
        if (getActivity() != null) {
            ((MainNavigationActivity) getActivity()).changeFiltrateText(false);
        }
    }

    //切换到 未分配tab
    public void toUnallocated() {
        // Unlike the other to* methods, this one does not call changeFiltrateText on the activity.
        int index = getIndex(UNALLOCATED_TAG);
        mTableLayout.getTabLayout().selectTab(mTableLayout.getTabLayout().getTabAt(index));
        setCurrentShowFragment(UNALLOCATED_TAG_STR);
    }

    //切换到 异常tab
    public void toException() {
        int index = getIndex(EXCEPTION_TAG);
        mTableLayout.getTabLayout().selectTab(mTableLayout.getTabLayout().getTabAt(index));
        setCurrentShowFragment(EXCEPTION_TAG_STR);
        if (getActivity() != null) {
            ((MainNavigationActivity) getActivity()).changeFiltrateText(false);
        }
    }

    //切换到 新订单tab
    public void toNewOrder() {
        int index = getIndex(NEW_ORDER_TAG);
        mTableLayout.getTabLayout().selectTab(mTableLayout.getTabLayout().getTabAt(index));
        setCurrentShowFragment(NEW_ORDER_TAG_STR);
        if (getActivity() != null) {
            ((MainNavigationActivity) getActivity()).changeFiltrateText(false);
        }
    }


    //tab tag显示
    private void initTagShow() {
        // pushTag from the launching intent picks the first list, and its values differ from the
        // integer tag constants: 1 is unallocated (tag 0), 2 assigned, 3 follow-up, 4 end
        // delivery, and 0, a missing extra or any other value falls back to unallocated.
        int pushTag = getActivity().getIntent().getIntExtra("pushTag", 0);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        switch (pushTag) {
            case 1:
                fragmentTransaction.replace(R.id.order_frame, mUnallocatedFragment, UNALLOCATED_TAG_STR);
                // This first placement uses commit and goes on the back stack, unlike the later
                // switches in setCurrentShowFragment.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                mTableLayout.getTabLayout().selectTab(mTableLayout.getTabLayout().getTabAt(getIndex(UNALLOCATED_TAG)));
                break;
            case 2:
                fragmentTransaction.replace(R.id.order_frame, mAssignedFragment, ASSIGNED_TAG_STR);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                mTableLayout.getTabLayout().selectTab(mTableLayout.getTabLayout().getTabAt(getIndex(ASSIGNED_TAG)));
                break;
            case 3:
                fragmentTransaction.replace(R.id.order_frame, mFollowUpManuallyFragment, FOLLOW_UP_MANUALLY_TAG_STR);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                mTableLayout.getTabLayout().selectTab(mTableLayout.getTabLayout().getTabAt(getIndex(FOLLOW_UP_MANUALLY_TAG)));
                break;
            case 4:
                fragmentTransaction.replace(R.id.order_frame, mEndDeliveryFragment, END_DELIVERY_TAG_STR);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                mTableLayout.getTabLayout().selectTab(mTableLayout.getTabLayout().getTabAt(getIndex(END_DELIVERY_TAG)));
                break;
            default:
                fragmentTransaction.replace(R.id.order_frame, mUnallocatedFragment, UNALLOCATED_TAG_STR);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                mTableLayout.getTabLayout().selectTab(mTableLayout.getTabLayout().getTabAt(getIndex(UNALLOCATED_TAG)));
                break;
        }
    }


    //切换Fragment的显示
    public void setCurrentShowFragment(String tag) {
        // Returns early when the frame is empty, so initTagShow must have committed a child first,
        // and also when the requested child is already shown.
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.order_frame);
        if (fragment == null) {
            return;
        }
        if (tag.equals(fragment.getTag())) {
            return;
        }

        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

        //新订单
        if (tag.equals(NEW_ORDER_TAG_STR)) {
            fragmentTransaction.replace(R.id.order_frame, mNewOrderFragment, NEW_ORDER_TAG_STR);
        }
        //未分配
        if (tag.equals(UNALLOCATED_TAG_STR)) {
            fragmentTransaction.replace(R.id.order_frame, mUnallocatedFragment, UNALLOCATED_TAG_STR);
        }
        //已分配
        if (tag.equals(ASSIGNED_TAG_STR)) {
            fragmentTransaction.replace(R.id.order_frame, mAssignedFragment, ASSIGNED_TAG_STR);
        }
        //手动跟进
        if (tag.equals(FOLLOW_UP_MANUALLY_TAG_STR)) {
            fragmentTransaction.replace(R.id.order_frame, mFollowUpManuallyFragment, FOLLOW_UP_MANUALLY_TAG_STR);
        }
        //结束配送
        if (tag.equals(END_DELIVERY_TAG_STR)) {
            fragmentTransaction.replace(R.id.order_frame, mEndDeliveryFragment, END_DELIVERY_TAG_STR);
        }
        //异常订单
        if (tag.equals(EXCEPTION_TAG_STR)) {
            fragmentTransaction.replace(R.id.order_frame, mExceptionFragment, EXCEPTION_TAG_STR);
        }
        // Later switches use no transition and commitAllowingStateLoss, so a switch requested
        // after state is saved still commits rather than throwing; a tag matching none of the six
        // commits an empty transaction.
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        fragmentTransaction.commitAllowingStateLoss();
    }

    //将onActivityResult传递给各子Fragment
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is passed to every child that still exists, not only the one currently shown.
        super.onActivityResult(requestCode, resultCode, data);
        if (mNewOrderFragment != null) {
            mNewOrderFragment.onActivityResult(requestCode, resultCode, data);
        }

        if (mUnallocatedFragment != null) {
            mUnallocatedFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (mAssignedFragment != null) {
            mAssignedFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (mFollowUpManuallyFragment != null) {
            mFollowUpManuallyFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (mEndDeliveryFragment != null) {
            mEndDeliveryFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (mExceptionFragment != null) {
            mExceptionFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns the last searched order number, or null before any search broadcast.
     */
    public String getSerialNum() {
        return mSerialNum;
    }
}
