package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.fenneLin.helper.BookSetListener;
import com.fenneLin.share.ShareManager;
import com.lekan.server.ReaderServer;
import com.sina.weibo.sdk.api.a.l;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Sharing a book: to Weibo with its short link, to Moments through WeChat, and a cancelled share. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private ReaderServer server;
    private Activity host;
    private final StringBuilder ended = new StringBuilder();
    private final BookSetListener listener = new BookSetListener() {
        @Override
        public void onShare() {
            ended.append("shared");
        }

        @Override
        public void onShareFailed() {
            ended.append("failed");
        }

        @Override
        public void onShareCancelled() {
            ended.append("cancelled");
        }
    };

    @Before
    public void start() throws Exception {
        server = ReaderServer.startForApp();
        com.fenneLin.http.ServerApiUtil.release();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        l.requests.clear();
        l.nextCode = 0;
        WXAPIFactory.requests.clear();
    }

    @After
    public void stop() {
        server.stop();
    }

    private void settle() throws Exception {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Shares a book to Weibo and runs the share screen the manager opened. */
    private WBShareActivity shareToWeibo(String desc) throws Exception {
        ShareManager.getInstance().share(host, 0, "三体", desc, "http://book.reader.example/detail/1", null, null, listener);
        Intent opened = shadowOf(host).getNextStartedActivity();
        WBShareActivity screen = Robolectric.buildActivity(WBShareActivity.class, opened).setup().get();
        settle();
        return screen;
    }

    @Test
    public void aWeiboShareCarriesTheShortLinkAndTextCutToFit() throws Exception {
        StringBuilder desc = new StringBuilder();
        for (int i = 0; i < 30; i++) desc.append("黑暗森林法则。");
        shareToWeibo(desc.toString());
        assertEquals(1, l.requests.size());
        String text = l.requests.get(0).c.a.g;
        assertTrue(text, text.endsWith("http://t.reader.example/1"));
        assertTrue(text, text.contains("..."));
        assertEquals(140, text.length());
        assertEquals("shared", ended.toString());
    }

    @Test
    public void aCancelledWeiboShareSaysSoAfterAWhile() throws Exception {
        l.nextCode = 1;
        shareToWeibo("短评");
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
        assertEquals("微博分享取消", ShadowToast.getTextOfLatestToast());
        assertEquals("cancelled", ended.toString());
    }

    @Test
    public void momentsGetTheBookPageThroughWeChat() throws Exception {
        ShareManager.getInstance().share(host, 2, "三体", "好书", "http://book.reader.example/detail/1", null, null, listener);
        settle();
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.requests.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("http://book.reader.example/detail/1", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("shared", ended.toString());
    }
}
