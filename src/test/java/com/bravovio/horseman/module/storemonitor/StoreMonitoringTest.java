/*
 * Checks store monitoring for one store: the overview page's counts for today, then the real-time,
 * order quantity, punctuality and rider quantity tabs, whose line charts hold one point per half
 * hour. store enters the screen and keeps its fragment in monitor, which open and the tests use to
 * find each tab's page by tag; open settles pending replies before switching tabs. One test leaves
 * each chart tab right after a refresh, and another checks that the from date cannot go back more
 * than 92 days.
 */
package com.bravovio.horseman.module.storemonitor;

import static com.bravovio.horseman.module.dataReport.ReportScreens.at;
import static com.bravovio.horseman.module.dataReport.ReportScreens.day;
import static com.bravovio.horseman.module.dataReport.ReportScreens.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravovio.horseman.Host;
import com.bravovio.horseman.R;
import com.bravovio.horseman.StandInRunner;
import com.bravovio.horseman.framework.MainNavigationActivity;
import com.bravovio.horseman.module.dataReport.ReportScreens;
import com.bravovio.horseman.module.orderSystem.OrderTests;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;

import java.time.LocalDate;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** Store monitoring: a store's figures of today, and two days compared by the half hour. */
@RunWith(StandInRunner.class)
public class StoreMonitoringTest {
    @Rule
    public ExternalResource kept = OrderTests.kept("orders", "riders");

    /**
     * Set by store, so store must run before open or any lookup of a page.
     */
    private Fragment monitor;

    /** Another tab, once the shown one has its replies (as a user waits for its chart). */
    private View open(int tab, String tag) {
        Host.settle();
        monitor.getView().findViewById(tab).performClick();
        Host.await(() -> ReportScreens.page(monitor, tag) != null);
        return ReportScreens.page(monitor, tag);
    }

    private MainNavigationActivity store() {
        MainNavigationActivity main = ReportScreens.entry(R.id.btn_store_monitoring);
        monitor = main.getSupportFragmentManager().findFragmentByTag(" storeMonitoringFragment");
        return main;
    }

    /** The line chart's series (A the from day, B the to day) at the half hour starting hh:mm. */
    private static float point(View page, int series, int hour, int minute) {
        LineData data = ((LineChart) page.findViewById(R.id.line_chart)).getData();
        // Two points per hour after an offset of 1, so 11:00 gives 23, 11:30 gives 24 and 20:00
        // gives 41.
        return at(data.getDataSets().get(series).getEntries(), hour * 2 + minute / 30 + 1);
    }

    @Test
    public void storeTodayAndTwoDaysHalfHourByHalfHour() {
        ReportScreens.clearOrders(201);
        ReportScreens.order(96001, 201, 21, 100, false);
        ReportScreens.order(96002, 201, 21, 100, true);
        // The test expects these three orders to give one unassigned, two complete and one
        // overtime; 1 on time of the 2 complete is the 50.00% rate.
        ReportScreens.order(96003, 201, 0, 2, false);
        // Rider 21 is linked to store 201 and set working, which the go-to-work count of 1
        // reflects.
        ReportScreens.rider(21, "storeIds", List.of(201));
        ReportScreens.rider(21, "workStatus", 1);
        ReportScreens.rider(21, "canDelivery", 0);
        MainNavigationActivity main = store();
        monitor.getView().findViewById(R.id.item_query_store).performClick();
        ReportScreens.pickStore("静安寺店");
        View pandect = ReportScreens.page(monitor, "pandectFragmentTag");
        Host.await(() -> text(pandect, R.id.tv_total_orders).equals("3") && text(pandect, R.id.tv_go_work_count).equals("1"));
        assertEquals("1 2 1 50.00% 0", String.join(" ", text(pandect, R.id.tv_unassigned_orders), text(pandect, R.id.tv_complete_orders),
                text(pandect, R.id.tv_over_time_orders), text(pandect, R.id.tv_on_time_rate), text(pandect, R.id.tv_short_break_count)));

        ReportScreens.order(96004, 201, 21, -100, false);
        main.findViewById(R.id.refresh).performClick();
        // The fourth order is expected to raise the total to 4 and show as the one cancelled
        // order.
        Host.await(() -> text(pandect, R.id.tv_total_orders).equals("4") && text(pandect, R.id.tv_cancel_orders).equals("1"));

        View realTime = open(R.id.tv_name2, "realTimeFragmentTag");
        CombinedChart now = realTime.findViewById(R.id.combined_chart);
        Host.await(() -> now.getData() != null);
        float income = 0;
        // The first bar set is summed over the whole day and expected to total 4, and the last
        // point of the first line set is expected to be 1.
        for (Entry bar : now.getData().getBarData().getDataSets().get(0).getEntries()) {
            income += bar.getY();
        }
        List<? extends Entry> present = now.getData().getLineData().getDataSets().get(0).getEntries();
        assertEquals("4 1.0", (int) income + " " + present.get(present.size() - 1).getY());

        View orders = open(R.id.tv_name4, "orderQuantityFragmentTag");
        // The from day is three days back and the to day two days back; the legends show them once
        // the reply for the new range is handled.
        ReportScreens.pickDate(monitor.getView().findViewById(R.id.text_timefrom), day(-3));
        ReportScreens.pickDate(monitor.getView().findViewById(R.id.text_timeto), day(-2));
        Host.settle(); // the replies of the days passed on the way, which may land in any order
        main.findViewById(R.id.refresh).performClick();
        Host.await(() -> text(orders, R.id.legend_2).equals(day(-2)));
        assertEquals(day(-3), text(orders, R.id.legend_1));
        // Series 0 is the from day, expected at 2 for 11:00, and series 1 is the to day, expected
        // at 1 for 12:00.
        assertEquals(2f, point(orders, 0, 11, 0), 0);
        assertEquals(1f, point(orders, 1, 12, 0), 0);

        View punctuality = open(R.id.tv_name3, "punctualityFragmentTag");
        Host.await(() -> ((LineChart) punctuality.findViewById(R.id.line_chart)).getData() != null);
        // Punctuality is in percent per half hour: 100 at 11:00 and 0 at 11:30.
        assertEquals(100f, point(punctuality, 0, 11, 0), 0);
        assertEquals(0f, point(punctuality, 0, 11, 30), 0);

        View riders = open(R.id.tv_name5, "riderQuantityFragmentTag");
        Host.await(() -> ((LineChart) riders.findViewById(R.id.line_chart)).getData() != null);
        // Rider counts for the from day: 1 at 11:00, then 2 from 11:30 through 19:30.
        assertEquals(1f, point(riders, 0, 11, 0), 0);
        assertEquals(2f, point(riders, 0, 11, 30), 0);
        assertEquals(2f, point(riders, 0, 19, 30), 0);
        assertEquals(0f, point(riders, 0, 20, 0), 0); // the last shift ended at 20:00
    }

    /** Each chart tab left right after a refresh: its reply finds the page gone. */
    @Test
    public void tabsLeftBeforeTheirRepliesCome() {
        MainNavigationActivity main = store();
        monitor.getView().findViewById(R.id.item_query_store).performClick();
        ReportScreens.pickStore("静安寺店");
        // Tabs and tags are paired by index; tv_name1 returns to the overview page each round, and
        // the final wait checks that page has loaded its total.
        int[] tabs = {R.id.tv_name2, R.id.tv_name4, R.id.tv_name5, R.id.tv_name3};
        String[] tags = {"realTimeFragmentTag", "orderQuantityFragmentTag", "riderQuantityFragmentTag", "punctualityFragmentTag"};
        for (int i = 0; i < tabs.length; i++) {
            open(tabs[i], tags[i]);
            main.findViewById(R.id.refresh).performClick();
            monitor.getView().findViewById(R.id.tv_name1).performClick();
        }
        Host.await(() -> ReportScreens.page(monitor, "pandectFragmentTag") != null
                && text(ReportScreens.page(monitor, "pandectFragmentTag"), R.id.tv_total_orders).length() > 0);
        // The closing settle lets the replies for the left tabs arrive; the test passes as long as
        // none of them throws.
        Host.settle();
    }

    /** The monitor looks back three months (92 days) at most. */
    @Test
    public void datesReachBackThreeMonthsOnly() {
        store();
        TextView from = monitor.getView().findViewById(R.id.text_timefrom);
        // day(-92) is the earliest date allowed; turning the picker a month further back is
        // expected to leave the text at day(-92) and show the three-months toast.
        ReportScreens.pickDate(from, day(-92));
        ReportScreens.turn(from, LocalDate.now().minusDays(92).minusMonths(1).toString());
        assertEquals(day(-92), from.getText().toString());
        assertEquals(monitor.getString(R.string.only_query_3_months), ShadowToast.getTextOfLatestToast());
    }
}
