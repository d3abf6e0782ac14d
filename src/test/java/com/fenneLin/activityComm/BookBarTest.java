package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.entity.User;
import com.fenneLin.syn.InforSyn;
import com.lekan.reader.R;
import com.lekan.server.ReaderServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A topic published into a bar is listed first there and takes a comment; signed out, sending signs in. */
@RunWith(RobolectricTestRunner.class)
public class BookBarTest {
    private ReaderServer server;

    @Before
    public void start() throws Exception {
        server = ReaderServer.startForApp();
        com.fenneLin.http.ServerApiUtil.release();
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

    private BookBarBookSharePublish publishScreen(String text) {
        BookShareMeta.MBookBarPublishArgs args = new BookShareMeta.MBookBarPublishArgs();
        args.iForumId = 122;
        args.iType = 3;
        args.iTypeStr = "话题";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookBarBookSharePublish.class)
                .putExtra("default_intent_key", args);
        BookBarBookSharePublish publish = Robolectric.buildActivity(BookBarBookSharePublish.class, intent).setup().get();
        ((EditText) publish.findViewById(R.id.publish_content_et)).setText(text);
        publish.findViewById(R.id.publish_send_tv).performClick();
        return publish;
    }

    @Test
    public void aPublishedTopicIsListedFirstAndTakesAComment() throws Exception {
        User user = new User();
        user.setUserId(1);
        user.setNickName("书友一号");
        user.setSessionKey("token-1");
        InforSyn.getInstance().setUser(user);
        BookBarBookSharePublish publish = publishScreen("今天读完了三体");
        settle();
        assertTrue(publish.isFinishing());
        Intent barIntent = new Intent(RuntimeEnvironment.getApplication(), Activity_StarShareTopic_SmallBar.class)
                .putExtra("default_intent_key", 122);
        Activity_StarShareTopic_SmallBar bar = Robolectric.buildActivity(Activity_StarShareTopic_SmallBar.class, barIntent).setup().get();
        settle();
        ListAdapter topics = ((android.widget.ListView) bar.findViewById(R.id.listview)).getAdapter();
        BookShareMeta.MBookBarShareItem first = (BookShareMeta.MBookBarShareItem) topics.getItem(0);
        assertEquals("今天读完了三体", first.iTopicTitle);
        Intent detailIntent = new Intent(RuntimeEnvironment.getApplication(), Activity_ShuBar_Active_Detail.class)
                .putExtra("default_intent_key", first.iTopicId);
        Activity_ShuBar_Active_Detail detail = Robolectric.buildActivity(Activity_ShuBar_Active_Detail.class, detailIntent).setup().get();
        settle();
        detail.sendReply("好看");
        settle();
        ListAdapter replies = detail.listView.getAdapter();
        BookShareMeta.MbookBarStyle_8Item reply = (BookShareMeta.MbookBarStyle_8Item) replies.getItem(replies.getCount() - 1);
        assertEquals("好看", reply.iContent);
    }

    @Test
    public void theBarPageShowsItsForumsAsTabsAndScrollingLoadsTheNextPage() throws Exception {
        Activity_ShuBar_Share page = Robolectric.buildActivity(Activity_ShuBar_Share.class).setup().get();
        settle();
        assertEquals(2, page.hotLayout.getChildCount());
        ShuBarShareFragment shares = page.pagerAdapter.getCurrentFragment();
        ListAdapter rows = shares.getListView().getInnerAdapter();
        assertEquals(20, sharedBooks(rows).size());
        new ShareRefreshListener(shares).onRefreshMode(1);
        settle();
        assertEquals(24, sharedBooks(rows).size());
        assertEquals("落日余晖", sharedBooks(rows).get(23));
    }

    private static java.util.List<String> sharedBooks(ListAdapter rows) {
        java.util.List<String> names = new java.util.ArrayList<String>();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) instanceof BookShareMeta.MBookBarShareItem) names.add(((BookShareMeta.MBookBarShareItem) rows.getItem(i)).iBookName);
        }
        return names;
    }

    @Test
    public void aTopicOpensWithTheHeaderOfItsType() throws Exception {
        Intent barIntent = new Intent(RuntimeEnvironment.getApplication(), Activity_StarShareTopic_SmallBar.class)
                .putExtra("default_intent_key", 122);
        Activity_StarShareTopic_SmallBar bar = Robolectric.buildActivity(Activity_StarShareTopic_SmallBar.class, barIntent).setup().get();
        settle();
        android.widget.ListView list = (android.widget.ListView) bar.findViewById(R.id.listview);
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount() && position < 0; i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof BookShareMeta.MBookBarShareItem && ((BookShareMeta.MBookBarShareItem) row).iTopicId == 1003) position = i;
        }
        list.performItemClick(null, position, 0);
        Intent opened = shadowOf(bar).getNextStartedActivity();
        Activity_ShuBar_Active_Detail detail = Robolectric.buildActivity(Activity_ShuBar_Active_Detail.class, opened).setup().get();
        settle();
        assertTrue(detail.headerView instanceof com.fenneLin.views.BookBarBookLeiTailHeader);
        assertEquals(android.view.View.VISIBLE, detail.findViewById(R.id.leitai_bar).getVisibility());
    }

    @Test
    public void aBookListShowsItsBooks() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_ShuBar_BookListComment_Detail.class)
                .putExtra("default_intent_key", 31);
        Activity_ShuBar_BookListComment_Detail list = Robolectric.buildActivity(Activity_ShuBar_BookListComment_Detail.class, intent).setup().get();
        settle();
        ListAdapter rows = ((com.fenneLin.views.PullToRefreshListView) list.findViewById(R.id.listView)).getBaseAdapter();
        assertEquals(3, rows.getCount());
        assertEquals("星河彼岸", ((com.fenneLin.bookstore.BookMeta.MBookSimpleInfo) rows.getItem(1)).name);
    }

    @Test
    public void aPictureOpensFullScreenAndPagesToTheNext() throws Exception {
        android.support.v4.app.FragmentActivity host = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        java.util.ArrayList<String> urls = new java.util.ArrayList<String>(java.util.Arrays.asList(
                server.url() + "/cover/1001.jpg", server.url() + "/cover/1002.jpg", server.url() + "/cover/1003.jpg"));
        WebPictureBrowserFragment pictures = WebPictureBrowserFragment.show(host, urls, 0, false);
        settle();
        assertEquals("1/3", pictures.indicator.getText().toString());
        pictures.pager.setCurrentItem(1);
        settle();
        assertEquals("2/3", pictures.indicator.getText().toString());
    }

    @Test
    public void aComplaintIsSentAndThePageCloses() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_ShuBar_Topic_Complaint.class)
                .putExtra("default_intent_key", 1001L);
        Activity_ShuBar_Topic_Complaint complaint = Robolectric.buildActivity(Activity_ShuBar_Topic_Complaint.class, intent).setup().get();
        android.widget.LinearLayout reasons = (android.widget.LinearLayout) complaint.findViewById(R.id.complaint_list_ll);
        reasons.getChildAt(0).performClick();
        complaint.findViewById(R.id.complaint_send_tv).performClick();
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(complaint.isFinishing());
    }

    @Test
    public void sendingSignedOutAsksToSignIn() throws Exception {
        FileSynHelper.getInstance().logout(true, false);
        BookBarBookSharePublish publish = publishScreen("一条话题");
        settle();
        assertFalse(publish.isFinishing());
        assertTrue(FileSynHelper.getInstance().isLogin(publish));
    }
}
