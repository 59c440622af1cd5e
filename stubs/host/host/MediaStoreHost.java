// Stand-in for the device's media store (authority "media", audio collections): rows in an in-memory SQLite table, one file each.
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/** Serves content://media/<volume>/audio/media[/<id>]; "external" holds every volume but "internal". */
public final class MediaStoreHost extends ContentProvider {
    private static SQLiteDatabase last; // a new device (test) replaces the store of the one before
    private SQLiteDatabase db;
    private File dir;

    @Override
    public boolean onCreate() {
        if (last != null) last.close();
        db = last = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, volume TEXT, title TEXT, title_key TEXT,"
                + " _display_name TEXT, mime_type TEXT, relative_path TEXT, _data TEXT, _size INTEGER,"
                + " is_pending INTEGER DEFAULT 0, is_music INTEGER DEFAULT 0, is_notification INTEGER DEFAULT 0,"
                + " is_alarm INTEGER DEFAULT 0, is_ringtone INTEGER DEFAULT 0)");
        dir = new File(getContext().getCacheDir(), "media");
        dir.mkdirs();
        seed("Dawn", "is_alarm");
        seed("Ping", "is_notification");
        return true;
    }

    /** A system tone of the internal volume, its file written now. */
    private void seed(String title, String flag) {
        ContentValues v = new ContentValues();
        v.put("title", title);
        v.put("mime_type", "audio/x-wav");
        v.put(flag, 1);
        FlutterHost.writeWav(file(insert(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, v)));
    }

    private File file(Uri uri) {
        return new File(dir, uri.getLastPathSegment());
    }

    private static String where(Uri uri, String selection) {
        String w = "internal".equals(uri.getPathSegments().get(0)) ? "volume = ?" : "volume <> ?";
        w += uri.getPathSegments().size() > 3 ? " AND _id = ?" : "";
        return selection == null ? w : w + " AND (" + selection + ")";
    }

    private static String[] args(Uri uri) {
        List<String> s = uri.getPathSegments();
        return s.size() > 3 ? new String[]{"internal", s.get(3)} : new String[]{"internal"};
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        values.put("volume", uri.getPathSegments().get(0));
        values.put("title_key", MediaStore.Audio.keyFor(values.getAsString("title")));
        return ContentUris.withAppendedId(uri, db.insert("audio", null, values));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The caller's selectionArgs are dropped and only the volume and id from the URI are
        // bound, so a selection with its own ? placeholders gets no values, unlike the real media
        // store, which binds them.
        return db.query("audio", projection, where(uri, selection), args(uri), null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("audio", values, where(uri, selection), args(uri));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int rows = db.delete("audio", where(uri, selection), args(uri));
        if (rows > 0 && args(uri).length > 1) {
            file(uri).delete();
        }
        return rows;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (args(uri).length < 2 || DatabaseUtils.queryNumEntries(db, "audio", where(uri, null), args(uri)) == 0) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }

    /**
     * Always null here, while the real media provider answers with the MIME type of the row or of
     * the collection.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }
}
