package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.fenneLin.activityComm.SignedInServer.settle;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.config.BooksDatabase;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.DisplayUtil;
import com.fenneLin.views.CommonWebView;
import com.google.gson.JsonParser;

import com.lekan.reader.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The web reading pages: a regular user's own txt and its trial reads in the app, a store book's page with its rewards and history, the detail's read button; the menu's pages; the guide panel. */
@RunWith(RobolectricTestRunner.class)
public class ReadH5Test {
    @Rule
    public final SignedInServer server = new SignedInServer();

    @After
    public void closeDatabase() {
        BooksDatabase.Destroy();
    }

    /** The shelf's list or grid (or an open folder's grid), laid out; the cell of the entry named name is tapped. */
    static void tap(AbsListView view, String name) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 2000);
        for (int i = 0; i < view.getChildCount(); i++) {
            TextView t = (TextView) view.getChildAt(i).findViewById(R.id.name_tv);
            if (t != null && t.getText().toString().equals(name)) {
                view.performItemClick(view.getChildAt(i), i, view.getItemIdAtPosition(i));
                return;
            }
        }
        throw new AssertionError(name + " not on the shelf");
    }

    /** The main screen on its shelf page. */
    static MainSlidingActivity openShelf() throws Exception {
        MainSlidingActivity main = Robolectric.buildActivity(MainSlidingActivity.class).setup().get();
        main.mainViewPager.setCurrentItem(1, false);
        settle();
        return main;
    }

    /** The shelf's grid or list. */
    static AbsListView shelfView() {
        return (AbsListView) BookshelfFragment.getInstance().getView().findViewById(BookshelfFragment.isListMode() ? R.id.bookshelfListView : R.id.bookshelfGridView);
    }

    /** What the page's web view does with url: starts it, has it from the server and finishes it; the page's HTML. */
    static String load(ReadH5WebView page, String url) throws Exception {
        WebView web = page.readerFragment.webView;
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, url, null);
        String html = fetch(web, url);
        client.onPageFinished(web, url);
        shadowOf(Looper.getMainLooper()).idle();
        return html;
    }

    /** Calls, as the page's script does, each named method of the page bridge with the arguments the script gives it; the last one's answer. */
    static Object script(ReadH5WebView page, String html, String... calls) throws Exception {
        CommonWebView.Bridge client = (CommonWebView.Bridge) shadowOf(page.readerFragment.webView).getJavascriptInterface("Client");
        Object answer = null;
        for (String name : calls) {
            Matcher call = Pattern.compile("Client\\." + name + "\\(((?:'[^']*'|[^)'])*)\\)").matcher(html);
            assertTrue(name + " in " + html, call.find());
            List<Object> args = new ArrayList<Object>();
            for (Matcher arg = Pattern.compile("'([^']*)'|(-?\\d+)").matcher(call.group(1)); arg.find(); )
                args.add(arg.group(1) != null ? arg.group(1) : (Object) Integer.valueOf(arg.group(2)));
            for (Method method : CommonWebView.Bridge.class.getMethods())
                if (method.getName().equals(name) && method.getParameterCount() == args.size()) answer = method.invoke(client, args.toArray());
        }
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    /** What the server answers at url. */
    static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    int balance() throws Exception {
        return new JsonParser().parse(read(server.url() + "/task/coins?user=1")).getAsJsonObject().get("data").getAsInt();
    }

    /** A user who is no member taps a txt of their own on the shelf: the web reader's page gets the chapter's text of that file. */
    @Test
    public void aRegularUsersOwnTxtOpensInTheWebReaderWithItsText() throws Exception {
        StringBuilder first = new StringBuilder("第一章 起点\n");
        for (int i = 0; i < 30; i++) first.append("　　我写的第").append(i).append("段，还在起点。\n");
        File txt = new File(Environment.getExternalStorageDirectory(), "我的书.txt");
        Files.write(txt.toPath(), (first + "第二章 远方\n　　我写的最后一段。\n").getBytes(StandardCharsets.UTF_8));
        assertTrue(Fileman.importBook(txt.getPath(), Integer.MAX_VALUE));
        MainSlidingActivity main = openShelf();
        tap(shelfView(), "我的书");
        Intent opened = shadowOf(main).getNextStartedActivity();
        String url = opened.getStringExtra("url");
        assertTrue(url, url.contains("/app/local/books/chapters/0?"));
        ReadH5WebView page = Robolectric.buildActivity(ReadH5WebView.class, opened).setup().get();
        String html = load(page, url);
        assertEquals(first.toString(), script(page, html, "loadContentJson", "getPageContent"));
    }

    /** The day's trial reads used up, the web reader's "read in the app" opens the txt in the app with the SVIP tip: 返回免费读小说 opens the web reader at the book, 升级SVIP会员 the pay page. */
    @Test
    public void theLastTrialReadOfTheDayShowsTheSvipTipWhoseButtonsGoBackToTheWebReaderOrOpenThePayPage() throws Exception {
        com.fenneLin.config.Config.PutInt("day_try_read_count", com.fenneLin.config.OnlineParams.iAppReadTimes);
        File txt = new File(Environment.getExternalStorageDirectory(), "我的书.txt");
        Files.write(txt.toPath(), "第一章 起点\n　　我写的一段。\n".getBytes(StandardCharsets.UTF_8));
        assertTrue(Fileman.importBook(txt.getPath(), Integer.MAX_VALUE));
        MainSlidingActivity main = openShelf();
        tap(shelfView(), "我的书");
        ReadH5WebView page = Robolectric.buildActivity(ReadH5WebView.class, shadowOf(main).getNextStartedActivity()).setup().get();
        page.findViewById(R.id.read_app_des_tv).performClick();
        TextReader reader = Robolectric.buildActivity(TextReader.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        StoreJobsTest.waitFor(() -> reader.readerView.getFirstLine() != null);
        TextView free = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv);
        assertEquals("返回免费读小说", free.getText().toString());
        free.performClick();
        Intent back = shadowOf(reader).getNextStartedActivity();
        assertTrue(back.getStringExtra("url"), java.net.URLDecoder.decode(back.getStringExtra("url"), "UTF-8").contains("bookName=我的书&"));
        assertEquals(ReadH5WebView.class.getName(), back.getComponent().getClassName());
        TextView upgrade = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.close_tv);
        assertEquals("升级SVIP会员", upgrade.getText().toString());
        upgrade.performClick();
        SurveyWebView pay = Robolectric.buildActivity(SurveyWebView.class, shadowOf(reader).getNextStartedActivity()).setup().get();
        assertTrue(shown((WebView) pay.findViewById(R.id.content_wv)).contains("暂不支持支付"));
    }

    /** Store book 1001 added from its detail and opened from the shelf's folder at its first chapter. */
    static ReadH5WebView openAStoreBook() throws Exception {
        final Ydx_BsBookDetail_v2 detail = DetailJobsTest.openDetail(1001);
        ((View) detail.findViewById(R.id.addtobookshelf_btn).getParent()).performClick();
        StoreJobsTest.waitFor(() -> detail.uniqueId > 0);
        MainSlidingActivity main = openShelf();
        tap(shelfView(), "移动书城");
        tap(BookshelfFragment.getInstance().folderView.getGridView(), "星河旅人");
        Intent opened = shadowOf(main).getNextStartedActivity();
        ReadH5WebView page = Robolectric.buildActivity(ReadH5WebView.class, opened).setup().get();
        load(page, opened.getStringExtra("url"));
        return page;
    }

    /** The address of the chapter after the one at url (its page's 下一章). */
    static String next(ReadH5WebView page, String url) throws Exception {
        Matcher next = Pattern.compile("id=\"next\" href=\"([^\"]*)\"").matcher(fetch(page.readerFragment.webView, url));
        assertTrue(next.find());
        return URI.create(url).resolve(next.group(1).replace("&amp;", "&")).toString();
    }

    /** What the chapter page's script reports once the page is shown and, after the task's time, its reading reward. */
    static final String[] READ = {"setPageType", "setBookId", "setPageProgress", "setConfig", "reportProgress", "rewardSettled"};

    /** A signed-in user reads store book 1001's first chapter, whose reading reward the page settles after the task's time (30 coins to 40). */
    static ReadH5WebView readAStoreBookToItsReward() throws Exception {
        final ReadH5WebView page = openAStoreBook();
        assertEquals("我的金币(30)", page.coinTitleView.getText().toString());
        script(page, shown(page.readerFragment.webView), READ);
        StoreJobsTest.waitFor(() -> "我的金币(40)".equals(page.coinTitleView.getText().toString()));
        assertEquals("我的金币(40)", page.coinTitleView.getText().toString());
        return page;
    }

    /**
     * A store book on the shelf: each chapter's reading reward adds the server's coins once; its page reports the
     * book's id (the read history carries it) and the chapter read (the shelf opens it there again); the server keeps
     * the reading task open, so the shelf then opens the page in its task state, where the page's ad runs the
     * countdown, whose end adds the server's coins for the next chapter.
     */
    @Test
    public void aStoreBooksChaptersEachPayTheirReadingRewardOnceAndTheCountdownPaysForTheNextChapter() throws Exception {
        final ReadH5WebView page = readAStoreBookToItsReward();
        MainSlidingActivity main = MainSlidingActivity.getInstance();
        // No other reader of the circle earned anything: no circle tip.
        assertEquals(View.GONE, page.bookcircleRootAnim.getVisibility());
        String html = load(page, next(page, page.getIntent().getStringExtra("url")));
        script(page, html, READ);
        // While the reward shows, the page's back button is red; then it, and the settings' opened afterwards, have their own colours.
        StoreJobsTest.waitFor(() -> page.backButton.getDrawable().getColorFilter() != null);
        assertEquals(new PorterDuffColorFilter(0xffff4d4d, PorterDuff.Mode.SRC_IN), page.backButton.getDrawable().getColorFilter());
        StoreJobsTest.waitFor(() -> "我的金币(50)".equals(page.coinTitleView.getText().toString()));
        assertEquals(50, balance());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(page.backButton.getDrawable().getColorFilter());
        ImageView settingsBack = (ImageView) Robolectric.buildActivity(SystemSetting.class).setup().get().findViewById(R.id.toolbar_left_btn);
        assertNull(settingsBack.getDrawable().getColorFilter());
        // The second chapter reported again is not paid twice.
        script(page, html, "rewardSettled");
        settle();
        assertEquals(50, balance());
        page.finish();
        settle();
        String history = read(server.url() + "/personal/read_history?userid=1");
        assertTrue(history, history.contains("\"bid\":\"1001\""));

        tap(BookshelfFragment.getInstance().folderView.getGridView(), "星河旅人");
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(1, opened.getIntExtra("ih5state", 0));
        String url = opened.getStringExtra("url");
        assertTrue(url, url.contains("/app/reader/1001/2?") && url.contains("iState=1"));
        final ReadH5WebView task = Robolectric.buildActivity(ReadH5WebView.class, opened).setup().get();
        load(task, url);
        html = load(task, next(task, url));
        script(task, html, "setPageType", "setBookId", "setPageProgress", "setConfig", "reportProgress");
        // The user taps the page's ad: its page opens, and the countdown runs to its end.
        Matcher ad = Pattern.compile("id=\"ad\"[^>]*><a href=\"([^\"]*)\"").matcher(html);
        assertTrue(ad.find());
        assertTrue(load(task, ad.group(1)).contains("读书领金币"));
        StoreJobsTest.waitFor(() -> task.readerFragment.progressAngle >= 360);
        StoreJobsTest.waitFor(() -> "我的金币(60)".equals(task.coinTitleView.getText().toString()));
        assertEquals("我的金币(60)", task.coinTitleView.getText().toString());
        assertEquals(60, balance());
    }

    /** While a chapter's reward shows, the title bar is black with the reward's coins in red drawn over it. */
    @Test
    public void aRewardShowsItsCoinsInRedOnTheBlackTitleBar() throws Exception {
        final ReadH5WebView page = openAStoreBook();
        script(page, shown(page.readerFragment.webView), READ);
        StoreJobsTest.waitFor(() -> page.maskBgView.getAlpha() == 1f);
        assertEquals(0xff000000, ((android.graphics.drawable.ColorDrawable) page.maskBgView.getBackground()).getColor());
        assertTrue(page.coinTitleView.isShown());
        assertEquals(0xffff4d4d, page.coinTitleView.getCurrentTextColor());
        // The title's layer comes after the mask in the window's drawing order.
        android.view.ViewGroup window = (android.view.ViewGroup) page.maskBgView.getParent();
        View layer = page.coinTitleView;
        while (layer.getParent() != window) layer = (View) layer.getParent();
        assertTrue(window.indexOfChild(layer) > window.indexOfChild(page.maskBgView));
    }

    /**
     * Signed out, a chapter's reading reward earns nothing and brings up the new user's sign-in prompt; later that
     * day the next chapter's only shows the read-in-app button, whose prompt signs the reader in, and the chapter
     * after that pays.
     */
    @Test
    public void aSignedOutReadersRewardAsksThemToSignInAndOnceSignedInTheNextChapterPays() throws Exception {
        FileSynHelper.getInstance().logout(true, false);
        final ReadH5WebView page = openAStoreBook();
        String url = page.getIntent().getStringExtra("url");
        script(page, shown(page.readerFragment.webView), READ);
        settle();
        android.app.Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("新用户登录即送100金币\n阅读满30分钟再领红包", ((TextView) prompt.findViewById(R.id.content_tv)).getText().toString());
        assertEquals("登录后可领取", ((TextView) prompt.findViewById(R.id.confirm_tv)).getText().toString());
        prompt.dismiss();
        url = next(page, url);
        script(page, load(page, url), READ);
        settle();
        assertTrue(page.readAppDesView.isShown());
        assertTrue(prompt == ShadowDialog.getLatestDialog());
        page.readAppDesView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv).performClick();
        assertFalse(InforSyn.getInstance().isLogin(page));
        SignedInServer.signInOn(page);
        assertTrue(InforSyn.getInstance().isLogin(page));
        StoreJobsTest.waitFor(() -> "我的金币(30)".equals(page.coinTitleView.getText().toString()));
        assertEquals("我的金币(30)", page.coinTitleView.getText().toString());
        script(page, load(page, next(page, url)), READ);
        StoreJobsTest.waitFor(() -> "我的金币(40)".equals(page.coinTitleView.getText().toString()));
        assertEquals("我的金币(40)", page.coinTitleView.getText().toString());
        assertEquals(40, balance());
    }

    /** The side menu's top-up and vouchers and the settings' help open pages the server answers. */
    @Test
    public void theRechargeVouchersAndHelpPagesAnswer() throws Exception {
        ExtraReader recharge = Robolectric.buildActivity(ExtraReader.class).setup().get();
        assertTrue(shown(recharge.webView).contains("暂不支持充值"));
        DisplayUtil.showVouchers();
        SurveyWebView vouchers = Robolectric.buildActivity(SurveyWebView.class, shadowOf(recharge).getNextStartedActivity()).setup().get();
        assertTrue(shown((WebView) vouchers.findViewById(R.id.content_wv)).contains("暂无代金券"));
        WebHelp help = Robolectric.buildActivity(WebHelp.class).setup().get();
        assertTrue(shown((WebView) help.findViewById(R.id.content_wv)).contains("怎样导入本机的书"));
    }

    /** The page web loaded last, as its client has it. */
    static String shown(WebView web) throws Exception {
        return fetch(web, shadowOf(web).getLastLoadedUrl());
    }

    /** The page at url as web's client has it from the server (an HTML page, status 200). */
    static String fetch(WebView web, String url) throws Exception {
        WebResourceResponse answer = shadowOf(web).getWebViewClient().shouldInterceptRequest(web, get(url));
        assertEquals(200, answer.getStatusCode());
        assertEquals("text/html", answer.getMimeType());
        return new Scanner(answer.getData(), answer.getEncoding()).useDelimiter("\\A").next();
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
        String html = shown(page.readerFragment.webView);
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

    /** A signed-out reader signs in from the page's floating button; back on the shelf, the server's share-for-coins tip shows. */
    @Test
    public void signingInFromTheFloatingButtonShowsTheShareTipBackOnTheShelf() throws Exception {
        FileSynHelper.getInstance().logout(true, false);
        ActivityController<MainSlidingActivity> shelf = Robolectric.buildActivity(MainSlidingActivity.class).setup();
        shelf.get().mainViewPager.setCurrentItem(1, false);
        settle();
        shelf.pause();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadH5WebView.class)
                .putExtra("url", "http://h5.reader.example/book/1").putExtra("BookName", "三体");
        ReadH5WebView page = Robolectric.buildActivity(ReadH5WebView.class, intent).setup().get();
        page.virtualSuspView.performClick();
        SignedInServer.signInOn(page);
        assertEquals(View.GONE, page.virtualSuspView.getVisibility());
        page.finish();
        shelf.resume();
        settle();
        TextView title = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_tv);
        assertEquals("邀请好友读书赚100金币", title.getText().toString());
    }

    /** After another reader of the circle earned coins (on their own device), a chapter's reading reward shows the circle's tip with the reader's portrait. */
    ReadH5WebView circleTip() throws Exception {
        read(server.url() + "/task/reward?user=2&task=3");
        final ReadH5WebView page = readAStoreBookToItsReward();
        StoreJobsTest.waitFor(() -> ((android.widget.ImageView) page.findViewById(R.id.bookcircle_head_iv)).getDrawable() != null);
        assertTrue(page.bookcircleRootAnim.isShown());
        assertTrue(((android.widget.ImageView) page.findViewById(R.id.bookcircle_head_iv)).getDrawable() != null);
        return page;
    }

    /** A finger's tap on the page's window at (x, y). */
    static void touch(android.app.Activity page, float x, float y) {
        View window = page.getWindow().getDecorView();
        long t = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's tap on the middle of v. */
    static void touch(android.app.Activity page, View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        touch(page, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f);
    }

    /** The page's web view over its whole frame (Robolectric's web view lays itself out 0 by 0); the page's record of its last touch (its swipe listener's) cleared. */
    static View web(ReadH5WebView page) {
        View web = page.readerFragment.webView, frame = (View) web.getParent();
        web.setRight(frame.getWidth());
        web.setBottom(frame.getHeight());
        page.readerFragment.lastTouchX = -1;
        return web;
    }

    /** The circle tip's button, touched, opens the book circle that the menu's server rows name; a touch beside the tip does not reach the page. */
    @Test
    public void theCircleTipsButtonOpensTheBookCircle() throws Exception {
        ReadH5WebView page = circleTip();
        web(page);
        touch(page, 20, page.getWindow().getDecorView().getHeight() - 20);
        assertEquals(-1, page.readerFragment.lastTouchX, 0);
        touch(page, page.findViewById(R.id.bookcircle_btn));
        assertEquals("https://m.reader.example/circle", shadowOf(page).getNextStartedActivityForResult().intent.getStringExtra("url"));
    }

    /** The circle tip's close, touched, slides it into the floating button, which opens the book circle; the page and its back button take touches again. */
    @Test
    public void theCircleTipsCloseLeavesTheFloatingButtonWhichOpensTheBookCircle() throws Exception {
        ReadH5WebView page = circleTip();
        touch(page, page.findViewById(R.id.bookcircle_close_iv));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(page.virtualSuspView.isShown());
        touch(page, page.virtualSuspView);
        assertEquals("https://m.reader.example/circle", shadowOf(page).getNextStartedActivityForResult().intent.getStringExtra("url"));
        View web = web(page);
        touch(page, web);
        assertEquals(web.getHeight() / 2f, page.readerFragment.lastTouchX, 1);
        touch(page, page.backButton);
        assertTrue(page.isFinishing());
    }
}
