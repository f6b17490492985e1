/*
 * Checks how AccountInfoManager turns a list of permission codes into separate flags. Each
 * setPermissionCode call replaces the whole set, so a flag granted by an earlier list drops when
 * the next list lacks its code, and a null list clears what was granted.
 */
package com.bravovio.horseman.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bravovio.horseman.StandInRunner;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(StandInRunner.class)
public class AccountInfoManagerTest {

    @Test
    public void permissionCodesMapToTheirFlags() {
        // Neither hasExam nor hasDeliveryOperate is granted by any of these six codes, so both
        // stay false while the other flags turn on.
        AccountInfoManager.setPermissionCode(Arrays.asList("1003", "1017", "1022", "1026", "1029", "1501"));
        // getArriveBtnVisable returns an int (1 on, 0 off) rather than a boolean like the other
        // getters.
        assertEquals(1, AccountInfoManager.getArriveBtnVisable());
        assertTrue(AccountInfoManager.hasManageAddRider());
        assertTrue(AccountInfoManager.hasLearn());
        assertFalse(AccountInfoManager.hasExam());
        // 1026 (birthday certificate) is the code that allows the short break.
        assertTrue(AccountInfoManager.hasVacationetteOperate());
        assertFalse(AccountInfoManager.hasDeliveryOperate());
        assertTrue(AccountInfoManager.hasPermissionAssign());
        assertTrue(AccountInfoManager.hasVehicleCheck());

        // A code missing from a later list revokes its permission; codes match exactly.
        AccountInfoManager.setPermissionCode(Arrays.asList("1023", " 1029"));
        // Nothing carries over from the first list, so every flag it set is off again unless a
        // code in this list grants it.
        assertEquals(0, AccountInfoManager.getArriveBtnVisable());
        assertFalse(AccountInfoManager.hasLearn());
        // hasExam turns on from this list alone, having been false with the first.
        assertTrue(AccountInfoManager.hasExam());
        assertFalse(AccountInfoManager.hasPermissionAssign());

        // A null list must not throw; it leaves hasExam, granted just above, false again.
        AccountInfoManager.setPermissionCode(null);
        assertFalse(AccountInfoManager.hasExam());
    }
}
