/*
 * Shows a full-width dialog that the user cannot cancel, listing the orders passed in, with three
 * actions per row: mark an exception, confirm arrival, or postpone. Marking fetches reasons from
 * the server, opens MarkAbnormalDialog and then posts the chosen reason. Confirming arrival goes
 * through one confirm dialog, or through a pay-type dialog and then a confirm dialog, before
 * posting completion. Both network replies go through mHandler, which dismisses the shared loading
 * dialog and, on success, removes operateOrder from the list. Postponing stores a next-reminder
 * time in SharedPreferences and drops the row at once. When the list becomes empty, checkClose
 * sends two local broadcasts and dismisses the dialog.
 */
package com.bravovio.horseman.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravovio.horseman.R;
import com.bravovio.horseman.adapter.TimeoutOrderAdapter;
import com.bravovio.horseman.bean.ExceptionReasonBeans;
import com.bravovio.horseman.bean.OrderItemDataBean;
import com.bravovio.horseman.bean.request.MarkExceptionRequest;
import com.bravovio.horseman.bean.request.OrderHandleRequest;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.general.DeliveryOrderManager;
import com.bravovio.horseman.general.DistanceDeliveryOrderManager;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.ArriveTimeUtils;
import com.bravovio.horseman.util.ExitAppUtils;
import com.bravovio.horseman.util.LineUpInfoSPUtils;
import com.bravovio.horseman.util.LogOut;
import com.bravovio.horseman.util.UIUtils;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

/**
 * 超时弹窗
 */
public class Timeout2RemindDialog extends Dialog {

    /**
     * Message codes for mHandler. Only WHAT_OPERATE_SUCCESS changes the list; an error only closes
     * the loading dialog.
     */
    private final int WHAT_OPERATE_ERROR = 1;
    private final int WHAT_OPERATE_SUCCESS = 2;

    private TimeoutOrderAdapter timeoutOrderAdapter;
    /**
     * This is the same list instance the adapter receives in initData, so removals here followed
     * by notifyDataSetChanged update the rows. It is also the caller's list, which is changed in
     * place.
     */
    List<OrderItemDataBean> reminderOrders;
    /**
     * Name of the preferences file. Keys are order numbers and values are epoch milliseconds for
     * the next reminder.
     */
    public static final String REMINDER_TIME = "reminder_time";
    private SharedPreferences sp;
    private TextView timeoutNumber;
    private ListView timeoutList;
    /**
     * Created on the first request against the resumed activity, then reused by every later
     * request.
     */
    private LoadingProgressDialog loadingDialog;
    /**
     * Set by each mark or arrive click and read by mHandler when a reply arrives, so it always
     * holds the order that was clicked last.
     */
    private OrderItemDataBean operateOrder;
    /**
     * Written only by showConfirmDialog3, which dismisses the previous one before building a new
     * one.
     */
    private Dialog dialog;

    public Timeout2RemindDialog(Context context, List<OrderItemDataBean> reminderOrders) {
        super(context, R.style.MyDialog);
        this.reminderOrders = reminderOrders;
        sp = context.getSharedPreferences(REMINDER_TIME, Context.MODE_PRIVATE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: initView finds timeoutList, initData needs that view to attach the
        // adapter, and initListener needs the adapter that initData creates.
        initView();
        initData();
        initListener();
        // With both flags off, back and outside taps do nothing. Only iv_close (when visible) or
        // an emptied list closes the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private void initListener() {
        timeoutOrderAdapter.setItemBtnClickListener(new TimeoutOrderAdapter.ItemBtnClickListener() {
            @Override
            public void onMarkClick(int position) {
                // The adapter position indexes reminderOrders directly, because the adapter shares
                // this list.
                operateOrder = reminderOrders.get(position);
                getExceptionReason(operateOrder.orderId);
            }

            @Override
            public void onArriveClick(int position) {
                operateOrder = reminderOrders.get(position);
                showConfirmDialog(operateOrder.orderId);
            }

            @Override
            public void onNextClick(int position) {
                // Any exception here is printed and swallowed, so a bad position never crashes the
                // dialog.
                try {
                    OrderItemDataBean orderItemDataBean = reminderOrders.get(position);
                    SharedPreferences.Editor edit = sp.edit();
                    // Next reminder is now + 300000 − 10000 ms, that is now + 290000 ms (4 min 50
                    // s), keyed by orderNo. commit writes synchronously.
                    edit.putLong(orderItemDataBean.orderNo, System.currentTimeMillis() + 5 * 60 * 1000 - 10 * 1000);
                    edit.commit();

                    // Postponing removes the row locally and makes no server call.
                    reminderOrders.remove(position);
                    setTimeoutNum(reminderOrders.size());
                    timeoutOrderAdapter.notifyDataSetChanged();
                    checkClose();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void getExceptionReason(final int orderId) {
        if (loadingDialog == null) {
            loadingDialog = LoadingProgressDialog.createDialog(ExitAppUtils.getInstance().getResumeActivity(), false);
        }
        loadingDialog.show();
        // Posts with null business parameters, so the body holds only what JsonUitls.parameters
        // adds.
        HttpUtil.post(getContext(), HttpURL.GET_EXCEPTION_REASON, JsonUitls.parameters(getContext(), null), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                try {
                    Gson gson = new Gson();
                    ExceptionReasonBeans exceptionReasonBeans = gson.fromJson(response.toString(), ExceptionReasonBeans.class);
                    List<ExceptionReasonBeans.Reason> reasonList = exceptionReasonBeans.getData();
                    // A reply with no data list counts as a failure: a toast is shown, the loading
                    // dialog is closed, and no reason dialog opens.
                    if (reasonList == null) {
                        LogOut.showToast(getContext(), R.string.network_bad_error);
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        return;
                    }
                    // The reason dialog opens first, and the loading dialog is closed right after
                    // it.
                    showAbnormalDialog(orderId, reasonList);
                } catch (Exception e) {
                    // A parse failure shows the toast and then falls through to the loading-dialog
                    // dismissal below.
                    LogOut.showToast(getContext(), R.string.network_bad_error);
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

        });
    }

    private void initData() {
        setTimeoutNum(reminderOrders.size());
        timeoutOrderAdapter = new TimeoutOrderAdapter(reminderOrders);
        timeoutList.setAdapter(timeoutOrderAdapter);
    }

    private void setTimeoutNum(int orderNum) {
        if (timeoutNumber != null) {
            // The format string gets the current count. The text is skipped if the view was not
            // found.
            timeoutNumber.setText(String.format(UIUtils.getString(R.string.timeout_orders_num), orderNum));
        }
    }

    private void initView() {
        setContentView(R.layout.dialog_timeout2remind);
        Window dialogWindow = this.getWindow();
        View decorView = dialogWindow.getDecorView();
        // Removing the decor padding lets the MATCH_PARENT width reach the screen edges.
        decorView.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        timeoutNumber = (TextView) findViewById(R.id.timeout_number);
        timeoutList = (ListView) findViewById(R.id.timeout_list);

        View ivClose = findViewById(R.id.iv_close);
        // The close icon appears only when the over-time limit is above 0 seconds. Otherwise the
        // user has to act on every order to close the dialog.
        ivClose.setVisibility(AccountInfoManager.getOrderOverTimeLimitSeconds() > 0 ? View.VISIBLE : View.GONE);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Timeout2RemindDialog.this.dismiss();
            }
        });
    }

    private void showAbnormalDialog(final int orderId, List<ExceptionReasonBeans.Reason> exceptionReasonList) {
        // Hosted on the resumed activity, not on this dialog's context.
        MarkAbnormalDialog dialog = new MarkAbnormalDialog(ExitAppUtils.getInstance().getResumeActivity(), orderId, exceptionReasonList, new MarkAbnormalDialog.DialogClickListener() {
            @Override
            public void onConfirmClick(Dialog dialog, ExceptionReasonBeans.Reason reasonBean) {
                // The reason dialog closes before the request, so the loading dialog replaces it
                // on screen.
                dialog.dismiss();
                MarkExceptionRequest markExceptionRequest = new MarkExceptionRequest();
                markExceptionRequest.orderId = orderId;
                markExceptionRequest.exceptionNote = reasonBean.getReason();
                markExceptionRequest.setCode(reasonBean.getCode());
                markExceptionRequest.setExceptionUrl(reasonBean.getUrl());
                markOrderRequest(markExceptionRequest);
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }

        });
        dialog.show();
    }

    private void markOrderRequest(final MarkExceptionRequest markExceptionRequest) {
        if (loadingDialog == null) {
            loadingDialog = LoadingProgressDialog.createDialog(ExitAppUtils.getInstance().getResumeActivity(), false);
        }
        loadingDialog.show();
        HttpUtil.post(getContext(), HttpURL.MARK_EXCEPTION, JsonUitls.parameters(getContext(), markExceptionRequest), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                // The message carries no obj, so mHandler skips the arrival-time update for marked
                // orders.
                DeliveryOrderManager.setExceptionLeaveDeliveryOrder(markExceptionRequest.orderId);
                mHandler.obtainMessage(WHAT_OPERATE_SUCCESS).sendToTarget();
            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                mHandler.obtainMessage(WHAT_OPERATE_ERROR).sendToTarget();
            }

        });
    }

    /**
     * Acts only while showing and after onCreate has built the adapter. It refills the existing
     * list so the adapter keeps the same reference; the count comes from the new list.
     */
    public void upData(List<OrderItemDataBean> reminderOrders) {
        if (isShowing() && reminderOrders != null && timeoutOrderAdapter != null) {
            this.reminderOrders.clear();
            this.reminderOrders.addAll(reminderOrders);
            setTimeoutNum(reminderOrders.size());
            timeoutOrderAdapter.notifyDataSetChanged();
        }
    }

    private void showConfirmDialog(final int orderId) {
        // The two-step pay-type flow is used only when the account requires it and this order has
        // payed == 1. Every other case gets the single yes/no confirmation.
        if (AccountInfoManager.isNeedConfirmPayType() && operateOrder != null && operateOrder.payed == 1) {
            showConfirmDialog2(orderId);
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(ExitAppUtils.getInstance().getResumeActivity());
        builder.setTitle(getContext().getString(R.string.confirm_tips));
        builder.setMessage(getContext().getResources().getString(R.string.confirm_delivery));
        builder.setPositiveButton(getContext().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The completion request is sent before this confirm dialog closes.
                postFinishOrder(orderId);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getContext().getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        Dialog dialog = builder.create(R.layout.dlg_custom_ordersystem);
        dialog.setCancelable(false);
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    //订单送达
    private void postFinishOrder(final int orderId) {
        if (loadingDialog == null) {
            loadingDialog = LoadingProgressDialog.createDialog(ExitAppUtils.getInstance().getResumeActivity(), false);
        }
        loadingDialog.show();
        OrderHandleRequest orderHandleRequest = new OrderHandleRequest();
        orderHandleRequest.orderId = orderId;
        HttpUtil.post(getContext(), HttpURL.TIMEOUT_DELIVERY_COMPLETE, JsonUitls.parameters(getContext(), orderHandleRequest), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                // The order id is boxed into msg.obj; mHandler casts it back to Integer.
                DistanceDeliveryOrderManager.deleteDeliveryOrderInfo(orderId);
                mHandler.obtainMessage(WHAT_OPERATE_SUCCESS, orderId).sendToTarget();
            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                mHandler.obtainMessage(WHAT_OPERATE_ERROR).sendToTarget();
            }
        });
    }

    /**
     * A no-argument Handler binds to the looper of the thread that creates the dialog, so reply
     * handling and list updates run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (msg.what == WHAT_OPERATE_SUCCESS) {
                // obj carries the finished order id
                if (msg.obj != null) {
                    // Only completion replies carry an id, so only they reach ArriveTimeUtils.
                    ArriveTimeUtils.estimatedArrivalTime((Integer) msg.obj);
                }
                // Removes by object equality, not by position, so rows that shifted since the
                // click do not matter.
                reminderOrders.remove(operateOrder);
                setTimeoutNum(reminderOrders.size());
                timeoutOrderAdapter.notifyDataSetChanged();
                // For orders with isException == 0, the finish time and consignee coordinates are
                // recorded under gethId().
                if (operateOrder.isException == 0) {
                    LineUpInfoSPUtils.setFinishOrderTimestamp(AccountInfoManager.gethId(), System.currentTimeMillis());
                    LineUpInfoSPUtils.setFinishOrderLat(AccountInfoManager.gethId(), operateOrder.consigneeLat);
                    LineUpInfoSPUtils.setFinishOrderLng(AccountInfoManager.gethId(), operateOrder.consigneeLng);
                }
                checkClose();
            }
        }
    };

    private void checkClose() {
        // When the last order leaves the list, two refresh actions are broadcast before
        // dismissing.
        if (reminderOrders.isEmpty()) {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
            localBroadcastManager.sendBroadcast(new Intent("refresh_distribution_list"));
            localBroadcastManager.sendBroadcast(new Intent("orderDetailRefresh"));
            dismiss();
        }
    }

    private void showConfirmDialog2(final int orderId) {
        ConfirmPayTypeDialog dialog = new ConfirmPayTypeDialog(ExitAppUtils.getInstance().getResumeActivity(), "", "", new ConfirmPayTypeDialog.DialogClickListener() {
            @Override
            public void onConfirmClick(Dialog dialog, int payType) {
                dialog.dismiss();
                // The chosen payType is passed on so the final confirmation can pick its message.
                showConfirmDialog3(orderId, payType);
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showConfirmDialog3(final int orderId, int payType) {
        // Closes any confirm dialog still open from an earlier selection.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(ExitAppUtils.getInstance().getResumeActivity());
        builder.setTitle(getContext().getString(R.string.pay_type_confirm2));
        // A payType of 0 shows pay_type_confirm2_scan_pay; any other value shows
        // pay_type_confirm2_money_pay.
        if (payType == 0) {
            builder.setMessage(getContext().getString(R.string.pay_type_confirm2_scan_pay));
        } else {
            builder.setMessage(getContext().getString(R.string.pay_type_confirm2_money_pay));
        }
        builder.setPositiveButton(getContext().getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                postFinishOrder(orderId);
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

}
