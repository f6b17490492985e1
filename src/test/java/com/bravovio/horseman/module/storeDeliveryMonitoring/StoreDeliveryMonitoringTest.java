/*
 * Checks the store delivery monitoring list. Four orders and a working rider are seeded for store
 * 201, the list must show three stores sorted by waiting-to-deliver count, and a fifth order shows
 * up after the refresh button. jingan finds the row whose first cell is the store name and returns
 * its cells in CELLS order.
 */
package com.bravovio.horseman.module.storeDeliveryMonitoring;

import static com.bravovio.horseman.module.dataReport.ReportScreens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.bravovio.horseman.Host;
import com.bravovio.horseman.R;
import com.bravovio.horseman.StandInRunner;
import com.bravovio.horseman.framework.MainNavigationActivity;
import com.bravovio.horseman.module.dataReport.ReportScreens;
import com.bravovio.horseman.module.orderSystem.OrderTests;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;

/** Store delivery monitoring: each store's orders and riders now, the busiest first, refreshed from the header. */
@RunWith(StandInRunner.class)
public class StoreDeliveryMonitoringTest {
    /**
     * OrderTests.kept is given the orders and riders tables, both changed by the seeding below.
     */
    @Rule
    public ExternalResource kept = OrderTests.kept("orders", "riders");

    /**
     * Cell order: store name, three order counts, then the rider count, matching the expected
     * list.
     */
    private static final int[] CELLS = {R.id.textViewStoreName, R.id.textViewArrived, R.id.textViewWaitingDeliver,
            R.id.textViewDelivering, R.id.textViewRiderCount};

    /**
     * Gives null when no row's first cell is the store name.
     */
    private static List<String> jingan(ListView list) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (row(list, i, CELLS).get(0).equals("静安寺店")) {
                return row(list, i, CELLS);
            }
        }
        return null;
    }

    @Test
    public void storesOrdersAndRidersNowBusiestFirst() {
        ReportScreens.clearOrders(201);
        // Four orders for store 201 with differing arguments produce the expected counts 1, 2 and
        // 1, and rider 21 is placed in the store and set to working for a rider count of 1.
        ReportScreens.order(96201, 201, 21, 4, false);
        ReportScreens.order(96202, 201, 21, 1, false);
        ReportScreens.order(96203, 201, 0, 2, false);
        ReportScreens.order(96204, 201, 21, 100, false);
        ReportScreens.rider(21, "storeIds", List.of(201));
        ReportScreens.rider(21, "workStatus", 1);
        MainNavigationActivity main = ReportScreens.entry(R.id.menu_store_delivery_monitoring);
        ListView list = main.getSupportFragmentManager().findFragmentByTag("storeDeliveryMonitoring").getView().findViewById(R.id.listView);
        Host.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals(List.of("静安寺店", "1", "2", "1", "1"), jingan(list));
        // Each row's waiting count must be at least the next row's, so the three rows run in
        // descending order.
        for (int i = 1; i < 3; i++) {
            assertTrue(Integer.parseInt(row(list, i - 1, R.id.textViewWaitingDeliver).get(0)) >= Integer.parseInt(row(list, i, R.id.textViewWaitingDeliver).get(0)));
        }

        // One more order raises the fourth cell, the delivering count, from 1 to 2 after the
        // refresh.
        ReportScreens.order(96205, 201, 21, 9, false);
        main.findViewById(R.id.refresh).performClick();
        Host.await(() -> jingan(list).get(3).equals("2"));
    }
}
