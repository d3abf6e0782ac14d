/*
 * Runs TransferServer on a free port, posts multipart uploads over HTTP with post(), and collects
 * the Messages the server sends to a main-looper Handler. A part with a filename is saved into the
 * server's folder and reported as received. A part without a filename is refused and reported as
 * failed.
 */
package com.fenneLin.http;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;


import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TransferServerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private int post(int port, String body, String boundary) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/upload").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = c.getOutputStream();
        out.write(body.getBytes(StandardCharsets.UTF_8));
        out.close();
        int code = c.getResponseCode();
        c.disconnect();
        return code;
    }

    @Test
    public void aFileSentFromABrowserIsSavedAndReported() throws Exception {
        final List<Message> got = new ArrayList<Message>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Android recycles a Message once handleMessage returns, so a copy is kept.
                got.add(Message.obtain(msg));
            }
        };
        File dir = tmp.newFolder("import");
        // Port 0 lets the system pick a free port; getPort() gives the one in use.
        TransferServer receiver = TransferServer.start(0, dir, handler);
        try {
            String b = "XyZ";
            // The filename carries a Windows path; only its last part, 三体.txt, names the saved
            // file.
            String body = "--" + b + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"C:\\books\\三体.txt\"\r\n"
                    + "Content-Type: text/plain\r\n\r\n第一章\r\n--" + b + "--\r\n";
            assertEquals(200, post(receiver.getPort(), body, b));
            // A part with no filename gets status 400.
            assertEquals(400, post(receiver.getPort(), "--" + b + "\r\nContent-Disposition: form-data; name=\"x\"\r\n\r\n1\r\n--" + b + "--\r\n", b));
        } finally {
            receiver.close();
        }
        // The messages are posted to the main looper, so it is idled before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("第一章", new String(Files.readAllBytes(new File(dir, "三体.txt").toPath()), StandardCharsets.UTF_8));
        assertEquals(2, got.size());
        HttpMessageData received = (HttpMessageData) got.get(0).obj;
        // The success message has what set to 1 and carries the bare filename.
        assertEquals(1, got.get(0).what);
        assertEquals(HttpMessageData.RECEIVED, received.state);
        assertEquals("三体.txt", received.fileName);
        assertEquals(HttpMessageData.FAILED, ((HttpMessageData) got.get(1).obj).state);
    }
}
