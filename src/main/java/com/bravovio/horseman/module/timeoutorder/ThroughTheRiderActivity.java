/*
 * Reads the store id and the checked order ids from the launching intent, loads the store's riders
 * into a single-choice list, and on confirm asks for a reason in ForceCompleteDialog before
 * posting FORCE_COMPLETE_ORDERS with the orders, the chosen rider's id and that reason. riders and
 * riderNames are filled together and in the same order, so a checked list position indexes both.
 * One LoadingProgressDialog serves both requests and is dismissed through closeLoading, also when
 * the activity is destroyed.
 */
package com.bravovio.horseman.module.timeoutorder;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.base.BaseActivity;
import com.bravovio.horseman.bean.GetAssignListBean;
import com.bravovio.horseman.bean.request.AssignListReqBean;
import com.bravovio.horseman.bean.request.ForceCompleteOrdersReq;
import com.bravovio.horseman.dialog.ForceCompleteDialog;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.LogOut;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Completes timeout orders through a rider: when the orders' rider can no longer complete them
 * (TimeoutOrderManageFragment, request 203), the manager picks one of the store's riders and a
 * reason, and the orders are completed in that rider's name. Returns RESULT_OK once done.
 */
public class ThroughTheRiderActivity extends BaseActivity {

    private int storeId;
    /**
     * Not null once onCreate has run: a missing extra becomes an empty list, so the header shows 0
     * selected orders and the completion request carries an empty id list.
     */
    private ArrayList<Integer> checkOrderIds;
    /**
     * Parallel to riderNames: entry i here is the rider whose label is entry i there, which is
     * what lets a checked position be turned into a horsemanId.
     */
    private final List<GetAssignListBean.HorsemanData> riders = new ArrayList<>();
    /**
     * Backing list of the ArrayAdapter; it is filled in place and then the adapter is notified,
     * rather than being replaced.
     */
    private final List<String> riderNames = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView lvRider;
    private TextView tvEmpty;
    private LoadingProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_through_the_rider);
        // A missing extra gives store id 0, which is sent to GET_STORE_RIDER unchanged.
        storeId = getIntent().getIntExtra(TimeoutOrderManageFragment.STORE_ID, 0);
        checkOrderIds = getIntent().getIntegerArrayListExtra(TimeoutOrderManageFragment.CHECK_ORDERS_ID);
        if (checkOrderIds == null) {
            checkOrderIds = new ArrayList<>();
        }
        loadingDialog = LoadingProgressDialog.createDialog(this, false);

        TextView tvOrderCount = findViewById(R.id.tv_order_count);
        tvOrderCount.setText(getString(R.string.sa_selected_orders, checkOrderIds.size()));
        tvEmpty = findViewById(R.id.tv_empty);
        lvRider = findViewById(R.id.lv_rider);
        // Single choice lets getCheckedItemPosition report the one picked row when the confirm
        // button is pressed.
        lvRider.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, riderNames);
        lvRider.setAdapter(adapter);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = lvRider.getCheckedItemPosition();
                // INVALID_POSITION means no row is checked; the size check also rejects a position
                // that does not map into riders, so riders.get cannot go out of range.
                if (position == ListView.INVALID_POSITION || position >= riders.size()) {
                    LogOut.showToast(ThroughTheRiderActivity.this, R.string.pls_select_rider);
                    return;
                }
                // Only the rider id is passed on; the reason is collected by the dialog and both
                // meet in completeOrders.
                showReasonDialog(riders.get(position).horsemanId);
            }
        });
        getStoreRiders();
    }

    private void getStoreRiders() {
        loadingDialog.show();
        AssignListReqBean req = new AssignListReqBean();
        req.storeId = storeId;
        HttpUtil.post(this, HttpURL.GET_STORE_RIDER, JsonUitls.parameters(this, req), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                closeLoading();
                // Both lists are cleared before parsing, so a reply that fails to parse ends with
                // an empty list and the empty hint instead of the previous riders.
                riders.clear();
                riderNames.clear();
                try {
                    GetAssignListBean bean = new Gson().fromJson(response.toString(), GetAssignListBean.class);
                    if (bean.data != null) {
                        riders.addAll(bean.data);
                    }
                } catch (Exception e) {
                    LogOut.showToast(ThroughTheRiderActivity.this, R.string.parsing_failure);
                }
                for (GetAssignListBean.HorsemanData rider : riders) {
                    // Label is the rider's name, followed by the delivery status in full-width
                    // brackets when one is given, e.g. "name（status）"; without a status only the
                    // name is shown.
                    riderNames.add(rider.deliveryStatusName == null ? rider.horsemanName
                            : rider.horsemanName + "（" + rider.deliveryStatusName + "）");
                }
                adapter.notifyDataSetChanged();
                // The empty hint follows riders, so it also appears after a parse failure.
                tvEmpty.setVisibility(riders.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                closeLoading();
            }
        });
    }

    private void showReasonDialog(final int horsemanId) {
        ForceCompleteDialog dialog = new ForceCompleteDialog(this, getString(R.string.select_force_complete_reason_pls),
                getString(R.string.sure_enforce_the_order), new ForceCompleteDialog.DialogClickListener() {
            @Override
            public void onConfirmClick(Dialog dialog, String reason) {
                // The reason dialog is dismissed before the request starts, so only the loading
                // dialog stays on screen.
                dialog.dismiss();
                completeOrders(horsemanId, reason);
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void completeOrders(int horsemanId, String reason) {
        loadingDialog.show();
        ForceCompleteOrdersReq req = new ForceCompleteOrdersReq();
        // All checked orders go in one request and are completed in the name of the single chosen
        // rider.
        req.setOrderIds(checkOrderIds);
        req.setHorsemanId(horsemanId);
        req.setReason(reason);
        HttpUtil.post(this, HttpURL.FORCE_COMPLETE_ORDERS, JsonUitls.parameters(this, req), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                closeLoading();
                LogOut.showToast(ThroughTheRiderActivity.this, R.string.sa_orders_completed);
                // The result is set before finish so the caller's onActivityResult receives
                // RESULT_OK; on error the screen stays open and the manager can pick again.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                closeLoading();
            }
        });
    }

    private void closeLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog from outliving the activity's window.
        closeLoading();
        super.onDestroy();
    }
}
