/*
 * Runs a search screen that first shows a hot-word list with a hot-book header and, once a keyword
 * is searched, merges books from two asynchronous sources into one sectioned result list. Replies
 * arrive in OnNewDataArrived, keyed by dataType and errcode: 437 fills the header list, 28 pages
 * hot words into topListView, and 100108 and 79 build the online and pan sections. doSearch resets
 * the shared counters and the items list, hides the hot list and sends both first-page searches.
 * Results reach resultListView once both sources have reported or a later page arrives. Each
 * section's position in items is computed from onlineCount, panCount and the two hasMore flags, so
 * those fields must change together with every insert and removal.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.BookBarItemAdapter;
import com.fenneLin.adapter.BookBarListAdapter;
import com.fenneLin.adapter.HotWordAdapter;
import com.fenneLin.adapter.StoreStyleAdapter;
import com.fenneLin.bookshare.BookShareAPI;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.bookstore.BookStoreManager2;
import com.fenneLin.bookstore.SearchWord;
import com.fenneLin.event.DataArrivedListener;
import com.fenneLin.util.DisplayUtil;
import com.fenneLin.util.ThemeManager;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.InnerNotScrollListView;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.OverScrollListener;
import com.fenneLin.views.PullToRefreshListView;
import com.fenneLin.views.RoundRectLayout;
import com.fenneLin.voice.VoiceInput;
import com.lekan.reader.R;

import common.lang.util.text.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click, data-arrival and over-scroll listener, and every request it starts passes
 * this, so all replies come back through OnNewDataArrived on this instance.
 */
public class Activity_SearchAll extends BaseActivity implements View.OnClickListener, DataArrivedListener, OverScrollListener {
	private ImageView backButton,voiceButton;
	private RoundRectLayout searchPanel;
	private AutoNightImageView searchIcon;
	AutoNightImageView clearButton;
	View loadingTipsView;
	PullToRefreshListView topListView;
	EditText searchEdit;
	String keyword;
	private List<SearchWord>suggestList;
	private View headView;
	private AutoNightTextView hotTitleView;
	private InnerNotScrollListView hotListView;
	private TextView switchTextView;
	HotWordAdapter topAdapter;
	/**
	 * Flat backing list for the result adapter: an online block (header, onlineCount books, a
	 * load-more row while onlineHasMore) followed by a pan block laid out the same way; a block
	 * exists only after its source has returned books.
	 */
	private List<Object>items = new ArrayList<Object>();
	StoreStyleAdapter hotAdapter;
	private PullToRefreshListView resultListView;
	private NetRequestEmptyView emptyView;
	private int panCount = 0;//第三方搜出的书籍数量
	private boolean panHasMore = false;
	private boolean panFinished = false;
	private int onlineCount = 0;//在线书籍搜出的书籍数量
	private boolean onlineHasMore = false;
	private boolean onlineFinished = false;
	/**
	 * Stays true until a hot-word response first carries data; that response swaps the loading
	 * view for the hot list.
	 */
	private boolean firstLoad = true;
	int pageIndex = 1;
	boolean hasSearched = false;
	/**
	 * Static handle to the live screen, set in onCreate and cleared in onDestroy or in onPause
	 * when finishing; getActiveInstance returns null outside that window.
	 */
	private static Activity_SearchAll sInstance = null;
	public static Activity_SearchAll getActiveInstance()
	{
		return sInstance;
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		sInstance = null;
	}
	
	@Override
	protected void onPause() 
	{  
        super.onPause();
        if(isFinishing())
        	sInstance = null;
    }   
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sInstance = this;
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | /**软键盘默认隐藏,不自动弹出*/
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_searchall);
		// May be null; a non-empty keyword makes the screen search at once instead of requesting
		// hot words.
		keyword = getIntent().getStringExtra("keyword");
		topListView = (PullToRefreshListView)findViewById(R.id.lv_top);
		loadingTipsView = LayoutInflater.from(this).inflate(R.layout.auto_loading_tips, null);
		((TextView)loadingTipsView.findViewById(R.id.my_foot_tipsTextView)).setTextColor(ThemeManager.getInstance().colors[3].iValue);
		headView = LayoutInflater.from(this).inflate(R.layout.search_hot_headview, null);
		// The header is added here, before the hot-word callback calls setAdapter on topListView,
		// since ListView headers go in before the adapter.
		topListView.addHeaderView(headView);
		backButton = (ImageView)findViewById(R.id.toolbar_left_btn);
		backButton.setOnClickListener(this);
		voiceButton = (ImageView)findViewById(R.id.toolbar_right_btn);
		voiceButton.setOnClickListener(this);
		voiceButton.setVisibility(View.INVISIBLE);
		searchPanel = (RoundRectLayout)findViewById(R.id.cutomer_search_panel);
		searchEdit = (EditText)findViewById(R.id.cutomer_go_search_et);
		searchEdit.setSelectAllOnFocus(true);
		searchIcon = (AutoNightImageView)findViewById(R.id.cutomer_search_iv);
		clearButton = (AutoNightImageView)findViewById(R.id.search_clear_iv);
		clearButton.setOnClickListener(new ClearSearchClickListener(this));
		switchTextView = (TextView)headView.findViewById(R.id.switch_tv2);
		hotTitleView = (AutoNightTextView)headView.findViewById(R.id.hotbooks_title_tv);
		// Builds a thin rounded bar to the left of the hot title: 3dp wide, as tall as the title's
		// text, with a corner radius of half the width; for example, at 2x density it is 6px wide
		// with a 3px radius.
		int cSize = DisplayUtil.dipToPx(3.0F);
        GradientDrawable gDrawable = ThemeManager.createShapeDrawable(ThemeManager.getInstance().colors[4].iValue, ThemeManager.getInstance().colors[4].iValue, cSize/2.f);
	    gDrawable.setSize(cSize, (int) hotTitleView.getTextSize());
    	hotTitleView.setCompoundDrawablesWithIntrinsicBounds(gDrawable, null, null, null);
		topListView.setOverScrollListener(this);
		// Both pull gestures are off, so further hot-word pages are requested through onLoadMore.
		topListView.setPullDownEnabled(false);topListView.setPullUpEnabled(false);
		topListView.setOnScrollListener(new LoadMoreScrollListener(this));
		topListView.setOnItemClickListener(new SearchResultClickListener(this));
		hotListView = (InnerNotScrollListView)headView.findViewById(R.id.lv_top_v2);
		hotListView.setOnItemClickListener(new SearchStyleClickListener(this));
		resultListView = (PullToRefreshListView)findViewById(R.id.listview);
		emptyView =(NetRequestEmptyView) findViewById(R.id.netrequest_emptyview);
		emptyView.setOnRetryClickListener(this);
		emptyView.showState(1, "正在加载数据");
		emptyView.setVisibility(View.VISIBLE);
		// While resultListView has no rows the empty view shows, starting in the loading state set
		// above; the data callbacks set its later states.
		resultListView.setEmptyView(emptyView);
		resultListView.setOnItemClickListener(new SearchItemClickListener(this));
		AutoNightTextView starShareTextView = new AutoNightTextView(this);
		starShareTextView.setGravity(Gravity.CENTER);
		starShareTextView.setTextColors(ThemeManager.getInstance().colors[10], ThemeManager.getInstance().nightColors[10]);
		starShareTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		starShareTextView.setPadding(DisplayUtil.dipToPx(12.0F), DisplayUtil.dipToPx(16.0F), DisplayUtil.dipToPx(12.0F), DisplayUtil.dipToPx(16.0F));
		starShareTextView.setText("找不到小说？试试书友互助找书 >>");
		starShareTextView.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.listselector, 0));
		starShareTextView.setOnClickListener(new StarShareClickListener(this));
		// Passing isSelectable false keeps this header out of item clicks; its own click listener
		// handles taps, and it stays above every result.
		resultListView.addHeaderView(starShareTextView,null,false);
		// The header's hot-book list is requested on every start, with or without a keyword.
		BookStoreManager.getInstance().requestCustomerHotWords(17L, this);
		applyTheme();
		searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
		searchEdit.addTextChangedListener(new SearchTextWatcher(this));
		if (StringUtil.isNotEmpty(this.keyword)) {
			searchEdit.setText(keyword);
		}
		if(StringUtil.isNotEmpty(keyword))
		{
			// The search runs 200 ms later through SearchRunnable rather than inline; with no
			// keyword the hot-word list is requested instead.
			searchEdit.postDelayed(new SearchRunnable(this), 200);
		}
		else
		{
			BookStoreManager.getInstance().requestHotWords(17, true, 20, this);
		}
		DisplayUtil.adjustTitleBar(findViewById(R.id.title_text_container));
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only a successful result for request code 1, the code onClick passes to
		// VoiceInput.start.
		switch(resultCode)
		{
		case RESULT_OK:
			switch(requestCode)
			{
			case 1:
				ArrayList<String> mResultArrayList = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
		        if (mResultArrayList != null && mResultArrayList.size() > 0) {
		            // Search with the first recognition result.
		            String text = mResultArrayList.get(0);
		            if (text.length() > 0)
		            {
		            	doSearch(text);
		            }
		        }
				break;
			}
		}
	}
	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		} else if (v == voiceButton) {
			VoiceInput.start(this, 1);
		} else if(v == emptyView) {
				// A retry tap while the hot list is visible reloads both hot requests; otherwise
				// it repeats the search for the keyword field, and only while the empty view is in
				// state 2, the state the failure paths set.
				if(topListView.getVisibility() == View.VISIBLE)
				{
					BookStoreManager.getInstance().requestCustomerHotWords(17L, this);
					BookStoreManager.getInstance().requestHotWords(17, true, 20, this);
				}
				else if(emptyView.getState() == 2)
				{
					if(!TextUtils.isEmpty(keyword))
					{
						this.doSearch(keyword);
					}
				}
		}
	}
	/**
	 * The parameter shadows the keyword field and this method leaves the field unchanged; the
	 * retry path and loadMoreResults read the field.
	 */
	void doSearch(String keyword)
	{
        topListView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
		// Both sources start again from zero, so the section offsets in OnNewDataArrived are
		// computed on an empty list.
		panFinished = false;panCount = 0;onlineFinished = false;onlineCount = 0;
		panHasMore = false;onlineHasMore = false;
		items.clear();
        // Both first-page requests go out together with the same arguments (0, true, 3); they may
        // reply in either order, and the callback handles either.
        BookShareAPI.getInstance().SearchMatchTypeBookList(keyword, 0, true, 3, this);
        BookStoreManager2.getInstance().searchBookList(keyword, 0, true, 3, this);
		//隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {  
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(),0);  
        } 
        BookBarListAdapter adapter = (BookBarListAdapter)resultListView.getWrappedAdapter();
        if(adapter != null)
        {
        	adapter.notifyDataSetChanged();
        }
        emptyView.showState(1, new String[0]);
	}
	private void hideLoadingTips() {
		if (this.loadingTipsView != null)
			this.loadingTipsView.setVisibility(View.GONE);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public boolean OnNewDataArrived(int dataType, int errcode, Object pData,
			Object... param) 
	{
		// errcode 0 carries data, Integer.MIN_VALUE means the source has no more pages, and any
		// other value is a failure.
		if(errcode == 0)
    	{
			switch(dataType)
			{
			case 437://头部热门列表
				if(pData != null)
				{
					try
					{
						ArrayList styles = (ArrayList)pData;
						// The first styles list creates the adapter; later lists replace its data
						// through updateData.
						hotAdapter = (StoreStyleAdapter)hotListView.getAdapter();
						if(hotAdapter == null)
						{
							hotAdapter = new StoreStyleAdapter(new BookBarItemAdapter(this, styles));
							hotListView.setAdapter(hotAdapter);
						}
						else
						{
							hotAdapter.updateData(styles);
							hotAdapter.notifyDataSetChanged();
						}
					}
					catch(Exception e)
					{
						
					}
				}
				break;
			case 28://热门列表
			{
				hideLoadingTips();
				topListView.onLoadComplete();
				if(errcode == 0)
				{
					List<SearchWord>words = (List<SearchWord>)pData;
					if(words != null && words.size() > 0)
					{
						// Hot-word pages pile up: each later page is appended to the existing
						// adapter's provider data rather than replacing it.
						topAdapter = (HotWordAdapter)topListView.getWrappedAdapter();
						hideLoadingTips();
						if(topAdapter != null)
						{
							topAdapter.provider.data.addAll(words);
							topAdapter.notifyDataSetChanged();
						}
						else
						{
							// Load-more is switched on only when the first page creates the
							// adapter.
							topListView.setLoadMoreEnabled(true);
							TopItemProvider provider = new TopItemProvider(this, this, words);
							topAdapter = new HotWordAdapter(provider, R.layout.lv_top_item);
							topListView.setAdapter(topAdapter);
							topAdapter.notifyDataSetChanged();
						}
					}
				}
				// The hot list is shown once, on the first response that has suggestions or words;
				// an empty response leaves the empty view in state 2, so a retry tap reloads the
				// hot requests.
				if(firstLoad)
				{
					if(suggestList!=null&&suggestList.size()>0||pData!=null&&((List<SearchWord>)pData).size()>0)
					{
						emptyView.setVisibility(View.GONE);
						topListView.setVisibility(View.VISIBLE);
						switchTextView.setVisibility(View.VISIBLE);
						hotTitleView.setVisibility(View.VISIBLE);
						firstLoad = false;
					}
					else
					{
						emptyView.showState(2, new String[0]);
					}
				}
			}
			break;
			case 100108://在线书籍搜索结果
				onlineFinished = true;
				// This local list shadows the field; this.items is the merged list.
				List<Object>items = (List<Object>)pData;
				if(items.size() > 0)
				{
					// First online page goes in at the front. Example with 3 books: header at 0,
					// books at 1-3, load-more row (iType 1) at index items.size()+1 = 4, and
					// onlineCount becomes 3.
					if(this.onlineCount==0)
					{
						// If the pan block arrived first, its header sits at index 0; its iBg is
						// set to 1 before the online block is pushed ahead of it.
						if(panCount > 0)
						{
							BookShareMeta.MbookBarStyle_0Item styleitem = (BookShareMeta.MbookBarStyle_0Item)this.items.get(0);
							styleitem.iBg = 1;
						}
						//在线书籍插在列表最前面
						BookShareMeta.MbookBarStyle_0Item barItem = new BookShareMeta.MbookBarStyle_0Item();
						barItem.iTitle = "在线书籍";
						barItem.iMore = 0;
						barItem.iBg = 1;
						barItem.iSubTitle = "";
						barItem.iStyle = 0;
						this.items.add(0, barItem);
						this.items.addAll(1, items);
						BookShareMeta.MbookBarBaseStyleItem loadmore = new BookShareMeta.MbookBarBaseStyleItem();
						loadmore.iTitle = "加载更多书籍";
						loadmore.iType = 1;
						loadmore.iStyle = 27;
						this.items.add(items.size() + 1, loadmore);
						this.onlineHasMore = true;
						this.onlineCount += items.size();
						// The first online page is shown only if the pan search has already
						// reported; otherwise the pan callback refreshes.
						if(panFinished)
						{
							this.refreshItems();
						}
					}
					else
					{
						// Later pages go right after the online books at onlineCount+1, just ahead
						// of the load-more row.
						this.items.addAll(this.onlineCount+1, items);
						this.onlineCount += items.size();
						this.refreshItems();
					}
				}
				else
				{
					// An empty later page removes the online load-more row at onlineCount+1; if
					// neither source has books once both have reported, the empty view shows state
					// 0.
					if(this.onlineCount > 0&&onlineHasMore)
					{
						this.items.remove(this.onlineCount+1);
						this.onlineHasMore = false;
						refreshItems();
					}
					else
					{
						if(panFinished)
						{
							if(this.panCount>0)
								refreshItems();
							else
								emptyView.showState(0, new String[0]);
						}
					}
				}
				break;
			case 79://百度网盘书籍搜索结果
				panFinished = true;
				List<Object>items1 = (List<Object>)pData;
				if(items1 != null && items1.size() > 0)
				{
					// First pan page appends its header, books and a load-more row with iType 0 to
					// the end, behind any online block.
					if(this.panCount==0)
					{
						BookShareMeta.MbookBarStyle_0Item barItem = new BookShareMeta.MbookBarStyle_0Item();
						barItem.iTitle = "百度网盘书籍";
						barItem.iMore = 0;
						barItem.iBg = 1;
						barItem.iSubTitle = "";
						barItem.iStyle = 0;
						this.items.add(barItem);
						this.items.addAll(items1);
						BookShareMeta.MbookBarBaseStyleItem loadmore = new BookShareMeta.MbookBarBaseStyleItem();
						loadmore.iTitle = "加载更多书籍";
						loadmore.iType = 0;
						loadmore.iStyle = 27;
						this.items.add(loadmore);
						this.panHasMore = true;
						this.panCount += items1.size();
						// Refreshes only if the online search has already reported, mirroring the
						// online branch.
						if(onlineFinished)
						{
							this.refreshItems();
						}
					}
					else
					{
						//网盘书籍位于在线书籍之后
						int index = panCount+1;
						// The offset skips the online block: its header, onlineCount books, and
						// its load-more row while onlineHasMore. Example: 3 online books with
						// more, panCount 4 gives 4+1+3+2 = 10, just after the pan books at 6-9.
						if(this.onlineCount>0)
						{
							index = index+(this.onlineCount+(!this.onlineHasMore?1:2));
						}
						this.items.addAll(index, items1);
						this.panCount += items1.size();
						this.refreshItems();
					}
				}
				else
				{
					// An empty later page removes the pan load-more row, found with the same
					// offset arithmetic.
					if(this.panCount > 0&&panHasMore)
					{
						int index = panCount+1;
						if(this.onlineCount>0)
						{
							index = index+(this.onlineCount+(!this.onlineHasMore?1:2));
						}
						this.items.remove(index);
						this.panHasMore = false;
						refreshItems();
					}
					else
					{
						if(onlineFinished)
						{
							if(this.onlineCount>0)
								refreshItems();
							else
								emptyView.showState(0, new String[0]);
						}
					}
				}
				break;
			default:
				break;
			}
    	}
		else if(errcode == Integer.MIN_VALUE)//没有更多数据
		{
			// No-more-data follows the empty-page branches but also shows a toast before dropping
			// the load-more row.
			switch(dataType)
			{
			case 79:
				panFinished = true;
				if(this.panCount > 0&&panHasMore)
				{
					Toast.makeText(this, "没有更多书籍", Toast.LENGTH_SHORT).show();
					int index = panCount+1;
					if(this.onlineCount>0)
					{
						index = index+(this.onlineCount+(!this.onlineHasMore?1:2));
					}
					this.items.remove(index);
					this.panHasMore = false;
					refreshItems();
				}
				else
				{
					if(onlineFinished)
					{
						if(this.onlineCount>0)
						{
							refreshItems();
						}
						else
							emptyView.showState(0, new String[0]);
					}
				}
				break;
			case 100108:
				onlineFinished = true;
				if(this.onlineCount > 0&&this.onlineHasMore)
				{
					Toast.makeText(this, "没有更多书籍", Toast.LENGTH_SHORT).show();
					this.items.remove(this.onlineCount+1);
					this.onlineHasMore = false;
					refreshItems();
				}
				else
				{
					if(panFinished)
					{
						if(this.panCount>0)
							refreshItems();
						else
							emptyView.showState(0, new String[0]);
					}
				}
				break;
			}
		}
		else
		{
			// A failure marks the source finished; a source that already has books keeps them and
			// shows a toast, while if both end with none the empty view goes to state 2, which a
			// retry tap answers with doSearch.
			switch(dataType)
			{
			case 28:
				hideLoadingTips();
				break;
			case 100108:
				onlineFinished = true;
				if(this.onlineCount > 0)
				{
					Toast.makeText(this, "加载书籍失败", Toast.LENGTH_SHORT).show();
				}
				else
				{
					if(panFinished)
					{
						if(this.panCount>0)
							refreshItems();
						else
							emptyView.showState(2, new String[0]);
					}
				}
				return true;
			case 79:
				panFinished = true;
				if(this.panCount > 0)
				{
					Toast.makeText(this, "加载书籍失败", Toast.LENGTH_SHORT).show();
				}
				else
				{
					if(onlineFinished)
					{
						if(this.onlineCount>0)
							refreshItems();
						else
							emptyView.showState(2, new String[0]);
					}
				}
				return true;
			default:
				return true;
			}
			emptyView.showState(2, new String[0]);
		}
		return true;
	}
	/**
	 * Creates the two-layer adapter over items on the first non-empty refresh and afterwards only
	 * notifies it; with an empty items list nothing happens, leaving the empty view as the caller
	 * set it.
	 */
	private void refreshItems() {
		if(this.items.size() > 0)
		{
			BookBarListAdapter adapter = (BookBarListAdapter)resultListView.getWrappedAdapter();
			if(adapter != null)
			{
				adapter.notifyDataSetChanged();
			}
			else
			{
				BookBarItemAdapter itemAdapter = new BookBarItemAdapter(this, items);
				BookBarListAdapter barAdapter = new BookBarListAdapter(itemAdapter);
				resultListView.setAdapter(barAdapter);
			}
		}
	}
	@Override
	public final void onLoadMore(int dataType) {
		// Answers only dataType 1, requesting the next hot-word page with false where onCreate
		// passes true.
		if(dataType == 1)
		{
			BookStoreManager.getInstance().requestHotWords(17, false, 20, this);
		}
		return;
	}
	
	/**
	 * Reads every view found in onCreate without null checks, so it must run after those lookups.
	 */
	@Override
	public final void applyTheme()
	{
		this.getWindow().getDecorView()
				.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.clientbg, 0));
		findViewById(R.id.title_text_container).setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.titlebg, 0));
		// The search panel gets fixed ARGB values rather than ThemeManager colours.
		this.searchPanel.setColors(0x08000000, 0x80333333);
		searchEdit.setTextColor(ThemeManager.getInstance().colors[0].iValue);
		// The hint uses the text colour with alpha 80.
		searchEdit.setHintTextColor(DisplayUtil.withAlpha(ThemeManager.getInstance().colors[0].iValue, 80));
		searchIcon.setImageDrawable(ThemeManager.getDrawable(R.drawable.bookstore_titlebar_search));
		backButton.setImageDrawable(ThemeManager.getDrawable(R.drawable.toolbar_back));
		backButton.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.group_img_circleselector,0));
		voiceButton.setImageDrawable(ThemeManager.getDrawable(R.drawable.toolbar_voice));
		voiceButton.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.group_img_circleselector,0));
		resultListView.setSelector(ThemeManager.getDrawable(R.drawable.listselector, 0));
		resultListView.setDivider(null);
		topListView.setSelector(ThemeManager.getDrawable(R.drawable.listselector, 0));
		hotTitleView.setTextColors(ThemeManager.getInstance().colors[4], ThemeManager.getInstance().nightColors[4]);
		switchTextView.setTextColor(ThemeManager.getInstance().colors[2].iValue);
	}
	/**
	 * Fetches a further page for the keyword field from one source with argument 10 instead of the
	 * 3 doSearch uses; the reply is placed by the later-page branches of OnNewDataArrived.
	 */
	public final void loadMoreResults(int type) {//0在线 1第三方
		if(type == 0)
			BookShareAPI.getInstance().SearchMatchTypeBookList(this.keyword, 0, false, 10, this);
		else
			BookStoreManager2.getInstance().searchBookList(this.keyword, 0, false, 10, this);
	}
}
