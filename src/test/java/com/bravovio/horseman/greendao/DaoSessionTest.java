/*
 * Writes rows through DAOs from the app's DaoSession into the real SQLite file and reads them
 * back. Delivery orders are keyed by order id, can be found by store id and are changed in place
 * with update. Store rows keep their list of Bluetooth codes through a write and read.
 */
package com.bravovio.horseman.greendao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bravovio.horseman.StandInRunner;
import com.bravovio.horseman.bean.DeliveryOrderInfo;
import com.bravovio.horseman.bean.InlineStoreInfo;
import com.bravovio.horseman.framework.HorseManApplication;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The app's greenDAO tables write and read through SQLite ("horseMan.db", opened by the Application). */
@RunWith(StandInRunner.class)
public class DaoSessionTest {

    @Test
    public void deliveryOrdersAreKeptByOrderIdAndUpdatedInPlace() {
        DeliveryOrderInfoDao dao = HorseManApplication.getmDaoSession().getDeliveryOrderInfoDao();
        // insertOrReplace on ids 77 and 78 replaces rows left from an earlier run instead of
        // failing; the two orders differ only in id, address and store id.
        dao.insertOrReplace(new DeliveryOrderInfo(77L, 31.2, 121.4, 31.1, 121.3, 200, 1000L, "漕溪北路1号", false, 0L, 101));
        dao.insertOrReplace(new DeliveryOrderInfo(78L, 31.2, 121.4, 31.1, 121.3, 200, 1000L, "虹桥路2号", false, 0L, 102));

        // unique() expects at most one row with store 101; greenDAO throws if more match.
        DeliveryOrderInfo order = dao.queryBuilder().where(DeliveryOrderInfoDao.Properties.StoreId.eq(101)).unique();
        assertEquals(Long.valueOf(77), order.getOrderId());
        order.setPass(true);
        dao.update(order);
        assertTrue(dao.load(77L).getPass());
        // Still two rows: update changed order 77 in place rather than adding one.
        assertEquals(2, dao.queryBuilder().list().size());
    }

    @Test
    public void aStoresBluetoothCodesSurviveTheRoundTrip() {
        InlineStoreInfoDao dao = HorseManApplication.getmDaoSession().getInlineStoreInfoDao();
        // Emptied first so that stores.get(0) is the row inserted here.
        dao.deleteAll();
        dao.insertInTx(new InlineStoreInfo(101, "徐汇旗舰店", "E101", 31.18, 121.38, 300, Arrays.asList("AA:01", "AA:02"), 5L));
        List<InlineStoreInfo> stores = dao.queryBuilder().list();
        assertEquals(Arrays.asList("AA:01", "AA:02"), stores.get(0).getBluetoothCodes());
    }
}
