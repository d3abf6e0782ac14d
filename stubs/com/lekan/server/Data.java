// Part of the stand-in of the app's own server (see ReaderServer).
package com.lekan.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * The server's data set: ./data/NAME.json files, read once each. What requests change (e.g. saved
 * tags) is kept in memory beside it for the life of the server.
 */
public final class Data {
    final File dir;
    private final Map<String, JsonElement> files = new HashMap<>();
    /** Server-side state that requests write, by name. */
    public final Map<String, Object> state = new HashMap<>();

    Data(File dir) {
        this.dir = dir;
    }

    static File defaultDir() {
        return new File(System.getProperty("reader.server.data", "stubs/com/lekan/server/data"));
    }

    public synchronized JsonElement json(String name) throws IOException {
        JsonElement e = files.get(name);
        if (e == null) {
            e = JsonParser.parseString(new String(Files.readAllBytes(new File(dir, name + ".json").toPath()), StandardCharsets.UTF_8));
            files.put(name, e);
        }
        return e;
    }

    public byte[] bytes(String name) throws IOException {
        return Files.readAllBytes(new File(dir, name).toPath());
    }
}
