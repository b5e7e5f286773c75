/*
 * Defines the table and column names of a SQLite log table, plus the SQL that creates it. CreateDB
 * takes _ID from BaseColumns and makes it the autoincrement primary key. Because of "if not
 * exists", running the statement again when the table already exists does not fail.
 */
package syrovo.com.syrovo.database;

import android.provider.BaseColumns;

public final class DataBases {

    public static final String NUM = "number";
    public static final String TIME = "time";
    public static final String _TABLENAME = "TPMS_Log_BT";
    public static final String INDEX = "_index";
    public static final String PRES = "pres";
    public static final String TEMP = "temp";
    public static final String WARNING_CODE = "warncode";

    public static final class CreateDB implements BaseColumns {
        public static final String _CREATE = "create table if not exists " + _TABLENAME + "("
                + _ID + " integer primary key autoincrement, " + NUM + " INTEGER , "
                + TIME + " TEXT , " + INDEX + " INTEGER , "
                + PRES + " TEXT , " + TEMP + " INTEGER , "
                + WARNING_CODE + " INTEGER " + ");";
    }
}
