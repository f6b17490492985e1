/*
 * Maps DistanceDeliveryOrderInfo objects to rows of DISTANCE_DELIVERY_ORDER_INFO through greenDAO.
 * ORDER_ID is an INTEGER PRIMARY KEY, so an insert that binds no orderId lets SQLite choose the
 * row id, and updateKeyAfterInsert copies that id back into the entity. bindValues writes the six
 * columns at indices 1 to 6, and readEntity reads them at offset + 0 to offset + 5; both follow
 * the order of createTable and the Properties ordinals. The boolean pushTime is stored as the
 * integer 0 or 1.
 */
package com.bravovio.horseman.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.bravovio.horseman.bean.DistanceDeliveryOrderInfo;

// What greenDAO's generator makes for the entity DistanceDeliveryOrderInfo (the entity beans carry no greenDAO annotations here).
/** 
 * DAO for table "DISTANCE_DELIVERY_ORDER_INFO".
*/
public class DistanceDeliveryOrderInfoDao extends AbstractDao<DistanceDeliveryOrderInfo, Long> {

    public static final String TABLENAME = "DISTANCE_DELIVERY_ORDER_INFO";

    /**
     * Properties of entity DistanceDeliveryOrderInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * This is the only property with the primary-key flag set, which makes Long the DAO's key
         * type.
         */
        public final static Property OrderId = new Property(0, Long.class, "orderId", true, "ORDER_ID");
        public final static Property ConsigneeLat = new Property(1, double.class, "consigneeLat", false, "CONSIGNEE_LAT");
        public final static Property ConsigneeLng = new Property(2, double.class, "consigneeLng", false, "CONSIGNEE_LNG");
        public final static Property OrderStatus = new Property(3, int.class, "orderStatus", false, "ORDER_STATUS");
        public final static Property PushTime = new Property(4, boolean.class, "pushTime", false, "PUSH_TIME");
        public final static Property Address = new Property(5, String.class, "address", false, "ADDRESS");
    }

    public DistanceDeliveryOrderInfoDao(DaoConfig config) {
        super(config);
    }
    
    public DistanceDeliveryOrderInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring ORDER_ID as INTEGER PRIMARY KEY makes it an alias of SQLite's rowid, which is
        // why the rowId returned by an insert can serve as the key.
        db.execSQL("CREATE TABLE " + constraint + "\"DISTANCE_DELIVERY_ORDER_INFO\" (" + //
                "\"ORDER_ID\" INTEGER PRIMARY KEY ," + // 0: orderId
                "\"CONSIGNEE_LAT\" REAL NOT NULL ," + // 1: consigneeLat
                "\"CONSIGNEE_LNG\" REAL NOT NULL ," + // 2: consigneeLng
                "\"ORDER_STATUS\" INTEGER NOT NULL ," + // 3: orderStatus
                "\"PUSH_TIME\" INTEGER NOT NULL ," + // 4: pushTime
                "\"ADDRESS\" TEXT);"); // 5: address
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DISTANCE_DELIVERY_ORDER_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DistanceDeliveryOrderInfo entity) {
        // Clearing first leaves every parameter NULL, so a null orderId or address is stored as
        // NULL instead of a value left from an earlier entity.
        stmt.clearBindings();
 
        Long orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindLong(1, orderId);
        }
        stmt.bindDouble(2, entity.getConsigneeLat());
        stmt.bindDouble(3, entity.getConsigneeLng());
        stmt.bindLong(4, entity.getOrderStatus());
        // true binds 1 and false binds 0; readEntity turns any nonzero value back into true.
        stmt.bindLong(5, entity.getPushTime() ? 1L: 0L);
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(6, address);
        }
    }

    /**
     * Does the same as the DatabaseStatement overload for Android's SQLiteStatement; keep the
     * indices and conversions identical in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DistanceDeliveryOrderInfo entity) {
        stmt.clearBindings();
 
        Long orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindLong(1, orderId);
        }
        stmt.bindDouble(2, entity.getConsigneeLat());
        stmt.bindDouble(3, entity.getConsigneeLng());
        stmt.bindLong(4, entity.getOrderStatus());
        stmt.bindLong(5, entity.getPushTime() ? 1L: 0L);
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(6, address);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column 0 holds the key; a NULL there gives null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DistanceDeliveryOrderInfo readEntity(Cursor cursor, int offset) {
        // pushTime is read back with getShort(...) != 0, the reverse of the 1/0 binding. Apart
        // from the key, ADDRESS is the only column checked for NULL, because the others are NOT
        // NULL.
        DistanceDeliveryOrderInfo entity = new DistanceDeliveryOrderInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // orderId
            cursor.getDouble(offset + 1), // consigneeLat
            cursor.getDouble(offset + 2), // consigneeLng
            cursor.getInt(offset + 3), // orderStatus
            cursor.getShort(offset + 4) != 0, // pushTime
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // address
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DistanceDeliveryOrderInfo entity, int offset) {
        // Uses the same columns and conversions as the constructor path, but writes them into an
        // existing entity.
        entity.setOrderId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setConsigneeLat(cursor.getDouble(offset + 1));
        entity.setConsigneeLng(cursor.getDouble(offset + 2));
        entity.setOrderStatus(cursor.getInt(offset + 3));
        entity.setPushTime(cursor.getShort(offset + 4) != 0);
        entity.setAddress(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DistanceDeliveryOrderInfo entity, long rowId) {
        // Example: if SQLite assigns rowId 42, setOrderId(42) stores it on the entity and 42 is
        // returned as the key.
        entity.setOrderId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DistanceDeliveryOrderInfo entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getOrderId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DistanceDeliveryOrderInfo entity) {
        // Unlike getKey, this method dereferences entity, so entity must not be null. An entity
        // whose orderId is still null counts as having no key.
        return entity.getOrderId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
