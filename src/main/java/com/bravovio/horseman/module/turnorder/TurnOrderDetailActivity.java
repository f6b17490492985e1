/*
 * Loads one order by its id from the intent and shows its details, or an error page with a retry
 * button. onCreate shows the loading dialog and posts the request. A successful reply is parsed
 * and sent through mHandler, which stores the bean and runs initView, initData and initEvent in
 * that order. A failure replaces the layout with the error page, and its refresh button starts the
 * same request again. The item list is built recursively as nested rows, and the same pass builds
 * the text for the copy-products button. The click handlers read the stored bean when they are
 * clicked.
 */
package com.bravovio.horseman.module.turnorder;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.base.BaseActivity;
import com.bravovio.horseman.bean.ExtOrderDetailInfoBean;
import com.bravovio.horseman.bean.ExtOrderInfo;
import com.bravovio.horseman.bean.request.OrderHandleRequest;
import com.bravovio.horseman.dialog.CallUpDialog;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.module.orderDetail.DeliveryRecordActivity;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.DateFormatUtil;
import com.bravovio.horseman.util.LogOut;
import com.bravovio.horseman.util.NavigationUtils;
import com.bravovio.horseman.util.StringUtils;
import com.bravovio.horseman.util.UIUtils;
import com.bravovio.horseman.view.RightAndLeftTextView;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TurnOrderDetailActivity extends BaseActivity {

    private static final String TAG = "TurnOrderDetailActivity";
    /**
     * Created once in onCreate and shown at the start of every request. It is dismissed in the
     * handler, in errorCallBack and again in onDestroy, so no path leaves it on screen.
     */
    private LoadingProgressDialog loadingDialog;
    /**
     * Copied from the loaded bean's orderStatus in initData.
     */
    private int status;
    private RightAndLeftTextView textMiddlegroundNumber;
    private LinearLayout itemMiddlegroundNumber;
    private RightAndLeftTextView textDeliveryNumber;
    private RightAndLeftTextView textTip;
    /**
     * Null until the first successful load. initSuccessView only runs after this is set, so
     * initData and every click listener can read it without a null check.
     */
    private ExtOrderDetailInfoBean orderDetailInfoBean;
    private TextView btnCopyDeliveryNumber;
    private TextView btnCopyMiddlegroundNumber;
    private TextView horsemanPhone;
    private TextView textHorsemanName;
    private RightAndLeftTextView textOrderNumber;
    private TextView btnCopy;
    private TextView textAddressShop;
    private TextView textShopName;
    private ImageView imgPaid;
    private TextView textCustomerName;
    private TextView textAddressCustomer;
    private TextView payType;
    private TextView payMoney;
    private TextView totalMoney;
    private TextView extraMoney;
    private TextView actualMoney;
    private TextView actualPayMoney;
    private View actualItem;
    private View extraItem;
    private View actualPayItem;
    private TextView textRemark;
    private View partingLine2;
    private TextView shipmentHistory;
    private TextView textTimeArrive;
    private TextView titleTimeArriveResidue;
    private ImageView btnNavigationCustomer;
    private ImageView btnPhoneCustomer;
    private View btnBack;
    private ImageView btnNavigationShop;
    private ImageView btnPhoneShop;


    /**
     * Read once in onCreate and reused for every retry and for the delivery-record screen.
     */
    private int orderId;
    private LinearLayout llOrderDetails;
    /**
     * Holds one line per product for the copy-products button. initData replaces it with a new
     * builder before each rebuild, so a reload does not append to the previous list.
     */
    private StringBuilder copy_product_sb = new StringBuilder();
    private TextView copy_product;
    private TextView serialNumber;
    private TextView textInvoiceHead;
    private TextView textDutyParagraph;
    private View partingLine3;
    private TextView tvTransferCompany;
    private RightAndLeftTextView tv_is_subscribe;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before any setContentView, so this has to stay ahead
        // of the layout call below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        // Must exist before postHorsemanInfo, because that method calls show() on it at once.
        loadingDialog = LoadingProgressDialog.createDialog(this, false);


        // The caller must put an Integer under "orderId". If it is absent, the cast gives null and
        // unboxing it into the int field throws.
        orderId = (Integer) getIntent().getSerializableExtra("orderId");
        // Starts the request first. The layout set next is only what shows while it runs, because
        // initView or the error path sets the content view again.
        postHorsemanInfo();

        setContentView(R.layout.activity_turnorderdetail);
    }


    @Override
    protected void onDestroy() {

        try {
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    this.loadingDialog.dismiss();
                }
            }
        } catch (Exception e) {
            LogOut.showLog(TAG, getString(R.string.close_dialog_failed) + e.getMessage());
        }
        // Drops any result still queued. Without it, handleMessage could run after destroy and
        // inflate views into a finished activity.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    /**
     * The order matters: initView binds the views from a fresh layout, initData fills them from
     * the bean, and initEvent then attaches the listeners.
     */
    private void initSuccessView() {
        initView();
        initData();
        initEvent();
    }


    private void initView() {
        // Re-inflating here replaces both the loading layout and any error page. It also gives an
        // empty llOrderDetails, so rows from a previous load are not duplicated.
        setContentView(R.layout.activity_turnorderdetail);
        btnCopyMiddlegroundNumber = (TextView) findViewById(R.id.btn_copy_middleground_number);
        textMiddlegroundNumber = (RightAndLeftTextView) findViewById(R.id.text_middleground_number);
        itemMiddlegroundNumber = (LinearLayout) findViewById(R.id.item_middleground_number);
        btnCopyDeliveryNumber = (TextView) findViewById(R.id.btn_copy_delivery_number);
        textDeliveryNumber = (RightAndLeftTextView) findViewById(R.id.text_delivery_number);
        textTip = (RightAndLeftTextView) findViewById(R.id.text_tip);
        horsemanPhone = (TextView) findViewById(R.id.horseman_phone);
        textHorsemanName = (TextView) findViewById(R.id.text_horseman_name);
        textOrderNumber = (RightAndLeftTextView) findViewById(R.id.text_order_number);
        textAddressShop = (TextView) findViewById(R.id.text_address_shop);
        btnPhoneShop = (ImageView) findViewById(R.id.btn_phone_shop);
        btnNavigationShop = (ImageView) findViewById(R.id.btn_navigation_shop);
        textShopName = (TextView) findViewById(R.id.text_shop_name);
        totalMoney = (TextView) findViewById(R.id.total_money);
        extraItem = findViewById(R.id.extra_item);
        extraMoney = (TextView) findViewById(R.id.extra_money);
        actualItem = findViewById(R.id.actual_item);
        actualMoney = (TextView) findViewById(R.id.actual_money);
        actualPayItem = findViewById(R.id.actual_pay_item);
        actualPayMoney = (TextView) findViewById(R.id.actual_pay_money);
        llOrderDetails = (LinearLayout) findViewById(R.id.ll_order_details);
        textInvoiceHead = (TextView) findViewById(R.id.text_invoice_head);
        textDutyParagraph = (TextView) findViewById(R.id.text_duty_paragraph);
        partingLine2 = findViewById(R.id.parting_line2);
        partingLine3 = findViewById(R.id.parting_line3);
        textRemark = (TextView) findViewById(R.id.text_remark);
        payMoney = (TextView) findViewById(R.id.pay_money);
        payType = (TextView) findViewById(R.id.pay_type);
        textAddressCustomer = (TextView) findViewById(R.id.text_address_customer);
        btnPhoneCustomer = (ImageView) findViewById(R.id.btn_phone_customer);
        btnNavigationCustomer = (ImageView) findViewById(R.id.btn_navigation_customer);
        textCustomerName = (TextView) findViewById(R.id.text_customer_name);
        imgPaid = (ImageView) findViewById(R.id.img_paid);
        textTimeArrive = (TextView) findViewById(R.id.text_time_arrive);
        titleTimeArriveResidue = (TextView) findViewById(R.id.title_time_arrive_residue);
        shipmentHistory = (TextView) findViewById(R.id.shipment_history);
        serialNumber = (TextView) findViewById(R.id.serial_number);
        btnCopy = (TextView) findViewById(R.id.btn_copy);
        btnBack = findViewById(R.id.btn_back);
        tvTransferCompany = (TextView) findViewById(R.id.tv_transfer_company);
        copy_product = (TextView) findViewById(R.id.copy_product);
        tv_is_subscribe = (RightAndLeftTextView) findViewById(R.id.tv_is_subscribe);


    }


    private void initEvent() {

        // Every listener reads orderDetailInfoBean when clicked, so it uses the bean from the
        // latest successful load.
        btnCopyMiddlegroundNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Concatenating with "" turns the value into text. A null field becomes the text
                // "null".
                clip.setText("" + orderDetailInfoBean.callbackDeliveryOrderId);
                LogOut.showToast(getApplicationContext(), getString(R.string.copied_to_clipboard_successfully));
            }
        });

        btnCopyDeliveryNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clip.setText("" + orderDetailInfoBean.deliveryNoExt);
                LogOut.showToast(getApplicationContext(), getString(R.string.copied_to_clipboard_successfully));
            }
        });


        btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies orderNo as is, without the "" prefix the other two copy buttons use.
                clip.setText(orderDetailInfoBean.orderNo);
                LogOut.showToast(getApplicationContext(), getString(R.string.copied_to_clipboard_successfully));
            }
        });


        btnNavigationCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the receiver's coordinates and address. initData hides this button when
                // dataType is not 0.
                NavigationUtils.navigate(TurnOrderDetailActivity.this, orderDetailInfoBean.receiverLat, orderDetailInfoBean.receiverLng, orderDetailInfoBean.receiverAddress);


            }
        });


        btnPhoneCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // CallUpDialog gets the receiver's phone tagged as a customer. The shop button
                // below passes the supplier phone tagged as a merchant.
                CallUpDialog callUpDialog = new CallUpDialog(TurnOrderDetailActivity.this, CallUpDialog.TYPE_CUSTOMER, orderDetailInfoBean.receiverPhone);
                callUpDialog.show();
            }
        });

        btnNavigationShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtils.navigate(TurnOrderDetailActivity.this, orderDetailInfoBean.storeLat, orderDetailInfoBean.storeLng, orderDetailInfoBean.supplierAddress);
            }
        });


        btnPhoneShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CallUpDialog callUpDialog = new CallUpDialog(TurnOrderDetailActivity.this, CallUpDialog.TYPE_MERCHANT, orderDetailInfoBean.supplierPhone);
                callUpDialog.show();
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
                // Passes the same orderId with type 1. The button is hidden for horseman role 0.
                Intent intent = new Intent(TurnOrderDetailActivity.this, DeliveryRecordActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });


        copy_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the whole product list that setOrderDetailProduct built, one line per
                // product including nested lines.
                clip.setText(copy_product_sb.toString());
                LogOut.showToast(getApplicationContext(), getString(R.string.copied_to_clipboard_successfully));
            }
        });


    }


    private void initData() {

        // Only the stored copy of the status is set here. The title text comes from getOrderStatus
        // further down.
        status = orderDetailInfoBean.orderStatus;

        final ExtOrderDetailInfoBean.OrderDetail products = orderDetailInfoBean.products;

        textTimeArrive.setText(DateFormatUtil.stampToDateOfHM(orderDetailInfoBean.expectedFinishTime));
        // dataType 0 shows the real receiver name and address plus the navigate and call buttons.
        // Any other value shows placeholder strings and hides both buttons.
        textCustomerName.setText(orderDetailInfoBean.dataType == 0 ? orderDetailInfoBean.receiverName : getString(R.string.user_name_hidden));
        textAddressCustomer.setText(orderDetailInfoBean.dataType == 0 ? orderDetailInfoBean.receiverAddress : getString(R.string.user_address_hidden));
        btnNavigationCustomer.setVisibility(orderDetailInfoBean.dataType == 0 ? View.VISIBLE : View.GONE);
        btnPhoneCustomer.setVisibility(orderDetailInfoBean.dataType == 0 ? View.VISIBLE : View.GONE);
        // isOnlinePay 0 hides the paid stamp, and any other value shows it.
        imgPaid.setVisibility(orderDetailInfoBean.isOnlinePay == 0 ? View.GONE : View.VISIBLE);


        // payType 0 selects the online-pay label, and every other value selects the other label.
        payType.setText(orderDetailInfoBean.payType == 0 ? R.string.online_pay : R.string.meal_pay);
        payMoney.setText(getString(R.string.unit) + StringUtils.formatPrice(orderDetailInfoBean.payAmount));


        // For a virtual receiver phone, the number goes into the remark before the note, with a
        // null note read as "". Otherwise only the note is shown.
        if (StringUtils.isVirtualPhone(orderDetailInfoBean.receiverPhone)) {
            textRemark.setText(getString(R.string.remark) + getString(R.string.customer_phone_) + orderDetailInfoBean.receiverPhone + "  " + (products.note == null ? "" : products.note));
        } else {
            textRemark.setText(getString(R.string.remark) + products.note);
        }
        // The remark and its divider show when the note is non-empty or the phone is virtual. A
        // null note with a real phone would render as "null", but that case is hidden here because
        // TextUtils.isEmpty(null) is true.
        if (TextUtils.isEmpty(products.note) && !StringUtils.isVirtualPhone(orderDetailInfoBean.receiverPhone)) {
            textRemark.setVisibility(View.GONE);
            partingLine2.setVisibility(View.GONE);
        } else {
            textRemark.setVisibility(View.VISIBLE);
            partingLine2.setVisibility(View.VISIBLE);
        }


        // Only isInvoice == 1 shows the invoice rows. Their texts are still set below either way,
        // and stay hidden otherwise.
        textInvoiceHead.setVisibility(orderDetailInfoBean.isInvoice == 1 ? View.VISIBLE : View.GONE);
        textDutyParagraph.setVisibility(orderDetailInfoBean.isInvoice == 1 ? View.VISIBLE : View.GONE);
        partingLine3.setVisibility(orderDetailInfoBean.isInvoice == 1 ? View.VISIBLE : View.GONE);

        textInvoiceHead.setText(getString(R.string.invoice_title_) + orderDetailInfoBean.invoiceTitle);
        textDutyParagraph.setText(getString(R.string.duty_paragraph_) + orderDetailInfoBean.taxNo);

        // Reset before the recursive build, because setOrderDetailProduct only ever appends.
        copy_product_sb = new StringBuilder();
        // Level 1 is the top of the product tree. Deeper levels are reached only through the
        // recursion.
        setOrderDetailProduct(products.product, 1);

        totalMoney.setText(getString(R.string.unit) + StringUtils.formatPrice(orderDetailInfoBean.totalAmount));
        extraMoney.setText(getString(R.string.unit) + StringUtils.formatPrice(products.extra));
        // Extras show only when strictly positive, so 0 hides the row.
        extraItem.setVisibility(products.extra > 0 ? View.VISIBLE : View.GONE);

        actualMoney.setText(getString(R.string.unit) + StringUtils.formatPrice(orderDetailInfoBean.payAmount));
        // The actual-amount row appears only for orderStatus 100.
        actualItem.setVisibility(orderDetailInfoBean.orderStatus == 100 ? View.VISIBLE : View.GONE);
        actualPayMoney.setText(getString(R.string.unit) + StringUtils.formatPrice(orderDetailInfoBean.customerPayable));
        // A customerPayable of 0 still shows the row; only negative values hide it.
        actualPayItem.setVisibility(orderDetailInfoBean.customerPayable < 0 ? View.GONE : View.VISIBLE);


        textShopName.setText(orderDetailInfoBean.supplierName);
        textAddressShop.setText(orderDetailInfoBean.supplierAddress);
        serialNumber.setText("#" + orderDetailInfoBean.serialNumber);
        textOrderNumber.setRightText("" + orderDetailInfoBean.orderNo);
        // The placeholder appears only when name and phone are both empty. With an empty name and
        // a phone present, the name line is blank and the phone still shows.
        textHorsemanName.setText(TextUtils.isEmpty(orderDetailInfoBean.horsemanName) && TextUtils.isEmpty(orderDetailInfoBean.horsemanPhone) ? getString(R.string.no_rider_information) : orderDetailInfoBean.horsemanName);
        horsemanPhone.setText(orderDetailInfoBean.horsemanPhone);
        textDeliveryNumber.setRightText("" + orderDetailInfoBean.deliveryNoExt);
        // An empty deliveryNoExt hides only the copy button. The number row still shows, since ""
        // + null gives "null" and "" gives an empty right text.
        btnCopyDeliveryNumber.setVisibility(TextUtils.isEmpty(orderDetailInfoBean.deliveryNoExt) ? View.GONE : View.VISIBLE);
        textMiddlegroundNumber.setRightText("" + orderDetailInfoBean.callbackDeliveryOrderId);
        // The whole middleground row is hidden when callbackDeliveryOrderId is empty, not just its
        // button.
        itemMiddlegroundNumber.setVisibility(TextUtils.isEmpty(orderDetailInfoBean.callbackDeliveryOrderId) ? View.GONE : View.VISIBLE);


        if (orderDetailInfoBean.tips > 0) {
            textTip.setVisibility(View.VISIBLE);
            textTip.setRightText(getString(R.string.unit) + StringUtils.formatPrice(orderDetailInfoBean.tips));
        } else {
            textTip.setVisibility(View.GONE);
        }

        // Shows a dash when no company name is present.
        tvTransferCompany.setText(getString(R.string.distribution_company) + (TextUtils.isEmpty(orderDetailInfoBean.extCompanyName) ? "—" : orderDetailInfoBean.extCompanyName));

        titleTimeArriveResidue.setText(getOrderStatus(orderDetailInfoBean.orderStatus));

        // Role 0 hides the delivery-history link.
        shipmentHistory.setVisibility(AccountInfoManager.getHorsemanRole() == 0 ? View.GONE : View.VISIBLE);

        // sendType 0 hides the subscribe marker, and any other value shows it.
        tv_is_subscribe.setVisibility(orderDetailInfoBean.sendType == 0 ? View.GONE : View.VISIBLE);


    }


    /**
     * Maps a status code to an entry of the turn_orders_status array, so the array needs at least
     * 15 entries for the indices used. Codes 15, -101 and -102 share index 6. An unlisted code is
     * shown as its number: status 3 gives "3", while -91 gives entry 8.
     */
    private String getOrderStatus(int status) {
        String orderStatus = "";
        String[] orderStatuses = getResources().getStringArray(R.array.turn_orders_status);

        switch (status) {
            case 0:
                orderStatus = orderStatuses[0];
                break;
            case 2:
                orderStatus = orderStatuses[1];
                break;
            case 5:
                orderStatus = orderStatuses[2];
                break;
            case 6:
                orderStatus = orderStatuses[3];
                break;
            case 7:
                orderStatus = orderStatuses[4];
                break;
            case 10:
                orderStatus = orderStatuses[5];
                break;

            case 15:
            case -101:
            case -102:
                orderStatus = orderStatuses[6];
                break;
            case -90:
                orderStatus = orderStatuses[7];
                break;
            case -91:
                orderStatus = orderStatuses[8];
                break;
            case -92:
                orderStatus = orderStatuses[9];
                break;
            case -1:
                orderStatus = orderStatuses[10];
                break;
            case -2:
                orderStatus = orderStatuses[11];
                break;
            case -111:
                orderStatus = orderStatuses[12];
                break;
            case -112:
                orderStatus = orderStatuses[13];
                break;
            case -3:
                orderStatus = orderStatuses[14];
                break;


            default:
                orderStatus = status + "";
                break;

        }

        return orderStatus;
    }


    /**
     * Adds one row per product to llOrderDetails and recurses depth-first into each product's own
     * list. A child's rows therefore come right after its parent's row and optional note, before
     * the parent's next sibling.
     */
    private void setOrderDetailProduct(List<ExtOrderDetailInfoBean.OrderDetail.Product> orderDetails, int level) {
        // Converted once per call and passed to the custom view's left and right text setters.
        float textSize = UIUtils.sp2px(14);
        int leftColor = getResources().getColor(level == 1 ? R.color.title_text_color : R.color.address_text_color);
        int rightColor = getResources().getColor(R.color.address_text_color);
        // These params objects are shared by all rows and notes created in this call. Level is
        // constant within a call, so they all get the same margins.
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The weights 4 and 1 split the row width, giving four fifths to name and count and one
        // fifth to the price.
        LinearLayout.LayoutParams rightAndLeftTextParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 4);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        LinearLayout.LayoutParams noteParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Nested rows get a left indent of 15dp that top-level rows do not. The indent does not
        // grow with depth, so deeper levels are told apart by the dash prefix.
        if (level == 1) {
            linearLayoutParams.setMargins(0, UIUtils.dip2px(13), 0, 0);
        } else {
            linearLayoutParams.setMargins(UIUtils.dip2px(15), UIUtils.dip2px(12), 0, 0);
        }

        for (int i = 0; i < orderDetails.size(); i++) {
            ExtOrderDetailInfoBean.OrderDetail.Product orderDetail = orderDetails.get(i);
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setLayoutParams(linearLayoutParams);

            RightAndLeftTextView rightAndLeftTextView = new RightAndLeftTextView(this);
            rightAndLeftTextView.setLayoutParams(rightAndLeftTextParams);
            rightAndLeftTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            rightAndLeftTextView.setLeftTextColor(leftColor);
            rightAndLeftTextView.setLeftTextSize(textSize);
            rightAndLeftTextView.setRightTextColor(rightColor);
            rightAndLeftTextView.setRightTextSize(textSize);


            TextView price = new TextView(this);
            price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            price.setTextColor(rightColor);
            price.setLayoutParams(textParams);
            if (level == 1) {
                // Top-level rows are numbered from 1 and show count and price. For example, the
                // second item "Tea" with count 2 copies as "2. Teax2;" on its own line.
                rightAndLeftTextView.setLeftText((i + 1) + ". " + orderDetail.name);
                rightAndLeftTextView.setRightText(orderDetail.count + getString(R.string.part));
                price.setGravity(Gravity.RIGHT);
                price.setText(getString(R.string.unit) + StringUtils.formatPrice(orderDetail.price));
                copy_product_sb.append((i + 1) + ". " + orderDetail.name + "x" + orderDetail.count + ";" + "\n");
            } else {
                StringBuilder leftText = new StringBuilder();
                // Adds level-1 dashes: level 2 gives "- " and level 3 gives "- - ".
                for (int j = level; j > 1; j--) {
                    leftText.append("- ");
                }
                rightAndLeftTextView.setLeftText(leftText.toString() + orderDetail.name);
                // A nested count of 0 leaves the count text empty, and the copied line also drops
                // the "x0". Nested rows never show a price.
                rightAndLeftTextView.setRightText(orderDetail.count == 0 ? "" : orderDetail.count + getString(R.string.part) + getResources().getString(R.string.space_narrow));
                price.setText("");
                copy_product_sb.append(leftText.toString() + orderDetail.name + (orderDetail.count == 0 ? "" : "x" + orderDetail.count) + ";" + "\n");
            }

            // Captured per row, so a long press copies only that product's name, not the whole
            // list.
            final String copyText = orderDetail.name;

            rightAndLeftTextView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clip.setText(copyText);
                    LogOut.showToast(getApplicationContext(), getString(R.string.copied_to_clipboard_successfully));
                    // Returning false reports the long click as not consumed.
                    return false;
                }
            });

            linearLayout.addView(rightAndLeftTextView);
            linearLayout.addView(price);
            llOrderDetails.addView(linearLayout);

            // A non-empty specialNote adds its own line under the row. It is indented 12dp at
            // level 1 and 24dp deeper.
            if (orderDetail.specialNote != null && orderDetail.specialNote.length() > 0) {
                TextView orderDetailNote = new TextView(this);
                if (level == 1) {
                    noteParams.setMargins(UIUtils.dip2px(12), UIUtils.dip2px(6), 0, 0);
                } else {
                    noteParams.setMargins(UIUtils.dip2px(24), UIUtils.dip2px(6), 0, 0);
                }
                orderDetailNote.setLayoutParams(noteParams);
                orderDetailNote.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                orderDetailNote.setText(orderDetail.specialNote);
                orderDetailNote.setTextColor(rightColor);
                llOrderDetails.addView(orderDetailNote);
            }
            // Recursion stops at products with a null or empty child list.
            if (orderDetail.product != null && orderDetail.product.size() > 0) {

                setOrderDetailProduct(orderDetail.product, level + 1);
            }
        }
    }


    private void postHorsemanInfo() {
        // The dialog is shown again on every retry from the error page, not only on first load.
        loadingDialog.show();
        OrderHandleRequest mOrderHandleRequest = new OrderHandleRequest();
        mOrderHandleRequest.orderId = orderId;
        String url;

        //外单
        url = HttpURL.GET_EXTORDER_INFO;

        String json = JsonUitls.parameters(this, mOrderHandleRequest);
        HttpUtil.post(this, url, json, new ResultCallback() {
            @Override
            public void successCallBack(JSONObject fourthObj) {
                // what is set to 1 only after Gson parses the reply. If parsing throws, HttpUtil
                // fills the message instead, and the handler's error branch shows msg.obj as the
                // error text.
                Message message = mHandler.obtainMessage();
                try {
                    ExtOrderInfo extOrderInfo;
                    Gson gson = new Gson();
                    extOrderInfo = gson.fromJson(fourthObj.toString(), ExtOrderInfo.class);
                    message.what = 1;
                    message.obj = extOrderInfo.data;
                } catch (Exception e) {
                    HttpUtil.httpClientExceptionMsg(getApplicationContext(), message);
                }

                // Results are posted through mHandler rather than drawn here, so the views are
                // built in handleMessage on the handler's thread.
                mHandler.sendMessage(message);
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                super.errorCallBack(jsonObject);
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
                // The error page is inflated directly here, so initError below finds its views.
                setContentView(R.layout.activity_error_status);
                String errorStr = getString(R.string.network_bad_error);

                // Stays 0 when the reply has no statusCode. Only -3 swaps in the second error
                // message; every other value keeps the network error text.
                int statusCode = 0;
                try {
                    statusCode = jsonObject.getInt("statusCode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (statusCode == -3) {
                    errorStr = getString(R.string.request_frequently2);
                }

                initError(errorStr);

            }
        });
    }

    private TextView mTvRefresh;


    private void deliveryOvertime() {

        if (status == 100) {
            titleTimeArriveResidue.setTextColor(getResources().getColor(R.color.select_phone_text_color));
            titleTimeArriveResidue.setTextSize(14);
            titleTimeArriveResidue.setText(R.string.order_complete);
        } else if (status == -100) {
            titleTimeArriveResidue.setTextColor(getResources().getColor(R.color.text_color_orange));
            titleTimeArriveResidue.setTextSize(14);
            titleTimeArriveResidue.setText(R.string.order_had_cancel);
        } else {
            titleTimeArriveResidue.setTextColor(getResources().getColor(R.color.text_color_orange));
            titleTimeArriveResidue.setTextSize(17);
            titleTimeArriveResidue.setText(R.string.delivery_overtime);
        }
    }

    /**
     * Shows the loaded order details or the error page once the request has finished.
     */
    Handler mHandler = new Handler() {
        // Dismisses the loading dialog first on both branches. It then either stores the bean and
        // builds the details screen, or inflates the error page with msg.obj as its message.
        @Override
        public void handleMessage(Message msg) {

            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            if (msg.what == 1) {
                orderDetailInfoBean = (ExtOrderDetailInfoBean) msg.obj;
                initSuccessView();
            } else {
                setContentView(R.layout.activity_error_status);
                initError((String) msg.obj);
            }
        }

    };


    /**
     * Looks up views that exist only in the error layout, so
     * setContentView(R.layout.activity_error_status) must run first. Refresh calls
     * postHorsemanInfo again, and a later success replaces this page through initView.
     */
    private void initError(String errorStr) {
        View mBtnBack = findViewById(R.id.btn_back);
        TextView mTvErrorInfo = (TextView) findViewById(R.id.tv_error_info);
        // Appending "" makes a null message display as "null" instead of passing null to setText.
        mTvErrorInfo.setText(errorStr + "");
        mTvRefresh = (TextView) findViewById(R.id.tv_refresh);
        mTvRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postHorsemanInfo();
            }
        });
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TurnOrderDetailActivity.this.finish();
            }
        });
    }


}
