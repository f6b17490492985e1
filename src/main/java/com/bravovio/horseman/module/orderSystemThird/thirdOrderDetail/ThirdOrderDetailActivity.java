/*
 * Shows one third-party delivery order, identified by the "orderId" extra, and moves it through
 * its delivery statuses from a single action button. Each onResume, and each successful status
 * change, calls postHorsemanInfo. That parses the response into ResultNewBean and hands it to
 * mHandler, which either fills the views through updateUI or swaps in the error layout. The click
 * listeners and the status switch all read mOrderDetailInfoBean, which only the handler sets after
 * a successful load. A local broadcast receiver, registered in onCreate and removed in onDestroy,
 * reloads the order when a cancel push for this same order arrives.
 */
package com.bravovio.horseman.module.orderSystemThird.thirdOrderDetail;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.ResultNewBean;
import com.bravovio.horseman.dialog.CallUpDialog;
import com.bravovio.horseman.dialog.CustomDialog;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.general.GlobalVariable;
import com.bravovio.horseman.module.orderSystemThird.bean.ThirdOrderDetailInfoBean;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.DateFormatUtil;
import com.bravovio.horseman.util.LogOut;
import com.bravovio.horseman.util.MathUtils;
import com.bravovio.horseman.util.NavigationUtils;
import com.bravovio.horseman.util.StringUtils;
import com.bravovio.horseman.view.RightAndLeftTextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdOrderDetailActivity extends Activity {

    private static final String TAG = "ThirdOrderDetailActivity";
    private Context mContext;

    /**
     * Set in onDestroy; postHorsemanInfo checks it so that late callbacks (a status change
     * finishing, a cancel push) do not show the loading dialog or start a request after the screen
     * is gone.
     */
    private boolean mDestroyed;

    private LoadingProgressDialog loadingDialog;
    /**
     * Last successfully loaded order; null until the first load succeeds, and replaced on every
     * reload.
     */
    private ThirdOrderDetailInfoBean mOrderDetailInfoBean;

    private RecyclerView mLl_order_details;

    private TextView mOrder_serial_num;
    private TextView mDelivered_timeout;
    private TextView mDelivered_time;
    private TextView mStore_name;
    private TextView mStore_address;
    private TextView mStore_distance;
    private TextView mCustomer_name;
    private TextView mCustomer_address;
    private TextView mCustomer_distance;
    private ImageView mNavi_store;
    private ImageView mNavi_customer;
    private TextView mContact_merchant;
    private TextView mContact_customer;
    private TextView mOrder_remake;
    private TextView mTvRefresh;
    private TextView mBtn_right;
    private RightAndLeftTextView mText_delivery_horseman;
    private RightAndLeftTextView mText_delivery_number;
    private RightAndLeftTextView mText_serial_number;
    private RightAndLeftTextView mText_order_time;
    private RightAndLeftTextView mDelivered_time2;

    /**
     * Read once from the launching Intent and sent with every request; the refresh receiver also
     * compares it with the orderId of incoming cancel pushes.
     */
    private String orderId;

    /**
     * Product list adapter; its data is replaced wholesale by setNewData on each reload that has
     * items.
     */
    private BaseQuickAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//禁止横屏
        // Keeps the display awake while this screen is in front.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mContext = this;
        Intent intent = getIntent();
        // Every request and the cancel-push match use this value, so the launching Intent must
        // carry the "orderId" string extra.
        orderId = intent.getStringExtra("orderId");

        setContentView(R.layout.activity_third_orderdetail);
        loadingDialog = LoadingProgressDialog.createDialog(mContext, false);

        mOrder_serial_num = findViewById(R.id.order_serial_num);
        mDelivered_timeout = findViewById(R.id.delivered_timeout);
        // Hidden until data arrives; updateUI shows it only when the order reports a timeout.
        mDelivered_timeout.setVisibility(View.GONE);
        mDelivered_time = findViewById(R.id.delivered_time);
        mStore_name = findViewById(R.id.store_name);
        mStore_address = findViewById(R.id.store_address);
        mStore_distance = findViewById(R.id.store_distance);
        mNavi_store = findViewById(R.id.navi_store);
        mCustomer_name = findViewById(R.id.customer_name);
        mCustomer_address = findViewById(R.id.customer_address);
        mCustomer_distance = findViewById(R.id.customer_distance);
        mNavi_customer = findViewById(R.id.navi_customer);
        mContact_merchant = findViewById(R.id.contact_merchant);
        mContact_customer = findViewById(R.id.contact_customer);
        mOrder_remake = findViewById(R.id.order_remake);
        mLl_order_details = findViewById(R.id.ll_order_details);
        mText_delivery_horseman = findViewById(R.id.text_delivery_horseman);
        mText_delivery_number = findViewById(R.id.text_delivery_number);
        mText_serial_number = findViewById(R.id.text_serial_number);
        mText_order_time = findViewById(R.id.text_order_time);
        mDelivered_time2 = findViewById(R.id.delivered_time2);
        mBtn_right = findViewById(R.id.btn_right);

        initListener();

        mLl_order_details.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mLl_order_details.setHasFixedSize(true);
        // With nested scrolling off, the list does not take part in nested scrolling as a child of
        // its parent.
        mLl_order_details.setNestedScrollingEnabled(false);
        mAdapter = new BaseQuickAdapter<ThirdOrderDetailInfoBean.ThirdOrderItem, BaseViewHolder>(R.layout.item_order_product) {
            @Override
            protected void convert(BaseViewHolder helper, ThirdOrderDetailInfoBean.ThirdOrderItem item) {
                RightAndLeftTextView leftRightTextView = helper.getView(R.id.order_item_product);
                // The row number is 1-based: the first item shows "1.". indexOf matches by equals,
                // so items that compare equal all get the number of the first one.
                int position = mAdapter.getData().indexOf(item) + 1;
                leftRightTextView.setLeftText(position + "." + item.getProductName());
                // The right column is the quantity followed by the localized unit string, e.g. a
                // quantity of 2 gives "2" plus that string.
                leftRightTextView.setRightText(item.getProductNum() + mContext.getString(R.string.share));
            }
        };
        mLl_order_details.setAdapter(mAdapter);

        // Paired with unregisterReceiver in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver();
    }

    protected void initListener() {
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mNavi_store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Store navigation passes the sender coordinates and address with false; the
                // customer button below passes the receiver's with true. Both use the bean from
                // the last successful load.
                NavigationUtils.navigateThirdOrder(ThirdOrderDetailActivity.this,
                        mOrderDetailInfoBean,
                        mOrderDetailInfoBean.getSenderLat(),
                        mOrderDetailInfoBean.getSenderLng(),
                        mOrderDetailInfoBean.getSenderAddress(),
                        false);
            }
        });

        mNavi_customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtils.navigateThirdOrder(ThirdOrderDetailActivity.this,
                        mOrderDetailInfoBean,
                        mOrderDetailInfoBean.getReceiverLat(),
                        mOrderDetailInfoBean.getReceiverLng(),
                        mOrderDetailInfoBean.getReceiverAddress(),
                        true);
            }
        });

        mContact_merchant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the call dialog with the merchant's (sender's) phone; the customer button
                // below does the same with the receiver's phone.
                new CallUpDialog(ThirdOrderDetailActivity.this, CallUpDialog.TYPE_MERCHANT, mOrderDetailInfoBean.getSenderPhone()).show();
            }
        });

        mContact_customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CallUpDialog(ThirdOrderDetailActivity.this, CallUpDialog.TYPE_CUSTOMER, mOrderDetailInfoBean.getReceiverPhone()).show();
            }
        });

        // 按钮点击事件
        mBtn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps the current status to the next server step. 100 or 200 grabs the order. 300
                // advances by sub-status: 300 to (300,310), 310 to (300,320), 320 to (400,0). 400
                // confirms delivery with (500,0) after a dialog. Any other status or sub-status
                // does nothing. Each request reloads the order on success, so the button label
                // follows the server state.
                switch (mOrderDetailInfoBean.getOrderStatus()) {
                    case 100:
                    case 200:
                        postReachOrder();
                        break;
                    case 300://配送中
                        switch (mOrderDetailInfoBean.getOrderSubStatus()) {
                            case 300:
                                postChangeOrderStatus(300, 310);//到店
                                break;
                            case 310:
                                postChangeOrderStatus(300, 320);//取餐
                                break;
                            case 320:
                                postChangeOrderStatus(400, 0);//配送
                                break;
                        }
                        break;
                    case 400://配送中，待确认
                        // Blocks delivery confirmation when a nonzero limit is set and the
                        // straight-line distance from the current position to the receiver exceeds
                        // it. Example: a limit of 500 m and a distance of 820 m shows the toast. A
                        // limit of 0 always goes to the confirm dialog.
                        if (mOrderDetailInfoBean.getCompleteLimitMeter() < AMapUtils.calculateLineDistance(new LatLng(GlobalVariable.lat, GlobalVariable.lng), new LatLng(mOrderDetailInfoBean.getReceiverLat(), mOrderDetailInfoBean.getReceiverLng())) && mOrderDetailInfoBean.getCompleteLimitMeter() != 0) {
                            LogOut.showToast(mContext, mContext.getString(R.string.according_distance));
                        } else {
                            // 确认送达
                            CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                            builder.setTitle(mContext.getString(R.string.warm_prompt));
                            builder.setMessage(mContext.getString(R.string.delivery_confirm));
                            builder.setPositiveButton(mContext.getString(R.string.custom_confirm), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    postChangeOrderStatus(500, 0);
                                }
                            });

                            builder.setNegativeButton(mContext.getString(R.string.custom_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            CustomDialog dialog = builder.create(R.layout.dlg_custom_ordersystem_positive);
                            // Non-cancelable, so only the confirm or cancel button closes the
                            // prompt.
                            dialog.setCancelable(false);
                            dialog.show();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back from navigation, a call or another app shows the
        // current status.
        postHorsemanInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set right after super.onDestroy so that any callback arriving later sees it.
        mDestroyed = true;
        unregisterReceiver();
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            LogOut.showLog(TAG, getString(R.string.close_dialog_failed) + e.getMessage());
        }
        // Drops queued load results so handleMessage never runs against this destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Created on the main thread with the no-argument constructor, so messages from the network
     * callback are handled on the main thread. what 1 means success; any other value shows the
     * error layout and uses msg.obj as the message text.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // After a failed load the error layout is up; the detail views come back first.
                if (findViewById(R.id.order_serial_num) != mOrder_serial_num) {
                    // After the error layout replaced the content, the detached detail tree still
                    // holds every bound view and listener. Reinstalling its root brings them back
                    // without running findViewById again.
                    setContentView(mOrder_serial_num.getRootView());
                }
                mOrderDetailInfoBean = (ThirdOrderDetailInfoBean) msg.obj;
                updateUI(mOrderDetailInfoBean);
            } else {
                setContentView(R.layout.activity_error_status);
                initError((String) msg.obj);
            }
            // Closes the loading dialog for both success and error, so each call to
            // postHorsemanInfo ends with it dismissed.
            closeLoading();
        }
    };

    private void updateUI(ThirdOrderDetailInfoBean orderDetailInfoBean) {
        // Skips updates when there is no data or the activity is already finishing.
        if (orderDetailInfoBean == null || isFinishing()) {
            return;
        }

        mOrder_serial_num.setText("#" + orderDetailInfoBean.getOrderSn());
        if (orderDetailInfoBean.isOrderHasTimeout()) {
            mDelivered_timeout.setVisibility(View.VISIBLE);
        } else {
            mDelivered_timeout.setVisibility(View.GONE);
        }
        // The header uses the third-order date format, while the detail rows below use stampToDate
        // for both the order time and the expected finish time.
        mDelivered_time.setText(mContext.getString(R.string.pre_delivery_time) + ":" + DateFormatUtil.stampToDateThirdOrder(orderDetailInfoBean.getExpectedFinishTime()));
        mStore_name.setText(orderDetailInfoBean.getSenderName());
        mStore_address.setText(orderDetailInfoBean.getSenderAddress());

        float temKmStore = AMapUtils.calculateLineDistance(new LatLng(GlobalVariable.lat, GlobalVariable.lng), new LatLng(orderDetailInfoBean.getSenderLat(), orderDetailInfoBean.getSenderLng()));
        // The distance comes from the current global position to the store in metres and is
        // converted to kilometres before formatting. Example: 1534 m becomes 1.534, which is
        // passed to changeDouble and shown with "km".
        mStore_distance.setText(MathUtils.changeDouble(temKmStore / 1000.0) + "km");
        mCustomer_name.setText(orderDetailInfoBean.getReceiverName());
        mCustomer_address.setText(orderDetailInfoBean.getReceiverAddress());

        float temKmCustomer = AMapUtils.calculateLineDistance(new LatLng(GlobalVariable.lat, GlobalVariable.lng), new LatLng(orderDetailInfoBean.getReceiverLat(), orderDetailInfoBean.getReceiverLng()));
        mCustomer_distance.setText(MathUtils.changeDouble(temKmCustomer / 1000.0) + "km");
        mOrder_remake.setText(orderDetailInfoBean.getSpecialNote());
        // Falls back to the logged-in account's name when the order carries no horseman name.
        mText_delivery_horseman.setRightText(StringUtils.isBlank(orderDetailInfoBean.getHorsemanName()) ? AccountInfoManager.getName() : orderDetailInfoBean.getHorsemanName());
        mText_delivery_number.setRightText(orderDetailInfoBean.getThirdOrderNo());
        mText_serial_number.setRightText("#" + orderDetailInfoBean.getOrderSn());
        String ordertime = DateFormatUtil.stampToDate(orderDetailInfoBean.getOrderTime());
        mText_order_time.setRightText(ordertime);
        String time = DateFormatUtil.stampToDate(orderDetailInfoBean.getExpectedFinishTime());
        mDelivered_time2.setRightText(time);

        int orderStatus = orderDetailInfoBean.getOrderStatus();
        // Resets the defaults on every render, because updateUI runs after each reload and the
        // views keep whatever an earlier status set.
        mBtn_right.setVisibility(View.GONE);//默认不可操作
        mText_delivery_horseman.setVisibility(View.VISIBLE);
        mNavi_customer.setVisibility(View.VISIBLE);
        // 配送员状态定制
        switch (orderStatus) {
            case 100:
            case 200:
                mBtn_right.setVisibility(View.VISIBLE);
                mNavi_customer.setVisibility(View.GONE);
                mText_delivery_horseman.setVisibility(View.GONE);
                mBtn_right.setText(getString(R.string.receive_order));
                break;
            case 300: // 配送中
                mBtn_right.setVisibility(View.VISIBLE);
                switch (orderDetailInfoBean.getOrderSubStatus()) {
                    case 300:
                        mBtn_right.setText(getString(R.string.reach_the_store));
                        break;
                    case 310:
                        mBtn_right.setText(getString(R.string.take_food));
                        break;
                    case 320:
                        mBtn_right.setText(getString(R.string.take_out));
                        break;
                }
                break;
            case 400:// 配送中，待确认
                mBtn_right.setVisibility(View.VISIBLE);
                mBtn_right.setText(getString(R.string.delivered));
                break;
            case 500:// 已完成
                // Only the 500 and 600 cases touch mNavi_store, and no branch here sets it visible
                // again.
                mBtn_right.setVisibility(View.GONE);
                mNavi_customer.setVisibility(View.GONE);
                mNavi_store.setVisibility(View.GONE);
                break;
            case 600:
                mBtn_right.setVisibility(View.GONE);
                mNavi_customer.setVisibility(View.GONE);
                mNavi_store.setVisibility(View.GONE);
                mDelivered_timeout.setVisibility(View.GONE);
                break;
        }

        // A null or empty item list hides the product list; the adapter then keeps its previous
        // data but is not shown.
        if (orderDetailInfoBean.getItems() != null && orderDetailInfoBean.getItems().size() > 0) {
            mLl_order_details.setVisibility(View.VISIBLE);
            mAdapter.setNewData(orderDetailInfoBean.getItems());
        } else {
            mLl_order_details.setVisibility(View.GONE);
        }
    }

    private void postHorsemanInfo() {
        // Returns early after destroy; otherwise it shows the loading dialog, which handleMessage
        // or errorCallBack later closes.
        if (mDestroyed) return;
        loadingDialog.show();
        Map<String, Object> HttpMap = new HashMap<>();
        HttpMap.put("deliveryCompanyId", AccountInfoManager.getTokenId());
        HttpMap.put("orderId", orderId);
        HttpUtil.post(mContext, HttpURL.getThirdOrderDetail, JsonUitls.parameters(mContext, HttpMap), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                Message msg = mHandler.obtainMessage();
                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<ResultNewBean<ThirdOrderDetailInfoBean>>() {
                    }.getType();
                    ResultNewBean<ThirdOrderDetailInfoBean> resultBean = gson.fromJson(response.toString(), type);
                    // The server status becomes the message code, so only status 1 renders the
                    // order. When parsing throws, httpClientExceptionMsg fills msg before it is
                    // sent.
                    msg.what = resultBean.getStatus();
                    msg.obj = resultBean.getData();
                } catch (Exception e) {
                    HttpUtil.httpClientExceptionMsg(mContext, msg);
                }
                // The message is always sent, whether or not parsing succeeded, so the handler
                // always runs and closes the loading dialog.
                mHandler.sendMessage(msg);
            }

            @Override
            public void errorCallBack(JSONObject erroy) {
                super.errorCallBack(erroy);
                closeLoading();
                setContentView(R.layout.activity_error_status);
                String errorMsg = getString(R.string.network_bad_error);
                int code = 0;
                try {
                    code = erroy.getInt("statusCode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (code == -3) {
                    errorMsg = getString(R.string.request_frequently2);
                }
                initError(errorMsg);
            }
        });
    }

    /**
     * Binds the views of the error layout now installed as content. Refresh reruns
     * postHorsemanInfo, whose success path restores the detail tree in handleMessage. Back
     * finishes the screen because the detail layout's back listener is no longer attached.
     */
    private void initError(String errorString) {
        View.OnClickListener listener;
        final View mBtnBack = findViewById(R.id.btn_back);

        TextView mTvError = findViewById(R.id.tv_error_info);
        // The "" prefix turns a null message into the text "null" rather than passing null.
        mTvError.setText("" + errorString);
        mTvRefresh = findViewById(R.id.tv_refresh);
        mTvRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postHorsemanInfo();
            }
        });

        listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        mBtnBack.setOnClickListener(listener);
    }

    /**
     * Grabs the order. On success it shows a completion toast and reloads so the screen moves to
     * the delivery flow.
     */
    private void postReachOrder() {
        loadingDialog.show();
        Map<String, Object> httpMap = new HashMap<>();
        httpMap.put("deliveryCompanyId", AccountInfoManager.getTokenId());
        httpMap.put("orderId", orderId);
        HttpUtil.post(mContext, HttpURL.getGrabOrder, JsonUitls.parameters(mContext, httpMap), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                closeLoading();
                LogOut.showToast(mContext, R.string.network_finish);
                postHorsemanInfo();
            }

            @Override
            public void errorCallBack(JSONObject error) {
                closeLoading();
                // A null error only closes the loading dialog and shows nothing else.
                if (error != null) {
                    try {
                        int errorcode = error.getInt("statusCode");
                        // -110 (already taken) and -120 (cancelled) close the screen once
                        // confirmed. -130 (off duty) and -140 (the server's own "msg" text) keep
                        // it open. Every other code, and any missing field, goes to the default
                        // ResultCallback handling.
                        if (errorcode == -110) {
                            showConfirmDialogAndFinish(mContext.getString(R.string.order_robbed));
                        } else if (errorcode == -120) {
                            showConfirmDialogAndFinish(mContext.getString(R.string.order_canceled));
                        } else if (errorcode == -130) {
                            showConfirmDialog(mContext.getString(R.string.cannot_accept_orders_off_duty));
                        } else if (errorcode == -140) {
                            String showMsg = error.getString("msg");
                            showConfirmDialog(showMsg);
                        } else {
                            super.errorCallBack(error);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        super.errorCallBack(error);
                    }
                }
            }
        });
    }

    /**
     * Sends the target status pair. On success it reloads, so the new status drives the next
     * button label.
     */
    private void postChangeOrderStatus(int orderStatus, int orderSubStatus) {
        loadingDialog.show();
        Map<String, Object> httpMap = new HashMap<>();
        httpMap.put("deliveryCompanyId", AccountInfoManager.getTokenId());
        httpMap.put("orderId", orderId);
        httpMap.put("orderStatus", orderStatus);
        // A sub-status of 0 means "same as the main status". Example: (400,0) sends orderStatus
        // 400 and orderSubStatus 400, while (300,310) sends 300 and 310.
        if (orderSubStatus != 0) {
            httpMap.put("orderSubStatus", orderSubStatus);
        } else {
            httpMap.put("orderSubStatus", orderStatus);
        }
        HttpUtil.post(mContext, HttpURL.takeMealsDynamic, JsonUitls.parameters(mContext, httpMap), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                closeLoading();
                LogOut.showToast(mContext, R.string.network_finish);
                postHorsemanInfo();
            }

            @Override
            public void errorCallBack(JSONObject error) {
                closeLoading();
                if (error != null) {
                    try {
                        int errorcode = error.getInt("statusCode");
                        // Only a cancelled order (-120) gets its own prompt, which closes the
                        // screen on confirm; other codes use the default handling.
                        if (errorcode == -120) {
                            showConfirmDialogAndFinish(mContext.getString(R.string.order_canceled));
                        } else {
                            super.errorCallBack(error);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        super.errorCallBack(error);
                    }
                }
            }
        });
    }

    /**
     * Dismisses only while showing, so the handler, the error callbacks and onDestroy can each
     * call it without checking first.
     */
    private void closeLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void showConfirmDialog(String infoMsg) {
        showConfirmDialog(infoMsg, false);
    }

    private void showConfirmDialogAndFinish(String infoMsg) {
        showConfirmDialog(infoMsg, true);
    }

    /**
     * Single-button prompt. The flag decides whether confirming also finishes the activity, and
     * the -110/-120 handlers pass true.
     */
    private void showConfirmDialog(String infoMsg, final boolean finishOnConfirm) {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.warm_prompt));
        builder.setMessage(infoMsg);
        builder.setPositiveButton(mContext.getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (finishOnConfirm) {
                    finish();
                }
            }
        });
        CustomDialog dialog = builder.create(R.layout.dlg_custom_ordersystem_positive);
        // The prompt can only be closed with its confirm button, which may also close the screen.
        dialog.setCancelable(false);
        dialog.show();
    }

    private RefreshReceiver refreshReceiver;

    private void registerReceiver() {
        refreshReceiver = new RefreshReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Both push actions are registered, but onReceive acts only on "pushThirdOrderCancel".
        intentFilter.addAction("pushThirdOrderNew");
        intentFilter.addAction("pushThirdOrderCancel");
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(refreshReceiver, intentFilter);
    }

    /**
     * Called from onDestroy and undoes the registration made in onCreate.
     */
    private void unregisterReceiver() {
        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(refreshReceiver);
    }

    private class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (TextUtils.equals(action, "pushThirdOrderCancel")) {
                String orderId = intent.getStringExtra("orderId");
                // Reloads only when the pushed orderId matches this screen's order. A push with no
                // orderId extra compares unequal and is ignored.
                if (ThirdOrderDetailActivity.this.orderId.equals(orderId)) {
                    postHorsemanInfo();
                }
            }
        }
    }
}
