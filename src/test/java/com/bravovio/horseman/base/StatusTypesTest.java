package com.bravovio.horseman.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bravovio.horseman.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The certificate states the screens show, and which of them keep a rider from taking orders. */
@RunWith(RobolectricTestRunner.class)
public class StatusTypesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void vehicleAndLicenceStates() {
        VehicleType type = new VehicleType(context);
        assertEquals(context.getString(R.string.approve), type.get(3));
        assertEquals(context.getString(R.string.no_pass), type.get(2));
        // -1 has no entry, and get returns "" for it.
        assertEquals("", type.get(-1));
        // Among the codes tried, only 3 gives false for the vehicle check; 4 and 0 give true.
        assertFalse(VehicleType.getVehicleStatic(3));
        assertTrue(VehicleType.getVehicleStatic(4));
        assertTrue(VehicleType.getVehicleStatic(0));
        assertEquals("#3985FD", type.getItemStatusColor(3));
        // Codes 1 and 5 get different colour strings from 3.
        assertEquals("#FA9841", type.getItemStatusColor(1));
        assertEquals("#F37563", type.getItemStatusColor(5));
    }

    @Test
    public void vaccineAndNatStates() {
        VaccineType type = new VaccineType(context);
        assertEquals(context.getString(R.string.approve), type.getYmMap().get(2));
        assertEquals(context.getString(R.string.expired), type.getYmMap().get(20));
        // 0, 1, 3 and 20 give true for both the vaccine and the NAT check, while 2 gives false for
        // both.
        for (int blocked : new int[]{0, 1, 3, 20}) {
            assertTrue(VaccineType.getYmStatic(blocked));
            assertTrue(NucleicAcidType.getHsStatic(blocked));
        }
        assertFalse(VaccineType.getYmStatic(2));
        // 10 gives false for the vaccine check, like 2.
        assertFalse(VaccineType.getYmStatic(10));
        assertFalse(NucleicAcidType.getHsStatic(2));
    }

    @Test
    public void healthStates() {
        HealthType type = new HealthType(context);
        // The health codes come from the type's getters rather than literals, so these checks hold
        // whatever numbers HealthType uses.
        assertEquals(context.getString(R.string.pending_review), type.get(type.getWaitCheckStatus()));
        assertEquals(context.getString(R.string.approve), type.get(type.getPassStatus()));
        // 0 is not a health code here and gives "".
        assertEquals("", type.get(0));
        assertTrue(HealthType.getHealthStatic(type.getWaitCheckStatus()));
        assertTrue(HealthType.getHealthStatic(type.getNoPassStatus()));
        assertTrue(HealthType.getHealthStatic(type.getExpiredStatus()));
        assertTrue(HealthType.getHealthStatic(type.getNoUnloadStatus()));
        assertFalse(HealthType.getHealthStatic(type.getPassStatus()));
        // About-to-expire gives false, like passed, yet gets the warning colour "#FA9841" rather
        // than the expired one.
        assertFalse(HealthType.getHealthStatic(type.getAboutExpireStatus()));
        assertEquals("#FA9841", type.getItemStatusColor(type.getAboutExpireStatus()));
        assertEquals("#F37563", type.getItemStatusColor(type.getExpiredStatus()));
    }
}
