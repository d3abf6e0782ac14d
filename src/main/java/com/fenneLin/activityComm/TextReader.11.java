package com.fenneLin.activityComm;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.data.DataListener;
import com.fenneLin.adapter.ListItemAdapter;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.callback.ActionCallback;
import com.fenneLin.headline.HeadlineListener;
import com.fenneLin.config.Config;
import com.fenneLin.event.DataArrivedListener;
import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.file.FileSorter;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.layout.BookmarkContent;
import com.fenneLin.layout.CacheBookReader;
import com.fenneLin.layout.CachePager;
import com.fenneLin.layout.ChapterPager;
import com.fenneLin.layout.LayoutLine;
import com.fenneLin.layout.LocalBookReader;
import com.fenneLin.layout.OnlineBookReader;
import com.fenneLin.layout.TxtPager;
import com.fenneLin.util.AppLogger;
import com.fenneLin.util.DisplayUtil;
import com.fenneLin.util.PageCursor;
import com.fenneLin.util.ProgressListener;
import com.fenneLin.util.StoragePaths;
import com.fenneLin.util.ThemeManager;
import com.fenneLin.views.DragGrid;
import com.fenneLin.views.DrawableUtil;
import com.fenneLin.views.FloatAddView;
import com.fenneLin.views.GridViewContainer;
import com.fenneLin.views.PageScrollListener;
import com.fenneLin.views.ReaderView;
import com.fenneLin.views.TouchListener;

import com.lekan.reader.R;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class TextReader extends BookAnimActivity implements View.OnClickListener,
		View.OnTouchListener, DataListener, HeadlineListener, HttpCallback,
		DataArrivedListener, ProgressListener, TouchListener,
		PageScrollListener {
	private static final String READ_BG_PATH = "read_bg1";
	PageLoader mPageLoader;
	RelativeLayout overlayLayout;
	private LinearLayout bottomMenu;
	MediaController mediaController;
	DragGrid bottomGrid;
	Dialog dialog;
	Handler handler = new ReaderHandler(this, Looper.getMainLooper());
	boolean hasMenuShown;
	private boolean pendingRestore = false;
	public static int currentChapter;
	public static int currentPage;
	int chapterCount;
	/**
	 * 底栏
	 */
	private RelativeLayout bottomBar;
	private RelativeLayout topLayout;
	int readMode;
	String bookPath;
	BookmarkContent bookLoader;
	PageCursor pageCursor;
	PageCursor backupCursor;
	public String bookName;
	public String sourceUrl;
	public String chapterTitle = "";
	private int savedOrientation = -1;
	long bookId = -1L;
	boolean loadFinished = false;
	boolean isBackPressed = false;
	int bookStoreType = 0;
	int currentChapterIndex = -1;
	int chapterCursor = -1;
	ActionCallback actionCallback = new ReaderActionCallback(this);

	/**
	 * 设置阅读背景图片
	 */
	final void applyReadBackground(boolean night) {
		// Both paths must be non-null, because indexOf is called on the result. A value containing
		// '/' is read as a file path; any other value is read as a drawable resource name.
		String s = null;
		if (night) {
			s = Config.ReaderSec.iNightReadBgImgPath;
		} else {
			s = Config.ReaderSec.iReadBgImgPath;
		}

		// If the image cannot be loaded, each branch falls back and writes the change to both
		// Config.ReaderSec and iCurrThemeStyle so the two stay in step. Night falls back to a
		// solid colour; day falls back to the bundled READ_BG_PATH drawable.
		if (s.indexOf('/') != -1) {
			Bitmap b;
			if (night) {
				// The image is scaled to the screen size reported by StoragePaths.
				b = DisplayUtil.loadScaledBitmap(
						Config.ReaderSec.iNightReadBgImgPath,
						StoragePaths.getDisplayMetrics().widthPixels,
						StoragePaths.getDisplayMetrics().heightPixels);
			} else {
				b = DisplayUtil.loadScaledBitmap(
						Config.ReaderSec.iReadBgImgPath,
						StoragePaths.getDisplayMetrics().widthPixels,
						StoragePaths.getDisplayMetrics().heightPixels);
			}
			if (b != null) {
				pageView.setBackgroundBitmap(b);
			} else {
				if (night) {
					Config.ReaderSec.iNightUseImgBg = false;
					Config.ReaderSec.iCurrThemeStyle.iNightUseImgbg = false;
					Config.ReaderSec.iNightBgColor = Color
							.argb(255, 11, 12, 16);
					Config.ReaderSec.iCurrThemeStyle.iNightBgColor = Config.ReaderSec.iNightBgColor;
					Config.ReaderSec.iNightTextColor = Color.argb(255, 127,
							127, 127);
					Config.ReaderSec.iCurrThemeStyle.iNightTextColor = Config.ReaderSec.iNightTextColor;
					pageView.setPageBackgroundColor(Config.ReaderSec.iNightBgColor);
				} else {
					Config.ReaderSec.iUseImgBg = true;
					Config.ReaderSec.iCurrThemeStyle.iUseImgbg = true;
					Config.ReaderSec.iReadBgImgPath = READ_BG_PATH;
					Config.ReaderSec.iCurrThemeStyle.iImgbgPath = Config.ReaderSec.iReadBgImgPath;
					Config.ReaderSec.iTextColor = Color
							.argb(255, 26, 26, 26);
					Config.ReaderSec.iCurrThemeStyle.iTextColor = Config.ReaderSec.iTextColor;
					int i = getResources().getIdentifier(
							Config.ReaderSec.iReadBgImgPath, "drawable",
							MyApplication.packageName);
					// An identifier of 0 means the resource was not found, and the current
					// background is kept.
					if (i != 0) {
						BitmapDrawable b2 = (BitmapDrawable) getResources()
								.getDrawable(i);
						pageView.setBackgroundBitmap(b2.getBitmap());
					}
				}
			}
		} else {
			int i = getResources().getIdentifier(s, "drawable",
					MyApplication.packageName);
			if (i != 0) {
				BitmapDrawable b = (BitmapDrawable) getResources().getDrawable(
						i);
				pageView.setBackgroundBitmap(b.getBitmap());
			} else {
				if (night) {
					Config.ReaderSec.iNightUseImgBg = false;
					Config.ReaderSec.iCurrThemeStyle.iNightUseImgbg = false;
					Config.ReaderSec.iNightBgColor = Color
							.argb(255, 11, 12, 16);
					Config.ReaderSec.iCurrThemeStyle.iNightBgColor = Config.ReaderSec.iNightBgColor;
					Config.ReaderSec.iNightTextColor = Color.argb(255, 127,
							127, 127);
					Config.ReaderSec.iCurrThemeStyle.iNightTextColor = Config.ReaderSec.iNightTextColor;
					pageView.setPageBackgroundColor(Config.ReaderSec.iNightBgColor);
				} else {
					Config.ReaderSec.iUseImgBg = true;
					Config.ReaderSec.iCurrThemeStyle.iUseImgbg = true;
					Config.ReaderSec.iReadBgImgPath = READ_BG_PATH;
					Config.ReaderSec.iCurrThemeStyle.iImgbgPath = Config.ReaderSec.iReadBgImgPath;
					Config.ReaderSec.iTextColor = Color
							.argb(255, 26, 26, 26);
					Config.ReaderSec.iCurrThemeStyle.iTextColor = Config.ReaderSec.iTextColor;
					i = getResources()
							.getIdentifier(Config.ReaderSec.iReadBgImgPath,
									"drawable", MyApplication.packageName);
					if (i != 0) {
						BitmapDrawable b2 = (BitmapDrawable) getResources()
								.getDrawable(i);
						pageView.setBackgroundBitmap(b2.getBitmap());
					}
				}
			}
		}
	}

	static void setGestureType(TextReader reader, int gestureType) {
		Config.ReaderSec.iGestureType = gestureType;
		ReaderView view = reader.pageView;
		view.updateGestureType();
	}

	/**
	 * 切换文字阴影
	 *
	 * @param changeMode
	 *            是否改变模式,就是开启或关闭文字阴影
	 */
	private void toggleFontShadow(boolean changeMode) {
		if (changeMode) {
			// This flips the global flag, then mirrors it into the night or the day slot of the
			// theme, depending on the current mode. With changeMode false it only reapplies the
			// stored setting.
			Config.ReaderSec.iFontShadow = !Config.ReaderSec.iFontShadow;
			if (Config.ReaderSec.iNightmode) {
				Config.ReaderSec.iCurrThemeStyle.iNightFontShadow = Config.ReaderSec.iFontShadow;
			} else {
				Config.ReaderSec.iCurrThemeStyle.iFontShadow = Config.ReaderSec.iFontShadow;
			}
		}
		pageView.setFontShadow(Config.ReaderSec.iFontShadow,
				Config.ReaderSec.iFontShadowColor);
		pageView.redraw();
	}

	static void setNewParagraphIndent(TextReader reader, int newParagraphIndent) {
		Config.ReaderSec.iNewPrgInded = newParagraphIndent;
		// The layout restarts from the current chapter count, which is also stored back into the
		// reader.
		reader.chapterCount = reader.pageView.getLayoutLine().chapterCount;
		reader.pageView.relayoutFrom(reader.chapterCount);
		reader.pageView.redraw();
	}

	/**
	 * 阅读结束<br>
	 *
	 * @param isEnd
	 *            是否已经读完
	 */
	final void onReadFinished(boolean isEnd) {
		lockOrientation2(true);
		// Orientation is unlocked first. The end-of-book toast always shows; the other toast shows
		// only when finishAutoPage reports that auto paging was running.
		if (isEnd) {
			pageView.finishAutoPage();
			Toast.makeText(this, "本篇阅读结束", Toast.LENGTH_SHORT).show();
		} else {
			if (pageView.finishAutoPage())
				Toast.makeText(this, "退出自动阅读", Toast.LENGTH_SHORT).show();
		}
	}

	static void setFontUnderline(TextReader reader, int fontUnderline) {
		Config.ReaderSec.iFontunderline = fontUnderline;
		reader.pageView.setUnderline(Config.ReaderSec.iFontunderline);
		reader.pageView.refreshLayout();
		Config.ReaderSec.iCurrThemeStyle.iUnderLine = Config.ReaderSec.iFontunderline;
		reader.pageView.redraw();
	}

	private void lockOrientation2(boolean unlock) {
		if (unlock) {
			// A savedOrientation of -1 means nothing was recorded, so an unlock without an earlier
			// lock does nothing.
			if (savedOrientation != -1) {
				savedOrientation = -1;
				lockOrientation(true);
			}
		} else {
			// Orientation is recorded and locked only when iGravity is set.
			if (Config.ReaderSec.iGravity) {
				savedOrientation = getResources().getConfiguration().orientation;
				lockOrientation(true);
			}
		}
	}
	/**
	 * 保持屏幕常亮
	 */
	private boolean keepScreenOn = false;

	final void setKeepScreenOn(boolean enable) {
		// The window is touched only when the requested state differs from the last one applied,
		// so repeated calls cost nothing.
		if (enable != keepScreenOn) {
			if (enable) {
				WindowManager.LayoutParams attrs = getWindow().getAttributes();
				attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
				getWindow().setAttributes(attrs);
			} else {
				WindowManager.LayoutParams attrs = getWindow().getAttributes();
				// This clears only the keep-screen-on bit and leaves the other window flags as
				// they are.
				attrs.flags &= (~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				getWindow().setAttributes(attrs);
			}
			keepScreenOn = enable;
		}
	}
	boolean flagI = true;
	boolean forceIntercept = false;
	boolean pendingStart;
	boolean animateEnabled = true;
	/**
	 * 文字查找
	 */
	private void openTextSearch(boolean isAutoSearchPre) {
		// When no page info can be built, the search screen is not opened.
		BookmarkContent bi = buildPageInfo(false);
		if (bi != null) {
			if (bookLoader == null) {
				bookLoader = new BookmarkContent();
			}
			bookLoader.copyFrom(bi);
			Intent intent = new Intent(TextReader.this,
					GlobalTextSearch.class);
			intent.putExtra("readtype", readMode);
			intent.putExtra("onlinetype", bookStoreType);
			intent.putExtra("height", bodyView.getHeight());
			intent.putExtra("auto", isAutoSearchPre);
			intent.putExtra("highlightcolor",
					pageView.getHighlightColor());
			startActivity(intent);

			// The slide-in animation is requested through reflection. If that fails, the search
			// screen has already been started and only the animation is lost.
			try {
				Method overridePendingTransition = Activity.class.getMethod(
						"overridePendingTransition", int.class, int.class);
				overridePendingTransition.invoke(this,
						R.anim.translate_in_from_bottom, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 自动阅读
	 */
	private void setAutoReadState(boolean pause) {
		if (autoReadController != null) {
			// The argument is forwarded unchanged. Nothing happens when no controller exists.
			autoReadController.setEnabled(pause);
		}
	}
	private AutoReadController autoReadController;

	/**
	 * 加载章节内容
	 */
	final void loadChapterText(boolean fwd) {
		AppLogger.log("iCurCharpterIndex = " + currentChapterIndex);
		CachePager.getInstance().loadChapter(currentChapterIndex, fwd);
	}
	/**
	 * 加载章节内容
	 */
	final void loadChapterPage(boolean fwd) {
		AppLogger.log("+++++iCurCharpterIndex = " + currentChapterIndex);
		OnlineBookReader.getInstance().loadChapter(currentChapterIndex, fwd);
	}
	/**
	 * 设置底部工具是否显示
	 *
	 * @param autoHide
	 *            是否自动隐藏
	 */
	final void toggleToolbar(boolean autoHide) {
		if (autoHide) {
			if (bottomBar.getVisibility() == View.VISIBLE) {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				bottomBar.setVisibility(View.GONE);
				bottomBar.startAnimation(ThemeManager.getInstance().hideAnim);
				showLamp(false);
				overlayLayout.setVisibility(View.GONE);
				// Message 13 fires after 2000 ms. Removing it first keeps at most one copy
				// pending, so each call restarts the delay.
				handler.sendEmptyMessageDelayed(13, 2000L);
			} else {
				handler.removeMessages(13);
				handler.sendEmptyMessageDelayed(13, 2000L);
			}
		} else {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			bottomBar.setVisibility(View.VISIBLE);
			bottomBar.startAnimation(ThemeManager.getInstance().showAnim);
			// The overlay swings 0 to 20 to -20 to 0 degrees over 1000 ms. This runs only when it
			// is not force-intercepted, animation is enabled and readMode is 2, 4 or 5.
			if (!forceIntercept && animateEnabled
					&& (readMode == 4
							|| readMode == 5 || readMode == 2)) {
				overlayLayout.setVisibility(View.VISIBLE);
				ObjectAnimator anim = ObjectAnimator.ofFloat(overlayLayout,
						"rotation", 0f, 20f, -20f, 0f);
				anim.setDuration(1000).start();
			}
		}
	}
	/**
	 * 跳转章节
	 *
	 * @param forward
	 *            是否前进
	 */
	private void jumpChapter(boolean forward) {
		toggleToolbar(true);
		if (readMode == 4) {
			if (bookStoreType == 3) {
				loadChapterPage(forward);
			} else {
				loadChapterText(forward);
			}
		} else {
			int position[] = null;
			// The current page position is worked out only while chapterCursor is unset. After
			// that, jumps step from the stored cursor.
			if (chapterCursor == -1) {
				BookmarkContent uvpi = buildPageInfo(false);
				if (readMode == 3) {
					position = new int[] { uvpi.pos };
				} else if (readMode == 10
						|| readMode == 11) {
					position = new int[] { uvpi.pos, uvpi.offset };
				} else if (readMode == 2) {
					position = new int[] { uvpi.pos, uvpi.offset };
				} else {
					position = new int[1];
					// The position is packed into one int. For example, offset 3 and pos 1 give
					// 3*2+1 = 7.
					position[0] = uvpi.offset * 2 + uvpi.pos;
				}
			}
			List<Map<String, Object>> list = null;
			if (readMode == 2) {
				TxtPager.getInstance().setHandler(handler);
				list = TxtPager.getInstance().getChapters(position);
			} else if (readMode == 3) {
				list = ChapterPager.getInstance().getChapters();
			} else if (readMode == 10
					|| readMode == 11) {
				CacheBookReader.getInstance().setHandler(handler);
				list = CacheBookReader.getInstance().locateChapter(position);
			} else {
				list = LocalBookReader.getInstance().locateChapter(position);
			}
			if (list != null) {
				if (readMode == 2) {
					if (!TxtPager.getInstance().hasChapters()) {
						Toast.makeText(TextReader.this, "正在生成目录",
								Toast.LENGTH_SHORT).show();
						updateProgressBar();
						return;
					} else if (list.size() <= 0) {
						Toast.makeText(TextReader.this, "没有章节目录",
								Toast.LENGTH_SHORT).show();
						updateProgressBar();
						return;
					}
				}
				// The cursor starts from the first entry of position, which is always built when
				// the cursor is -1.
				if (chapterCursor == -1) {
					chapterCursor = position[0];
				}
				if (forward) {
					// With an empty list, size()-1 is -1, so a forward jump always hits the
					// last-chapter toast.
					if (chapterCursor >= list.size() - 1) {
						Toast.makeText(TextReader.this, "~已到本书最后一章~",
								Toast.LENGTH_SHORT).show();
					} else {
						Map<String, Object> map = list.get(++chapterCursor);
						setPosition(((Integer) map.get("pos")).intValue(),
								((Integer) map.get("offset")).intValue());
					}
				} else {
					if (chapterCursor <= 0) {
						Toast.makeText(TextReader.this, "~已到本书第一章~",
								Toast.LENGTH_SHORT).show();
					} else {
						Map<String, Object> map = list.get(--chapterCursor);
						setPosition(((Integer) map.get("pos")).intValue(),
								((Integer) map.get("offset")).intValue());
					}
				}
			}
			updateProgressBar();
		}
	}

	/**
	 * 列出同一目录下的其他书籍供切换
	 */
	static void showSameFolderBooks(TextReader reader) {
		boolean noBooks = false;
		// bookPath must have a parent directory. A null listFiles result leaves the list empty and
		// the focus at 0.
		File[] files = new File(reader.bookPath).getParentFile().listFiles(
				new SameFolderBookFilter(reader));
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		int focusIndex;
		if (files != null) {
			// Arrays.asList is backed by the array, so sorting it also reorders files. List row i
			// therefore matches files[i], which the click listener receives.
			FileSorter.sort(Arrays.asList(files));
			int length = files.length;
			focusIndex = 0;
			for (int i = 0; i < length; i++) {
				String name = files[i].getName();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("itemtext", name);
				// If several names match the end of bookPath, the last match becomes the focus.
				if (reader.bookPath.endsWith(name)) {
					map.put("focus", true);
					focusIndex = i;
				}
				list.add(map);
			}
		} else {
			focusIndex = 0;
		}
		Dialog dialog = new Dialog(reader, R.style.customdlg_nobg_style);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.single_title_textlist);
		TextView titleView = (TextView) dialog.findViewById(R.id.title_tv);
		((View) titleView.getParent()).setBackgroundResource(R.drawable.popmenu_bg_general);
		titleView.setText("\u3010\u4e66\u8352\u4e86\uff0c\u6dd8\u4e66\u53bb\u3011");
		ListView listView = (ListView) dialog.findViewById(R.id.listview);
		int size = list.size();
		// A placeholder row is added when the folder has no other books. noBooks then skips the
		// selection and the click listener.
		if (size <= 0) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("itemtext", "(\u540c\u4e00\u76ee\u5f55\u4e0b\u6ca1\u6709\u5176\u4ed6\u4e66\u7c4d)");
			list.add(map);
			size++;
			noBooks = true;
		}
		SameFolderBookListSource source = new SameFolderBookListSource(reader, reader, list);
		listView.setAdapter(new ListItemAdapter(source,
				R.layout.single_textlist_item_medium_highlight));
		Window window = dialog.getWindow();
		WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
		// Height allows at most 5 visible rows plus the title row. For example, 12 books give 6 *
		// itemHeight, and an empty folder gives 2 * itemHeight.
		if (size > 5) {
			size = 5;
		}
		int itemHeight = reader.getResources().getDimensionPixelSize(R.dimen.menuitem_height);
		// This replaces the MATCH_PARENT width set above with the screen width minus 60 px.
		attributes.width = reader.getResources().getDisplayMetrics().widthPixels - 60;
		// one extra row for the title
		size++;
		attributes.height = size * itemHeight;
		attributes.y = ThemeManager.bottomOffset - 20;
		attributes.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		window.setAttributes(attributes);
		if (!noBooks) {
			listView.setSelection(focusIndex);
			listView.setOnItemClickListener(new SameFolderBookClickListener(reader,
					focusIndex, dialog, files));
		}
		dialog.show();
	}

	private void turnPage(boolean forward) {
		boolean sts = false;
		LayoutLine ll = pageView.getLayoutLine();
		if (ll != null) {
			chapterCount = ll.chapterCount;
			if (forward) {
				// The loop keeps loading pages until none loads or the boundary is reached. sts
				// records whether at least one page loaded.
				while (loadPrevPage()) {
					sts = true;
					if (reachedStart()) {
						break;
					}
				}
			} else {
				while (loadNextPage()) {
					sts = true;
					if (reachedEnd()) {
						break;
					}
				}
			}
			if (sts) {
				// The jump uses the chapter count captured before the loop.
				pageView.jumpToChapter(chapterCount);
			}
		}
	}
	private boolean autoReadPaused;

	public static boolean sAutoReading;

	/**
	 * 停止自动阅读
	 */
	public final void stopAutoRead() {
		// The pause flag is cleared before auto paging stops and the controller is disabled.
		autoReadPaused = false;
		pageView.stopAutoPage();
		setAutoReadState(false);
	}
	/**
	 * 结束自动阅读
	 */
	public final void finishReading() {
		onReadFinished(true);
	}

	private ImageView bookmarkFlag;

	public final boolean isBookmarkShown() {
		return bookmarkFlag.getVisibility() == View.VISIBLE;
	}

	/**
	 * 设置书签图标显示与隐藏
	 *
	 */
	public final void updateBookmarkIcon() {
		BookmarkContent uvpi = buildPageInfo(true);
		if (uvpi != null) {
			uvpi.bookId = bookId;
			boolean res = Config.HasBookMark(uvpi);
			int v = View.GONE;
			if (res) {
				v = View.VISIBLE;
			}
			// The icon is animated only when its visibility actually changes.
			if (bookmarkFlag.getVisibility() != v) {
				bookmarkFlag.setVisibility(v);
				if (res) {
					bookmarkFlag.startAnimation(ThemeManager.getInstance().showAnim);
				} else {
					bookmarkFlag.startAnimation(ThemeManager.getInstance().hideAnim);
				}
			}
		}
	}
	/**
	 * 设置/取消书签
	 */
	public final void toggleBookmark() {
		// A bookId of 0 or less means the book has no id yet. After a back press the bookmark is
		// refused; otherwise progress is saved before the bookmark is built.
		if (bookId <= 0) {
			if (isBackPressed) {
				Toast.makeText(TextReader.this,
						"试读书籍请先加入书架，才能添加书签!", Toast.LENGTH_SHORT)
						.show();
				return;
			} else {
				saveReadProgress(false);
			}
		}
		BookmarkContent uvpi = buildPageInfo(true);
		if (uvpi != null) {
			uvpi.bookId = bookId;
			int res = Config.AddBookMark(uvpi);
			// Integer.MAX_VALUE is treated as "bookmark already exists" and toggles it off. -1 is
			// a failure. Any other value means the bookmark was added.
			if (res == Integer.MAX_VALUE) {
				boolean b = Config.DeleteBookmark(uvpi.bookId, uvpi.pos,
						uvpi.offset);
				if (b) {
					bookmarkFlag.setVisibility(View.GONE);
					bookmarkFlag.startAnimation(ThemeManager.getInstance().hideAnim);
				}
			} else if (res == -1) {
				Toast.makeText(getBaseContext(), "添加书签失败", Toast.LENGTH_SHORT)
						.show();
			} else {
				bookmarkFlag.setVisibility(View.VISIBLE);
				bookmarkFlag.startAnimation(ThemeManager.getInstance().showAnim);
			}
		}
	}

	public final void refreshChapter() {
		OnlineBookReader.getInstance().reloadChapter(currentChapterIndex);
	}

	public final void applyCurrentSelection() {
		// In modes 4 and 5 the selection is cleared; in other modes the current page text is
		// highlighted.
		if (readMode == 4
				|| readMode == 5) {
			pageView.clearSelection();
		} else {
			BookmarkContent uvpi = buildPageInfo(false);
			if (uvpi != null) {
				pageView.highlight(uvpi.text);
			}
		}
	}

	FloatAddView floatAddView;

	@Override
	public final void dismissFloatAdd() {
		if (floatAddView != null) {
			floatAddView.dismiss();
			floatAddView = null;
		}
	}

	BookMeta.MBookSimpleInfo bookInfo;

	@Override
	public final void showShareDialog() {
		super.showShareDialog();
		if(bookInfo != null){
			AnimatedDialog dlg = new AnimatedDialog(this,
						R.layout.custom_share_activity);
			dlg.setAnimations(R.anim.translate_in_from_bottom,
					R.anim.translate_out_to_bottom);
			// The dialog is anchored to the bottom with the height of the activity content view.
			dlg.layoutWindow(Gravity.BOTTOM, 0, getWindow().getDecorView()
					.findViewById(android.R.id.content).getHeight()+0, true);
			dlg.show();
			dlg.dimMask();

			dlg.setBackground(DrawableUtil.getDrawable(R.drawable.bottomdlg_bg));
			String name;
			ArrayList<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

			Map<String, Object> item = new HashMap<String, Object>();
			name = "微博";
			item.put("name", name);
			item.put("image", R.drawable.share_icon_1);
			items.add(item);
			item = new HashMap<String, Object>();
			name = "朋友圈";
			item.put("name", name);
			item.put("image", R.drawable.share_icon_3);
			items.add(item);
			item = new HashMap<String, Object>();
			name = "微信好友";
			item.put("name", name);
			item.put("image", R.drawable.share_icon_2);
			items.add(item);
			item = new HashMap<String, Object>();
			name = "QQ";
			item.put("name", name);
			item.put("image", R.drawable.share_icon_4);
			items.add(item);
			GridViewContainer grid_container = (GridViewContainer) dlg
					.getContentView();
			// Four channels in four columns form one row. Item order sets each channel's grid
			// position.
			grid_container.setColumnCount(4);
			grid_container.setItems(items);
			grid_container
					.setOnItemClickListener(new ShareChannelItemClickListener(this,dlg));
		}
	}
	/**
	 * 提示添加到书架检查
	 */
	public final void checkBookmarkState() {
		// The add-to-shelf prompt appears only after a back press while currentChapterIndex is 2.
		if (isBackPressed && currentChapterIndex == 2) {
			showAddToShelfDialog(false);
		}
	}
}
