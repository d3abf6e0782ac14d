/*
 * Builds and sends a POST request for expired shared books, with the sharing service as the
 * request's callback. It first copies the extras, timestamp and version onto the service. It then
 * adds every extra as a parameter, appends a time parameter and a signature over that time plus
 * the extras' version, and hands the request to the shared HTTP manager.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.text.format.Time;

import com.fenneLin.http.HttpManager2;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.http.HttpSigner;

final class ExpiredShareBooksTask implements Runnable {
    final ResetSharingService service;
    final Bundle extras;
    final String version;
    final long timestamp;

    ExpiredShareBooksTask(ResetSharingService resetSharingService, Bundle bundle, long j, String str) {
        this.service = resetSharingService;
        this.extras = bundle;
        this.timestamp = j;
        this.version = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // These fields must be set first because the loop below reads the extras through the
        // service, not through this task.
        this.service.extras = this.extras;
        this.service.timestamp = this.timestamp;
        this.service.version = this.version;
        ResetSharingService resetSharingService = this.service;
        StringBuilder sb = new StringBuilder("http://api.reader.example");
        sb.append("/personal/expired_share_books");
        HttpRequest httpRequest = new HttpRequest(98, sb.toString(), HttpMethod.METHOD_POST, resetSharingService, (byte) 0);
        for (String str : resetSharingService.extras.keySet()) {
            // Bundle.getString yields null for an extra whose value is not a String, so such a
            // parameter is added with a null value.
            httpRequest.addParam(str, resetSharingService.extras.getString(str));
        }
        Time t = new Time();
        t.setToNow();
        // The same time string is sent as info-time and signed together with info-version. If the
        // extras lack info-version, the text "null" is what gets appended and signed.
        String time = String.valueOf(t.toMillis(true));
        httpRequest.addParam("info-time", time);
        httpRequest.addParam("info-vcode", HttpSigner.sign(time + resetSharingService.extras.getString("info-version")));
        HttpManager2.getInstance().execute(httpRequest);
    }
}
