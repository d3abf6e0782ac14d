/*
 * Drives the signed-in reward flows end to end under Robolectric: each screen is built from the
 * intent an earlier screen started, and settle() is called between steps before results are read.
 * Coin totals come from the server over HTTP through coins(), so each coin check tests what the
 * server recorded, not what a screen shows. openTask and browse chain the task center to the
 * browse screen. taskPage and tapTask chain the task tab's page, through its JavaScript bridge, to
 * TaskCenterProxyActivity. TTAdManager.fill is static state that one test sets and stop() clears.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.fenneLin.activityComm.SignedInServer.settle;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.fenneLin.baidupcs.FileSynHelper;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Signed in: the task page hands a task to the app; the task center lists the server's tasks; a browse task it opens and a watched reward video earn their coins once; the mall tab opens.
 * The coin setting outlives a sign-in; a refused reading reward shows its failure, then the usual text.
 */
@RunWith(RobolectricTestRunner.class)
public class TasksTest {
    /**
     * As a JUnit rule it is set up around every test, and its url() is the base that coins()
     * queries.
     */
    @Rule
    public final SignedInServer server = new SignedInServer();

    @After
    public void stop() {
        // The ad flag is static, so it is reset after every test; otherwise the reward video test
        // would leave ads filling for the tests that run after it.
        TTAdManager.fill = false;
    }

    private String coins() throws Exception {
        try (InputStream in = new URL(server.url() + "/task/coins?user=1").openStream()) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body as one string, such as {"ret":0,"data":"50"}; the tests compare that raw JSON
            // text.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** Taps the task center's row (as the list's own click listener gets it); the screen it starts. */
    private ShadowActivity.IntentForResult openTask(int row) throws Exception {
        Activity_TaskCenter center = Robolectric.buildActivity(Activity_TaskCenter.class).setup().get();
        settle();
        ListView list = (ListView) center.findViewById(R.id.listview);
        // The listener is called directly with a null view and the row as both position and id, so
        // it gets no row view and must work from the position alone.
        list.getOnItemClickListener().onItemClick(list, null, row, row);
        // Robolectric returns null here when the tap started nothing, so callers that read .intent
        // fail with a NullPointerException rather than an assertion.
        return shadowOf(center).getNextStartedActivityForResult();
    }

    private void watchRewardVideo() throws Exception {
        // Row 1's started intent is replayed into the reward ad proxy, and what it earns is
        // visible through coins() only after settle().
        Robolectric.buildActivity(RewardAdProxyActivity.class, openTask(1).intent).setup();
        settle();
    }

    /** The task center lists the server's tasks; a refresh's reply with no tasks leaves them listed. */
    @Test
    public void theTaskCenterListsTheServersTasks() throws Exception {
        Activity_TaskCenter center = Robolectric.buildActivity(Activity_TaskCenter.class).setup().get();
        settle();
        // The adapter holds the six tasks the server sends; the list view's own count is read
        // next, because that is the number the empty reply must keep.
        assertEquals(6, center.adapter.getCount());
        ListView list = (ListView) center.findViewById(R.id.listview);
        int rows = list.getCount();
        // Feeds the data callback an empty list directly; the list must keep its rows rather than
        // drop to none.
        center.OnNewDataArrived(568, 0, new java.util.ArrayList<Object>());
        assertEquals(rows, list.getCount());
    }

    @Test
    public void theMallTabShowsTheMallsGoods() throws Exception {
        Activity_TaskAndShoppingMall center = Robolectric.buildActivity(Activity_TaskAndShoppingMall.class).setup().get();
        // Tab 1 is selected before settle() so the mall fragment can load; fragments.get(1) is the
        // mall, and get(0) is the task page used by taskPage.
        center.onTabSelected(1, 0);
        settle();
        ShoppingMallFragment mall = (ShoppingMallFragment) center.fragments.get(1);
        assertEquals(ShoppingMallFragment.DEFAULT_MALL_URL, shadowOf(mall.webView).getLastLoadedUrl());
        // The default page the mall loaded must contain this goods row exactly as written, price
        // in coins included.
        assertTrue(ReadH5Test.shown(mall.webView).contains("<li>5元书券，500金币</li>"));
    }

    /** Runs the browse task screen: its landing page, then two more pages (the task's depth). */
    private GoldCoinTaskWebView browse(Intent intent) throws Exception {
        GoldCoinTaskWebView task = Robolectric.buildActivity(GoldCoinTaskWebView.class, intent).setup().get();
        settle();
        // Advances the main looper's clock two seconds so work the screen posted with a delay has
        // run before any page finishes; the coin checks in the browse tests come after this time
        // has passed.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        String landing = intent.getStringExtra("url");
        WebViewClient client = shadowOf(task.webView).getWebViewClient();
        // The WebViewClient is called by hand because no real page loads under Robolectric: the
        // landing page finishes, then two more pages start and finish, giving the depth the task
        // counts.
        client.onPageFinished(task.webView, landing);
        for (String page : new String[]{landing + "/ad1", landing + "/ad2"}) {
            client.onPageStarted(task.webView, page, null);
            client.onPageFinished(task.webView, page);
        }
        return task;
    }

    /** The task page (the task tab of 任务商城) and the tasks in the form that its rows hand to Client.openTask. */
    private static com.google.gson.JsonArray taskPage(Activity_TaskAndShoppingMall tabs) throws Exception {
        settle();
        String html = ReadH5Test.shown(((RewardWebFragment) tabs.fragments.get(0)).webView);
        assertTrue(html, html.contains("<li onclick=\"Client.openTask(JSON.stringify(tasks[0]))\">浏览推荐页 +20金币"));
        // The lazy \[.*?\] stops at the first ] followed by ;</script>, and . does not match a
        // newline, so the task array must sit on one line of the page's script.
        Matcher tasks = Pattern.compile("var tasks=(\\[.*?\\]);</script>").matcher(html);
        assertTrue(tasks.find());
        // Group 1 is the array text alone; each element later goes back to the bridge as its own
        // JSON string.
        return JsonParser.parseString(tasks.group(1)).getAsJsonArray();
    }

    /** A tap on the task page's row: the proxy that the app starts for the task. */
    private static TaskCenterProxyActivity tapTask(Activity_TaskAndShoppingMall tabs, com.google.gson.JsonArray tasks, int row) throws Exception {
        ((CommonWebView.Bridge) shadowOf(((RewardWebFragment) tabs.fragments.get(0)).webView).getJavascriptInterface("Client")).openTask(tasks.get(row).toString());
        settle();
        // The proxy is built from the intent the tab activity started for a result, so its setup
        // acts on that task; callers read what it starts next from its shadow.
        return Robolectric.buildActivity(TaskCenterProxyActivity.class, shadowOf(tabs).getNextStartedActivityForResult().intent).setup().get();
    }

    /** The task page's rows hand their tasks to the app: the browse and sign tasks run, then the task center lists them done. */
    @Test
    public void aTaskPageRowOpensItsBrowseTaskThenTheTaskCenterListsItDone() throws Exception {
        Activity_TaskAndShoppingMall tabs = Robolectric.buildActivity(Activity_TaskAndShoppingMall.class).setup().get();
        com.google.gson.JsonArray tasks = taskPage(tabs);
        TaskCenterProxyActivity proxy = null;
        ShadowActivity.IntentForResult started = null;
        // Both rows open the browse screen, and the loop keeps only the last proxy and intent, so
        // every check after it concerns row 2.
        for (int row : new int[]{0, 2}) {
            proxy = tapTask(tabs, tasks, row);
            started = shadowOf(proxy).getNextStartedActivityForResult();
            GoldCoinTaskWebView task = browse(started.intent);
            settle();
            // Three rounds, as in the browse test, where the server's total changes only after
            // these extra rounds.
            settle();
            settle();
            task.finish();
            // The task screen's result code and data go back to the proxy as its activity result;
            // the proxy's next started activity is then built below as the task center.
            shadowOf(proxy).receiveResult(started.intent, shadowOf(task).getResultCode(), shadowOf(task).getResultIntent());
        }
        // Confirms the last pass ran the sign task, whose URL differs from row 0's browse/1.
        assertEquals("http://task.reader.example/sign", started.intent.getStringExtra("url"));
        Activity_TaskCenter center = Robolectric.buildActivity(Activity_TaskCenter.class, shadowOf(proxy).getNextStartedActivity()).setup().get();
        settle();
        // The first task in the adapter's data must now be marked complete.
        assertTrue(((com.fenneLin.model.TaskItem) center.adapter.taskAdapter.dataList.get(0)).complete);
        ListView list = (ListView) center.findViewById(R.id.listview);
        // getView builds row 2 with no recycled view; its label must be visible and read 已完成.
        TextView done = (TextView) center.adapter.getView(2, null, list).findViewById(R.id.dynamic_none_tv);
        assertEquals(View.VISIBLE, done.getVisibility());
        assertEquals("已完成", done.getText().toString());
        // The total after both passes is read from the server, not from any screen.
        assertEquals("{\"ret\":0,\"data\":\"55\"}", coins());
    }

    /** The task page's rows of kinds 3, 4 and 5 open a bar topic, a screen of the app and a subject, each with its content. */
    @Test
    public void theTaskPagesOtherKindsOpenATopicAScreenAndASubject() throws Exception {
        Activity_TaskAndShoppingMall tabs = Robolectric.buildActivity(Activity_TaskAndShoppingMall.class).setup().get();
        com.google.gson.JsonArray tasks = taskPage(tabs);
        // Row 3's intent carries topic id 1001 under default_intent_key, and the header shows that
        // topic's text once settle() has run.
        Activity_ShuBar_Active_Detail topic = Robolectric.buildActivity(Activity_ShuBar_Active_Detail.class, shadowOf(tapTask(tabs, tasks, 3)).getNextStartedActivity()).setup().get();
        settle();
        assertEquals(1001L, topic.getIntent().getLongExtra("default_intent_key", 0));
        assertEquals("来聊聊最近在读的书吧。", ((TextView) topic.headerView.findViewById(R.id.header_content_tv)).getText().toString());
        Activity_BookPkgDetail pkg = Robolectric.buildActivity(Activity_BookPkgDetail.class, shadowOf(tapTask(tabs, tasks, 4)).getNextStartedActivity()).setup().get();
        // The package detail fills its list later, so the test polls for the adapter before it
        // reads the price view.
        StoreJobsTest.waitFor(() -> pkg.listView.getAdapter() != null);
        assertEquals("都市书包 · 300书币", pkg.priceView.getText().toString());
        Activity_Subject subject = Robolectric.buildActivity(Activity_Subject.class, shadowOf(tapTask(tabs, tasks, 5)).getNextStartedActivity()).setup().get();
        settle();
        SubjectFragment rows = (SubjectFragment) subject.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
        // The subject fragment sits in R.id.main_fragment; its inner adapter is polled for and
        // must then hold ten rows.
        StoreJobsTest.waitFor(() -> rows.listView.getInnerAdapter() != null);
        assertEquals(10, rows.listView.getInnerAdapter().getCount());

        // A row of a kind this version does not know closes its proxy at once.
        tasks.get(5).getAsJsonObject().addProperty("skipType", 9);
        // Only skipType differs from row 5's real task, so the kind alone makes the proxy end at
        // once with RESULT_CANCELED.
        TaskCenterProxyActivity unknown = tapTask(tabs, tasks, 5);
        assertTrue(unknown.isFinishing());
        assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(unknown).getResultCode());
    }

    /** The shelf's first entry, 阅赚红包, shows what reading pays and the tasks; a row hands its task to the app. */
    @Test
    public void theShelfsRewardEntryShowsWhatReadingPaysAndARowStartsItsTask() throws Exception {
        MainSlidingActivity main = Robolectric.buildActivity(MainSlidingActivity.class).setup().get();
        // Switches to page 1 without smooth scrolling, so after settle() the entry view is already
        // on screen for isShown().
        main.mainViewPager.setCurrentItem(1, false);
        settle();
        assertTrue(main.findViewById(R.id.entry1_atv).isShown());
        main.findViewById(R.id.entry1_atv).performClick();
        SurveyWebView page = Robolectric.buildActivity(SurveyWebView.class, shadowOf(main).getNextStartedActivity()).setup().get();
        settle();
        String html = ReadH5Test.shown(page.webFragment.webView);
        // The rates paragraph must come directly before the task list, with the browse task first,
        // as on the task tab's page.
        assertTrue(html, html.contains("<p>阅读每章 +10金币，额外奖励 +20金币</p><ul><li onclick=\"Client.openTask(JSON.stringify(tasks[0]))\">浏览推荐页 +20金币"));
        Matcher tasks = Pattern.compile("var tasks=(\\[.*?\\]);</script>").matcher(html);
        assertTrue(tasks.find());
        ((CommonWebView.Bridge) shadowOf(page.webFragment.webView).getJavascriptInterface("Client")).openTask(JsonParser.parseString(tasks.group(1)).getAsJsonArray().get(0).toString());
        settle();
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(TaskCenterProxyActivity.class.getName(), started.getComponent().getClassName());
        // The first row hands over the same browse/1 URL that the task center's row 0 carries in
        // the browse test.
        assertEquals("http://task.reader.example/browse/1", started.getStringExtra("url"));
    }

    @Test
    public void aBrowseTaskEarnsItsCoinsOnceWhenItsDepthAndTimeAreReachedAndThePersonalCenterShowsTheTotal() throws Exception {
        MainSlidingActivity main = Robolectric.buildActivity(MainSlidingActivity.class).setup().get();
        settle();
        TextView total = (TextView) PersonalCenterFragment.getInstance().rootView.findViewById(R.id.gold_coin_tv);
        // The personal center's coin view starts at the server's 30.
        assertEquals("30", total.getText().toString());
        ShadowActivity.IntentForResult started = openTask(0);
        assertEquals("http://task.reader.example/browse/1", started.intent.getStringExtra("url"));

        browse(started.intent);
        // Right after browsing the server still holds 30; the reward lands only after the three
        // settle() calls, 30 + 20 = 50.
        assertEquals("{\"ret\":0,\"data\":\"30\"}", coins());
        settle();
        settle();
        settle();
        assertEquals("{\"ret\":0,\"data\":\"50\"}", coins());
        // Running the same task intent through full depth again leaves the total at 50, so a task
        // pays once.
        browse(started.intent);
        settle();
        settle();
        settle();
        assertEquals("{\"ret\":0,\"data\":\"50\"}", coins());

        main.getSlidingMenu().showMenu(false);
        settle();
        // After the menu opens and settles, the same view shows the server's 50.
        assertEquals("50", total.getText().toString());
    }

    @Test
    public void theServersCoinSettingOutlivesSignInSoTheMenusCoinsRowOpensTheTaskPage() throws Exception {
        // Signs out first, so the coin setting must come through a sign-in made within this test.
        FileSynHelper.getInstance().logout(true, false);
        Robolectric.buildActivity(MainSlidingActivity.class).setup();
        settle();
        PersonalCenterFragment center = PersonalCenterFragment.getInstance();
        center.userIcon.performClick();
        // The avatar is tapped while signed out, then signInOn signs in on that same activity.
        SignedInServer.signInOn(center.getActivity());
        settle();
        center.rootView.findViewById(R.id.gold_coin_bg).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // If nothing was started, the latest toast's text becomes the failure message, showing why
        // the coins row did nothing.
        assertNotNull(ShadowToast.getTextOfLatestToast(), opened);
        assertEquals(SurveyWebView.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://m.reader.example/", opened.getStringExtra("url"));
    }

    /** On the web reading page the countdown ends twice on one chapter: the second time the server refuses. */
    @Test
    public void aRefusedReadingRewardsFailureTextGivesWayToTheNormalText() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadH5WebView.class)
                .putExtra("url", "http://h5.reader.example/book/1").putExtra("BookName", "三体");
        ReadH5WebView page = Robolectric.buildActivity(ReadH5WebView.class, intent).setup().get();
        settle();
        for (int i = 0; i < 2; i++) {
            page.progressLayout.setVisibility(View.VISIBLE);
            // Each pass sets the ring 10 degrees short of its 360 target before starting the
            // timer, then advances the looper 1.5 seconds.
            page.readerFragment.targetAngle = 360;
            page.readerFragment.progressAngle = 350;
            page.readerFragment.startRewardTimer();
            settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        }
        assertEquals("参与广告未满足要求，请重试", page.tipsDesView.getText().toString());
        // Three more seconds on the looper clock bring back the usual description and title.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("浏览并参与页面中广告15秒以上", page.tipsDesView.getText().toString());
        assertEquals("继续免费读小说", page.tipsTitleView.getText().toString());
    }

    @Test
    public void aWatchedRewardVideoEarnsItsCoinsOnce() throws Exception {
        // Makes the ad manager report a filled ad; stop() clears it after the test.
        TTAdManager.fill = true;
        watchRewardVideo();
        assertEquals("{\"ret\":0,\"data\":\"60\"}", coins());
        // A second watch must leave the server's 60 unchanged.
        watchRewardVideo();
        assertEquals("{\"ret\":0,\"data\":\"60\"}", coins());
    }
}
