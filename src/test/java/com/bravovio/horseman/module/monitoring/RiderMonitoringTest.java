/*
 * Tests the rider-monitoring map page: it places a store's riders on the map, filters them by duty
 * status, and recentres when the header's refresh is pressed. Rider fields are set through
 * ReportScreens.rider, and the rule from OrderTests.kept("riders") runs around each test. The
 * map's camera target is the observable: the expected latitude is the midpoint of the extreme
 * markers on show, so a wrong filter or a stale position moves it. A second test sets the
 * account's map type to 1, checks that the Tencent fragment variant is the one used, and puts the
 * type back to 0 in finally.
 */
package com.bravovio.horseman.module.monitoring;

import static com.bravovio.horseman.module.dataReport.ReportScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.bravovio.horseman.Host;
import com.bravovio.horseman.R;
import com.bravovio.horseman.StandInRunner;
import com.bravovio.horseman.framework.MainNavigationActivity;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.module.dataReport.ReportScreens;
import com.bravovio.horseman.module.orderSystem.OrderTests;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Rider monitoring: a store's riders on the map, all of them or those on and off duty, refreshed from the header. */
@RunWith(StandInRunner.class)
public class RiderMonitoringTest {
    @Rule
    public ExternalResource kept = OrderTests.kept("riders");

    /**
     * The store's marker. With all riders shown it lies between the two placed riders (31.17952 <
     * 31.180696 < 31.18121), so it does not set the centre; with only one rider placed it is one
     * of the two extremes.
     */
    private static final double STORE_LAT = 31.180696, STORE_LNG = 121.38063;

    /** The map's centre: the middle of the markers it was given (the store's and the placed riders'). */
    private static LatLng centre(View page) {
        return ((TextureMapView) page.findViewById(R.id.map)).getMap().getCameraPosition().target;
    }

    private static View store(Fragment monitor) {
        View page = monitor.getView();
        // Loading starts once a store is chosen; pickStore chooses it by name.
        page.findViewById(R.id.item_monitor_store).performClick();
        ReportScreens.pickStore("徐汇旗舰店");
        return page;
    }

    @Test
    public void storesRidersByDutyOnTheMap() {
        // The store's riders: 孙七 and 周八 on duty; only 周八 and 吴九 have a position.
        for (int hId : new int[]{1, 5, 21, 23, 24}) {
            ReportScreens.rider(hId, "workStatus", hId == 5 || hId == 21 ? 1 : 0);
            if (hId != 21 && hId != 24) {
                ReportScreens.rider(hId, "lat", null);
            }
        }
        // The tag starts with a space and must match the registered tag character for character.
        Fragment monitor = ReportScreens.entry(R.id.btn_monitoring).getSupportFragmentManager().findFragmentByTag(" riderMonitoringFragment");
        View page = store(monitor);
        // The count of 5 includes riders without a position.
        Host.await(() -> text(page, R.id.tv_rider_count).equals("骑手数：5"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.map).getVisibility());
        // Midpoint of the two placed riders: (31.17952 + 31.18121) / 2 = 31.180365.
        assertEquals((31.17952 + 31.18121) / 2, centre(page).latitude, 1e-6);

        page.findViewById(R.id.tv_status_on_duty).performClick();
        Host.await(() -> text(page, R.id.tv_rider_count).equals("骑手数：2"));
        // On duty are riders 5 and 21, and only 21 is placed, so the centre is (31.180696 +
        // 31.18121) / 2 = 31.180953.
        assertEquals((STORE_LAT + 31.18121) / 2, centre(page).latitude, 1e-6);

        ReportScreens.rider(21, "lat", 31.19);
        ReportScreens.rider(21, "lng", 121.39);
        // The refresh button sits in the activity's header, not in the page, so it is reached
        // through getActivity(). Afterwards the centre moves to (31.180696 + 31.19) / 2 =
        // 31.185348.
        monitor.getActivity().findViewById(R.id.refresh).performClick();
        Host.await(() -> Math.abs(centre(page).latitude - (STORE_LAT + 31.19) / 2) < 1e-6);
        assertEquals((STORE_LNG + 121.39) / 2, centre(page).longitude, 1e-6);

        page.findViewById(R.id.tv_status_break).performClick();
        // The break filter shows the three riders with workStatus 0: hIds 1, 23 and 24.
        Host.await(() -> text(page, R.id.tv_rider_count).equals("骑手数：3"));
    }

    @Test
    public void tencentMapAccountsGetTheTencentMonitor() {
        Host.signIn(2);
        // The map type is a global setting, so the finally block resets it to 0 for later tests.
        AccountInfoManager.setMapType(1);
        try {
            MainNavigationActivity main = Robolectric.buildActivity(MainNavigationActivity.class).setup().get();
            main.findViewById(R.id.btn_monitoring).performClick();
            // Idling the main looper lets the fragment transaction commit before the fragment is
            // looked up by tag.
            shadowOf(Looper.getMainLooper()).idle();
            Fragment monitor = main.getSupportFragmentManager().findFragmentByTag(" riderMonitoringFragment");
            assertTrue(monitor instanceof RiderMonitoringTencentFragment);
            View page = store(monitor);
            Host.await(() -> text(page, R.id.tv_rider_count).equals("骑手数：5"));
            assertEquals(View.VISIBLE, page.findViewById(R.id.map).getVisibility());
        } finally {
            AccountInfoManager.setMapType(0);
        }
    }
}
