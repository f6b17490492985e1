/*
 * Hosts four AssignItemFragment children, built with codes 0 to 3, one at a time in
 * R.id.order_frame. It switches between them through tag-based replace transactions and keeps the
 * title bar position and tab labels in step. onCreateView registers a local broadcast receiver,
 * starts AssignOrderService, builds the four children and shows the one picked by the activity's
 * "pushTag" extra. onDestroyView unregisters the receiver and onDestroy stops the service. The
 * receiver sends a store filter or an order-id search to all four children, and it starts batch
 * assignment only while the unallocated tab is showing. Tab labels show the counts held in
 * GlobalVariable and are refreshed on each resume.
 */
package com.bravovio.horseman.module.orderAssigned;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravovio.horseman.R;
import com.bravovio.horseman.framework.MainNavigationActivity;
import com.bravovio.horseman.general.GlobalVariable;
import com.bravovio.horseman.service.AssignOrderService;
import com.bravovio.horseman.util.LogOut;
import com.bravovio.horseman.util.UIUtils;
import com.bravovio.horseman.view.OrderAssignedViewPagerTitleBar;

public class OrderAssignFragment extends Fragment {
    private final String TAG = "OrderAssignFragment";
    /**
     * These strings are the fragment tags given to the children; setCurrentShowFragment and the
     * batch-assignment check read the tag of the child in the frame to know which tab is showing.
     */
    public final String UNALLOCATED_TAG = "unallocated_tag";
    public final String ASSIGNED_TAG = "assigned_tag";
    public final String FOLLOW_UP_MANUALLY_TAG = "follow_up_manually_tag";
    public final String END_DELIVERY_TAG = "end_delivery_tag";
    private View mView;

    private TextView mTvName1, mTvName2, mTvName3, mTvName4;

    private AssignItemFragment mEndDeliveryFragment;
    private AssignItemFragment mFollowUpManuallyFragment;
    private AssignItemFragment mUnallocatedFragment;
    private AssignItemFragment mAssignedFragment;
    private OrderAssignedViewPagerTitleBar mTitlbar;
    private Context mContext;
    /**
     * Set to true after an order-id search broadcast; nothing in this class sets it back to false.
     */
    public boolean noRefresh;

    private SearchBroadcastReceiver searchBroadcastReceiver;
    /**
     * Kept so that onDestroy stops the same service that onCreateView started.
     */
    private Intent serviceIntent;

    public OrderAssignFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_order_assign, null);
        mContext = getActivity();
        // LocalBroadcastManager delivers asynchronously on the main thread, so a broadcast cannot
        // reach the receiver before this method returns and initFragment has created the children
        // it uses.
        registerReceiver();
        serviceIntent = new Intent(mContext, AssignOrderService.class);
        mContext.startService(serviceIntent);
        initView();
        initFragment();
        initTagShow();
        return mView;
    }

    private void registerReceiver() {
        searchBroadcastReceiver = new SearchBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("searchOrderById");
        filter.addAction("filterStoreOrder");
        filter.addAction("actionBatchAssignment");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(searchBroadcastReceiver, filter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Click listeners are attached here, after onCreateView has looked up the four title
        // TextViews.
        initListener();
    }

    private void initView() {


        mTitlbar = (OrderAssignedViewPagerTitleBar) mView.findViewById(R.id.titlbar);
        mTvName1 = mTitlbar.findViewById(R.id.tv_name1);
        mTvName2 = mTitlbar.findViewById(R.id.tv_name2);
        mTvName3 = mTitlbar.findViewById(R.id.tv_name3);
        mTvName4 = mTitlbar.findViewById(R.id.tv_name4);

        mTitlbar.setMtab();
    }

    private void initFragment() {

        // The number passed in is the tab code: 0 for unallocated, 1 for assigned, 2 for
        // follow-up, 3 for end delivery. Each call of onCreateView creates a new set of four.
        mUnallocatedFragment = new AssignItemFragment(0);

        mAssignedFragment = new AssignItemFragment(1);
        mFollowUpManuallyFragment = new AssignItemFragment(2);
        mEndDeliveryFragment = new AssignItemFragment(3);
    }

    private void initTagShow() {
        // pushTag 1 to 4 picks tab positions 0 to 3. A missing extra reads as 0 and, like any
        // other value, falls to the default, which shows the unallocated tab.
        int tag = getActivity().getIntent().getIntExtra("pushTag", 0);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        switch (tag) {
            case 1:
                ft.replace(R.id.order_frame, mUnallocatedFragment, UNALLOCATED_TAG);
                // Unlike setCurrentShowFragment, the first tab is committed with addToBackStack.
                ft.addToBackStack(null);
                ft.commit();
                mTitlbar.setCurrentPos(0);
                break;
            case 2:
                ft.replace(R.id.order_frame, mAssignedFragment, ASSIGNED_TAG);
                ft.addToBackStack(null);
                ft.commit();
                mTitlbar.setCurrentPos(1);

                break;
            case 3:
                ft.replace(R.id.order_frame, mFollowUpManuallyFragment, FOLLOW_UP_MANUALLY_TAG);
                ft.addToBackStack(null);
                ft.commit();
                mTitlbar.setCurrentPos(2);
                break;
            case 4:
                ft.replace(R.id.order_frame, mEndDeliveryFragment, END_DELIVERY_TAG);
                ft.addToBackStack(null);
                ft.commit();
                mTitlbar.setCurrentPos(3);
                break;
            default:
                ft.replace(R.id.order_frame, mUnallocatedFragment, UNALLOCATED_TAG);
                ft.addToBackStack(null);
                ft.commit();
                mTitlbar.setCurrentPos(0);
                break;
        }


    }

    @Override
    public void onDestroyView() {
        mView = null;
        // Registration happens in onCreateView, so it is undone here and not in onDestroy; this
        // keeps the two calls paired if the view is built again.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(searchBroadcastReceiver);
        searchBroadcastReceiver = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {

        // Nulling the children makes onActivityResult skip them through its null checks. The
        // receiver has been unregistered in onDestroyView, so it never reaches these nulls.
        mUnallocatedFragment=null;
        mAssignedFragment=null;
        mFollowUpManuallyFragment=null;
        mEndDeliveryFragment=null;
        // Stops the service with the intent from the last onCreateView call.
        mContext.stopService(serviceIntent);
        super.onDestroy();
    }

    private void initListener() {

        mTvName1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toUnallocated();

            }
        });
        mTvName2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toAssigned();

            }
        });
        mTvName3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toFollowUp();

            }
        });
        mTvName4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toEndDelivery();
            }
        });

    }

    /**
     * Each of the four tab methods moves both the frame and the title bar marker. The three
     * non-unallocated tabs also call changeFiltrateText(false) on the host activity, so the host
     * must be a MainNavigationActivity.
     */
    public void toEndDelivery() {
        setCurrentShowFragment(END_DELIVERY_TAG);
        mTitlbar.setCurrentPos(3);
        ((MainNavigationActivity)getActivity()).changeFiltrateText(false);
    }

    public void toFollowUp() {
        setCurrentShowFragment(FOLLOW_UP_MANUALLY_TAG);
        mTitlbar.setCurrentPos(2);
        ((MainNavigationActivity)getActivity()).changeFiltrateText(false);
    }

    public void toAssigned() {
        setCurrentShowFragment(ASSIGNED_TAG);
        mTitlbar.setCurrentPos(1);
        ((MainNavigationActivity)getActivity()).changeFiltrateText(false);
    }

    /**
     * Unlike the other three tab methods, this one leaves the host activity's filter text
     * unchanged.
     */
    public void toUnallocated() {
        setCurrentShowFragment(UNALLOCATED_TAG);
        mTitlbar.setCurrentPos(0);
    }

    public void setCurrentShowFragment(String tag) {
        // Returns early when the frame is empty, for example before initTagShow has committed its
        // first transaction.
        Fragment showFragment = getChildFragmentManager().findFragmentById(R.id.order_frame);
        if (showFragment == null) {
            return;
        }
        //同一个fragment，不作响应
        if (showFragment.getTag().equals(tag)) {
            return;
        }
        // Only the branch whose constant equals tag adds a replace. For example, ASSIGNED_TAG
        // while unallocated is showing swaps mAssignedFragment in under ASSIGNED_TAG. An unknown
        // tag leaves the transaction empty, so nothing changes.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();

        if (tag.equals(UNALLOCATED_TAG)) {

            ft.replace(R.id.order_frame, mUnallocatedFragment, UNALLOCATED_TAG);
        }

        if (tag.equals(ASSIGNED_TAG)) {

            ft.replace(R.id.order_frame, mAssignedFragment, ASSIGNED_TAG);

        }
        if (tag.equals(FOLLOW_UP_MANUALLY_TAG)) {

            ft.replace(R.id.order_frame, mFollowUpManuallyFragment, FOLLOW_UP_MANUALLY_TAG);

        }
        if (tag.equals(END_DELIVERY_TAG)) {


            ft.replace(R.id.order_frame, mEndDeliveryFragment, END_DELIVERY_TAG);
        }



        ft.setTransition(FragmentTransaction.TRANSIT_NONE);
        // commitAllowingStateLoss lets the swap run after state has been saved, where commit would
        // throw. Without addToBackStack, the swap is not kept as a back-stack entry.
        ft.commitAllowingStateLoss();
    }


    @Override
    public void onResume() {
        super.onResume();
        setOrderCount();
    }

    /**
     * Each title shows its label plus the count when the count is nonzero. With unallocatedCount 5
     * the first title reads the unallocated label, a space and 5; with 0 it shows the label alone.
     */
    public void setOrderCount() {


        if (GlobalVariable.unallocatedCount != 0) {
            // getResources throws on a fragment that is not attached, so each label update is
            // guarded by isAdded.
            if (isAdded()) {
                mTvName1.setText(getResources().getString(R.string.unallocated_tag) + " " + GlobalVariable.unallocatedCount);
            }

        } else {
            if (isAdded()) {
                mTvName1.setText(getResources().getString(R.string.unallocated_tag));
            }
        }


        if (GlobalVariable.assignedCount != 0) {
            if (isAdded()) {
                mTvName2.setText(getResources().getString(R.string.assigned_tag) + " " + GlobalVariable.assignedCount);
            }

        } else {
            if (isAdded()) {
                mTvName2.setText(getResources().getString(R.string.assigned_tag));
            }
        }


        if (GlobalVariable.followUpManuallyCount != 0) {
            if (isAdded()) {
                mTvName3.setText(getResources().getString(R.string.follow_up_manually_tag) + " " + GlobalVariable.followUpManuallyCount);
            }

        } else {
            if (isAdded()) {
                mTvName3.setText(getResources().getString(R.string.follow_up_manually_tag));
            }
        }


        if (GlobalVariable.endDeliveryCount != 0) {
            if (isAdded()) {
                mTvName4.setText(getResources().getString(R.string.end_delivery_tag) + " " + GlobalVariable.endDeliveryCount);
            }

        } else {
            if (isAdded()) {
                mTvName4.setText(getResources().getString(R.string.end_delivery_tag));
            }
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mUnallocatedFragment != null)
            mUnallocatedFragment.onActivityResult(requestCode, resultCode, data);
        if (mAssignedFragment != null)
            mAssignedFragment.onActivityResult(requestCode, resultCode, data);
        if (mFollowUpManuallyFragment != null)
            mFollowUpManuallyFragment.onActivityResult(requestCode, resultCode, data);
        if (mEndDeliveryFragment != null)
            mEndDeliveryFragment.onActivityResult(requestCode, resultCode, data);

    }


    private class SearchBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals("filterStoreOrder", intent.getAction())) {
                // A missing storeId extra reads as 0, which is then sent to every child.
                int storeId = intent.getIntExtra("storeId", 0);
                Log.e("test", "storeId = " + storeId);
                mUnallocatedFragment.setStoreId(storeId);
                mAssignedFragment.setStoreId(storeId);
                mFollowUpManuallyFragment.setStoreId(storeId);
                mEndDeliveryFragment.setStoreId(storeId);
            } else if (TextUtils.equals("searchOrderById", intent.getAction())) {
                // getStringExtra gives null when the extra is missing, and that null is passed to
                // every child as it is.
                String orderId = intent.getStringExtra("orderId");
                mUnallocatedFragment.setSerialNumber(orderId);
                mAssignedFragment.setSerialNumber(orderId);
                mFollowUpManuallyFragment.setSerialNumber(orderId);
                mEndDeliveryFragment.setSerialNumber(orderId);
                noRefresh = true;
            } else if (TextUtils.equals("actionBatchAssignment", intent.getAction())) {
                LogOut.showLog(TAG, "我要进行 批量指派了");
                // Batch assignment depends on which child is in the frame, found by its tag; on
                // any other tab, or with an empty frame, a toast is shown instead.
                Fragment showFragment = getChildFragmentManager().findFragmentById(R.id.order_frame);
                if (showFragment != null && showFragment.getTag().equals(UNALLOCATED_TAG)) {
                    mUnallocatedFragment.batchAssignment();
                } else {
                    LogOut.showToast(mContext, UIUtils.getString(R.string.aatch_dispatch_only_apply_to_assign_page));
                }
            }
        }
    }
}
