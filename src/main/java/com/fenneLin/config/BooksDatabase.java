/*
 * A single process-wide SQLiteOpenHelper for book.db at schema version 1, with its tables taken
 * from the books.sql resource beside the class. getInstance builds it once, from the application
 * context when there is one. Destroy closes it and drops it, so the next getInstance builds a new
 * helper. onCreate reads the script through schema() and runs it one statement at a time.
 */
package com.fenneLin.config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The book database (book.db): shelf groups, read records, bookmarks, remarks, text caches, tags and themes. */
public final class BooksDatabase extends SQLiteOpenHelper {
    static final String NAME = "book.db";
    private static BooksDatabase instance;
    private final Context context;

    private BooksDatabase(Context context) {
        // SQLiteOpenHelper calls onCreate only for a file that has no version yet, and onUpgrade
        // is empty, so a change to books.sql reaches new databases only.
        super(context, NAME, null, 1);
        this.context = context;
    }

    public static synchronized BooksDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new BooksDatabase(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /** Closes the database; the next getInstance opens it again (e.g. after a restore replaced the file). */
    public static synchronized void Destroy() {
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }

    public String getDatabasePath() {
        return context.getDatabasePath(NAME).getAbsolutePath();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The (?m) flag makes ^ and $ match at each line, which removes whole lines that begin
        // with --. The text is then split at every ';', and blank pieces, such as the one after
        // the last statement, are skipped.
        for (String sql : schema().replaceAll("(?m)^\\s*--.*$", "").split(";")) {
            if (sql.trim().length() > 0) {
                db.execSQL(sql);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The schema shipped beside this class (books.sql). */
    static String schema() {
        InputStream in = BooksDatabase.class.getResourceAsStream("books.sql");
        if (in == null) {
            throw new IllegalStateException("books.sql missing");
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // The loop stops at -1, which read returns at the end of the stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
