// Part of the stand-in of the app's own server (see ReaderServer): the address refresh.
package com.lekan.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;

/** /ip/refresh?ts&sign: the app's hosts, each at this server's address, and the page scripts. */
final class IpApi extends Api {
    IpApi(Data data) {
        super("/ip/", data);
    }

    @Override
    protected Object answer(Call call) throws Exception {
        if (!call.name.equals("refresh")) throw new Status(404, call.name);
        JsonObject out = new JsonObject();
        if (!md5("SIGN_SALT_PLACEHOLDER" + call.need("ts")).equals(call.need("sign"))) {
            out.addProperty("ret", 1);
            out.addProperty("msg", "bad sign");
            return out;
        }
        JsonObject conf = data.json("ip").getAsJsonObject();
        JsonObject ips = new JsonObject();
        for (JsonElement host : conf.getAsJsonArray("hosts")) ips.addProperty(host.getAsString(), call.local);
        out.addProperty("ret", 0);
        out.add("ips", ips);
        for (Map.Entry<String, JsonElement> e : conf.getAsJsonObject("scripts").entrySet()) out.add(e.getKey(), e.getValue());
        return out;
    }

    static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
