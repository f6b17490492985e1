package com.bravovio.horseman.framework;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravovio.horseman.R;
import com.bravovio.horseman.base.BaseFragmentActivity;
import com.bravovio.horseman.bean.PushBean;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.module.dataReport.ReportFormsFragment;
import com.bravovio.horseman.module.feedback.FeedbackFragment;
import com.bravovio.horseman.module.horsemanManage.HorsemanListFragment;
import com.bravovio.horseman.module.material.requisition.MaterialRequisitionFragment;
import com.bravovio.horseman.module.material.review.MaterialReviewFragment;
import com.bravovio.horseman.module.orderAssigned.OrderAssignWrapperFragment;
import com.bravovio.horseman.module.orderDetail.OrderDetailActivity;
import com.bravovio.horseman.module.orderSystem.OrderSystemFragment;
import com.bravovio.horseman.module.orderSystemThird.OrderThirdSystemFragment;
import com.bravovio.horseman.module.storemonitor.RealTimeMonitorFragment;
import com.bravovio.horseman.module.timeoutorder.TimeoutOrderManageFragment;
import com.bravovio.horseman.module.turnorder.TurnOrderDetailActivity;
import com.bravovio.horseman.module.user.HelpFragment;
import com.bravovio.horseman.module.user.PersonalCenterFragment;
import com.bravovio.horseman.util.StringUtils;
import com.google.gson.Gson;

/**
 * Main screen that hosts the feature fragments, routes push notification jumps and activity
 * results to them, and hides the soft keyboard when a touch lands outside the focused EditText.
 */
public class MainNavigationActivity extends BaseFragmentActivity {
    public static Context mContext;
    private OrderSystemFragment orderSystemFragment;
    private RealTimeMonitorFragment mRealTimeMonitorFragment;
    private OrderThirdSystemFragment orderThirdSystemFragment;//三方系统
    private ReportFormsFragment reportFormsFragment;
    private HorsemanListFragment horsemanListFragment;//骑手列表
    private MaterialRequisitionFragment materialRequisitionFragment;//物料申请
    private MaterialReviewFragment materialReviewFragment;//物料审核
    private PersonalCenterFragment personalCenterFragment;
    private FeedbackFragment feedbackFragment;
    private OrderAssignWrapperFragment mOrderAssignFragment;//待分配
    private TimeoutOrderManageFragment mTimeoutOrderManageFragment;//超时订单
    private HelpFragment helpFragment;
    private FrameLayout fl_advanced_setup;
    private TextView iv_horseman_manage_menu;
    private TextView iv_add_car;
    private TextView iv_send_email;
    private TextView ivCopyingTexts;
    private TextView tvMaterialRequisition;
    private TextView tv_name;
    private int pushTag;
    private String pushBean;
    private Handler titleHandler;


    private LocalBroadcastManager localBroadcastManager;

    /**
     * 处理从推送跳转
     */
    private void dealWithJump() {
        // Each push tag picks the fragment to show and, for some tags, a sub-page or detail
        // screen. A tag not listed here changes nothing but is still cleared below.
        switch (pushTag) {
            case 2:
                setCurrentShowFragment("orderSystem");//切到外卖系统
                orderSystemFragment.toCancelFragment();
                break;
            case 17:
                // Users with assign permission go to the to-be-assigned page; everyone else lands
                // on the waiting list of the takeout system.
                if (AccountInfoManager.hasPermissionAssign()) {
                    // The assign fragment may not exist yet, so the sub-page is only selected when
                    // it does.
                    if (mOrderAssignFragment != null) {
                        mOrderAssignFragment.toUnallocated();
                    }
                    setCurrentShowFragment("mOrderAssignFragment");//切到待分配
                } else {
                    setCurrentShowFragment("orderSystem");//切到外卖系统
                    orderSystemFragment.toWaitingFragment();
                }
                break;

            case 25:
            case 27:
                // Rider list with the advanced-setup bar; only the add-rider menu can show, and
                // only with that permission.
                setCurrentShowFragment("horsemanListFragment");
                fl_advanced_setup.setVisibility(View.VISIBLE);
                iv_horseman_manage_menu.setVisibility(AccountInfoManager.hasManageAddRider() ? View.VISIBLE : View.GONE);

                iv_add_car.setVisibility(View.GONE);
                ivCopyingTexts.setVisibility(View.GONE);
                tvMaterialRequisition.setVisibility(View.GONE);
                iv_send_email.setVisibility(View.GONE);
                break;

            case 7:
                setCurrentShowFragment("horsemanListFragment");
                fl_advanced_setup.setVisibility(View.VISIBLE);
                iv_horseman_manage_menu.setVisibility(AccountInfoManager.hasManageAddRider() ? View.VISIBLE : View.GONE);

                iv_add_car.setVisibility(View.GONE);
                ivCopyingTexts.setVisibility(View.GONE);
                tvMaterialRequisition.setVisibility(View.GONE);
                iv_send_email.setVisibility(View.GONE);

                // The posted task waits 500 ms before setting the title, and holds titleHandler's
                // thread for that time. An interrupt skips the title update.
                titleHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(500);
                            tv_name.setText(mContext.getResources().getString(R.string.menu_left_tx_hoserman_manage));
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;

            case 6:
                if (mOrderAssignFragment != null) {
                    mOrderAssignFragment.toUnallocated();
                }
                setCurrentShowFragment("mOrderAssignFragment");
                fl_advanced_setup.setVisibility(View.GONE);
                break;

            case 1:
            case 5:
            case 8:
                setCurrentShowFragment("orderSystem");//切到外卖系统
                orderSystemFragment.toWaitingFragment();
                break;
            case 9:
                setCurrentShowFragment("orderUpdatePwd");//切到更新密码
                break;
            case 31:
                setCurrentShowFragment("thirdOrderSystem");//切到三方系统订单
                orderThirdSystemFragment.toCancelFragment();
                break;
            case 30:
                setCurrentShowFragment("thirdOrderSystem");//切到三方系统订单
                orderThirdSystemFragment.toWaitingFragment();
                break;
            case 32:
                setCurrentShowFragment("mTurnOrderFragment");//切到转单
                // pushBean is JSON. The detail screen opens only when it is not blank and parses
                // to a non-null bean.
                if (!StringUtils.isBlank(pushBean)) {
                    PushBean bean = new Gson().fromJson(pushBean, PushBean.class);
                    if (bean != null) {
                        Intent intent = new Intent(mContext, TurnOrderDetailActivity.class);
                        intent.putExtra("orderId", bean.getOrderId());
                        startActivity(intent);
                    }
                }
                break;
            case 33:
                setCurrentShowFragment("mOrderAssignFragment");//切到待分配
                if (!StringUtils.isBlank(pushBean)) {
                    PushBean bean = new Gson().fromJson(pushBean, PushBean.class);
                    if (bean != null) {
                        Intent intent = new Intent(mContext, OrderDetailActivity.class);
                        intent.putExtra("orderId", bean.getOrderId());
                        intent.putExtra("hideButton", true);
                        startActivity(intent);
                    }
                }
                break;
            case 34:
                // Opens the order detail without switching the shown fragment, unlike tag 33.
                if (!StringUtils.isBlank(pushBean)) {
                    PushBean bean = new Gson().fromJson(pushBean, PushBean.class);
                    if (bean != null) {
                        Intent intent = new Intent(mContext, OrderDetailActivity.class);
                        intent.putExtra("orderId", bean.getOrderId());
                        intent.putExtra("hideButton", true);
                        startActivity(intent);
                    }
                }
                break;
        }
        // Cleared so the same push is not handled again on a later call.
        pushTag = 0;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code goes to the fragment that uses it. Codes 153 and 154 are found by
        // fragment tag rather than by field.
        if (requestCode == 153) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("carListFragment");
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 201) {
            // The requisition fragment takes 201 whenever it exists; the review fragment gets it
            // only when the requisition fragment is null.
            if (materialRequisitionFragment != null) {
                materialRequisitionFragment.onActivityResult(requestCode, resultCode, data);
            } else if (materialReviewFragment != null) {
                materialReviewFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 202) {
            if (feedbackFragment != null) {
                feedbackFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 203) {
            if (mTimeoutOrderManageFragment != null) {
                mTimeoutOrderManageFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 204) {
            if (personalCenterFragment != null) {
                personalCenterFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 205) {
            if (reportFormsFragment != null) {
                reportFormsFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 206) {
            if (horsemanListFragment != null) {
                horsemanListFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 82) {
            if (mOrderAssignFragment != null) {
                mOrderAssignFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 208) {
            if (personalCenterFragment != null) {
                personalCenterFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 209) {
            if (personalCenterFragment != null) {
                personalCenterFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 210) {
            if (personalCenterFragment != null) {
                personalCenterFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 211) {
            if (mRealTimeMonitorFragment != null) {
                mRealTimeMonitorFragment.onActivityResult(requestCode, resultCode, data);
            }
        }

        // Checked apart from the chain above, so 154 is forwarded no matter which branch ran.
        if (requestCode == 154) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("horsemanListFragment");
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        // Any RESULT_OK, whatever the request code, and request code 2 with any result both
        // broadcast a store list refresh.
        if (requestCode == 2 || resultCode == RESULT_OK) {
            Intent intent = new Intent();
            intent.setAction("storeListRefresh");
            // Created on first use with the application context.
            if (localBroadcastManager == null) {
                localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
            }
            localBroadcastManager.sendBroadcast(intent);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Help consumes Back only while it is resumed and reports it handled the key.
            // Otherwise the key goes to super, which ends in onBackPressed.
            if (helpFragment != null && helpFragment.isResumed()) {
                if (helpFragment.onPressBack()) {
                    return true;
                }
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked only on ACTION_DOWN. The event is always passed on to super, so the touch still
        // reaches its target after the keyboard is hidden.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isShouldHideInput(view, ev)) {
                hideSoftInput(view);
                // Clearing focus keeps the EditText from holding the cursor after the keyboard
                // goes away.
                view.clearFocus();
            }

        }
        return super.dispatchTouchEvent(ev);
    }

    // 隐藏软键盘
    private void hideSoftInput(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null)
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Returns true when the focused view is an EditText and the touch lies outside its window
     * bounds. Returns false for null or any other view.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            // The result is in window coordinates, the same frame as the activity's dispatched
            // event.
            v.getLocationInWindow(leftTop);
            int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            // Bounds are exclusive. Example: an EditText at (100, 200) sized 300x50 keeps the
            // keyboard only for 100<x<400 and 200<y<250; a touch at x=100 counts as outside.
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    @Override
    public void onBackPressed() {
        // Sends the task to the background instead of finishing, so this activity and its
        // fragments stay alive.
        moveTaskToBack(true);
    }
}
