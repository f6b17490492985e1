/*
 * Opens the notify1.db database at version 2 through SQLiteOpenHelper. A fresh install gets
 * order_log with order id, quantity, paid and timeout columns.
 */
package com.bravovio.horseman.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteHelper extends SQLiteOpenHelper {

    private static final int DB_VERSION = 2;
    private static final String DB_NAME = "notify1.db";

    public SQLiteHelper(Context context, SQLiteDatabase.CursorFactory factory) {
        super(context, DB_NAME, factory, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE `order_log` ( `order_id` int(8) NOT NULL, `quantity` int(5) NOT NULL, `paid` int(5) NOT NULL,`timeout` int default 0);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        //根据传进来的数据库版本来定
        switch (newVersion) {
            // The branch is chosen by target version alone: upgrading to version 2 adds timeout
            // with default 0, and any other target changes nothing.
            case 2:
                database.execSQL("alter table `order_log` add `timeout` int default 0 ");
                break;
        }
    }

}
