/*
 * Checks the real-time monitor for one chosen store. With no orders it shows 100.00% punctuality
 * and 0 delivered; after four orders are added, a refresh gives the delivered, timed out and
 * cancelled counts and the rate. It then opens the average KPIs for the default time slot and for
 * a slot twelve hours away, which holds no orders and reads all zeros. clearOrders empties store
 * 201's orders first, so only the orders added here are counted.
 */
package com.bravovio.horseman.module.storemonitor;

import static com.bravovio.horseman.module.dataReport.ReportScreens.text;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.bravovio.horseman.Host;
import com.bravovio.horseman.R;
import com.bravovio.horseman.StandInRunner;
import com.bravovio.horseman.framework.MainNavigationActivity;
import com.bravovio.horseman.module.dataReport.ReportScreens;
import com.bravovio.horseman.module.orderSystem.OrderTests;

import java.time.LocalTime;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;

/** The real-time monitor of the chosen stores: today's counts and punctuality, and the average KPIs of a time slot. */
@RunWith(StandInRunner.class)
public class RealTimeMonitorTest {
    @Rule
    public ExternalResource kept = OrderTests.kept("orders");

    /**
     * The five KPI fields, in the order kpis joins them.
     */
    private static final int[] KPIS = {R.id.text_average_total_order_duration, R.id.text_average_delivery_time,
            R.id.text_average_arrival_time, R.id.text_average_meal_length, R.id.text_average_assignment_duration};

    private static String kpis(View page) {
        StringBuilder out = new StringBuilder();
        for (int id : KPIS) {
            // A space goes before every value except the first, giving one space-separated line.
            out.append(out.length() > 0 ? " " : "").append(text(page, id));
        }
        return out.toString();
    }

    private static String hour(int hour) {
        // Formats an hour as two-digit hours and zero minutes, so 9 becomes 09:00.
        return String.format("%02d:00", hour);
    }

    @Test
    public void chosenStoresCountsPunctualityAndTheKpisOfATimeSlot() {
        ReportScreens.clearOrders(201);
        MainNavigationActivity main = ReportScreens.entry(R.id.btn_real_time);
        View page = main.getSupportFragmentManager().findFragmentByTag(" realTimeMonitorFragment").getView();
        page.findViewById(R.id.item_query_store).performClick();
        ReportScreens.chooseStores(main, "静安寺店");
        assertEquals("静安寺店", text(page, R.id.selected_store));
        // No order delivered yet: punctuality counts as full.
        Host.await(() -> text(page, R.id.tv_punctuality).equals("100.00%"));
        assertEquals("0", text(page, R.id.tv_delivery_num));

        ReportScreens.order(96101, 201, 21, 100, false);
        ReportScreens.order(96102, 201, 21, 100, false);
        ReportScreens.order(96103, 201, 24, 100, true);
        // The test expects three of these four orders to count as delivered, one timed out and one
        // cancelled; 2 on time out of 3 delivered gives 66.67%.
        ReportScreens.order(96104, 201, 24, -100, false);
        main.findViewById(R.id.refresh).performClick();
        Host.await(() -> text(page, R.id.tv_delivery_num).equals("3"));
        assertEquals("1 1 66.67%", String.join(" ", text(page, R.id.tv_timeout_num), text(page, R.id.tv_cancel_num), text(page, R.id.tv_punctuality)));

        // Opening the KPIs asks for the slot before the present one up to the end of the present one.
        page.findViewById(R.id.showDel).performClick();
        int now = LocalTime.now().getHour();
        // At 15:xx the slot reads 14:00 ~ 16:00; at hour 0 the start stays at 00:00, and at hour
        // 23 the end is 23:59.
        assertEquals(hour(Math.max(now - 1, 0)) + " ~ " + (now == 23 ? "23:59" : hour(now + 1)), text(page, R.id.tv_show_time));
        Host.await(() -> text(page, R.id.text_average_total_order_duration).equals("00:20:00"));
        assertEquals("00:20:00 00:11:00 00:04:00 00:03:00 00:01:00", kpis(page));

        // Twelve hours on, wrapping past 23, so hour 15 gives 3, a slot the test orders are not
        // expected to fall in.
        int other = (now + 12) % 24;
        page.findViewById(R.id.tv_show_time).performClick();
        View picker = ReportScreens.picker(main);
        List<View> wheels = ReportScreens.wheels(picker);
        ReportScreens.turnTo(wheels.get(0), other);
        ReportScreens.turnTo(wheels.get(1), 0);
        picker.findViewById(R.id.btn_ok).performClick();
        assertEquals(hour(other) + " ~ " + (other == 23 ? "23:59" : hour(other + 1)), text(page, R.id.tv_show_time));
        Host.await(() -> text(page, R.id.text_average_total_order_duration).equals("00:00:00"));
        assertEquals("00:00:00 00:00:00 00:00:00 00:00:00 00:00:00", kpis(page));
    }
}
