// Part of the stand-in of the app's own server (see ReaderServer): the signed-in user's sync.
package com.lekan.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * /sync/...: a user's reading records (readrecord/upload, readrecord/get), the records and reading times
 * kept while offline (readcache), the avatar (avatar: upload; avatar/ID.jpg: the picture) and the profile
 * (userinfo). Every call but the picture names userid and a token; what is written is kept in memory.
 */
final class SyncApi extends Api {
    SyncApi(Data data) {
        super("/sync/", data);
    }

    @SuppressWarnings("unchecked")
    private <T> Map<String, T> table(String name) {
        synchronized (data.state) {
            return (Map<String, T>) data.state.computeIfAbsent("sync." + name, k -> new HashMap<String, T>());
        }
    }

    @Override
    protected Object answer(Call call) throws Exception {
        if (call.name.startsWith("avatar/")) {
            byte[] picture = this.<byte[]>table("avatars").get(call.name.substring(7).replace(".jpg", ""));
            if (picture == null) throw new Status(404, call.name);
            return picture;
        }
        Map<String, byte[]> files = call.name.equals("avatar") ? multipart(call) : new HashMap<>();
        String user = call.need("userid");
        if (call.need("token").isEmpty() || user.equals("0")) throw new Status(403, "not signed in");
        JsonObject out = new JsonObject();
        out.addProperty("ret", 0);
        Map<String, JsonObject> records = table("records");
        switch (call.name) {
            case "readrecord/upload": {
                String key = user + "/" + call.param("bid", "") + "/" + call.param("bookstore", "0") + "/" + call.param("file_name", "");
                JsonObject r = new JsonObject();
                for (Map.Entry<String, String> e : call.params.entrySet()) {
                    if (!e.getKey().equals("token")) r.addProperty(e.getKey(), e.getValue());
                }
                synchronized (records) {
                    JsonObject old = records.get(key);
                    r.addProperty("record_id", old != null ? old.get("record_id").getAsLong() : records.size() + 1);
                    r.addProperty("update_version", old != null ? old.get("update_version").getAsInt() + 1 : 1);
                    records.put(key, r);
                }
                out.add("record_id", r.get("record_id"));
                out.add("update_version", r.get("update_version"));
                return out;
            }
            case "readrecord/get": {
                JsonObject r = records.get(user + "/" + call.param("bid", "") + "/" + call.param("bookstore", "0") + "/" + call.param("file_name", ""));
                if (r == null) out.addProperty("ret", 1);
                else out.add("record", r);
                return out;
            }
            case "readcache": {
                Map<String, JsonArray> kept = table("readcache");
                synchronized (kept) {
                    JsonArray all = kept.computeIfAbsent(user, k -> new JsonArray());
                    for (String part : new String[]{"records", "times"}) {
                        for (JsonElement e : JsonParser.parseString(call.param(part, "[]")).getAsJsonArray()) {
                            e.getAsJsonObject().addProperty("kind", part);
                            all.add(e);
                        }
                    }
                    out.addProperty("count", all.size());
                }
                return out;
            }
            case "avatar": {
                byte[] picture = files.get("avatar");
                if (picture == null || picture.length == 0) throw new Status(400, "no picture");
                this.<byte[]>table("avatars").put(user, picture);
                this.<String>table("portraits").put(user, "http://api.reader.example/sync/avatar/" + user + ".jpg");
                out.addProperty("portrait", this.<String>table("portraits").get(user));
                return out;
            }
            case "userinfo": {
                JsonObject info = new JsonObject();
                for (JsonElement u : data.json("users").getAsJsonObject().getAsJsonArray("users")) {
                    if (u.getAsJsonObject().get("id").getAsString().equals(user)) info.add("nickName", u.getAsJsonObject().get("nickName"));
                }
                String portrait = this.<String>table("portraits").get(user);
                if (portrait != null) info.addProperty("portrait", portrait);
                out.add("user", info);
                return out;
            }
            default:
                throw new Status(404, call.name);
        }
    }

    /** Reads a multipart/form-data body: its fields into the call's params; returns its files by name. */
    static Map<String, byte[]> multipart(Call call) {
        Map<String, byte[]> files = new HashMap<>();
        String body = new String(call.body, StandardCharsets.ISO_8859_1);
        int first = body.indexOf("\r\n");
        if (first < 0) return files;
        String boundary = body.substring(0, first);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"(; filename=\"[^\"]*\")?").matcher(part.substring(0, head));
            if (!m.find()) continue;
            String value = part.substring(head + 4, part.length() - 2);
            if (m.group(2) != null) files.put(m.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
            else call.params.put(m.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return files;
    }
}
