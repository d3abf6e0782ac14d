package com.fenneLin.entity;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/** Makes the cloud's Book objects from shelf entries, record maps and the server's answers. */
public final class BookManager {
    /** Where uploaded books go in the cloud drive unless a folder is given. */
    static final String REMOTE_DIR = "/apps/ibook/books/";

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    private static Book fromMap(Map<String, Object> map) {
        Book b = new Book();
        b.fullName = str(map.get("file_name"));
        b.localPath = str(map.get("file_fullname"));
        int dot = b.fullName.lastIndexOf('.');
        b.name = dot > 0 ? b.fullName.substring(0, dot) : b.fullName;
        b.bid = str(map.get("bid"));
        if (map.get("bookstore") instanceof Number) {
            b.bookstore = ((Number) map.get("bookstore")).intValue();
        }
        if (map.get("update_version") instanceof Number) {
            b.updateversion = ((Number) map.get("update_version")).intValue();
        }
        if (b.localPath.length() > 0) {
            b.filesize = new File(b.localPath).length();
        }
        return b;
    }

    /** The book whose cloud reading record is to be fetched: file_name, file_fullname, update_version, bid, bookstore. */
    public static Book createSynBookFromMap(Map<String, Object> map) {
        return fromMap(map);
    }

    /**
     * The book whose reading record is to be uploaded: also uniqueid, record_id, read_percentage_raw,
     * cover_path, group_id and group_name.
     */
    public static Book createAsyncUploadBookFromMap(Map<String, Object> map) {
        Book b = fromMap(map);
        if (map.get("uniqueid") instanceof Number) {
            b.uniqueId = ((Number) map.get("uniqueid")).longValue();
        }
        if (map.get("record_id") instanceof Number) {
            b.recordId = ((Number) map.get("record_id")).longValue();
        }
        if (map.get("read_percentage_raw") instanceof Number) {
            b.percent = ((Number) map.get("read_percentage_raw")).doubleValue();
        }
        if (map.get("group_id") instanceof Number) {
            b.groupId = ((Number) map.get("group_id")).intValue();
        }
        b.coverPath = str(map.get("cover_path"));
        b.groupName = str(map.get("group_name"));
        return b;
    }

    /** A shelf book's file to upload to the cloud folder remoteDir (null: the default folder). */
    public static Book createUploadBookFromMap(BookShelfItem item, String remoteDir) {
        Book b = new Book();
        File file = new File(item.iFileFullName);
        b.uniqueId = item.iId;
        b.localPath = item.iFileFullName;
        b.fullName = file.getName();
        b.name = item.iName != null && item.iName.length() > 0 ? item.iName : b.fullName;
        b.filesize = file.length();
        String dir = remoteDir == null ? REMOTE_DIR : remoteDir.endsWith("/") ? remoteDir : remoteDir + "/";
        b.remoteFullPath = dir + b.fullName;
        b.groupId = item.iGroupId;
        b.groupName = item.iGroupName;
        return b;
    }

    /** The fields of a reading record upload. */
    public static Map<String, String> toParams(Book b) {
        Map<String, String> p = new LinkedHashMap<String, String>();
        p.put("file_name", b.fullName);
        p.put("filesize", String.valueOf(b.filesize));
        p.put("bid", b.bid);
        p.put("bookstore", String.valueOf(b.bookstore));
        p.put("record_id", String.valueOf(b.recordId));
        p.put("update_version", String.valueOf(b.updateversion));
        p.put("percent", String.valueOf(b.percent));
        p.put("offset", String.valueOf(b.offset));
        p.put("filepos", String.valueOf(b.filepos));
        p.put("group_name", b.groupName);
        return p;
    }

    /** A book's reading position (offset, filePos of a stored reading position's JSON). */
    public static void setPosition(Book b, JSONObject position) {
        b.offset = position.optInt("offset");
        b.filepos = position.optLong("filePos");
    }

    /** A reading record as the server gives it. */
    public static Book fromRecord(JSONObject r) {
        Book b = new Book();
        b.fullName = r.optString("file_name");
        b.name = b.fullName;
        b.filesize = r.optLong("filesize");
        b.bid = r.optString("bid");
        b.bookstore = r.optInt("bookstore");
        b.recordId = r.optLong("record_id");
        b.updateversion = r.optInt("update_version");
        b.percent = r.optDouble("percent", 0);
        b.offset = r.optInt("offset");
        b.filepos = r.optLong("filepos");
        b.groupName = r.optString("group_name");
        return b;
    }

    public static long getUniqueId(Book b) {
        return b.uniqueId;
    }
}
