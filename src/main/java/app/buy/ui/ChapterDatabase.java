/*
 * Opens an encrypted SQLCipher database copied from a bundled asset and reads chapter rows from
 * it. The constructor derives the cipher key and copies the asset into the app's files directory
 * on first run. getDatabase and openWritable share one cached handle, tracked by openExisting, and
 * switch mode by closing and reopening it. An open failure falls back to recreateDatabase, which
 * deletes the file, recopies the asset and stamps version 13.
 */
package app.buy.ui;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import io.Closeables;
import dalderel.com.gambegam.models.Chapter;
import text.StringUtils;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public final class ChapterDatabase extends SQLiteOpenHelper {
    /**
     * The single cached handle shared by every reader and writer; it is null after close().
     */
    public SQLiteDatabase database;
    /**
     * True when the cached handle was opened read-only by getDatabase, false when openWritable
     * opened it.
     */
    public boolean openExisting;
    public final Context context;
    public final File databaseFile;
    /**
     * Built in the constructor; underscores are stripped from it only when the key is passed to
     * SQLCipher.
     */
    public String password;

    public ChapterDatabase(Context context) {
        // Version 13 here matches the version stamped onto each fresh copy below and in
        // recreateDatabase.
        super(context, "icon_fonts.ttf", null, 13);
        this.context = context;
        this.openExisting = true;
        this.password = "PLACEHOLDER_DB_KEY";
        // R.string.color_code
        String string = context.getString(2131755097);
        this.password = string;
        // Loads SQLCipher's native libraries, which must happen before any database is opened
        // below.
        net.sqlcipher.database.SQLiteDatabase.loadLibs(context);
        // the cipher key is the resource string plus a suffix, reversed
        String str = this.password + "PLACEHOLDER_DB_SALT";
        this.password = str;
        // For example, a combined string "ab_c" becomes "c_ba", and removing underscores at open
        // time makes the key "cba".
        String reversed = new StringBuilder(str).reverse().toString();
        this.password = reversed;
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // The path is the app data directory followed by "/files/icon_fonts.ttf".
        File file = new File(new StringBuilder().append(new StringBuilder().append(applicationInfo != null ? applicationInfo.dataDir : null).append("/files").toString()).append("/icon_fonts.ttf").toString());
        this.databaseFile = file;
        // The asset is copied only when the file is absent; an existing file is left as is and
        // opened lazily by getDatabase.
        if (!file.exists()) {
            copyAssetDatabase(context, file);
            // A writable handle is needed so that setVersion can stamp the fresh copy.
            SQLiteDatabase openWritable = openWritable();
            this.database = openWritable;
            openWritable.setVersion(13);
        }
    }

    /**
     * Copies the asset byte for byte into file, creating parent directories first. Each stream is
     * closed with Closeables.closeFinally, which is passed the error caught while that stream was
     * in use, or null when there was none. An IOException from opening, reading or writing is
     * rethrown unchecked.
     */
    public static void copyAssetDatabase(Context context, File file) {
        try {
            file.getParentFile().mkdirs();
            InputStream asset = context.getAssets().open("icon_fonts.ttf");
            Throwable readError = null;
            try {
                OutputStream fileOutputStream = new FileOutputStream(file);
                Throwable writeError = null;
                try {
                    byte[] buffer = new byte[8192];
                    int read = asset.read(buffer);
                    // read returns -1 at end of stream; a zero-byte read writes nothing and the
                    // loop continues.
                    while (read >= 0) {
                        fileOutputStream.write(buffer, 0, read);
                        read = asset.read(buffer);
                    }
                } catch (Throwable e) {
                    writeError = e;
                    throw e;
                } finally {
                    Closeables.closeFinally(fileOutputStream, writeError);
                }
            } catch (Throwable e) {
                readError = e;
                throw e;
            } finally {
                Closeables.closeFinally(asset, readError);
            }
        } catch (IOException e) {
            throw rethrow(e);
        }
    }

    /**
     * Returns the chapters of one book in ascending sort order, filling id, name and niceName from
     * each row; a book with no rows yields an empty list.
     */
    public final ArrayList<Chapter> getChapters(int bookId) {
        ArrayList chapters = new ArrayList();
        net.sqlcipher.database.SQLiteDatabase database = getDatabase();
        Cursor cursor = database.rawQuery("SELECT id,name,nic_name,free FROM chapters WHERE book_id='" + bookId + "' ORDER BY sort ASC", null);
        if (cursor.moveToFirst()) {
            do {
                Chapter chapter = new Chapter();
                chapter.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                chapter.name = name;
                String niceName = cursor.getString(cursor.getColumnIndexOrThrow("nic_name"));
                chapter.niceName = niceName;
                cursor.getInt(cursor.getColumnIndexOrThrow("free"));
                chapters.add(chapter);
            } while (cursor.moveToNext());
        }
        // The cursor is closed before returning, while the cached database handle stays open for
        // later queries.
        cursor.close();
        return chapters;
    }

    /**
     * Looks up one chapter by id; when no row matches, the new Chapter is returned without any
     * column values set.
     */
    public final Chapter getChapter(int chapterId) {
        Chapter chapter = new Chapter();
        Cursor cursor = getDatabase().rawQuery("SELECT * FROM chapters WHERE id='" + chapterId + "'", null);
        if (cursor.moveToFirst()) {
            chapter.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
            String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            chapter.name = name;
            String niceName = cursor.getString(cursor.getColumnIndexOrThrow("nic_name"));
            chapter.niceName = niceName;
            cursor.getInt(cursor.getColumnIndexOrThrow("book_id"));
            cursor.getInt(cursor.getColumnIndexOrThrow("free"));
        }
        cursor.close();
        return chapter;
    }

    @Override // net.sqlcipher.database.SQLiteOpenHelper
    public final synchronized void close() {
        if (this.database != null) {
            SQLiteDatabase db = this.database;
            db.close();
            this.database = null;
        }
    }

    @Override // net.sqlcipher.database.SQLiteOpenHelper
    public final void onCreate(net.sqlcipher.database.SQLiteDatabase db) {
    }

    @Override // net.sqlcipher.database.SQLiteOpenHelper
    public final void onUpgrade(net.sqlcipher.database.SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any upgrade discards the local file and restores the asset copy, so local changes to
        // this database do not survive it.
        recreateDatabase(false);
    }

    /**
     * openExisting records the mode of the current handle: true means opened read-only here, false
     * means opened by openWritable. A handle in the other mode is closed and replaced. An open
     * failure, such as a wrong key or a damaged file, recopies the asset.
     */
    public final net.sqlcipher.database.SQLiteDatabase getDatabase() {
        if (this.database == null || !this.openExisting) {
            close();
            // Set before opening, so the flag already marks read-only mode when the handle is
            // stored below.
            this.openExisting = true;
            net.sqlcipher.database.SQLiteDatabase db = null;
            try {
                // The key passed is the stored password with every underscore removed, the same as
                // in openWritable.
                db = net.sqlcipher.database.SQLiteDatabase.openDatabase(this.databaseFile.getAbsolutePath(), StringUtils.replace(this.password, "_", ""), null, 1);
            } catch (Exception unused) {
                // recreateDatabase(true) ends by calling back into this method, which then opens
                // the fresh copy read-only.
                db = recreateDatabase(true);
            }
            this.database = db;
        }
        net.sqlcipher.database.SQLiteDatabase current = this.database;
        return current;
    }

    /**
     * Opens read-write when there is no handle or the current one is read-only, which is closed.
     * openOrCreateDatabase also creates the file if it is missing.
     */
    public final net.sqlcipher.database.SQLiteDatabase openWritable() {
        if (this.database == null || this.openExisting) {
            close();
            // Set before the open, so the flag marks the handle as writable even when the fallback
            // path supplies it.
            this.openExisting = false;
            net.sqlcipher.database.SQLiteDatabase db = null;
            try {
                db = net.sqlcipher.database.SQLiteDatabase.openOrCreateDatabase(this.databaseFile.getAbsolutePath(), StringUtils.replace(this.password, "_", ""), null);
            } catch (Exception unused) {
                // recreateDatabase(false) calls openWritable itself after recopying and returns
                // that writable handle.
                db = recreateDatabase(false);
            }
            this.database = db;
        }
        net.sqlcipher.database.SQLiteDatabase current = this.database;
        return current;
    }

    // replaces the database file with a fresh copy from the assets
    public final net.sqlcipher.database.SQLiteDatabase recreateDatabase(boolean openExisting) {
        // The handle is closed before the file is deleted and recopied. The copy is then stamped
        // with version 13 through a writable handle; a read-only caller then gets a read-only one.
        close();
        File file = this.databaseFile;
        if (file.exists()) {
            file.delete();
        }
        // copyAssetDatabase recreates the parent directory if it is missing before writing the
        // copy.
        copyAssetDatabase(this.context, file);
        this.database = openWritable();
        net.sqlcipher.database.SQLiteDatabase db = this.database;
        db.setVersion(13);
        // When openExisting is true, getDatabase sees the writable mode, closes this handle and
        // reopens the file read-only.
        return openExisting ? getDatabase() : this.database;
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked, so the original exception object propagates unchanged; the
        // RuntimeException return type lets callers write "throw rethrow(e)" so the compiler sees
        // that path end.
        throw (T) thrown;
    }
}
