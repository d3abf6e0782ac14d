// Part of the stand-in of the app's own server (see ReaderServer): tasks, coins and reading rewards.
package com.lekan.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * /task/: the task list of data/tasks.json (each marked complete for a user who has done it), the
 * user's coins (users.json's plus what was earned here), claiming a task's coins (once per user
 * and task), the reading rewards (once per chapter, with the book circle's news for the reader),
 * and the settings the reading page asks for.
 */
final class TaskApi extends Api {
    TaskApi(Data data) {
        super("/task/", data);
    }

    static final class Ledger {
        final Map<Long, Integer> earned = new HashMap<>();
        final Map<Long, Set<Integer>> done = new HashMap<>();
        /** The reading rewards paid: kind, user, and the book and chapter (pending, duration) reported. */
        final Set<String> read = new HashSet<>();
        /** Who earned coins, in order; and for each reader, how far that list stood at their last reading reward. */
        final List<Long> earners = new ArrayList<>();
        final Map<Long, Integer> seen = new HashMap<>();

        void earn(long user, int coin) {
            earned.merge(user, coin, Integer::sum);
            earners.add(user);
        }
    }

    /** The book circle's news for user: how many other readers of users.json earned coins since user's last reading reward. */
    int circleNews(Ledger ledger, long user) throws Exception {
        Set<Long> others = new HashSet<>(ledger.earners.subList(ledger.seen.getOrDefault(user, 0), ledger.earners.size()));
        ledger.seen.put(user, ledger.earners.size());
        int news = 0;
        for (JsonElement e : data.json("users").getAsJsonObject().getAsJsonArray("users")) {
            long id = e.getAsJsonObject().get("id").getAsLong();
            if (id != user && others.contains(id)) news++;
        }
        return news;
    }

    Ledger ledger() {
        synchronized (data.state) {
            return (Ledger) data.state.computeIfAbsent("tasks", k -> new Ledger());
        }
    }

    int baseCoins(long user) throws Exception {
        for (JsonElement e : data.json("users").getAsJsonObject().getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("id").getAsLong() == user) return u.get("coins").getAsInt();
        }
        return 0;
    }

    /** The user's coins: users.json's plus what was earned here (/task/coins and /user/coins). */
    int balance(long user) throws Exception {
        Ledger ledger = ledger();
        synchronized (ledger) {
            return baseCoins(user) + ledger.earned.getOrDefault(user, 0);
        }
    }

    /** The tasks of tasks.json, each marked complete when user has done it. */
    JsonArray list(long user) throws Exception {
        Ledger ledger = ledger();
        JsonArray list = new JsonArray();
        synchronized (ledger) {
            for (JsonElement e : data.json("tasks").getAsJsonObject().getAsJsonArray("tasks")) {
                JsonObject t = e.getAsJsonObject().deepCopy();
                t.addProperty("complete", ledger.done.getOrDefault(user, Set.of()).contains(t.get("id").getAsInt()));
                list.add(t);
            }
        }
        return list;
    }

    @Override
    protected Object answer(Call c) throws Exception {
        JsonObject out = new JsonObject();
        out.addProperty("ret", 0);
        long user = Long.parseLong(c.param("user", "0"));
        Ledger ledger = ledger();
        JsonObject tasks = data.json("tasks").getAsJsonObject();
        synchronized (ledger) {
            Set<Integer> done = ledger.done.computeIfAbsent(user, k -> new HashSet<>());
            switch (c.name) {
                case "list":
                    out.add("tasks", list(user));
                    return out;
                case "coins":
                    out.addProperty("data", String.valueOf(balance(user)));
                    return out;
                case "reward": {
                    if (user == 0) throw new Status(401, "sign in first");
                    int id = c.intParam("task", -1);
                    JsonObject task = null;
                    for (JsonElement e : tasks.getAsJsonArray("tasks")) {
                        if (e.getAsJsonObject().get("id").getAsInt() == id) task = e.getAsJsonObject();
                    }
                    if (task == null) throw new Status(404, "no task " + id);
                    if (!done.add(id)) {
                        out.addProperty("ret", 1);
                        out.addProperty("msg", "already rewarded");
                        return out;
                    }
                    int coin = task.get("coin").getAsInt();
                    ledger.earn(user, coin);
                    out.addProperty("data", "+" + coin + "金币");
                    return out;
                }
                case "readreward":
                case "extrareward": {
                    // A signed-out reader earns nothing; the app asks them to sign in.
                    if (user == 0) {
                        out.addProperty("login", 1);
                        return out;
                    }
                    // A chapter's reading reward (the page's timer or the ad countdown, both reporting the
                    // book and chapter) is paid once; reported again it falls short (-7).
                    if (!ledger.read.add(c.name + " " + user + " " + c.param("pending", "") + " " + c.param("duration", ""))) {
                        out.addProperty("ret", -7);
                        return out;
                    }
                    int coin = tasks.get(c.name).getAsInt();
                    ledger.earn(user, coin);
                    out.addProperty("data", String.valueOf(coin));
                    // 0: today's reading task stays open (no daily limit here); the app then opens the
                    // web reading page in its task state.
                    out.addProperty("state", 0);
                    // The book circle's news for this reader; above 0 the app shows the circle's tip.
                    out.addProperty("push", circleNews(ledger, user));
                    out.addProperty("next", 1);
                    out.addProperty("login", 0);
                    return out;
                }
                case "coinconfig":
                    out.addProperty("hascoin", tasks.get("readreward").getAsString());
                    out.add("params", tasks.get("readParams"));
                    out.addProperty("coinMode", "1");
                    out.addProperty("monitorMode", "0");
                    return out;
                case "rewardstate":
                    out.addProperty("data", tasks.get("readreward").getAsString());
                    return out;
                case "multivalue":
                    out.addProperty("data", "2");
                    return out;
                case "progress":
                    return out;
                default:
                    throw new Status(404, "no /task/" + c.name);
            }
        }
    }
}
