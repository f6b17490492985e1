package com.bravovio.horseman.framework;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravovio.horseman.R;
import com.bravovio.horseman.base.BaseFragmentActivity;
import com.bravovio.horseman.bean.request.UpdateCanDeliveryReq;
import com.bravovio.horseman.dialog.CustomDialog;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.dialog.NoticeTitleDialog;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.general.GlobalVariable;
import com.bravovio.horseman.module.orderSystem.OrderSystemFragment;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.popWindow.CommonPopupWindow;
import com.bravovio.horseman.util.AnalysisEventUtil;
import com.bravovio.horseman.util.AppUtils;
import com.bravovio.horseman.util.UIUtils;
import org.json.JSONObject;

public class MainNavigationActivity extends BaseFragmentActivity {

    public static Context mContext;
    public Handler handler;

    /***日期选择框**/
    private LinearLayout ll_scheduling_date;
    public LinearLayout getSchedulingDateView() {
        return ll_scheduling_date;
    }

    private NoticeTitleDialog exitDialog;//退出账号
    private CommonPopupWindow popupWindow;//显示选择框

    private OrderSystemFragment orderSystemFragment;

    private LocalBroadcastManager localBroadcastManager;//广播切换

    private LoadingProgressDialog loadingDialog;//加载进度条框

    private TextView tvWorkState;
    private TextView tv_name;

    private void showExitDialog() {
        // Built once and reused on later calls, so the listener is attached only once.
        if (exitDialog == null) {
            exitDialog = new NoticeTitleDialog(this, UIUtils.getString(R.string.confirme_sign_out));
            exitDialog.setCancel(UIUtils.getString(R.string.custom_cancel));
            exitDialog.setAction(UIUtils.getString(R.string.custom_confirm));
            exitDialog.setType(1);
            exitDialog.setOnItemClickListener(new NoticeTitleDialog.onItemClickListener() {
                @Override
                public void onCancelClick() {
                    if (exitDialog != null) {
                        exitDialog.dismiss();
                    }
                }

                @Override
                public void onActionClick() {
                    // logout runs before the dialog is closed, and the dialog is closed whatever
                    // logout does.
                    logout();
                    if (exitDialog != null) {
                        exitDialog.dismiss();
                    }
                }
            });
        }
        exitDialog.show();
    }

    /**
     * 更新用户是否可以配送
     */
    private void updateCanDelivery(final int canDelivery) {
        // Shown only when not already visible and the activity is not finishing, so a second
        // request does not show it twice and no dialog is shown over an activity that is closing.
        if (loadingDialog != null && !loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.show();
        }
        // 0 means taking orders and 1 means short break; the event name is chosen from the
        // requested value, not from the result of the request.
        if (canDelivery == 0) {
            AnalysisEventUtil.post("Cheak_on_duty");
        } else {
            AnalysisEventUtil.post("Cheak_short_break");
        }
        UpdateCanDeliveryReq req = new UpdateCanDeliveryReq();
        req.setCanDelivery(canDelivery);
        HttpUtil.post(this, HttpURL.UPDATE_CANDELIVERY, JsonUitls.parameters(this, req), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                // Message 18 carries the requested canDelivery value as its obj, and message 19
                // carries nothing; handler must be set before any request can return, because both
                // callbacks use it.
                handler.obtainMessage(18, canDelivery).sendToTarget();
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                handler.obtainMessage(19).sendToTarget();
            }
        });
    }

    /***显示配送选择弹框**/
    private void showDeliveryDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(MainNavigationActivity.this);
        builder.setTitle(getString(R.string.delivery_confirmation));
        builder.setMessage(getString(R.string.whether_deliver));
        builder.setPositiveButton(getString(R.string.delivery),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The local delivery flag is set before the request is sent, so it already
                        // holds the chosen value while postChangeHorseStatus runs.
                        AccountInfoManager.setCanDelivery(0);
                        postChangeHorseStatus(0, 0, false);
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(getString(R.string.undeliveried),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        AccountInfoManager.setCanDelivery(1);
                        postChangeHorseStatus(0, 1, false);
                        dialog.dismiss();
                    }
                });
        Dialog cancelDialog = builder.create(R.layout.dlg_custom_ordersystem);
        // Not cancelable, so the dialog can only be closed by picking one of the two choices.
        cancelDialog.setCancelable(false);
        if (cancelDialog != null && !cancelDialog.isShowing()) {
            cancelDialog.show();
        }
    }

    /**
     * 接单及时状态说明展示弹框
     */
    private void showReceiveStatusReason(View view, final String message) {
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(R.layout.popup_down_tv)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId) {
                        if (layoutResId == R.layout.popup_down_tv) {
                            TextView tv = view.findViewById(R.id.text_reason);
                            tv.setText(message);
                        }
                    }
                })
                .setOutsideTouchable(true)
                .create();
        // Drops the popup 12dp below the anchor view and stretches it to full width so the whole
        // reason text fits.
        popupWindow.showAsDropDown(view, 0, UIUtils.dip2px(12));
    }


    /***显示时间选择框**/
    private void showTimeTypeSelected(View view) {
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(R.layout.popup_down_selector)
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(final View view, int layoutResId) {
                        if (layoutResId == R.layout.popup_down_selector) {
                            final View checkedToday = view.findViewById(R.id.checked_today);
                            final View checkedTwoDay = view.findViewById(R.id.checked_two_day);
                            view.findViewById(R.id.item_today).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The global value is set before the broadcast is sent, so
                                    // receivers of "refreshOrderList" read the new range; 0 is
                                    // today and 1 is two days.
                                    GlobalVariable.QUERY_TIME_TYPE = 0;
                                    checkedToday.setVisibility(View.VISIBLE);
                                    checkedTwoDay.setVisibility(View.INVISIBLE);
                                    // Dismisses whatever popup the field holds; each show method
                                    // overwrites the field, so this is correct only while this
                                    // popup is still the latest one built.
                                    popupWindow.dismiss();

                                    //切换今日订单
                                    if (localBroadcastManager == null) {
                                        // Created once from the application context and reused for
                                        // later broadcasts.
                                        localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
                                    }
                                    Intent localIntent = new Intent();
                                    localIntent.setAction("refreshOrderList");
                                    localBroadcastManager.sendBroadcast(localIntent);
                                }
                            });
                            view.findViewById(R.id.item_two_day).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    GlobalVariable.QUERY_TIME_TYPE = 1;
                                    checkedToday.setVisibility(View.INVISIBLE);
                                    checkedTwoDay.setVisibility(View.VISIBLE);
                                    popupWindow.dismiss();

                                    //发送广播通知
                                    if (localBroadcastManager == null) {
                                        localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
                                    }
                                    Intent localIntent = new Intent();
                                    localIntent.setAction("refreshOrderList");
                                    localBroadcastManager.sendBroadcast(localIntent);
                                }
                            });


                            //将值显示出来
                            if (GlobalVariable.QUERY_TIME_TYPE == 0) {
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
        // The indicator is selected before the popup opens and cleared by the dismiss listener, so
        // it always follows the popup's state, including an outside-touch dismiss.
        tv_name.setSelected(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tv_name.setSelected(false);
            }
        });
        popupWindow.showAsDropDown(view, 0, UIUtils.dip2px(12));
    }

    /***显示工作装态选择框**/
    private void showWorkStateSelected(View view) {
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(R.layout.popup_work_black_selector)
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(final View view, int layoutResId) {
                        if (layoutResId == R.layout.popup_work_black_selector) {
                            final View tvOnDuty = view.findViewById(R.id.tv_on_duty);//上班
                            final View tvOffDuty = view.findViewById(R.id.tv_off_duty);//下班
                            final View tvInBreak = view.findViewById(R.id.tv_in_break);//短休
                            final View line = view.findViewById(R.id.line);//分割线

                            /**情况一：账号不带有短休操作权限，那么不需列表里面不需要“短休”。**/
                            if (AccountInfoManager.hasVacationetteOperate()) {
                                line.setVisibility(View.VISIBLE);
                                tvInBreak.setVisibility(View.VISIBLE);
                            } else {
                                line.setVisibility(View.GONE);
                                tvInBreak.setVisibility(View.GONE);
                            }

                            //切换上班
                            tvOnDuty.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Status 0 is off duty, so this branch goes on duty; when
                                    // already on duty, only an account on short break (canDelivery
                                    // 1) is switched back, and any other state just closes the
                                    // popup.
                                    if (AccountInfoManager.getStatus() == 0) {

                                    /***上班操作***/
                                        if (!AccountInfoManager.hasVacationetteOperate() && AccountInfoManager.hasDeliveryOperate()) {
                                            /**情况二：账号不带短休操作权限&带有配送操作权限，点击上班后需要通知对应的骑手进行配送状态选择弹框**/
                                            showDeliveryDialog();
                                        } else {
                                            postChangeHorseStatus(AccountInfoManager.getStatus(), false);
                                        }
                                    } else if (AccountInfoManager.getCanDelivery() == 1) {
                                        /***休息中状态，可继续接单操作***/
                                        updateCanDelivery(0);
                                    }
                                    popupWindow.dismiss();
                                }
                            });

                            //切换下班
                            tvOffDuty.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Going off duty is only sent from status 1, with the flag
                                    // true; in every other state the click only closes the popup.
                                    if (AccountInfoManager.getStatus() == 1) {
                                        postChangeHorseStatus(AccountInfoManager.getStatus(), true);
                                    }
                                    popupWindow.dismiss();
                                }
                            });

                            //切换短休操作
                            tvInBreak.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A break can only be taken while on duty and taking orders;
                                    // off duty shows a hint, and an account already on break does
                                    // nothing.
                                    if (AccountInfoManager.getStatus() == 0) {
                                        /**根据当前为下班状态给个提示*/
                                        showSwitchOnWorkTips();
                                    } else if (AccountInfoManager.getStatus() == 1 && AccountInfoManager.getCanDelivery() == 0) {//在班状态下操作短休才生效
                                        // Orders counted as exceptional are taken out of the
                                        // total, so for example 3 waiting + 2 in delivery - 1
                                        // exceptional = 4 asks for confirmation first, while 0 + 0
                                        // - 0 = 0 starts the break at once; a negative total is
                                        // treated the same as none.
                                        int pendingOrderCount = AccountInfoManager.getWaitOrderNumber() + AccountInfoManager.getDeliverOrderNumber() - AccountInfoManager.getExceptionalNumber();
                                        if (pendingOrderCount > 0) {
                                            confirmationFromRest();//有待处理订单则提示先处理完再操作切换短休
                                        } else {
                                            updateCanDelivery(1);//直接操作短休
                                        }
                                    }
                                    popupWindow.dismiss();
                                }
                            });
                        }
                    }
                })
                .setOutsideTouchable(true)
                .create();
        tv_name.setSelected(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tv_name.setSelected(false);
            }
        });
        // Shifts the popup by half of (view width - 120dp), which centres a 120dp-wide popup under
        // the view; for example a 200px view at density 2 gives (200 - 240) / 2 = -20px.
        popupWindow.showAsDropDown(view, (view.getWidth() - UIUtils.dip2px(120)) / 2, 0);
    }

    //白色背景
    private void showWorkStateSelectedWhite(View view) {
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(R.layout.popup_work_white_selector)
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(final View view, int layoutResId) {
                        if (layoutResId == R.layout.popup_work_white_selector) {
                            final View tvOnDuty = view.findViewById(R.id.tv_on_duty);
                            final View tvOffDuty = view.findViewById(R.id.tv_off_duty);
                            final View tvInBreak = view.findViewById(R.id.tv_in_break);
                            final View line = view.findViewById(R.id.line);
                            if (AccountInfoManager.hasVacationetteOperate()) {
                                line.setVisibility(View.VISIBLE);
                                tvInBreak.setVisibility(View.VISIBLE);
                            } else {
                                line.setVisibility(View.GONE);
                                tvInBreak.setVisibility(View.GONE);
                            }
                            tvOnDuty.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // For this kind of account the switch is confirmed first and
                                    // always sends status 0, whatever the current status is; the
                                    // other branch follows the same rules as the black popup.
                                    if (AppUtils.isThirdOrderHorseMan()) {
                                        CustomDialog.Builder builder = new CustomDialog.Builder(MainNavigationActivity.this);
                                        builder.setTitle(mContext.getString(R.string.is_enter_working));
                                        builder.setMessage(mContext.getString(R.string.change_working));
                                        builder.setPositiveButton(mContext.getString(R.string.confirm),
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        postChangeHorseStatus(0, false);
                                                    }
                                                });
                                        builder.setNegativeButton(mContext.getString(R.string.custom_cancel),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                        CustomDialog cancelDialog = builder.create(R.layout.dlg_custom_ordersystem_positive);
                                        cancelDialog.setCancelable(false);
                                        cancelDialog.show();
                                    } else {
                                        if (AccountInfoManager.getStatus() == 0) {
                                            if (!AccountInfoManager.hasVacationetteOperate() && AccountInfoManager.hasDeliveryOperate()) {
                                                showDeliveryDialog();
                                            } else {
                                                postChangeHorseStatus(AccountInfoManager.getStatus(), false);
                                            }
                                        } else if (AccountInfoManager.getCanDelivery() == 1) {
                                            updateCanDelivery(0);
                                        }
                                    }
                                    popupWindow.dismiss();
                                }
                            });
                            tvOffDuty.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (AccountInfoManager.getStatus() == 1) {
                                        postChangeHorseStatus(AccountInfoManager.getStatus(), true);
                                    }
                                    popupWindow.dismiss();
                                }
                            });
                            tvInBreak.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (AccountInfoManager.getStatus() == 0) {
                                        showSwitchOnWorkTips();
                                    } else if (AccountInfoManager.getStatus() == 1 && AccountInfoManager.getCanDelivery() == 0) {
                                        int pendingOrderCount = AccountInfoManager.getWaitOrderNumber() + AccountInfoManager.getDeliverOrderNumber() - AccountInfoManager.getExceptionalNumber();
                                        if (pendingOrderCount > 0) {
                                            confirmationFromRest();
                                        } else {
                                            updateCanDelivery(1);
                                        }
                                    }
                                    popupWindow.dismiss();
                                }
                            });
                        }
                    }
                })
                .setOutsideTouchable(true)
                .create();
        // Same selection rule as the black popup, but it marks tvWorkState instead of tv_name.
        tvWorkState.setSelected(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tvWorkState.setSelected(false);
            }
        });
        // Puts the popup's left edge 78dp in from the view's right edge; for example a 300px view
        // at density 2 gives 300 - 156 = 144px.
        int x = view.getWidth() - UIUtils.dip2px(78);
        popupWindow.showAsDropDown(view, x, 0);
    }

    /**
     * Shown when a break is requested while off duty; its only button closes it.
     */
    public void showSwitchOnWorkTips() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.warm_prompt);
        builder.setMessage(R.string.pls_switch_work);
        builder.setPositiveButton(getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        CustomDialog cancelDialog = builder.create(R.layout.dlg_custom_ordersystem_positive);
        cancelDialog.setCancelable(false);
        cancelDialog.show();
    }

    /**
     * Asks for confirmation when a break is requested while orders are still pending: one choice
     * goes to the waiting orders, the other goes ahead with the break.
     */
    private void confirmationFromRest() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.warm_prompt);
        builder.setMessage(getString(R.string.off_duty_msg));
        builder.setPositiveButton(getString(R.string.go_check),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // orderSystemFragment must already exist here; the order page is shown
                        // first, and then its waiting list is opened.
                        setCurrentShowFragment("orderSystem");
                        orderSystemFragment.toWaitingFragment();
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(getString(R.string.continue_rest),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Starts the break anyway, even though orders are still pending.
                        updateCanDelivery(1);
                        dialog.dismiss();
                    }
                });
        Dialog cancelDialog = builder.create(R.layout.dlg_custom_ordersystem);
        cancelDialog.setCancelable(false);
        cancelDialog.show();
    }

}
