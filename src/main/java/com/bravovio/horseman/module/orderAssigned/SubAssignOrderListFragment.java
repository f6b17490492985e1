/*
 * One tab of OrderAssignWrapperFragment, chosen by the "tab_tag" argument (the wrapper's int tags:
 * 0 unallocated, 1 assigned, 2 follow-up, 3 ended, 4 exception, 5 new orders). Tags 0-3 page
 * HttpURL.ORDER_ASSIGN_LIST, ten orders a page; tags 4 and 5 page the new-order list
 * (HttpURL.getExceptionNewOrder) with queryStatus 4 or 5. Each reply refreshes the tab counts in
 * GlobalVariable and asks the wrapper to redraw them. The wrapper's noRefresh flag marks search
 * mode: the serial number is sent only then, a search reply picks the tab that holds the order,
 * and the service's "service_new_assign" pushes are ignored. The row actions (assign, reassign,
 * recall, transfer to a third party, force complete, batch mode on the unallocated tab, accept and
 * refuse on the new-order tab) each end by reloading page 1.
 */
package com.bravovio.horseman.module.orderAssigned;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravovio.horseman.R;
import com.bravovio.horseman.adapter.OrderAssignAdapter;
import com.bravovio.horseman.base.BaseFragment;
import com.bravovio.horseman.bean.BatchAssignmentOrderExtCompanyBean;
import com.bravovio.horseman.bean.CancelReasonBean;
import com.bravovio.horseman.bean.CommonPickerBean;
import com.bravovio.horseman.bean.DistributionCompanyBean;
import com.bravovio.horseman.bean.GetBindCompanyBean;
import com.bravovio.horseman.bean.OrderAssignBean;
import com.bravovio.horseman.bean.ResultNewBean;
import com.bravovio.horseman.bean.request.AssignOrderExtCompanyReq;
import com.bravovio.horseman.bean.request.CompleteExceptionOrderReq;
import com.bravovio.horseman.bean.request.OrderAssignReq;
import com.bravovio.horseman.bean.request.ReassignOrder;
import com.bravovio.horseman.bean.request.ShippingCompanyReq;
import com.bravovio.horseman.bus.RxBus;
import com.bravovio.horseman.bus.event.AssignNewOrderEvent;
import com.bravovio.horseman.dialog.CommonLinkPickerView;
import com.bravovio.horseman.dialog.CustomDialog;
import com.bravovio.horseman.dialog.DistributionCompanyDialog;
import com.bravovio.horseman.dialog.ForceCompleteDialog;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.framework.MainNavigationActivity;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.general.GlobalVariable;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.AnalysisEventUtil;
import com.bravovio.horseman.util.LogOut;
import com.bravovio.horseman.util.UIUtils;
import com.bravovio.horseman.view.MyFooter;
import com.bravovio.horseman.view.MyHeader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liaoinstan.springview.widget.SpringView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SubAssignOrderListFragment extends BaseFragment {
    private final String TAG = "SubAssignOrderListFragment";
    /**
     * Request code for OrderSpecificAssignActivity (single and batch). Result 73 ends batch mode.
     */
    public static final int ASSIGN_RESULT_CODE = 82;
    /**
     * Rows per page. A later page that comes back empty ends paging in showPage.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * Read from "tab_tag", defaulting to UNALLOCATED_TAG. It chooses the URL, the queryStatus,
     * which counts saveCounts writes, and whether batch mode is allowed.
     */
    private int mFragmentTag;
    /**
     * Stays 0 until setStoreId or a "filterStoreOrder" broadcast sets it. It is sent with every
     * list request.
     */
    private int storeId;
    /**
     * Sent only while the wrapper's search flag is on.
     */
    private String serialNumber;
    /**
     * Page numbers start at 1. Refreshes, broadcasts and row actions reset it to 1; load-more
     * raises it, and showPage lowers it after an empty later page.
     */
    private int pageNo = 1;
    /**
     * Shared with the adapter: only cleared and refilled in place.
     */
    private List<OrderAssignBean.OrderAssignData.OrderAssignList> mDataSources = new ArrayList<>();
    private OrderAssignAdapter mAdapter;
    private OrderAssignWrapperFragment mParentFragment;

    private SpringView springView;
    private ListView listView;
    private LinearLayout emptyLl;
    private ConstraintLayout batchAssignmentRl;
    private TextView selectCountTv, assignTv, transferTv;
    private LoadingProgressDialog mLoadingDialog;
    private CommonLinkPickerView cancelReasonPicker;
    /**
     * Cancel reasons are fetched once and then reused for every refusal.
     */
    private List<CancelReasonBean> mCancelReasonList;

    private MsgBroadcastReceiver mReceiver;
    private SearchBroadcastReceiver searchBroadcastReceiver;
    /**
     * Subscription to AssignNewOrderEvent on the RxBus. It is disposed and nulled in
     * onDestroyView.
     */
    private Disposable newOrderDisposable;
    /**
     * True from initView to onDestroyView: only the tab on screen has a view and loads.
     */
    private boolean viewAlive;

    /**
     * The bundle carries "tab_tag"; the wrapper is kept to read its search flag and to redraw the
     * tab counts or switch tabs.
     */
    public static SubAssignOrderListFragment newInstance(Bundle bundle, OrderAssignWrapperFragment parent) {
        SubAssignOrderListFragment fragment = new SubAssignOrderListFragment();
        fragment.setArguments(bundle);
        // The wrapper reference is not stored in the arguments bundle. An instance created without
        // newInstance therefore starts with it null, and getWrapper then falls back to
        // getParentFragment.
        fragment.mParentFragment = parent;
        return fragment;
    }

    /**
     * Only stores the value; the next postGetData sends it.
     */
    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readTag();
    }

    private void readTag() {
        if (getArguments() != null) {
            // A missing argument falls back to the unallocated tab.
            mFragmentTag = getArguments().getInt("tab_tag", OrderAssignWrapperFragment.UNALLOCATED_TAG);
        }
    }

    private OrderAssignWrapperFragment getWrapper() {
        // Caches the parent fragment only when it really is the wrapper. Otherwise this returns
        // null, and each caller checks for null.
        if (mParentFragment == null && getParentFragment() instanceof OrderAssignWrapperFragment) {
            mParentFragment = (OrderAssignWrapperFragment) getParentFragment();
        }
        return mParentFragment;
    }

    private boolean isSearchMode() {
        // With no wrapper this is false, so the serial number is not sent and pushes are handled.
        return getWrapper() != null && getWrapper().noRefresh;
    }

    private void setSearchMode(boolean search) {
        if (getWrapper() != null) {
            // Writes into the wrapper's shared flag, so leaving search mode here affects every tab
            // that reads it.
            getWrapper().noRefresh = search;
        }
    }

    /**
     * Tabs 4 (exception) and 5 (new orders) list new orders, which are opened by newOrderId.
     */
    private boolean isNewOrderList() {
        return mFragmentTag == OrderAssignWrapperFragment.EXCEPTION_TAG || mFragmentTag == OrderAssignWrapperFragment.NEW_ORDER_TAG;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sub_assign_order_list;
    }

    @Override
    public void initData() {
        // Reading the tag again only copies the same argument value.
        readTag();
    }

    @Override
    public void initView() {
        batchAssignmentRl = rootView.findViewById(R.id.batch_assignment_rl);
        selectCountTv = rootView.findViewById(R.id.select_count);
        assignTv = rootView.findViewById(R.id.assign);
        transferTv = rootView.findViewById(R.id.transfer);
        emptyLl = rootView.findViewById(R.id.empty);
        springView = rootView.findViewById(R.id.spring_view);
        listView = rootView.findViewById(R.id.lv);
        mLoadingDialog = LoadingProgressDialog.createDialog(getActivity(), false);
        // Set before any load. postGetData and every reply callback check this flag.
        viewAlive = true;

        // The adapter's tag numbering is the wrapper's tag numbering.
        mAdapter = new OrderAssignAdapter(getActivity(), mDataSources, mFragmentTag, R.layout.item_order_assign);
        listView.setEmptyView(emptyLl);
        // A 1 dp spacer header, added before setAdapter.
        View header = new View(getActivity());
        // UIUtils.dip2px turns 1 dp into pixels for the spacer's height.
        header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dip2px(1)));
        listView.addHeaderView(header);
        listView.setAdapter(mAdapter);
        springView.setHeader(new MyHeader());
        springView.setFooter(new MyFooter());
        springView.setType(SpringView.Type.FOLLOW);
    }

    @Override
    public void initListener() {
        mAdapter.setOnDialogCloseListener(new OrderAssignAdapter.OnDialogCloseListener() {
            @Override
            public void onDialogClose() {
                // Reloads the current pageNo without resetting it. When pageNo is above 1,
                // showPage does not clear, and rows already in the list are skipped by contains.
                postGetData(false);
            }
        });
        mAdapter.setItemClickListener(new OrderAssignAdapter.ItemClickListener() {
            @Override
            public void onTransfereeClickListener(int orderId, int storeId) {
                getBindCompany(storeId, orderId);
            }

            @Override
            public void onCompleteClickListener(int orderId) {
                showForceCompleteDialog(orderId);
            }

            @Override
            public void onReassignClickListener(OrderAssignBean.OrderAssignData.OrderAssignList orderList) {
                // The id is captured now so the confirm callback does not hold on to the row
                // object.
                final int orderId = orderList.orderId;
                showConfirm(R.string.reassign, R.string.ensure_reassign, new Runnable() {
                    @Override
                    public void run() {
                        reassignOrder(orderId);
                    }
                });
            }

            @Override
            public void onReassignAgainClickListener(OrderAssignBean.OrderAssignData.OrderAssignList orderList) {
                final int orderId = orderList.orderId;
                showConfirm(R.string.warm_prompt, R.string.confirm_re_dispatch, new Runnable() {
                    @Override
                    public void run() {
                        reassignAgainOrder(orderId);
                    }
                });
            }

            @Override
            public void onAssignClickListener(OrderAssignBean.OrderAssignData.OrderAssignList orderList) {
                Intent intent = new Intent(getContext(), OrderSpecificAssignActivity.class);
                intent.putExtra("info", orderList);
                // The row travels as a Serializable extra. The outcome comes back through
                // onActivityResult with ASSIGN_RESULT_CODE.
                startActivityForResult(intent, ASSIGN_RESULT_CODE);
            }

            @Override
            public void onChange(List<OrderAssignBean.OrderAssignData.OrderAssignList> keepList) {
                // The batch buttons look selected only while at least one order is picked. The
                // counter shows how many are picked, for example "3".
                boolean selected = keepList.size() > 0;
                assignTv.setSelected(selected);
                transferTv.setSelected(selected);
                transferTv.setTextColor(getResources().getColor(selected ? R.color.address_text_color : R.color.parting_line_color));
                selectCountTv.setText(String.valueOf(keepList.size()));
            }

            @Override
            public void onBtnRefuse(OrderAssignBean.OrderAssignData.OrderAssignList orderList) {
                // New-order rows are identified by newOrderId, not by orderId.
                selectCancelReason(orderList.newOrderId);
            }

            @Override
            public void onBtnReceiver(OrderAssignBean.OrderAssignData.OrderAssignList orderList) {
                acceptNewOrder(orderList.newOrderId);
            }
        });
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Pulling down leaves search mode and lists the whole tab again.
                setSearchMode(false);
                pageNo = 1;
                postGetData(false);
            }

            @Override
            public void onLoadmore() {
                if (isSearchMode()) {
                    // A search shows one order; loading more turns it back into the first page.
                    setSearchMode(false);
                    pageNo = 1;
                } else {
                    // Outside search mode, load-more asks for the next page. If that page comes
                    // back empty, showPage steps pageNo back.
                    pageNo++;
                }
                postGetData(false);
            }
        });
        assignTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter.getKeepList().size() > 0) {
                    AnalysisEventUtil.post("Order_assignment_Assign_Rider_ALL_Click");
                    Intent intent = new Intent(getContext(), OrderSpecificAssignActivity.class);
                    // The selection is passed as JSON text. OrderSpecificAssignActivity parses it
                    // back with a TypeToken and treats an unparseable or empty list as no
                    // selection.
                    intent.putExtra("infoList", new Gson().toJson(mAdapter.getKeepList()));
                    startActivityForResult(intent, ASSIGN_RESULT_CODE);
                } else {
                    LogOut.showToast(mContext, UIUtils.getString(R.string.please_select_at_least_one_order));
                }
            }
        });
        transferTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter.getKeepList().size() > 0) {
                    // The selected orders all belong to the first one's store.
                    getBindCompany(mAdapter.getKeepList().get(0).storeId, null);
                } else {
                    LogOut.showToast(mContext, UIUtils.getString(R.string.please_select_at_least_one_order));
                }
            }
        });
        // Registration is skipped for a receiver that is already set, and onDestroyView nulls both
        // receivers, so each view registers them once.
        registerBroadcast();
        // The null-or-disposed check keeps at most one live subscription if initListener runs
        // again.
        if (newOrderDisposable == null || newOrderDisposable.isDisposed()) {
            // Accepting or refusing a new order in its detail screen changes both new-order lists.
            newOrderDisposable = RxBus.getDefault().toObservable(AssignNewOrderEvent.class).subscribe(new Consumer<AssignNewOrderEvent>() {
                @Override
                public void accept(AssignNewOrderEvent event) throws Exception {
                    // Other tabs, and a tab without a view, ignore the event.
                    if (isNewOrderList() && viewAlive) {
                        pageNo = 1;
                        postGetData(false);
                    }
                }
            });
        }
    }

    @Override
    public void loadData() {
        // Each new view starts from page 1.
        pageNo = 1;
        // postGetData returns at once if the view is gone.
        postGetData(false);
    }

    @Override
    public void onDestroyView() {
        viewAlive = false;
        if (mReceiver != null) {
            // Unregistered from the same mContext it was registered on. Nulling the field lets
            // registerBroadcast register a fresh receiver for the next view.
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        if (searchBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(searchBroadcastReceiver);
            searchBroadcastReceiver = null;
        }
        if (newOrderDisposable != null) {
            newOrderDisposable.dispose();
            newOrderDisposable = null;
        }
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        // super.onDestroyView runs last, after the receivers, the subscription and the dialog are
        // released.
        super.onDestroyView();
    }

    private void dismissLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * isCheck marks a search: its reply picks the tab that holds the order.
     */
    private void postGetData(final boolean isCheck) {
        if (!viewAlive) {
            // Not the tab on screen; it loads when its view is created.
            return;
        }
        mLoadingDialog.show();
        OrderAssignReq req = new OrderAssignReq();
        req.pageNow = pageNo;
        req.pageSize = PAGE_SIZE;
        req.storeId = storeId;
        // The time filter comes from shared GlobalVariable state, not from this tab.
        req.queryTimeType = GlobalVariable.QUERY_TIME_TYPE;
        if (isSearchMode()) {
            req.serialNumber = serialNumber;
        }
        String url;
        if (isNewOrderList()) {
            // New-order tabs send their own tag as the status: 4 or 5.
            req.queryStatus = mFragmentTag;
            url = HttpURL.getExceptionNewOrder;
        } else {
            // 请求中的状态值 1 与 2 与页签顺序相反
            req.queryStatus = mFragmentTag == 1 ? 2 : (mFragmentTag == 2 ? 1 : mFragmentTag);
            url = HttpURL.ORDER_ASSIGN_LIST;
        }
        HttpUtil.post(mContext, url, JsonUitls.parameters(mContext, req), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject object) {
                // A reply that arrives after the view is destroyed only hides the dialog. The list
                // and springView are not touched.
                if (!viewAlive) {
                    dismissLoading();
                    return;
                }
                dismissLoading();
                springView.onFinishFreshAndLoad();
                try {
                    OrderAssignBean bean = new Gson().fromJson(object.toString(), OrderAssignBean.class);
                    // A reply without data leaves the list and the counts unchanged.
                    if (bean.data == null) {
                        return;
                    }
                    if (isCheck) {
                        showSearchResult(bean.data);
                    } else {
                        showPage(bean.data);
                    }
                } catch (Exception e) {
                    LogOut.showLog(TAG, "postGetData: " + e.getMessage());
                    LogOut.showToast(mContext, R.string.network_bad_error);
                }
            }

            @Override
            public void errorCallBack(JSONObject object) {
                super.errorCallBack(object);
                dismissLoading();
                if (springView != null) {
                    springView.onFinishFreshAndLoad();
                }
            }
        });
    }

    private void showPage(OrderAssignBean.OrderAssignData data) {
        if (pageNo == 1) {
            // Clearing in place keeps the adapter's reference to the same list.
            mDataSources.clear();
        }
        // A null rows list goes to neither branch, so pageNo and the list stay as they are.
        if (data.rows != null && data.rows.isEmpty() && pageNo > 1) {
            // An empty later page marks the end; the next load-more asks for this page again.
            --pageNo;
            LogOut.showToast(getContext(), getString(R.string.no_more_data));
        } else if (data.rows != null) {
            for (OrderAssignBean.OrderAssignData.OrderAssignList row : data.rows) {
                // contains compares rows with the row class's equals, so reloading a page does not
                // add those rows twice.
                if (!mDataSources.contains(row)) {
                    mDataSources.add(row);
                }
            }
        }
        // Counts are saved on every page, not only on page 1.
        saveCounts(data);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The order list carries the four order counts; a new-order list carries only its own total.
     */
    private void saveCounts(OrderAssignBean.OrderAssignData data) {
        if (mFragmentTag == OrderAssignWrapperFragment.NEW_ORDER_TAG) {
            // total is narrowed to int before it is stored.
            GlobalVariable.newOrderCount = (int) data.total;
        } else if (mFragmentTag == OrderAssignWrapperFragment.EXCEPTION_TAG) {
            GlobalVariable.exceptionCount = (int) data.total;
        } else {
            // These four counts come from every order-list reply, whichever of tabs 0-3 sent the
            // request.
            GlobalVariable.unallocatedCount = (int) data.unallocated;
            GlobalVariable.assignedCount = (int) data.assigned;
            GlobalVariable.followUpManuallyCount = (int) data.followupmanually;
            GlobalVariable.endDeliveryCount = (int) data.enddelivery;
        }
        if (getWrapper() != null) {
            // Lets the wrapper redraw the tab badges from the new GlobalVariable values.
            getWrapper().setOrderCount();
        }
    }

    /**
     * Tabs are checked in the order unallocated, follow-up, assigned, ended. When the order is in
     * another tab, the wrapper switches there and that tab loads it in search mode.
     */
    private void showSearchResult(OrderAssignBean.OrderAssignData data) {
        if (isNewOrderList()) {
            // New-order tabs do not route to another tab: the result is always shown here.
            showPage(data);
            if (data.rows == null || data.rows.isEmpty()) {
                LogOut.showToast(mContext, getString(R.string.without_order));
            }
            return;
        }
        OrderAssignWrapperFragment wrapper = getWrapper();
        // For example, a reply with unallocated 0 and followupmanually 1, received on the assigned
        // tab, asks the wrapper to switch to follow-up. This tab's rows and the stored counts then
        // stay as they were.
        if (data.unallocated > 0) {
            if (mFragmentTag == OrderAssignWrapperFragment.UNALLOCATED_TAG) {
                showPage(data);
            } else if (wrapper != null) {
                wrapper.toUnallocated();
            }
        } else if (data.followupmanually > 0) {
            if (mFragmentTag == OrderAssignWrapperFragment.FOLLOW_UP_MANUALLY_TAG) {
                showPage(data);
            } else if (wrapper != null) {
                wrapper.toFollowUp();
            }
        } else if (data.assigned > 0) {
            if (mFragmentTag == OrderAssignWrapperFragment.ASSIGNED_TAG) {
                showPage(data);
            } else if (wrapper != null) {
                wrapper.toAssigned();
            }
        } else if (data.enddelivery > 0) {
            if (mFragmentTag == OrderAssignWrapperFragment.END_DELIVERY_TAG) {
                showPage(data);
            } else if (wrapper != null) {
                wrapper.toEndDelivery();
            }
        } else {
            showPage(data);
            // No tab holds the order. The current tab still shows the (possibly empty) reply and
            // its counts.
            LogOut.showToast(mContext, getString(R.string.without_order));
        }
    }

    /**
     * A push from AssignOrderService reloads page 1 only when this tab's count changed.
     */
    private void onAssignPush(OrderAssignBean bean) {
        // In search mode a push is ignored entirely, so it cannot replace the search result or
        // change the counts.
        if (bean == null || isSearchMode()) {
            return;
        }
        // A push whose status is not 1, or that has no data, only toasts its message.
        if (bean.status != 1 || bean.data == null) {
            LogOut.showToast(mContext, bean.msg);
            return;
        }
        OrderAssignBean.OrderAssignData data = bean.data;
        boolean changed;
        // Each tab compares its own count against the stored value before the values are
        // overwritten below. Doing it the other way round would make changed always false.
        switch (mFragmentTag) {
            case OrderAssignWrapperFragment.UNALLOCATED_TAG:
                changed = GlobalVariable.unallocatedCount != (int) data.unallocated;
                break;
            case OrderAssignWrapperFragment.ASSIGNED_TAG:
                changed = GlobalVariable.assignedCount != (int) data.assigned;
                break;
            case OrderAssignWrapperFragment.FOLLOW_UP_MANUALLY_TAG:
                changed = GlobalVariable.followUpManuallyCount != (int) data.followupmanually;
                break;
            case OrderAssignWrapperFragment.END_DELIVERY_TAG:
                changed = GlobalVariable.endDeliveryCount != (int) data.enddelivery;
                break;
            default:
                // The exception and new-order tabs never reload from a push, but they still update
                // the four shared counts below.
                changed = false;
                break;
        }
        if (changed) {
            pageNo = 1;
            postGetData(false);
        }
        GlobalVariable.unallocatedCount = (int) data.unallocated;
        GlobalVariable.assignedCount = (int) data.assigned;
        GlobalVariable.followUpManuallyCount = (int) data.followupmanually;
        GlobalVariable.endDeliveryCount = (int) data.enddelivery;
        if (getWrapper() != null) {
            getWrapper().setOrderCount();
        }
    }

    private void reloadFirstPage() {
        // Every completed row action leaves search mode and shows page 1 of the whole tab.
        setSearchMode(false);
        pageNo = 1;
        postGetData(false);
    }

    private void showConfirm(int titleId, int messageId, final Runnable onConfirm) {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle(titleId);
        builder.setMessage(messageId);
        builder.setPositiveButton(getString(R.string.custom_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The dialog is dismissed first, then the action runs. The dialog cannot be
                // cancelled, so only the two buttons close it.
                onConfirm.run();
            }
        });
        builder.setNegativeButton(getString(R.string.custom_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialog dialog = builder.create(R.layout.dlg_custom_ordersystem);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * One-button prompt: the reassign refusals and a store without a bound company.
     */
    private void showPrompt(String title, String message) {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.custom_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // This uses a layout with only the positive button.
        CustomDialog dialog = builder.create(R.layout.dlg_custom_ordersystem_positive);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 重新指派
     */
    private void reassignOrder(int orderId) {
        mLoadingDialog.show();
        ReassignOrder reassignOrder = new ReassignOrder();
        reassignOrder.setOrderId(orderId);
        HttpUtil.post(mContext, HttpURL.REASSIGN_ORDER, JsonUitls.parameters(mContext, reassignOrder), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject object) {
                LogOut.showToast(mContext, R.string.network_finish);
                // The loading dialog shown above stays up. reloadFirstPage shows it again, and the
                // reload's reply hides it.
                reloadFirstPage();
            }

            @Override
            public void errorCallBack(JSONObject object) {
                // A missing statusCode, or a null body, stays 0 and falls through to the default
                // error handling.
                int statusCode = 0;
                try {
                    statusCode = object.getInt("statusCode");
                } catch (JSONException | NullPointerException e) {
                    LogOut.showLog(TAG, "reassignOrder: no statusCode");
                }
                if (statusCode == -147) {//重派订单，已重派
                    showPrompt(getString(R.string.network_error), getString(R.string.exception_has_been_reassigned));
                } else if (statusCode == -146) {//拆单、上送子单不可重派
                    showPrompt(getString(R.string.network_error), getString(R.string.exception_separate_bill));
                } else if (statusCode == -145) {//有配送中的订单不可重派
                    showPrompt(getString(R.string.network_error), getString(R.string.exception_delivery_noexception));
                } else {
                    super.errorCallBack(object);
                }
                // The dialog is hidden in every branch, whether a prompt was shown or the default
                // handler ran.
                dismissLoading();
            }
        });
    }

    /**
     * 重新调度
     */
    private void reassignAgainOrder(int orderId) {
        mLoadingDialog.show();
        ReassignOrder reassignOrder = new ReassignOrder();
        reassignOrder.setOrderId(orderId);
        HttpUtil.post(mContext, HttpURL.RECALL_ORDER, JsonUitls.parameters(mContext, reassignOrder), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject object) {
                LogOut.showToast(mContext, R.string.network_finish);
                reloadFirstPage();
            }

            @Override
            public void errorCallBack(JSONObject object) {
                super.errorCallBack(object);
                dismissLoading();
            }
        });
    }

    /**
     * Companies bound to the store; orderId null means the batch transfer of the selection.
     */
    private void getBindCompany(int storeId, final Integer orderId) {
        mLoadingDialog.show();
        ShippingCompanyReq request = new ShippingCompanyReq();
        request.setStoreId(storeId);
        HttpUtil.post(mContext, HttpURL.GET_BIND_COMPANY, JsonUitls.parameters(mContext, request), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject object) {
                dismissLoading();
                try {
                    GetBindCompanyBean response = new Gson().fromJson(object.toString(), GetBindCompanyBean.class);
                    // A missing data object counts the same as an empty list, which leads to the
                    // no-company prompt.
                    List<DistributionCompanyBean> rows = response.getData() == null ? null : response.getData().getRows();
                    if (rows != null && !rows.isEmpty()) {
                        showDistributionCompany(rows, orderId);
                    } else {
                        showPrompt(getString(R.string.warm_prompt), getString(R.string.no_distribution_company));
                    }
                } catch (Exception e) {
                    LogOut.showToast(getContext(), R.string.network_bad_error);
                }
            }

            @Override
            public void errorCallBack(JSONObject object) {
                super.errorCallBack(object);
                dismissLoading();
            }
        });
    }

    private void showDistributionCompany(List<DistributionCompanyBean> rows, final Integer orderId) {
        DistributionCompanyDialog dialog = new DistributionCompanyDialog(getActivity(),
                getString(R.string.select_distribution_company), rows, new DistributionCompanyDialog.DialogClickListener() {
            @Override
            public void onDialogItemClick(Dialog dialog, DistributionCompanyBean item) {
                dialog.dismiss();
                mLoadingDialog.show();
                String url;
                Object request;
                // A null orderId means the batch transfer: the whole current selection goes to the
                // chosen company.
                if (orderId == null) {
                    BatchAssignmentOrderExtCompanyBean batch = new BatchAssignmentOrderExtCompanyBean();
                    batch.companyId = item.getCompanyID();
                    batch.orderIds = new ArrayList<>();
                    // The selection is read when the company is picked, not when the transfer
                    // button was pressed.
                    for (OrderAssignBean.OrderAssignData.OrderAssignList order : mAdapter.getKeepList()) {
                        batch.orderIds.add(order.orderId);
                    }
                    url = HttpURL.ASSIGNMENT_ORDER_EXT_COMPANY;
                    request = batch;
                } else {
                    AssignOrderExtCompanyReq single = new AssignOrderExtCompanyReq();
                    single.setCompanyId(item.getCompanyID());
                    single.setOrderId(orderId);
                    url = HttpURL.ASSIGN_ORDER_EXTCOMPANY;
                    request = single;
                }
                HttpUtil.post(mContext, url, JsonUitls.parameters(mContext, request), new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject object) {
                        LogOut.showToast(getContext(), R.string.network_finish);
                        if (orderId == null) {
                            // Batch mode ends only after a successful batch transfer, before the
                            // reload redraws the list.
                            exitBatchMode();
                        }
                        reloadFirstPage();
                    }

                    @Override
                    public void errorCallBack(JSONObject object) {
                        super.errorCallBack(object);
                        // Unlike the other actions, a failed transfer also reloads page 1 and
                        // leaves search mode. A failed batch keeps batch mode and its selection.
                        reloadFirstPage();
                    }
                });
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showForceCompleteDialog(final int orderId) {
        ForceCompleteDialog dialog = new ForceCompleteDialog(getActivity(), getString(R.string.select_force_complete_reason_pls),
                getString(R.string.sure_enforce_the_order), new ForceCompleteDialog.DialogClickListener() {
            @Override
            public void onConfirmClick(Dialog dialog, String reason) {
                dialog.dismiss();
                // The reason text from the dialog is sent unchanged with the order id.
                forceCompleteOrder(orderId, reason);
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 强制完成
     */
    private void forceCompleteOrder(int orderId, String reason) {
        mLoadingDialog.show();
        CompleteExceptionOrderReq request = new CompleteExceptionOrderReq();
        request.setOrderId(orderId);
        request.setReason(reason);
        HttpUtil.post(mContext, HttpURL.COMPLETE_EXCEPTION_ORDER, JsonUitls.parameters(mContext, request), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject object) {
                LogOut.showToast(getContext(), R.string.network_finish);
                reloadFirstPage();
            }

            @Override
            public void errorCallBack(JSONObject object) {
                super.errorCallBack(object);
                dismissLoading();
            }
        });
    }

    /**
     * 新订单：手动接单
     */
    private void acceptNewOrder(long newOrderId) {
        Map<String, Object> paramMap = new HashMap<>();
        // The id is boxed as a Long in the parameter map.
        paramMap.put("newOrderId", newOrderId);
        mLoadingDialog.show();
        HttpUtil.post(mContext, HttpURL.handAcceptNewOrder, JsonUitls.parameters(mContext, paramMap), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                LogOut.showToast(mContext, R.string.network_finish);
                reloadFirstPage();
            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                dismissLoading();
            }
        });
    }

    /**
     * 新订单：拒单，先选两级取消原因
     */
    private void selectCancelReason(final long newOrderId) {
        // A cached, non-empty list opens the picker at once, without a request.
        if (mCancelReasonList != null && !mCancelReasonList.isEmpty()) {
            showCancelReason(newOrderId);
            return;
        }
        Map<String, Object> paramMap = new HashMap<>();
        // The token is added to the parameter map explicitly for this endpoint.
        paramMap.put("tokenId", AccountInfoManager.getTokenId());
        HttpUtil.post(mContext, HttpURL.getCancelReasonList, JsonUitls.parameters(mContext, paramMap), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                try {
                    ResultNewBean<List<CancelReasonBean>> bean = new Gson().fromJson(response.toString(),
                            new TypeToken<ResultNewBean<List<CancelReasonBean>>>() {
                            }.getType());
                    // The list is cached only after a successful parse. An empty reply stores an
                    // empty list, which is fetched again next time.
                    mCancelReasonList = bean.getData();
                    // The picker is not opened if the view was destroyed while the request was
                    // running.
                    if (mCancelReasonList != null && !mCancelReasonList.isEmpty() && viewAlive) {
                        showCancelReason(newOrderId);
                    }
                } catch (Exception e) {
                    LogOut.showToast(mContext, R.string.parsing_failure);
                }
            }
        });
    }

    private void showCancelReason(final long newOrderId) {
        List<List<CancelReasonBean>> children = new ArrayList<>();
        for (CancelReasonBean reason : mCancelReasonList) {
            // Second-level lists are built at the same index as their first-level reason. A null
            // child becomes an empty list so the two lists stay aligned.
            children.add(reason.getChild() == null ? new ArrayList<CancelReasonBean>() : reason.getChild());
        }
        if (cancelReasonPicker == null) {
            cancelReasonPicker = new CommonLinkPickerView(getActivity());
        }
        // The listener is replaced on every call, so the reused picker always refuses the order it
        // was most recently opened for.
        cancelReasonPicker.setSelectedListener(new CommonLinkPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean options1, CommonPickerBean options2) {
                // The second level is cast back to CancelReasonBean. refuseNewOrder copes with it
                // being null.
                refuseNewOrder(newOrderId, options1.getPickerViewText(), (CancelReasonBean) options2);
            }
        });
        cancelReasonPicker.ShowDialog(mCancelReasonList, children);
    }

    private void refuseNewOrder(long newOrderId, String cancelReasonOne, CancelReasonBean reason) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("newOrderId", newOrderId);
        paramMap.put("cancelReasonOne", cancelReasonOne);
        // Without a second-level reason, only the first-level text is sent, with no code.
        if (reason != null) {
            paramMap.put("cancelReasonTwo", reason.getPickerViewText());
            paramMap.put("code", reason.getCode());
        }
        mLoadingDialog.show();
        HttpUtil.post(mContext, HttpURL.cancelNewOrder, JsonUitls.parameters(mContext, paramMap), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                LogOut.showToast(mContext, R.string.network_finish);
                reloadFirstPage();
            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                dismissLoading();
            }
        });
    }

    private void exitBatchMode() {
        if (getActivity() instanceof MainNavigationActivity) {
            ((MainNavigationActivity) getActivity()).changeFiltrateText(false);
        }
        // Hides the batch bar, turns off the adapter's checkboxes, empties the selection and
        // resets the counter to 0.
        batchAssignmentRl.setVisibility(View.GONE);
        mAdapter.setBatchAssignment(false);
        mAdapter.clearKeepList();
        selectCountTv.setText(String.valueOf(0));
    }

    /**
     * 批量指派 开启/关闭：only the unallocated tab has it; a second call switches it off.
     */
    public void batchAssignment() {
        // Called for any tab, but only the unallocated tab with a live view acts on it.
        if (mFragmentTag != OrderAssignWrapperFragment.UNALLOCATED_TAG || !viewAlive) {
            return;
        }
        // For example, with 5 rows and batch mode off, this turns batch mode on with an empty
        // selection. A second call, or a call on an empty list, turns it off.
        if (mAdapter.getCount() > 0 && !mAdapter.isBatchAssignment()) {
            if (getActivity() instanceof MainNavigationActivity) {
                ((MainNavigationActivity) getActivity()).changeFiltrateText(true);
            }
            batchAssignmentRl.setVisibility(View.VISIBLE);
            // The assign and transfer buttons appear only for accounts that hold the matching
            // permission.
            assignTv.setVisibility(AccountInfoManager.hasPermissionAssign() ? View.VISIBLE : View.GONE);
            transferTv.setVisibility(AccountInfoManager.getAssignExtCompany() ? View.VISIBLE : View.GONE);
            mAdapter.setBatchAssignment(true);
            mAdapter.clearKeepList();
            selectCountTv.setText(String.valueOf(0));
        } else {
            if (mAdapter.getCount() <= 0) {
                LogOut.showToast(mContext, UIUtils.getString(R.string.cannot_operate_without_select_an_order));
            }
            exitBatchMode();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The wrapper forwards results to every tab; only the tab on screen acts.
        if (requestCode != ASSIGN_RESULT_CODE || !viewAlive) {
            return;
        }
        // Only the batch result also leaves batch mode.
        if (resultCode == OrderSpecificAssignActivity.RESULT_BATCH_ASSIGNED) {
            exitBatchMode();
        }
        // Any result, cancel included, reloads the current pageNo. Rows already shown are skipped
        // by contains in showPage.
        postGetData(false);
    }

    private void registerBroadcast() {
        if (mReceiver == null) {
            mReceiver = new MsgBroadcastReceiver();
            // The service's broadcast goes through the app context with RECEIVER_NOT_EXPORTED, so
            // only broadcasts from within the app are delivered.
            ContextCompat.registerReceiver(mContext, mReceiver, new IntentFilter("service_new_assign"), ContextCompat.RECEIVER_NOT_EXPORTED);
        }
        if (searchBroadcastReceiver == null) {
            searchBroadcastReceiver = new SearchBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("searchOrderById");
            intentFilter.addAction("filterStoreOrder");
            intentFilter.addAction("refreshOrderList");
            // Search, store filter and refresh requests arrive as local broadcasts within the app
            // process.
            LocalBroadcastManager.getInstance(mContext).registerReceiver(searchBroadcastReceiver, intentFilter);
        }
    }

    private class MsgBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("service_new_assign".equals(intent.getAction())) {
                // The payload is read back as the Serializable OrderAssignBean. onAssignPush
                // ignores a null payload.
                onAssignPush((OrderAssignBean) intent.getSerializableExtra("assignOrder"));
            }
        }
    }

    private class SearchBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals("filterStoreOrder", intent.getAction())) {
                // A missing store id becomes 0. The search flag is left unchanged, so a filter
                // applied during a search still sends the serial number.
                storeId = intent.getIntExtra("storeId", 0);
                pageNo = 1;
                postGetData(false);
            } else if (TextUtils.equals("searchOrderById", intent.getAction())) {
                // The "orderId" extra is stored as the serial number. Passing true routes the
                // reply through showSearchResult.
                serialNumber = intent.getStringExtra("orderId");
                pageNo = 1;
                postGetData(true);
            } else if (TextUtils.equals("refreshOrderList", intent.getAction())) {
                // Reloads page 1 with the current store and search flag unchanged.
                pageNo = 1;
                postGetData(false);
            }
        }
    }
}
