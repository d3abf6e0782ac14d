package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.fenneLin.activityComm.SignedInServer.settle;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;

import com.lekan.reader.wxapi.WXEntryActivity;
import com.lekan.server.ReaderServer;
import com.sina.weibo.sdk.api.a.l;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

/** A book shared from its web reading page (the page's Client.share call): to Weibo with its short link, to Moments through the WeChat SDK, and a cancelled share. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private static final String BOOK_PAGE = "http://book.reader.example/detail/1";
    private ReaderServer server;
    private Application app;
    private ReadH5WebView page;

    @Before
    public void start() throws Exception {
        server = ReaderServer.startForApp();
        com.fenneLin.http.ServerApiUtil.release();
        app = RuntimeEnvironment.getApplication();
        l.requests.clear();
        l.nextCode = 0;
        Intent intent = new Intent(app, ReadH5WebView.class).putExtra("url", "http://h5.reader.example/book/1").putExtra("BookName", "三体");
        page = Robolectric.buildActivity(ReadH5WebView.class, intent).setup().get();
        settle();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The page asks the app to share its book to a channel (0 Weibo, 2 Moments). */
    private void pageShares(int channel, String desc) throws Exception {
        Object client = shadowOf(page.readerFragment.webView).getJavascriptInterface("Client");
        Method share = client.getClass().getMethod("share", String.class);
        share.setAccessible(true);
        share.invoke(client, "{\"channel\":" + channel + ",\"title\":\"三体\",\"desc\":\"" + desc + "\",\"url\":\"" + BOOK_PAGE + "\"}");
        settle();
    }

    private String sharesReported() {
        synchronized (server.data().state) {
            return String.valueOf(server.data().state.get("shares"));
        }
    }

    /** Runs the Weibo share screen that the share opened. */
    private void runWeiboScreen() throws Exception {
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(WBShareActivity.class.getName(), opened.getComponent().getClassName());
        Robolectric.buildActivity(WBShareActivity.class, opened).setup();
        settle();
    }

    @Test
    public void aWeiboShareCarriesTheShortLinkAndTextCutToFitAndIsReported() throws Exception {
        StringBuilder desc = new StringBuilder();
        for (int i = 0; i < 30; i++) desc.append("黑暗森林法则。");
        pageShares(0, desc.toString());
        runWeiboScreen();
        assertEquals(1, l.requests.size());
        String text = l.requests.get(0).c.a.g;
        assertTrue(text, text.endsWith("http://t.reader.example/1"));
        assertTrue(text, text.contains("..."));
        assertEquals(140, text.length());
        assertEquals("[{\"url\":\"" + BOOK_PAGE + "\",\"user\":\"0\"}]", sharesReported());
    }

    @Test
    public void aCancelledWeiboShareSaysSoAfterAWhileAndIsNotReported() throws Exception {
        l.nextCode = 1;
        pageShares(0, "短评");
        runWeiboScreen();
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
        assertEquals("微博分享取消", ShadowToast.getTextOfLatestToast());
        assertEquals("null", sharesReported());
    }

    @Test
    public void withoutWeChatAMomentsShareSaysSoAndIsNotReported() throws Exception {
        pageShares(2, "好书");
        assertEquals("您还没装微信或者版本太低，请安装新版本", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("null", sharesReported());
    }

    @Test
    public void momentsGetTheBookPageThroughWeChatAndItsAnswerIsReported() throws Exception {
        installWeChat();
        pageShares(2, "好书");
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(MMessageActV2.MM_MSG_ENTRY_CLASS_NAME, sent.getComponent().getClassName());
        SendMessageToWX.Req req = new SendMessageToWX.Req(sent.getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals(BOOK_PAGE, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("null", sharesReported());
        weChatAnswers(req.transaction);
        assertEquals("[{\"url\":\"" + BOOK_PAGE + "\",\"user\":\"0\"}]", sharesReported());
    }

    /** WeChat on the device, as its SDK checks it: the package, its signing certificate and its SDK level. */
    private void installWeChat() throws Exception {
        Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        cert.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = MMessageActV2.MM_ENTRY_PACKAGE_NAME;
        info.signatures = new Signature[]{new Signature((String) cert.get(null))};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT);
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** WeChat answers "sent" the way it does, through the SDK's channel to our wxapi.WXEntryActivity. */
    private void weChatAnswers(String transaction) throws Exception {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = 0;
        resp.transaction = transaction;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        args.content = "weixin://sendresp";
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return MMessageActV2.MM_ENTRY_PACKAGE_NAME;
            }
        }, args);
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, answer).create();
        settle();
    }
}
