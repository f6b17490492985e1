/*
 * Lets a dispatcher pick one rider either for a single order or for a batch of orders. onCreate
 * reads the intent into info or infoList, with isBatch recording which one. It then fills riders
 * from the store's rider list, and RiderAdapter draws that list. Tapping a rider fetches that
 * rider's assigned-order count, builds a confirmation message from it, and only after the user
 * confirms sends the assign request that matches isBatch. Each request shows loadingDialog and its
 * reply hides it; a successful assign sets the activity result and closes the screen.
 */
package com.bravovio.horseman.module.orderAssigned;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.base.BaseActivity;
import com.bravovio.horseman.bean.BatchAssignmentBean;
import com.bravovio.horseman.bean.GetAssignListBean;
import com.bravovio.horseman.bean.HorsemanAssignOrderNum;
import com.bravovio.horseman.bean.OrderAssignBean;
import com.bravovio.horseman.bean.ResultNewBean;
import com.bravovio.horseman.bean.request.AssignListReqBean;
import com.bravovio.horseman.bean.request.AssignReqBean;
import com.bravovio.horseman.dialog.CustomDialog;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.LogOut;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 指定骑手指派：单个订单（extra "info"）或批量订单（extra "infoList"，订单列表的 JSON）。
 * 列出订单所在门店可指派的骑手（GET_ASSIGN_LIST），点选骑手后先查该骑手当天已派单量
 * （checkRidersAssignOrderNum），确认后单个订单走 ASSIGN_ORDER、批量走 BATCH_ASSIGNMENT。
 * 成功后单个订单以 RESULT_OK 返回，批量以 RESULT_BATCH_ASSIGNED(73) 返回，调用方据此退出批量模式。
 */
public class OrderSpecificAssignActivity extends BaseActivity {
    private final String TAG = "OrderSpecificAssignActivity";
    /**
     * This value differs from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can tell a
     * batch assignment apart from a single one and from a back press.
     */
    public static final int RESULT_BATCH_ASSIGNED = 73;

    private View btnBack;
    private TextView tvOrderInfo;
    private ListView lv;
    private View empty;
    private LoadingProgressDialog loadingDialog;
    private RiderAdapter adapter;
    /**
     * Shared by the adapter and the item click listener. It is only cleared and refilled in place,
     * so a list position always indexes the row that was drawn.
     */
    private List<GetAssignListBean.HorsemanData> riders = new ArrayList<>();

    /**
     * Exactly one of info and infoList is used. isBatch is true only when infoList parsed to a
     * non-empty list.
     */
    private OrderAssignBean.OrderAssignData.OrderAssignList info;
    private List<OrderAssignBean.OrderAssignData.OrderAssignList> infoList;
    private boolean isBatch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, so the title bar is dropped before
        // the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_order_specific_assign);
        // initView must come before initData, because initData writes the order summary into
        // tvOrderInfo.
        initView();
        if (!initData()) {
            LogOut.showToast(getApplicationContext(), R.string.please_select_at_least_one_order);
            finish();
            // The return skips the rider request below, which would read a null info or infoList.
            return;
        }
        // A batch takes its store id from its first order.
        getAssignList(isBatch ? infoList.get(0).storeId : info.storeId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides a loading dialog that is still showing, so its window does not outlive the
        // finishing activity.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void initView() {
        btnBack = findViewById(R.id.btn_back);
        tvOrderInfo = findViewById(R.id.tv_order_info);
        lv = findViewById(R.id.lv);
        empty = findViewById(R.id.empty);
        loadingDialog = LoadingProgressDialog.createDialog(this, false);
        adapter = new RiderAdapter();
        lv.setAdapter(adapter);
        // The empty view shows while riders is empty: before the first reply arrives, and when the
        // store has no riders.
        lv.setEmptyView(empty);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header views are added to this list, so the click position maps straight onto
                // riders.
                checkRiderOrderNum(riders.get(position));
            }
        });
    }

    /**
     * 批量订单都属于同一门店（列表页只允许选择同一门店的订单）
     */
    private boolean initData() {
        // When a non-empty "infoList" extra is present, the single "info" extra is never read,
        // even if the JSON fails to parse.
        String infoListJson = getIntent().getStringExtra("infoList");
        if (!TextUtils.isEmpty(infoListJson)) {
            try {
                infoList = new Gson().fromJson(infoListJson, new TypeToken<List<OrderAssignBean.OrderAssignData.OrderAssignList>>() {
                }.getType());
            } catch (Exception e) {
                LogOut.showLog(TAG, "infoList: " + e.getMessage());
            }
            // A parse failure leaves infoList null. A JSON "[]" gives an empty list. In both cases
            // isBatch is false and onCreate toasts and finishes.
            isBatch = infoList != null && !infoList.isEmpty();
            if (isBatch) {
                tvOrderInfo.setText(getString(R.string.sb_batch_assign_info, infoList.size(), nullToEmpty(infoList.get(0).storeName)));
            }
            return isBatch;
        }
        info = (OrderAssignBean.OrderAssignData.OrderAssignList) getIntent().getSerializableExtra("info");
        if (info == null) {
            return false;
        }
        // For example: the order-number label plus the order number, a newline, then the store
        // name. A null order number or store name prints as empty rather than "null".
        String text = getString(R.string.seeorder_orderno) + nullToEmpty(info.orderNo) + "\n" + nullToEmpty(info.storeName);
        if (!TextUtils.isEmpty(info.horsemanName)) {
            text += "\n" + getString(R.string.sb_current_rider, info.horsemanName);
        }
        tvOrderInfo.setText(text);
        return true;
    }

    private String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /**
     * A batch of 3 orders counts as 3 here. This count feeds both the confirmation text and the
     * over-limit check.
     */
    private int getOrderCount() {
        return isBatch ? infoList.size() : 1;
    }

    private void getAssignList(int storeId) {
        loadingDialog.show();
        AssignListReqBean params = new AssignListReqBean();
        params.storeId = storeId;
        HttpUtil.post(getApplicationContext(), HttpURL.GET_ASSIGN_LIST, JsonUitls.parameters(getApplicationContext(), params), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject body) {
                dismissLoading();
                try {
                    // Parsing happens before riders is cleared, so a malformed reply keeps the
                    // previous rider list on screen.
                    GetAssignListBean data = new Gson().fromJson(body.toString(), GetAssignListBean.class);
                    riders.clear();
                    if (data.data != null) {
                        riders.addAll(data.data);
                    }
                    if (riders.isEmpty()) {
                        LogOut.showToast(getApplicationContext(), R.string.no_rider_is_available);
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    LogOut.showToast(getApplicationContext(), R.string.parsing_failure);
                }
            }

            @Override
            public void errorCallBack(JSONObject body) {
                super.errorCallBack(body);
                dismissLoading();
            }
        });
    }

    /**
     * 查询骑手当天已被指派的单量；超过提醒上限时提示，否则直接确认指派
     */
    private void checkRiderOrderNum(final GetAssignListBean.HorsemanData rider) {
        loadingDialog.show();
        Map<String, Object> params = new HashMap<>();
        // The endpoint takes a list of rider ids, so the chosen rider is sent as a one-element
        // list.
        params.put("horsemanIds", Collections.singletonList(rider.horsemanId));
        HttpUtil.post(getApplicationContext(), HttpURL.checkRidersAssignOrderNum, JsonUitls.parameters(getApplicationContext(), params), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject body) {
                dismissLoading();
                // This plain confirmation text is the default. It is replaced only when the rider
                // would pass the reminder limit.
                String message = getString(R.string.sb_confirm_assign, getOrderCount(), rider.horsemanName);
                try {
                    ResultNewBean<List<HorsemanAssignOrderNum>> result = new Gson().fromJson(body.toString(),
                            new TypeToken<ResultNewBean<List<HorsemanAssignOrderNum>>>() {
                            }.getType());
                    if (result.getData() != null) {
                        for (HorsemanAssignOrderNum num : result.getData()) {
                            // A limit of 0 or less turns the check off. For example, 8 already
                            // assigned plus a batch of 3 gives 11, which is above a limit of 10,
                            // so the over-limit message is used.
                            if (num.getHorsemanId() == rider.horsemanId && num.getManualAssignOrderRemindLimit() > 0
                                    && num.getAssignedOrderNum() + getOrderCount() > num.getManualAssignOrderRemindLimit()) {
                                message = getString(R.string.sb_assign_over_limit, rider.horsemanName,
                                        num.getAssignedOrderNum(), num.getManualAssignOrderRemindLimit());
                            }
                        }
                    }
                } catch (Exception e) {
                    // A reply that fails to parse still goes on to the confirmation dialog, using
                    // the default message.
                    LogOut.showLog(TAG, "checkRidersAssignOrderNum: " + e.getMessage());
                }
                showConfirmDialog(rider, message);
            }

            @Override
            public void errorCallBack(JSONObject body) {
                super.errorCallBack(body);
                dismissLoading();
            }
        });
    }

    /**
     * The dialog cannot be cancelled, so only its two buttons close it. Only the positive button
     * goes on to assign.
     */
    private void showConfirmDialog(final GetAssignListBean.HorsemanData rider, String message) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.warm_prompt);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.custom_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                assign(rider.horsemanId);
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

    private void assign(int horsemanId) {
        loadingDialog.show();
        String url;
        Object request;
        if (isBatch) {
            BatchAssignmentBean batch = new BatchAssignmentBean();
            batch.chosenHorsemanId = horsemanId;
            batch.orderIds = new ArrayList<>();
            // Order ids are sent in the same order as infoList.
            for (OrderAssignBean.OrderAssignData.OrderAssignList order : infoList) {
                batch.orderIds.add(order.orderId);
            }
            url = HttpURL.BATCH_ASSIGNMENT;
            request = batch;
        } else {
            AssignReqBean single = new AssignReqBean();
            single.horsemanId = horsemanId;
            single.orderId = info.orderId;
            url = HttpURL.ASSIGN_ORDER;
            request = single;
        }
        HttpUtil.post(getApplicationContext(), url, JsonUitls.parameters(getApplicationContext(), request), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject body) {
                dismissLoading();
                LogOut.showToast(getApplicationContext(), R.string.network_finish);
                // Batch and single outcomes return different result codes, which lets the list
                // screen leave batch mode only after a batch.
                setResult(isBatch ? RESULT_BATCH_ASSIGNED : RESULT_OK);
                finish();
            }

            @Override
            public void errorCallBack(JSONObject body) {
                super.errorCallBack(body);
                // On failure the screen stays open, so another rider can be picked.
                dismissLoading();
            }
        });
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 骑手列表：姓名、状态、当前单量/上限
     */
    private class RiderAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return riders.size();
        }

        @Override
        public Object getItem(int position) {
            return riders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A recycled row is refilled with the current rider, so stale text never shows. The
         * order-count string takes three numbers: current orders, the maximum, and how many more
         * can be accepted.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(OrderSpecificAssignActivity.this).inflate(R.layout.item_specific_assign_rider, parent, false);
            }
            GetAssignListBean.HorsemanData rider = riders.get(position);
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(rider.horsemanName);
            ((TextView) convertView.findViewById(R.id.tv_status)).setText(nullToEmpty(rider.deliveryStatusName));
            ((TextView) convertView.findViewById(R.id.tv_order_num)).setText(getString(R.string.sb_rider_order_num,
                    rider.currentOrderNumber, rider.maxOrderNumber, rider.remainCanAcceptOrderCount));
            return convertView;
        }
    }
}
