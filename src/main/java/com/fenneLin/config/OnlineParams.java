package com.fenneLin.config;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenneLin.http.HttpCallback;
import com.fenneLin.http.HttpManager2;
import com.fenneLin.http.HttpRequest;

/**
 * Parameters the app's server sets for this version and channel (/config/params, /config/cmcc). The last
 * ones received are kept in the settings and applied at start; each field is set from the key of its name.
 */
public class OnlineParams {
    static final String URL = "http://api.reader.example/config/";
    static final String KEY_PARAMS = "online_params", KEY_CMCC = "online_cmcc_params";

    /** The notice shown at the top of a new user's shelf (iId: the store page it opens). */
    public static class PrimeMsg {
        public long iId;
        public String iMsg = "";
    }

    /** What the mobile store's order pages show in their URL on success. */
    public static class CmccParams {
        public String iVt9SuccessKey = "vt=9&result=success", iNoVt9SuccessKey = "result=success";
    }

    public static String KChannelKey = "", KChannelKeyPrefix = "", KOldChannelKey = "", KSNSSDKAPPID = "";
    public static PrimeMsg KPrimeMsg = new PrimeMsg();
    public static CmccParams iCmccParams = new CmccParams();
    public static String iQueryParameters = "", iWebShareJs = "", iWxShareMsg = "来自乐看阅读 %s";
    /** Minutes the screen stays on while reading; minutes in the background after which the splash shows again. */
    public static int iScreenKeepTime = 10, iSplashShow = 30;
    public static int iAppReadTimes = 3, iShowAdPromptCount = 3, iFeeType = 1, iBatchDownCharpterCountTmp = 50;
    public static int iCharpterCommentInterval = 5, iTxtChapterWordCount = 20000;
    public static boolean iUmengErrReport = true;

    /** Applies the kept parameters now and asks the server for new ones after delay ms. */
    public static void ParseParamsDelay(Context context, int delay) {
        apply(OnlineParams.class, Config.GetString(KEY_PARAMS, null));
        fetch("params", KEY_PARAMS, OnlineParams.class, delay);
    }

    /** The same for the mobile store's parameters. */
    public static void PrepareCmccParams(Context context, int delay) {
        apply(CmccParams.class, Config.GetString(KEY_CMCC, null));
        fetch("cmcc", KEY_CMCC, CmccParams.class, delay);
    }

    private static void fetch(String path, final String key, final Class<?> target, int delay) {
        final HttpRequest request = new HttpRequest(0, URL + path + "?channel=" + KChannelKey, new HttpCallback() {
            public void onUpdate(int id, int done, int total, Object tag) {
            }

            public void onComplete(int id, int result, Object data, Object tag) {
                if (result == HttpURLConnection.HTTP_OK && data != null && apply(target, (String) data)) {
                    Config.PutString(key, (String) data);
                }
            }
        });
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                HttpManager2.getInstance().execute(request);
            }
        }, delay);
    }

    /** Sets the fields of target (static ones of OnlineParams, or those of KPrimeMsg/iCmccParams) from json. */
    static synchronized boolean apply(Class<?> target, String json) {
        if (json == null) {
            return false;
        }
        try {
            JSONObject o = new JSONObject(json);
            Object owner = target == CmccParams.class ? iCmccParams : null;
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String name = it.next();
                Field f;
                try {
                    f = target.getField(name);
                } catch (NoSuchFieldException e) {
                    continue;
                }
                if (Modifier.isStatic(f.getModifiers()) != (owner == null)) {
                    continue;
                }
                Class<?> t = f.getType();
                if (t == int.class) {
                    f.setInt(owner, o.getInt(name));
                } else if (t == boolean.class) {
                    f.setBoolean(owner, o.getBoolean(name));
                } else if (t == String.class) {
                    f.set(owner, o.getString(name));
                } else if (t == PrimeMsg.class) {
                    JSONObject m = o.getJSONObject(name);
                    PrimeMsg msg = new PrimeMsg();
                    msg.iId = m.optLong("iId");
                    msg.iMsg = m.optString("iMsg");
                    KPrimeMsg = msg;
                }
            }
            return true;
        } catch (JSONException e) {
            return false;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
