/*
 * Runs the main screen's background work for rider 31 against the shared server state. This covers
 * the heartbeat that counts waiting and cancelled orders and reports location, the reminder for
 * overdue orders, and push messages that arrive from both the server's push queue and the
 * broadcast channel. The @Before method saves copies of the riders and orders tables, seeds an
 * on-duty rider with one overdue order, clears the location singletons and sets a GPS fix at store
 * 302. It then builds the main screen and starts the PendingOrderService the screen asked for.
 * @After destroys both and restores the tables.
 */
package com.bravovio.horseman.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.bravovio.horseman.Host;
import com.bravovio.horseman.R;
import com.bravovio.horseman.StandInRunner;
import com.bravovio.horseman.dialog.Timeout2RemindDialog;
import com.bravovio.horseman.framework.HorseManApplication;
import com.bravovio.horseman.framework.MainNavigationActivity;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.general.GlobalVariable;
import com.bravovio.horseman.module.messagecenter.MessageCenterActivity;
import com.bravovio.horseman.util.LocationUtil;
import com.bravovio.horseman.util.LongLocationUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/** The background work started from the main screen: the heartbeat, the store scope, push messages. */
@RunWith(StandInRunner.class)
public class PendingOrderServiceTest {
    /**
     * Every read or write of the server tables in this class synchronizes on this object.
     */
    private static final Object STATE = Host.server().state();
    /**
     * The heartbeat is expected to report these coordinates and to place the rider in store 302's
     * scope.
     */
    private static final double LAT = 31.17466, LNG = 121.42513; // store 302
    /**
     * Copies taken in start and written back in stop, so orders and edits made by a test do not
     * outlast it.
     */
    private JsonArray riders, orders;
    private ActivityController<MainNavigationActivity> main;
    private ServiceController<PendingOrderService> service;

    @Before
    public void start() throws Exception {
        synchronized (STATE) {
            // Gson's deepCopy copies each row, so later edits to the live rows do not reach the
            // saved tables.
            riders = table("riders").deepCopy();
            orders = table("orders").deepCopy();
            // Puts rider 31 on duty and adds order 93101 with status 2, due ten minutes (600000
            // ms) ago.
            rider().addProperty("workStatus", 1);
            order(93101, 2);
            find(93101).addProperty("expectedFinishTime", System.currentTimeMillis() - 600000); // overdue
        }
        // A fresh process: the location singletons of an earlier test's application go.
        for (Class<?> c : new Class<?>[]{LongLocationUtils.class, LocationUtil.class}) {
            // Clears each class's private static instance by reflection, so its next use is built
            // against this test's application.
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LAT);
        fix.setLongitude(LNG);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled with this fix as the last known location, so a location read returns
        // store 302's coordinates.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        GlobalVariable.isHandleOrder = true; // no new order rang yet
        Host.signIn(31);
        main = Robolectric.buildActivity(MainNavigationActivity.class).setup();
        // Building the main screen starts two services in this order; the first intent is kept and
        // reused below.
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(PendingOrderService.class.getName(), started.getComponent().getClassName());
        assertEquals(HorsemanGuardService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        // Robolectric does not run started services, so the test builds one from the same intent
        // and delivers start id 1.
        service = Robolectric.buildService(PendingOrderService.class, started).create().startCommand(0, 1);
    }

    @After
    public void stop() {
        try {
            // The service goes first, then the main screen; the tables are restored in finally
            // even if either throws.
            service.destroy();
            main.pause().stop().destroy();
        } finally {
            synchronized (STATE) {
                restore("riders", riders);
                restore("orders", orders);
            }
        }
    }

    @Test
    public void heartbeatCountsOrdersRingsAndFollowsTheServer() {
        // Waits for the first heartbeat to record its counts, with one waiting order.
        Host.await(() -> AccountInfoManager.isInitOrderNum() && AccountInfoManager.getWaitOrderNumber() == 1);
        assertTrue(GlobalVariable.isHandleOrder); // the first heartbeat's counts don't ring
        // The device's fix reaches the server, the rider stands within store 302's scope, and the app keeps the stores.
        Host.await(() -> HorseManApplication.getmDaoSession().getDeliveryStoreInfoDao().count() > 0);
        Host.await(() -> {
            synchronized (STATE) {
                // The reported latitude must match to within 1e-9, and scopeStoreIds must
                // serialise to [302].
                return rider().has("lat") && Math.abs(rider().get("lat").getAsDouble() - LAT) < 1e-9
                        && "[302]".equals(String.valueOf(rider().get("scopeStoreIds")));
            }
        });
        // Resumed again, the main screen restarts the service's tasks; the reminder lists the overdue order.
        main.pause().resume();
        // Start id 2, as a second start following the resume.
        service.startCommand(0, 2);
        // Polls the shown dialogs for a showing Timeout2RemindDialog whose count reads one overdue
        // order.
        Host.await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof Timeout2RemindDialog && d.isShowing()
                && "超时订单1单".equals(((TextView) d.findViewById(R.id.timeout_number)).getText().toString())));

        main.pause(); // in the background: new and cancelled orders also notify
        synchronized (STATE) {
            order(93102, 1);
            // A type 1 push is followed by a recount, which must reach 2 with the added order.
            Host.server().state().push(31, JsonParser.parseString("{\"type\":1}").getAsJsonObject());
        }
        Host.await(() -> AccountInfoManager.getWaitOrderNumber() == 2);
        assertFalse(GlobalVariable.isHandleOrder); // a rise rings
        // The new-order text is posted under notification id 1.
        assertEquals("您有新订单", text(notification(1)));
        synchronized (STATE) {
            // Status -100 cancels 93102 on the server; after the type 3 push the cancelled count
            // is 1 and the waiting count is back to 1.
            find(93102).addProperty("orderStatus", -100);
            Host.server().state().push(31, JsonParser.parseString("{\"type\":3}").getAsJsonObject());
        }
        Host.await(() -> AccountInfoManager.getCancelOrderNumber() == 1);
        assertEquals(1, AccountInfoManager.getWaitOrderNumber());
        // The cancellation is posted under notification id 2.
        assertTrue(text(notification(2)).contains("取消"));

        // Put off duty on the server: the next heartbeat takes the app off duty too.
        main.resume();
        synchronized (STATE) {
            rider().addProperty("workStatus", 0);
            Host.server().state().push(31, JsonParser.parseString("{\"type\":1}").getAsJsonObject());
        }
        Host.await(() -> AccountInfoManager.getStatus() == 0);
        // The main screen's work-state label follows the status change.
        Host.await(() -> "下班".equals(((TextView) main.get().findViewById(R.id.tv_work_state)).getText().toString()));
    }

    @Test
    public void pushMessagesNotifyAndOpenTheirScreens() {
        synchronized (STATE) { // sent an hour ago: too old to tell
            Host.server().state().push(31, JsonParser.parseString("{\"type\":5,\"sendTime\":" + (System.currentTimeMillis() - 3600000) + "}").getAsJsonObject());
        }
        // Lets the stale message be handled, so the absence below is not just a delay.
        Host.settle();
        assertEquals(null, notification(257));
        synchronized (STATE) {
            // The same type with the current time is posted as notification 257.
            Host.server().state().push(31, JsonParser.parseString("{\"type\":5,\"sendTime\":" + System.currentTimeMillis() + "}").getAsJsonObject());
        }
        Host.await(() -> notification(257) != null);
        Intent open = shadowOf(notification(257).contentIntent).getSavedIntent();
        assertEquals(MessageCenterActivity.class.getName(), open.getComponent().getClassName());
        // -1 is only the default, so 0 proves the extra selects the message center's first tab.
        assertEquals(0, open.getIntExtra(MessageCenterActivity.TYPE_POSITION, -1));
        assertTrue(main.get().findViewById(R.id.notification_center).isSelected()); // the header's unread mark

        // A message the JPush channel already delivered comes once only.
        String message = "{\"id\":9001,\"type\":21,\"content\":\"门店订单已饱和\"}";
        // The message body travels in the extra of a broadcast to this package.
        app().sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").setPackage(app().getPackageName())
                .putExtra("cn.jpush.android.MESSAGE", message));
        Host.await(() -> notification(17) != null);
        ((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        synchronized (STATE) {
            // The server repeats message 9001 after cancelAll; no notification 17 comes back.
            Host.server().state().push(31, JsonParser.parseString(message).getAsJsonObject());
        }
        Host.settle();
        assertEquals(null, notification(17));
        // The same message's notification opens the order page's waiting list (tag 17 without assignment).
        app().sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").setPackage(app().getPackageName())
                .putExtra("cn.jpush.android.MESSAGE", "{\"type\":21,\"content\":\"门店订单已饱和\"}"));
        // This copy carries no id field and is posted again under 17.
        Host.await(() -> notification(17) != null);
        Intent tap = shadowOf(notification(17).contentIntent).getSavedIntent();
        assertEquals(17, tap.getIntExtra("pushTag", 0));
        // The feedback tab is shown first, so only the tapped intent, delivered through newIntent,
        // can bring back the order page.
        main.get().findViewById(R.id.btn_feedback).performClick();
        Host.await(() -> main.get().getSupportFragmentManager().findFragmentByTag("feedbackFragment") != null
                && main.get().getSupportFragmentManager().findFragmentByTag("feedbackFragment").isVisible());
        main.pause().newIntent(tap).resume();
        Host.await(() -> main.get().getSupportFragmentManager().findFragmentByTag("orderSystem").isVisible());

        // A failed transfer and an expiring contract each keep their own notification, on both channels.
        for (String type : new String[]{"{\"type\":9,\"sendTime\":" + System.currentTimeMillis() + "}", "{\"type\":22}"}) {
            // Types 9 and 22 arrive over the broadcast, and after cancelAll the same types arrive
            // through the server push; both routes post 261 and 266.
            app().sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").setPackage(app().getPackageName())
                    .putExtra("cn.jpush.android.MESSAGE", type));
        }
        Host.await(() -> notification(261) != null && notification(266) != null);
        ((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        synchronized (STATE) {
            Host.server().state().push(31, JsonParser.parseString("{\"type\":9,\"sendTime\":" + System.currentTimeMillis() + "}").getAsJsonObject());
            Host.server().state().push(31, JsonParser.parseString("{\"type\":22}").getAsJsonObject());
        }
        Host.await(() -> notification(261) != null && notification(266) != null);
    }

    // --- helpers

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Returns the shadow's notification posted under this id, or null when none is posted.
     */
    private static Notification notification(int id) {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    private static String text(Notification n) {
        // String.valueOf turns a missing text into the string "null" rather than throwing.
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private static JsonArray table(String name) {
        return Host.server().state().table(name);
    }

    private static JsonObject rider() {
        // Looks up rider 31 by hId; callers edit the returned row while holding STATE.
        return Host.server().state().find("riders", "hId", 31);
    }

    /**
     * Builds an order of store 302 for rider 31, numbered ZY plus the id and due one hour (3600000
     * ms) from now; callers hold STATE.
     */
    private static void order(int id, int status) {
        JsonObject o = new JsonObject();
        o.addProperty("orderId", id);
        o.addProperty("orderNo", "ZY" + id);
        o.addProperty("storeId", 302);
        o.addProperty("horsemanId", 31);
        o.addProperty("orderStatus", status);
        o.addProperty("createTime", System.currentTimeMillis());
        o.addProperty("expectedFinishTime", System.currentTimeMillis() + 3600000);
        table("orders").add(o);
    }

    private static JsonObject find(int orderId) {
        return Host.server().state().find("orders", "orderId", orderId);
    }

    /**
     * Empties and refills the array that table(name) returns rather than replacing it, since the
     * state's tables are reached only through that call.
     */
    private static void restore(String name, JsonArray saved) {
        JsonArray table = table(name);
        while (table.size() > 0) {
            table.remove(0);
        }
        table.addAll(saved);
    }
}
