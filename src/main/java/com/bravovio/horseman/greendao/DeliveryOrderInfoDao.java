/*
 * Maps DeliveryOrderInfo objects to rows of the DELIVERY_ORDER_INFO table and back. Each
 * Property's ordinal fixes three things: the column's place in createTable, its bind index
 * (ordinal + 1) and its cursor index (offset + ordinal). ORDER_ID is the key, held as a nullable
 * Long. When it is null on insert, SQLite assigns the row id and updateKeyAfterInsert copies that
 * id into the entity. ADDRESS is the only other column that may be NULL. pass is stored as 0 or 1.
 */
package com.bravovio.horseman.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.bravovio.horseman.bean.DeliveryOrderInfo;

// What greenDAO's generator makes for the entity DeliveryOrderInfo (the entity beans carry no greenDAO annotations here).
/** 
 * DAO for table "DELIVERY_ORDER_INFO".
*/
public class DeliveryOrderInfoDao extends AbstractDao<DeliveryOrderInfo, Long> {

    public static final String TABLENAME = "DELIVERY_ORDER_INFO";

    /**
     * Properties of entity DeliveryOrderInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The arguments are ordinal, Java type, field name, primary-key flag and column name;
         * OrderId is the only property whose key flag is true.
         */
        public final static Property OrderId = new Property(0, Long.class, "orderId", true, "ORDER_ID");
        public final static Property OrderLat = new Property(1, double.class, "orderLat", false, "ORDER_LAT");
        public final static Property OrderLon = new Property(2, double.class, "orderLon", false, "ORDER_LON");
        public final static Property RiderLat = new Property(3, double.class, "riderLat", false, "RIDER_LAT");
        public final static Property RiderLon = new Property(4, double.class, "riderLon", false, "RIDER_LON");
        public final static Property CloseDistance = new Property(5, int.class, "closeDistance", false, "CLOSE_DISTANCE");
        /**
         * The field name is spelled with a capital P, the same as in the entity's getter and
         * setter, getPreDeliveryTime.
         */
        public final static Property PreDeliveryTime = new Property(6, long.class, "PreDeliveryTime", false, "PRE_DELIVERY_TIME");
        public final static Property Address = new Property(7, String.class, "address", false, "ADDRESS");
        /**
         * The boolean is stored in an INTEGER column as 1 or 0.
         */
        public final static Property Pass = new Property(8, boolean.class, "pass", false, "PASS");
        public final static Property PassTime = new Property(9, long.class, "passTime", false, "PASS_TIME");
        public final static Property StoreId = new Property(10, int.class, "storeId", false, "STORE_ID");
    }

    public DeliveryOrderInfoDao(DaoConfig config) {
        super(config);
    }
    
    public DeliveryOrderInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Unlike the other columns, ADDRESS carries no NOT NULL constraint.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes ORDER_ID the table's rowid, so inserting NULL there gets the
        // next free id.
        db.execSQL("CREATE TABLE " + constraint + "\"DELIVERY_ORDER_INFO\" (" + //
                "\"ORDER_ID\" INTEGER PRIMARY KEY ," + // 0: orderId
                "\"ORDER_LAT\" REAL NOT NULL ," + // 1: orderLat
                "\"ORDER_LON\" REAL NOT NULL ," + // 2: orderLon
                "\"RIDER_LAT\" REAL NOT NULL ," + // 3: riderLat
                "\"RIDER_LON\" REAL NOT NULL ," + // 4: riderLon
                "\"CLOSE_DISTANCE\" INTEGER NOT NULL ," + // 5: closeDistance
                "\"PRE_DELIVERY_TIME\" INTEGER NOT NULL ," + // 6: PreDeliveryTime
                "\"ADDRESS\" TEXT ," + // 7: address
                "\"PASS\" INTEGER NOT NULL ," + // 8: pass
                "\"PASS_TIME\" INTEGER NOT NULL ," + // 9: passTime
                "\"STORE_ID\" INTEGER NOT NULL);"); // 10: storeId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // The table name is quoted here exactly as in createTable.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DELIVERY_ORDER_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DeliveryOrderInfo entity) {
        // Clearing is needed because statements are reused. A null orderId or address would
        // otherwise keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        Long orderId = entity.getOrderId();
        if (orderId != null) {
            // A null orderId stays unbound, meaning NULL, so SQLite assigns the key on insert.
            stmt.bindLong(1, orderId);
        }
        // Parameters are 1-based, so each bind index is the property ordinal plus one: orderLat,
        // ordinal 1, goes to index 2.
        stmt.bindDouble(2, entity.getOrderLat());
        stmt.bindDouble(3, entity.getOrderLon());
        stmt.bindDouble(4, entity.getRiderLat());
        stmt.bindDouble(5, entity.getRiderLon());
        // The int value is widened to long for SQLite's INTEGER column.
        stmt.bindLong(6, entity.getCloseDistance());
        stmt.bindLong(7, entity.getPreDeliveryTime());
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(8, address);
        }
        // true is stored as 1 and false as 0; readEntity turns any value other than 0 back into
        // true.
        stmt.bindLong(9, entity.getPass() ? 1L: 0L);
        stmt.bindLong(10, entity.getPassTime());
        stmt.bindLong(11, entity.getStoreId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DeliveryOrderInfo entity) {
        stmt.clearBindings();
 
        Long orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindLong(1, orderId);
        }
        stmt.bindDouble(2, entity.getOrderLat());
        stmt.bindDouble(3, entity.getOrderLon());
        stmt.bindDouble(4, entity.getRiderLat());
        stmt.bindDouble(5, entity.getRiderLon());
        stmt.bindLong(6, entity.getCloseDistance());
        stmt.bindLong(7, entity.getPreDeliveryTime());
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(8, address);
        }
        stmt.bindLong(9, entity.getPass() ? 1L: 0L);
        stmt.bindLong(10, entity.getPassTime());
        stmt.bindLong(11, entity.getStoreId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column gives null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DeliveryOrderInfo readEntity(Cursor cursor, int offset) {
        // Columns are read at offset + ordinal, so a row that starts at offset 0 has address at
        // index 7 and storeId at index 10.
        DeliveryOrderInfo entity = new DeliveryOrderInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // orderId
            cursor.getDouble(offset + 1), // orderLat
            cursor.getDouble(offset + 2), // orderLon
            cursor.getDouble(offset + 3), // riderLat
            cursor.getDouble(offset + 4), // riderLon
            cursor.getInt(offset + 5), // closeDistance
            cursor.getLong(offset + 6), // PreDeliveryTime
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // address
            cursor.getShort(offset + 8) != 0, // pass
            cursor.getLong(offset + 9), // passTime
            cursor.getInt(offset + 10) // storeId
        );
        // NOT NULL columns are read with primitive getters, while the two nullable ones are
        // checked with isNull first.
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DeliveryOrderInfo entity, int offset) {
        // Refreshes an existing object in place with the same column layout, instead of creating a
        // new one.
        entity.setOrderId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOrderLat(cursor.getDouble(offset + 1));
        entity.setOrderLon(cursor.getDouble(offset + 2));
        entity.setRiderLat(cursor.getDouble(offset + 3));
        entity.setRiderLon(cursor.getDouble(offset + 4));
        entity.setCloseDistance(cursor.getInt(offset + 5));
        entity.setPreDeliveryTime(cursor.getLong(offset + 6));
        entity.setAddress(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPass(cursor.getShort(offset + 8) != 0);
        entity.setPassTime(cursor.getLong(offset + 9));
        entity.setStoreId(cursor.getInt(offset + 10));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DeliveryOrderInfo entity, long rowId) {
        // The id SQLite assigned is written back: inserting with a null orderId that gets row id 5
        // leaves entity.orderId equal to 5.
        entity.setOrderId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DeliveryOrderInfo entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getOrderId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DeliveryOrderInfo entity) {
        // The entity must be non-null here; a null orderId means the object has not been inserted
        // yet.
        return entity.getOrderId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls on this table.
        return true;
    }

}
