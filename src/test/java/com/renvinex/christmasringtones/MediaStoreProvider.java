/*
 * Keeps media rows in memory, keyed by their content Uri. Insert gives each row a new id and
 * stores a copy of its values, and getType reads that row's MIME_TYPE. Delete drops the row, and
 * openFile opens a cache file named after the row's id. Query and update do nothing.
 */
package com.renvinex.christmasringtones;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

/** The phone's media store, as far as the app and RingtoneManager use it: rows and their types. */
public class MediaStoreProvider extends ContentProvider {

    /**
     * Looked up by the exact Uri that insert returned, so getType, delete and openFile find a row
     * only when given that Uri.
     */
    final Map<Uri, ContentValues> rows = new HashMap<>();
    /**
     * One counter for every base Uri, and ids are not reused after delete: inserting into two
     * different tables gives ids 1 then 2.
     */
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri row = ContentUris.withAppendedId(uri, nextId++);
        rows.put(row, new ContentValues(values));
        return row;
    }

    @Override
    public int delete(Uri uri, String where, String[] args) {
        // Ignores where and args; returns 1 only when a row with exactly this Uri was removed,
        // else 0.
        return rows.remove(uri) != null ? 1 : 0;
    }

    @Override
    public String getType(Uri uri) {
        ContentValues row = rows.get(uri);
        return row == null ? null : row.getAsString(MediaStore.MediaColumns.MIME_TYPE);
    }

    /** Each row's bytes live in a file of its own. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (!rows.containsKey(uri)) {
            throw new FileNotFoundException(uri.toString());
        }
        // Only the numeric id names the file, e.g. a row ending in /3 opens media-3 in the cache
        // directory; the single counter keeps two rows from sharing a file.
        File file = new File(getContext().getCacheDir(), "media-" + ContentUris.parseId(uri));
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String where, String[] args, String order) {
        // Gives no cursor at all, so a query of this provider yields null rather than an empty
        // result.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] args) {
        return 0;
    }
}
