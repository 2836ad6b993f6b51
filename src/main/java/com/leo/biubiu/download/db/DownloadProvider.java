/*
 * Exposes the download table through a content provider. UriQuery turns each URI into a table
 * name, and the SQL runs on the database opened by DownloadDbHelper. Each write runs in its own
 * transaction and then calls notifyChange on the URI. query registers its cursor on the same URI,
 * so open cursors hear of later writes. The helper is made in onCreate, which the platform calls
 * before the other methods.
 */
package com.leo.biubiu.download.db;

import android.content.ContentProvider;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.leo.biubiu.util.Logger;

import java.util.ArrayList;

public class DownloadProvider extends ContentProvider {

    private DownloadDbHelper dbHelper;
    
    @Override
    public ContentProviderResult[] applyBatch(ArrayList operations) throws OperationApplicationException {
        // Opens an outer transaction around the whole batch. Each operation calls back into
        // insert, update or delete, and their beginTransaction calls nest inside this one. An
        // exception that escapes super.applyBatch skips setTransactionSuccessful, so every row in
        // the batch rolls back.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentProviderResult[] result;
        db.beginTransaction();
        try {
        result = super.applyBatch(operations);
        db.setTransactionSuccessful();
        }finally {
            db.endTransaction();
        }
        return result;
    }
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // The inherited bulkInsert adds the rows one at a time, calling insert for each
        // ContentValues, and returns the array length.
        new UriQuery(uri);
        return super.bulkInsert(uri, values);
    }
 
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        UriQuery uriQuery = new UriQuery(uri, selection, selectionArgs);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = 0;
        db.beginTransaction();
        try {
        // The table check sits inside the try. If it throws, setTransactionSuccessful is skipped
        // and endTransaction rolls back. A null selection deletes every row.
        if (DownloadDbHelper.TABLE.equals(uriQuery.table)) {
            count = db.delete(uriQuery.table, selection, selectionArgs);
        } else {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        db.setTransactionSuccessful();
        }finally {
            db.endTransaction();
        }
        Context context = getContext();
        ContentResolver resolver = context.getContentResolver();
        // Notification comes only after endTransaction. An unknown URI throws earlier and notifies
        // no one.
        resolver.notifyChange(uri, null);
        
        return count;
    }
    
    
    @Override
    public String getType(Uri uri) {
        return null;
    }
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        UriQuery uriQuery = new UriQuery(uri);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long rowId = -1;
        
        db.beginTransaction();
        try {
        // Unlike the other methods, insert does not compare the table with the download table.
        // Naming _id as the null-column hack lets an empty ContentValues still insert a row, with
        // _id filled by autoincrement. SQLiteDatabase.insert returns -1 on failure.
        rowId = db.insert(uriQuery.table, "_id", values);
        db.setTransactionSuccessful();
        }finally {
            db.endTransaction();
        }
        Context context = getContext();
        ContentResolver resolver = context.getContentResolver();
        resolver.notifyChange(uri, null);
        // A positive id, say 7, becomes a row URI ending in /7, which is notified on its own.
        // Otherwise the error is logged and SQLException is thrown, after the base URI has already
        // been notified.
        if (rowId > 0) {
            Uri rowUri = ContentUris.withAppendedId(uri, rowId);
            resolver.notifyChange(rowUri, null);
            return rowUri;
        }else{
            Logger.error("DownloadProvider", "insert error "+uri.toString());
        }
        
        throw new SQLException("Failed to insert row into " + uri);
    }
    @Override
    public boolean onCreate() {
        // Making the helper does not open the file. The first getReadableDatabase or
        // getWritableDatabase call does, and it creates the table at that point.
        dbHelper = new DownloadDbHelper(getContext());
        return true;
    }
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        UriQuery uriQuery = new UriQuery(uri, selection, selectionArgs);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (DownloadDbHelper.TABLE.equals(uriQuery.table)) {
            cursor = db.query(uriQuery.table, projection, selection, selectionArgs,
                    null, null, sortOrder);
        } else {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if (cursor != null) {
            ContentResolver resolver = getContext().getContentResolver();
            // Registering the request URI ties this cursor to the notifyChange calls made by the
            // write methods.
            cursor.setNotificationUri(resolver, uri);
        }
        return cursor;
    }
    
    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        UriQuery uriQuery = new UriQuery(uri, selection, selectionArgs);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = 0;
        db.beginTransaction();
        try {
        if (DownloadDbHelper.TABLE.equals(uriQuery.table)) {
            count = db.update(uriQuery.table, values, selection, selectionArgs);
        } else {
            Logger.error("DownloadProvider", "update error "+uri.toString());
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        db.setTransactionSuccessful();
        }finally {
            db.endTransaction();
        }
        ContentResolver resolver = getContext().getContentResolver();
        resolver.notifyChange(uri, null);
        return count;
    }
}
