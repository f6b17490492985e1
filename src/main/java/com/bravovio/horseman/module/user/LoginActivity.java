/*
 * Runs the rider login screen. On start it gathers runtime permissions, then asks the server for a
 * newer app version, and only after that reveals the screen. A stored account token skips the
 * form: the screen fetches configuration and opens the main screen. Without a token the
 * phone-number form is shown. Entering a phone number leads to a platform picker or straight to
 * PassCodeActivity. A name and password login goes through postLogin, which may show an operator
 * picker or a name dialog before loginSuccess saves the account and opens MainNavigationActivity.
 * The fields dataBean, downUrl and the dialog references are shared across these callbacks, and
 * GlobalVariable.shieldUpdatePrompt lets later runs skip the version request.
 */
package com.bravovio.horseman.module.user;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravovio.horseman.R;
import com.bravovio.horseman.base.BaseFragmentActivity;
import com.bravovio.horseman.bean.CheckPhoneNumberBean;
import com.bravovio.horseman.bean.CommonPickerBean;
import com.bravovio.horseman.bean.ConfigBean;
import com.bravovio.horseman.bean.Function;
import com.bravovio.horseman.bean.LoginBean;
import com.bravovio.horseman.bean.LoginDataBean;
import com.bravovio.horseman.bean.UpdateVersionBean;
import com.bravovio.horseman.bean.request.CheckPhoneNumberRaq;
import com.bravovio.horseman.bean.request.UpdateReqBean;
import com.bravovio.horseman.bean.request.UpdateRiderNameRequest;
import com.bravovio.horseman.bean.request.UserLoginReqBean;
import com.bravovio.horseman.dialog.CommonPickerView;
import com.bravovio.horseman.dialog.CustomDialog;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.dialog.NoticeTitleDialog;
import com.bravovio.horseman.framework.HorseManApplication;
import com.bravovio.horseman.framework.MainNavigationActivity;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.general.GlobalVariable;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.service.HorsemanGuardService;
import com.bravovio.horseman.service.PendingOrderService;
import com.bravovio.horseman.util.AnalysisEventUtil;
import com.bravovio.horseman.util.DeliveryDistanceAdjustUtils;
import com.bravovio.horseman.util.LineUpInfoSPUtils;
import com.bravovio.horseman.util.LogOut;
import com.bravovio.horseman.util.LongLocationUtils;
import com.bravovio.horseman.util.NetWorkUtils;
import com.bravovio.horseman.util.PrefUtils;
import com.bravovio.horseman.util.StringUtils;
import com.bravovio.horseman.util.UIUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements EasyPermissions.PermissionCallbacks so that onRequestPermissionsResult can hand
 * permission results to onPermissionsGranted and onPermissionsDenied.
 */
public class LoginActivity extends BaseFragmentActivity implements EasyPermissions.PermissionCallbacks{
	private String TAG = LoginActivity.class.getName();
	/**
	 * Request code used for the permission request. onActivityResult and showConfirmDialog use the
	 * literal 1 for the app settings screen, so the two codes share a value.
	 */
	private static final int REQUEST_PERMISSION_SETTING = 1;

	private Context mContext;
	/**
	 * rl_autologin works as the progress overlay toggled by progressUIBy. ll_login_input is the
	 * outer container that showLayoutBy makes visible, and ll_login_ui is the form shown only when
	 * no token is stored.
	 */
	private RelativeLayout rl_autologin,ll_login_input;
	private LinearLayout ll_login_ui;
	/**
	 * Holds the name-entry dialog built in inputName, so the request callbacks and onDestroy can
	 * dismiss it.
	 */
	private Dialog dialog;
	private Button loginBtn;
	private EditText userName,passWord;
	private CheckBox rememberCk,autoCk;

	private ImageView btn_clear_name, btn_clear_pass;
	private LoadingProgressDialog loadingProgressDialog;
	private CustomDialog authorizationDialog;
	private CustomDialog updateFailedDialog;
	/**
	 * Set when the version response reports an update, and read by the download button in
	 * showUpdateDialog.
	 */
	private String downUrl;
	private Dialog updateDialog;
	private CheckVersionReceiver checkVersionReceiver;
	/**
	 * Data from the last successful postLogin response, shared with selectOperator, inputName and
	 * loginSuccess. It stays null until a login response parses.
	 */
	private LoginDataBean dataBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // An instance that is not the task root but was started with the launcher category and the
        // MAIN action is finished at once, so a launcher tap does not stack a second login screen
        // over the running task.
        if(!isTaskRoot()){
            //判断当前activity是不是所在任务栈的根
            Intent intent2 = getIntent();
            String action = intent2.getAction();
            if(intent2.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)){
                finish();
                return;
            }
        }
		// The layout must be set before initUi, because initUi looks up every view in it.
		setContentView(R.layout.activity_login_new);
		mContext = this;
		LogOut.showLog(TAG,"手机唯一识别码：" + JsonUitls.getUUID(mContext));

		// initUi must run before initListener, because the listeners are attached to the fields
		// that initUi assigns.
		initUi();
        initListener();

        // From Android M on, requestPermissions decides whether to continue to the notice or the
        // version check. Below M, permissions are granted at install, so the same choice is made
        // here directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			requestPermissions();
        } else {
			// A true "show" extra reveals the container with the form hidden and shows the notice
			// dialog. checkVersion then waits until that dialog is dismissed.
			if (getIntent().getBooleanExtra("show",false)) {
				showLayoutBy(false);
				showDialog();
				// This return skips the receiver registration below; showDialog's dismiss listener
				// registers the receiver later if it is still null.
				return;
			}else {
				checkVersion();
			}
        }
		// Other code can start a fresh version check by sending a local broadcast with the action
		// "actionCheckVersion". onDestroy unregisters the receiver.
		checkVersionReceiver = new CheckVersionReceiver();
		IntentFilter filter = new IntentFilter("actionCheckVersion");
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(checkVersionReceiver,filter);
		AnalysisEventUtil.post("Login_page");
	}

	/**
	 * Shows the notice that the account is logged in on another device. Only the action button
	 * dismisses it, and dismissal resumes the login flow through checkVersion, registering the
	 * receiver if onCreate returned before doing so.
	 */
	private void showDialog() {
		final NoticeTitleDialog dialog = new NoticeTitleDialog(LoginActivity.this, UIUtils.getString(R.string.your_account_is_already_logged_in_on_another_device));
		dialog.setOnItemClickListener(new NoticeTitleDialog.onItemClickListener() {
			@Override
			public void onCancelClick() {

			}

			@Override
			public void onActionClick() {
				dialog.dismiss();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				LogOut.showLog(TAG,"消失后重新走登陆流程");
				checkVersion();
				if (checkVersionReceiver == null) {
					checkVersionReceiver = new CheckVersionReceiver();
					IntentFilter filter = new IntentFilter("actionCheckVersion");
					LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(checkVersionReceiver,filter);
				}
			}
		});
		dialog.show();
	}

	private void showTokenError(String msg) {
		if (msg == null) {
			return;
		}
		final NoticeTitleDialog dialog = new NoticeTitleDialog(LoginActivity.this, msg);
		dialog.setOnItemClickListener(new NoticeTitleDialog.onItemClickListener() {
			@Override
			public void onCancelClick() {

			}

			@Override
			public void onActionClick() {
				dialog.dismiss();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		dialog.setAction(getResources().getString(R.string.i_know));
		dialog.show();
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dialogs still showing are dismissed so that no window stays attached to the destroyed
		// activity.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;;
		}

		if (updateFailedDialog != null && updateFailedDialog.isShowing()) {
			updateFailedDialog.dismiss();
			updateFailedDialog = null;
		}

		if (updateDialog != null && updateDialog.isShowing()) {
			updateDialog.dismiss();
			updateDialog = null;
		}
		// Matches the registration made in onCreate or in showDialog's dismiss listener.
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(checkVersionReceiver);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the intent lets later getIntent calls read the "show" and "pushTag" extras of
		// the newest launch.
		setIntent(intent);
	}

	/**
	 * Back finishes the activity and calls System.exit(0), which ends the whole process instead of
	 * returning to an earlier screen. Returning true consumes the key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 当点击了返回键
			finish();
			System.exit(0);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// EasyPermissions sorts the results and calls onPermissionsGranted and/or
		// onPermissionsDenied on this activity.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}
	// 权限请求
	private void requestPermissions() {
		// Six permissions are requested. onPermissionsGranted compares the granted count with 6,
		// so changing this array needs the same change there.
		String[] params = {
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA,
				Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.CALL_PHONE,
				Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION
		};
		// When every permission is already held, the flow continues at once. Otherwise the system
		// prompt is shown with a rationale, and the answer comes back through
		// onRequestPermissionsResult.
		if (EasyPermissions.hasPermissions(this,params)) { // 有权限
			if (getIntent().getBooleanExtra("show",false)) {
				showLayoutBy(false);
				showDialog();
			}else {
				checkVersion();
			}
		} else { // 没有权限，申请权限
			EasyPermissions.requestPermissions(this,
					getString(R.string.apply_permission_title),
					REQUEST_PERMISSION_SETTING,
					params);
		}
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		// perms holds only the granted permissions, so the flow continues only when all six in
		// params were granted. A partial grant does not continue from here.
		if (perms.size() >= 6) {
			if (getIntent().getBooleanExtra("show",false)) {
				showLayoutBy(false);
				showDialog();
			}else {
				checkVersion();
			}
		}
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		Log.i(TAG, "onPermissionsDenied: ");
		// A denial leads to a dialog that sends the user to app settings or exits.
		showConfirmDialog();

	}

	/**
	 * Builds a non-cancelable dialog. "Authorize" opens this app's settings page with request code
	 * 1, and on return onActivityResult runs requestPermissions again, so the user loops until all
	 * permissions are granted or they choose exit, which finishes the activity.
	 */
	private void showConfirmDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setTitle(R.string.apply_permission_title);
		builder.setMessage(R.string.apply_permission);
		builder.setPositiveButton(getString(R.string.authorization),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						Uri uri = Uri.fromParts("package", getPackageName(), null);
						intent.setData(uri);
						startActivityForResult(intent, 1);
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(getString(R.string.exit),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						LoginActivity.this.finish();
					}
				});
		authorizationDialog = builder.create(R.layout.dlg_custom_ordersystem);
		authorizationDialog.setCancelable(false);
		authorizationDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 1 is the settings screen started in showConfirmDialog; returning from it checks the
		// permissions again.
		if (requestCode == 1) {
			requestPermissions();
		}
	}

	/**
	 * All containers and the progress overlay start GONE and both clear buttons start INVISIBLE,
	 * so nothing shows until showLayoutBy runs after the version check.
	 */
	private void initUi() {
        ll_login_input = (RelativeLayout) findViewById(R.id.ll_login_input);
        ll_login_input.setVisibility(View.GONE);

        ll_login_ui = (LinearLayout) findViewById(R.id.ll_login_ui);
        ll_login_ui.setVisibility(View.GONE);
        
		rl_autologin = (RelativeLayout) findViewById(R.id.rl_autologin);
		rl_autologin.setVisibility(View.GONE);
		userName = (EditText) findViewById(R.id.login_username);
		btn_clear_name = (ImageView) findViewById(R.id.btn_clear_name);
		btn_clear_name.setVisibility(View.INVISIBLE);
		passWord = (EditText) findViewById(R.id.login_pass);
		btn_clear_pass = (ImageView) findViewById(R.id.btn_clear_pass);
		btn_clear_pass.setVisibility(View.INVISIBLE);
		rememberCk = (CheckBox) findViewById(R.id.cb_remember);
		autoCk = (CheckBox) findViewById(R.id.cb_autologin);
		loginBtn = (Button) findViewById(R.id.login_button);
	}

	private void initListener() {
		// A username that differs from the saved one clears the saved password, so a remembered
		// password is never restored for another name. Example: with "abcdef" saved, typing
		// "abcdefg" empties login_user_pass.
		userName.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start,
									  int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start,
									  int before, int count) {
				String userName = PrefUtils.getString(mContext, "login_user_name", "");
				if (!s.toString().equals(userName)) {
					PrefUtils.setString(mContext, "login_user_pass", "");
				}
				// The clear button is visible only while the field has text.
				if (!StringUtils.isEmpty(s)) {
					btn_clear_name.setVisibility(View.VISIBLE);
				} else {
					btn_clear_name.setVisibility(View.INVISIBLE);
				}
				// The selected state only changes the button's look once the trimmed text has at
				// least 6 characters; the click handler checks the length again on its own.
				if (!StringUtils.isEmpty(s) && s.toString().trim().length() >= 6 ) {
					loginBtn.setSelected(true);
				} else {
					loginBtn.setSelected(false);
				}
			}

			public void afterTextChanged(Editable s) {
			}
		});
		btn_clear_name.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				userName.setText("");
			}
		});
		loginBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A blank field shows a toast, and fewer than 6 trimmed characters returns
				// silently. Otherwise the phone number goes to postCheck, not to postLogin.
				if (StringUtils.isBlank(userName.getText().toString())) {
					LogOut.showToast(mContext, mContext.getResources().getString(R.string.please_enter_the_phone_number));
					return;
				}
				if (userName.getText().toString().trim().length() < 6) {
					return;
				}
				postCheck();
			}
		});
		passWord.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

				if (!StringUtils.isEmpty(s)) {
					btn_clear_pass.setVisibility(View.VISIBLE);
				} else {
					btn_clear_pass.setVisibility(View.INVISIBLE);
				}
			}

			public void afterTextChanged(Editable s) {
			}

			boolean isChange = false;
		});
		btn_clear_pass.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				passWord.setText("");
			}
		});

		// Both checkboxes write their preference as soon as they are toggled, and loginSuccess
		// writes them again from the final state.
		rememberCk.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				PrefUtils.setBoolean(mContext, "login_user_rememberCk", isChecked);
				
			}
		});
		autoCk.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				PrefUtils.setBoolean(mContext, "login_user_autoCk", isChecked);
			}
		});
	}

	/**
	 * Skips the server request and reveals the screen once shieldUpdatePrompt is set. Otherwise it
	 * sends the current version code, adding the stored token id only when it is positive; the -1
	 * default means none was saved.
	 */
	private void checkVersion() {
		if (GlobalVariable.shieldUpdatePrompt) {
			showLayoutBy(true);
		} else {
			UpdateReqBean request = new UpdateReqBean();
			request.curAppVersionId = UIUtils.getVersiodCode(mContext);
			int tokenId = PrefUtils.getInt(getApplicationContext(), "operator_token_id", -1);
			if (tokenId > 0) {
				request.tokenId = tokenId;
			}
			progressUIBy(true);
			// Response paths: an available update shows the update dialog; no update sets the flag
			// and shows the screen; a status other than 1 shows a toast and the screen; a parse
			// exception or an error callback shows the retry dialog.
			HttpUtil.post(mContext, HttpURL.VALIDATE_VERSION, JsonUitls.parameters(mContext, request), new ResultCallback() {
				@Override
				public void successCallBack(JSONObject result) {
					progressUIBy(false);
					try {
						Log.e(TAG,"版本更新返回的JSON:" + result);
						UpdateVersionBean bean = new Gson().fromJson(result.toString(), UpdateVersionBean.class);
						if (bean.status == 1) {
							if (bean.data.haveUpdateVersion) {
								showUpdateDialog(bean.data.needMandatoryUpdate,bean.data.version);
								downUrl = bean.data.downUrl;
							} else {
								// The flag makes later checkVersion calls, including those started
								// by the broadcast, go straight to showLayoutBy.
								GlobalVariable.shieldUpdatePrompt = true;
								showLayoutBy(true);
							}
						} else {
							LogOut.showToast(mContext, getString(R.string.error_data));
							showLayoutBy(true);
						}
					} catch (Exception e) {
						LogOut.showToast(mContext,R.string.network_bad_error);
						showUpdateFailedDialog();
					}
				}

				@Override
				public void errorCallBack(JSONObject result) {
					super.errorCallBack(result);
					progressUIBy(false);
					showUpdateFailedDialog();
				}
			});
		}
	}

	/**
	 * A mandatory update gets only the download button and a layout with one button, and Back
	 * finishes the activity. An optional update also offers "not update", which sets the shield
	 * flag and shows the screen. Neither variant can be cancelled by Back or by touching outside.
	 */
	private void showUpdateDialog(boolean needMandatoryUpdate,String version) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(getString(R.string.discover_new_version));
		builder.setMessage(String.format(getString(R.string.tips_update),version));
		builder.setPositiveButton(getString(R.string.download), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The check looks the service up by this class-name string, so renaming the
				// service class changes its result. When the service is already running, only a
				// toast is shown.
				if (!UIUtils.isServiceRunning(mContext, "com.bravovio.horseman.service.UpdateService")) {
					// After a download click the login layout stays hidden; only the "not update"
					// button reveals it.
					HorseManApplication.getInstance().updateVersion(LoginActivity.this,downUrl,version);
				} else {
					Toast.makeText(getApplication(), R.string.wait_downloading, Toast.LENGTH_SHORT).show();
				}
				AnalysisEventUtil.post("update_click");
				dialog.dismiss();
			}
		});
		if (!needMandatoryUpdate) { // 非强制更新
			builder.setNegativeButton(getString(R.string.not_update), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					GlobalVariable.shieldUpdatePrompt = true;
					showLayoutBy(true);
					dialog.dismiss();
					AnalysisEventUtil.post("cancel_update_click");
				}
			});
		}
		updateDialog = builder.create(needMandatoryUpdate ? R.layout.dlg_custom_ordersystem_positive : R.layout.dlg_custom_ordersystem);
		updateDialog.setCancelable(false);
		updateDialog.setCanceledOnTouchOutside(false);
		if (needMandatoryUpdate) {
			updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.dismiss();
						LoginActivity.this.finish();
						return true;
					}
					return false;
				}
			});
		}
		if (null != updateDialog && !updateDialog.isShowing()) {
			updateDialog.show();
		}
	}

	/**
	 * Builds the retry dialog on the first call and reuses it afterwards. Retry runs checkVersion
	 * again; Back finishes the activity; touching outside does nothing.
	 */
	private void showUpdateFailedDialog() {
		if (updateFailedDialog == null) {
			CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
			builder.setTitle(getString(R.string.network_connect_failed));
			builder.setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					checkVersion();
				}
			});
			builder.setMessage(getString(R.string.tips_network_error));
			updateFailedDialog = builder.create(R.layout.dlg_custom_ordersystem_positive);
			updateFailedDialog.setCanceledOnTouchOutside(false);
			updateFailedDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.dismiss();
						LoginActivity.this.finish();
						return true;
					}
					return false;
				}
			});
		}
		updateFailedDialog.show();
	}

	/**
	 * 校验手机号
	 */
	private void postCheck() {
		// GPS must be on before any account request; otherwise a toast is shown and the overlay is
		// hidden.
		if (!NetWorkUtils.isGPSEnabled(getApplication())) {
			LogOut.showToast(mContext, R.string.open_gps_tip);
			progressUIBy(false);
			return;
		}
		// The phone check uses the loading dialog, not the rl_autologin overlay that progressUIBy
		// toggles.
		showLoading();
		CheckPhoneNumberRaq request = new CheckPhoneNumberRaq();
		// Sends the trimmed phone number together with the device UUID.
		request.phoneNumber = userName.getText().toString().trim();
		request.deviceNumber = JsonUitls.getUUID(mContext);
		HttpUtil.post(mContext, HttpURL.HORSEMAN_GET_PLAT_FROM_BY_PHONE_NUMBER_V2, JsonUitls.parameters(mContext, request), new ResultCallback() {
			@Override
			public void successCallBack(JSONObject result) {
				dismissLoading();
				LogOut.showLog(TAG,"postCheck返回的JSON: " + result);
				CheckPhoneNumberBean bean = new Gson().fromJson(result.toString(), CheckPhoneNumberBean.class);
					if (bean != null ) {
						// More than one platform opens the picker, and exactly one goes straight
						// to the password screen. An empty list does nothing.
						if (bean.data.size() > 1) {
							selectOperatorNew(bean.data);
						} else if (bean.data.size() == 1) {
							inputPassWord(bean.data.get(0));
						}
					}
			}

			@Override
			public void errorCallBack(JSONObject result) {
				LogOut.showLog(TAG,"postCheck 失败 返回的JSON: " + result);
				dismissLoading();
				if (result != null) {
					try {
						int statusCode = result.getInt("statusCode");
						// Codes -20 and -21 show the server's own message. Any other code falls
						// back to ResultCallback's default handling, and a null result shows
						// nothing.
						if (statusCode == -20 || statusCode == -21) {
							showTokenError(result.getString("msg"));
						} else {
							super.errorCallBack(result);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

    /**
     * 登陆
     */
    private void postLogin(final String loginAccountName) {
        // The overlay appears before the GPS check, and the GPS-off branch hides it again.
        progressUIBy(true);
		if (!NetWorkUtils.isGPSEnabled(getApplication())) {
			LogOut.showToast(mContext, R.string.open_gps_tip);
			progressUIBy(false);
			return;
		}
        UserLoginReqBean request = new UserLoginReqBean();
		// An empty argument means the typed phone number is used, which is how initLogin's auto
		// login calls it. selectOperator passes the chosen business's loginName instead.
		request.name = TextUtils.isEmpty(loginAccountName) ? userName.getText().toString().trim() : loginAccountName;
        request.pass = passWord.getText().toString().trim();

        HttpUtil.post(mContext, HttpURL.LOGIN, JsonUitls.parameters(mContext, request), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                try {
					Log.e(TAG, "登陆返回");
                    LoginBean bean = new Gson().fromJson(result.toString(), LoginBean.class);
                    dataBean = bean.data;
					// More than one business opens a picker that calls postLogin again with the
					// chosen loginName. A returned name equal to the fixed literal opens the name
					// dialog. Any other result completes the login.
					if (dataBean.tokenBusinessInfos != null && dataBean.tokenBusinessInfos.size() > 1) {
						selectOperator();
						progressUIBy(false);
					} else {
						if (TextUtils.equals(dataBean.name, "待激活骑手")) {
							inputName();
							progressUIBy(false);
						} else {
							loginSuccess(dataBean);
						}
					}
                } catch (Exception e) {
                    LogOut.showToast(getApplicationContext(),R.string.network_bad_error);
					progressUIBy(false);
                }
                // Runs on every path, so the overlay is hidden even while loginSuccess waits its
                // 400 ms before opening the main screen.
                progressUIBy(false);
            }

            @Override
            public void errorCallBack(JSONObject result) {
				super.errorCallBack(result);
                progressUIBy(false);
            }
        });
    }

    /**
     * Picker ids are list indices, so bean.id maps back into data. A platform with
     * shouldValidateDeviceNumber goes through checkDevice before the password screen; any other
     * goes to it directly.
     */
    private void selectOperatorNew(final List<CheckPhoneNumberBean.ByPhoneNumber> data) {
		final CommonPickerView selectOperator = new CommonPickerView(this);
		final List<CommonPickerBean> list = new ArrayList<>();
		for (int i = 0; i < data.size(); i++) {
			CheckPhoneNumberBean.ByPhoneNumber businessInfo = data.get(i);
			CommonPickerBean commonPickerBean = new CommonPickerBean();
			commonPickerBean.id = i;
			commonPickerBean.name = businessInfo.tokenName ;
			list.add(commonPickerBean);
		}
		selectOperator.setSelectedListener(new CommonPickerView.SelectedListener() {
			@Override
			public void onSelected(CommonPickerBean bean, int i) {
				AnalysisEventUtil.post("Login_channel");
				CheckPhoneNumberBean.ByPhoneNumber businessInfo = data.get(bean.id);
				LogOut.showLog(TAG, "选则的运营商：" + businessInfo.toString());
				if (businessInfo.shouldValidateDeviceNumber) { // 验证
					LogOut.showLog(TAG,"求后台接口 检验");
					checkDevice(businessInfo);
				} else {
					inputPassWord(businessInfo);
				}
			}
		});
		selectOperator.ShowDialog(list, 0);
	}
	/**
	 * Sends the chosen tokenId and horsemanId with the device UUID. Success opens the password
	 * screen, and errors are handled the same way as in postCheck.
	 */
	private void checkDevice(final CheckPhoneNumberBean.ByPhoneNumber businessInfo) {
		showLoading();
		CheckPhoneNumberRaq request = new CheckPhoneNumberRaq();
		request.tokenId = businessInfo.tokenId;
		request.horsemanId = businessInfo.horsemanId;
		request.deviceNumber = JsonUitls.getUUID(mContext);
		LogOut.showLog(TAG,"参数 检验骑手设备号:" + JsonUitls.parameters(mContext, request));
		HttpUtil.post(mContext, HttpURL.VALIDATE_OR_BIND_DEVICE_NUMBER, JsonUitls.parameters(mContext, request), new ResultCallback() {
			@Override
			public void successCallBack(JSONObject result) {
				LogOut.showLog(TAG,"成功 检验骑手设备号:" + result.toString());
				dismissLoading();
				inputPassWord(businessInfo);
			}
			@Override
			public void errorCallBack(JSONObject result) {
				LogOut.showLog(TAG,"失败 检验骑手设备号:" + result);
				dismissLoading();
				if (result != null) {
					try {
						int statusCode = result.getInt("statusCode");
						if (statusCode == -20 || statusCode == -21) {
							showTokenError(result.getString("msg"));
						} else {
							super.errorCallBack(result);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * A null entry is ignored. The platform info and the untrimmed phone text are handed to
	 * PassCodeActivity, and this activity stays open.
	 */
	private void inputPassWord(CheckPhoneNumberBean.ByPhoneNumber businessInfo) {
    	if (businessInfo == null) return;
		Intent intent = new Intent(this, PassCodeActivity.class);
		intent.putExtra("info",businessInfo);
		intent.putExtra("phone",userName.getText().toString());
		startActivity(intent);
	}

    /**
     * 选择运营商
     */
    private void selectOperator() {
        // Builds the picker from dataBean.tokenBusinessInfos with index ids. The chosen entry's
        // loginName goes back into postLogin, whose response replaces dataBean.
        final CommonPickerView selectOperator = new CommonPickerView(this);
        final List<CommonPickerBean> list = new ArrayList<>();
        for (int i = 0; i < dataBean.tokenBusinessInfos.size(); i++) {
        	LoginDataBean.BusinessInfo businessInfo = dataBean.tokenBusinessInfos.get(i);
			CommonPickerBean commonPickerBean = new CommonPickerBean();
			commonPickerBean.id = i;
			commonPickerBean.name = businessInfo.tokenName ;
			list.add(commonPickerBean);
        }
		selectOperator.setSelectedListener(new CommonPickerView.SelectedListener() {
			@Override
			public void onSelected(CommonPickerBean bean, int i) {
				LoginDataBean.BusinessInfo businessInfo = dataBean.tokenBusinessInfos.get(bean.id);
				postLogin(businessInfo.loginName);
			}
		});
        selectOperator.ShowDialog(list, 0);
    }

    private void inputName() {
        // Asks for a real name after the server returned the placeholder name, using dataBean's
        // token and hId for the update request.
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_input_name,null);
		final EditText edtName = view.findViewById(R.id.name_edit_text);
		edtName.setFilters(new InputFilter[]{//不能输入特殊字符
				new InputFilter() {
					// If any character of the inserted chunk matches the punctuation class, the
					// whole chunk is rejected. Example: pasting "ab!c" inserts nothing, while
					// typing "abc" is accepted.
					public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
						String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
						Pattern p = Pattern.compile(regEx);
						Matcher m = p.matcher(source.toString());
						if (m.find()) return "";
						return null;
					}
				}
		});

		view.findViewById(R.id.btn_ok).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final String name = edtName.getText().toString().trim();
				// The trimmed name must be 2 to 16 characters long; a 1-character or 17-character
				// name only shows a toast.
				if (name.length() < 2 || name.length() > 16) {
					LogOut.showToast(mContext, R.string.name_lenerr);
					return;
				}
				progressUIBy(true);
				UpdateRiderNameRequest request = new UpdateRiderNameRequest(dataBean.hId,name);
				HttpUtil.post(getApplicationContext(), HttpURL.UPDATE_RIDER_NAME,JsonUitls.parameters(getApplication(),dataBean.token,request), new ResultCallback() {
					@Override
					public void successCallBack(JSONObject result) {
						progressUIBy(false);
						dialog.dismiss();
						dataBean.name = name;
						loginSuccess(dataBean);
					}

					@Override
					public void errorCallBack(JSONObject result) {
						super.errorCallBack(result);
						progressUIBy(false);
						dialog.dismiss();
						loginSuccess(dataBean);
					}
				});
			}
		});
		// Stored in the dialog field so the callbacks and onDestroy can dismiss it. It cannot be
		// cancelled, so the user must submit a valid name.
		dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setCancelable(false);
		dialog.show();
    }

	/**
	 * 登陆成功
	 * @param dataBean
	 */
	private void loginSuccess(final LoginDataBean dataBean) {
		// Saves the login preferences, clears the inline store table, loads the account, stops
		// earlier services, registers push, opens the main screen after 400 ms and starts location
		// updates.
		PrefUtils.setString(mContext, "login_user_name", userName.getText().toString());
		boolean remember = rememberCk.isChecked();
		PrefUtils.setBoolean(mContext, "login_user_rememberCk", remember);
		// The password is kept only while "remember" is checked; otherwise the saved password is
		// emptied.
		if (remember) {
			PrefUtils.setString(mContext, "login_user_pass", passWord.getText().toString());
		} else {
			PrefUtils.setString(mContext, "login_user_pass", "");
		}
		PrefUtils.setBoolean(mContext, "login_user_autoCk", autoCk.isChecked());
		// This token id is sent by checkVersion on later launches.
		PrefUtils.setInt(getApplicationContext(),"operator_token_id",dataBean.tokenId);
		HorseManApplication.getmDaoSession().getInlineStoreInfoDao().deleteAll();
		AccountInfoManager.initValue(dataBean);
		Log.e(TAG,"-----!!! 登录成功关闭上次的订单服务 ！！！----");
		// The guard service and the pending-order service from an earlier session are stopped; the
		// pending-order service's socket is disconnected before stopSelf.
		if (HorsemanGuardService.getScoketService() != null) {
			((HorsemanGuardService) HorsemanGuardService.getScoketService()).stopSelf();
		}
		if (PendingOrderService.getScoketService() != null) {
			Log.e("ggg", "LoginActivity_startPendingOrderService");
			PendingOrderService pendingOrderService = (PendingOrderService) PendingOrderService.getScoketService();
			pendingOrderService.disconnectSocket(); //断开连接
			pendingOrderService.stopSelf();
		}

		HorseManApplication.getInstance().registerPush();
		HorseManApplication.setNeedCheckNotice(true);
		// The no-argument Handler posts to the current thread's looper, and go runs 400 ms later
		// with the role and health card code from the login data.
		new Handler().postDelayed(new Runnable() { //延迟400毫秒
			@Override
			public void run() {
				go(dataBean.horsemanRole,dataBean.healthCardErrorCode);
			}
		},400);

		LongLocationUtils.getLocationUtils().startLocation(); //开始地址定位
		DeliveryDistanceAdjustUtils.init();
	}

	/**
	 * Only changes the overlay's visibility and the button's alpha, 0.5 while busy and 1.0 when
	 * idle.
	 */
	private void progressUIBy(boolean show) {
		if (show) {
			rl_autologin.setVisibility(View.VISIBLE);
			loginBtn.setAlpha(0.5f);
		} else {
			rl_autologin.setVisibility(View.GONE);
			loginBtn.setAlpha(1.0f);
		}
	}

	private void showLayoutBy(boolean show) {
    	// The outer container is always revealed. true lets initLogin choose between the token
    	// path and the form; false keeps the form hidden for the notice path.
    	ll_login_input.setVisibility(View.VISIBLE);
		if (show) {
			initLogin();
		} else {
			ll_login_ui.setVisibility(View.GONE);
		}
	}

    private void initLogin() {
        // The stored code defaults to 0, so the first run or any change of version clears the
        // account info once and saves the new code.
        if (UIUtils.getVersiodCode(mContext) != PrefUtils.getInt(mContext, "app_version_code", 0)) {
            AccountInfoManager.clear();
            PrefUtils.setInt(mContext, "app_version_code", UIUtils.getVersiodCode(mContext));
        }
		LogOut.showLog(TAG,"我的身份：" + AccountInfoManager.getHorsemanRole() + " | 我的权限列表：" + HorseManApplication.getmDaoSession().getFunctionDao().queryBuilder().count());
        // A stored token skips the form and fetches configuration instead. Without a token the
        // form appears, filled from the saved values when "remember" was checked.
        if (!StringUtils.isBlank(AccountInfoManager.getToken())) {
			getConfigInfo();
			HorseManApplication.getmDaoSession().getInlineStoreInfoDao().deleteAll();
        } else {
			ll_login_ui.setVisibility(View.VISIBLE);
            if (PrefUtils.getBoolean(mContext, "login_user_rememberCk", false)) {
                // Setting the username fires its watcher, but the text equals the saved name, so
                // the saved password is not cleared before it is read on the next line.
                userName.setText(PrefUtils.getString(mContext, "login_user_name", ""));
                passWord.setText(PrefUtils.getString(mContext, "login_user_pass", ""));
                rememberCk.setChecked(true);
            }
            //自动登录
            if (PrefUtils.getBoolean(mContext, "login_user_autoCk", false)) {
                autoCk.setChecked(true);
                // Auto login needs both fields filled, so it only happens when "remember" also
                // restored them. Passing "" makes postLogin use the typed name.
                if (!StringUtils.isBlank(userName.getText().toString()) && !StringUtils.isBlank(passWord.getText().toString())) {
                    postLogin("");
                }
            }
        }
    }

	/**
	 * 获取配置信息
	 */
	private void getConfigInfo() {
		// Requests configuration with the stored credentials. A status other than 1 or missing
		// data changes nothing and leaves the screen as it is. An error callback calls
		// TokenLose(true).
		HttpUtil.post(mContext, HttpURL.HORSEMAN_CONFIG_INFO, JsonUitls.parameters(mContext, null), new ResultCallback() {
			@Override
			public void successCallBack(final JSONObject result) {
				Log.e(TAG, "getConfig JSON:" + result);
				ConfigBean bean = new Gson().fromJson(result.toString(), ConfigBean.class);
				if (bean.status == 1) {
					if (bean.data != null) {
						if (bean.data.openTakeMeal != null) {
							AccountInfoManager.setOpenTakeMeal(bean.data.openTakeMeal);
						}
						if (bean.data.healthCardOn != null) {
							AccountInfoManager.setHealthCardOn(bean.data.healthCardOn == 1);
						}
						if (bean.data.idCardOn != null) {
							AccountInfoManager.setIdCardOn(bean.data.idCardOn == 1);
						}
						if (bean.data.toWordInExam != null) {
							AccountInfoManager.setToWordInExam(bean.data.toWordInExam == 1);
						}

						AccountInfoManager.setSelectDeliveryStore(bean.data.onHorsemanDeliveryStore);
						AccountInfoManager.setOpenStopCar(bean.data.openStopCar);
						if (bean.data.allowHorsemanApplyMaterial != null) {
							AccountInfoManager.setAllowHorsemanApplyMaterial(bean.data.allowHorsemanApplyMaterial);
						}
						if (bean.data.rejectNote != null) {
							AccountInfoManager.setRejectNote(bean.data.rejectNote);
						}
						boolean showDeliveryReceive = false;//是否显示确认送达
						// The server value is a comma-separated list of token ids, matched exactly
						// against the current id. Example: "3,7,12" with token id 7 sets the flag;
						// "17" with id 7 does not.
						if (!TextUtils.isEmpty(bean.data.showDeliveryReceiveTokenIds)) {  //服务器返回值以，分割
							String[] splits = bean.data.showDeliveryReceiveTokenIds.split(",");
							if (splits != null && splits.length > 0) {
								for (String tokenId: splits) {
									if (TextUtils.equals(tokenId, String.valueOf(AccountInfoManager.getTokenId()))) {
										showDeliveryReceive = true;
										break;
									}
								}
							}
						}
						AccountInfoManager.setDeliveryReceiveSet(showDeliveryReceive);

						if (bean.data.horsemanName != null) {
							AccountInfoManager.setName(bean.data.horsemanName);
						}
						AccountInfoManager.setHorsemanType(bean.data.horsemanType);
						AccountInfoManager.setCanDelivery(bean.data.canDelivery);
						// A canDelivery of 1 resets this rider's queue state and drops the last
						// saved order info.
						if (bean.data.canDelivery == 1) {
							LineUpInfoSPUtils.setRiderQueueState(AccountInfoManager.gethId(), false);
							LineUpInfoSPUtils.clearLastOrderInfo(AccountInfoManager.gethId());
						}
						if (bean.data.horsemanNumber != null) {
							AccountInfoManager.setNo(bean.data.horsemanNumber);
						}
						AccountInfoManager.setHorsemanSource(bean.data.horsemanSource);
						// Replaces the whole Function table with one row per menu id; a null list
						// leaves the table unchanged.
						if (bean.data.menuIds != null) {
							HorseManApplication.getmDaoSession().getFunctionDao().deleteAll();
							List<Function> functions = new ArrayList<>();
							for (int i = 0; i < bean.data.menuIds.size() ; i++) {
								functions.add(new Function((long)(bean.data.menuIds.get(i)),0,""));
							}
							LogOut.showLog(TAG,"我添加了数据：" + functions.size());
							HorseManApplication.getmDaoSession().getFunctionDao().insertOrReplaceInTx(functions);
						}
						if (bean.data.permissionCodes != null) {
							AccountInfoManager.setPermissionCode(bean.data.permissionCodes);
						}
						if (bean.data.idCardFrontUrl != null) {
							AccountInfoManager.setIdCardFrontUrl(bean.data.idCardFrontUrl);
                        }
                        if (bean.data.idCardReverseUrl != null) {
                            AccountInfoManager.setIdCardReverseUrl(bean.data.idCardReverseUrl);
                        }
						AccountInfoManager.setIsAssignNat(bean.data.isAssignNat == 1);
						AccountInfoManager.setHealthCardErrorCode(bean.data.healthCardErrorCode != null ? bean.data.healthCardErrorCode : "");
						AccountInfoManager.setAccountStatus(bean.data.horsemanStatus);
						AccountInfoManager.setHasRole(bean.data.hasRole);
						AccountInfoManager.setGoStoreTime(bean.data.goStoreTime);
						AccountInfoManager.setGoStoreWarningTime(bean.data.goStoreWarningTime);
						AccountInfoManager.setExceptionTabVisible(bean.data.appExceptionOrderDisplay);
						AccountInfoManager.setTurnVisible(bean.data.displayAssign);
						AccountInfoManager.setOpenDurationTimeForApp(bean.data.openDurationTimeForApp);
						AccountInfoManager.setPermissionVehicleCheck(bean.data.carCertificateEnable == 1);
						AccountInfoManager.setBluetoothCheckFlag(bean.data.bluetoothCheckFlag);
						AccountInfoManager.setOnlineRiderNumSwitch(bean.data.onlineHorsemanCountSwitch == 1);
						AccountInfoManager.setOrderOverTimeLimitSeconds(bean.data.orderOverTimeLimitSeconds);
						AccountInfoManager.setNeedConfirmPayType(bean.data.bounced);

						AccountInfoManager.setIsOpenAssignExceptionTab(bean.data.newOrderExceptionPageSwitch == 1); //设置是否开启改派异常tab
						AccountInfoManager.setIsOpenAssignNewOrderTab(bean.data.newOrderReceiveType == 1); //设置是否开启改版“新订单”tab

						// The map type is stored only together with a non-blank map key.
						if (!StringUtils.isBlank(bean.data.mapKey)) {
							AccountInfoManager.setMapType(bean.data.mapType);
							AccountInfoManager.setMapKey(bean.data.mapKey);
						}
						AccountInfoManager.setIsOpenGpsLocation(bean.data.horsemanOpenGpsLocationFlag);
						AccountInfoManager.setAddressConvertSwitch(bean.data.addrConvertSwitch == 1); //地址反解析
						AccountInfoManager.setSmilePlanSwitch(bean.data.smilePlanApolloFlag); //微笑计划开关

						AccountInfoManager.setHasPayInsurance(bean.data.hasPayInsurance); //是否支付个人保险
						AccountInfoManager.setPayInsuranceSwitch(bean.data.openPayInsurance); //是否开启个人保险功能
						AccountInfoManager.setSmilePlanExpireSeconds(bean.data.smilePlanUnUploadInvalidDelaySeconds); //微笑计划申请待上传接口失效
						AccountInfoManager.setLogoUrl(bean.data.logoUrl); //运营商logo

						// A status other than 1 shows a toast and calls TokenLose(false).
						if (bean.data.horsemanStatus != 1) {
							LogOut.showToast(mContext,getResources().getString(R.string.the_account));
							TokenLose(false);
						} else {
							// The stored status was set from the same value above, so this branch
							// runs whenever horsemanStatus is 1. It repeats loginSuccess's service
							// teardown, push and location steps but does not write the login
							// preferences.
							if (AccountInfoManager.getAccountStatus() == 1) {
								Log.e(TAG,"-----!!! 登录成功关闭上次的订单服务 ！！！----");
								if (HorsemanGuardService.getScoketService() != null) {
									((HorsemanGuardService) HorsemanGuardService.getScoketService()).stopSelf();
								}
								if (PendingOrderService.getScoketService() != null) {
									Log.e("ggg", "LoginActivity_startPendingOrderService");
									PendingOrderService pendingOrderService = (PendingOrderService) PendingOrderService.getScoketService();
									pendingOrderService.disconnectSocket(); //断开连接
									pendingOrderService.stopSelf();
								}
								HorseManApplication.getInstance().registerPush();
								HorseManApplication.setNeedCheckNotice(true);
								LongLocationUtils.getLocationUtils().startLocation(); //开始地址定位
								DeliveryDistanceAdjustUtils.init();
								// -1 makes go omit the role extra, and the null code is passed as
								// the health card extra.
								go(-1,null);
							}
						}
					}
				}
			}
			@Override
			public void errorCallBack(JSONObject result) {
				super.errorCallBack(result);
				Log.e(TAG,"失败 getConfig JSON:" + result);
				TokenLose(true);
			}
		});
	}

	/**
	 * Forwards the launch's "pushTag" (default 0) and the health card code to
	 * MainNavigationActivity. The role extra is added only when the role is not -1. This activity
	 * is not finished here.
	 */
	private void go(int horsemanRole,String healthCardErrorCode){
		Intent intentView = new Intent();
		intentView.putExtra("pushTag",getIntent().getIntExtra("pushTag",0));
		intentView.putExtra("healthCardErrorCode",healthCardErrorCode);
		if (horsemanRole != -1) {
            intentView.putExtra("horsemanRole", horsemanRole);
        }
		intentView.setClass(mContext, MainNavigationActivity.class);
		startActivity(intentView);
	}

	private void showLoading(){
		// The loading dialog is created once and reused for every later request.
		if (null == loadingProgressDialog) {
			loadingProgressDialog = LoadingProgressDialog.createDialog(mContext, false);
		}
		loadingProgressDialog.show();
	}

	private void dismissLoading(){
		if (null != loadingProgressDialog && loadingProgressDialog.isShowing()) {
			loadingProgressDialog.dismiss();
		}
	}

	/**
	 * Re-runs checkVersion when the local broadcast arrives; the action is compared again even
	 * though the filter only accepts "actionCheckVersion".
	 */
	private class CheckVersionReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (TextUtils.equals("actionCheckVersion", intent.getAction())) {
				checkVersion();
			}
		}
	}
}
