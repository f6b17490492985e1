/*
 * Drives DeliveryDistanceAdjustUtils.finishOrder for a signed-in rider and counts its success and
 * failure callbacks. With store 101's limit of 500 loaded, a position outside it fails with a
 * toast and leaves order 1006 at status 4, while a position inside completes it to status 100.
 * Order 1007 then completes with no move at all.
 */
package com.bravovio.horseman.util;

import static com.bravovio.horseman.module.orderSystem.OrderTests.order;
import static com.bravovio.horseman.module.orderSystem.OrderTests.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bravovio.horseman.Host;
import com.bravovio.horseman.R;
import com.bravovio.horseman.StandInRunner;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.general.CloseOrderDistanceManager;
import com.bravovio.horseman.general.DeliveryOrderManager;
import com.bravovio.horseman.module.orderSystem.OrderTests;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The completion distance: the store's limit around the customer, none where the store sets none. */
@RunWith(StandInRunner.class)
public class DeliveryDistanceAdjustUtilsTest {
    @Rule
    public ExternalResource kept = OrderTests.kept("orders");

    /**
     * Shared by every utils() instance: index 0 counts onSuccess and index 1 counts onFail, so the
     * awaits below compare against running totals across calls.
     */
    private final int[] outcome = new int[2];

    private DeliveryDistanceAdjustUtils utils() {
        return new DeliveryDistanceAdjustUtils(new DeliveryDistanceAdjustUtils.CallBack() {
            @Override
            public void onSuccess() {
                outcome[0]++;
            }

            @Override
            public void onFail() {
                outcome[1]++;
            }
        });
    }

    @Test
    public void completesOnlyWithinTheStoresLimitUnlessItHasNone() {
        Host.signIn(1);
        DeliveryDistanceAdjustUtils.init();
        // Waits for init() to have loaded order 1006, store 101's close distance of 500 and the
        // account's adjust flag before any order is finished.
        Host.await(() -> DeliveryOrderManager.getDeliveryOrderInfo(1006) != null
                && CloseOrderDistanceManager.getCloseOrderDistance(101) == 500 && AccountInfoManager.getAdjust());

        OrderTests.at(31.1950, 121.3900);
        utils().finishOrder(1006);
        // Idles the main looper for two seconds so queued callbacks and the toast have run before
        // the failure is asserted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, outcome[1]);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.according_distance), ShadowToast.getTextOfLatestToast());
        assertEquals(4, status(1006));

        OrderTests.at(31.1860, 121.3905);
        utils().finishOrder(1006);
        Host.await(() -> outcome[0] == 1);
        assertEquals(100, status(1006));
        assertEquals(2, order(1006).get("closeOrderType").getAsInt());

        // No position change is made for 1007, yet it completes, and afterwards the manager holds
        // no info for it.
        utils().finishOrder(1007);
        Host.await(() -> outcome[0] == 2);
        assertEquals(100, status(1007));
        assertTrue(DeliveryOrderManager.getDeliveryOrderInfo(1007) == null);
    }
}
