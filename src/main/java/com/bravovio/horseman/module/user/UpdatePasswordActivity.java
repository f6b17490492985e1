/*
 * Lets a signed-in user change the login password. findViews and initListener wire up the three
 * password fields and the two buttons. The submit click validates the input and calls postUpdate,
 * which encrypts both passwords and posts them with a token and a device id. A successful response
 * is passed through mHandler onto the main thread, where the fields and stored credentials are
 * cleared, the token-expiry handling is triggered and the user is logged out. A failed response
 * only dismisses the loading dialog, after whatever the base ResultCallback error handling does.
 */
package com.bravovio.horseman.module.user;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.base.BaseActivity;
import com.bravovio.horseman.bean.request.BaseRequestBean;
import com.bravovio.horseman.bean.request.UpdatePwd;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.framework.MainNavigationActivity;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.AesCBCUtil;
import com.bravovio.horseman.util.ExitAppUtils;
import com.bravovio.horseman.util.LogOut;
import com.bravovio.horseman.util.PrefUtils;
import com.bravovio.horseman.util.StringUtils;
import com.google.gson.Gson;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class UpdatePasswordActivity extends BaseActivity {
    private static final String TAG = "UpdatePasswordActivity";

    /**
     * Intent extra keys a caller can use to pass a password status and a login token. The token
     * passed this way takes priority over the session token in postUpdate.
     */
    public static final String LOGINPWDSTATUS = "loginPwdStatus";
    public static final String LOGIN_TOKEN = "loginToken";

    private EditText et_old_password, et_new_password, et_renew_password;

    private Context mContext;

    private Button btn_updatepassword; //同意修改密码
    private TextView title_btn_left; //返回

    private LoadingProgressDialog loadingDialog;

    /**
     * Read from LOGINPWDSTATUS in onCreate, and stays 0 when the caller sets no such extra.
     */
    private int mLoginPwdStatus = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because the platform throws if a
        // window feature is requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_updatepassword);
        mContext = this;
        // Created once here. postUpdate shows it, and it is dismissed by the response handling or,
        // if still open, in onDestroy.
        loadingDialog = LoadingProgressDialog.createDialog(this, false);

        // getIntExtra falls back to 0, so a missing extra and an explicit 0 look the same.
        mLoginPwdStatus = getIntent().getIntExtra(LOGINPWDSTATUS, 0);

        findViews();
        initListener();

    }

    @Override
    protected void onDestroy() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            // A failure to dismiss is only logged, so the rest of the teardown below still runs.
            LogOut.showLog(TAG, getString(R.string.close_dialog_failed) + e.getMessage());
        }
        // Drops any queued success message, so handleMessage cannot touch cleared views or start a
        // logout after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Runs on the thread that created the activity, which lets the network callback hand its
     * result back to the UI thread. what == 1 is the only code sent in this file and means the
     * server accepted the change. Any other value is shown as a toast of msg.obj, which must then
     * be a String.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (msg.what == 1) { //成功
                clearValue();
                // Wipes the remembered password and turns off remember-me and auto-login, so the
                // replaced password is not used for a later automatic sign-in.
                PrefUtils.setString(mContext, "login_user_pass", "");
                PrefUtils.setBoolean(mContext, "login_user_rememberCk", false);
                PrefUtils.setBoolean(mContext, "login_user_autoCk", false);
                // The success text goes to the token-expiry handling first; logout then shows its
                // own toast and ends the session.
                ExitAppUtils.getInstance().tokenLoseEfficacy(getString(R.string.modified_successfully));
                logout();
            } else {
                LogOut.showToast(mContext, (String) msg.obj);
            }
        }
    };


    private void findViews() {

        // The views are looked up once here and reused by every listener and by postUpdate, so
        // setContentView must already have run.
        et_old_password = (EditText) findViewById(R.id.et_old_password);
        et_new_password = (EditText) findViewById(R.id.et_new_password);
        et_renew_password = (EditText) findViewById(R.id.et_renew_password);
        btn_updatepassword = (Button) findViewById(R.id.btn_updatepassword);
        title_btn_left = (TextView) findViewById(R.id.title_btn_left);


        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Pattern pattern = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
                Matcher matcher = pattern.matcher(source.toString());
                if (matcher.find()) return "";
                return null;
            }
        };
    }

    private void initListener() {
        // Checks run in order and stop at the first failure with one toast: old password blank,
        // new password blank, re-entry blank, re-entry length, then mismatch.
        btn_updatepassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //判断有效性
                if (StringUtils.isBlank(et_old_password.getText().toString())) {
                    LogOut.showToast(mContext, mContext.getResources().getString(R.string.password_old));
                    return;
                }
                if (StringUtils.isBlank(et_new_password.getText().toString())) {
                    LogOut.showToast(mContext, mContext.getResources().getString(R.string.password_new));
                    return;
                }
                if (StringUtils.isBlank(et_renew_password.getText().toString())) {
                    LogOut.showToast(mContext, mContext.getResources().getString(R.string.password_reinput));
                    return;
                }
                // Length is measured on the trimmed re-entered value and must be 6 to 20
                // characters. For example, "abc12" (5) is rejected, while "abc123" (6) passes.
                // Because the equality check follows, the new password is held to the same bounds.
                if (et_renew_password.getText().toString().trim().length() > 20 || et_renew_password.getText().toString().trim().length() < 6) {
                    LogOut.showToast(mContext, getString(R.string.password_lenerr));
                    return;
                }
                // Both sides are trimmed, so " pass123" and "pass123 " count as equal, which
                // matches the trimmed values that postUpdate encrypts.
                if (!et_new_password.getText().toString().trim().equals(et_renew_password.getText().toString().trim())) {
                    LogOut.showToast(mContext, mContext.getResources().getString(R.string.password_noequal));
                    return;
                }
                //提交数据
                postUpdate();
            }
        });
        title_btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    private void clearValue() {
        et_old_password.setText("");
        et_new_password.setText("");
        et_renew_password.setText("");
    }

    private void postUpdate() {

        // Shown before the request is built. From here on, only the response callbacks or
        // onDestroy dismiss it.
        loadingDialog.show();
        UpdatePwd updatePwd = new UpdatePwd();
        String oldPwd = et_old_password.getText().toString().trim();
        String newPwd = et_new_password.getText().toString().trim();
        // One timestamp is used for both encryptions and is also sent as timestamp, so all three
        // fields are built from the same value.
        long ts = System.currentTimeMillis();
        updatePwd.oldSecretPassword = AesCBCUtil.getPasswordEncryptKey(ts, oldPwd);
        updatePwd.editSecretPassword = AesCBCUtil.getPasswordEncryptKey(ts, newPwd);
        updatePwd.timestamp = ts;

        // A non-blank token passed in by the caller wins. A blank or missing extra falls back to
        // the token of the current session.
        String loginToken = getIntent().getStringExtra(LOGIN_TOKEN);
        if (StringUtils.isBlank(loginToken)) {
            loginToken = AccountInfoManager.getToken();
        }
        String uuid = JsonUitls.getUUID(mContext);
        // Wraps the payload with the device id and the token in the common request envelope, which
        // Gson then serialises to the JSON body.
        BaseRequestBean baseRequestBean = new BaseRequestBean(uuid, loginToken, updatePwd);

        Gson gson = new Gson();
        String jsonParameter = gson.toJson(baseRequestBean);


        HttpUtil.post(mContext, HttpURL.CHANGE_PASSWORD, jsonParameter, new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                // Instead of acting directly, the callback posts message 1, so the success work
                // runs in mHandler on the main thread.
                Message msg = mHandler.obtainMessage(1);
                msg.sendToTarget();
            }

            @Override
            public void errorCallBack(JSONObject response) {
                // The base class handles the error response first. Only the loading dialog is
                // closed here, and the fields keep their contents so the user can retry.
                super.errorCallBack(response);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });

    }

    private void logout() {
        LogOut.showToast(mContext, getString(R.string.update_success));
        // The static reference is checked for null before the cast. When the navigation screen
        // holds it, that screen's logout tears the session down, and this method does not finish
        // the current activity on that branch. Otherwise this screen simply closes.
        if (MainNavigationActivity.mContext != null) {
            ((MainNavigationActivity) MainNavigationActivity.mContext).logout();
        }else{
            finish();
        }

    }

}
