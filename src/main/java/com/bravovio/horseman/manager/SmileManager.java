/*
 * Checks a rider account's smile plan with the server before it goes online, when a heartbeat asks
 * for a pop-up, and when a plan is picked from a list. Each path posts to CHECK_SMILE_PLAN, parses
 * the reply as ResultNewBean<SmileCheckBean>, and stops on account status 2. The online check and
 * the heartbeat pop-up run only while AccountInfoManager's smile plan switch is on. The single
 * instance holds shared state that outlives one call: the status field, which the heartbeat path
 * can change, and the last dialog shown, which keeps pop-ups from stacking.
 */
package com.bravovio.horseman.manager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.HeartBeatBean;
import com.bravovio.horseman.bean.ResultNewBean;
import com.bravovio.horseman.bean.SmileCheckBean;
import com.bravovio.horseman.bean.SmilePlanBean;
import com.bravovio.horseman.bus.RxBus;
import com.bravovio.horseman.bus.event.SmileStatusChangeEvent;
import com.bravovio.horseman.dialog.CustomDialog;
import com.bravovio.horseman.framework.onActivityForResult.OnActivityForResultUtils;
import com.bravovio.horseman.framework.onActivityForResult.SimpleOnActivityForResultCallback;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.module.smileplan.FaceStartActivity;
import com.bravovio.horseman.module.smileplan.SmilePlanListActivity;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.AppUtils;
import com.bravovio.horseman.util.ExitAppUtils;
import com.bravovio.horseman.util.LogOut;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 微笑计划检测
 */
public class SmileManager {

    /***
     * 0:正常上线
     * 1：开启提醒中
     */
    private int smilePlanStatus;

    /**
     * The last heartbeat dialog shown; its isShowing() state decides whether a later heartbeat may
     * show a new one, and it is replaced each time a dialog is built.
     */
    private CustomDialog mDialog;

    /**
     * successCallBack reports whether the caller may proceed; errorCallBack fires when the switch
     * is off, the request fails, or the reply can't be parsed.
     */
    public interface CheckCallback {

        /***
         *
         * @param startAction 是否可以接单
         */
        void successCallBack(boolean startAction);

        void errorCallBack();

    }

    /**
     * Lazily created single instance, so smilePlanStatus and mDialog are shared by every caller.
     */
    private static SmileManager manager;

    private SmileManager() {
    }

    /**
     * Creation is checked again under the class lock, so callers that race in the first call still
     * get one instance; the inner return hands back that same object.
     */
    public static SmileManager getInstance() {
        if (manager == null) {
            synchronized (SmileManager.class) {
                if (manager == null) {
                    manager = new SmileManager();
                }
                return manager;
            }
        }
        return manager;
    }

    /**
     * Callers write this directly; the heartbeat confirmation below also moves it from 0 to 1.
     */
    public void setSmilePlanStatus(int smilePlanStatus) {
        this.smilePlanStatus = smilePlanStatus;
    }

    public int getSmilePlanStatus() {
        return smilePlanStatus;
    }

    /**
     * 自动化检测
     */
    public void checkSmilePlan(Activity mContext, CheckCallback callback) {
        // With the switch off, no request is made and errorCallBack fires at once.
        if (AccountInfoManager.getSmilePlanSwitch()) {
            // The request adds no fields of its own; the body is whatever JsonUitls.parameters
            // builds from an empty map.
            Map<String, Object> para = new HashMap<>();
            HttpUtil.post(AppUtils.getApplication(), HttpURL.CHECK_SMILE_PLAN, JsonUitls.parameters(AppUtils.getApplication(), para), new ResultCallback() {
                @Override
                public void successCallBack(JSONObject result) {
                    try {
                        Gson gson = new Gson();
                        // The TypeToken keeps the generic type, so getData() yields a
                        // SmileCheckBean; bad JSON or a null data object throws into the catch
                        // below, which reports errorCallBack.
                        ResultNewBean<SmileCheckBean> bean = gson.fromJson(result.toString(),new TypeToken<ResultNewBean<SmileCheckBean>>() {
                        }.getType() );
                        // Account status 2 blocks going online here, with a toast and
                        // successCallBack(false).
                        if(bean.getData().getHorsemanAccountStatus() == 2){
                            LogOut.showToast(mContext,"你的账号已暂停上线，请明天再试！");
                            // The callback is optional; the toast still shows without one.
                            if (callback != null){
                                callback.successCallBack(false);
                            }
                        }else{
                            if (callback != null){
                                // A set plan flag means the face flow must end with RESULT_OK
                                // before true is reported; an unset flag reports true at once.
                                if (bean.getData().isSmilePlanFlag()){
                                    Intent intent = new Intent(mContext, FaceStartActivity.class);
                                    // IsRegisterFace is the inverse of isRegisterFaceInfoFlag:
                                    // true exactly when the server reports no face info on record.
                                    intent.putExtra("IsRegisterFace",bean.getData().isRegisterFaceInfoFlag() ? false : true);
                                    // Request code 1996; any result code other than RESULT_OK, a
                                    // cancel included, reports false.
                                    OnActivityForResultUtils.startActivityForResult(mContext, 1996, intent, new SimpleOnActivityForResultCallback() {
                                        @Override
                                        public void result(Integer resultCode, Intent data) {
                                            if (resultCode == Activity.RESULT_OK) {
                                                callback.successCallBack(true);
                                            }else{
                                                callback.successCallBack(false);
                                            }
                                        }
                                    });
                                }else{
                                    callback.successCallBack(true);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null){
                            callback.errorCallBack();
                        }
                    }
                }

                @Override
                public void errorCallBack(JSONObject result) {
                    // A failed request gives errorCallBack with no detail.
                    if (callback != null){
                        callback.errorCallBack();
                    }
                }
            });
        }else{
            if (callback != null){
                callback.errorCallBack();
            }
        }
    }

    /**
     * 弹窗检测
     */
    public void checkSmilePlanHeartBeat(final HeartBeatBean beans) {

        // With the switch off, heartbeats are ignored without a request.
        if (AccountInfoManager.getSmilePlanSwitch()) {
            // The dialog is built on the currently resumed activity; when there is none, or it is
            // finishing, nothing happens.
            Activity resumeActivity = ExitAppUtils.getInstance().getResumeActivity();

            if (resumeActivity != null && !resumeActivity.isFinishing()) {

                // A pop-up is considered only when popType is non-zero and the heartbeat's plan
                // status is 0, 1, 4, 5 or 6; for example popType 1 with status 2 makes no request.
                if(beans.getData() != null &&
                        beans.getData().getPopType() != 0 &&
                        (beans.getData().getSmilePlanStatus() == 0 ||
                        beans.getData().getSmilePlanStatus() == 1 ||
                        beans.getData().getSmilePlanStatus() == 4 ||
                        beans.getData().getSmilePlanStatus() == 5 ||
                        beans.getData().getSmilePlanStatus() == 6)) {
                    Map<String, Object> para = new HashMap<>();
                    // Asks again for account status and the face flag before showing anything.
                    HttpUtil.post(AppUtils.getApplication(), HttpURL.CHECK_SMILE_PLAN, JsonUitls.parameters(AppUtils.getApplication(), para), new ResultCallback() {
                        @Override
                        public void successCallBack(JSONObject result) {
                            try {
                                Gson gson = new Gson();
                                ResultNewBean<SmileCheckBean> data = gson.fromJson(result.toString(), new TypeToken<ResultNewBean<SmileCheckBean>>() {
                                }.getType());
                                // Status 2 skips the pop-up silently, while checkSmilePlan shows a
                                // toast for it.
                                if(data.getData().getHorsemanAccountStatus() == 2){
                                    return;
                                }

                                // While a dialog is open, a new heartbeat is dropped, and so is
                                // its confirmation request below.
                                if(mDialog != null && mDialog.isShowing()){
                                    return;
                                }

                                // Minutes are the expiry seconds divided by 60 with integer
                                // division, or 40 when the value is zero or less; 1500 s gives 25,
                                // 59 s gives 0.
                                long time = AccountInfoManager.getSmilePlanExpireSeconds();
                                long minitue = 40;
                                if (time > 0) {
                                    minitue = time / 60;
                                }
                                CustomDialog.Builder builder = new CustomDialog.Builder(resumeActivity);
                                builder.setTitle("微笑计划");
                                // popTypes 5, 1 and 4 get their own text; any other non-zero
                                // popType still shows the dialog with only the title.
                                if (beans.getData().getPopType() == 5) {
                                    builder.setMessage("你好，你的微笑计划已驳回\n" +
                                            "请在" + minitue + "分钟内完成微笑计划，否则今天你的账号将会暂停上线");
                                }else if(beans.getData().getPopType() == 1){
                                    builder.setMessage("你好，为了更好的形象服务客户，请在" + minitue + "分钟内完成微笑计划，否则你的账号将会失效。");
                                }else if(beans.getData().getPopType() == 4){
                                    builder.setMessage("由于你未完成微笑计划，\n今天你的账号会暂停上线，请在明天再上线");
                                }

                                // popType 4 gets an acknowledge-only button; every other type gets
                                // an upload button.
                                builder.setPositiveButton((beans.getData().getPopType() == 4) ? "知道了" : "立即上传",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                if(beans.getData().getPopType() != 4){
                                                    // popType 5 opens the plan list; other types open
                                                    // FaceStartActivity with the heartbeat's smilePlanId
                                                    // and the face flag from this reply.
                                                    if (beans.getData().getPopType() == 5) {
                                                        resumeActivity.startActivity(new Intent(resumeActivity, SmilePlanListActivity.class));
                                                    }else{
                                                        Intent intent = new Intent(resumeActivity, FaceStartActivity.class);
                                                        intent.putExtra("IsRegisterFace",data.getData().isRegisterFaceInfoFlag() ? false : true);
                                                        intent.putExtra("smilePlanId", beans.getData().getSmilePlanId());
                                                        resumeActivity.startActivity(intent);
                                                    }
                                                }
                                            }
                                        });
                                // The later button is left off for popType 4; with cancel turned
                                // off below, that dialog closes only through its single button.
                                if (beans.getData().getPopType() != 4) {
                                    builder.setNegativeButton("稍后处理", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                }
                                mDialog = builder.create(R.layout.dlg_custom_ordersystem_positive);
                                // Back and outside touches do not dismiss the dialog.
                                mDialog.setCancelable(false);
                                mDialog.show();

                                // The pop-up is reported as soon as it is shown, before the user
                                // taps anything, with its plan id and popType.
                                Map<String, Object> para = new HashMap<>();
                                para.put("smilePlanId", beans.getData().getSmilePlanId());
                                para.put("popType", beans.getData().getPopType());
                                HttpUtil.post(AppUtils.getApplication(), HttpURL.SURE_SMILE_PLAN_POP, JsonUitls.parameters(AppUtils.getApplication(), para), new ResultCallback() {
                                    @Override
                                    public void successCallBack(JSONObject result) {
                                        // Only status 0 moves the shared status to 1; the change
                                        // event is posted on every successful confirmation.
                                        if (beans.getData().getSmilePlanStatus() == 0) {
                                            smilePlanStatus = 1;
                                        }
                                        RxBus.getDefault().post(new SmileStatusChangeEvent());
                                    }

                                    @Override
                                    public void errorCallBack(JSONObject result) {
                                    }
                                });

                            } catch (Exception e) {
                                // Parse errors end the heartbeat path with only a stack trace and
                                // no dialog.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void errorCallBack(JSONObject result) {
                        }
                    });
                }
            }
        }
    }

    /***
     * 列表中完成微笑计划
     */
    public void checkSmilePlanFromList(Context mContext,SmilePlanBean bean){
        // Unlike the other two paths, this one does not check the smile plan switch.
        Map<String, Object> para = new HashMap<>();
        HttpUtil.post(AppUtils.getApplication(), HttpURL.CHECK_SMILE_PLAN, JsonUitls.parameters(AppUtils.getApplication(), para), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                try {
                    Gson gson = new Gson();
                    ResultNewBean<SmileCheckBean> bean1 = gson.fromJson(result.toString(),new TypeToken<ResultNewBean<SmileCheckBean>>() {
                    }.getType() );
                    // Status 2 shows a toast and opens nothing.
                    if(bean1.getData().getHorsemanAccountStatus() == 2){
                        LogOut.showToast(mContext,"你的账号已暂停上线，请明天再试！");
                        return;
                    }

                    Intent intent = new Intent(mContext, FaceStartActivity.class);
                    intent.putExtra("IsRegisterFace",bean1.getData().isRegisterFaceInfoFlag() ? false : true);
                    // The plan id comes from the chosen list item, not from a heartbeat.
                    intent.putExtra("smilePlanId", bean.getId());
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

    }
}
