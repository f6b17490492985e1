/*
 * Maps LeaveDeliveryOrderInfo objects to the 18-column LEAVE_DELIVERY_ORDER_INFO table through
 * greenDAO. ORDER_ID is an INTEGER PRIMARY KEY, so an insert without an orderId gets a SQLite row
 * id, which updateKeyAfterInsert writes back to the entity. Four boolean flags (pass, isLeave,
 * isLeavePopup, isException) are stored as the integers 0 and 1. H_ID, ADDRESS, SERIAL_NUMBER and
 * CONSIGNEE_ADDRESS are the only nullable columns besides the key. Every column keeps one position
 * across createTable, the Properties ordinals, the bind indices (ordinal + 1) and the cursor
 * offsets (offset + ordinal).
 */
package com.bravovio.horseman.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.bravovio.horseman.bean.LeaveDeliveryOrderInfo;

// What greenDAO's generator makes for the entity LeaveDeliveryOrderInfo (the entity beans carry no greenDAO annotations here).
/** 
 * DAO for table "LEAVE_DELIVERY_ORDER_INFO".
*/
public class LeaveDeliveryOrderInfoDao extends AbstractDao<LeaveDeliveryOrderInfo, Long> {

    public static final String TABLENAME = "LEAVE_DELIVERY_ORDER_INFO";

    /**
     * Properties of entity LeaveDeliveryOrderInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only OrderId carries the primary-key flag, which gives the DAO its Long key type.
         */
        public final static Property OrderId = new Property(0, Long.class, "orderId", true, "ORDER_ID");
        /**
         * Declared Long and created without NOT NULL, so it may be null in both the entity and the
         * row.
         */
        public final static Property HId = new Property(1, Long.class, "hId", false, "H_ID");
        public final static Property OrderLat = new Property(2, double.class, "orderLat", false, "ORDER_LAT");
        public final static Property OrderLon = new Property(3, double.class, "orderLon", false, "ORDER_LON");
        public final static Property RiderLat = new Property(4, double.class, "riderLat", false, "RIDER_LAT");
        public final static Property RiderLon = new Property(5, double.class, "riderLon", false, "RIDER_LON");
        public final static Property CloseDistance = new Property(6, int.class, "closeDistance", false, "CLOSE_DISTANCE");
        public final static Property PreDeliveryTime = new Property(7, long.class, "preDeliveryTime", false, "PRE_DELIVERY_TIME");
        public final static Property Address = new Property(8, String.class, "address", false, "ADDRESS");
        /**
         * Like the other three flags, this boolean is held in an INTEGER NOT NULL column as 1 or
         * 0.
         */
        public final static Property Pass = new Property(9, boolean.class, "pass", false, "PASS");
        public final static Property IsLeave = new Property(10, boolean.class, "isLeave", false, "IS_LEAVE");
        public final static Property IsLeavePopup = new Property(11, boolean.class, "isLeavePopup", false, "IS_LEAVE_POPUP");
        public final static Property IsException = new Property(12, boolean.class, "isException", false, "IS_EXCEPTION");
        public final static Property Payed = new Property(13, int.class, "payed", false, "PAYED");
        public final static Property SerialNumber = new Property(14, String.class, "serialNumber", false, "SERIAL_NUMBER");
        public final static Property ConsigneeAddress = new Property(15, String.class, "consigneeAddress", false, "CONSIGNEE_ADDRESS");
        /**
         * passTime and preDeliveryTime are plain longs bound with bindLong and read with getLong,
         * so no precision is lost.
         */
        public final static Property PassTime = new Property(16, long.class, "passTime", false, "PASS_TIME");
        public final static Property StoreId = new Property(17, int.class, "storeId", false, "STORE_ID");
    }

    public LeaveDeliveryOrderInfoDao(DaoConfig config) {
        super(config);
    }
    
    public LeaveDeliveryOrderInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring ORDER_ID as INTEGER PRIMARY KEY makes it an alias of SQLite's rowid, which
        // lets the rowId from an insert serve as the key.
        db.execSQL("CREATE TABLE " + constraint + "\"LEAVE_DELIVERY_ORDER_INFO\" (" + //
                "\"ORDER_ID\" INTEGER PRIMARY KEY ," + // 0: orderId
                "\"H_ID\" INTEGER ," + // 1: hId
                "\"ORDER_LAT\" REAL NOT NULL ," + // 2: orderLat
                "\"ORDER_LON\" REAL NOT NULL ," + // 3: orderLon
                "\"RIDER_LAT\" REAL NOT NULL ," + // 4: riderLat
                "\"RIDER_LON\" REAL NOT NULL ," + // 5: riderLon
                "\"CLOSE_DISTANCE\" INTEGER NOT NULL ," + // 6: closeDistance
                "\"PRE_DELIVERY_TIME\" INTEGER NOT NULL ," + // 7: preDeliveryTime
                "\"ADDRESS\" TEXT ," + // 8: address
                "\"PASS\" INTEGER NOT NULL ," + // 9: pass
                "\"IS_LEAVE\" INTEGER NOT NULL ," + // 10: isLeave
                "\"IS_LEAVE_POPUP\" INTEGER NOT NULL ," + // 11: isLeavePopup
                "\"IS_EXCEPTION\" INTEGER NOT NULL ," + // 12: isException
                "\"PAYED\" INTEGER NOT NULL ," + // 13: payed
                "\"SERIAL_NUMBER\" TEXT ," + // 14: serialNumber
                "\"CONSIGNEE_ADDRESS\" TEXT ," + // 15: consigneeAddress
                "\"PASS_TIME\" INTEGER NOT NULL ," + // 16: passTime
                "\"STORE_ID\" INTEGER NOT NULL);"); // 17: storeId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LEAVE_DELIVERY_ORDER_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LeaveDeliveryOrderInfo entity) {
        // Clearing resets all 18 parameters to NULL. The nullable fields below are bound only when
        // non-null, so a skipped bind stores NULL.
        stmt.clearBindings();
 
        // The getter returns an Integer, which is unboxed and widened to long for bindLong. A null
        // orderId leaves the key unbound, so SQLite assigns one on insert.
        Integer orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindLong(1, orderId);
        }
 
        Long hId = entity.getHId();
        if (hId != null) {
            stmt.bindLong(2, hId);
        }
        stmt.bindDouble(3, entity.getOrderLat());
        stmt.bindDouble(4, entity.getOrderLon());
        stmt.bindDouble(5, entity.getRiderLat());
        stmt.bindDouble(6, entity.getRiderLon());
        stmt.bindLong(7, entity.getCloseDistance());
        stmt.bindLong(8, entity.getPreDeliveryTime());
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(9, address);
        }
        // Each flag binds 1 for true and 0 for false. readEntity reads them back with
        // getShort(...) != 0, so any nonzero stored value is true.
        stmt.bindLong(10, entity.getPass() ? 1L: 0L);
        stmt.bindLong(11, entity.getIsLeave() ? 1L: 0L);
        stmt.bindLong(12, entity.getIsLeavePopup() ? 1L: 0L);
        stmt.bindLong(13, entity.getIsException() ? 1L: 0L);
        // payed is an int bound as a long and read back with getInt; it is not one of the boolean
        // flags.
        stmt.bindLong(14, entity.getPayed());
 
        String serialNumber = entity.getSerialNumber();
        if (serialNumber != null) {
            stmt.bindString(15, serialNumber);
        }
 
        String consigneeAddress = entity.getConsigneeAddress();
        if (consigneeAddress != null) {
            stmt.bindString(16, consigneeAddress);
        }
        stmt.bindLong(17, entity.getPassTime());
        stmt.bindLong(18, entity.getStoreId());
    }

    /**
     * Does the same as the DatabaseStatement overload for Android's SQLiteStatement; both must
     * bind the same 18 values at the same indices.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LeaveDeliveryOrderInfo entity) {
        stmt.clearBindings();
 
        Integer orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindLong(1, orderId);
        }
 
        Long hId = entity.getHId();
        if (hId != null) {
            stmt.bindLong(2, hId);
        }
        stmt.bindDouble(3, entity.getOrderLat());
        stmt.bindDouble(4, entity.getOrderLon());
        stmt.bindDouble(5, entity.getRiderLat());
        stmt.bindDouble(6, entity.getRiderLon());
        stmt.bindLong(7, entity.getCloseDistance());
        stmt.bindLong(8, entity.getPreDeliveryTime());
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(9, address);
        }
        stmt.bindLong(10, entity.getPass() ? 1L: 0L);
        stmt.bindLong(11, entity.getIsLeave() ? 1L: 0L);
        stmt.bindLong(12, entity.getIsLeavePopup() ? 1L: 0L);
        stmt.bindLong(13, entity.getIsException() ? 1L: 0L);
        stmt.bindLong(14, entity.getPayed());
 
        String serialNumber = entity.getSerialNumber();
        if (serialNumber != null) {
            stmt.bindString(15, serialNumber);
        }
 
        String consigneeAddress = entity.getConsigneeAddress();
        if (consigneeAddress != null) {
            stmt.bindString(16, consigneeAddress);
        }
        stmt.bindLong(17, entity.getPassTime());
        stmt.bindLong(18, entity.getStoreId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column 0 holds the key; NULL maps to null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public LeaveDeliveryOrderInfo readEntity(Cursor cursor, int offset) {
        // Reads columns offset + 0 through offset + 17 in table order. The key, hId and the three
        // text columns are checked with isNull, and the NOT NULL columns are read directly.
        LeaveDeliveryOrderInfo entity = new LeaveDeliveryOrderInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // orderId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // hId
            cursor.getDouble(offset + 2), // orderLat
            cursor.getDouble(offset + 3), // orderLon
            cursor.getDouble(offset + 4), // riderLat
            cursor.getDouble(offset + 5), // riderLon
            cursor.getInt(offset + 6), // closeDistance
            cursor.getLong(offset + 7), // preDeliveryTime
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // address
            cursor.getShort(offset + 9) != 0, // pass
            cursor.getShort(offset + 10) != 0, // isLeave
            cursor.getShort(offset + 11) != 0, // isLeavePopup
            cursor.getShort(offset + 12) != 0, // isException
            cursor.getInt(offset + 13), // payed
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // serialNumber
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // consigneeAddress
            cursor.getLong(offset + 16), // passTime
            cursor.getInt(offset + 17) // storeId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, LeaveDeliveryOrderInfo entity, int offset) {
        // Uses the same columns, offsets and conversions as the constructor path, but writes them
        // into an existing entity.
        entity.setOrderId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setOrderLat(cursor.getDouble(offset + 2));
        entity.setOrderLon(cursor.getDouble(offset + 3));
        entity.setRiderLat(cursor.getDouble(offset + 4));
        entity.setRiderLon(cursor.getDouble(offset + 5));
        entity.setCloseDistance(cursor.getInt(offset + 6));
        entity.setPreDeliveryTime(cursor.getLong(offset + 7));
        entity.setAddress(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPass(cursor.getShort(offset + 9) != 0);
        entity.setIsLeave(cursor.getShort(offset + 10) != 0);
        entity.setIsLeavePopup(cursor.getShort(offset + 11) != 0);
        entity.setIsException(cursor.getShort(offset + 12) != 0);
        entity.setPayed(cursor.getInt(offset + 13));
        entity.setSerialNumber(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setConsigneeAddress(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setPassTime(cursor.getLong(offset + 16));
        entity.setStoreId(cursor.getInt(offset + 17));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(LeaveDeliveryOrderInfo entity, long rowId) {
        // Example: if SQLite assigns rowId 17, setOrderId(17) stores it on the entity and 17 is
        // returned as the key.
        entity.setOrderId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(LeaveDeliveryOrderInfo entity) {
        if(entity != null) {
            // The entity holds orderId as an Integer, so longValue() widens it to the DAO's Long
            // key type. A null orderId is returned as null instead of being unboxed, which would
            // throw.
            Integer orderId = entity.getOrderId();
            return orderId != null ? orderId.longValue() : null;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LeaveDeliveryOrderInfo entity) {
        // entity is dereferenced here, so it must not be null, unlike in getKey. A null orderId
        // means the entity has no key yet.
        return entity.getOrderId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO's update operations rewrite an existing row matched by its
        // orderId.
        return true;
    }

}
