/*
 * Shows one store's details and lets the user change its settings, each change being sent to the
 * server before the screen shows it. `onCreate` reads `storeId` from the intent and fetches the
 * store detail. The response reaches `mHandler`, which stores it in `storeDetailBean` and fills
 * the views. Each toggle or picker choice calls `setStoreInfo` with a WHAT_SET_* code. That method
 * sends the full current settings with the one changed value swapped in. Only when the server
 * answers with success does the handler write the new value into `storeDetailBean` and the views.
 * Opening the assignment, merge time, abnormal mark, turn and map screens only passes `storeId`
 * (and for the map the store name) to another activity.
 */
package com.bravovio.horseman.module.storeManage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.base.BaseActivity;
import com.bravovio.horseman.bean.CommonPickerBean;
import com.bravovio.horseman.bean.StoreDetailBean;
import com.bravovio.horseman.bean.request.GetStoreDetailReq;
import com.bravovio.horseman.bean.request.SetStoreInfoReq;
import com.bravovio.horseman.dialog.CommonPickerView;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.LogOut;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/*门店编辑详情页*/
public class StoreDetailActivity extends BaseActivity {

    /**
     * Log tag used when dismissing the loading dialog in `onDestroy` fails.
     */
    private final String TAG = StoreDetailActivity.class.getSimpleName();
    private TextView storeName;
    private View personalityText;
    private View titlePersonality;
    private TextView storeAddress;
    private TextView operationStatus;
    private TextView errorMessage;
    private Button loadAgain;
    private View errorView;
    private View storeDetail;
    /**
     * Read from the intent extra "storeId" with default 0. A value of 0 is treated as missing: the
     * error view is shown, and "load again" finishes the screen instead of fetching.
     */
    private int storeId;
    private LoadingProgressDialog loadingDialog;
    private TextView personalityStatus;
    private ImageView personalityToggle;
    private LinearLayout itemAssignRule;
    private LinearLayout itemMergeTime;
    private TextView reminder1;
    private LinearLayout itemDeliveryConstraint;
    private TextView deliveryConstraintValue;
    private TextView reminder2;
    private LinearLayout itemAssignDistance;
    private TextView assignDistanceValue;
    private TextView reminder3;
    private TextView redeployType;
    private View itemRedeploy;
    private View itemDeliveryReceipt;
    private TextView reminder4;
    private TextView deliveryReceiptStatus;
    private ImageView deliveryReceiptToggle;
    private TextView reminder5;
    private LinearLayout itemSendInterval;
    private TextView sendIntervalValue;
    /**
     * Settings as last confirmed by the server. Every save request is built from it, and each
     * field is overwritten in place only after the matching save succeeds. Picker dialogs read it
     * when first built, so they need a completed fetch.
     */
    private StoreDetailBean.StoreDetail storeDetailBean;
    private CommonPickerView commonPickerView;
    /**
     * Picker options and the selected index into them, built lazily on first opening of the
     * dialog. The index is updated before the save request is sent, so the handler reads the
     * chosen entry by index.
     */
    private List<CommonPickerBean> assignDistanceBean;
    private int currentAssignDistanceIndex;
    private List<CommonPickerBean> deliveryConstraintBean;
    private int currentDeliveryConstraintIndex;
    private TextView reminder6;
    /**
     * Built once in `initData` from a string array, so each entry's id equals its position.
     * `selectedredeployType` is therefore both the list index and the id sent to the server.
     */
    private List<CommonPickerBean> redeployTypeBean;
    private int selectedredeployType;
    private List<CommonPickerBean> sendIntervalBean;
    private int currentSendIntervalIndex;
    private TextView reminder7;
    private TextView textTitle;
    private ImageView btnBack;
    /**
     * Message codes shared by the fetch and save callbacks and by `mHandler`. A save request
     * passes its own WHAT_SET_* code through as `msg.what`, so the handler knows which setting was
     * confirmed.
     */
    private final int WHAT_GET_SUCCESS = 1;
    private final int WHAT_GET_ERROR = 2;
    private final int WHAT_SET_PERSONALITY = 3;
    private final int WHAT_SET_DELIVERY_CONSTRAINT = 4;
    private final int WHAT_SET_REDEPLOY = 5;
    private final int WHAT_SET_ASSIGN_DISTANCE = 6;
    private final int WHAT_SET_DELIVERY_RECEIPT = 7;
    private final int WHAT_SET_SEND_INTERVAL = 8;
    private final int WHAT_SET_ERROR = 9;
    private LinearLayout itemMarkAbnormal;
    private LinearLayout itemTurnManage;
    private TextView itemTurnManageReminder;

    /**
     * Created with the no-argument constructor, so messages run on the thread that built the
     * activity and may touch views. As a non-static inner class it holds the activity, which is
     * why `onDestroy` clears its queue.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every result, success or failure, ends the loading state, so the dialog is closed
            // before any branch runs.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            switch (msg.what) {
                case WHAT_GET_SUCCESS:
                    // The fetched detail replaces the cached settings entirely. Later saves build
                    // on this object.
                    storeDetailBean = (StoreDetailBean.StoreDetail) msg.obj;
                    showSuccessView(storeDetailBean);
                    break;
                case WHAT_GET_ERROR:
                    showErrorView();
                    break;
                case WHAT_SET_PERSONALITY:
                    // The server has accepted the flipped value, so the new state is the opposite
                    // of the toggle's current look. A value of 0 in `syncHorsemanSetting` means
                    // on. For example, toggle shown off → selected becomes true → field set to 0 →
                    // rows shown.
                    boolean selected = !personalityToggle.isSelected();
                    storeDetailBean.syncHorsemanSetting = selected ? 0 : 1;
                    initPersonalView(selected);
                    break;

                case WHAT_SET_DELIVERY_CONSTRAINT:
                    // The index was set by the picker listener before the request. Its id is
                    // stored in meters, with 0 meaning no limit.
                    CommonPickerBean commonPickerBean = deliveryConstraintBean.get(currentDeliveryConstraintIndex);
                    deliveryConstraintValue.setText(commonPickerBean.name);
                    storeDetailBean.completeLimitMeter = commonPickerBean.id;
                    break;
                case WHAT_SET_REDEPLOY:
                    CommonPickerBean commonPickerBean2 = redeployTypeBean.get(selectedredeployType);
                    storeDetailBean.isForward = commonPickerBean2.id;
                    redeployType.setText(commonPickerBean2.name);
                    // Turn management depends on the new redeploy type, so its row and reminder
                    // are re-evaluated after the type changes.
                    itemTurnManage.setVisibility(itemTurnManageIsVisibility() ? View.VISIBLE : View.GONE);
                    itemTurnManageReminder.setVisibility(itemTurnManageIsVisibility() ? View.VISIBLE : View.GONE);
                    break;

                case WHAT_SET_ASSIGN_DISTANCE:
                    CommonPickerBean assignBean = assignDistanceBean.get(currentAssignDistanceIndex);
                    assignDistanceValue.setText(assignBean.name);
                    storeDetailBean.assignDistanceLimit = assignBean.id;
                    break;
                case WHAT_SET_DELIVERY_RECEIPT:
                    // Same flip as the personality toggle, but with the opposite encoding: 1 in
                    // `deliveryReceive` means on.
                    boolean selected2 = !deliveryReceiptToggle.isSelected();
                    storeDetailBean.deliveryReceive = selected2 ? 1 : 0;
                    initDeliveryReceiptToggle(selected2);
                    break;
                case WHAT_SET_SEND_INTERVAL:
                    CommonPickerBean intervalBean = sendIntervalBean.get(currentSendIntervalIndex);
                    sendIntervalValue.setText(intervalBean.name);
                    storeDetailBean.intervalLimit = intervalBean.id;
                    break;
                case WHAT_SET_ERROR:
                    // `msg.obj` is expected to be a String here. A non-string object would fail
                    // the cast.
                    LogOut.showToast(getApplicationContext(), (String) msg.obj);
                    break;
                // Any other code, including an unrecognised one, shows the message text and
                // replaces the details with the error view.
                default:
                    LogOut.showToast(getApplicationContext(), (String) msg.obj);
                    showErrorView();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before `setContentView`, so this order is required by
        // Android.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_store_detail);
        // Created before `initData` because `getStoreInfo` shows this dialog at once.
        loadingDialog = LoadingProgressDialog.createDialog(this, false);
        // Views and the shared picker must exist before `initData` can show results and before
        // listeners are attached.
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing while the window is being torn down can throw. The failure is only logged so
        // the rest of cleanup still runs.
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            LogOut.showLog(TAG, getString(R.string.close_dialog_failed) + e.getMessage());
        }
        if (commonPickerView != null) {
            commonPickerView.CloseDialog();
        }
        // Drops any queued results so the handler does not update views of a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void initListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both this button and the system back key report RESULT_OK to the caller, whether
                // or not any setting was changed.
                setResult(RESULT_OK);
                finish();
            }
        });
        personalityToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                // The toggle is not flipped here. The handler flips it only after the server
                // accepts the change.
                setStoreInfo(WHAT_SET_PERSONALITY);
            }
        });
        itemAssignRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toAssignRule();
            }
        });
        itemMergeTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toMergeTime();
            }
        });
        itemDeliveryConstraint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeliveryConstraintDialog();
            }
        });
        itemRedeploy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRedeployTypeDialog();
            }
        });
        itemAssignDistance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAssignDistanceDialog();
            }
        });
        deliveryReceiptToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                setStoreInfo(WHAT_SET_DELIVERY_RECEIPT);
            }
        });
        itemSendInterval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSendIntervalDialog();
            }
        });
        /*异常标记设置*/
        itemMarkAbnormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toMarkAbnormSet();
            }
        });
        loadAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a store id a retry cannot succeed, so the screen closes with a message
                // instead.
                if (storeId == 0) {
                    LogOut.showToast(getApplicationContext(), getString(R.string.request_failed_reenter_the_settings));
                    finish();
                } else {
                    getStoreInfo(storeId);
                }
            }
        });
       /* 轮单管理 */
        itemTurnManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toTurnManage();
            }
        });
        /* 商圈 */
        storeAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toStoreMap();
            }
        });
    }

    private void toMarkAbnormSet() {
        Intent intent = new Intent(this,MarkAbnormSetActivity.class);
        intent.putExtra("storeId",storeId);
        startActivity(intent);
    }

    private void toMergeTime() {
        Intent intent = new Intent(this,MergeTimeSetActivity.class);
        intent.putExtra("storeId",storeId);
        startActivity(intent);
    }

    private void toAssignRule() {
        Intent intent = new Intent(this,StoreAssignmentRulesActivity.class);
        intent.putExtra("storeId",storeId);
        startActivity(intent);
    }
    private void toTurnManage() {
        Intent intent = new Intent(this,TurnManageActivity.class);
        intent.putExtra("storeId",storeId);
        startActivity(intent);
    }
    private void toStoreMap() {
        Intent intent = new Intent(this,StoreMapActivity.class);
        intent.putExtra("storeId",storeId);
        // The name is taken from the displayed text, so it is whatever the last successful fetch
        // showed, or the layout default if none has arrived.
        intent.putExtra("storeName",storeName.getText().toString());
        startActivity(intent);
    }
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    private void showAssignDistanceDialog() {
        // The options are built once. The loop also finds the entry whose id matches the stored
        // limit; with no match the index keeps its prior value, 0 at first.
        if (assignDistanceBean == null) {
            assignDistanceBean = new ArrayList<>();
            for (int i = 0; i <= 30; i++) {
                CommonPickerBean commonPickerBean = new CommonPickerBean();
                // 31 options from 0 to 3000 meters in steps of 100. For example i = 5 gives id 500
                // and the label "500" followed by the meter text. i = 0 uses the "no restraint"
                // label instead.
                commonPickerBean.id = i * 100;
                if (i == 0) {
                    commonPickerBean.name = getString(R.string.nonrestraintt);
                } else {
                    commonPickerBean.name = commonPickerBean.id + getString(R.string.meter);
                }
                assignDistanceBean.add(commonPickerBean);
                if (storeDetailBean.assignDistanceLimit == commonPickerBean.id) {
                    currentAssignDistanceIndex = i;
                }
            }
        }
        // The single picker instance is shared by all dialogs, so each dialog installs its own
        // listener right before showing.
        commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean bean, int Index) {
                currentAssignDistanceIndex = Index;
                setStoreInfo(WHAT_SET_ASSIGN_DISTANCE);
            }
        });
        commonPickerView.ShowDialog(assignDistanceBean, currentAssignDistanceIndex);
    }

    private void showSendIntervalDialog() {
        if (sendIntervalBean == null) {
            sendIntervalBean = new ArrayList<>();
            // 16 options in seconds: 30 for the first slot, then i × 60 giving 60, 120 … 900. A
            // stored limit outside this set, e.g. 45, matches nothing and leaves the index
            // unchanged.
            for (int i = 0; i <= 15; i++) {
                CommonPickerBean commonPickerBean = new CommonPickerBean();
                if (i == 0) {
                    commonPickerBean.id = 30;
                } else {
                    commonPickerBean.id = i * 60;
                }
                // Every label is the id plus the seconds text; there is no special "no limit"
                // entry here.
                commonPickerBean.name = commonPickerBean.id + getString(R.string.second);
                sendIntervalBean.add(commonPickerBean);
                if (storeDetailBean.intervalLimit == commonPickerBean.id) {
                    currentSendIntervalIndex = i;
                }
            }
        }
        commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean bean, int Index) {
                currentSendIntervalIndex = Index;
                setStoreInfo(WHAT_SET_SEND_INTERVAL);
            }

        });
        commonPickerView.ShowDialog(sendIntervalBean, currentSendIntervalIndex);
    }

    private void showDeliveryConstraintDialog() {
        if (deliveryConstraintBean == null) {
            deliveryConstraintBean = new ArrayList<>();
            // Same 0–3000 meter scale as the assignment distance, matched against
            // `completeLimitMeter`.
            for (int i = 0; i <= 30; i++) {
                CommonPickerBean commonPickerBean = new CommonPickerBean();
                if (i == 0) {
                    commonPickerBean.name = getString(R.string.nonrestraintt);
                } else {
                    commonPickerBean.name = i * 100 + getString(R.string.meter);
                }
                commonPickerBean.id = i * 100;
                deliveryConstraintBean.add(commonPickerBean);
                if (storeDetailBean.completeLimitMeter == commonPickerBean.id) {
                    currentDeliveryConstraintIndex = i;
                }
            }
        }
        commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean bean, int index) {
                currentDeliveryConstraintIndex = index;
                setStoreInfo(WHAT_SET_DELIVERY_CONSTRAINT);
            }
        });
        commonPickerView.ShowDialog(deliveryConstraintBean, currentDeliveryConstraintIndex);
    }

    private void showRedeployTypeDialog() {
        // The list is already built in `initData`. The starting index comes from the last fetch,
        // or from the user's last pick.
        commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean bean, int index) {
                selectedredeployType = index;
                setStoreInfo(WHAT_SET_REDEPLOY);
            }
        });
        commonPickerView.ShowDialog(redeployTypeBean, selectedredeployType);
    }

    private void initData() {
        // redeploy type ids are the indexes in R.array.redeploy_type
        if (redeployTypeBean == null) {
            redeployTypeBean = new ArrayList<>();
            String[] redeploy_type = getResources().getStringArray(R.array.redeploy_type);
            for (int i = 0; i < redeploy_type.length; i++) {
                CommonPickerBean redeployBean = new CommonPickerBean();
                redeployBean.name = redeploy_type[i];
                redeployBean.id = i;
                redeployTypeBean.add(redeployBean);
            }
        }

        Intent intent = getIntent();
        // A missing extra yields 0, which routes to the error view rather than a request.
        storeId = intent.getIntExtra("storeId", 0);
        if (storeId == 0) {
            showErrorView();
        } else {
            getStoreInfo(storeId);
        }
    }

    private void showErrorView() {
        errorView.setVisibility(View.VISIBLE);
        storeDetail.setVisibility(View.GONE);
    }

    private void showSuccessView(StoreDetailBean.StoreDetail detailBean) {
        errorView.setVisibility(View.GONE);
        storeDetail.setVisibility(View.VISIBLE);
        storeName.setText(detailBean.storeName);
        // These two views are hidden on every successful load, whatever the data says.
        personalityText.setVisibility(View.GONE);
        titlePersonality.setVisibility(View.GONE);
        storeAddress.setText(detailBean.storeAddress);
        // Status 1 shows "in operation" and sets the selected state. Any other value shows
        // "closed".
        operationStatus.setText(detailBean.status == 1 ? R.string.in_operation : R.string.been_closed);
        operationStatus.setSelected(detailBean.status == 1);

        // Clamps the server value to a valid list index. Null, negative, or too large falls back
        // to 0. For example, with three types, isForward 2 → 2, but isForward 5 → 0.
        selectedredeployType = (detailBean.isForward != null && detailBean.isForward > -1 && detailBean.isForward < redeployTypeBean.size()) ? detailBean.isForward : 0;

        // Must run after `selectedredeployType` is set, because it decides turn-management
        // visibility from it.
        initPersonalView(detailBean.syncHorsemanSetting == 0);

        // Zero or negative means no limit and shows the "no restraint" label. For example, 300
        // shows "300" followed by the meter text.
        deliveryConstraintValue.setText(detailBean.completeLimitMeter > 0 ? detailBean.completeLimitMeter + getString(R.string.meter) : getString(R.string.nonrestraintt));
        redeployType.setText(redeployTypeBean.get(selectedredeployType).name);
        assignDistanceValue.setText(detailBean.assignDistanceLimit > 0 ? detailBean.assignDistanceLimit + getString(R.string.meter) : getString(R.string.nonrestraintt));
        initDeliveryReceiptToggle(detailBean.deliveryReceive == 1);
        // Shown as stored, with no zero case, unlike the meter limits above.
        sendIntervalValue.setText(detailBean.intervalLimit + getString(R.string.second));
    }

    private boolean itemTurnManageIsVisibility() {
        // True only for a non-zero redeploy type while the redeploy row is visible. So the row's
        // visibility must be set before this is called, and turning the personal settings off also
        // hides turn management.
        return this.selectedredeployType != 0 && this.itemRedeploy.getVisibility() == View.VISIBLE;
    }

    private void initDeliveryReceiptToggle(Boolean selected) {
        if (selected) {
            deliveryReceiptToggle.setSelected(true);
            deliveryReceiptStatus.setText(R.string.open);
        } else {
            deliveryReceiptToggle.setSelected(false);
            deliveryReceiptStatus.setText(R.string.close);
        }
    }

    /**
     * Shows or hides the dependent setting rows with their reminders. When on, the redeploy and
     * delivery receipt rows still depend on account permissions from `AccountInfoManager`.
     */
    private void initPersonalView(Boolean selected) {
        if (selected) {/*开启*/
            personalityToggle.setSelected(true);
            personalityStatus.setText(R.string.open);

            itemAssignRule.setVisibility(View.VISIBLE);
            itemMergeTime.setVisibility(View.VISIBLE);
            reminder6.setVisibility(View.VISIBLE);

            itemDeliveryConstraint.setVisibility(View.VISIBLE);
            reminder1.setVisibility(View.VISIBLE);
            // Editing the redeploy type needs this account permission. The same check decides
            // whether `isForward` is sent in save requests.
            if (AccountInfoManager.isRedeployEditor()) {
                itemRedeploy.setVisibility(View.VISIBLE);
                reminder2.setVisibility(View.VISIBLE);
            } else {
                itemRedeploy.setVisibility(View.GONE);
                reminder2.setVisibility(View.GONE);
            }
            itemAssignDistance.setVisibility(View.VISIBLE);
            reminder3.setVisibility(View.VISIBLE);
            if (AccountInfoManager.hasDeliveryReceiveSet()) {
                itemDeliveryReceipt.setVisibility(View.VISIBLE);
                reminder4.setVisibility(View.VISIBLE);
            } else {
                itemDeliveryReceipt.setVisibility(View.GONE);
                reminder4.setVisibility(View.GONE);
            }
            itemSendInterval.setVisibility(View.VISIBLE);
            reminder5.setVisibility(View.VISIBLE);
            itemMarkAbnormal.setVisibility(View.VISIBLE);
            reminder7.setVisibility(View.VISIBLE);

        } else {/*关闭*/
            personalityToggle.setSelected(false);
            personalityStatus.setText(R.string.close);

            itemAssignRule.setVisibility(View.GONE);
            itemMergeTime.setVisibility(View.GONE);
            reminder6.setVisibility(View.GONE);

            itemDeliveryConstraint.setVisibility(View.GONE);
            reminder1.setVisibility(View.GONE);
            itemRedeploy.setVisibility(View.GONE);
            reminder2.setVisibility(View.GONE);
            itemAssignDistance.setVisibility(View.GONE);
            reminder3.setVisibility(View.GONE);
            itemDeliveryReceipt.setVisibility(View.GONE);
            reminder4.setVisibility(View.GONE);
            itemSendInterval.setVisibility(View.GONE);
            reminder5.setVisibility(View.GONE);
            itemMarkAbnormal.setVisibility(View.GONE);
            reminder7.setVisibility(View.GONE);

        }
        // Evaluated last, after `itemRedeploy` visibility has been settled in either branch.
        itemTurnManage.setVisibility(itemTurnManageIsVisibility() ? View.VISIBLE : View.GONE);
        itemTurnManageReminder.setVisibility(itemTurnManageIsVisibility() ? View.VISIBLE : View.GONE);
    }

    private void initView() {
        reminder7 = (TextView) findViewById(R.id.reminder7);
        itemMarkAbnormal = (LinearLayout) findViewById(R.id.item_mark_abnormal);
        reminder5 = (TextView) findViewById(R.id.reminder5);
        itemSendInterval = (LinearLayout) findViewById(R.id.item_send_interval);
        sendIntervalValue = (TextView) findViewById(R.id.send_interval_value);
        reminder4 = (TextView) findViewById(R.id.reminder4);
        deliveryReceiptStatus = (TextView) findViewById(R.id.delivery_receipt_status);
        deliveryReceiptToggle = (ImageView) findViewById(R.id.delivery_receipt_toggle);
        itemDeliveryReceipt = (View) findViewById(R.id.item_delivery_receipt);
        reminder3 = (TextView) findViewById(R.id.reminder3);
        itemAssignDistance = (LinearLayout) findViewById(R.id.item_assign_distance);
        assignDistanceValue = (TextView) findViewById(R.id.assign_distance_value);
        reminder2 = (TextView) findViewById(R.id.reminder2);
        redeployType = (TextView) findViewById(R.id.redeploy_type);
        itemRedeploy = findViewById(R.id.item_redeploy);
        reminder1 = (TextView) findViewById(R.id.reminder1);
        itemDeliveryConstraint = (LinearLayout) findViewById(R.id.item_delivery_constraint);
        deliveryConstraintValue = (TextView) findViewById(R.id.delivery_constraint_value);
        reminder6 = (TextView) findViewById(R.id.reminder6);
        itemMergeTime = (LinearLayout) findViewById(R.id.item_merge_time);
        itemAssignRule = (LinearLayout) findViewById(R.id.item_assign_rule);
        personalityStatus = (TextView) findViewById(R.id.personality_status);
        personalityToggle = (ImageView) findViewById(R.id.personality_toggle);
        storeName = (TextView) findViewById(R.id.store_name);
        personalityText = findViewById(R.id.personality_text);
        titlePersonality = (View) findViewById(R.id.title_personality);
        storeAddress = (TextView) findViewById(R.id.store_address);
        operationStatus = (TextView) findViewById(R.id.operation_status);
        errorMessage = (TextView) findViewById(R.id.error_message);
        loadAgain = (Button) findViewById(R.id.load_again);
        errorView = findViewById(R.id.error_view);
        storeDetail = findViewById(R.id.store_detail);
        textTitle = (TextView) findViewById(R.id.text_title);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        itemTurnManage = (LinearLayout) findViewById(R.id.item_turn_manage);
        itemTurnManageReminder = (TextView) findViewById(R.id.turn_manage_reminder);
        // The one picker dialog reused by all four option dialogs. It is closed in `onDestroy`.
        commonPickerView = new CommonPickerView(this);
    }

    private void getStoreInfo(int storeId) {
        loadingDialog.show();
        GetStoreDetailReq getStoreDetailReqBean = new GetStoreDetailReq();
        getStoreDetailReqBean.setStoreId(storeId);
        // The callback only builds a message; all view changes happen in `mHandler`.
        HttpUtil.post(getApplicationContext(), HttpURL.GET_STORE_DETAIL, JsonUitls.parameters(getApplicationContext(), getStoreDetailReqBean), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                Message message = mHandler.obtainMessage();

                try {
                    // Any parse or cast failure is turned into the fetch-error path with a network
                    // error toast, instead of passing a partial result.
                    StoreDetailBean storeDetailBean = new Gson().fromJson(response.toString(), StoreDetailBean.class);
                    message.what = WHAT_GET_SUCCESS;
                    message.obj = (StoreDetailBean.StoreDetail) storeDetailBean.getStoreDetail();
                } catch (Exception e) {
                    message.what = WHAT_GET_ERROR;
                    LogOut.showToast(getApplicationContext(), R.string.network_bad_error);
                }

                mHandler.sendMessage(message);
            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                // A server or network error shows the error view, with its "load again" button.
                mHandler.obtainMessage(WHAT_GET_ERROR).sendToTarget();
            }

        });
    }

    /**
     * `storeDetailBean` is left unchanged until the success message is handled, so a failed save
     * leaves the cached settings as they were.
     */
    private void setStoreInfo(int requestWhat) {
        loadingDialog.show();

        // 获取更改的结果
        SetStoreInfoReq setStoreInfoReqBean = getSetStoreInfoReqBean(requestWhat);

        HttpUtil.post(getApplicationContext(), HttpURL.SET_STORE_INFO, JsonUitls.parameters(getApplicationContext(), setStoreInfoReqBean), new ResultCallback() {

            @Override
            public void successCallBack(JSONObject response) {
                Message message = mHandler.obtainMessage();
                // Echoes the request code so the handler applies exactly the setting that was
                // sent.
                message.what = requestWhat;
                message.obj = getString(R.string.network_finish);
                mHandler.sendMessage(message);
            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                // Errors are not routed through the handler, so the dialog is dismissed here
                // directly.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Redeploy is the only setting whose selection is rolled back on failure, by
                // recomputing the index from the still-unchanged `storeDetailBean.isForward` with
                // the same clamping as on load.
                if (requestWhat == WHAT_SET_REDEPLOY) {
                    selectedredeployType = (storeDetailBean.isForward != null && storeDetailBean.isForward > -1 && storeDetailBean.isForward < redeployTypeBean.size()) ? storeDetailBean.isForward : 0;
                }
            }
        });
    }

    /**
     * Builds a request holding every current setting, then overrides the single field named by
     * `requestWhat`. For example, a delivery constraint pick at index 3 sends `completeLimitMeter`
     * 300 with all other values unchanged.
     */
    private SetStoreInfoReq getSetStoreInfoReqBean(int requestWhat) {
        SetStoreInfoReq setStoreInfoReqBean = new SetStoreInfoReq();
        setStoreInfoReqBean.setStoreId(storeId);
        setStoreInfoReqBean.setSyncHorsemanSetting(storeDetailBean.syncHorsemanSetting);
        setStoreInfoReqBean.setCompleteLimitMeter(storeDetailBean.completeLimitMeter);
        // `isForward` and `deliveryReceive` are included only when the account has the matching
        // permission. Otherwise they are left at whatever `SetStoreInfoReq` defaults to.
        if (AccountInfoManager.isRedeployEditor()) {
            setStoreInfoReqBean.setIsForward(storeDetailBean.isForward);
        }
        setStoreInfoReqBean.setAssignDistanceLimit(storeDetailBean.assignDistanceLimit);
        if (AccountInfoManager.hasDeliveryReceiveSet()) {
            setStoreInfoReqBean.setDeliveryReceive(storeDetailBean.deliveryReceive);
        }
        setStoreInfoReqBean.setIntervalLimit(storeDetailBean.intervalLimit);

        switch (requestWhat) {
            case WHAT_SET_PERSONALITY:
                // Sends the flipped value: on now (selected) → 1 (off); off now → 0 (on).
                setStoreInfoReqBean.setSyncHorsemanSetting(personalityToggle.isSelected() ? 1 : 0);
                break;
            case WHAT_SET_DELIVERY_CONSTRAINT:
                setStoreInfoReqBean.setCompleteLimitMeter(deliveryConstraintBean.get(currentDeliveryConstraintIndex).id);
                break;
            case WHAT_SET_REDEPLOY:
                setStoreInfoReqBean.setIsForward(redeployTypeBean.get(selectedredeployType).id);
                break;
            case WHAT_SET_ASSIGN_DISTANCE:
                setStoreInfoReqBean.setAssignDistanceLimit(assignDistanceBean.get(currentAssignDistanceIndex).id);
                break;
            case WHAT_SET_DELIVERY_RECEIPT:
                // Flipped with the opposite encoding: on now → 0; off now → 1.
                setStoreInfoReqBean.setDeliveryReceive(deliveryReceiptToggle.isSelected() ? 0 : 1);
                break;
            case WHAT_SET_SEND_INTERVAL:
                setStoreInfoReqBean.setIntervalLimit(sendIntervalBean.get(currentSendIntervalIndex).id);
                break;
            // A code with no matching case sends the current settings unchanged.
            default:
                break;
        }
        return setStoreInfoReqBean;
    }
}
