/*
 * Exercises the settlement screens against the shared state from Host.server(). It covers a
 * rider's own bill and fee detail, a manager's overall bill for a chosen rider and store,
 * third-party order counts, leaving before the reply, and the date range limits. OrderTests.kept
 * is given the orders and thirdOrders tables, and two tests call ReportScreens.clearOrders before
 * they rely on counts. bill opens the bill entry and stores the activity in main, which the later
 * clicks, started calls and toast string lookups use.
 */
package com.bravovio.horseman.module.settlement;

import static com.bravovio.horseman.module.dataReport.ReportScreens.day;
import static com.bravovio.horseman.module.dataReport.ReportScreens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.horseman.Host;
import com.bravovio.horseman.R;
import com.bravovio.horseman.StandInRunner;
import com.bravovio.horseman.framework.MainNavigationActivity;
import com.bravovio.horseman.module.dataReport.ReportScreens;
import com.bravovio.horseman.module.orderSystem.OrderTests;
import com.bravovio.horseman.net.util.HttpURL;
import com.google.gson.JsonObject;

import java.time.LocalDate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Settlement: a rider's own bill, the manager's bill of a chosen rider, their order fees, and a third-party rider's counts. */
@RunWith(StandInRunner.class)
public class SettlementTest {
    /**
     * Set up by OrderTests.kept with the orders and thirdOrders tables; the third-party test edits
     * thirdOrders directly.
     */
    @Rule
    public ExternalResource kept = OrderTests.kept("orders", "thirdOrders");

    /**
     * Takes the next Intent that from started, asserts its target class is type, and builds type
     * from ReportScreens.parcelled of that Intent. getNextStartedActivity removes the Intent, so
     * each started screen can be taken only once.
     */
    private static <T extends Activity> T started(Activity from, Class<T> type) {
        Host.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, ReportScreens.parcelled(intent)).setup().get();
    }

    /**
     * Assigned by bill; the tests read it after bill, so bill has to come first in each test that
     * uses it.
     */
    private MainNavigationActivity main;

    /**
     * Enters the bill screen as hId and returns the view of the fragment tagged orderHorseMan.
     */
    private View bill(int hId) {
        main = ReportScreens.entry(hId, R.id.btn_bill);
        return main.getSupportFragmentManager().findFragmentByTag("orderHorseMan").getView();
    }

    /**
     * Joins the texts of thirteen figure views in this fixed order with single spaces, so one
     * assertion checks them all. In the rider test the finish count 6 comes first and the counts 1
     * and 3 come last.
     */
    private static String figures(View page) {
        StringBuilder out = new StringBuilder();
        for (int id : new int[]{R.id.finish_num, R.id.cancel_num, R.id.refuse_num, R.id.exception_num, R.id.average_delivery_time,
                R.id.deliverability, R.id.total_costs, R.id.online_payment, R.id.offline_payment, R.id.total_costs_commission,
                R.id.tv_rider_costs, R.id.num_1, R.id.num_2}) {
            // A space goes before every text except the first.
            out.append(out.length() > 0 ? " " : "").append(text(page, id));
        }
        return out.toString();
    }

    @Test
    public void ridersOwnBillOfDaysAndItsFees() {
        // Orders are reset with clearOrders(0) and the start date set three days back, so the
        // figures come from known data.
        ReportScreens.clearOrders(0);
        View page = bill(21);
        ReportScreens.pickDate(page.findViewById(R.id.tv_start_time), day(-3) + " 00:00");
        page.findViewById(R.id.btn_query).performClick();
        // Awaiting a finish count of 6 means the reply has reached the page before all figures are
        // read.
        Host.await(() -> text(page, R.id.finish_num).equals("6"));
        // Online ¥205.50 plus offline ¥52.00 gives the ¥257.50 total, and the ¥37.00 rider cost is
        // the fee total the detail screen shows below.
        assertEquals("6 0 0 0 32.2分钟 100.0% ¥257.50 ¥205.50 ¥52.00 ¥270.38 ¥37.00 1 3", figures(page));

        page.findViewById(R.id.tv_detail_btn).performClick();
        SettlementDetailActivity detail = started(main, SettlementDetailActivity.class);
        // The detail list must reach seven items, and its total line repeats the ¥37.00 fee.
        Host.await(() -> ((RecyclerView) detail.findViewById(R.id.rv)).getAdapter().getItemCount() == 7);
        assertEquals("共7单，配送费合计¥37.00", text(detail, R.id.tv_total));
    }

    @Test
    public void managersBillOfAChosenRiderAndStore() {
        ReportScreens.clearOrders(0);
        bill(2);
        // overall_account is looked up on the main activity, which holds the bill fragment.
        main.findViewById(R.id.overall_account).performClick();
        OverallSettlementActivity overall = started(main, OverallSettlementActivity.class);
        // Querying with no rider chosen only gives the please-select-rider toast.
        overall.findViewById(R.id.btn_query).performClick();
        assertEquals(overall.getString(R.string.pls_select_rider), ShadowToast.getTextOfLatestToast());

        overall.findViewById(R.id.select_rider).performClick();
        SelectRiderActivity riders = started(overall, SelectRiderActivity.class);
        ListView list = riders.findViewById(R.id.lv);
        // Five riders are listed before the search, and one remains after searching for a single
        // character.
        Host.await(() -> list.getAdapter().getCount() == 5);
        ((EditText) riders.findViewById(R.id.et_search)).setText("周");
        riders.findViewById(R.id.btn_search).performClick();
        Host.await(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The rider screen was built apart from the overall screen, so its result code and
        // parcelled result Intent are passed back by hand with receiveResult.
        shadowOf(overall).receiveResult(riders.getIntent(), shadowOf(riders).getResultCode(), ReportScreens.parcelled(shadowOf(riders).getResultIntent()));
        assertEquals("周八", text(overall, R.id.tv_rider_name));

        overall.findViewById(R.id.select_store).performClick();
        // pickStore chooses the store by name from the list opened by the click above.
        ReportScreens.pickStore("静安寺店");
        ReportScreens.pickDate(overall.findViewById(R.id.tv_start_time), day(-3) + " 00:00");
        overall.findViewById(R.id.btn_query).performClick();
        // Four finished orders for this rider and store are expected here, while the detail list
        // below holds five.
        Host.await(() -> text(overall, R.id.finish_num).equals("4"));
        assertEquals("32.5分钟 ¥176.50", text(overall, R.id.average_delivery_time) + " " + text(overall, R.id.total_costs));

        overall.findViewById(R.id.tv_detail_btn).performClick();
        SettlementDetailActivity detail = started(overall, SettlementDetailActivity.class);
        Host.await(() -> ((RecyclerView) detail.findViewById(R.id.rv)).getAdapter().getItemCount() == 5);
        assertEquals("周八（R021） 静安寺店 共5单，配送费合计¥24.00",
                String.join(" ", text(detail, R.id.tv_rider), text(detail, R.id.tv_store), text(detail, R.id.tv_total)));
    }

    @Test
    public void thirdPartyRidersCountTheirDeliveredAndCancelledOrders() {
        // Under the state's lock, every existing third-party order is moved to hId 0. Three orders
        // for hId 4 are then added: two with status 500 and one with 600, which the page should
        // count as two delivered and one cancelled.
        synchronized (Host.server().state()) {
            Host.server().state().table("thirdOrders").forEach(o -> o.getAsJsonObject().addProperty("hId", 0));
            long now = System.currentTimeMillis();
            for (int status : new int[]{500, 500, 600}) {
                JsonObject o = new JsonObject();
                // The id joins the status and the current table size, so the two status-500 orders
                // get different ids.
                o.addProperty("orderId", "TS" + status + Host.server().state().table("thirdOrders").size());
                o.addProperty("deliveryCompanyId", 9);
                o.addProperty("hId", 4);
                o.addProperty("orderStatus", status);
                // One minute ago but never before today's start, so the orders stay in today even
                // just after midnight.
                o.addProperty("orderTime", Math.max(now - 60000, LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli()));
                o.addProperty("finishTime", o.get("orderTime").getAsLong());
                Host.server().state().table("thirdOrders").add(o);
            }
        }
        View page = bill(4);
        Host.await(() -> text(page, R.id.delivered_3order_num).equals("2"));
        assertEquals("1", text(page, R.id.cancel_3order_num));
    }

    /** A rider (21) and a third-party rider (4) leave the main screen before their bill's reply comes. */
    @Test
    public void billLeftBeforeItsReplyComes() {
        // The same leave-early sequence runs for rider 21 and third-party rider 4.
        for (int hId : new int[]{21, 4}) {
            Host.signIn(hId);
            ActivityController<MainNavigationActivity> screen = Robolectric.buildActivity(MainNavigationActivity.class).setup();
            // The log is cleared after the screen settles, so only replies to the bill click can
            // satisfy the await below.
            Host.settle();
            ShadowLog.reset();
            screen.get().findViewById(R.id.btn_bill).performClick();
            // One idle pass runs the click's work, and the activity is then paused, stopped and
            // destroyed before the reply comes.
            shadowOf(Looper.getMainLooper()).idle();
            screen.pause().stop().destroy();
            // HttpUtil logs each reply just before it hands it to the page's callback.
            Host.await(() -> ShadowLog.getLogsForTag("响应结果").stream().anyMatch(l -> l.msg.startsWith(HttpURL.SETTLE_ACCOUNTS)
                    || l.msg.startsWith(HttpURL.SETTLE_THIRD_ACCOUNTS)));
        }
    }

    /** A bill covers at most 31 days (up to 30 days and 23:59), and never starts after it ends. */
    @Test
    public void billRangesAreLimitedTo31Days() {
        // Thirty days back is accepted with the success toast, while thirty-one days back gives
        // the range-limit toast straight away.
        View page = bill(21);
        TextView start = page.findViewById(R.id.tv_start_time);
        ReportScreens.pickDate(start, day(-30) + " 00:00");
        page.findViewById(R.id.btn_query).performClick();
        Host.await(() -> main.getString(R.string.query_successful).equals(ShadowToast.getTextOfLatestToast()));
        ReportScreens.pickDate(start, day(-31) + " 00:00");
        page.findViewById(R.id.btn_query).performClick();
        assertEquals(main.getString(R.string.tips1_settle_time), ShadowToast.getTextOfLatestToast());

        // A start one day back with an end two months back puts the end before the start, which
        // gives the start-after-end toast.
        ReportScreens.pickDate(start, day(-1) + " 00:00");
        ReportScreens.turn(page.findViewById(R.id.tv_end_time), LocalDate.now().minusMonths(2) + " 00:00");
        page.findViewById(R.id.btn_query).performClick();
        assertEquals(main.getString(R.string.tips_settle_time), ShadowToast.getTextOfLatestToast());
    }
}
