/*
 * Shows one tab of the order-assignment list, ten orders per page, and runs the single-order and
 * batch actions on it. Every load goes through postGetData. Its server reply is posted to
 * mHandler, which fills mDataSources (the list the adapter shares) and copies the four tab counts
 * into GlobalVariable for the parent fragment. The parent's noRefresh flag marks search mode, and
 * many callbacks read or clear it. Pushes on the global receiver and local broadcasts for filter,
 * search and refresh all feed the same path. Each successful action resets pageNo to 1 and
 * reloads.
 */
package com.bravovio.horseman.module.orderAssigned;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravovio.horseman.R;
import com.bravovio.horseman.adapter.OrderAssignAdapter;
import com.bravovio.horseman.bean.BatchAssignmentOrderExtCompanyBean;
import com.bravovio.horseman.bean.DistributionCompanyBean;
import com.bravovio.horseman.bean.GetBindCompanyBean;
import com.bravovio.horseman.bean.OrderAssignBean;
import com.bravovio.horseman.bean.request.AssignOrderExtCompanyReq;
import com.bravovio.horseman.bean.request.CompleteExceptionOrderReq;
import com.bravovio.horseman.bean.request.OrderAssignReq;
import com.bravovio.horseman.bean.request.ReassignOrder;
import com.bravovio.horseman.bean.request.ShippingCompanyReq;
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
import com.liaoinstan.springview.widget.SpringView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AssignItemFragment extends Fragment {
    private String TAG = "AssignItemFragment";
    private Context mContext;
    private View mView;
    private SpringView springView;
    private OrderAssignAdapter mAdapter;
    private LinearLayout emptyLl;
    private ListView listView;
    /**
     * Store filter sent with every list request. It is set by setStoreId or by the
     * filterStoreOrder broadcast, which falls back to 0 when the extra is missing.
     */
    private int storeId;
    /**
     * Sent only while the parent's noRefresh flag is set, so it narrows a request to the searched
     * order.
     */
    private String serialNumber;
    /**
     * Backing list passed to the adapter. It is cleared and appended in place and never replaced,
     * so the adapter keeps seeing the same instance and only needs notifyDataSetChanged.
     */
    private List<OrderAssignBean.OrderAssignData.OrderAssignList> mDataSources = new ArrayList<>();
    /**
     * One-based page for the next request. onLoadmore raises it, and the handler lowers it again
     * when a later page comes back empty.
     */
    private int pageNo = 1;
    private LoadingProgressDialog mLoadingDialog;
    /**
     * Request code for OrderSpecificAssignActivity, shared by the single and batch assign paths.
     * onActivityResult reloads the list whenever this code comes back.
     */
    public static final int ASSIGN_RESULT_CODE = 82;
    /**
     * Tab index from 0 to 3. It chooses the query status, the global count compared on pushes, the
     * tab a search reply is matched against, and whether batch mode is allowed (only 0).
     */
    private int mFragmentTag;
    private SearchBroadcastReceiver searchBroadcastReceiver;
    private OrderAssignFragment mParentFragment;
    private ConstraintLayout batch_assignment_rl;
    private TextView selectCount_Tv;
    private TextView assign_Tv;
    private TextView transfer_Tv;
    private String test;
    public AssignItemFragment() {
    }

    /**
     * The tag stays 0 when the no-argument constructor is used instead, which makes the fragment
     * behave like the unallocated tab.
     */
    public AssignItemFragment(int mFragmentTag) {
        this.mFragmentTag = mFragmentTag;
        test = "mFragmentTag = " + mFragmentTag;
    }


    //获取站点id 序列号
    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout params are not resolved against
        // the container.
        mView = inflater.inflate(R.layout.fragment_orderlist, null);
        mContext = getActivity();
        // The loading dialog must exist before postGetData below, which shows it as its first
        // step.
        mLoadingDialog = LoadingProgressDialog.createDialog(getActivity(), false);
        // The parent must be an OrderAssignFragment: the cast is unchecked, and postGetData
        // dereferences it at once to read noRefresh.
        mParentFragment = (OrderAssignFragment) getParentFragment();
        initView();
        // Receivers are registered here and removed in onDestroyView, so they live as long as the
        // view does.
        registerBroadcast();
        // Each new view starts from page 1, even if this fragment instance kept a higher page
        // number from an earlier view.
        pageNo = 1;
        postGetData(false);
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // mReceiver is nulled after unregistering so that registerBroadcast creates and registers
        // a new one when the view is rebuilt. Clearing mHandler afterwards stops queued replies
        // from touching the views of the destroyed layout.
        mContext.unregisterReceiver(mReceiver);
        mReceiver = null;
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(searchBroadcastReceiver);
        searchBroadcastReceiver = null;
        //同时移除handler
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed here because network callbacks may leave it showing when the
        // fragment goes away.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        super.onDestroy();
    }

    private void initView() {
        batch_assignment_rl = mView.findViewById(R.id.batch_assignment_rl);
        selectCount_Tv = mView.findViewById(R.id.select_count);
        assign_Tv = mView.findViewById(R.id.assign);
        transfer_Tv = mView.findViewById(R.id.transfer);
        // mDataSources is handed over once. Every later change is made to that same list and
        // followed by notifyDataSetChanged.
        mAdapter = new OrderAssignAdapter(mContext, mDataSources, mFragmentTag, R.layout.item_order_assign);
        mAdapter.setOnDialogCloseListener(new OrderAssignAdapter.OnDialogCloseListener() {
            @Override
            public void onDialogClose() {
                // Reloads with the current pageNo. When that is above 1 the handler does not clear
                // the list; it merges the page into it and skips rows already present.
                postGetData(false);
            }
        });
        mAdapter.setItemClickListener(new OrderAssignAdapter.ItemClickListener() {
            @Override
            public void onTransfereeClickListener(int orderId, int storeId) {
                // The third-party companies bound to the order's store must be fetched before a
                // single order can be transferred.
                getBindCompany(orderId, storeId);
            }

            @Override
            public void onCompleteClickListener(int orderId) {
                showForceCompleteDialog(orderId);
            }

            @Override
            public void onAssignClickListener(OrderAssignBean.OrderAssignData.OrderAssignList info) {
                Intent intent = new Intent(getContext(), OrderSpecificAssignActivity.class);
                // A single order travels as the 'info' extra. The batch path sends an 'infoList'
                // JSON string instead.
                intent.putExtra("info", info);
                startActivityForResult(intent, ASSIGN_RESULT_CODE);
            }

            @Override
            public void onReassignClickListener(OrderAssignBean.OrderAssignData.OrderAssignList info) {
                // Both reassign paths ask for confirmation first. This one ends in REASSIGN_ORDER;
                // onReassignAgainClickListener ends in RECALL_ORDER.
                ensureReassign(info.orderId);
            }

            @Override
            public void onReassignAgainClickListener(OrderAssignBean.OrderAssignData.OrderAssignList info) {

                dispatchReassign(info.orderId);
            }

            //批量指派 监听
            @Override
            public void onChange(List<OrderAssignBean.OrderAssignData.OrderAssignList> listData) {
                // listData is the adapter's current selection. Both buttons are marked selected
                // only while at least one order is picked, and the label shows the count, e.g.
                // three picked orders give "3".
                if (listData.size() > 0) {
                    assign_Tv.setSelected(true);
                    transfer_Tv.setSelected(true);
                    transfer_Tv.setTextColor(mContext.getResources().getColor(R.color.address_text_color));
                } else {
                    assign_Tv.setSelected(false);
                    transfer_Tv.setSelected(false);
                    transfer_Tv.setTextColor(mContext.getResources().getColor(R.color.parting_line_color));
                }
                selectCount_Tv.setText("" + listData.size());
            }

            @Override
            public void onBtnReceiver(OrderAssignBean.OrderAssignData.OrderAssignList orderList) {

            }

            @Override
            public void onBtnRefuse(OrderAssignBean.OrderAssignData.OrderAssignList orderList) {

            }

        });
        emptyLl = (LinearLayout) mView.findViewById(R.id.empty);
        springView = (SpringView) mView.findViewById(R.id.spring_view);
        listView = (ListView) mView.findViewById(R.id.lv);
        // While the adapter has no rows, the ListView shows the empty layout instead.
        listView.setEmptyView(emptyLl);
        View header = new View(getActivity());
        // A 1 dp spacer view is added as a list header. Adapter positions in list callbacks are
        // therefore shifted by one.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dip2px(1));
        header.setLayoutParams(params);
        // The header is added before setAdapter, the order ListView has long required for header
        // views.
        listView.addHeaderView(header);
        listView.setAdapter(mAdapter);
        springView.setHeader(new MyHeader());
        springView.setFooter(new MyFooter());
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh leaves search mode, so the next request drops serialNumber and
                // lists the whole tab again.
                mParentFragment.noRefresh = false;
                pageNo = 1;
                postGetData(false);
            }

            @Override
            public void onLoadmore() {
                if (mParentFragment.noRefresh) {
                    //搜索数据,只能有一条,不能加载更多,上拉把加载的一页数据变成1页的数据
                    pageNo = 1;
                    mParentFragment.noRefresh = false;
                } else {
                    // Normal paging: with pages 1 and 2 loaded, pageNo becomes 3. If page 3 comes
                    // back empty, the handler steps it back to 2.
                    pageNo++;
                }
                postGetData(false);
            }
        });
        //批量指派 事件 点击事件
        assign_Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getKeepList is the batch selection. Nothing is sent unless it holds at least one
                // order.
                if (mAdapter.getKeepList().size() > 0) {
                    AnalysisEventUtil.post("Order_assignment_Assign_Rider_ALL_Click");
                    Intent intent = new Intent(getContext(), OrderSpecificAssignActivity.class);
                    // The whole selection is serialized by Gson into one JSON string, unlike the
                    // single-order extra.
                    intent.putExtra("infoList", new Gson().toJson(mAdapter.getKeepList()));
                    startActivityForResult(intent, ASSIGN_RESULT_CODE);
                } else {
                    LogOut.showToast(mContext, UIUtils.getString(R.string.please_select_at_least_one_order));
                }
            }
        });
        //批量转第三方
        transfer_Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter.getKeepList().size() > 0) {
                    // Companies are looked up for the store of the first selected order only. The
                    // transfer request later carries every selected order id.
                    OrderAssignBean.OrderAssignData.OrderAssignList info = mAdapter.getKeepList().get(0);
                    getBatchAssignmentBindCompany(info.storeId);
                } else {
                    LogOut.showToast(mContext, UIUtils.getString(R.string.please_select_at_least_one_order));
                }
            }
        });
    }

    //重新调度
    private void dispatchReassign(int orderId) {
        // Non-cancelable confirmation, so only its buttons close it. Confirming calls
        // reassignAgainOrder (RECALL_ORDER).
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle(R.string.warm_prompt);
        builder.setMessage(R.string.confirm_re_dispatch);
        builder.setPositiveButton(getString(R.string.custom_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                reassignAgainOrder(orderId);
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

    private void ensureReassign(int orderId) {
        // Same dialog shape as dispatchReassign, but confirming calls reassignOrder
        // (REASSIGN_ORDER).
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle(R.string.reassign);
        builder.setMessage(R.string.ensure_reassign);
        builder.setPositiveButton(getString(R.string.custom_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                reassignOrder(orderId);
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
     * 重新指派
     *
     * @param orderId
     */
   public void reassignOrder(int orderId) {
        // On success the dialog is not dismissed here. postGetData shows it again, and the handler
        // dismisses it once the list reply arrives.
        mLoadingDialog.show();
        ReassignOrder reassignOrder = new ReassignOrder();
        reassignOrder.setOrderId(orderId);

        HttpUtil.post(mContext, HttpURL.REASSIGN_ORDER, JsonUitls.parameters(mContext, reassignOrder), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject object) {
                LogOut.showToast(mContext, R.string.network_finish);
                // 上拉加载更多 指定数据变成刷新后第一页数据
                mParentFragment.noRefresh = false;
                pageNo = 1;
                postGetData(false);
            }

            @Override
            public void errorCallBack(JSONObject object) {
                // If the error body has no statusCode, the value stays 0 and the generic handling
                // in super runs.
                int statusCode = 0;
                try {
                    statusCode = object.getInt("statusCode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (statusCode == -147) {
                    //重派订单，已重派
                    showReassignException(R.string.exception_has_been_reassigned);
                } else if (statusCode == -146) {
                    //重派订单，拆单、上送子单不可重派
                    showReassignException(R.string.exception_separate_bill);

                } else if (statusCode == -145) {
                    //重派订单，有配送中文订单不可重派
                    showReassignException(R.string.exception_delivery_noexception);
                } else {
                    super.errorCallBack(object);
                }
                // Dismissed for every error, including the three codes that open their own dialog.
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * 重新调度提示异常
     *
     * @param massageId
     */
    private void showReassignException(int massageId) {
        // One-button, non-cancelable dialog that shows the given string resource under the
        // network-error title.
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle(R.string.network_error);
        builder.setMessage(massageId);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialog dialog = builder.create(R.layout.dlg_custom_ordersystem);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 重新调度
     *
     * @param orderId
     */
    public void reassignAgainOrder(int orderId) {
        mLoadingDialog.show();
        ReassignOrder reassignOrder = new ReassignOrder();
        reassignOrder.setOrderId(orderId);
        // Same request body as reassignOrder, sent to RECALL_ORDER. Every error here goes to the
        // generic handler.
        HttpUtil.post(mContext, HttpURL.RECALL_ORDER, JsonUitls.parameters(mContext, reassignOrder), new ResultCallback() {

            @Override
            public void successCallBack(JSONObject object) {
                LogOut.showToast(mContext, R.string.network_finish);
                // 上拉加载更多 指定数据变成刷新后第一页数据
                mParentFragment.noRefresh = false;
                pageNo = 1;
                postGetData(false);
            }

            @Override
            public void errorCallBack(JSONObject object) {
                super.errorCallBack(object);
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles both the single and the batch assign screen, because they share this request
        // code.
        if (requestCode == ASSIGN_RESULT_CODE) {
            LogOut.showLog(TAG, "OrderSpecificAssignActivity ： 我收到了返回参数");
            // A batch-assigned result ends batch mode: the parent's filter text is reset, the bar
            // is hidden, the selection is cleared and the count shows 0. Any other result only
            // reloads.
            if (resultCode == OrderSpecificAssignActivity.RESULT_BATCH_ASSIGNED) {
                ((MainNavigationActivity) getActivity()).changeFiltrateText(false);
                batch_assignment_rl.setVisibility(View.GONE);
                mAdapter.setBatchAssignment(false);
                mAdapter.clearKeepList();
                selectCount_Tv.setText(String.valueOf(0));
            }
            // pageNo is kept, so the page currently reached is fetched again and merged.
            postGetData(false);

        }

    }

    private void getBindCompany(int orderId, int storeId) {
        mLoadingDialog.show();
        ShippingCompanyReq request = new ShippingCompanyReq();
        request.setStoreId(storeId);
        HttpUtil.post(getActivity(), HttpURL.GET_BIND_COMPANY, JsonUitls.parameters(getActivity(), request), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject object) {
                try {
                    GetBindCompanyBean response = new Gson().fromJson(object.toString(), GetBindCompanyBean.class);
                    GetBindCompanyBean.Data data = response.getData();
                    // data or rows may be missing. A null and an empty list both lead to the
                    // no-company prompt instead of an empty picker.
                    List<DistributionCompanyBean> rows = (data == null) ? null : data.getRows();
                    if (rows != null && !rows.isEmpty()) {
                        showDistributionCompany(rows, orderId);
                    } else {
                        showConfirmDialog(getString(R.string.no_distribution_company));
                    }
                } catch (Exception e) {
                    // Any parse failure shows a generic network toast. The loading dialog is still
                    // dismissed right after.
                    LogOut.showToast(getContext(), R.string.network_bad_error);
                }
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
            }

            @Override
            public void errorCallBack(JSONObject object) {
                super.errorCallBack(object);
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
            }
        });
    }

    private void getBatchAssignmentBindCompany(int storeId) {
        mLoadingDialog.show();
        ShippingCompanyReq request = new ShippingCompanyReq();
        request.setStoreId(storeId);
        HttpUtil.post(getActivity(), HttpURL.GET_BIND_COMPANY, JsonUitls.parameters(getActivity(), request), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject object) {
                try {
                    GetBindCompanyBean response = new Gson().fromJson(object.toString(), GetBindCompanyBean.class);
                    GetBindCompanyBean.Data data = response.getData();
                    // Same null handling as getBindCompany. The only difference is that a
                    // successful lookup opens the batch picker, which needs no order id.
                    List<DistributionCompanyBean> rows = (data == null) ? null : data.getRows();
                    if (rows != null && !rows.isEmpty()) {
                        showBatchDistributionCompany(rows);
                    } else {
                        showConfirmDialog(getString(R.string.no_distribution_company));
                    }
                } catch (Exception e) {
                    LogOut.showToast(getContext(), R.string.network_bad_error);
                }
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
            }

            @Override
            public void errorCallBack(JSONObject object) {
                super.errorCallBack(object);
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Picker for the batch transfer. Choosing a company posts its id together with the ids of
     * every selected order.
     */
    private void showBatchDistributionCompany(List<DistributionCompanyBean> rows) {
        DistributionCompanyDialog dialog = new DistributionCompanyDialog(getActivity(),
                getString(R.string.select_distribution_company),
                rows, new DistributionCompanyDialog.DialogClickListener() {
            @Override
            public void onDialogItemClick(Dialog dialog, DistributionCompanyBean item) {
                dialog.dismiss();
                mLoadingDialog.show();
                BatchAssignmentOrderExtCompanyBean request = new BatchAssignmentOrderExtCompanyBean();
                request.companyId = item.getCompanyID();
                // The ids are built at the moment the company is picked, so they follow the
                // selection as it is then.
                request.orderIds = getBatchPostList();
                // The body is built a second time just for the log line; the posted body is built
                // again below.
                LogOut.showLog(TAG, "转派第三方 参数：" + JsonUitls.parameters(getActivity(), request));
                HttpUtil.post(getActivity(), HttpURL.ASSIGNMENT_ORDER_EXT_COMPANY, JsonUitls.parameters(getActivity(), request), new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject object) {
                        LogOut.showLog(TAG, "转派第三方 成功：" + object.toString());
                        LogOut.showToast(getContext(), R.string.network_finish);
                        // On success batch mode ends exactly as for result code 73, then page 1 is
                        // reloaded out of search mode.
                        mParentFragment.noRefresh = false;
                        pageNo = 1;
                        ((MainNavigationActivity) getActivity()).changeFiltrateText(false);
                        batch_assignment_rl.setVisibility(View.GONE);
                        mAdapter.setBatchAssignment(false);
                        mAdapter.clearKeepList();
                        selectCount_Tv.setText(String.valueOf(0));
                        postGetData(false);
                    }

                    @Override
                    public void errorCallBack(JSONObject object) {
                        LogOut.showLog(TAG, "转派第三方 失败：" + object.toString());
                        super.errorCallBack(object);
                        // 上拉加载更多 指定数据变成刷新后第一页数据
                        mParentFragment.noRefresh = false;
                        pageNo = 1;
                        postGetData(false);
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

    private List<Integer> getBatchPostList() {
        // Order ids are collected in selection order. The list is empty when the adapter has no
        // selection list.
        List<Integer> list = new ArrayList<>();
        if (mAdapter.getKeepList() != null) {
            for (OrderAssignBean.OrderAssignData.OrderAssignList list1 : mAdapter.getKeepList()) {
                list.add(list1.orderId);
            }
        }
        return list;
    }


    /**
     * Single-order version of the picker. The chosen company and this one order id go to
     * ASSIGN_ORDER_EXTCOMPANY.
     */
    private void showDistributionCompany(List<DistributionCompanyBean> rows, int orderId) {
        DistributionCompanyDialog dialog = new DistributionCompanyDialog(getActivity(),
                getString(R.string.select_distribution_company),
                rows, new DistributionCompanyDialog.DialogClickListener() {
            @Override
            public void onDialogItemClick(Dialog dialog, DistributionCompanyBean item) {
                dialog.dismiss();
                mLoadingDialog.show();
                AssignOrderExtCompanyReq request = new AssignOrderExtCompanyReq();
                request.setCompanyId(item.getCompanyID());
                request.setOrderId(orderId);
                HttpUtil.post(getActivity(), HttpURL.ASSIGN_ORDER_EXTCOMPANY, JsonUitls.parameters(getActivity(), request), new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject object) {
                        LogOut.showToast(getContext(), R.string.network_finish);
                        // Success and failure both reload page 1 out of search mode. Only the
                        // toast differs.
                        mParentFragment.noRefresh = false;
                        pageNo = 1;
                        postGetData(false);
                    }

                    @Override
                    public void errorCallBack(JSONObject object) {
                        super.errorCallBack(object);
                        // 上拉加载更多 指定数据变成刷新后第一页数据
                        mParentFragment.noRefresh = false;
                        pageNo = 1;
                        postGetData(false);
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

    private void showConfirmDialog(String content) {
        // One-button prompt, used when a store has no bound company.
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.warm_prompt));
        builder.setMessage(content);
        builder.setPositiveButton(mContext.getString(R.string.custom_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialog dialog = builder.create(R.layout.dlg_custom_ordersystem_positive);
        dialog.setCancelable(false);
        dialog.show();
    }

    private void showForceCompleteDialog(int orderId) {
        // ForceCompleteDialog returns the reason the user chose, and that reason goes with the
        // order id to forceCompleteOrder.
        ForceCompleteDialog dialog = new ForceCompleteDialog(getActivity(), getString(R.string.select_force_complete_reason_pls),
                getString(R.string.sure_enforce_the_order), new ForceCompleteDialog.DialogClickListener() {
            @Override
            public void onConfirmClick(Dialog dialog, String reason) {
                dialog.dismiss();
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
     *
     * @param orderId
     * @param reason
     */
    private void forceCompleteOrder(int orderId, String reason) {
        // Shown until the list reload after success, or dismissed here on error.
        mLoadingDialog.show();
        CompleteExceptionOrderReq request = new CompleteExceptionOrderReq();
        request.setOrderId(orderId);
        request.setReason(reason);
        HttpUtil.post(getActivity(), HttpURL.COMPLETE_EXCEPTION_ORDER, JsonUitls.parameters(getActivity(), request), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject object) {
                LogOut.showToast(getContext(), R.string.network_finish);
                mParentFragment.noRefresh = false;
                pageNo = 1;
                postGetData(false);
            }

            @Override
            public void errorCallBack(JSONObject object) {
                super.errorCallBack(object);
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
            }
        });
    }

    //批量指派 开启/关闭
    public void batchAssignment() {
        // Only tab 0 supports batch mode. Calls from other tabs are ignored.
        if (mFragmentTag != 0) {
            return;
        }
        // Batch mode is switched on only when rows exist and it is off. Every other case switches
        // it off, so a second call toggles it back.
        if (mAdapter.getCount() > 0 && !mAdapter.isBatchAssignment()) {
            LogOut.showLog(TAG, "批量指派 ACTIVITY：" + ((MainNavigationActivity) getActivity()).toString());
            ((MainNavigationActivity) getActivity()).changeFiltrateText(true);
            batch_assignment_rl.setVisibility(View.VISIBLE);
            // Each batch button is shown only when the account is allowed that action. The bar
            // itself is shown either way.
            if (AccountInfoManager.hasPermissionAssign()) {
                assign_Tv.setVisibility(View.VISIBLE);

            } else {
                assign_Tv.setVisibility(View.GONE);
            }
            if (AccountInfoManager.getAssignExtCompany()) {
                transfer_Tv.setVisibility(View.VISIBLE);

            } else {
                transfer_Tv.setVisibility(View.GONE);
            }
            mAdapter.setBatchAssignment(true);
            // The selection starts empty whenever batch mode opens or closes.
            mAdapter.clearKeepList();
        } else {
            // The toast is shown only when the list is empty. Closing an open batch mode on a list
            // with rows is silent.
            if (mAdapter.getCount() <= 0) {
                LogOut.showToast(mContext, UIUtils.getString(R.string.cannot_operate_without_select_an_order));
            }
            ((MainNavigationActivity) getActivity()).changeFiltrateText(false);
            batch_assignment_rl.setVisibility(View.GONE);
            mAdapter.setBatchAssignment(false);
            mAdapter.clearKeepList();
        }
    }


    /**
     * 获取数据
     */
    private void postGetData(boolean isCheck) {
        // isCheck marks a search request. Its reply is routed as message 2 instead of the server
        // status, so the handler can pick the tab that holds the order.
        mLoadingDialog.show();

        OrderAssignReq orderListReq = new OrderAssignReq();
        orderListReq.pageNow = pageNo;
        // Fixed page size. Load-more relies on an empty page to detect the end.
        orderListReq.pageSize = 10;
        orderListReq.queryStatus = mFragmentTag;
        orderListReq.storeId = storeId;
        orderListReq.queryTimeType = GlobalVariable.QUERY_TIME_TYPE;
        // Without search mode the request carries no serial number, even if serialNumber still
        // holds an old search.
        if (mParentFragment.noRefresh) { //刷新 用于搜索 指定订单
            orderListReq.serialNumber = serialNumber;
        }
        // 请求中的状态值 1 与 2 与页签顺序相反
        if (orderListReq.queryStatus == 1) {
            // Example: tab 1 sends queryStatus 2 and tab 2 sends 1. Tabs 0 and 3 pass through
            // unchanged.
            orderListReq.queryStatus = 2;
        } else if (orderListReq.queryStatus == 2) {
            orderListReq.queryStatus = 1;

        }
        HttpUtil.post(mContext, HttpURL.ORDER_ASSIGN_LIST, JsonUitls.parameters(mContext, orderListReq), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject object) {
                // The reply is parsed in the callback and handed over as a message, so the list
                // and view updates run in handleMessage on mHandler's looper.
                Message msg = mHandler.obtainMessage();
                try {
                    Log.v("指派订单列表", "界面" + object.toString());
                    OrderAssignBean maplist = new Gson().fromJson(object.toString(), OrderAssignBean.class);
                    // what becomes the server status (1 renders a page) for normal loads, or 2 for
                    // a search.
                    msg.what = isCheck ? 2 : maplist.status;
                    msg.obj = maplist.data;
                } catch (Exception ex) {
                    // On a parse error the helper gets msg, and msg is still sent below so the
                    // dialog and the refresh spinner get closed.
                    HttpUtil.httpClientExceptionMsg(mContext, msg);
                }
                mHandler.sendMessage(msg);
            }

            @Override
            public void errorCallBack(JSONObject object) {
                super.errorCallBack(object);
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // Ends the pull or load-more animation, which the handler would otherwise close.
                springView.onFinishFreshAndLoad();

            }
        });

    }

    /**
     * Dispatches on msg.what. 1 renders a page, 5 is a pushed count update, 2 is a search reply,
     * -2 means the token was lost, and anything else shows msg.obj as toast text.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            // The loading dialog and the spring animation are closed for every message, before any
            // branch runs.
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
            springView.onFinishFreshAndLoad();
            if (msg.what == 1) {
                OrderAssignBean.OrderAssignData data = (OrderAssignBean.OrderAssignData) msg.obj;
                // Page 1 replaces the list. Later pages are appended.
                if (pageNo == 1) {
                    mDataSources.clear();
                }
                // An empty later page marks the end. pageNo goes back, e.g. from 4 to 3, so the
                // next load-more asks for page 4 again.
                if (data.rows != null && data.rows.isEmpty() && pageNo > 1) {
                    --pageNo;
                    LogOut.showToast(getContext(), getString(R.string.no_more_data));
                } else if (data.rows != null) {
                    if (!data.rows.isEmpty()) {
                        for (OrderAssignBean.OrderAssignData.OrderAssignList orderList : data.rows) {
                            // Rows already present are skipped by contains, which goes by the
                            // bean's equals. A refetched page adds no duplicates.
                            if (!mDataSources.contains(orderList)) {
                                mDataSources.add(orderList);
                            }
                        }
                    }
                }
                // All four tab counts come with every page reply, cast to int, and are stored
                // globally for the parent's tab titles.
                GlobalVariable.unallocatedCount = (int) data.unallocated;
                GlobalVariable.assignedCount = (int) data.assigned;
                GlobalVariable.followUpManuallyCount = (int) data.followupmanually;
                GlobalVariable.endDeliveryCount = (int) data.enddelivery;

                /**
                 * 更新各页签订单条数
                 */
                if (mParentFragment != null) {
                    mParentFragment.setOrderCount();
                }
                /**
                 * 更新页面数据
                 */
                mAdapter.notifyDataSetChanged();
            } else if (msg.what == 5) {
                OrderAssignBean.OrderAssignData data = (OrderAssignBean.OrderAssignData) msg.obj;
                // The pushed counts are compared with the stored ones for this tab only. Page 1 is
                // reloaded only if this tab's count changed.
                switch (mFragmentTag) {
                    // 当前页签的订单数有变化时才重新加载
                    case 0:
                        // The stored value is still the old one here, because the globals are
                        // overwritten only below.
                        if (GlobalVariable.unallocatedCount != (int) data.unallocated) {
                            pageNo = 1;
                            postGetData(false);
                        }
                        break;
                    case 1:
                        if (GlobalVariable.assignedCount != (int) data.assigned) {
                            pageNo = 1;
                            postGetData(false);
                        }
                        break;
                    case 2:
                        if (GlobalVariable.followUpManuallyCount != (int) data.followupmanually) {
                            pageNo = 1;
                            postGetData(false);
                        }
                        break;
                    case 3:
                        if (GlobalVariable.endDeliveryCount != (int) data.enddelivery) {
                            pageNo = 1;
                            postGetData(false);
                        }
                        break;
                }

                /**
                 * 更新页面数据
                 */
                if (mParentFragment != null) {
                    // The counts are stored only when a parent exists, and always after the
                    // comparison above.
                    GlobalVariable.unallocatedCount = (int) data.unallocated;
                    GlobalVariable.assignedCount = (int) data.assigned;
                    GlobalVariable.followUpManuallyCount = (int) data.followupmanually;
                    GlobalVariable.endDeliveryCount = (int) data.enddelivery;
                    mParentFragment.setOrderCount();
                }

            } else if (msg.what == -2) {
                ((MainNavigationActivity) mContext).TokenLose(true);
            } else if (msg.what == 2) {
                OrderAssignBean.OrderAssignData data = (OrderAssignBean.OrderAssignData) msg.obj;
                // Tabs are checked in the order unallocated, follow-up, assigned, end delivery.
                // Example: counts unallocated 0, follow-up 2, assigned 5 pick the follow-up tab.
                if (data.unallocated > 0) {
                    if (mFragmentTag == 0) {
                        Message msg2 = Message.obtain();
                        msg2.what = 1;
                        msg2.obj = data;
                        // When this fragment is the matching tab, the data is re-posted as message
                        // 1 and goes through the normal rendering path.
                        sendMessage(msg2);
                    } else {
                        if (mParentFragment == null) {
                            return;
                        }
                        // Otherwise the parent is asked to switch tabs, and this fragment does not
                        // render the search data.
                        mParentFragment.toUnallocated();
                    }
                } else if (data.followupmanually > 0) {
                    if (mFragmentTag == 2) {
                        Message msg2 = Message.obtain();
                        msg2.what = 1;
                        msg2.obj = data;
                        sendMessage(msg2);
                    } else {
                        if (mParentFragment == null) {
                            return;
                        }
                        mParentFragment.toFollowUp();
                    }
                } else if (data.assigned > 0) {
                    if (mFragmentTag == 1) {
                        Message msg2 = Message.obtain();
                        msg2.what = 1;
                        msg2.obj = data;
                        sendMessage(msg2);
                    } else {
                        if (mParentFragment == null) {
                            return;
                        }
                        mParentFragment.toAssigned();
                    }
                } else if (data.enddelivery > 0) {
                    if (mFragmentTag == 3) {
                        Message msg2 = Message.obtain();
                        msg2.what = 1;
                        msg2.obj = data;
                        sendMessage(msg2);
                    } else {
                        if (mParentFragment == null) {
                            return;
                        }
                        mParentFragment.toEndDelivery();
                    }
                } else {
                    // No tab has an order: the data is still rendered as message 1 so the list
                    // updates, and a toast says nothing was found.
                    Message msg2 = Message.obtain();
                    msg2.what = 1;
                    msg2.obj = data;
                    sendMessage(msg2);
                    LogOut.showToast(mContext, getString(R.string.without_order));
                }
            } else {
                // Reached for -1 pushes, which carry the server's msg text as the string shown.
                LogOut.showToast(mContext, (String) msg.obj);
            }
        }
    };
    /**
     * Created once per view by registerBroadcast and set back to null in onDestroyView.
     */
    public MsgBroadcastReceiver mReceiver = null;
    public IntentFilter mIntentFilter = null;


    //自定义广播接收者
    private class MsgBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the service_new_assign action is acted on. While a search is active, pushes are
            // dropped so they do not replace the found order.
            if (intent.getAction().equals("service_new_assign")) {// 新的指派数据
                if (mParentFragment != null && mParentFragment.noRefresh) {//搜索数据时不刷新
                    return;
                }
                Message msg = mHandler.obtainMessage();
                // A pushed bean with status 1 becomes message 5. Any other status sends its msg
                // text as message -1.
                OrderAssignBean maplist = (OrderAssignBean) intent.getSerializableExtra("assignOrder");
                if (maplist.status == 1) {
                    msg.what = 5;
                    msg.obj = maplist.data;
                } else {
                    msg.what = -1;
                    msg.obj = maplist.msg;
                }
                mHandler.sendMessage(msg);
            }
        }
    }


    private void registerBroadcast() {

        // The filter is built once and reused when the view is recreated.
        if (mIntentFilter == null) {
            mIntentFilter = new IntentFilter();
            mIntentFilter.addAction("service_new_assign");
        }
        if (mReceiver == null) {
            mReceiver = new MsgBroadcastReceiver();
            // Registered on the activity context as not exported, so only broadcasts sent from
            // within the app reach it.
            ContextCompat.registerReceiver(mContext, mReceiver, mIntentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
        // A new local receiver is made for every view. onDestroyView unregisters and clears the
        // previous one.
        searchBroadcastReceiver = new SearchBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("searchOrderById");
        intentFilter.addAction("filterStoreOrder");
        intentFilter.addAction("refreshOrderList");
        //注册本地广播
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(searchBroadcastReceiver, intentFilter);
    }

    //广播接收者
    private class SearchBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals("filterStoreOrder", intent.getAction())) { //筛选返回刷新
                // A new store filter restarts from page 1. A missing extra means store 0.
                storeId = intent.getIntExtra("storeId", 0);
                pageNo = 1;
                postGetData(false);
            } else if (TextUtils.equals("searchOrderById", intent.getAction())) {//单条搜索
                // storeId stays as it was and the search starts from page 1. serialNumber is sent
                // only if the parent has already set noRefresh, and the reply goes to message 2.
                serialNumber = intent.getStringExtra("orderId");
                pageNo = 1;
                postGetData(true);
            } else if (TextUtils.equals("refreshOrderList", intent.getAction())) {//刷新列表
                // Plain reload of page 1 with the current filter and search state.
                pageNo = 1;
                //设置参数 刷新
                postGetData(false);
            }

        }
    }

}
