/*
 * Keeps a SQLite log of tyre readings in a single table, one row per reading, tagged with a log
 * number. open() must run before insertColumn or getNum, because both use the database handle it
 * sets; close() releases that handle through the inner helper. The inner helper creates the table
 * from DataBases.CreateDB._CREATE the first time the file is opened. getNum returns one log's rows
 * sorted by row id.
 */
package syrovo.com.syrovo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The reading log: one row per stored sensor reading, grouped by log number (one per connection).
 */
public class DbOpenHelper {

    private static final String DATABASE_NAME = "TPMS_Log_BT.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file and calls onUpgrade on an
     * existing file when this is higher.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Null until open(), so insertColumn and getNum need open() first.
     */
    private SQLiteDatabase mDB;
    private DatabaseHelper mDBHelper;
    private final Context mCtx;

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file does not exist yet, during the first
            // getWritableDatabase call.
            db.execSQL(DataBases.CreateDB._CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public DbOpenHelper(Context context) {
        this.mCtx = context;
    }

    public DbOpenHelper open() {
        mDBHelper = new DatabaseHelper(mCtx);
        // Creates the file and runs onCreate if needed; it throws SQLiteException if the file
        // cannot be opened.
        mDB = mDBHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        // Needs a prior open(); after this, mDB must not be used until open() runs again.
        mDBHelper.close();
    }

    public long insertColumn(int number, String time, int index, String pres, int temp, int warncode) {
        ContentValues values = new ContentValues();
        values.put(DataBases.NUM, number);
        values.put(DataBases.TIME, time);
        values.put(DataBases.INDEX, index);
        values.put(DataBases.PRES, pres);
        values.put(DataBases.TEMP, temp);
        values.put(DataBases.WARNING_CODE, warncode);
        // Returns the new row id, or -1 if the insert fails; pressure is stored as text,
        // temperature and warning code as integers.
        return mDB.insert(DataBases._TABLENAME, null, values);
    }

    /**
     * Rows of one log number in the order they were stored.
     */
    public Cursor getNum(int number) {
        // The number is bound as a string argument, and ordering by _ID gives insertion order
        // because ids only grow; a number with no rows gives an empty cursor, which the caller
        // must close.
        return mDB.query(DataBases._TABLENAME, null, DataBases.NUM + "=?",
                new String[]{String.valueOf(number)}, null, null, DataBases.CreateDB._ID);
    }
}
