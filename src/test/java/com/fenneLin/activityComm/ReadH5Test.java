package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.fenneLin.entity.User;
import com.fenneLin.syn.InforSyn;
import com.lekan.server.ReaderServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** The web reading page: its countdown earns the server's coins; on leaving it records the book read. */
@RunWith(RobolectricTestRunner.class)
public class ReadH5Test {
    private ReaderServer server;

    @Before
    public void start() throws Exception {
        server = ReaderServer.startForApp();
        com.fenneLin.http.ServerApiUtil.release();
        User user = new User();
        user.setUserId(1);
        user.setNickName("书友一号");
        InforSyn.getInstance().setUser(user);
    }

    @After
    public void stop() {
        server.stop();
        InforSyn.getInstance().setUser(null);
    }

    private void settle() throws Exception {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void whenTheCountdownEndsTheBalanceShownGrowsByTheServersGrant() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadH5WebView.class)
                .putExtra("url", "http://h5.reader.example/book/1").putExtra("BookName", "三体");
        ReadH5WebView page = Robolectric.buildActivity(ReadH5WebView.class, intent).setup().get();
        settle();
        int before = (Integer) page.coinTitleView.getTag();
        page.progressLayout.setVisibility(android.view.View.VISIBLE);
        page.readerFragment.targetAngle = 360;
        page.readerFragment.progressAngle = 350;
        page.readerFragment.startRewardTimer();
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        assertEquals("我的金币(" + (before + 10) + ")", page.coinTitleView.getText().toString());
    }

    @Test
    public void leavingThePageRecordsTheBookRead() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadH5WebView.class)
                .putExtra("url", "http://h5.reader.example/book/1").putExtra("BookName", "三体");
        ReadH5WebView page = Robolectric.buildActivity(ReadH5WebView.class, intent).setup().get();
        settle();
        page.finish();
        settle();
        try (InputStream in = new URL(server.url() + "/personal/read_history?userid=1").openStream()) {
            String history = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            assertTrue(history, history.contains("三体"));
        }
    }
}
