/*
 * Robolectric tests that drive the order detail screen, and the screens it opens, against the
 * server state that OrderTests holds. Each test signs in an account with Host.signIn and opens
 * screens with start(). It uses Host.await for content that fills in after setup, then clicks
 * through the flow and checks both the views and the stored order through OrderTests.order and
 * status. Some tests edit the state directly, under its lock, before signing in, so the detail
 * they then open loads the changed record. The helpers detail, text, row, shown, route and byText
 * are shared across the tests.
 */
package com.bravovio.horseman.module.orderDetail;

import static com.bravovio.horseman.module.orderSystem.OrderTests.order;
import static com.bravovio.horseman.module.orderSystem.OrderTests.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.bravovio.horseman.Host;
import com.bravovio.horseman.R;
import com.bravovio.horseman.StandInRunner;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.module.orderSystem.OrderTests;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(StandInRunner.class)
public class OrderDetailActivityTest {
    /**
     * Built from the names of the three tables these tests write to: orders (status, hand-off,
     * time and address), newOrders (acceptance) and riders (the address switch).
     */
    @Rule
    public ExternalResource kept = OrderTests.kept("orders", "newOrders", "riders");

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // on return, though data fetched from the server may still be arriving.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The detail of an order as the lists open it, once the order has come back from the server. */
    static OrderDetailActivity detail(int orderId) {
        // The id goes in as an int extra, while aNewOrderIsAcceptedFromItsDetail passes a long for
        // the other detail screen.
        OrderDetailActivity a = start(OrderDetailActivity.class, new Intent().putExtra("orderId", orderId));
        // The screen counts as loaded once the shop name is non-empty, so callers read other
        // fields only after that; the null check keeps waiting while the view is absent.
        Host.await(() -> a.findViewById(R.id.text_shop_name) != null && text(a, R.id.text_shop_name).length() > 0);
        return a;
    }

    static String text(Activity a, int id) {
        // Throws if the id is missing or not a TextView, which fails the test at the lookup.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** What a label row shows: its label, then its value. */
    public static String row(Activity a, int id) {
        // Expects a ViewGroup whose first two children are TextViews; the + "" + joins them with
        // nothing between, so a label and ZY1004 read as one string.
        ViewGroup row = a.findViewById(id);
        return ((TextView) row.getChildAt(0)).getText() + "" + ((TextView) row.getChildAt(1)).getText();
    }

    static int shown(Activity a, int id) {
        // Returns one of View.VISIBLE, INVISIBLE or GONE, compared by the tests against those
        // constants.
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void takesTheOrderFromPickupToDeliveryAndRecordsEachStep() {
        // Account 1 takes order 1004 through pickup and delivery; account 2 then reads the
        // delivery record the two steps left behind.
        Host.signIn(1);
        OrderDetailActivity a = detail(1004);
        assertEquals("订单编号：ZY1004", row(a, R.id.text_order_number));
        assertEquals(a.getString(R.string.take_meals), text(a, R.id.btn_right));
        a.findViewById(R.id.btn_right).performClick();
        // The label changes only after the click's request completes, so the status is read only
        // after this wait.
        Host.await(() -> text(a, R.id.btn_right).equals(a.getString(R.string.haved_delivery)));
        assertEquals(4, status(1004));
        a.findViewById(R.id.btn_right).performClick();
        // The delivered step first asks for confirmation, and only the dialog's positive button
        // sends it.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // Completion is seen as the whole bottom bar going GONE, after which the status must be
        // 100.
        Host.await(() -> shown(a, R.id.bottom_btn) == View.GONE);
        assertEquals(100, status(1004));
        assertEquals(a.getString(R.string.order_complete), text(a, R.id.title_time_arrive_residue));

        Host.signIn(2);
        OrderDetailActivity manager = detail(1004);
        manager.findViewById(R.id.shipment_history).performClick();
        // Robolectric records the started intent without launching it, so the record screen is
        // built from it by hand.
        DeliveryRecordActivity record = start(DeliveryRecordActivity.class, shadowOf(manager).getNextStartedActivity());
        ViewGroup steps = record.findViewById(R.id.container);
        // Expected in order: the order's placing, then the pickup and the delivery made above.
        Host.await(() -> steps.getChildCount() == 3);
        assertEquals("顾客下单", ((TextView) steps.getChildAt(0).findViewById(R.id.step)).getText().toString());
        assertEquals("张三-骑手离店", ((TextView) steps.getChildAt(1).findViewById(R.id.step)).getText().toString());
        assertEquals("张三-骑手送达", ((TextView) steps.getChildAt(2).findViewById(R.id.step)).getText().toString());
    }

    @Test
    public void theBottomBarFollowsTheOrdersStatus() {
        Host.signIn(1);
        OrderDetailActivity waiting = detail(1002);
        // The first argument is the failure message; order 1002 must show as an appointment order
        // and offer refuse and receive.
        assertEquals("an appointment order", "预约单", row(waiting, R.id.tv_is_subscribe));
        assertEquals(waiting.getString(R.string.menu_refuse), text(waiting, R.id.btn_left));
        assertEquals(waiting.getString(R.string.receive_order), text(waiting, R.id.btn_right));

        OrderDetailActivity toStore = detail(1003);
        assertEquals(View.GONE, shown(toStore, R.id.btn_left));
        assertEquals(toStore.getString(R.string.reach_the_store), text(toStore, R.id.btn_right));

        OrderDetailActivity taken = detail(1005);
        assertEquals(View.VISIBLE, shown(taken, R.id.btn_left));
        assertEquals(taken.getString(R.string.take_out), text(taken, R.id.btn_right));
        // Account 1 does not see the hand-off to an outside company here, while account 5 sees it
        // on order 1012 in the next test.
        assertEquals(View.GONE, shown(taken, R.id.btn_transfer_third));

        OrderDetailActivity delivering = detail(1006);
        assertEquals(View.VISIBLE, shown(delivering, R.id.btn_contactless));
        assertEquals(delivering.getString(R.string.haved_delivery), text(delivering, R.id.btn_right));

        assertEquals(View.GONE, shown(detail(1010), R.id.bottom_btn));
        // The bar is hidden both for order 1010 and for an order belonging to another rider.
        assertEquals("another rider's order", View.GONE, shown(detail(1012), R.id.bottom_btn));
    }

    @Test
    public void handsATakenOrderToAnOutsideCompanyOfItsStore() {
        // Status 31 is set under the state's lock before sign-in, so the detail opened next loads
        // it.
        synchronized (OrderTests.state()) {
            OrderTests.state().find("orders", "orderId", 1012).addProperty("orderStatus", 31);
        }
        Host.signIn(5);
        OrderDetailActivity a = detail(1012);
        a.findViewById(R.id.btn_transfer_third).performClick();
        // The company dialog can appear after the click returns, so the wait checks for both the
        // dialog and its list.
        Host.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.lv_items) != null);
        ListView companies = ShadowDialog.getLatestDialog().findViewById(R.id.lv_items);
        assertEquals(2, companies.getAdapter().getCount());
        // Clicking position 1, the second of the two companies, with a null view; the stored
        // company name must then match that entry.
        companies.performItemClick(null, 1, 1);
        Host.await(a::isFinishing);
        JsonObject handed = order(1012);
        assertEquals(-113, handed.get("orderStatus").getAsInt());
        assertEquals("城市跑腿", handed.get("extCompantName").getAsString());
    }

    @Test
    public void aManagerMovesTheExpectedTimeAndTheDeliveryAddress() {
        Host.signIn(2);
        OrderDetailActivity a = detail(1005);
        // The old time is kept so the check below only needs the picked time to be later, whatever
        // it is.
        long before = order(1005).get("expectedFinishTime").getAsLong();
        a.findViewById(R.id.iv_time_arrive_edit).performClick();
        OrderTests.pick(a, 2, 1);
        Host.await(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast())); // the screen shows the new time
        // Strictly greater: picking the current time again would fail.
        assertTrue(order(1005).get("expectedFinishTime").getAsLong() > before);

        a.findViewById(R.id.bt_modify_address).performClick();
        AmapModifyAddressActivity modify = start(AmapModifyAddressActivity.class, shadowOf(a).getNextStartedActivity());
        AMap map = ((MapView) modify.findViewById(R.id.map)).getMap();
        // The camera centre becomes the new delivery point (latitude 31.19, longitude 121.40), and
        // the wait expects the address text to carry the latitude.
        map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(31.1900, 121.4000)));
        Host.await(() -> text(modify, R.id.tv_address_new).contains("31.19"));
        modify.findViewById(R.id.ll_address_new).performClick();
        AmapSearchAddressActivity search = start(AmapSearchAddressActivity.class, shadowOf(modify).getNextStartedActivity());
        EditText keyword = search.findViewById(R.id.edt_address);
        keyword.setText("漕溪路");
        // Firing the search action on the field is what submits the keyword.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search stand-in knows no places by name.
        Host.await(() -> search.getString(R.string.no_result).equals(ShadowToast.getTextOfLatestToast()));
        // Confirming on the modify screen saves the camera point, since the search found nothing
        // to replace it.
        modify.findViewById(R.id.title_ll_right).performClick();
        Host.await(modify::isFinishing);
        JsonObject moved = order(1005);
        // Coordinates are compared within 1e-6 degrees.
        assertEquals(31.1900, moved.get("receiverLat").getAsDouble(), 1e-6);
        assertEquals(121.4000, moved.get("receiverLng").getAsDouble(), 1e-6);
    }

    @Test
    public void showsTheRideToTheCustomerAndStartsNavigationOnEitherMap() {
        Host.signIn(1);
        OrderTests.at(31.1820, 121.3830);
        OrderDetailActivity a = detail(1006);
        AMapActivity route = route(a);
        // byText matches any view whose text contains the phrase, so the first such view is
        // clicked.
        byText(route.getWindow().getDecorView(), "开始导航").performClick();
        // Building the navigation screen from the started intent must not throw; nothing more is
        // checked there.
        start(AmapNaviActivity.class, shadowOf(route).getNextStartedActivity());

        // Map type 1 sends the same button to TencentMapActivity, which is asserted by class name.
        AccountInfoManager.setMapType(1);
        a.findViewById(R.id.btn_navigation_customer).performClick();
        Intent tencent = shadowOf(a).getNextStartedActivity();
        assertEquals(TencentMapActivity.class.getName(), tencent.getComponent().getClassName());
        TencentMapActivity tencentRoute = start(TencentMapActivity.class, tencent);
        Host.await(() -> text(tencentRoute, R.id.tv_retain_distance).length() > 0);
        byText(tencentRoute.getWindow().getDecorView(), "开始导航").performClick();
        start(TencentMapNaviActivity.class, shadowOf(tencentRoute).getNextStartedActivity());
    }

    /** The ride to the customer on AMap, opened from the order's detail, once it shows its distance. */
    private static AMapActivity route(OrderDetailActivity a) {
        // With the default map type the button opens AMapActivity, built here from the intent it
        // started.
        a.findViewById(R.id.btn_navigation_customer).performClick();
        AMapActivity route = start(AMapActivity.class, shadowOf(a).getNextStartedActivity());
        // The distance text is filled after setup, so callers receive the route only once it
        // shows.
        Host.await(() -> text(route, R.id.tv_retain_distance).length() > 0);
        return route;
    }

    @Test
    public void navigatesToThePointLookedUpForAnOrderKnownOnlyByItsAddress() {
        synchronized (OrderTests.state()) {
            // The switch is turned on for rider 1, and order 1006's coordinates are zeroed so the
            // point can only come from the address text.
            OrderTests.state().find("riders", "hId", 1).addProperty("addrConvertSwitch", 1);
            JsonObject o = OrderTests.state().find("orders", "orderId", 1006);
            o.addProperty("receiverLat", 0);
            o.addProperty("receiverLng", 0);
            o.addProperty("receiverAddress", "121.3900,31.1850"); // the geocoder stand-in reads "lng,lat"
        }
        Host.signIn(1);
        OrderTests.at(31.1820, 121.3830);
        AMapActivity route = route(detail(1006));
        byText(route.getWindow().getDecorView(), "开始导航").performClick();
        AmapNaviActivity navi = start(AmapNaviActivity.class, shadowOf(route).getNextStartedActivity());
        Host.await(() -> text(navi, R.id.tv_retain_distance).length() > 0);
        // The straight-line gap from (31.1820, 121.3830) to (31.1850, 121.3900) is about 333 m
        // north and 666 m east, about 745 m, which both screens must show as 0.75公里.
        assertEquals("0.75公里", text(route, R.id.tv_retain_distance));
        assertEquals("0.75公里", text(navi, R.id.tv_retain_distance));
    }

    @Test
    public void aNewOrderIsAcceptedFromItsDetail() {
        Host.signIn(3);
        // This screen reads the id as a long extra.
        OrderDetailNewActivity a = start(OrderDetailNewActivity.class, new Intent().putExtra("orderId", 9001L));
        // The screen is ready when some view shows the order number and the accept button is
        // visible.
        Host.await(() -> {
            ArrayList<View> shown = new ArrayList<>();
            a.getWindow().getDecorView().findViewsWithText(shown, "XD9001", View.FIND_VIEWS_WITH_TEXT);
            return !shown.isEmpty() && a.findViewById(R.id.btn_contactless).getVisibility() == View.VISIBLE;
        });
        // On this screen the button with id btn_contactless is the one that accepts the order.
        a.findViewById(R.id.btn_contactless).performClick();
        Host.await(() -> {
            // Read under the lock, and the wait repeats until the newOrders row for 9001 has
            // status 1.
            synchronized (OrderTests.state()) {
                return OrderTests.state().find("newOrders", "newOrderId", 9001).get("orderStatus").getAsInt() == 1;
            }
        });
    }

    static View byText(View v, String text) {
        ArrayList<View> found = new ArrayList<>();
        // The search looks through the whole subtree, and any view whose text contains the phrase
        // counts as a match.
        v.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertTrue("no view reads " + text, !found.isEmpty());
        // Returns the first match in traversal order; the assertion fails with the text when there
        // is none.
        return found.get(0);
    }
}
