/*
 * Base for screens that host fragments. It keeps a reference to itself for subclasses, forwards
 * activity results to a shared helper and disposes its Rx subscriptions on destroy. TokenLose is
 * the logout path: it tears down the order and guard services, sound, notifications, location and
 * push registration, wipes the stored account state and opens the login screen in a new task.
 */
package com.bravovio.horseman.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import cn.jpush.android.ups.JPushUPSManager;
import cn.jpush.android.ups.TokenResult;
import cn.jpush.android.ups.UPSUnRegisterCallBack;

import com.bravovio.horseman.framework.onActivityForResult.OnActivityForResultUtils;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.general.GlobalVariable;
import com.bravovio.horseman.module.user.LoginActivity;
import com.bravovio.horseman.service.HorsemanGuardService;
import com.bravovio.horseman.service.PendingOrderService;
import com.bravovio.horseman.util.ExitAppUtils;
import com.bravovio.horseman.util.LogOut;
import com.bravovio.horseman.util.LongLocationUtils;
import com.bravovio.horseman.util.NotificationUtil;
import com.bravovio.horseman.util.PrefUtils;
import com.bravovio.horseman.util.SoundPoolUtil;
import com.bravovio.horseman.util.StringUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the screens that host fragments (the main screen, login, the exam). Rx subscriptions
 * added with addSubscribe end with the screen.
 */
public class BaseFragmentActivity extends FragmentActivity {

    /**
     * Assigned in onCreate, so it is null until this class's onCreate has run.
     */
    protected Activity mActivity;
    private CompositeDisposable mCompositeDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
    }

    protected void addSubscribe(Disposable disposable) {
        // Created on the first add, so a screen that never subscribes holds no container and
        // onDestroy skips the clear.
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Called after super, so fragments still get the result through the framework and the
        // helper then receives the same request code, result code and data.
        OnActivityForResultUtils.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        if (mCompositeDisposable != null) {
            // The clear runs before super.onDestroy, so pending subscriptions are disposed before
            // the framework finishes destroying the screen.
            mCompositeDisposable.clear();
        }
        super.onDestroy();
    }

    /**
     * 登录失效或退出登录：关闭订单服务、铃声和定位，清空账号信息，回到登录界面
     *
     * @param show 传给登录界面的 "show"，为 true 时登录界面提示账号已在其他设备登录
     */
    public void TokenLose(boolean show) {
        // The accessor is read once for the null check and again for the cast; the socket is
        // disconnected before the service stops itself.
        if (PendingOrderService.getScoketService() != null) {
            PendingOrderService pendingOrderService = (PendingOrderService) PendingOrderService.getScoketService();
            pendingOrderService.disconnectSocket();
            pendingOrderService.stopSelf();
        }
        if (HorsemanGuardService.getScoketService() != null) {
            ((HorsemanGuardService) HorsemanGuardService.getScoketService()).stopSelf();
        }
        // Ringtone, notifications and location are shut off for every caller, whether or not a
        // token is present.
        SoundPoolUtil.getInstance().stopSoundRing(getApplicationContext(), true);
        NotificationUtil.clearNotify(getApplicationContext());
        LongLocationUtils.getLocationUtils().closeLocation();
        // The token is read here, while the account info is still in place and before the clear
        // call below. Only when it is not blank does this send the push unregister broadcast and
        // the JPush token removal.
        if (!StringUtils.isBlank(AccountInfoManager.getToken())) {
            //通知解除推送注册
            sendBroadcast(new Intent("dms_push_unregister"));
            // Unregistering is asynchronous and its result is only logged, so a failed unregister
            // does not stop the rest of the logout.
            JPushUPSManager.unRegisterToken(getApplicationContext(), new UPSUnRegisterCallBack() {
                @Override
                public void onResult(TokenResult tokenResult) {
                    LogOut.showLog("TokenLose", "unRegisterToken：" + tokenResult.getReturnCode());
                }
            });
        }

        ExitAppUtils.getInstance().finishAllActivity();
        AccountInfoManager.clear();
        // The auto-login flag is stored as false and the update-prompt suppression is reset, so
        // neither carries over into the next login.
        PrefUtils.setBoolean(getApplicationContext(), "login_user_autoCk", false);
        GlobalVariable.shieldUpdatePrompt = false;

        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        intent.putExtra("show", show);
        // FLAG_ACTIVITY_NEW_TASK is required because the login screen is started from the
        // application context rather than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(intent);
    }
}
