// Part of the stand-in of the app's own server (see ReaderServer): the statistics host.
package com.lekan.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** /stat/event?event&...: what the app reports (books put on the shelf, reading, shares) is counted in memory. */
final class StatApi extends Api {
    StatApi(Data data) {
        super("/stat/", data);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Object answer(Call call) throws Exception {
        if (!call.name.equals("event")) throw new Status(404, call.name);
        call.need("event");
        List<Map<String, String>> events;
        synchronized (data.state) {
            events = (List<Map<String, String>>) data.state.computeIfAbsent("stat.events", k -> new ArrayList<Map<String, String>>());
        }
        synchronized (events) {
            events.add(new LinkedHashMap<>(call.params));
            JsonObject out = new JsonObject();
            out.addProperty("ret", 0);
            out.addProperty("count", events.size());
            return out;
        }
    }
}
