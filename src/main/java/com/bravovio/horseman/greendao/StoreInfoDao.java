/*
 * Maps StoreInfo objects to and from rows of the STORE_INFO table through greenDAO's AbstractDao.
 * Properties fixes each field's column index and name, and createTable and dropTable manage the
 * schema. Both bindValues overloads write an entity into statement parameters 1 to 6, and both
 * readEntity overloads read the same six columns back from a cursor starting at an offset. The key
 * type is Void: readKey, getKey and updateKeyAfterInsert return null and hasKey returns false, so
 * rows carry no primary key. Column order must stay the same in Properties, createTable,
 * bindValues and readEntity.
 */
package com.bravovio.horseman.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.bravovio.horseman.bean.StoreInfo;

// What greenDAO's generator makes for the entity StoreInfo (the entity beans carry no greenDAO annotations here).
/** 
 * DAO for table "STORE_INFO".
*/
public class StoreInfoDao extends AbstractDao<StoreInfo, Void> {

    public static final String TABLENAME = "STORE_INFO";

    /**
     * Properties of entity StoreInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column's position: readEntity reads it at offset plus
         * this number, and bindValues binds it at this number plus one. The false marks the column
         * as not a primary key, and no column in this table is one.
         */
        public final static Property StoreId = new Property(0, int.class, "storeId", false, "STORE_ID");
        public final static Property StoreName = new Property(1, String.class, "storeName", false, "STORE_NAME");
        public final static Property ExtStoreId = new Property(2, String.class, "extStoreId", false, "EXT_STORE_ID");
        public final static Property StoreLat = new Property(3, double.class, "storeLat", false, "STORE_LAT");
        public final static Property StoreLng = new Property(4, double.class, "storeLng", false, "STORE_LNG");
        public final static Property AlreadyToShop = new Property(5, int.class, "alreadyToShop", false, "ALREADY_TO_SHOP");
    }

    public StoreInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Gives the DAO its session, for use when the DAO is created within a DaoSession.
     */
    public StoreInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // For example, ifNotExists = true produces CREATE TABLE IF NOT EXISTS "STORE_INFO" (...),
        // which does nothing when the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The int and double fields are declared NOT NULL because primitives cannot hold null;
        // only the two text columns may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"STORE_INFO\" (" + //
                "\"STORE_ID\" INTEGER NOT NULL ," + // 0: storeId
                "\"STORE_NAME\" TEXT ," + // 1: storeName
                "\"EXT_STORE_ID\" TEXT ," + // 2: extStoreId
                "\"STORE_LAT\" REAL NOT NULL ," + // 3: storeLat
                "\"STORE_LNG\" REAL NOT NULL ," + // 4: storeLng
                "\"ALREADY_TO_SHOP\" INTEGER NOT NULL);"); // 5: alreadyToShop
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // For example, ifExists = true produces DROP TABLE IF EXISTS "STORE_INFO", which does not
        // fail when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STORE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StoreInfo entity) {
        // Bindings are cleared first because a reused statement keeps its old values; a null
        // storeName or extStoreId is then left unbound and stored as NULL, rather than repeating
        // the previous entity's text.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getStoreId());
 
        // A null string is not bound, so after clearBindings its parameter stays SQL NULL.
        String storeName = entity.getStoreName();
        if (storeName != null) {
            stmt.bindString(2, storeName);
        }
 
        String extStoreId = entity.getExtStoreId();
        if (extStoreId != null) {
            stmt.bindString(3, extStoreId);
        }
        // Bind indexes start at 1, so the latitude at Property position 3 goes to parameter 4.
        stmt.bindDouble(4, entity.getStoreLat());
        stmt.bindDouble(5, entity.getStoreLng());
        stmt.bindLong(6, entity.getAlreadyToShop());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StoreInfo entity) {
        // This overload does the same as the DatabaseStatement one for the platform's
        // SQLiteStatement; both must change together.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getStoreId());
 
        String storeName = entity.getStoreName();
        if (storeName != null) {
            stmt.bindString(2, storeName);
        }
 
        String extStoreId = entity.getExtStoreId();
        if (extStoreId != null) {
            stmt.bindString(3, extStoreId);
        }
        stmt.bindDouble(4, entity.getStoreLat());
        stmt.bindDouble(5, entity.getStoreLng());
        stmt.bindLong(6, entity.getAlreadyToShop());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // No column serves as the key, so no key can be read from a row.
        return null;
    }    

    @Override
    public StoreInfo readEntity(Cursor cursor, int offset) {
        // The cursor columns are read at offset + 0 to offset + 5 in table order. isNull keeps
        // absent text as null instead of turning it into a string.
        StoreInfo entity = new StoreInfo( //
            cursor.getInt(offset + 0), // storeId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // storeName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // extStoreId
            cursor.getDouble(offset + 3), // storeLat
            cursor.getDouble(offset + 4), // storeLng
            cursor.getInt(offset + 5) // alreadyToShop
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, StoreInfo entity, int offset) {
        // Fills an existing instance with the same column mapping as the constructor-based
        // readEntity.
        entity.setStoreId(cursor.getInt(offset + 0));
        entity.setStoreName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setExtStoreId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStoreLat(cursor.getDouble(offset + 3));
        entity.setStoreLng(cursor.getDouble(offset + 4));
        entity.setAlreadyToShop(cursor.getInt(offset + 5));
     }
    
    /**
     * The rowId SQLite assigns on insert is not stored anywhere, because the entity has no key
     * field to take it.
     */
    @Override
    protected final Void updateKeyAfterInsert(StoreInfo entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(StoreInfo entity) {
        return null;
    }

    /**
     * Always reports that an entity has no key.
     */
    @Override
    public boolean hasKey(StoreInfo entity) {
        // TODO
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
