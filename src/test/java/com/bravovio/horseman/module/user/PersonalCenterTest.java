/*
 * Drives the personal centre, the app-checker screen and the help page from the main screen's
 * drawer, against the server state reached through Host. Before each test, rider 1 is signed in
 * and a new MainNavigationActivity is built, so every test starts from the same screen.
 * Asynchronous loads are waited on with Host.await or Host.settle before views are read by id. The
 * app-checker test changes the rider's coordinates under the server state's lock and puts the
 * saved ones back in a finally block.
 */
package com.bravovio.horseman.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.bravovio.horseman.Host;
import com.bravovio.horseman.R;
import com.bravovio.horseman.StandInRunner;
import com.bravovio.horseman.framework.MainNavigationActivity;
import com.bravovio.horseman.util.LanguageUtils;
import com.bravovio.horseman.util.PrefUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The personal centre, the app checker and help, as the main screen's drawer opens them. */
@RunWith(StandInRunner.class)
public class PersonalCenterTest {

    private Application app;
    private MainNavigationActivity main;

    /**
     * Signs in before building the activity, so the main screen is created with rider 1's session
     * already in place.
     */
    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        Host.signIn(1);
        main = Robolectric.buildActivity(MainNavigationActivity.class).setup().get();
    }

    /**
     * Casts the view to TextView, so an id naming another view type throws ClassCastException and
     * an unknown id throws NullPointerException.
     */
    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void personalCentre() {
        main.findViewById(R.id.btn_personal_center).performClick();
        Host.settle();
        assertEquals("个人中心", text(R.id.titleBar_title));
        assertEquals("张三", text(R.id.tv_horseName));
        // The identity-card status loads asynchronously; either label passes, so the test does not
        // depend on the rider's certificate state.
        Host.await(() -> Arrays.asList("未上传", "去查看").contains(text(R.id.idcard_certificate_status)));

        main.findViewById(R.id.iv_vibration_switch).performClick();
        // The default passed here is true, so reading false proves the click wrote the preference
        // rather than a missing key.
        assertFalse(PrefUtils.getBoolean(app, "vibrator_open", true));
        assertEquals("关闭", text(R.id.txt_vibration_status));

        main.findViewById(R.id.rl_language_setting).performClick();
        LoginTest.pickLast(main);
        // The picker's choice sets English, and the language change restarts the main screen,
        // which shows up as the next started activity.
        assertEquals("en", LanguageUtils.getAppLocale(app).getLanguage());
        assertEquals(MainNavigationActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Resets the locale so the later assertions on Chinese texts still hold.
        LanguageUtils.changeAppLanguage(app, Locale.SIMPLIFIED_CHINESE);

        main.findViewById(R.id.rl_ringer_tone_setting).performClick();
        LoginTest.pickLast(main);
        // The default 0 shows that the pick stored 3, which the label then shows as continuous
        // ringing.
        assertEquals(3, PrefUtils.getInt(app, "new_order_ring_time", 0));
        assertEquals("持续响铃", text(R.id.tv_ringer_tone_length));
        // The language setting shares the ringer's picker: it still sets the language.
        main.findViewById(R.id.rl_language_setting).performClick();
        LoginTest.pickLast(main);
        assertEquals("en", LanguageUtils.getAppLocale(app).getLanguage());
        assertEquals(MainNavigationActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The ring time must still be 3: a language pick must not write the ringer preference.
        assertEquals(3, PrefUtils.getInt(app, "new_order_ring_time", 0));
        LanguageUtils.changeAppLanguage(app, Locale.SIMPLIFIED_CHINESE);

        main.findViewById(R.id.rl_check_version).performClick();
        assertEquals("已是最新版本", ((TextView) LoginTest.awaitDialog(R.id.message).findViewById(R.id.message)).getText().toString());

        main.findViewById(R.id.rl_switch_account).performClick();
        // Switching accounts starts the login screen asynchronously, so the test peeks until an
        // intent is queued before taking it.
        Host.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void appCheckerShowsLoadAndNearestStore() {
        JsonObject rider = LoginTest.rider(1);
        // Either value may be null if the rider had no coordinates; the finally block relies on
        // this.
        JsonElement lat = rider.get("lat"), lng = rider.get("lng");
        // Edits under the same monitor that the finally block takes when restoring.
        synchronized (Host.server().state()) {
            rider.addProperty("lat", 31.1951);
            rider.addProperty("lng", 121.4370);
        }
        try {
            main.findViewById(R.id.btn_personal_center).performClick();
            Host.settle();
            main.findViewById(R.id.rl_check_application).performClick();
            // The click only queues the intent, so the test builds AppCheckerActivity from it.
            Intent open = shadowOf(app).getNextStartedActivity();
            AppCheckerActivity checker = Robolectric.buildActivity(AppCheckerActivity.class, open).setup().get();
            // The nearest store is filled in after a load, so the test waits for any text before
            // comparing.
            Host.await(() -> ((TextView) checker.findViewById(R.id.text_recent_stores)).getText().length() > 0);
            assertEquals("徐家汇店", ((TextView) checker.findViewById(R.id.text_recent_stores)).getText().toString());
            assertEquals("5单", ((TextView) checker.findViewById(R.id.text_max_load)).getText().toString());
            assertTrue(checker.getCheckerStr().contains("徐家汇店"));
        } finally {
            synchronized (Host.server().state()) {
                rider.remove("lat");
                rider.remove("lng");
                // Removes both fields, then adds the saved pair back only if a latitude was saved.
                if (lat != null) {
                    rider.add("lat", lat);
                    rider.add("lng", lng);
                }
            }
        }
    }

    @Test
    public void helpShowsItsPage() {
        main.findViewById(R.id.btn_help).performClick();
        Host.settle();
        assertEquals("使用教程", text(R.id.titleBar_title));
        WebView web = main.findViewById(R.id.web);
        // The shadow records the last URL the WebView was asked to load.
        assertEquals("http://static.helpdesk.example/faq/index.html", shadowOf(web).getLastLoadedUrl());
    }
}
