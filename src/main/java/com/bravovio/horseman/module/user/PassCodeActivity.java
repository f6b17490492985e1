/*
 * Runs the second step of a phone login. It takes the phone number and a login-options object from
 * the launching intent, then shows either a password field or an SMS-code field, posts the
 * credentials and acts on the reply. One EditText and one button serve two stages, tracked by
 * mStatus: the normal login stage, and a name-entry stage that starts when the reply carries a
 * fixed placeholder rider name. In that stage the typed name is saved, and then the login is
 * completed. mType picks which credential postLogin sends. A successful login either forces a
 * password-change dialog, or stores account data, stops earlier order services, starts push and
 * location, and opens MainNavigationActivity.
 */
package com.bravovio.horseman.module.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.base.BaseActivity;
import com.bravovio.horseman.bean.CheckPhoneNumberBean;
import com.bravovio.horseman.bean.LoginBean;
import com.bravovio.horseman.bean.LoginDataBean;
import com.bravovio.horseman.bean.LoginVerificationCodeBean;
import com.bravovio.horseman.bean.request.LoginRaq;
import com.bravovio.horseman.bean.request.UpdateRiderNameRequest;
import com.bravovio.horseman.dialog.CustomDialog;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.framework.HorseManApplication;
import com.bravovio.horseman.framework.MainNavigationActivity;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.service.HorsemanGuardService;
import com.bravovio.horseman.service.PendingOrderService;
import com.bravovio.horseman.util.AesCBCUtil;
import com.bravovio.horseman.util.AnalysisEventUtil;
import com.bravovio.horseman.util.DeliveryDistanceAdjustUtils;
import com.bravovio.horseman.util.LogOut;
import com.bravovio.horseman.util.LongLocationUtils;
import com.bravovio.horseman.util.PrefUtils;
import com.bravovio.horseman.util.StringUtils;
import com.bravovio.horseman.util.UIUtils;
import com.bravovio.horseman.view.CountDown.QrCodeCountDownTimer;
import com.google.gson.Gson;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PassCodeActivity extends BaseActivity {
    private Context mContext;
    /**
     * After initUI this holds 0 (password) or 1 (SMS code). A loginMode of 2 is turned into 1
     * there, so the toggle listener only swaps between 0 and 1.
     */
    private int mType;
    /**
     * Latest text of the shared input, refreshed in afterTextChanged. It is a password, an SMS
     * code or a rider name, depending on mStatus and mType.
     */
    private String mCode;
    private String TAG=PassCodeActivity.class.getName();
    private final int TYPE_VERIFICATION_CODE = 1;//类型  1:验证码登录
    private final int TYPE_PASSWORD_CODE = 0;//类型   0:密码登录
    private final int TYPE_ALL_CODE=2;//类型    验证码和密码一起登录
    private final int loginStatus=10;
    private final int inputNameStatus=11;
    /**
     * Either loginStatus or inputNameStatus. The back button, the text watcher and the login
     * button all branch on it.
     */
    private int mStatus;
    private String mPhone;
    /**
     * Set from the login reply. updateName later reads hId and token from it, and the password
     * dialog reads token and loginPwdStatus.
     */
    private LoginDataBean dataBean;
    private LoadingProgressDialog loadingProgressDialog;
    /**
     * Created on first need, either a successful code request or a per-minute limit reply, and
     * then restarted rather than recreated. It is cancelled in onDestroy.
     */
    private QrCodeCountDownTimer countDownTimer;
    /************************ 控件 */
    private TextView tvPhoneNember, tvQRCode ,tvChangeStyle;
    private ImageView ivPassCode,ivClear,btnBack;
    private EditText etPassWord;
    private Button btnLogin;
    private CharSequence mLoginText;
    /**
     * Options object from the "info" extra. It supplies loginMode and tokenId, and later
     * deliveryType and tokenName for the stored preferences. It is set to null in onDestroy.
     */
    private CheckPhoneNumberBean.ByPhoneNumber bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this order
        // must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_pass_code);
        mContext = this;
        // initView must run first, because initUI and initListener use the views it looks up.
        initView();
        initUI();
        initListener();
    }
    private void initView(){
        tvPhoneNember=findViewById(R.id.tv_phone_number);
        ivPassCode=findViewById(R.id.iv_password);
        tvQRCode=findViewById(R.id.tv_qrcode);
        etPassWord=findViewById(R.id.et_password);
        btnLogin=findViewById(R.id.btn_login);
        mLoginText=btnLogin.getText();
        tvChangeStyle=findViewById(R.id.tv_change_login_style);
        ivClear=findViewById(R.id.btn_clear);
        btnBack=findViewById(R.id.btn_back);
        tvChangeStyle.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tvChangeStyle.getPaint().setAntiAlias(true);//抗锯齿
        // Stays hidden until afterTextChanged sees non-empty text.
        ivClear.setVisibility(View.GONE);
    }

    /**
     * Display only; the parameter shadows the field, so the stored mPhone keeps no spaces.
     * Example: "13812345678" becomes "138 1234 5678", and a 9-digit "852912345" becomes "8529
     * 12345".
     */
    private String showPhone(String mPhone) {
        //塞入手机号码之间的空格,11位号码为3-4-4，其他号码为前4位-其余
        if (!StringUtils.isEmpty(mPhone)) {
            if (mPhone.length()==11) {
                mPhone = mPhone.substring(0, 3) + " " + mPhone.substring(3, 7) + " " + mPhone.substring(7, mPhone.length());
            }else {
                mPhone = mPhone.substring(0, 4) + " " + mPhone.substring(4, mPhone.length());
            }
        }
        return mPhone;
    }

    private void initUI() {
        // The intent is read again on every call, because the back button re-runs initUI to leave
        // the name stage.
        bean = (CheckPhoneNumberBean.ByPhoneNumber) getIntent().getSerializableExtra("info");
        mType=bean.loginMode;
        mPhone=getIntent().getStringExtra("phone");
        if (!StringUtils.isEmpty(mPhone)){
            tvPhoneNember.setText(getResources().getString(R.string.your_phone_number)+"："+showPhone(mPhone));
        }
        LogOut.showLog(TAG,"mType:"+mType);
        // Reset here so that a re-run from the name stage returns the watcher and button to login
        // behaviour.
        mStatus=loginStatus;
        // 0 allows only a password: masked input and no code link. 1 allows only an SMS code:
        // plain numeric input.
        if (mType==TYPE_PASSWORD_CODE){
            ivPassCode.setImageDrawable(mContext.getResources().getDrawable(R.drawable.login_icon_passcode));
            tvQRCode.setVisibility(View.GONE);
            tvChangeStyle.setVisibility(View.GONE);
            etPassWord.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            etPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());//密码不可见
            etPassWord.setHint(mContext.getResources().getString(R.string.user_password));
        }else if (mType==TYPE_VERIFICATION_CODE){
            ivPassCode.setImageDrawable(mContext.getResources().getDrawable(R.drawable.login_icon_qrcode));
            tvQRCode.setVisibility(View.VISIBLE);
            tvChangeStyle.setVisibility(View.GONE);
            etPassWord.setInputType(InputType.TYPE_CLASS_NUMBER);
            etPassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());  //明文可见
            etPassWord.setHint(mContext.getResources().getString(R.string.please_enter_sms_verification_code));
        }else if (mType==TYPE_ALL_CODE){
            //默认验证码登录，可切换为密码登录
            mType=TYPE_VERIFICATION_CODE;
            ivPassCode.setImageDrawable(mContext.getResources().getDrawable(R.drawable.login_icon_qrcode));
            tvQRCode.setVisibility(View.VISIBLE);
            tvChangeStyle.setVisibility(View.VISIBLE);
            tvChangeStyle.setText(mContext.getResources().getString(R.string.password_login));
            etPassWord.setInputType(InputType.TYPE_CLASS_NUMBER);
            etPassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());  //明文可见
            etPassWord.setHint(mContext.getResources().getString(R.string.please_enter_sms_verification_code));
        }
        // If any character of the inserted chunk matches, the whole chunk is dropped. Returning ""
        // discards it, while null keeps it. Example: pasting "ab" followed by U+2600 inserts
        // nothing at all.
        InputFilter filter = new InputFilter() {
            //设置表情过滤
            Pattern pattern = Pattern.compile("[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\u2600-\\u27ff]");
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                Matcher matcher = pattern.matcher(source);
                if (!matcher.find()) {
                    return null;
                } else {
                    return "";
                }
            }
        };
        // setFilters replaces every filter, so a re-run from the name stage also removes the name
        // filter set by inputName.
        etPassWord.setFilters(new InputFilter[]{filter});
    }

    private void initListener() {


        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // In the login stage back closes the screen. In the name stage it goes back to the
               // login form, and dataBean is kept.
               if (mStatus==loginStatus){
                   finish();
               }else if (mStatus==inputNameStatus){
                   mStatus=loginStatus;
                   initUI();
                   etPassWord.setText("");
                   btnLogin.setText(mLoginText);
               }

            }
        });





        etPassWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mCode=etPassWord.getText().toString();
                ivClear.setVisibility(StringUtils.isEmpty(mCode)?View.GONE:View.VISIBLE);
                // Login stage: any non-empty text enables the button. Name stage: 2 to 16
                // characters are required, so "A" disables it, "Al" enables it and 17 characters
                // disable it again.
                if (mStatus==loginStatus){
                    btnLogin.setSelected(!StringUtils.isEmpty(mCode));
                    btnLogin.setEnabled(!StringUtils.isEmpty(mCode));
                }else if (mStatus==inputNameStatus){
                    if (!StringUtils.isEmpty(mCode)&&(mCode.length()>=2&&mCode.length()<=16)){
                        btnLogin.setSelected(true);
                        btnLogin.setEnabled(true);
                    }else {
                        btnLogin.setSelected(false);
                        btnLogin.setEnabled(false);
                    }
                }
            }
        });

        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting "" fires afterTextChanged, which hides this button and disables login.
                etPassWord.setText("");
            }
        });

        tvQRCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getQRCode();
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mStatus==loginStatus){
                    postLogin();
                }else {
                    // Name stage: a second check allows 1 to 30 characters. Because the watcher
                    // only enables the button for 2 to 16, a click normally reaches updateName.
                    if (mCode.length()<1||mCode.length()>30) {
                        LogOut.showToast(mContext, R.string.name_lenerr);
                    }else {
                        updateName();
                    }
                }

            }
        });

        tvChangeStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each switch updates the icon, the code link, input type, masking and hint. The
                // label always names the mode not in use. Text already typed is kept.
                switch (mType){
                    case TYPE_ALL_CODE:
                        break;
                    case  TYPE_PASSWORD_CODE:
                        //切换为验证码登录
                        AnalysisEventUtil.post("Login_vcode_type");
                        mType=TYPE_VERIFICATION_CODE;
                        ivPassCode.setImageDrawable(mContext.getResources().getDrawable(R.drawable.login_icon_qrcode));
                        tvQRCode.setVisibility(View.VISIBLE);

                        etPassWord.setInputType(InputType.TYPE_CLASS_NUMBER);
                        etPassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());  //明文可见
                        etPassWord.setHint(mContext.getResources().getString(R.string.please_enter_sms_verification_code));
                        tvChangeStyle.setText(mContext.getResources().getString(R.string.password_login));
                        break;
                    case  TYPE_VERIFICATION_CODE:
                        //切换为密码登录
                        AnalysisEventUtil.post("Login_password_type");
                        mType=TYPE_PASSWORD_CODE;
                        ivPassCode.setImageDrawable(mContext.getResources().getDrawable(R.drawable.login_icon_passcode));
                        tvQRCode.setVisibility(View.GONE);

                        etPassWord.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        etPassWord.setHint(mContext.getResources().getString(R.string.user_password));
                        etPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());//密码不可见
                        tvChangeStyle.setText(mContext.getResources().getString(R.string.verification_code_login));
                        break;
                }

            }
        });
    }


    /**
     * 获取验证码
     */
    private void getQRCode() {
        // The loading dialog is shown before the request, and both callbacks dismiss it.
        showLoading();
        LoginRaq loginRaq=new LoginRaq();
        loginRaq.tokenId=bean.tokenId;
        // Uses the device UUID from JsonUitls, falling back to an MD5 of the phone number when
        // that is null.
        loginRaq.phoneUniqueCode=JsonUitls.getUUID(mContext)==null? JsonUitls.md5(mPhone):JsonUitls.getUUID(mContext);
        loginRaq.phoneNumber=mPhone;
        LogOut.showLog(TAG,"参数 获取验证码："+JsonUitls.parameters(mContext,loginRaq));

        String url = HttpURL.HORSEMAN_GET_LOGIN_VERIFICATION_CODE;

        HttpUtil.post(mContext, url, JsonUitls.parameters(mContext, loginRaq
        ), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject obj) {

                dismissLoading();
                LogOut.showLog(TAG,"获取验证码："+obj.toString());
                // On success a 60 s countdown ticking every 1 s drives tvQRCode. The single timer
                // is reused on later requests.
                if (countDownTimer==null){
                    countDownTimer=new QrCodeCountDownTimer(60000, 1000, tvQRCode);
                }
                countDownTimer.start();
            }

            @Override
            public void errorCallBack(JSONObject obj) {

                LogOut.showLog(TAG,"失败 获取验证码："+obj.toString());
                dismissLoading();
                // The toast text comes from verStatusMsg. It can be an empty string when no limit
                // case matches.
                LogOut.showToast(mContext, verStatusMsg(obj));
            }
        });
    }

    /**
     * 验证码的错误信息
     */
    public String verStatusMsg(JSONObject jsonObject) {
        // Stays 0 when statusCode is missing or not an int, because the JSONException is
        // swallowed. 0 then falls into the limit-details branch.
        int statusCode = 0;
        try {
            statusCode = jsonObject.getInt("statusCode");
        } catch (JSONException e) {
        }
        String errorMsg = "";
        // -30 yields only a message. -26 also greys the code link and calls setEnabled(true) on an
        // existing timer.
        if (statusCode == -30) {
            errorMsg = UIUtils.getString(R.string.the_merchant_is_not_configured_with_sms_and_cannot_obtain_the_verification_code_for_the_time_being);
        } else if (statusCode == -26) {
            errorMsg = UIUtils.getString(R.string.too_many_times_to_obtain_the_verification_code_if_you_still_cannot_receive_the_verification_code_please_switch_the_password_login_mode);
            tvQRCode.setTextColor(HorseManApplication.getContext().getResources().getColor(R.color.color_AAAAAA));
            if (countDownTimer != null) {
                countDownTimer.setEnabled(true);
            }
        } else {//有限制详情，走这里

            // The local bean shadows the options field here. The day check uses >= and the minute
            // check uses >. With dayCount 5 and dayLimit 5 the daily message appears. With
            // minuteCount 3 and minuteLimit 3 neither case matches and "" is returned.
            LoginVerificationCodeBean bean = new Gson().fromJson(jsonObject.toString(), LoginVerificationCodeBean.class);
            if (bean != null && bean.data != null) {
                if (bean.data.dayCount >= bean.data.dayLimit) {
                    errorMsg = UIUtils.getString(R.string.too_many_times_to_obtain_the_verification_code_if_you_still_cannot_receive_the_verification_code_please_switch_the_password_login_mode);
                    tvQRCode.setTextColor(HorseManApplication.getContext().getResources().getColor(R.color.color_AAAAAA));
                    if (countDownTimer != null) {
                        countDownTimer.setEnabled(true);
                    }
                } else if (bean.data.minuteCount > bean.data.minuteLimit) {
                    errorMsg = UIUtils.getString(R.string.please_do_not_get_the_verification_code_frequently_please_try_again_later);
                    if (countDownTimer == null) {
                        countDownTimer = new QrCodeCountDownTimer(60000, 1000, tvQRCode);
                    }
                    countDownTimer.start();
                }
            }
        }

        return errorMsg;
    }




    private void updateName(){
        showLoading();
        // hId and token come from the login reply, so this request carries the new session token
        // before loginSuccess stores anything.
        UpdateRiderNameRequest request=new UpdateRiderNameRequest(dataBean.hId,mCode);

        HttpUtil.post(getApplicationContext(), HttpURL.UPDATE_RIDER_NAME,JsonUitls.parameters(getApplication(), dataBean.token, request), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject obj) {
                dismissLoading();
                if (mContext==null) return;
                // The name is written into dataBean so that AccountInfoManager.initValue receives
                // the saved name rather than the placeholder.
                dataBean.name=mCode;
                loginSuccess(dataBean);
            }

            @Override
            public void errorCallBack(JSONObject obj) {
                super.errorCallBack(obj);
                // On failure the screen stays in the name stage, so the user can edit and press
                // save again.
                dismissLoading();
            }
        });
    }

    /**
     * 登录
     */
    private void postLogin() {
        showLoading();
        LoginRaq loginRaq=new LoginRaq();
        loginRaq.phoneNumber=mPhone;
        // Only one credential is filled, chosen by mType. An SMS code is sent as typed. A password
        // is encrypted with the current time, and that same timestamp is sent with the result.
        if (mType==TYPE_VERIFICATION_CODE){
            loginRaq.verificationCode=mCode;
        }else if (mType==TYPE_PASSWORD_CODE){
            long time=System.currentTimeMillis();
            String secretPassword=AesCBCUtil.getPasswordEncryptKey(time, mCode);
            loginRaq.timestamp=time;
            loginRaq.secretPassword=secretPassword;
        }
        loginRaq.phoneUniqueCode=JsonUitls.getUUID(mContext)==null? JsonUitls.md5(mPhone):JsonUitls.getUUID(mContext);
        loginRaq.tokenId=bean.tokenId;
        HttpUtil.post(mContext, HttpURL.HORSEMAN_LOGIN_V2,
                JsonUitls.parameters(mContext, loginRaq
                ), new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject obj) {
                        dismissLoading();
                        try {
                            // This local bean shadows the options field. loginSuccess still reads
                            // deliveryType and tokenName from the field.
                            LoginBean bean=new Gson().fromJson(obj.toString(),LoginBean.class);
                            dataBean=bean.data;
                            // A fixed placeholder name switches to the name stage. dataBean is
                            // kept so updateName can use its hId and token.
                            if (TextUtils.equals(bean.data.name,"待激活骑手")){//输入姓名
                                mStatus=inputNameStatus;
                                inputName();
                            }else {
                                loginSuccess(dataBean);
                            }

                        } catch (Exception e) {
                            LogOut.showToast(getApplicationContext(), R.string.network_bad_error);
                            AnalysisEventUtil.post("Login_fail");
                        }
                    }

                    @Override
                    public void errorCallBack(JSONObject obj) {
                        super.errorCallBack(obj);
                        dismissLoading();
                        Log.e(TAG, "失败 登陆返回的JSON: " + obj);
                        AnalysisEventUtil.post("Login_fail");
                    }
                });
    }

    /**
     * 输入骑手姓名
     */
    private void inputName(){
        // Reuses the login widgets for name entry. Clearing the text goes through the watcher, now
        // in name stage, and disables the button until 2 characters are typed.
        tvChangeStyle.setVisibility(View.GONE);
        tvQRCode.setVisibility(View.GONE);
        tvPhoneNember.setText(getResources().getString(R.string.first_login_please_enter_rider_name));
        ivPassCode.setImageDrawable(getResources().getDrawable(R.drawable.login_icon_username));
        etPassWord.setText("");
        etPassWord.setHint(R.string.please_enter_rider_name);
        etPassWord.setInputType(InputType.TYPE_CLASS_TEXT);
        etPassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());  //明文可见
        // Rejects the whole insertion if it holds any listed ASCII or full-width punctuation, or
        // the same emoji ranges as initUI, and shows a toast.
        InputFilter filter = new InputFilter() {
            //过滤表情和特殊字符
            Pattern pattern = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
            Pattern pattern2 = Pattern.compile("[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\u2600-\\u27ff]");

            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                Matcher matcher = pattern.matcher(source);
                Matcher matcher2 = pattern2.matcher(source);
                if (!matcher.find() && !matcher2.find()) {
                    LogOut.showLog(TAG,"符合规格");
                    return null;
                } else {
                    LogOut.showToast(mContext, getResources().getString(R.string.do_not_enter_emojis_or_symbols));
                    return "";
                }
            }
        };
        etPassWord.setFilters(new InputFilter[]{filter});
        // The button now reads save, and its click goes to updateName because mStatus is
        // inputNameStatus.
        btnLogin.setText(getResources().getString(R.string.save));
    }

    /**
     * 登录成功
     */
    private void loginSuccess(LoginDataBean dataBean) {
        AnalysisEventUtil.post("Login_success");
        // Status 1 or 2 stops here with only the dialog. Nothing is stored, and the activity stays
        // open.
        if (dataBean.loginPwdStatus == 1 || dataBean.loginPwdStatus == 2) {//需修改登录密码，2:密码超过90天
            showChangePassword(dataBean.loginPwdStatus);
        } else {
            // Disabled so a second click cannot start another login while navigation runs.
            btnLogin.setEnabled(false);
            PrefUtils.setInt(getApplicationContext(), "operator_token_id", dataBean.tokenId);
            // These two values come from the options object passed in the intent, not from the
            // login reply.
            PrefUtils.setInt(getApplicationContext(), "delivery_type", bean.deliveryType);
            PrefUtils.setString(getApplicationContext(), "operator_name", bean.tokenName);
            // Cached store info from a previous account is cleared before the new account's values
            // are loaded.
            HorseManApplication.getmDaoSession().getInlineStoreInfoDao().deleteAll();
            AccountInfoManager.initValue(dataBean);
            //登录成功关闭上次的订单服务
            Log.e(TAG,"-----!!! 登录成功关闭上次的订单服务 ！！！----");
            // Services left from an earlier session are stopped before the new session starts push
            // and location.
            if (HorsemanGuardService.getScoketService() != null) {
                ((HorsemanGuardService) HorsemanGuardService.getScoketService()).stopSelf();
            }
            if (PendingOrderService.getScoketService() != null) {
                Log.e("ggg","LoginActivity_startPendingOrderService");
                PendingOrderService serverManager = (PendingOrderService) PendingOrderService.getScoketService();
                serverManager.disconnectSocket();
                serverManager.stopSelf();
            }
            HorseManApplication.getInstance().registerPush();

            // For role 2 the notice check is not flagged.
            if (dataBean.horsemanRole != 2) {
                HorseManApplication.setNeedCheckNotice(true);
            }

            LongLocationUtils.getLocationUtils().startLocation();//登录成功自动开启定位

            DeliveryDistanceAdjustUtils.init();
            go(dataBean.horsemanRole, dataBean.healthCardErrorCode);
        }

    }

    private void go(int horsemanRole, String healthCardErrorCode) {
        Intent intent = new Intent();
        // Forwards pushTag from the launching intent, defaulting to 0.
        intent.putExtra("pushTag", getIntent().getIntExtra("pushTag", 0));
        intent.putExtra("healthCardErrorCode", healthCardErrorCode);
        // -1 leaves out the horsemanRole extra entirely.
        if (horsemanRole != -1) {
            intent.putExtra("horsemanRole", horsemanRole);
        }
        intent.setClass(mContext, MainNavigationActivity.class);
        startActivity(intent);
        // Finished so that back from the main screen does not return to this login step.
        finish();
    }

    private void showLoading() {
        // Created once and reused; touching outside the dialog does not cancel it.
        if (loadingProgressDialog == null) {
            loadingProgressDialog = LoadingProgressDialog.createDialog(mContext, false);//不可以点击屏幕外取消dialog
        }
        loadingProgressDialog.show();

    }

    private void dismissLoading() {
        // The guard lets this be called when the dialog was never created or is already hidden, as
        // in onDestroy.
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mContext=null;
        // Cancelling stops the countdown from updating tvQRCode after the screen is gone.
        if (countDownTimer!=null)countDownTimer.cancel();
        bean=null;
        dismissLoading();
        loadingProgressDialog=null;
    }

    /**
     * 弹出显示修改密码的Dialog
     *
     * @param loginPwdStatus 登录密码状态，2:密码超过90天
     */
    public void showChangePassword(int loginPwdStatus) {
        // The default message covers status 1; status 2 replaces it.
        String msg = mContext.getString(R.string.password_safe_low);
        if (loginPwdStatus == 2) {//2:密码超过90天
            msg = mContext.getString(R.string.password_90_timeout);
        }

        CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
        customBuilder.setTitle(R.string.warm_prompt)
                .setMessage(msg).setPositiveButton(mContext.getString(R.string.modify_immediately), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(mContext, UpdatePasswordActivity.class);
                // Status and token are read from the dataBean field, which postLogin or updateName
                // set before this runs.
                intent.putExtra("loginPwdStatus", dataBean.loginPwdStatus);
                intent.putExtra("loginToken", dataBean.token);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        CustomDialog alertDialog = customBuilder.create(R.layout.dlg_custom_ordersystem_positive);
        // Not cancelable, so only the button closes it. This activity is not finished, so
        // returning from UpdatePasswordActivity lands here again.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }
}
