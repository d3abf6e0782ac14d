/*
 * Shows one forum's shared books in a pull-to-refresh list, loaded in pages of 20 through
 * BookShareAPI with native ads mixed in. A load calls requestAds and loadShareList, and both
 * replies come back to OnNewDataArrived. There the ad reply stores the ads and counts down
 * loadLatch, and a list reply starts FetchShareRunnable. That runnable waits on the latch and then
 * posts ApplyShareRunnable to fill the adapter. setTouchBlocked freezes list touches while a
 * refresh runs, and they are released when the page is applied or the request fails.
 */
package com.fenneLin.activityComm;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.adapter.BookBarListAdapter;
import com.fenneLin.bookshare.BookShareAPI;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.config.Config;
import com.fenneLin.event.DataArrivedListener;
import com.fenneLin.util.DisplayUtil;
import com.fenneLin.util.ThemeManager;
import com.fenneLin.views.NativeAdItem;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.OverScrollListener;
import com.fenneLin.views.PullToRefreshListView;
import com.lekan.reader.R;

import common.lang.util.text.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public final class ShuBarShareFragment extends Fragment implements View.OnClickListener,
        DataArrivedListener {
    /**
     * Package-private so the listener and runnable classes can use it; its inner adapter is a
     * BookBarListAdapter once a page has been applied.
     */
    PullToRefreshListView listView;
    protected View rootView;
    private NetRequestEmptyView emptyView;

    /**
     * The forum whose shares are loaded, read from the arguments in onCreate and again each time
     * the fragment becomes visible.
     */
    protected int forumId = 0;

    protected String avatar;
    protected String forumName;
    /**
     * Height in pixels of the transparent spacer added as the list header in onCreateView.
     */
    protected int height;

    /**
     * The loading footer, attached by ShuBarScrollListener when the bottom is first reached and
     * hidden again by hideFooter.
     */
    View footerView;
    /**
     * The host activity when it is an Activity_ShuBar_Share; it is set by bindActivity and stays
     * null otherwise.
     */
    Activity_ShuBar_Share activity;
    /**
     * The latest ads, replaced only by a successful ad reply; ApplyShareRunnable places at most
     * the first three.
     */
    ArrayList<NativeAdItem> ads = new ArrayList<>();
    /**
     * Lets onResume skip the staleness check on the first resume after creation.
     */
    private boolean firstResume = true;

    /**
     * Counted down by the ad reply; FetchShareRunnable waits on it for up to three seconds, and
     * each load replaces it before asking for ads.
     */
    CountDownLatch loadLatch = new CountDownLatch(1);

    OverScrollListener refreshListener = new ShareRefreshListener(this);

    AdapterView.OnItemClickListener itemClickListener = new ShuBarItemClickListener(this);

    /**
     * Start index of the last page requested, always a multiple of 20.
     */
    private int offset = 0;
    /**
     * Set once the footer has been attached to the list by the scroll listener.
     */
    boolean footerAdded = false;

    /**
     * The arguments set here are read back in onCreate and setUserVisibleHint.
     */
    public static ShuBarShareFragment newInstance(String avatar, int forumId, String forumName, int height) {

        ShuBarShareFragment fragment = new ShuBarShareFragment();
        Bundle args = new Bundle();
        args.putInt("forumId", forumId);
        args.putString("forumName", forumName);
        args.putString("avatar", avatar);
        args.putInt("height", height);
        fragment.setArguments(args);
        return fragment;
    }

    // 后台等待广告数据，再刷新列表
    private synchronized void fetchInBackground(final List<BookShareMeta.MbookBarBaseStyleItem> bookIds, final boolean isRefresh) {
        // Starts one new thread per page, so the wait for ads happens off the UI thread.
        new Thread(new FetchShareRunnable(this, bookIds, isRefresh)).start();
    }

    final void loadShareList(boolean refresh) {
        // Records the load time that onResume later checks with Config.isNeedRefresh.
        Config.PutLong("share_refresh_time", System.currentTimeMillis());
        // A refresh restarts at offset 0. A page load is requested only when the list already
        // holds items, advancing 20 each time, so pages start at 0, 20, 40 and so on.
        if (refresh)
        {
            offset = 0;
            BookShareAPI.getInstance().GetShuBarShare(refresh, offset, forumId, Config.SystemSec.iShareBookSort, 20, ShuBarShareFragment.this);
        }
        else if (((BookBarListAdapter) listView.getInnerAdapter()).getCount() > 0)
        {
            offset += 20;
            BookShareAPI.getInstance().GetShuBarShare(refresh,offset, forumId, Config.SystemSec.iShareBookSort, 20, ShuBarShareFragment.this);
        }
    }

    final void setTouchBlocked(boolean result) {
        // The new ShuBarTouchListener returns this value for every touch, so true makes the list
        // ignore touches and false lets them through.
        listView.setOnTouchListener(new ShuBarTouchListener(this,result));
    }

    private void bindActivity() {
        try {
            // Only an Activity_ShuBar_Share host is kept; with any other host the field keeps its
            // previous value.
            if (getActivity() != null && getActivity() instanceof Activity_ShuBar_Share) {

                activity = (Activity_ShuBar_Share) getActivity();

            }
        } catch (Exception e) {
        }
    }

    final void hideFooter() {
        if (footerView != null) {
            footerView.setVisibility(View.GONE);
        }
    }

    final void requestAds() {
        // Starts a new latch before asking for ads, so the fetch that follows waits for this reply
        // rather than a latch already counted down.
        loadLatch = new CountDownLatch(1);
        // The query asks for three ads, the most that ApplyShareRunnable places.
        String strUrl="/api/ad/ad/getNativeAd?ad_channal_code=YOUR_AD_CHANNEL_CODE&num=3";
        BookShareAPI.getInstance().GetAdLists(strUrl, this);
    }

    private void refreshList() {
        Activity_ShuBar_Share activity = (Activity_ShuBar_Share) getActivity();
        // With more than one forum entry already on the host, a normal refresh runs. Otherwise
        // offset is reset and the overload with a trailing true is used, and OnNewDataArrived
        // fills the forum list when a first-page reply arrives.
        if (activity != null && activity.shuBarItems != null && activity.shuBarItems.size()>1){
            loadShareList(true);
        }else{
            offset = 0;
            Config.PutLong("share_refresh_time", System.currentTimeMillis());
            BookShareAPI.getInstance().GetShuBarShare(true, 0, forumId, Config.SystemSec.iShareBookSort, 20, this,true);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public final boolean OnNewDataArrived(int actId, int result, Object obj, Object... reserve) {
        // Reply code 92 carries the ad list, and codes 63 to 73 carry share list pages.
        if (actId == 92) {
            if (result == 0) {
                try {
                    ads = (ArrayList<NativeAdItem>) obj;
                } catch (Exception e) {

                }
            }
            // Counted down on failure too, so the waiting fetch thread is released at once and
            // uses the previous ads.
            loadLatch.countDown();
        } else if (actId >= 63 && actId <= 73) {
            if (result == 0) {

                Map<String, Object> metaData = (Map<String, Object>) obj;
                List<BookShareMeta.MbookBarBaseStyleItem> bookIds = (List<BookShareMeta.MbookBarBaseStyleItem>) metaData.get("books");

                // reserve[0] holds the request flags: index 0 says whether this is a refresh and
                // index 1 whether it is the first page.
                Object[] params = (Object[]) reserve[0];
                boolean refresh = (Boolean) params[0];
                boolean firstpage = (Boolean) params[1];
                if (refresh) {
                    if (firstpage) {
                        Activity_ShuBar_Share activity = (Activity_ShuBar_Share) getActivity();

                        // The forum list is only filled when the host holds fewer than two
                        // entries.
                        if(activity != null && activity.shuBarItems.size()<2){ //已初始化的就不再重新初始化
                            activity.shuBarItems.clear();
                            activity.shuBarItems = (List<BookShareMeta.MbookBarBaseStyleItem>) metaData.get("forums");
                            // Entries titled 求书吧 are dropped, and i steps back so the entry
                            // shifted into that slot is checked too; 全部分享 is renamed 最新分享.
                            for(int i=0;i<activity.shuBarItems.size();i++){
                                //隐藏求书吧
                                if(activity.shuBarItems.get(i).iTitle.equalsIgnoreCase("求书吧")){
                                    activity.shuBarItems.remove(i);
                                    i--;
                                    continue;
                                }
                                if(activity.shuBarItems.get(i).iTitle.equalsIgnoreCase("全部分享")){
                                    activity.shuBarItems.get(i).iTitle="最新分享";
                                }
                            }
                            activity.populateHotTags();
                        }
                    }
                    // A header row of style 31 goes at index 0 only when the page has books. Its
                    // title uses the forum name unless that is blank or 最新分享. Its subtitle and
                    // iOrder follow the current sort, where sort 1 sets iOrder to true.
                    if (bookIds != null && bookIds.size() > 0) {

                        BookShareMeta.MbookBarStyle_0Item item = new BookShareMeta.MbookBarStyle_0Item();
                        if (StringUtil.isBlank(forumName) || forumName.equalsIgnoreCase("最新分享")) {
                            item.iTitle = "百度网盘书友分享";
                        } else {
                            item.iTitle = forumName + " >>";
                        }

                        item.iMore = 1;
                        item.iBg = 1;
                        item.iStyle = 31;
                        item.iTarget = 0;

                        item.iOrder = Config.SystemSec.iShareBookSort == 1 ? true : false;

                        if (Config.SystemSec.iShareBookSort == 0) {
                            item.iSubTitle = "最新分享";
                        } else {
                            item.iSubTitle = "最热分享";
                        }

                        item.iForumId = forumId;

                        item.iAvatar = avatar;

                        bookIds.add(0, item);

                    }

                    BookBarListAdapter adapter = (BookBarListAdapter) listView
                            .getInnerAdapter();
                    // On refresh, the shown items are cleared before the background fetch, so the
                    // new page replaces them once it is applied.
                    if (adapter != null) {
                        adapter.itemAdapter.items.clear();
                        adapter.notifyDataSetChanged();
                    }

                }

                // Used for refreshes and page loads alike; the flag tells ApplyShareRunnable
                // whether to replace the items or append to them.
                fetchInBackground(bookIds, refresh);

            } else {
                // Hidden on failure so that the next scroll to the bottom can start another load.
                hideFooter();
                try {

                    Object[] params = (Object[]) reserve[0];
                    boolean refresh = (Boolean) params[0];
                    // A failed refresh empties the list and shows empty-view state 2. A failed
                    // page load shows a toast instead, where Integer.MIN_VALUE means there are no
                    // more pages.
                    if (refresh) {

                        BookBarListAdapter adapter = (BookBarListAdapter) listView
                                .getInnerAdapter();
                        if (adapter != null) {
                            if (refresh) {
                                adapter.setItems(new ArrayList<BookShareMeta.MbookBarBaseStyleItem>());
                                adapter.notifyDataSetChanged();
                            }

                        }
                        emptyView.showState(2, new String[0]);

                    } else {

                        if (result != Integer.MIN_VALUE) {
                            Toast.makeText(getActivity(), "获取数据失败，请重试",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), "~没有更多数据~",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (Exception e) {

                } finally {

                    // Ends the refresh and re-enables touch on the failure path, as
                    // ApplyShareRunnable does on success.
                    listView.finishRefresh();
                    setTouchBlocked(false);
                }

            }
        }
        return true;
    }

    public final PullToRefreshListView getListView() {

        return listView;
    }

    public final void switchSortAndReload() {

        offset = 0;
        listView.setAdapter(null);
        // Toggles the sort between 0 and 1, so 0 becomes 1 and 1 becomes 0. Clearing the adapter
        // first makes ApplyShareRunnable install a new one. No new ad request is made here, so the
        // current ads are used.
        Config.SystemSec.iShareBookSort = (Config.SystemSec.iShareBookSort + 1) % 2;

        BookShareAPI.getInstance().GetShuBarShare(true, 0, forumId, Config.SystemSec.iShareBookSort, 20, ShuBarShareFragment.this);

    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DisplayUtil.init();
    }

    @Override
    public final void onClick(View v) {
        // The empty view is the retry target, and state 1 is shown while the list reloads.
        if (v == emptyView) {
            refreshList();
            emptyView.showState(1, new String[0]);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        forumId = getArguments().getInt("forumId");
        forumName = getArguments().getString("forumName");
        avatar = getArguments().getString("avatar");
        height = getArguments().getInt("height");
        bindActivity();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_shuba_share, container,
                false);
        rootView = v;
        emptyView = (NetRequestEmptyView) rootView.findViewById(R.id.main_emptyview);
        emptyView.setOnRetryListener(this);
        // Inflated without a parent; ShuBarScrollListener attaches it to the list when it is first
        // needed.
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.auto_loading_tips, null);
        TextView tv = (TextView) footerView.findViewById(R.id.my_foot_tipsTextView);
        tv.setTextColor(ThemeManager.getInstance().colors[3].iValue);

        listView = (PullToRefreshListView) v.findViewById(R.id.listview_main_result);

        listView.setDividerHeight(DisplayUtil.dpToPx(0.0F));
        listView.setPadding(0, 0, 0, 0);

        listView.setOnRefreshListener(refreshListener);

        listView.setOnItemClickListener(itemClickListener);

        listView.setPullDownEnabled(true);//开启下拉刷新
        listView.setPullUpEnabled(false);//禁止上拉刷新和加载更多
        listView.setEmptyView(emptyView);//加载错误页面

        listView.setSelector(ThemeManager.getThemeDrawable(
                R.drawable.listselector, new int[]{0}));
        listView.setOnScrollListener(new ShuBarScrollListener(this));

        // A transparent spacer of the given height at the top of the list.
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, height);
        layout.setLayoutParams(params);
        listView.addHeaderLayout(layout);
        // Stamped here so that later onResume checks measure from the time the view was created.
        Config.PutLong("share_refresh_time", System.currentTimeMillis());
        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Skipped on the first resume. On later resumes the list reloads from the top when
        // Config.isNeedRefresh judges the stored time stale.
        if (!firstResume && Config.isNeedRefresh(Config.GetLong("share_refresh_time", 0L)))
        {
            try {
                Activity_ShuBar_Share activity = (Activity_ShuBar_Share) getActivity();
                if (activity != null) {
                    // Paddings on the host's hot and back layouts are reset to zero before the
                    // reload.
                    activity.getHotLayout().setPadding(0, 0, 0, 0);
                    activity.getBackViewLayout().setPadding(0, 0, 0, 0);
                }
            } catch (Exception e) {

            }
            listView.setSelection(0); // 回到顶部
            listView.resetState();
            listView.refreshData();
        }
        if (firstResume)
        {
            firstResume = false;
        }
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The arguments are read again and ads are requested before refreshList, so a fresh latch
        // exists before the list reply arrives.
        if (isVisibleToUser) {
            forumId = getArguments().getInt("forumId");
            forumName = getArguments().getString("forumName");
            avatar = getArguments().getString("avatar");
            height = getArguments().getInt("height");
            requestAds();
            refreshList();
            bindActivity();
        }
    }
}
