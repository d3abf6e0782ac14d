package com.fenneLin.syn;

import android.content.Context;

import com.fenneLin.config.Config;
import com.fenneLin.entity.User;
import com.google.gson.Gson;

/** The signed-in user of the app's server; kept in the settings, so it outlives the process. */
public final class InforSyn {
    static final String KEY_USER = "infor_syn_user";
    private static InforSyn instance;
    private User user;

    public static synchronized InforSyn getInstance() {
        if (instance == null) {
            instance = new InforSyn();
        }
        return instance;
    }

    /** The signed-in user; an empty one (id 0) when nobody is signed in. */
    public synchronized User getUser() {
        if (user == null) {
            String json = Config.GetString(KEY_USER, "");
            user = json.length() > 0 ? new Gson().fromJson(json, User.class) : new User();
        }
        return user;
    }

    /** Signs a user in (or, with null, out) and keeps the user. */
    public synchronized void setUser(User user) {
        this.user = user == null ? new User() : user;
        Config.PutString(KEY_USER, user == null ? null : new Gson().toJson(user));
    }

    public boolean isLogin(Context context) {
        User u = getUser();
        return u.getUserId() > 0 && u.getSessionKey() != null && u.getSessionKey().length() > 0;
    }
}
