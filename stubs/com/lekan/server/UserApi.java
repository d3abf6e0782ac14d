// Part of the stand-in of the app's own server (see ReaderServer): the account's own settings.
package com.lekan.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * /user/...?user: nickname (POST nickname: a new one, empty refused), coins and profile; "data"
 * carries the answer. /user/vip?userId: the membership level (12 SVIP) and voucher days; membership is a
 * purchase, so the level is 0 unless a test's own call (ReaderServer.markMember) set one. Changed
 * nicknames are kept beside the data set (also read by /sync/userinfo).
 */
final class UserApi extends Api {
    UserApi(Data data) {
        super("/user/", data);
    }

    @SuppressWarnings("unchecked")
    private Map<String, String> nicknames() {
        synchronized (data.state) {
            return (Map<String, String>) data.state.computeIfAbsent("sync.nicknames", k -> new HashMap<String, String>());
        }
    }

    private JsonObject account(String user) throws Exception {
        for (JsonElement u : data.json("users").getAsJsonObject().getAsJsonArray("users"))
            if (u.getAsJsonObject().get("id").getAsString().equals(user)) return u.getAsJsonObject();
        return new JsonObject();
    }

    @Override
    protected Object answer(Call call) throws Exception {
        String user = call.need(call.name.equals("vip") ? "userId" : "user");
        JsonObject out = new JsonObject();
        out.addProperty("ret", 0);
        switch (call.name) {
            case "nickname": {
                String nickname = call.need("nickname").trim();
                if (nickname.isEmpty()) {
                    out.addProperty("ret", 1);
                    out.addProperty("msg", "昵称不能为空");
                    return out;
                }
                nicknames().put(user, nickname);
                out.addProperty("data", nickname);
                return out;
            }
            case "coins":
                out.addProperty("data", String.valueOf(new TaskApi(data).balance(Long.parseLong(user))));
                return out;
            case "profile": {
                JsonObject profile = new JsonObject();
                String nickname = nicknames().get(user);
                profile.addProperty("nickName", nickname != null ? nickname
                        : account(user).has("nickName") ? account(user).get("nickName").getAsString() : "");
                out.addProperty("data", profile.toString());
                return out;
            }
            case "vip":
                synchronized (data.state) {
                    out.addProperty("level", (Integer) data.state.getOrDefault("level:" + user, 0));
                }
                out.addProperty("voucherDays", 0);
                return out;
            default:
                throw new Status(404, call.name);
        }
    }
}
