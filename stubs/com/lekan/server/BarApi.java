// Part of the stand-in of the app's own server (see ReaderServer): the book bars (community).
package com.lekan.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** /bar/: books shared to the bars (data/shares.json), searched by name. Bars and topics go here too. */
final class BarApi extends Api {
    BarApi(Data data) {
        super("/bar/", data);
    }

    @Override
    protected Object answer(Call c) throws Exception {
        JsonObject out = StoreApi.ok();
        switch (c.name) {
            case "search": {
                String key = c.need("keyword");
                int size = c.intParam("size", 20), from = c.intParam("page", 0) * size, n = 0;
                JsonArray found = new JsonArray();
                for (JsonElement e : data.json("shares").getAsJsonObject().getAsJsonArray("shares"))
                    if (!key.isEmpty() && Books.s(e.getAsJsonObject(), "iBookName").contains(key) && n++ >= from && found.size() < size)
                        found.add(e);
                out.add("books", found);
                return out;
            }
            default:
                throw new Status(404, c.name);
        }
    }
}
