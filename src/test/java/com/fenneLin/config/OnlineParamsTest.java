/*
 * Checks that parameters fetched from a local ReaderServer are applied and kept, then that a later
 * parse with no server applies the kept copy straight away.
 */
package com.fenneLin.config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.fenneLin.http.ServerApiUtil;
import com.lekan.server.ReaderServer;

@RunWith(RobolectricTestRunner.class)
public class OnlineParamsTest {
    @Test
    public void serverParametersApplyAndAreKeptForTheNextStart() throws Exception {
        ReaderServer server = ReaderServer.startForApp();
        ServerApiUtil.release();
        try {
            OnlineParams.ParseParamsDelay(RuntimeEnvironment.getApplication(), 0);
            // Polls up to 500 times with 20 ms sleeps, about ten seconds, idling the main looper
            // each time so the fetched result can be posted and applied.
            for (int i = 0; i < 500 && !"from=app".equals(OnlineParams.iQueryParameters); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("from=app", OnlineParams.iQueryParameters);
        } finally {
            server.stop();
        }
        // next start, no server: the kept parameters apply at once
        OnlineParams.iQueryParameters = "";
        OnlineParams.KPrimeMsg = new OnlineParams.PrimeMsg();
        // The fields are cleared first and the delay is a full minute, so values seen right after
        // this call come from what the first run kept.
        OnlineParams.ParseParamsDelay(RuntimeEnvironment.getApplication(), 60000);
        assertEquals("from=app", OnlineParams.iQueryParameters);
        assertEquals("新书友专享：今日限时免费阅读", OnlineParams.KPrimeMsg.iMsg);
    }
}
