/*
 * Singleton that runs WeChat Pay and Alipay payments and checks whether the rider has bought
 * insurance. Both payment flows report through one static PayResultListener as a boolean. WeChat
 * results arrive through onResp when handleIntent is given the response intent. Alipay runs
 * PayTask on a background thread and passes the status to a main-looper Handler. The stored
 * Activity is replaced on each getInstance call with a non-null argument, and it is used for
 * toasts, WXAPI creation and PayTask. checkIsPayInsurance asks the server and either reports
 * through a CheckCallback or shows a blocking purchase dialog.
 */
package com.bravovio.horseman.manager;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.PayBean;
import com.bravovio.horseman.bean.ResultNewBean;
import com.bravovio.horseman.bus.RxBus;
import com.bravovio.horseman.bus.event.ForceUpdateWorkStatusEvent;
import com.bravovio.horseman.dialog.CustomDialog;
import com.bravovio.horseman.framework.onActivityForResult.OnActivityForResultUtils;
import com.bravovio.horseman.framework.onActivityForResult.SimpleOnActivityForResultCallback;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.module.riderInsurance.RiderInsuranceActivity;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.AppUtils;
import com.bravovio.horseman.util.ExitAppUtils;
import com.bravovio.horseman.util.LogOut;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayManager implements IWXAPIEventHandler {
    /**
     * Once registerApp succeeds, later wxPay calls reuse the existing api even if a different
     * appId is passed. After a failed registration, the next call creates a fresh api and tries
     * again.
     */
    private static boolean gIsAppRegistered = false;

    private static PayManager manager;
    /**
     * Assigned only in _autoRegisterAppId, so handleIntent relies on wxPay having run at least
     * once.
     */
    private static IWXAPI api;
    /**
     * Holds the Activity from the latest getInstance call.
     */
    private Activity context;
    /**
     * Static and shared by the WeChat and Alipay flows; setting a new listener replaces the
     * previous one, and it is never cleared here.
     */
    private static PayResultListener payResultListener;
    private CustomDialog mDialog;
    /**
     * Holds the last server answer recorded by checkIsPayInsurance; it is false until then.
     */
    private boolean isPayInsurance = false;


    public void setWeChatResultListener(PayResultListener payResultListener) {
        PayManager.payResultListener = payResultListener;
    }

    private PayManager(Activity context) {
        this.context = context;
    }


    /**
     * Registers the app id, checks that WeChat is installed, copies the PayBean fields into a
     * PayReq and sends it through a WXAPI created for that app id. The result comes back later
     * through handleIntent and onResp.
     */
    public void wxPay(PayBean data) {
        _autoRegisterAppId(data.getAppId());
        // In this case the listener gets onNoWXAppInstalled and onResp is never called.
        if (!api.isWXAppInstalled()) {
            LogOut.showToast(context, "请先安装微信");

            if (payResultListener != null) {
                payResultListener.onNoWXAppInstalled();
            }
            return;
        }
        PayReq req = new PayReq();

        req.packageValue = data.getPackageValue();
        req.appId = data.getAppId();
        req.sign = data.getPaySign();
        req.partnerId = data.getPartnerId();
        req.prepayId = data.getPrepayId();
        req.nonceStr = data.getNonceStr();
        req.timeStamp = data.getTimeStamp();


        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, data.getAppId());
        wxapi.sendReq(req);

    }

    /**
     * If the singleton was first created with null and later calls also pass null, the stored
     * context stays null.
     */
    public static PayManager getInstance(Activity context) {

        if (null == manager) {
            synchronized (PayManager.class) {
                if (null == manager) {
                    manager = new PayManager(context);
                }
            }
        }
        if (null != context) {
            manager.context = context;
        }
        return manager;
    }

    private void _autoRegisterAppId(String appId) {
        if (!gIsAppRegistered) {
            api = WXAPIFactory.createWXAPI(context, appId, false);
            gIsAppRegistered = api.registerApp(appId);
        }
    }

    /**
     * Does nothing until getInstance has created the manager; otherwise it routes the intent to
     * this instance's onReq or onResp.
     */
    public static void handleIntent(Intent intent) {
        if (null != manager) {
            api.handleIntent(intent, manager);
        }

    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {

        if (baseResp.errCode == 0) {
            if (payResultListener != null) {
                payResultListener.onResp(true);

            }
        } else {
            if (payResultListener != null) {
                payResultListener.onResp(false);
            }
        }

    }

    public interface PayResultListener {
        void onResp(boolean result);

        void onNoWXAppInstalled();
    }



    /**
     * payV2 blocks, so it runs on a new thread. Only resultStatus is forwarded, and handleMessage
     * interprets it.
     */
    public void alipay(String orderInfo) {

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(context);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderInfo, true);
                String reMark = result.get("memo");
                String resultMsg = result.get("result");
                String resultStatus = result.get("resultStatus");

                // what = 1 is the only case the handler recognises; it moves the result onto the
                // main thread.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = resultStatus;
                mHandler.sendMessage(msg);
            }
        };
        // 在子线程中调用支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    /**
                     * 支付宝支付结果
                     **/
                    String resultStatus = (String) msg.obj;
                    // Only the status string "9000" reports success; any other value, including
                    // null, reports false.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        if (payResultListener != null) {
                            payResultListener.onResp(true);
                        }
                    } else {
                        if (payResultListener != null) {
                            payResultListener.onResp(false);
                        }

                    }
                    break;
            }
        }
    };


    /**
     * Does nothing unless both account flags are true, and then calls neither callback method. On
     * success it records the server's boolean. It stops silently if RiderInsuranceActivity is the
     * resumed activity. A false answer goes to callback.successCallBack(false), or shows the
     * purchase dialog when callback is null. A true answer calls successCallBack(true).
     */
    public void checkIsPayInsurance(final Activity mContext, final CheckCallback callback) {

        if (AccountInfoManager.getHasPayInsurance() && AccountInfoManager.getPayInsuranceSwitch()) {

            Map<String, Object> params = new HashMap<>();
            String json = JsonUitls.parameters(AppUtils.getApplication(), params);
            HttpUtil.post(AppUtils.getApplication(), HttpURL.get_IsPay_Insurance, json, new ResultCallback() {
                @Override
                public void successCallBack(JSONObject jsonObject) {
                    try {
                        Gson gson = new Gson();
                        ResultNewBean<Boolean> bean = gson.fromJson(jsonObject.toString(), new TypeToken<ResultNewBean<Boolean>>() {
                        }.getType());
                        // A null data field fails when unboxed here; the catch below then calls
                        // errorCallBack.
                        setPayInsurance(bean.getData());

                        Activity resumeActivity = ExitAppUtils.getInstance().getResumeActivity();

                        if (resumeActivity instanceof RiderInsuranceActivity) {
                            return;
                        }

                        // When a callback is given, the caller decides what to do, and the dialog
                        // is shown only when callback is null.
                        if (!bean.getData()) {
                            if (null != callback) {
                                callback.successCallBack(false);
                                return;
                            }

                            // Dismisses any earlier dialog so that only one purchase prompt is on
                            // screen.
                            if ((mDialog != null) && mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                            CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                            builder.setTitle("购买保险");
                            builder.setMessage(AccountInfoManager.getName() + "，你好，为了保障你的配送\n请购买保险，否则不能正常上线");
                            builder.setPositiveButton("立即购买", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(mContext, RiderInsuranceActivity.class);

                                    // Request code 1998; any result other than RESULT_OK posts
                                    // ForceUpdateWorkStatusEvent(true), the same as the negative
                                    // button.
                                    OnActivityForResultUtils.startActivityForResult(mContext, 1998, intent, new SimpleOnActivityForResultCallback() {
                                        @Override
                                        public void result(Integer integer, Intent data) {
                                            if (integer != Activity.RESULT_OK) {
                                                RxBus.getDefault().post(new ForceUpdateWorkStatusEvent(true));
                                            }
                                        }
                                    });
                                }
                            });
                            builder.setNegativeButton("待会处理", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    RxBus.getDefault().post(new ForceUpdateWorkStatusEvent(true));
                                }
                            });
                            mDialog = builder.create(R.layout.dlg_custom_ordersystem_positive);
                            // Not cancelable, so the user has to choose one of the two buttons.
                            mDialog.setCancelable(false);
                            mDialog.show();
                        } else {
                            if (null != callback)
                                callback.successCallBack(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (null != callback)
                            callback.errorCallBack();
                    }
                }

                @Override
                public void errorCallBack(JSONObject jsonObject) {
                    if (null != callback)
                        callback.errorCallBack();
                }
            });
        }
    }


    public boolean isPayInsurance() {
        return isPayInsurance;
    }

    public void setPayInsurance(boolean payInsurance) {
        isPayInsurance = payInsurance;
    }

    /**
     * canPay carries the server's boolean for whether insurance has been paid.
     */
    public interface CheckCallback {
        void successCallBack(boolean canPay);

        void errorCallBack();
    }
}
