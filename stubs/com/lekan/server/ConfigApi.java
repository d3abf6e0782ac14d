// Part of the stand-in of the app's own server (see ReaderServer): the app's online parameters.
package com.lekan.server;

import com.google.gson.JsonObject;

/** /config/params and /config/cmcc?channel: the parameters in data/config.json, with a channel's own values over them. */
final class ConfigApi extends Api {
    ConfigApi(Data data) {
        super("/config/", data);
    }

    @Override
    protected Object answer(Call call) throws Exception {
        JsonObject conf = data.json("config").getAsJsonObject();
        if (!conf.has(call.name)) throw new Status(404, call.name);
        JsonObject out = conf.getAsJsonObject(call.name).deepCopy();
        JsonObject channels = conf.getAsJsonObject("channels");
        String channel = call.param("channel", "");
        if (channels != null && channels.has(channel)) {
            for (String key : channels.getAsJsonObject(channel).keySet()) out.add(key, channels.getAsJsonObject(channel).get(key));
        }
        return out;
    }
}
