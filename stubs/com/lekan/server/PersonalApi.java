// Part of the stand-in of the app's own server (see ReaderServer): the signed-in user's own data.
package com.lekan.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * /personal/...: active (a device's daily report), expired_share_books (the user's shared books
 * whose share ended after "since"), orders and notifies (the user's, from personal.json), profile
 * (the age tag: GET reads, POST with agetag stores).
 */
final class PersonalApi extends Api {
    PersonalApi(Data data) {
        super("/personal/", data);
    }

    private JsonArray ofUser(String list, long user) throws Exception {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.json("personal").getAsJsonObject().getAsJsonArray(list))
            if (e.getAsJsonObject().get("user").getAsLong() == user) out.add(e);
        return out;
    }

    @SuppressWarnings("unchecked")
    private synchronized Map<String, Object> store(String name) {
        return (Map<String, Object>) data.state.computeIfAbsent(name, k -> new HashMap<String, Object>());
    }

    @Override
    protected Object answer(Call call) throws Exception {
        JsonObject out = new JsonObject();
        out.addProperty("ret", 0);
        switch (call.name) {
            case "active":
                store("active").put(call.need("deviceid"), call.param("userid", "0"));
                return out;
            case "expired_share_books": {
                long since = Long.parseLong(call.param("since", "0"));
                JsonArray books = new JsonArray();
                for (JsonElement e : ofUser("shares", Long.parseLong(call.need("userid")))) {
                    long expires = e.getAsJsonObject().get("expires").getAsLong();
                    if (expires > since && expires <= System.currentTimeMillis()) books.add(e);
                }
                out.add("books", books);
                return out;
            }
            case "orders":
            case "notifies":
                out.add(call.name, ofUser(call.name, Long.parseLong(call.need("userid"))));
                return out;
            case "profile": {
                String user = call.need("userid");
                if (call.params.containsKey("agetag")) store("agetag").put(user, call.intParam("agetag", -1));
                Object tag = store("agetag").get(user);
                out.addProperty("agetag", tag == null ? -1 : (Integer) tag);
                return out;
            }
            default:
                throw new Status(404, call.name);
        }
    }
}
