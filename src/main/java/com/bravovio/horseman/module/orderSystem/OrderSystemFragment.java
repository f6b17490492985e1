/*
 * Hosts the rider's order screen: a tab strip over a pager of order lists (waiting, delivering, an
 * optional exception tab, cancelled), with banners for device self-check problems, the smile plan
 * and store queueing. A Handler bound to the thread that creates the fragment runs two repeating
 * loops. One re-fetches the rider's store settings every 180 seconds and rewrites the local
 * StoreInfo table. The other runs the device self-check every minute, while the rider's status
 * allows it, and reports failures to the server. Local broadcasts and RxBus events call the public
 * refresh methods, which return early unless the fragment is added, and for most of them also
 * visible and resumed. The arrive-at-store and queue flows share one loading dialog, use store
 * pickers, and end in server posts whose results update AccountInfoManager and GlobalVariable.
 */
package com.bravovio.horseman.module.orderSystem;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.CheckException;
import com.bravovio.horseman.bean.CommonPickerBean;
import com.bravovio.horseman.bean.GspCheckResult;
import com.bravovio.horseman.bean.InlineStoreInfo;
import com.bravovio.horseman.bean.ReceiveOrderStatusBean;
import com.bravovio.horseman.bean.ReceiverStatus;
import com.bravovio.horseman.bean.StoreBean;
import com.bravovio.horseman.bean.StoreInfo;
import com.bravovio.horseman.bean.request.ExceptionUploadReq;
import com.bravovio.horseman.bean.request.RecordArriveReq;
import com.bravovio.horseman.bean.request.UploadLineUpRecordReq;
import com.bravovio.horseman.bus.RxBus;
import com.bravovio.horseman.bus.event.SmileStatusChangeEvent;
import com.bravovio.horseman.bus.event.WorkStatusChangeEvent;
import com.bravovio.horseman.dialog.CommonPickerView;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.framework.HorseManApplication;
import com.bravovio.horseman.framework.MainNavigationActivity;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.general.GlobalVariable;
import com.bravovio.horseman.greendao.StoreInfoDao;
import com.bravovio.horseman.manager.RectifyCoordinateManager;
import com.bravovio.horseman.manager.SmileManager;
import com.bravovio.horseman.module.checkexception.CheckExceptionActivity;
import com.bravovio.horseman.module.smileplan.SmilePlanListActivity;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.CheckExceptionUtils;
import com.bravovio.horseman.util.JudgeReceiveOrderUtils;
import com.bravovio.horseman.util.LineUpInfoSPUtils;
import com.bravovio.horseman.util.LogOut;
import com.bravovio.horseman.view.MyTabLayout;
import com.google.gson.Gson;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderSystemFragment extends Fragment {
    private String TAG = "OrderSystemFragment";
    private View mView;
    private MyTabLayout mTableLayout;
    private RelativeLayout mItemException;
    private RelativeLayout mItemSmileException;
    private TextView mTvException;
    private List<Fragment> fragments;
    private List<String> titles;
    private ViewPager mViewPager;
    private OrdersWaitFragment orderChildFragment;
    private OrdersDeliverFragment ordersDeliverFragment;
    private OrdersExceptionFragment ordersExceptionFragment;
    private OrderCancelFragment orderCancelFragment;
    private LoadingProgressDialog loadingDialog;

    private static final int WHAT_REQUEST_STORE_INFO = 1;
    private static final int WHAT_REQUEST_SUCCESS = 2;
    private static final int WHAT_TIMING_CHECK_TASK = 3;
    /**
     * One minute in milliseconds (1 × 60 × 1000 = 60 000); the store-info loop waits three times
     * this.
     */
    private static final int PERIOD = 1 * 60 * 1000;
    private CompositeDisposable mCompositeDisposable;
    private ReceiverStatus receiverStatus;
    private StoreInfoDao storeInfoDao;
    /**
     * Counts automatic retries of the store-info request after an error reply. It is reset to 0
     * only when a reply parses, so after a run of four failed retries later failures are not
     * retried until a success.
     */
    private int requestTime = 0;
    /**
     * Last parsed store-settings reply; it stays null until the first success, and
     * operateArriveStore reads the local StoreInfo table only while it is null.
     */
    private ReceiveOrderStatusBean receiveOrderStatusBean;
    private OptionsPickerView pvCustomOptions;
    /**
     * Stores offered by the arrive picker; the picker's first-level index points into this list.
     */
    private List<StoreBean> storeBeans;
    private Context mContext;
    private LocalBroadcastManager localBroadcastManager;

    private View itemLineUp;
    private ImageView ivFold;
    private Button btnLineUp;
    private TextView lineUpTips;
    private TextView tvBluetoothTips;

    public static final int SORT_TYPE_DEFAULT = 0;
    public static final int SORT_TYPE_SUBSCRIBE_PRIORITY = 1;

    /**
     * Reset to SORT_TYPE_DEFAULT each time the fragment is shown again after being hidden.
     */
    private int orderSortType;

    private OrderSystemPresenter orderSystemPresenter;

    /**
     * Stores returned for queueing; each queue picker row's id is its index in this list.
     */
    private List<InlineStoreInfo> inlineStoreInfos;

    private CommonPickerView commonPickerView;
    /**
     * Queue picker rows, cleared and rebuilt on every pick so repeated calls don't stack entries.
     */
    private List<CommonPickerBean> pickInlineStores = new ArrayList<>();

    public int getOrderSortType() {
        return orderSortType;
    }

    public void setOrderSortType(int orderSortType) {
        this.orderSortType = orderSortType;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_ordersystem, null);
        // The DAO must exist before getStoreInfo runs, because a successful reply is written into
        // it by the handler.
        storeInfoDao = HorseManApplication.getmDaoSession().getStoreInfoDao();
        getStoreInfo();
        // Views are bound before initListener attaches click handlers and RxBus consumers to them.
        initView();
        initListener();
        // The first store-info refresh runs after 3 × 60 000 ms = 180 000 ms, and the handler
        // reschedules it from then on.
        mHandler.sendEmptyMessageDelayed(WHAT_REQUEST_STORE_INFO, PERIOD * 3L);
        // Assigned before registerReceiver, which registers through this manager.
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        registerReceiver();
        // Created last; the click listeners only reach the presenter when tapped, after this line
        // has run.
        orderSystemPresenter = new OrderSystemPresenter(this);
        return mView;
    }

    /**
     * A new receiver is made on each call and kept in a field so onDestroyView unregisters the
     * same instance; the four actions are handled in RefreshReceivingStatus.
     */
    private void registerReceiver() {
        refreshReceivingStatus = new RefreshReceivingStatus();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refreshReceivingStatus");
        intentFilter.addAction("new_notification");
        intentFilter.addAction("refresh_distribution_list");
        intentFilter.addAction("actionRefreshLineUpItem");
        localBroadcastManager.registerReceiver(refreshReceivingStatus, intentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        setOrderCount();
        initLineUpItem();

        // The self-check loop restarts only while this fragment is shown; removing the pending
        // message first keeps one chain of checks instead of adding another on every resume.
        if (!isHidden()) {
            mHandler.removeMessages(WHAT_TIMING_CHECK_TASK);
            mHandler.sendEmptyMessage(WHAT_TIMING_CHECK_TASK);
        }
    }

    /**
     * Posts a request for the rider's store settings. A parsed reply is passed to the handler as
     * WHAT_REQUEST_SUCCESS so the table update runs on the handler's thread. On an error whose
     * status is not -2 it calls itself again while requestTime ≤ 3: starting at 0 that allows four
     * immediate retries (requestTime 1 to 4).
     */
    private void getStoreInfo() {

        Context context = getContext();
        // Returns when detached, so a retry or a delayed handler call after detach sends nothing.
        if (context == null) {
            return;
        }

        HttpUtil.post(getContext(), HttpURL.RECEIVE_ORDER_STATUS_INFO,
                JsonUitls.parameters(getContext(), null), new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject obj) {
                        try {
                            // A reply that fails to parse is dropped silently: the previous bean
                            // stays and no success message is posted.
                            Gson gson = new Gson();
                            receiveOrderStatusBean = gson.fromJson(obj.toString(), ReceiveOrderStatusBean.class);
                            mHandler.sendEmptyMessage(WHAT_REQUEST_SUCCESS);
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void errorCallBack(JSONObject obj) {
                        super.errorCallBack(obj);
                        try {
                            // Status -2 is never retried, while any other error status retries
                            // within the limit; a reply without a status field throws
                            // JSONException and is only logged.
                            if (obj.getInt("status") != -2)
                                if (requestTime <= 3) {
                                    requestTime++;
                                    getStoreInfo();
                                }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    
    /**
     * Ends the RxBus subscriptions, stops the store-info loop, unregisters the receiver and closes
     * the dialogs tied to this view. disSubscribe clears rather than disposes, so the next
     * onCreateView can add new subscriptions to the same composite.
     */
    @Override
    public void onDestroyView() {
        disSubscribe();
        mView = null;
        super.onDestroyView();
        mHandler.removeMessages(WHAT_REQUEST_STORE_INFO);
        mHandler.removeCallbacks(null);
        localBroadcastManager.unregisterReceiver(refreshReceivingStatus);
        orderSystemPresenter = null;
        closeLoading();
        if (commonPickerView != null) {
            commonPickerView.CloseDialog();
            commonPickerView = null;
        }
    }

    /**
     * Nulling the child references turns later start/stop refresh calls into no-ops through their
     * null checks, and a null mContext skips the self-check branch of the handler.
     */
    @Override
    public void onDestroy() {
        orderChildFragment = null;
        ordersDeliverFragment = null;
        ordersExceptionFragment = null;
        orderCancelFragment = null;
        mContext = null;
        super.onDestroy();
    }

    private void closeLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Showing the fragment resets the sort type, redraws counts and the queue banner, restarts the
     * self-check and resumes the child lists' timed refresh. Hiding it only stops the child
     * refresh, so both handler loops keep running while hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setOrderSortType(SORT_TYPE_DEFAULT);
            setOrderCount();
            initLineUpItem();

            mHandler.removeMessages(WHAT_TIMING_CHECK_TASK);
            mHandler.sendEmptyMessage(WHAT_TIMING_CHECK_TASK);
            refreshChildFragmentList();

        } else {
            stopRefreshChildFragmentList();
        }
    }

    /**
     * Each child is null-checked because the exception tab may never be created and all four are
     * nulled in onDestroy.
     */
    private void stopRefreshChildFragmentList() {
        if (orderChildFragment != null) {
            orderChildFragment.stopTimeToRefresh();
        }
        if (ordersDeliverFragment != null) {
            ordersDeliverFragment.stopTimeToRefresh();
        }
        if (ordersExceptionFragment != null) {
            ordersExceptionFragment.stopTimeToRefresh();
        }
        if (orderCancelFragment != null) {
            orderCancelFragment.stopTimeToRefresh();
        }
    }

    /**
     * Called from broadcasts as well as onHiddenChanged; it does nothing unless the fragment is
     * added, visible and resumed, so the lists don't start timers while off screen.
     */
    public  void refreshChildFragmentList(){
        if (!isAdded() || !isVisible() || !isResumed()) {
            return ;
        }

        if (orderChildFragment != null) {
            orderChildFragment.startTimeToRefresh();
        }
        if (ordersDeliverFragment != null) {
            ordersDeliverFragment.startTimeToRefresh();
        }
        if (ordersExceptionFragment != null) {
            ordersExceptionFragment.startTimeToRefresh();
        }
        if (orderCancelFragment != null) {
            orderCancelFragment.startTimeToRefresh();
        }
    }

    private void initView() {
        // Holds the activity for the self-check and the arrive request; it is cleared in
        // onDestroy.
        mContext = getActivity();
        mTableLayout = mView.findViewById(R.id.my_table_layout);
        mItemException = mView.findViewById(R.id.item_exception);
        mItemSmileException = mView.findViewById(R.id.item_smile_exception);
        mTvException = mView.findViewById(R.id.tv_exception);
        mViewPager = mView.findViewById(R.id.view_pager);
        itemLineUp = mView.findViewById(R.id.item_line_up);
        ivFold = mView.findViewById(R.id.iv_fold);
        lineUpTips = mView.findViewById(R.id.line_up_tips);
        tvBluetoothTips = mView.findViewById(R.id.tv_bluetooth_tips);
        btnLineUp = mView.findViewById(R.id.btn_line_up);

        // One non-cancelable loading dialog per view, shared by the queue and arrive flows and
        // closed through closeLoading.
        loadingDialog = LoadingProgressDialog.createDialog(getActivity(), false);

        // Pages and titles are built in the same order, and both read the exception-tab flag, so
        // page i matches title i: four pages when the flag is 1, otherwise three, with the
        // cancelled tab at index 2.
        fragments = new ArrayList<>();
        orderChildFragment = new OrdersWaitFragment();
        ordersDeliverFragment = new OrdersDeliverFragment();
        orderCancelFragment = new OrderCancelFragment();
        fragments.add(orderChildFragment);
        fragments.add(ordersDeliverFragment);
        if (AccountInfoManager.getExceptionTabVisible() == 1) {
            ordersExceptionFragment = new OrdersExceptionFragment();
            fragments.add(ordersExceptionFragment);
        }
        fragments.add(orderCancelFragment);

        titles = new ArrayList<>();
        titles.add(getString(R.string.pending_orders));
        titles.add(getString(R.string.processing_orders));
        if (AccountInfoManager.getExceptionTabVisible() == 1) {
            titles.add(getString(R.string.abnormal_order));
        }
        titles.add(getString(R.string.have_cancel));

        for (int i = 0; i < titles.size(); i++) {
            mTableLayout.addTab(titles.get(i));
        }

        // getItem hands out the prebuilt instances from the list, and the page count follows the
        // list size.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);    //顺序要和标题的顺序一样
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        };
        mViewPager.setAdapter(adapter);
        mTableLayout.setupWithViewPager(mViewPager);

        // pushTag is a 1-based tab number from the launching intent, default 1. 1 → page 0
        // (waiting), 2 → page 1 (delivering), 3 → page 3 with the exception tab and page 2 without
        // it. Both of those are the cancelled tab, so pushTag 3 never lands on the exception tab.
        int position = getActivity().getIntent().getIntExtra("pushTag", 1);
        
        if (position == 3 && AccountInfoManager.getExceptionTabVisible() == 1) {
            mViewPager.setCurrentItem(position);
        } else {
            mViewPager.setCurrentItem(position - 1);
        }

    }

    private void initLineUpItem() {
        // The queue banner shows only with the queue permission, getStatus 1, getCanDelivery 0,
        // getDeliveryStatus 1, and waiting plus delivering orders minus exceptional ones below 1.
        // For example, 1 waiting, 0 delivering and 1 exceptional gives 0, so it shows; 2 waiting
        // with 1 exceptional gives 1, so it hides.
        if (AccountInfoManager.hasPermissionLineUp()
                && AccountInfoManager.getStatus() == 1
                && AccountInfoManager.getCanDelivery() == 0
                && AccountInfoManager.getDeliveryStatus() == 1
                && (AccountInfoManager.getWaitOrderNumber() + AccountInfoManager.getDeliverOrderNumber()
                - AccountInfoManager.getExceptionalNumber() < 1)) {
            itemLineUp.setVisibility(View.VISIBLE);
            // The per-rider queue flag picks the state: in the queue shows the stored store name
            // with the in-line text and a selected cancel button; otherwise it shows the join tips
            // and button.
            if (LineUpInfoSPUtils.getRiderQueueState(AccountInfoManager.gethId())) {
                lineUpTips.setText(LineUpInfoSPUtils.getRiderInLineStoreName(AccountInfoManager.gethId()) + "\n" + getString(R.string.in_the_line));
                btnLineUp.setSelected(true);
                btnLineUp.setText(R.string.cancel_line_up);
            } else {
                lineUpTips.setText(R.string.line_up_tips);
                btnLineUp.setSelected(false);
                btnLineUp.setText(R.string.line_up);
            }
        } else {
            itemLineUp.setVisibility(View.GONE);
        }
    }

    public void refreshLineUpItem() {
        // Public entry for outside callers; skips the redraw when the fragment is not attached to
        // an activity.
        if (!isAdded()) {
            return;
        }

        initLineUpItem();
    }

    private void initListener() {
        addSubscribe(RxBus.getDefault().toObservable(SmileStatusChangeEvent.class).subscribe(new Consumer<SmileStatusChangeEvent>() {
            @Override
            public void accept(SmileStatusChangeEvent smileStatusChangeEvent) throws Exception {
                // The smile-plan banner shows only for plan status 1 or 5, with the smile-plan
                // switch on and getStatus 1; every other combination hides it.
                if ((SmileManager.getInstance().getSmilePlanStatus() == 1 || SmileManager.getInstance().getSmilePlanStatus() == 5)
                        && AccountInfoManager.getSmilePlanSwitch()
                        && AccountInfoManager.getStatus() == 1) {
                    mItemSmileException.setVisibility(View.VISIBLE);
                } else {
                    mItemSmileException.setVisibility(View.GONE);
                }
            }
        }));

        addSubscribe(RxBus.getDefault().toObservable(WorkStatusChangeEvent.class).subscribe(new Consumer<WorkStatusChangeEvent>() {
            @Override
            public void accept(WorkStatusChangeEvent smileStatusChangeEvent) throws Exception {
                // A work-status change can only hide the banner, when status is not 1; showing it
                // again waits for the next SmileStatusChangeEvent.
                if (AccountInfoManager.getStatus() != 1) {
                    mItemSmileException.setVisibility(View.GONE);
                }
            }
        }));

        mItemSmileException.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), SmilePlanListActivity.class));
            }
        });

        mItemException.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), CheckExceptionActivity.class));
            }
        });

        ivFold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fold arrow toggles its own selected state; selected means both tip texts are
                // hidden.
                if (v.isSelected()) {
                    v.setSelected(false);
                    lineUpTips.setVisibility(View.VISIBLE);
                    tvBluetoothTips.setVisibility(View.VISIBLE);
                } else {
                    v.setSelected(true);
                    lineUpTips.setVisibility(View.GONE);
                    tvBluetoothTips.setVisibility(View.GONE);
                }
            }
        });

        btnLineUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving the queue clears the local flag and redraws right after calling
                // uploadCancelRecord, without waiting for any result from it.
                if (LineUpInfoSPUtils.getRiderQueueState(AccountInfoManager.gethId())) {
                    orderSystemPresenter.uploadCancelRecord(LineUpInfoSPUtils.getRiderInLineStoreId(AccountInfoManager.gethId())
                            , AccountInfoManager.gethId());
                    LineUpInfoSPUtils.setRiderQueueState(AccountInfoManager.gethId(), false);
                    initLineUpItem();
                } else {
                    // Joining keeps the loading dialog up through the store fetch; with one store
                    // it stays open into checkInLineStore, which closes it, and otherwise it is
                    // closed once the picker opens.
                    if (loadingDialog != null) {
                        loadingDialog.show();
                    }
                    orderSystemPresenter.getLineUpStores(new OrderSystemPresenter.CallBack<InlineStoreInfo>() {
                        @Override
                        public void successCallBack(InlineStoreInfo data) {
                            closeLoading();
                        }

                        @Override
                        public void successCallBack(List<InlineStoreInfo> data) {
                            inlineStoreInfos = data;
                            // Exactly one store goes straight to the check; zero or several go
                            // through the picker, whose choice then runs the same check.
                            if (inlineStoreInfos.size() == 1) {
                                // 一个门店时，检测符合条件后再直接排队
                                checkInLineStore(inlineStoreInfos.get(0));
                            } else {
                                // 多个门店时，选择后再检测选择的门店是否符合条件，符合后再直接排队
                                pickInLineStore();
                                closeLoading();
                            }
                        }

                        @Override
                        public void failCallBack() {
                            closeLoading();
                        }
                    });
                }
            }
        });
    }

    // 排队检测
    private void checkInLineStore(InlineStoreInfo storeInfo) {
        // Delivery status 3, labelled delivering in setOrderCount's log, blocks queueing with a
        // toast before any request is made.
        if (AccountInfoManager.getDeliveryStatus() == 3) {
            LogOut.showToast(getContext(), R.string.cant_line_up_in_delivery);
            closeLoading();
            return;
        }

        // Shown again because the picker path closed the dialog before the store was chosen.
        if (loadingDialog != null) {
            loadingDialog.show();
        }

        // 检测附近门店
        orderSystemPresenter.checkConformStore(storeInfo, new OrderSystemPresenter.CallBack<UploadLineUpRecordReq>() {
            @Override
            public void successCallBack(UploadLineUpRecordReq data) {
                // On a matching store the banner is redrawn, the self-check chain is restarted,
                // since it stops outside the status 1 / canDelivery 0 state, and the queue record
                // built by the presenter is uploaded.
                initLineUpItem();
                mHandler.removeMessages(WHAT_TIMING_CHECK_TASK);
                mHandler.sendEmptyMessage(WHAT_TIMING_CHECK_TASK);
                orderSystemPresenter.uploadLineUpRecord(data);
                closeLoading();
            }

            @Override
            public void successCallBack(List<UploadLineUpRecordReq> data) {
                closeLoading();
            }

            @Override
            public void failCallBack() {
                // Every failure shows the same near-store message; the reason is not told apart
                // here.
                Toast.makeText(getContext(), R.string.operate_near_store, Toast.LENGTH_LONG).show();
                closeLoading();
            }
        });
    }

    private void pickInLineStore() {
        // Each row carries its list index as id, so onSelected maps back with
        // inlineStoreInfos.get(bean.id). For example, stores [A, B, C] give rows (0,A), (1,B),
        // (2,C), and choosing B checks inlineStoreInfos.get(1). The picker view is reused across
        // calls, but its listener is replaced each time, and it opens on row 0.
        pickInlineStores.clear();
        for (int i = 0; i < inlineStoreInfos.size(); i++) {
            pickInlineStores.add(new CommonPickerBean(i, inlineStoreInfos.get(i).getStoreName()));
        }
        if (commonPickerView == null) {
            commonPickerView = new CommonPickerView(getActivity());
        }
        commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean bean, int select) {
                checkInLineStore(inlineStoreInfos.get(bean.id));
            }
        });
        commonPickerView.ShowDialog(pickInlineStores, 0);
    }

    public void toCancelFragment() {
        // 取消单
        int exceptionVisible = AccountInfoManager.getExceptionTabVisible();
        // The cancelled tab is the last page: index 3 with the exception tab and 2 without,
        // matching the page order built in initView.
        mViewPager.setCurrentItem(exceptionVisible == 1 ? 3 : 2);
    }

    public void toDispatchingFragment() {
        // 配送中
        mViewPager.setCurrentItem(1);
    }

    public void toWaitingFragment() {
        // 待接单
        mViewPager.setCurrentItem(0);
    }

    /*
    设置TOP栏 骑手状态
     */
    public void setOrderCount() {
        // Callable from outside at any time; it returns when the fragment is not attached.
        if (!isAdded()) {
            return ;
        }
        Log.e(TAG, "---开始 更新Top栏目、骑手配送状态: 代配送订单: " + AccountInfoManager.getWaitOrderNumber() +
                " 配送中订单: " + AccountInfoManager.getDeliverOrderNumber() + " 取消单: " + AccountInfoManager.getCancelOrderNumber()
                + " 骑手配送转态(0空闲,1待配送,2回程中,3配送中,4不接单): " + AccountInfoManager.getDeliveryStatus());

        // mTableLayout is null until initView has run.
        if(mTableLayout != null){
            //设置小红点
            if (AccountInfoManager.getExceptionTabVisible() == 1) {  // 异常抽屉
                // With the exception tab, exceptional orders move out of the first two counts into
                // the third. For example, 5 waiting with 2 exceptional, 3 delivering with 1
                // exceptional, 3 exceptional in all and 0 cancelled show 3, 2, 3, 0. Without the
                // tab the three raw counts are shown.
                mTableLayout.refreshTabNum(AccountInfoManager.getWaitOrderNumber() - AccountInfoManager.getWaitExceptionalNumber(),
                        AccountInfoManager.getDeliverOrderNumber() - AccountInfoManager.getDeliverExceptionalNumber()
                        , AccountInfoManager.getExceptionalNumber()
                        , AccountInfoManager.getCancelOrderNumber());
            } else {
                mTableLayout.refreshTabNum(AccountInfoManager.getWaitOrderNumber(),
                        AccountInfoManager.getDeliverOrderNumber(), AccountInfoManager.getCancelOrderNumber());
            }
        }

        // Also pushes the receive status to the host activity, which only happens while visible
        // and resumed.
        refreshReceiveStatus();
    }

    /**
     * Builds a JSON object of failed checks keyed "1", "2", … in a fixed check order and posts it
     * with the last GPS result. The server reply is ignored in both callbacks.
     */
    public void uploadException(CheckException exception) {
        ExceptionUploadReq uploadReq = new ExceptionUploadReq();
        GspCheckResult checkResult = exception.getGspCheckResult();
        // Without a GPS result, each location field gets the same fixed failure text.
        if(null!= checkResult){
            uploadReq.setLocationType(checkResult.getLocationType());
            uploadReq.setLatitude(checkResult.getLatitude());
            uploadReq.setLongitude(checkResult.getLongitude());
        }else{
            uploadReq.setLocationType("获取失败");
            uploadReq.setLatitude("获取失败");
            uploadReq.setLongitude("获取失败");
        }
        JSONObject jsonObject = new JSONObject();
        // i counts the entries written so far. The first three checks write key i+1 and then
        // advance i; the rest advance i first and write i, so keys stay consecutive from 1. For
        // example, with the health card, range and GPS failing: health card gets key 1, arrive
        // state key 2, GPS key 3.
        int i = 0;
        if (!exception.isPassIDCard()) { // 身份证异常
            try {
                jsonObject.put(i + + 1 + "", "身份证");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            i = 1;
        }

        if (!exception.isPassHealthCard()) { // 健康证 过期
            try {
                jsonObject.put(i + + 1 + "", "健康证");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            i ++;
        }

        if (!exception.isPassStore()) { // 绑定门店
            try {
                jsonObject.put(i + + 1  + "", "绑定门店");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            i ++;
        }

        if (!exception.isPassRange()) { // 到店状态
            try {
                i ++;

                // A failed range check also files a caught-exception report with the account id,
                // every stored store row as JSON and the last uploaded coordinates, before its key
                // is written.
                List<StoreInfo> storeInfoList = HorseManApplication.getmDaoSession().getStoreInfoDao().queryBuilder().list();
                double lat = GlobalVariable.UPLOADED_LAT;
                double lng = GlobalVariable.UPLOADED_LNG;
                Gson gson = new Gson();
                String json = gson.toJson(storeInfoList);
                String message = "账号信息：" + AccountInfoManager.gethId() + ",门店json：" + json
                        + ",当前位置：lat" + lat + ",lng：" + lng;
                CrashReport.postCatchedException(new Throwable(message));

                jsonObject.put(i + "", "到店状态");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (!exception.isPassNetwork()) { // 无网络
            try {
                i ++;
                jsonObject.put(i + "", "网络");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (!exception.isPassPush()) { // 推送通知
            try {
                i ++;
                jsonObject.put(i + "", "推送通知");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (!exception.isPassGps()) {  // GPS
            try {
                i ++;
                jsonObject.put(i + "", "GPS定位");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (!exception.isPassSound()) {  // 本机声音开启
            try {
                i ++;
                jsonObject.put(i + "", "本机声音");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Bluetooth counts as a failure only when the account's Bluetooth check flag is on, the
        // same rule the self-check banner uses.
        if (!exception.isPassBlueTooth() && AccountInfoManager.getBluetoothCheckFlag()) {
            try {
                i ++;
                jsonObject.put(i + "", "蓝牙没开启");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The cause field carries the whole object as a JSON string.
        uploadReq.setUnusualCause(jsonObject.toString());
        HttpUtil.post(getContext(), HttpURL.UPLOAD_EXCEPTION_INFO,
                JsonUitls.parameters(getContext(), uploadReq), new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject obj) {
                    }

                    @Override
                    public void errorCallBack(JSONObject obj) {
                    }
                });
    }

    /**
     * 到店
     */
    public void operateArriveStore(){
        // Uses the store list from the last server reply when there is one, and reads the local
        // table only while that reply is null. A reply with null data yields no list and returns.
        // One store is arrived at directly; two or more open the picker.
        List<StoreInfo> storeInfoList = null;
        if (null != receiveOrderStatusBean) {
            ReceiveOrderStatusBean.StoreSettingInfo info = receiveOrderStatusBean.getData();
            if (null != info) {
                storeInfoList = info.getStoreInfos();
            }
        } else {
            if (storeInfoDao.queryBuilder().list().isEmpty()) {
                return;
            }
            storeInfoList = storeInfoDao.queryBuilder().list();
        }
        if(null == storeInfoList || storeInfoList.isEmpty()){
            return ;
        }
        if(storeInfoList.size() == 1){
            StoreInfo storeInfo = storeInfoList.get(0);
            arriveStore(storeInfo.getStoreLat(), storeInfo.getStoreLng(), storeInfo.getStoreId(), storeInfo.getStoreName());
        }else{
            selectArriveStore(storeInfoList);
        }
    }

    /**
     * 骑手到店
     */
    private void arriveStore(final double lat, final double lng, int storeId, String storeName) {
        // Sends the rider's current GlobalVariable position with the chosen store's id, name and
        // coordinates; the loading dialog stays up until either callback closes it.
        RecordArriveReq recordArriveReq = new RecordArriveReq();
        recordArriveReq.setHorsemanLat(GlobalVariable.lat);
        recordArriveReq.setHorsemanLng(GlobalVariable.lng);
        recordArriveReq.setStoreId(storeId);
        recordArriveReq.setStoreName(storeName);
        recordArriveReq.setStoreLat(lat);
        recordArriveReq.setStoreLng(lng);

        if (loadingDialog != null) {
            loadingDialog.show();
        }

        HttpUtil.post(mContext, HttpURL.RIDER_ARRIVE_STORE, JsonUitls.parameters(mContext, recordArriveReq),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject obj) {
                        operateArrive(lat, lng);
                        closeLoading();
                    }

                    @Override
                    public void errorCallBack(JSONObject obj) {
                        super.errorCallBack(obj);
                        closeLoading();
                    }
                });
    }

    private void operateArrive(double lat, double lng) {
        // Marks the rider as arrived and stores the store coordinates in AccountInfoManager. It
        // then sets GlobalVariable's current and last-uploaded position to those same coordinates,
        // so later reads of those globals return the store location until they are next written.
        AccountInfoManager.setArriveStore(true);
        AccountInfoManager.setStoreLat(lat);
        AccountInfoManager.setStoreLng(lng);

        GlobalVariable.lat = lat;
        GlobalVariable.lng = lng;
        GlobalVariable.UPLOADED_LNG = GlobalVariable.lng;
        GlobalVariable.UPLOADED_LAT = GlobalVariable.lat;

        refreshReceiveStatus();

        LogOut.showToast(getContext(), getString(R.string.network_finish));
    }

    /**
     * 请求到店
     */
    private void selectArriveStore(List<StoreInfo> storeInfos) {
        // Without a role, stores whose getAlreadyToShop is 0 are left out; with a role every store
        // is listed. The picker index points into storeBeans, not storeInfos. For example, stores
        // [A(0), B(1)] without a role give [B], so picking row 0 arrives at B.
        storeBeans = new ArrayList<>();
        boolean isHasRole = AccountInfoManager.isHasRole();
        for (StoreInfo info : storeInfos) {
            // 获取门店状态，查询是否需要点击到店
            if (!isHasRole && info.getAlreadyToShop() == 0) {
                continue;
            }
            StoreBean bean = new StoreBean();
            bean.storeName = info.getStoreName();
            bean.lat = info.getStoreLat();
            bean.lng = info.getStoreLng();
            bean.storeId = info.getStoreId();
            storeBeans.add(bean);
        }

        //条件选择器初始化
        pvCustomOptions = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                StoreBean bean = storeBeans.get(options1);
                arriveStore(bean.lat, bean.lng, bean.storeId, bean.storeName);
            }
        }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                // The custom OK button calls returnData, which fires onOptionsSelect with the
                // current selection, and then dismisses the picker.
                final TextView tvSubmit = v.findViewById(R.id.btn_ok);
                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pvCustomOptions.returnData();
                        pvCustomOptions.dismiss();
                    }
                });
            }
        }).setDividerColor(Color.parseColor("#a9abae"))
                .setTextColorCenter(Color.parseColor("#32363b"))
                .setTextColorOut(Color.parseColor("#a3a4a6"))
                .setLineSpacingMultiplier(1.5f)
                .isDialog(false)
                .setDecorView((ViewGroup) getActivity().getWindow().getDecorView().findViewById(android.R.id.content))
                .build();
        pvCustomOptions.setPicker(storeBeans);
        pvCustomOptions.show();
    }

    /**
     * Requires a MainNavigationActivity host; it returns when there is no activity or the fragment
     * is not added, visible and resumed. Otherwise the status is derived from the last reply and
     * the StoreInfo table and handed to the host.
     */
    public void refreshReceiveStatus(){
        MainNavigationActivity mainNavigationActivity = (MainNavigationActivity)getActivity();
        if(null != mainNavigationActivity ){
            if (!isAdded() || !isVisible() || !isResumed())
                return ;

            ReceiverStatus status = JudgeReceiveOrderUtils.getReceiverStatus(receiveOrderStatusBean, storeInfoDao);
            mainNavigationActivity.setReceiverStatus(status);
        }
    }

    /**
     * Three message kinds share this handler: the store-info loop, the table update after a fetch,
     * and the self-check loop. Senders remove a kind before sending it, so each loop keeps a
     * single pending message.
     */
    private Handler mHandler =new  Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_REQUEST_STORE_INFO:   //定时检测
                    // Fetches only while getStatus is 1 but reschedules either way, so the loop
                    // keeps running at 180 000 ms intervals until onDestroyView removes it.
                    this.removeMessages(WHAT_REQUEST_STORE_INFO);

                    if (AccountInfoManager.getStatus() == 1) {
                        getStoreInfo();
                    }
                    this.sendEmptyMessageDelayed(WHAT_REQUEST_STORE_INFO, PERIOD * 3L);
                    break;
                case WHAT_REQUEST_SUCCESS:
                    // A parsed reply resets the retry budget. The table is emptied and refilled
                    // from the reply, so stores missing from it are dropped, and a reply without a
                    // store list leaves the table empty.
                    requestTime = 0;
                    storeInfoDao.deleteAll();

                    if (receiveOrderStatusBean.getData().getStoreInfos() != null) {
                        storeInfoDao.insertInTx(receiveOrderStatusBean.getData().getStoreInfos());
                    }
                    AccountInfoManager.setAppOrderSort(receiveOrderStatusBean.getData().getAppOrderSort());
                    AccountInfoManager.setOrderLimit(receiveOrderStatusBean.getData().getOrderLimit());
                    // Without a role, the arrive-button flag is 1 when any store has
                    // getAlreadyToShop 1 and 0 otherwise, including for an empty list. For
                    // example, values [0, 1, 0] give 1.
                    if(!AccountInfoManager.isHasRole()){
                        List<StoreInfo> storeInfos = receiveOrderStatusBean.getData().getStoreInfos();
                        int arriveBtnVisable = 0;
                        if(null != storeInfos && storeInfos.size() != 0){
                            for(StoreInfo storeInfo : storeInfos){
                                if(storeInfo.getAlreadyToShop() == 1){
                                    arriveBtnVisable = 1;
                                    break;
                                }
                            }
                        }
                        AccountInfoManager.setArriveBtnVisable(arriveBtnVisable);
                    }
                    // Marks that a store-settings reply has been stored, then recomputes the
                    // host's receive status from the new data.
                    AccountInfoManager.setHadStoreSetting(true);
                    refreshReceiveStatus();
                    break;
                case WHAT_TIMING_CHECK_TASK:
                    // Skipped when mContext is null, and then nothing is rescheduled, so the loop
                    // ends until onResume, onHiddenChanged or a queue check sends it again.
                    if(null != mContext) {
                        CheckException exception = CheckExceptionUtils.checkException(mContext);
                        // Priority order: a failed store, range, network or GPS check shows the
                        // click-to-check text. Otherwise a failed health card shows has_exception
                        // for type 2 and click-to-check for other types. Otherwise a failed
                        // Bluetooth check, when the flag is on, shows has_exception. Each of these
                        // uploads the full report; if none applies, the banner hides and nothing
                        // is uploaded.
                        if(!exception.isPassStore() || !exception.isPassRange() | !exception.isPassNetwork() || !exception.isPassGps()){
                            mTvException.setText(R.string.receive_click_check);
                            mItemException.setVisibility(View.VISIBLE);
                            uploadException(exception);
                        }else if(!exception.isPassHealthCard()){
                            mTvException.setText(exception.getHealthCardExceptionType() == 2 ? R.string.has_exception
                                    : R.string.receive_click_check);
                            mItemException.setVisibility(View.VISIBLE);
                            uploadException(exception);
                        }else if(!exception.isPassBlueTooth() && AccountInfoManager.getBluetoothCheckFlag()){  // 没打开
                            mTvException.setText(R.string.has_exception);
                            mItemException.setVisibility(View.VISIBLE);
                            uploadException(exception);
                        }else{
                            mItemException.setVisibility(View.GONE);
                        }
                        // The next check runs in 60 000 ms only while getStatus is 1 and
                        // getCanDelivery is 0; otherwise the chain stops until
                        // WHAT_TIMING_CHECK_TASK is sent again.
                        removeMessages(WHAT_TIMING_CHECK_TASK);
                        if (AccountInfoManager.getStatus() == 1 && AccountInfoManager.getCanDelivery() == 0) {
                            this.sendEmptyMessageDelayed(WHAT_TIMING_CHECK_TASK, 1000 * 60L);
                        }
                    }
                    break;
            }
        }
    };


    protected void addSubscribe(Disposable disposable) {
        // The composite is created on first use, so subscriptions added after a clear go into the
        // same object.
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    protected void disSubscribe() {
        if (mCompositeDisposable != null) {
            // clear disposes the current subscriptions but leaves the composite usable for the
            // next onCreateView.
            mCompositeDisposable.clear();
        }
    }

    private RefreshReceivingStatus refreshReceivingStatus;

    /**
     * Dispatches on action: new_notification refreshes the child lists only for notification_type
     * 0, which is also the value when the extra is missing; refreshReceivingStatus recomputes the
     * host status; refresh_distribution_list refreshes the child lists; actionRefreshLineUpItem
     * redraws the queue banner and may start a Bluetooth store check.
     */
    private class RefreshReceivingStatus extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (TextUtils.equals(action, "new_notification")) {
                int notificationType = intent.getIntExtra("notification_type", 0);
                if (notificationType == 0) {
                    refreshChildFragmentList();
                }
            } else if (TextUtils.equals(action, "refreshReceivingStatus")) {
                refreshReceiveStatus();
            } else if (TextUtils.equals(action, "refresh_distribution_list")) {
                refreshChildFragmentList();
            }else if(TextUtils.equals(action, "actionRefreshLineUpItem")){
                // Like the other refreshes, this waits until the fragment is added, visible and
                // resumed, so no banner or scan work happens off screen.
                if (!isAdded() || !isVisible() || !isResumed()) {
                    return ;
                }

                initLineUpItem();

                // A Bluetooth store check starts only when the manager can scan and is not already
                // scanning, so a broadcast during a scan does not start a second one.
                if (RectifyCoordinateManager.getInstance().isCanScan() && !RectifyCoordinateManager.getInstance().isScanning()) {
                    RectifyCoordinateManager.getInstance().checkBlueToothStore();
                }

            }
        }
    }
}
