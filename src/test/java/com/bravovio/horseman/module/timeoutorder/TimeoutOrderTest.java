/*
 * Exercises the dispatcher's timeout-order page. Each test seeds overdue open orders into the
 * server state, and query() signs in as account 3, opens the page, picks the store and searches by
 * serial number. query() sets the main and page fields that the tests use afterwards, so it must
 * run before any page lookups. After a forced completion, the tests check both the list and the
 * order records on the server, and @After drops the seeded orders.
 */
package com.bravovio.horseman.module.timeoutorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bravovio.horseman.Host;
import com.bravovio.horseman.R;
import com.bravovio.horseman.StandInRunner;
import com.bravovio.horseman.framework.MainNavigationActivity;
import com.bravovio.horseman.module.orderQuery.OrderQueryTest;
import com.google.gson.JsonObject;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(StandInRunner.class)
public class TimeoutOrderTest {
    /**
     * Both fields stay null until query() runs.
     */
    private MainNavigationActivity main;
    private View page;

    @After
    public void dropOrders() {
        // Removes the seeded "QT" orders after every test, so they never appear in another test's
        // query.
        OrderQueryTest.drop();
    }

    /** An open order of store 101 that should have been delivered the given hours ago. */
    private static JsonObject late(String no, int status, int rider, int hours) {
        // expectedFinishTime is set in the past. The L suffix keeps the multiplication in long:
        // for example, 50 hours gives 180,000,000 ms, and larger hour values cannot overflow int.
        JsonObject o = OrderQueryTest.order(no, 101, status, rider);
        o.addProperty("expectedFinishTime", System.currentTimeMillis() - hours * 3600000L);
        return o;
    }

    /** The dispatcher's timeout page, store 101 picked, the given serial number queried. */
    private ListView query(String serial) {
        // Signs in before the activity is built, so the screen starts under account 3.
        Host.signIn(3);
        main = Robolectric.buildActivity(MainNavigationActivity.class).setup().get();
        main.findViewById(R.id.btn_timeout_order).performClick();
        // Idling the main looper commits the fragment transaction that the click started, so
        // findFragmentByTag can find it.
        shadowOf(Looper.getMainLooper()).idle();
        page = main.getSupportFragmentManager().findFragmentByTag("mTimeoutOrderFragment").getView();
        page.findViewById(R.id.item_store).performClick();
        OrderQueryTest.pickStore("徐汇旗舰店");
        ((EditText) page.findViewById(R.id.edt_serial_number)).setText(serial);
        ListView list = page.findViewById(R.id.lv_timeout_order);
        page.findViewById(R.id.btn_query).performClick();
        // The wait needs at least one row, so every test seeds a matching order before it calls
        // this.
        Host.await(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    private static void check(ListView list, int position) {
        // Clicks the check control of a freshly built row view; forceCompleteTakesOneToFiveOrders
        // shows that the page counts these clicks.
        list.getAdapter().getView(position, null, list).findViewById(R.id.btn_check).performClick();
    }

    /** Answers the reason dialog with its first reason. */
    private static void giveReason() {
        // Assumes the latest dialog is the reason dialog, and picks the id of the first radio
        // button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        RadioGroup reasons = dialog.findViewById(R.id.rg_reasons);
        reasons.check(reasons.getChildAt(0).getId());
        dialog.findViewById(R.id.btn_ok).performClick();
    }

    private static int status(JsonObject order) {
        // Reads under the server state's lock, because the server side changes this same
        // JsonObject.
        synchronized (Host.server().state()) {
            return order.get("orderStatus").getAsInt();
        }
    }

    @Test
    public void forceCompleteWithAReasonInTheRidersName() {
        // QT-A has rider 5 and is 30 hours late; QT-B has no rider (0) and is 50 hours late.
        JsonObject late = late("QT-A", 3, 5, 30);
        late("QT-B", 2, 0, 50);
        ListView list = query("QT");
        assertEquals(2, list.getAdapter().getCount());

        // The checks on QT-A below show that row 0 is QT-A.
        check(list, 0);
        page.findViewById(R.id.btn_force_complete).performClick();
        // Waits for a dialog that contains rg_reasons, since another dialog could otherwise count
        // as the latest one.
        Host.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.rg_reasons) != null);
        giveReason();
        // The completed order leaves the list, and QT-B stays.
        Host.await(() -> list.getAdapter().getCount() == 1);
        assertEquals(100, status(late));
        // The rider is unchanged, so the completion is recorded under the order's own rider.
        assertEquals(5, late.get("horsemanId").getAsInt());
    }

    @Test
    public void anOrderWithoutARiderIsCompletedThroughAStoreRider() {
        // Rider 0 means no rider, so forcing completion opens the rider chooser instead of the
        // reason dialog.
        JsonObject orphan = late("QT-C", 2, 0, 20);
        ListView list = query("QT");
        check(list, 0);
        page.findViewById(R.id.btn_force_complete).performClick();
        ShadowActivity.IntentForResult started = null;
        // The chooser is started only after a server reply, so the loop settles pending work
        // between polls.
        while (started == null) {
            Host.settle();
            started = shadowOf(main).getNextStartedActivityForResult();
        }
        // main is expected to refresh the list when this request code comes back with a result.
        assertEquals(MainNavigationActivity.REQUEST_CODE_TIMEOUTORDERLIST_REFRESH, started.requestCode);

        // Built from the recorded intent, so the chooser gets the same extras that main sent.
        ThroughTheRiderActivity through = Robolectric.buildActivity(ThroughTheRiderActivity.class, started.intent).setup().get();
        ListView riders = through.findViewById(R.id.lv_rider);
        Host.await(() -> riders.getAdapter().getCount() > 0);
        // Keeps the index of the last row whose text starts with the given name, or -1 if no row
        // matches.
        int zhang = -1;
        for (int i = 0; i < riders.getAdapter().getCount(); i++) {
            zhang = riders.getAdapter().getItem(i).toString().startsWith("张三") ? i : zhang;
        }
        riders.setItemChecked(zhang, true);
        through.findViewById(R.id.btn_confirm).performClick();
        giveReason();
        // The chooser finishes itself after the reason is given and the server replies.
        Host.await(through::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(through).getResultCode());
        assertEquals(100, status(orphan));
        // The order is now completed under rider 1, the rider chosen in the list.
        assertEquals(1, orphan.get("horsemanId").getAsInt());

        // Hands the chooser's result back to main by hand; main then queries again, and the list
        // empties.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
        Host.await(() -> list.getAdapter().getCount() == 0);
    }

    @Test
    public void forceCompleteTakesOneToFiveOrders() {
        // Seeds six orders that are 10 to 15 hours late, all with rider 5.
        for (int i = 0; i < 6; i++) {
            late("QT-" + i, 3, 5, 10 + i);
        }
        ListView list = query("QT");
        View button = page.findViewById(R.id.btn_force_complete);
        // With nothing checked the button is disabled; it stays enabled from one through five
        // checked rows and turns disabled again at six.
        assertFalse(button.isEnabled());
        for (int i = 0; i < 5; i++) {
            check(list, i);
            assertTrue(button.isEnabled());
        }
        check(list, 5);
        assertFalse(button.isEnabled());
        // Even when disabled, the label shows the current count, here 6.
        assertEquals(main.getString(R.string.force_complete_num, 6), ((TextView) button).getText().toString());
    }

    @Test
    public void theQueryCoversAtMostSevenDays() {
        // Only one hour late, so the order falls inside the default range.
        late("QT-D", 3, 5, 1);
        ListView list = query("QT");
        TextView start = page.findViewById(R.id.tv_start_time);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -6);
        // The default start is today minus 6 days, which spans seven calendar days counting today.
        // For example, if today is the 10th, the start is the 4th. %tF formats the date as
        // yyyy-MM-dd.
        assertEquals("the first query ran on seven days", String.format("%tF", day), start.getText().toString());

        // Going one more day back makes the range eight days, which the page refuses.
        day.add(Calendar.DAY_OF_MONTH, -1);
        OrderQueryTest.pick(start, String.format("%tF", day));
        // Resets the toasts so that the latest toast can only come from this click.
        ShadowToast.reset();
        page.findViewById(R.id.btn_query).performClick();
        assertEquals(main.getString(R.string.cannot_be_longer_than_7), ShadowToast.getTextOfLatestToast());
    }
}
