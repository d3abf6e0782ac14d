/*
 * Shows a shared-book screen: a header with member and book counts, a day or night banner, a
 * horizontal row of hot tags, and a ViewPager of list fragments. onCreate binds the views and
 * measures the header and hot rows to derive the collapse geometry. It then themes the views,
 * builds the tags and starts two asynchronous requests, whose results come back through
 * OnNewDataArrived. While the current page's list scrolls, onScroll and syncHeaderPadding shift
 * the padding of the back view and the hot row, so the header collapses by up to headerHeight
 * pixels. The search icon, the cancel button and the back key switch the title bar between title
 * and search modes, and onStart and onStop start and stop banner autoplay.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseFragmentActivity;
import com.fenneLin.adapter.ShuBarPagerAdapter;
import com.fenneLin.bookshare.BookShareAPI;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.util.DisplayUtil;
import com.fenneLin.util.StoragePaths;
import com.fenneLin.util.ThemeManager;
import com.fenneLin.config.Config;
import com.fenneLin.event.DataArrivedListener;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.BannerImageLoader;
import com.fenneLin.views.PullToRefreshListView;
import com.fenneLin.views.RoundRectLayout;
import com.lekan.reader.R;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.List;

public class Activity_ShuBar_Share extends BaseFragmentActivity implements View.OnClickListener, AbsListView.OnScrollListener, DataArrivedListener {
	private ImageView backButton, searchButton;
	private RoundRectLayout titleLayout;
	private AlignedTextView titleText;
	private View titleTextContainer;
	private AutoNightTextView rightButton, yunQuotaText, yunTipText, baiduQuotaText;
	/**
	 * Tag items, one per hot-tag button; the button's view tag is the item's index.
	 * populateHotTags hands this same list to pagerAdapter.items, so tag index i and pager page i
	 * refer to the same item.
	 */
	public List<BookShareMeta.MbookBarBaseStyleItem> shuBarItems = new ArrayList<BookShareMeta.MbookBarBaseStyleItem>();
	HorizontalScrollView hotScroll;
	AutoNightImageView searchClearImage;
	private AutoNightImageView openLabelImage;
	EditText searchEdit;
	int selectedHotTag;
	LinearLayout hotLayout;
	private RelativeLayout headerLayout;
	/**
	 * headerHeight is the measured header height, the most the layouts collapse by;
	 * scrollThreshold is hotHeight plus titleBarHeight, also passed to the adapter as its top
	 * offset.
	 */
	int headerHeight, scrollThreshold;
	private ImageView backViewImage;
	LinearLayout backViewLayout, hotParentLayout;
	ViewPager viewPager;
	ShuBarPagerAdapter pagerAdapter;
	private Banner banner;
	private Banner nightBanner;

	/**
	 * Configures the given banner with the images and this activity's click listener, then starts
	 * it; only the banner that matches night mode is ever set up.
	 */
	private void setupBanner(Banner banner, List<String> images) {
		//设置banner样式
		banner.setBannerStyle(1);
		//设置图片加载器
		banner.setImageLoader(new BannerImageLoader());
		//设置图片集合
		banner.setImages(images);
		//设置banner动画效果
		banner.setBannerAnimation(Transformer.Default);
		//设置自动轮播
		banner.isAutoPlay(true);
		//设置轮播时间
		banner.setDelayTime(4000);
		//设置指示器位置（当banner模式中有指示器时）
		banner.setIndicatorGravity(7);
		banner.setOnBannerListener(new ShuBarBannerClickListener(this));
		//banner设置方法全部调用完毕时最后调用
		banner.start();
	}

	// Aligns the header and hot-tag paddings with the current list's scroll position
	static void syncHeaderPadding(Activity_ShuBar_Share share) {
		// Applies the same three-zone rule as onScroll, but without checking scroll state or
		// current heights, and calls requestLayout. Example: with headerHeight 100 and
		// scrollThreshold 150, a first-child bottom of 200 gives padding 0, 40 (≤ 50) gives -100,
		// and 110 gives -40.
		PullToRefreshListView listView = share.pagerAdapter.getCurrentFragment().getListView();
		// An empty list leaves both paddings unchanged.
		if (listView.getChildCount()>0) {
			// The first row is off screen, so the header is fully collapsed.
			if (listView.getFirstVisiblePosition()>0) {
				share.backViewLayout.setPadding(0, 0, 0, -share.headerHeight);
				share.backViewLayout.requestLayout();
				share.hotParentLayout.setPadding(0, -share.headerHeight, 0, 0);
				share.hotParentLayout.requestLayout();
			} else {
				// Bottom edge of the top row, in the list's own pixels; it drives the partial
				// collapse.
				int delta = listView.getChildAt(0).getBottom();
				if (delta>=share.scrollThreshold) {
					share.backViewLayout.setPadding(0, 0, 0, 0);
					share.backViewLayout.requestLayout();
					share.hotParentLayout.setPadding(0, 0, 0, 0);
					share.hotParentLayout.requestLayout();
				} else if (delta<=share.scrollThreshold-share.headerHeight) {
					share.backViewLayout.setPadding(0, 0, 0, -share.headerHeight);
					share.backViewLayout.requestLayout();
					share.hotParentLayout.setPadding(0, -share.headerHeight, 0, 0);
					share.hotParentLayout.requestLayout();
				} else {
					share.backViewLayout.setPadding(0, 0, 0, delta-share.scrollThreshold);
					share.backViewLayout.requestLayout();
					share.hotParentLayout.setPadding(0, delta-share.scrollThreshold, 0, 0);
					share.hotParentLayout.requestLayout();
				}
			}
		}
	}

	/**
	 * Filled in the same order as the banner images, so banner page i matches bannerItems.get(i).
	 */
	ArrayList<BookMeta.MBookStoreStyle> bannerItems;
	@Override
	public boolean OnNewDataArrived(int protocol, int resultCode, Object result, Object... param) {
		// Protocol 78 returns true whatever its result code; 437 and any other protocol return
		// false.
		switch (protocol) {
			case 78:
				if (resultCode == 0) {
					// result holds the book count and param[0] the member count, both as boxed
					// Longs. Counts above 10000 are shown in units of ten thousand with one
					// decimal: 12345 books becomes "1.2万本", while exactly 10000 stays "10000本".
					// The member count gets only the ten-thousand unit, without "本".
					long bookNum = (Long)result, memberNum = (Long)param[0];
					StringBuilder  sb = new StringBuilder();
					if (memberNum>10000) {
						sb.append(String.format("%.1f万",memberNum/10000.0f));
					} else {
						sb.append(String.format("%d",memberNum));
					}
					sb.append(" / ");
					if (bookNum>10000) {
						sb.append(String.format("%.1f万本",bookNum/10000.0f));
					} else {
						sb.append(String.format("%d本",bookNum));
					}
					yunQuotaText.setText(sb.toString());
				}
				return true;
			case 437:
				// Each style must hold at least one child style; only the first child's image and
				// item are used.
				if (resultCode==0 && null != result) {
					bannerItems = new ArrayList<>();
					ArrayList<BookMeta.MBookStoreStyle> styles = (ArrayList<BookMeta.MBookStoreStyle>) result;
					List<String> images = new ArrayList<>();
					for (int i = 0; i < styles.size(); i++) {
						images.add(styles.get(i).iChildStyles.get(0).iImageUrl);
						bannerItems.add(styles.get(i).iChildStyles.get(0));
					}
					// The same night-mode flag picks the banner in onStart and onStop, so autoplay
					// is applied to the banner set up here.
					if (Config.ReaderSec.iNightmode) {
						banner.setVisibility(View.GONE);
						nightBanner.setVisibility(View.VISIBLE);
						setupBanner(nightBanner, images);
					} else {
						banner.setVisibility(View.VISIBLE);
						nightBanner.setVisibility(View.GONE);
						setupBanner(banner, images);
					}
				}
				return false;
		}
		return false;
	}

	@Override
	public final void applyTheme() {
		// The window uses the same background drawable that onCreate slices for the hot-tag strip.
		getWindow().getDecorView().setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.clientbg, 0));
		titleText.setColors(ThemeManager.getInstance().dayColors[0], ThemeManager.getInstance().nightColors[0]);
		rightButton.setColors(ThemeManager.getInstance().dayColors[0], ThemeManager.getInstance().nightColors[0]);
		((AutoNightImageView)findViewById(R.id.search_imv)).setImageDrawable(ThemeManager.getDrawable(R.drawable.bookstore_titlebar_search));
		searchButton.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.group_img_circleselector, 0));
		searchButton.setImageDrawable(ThemeManager.getDrawable(R.drawable.toolbar_searchbook));
		backButton.setImageDrawable(ThemeManager.getDrawable(R.drawable.toolbar_back));
		backButton.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.group_img_circleselector, 0));
		titleLayout.setFillColors(134217728, -2144128205);
		searchEdit.setTextColor(ThemeManager.getInstance().dayColors[0].iValue);
		// The hint uses the title text color with alpha 80.
		searchEdit.setHintTextColor(DisplayUtil.withAlpha(ThemeManager.getInstance().dayColors[0].iValue, 80));
		yunQuotaText.setColors(ThemeManager.getInstance().dayColors[0], ThemeManager.getInstance().nightColors[7]);
		yunTipText.setColors(ThemeManager.getInstance().dayColors[8], ThemeManager.getInstance().nightColors[8]);
		yunTipText.setOnClickListener(this);
		baiduQuotaText.setColors(ThemeManager.getInstance().dayColors[8], ThemeManager.getInstance().nightColors[8]);
		baiduQuotaText.setOnClickListener(this);
		backViewImage.setImageDrawable(ThemeManager.getDrawable(R.drawable.bg_yunshuku_title, 0));
	}

	public final LinearLayout getHotLayout() {
		return hotParentLayout;
	}

	public final LinearLayout getBackViewLayout() {
		return backViewLayout;
	}

	/**
	 * Needs pagerAdapter, hotLayout, hotParentLayout and openLabelImage bound, which onCreate does
	 * first. With items present, it adds one button per item, highlights the first with color
	 * index 4, marks it as search mode and shows the hot row. With none, it adds one placeholder
	 * item with iForumId 0, so the pager still has a page while the hot row's visibility is left
	 * as it was.
	 */
	public final void populateHotTags() {
		if (shuBarItems.size()>0) {
			for (int i=0, size=shuBarItems.size();i<size;i++) {
				AutoNightTextView btn = new AutoNightTextView(this);
				int paddingH = DisplayUtil.dip2px(10.0f);
				int paddingTB = DisplayUtil.dip2px(12.0f);
				// Left padding is 0, so the gap between tags comes only from each button's right
				// padding.
				btn.setPadding(0, paddingTB, paddingH, paddingTB);
				btn.setClickable(true);
				btn.setGravity(Gravity.CENTER);
				btn.setMaxLines(1);
				btn.setText(shuBarItems.get(i).iTitle);
				// onClick's default branch reads this index back to pick the pager page.
				btn.setTag(i);
				btn.setTextSize(16.0f);
				btn.setColors(ThemeManager.getInstance().dayColors[3], ThemeManager.getInstance().nightColors[3]);
				btn.setOnClickListener(this);
				hotLayout.addView(btn);
			}
			((AutoNightTextView)hotLayout.getChildAt(0)).setColors(ThemeManager.getInstance().dayColors[4], ThemeManager.getInstance().nightColors[4]);
			shuBarItems.get(0).iSearchMode = true;
			hotParentLayout.setVisibility(View.VISIBLE);
			openLabelImage.setVisibility(View.VISIBLE);
		} else {
			BookShareMeta.MbookBarBaseStyleItem item = new BookShareMeta.MbookBarBaseStyleItem();
			item.iForumId = 0;
			shuBarItems.add(item);
		}
		pagerAdapter.items = shuBarItems;
		pagerAdapter.notifyDataSetChanged();
	}

	/**
	 * Reloads the current page's list unless the activity is finishing.
	 */
	public final void reloadCurrentPage() {
		if (!isFinishing())
			pagerAdapter.getCurrentFragment().loadShareList(true);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		// Only the visible page's list moves the header, and only while a scroll is in progress,
		// since a scrollState of 0 is idle.
		if (view==pagerAdapter.getCurrentFragment().getListView()) {
			if (scrollState!=0) {
				if (firstVisibleItem>0) {
					// Each branch skips setPadding when the height already matches its target:
					// contentHeight minus headerHeight when collapsed, contentHeight when
					// expanded. hotParentLayout is compared with hotWrapHeight in every branch.
					// The middle zone always updates.
					if (backViewLayout.getHeight()!=contentHeight-headerHeight) {
						backViewLayout.setPadding(0, 0, 0, -headerHeight);
						backViewLayout.invalidate();
					}
					if (hotParentLayout.getHeight()!=hotWrapHeight) {
						hotParentLayout.setPadding(0, -headerHeight, 0, 0);
						hotParentLayout.invalidate();
					}
				} else if (firstVisibleItem==0) {
					// Example: with scrollThreshold 150 and headerHeight 100, a bottom of 120
					// falls in the middle zone and gives a padding of -30 on both layouts.
					int delta = view.getChildAt(0).getBottom();
					if (delta>=scrollThreshold) {
						if (backViewLayout.getHeight()!=contentHeight) {
							backViewLayout.setPadding(0, 0, 0, 0);
							backViewLayout.invalidate();
						}
						if (hotParentLayout.getHeight()!=hotWrapHeight) {
							hotParentLayout.setPadding(0, 0, 0, 0);
							hotParentLayout.invalidate();
						}
					} else if (delta<=scrollThreshold-headerHeight) {
						if (backViewLayout.getHeight()!=contentHeight-headerHeight) {
							backViewLayout.setPadding(0, 0, 0, -headerHeight);
							backViewLayout.invalidate();
						}
						if (hotParentLayout.getHeight()!=hotWrapHeight) {
							hotParentLayout.setPadding(0, -headerHeight, 0, 0);
							hotParentLayout.invalidate();
						}
					} else {
						backViewLayout.setPadding(0, 0, 0, delta-scrollThreshold);
						backViewLayout.invalidate();
						hotParentLayout.setPadding(0, delta-scrollThreshold, 0, 0);
						hotParentLayout.invalidate();
					}
				}
			}
		}
	}

	/**
	 * Last scroll state reported by the current page's list; onScroll ignores events while it is
	 * 0.
	 */
	private int scrollState = 0;
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// States from lists on other pages are dropped, so they cannot enable or disable header
		// movement.
		if (view==pagerAdapter.getCurrentFragment().getListView())
			this.scrollState = scrollState;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.toolbar_left_btn:
				finish();
				break;
			// Opens search mode: the search box takes focus, the title swaps for the search
			// layout, and ShuBarToggleInputRunnable runs 500 ms later.
			case R.id.toolbar_right_imv:
				searchEdit.requestFocus();
				Animation tranIn = AnimationUtils.loadAnimation(this, R.anim.scale_alpha_in_from_right);
				Animation tranOut = AnimationUtils.loadAnimation(this, R.anim.translate_alpha_out_tobottom_anim);
				titleLayout.startAnimation(tranIn);
				titleText.startAnimation(tranOut);
				titleLayout.setVisibility(View.VISIBLE);
				titleText.setVisibility(View.GONE);
				rightButton.setVisibility(View.VISIBLE);
				searchButton.setVisibility(View.INVISIBLE);
				titleLayout.postDelayed(new ShuBarToggleInputRunnable(this), 500);
				break;
			// Leaves search mode: clears the query, restores the title and search icon, and runs
			// ShuBarCancelHideInputRunnable after 500 ms; the back-key path in onKeyDown does the
			// same but with a different runnable.
			case R.id.toolbar_right_btn:
				Animation tranIn1 = AnimationUtils.loadAnimation(this, R.anim.scale_alpha_out_from_left);
				Animation tranOut1 = AnimationUtils.loadAnimation(this, R.anim.translate_alpha_in_frombottom_anim);
				titleLayout.startAnimation(tranIn1);
				titleText.startAnimation(tranOut1);
				searchEdit.setText("");
				titleLayout.setVisibility(View.GONE);
				titleText.setVisibility(View.VISIBLE);
				rightButton.setVisibility(View.GONE);
				searchButton.setVisibility(View.VISIBLE);
				titleLayout.postDelayed(new ShuBarCancelHideInputRunnable(this), 500);
				break;
			// Opens Activity_StarShareTopic_SmallBar with the int 122 stored under
			// "default_intent_key".
			case R.id.openlabel_iv:
				Bundle bundle = new Bundle();
				bundle.putInt("default_intent_key", 122);
				ActivityStack.getInstance();
				ActivityStack.launch(Activity_StarShareTopic_SmallBar.class, bundle);
				break;
			case R.id.title_text_container:
				break;
			// If BaiduPCSFileManager_v2 is already on top of ActivityStack, this activity finishes
			// with the configured transition; otherwise ActivityStack.backTo returns to it.
			case R.id.yun_tip_tv:
				ActivityStack.getInstance();
				Activity top = ActivityStack.getTopActivity();
				if (top!=null&&top.getClass()==BaiduPCSFileManager_v2.class)
					{ finish(); overridePendingTransition(Config.SystemSec.iActivityOpenEnterAnim, Config.SystemSec.iActivityOpenExitAnim); }
				else {
					ActivityStack.getInstance();
					ActivityStack.backTo(BaiduPCSFileManager_v2.class);
				}
				break;
			case R.id.baidu_quota_tv:
				break;
			default:
				// Hot-tag buttons land here; any AutoNightTextView with a non-null tag is treated
				// as a page index, which must be an Integer.
				if (view instanceof AutoNightTextView&&null!=view.getTag())
					viewPager.setCurrentItem((Integer) view.getTag());
				break;
		}
	}

	/**
	 * contentHeight is headerHeight plus titleBarHeight, the back image's full height;
	 * hotWrapHeight is the measured hot-wrap height, the target in onScroll's checks.
	 */
	private int contentHeight, titleBarHeight, hotHeight, hotWrapHeight;
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The soft input starts hidden and pans the window rather than resizing it.
		setContentView(R.layout.activity_shuba_share);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		backButton = (ImageView) findViewById(R.id.toolbar_left_btn);
		backButton.setOnClickListener(this);
		titleLayout = (RoundRectLayout) findViewById(R.id.title_rl);
		titleLayout.setVisibility(View.GONE);
		titleText = (AlignedTextView) findViewById(R.id.title_tv);
		titleText.initLayout();
		titleText.setAlignMode(2);
		titleText.setDisplayText("百度网盘小说分享");
		titleText.setVisibility(View.VISIBLE);
		searchButton = (ImageView) findViewById(R.id.toolbar_right_imv);
		searchButton.setOnClickListener(this);
		rightButton = (AutoNightTextView) findViewById(R.id.toolbar_right_btn);
		rightButton.setOnClickListener(this);
		searchEdit = (EditText) findViewById(R.id.search_et);
		searchEdit.setOnEditorActionListener(new ShuBarSearchEditorActionListener(this));
		searchClearImage = (AutoNightImageView) findViewById(R.id.search_clear_iv);
		searchClearImage.setOnClickListener(new SearchClearClickListener(this));
		searchEdit.addTextChangedListener(new ShuBarSearchTextWatcher(this));
		yunQuotaText = (AutoNightTextView) findViewById(R.id.yun_quota_tv);
		yunTipText = (AutoNightTextView) findViewById(R.id.yun_tip_tv);
		baiduQuotaText = (AutoNightTextView) findViewById(R.id.baidu_quota_tv);
		titleTextContainer = findViewById(R.id.title_text_container);
		titleTextContainer.setOnClickListener(this);
		hotLayout = (LinearLayout) findViewById(R.id.layout_hot);
		hotParentLayout = (LinearLayout) findViewById(R.id.layout_hot_parent);
		hotScroll = (HorizontalScrollView) hotLayout.getParent();
		openLabelImage = (AutoNightImageView) findViewById(R.id.openlabel_iv);
		openLabelImage.setOnClickListener(this);
		openLabelImage.setImageDrawable(ThemeManager.getTintedDrawable(R.drawable.hzqs, ThemeManager.getInstance().dayColors[10].iValue));
		pagerAdapter = new ShuBarPagerAdapter(getSupportFragmentManager());
		viewPager = (ViewPager) findViewById(R.id.ex_pager);
		viewPager.setOnPageChangeListener(new ShuBarPageChangeListener(this));
		viewPager.setAdapter(pagerAdapter);
		headerLayout = (RelativeLayout) findViewById(R.id.header_Ll);
		backViewLayout = (LinearLayout) findViewById(R.id.backview_ll);
		backViewImage = (ImageView) findViewById(R.id.backview_iv);
		// measureView is needed because nothing has been laid out yet during onCreate, so
		// getHeight would still be 0.
		PullToRefreshListView.measureView(headerLayout);
		headerHeight = headerLayout.getMeasuredHeight();
		titleBarHeight = getResources().getDimensionPixelSize(R.dimen.mainview_title_height);
		// With a translucent status bar, 20 dp is added to the title bar height and the title
		// container is fitted below the status bar.
		if (DisplayUtil.isTranslucentStatus) {
			titleBarHeight += DisplayUtil.dip2px(20.0f);
			DisplayUtil.fitStatusBar(findViewById(R.id.title_text_container));
		}
		contentHeight = headerHeight+titleBarHeight;
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) backViewImage.getLayoutParams();
		// The back image spans both the title bar and the header, so collapsing by headerHeight
		// leaves the title bar covered.
		params.height = contentHeight;
		backViewImage.setLayoutParams(params);
		PullToRefreshListView.measureView(hotParentLayout);
		hotHeight = hotParentLayout.getMeasuredHeight();
		// Example: a 48 px title bar and a 50 px hot row give scrollThreshold 98.
		scrollThreshold = hotHeight+titleBarHeight;
		pagerAdapter.setTopOffset(scrollThreshold);
		LinearLayout hotWrap = ((LinearLayout)findViewById(R.id.hot_wrap));
		PullToRefreshListView.measureView(hotWrap);
		hotWrapHeight = hotWrap.getMeasuredHeight();
		// This cast needs ThemeManager to return a BitmapDrawable for clientbg.
		BitmapDrawable drawable = (BitmapDrawable) ThemeManager.getDrawable(R.drawable.clientbg);
		drawable.setBounds(0, 0, getResources().getDisplayMetrics().widthPixels,
				StoragePaths.getScreenHeight());
		// The strip bitmap is screen-wide and hotWrapHeight tall; the full-screen background is
		// drawn shifted up by contentHeight. The hot wrap therefore shows the part of the window
		// background that lies at its own position, and RGB_565 keeps no alpha.
		Bitmap src = Bitmap.createBitmap(getResources().getDisplayMetrics().widthPixels, hotWrapHeight, Bitmap.Config.RGB_565);
		Canvas c = new Canvas(src);
		c.translate(0, -contentHeight);
		drawable.draw(c);
		hotWrap.setBackgroundDrawable(new BitmapDrawable(src));
		// Theming and tag building run before the banners are bound, and neither uses them.
		applyTheme();
		populateHotTags();
		// Both banners must be bound before the requests below, because OnNewDataArrived sets them
		// up and onStart uses them.
		banner = (Banner) findViewById(R.id.banner);
		nightBanner = (Banner) findViewById(R.id.banner_night);
		// Both results are delivered to this activity through OnNewDataArrived.
		BookShareAPI.getInstance().GetShuBarShareNum(this);
		BookStoreManager.getInstance().requestRecommendGroups(16, this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back while the search layout is visible closes search and consumes the key. A repeat
		// count of 0 means a held key is handled only once, and any other back press reaches the
		// superclass.
		if (keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0
				&&titleLayout.getVisibility()==View.VISIBLE) {
			Animation tranIn = AnimationUtils.loadAnimation(this, R.anim.scale_alpha_out_from_left);
			Animation tranOut = AnimationUtils.loadAnimation(this, R.anim.translate_alpha_in_frombottom_anim);
			titleLayout.startAnimation(tranIn);
			titleText.startAnimation(tranOut);
			searchEdit.setText("");
			titleLayout.setVisibility(View.GONE);
			titleText.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.GONE);
			searchButton.setVisibility(View.VISIBLE);
			titleLayout.postDelayed(new ShuBarHideInputRunnable(this), 500);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (Config.ReaderSec.iNightmode) {
			nightBanner.startAutoPlay();
		} else {
			banner.startAutoPlay();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (Config.ReaderSec.iNightmode) {
			nightBanner.stopAutoPlay();
		} else {
			banner.stopAutoPlay();
		}
	}
}
