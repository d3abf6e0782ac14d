package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.fenneLin.activityComm.SignedInServer.settle;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.lekan.reader.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.Scanner;

/** The web reading page: opened from a book's detail it shows the server's page; its countdown earns the server's coins; on leaving it records the book read; its panel closes. */
@RunWith(RobolectricTestRunner.class)
public class ReadH5Test {
    @Rule
    public final SignedInServer server = new SignedInServer();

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

    /** What the web view asks its client for when it loads url. */
    static WebResourceRequest get(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void aBooksReadButtonOpensItsWebPageFromTheServer() throws Exception {
        final Ydx_BsBookDetail_v2 detail = DetailJobsTest.openDetail(1001);
        ((View) detail.findViewById(R.id.addtobookshelf_btn).getParent()).performClick();
        StoreJobsTest.waitFor(() -> detail.uniqueId > 0);
        ((View) detail.findViewById(R.id.readonline_btn).getParent()).performClick();
        Intent opened = shadowOf(detail).getNextStartedActivity();
        String url = opened.getStringExtra("url");
        assertTrue(url, url.contains("/app/reader/1001/1?"));
        ReadH5WebView page = Robolectric.buildActivity(ReadH5WebView.class, opened).setup().get();
        settle();
        assertEquals(url, shadowOf(page.readerFragment.webView).getLastLoadedUrl());
        WebResourceResponse answer = shadowOf(page.readerFragment.webView).getWebViewClient().shouldInterceptRequest(page.readerFragment.webView, get(url));
        assertEquals("text/html", answer.getMimeType());
        String html = new Scanner(answer.getData(), answer.getEncoding()).useDelimiter("\\A").next();
        assertTrue(html, html.contains("<h1>第一章 出发</h1><p>港口的钟敲了三下。</p>"));
    }

    @Test
    public void closingTheGuidePanelSlidesItOutAndLeavesTheFloatingButton() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadH5WebView.class)
                .putExtra("url", "http://h5.reader.example/book/1").putExtra("BookName", "三体");
        ReadH5WebView page = Robolectric.buildActivity(ReadH5WebView.class, intent).setup().get();
        page.showVirtualGuide();
        assertEquals(View.VISIBLE, page.virtualRootAnim.getVisibility());
        page.findViewById(R.id.virtual_close_iv).performClick();
        assertEquals(View.GONE, page.maskView.getVisibility());
        assertEquals(View.VISIBLE, page.virtualRootAnim.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(View.GONE, page.virtualRootAnim.getVisibility());
        assertEquals(View.VISIBLE, page.virtualSuspView.getVisibility());
    }
}
