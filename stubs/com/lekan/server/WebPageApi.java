// Part of the stand-in of the app's own server (see ReaderServer): the menu's and settings' web pages.
package com.lekan.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Plain pages (dark with nightmode=true): /pay/recharge says top-up is not available (billing answers
 * unpaid); /vouchers?userId= lists the "vouchers" of that user in users.json (none for a user it lacks);
 * /index/help/list.htm is the help.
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
        String night = "true".equals(c.param("nightmode", "false")) ? " style=\"background:#222;color:#aaa\"" : "";
        return ReaderPageApi.page(title, "<div" + night + "><h1>" + title + "</h1>" + body + "</div>");
    }
}
