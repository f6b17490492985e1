/*
 * Starts the main screen for rider 31 once with mapType 0 and once with 1, each after resetting
 * the location singletons, and waits for the fix placed in Android's LocationManager to reach
 * GlobalVariable. It then checks that LocationUtil reads the GPS provider's fix into latGps at
 * once. The server's state is edited only while holding its own lock, and the mapType set on rider
 * 31 is removed after the test.
 */
package com.bravovio.horseman.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.bravovio.horseman.Host;
import com.bravovio.horseman.StandInRunner;
import com.bravovio.horseman.framework.MainNavigationActivity;
import com.bravovio.horseman.general.GlobalVariable;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The device's fix, through the AMap or the Tencent location SDK, becomes the rider's position. */
@RunWith(StandInRunner.class)
public class RiderLocationTest {
    private static final Object STATE = Host.server().state();
    private ActivityController<MainNavigationActivity> main;

    /**
     * Tears down the last activity and the long-running location, then strips mapType so later
     * tests see rider 31 without it.
     */
    @After
    public void close() {
        main.pause().stop().destroy();
        LongLocationUtils.getLocationUtils().closeLocation();
        synchronized (STATE) {
            Host.server().state().find("riders", "hId", 31).remove("mapType");
        }
    }

    @Test
    public void theMainScreenLocatesThroughTheAccountsMapSdk() throws Exception {
        for (int mapType : new int[]{0, 1}) {
            if (main != null) {
                main.pause().stop().destroy();
            }
            freshProcess();
            // Gives 31.17 for mapType 0 and 31.18 for 1, so the awaited latitude can only come
            // from this round's fix, not the last round's.
            double lat = 31.17 + mapType / 100.0;
            fix(LocationManager.GPS_PROVIDER, lat, 121.4);
            synchronized (STATE) {
                // Set before signIn, so the account the main screen sees carries this round's
                // mapType.
                Host.server().state().find("riders", "hId", 31).addProperty("mapType", mapType);
            }
            Host.signIn(31);
            main = Robolectric.buildActivity(MainNavigationActivity.class).setup();
            Host.await(() -> Math.abs(GlobalVariable.lat - lat) < 1e-9);
            assertEquals(121.4, GlobalVariable.lng, 1e-9);
        }
        // Without a fused fix, the satellite fix stands in.
        fix(LocationManager.GPS_PROVIDER, 31.2, 121.5);
        LocationUtil.getInstance(RuntimeEnvironment.getApplication()).startLocation();
        // Asserted without waiting, since startLocation fills latGps before it returns.
        assertEquals(31.2, GlobalVariable.latGps, 1e-9);
    }

    private static void fix(String provider, double lat, double lng) {
        Location fix = new Location(provider);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(provider, true);
        shadowOf(manager).setLastKnownLocation(provider, fix);
    }

    /** The location singletons of an earlier application go, as they would with a new process. */
    private static void freshProcess() throws Exception {
        // Each pair is a class and the name of its static instance field; nulling it drops the
        // object built for the earlier application.
        for (Object[] s : new Object[][]{{LongLocationUtils.class, "instance"}, {LocationUtil.class, "instance"}, {TencentLocationUtil.class, "sInstance"},
                {com.tencent.map.location.core.FusionGeoLocationAdapter.class, "instance"}}) {
            Field field = ((Class<?>) s[0]).getDeclaredField((String) s[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
