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

import android.os.Looper;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.bravovio.horseman.Host;
import com.bravovio.horseman.R;
import com.bravovio.horseman.StandInRunner;
import com.bravovio.horseman.framework.MainNavigationActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(StandInRunner.class)
public class OrderSystemFragmentTest {
    @Rule
    public ExternalResource kept = OrderTests.kept("orders", "riders");

    static {
        org.robolectric.shadows.ShadowLog.stream = System.out; // DEBUG
    }

    static MainNavigationActivity open(int hId) {
        Host.signIn(hId);
        return Robolectric.buildActivity(MainNavigationActivity.class).setup().get();
    }

    static ViewPager pager(MainNavigationActivity a) {
        return a.getSupportFragmentManager().findFragmentByTag("orderSystem").getView().findViewById(R.id.view_pager);
    }

    @Test
    public void tabsListTheRidersOrdersByStateWithTheirCounts() {
        MainNavigationActivity a = open(1);
        OrdersWaitFragment waiting = tab(a, OrdersWaitFragment.class);
        Host.await(() -> serials(waiting).contains("R01"));
        assertTrue(serials(waiting).containsAll(List.of("R01", "R02", "R03", "R04", "R05")));
        assertFalse(serials(waiting).contains("R06"));
        assertEquals(String.valueOf(serials(waiting).size()), badge(a, 0));

        pager(a).setCurrentItem(1);
        OrdersDeliverFragment delivering = tab(a, OrdersDeliverFragment.class);
        Host.await(() -> serials(delivering).contains("R06"));
        assertTrue(serials(delivering).containsAll(List.of("R07", "R08")));
        assertEquals(String.valueOf(serials(delivering).size()), badge(a, 1));

        pager(a).setCurrentItem(2);
        OrderCancelFragment cancelled = tab(a, OrderCancelFragment.class);
        Host.await(() -> serials(cancelled).contains("R09"));
        assertFalse(serials(cancelled).contains("R10"));
    }

    @Test
    public void sortingPutsBookedOrdersFirst() {
        MainNavigationActivity a = open(1);
        pager(a).setCurrentItem(1);
        OrdersDeliverFragment delivering = tab(a, OrdersDeliverFragment.class);
        Host.await(() -> serials(delivering).contains("R07"));
        assertNotEquals("R07", serials(delivering).get(0));

        a.findViewById(R.id.iv_sort).performClick();
        OrderTests.pick(a, 1);
        Host.await(() -> serials(delivering).get(0).equals("R07"));
        OrdersWaitFragment waiting = tab(a, OrdersWaitFragment.class);
        pager(a).setCurrentItem(0);
        Host.await(() -> !serials(waiting).isEmpty() && serials(waiting).get(0).equals("R02"));
    }

    @Test
    public void acceptsTheTickedOrdersOfAGroupAndRejectsWithAReason() {
        MainNavigationActivity a = open(1);
        OrdersWaitFragment waiting = tab(a, OrdersWaitFragment.class);
        Host.await(() -> serials(waiting).contains("R02"));
        row(waiting, "R02").findViewById(R.id.cb_order).performClick();
        footer(waiting, "R02").findViewById(R.id.btn_group_right).performClick();
        Host.await(() -> status(1001) == 2);
        assertEquals(1, status(1002));

        Host.await(() -> !"1_101".equals(OrderTests.bean(waiting, "R01").getGroupId()));
        row(waiting, "R02").findViewById(R.id.cb_order).performClick();
        footer(waiting, "R02").findViewById(R.id.btn_group_left).performClick();
        ViewGroup reasons = (ViewGroup) OrderTests.window(R.id.ll_reasons);
        reasons.getChildAt(1).performClick();
        Host.await(() -> order(1002).get("horsemanId").getAsInt() == 0);
        assertEquals("车辆故障", order(1002).get("rejectNote").getAsString());
        Host.await(() -> !serials(waiting).contains("R02"));
    }

    @Test
    public void aGroupsCountdownAcceptsItsOrdersWhenItRunsOut() {
        synchronized (OrderTests.state()) {
            OrderTests.state().find("orders", "orderId", 1011).addProperty("acceptDeadline", System.currentTimeMillis() + 20000);
        }
        MainNavigationActivity a = open(5);
        OrdersWaitFragment waiting = tab(a, OrdersWaitFragment.class);
        Host.await(() -> serials(waiting).contains("S01"));
        assertTrue(((android.widget.TextView) footer(waiting, "S01").findViewById(R.id.btn_group_right)).getText().toString().endsWith("s)"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        Host.await(() -> status(1011) == 2);
    }

    @Test
    public void pickupGoesFromArrivalThroughTheMealToDeparture() {
        MainNavigationActivity a = open(5);
        OrdersWaitFragment waiting = tab(a, OrdersWaitFragment.class);
        Host.await(() -> serials(waiting).contains("S02"));
        footer(waiting, "S02").findViewById(R.id.btn_group_right).performClick();
        Host.await(() -> status(1012) == 3);
        Host.await(() -> ((android.widget.TextView) footer(waiting, "S02").findViewById(R.id.btn_group_right)).getText().toString().equals(a.getString(R.string.take_food)));
        footer(waiting, "S02").findViewById(R.id.btn_group_right).performClick();
        Host.await(() -> status(1012) == 31);
        Host.await(() -> ((android.widget.TextView) footer(waiting, "S02").findViewById(R.id.btn_group_right)).getText().toString().equals(a.getString(R.string.take_out)));
        footer(waiting, "S02").findViewById(R.id.btn_group_right).performClick();
        Host.await(() -> status(1012) == 4);
        assertTrue(order(1012).get("departureTime").getAsLong() > 0);
    }
}
