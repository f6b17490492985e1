package com.bravovio.horseman.framework;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravovio.horseman.R;
import com.bravovio.horseman.base.BaseFragmentActivity;
import com.bravovio.horseman.bean.StoreBean;
import com.bravovio.horseman.dialog.StorePickerView;
import com.bravovio.horseman.dialog.StoreSearchDialog;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.general.GlobalVariable;
import com.bravovio.horseman.module.orderAssigned.AssignSettingActivity;
import com.bravovio.horseman.module.orderAssigned.OrderAssignWrapperFragment;
import com.bravovio.horseman.module.orderAssigned.StoreQtActivity;
import com.bravovio.horseman.module.storeManage.FiltrateResultActivity;
import com.bravovio.horseman.module.turnorder.TurnOrdersFragment;
import com.bravovio.horseman.popWindow.CommonPopupWindow;
import com.bravovio.horseman.service.HorsemanGuardService;
import com.bravovio.horseman.service.PendingOrderService;
import com.bravovio.horseman.util.LogOut;
import com.bravovio.horseman.util.LongLocationUtils;
import com.bravovio.horseman.util.PrefUtils;
import com.bravovio.horseman.util.StringUtils;
import com.bravovio.horseman.util.UIUtils;

public class MainNavigationActivity extends BaseFragmentActivity {

    /**
     * Shared static context used by initLocation, startOrderService and the permission toast.
     */
    public static Context mContext;
    private CommonPopupWindow popupWindow;

    public MsgBroadcastReceiver mReceiver;
    public IntentFilter mIntentFilter;
    public MyLocalBroadcastReceiver myLocalBroadcastReceiver;
    private LocalBroadcastManager localBroadcastManager;
    private OrderAssignWrapperFragment mOrderAssignFragment;
    private TurnOrdersFragment mTurnOrdersFragment;
    private StorePickerView storePickerView;
    private View refresh;
    private TextView tv_name;


    private TextView filtrate;
    private int FILTRATE;

    private void showTurnTimeTypeSelected(View parent) {
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(R.layout.popup_down_selector)
                .setWidthAndHeight(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId) {
                        if (layoutResId == R.layout.popup_down_selector) {
                            final View checkedToday = view.findViewById(R.id.checked_today);
                            final View checkedTwoDay = view.findViewById(R.id.checked_two_day);

                            View item_today = view.findViewById(R.id.item_today);
                            item_today.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // TURN_TIME_TYPE is 0 for the today filter and 1 for the
                                    // two-day filter. It is kept in GlobalVariable, so the choice
                                    // outlives this popup, which is rebuilt on every open.
                                    GlobalVariable.TURN_TIME_TYPE = 0;
                                    checkedToday.setVisibility(View.VISIBLE);
                                    checkedTwoDay.setVisibility(View.INVISIBLE);
                                    // Dismissing first fires the onDismiss listener, which clears
                                    // tv_name's selected state before the fragment reloads.
                                    popupWindow.dismiss();
                                    if (mTurnOrdersFragment != null)
                                        mTurnOrdersFragment.onDateFilter();
                                }
                            });

                            View item_two_day = view.findViewById(R.id.item_two_day);
                            item_two_day.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    GlobalVariable.TURN_TIME_TYPE = 1;
                                    checkedToday.setVisibility(View.INVISIBLE);
                                    checkedTwoDay.setVisibility(View.VISIBLE);
                                    popupWindow.dismiss();
                                    if (mTurnOrdersFragment != null)
                                        mTurnOrdersFragment.onDateFilter();
                                }
                            });

                            // Restores the check marks from the stored value each time the popup
                            // is built.
                            if (GlobalVariable.TURN_TIME_TYPE == 0) {
                                checkedToday.setVisibility(View.VISIBLE);
                                checkedTwoDay.setVisibility(View.INVISIBLE);
                            } else {
                                checkedToday.setVisibility(View.INVISIBLE);
                                checkedTwoDay.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                })
                .setOutsideTouchable(true)
                .create();
        // tv_name stays selected while the popup is open. It is cleared in onDismiss, which also
        // covers closing by touching outside.
        tv_name.setSelected(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tv_name.setSelected(false);
            }
        });
        //弹出的位置
        popupWindow.showAsDropDown(parent, 0, UIUtils.dip2px(12));
    }

    /**
     * @param type   0:选择区域/搜索门店   1:分区订单   2:周转订单
     */
    private void showFiltrateDialog(View parent, final int type) {
        // The popupWindow field is shared with showTurnTimeTypeSelected. The click handlers below
        // read the field when they are clicked, so they dismiss whichever window was created last.
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(R.layout.popup_down)
                .setWidthAndHeight(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId) {
                        if (layoutResId == R.layout.popup_down) {
                            TextView assign_setting = (TextView) view.findViewById(R.id.assign_setting);
                            View line3 = view.findViewById(R.id.line3);
                            // Assign settings appear only on the partition-order menu and only
                            // with permission. Its separator line3 always follows the same
                            // visibility.
                            if (type == 1) {
                                assign_setting.setVisibility(AccountInfoManager.hasPermissionAssignSettingCheck() ? View.VISIBLE : View.GONE);
                                line3.setVisibility(AccountInfoManager.hasPermissionAssignSettingCheck() ? View.VISIBLE : View.GONE);
                            } else {
                                assign_setting.setVisibility(View.GONE);
                                line3.setVisibility(View.GONE);
                            }
                            assign_setting.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent(MainNavigationActivity.this, AssignSettingActivity.class));
                                    popupWindow.dismiss();
                                }
                            });

                            TextView area = (TextView) view.findViewById(R.id.area);
                            // The popup type and the store-picker type are numbered differently.
                            // Popup type 1 maps to selectStore(0) and popup type 2 maps to
                            // selectStore(1). For any other type, the click only dismisses the
                            // popup.
                            area.setText(type == 0 ? R.string.select_area : R.string.filtrate_store);
                            area.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (type == 0) {
                                        postHorsemanAreaList();
                                    } else if (type == 1) {
                                        selectStore(0);
                                    } else if (type == 2) {
                                        selectStore(1);
                                    }
                                    popupWindow.dismiss();
                                }
                            });

                            TextView search = (TextView) view.findViewById(R.id.search);
                            // Type 0 searches stores by name. Types 1 and 2 search orders, mapped
                            // to InputOrderIdDialog(0) and InputOrderIdDialog(1).
                            search.setText(type == 0 ? R.string.search_store : R.string.search_order);
                            search.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (type == 0) {
                                        InputStoreDialog();
                                    } else if (type == 1) {
                                        InputOrderIdDialog(0);
                                    } else if (type == 2) {
                                        InputOrderIdDialog(1);
                                    }
                                    popupWindow.dismiss();
                                }
                            });

                            TextView batch_assignment = (TextView) view.findViewById(R.id.batch_assignment);
                            View line1 = view.findViewById(R.id.line1);
                            TextView store_qt = (TextView) view.findViewById(R.id.store_qt);
                            View line2 = view.findViewById(R.id.line2);

                            if (type == 1) {
                                batch_assignment.setVisibility(View.VISIBLE);
                                line1.setVisibility(View.VISIBLE);
                                batch_assignment.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // Batch assignment is shown to every partition-order user.
                                        // The permission is checked only on click, and the popup
                                        // is dismissed either way.
                                        if (AccountInfoManager.hasPermissionAssign() || AccountInfoManager.getAssignExtCompany()) {
                                            BatchAssignment();
                                        } else {
                                            LogOut.showToast(mContext, UIUtils.getString(R.string.this_account_does_not_have_permission_to_operate));
                                        }

                                        popupWindow.dismiss();
                                    }
                                });

                                // The store QT entry and its separator line2 are hidden without
                                // the matching permission.
                                if (AccountInfoManager.hasPermissionStoreQt()) {
                                    store_qt.setVisibility(View.VISIBLE);
                                    line2.setVisibility(View.VISIBLE);
                                } else {
                                    store_qt.setVisibility(View.GONE);
                                    line2.setVisibility(View.GONE);
                                }

                                store_qt.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startActivity(new Intent(MainNavigationActivity.this, StoreQtActivity.class));
                                        popupWindow.dismiss();
                                    }
                                });

                            } else {
                                batch_assignment.setVisibility(View.GONE);
                                line1.setVisibility(View.GONE);
                                store_qt.setVisibility(View.GONE);
                                line2.setVisibility(View.GONE);
                            }
                        }
                    }
                })
                .setOutsideTouchable(true)
                .create();
        //弹出的位置
        popupWindow.showAsDropDown(parent);
    }

    /**
     * @param type 0:分区订单 1: 周转订单
     */
    private void selectStore(final int type) {

        if (storePickerView == null) {
            storePickerView = new StorePickerView(this);
        }

        // The picker is reused across calls, but its listener is replaced every time. This makes
        // the most recent call's type decide where the selection goes.
        storePickerView.setSelectedListener(new StorePickerView.SelectedListener() {
            @Override
            public void onSelected(StoreBean storeBean) {

                // Store id 0 is the "view all" entry, so the title goes back to the tab's own
                // name. Any other store shows its name, shortened through
                // StringUtils.showStrFormat with a limit of 6.
                if (storeBean.storeId == 0) {
                    //查看全部
                    setTitleName(getString(type == 0 ? R.string.menu_left_tx_order_assigned : R.string.turn_order));
                } else {
                    setTitleName(StringUtils.showStrFormat(storeBean.storeName, 6));
                }

                // The two tabs are filtered by different routes. Partition orders (type 0) get a
                // local "filterStoreOrder" broadcast carrying storeId. Turnover orders (type 1)
                // are filtered by calling the fragment directly. If that fragment is null, only
                // the title changes.
                if (type == 0) {
                    // Created lazily because this path can run before registerBroadcast has set
                    // the manager. getInstance returns the same shared manager whichever context
                    // is passed.
                    if (localBroadcastManager == null) {
                        localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
                    }
                    Intent intent = new Intent();
                    intent.setAction("filterStoreOrder");
                    intent.putExtra("storeId", storeBean.storeId);
                    localBroadcastManager.sendBroadcast(intent);

                } else if (type == 1) {
                    if (mTurnOrdersFragment != null)
                        mTurnOrdersFragment.onStoresScreening(storeBean.storeId);
                }
            }
        });
        storePickerView.ShowDialog();
    }

    /**
     * Returns null until selectStore has run at least once.
     */
    public StorePickerView getStorePickerView() {
        return storePickerView;
    }

    private void InputStoreDialog() {
        StoreSearchDialog InputDialog = new StoreSearchDialog(this, getString(R.string.search_store), getString(R.string.please_input_store_name), new StoreSearchDialog.DialogClickListener() {
            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onOkClick(Dialog dialog, String content) {
                Intent intent = new Intent(MainNavigationActivity.this, FiltrateResultActivity.class);
                intent.putExtra("storeName", content);
                // Request code 2 identifies results coming back from the store-name search.
                startActivityForResult(intent, 2);
                dialog.dismiss();
            }
        });
        InputDialog.show();
    }

    private void BatchAssignment() {
        if (localBroadcastManager == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        }
        Intent intent = new Intent();
        intent.setAction("actionBatchAssignment");
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * FILTRATE mirrors the button text. It is 1 while the button offers cancel and 0 while it
     * offers operate.
     */
    public void changeFiltrateText(boolean change) {
        if (change) {
            filtrate.setText(UIUtils.getString(R.string.custom_cancel));
            FILTRATE = 1;
        } else {
            filtrate.setText(UIUtils.getString(R.string.operate));
            FILTRATE = 0;
        }
    }

    /**
     * @param type 0:分区订单 1: 周转订单
     */
    private void InputOrderIdDialog(final int type) {

        StoreSearchDialog InputDialog = new StoreSearchDialog(this, getString(R.string.search_order), getString(type == 0 ? R.string.please_input_serial_num : R.string.please_input_order), new StoreSearchDialog.DialogClickListener() {
            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onOkClick(Dialog dialog, String content) {
                // Partition orders are searched by serial number over a local broadcast. Turnover
                // orders are searched by order number directly on the fragment, and nothing
                // happens if that fragment is null.
                if (type == 0) {
                    //按流水号  分区订单操作
                    if (localBroadcastManager == null) {
                        localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
                    }
                    Intent intent = new Intent();
                    intent.setAction("searchOrderById");
                    intent.putExtra("orderId", content);
                    localBroadcastManager.sendBroadcast(intent);

                } else if (type == 1) {
                    //周转订单 按订单号搜索
                    if (mTurnOrdersFragment != null)
                        mTurnOrdersFragment.onSearchOrder(content);
                }

                dialog.dismiss();
            }
        });
        // For partition orders, the dialog is prefilled with the fragment's current serial number.
        // Empty input is accepted, so an empty orderId can still be broadcast.
        if (type == 0) {
            if (mOrderAssignFragment != null)
                InputDialog.setContent(mOrderAssignFragment.getSerialNum());//流水号
            InputDialog.setNoCheckEmpty(true);//允许空
        }
        InputDialog.show();
    }

    private void initLocation() {
        // Location is started only when no city is cached under "cur_city". A blank cached value
        // counts as missing.
        String cur_city = PrefUtils.getString(mContext, "cur_city", "");
        if (StringUtils.isBlank(cur_city)) {//没有缓存数据
            LongLocationUtils.getLocationUtils().startLocation();
        }
    }

    private void initData() {
        updateHorsemanStatus();
    }

    private void startOrderService() {
        Log.e("ggg", "Main_startPendingOrderService");
        // Both services start from the static mContext, so it must be set before this runs.
        mContext.startService(new Intent(mContext, PendingOrderService.class));
        mContext.startService(new Intent(mContext, HorsemanGuardService.class));
    }

    /**
     * The null checks let this method run more than once without registering any receiver twice.
     */
    private void registerBroadcast() {
        if (mIntentFilter == null) {
            mIntentFilter = new IntentFilter();
            mIntentFilter.addAction("update_horsename_status");
            mIntentFilter.addAction("update_work_status");
        }
        if (mReceiver == null) {
            mReceiver = new MsgBroadcastReceiver();
            // Registered system-wide for the horseman and work status actions.
            registerReceiver(mReceiver, mIntentFilter);
        }
        if (myLocalBroadcastReceiver == null) {
            myLocalBroadcastReceiver = new MyLocalBroadcastReceiver();
            // Notification flags use the in-process LocalBroadcastManager. This receiver therefore
            // only sees broadcasts sent inside this app.
            localBroadcastManager = LocalBroadcastManager.getInstance(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("new_notification");
            filter.addAction("cancel_new_notification");
            localBroadcastManager.registerReceiver(myLocalBroadcastReceiver, filter);
        }
    }

    public class MyLocalBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // The notification center's selected state is turned on by "new_notification" and off
            // by "cancel_new_notification". Other actions leave it unchanged.
            if (TextUtils.equals(action, "new_notification")) {
                notificationCenter.setSelected(true);
            } else if (TextUtils.equals(action, "cancel_new_notification")) {
                notificationCenter.setSelected(false);
            }
        }
    }

    private class MsgBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Both status actions lead to the same refresh of the horseman status.
            if (action.equals("update_horsename_status")) {
                updateHorsemanStatus();
            } else if (TextUtils.equals(action, "update_work_status")) {
                updateHorsemanStatus();
            }

        }
    }

    /**
     * The refresh view is only ever made visible here; nothing in this class hides it again.
     */
    public void showRefreshBtn() {
        refresh.setVisibility(View.VISIBLE);
    }

}
