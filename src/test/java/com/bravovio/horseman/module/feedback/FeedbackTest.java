/*
 * Drives the diagnosis for seeded rider 31. From the feedback entry it reads why orders cannot be
 * received and copies the report to the clipboard. It then starts the inspection screen for a
 * result and goes on duty there; a second test ends a break from that screen. Both tests edit the
 * rider's server record under STATE's lock. saved holds a deep copy of the record, which restore
 * writes back while also tearing down whichever activities were built.
 */
package com.bravovio.horseman.module.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bravovio.horseman.Host;
import com.bravovio.horseman.R;
import com.bravovio.horseman.StandInRunner;
import com.bravovio.horseman.framework.MainNavigationActivity;
import com.bravovio.horseman.general.GlobalVariable;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The "cannot receive orders" diagnosis: the report, its copy, and the fixes on the inspection screen. */
@RunWith(StandInRunner.class)
public class FeedbackTest {
    /**
     * The server state object, used as the lock for every read and write of the rider's record.
     */
    private static final Object STATE = Host.server().state();
    /**
     * JUnit builds a new instance for each test, so this copy is taken before that test changes
     * the record.
     */
    private final JsonObject saved = rider().deepCopy();
    private ActivityController<MainNavigationActivity> mainController;
    private ActivityController<ComprehensiveInspectionActivity> checkController;

    @After
    public void restore() {
        // The inspection screen is torn down before the main screen; a controller stays null if
        // its test stopped before building it.
        for (ActivityController<?> c : new ActivityController<?>[]{checkController, mainController}) {
            if (c != null) {
                c.pause().stop().destroy();
            }
        }
        synchronized (STATE) {
            // add replaces each saved field's value. dutyStoreIds is set by going on duty and is
            // removed separately.
            saved.entrySet().forEach(e -> rider().add(e.getKey(), e.getValue()));
            rider().remove("dutyStoreIds");
        }
    }

    @Test
    public void reportCopiedThenOnDutyFromTheInspection() {
        synchronized (STATE) {
            rider().addProperty("toWordInExam", 1); // an exam not taken stops going on duty
        }
        // The position is set before sign-in and before the main screen is built.
        GlobalVariable.lat = 31.17466;
        GlobalVariable.lng = 121.42513;
        Host.signIn(31);
        mainController = Robolectric.buildActivity(MainNavigationActivity.class).setup();
        MainNavigationActivity main = mainController.get();
        Host.settle();
        main.findViewById(R.id.btn_feedback).performClick();
        // The feedback page fills in after the click, so its status text is polled until it
        // appears.
        Host.await(() -> main.findViewById(R.id.tv_receive_status) != null
                && "当前不能接单".equals(((TextView) main.findViewById(R.id.tv_receive_status)).getText().toString()));
        assertEquals("原因：未上班", ((TextView) main.findViewById(R.id.tv_reason)).getText().toString());

        main.findViewById(R.id.iv_copying_texts).performClick();
        String report = ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
        // The copied report starts with the app version line and ends with a masked token line;
        // the message shows the whole text on failure.
        assertTrue(report, report.startsWith("APP版本：V3.46.12\n"));
        assertTrue(report, report.contains("暂停接单") && report.endsWith("token : ******\n"));

        main.findViewById(R.id.btn_check).performClick();
        ShadowActivity.IntentForResult check = shadowOf(main).getNextStartedActivityForResult();
        // Request code 202 is the one the inspection result is handed back with below.
        assertEquals(202, check.requestCode);
        checkController = Robolectric.buildActivity(ComprehensiveInspectionActivity.class, check.intent).setup();
        ComprehensiveInspectionActivity inspection = checkController.get();
        assertEquals(View.VISIBLE, inspection.findViewById(R.id.work_status).getVisibility());
        assertEquals("1项问题", ((TextView) inspection.findViewById(R.id.problem_num)).getText().toString());
        // The first attempt is refused by a dialog asking for the exam first, because toWordInExam
        // is set.
        inspection.findViewById(R.id.btn_on_duty).performClick();
        Host.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.message) != null);
        assertEquals("上岗前需完成学习考试，请先参加考试",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();

        // With the exam marked passed, the second attempt succeeds. The server record then shows
        // workStatus 1 and duty store 302.
        synchronized (STATE) {
            rider().addProperty("securityExamPassed", true);
        }
        inspection.findViewById(R.id.btn_on_duty).performClick();
        Host.await(() -> inspection.findViewById(R.id.frame_no_problem).getVisibility() == View.VISIBLE);
        assertEquals("可以接单", ((TextView) inspection.findViewById(R.id.receive_state)).getText().toString());
        synchronized (STATE) {
            assertEquals(1, rider().get("workStatus").getAsInt());
            assertEquals("[302]", rider().get("dutyStoreIds").toString());
        }
        inspection.findViewById(R.id.btn_no_problem).performClick();
        // The result comes back with no data; the main screen then shows the working status.
        shadowOf(main).receiveResult(check.intent, shadowOf(inspection).getResultCode(), null);
        Host.await(() -> "接单中".equals(((TextView) main.findViewById(R.id.tv_work_status)).getText().toString()));
    }

    @Test
    public void theInspectionEndsABreak() {
        synchronized (STATE) {
            rider().addProperty("workStatus", 1);
            rider().addProperty("canDelivery", 1);
        }
        GlobalVariable.lat = 31.17466;
        GlobalVariable.lng = 121.42513;
        Host.signIn(31);
        mainController = Robolectric.buildActivity(MainNavigationActivity.class).setup();
        Host.settle();
        // Started directly with an explicit Intent, not through the feedback page.
        checkController = Robolectric.buildActivity(ComprehensiveInspectionActivity.class,
                new android.content.Intent(mainController.get(), ComprehensiveInspectionActivity.class)).setup();
        ComprehensiveInspectionActivity inspection = checkController.get();
        assertEquals(View.VISIBLE, inspection.findViewById(R.id.delivery).getVisibility());
        // The delivery action is expected to turn the server's canDelivery from 1 to 0.
        inspection.findViewById(R.id.btn_delivery).performClick();
        Host.await(() -> inspection.findViewById(R.id.frame_no_problem).getVisibility() == View.VISIBLE);
        synchronized (STATE) {
            assertEquals(0, rider().get("canDelivery").getAsInt());
        }
    }

    /**
     * Returns the live record, not a copy, so callers change it in place and take STATE's lock
     * themselves.
     */
    private static JsonObject rider() {
        synchronized (STATE) {
            return Host.server().state().find("riders", "hId", 31);
        }
    }
}
