/*
 * Shows one delivery order to a rider and drives the actions allowed in its current status. Each
 * resume posts the order id to the detail endpoint, and the reply reaches mHandler. mHandler
 * stores the bean, re-inflates the layout and runs initView, initData and initEvent in that order,
 * then drops the loading dialog. Most action buttons send their own request and call
 * postHorsemanInfo again on success, so the screen is rebuilt from a fresh server copy rather than
 * patched. Two timers read the shared bean: a one-second executor for remaining delivery minutes
 * and a handler loop for the auto accept or reject seconds.
 */
package com.bravovio.horseman.module.orderDetail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravovio.horseman.R;
import com.bravovio.horseman.base.BaseActivity;
import com.bravovio.horseman.bean.DistributionCompanyBean;
import com.bravovio.horseman.bean.ExceptionReasonBeans;
import com.bravovio.horseman.bean.GetBindCompanyBean;
import com.bravovio.horseman.bean.ModifyAddressBean;
import com.bravovio.horseman.bean.OrderContactless;
import com.bravovio.horseman.bean.OrderDetailInfo;
import com.bravovio.horseman.bean.OrderDetailInfoBean;
import com.bravovio.horseman.bean.OrderItemDataBean;
import com.bravovio.horseman.bean.request.AssignOrderExtCompanyReq;
import com.bravovio.horseman.bean.request.DepartOrderBean;
import com.bravovio.horseman.bean.request.MarkExceptionRequest;
import com.bravovio.horseman.bean.request.OrderHandleRequest;
import com.bravovio.horseman.bean.request.OrderIdReqBean;
import com.bravovio.horseman.bean.request.OrderStatus;
import com.bravovio.horseman.bean.request.ParkedReq;
import com.bravovio.horseman.bean.request.ReachStoreBean;
import com.bravovio.horseman.bean.request.ShippingCompanyReq;
import com.bravovio.horseman.bean.request.TransferOrderReq;
import com.bravovio.horseman.bus.RxBus;
import com.bravovio.horseman.bus.event.UpdateLeaveDataEvent;
import com.bravovio.horseman.dialog.CallUpDialog;
import com.bravovio.horseman.dialog.ConfirmPayTypeDialog;
import com.bravovio.horseman.dialog.CustomDialog;
import com.bravovio.horseman.dialog.DistributionCompanyDialog;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.dialog.MarkAbnormalDialog;
import com.bravovio.horseman.dialog.MyTimePickerView;
import com.bravovio.horseman.framework.HorseManApplication;
import com.bravovio.horseman.framework.onActivityForResult.OnActivityForResultUtils;
import com.bravovio.horseman.framework.onActivityForResult.SimpleOnActivityForResultCallback;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.general.DeliveryOrderManager;
import com.bravovio.horseman.general.DistanceDeliveryOrderManager;
import com.bravovio.horseman.general.GlobalVariable;
import com.bravovio.horseman.module.orderFinish.OrderFinishContactlessActivity;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.popWindow.OrdersRejectPopWindow;
import com.bravovio.horseman.util.AnalysisEventUtil;
import com.bravovio.horseman.util.AppUtils;
import com.bravovio.horseman.util.ArriveTimeUtils;
import com.bravovio.horseman.util.DateFormatUtil;
import com.bravovio.horseman.util.DeliveryDistanceAdjustUtils;
import com.bravovio.horseman.util.LineUpInfoSPUtils;
import com.bravovio.horseman.util.LogOut;
import com.bravovio.horseman.util.LongLocationUtils;
import com.bravovio.horseman.util.NavigationUtils;
import com.bravovio.horseman.util.SoundPoolUtil;
import com.bravovio.horseman.util.StringUtils;
import com.bravovio.horseman.util.UIUtils;
import com.bravovio.horseman.view.RightAndLeftTextView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseActivity; its mActivity field is the host passed to OnActivityForResultUtils in the
 * contactless flow.
 */
public class OrderDetailActivity extends BaseActivity {
    private static final String TAG = "OrderDetailActivity";
    /**
     * 是否隐藏原有的操作按钮
     */
    private boolean hideButton;
    /**
     * Guards delivery completion against double taps. The confirm dialogs set it true before the
     * finish request; it is reset to false when that request fails and whenever initView rebuilds
     * the screen after a reload.
     */
    private boolean completing;
    /**
     * Holds the latest delivery confirmation dialog, so showConfirmDialog and showConfirmDialog3
     * can dismiss a visible one before building the next.
     */
    private Dialog dialog;
    private TextView btnContactless;
    private TextView btnCopyMiddlegroundNumber;
    private TextView copy_product;
    private TextView btnTransferThird;
    private TextView mTvRefresh;
    private LinearLayout llOrderDetails;
    private TextView btnCopy;
    private TextView shipmentHistory;
    private LinearLayout areaNameLinear;
    private TextView textAreaName;
    private LinearLayout bottomBtn;
    private TextView btnRight;
    private TextView btnTransfer;
    private TextView btnLeft;
    private RightAndLeftTextView textArriveTime;
    private RightAndLeftTextView textGetTime;
    private RightAndLeftTextView textDistributionCompany;
    private RightAndLeftTextView textOrderTime;
    private RightAndLeftTextView textDeliveryNumber;
    private LinearLayout riderInfo;
    private RightAndLeftTextView textOrderNumber;
    private RightAndLeftTextView textSerialNumber;
    private LinearLayout itemMiddlegroundNumber;
    private RightAndLeftTextView textMiddlegroundNumber;
    private TextView textAddressShop;
    private ImageView btnPhoneShop;
    private ImageView btnNavigationShop;
    private TextView textShopName;
    private TextView totalMoney;
    private View extraItem;
    private TextView extraMoney;
    private View actualItem;
    private TextView actualMoney;
    private View actualPayItem;
    private TextView actualPayMoney;
    private TextView textInvoiceHead;
    private TextView textDutyParagraph;
    private View partingLine2;
    private TextView textRemark;
    private TextView payMoney;
    private TextView payType;
    private TextView textAddressCustomer;
    private ImageView btnPhoneCustomer;
    private LinearLayout btnModifyAddress;
    private ImageView btnNavigationCustomer;
    private TextView textCustomerName;
    private ImageView imgPaid;
    private ImageView ivBeenHurt;
    private ImageView ivRedelivery;
    private TextView textTimeArrive;
    private ImageView ivTimeArriveEdit;
    private TextView textTimeArriveResidue;
    private TextView titleTimeArriveResidue;
    private TextView textTimeOrders;
    private View btnBack;
    private RefreshReceiver refreshReceiver;
    private OrderDetailInfoBean orderDetailInfoBean;
    private Context mContext;
    /**
     * Read once from the intent. Every request and the broadcast filter use it, while the bean's
     * own orderId is used only for the company assignment and the address change.
     */
    private int orderId;
    /**
     * Copy of orderStatus from the last loaded bean. Both click handlers and initBottomBtn switch
     * on it, and the receiver, countDown and deliveryOvertime read it, so it only holds a real
     * status after initData has run.
     */
    private int status;
    /**
     * Created in onCreate as one dialog shared by every request. Many success paths leave it open
     * and rely on the reload through mHandler to dismiss it once fresh data is bound.
     */
    private LoadingProgressDialog loadingDialog;
    /**
     * Reject popup created on first use and kept, so later taps reuse it and the reject success
     * path or refresh broadcast can dismiss it.
     */
    private OrdersRejectPopWindow ordersRejectPopWindow;
    /**
     * 是否已销毁
     */
    private boolean mDestroyed;
    /**
     * 调整定时器
     */
    private ScheduledExecutorService mExecutorService = new ScheduledThreadPoolExecutor(1);
    /**
     * 调整定时器倒计时
     **/
    private int mCountdown;
    /** 自动接收时间 */
    private int autoAcceptTime;
    /** 自动拒绝单子时间 */
    private int autoRejectTime;

    /**
     * Plain-text product list that copy_product puts on the clipboard. initData replaces it before
     * each rebuild, and setOrderDetailProduct appends one line per product at every nesting depth.
     */
    private StringBuilder copy_product_sb = new StringBuilder();
    /**
     * Created only by initTimePickerView when the order allows editing the expected time, so it
     * stays null otherwise and the time click listener checks for that.
     */
    private MyTimePickerView myTimePickerView;
    private RightAndLeftTextView tv_delivery_fee;
    private RightAndLeftTextView tv_is_subscribe;
    private RightAndLeftTextView text_order_paytype;

    /**
     * Handler created on the main thread, so the executor's background ticks update views safely
     * through it. what 1 carries a fresh bean, reloads both auto timers and rebuilds the whole
     * screen; what 3 is the one-second arrival tick; any other what is treated as a failure whose
     * obj is shown as text on the error layout.
     */
    Handler mHandler = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            if (1 == msg.what) {
                orderDetailInfoBean = (OrderDetailInfoBean) msg.obj;
                autoRejectTime = orderDetailInfoBean.autoRejectTime;
                // autoAcceptTime is filled from the bean's rejectTime field, while autoRejectTime
                // comes from autoRejectTime; initBottomBtn reads both right after this, through
                // initSuccessView.
                autoAcceptTime = orderDetailInfoBean.rejectTime;
                // The rebuild runs before the loading dialog is dismissed, so the dialog stays up
                // until the new views are bound.
                initSuccessView();
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            } else if (3 == msg.what) {
                // Each tick removes one second from the bean itself, and a later reload replaces
                // it with the server's count. Ceiling rounding keeps the label above 0 while
                // seconds remain: 61 s shows 2 minutes, 60 s shows 1, and 0 s gives 0. At 0 the
                // title switches to the end-state text and the executor stops.
                orderDetailInfoBean.countDownSecond--;
                mCountdown = (int) Math.ceil((double)orderDetailInfoBean.countDownSecond / 60);
                textTimeArriveResidue.setText(mCountdown + getString(R.string.minute));
                if (0 >= mCountdown) {
                    deliveryOvertime();
                    mExecutorService.shutdown();
                }
            } else {
                // Until the next successful load, the view fields bound by initView do not belong
                // to the visible layout.
                setContentView(R.layout.activity_error_status);
                initError((String) msg.obj);
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        }
    };

    /**
     * Runs the auto accept or reject seconds. Each message 10 calls countDown, which posts 10
     * again one second later while a timer is still positive, so the loop ends on its own.
     */
    Handler operationHandler = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10) {
                countDown();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.mContext = this;
        loadingDialog = LoadingProgressDialog.createDialog(this, false);
        // The caller must put an Integer extra named orderId; the cast unboxes it, so the extra
        // has to be present.
        orderId = (int) getIntent().getSerializableExtra("orderId");
        // Read once; initBottomBtn uses it to keep the bottom bar hidden in every status.
        hideButton = getIntent().getBooleanExtra("hideButton", false);
        // This first inflation only shows the empty layout. No view fields are bound until the
        // order reply arrives and initView inflates it again.
        setContentView(R.layout.activity_orderdetail);
        registerReceiver();
    }

    /**
     * Registers on the local broadcast manager for the two actions RefreshReceiver handles;
     * onDestroy unregisters this same instance.
     */
    private void registerReceiver() {
        refreshReceiver = new RefreshReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("orderDetailRefresh");
        intentFilter.addAction("orderDetailRefreshBtn");
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate makes every return to this screen reload the
        // order, including returns from the contactless, address and record screens.
        postHorsemanInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set first, so postHorsemanInfo ignores network callbacks and retries that arrive after
        // destruction.
        mDestroyed = true;
        unregisterReceiver();
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            LogOut.showLog(TAG, getString(R.string.close_dialog_failed) + e.getMessage());
        }

        if (mExecutorService != null) {
            mExecutorService.shutdown();
        }

        // Removing queued messages stops pending arrival ticks (what 3) and auto timer messages
        // (what 10) from touching views or sending an accept or reject after the screen is gone.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        if (null!= operationHandler) {
            operationHandler.removeCallbacksAndMessages(null);
        }
    }

    private void unregisterReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
    }

    /**
     * The order matters. initView binds views, initData fills them and sets status, and initEvent
     * attaches listeners that read orderDetailInfoBean and status.
     */
    private void initSuccessView() {
        initView();
        initData();
        initEvent();
    }

    @SuppressLint("SetTextI18n")
    private void initView() {
        // Re-inflating on every successful load gives empty riderInfo and llOrderDetails
        // containers, so the rows added by initData are not duplicated. The old listeners are lost
        // too, which is why initEvent runs afterwards. completing is cleared so a refreshed screen
        // can complete again.
        completing = false;
        setContentView(R.layout.activity_orderdetail);
        btnContactless = findViewById(R.id.btn_contactless);
        btnTransferThird = findViewById(R.id.btn_transfer_third);
        areaNameLinear = findViewById(R.id.area_name_linear);
        textAreaName = findViewById(R.id.text_area_name);
        bottomBtn = findViewById(R.id.bottom_btn);
        btnRight = findViewById(R.id.btn_right);
        btnTransfer = findViewById(R.id.btn_transfer);
        btnLeft = findViewById(R.id.btn_left);
        textArriveTime = findViewById(R.id.text_arrive_time);
        textGetTime = findViewById(R.id.text_get_time);
        textDistributionCompany = findViewById(R.id.text_distribution_company);
        textOrderTime = findViewById(R.id.text_order_time);
        textDeliveryNumber = findViewById(R.id.text_delivery_number);
        riderInfo = findViewById(R.id.rider_info);
        textOrderNumber = findViewById(R.id.text_order_number);
        textSerialNumber = findViewById(R.id.text_serial_number);
        itemMiddlegroundNumber = findViewById(R.id.item_middleground_number);
        textMiddlegroundNumber = findViewById(R.id.text_middleground_number);
        btnCopyMiddlegroundNumber = findViewById(R.id.btn_copy_middleground_number);
        textAddressShop = findViewById(R.id.text_address_shop);
        btnPhoneShop = findViewById(R.id.btn_phone_shop);
        btnNavigationShop = findViewById(R.id.btn_navigation_shop);
        textShopName = findViewById(R.id.text_shop_name);
        totalMoney = findViewById(R.id.total_money);
        extraItem = findViewById(R.id.extra_item);
        extraMoney = findViewById(R.id.extra_money);
        actualItem = findViewById(R.id.actual_item);
        actualMoney = findViewById(R.id.actual_money);
        actualPayItem = findViewById(R.id.actual_pay_item);
        actualPayMoney = findViewById(R.id.actual_pay_money);
        llOrderDetails = findViewById(R.id.ll_order_details);
        textInvoiceHead = findViewById(R.id.text_invoice_head);
        textDutyParagraph = findViewById(R.id.text_duty_paragraph);
        partingLine2 = findViewById(R.id.parting_line2);
        textRemark = findViewById(R.id.text_remark);
        // Makes links inside the remark text clickable.
        textRemark.setMovementMethod(LinkMovementMethod.getInstance());
        payMoney = findViewById(R.id.pay_money);
        payType = findViewById(R.id.pay_type);
        textAddressCustomer = findViewById(R.id.text_address_customer);
        btnPhoneCustomer = findViewById(R.id.btn_phone_customer);
        btnModifyAddress = findViewById(R.id.bt_modify_address);
        btnNavigationCustomer = findViewById(R.id.btn_navigation_customer);
        textCustomerName = findViewById(R.id.text_customer_name);
        imgPaid = findViewById(R.id.img_paid);
        ivBeenHurt = findViewById(R.id.iv_been_hurt);
        ivRedelivery = findViewById(R.id.iv_redelivery);
        textTimeArrive = findViewById(R.id.text_time_arrive);
        ivTimeArriveEdit = findViewById(R.id.iv_time_arrive_edit);
        textTimeArriveResidue = findViewById(R.id.text_time_arrive_residue);
        titleTimeArriveResidue = findViewById(R.id.title_time_arrive_residue);
        textTimeOrders = findViewById(R.id.text_time_orders);
        btnCopy = findViewById(R.id.btn_copy);
        shipmentHistory = findViewById(R.id.shipment_history);
        btnBack = findViewById(R.id.btn_back);
        tv_delivery_fee = findViewById(R.id.tv_delivery_fee);
        copy_product = findViewById(R.id.copy_product);
        tv_is_subscribe = findViewById(R.id.tv_is_subscribe);
        text_order_paytype = findViewById(R.id.text_order_paytype);
    }

    private void initEvent() {
        // Opens the contactless completion screen with request code 1999. It passes the order id,
        // the pay type as payed, the receiver coordinates and the contactless and exception flags.
        // On RESULT_OK the order is reloaded so the finished status shows.
        btnContactless.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, OrderFinishContactlessActivity.class);
                OrderItemDataBean bean = new OrderItemDataBean();
                bean.orderId = orderId;
                bean.payed = orderDetailInfoBean.payType;
                bean.consigneeLat = orderDetailInfoBean.receiverLat;
                bean.consigneeLng = orderDetailInfoBean.receiverLng;
                bean.canNoTouchDelivery = orderDetailInfoBean.canNoTouchDelivery;
                bean.isException = orderDetailInfoBean.isException;
                intent.putExtra("order_data", bean);
                OnActivityForResultUtils.startActivityForResult(mActivity, 1999, intent, new SimpleOnActivityForResultCallback() {
                    @Override
                    public void success(Integer resultCode, Intent data) {
                        if (resultCode == RESULT_OK) {
                            //送达成功，刷新界面
                            postHorsemanInfo();
                        }
                    }
                });
            }
        });
        btnCopyMiddlegroundNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                // Concatenating with an empty string gives the clipboard text. The row holding
                // this button is hidden by initData when the id is empty.
                cmb.setText(orderDetailInfoBean.callbackDeliveryOrderId + "");
                LogOut.showToast(getApplicationContext(), getString(R.string.copied_to_clipboard_successfully));
            }
        });
        btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(orderDetailInfoBean.orderNo);
                LogOut.showToast(getApplicationContext(), getString(R.string.copied_to_clipboard_successfully));
            }
        });
        btnNavigationCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtils.navigate(OrderDetailActivity.this, orderDetailInfoBean.receiverLat,
                        orderDetailInfoBean.receiverLng, orderDetailInfoBean.receiverAddress);
            }
        });
        btnPhoneCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CallUpDialog(OrderDetailActivity.this, CallUpDialog.TYPE_CUSTOMER,
                        orderDetailInfoBean.receiverPhone).show();
            }
        });
        btnModifyAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toModifyAddress();
            }
        });
        btnNavigationShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtils.navigate(OrderDetailActivity.this, orderDetailInfoBean.storeLat,
                        orderDetailInfoBean.storeLng, orderDetailInfoBean.supplierAddress);
            }
        });
        btnPhoneShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CallUpDialog(OrderDetailActivity.this, CallUpDialog.TYPE_MERCHANT,
                        orderDetailInfoBean.supplierPhone).show();
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        shipmentHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderDetailActivity.this, DeliveryRecordActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("type", 0);
                startActivity(intent);
            }
        });
        // Status 1 means the order still awaits acceptance, so the left button rejects it. In
        // every other status the button marks an exception, which is allowed only while
        // isException is 0; otherwise it shows a reminder toast.
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 标记异常 / 拒单
                if (status != 1) {
                    //未标记异常时才可标记
                    if (orderDetailInfoBean.isException == 0) {
                        markAbnormal();
                    } else {
                        LogOut.showToast(getApplicationContext(), getString(R.string.exception_reminder));
                    }
                } else {
                    rejectOrder();
                }
            }
        });
        // Loads the delivery companies bound to the order's store. A missing or empty list shows a
        // one-button notice; otherwise a picker opens and its choice assigns the order. The
        // loading dialog is dismissed on every success path, including parse failures, and on
        // error.
        btnTransferThird.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.show();
                ShippingCompanyReq shippingCompanyReq = new ShippingCompanyReq();
                shippingCompanyReq.setStoreId(orderDetailInfoBean.storeId);
                HttpUtil.post(mContext, HttpURL.GET_BIND_COMPANY, JsonUitls.parameters(mContext, shippingCompanyReq),
                        new ResultCallback() {
                            @Override
                            public void successCallBack(JSONObject resultor) {
                                try {
                                    Gson gson = new Gson();
                                    GetBindCompanyBean.Data data =
                                            gson.fromJson(resultor.toString(), GetBindCompanyBean.class).getData();
                                    List<DistributionCompanyBean> list = null;
                                    if(data != null) {
                                        list = data.getRows();
                                    }

                                    if (list == null || list.isEmpty()) {
                                        // 提示没有配送公司
                                        showConfirmDialog(getString(R.string.no_distribution_company));
                                    } else {
                                        showDistributionCompany(list, Integer.parseInt(orderDetailInfoBean.orderId));
                                    }
                                } catch (Exception e) {
                                    LogOut.showToast(mContext, R.string.network_bad_error);
                                }
                                if (null != loadingDialog && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                            }

                            @Override
                            public void errorCallBack(JSONObject resultor) {
                                super.errorCallBack(resultor);
                                if (null != loadingDialog && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                            }
                        });
            }
        });
        // After the rider confirms, sends the transfer request for this order. Success shows a
        // toast and closes the screen; an error only drops the loading dialog.
        btnTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(getString(R.string.whether_redeploy), new Callback() {
                    @Override
                    public void callback() {
                        loadingDialog.show();
                        TransferOrderReq transferOrderReq = new TransferOrderReq();
                        transferOrderReq.setOrderId(orderId);
                        HttpUtil.post(OrderDetailActivity.this, HttpURL.TRANSFER_ORDER,
                                JsonUitls.parameters(OrderDetailActivity.this, transferOrderReq),
                                new ResultCallback() {
                                    @Override
                                    public void successCallBack(JSONObject resultor) {
                                        if (null != loadingDialog) {
                                            loadingDialog.dismiss();
                                        }
                                        LogOut.showToast(getApplicationContext(),
                                                getString(R.string.turn_single_successful));
                                        finish();
                                    }

                                    @Override
                                    public void errorCallBack(JSONObject resultor) {
                                        super.errorCallBack(resultor);
                                        if (null != loadingDialog) {
                                            loadingDialog.dismiss();
                                        }
                                    }
                                });
                    }
                });
            }
        });
        // The action follows status. In 4 and 9 a selected button means completion is blocked (see
        // initBottomBtn), so only a toast shows; otherwise location starts and the delivery
        // confirmation opens. Status 4 with parking enabled sends the parking request instead.
        // Status 3 picks departure or take-food by the account's take-meal switch, matching the
        // label chosen in initBottomBtn.
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 接单/送达
                switch (status) {
                    case 9:
                        if (btnRight.isSelected()) {
                            LogOut.showToast(mContext, getString(R.string.limit_message));
                        } else {
                            LongLocationUtils.getLocationUtils().startLocation();
                            showConfirmDialog(orderId);
                        }
                        break;

                    case 1: // 待接单
                        receiveRejectOrders(orderId, 1, "");
                        break;
                    case 2: // 待揽货
                        List<Integer> orderIds2 = new ArrayList<>();
                        orderIds2.add(orderId);
                        // Stops the ringing sound before posting to REACH_STORE.
                        SoundPoolUtil.getInstance().stopSoundRing(mContext, true);
                        takefoodOrder(orderIds2);
                        break;
                    case 3: // 待配送
                        if (AccountInfoManager.getOpenTakeMeal() == 0) {
                            List<Integer> orderIds3 = new ArrayList<>();
                            orderIds3.add(orderId);
                            postSendOrder(orderIds3);
                        } else {
                            operateTakeFood(orderId);
                        }

                        break;
                    case 4: // 配送中
                        if (AccountInfoManager.getOpenStopCar() == 1) {
                            // 打开了停车功能
                            operateParking(orderId);
                        } else {
                            if (btnRight.isSelected()) {
                                LogOut.showToast(mContext, getString(R.string.limit_message));
                            } else {
                                LongLocationUtils.getLocationUtils().startLocation();
                                showConfirmDialog(orderId);
                            }
                        }
                        break;
                    case 31:
                        operateSendOut(orderId);
                        break;
                    default:
                        break;
                }
            }
        });

        // Shared by the expected-time text and its edit icon. It opens the picker preset to the
        // current expected time only when editing is allowed and the picker was built.
        View.OnClickListener timeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 允许修改预计送达时间时才弹出选择器
                if (null != orderDetailInfoBean && orderDetailInfoBean.showEditExpectFinishTime && null != myTimePickerView) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(new Date(orderDetailInfoBean.expectedFinishTime));
                    myTimePickerView.ShowDialog(calendar);
                }
            }
        };
        textTimeArrive.setOnClickListener(timeClickListener);
        ivTimeArriveEdit.setOnClickListener(timeClickListener);

        // Copies the whole product list built in copy_product_sb, one line per product including
        // nested items.
        copy_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(copy_product_sb.toString());
                LogOut.showToast(getApplicationContext(), getString(R.string.copied_to_clipboard_successfully));
            }
        });
    }

    /**
     * Shows the company picker. Choosing a company posts the order id and company id to
     * ASSIGN_ORDER_EXT_COMPANY and closes this screen on success. The orderId parameter hides the
     * field and comes from the bean.
     */
    private void showDistributionCompany(List<DistributionCompanyBean> list, int orderId) {
        DistributionCompanyDialog dialog = new DistributionCompanyDialog(this,
                getString(R.string.select_distribution_company), list, new DistributionCompanyDialog.DialogClickListener() {
            @Override
            public void onDialogItemClick(Dialog dialog, DistributionCompanyBean bean) {
                dialog.dismiss();
                loadingDialog.show();
                AssignOrderExtCompanyReq req = new AssignOrderExtCompanyReq();
                req.setOrderId(orderId);
                req.setCompanyId(bean.getCompanyID());
                HttpUtil.post(mContext, HttpURL.ASSIGN_ORDER_EXT_COMPANY,
                        JsonUitls.parameters(mContext, req), new ResultCallback() {
                            @Override
                            public void successCallBack(JSONObject resultor) {
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                finish();
                            }

                            @Override
                            public void errorCallBack(JSONObject resultor) {
                                super.errorCallBack(resultor);
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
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

    /**
     * One-button notice that back and outside taps cannot cancel, so its confirm button is the
     * only way to close it.
     */
    private void showConfirmDialog(String msg) {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.warm_prompt));
        builder.setMessage(msg);
        builder.setPositiveButton(mContext.getString(R.string.custom_confirm),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // 初始化Dialog,传入dlg_custom_ordersystem_positive布局文件
        CustomDialog customDialog = builder.create(R.layout.dlg_custom_ordersystem_positive);
        customDialog.setCancelable(false);
        customDialog.show();
    }

    /**
     * 已取货（操作）
     */
    private void operateTakeFood(int orderId) {
        // Both success and error reload the order. The loading dialog shown here is dismissed by
        // that reload, not by this callback.
        loadingDialog.show();
        OrderIdReqBean bean = new OrderIdReqBean();
        bean.setOrderId(orderId);
        HttpUtil.post(this, HttpURL.TAKE_FOOD, JsonUitls.parameters(this,bean),
                new ResultCallback() {

                    @Override
                    public void successCallBack(JSONObject resultor) {
                        LogOut.showToast(getApplicationContext(), R.string.network_finish);
                        postHorsemanInfo();
                    }

                    @Override
                    public void errorCallBack(JSONObject resultor) {
                        super.errorCallBack(resultor);
                        postHorsemanInfo();
                    }
                });
    }

    /**
     * 已出发（操作）
     */
    private void operateSendOut(int orderId) {
        // On success the account's waiting-order counter drops by one, the order reloads and both
        // delivery order managers are told to update. An error only reloads.
        loadingDialog.show();
        OrderIdReqBean bean = new OrderIdReqBean();
        bean.setOrderId(orderId);
        HttpUtil.post(this, HttpURL.DEPART_ORDER_V2, JsonUitls.parameters(this, bean), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject resultor) {
                LogOut.showToast(getApplicationContext(), R.string.network_finish);
                AccountInfoManager.setWaitOrderNumber(AccountInfoManager.getWaitOrderNumber() - 1);
                postHorsemanInfo();
                DeliveryOrderManager.updateDeliveryOrderInfo();
                DistanceDeliveryOrderManager.updateDeliveryOrderInfo();
            }

            @Override
            public void errorCallBack(JSONObject resultor) {
                super.errorCallBack(resultor);
                postHorsemanInfo();
            }
        });
    }

    /**
     * 停车
     */
    private void operateParking(int orderId) {
        // Sends the current global position as the parking spot. It stores that position as the
        // last uploaded one before the request, so the value is kept even if the request fails.
        // Success reloads; an error only drops the loading dialog.
        loadingDialog.show();
        ParkedReq parkedReq = new ParkedReq();
        parkedReq.setOrderId(orderId);
        parkedReq.setStopCarLat(GlobalVariable.lat);
        parkedReq.setStopCarLng(GlobalVariable.lng);
        GlobalVariable.UPLOADED_LNG = GlobalVariable.lng;
        GlobalVariable.UPLOADED_LAT = GlobalVariable.lat;
        HttpUtil.post(this, HttpURL.OPERATION_OF_PARKING, JsonUitls.parameters(this, parkedReq),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject resultor) {
                        postHorsemanInfo();
                    }

                    @Override
                    public void errorCallBack(JSONObject resultor) {
                        super.errorCallBack(resultor);
                        if (null != loadingDialog && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Two-button confirmation. The callback runs before the dialog is dismissed, and cancel does
     * nothing else. A null callback makes confirm behave like cancel.
     */
    private void showDialog(String msg, final Callback callback) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(msg);
        builder.setPositiveButton(getString(R.string.custom_confirm),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.callback();
                        }
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(getString(R.string.custom_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // 初始化Dialog,传入layout布局文件
        CustomDialog customDialog = builder.create(R.layout.dialog_notitle);
        customDialog.setCancelable(false);
        customDialog.show();
    }

    @SuppressLint("SetTextI18n")
    private void initData() {
        // status is copied first because initBottomBtn and deliveryOvertime, called later in this
        // method, read it.
        status = orderDetailInfoBean.orderStatus;
        OrderDetailInfoBean.OrderDetail products = orderDetailInfoBean.products;
        // A null delivery fee hides the row instead of showing zero.
        if (null == orderDetailInfoBean.deliveryFee) {
            tv_delivery_fee.setVisibility(View.GONE);
        } else {
            tv_delivery_fee.setVisibility(View.VISIBLE);
            tv_delivery_fee.setRightText(getString(R.string.unit) + StringUtils.formatPrice(orderDetailInfoBean.deliveryFee));
        }
        textTimeOrders.setText(DateFormatUtil.stampToDateOfHM(orderDetailInfoBean.createTimeExt));
        textTimeArrive.setText(DateFormatUtil.stampToDateOfHM(orderDetailInfoBean.expectedFinishTime));
        // dataType 0 shows the receiver's name and address plus the navigation and call buttons.
        // Any other value shows the hidden-text resources and removes both buttons.
        textCustomerName.setText(
                orderDetailInfoBean.dataType == 0 ? orderDetailInfoBean.receiverName : getString(R.string.user_name_hidden));
        textAddressCustomer.setText(
                orderDetailInfoBean.dataType == 0 ? orderDetailInfoBean.receiverAddress : getString(R.string.user_address_hidden));
        btnNavigationCustomer.setVisibility(orderDetailInfoBean.dataType == 0 ? View.VISIBLE : View.GONE);
        btnPhoneCustomer.setVisibility(orderDetailInfoBean.dataType == 0 ? View.VISIBLE : View.GONE);

        if (orderDetailInfoBean.orderStatus == 100) {
            //订单已完成，不显示修改地址按钮
            btnModifyAddress.setVisibility(View.GONE);
        } else {
            // Outside status 100 the address change button depends only on the horseman role: role
            // 0 hides it.
            if (AccountInfoManager.getHorsemanRole() == 0) {
                btnModifyAddress.setVisibility(View.GONE);
            } else {
                btnModifyAddress.setVisibility(View.VISIBLE);
            }
        }

        imgPaid.setVisibility(orderDetailInfoBean.isOnlinePay == 0 ? View.GONE : View.VISIBLE);
        payType.setText(orderDetailInfoBean.payType == 0 ? R.string.online_pay : R.string.meal_pay);
        payMoney.setText(getString(R.string.unit) + StringUtils.formatPrice(orderDetailInfoBean.totalAmount));
        String prompt = getString(R.string.remark);
        // When StringUtils flags the receiver phone as virtual, the remark shows that number
        // before the product note; otherwise it shows only the note.
        if (StringUtils.isVirtualPhone(orderDetailInfoBean.receiverPhone)) {
            textRemark.setText(prompt +
                    getString(R.string.customer_phone_) + orderDetailInfoBean.receiverPhone +
                    "  " + (products.note == null ? "" : products.note));
        } else {
            textRemark.setText(prompt + products.note);
        }

        // Invoice title, tax number and the divider follow one rule: they show only when isInvoice
        // is 1. Their texts are set even when hidden.
        textInvoiceHead.setVisibility(orderDetailInfoBean.isInvoice == 1 ? View.VISIBLE : View.GONE);
        textDutyParagraph.setVisibility(orderDetailInfoBean.isInvoice == 1 ? View.VISIBLE : View.GONE);
        partingLine2.setVisibility(orderDetailInfoBean.isInvoice == 1 ? View.VISIBLE : View.GONE);
        textInvoiceHead.setText(getString(R.string.invoice_title_) + orderDetailInfoBean.invoiceTitle);
        textDutyParagraph.setText(getString(R.string.duty_paragraph_) + orderDetailInfoBean.taxNo);

        // The hurt icon needs both isBigOrder 2 and an assigned horseman. The same pair decides
        // further down between a single rider row and the big-order rider list.
        ivBeenHurt.setVisibility(
                orderDetailInfoBean.isBigOrder == 2 && orderDetailInfoBean.horsemanId != 0 ? View.VISIBLE :
                        View.GONE);
        ivRedelivery.setVisibility(orderDetailInfoBean.isRedelivery == 0 ? View.GONE : View.VISIBLE);
        // Reset before the recursive product listing, so a reload does not append the list a
        // second time.
        copy_product_sb = new StringBuilder();
        setOrderDetailProduct(products.product, 1);
        totalMoney.setText(getString(R.string.unit) + StringUtils.formatPrice(products.total));
        extraMoney.setText(getString(R.string.unit) + StringUtils.formatPrice(products.extra));
        extraItem.setVisibility(View.VISIBLE);
        actualMoney.setText(getString(R.string.unit) + StringUtils.formatPrice(orderDetailInfoBean.payAmount));
        actualPayMoney.setText(getString(R.string.unit) + StringUtils.formatPrice(orderDetailInfoBean.customerPayable));
        // The paid amount row is hidden only when the bean says not to show it and the status is
        // not 100. A customer payable below zero hides its own row.
        if (!orderDetailInfoBean.isShowPayAmount && orderDetailInfoBean.orderStatus != 100) {
            actualItem.setVisibility(View.GONE);
        } else {
            actualItem.setVisibility(View.VISIBLE);
        }
        actualPayItem.setVisibility(orderDetailInfoBean.customerPayable < 0 ? View.GONE : View.VISIBLE);

        textShopName.setText(orderDetailInfoBean.supplierName);
        textAddressShop.setText(orderDetailInfoBean.supplierAddress);
        textSerialNumber.setRightText(orderDetailInfoBean.serialNumber + "");
        textOrderNumber.setRightText(orderDetailInfoBean.orderNo + "");
        textMiddlegroundNumber.setRightText(orderDetailInfoBean.callbackDeliveryOrderId + "");
        itemMiddlegroundNumber.setVisibility(TextUtils.isEmpty(orderDetailInfoBean.callbackDeliveryOrderId) ? View.GONE : View.VISIBLE);

        // One row with the icon is used for a normal or unaccepted order, and for a big order
        // whose rider list is missing. That row falls back to the no-rider text only when both
        // name and phone are empty. A big order with riders gets one row per rider, with the icon
        // on the first row only.
        if (orderDetailInfoBean.isBigOrder != 2 || orderDetailInfoBean.horsemanId == 0) {
            // 非大单、未接单显示单个骑手信息
            View view = LayoutInflater.from(this).inflate(R.layout.item_rider_info, riderInfo, false);
            TextView riderName = view.findViewById(R.id.text_horseman_name);
            TextView horsemanPhone = view.findViewById(R.id.horseman_phone);
            View icon = view.findViewById(R.id.icon);
            icon.setVisibility(View.VISIBLE);
            riderName.setText(TextUtils.isEmpty(orderDetailInfoBean.horsemanName) && TextUtils.isEmpty(orderDetailInfoBean.horsemanPhone) ?
                                      getString(R.string.no_rider_information) : orderDetailInfoBean.horsemanName);
            horsemanPhone.setText(orderDetailInfoBean.horsemanPhone);
            riderInfo.addView(view);
        } else {
            if (orderDetailInfoBean.bigOrderRiderInfos == null ||orderDetailInfoBean.bigOrderRiderInfos.isEmpty()) {
                // 大单只有单个骑手信息
                View view = LayoutInflater.from(this).inflate(R.layout.item_rider_info, riderInfo, false);
                TextView riderName = view.findViewById(R.id.text_horseman_name);
                TextView horsemanPhone = view.findViewById(R.id.horseman_phone);
                View icon = view.findViewById(R.id.icon);
                icon.setVisibility(View.VISIBLE);
                riderName.setText(TextUtils.isEmpty(orderDetailInfoBean.horsemanName) && TextUtils.isEmpty(orderDetailInfoBean.horsemanPhone) ?
                                          getString(R.string.no_rider_information) : orderDetailInfoBean.horsemanName);
                horsemanPhone.setText(orderDetailInfoBean.horsemanPhone);
                riderInfo.addView(view);
            } else {
                // 大单多个骑手
                for (int i = 0; i < orderDetailInfoBean.bigOrderRiderInfos.size(); i++) {
                    OrderDetailInfoBean.BigOrderRiderInfo riderInfo1 = orderDetailInfoBean.bigOrderRiderInfos.get(i);
                    View view = LayoutInflater.from(this).inflate(R.layout.item_rider_info, riderInfo, false);
                    TextView riderName = view.findViewById(R.id.text_horseman_name);
                    TextView numb = view.findViewById(R.id.tv_numb);
                    TextView horsemanPhone = view.findViewById(R.id.horseman_phone);
                    riderName.setText(riderInfo1.riderName);
                    horsemanPhone.setText(riderInfo1.riderPhone);
                    numb.setText(riderInfo1.sortNumber);
                    if (i == 0) {
                        View icon = view.findViewById(R.id.icon);
                        icon.setVisibility(View.VISIBLE);
                    }
                    riderInfo.addView(view);
                }
            }
        }

        textDeliveryNumber.setRightText(orderDetailInfoBean.orderNo + "");
        // A departure time of 0 hides the row.
        if (orderDetailInfoBean.departureTime == 0) {
            textGetTime.setVisibility(View.GONE);
        } else {
            textGetTime.setVisibility(View.VISIBLE);
            textGetTime.setRightText(DateFormatUtil.stampToDate(orderDetailInfoBean.departureTime) + "");
        }
        if (TextUtils.isEmpty(orderDetailInfoBean.extCompantName)) {
            textDistributionCompany.setVisibility(View.GONE);
        } else {
            textDistributionCompany.setVisibility(View.VISIBLE);
            textDistributionCompany.setRightText(orderDetailInfoBean.extCompantName);
        }
        textOrderTime.setRightText(DateFormatUtil.stampToDate(orderDetailInfoBean.createTimeExt) + "");
        textArriveTime.setRightText(DateFormatUtil.stampToDate(orderDetailInfoBean.expectedFinishTime) + "");
        if (TextUtils.isEmpty(orderDetailInfoBean.areaName)) {
            areaNameLinear.setVisibility(View.GONE);
        } else {
            areaNameLinear.setVisibility(View.VISIBLE);
            textAreaName.setText(orderDetailInfoBean.areaName);
        }
        // initBottomBtn relies on status set at the top of this method. initArriveResidue then
        // starts or stops the minute ticker.
        initBottomBtn();

        // 根据预计送达时间，计算一个剩余时间
        initArriveResidue();

        if (AccountInfoManager.getHorsemanRole() == 0) {
            shipmentHistory.setVisibility(View.GONE);
        } else {
            shipmentHistory.setVisibility(View.VISIBLE);
        }

        ivTimeArriveEdit.setVisibility(orderDetailInfoBean.showEditExpectFinishTime ? View.VISIBLE : View.GONE);
        // Rebuilt on each load, so the picker range follows the latest creation and expected
        // times.
        initTimePickerView();
        tv_is_subscribe.setVisibility(orderDetailInfoBean.sendType == 0 ? View.GONE : View.VISIBLE);
        // The offline payment row shows only for payType 1, and reads payed when offLinePayFlag is
        // 1.
        text_order_paytype.setVisibility(orderDetailInfoBean.payType == 1 ? View.VISIBLE : View.GONE);
        text_order_paytype.setRightText(orderDetailInfoBean.offLinePayFlag == 1 ? mContext.getString(R.string.payed) : mContext.getString(R.string.pay_no));
    }

    private void initArriveResidue() {
        // Status -100 and 100 never start the ticker; deliveryOvertime shows their final title
        // instead.
        if (orderDetailInfoBean.orderStatus == -100
                || orderDetailInfoBean.orderStatus == 100) {
            deliveryOvertime();
        } else {
            // 服务器返回剩余秒数，换算成剩余分钟；
            // 后面的计时都是通过定时器定的一秒执行一次，减一秒，得到实时的倒计时
            mCountdown = (int) Math.ceil((double)orderDetailInfoBean.countDownSecond / 60);
            if (0 >= mCountdown) {
                deliveryOvertime();
                mExecutorService.shutdown();
            } else {
                // Any earlier executor is shut down and a new one created. A shut-down executor
                // cannot take new tasks, and repeated loads would otherwise stack tickers. The
                // first tick comes after one second and then every second, each posting message 3
                // to mHandler. The label is set below so the value shows before that first tick.
                if (!mExecutorService.isShutdown()) {
                    mExecutorService.shutdown();
                }
                mExecutorService = new ScheduledThreadPoolExecutor(1);
                mExecutorService.scheduleAtFixedRate(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.sendEmptyMessage(3);
                    }
                }, 1, 1, TimeUnit.SECONDS);
                textTimeArriveResidue.setText(mCountdown + getString(R.string.minute));
            }
        }
    }

    /**
     * Cash-on-delivery orders (payType 1) go through the two pay-type dialogs when the account
     * requires confirmation; all others get a yes/no dialog. Yes completes the order once, through
     * the adjust utility when the account's adjust switch is on and the direct completion request
     * otherwise. No contactless data is passed from here.
     */
    private void showConfirmDialog(final int orderId) {
        if (AccountInfoManager.isNeedConfirmPayType()
                && orderDetailInfoBean != null && orderDetailInfoBean.payType == 1) { // 货到付款
            showConfirmDialog2(orderId);
        } else {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
            builder.setTitle(mContext.getString(R.string.confirm_tips));
            builder.setMessage(mContext.getResources().getString(R.string.confirm_delivery));
            builder.setPositiveButton(mContext.getString(R.string.yes),
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // completing blocks a second submission from repeated taps until the
                            // request fails or the screen reloads.
                            if (!completing) {
                                completing = true;
                                if (AccountInfoManager.getAdjust()) {
                                    finishOrderAdjust(orderId, null);
                                } else {
                                    postFinishOrder(orderId, null);
                                }
                            }
                            dialog.dismiss();
                        }
                    });
            builder.setNegativeButton(mContext.getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // 初始化Dialog,传入dlg_custom_ordersystem布局文件
            dialog = builder.create(R.layout.dlg_custom_ordersystem);
            dialog.setCancelable(false);
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * 拒单
     */
    private void rejectOrder() {
        // The popup is created once with the application context and reused. The order id and
        // listener are set again on every call, and the chosen reason is sent as a rejection for
        // the popup's stored id.
        if (ordersRejectPopWindow == null) {
            ordersRejectPopWindow = new OrdersRejectPopWindow(HorseManApplication.getInstance());
        }
        ordersRejectPopWindow.setId(orderId);
        ordersRejectPopWindow.setOnReasonClickListener(new OrdersRejectPopWindow.OnReasonClickListener() {
            @Override
            public void onClick(String reason) {
                receiveRejectOrders(ordersRejectPopWindow.getId(), 0, reason);
            }
        });
        if (null != llOrderDetails && null != ordersRejectPopWindow) {
            ordersRejectPopWindow.showAtLocation(llOrderDetails, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    private void initBottomBtn() {
        // 当前状态是否有可操作的按钮
        boolean hasOperation = false;
        // Transfer permission comes from the account when it has a role, and from the order's
        // forwardOrder flag otherwise. The mark-exception permission likewise comes from the
        // account only when it has a role, and defaults to true.
        boolean isTransfer = false;
        if (AccountInfoManager.isHasRole()) {
            isTransfer = AccountInfoManager.isForwardOrder();
        } else {
            isTransfer = orderDetailInfoBean.forwardOrder == 1 ? true : false;
        }
        boolean isCanMarkException = true;
        if (AccountInfoManager.isHasRole()) {
            isCanMarkException = AccountInfoManager.isCanMarkException();
        }

        LogOut.showLog(TAG, "订单状态：" + status);
        switch (status) {
            case 1:// 待接单
                // Auto-accept wins over auto-reject. With 5 accept seconds the right button reads
                // its label plus (5s), and countDown starts one second later. A negative value
                // from the load means a timer already ran out, so countDown runs after 500 ms and
                // submits at once if the order is still operable.
                operationHandler.removeMessages(10);
                if (autoAcceptTime > 0) {
                    btnLeft.setText(R.string.menu_refuse);
                    btnRight.setText(getString(R.string.receive_order) + "\t\t(" + autoAcceptTime + "s)");
                    operationHandler.sendEmptyMessageDelayed(10, 1000);
                } else if (autoRejectTime > 0) {
                    btnLeft.setText(getString(R.string.menu_refuse) + "\t\t(" + autoRejectTime + "s)");
                    btnRight.setText(R.string.receive_order);
                    operationHandler.sendEmptyMessageDelayed(10, 1000);
                } else {
                    if (autoRejectTime < 0 || autoAcceptTime < 0) {
                        //开始了倒计时，这里校正时间
                        operationHandler.sendEmptyMessageDelayed(10, 500);
                    }
                    btnLeft.setText(R.string.menu_refuse);
                    btnRight.setText(R.string.receive_order);
                }
                btnTransferThird.setVisibility(View.GONE);
                // Transfer is offered only when permitted, when isException is not 2 and when the
                // order is not a big order (isBigOrder 2); the same rule repeats for statuses 2, 3
                // and 31.
                btnTransfer.setVisibility(isTransfer && orderDetailInfoBean.isException != 2 && orderDetailInfoBean.isBigOrder != 2 ? View.VISIBLE : View.GONE);
                hasOperation = true;
                break;
            case 2:// 待取货
                // isException 2 greys the left button's text. Its click handler still shows the
                // reminder, because isException is not 0.
                if (orderDetailInfoBean.isException == 2) {
                    btnLeft.setTextColor(getResources().getColor(R.color.parting_line_color));
                }
                // The left button appears only if marking is permitted and the order's flag for
                // this stage is non-zero: exceptionInReadyToStore here, exceptionInTakeMeal for 3
                // and 31, and exceptionInDelivery for 4 and 9.
                btnLeft.setVisibility(isCanMarkException && orderDetailInfoBean.exceptionInReadyToStore != 0 ? View.VISIBLE : View.GONE);
                btnTransfer.setVisibility(isTransfer && orderDetailInfoBean.isException != 2 && orderDetailInfoBean.isBigOrder != 2 ? View.VISIBLE : View.GONE);
                btnTransferThird.setVisibility(View.GONE);
                btnLeft.setText(R.string.mark_abnormal);
                btnRight.setText(R.string.reach_the_store);
                hasOperation = true;
                break;
            case 3:// 待配送
                if (orderDetailInfoBean.isException == 2) {
                    btnLeft.setTextColor(getResources().getColor(R.color.parting_line_color));
                }
                //**在某一状态下是否显示异常按钮**
                btnLeft.setVisibility(isCanMarkException && orderDetailInfoBean.exceptionInTakeMeal != 0 ? View.VISIBLE :
                                              View.GONE);
                btnTransfer.setVisibility(isTransfer && orderDetailInfoBean.isException != 2 && orderDetailInfoBean.isBigOrder != 2 ? View.VISIBLE : View.GONE);
                btnTransferThird.setVisibility(View.GONE);
                btnLeft.setText(R.string.mark_abnormal);

                if (AccountInfoManager.getOpenTakeMeal() == 0) {
                    btnRight.setText(R.string.take_meals);
                } else {
                    btnRight.setText(R.string.take_food);
                }
                hasOperation = true;
                break;
            case 31:
                // Status 31 is the only status that may show the third-party transfer button, and
                // it needs both the account permission and a non-big order.
                if (AccountInfoManager.getTransferThirdPermissions() && orderDetailInfoBean.isBigOrder != 2) {
                    btnTransferThird.setVisibility(View.VISIBLE);
                } else {
                    btnTransferThird.setVisibility(View.GONE);
                }

                if (orderDetailInfoBean.isException == 2) {
                    btnLeft.setTextColor(getResources().getColor(R.color.parting_line_color));
                }

                btnLeft.setVisibility(isCanMarkException && orderDetailInfoBean.exceptionInTakeMeal != 0 ? View.VISIBLE :
                                              View.GONE);
                btnTransfer.setVisibility(isTransfer && orderDetailInfoBean.isException != 2 && orderDetailInfoBean.isBigOrder != 2 ? View.VISIBLE : View.GONE);
                btnLeft.setText(R.string.mark_abnormal);
                btnRight.setText(R.string.take_out);
                hasOperation = true;
                break;
            case 4:// 正在配送
                if (orderDetailInfoBean.isException == 2) {
                    btnLeft.setTextColor(getResources().getColor(R.color.parting_line_color));
                }
                //**在某一状态下是否显示异常按钮**
                btnLeft.setVisibility(isCanMarkException && orderDetailInfoBean.exceptionInDelivery != 0 ? View.VISIBLE : View.GONE);
                btnTransfer.setVisibility(View.GONE);
                btnLeft.setText(R.string.mark_abnormal);
                // With parking enabled the right button parks instead of completing, and the
                // contactless and blocked-state setup below is skipped.
                if (AccountInfoManager.getOpenStopCar() == 1) {
                    // 打开了停车功能
                    btnRight.setText(R.string.parked);
                } else {
                    btnRight.setText(R.string.haved_delivery);
                    //【无接触配送】情况下显示拍照按钮
                    if (orderDetailInfoBean.canNoTouchDelivery == 1) {
                        btnContactless.setVisibility(View.VISIBLE);
                        btnRight.setTextColor(mContext.getResources().getColor(R.color.address_text_color));
                        btnRight.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                    } else {
                        btnContactless.setVisibility(View.GONE);
                        btnRight.setTextColor(mContext.getResources().getColor(R.color.white));
                        btnRight.setBackgroundColor(mContext.getResources().getColor(R.color.select_phone_text_color));
                    }
                    // Selected means completion is blocked: token id 9 with waiting orders left.
                    // The click handler reads this state, and the orderDetailRefreshBtn broadcast
                    // can change it later.
                    btnRight.setSelected(AccountInfoManager.getTokenId() == 9 && AccountInfoManager.getWaitOrderNumber() != 0);
                }
                btnTransferThird.setVisibility(View.GONE);
                hasOperation = true;
                break;
            case 9:
                if (orderDetailInfoBean.isException == 2) {
                    btnLeft.setTextColor(getResources().getColor(R.color.parting_line_color));
                }
                //**在某一状态下是否显示异常按钮**
                btnLeft.setVisibility(isCanMarkException && orderDetailInfoBean.exceptionInDelivery != 0 ? View.VISIBLE : View.GONE);
                btnTransfer.setVisibility(View.GONE);
                btnTransferThird.setVisibility(View.GONE);
                btnLeft.setText(R.string.mark_abnormal);
                btnRight.setText(R.string.haved_delivery);
                //【无接触配送】情况下显示拍照按钮
                if (orderDetailInfoBean.canNoTouchDelivery == 1) {
                    btnContactless.setVisibility(View.VISIBLE);
                    btnRight.setTextColor(mContext.getResources().getColor(R.color.address_text_color));
                    btnRight.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                } else {
                    btnContactless.setVisibility(View.GONE);
                    btnRight.setTextColor(mContext.getResources().getColor(R.color.white));
                    btnRight.setBackgroundColor(mContext.getResources().getColor(R.color.select_phone_text_color));
                }
                btnRight.setSelected(AccountInfoManager.getTokenId() == 9 && AccountInfoManager.getWaitOrderNumber() != 0);
                hasOperation = true;
                break;
            default:
                break;
        }

        // The bar shows only if the caller did not ask to hide it, the order is operable
        // (isOperation non-zero) and the status is one of the cases above.
        bottomBtn.setVisibility(!hideButton && orderDetailInfoBean.isOperation != 0 && hasOperation ? View.VISIBLE : View.GONE);
    }

    /**
     * Adds one row per product to llOrderDetails and recurses with type + 1 for nested products,
     * so type is the depth and children land right under their parent. Depth 1 rows read "1. name"
     * with count and price. Deeper rows get a dash for each level below 1, a count only when
     * non-zero, and no price. Each row also appends a clipboard line: a depth-1 Tea with count 2
     * gives "1. Teax2;", and a depth-2 Topping with count 0 gives "- Topping;".
     */
    private void setOrderDetailProduct(List<OrderDetailInfoBean.OrderDetail.Product> productList, int type) {
        float leftTextSize = UIUtils.sp2px(14);
        int leftColor = getResources().getColor(type == 1 ? R.color.title_text_color : R.color.address_text_color);
        int rightColor = getResources().getColor(R.color.address_text_color);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Name and price split the row 4 to 1 by weight.
        LinearLayout.LayoutParams textLayoutParams =
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 4f);
        LinearLayout.LayoutParams priceLayoutParams =
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        LinearLayout.LayoutParams specialNoteLayoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (type == 1) {
            layoutParams.setMargins(0, UIUtils.dip2px(13), 0, 0);
        } else {
            layoutParams.setMargins(UIUtils.dip2px(15), UIUtils.dip2px(12), 0, 0);
        }
        for (int i = 0; i < productList.size(); i++) {
            OrderDetailInfoBean.OrderDetail.Product product = productList.get(i);
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setLayoutParams(layoutParams);
            RightAndLeftTextView productText = new RightAndLeftTextView(this);
            productText.setLayoutParams(textLayoutParams);
            productText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            productText.setLeftTextColor(leftColor);
            productText.setLeftTextSize(leftTextSize);
            productText.setRightTextColor(rightColor);
            productText.setRightTextSize(leftTextSize);
            TextView productPrice = new TextView(this);
            productPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            productPrice.setTextColor(rightColor);
            productPrice.setLayoutParams(priceLayoutParams);
            if (type == 1) {
                productText.setLeftText((i + 1) + ". " + product.name);
                productText.setRightText(product.count + getString(R.string.part));
                productPrice.setGravity(Gravity.RIGHT);
                productPrice.setText(getString(R.string.unit) + StringUtils.formatPrice(product.price));
                copy_product_sb.append((i + 1) + ". " + product.name + "x" + product.count + ";\n");
            } else {
                StringBuilder sb = new StringBuilder();
                // For type 3 the loop runs for j = 3 and 2, giving "- - " before the name.
                for (int j = type; j > 1; j--) {
                    sb.append("- ");
                }
                productText.setLeftText(sb.toString() + product.name);
                productText.setRightText(product.count == 0 ? "" :
                                                (product.count + getString(R.string.part) + getResources().getString(R.string.space_narrow)));
                productPrice.setText("");
                copy_product_sb.append(sb.toString() + product.name + (product.count == 0 ? "" : ("x" + product.count)) + ";\n");
            }
            String name = product.name;
            // A long press copies only this product's name. Returning false leaves the long click
            // unconsumed.
            productText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ClipboardManager cmb = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(name);
                    LogOut.showToast(getApplicationContext(), getString(R.string.copied_to_clipboard_successfully));
                    return false;
                }
            });
            linearLayout.addView(productText);
            linearLayout.addView(productPrice);
            llOrderDetails.addView(linearLayout);
            // A non-empty special note gets its own full-width line under the product, indented 12
            // dp at depth 1 and 24 dp deeper.
            if (product.specialNote != null && product.specialNote.length() > 0) {
                TextView productSpecialNote = new TextView(this);
                if (type == 1) {
                    specialNoteLayoutParams.setMargins(UIUtils.dip2px(12), UIUtils.dip2px(6), 0, 0);
                } else {
                    specialNoteLayoutParams.setMargins(UIUtils.dip2px(24), UIUtils.dip2px(6), 0, 0);
                }
                productSpecialNote.setLayoutParams(specialNoteLayoutParams);
                productSpecialNote.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                productSpecialNote.setText(product.specialNote);
                productSpecialNote.setTextColor(rightColor);
                llOrderDetails.addView(productSpecialNote);
            }
            if (product.product != null && product.product.size() > 0) {
                setOrderDetailProduct(product.product, type + 1);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back also dismisses a visible loading dialog before the default handling; other keys go
        // straight to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (null != loadingDialog && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Fetches the order by id and routes the outcome. A parsed reply goes to mHandler with what
     * set to the reply's status and obj to its data, so only status 1 rebuilds the screen. On a
     * parse failure HttpUtil fills the message before it is sent. Transport errors switch to the
     * error layout directly here.
     */
    private void postHorsemanInfo() {
        // Does nothing after onDestroy, so late callbacks and retries do not reload a finished
        // screen.
        if (mDestroyed) {
            return;
        }
        OrderHandleRequest orderHandleRequest = new OrderHandleRequest();
        orderHandleRequest.orderId = orderId;
        HttpUtil.post(mContext, HttpURL.GET_ORDER_INFO, JsonUitls.parameters(mContext, orderHandleRequest),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject resultor) {
                        Message msg = mHandler.obtainMessage();
                        try {
                            Gson gson = new Gson();
                            OrderDetailInfo infoBean = gson.fromJson(resultor.toString(), OrderDetailInfo.class);
                            msg.what = infoBean.status;
                            msg.obj = infoBean.data;
                        } catch (Exception e) {
                            HttpUtil.httpClientExceptionMsg(mContext, msg);
                        }
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void errorCallBack(JSONObject resultor) {
                        super.errorCallBack(resultor);
                        setContentView(R.layout.activity_error_status);
                        String errorInfo = getString(R.string.network_bad_error);
                        // statusCode stays 0 when the error body lacks it, which keeps the generic
                        // network text; -3 selects the too-frequent-request text.
                        int statusCode = 0;
                        try {
                            statusCode = resultor.getInt("statusCode");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (statusCode == -3) {
                            errorInfo = getString(R.string.request_frequently2);
                        }
                        initError(errorInfo);
                        if (null != loadingDialog && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Hides the minute count and turns the title into an end-state line chosen by status. 100,
     * -100 and -113 each get their own 14sp text. Any other status, reached when the countdown
     * hits zero, shows the overtime text at 17sp.
     */
    private void deliveryOvertime() {
        textTimeArriveResidue.setVisibility(View.GONE);
        if (status == 100) {
            titleTimeArriveResidue.setTextColor(getResources().getColor(R.color.select_phone_text_color));
            titleTimeArriveResidue.setTextSize(14);
            titleTimeArriveResidue.setText(R.string.order_complete);
        } else if (status == -100) {
            titleTimeArriveResidue.setTextColor(getResources().getColor(R.color.text_color_orange));
            titleTimeArriveResidue.setTextSize(14);
            titleTimeArriveResidue.setText(R.string.order_had_cancel);
        } else if (status == -113) {
            titleTimeArriveResidue.setTextColor(getResources().getColor(R.color.select_phone_text_color));
            titleTimeArriveResidue.setTextSize(14);
            titleTimeArriveResidue.setText(R.string.transfer_to_3rd_party);
        } else {
            titleTimeArriveResidue.setTextColor(getResources().getColor(R.color.text_color_orange));
            titleTimeArriveResidue.setTextSize(17);
            titleTimeArriveResidue.setText(R.string.delivery_overtime);
        }
    }

    /**
     * Binds the error layout set just before this call. Refresh reloads the order, which on
     * success re-inflates the order layout; back closes the screen.
     */
    private void initError(String msg) {
        View btnBack = findViewById(R.id.btn_back);
        TextView errorInfo = findViewById(R.id.tv_error_info);
        errorInfo.setText(msg + "");
        mTvRefresh = findViewById(R.id.tv_refresh);
        mTvRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postHorsemanInfo();
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void countDown() {
        // Only an operable order still in status 1 counts down; otherwise no new message is posted
        // and the loop ends. When a timer falls from 1 to 0 it is pushed on to -1, so the negative
        // value fires the automatic action on this same tick. With autoAcceptTime 1, one tick
        // makes it -1 and the order is accepted. With autoRejectTime 1 it is rejected with the
        // auto reason.
        if (status == 1 && orderDetailInfoBean.isOperation == 1) {
            if (autoAcceptTime > 0) {
                autoAcceptTime--;
                if (autoAcceptTime == 0) {
                    autoAcceptTime--;
                }
            } else if (autoRejectTime > 0) {
                autoRejectTime--;
                if (autoRejectTime == 0) {
                    autoRejectTime--;
                }
            }
            if (autoAcceptTime > 0) {
                btnLeft.setText(R.string.menu_refuse);
                btnRight.setText(getString(R.string.receive_order) + "\t\t(" + autoAcceptTime + "s)");
                operationHandler.sendEmptyMessageDelayed(10, 1000);
            } else if (autoRejectTime > 0) {
                btnLeft.setText(getString(R.string.menu_refuse) + "\t\t(" + autoRejectTime + "s)");
                btnRight.setText(R.string.receive_order);
                operationHandler.sendEmptyMessageDelayed(10, 1000);
            } else {
                btnLeft.setText(R.string.menu_refuse);
                btnRight.setText(R.string.receive_order);
            }
            if (autoAcceptTime < 0) {
                receiveRejectOrders(orderId, 1, "");
            } else if (autoRejectTime < 0) {
                receiveRejectOrders(orderId, 0, getString(R.string.auto_reject_reason));
            }
        }
    }

    /**
     * Logs a click event whose name depends on whether the caller set isFormTimeoutPage, then
     * loads the exception reasons. A parsed list opens the reason dialog; a missing list or a
     * parse failure shows the network error toast.
     */
    public void markAbnormal() {
        loadingDialog.show();
        if (getIntent().getBooleanExtra("isFormTimeoutPage", false)) {
            AnalysisEventUtil.post("Overtime_Order_Details_Abnormal_click");
        } else {
            AnalysisEventUtil.post("Order_Fulfillment_Details_Abnormal_click");
        }
        HttpUtil.post(getApplicationContext(), HttpURL.GET_EXCEPTION_REASON,
                JsonUitls.parameters(getApplicationContext(), null), new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject resultor) {
                        try {
                            Gson gson = new Gson();
                            ExceptionReasonBeans infoBean = gson.fromJson(resultor.toString(),
                                    ExceptionReasonBeans.class);
                            List<ExceptionReasonBeans.Reason> reasons = infoBean.getData();
                            if (reasons == null) {
                                LogOut.showToast(getApplicationContext(), R.string.network_bad_error);
                                if (null != loadingDialog && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                return;
                            }

                            showAbnormalDialog(reasons);
                        } catch (Exception e) {
                            LogOut.showToast(getApplicationContext(), R.string.network_bad_error);
                        }
                        if (null != loadingDialog && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void errorCallBack(JSONObject resultor) {
                        super.errorCallBack(resultor);
                        if (null != loadingDialog && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

    private void showAbnormalDialog(List<ExceptionReasonBeans.Reason> reasons) {
        // Confirming a reason builds the mark-exception request from its text, code and url, then
        // sends it; cancel only closes the dialog.
        MarkAbnormalDialog markAbnormalDialog = new MarkAbnormalDialog(this, orderId, reasons,
                new MarkAbnormalDialog.DialogClickListener() {
                    @Override
                    public void onConfirmClick(Dialog dialog, ExceptionReasonBeans.Reason reason) {
                        dialog.dismiss();
                        MarkExceptionRequest markExceptionRequest = new MarkExceptionRequest();
                        markExceptionRequest.orderId = orderId;
                        markExceptionRequest.exceptionNote = reason.getReason();
                        markExceptionRequest.setCode(reason.getCode());
                        markExceptionRequest.setExceptionUrl(reason.getUrl());
                        markOrderRequest(markExceptionRequest);
                    }

                    @Override
                    public void onCancelClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
        markAbnormalDialog.show();
    }

    private void markOrderRequest(final MarkExceptionRequest markExceptionRequest) {
        // The analytics map carries the reason code and text. On success the order is flagged and
        // removed in DeliveryOrderManager's leave records, an UpdateLeaveDataEvent goes out on
        // RxBus and the order reloads. A failure only drops the loading dialog.
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("code", String.valueOf(markExceptionRequest.getCode()));
        map.put("description", markExceptionRequest.exceptionNote);
        if (getIntent().getBooleanExtra("isFormTimeoutPage", false)) {
            AnalysisEventUtil.post("Overtime_Order_Details_Abnormal_commit", map);
        } else {
            AnalysisEventUtil.post("Order_Fulfillment_Details_Abnormal_commit", map);
        }
        HttpUtil.post(mContext, HttpURL.MARK_EXCEPTION, JsonUitls.parameters(mContext, markExceptionRequest),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject resultor) {
                        LogOut.showToast(getApplicationContext(), R.string.network_finish);
                        DeliveryOrderManager.setExceptionLeaveDeliveryOrder(markExceptionRequest.orderId);
                        DeliveryOrderManager.deleteLeaveDeliveryOrder(markExceptionRequest.orderId);
                        RxBus.getDefault().post(new UpdateLeaveDataEvent());
                        postHorsemanInfo();
                    }

                    @Override
                    public void errorCallBack(JSONObject resultor) {
                        super.errorCallBack(resultor);
                        if (null != loadingDialog && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * type: 0 拒单，1 接单
     */
    private void receiveRejectOrders(final int orderId, final int type, String reason) {
        // The loading dialog is skipped while the activity is finishing. type 1 posts to
        // RECEIVE_ORDER and reloads on success. type 0 posts the reason to REJECT_ORDER, then
        // closes the popup and the screen on success. Callers here pass only 0 or 1.
        if (!((Activity)mContext).isFinishing()) {
            loadingDialog.show();
        }
        OrderStatus orderStatus = new OrderStatus();
        orderStatus.orderId = orderId;
        String url = "";
        if (type == 0) {
            url = HttpURL.REJECT_ORDER;
            orderStatus.rejectNote = reason;
        } else if (type == 1) {
            url = HttpURL.RECEIVE_ORDER;
        }
        HttpUtil.post(mContext, url, JsonUitls.parameters(mContext, orderStatus), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject resultor) {
                if (type == 1) {
                    postHorsemanInfo();
                } else {
                    if (ordersRejectPopWindow != null) {
                        ordersRejectPopWindow.dismiss();
                    }
                    finish();
                }
            }

            @Override
            public void errorCallBack(JSONObject resultor) {
                super.errorCallBack(resultor);
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    private void takefoodOrder(List<Integer> orderId) {
        loadingDialog.show();
        ReachStoreBean bean = new ReachStoreBean();
        // listToString joins the ids with commas, so a single id 57 is sent as "57" and [57, 58]
        // as "57,58".
        bean.orderId = listToString(orderId);
        HttpUtil.post(mContext, HttpURL.REACH_STORE, JsonUitls.parameters(mContext, bean),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject resultor) {
                        LogOut.showToast(mContext, getString(R.string.take_food_to_store));
                        postHorsemanInfo();
                    }

                    @Override
                    public void errorCallBack(JSONObject resultor) {
                        super.errorCallBack(resultor);
                        if (null != loadingDialog && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

    private void postSendOrder(List<Integer> orderId) {
        loadingDialog.show();
        DepartOrderBean bean = new DepartOrderBean();
        // Sends the id list as a list, unlike takefoodOrder. Success lowers the waiting count by
        // one, reloads and updates both order managers, with no toast.
        bean.orderIds = orderId;
        HttpUtil.post(mContext, HttpURL.DEPART_ORDER, JsonUitls.parameters(mContext, bean), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject resultor) {

                AccountInfoManager.setWaitOrderNumber(AccountInfoManager.getWaitOrderNumber() - 1);
                postHorsemanInfo();
                DeliveryOrderManager.updateDeliveryOrderInfo();
                DistanceDeliveryOrderManager.updateDeliveryOrderInfo();
            }

            @Override
            public void errorCallBack(JSONObject resultor) {
                super.errorCallBack(resultor);
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Completes through DeliveryDistanceAdjustUtils. Contactless data goes along only when the
     * order supports it and data was given. On failure the loading dialog closes and completing is
     * cleared so the rider can try again.
     */
    private void finishOrderAdjust(final int orderId, OrderContactless orderContactless) {
        loadingDialog.show();
        DeliveryDistanceAdjustUtils deliveryDistanceAdjustUtils =
                new DeliveryDistanceAdjustUtils(new DeliveryDistanceAdjustUtils.CallBack() {
                    @Override
                    public void onSuccess() {
                        postHorsemanInfo();
                        // For orders without an exception, ArriveTimeUtils is told about the order
                        // and the finish time and receiver coordinates are stored under the
                        // horseman id. Every success then removes the order from
                        // DistanceDeliveryOrderManager and posts UpdateLeaveDataEvent.
                        if (orderDetailInfoBean.isException == 0) {
                            ArriveTimeUtils.estimatedArrivalTime(orderId);
                            // 完成当前订单记录
                            LineUpInfoSPUtils.setFinishOrderTimestamp(AccountInfoManager.gethId(), System.currentTimeMillis());
                            LineUpInfoSPUtils.setFinishOrderLat(AccountInfoManager.gethId(), orderDetailInfoBean.receiverLat);
                            LineUpInfoSPUtils.setFinishOrderLng(AccountInfoManager.gethId(), orderDetailInfoBean.receiverLng);
                        }
                        DistanceDeliveryOrderManager.deleteDeliveryOrderInfo(orderId);
                        RxBus.getDefault().post(new UpdateLeaveDataEvent());
                    }

                    @Override
                    public void onFail() {
                        if (null != loadingDialog && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        completing = false;
                    }
                });
        //开启【无接触配送】时，提交无接触配送信息
        if (orderDetailInfoBean.canNoTouchDelivery == 1 && null != orderContactless) {
            deliveryDistanceAdjustUtils.finishOrder(orderId, orderContactless);
        } else {
            deliveryDistanceAdjustUtils.finishOrder(orderId);
        }
    }

    private void postFinishOrder(final int orderId, OrderContactless orderContactless) {
        loadingDialog.show();
        OrderHandleRequest request = new OrderHandleRequest();
        request.orderId = orderId;
        // Sends the current global position with the order id and records it as the last uploaded
        // position. Success does the same bookkeeping as finishOrderAdjust; failure clears
        // completing.
        request.latitude = GlobalVariable.lat;
        request.longitude = GlobalVariable.lng;
        GlobalVariable.UPLOADED_LAT = GlobalVariable.lat;
        GlobalVariable.UPLOADED_LNG = GlobalVariable.lng;
        //有无接触配送信息时一并提交
        if (null != orderContactless) {
            // canNoTouchDelivery is copied from the bean only together with the remark and photo
            // uri.
            request.canNoTouchDelivery = orderDetailInfoBean.canNoTouchDelivery;
            request.remark = orderContactless.getRemark();
            request.mealPictureUri = orderContactless.getMealPictureUri();
        }

        HttpUtil.post(mContext, HttpURL.DELIVERY_COMPLETE, JsonUitls.parameters(mContext, request),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject resultor) {
                        postHorsemanInfo();
                        if (orderDetailInfoBean.isException == 0) {
                            ArriveTimeUtils.estimatedArrivalTime(orderId);
                            // 完成当前订单记录
                            LineUpInfoSPUtils.setFinishOrderTimestamp(AccountInfoManager.gethId(), System.currentTimeMillis());
                            LineUpInfoSPUtils.setFinishOrderLat(AccountInfoManager.gethId(), orderDetailInfoBean.receiverLat);
                            LineUpInfoSPUtils.setFinishOrderLng(AccountInfoManager.gethId(), orderDetailInfoBean.receiverLng);
                        }
                        DistanceDeliveryOrderManager.deleteDeliveryOrderInfo(orderId);
                        RxBus.getDefault().post(new UpdateLeaveDataEvent());
                    }

                    @Override
                    public void errorCallBack(JSONObject resultor) {
                        super.errorCallBack(resultor);
                        if (null != loadingDialog && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        completing = false;
                    }
                });
    }

    /**
     * orderDetailRefresh for this order closes the reject popup and the screen when type is 0, and
     * reloads for any other type; a broadcast naming another order also reloads.
     * orderDetailRefreshBtn only updates the right button's blocked state while status is 4, using
     * the token check without the waiting-order count.
     */
    private class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "orderDetailRefresh")) {
                int orderId = intent.getIntExtra("orderId", 0);
                if (OrderDetailActivity.this.orderId == orderId) {
                    int type = intent.getIntExtra("type", 0);
                    if (type == 0) {
                        //关闭拒单弹窗
                        if (ordersRejectPopWindow != null) {
                            ordersRejectPopWindow.dismiss();
                        }
                        finish();
                    } else {
                        postHorsemanInfo();
                    }
                } else {
                    postHorsemanInfo();
                }
            } else if (TextUtils.equals(intent.getAction(), "orderDetailRefreshBtn")) {
                if (status == 4) {
                    btnRight.setSelected(AccountInfoManager.getTokenId() == 9);
                }
            }
        }
    }

    /**
     * Joins with commas and no spaces. null gives null and an empty list gives an empty string.
     * first becomes true after the first element, so only later elements get a leading comma.
     */
    public String listToString(List<Integer> list) {
        if (list == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        boolean first = false;
        //遍历list
        for (Integer i : list) {
            if (first) {
                result.append(",");
            } else {
                first = true;
            }
            result.append(i);
        }
        return result.toString();
    }

    /**
     * 修改预计送达时间
     */
    private void updateExpectArriveTime(final long expectTime) {
        // Posts the order id and new time in a raw map. Success patches the bean and both time
        // labels without reloading, then rebuilds the picker so its range follows the new time.
        // Failure reloads the order to show the server's value.
        loadingDialog.show();
        HashMap map = new HashMap();
        map.put("orderId", orderId);
        map.put("newExpectFinishTime", expectTime);
        HttpUtil.post(mContext, HttpURL.updateExpectFinishTime, JsonUitls.parameters(mContext, map),
                new ResultCallback() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void successCallBack(JSONObject resultor) {
                        if (null != loadingDialog && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        //修改成功刷新页面
                        orderDetailInfoBean.expectedFinishTime = expectTime;
                        textTimeArrive.setText(DateFormatUtil.stampToDateOfHM(orderDetailInfoBean.expectedFinishTime));
                        textArriveTime.setRightText(DateFormatUtil.stampToDate(orderDetailInfoBean.expectedFinishTime) + "");
                        LogOut.showToast(getApplicationContext(), R.string.network_finish);
                        initTimePickerView();
                    }

                    @Override
                    public void errorCallBack(JSONObject resultor) {
                        super.errorCallBack(resultor);
                        if (null != loadingDialog && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        postHorsemanInfo();
                    }
                });
    }

    private void initTimePickerView() {
        // Built only when editing is allowed and creation comes before the expected time. The
        // range runs from one minute after creation to seven days after the expected time;
        // 60*60*1000*24*7 is 604,800,000 ms, which fits in an int. A choice at or before creation
        // time is refused with a toast; any other choice goes to updateExpectArriveTime.
        if (null != orderDetailInfoBean && orderDetailInfoBean.showEditExpectFinishTime && orderDetailInfoBean.createTimeExt < orderDetailInfoBean.expectedFinishTime) {
            Calendar startDate = Calendar.getInstance();
            startDate.setTime(new Date(orderDetailInfoBean.createTimeExt + 60 * 1000));
            Calendar endDate = Calendar.getInstance();
            endDate.setTime(new Date(orderDetailInfoBean.expectedFinishTime + 60 * 60 * 1000 * 24 * 7));// 预计送达时间后7天
            boolean[] type = new boolean[]{true, true, true, true, true, false};
            myTimePickerView = new MyTimePickerView(this, startDate, endDate, type, true);
            myTimePickerView.setSelectedListener(new MyTimePickerView.SelectedListener() {
                @Override
                public void onSelected(Date date) {
                    if (date.getTime() <= orderDetailInfoBean.createTimeExt) {
                        LogOut.showToast(mContext, "预送达时间不能选择在下单时间之前");
                    } else {
                        updateExpectArriveTime(date.getTime());
                    }
                }
            });
        }
    }

    private void showConfirmDialog2(final int orderId) {
        // First step of cash-on-delivery completion: the rider picks a pay type, and confirming
        // passes that choice to showConfirmDialog3. Cancel ends the flow.
        new ConfirmPayTypeDialog(mContext, "", "", new ConfirmPayTypeDialog.DialogClickListener() {
            @Override
            public void onConfirmClick(Dialog dialog, int payTypeChoice) {
                dialog.dismiss();
                showConfirmDialog3(orderId, payTypeChoice);
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    private void showConfirmDialog3(final int orderId, int payTypeChoice) {
        // Second step. Only the message depends on the choice: 0 shows the scan text and any other
        // value the cash text. Confirm completes the order under the same completing guard as
        // showConfirmDialog, and the choice is not sent with the completion request.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle(getString(R.string.pay_type_confirm2));
        if (payTypeChoice == 0) {
            // 扫码支付
            builder.setMessage(getString(R.string.pay_type_confirm2_scan_pay));
        } else {
            // 现金支付
            builder.setMessage(getString(R.string.pay_type_confirm2_money_pay));
        }
        builder.setPositiveButton(mContext.getString(R.string.confirm), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!completing) {
                    completing = true;
                    if (AccountInfoManager.getAdjust()) {
                        finishOrderAdjust(orderId, null);
                    } else {
                        postFinishOrder(orderId, null);
                    }
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(mContext.getString(R.string.custom_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // 初始化Dialog,传入dlg_custom_ordersystem布局文件
        dialog = builder.create(R.layout.dlg_custom_ordersystem);
        dialog.setCancelable(false);
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void toModifyAddress() {
        // Packs the receiver's order id, coordinates, name, phone and address into a
        // ModifyAddressBean and opens AmapModifyAddressActivity. The changed address shows after
        // onResume reloads the order.
        Intent intent = new Intent();
        ModifyAddressBean deliveryOrderInfo = new ModifyAddressBean();
        deliveryOrderInfo.setOrderId(orderDetailInfoBean.orderId);
        deliveryOrderInfo.setReceiverLat(orderDetailInfoBean.receiverLat);
        deliveryOrderInfo.setReceiverLng(orderDetailInfoBean.receiverLng);
        deliveryOrderInfo.setReceiverName(orderDetailInfoBean.receiverName);
        deliveryOrderInfo.setReceiverPhone(orderDetailInfoBean.receiverPhone);
        deliveryOrderInfo.setReceiverAddress(orderDetailInfoBean.receiverAddress);
        intent.putExtra("deliveryOrderInfo", deliveryOrderInfo);

        if(AppUtils.isTencentMap()){
            intent.setClass(this, AmapModifyAddressActivity.class);
        } else {
            intent.setClass(this, AmapModifyAddressActivity.class);
        }

        startActivity(intent);
    }

    /**
     * Confirm action for showDialog, run before its dialog closes.
     */
    public interface Callback {
        void callback();
    }
}
