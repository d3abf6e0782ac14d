package com.fenneLin.activityComm;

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

/** The web reading page, on leaving, records the book read on the server. */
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
