/*
 * Holds the first path segment of a provider URI as the table name that queries on that URI use.
 */
package com.leo.biubiu.download.db;

import android.net.Uri;

/**
 * The table a provider URI names: its first path segment, as in
 * content://com.leo.biubiu.download/download. Rows are chosen by the selection, not by the URI.
 */
final class UriQuery {

    final String table;

    UriQuery(Uri uri) {
        // A URI with no path segments gives a null table.
        table = uri.getPathSegments().isEmpty() ? null : uri.getPathSegments().get(0);
    }

    UriQuery(Uri uri, String selection, String[] selectionArgs) {
        this(uri);
    }
}
