/*
 * Requests fresh server addresses at most once per hour, measured from the time IpRefreshCallback
 * stores after a successful refresh.
 */
package com.fenneLin.util;

import com.fenneLin.config.Config;
import com.fenneLin.http.HttpManager2;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.http.HttpSigner;

public final class ServerIpUpdater {
	public static void refreshServerIps() {
		long lastRefreshTime = Config.GetLong("server_ips_refresh_time", 0L);
		long now = System.currentTimeMillis();
		// One hour is 3,600,000 ms, and a missing time defaults to 0, so the first call sends a
		// request.
		if(now - lastRefreshTime < 1000l * 60 * 60) return;
		StringBuilder url = new StringBuilder();
		url.append("https://ip.server.example/ip/refresh?ts=");
		url.append(now);
		url.append("&sign=");
		// The signature covers a fixed prefix plus the same timestamp that is sent as ts.
		url.append(HttpSigner.sign("SIGN_SALT_PLACEHOLDER" + now));
		HttpRequest httpRequest = new HttpRequest(0, url.toString(), new IpRefreshCallback());
		HttpManager2.getInstance().execute(httpRequest);
	}
}
