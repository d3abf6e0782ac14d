// Part of the stand-in of the app's own server (see ReaderServer): the menu's and settings' web pages.
package com.lekan.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Plain pages (dark with nightmode=true): /pay/recharge and /pay/pay_sign_item.html say payment is not
 * available (billing answers unpaid); /vouchers?userId= lists the "vouchers" of that user in users.json
 * (none for a user it lacks); /index/help/list.htm is the help. Under "/", by the host asked for:
 * m.reader.example's task page lists the tasks of tasks.json (complete for ?user= as /task/list marks
 * them), a tap hands the task to the app's Client.openTask; m.readreward.example is the same list under what
 * reading a chapter pays; mall.reader.example lists tasks.json's "mall" goods; m.reader.example/circle, the book
 * circle, lists the users with their coins; task.reader.example answers the tasks' own links (a browse page links
 * two more, the sign page one).
 */
final class WebPageApi extends Api {
    WebPageApi(String family, Data data) {
        super(family, data);
    }

    @Override
    protected Object answer(Call c) throws Exception {
        StringBuilder body = new StringBuilder();
        String title;
        switch (family) {
            case "/pay/recharge":
                title = "充值中心";
                body.append("<p>暂不支持充值：本服务器不收款，书币可通过阅读和任务获得。</p>");
                break;
            case "/":
                return site(c);
            case "/vouchers":
                title = "我的代金券";
                StringBuilder list = new StringBuilder();
                for (JsonElement u : data.json("users").getAsJsonObject().getAsJsonArray("users")) {
                    JsonObject user = u.getAsJsonObject();
                    if (!user.get("id").getAsString().equals(c.param("userId", "0")) || !user.has("vouchers")) continue;
                    for (JsonElement v : user.getAsJsonArray("vouchers"))
                        list.append("<li>").append(ReaderPageApi.esc(Books.s(v.getAsJsonObject(), "name"))).append("，")
                                .append(Books.n(v.getAsJsonObject(), "days")).append("天</li>");
                }
                body.append(list.length() == 0 ? "<p>暂无代金券</p>" : "<ul>" + list + "</ul>");
                break;
            default:
                title = "使用帮助";
                body.append("<h3>怎样导入本机的书？</h3><p>书架上点“+”，选本地导入，勾选txt等文件后导入。</p>")
                        .append("<h3>怎样赚金币？</h3><p>登录后阅读网页书籍，进度条走满即得金币；任务中心的任务也有金币。</p>")
                        .append("<h3>书架上的书打不开？</h3><p>书的文件被移动或删除后，点开会提示该书无效，从书架删除后重新导入即可。</p>");
        }
        return page(c, title, body);
    }

    static String page(Call c, String title, CharSequence body) {
        String night = "true".equals(c.param("nightmode", "false")) ? " style=\"background:#222;color:#aaa\"" : "";
        return ReaderPageApi.page(title, "<div" + night + "><h1>" + title + "</h1>" + body + "</div>");
    }

    /** The pages under "/", told apart by the host asked for; any other answers 404. */
    Object site(Call c) throws Exception {
        JsonObject tasks = data.json("tasks").getAsJsonObject();
        StringBuilder body = new StringBuilder();
        if (c.name.equals("pay/pay_sign_item.html")) {
            body.append("<p>暂不支持支付：本服务器不收款，书币可通过阅读和任务获得。</p>");
            return page(c, "支付", body);
        }
        boolean reward = c.host.equals("m.readreward.example");
        if ((reward || c.host.equals("m.reader.example")) && c.name.isEmpty()) {
            // The task in the form the app's TaskCenterRunnable reads; its kind is the skipType: 1 a page to browse, 2 a
            // reward video, 3 a bar topic (its id in the link), 4 a screen of the app (link: class?extras), 5 a subject.
            JsonArray rows = new JsonArray();
            for (JsonElement e : new TaskApi(data).list(Long.parseLong(c.param("user", "0")))) {
                JsonObject t = e.getAsJsonObject(), row = new JsonObject();
                boolean video = Books.n(t, "kind") == 2;
                row.addProperty("id", Books.n(t, "id"));
                row.addProperty("name", Books.s(t, "title"));
                row.addProperty("description", Books.s(t, "description"));
                row.addProperty("coinRewardCount", Books.n(t, "coin"));
                row.addProperty("linkUrl", Books.s(t, "link"));
                row.addProperty("adClickDeep", Books.n(t, "deep"));
                row.addProperty("adDuration", Books.n(t, "duration"));
                row.add("complete", t.get("complete"));
                row.addProperty("clickCount", 1);
                row.addProperty("skipType", Books.n(t, "kind"));
                row.addProperty("channelCode", video ? Books.s(t, "url") : "");
                row.addProperty("remark", Books.s(t, "remark"));
                body.append("<li onclick=\"Client.openTask(JSON.stringify(tasks[").append(rows.size()).append("]))\">")
                        .append(ReaderPageApi.esc(Books.s(t, "title"))).append(" +").append(Books.n(t, "coin")).append("金币")
                        .append(t.get("complete").getAsBoolean() ? "（已完成）" : "").append("<br><small>")
                        .append(ReaderPageApi.esc(Books.s(t, "description").replace("{$time}", String.valueOf(Books.n(t, "duration")))))
                        .append("</small></li>");
                rows.add(row);
            }
            String pay = reward ? "<p>阅读每章 +" + Books.n(tasks, "readreward") + "金币，额外奖励 +" + Books.n(tasks, "extrareward") + "金币</p>" : "";
            return page(c, reward ? "阅赚红包" : "任务中心", pay + "<ul>" + body + "</ul><script>var tasks=" + new com.google.gson.Gson().toJson(rows) + ";</script>");
        }
        if (c.host.equals("mall.reader.example") && c.name.isEmpty()) {
            for (JsonElement e : tasks.getAsJsonArray("mall"))
                body.append("<li>").append(ReaderPageApi.esc(Books.s(e.getAsJsonObject(), "name"))).append("，")
                        .append(Books.n(e.getAsJsonObject(), "coin")).append("金币</li>");
            return page(c, "积分商城", "<ul>" + body + "</ul>");
        }
        if (c.host.equals("m.reader.example") && c.name.equals("circle")) {
            TaskApi coins = new TaskApi(data);
            for (JsonElement e : data.json("users").getAsJsonObject().getAsJsonArray("users"))
                body.append("<li>").append(ReaderPageApi.esc(Books.s(e.getAsJsonObject(), "nickName"))).append("，")
                        .append(coins.balance(Books.n(e.getAsJsonObject(), "id"))).append("金币</li>");
            return page(c, "书友圈", "<ul>" + body + "</ul>");
        }
        if (c.host.equals("task.reader.example") && c.name.startsWith("browse/"))
            return page(c, "推荐", "<p><a href=\"/" + c.name + "/1\">推荐一</a></p><p><a href=\"/" + c.name + "/2\">推荐二</a></p>");
        if (c.host.equals("task.reader.example") && c.name.equals("sign"))
            return page(c, "每日签到", "<p><a href=\"/sign/done\">签到</a></p>");
        if (c.host.equals("task.reader.example") && c.name.startsWith("sign/"))
            return page(c, "每日签到", "<p>今天已签到。</p>");
        throw new Status(404, "no page /" + c.name + " on " + c.host);
    }
}
