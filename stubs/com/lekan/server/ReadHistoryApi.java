// Part of the stand-in of the app's own server (see ReaderServer): the reading history.
package com.lekan.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * /personal/add_read_history?userid=&bid=&name=&percent=...: keeps a record of what a user read
 * (newest last) in Data.state, and /personal/read_history?userid= lists them.
 */
final class ReadHistoryApi extends Api {
    ReadHistoryApi(String family, Data data) {
        super(family, data);
    }

    @Override
    protected Object answer(Call c) throws Exception {
        JsonObject out = new JsonObject();
        out.addProperty("ret", 0);
        synchronized (data.state) {
            JsonArray history = (JsonArray) data.state.computeIfAbsent("readhistory", k -> new JsonArray());
            if (family.endsWith("add_read_history")) {
                JsonObject r = new JsonObject();
                r.addProperty("userid", c.param("userid", "0"));
                r.addProperty("bid", c.param("bid", "0"));
                r.addProperty("name", c.param("name", ""));
                r.addProperty("percent", c.param("percent", "0"));
                r.addProperty("bookstore", c.param("bookstore", "0"));
                history.add(r);
                return out;
            }
            JsonArray mine = new JsonArray();
            for (int i = 0; i < history.size(); i++) {
                if (history.get(i).getAsJsonObject().get("userid").getAsString().equals(c.param("userid", "0"))) mine.add(history.get(i));
            }
            out.add("history", mine);
            return out;
        }
    }
}
