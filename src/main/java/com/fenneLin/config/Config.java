/*
 * A static store that the rest of the app reads and writes directly. Key/value getters fall back
 * to the caller's default. The section classes are plain static fields: Parse resets them to their
 * recorded defaults and then overlays the JSON, and Save writes every recorded field back. Each
 * nested section records its initial values through keepDefaults in its static initializer, and
 * defaults() forces those initializers to run before the map is used. Database access goes through
 * db(), and rows, first and number turn cursors into name-keyed maps that the shelf, record,
 * bookmark and remark methods turn into objects.
 */
package com.fenneLin.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.format.DateFormat;

import com.fenneLin.bookstore.BookChannel;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.layout.BookmarkContent;
import com.fenneLin.layout.Remark;
import com.fenneLin.layout.RemarkGroup;
import com.fenneLin.model.ReadRecord;
import com.fenneLin.model.ReadRecordParam;
import com.fenneLin.record.ReadRecordEntry;
import com.fenneLin.util.BookFile;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The app's settings and book records. Key/value settings are SharedPreferences; the reader, system,
 * book and file-manager sections are saved to ibookconfig.json and the current theme style to
 * themestyle.json in the app's files dir; shelf groups, read records, bookmarks, remarks, text caches,
 * tags and themes are rows of BooksDatabase. Objects of other parts (reading positions, remarks, book
 * infos) are kept as their JSON, read and written by field name.
 */
public class Config {
    public static final String configFileName = "ibookconfig.json";
    static final String PREFS_NAME = "com.fenneLin.activity_preferences";
    static final String THEME_FILE = "themestyle.json";
    /**
     * contentsFile appends this only once: a key that already ends with it is used as it is.
     */
    static final String CONTENTS_SUFFIX = "_ibe_c1o2n3tent";
    static final String AD_HOST = "ad.reader.example";
    /** Group ids with a meaning of their own: no group, the mobile-store group, the finished-books group. */
    static final int NO_GROUP = Integer.MAX_VALUE, CMCC_GROUP = -Integer.MAX_VALUE, HISTORY_GROUP = Integer.MIN_VALUE;
    /**
     * A single Gson instance is shared by every JSON conversion here; Gson instances can be used
     * from several threads.
     */
    static final Gson GSON = new Gson();
    /**
     * These classes' static fields make up ibookconfig.json, with one JSON object per section
     * under its simple name, for example "ReaderSec".
     */
    private static final Class<?>[] SECTIONS = {ReaderSec.class, SystemSec.class, BookSec.class, Config$FilemanSec.class};
    /**
     * Maps each field to its initial value, in the order the sections registered. Only
     * keepDefaults fills it. Parse resets the fields from it, and Save uses its keys.
     */
    private static final Map<Field, Object> DEFAULTS = new LinkedHashMap<Field, Object>();
    private static SharedPreferences prefs;
    /**
     * The application that prefs was taken from. prefs() compares it with the current one before
     * it reuses the cached object.
     */
    private static Context prefsOwner;
    /**
     * Maps a host to an address. Only reloadIps fills it, and access goes through synchronized
     * static methods.
     */
    private static final Map<String, String> ips = new HashMap<String, String>();

    public static class ReaderSec {
        /**
         * These arrays are final and not primitive, so keepDefaults skips them: they are neither
         * saved nor reset.
         */
        public static final int[] KMinAutoReadSpeed = {1, 1, 1};
        public static final int[] KMaxAutoReadSpeed = {100, 100, 60};
        /**
         * This is not a primitive or a String, so it is not in DEFAULTS. Parse and Save carry it
         * through themestyle.json instead.
         */
        public static Config$ThemeStyleItem iCurrThemeStyle = new Config$ThemeStyleItem();
        public static boolean iNightmode, iFullScreen = true, iAutoBrightness = true, iUseImgBg, iNightUseImgBg;
        public static boolean iFontShadow, iFontBold, iFontItalic, iFontAntiAlias = true, iGravity, iDirectToRead;
        public static boolean iFilterSpLine = true, iKeepScreenOn, iKeyboardLightOff, iPageBywire, iPageEdgeOn;
        public static boolean iPageEdgeEnable = true, iReserveLine, iTopReadInfo = true, iBottomReadInfo = true;
        public static boolean iTtsAutoStopWhenUnplug = true, iTtsIdleQuit, iTtsTimeQuitOnlyOne;
        public static int iTextColor = 0xFF1A1A1A, iTitleTextColor = 0xFF5A4A3A, iMenuTextColor = 0xFF333333, iBgColor = 0xFFF4ECD8;
        public static int iNightTextColor = 0xFF6B6B6B, iNightTitleTextColor = 0xFF5C5C5C, iNightMenuTextColor = 0xFF8A8A8A;
        public static int iNightBgColor = 0xFF141414, iBrightness = 160, iNightBrightness = 40;
        public static int iFontHeight = 22, iTitleFontHeight = 6, iReadInfoFontHeight = 12, iFontScaleX = 100;
        public static int iCharDistance, iLineSpace = 10, iParaSpaceRate = 15, iHorizontalMargin = 12;
        public static int iPageTopMargin = 10, iPageBottomMargin = 10, iFontunderline, iNewPrgInded = 2;
        public static int iFontShadowColor = 0xFF888888, iFontShadowRadius = 1, iFontShadowXOffset = 1, iFontShadowYOffset = 1;
        public static int iAutoReadType, iReadMode, iPageAnimType = 1, iMovePageAction, iVolumePageAction = 2;
        public static int iGestureType, iLayoutOrientation = 1, iLayoutRotation, iRotationOrientation;
        public static int iIdleExitMode, iReadRestTime, iTtsIdleExitMode, iDefTts = 2, iXunfeiTtsSpeakRate = 50;
        public static int iDefaultRemarkColor;
        public static float iTtsSpeakRate = 1.0f;
        public static String iFontName = "", iReadBgImgPath = "", iNightReadBgImgPath = "";

        static {
            // A static block runs after the field initializers written above it, so the values
            // recorded here are the initial values.
            keepDefaults(ReaderSec.class);
        }
    }

    public static class SystemSec {
        public static boolean iAppFullscreen, iLastReadOrder;
        public static int iBookshelfViewType, iShareBookSort, iBackgroundLock, iNameMatchMode, iSmartScan = 1;
        /**
         * These defaults are the same ids that SetActivityAnimStyle(1) sets.
         */
        public static int iActivityAnimStyle = 1, iActivityOpenEnterAnim = android.R.anim.slide_in_left,
                iActivityOpenExitAnim = android.R.anim.slide_out_right;

        static {
            keepDefaults(SystemSec.class);
        }
    }

    public static class BookSec {
        /** Chapters on one page of an online book's contents. */
        public static int iBookConentPageSize = 100;

        static {
            // This is needed even though the section has one field: without it,
            // iBookConentPageSize would never be saved or restored.
            keepDefaults(BookSec.class);
        }
    }

    // ---------------------------------------------------------------- context and files

    /** The application, also before MyApplication has run its onCreate. */
    static Context context() {
        // Reflection on ActivityThread.currentApplication gets the Application without a Context
        // being passed in. Any failure is rethrown as IllegalStateException.
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application", e);
        }
    }

    /**
     * The first call creates book.db through BooksDatabase.onCreate. The helper keeps the database
     * it opened, so later calls get the same object and a transaction begun on one reference
     * covers statements made through another.
     */
    static SQLiteDatabase db() {
        return BooksDatabase.getInstance(context()).getWritableDatabase();
    }

    /** A file's text: an absolute path, or a name in the files dir; null when it can't be read. */
    public static String ReadText(Context ctx, String name) {
        // Every failure, a missing file included (FileNotFoundException is an IOException), gives
        // null. Parse relies on this to fall back to the defaults.
        try {
            // A leading '/' marks an absolute path. Any other name, for example
            // "ibookconfig.json", is resolved inside getFilesDir.
            InputStream in = new FileInputStream(name.startsWith("/") ? new File(name) : new File(ctx.getFilesDir(), name));
            try {
                java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                // The bytes are decoded as one UTF-8 whole, so a multibyte character split across
                // two reads still decodes correctly.
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * openFileOutput with MODE_PRIVATE replaces the file in the files dir. It takes a bare name
     * without a path separator, which is why contentsFile turns '/' into '_'. The result is false
     * on IOException.
     */
    static boolean WriteText(String name, String text) {
        try {
            FileOutputStream out = context().openFileOutput(name, Context.MODE_PRIVATE);
            try {
                out.write(text.getBytes("UTF-8"));
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static File getCacheDir() {
        return context().getCacheDir();
    }

    public static boolean DeleteFile(String name) {
        return context().deleteFile(name);
    }

    /** Whether a local backup (SystemSetting.backupData) is there to restore. */
    public static boolean isBackup() {
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.iBook_tmp123/backup/config.zip").exists();
    }

    // ---------------------------------------------------------------- key/value settings

    static synchronized SharedPreferences prefs() {
        // The prefs are fetched again when the application object differs from the one they came
        // from. Otherwise the cached SharedPreferences is reused.
        Context app = context();
        if (prefs == null || prefsOwner != app) {
            prefs = app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            prefsOwner = app;
        }
        return prefs;
    }

    public static String GetString(String key, String def) {
        try {
            // If the key holds a value of another type, the getter throws ClassCastException and
            // the caller's default is returned. For example, GetString("k", "") on a key that
            // holds an int gives "". The other getters do the same.
            return prefs().getString(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    public static int GetInt(String key, int def) {
        try {
            return prefs().getInt(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    public static long GetLong(String key, long def) {
        try {
            return prefs().getLong(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    public static boolean GetBoolean(String key, boolean def) {
        try {
            return prefs().getBoolean(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    /** A null value removes the key. */
    public static void PutString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a Get that follows
        // already sees the value.
        prefs().edit().putString(key, value).apply();
    }

    public static void PutInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void PutLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void PutBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static boolean ContainKey(String key) {
        return prefs().contains(key);
    }

    /**
     * all: every setting goes (the sections and theme style, their files too, back to the defaults);
     * otherwise the settings files were replaced on disk (a restore): the settings are read again.
     */
    public static synchronized void ClearPreferenceAll(boolean all) {
        if (all) {
            // commit writes synchronously, so the cleared prefs are on disk before the files are
            // deleted and Parse runs.
            prefs().edit().clear().commit();
            DeleteFile(configFileName);
            DeleteFile(THEME_FILE);
        } else {
            // With MODE_MULTI_PROCESS the framework checks the file on disk again instead of only
            // serving its in-memory copy, which picks up prefs that a restore replaced. prefsOwner
            // is set so that prefs() keeps this object.
            prefsOwner = context();
            prefs = prefsOwner.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
        }
        // Both branches end here. Parse resets every section to its defaults before reading the
        // files, so after a full clear, with the files gone, the sections hold their defaults.
        Parse();
    }

    // ---------------------------------------------------------------- sections (ibookconfig.json)

    /** Keeps a section's values as its defaults; each section calls it once its fields are set. */
    static synchronized void keepDefaults(Class<?> section) {
        try {
            for (Field f : section.getDeclaredFields()) {
                int m = f.getModifiers();
                // Only static, non-final fields of primitive or String type are recorded. Arrays,
                // constants and objects such as iCurrThemeStyle are neither saved nor reset.
                if (Modifier.isStatic(m) && !Modifier.isFinal(m) && (f.getType().isPrimitive() || f.getType() == String.class)) {
                    // f.get boxes primitives: an int 22 is stored as Integer 22. A second call for
                    // the same section would replace the entries with the fields' values at that
                    // time.
                    DEFAULTS.put(f, f.get(null));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Every section's fields and defaults (the sections are loaded first). */
    private static synchronized Map<Field, Object> defaults() {
        for (Class<?> section : SECTIONS) {
            try {
                // With initialize set to true, Class.forName runs a section's static block if it
                // has not run yet, and that block is what adds the section to DEFAULTS. Without
                // this, a section that nothing had touched would be left out of Parse and Save.
                Class.forName(section.getName(), true, section.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return DEFAULTS;
    }

    /** Sets the sections to their defaults, then to what ibookconfig.json and themestyle.json hold. */
    public static synchronized void Parse() {
        try {
            // Resetting first means a key missing from the file ends at its default, not at
            // whatever the field held before.
            Map<Field, Object> fields = defaults();
            for (Map.Entry<Field, Object> e : fields.entrySet()) {
                e.getKey().set(null, e.getValue());
            }
            String text = ReadText(context(), configFileName);
            // A missing file gives an empty object, so only the defaults apply. A JSONException
            // here, or part way through the loop, is caught below: fields read so far stay set and
            // the rest keep their defaults.
            JSONObject json = text == null ? new JSONObject() : new JSONObject(text);
            for (Field f : fields.keySet()) {
                // The value for a field is json[section simple name][field name]. For example,
                // {"ReaderSec":{"iFontHeight":24}} sets ReaderSec.iFontHeight to 24, and a section
                // or key that is missing leaves the default.
                JSONObject sec = json.optJSONObject(f.getDeclaringClass().getSimpleName());
                if (sec == null || !sec.has(f.getName())) {
                    continue;
                }
                Class<?> t = f.getType();
                if (t == int.class) {
                    f.setInt(null, sec.getInt(f.getName()));
                } else if (t == boolean.class) {
                    f.setBoolean(null, sec.getBoolean(f.getName()));
                } else if (t == long.class) {
                    f.setLong(null, sec.getLong(f.getName()));
                } else if (t == float.class) {
                    // A float is read as a double and narrowed, which matches Save widening it, so
                    // 1.5 comes back as 1.5f. Field types not listed in this chain are skipped.
                    f.setFloat(null, (float) sec.getDouble(f.getName()));
                } else if (t == String.class) {
                    f.set(null, sec.getString(f.getName()));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // The theme is handled apart from the sections. Unreadable text, unparsable JSON, or empty
        // text (for which Gson gives null) all end in a fresh Config$ThemeStyleItem with its
        // built-in values.
        String theme = ReadText(context(), THEME_FILE);
        Config$ThemeStyleItem item = null;
        try {
            item = theme == null ? null : GSON.fromJson(theme, Config$ThemeStyleItem.class);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        ReaderSec.iCurrThemeStyle = item != null ? item : new Config$ThemeStyleItem();
        // reloadIps runs last, so the address map follows the prefs as they are now, for example
        // just after ClearPreferenceAll.
        reloadIps();
    }

    /** Writes the sections and the current theme style to their files. */
    public static synchronized void Save() {
        try {
            JSONObject json = new JSONObject();
            // defaults() ensures every section is loaded, so every recorded field is written, each
            // under its section's object.
            for (Field f : defaults().keySet()) {
                String sec = f.getDeclaringClass().getSimpleName();
                if (!json.has(sec)) {
                    json.put(sec, new JSONObject());
                }
                Object v = f.get(null);
                // A float is widened to Double, which Parse reads back with getDouble. org.json
                // removes a key whose value is null, so a null String field is not written and
                // Parse leaves it at its default.
                json.getJSONObject(sec).put(f.getName(), v instanceof Float ? Double.valueOf((Float) v) : v);
            }
            WriteText(configFileName, json.toString());
            WriteText(THEME_FILE, GSON.toJson(ReaderSec.iCurrThemeStyle));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Style 0: no animation, 1: slide, 2: fade; what activities show on opening. */
    public static void SetActivityAnimStyle(int style) {
        SystemSec.iActivityAnimStyle = style;
        // Any style other than 1 or 2, 0 included, stores 0 for both animation ids. Save then
        // writes every section, not just this one.
        SystemSec.iActivityOpenEnterAnim = style == 1 ? android.R.anim.slide_in_left : style == 2 ? android.R.anim.fade_in : 0;
        SystemSec.iActivityOpenExitAnim = style == 1 ? android.R.anim.slide_out_right : style == 2 ? android.R.anim.fade_out : 0;
        Save();
    }

    /** Whether a list refreshed at time (ms) is stale: over an hour old, or from the future. */
    public static boolean isNeedRefresh(long time) {
        long gap = System.currentTimeMillis() - time;
        // gap < 0 covers a time from the future. A time 61 minutes old gives 3,660,000 ms, which
        // is over 3,600,000, so the list is stale; a gap of exactly one hour still counts as
        // fresh.
        return gap < 0 || gap > 60L * 60 * 1000;
    }

    // ---------------------------------------------------------------- server addresses

    /** Reads the host addresses that the last address refresh stored ("server_ips": {host: address}). */
    public static synchronized void reloadIps() {
        // Clearing first means the map holds only what the current "server_ips" value gives. When
        // the key is absent, "{}" adds nothing.
        ips.clear();
        try {
            JSONObject json = new JSONObject(GetString("server_ips", "{}"));
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String host = it.next();
                ips.put(host, json.getString(host));
            }
        } catch (JSONException e) {
            // A malformed value keeps whatever entries were added before the exception.
            e.printStackTrace();
        }
    }

    /** The ad server's base URL: at the address the last refresh gave for its host, or the host itself. */
    public static synchronized String getAdBaseUrl() {
        String address = ips.get(AD_HOST);
        return "http://" + (address != null && address.length() > 0 ? address : AD_HOST);
    }

    // ---------------------------------------------------------------- rows

    private static final String[] LONG_COLUMNS = {"id", "uniqueid", "time", "topic_id", "share_id", "record_id", "lastread", "lastUpdateTime", "monthpkgid", "created"};
    /**
     * These name lists, together with LONG_COLUMNS above, set how row() types INTEGER values:
     * names in these lists come back as Long or Boolean, and every other INTEGER column as
     * Integer. The match is by name in any table, so bookshelf.id, monthpkgid and created are Long
     * too, as toGroup expects.
     */
    private static final String[] BOOLEAN_COLUMNS = {"hasSyn", "havenew", "preset", "fromh5", "locked"};

    private static boolean in(String[] names, String name) {
        for (String n : names) {
            if (n.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /** The cursor's current row, by column name: TEXT as String, REAL as Double, INTEGER as Long, Boolean or Integer. */
    static Map<String, Object> row(Cursor c) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < c.getColumnCount(); i++) {
            String name = c.getColumnName(i);
            // getType reports the type stored in this row's value, not the declared column type.
            // The casts in toGroup and toItem depend on the stored types matching these mappings.
            switch (c.getType(i)) {
                case Cursor.FIELD_TYPE_INTEGER:
                    // A Boolean is true for any non-zero value, for example locked = 2.
                    map.put(name, in(LONG_COLUMNS, name) ? (Object) c.getLong(i)
                            : in(BOOLEAN_COLUMNS, name) ? (Object) (c.getInt(i) != 0) : (Object) c.getInt(i));
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    map.put(name, c.getDouble(i));
                    break;
                case Cursor.FIELD_TYPE_NULL:
                    map.put(name, null);
                    break;
                default:
                    map.put(name, c.getString(i));
            }
        }
        return map;
    }

    static List<Map<String, Object>> rows(String sql, Object... args) {
        String[] a = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            // rawQuery takes only strings, so every argument is bound as String.valueOf text, and
            // a null becomes the text "null". SQLite's numeric affinity then lets "5" match an
            // integer 5 in a column with INTEGER affinity.
            a[i] = String.valueOf(args[i]);
        }
        Cursor c = db().rawQuery(sql, a);
        try {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            while (c.moveToNext()) {
                list.add(row(c));
            }
            return list;
        } finally {
            // The cursor is closed even when row() throws.
            c.close();
        }
    }

    static Map<String, Object> first(String sql, Object... args) {
        List<Map<String, Object>> list = rows(sql, args);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * number() reads the first value of the first row, which is what matters for these
     * single-column queries. An empty result or a NULL, such as MAX(top) over an empty table,
     * gives 0.
     */
    static long number(String sql, Object... args) {
        Map<String, Object> r = first(sql, args);
        Object v = r == null ? null : r.values().iterator().next();
        return v instanceof Number ? ((Number) v).longValue() : 0L;
    }

    static void exec(String sql, Object... args) {
        // Unlike rows(), execSQL binds each argument by its own type: numbers as integers, strings
        // as text, null as NULL.
        db().execSQL(sql, args);
    }

    /**
     * The arguments are turned to strings as in rows(). The result is the number of rows changed.
     */
    private static int update(String table, ContentValues v, String where, Object... args) {
        String[] a = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            a[i] = String.valueOf(args[i]);
        }
        return db().update(table, v, where, a);
    }

    // ---------------------------------------------------------------- shelf groups

    static BookShelfGroup toGroup(Map<String, Object> r) {
        BookShelfGroup g = new BookShelfGroup();
        // id is in LONG_COLUMNS, so it comes back as a Long and is read through Number. top,
        // locked and monthpkgid are cast to the types row() gives those names.
        g.iGroupId = ((Number) r.get("id")).intValue();
        g.iId = g.iGroupId;
        g.iName = g.iGroupName = (String) r.get("name");
        g.iTop = (Integer) r.get("top");
        g.iLocked = (Boolean) r.get("locked");
        g.iMonthPkgId = (Long) r.get("monthpkgid");
        g.iFileType = g.iFileTypeRaw = -1;
        g.iItems = new ArrayList<BookShelfItem>();
        return g;
    }

    private static long addGroup(long id, String name, long monthPkgId) {
        ContentValues v = new ContentValues();
        // An id of 0 lets SQLite choose the id. Any other id is stored as given, which is how the
        // fixed CMCC_GROUP and HISTORY_GROUP rows are created. insert returns -1 when it fails.
        if (id != 0) {
            v.put("id", id);
        }
        v.put("name", name);
        v.put("monthpkgid", monthPkgId);
        v.put("created", System.currentTimeMillis());
        return db().insert("bookshelf", null, v);
    }

    /** A new empty group, or null when it can't be stored. */
    public static BookShelfGroup addDefaultBookShelf() {
        long id = addGroup(0, "新分组", 0);
        // The group is read back, so the returned object carries the stored values of the columns
        // this insert did not set.
        Map<String, Object> r = id < 0 ? null : first("SELECT * FROM bookshelf WHERE id = ?", id);
        return r == null ? null : toGroup(r);
    }

    /** Books whose group is gone go back to the shelf itself. */
    public static void checkDefaultGroup() {
        // NOT IN the bookshelf ids catches books whose group row was deleted. For example, a book
        // in deleted group 7 gets NO_GROUP, while books that already have NO_GROUP are left alone.
        exec("UPDATE readrecord SET group_id = ? WHERE group_id <> ? AND group_id NOT IN (SELECT id FROM bookshelf)", NO_GROUP, NO_GROUP);
    }

    /** The mobile-store group (CMCC_GROUP) exists afterwards: 0, or -1 when it can't be made. */
    public static int AddBookshelfForCmcc() {
        // A second call finds the row and returns 0 without inserting anything.
        if (number("SELECT COUNT(*) FROM bookshelf WHERE id = ?", CMCC_GROUP) > 0) {
            return 0;
        }
        return addGroup(CMCC_GROUP, "移动书城", 0) == -1 ? -1 : 0;
    }

    public static String getBookShelfNameById(int groupId) {
        Map<String, Object> r = first("SELECT name FROM bookshelf WHERE id = ?", groupId);
        return r == null ? "" : (String) r.get("name");
    }

    public static boolean isBookshelfIsMonthPkg(int groupId) {
        // A group that is missing, or whose monthpkgid is NULL, gives 0 through number(), so the
        // answer is false.
        return number("SELECT monthpkgid FROM bookshelf WHERE id = ?", groupId) > 0;
    }

    /** The group of the first of the monthly packages (comma separated ids) that has one; made when none has. */
    public static int getBookShelfIdByMonthPkgIds(String monthPkgIds) {
        String firstId = null;
        // For example, "12, ,34", where 12 has no group and 34 has group 5, returns 5. If neither
        // has a group, a new group for package 12 (the first non-blank id) is made.
        for (String s : monthPkgIds.split(",")) {
            s = s.trim();
            if (s.length() == 0) {
                continue;
            }
            Map<String, Object> r = first("SELECT id FROM bookshelf WHERE monthpkgid = ?", s);
            if (r != null) {
                return ((Number) r.get("id")).intValue();
            }
            if (firstId == null) {
                firstId = s;
            }
        }
        // Empty or all-blank input finds no id, so the answer is NO_GROUP.
        if (firstId == null) {
            return NO_GROUP;
        }
        // parseLong throws NumberFormatException when the first id is not a number. The new row id
        // is cast to int, and NO_GROUP is returned when the insert fails.
        long id = addGroup(0, "包月书籍", Long.parseLong(firstId));
        return id < 0 ? NO_GROUP : (int) id;
    }

    public static boolean UpdateBookshelfName(int groupId, String name) {
        ContentValues v = new ContentValues();
        v.put("name", name);
        // The result is false when no group has that id.
        return update("bookshelf", v, "id = ?", groupId) > 0;
    }

    public static void UpdateBookshelfLock(int groupId, boolean locked) {
        exec("UPDATE bookshelf SET locked = ? WHERE id = ?", locked ? 1 : 0, groupId);
    }

    /**
     * Deletes a group. Its books go to group moveTo when that is not -1; else they stay (their group
     * is set later, keepBooks) or their records are deleted (and their files with deleteFiles).
     */
    public static boolean DeleteBookshelfById(int groupId, int moveTo, boolean keepBooks, boolean deleteFiles) {
        SQLiteDatabase db = db();
        // rows, exec and deleteRecord all go through db(), the same database object, so their
        // statements join this transaction. A failure rolls the moves or deletions back together
        // with the group row.
        db.beginTransaction();
        try {
            if (moveTo != -1) {
                // Moved books also lose their pin rank.
                exec("UPDATE readrecord SET group_id = ?, top = 0 WHERE group_id = ?", moveTo, groupId);
            } else if (!keepBooks) {
                for (Map<String, Object> r : rows("SELECT uniqueid, file_fullname, cover_path, onlinetype FROM readrecord WHERE group_id = ?", groupId)) {
                    deleteRecord((Long) r.get("uniqueid"), (String) r.get("file_fullname"), (String) r.get("cover_path"), deleteFiles);
                }
            }
            // done is false when the group row was missing, but the book changes above are still
            // committed.
            boolean done = db.delete("bookshelf", "id = ?", new String[]{String.valueOf(groupId)}) > 0;
            db.setTransactionSuccessful();
            return done;
        } finally {
            db.endTransaction();
        }
    }

    // ---------------------------------------------------------------- the shelf

    static BookShelfItem toItem(Map<String, Object> r) {
        BookShelfItem i = new BookShelfItem();
        i.iId = (Long) r.get("uniqueid");
        i.iBookId = (String) r.get("bookid");
        i.iOnlineType = (Integer) r.get("onlinetype");
        i.iName = (String) r.get("bookname");
        i.iFileFullName = (String) r.get("file_fullname");
        i.iFileTypeRaw = i.iFileType = (Integer) r.get("filetype");
        String cover = (String) r.get("cover_path");
        // An empty cover_path falls back to cover_url, so a book that has only a cover URL shows
        // that URL. When both are empty, iCoverType is -1.
        i.iCoverPath = cover.length() > 0 ? cover : (String) r.get("cover_url");
        i.iCoverType = i.iCoverPath.length() > 0 ? 0 : -1;
        i.iGroupId = (Integer) r.get("group_id");
        i.iPosition = (Integer) r.get("position");
        i.iTop = (Integer) r.get("top");
        i.iReadPercentRaw = (Double) r.get("percent");
        // percent is REAL. For example, 42.36 is shown as "42.4%", and Locale.US keeps '.' as the
        // decimal separator.
        i.iReadPercent = String.format(java.util.Locale.US, "%.1f%%", i.iReadPercentRaw);
        long last = (Long) r.get("lastread");
        // A lastread of 0 means the book was never opened, and it is shown as empty text.
        i.iLastRead = last > 0 ? DateFormat.format("yyyy-MM-dd HH:mm", last).toString() : "";
        i.iCharpterCount = (Integer) r.get("chapter_count");
        i.iCurrentCharpter = (Integer) r.get("current_chapter");
        i.iHaveNew = (Boolean) r.get("havenew");
        i.iExtraValue = (String) r.get("extraValue");
        i.iStatus = (String) r.get("status");
        i.intro = (String) r.get("intro");
        i.iHasSyn = (Boolean) r.get("hasSyn");
        i.iBookState = (Integer) r.get("download_state");
        return i;
    }

    /**
     * Fills allItems with every book (or those whose name holds keyword), and shelfItems with what
     * the shelf shows: the groups, each with its books, and the books in no group; pinned entries
     * first (last pinned first), then by position. Returns the number of books.
     */
    public static int getAllBooks(List<BookShelfItem> allItems, List<BookShelfItem> shelfItems, String keyword) {
        allItems.clear();
        shelfItems.clear();
        Map<Integer, BookShelfGroup> groups = new LinkedHashMap<Integer, BookShelfGroup>();
        for (Map<String, Object> r : rows("SELECT * FROM bookshelf")) {
            BookShelfGroup g = toGroup(r);
            // Starting at MAX_VALUE means the minimum over a group's books gives it the position
            // of its first book. An empty group stays at MAX_VALUE and sorts after books with the
            // same pin rank.
            g.iPosition = Integer.MAX_VALUE;
            groups.put(g.iGroupId, g);
        }
        // Equal positions put the newest uniqueid first, so each group's books come out in shelf
        // order as they are added.
        String sql = "SELECT * FROM readrecord" + (keyword == null ? "" : " WHERE bookname LIKE ?") + " ORDER BY position, uniqueid DESC";
        // The keyword is wrapped in % on both sides, so "sea" matches any name that contains it.
        // SQLite LIKE ignores case for ASCII letters, and a % or _ inside the keyword acts as a
        // wildcard.
        List<Map<String, Object>> books = keyword == null ? rows(sql) : rows(sql, "%" + keyword + "%");
        List<BookShelfItem> loose = new ArrayList<BookShelfItem>();
        for (Map<String, Object> r : books) {
            BookShelfItem item = toItem(r);
            allItems.add(item);
            // A book whose group_id matches no row, NO_GROUP included, is shown loose.
            BookShelfGroup g = groups.get(item.iGroupId);
            if (g == null) {
                loose.add(item);
            } else {
                item.iGroupName = g.iGroupName;
                item.iLocked = g.iLocked;
                g.iItems.add(item);
                g.iPosition = Math.min(g.iPosition, item.iPosition);
            }
        }
        for (BookShelfGroup g : groups.values()) {
            // With a keyword, groups that have no matching book are hidden. Without one, empty
            // groups are still shown.
            if (keyword == null || !g.iItems.isEmpty()) {
                shelfItems.add(g);
            }
        }
        shelfItems.addAll(loose);
        // Collections.sort is stable, so entries equal in both top and position keep the order
        // they were added in: groups, then loose books.
        java.util.Collections.sort(shelfItems, new java.util.Comparator<BookShelfItem>() {
            public int compare(BookShelfItem a, BookShelfItem b) {
                // A higher top comes first, so tops 3, 0, 5 sort as 5, 3, 0. Position, in
                // ascending order, breaks ties.
                if (a.iTop != b.iTop) {
                    return a.iTop > b.iTop ? -1 : 1;
                }
                // Comparing instead of subtracting avoids int overflow, because a group can sit at
                // Integer.MAX_VALUE while addRecord gives books negative positions.
                return a.iPosition < b.iPosition ? -1 : a.iPosition == b.iPosition ? 0 : 1;
            }
        });
        // The count is of matching books, not of entries on the shelf.
        return allItems.size();
    }

    public static void updateBooksOrder(List<BookShelfItem> items) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            // Each item's iPosition is stored as it is given, all inside one transaction, so a
            // failure leaves none of the new order applied.
            for (BookShelfItem i : items) {
                exec("UPDATE readrecord SET position = ? WHERE uniqueid = ?", i.iPosition, i.iId);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Stores the pinned order: the first of items is the last pinned. */
    public static void resetTopItems(List<BookShelfItem> items) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (int n = 0; n < items.size(); n++) {
                BookShelfItem i = items.get(n);
                // Ranks count down from the list size: three items get 3, 2 and 1, so the first
                // one sorts highest in getAllBooks.
                i.iTop = items.size() - n;
                // Groups keep their rank in bookshelf.top and books in readrecord.top. Both tables
                // share one ranking in the shelf sort.
                if (i instanceof BookShelfGroup) {
                    exec("UPDATE bookshelf SET top = ? WHERE id = ?", i.iTop, ((BookShelfGroup) i).iGroupId);
                } else {
                    exec("UPDATE readrecord SET top = ? WHERE uniqueid = ?", i.iTop, i.iId);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static int nextTop() {
        // The new rank is one above the highest rank in either table. With nothing pinned, or with
        // empty tables where MAX gives NULL and number() gives 0, it is 1.
        return (int) Math.max(number("SELECT MAX(top) FROM readrecord"), number("SELECT MAX(top) FROM bookshelf")) + 1;
    }

    /** Pins a group (returns its pin rank) or unpins it (returns 0). */
    public static int UpdateGroupToTop(BookShelfGroup group, boolean top) {
        int rank = top ? nextTop() : 0;
        exec("UPDATE bookshelf SET top = ? WHERE id = ?", rank, group.iGroupId);
        return rank;
    }

    /** Pins a book at rank top, or at the next rank when top is -1; returns the rank. */
    public static int UpdateReadRecordToTop(long id, int top) {
        // -1 asks for the next free rank; any other value is stored as given.
        int rank = top == -1 ? nextTop() : top;
        exec("UPDATE readrecord SET top = ? WHERE uniqueid = ?", rank, id);
        return rank;
    }

    /** Sets a book's pin rank (0: not pinned). */
    public static void UpdateReadRecord(long id, int top) {
        exec("UPDATE readrecord SET top = ? WHERE uniqueid = ?", top, id);
    }

    public static void UpdateReadRecord(long id, String coverPath) {
        exec("UPDATE readrecord SET cover_path = ? WHERE uniqueid = ?", coverPath, id);
    }

    /** A book's file has come whole: download_state 0. */
    public static void UpdateReadRecordDownloaded(long id) {
        exec("UPDATE readrecord SET download_state = 0 WHERE uniqueid = ?", id);
    }

    /** Stores the given columns of a book from the item's fields. */
    public static void UpdateReadRecord(BookShelfItem item, String[] columns) {
        ContentValues v = new ContentValues();
        for (String c : columns) {
            // Only the column names handled in this chain are accepted. Any other name throws
            // IllegalArgumentException before anything is written, because the update runs after
            // the loop.
            if (c.equals("havenew")) {
                v.put(c, item.iHaveNew ? 1 : 0);
            } else if (c.equals("extraValue")) {
                // A null extraValue is stored as "".
                v.put(c, item.iExtraValue == null ? "" : item.iExtraValue);
            } else if (c.equals("cover_path")) {
                v.put(c, item.iCoverPath);
            } else if (c.equals("bookname")) {
                v.put(c, item.iName);
            } else if (c.equals("group_id")) {
                v.put(c, item.iGroupId);
            } else if (c.equals("position")) {
                v.put(c, item.iPosition);
            } else if (c.equals("top")) {
                v.put(c, item.iTop);
            } else {
                throw new IllegalArgumentException(c);
            }
        }
        // An empty columns array leaves v empty, and SQLiteDatabase.update rejects that with
        // IllegalArgumentException.
        update("readrecord", v, "uniqueid = ?", item.iId);
    }

    public static void updateBooksGroupAndClearTop(List<BookShelfItem> books, int groupId) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (BookShelfItem i : books) {
                UpdateBookShelfAndClearTop(i.iId, groupId);
                // The in-memory item is kept in step with the row that UpdateBookShelfAndClearTop
                // just changed.
                i.iTop = 0;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static void UpdateBookShelfAndClearTop(long id, int groupId) {
        exec("UPDATE readrecord SET group_id = ?, top = 0 WHERE uniqueid = ?", groupId, id);
    }

    /** Puts a book ahead of every other. */
    public static void UpdateBookOrderToFirst(long id) {
        // The book goes one below the minimum of all rows. For example, with positions from -3 to
        // 10 the book gets -4. The subquery sees the book's own row too, so a book that is already
        // first still moves one lower.
        exec("UPDATE readrecord SET position = (SELECT MIN(position) FROM readrecord) - 1 WHERE uniqueid = ?", id);
    }

    // ---------------------------------------------------------------- read records

    /** A book info's values by field name (any of the store's book classes). */
    static JsonObject tree(Object info) {
        // Gson serialises by field name, so any class that has fields such as bookId or bookName
        // works here. A null, a value that is not a JSON object, or a failed serialisation gives
        // an empty object, and putInfo then adds nothing.
        if (info == null) {
            return new JsonObject();
        }
        try {
            JsonElement e = GSON.toJsonTree(info);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String text(JsonObject o, String... names) {
        for (String n : names) {
            JsonElement e = o.get(n);
            // The first name whose value is a non-empty primitive wins. With bookName "" and name
            // "X", the result is "X". Numbers come back as text, so 12 gives "12".
            if (e != null && e.isJsonPrimitive() && e.getAsString().length() > 0) {
                return e.getAsString();
            }
        }
        return null;
    }

    private static void putInfo(ContentValues v, Object info) {
        JsonObject o = tree(info);
        String s;
        // A bookId of "0" counts as none.
        if ((s = text(o, "bookId")) != null && !s.equals("0")) {
            v.put("bookid", s);
        }
        // Apart from onlinetype, each value found here replaces whatever the caller already put in
        // v under that column.
        if ((s = text(o, "bookName", "name", "title")) != null) {
            v.put("bookname", s);
        }
        if ((s = text(o, "author")) != null) {
            v.put("author", s);
        }
        if ((s = text(o, "coverUrl")) != null) {
            v.put("cover_url", s);
        }
        if ((s = text(o, "coverPath")) != null) {
            v.put("cover_path", s);
        }
        if ((s = text(o, "status")) != null) {
            v.put("status", s);
        }
        if ((s = text(o, "category")) != null) {
            v.put("category", s);
        }
        if ((s = text(o, "intro")) != null) {
            v.put("intro", s);
        }
        if ((s = text(o, "extra")) != null) {
            v.put("extra", s);
        }
        // Only counts above 0 are stored. Text that is not an int makes parseInt throw
        // NumberFormatException.
        if ((s = text(o, "chapterCount")) != null && Integer.parseInt(s) > 0) {
            v.put("chapter_count", Integer.parseInt(s));
        }
        // \d+ accepts only digits, so a negative or formatted time is left out.
        if ((s = text(o, "lastUpdateTime")) != null && s.matches("\\d+")) {
            v.put("lastUpdateTime", Long.parseLong(s));
        }
        if ((s = text(o, "topicId")) != null && s.matches("\\d+")) {
            v.put("topic_id", Long.parseLong(s));
        }
        // An onlinetype set by the caller wins. The info's onlineType, or else bookStore, is used
        // only when the caller gave none, and negative values are allowed.
        if (!v.containsKey("onlinetype") && (s = text(o, "onlineType", "bookStore")) != null && s.matches("-?\\d+")) {
            v.put("onlinetype", Integer.parseInt(s));
        }
    }

    private static Map<String, Object> find(long id, ContentValues v) {
        Map<String, Object> r = null;
        // There are three lookups, each tried only when the one before found nothing: uniqueid
        // when id > 0, then store book id, then file path. For example, a store book downloaded
        // again to a new path is still matched by bookid.
        if (id > 0) {
            r = first("SELECT * FROM readrecord WHERE uniqueid = ?", id);
        }
        String bid = v.getAsString("bookid");
        Integer store = v.getAsInteger("onlinetype");
        // A bookid of "-1", or a missing or 0 onlinetype, skips the store lookup, so such books
        // are matched only by path.
        if (r == null && bid != null && !bid.equals("-1") && store != null && store != 0) {
            r = first("SELECT * FROM readrecord WHERE bookid = ? AND onlinetype = ?", bid, store);
        }
        String path = v.getAsString("file_fullname");
        // With no path, or an empty one, the path lookup is skipped.
        if (r == null && path != null && path.length() > 0) {
            r = first("SELECT * FROM readrecord WHERE file_fullname = ?", path);
        }
        return r;
    }

    /**
     * Adds a book to the shelf or, when reading, stores how far it is read. Returns {-10: added, 0:
     * already there, -1: failed; Integer.MIN_VALUE when the book was finished and went to the
     * finished-books group, else its group; the book's unique id}.
     */
    private static long[] addRecord(long id, ContentValues v, boolean fromReading, boolean finished) {
        // If the insert fails, this array is returned as it is, with -1 in all three slots.
        long[] result = {-1L, -1L, -1L};
        // A missing or empty name is taken from the file path through BookFile.getTitle.
        if (!v.containsKey("bookname") || v.getAsString("bookname").length() == 0) {
            String path = v.getAsString("file_fullname");
            v.put("bookname", BookFile.getTitle(path));
        }
        if (finished) {
            // The group for finished books is created the first time a book is finished.
            if (number("SELECT COUNT(*) FROM bookshelf WHERE id = ?", HISTORY_GROUP) == 0) {
                addGroup(HISTORY_GROUP, "历史阅读", 0);
            }
            v.put("group_id", HISTORY_GROUP);
            // A finished book also loses its pin rank.
            v.put("top", 0);
        }
        Map<String, Object> old = find(id, v);
        if (old != null) {
            long uid = (Long) old.get("uniqueid");
            if (fromReading) {
                v.put("lastread", System.currentTimeMillis());
                if (!finished) {
                    // A reading that did not finish the book keeps the group the book already has,
                    // because the caller's group_id is dropped from the update.
                    v.remove("group_id");
                }
                update("readrecord", v, "uniqueid = ?", uid);
                // With iLastReadOrder on, an unpinned book (top <= 0) that is read again moves
                // ahead of all others. Outside a reading, a book that is already on the shelf is
                // not changed and the result is 0.
                if (SystemSec.iLastReadOrder && (Integer) old.get("top") <= 0) {
                    UpdateBookOrderToFirst(uid);
                }
            }
            result[0] = 0;
            result[2] = uid;
        } else {
            if (fromReading) {
                v.put("lastread", System.currentTimeMillis());
            }
            // A new book goes one ahead of the current first: a minimum of -2 gives -3, and an
            // empty table gives MIN NULL, so number() returns 0 and the book gets -1.
            v.put("position", number("SELECT MIN(position) FROM readrecord") - 1);
            long uid = db().insert("readrecord", null, v);
            if (uid == -1) {
                return result;
            }
            result[0] = -10;
            result[2] = uid;
        }
        // The group is read back from the row, so it is the group the book really has after the
        // update. For a finished book, HISTORY_GROUP's value is reported directly.
        result[1] = finished ? Integer.MIN_VALUE : number("SELECT group_id FROM readrecord WHERE uniqueid = ?", result[2]);
        return result;
    }

    private static ContentValues values(String path, double progress, int groupId, int fileType) {
        ContentValues v = new ContentValues();
        // file_fullname is set only when a path is given, so find() cannot match a null path.
        if (path != null) {
            v.put("file_fullname", path);
        }
        v.put("percent", progress);
        v.put("group_id", groupId);
        v.put("filetype", fileType);
        return v;
    }

    /** Adds a book file (downloadState 2: still downloading) to the shelf. */
    public static long[] AddReadRecord(long id, String path, String bookName, String title, double progress, String size,
            String coverPath, boolean hasSyn, boolean preset, int onlineType, int downloadState, int groupId) {
        ContentValues v = values(path, progress, groupId, BookFile.getFileType(path));
        // The name is bookName, else title, else "". addRecord then takes the file's title for an
        // empty name.
        v.put("bookname", bookName != null && bookName.length() > 0 ? bookName : title == null ? "" : title);
        v.put("filesize", size == null ? "" : size);
        v.put("cover_path", coverPath == null ? "" : coverPath);
        v.put("hasSyn", hasSyn ? 1 : 0);
        v.put("preset", preset ? 1 : 0);
        v.put("onlinetype", onlineType);
        v.put("download_state", downloadState);
        return addRecord(id, v, false, false);
    }

    /** Adds a store book to the shelf (from its detail page). */
    public static long[] AddReadRecord(long id, ReadRecord r, BookMeta.MBookSimpleInfo info) {
        ContentValues v = values(r.filePath, r.progress, r.groupId, r.fileType);
        v.put("onlinetype", r.bookStore);
        v.put("filesize", r.fileSize == null ? "" : r.fileSize);
        v.put("download_state", r.downloadState);
        putInfo(v, info);
        // A pinned book takes the next free rank across books and groups.
        if (r.isPinned) {
            v.put("top", nextTop());
        }
        return addRecord(id, v, false, r.isFinished);
    }

    /** Stores a reading (fromReading) or adds the book being read to the shelf. */
    public static long[] AddReadRecord(long id, ReadRecordEntry r, BookMeta.MBookSimpleInfo info) {
        ContentValues v = values(r.filePath, r.progress, r.groupId,
                BookFile.getFileType(r.filePath));
        v.put("onlinetype", r.storeType);
        v.put("readmode", r.readMode);
        v.put("filesize", r.summary == null ? "" : r.summary);
        if (r.chapterNumber > 0) {
            v.put("current_chapter", r.chapterNumber);
        }
        putInfo(v, info);
        // A reading counts as finishing the book only when it happens on exit, at 100% or more,
        // and outside a monthly package. Only then does addRecord move the book to the
        // finished-books group.
        boolean finished = r.fromReading && r.isExit && r.progress >= 100.0 && r.outsideMonthPackage;
        return addRecord(id, v, r.fromReading, finished);
    }

    /** Adds a downloaded store book file to the shelf. */
    public static long[] AddReadRecord(long id, ReadRecordParam r, BookMeta.MBookSimpleInfo info) {
        ContentValues v = values(r.fileName, r.progress, r.groupId, r.fileType);
        v.put("onlinetype", r.onlineType);
        // booktype is the value that getLocalBookType reads back later.
        v.put("booktype", r.bookType);
        v.put("hasSyn", r.hasSyn ? 1 : 0);
        v.put("preset", r.isPreset ? 1 : 0);
        putInfo(v, info);
        return addRecord(id, v, false, false);
    }

    public static Map<String, Object> getBookInfoByUniqueId(long id) {
        return first("SELECT * FROM readrecord WHERE uniqueid = ?", id);
    }

    public static Map<String, Object> getBookInfoByBid(long bid, int onlineType) {
        return first("SELECT * FROM readrecord WHERE bookid = ? AND onlinetype = ?", bid, onlineType);
    }

    /** The record of a book file; ignoreCase for paths on file systems that don't tell case. */
    public static Map<String, Object> getBookInfoByFilePath(String path, boolean ignoreCase) {
        // SQLite's NOCASE folds only ASCII letters, so two paths that differ in the case of other
        // letters still do not match.
        return first("SELECT * FROM readrecord WHERE file_fullname = ?" + (ignoreCase ? " COLLATE NOCASE" : ""), path);
    }

    /** The unique id of a store book on the shelf (-1: not there); found[0] is 1 when it is there. */
    public static long getUniqueIdByBid(long bid, int bookStore, int[] found) {
        Map<String, Object> r = getBookInfoByBid(bid, bookStore);
        // found must have at least one element. It tells the caller whether the book is there,
        // apart from the -1 return.
        found[0] = r == null ? 0 : 1;
        return r == null ? -1L : (Long) r.get("uniqueid");
    }

    public static int getLocalBookType(long id) {
        // A missing book, or a NULL booktype, gives 0.
        return (int) number("SELECT booktype FROM readrecord WHERE uniqueid = ?", id);
    }

    /** New chapter counts from the store: rows of uniqueid, chapter_count, lastUpdateTime, status. */
    public static void UpdateBookUpdateInfo(List<Map<String, Object>> rows) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (Map<String, Object> r : rows) {
                // havenew = 1 flags each listed book as updated. A missing status is stored as "",
                // and the other values are bound with their own types through exec.
                exec("UPDATE readrecord SET chapter_count = ?, lastUpdateTime = ?, status = ?, havenew = 1 WHERE uniqueid = ?",
                        r.get("chapter_count"), r.get("lastUpdateTime"), r.get("status") == null ? "" : r.get("status"), r.get("uniqueid"));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static void UpdateSynByBookId(long id, boolean synced) {
        exec("UPDATE readrecord SET hasSyn = ? WHERE uniqueid = ?", synced ? 1 : 0, id);
    }

    public static void UpdateBookTopicId(long id, long topicId) {
        exec("UPDATE readrecord SET topic_id = ? WHERE uniqueid = ?", topicId, id);
    }

    /** The web reader read chapter page (0-based) of a book. */
    public static void UpdateReadRecordOfH5(long id, int page) {
        // page is 0-based and the column is 1-based, so page 4 is stored as chapter 5. lastread is
        // set to now and fromh5 to 1.
        exec("UPDATE readrecord SET current_chapter = ?, lastread = ?, fromh5 = 1 WHERE uniqueid = ?", page + 1, System.currentTimeMillis(), id);
    }

    /** Stores the reading position of a book. */
    public static void SaveLastReadInfo(long id, BookmarkContent position) {
        // The whole BookmarkContent is stored as Gson JSON, which GetLastReadInfo parses back by
        // field name.
        exec("UPDATE readrecord SET lastread_info = ? WHERE uniqueid = ?", GSON.toJson(position), id);
    }

    /** Stores a web reader's position: chapter, offset in it, percent read. */
    public static void SaveLastReadInfo_v2(long id, int chapterIndex, int offset, float percent) {
        Map<String, Object> r = first("SELECT lastread_info FROM readrecord WHERE uniqueid = ?", id);
        if (r == null) {
            // A book that is not on the shelf is left alone.
            return;
        }
        String json = (String) r.get("lastread_info");
        // Existing keys in the stored JSON are kept; only chapterIndex, offset and progress are
        // replaced.
        JsonObject o = json == null ? new JsonObject() : new JsonParser().parse(json).getAsJsonObject();
        o.addProperty("chapterIndex", chapterIndex);
        o.addProperty("offset", offset);
        o.addProperty("progress", percent);
        // percent also goes to the percent column, which the shelf shows through toItem.
        exec("UPDATE readrecord SET lastread_info = ?, percent = ? WHERE uniqueid = ?", o.toString(), percent, id);
    }

    /** Fills position with the stored reading position of a book; false when there is none. */
    public static boolean GetLastReadInfo(long id, BookmarkContent position) {
        Map<String, Object> r = first("SELECT lastread_info FROM readrecord WHERE uniqueid = ?", id);
        String json = r == null ? null : (String) r.get("lastread_info");
        if (json == null) {
            return false;
        }
        position.copyFrom(GSON.fromJson(json, BookmarkContent.class));
        return true;
    }

    /** Keeps a finished (1) or read (0) book for the next sync of reading records. */
    public static void CacheReadRecord(long id, String bookName, String author, String status, int finished) {
        // INSERT OR REPLACE replaces a row that conflicts on a unique key. Null texts are stored
        // as "", and time is now.
        exec("INSERT OR REPLACE INTO syncrecord (uniqueid, bookname, author, status, finished, time) VALUES (?, ?, ?, ?, ?, ?)",
                id, bookName == null ? "" : bookName, author == null ? "" : author, status == null ? "" : status, finished, System.currentTimeMillis());
    }

    /** Keeps a reading session ("yyyy-MM-dd HH:mm:ss" times) for the next sync. */
    public static void CacheReadTime(String start, String end) {
        exec("INSERT INTO readtime (start, end) VALUES (?, ?)", start, end);
    }

    /** The cloud's id and version of a book's reading record after an upload. */
    public static void UpdateSynInfo(long id, long recordId, int updateVersion) {
        exec("UPDATE readrecord SET record_id = ?, update_version = ?, hasSyn = 1 WHERE uniqueid = ?", recordId, updateVersion, id);
    }

    /** What CacheReadRecord (times: CacheReadTime) kept for the next sync, oldest first. */
    public static List<Map<String, Object>> GetReadCache(boolean times) {
        // Oldest first means readtime in id order and syncrecord in time order, which matches the
        // keys DeleteReadCache cuts on.
        return times ? rows("SELECT * FROM readtime ORDER BY id") : rows("SELECT * FROM syncrecord ORDER BY time");
    }

    /** Drops the kept records up to time upTo (times: the reading times up to id upTo) once sent. */
    public static void DeleteReadCache(boolean times, long upTo) {
        // Pass the key of the last entry sent. For example, after reading times with ids 1 to 5
        // were sent, DeleteReadCache(true, 5) drops those five and keeps any added since.
        exec(times ? "DELETE FROM readtime WHERE id <= ?" : "DELETE FROM syncrecord WHERE time <= ?", upTo);
    }

    /** Books whose download never completed and whose file is not there leave the shelf. */
    public static void RemoveUnCompleteTaskRecord() {
        // download_state 2 marks a book whose download had not finished.
        for (Map<String, Object> r : rows("SELECT uniqueid, file_fullname, cover_path FROM readrecord WHERE download_state = 2")) {
            if (!new File((String) r.get("file_fullname")).exists()) {
                // Only the record goes: the path and cover are passed as null, so no files are
                // touched.
                deleteRecord((Long) r.get("uniqueid"), null, null, false);
            }
        }
    }

    private static void deleteFile(File f) {
        // Children are deleted before their directory, because File.delete fails on a directory
        // that is not empty. listFiles gives null for a plain file, which ends the recursion.
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteFile(c);
            }
        }
        f.delete();
    }

    private static boolean deleteRecord(long id, String path, String coverPath, boolean deleteFile) {
        String[] a = {String.valueOf(id)};
        SQLiteDatabase db = db();
        // The bookmark, remark and syncrecord rows are deleted first by the same uniqueid. The
        // return value reflects only whether the readrecord row existed.
        db.delete("bookmark", "uniqueid = ?", a);
        db.delete("remark", "uniqueid = ?", a);
        db.delete("syncrecord", "uniqueid = ?", a);
        boolean done = db.delete("readrecord", "uniqueid = ?", a) > 0;
        // Files are touched only with deleteFile and a non-empty path. The text caches are cleared
        // first, since clearTxtCache works out their key from the path.
        if (deleteFile && path != null && path.length() > 0) {
            clearTxtCache(path);
            deleteFile(new File(path));
            // Only an absolute cover path is deleted as a file, so a cover URL kept in cover_path
            // is never treated as one.
            if (coverPath != null && coverPath.startsWith("/")) {
                new File(coverPath).delete();
            }
        }
        return done;
    }

    /** Deletes a book's record (its bookmarks and remarks too), and its file with deleteFile. */
    public static boolean DeleteReadRecord(long id, String path, String coverPath, int onlineType, boolean deleteFile) {
        return deleteRecord(id, path, coverPath, deleteFile);
    }

    public static boolean DeleteReadRecord(List<BookShelfItem> books, boolean deleteFile) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            boolean all = true;
            for (BookShelfItem i : books) {
                // all stays true only if every record existed, yet the transaction commits even
                // when some did not.
                all &= deleteRecord(i.iId, i.iFileFullName, i.iCoverPath, deleteFile);
            }
            db.setTransactionSuccessful();
            return all;
        } finally {
            db.endTransaction();
        }
    }

    /** A book file changed under its record: the reading position, bookmarks, remarks and text caches go. */
    public static void DeleteReadRecordExceptBookRecord(String path, boolean ignoreCase) {
        // The book's record stays. Only its bookmarks, remarks, saved position and text caches go,
        // and the file is kept because deleteFile is false.
        Map<String, Object> r = getBookInfoByFilePath(path, ignoreCase);
        if (r != null) {
            String[] a = {String.valueOf(r.get("uniqueid"))};
            db().delete("bookmark", "uniqueid = ?", a);
            db().delete("remark", "uniqueid = ?", a);
        }
        DeleteReadInfoAndSrcFile(path, null, 0, false);
    }

    /** Drops a book's reading position and text caches; with deleteFile its file (and cover) too. */
    public static void DeleteReadInfoAndSrcFile(String path, String coverPath, int onlineType, boolean deleteFile) {
        // percent returns to 0 along with the saved position, so the shelf shows the book as
        // unread.
        exec("UPDATE readrecord SET lastread_info = NULL, percent = 0 WHERE file_fullname = ?", path);
        clearTxtCache(path);
        if (deleteFile) {
            deleteFile(new File(path));
            if (coverPath != null && coverPath.startsWith("/")) {
                new File(coverPath).delete();
            }
        }
    }

    // ---------------------------------------------------------------- bookmarks

    /** Whether the book has a bookmark at this position (the page's block start and the offset in it). */
    public static boolean HasBookMark(BookmarkContent mark) {
        // The bookmark's offset is stored in column pos and its paraOffset in column offset.
        // AddBookMark uses the same mapping, and DeleteBookmark takes those two values in that
        // order.
        return number("SELECT COUNT(*) FROM bookmark WHERE uniqueid = ? AND pos = ? AND offset = ?", mark.bookId, mark.offset, mark.paraOffset) > 0;
    }

    /** Adds a bookmark: its id, Integer.MAX_VALUE when there is one at that position, -1 on failure. */
    public static int AddBookMark(BookmarkContent mark) {
        // The check runs before the insert, so a second bookmark at the same place gives MAX_VALUE
        // and adds no row.
        if (HasBookMark(mark)) {
            return Integer.MAX_VALUE;
        }
        ContentValues v = new ContentValues();
        v.put("uniqueid", mark.bookId);
        v.put("pos", mark.offset);
        v.put("offset", mark.paraOffset);
        v.put("created", System.currentTimeMillis());
        v.put("data", GSON.toJson(mark));
        // The row id is cast to int, and a failed insert's -1 stays -1.
        return (int) db().insert("bookmark", null, v);
    }

    public static boolean DeleteBookmark(long bookId, long pos, long offset) {
        return db().delete("bookmark", "uniqueid = ? AND pos = ? AND offset = ?",
                new String[]{String.valueOf(bookId), String.valueOf(pos), String.valueOf(offset)}) > 0;
    }

    // ---------------------------------------------------------------- remarks

    private static Remark toRemark(Map<String, Object> r) {
        // The JSON in data is the starting point. The columns then override id, color and note,
        // because UpdateBookRemark changes only the columns and leaves data as it was.
        Remark remark = GSON.fromJson((String) r.get("data"), Remark.class);
        remark.id = (Long) r.get("id");
        remark.color = (Integer) r.get("color");
        remark.note = (String) r.get("note");
        // A remark whose JSON has no date gets its creation time instead.
        if (remark.date == null && r.get("created") != null)
            remark.date = DateFormat.format("yyyy-MM-dd HH:mm:ss", (Long) r.get("created")).toString();
        return remark;
    }

    /** Stores a remark of a book (its bookId); returns its id, -1 on failure. */
    public static long AddBookRemark(Remark remark) {
        ContentValues v = new ContentValues();
        v.put("uniqueid", remark.bookId);
        v.put("startpos", remark.startPos);
        v.put("endpos", remark.endPos);
        v.put("color", remark.color);
        v.put("note", remark.note == null ? "" : remark.note);
        v.put("created", System.currentTimeMillis());
        v.put("data", GSON.toJson(remark));
        return db().insert("remark", null, v);
    }

    public static void UpdateBookRemark(long id, int color) {
        exec("UPDATE remark SET color = ? WHERE id = ?", color, id);
    }

    public static void UpdateBookRemark(long id, String note) {
        exec("UPDATE remark SET note = ? WHERE id = ?", note == null ? "" : note, id);
    }

    public static boolean DeleteBookRemark(long id) {
        return db().delete("remark", "id = ?", new String[]{String.valueOf(id)}) > 0;
    }

    public static void DeleteBookRemarks(Collection<Long> ids) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (Long id : ids) {
                DeleteBookRemark(id);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The remarks of a book that reach into [start, end], in text order. */
    public static List<Remark> GetBookRemarksData(long bookId, long start, long end) {
        List<Remark> list = new ArrayList<Remark>();
        // This is an overlap test: a remark from s to e is returned when s <= end and e >= start.
        // For example, a remark at 90-120 is in the range 100-200, while one at 201-250 is not.
        // The arguments come as end, start to match the placeholders.
        for (Map<String, Object> r : rows("SELECT * FROM remark WHERE uniqueid = ? AND startpos <= ? AND endpos >= ? ORDER BY startpos, id",
                bookId, end, start)) {
            list.add(toRemark(r));
        }
        return list;
    }

    /** Every remark, grouped by book (newest remark first in each). */
    public static List<RemarkGroup> GetAllBookRemarksData() {
        // A LinkedHashMap keeps the books in the order of their newest remark, because the rows
        // come newest first.
        Map<Long, RemarkGroup> groups = new LinkedHashMap<Long, RemarkGroup>();
        // The LEFT JOIN keeps remarks of books that are no longer on the shelf; their null
        // bookname becomes "".
        for (Map<String, Object> r : rows("SELECT remark.*, readrecord.bookname AS bookname FROM remark "
                + "LEFT JOIN readrecord ON readrecord.uniqueid = remark.uniqueid ORDER BY remark.created DESC, remark.id DESC")) {
            Long book = (Long) r.get("uniqueid");
            RemarkGroup g = groups.get(book);
            if (g == null) {
                g = new RemarkGroup();
                g.bookId = book;
                g.bookName = r.get("bookname") == null ? "" : (String) r.get("bookname");
                groups.put(book, g);
            }
            g.remarks.add(toRemark(r));
        }
        return new ArrayList<RemarkGroup>(groups.values());
    }

    // ---------------------------------------------------------------- text caches

    /** Values of stored maps as the pagers read them: whole numbers as Integer, or as Long under longKeys. */
    static List<Map<String, Object>> toMaps(String json, String... longKeys) {
        if (json == null) {
            return null;
        }
        try {
            JSONArray a = new JSONArray(json);
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>(a.length());
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.getJSONObject(i);
                Map<String, Object> m = new HashMap<String, Object>();
                for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                    String k = it.next();
                    Object v = o.get(k);
                    // org.json gives whole numbers as Integer or Long depending on their size.
                    // They are evened out so that keys in longKeys are always Long and other keys
                    // Integer, so under GetTxtBlocks "pos":5 becomes 5L. Decimals are left as they
                    // are.
                    if (v instanceof Number && !(v instanceof Double || v instanceof Float)) {
                        v = in(longKeys, k) ? (Object) ((Number) v).longValue() : (Object) ((Number) v).intValue();
                    }
                    m.put(k, v);
                }
                list.add(m);
            }
            return list;
        } catch (JSONException e) {
            // Malformed JSON gives null, the same answer as no data.
            return null;
        }
    }

    static String fromMaps(List<Map<String, Object>> list) {
        JSONArray a = new JSONArray();
        for (Map<String, Object> m : list) {
            // Each map becomes one JSON object, with Integer and Long values written as numbers,
            // which toMaps reads back.
            a.put(new JSONObject(m));
        }
        return a.toString();
    }

    /** The name of a contents file in the files dir. */
    static String contentsFile(String key) {
        // '/' becomes '_' because openFileOutput and deleteFile take a bare name. For example, the
        // key "a/b.txt" gives "a_b.txt" followed by CONTENTS_SUFFIX.
        String name = key.replace('/', '_');
        return name.endsWith(CONTENTS_SUFFIX) ? name : name + CONTENTS_SUFFIX;
    }

    /** The stored 8 KB blocks (pos: Long, len: Integer) of a text file, or null. */
    public static List<Map<String, Object>> GetTxtBlocks(String recordKey) {
        Map<String, Object> r = first("SELECT data FROM txtcache WHERE key = ?", recordKey);
        return r == null ? null : toMaps((String) r.get("data"), "pos");
    }

    public static void SaveTxtBlocks(String recordKey, List<Map<String, Object>> blocks) {
        exec("INSERT OR REPLACE INTO txtcache (key, data) VALUES (?, ?)", recordKey, fromMaps(blocks));
    }

    /** Stores the chapters of a text file in its contents file (record key + "_ibe_c1o2n3tent"). */
    public static void SaveTxtContents(String recordKey, List<Map<String, Object>> chapters) {
        WriteText(contentsFile(recordKey), fromMaps(chapters));
    }

    /**
     * The stored chapters of a text file (its contents key), or null. With where = {pos, offset}, where[0]
     * becomes the index of the chapter that holds that place.
     */
    public static List<Map<String, Object>> GetTxtContents(String contentsKey, int[] where) {
        List<Map<String, Object>> list = toMaps(ReadText(context(), contentsFile(contentsKey)));
        if (list != null && where != null && !list.isEmpty()) {
            int index = 0;
            for (int i = 0; i < list.size(); i++) {
                // pos and offset are read as Integer, since toMaps gets no long keys here.
                int pos = (Integer) list.get(i).get("pos"), offset = (Integer) list.get(i).get("offset");
                // This finds the last chapter that starts at or before where, comparing pos first
                // and then offset. Starts at (0,0), (500,0) and (900,20) with where {900,10} give
                // index 1, and a place before the first start gives 0. The chapters must be stored
                // in text order.
                if (pos < where[0] || pos == where[0] && offset <= where[1]) {
                    index = i;
                } else {
                    break;
                }
            }
            where[0] = index;
        }
        return list;
    }

    /** The chapters of a text file as its table of contents: without the leading front page, empty when none. */
    public static List<Map<String, Object>> GetTxtContents_v2(String contentsKey, int[] where) {
        // where[0] is worked out on the full list, before any first entry is removed below.
        List<Map<String, Object>> list = GetTxtContents(contentsKey, where);
        if (list == null) {
            return new ArrayList<Map<String, Object>>();
        }
        // Only a first entry with exactly this name is removed; an empty list is returned as it
        // is.
        if (!list.isEmpty() && "扉页".equals(list.get(0).get("name"))) {
            list.remove(0);
        }
        return list;
    }

    private static void clearTxtCache(String path) {
        BookFile file = new BookFile(path);
        // Both caches share the path's BookFile record key: the block list in txtcache, and the
        // contents file named by contentsFile.
        exec("DELETE FROM txtcache WHERE key = ?", file.getRecordKey());
        context().deleteFile(contentsFile(file.getRecordKey()));
    }

    /** Keeps an online book's contents (its chapters) in a contents file. */
    public static void SaveOnlineContents(String bookName, List<?> contents, int chapterCount, long bookId, int fileType, int bookStore) {
        JsonObject o = new JsonObject();
        o.addProperty("bookName", bookName);
        o.addProperty("bookId", bookId);
        o.addProperty("bookStore", bookStore);
        o.addProperty("fileType", fileType);
        o.addProperty("chapterCount", chapterCount);
        o.add("contents", GSON.toJsonTree(contents == null ? new ArrayList<Object>() : contents));
        // The file is named bookName_bookStore_bookId. For example, book "X" in store 2 with id 77
        // gives "X_2_77" followed by the suffix, and a '/' in the name becomes '_'.
        WriteText(contentsFile(bookName + "_" + bookStore + "_" + bookId), o.toString());
    }

    // ---------------------------------------------------------------- tags and themes

    /** The user's chosen tags, in order. */
    public static void SaveMyTags(List<BookChannel> tags) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            // The table is replaced whole inside one transaction, with positions 0 to n-1
            // following the list order. A failure keeps the old tags.
            db.delete("mytags", null, null);
            for (int i = 0; i < tags.size(); i++) {
                exec("INSERT INTO mytags (position, data) VALUES (?, ?)", i, GSON.toJson(tags.get(i)));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Stores a theme the user made (one per name and day/night): colors and background. */
    public static void AddCustomTheme(int textColor, int titleColor, boolean useColor, int bgColor, String bgImage, String name, boolean night) {
        // A row that conflicts on a unique key is replaced. Booleans are stored as 1 or 0, and a
        // null name or image is stored as "".
        exec("INSERT OR REPLACE INTO theme (name, night, textcolor, titlecolor, usecolor, bgcolor, bgimage) VALUES (?, ?, ?, ?, ?, ?, ?)",
                name == null ? "" : name, night ? 1 : 0, textColor, titleColor, useColor ? 1 : 0, bgColor, bgImage == null ? "" : bgImage);
    }

    // ---------------------------------------------------------------- older shelf file

    /** Moves the shelf of an older version (lastreadinfo.json: an array of records) into the database. */
    public static void MigrateToDB(boolean deleteOld) {
        String text = ReadText(context(), "lastreadinfo.json");
        if (text == null) {
            return;
        }
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            JsonArray a = new JsonParser().parse(text).getAsJsonArray();
            for (JsonElement e : a) {
                ContentValues v = new ContentValues();
                for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                    // Only primitive values are copied, as strings; nested objects and arrays are
                    // dropped. SQLite's column affinity turns numeric text back into numbers in
                    // numeric columns.
                    if (f.getValue().isJsonPrimitive()) {
                        v.put(f.getKey(), f.getValue().getAsString());
                    }
                }
                // The old uniqueid is dropped, so SQLite gives each row a new one that cannot
                // clash with existing records.
                v.remove("uniqueid");
                String path = v.getAsString("file_fullname");
                // A book whose path is already on the shelf is skipped, so running the migration
                // again adds nothing for such books.
                if (path != null && number("SELECT COUNT(*) FROM readrecord WHERE file_fullname = ?", path) > 0) {
                    continue;
                }
                // insert returns -1 for a row it cannot store, for example one whose key is not a
                // column of readrecord, and the loop goes on.
                db.insert("readrecord", null, v);
            }
            db.setTransactionSuccessful();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        // With deleteOld the file is deleted even when the migration was rolled back.
        if (deleteOld) {
            DeleteFile("lastreadinfo.json");
        }
    }
}
