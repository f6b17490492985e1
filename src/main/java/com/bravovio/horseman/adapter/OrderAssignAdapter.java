/*
 * Backs an order-assignment list screen: one row is built per order, and the tab value passed to
 * the constructor (0 to 5) decides which action buttons, rider bar and texts each row shows.
 * getView binds order fields into a recycled ViewHolder, then routes taps either to detail
 * activities or to an ItemClickListener that the host sets. A shared keepList holds batch
 * selections, capped at 20 orders and limited to the store of the first pick, and every change
 * redraws all rows. Private helpers fetch rider lists over HTTP and open rider-picking dialogs,
 * reporting closure through OnDialogCloseListener.
 */
package com.bravovio.horseman.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.GetAssignListBean;
import com.bravovio.horseman.bean.OrderAssignBean;
import com.bravovio.horseman.bean.SplitOrderRiders;
import com.bravovio.horseman.bean.request.AssignListReqBean;
import com.bravovio.horseman.bean.request.SplitOrderRidersReq;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.dialog.SelectHorsemanDialog;
import com.bravovio.horseman.dialog.SelectSplitOrderRidersDialog;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.module.orderDetail.OrderDetailActivity;
import com.bravovio.horseman.module.orderDetail.OrderDetailNewActivity;
import com.bravovio.horseman.module.turnorder.TurnOrderDetailActivity;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.AnalysisEventUtil;
import com.bravovio.horseman.util.AppUtils;
import com.bravovio.horseman.util.DateFormatUtil;
import com.bravovio.horseman.util.LogOut;
import com.bravovio.horseman.util.MathUtils;
import com.bravovio.horseman.util.StringUtils;
import com.bravovio.horseman.util.UIUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * class describe: 订单指派Adapter
 */
public class OrderAssignAdapter extends CustomBaseAdapter<OrderAssignBean.OrderAssignData.OrderAssignList> {

    protected static final String TAG = "OrderAssignAdapter";
    /**
     * Host context, used for resources, toasts, dialogs and starting detail activities.
     */
    private Context mContext;
    /**
     * Same list reference the caller passed in, so getCount and getItem reflect the caller's later
     * edits once notifyDataSetChanged runs.
     */
    private List<OrderAssignBean.OrderAssignData.OrderAssignList> mList;
    /**
     * Rider picker; showHorsemanDialog replaces it on each call, and the callback in getAssignList
     * fills it.
     */
    private SelectHorsemanDialog mDialog;

    /**
     * Tag values placed on btnLeft and btnMiddle in getView; their click handlers compare the tag
     * to choose between transfer and forced completion.
     */
    public static final String TAG_TRANSFEREE = "tagTransferee";
    public static final String TAG_COMPLETE = "tagComplete";
    /**
     * Created lazily by getAssignList or getSplitOrderRiders and reused after that; the callbacks
     * dismiss it only while it is showing.
     */
    private LoadingProgressDialog loadingProgressDialog;

    /**
     * mFragmentTag   0-待指派   1-已指派
     *                 2-异常    3-退回
     */
    private int mFragmentTag;
    /**
     * Told when a rider dialog closes or a split-order assignment succeeds, presumably so the host
     * can reload.
     */
    private OnDialogCloseListener mOnDialogCloseListener;
    /**
     * Receives every row action and each batch-selection change; each handler checks it for null,
     * so an unset listener turns those taps into no-ops, apart from some analytics posts.
     */
    private ItemClickListener mItemClickListener;
    /**
     * Batch selection, shared by all rows and exposed live through getKeepList; the click handler
     * on batch_assignment_rl keeps it at no more than 20 orders, all from the store of the first
     * one added.
     */
    private List<OrderAssignBean.OrderAssignData.OrderAssignList> keepList = new ArrayList<>(); // 选中的订单

    /**
     * When true, each row hides its action bar and shows the batch-selection area instead.
     */
    private boolean isBatchAssignment = false;

    public boolean isBatchAssignment() {
        return isBatchAssignment;
    }

    /**
     * Redraws every row, because the batch and normal layouts are swapped inside getView.
     */
    public void setBatchAssignment(boolean batchAssignment) {
        isBatchAssignment = batchAssignment;
        notifyDataSetChanged();
    }

    /**
     * Returns the field itself, not a copy, so callers that change it change the selection the
     * rows draw.
     */
    public List<OrderAssignBean.OrderAssignData.OrderAssignList> getKeepList() {
        return keepList;
    }

    /**
     * Clears the selection and redraws, which also removes the grey lock from rows of other
     * stores.
     */
    public void clearKeepList(){
        keepList.clear();
        notifyDataSetChanged();
    }
    /**
     * fragmentTag picks the per-tab layout in getView and the detail activity opened on tap;
     * layoutId goes to the superclass.
     */
    public OrderAssignAdapter(Context context, List<OrderAssignBean.OrderAssignData.OrderAssignList> list, int fragmentTag,int layoutId) {
        super(context, list, layoutId);
        mContext = context;
        mFragmentTag = fragmentTag;
        mList = list;
    }

    /**
     * Counts from mList, the caller's list, so items added there appear after
     * notifyDataSetChanged.
     */
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }



    /**
     * Rows are recycled, so every view whose state depends on the order or the tab is set
     * explicitly below; a view left unset would keep the state of the order that last used the
     * row.
     */
    @Override
    public View getView(final int pos, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
         // Views are looked up once per new row and cached in the holder through setTag, so
         // recycled rows skip findViewById.
         if (convertView == null) {
             convertView = inflater.inflate(redId, null);
             holder = new ViewHolder();

             // 快速搜索编号
             holder.tvSerialNumber = (TextView) convertView.findViewById(R.id.tv_serial_number);

             // 骑手
             holder.llDeliverymanBar = (LinearLayout) convertView.findViewById(R.id.ll_deliveryman_bar);
             holder.tvDeliveryman = (TextView) convertView.findViewById(R.id.tv_deliveryman);
             holder.tvDelivery = (TextView) convertView.findViewById(R.id.tv_delivery);

             // 订单信息
             holder.tvOrderNo = (TextView) convertView.findViewById(R.id.tv_order_no);
             holder.tvOrderStatus = (TextView) convertView.findViewById(R.id.tv_order_status);

             // 收货人信息
             holder.tvReceiverAddress = (TextView) convertView.findViewById(R.id.tv_receiver_address);

             // 计费信息
             holder.tvExpectedFinishTime = (TextView) convertView.findViewById(R.id.tv_expected_finish_time);
             holder.tvPayment = (TextView) convertView.findViewById(R.id.tv_payment);
             holder.tvTotalAmount = (TextView) convertView.findViewById(R.id.tv_total_amount);

             // 标签
             holder.vipView = convertView.findViewById(R.id.vip);
             holder.subscribeView = convertView.findViewById(R.id.subscribe);
             holder.bigOrderView = convertView.findViewById(R.id.big_order);
             holder.reminderView = convertView.findViewById(R.id.reminder);
             holder.exceptionView = convertView.findViewById(R.id.exception);
             holder.beenHurtView = convertView.findViewById(R.id.been_hurt);

             holder.tvStore = (TextView) convertView.findViewById(R.id.tv_store);

             // 按钮
            holder.btnMiddle = (TextView) convertView.findViewById(R.id.btn_middle);
            holder.btnLeft = (TextView) convertView.findViewById(R.id.btn_left);
            holder.btnAssign = (TextView) convertView.findViewById(R.id.btn_assign);
            holder.btnReassign = (TextView) convertView.findViewById(R.id.btn_reassign);
            holder.control_ll = (LinearLayout) convertView.findViewById(R.id.control_ll);
            holder.batch_assignment_rl = (RelativeLayout) convertView.findViewById(R.id.batch_assignment_rl);
            holder.selectIv = (ImageView) convertView.findViewById(R.id.select);
            holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.parent);
            holder.selectTv = (TextView) convertView.findViewById(R.id.select_text);
            holder.mTvChannel = (TextView) convertView.findViewById(R.id.tv_channel);
             // 异常原因
            holder.reasonLine = convertView.findViewById(R.id.reason_line);
            holder.tvReasonTitle = (TextView) convertView.findViewById(R.id.tv_reason_title);

            // 拒单人员接单按钮
            holder.btnRefuse = (TextView) convertView.findViewById(R.id.btn_refuse);
            holder.btnReceiver = (TextView) convertView.findViewById(R.id.btn_receiver);
            holder.ll_delivery_fee = convertView.findViewById(R.id.ll_delivery_fee);
            holder.tv_delivery_fee = convertView.findViewById(R.id.tv_delivery_fee);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Final so that the click listeners set below capture the order of this position.
        final OrderAssignBean.OrderAssignData.OrderAssignList orderAssignData = mList.get(pos);

         // deliveryFee is boxed, and null means no fee, so the fee section is hidden; otherwise
         // its double value goes through StringUtils.formatPrice.
         if(orderAssignData.deliveryFee  == null){
             holder.ll_delivery_fee.setVisibility(View.GONE);
        }else {
             holder.ll_delivery_fee.setVisibility(View.VISIBLE);
             holder.tv_delivery_fee.setText(StringUtils.formatPrice(orderAssignData.deliveryFee.doubleValue()));
         }

        // 快速搜索编号
        holder.tvSerialNumber.setText("# "+ orderAssignData.serialNumber);

        // 订单信息
        holder.tvOrderNo.setText(UIUtils.getString(R.string.seeorder_orderno)+orderAssignData.orderNo);

        // Address text built here is shown only when dataType is 0; any other dataType shows the
        // hidden-address string instead.
        SpannableString builder = new SpannableString(orderAssignData.receiverAddress);
        // Distance is divided by 1000.0 before formatting, so bicyclingDistance 2350 passes 2.35
        // to MathUtils.changeDouble, and "km" is appended after two spaces.
        if (orderAssignData.bicyclingDistance > 0) {
            // 地址后追加骑行距离（km）
            String s = orderAssignData.receiverAddress + "  " + MathUtils.changeDouble(orderAssignData.bicyclingDistance / 1000.0) + "km";
            builder = new SpannableString(s);
            //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
            ForegroundColorSpan orangeSpan = new ForegroundColorSpan(Color.parseColor("#949DA6"));
            // The grey span starts at the end of the raw address, so only the appended distance is
            // tinted; for address "ABC" the span covers index 3 to the end of "ABC  2.35km".
            builder.setSpan(orangeSpan, orderAssignData.receiverAddress.length(), builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // 收货人信息
        holder.tvReceiverAddress.setText(orderAssignData.dataType != 0 ? UIUtils.getString(R.string.user_address_hidden) : builder);

        // With an area name, the store line reads storeName + " [area]", and only the bracketed
        // part is tinted; storeName "S1" with area "East" gives "S1 [East]", tinted from index 2
        // to 2 + 7 = 9.
        if (orderAssignData.areaName!=null&&!TextUtils.isEmpty(orderAssignData.areaName)){
            String adName = orderAssignData.storeName;
            String address =  " [" + orderAssignData.areaName +"]";
            String allAddress = adName + address;
            builder = new SpannableString(allAddress);
            int addressColor = mContext.getResources().getColor(R.color.color_949EA6);
            builder.setSpan(new ForegroundColorSpan(addressColor), adName.length(), adName.length() + address.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvStore.setText(builder);
        }else {
            holder.tvStore.setText(orderAssignData.storeName);
        }
        // 计费信息
        holder.tvPayment.setText(orderAssignData.payType == 0 ? R.string.online_pay : R.string.offline_pay);
        // Formats with two decimals in the default locale, so 12.5 shows as "12.50".
        holder.tvTotalAmount.setText(String.format("%.2f", orderAssignData.totalAmount));
        holder.tvExpectedFinishTime.setText(DateFormatUtil.stampToDateOfDayHM(orderAssignData.expectedFinishTime));
        // Unknown status codes fall back to the number itself as text (see getOrderStatusStr).
        holder.tvOrderStatus.setText(getOrderStatusStr(orderAssignData.orderStatus));

        // 标签
        holder.vipView.setVisibility(orderAssignData.vipOrder == 0 ? View.GONE : View.VISIBLE);             // VIP订单
        // Each badge is set on every bind, whether shown or hidden, so a recycled row never keeps
        // the badge of another order.
        holder.subscribeView.setVisibility(orderAssignData.sendType == 0 ? View.GONE : View.VISIBLE);       // 预约订单
        // Only isBigOrder 1 shows the overweight badge here; value 2 is handled next.
        holder.bigOrderView.setVisibility(orderAssignData.isBigOrder == 1 ? View.VISIBLE : View.GONE);      // 超重订单
        holder.exceptionView.setVisibility(orderAssignData.isException == 0 ? View.GONE : View.VISIBLE);    // 异常订单
        holder.reminderView.setVisibility(orderAssignData.isHasten == 0 ? View.GONE : View.VISIBLE);        // 催单订单
        // For isBigOrder 2 with no rider (horsemanId 0), the overweight badge is turned back on
        // after the line above hid it; with a rider, the been-hurt badge shows instead, and the
        // overweight badge stays hidden.
        if (orderAssignData.isBigOrder == 2){ // 被骑手拒单的订单
            if (orderAssignData.horsemanId == 0){ // 被拒单的订单,没有指派默认显示超重订单
                holder.beenHurtView.setVisibility(View.GONE);
                holder.bigOrderView.setVisibility(View.VISIBLE);
            }else { // 被拒单的订单,并且指派骑手则显示被拒单
                holder.beenHurtView.setVisibility(View.VISIBLE);
            }
        }else {
            holder.beenHurtView.setVisibility(View.GONE);
        }

        // Delegates channel label rendering to AppUtils.getChannelName using the order's channel
        // code and name.
        initChannelIcon(holder, orderAssignData);

        // 转单按钮是否显示
        boolean isTurnOrderVisible;
        // In tab 2, transfer also needs either an order that isBigOrder is not 2 for, or one with
        // no rider yet; every other tab gates it only on the account setting.
        if (mFragmentTag == 2) { // 异常订单
            isTurnOrderVisible = AccountInfoManager.getAssignExtCompany() && ( orderAssignData.isBigOrder != 2 || orderAssignData.horsemanId == 0) ;
        } else {
            isTurnOrderVisible = AccountInfoManager.getAssignExtCompany();
        }

        // 设置按钮状态
        holder.btnReassign.setText(UIUtils.getString(R.string.reassign));
        // These four views and the reassign text are reset before the switch because only some
        // tabs set them; tab 2 can relabel btnReassign, and without this reset a recycled row
        // would keep that label in other tabs.
        holder.reasonLine.setVisibility(View.GONE);
        holder.tvReasonTitle.setVisibility(View.GONE);
        holder.btnRefuse.setVisibility(View.GONE);
        holder.btnReceiver.setVisibility(View.GONE);

        // Each of tabs 0 to 5 sets the rider bar and the action buttons explicitly; another value
        // changes none of them, leaving whatever the recycled row last showed.
        switch (mFragmentTag) {
            case 0: // 待指派
                holder.llDeliverymanBar.setVisibility(View.GONE);
                holder.btnAssign.setVisibility(AccountInfoManager.hasPermissionAssign() ? View.VISIBLE : View.GONE);
                holder.btnMiddle.setVisibility(View.GONE);
                if (isTurnOrderVisible) {
                    holder.btnLeft.setVisibility(View.VISIBLE);
                    holder.btnLeft.setText(R.string.transferee);
                    holder.btnLeft.setTag(TAG_TRANSFEREE);
                } else {
                    holder.btnLeft.setVisibility(View.GONE);
                }
                holder.btnReassign.setVisibility(View.GONE);
                break;
            // Assigned tab: btnAssign is relabelled as change rider, and transfer here also needs
            // getTurnVisible and must not be offered for isBigOrder 2 orders.
            case 1: // 已指派
                holder.llDeliverymanBar.setVisibility(View.VISIBLE);
                holder.tvDeliveryman.setText(orderAssignData.horsemanName);
                holder.btnAssign.setVisibility(AccountInfoManager.hasPermissionChangeRider() ? View.VISIBLE : View.GONE);
                holder.btnAssign.setText(R.string.replace_the_rider);
                holder.btnMiddle.setVisibility(View.GONE);
                if (isTurnOrderVisible && (AccountInfoManager.getTurnVisible()) && orderAssignData.isBigOrder != 2) {
                    holder.btnLeft.setVisibility(View.VISIBLE);
                    holder.btnLeft.setText(R.string.transferee);
                    holder.btnLeft.setTag(TAG_TRANSFEREE);
                } else {
                    holder.btnLeft.setVisibility(View.GONE);
                }
                holder.btnReassign.setVisibility(AccountInfoManager.hasPermissionReassign() ? View.VISIBLE : View.GONE);
                break;
            case 2: // 异常
                holder.llDeliverymanBar.setVisibility(View.VISIBLE);

                if (TextUtils.isEmpty(orderAssignData.horsemanName)) {
                    holder.tvDeliveryman.setText(R.string.no_rider_information);
                    holder.tvDelivery.setVisibility(View.GONE);
                } else {
                    holder.tvDeliveryman.setText(orderAssignData.horsemanName);
                    holder.tvDelivery.setVisibility(View.VISIBLE);
                }

                holder.btnAssign.setVisibility(AccountInfoManager.hasPermissionAssign() ? View.VISIBLE : View.GONE);
                // For isException 2, two flags pick the buttons: transfer visibility and
                // forced-completion permission; the permission comes from the account when it has
                // a role, otherwise from the order's completeExceptionOrder field (1 grants it).
                if (orderAssignData.isException == 2) {
                    boolean completeExcOrder;
                    //是否有完成异常订单权限
                    if (AccountInfoManager.isHasRole()){
                        completeExcOrder  =  AccountInfoManager.isCompleteExceptionOrder();
                    }else {
                        completeExcOrder = orderAssignData.completeExceptionOrder == 1?true:false;
                    }
                    // Both allowed: btnLeft is forced completion and btnMiddle is transfer; with
                    // one allowed, only btnLeft shows with that action; with neither, both are
                    // hidden.
                    if (isTurnOrderVisible && completeExcOrder){
                        holder.btnMiddle.setVisibility(View.VISIBLE);
                        holder.btnLeft.setVisibility(View.VISIBLE);
                        holder.btnLeft.setText(R.string.force_complete);
                        holder.btnLeft.setTag(TAG_COMPLETE);
                        holder.btnMiddle.setText(R.string.transferee);
                        holder.btnMiddle.setTag(TAG_TRANSFEREE);
                    }else if (isTurnOrderVisible){
                        holder.btnMiddle.setVisibility(View.GONE);
                        holder.btnLeft.setVisibility(View.VISIBLE);
                        holder.btnLeft.setText(R.string.transferee);
                        holder.btnLeft.setTag(TAG_TRANSFEREE);
                    }  else if(completeExcOrder){
                        holder.btnMiddle.setVisibility(View.GONE);
                        holder.btnLeft.setVisibility(View.VISIBLE);
                        holder.btnLeft.setText(R.string.force_complete);
                        holder.btnLeft.setTag(TAG_COMPLETE);
                    } else {
                        holder.btnMiddle.setVisibility(View.GONE);
                        holder.btnLeft.setVisibility(View.GONE);
                    }
                } else if (orderAssignData.isBigOrder == 2 && orderAssignData.horsemanId == 0) {
                    // 超重订单 - 只有被拒单的订单没有指派骑手才能显示转单,只增加转单按钮
                    holder.btnMiddle.setVisibility(View.GONE);
                    // Here an isBigOrder 2 order with no rider gets only the transfer button, even
                    // for accounts where isTurnOrderVisible is false.
                    holder.btnLeft.setVisibility(View.VISIBLE);
                    holder.btnLeft.setText(R.string.transferee);
                    holder.btnLeft.setTag(TAG_TRANSFEREE);
                } else {
                    holder.btnMiddle.setVisibility(View.GONE);
                    holder.btnLeft.setVisibility(View.GONE);
                }
                // recallOrRestart 1 relabels reassign as re-dispatch; the btnReassign click
                // handler checks the same field to choose its callback.
                if (orderAssignData.recallOrRestart == 1) { // 可重新派单
                    holder.btnReassign.setText(UIUtils.getString(R.string.anew_reassign));
                }
                holder.btnReassign.setVisibility(AccountInfoManager.hasPermissionReassign() ? View.VISIBLE : View.GONE);
                break;
            // Returned tab: the rider is shown when known, and all action buttons are hidden.
            case 3: // 退回
                holder.llDeliverymanBar.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(orderAssignData.horsemanName)) {
                    holder.tvDeliveryman.setText(R.string.no_rider_information);
                    holder.tvDelivery.setVisibility(View.GONE);
                } else {
                    holder.tvDeliveryman.setText(orderAssignData.horsemanName);
                    holder.tvDelivery.setVisibility(View.VISIBLE);
                }

                holder.btnAssign.setVisibility(View.GONE);
                holder.btnMiddle.setVisibility(View.GONE);
                holder.btnLeft.setVisibility(View.GONE);
                holder.btnReassign.setVisibility(View.GONE);
                break;
            // Reason tab: payment shows payTypeName instead of the pay-type string, the status
            // text is set to empty, and the exception note follows the abnormal-reason label.
            case 4: // 显示异常原因
                holder.tvPayment.setText(orderAssignData.payTypeName);
                if(StringUtils.isBlank(orderAssignData.orderStatusName)){
                    holder.tvOrderStatus.setText("");
                }else{
                    holder.tvOrderStatus.setText("");
                }
                holder.reasonLine.setVisibility(View.VISIBLE);
                holder.tvReasonTitle.setVisibility(View.VISIBLE);
                holder.tvReasonTitle.setText(mContext.getString(R.string.abnormal_reason) + orderAssignData.exceptionNote);
                holder.llDeliverymanBar.setVisibility(View.GONE);
                holder.btnAssign.setVisibility(View.GONE);
                holder.btnMiddle.setVisibility(View.GONE);
                holder.btnLeft.setVisibility(View.GONE);
                holder.btnReassign.setVisibility(View.GONE);
                break;
            // Tab 5 hides every assign action and shows only the refuse and receive buttons, which
            // reach onBtnRefuse and onBtnReceiver.
            case 5: // 拒单人员接单
                holder.tvPayment.setText(orderAssignData.payTypeName);
                if(StringUtils.isBlank(orderAssignData.orderStatusName)){
                    holder.tvOrderStatus.setText("");
                }else{
                    holder.tvOrderStatus.setText("");
                }
                holder.reasonLine.setVisibility(View.GONE);
                holder.tvReasonTitle.setVisibility(View.GONE);
                holder.llDeliverymanBar.setVisibility(View.GONE);
                holder.btnAssign.setVisibility(View.GONE);
                holder.btnMiddle.setVisibility(View.GONE);
                holder.btnLeft.setVisibility(View.GONE);
                holder.btnReassign.setVisibility(View.GONE);
                holder.btnRefuse.setVisibility(View.VISIBLE);
                holder.btnReceiver.setVisibility(View.VISIBLE);
                break;
        }

        // Batch mode swaps the action bar for the selection area on every row, whichever tab is
        // shown.
        if (isBatchAssignment) {
            holder.control_ll.setVisibility(View.GONE);
            holder.batch_assignment_rl.setVisibility(View.VISIBLE);
        } else {
            holder.control_ll.setVisibility(View.VISIBLE);
            holder.batch_assignment_rl.setVisibility(View.GONE);
        }
        // contains relies on the bean's equals, so the check mark depends on how OrderAssignList
        // defines equality.
        if (keepList.contains(orderAssignData)) {
            holder.selectIv.setSelected(true);
        } else {
            holder.selectIv.setSelected(false);
        }
        // Reset to visible and the default hint first, so a row greyed out on an earlier bind
        // recovers once its store becomes selectable again.
        holder.selectIv.setVisibility(View.VISIBLE);
        holder.selectTv.setText(mContext.getText(R.string.horseman_compilation_choice));
        // Once anything is selected, rows whose storeId differs from the first selected order lose
        // their selector, turn grey and show the different-store hint; with an empty selection
        // every row is white.
        if (keepList.size() > 0) {
            if (keepList.get(0).storeId == orderAssignData.storeId) {
                holder.selectIv.setVisibility(View.VISIBLE);
                holder.linearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                holder.selectTv.setText(mContext.getText(R.string.horseman_compilation_choice));
            } else {
                holder.selectIv.setVisibility(View.GONE);
                holder.linearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.color_F0F2F5));
                holder.selectTv.setText(mContext.getResources().getString(R.string.cannot_select_orders_from_different_stores));
            }
        } else {
            holder.linearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }

        // 跳转详情
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = null;
                // Status -113 always opens TurnOrderDetailActivity with orderId; otherwise tabs 4
                // and 5 open OrderDetailNewActivity with newOrderId, and the other tabs open
                // OrderDetailActivity with orderId.
                if (orderAssignData.orderStatus == -113) {
                    intent = new Intent(mContext, TurnOrderDetailActivity.class);
                    intent.putExtra("orderId", orderAssignData.orderId);
                } else {
                    if(4 == mFragmentTag || 5 == mFragmentTag){
                        intent = new Intent(mContext, OrderDetailNewActivity.class);
                        intent.putExtra("orderId", orderAssignData.newOrderId);
                    }else {
                        intent = new Intent(mContext, OrderDetailActivity.class);
                        intent.putExtra("orderId", orderAssignData.orderId);
                    }
                }
                intent.putExtra("workStatus", orderAssignData.orderStatus);
                intent.putExtra("hideButton", true);
                mContext.startActivity(intent);
                //订单处理详情
                AnalysisEventUtil.post("Order_assignment_Order_deals_Click");
            }
        });
        // 批量指派
        holder.batch_assignment_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on a selected order removes it; removal is never blocked by the cap or the
                // store rule.
                if (keepList.contains(orderAssignData)) {
                    keepList.remove(orderAssignData);
                } else {
                    // At 20 selections a toast is shown and the handler returns before onChange or
                    // a redraw, so the selection stays unchanged.
                    if (keepList.size() >= 20) {
                        LogOut.showToast(mContext, UIUtils.getString(R.string.the_maximum_number_of_dispatch_orders_is_20));
                        return;
                    }
                    // An order from another store is silently not added, yet onChange and the
                    // redraw below still run; for example, with first pick storeId 5, tapping a
                    // storeId 7 order leaves keepList as it was.
                    if (keepList.size() > 0) {
                        // 只能选择同一门店的订单
                        if (keepList.get(0).storeId == orderAssignData.storeId) {
                            keepList.add(orderAssignData);
                        }
                    } else {
                        keepList.add(orderAssignData);
                    }
                }
                if (mItemClickListener != null) {
                    mItemClickListener.onChange(keepList);
                }
                notifyDataSetChanged();
            }
        });

        // 强制完成 or 转单
        holder.btnMiddle.setOnClickListener(new View.OnClickListener() {
            // The tag set in getView decides the action; a null tag or a missing listener makes
            // the tap do nothing.
            @Override
            public void onClick(View v) {
                if (mItemClickListener == null || v.getTag() == null) return;
                if (TAG_TRANSFEREE.equals(v.getTag())) {
                    AnalysisEventUtil.post("Order_assignment_Click_Transfer_a_third_party");
                    mItemClickListener.onTransfereeClickListener(orderAssignData.orderId, orderAssignData.storeId);
                } else if (TAG_COMPLETE.equals(v.getTag())) {
                    AnalysisEventUtil.post("Order_assignment_Forced_completion_Click");
                    mItemClickListener.onCompleteClickListener(orderAssignData.orderId);
                }
            }
        });

        // 强制完成 or 转单
        holder.btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same dispatch as btnMiddle, but transfer posts a different analytics event,
                // which lets the two buttons be told apart in reports.
                if (mItemClickListener == null || v.getTag() == null) return;
                if (TAG_TRANSFEREE.equals(v.getTag())) {
                    AnalysisEventUtil.post("Order_assign_Third_party_Click");
                    mItemClickListener.onTransfereeClickListener(orderAssignData.orderId, orderAssignData.storeId);
                } else if (TAG_COMPLETE.equals(v.getTag())) {
                    AnalysisEventUtil.post("Order_assignment_Forced_completion_Click");
                    mItemClickListener.onCompleteClickListener(orderAssignData.orderId);
                }
            }
        });

        // 指派 or 改派
        holder.btnAssign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event depends on the tab (change rider in tab 1, assign in tab 0,
                // change rider in tab 2); in every tab the order is passed to
                // onAssignClickListener.
                if (mItemClickListener != null) {
                    if (mFragmentTag == 1) {
                        AnalysisEventUtil.post("Order_assign_Change_rider_Click");
                    } else if (mFragmentTag == 0) {
                        AnalysisEventUtil.post("Order_assignment_Assign_Rider_Click");
                    } else if (mFragmentTag == 2) {
                        AnalysisEventUtil.post("Order_assignment_Tap_Change_Rider");
                    }
                    mItemClickListener.onAssignClickListener(orderAssignData);
                }
            }
        });

        // 重新派单
        holder.btnReassign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // recallOrRestart 0 posts analytics and calls onReassignClickListener; 1 calls
                // onReassignAgainClickListener; any other value does nothing.
                if (orderAssignData.recallOrRestart == 0) {
                    AnalysisEventUtil.post("Order_assignment_Reassign_click");
                    if (mItemClickListener != null) {
                        mItemClickListener.onReassignClickListener(orderAssignData);
                    }
                } else if (orderAssignData.recallOrRestart == 1){
                    if (mItemClickListener != null) {
                        mItemClickListener.onReassignAgainClickListener(orderAssignData);
                    }
                }

            }
        });
        // Only shown in tab 5; forwards the order to onBtnRefuse.
        holder.btnRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onBtnRefuse(orderAssignData);
                }
            }
        });
        // Only shown in tab 5; forwards the order to onBtnReceiver.
        holder.btnReceiver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onBtnReceiver(orderAssignData);
                }
            }
        });
        return convertView;
    }

    /**
     * 展示骑手分单的选择弹窗
     */
    private void showSelectSplitOrderRiderDialog(List<SplitOrderRiders.SplitOrderRider> data, OrderAssignBean.OrderAssignData.OrderAssignList orderAssignData) {
        // The dialog title is the select-rider text when no rider is assigned (horsemanId 0),
        // otherwise the change-rider text; after a successful assignment the host is told through
        // mOnDialogCloseListener.
        String textPrompt = mContext.getString(orderAssignData.horsemanId == 0 ? R.string.select_horseman_title : R.string.replace_the_rider);
        SelectSplitOrderRidersDialog dialog = new SelectSplitOrderRidersDialog(mContext, textPrompt, orderAssignData.orderId, orderAssignData.serialNumber, orderAssignData.totalAmount, data, new SelectSplitOrderRidersDialog.AssignSuccessListener() {
            @Override
            public void onAssignSuccess() {
                if (mOnDialogCloseListener != null) {
                    mOnDialogCloseListener.onDialogClose();
                }
            }
        });
        dialog.show();
    }

    /**
     * Maps status codes to entries of R.array.assign_orders_status, which must hold at least 18
     * items since index 17 is read.
     */
    private String getOrderStatusStr(int status) {
        String str = "";
        String[] strings = mContext.getResources().getStringArray(R.array.assign_orders_status);
        // Some codes share an entry: 3 and 31 both read index 3, and 4 and 9 both read index 4;
        // any unlisted code, such as 42, returns its number as text, "42".
        switch (status) {
            case -1:
                str = strings[0];
                break;
            case 1:
                str = strings[1];
                break;
            case 2:
                str = strings[2];
                break;
            case 31:
                str = strings[3];
                break;
            case 3:
                str = strings[3];
                break;
            case 4:
                str = strings[4];
                break;
            case 9:
                str = strings[4];
                break;
            case 5:
                str = strings[5];
                break;
            case 6:
                str = strings[6];
                break;
            case 7:
                str = strings[7];
                break;
            case 8:
                str = strings[8];
                break;
            case 100:
                str = strings[9];
                break;
            case 102:
                str = strings[10];
                break;
            case -100:
                str = strings[11];
                break;
            case -101:
                str = strings[12];
                break;
            case -110:
                str = strings[13];
                break;
            case -113:
                str = strings[14];
                break;
            case -111:
                str = strings[15];
                break;
            case -112:
                str = strings[16];
                break;
            case 10:
                str = strings[17];
                break;
            default:
                str = status + "";
                break;
        }
        return str;
    }

    /**
     * 设置订单渠道
     *
     * @param holder
     * @param orderAssignData
     */
    private void initChannelIcon(ViewHolder holder, OrderAssignBean.OrderAssignData.OrderAssignList orderAssignData) {
        // Sets the channel label from the order's channel code and channelName through AppUtils.
        AppUtils.getChannelName(holder.mTvChannel,orderAssignData.channel,orderAssignData.channelName);
    }
    /**
     * 展示骑手分单的筛选列表
     *
     * @param orderAssignData 筛选骑手分单数据
     */
    private void getSplitOrderRiders(final OrderAssignBean.OrderAssignData.OrderAssignList orderAssignData) {

        // The loading dialog is created if absent and only dismissed here when it is showing, in
        // the success path and in the error path alike.
        if (loadingProgressDialog == null) {
            loadingProgressDialog = LoadingProgressDialog.createDialog(mContext, false);
        }
        SplitOrderRidersReq req = new SplitOrderRidersReq();
        req.setOrderId(orderAssignData.orderId);
        req.setStoreId(orderAssignData.storeId);

        // Posts orderId and storeId to the split-order riders endpoint; the response is parsed
        // with Gson into SplitOrderRiders.
        HttpUtil.post(mContext, HttpURL.SPLIT_ORDER_RIDERS, JsonUitls.parameters(mContext, req), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                Gson gson = new Gson();
                try {
                    // A null or empty rider list gives a no-rider toast, otherwise the picker
                    // opens; any parse exception gives a parsing-failure toast instead.
                    List<SplitOrderRiders.SplitOrderRider> data = gson.fromJson(jsonObject.toString(), SplitOrderRiders.class).getData();
                    if (data == null || data.isEmpty()) {
                        LogOut.showToast(mContext, mContext.getString(R.string.no_rider_is_available));
                    } else {
                        showSelectSplitOrderRiderDialog(data, orderAssignData);
                    }
                } catch (Exception e) {
                    LogOut.showToast(mContext, R.string.parsing_failure);
                }
                // Runs after parsing and after any toast or dialog, so the loading dialog closes
                // on every success path, including parse failures.
                if (null != loadingProgressDialog && loadingProgressDialog.isShowing()) {
                    loadingProgressDialog.dismiss();
                }
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                super.errorCallBack(jsonObject);
                if (null != loadingProgressDialog && loadingProgressDialog.isShowing()) {
                    loadingProgressDialog.dismiss();
                }
            }
        });
    }



    /**
     * 展示骑手的筛选列表
     *
     * @param storeId
     */
    private void showHorsemanDialog(int storeId, int orderId) {
        // A new dialog replaces any earlier one on each call, so the close and dismiss listeners
        // below always act on the current instance.
        mDialog = null;
        mDialog = new SelectHorsemanDialog(mContext, R.style.Dialog);
        mDialog.setStoreId(storeId);
        mDialog.setOrderId(orderId);
        // create() runs before the listeners are attached, and the dialog is not shown here;
        // getAssignList shows it once riders arrive.
        mDialog.create();
        // The dialog's own close callback only dismisses it; the dismiss listener then forwards
        // closure to the adapter's listener.
        mDialog.setOnDialogCloseListener(new SelectHorsemanDialog.OnDialogCloseListener() {
            @Override
            public void onDialogClose() {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });
        // Every dismissal, including the one done by getAssignList when no rider is available,
        // reaches mOnDialogCloseListener.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mOnDialogCloseListener != null) {
                    mOnDialogCloseListener.onDialogClose();
                }
            }
        });
        // Loading riders is the last step, so mDialog and its listeners are ready before the
        // callback touches them.
        getAssignList(storeId);
    }

    /**
     * 获取门店可指派的骑手列表
     *
     * @param storeId
     */

    private void getAssignList(int storeId) {
        // The loading dialog is shared with getSplitOrderRiders and created once.
        if (loadingProgressDialog == null) {
            loadingProgressDialog = LoadingProgressDialog.createDialog(mContext, false);
        }
        // Shown before the request; both callbacks dismiss it only while it is showing.
        loadingProgressDialog.show();
        AssignListReqBean params = new AssignListReqBean();
        params.storeId = storeId;
        HttpUtil.post(mContext, HttpURL.GET_ASSIGN_LIST, JsonUitls.parameters(mContext, params), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject body) {
                // The loading dialog is dismissed before parsing, so it closes even if the body
                // fails to parse.
                if (null != loadingProgressDialog && loadingProgressDialog.isShowing()) {
                    loadingProgressDialog.dismiss();
                }
                Gson gson = new Gson();
                try {
                    GetAssignListBean data = gson.fromJson(body.toString(), GetAssignListBean.class);
                    List<GetAssignListBean.HorsemanData> list = data.data;
                    // With no riders, the picker is dismissed (which triggers its dismiss
                    // listener) and a toast is shown; with riders, the list is set and the dialog
                    // shown if it is not already visible.
                    if (list == null || list.isEmpty()) {
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        LogOut.showToast(mContext, mContext.getString(R.string.no_rider_is_available));
                    } else {
                        if (mDialog != null) {
                            mDialog.setListData(list);
                            if (!mDialog.isShowing()) {
                                mDialog.show();
                            }
                        }
                    }

                } catch (Exception e) {
                }
            }

            @Override
            public void errorCallBack(JSONObject body) {
                super.errorCallBack(body);
                if (null != loadingProgressDialog && loadingProgressDialog.isShowing()) {
                    loadingProgressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Host hook called after a rider dialog is dismissed or a split-order assignment succeeds.
     */
    public void setOnDialogCloseListener(OnDialogCloseListener listener) {
        mOnDialogCloseListener = listener;
    }

    /**
     * Every row action and selection change goes through this listener; until it is set, those
     * taps do nothing beyond analytics.
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    public interface OnDialogCloseListener {
        void onDialogClose();
    }

    /**
     * Row callbacks: transfer receives only orderId and storeId, forced completion only orderId,
     * and the other actions receive the whole order; onChange receives the live keepList after
     * each batch tap that passes the 20-order cap.
     */
    public interface ItemClickListener {
        void onTransfereeClickListener(int orderId,int storeId);

        void onCompleteClickListener(int orderId);

        void onReassignClickListener(OrderAssignBean.OrderAssignData.OrderAssignList orderList);

        void onReassignAgainClickListener(OrderAssignBean.OrderAssignData.OrderAssignList orderList);

        void onAssignClickListener(OrderAssignBean.OrderAssignData.OrderAssignList orderList);

        void onChange(List<OrderAssignBean.OrderAssignData.OrderAssignList> keepList);

        void onBtnRefuse(OrderAssignBean.OrderAssignData.OrderAssignList orderList);

        void onBtnReceiver(OrderAssignBean.OrderAssignData.OrderAssignList orderList);
    }

    /**
     * Caches one row's views so recycled rows skip findViewById; getView stores it on the row with
     * setTag and reads it back with getTag.
     */
    private class ViewHolder {
        // 快速搜索编号
        private TextView tvSerialNumber;

        // 骑手
        private LinearLayout llDeliverymanBar;
        private  LinearLayout ll_delivery_fee;
        private TextView tv_delivery_fee;
        private TextView tvDeliveryman;
        private TextView tvDelivery;

        // 收货人信息
        private TextView tvReceiverAddress;

        // 订单信息
        private TextView tvOrderNo;
        private TextView tvOrderStatus;

        // 计费信息
        private TextView tvExpectedFinishTime;
        private TextView tvPayment;
        private TextView tvTotalAmount;

        // 标签
        private View vipView;
        private View subscribeView;
        private View bigOrderView;
        private View reminderView;
        private View exceptionView;
        private View beenHurtView;

        // 门店
        private TextView tvStore;

        // 按钮
        private TextView btnMiddle;
        private TextView btnLeft;
        private TextView btnAssign;
        private TextView btnReassign;
        private LinearLayout control_ll;
        private RelativeLayout batch_assignment_rl;
        private ImageView selectIv;
        private LinearLayout linearLayout;
        private TextView selectTv;
        private TextView mTvChannel;

        // 异常原因
        private View reasonLine;
        private TextView tvReasonTitle;

        // 拒单按钮
        private TextView btnRefuse,btnReceiver;
    }

}
