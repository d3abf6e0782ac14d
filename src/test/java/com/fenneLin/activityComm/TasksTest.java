package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebViewClient;

import com.bytedance.sdk.openadsdk.TTAdManager;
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

/** Signed in: the task center lists the server's tasks; a browse task and a watched reward video earn their coins; the mall tab opens. */
@RunWith(RobolectricTestRunner.class)
public class TasksTest {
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
        TTAdManager.fill = false;
        InforSyn.getInstance().setUser(null);
    }

    private void settle() throws Exception {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String coins() throws Exception {
        try (InputStream in = new URL(server.url() + "/task/coins?user=1").openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    private void watchRewardVideo() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RewardAdProxyActivity.class)
                .putExtra("task_channelCode", "reward_video").putExtra("task_id", 2).putExtra("task_coin", 30);
        Robolectric.buildActivity(RewardAdProxyActivity.class, intent).setup();
        settle();
    }

    @Test
    public void theTaskCenterListsTheServersTasks() throws Exception {
        Activity_TaskCenter center = Robolectric.buildActivity(Activity_TaskCenter.class).setup().get();
        settle();
        assertEquals(3, center.adapter.getCount());
    }

    @Test
    public void theMallTabOpensTheMallsPage() throws Exception {
        Activity_TaskAndShoppingMall center = Robolectric.buildActivity(Activity_TaskAndShoppingMall.class).setup().get();
        center.onTabSelected(1, 0);
        settle();
        ShoppingMallFragment mall = (ShoppingMallFragment) center.fragments.get(1);
        assertEquals(ShoppingMallFragment.DEFAULT_MALL_URL, shadowOf(mall.webView).getLastLoadedUrl());
    }

    @Test
    public void aBrowseTaskEarnsItsCoinsWhenItsDepthAndTimeAreReached() throws Exception {
        String landing = server.url() + "/task/browse/1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoldCoinTaskWebView.class)
                .putExtra("task_id", 1).putExtra("task_coin", 20).putExtra("task_deep", 2).putExtra("task_duration", 1)
                .putExtra("task_title", "浏览推荐页").putExtra("url", landing);
        GoldCoinTaskWebView task = Robolectric.buildActivity(GoldCoinTaskWebView.class, intent).setup().get();
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        WebViewClient client = shadowOf(task.webView).getWebViewClient();
        client.onPageFinished(task.webView, landing);
        for (String page : new String[]{landing + "/ad1", landing + "/ad2"}) {
            client.onPageStarted(task.webView, page, null);
            client.onPageFinished(task.webView, page);
        }
        settle();
        settle();
        assertEquals("{\"ret\":0,\"data\":\"50\"}", coins());
    }

    @Test
    public void aWatchedRewardVideoEarnsItsCoinsOnce() throws Exception {
        TTAdManager.fill = true;
        watchRewardVideo();
        assertEquals("{\"ret\":0,\"data\":\"60\"}", coins());
        watchRewardVideo();
        assertEquals("{\"ret\":0,\"data\":\"60\"}", coins());
    }
}
