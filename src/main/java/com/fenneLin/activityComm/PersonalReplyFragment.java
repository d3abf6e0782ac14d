/*
 * Fragment listing one user's comments in a pull-to-refresh list, titled with the user's name and
 * total count. Loading goes through BookShareAPI, which reports back to OnNewDataArrived; that
 * method either replaces the list on refresh or appends a page on load-more, and shows a
 * placeholder row or a toast on empty or failed results. A 401 status or a missing login starts a
 * login under request code 100, and onActivityResult reloads or closes the screen depending on its
 * outcome. The toolbar views belong to the host activity, and ForumStateHolder is attached in
 * onCreateView and detached in onDestroyView.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenneLin.activityManager.BaseFragment;
import com.fenneLin.adapter.BookBarItemAdapter;
import com.fenneLin.adapter.BookBarListAdapter;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookshare.BookShareAPI;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.event.DataArrivedListener;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.DisplayUtil;
import com.fenneLin.util.ThemeManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.OverScrollListener;
import com.fenneLin.views.PullToRefreshListView;
import com.fenneLin.views.RoundRectLayout;
import com.lekan.reader.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class PersonalReplyFragment extends BaseFragment implements View.OnClickListener, DataArrivedListener, OverScrollListener
{
    private PullToRefreshListView listView;
    private ImageView backButton;
    private AlignedTextView titleView;
    private NetRequestEmptyView emptyView;
    private final String commentsSuffix = "的评论";
    /**
     * Stays -1 unless set from the arguments; a value of zero or less loads replies without a user
     * id.
     */
    private long targetUserId = -1;
    AdapterView.OnItemClickListener itemClickListener;
    /**
     * Used as the prefix of the title and of the placeholder text; onCreate replaces it whenever
     * arguments are present.
     */
    private String userName = "我";
    
    public PersonalReplyFragment() {
        this.itemClickListener = new ReplyItemClickListener(this);
    }
    
    /**
     * If the list has no adapter yet, a new one is built from the items whatever b says; otherwise
     * b true replaces the items and b false appends them.
     */
    private void setComments(final List<BookShareMeta.MbookBarBaseStyleItem> list, final boolean b) {
        final BookBarListAdapter bookBarListAdapter = (BookBarListAdapter)this.listView.getRealAdapter();
        if (bookBarListAdapter != null) {
            if (b) {
                bookBarListAdapter.setItems(list);
            }
            else {
                bookBarListAdapter.appendItems(list, false);
            }
            bookBarListAdapter.notifyDataSetChanged();
        }
        else {
            this.listView.setAdapter(new BookBarListAdapter(new BookBarItemAdapter(this.activity, list)));
        }
    }
    
    /**
     * A refresh always asks for offset 0. Load-more uses the current item count as the offset, so
     * with 20 rows shown it asks from 20, and with no rows it sends no request at all.
     */
    private void loadReplies(final boolean b) {
        if (b) {
            if (this.targetUserId > 0L) {
                BookShareAPI.getInstance().GetPersonalReplies(true, 0, this, this.targetUserId);
            }
            else {
                BookShareAPI.getInstance().GetPersonalReplies(true, 0, this);
            }
        }
        else {
            final BookBarListAdapter bookBarListAdapter = (BookBarListAdapter)this.listView.getRealAdapter();
            if (this.listView.getRealAdapter().getCount() > 0) {
                bookBarListAdapter.getItem(this.listView.getRealAdapter().getCount() - 1);
                if (this.targetUserId > 0L) {
                    BookShareAPI.getInstance().GetPersonalReplies(b, this.listView.getRealAdapter().getCount(), this, this.targetUserId);
                }
                else {
                    BookShareAPI.getInstance().GetPersonalReplies(b, this.listView.getRealAdapter().getCount(), this);
                }
            }
        }
    }
    
    @Override
    public final boolean OnNewDataArrived(final int n, final int n2, final Object o, final Object... array) {
        // The pull or load indicator is stopped before the status is checked, so it ends on
        // success and on failure alike.
        this.listView.onRefreshComplete();
        // Status 401 starts a login with request code 100; onActivityResult then reloads or
        // closes.
        if (401 == n2) {
            FileSynHelper.getInstance().login(this, "all", 100);
        }
        else if (n2 == 0) {
            // Only request type 60 is handled; other types with status 0 change nothing.
            if (n == 60) {
                final Map map = (Map)o;
                final List list = (List)map.get("comments");
                final int intValue = (Integer)map.get("total");
                // The first extra argument decides between replacing and appending the rows.
                final boolean booleanValue = (Boolean)array[0];
                if (booleanValue) {
                    final BookBarListAdapter bookBarListAdapter = (BookBarListAdapter)this.listView.getRealAdapter();
                    // On refresh the old rows are cleared before the title gets the new total, so
                    // with a total of 5 it reads the name, the title suffix and "(5)".
                    if (bookBarListAdapter != null) {
                        bookBarListAdapter.itemAdapter.items.clear();
                    }
                    this.titleView.setAlignedText(this.userName + String.format("的评论 (%d)", intValue));
                    // An empty first page gets one placeholder row of style 24 carrying the user's
                    // name, so the list is never left blank.
                    if (list.size() <= 0) {
                        final BookShareMeta.MbookBarStyle_8Item mbookBarStyle_8Item = new BookShareMeta.MbookBarStyle_8Item();
                        mbookBarStyle_8Item.iTitle = this.userName + "还没有发表过评论哦";
                        mbookBarStyle_8Item.iStyle = 24;
                        list.add(mbookBarStyle_8Item);
                    }
                }
                this.setComments((List<BookShareMeta.MbookBarBaseStyleItem>)list, booleanValue);
            }
        }
        else {
            // Any other status is treated as failure; Integer.MIN_VALUE is the value that leads to
            // the no-more-data toast.
            final ArrayList list2 = new ArrayList();
            final boolean booleanValue2 = (Boolean)array[0];
            // Only a failed refresh resets the title count to 0 and replaces the rows with a
            // placeholder; a failed load-more keeps the rows already shown.
            if (booleanValue2) {
                this.titleView.setAlignedText(this.userName + String.format("的评论 (%d)", 0));
                final BookShareMeta.MbookBarStyle_8Item mbookBarStyle_8Item2 = new BookShareMeta.MbookBarStyle_8Item();
                mbookBarStyle_8Item2.iTitle = this.userName + "还没有发表过评论哦";
                mbookBarStyle_8Item2.iStyle = 24;
                list2.add(mbookBarStyle_8Item2);
                // The placeholder keeps its no-comments text for Integer.MIN_VALUE and gets a
                // failure text for any other status.
                if (n2 != Integer.MIN_VALUE) {
                    mbookBarStyle_8Item2.iTitle = "获取数据失败╮(╯▽╰)╭";
                }
                final BookBarListAdapter bookBarListAdapter2 = (BookBarListAdapter)this.listView.getRealAdapter();
                if (bookBarListAdapter2 != null) {
                    bookBarListAdapter2.itemAdapter.items.clear();
                }
                this.setComments((List<BookShareMeta.MbookBarBaseStyleItem>)list2, booleanValue2);
            }
            if (n2 == Integer.MIN_VALUE) {
                // Toasts appear only while the empty view is not VISIBLE (0), so they don't repeat
                // what that view already shows.
                if (this.emptyView.getVisibility() != 0) {
                    Toast.makeText(this.activity, "~没有更多数据~", Toast.LENGTH_SHORT).show();
                }
            }
            else if (this.emptyView.getVisibility() != 0) {
                Toast.makeText(this.activity, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }
        return true;
    }
    
    // 1 loads the next page, 0 refreshes from the start
    @Override
    public final void onLoadAction(final int n) {
        if (n == 1) {
            this.loadReplies(false);
        }
        else if (n == 0) {
            this.loadReplies(true);
        }
    }
    
    @Override
    public final void applySkin(final boolean b) {
        // All drawables are fetched through ThemeManager, so calling this again after a skin
        // change re-themes the background, back button and list selector.
        this.rootView.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.clientbg, new int[0]));
        this.backButton.setImageDrawable(ThemeManager.getDrawable(R.drawable.toolbar_back, new int[0]));
        this.backButton.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.group_img_circleselector, new int[] { 0 }));
        this.listView.setSelector(ThemeManager.getDrawable(R.drawable.listselector, new int[] { 0 }));
        DisplayUtil.updateSystemBars();
    }
    
    @Override
    public final void onActivityResult(final int n, final int n2, final Intent intent) {
        super.onActivityResult(n, n2, intent);
        // Request 100 is the login started above: RESULT_OK (-1) reloads from the start, and any
        // other result closes the activity.
        if (n == 100) {
            if (n2 == -1) {
                this.loadReplies(true);
            }
            else {
                this.activity.finish();
            }
        }
    }
    
    @Override
    public final void onClick(final View view) {
        // The back button lives in the host activity's toolbar but is wired to this fragment in
        // onCreateView.
        if (view.getId() == R.id.toolbar_left_btn) {
            this.activity.finish();
        }
        else if (view == this.emptyView) {
            this.loadReplies(true);
        }
    }
    
    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        final Bundle arguments = this.getArguments();
        if (arguments != null) {
            // A missing user id falls back to -1, so replies load without a user id.
            this.targetUserId = arguments.getLong("default_intent_key", -1L);
            this.userName = arguments.getString("default_intent_key2");
        }
    }
    
    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        // The toolbar views come from the activity rather than from rootView, so the activity's
        // layout must contain them.
        this.rootView = layoutInflater.inflate(R.layout.person_reply_more, null);
        (this.backButton = (ImageView)this.activity.findViewById(R.id.toolbar_left_btn)).setOnClickListener(this);
        this.activity.findViewById(R.id.toolbar_right_rl);
        ((RoundRectLayout)this.activity.findViewById(R.id.title_rl)).setVisibility(View.GONE);
        (this.titleView = (AlignedTextView)this.activity.findViewById(R.id.title_tv)).setVisibility(View.VISIBLE);
        this.titleView.setAlignedText(this.userName + "的评论");
        (this.emptyView = (NetRequestEmptyView)this.rootView.findViewById(R.id.netrequest_emptyview)).setOnRetryListener(this);
        (this.listView = (PullToRefreshListView)this.rootView.findViewById(R.id.listView)).setDividerHeight(DisplayUtil.dipToPx(0.0f));
        this.listView.setPadding(0, 0, 0, 0);
        this.listView.setOnLoadActionListener(this);
        this.listView.setOnItemClickListener(this.itemClickListener);
        this.listView.setPullRefreshEnable(true);
        this.listView.setLoadMoreEnable(true);
        // The empty view shows whenever the list has no rows, which the toast check in
        // OnNewDataArrived depends on.
        this.listView.setEmptyView(this.emptyView);
        this.applySkin(true);
        ForumStateHolder.attach(this);
        // A user who is not logged in gets a login first; the replies then load from
        // onActivityResult.
        if (!InforSyn.getInstance().isLogin(this.activity)) {
            FileSynHelper.getInstance().login(this, "all", 100);
        }
        else {
            this.loadReplies(true);
        }
        return this.rootView;
    }

    @Override
    public final void onDestroyView() {
        // Detaches before the superclass call, pairing the attach made in onCreateView.
        ForumStateHolder.detach(this);
        super.onDestroyView();
    }
}
