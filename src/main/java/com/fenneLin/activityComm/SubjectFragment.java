/*
 * Shows one bookstore subject as a list of styled store entries. onCreateView reads the id, title
 * and from arguments and builds one of two lists. When from is Integer.MIN_VALUE, it builds a
 * pinned-header list filled from a local push-message file; otherwise it builds a pull-to-refresh
 * list filled through BookStoreManager.requestContentList. Replies come back through
 * OnNewDataArrived, which filters full loads and hands the styles to showItems. Paging runs
 * through FooterScrollListener, LoadMoreTask and onRefresh(1), which request the next page of
 * moreItem at offset. Both callbacks must be set before onCreateView to take effect there.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.BaseFragment;
import com.fenneLin.adapter.PushMsgStyleAdapter;
import com.fenneLin.adapter.StoreStyleAdapter;
import com.fenneLin.adapter.StyleItemAdapter;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.model.BookTask;
import com.fenneLin.model.JsonParams;
import com.fenneLin.helper.ChannelManager;
import com.fenneLin.event.DataArrivedListener;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.DisplayUtil;
import com.fenneLin.util.StoragePaths;
import com.fenneLin.util.ThemeManager;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.OverScrollListener;
import com.fenneLin.views.PinnedHeaderPullToRefreshListView;
import com.fenneLin.views.PullToRefreshListView;
import com.fenneLin.views.StyleSelectListener;
import com.lekan.reader.R;
import common.lang.util.text.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SubjectFragment extends BaseFragment implements View.OnClickListener,
        DataArrivedListener, StyleSelectListener, OverScrollListener {
    /**
     * Parsed from the id argument, 0 when absent. It is sent with every full content request, and
     * the value 51 switches on the style filtering in OnNewDataArrived.
     */
    long subjectId;
    private String title;
    /**
     * Parsed from the from argument, 0 when absent. Integer.MIN_VALUE selects the push-history
     * layout; any other value is passed on with content requests.
     */
    int from;
    /**
     * Assigned in onCreateView and then used without null checks, so applySkin, the reply handlers
     * and RefreshTask must not run before the view exists.
     */
    PullToRefreshListView listView;
    private NetRequestEmptyView emptyView;
    /**
     * Pageable entry taken off the end of a full load when its moreFlag is 1; while it is
     * non-null, the next page can be requested with its id. It is set to null by a full reload
     * that lacks one, and by any empty or failed page.
     */
    BookMeta.MBookStoreStyle moreItem;
    /**
     * Start index sent with requestMoreList. It returns to 0 on a full reload and becomes the
     * replied start plus 20 after each non-empty page.
     */
    int offset = 0;
    /**
     * Created only for the paging layout, so in push-history mode it stays null and every footer
     * step is skipped.
     */
    View loadingFooter;
    /**
     * True while loadingFooter is attached: FooterScrollListener sets it when attaching, and
     * updateFooter(true) clears it when detaching.
     */
    boolean loadingDone = false;

    /**
     * Latest selection from onStyleSelected; both fields are reset to null after every full-load
     * reply, whether it succeeds or fails.
     */
    private BookMeta.MBookStoreStyle firstStyle = null;
    private BookMeta.MBookStoreStyle secondStyle = null;

    private TitleCallback titleCallback = null;
    private ListViewCallback listViewCallback = null;

    /**
     * Called at the end of onCreateView with true; listView must already exist.
     */
    @Override
    public final void applySkin(boolean isDayTheme) {
        this.listView.setSelector(ThemeManager.getDrawable(R.drawable.listselector, new int[]{0}));
        super.applySkin(isDayTheme);
    }

    /**
     * Dispatches replies by componentType: 562 for page requests, 437 or 441 for full loads. Other
     * types are ignored, and the result is always true.
     */
    @Override
    public final boolean OnNewDataArrived(int componentType, int i, Object obj, Object... paramArray) {
        // Any page reply first ends the refresh state. Only i == 0 with a non-null list shows the
        // page. Every other case detaches the footer, drops moreItem so no further page is
        // requested, and shows the no-more-data toast.
        if (componentType == 562) {
            listView.onRefreshComplete();
            if (i == 0) {
                if (obj != null) {
                    ArrayList<BookMeta.MBookStoreStyle> styleList = (ArrayList<BookMeta.MBookStoreStyle>) obj;
                    showItems(styleList, false);
                    if (styleList.size() > 0) {
                        // paramArray[0] holds the start the page was requested with, so a page
                        // fetched at offset 20 moves offset to 40. An empty page ends paging
                        // instead of advancing.
                        offset = Integer.parseInt(paramArray[0].toString()) + 20;
                    } else {
                        this.updateFooter(true);
                        moreItem = null;
                        Toast.makeText(this.getContext(), "~没有更多数据~", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    this.updateFooter(true);
                    moreItem = null;
                    Toast.makeText(this.getContext(), "~没有更多数据~", Toast.LENGTH_SHORT).show();
                }
            } else {
                this.updateFooter(true);
                moreItem = null;
                Toast.makeText(this.getContext(), "~没有更多数据~", Toast.LENGTH_SHORT).show();
            }
        } else if (componentType == 437 || componentType == 441) {
            // A nonzero i shows the empty view's state 2 and leaves the list as it was.
            listView.onRefreshComplete();
            if (i != 0) {
                emptyView.showState(2, new String[0]);
            } else {
                // The title from paramArray[0] is used unless it is empty, in which case the title
                // argument is used; without a titleCallback it goes nowhere.
                String title = (String) paramArray[0];
                if (titleCallback != null) {
                    if (StringUtil.isEmpty(title)) {
                        title = this.title;
                    }
                    titleCallback.onTitleChanged(title);
                }
                List<BookMeta.MBookStoreStyle> styles = (List<BookMeta.MBookStoreStyle>) obj;
                // Only subject 51 is filtered, by substrings of each style's name. Red-envelope
                // entries always go, and the four promotion pairs survive only on channel 13, 10,
                // 12 or 11 respectively. New-user gift entries go once the user is logged in, and
                // any name containing 隐藏 goes. An exception stops the filtering and keeps the list
                // as it stands.
                if (subjectId == 51L) {
                    try {
                        int channelId = ChannelManager.getInstance().getChannelId();
                        Iterator<BookMeta.MBookStoreStyle> iterator = styles.iterator();
                        while (iterator.hasNext()) {
                            BookMeta.MBookStoreStyle style = iterator.next();
                            if (!TextUtils.isEmpty(style.styleName)) {
                                if (style.styleName.contains("读书红包banner")
                                        || style.styleName.contains("读书红包描述")) {
                                    iterator.remove();
                                    continue;
                                }
                            }
                            if (channelId != 13) {
                                if (!TextUtils.isEmpty(style.styleName)) {
                                    if (style.styleName.contains("SVIP免费续期描述")
                                            || style.styleName.contains("SVIP免费续期banner")) {
                                        iterator.remove();
                                        continue;
                                    }
                                }
                            }
                            if (channelId != 10) {
                                if (!TextUtils.isEmpty(style.styleName)) {
                                    if (style.styleName.contains("普通用户免费升级SVIP描述")
                                            || style.styleName.contains("普通用户免费升级SVIPbanner")) {
                                        iterator.remove();
                                        continue;
                                    }
                                }
                            }
                            if (InforSyn.getInstance().isLogin(context)) {
                                if (!TextUtils.isEmpty(style.styleName)) {
                                    if (style.styleName.contains("新手礼包banner")
                                            || style.styleName.contains("新手礼包描述")) {
                                        iterator.remove();
                                        continue;
                                    }
                                }
                            }
                            if (channelId != 12) {
                                if (!TextUtils.isEmpty(style.styleName)) {
                                    if (style.styleName.contains("邀请赚金币banner")
                                            || style.styleName.contains("邀请赚金币描述")) {
                                        iterator.remove();
                                        continue;
                                    }
                                }
                            }
                            if (channelId != 11) {
                                if (!TextUtils.isEmpty(style.styleName)) {
                                    if (style.styleName.contains("GVIP免费升级SVIP描述")
                                            || style.styleName.contains("GVIP免费升级SVIPbanner")) {
                                        iterator.remove();
                                        continue;
                                    }
                                }
                            }
                            if (!TextUtils.isEmpty(style.styleName)) {
                                if (style.styleName.contains("隐藏")) {
                                    iterator.remove();
                                    continue;
                                }
                            }

                            // Styles that survive get fixed layout values: types 4 and 9 get an
                            // itemLimit of -99, and type 9 also gets boundaryFlag 1.
                            if (style.styleType == 4 || style.styleType == 9) {
                                style.itemLimit = -99;
                            }
                            if (style.styleType == 9) {
                                style.boundaryFlag = 1;
                            }
                        }

                        for (int i2 = 1; i2 < styles.size(); i2++) {
                            if (styles.get(i2).styleType == styles.get(i2 - 1).styleType && styles.get(i2).styleType == 25) {
                                styles.remove(i2);
                                i2 = 1;
                            }
                        }
                        // Only one trailing type-25 style is removed here.
                        int size = styles.size();
                        if (size > 0 && styles.get(size - 1).styleType == 25) {
                            styles.remove(size - 1);
                        }
                        // All leading type-25 styles are removed; the loop stops at the first
                        // style of another type.
                        for (Iterator<BookMeta.MBookStoreStyle> j = styles.iterator(); j.hasNext(); ) {
                            if (j.next().styleType == 25) {
                                j.remove();
                            } else {
                                break;
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                // An empty list, including one emptied by the filter, shows state 0; otherwise the
                // styles replace the list contents.
                if (styles.size() <= 0) {
                    emptyView.showState(0, new String[0]);
                } else {
                    showItems(styles, true);
                }
            }
            this.firstStyle = null;
            this.secondStyle = null;
        }
        return true;
    }

    /**
     * replaceAll is true for full loads and false for appended pages. The footer is hidden first
     * on every path, so the loading footer shown by FooterScrollListener disappears once data is
     * displayed.
     */
    @SuppressWarnings("unchecked")
    private void showItems(List<BookMeta.MBookStoreStyle> items, boolean replaceAll) {
        StoreStyleAdapter adapter = (StoreStyleAdapter) listView.getInnerAdapter();
        this.updateFooter(false);
        if (adapter != null) {
            if (replaceAll) {
                listView.setLoadMoreReady(true);
                // A refreshed list pages again from its start, through its own "more" entry if any.
                offset = 0;
                moreItem = null;
                // The more entry is taken off only when it is the last item, has item type 2 with
                // subtype 104 or 5 with subtype 4, and has moreFlag 1. It is removed so it is not
                // drawn as a row: a 12-entry reply ending in such an entry shows 11 rows and pages
                // through that entry.
                if (items != null && items.size() > 0) {
                    int i = items.size();
                    BookMeta.MBookStoreStyle lastItem = items.get(i - 1);
                    if (lastItem.itemType == 2 && lastItem.itemSubType == 104 || lastItem.itemType == 5 && lastItem.itemSubType == 4) {
                        if (lastItem.moreFlag == 1) {
                            moreItem = lastItem;
                            items.remove(i - 1);
                        }
                    }
                }
                adapter.setItems(items);
            } else {
                try {
                    // Unless the page starts with a type-24 style, the last shown entry's
                    // boundaryFlag is zeroed first. With an empty adapter list, get(-1) throws and
                    // the catch skips this step.
                    if (items != null && items.size() > 0
                            && items.get(0).styleType != 24) {
                        BookMeta.MBookStoreStyle localItem;
                        List<BookMeta.MBookStoreStyle> localItems = adapter.baseAdapter.items;
                        localItem = localItems.get(localItems
                                .size() - 1);
                        localItem.boundaryFlag = 0;
                    }
                } catch (Exception e) {
                }
                adapter.appendItems(items, true);
            }
            adapter.notifyDataSetChanged();
        } else {
            // With no adapter yet, the same more-entry extraction runs whatever replaceAll says,
            // then a new StoreStyleAdapter wrapping a StyleItemAdapter is installed; offset is not
            // reset on this path.
            listView.setLoadMoreReady(true);
            if (items != null && items.size() > 0) {
                int i = items.size();
                BookMeta.MBookStoreStyle lastItem = items.get(i - 1);
                if (lastItem.itemType == 2 && lastItem.itemSubType == 104 || lastItem.itemType == 5 && lastItem.itemSubType == 4) {
                    if (lastItem.moreFlag == 1) {
                        moreItem = lastItem;
                        items.remove(i - 1);
                    }
                }
            }
            StyleItemAdapter aguAdapter = new StyleItemAdapter(context,
                    items);
            StoreStyleAdapter styleAdapter = new StoreStyleAdapter(aguAdapter);
            listView.setAdapter(styleAdapter);
        }
    }

    /**
     * isLast true detaches the footer and clears loadingDone so FooterScrollListener can attach it
     * again; false only hides it and keeps it attached.
     */
    private void updateFooter(boolean isLast) {
        if (loadingFooter != null) {
            if (isLast) {
                listView.removeFooterView(loadingFooter);
                this.loadingDone = false;
            } else {
                loadingFooter.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onRefreshReset() {
    }

    /**
     * State 1 requests the next page when moreItem allows, otherwise it ends the refresh with the
     * no-more-data toast. State 0 reloads the whole subject, and other states do nothing.
     */
    @Override
    public final void onRefresh(int state) {
        if(state == 1) {
            try {
                if (moreItem != null && moreItem.moreFlag == 1) {
                    BookStoreManager.getInstance().requestMoreList(this.moreItem.id, this.offset, this);
                } else {
                    this.listView.onRefreshComplete();
                    Toast.makeText(this.getContext(), "~没有更多数据~", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
            }
        } else if(state == 0) {
            BookStoreManager.getInstance().requestContentList(subjectId, from, this);
        }
    }


    /**
     * Read only in onCreateView and only for the paging layout, so a callback set afterwards is
     * never called.
     */
    public final void setListViewCallback(ListViewCallback listViewCallback) {
        this.listViewCallback = listViewCallback;
    }

    /**
     * Read in onCreateView for the push-history layout and on every successful full load; while it
     * is null, title updates are dropped.
     */
    public final void setTitleCallback(TitleCallback titleCallback) {
        this.titleCallback = titleCallback;
    }


    /**
     * outer is kept as secondStyle and inner as firstStyle. An inner entry of item type 2/104 or
     * 5/4 has its own content requested from start 0 with this fragment as receiver; inner must
     * not be null.
     */
    @Override
    public final void onStyleSelected(BookMeta.MBookStoreStyle outer, BookMeta.MBookStoreStyle inner) {
        secondStyle = outer;
        firstStyle = inner;
        if (firstStyle.itemType == 2 && firstStyle.itemSubType == 104 || firstStyle.itemType == 5 && firstStyle.itemSubType == 4) {
            BookStoreManager.getInstance().requestContentList(this.firstStyle.id, 0, this);
        }
    }

    public final PullToRefreshListView getListView() {
        return listView;
    }

    /**
     * Only request code 30101 coming back with RESULT_OK sets BookStoreHomeFragment.sEnabled and
     * reloads the list 500 ms later through RefreshTask.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 30101
                && resultCode == Activity.RESULT_OK) {
            BookStoreHomeFragment.sEnabled = true;
            listView.postDelayed(new RefreshTask(this), 500);
        }
    }

    /**
     * A tap on the empty view retries the full load and shows state 1, the same state set while
     * the first load runs.
     */
    @Override
    public final void onClick(View v) {
        if (v == emptyView) {
            BookStoreManager.getInstance().requestContentList(subjectId, from, this);
            emptyView.showState(1, new String[0]);
        }
    }
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_subject_layout, null);
        // Both id and from arrive as strings and are parsed, so a present but non-numeric value
        // throws NumberFormatException here.
        subjectId = getArguments().containsKey("id") ? Long.parseLong(getArguments().getString("id")) : 0;
        title = getArguments().getString("title");
        from = getArguments().containsKey("from") ? Integer.parseInt(getArguments().getString("from")) : 0;
        emptyView = (NetRequestEmptyView) rootView.findViewById(R.id.netrequest_emptyview);
        emptyView.setOnClickListener(this);
        RelativeLayout content = (RelativeLayout) rootView.findViewById(R.id.listview_wrap);
        // The push-history layout gets no refresh listener, scroll listener or loading footer, and
        // never calls listViewCallback; it is filled from the local file rather than the network.
        if (from == Integer.MIN_VALUE) {
            listView = (PinnedHeaderPullToRefreshListView) LayoutInflater.from(context).inflate(R.layout.pinnedheader_pulllistview, null);
            listView.setDividerHeight(0);
            listView.setEmptyView(emptyView);
            emptyView.showState(1, new String[0]);
            View headerview = LayoutInflater.from(context).inflate(R.layout.pushmsg_history_item_header, listView, false);
            ((PinnedHeaderPullToRefreshListView) listView).setPinnedHeaderOffset(DisplayUtil.dpToPx(13.0f), DisplayUtil.dpToPx(12.0f));
            ((PinnedHeaderPullToRefreshListView)listView).setPinnedHeaderView(headerview);
            ((PinnedHeaderPullToRefreshListView)listView).enablePinnedHeader();
            // Added at index 0 so the list sits beneath the wrapper's other children.
            content.addView(listView, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            loadPushHistory();
            if (titleCallback != null) {
                titleCallback.onTitleChanged(title);
            }
        } else {
            listView = (PullToRefreshListView) LayoutInflater.from(context).inflate(R.layout.pulllistview, null);
            listView.setEmptyView(emptyView);
            emptyView.showState(1, new String[0]);
            listView.setDividerHeight(0);
            listView.setRefreshListener(this);
            // The footer is only inflated here; FooterScrollListener attaches it the first time
            // the list stops at its last row.
            loadingFooter = LayoutInflater.from(getContext()).inflate(R.layout.auto_loading_tips, null);
            ((TextView) loadingFooter.findViewById(R.id.my_foot_tipsTextView)).setTextColor(ThemeManager.getInstance().colors[3].iValue);
            listView.setOnScrollListener(new FooterScrollListener(this));
            listView.setHeaderEnabled(false);
            listView.setFooterEnabled(false);
            if (listViewCallback != null) {
                listViewCallback.onListViewReady(listView);
            }
            content.addView(listView, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            // The first request goes out only after listView is built and attached, since the
            // reply handlers use it.
            BookStoreManager.getInstance().requestContentList(subjectId, from, this);
        }

        listView.setOnItemClickListener(new ItemClickForwarder(this));
        applySkin(true);
        return rootView;
    }

    /**
     * Reads pushmsg.txt under StoragePaths.basePath, turns it into styles and shows them in the
     * pinned-header list. It falls back to the empty view's state 0 when the file is missing or
     * unreadable, or yields nothing.
     */
    private void loadPushHistory() {
        FileInputStream input = null;
        String jsonStr = null;
        try {
            File file = new File(StoragePaths.basePath
                    + "/.iBook_tmp123/pushmsg.txt");
            input = new FileInputStream(file);
            byte[] bytes = new byte[input.available()];
            while (bytes.length > 0 && input.read(bytes) != -1) {
            }
            jsonStr = new String(bytes);
        } catch (Exception e) {
        }
        if (input != null) {
            try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (jsonStr == null) {
            emptyView.showState(0, new String[0]);
        } else {
            try {
                // The last character is dropped and the rest is wrapped as a JSON items array, so
                // the file holds separated entries with one trailing separator. An empty file
                // yields an empty string, substring(0, -1) throws, and the catch shows state 0.
                jsonStr = jsonStr.substring(0, jsonStr.length() - 1);
                List<BookMeta.MBookStoreStyle> styles = new ArrayList<BookMeta.MBookStoreStyle>();
                JsonParams jpMeta = new JsonParams("{\"items\": ["
                        + jsonStr + "]}");
                BookTask atarray = jpMeta.getArray("items");
                int atarraysize = atarray.length();
                // Only 30 entries are kept. The first removecount entries are removed from the
                // highest index down so lower indexes stay valid, and the trimmed array is saved
                // back; for 35 entries, indexes 4 to 0 are removed.
                if (atarraysize > 30) {
                    int removecount = atarraysize - 30;
                    for (int tmp = removecount - 1; tmp >= 0; tmp--) {
                        atarray.remove(tmp);
                    }
                    BookStoreManager.saveItems(atarray, 0, true);
                }
                BookStoreManager.parseStyles(atarray, styles, 0,
                        21769L,
                        6, 0, 0,
                        1);
                int size = styles.size();
                if (size <= 0) {
                    emptyView.showState(0, new String[0]);
                } else {
                    List<BookMeta.MBookStoreStyle> itemList = new ArrayList<BookMeta.MBookStoreStyle>(
                            size);
                    int pbegin = -1;
                    // Walks styles from the end, cutting them into groups that each begin at a
                    // type-43 style and end before the next group. Groups are appended last first,
                    // and styles before the first type-43 style are dropped: types 43,a,43,b
                    // become 43,b,43,a.
                    for (int tmp = size - 1; tmp >= 0; tmp--) {
                        if (pbegin == -1) {
                            pbegin = tmp;
                        }
                        BookMeta.MBookStoreStyle bs = styles.get(tmp);
                        if (bs.styleType == 43) {
                            itemList.addAll(styles.subList(tmp, pbegin + 1));
                            pbegin = -1;
                        }
                    }
                    // The first and last entries get boundaryFlag -1 and 1. With no type-43 style,
                    // itemList is empty, get(0) throws, and the catch shows state 0.
                    itemList.get(0).boundaryFlag = -1;
                    itemList.get(itemList.size() - 1).boundaryFlag = 1;
                    PushMsgStyleAdapter pAdapter = (PushMsgStyleAdapter) listView
                            .getInnerAdapter();
                    // An existing PushMsgStyleAdapter is refilled; otherwise one is built around a
                    // new StyleItemAdapter.
                    if (pAdapter != null) {
                        pAdapter.setItems(itemList);
                        pAdapter.notifyDataSetChanged();
                    } else {
                        StyleItemAdapter amAdapter = new StyleItemAdapter(context, itemList);
                        PushMsgStyleAdapter pushMsgStyleAdapter = new PushMsgStyleAdapter(amAdapter);
                        listView.setAdapter(pushMsgStyleAdapter);
                    }
                    LinearLayout footer = new LinearLayout(context);
                    footer.setOrientation(LinearLayout.VERTICAL);
                    footer.setBackgroundColor(0x8000000);
                    footer.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    footer.setGravity(Gravity.CENTER);
                    int pad = DisplayUtil.dpToPx(6);
                    footer.setPadding(pad, pad * 2, pad, pad * 2);
                    TextView text = new TextView(context);
                    text.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    text.setGravity(Gravity.CENTER);
                    text.setTextSize(14);
                    text.setTextColor(ThemeManager.getInstance().colors[3].iValue);
                    text.setText("※保留最近7天记录，好福利千万别错过※");
                    footer.addView(text);
                    listView.addFooterView(footer);
                }
            } catch (Exception e) {
                emptyView.showState(0, new String[0]);
            }
        }
    }

}
