/*
 * A header view for the bookshelf that shows four navigation entry icons, each with a badge, plus
 * a frame that hosts embedded store style views. In onFinishInflate the entry list is read from a
 * cached JSON file. If it has fewer than four entries, four built-in ones replace it. The list is
 * replaced again when BookStoreManager delivers more than three styles to OnNewDataArrived. A
 * click on an entry opens that entry's target, records its name in search history and saves its
 * newsVersion, which clears its badge through updateEntryIcons. showPushStyle puts a style view in
 * child slot 2 of msgLayout and showSlideStyle puts another in slot 3; animateSlideSwap then
 * slides the two in and out in turn, so setScrollLayout must be called before styles are shown.
 */
package com.fenneLin.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenneLin.activityComm.MainSlidingActivity;
import com.fenneLin.adapter.StoreStyleAdapter;
import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookMeta.MBookStoreStyle;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.config.Config;
import com.fenneLin.event.DataArrivedListener;
import com.fenneLin.search.SearchHistory;
import com.fenneLin.model.BookTask;
import com.fenneLin.model.JsonParams;
import com.fenneLin.util.AppLogger;
import com.fenneLin.util.DisplayUtil;
import com.fenneLin.util.ThemeManager;
import com.lekan.reader.R;

import java.util.ArrayList;
import java.util.List;

public class BookShelfPushFragment extends InterceptRelativeLayout implements View.OnClickListener, DataArrivedListener,
		StyleChangeListener {
	private RelativeLayout assistantLayout;
	private TextView titleView;
	private AutoNightImageView entry1View;
	private AutoNightImageView entry1ShortcutView;
	private AutoNightImageView entry2View;
	private AutoNightImageView entry2ShortcutView;
	private AutoNightImageView entry3View;
	private AutoNightImageView entry3ShortcutView;
	private AutoNightImageView entry4View;
	private AutoNightImageView entry4ShortcutView;
	private FrameLayout msgLayout;
	/**
	 * Indices 0 to 3 feed entry1 to entry4 throughout the class, so the list must hold at least
	 * four styles; onFinishInflate and OnNewDataArrived both keep to that.
	 */
	private ArrayList<BookMeta.MBookStoreStyle> navStyles = new ArrayList<BookMeta.MBookStoreStyle>();
	/**
	 * Becomes true on the first showPushStyle, which always opens the scroll layout once.
	 */
	boolean initialized = false;
	/**
	 * 125dp in pixels: the height of slide views and the distance each slide animation travels.
	 */
	private int slideDistance = DisplayUtil.dip2px(125.0F);
	private ScrollableLinearLayout scrollLayout;
	private BookMeta.MBookStoreStyle currentStyle;
    /**
     * These are static, so every instance shares them; refreshTheme copies them into the four
     * entries' layout params.
     */
    public static int entry1TopMargin;
    public static int entry1LeftMargin;
    public static int entry2TopMargin;
    public static int entry2LeftMargin;
    public static int entry3TopMargin;
    public static int entry3LeftMargin;
    public static int entry4TopMargin;
    public static int entry4LeftMargin;
    private View topMaskView;
    private ObjectAnimator slideAnimator;

	/**
	 * StyleChangeListener callbacks that this view handles with no action.
	 */
	@Override
	public final void onPushDismissed() {

	}

	@Override
	public final void onPushStyleSwap(MBookStoreStyle deleteStyle, MBookStoreStyle addStyle) {

	}

	@Override
	public boolean isEnabled()	{
		// While a push style is shown, enabled state follows that style through StoreStyleAdapter;
		// otherwise it is the plain View state. onClick checks this before forwarding a frame
		// click.
		return currentStyle==null?super.isEnabled():StoreStyleAdapter.isStyleEnabled(StoreStyleAdapter.typeOf(currentStyle),currentStyle);
	}
	
	@Override
	public void onClick(View src) {
		// onFinishInflate calls setClickable(true) at its end, so clicks before then are ignored.
		if (!isClickable()) return;
		MBookStoreStyle st = null;
		if (src == msgLayout) {
			// Slot 2 holds the view added by showPushStyle, so a click on the frame is passed to
			// that view.
			View v = msgLayout.getChildAt(2);
			if (v != null && isEnabled())
			{
				v.performClick();
			}
		}else if (src ==  entry3View){
			// A logged-in user gets the cloud book view instead of the third entry's style.
			if(FileSynHelper.getInstance().isLogin(getContext())) {
				FileSynHelper.getInstance().showYunBook(Integer.MAX_VALUE);
			} else {
				st = navStyles.get(2);
				BookStoreStyleBaseFragment.openStyle(getContext(), st, Integer.MAX_VALUE);
			}
			// The saved version defaults to -1, so an entry with newsVersion 0 shows its badge
			// until the first click. For example, newsVersion 3 with 2 saved stores 3, and
			// updateEntryIcons(2) then clears the third badge.
			if (navStyles.get(2).newsVersion>Config.GetInt("key_entry_3_version",-1))
			{
				Config.PutInt("key_entry_3_version", navStyles.get(2).newsVersion);
				updateEntryIcons(2);
			}
			SearchHistory.record(getContext(), navStyles.get(2).name);
		}else if (src == entry2View)
		{
			st = navStyles.get(1);
			BookStoreStyleBaseFragment.openStyle(getContext(), st, Integer.MAX_VALUE);
			if (navStyles.get(1).newsVersion>Config.GetInt("key_entry_2_version",-1)) {
				Config.PutInt("key_entry_2_version", navStyles.get(1).newsVersion);
				updateEntryIcons(1);
			}
			SearchHistory.record(getContext(), navStyles.get(1).name);
		}else if (src == entry4View)
		{
			st = navStyles.get(3);
			// When the fourth entry has contentType 17 and its url names the BookStore activity
			// class, the main activity switches to page 0 instead of opening a style.
			if ((st.contentType==17&&st.url.equalsIgnoreCase("com.fenneLin.activityComm.BookStore"))) {
				MainSlidingActivity.getInstance().switchPage(0);
			}else
			{
				BookStoreStyleBaseFragment.openStyle(getContext(), st, Integer.MAX_VALUE);
			}
			if (navStyles.get(3).newsVersion>Config.GetInt("key_entry_4_version",-1))
			{
				Config.PutInt("key_entry_4_version", navStyles.get(3).newsVersion);
				updateEntryIcons(3);
			}
			SearchHistory.record(getContext(), navStyles.get(3).name);
		}else if (src == entry1View)
		{
			st = navStyles.get(0);
			BookStoreStyleBaseFragment.openStyle(getContext(), st, Integer.MAX_VALUE);
			if (navStyles.get(0).newsVersion>Config.GetInt("key_entry_1_version",-1))
			{
				Config.PutInt("key_entry_1_version", navStyles.get(0).newsVersion);
				updateEntryIcons(0);
			}
			SearchHistory.record(getContext(), navStyles.get(0).name);
		}
	}

	public BookShelfPushFragment(Context context)
	{
	    super(context);
	}

	public BookShelfPushFragment(Context context, AttributeSet attrs)
	{
	    super(context, attrs);
	}

	public BookShelfPushFragment(Context context, AttributeSet attrs, int defStyle)
	{
	    super(context, attrs, defStyle);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// outList is the same list object as navStyles, so each parsed style goes straight into
		// the field.
		List<BookMeta.MBookStoreStyle> outList = navStyles;
		try
		{
			// The saved version defaults to 0, so the cached file is dropped on the first run and
			// again each time versionCode grows. The entries then come from the built-ins until
			// the server list arrives.
			if(Config.GetInt("syspref_bookshelf_navi_ver", 0) < MyApplication.versionCode)
			{
				Config.DeleteFile("bookshelfnavi.json");
				Config.PutInt("syspref_bookshelf_navi_ver", MyApplication.versionCode);
			}
			// Clearing first keeps entries from an earlier inflate out of the list.
			outList.clear();
			String naviString = Config.ReadText(MyApplication.getInstance(), "bookshelfnavi.json");
			if(common.lang.util.text.StringUtil.isNotEmpty(naviString))
			{
				// Each JSON object becomes a style. name, labelId, url, bookstore and contentType
				// have defaults; operation, state, order and displayMode are fixed; shortName
				// copies name and linkId copies labelId.
				BookTask task = new BookTask(naviString);
				if(task.length()>0)
				{
					for(int i=0; i<task.length(); i++)
					{
						BookMeta.MBookStoreStyle st = new BookMeta.MBookStoreStyle();
			            JsonParams style = task.getObject(i);
			            
			            st.name = style.getString("name", "");
			            st.shortName = st.name;
			            st.labelId = style.getLong("labelId", 0L);
			            st.image = style.optString("image");
			            st.url = style.getString("url", "");
			            st.id = style.optLong("id");
			            st.bookstore = style.getInt("bookstore", 1);
			            st.contentType = style.getInt("contentType", -1);
			            st.newsVersion = style.optInt("newsVersion");
			            st.operation = 5;
			            st.linkId = st.labelId;
			            st.state = 1;
			            st.order = Long.MAX_VALUE-7;
			            st.displayMode = 1;
			            outList.add(st);
					}
				}
			}
		}
		catch(Exception e)
		{
			// A parse failure keeps whatever entries were added before it, and the size check
			// below decides what to do with them.
			e.printStackTrace();
		}
		// A list with fewer than four entries, including a partly parsed one, is replaced by four
		// built-in entries in fixed order, each with newsVersion 0. A cached list of four or more
		// only gets the special entry moved to the front.
		if (navStyles.size()<4)
		{
			navStyles.clear();
			BookMeta.MBookStoreStyle st = new BookMeta.MBookStoreStyle();
			st.name = "阅赚红包";
			st.contentType = 12;
			st.labelId = 5945;
			st.operation = 5;
			st.url = "https://m.readreward.example";
			st.newsVersion = 0;
			st.linkId = st.labelId;
            st.state = 1;
            st.order = Long.MAX_VALUE-7;
            st.displayMode = 1;
            navStyles.add(st);
            st = new BookMeta.MBookStoreStyle();
			st.name = "资源管理";
			st.contentType = 17;
			st.labelId = 5938;
			st.operation = 5;
			st.url = "com.fenneLin.activityComm.Fileman";
			st.newsVersion = 0;
			st.linkId = st.labelId;
            st.state = 1;
            st.order = Long.MAX_VALUE-7;
            st.displayMode = 1;
            navStyles.add(st);
            st = new BookMeta.MBookStoreStyle();
			st.name = "云分享";
			st.contentType = 17;
			st.labelId = 5943;
			st.operation = 5;
			st.url = "com.fenneLin.activityComm.Activity_ShuBar_Share";
			st.newsVersion = 0;
			st.linkId = st.labelId;
            st.state = 1;
            st.order = Long.MAX_VALUE-7;
            st.displayMode = 1;
            navStyles.add(st);
			st = new BookMeta.MBookStoreStyle();
	        st.name = "在线书城";
	        st.contentType = 17;
			st.labelId = 5944;
			st.operation = 5;
			st.url = "com.fenneLin.activityComm.BookStore";
			st.newsVersion = 0;
			st.linkId = st.labelId;
            st.state = 1;
            st.order = Long.MAX_VALUE-7;
            st.displayMode = 1;
            navStyles.add(st);
		}else 
		{
			promoteSpecialEntry();
		}
		
		
		titleView = (TextView) findViewById(R.id.title_tv);
		// Requires the title's left compound drawable to be an AnimationDrawable;
		// setTitleAnimating casts it.
		setTitleAnimating(false);
		entry1View = (AutoNightImageView) findViewById(R.id.entry1_atv);
		entry1View.setAutoNight(false);
		entry1View.bringToFront();
		entry1View.setOnClickListener(this);
		entry1ShortcutView = (AutoNightImageView) findViewById(R.id.entry1_shortcut_atv);
		entry1ShortcutView.setAutoNight(false);
		entry1ShortcutView.bringToFront();
		
		entry2View = (AutoNightImageView) findViewById(R.id.entry2_atv);
		entry2View.setAutoNight(false);
		entry2View.setOnClickListener(this);
		entry2ShortcutView = (AutoNightImageView) findViewById(R.id.entry2_shortcut_atv);
		entry2ShortcutView.setAutoNight(false);
		entry2ShortcutView.bringToFront();
		
		entry3View = (AutoNightImageView) findViewById(R.id.entry3_atv);
		entry3View.setAutoNight(false);
		entry3View.bringToFront();
		entry3View.setOnClickListener(this);
		entry3ShortcutView = (AutoNightImageView) findViewById(R.id.entry3_shortcut_atv);
		entry3ShortcutView.setAutoNight(false);
		entry3ShortcutView.bringToFront();
		
		entry4View = (AutoNightImageView) findViewById(R.id.entry4_atv);
		entry4View.setAutoNight(false);
		entry4View.setOnClickListener(this);
		entry4ShortcutView = (AutoNightImageView) findViewById(R.id.entry4_shortcut_atv);
		entry4ShortcutView.setAutoNight(false);
		
		topMaskView = findViewById(R.id.topmask_view);
		
		assistantLayout = (RelativeLayout) findViewById(R.id.assistant_rl);

		msgLayout = (FrameLayout) findViewById(R.id.msg_ll);
		msgLayout.setOnClickListener(this);
		
		
		
		// Runs after every view is found, because refreshTheme sets their backgrounds, icons and
		// margins.
		refreshTheme();
		setClickable(true);
		// The reply comes back through OnNewDataArrived and may replace the entries read above.
		BookStoreManager.getInstance().requestShelfNavi(this);
	}

	/**
	 * A negative position reloads all four main icons from the theme and re-checks all four
	 * badges; 0 to 3 re-checks only that entry's badge. A badge shows when newsVersion is greater
	 * than the saved version. An exception ends the update at that point and leaves the rest
	 * unchanged.
	 */
	private void updateEntryIcons(int position) {
	    Drawable d = null;
	    try
	    {
	        if(position<0) {
	    	    Drawable srcDrawable = null;
	    	    // The main icons are fixed theme drawables; they do not depend on the contents of
	    	    // navStyles.
	    	    srcDrawable = ThemeManager.getDrawable(R.drawable.entry_yzhb);
	    	    entry1View.setImageDrawable(srcDrawable);
	    	    if (navStyles.get(0).newsVersion>Config.GetInt("key_entry_1_version",-1)) 
	            {
	                srcDrawable =  ThemeManager.getDrawable(R.drawable.entry_shortcut);
	                entry1ShortcutView.setImageDrawable(srcDrawable);
	            } else 
	            {
	                entry1ShortcutView.setImageDrawable(null);
	            }
	    	    
	    	    srcDrawable = null;
	    	    srcDrawable = ThemeManager.getDrawable(R.drawable.entry_zygl);
	    	    entry2View.setImageDrawable(srcDrawable);

	    	    if (navStyles.get(1).newsVersion>Config.GetInt("key_entry_2_version",-1)) {
	    	        srcDrawable =  ThemeManager.getDrawable(R.drawable.entry_shortcut);
	    	        entry2ShortcutView.setImageDrawable(srcDrawable);
	    	    } else {
	    	        entry2ShortcutView.setImageDrawable(null);
	    	    }
	    	    
	    	    srcDrawable = null;
	    	    srcDrawable = ThemeManager.getDrawable(R.drawable.entry_ysk);
	    	    entry3View.setImageDrawable(srcDrawable);
	    	    if (navStyles.get(2).newsVersion>Config.GetInt("key_entry_3_version",-1)) {
	    	        srcDrawable =  ThemeManager.getDrawable(R.drawable.entry_shortcut);
	    	        entry3ShortcutView.setImageDrawable(srcDrawable);
	    	    } else {
	    	        entry3ShortcutView.setImageDrawable(null);
	    	    }
	    	    
	    	    srcDrawable = null;
	    	    srcDrawable = ThemeManager.getDrawable(R.drawable.entry_hbsc);
	    	    entry4View.setImageDrawable(srcDrawable);
	    	    if (navStyles.get(3).newsVersion>Config.GetInt("key_entry_4_version",-1)) {
	    	        srcDrawable =  ThemeManager.getDrawable(R.drawable.entry_shortcut);
	    	        entry4ShortcutView.setImageDrawable(srcDrawable);
	    	    } else {
	    	        entry4ShortcutView.setImageDrawable(null);
	    	    }
	    	    
	        }else {
			    // Positions above 3 match no case and change nothing.
			    switch(position) 
			    {
			        case 0:
			            if (navStyles.get(0).newsVersion>Config.GetInt("key_entry_1_version",-1)) {
			                d = ThemeManager.getDrawable(R.drawable.entry_shortcut);
			                entry1ShortcutView.setImageDrawable(d);
			            } else {
			                entry1ShortcutView.setImageDrawable(null);
			            }
			            break;
			        case 1:
			            if (navStyles.get(1).newsVersion>Config.GetInt("key_entry_2_version",-1)) {
			                d = ThemeManager.getDrawable(R.drawable.entry_shortcut);
			                entry2ShortcutView.setImageDrawable(d);
			            } else {
			                entry2ShortcutView.setImageDrawable(null);
			            }
			            break;
			        case 2:
			            if (navStyles.get(2).newsVersion>Config.GetInt("key_entry_3_version",-1)) {
			                d = ThemeManager.getDrawable(R.drawable.entry_shortcut);
			                entry3ShortcutView.setImageDrawable(d);
			            } else {
			                entry3ShortcutView.setImageDrawable(null);
			            }
			            break;
			        case 3:
			            if (navStyles.get(3).newsVersion>Config.GetInt("key_entry_4_version",-1)) {
			                d = ThemeManager.getDrawable(R.drawable.entry_shortcut);
			                entry4ShortcutView.setImageDrawable(d);
			            } else {
			                entry4ShortcutView.setImageDrawable(null);
			            }
			            break;
			    }
	        }
	    } catch (Exception e) {
	    }
	}

	/** 把特殊的项顶到最前面 */
	private void promoteSpecialEntry() {
		// Moves the third entry to index 0 when its name or url matches the first built-in entry.
		// For example, [A, B, R, D] becomes [R, A, B, D].
		BookMeta.MBookStoreStyle st = null;
		if (navStyles.get(2).name.equalsIgnoreCase("阅赚红包") 
				|| navStyles.get(2).url.equalsIgnoreCase("https://m.readreward.example") )
		{
			st = navStyles.remove(2);
			navStyles.add(0, st);
		}
	}

	/**
	 * Responds only to provider 539. A non-zero errcode shows a message; otherwise a list of more
	 * than three styles replaces the entries, the special one is moved to the front, and all icons
	 * are refreshed. Every call returns true.
	 */
	@Override
	public boolean OnNewDataArrived(int dataProviderId, int errcode,
			Object result, Object... userData) {
        if (dataProviderId == 539)
        {
            if(errcode != 0)
            {
                AppLogger.show("网络异常或服务器繁忙");
            }
            else
            {
                List<BookMeta.MBookStoreStyle> outList = (ArrayList<MBookStoreStyle>) result;
                if (outList.size() > 3)
                {
                    navStyles.clear();
                    navStyles.addAll(outList);
                    promoteSpecialEntry();
                    updateEntryIcons(-1);
                }
            }
        }
		return true;
	}

	/**
	 * The title tag set here is what animateSlideSwap later matches against styleList. If the cast
	 * fails, the exception is ignored and the view stays unbound.
	 */
	private void bindStyleView(View targetView, MBookStoreStyle st){
		try {
			BookStoreStyleBaseFragment test = (BookStoreStyleBaseFragment)targetView;
			test.setStyleChangeListener(this);
			test.embedded = true;
			targetView.setTag(st.title);
			test.bindStyle(st,0);
		} catch (Exception e) {
		}
	}

	public final void showPushStyle(MBookStoreStyle st) {
		// A null or unsupported style leaves the view unchanged.
		if (st==null||!StoreStyleAdapter.isSupported(StoreStyleAdapter.typeOf(st))) return;

		currentStyle = st;
		assistantLayout.setVisibility(View.GONE);
		topMaskView.setVisibility(View.GONE);
		// More than two children means slot 2 already holds a push view. For styleType 9 that view
		// is kept, and the new view is bound but not added.
		if (msgLayout.getChildCount() > 2 && currentStyle.styleType != 9)
		{
			msgLayout.removeViewAt(2);
		}
			View v = null;
			LayoutInflater inflater = LayoutInflater.from(getContext());
			v = StoreStyleAdapter.createView(inflater, StoreStyleAdapter.typeOf(currentStyle), null);
			BookStoreStyleBaseFragment styleFragment = (BookStoreStyleBaseFragment) v;
			styleFragment.setStyleChangeListener(this);
			styleFragment.embedded = true;
			styleFragment.bindStyle(currentStyle, 0);

			if (currentStyle.styleType != 9)
			{
				v.setTag(currentStyle.title);
				// The height matches slideDistance, so push and slide views share one size.
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1 ,DisplayUtil.dip2px(125.0F));
				msgLayout.addView(v, 2, params); 
			}
			msgLayout.setVisibility(View.VISIBLE);
			titleView.setText(currentStyle.title);
			{
				// Both branches call scrollLayout.open(), which has no null guard, so
				// setScrollLayout must come first.
				if (!initialized) {
					initialized = true;
					scrollLayout.open();
				}else if (!scrollLayout.isOpened()){
					scrollLayout.open();
				}
			}
		
	}

	public final void showSlideStyle(MBookStoreStyle st, boolean self) {
		// Returns when slot 3 is already filled (more than three children), when msgLayout is not
		// yet found, or when styleList is null.
		if (st==null||msgLayout == null||MainSlidingActivity.styleList==null||msgLayout.getChildCount()>3) return;
		if (!StoreStyleAdapter.isSupported(StoreStyleAdapter.typeOf(st))) return;
		// With self set, st becomes the push view, and the second entry of styleList becomes the
		// slide view. With fewer than two styles only the push view is shown.
		if (self) {
			showPushStyle(st);
			if (MainSlidingActivity.styleList.size()>1)
				st = MainSlidingActivity.styleList.get(1);
			else return;
		}
			View v = null;
			LayoutInflater inflater = LayoutInflater.from(getContext());
			// The view is created with the type of currentStyle, the current push style, and is
			// then bound to st.
			v = StoreStyleAdapter.createView(inflater, StoreStyleAdapter.typeOf(currentStyle), null);
			bindStyleView(v, st);

			v.setTag(st.title);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1 ,slideDistance);
			msgLayout.addView(v, 3, params); 
			// The push view in slot 2 becomes the top slide view. The new view starts offset down
			// by slideDistance, the start point of its first slide-in.
			topSlideView = msgLayout.getChildAt(2);
			bottomSlideView = v;
			bottomSlideView.setTranslationY(slideDistance);
	}

	public final void setScrollLayout(ScrollableLinearLayout scrollView){
		scrollLayout = scrollView;
	}

	private void setTitleAnimating(boolean start) {
		// Index 0 is the left compound drawable.
		Drawable[] drawables = titleView.getCompoundDrawables();
		if (start) {
			((AnimationDrawable)drawables[0]).start();
		} else {
			((AnimationDrawable)drawables[0]).stop();
		}
	}

	final void animateSlideSwap() {
		// Both slide views exist only after showSlideStyle has run; until then this returns.
		if (topSlideView == null||bottomSlideView == null) return;
		int styleCount = MainSlidingActivity.styleList.size();
		MBookStoreStyle st = null;
		// With two styles or fewer, st stays null, so the animation listener receives no next
		// style.
		if(styleCount > 2)
		{
			try {
				String lt = topSlideView.getTag().toString();
				String lb = bottomSlideView.getTag().toString();
				int bt = 0, tt=0;
				// The two shown views are located by matching their title tags against styleList;
				// bt gets the top view's index and tt the bottom view's.
				for (int i = 0 ; i<styleCount; ++i) {
					MBookStoreStyle tempst = MainSlidingActivity.styleList.get(i);
					if (tempst.title.equalsIgnoreCase(lt)) {
						bt = i;
					} else if (tempst.title.equalsIgnoreCase(lb)) {
						tt = i;
					}
				}
				// next style after both shown ones, skipping any that is already shown
				int next = (Math.max(bt,tt)+1)%styleCount;
				// The next style follows the later of the two shown ones and wraps at the end. For
				// example, with 5 styles and shown indices 1 and 4, next is 0. With 3 styles and
				// shown indices 0 and 2, next is first 0, which is already shown, so (2+2)%3 gives
				// 1.
				if (next == bt || next == tt) {
					next = (Math.max(bt, tt) + 2) % styleCount;
				}
				st = MainSlidingActivity.styleList.get(next);
			} catch (Exception e) {
			}
		}

		// The hidden view is raised and slides from slideDistance to 0 while the shown view slides
		// from 0 to -slideDistance, both over 500 ms. Only the incoming animator gets the
		// listener, with styleCount and the chosen style.
		if (isTopFront) {
			bottomSlideView.bringToFront();
			slideAnimator = ObjectAnimator.ofFloat(bottomSlideView, "translationY", slideDistance, 0).setDuration(500);
			slideAnimator.addListener(new SlideEndListener(this, styleCount, st));
			slideAnimator.start();
			ObjectAnimator.ofFloat(topSlideView, "translationY", 0, -slideDistance).setDuration(500).start();
		} else {
			topSlideView.bringToFront();
			slideAnimator = ObjectAnimator.ofFloat(topSlideView, "translationY", slideDistance, 0).setDuration(500);
			slideAnimator.addListener(new ForumStateHolder(this, styleCount, st));
			slideAnimator.start();
			ObjectAnimator.ofFloat(bottomSlideView, "translationY", 0, -slideDistance).setDuration(500).start();

		}
		// Flipping the flag makes the next call move the other view in.
		isTopFront = !isTopFront;
	}

	/**
	 * Starts true, so the first swap brings in the bottom view that showSlideStyle added.
	 */
	private boolean isTopFront = true;
	/**
	 * Only startSlideCycle reads this flag.
	 */
	private boolean refreshPaused;

	/** While paused (the shelf is in edit mode) the pushed views don't slide. */
	public final void setRefreshPaused(boolean paused) {
		refreshPaused = paused;
	}

	/** Back at the top of the shelf the banner refreshes again. */
	public final void onScrolledToTop() {
		setRefreshPaused(false);
	}

	/** A style of the main screen's list: the first one, or one while none shows, is shown. */
	public final void addStyle(MBookStoreStyle st, boolean first) {
		// Once a push style is showing, styles that are not marked first are ignored.
		if (first || currentStyle == null) {
			showPushStyle(st);
		}
	}

	/** A popup over the shelf holds the banner's refresh while it shows. */
	public final void onPopupShown() {
		setRefreshPaused(true);
	}
	/**
	 * Set by showSlideStyle; animateSlideSwap exchanges which of the two is on screen.
	 */
	View topSlideView,bottomSlideView;

	public final void startTitleAnimation() {
		setTitleAnimating(true);

	}

	public final void startSlideCycle() {
		// A closed scroll layout is opened, and the swap is posted 1000 ms later through
		// DelayedSlideRunnable. With no scroll layout set, the swap runs at once.
		if (refreshPaused) return;
		if (scrollLayout != null && !scrollLayout.isOpened()) {
			scrollLayout.open();
			scrollLayout.postDelayed(new DelayedSlideRunnable(this), 1000);
		} else {
			animateSlideSwap();
		}
	}

	public final void refreshTheme() {
		// Each view is null-checked, so a section whose view is not yet found is skipped.
		if (assistantLayout != null) {
            // Once MyApplication.launchedFlag is set, the layout's padding is cleared.
            if (MyApplication.launchedFlag) assistantLayout.setPadding(0, 0, 0, 0);
			Drawable bgDrawable = ThemeManager.getDrawable(R.drawable.bookshelf_topbg_v3,1,ThemeManager.getThemeIndex());
			assistantLayout.setBackgroundDrawable(bgDrawable);
		}
		// The argument -1 reloads all four entry icons and badges for the current theme.
		updateEntryIcons(-1);
		if(topMaskView != null) {
			topMaskView.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.bookshelf_topbg_mask));
		}
		if (msgLayout != null) {
			Drawable bgDrawable = ThemeManager.getDrawable(R.drawable.bookshelf_topbg_v3,0,ThemeManager.getThemeIndex(),1);
			msgLayout.setBackgroundDrawable(bgDrawable);
		}
		// All four entries are found together in onFinishInflate, so checking entry1View covers
		// the other three.
		if (entry1View != null) {
		    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) entry1View.getLayoutParams();
            layoutParams.topMargin = entry1TopMargin;
            layoutParams.leftMargin = entry1LeftMargin;
            layoutParams = (RelativeLayout.LayoutParams) entry2View.getLayoutParams();
            layoutParams.topMargin = entry2TopMargin;
            layoutParams.leftMargin = entry2LeftMargin;
            layoutParams = (RelativeLayout.LayoutParams) entry3View.getLayoutParams();
            layoutParams.topMargin = entry3TopMargin;
            layoutParams.leftMargin = entry3LeftMargin;
            layoutParams = (RelativeLayout.LayoutParams) entry4View.getLayoutParams();
            layoutParams.topMargin = entry4TopMargin;
            layoutParams.leftMargin = entry4LeftMargin;
		}

        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        // The divider uses theme color 3 at alpha 20.
        gd.setColor(DisplayUtil.withAlpha(ThemeManager.getInstance().colors[3].iValue, 20));
        if(findViewById(R.id.line_view) != null) {
            findViewById(R.id.line_view).setBackgroundDrawable(gd);
        }
        if (titleView != null) {
			titleView.setTextColor(ThemeManager.getInstance().colors[4].iValue);
		}

		if (msgLayout != null) {
			// Only a view in slot 2 that is a BookStoreStyleBaseFragment gets the new theme
			// applied.
			View v = msgLayout.getChildAt(2);
			if (v != null && v instanceof BookStoreStyleBaseFragment) {
				((BookStoreStyleBaseFragment)v).applyTheme();
			}
		}

		// Once MyApplication.launchedFlag is set, a theme refresh also opens the scroll layout
		// when one is set.
		if (MyApplication.launchedFlag){
			if (scrollLayout != null)scrollLayout.open();
		}
	}
}
