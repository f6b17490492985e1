/*
 * Shows a dialog that lists delivery orders taken from DeliveryOrderManager.getIsLeaveOrderList.
 * Each row has one control that starts confirming delivery and another that opens the order's
 * detail screen. upData rebuilds the list through an Rx Single: it sorts the orders, marks them as
 * popped, saves them back, and then resizes the panel and refreshes the adapter and count. When
 * the list comes back empty, upData broadcasts refresh actions and dismisses the dialog.
 * Confirming leads to one yes/no dialog, or to a pay-type picker followed by a second
 * confirmation. The order is then completed through DeliveryDistanceAdjustUtils or a direct HTTP
 * post, and either success calls upData again. Every Rx subscription, including the RxBus one, is
 * cleared when the window detaches.
 */
package com.bravovio.horseman.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bravovio.horseman.R;
import com.bravovio.horseman.adapter.LeaveCloseOrderAdapter;
import com.bravovio.horseman.bean.LeaveDeliveryOrderInfo;
import com.bravovio.horseman.bean.request.OrderHandleRequest;
import com.bravovio.horseman.bus.RxBus;
import com.bravovio.horseman.bus.event.UpdateLeaveDataEvent;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.general.DeliveryOrderManager;
import com.bravovio.horseman.general.DistanceDeliveryOrderManager;
import com.bravovio.horseman.general.GlobalVariable;
import com.bravovio.horseman.module.orderDetail.OrderDetailActivity;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.rx.RxSchedulerUtils;
import com.bravovio.horseman.util.ArriveTimeUtils;
import com.bravovio.horseman.util.DeliveryDistanceAdjustUtils;
import com.bravovio.horseman.util.ExitAppUtils;
import com.bravovio.horseman.util.LineUpInfoSPUtils;
import com.bravovio.horseman.util.UIUtils;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class LeaveCloseOrderRemindDialog extends Dialog {
    // 列表
    private List<LeaveDeliveryOrderInfo> leaveOrders = new ArrayList<>();
    /**
     * Created in initView around leaveOrders itself, so the adapter always shows whatever that
     * list holds.
     */
    private LeaveCloseOrderAdapter leaveOrderAdapter;
    private LinearLayout ll_content;
    private TextView leaveNumber;
    private Context mContext;
    /**
     * Created lazily on first use and then reused by both completion paths; it is attached to the
     * currently resumed activity rather than to this dialog.
     */
    private LoadingProgressDialog loadingDialog;
    /**
     * Holds the last pay-type confirmation built by showConfirmDialog3, so a new one can dismiss
     * the previous one before it is shown.
     */
    private Dialog dialog;
    /**
     * Created on the first addSubscribe call; disSubscribe only clears it, so later addSubscribe
     * calls can keep using the same container.
     */
    private CompositeDisposable mCompositeDisposable;

    public LeaveCloseOrderRemindDialog(Context context) {
        // The context is kept so that starting OrderDetailActivity can use it.
        super(context, R.style.MyDialog);
        this.mContext = context;
    }


    protected void addSubscribe(Disposable disposable) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        // Collects every subscription made by this dialog so they can all be released together
        // when the window detaches.
        mCompositeDisposable.add(disposable);
    }

    protected void disSubscribe() {
        if (mCompositeDisposable != null) {
            // clear disposes everything added so far and leaves the container reusable; this is a
            // no-op if nothing was ever subscribed.
            mCompositeDisposable.clear();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initData's upData callback uses ll_content and leaveOrderAdapter, and
        // initListener registers on the adapter, so both need initView to run first.
        initView();
        initData();
        initListener();
        setCanceledOnTouchOutside(false);
        // Back-press and outside touches cannot close the dialog; only iv_close or an empty list
        // dismisses it.
        setCancelable(false);
    }

    // 事件监听
    private void initListener() {
        leaveOrderAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes leaveOrders, which is the same list the adapter displays.
                if (view.getId() == R.id.arrive) {
                    showConfirmDialog(leaveOrders.get(position));
                } else if (view.getId() == R.id.reminder_next) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, OrderDetailActivity.class);
                    intent.putExtra("orderId", leaveOrders.get(position).getOrderId().intValue());
                    mContext.startActivity(intent);
                }
            }
        });

        // Any posted UpdateLeaveDataEvent triggers a full reload; the subscription goes into the
        // composite so it ends when the window detaches.
        addSubscribe(RxBus.getDefault().toObservable(UpdateLeaveDataEvent.class).subscribe(new Consumer<UpdateLeaveDataEvent>() {
            @Override
            public void accept(UpdateLeaveDataEvent event) throws Exception {
                upData();
            }
        }));
    }

    // 加载数据
    private void initData() {
        // 界面数据加载
        upData();
    }

    // 设置订单数量
    private void setTimeoutNum(int timeOutNum) {
        // Guards calls made before initView has looked the view up; the count is formatted into
        // R.string.all_orders_num.
        if (leaveNumber != null) {
            leaveNumber.setText(String.format(UIUtils.getString(R.string.all_orders_num), timeOutNum));
        }
    }


    // 界面上数控件的设定
    private void initView() {
        setContentView(R.layout.dialog_leave_close_remind);

        // 设置界面大小
        Window window = getWindow();
        // Removing the decor padding lets the width set below apply to the content itself.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The width is the screen width minus 52dp; the height wraps content, and upData later
        // sets ll_content's height explicitly.
        lp.width = UIUtils.getScreenWidth(getContext()) - UIUtils.dip2px(52);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        leaveNumber = (TextView) findViewById(R.id.leave_order_number);
        RecyclerView rlvList = (RecyclerView) findViewById(R.id.leave_order_list);
        View ivClose = findViewById(R.id.iv_close);

        rlvList.setHasFixedSize(true);
        rlvList.setFocusableInTouchMode(false);
        rlvList.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter is built on the leaveOrders instance, so upData must refill that list in
        // place rather than replace it.
        leaveOrderAdapter = new LeaveCloseOrderAdapter(leaveOrders);
        rlvList.setAdapter(leaveOrderAdapter);

        ivClose.setVisibility(View.VISIBLE);
        // The close icon is the only manual way out, because the dialog is made non-cancelable in
        // onCreate.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    /**
     * Public so it can also be invoked from outside the dialog; internally it runs from initData,
     * from RxBus events and after each successful completion.
     */
    public void upData() {
        addSubscribe(Single.create((SingleOnSubscribe<List<LeaveDeliveryOrderInfo>>) emitter -> {
            List<LeaveDeliveryOrderInfo> list = DeliveryOrderManager.getIsLeaveOrderList();

            // 未弹出过的订单排在前面
            Collections.sort(list, new Comparator<LeaveDeliveryOrderInfo>() {
                @Override
                public int compare(LeaveDeliveryOrderInfo lhs, LeaveDeliveryOrderInfo rhs) {
                    // Orders that have not been popped sort before popped ones, and orders with
                    // equal flags compare as 0. Collections.sort is stable, so those keep their
                    // relative order: for example [A popped, B new, C popped, D new] becomes [B,
                    // D, A, C].
                    if (!lhs.getIsLeavePopup() && rhs.getIsLeavePopup()) {
                        return -1;
                    } else if (lhs.getIsLeavePopup() && !rhs.getIsLeavePopup()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });


            // Every order is marked popped and written back after sorting. Orders added later
            // therefore have the flag unset and sort to the top on the next reload.
            for (LeaveDeliveryOrderInfo leaveOrderInfo : list) {
                leaveOrderInfo.setIsLeavePopup(true);
            }
            DeliveryOrderManager.updateLeaveDeliveryOrderInfo(list);
            emitter.onSuccess(list);
        }).compose(RxSchedulerUtils::toSimpleSingle).subscribe(result -> {
            // A null result leaves the screen unchanged.
            if (result != null) {
                ViewGroup.LayoutParams lp = ll_content.getLayoutParams();
                // The panel height steps with the count: 3 or more gives 520dp, 2 gives 370dp and
                // 1 gives 210dp. An empty list keeps the previous height, since the dialog
                // dismisses itself below.
                if (result.size() >= 3) {
                    lp.height = UIUtils.dip2px(520);
                } else if (result.size() == 2) {
                    lp.height = UIUtils.dip2px(370);
                } else if (result.size() == 1) {
                    lp.height = UIUtils.dip2px(210);
                }
                ll_content.setLayoutParams(lp);

                // The list is refilled in place so the adapter built on this same instance sees
                // the new rows.
                leaveOrders.clear();
                leaveOrders.addAll(result);

                // 更新界面上订单列表
                leaveOrderAdapter.notifyDataSetChanged();

                // 订单数量刷新
                setTimeoutNum(leaveOrders.size());

                // An empty list broadcasts both refresh actions through LocalBroadcastManager
                // before the dialog closes itself.
                if (leaveOrders.isEmpty()) {
                    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
                    localBroadcastManager.sendBroadcast(new Intent("refresh_distribution_list"));
                    localBroadcastManager.sendBroadcast(new Intent("orderDetailRefresh"));
                    dismiss();
                }
            }
        }, throwable -> {
            // Errors are only printed; the list, count and height keep their previous values.
            throwable.printStackTrace();
        }));
    }

    // 展示确认是否完成配送对话框
    private void showConfirmDialog(LeaveDeliveryOrderInfo operateOrder) {
        // The pay-type route is taken only when the account requires it and the order has
        // getPayed() equal to 1; otherwise a plain yes/no confirmation is shown.
        if (AccountInfoManager.isNeedConfirmPayType()
                && operateOrder != null
                && operateOrder.getPayed() == 1) {
            showConfirmDialog2(operateOrder);
            return;
        }
        // Built on the resumed activity rather than on this dialog's context.
        CustomDialog.Builder builder = new CustomDialog.Builder(ExitAppUtils.getInstance().getResumeActivity());
        builder.setTitle(getContext().getString(R.string.confirm_tips));
        builder.setMessage(getContext().getResources().getString(R.string.confirm_delivery));
        builder.setPositiveButton(getContext().getString(R.string.yes), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // AccountInfoManager.getAdjust decides whether completion goes through
                // DeliveryDistanceAdjustUtils or a direct post.
                if (AccountInfoManager.getAdjust()) {
                    finishOrderAdjust(operateOrder);
                } else {
                    postFinishOrder(operateOrder);
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getContext().getString(R.string.no), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        Dialog dialog = builder.create(R.layout.dlg_custom_ordersystem);
        // The confirmation can only be closed through its buttons.
        dialog.setCancelable(false);
        dialog.show();
    }

    // 完成配送调整
    private void finishOrderAdjust(LeaveDeliveryOrderInfo operateOrder) {
        if (loadingDialog == null) {
            // The false flag makes the loading dialog non-cancelable by back-press while the
            // request runs.
            loadingDialog = LoadingProgressDialog.createDialog(ExitAppUtils.getInstance().getResumeActivity(), false);
        }
        loadingDialog.show();
        DeliveryDistanceAdjustUtils deliveryAdjustUtils = new DeliveryDistanceAdjustUtils(new DeliveryDistanceAdjustUtils.CallBack() {
            @Override
            public void onSuccess() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                //修改成功从DistanceDeliveryOrderManager删除该订单
                DistanceDeliveryOrderManager.deleteDeliveryOrderInfo(operateOrder.getOrderId());
                // upData rereads DeliveryOrderManager and closes this dialog if no orders remain.
                upData();

                ArriveTimeUtils.estimatedArrivalTime(operateOrder.getOrderId());
                // For orders flagged as exceptions, the finish time and the order's coordinates
                // are stored per gethId in LineUpInfoSPUtils.
                if (operateOrder.getIsException()) {
                    LineUpInfoSPUtils.setFinishOrderTimestamp(AccountInfoManager.gethId(), System.currentTimeMillis());
                    LineUpInfoSPUtils.setFinishOrderLat(AccountInfoManager.gethId(), operateOrder.getOrderLat());
                    LineUpInfoSPUtils.setFinishOrderLng(AccountInfoManager.gethId(), operateOrder.getOrderLon());
                }
            }

            @Override
            public void onFail() {
                // A failure only hides the loading dialog; the list stays as it was.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
        deliveryAdjustUtils.finishOrder(operateOrder.getOrderId());
    }

    /**
     * Reached from the plain confirmation when adjustment is off, and from showConfirmDialog3
     * whatever getAdjust returns.
     */
    private void postFinishOrder(LeaveDeliveryOrderInfo operateOrder) {
        if (loadingDialog == null) {
            loadingDialog = LoadingProgressDialog.createDialog(ExitAppUtils.getInstance().getResumeActivity(), false);
        }
        loadingDialog.show();
        OrderHandleRequest orderHandleRequest = new OrderHandleRequest();
        orderHandleRequest.orderId = operateOrder.getOrderId();
        // The current location is sent with the request and recorded in UPLOADED_LAT/UPLOADED_LNG
        // before the response arrives.
        orderHandleRequest.latitude = GlobalVariable.lat;
        orderHandleRequest.longitude = GlobalVariable.lng;
        GlobalVariable.UPLOADED_LAT = GlobalVariable.lat;
        GlobalVariable.UPLOADED_LNG = GlobalVariable.lng;
        HttpUtil.post(getContext(), HttpURL.DELIVERY_COMPLETE, JsonUitls.parameters(getContext(), orderHandleRequest), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                //修改成功从DistanceDeliveryOrderManager删除该订单
                DistanceDeliveryOrderManager.deleteDeliveryOrderInfo(operateOrder.getOrderId());
                // Same follow-up as the adjust path: reload the list, then estimate arrival time
                // and, for exception orders, store the finish data.
                upData();

                ArriveTimeUtils.estimatedArrivalTime(operateOrder.getOrderId());
                if (operateOrder.getIsException()) {
                    LineUpInfoSPUtils.setFinishOrderTimestamp(AccountInfoManager.gethId(), System.currentTimeMillis());
                    LineUpInfoSPUtils.setFinishOrderLat(AccountInfoManager.gethId(), operateOrder.getOrderLat());
                    LineUpInfoSPUtils.setFinishOrderLng(AccountInfoManager.gethId(), operateOrder.getOrderLon());
                }
            }

            @Override
            public void errorCallBack(JSONObject error) {
                // The base callback's default error handling runs first, then the loading dialog
                // is hidden.
                super.errorCallBack(error);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    private void showConfirmDialog2(LeaveDeliveryOrderInfo order) {
        // Both text arguments are empty strings; the chosen type is passed on to
        // showConfirmDialog3.
        ConfirmPayTypeDialog dialog = new ConfirmPayTypeDialog(ExitAppUtils.getInstance().getResumeActivity(), "", "", new ConfirmPayTypeDialog.DialogClickListener() {
            @Override
            public void onConfirmClick(Dialog dialog, int type) {
                dialog.dismiss();
                showConfirmDialog3(order, type);
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void showConfirmDialog3(LeaveDeliveryOrderInfo operateOrder, int payType) {
        // A previous pay-type confirmation that is still showing is closed so that only one is on
        // screen at a time.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        CustomDialog.Builder builder = new CustomDialog.Builder(ExitAppUtils.getInstance().getResumeActivity());
        builder.setTitle(getContext().getString(R.string.pay_type_confirm2));
        // A type of 0 shows the scan-pay message; any other value shows the cash message.
        if (payType == 0) {
            builder.setMessage(getContext().getString(R.string.pay_type_confirm2_scan_pay));
        } else {
            builder.setMessage(getContext().getString(R.string.pay_type_confirm2_money_pay));
        }

        builder.setPositiveButton(getContext().getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The pay-type route always completes through postFinishOrder.
                postFinishOrder(operateOrder);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getContext().getString(R.string.custom_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog = builder.create(R.layout.dlg_custom_ordersystem);
        dialog.setCancelable(false);
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing here ends the RxBus subscription and drops any pending upData result, so the
        // callbacks no longer touch this dialog's views after detach.
        disSubscribe();
    }

}
