/*
 * Checks sharing from several screens: the web reading page, a shared book's detail, a text reader
 * selection, the notes list, a store book's detail and the share-for-coins dialog. A ReaderServer
 * is started before each test, and its state map "shares" holds the reports the app sends. Shares
 * are started by calling the page's Client interface through reflection, clicking buttons, or
 * tapping items in the latest share sheet, and settle() is called after each step. Results are
 * read from the intents started towards WeChat, QQ or WBShareActivity, from toasts, and from that
 * state map. WeChat is made present by installing a package that passes its SDK's checks, and its
 * reply goes back through the SDK's message channel.
 */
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fenneLin.config.Config;
import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.entity.User;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.DisplayUtil;
import com.fenneLin.views.GridViewContainer;
import com.lekan.reader.R;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/**
 * A book shared from its web reading page (the page's Client.share call): to Weibo with its short link, to Moments
 * through the WeChat SDK, and a cancelled share; a shared book's share, an excerpt's, a store book's from its detail
 * and the share-for-coins dialog's, each with the server's link.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Sent as the url in every web-page share; the same value is expected in WeChat's web page
     * object and in the server's report.
     */
    private static final String BOOK_PAGE = "http://book.reader.example/detail/1";
    private ReaderServer server;
    private Application app;
    /**
     * Built by the first pageShares call of a test and reused for any later share in that test.
     */
    private ReadH5WebView page;

    @Before
    public void start() throws Exception {
        server = ReaderServer.startForApp();
        com.fenneLin.http.ServerApiUtil.release();
        app = RuntimeEnvironment.getApplication();
        // Both fields are reset before each test, so checks such as the request count of 1 start
        // from an empty list.
        l.requests.clear();
        l.nextCode = 0;
    }

    @After
    public void stop() {
        server.stop();
        // The coins test signs in user 1; clearing the user keeps later tests signed out.
        InforSyn.getInstance().setUser(null);
    }

    /** The page asks the app to share its book to a channel (0 Weibo, 2 Moments). */
    private void pageShares(int channel, String desc) throws Exception {
        if (page == null) {
            Intent intent = new Intent(app, ReadH5WebView.class).putExtra("url", "http://h5.reader.example/book/1").putExtra("BookName", "三体");
            page = Robolectric.buildActivity(ReadH5WebView.class, intent).setup().get();
            settle();
        }
        // Gets the object registered on the page's WebView under "Client" and calls its share
        // method with the JSON a page would pass. desc is put in unescaped, so it must not contain
        // quotes or backslashes.
        Object client = shadowOf(page.readerFragment.webView).getJavascriptInterface("Client");
        Method share = client.getClass().getMethod("share", String.class);
        share.setAccessible(true);
        share.invoke(client, "{\"channel\":" + channel + ",\"title\":\"三体\",\"desc\":\"" + desc + "\",\"url\":\"" + BOOK_PAGE + "\"}");
        settle();
    }

    private String sharesReported() {
        // Holds the state map's own lock while reading. String.valueOf turns a missing entry into
        // the text "null", which tests use to show nothing was reported.
        synchronized (server.data().state) {
            return String.valueOf(server.data().state.get("shares"));
        }
    }

    /** Runs the Weibo share screen that the share opened. */
    private void runWeiboScreen() throws Exception {
        runWeiboScreen(page);
    }

    private void runWeiboScreen(android.app.Activity from) throws Exception {
        // The share must have started WBShareActivity from the given screen; that screen is then
        // built from the same intent and run through setup.
        Intent opened = shadowOf(from).getNextStartedActivity();
        assertEquals(WBShareActivity.class.getName(), opened.getComponent().getClassName());
        Robolectric.buildActivity(WBShareActivity.class, opened).setup();
        settle();
    }

    @Test
    public void aWeiboShareCarriesTheShortLinkAndTextCutToFitAndIsReported() throws Exception {
        // 30 repeats of a 7-character sentence make a 210-character text, too long to send. The
        // sent text must be exactly 140 characters, contain "..." and end with the short link, so
        // the description is cut and marked to leave room for the link.
        StringBuilder desc = new StringBuilder();
        for (int i = 0; i < 30; i++) desc.append("黑暗森林法则。");
        pageShares(0, desc.toString());
        runWeiboScreen();
        assertEquals(1, l.requests.size());
        String text = l.requests.get(0).c.a.g;
        assertTrue(text, text.endsWith("http://t.reader.example/1"));
        assertTrue(text, text.contains("..."));
        assertEquals(140, text.length());
        // One report, with user "0" because no user is signed in.
        assertEquals("[{\"url\":\"" + BOOK_PAGE + "\",\"user\":\"0\"}]", sharesReported());
    }

    @Test
    public void aCancelledWeiboShareSaysSoAfterAWhileAndIsNotReported() throws Exception {
        l.nextCode = 1;
        pageShares(0, "短评");
        runWeiboScreen();
        // Runs four seconds of main-looper time before the toast is read.
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
        assertEquals("微博分享取消", ShadowToast.getTextOfLatestToast());
        assertEquals("null", sharesReported());
    }

    @Test
    public void withoutWeChatAMomentsShareSaysSoAndIsNotReported() throws Exception {
        pageShares(2, "好书");
        // No WeChat package is installed here, so only the toast appears: no activity starts and
        // no share is reported.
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
        // Rebuilds the request from the intent's extras with the SDK's own class to read the scene
        // and the web page URL.
        SendMessageToWX.Req req = new SendMessageToWX.Req(sent.getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals(BOOK_PAGE, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // Nothing is reported when the message goes out; the report appears only after the answer
        // with the same transaction arrives.
        assertEquals("null", sharesReported());
        weChatAnswers(req.transaction);
        assertEquals("[{\"url\":\"" + BOOK_PAGE + "\",\"user\":\"0\"}]", sharesReported());
    }

    /** The message the app last handed to WeChat. */
    private SendMessageToWX.Req sentToWeChat() {
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(MMessageActV2.MM_MSG_ENTRY_CLASS_NAME, sent.getComponent().getClassName());
        return new SendMessageToWX.Req(sent.getExtras());
    }

    /** The item at position of the share sheet that the screen shows last. */
    private static void tapShareItem(int position) throws Exception {
        // The latest dialog is an AnimatedDialog whose content view is the grid; the item is
        // clicked with its position used as both position and id.
        GridViewContainer grid = (GridViewContainer) ((AnimatedDialog) ShadowDialog.getLatestDialog()).getContentView();
        grid.performItemClick(grid.getChildAt(position), position, position);
        settle();
    }

    @Test
    public void aSharedBooksShareReachesWeChatWithItsLinkAndTitle() throws Exception {
        installWeChat();
        Robolectric.buildActivity(MainSlidingActivity.class).setup();
        BookshelfFragment.getInstance().showAddBookDialog();
        // Clears earlier started intents so the next one followed is the screen opened by the
        // dialog's share entry.
        shadowOf(app).clearNextStartedActivities();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_tv).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Activity_ShuBar_Share bar = StoreJobsTest.follow(Activity_ShuBar_Share.class);
        settle();
        com.fenneLin.views.PullToRefreshListView list = bar.pagerAdapter.getCurrentFragment().getListView();
        // Taps the item at index 2 of the current page's list, which opens the shared book's
        // detail.
        BookBarTest.tapRow(list, list.getInnerAdapter().getItem(2));
        Activity_StarShareLocalBookDetail book = StoreJobsTest.follow(Activity_StarShareLocalBookDetail.class);
        settle();
        book.findViewById(R.id.fx_ll).performClick();
        tapShareItem(0);
        SendMessageToWX.Req req = sentToWeChat();
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("http://m.reader.example/bar/book/7002", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("书友二号分享了《城南旧梦》（epub）", req.message.description);
        // The message also carries a non-empty thumbnail.
        assertTrue(req.message.thumbData.length > 0);
    }

    @Test
    public void withoutTheLinkASharedBooksShareSaysItFailed() throws Exception {
        Activity_StarShareLocalBookDetail book = Robolectric.buildActivity(Activity_StarShareLocalBookDetail.class,
                new Intent(app, Activity_StarShareLocalBookDetail.class).putExtra("bookId", "7002")).setup().get();
        settle();
        // The server stops only after the detail has loaded, so only the link request fails and
        // tapping item 1 shows the failure toast.
        server.stop();
        book.findViewById(R.id.fx_ll).performClick();
        tapShareItem(1);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anExcerptSharedToWeiboEndsWithTheBooksShortLink() throws Exception {
        File file = new File(app.getFilesDir(), "春天.txt");
        StringBuilder text = new StringBuilder("第一章 出发\n");
        for (int i = 0; i < 60; i++) text.append("　　第").append(i).append("段，路上的风景一页页翻过。\n");
        // Written in GBK, with 60 paragraphs so the page holds plenty of text to select.
        Files.write(file.toPath(), text.toString().getBytes("GBK"));
        // Element 2 of the record result is the id passed to the reader as uniqueid.
        long id = Config.AddReadRecord(-1L, file.getPath(), "", "春天", 0, "20K", "", false, false, 0, 0, Integer.MAX_VALUE)[2];
        TextReader r = Robolectric.buildActivity(TextReader.class, new Intent(app, TextReader.class)
                .putExtra("uniqueid", id).putExtra("filename", file.getPath())).setup().get();
        settle();
        shareSelection(r, 1);
        runWeiboScreen(r);
        String sent = l.requests.get(0).c.a.g;
        assertTrue(r.selectedText, r.selectedText.length() > 3);
        // The sent text is the selection in quotes, then the source marker and the book title, and
        // it ends with a space and the short link.
        assertTrue(sent, sent.startsWith("\"" + r.selectedText + "\"----摘自《春天》，"));
        assertTrue(sent, sent.endsWith(" http://t.reader.example/1"));

        // The same excerpt to QQ: QQ gets the picture as content that it may read.
        shareSelection(r, 4);
        // The started intent wraps the actual share intent in EXTRA_INTENT, which is what gets
        // checked.
        assertReadablePicture(shadowOf(app).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT));
    }

    /** The picture that a share hands QQ: content that QQ may read, not a path of this app's files. */
    private void assertReadablePicture(Intent sent) throws Exception {
        // Needs three things: a content scheme, the read-grant flag on the intent, and at least
        // one byte readable through the content resolver.
        android.net.Uri picture = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", picture.getScheme());
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (java.io.InputStream in = app.getContentResolver().openInputStream(picture)) {
            assertTrue(in.read() >= 0);
        }
    }

    /** A note shared to QQ (installed) goes to QQ's share screen with its picture. */
    @Test
    public void aNoteSharedToQQHandsItsPictureAsContent() throws Exception {
        // Registers an activity that accepts ACTION_SEND of images in the default category, so
        // resolving a send for a picture finds QQ.
        android.content.ComponentName qq = new android.content.ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.Share");
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(qq);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(qq, filter);
        com.fenneLin.util.StoragePaths.getInstance().release();
        // StoragePaths is rebuilt before the notes screen opens, as the settings tests do.
        com.fenneLin.util.StoragePaths.init();
        MyBookRemark screen = Robolectric.buildActivity(MyBookRemark.class).setup().get();
        AllBookRemarks notes = (AllBookRemarks) screen.getSupportFragmentManager().findFragmentById(R.id.content_fl);
        // The last argument picks the target: 4 here, and 2 in the WeChat note test.
        notes.share(0, 0, "", "春天", "", "一半的路", "", 4);
        settle();
        // This path starts QQ for a result, so the intent comes from the for-result list, unlike
        // the excerpt path.
        assertReadablePicture(shadowOf(screen).getNextStartedActivityForResult().intent);
    }

    /** A finger holds, then drags along the page's middle line; the selection's share sheet item at position is tapped. */
    private void shareSelection(TextReader r, int position) throws Exception {
        // The finger goes down at x = 60 on the middle line and is held for one second of looper
        // time, then drags to x = 200 and lifts. The fourth child of the popup that appears is the
        // share action.
        float y = r.pageView.getHeight() / 2f;
        touch(r, MotionEvent.ACTION_DOWN, 60, y);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        touch(r, MotionEvent.ACTION_MOVE, 200, y);
        touch(r, MotionEvent.ACTION_UP, 200, y);
        ((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(3).performClick();
        tapShareItem(position);
    }

    private static void touch(TextReader r, int action, float x, float y) {
        long t = android.os.SystemClock.uptimeMillis();
        r.pageView.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        // Idles after each event so the reader handles it before the next one arrives.
        ShadowLooper.idleMainLooper();
    }

    /** A note whose excerpt holds a percent sign reaches WeChat as written, with the link after it. */
    @Test
    public void aNoteWithAPercentSignReachesWeChatWhole() throws Exception {
        installWeChat();
        MyBookRemark screen = Robolectric.buildActivity(MyBookRemark.class).setup().get();
        AllBookRemarks notes = (AllBookRemarks) screen.getSupportFragmentManager().findFragmentById(R.id.content_fl);
        notes.share(0, 0, "", "春天", "", "一半50%的路", "", 2);
        settle();
        // The percent sign stays as typed; the quoted excerpt is followed by the source with the
        // title, then a space and the download URL constant.
        assertEquals("\"一半50%的路\"----摘自《春天》，来自乐看阅读 " + com.fenneLin.config.ConstantValues.KShareDownloadUrl,
                ((com.tencent.mm.opensdk.modelmsg.WXTextObject) sentToWeChat().message.mediaObject).text);
    }

    @Test
    public void theDetailsShareReachesWeChatWithTheServersLink() throws Exception {
        installWeChat();
        Ydx_BsBookDetail_v2 d = DetailJobsTest.openFromStore(0, "星河旅人");
        ((View) d.findViewById(R.id.addtobooklist_btn).getParent()).performClick();
        tapShareItem(1);
        SendMessageToWX.Req req = sentToWeChat();
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("http://m.reader.example/book/" + d.bookInfo.bookId, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // The expected description stops right after the title, without a closing mark.
        assertEquals("@你一起免费看小说《星河旅人", req.message.description);
    }

    @Test
    public void theShareForCoinsDialogGetsItsLink() throws Exception {
        installWeChat();
        // A signed-in user with id 1 makes the invite link carry user=1.
        User user = new User();
        user.setUserId(1);
        InforSyn.getInstance().setUser(user);
        MainSlidingActivity main = Robolectric.buildActivity(MainSlidingActivity.class).setup().get();
        DisplayUtil.showShareTips(main, "分享给好友，领金币", "分享有礼").findViewById(R.id.share_moments_tv).performClick();
        settle();
        SendMessageToWX.Req req = sentToWeChat();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("http://m.reader.example/invite?user=1&channel=weixint", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
    }

    /** WeChat on the device, as its SDK checks it: the package, its signing certificate and its SDK level. */
    private void installWeChat() throws Exception {
        // Reads the SDK's private expected signature by reflection so the installed package's
        // certificate matches what the SDK compares.
        Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        cert.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = MMessageActV2.MM_ENTRY_PACKAGE_NAME;
        info.signatures = new Signature[]{new Signature((String) cert.get(null))};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.metaData = new Bundle();
        // Declares the SDK's own level as WeChat's supported level, so the SDK's version check
        // passes.
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT);
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** WeChat answers "sent" the way it does, through the SDK's channel to our wxapi.WXEntryActivity. */
    private void weChatAnswers(String transaction) throws Exception {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // An answer with errCode 0 and the request's transaction, bundled with the token key and
        // content string the SDK's channel uses.
        resp.errCode = 0;
        resp.transaction = transaction;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        args.content = "weixin://sendresp";
        // The wrapper reports WeChat's package name, so the message goes out as if WeChat sent it.
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return MMessageActV2.MM_ENTRY_PACKAGE_NAME;
            }
        }, args);
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // The answer must target WXEntryActivity, which is only created (not fully set up) before
        // settle runs the reporting.
        Robolectric.buildActivity(WXEntryActivity.class, answer).create();
        settle();
    }
}
