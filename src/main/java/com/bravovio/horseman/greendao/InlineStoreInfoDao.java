/*
 * Maps InlineStoreInfo objects to INLINE_STORE_INFO rows through greenDAO. One field,
 * bluetoothCodes, is a List<String> in the entity but a single comma-separated TEXT in the table.
 * bindValues passes that list through bluetoothCodesConverter before binding it, and readEntity
 * passes the stored text back through the same converter. No column is a primary key, so the key
 * type is Void and the key methods give null or false. The eight columns keep one order across
 * createTable, the Properties ordinals, the bind indices (ordinal + 1) and the cursor offsets.
 */
package com.bravovio.horseman.greendao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.converter.PropertyConverter;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.bravovio.horseman.bean.InlineStoreInfo;

// What greenDAO's generator makes for the entity InlineStoreInfo (the entity beans carry no greenDAO annotations here).
/** 
 * DAO for table "INLINE_STORE_INFO".
*/
public class InlineStoreInfoDao extends AbstractDao<InlineStoreInfo, Void> {

    public static final String TABLENAME = "INLINE_STORE_INFO";

    /**
     * Properties of entity InlineStoreInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property StoreId = new Property(0, int.class, "storeId", false, "STORE_ID");
        public final static Property StoreName = new Property(1, String.class, "storeName", false, "STORE_NAME");
        public final static Property ExtStoreId = new Property(2, String.class, "extStoreId", false, "EXT_STORE_ID");
        public final static Property StoreLat = new Property(3, double.class, "storeLat", false, "STORE_LAT");
        public final static Property StoreLng = new Property(4, double.class, "storeLng", false, "STORE_LNG");
        public final static Property AssignDistanceLimit = new Property(5, int.class, "assignDistanceLimit", false, "ASSIGN_DISTANCE_LIMIT");
        /**
         * Declared as String because that is the column's type; on the entity side the value is a
         * List<String> that bluetoothCodesConverter converts.
         */
        public final static Property BluetoothCodes = new Property(6, String.class, "bluetoothCodes", false, "BLUETOOTH_CODES");
        /**
         * Held in an INTEGER NOT NULL column, bound with bindLong and read with getLong, so the
         * full long range survives a round trip.
         */
        public final static Property UpDateTimestamp = new Property(7, long.class, "upDateTimestamp", false, "UP_DATE_TIMESTAMP");
    }

    /**
     * A single converter per DAO instance, used for BLUETOOTH_CODES on both the bind path and the
     * read path; it keeps no state between calls.
     */
    private final StringListConverter bluetoothCodesConverter = new StringListConverter();

    public InlineStoreInfoDao(DaoConfig config) {
        super(config);
    }
    
    public InlineStoreInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // BLUETOOTH_CODES is plain TEXT; the list structure exists only in the converter.
        db.execSQL("CREATE TABLE " + constraint + "\"INLINE_STORE_INFO\" (" + //
                "\"STORE_ID\" INTEGER NOT NULL ," + // 0: storeId
                "\"STORE_NAME\" TEXT ," + // 1: storeName
                "\"EXT_STORE_ID\" TEXT ," + // 2: extStoreId
                "\"STORE_LAT\" REAL NOT NULL ," + // 3: storeLat
                "\"STORE_LNG\" REAL NOT NULL ," + // 4: storeLng
                "\"ASSIGN_DISTANCE_LIMIT\" INTEGER NOT NULL ," + // 5: assignDistanceLimit
                "\"BLUETOOTH_CODES\" TEXT ," + // 6: bluetoothCodes
                "\"UP_DATE_TIMESTAMP\" INTEGER NOT NULL);"); // 7: upDateTimestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INLINE_STORE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, InlineStoreInfo entity) {
        // Clearing resets all eight parameters to NULL, so a null storeName, extStoreId or
        // bluetoothCodes list is stored as NULL rather than an earlier entity's value.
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
        stmt.bindLong(6, entity.getAssignDistanceLimit());
 
        // A null list binds nothing and stays NULL, while an empty list binds the empty text, so
        // null and empty remain distinct after a round trip.
        List<String> bluetoothCodes = entity.getBluetoothCodes();
        if (bluetoothCodes != null) {
            stmt.bindString(7, bluetoothCodesConverter.convertToDatabaseValue(bluetoothCodes));
        }
        stmt.bindLong(8, entity.getUpDateTimestamp());
    }

    /**
     * Does the same as the DatabaseStatement overload for Android's SQLiteStatement, including the
     * converter call; both overloads must bind the same eight values.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, InlineStoreInfo entity) {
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
        stmt.bindLong(6, entity.getAssignDistanceLimit());
 
        List<String> bluetoothCodes = entity.getBluetoothCodes();
        if (bluetoothCodes != null) {
            stmt.bindString(7, bluetoothCodesConverter.convertToDatabaseValue(bluetoothCodes));
        }
        stmt.bindLong(8, entity.getUpDateTimestamp());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column, so there is nothing to read.
        return null;
    }    

    @Override
    public InlineStoreInfo readEntity(Cursor cursor, int offset) {
        // A NULL BLUETOOTH_CODES gives a null list without calling the converter. Any stored text,
        // including the empty text, goes through convertToEntityProperty.
        InlineStoreInfo entity = new InlineStoreInfo( //
            cursor.getInt(offset + 0), // storeId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // storeName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // extStoreId
            cursor.getDouble(offset + 3), // storeLat
            cursor.getDouble(offset + 4), // storeLng
            cursor.getInt(offset + 5), // assignDistanceLimit
            cursor.isNull(offset + 6) ? null : bluetoothCodesConverter.convertToEntityProperty(cursor.getString(offset + 6)), // bluetoothCodes
            cursor.getLong(offset + 7) // upDateTimestamp
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, InlineStoreInfo entity, int offset) {
        // Reads the same eight columns with the same null handling as the constructor path, but
        // into an existing entity.
        entity.setStoreId(cursor.getInt(offset + 0));
        entity.setStoreName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setExtStoreId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStoreLat(cursor.getDouble(offset + 3));
        entity.setStoreLng(cursor.getDouble(offset + 4));
        entity.setAssignDistanceLimit(cursor.getInt(offset + 5));
        entity.setBluetoothCodes(cursor.isNull(offset + 6) ? null : bluetoothCodesConverter.convertToEntityProperty(cursor.getString(offset + 6)));
        entity.setUpDateTimestamp(cursor.getLong(offset + 7));
     }
    
    @Override
    protected final Void updateKeyAfterInsert(InlineStoreInfo entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(InlineStoreInfo entity) {
        return null;
    }

    @Override
    public boolean hasKey(InlineStoreInfo entity) {
        // TODO
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Stores a list of codes as one comma-separated text; an empty text is an empty list.
     */
    public static class StringListConverter implements PropertyConverter<List<String>, String> {
        @Override
        public List<String> convertToEntityProperty(String databaseValue) {
            // null passes through unchanged in both directions, matching a NULL column.
            if (databaseValue == null) {
                return null;
            }
            // This check is needed because "".split(",") returns one empty string, which would
            // otherwise read back as a list holding one blank code.
            if (databaseValue.isEmpty()) {
                return new ArrayList<>();
            }
            // Wrapped in a new ArrayList because Arrays.asList is fixed-size, and callers can then
            // add or remove codes. Example: "A1,B2" gives [A1, B2]. split drops trailing empty
            // strings, so "A1," gives [A1], and a code containing a comma would come back as two
            // codes.
            return new ArrayList<>(Arrays.asList(databaseValue.split(",")));
        }

        @Override
        public String convertToDatabaseValue(List<String> entityProperty) {
            if (entityProperty == null) {
                return null;
            }
            StringBuilder builder = new StringBuilder();
            for (String item : entityProperty) {
                // A comma goes before every item except the first, so [A1, B2] becomes "A1,B2" and
                // an empty list becomes "".
                if (builder.length() > 0) {
                    builder.append(',');
                }
                // A list holding only an empty string also produces "", which reads back as an
                // empty list.
                builder.append(item);
            }
            return builder.toString();
        }
    }

}
