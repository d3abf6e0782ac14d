/*
 * Hosts the app's main screen: a two-page pager (book store home at index 0, bookshelf at index 1)
 * sits behind a sliding side menu that holds the personal center fragment. onCreate builds the
 * menu and pager, swaps in a custom scroller, handles a web or push launch intent, and starts
 * channel, ad, config and promo requests whose listeners receive this activity. A static instance
 * reference and a static styleList are shared with other classes; instance is set in onCreate and
 * cleared when the activity finishes or is destroyed. Theme, refresh, sliding and result events
 * fan out to every page in fragments, and key presses go to the menu first, then to the current
 * page.
 */
package com.fenneLin.activityComm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.Toast;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseFragment;
import com.fenneLin.adMgr.DeviceInfoSender;
import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookshare.BookShareAPI;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.config.Config;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.dialog.DialogBuilder;
import com.fenneLin.event.DataArrivedListener;
import com.fenneLin.http.HttpManager2;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.manager.ActivityTracker;
import com.fenneLin.helper.ChannelManager;
import com.fenneLin.manager.DialogHelper;
import com.fenneLin.headline.HeadlineListener;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.DeviceInfo;
import com.fenneLin.util.DisplayUtil;
import com.fenneLin.util.StoragePaths;
import com.fenneLin.util.ThemeManager;
import com.fenneLin.util.ThemeUtils;
import com.fenneLin.views.BookStoreStyleBaseFragment;
import com.fenneLin.views.CustomMainViewPager;
import com.fenneLin.views.MainPageTransformer;
import com.fenneLin.views.NativeAdItem;
import com.fenneLin.views.RefreshableView;
import com.fenneLin.views.SlidingMenu;
import com.fenneLin.views.ThemeableView;
import com.lekan.reader.R;
import com.unionpay.UPPayAssistEx;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MainSlidingActivity extends SlidingFragmentActivity implements HeadlineListener
{
	/**
	 * Set in onCreate and nulled in onPause when finishing and in onDestroy, so getInstance
	 * returns null outside that span.
	 */
	private static MainSlidingActivity instance = null;
	
	/**
	 * Static and shared across instances; addStyle keeps keys unique, ignoring case, and onResume
	 * checks its size before asking the bookshelf to refresh.
	 */
	public static List<BookMeta.MBookStoreStyle> styleList = new ArrayList<BookMeta.MBookStoreStyle>();
	private PersonalCenterFragment menuFragment;
	
	private List<BaseFragment> fragments;
	
	/**
	 * Zero means no pending back press; otherwise it is the time of the last back press that
	 * showed the exit toast.
	 */
	private long lastBackPressTime = 0;
	
	private static final Interpolator scrollInterpolator = new OutQuintInterpolator();
	
	/**
	 * Every extra is read as a string and parsed; an absent key gets a fixed default, e.g.
	 * bookstore 1 and itemType 5. If a parse throws, e.g. contentType "abc", the remaining keys
	 * are skipped, the fields already set stay, itemType becomes Integer.MIN_VALUE, and the style
	 * is still opened. A null bundle also lands in the catch.
	 */
	public static void openFromBundle(Context context, Bundle bundle)
	{
		BookMeta.MBookStoreStyle style = new BookMeta.MBookStoreStyle();
		try
		{
			if(bundle.containsKey("contentType"))
				style.contentType = Integer.parseInt(bundle.getString("contentType"));
			else
				style.contentType = Integer.MIN_VALUE;
			if(bundle.containsKey("name"))
				style.name = bundle.getString("name");
			else
				style.name = "";
			// The title copies the name, so an absent name gives an empty title.
			style.title = style.name;
			if(bundle.containsKey("id"))
				style.id = Long.parseLong(bundle.getString("id"));
			else
				style.id = 0;
			if(bundle.containsKey("bookstore"))
				style.bookstore = Integer.parseInt(bundle.getString("bookstore"));
			else
				style.bookstore = 1;
			if(bundle.containsKey("url"))
				style.url = bundle.getString("url");
			else
				style.url = "";
			if(bundle.containsKey("labelId"))
				style.labelId = Long.parseLong(bundle.getString("labelId"));
			else
				style.labelId = 0;
			if(bundle.containsKey("insertid"))
				style.insertId = Long.parseLong(bundle.getString("insertid"));
			else
				style.insertId = 0;
			if(bundle.containsKey("inserttype"))
				style.insertType = Integer.parseInt(bundle.getString("inserttype"));
			else
				style.insertType = 0;
			if(bundle.containsKey("subjectid"))
				style.subjectId = Long.parseLong(bundle.getString("subjectid"));
			else
				style.subjectId = 0x7ffffffffffffffcL;
			if(bundle.containsKey("subjecttype"))
				style.subjectType = Integer.parseInt(bundle.getString("subjecttype"));
			else
				style.subjectType = 7;
			if(bundle.containsKey("itemType"))
				style.itemType = Integer.parseInt(bundle.getString("itemType"));
			else
				style.itemType = 5;
		}
		catch(Exception e)
		{
			style.itemType = Integer.MIN_VALUE;
		}
		BookStoreStyleBaseFragment.open(context, style, Integer.MAX_VALUE);
	}
	
	/**
	 * Scans the list for a style with the same key, ignoring case; only a new key is added, at
	 * index 0 when isHeader is true, otherwise at the end. If a listed style has a null key, the
	 * comparison throws, the catch swallows it, and nothing is added.
	 */
	public static void addStyle(BookMeta.MBookStoreStyle style, boolean isHeader)
	{
		try
		{
			boolean needAdd = true;
			int size = styleList.size();
			for(int i=0; i<size; i++)
			{
				BookMeta.MBookStoreStyle oldstyle = styleList.get(i);
				if(oldstyle.key.equalsIgnoreCase(style.key))
				{
					needAdd = false;
					break;
				}
			}
			if(needAdd)
			{
				if(isHeader)
					styleList.add(0, style);
				else styleList.add(style);
			}
		}
		catch(Exception e)
		{
			
		}
	}
	
	public static MainSlidingActivity getInstance()
	{
		return instance;
	}
	
	/**
	 * Runs only when the current intent has fromweb set to true, and passes its extras to
	 * HandlePushRunnable posted 50 ms later on the pager, so it must follow onCreate's assignment
	 * of mainViewPager. With isStart false (from onNewIntent), the activity stack is cleared first
	 * and every other activity finished, so the opened content sits directly above this screen.
	 */
	private void openFromWeb(boolean isStart)
	{
		if(getIntent().getBooleanExtra("fromweb", false))
		{
			if(!isStart)
			{
				ActivityStack.clearStack();
				ActivityStack.finishAllExcept(MainSlidingActivity.class);
			}
			Bundle bundle = getIntent().getExtras();
			mainViewPager.postDelayed(new HandlePushRunnable(MainSlidingActivity.this, bundle), 50);
		}
	}
	
	/**
	 * Mirrors openFromWeb for the pushNotification extra using PushUrlRunnable; if an intent
	 * carries both flags, both runnables are posted.
	 */
	private void openFromPush(boolean isStart)
	{
		if(getIntent().getBooleanExtra("pushNotification", false))
		{
			if(!isStart)
			{
				ActivityStack.clearStack();
				ActivityStack.finishAllExcept(MainSlidingActivity.class);
			}
			Bundle bundle = getIntent().getExtras();
			mainViewPager.postDelayed(new PushUrlRunnable(MainSlidingActivity.this, bundle), 50);
		}
	}
	
	/**
	 * Receives the push video ad results requested by requestPushVideoAd.
	 */
	DataArrivedListener adCallback = new AdDataListener(this);
	public CustomMainViewPager mainViewPager;
	private void setCurrentPage(int index)
	{
		if(mainViewPager != null)
			mainViewPager.setCurrentItem(index, true);
	}
	
	/**
	 * onCreate calls this with refresh false, before the menu fragment and the page list exist.
	 * With refresh true, the menu fragment and every non-null page re-apply the theme. Any
	 * exception, including one from a null page list, is swallowed.
	 */
	private void applyBackground(boolean refresh)
	{
		try
		{
			getWindow().getDecorView().setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.clientbg));
			if(refresh)
			{
				// Tag "3" is the tag onCreate gives the menu fragment when it commits it.
				BaseFragment menuFragment = (BaseFragment)getSupportFragmentManager().findFragmentByTag("3");
				if(menuFragment != null)
					menuFragment.refreshTheme(false);
				int size = fragments.size();
				for(int i=0; i<size; i++)
				{
					BaseFragment fragment = fragments.get(i);
					if(fragment != null)
						fragment.refreshTheme(false);
				}
			}
		}
		catch(Exception e)
		{
			
		}
	}
	
	@Override
	public final void applyTheme()
	{
		// Night mode is applied to the window before the backgrounds and fragments are re-themed.
		ThemeUtils.applyNightMode(Config.ReaderSec.iNightmode, getWindow());
		applyBackground(true);
	}
	
	/**
	 * Returns early when the target is already shown. A null pager throws here, the catch ignores
	 * it, and setCurrentPage then does nothing.
	 */
	public final void switchPage(int target)
	{
		try
		{
			if(target == mainViewPager.getCurrentItem())
				return;
		}
		catch(Exception e){}
		setCurrentPage(target);
	}
	
	@Override
	public final void dispatchSlidingChanged(boolean menuShowing)
	{
		// The base class handles the change first; after that, each non-null page gets
		// onSlidingChanged.
		super.dispatchSlidingChanged(menuShowing);
		if(fragments != null)
		{
			int size = fragments.size();
			for(int i=0; i<size; i++)
			{
				BaseFragment fragment = fragments.get(i);
				if(fragment != null)
					fragment.onSlidingChanged();
			}
		}
	}
	
	/**
	 * Mode 2 also turns off pager swiping; any other mode turns it back on.
	 */
	public final void setMenuMode(int mode)
	{
		getSlidingMenu().setTouchModeAbove(mode);
		if(mode == 2)
		{
			mainViewPager.setPagingEnabled(false);
		}
		else
			mainViewPager.setPagingEnabled(true);
	}
	
	/**
	 * Called at the end of onCreate. On Android 8 and later it first creates a high-importance
	 * notification channel, and failures there are ignored. It records the channel key, sets the
	 * display and full-screen state, and sends several requests, each with a listener that
	 * receives this activity.
	 */
	public final void initChannelAndAds()
	{
		try
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
	    	{
	    		NotificationChannel channel = new NotificationChannel("readerlekan", "通知消息", NotificationManager.IMPORTANCE_HIGH);
	    		NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
	    		manager.createNotificationChannel(channel);
	    	}
		}
		catch(Exception e){}
		// The first run stores the current channel key; later runs keep that first value, which is
		// then copied into KOldChannelKey.
		if(TextUtils.isEmpty(Config.GetString("my_channel_id", "")) == true)
			Config.PutString("my_channel_id", OnlineParams.KChannelKey);
		OnlineParams.KOldChannelKey = Config.GetString("my_channel_id", OnlineParams.KChannelKey);
		
		DisplayUtil.statusBarVisible = DisplayUtil.checkStatusBarVisible(this);
		
		BookStoreManager.getInstance().requestCoinConfig(new CoinConfigDataListener(this));
		
		// These cached strings are emptied before the matching request is sent.
		Config.PutString("read_h5_des", "");
		Config.PutString("subjectid_14_json", "");
		BookStoreManager.getInstance().requestSubjectData(14, 554, new ReadH5StyleDataListener(this));
			
		Config.PutString("dlg_tips_pic", "");
		BookStoreManager.getInstance().requestSubjectData(10, 544, new DlgTipsPicDataListener(this));
		
		BookStoreManager.getInstance().requestSubjectData(51, 545, new OpenSvipTipsDataListener(this));
		// Full-screen reading is switched off in memory when the device reports a display cutout
		// and is_set_full_screen is true (its default).
		if(Config.ReaderSec.iFullScreen && DisplayUtil.cutoutHeight > 0 && Config.GetBoolean("is_set_full_screen", true))
			Config.ReaderSec.iFullScreen = false;
		// Logged-in users get the promo request; everyone else gets the new-user tips request.
		if(InforSyn.getInstance().isLogin(this))
			BookStoreManager.getInstance().requestPromo(new PromoDataListener(this));
		else
			BookStoreManager.getInstance().requestNewPersonTips(new NewPersonTipsListener(this));
	}
	
	@Override
	public final void notifyFragmentShown(int index)
	{
		// Looks up the page from the pager's current item and tells it that it is shown.
		BaseFragment fragment = (BaseFragment)fragments.get(mainViewPager.getCurrentItem());
		if(fragment != null)
			fragment.onPageShown();
	}
	
	public final void toggleMenu()
	{
		try
		{
			SlidingMenu menu = getSlidingMenu();
			if(menu.isMenuShowing())
				menu.showContent(true);
			else
				menu.showMenu(true);
		}
		catch(Exception e)
		{}
	}
	
	/**
	 * Finishes every other activity on the stack, then this one.
	 */
	public final void exitApp()
	{
		ActivityStack.clearStack();
		ActivityStack.finishAllExcept(MainSlidingActivity.class);
		finish();
	}
	
	public final void showUsbModeDialog()
	{
		DialogBuilder.create(this, true)
		.setMessage("USB模式下无法加载存储卡，退出USB模式后将自动恢复")
		.setButtons("退出应用", null)
		.setListener(new ActivityFinishCallback(this));
	}
	
	@Override
	public final void saveConfig()
	{
		Config.Save();
	}
	
	/**
	 * Needs the page list built by onCreate; each non-null page refreshes.
	 */
	public final void dispatchRefresh()
	{
		int size = fragments.size();
		for(int i=0; i<size; i++)
		{
			BaseFragment fragment = fragments.get(i);
			if(fragment != null)
				fragment.refresh();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// After the base class, the result goes to the current page and also to the menu fragment.
		super.onActivityResult(requestCode, resultCode, data);
		Fragment fragment = fragments.get(mainViewPager.getCurrentItem());
		if(fragment != null)
			fragment.onActivityResult(requestCode, resultCode, data);
		if(menuFragment != null)
			menuFragment.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		// Published first so the callbacks and runnables started below can reach this activity
		// through getInstance.
		instance = this;
		try
		{
			MyApplication.deviceId = DeviceInfo.getDeviceId();
		}
		catch(Exception e){}
		setContentView(R.layout.mainactivity);
		// refresh is false because the pages are not created yet.
		applyBackground(false);
		menuFragment = new PersonalCenterFragment();
		setupSlidingMenu();
		View menuFrame = getLayoutInflater().inflate(R.layout.menu_frame, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		setBehindContentView(menuFrame);
		// The menu fragment is committed under tag "3", which is how applyBackground finds it.
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, menuFragment, "3").commit();
		SlidingMenu menu = getSlidingMenu();
		menu.setMode(0);
		menu.setShadowWidth((int)menu.getResources().getDimension(R.dimen.shadow_width));
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffset((int)menu.getContext().getResources().getDimension(R.dimen.slidingmenu_offset));
		menu.setFadeEnabled(true);
		menu.setFadeDegree(0.5F);
		menu.setTouchModeAbove(1);
		menu.setTouchModeBehind(1);
		// The settings above take effect through applySettings; the menu fragment then receives
		// theme and refresh events.
		menu.applySettings();
		menu.setThemeableView((ThemeableView)menuFragment);
		menu.setRefreshableView((RefreshableView)menuFragment);
		mainViewPager = (CustomMainViewPager)findViewById(R.id.main_vPager);
		// Reuses the list if one exists, so pages are never duplicated.
		if(fragments != null)
			fragments.clear();
		else 
			fragments = new ArrayList<BaseFragment>();
		// Page order: 0 is the store home and 1 is the bookshelf; onPause, onResume and the
		// first-run code depend on index 1 being the bookshelf.
		fragments.add(new BookStoreHomeFragment());
		fragments.add(new BookshelfFragment());
		mainViewPager.setAdapter(new SlidingPagerAdapter(this, getSupportFragmentManager(), fragments));
		mainViewPager.setOnPageChangeListener(new MainPageChangeListener(this));
		mainViewPager.setPageTransformer(false, new MainPageTransformer());
		// Swap the pager's scroller for one using the custom interpolator
		try
		{
			// Replaces the support ViewPager's private mScroller field through reflection. If the
			// field is missing, the stack trace is printed and the default scroller stays.
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			SlidingScroller scroller = new SlidingScroller(this, MainSlidingActivity.this, scrollInterpolator); 
			field.set(mainViewPager, scroller);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		setCurrentPage(0);
		Config.checkDefaultGroup();
		DialogHelper.getInstance().prepare();
		// isStart is true, so the launch intent is handled without clearing the activity stack.
		openFromWeb(true);
		openFromPush(true);
		ActivityTracker.getInstance().register(MainSlidingActivity.this);
		if(FileSynHelper.getInstance().isLogin(MainSlidingActivity.this))
			ResetSharingService.start(MainSlidingActivity.this);
		ChannelManager.getInstance().sync(false, null);
		AdAssistService.start(this);
		DeviceInfoSender infoSender = DeviceInfoSender.getInstance();
		long count = Config.GetInt("sysprf_ad_device_info", 0);
		// Device info is sent only while the stored count is 3 or less; with the default of 0 it
		// is sent.
		if(count <= 3)
		{
			HttpRequest request = new HttpRequest(0, Config.getAdBaseUrl()+"/api/ad/ad/sendDeviceInfo", infoSender);
			HttpManager2.getInstance().enqueue(request);
		}
		// Runs before initChannelAndAds, which reads DisplayUtil values such as statusBarVisible
		// and cutoutHeight.
		DisplayUtil.initDisplay(this);
		
		initChannelAndAds();
        UPPayAssistEx.getSEPayInfo(this, new PaySeInfoCallback(this));
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		ActivityTracker.getInstance().unregister(MainSlidingActivity.this);
		// Saves the page that was on screen under last_index.
		Config.PutInt("last_index", mainViewPager.getCurrentItem());
		instance = null;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		int eventKeyCode = event.getKeyCode();
		// While the menu is open, back or menu closes it; any other key goes to the default
		// handling.
		if(getSlidingMenu().isMenuShowing())
		{
			if(eventKeyCode == KeyEvent.KEYCODE_BACK || eventKeyCode == KeyEvent.KEYCODE_MENU)
				toggleMenu();
			else
				return super.onKeyDown(keyCode, event);
		}
		else 
		{
			BaseFragment fragment = fragments.get(mainViewPager.getCurrentItem());
			// The current page gets the key first; back and menu are handled here only if the page
			// declines them.
			if(!fragment.handleKeyDown(keyCode, event))
			{
				if(eventKeyCode == KeyEvent.KEYCODE_MENU)
					toggleMenu();
				else if(eventKeyCode == KeyEvent.KEYCODE_BACK)
				{
					// A second back press within 3.5 seconds exits
					if(Config.GetBoolean("syspref_quitconfirm", true))
					{
						// Example: a first back press at 10000 ms stores the time and shows the
						// toast; a press at 12000 ms (2000 < 3500) exits. A press at 13500 ms or
						// later shows the toast again and restarts the 3500 ms window. With quit
						// confirmation off, one press exits.
						if(lastBackPressTime <= 0)
						{
							lastBackPressTime = System.currentTimeMillis();
							Toast.makeText(MainSlidingActivity.this, "再次按返回键退出应用", Toast.LENGTH_SHORT).show();;
							return true;
						}
						else
						{
							long now = System.currentTimeMillis();
							if(now-lastBackPressTime >= 3500)
							
							{
								lastBackPressTime = now;
								Toast.makeText(MainSlidingActivity.this, "再次按返回键退出应用", Toast.LENGTH_SHORT).show();;
								return true;
							}
						}
					}
					long curTimeStamp = System.currentTimeMillis();
					// The first exit stores its time under syspref_backup_timestap; later exits
					// leave the stored value unchanged.
					long beginTimeStamp = Config.GetLong("syspref_backup_timestap", 0);
					if(beginTimeStamp == 0)
					{
						Config.PutLong("syspref_backup_timestap", curTimeStamp);
					}
					finish();
				}
				else
					return super.onKeyDown(keyCode, event);
			}
		}
		// Back and menu are consumed, so the system back handling never runs here; other keys
		// that no one handled (volume) go on to the system.
		return true;
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// setIntent is needed because openFromWeb and openFromPush read getIntent(). Passing false
		// makes them clear the activity stack first.
		setIntent(intent);
		openFromWeb(false);
		openFromPush(false);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// When finishing, this unregisters the activity, saves config, stores last_index and
		// clears instance before onDestroy runs.
		if(isFinishing())
		{
			ActivityTracker.getInstance().unregister(MainSlidingActivity.this);
			Config.Save();
			Config.PutInt("last_index", mainViewPager.getCurrentItem());
			instance = null;
		}
		// Leaving while the bookshelf (index 1) is shown tells onResume to schedule a bookshelf
		// refresh.
		if(mainViewPager != null && mainViewPager.getCurrentItem() ==1)
			resumeFromFragment = true;
	}
	
	private boolean resumeFromFragment = false;
	// A first run lands on the bookshelf; its first selection skips the scroll check.
	boolean firstStart = MyApplication.firstRunFlag;
	static void onFirstPageSelected(MainSlidingActivity activity)
	{
		activity.firstStart = false;
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		// On a first run, the bookshelf is shown once and the flag is cleared, so later resumes
		// keep the current page.
		if(MyApplication.firstRunFlag)
		{
			MyApplication.firstRunFlag = false;
			if(mainViewPager.getCurrentItem() != 1)
				setCurrentPage(1);
		}
		if(resumeFromFragment)
		{
			resumeFromFragment = false;
			// A refresh is scheduled only when a bookshelf instance exists and styleList holds
			// more than one style.
			if(BookshelfFragment.getInstance() != null && styleList.size() > 1)
				BookshelfFragment.getInstance().schedulePushRefresh();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// Config is saved before the base class saves instance state.
		Config.Save();
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		WindowManager.LayoutParams attri = getWindow().getAttributes();
		// The fullscreen flag is forced when the status bar was found hidden; applyFullscreen then
		// applies the app setting to the same attributes before they are written back.
		if(!DisplayUtil.statusBarVisible)
			attri.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		DisplayUtil.applyFullscreen(attri, Config.SystemSec.iAppFullscreen);
		getWindow().setAttributes(attri);
		// If storage is unavailable, the USB-mode dialog is shown; its button finishes the
		// activity.
		if(!StoragePaths.getInstance().storageAvailable)
			showUsbModeDialog();
	}

	/**
	 * promptLeft and promptTop position the push video dialog built in showPushVideoDialog.
	 */
	int promptLeft = 0;
	int spareCounter = 0;
	int promptTop = 0;
	boolean pushVideoAdEnabled = true;
	/**
	 * Starts at 10 and drops by one on each push video ad request.
	 */
	int adRetryCount = 10;
	/**
	 * The style shown by the push video dialog; closePromo clears it.
	 */
	BookMeta.MBookStoreStyle currentStyle;
	NativeAdItem contentHolder;
	
	// The promo shows as the push video dialog, with a video ad in it while those are on.
	final void openPromo()
	{
		if(pushVideoAdEnabled)
			requestPushVideoAd(this);
		else
			showPushVideoDialog(this);
	}
	
	final void closePromo()
	{
		currentStyle = null;
	}
	
	// Uses up one retry and requests the push video ad
	static void requestPushVideoAd(MainSlidingActivity activity)
	{
		// The count drops before the request is sent, whatever the outcome. The request asks a
		// fixed ad channel for one item, and the reply goes to adCallback.
		activity.adRetryCount--;
		BookShareAPI.getInstance().GetPushVideoAdLists("/api/ad/ad/getNativeAd?ad_channal_code=lkyd20190515pushvideo&num=1", activity.adCallback);
	}
	
	static void showPushVideoDialog(MainSlidingActivity activity)
	{
		AnimatedDialog dialog = DisplayUtil.createPushVideoDialog(activity, activity.currentStyle, activity.promptLeft, activity.promptTop);
		// With no dialog, nothing happens. Otherwise the dialog ignores touches, and its confirm
		// button gets an AdClickListener that holds both the activity and the dialog.
		if(dialog != null)
		{
			dialog.setTouchEnabled(false);
			dialog.findViewById(R.id.confirm_tv).setOnClickListener(new AdClickListener(activity, dialog));
		}
	}
	
}
