/*
 * Shows the details of a new order the rider has not yet accepted, and lets the rider accept or
 * refuse it. Each onResume posts the order id to the new-order detail endpoint. The success
 * callback parses the JSON with Gson and passes the status and data through mHandler. On status 1
 * the handler stores the bean and rebuilds the whole screen with initView, initData and initEvent,
 * in that order; on any status other than 1 or 3 it swaps in an error layout with a retry button.
 * Accept and refuse each post to their own endpoint behind the shared loading dialog. On success
 * they broadcast an AssignNewOrderEvent on RxBus and close the screen. Refusing first needs a
 * two-level reason list, which is fetched once and then kept in mCancelReasonList.
 */
package com.bravovio.horseman.module.orderDetail;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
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

import com.bravovio.horseman.R;
import com.bravovio.horseman.base.BaseActivity;
import com.bravovio.horseman.bean.CancelReasonBean;
import com.bravovio.horseman.bean.CommonPickerBean;
import com.bravovio.horseman.bean.ModifyAddressBean;
import com.bravovio.horseman.bean.OrderDetailInfo;
import com.bravovio.horseman.bean.OrderDetailInfoBean;
import com.bravovio.horseman.bean.ResultNewBean;
import com.bravovio.horseman.bus.RxBus;
import com.bravovio.horseman.bus.event.AssignNewOrderEvent;
import com.bravovio.horseman.dialog.CallUpDialog;
import com.bravovio.horseman.dialog.CommonLinkPickerView;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.AppUtils;
import com.bravovio.horseman.util.DateFormatUtil;
import com.bravovio.horseman.util.LogOut;
import com.bravovio.horseman.util.NavigationUtils;
import com.bravovio.horseman.util.StringUtils;
import com.bravovio.horseman.util.UIUtils;
import com.bravovio.horseman.view.RightAndLeftTextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view fields are looked up again on every successful load. The click listeners read
 * orderDetailInfoBean, and they are attached only after a status-1 message has stored that bean.
 */
public class OrderDetailNewActivity extends BaseActivity {
    private static final String TAG = "OrderDetailNewActivity";
    private View btnBack;
    private TextView btnReceive;
    private TextView btnLeft;
    private TextView btnTransfer;
    private TextView btnRight;
    private TextView btnTransferThird;
    private TextView mTvRefresh;
    private LinearLayout btnModifyAddress;
    private ImageView btnNavigationCustomer;
    private ImageView btnPhoneCustomer;
    private ImageView btnNavigationShop;
    private ImageView btnPhoneShop;
    private LinearLayout bottomBtn;

    private RightAndLeftTextView textOrderTime;
    private RightAndLeftTextView textGetTime;
    private RightAndLeftTextView textArriveTime;
    private TextView textShopName;
    private RightAndLeftTextView textDistributionCompany;
    private RightAndLeftTextView textDeliveryNumber;
    private RightAndLeftTextView textOrderNumber;
    private RightAndLeftTextView textSerialNumber;
    private TextView textDutyParagraph;
    private TextView textInvoiceHead;
    private LinearLayout areaNameLinear;
    private TextView textAreaName;
    private TextView textTimeArrive;
    private TextView textTimeOrders;
    private ImageView imgPaid;
    private TextView textAddressShop;
    private TextView textAddressCustomer;
    private TextView textCustomerName;
    private TextView payMoney;
    private TextView payType;
    private TextView totalMoney;
    private TextView extraMoney;
    private TextView actualMoney;
    private ImageView ivBeenHurt;
    private ImageView ivRedelivery;
    private TextView shipmentHistory;
    private LinearLayout llOrderDetails;
    private TextView textRemark;
    private ImageView ivTimeArriveEdit;
    private LinearLayout riderInfo;
    private TextView textTimeArriveResidue;
    private TextView titleTimeArriveResidue;

    private View actualItem;
    private View extraItem;
    private TextView btnCopy;
    private TextView btnCopyMiddlegroundNumber;
    private View partingLine2;
    private LinearLayout itemMiddlegroundNumber;
    private RightAndLeftTextView textMiddlegroundNumber;
    private LoadingProgressDialog loadingDialog;
    private CommonLinkPickerView commonPickerView;
    private boolean hideButton;

    private boolean completing;
    /**
     * Taken from the launching intent's "orderId" extra, with 0 when the extra is absent. It is
     * sent as newOrderId in the detail, accept and refuse requests.
     */
    private long orderId;
    private Context mContext;
    /**
     * Filled by the first successful reason request and reused, so later refusals open the picker
     * without a network call.
     */
    private List<CancelReasonBean> mCancelReasonList;

    /**
     * Copied from the bean in initData. The value -1 hides the bottom action buttons.
     */
    private int status;
    private int mCountdown;
    /**
     * Set in onDestroy, so postHorsemanInfo issues no more requests once the activity is gone.
     */
    private boolean mDestroyed;

    /**
     * Latest parsed detail response. It is replaced on each successful load and read by initData,
     * the click listeners and toModifyAddress.
     */
    private OrderDetailInfoBean orderDetailInfoBean;
    /**
     * Single-thread scheduler; it is shut down in onDestroy.
     */
    private ScheduledExecutorService mExecutorService = new ScheduledThreadPoolExecutor(1);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any setContentView call, so it comes ahead of the
        // layout inflation below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//无title
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//屏幕不会锁屏
        mContext = this;
        loadingDialog = LoadingProgressDialog.createDialog(this,false);
        // A missing extra gives 0, which is then sent to the server as the order id.
        orderId = getIntent().getLongExtra("orderId", 0);
        hideButton = getIntent().getBooleanExtra("hideButton", false);
        // Placeholder layout shown while the first detail request is in flight. initView sets the
        // same layout again once data arrives.
        setContentView(R.layout.activity_orderdetail);
        // The picker is created once and reused for every refusal attempt.
        commonPickerView = new CommonLinkPickerView(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume means returning from a call or another screen reloads the
        // order, and each success rebuilds all the views.
        postHorsemanInfo();
    }

    public interface Callback {
        void callback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set before cleanup, so a retry tap or resume racing with destruction sends no request.
        mDestroyed = true;
        // An exception while dismissing is logged rather than allowed to escape onDestroy.
        try {
            if (loadingDialog != null) {
                if(loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
            }
        } catch (Exception e) {
            LogOut.showLog(TAG,this.getString(R.string.close_dialog_failed) + e.getMessage());
        }
        if(null != mExecutorService){
            mExecutorService.shutdown();
        }
        // Drops queued handler messages, so a detail result already posted does not rebuild the
        // views of a finished activity.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 初始化成功的情况
     */
    private void initSuccessView() {
        // The order matters. initView binds the fields, initData fills them from the bean, and
        // initEvent attaches listeners and then overrides some visibilities that initData set.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        completing = false;
        // Re-inflating replaces the error layout if one is showing, and it gives fresh, empty
        // containers. Without it, the addView calls in initData and setOrderDetailProduct would
        // stack duplicate rider and product rows on every reload.
        setContentView(R.layout.activity_orderdetail);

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
        llOrderDetails = findViewById(R.id.ll_order_details);
        textInvoiceHead = findViewById(R.id.text_invoice_head);
        textDutyParagraph = findViewById(R.id.text_duty_paragraph);
        partingLine2 = findViewById(R.id.parting_line2);
        textRemark = findViewById(R.id.text_remark);
        // Makes links inside the remark text respond to taps.
        textRemark.setMovementMethod(LinkMovementMethod.getInstance());
        payMoney = findViewById(R.id.pay_money);
        payType = findViewById(R.id.pay_type);
        textAddressCustomer = findViewById(R.id.text_address_customer);
        btnPhoneCustomer = findViewById(R.id.btn_phone_customer);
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
        btnModifyAddress = findViewById(R.id.bt_modify_address);
        btnReceive = findViewById(R.id.btn_contactless);

        //仅仅接单、取消接单有  其余的隐藏。
        findViewById(R.id.parting_line6).setVisibility(View.GONE);
        // The btn_contactless view is relabelled as the accept button, and btnTransfer is
        // relabelled as the refuse button.
        btnReceive.setText(mContext.getString(R.string.receive_order));
        btnTransfer.setText(mContext.getString(R.string.menu_refuse_neworder));
    }

    private void initEvent() {

        // Copies callbackDeliveryOrderId. Its row is visible only when that id is non-empty (see
        // initData).
        btnCopyMiddlegroundNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 得到剪贴板管理器
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(orderDetailInfoBean.callbackDeliveryOrderId + "");
                LogOut.showToast(getApplicationContext(), getString(R.string.copied_to_clipboard_successfully));
            }
        });

        //复制订单号
        btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 得到剪贴板管理器
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(orderDetailInfoBean.orderNo);
                LogOut.showToast(getApplicationContext(), getString(R.string.copied_to_clipboard_successfully));
            }
        });
        //隐藏 客户导航按钮
        btnNavigationCustomer.setVisibility(View.GONE);
        //客户导航
        btnNavigationCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtils.navigate(OrderDetailNewActivity.this, orderDetailInfoBean.receiverLat, orderDetailInfoBean.receiverLng, orderDetailInfoBean.receiverAddress);
            }
        });

        //客户电话点击
        btnPhoneCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog receives the customer type and the receiver phone. initData hides
                // this button when dataType is not 0.
                new CallUpDialog(OrderDetailNewActivity.this, CallUpDialog.TYPE_CUSTOMER, orderDetailInfoBean.receiverPhone).show();
            }
        });

        btnModifyAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toModifyAddress();
            }
        });

        //隐藏 商家导航按钮
        btnNavigationShop.setVisibility(View.GONE);
        btnNavigationShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtils.navigate(OrderDetailNewActivity.this, orderDetailInfoBean.storeLat, orderDetailInfoBean.storeLng, orderDetailInfoBean.supplierAddress);
            }
        });

        //商家电话点击
        btnPhoneShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CallUpDialog(OrderDetailNewActivity.this, CallUpDialog.TYPE_MERCHANT, orderDetailInfoBean.supplierPhone).show();
            }
        });
        //返回
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the accept request at once, with no confirmation step.
                acceptNewOrder();
            }
        });


        btnTransfer.setOnClickListener(new View.OnClickListener() { //拒绝接单
            @Override
            public void onClick(View view) {
                // Opens the two-level reason picker; the refusal is sent only after a reason is
                // picked.
                selectReason();
            }
        });

    }

    private void initData() {
        status = orderDetailInfoBean.orderStatus;

        // The right, left and third buttons are always hidden here. Only accept and refuse can
        // appear.
        btnRight.setVisibility(View.GONE);
        btnLeft.setVisibility(View.GONE);
        btnTransferThird.setVisibility(View.GONE);
        // Status -1 is treated as cancelled (initArriveResidue shows the cancelled title for it)
        // and hides the whole bottom bar. Every other status shows accept and refuse.
        switch (status) {
            case -1:
                btnReceive.setVisibility(View.GONE);
                btnTransfer.setVisibility(View.GONE);
                bottomBtn.setVisibility(View.GONE);
                break;
            default:
                btnReceive.setVisibility(View.VISIBLE);
                btnTransfer.setVisibility(View.VISIBLE);
                bottomBtn.setVisibility(View.VISIBLE);
                break;
        }


        // Holds the note, the totals and the nested product tree that the remark, item rows and
        // totals below are built from.
        OrderDetailInfoBean.OrderDetail products = orderDetailInfoBean.products;

        textTimeOrders.setText(DateFormatUtil.stampToDateOfHM(orderDetailInfoBean.createTimeExt));
        textTimeArrive.setText(DateFormatUtil.stampToDateOfHM(orderDetailInfoBean.expectedFinishTime));


        // dataType 0 shows the real receiver name and address. Any other value shows placeholder
        // strings and also hides the call and navigation buttons below.
        textCustomerName.setText(orderDetailInfoBean.dataType == 0 ? orderDetailInfoBean.receiverName : getString(R.string.user_name_hidden));
        textAddressCustomer.setText(orderDetailInfoBean.dataType == 0 ? orderDetailInfoBean.receiverAddress : getString(R.string.user_address_hidden));

        btnNavigationCustomer.setVisibility(orderDetailInfoBean.dataType == 0 ? View.VISIBLE : View.GONE);
        btnPhoneCustomer.setVisibility(orderDetailInfoBean.dataType == 0 ? View.VISIBLE : View.GONE);

        // Any non-zero isOnlinePay shows the paid badge.
        imgPaid.setVisibility(orderDetailInfoBean.isOnlinePay == 0 ? View.GONE : View.VISIBLE);
        payType.setText(orderDetailInfoBean.payTypeName);

        payMoney.setText(getString(R.string.unit) + StringUtils.formatPrice(orderDetailInfoBean.totalAmount));


        // When the receiver phone is a virtual number, it is put into the remark ahead of the note
        // so the rider can see it, and a null note becomes an empty string.
        if (StringUtils.isVirtualPhone(orderDetailInfoBean.receiverPhone)) {
            textRemark.setText(getString(R.string.remark) +
                    getString(R.string.customer_phone_) +
                    orderDetailInfoBean.receiverPhone +
                    "  " + (products.note == null ? "" : products.note));
        } else {
            textRemark.setText(getString(R.string.remark) + products.note);
        }

        // The invoice rows and their divider show only when isInvoice is exactly 1. Their text is
        // set in every case.
        textInvoiceHead.setVisibility(orderDetailInfoBean.isInvoice == 1 ? View.VISIBLE : View.GONE);
        textDutyParagraph.setVisibility(orderDetailInfoBean.isInvoice == 1 ? View.VISIBLE : View.GONE);
        partingLine2.setVisibility(orderDetailInfoBean.isInvoice == 1 ? View.VISIBLE : View.GONE);
        textInvoiceHead.setText(getString(R.string.invoice_title_) + orderDetailInfoBean.invoiceTitle);
        textDutyParagraph.setText(getString(R.string.duty_paragraph_) + orderDetailInfoBean.taxNo);

        // The big-order badge needs isBigOrder equal to 2 and a non-zero horsemanId. The rider
        // section below uses the same test.
        ivBeenHurt.setVisibility(orderDetailInfoBean.isBigOrder == 2 && orderDetailInfoBean.horsemanId != 0 ? View.VISIBLE : View.GONE);
        ivRedelivery.setVisibility(orderDetailInfoBean.isRedelivery == 0 ? View.GONE : View.VISIBLE);

        // Starts the recursive product rendering at level 1, where rows are numbered and priced.
        setOrderDetailProduct(products.product, 1);

        totalMoney.setText(getString(R.string.unit) + StringUtils.formatPrice(products.total));
        extraItem.setVisibility(View.VISIBLE);
        extraMoney.setText(getString(R.string.unit) + StringUtils.formatPrice(products.extra));
        actualMoney.setText(getString(R.string.unit) + StringUtils.formatPrice(orderDetailInfoBean.payAmount));
        // The actual-paid row shows when the server flag asks for it or when the order status is
        // 100.
        if (orderDetailInfoBean.isShowPayAmount || orderDetailInfoBean.orderStatus == 100) {
            actualItem.setVisibility(View.VISIBLE);
        } else {
            actualItem.setVisibility(View.GONE);
        }

        textShopName.setText(orderDetailInfoBean.supplierName);
        textAddressShop.setText(orderDetailInfoBean.supplierAddress);
        textSerialNumber.setRightText(orderDetailInfoBean.serialNumber + "");
        textOrderNumber.setRightText(orderDetailInfoBean.orderNo + "");
        textMiddlegroundNumber.setRightText(orderDetailInfoBean.callbackDeliveryOrderId + "");
        // TextUtils.isEmpty treats null as empty, so the row hides for both a null id and an empty
        // id.
        itemMiddlegroundNumber.setVisibility(TextUtils.isEmpty(orderDetailInfoBean.callbackDeliveryOrderId) ? View.GONE : View.VISIBLE);

        // For a big order with a rider assigned, one row is built per entry in bigOrderRiderInfos.
        // For example, three riders give three rows, with the icon only on the first. A null or
        // empty list falls back to a single row built from horsemanName and horsemanPhone.
        if (orderDetailInfoBean.isBigOrder == 2 && orderDetailInfoBean.horsemanId != 0) {
            if (orderDetailInfoBean.bigOrderRiderInfos == null || orderDetailInfoBean.bigOrderRiderInfos.isEmpty()) {
                View riderView = LayoutInflater.from(this).inflate(R.layout.item_rider_info, riderInfo, false);
                TextView textHorsemanName = riderView.findViewById(R.id.text_horseman_name);
                TextView horsemanPhone = riderView.findViewById(R.id.horseman_phone);
                riderView.findViewById(R.id.icon).setVisibility(View.VISIBLE);
                // The name shows when either the name or the phone is non-empty. For example, name
                // "" with a phone set shows an empty name next to the phone, and both empty show
                // the no-rider text.
                textHorsemanName.setText(!TextUtils.isEmpty(orderDetailInfoBean.horsemanName) || !TextUtils.isEmpty(orderDetailInfoBean.horsemanPhone) ?
                        orderDetailInfoBean.horsemanName : getString(R.string.no_rider_information));
                horsemanPhone.setText(orderDetailInfoBean.horsemanPhone);
                riderInfo.addView(riderView);
            } else {
                for (int i = 0; i < orderDetailInfoBean.bigOrderRiderInfos.size(); i++) {
                    OrderDetailInfoBean.BigOrderRiderInfo bigOrderRiderInfo = orderDetailInfoBean.bigOrderRiderInfos.get(i);
                    View riderView = LayoutInflater.from(this).inflate(R.layout.item_rider_info, riderInfo, false);
                    TextView textHorsemanName = riderView.findViewById(R.id.text_horseman_name);
                    TextView textNumb = riderView.findViewById(R.id.tv_numb);
                    TextView horsemanPhone = riderView.findViewById(R.id.horseman_phone);
                    textHorsemanName.setText(
                            bigOrderRiderInfo.riderName);
                    horsemanPhone.setText(bigOrderRiderInfo.riderPhone);
                    textNumb.setText(bigOrderRiderInfo.sortNumber);
                    // Only the first rider row in the list gets the icon.
                    if (i == 0) riderView.findViewById(R.id.icon).setVisibility(View.VISIBLE);
                    riderInfo.addView(riderView);
                }
            }
        } else {
            View riderView = LayoutInflater.from(this).inflate(R.layout.item_rider_info, riderInfo, false);
            TextView textHorsemanName = riderView.findViewById(R.id.text_horseman_name);
            TextView horsemanPhone = riderView.findViewById(R.id.horseman_phone);

            riderView.findViewById(R.id.icon).setVisibility(View.VISIBLE);
            textHorsemanName.setText(!TextUtils.isEmpty(orderDetailInfoBean.horsemanName) || !TextUtils.isEmpty(orderDetailInfoBean.horsemanPhone) ? orderDetailInfoBean.horsemanName : getString(R.string.no_rider_information));
            horsemanPhone.setText(orderDetailInfoBean.horsemanPhone);
            riderInfo.addView(riderView);
        }
        // The rider section is hidden after it has been filled.
        riderInfo.setVisibility(View.GONE);


        textDeliveryNumber.setRightText(orderDetailInfoBean.orderNo + "");

        // A departureTime of 0 means there is no pickup time, so that row is hidden instead of
        // formatting timestamp 0.
        if (orderDetailInfoBean.departureTime == 0) {
            textGetTime.setVisibility(View.GONE);
        } else {
            textGetTime.setVisibility(View.VISIBLE);
            textGetTime.setRightText("" + DateFormatUtil.stampToDate(orderDetailInfoBean.departureTime));
        }
        // The company row shows only when extCompantName is non-null and non-empty.
        if (TextUtils.isEmpty(orderDetailInfoBean.extCompantName)) {
            textDistributionCompany.setVisibility(View.GONE);
        } else {
            textDistributionCompany.setVisibility(View.VISIBLE);
            textDistributionCompany.setRightText(orderDetailInfoBean.extCompantName);
        }

        textOrderTime.setRightText("" + DateFormatUtil.stampToDate(orderDetailInfoBean.createTimeExt));
        textArriveTime.setRightText("" + DateFormatUtil.stampToDate(orderDetailInfoBean.expectedFinishTime));

        // The area row likewise hides when areaName is null or empty.
        if (TextUtils.isEmpty(orderDetailInfoBean.areaName)) {
            areaNameLinear.setVisibility(View.GONE);
        } else {
            areaNameLinear.setVisibility(View.VISIBLE);
            textAreaName.setText(orderDetailInfoBean.areaName);
        }

        initArriveResidue();

        // The shipment history entry, the arrival-time edit icon and the modify-address button are
        // hidden in every status on this screen.
        shipmentHistory.setVisibility(View.GONE);

        ivTimeArriveEdit.setVisibility(View.GONE);
        if (orderDetailInfoBean.orderStatus == 100) {
            btnModifyAddress.setVisibility(View.GONE);
        } else {
            btnModifyAddress.setVisibility(View.GONE);
        }
    }

    /**
     * 递归实现多级显示
     *
     * @param productList 产品列表
     * @param level       级别序号
     */
    private void setOrderDetailProduct(List<OrderDetailInfoBean.OrderDetail.Product> productList, int level) {

        // The same 14 sp size is used twice: as pixels for the RightAndLeftTextView size setters,
        // and as an sp unit through setTextSize for plain TextViews.
        float fontSize = UIUtils.sp2px(14);
        // Level-1 names use the title color; nested levels use the dimmer address color.
        int titleColor = getResources().getColor(level == 1 ? R.color.title_text_color : R.color.address_text_color);
        int contentColor = getResources().getColor(R.color.address_text_color);
        // These LayoutParams objects are shared by every row built in this call, so their margins
        // are set once before the loop and must not change per row.
        LinearLayout.LayoutParams layoutParams0 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Weights 4 and 1 split each row into a name-and-count cell and a price cell at a 4:1
        // width ratio.
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 4);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        // Shared by every note view in this call. Its margins are set per note, but they are the
        // same value for any one level.
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Top-level rows get only a top margin. Nested rows also get a 15 dp left indent.
        if (level == 1) {
            layoutParams0.setMargins(0, UIUtils.dip2px(13), 0, 0);
        } else {
            layoutParams0.setMargins(UIUtils.dip2px(15), UIUtils.dip2px(12), 0, 0);
        }

        // Rows are added depth first: each item, then its special note, then its children. For
        // example, items A (with child B) and C produce "1. A", "- B", "2. C", so sub-items sit
        // directly under their parent.
        for (int i = 0; i < productList.size(); i++) {
            OrderDetailInfoBean.OrderDetail.Product product = productList.get(i);
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setLayoutParams(layoutParams0);
            RightAndLeftTextView textView1 = new RightAndLeftTextView(this);
            textView1.setLayoutParams(layoutParams1);
            textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView1.setLeftTextColor(titleColor);
            textView1.setLeftTextSize(fontSize);
            textView1.setRightTextColor(contentColor);
            textView1.setRightTextSize(fontSize);
            TextView textView2 = new TextView(this);
            textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView2.setTextColor(contentColor);
            textView2.setLayoutParams(layoutParams2);
            if (level == 1) {
                // Only level 1 is numbered (from i + 1), counted and priced. The price is
                // right-aligned in the second cell.
                textView1.setLeftText((i + 1) + ". " + product.name);
                textView1.setRightText(product.count + getString(R.string.part));
                textView2.setGravity(Gravity.RIGHT);
                textView2.setText(getString(R.string.unit) + StringUtils.formatPrice(product.price));
            } else {
                StringBuilder s = new StringBuilder();
                // Adds one "- " per level below the first. Level 2 gets "- " and level 3 gets "- -
                // ".
                for (int j = level; j > 1; j--) {
                    s.append("- ");
                }
                textView1.setLeftText(s.toString() + product.name);
                // Nested items with a count of 0 show no count at all, rather than "0".
                textView1.setRightText((product.count == 0 ? "" : product.count + getString(R.string.part) + getResources().getString(R.string.space_narrow)));
                textView2.setText("");
            }
            linearLayout.addView(textView1);
            linearLayout.addView(textView2);
            llOrderDetails.addView(linearLayout);
            // A note row is added only for a non-null, non-empty specialNote. It is indented 12 dp
            // at top level and 24 dp when nested.
            if (product.specialNote != null && product.specialNote.length() > 0) {
                TextView textView = new TextView(this);
                if (level == 1) {
                    layoutParams3.setMargins(UIUtils.dip2px(12), UIUtils.dip2px(6), 0, 0);
                } else {
                    layoutParams3.setMargins(UIUtils.dip2px(24), UIUtils.dip2px(6), 0, 0);
                }
                textView.setLayoutParams(layoutParams3);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                textView.setText(product.specialNote);
                textView.setTextColor(contentColor);
                llOrderDetails.addView(textView);
            }
            // The recursion depth follows the nesting of the data, and each call appends to the
            // same llOrderDetails container.
            if (product.product != null && product.product.size() > 0) {
                setOrderDetailProduct(product.product, level + 1);
            }
        }
    }

    /**
     * 按下了返回按钮的操作
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back dismisses the loading dialog first, then falls through to the default handling,
        // which finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//如果是返回键
            if (loadingDialog != null) {
                if(loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
            }
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 获取新订单详情
     */
    private void postHorsemanInfo() {
        // Skips the request once onDestroy has run, including retry taps that arrive late.
        if(mDestroyed){
            return;
        }
        Map<String, Object> paramMap = new HashMap<>();
        // JsonUitls.parameters turns this map into the request body.
        paramMap.put("newOrderId", orderId);
        HttpUtil.post(mContext, HttpURL.getNewOrderDetail, JsonUitls.parameters(mContext, paramMap), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                // The message is obtained before parsing, so a parse failure still sends a
                // message. httpClientExceptionMsg fills it in for the handler.
                Message message = mHandler.obtainMessage();
                try {
                    OrderDetailInfo orderDetailInfo = new Gson().fromJson(response.toString(), OrderDetailInfo.class);
                    // The server status becomes what; the handler treats 1 as success.
                    message.what = orderDetailInfo.status;
                    message.obj = orderDetailInfo.data;
                } catch (Exception e) {
                    HttpUtil.httpClientExceptionMsg(mContext, message);
                }
                mHandler.sendMessage(message);
            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                // Network errors switch straight to the error layout, without going through the
                // handler.
                setContentView(R.layout.activity_error_status);
                String msg = getString(R.string.network_bad_error);
                // Stays 0 when the response has no statusCode key. Only -3 changes the text, to
                // the too-frequent-request message; everything else shows the network error text.
                int statusCode = 0;
                try {
                    statusCode = response.getInt("statusCode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (statusCode == -3) {
                    msg = getString(R.string.request_frequently2);
                }
                initError(msg);
                if (loadingDialog != null) {
                    if(loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Created during instance setup on the main thread, so it handles messages on the main looper,
     * where view changes are allowed.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Status 1 stores the bean and rebuilds the screen. Status 3 is ignored entirely,
            // leaving the views and the loading dialog as they were. Any other status treats obj
            // as the error text.
            if (msg.what == 1) {
                orderDetailInfoBean = (OrderDetailInfoBean) msg.obj;
                initSuccessView();

                if (loadingDialog != null) {
                    if(loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                }
            } else if (msg.what != 3) {
                setContentView(R.layout.activity_error_status);
                initError((String) msg.obj);
                if (loadingDialog != null) {
                    if(loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                }
            }
        }

    };


    /**
     * The remaining-time text is always hidden. The title shows the cancelled text in orange for
     * status -1, and the pending-acceptance text for everything else.
     */
    private void initArriveResidue() {
        textTimeArriveResidue.setVisibility(View.GONE);
        if (orderDetailInfoBean.orderStatus == -1) {
            titleTimeArriveResidue.setText(R.string.order_had_cancel);
            titleTimeArriveResidue.setTextColor(getResources().getColor(R.color.text_color_orange));
        } else {
            titleTimeArriveResidue.setText(R.string.pending_receive_orders);
            titleTimeArriveResidue.setTextColor(getResources().getColor(R.color.select_phone_text_color));
        }
    }

    private void initError(String error_info) {
        // These ids are looked up in whatever layout is current, so activity_error_status must
        // define btn_back, tv_error_info and tv_refresh.
        View errorBack = findViewById(R.id.btn_back);
        TextView tv_error_info = findViewById(R.id.tv_error_info);
        tv_error_info.setText(error_info + "");
        mTvRefresh = findViewById(R.id.tv_refresh);
        // Retry calls postHorsemanInfo again. A later success replaces this error layout through
        // initView.
        mTvRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postHorsemanInfo();
            }
        });
        errorBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * 拒绝接单
     */

    private void selectReason() {
        //设置选择器数据源
        if (mCancelReasonList != null && mCancelReasonList.size() > 0) {
            showReason(mCancelReasonList);
        } else {
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("tokenId", AccountInfoManager.getTokenId());
            HttpUtil.post(mContext, HttpURL.getCancelReasonList, JsonUitls.parameters(mContext, paramMap), new ResultCallback() {
                @Override
                public void successCallBack(JSONObject response) {
                    try {
                        ResultNewBean<List<CancelReasonBean>> resultNewBean =
                                new Gson().fromJson(response.toString(), new TypeToken<ResultNewBean<List<CancelReasonBean>>>() {
                                }.getType());
                        // Cached before the picker opens. A parse failure only prints the stack
                        // trace, so no picker appears and the cache stays as it was.
                        mCancelReasonList = resultNewBean.getData();
                        showReason(mCancelReasonList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void errorCallBack(JSONObject response) {
                    super.errorCallBack(response);
                }
            });
        }
    }


    /**
     * 拒绝  选择原因弹框
     *
     * @param mCancelReasonList
     */

    private void showReason(List<CancelReasonBean> mCancelReasonList) {
        // Each parent's children are added in the parent order, so index i of the child list
        // belongs to parent i of the reason list.
        List mChlidList = new ArrayList<>();
        for (CancelReasonBean cancelReasonBean : mCancelReasonList) {
            mChlidList.add(cancelReasonBean.getChild());
        }

        commonPickerView.setSelectedListener(new CommonLinkPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean options1, CommonPickerBean options2) {
                // The first-level option's text is sent as cancelReasonOne. The second-level
                // option is cast to CancelReasonBean to supply cancelReasonTwo and the code.
                sendRefuse(options1.getPickerViewText(), (CancelReasonBean) options2);
            }
        });

        commonPickerView.ShowDialog(mCancelReasonList, mChlidList);
    }

    private void sendRefuse(String cancelReasonOne, CancelReasonBean cancelReasonBean) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("newOrderId", orderId);
        paramMap.put("cancelReasonOne", cancelReasonOne);
        paramMap.put("cancelReasonTwo", cancelReasonBean.getPickerViewText());
        paramMap.put("code", cancelReasonBean.getCode());
        // Shown before the request. On success the activity finishes; on error the dialog is
        // dismissed so the rider can try again.
        loadingDialog.show();
        HttpUtil.post(mContext, HttpURL.cancelNewOrder, JsonUitls.parameters(mContext, paramMap), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                LogOut.showToast(mActivity, R.string.network_finish);
                // Tells subscribers that the new-order assignment changed before this screen
                // closes.
                RxBus.getDefault().post(new AssignNewOrderEvent());
                finish();
            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                if (loadingDialog != null) {
                    if(loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                }
            }
        });
    }

    private void deliveryOvertime(){

    }

    private void acceptNewOrder() {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("newOrderId", orderId);
        // Same flow as refusing: the dialog shows, and then success toasts, posts the event and
        // finishes, or error dismisses the dialog.
        loadingDialog.show();
        HttpUtil.post(mContext, HttpURL.handAcceptNewOrder, JsonUitls.parameters(mContext, paramMap), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                LogOut.showToast(mActivity, R.string.network_finish);
                RxBus.getDefault().post(new AssignNewOrderEvent());
                finish();
            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                if (loadingDialog != null) {
                    if(loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                }
            }
        });
    }


    public void toModifyAddress() {

        Intent intent = new Intent();

        // Copies the order id and receiver location, name, phone and address into the bean passed
        // as the "deliveryOrderInfo" extra.
        ModifyAddressBean modifyAddressBean = new ModifyAddressBean();
        modifyAddressBean.setOrderId(orderDetailInfoBean.orderId);
        modifyAddressBean.setReceiverLat(orderDetailInfoBean.receiverLat);
        modifyAddressBean.setReceiverLng(orderDetailInfoBean.receiverLng);
        modifyAddressBean.setReceiverName(orderDetailInfoBean.receiverName);
        modifyAddressBean.setReceiverPhone(orderDetailInfoBean.receiverPhone);
        modifyAddressBean.setReceiverAddress(orderDetailInfoBean.receiverAddress);

        intent.putExtra("deliveryOrderInfo", modifyAddressBean);
        // Both branches of the map check open AmapModifyAddressActivity.
        if (AppUtils.isTencentMap()) {
            intent.setClass(this, AmapModifyAddressActivity.class);
        } else {
            intent.setClass(this, AmapModifyAddressActivity.class);
        }
        startActivity(intent);
    }
}
