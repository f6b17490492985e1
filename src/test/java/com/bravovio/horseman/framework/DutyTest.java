package com.bravovio.horseman.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.horseman.Host;
import com.bravovio.horseman.R;
import com.bravovio.horseman.StandInRunner;
import com.bravovio.horseman.general.GlobalVariable;
import com.bravovio.horseman.module.certificate.CertificateDetailActivity;
import com.bravovio.horseman.module.certificate.UploadCertificateActivity;
import com.bravovio.horseman.module.learn.LearnExamActivity;
import com.bravovio.horseman.module.nat.NATDetailActivity;
import com.bravovio.horseman.module.nat.UploadNATActivity;
import com.bravovio.horseman.module.riderInsurance.RiderInsuranceActivity;
import com.bravovio.horseman.module.smileplan.FaceStartActivity;
import com.bravovio.horseman.module.vaccine.UploadVaccineActivity;
import com.bravovio.horseman.module.vaccine.VaccineDetailActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Going on and off duty, breaks and the gates before work, from the main screen's work-state popup. */
@RunWith(StandInRunner.class)
public class DutyTest {
    private static final Object STATE = Host.server().state();
    /**
     * The default position, set before every test; areaPunchChoosesAmongTheStoresNearby moves it.
     */
    private static final double LAT = 31.180696, LNG = 121.38063;
    /**
     * The copies of riders, shifts, companies, thirdOrders and orders, in the same order as the
     * names in restore.
     */
    private JsonArray[] saved;
    private MainNavigationActivity main;
    /**
     * Every controller built through setup, so restore can close each one.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void save() {
        synchronized (STATE) {
            // deepCopy keeps the saved rows unchanged by edits the test or the app makes to the
            // live tables.
            saved = new JsonArray[]{table("riders").deepCopy(), table("shifts").deepCopy(), table("companies").deepCopy(), table("thirdOrders").deepCopy(), table("orders").deepCopy()};
        }
        locate(LAT, LNG);
    }

    @After
    public void restore() {
        // Closed, so their receivers (on the process-wide LocalBroadcastManager) don't outlive the test.
        opened.forEach(c -> c.pause().stop().destroy());
        synchronized (STATE) {
            String[] names = {"riders", "shifts", "companies", "thirdOrders", "orders"};
            for (int i = 0; i < names.length; i++) {
                JsonArray table = table(names[i]);
                // Removing index 0 until empty and then calling addAll leaves the same array
                // object holding the saved rows.
                while (table.size() > 0) {
                    table.remove(0);
                }
                table.addAll(saved[i]);
            }
        }
    }

    @Test
    public void onDutyAtAChosenStoreThenOffDutyPastThePendingOrders() {
        // An order for horseman 1 with orderStatus 2 is what makes going off duty ask first.
        synchronized (STATE) { // an order in hand
            JsonObject order = new JsonObject();
            order.addProperty("orderId", 90101);
            order.addProperty("horsemanId", 1);
            order.addProperty("orderStatus", 2);
            table("orders").add(order);
        }
        open(1);
        TextView state = main.findViewById(R.id.tv_work_state);
        // Rider 1 starts off duty.
        assertEquals("下班", state.getText().toString());
        popup(R.id.tv_on_duty);
        // Waits for the store picker's confirm button to be shown.
        Host.await(() -> main.findViewById(R.id.btn_ok) != null && main.findViewById(R.id.btn_ok).isShown());
        main.findViewById(R.id.btn_ok).performClick(); // the sign-in store picker, on its first store
        Host.await(() -> num(1, "workStatus") == 1);
        // Confirming with the first store selected puts store 101 in the rider's dutyStoreIds.
        assertEquals("[101]", rider(1).get("dutyStoreIds").toString());
        Host.await(() -> "上班".equals(state.getText().toString()));

        popup(R.id.tv_off_duty); // the order in hand: -42 asks first
        // In this dialog the negative button goes ahead with going off duty, as the workStatus 0
        // that follows shows.
        click(awaitDialog(R.id.negativeButton), R.id.negativeButton);
        Host.await(() -> num(1, "workStatus") == 0);
        Host.await(() -> "下班".equals(state.getText().toString()));
    }

    @Test
    public void natAndVaccineChecksOpenTheirScreens() {
        // Each row holds natStatus, vaccinationStatus and the screen the positive button must
        // start. For example, {0, 2} opens the NAT upload and {2, 0} the vaccine upload.
        Object[][] cases = {
                {0, 2, UploadNATActivity.class}, {1, 2, NATDetailActivity.class}, {102, 2, NATDetailActivity.class},
                {2, 0, UploadVaccineActivity.class}, {2, 3, VaccineDetailActivity.class}, {101, 1, VaccineDetailActivity.class}};
        open(31);
        for (Object[] c : cases) {
            set(31, "natStatus", (Integer) c[0]);
            set(31, "vaccinationStatus", (Integer) c[1]);
            popup(R.id.tv_on_duty);
            click(awaitDialog(R.id.positiveButton), R.id.positiveButton);
            // getNextStartedActivity takes the start off Robolectric's queue, so each case sees
            // only its own start.
            assertEquals(((Class<?>) c[2]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // Neither passed: the personal centre; NAT about to expire with the vaccine passed: a toast, then on.
        set(31, "natStatus", 0);
        set(31, "vaccinationStatus", 0);
        popup(R.id.tv_on_duty);
        click(awaitDialog(R.id.positiveButton), R.id.positiveButton);
        // With neither certificate passed, the fragment tagged orderUpdatePwd appears and the
        // rider stays off duty.
        Host.await(() -> main.getSupportFragmentManager().findFragmentByTag("orderUpdatePwd") != null);
        assertEquals(0, num(31, "workStatus"));
        set(31, "natStatus", 101);
        set(31, "vaccinationStatus", 2);
        popup(R.id.tv_on_duty);
        // NAT 101 with vaccine 2 lets the rider on duty, with a toast about the NAT report.
        Host.await(() -> num(31, "workStatus") == 1);
        assertTrue(ShadowToast.showedToast("核酸报告3天后过期，请及时更新"));
    }

    @Test
    public void theSafetyExamComesFirstWhenTheServerGivesQuestions() {
        set(31, "toWordInExam", 1);
        open(31);
        popup(R.id.tv_on_duty);
        ShadowActivity.IntentForResult exam = awaitStarted(LearnExamActivity.class);
        // The exam is started for a result with request code 1000, and its result comes back
        // through receiveResult with the same intent.
        assertEquals(1000, exam.requestCode);
        assertEquals(2, exam.intent.getParcelableArrayListExtra("ExamData").size());
        shadowOf(main).receiveResult(exam.intent, Activity.RESULT_CANCELED, null);
        Host.settle();
        // A cancelled exam leaves the rider off duty.
        assertEquals(0, num(31, "workStatus"));

        popup(R.id.tv_on_duty);
        exam = awaitStarted(LearnExamActivity.class);
        synchronized (STATE) {
            // The flag is set before RESULT_OK is delivered, so the request the app sends next
            // sees it.
            rider(31).addProperty("securityExamPassed", true); // what the passed exam reports
        }
        shadowOf(main).receiveResult(exam.intent, Activity.RESULT_OK, null);
        Host.await(() -> num(31, "workStatus") == 1);
    }

    @Test
    public void healthCertificateCodesStopWorkAndOpenTheirScreen() {
        set(31, "healthCardErrorCode", -6012);
        open(31);
        popup(R.id.tv_on_duty);
        Dialog tip = awaitDialog(R.id.positiveButton);
        assertEquals("您尚未上传健康证，请及时上传", ((TextView) tip.findViewById(R.id.message)).getText().toString());
        click(tip, R.id.positiveButton);
        assertEquals(UploadCertificateActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        set(31, "healthCardErrorCode", -6010);
        popup(R.id.tv_on_duty);
        tip = awaitDialog(R.id.positiveButton);
        assertEquals("您的健康证已过期，请及时重新上传", ((TextView) tip.findViewById(R.id.message)).getText().toString());
        click(tip, R.id.positiveButton);
        assertEquals(CertificateDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, num(31, "workStatus"));

        // At login only the missing and the expiring certificate are told.
        for (String code : new String[]{"-6010", "-6013", "-6014", "-6011"}) {
            // The reset limits the scan to dialogs from this launch.
            ShadowDialog.reset();
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainNavigationActivity.class).putExtra("healthCardErrorCode", code);
            setup(Robolectric.buildActivity(MainNavigationActivity.class, intent));
            boolean told = false;
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView message = d.findViewById(R.id.message);
                told |= message != null && message.getText().toString().contains("健康证");
            }
            // The code is the assertion's message, so a failure names the code.
            assertEquals(code, code.equals("-6011"), told);
        }
    }

    @Test
    public void shiftsLatenessBluetoothAndLeavingEarly() {
        // Shift times are in wall-clock ms. Shift 701 began an hour ago and 702 starts in four
        // hours.
        long now = System.currentTimeMillis(), hour = 3600000;
        shift(701, now - hour, now + 3 * hour);  // begun: punching now is late
        shift(702, now + 4 * hour, now + 8 * hour);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth on and scan/connect granted, so the app's beacon scan can start.
        shadowOf(adapter).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        open(32);
        Dialog late = null;
        for (int attempt = 0; attempt < 2; attempt++) { // the first time the rider declines to punch late
            popup(R.id.tv_on_duty);
            Dialog shifts = awaitDialog(R.id.rv);
            RecyclerView rv = shifts.findViewById(R.id.rv);
            // Measure and layout give the dialog's list a first child to click.
            rv.measure(0, 0);
            rv.layout(0, 0, 1000, 2000);
            rv.getChildAt(0).findViewById(R.id.cb_store).performClick(); // both shifts that can still be punched
            shifts.findViewById(R.id.btn_ensure).performClick(); // the store's beacon is near
            // A found device with this address stands for the store's beacon. The punch then
            // records store 301 as bluetoothMatchStoreId.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, ShadowBluetoothDevice.newInstance("5A:11:22:33:44:01")));
            late = awaitDialog(R.id.positiveButton);
            assertEquals("漕河泾店门店\n迟到会影响到考勤，确认迟到打卡吗?", ((TextView) late.findViewById(R.id.message)).getText().toString());
            // On the first pass the rider declines: no loading dialog stays open and workStatus
            // stays 0. The second pass confirms.
            if (attempt == 0) {
                click(late, R.id.negativeButton);
                assertFalse(main.getLoadingDialog().isShowing());
                assertEquals(0, num(32, "workStatus"));
            }
        }
        click(late, R.id.positiveButton);
        awaitState("上班");
        assertEquals(1, num(32, "workStatus"));
        // Both selected shifts are recorded, and the last punch is marked late.
        assertEquals("[701,702]", rider(32).get("dutyShifts").toString());
        assertEquals(301, num(32, "bluetoothMatchStoreId"));
        assertTrue(lastPunch(32).get("late").getAsBoolean());

        popup(R.id.tv_off_duty); // both shifts still to end: leaving early asks why
        // The dialog with et_content is the reason prompt. Its text is stored as the last punch's
        // remark, with earlyLeave set.
        Dialog early = awaitDialog(R.id.et_content);
        ((EditText) early.findViewById(R.id.et_content)).setText("身体不适");
        early.findViewById(R.id.btn_ok).performClick();
        Host.await(() -> num(32, "workStatus") == 0);
        assertEquals("身体不适", lastPunch(32).get("remark").getAsString());
        assertTrue(lastPunch(32).get("earlyLeave").getAsBoolean());
    }

    @Test
    public void areaPunchChoosesAmongTheStoresNearby() {
        synchronized (STATE) {
            // Turns on area punch for the company with tokenId 30.
            Host.server().state().find("companies", "tokenId", 30).addProperty("areaPunchSwitch", true);
        }
        locate(31.17466, 121.42513); // at store 302
        open(31);
        popup(R.id.tv_on_duty);
        Dialog choice = awaitDialog(R.id.lv);
        android.widget.ListView stores = choice.findViewById(R.id.lv);
        // At this position exactly one store is offered, and choosing it puts 302 in dutyStoreIds.
        assertEquals(1, stores.getAdapter().getCount());
        // The row is built directly with getView, since the dialog's list is not laid out.
        stores.getAdapter().getView(0, null, stores).findViewById(R.id.cb_store).performClick();
        choice.findViewById(R.id.btn_ensure).performClick();
        Host.await(() -> num(31, "workStatus") == 1);
        assertEquals("[302]", rider(31).get("dutyStoreIds").toString());
    }

    @Test
    public void smilePlanAndInsuranceGatesStayClosed() {
        // The smile plan needs the face check, and the face SDK refuses its licence.
        set(31, "smilePlanApolloFlag", true);
        synchronized (STATE) {
            rider(31).addProperty("smilePlanId", "SP31");
        }
        // An account the plan has paused (status 2) can't go on duty.
        set(31, "smileAccountStatus", 2);
        open(31);
        popup(R.id.tv_on_duty);
        // With smileAccountStatus 2 the toast appears and workStatus stays 0.
        Host.await(() -> "你的账号已暂停上线，请明天再试！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, num(31, "workStatus"));
        set(31, "smileAccountStatus", 1);
        popup(R.id.tv_on_duty);
        ShadowActivity.IntentForResult face = awaitStarted(FaceStartActivity.class);
        // The face check is started with request code 1996. The face screen is then built from
        // that same intent.
        assertEquals(1996, face.requestCode);
        FaceStartActivity faceScreen = setup(Robolectric.buildActivity(FaceStartActivity.class, face.intent));
        faceScreen.findViewById(R.id.but_start_gather).performClick();
        assertEquals("初始化中，请稍候...", ShadowToast.getTextOfLatestToast());
        faceScreen.finish();
        // The face screen's own result code is handed back, and the rider stays off duty.
        shadowOf(main).receiveResult(face.intent, shadowOf(faceScreen).getResultCode(), null);
        Host.settle();
        assertEquals(0, num(31, "workStatus"));

        // Insurance switched on and never bought: the rider on duty is put off duty, and can't go back on.
        open(33);
        // Rider 33 is on duty with insurance switched on and never bought, so opening shows the
        // buy prompt. Its negative button puts the rider off duty.
        Dialog buy = awaitDialog(R.id.negativeButton);
        assertEquals("购买保险", ((TextView) buy.findViewById(R.id.title)).getText().toString());
        click(buy, R.id.negativeButton);
        awaitState("下班");
        assertEquals(0, num(33, "workStatus"));
        popup(R.id.tv_on_duty);
        ShadowActivity.IntentForResult insurance = awaitStarted(RiderInsuranceActivity.class);
        // Going on duty from the popup starts the insurance screen with request code 1997, and
        // cancelling it keeps the rider off.
        assertEquals(1997, insurance.requestCode);
        shadowOf(main).receiveResult(insurance.intent, Activity.RESULT_CANCELED, null);
        Host.settle();
        assertEquals(0, num(33, "workStatus"));
    }

    @Test
    public void breakAndTakingOrdersAgain() {
        set(31, "workStatus", 1);
        open(31);
        View toggle = main.findViewById(R.id.iv_delivery_toggle);
        TextView state = main.findViewById(R.id.tv_work_state);
        assertEquals(View.VISIBLE, toggle.getVisibility());
        popup(R.id.tv_in_break);
        Host.await(() -> num(31, "canDelivery") == 1);
        Host.await(() -> "休息中".equals(state.getText().toString()));
        toggle.performClick();
        Host.await(() -> num(31, "canDelivery") == 0);
        Host.await(() -> "上班".equals(state.getText().toString()));

        set(31, "workStatus", 0); // off duty meanwhile: a break is refused
        toggle.performClick();
        Host.await(() -> "请先上班".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void thirdPartyRidersSwitchThroughTheirOwnEndpoint() {
        // Rider 4's on and off duty go through positive-button confirmations.
        open(4);
        popup(R.id.tv_on_duty);
        click(awaitDialog(R.id.positiveButton), R.id.positiveButton);
        awaitState("上班");
        assertEquals(1, num(4, "workStatus"));
        popup(R.id.tv_off_duty); // the rider's orders in hand keep it on duty
        Dialog pending = awaitDialog(R.id.positiveButton);
        assertEquals("确定要下班吗？下班后将不再接单", ((TextView) pending.findViewById(R.id.message)).getText().toString());
        click(pending, R.id.positiveButton);
        // With its third-party orders still open, confirming leaves workStatus at 1.
        assertEquals(1, num(4, "workStatus"));
        synchronized (STATE) {
            // Setting every third-party order of rider 4 to status 500 lets the next off-duty go
            // through without a prompt.
            Host.server().state().where("thirdOrders", o -> o.get("hId").getAsInt() == 4).forEach(o -> o.addProperty("orderStatus", 500));
        }
        popup(R.id.tv_off_duty);
        Host.await(() -> num(4, "workStatus") == 0);
    }

    @Test
    public void insuranceGateHoldsAfterTheAppComesBack() {
        open(33); // on duty, insurance switched on and never bought
        awaitState("上班");
        // The prompt shown at opening is kept so the later search can skip it.
        Dialog seen = awaitDialog(R.id.positiveButton);
        // The first controller is main's, since open is this test's first setup call.
        opened.get(0).pause().stop().start().resume(); // to the background and back: the config is read again
        Dialog[] buy = new Dialog[1]; // a new prompt to buy, among whatever else the screen shows
        // The one-element array lets the lambda hand back the dialog it found.
        Host.await(() -> (buy[0] = ShadowDialog.getShownDialogs().stream().filter(d -> d != seen && d.isShowing()
                && d.findViewById(R.id.title) instanceof TextView && "购买保险".equals(((TextView) d.findViewById(R.id.title)).getText().toString()))
                .findFirst().orElse(null)) != null);
        click(buy[0], R.id.positiveButton);
        ShadowActivity.IntentForResult purchase = awaitStarted(RiderInsuranceActivity.class);
        // The purchase started from the prompt uses 1998, while going on duty from the popup uses
        // 1997.
        assertEquals(1998, purchase.requestCode);
        shadowOf(main).receiveResult(purchase.intent, Activity.RESULT_CANCELED, null); // unpaid: off duty
        awaitState("下班");
        popup(R.id.tv_on_duty);
        assertEquals(1997, awaitStarted(RiderInsuranceActivity.class).requestCode);
        assertEquals(0, num(33, "workStatus"));
    }

    // --- the app's screens

    private void open(int hId) {
        // The session is written before the activity is built, so the screen starts as this rider.
        Host.signIn(hId);
        main = setup(Robolectric.buildActivity(MainNavigationActivity.class));
        // Lets the screen's startup requests come back and be handled.
        Host.settle();
    }

    private <T extends Activity> T setup(ActivityController<T> controller) {
        opened.add(controller);
        // setup takes the activity through create, start and resume to visible. Recording the
        // controller first lets restore close it even if a later step throws.
        return controller.setup().get();
    }

    /** Waits until the header shows the work state that the app holds. */
    private void awaitState(String text) {
        TextView state = main.findViewById(R.id.tv_work_state);
        Host.await(() -> text.equals(state.getText().toString()));
    }

    private void popup(int item) {
        main.findViewById(R.id.tv_work_state).performClick();
        // The latest popup window is the one the header click just opened.
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        content.findViewById(item).performClick();
    }

    /** The latest dialog on screen with a view of this id, once there is one. */
    static Dialog awaitDialog(int id) {
        Dialog[] found = new Dialog[1];
        Host.await(() -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            // Searches from the newest dialog back and stops at the first that is showing and has
            // the id.
            for (int i = shown.size() - 1; i >= 0 && found[0] == null; i--) {
                if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                    found[0] = shown.get(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Settling after the click lets replies to the requests it sent be handled before the
        // caller checks state.
        Host.settle();
    }

    private ShadowActivity.IntentForResult awaitStarted(Class<?> screen) {
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        Host.await(() -> {
            // Each call takes one start off the queue, so starts of other screens are dropped
            // while waiting.
            ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
            if (next != null && screen.getName().equals(next.intent.getComponent().getClassName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    // --- the server stand-in's state

    private static JsonArray table(String name) {
        return Host.server().state().table(name);
    }

    private static JsonObject rider(int hId) {
        synchronized (STATE) {
            return Host.server().state().find("riders", "hId", hId);
        }
    }

    private static int num(int hId, String field) {
        synchronized (STATE) {
            // Reads the field as an int; a field the rider lacks has no value to read.
            return rider(hId).get(field).getAsInt();
        }
    }

    private static void set(int hId, String field, Object value) {
        synchronized (STATE) {
            // Picks the matching addProperty overload. Anything not Boolean must be a Number, or
            // the cast throws.
            if (value instanceof Boolean) {
                rider(hId).addProperty(field, (Boolean) value);
            } else {
                rider(hId).addProperty(field, (Number) value);
            }
        }
    }

    private static void shift(int id, long start, long end) {
        synchronized (STATE) {
            // Moves the times of an existing shift record; it adds no new shift.
            JsonObject shift = Host.server().state().find("shifts", "horsemanShiftId", id);
            shift.addProperty("start", start);
            shift.addProperty("end", end);
        }
    }

    private static JsonObject lastPunch(int hId) {
        synchronized (STATE) {
            JsonObject last = null;
            // The last match in table order wins, and the result is null when the rider has no
            // punch.
            for (JsonObject card : Host.server().state().where("punchCards", c -> c.get("hId").getAsInt() == hId)) {
                last = card;
            }
            return last;
        }
    }

    /** Where the rider stands (the location SDK's static client outlives each test's application). */
    private static void locate(double lat, double lng) {
        // Sets both the app's global coordinates and a last-known GPS fix with the provider
        // enabled, so either source gives this position.
        GlobalVariable.lat = lat;
        GlobalVariable.lng = lng;
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }
}
