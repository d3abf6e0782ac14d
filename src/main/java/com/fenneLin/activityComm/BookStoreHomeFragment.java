/*
 * Runs the book store home screen: a pager of channel tabs whose pages are pooled
 * BookStoreFragment views, a title bar with avatar, search and shelf buttons, and a two-row banner
 * that rotates through barrage entries. onCreateView builds the view once, loads channels through
 * refreshTabs(true) and asks for style 11 with event 557. The replies come back through
 * OnNewDataArrived: 431 rebuilds the tabs, 557 stores the style and may pin an entry with amount
 * -99 before barrages are requested, and 553 fills barrageList and starts the banner chain. The
 * pager adapter and the banner animation classes in this package read and write the
 * package-private fields directly.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.app.Activity;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseFragment;
import com.fenneLin.bookstore.BookChannel;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.config.Config;
import com.fenneLin.entity.Barrage;
import com.fenneLin.event.DataArrivedListener;
import com.fenneLin.image.ImageLoader;
import com.fenneLin.model.JsonParams;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.DisplayUtil;
import com.fenneLin.util.ThemeManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.BookStoreFragment;
import com.fenneLin.views.BookStoreStyleBaseFragment;
import com.fenneLin.views.CircleImageView;
import com.fenneLin.views.IntereptableViewPage;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.RoundRectLayout;
import com.fenneLin.views.TabPageIndicator_v2;
import com.fenneLin.views.TabRefreshListener;
import com.lekan.reader.R;
import common.lang.util.text.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class BookStoreHomeFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, DataArrivedListener, TabRefreshListener {
    public static boolean sEnabled = false;
    /**
     * Set on the first onCreateView and cleared in onDestroy, or earlier in onPause when the
     * activity is finishing, so getInstance returns null outside that window.
     */
    private static BookStoreHomeFragment sInstance = null;
    private View titleLayout = null;
    private ImageView toolbarRightBtn = null;
    private IntereptableViewPage viewPager = null;
    private TabPageIndicator_v2 pageIndicator = null;
    private RoundRectLayout searchLayout = null;
    private AutoNightImageView searchIcon = null;
    private TextView searchText = null;
    private NetRequestEmptyView emptyView = null;
    private CircleImageView toolbarLeftAvatar = null;
    private AlignedTextView titleText = null;
    private RelativeLayout searchPanelTop = null;
    /**
     * Pool of every page view created so far; it never shrinks, and obtainFragment reuses entries
     * that are detached at that moment.
     */
    List<BookStoreFragment> fragments = new ArrayList();
    /**
     * Maps a pager position to the page attached there: instantiateItem adds the entry and
     * destroyItem removes it, so lookups for pages that are off screen return null.
     */
    HashMap<Integer, BookStoreFragment> fragmentMap = new HashMap<>();
    /**
     * Channels from BookStoreManager, where the list index is the pager position; refreshTabs
     * rebuilds it in place so the adapter keeps the same reference.
     */
    List<BookChannel> tabs = new ArrayList();
    private View rollLayout = null;

    /**
     * Height in pixels that each banner row slides by; the animation classes move rows between
     * -slideDistance, 0 and +slideDistance.
     */
    final int slideDistance = DisplayUtil.dip2px(36.0f);
    /**
     * Entries shown by the banner, in order; index 0 may hold the pinned style entry marked with
     * amount -99.
     */
    private List<Barrage> barrageList = new ArrayList();
    private BookMeta.MBookStoreStyle style = null;
    /**
     * Subtitle of the style from event 557; when set, it replaces the per-entry tip text in
     * showBarrage.
     */
    private String barrageTip = null;
    /**
     * Next entry to show. It grows on each showBarrage call and is wrapped only when read, so it
     * stays valid after the list changes size.
     */
    private int barrageIndex = 0;
    private ImageView redRightAddV1 = null;
    private ImageView redRightAddV2 = null;
    private ImageView bookcircleRightAdd = null;
    CircleImageView redAnivV1 = null;
    CircleImageView redAnivV2 = null;
    private CircleImageView bookcircleAniv = null;
    TextView redTitleV1 = null;
    TextView redTitleV2 = null;
    private TextView bookcircleTitle = null;
    TextView redTitleTipsV1 = null;
    TextView redTitleTipsV2 = null;
    private TextView bookcircleTitleTips = null;
    LinearLayout readRedLayoutV1 = null;
    LinearLayout readRedLayoutV2 = null;
    private LinearLayout bookcircleLayout = null;
    private View dividerLine = null;

    public static BookStoreHomeFragment getInstance() {
        return sInstance;
    }

    // Reuses a page view that is not attached to any parent, or creates a new one
    final BookStoreFragment obtainFragment(int pos) {
        // Linear scan: a pooled view that has a parent is still attached to the pager, so the
        // first one without a parent is free. If none is free, a new view is added to the pool, so
        // the pool only grows to the largest number of pages that were attached at the same time.
        BookStoreFragment fragment = null;
        int i = 0;
        while (true) {
            if (i >= this.fragments.size()) {
                break;
            } else if (this.fragments.get(i).getParent() != null) {
                i++;
            } else {
                fragment = this.fragments.get(i);
                break;
            }
        }
        if (fragment == null) {
            fragment = new BookStoreFragment(this.activity);
            this.fragments.add(fragment);
        }
        // Runs for both reused and new views, so a recycled page always carries its new slot and
        // not the old one.
        fragment.setPosition(pos);
        return fragment;
    }

    /**
     * Fills one banner row with barrageList[barrageIndex % size] and then advances the index, so
     * each call shows the next entry. Example: with 3 entries and an index of 4, 4 % 3 = 1 shows
     * entry 1 and leaves the index at 2. An empty list leaves the row untouched, and any exception
     * is swallowed.
     */
    final void showBarrage(CircleImageView iconNet, TextView headstr, TextView tipstr) {
        try {
            if (this.barrageList != null && this.barrageList.size() > 0) {
                this.barrageIndex %= this.barrageList.size();
                Barrage mb = this.barrageList.get(this.barrageIndex);
                // The default icon is set first so that a row reused for a new entry does not keep
                // the previous avatar while the new one loads, or when the entry has no image.
                iconNet.setImageDrawable(ThemeManager.getDrawable(R.drawable.hb, new int[0]));
                if (!TextUtils.isEmpty(mb.headimg)) {
                    // The URL goes to ImageLoader through the view's tag, and the view-only load
                    // call reads it from there.
                    iconNet.setTag(R.id.tag_first, mb.headimg);
                    ImageLoader.getInstance().load(iconNet, false);
                }
                // -99 marks the entry built from the style in event 557, whose phone field holds
                // the style title, so the title is shown as it is.
                if (mb.amount == -99) {
                    headstr.setText(mb.phone);
                } else {
                    // amount is in hundredths, so an entry with amount 250 shows 2.5 inside the
                    // fixed sentence.
                    headstr.setText("书友" + mb.phone + "兑换" + (mb.amount / 100.0f) + "元红包");
                }
                // Tip text precedence: the style subtitle, then the entry's timeDesc for a
                // logged-in user, and otherwise a fixed prompt.
                if (!TextUtils.isEmpty(this.barrageTip)) {
                    tipstr.setText(this.barrageTip);
                } else if (InforSyn.getInstance().isLogin(this.activity)) {
                    tipstr.setText(mb.timeDesc);
                } else {
                    tipstr.setText("开启阅读赚钱");
                }
                this.barrageIndex++;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Always returns true. Exceptions while handling 557 and 553 are swallowed, so a bad payload
     * leaves the banner as it was.
     */
    @Override // com.fenneLin.event.DataArrivedListener
    public final boolean OnNewDataArrived(int eventType, int errCode, Object attachment, Object... params) {
        // 431: channel list, 557: special style, 553: barrage list
        if (eventType == 431) {
            if (errCode == 0) {
                refreshTabs(false);
            } else {
                // Shows the empty view in state 2 when the channel fetch fails; tapping it goes
                // through onClick, which requests again and switches to state 1.
                this.emptyView.setState(2, new String[0]);
            }
        } else if (eventType == 557) {
            try {
                // No style at all hides the divider above the book circle row; showBookCircle
                // shows it again.
                if (attachment == null) {
                    if (this.dividerLine != null) {
                        this.dividerLine.setVisibility(View.GONE);
                    }
                } else {
                    ArrayList<BookMeta.MBookStoreStyle> bStyle = (ArrayList) attachment;
                    if (bStyle != null && bStyle.size() > 0) {
                        this.style = bStyle.get(0);
                        if (this.style != null) {
                            this.barrageTip = this.style.subtitle;
                            if (StringUtil.isNotEmpty(this.style.title)) {
                                this.rollLayout.setTag(this.style);
                                boolean flag = false;
                                // Inserts the pinned entry only when index 0 is not already a -99
                                // entry, so a repeated style delivery does not pin a second copy.
                                if (this.barrageList.size() > 0 && this.barrageList.get(0).amount == -99) {
                                    flag = true;
                                }
                                if (!flag) {
                                    Barrage mb = new Barrage();
                                    mb.timeDesc = this.style.subtitle;
                                    mb.phone = this.style.title;
                                    mb.amount = -99;
                                    this.barrageList.add(0, mb);
                                }
                            }
                        }
                        // Barrages are requested only after a non-empty style list arrives, so
                        // event 553 always follows a 557.
                        BookStoreManager.getInstance().requestBarrages(this);
                    } else if (this.dividerLine != null) {
                        this.dividerLine.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
            }
        } else if (eventType == 553 && attachment != null) {
            try {
                // With more than one entry already present the banner is running, so fields are
                // copied from bList[i-1] into barrageList[i] in place. Position 0 is left alone,
                // and the list object that the animation chain reads stays the same.
                if (this.barrageList.size() > 1) {
                    List<Barrage> bList = (List) attachment;
                    int mb = this.barrageList.size();
                    if (this.barrageList.size() > bList.size()) {
                        mb = bList.size();
                    }
                    for (int i = 1; i < mb + 1; i++) {
                        this.barrageList.get(i).amount = bList.get(i - 1).amount;
                        this.barrageList.get(i).phone = bList.get(i - 1).phone;
                        this.barrageList.get(i).timeDesc = bList.get(i - 1).timeDesc;
                        this.barrageList.get(i).headimg = bList.get(i - 1).headimg;
                    }
                } else {
                    // First delivery: the list is empty or holds only the pinned entry, so the
                    // pinned entry stays first. The rows are made visible and filled, and the
                    // rotation starts after 4 seconds.
                    this.barrageList.addAll((List) attachment);
                    this.rollLayout.setVisibility(View.VISIBLE);
                    // Two calls in a row fill row 1 with entry 0 and row 2 with entry 1, because
                    // each call advances barrageIndex.
                    showBarrage(this.redAnivV1, this.redTitleV1, this.redTitleTipsV1);
                    showBarrage(this.redAnivV2, this.redTitleV2, this.redTitleTipsV2);
                    this.readRedLayoutV1.postDelayed(new ReadRedV1StartRunnable(this), 4000L);
                }
            } catch (Exception e2) {
            }
        }
        return true;
    }

    @Override // com.fenneLin.views.TabRefreshListener
    public final void refreshFragmentStyle(int pos) {
        // Only a page that is attached is reloaded. pos must be a valid index into tabs, because
        // the id is read from there.
        BookStoreFragment fragment = this.fragmentMap.get(Integer.valueOf(pos));
        if (fragment != null) {
            fragment.loadChannel(this.tabs.get(pos).id);
        }
    }

    @Override // com.fenneLin.activityManager.BaseFragment
    public final void applyNightMode(boolean fromThemeChange) {
        // Skipped until onCreateView has inflated the layout, because every field used below is
        // looked up there.
        if (isViewCreated()) {
            this.rootView.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.clientbg, new int[0]));
            this.titleLayout.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.titlebg, new int[]{0}));
            this.toolbarRightBtn.setImageDrawable(ThemeManager.getDrawable(R.drawable.toolbar_bookshelf, new int[0]));
            this.toolbarRightBtn.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.group_img_circleselector, new int[]{0}));
            if (this.toolbarLeftAvatar != null) {
                this.toolbarLeftAvatar.setImageResource(R.drawable.user_head_icon_def);
                this.toolbarLeftAvatar.setBorderWidth(DisplayUtil.dip2px(2.0f));
                // The avatar border uses theme color 7 at alpha 60 in night mode and 40 in day
                // mode.
                int dft_bg = Config.ReaderSec.iNightmode ? DisplayUtil.applyAlpha(ThemeManager.getInstance().colors[7].iValue, 60) : DisplayUtil.applyAlpha(ThemeManager.getInstance().colors[7].iValue, 40);
                this.toolbarLeftAvatar.setBorderColor(dft_bg);
            }
            this.pageIndicator.applyTheme();
            // Goes through the whole pool, detached pages included, so a page reused later already
            // has the current theme.
            for (int i = 0; i < this.fragments.size(); i++) {
                this.fragments.get(i).applyTheme();
            }
            this.titleText.setColors(ThemeManager.getInstance().colors[0], ThemeManager.getInstance().nightColors[0]);
            this.searchIcon.setImageDrawable(ThemeManager.getTintedDrawable(R.drawable.bookstore_titlebar_search, ThemeManager.getInstance().colors[0].iValue));
            this.searchText.setTextColor(DisplayUtil.applyAlpha(ThemeManager.getInstance().colors[0].iValue, 80));
            this.searchLayout.setColors(134217728, 793727318);
            // Runs after the default head set above, so a stored portrait replaces it.
            updateUserHead();
            // The same three-part styling is applied to both banner rows and to the book circle
            // row, with the night palette or the day palette picked by the current mode.
            if (Config.ReaderSec.iNightmode) {
                this.redRightAddV1.setImageDrawable(ThemeManager.getTintedDrawable(R.drawable.add, ThemeManager.getInstance().nightColors[10].iValue));
                this.redTitleTipsV1.setTextColor(ThemeManager.getInstance().nightColors[10].iValue);
                this.redTitleV1.setTextColor(ThemeManager.getInstance().nightColors[2].iValue);
                this.redRightAddV2.setImageDrawable(ThemeManager.getTintedDrawable(R.drawable.add, ThemeManager.getInstance().nightColors[10].iValue));
                this.redTitleTipsV2.setTextColor(ThemeManager.getInstance().nightColors[10].iValue);
                this.redTitleV2.setTextColor(ThemeManager.getInstance().nightColors[2].iValue);
                this.bookcircleRightAdd.setImageDrawable(ThemeManager.getTintedDrawable(R.drawable.add, ThemeManager.getInstance().nightColors[10].iValue));
                this.bookcircleTitleTips.setTextColor(ThemeManager.getInstance().nightColors[10].iValue);
                this.bookcircleTitle.setTextColor(ThemeManager.getInstance().nightColors[2].iValue);
            } else {
                this.redRightAddV1.setImageDrawable(ThemeManager.getTintedDrawable(R.drawable.add, ThemeManager.getInstance().colors[10].iValue));
                this.redTitleTipsV1.setTextColor(ThemeManager.getInstance().colors[10].iValue);
                this.redTitleV1.setTextColor(ThemeManager.getInstance().colors[2].iValue);
                this.redRightAddV2.setImageDrawable(ThemeManager.getTintedDrawable(R.drawable.add, ThemeManager.getInstance().colors[10].iValue));
                this.redTitleTipsV2.setTextColor(ThemeManager.getInstance().colors[10].iValue);
                this.redTitleV2.setTextColor(ThemeManager.getInstance().colors[2].iValue);
                this.bookcircleRightAdd.setImageDrawable(ThemeManager.getTintedDrawable(R.drawable.add, ThemeManager.getInstance().colors[10].iValue));
                this.bookcircleTitleTips.setTextColor(ThemeManager.getInstance().colors[10].iValue);
                this.bookcircleTitle.setTextColor(ThemeManager.getInstance().colors[2].iValue);
            }
            this.rootView.findViewById(R.id.line).setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.divider, new int[]{0}));
        }
    }

    @Override // com.fenneLin.activityManager.BaseFragment
    public final boolean onKeyDown(int keyCode, KeyEvent paramKeyEvent) {
        return super.onKeyDown(keyCode, paramKeyEvent);
    }

    public final RelativeLayout getSearchPanelTop() {
        return this.searchPanelTop;
    }

    public final void showBookCircle() {
        // Null checks allow this to be called before onCreateView has found these views, but the
        // text views below are used without a check.
        if (this.bookcircleLayout != null) {
            this.bookcircleLayout.setVisibility(View.VISIBLE);
        }
        if (this.dividerLine != null) {
            this.dividerLine.setVisibility(View.VISIBLE);
        }
        TextView _title = this.bookcircleTitle;
        TextView _titleTips = this.bookcircleTitleTips;
        loadBookCirclePortrait();
        // The title is shown as "title(description)" from config when a title is set, and falls
        // back to a fixed label otherwise.
        String title = Config.GetString("shuyouquan_title", "");
        if (!TextUtils.isEmpty(title)) {
            _title.setText(title + "(" + Config.GetString("shuyouquan_des", "") + ")");
        } else {
            _title.setText("我的书友圈");
        }
        _titleTips.setText("查看好友&收益");
    }

    public final void loadBookCirclePortrait() {
        try {
            // Shows the user's portrait only when the user is logged in and has a non-empty
            // portrait; otherwise the default book circle icon is shown. Any failure is swallowed.
            if (this.bookcircleAniv != null) {
                if (InforSyn.getInstance().isLogin(this.activity)) {
                    String avatars = InforSyn.getInstance().getUser().getPortrait();
                    if (!TextUtils.isEmpty(avatars)) {
                        ImageLoader.getInstance().load(avatars, this.bookcircleAniv);
                    } else {
                        this.bookcircleAniv.setImageDrawable(ThemeManager.getDrawable(R.drawable.syq, new int[0]));
                    }
                } else {
                    this.bookcircleAniv.setImageDrawable(ThemeManager.getDrawable(R.drawable.syq, new int[0]));
                }
            }
        } catch (Exception e) {
        }
    }

    public final void refreshCurrentFragment() {
        // Skipped while the activity is finishing or when there are no tabs. The channel id and
        // the page both come from the pager's current position.
        if (!this.activity.isFinishing() && this.tabs != null && this.tabs.size() > 0) {
            int style_id = this.tabs.get(this.viewPager.getCurrentItem()).id;
            BookStoreFragment fragment = this.fragmentMap.get(Integer.valueOf(this.viewPager.getCurrentItem()));
            if (fragment != null) {
                fragment.loadChannel(style_id);
            }
        }
    }

    public final CircleImageView getLeftAvatar() {
        return this.toolbarLeftAvatar;
    }

    @Override // com.fenneLin.activityManager.BaseFragment
    public final void updateUserHead() {
        if (isViewCreated() && this.toolbarLeftAvatar != null) {
            // The portrait is checked before the login state, so a stored portrait is shown even
            // when isLogin returns false. The two default icons tell a logged-in user without a
            // portrait apart from a logged-out user.
            if (StringUtil.isNotEmpty(InforSyn.getInstance().getUser().getPortrait())) {
                ImageLoader.getInstance().load(InforSyn.getInstance().getUser().getPortrait(), this.toolbarLeftAvatar);
            } else if (InforSyn.getInstance().isLogin(this.activity)) {
                this.toolbarLeftAvatar.setImageDrawable(ThemeManager.getDrawable(R.drawable.user_head_icon_def, new int[0]));
            } else {
                this.toolbarLeftAvatar.setImageDrawable(ThemeManager.getDrawable(R.drawable.user_head_icon_logout, new int[0]));
            }
        }
    }

    @Override // com.fenneLin.activityManager.BaseFragment
    public final boolean isViewCreated() {
        // rootView is created once in onCreateView and then kept, so this stays true after the
        // first inflate.
        return this.rootView != null;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The tabs are rebuilt only when that screen reports success.
        if (requestCode == 30101 && resultCode == Activity.RESULT_OK) {
            refreshTabs(false);
        }
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        // A tap on the title scrolls the current page to the top and reloads it. If no page is
        // attached at that position, the catch absorbs the null page.
        if (v == this.titleText) {
            try {
                BookStoreFragment fragment = this.fragmentMap.get(Integer.valueOf(this.viewPager.getCurrentItem()));
                fragment.getListView().smoothScrollToPosition(0);
                fragment.refresh();
            } catch (Exception e) {
            }
        } else if (v == this.toolbarRightBtn) {
            if (MainSlidingActivity.getInstance() != null) {
                // The shelf button is ignored when there is no sliding activity instance.
                MainSlidingActivity.getInstance().switchPage(1);
            }
        } else if (v == this.searchLayout) {
            ActivityStack.prepare();
            ActivityStack.startActivity(Activity_SearchAll.class);
        } else if (v == this.toolbarLeftAvatar) {
            MainSlidingActivity.getInstance().toggleMenu();
        } else if (v == this.emptyView) {
            // Retry from the empty view: the answer comes back as event 431, which calls
            // refreshTabs without fetching again.
            BookStoreManager.getInstance().requestChannels(this);
            this.emptyView.setState(1, new String[0]);
        } else if (v == this.bookcircleLayout) {
            // Opens the book circle web page only when config holds a URL for it.
            String book_url = Config.GetString("shuyouquan_url", "");
            if (!TextUtils.isEmpty(book_url)) {
                Intent intent = new Intent(this.activity, SurveyWebView.class);
                intent.putExtra("url", book_url);
                startActivity(intent);
            }
        } else if (v == this.rollLayout) {
            // Parses the cached JSON for subject 11, the same id that onCreateView requests, into
            // styles, and opens the first style. Bad JSON or an empty result does nothing.
            String info = Config.GetString("subjectid_11_json", "");
            if (!TextUtils.isEmpty(info)) {
                try {
                    List<BookMeta.MBookStoreStyle> bStyle = new ArrayList<>();
                    JsonParams jp = new JsonParams(info);
                    int style = jp.getInt("style");
                    BookStoreManager.parseStyles(jp.getJsonArray("items"), bStyle, style, 11L, 1, 0, 0);
                    if (bStyle.size() > 0) {
                        BookStoreStyleBaseFragment.openStyle(this.activity, bStyle.get(0), Integer.MAX_VALUE);
                    }
                } catch (Exception e2) {
                }
            }
        }
    }

    /**
     * Rebuilds tabs from the manager's channel list and keeps the selection on the same channel
     * id. Example: if id 7 was at position 2 and the new list is [3, 7, 9], the search finds it at
     * 1 and selects 1. If the id is gone, or there was no previous tab, position 0 is selected.
     */
    private void refreshTabs(boolean needFetch) {
        // The current id is read before the list is rebuilt, from the pager's current position.
        int currentPId = this.tabs != null && this.tabs.size() > 0 ? this.tabs.get(this.viewPager.getCurrentItem()).id : -1;
        // Cleared and refilled instead of replaced, because the adapter and the other methods read
        // this same list.
        this.tabs.clear();
        this.tabs.addAll(BookStoreManager.getInstance().getChannels());
        if (this.tabs.size() > 0) {
            this.emptyView.setVisibility(View.GONE);
        } else if (needFetch) {
            BookStoreManager.getInstance().requestChannels(this);
            this.emptyView.setState(1, new String[0]);
        }
        // Notified before a position is selected, so the indicator already knows the new tab
        // count.
        this.pageIndicator.notifyDataSetChanged();
        if (this.tabs.size() > 0) {
            int curPos = 0;
            int orgPos = 0;
            while (true) {
                if (orgPos >= this.tabs.size()) {
                    break;
                } else if (currentPId != this.tabs.get(orgPos).id) {
                    orgPos++;
                } else {
                    curPos = orgPos;
                    break;
                }
            }
            this.pageIndicator.onPageSelected(curPos);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        // The view is built only once. On later calls it is detached from its old parent so it can
        // be returned and attached again without inflating.
        if (this.rootView != null) {
            if (this.rootView.getParent() != null) {
                ((ViewGroup) this.rootView.getParent()).removeView(this.rootView);
            }
        } else {
            sInstance = this;
            this.rootView = inflater.inflate(R.layout.bookstore, (ViewGroup) null);
            this.titleLayout = this.rootView.findViewById(R.id.title_layout);
            this.toolbarRightBtn = (ImageView) this.titleLayout.findViewById(R.id.toolbar_right_btn);
            this.toolbarRightBtn.setOnClickListener(this);
            this.pageIndicator = (TabPageIndicator_v2) this.titleLayout.findViewById(R.id.page_indicator);
            // The indicator forwards page changes to this fragment's onPageSelected and tab
            // refreshes to refreshFragmentStyle.
            this.pageIndicator.setOnPageChangeListener((ViewPager.OnPageChangeListener) this);
            this.pageIndicator.setTabRefreshListener((TabRefreshListener) this);
            this.viewPager = (IntereptableViewPage) this.rootView.findViewById(R.id.vPager);
            // Keeps one page on each side of the current page attached; the adapter creates and
            // removes the rest.
            this.viewPager.setOffscreenPageLimit(1);
            this.viewPager.setAdapter(new BookStorePagerAdapter(this));
            this.viewPager.setInterceptEnabled(false);
            // The indicator is bound to the pager, which already has its adapter, before initTabs
            // and initIndicator build its tabs.
            this.pageIndicator.setViewPager(this.viewPager);
            this.pageIndicator.initTabs();
            this.pageIndicator.initIndicator();
            this.searchLayout = (RoundRectLayout) this.rootView.findViewById(R.id.search_rl);
            this.searchLayout.setOnClickListener(this);
            this.searchIcon = (AutoNightImageView) this.rootView.findViewById(R.id.search_iv);
            this.searchText = (TextView) this.rootView.findViewById(R.id.search_tv);
            this.searchText.setText("大家都在看");
            this.emptyView = (NetRequestEmptyView) this.rootView.findViewById(R.id.netrequest_emptyview);
            this.emptyView.setOnClickListener(this);
            this.toolbarLeftAvatar = (CircleImageView) this.titleLayout.findViewById(R.id.toolbar_left_btn);
            this.toolbarLeftAvatar.setOnClickListener(this);
            // Runs here because refreshTabs needs emptyView, pageIndicator and viewPager, which
            // are all assigned above.
            refreshTabs(true);
            this.titleText = (AlignedTextView) this.rootView.findViewById(R.id.title_tv);
            this.titleText.initStyle();
            this.titleText.setAlignment(2);
            this.titleText.setOnClickListener(this);
            this.searchPanelTop = (RelativeLayout) this.rootView.findViewById(R.id.search_panel_top);
            this.titleText.setContent(getString(R.string.app_title));
            this.rollLayout = this.rootView.findViewById(R.id.roll_fl);
            this.rollLayout.setOnClickListener(this);
            this.redRightAddV1 = (ImageView) this.rootView.findViewById(R.id.red_right_add_v1);
            this.redRightAddV2 = (ImageView) this.rootView.findViewById(R.id.red_right_add_v2);
            this.bookcircleRightAdd = (ImageView) this.rootView.findViewById(R.id.bookcircle_right_add);
            this.redAnivV1 = (CircleImageView) this.rootView.findViewById(R.id.red_aniv_v1);
            this.redAnivV2 = (CircleImageView) this.rootView.findViewById(R.id.red_aniv_v2);
            this.bookcircleAniv = (CircleImageView) this.rootView.findViewById(R.id.bookcircle_aniv);
            this.redTitleV1 = (TextView) this.rootView.findViewById(R.id.red_title_v1);
            this.redTitleV2 = (TextView) this.rootView.findViewById(R.id.red_title_v2);
            this.bookcircleTitle = (TextView) this.rootView.findViewById(R.id.bookcircle_title);
            this.redTitleTipsV1 = (TextView) this.rootView.findViewById(R.id.red_title_tips_v1);
            this.redTitleTipsV2 = (TextView) this.rootView.findViewById(R.id.red_title_tips_v2);
            this.bookcircleTitleTips = (TextView) this.rootView.findViewById(R.id.bookcircle_title_tips);
            this.readRedLayoutV1 = (LinearLayout) this.rootView.findViewById(R.id.readred_ll_v1);
            this.readRedLayoutV2 = (LinearLayout) this.rootView.findViewById(R.id.readred_ll_v2);
            this.bookcircleLayout = (LinearLayout) this.rootView.findViewById(R.id.bookcircle_ll);
            this.dividerLine = this.rootView.findViewById(R.id.line);
            this.bookcircleLayout.setOnClickListener(this);
            // The reply arrives as event 557 and, when it carries styles, leads on to the barrage
            // request.
            BookStoreManager.getInstance().requestStyles(11L, 557, this);
            // Called last, because applyNightMode uses every view looked up above.
            applyNightMode(true);
        }
        return this.rootView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        sInstance = null;
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Same menu mode rule as onPageSelected: mode 1 on the first tab and mode 2 on any other.
        if (!hidden) {
            if (this.viewPager.getCurrentItem() == 0) {
                MainSlidingActivity.getInstance().setMenuMode(1);
            } else {
                MainSlidingActivity.getInstance().setMenuMode(2);
            }
        }
    }

    @Override // android.support.v4.view.ViewPager.OnPageChangeListener
    public final void onPageScrollStateChanged(int state) {
    }

    @Override // android.support.v4.view.ViewPager.OnPageChangeListener
    public final void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override // android.support.v4.view.ViewPager.OnPageChangeListener
    public final void onPageSelected(int pos) {
        // Loads the selected channel into its page when that page is already attached; a page that
        // is not in fragmentMap is skipped.
        BookStoreFragment fragment = this.fragmentMap.get(Integer.valueOf(pos));
        if (fragment != null) {
            fragment.loadChannel(this.tabs.get(pos).id);
        }
        if (MainSlidingActivity.getInstance() != null) {
            if (pos == 0) {
                MainSlidingActivity.getInstance().setMenuMode(1);
            } else {
                MainSlidingActivity.getInstance().setMenuMode(2);
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Clears the static instance as soon as a finishing activity pauses, without waiting for
        // onDestroy.
        if (this.activity.isFinishing()) {
            sInstance = null;
        }
    }
}
