/*
 * Robolectric tests that drive the order system page of MainNavigationActivity against the server
 * tables reached through OrderTests.state(). Each test may first edit those tables under the state
 * lock, then signs in a rider and builds the activity. It taps rows, footers, dialogs and pickers,
 * waits until the lists or the server's orders change, and asserts on both. The kept rule restores
 * the orders, riders, lineUpRecords and arrivals tables after every test, so edits and app
 * requests in one test don't reach the next.
 */
package com.bravovio.horseman.module.orderSystem;

import static com.bravovio.horseman.module.orderSystem.OrderTests.badge;
import static com.bravovio.horseman.module.orderSystem.OrderTests.footer;
import static com.bravovio.horseman.module.orderSystem.OrderTests.order;
import static com.bravovio.horseman.module.orderSystem.OrderTests.row;
import static com.bravovio.horseman.module.orderSystem.OrderTests.serials;
import static com.bravovio.horseman.module.orderSystem.OrderTests.status;
import static com.bravovio.horseman.module.orderSystem.OrderTests.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bravovio.horseman.Host;
import com.bravovio.horseman.R;
import com.bravovio.horseman.StandInRunner;
import com.bravovio.horseman.framework.HorseManApplication;
import com.bravovio.horseman.framework.MainNavigationActivity;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.general.GlobalVariable;
import com.bravovio.horseman.util.LineUpInfoSPUtils;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(StandInRunner.class)
public class OrderSystemFragmentTest {
    /**
     * The snapshot is taken before each test and written back after it; a table left out of this
     * list would keep one test's changes for the tests that follow.
     */
    @Rule
    public ExternalResource kept = OrderTests.kept("orders", "riders", "lineUpRecords", "arrivals");

    /**
     * Signs in the rider with that id, then runs the activity through create, start and resume so
     * its fragments and views exist.
     */
    public static MainNavigationActivity open(int hId) {
        Host.signIn(hId);
        return Robolectric.buildActivity(MainNavigationActivity.class).setup().get();
    }

    public static ViewPager pager(MainNavigationActivity a) {
        // The order system page is found by its "orderSystem" tag; its ViewPager holds the state
        // tabs, and this class uses page 0 for waiting and page 1 for delivering.
        return a.getSupportFragmentManager().findFragmentByTag("orderSystem").getView().findViewById(R.id.view_pager);
    }

    @Test
    public void tabsListTheRidersOrdersByStateWithTheirCounts() {
        MainNavigationActivity a = open(1);
        OrdersWaitFragment waiting = tab(a, OrdersWaitFragment.class);
        // The list loads after the activity starts, so the test waits for a known row before it
        // asserts on the whole list.
        Host.await(() -> serials(waiting).contains("R01"));
        assertTrue(serials(waiting).containsAll(List.of("R01", "R02", "R03", "R04", "R05")));
        assertFalse(serials(waiting).contains("R06"));
        // The badge on tab 0 must equal the number of rows, for example "5" when only R01 to R05
        // are listed.
        assertEquals(String.valueOf(serials(waiting).size()), badge(a, 0));

        pager(a).setCurrentItem(1);
        OrdersDeliverFragment delivering = tab(a, OrdersDeliverFragment.class);
        Host.await(() -> serials(delivering).contains("R06"));
        assertTrue(serials(delivering).containsAll(List.of("R07", "R08")));
        assertEquals(String.valueOf(serials(delivering).size()), badge(a, 1));

        pager(a).setCurrentItem(2);
        // For rider 1, page 2 is the cancelled tab; rider 5 gets the exception tab on that page in
        // the next test.
        OrderCancelFragment cancelled = tab(a, OrderCancelFragment.class);
        Host.await(() -> serials(cancelled).contains("R09"));
        assertFalse(serials(cancelled).contains("R10"));
    }

    @Test
    public void whereTheExceptionTabIsShownMarkedOrdersMoveToIt() {
        // The flag is set before sign-in, so the first load already sees order 1014 (serial S04)
        // as an exception and keeps it off the delivering tab.
        synchronized (OrderTests.state()) {
            OrderTests.state().find("orders", "orderId", 1014).addProperty("isException", 1);
        }
        MainNavigationActivity a = open(5);
        pager(a).setCurrentItem(2);
        OrdersExceptionFragment exceptions = tab(a, OrdersExceptionFragment.class);
        Host.await(() -> serials(exceptions).contains("S04"));
        assertFalse(serials(exceptions).contains("S03"));
        pager(a).setCurrentItem(1);
        OrdersDeliverFragment delivering = tab(a, OrdersDeliverFragment.class);
        Host.await(() -> serials(delivering).contains("S03"));
        assertFalse(serials(delivering).contains("S04"));
    }

    @Test
    public void sortingPutsBookedOrdersFirst() {
        MainNavigationActivity a = open(1);
        pager(a).setCurrentItem(1);
        OrdersDeliverFragment delivering = tab(a, OrdersDeliverFragment.class);
        Host.await(() -> serials(delivering).contains("R07"));
        // Before sorting, R07 is not at the top, so the later check proves the sort moved it
        // there.
        assertNotEquals("R07", serials(delivering).get(0));

        // The sort icon opens a picker; moving one row down chooses the second option, which must
        // put R07 first on delivering and R02 first on waiting.
        a.findViewById(R.id.iv_sort).performClick();
        OrderTests.pick(a, 1);
        Host.await(() -> serials(delivering).get(0).equals("R07"));
        // The waiting tab is fetched before the page is switched back, and the wait also covers
        // the list being empty while it reloads.
        OrdersWaitFragment waiting = tab(a, OrdersWaitFragment.class);
        pager(a).setCurrentItem(0);
        Host.await(() -> !serials(waiting).isEmpty() && serials(waiting).get(0).equals("R02"));
    }

    @Test
    public void acceptsTheTickedOrdersOfAGroupAndRejectsWithAReason() {
        MainNavigationActivity a = open(1);
        OrdersWaitFragment waiting = tab(a, OrdersWaitFragment.class);
        Host.await(() -> serials(waiting).contains("R02"));
        // After R02's box is clicked, the group's accept button takes only order 1001 to status 2,
        // while 1002 stays at 1.
        row(waiting, "R02").findViewById(R.id.cb_order).performClick();
        footer(waiting, "R02").findViewById(R.id.btn_group_right).performClick();
        Host.await(() -> status(1001) == 2);
        assertEquals(1, status(1002));

        // Waits until R01 has left group "1_101", which shows the list has been rebuilt after the
        // accept, before R02's row and footer are used again.
        Host.await(() -> !"1_101".equals(OrderTests.bean(waiting, "R01").getGroupId()));
        row(waiting, "R02").findViewById(R.id.cb_order).performClick();
        footer(waiting, "R02").findViewById(R.id.btn_group_left).performClick();
        // The reject reasons open in a popup window, not in a dialog, so the view is found among
        // all window views; child 1 is the reason the server stores as the reject note.
        ViewGroup reasons = (ViewGroup) OrderTests.window(R.id.ll_reasons);
        reasons.getChildAt(1).performClick();
        Host.await(() -> OrderTests.num(1002, "horsemanId") == 0);
        assertEquals("车辆故障", order(1002).get("rejectNote").getAsString());
        Host.await(() -> !serials(waiting).contains("R02"));
    }

    @Test
    public void groupCountdownsAcceptOrRejectTheirOrdersWhenTheyRunOut() {
        // Order 1011 (S01) is moved to rider 1 with 60 s left to accept, and order 1002 gets 90 s
        // left before it is rejected, so both group footers show a countdown such as "Accept
        // (59s)".
        long now = java.time.Instant.now().toEpochMilli();
        synchronized (OrderTests.state()) {
            JsonObject elsewhere = OrderTests.state().find("orders", "orderId", 1011);
            elsewhere.addProperty("horsemanId", 1);
            elsewhere.addProperty("acceptDeadline", now + 60000);
            OrderTests.state().find("orders", "orderId", 1002).addProperty("rejectDeadline", now + 90000);
        }
        MainNavigationActivity a = open(1);
        OrdersWaitFragment waiting = tab(a, OrdersWaitFragment.class);
        Host.await(() -> serials(waiting).contains("S01"));
        assertTrue(text(footer(waiting, "S01"), R.id.btn_group_right).matches(".*\\(\\d+s\\)"));
        assertTrue(text(footer(waiting, "R02"), R.id.btn_group_left).matches(".*\\(\\d+s\\)"));

        synchronized (OrderTests.state()) { // the 95 s pass for the server too
            for (JsonObject o : OrderTests.state().where("orders", o -> o.has("acceptDeadline") || o.has("rejectDeadline"))) {
                for (String deadline : new String[]{"acceptDeadline", "rejectDeadline"}) {
                    if (o.has(deadline)) {
                        // Moves each deadline 95 s into the past, so the server agrees with the
                        // app's clock once the main looper has run 95 s; for example, now + 60000
                        // becomes now − 35000.
                        o.addProperty(deadline, o.get(deadline).getAsLong() - 95000);
                    }
                }
            }
        }
        // After 95 simulated seconds both countdowns have run out. S01's group must be accepted
        // (1011 reaches status 2), and R02's group must be rejected, which takes both 1001 and
        // 1002 off the rider.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(95));
        // The group's orders are rejected by separate requests: wait for both.
        Host.await(() -> status(1011) == 2 && OrderTests.num(1002, "horsemanId") == 0 && OrderTests.num(1001, "horsemanId") == 0);
        // A group rejected by its countdown gets the app's auto_reject_reason string as its note.
        assertEquals(a.getString(R.string.auto_reject_reason), order(1001).get("rejectNote").getAsString());
    }

    /**
     * Reads the text of a TextView inside a row, footer or dialog view.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void pickupGoesFromArrivalThroughTheMealToDeparture() {
        // Rider 5 holds S02 (order 1012); each press of the footer's right button moves the order
        // one step and relabels the button.
        MainNavigationActivity a = open(5);
        OrdersWaitFragment waiting = tab(a, OrdersWaitFragment.class);
        Host.await(() -> serials(waiting).contains("S02"));
        footer(waiting, "S02").findViewById(R.id.btn_group_right).performClick();
        // Arrival gives status 3, and the button then reads take_food; the meal gives 31, then
        // take_out; departure gives 4 and sets a departure time.
        Host.await(() -> status(1012) == 3);
        Host.await(() -> text(footer(waiting, "S02"), R.id.btn_group_right).equals(a.getString(R.string.take_food)));
        footer(waiting, "S02").findViewById(R.id.btn_group_right).performClick();
        Host.await(() -> status(1012) == 31);
        Host.await(() -> text(footer(waiting, "S02"), R.id.btn_group_right).equals(a.getString(R.string.take_out)));
        footer(waiting, "S02").findViewById(R.id.btn_group_right).performClick();
        Host.await(() -> status(1012) == 4);
        assertTrue(order(1012).get("departureTime").getAsLong() > 0);
    }

    @Test
    public void transferGivesTheOrderBackAfterConfirming() {
        MainNavigationActivity a = open(1);
        OrdersWaitFragment waiting = tab(a, OrdersWaitFragment.class);
        Host.await(() -> serials(waiting).contains("R04"));
        row(waiting, "R04").findViewById(R.id.btn_transfer).performClick();
        // The transfer asks for confirmation first; only the positive button gives the order back,
        // leaving horsemanId at 0.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        Host.await(() -> !serials(waiting).contains("R04"));
        assertEquals(0, OrderTests.num(1004, "horsemanId"));
        assertEquals(a.getString(R.string.turn_single_successful), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void marksAnExceptionWithAReasonAndAPhotoKeptInObjectStorage() throws Exception {
        MainNavigationActivity a = open(1);
        OrdersWaitFragment waiting = tab(a, OrdersWaitFragment.class);
        Host.await(() -> serials(waiting).contains("R04"));
        row(waiting, "R04").findViewById(R.id.btn_left).performClick();
        // The mark dialog may open after a delay, so the test waits until the latest dialog has
        // its radio group; radio child 1 is stored as exception code 2 with its note.
        Host.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.rg) != null);
        Dialog mark = ShadowDialog.getLatestDialog();
        ((RadioButton) ((RadioGroup) mark.findViewById(R.id.rg)).getChildAt(1)).setChecked(true);

        // With storage mounted, the app can use its external files folder for the camera output.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileProvider caches the folders of the first app it served; each test's app has its own.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        mark.findViewById(R.id.iv_add_image).performClick();
        // The camera is never really started; the test takes the intent the app fired and plays
        // the camera's part.
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        // The camera writes the photo where the app's file provider points (its external files).
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a 64 × 48 JPEG into the external files folder under the same file name as the
        // output URI, so the app finds a photo when the result arrives.
        try (OutputStream out = new FileOutputStream(new File(a.getExternalFilesDir(null), photo.getLastPathSegment()))) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivers RESULT_OK for that intent, as if the photo had been taken; the ensure button
        // then sends the reason and the photo.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        mark.findViewById(R.id.btn_ensure).performClick();

        Host.await(() -> OrderTests.num(1004, "isException") == 1);
        JsonObject marked = order(1004);
        assertEquals("收货地址错误", marked.get("exceptionNote").getAsString());
        assertEquals(2, marked.get("exceptionCode").getAsInt());
        String url = marked.get("exceptionUrl").getAsString();
        assertTrue(url, url.startsWith(Host.server().url() + "/horseman/"));
        // The path after the server URL and its slash is fetched back from the server's image
        // download, and it must return at least one byte.
        assertTrue(OrderTests.stored(url.substring(Host.server().url().length() + 1)).length > 0);
    }

    @Test
    public void completesADeliveryAfterConfirming() {
        MainNavigationActivity a = open(1);
        pager(a).setCurrentItem(1);
        OrdersDeliverFragment delivering = tab(a, OrdersDeliverFragment.class);
        Host.await(() -> serials(delivering).contains("R07"));
        row(delivering, "R07").findViewById(R.id.btn_right).performClick();
        // Completion also needs the confirm dialog's positive button; the order reaches status 100
        // and then leaves the delivering list.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        Host.await(() -> status(1007) == 100);
        Host.await(() -> !serials(delivering).contains("R07"));
    }

    @Test
    public void parkingThenCompletingACashOrderAsksForThePayType() {
        MainNavigationActivity a = open(5);
        pager(a).setCurrentItem(1);
        OrdersDeliverFragment delivering = tab(a, OrdersDeliverFragment.class);
        Host.await(() -> serials(delivering).contains("S04"));
        // S04 (order 1014) first offers parking; once status 9 is reached, the same button turns
        // into the delivered action.
        assertEquals(a.getString(R.string.parked), text(row(delivering, "S04"), R.id.btn_right));
        row(delivering, "S04").findViewById(R.id.btn_right).performClick();
        Host.await(() -> status(1014) == 9);

        Host.await(() -> text(row(delivering, "S04"), R.id.btn_right).equals(a.getString(R.string.haved_delivery)));
        row(delivering, "S04").findViewById(R.id.btn_right).performClick();
        Dialog payType = ShadowDialog.getLatestDialog();
        // Confirming with no pay type chosen only shows a toast and leaves the dialog open, so the
        // same dialog is used again after scan pay is ticked.
        payType.findViewById(R.id.btn_confirm).performClick();
        assertEquals(a.getString(R.string.select_pay_type_pls), ShadowToast.getTextOfLatestToast());
        ((RadioButton) payType.findViewById(R.id.rb_scan_pay)).setChecked(true);
        payType.findViewById(R.id.btn_confirm).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Choosing scan pay opens a second confirm dialog with a message for that pay type; only
        // its positive button completes the order (status 100).
        assertEquals(a.getString(R.string.pay_type_confirm2_scan_pay), text(confirm.getWindow().getDecorView(), R.id.message));
        confirm.findViewById(R.id.positiveButton).performClick();
        Host.await(() -> status(1014) == 100);
    }

    @Test
    public void arrivingAtAChosenStoreIsRecorded() {
        MainNavigationActivity a = open(1);
        // The store picker lists the stores saved in the local database, so the test waits until
        // both are loaded before opening it.
        Host.await(() -> HorseManApplication.getmDaoSession().getStoreInfoDao().count() == 2);
        a.findViewById(R.id.arrive_store).performClick();
        // Row 1 of the picker is store 102, which the server must record on rider 1 as
        // arriveStoreId.
        OrderTests.pick(a, 1);
        Host.await(() -> AccountInfoManager.isArriveStore());
        JsonObject rider;
        synchronized (OrderTests.state()) {
            rider = OrderTests.state().find("riders", "hId", 1).deepCopy();
        }
        assertEquals(102, rider.get("arriveStoreId").getAsInt());
        // A double is compared with a tolerance of 1e-6.
        assertEquals(31.19505, GlobalVariable.lat, 1e-6);
        assertEquals(a.getString(R.string.network_finish), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void queueingNearAStoreIsRecordedAndCanBeCancelled() {
        synchronized (OrderTests.state()) {
            // Rider 5 is made unable to deliver and loses all its orders, which leaves the line-up
            // item to be shown.
            OrderTests.state().find("riders", "hId", 5).addProperty("canDelivery", 0);
            for (JsonObject o : OrderTests.state().where("orders", o -> o.get("horsemanId").getAsInt() == 5)) {
                o.addProperty("horsemanId", 0);
            }
        }
        // Just delivered 2 km away and still 2 km off: the ride back (at 4 m/s) is not over yet.
        OrderTests.at(31.1990, 121.3810);
        MainNavigationActivity a = open(5);
        // Marks an order finished just now at the current fix; with the position unchanged, the
        // first line-up tap must be refused.
        LineUpInfoSPUtils.setFinishOrderTimestamp(5, System.currentTimeMillis());
        LineUpInfoSPUtils.setFinishOrderLat(5, 31.1990);
        LineUpInfoSPUtils.setFinishOrderLng(5, 121.3810);
        View lineUp = a.findViewById(R.id.item_line_up);
        Host.await(() -> lineUp.getVisibility() == View.VISIBLE);
        a.findViewById(R.id.btn_line_up).performClick();
        // The refusal comes as the operate_near_store toast, and no record is written.
        Host.await(() -> a.getString(R.string.operate_near_store).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(queue(5).isEmpty());

        // Moves the fix 0.0178° of latitude south, about 2 km; the main looper then runs 16 s, and
        // the test waits until the app's uploaded latitude is the new one before it taps again.
        OrderTests.at(31.1812, 121.3810);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        Host.await(() -> GlobalVariable.UPLOADED_LAT == 31.1812);
        a.findViewById(R.id.btn_line_up).performClick();
        // Once queued, the button reads cancel_line_up, and the tip starts with the name of store
        // 101.
        Host.await(() -> text(lineUp, R.id.btn_line_up).equals(a.getString(R.string.cancel_line_up)));
        assertTrue(text(lineUp, R.id.line_up_tips).startsWith("徐汇旗舰店"));
        Host.await(() -> !queue(5).isEmpty());
        JsonObject queued = queue(5).get(0);
        assertEquals(101, queued.get("storeId").getAsInt());
        assertFalse(queued.has("cancelTime"));

        // A second tap cancels the queue: the label changes back at once, while the server record
        // gains a cancelTime only after its request.
        a.findViewById(R.id.btn_line_up).performClick();
        assertEquals(a.getString(R.string.line_up), text(lineUp, R.id.btn_line_up));
        Host.await(() -> queue(5).get(0).has("cancelTime"));
    }

    /**
     * Reads the rider's line-up records under the same lock that the test's table edits and
     * OrderTests use.
     */
    static List<JsonObject> queue(int hId) {
        synchronized (OrderTests.state()) {
            return OrderTests.state().where("lineUpRecords", r -> r.get("horsemanId").getAsInt() == hId);
        }
    }
}
