package com.fenneLin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenneLin.config.Config;
import com.fenneLin.http.ServerApiUtil;
import com.lekan.server.ReaderServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerIpUpdaterTest {
    static ReaderServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ReaderServer.startForApp();
        ServerApiUtil.release();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the stored refresh time moves away from before (or tries * 20 ms pass). */
    static long waitForRefresh(long before, int tries) throws InterruptedException {
        // The loop stops as soon as the stored time differs from before, so it waits at most tries
        // times 20 ms: 25 tries give about 0.5 s, 250 tries about 5 s.
        for (int i = 0; i < tries && Config.GetLong("server_ips_refresh_time", 0L) == before; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return Config.GetLong("server_ips_refresh_time", 0L);
    }

    @Test
    public void refreshIsSkippedWithinTheHourAndSentAndStoredOtherwise() throws Exception {
        // Ten minutes ago lies within the hour, so after waiting about 0.5 s the time and the
        // empty list must both be unchanged.
        long recent = System.currentTimeMillis() - 10 * 60 * 1000L;
        Config.PutLong("server_ips_refresh_time", recent);
        Config.PutString("server_ips", "");
        ServerIpUpdater.refreshServerIps();
        assertEquals(recent, waitForRefresh(recent, 25));
        assertEquals("", Config.GetString("server_ips", ""));

        // Two hours ago is past the hour, so a refresh must happen; 250 tries allow about 5 s for
        // the server's answer to be stored.
        long old = System.currentTimeMillis() - 2 * 60 * 60 * 1000L;
        Config.PutLong("server_ips_refresh_time", old);
        ServerIpUpdater.refreshServerIps();
        assertTrue(waitForRefresh(old, 250) > old);
        assertTrue(Config.GetString("server_ips", "").contains("api.reader.example"));
        assertTrue(Config.GetString("queryiframejs", "").length() > 0);
    }
}
