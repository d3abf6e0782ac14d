/*
 * Sends the signed-in user's sync requests to the server under SERVER through HttpManager2, with
 * this singleton as the one callback for all five request kinds. request() adds userid and token
 * from InforSyn's current user to each request, plus an id and a tag that onComplete uses to route
 * the answer: the Book for a record upload, the TextReader for a record fetch, the cache cut-offs,
 * the avatar path. onComplete acts only on an HTTP 200 JSON body with ret 0, then updates Config,
 * the stored User, the reader or the personal center. uploadUserAvatar is the one entry point that
 * does not check sign-in first.
 */
package com.fenneLin.syn;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Context;

import com.fenneLin.activityComm.PersonalCenterFragment;
import com.fenneLin.activityComm.TextReader;
import com.fenneLin.config.Config;
import com.fenneLin.entity.Book;
import com.fenneLin.entity.BookManager;
import com.fenneLin.entity.User;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.http.HttpManager2;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.http.MultipartParams;

/**
 * Syncs the signed-in user's data with the app's server (/sync/...): reading records (upload, and the
 * cloud's newer record offered to the reader), the records and reading times kept while offline, and
 * the avatar and profile. Answers arrive on the main thread.
 */
public final class InforSynHelper implements HttpCallback {
    static final String SERVER = "http://api.reader.example/sync/";
    /**
     * Each value must stay distinct, because onComplete tells the answers apart only by this id.
     */
    static final int UPLOAD_RECORD = 1, GET_RECORD = 2, UPLOAD_CACHE = 3, UPLOAD_AVATAR = 4, USER_INFO = 5;
    private static InforSynHelper instance;

    public static synchronized InforSynHelper getInstance() {
        if (instance == null) {
            instance = new InforSynHelper();
        }
        return instance;
    }

    /** Starts syncing: what was kept while offline goes up now when a user is signed in. */
    public static void init() {
        getInstance().uploadCache();
    }

    /**
     * Only drops the singleton; requests already running keep the old instance as their callback,
     * and the next getInstance makes a new one.
     */
    public static synchronized void destory() {
        instance = null;
    }

    /**
     * For a signed-out user these params carry user id 0 and whatever session key the empty User
     * holds.
     */
    private static HttpRequest request(int id, String path, HttpMethod method, Object tag) {
        HttpRequest r = new HttpRequest(id, SERVER + path, method, getInstance(), tag);
        User u = InforSyn.getInstance().getUser();
        r.addParam("userid", String.valueOf(u.getUserId()));
        r.addParam("token", u.getSessionKey());
        return r;
    }

    private static boolean signedIn() {
        // The shown InforSyn.isLogin does not read its context, so null is passed.
        return InforSyn.getInstance().isLogin(null);
    }

    /** Uploads the reading record of the book being read. */
    public void uploadReadRecord(Activity activity, Book book) {
        if (!signedIn()) {
            return;
        }
        // The last-read position stored in Config as a JSON string under "lastread_info" is copied
        // onto the book first, so the upload params carry it; malformed JSON is printed and the
        // book's own position is sent instead.
        Map<String, Object> record = Config.getBookInfoByUniqueId(BookManager.getUniqueId(book));
        Object position = record == null ? null : record.get("lastread_info");
        if (position != null) {
            try {
                BookManager.setPosition(book, new JSONObject((String) position));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The book rides as tag so onComplete can store the server's record id and update version
        // under its unique id.
        HttpRequest r = request(UPLOAD_RECORD, "readrecord/upload", HttpMethod.METHOD_POST, book);
        for (Map.Entry<String, String> e : BookManager.toParams(book).entrySet()) {
            r.addParam(e.getKey(), e.getValue());
        }
        HttpManager2.getInstance().execute(r);
    }

    /** Fetches the cloud's reading record of the book; a newer one is offered to the reader. */
    public void synReadRecord(TextReader reader, Book book) {
        if (!signedIn()) {
            return;
        }
        // The reader is the tag; onComplete only hands it the record if it is still the current
        // TextReader.
        HttpRequest r = request(GET_RECORD, "readrecord/get", HttpMethod.METHOD_GET, reader);
        Map<String, String> p = BookManager.toParams(book);
        r.addParam("file_name", p.get("file_name"));
        r.addParam("bid", p.get("bid"));
        r.addParam("bookstore", p.get("bookstore"));
        HttpManager2.getInstance().execute(r);
    }

    /** Sends the reading records and reading times kept while offline (Config.CacheReadRecord/CacheReadTime). */
    void uploadCache() {
        if (!signedIn()) {
            return;
        }
        // GetReadCache(false) gives the cached reading records, GetReadCache(true) the cached
        // reading times.
        List<Map<String, Object>> records = Config.GetReadCache(false), times = Config.GetReadCache(true);
        if (records.isEmpty() && times.isEmpty()) {
            return;
        }
        JSONArray a = new JSONArray(), t = new JSONArray();
        long lastRecord = 0, lastTime = 0;
        for (Map<String, Object> m : records) {
            a.put(new JSONObject(m));
            // The largest "time" of the records and the largest "id" of the times are kept; for
            // records timed 100 and 250, lastRecord is 250. Each cached map must hold a Number
            // under that key, or the cast fails.
            lastRecord = Math.max(lastRecord, ((Number) m.get("time")).longValue());
        }
        for (Map<String, Object> m : times) {
            t.put(new JSONObject(m));
            lastTime = Math.max(lastTime, ((Number) m.get("id")).longValue());
        }
        // The two cut-offs ride as tag and go to Config.DeleteReadCache only after the server
        // accepts the upload, so a failed upload leaves the cache in place.
        HttpRequest r = request(UPLOAD_CACHE, "readcache", HttpMethod.METHOD_POST, new long[]{lastRecord, lastTime});
        r.addParam("records", a.toString());
        r.addParam("times", t.toString());
        HttpManager2.getInstance().execute(r);
    }

    /** Uploads a new avatar picture; the personal center hears whether it went. */
    public void uploadUserAvatar(String path) {
        HttpRequest r = request(UPLOAD_AVATAR, "avatar", HttpMethod.METHOD_POST, path);
        MultipartParams form = new MultipartParams();
        User u = InforSyn.getInstance().getUser();
        // The multipart form repeats the userid and token that request() already added as params.
        form.add("userid", String.valueOf(u.getUserId()));
        form.add("token", u.getSessionKey());
        try {
            InputStream in = new FileInputStream(path);
            try {
                form.addFile("avatar", new File(path).getName(), in, "image/jpeg");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // A missing or unreadable file reports failure to the personal center at once and
            // sends nothing.
            avatarUploaded(false);
            return;
        }
        r.setMultipartParams(form);
        HttpManager2.getInstance().execute(r);
    }

    /** Reads the user's profile (nickname, avatar) again from the server. */
    public void updateUserAvatar() {
        if (signedIn()) {
            HttpManager2.getInstance().execute(request(USER_INFO, "userinfo", HttpMethod.METHOD_GET, null));
        }
    }

    private static void avatarUploaded(boolean ok) {
        PersonalCenterFragment pc = PersonalCenterFragment.getInstance();
        if (pc != null) {
            pc.onAvatarUploaded(ok);
        }
    }

    @Override
    public void onUpdate(int id, int done, int total, Object tag) {
    }

    @Override
    public void onComplete(int id, int result, Object data, Object tag) {
        JSONObject json = null;
        try {
            // json stays null for a non-200 result, null data, a body that does not parse, or a
            // ret other than 0; a missing ret counts as -1.
            if (result == HttpURLConnection.HTTP_OK && data != null) {
                json = new JSONObject((String) data);
                if (json.optInt("ret", -1) != 0) {
                    json = null;
                }
            }
        } catch (JSONException e) {
            json = null;
        }
        // The avatar case runs before the null check so the personal center also hears of a failed
        // upload.
        if (id == UPLOAD_AVATAR) {
            if (json != null) {
                User u = InforSyn.getInstance().getUser();
                // optString gives "" when the answer has no portrait field.
                u.setPortrait(json.optString("portrait"));
                InforSyn.getInstance().setUser(u);
            }
            avatarUploaded(json != null);
        }
        if (json == null) {
            return;
        }
        if (id == UPLOAD_RECORD) {
            Book book = (Book) tag;
            Config.UpdateSynInfo(BookManager.getUniqueId(book), json.optLong("record_id"), json.optInt("update_version"));
        } else if (id == GET_RECORD) {
            JSONObject record = json.optJSONObject("record");
            // The reader is compared by identity, so a reader that was closed or replaced since
            // the request gets nothing.
            if (record != null && TextReader.getInstance() == tag) {
                ((TextReader) tag).checkBookPosition(BookManager.fromRecord(record));
            }
        } else if (id == UPLOAD_CACHE) {
            long[] upTo = (long[]) tag;
            Config.DeleteReadCache(false, upTo[0]);
            Config.DeleteReadCache(true, upTo[1]);
        } else if (id == USER_INFO) {
            JSONObject info = json.optJSONObject("user");
            if (info != null) {
                User u = InforSyn.getInstance().getUser();
                // The current nickname and portrait are the fallbacks, so fields absent from the
                // answer keep their old values.
                u.setNickName(info.optString("nickName", u.getNickName()));
                u.setPortrait(info.optString("portrait", u.getPortrait()));
                InforSyn.getInstance().setUser(u);
                PersonalCenterFragment pc = PersonalCenterFragment.getInstance();
                if (pc != null) {
                    pc.refreshAll();
                }
            }
        }
    }
}
