/*
 * Opens fxpos.db through SQLiteOpenHelper and builds the three tables the first time the database
 * is created.
 */
package com.dorlavik.fx.fxminipos.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the notice, poswater and icdata tables. The notice columns keep the order the readers
 * index by; read defaults to 0, since inserts never set it.
 */
public class FxPosHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "fxpos.db";
    /**
     * SQLiteOpenHelper calls onCreate only when no database file exists yet. On a device that
     * already has the file, a higher version number calls onUpgrade instead.
     */
    private static final int DB_VERSION = 1;

    public FxPosHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE notice (_id INTEGER PRIMARY KEY AUTOINCREMENT, nid TEXT, data TEXT,"
                + " title TEXT, content TEXT, time INTEGER, type INTEGER, accid TEXT,"
                + " read INTEGER NOT NULL DEFAULT 0)");
        // Holds one row per local card transaction. possn, tradedate and amt are stored as
        // integers and the other columns as text.
        db.execSQL("CREATE TABLE poswater (_id INTEGER PRIMARY KEY AUTOINCREMENT, tradeid TEXT,"
                + " batchno TEXT, merchantno TEXT, possn INTEGER, tradedate INTEGER, amt INTEGER,"
                + " pan TEXT, posnum TEXT, cardresponse TEXT)");
        // Besides _id, each row holds only a pan.
        db.execSQL("CREATE TABLE icdata (_id INTEGER PRIMARY KEY AUTOINCREMENT, pan TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
