/*
 * Maps DeliveryStoreInfo objects to rows of the DELIVERY_STORE_INFO table and back through
 * greenDAO's AbstractDao. createTable defines five columns in a fixed order. The Properties
 * ordinals, the 1-based bind indices in bindValues (ordinal + 1) and the cursor offsets in
 * readEntity (offset + ordinal) all follow that same order, so adding or moving a column means
 * changing all of them together. No column is a primary key, so the key type is Void and the key
 * methods give null or false.
 */
package com.bravovio.horseman.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.bravovio.horseman.bean.DeliveryStoreInfo;

// What greenDAO's generator makes for the entity DeliveryStoreInfo (the entity beans carry no greenDAO annotations here).
/** 
 * DAO for table "DELIVERY_STORE_INFO".
*/
public class DeliveryStoreInfoDao extends AbstractDao<DeliveryStoreInfo, Void> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "DELIVERY_STORE_INFO";

    /**
     * Properties of entity DeliveryStoreInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The arguments are ordinal, Java type, entity field name, primary-key flag and column
         * name. The ordinal is the column's position in createTable and readEntity, and every
         * primary-key flag in this class is false.
         */
        public final static Property StoreId = new Property(0, int.class, "storeId", false, "STORE_ID");
        public final static Property StoreName = new Property(1, String.class, "storeName", false, "STORE_NAME");
        public final static Property StoreLat = new Property(2, double.class, "storeLat", false, "STORE_LAT");
        public final static Property StoreLng = new Property(3, double.class, "storeLng", false, "STORE_LNG");
        public final static Property Distance = new Property(4, int.class, "distance", false, "DISTANCE");
    }

    public DeliveryStoreInfoDao(DaoConfig config) {
        super(config);
    }
    
    public DeliveryStoreInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // on a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DELIVERY_STORE_INFO\" (" + //
                "\"STORE_ID\" INTEGER NOT NULL ," + // 0: storeId
                "\"STORE_NAME\" TEXT ," + // 1: storeName
                "\"STORE_LAT\" REAL NOT NULL ," + // 2: storeLat
                "\"STORE_LNG\" REAL NOT NULL ," + // 3: storeLng
                "\"DISTANCE\" INTEGER NOT NULL);"); // 4: distance
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DELIVERY_STORE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DeliveryStoreInfo entity) {
        // Clearing first resets every parameter to NULL. Skipping bindString for a null storeName
        // therefore stores NULL rather than a value left from an earlier entity on the same
        // statement.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getStoreId());
 
        String storeName = entity.getStoreName();
        if (storeName != null) {
            stmt.bindString(2, storeName);
        }
        stmt.bindDouble(3, entity.getStoreLat());
        stmt.bindDouble(4, entity.getStoreLng());
        stmt.bindLong(5, entity.getDistance());
    }

    /**
     * Does the same as the DatabaseStatement overload above, but for Android's SQLiteStatement; a
     * change to one binding must be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DeliveryStoreInfo entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getStoreId());
 
        String storeName = entity.getStoreName();
        if (storeName != null) {
            stmt.bindString(2, storeName);
        }
        stmt.bindDouble(3, entity.getStoreLat());
        stmt.bindDouble(4, entity.getStoreLng());
        stmt.bindLong(5, entity.getDistance());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column, so there is nothing to read.
        return null;
    }    

    @Override
    public DeliveryStoreInfo readEntity(Cursor cursor, int offset) {
        // Columns start at offset, so offset + 4 is DISTANCE. Only STORE_NAME is checked with
        // isNull, because the other four columns are declared NOT NULL.
        DeliveryStoreInfo entity = new DeliveryStoreInfo( //
            cursor.getInt(offset + 0), // storeId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // storeName
            cursor.getDouble(offset + 2), // storeLat
            cursor.getDouble(offset + 3), // storeLng
            cursor.getInt(offset + 4) // distance
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DeliveryStoreInfo entity, int offset) {
        // Reads the same columns at the same offsets as the constructor path above, but writes
        // them into an existing object instead of creating one.
        entity.setStoreId(cursor.getInt(offset + 0));
        entity.setStoreName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStoreLat(cursor.getDouble(offset + 2));
        entity.setStoreLng(cursor.getDouble(offset + 3));
        entity.setDistance(cursor.getInt(offset + 4));
     }
    
    @Override
    protected final Void updateKeyAfterInsert(DeliveryStoreInfo entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(DeliveryStoreInfo entity) {
        return null;
    }

    @Override
    public boolean hasKey(DeliveryStoreInfo entity) {
        // TODO
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO's update operations be used for this entity type.
        return true;
    }

}
