// Part of the stand-in of the app's own server (see ReaderServer): the ad server.
package com.lekan.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * /api/ad/ad/getNativeAd?ad_channal_code=&num= and /dspapi/ad/getH5Ad?...: the ads of a slot from
 * data/ads.json (the first num of them, default 1), or none for an unknown slot; getH5Ad echoes
 * the page's ad parameters with the slot's first ad; /api/ad/ad/sendDeviceInfo counts the device's reports.
 */
final class AdApi extends Api {
    AdApi(String family, Data data) {
        super(family, data);
    }

    JsonArray slot(String code) throws Exception {
        JsonElement slots = data.json("ads").getAsJsonObject().get("slots");
        JsonElement ads = slots.getAsJsonObject().get(code);
        return ads == null ? new JsonArray() : ads.getAsJsonArray();
    }

    @Override
    protected Object answer(Call c) throws Exception {
        JsonObject out = new JsonObject();
        out.addProperty("code", 0);
        out.addProperty("ret", 0);
        if ("ad/getNativeAd".equals(c.name)) {
            JsonArray all = slot(c.param("ad_channal_code", ""));
            JsonArray ads = new JsonArray();
            for (int i = 0; i < Math.min(all.size(), c.intParam("num", 1)); i++) ads.add(all.get(i));
            out.add("data", ads);
            out.add("ads", ads);
            return out;
        }
        if ("getH5Ad".equals(c.name)) {
            JsonArray all = slot(c.param("adId", c.param("ad_channal_code", "")));
            out.add("ad", all.size() > 0 ? all.get(0) : new JsonObject());
            JsonObject params = new JsonObject();
            for (String k : c.params.keySet()) params.addProperty(k, c.params.get(k));
            out.add("params", params);
            return out;
        }
        if ("ad/sendDeviceInfo".equals(c.name)) {
            synchronized (data.state) {
                data.state.put("deviceinfo", (Integer) data.state.getOrDefault("deviceinfo", 0) + 1);
            }
            return out;
        }
        throw new Status(404, "no " + family + c.name);
    }
}
