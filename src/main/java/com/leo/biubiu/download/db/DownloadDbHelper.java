/*
 * Defines the single download table and creates it when the database file is first opened. The
 * column-name constants are shared with DownloadProvider, which builds every query from them. The
 * constructor is package-private, so only code in this package opens the database. It is opened at
 * version 1, so onCreate runs once per fresh file, and onUpgrade runs only if that number is
 * raised.
 */
package com.leo.biubiu.download.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DownloadDbHelper extends SQLiteOpenHelper {

    /**
     * DownloadProvider compares each URI's table with this name and rejects any other name for
     * query, update and delete.
     */
    public final static String TABLE = "download";
    
    public final static String COLUMN_FILE_NAME = "file_name";
    
    public final static String COLUMN_DEST = "dest";
    
    public final static String COLUMN_URL = "url";
    
    public final static String COLUMN_MIME_TYPE = "mime_type";
    
    public final static String COLUMN_TOTAL_SIZE = "total_size";
    
    public final static String COLUMN_CURRENT_SIZE = "current_size";
    
    public final static String COLUMN_STATUS = "status";
    
    public final static String COLUMN_DOWNLOAD_DATE = "download_date";
    
    public final static String COLUMN_TITLE = "title";
    
    public final static String COLUMN_DESCRIPTION = "description";
    
    public final static String COLUMN_WIFIONLY = "wifionly";
    
    DownloadDbHelper(Context context) {
        super(context, "theme.db", null, 1);
    }


    @Override
    public final void onCreate(SQLiteDatabase db) {
        // Builds one statement that begins "CREATE TABLE IF NOT EXISTS download ( _id INTEGER
        // PRIMARY KEY AUTOINCREMENT,file_name TEXT,". Only total_size and wifionly refuse NULL.
        // When an insert leaves them out, they take 0 and -1.
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ");
        builder.append(TABLE);
        builder.append(" ( ");
        builder.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
        builder.append(COLUMN_FILE_NAME);
        builder.append(" TEXT,");
        builder.append(COLUMN_DEST);
        builder.append(" TEXT,");
        builder.append(COLUMN_URL);
        builder.append(" TEXT,");
        builder.append(COLUMN_MIME_TYPE);
        builder.append(" TEXT,");
        builder.append(COLUMN_TOTAL_SIZE);
        builder.append(" INTEGER NOT NULL DEFAULT 0,");
        builder.append(COLUMN_CURRENT_SIZE);
        builder.append(" INTEGER,");
        builder.append(COLUMN_STATUS);
        builder.append(" INTEGER,");
        builder.append(COLUMN_DOWNLOAD_DATE);
        builder.append(" INTEGER,");
        builder.append(COLUMN_TITLE);
        builder.append(" TEXT, ");
        builder.append(COLUMN_DESCRIPTION);
        builder.append(" TEXT, ");
        builder.append(COLUMN_WIFIONLY);
        builder.append(" INTEGER NOT NULL DEFAULT -1");
        builder.append(");");
        db.execSQL(builder.toString());
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion,
            int newVersion) {
    }

}
