/*
 * Search screen of the book store: it shows a block of hot search word tags and a list of hot
 * items, and starts a search from typed text, a tapped tag, voice input or a keyword passed in the
 * launch intent. Every search goes through doSearch, which records the keyword and opens
 * Activity_SearchAll for a result. If that screen returns OK, this activity passes its data back
 * and finishes. loadHotWords requests word batches by offset; showSearchWords counts the tags it
 * fits into pageCount, and the next non-refresh request starts that many words further on.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.app.Activity;
import android.graphics.Color;

import com.fenneLin.adapter.HotWordAdapter;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.bookstore.SearchWord;
import com.fenneLin.config.Config;
import com.fenneLin.search.SearchHistory;
import com.fenneLin.voice.VoiceInput;
import com.fenneLin.util.DeviceInfo;
import com.fenneLin.util.DisplayUtil;
import com.fenneLin.util.ThemeManager;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.InnerNotScrollListView;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.OnRefreshListener;
import com.fenneLin.views.OverScrollView;
import com.fenneLin.views.RoundRectLayout;
import com.lekan.reader.R;
import common.lang.util.text.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Receives pull-to-refresh callbacks from the scroll view; tag, icon and empty-view clicks reach
 * handleClick.
 */
public class Cmcc_BsGoSearch extends BookstoreCmccBase implements OnRefreshListener{
	private RoundRectLayout searchPanel;
	private AutoNightImageView searchIcon;
	private TextView hotWordTv;
	private TextView switchTv;
	private TextView switchTv2;
	private AutoNightTextView hotBooksTitle;
	private NetRequestEmptyView emptyView;
	private OverScrollView overScrollView;
	private InnerNotScrollListView topListView;
	HotWordAdapter hotWordAdapter;
	RelativeLayout loadTagLayout;
	/**
	 * Last word list given to showSearchWords; OnNewDataArrived reads it to decide whether the
	 * first load produced any content.
	 */
	List<SearchWord> searchResults;

	EditText goSearchEdit;
	/**
	 * Index of the first hot word requested in the current batch.
	 */
	private int offset = 0;
	/**
	 * Number of tags placed by the last showSearchWords call, which can be fewer than the words
	 * received because at most four rows are drawn.
	 */
	int pageCount =0;
	/**
	 * Stays true until data first arrives non-empty, keeping the loading view in place of the
	 * content.
	 */
	private boolean firstLoad = true;
	
	/**
	 * Read from the launch intent's "from" extra, defaulting to 1.
	 */
	int fromSource = 1;
	
	/**
	 * Saves the keyword to history, shows it in the edit box with the cursor at the end, then
	 * opens the search screen under request code 2.
	 */
	void doSearch(String key){
		SearchHistory.addKeyword(key);
		goSearchEdit.setText(key);
		goSearchEdit.setSelection(goSearchEdit.length());
		IntentSearchKey(key);
	}

	private void IntentSearchKey(String key) {
		Intent intent = new Intent(this, Activity_SearchAll.class);
		intent.putExtra("keyword", key);
		startActivityForResult(intent, 2);
	}

	// 按行排列热词标签，最多显示四行，每行两端对齐
	void showSearchWords(List<SearchWord> words) {
		// Null or empty lists keep the previous tags on screen, but searchResults is still
		// replaced.
		searchResults = words;
		if (words != null) {
			int size = words.size();
			if (size > 0) {
				pageCount = 0;
				boolean portrait = getResources().getConfiguration().orientation == 1;
				loadTagLayout.removeAllViews();
				int hPadding = DisplayUtil.dip2px(this, 10.0f);
				int vPadding = DisplayUtil.dp2px(3.0f);
				int sideMargin = DisplayUtil.dip2px(this, 20.0f);
				int spacing = DisplayUtil.dip2px(this, 10.0f);
				// Width budget tested against each tag's running right edge.
				int maxWidth = getResources().getDisplayMetrics().widthPixels - sideMargin * 2;
				int lineHeight = portrait
						? DeviceInfo.isLargeScreen() ? DisplayUtil.dip2px(this, 44.0f)
						: DisplayUtil.dip2px(this, 40.0f)
						: DeviceInfo.isLargeScreen() ? DisplayUtil.dip2px(this, 44.0f)
						: DisplayUtil.dip2px(this, 40.0f);
				// left is where the next tag on the current row would start and right mirrors it;
				// lineStart is the index of the row's first tag and lines counts completed rows.
				int top = 0;
				int left = sideMargin;
				int right = sideMargin;
				int lineStart = 0;
				int lines = 0;
				for (int index = 0; index < size; index++) {
					SearchWord word = words.get(index);
					TextView tag = new TextView(this);
					tag.setSingleLine(true);
					tag.setClickable(true);
					tag.setOnClickListener(this);
					tag.setGravity(Gravity.CENTER);
					// 随机选用三种标签背景之一
					tag.setBackgroundResource(random.nextInt(10000) % 3 + 2130838429);
					tag.setPadding(hPadding, vPadding, hPadding, vPadding);
					tag.setText(word.name);
					if (Config.ReaderSec.iNightmode) {
						tag.setTextColor(-2302756);
					} else {
						tag.setTextColor(Color.WHITE);
					}
					tag.setTextSize(14.0f);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					// Right edge of this tag if it stayed on the current row. For example, with
					// sideMargin 60, hPadding 30 and text 100 px wide, the first tag gives 60 +
					// 100 + 60 = 220.
					int end = right + ((int) Math.ceil(tag.getPaint().measureText(word.name)) + hPadding * 2);
					if (end <= maxWidth) {
						params.leftMargin = left;
						params.topMargin = top;
						left = end + spacing;
						right = left;
					} else {
						// 换行前把上一行的剩余空间分摊到各标签之间
						if (index - 1 - lineStart > 0) {
							// Spreads the gap left after the previous row across its tags. With a
							// screen width of 1080, left at 900 and four tags on that row, extra =
							// (1080 - 900) / 3 = 60, so the second and third tags shift by 60 and
							// 120.
							int extra = (sideMargin * 2 + maxWidth - left) / (index - 1 - lineStart);
							if (extra > 0) {
								for (int child = lineStart + 1; child < index - 1; child++) {
									((RelativeLayout.LayoutParams) loadTagLayout.getChildAt(child).getLayoutParams()).leftMargin += (child
											- lineStart) * extra;
								}
								// Instead of shifting, the row's last tag is pinned to the right
								// margin. The last row is never spread, because spreading only
								// happens when a later tag wraps.
								RelativeLayout.LayoutParams lastParams = (RelativeLayout.LayoutParams) loadTagLayout.getChildAt(index
										- 1).getLayoutParams();
								lastParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
								lastParams.rightMargin = sideMargin;
							}
						}
						top += lineHeight;
						params.leftMargin = sideMargin;
						params.topMargin = top;
						// end - left equals this tag's width, so left becomes the start position
						// after the new row's first tag.
						left = end - left + sideMargin + spacing;
						lines++;
						lineStart = index;
						right = left;
					}
					// A tag that would open a fifth row is dropped and the loop ends, so later
					// words are not shown or counted.
					if (lines > 3) {
						break;
					}
					// Counted only for tags actually added, which is how much loadHotWords
					// advances the offset.
					pageCount++;
					loadTagLayout.addView(tag, params);
				}
				// Setting the animation again replays the staggered entry each time a new batch is
				// laid out.
				loadTagLayout.setLayoutAnimation(layoutAnimation);
				loadTagLayout.requestLayout();
			}
		}
	}

	/**
	 * Reads views assigned in onCreate, so it cannot run before those fields are set. Colors come
	 * from ThemeManager palette slots, and the voice button stays hidden.
	 */
	@Override
	public final void applyTheme() {
		findViewById(R.id.title_text_container).setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.titlebg, new int[] {0}));
		getWindow().getDecorView().setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.clientbg, 0));
		searchPanel.setPanelColors(0x8000000, 0x80333333);
		goSearchEdit.setTextColor(ThemeManager.getInstance().colors[0].iValue);
		goSearchEdit.setHintTextColor(DisplayUtil.applyAlpha(ThemeManager.getInstance().colors[0].iValue, 80));
		searchIcon.setImageDrawable(ThemeManager.getDrawable(R.drawable.bookstore_titlebar_search));
		backButton.setImageDrawable(ThemeManager.getDrawable(R.drawable.toolbar_back));
		backButton.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.group_img_circleselector, 0));
		voiceButton.setImageDrawable(ThemeManager.getDrawable(R.drawable.toolbar_voice));
		voiceButton.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.group_img_circleselector, 0));
		voiceButton.setVisibility(View.INVISIBLE);	// 暂不显示语音输入按钮
		hotWordTv.setTextColor(ThemeManager.getInstance().colors[4].iValue);
		switchTv.setTextColor(ThemeManager.getInstance().colors[3].iValue);
		switchTv2.setTextColor(ThemeManager.getInstance().colors[3].iValue);
		topListView.setSelector(ThemeManager.getDrawable(R.drawable.listselector, 0));
		hotBooksTitle.setThemeColors(ThemeManager.getInstance().colors[4], ThemeManager.getInstance().nightColors[4]);
	}
	LayoutAnimationController layoutAnimation;
	/**
	 * Builds the tag animation and binds the views, shows the loading state, starts the first data
	 * request, and then runs any search asked for by the caller.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmcc_bsgosearch);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN| 
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Each tag fades in while sliding down from one height above over 100 ms, and each child
		// starts 0.2 of that duration after the previous one.
		AnimationSet as = new AnimationSet(true);
		AlphaAnimation aa = new AlphaAnimation(0, 1);
		aa.setDuration(100);
		as.addAnimation(aa);
		TranslateAnimation ta = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                0.0f, TranslateAnimation.RELATIVE_TO_SELF,
                0.0f, TranslateAnimation.RELATIVE_TO_SELF,
                -1.0f, TranslateAnimation.RELATIVE_TO_SELF,
                0.0f);
		ta.setDuration(100);
		as.addAnimation(ta);
		/**
		 * 热词标签的动画
		 */
		layoutAnimation = new LayoutAnimationController(as, 0.2f);
		/**
		 * 获取传来的关键字
		 */
		String key = getIntent().getStringExtra("transfersearchkey");
		fromSource = getIntent().getIntExtra("from", 1);
		// Must exist before showSearchWords runs, since it picks each tag's background.
		random = new Random();
		searchPanel = (RoundRectLayout)findViewById(R.id.cutomer_search_panel);	// 搜索条区域
		goSearchEdit = (EditText)findViewById(R.id.cutomer_go_search_et);
		goSearchEdit.setSelectAllOnFocus(true);
		searchIcon = (AutoNightImageView)findViewById(R.id.cutomer_search_iv);
		hotWordTv = (TextView)findViewById(R.id.hot_word_tv);	// 热词标题，左侧带一个色条作装饰
		// 标题左侧色条的宽度
		int width = DisplayUtil.dp2px(3);
		// One 3 dp wide bar as tall as the title text, with a radius of half its width so the ends
		// are round; both section titles share it.
		GradientDrawable  gd = ThemeManager.createRoundDrawable(ThemeManager.getInstance().colors[4].iValue, ThemeManager.getInstance().colors[4].iValue, width/2.0f);
		gd.setSize(width, (int)hotWordTv.getTextSize());
		hotWordTv.setCompoundDrawablesWithIntrinsicBounds(gd, null, null, null);
		switchTv = (TextView)findViewById(R.id.switch_tv);
		switchTv2 = (TextView)findViewById(R.id.switch_tv2);
		loadTagLayout = (RelativeLayout)findViewById(R.id.load_tag);
		hotBooksTitle = (AutoNightTextView)findViewById(R.id.hotbooks_title_tv);
		hotBooksTitle.setCompoundDrawablesWithIntrinsicBounds(gd, null, null, null);
		topListView = (InnerNotScrollListView)findViewById(R.id.lv_top);
		topListView.setOnItemClickListener(new HotWordClickListener(this));
		overScrollView = (OverScrollView)findViewById(R.id.OverScroll);
		overScrollView.setRefreshHint("下拉刷新换一批");
		overScrollView.setOnRefreshListener(this);
		overScrollView.enableRefresh();
		emptyView = (NetRequestEmptyView)findViewById(R.id.netrequest_emptyview);
		// Content stays hidden behind this view until OnNewDataArrived sees data; clicking it
		// retries through handleClick.
		emptyView.setState(1, "正在加载数据");
		emptyView.setRetryListener(this);
		emptyView.setVisibility(View.VISIBLE);
		overScrollView.setVisibility(View.GONE);
		initViews();
		loadHotWords(true);
		//根据传来的关键字去搜索
		if(StringUtil.isNotEmpty(key)){
			// The incoming keyword is searched 200 ms later, after the first data request has been
			// issued.
			goSearchEdit.postDelayed(new DelayedSearchRunnable(this, key), 200);    
		}
		goSearchEdit.setOnEditorActionListener(new GoSearchActionListener(this));
		DisplayUtil.fitTitleBar(findViewById(R.id.title_text_container));
	}
	/**
	 * Every call requests both the hot word batch and the book list, passing refresh through to
	 * the book list request.
	 */
	private void loadHotWords(boolean refresh) {
		if(refresh){
			offset = 0;
		}else{
			// For example, if the last layout fitted 11 tags starting from offset 0, the next
			// batch is requested from offset 11.
			offset += pageCount;
		}
		//换一批
		BookStoreManager.getInstance().requestSearchWords(offset, this);
		BookStoreManager.getInstance().requestBookList(17, refresh, 10, this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	/**
	 * Only type 28 is handled here, and it always returns true.
	 */
	@Override
	public boolean OnNewDataArrived(int type, int errorcode, Object data, Object... obj) {
		if(type == 28){
			// The pull-to-refresh indicator is reset whether the request succeeded or not.
			overScrollView.setRefreshState(4);
			if(errorcode == 0 && null != data) {
				List temp = (List)data;
				if(temp != null&&temp.size()>0){
					hotWordAdapter = (HotWordAdapter)topListView.getAdapter();
					if(hotWordAdapter != null) {
						// The existing adapter's item list is refilled in place, so the same
						// adapter and list stay bound to the view.
						List fineBookList = hotWordAdapter.source.items;
						fineBookList.clear();
						fineBookList.addAll(temp);
						hotWordAdapter.notifyDataSetChanged();
					}else {
						HotWordAdapterSource adapterSource = new HotWordAdapterSource(Cmcc_BsGoSearch.this, Cmcc_BsGoSearch.this, temp);
						hotWordAdapter = new HotWordAdapter(adapterSource, R.layout.lv_top_item);
						topListView.setAdapter(hotWordAdapter);
						hotWordAdapter.notifyDataSetChanged();
					}
				}
			}
			// Content is revealed once either the hot words or this list has items. Otherwise the
			// empty view changes state and the next arrival checks again.
			if(firstLoad){
				if((searchResults != null&&searchResults.size()>0) || (data != null&&((List)data).size()>0)) {
					emptyView.setVisibility(View.GONE);
					overScrollView.setVisibility(View.VISIBLE);
					firstLoad = false;
				}else{
					emptyView.setState(2);
				}
			}			
		}
		return true;
	}
	Random random;
	/**
	 * Only acts when the base class did not consume the click.
	 */
	@Override
	public final boolean handleClick(View v){
		if(!super.handleClick(v)){
			if(v == searchIcon){
					String searchKeyString = goSearchEdit.getText().toString();
					if(StringUtil.isNotEmpty(searchKeyString)){
						doSearch(searchKeyString);
					}else {
						Toast.makeText(Cmcc_BsGoSearch.this, "请输入搜索关键词", Toast.LENGTH_SHORT).show();
					}
			} else if(v == voiceButton) {
				VoiceInput.startVoiceInput(Cmcc_BsGoSearch.this, 1);
			} else if(v == switchTv){
				loadHotWords(false);
			} else if(v instanceof TextView){
				doSearch(((TextView)v).getText().toString());
			} else if(v == emptyView){
				loadHotWords(true);
			}
		}
		return true;
	}    
	/**
	 * Pull-down fetches the next batch rather than restarting at offset 0.
	 */
	@Override
	public final void onRefresh() {
		loadHotWords(false);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 1 comes from voice input and code 2 from the search screen started
		// in IntentSearchKey.
		if(resultCode == Activity.RESULT_OK) {
			// Only the first recognition result is used, and an empty string starts no search.
			if(requestCode == 1) {
				ArrayList<String> list = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				if(list != null && list.size() > 0) {
					String voicetxt = list.get(0);
					if(voicetxt.length() > 0) {
						doSearch(voicetxt);
					}
				}
			}else if(requestCode == 2){
				//设置返回码
				setResult(Activity.RESULT_OK, data);
				// The search screen's result is handed to this activity's caller. Non-OK results
				// leave the user on this screen.
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Screen width changes here, so a tag relayout is posted to the tag layout's queue and runs
	 * after this callback returns.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		loadTagLayout.post(new LayoutRefreshRunnable(this));
	}
}
