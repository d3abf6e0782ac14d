/*
 * Runs the bookshelf screen of a reading app. Shelf records are loaded from Config into allItems
 * and bookItems, then rebuilt into displayItems, which can be led by a synthetic reading-box group
 * made from store styles. That one list backs both a grid adapter and a list adapter, and
 * Config.SystemSec.iBookshelfViewType picks which view shows. A DragGridFolder overlay shows one
 * group's items, and in edit mode iCheckType marks drive a bottom SelectToolbar whose actions come
 * back through onToolbarAction. Network data, download progress and background deletions all
 * report back to this one object and end by refreshing the adapters; the static instance set in
 * onCreate is cleared on destroy and checked by late callbacks.
 */
package com.fenneLin.activityComm;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.app.Activity;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseFragment;
import com.fenneLin.adapter.AdapterListener;
import com.fenneLin.adapter.BookShelfBaseAdapter;
import com.fenneLin.adapter.FolderAdapter;
import com.fenneLin.adapter.ListItemAdapter;
import com.fenneLin.adapter.ShelfAdapter;
import com.fenneLin.anim.FlipAnimation;
import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.baidupcs.FileSynHelper.BookSynTask;
import com.fenneLin.baidupcs.FileSynHelper.MLoginObserver;
import com.fenneLin.bookshare.BookShareAPI;
import com.fenneLin.bookstore.BookMeta.MBookSimpleInfo;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.bookstore.OnlineBookTask;
import com.fenneLin.config.Config;
import com.fenneLin.config.Config.SystemSec;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.event.DataArrivedListener;
import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.dialog.DialogBuilder;
import com.fenneLin.dialog.DialogFactory;
import com.fenneLin.download.DownloadListener;
import com.fenneLin.download.DownloadManager;
import com.fenneLin.task.DownloadTask;
import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.event.ActionListener;
import com.fenneLin.event.DelayedChecker;
import com.fenneLin.event.EventCenter;
import com.fenneLin.event.StartupTask;
import com.fenneLin.event.TaskQueue;
import com.fenneLin.file.BookFileUtil;
import com.fenneLin.helper.CacheInfoManager;
import com.fenneLin.helper.ChannelManager;
import com.fenneLin.helper.ReadOverChecker;
import com.fenneLin.helper.SdcardHelper;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.http.HttpSigner;
import com.fenneLin.image.ImageLoader;
import com.fenneLin.model.JsonParams;
import com.fenneLin.layout.BookmarkContent;
import com.fenneLin.layout.LocalBookReader;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.BackgroundTask;
import com.fenneLin.util.DisplayUtil;
import com.fenneLin.util.FileUtil;
import com.fenneLin.util.TaskCallback;
import com.fenneLin.util.ThemeManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.BookShelfPushFragment;
import com.fenneLin.views.BookStoreStyleBaseFragment;
import com.fenneLin.views.CommonWebView;
import com.fenneLin.views.CoverPicker;
import com.fenneLin.views.DragGridFolder;
import com.fenneLin.views.InterceptRelativeLayout;
import com.fenneLin.views.LayerDragSlider;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.ScrollableLinearLayout;
import com.fenneLin.views.ShelfActionListener;
import com.fenneLin.views.ShelfAnimator;
import com.fenneLin.views.ShelfListview;
import com.fenneLin.views.ShelfUploadCallbackBase;
import com.fenneLin.views.ShelvesView;
import com.lekan.reader.R;

import common.lang.util.text.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements many listener interfaces so that this one fragment can be passed as the callback to
 * toolbars, adapters, downloads, HTTP, store requests and background tasks. The helper objects
 * declared below each hold a back-reference to it.
 */
@SuppressLint("DefaultLocale")
public final class BookshelfFragment extends BaseFragment implements View.OnClickListener,
		Animation.AnimationListener, ActionListener, ToolbarActionListener, AdapterListener,
		FileSynHelper.MLoginObserver, DownloadListener, HttpCallback, DataArrivedListener, TaskCallback {
	List<BookShelfItem> displayItems = new ArrayList<BookShelfItem>(); // 当前显示的列表，包括书籍、分组等
	/**
	 * Flat list of every shelf record filled by Config.getAllBooks. findBookById,
	 * updateDownloadState, getInvalidItems, getCompletedItems and updateChapterCounts search it
	 * rather than displayItems.
	 */
	List<BookShelfItem> allItems = new ArrayList<BookShelfItem>();
	/**
	 * Top-level entries returned by Config.getAllBooks; reloadBooks appends them to displayItems
	 * after the optional reading-box group.
	 */
	private List<BookShelfItem> bookItems = new ArrayList<BookShelfItem>();

	ScrollableLinearLayout scrollLayout;

	BookShelfPushFragment pushFragment;
	private EditText folderNameEdit;
	private static BookshelfFragment instance = null;

	TextView titleView;

	View titleBar;

	/**
	 * Alternates between 0 and 1 in toggleViewMode and picks which pair of flip angles animateFlip
	 * uses.
	 */
	int gridFlipState = 0;
	private boolean initialized = false;

	/**
	 * Number of checked top-level entries in edit mode. handleSelection raises and lowers it and
	 * enables the toolbar actions only while it is above zero; exitEditMode and the pin action
	 * reset it.
	 */
	int checkedCount = 0;
	ShelvesView gridView;
	ShelfListview listView;
	AutoNightImageView backButton;
	ImageView viewToggleButton, addButton;
	DragGridFolder folderView;

	/**
	 * Searched by book name in the HTTP onComplete callback, which sets the cover of the first
	 * matching entry and drops it from this list.
	 */
	private List<BookShelfItem> coverUpdateItems;
	/**
	 * Shrinks by one matching name per HTTP onComplete; the visible adapter is redrawn once it is
	 * empty.
	 */
	private List<BookMeta.MBookSimpleInfo> pendingInfos;

	/**
	 * Public and static, so any class can read it; it is reset to 0 when a style request returns
	 * no data and on each resume without a pending refresh.
	 */
	public static int storeRequestCount = 0;
	Toast toast;

	String pendingToastMessage = "";
	/**
	 * Set in reloadBooks once a reading-box group exists; refreshAdapters then sets header type 1
	 * on both adapters so they treat the first entry as a header.
	 */
	private boolean hasReadingBox = false;
	/**
	 * Count returned by Config.getAllBooks; onCreateView registers the welcome event only when it
	 * is 3 or less.
	 */
	private int totalBookCount;

	String[] listItemNames;
	BookMeta.MBookStoreStyle selectedStyle, pendingStyle;
	/**
	 * Listener objects are created once per fragment and reused each time a folder is opened or a
	 * view is wired, so they all point at this instance.
	 */
	private ToolbarActionListener folderListener = new FolderToolbarListener(this);
	private AdapterView.OnItemClickListener itemClickListener = new BookShelfGridClickListener(this);
	// 列表/方块切换动画结束后执行
	private Runnable flipRunnable = new ShelfRefreshRunnable(this);
	DataArrivedListener pushVideoAdCallback = new BookCoverPickCallback(this);
	ShelfUploadCallbackBase coverPickerCallback = new BaiduYunUploadCallback(this);
	ShelfActionListener coverPickListener = new ShelfEditCallback(this);
	ShelfHelper shelfHelper = new ShelfHelper(this);
	final ShelfUploadListener scanListener = new ShelfUploadListener();

	/**
	 * Puts the shelf into multi-select mode only when the visible adapter has entries and edit
	 * mode is off, and returns whether it did. It hides the navigation, flips editMode through
	 * toggleEditMode, pauses the push header, and fills the bottom toolbar with three actions in
	 * the order delete, move to, pin to top, which matches cases 0, 1 and 2 of onToolbarAction.
	 */
	static boolean hasItemsToSelect(BookshelfFragment fragment) {
		boolean result = false;
		boolean hasItems = isListMode()
				? (fragment.listView.getAdapter() != null && !fragment.listView.getAdapter().isEmpty())
				: (fragment.gridView.getAdapter() != null && !fragment.gridView.getAdapter().isEmpty());
		if (hasItems && !fragment.editMode) {
			// 收起底部导航
			MainSlidingActivity.getInstance().mainViewPager.setNavigationVisible(false);
			fragment.toggleEditMode(); // 进入到编辑模式
			if (fragment.pushFragment != null) {
				fragment.pushFragment.setRefreshPaused(true);
			}

			// 显示底部栏
			SelectToolbar.attach(fragment.activity);
			SelectToolbar.setTotal(fragment.allItems.size());
			ArrayList<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
			Map<String, Object> map1 = new HashMap<String, Object>();
			map1.put("text", "删除");
			map1.put("image", R.drawable.seltool_del);
			listItem.add(map1);
			Map<String, Object> map2 = new HashMap<String, Object>();
			map2.put("text", "移动至");
			map2.put("image", R.drawable.seltool_move);
			listItem.add(map2);
			Map<String, Object> map3 = new HashMap<String, Object>();
			map3.put("text", "置顶");
			map3.put("image", R.drawable.seltool_top);
			listItem.add(map3);

			SelectToolbar.setActions(listItem, fragment);
			SelectToolbar.show();
			if (!isListMode()) {
				fragment.gridView.setEditMode(true);
			}
			fragment.pushFragment.setClickable(false); // 禁止广告点击
			// Clearing the count here keeps the toolbar state in step with toggleEditMode, which
			// has just set every entry to unselected.
			fragment.checkedCount = 0;
			result = true;
		}
		return result;
	}

	/**
	 * Only attaches the toolbar and shows a hint while a swipe is in progress. It neither changes
	 * editMode nor sets toolbar actions; hasItemsToSelect does that.
	 */
	static void enterMultiSelectFromSwipe(BookshelfFragment fragment) {
		SelectToolbar.attach(fragment.activity);
		fragment.pendingToastMessage = "松手进入多选模式";
		SelectToolbar.showHint(fragment.pendingToastMessage);
		// 收起底部导航
		MainSlidingActivity.getInstance().mainViewPager.setNavigationVisible(false);
	}

	public static BookshelfFragment getInstance() {
		return instance;
	}

	/**
	 * View type 0 means list and any other value grid. The value is a global static that
	 * toggleViewMode flips, so every call reads the current mode rather than a cached copy.
	 */
	public static boolean isListMode() {
		return Config.SystemSec.iBookshelfViewType == 0;
	}

	public static void reserveSlotOne() {

	}

	public static void reserveSlotTwo() {

	}

	/**
	 * Switches the title bar into folder-editing chrome: the title container and all three buttons
	 * are hidden, and a title-bar tap goes to EditTitleClickListener. restoreTitleBar reverses all
	 * of this.
	 */
	static void hideEditChrome(BookshelfFragment fragment) {
		MainSlidingActivity.getInstance().mainViewPager.setNavigationVisible(false);
		fragment.folderView.startEditing();
		((View) (fragment.titleView.getParent())).setVisibility(View.INVISIBLE);
		fragment.backButton.setVisibility(View.GONE);
		fragment.viewToggleButton.setVisibility(View.GONE);
		fragment.addButton.setVisibility(View.GONE);
		fragment.titleBar.setOnClickListener(new EditTitleClickListener(fragment));
	}

	/**
	 * Static, so at most one loading dialog exists across instances. showLoading does nothing
	 * while it is set, and dismissLoadingDialog clears it so the next showLoading can create a new
	 * one.
	 */
	protected static Dialog loadingDialog;

	/**
	 * Returns false when no dialog was showing, so callers can tell whether anything was
	 * dismissed.
	 */
	protected static boolean dismissLoadingDialog() {
		if (loadingDialog == null) {
			return false;
		}
		loadingDialog.dismiss();
		loadingDialog = null;

		return true;
	}

	static void restoreMainChrome() {
		SelectToolbar.hide();
		MainSlidingActivity.getInstance().mainViewPager.setNavigationVisible(true);
	}

	/**
	 * Rebuilds the shelf lists from storage. Download states are synced onto allItems before
	 * displayItems is refilled. The same displayItems object is cleared and refilled instead of
	 * being replaced, because both adapters hold a reference to it after refreshAdapters.
	 */
	private void reloadBooks() {
		totalBookCount = Config.getAllBooks(allItems, bookItems, null);
		DownloadManager.getInstance().syncStates(allItems);
		displayItems.clear();
		BookShelfGroup group = getReadingBoxGroup();
		if (group != null) {
			hasReadingBox = true;
			displayItems.add(group);
		}
		displayItems.addAll(bookItems);
	}

	/**
	 * Cached after the first successful build; getReadingBoxGroup returns the cached group without
	 * looking at storeStyles again.
	 */
	private BookShelfGroup readingBoxGroup;
	private List<BookShelfItem> readingBoxItems = new ArrayList<BookShelfItem>();

	/**
	 * Builds the reading-box group lazily and returns null while storeStyles is empty or after a
	 * failed build. Each style becomes a child with iFileTypeRaw set to PinedViewType, so
	 * selection, ordering and openBookWithRects treat it as a store entry and not a file. Child
	 * ids count down from the group id: style 0 gets 2147483547 and style 1 gets 2147483546,
	 * keeping each id distinct and below the group's id.
	 */
	private BookShelfGroup getReadingBoxGroup() {

		try {
			if (readingBoxGroup == null) {
				if (storeStyles != null && storeStyles.size() > 0) {
					readingBoxGroup = new BookShelfGroup();
					readingBoxGroup.iLastRead = "";
					readingBoxGroup.iName = "阅读宝箱";
					readingBoxGroup.iId = 2147483548L;
					readingBoxGroup.iCheckType = 0;
					readingBoxGroup.iPosition = Integer.MIN_VALUE;
					if (storeStyles != null && storeStyles.size() > 0) {
						readingBoxItems.clear();
						for (int i = 0, size = storeStyles.size(); i < size; i++) {
							// Each store style contributes only its first child, and a style with
							// no children throws here. Any exception is swallowed, and the partly
							// built group is dropped so that a later call builds it again.
							BookMeta.MBookStoreStyle styleBase = storeStyles.get(i).children.get(0);
							BookShelfItem item = new BookShelfItem();
							item.iFileTypeRaw = PinedViewType;
							item.iLastRead = "";
							item.iFileType = 0;
							item.iCheckType = 0;
							item.iReadPercentRaw = 0.0;
							item.iReadPercent = "";
							item.iFileFullName = "";
							item.iCoverType = -1;
							item.iBookId = "-1";
							item.iCharpterCount = 0;
							item.iOnlineType = 0;
							item.iHaveNew = false;
							item.iTop = 0;
							item.iPosition = Integer.MIN_VALUE;
							item.iGroupId = 2147483548;
							item.iGroupName = "阅读宝箱";
							item.iCoverPath = styleBase.coverUrl;
							item.iName = styleBase.name;
							item.iOther = styleBase;
							item.iId = 2147483548 - (i + 1);
							readingBoxItems.add(item);
						}
					}
					// The group's item list is the readingBoxItems field itself, so clearing that
					// field on a rebuild also empties whatever group last held it.
					readingBoxGroup.iItems = readingBoxItems;
				}
			}
		} catch (Exception e) {
			readingBoxGroup = null;
		}
		return readingBoxGroup;
	}

	/**
	 * Collects every non-group record whose file path is null or no longer exists on disk. Group
	 * entries are skipped; only the loose records in allItems are checked.
	 */
	static List<BookShelfItem> getInvalidItems(BookshelfFragment fragment) {
		List<BookShelfItem> result = new ArrayList<BookShelfItem>();
		int size = fragment.allItems.size();
		for (int i = 0; i < size; i++) {
			BookShelfItem item = fragment.allItems.get(i);
			if (!(item instanceof BookShelfGroup)
					&& (item.iFileFullName == null || !new File(item.iFileFullName).exists())) {
				result.add(item);
			}
		}
		return result;
	}

	/**
	 * Spends one of the adRetryCount attempts, which start at 10, before each request; the result
	 * is delivered to pushVideoAdCallback.
	 */
	static void requestPushVideoAd(BookshelfFragment fragment) {
		fragment.adRetryCount--;
		BookShareAPI.getInstance().GetBookStorePushVideoAdLists(
				"/api/ad/ad/getNativeAd?ad_channal_code=YOUR_AD_CHANNEL_CODE&num=1", fragment.pushVideoAdCallback);
	}

	/**
	 * The camera writes the full photo to the cover picker's temp file. Request code 102 brings
	 * control back to onActivityResult, which starts the crop step if the photo exists.
	 */
	static void takePhoto(BookshelfFragment fragment) {
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra("output", Uri.fromFile(fragment.coverPicker.getTempFile()));
		fragment.startActivityForResult(intent, 102);
	}

	/**
	 * Returns null if the file can't be opened; BitmapFactory.decodeStream also yields null for
	 * data it cannot decode. onActivityResult uses this only to check that a cropped cover is a
	 * readable image before applying it. A failure to close the stream is ignored.
	 */
	private static Bitmap decodeFile(File f) {
		Bitmap b;
		FileInputStream in = null;
		try {
			in = new FileInputStream(f);
			b = BitmapFactory.decodeStream(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			b = null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return b;
	}

	/**
	 * Returns the on-screen bounds of a list row's thumbnail, minus padding, or null when the row
	 * is not laid out. The adapter position is turned into a child index by subtracting the first
	 * visible position: position 12 with row 9 first visible gives child 3. With take set, the
	 * padded-in area of the thumbnail is also captured into the application's cached bitmap.
	 */
	private Rect getListItemRect(int position, boolean take) {
		int firstVisibleItemPosition = listView.getFirstVisiblePosition();
		position -= firstVisibleItemPosition;
		Rect rect = null;
		if (position >= 0 && position < listView.getChildCount()) {
			View child = listView.getChildAt(position).findViewById(R.id.thumb_iv);
			if (child == null) {
				return rect;
			}
			rect = new Rect();
			int paddingLeft = child.getPaddingLeft();
			int paddingTop = child.getPaddingTop();
			int paddingRight = child.getPaddingRight();
			int paddingBottom = child.getPaddingBottom();
			int[] loc = new int[2];
			child.getLocationInWindow(loc);
			if (take) {
				child.buildDrawingCache();
				final Bitmap srcBitmap = Bitmap.createBitmap(child.getDrawingCache(),
						paddingLeft,
						paddingTop,
						child.getWidth() - paddingRight - paddingLeft,
						child.getHeight() - paddingBottom - paddingTop);
				// A scale to the same width and height with filtering off may hand back the source
				// bitmap itself instead of a copy.
				Bitmap bitmap = Bitmap.createScaledBitmap(srcBitmap,
						srcBitmap.getWidth(),
						srcBitmap.getHeight(),
						false);
				MyApplication.getInstance().setCachedBitmap(bitmap);
				child.destroyDrawingCache();

				// The source is recycled only when a distinct copy was made; if the scale returned
				// the same object, recycling it would destroy the bitmap just cached.
				if (bitmap != srcBitmap && !srcBitmap.isRecycled()) {
					srcBitmap.recycle();
				}
			}
			rect.set(loc[0] + paddingLeft,
					loc[1] + paddingTop,
					loc[0] + child.getWidth() - paddingRight,
					loc[1] + child.getHeight() - paddingBottom);
		}
		return rect;
	}

	static Rect captureGridItemRect(BookshelfFragment fragment, int position) {
		return fragment.getGridItemRect(position, true);
	}

	/**
	 * Grid version of getListItemRect: the rect covers the whole cover image with no padding
	 * subtracted. With take set, the captured bitmap is cached without recycling an intermediate.
	 */
	private Rect getGridItemRect(int position, boolean take) {
		position -= gridView.getFirstVisiblePosition();
		Rect rect = null;
		if (position >= 0 && position < gridView.getChildCount()) {
			View upper = gridView.getChildAt(position).findViewById(R.id.layout_cover);
			if (upper != null) {
				ImageView child = (ImageView) upper.findViewById(R.id.cover);
				if (child != null) {
					int[] loc = new int[2];
					child.getLocationInWindow(loc);
					if (take) {
						child.buildDrawingCache();
						Bitmap bitmap = Bitmap.createScaledBitmap(child.getDrawingCache(),
								child.getWidth(),
								child.getHeight(),
								false);
						MyApplication.getInstance().setCachedBitmap(bitmap);
						child.destroyDrawingCache();
					}
					rect = new Rect();
					rect.set(loc[0], loc[1], loc[0] + child.getWidth(), loc[1] + child.getHeight());
				}
			}
		}
		return rect;
	}

	/**
	 * Rotates the shelf container about its centre for 200 ms. This fragment is the listener, so
	 * onAnimationEnd posts flipRunnable when the turn finishes.
	 */
	private void animateFlip(float fromDegrees, float toDegrees) {
		float centerX = scrollLayout.getWidth() / 2.0f;
		float centerY = scrollLayout.getHeight() / 2.0f;

		// The animation listener is used to trigger the next animation
		FlipAnimation rotation = new FlipAnimation(fromDegrees, toDegrees, centerX, centerY, 310.0f, true);
		rotation.setDuration(200L);
		rotation.setAnimationListener(this);
		scrollLayout.startAnimation(rotation);
	}

	public static void cacheBitmap(Bitmap bitmap) {
		MyApplication.getInstance().setCachedBitmap(bitmap);
	}

	/**
	 * Asks the system crop activity for an image the same pixel size as the view being replaced: a
	 * 180×240 view gives aspect 180:240 and output 180×240. With return-data false the result is
	 * written as JPEG to the crop file instead of coming back in the intent, and request code 103
	 * routes it to onActivityResult.
	 */
	private void startCrop(Uri uri, View picked) {
		int width = picked.getWidth();
		int height = picked.getHeight();
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");

		intent.putExtra("aspectX", width);
		intent.putExtra("aspectY", height);
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("output", Uri.fromFile(coverPicker.getCropFile()));

		intent.putExtra("return-data", false);

		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, 103);
	}

	// viewType: 0 列表，1 方块，2 分组内
	static void confirmDeleteItem(BookshelfFragment fragment, int position, int viewType) {
		// Chooses the adapter whose positions match the caller's view; for any other viewType
		// nothing happens.
		ShelfAdapter adapter;
		if (viewType == 0) {
			adapter = (ShelfAdapter) fragment.listView.getAdapter();
		} else if (viewType == 1) {
			adapter = (ShelfAdapter) fragment.gridView.getAdapter();
		} else if (viewType == 2) {
			adapter = (ShelfAdapter) fragment.folderView.getGridView().getAdapter();
		} else {
			adapter = null;
		}
		if (adapter != null) {
			// A one-element array so that the confirm callback and the dismiss listener share one
			// mutable flag. It starts as true and is read after the dialog closes.
			boolean[] deleteFile = {true};
			BookShelfItem item = (BookShelfItem) adapter.getItem(position);
			DialogBuilder.create(fragment.activity, true)
					.setMessage(String.format("确定删除《%s》阅读记录？", item.iName))
					.setButtons("删除", "同时删除书籍文件", new String[0]).setButtonColor(-2302756)
					.withCheckBox()
					.setListener(new DeleteCallback(fragment, item, viewType, position, adapter, deleteFile))
					.show()
					.setOnDismissListener(new DialogDismissListener(fragment, deleteFile, adapter));
		}
	}

	/**
	 * Switches the title bar into open-folder chrome: the toggle button shows the ungroup icon and
	 * gets a folder-specific click handler. The reading-box group, id 2147483548, gets neither the
	 * add nor the toggle button.
	 */
	static void showFolderTitleBar(BookshelfFragment fragment, long groupId) {
		MainSlidingActivity.getInstance().mainViewPager.setNavigationVisible(false);
		fragment.folderView.startEditing();
		((View) fragment.titleView.getParent()).setVisibility(View.INVISIBLE);
		fragment.viewToggleButton.setImageDrawable(ThemeManager.getDrawable(R.drawable.toolbar_ungroup, new int[0]));
		fragment.backButton.setVisibility(View.INVISIBLE);
		fragment.backButton.setVisibility(View.INVISIBLE);
		// 阅读宝箱分组不显示添加与解散按钮
		if (groupId != 2147483548L) {
			fragment.addButton.setVisibility(View.VISIBLE);
			fragment.viewToggleButton.setVisibility(View.VISIBLE);
		} else {
			fragment.addButton.setVisibility(View.INVISIBLE);
			fragment.viewToggleButton.setVisibility(View.INVISIBLE);
		}
		fragment.addButton.setOnClickListener(new ShelfButtonClickListener(fragment));
		fragment.viewToggleButton.setOnClickListener(new FolderToggleClickListener(fragment));
		fragment.titleBar.setOnClickListener(new FolderTitleClickListener(fragment));
	}

	/**
	 * Only online types 1, 2 and 3 open the detail screen; any other type returns without doing
	 * anything. bookId must parse as a long, because Long.parseLong throws on anything else before
	 * the type check is reached.
	 */
	static void openBookDetail(BookshelfFragment fragment, long localId, String bookId, String title, int onlineType,
			int storeType) {
		BookMeta.MBookSimpleInfo info = new BookMeta.MBookSimpleInfo();
		info.localId = localId;
		info.bookId = Long.parseLong(bookId);
		info.title = title;
		info.onlineType = onlineType;
		if (onlineType == 1 || onlineType == 3 || onlineType == 2) {
			info.storeKey = BookFileUtil.toStoreKey(storeType);
			Bundle bundle = new Bundle();
			bundle.putParcelable("bookinfo", info);
			Intent intent = new Intent(fragment.activity, Ydx_BsBookDetail_v2.class);
			intent.putExtras(bundle);
			fragment.startActivity(intent);
		}
	}

	/**
	 * Most devices are asked to pick and crop in one step, writing straight to the crop file.
	 * Devices whose manufacturer or brand matches the checked name only pick, and onActivityResult
	 * then copies the picked stream to the temp file and starts a separate crop with code 103.
	 * Both paths use request code 101.
	 */
	static void pickImage(BookshelfFragment fragment, View view) {
		if (!"Meizu".equalsIgnoreCase(Build.MANUFACTURER) && !"Meizu".equalsIgnoreCase(Build.BRAND)) {
			int width = view.getWidth();
			int height = view.getHeight();
			Intent intent = new Intent("android.intent.action.GET_CONTENT");
			intent.setType("image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", width);
			intent.putExtra("aspectY", height);
			intent.putExtra("outputX", width);
			intent.putExtra("outputY", height);
			intent.putExtra("scale", true);
			intent.putExtra("return-data", false);
			intent.putExtra("output", Uri.fromFile(fragment.coverPicker.getCropFile()));
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", true);
			fragment.startActivityForResult(intent, 101);
		} else {
			// 魅族系统不支持直接裁剪，先只选择图片
			fragment.startActivityForResult(new Intent("android.intent.action.GET_CONTENT").setType("image/*"), 101);
		}
	}

	/**
	 * Moves books and optionally whole groups into a target group, persisting the new group ids
	 * and clearing their pin state. Inside an open folder, books leave sourceGroup and the source
	 * group is deleted once empty. From the main shelf, books leave displayItems and each selected
	 * group is deleted with its items merged into books. The books are then sorted by position and
	 * placed at the front of the target. saveBooksOrder runs before refreshAdapters because
	 * refreshAdapters reloads everything from storage.
	 */
	static void moveItemsToGroup(BookshelfFragment fragment, BookShelfGroup group, BookShelfGroup sourceGroup,
			boolean withinGroup, List<BookShelfItem> books, List<BookShelfGroup> groups) {
		if (withinGroup) {
			for (BookShelfItem item : books) {
				sourceGroup.iItems.remove(item);
				item.iGroupId = group.iGroupId;
			}
			group.iItems.addAll(0, books);
			Config.updateBooksGroupAndClearTop(books, group.iGroupId);
			// A target that is pinned to the top has its top ordering recomputed so that the moved
			// books take part in it.
			if (group.iTop > 0) {
				fragment.resetTopItems();
			}
			if (sourceGroup.iItems.size() == 0) {
				Config.DeleteBookshelfById(sourceGroup.iGroupId, -1, false, false);
				fragment.displayItems.remove(sourceGroup);
			}
			fragment.folderView.update(false);
			fragment.restoreTitleBar();
		} else {
			for (BookShelfItem item : books) {
				fragment.displayItems.remove(item);
				item.iGroupId = group.iGroupId;
			}
			for (BookShelfGroup movedGroup : groups) {
				fragment.displayItems.remove(movedGroup);
				Config.DeleteBookshelfById(movedGroup.iGroupId, -1, true, false);
				// This appends to the caller's books list, so after the call that list also holds
				// every book from the dissolved groups.
				books.addAll(movedGroup.iItems);
			}
			Collections.sort(books, new BookShelfItem.positionComparator());
			group.iItems.addAll(0, books);
			Config.updateBooksGroupAndClearTop(books, group.iGroupId);
			if (group.iTop > 0) {
				fragment.resetTopItems();
			}
			fragment.exitEditMode();
		}
		fragment.saveBooksOrder();
		fragment.refreshAdapters();
	}

	static void promptInvalidBook(BookshelfFragment fragment, BookShelfItem item) {
		fragment.showInvalidBookDialog(item);
	}

	/**
	 * The params order — groups, books, deleteFile, inFolder — must match the casts in onDoTask,
	 * which reads them by index.
	 */
	static void deleteItemsAsync(BookshelfFragment fragment, List<BookShelfGroup> groups, List<BookShelfItem> books,
			boolean deleteFile, boolean inFolder) {
		Object[] params = {groups, books, deleteFile, inFolder};
		new BackgroundTask(fragment.activity, "正在删除书籍...", 3, fragment, 0).execute(params);
	}

	static void enableToolbar(BookshelfFragment fragment, boolean enabled) {
		fragment.setToolbarEnabled(enabled);
	}

	/**
	 * Turns a download or sync progress report into row state. Reports are ignored while the
	 * activity is finishing or when the payload is of another type. The record is searched in the
	 * open folder's group if one is showing, otherwise in allItems. A row is redrawn only when its
	 * view holder is still bound to the same id, so a holder recycled for another book is left
	 * alone.
	 */
	private void updateDownloadState(DownloadTask task, boolean complete) {
		if (!activity.isFinishing()
				&& (task.payload instanceof OnlineBookTask || task.payload instanceof FileSynHelper.BookSynTask)) {
			long totalSize;
			long completeSize;
			String bookName;
			long uniqueId;
			if (task.payload instanceof OnlineBookTask) {
				OnlineBookTask bookTask = (OnlineBookTask) task.payload;
				uniqueId = bookTask.uniqueId;
				completeSize = bookTask.completeSize;
				totalSize = bookTask.totalSize;
				bookName = bookTask.bookName;
			} else if (task.payload instanceof FileSynHelper.BookSynTask) {
				FileSynHelper.BookSynTask synTask = (FileSynHelper.BookSynTask) task.payload;
				uniqueId = synTask.uniqueId;
				completeSize = synTask.completeFileSize;
				totalSize = synTask.totalFileSize;
				bookName = synTask.book.getName();
			} else {
				totalSize = 0L;
				completeSize = 0L;
				bookName = "";
				uniqueId = 0L;
			}
			// A uniqueId of 0 or less matches no shelf record and skips the row update.
			if (uniqueId > 0L) {
				List<BookShelfItem> items;
				boolean inFolder;
				if (folderView != null && folderView.isOpen()) {
					items = folderView.getGroup().iItems;
					inFolder = true;
				} else {
					items = allItems;
					inFolder = false;
				}
				BookShelfItem found = null;
				for (BookShelfItem item : items) {
					if (item.iId == uniqueId) {
						found = item;
						break;
					}
				}
				if (complete) {
					// Any 《 》 marks already in the name are removed because the message adds its
					// own around it. The toast is shown even when no matching row is found.
					String message = String.format("《%s》下载成功！", bookName.replaceAll("《|》", ""));
					Toast.makeText(MyApplication.getInstance().getApplicationContext(), message, Toast.LENGTH_SHORT)
							.show();
				}
				if (found != null) {
					// Without a known total the size so far is shown in megabytes, so 3,145,728
					// bytes reads "3.0M". With a total it is a whole percent: 500,000 of 2,000,000
					// gives "25%".
					found.iDownloadPercentStr = totalSize <= 0L
							? String.format("%.1fM", Float.valueOf(completeSize / 1024.0F / 1024.0F))
							: String.format("%d%%", Integer.valueOf((int) (completeSize * 100.0 / totalSize)));
					found.iBookState = complete ? 0 : 2;
					// Inside an open folder the whole folder adapter is refreshed instead of
					// rebinding a single holder.
					if (inFolder) {
						if (found.iViewHolder instanceof GridItemAdapter
								&& ((GridItemAdapter) found.iViewHolder).boundId == found.iId) {
							((BaseAdapter) folderView.getGridView().getAdapter()).notifyDataSetChanged();
						}
						return;
					}
					// A group id of Integer.MAX_VALUE marks a loose book on the main shelf, so its
					// own row is rebound. Any other id means the book sits inside a group, and
					// that group's row is rebound instead.
					if (found.iGroupId == Integer.MAX_VALUE) {
						if (found.iViewHolder instanceof GridItemAdapter
								&& ((GridItemAdapter) found.iViewHolder).boundId == found.iId) {
							((GridItemAdapter) found.iViewHolder).bind(found);
							return;
						}
						if (found.iViewHolder instanceof ListItemAdapter
								&& ((ListItemAdapter) found.iViewHolder).boundId == found.iId) {
							((ListItemAdapter) found.iViewHolder).bind(found);
						}
						return;
					}
					BookShelfGroup group = null;
					for (int i = 0; i < displayItems.size(); i++) {
						if (displayItems.get(i) instanceof BookShelfGroup
								&& found.iGroupId == displayItems.get(i).iGroupId) {
							group = (BookShelfGroup) displayItems.get(i);
							break;
						}
					}
					if (group != null) {
						if (group.iViewHolder instanceof GridItemAdapter
								&& ((GridItemAdapter) group.iViewHolder).boundId == group.iGroupId) {
							((GridItemAdapter) group.iViewHolder).bind(group);
							return;
						}
						if (group.iViewHolder instanceof ListItemAdapter
								&& ((ListItemAdapter) group.iViewHolder).boundId == group.iGroupId) {
							((ListItemAdapter) group.iViewHolder).bind(group);
						}
					}
				}
			}
		}
	}

	// position: -1 全选，-2 全不选，其余为单项切换
	private boolean handleSelection(int position, List<BookShelfItem> list) {
		boolean handled = false;
		if (list != null && list.size() > 0) {
			// Select all: each group is checked and its child count added, loose books are checked
			// and counted, and raw types -1, -2 and -3 are skipped. The toolbar shows the book
			// count: two groups of 3 plus 4 books gives 10. checkedCount is the number of display
			// entries minus the adapter's fixed entries, so 12 entries with 1 fixed gives 11.
			if (-1 == position) {
				int count = 0;
				for (BookShelfItem item : list) {
					if (item instanceof BookShelfGroup) {
						count = ((BookShelfGroup) item).iItems.size() + count;
						item.iCheckType = selected_pin;
						continue;
					}
					int fileType = item.iFileTypeRaw;
					if (fileType != -1 && fileType != -2 && fileType != -3) {
						item.iCheckType = selected_pin;
						count++;
					}
				}
				BookShelfBaseAdapter adapter = isListMode() ? (BookShelfBaseAdapter) listView.getAdapter()
						: (BookShelfBaseAdapter) gridView.getAdapter();
				checkedCount = displayItems.size() - adapter.getFixedCount();
				SelectToolbar.updateCount(count);
				SelectToolbar.setActionsEnabled(true);
			} else if (-2 == position) {
				for (BookShelfItem item : list) {
					if (item instanceof BookShelfGroup) {
						BookShelfGroup group = (BookShelfGroup) item;
						if (group.iCheckType == selected_pin) {
							group.iCheckType = unselected;
						}
						for (BookShelfItem child : group.iItems) {
							if (child.iCheckType == selected_pin) {
								child.iCheckType = unselected;
							}
						}
						continue;
					}
					if (item.iCheckType == selected_pin) {
						item.iCheckType = unselected;
					}
				}
				checkedCount = 0;
				SelectToolbar.updateCount(0);
				SelectToolbar.setActionsEnabled(false);
			} else {
				BookShelfItem item = list.get(position);
				// The reading-box group cannot be toggled; a tap on it changes neither the marks
				// nor the count.
				if (!(item instanceof BookShelfGroup) || item.iId != 2147483548L) {
					int checkType = item.iCheckType;
					if (checkType == unselected) {
						item.iCheckType = selected_pin;
						if (item instanceof BookShelfGroup) {
							BookShelfGroup group = (BookShelfGroup) item;
							int count = SelectToolbar.getCount();
							SelectToolbar.updateCount(group.iItems.size() + count);
						} else {
							SelectToolbar.updateCount(Integer.MAX_VALUE);
						}
						checkedCount++;
					} else if (checkType == selected_pin) {
						item.iCheckType = unselected;
						if (item instanceof BookShelfGroup) {
							BookShelfGroup group = (BookShelfGroup) item;
							// Deselecting a group subtracts its child count with a floor of zero:
							// a count of 2 with a 5-book group gives 0, not -3.
							if (SelectToolbar.getCount() >= group.iItems.size()) {
								SelectToolbar.updateCount(SelectToolbar.getCount() - group.iItems.size());
							} else {
								SelectToolbar.updateCount(0);
							}
						} else {
							SelectToolbar.updateCount(Integer.MIN_VALUE);
						}
						checkedCount--;
					}
					// Toolbar actions are enabled only while checkedCount is greater than 0.
					if (checkedCount <= 0) {
						SelectToolbar.setActionsEnabled(false);
					} else {
						SelectToolbar.setActionsEnabled(true);
					}
				}
			}
			// Only the list on screen is redrawn: the folder when it is open, otherwise the main
			// adapters.
			if (folderView != null && folderView.isOpen()) {
				folderView.notifyChanged();
			} else {
				notifyAdaptersChanged();
			}
			handled = true;
		}
		return handled;
	}

	static boolean selectItems(BookshelfFragment fragment, int position, List<BookShelfItem> list) {
		return fragment.handleSelection(position, list);
	}

	static Rect captureListItemRect(BookshelfFragment fragment, int position) {
		return fragment.getListItemRect(position, true);
	}

	/**
	 * Flattens a selection into books: a checked group contributes all its children whatever their
	 * own marks, and pinned or store entries never count. A null or empty list gives an empty
	 * result.
	 */
	private static List<BookShelfItem> getSelectedItems(List<BookShelfItem> newItems) {
		List<BookShelfItem> result = new ArrayList<BookShelfItem>();
		if (newItems != null) {
			if (newItems.size() > 0) {
				for (BookShelfItem item : newItems) {
					if (item.iFileTypeRaw == PinedViewType || item.iFileTypeRaw == StoreViewType)
						continue;
					if (item.iCheckType != selected_pin)
						continue;
					if (item instanceof BookShelfGroup) {
						for (BookShelfItem bitem : ((BookShelfGroup) item).iItems) {
							result.add(bitem);
						}
					} else {
						result.add(item);
					}
				}
			}
		}
		return result;
	}

	static void requestByUrl(BookshelfFragment fragment, String url) {
		BookStoreManager.getInstance().requestByUrl(url, fragment);
	}

	/**
	 * Offers to remove a record whose file is missing. The checkbox starts unchecked and is handed
	 * to the callback, which reads its state when the user confirms.
	 */
	private void showInvalidBookDialog(BookShelfItem item) {
		DialogBuilder builder = DialogBuilder.createWithLayout(activity,
				R.layout.dialog_invalidbook_delete_content_model, true)
				.setButtons("确定", "取消", new String[0]).setButtonColors(-1, -2302756);
		AnimatedDialog dialog = builder.show();
		AlignedTextView messageView = (AlignedTextView) dialog.findViewById(R.id.title_tv);
		CheckBox box = (CheckBox) dialog.findViewById(R.id.txt_checkBox);
		messageView.setTextColorValue(-10066330);
		messageView.setContent("当前书籍不存在或已被移除，点击\"确定\"将从书架中删除该记录");
		box.setText("同时删除其他无效书籍");
		box.setChecked(false);
		builder.setListener(new ShelfDeleteCallback(this, item, box));
	}

	/**
	 * Opens the add-book menu just below the title bar. All four entries share one listener and
	 * are coloured with theme colour 0, both text and tinted icon.
	 */
	void showAddBookDialog() {
		final AnimatedDialog dialog = DialogBuilder.createAnchored(activity, R.layout.dlg_addbook_entry,
				titleBar.getHeight(), true).show();

		final ShelfAddMenuClickListener oc = new ShelfAddMenuClickListener(this, dialog);
		TextView txt = (TextView) dialog.findViewById(R.id.localadd_tv);
		txt.setOnClickListener(oc);
		txt.setTextColor(ThemeManager.getInstance().colors[0].iValue);
		txt.setCompoundDrawablesWithIntrinsicBounds(null,
				ThemeManager.tint(R.drawable.addbook_local,
						ThemeManager.getInstance().colors[0].iValue),
				null,
				null);
		txt = (TextView) dialog.findViewById(R.id.yunadd_tv);
		txt.setOnClickListener(oc);
		txt.setTextColor(ThemeManager.getInstance().colors[0].iValue);
		txt.setCompoundDrawablesWithIntrinsicBounds(null,
				ThemeManager.tint(R.drawable.addbook_yun,
						ThemeManager.getInstance().colors[0].iValue),
				null,
				null);
		txt = (TextView) dialog.findViewById(R.id.share_tv);
		txt.setOnClickListener(oc);
		txt.setTextColor(ThemeManager.getInstance().colors[0].iValue);
		txt.setCompoundDrawablesWithIntrinsicBounds(null,
				ThemeManager.tint(R.drawable.addbook_vip,
						ThemeManager.getInstance().colors[0].iValue),
				null,
				null);
		txt = (TextView) dialog.findViewById(R.id.fileman_tv);
		txt.setOnClickListener(oc);
		txt.setTextColor(ThemeManager.getInstance().colors[0].iValue);
		txt.setCompoundDrawablesWithIntrinsicBounds(null,
				ThemeManager.tint(R.drawable.toptool_filemanager,
						ThemeManager.getInstance().colors[0].iValue),
				null,
				null);
	}

	/**
	 * The visible adapter recomputes its pinned entries and Config then stores them. Nothing
	 * happens before an adapter is set.
	 */
	final void resetTopItems() {
		BookShelfBaseAdapter adapter;
		if (isListMode()) {
			adapter = (BookShelfBaseAdapter) listView.getAdapter();
		} else {

			adapter = (BookShelfBaseAdapter) gridView.getAdapter();
		}
		if (adapter != null) {
			adapter.resetTopItems();
			Config.resetTopItems(adapter.topItems);
		}
	}

	/**
	 * Gives every orderable record a consecutive position from 0 in display order and stores them.
	 * Group children take slots in their group's order, while pinned-to-top records and pinned or
	 * store entries keep their old positions. For [group{A, B}, C pinned, D] the result is A=0,
	 * B=1, D=2.
	 */
	final void saveBooksOrder() {
		List<BookShelfItem> newItems = new ArrayList<BookShelfItem>();
		int position = -1;
		for (BookShelfItem item : displayItems) {
			if (item instanceof BookShelfGroup) {
				for (BookShelfItem i : ((BookShelfGroup) item).iItems) {
					position++;
					i.iPosition = position;
					newItems.add(i);
				}
			} else {
				if (item.iTop > 0 || item.iFileTypeRaw == PinedViewType || item.iFileTypeRaw == StoreViewType)
					continue;
				position++;
				item.iPosition = position;
				newItems.add(item);
			}
		}
		Config.updateBooksOrder(newItems);
	}

	private void setToolbarEnabled(boolean enabled) {
		backButton.setEnabled(enabled);
		viewToggleButton.setEnabled(enabled);
		addButton.setEnabled(enabled);
	}

	/**
	 * Returns the title bar to its main-shelf state, undoing hideEditChrome and
	 * showFolderTitleBar. The toggle button shows the icon of the other mode (the grid icon while
	 * in list mode), and both buttons route back to onClick.
	 */
	final void restoreTitleBar() {
		MainSlidingActivity.getInstance().mainViewPager.setNavigationVisible(true);
		folderView.stopEditing();
		((View) (titleView.getParent())).setVisibility(View.VISIBLE);
		titleBar.setOnClickListener(null);
		backButton.setVisibility(View.VISIBLE);
		viewToggleButton.setVisibility(View.VISIBLE);
		addButton.setVisibility(View.INVISIBLE);

		if (isListMode()) {
			viewToggleButton.setImageDrawable(ThemeManager.getDrawable(R.drawable.toolbar_grid, new int[0]));
		} else {
			viewToggleButton.setImageDrawable(ThemeManager.getDrawable(R.drawable.toolbar_list, new int[0]));
		}
		backButton.setOnClickListener(this);
		viewToggleButton.setOnClickListener(this);
	}

	/**
	 * Returns false when edit mode was not on. handleKey relies on this to tell whether the back
	 * key should switch pages instead.
	 */
	final boolean exitEditMode() {
		boolean result = true;
		if (editMode) {
			if (pushFragment != null) {
				pushFragment.setRefreshPaused(false);
			}
			// 打开底部导航
			MainSlidingActivity.getInstance().mainViewPager.setNavigationVisible(true);
			// toggleEditMode resets every mark to 0 and redraws the adapters before the toolbar is
			// hidden.
			toggleEditMode();
			SelectToolbar.hide();
			if (!isListMode()) {
				gridView.setEditMode(false);
			}
			pushFragment.setClickable(true);
			checkedCount = 0;
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Forces the visible shelf, and an open folder's grid, to lay out and draw again;
	 * onConfigurationChanged and onStop call it.
	 */
	private void refreshViews() {
		if (isListMode()) {
			listView.resetLayout();
			listView.requestRefresh();
		} else {
			gridView.setNeedRedraw(true);
			gridView.refreshShelf();
		}
		if (folderView != null && folderView.isOpen()) {
			folderView.getGridView().setNeedRedraw(true);
		}
	}

	/**
	 * Checks that the remembered position still holds a group. An out-of-range index returns false
	 * and leaves the state as it is. A non-group at that index also clears the pending selection
	 * and lock action.
	 */
	private boolean isSelectedGroup() {
		if (selectedPosition < 0 || selectedPosition >= displayItems.size()) {
			return false;
		}
		BookShelfItem item = displayItems.get(selectedPosition);
		if (!(item instanceof BookShelfGroup)) {
			clearSelection();
			return false;
		}
		return true;
	}

	private void clearSelection() {
		selectedPosition = -1;
		pendingLockAction = -1;
	}

	boolean editMode;
	private int selectedPosition;
	private int pendingLockAction; // 1 unlock and open, 2 unlock, 3 lock
	/**
	 * Raw file-type markers for entries that are not book files: reading-box children use
	 * PinedViewType, and StoreViewType entries open the add-book dialog.
	 */
	static final int PinedViewType = -1;
	static final int StoreViewType = -2;
	/**
	 * iCheckType stores the drawable id itself, so these values double as selection states:
	 * unselected, selected, and 0 outside edit mode.
	 */
	private static final int unselected = R.drawable.unselected;
	private static final int selected_pin = R.drawable.selected_pin;

	/**
	 * Shows at most one progress dialog and does nothing while the activity is finishing. Only the
	 * first string is used, so callers must pass at least one.
	 */
	protected final void showLoading(String... info) {
		if (loadingDialog != null || activity.isFinishing()) {
			return;
		}
		loadingDialog = DialogFactory.showProgress(activity, info[0], new Object[0]);
	}

	/**
	 * Style to open after a login started for it; onActivityResult opens it when request 114
	 * returns OK.
	 */
	private BookMeta.MBookStoreStyle loginPendingStyle;

	@Override
	public final boolean OnNewDataArrived(final int dataId, final int subId, final Object o, final Object... p) {
		// Store-style results: p[1] tells where the request came from and defaults to 0 when it is
		// missing or does not parse. A p with fewer than two entries throws inside the try and
		// also gives 0. Origin 1 always goes to the share-reward runnable; any other origin is
		// used only if the first style has children. The work is posted to scrollLayout so it runs
		// on the UI thread.
		if (dataId == 564) {

			int reqFrom;
			try {
				if (p != null && p[1] != null) {
					reqFrom = Integer.parseInt(p[1].toString());
				} else {
					reqFrom = 0;
				}
			} catch (Exception e) {
				reqFrom = 0;
			}

			if (o != null) {
				List styleBases = (List) o;
				if (reqFrom == 1) {
					scrollLayout.post(new ShareRewardTextRunnable(this, styleBases));
				} else if (styleBases.size() > 0
						&& ((BookMeta.MBookStoreStyle) styleBases.get(0)).children != null
						&& ((BookMeta.MBookStoreStyle) styleBases.get(0)).children.size() > 0) {
					scrollLayout.post(new BookStoreStyleRunnable(this, styleBases));
				}
			} else {
				storeRequestCount = 0;
			}
		} else if (dataId == 558) {
			// A new store-style list replaces storeStyles and triggers a full refresh. A failed
			// cast is swallowed and the old list stays.
			if (o != null) {
				try {
					storeStyles = (List<BookMeta.MBookStoreStyle>) o;
					refreshAdapters();
				} catch (Exception e) {
				}
			}
		} else if (dataId == 437) {
			// Prompt styles are shown when nothing was cached at view creation, or when the cached
			// JSON's digest no longer matches subjectJsonId. A list matching the cache that
			// onCreateView already showed is skipped.
			if (o != null) {
				if (TextUtils.isEmpty(subjectJsonId)) {
					showGroupPromptStyles((List<BookMeta.MBookStoreStyle>) o);
				} else if (!subjectJsonId.equalsIgnoreCase(
						HttpSigner.digest(Config.GetString("subjectid_12_json", null)))) {
					showGroupPromptStyles((List<BookMeta.MBookStoreStyle>) o);
				}
			}
		} else if (dataId == 26) {
			// subId Integer.MIN_VALUE reports progress, any other non-zero value a failure that
			// gives the picker an empty result, and 0 carries the cover list.
			if (subId == Integer.MIN_VALUE) {
				coverPicker.onDownloadProgress();
			} else if (subId != 0) {
				coverPicker.setResult("");
				Toast.makeText(activity,
						"~网络异常，请检查网络稍后再试~",
						Toast.LENGTH_SHORT)
						.show();
			} else if (subId == 0) {
				List result = (List) o;
				coverPicker.setCovers(result);
			}
		} else if (dataId == 17) {
			if (subId != 0) {
				Toast.makeText(activity, "网络异常或服务器繁忙",
						Toast.LENGTH_SHORT).show();
			} else {
				// Chapter info from a single refresh request goes through the non-notify path,
				// which handles only the first book and shows a toast when nothing changed.
				updateChapterCounts(false, (List<BookMeta.MBookSimpleInfo>) o);
			}
		}
		// Always reports the data as handled, whatever dataId arrived.
		return true;
	}

	/**
	 * Digest of the cached prompt-style JSON taken in onCreateView; OnNewDataArrived compares it
	 * against the current cache to decide whether to show new prompt styles.
	 */
	private String subjectJsonId = null;
	private List<BookMeta.MBookStoreStyle> storeStyles = new ArrayList<BookMeta.MBookStoreStyle>();

	/**
	 * Starts a new thread on each call. showGroupPromptStyles passes 1 after showing a prompt
	 * style and 0 when there was none.
	 */
	private void startSyncTask(int taskCode) {
		new BookSyncThread(this, taskCode).start();
	}

	final boolean getSelectedItemsOrShare(List<BookShelfItem> items) {
		List<Uri> shareFiles = new ArrayList<Uri>();
		for (BookShelfItem item : getSelectedItems(items)) {
			if (item.iOnlineType == 0)
				shareFiles.add(Uri.parse("file://" + item.iFileFullName));
		}
		boolean result = shareFiles.size() > 0;
		BookFileUtil.shareFiles(activity, shareFiles);
		return result;
	}

	/**
	 * Entering edit mode marks every entry and group child unselected, except pinned and store
	 * entries. Leaving sets every mark, pinned entries included, back to 0 so adapters draw no
	 * checkboxes.
	 */
	final void toggleEditMode() {
		editMode = !editMode;
		if (editMode) {
			for (BookShelfItem item : displayItems) {
				if (item instanceof BookShelfGroup) {
					for (BookShelfItem i : ((BookShelfGroup) item).iItems) {
						if (i.iFileTypeRaw == PinedViewType || i.iFileTypeRaw == StoreViewType)
							continue;
						i.iCheckType = unselected;
					}
				}
				if (item.iFileTypeRaw == PinedViewType || item.iFileTypeRaw == StoreViewType)
					continue;
				item.iCheckType = unselected;
			}
		} else {
			for (BookShelfItem item : displayItems) {
				if (item instanceof BookShelfGroup) {
					for (BookShelfItem i : ((BookShelfGroup) item).iItems) {
						i.iCheckType = 0;
					}
				}
				item.iCheckType = 0;
			}
		}
		notifyAdaptersChanged();
	}

	static void openFileman(BookshelfFragment fragment, int startTabId) {
		Intent intent = new Intent(fragment.activity, Fileman.class);
		intent.putExtra("default_intent_key", startTabId);
		fragment.startActivity(intent);
	}

	int adRetryCount = 10;

	/**
	 * Uses only the first style, which must have at least one child. A missing description gets a
	 * default, the style is registered, and its first child's cover is downloaded into the image
	 * cache unless a file already exists at the path built from the cover URL plus ".jpg". It then
	 * appears in the push header.
	 */
	private void showGroupPromptStyles(List<BookMeta.MBookStoreStyle> styleBases) {
		if (styleBases != null && styleBases.size() > 0) {
			BookMeta.MBookStoreStyle styleBase = styleBases.get(0);
			if (TextUtils.isEmpty(styleBase.desc)) {
				styleBase.desc = "书架顶部默认Banner";
			}
			MainSlidingActivity.addStyle(styleBase, true);
			// 下载
			String imgUrl = styleBase.children.get(0).coverUrl;
			if (!TextUtils.isEmpty(imgUrl)) {
				String filepath = ImageLoader.getInstance().getCachePath(imgUrl + ".jpg",
						ImageLoader.getInstance().cacheDir);
				if (!new File(filepath).exists()) {
					HttpRequest rq = new HttpRequest(0, imgUrl, HttpMethod.METHOD_GET, null);
					rq.setSavePath(filepath);
					HttpManager.getInstance().enqueue(rq);
				}
			}
			pushFragment.showPushStyle(styleBase);
			startSyncTask(1);
		} else {
			startSyncTask(0);
		}
	}

	/**
	 * Set to true just before a reader is opened and back to false in onResume, on both the root
	 * layout and the folder.
	 */
	private void setInterceptTouch(boolean intercept) {
		((InterceptRelativeLayout) rootView).setIntercept(intercept);
		folderView.setIntercept(intercept);
	}

	static void restoreAfterSwipe() {
	}

	/**
	 * Does nothing when the position holds no group; a position past the end of displayItems
	 * throws. In list mode the folder opens from the vertical centre of the row in window
	 * coordinates: a row at y=400 with height 120 gives 460. In grid mode, or when the row is
	 * scrolled off screen, -1 is passed instead.
	 */
	public final void openFolder(final int position) {
		BookShelfItem itemTemp = displayItems.get(position);
		if (itemTemp == null || !(itemTemp instanceof BookShelfGroup)) {
			return;
		}
		final BookShelfGroup group = (BookShelfGroup) itemTemp;
		folderView.setPosition(position);
		folderView.setGroup(group);
		folderView.setToolbarListener(folderListener);
		folderView.getGridView().setActionListener(new BookShelfSelectCallback(this));
		folderView.getGridView().setOnItemClickListener(new BookShelfItemClickListener(this));
		folderView.setNameChangeListener(new FolderNameChangeListener(this));
		folderView.setBackListener(new PopupDismissListener(this));
		folderView.setGroupListener(new GroupActionCallback(this, group));
		folderView.setPopupCallback(new FolderPopupCallback(this));

		if (isListMode()) {
			int firstVisibleItemPosition = listView.getFirstVisiblePosition();
			View child = listView.getChildAt(position - firstVisibleItemPosition);
			if (child != null) {
				int[] loc = new int[2];
				child.getLocationInWindow(loc);
				folderView.open(loc[1] + (child.getHeight() / 2));
			} else {
				folderView.open(-1);
			}
		} else {
			folderView.open(-1);
		}
	}

	/**
	 * Gives the bounds of the current book's cover without capturing a bitmap. The adapter's
	 * current position counts only items, so the header count is added to reach the view position;
	 * an open folder answers for itself.
	 */
	public final Rect getCurrentItemRect() {
		Rect rect;
		if (folderView != null && folderView.isOpen()) {
			rect = folderView.getCurrentItemRect();
		} else {
			if (isListMode()) {
				BookShelfBaseAdapter adapter = (BookShelfBaseAdapter) listView.getAdapter();
				int firstVisibleItemPos = adapter.getCurrentPosition();
				int position = adapter.getHeaderCount() + firstVisibleItemPos;
				rect = getListItemRect(position, false);
			} else {
				BookShelfBaseAdapter adapter = (BookShelfBaseAdapter) gridView.getAdapter();
				int firstVisibleItemPosition = adapter.getCurrentPosition();
				int position = adapter.getHeaderCount() + firstVisibleItemPosition;
				rect = getGridItemRect(position, false);
			}
		}
		return rect;
	}

	/**
	 * Linear search of allItems by record id; returns null when it is empty or has no match.
	 */
	public final BookShelfItem findBookById(long id) {
		if (allItems == null || allItems.size() <= 0) {
			return null;
		}

		for (int i = 0; i < allItems.size(); i++) {
			if (allItems.get(i).iId == id) {
				return allItems.get(i);
			}
		}

		return null;
	}

	/**
	 * Splits the checked top-level entries into groups and books, and builds the delete
	 * confirmation with GroupPickCallback. Returns false when the list is null or empty or nothing
	 * is checked, so the caller can show its own toast.
	 */
	final boolean confirmDelete(final boolean dontDeleteFile, List<BookShelfItem> items) {
		if (items == null || items.size() <= 0) {
			return false;
		}
		List<BookShelfGroup> selectedGroups = new ArrayList<BookShelfGroup>();
		List<BookShelfItem> selectedBooks = new ArrayList<BookShelfItem>();
		for (BookShelfItem i : items) {
			if (i instanceof BookShelfGroup) {
				if (i.iCheckType == selected_pin) {
					selectedGroups.add((BookShelfGroup) i);
				}
				continue;
			}
			if (i.iCheckType == selected_pin) {
				selectedBooks.add(i);
			}
		}
		if (selectedGroups.size() <= 0 && selectedBooks.size() <= 0) {
			return false;
		}

		DialogBuilder.create(activity, true)
				.setMessage("确定删除所标记书籍的阅读记录？")
				.setButtons("删除", "同时删除书籍文件", new String[0])
				.setButtonColor(-2302756)
				.setListener(new GroupPickCallback(this, selectedGroups, selectedBooks, dontDeleteFile));
		return true;
	}

	final boolean showGroupChooser(List<BookShelfItem> items, final boolean withinGroup) {
		final List<BookShelfGroup> selectedGroups = new ArrayList<BookShelfGroup>();
		// Groups can be moved only from the main shelf; groups with a month package id and the
		// group with id -2147483647 are never offered.
		if (!withinGroup) {
			for (BookShelfItem i : items) {
				if (i instanceof BookShelfGroup && i.iCheckType == selected_pin && i.iMonthPkgId <= 0L
						&& i.iGroupId != -2147483647) {
					selectedGroups.add((BookShelfGroup) i);
				}
			}
		}
		final List<BookShelfItem> selectedBooks = new ArrayList<BookShelfItem>();
		for (BookShelfItem i : items) {
			if (!(i instanceof BookShelfGroup) && i.iCheckType == selected_pin) {
				selectedBooks.add(i);
			}
		}
		if (selectedBooks.isEmpty() && selectedGroups.isEmpty()) {
			return false;
		}
		// Index passed to the item-click listener. Inside a folder it is the display index of the
		// folder's own group: items is not empty here because the earlier check guarantees at
		// least one checked book. Otherwise it is the first checked entry that could be moved.
		int selectedItemPosition = 0;
		if (withinGroup) {
			for (int i = 0; i < displayItems.size(); i++) {
				if (items.get(0).iGroupId == displayItems.get(i).iGroupId) {
					selectedItemPosition = i;
					break;
				}
			}
		} else {
			for (int i = 0; i < displayItems.size(); i++) {
				BookShelfItem item = displayItems.get(i);
				if (item.iCheckType == selected_pin && item.iMonthPkgId <= 0L && item.iGroupId != -2147483647) {
					selectedItemPosition = i;
					break;
				}
			}
		}

		// The first choice is always a new-group placeholder, followed by copies of the other
		// eligible groups, so choosing in the dialog cannot change the live groups.
		List<BookShelfItem> groups = new ArrayList<BookShelfItem>();
		BookShelfGroup group = new BookShelfGroup();
		group.iGroupName = "新分组";
		group.iName = "新分组";
		group.iFileType = -1;
		group.iTop = 0;
		groups.add(group);
		for (BookShelfItem s : displayItems) {
			if (s instanceof BookShelfGroup) {
				BookShelfGroup existing = (BookShelfGroup) s;
				// 隐藏当前分组及特殊分组
				if (withinGroup && folderView.getGroup() != null && folderView.getGroup().iGroupId == existing.iGroupId
						|| existing.iGroupId == Integer.MIN_VALUE
						|| existing.iGroupId == -2147483647
						|| existing.iMonthPkgId > 0L) {
					continue;
				}
				groups.add(existing.copy());
			}
		}

		AnimatedDialog groupChooser = new AnimatedDialog(activity, R.layout.dlg_choosegroup_entry);
		groupChooser.setBackgroundRes(R.drawable.dlg_bottombg);
		groupChooser.setAnimations(R.anim.translate_in_from_bottom, R.anim.translate_out_to_bottom);
		groupChooser.layoutWindow(80, 0,
				activity.getWindow().getDecorView().findViewById(android.R.id.content).getHeight(), true);
		groupChooser.show();
		GridView gridView = (GridView) groupChooser.findViewById(R.id.bookGroupGridView);
		NetRequestEmptyView emptyView = (NetRequestEmptyView) groupChooser.findViewById(R.id.netrequest_emptyview);
		gridView.setEmptyView(emptyView);
		emptyView.setState(1, new String[0]);
		if (groups.size() >= 6) {
			// 分组较多时延迟加载，避免弹出动画卡顿
			scrollLayout.postDelayed(new ShelfImportGridRunnable(this, groups, gridView), 400L);
		} else {
			GridItemAdapter groupAdapter = new GridItemAdapter(this, activity, groups);
			gridView.setAdapter(new BookShelfBaseAdapter(groupAdapter,
					new int[] {
							0,
							R.layout.bookshelf_grid_import_item,
							R.layout.bookshelf_grid_item,
							R.layout.book_group_grid_item },
					new int[] {
							0,
							R.id.bookshelf_import_grid,
							R.id.bookshelf_item_grid,
							R.id.bookshelf_group_grid }));
		}
		final BookShelfGroup group1 = folderView.getGroup();
		TextView shelf = (TextView) groupChooser.findViewById(R.id.bf_tv);
		// The "back to shelf" entry appears only inside a folder, letting books move out of the
		// group back to the main shelf.
		if (!withinGroup) {
			shelf.setVisibility(View.GONE);
		} else {
			shelf.setTextColor(ThemeManager.getInstance().colors[4].iValue);
			shelf.setText("我的书架");
			shelf.setCompoundDrawablesWithIntrinsicBounds(
					ThemeManager.tint(R.drawable.toolbar_bookshelf,
							ThemeManager.getInstance().colors[4].iValue),
					null, null, null);
			shelf.setOnClickListener(new GroupCreateClickListener(this, group1, withinGroup, selectedBooks,
					selectedGroups, groupChooser));
		}
		gridView.setOnItemClickListener(new GroupPickItemClickListener(this, selectedItemPosition, group1, withinGroup,
				selectedBooks, selectedGroups, groupChooser, groups));
		groupChooser.setCanceledOnTouchOutside(true);
		groupChooser.show();
		return true;
	}

	@Override
	public final void onPreload() {
	}

	@Override
	public final boolean isViewCreated() {
		return rootView != null;
	}

	public final int getGridScrollPosition() {
		return gridView.getScrollPosition();
	}

	public final List<BookShelfItem> getAllItems() {
		return allItems;
	}

	/**
	 * iBookState 0 is the state updateDownloadState sets on a finished download.
	 */
	public final List<BookShelfItem> getCompletedItems() {
		List<BookShelfItem> result = new ArrayList<BookShelfItem>();
		for (BookShelfItem item : allItems) {
			if (item.iBookState == 0) {
				result.add(item);
			}
		}
		return result;
	}

	/**
	 * Refreshes the push header half a second later; does nothing before the header exists.
	 */
	public final void schedulePushRefresh() {
		if (pushFragment != null) {
			pushFragment.postDelayed(new PushRefreshRunnable(this), 500L);
		}
	}

	/**
	 * Scrolls only when the current book's row is outside the visible range; the header count is
	 * added because the adapter's current position counts only items.
	 */
	public final void scrollToCurrent() {
		if (folderView != null && folderView.isOpen()) {
			folderView.scrollToCurrent();
			return;
		}
		if (isListMode()) {
			BookShelfBaseAdapter adapter = (BookShelfBaseAdapter) listView.getAdapter();
			int firstVisibleItemPosition = adapter.getHeaderCount();
			int position = adapter.getCurrentPosition() + firstVisibleItemPosition;
			if (position < listView.getFirstVisiblePosition() || position > listView.getLastVisiblePosition()) {
				listView.setSelection(position);
			}
		} else {
			BookShelfBaseAdapter adapter = (BookShelfBaseAdapter) gridView.getAdapter();
			int firstVisibleItemPosition = adapter.getHeaderCount();
			int position = adapter.getCurrentPosition() + firstVisibleItemPosition;
			if (position < gridView.getFirstVisiblePosition() || position > gridView.getLastVisiblePosition()) {
				gridView.setSelection(position);
			}
		}
	}

	/**
	 * Leaves edit mode, flips the stored view type between 0 and 1, and starts the half turn. From
	 * list mode (0) with gridFlipState 0 both become 1, and the flip runs from 0 to 90 degrees.
	 * The folder's adapter is rebuilt for the new mode here; the main grid and list adapters are
	 * left unchanged.
	 */
	public final void toggleViewMode() {
		if (editMode) {
			toggleEditMode();
		}
		gridFlipState = ++gridFlipState % 2;
		Config.SystemSec.iBookshelfViewType = ++Config.SystemSec.iBookshelfViewType % 2;
		if (gridFlipState % 2 == 0) {
			animateFlip(360.0F, 270.0F);
		} else {
			animateFlip(0.0F, 90.0F);
		}
		if (isListMode()) {
			ListItemAdapter listAdapter = new ListItemAdapter(this, activity, new ArrayList<BookShelfItem>());
			FolderAdapter folderAdapter = new FolderAdapter(listAdapter,
					new int[] {
							R.layout.folder_fake_item,
							R.layout.bookshelf_list_import_item,
							R.layout.folder_list_item,
							R.layout.book_group_list_item },
					new int[] {
							R.id.folder_fake_list,
							R.id.bookshelf_import_list,
							R.id.folder_item_list,
							R.id.bookshelf_group_list });
			folderView.getGridView().setAdapter(folderAdapter);
			folderView.setGridMode(false);
		} else {
			GridItemAdapter gridAdapter = new GridItemAdapter(this, activity, new ArrayList<BookShelfItem>());
			gridAdapter.setDraggable(false);
			FolderAdapter folderAdapter = new FolderAdapter(gridAdapter,
					new int[] {
							R.layout.bookshelf_grid_fake_item,
							R.layout.bookshelf_grid_import_item,
							R.layout.folder_grid_item,
							R.layout.book_group_grid_item },
					new int[] {
							R.id.bookshelf_fake_grid,
							R.id.bookshelf_import_grid,
							R.id.folder_item_grid,
							R.id.bookshelf_group_grid });
			folderView.getGridView().setAdapter(folderAdapter);
			folderView.setGridMode(true);
		}
	}

	public final void reload() {
		refreshAdapters();
	}

	/**
	 * Moves a pinned group to just after the pinned entries and current offset, then stores the
	 * order: with 2 top entries and current position 1 it lands at index 3. Unpinned groups and a
	 * missing adapter are ignored.
	 */
	public final void repositionTopGroup(BookShelfGroup group) {
		if (group != null && group.iTop > 0) {
			BookShelfBaseAdapter adapter;
			if (isListMode()) {
				adapter = (BookShelfBaseAdapter) listView.getAdapter();
			} else {
				adapter = (BookShelfBaseAdapter) gridView.getAdapter();
			}
			if (adapter != null) {
				displayItems.remove(group);
				adapter.resetTopItems();
				int current = adapter.getCurrentPosition();
				displayItems.add(adapter.getTopCount() + current, group);
				saveBooksOrder();
			}
		}
	}

	@Override
	public final void onPageSelected() {
	}

	@Override
	public final void onPageUnselected() {
	}

	/**
	 * Handles bottom-toolbar commands: Integer.MIN_VALUE selects none, Integer.MAX_VALUE selects
	 * all, and -1 leaves edit mode. Cases 1, 2 and 3 break to the shared "select books first"
	 * toast when nothing applies; case 0 shows its own toast.
	 */
	@Override
	public final void onToolbarAction(int item) {
		switch (item) {
		case Integer.MIN_VALUE:
			handleSelection(-2, displayItems);
			return;
		case -1:
			exitEditMode();
			return;
		case 0:
			if (!confirmDelete(false, displayItems)) {
				Toast.makeText(getActivity(), "请先选择书籍", Toast.LENGTH_SHORT).show();
			}
			return;
		case 1:
			if (!showGroupChooser(displayItems, false)) {
				break;
			}
			return;
		case 2: {
			// Pin and unpin act only on the first checked top-level entry.
			BookShelfItem fakeGroup = null;
			for (BookShelfItem i : displayItems) {
				if (i.iCheckType == selected_pin) {
					fakeGroup = i;
					break;
				}
			}
			if (fakeGroup == null) {
				break;
			}
			if (fakeGroup.iTop > 0) {
				if (fakeGroup instanceof BookShelfGroup) {
					Config.UpdateGroupToTop((BookShelfGroup) fakeGroup, false);
				} else {
					Config.UpdateReadRecord(fakeGroup.iId, 0);
				}
				// Unpinning reloads everything, so the fresh entries are marked unselected again
				// to keep the shelf in edit mode.
				reloadBooks();
				for (BookShelfItem entry : displayItems) {
					if (entry instanceof BookShelfGroup) {
						for (BookShelfItem i : ((BookShelfGroup) entry).iItems) {
							if (i.iFileTypeRaw == PinedViewType || i.iFileTypeRaw == StoreViewType)
								continue;
							i.iCheckType = unselected;
						}
					}
					if (entry.iFileTypeRaw == PinedViewType || entry.iFileTypeRaw == StoreViewType)
						continue;
					entry.iCheckType = unselected;
				}
				notifyAdaptersChanged();
			} else {
				int moveVal;
				if (fakeGroup instanceof BookShelfGroup) {
					moveVal = Config.UpdateGroupToTop((BookShelfGroup) fakeGroup, true);
				} else {
					moveVal = Config.UpdateReadRecordToTop(fakeGroup.iId, -1);
				}
				// A positive value from Config means the pin was stored, and the entry moves to
				// just after the header entries.
				if (moveVal > 0) {
					fakeGroup.iTop = moveVal;
					fakeGroup.iCheckType = unselected;
					if (isListMode()) {
						BookShelfBaseAdapter adapter = (BookShelfBaseAdapter) listView.getAdapter();
						displayItems.remove(fakeGroup);
						displayItems.add(adapter.getHeaderCount(), fakeGroup);
						adapter.notifyDataSetChanged();
					} else {
						BookShelfBaseAdapter adapter = (BookShelfBaseAdapter) gridView.getAdapter();
						displayItems.remove(fakeGroup);
						displayItems.add(adapter.getHeaderCount(), fakeGroup);
						adapter.notifyDataSetChanged();
					}
				}
			}
			SelectToolbar.updateCount(0);
			SelectToolbar.setActionsEnabled(false);
			checkedCount = 0;
			return;
		}
		case 3:
			if (getSelectedItemsOrShare(displayItems)) {
				exitEditMode();
				return;
			}
			break;
		case Integer.MAX_VALUE:
			handleSelection(-1, displayItems);
			return;
		default:
			return;
		}
		Toast.makeText(activity, "请先选择书籍", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Redraws only the visible main adapter, then always the folder, so folderView must already
	 * exist.
	 */
	final void notifyAdaptersChanged() {
		if (isListMode()) {
			if (listView.getAdapter() != null) {
				((BookShelfBaseAdapter) listView.getAdapter()).notifyDataSetChanged();
			}
		} else {
			if (gridView.getAdapter() != null) {
				((BookShelfBaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
			}
		}
		folderView.notifyChanged();
	}

	/**
	 * Reloads from storage, then creates the grid and list adapters on the first call or points
	 * existing ones at displayItems on later calls. Each adapter gets four layouts with matching
	 * view ids. The hidden mode's view is set to GONE, and the folder adapter is built once for
	 * the current mode. An open folder stays open only if the same group is still at its position;
	 * otherwise it closes and the title bar is restored.
	 */
	public final void refreshAdapters() {
		reloadBooks();
		if (gridView.getAdapter() == null) {
			GridItemAdapter gridItemAdapter = new GridItemAdapter(this, activity, displayItems);
			BookShelfBaseAdapter gridAdapter = new BookShelfBaseAdapter(gridItemAdapter,
					new int[] {
							R.layout.bookshelf_grid_fake_item,
							R.layout.bookshelf_grid_import_item,
							R.layout.bookshelf_grid_item,
							R.layout.book_group_grid_item },
					new int[] {
							R.id.bookshelf_fake_grid,
							R.id.bookshelf_import_grid,
							R.id.bookshelf_item_grid,
							R.id.bookshelf_group_grid });
			if (hasReadingBox) {
				gridAdapter.setHeaderType(1);
			}
			gridView.setAdapter(gridAdapter);
			gridAdapter.setListener(this);
		} else {
			BookShelfBaseAdapter adapter = (BookShelfBaseAdapter) gridView.getAdapter();
			adapter.items = displayItems;
			if (hasReadingBox) {
				adapter.setHeaderType(1);
			}
			adapter.notifyDataSetChanged();
		}
		if (listView.getAdapter() == null) {
			ListItemAdapter listItemAdapter = new ListItemAdapter(this, activity, displayItems);
			BookShelfBaseAdapter adapter = new BookShelfBaseAdapter(listItemAdapter,
					new int[] {
							R.layout.bookshelf_list_fake_item,
							R.layout.bookshelf_list_import_item,
							R.layout.bookshelf_list_item,
							R.layout.book_group_list_item },
					new int[] {
							R.id.bookshelf_fake_list,
							R.id.bookshelf_import_list,
							R.id.bookshelf_item_list,
							R.id.bookshelf_group_list });
			if (hasReadingBox) {
				adapter.setHeaderType(1);
			}
			listView.setAdapter(adapter);
			adapter.setListener(this);
		} else {
			BookShelfBaseAdapter adapter = (BookShelfBaseAdapter) listView.getAdapter();
			adapter.items = displayItems;
			if (hasReadingBox) {
				adapter.setHeaderType(1);
			}
			adapter.notifyDataSetChanged();
		}

		if (isListMode()) {
			gridView.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.GONE);
		}

		if (folderView.getGridView().getAdapter() == null) {
			FolderAdapter folderAdapter;
			if (isListMode()) {
				ListItemAdapter listAdapter = new ListItemAdapter(this, activity, new ArrayList<BookShelfItem>());
				folderAdapter = new FolderAdapter(listAdapter,
						new int[] {
								R.layout.folder_fake_item,
								R.layout.bookshelf_list_import_item,
								R.layout.folder_list_item,
								R.layout.book_group_list_item },
						new int[] {
								R.id.bookshelf_fake_list,
								R.id.bookshelf_import_list,
								R.id.folder_item_list,
								R.id.bookshelf_group_list });
				folderView.setGridMode(false);
			} else {
				GridItemAdapter gridAdapter = new GridItemAdapter(this, activity, new ArrayList<BookShelfItem>());
				gridAdapter.setDraggable(false);
				folderAdapter = new FolderAdapter(gridAdapter,
						new int[] {
								R.layout.bookshelf_grid_fake_item,
								R.layout.bookshelf_grid_import_item,
								R.layout.folder_grid_item,
								R.layout.book_group_grid_item },
						new int[] {
								R.id.bookshelf_fake_grid,
								R.id.bookshelf_import_grid,
								R.id.folder_item_grid,
								R.id.bookshelf_group_grid });
				folderView.setGridMode(true);
			}

			folderView.getGridView().setAdapter(folderAdapter);
		}

		if (folderView != null && folderView.isOpen()) {
			int currPosition = folderView.getPosition();
			// When a group was deleted or moved so that its old position now holds a book, the
			// check fails and the folder is closed.
			if (displayItems.size() > currPosition && currPosition >= 0) {
				BookShelfItem item = displayItems.get(currPosition);
				if (folderView.getGroup() != null && item instanceof BookShelfGroup
						&& item.iGroupId == folderView.getGroup().iGroupId) {
					folderView.setGroup((BookShelfGroup) item);
					folderView.reload();
					return;
				}
			}
			folderView.closeImmediately();
			restoreTitleBar();
			setToolbarEnabled(true);
		}
	}

	// notify 为 true 时处理全部书籍，否则只处理第一本并在无更新时提示
	private void updateChapterCounts(final boolean notify, final List<BookMeta.MBookSimpleInfo> bookList) {
		// Matches each incoming info to the first record with the same online type and book id;
		// the count only grows, so 118 stored and 120 received sets 120 and flags new chapters.
		// All changes are stored in one batch, and the adapters are redrawn whether or not
		// anything changed. Every record's iBookId must parse as a long.
		int size = bookList.size();
		boolean bInfoChanged = false;

		List<Map<String, Object>> uniqueRowList = new ArrayList<Map<String, Object>>();
		int i = 0;
		while (i < size) {
			BookMeta.MBookSimpleInfo bookInfo = bookList.get(i);
			for (int j = 0, itemCount = allItems.size(); j < itemCount; j++) {
				BookShelfItem book = allItems.get(j);
				long bid = Long.parseLong(book.iBookId);
				if (book.iOnlineType != bookInfo.onlineType || bid != bookInfo.bookId) {
					continue;
				}
				if (bookInfo.chapterCount > book.iCharpterCount) {
					book.iCharpterCount = bookInfo.chapterCount;
					book.iHaveNew = true;
					Map<String, Object> rowMap = new HashMap<String, Object>();
					rowMap.put("uniqueid", book.iId);
					rowMap.put("chapter_count", bookInfo.chapterCount);
					rowMap.put("lastUpdateTime", Long.parseLong(bookInfo.lastUpdateTime));
					rowMap.put("status", book.iStatus);
					uniqueRowList.add(rowMap);
					bInfoChanged = true;
				}
				break;
			}
			if (notify) {
				i++;
				continue;
			}
			if (!bInfoChanged) {
				Toast.makeText(activity, "没有更新章节", Toast.LENGTH_SHORT).show();
			}
			break;
		}
		if (bInfoChanged) {
			Config.UpdateBookUpdateInfo(uniqueRowList);
		}
		notifyAdaptersChanged();
	}

	public final void openBook(BookShelfItem item) {
		openBookWithRects(item, null, null);
	}

	/**
	 * Opens an entry by kind. State Integer.MAX_VALUE means the record's intro is JSON describing
	 * a store style. A downloading entry opens the task screen. Pinned entries open their store
	 * style, store entries open the add-book dialog, and anything else is treated as a book file.
	 * The open and close rects are passed on only in portrait.
	 */
	public final void openBookWithRects(BookShelfItem item, Rect openRect, Rect closeRect) {
		if (null == item) {
			return;
		}
		if (item.iBookState == Integer.MAX_VALUE) {
			try {
				JsonParams jp = new JsonParams(item.intro);
				BookMeta.MBookStoreStyle style = new BookMeta.MBookStoreStyle();
				style.id = jp.getLong("id");
				style.styleType = 5;
				style.contentType = jp.getInt("contentType");
				style.bookstore = jp.optInt("bookstore", 1);
				style.name = jp.getString("name");
				style.displayName = style.name;
				style.url = jp.getString("url");
				// Anything from "&&" on is dropped from the URL: "a?x=1&&y" becomes "a?x=1".
				int slashIndex = style.url.indexOf("&&");
				if (slashIndex != -1) {
					style.url = style.url.substring(0, slashIndex);
				}
				style.labelId = jp.getLong("labelId");
				style.label = style.labelId;
				style.subType = 1;
				BookStoreStyleBaseFragment.openStyle(activity, style, Integer.MAX_VALUE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (item.isDownloading()) {
			startActivity(new Intent(activity, Activity_StarShareTopicTask.class));
		} else {
			int ft = item.iFileTypeRaw;
			if (ft == PinedViewType) {
				try {
					BookMeta.MBookStoreStyle styleBase = (BookMeta.MBookStoreStyle) item.iOther;
					if (!TextUtils.isEmpty(styleBase.url)
							&& styleBase.url.equalsIgnoreCase("com.fenneLin.activityComm.BookStore")) {
						folderView.closeAnimated();
						MainSlidingActivity.getInstance().switchPage(0);
					} else {
						String param = styleBase.desc;
						// A style whose desc carries the login flag waits for a login when the
						// user is signed out; the result returns through request code 114.
						if (!TextUtils.isEmpty(param) && param.contains("_needloginbeforemonthpay=1")
								&& !InforSyn.getInstance().isLogin(activity)) {
							loginPendingStyle = styleBase;
							FileSynHelper.getInstance().login(this, "all", 114);
						} else {
							BookStoreStyleBaseFragment.openStyle(activity, styleBase, Integer.MAX_VALUE);
						}
					}
				} catch (Exception e) {
				}
			} else if (ft == StoreViewType) {
				showAddBookDialog();
			} else {
				Bundle bundle = new Bundle();
				if (openRect != null
						&& getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					bundle.putParcelable("openrect", openRect);
					bundle.putParcelable("closerect", closeRect);
				}
				final long uniqueId = item.iId;
				final boolean hasSyn = item.iHasSyn;
				final String fileName = item.iFileFullName;
				final int groupId = item.iGroupId;
				final String groupName = item.iGroupName;
				// Types 4 and 5 store a path that has to be resolved before the file check; other
				// types use the stored name as is.
				String path = ft != 4 && ft != 5 ? fileName : FileUtil.resolvePath(fileName);
				if (!new File(path).exists()) {
					showInvalidBookDialog(item);
				} else {
					BookMeta.MBookSimpleInfo info = new BookMeta.MBookSimpleInfo();
					DisplayUtil.fillBookInfo(info, item);
					// Files of any type other than 2, 3, 4, 5, 10 and 11 go through
					// LocalBookReader, and only when it opens the file with result 0. Reader type
					// 1 opens the text reader, type 2 the cartoon reader after clearing the
					// activity stack, and anything else shows a toast.
					if (ft != 2 && ft != 3 && ft != 10 && ft != 11 && ft != 4 && ft != 5) {
						if (LocalBookReader.getInstance().open(fileName) == 0) {
							if (LocalBookReader.getInstance().readerType == 1) {
								bundle.putLong("uniqueid", uniqueId);
								bundle.putBoolean("hasSyn", hasSyn);
								bundle.putString("filename", fileName);
								bundle.putInt("onlinetype", item.iOnlineType);
								bundle.putParcelable("bookinfo", info);
								setInterceptTouch(true);
								TextReader.openReader(bundle);
							} else if (LocalBookReader.getInstance().readerType == 2) {
								Bundle bfile = new Bundle();
								bfile.putString("default_intent_key", fileName);
								bfile.putLong("default_intent_key2", uniqueId);
								bfile.putBoolean("hasSyn", hasSyn);
								ActivityStack.clear();
								ActivityStack.start(ReaderOfUmdCartoon.class, bfile);
							} else {
								Toast.makeText(activity, "不支持的UMD格式", Toast.LENGTH_SHORT).show();
							}
						}
					} else {
						// Opening a type 4 or 5 book clears its new-chapter flag and extra value
						// in storage and on screen.
						if ((ft == 4 || ft == 5) && (item.iHaveNew || StringUtil.isNotEmpty(item.iExtraValue))) {
							item.iHaveNew = false;
							item.iExtraValue = "";
							Config.UpdateReadRecord(item, new String[] {"havenew", "extraValue"});
							(isListMode() ? (BaseAdapter) listView.getAdapter() : (BaseAdapter) gridView.getAdapter())
									.notifyDataSetChanged();
						}
						bundle.putLong("uniqueid", uniqueId);
						bundle.putBoolean("hasSyn", hasSyn);
						bundle.putString("filename", fileName);
						bundle.putString("bid", item.iBookId);
						bundle.putInt("onlinetype", item.iOnlineType);
						bundle.putInt("groupid", groupId);
						bundle.putString("groupname", groupName);
						bundle.putParcelable("bookinfo", info);
						setInterceptTouch(true);
						// The web reader is used unless the channel is 12, the type is 3, 10 or
						// 11, or the record came from the web reader; those cases use the native
						// text reader with the same bundle.
						if (ChannelManager.getInstance().getChannel() != 12 && ft != 3 && ft != 10 && ft != 11
								&& !item.iFromH5ToApp) {
							Intent intent = new Intent(activity, ReadH5WebView.class);
							String url = DisplayUtil.getH5Host();
							if (ft == 2) {
								intent.putExtra("isTxt", true);
								String bookName = item.iName;
								if (TextUtils.isEmpty(bookName)) {
									bookName = "书名为空";
								}
								// Local text books have no server id, so one is made from the
								// name's hash code. The 1-based current chapter becomes 0-based
								// with a floor of 0: chapter 5 gives 4 and chapter 0 gives 0.
								String bookId = String.valueOf(bookName.hashCode());
								int charpterIndex = item.iCurrentCharpter - 1;
								url = url + "/app/local/books/chapters/" + (charpterIndex < 0 ? 0 : charpterIndex)
										+ "?channel=" + OnlineParams.KOldChannelKey + "&bookId=" + bookId
										+ "&bookName=" + URLEncoder.encode(bookName) + "&localId=" + uniqueId;
							} else {
								BookmarkContent content = new BookmarkContent();
								Config.GetLastReadInfo(uniqueId, content);
								// The stored chapter index is 0-based, so it is shifted to a
								// 1-based page with a floor of 1: index -1 gives page 1.
								int pageIndex = content.chapterIndex + 1;
								int page = pageIndex <= 0 ? 1 : pageIndex;
								url = url + "/app/reader/" + item.iBookId + "/" + page + "?channel="
										+ OnlineParams.KOldChannelKey + "&bookStore=" + item.iOnlineType
										+ "&localId=" + uniqueId;
							}
							if (!TextUtils.isEmpty(OnlineParams.iQueryParameters)) {
								url = url + "&" + OnlineParams.iQueryParameters;
							}
							// Signed-in users get the task-state parameters when today's task
							// record, new or old key, is stored as 0.
							if (InforSyn.getInstance().isLogin(activity)) {
								boolean isTodayV3 = DisplayUtil.isToday(Config.GetLong("task_status_time_v3", 0L));
								if (Config.GetInt("continue_read", 1) == 0 && isTodayV3) {
									url = url + "&iState=1&tState=1";
									intent.putExtra("ih5state", 1);
								} else if (DisplayUtil.isToday(Config.GetLong("task_status_time", 0L))
										&& Config.GetInt("task_status", 1) == 0) {
									url = url + "&iState=1&tState=1";
									intent.putExtra("ih5state", 1);
								}
							}

							intent.putExtra("url", url);
							intent.putExtra("iBookCharpterCount", item.iCharpterCount);
							intent.putExtra("iUniqueId", uniqueId);
							intent.putExtra("BookName", item.iName);
							intent.putExtra("file_name", item.iFileFullName);
							intent.putExtra("CoverPath", item.iCoverPath);
							intent.putExtra("BookStore", item.iOnlineType);
							startActivity(intent);
							if (scrollLayout != null) {
								// After 1.5 s the book is moved to the front of the shelf order,
								// once the reader has started.
								scrollLayout.postDelayed(new UpdateOrderToFirstRunnable(this, uniqueId), 1500L);
							}
						} else {
							if (item.iFromH5ToApp) {
								bundle.putBoolean("not_needs_delayed", true);
								if (item.iOpen_Svip_Tips) {
									bundle.putBoolean("open_svip_tips", true);
								}
								if (item.iOpen_ShuYouQuan) {
									bundle.putBoolean("open_shuyouquan", true);
								}
							}
							TextReader.openReader(bundle);
						}
					}
				}
			}
		}
	}

	@Override
	public final boolean handleKey(int keyCode, final KeyEvent e) {
		boolean result = false;
		// Menu is passed on only while no folder is open, and back is consumed. Other keys (volume)
		// are passed on.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (folderView != null && !folderView.isOpen()) {
				return result;
			}
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes layers in order: an editing folder reloads, an open folder closes, edit
			// mode ends, and only then does the pager switch to page 0.
			if (folderView != null && folderView.isOpen()) {
				if (folderView.isEditing()) {
					folderView.reload();
				} else {
					folderView.closeAnimated();
				}
			} else if (!exitEditMode()) {
				MainSlidingActivity.getInstance().switchPage(0);
				return true;
			}
		}
		return keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK;
	}

	@Override
	public final void applyTheme(boolean misdlg) {
		// Each view is null-checked before theming.
		if (rootView != null) {
			rootView.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.clientbg, new int[0]));
		}
		if (titleView != null) {
			titleView.setTextColor(ThemeManager.getInstance().colors[0].iValue);

			titleView.setCompoundDrawablesWithIntrinsicBounds(
					null,
					null,
					null,
					null);
		}

		if (folderView != null) {
			folderView.applyTheme();
		}

		if (pushFragment != null) {
			pushFragment.refreshTheme();
		}

		if (listView != null) {
			listView.setSelector(ThemeManager.getDrawable(R.drawable.listselector, new int[] {0}));
			listView.setDivider(ThemeManager.getDrawable(R.drawable.divider, new int[] {0}));
			// The theme's bottom padding, with clipToPadding off, lets rows scroll through the
			// padded strip instead of stopping above it.
			listView.setPadding(listView.getPaddingLeft(), listView.getPaddingTop(), listView.getPaddingRight(),
					ThemeManager.bottomPadding);
			listView.setClipToPadding(false);
		}
		if (gridView != null) {
			gridView.setShelfDrawables(ThemeManager.getDrawable(R.drawable.bookshelf_bg, new int[0]),
					ThemeManager.getDrawable(R.drawable.bookshelf_leftedge, new int[0]),
					ThemeManager.getDrawable(R.drawable.bookshelf_rightedge, new int[0]));
			gridView.setPadding(gridView.getPaddingLeft(), gridView.getPaddingTop(), gridView.getPaddingRight(),
					ThemeManager.bottomPadding);
			gridView.setClipToPadding(false);
			gridView.refreshBackground();
		}
		if (titleBar != null) {
			titleBar.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.titlebg, new int[] {0}));
		}

		if (backButton != null) {
			backButton.setImageDrawable(ThemeManager.getDrawable(R.drawable.toolbar_back, new int[0]));
			backButton.setBackgroundDrawable(
					ThemeManager.getDrawable(R.drawable.group_img_circleselector, new int[] {0}));
		}
		if (addButton != null) {
			addButton.setImageDrawable(ThemeManager.getDrawable(R.drawable.toolbar_add, new int[0]));
			addButton.setBackgroundDrawable(
					ThemeManager.getDrawable(R.drawable.group_img_circleselector, new int[] {0}));
		}

		if (viewToggleButton != null) {
			viewToggleButton.setBackgroundDrawable(
					ThemeManager.getDrawable(R.drawable.group_img_circleselector, new int[] {0}));
			// The toggle shows the other mode's icon, as in restoreTitleBar.
			if (isListMode()) {
				viewToggleButton.setImageDrawable(ThemeManager.getDrawable(R.drawable.toolbar_grid, new int[0]));
				ShelfAnimator.apply(listView);
			} else {
				viewToggleButton.setImageDrawable(ThemeManager.getDrawable(R.drawable.toolbar_list, new int[0]));
				ShelfAnimator.apply(gridView);
			}
		}
	}

	@Override
	public final void onAction(final int actionId, final Object... args) {
		// Callbacks that arrive after onDestroy or a finishing onPause are logged and dropped.
		if (instance == null) {
			Log.e("Bookshelf", "Bookshelf 已经销毁，回调无效！");
			return;
		}
		switch (actionId) {
		case 1:
			// The welcome message is tried once: the flag is stored even when no message was
			// shown. Content type 4 is used when the message has a positive id, 30 otherwise.
			if (!Config.GetBoolean("show_init_primemsg", false)
					&& StringUtil.isNotEmpty(OnlineParams.KPrimeMsg.iMsg)) {
				BookMeta.MBookStoreStyle styleBase = new BookMeta.MBookStoreStyle();
				styleBase.styleId = 9;
				styleBase.name = OnlineParams.KPrimeMsg.iMsg;
				styleBase.styleType = 5;
				styleBase.contentType = OnlineParams.KPrimeMsg.iId > 0 ? 4 : 30;
				styleBase.adType = 2;
				styleBase.desc = "欢迎使用墨页";
				styleBase.id = OnlineParams.KPrimeMsg.iId;
				pushFragment.showPushStyle(styleBase);
			}
			Config.PutBoolean("show_init_primemsg", true);
			break;
		case 4:
			// Chapter lists from the update event go through the notify path, which handles every
			// book silently.
			updateChapterCounts(true, (List<BookMeta.MBookSimpleInfo>) args[0]);
			return;
		case 5:
			break;
		case 7: {
			BookMeta.MBookStoreStyle style = (BookMeta.MBookStoreStyle) args[0];
			pushFragment.showPushStyle(style);
			return;
		}
		default:
			return;
		}
		// Cases 1 and 5 end in a full refresh; 4 and 7 return before it.
		refreshAdapters();
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Request 7 is the lock check for the remembered group. A canceled result with a stored
		// non-empty user token and a pending lock still locks the group and its books. Otherwise
		// an OK result applies the pending action: 1 opens the folder, 2 unlocks, 3 locks. Both
		// branches clear the pending selection.
		if (requestCode == 7) {
			if (resultCode == 0
					&& (Config.ContainKey("syspref_usertoken_v4")
							&& Config.GetString("syspref_usertoken_v4", "").length() > 0)
					&& pendingLockAction == 3 && isSelectedGroup()) {
				BookShelfGroup group = (BookShelfGroup) displayItems.get(selectedPosition);
				Config.UpdateBookshelfLock(group.iGroupId, true);
				group.iLocked = true;
				Iterator<BookShelfItem> itr = group.iItems.iterator();
				while (itr.hasNext()) {
					itr.next().iLocked = true;
				}
				clearSelection();
			} else {
				if (resultCode == Activity.RESULT_OK && isSelectedGroup()) {
					BookShelfGroup group = (BookShelfGroup) displayItems.get(selectedPosition);
					if (pendingLockAction == 1) {
						openFolder(selectedPosition);
					} else if (pendingLockAction == 3) {
						Config.UpdateBookshelfLock(group.iGroupId, true);
						group.iLocked = true;
						Iterator<BookShelfItem> itr = group.iItems.iterator();
						while (itr.hasNext()) {
							itr.next().iLocked = true;
						}
						notifyAdaptersChanged();
					} else if (pendingLockAction == 2) {
						Config.UpdateBookshelfLock(group.iGroupId, false);
						group.iLocked = false;
						Iterator<BookShelfItem> itr = group.iItems.iterator();
						while (itr.hasNext()) {
							itr.next().iLocked = false;
						}
						notifyAdaptersChanged();
					}
				}
				clearSelection();
			}
		} else if (requestCode == 105) {
			SdcardHelper.handleResult();
		} else if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 100: {
				DisplayUtil.refreshInviteState();
				refreshAdapters();
				Intent intent1 = new Intent(activity, Activity_Subject.class);
				intent1.putExtra("id", "51");
				activity.startActivity(intent1);
				break;
			}
			case 101:
			case 103: {
				// A crop that produced a file is moved to the target path and applied as cover
				// type 1, but only if it decodes as an image. Without a crop file the result is a
				// plain pick, whose stream is copied to the temp file and sent to the crop step
				// with code 103.
				if (coverPicker.hasCropped()) {
					coverPicker.getCropFile().renameTo(coverPicker.getTargetFile());
					if (decodeFile(coverPicker.getTargetFile()) != null) {
						String path = coverPicker.getTargetFile().getAbsolutePath();
						coverPicker.applyCover(path, 1);
						coverPicker.getTempFile().delete();
					}
					break;
				}
				// Any failure to read or copy the picked image is ignored, and no crop starts.
				Uri uri = intent.getData();
				ContentResolver cr = getActivity().getContentResolver();
				try {
					InputStream inputStream = cr.openInputStream(uri);
					boolean suc = BookFileUtil.copyStream(inputStream, coverPicker.getTempFile());
					inputStream.close();
					if (suc) {
						startCrop(Uri.fromFile(coverPicker.getTempFile()), coverPicker.getTargetView());
					}
				} catch (Exception e) {

				}
				break;
			}
			case 102:
				// A photo from the camera (request 102) is cropped only if the temp file holds
				// one.
				if (coverPicker.hasPhoto()) {
					startCrop(Uri.fromFile(coverPicker.getTempFile()), coverPicker.getTargetView());
				}
				break;
			case 104:
				refreshAdapters();
				break;
			case 114:
				if (loginPendingStyle != null) {
					BookStoreStyleBaseFragment.openStyle(activity, loginPendingStyle, Integer.MAX_VALUE);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Created in onCreateView and shared by the pick, camera, crop and cover-download paths
	 * through its temp, crop and target files.
	 */
	CoverPicker coverPicker;

	/**
	 * After a successful login the pending cloud upload is started again; a failed login does
	 * nothing.
	 */
	@Override
	public final void OnLogin(boolean success) {
		if (success) {
			coverPickerCallback.uploadToCloud(null);
		}
	}

	@Override
	public final void OnLogout() {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// The refresh is posted instead of run at once, so it happens after the current animation
		// frame has finished.
		scrollLayout.post(flipRunnable);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onClick(View view) {
		// Shows the icon of the mode being left, which after toggleViewMode is the mode a next tap
		// returns to. Clicks from any other view, such as the title area, do nothing.
		if (view == viewToggleButton) {
			if (isListMode()) {
				viewToggleButton.setImageDrawable(ThemeManager.getDrawable(R.drawable.toolbar_list, new int[0]));
			} else {
				viewToggleButton.setImageDrawable(ThemeManager.getDrawable(R.drawable.toolbar_grid, new int[0]));
			}
			toggleViewMode();
		} else if (view == backButton) {
			MainSlidingActivity.getInstance().switchPage(0);
		} else {
			view.getId();
		}
	}

	@Override
	public final void onComplete(int status, int code, Object result, Object tag) {
		// HTTP completion for a cover download: result holds the saved cover path and tag holds
		// the book name.
		String coverPath = (String) result;
		String bookName = (String) tag;
		for (BookShelfItem i : coverUpdateItems) {
			if (!i.iName.equalsIgnoreCase(bookName)) {
				continue;
			}
			i.iCoverType = 1;
			i.iCoverPath = coverPath;
			Config.UpdateReadRecord(i.iId, coverPath);
			// Removing inside the for-each is followed by an immediate break; going on with the
			// loop after the removal would throw ConcurrentModificationException.
			coverUpdateItems.remove(i);
			break;
		}

		for (BookMeta.MBookSimpleInfo info : pendingInfos) {
			if (info.name.equalsIgnoreCase(bookName)) {
				pendingInfos.remove(info);
				break;
			}
		}

		// The visible adapter is redrawn once, when the last pending info has been handled.
		if (pendingInfos.size() <= 0) {
			(isListMode() ? (BaseAdapter) listView.getAdapter() : (BaseAdapter) gridView.getAdapter())
					.notifyDataSetChanged();
		}
	}

	@Override
	public final void onComplete(DownloadTask task) {
		updateDownloadState(task, true);
	}

	@Override
	public final void onComplete(Object jobResult, boolean canceled) {
		if (instance == null) {
			return;
		}
		Object[] o = (Object[]) jobResult;
		List deletedItems = (List) o[3];
		DownloadManager.getInstance().clearStates(deletedItems);
		if ((Boolean) o[0]) {
			refreshAdapters();
			if ((Boolean) o[1]) {
				List books = (List) o[2];
				folderView.removeItems(books);
				folderView.reload();
			} else {
				exitEditMode();
			}
		}
	}

	@Override
	public final void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		refreshViews();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Late callbacks check this static to detect that the fragment is gone.
		instance = this;
		toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
		toast.setGravity(17, 0, 0);
		editMode = false;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated root view is kept across view re-creation and detached from its old parent
		// first, since a view can have only one parent.
		View view;
		if (rootView != null) {
			if (rootView.getParent() != null) {
				ViewGroup viewGroup = (ViewGroup) rootView.getParent();
				viewGroup.removeView(rootView);
			}
			view = rootView;
		} else {
			rootView = inflater.inflate(R.layout.bookshelf, null);
			titleBar = rootView.findViewById(R.id.bookshelf_title);

			viewToggleButton = (ImageView) titleBar.findViewById(R.id.toolbar_right_btn);
			addButton = (ImageView) (titleBar.findViewById(R.id.toolbar_left_btn_imv));

			coverPicker = new CoverPicker(activity);

			coverPicker.setPickListener(coverPickListener);
			coverPicker.setCallback(coverPickerCallback);
			titleView = (TextView) titleBar.findViewById(R.id.title_tv);
			titleView.setText(getString(R.string.app_title));
			titleBar.findViewById(R.id.title_rl).setOnClickListener(this);

			folderView = DragGridFolder.create(activity);
			folderView.setOnClickListener(new ShelfBottomClickListener(this));
			folderView.setSyncListener(new ShelfSyncClickListener(this));
			folderNameEdit = (EditText) titleBar.findViewById(R.id.et_folder_name);
			folderView.setNameEdit(folderNameEdit);
			listView = (ShelfListview) rootView.findViewById(R.id.bookshelfListView);
			gridView = (ShelvesView) rootView.findViewById(R.id.bookshelfGridView);
			backButton = (AutoNightImageView) titleBar.findViewById(R.id.toolbar_left_btn);
			backButton.setOnClickListener(this);
			// The buttons must be found first, because restoreTitleBar uses backButton,
			// viewToggleButton, addButton and folderView.
			restoreTitleBar();
			gridView.initLayout();
			gridView.setShowShadow(Boolean.valueOf(false));
			gridView.setDragEnabled(true);
			gridView.initAdapter();
			gridView.initScroll();

			pushFragment = (BookShelfPushFragment) rootView.findViewById(R.id.top_ll);

			scrollLayout = (ScrollableLinearLayout) rootView.findViewById(R.id.ViewPagerLayout);
			scrollLayout.setScrollListener(new ShelfScrollListener(this));
			scrollLayout.enableHeader();
			scrollLayout.setHeader(pushFragment);
			scrollLayout.resetScroll();
			pushFragment.setScrollLayout(scrollLayout);
			// The first refreshAdapters needs the grid, list and folder views found above, and it
			// sets totalBookCount, which the welcome check below reads.
			refreshAdapters();
			listItemNames = getResources().getStringArray(R.array.bookshelf_list_items);
			applyTheme(true);
			gridView.setActionListener(new ShelfSelectionCallback(this));
			gridView.setLongPressListener(new GridLongPressListener(this));
			gridView.setSlideListener(new ShelfScrollCallback(this));
			gridView.setMergeListener(new ShelfMergeCallback(this));
			gridView.setMoveListener(new ShelfMoveCallback(this));
			gridView.setArranger(shelfHelper);
			listView.setActionListener(new PageScrollListener(this));
			folderView.getGridView().setOnItemLongClickListener(new BookShelfLongClickListener(this));
			folderView.setDropListener(new BookShelfDragListener(this));
			folderView.setCloseListener(new ActionCallback(this));

			// One slider instance is shared by the grid, the list and the folder grid.
			LayerDragSlider slider = new LayerDragSlider(activity);
			gridView.setSlider(slider);
			listView.setSlider(slider);
			folderView.getGridView().setSlider(slider);
			gridView.setOnItemClickListener(itemClickListener);
			listView.setOnItemClickListener(itemClickListener);

			EventCenter.registerShelf(this);
			EventCenter.registerUpdate(this);
			EventCenter.registerPush(this);

			if (totalBookCount <= 3) {
				EventCenter.registerWelcome(this);
			}
			DownloadManager.getInstance();
			DownloadManager.addListener(this);

			CacheInfoManager.getInstance().fetch();

			// Prompt styles cached as JSON are shown at once, then fresh ones are requested. The
			// digest is stored so OnNewDataArrived can skip an unchanged reply; a cache that fails
			// to parse is ignored.
			String preload = Config.GetString("subjectid_12_json", null);
			subjectJsonId = HttpSigner.digest(preload);
			if (preload != null && preload.length() > 0) {
				try {
					ArrayList<BookMeta.MBookStoreStyle> cachedStyles = new ArrayList<BookMeta.MBookStoreStyle>();
					JsonParams jp = new JsonParams(preload);
					int style = jp.getInt("style");
					jp.getString("name");
					BookStoreManager.parseStyles(jp.getArray("items"), cachedStyles, style, 12L, 1, 0, 0);
					showGroupPromptStyles(cachedStyles);
				} catch (Exception e) {

				}
			}
			BookStoreManager.getInstance().requestPromptStyles(12L, this);
			BookStoreManager.getInstance().requestStyles(13L, 558, this);
			view = rootView;
		}
		return view;
	}

	@Override
	public final void onDestroy() {
		// Undoes the registrations made in onCreateView and clears the static instance so pending
		// callbacks stop.
		super.onDestroy();
		EventCenter.unregister(this);
		DownloadManager.getInstance();
		DownloadManager.removeListener(this);
		SelectToolbar.release();
		instance = null;
	}

	@Override
	public final Object onDoTask(Object... params) {
		List<BookShelfGroup> groups = (List<BookShelfGroup>) params[0];
		List<BookShelfItem> books = (List<BookShelfItem>) params[1];
		List<BookShelfItem> deletedBooks = new ArrayList<BookShelfItem>();
		boolean deleteFile = (Boolean) params[2];
		boolean inFolder = (Boolean) params[3];
		boolean recordDeleted = Config.DeleteReadRecord(books, deleteFile);
		if (recordDeleted) {
			deletedBooks.addAll(books);
		}
		boolean groupsDeleted = true;
		// groupsDeleted is combined with &=, so once one group fails it stays false. The items of
		// each group are added to deletedBooks when that group's own delete succeeds.
		for (BookShelfGroup group : groups) {
			boolean groupDeleted = Config.DeleteBookshelfById(group.iGroupId, -1, false, deleteFile);
			groupsDeleted &= groupDeleted;
			if (groupDeleted) {
				deletedBooks.addAll(group.iItems);
			}
		}
		// Success needs every group and the book records deleted; inFolder and the requested books
		// pass through for onComplete.
		return new Object[] {groupsDeleted & recordDeleted, inFolder, books, deletedBooks};
	}

	@Override
	public final void onDownloadUpdate(DownloadTask task) {
		updateDownloadState(task, false);
	}

	@Override
	public final void onFail(DownloadTask task) {
		// A failed download is treated like a progress report: the row keeps its last progress
		// text and state 2.
		updateDownloadState(task, false);
	}

	@Override
	public final void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		// When shown again, the navigation bar is visible only if neither edit mode nor an open
		// folder needs the space.
		if (!hidden) {
			if (!editMode && (folderView == null || !folderView.isOpen())) {
				MainSlidingActivity.getInstance().mainViewPager.setNavigationVisible(true);
			} else {
				// 收起底部导航
				MainSlidingActivity.getInstance().mainViewPager.setNavigationVisible(false);
			}
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
		// When the activity is finishing, the listener is removed and instance cleared before
		// onDestroy, so download and action callbacks already check instance and return.
		if (activity.isFinishing()) {
			DownloadManager.getInstance();
			DownloadManager.removeListener(this);
			instance = null;
		}
	}

	@Override
	public final void onProgressUpdate(Object... values) {
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Clears the touch interception set before a reader was opened.
		setInterceptTouch(false);
		// Start-up work runs on the first resume only; later resumes just post the two delayed
		// runnables and check for a pending web refresh.
		if (!initialized) {
			StartupTask.run(false, 0);
			Config.RemoveUnCompleteTaskRecord();
			TaskQueue.getInstance().resume();
			DelayedChecker.schedule(500L);
			ReadOverChecker checker = ReadOverChecker.getInstance();
			int version = Config.GetInt("syspref_read_over_version", 0);
			BookStoreManager.getInstance().checkReadOver(version, checker);
			initialized = true;
		}
		scrollLayout.postDelayed(new ResumeRunnable(this), 500L);
		scrollLayout.postDelayed(new ReaderFlagClearRunnable(this), 500L);
		ReadH5WebView.currentUrl = "";
		CommonWebView.iCallBackMethodName = null;
		// The refresh flag is used once: it is cleared before the group poster is requested.
		if (ReadH5WebView.needRefresh) {
			ReadH5WebView.needRefresh = false;
			BookStoreManager.getInstance().requestGroupPoster(this);
		} else {
			storeRequestCount = 0;
		}
	}

	@Override
	public final void onStop() {
		super.onStop();
		refreshViews();
	}

	@Override
	public final void onUpdate(int totalSize, int downloadSize, int totalFiles, Object fileName) {
	}

	@Override
	public final void onUploadUpdate(DownloadTask task) {
	}
}
