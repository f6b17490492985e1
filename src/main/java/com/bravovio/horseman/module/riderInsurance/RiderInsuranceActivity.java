/*
 * Runs the rider insurance purchase screen. When the account's insurance switch is on, the confirm
 * button first reflects the locally stored paid flag. getIsPayInsurance then asks the server,
 * stores its answer and chains into getInsuranceAmount, which shows the price; when the switch is
 * off only an empty view appears. Tapping confirm shows the shared loading dialog and requests
 * payment data for the checked method, which PayManager uses to start a WeChat or Alipay payment.
 * The result listener registered in initListener closes the dialog and, on success, stores the
 * paid flag, sets RESULT_OK and finishes.
 */
package com.bravovio.horseman.module.riderInsurance;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.base.BaseActivity;
import com.bravovio.horseman.bean.PayBean;
import com.bravovio.horseman.bean.ResultNewBean;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.manager.PayManager;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.AppUtils;
import com.bravovio.horseman.util.LogOut;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 骑手保险
 */
public class RiderInsuranceActivity extends BaseActivity {
    private Context mContext;
    private RadioButton rb0;
    private LoadingProgressDialog loadingDialog;
    private TextView mTv_money;
    private TextView mCustom_confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The layout must be set before findViews looks up its views, and findViews must run
        // before initListener, which attaches a click listener to the mCustom_confirm that
        // findViews assigns.
        setContentView(R.layout.activity_rider_insurance);
        mContext = this;
        // One dialog instance is shared by postRequestPay, its delayed task and the WeChat result
        // listener, and each of them checks isShowing before dismissing it.
        loadingDialog = LoadingProgressDialog.createDialog(this, false);
        findViews();
        initListener();
    }

    private void findViews() {
        View emptyView = findViewById(R.id.empty);
        View llContent = findViewById(R.id.ll_content);
        mCustom_confirm = findViewById(R.id.custom_confirm);
        mCustom_confirm = findViewById(R.id.custom_confirm);
        mTv_money = findViewById(R.id.tv_money);

        // When the switch is off, only the empty view is shown and no server request is made, but
        // the confirm button is still found and still gets its click listener.
        boolean hasInsurance = AccountInfoManager.getPayInsuranceSwitch();
        if (hasInsurance) {
            emptyView.setVisibility(View.GONE);
            llContent.setVisibility(View.VISIBLE);
            // The locally stored flag sets the button at once; getIsPayInsurance then replaces it
            // with the server's answer.
            boolean isShow = PayManager.getInstance(this).isPayInsurance();
            if (isShow) {
                mCustom_confirm.setEnabled(false);
                mCustom_confirm.setText("已购买");
            } else {
                mCustom_confirm.setText(getString(R.string.custom_confirm));
                mCustom_confirm.setEnabled(true);
            }
            getIsPayInsurance();
        } else {
            emptyView.setVisibility(View.VISIBLE);
            llContent.setVisibility(View.GONE);
        }
        // rb0 starts checked, so WeChat is the default method; any other checked choice leads to
        // ali-app-pay in postRequestPay.
        rb0 = (RadioButton) findViewById(R.id.rb_0);
        rb0.setChecked(true);
    }

    private void initListener() {
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mCustom_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postRequestPay();
            }
        });

        // postRequestPay only starts the payment; its outcome comes back through this listener,
        // which closes the dialog and reports the result.
        PayManager.getInstance(mActivity).setWeChatResultListener(new PayManager.PayResultListener() {
            @Override
            public void onResp(boolean succeed) {
                // The dialog is dismissed before finish() runs, while isFinishing() is still false.
                if (!mActivity.isFinishing() && loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
                    loadingDialog.dismiss();
                }
                // On success the paid flag is stored before finishing, so the next time this
                // screen opens the button starts as bought; on failure the screen stays open for
                // another attempt.
                if (succeed) {
                    PayManager.getInstance(mActivity).setPayInsurance(true);
                    LogOut.showToast(mActivity, "支付成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    LogOut.showToast(mActivity, "支付失败");
                }
            }

            @Override
            public void onNoWXAppInstalled() {
                if (!mActivity.isFinishing() && loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Posts an empty parameter map and reads the reply's data as a Double; it is only called after
     * the paid-status reply has been parsed.
     */
    private void getInsuranceAmount() {
        Map<String, String> map = new HashMap<String, String>();
        HttpUtil.post(mContext, HttpURL.getPayInsuranceAmount, JsonUitls.parameters(mContext, map), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                try {
                    Gson gson = new Gson();
                    ResultNewBean<Double> resultNewBean = (ResultNewBean) gson.fromJson(jsonObject.toString(),
                            new TypeToken<ResultNewBean<Double>>() {
                            }.getType());
                    // Two decimals: a data value of 12.5 shows as 12.50. A parse failure is only
                    // logged, and the amount text keeps what the layout set.
                    mTv_money.setText(String.format("%.2f",resultNewBean.getData()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void errorCallBack(JSONObject jsonObject) {
                super.errorCallBack(jsonObject);
            }
        });
    }

    /**
     * Starts a payment: the checked radio button picks the tradeType sent to the server, and the
     * reply's payment data is handed to PayManager.
     */
    private void postRequestPay(){
        // The dialog shown here is dismissed by the error callback, an unparsable response, the
        // WeChat result listener, or the delayed task after a successful response.
        if (loadingDialog!=null&&!loadingDialog.isShowing()&&!isFinishing()){
            loadingDialog.show();
        }
        Map<String, String> map = new HashMap<String, String>();
        if (rb0.isChecked()){
            map.put("tradeType", "wx-app-pay");
        }else {
            map.put("tradeType", "ali-app-pay");
        }
        HttpUtil.post(mContext, HttpURL.GET_PAYMENT_INFO, JsonUitls.parameters(mContext, map), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                try {
                    Gson gson = new Gson();
                    ResultNewBean<PayBean> resultNewBean = (ResultNewBean) gson.fromJson(jsonObject.toString(),
                            new TypeToken<ResultNewBean<PayBean>>() {
                            }.getType());
                    // The checked button is read again when the reply arrives, so the payment call
                    // made follows the choice at that moment, not the tradeType that was sent.
                    if (rb0.isChecked()) {
                        PayManager.getInstance(mActivity).wxPay(resultNewBean.getData());
                    } else {
                        // Alipay needs only the url field; if the data is null, getUrl throws and
                        // the catch below closes the dialog and shows the failure toast.
                        PayManager.getInstance(mActivity).alipay(resultNewBean.getData().getUrl());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
                        loadingDialog.dismiss();
                    }
                    LogOut.showToast(mActivity, "支付失败");
                }
                // The dismissal waits 5000 ms after the server reply, whatever the payment
                // outcome. For a parsed Alipay reply this is the only dismissal in this class.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!mActivity.isFinishing() && loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
                            loadingDialog.dismiss();
                        }
                    }
                }, 5000);
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                super.errorCallBack(jsonObject);
                // After the base error handling runs, the dialog is closed so the screen can be
                // used again.
                if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Asks the server whether insurance is already paid, posting through the application context
     * rather than this activity.
     */
    public void getIsPayInsurance() {
        Map<String, String> map = new HashMap<String, String>();
        HttpUtil.post(AppUtils.getApplication(), HttpURL.get_IsPay_Insurance, JsonUitls.parameters(AppUtils.getApplication(), map), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                try {
                    Gson gson = new Gson();
                    ResultNewBean<Boolean> resultNewBean = (ResultNewBean) gson.fromJson(jsonObject.toString(),
                            new TypeToken<ResultNewBean<Boolean>>() {
                            }.getType());
                    // A null data field makes this unboxing throw; the catch only logs it, so the
                    // stored flag and the button keep their earlier state and the amount is never
                    // fetched.
                    boolean isShow = resultNewBean.getData();
                    if (isShow) {
                        // The server's answer overwrites the locally stored flag in both branches.
                        PayManager.getInstance(mActivity).setPayInsurance(true);
                        mCustom_confirm.setEnabled(false);
                        mCustom_confirm.setText("已购买");
                    } else {
                        PayManager.getInstance(mActivity).setPayInsurance(false);
                        mCustom_confirm.setText(getString(R.string.custom_confirm));
                        mCustom_confirm.setEnabled(true);
                    }
                    // The price is requested only here, so an error reply to the paid-status
                    // request leaves the amount unset.
                    getInsuranceAmount();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                super.errorCallBack(jsonObject);
            }
        });
    }
}
