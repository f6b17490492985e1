/*
 * Drives the app's third-party order screens for rider 4 through Robolectric, against the server
 * state that Host exposes. Each test seeds or edits the "thirdOrders" table while holding STATE.
 * It then opens either a tab of the main screen's third-party page or the detail activity and taps
 * buttons. Host.await waits until the list rows, dialog text, toast or table rows show the
 * expected change. signIn copies the table and puts the rider at work before signing in and
 * placing the rider at the store. restore puts those rows back, so every test starts from the same
 * seeded orders.
 */
package com.bravovio.horseman.module.orderSystemThird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bravovio.horseman.Host;
import com.bravovio.horseman.R;
import com.bravovio.horseman.StandInRunner;
import com.bravovio.horseman.framework.MainNavigationActivity;
import com.bravovio.horseman.general.GlobalVariable;
import com.bravovio.horseman.module.orderDetail.AMapActivity;
import com.bravovio.horseman.module.orderDetail.OrderDetailActivityTest;
import com.bravovio.horseman.module.orderSystemThird.bean.ThirdOrderDetailInfoBean;
import com.bravovio.horseman.module.orderSystemThird.thirdOrderDetail.ThirdOrderDetailActivity;
import com.bravovio.horseman.util.LongLocationUtils;
import com.bravovio.horseman.view.MyTabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Third-party orders as rider 4 sees them on the main screen's default page and the detail. */
@RunWith(StandInRunner.class)
public class ThirdOrdersTest {
    /** The store (the sender of every seeded order), where the rider stands unless moved. */
    private static final double LAT = 31.180696, LNG = 121.38063;
    /**
     * The server's state object, used as the lock that each read and write of its tables in this
     * class holds, directly or through order() and status().
     */
    private static final Object STATE = Host.server().state();

    /**
     * Deep copy of the orders table taken before each test, so that rows added, edited or removed
     * by the test can be undone by restore().
     */
    private JsonArray saved;
    /**
     * Created lazily by open() on its first call in a test and reused for every later tab in that
     * test; page is the third-party page fragment inside it.
     */
    private MainNavigationActivity main;
    private OrderThirdSystemFragment page;

    /**
     * The table is copied before any test edits it. The rider's workStatus is set to 1 because
     * grabbing while it is 0 is refused with the off-duty prompt, as grabAnswersShowTheirPrompts
     * shows.
     */
    @Before
    public void signIn() throws Exception {
        // The app keeps one location source per process; a new test has a new Application, so
        // the previous test's source (bound to its context and looper queue) is dropped.
        Field source = LongLocationUtils.class.getDeclaredField("instance");
        source.setAccessible(true);
        // The field is static, so the target object passed to set is null as well as the new
        // value.
        source.set(null, null);
        synchronized (STATE) {
            saved = table().deepCopy();
            rider().addProperty("workStatus", 1);
        }
        Host.signIn(4);
        // Seeds the GPS fix at the store's coordinates; the delivery tests measure the receiver's
        // distance from this point.
        locate(LAT, LNG);
    }

    @After
    public void restore() {
        // The array is emptied in place and refilled, because table() hands back the array held
        // inside the server state and that array is what later requests read.
        synchronized (STATE) {
            JsonArray table = table();
            while (table.size() > 0) {
                table.remove(0);
            }
            table.addAll(saved);
            // Rider 4 goes back off duty, undoing the workStatus set in signIn.
            rider().addProperty("workStatus", 0);
        }
    }

    @Test
    public void grabbingTakesTheOrderOffTheGrabList() {
        ListView list = list(open(0));
        // In the seeded data, TP1001 and TP1002 are on the grab list and TP1003 is not, so the
        // tab-0 counter reads 2.
        awaitRows(list, ids -> ids.contains("TP1001") && ids.contains("TP1002") && !ids.contains("TP1003"));
        assertEquals("2", badge(0));

        // btn_right is the row's action button; on the grab tab it grabs the order.
        row(list, "TP1001").findViewById(R.id.btn_right).performClick();
        // The test waits for the row to leave the list before it reads the server's copy of the
        // order, which must now belong to rider 4 with sub-status 300.
        awaitRows(list, ids -> !ids.contains("TP1001"));
        JsonObject order = order("TP1001");
        assertEquals(4, order.get("hId").getAsInt());
        assertEquals(300, order.get("orderSubStatus").getAsInt());
        assertEquals("1", badge(0));
    }

    @Test
    public void grabAnswersShowTheirPrompts() {
        // add copies TP1001 with status 200 and hId 0, which puts each copy on the grab list.
        for (String id : new String[]{"G1", "G2", "G3", "G4"}) {
            add(id, 200, 0, LAT, LNG, 500);
        }
        ListView list = list(open(0));
        awaitRows(list, ids -> ids.contains("G4"));
        // Row views are built while all four orders are still grabbable; the table is then changed
        // behind the list's back, so the app learns of each change only from the grab answer.
        List<View> rows = new ArrayList<>();
        for (String id : new String[]{"G1", "G2", "G3", "G4"}) {
            rows.add(row(list, id));
        }
        synchronized (STATE) {
            // G1 now belongs to rider 5 at status 300, and G2 gets status 600; these two give the
            // taken and cancelled prompts.
            order("G1").addProperty("hId", 5);
            order("G1").addProperty("orderStatus", 300);
            order("G2").addProperty("orderStatus", 600);
        }
        grab(rows.get(0), "订单已被抢");
        grab(rows.get(1), "订单已取消");
        synchronized (STATE) {
            rider().addProperty("workStatus", 0);
        }
        // The grab of G3 is refused only because of the rider's workStatus; the order itself is
        // unchanged.
        grab(rows.get(2), "下班状态不能接单，请先上班");
        synchronized (STATE) {
            rider().addProperty("workStatus", 1);
        }
        add("H1", 300, 4, LAT, LNG, 500); // a third order in hand reaches the company's limit of 3
        grab(rows.get(3), "您有3单未完成，请完成后再抢单");
        // The refused grab leaves G4 unassigned: it keeps the hId 0 that add gave it.
        assertEquals(0, order("G4").get("hId").getAsInt());
        // After the answers, G1 and G2 have left the list, while G3 is still grabbable.
        awaitRows(list, ids -> !ids.contains("G1") && !ids.contains("G2") && ids.contains("G3"));
    }

    @Test
    public void stepsGoArrivePickUpDepart() {
        add("S1", 300, 4, LAT, LNG, 500);
        add("S2", 300, 4, LAT, LNG, 500);
        ListView list = list(open(1));
        String[] buttons = {"到店", "取餐", "出发"};
        // Expected {orderStatus, orderSubStatus} after each tap. For example, the first button
        // leaves the status at 300 and moves the sub-status to 310; the third moves both to 400.
        int[][] after = {{300, 310}, {300, 320}, {400, 400}};
        for (int i = 0; i < 3; i++) {
            String text = buttons[i];
            // The button's text must have changed to the next step before it is tapped, or the tap
            // would repeat the previous step.
            Host.await(() -> ids(list).contains("S1") && text.equals(button(list, "S1").getText().toString()));
            button(list, "S1").performClick();
            // Copies the loop index into an effectively final variable so the lambda below can use
            // it.
            int step = i;
            // Waits on the sub-status, which changes at every step, and then checks the main
            // status it should have at that point.
            Host.await(() -> status("S1")[1] == after[step][1]);
            assertEquals(after[i][0], status("S1")[0]);
        }
        // At 400 the order has left this tab; S2, still at 300, stays.
        awaitRows(list, ids -> !ids.contains("S1") && ids.contains("S2"));
        // S2 is cancelled while it is still on the list.
        View row = row(list, "S2");
        synchronized (STATE) {
            order("S2").addProperty("orderStatus", 600);
        }
        // The tap goes to the row view built before the cancellation, so the app finds out from
        // the server's answer.
        row.findViewById(R.id.btn_right).performClick();
        Host.await(() -> "订单已取消".equals(message(ShadowDialog.getLatestDialog())));
        awaitRows(list, ids -> !ids.contains("S2"));
    }

    @Test
    public void deliveredNearTheReceiver() {
        // 0.0027 degrees of latitude times about 111 km per degree gives roughly 300 m, within the
        // 500 m limit.
        add("D1", 400, 4, LAT + 0.0027, LNG, 500); // about 300 m north of the rider
        ListView list = list(open(2));
        awaitRows(list, ids -> ids.contains("D1"));
        row(list, "D1").findViewById(R.id.btn_right).performClick();
        // Tapping deliver asks for confirmation first; the statuses change only after the positive
        // button.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确认已送达？", ((TextView) confirm.findViewById(R.id.message)).getText().toString());
        confirm.findViewById(R.id.positiveButton).performClick();
        // Confirming sets both the status and the sub-status to 500, and the row leaves the
        // delivering tab.
        Host.await(() -> status("D1")[0] == 500);
        assertEquals(500, status("D1")[1]);
        awaitRows(list, ids -> !ids.contains("D1"));
    }

    @Test
    public void deliveredOnlyWithinTheLimitUnlessThereIsNone() {
        add("F1", 400, 4, LAT + 0.0054, LNG, 500); // about 600 m away, limit 500
        add("F2", 400, 4, LAT + 0.0054, LNG, 0);   // same place, no limit
        ListView list = list(open(2));
        awaitRows(list, ids -> ids.contains("F2"));
        // Kept so that an unchanged latest dialog proves the refused tap opened no dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        row(list, "F1").findViewById(R.id.btn_right).performClick();
        assertTrue(ShadowToast.showedToast("未到预计送达时间，暂不能完成配送"));
        assertEquals(before, ShadowDialog.getLatestDialog());

        // F2 has limit 0, so the same 600 m distance does not block it.
        row(list, "F2").findViewById(R.id.btn_right).performClick();
        assertEquals("确认已送达？", message(ShadowDialog.getLatestDialog()));

        // The rider walks to within 500 m of F1: now the detail lets it be delivered.
        locate(LAT + 0.0020, LNG);
        // The app reads the new fix on its own, so the test waits for its global latitude to
        // match; 1e-9 allows for floating-point rounding.
        Host.await(() -> Math.abs(GlobalVariable.lat - (LAT + 0.0020)) < 1e-9);
        // The rider is now at +0.0020 and F1 is at +0.0054, a gap of 0.0034 degrees, or about 378
        // m, which is under F1's 500 m limit.
        ThirdOrderDetailActivity detail = detail("F1");
        // Clears the toasts shown so far, so the later showedToast check cannot match the
        // identical toast from the list tap on F1.
        ShadowToast.reset();
        detail.findViewById(R.id.btn_right).performClick();
        assertEquals("确认已送达？", message(ShadowDialog.getLatestDialog()));
        // Back at the store, F1 is about 600 m away again, so the same button must refuse.
        locate(LAT, LNG);
        Host.await(() -> Math.abs(GlobalVariable.lat - LAT) < 1e-9);
        Dialog shown = ShadowDialog.getLatestDialog();
        detail.findViewById(R.id.btn_right).performClick();
        assertTrue(ShadowToast.showedToast("未到预计送达时间，暂不能完成配送"));
        assertEquals(shown, ShadowDialog.getLatestDialog());
        // No delivery went through, so F1 is still at 400.
        assertEquals(400, status("F1")[0]);
    }

    @Test
    public void completedAndCancelledListsAndTheTabCounters() {
        ListView done = list(open(3));
        // List.equals checks the whole list in order: the completed tab holds exactly TP1005, and
        // the cancelled tab exactly TP1006.
        awaitRows(done, ids -> ids.equals(List.of("TP1005")));
        ListView cancelled = list(open(4));
        awaitRows(cancelled, ids -> ids.equals(List.of("TP1006")));
        // Tabs 1 and 2 are each opened before their counter is awaited; tabs 0, 3 and 4 are read
        // directly.
        list(open(1));
        Host.await(() -> "1".equals(badge(1)));
        list(open(2));
        Host.await(() -> "1".equals(badge(2)));
        assertEquals("2", badge(0));
        assertEquals("1", badge(3));
        assertEquals("1", badge(4));
    }

    @Test
    public void detailGrabsCallsAndNavigates() {
        ListView list = list(open(0));
        awaitRows(list, ids -> ids.contains("TP1002"));
        row(list, "TP1002").performClick();
        // Robolectric records the started activity instead of launching it, so the test builds the
        // detail from that recorded Intent.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ThirdOrderDetailActivity.class.getName(), opened.getComponent().getClassName());
        ThirdOrderDetailActivity detail = Robolectric.buildActivity(ThirdOrderDetailActivity.class, opened).setup().get();
        TextView button = detail.findViewById(R.id.btn_right);
        // The unassigned order first shows the grab text on btn_right.
        Host.await(() -> "接单".equals(button.getText().toString()));
        assertEquals("#22", ((TextView) detail.findViewById(R.id.order_serial_num)).getText().toString());
        assertEquals("流水号：#22", OrderDetailActivityTest.row(detail, R.id.text_serial_number));
        assertEquals("刘女士", ((TextView) detail.findViewById(R.id.customer_name)).getText().toString());

        // The detail's button moves through the same steps as the list rows: grab, then arrive,
        // which sets sub-status 310.
        button.performClick();
        Host.await(() -> "到店".equals(button.getText().toString()));
        assertEquals(4, order("TP1002").get("hId").getAsInt());
        button.performClick();
        Host.await(() -> "取餐".equals(button.getText().toString()));
        assertEquals(310, status("TP1002")[1]);

        detail.findViewById(R.id.contact_customer).performClick();
        // The contact button opens a dialog whose confirm button starts the dial Intent with the
        // customer's number.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000012", dial.getDataString());

        // Navigation starts AMapActivity with the receiver's latitude and address from the seeded
        // order as extras.
        detail.findViewById(R.id.navi_customer).performClick();
        Intent navigate = shadowOf(detail).getNextStartedActivity();
        assertEquals(AMapActivity.class.getName(), navigate.getComponent().getClassName());
        assertEquals(31.17102, navigate.getDoubleExtra("lat", 0), 1e-9);
        assertEquals("上海市徐汇区桂林路200号", navigate.getStringExtra("address"));
    }

    @Test
    public void aDetailThatFailedToLoadShowsTheOrderOnRefresh() {
        // The object is kept so the same row can be put back after the failed load;
        // JsonArray.remove drops the first element equal to it.
        JsonObject missing = order("TP1002");
        synchronized (STATE) {
            table().remove(missing);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThirdOrderDetailActivity.class).putExtra("orderId", "TP1002");
        ThirdOrderDetailActivity detail = Robolectric.buildActivity(ThirdOrderDetailActivity.class, intent).setup().get();
        // The refresh view appears in the layout only once the load for the missing order has
        // failed.
        Host.await(() -> detail.findViewById(R.id.tv_refresh) != null);
        synchronized (STATE) {
            // The order comes back at the end of the table; the lookup by orderId still finds it.
            table().add(missing);
        }
        detail.findViewById(R.id.tv_refresh).performClick();
        // The order view replacing the refresh view shows that the refresh loaded the order.
        Host.await(() -> detail.findViewById(R.id.order_serial_num) != null);
        assertEquals("#22", ((TextView) detail.findViewById(R.id.order_serial_num)).getText().toString());
    }

    // --- the app's screens

    /** The main screen with the third-party page on the given tab; returns that tab's fragment. */
    private Fragment open(int tab) {
        // The activity is built once per test, and later calls only switch the tab. The page is
        // looked up by the tag under which the main screen adds rider 4's default page.
        if (page == null) {
            main = Robolectric.buildActivity(MainNavigationActivity.class).setup().get();
            page = (OrderThirdSystemFragment) main.getSupportFragmentManager().findFragmentByTag("thirdOrderSystem");
            assertNotNull("the third-party rider's default page", page);
        }
        ViewPager pager = page.getView().findViewById(R.id.view_pager);
        pager.setCurrentItem(tab);
        // Lets pending work run after switching pages, so the tab's fragment exists before it is
        // looked for.
        Host.settle();
        // Indexed by pager position: 0 grab list, 1 in hand, 2 delivering, 3 completed, 4
        // cancelled.
        Class<?>[] tabs = {OrdersThirdWaitReceiveFragment.class, OrdersThirdWaitFragment.class,
                OrdersThirdDeliverFragment.class, OrderThirdCompleteFragment.class, OrderThirdCancelFragment.class};
        for (Fragment f : page.getChildFragmentManager().getFragments()) {
            if (tabs[tab].isInstance(f)) {
                return f;
            }
        }
        // Reached when no child fragment of that tab's class exists yet.
        throw new AssertionError("no tab " + tab);
    }

    /**
     * Opens the detail for one order and waits until btn_right has text, which shows that the
     * order has loaded.
     */
    private ThirdOrderDetailActivity detail(String orderId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThirdOrderDetailActivity.class).putExtra("orderId", orderId);
        ThirdOrderDetailActivity detail = Robolectric.buildActivity(ThirdOrderDetailActivity.class, intent).setup().get();
        Host.await(() -> ((TextView) detail.findViewById(R.id.btn_right)).length() > 0);
        return detail;
    }

    private static ListView list(Fragment tab) {
        return tab.getView().findViewById(R.id.lv);
    }

    private static ListAdapter rows(ListView list) {
        // The list has header views, so its adapter is a HeaderViewListAdapter. Unwrapping it
        // makes positions match the order beans, with no header offset.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /**
     * Order ids in the list's current row order, read from the beans rather than the views.
     */
    private static List<String> ids(ListView list) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < rows(list).getCount(); i++) {
            ids.add(((ThirdOrderDetailInfoBean) rows(list).getItem(i)).getOrderId());
        }
        return ids;
    }

    private static void awaitRows(ListView list, java.util.function.Predicate<List<String>> done) {
        Host.await(() -> done.test(ids(list)));
    }

    private static View row(ListView list, String orderId) {
        // Builds a fresh row view with no view to recycle. indexOf gives -1 for an id not on the
        // list, so callers first wait for the id to be present.
        return rows(list).getView(ids(list).indexOf(orderId), null, list);
    }

    private static TextView button(ListView list, String orderId) {
        return row(list, orderId).findViewById(R.id.btn_right);
    }

    private String badge(int tab) {
        MyTabLayout tabs = page.getView().findViewById(R.id.my_table_layout);
        TextView num = tabs.getCustomViewList().get(tab).findViewById(R.id.tab_item_num);
        // A hidden counter gives "", so it compares unequal to any count.
        return num.getVisibility() == View.VISIBLE ? num.getText().toString() : "";
    }

    /** Taps a grab button and waits for the prompt with this text. */
    private static void grab(View row, String prompt) {
        row.findViewById(R.id.btn_right).performClick();
        Host.await(() -> prompt.equals(message(ShadowDialog.getLatestDialog())));
    }

    /**
     * Returns null when there is no dialog or the dialog has no message view, so awaiting a prompt
     * keeps polling instead of throwing.
     */
    private static String message(Dialog dialog) {
        TextView message = dialog == null ? null : dialog.findViewById(R.id.message);
        return message == null ? null : message.getText().toString();
    }

    private static void locate(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Only the last known GPS fix is replaced; the app picks it up on its own, which is why
        // callers wait on GlobalVariable.lat.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    // --- the server stand-in's state

    private static JsonArray table() {
        // The live array inside the server state; callers must hold STATE while they use it.
        return Host.server().state().table("thirdOrders");
    }

    private static JsonObject rider() {
        return Host.server().state().find("riders", "hId", 4);
    }

    private static JsonObject order(String id) {
        synchronized (STATE) {
            return Host.server().state().find("thirdOrders", "orderId", id);
        }
    }

    /**
     * Returns {orderStatus, orderSubStatus}, read together under one lock so that both values come
     * from the same state.
     */
    private static int[] status(String id) {
        synchronized (STATE) {
            JsonObject o = order(id);
            return new int[]{o.get("orderStatus").getAsInt(), o.get("orderSubStatus").getAsInt()};
        }
    }

    /** A copy of seeded order TP1001 with this id, status, rider and receiver. */
    private static void add(String id, int status, int hId, double lat, double lng, int limit) {
        synchronized (STATE) {
            // Copying TP1001 gives the new order its seeded addresses, phones and store. Only the
            // id, both statuses, the rider, the receiver's position and the completion limit
            // change; hId 0 leaves it unassigned, and limit 0 means no distance limit.
            JsonObject o = order("TP1001").deepCopy();
            o.addProperty("orderId", id);
            o.addProperty("orderSn", id);
            o.addProperty("orderStatus", status);
            o.addProperty("orderSubStatus", status);
            o.addProperty("hId", hId);
            o.addProperty("receiverLat", lat);
            o.addProperty("receiverLng", lng);
            o.addProperty("completeLimitMeter", limit);
            table().add(o);
        }
    }
}
