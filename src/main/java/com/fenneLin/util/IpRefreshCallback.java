/*
 * Handles the server-address refresh reply. On success it stores the address map and four script
 * strings in Config, stamps the refresh time that ServerIpUpdater throttles on, and reloads the
 * addresses.
 */
package com.fenneLin.util;

import java.net.HttpURLConnection;

import com.fenneLin.config.Config;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.model.BookTask;
import com.fenneLin.model.JsonParams;

final class IpRefreshCallback implements HttpCallback {

    /**
     * Progress is not needed, so updates are ignored.
     */
    @Override
    public final void onUpdate(int id, int done, int total, Object tag) {
    }

    @Override
    public final void onComplete(int id, int result, Object data, Object tag) {
        // Only request id 0, the id ServerIpUpdater uses, is processed, and only with HTTP 200.
        if (id != 0 || result != HttpURLConnection.HTTP_OK) return;
        try {
            JsonParams json = new JsonParams((String) data);
            if (0 != json.getInt("ret")) return;
            JsonParams ips = json.getObject("ips");
            String ipsString = ips.toString();
            String queryiframejs = json.getString("queryiframejs");
            String queryhrefjs = json.getString("queryhrefjs");
            String queryibkjs = json.getString("queryibkjs");
            String adscrolljs = json.getString("adscrolljs");
            // Every field is read before any write, so a read that throws leaves the stored values
            // unchanged.
            Config.PutString("server_ips", ipsString);
            Config.PutString("queryiframejs", queryiframejs);
            Config.PutString("queryhrefjs", queryhrefjs);
            Config.PutString("queryibkjs", queryibkjs);
            Config.PutString("adscrolljs", adscrolljs);
            // This is written only after every field is stored, so a failed refresh lets the next
            // ServerIpUpdater call try again instead of waiting an hour.
            Config.PutLong("server_ips_refresh_time", System.currentTimeMillis());
            Config.reloadIps();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
