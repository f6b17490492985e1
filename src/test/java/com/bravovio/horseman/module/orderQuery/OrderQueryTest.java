/*
 * Robolectric tests of the two order-query entries in the main screen's drawer: a rider's delivery
 * record and a manager's store query. Orders are inserted straight into the server state with
 * numbers starting QT and removed after each test by drop(). The helpers act as a user would: pick
 * turns date wheels, pickStore taps a store in the picker dialog and pullUp drags for the next
 * page. search fills the number and returns the started intent, and results waits for the result
 * screen to load.
 */
package com.bravovio.horseman.module.orderQuery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.horseman.Host;
import com.bravovio.horseman.R;
import com.bravovio.horseman.StandInRunner;
import com.bravovio.horseman.framework.MainNavigationActivity;
import com.bravovio.horseman.general.GlobalVariable;
import com.bravovio.horseman.module.orderDetail.OrderDetailActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import horseman.server.State;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(StandInRunner.class)
public class OrderQueryTest {

    /** Adds an order of a test to the server's orders (numbers starting QT are dropped after each test). */
    public static JsonObject order(String orderNo, int store, int status, int rider) {
        // Every read and write of the state happens under its lock, here and in drop().
        State state = Host.server().state();
        synchronized (state) {
            JsonObject o = new JsonObject();
            o.addProperty("orderNo", orderNo);
            // The number doubles as the serial number, so either one identifies the order in the
            // views.
            o.addProperty("serialNumber", orderNo);
            o.addProperty("storeId", store);
            o.addProperty("orderStatus", status);
            o.addProperty("horsemanId", rider);
            o.addProperty("createTime", System.currentTimeMillis());
            o.addProperty("receiverAddress", "测试路" + orderNo + "号");
            // insert is given the key name orderId, and finished() reads that field from the
            // returned object.
            return state.insert("orders", "orderId", o);
        }
    }

    /** Finished orders of one rider, completed the given time ago. */
    private static int finished(int count, int store, int rider, long ago) {
        // Zero means no order made yet; with count 0 the method returns 0.
        int first = 0;
        for (int i = 0; i < count; i++) {
            JsonObject o = order("QT" + rider + "-" + i, store, 100, rider);
            // Status 100 with a completion time ago milliseconds back, so 86400000L places it one
            // day earlier.
            o.addProperty("completeTime", System.currentTimeMillis() - ago);
            // Keeps only the first id; for example ids 41 and 42 return 41.
            first = first == 0 ? o.get("orderId").getAsInt() : first;
        }
        return first;
    }

    @After
    public void dropOrders() {
        drop();
    }

    public static void drop() {
        State state = Host.server().state();
        synchronized (state) {
            // Each row in orders must have an orderNo, since every one is read as a string.
            for (Iterator<JsonElement> it = state.table("orders").iterator(); it.hasNext(); ) {
                if (it.next().getAsJsonObject().get("orderNo").getAsString().startsWith("QT")) {
                    // Removing through the iterator lets rows be dropped while looping over the
                    // table.
                    it.remove();
                }
            }
        }
    }

    /** Picks the store by name in the store picker the app shows. */
    public static void pickStore(String name) {
        // The dialog may appear after the click returns, so the wait checks for both the dialog
        // and its list.
        Host.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.rv) != null);
        RecyclerView stores = ShadowDialog.getLatestDialog().findViewById(R.id.rv);
        // Measuring and laying out by hand gives the list bounds so that it binds rows; only rows
        // that fit in 1000×2000 are searched.
        stores.measure(0, 0);
        stores.layout(0, 0, 1000, 2000);
        for (int i = 0; i < stores.getChildCount(); i++) {
            if (((TextView) stores.getChildAt(i).findViewById(R.id.tv_store_name)).getText().toString().equals(name)) {
                stores.getChildAt(i).performClick();
                return;
            }
        }
        // Reached when no bound row has the name, which fails the test.
        throw new AssertionError("no store " + name);
    }

    /** Opens the drawer entry, fills the number and searches; returns the result screen's intent. */
    private static Intent search(MainNavigationActivity main, int entry, String tag, String number) {
        main.findViewById(entry).performClick();
        // Idling the main looper lets the fragment for the entry attach before it is looked up by
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        View page = main.getSupportFragmentManager().findFragmentByTag(tag).getView();
        ((EditText) page.findViewById(R.id.edit_posnumber)).setText(number);
        page.findViewById(R.id.btn_search).performClick();
        // Returns null when the screen refused to search, which the tests assert for invalid
        // input.
        return shadowOf(main).getNextStartedActivity();
    }

    private static OrderQueryResultActivity results(Intent intent) {
        OrderQueryResultActivity result = Robolectric.buildActivity(OrderQueryResultActivity.class, intent).setup().get();
        // Ready when the list has rows or the empty view shows, so an empty result does not wait
        // forever.
        Host.await(() -> ((ListView) result.findViewById(R.id.lv)).getAdapter().getCount() > 0
                || result.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        return result;
    }

    @Test
    public void deliveryRecordShowsTheRidersOwnOrdersAndOpensOne() {
        // One order for rider 1 and one for rider 5 in store 101; only the first may be listed.
        int own = finished(1, 101, 1, 86400000L);
        finished(1, 101, 5, 86400000L);
        Host.signIn(1);
        MainNavigationActivity main = Robolectric.buildActivity(MainNavigationActivity.class).setup().get();
        main.findViewById(R.id.btn_delivery_record).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView to = main.findViewById(R.id.text_timeto);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        // %tF formats the calendar as year-month-day, the form the field shows.
        pick(to, String.format("%tF", day));
        // With only the end moved back a day, the start comes after it, so the search is refused
        // with a toast.
        assertNull(search(main, R.id.btn_delivery_record, "orderQuery", "QT"));
        assertEquals(main.getString(R.string.start_cannot_be_longer_than_the_end), ShadowToast.getTextOfLatestToast());
        pick((TextView) main.findViewById(R.id.text_timefrom), String.format("%tF", day));

        OrderQueryResultActivity result = results(search(main, R.id.btn_delivery_record, "orderQuery", "QT"));

        ListView list = result.findViewById(R.id.lv);
        // Rider 5's order is left out, so both the list and the total show 1.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("1", ((TextView) result.findViewById(R.id.tv_ordertotal)).getText().toString());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("QT1-0", ((TextView) row.findViewById(R.id.tv_posno)).getText().toString());

        list.performItemClick(row, 0, 0);
        Intent detail = shadowOf(result).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // A click on the row opens the detail with that row's own order id.
        assertEquals(own, detail.getSerializableExtra("orderId"));
    }

    /**
     * Sets a date field through its picker as a user does: opens it, turns the first wheel (year,
     * month, day) that differs one row towards the target, confirms, until the field shows it.
     */
    public static void pick(TextView field, String target) {
        // Each pass moves one wheel by one row and confirms, so the loop stops once the field
        // reads the target; 80 passes is the limit.
        for (int turns = 0; !field.getText().toString().equals(target); turns++) {
            assertTrue(turns < 80);
            field.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ViewGroup content = field.getRootView().findViewById(android.R.id.content);
            // The picker is taken as the last view added to the content frame.
            View picker = content.getChildAt(content.getChildCount() - 1);
            List<View> wheels = new ArrayList<>();
            collectWheels(picker, wheels);
            String shown = field.getText().toString();
            // Year differs gives 0; year same but month differs (first seven characters) gives 1;
            // otherwise 2, the day wheel.
            int column = shown.substring(0, 4).equals(target.substring(0, 4)) ? shown.substring(0, 7).equals(target.substring(0, 7)) ? 2 : 1 : 0;
            View wheel = wheels.get(column);
            // A tap above the centre when the field is later than the target, below it when
            // earlier; with height 500 that is y 150 or 350.
            float y = wheel.getHeight() / 2f + (shown.compareTo(target) > 0 ? -1 : 1) * wheel.getHeight() / 5f;
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                MotionEvent event = MotionEvent.obtain(0, 0, action, 10, y, 0);
                wheel.dispatchTouchEvent(event);
                event.recycle();
            }
            // Confirming writes the picked date to the field, which the loop condition checks.
            picker.findViewById(R.id.btn_ok).performClick();
        }
    }

    private static void collectWheels(View view, List<View> wheels) {
        // Matched by simple class name; a wheel found is not searched further, and wheels are
        // gathered in child order.
        if (view.getClass().getSimpleName().equals("WheelView")) {
            wheels.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectWheels(((ViewGroup) view).getChildAt(i), wheels);
            }
        }
    }

    /** Scrolls the list to its end and drags it up past the footer, as a finger asking for more. */
    static void pullUp(ListView list, View springView) {
        list.setSelection(list.getCount() - 1);
        // Idling lets the list scroll to its last row before the drag.
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // Down at 600, then moves to 560 and 100, then up: a 500-pixel drag upward at x 100, all
        // stamped with one time.
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 600}, {MotionEvent.ACTION_MOVE, 560}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}}) {
            MotionEvent event = MotionEvent.obtain(t, t, (int) e[0], 100, e[1], 0);
            springView.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void storeQueryNeedsAStoreAndPagesOnLoadMore() {
        // One order more than a page, all finished at store 102 for rider 1.
        finished(GlobalVariable.pageSize + 1, 102, 1, 0);
        Host.signIn(2);
        MainNavigationActivity main = Robolectric.buildActivity(MainNavigationActivity.class).setup().get();
        // Searching before a store is chosen is refused with a toast.
        assertNull(search(main, R.id.btn_orderquery, "StoreOrderQuery", "QT"));
        assertEquals(main.getString(R.string.orderquery_select_store_pls), ShadowToast.getTextOfLatestToast());

        View page = main.getSupportFragmentManager().findFragmentByTag("StoreOrderQuery").getView();
        page.findViewById(R.id.ll_selectStore).performClick();
        pickStore("徐家汇店");
        assertEquals("徐家汇店", ((TextView) page.findViewById(R.id.txt_selectStore)).getText().toString());

        page.findViewById(R.id.btn_search).performClick();
        OrderQueryResultActivity result = results(shadowOf(main).getNextStartedActivity());
        ListView list = result.findViewById(R.id.lv);
        // The first page holds pageSize rows while the total already counts all pageSize + 1.
        assertEquals(GlobalVariable.pageSize, list.getAdapter().getCount());
        assertEquals(String.valueOf(GlobalVariable.pageSize + 1), ((TextView) result.findViewById(R.id.tv_ordertotal)).getText().toString());

        pullUp(list, result.findViewById(R.id.spring_view));
        Host.await(() -> list.getAdapter().getCount() == GlobalVariable.pageSize + 1);
        // Clearing the toasts lets the next wait see only a toast raised by the second pull.
        ShadowToast.reset();
        pullUp(list, result.findViewById(R.id.spring_view));
        Host.await(() -> ShadowToast.getTextOfLatestToast() != null);
        // A second pull finds nothing more: it shows no_more_data and leaves the count unchanged.
        assertEquals(result.getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());
        assertEquals(GlobalVariable.pageSize + 1, list.getAdapter().getCount());
    }
}
