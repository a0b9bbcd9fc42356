/*
 * Stand-in for the device's media provider (authority "media"), which Robolectric lacks: an SQLite
 * store of the images and video tables that keeps what is inserted, deriving title, display name,
 * bucket id and bucket name from _data as the device does, and answers queries with selection and
 * sort order, updates and deletes. The host (the start command, the tests) registers it with
 * Robolectric.setupContentProvider(MediaProvider.class, "media").
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class MediaProvider extends ContentProvider {
    private static final String COLUMNS = "(_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE,"
            + " _display_name TEXT, title TEXT, mime_type TEXT, _size INTEGER, datetaken INTEGER,"
            + " date_added INTEGER, date_modified INTEGER, bucket_id INTEGER, bucket_display_name TEXT,"
            + " orientation INTEGER DEFAULT 0, width INTEGER, height INTEGER, resolution TEXT,"
            + " duration INTEGER)";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "media.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE images " + COLUMNS);
                db.execSQL("CREATE TABLE video " + COLUMNS);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** "images" or "video" from content://media/<volume>/<images|video>/media[/id]. */
    private static String table(Uri uri) {
        // Only the images and video tables exist in this stub, so any other URI, such as the audio
        // or files URIs that the Android media provider serves, fails with
        // IllegalArgumentException.
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 3 || !"media".equals(segments.get(2))) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if ("images".equals(segments.get(1))) {
            return "images";
        }
        if ("video".equals(segments.get(1))) {
            return "video";
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    /** Adds "_id = <id>" to the selection for an item URI. */
    private static String where(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 4) {
            return selection;
        }
        String byId = "_id = " + ContentUris.parseId(uri);
        return selection == null ? byId : "(" + selection + ") AND " + byId;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = helper.getReadableDatabase().query(table(uri), projection, where(uri, selection),
                selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        String path = row.getAsString(MediaStore.MediaColumns.DATA);
        if (path != null) {
            File file = new File(path);
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            File parent = file.getParentFile();
            putIfAbsent(row, MediaStore.MediaColumns.DISPLAY_NAME, name);
            putIfAbsent(row, MediaStore.MediaColumns.TITLE, dot > 0 ? name.substring(0, dot) : name);
            if (parent != null) {
                putIfAbsent(row, "bucket_id", String.valueOf(parent.getPath().toLowerCase(Locale.ROOT).hashCode()));
                putIfAbsent(row, "bucket_display_name", parent.getName());
            }
            putIfAbsent(row, MediaStore.MediaColumns.SIZE, String.valueOf(file.length()));
            putIfAbsent(row, MediaStore.MediaColumns.DATE_MODIFIED, String.valueOf(file.lastModified() / 1000));
            putIfAbsent(row, MediaStore.MediaColumns.DATE_ADDED, String.valueOf(System.currentTimeMillis() / 1000));
            putIfAbsent(row, "datetaken", String.valueOf(file.lastModified()));
        }
        long id = helper.getWritableDatabase().insertWithOnConflict(table(uri), null, row,
                SQLiteDatabase.CONFLICT_REPLACE);
        if (id < 0) {
            return null;
        }
        Uri inserted = ContentUris.withAppendedId(uri, id);
        getContext().getContentResolver().notifyChange(inserted, null);
        return inserted;
    }

    private static void putIfAbsent(ContentValues row, String key, String value) {
        if (!row.containsKey(key)) {
            row.put(key, value);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete(table(uri), where(uri, selection), selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update(table(uri), values, where(uri, selection), selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return "images".equals(table(uri)) ? "vnd.android.cursor.dir/image" : "vnd.android.cursor.dir/video";
    }
}
