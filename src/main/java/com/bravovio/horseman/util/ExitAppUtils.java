/*
 * Tracks the app's activities and foreground state through one lifecycle callback object, and uses
 * that state to log the rider out, refresh server configuration and prompt for updates. The
 * callback keeps a newest-first list of created activities, a count of started activities and the
 * last resumed activity. When that count goes from 0 to 1, it runs a version check and, if a token
 * is stored, a config fetch. When the count drops to zero, location switches to background mode.
 * Dialogs passed to addDialog sit in a shared list and are dismissed when their owning activity is
 * destroyed; exit tears down services, notifications, location and account data, finishes every
 * tracked activity and then opens the login screen.
 */
package com.bravovio.horseman.util;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.jpush.android.ups.JPushUPSManager;
import cn.jpush.android.ups.TokenResult;
import cn.jpush.android.ups.UPSUnRegisterCallBack;

import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.ConfigBean;
import com.bravovio.horseman.bean.Function;
import com.bravovio.horseman.bean.UpdateVersionBean;
import com.bravovio.horseman.bean.request.UpdateReqBean;
import com.bravovio.horseman.dialog.CustomDialog;
import com.bravovio.horseman.dialog.NoticeTitleDialog;
import com.bravovio.horseman.framework.HorseManApplication;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.general.GlobalVariable;
import com.bravovio.horseman.manager.PayManager;
import com.bravovio.horseman.manager.RectifyCoordinateManager;
import com.bravovio.horseman.module.user.LoginActivity;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.presenter.CheckNoticePresenter;
import com.bravovio.horseman.service.HorsemanGuardService;
import com.bravovio.horseman.service.PendingOrderService;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * Singleton whose fields are plain mutable state with no locking; the lifecycle callbacks and the
 * Runnable posted by tokenLoseEfficacy read and write them on the main thread.
 */
public class ExitAppUtils {

    private final String TAG = "ExitAppUtils";
    /**
     * Newest first, because onActivityCreated uses addFirst, so finishAllActivity finishes the
     * most recently created activity first.
     */
    private LinkedList<Activity> activityLinkedList = new LinkedList<>();
    /**
     * Set on every resume and never cleared on pause or destroy, so it can still point at an
     * activity that is paused or finishing; it is null until the first resume.
     */
    private Activity resumeActivity;
    /**
     * True between an activity's resume and its pause; while switching screens the new activity's
     * resume comes after the old one's pause, so the flag ends up true again.
     */
    private boolean isFront;
    /**
     * One-shot request: the next onActivityResumed clears it and fetches the required notices
     * once.
     */
    private boolean hasNewNotice;
    /**
     * Number of started but not yet stopped activities. Example: A starts (1), B starts (2), A
     * stops (1), so the app is still in the foreground; B stops (0), so it is in the background.
     */
    private int activityRunNumber;
    private Dialog updateDialog;
    /**
     * Dialogs tracked so they can be dismissed when the activity that hosts them is destroyed.
     */
    private List<Dialog> dialogs = new ArrayList<>();
    /**
     * Keeps tokenLoseEfficacy to one expiry dialog at a time; the dialog's dismiss listener resets
     * it.
     */
    private boolean isShow = false;

    /**
     * Initialization-on-demand holder: the JVM initializes this nested class, and so creates the
     * instance, only on the first getInstance call, and class initialization is thread-safe.
     */
    private static class ExitAppUtilsHolder {
        private static final ExitAppUtils INSTANCE = new ExitAppUtils();
    }

    private ExitAppUtils() {

    }

    public static final ExitAppUtils getInstance() {
        return ExitAppUtilsHolder.INSTANCE;
    }

    /**
     * Until this is called nothing is tracked: the activity list stays empty, the start count
     * stays 0 and resumeActivity stays null.
     */
    public void registerActivityLifecycleCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public void unregisterActivityLifecycleCallbacks(Application application) {
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Adding at the head keeps the list newest first.
            activityLinkedList.addFirst(activity);
            //检查一下，语言是否和设置的语言一致，不一致的重新设置
            if (!LanguageUtils.isSameWithSetting(activity)) {
                LanguageUtils.changeAppLanguage(activity, LanguageUtils.getAppLocale(activity));
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Checked before the increment, so background location is turned off only on the
            // transition into the foreground.
            if (activityRunNumber <= 0) {
                LongLocationUtils.getLocationUtils().disableBackgroundLocation();
            }

            activityRunNumber++;
            LogOut.showLog(TAG, "activityRunNumber：" + activityRunNumber);

            //app从后台重新进入前台，检查新版本
            if (activityRunNumber == 1) {
                // When the first visible activity is the login screen, neither the version check
                // nor the config fetch runs.
                if (!(activity instanceof LoginActivity)) {
                    checkVersion(activity);
                    // The config fetch, the store table wipe and the Bluetooth check all need a
                    // non-empty stored token.
                    String token = AccountInfoManager.getToken();
                    if (!TextUtils.isEmpty(token)) {
                        getConfigInfo(activity);
                        // Clears the stored inline store records each time a logged-in app returns
                        // to the foreground.
                        HorseManApplication.getmDaoSession().getInlineStoreInfoDao().deleteAll();

                        //后台进来再次检查是否需要蓝牙打点
                        if (RectifyCoordinateManager.getInstance().isCanScan() && !RectifyCoordinateManager.getInstance().isScanning()) {
                            RectifyCoordinateManager.getInstance().checkBlueToothStore();
                        }
                    }
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            resumeActivity = activity;
            isFront = true;
            if (hasNewNotice) {
                hasNewNotice = false;
                // The flag is cleared before the request, so the notices are fetched once per
                // setHasNewNotice(true).
                new CheckNoticePresenter().getRequiredNotice(activity.getApplication());
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Any pause clears the flag, even during navigation between screens; the next resume
            // sets it again.
            isFront = false;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Paired with the increment in onActivityStarted; reaching zero means no activity is
            // visible.
            activityRunNumber--;
            if (activityRunNumber <= 0) {
                LongLocationUtils.getLocationUtils().enableBackgroundLocation();

                // Saves the last global coordinates into account storage when the app goes to the
                // background.
                AccountInfoManager.setCurrentLat(GlobalVariable.lat);
                AccountInfoManager.setCurrentLng(GlobalVariable.lng);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Removes the first equal entry; activities already removed by finishAllActivity are
            // simply not found.
            activityLinkedList.removeFirstOccurrence(activity);

            // Only dialogs whose unwrapped context is the destroyed activity are dismissed;
            // dialogs built on other contexts stay tracked.
            if (dialogs != null && !dialogs.isEmpty()) {
                List<Dialog> removeList = new ArrayList<>();
                for (Dialog dialog : dialogs) {
                    if (dialog != null) {
                        // A dialog's context is a wrapper around its host, so one level is
                        // unwrapped before comparing it with the activity.
                        Context baseContext = ((ContextWrapper) dialog.getContext()).getBaseContext();
                        //销毁已经存在的Dialog
                        if (baseContext instanceof Activity && activity == baseContext) {
                            if (dialog.isShowing()) {
                                // The dismiss listener set by addDialog would call removeDialog
                                // and change the list during this loop, so it is cleared before
                                // dismissing.
                                dialog.setOnDismissListener(null);
                                dialog.dismiss();
                            }
                            // Only dialogs owned by the destroyed activity leave the list here.
                            removeList.add(dialog);
                        }
                    }
                }

                // Removed after the loop for the same reason: changing the list while iterating it
                // would throw ConcurrentModificationException.
                dialogs.removeAll(removeList);
            }
        }
    };

    public Activity getResumeActivity() {
        return resumeActivity;
    }

    public boolean isFront() {
        return isFront;
    }

    public boolean isHasNewNotice() {
        return hasNewNotice;
    }

    public void setHasNewNotice(boolean hasNewNotice) {
        this.hasNewNotice = hasNewNotice;
    }

    /**
     * Returns the live list, not a copy, so changes made by callers change what is tracked.
     */
    public List<Dialog> getDialogs() {
        return dialogs;
    }

    /**
     * setOnDismissListener keeps a single listener, so this replaces any earlier one; if a caller
     * later sets its own listener, the dialog stays in the list until its activity is destroyed.
     */
    public void addDialog(final Dialog dialog) {
        if (dialogs != null && dialog != null) {
            dialogs.add(dialog);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog1) {
                    removeDialog(dialog);
                }
            });
        }
    }

    /**
     * Removes the first equal entry and does nothing when the dialog is not tracked.
     */
    public void removeDialog(Dialog dialog) {
        if (dialogs != null && dialog != null) {
            dialogs.remove(dialog);
        }
    }

    /**
     * Only forgets the dialogs; none of them is dismissed.
     */
    public void clearDialog() {
        if (dialogs != null) {
            dialogs.clear();
        }
    }

    /**
     * Empties the list as it goes. finish() completes later, so the destroy callbacks that follow
     * find nothing left to remove.
     */
    public void finishAllActivity() {
        while (!activityLinkedList.isEmpty()) {
            activityLinkedList.removeFirst().finish();
        }
    }

    /**
     * Matches the exact runtime class, so subclasses do not match; only the newest matching
     * instance is finished, and it leaves the list in onActivityDestroyed.
     */
    public boolean finishActivity(Class<? extends Activity> activityClass) {
        Activity found = null;
        for (Activity activity : activityLinkedList) {
            if (activity.getClass().equals(activityClass)) {
                found = activity;
                break;
            }
        }
        if (found != null) {
            found.finish();
            return true;
        }
        return false;
    }

    /**
     * Uses the same exact-class rule as finishActivity and only reads the list.
     */
    public boolean existActivity(Class<? extends Activity> activityClass) {
        for (Activity activity : activityLinkedList) {
            if (activity.getClass().equals(activityClass)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Token过期之后，提示用户退出登录
     */
    public void tokenLoseEfficacy(final String message) {
        // The dialog is built on the main thread. isShow is checked inside the Runnable, so
        // several calls may be queued but only the first one shows a dialog.
        UIUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                if (!isShow) {
                    isShow = true;
                    // The dialog is hosted on resumeActivity, so it needs an activity to have been
                    // resumed at least once.
                    final NoticeTitleDialog dialog = new NoticeTitleDialog(resumeActivity, message);
                    dialog.setOnItemClickListener(new NoticeTitleDialog.onItemClickListener() {
                        @Override
                        public void onCancelClick() {
                        }

                        @Override
                        public void onActionClick() {
                            // Dismissing first lets the dismiss listener reset isShow before exit
                            // starts the login screen.
                            dialog.dismiss();
                            exit(false);
                        }
                    });
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            isShow = false;
                        }
                    });
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // The back key acts like the action button and is consumed by
                            // returning true; other keys fall through to the default handling.
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                dialog.dismiss();
                                exit(false);
                                return true;
                            }
                            return false;
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    /**
     * 用户需要退出登录
     */
    public void tokenFailure() {
        // Same teardown as the expiry dialog, except that the login screen receives show=true
        // instead of false.
        exit(true);
    }

    /**
     * 清空界面，并退回登录界面（关闭骑手服务，断开长连接，关闭定位，清空用户信息）
     *
     * @param show 传给登录界面的 "show" 参数
     */
    private void exit(boolean show) {
        //关闭服务
        if (PendingOrderService.getScoketService() != null) {
            // The static accessor returns a general service reference, so it is cast to call
            // disconnectSocket before stopSelf.
            PendingOrderService scoketService = (PendingOrderService) PendingOrderService.getScoketService();
            scoketService.disconnectSocket();
            scoketService.stopSelf();
        }

        if (HorsemanGuardService.getScoketService() != null) {
            ((HorsemanGuardService) HorsemanGuardService.getScoketService()).stopSelf();
        }

        //停止系统通知提醒
        SoundPoolUtil.getInstance().stopSoundRing(UIUtils.getContext(), true);
        // The ringing sound and posted notifications are stopped through the application context,
        // so this works with no activity on screen.
        NotificationUtil.clearNotify(UIUtils.getContext());

        //关闭定位
        LongLocationUtils.getLocationUtils().closeLocation();

        // Without a token, teardown stops here only if there is no resumed activity or the login
        // screen is already the resumed one; otherwise it goes on to finish activities and
        // relaunch login.
        if (StringUtils.isBlank(AccountInfoManager.getToken())) {
            //未登录且没有可退回的界面（或已在登录界面），不再处理
            if (resumeActivity == null || resumeActivity instanceof LoginActivity) {
                return;
            }
        } else {
            //通知解除推送注册
            UIUtils.getContext().sendBroadcast(new Intent("dms_push_unregister"));
            //解绑
            JPushUPSManager.unRegisterToken(UIUtils.getContext(), new UPSUnRegisterCallBack() {
                @Override
                public void onResult(TokenResult tokenResult) {
                    LogOut.showLog(TAG, "结果 状态码为0则说明调用成功，其它值均为失败：" + tokenResult.getReturnCode());
                }
            });
        }

        // Activities are finished before the account data is cleared. Auto-login is then turned
        // off and the update-prompt shield is reset, so the next session prompts for optional
        // updates again.
        finishAllActivity();
        AccountInfoManager.clear();
        PrefUtils.setBoolean(UIUtils.getContext(), "login_user_autoCk", false);
        GlobalVariable.shieldUpdatePrompt = false;

        Intent intent = new Intent();
        intent.setClass(UIUtils.getContext(), LoginActivity.class);
        intent.putExtra("show", show);
        // NEW_TASK is needed because the activity is started from the application context rather
        // than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        UIUtils.getContext().startActivity(intent);
    }


    //==============================================================================================


    /**
     * 获取配置信息
     */
    private void getConfigInfo(final Activity mContext) {
        // No request parameters are added. On success, each field of the response is copied into
        // AccountInfoManager: null-checked fields keep their previous value when absent, and the
        // others are written unconditionally.
        HttpUtil.post(mContext, HttpURL.HORSEMAN_CONFIG_INFO, JsonUitls.parameters(mContext, null), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                Log.e("ExitAppUtils", "getConfig JSON:" + result);

                // If status is not 1 or data is null, every setting is skipped, but the insurance
                // check below still runs.
                ConfigBean bean = new Gson().fromJson(result.toString(), ConfigBean.class);
                if (bean.status == 1 && bean.data != null) {
                    //设置是否开启外卖审核接单功能
                    if (bean.data.openTakeMeal != null) {
                        AccountInfoManager.setOpenTakeMeal(bean.data.openTakeMeal);
                    }
                    //设置是否开启健康证开关
                    if (bean.data.healthCardOn != null) {
                        // Stored as true only for the value 1; any other non-null value stores
                        // false, and null leaves the stored value untouched.
                        AccountInfoManager.setHealthCardOn(bean.data.healthCardOn == 1);
                    }
                    //设置是否开启身份证开关
                    if (bean.data.idCardOn != null) {
                        AccountInfoManager.setIdCardOn(bean.data.idCardOn == 1);
                    }
                    if (bean.data.toWordInExam != null) {
                        AccountInfoManager.setToWordInExam(bean.data.toWordInExam == 1);
                    }
                    //是否开启仓内配送（0：不开启   1：开启）
                    AccountInfoManager.setSelectDeliveryStore(bean.data.onHorsemanDeliveryStore);
                    //是否开启停车功能
                    AccountInfoManager.setOpenStopCar(bean.data.openStopCar);
                    //是否允许骑手上传材料
                    if (bean.data.allowHorsemanApplyMaterial != null) {
                        AccountInfoManager.setAllowHorsemanApplyMaterial(bean.data.allowHorsemanApplyMaterial);
                    }
                    //申请驳回描述
                    if (bean.data.rejectNote != null) {
                        AccountInfoManager.setRejectNote(bean.data.rejectNote);
                    }
                    AccountInfoManager.setIsAssignNat(bean.data.isAssignNat == 1);
                    //仓内配送是否需要接单：当前tokenId是否在配置的列表中
                    boolean isReceive = false;
                    // Example: ids "3,17,42" with tokenId 17 split into "3","17","42"; "17"
                    // matches and isReceive becomes true. The compare is exact, so " 17" with a
                    // space would not match.
                    if (!TextUtils.isEmpty(bean.data.showDeliveryReceiveTokenIds)) {
                        String[] tmp = bean.data.showDeliveryReceiveTokenIds.split(",");
                        if (tmp != null && tmp.length > 0) {
                            for (String s : tmp) {
                                if (TextUtils.equals(s, String.valueOf(AccountInfoManager.getTokenId()))) {
                                    isReceive = true;
                                    break;
                                }
                            }
                        }
                    }
                    AccountInfoManager.setDeliveryReceiveSet(isReceive);
                    if (bean.data.horsemanName != null) {
                        AccountInfoManager.setName(bean.data.horsemanName);
                    }
                    AccountInfoManager.setHorsemanType(bean.data.horsemanType);
                    AccountInfoManager.setCanDelivery(bean.data.canDelivery);

                    // When canDelivery is 1, the queue state is set to false and the last order
                    // info is cleared for the current hId.
                    if (bean.data.canDelivery == 1) {
                        LineUpInfoSPUtils.setRiderQueueState(AccountInfoManager.gethId(), false);
                        LineUpInfoSPUtils.clearLastOrderInfo(AccountInfoManager.gethId());
                    }

                    if (bean.data.horsemanNumber != null) {
                        AccountInfoManager.setNo(bean.data.horsemanNumber);
                    }
                    //记录用户的来源
                    AccountInfoManager.setHorsemanSource(bean.data.horsemanSource);
                    //存菜单的数值
                    if (bean.data.menuIds != null) {
                        //先清空之前的表
                        HorseManApplication.getmDaoSession().getFunctionDao().deleteAll();

                        // Each menu id becomes one Function row whose other two constructor
                        // arguments are fixed at 0 and empty. Example: menuIds [5, 9] gives two
                        // rows, written in one transaction that inserts or replaces them.
                        List<Function> functionList = new ArrayList<>();
                        for (int i = 0; i < bean.data.menuIds.size(); i++) {
                            Function function = new Function(Long.valueOf(bean.data.menuIds.get(i).longValue()), 0, "");
                            functionList.add(function);
                        }

                        LogOut.showLog(TAG, "我添加了数据：" + functionList.size());

                        HorseManApplication.getmDaoSession().getFunctionDao().insertOrReplaceInTx(functionList);
                    }

                    if (bean.data.permissionCodes != null) {
                        AccountInfoManager.setPermissionCode(bean.data.permissionCodes);
                    }
                    //设置身份证地址
                    if (bean.data.idCardFrontUrl != null) {
                        AccountInfoManager.setIdCardFrontUrl(bean.data.idCardFrontUrl);
                    }
                    if (bean.data.idCardReverseUrl != null) {
                        AccountInfoManager.setIdCardReverseUrl(bean.data.idCardReverseUrl);
                    }

                    //设置健康证错误码
                    AccountInfoManager.setHealthCardErrorCode(bean.data.healthCardErrorCode != null ? bean.data.healthCardErrorCode : "");


                    //设置帐号状态
                    AccountInfoManager.setAccountStatus(bean.data.horsemanStatus);
                    //设置是否有角色
                    AccountInfoManager.setHasRole(bean.data.hasRole);
                    //到店超时警告时间
                    AccountInfoManager.setGoStoreTime(bean.data.goStoreTime);
                    // 提前多少秒（负数）警告
                    AccountInfoManager.setGoStoreWarningTime(bean.data.goStoreWarningTime);
                    //设置异常订单是否展示（0：否，1：是）
                    AccountInfoManager.setExceptionTabVisible(bean.data.appExceptionOrderDisplay);
                    //设置转单是否展示（0：否，1：是）
                    AccountInfoManager.setTurnVisible(bean.data.displayAssign);
                    //设置异常状态持续后台服务存活时间
                    AccountInfoManager.setOpenDurationTimeForApp(bean.data.openDurationTimeForApp);
                    //设置车辆合格证校验权限
                    AccountInfoManager.setPermissionVehicleCheck(bean.data.carCertificateEnable == 1);
                    //是否开启蓝牙打点校验
                    AccountInfoManager.setBluetoothCheckFlag(bean.data.bluetoothCheckFlag);
                    //是否开启获取当前区域内空闲骑手总量
                    AccountInfoManager.setOnlineRiderNumSwitch(bean.data.onlineHorsemanCountSwitch == 1);
                    //接单抢单等待时间
                    AccountInfoManager.setOrderOverTimeLimitSeconds(bean.data.orderOverTimeLimitSeconds);
                    //设置订单详情需要显示的支付方式（取货和送货的）
                    AccountInfoManager.setNeedConfirmPayType(bean.data.bounced);

                    AccountInfoManager.setIsOpenAssignExceptionTab(bean.data.newOrderExceptionPageSwitch == 1);
                    AccountInfoManager.setIsOpenAssignNewOrderTab(bean.data.newOrderReceiveType == 1);

                    //地图key
                    if (!StringUtils.isBlank(bean.data.mapKey)) {
                        AccountInfoManager.setMapType(bean.data.mapType);//地图类型
                        AccountInfoManager.setMapKey(bean.data.mapKey);
                    }

                    AccountInfoManager.setIsOpenGpsLocation(bean.data.horsemanOpenGpsLocationFlag);

                    //地址转换开关
                    AccountInfoManager.setAddressConvertSwitch(bean.data.addrConvertSwitch == 1);
                    //全民保开关
                    AccountInfoManager.setSmilePlanSwitch(bean.data.smilePlanApolloFlag);
                    //是否缴纳保险
                    AccountInfoManager.setHasPayInsurance(bean.data.hasPayInsurance);
                    //是否开启保险缴纳
                    AccountInfoManager.setPayInsuranceSwitch(bean.data.openPayInsurance);
                    //全民保无效时间
                    AccountInfoManager.setSmilePlanExpireSeconds(bean.data.smilePlanUnUploadInvalidDelaySeconds);
                    //logo url
                    AccountInfoManager.setLogoUrl(bean.data.logoUrl);

                    // Runs after every setting has been stored; any status other than 1 shows a
                    // toast and logs out, and the return skips the insurance check.
                    if (bean.data.horsemanStatus != 1) {
                        LogOut.showToast(mContext, mContext.getResources().getString(R.string.the_account));
                        exit(false);
                        return;
                    }
                }
                //检查是否缴纳保险
                if (AccountInfoManager.getStatus() == 1) {
                    PayManager.getInstance(mContext).checkIsPayInsurance(mContext, null);
                }
            }

            @Override
            public void errorCallBack(JSONObject result) {
                // Failures are only logged; the values stored earlier stay in place.
                super.errorCallBack(result);
                Log.e("ExitAppUtils", "失败 getConfig JSON:" + result);
            }
        });
    }

    /**
     * 检查新版本
     */
    private void checkVersion(final Context mContext) {
        UpdateReqBean requestBean = new UpdateReqBean();
        requestBean.curAppVersionId = UIUtils.getVersiodCode(mContext);
        // The default -1 and any non-positive value leave tokenId unset in the request.
        int token = PrefUtils.getInt(mContext, "operator_token_id", -1);
        if (token > 0) {
            requestBean.tokenId = token;
        }

        HttpUtil.post(mContext, HttpURL.VALIDATE_VERSION, JsonUitls.parameters(mContext, requestBean), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                try {
                    Log.e("ExitAppUtils", "Main版本更新返回的JSON:" + result);
                    UpdateVersionBean bean = new Gson().fromJson(result.toString(), UpdateVersionBean.class);
                    //status1 成功
                    if (bean.status == 1) {
                        // The dialog shows when an update exists and it is either mandatory or not
                        // shielded. Example: update true, mandatory false, shield true gives no
                        // dialog; mandatory true shows it whatever the shield is.
                        if (bean.data.haveUpdateVersion && (bean.data.needMandatoryUpdate || !GlobalVariable.shieldUpdatePrompt)) {
                            showUpdateDialog(mContext, bean.data.needMandatoryUpdate, bean.data.version, bean.data.downUrl);
                        }
                    }
                } catch (Exception e) {
                    LogOut.showLog(TAG, "更新解析错误");
                }
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                Log.e("ExitAppUtils", "Main版本更新返回的JSON:" + result);
            }
        });
    }

    /**
     * 显示更新信息Dialog
     *
     * @param mandatory 是否强制更新
     */
    private void showUpdateDialog(final Context mContext, boolean mandatory, final String newVersion,
                                  final String downUrl) {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.discover_new_version));
        String message = String.format(mContext.getString(R.string.tips_update), newVersion);
        builder.setMessage(message);
        builder.setPositiveButton(mContext.getString(R.string.download),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The running check on the service class name stops a second download from
                        // starting; the download is tied to resumeActivity, not to the dialog's
                        // context.
                        if (!UIUtils.isServiceRunning(mContext, "com.bravovio.horseman.service.UpdateService")) {
                            HorseManApplication.getInstance().updateVersion(resumeActivity, downUrl, newVersion);
                        } else {
                            Toast.makeText(mContext, R.string.wait_downloading, Toast.LENGTH_SHORT).show();
                        }
                        dialog.dismiss();
                        AnalysisEventUtil.post("update_click");
                    }
                });
        // Only optional updates get a decline button; declining sets the shield so later
        // foreground checks skip the prompt.
        if (!mandatory) {
            builder.setNegativeButton(mContext.getString(R.string.not_update),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            GlobalVariable.shieldUpdatePrompt = true;
                            dialog.dismiss();
                            AnalysisEventUtil.post("cancel_update_click");
                        }
                    });
        }
        // Mandatory updates use the layout with only the positive button.
        updateDialog = builder
                .create(mandatory ? R.layout.dlg_custom_ordersystem_positive : R.layout.dlg_custom_ordersystem);
        // Back and outside touches cannot cancel the dialog; for a mandatory update the key
        // listener below turns back into dismiss and finish every activity.
        updateDialog.setCancelable(false);
        updateDialog.setCanceledOnTouchOutside(false);
        if (mandatory) {
            updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        finishAllActivity();
                        return true;
                    }
                    return false;
                }
            });
        }
        // A new dialog is built on each call, so this isShowing check applies only to the dialog
        // just created.
        if (updateDialog != null && (!updateDialog.isShowing())) {
            updateDialog.show();
        }
    }

    /**
     * Returns false for a null class or an empty list; the == compare on Class objects matches
     * exact classes only, as in existActivity.
     */
    public boolean containsActivity(Class<? extends Activity> activityClass) {
        if (activityClass != null && !activityLinkedList.isEmpty()) {
            for (int i = 0; i < activityLinkedList.size(); i++) {
                if (activityLinkedList.get(i).getClass() == activityClass) {
                    return true;
                }
            }
        }
        return false;
    }

}
