/*
 * Drives start-up and login from LoginActivity, through PassCodeActivity, to the main screen,
 * against the server state held by Host. The tests cover the version offer and download, password
 * and SMS-code login, operator choice, device binding, naming on first login, refusals, a restored
 * screen, remembered credentials and stored sessions. next() takes each screen the app starts from
 * the application's started-activity queue and builds it from its Intent, so a test moves through
 * the flow one screen at a time. Rider records are read and changed under the state's lock, and
 * tests that change a rider restore it in finally, so later tests see the seeded values.
 */
package com.bravovio.horseman.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bravovio.horseman.Host;
import com.bravovio.horseman.R;
import com.bravovio.horseman.StandInRunner;
import com.bravovio.horseman.framework.HorseManApplication;
import com.bravovio.horseman.framework.MainNavigationActivity;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.general.GlobalVariable;
import com.bravovio.horseman.service.UpdateService;
import com.bravovio.horseman.util.FileUtils;
import com.bravovio.horseman.util.PrefUtils;
import com.bravovio.horseman.util.UIUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Starting the app and logging in, from LoginActivity as the launcher starts it. */
@RunWith(StandInRunner.class)
public class LoginTest {

    private Application app;

    /** A fresh start: the rider allowed the six permissions LoginActivity asks for, and GPS is on. */
    @Before
    public void phone() {
        // Reset before each test because autoLoginWhenTheScreenIsRestored sets this field too.
        GlobalVariable.shieldUpdatePrompt = false;
        app = RuntimeEnvironment.getApplication();
        // Granting every permission LoginActivity asks for, and turning GPS on, keeps permission
        // or location prompts from getting in the way of the flow.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    static JsonObject rider(int hId) {
        // Returns the live record, not a copy made here, so later reads see changes made by the
        // server.
        synchronized (Host.server().state()) {
            return Host.server().state().find("riders", "hId", hId);
        }
    }

    /**
     * A null value removes the field, and any other value replaces it; the finally blocks use this
     * to put rider records back.
     */
    private static void set(JsonObject record, String field, JsonElement value) {
        synchronized (Host.server().state()) {
            if (value == null) {
                record.remove(field);
            } else {
                record.add(field, value);
            }
        }
    }

    private LoginActivity launch() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** The login screen once the version check has shown its form. */
    private LoginActivity loginScreen() {
        LoginActivity login = launch();
        // The form becomes visible only after the version check answers.
        Host.await(() -> login.findViewById(R.id.ll_login_ui).getVisibility() == View.VISIBLE);
        return login;
    }

    private void typePhone(LoginActivity login, String phone) {
        ((EditText) login.findViewById(R.id.login_username)).setText(phone);
        login.findViewById(R.id.login_button).performClick();
    }

    /** The screen the app starts next, created from the Intent it sent. */
    private <T extends Activity> T next(Class<T> type) {
        // getNextStartedActivity pops starts in order, so a start that nobody consumed makes the
        // class check fail. The forced-password test clears the queue for this reason.
        Host.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from the recorded intent passes along its extras, such as the phone number.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private PassCodeActivity enterPhone(String phone) {
        typePhone(loginScreen(), phone);
        return next(PassCodeActivity.class);
    }

    /** Types into PassCodeActivity's one field and presses its button. */
    private void submit(PassCodeActivity passCode, String text) {
        ((EditText) passCode.findViewById(R.id.et_password)).setText(text);
        passCode.findViewById(R.id.btn_login).performClick();
    }

    private PassCodeActivity passwordMode(PassCodeActivity passCode) {
        // Switches the screen from SMS code to password; returns the same activity so calls can be
        // chained.
        passCode.findViewById(R.id.tv_change_login_style).performClick();
        return passCode;
    }

    private void awaitToast(String text) {
        Host.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The dialog showing the given view, once it shows. */
    static Dialog awaitDialog(int viewId) {
        // Also requires the given view, so that an earlier dialog still showing does not count.
        Host.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Drags the picker's wheel to its last option and confirms it. */
    static void pickLast(Activity activity) {
        Host.await(() -> activity.findViewById(R.id.btn_ok) != null);
        // Searches the whole window, because the picker's wheel has no id to look up.
        View wheel = wheel(activity.getWindow().getDecorView());
        long t = SystemClock.uptimeMillis();
        // Pressing at y=3000 and moving to y=0 drags the wheel 3000 pixels up, far past its end,
        // so it stops on the last option. All three events share the timestamp t.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 3000, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 0, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 0, 0));
        activity.findViewById(R.id.btn_ok).performClick();
    }

    private static View wheel(View view) {
        // Depth-first search by simple class name, in child order; returns the first match, or
        // null if none exists.
        if (view.getClass().getSimpleName().equals("WheelView")) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = wheel(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void newerVersionIsOfferedAndDownloaded() throws Exception {
        // Adds a non-mandatory release that the app offers as a new version.
        JsonObject release = new JsonObject();
        release.addProperty("versionCode", 34613);
        release.addProperty("versionName", "3.46.13");
        release.addProperty("mandatory", false);
        synchronized (Host.server().state()) {
            Host.server().state().table("appVersions").add(release);
        }
        try {
            launch();
            Dialog offer = awaitDialog(R.id.positiveButton);
            assertEquals(app.getString(R.string.discover_new_version), ((TextView) offer.findViewById(R.id.title)).getText().toString());
            offer.findViewById(R.id.positiveButton).performClick();
            // The positive button starts UpdateService. Robolectric only records started services,
            // so the test creates the service and runs its command by hand.
            Intent download = shadowOf(app).getNextStartedService();
            assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
            Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1);
            Host.await(() -> shadowOf(app).peekNextStartedActivity() != null);
            Intent install = shadowOf(app).getNextStartedActivity();
            // The download ends by starting an install with the Android package MIME type.
            assertEquals("application/vnd.android.package-archive", install.getType());
            File apk = new File(FileUtils.getCardFile(), "candao/CanDaoDriver.apk");
            // The file must contain exactly the bytes the server sent for this release's name and
            // code.
            assertEquals("HorseMan 3.46.13 (34613)", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        } finally {
            synchronized (Host.server().state()) {
                // Removes the release even when an assertion fails, so other launches get no
                // update offer.
                Host.server().state().table("appVersions").remove(release);
            }
        }
    }

    @Test
    public void loginByPhoneAndPassword() {
        // Phone ...01 with password 123456 belongs to rider 1.
        submit(passwordMode(enterPhone("13800000001")), "123456");
        next(MainNavigationActivity.class);
        assertEquals(1, AccountInfoManager.gethId());
        // The stored token must map back to rider 1 on the server.
        assertEquals(rider(1), Host.server().state().riderByToken(AccountInfoManager.getToken()));
        assertEquals(10, PrefUtils.getInt(app, "operator_token_id", -1));
        // The push token is registered some time after the main screen opens, so the test waits
        // for it.
        Host.await(() -> rider(1).has("pushToken"));
    }

    @Test
    public void operatorChoiceDeviceCheckAndSmsCode() {
        LoginActivity login = loginScreen();
        typePhone(login, "13800000006");
        // This phone has a choice of operators; the last one is picked before the code screen
        // opens.
        pickLast(login);
        PassCodeActivity passCode = next(PassCodeActivity.class);
        try {
            passCode.findViewById(R.id.tv_qrcode).performClick();
            Host.await(() -> !passCode.findViewById(R.id.tv_qrcode).isEnabled()); // counting down: the code is sent
            String code;
            synchronized (Host.server().state()) {
                // Takes the latest code sent to this phone, the last one in the list.
                List<JsonObject> sent = Host.server().state().where("smsCodes", c -> c.get("phone").getAsString().equals("13800000006"));
                code = sent.get(sent.size() - 1).get("code").getAsString();
            }
            submit(passCode, code);
            next(MainNavigationActivity.class);
            assertEquals(22, AccountInfoManager.gethId());
            // The token id of the last operator, the one picked above.
            assertEquals(24, AccountInfoManager.getTokenId());
            assertTrue("the device is now bound", rider(22).has("deviceNumber"));
        } finally {
            set(rider(22), "deviceNumber", null);
        }
    }

    @Test
    public void secondCodeWithinTheMinuteIsRefusedAsTooFrequent() {
        LoginActivity login = loginScreen();
        typePhone(login, "13800000001");
        PassCodeActivity first = next(PassCodeActivity.class);
        first.findViewById(R.id.tv_qrcode).performClick();
        Host.await(() -> !first.findViewById(R.id.tv_qrcode).isEnabled()); // sent: the countdown runs
        first.finish(); // back, and in again within the minute
        typePhone(login, "13800000001");
        PassCodeActivity again = next(PassCodeActivity.class);
        again.findViewById(R.id.tv_qrcode).performClick();
        // The minute is counted per phone on the server side, so a new PassCodeActivity is refused
        // too.
        awaitToast(app.getString(R.string.please_do_not_get_the_verification_code_frequently_please_try_again_later));
    }

    @Test
    public void firstLoginAsksForTheName() {
        // Rider 23 has no name yet: after the password is accepted, the button turns into "save"
        // and the same field takes the name.
        PassCodeActivity passCode = passwordMode(enterPhone("13800000007"));
        try {
            submit(passCode, "123456");
            Host.await(() -> ((TextView) passCode.findViewById(R.id.btn_login)).getText().toString().equals(app.getString(R.string.save)));
            submit(passCode, "郑十");
            next(MainNavigationActivity.class);
            assertEquals("郑十", rider(23).get("name").getAsString());
            assertEquals("郑十", AccountInfoManager.getName());
        } finally {
            set(rider(23), "name", new JsonPrimitive("待激活骑手"));
        }
    }

    @Test
    public void refusals() {
        LoginActivity login = loginScreen();
        // An empty phone is refused on the screen itself; the unregistered number and the wrong
        // password are refused by the server, and each shows a toast.
        typePhone(login, "");
        awaitToast(app.getString(R.string.please_enter_the_phone_number));
        typePhone(login, "13899999999");
        awaitToast("该手机号未注册");
        submit(passwordMode(enterPhone("13800000001")), "654321");
        awaitToast("密码错误");

        set(rider(22), "deviceNumber", new JsonPrimitive("another-phone"));
        try {
            login = loginScreen();
            typePhone(login, "13800000006");
            pickLast(login);
            Dialog refused = awaitDialog(R.id.tv_message);
            assertEquals("该账号已绑定其他设备，请联系管理员解绑", ((TextView) refused.findViewById(R.id.tv_message)).getText().toString());
        } finally {
            set(rider(22), "deviceNumber", null);
        }
    }

    @Test
    public void autoLoginWhenTheScreenIsRestored() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        Host.await(() -> login.findViewById(R.id.ll_login_ui).getVisibility() == View.VISIBLE);
        ((EditText) login.findViewById(R.id.login_username)).setText("13800000006");
        ((EditText) login.findViewById(R.id.login_pass)).setText("123456");
        ((CheckBox) login.findViewById(R.id.cb_autologin)).setChecked(true);
        // The process was killed in the background; Android restores the screen with what was typed.
        GlobalVariable.shieldUpdatePrompt = false;
        // Recreating restores the typed phone, password and auto-login box, and login goes ahead
        // without a click; pickLast answers the operator choice.
        controller.recreate();
        pickLast(controller.get());
        next(MainNavigationActivity.class);
        assertEquals(22, AccountInfoManager.gethId());
        assertEquals(rider(22), Host.server().state().riderByToken(AccountInfoManager.getToken()));
    }

    @Test
    public void rememberedRiderSignsInByItselfOnTheNextStart() {
        // Remembered credentials with both flags set let the launch sign in without any typing.
        PrefUtils.setString(app, "login_user_name", "13800000006");
        PrefUtils.setString(app, "login_user_pass", "123456");
        PrefUtils.setBoolean(app, "login_user_rememberCk", true);
        PrefUtils.setBoolean(app, "login_user_autoCk", true);
        pickLast(launch());
        next(MainNavigationActivity.class);
        assertEquals(22, AccountInfoManager.gethId());
    }

    @Test
    public void storedSessionResumesToTheMainScreen() {
        Host.signIn(2);
        // Storing the installed version code, after a sign-in, makes the launch go straight to the
        // main screen.
        PrefUtils.setInt(app, "app_version_code", UIUtils.getVersiodCode(app));
        // After emptying the local function table, the resumed session must refill it with one row
        // per module of rider 2.
        HorseManApplication.getmDaoSession().getFunctionDao().deleteAll();
        launch();
        next(MainNavigationActivity.class);
        assertEquals(rider(2).getAsJsonArray("modules").size(), HorseManApplication.getmDaoSession().getFunctionDao().count());
    }

    @Test
    public void lostSessionReturnsToLoginWithTheNotice() {
        Host.signIn(1);
        PrefUtils.setInt(app, "app_version_code", UIUtils.getVersiodCode(app));
        synchronized (Host.server().state()) {
            // Logging the token out on the server makes the next launch fail with the stored
            // session.
            Host.server().state().logout(AccountInfoManager.getToken());
        }
        launch();
        LoginActivity again = next(LoginActivity.class);
        // The "show" extra makes LoginActivity display the notice dialog.
        assertTrue(again.getIntent().getBooleanExtra("show", false));
        assertEquals(app.getString(R.string.your_account_is_already_logged_in_on_another_device),
                ((TextView) awaitDialog(R.id.tv_message).findViewById(R.id.tv_message)).getText().toString());
        // Accepts either null or "" as the cleared token.
        assertEquals("", AccountInfoManager.getToken() == null ? "" : AccountInfoManager.getToken());
    }

    @Test
    public void forcedPasswordChangeThenLoginWithTheNewOne() {
        try {
            // Rider 24's loginPwdStatus of 1 makes the server demand a password change, which
            // shows in a dialog.
            submit(passwordMode(enterPhone("13800000008")), "123456");
            Dialog forced = awaitDialog(R.id.positiveButton);
            forced.findViewById(R.id.positiveButton).performClick();
            UpdatePasswordActivity change = next(UpdatePasswordActivity.class);
            ((EditText) change.findViewById(R.id.et_old_password)).setText("123456");
            ((EditText) change.findViewById(R.id.et_new_password)).setText("abc12345");
            ((EditText) change.findViewById(R.id.et_renew_password)).setText("abc12345");
            change.findViewById(R.id.btn_updatepassword).performClick();
            Host.await(() -> ShadowToast.showedToast("修改成功"));
            // A status of 0 means no further change is demanded.
            assertEquals(0, rider(24).get("loginPwdStatus").getAsInt());
            assertEquals("abc12345", rider(24).get("password").getAsString());
            Host.settle();
            // Drops any starts still queued from the first login, so the next() calls below see
            // only the second login's screens.
            shadowOf(app).clearNextStartedActivities();

            submit(passwordMode(enterPhone("13800000008")), "abc12345");
            next(MainNavigationActivity.class);
            assertEquals(24, AccountInfoManager.gethId());
        } finally {
            set(rider(24), "password", new JsonPrimitive("123456"));
            set(rider(24), "loginPwdStatus", new JsonPrimitive(1));
        }
    }
}
