/*
 * Tests the page of orders handed to an outside delivery company. turned() seeds such orders with
 * status -113, an outside company and that company's own status. open() signs in as account 3 and
 * opens the page, and the filter helpers narrow the list by order number or by store. rows()
 * encodes the visible list as order numbers plus which of the cancel and tip buttons show, and
 * await() waits for an exact encoding. @Before gives account 3 permission code 1002, and @After
 * removes it and drops the seeded orders.
 */
package com.bravovio.horseman.module.turnorder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravovio.horseman.Host;
import com.bravovio.horseman.R;
import com.bravovio.horseman.StandInRunner;
import com.bravovio.horseman.framework.MainNavigationActivity;
import com.bravovio.horseman.module.orderDetail.DeliveryRecordActivity;
import com.bravovio.horseman.module.orderQuery.OrderQueryTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(StandInRunner.class)
public class TurnOrdersTest {
    /**
     * Both fields stay null until open() runs.
     */
    private MainNavigationActivity main;
    private ListView list;

    /** The dispatcher may add tips (permission 1002) while these tests run. */
    @Before
    public void allowTips() {
        // Edits the rider record under the state's lock. The contains check prevents a duplicate
        // code, because the single remove in @After takes out only the first occurrence.
        synchronized (Host.server().state()) {
            JsonArray codes = Host.server().state().find("riders", "hId", 3).getAsJsonArray("permissionCode");
            if (!codes.contains(new JsonPrimitive("1002"))) {
                codes.add("1002");
            }
        }
    }

    @After
    public void dropOrders() {
        synchronized (Host.server().state()) {
            // Removes the code after every test, so other tests see the rider's seeded
            // permissions.
            Host.server().state().find("riders", "hId", 3).getAsJsonArray("permissionCode").remove(new JsonPrimitive("1002"));
        }
        OrderQueryTest.drop();
    }

    /** An order of the store handed to an outside company, in that company's given state. */
    private static JsonObject turned(String no, int store, int ext, long createdAgo) {
        // Status -113 with rider 0 puts the order on this page; createdAgo moves createTime back
        // by that many milliseconds.
        JsonObject o = OrderQueryTest.order(no, store, -113, 0);
        o.addProperty("createTime", System.currentTimeMillis() - createdAgo);
        o.addProperty("extCompanyId", "MD1001");
        o.addProperty("extCompantName", "闪电配送");
        o.addProperty("extOrderStatus", ext);
        return o;
    }

    private void open() {
        Host.signIn(3);
        main = Robolectric.buildActivity(MainNavigationActivity.class).setup().get();
        main.findViewById(R.id.btn_turn_order).performClick();
        // Idles the main looper so the fragment is attached before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        list = main.getSupportFragmentManager().findFragmentByTag("mTurnOrderFragment").getView().findViewById(R.id.lv_turn_order);
    }

    /** The header's filter menu, then one of its entries (R.id.area: store, R.id.search: order number). */
    private void filter(int entry) {
        main.findViewById(R.id.filtrate).performClick();
        // The menu is a PopupWindow, not a dialog, so it is read from the application shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(entry).performClick();
    }

    private void searchOrder(String number) {
        // The search entry opens a dialog whose text field takes the order number.
        filter(R.id.search);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText(number);
        dialog.findViewById(R.id.btn_ok).performClick();
    }

    private String rows() {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Strips the label text from the number and appends a marker for each visible button.
            // For example, an order with both buttons becomes "QT-T1 cancel tip;", and an empty
            // list becomes "".
            out.append(((TextView) row.findViewById(R.id.tv_order_no)).getText().toString().replace(main.getString(R.string.seeorder_orderno), ""))
                    .append(row.findViewById(R.id.btn_cancel).getVisibility() == View.VISIBLE ? " cancel" : "")
                    .append(row.findViewById(R.id.btn_tip).getVisibility() == View.VISIBLE ? " tip" : "").append(';');
        }
        return out.toString();
    }

    private void await(String rows) {
        try {
            // On failure, rethrows with the actual rows in the message and keeps the original
            // error as the cause.
            Host.await(() -> rows().equals(rows));
        } catch (AssertionError e) {
            throw new AssertionError("rows: " + rows(), e);
        }
    }

    @Test
    public void turnedOrdersByTabDaysStoreAndNumber() {
        // T1 is store 101 with company status 2; T2 is store 102 with status 7; T3 is store 102
        // with status 0 and was created a day ago.
        turned("QT-T1", 101, 2, 0);
        turned("QT-T2", 102, 7, 0);
        turned("QT-T3", 102, 0, 86400000L);
        open();
        searchOrder("QT-T");
        // Only T1 shows at first: T2's status belongs to the second tab, and T3 falls outside the
        // default day range. Here the tip button shows for status 2 but not for 0.
        await("QT-T1 cancel tip;");

        main.findViewById(R.id.titleBar_title).performClick();
        // Choosing the two-day range brings in T3, which was created a day ago.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_two_day).performClick();
        await("QT-T1 cancel tip;QT-T3 cancel;");

        filter(R.id.area);
        // Picking T3's store drops T1, which belongs to store 101.
        OrderQueryTest.pickStore("徐家汇店");
        await("QT-T3 cancel;");
        // The second tab shows the status-7 order T2 under the same store filter.
        main.findViewById(R.id.tv_name2).performClick();
        await("QT-T2 cancel;");
    }

    @Test
    public void tipWhileWaitingCancelAtOnceOrThroughTheCompany() {
        JsonObject waiting = turned("QT-T4", 101, 2, 0);
        JsonObject delivering = turned("QT-T5", 101, 7, 0);
        open();
        searchOrder("QT-T");
        await("QT-T4 cancel tip;");

        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_tip).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        EditText tipText = tip.findViewById(R.id.tip_edit_text);
        // The field keeps one decimal by cutting off the rest: "5.678" becomes "5.6", not the
        // rounded "5.7".
        tipText.setText("5.678");
        assertEquals("5.6", tipText.getText().toString());
        tipText.setText("5");
        tip.findViewById(R.id.btn_ok).performClick();
        // The tip label appears only after the server accepts the tip.
        Host.await(() -> list.getAdapter().getView(0, null, list).findViewById(R.id.tv_tip).getVisibility() == View.VISIBLE);
        assertEquals(5, waiting.get("tips").getAsDouble(), 0);

        // Cancelling the waiting order removes it from the list at once and sets its orderStatus
        // to 2.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        await("");
        assertEquals(2, waiting.get("orderStatus").getAsInt());

        main.findViewById(R.id.tv_name2).performClick();
        await("QT-T5 cancel;");
        // For the order already being delivered, cancelling only files a request: the order stays
        // listed with the button disabled, and isCancelApply becomes 1.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        Host.await(() -> !list.getAdapter().getView(0, null, list).findViewById(R.id.btn_cancel).isEnabled());
        assertEquals(1, delivering.get("isCancelApply").getAsInt());
    }

    @Test
    public void detailCopiesNumbersAndOpensTheDeliveryRecord() {
        JsonObject order = turned("QT-T6", 101, 7, 0);
        // These fields feed the detail screen's name label and the two copy buttons.
        order.addProperty("deliveryNoExt", "SD-66");
        order.addProperty("callbackDeliveryOrderId", "CB-66");
        order.addProperty("extHorsemanName", "刘师傅");
        open();
        searchOrder("QT-T6");
        // Lets pending replies land before the tab switch, so the awaited rows come from the
        // second tab.
        Host.settle();
        main.findViewById(R.id.tv_name2).performClick();
        await("QT-T6 cancel;");
        list.getAdapter().getView(0, null, list).performClick();
        // Clicking a row records an intent for the detail screen instead of opening it, so the
        // test builds the detail screen from that intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(TurnOrderDetailActivity.class.getName(), intent.getComponent().getClassName());

        TurnOrderDetailActivity detail = Robolectric.buildActivity(TurnOrderDetailActivity.class, intent).setup().get();
        // The detail is filled in after a reply, so the test waits for the name text to be
        // non-empty.
        Host.await(() -> detail.findViewById(R.id.text_horseman_name) != null
                && ((TextView) detail.findViewById(R.id.text_horseman_name)).getText().length() > 0);
        assertEquals("刘师傅", ((TextView) detail.findViewById(R.id.text_horseman_name)).getText().toString());
        ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // Each copy button puts its own id on the clipboard: the callback id for one, the outside
        // delivery number for the other.
        detail.findViewById(R.id.btn_copy_middleground_number).performClick();
        assertEquals("CB-66", clip.getText().toString());
        detail.findViewById(R.id.btn_copy_delivery_number).performClick();
        assertEquals("SD-66", clip.getText().toString());

        detail.findViewById(R.id.shipment_history).performClick();
        Intent record = shadowOf(detail).getNextStartedActivity();
        assertEquals(DeliveryRecordActivity.class.getName(), record.getComponent().getClassName());
        DeliveryRecordActivity steps = Robolectric.buildActivity(DeliveryRecordActivity.class, record).setup().get();
        // The record screen's status text must equal entry 4 of the turn_orders_status array.
        Host.await(() -> steps.findViewById(R.id.order_status) != null
                && main.getResources().getStringArray(R.array.turn_orders_status)[4].equals(((TextView) steps.findViewById(R.id.order_status)).getText().toString()));
    }
}
