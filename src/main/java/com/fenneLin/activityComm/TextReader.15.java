package com.fenneLin.activityComm;

import com.lekan.reader.R;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookMeta$MOnlineBookDetailInfo;
import com.fenneLin.config.Config;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.data.DataListener;
import com.fenneLin.event.OnEvent;
import com.fenneLin.file.BookFileUtil;
import com.fenneLin.headline.HeadlineListener;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.layout.BookmarkContent;
import com.fenneLin.layout.TxtPager;
import com.fenneLin.model.ReadRecordParam;
import com.fenneLin.data.BookSetStore;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.AppLogger;
import com.fenneLin.util.DisplayUtil;
import com.fenneLin.util.PageCursor;
import com.fenneLin.util.ProgressListener;
import com.fenneLin.views.PageScrollListener;
import com.fenneLin.views.SkinSeekBar;
import com.fenneLin.views.TouchListener;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.Map;

@SuppressLint({"NewApi"})
public class TextReader extends BookAnimActivity implements View.OnClickListener, View.OnTouchListener, DataListener, HeadlineListener, HttpCallback, OnEvent, ProgressListener, TouchListener, PageScrollListener {
	private ImageView backButton;
	private ImageView coverView;
	private ImageView closeButton;
	private TextView leftLabel;
	private RelativeLayout contentLayout;
	RelativeLayout overlayLayout;
	private SkinSeekBar seekBar;
	private boolean isRestored = false;
	private boolean brightnessAdjusted = false;
	private TextView tipView = null;
	private BookmarkContent chapterCache = new BookmarkContent();

	// 数据
	long bookId = -1L; // 本地书籍ID
	String filePath;
	String bookTitle; // 书名
	String bookIdText;
	String bookId2; // 在线书籍ID
	int groupId; // 分组ID
	BookMeta.MBookSimpleInfo bookInfo; // 本地/在线书籍信息
	boolean hasSync = false;
	public String bookName;
	public String bookAuthor2;
	PageCursor readerSettings;
	int readMode;
	int chapterCount;
	int totalPages = -1;
	int bookStoreType = 0;
	int currentChapterIndex = -1;
	int chapterCursor = -1;

	Handler uiHandler = new ReaderHandler(this, Looper.getMainLooper());

	PageLoader pageLoader;

	boolean autoContinue = true;
	boolean isBackPressed = false;

	boolean flagT = false;

	int h5State = 0;
	int autoReadType = 0;
	BookLoadTask loadTask;
	BookmarkContent pageInfo = new BookmarkContent();
	boolean hasTaskState = false; // 在调H5阅读界面的时候，是否需要使用任务状态

	@Override
	public void onClick(View view) {
		if (view == this.backButton) {
			if (readMode == 2) {
				// Setting this flag makes a later type 3 completion skip messages 4 and 6, so the
				// reader does not continue after the user leaves.
				brightnessAdjusted = true;
				TxtPager.getInstance().waitForSplit();
			}
			// The reader exits only when both background tasks are absent or finished; a tap while
			// either is still running is ignored.
			if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
				if (pageLoader == null || pageLoader.getStatus() == AsyncTask.Status.FINISHED) {
					exitReader();
				}
			}
		} else if (view == this.coverView) {
			initTts();
		} else if (view == closeButton) {
			buildPageInfo(true, true);
			refreshState();
			MyApplication.getInstance();
			MyApplication.toggleNightMode(false);
		} else if (view == contentLayout) {
			if (bookStoreType == 0) {
				chapterCursor = -1;
				// In modes 4 and 5 the seek bar holds a chapter index; otherwise it holds the read
				// percent scaled to 0–100.
				if (readMode == 4 || readMode == 5) {
					currentChapterIndex = pageInfo.chapterIndex;
					seekBar.setProgress(currentChapterIndex);
				} else {
					// Percent is rounded half-up to two places before scaling, so 0.456 becomes
					// 0.46 and the progress becomes 46.
					BigDecimal decimal = new BigDecimal(pageInfo.percent).setScale(2, BigDecimal.ROUND_HALF_UP);
					seekBar.setProgress((int) (decimal.doubleValue() * 100));
				}
				setPosition(pageInfo.chapterIndex, pageInfo.offset);
			} else {
				onMenuAction(14);
			}
		} else if (view == overlayLayout) {
			if (readMode == 4 || readMode == 5) {
				Intent intent = new Intent(this, ReadH5WebView.class);
				// The chapter segment is one-based here, so currentChapterIndex 0 requests chapter
				// 1.
				String url = DisplayUtil.getBaseUrl() + "/app/reader/" + bookId2 + "/" + (currentChapterIndex + 1) + "?channel="
						+ OnlineParams.KOldChannelKey + "&bookStore=" + bookStoreType + "&localId=" + bookId;
				if (!TextUtils.isEmpty(OnlineParams.iQueryParameters)) {
					url += "&" + OnlineParams.iQueryParameters;
				}
				// Task state is added only for logged-in users. The v3 timestamp check wins, and
				// the older check is tried only when it fails.
				if (InforSyn.getInstance().isLogin(this)) {
					boolean readTaskToday = DisplayUtil.isToday(Config.GetLong("task_status_time_v3", 0L));
					if (Config.GetInt("continue_read", 1) == 0 && readTaskToday) {
						hasTaskState = true;
						h5State = 1;
						autoReadType = 1;
					} else if (DisplayUtil.isToday(Config.GetLong("task_status_time", 0L))
							&& Config.GetInt("task_status", 1) == 0) {
						hasTaskState = true;
						h5State = 1;
						autoReadType = 1;
					}
				}
				if (hasTaskState) {
					url += "&iState=" + h5State + "&tState=" + autoReadType;
				}
				intent.putExtra("url", url);
				intent.putExtra("iBookCharpterCount", totalPages);
				intent.putExtra("ih5state", h5State);
				intent.putExtra("iUniqueId", bookId);
				intent.putExtra("BookName", bookName);
				intent.putExtra("CoverPath", bookInfo.coverPath);
				intent.putExtra("BookStore", bookStoreType);
				startActivity(intent);
				// This task is posted 500 ms after the web reader starts.
				uiHandler.postDelayed(new LaunchH5ChapterTask(this), 500);
			} else if (readMode == 2) {
				TxtPager.getInstance().waitForSplit();
				ReadH5WebView.pendingContent = "";
				try {
					BookmarkContent position = buildPageInfo(false, new Object[0]);
					int index = findChapterIndex(new int[] { position.chapterIndex, position.offset });
					// A negative index from the lookup falls back to chapter 0.
					if (index < 0) {
						index = 0;
					}
					Intent intent = new Intent(this, ReadH5WebView.class);
					// Unlike the online branch, the index found here goes into the path without
					// adding one.
					String url = DisplayUtil.getBaseUrl() + "/app/local/books/chapters/" + (index) + "?channel="
						+ OnlineParams.KOldChannelKey + "&bookId=" + bookIdText + "&bookName=" + URLEncoder.encode(bookTitle)
						+ "&localId=" + bookId;
					if (!TextUtils.isEmpty(OnlineParams.iQueryParameters)) {
						url += "&" + OnlineParams.iQueryParameters;
					}
					if (InforSyn.getInstance().isLogin(this)) {
						boolean readTaskToday = DisplayUtil.isToday(Config.GetLong("task_status_time_v3", 0L));
						if (Config.GetInt("continue_read", 1) == 0 && readTaskToday) {
							hasTaskState = true;
							h5State = 1;
							autoReadType = 1;
						} else if (DisplayUtil.isToday(Config.GetLong("task_status_time", 0L))
								&& Config.GetInt("task_status", 1) == 0) {
							hasTaskState = true;
							h5State = 1;
							autoReadType = 1;
						}
					}
					if (hasTaskState) {
						url += "&iState=" + h5State + "&tState=" + autoReadType;
					}
					intent.putExtra("ih5state", h5State);
					intent.putExtra("url", url);
					intent.putExtra("iBookCharpterCount", totalPages);
					intent.putExtra("file_size", chapterCache.fileSize);
					intent.putExtra("force_encode", chapterCache.forceEncode);
					intent.putExtra("file_name", filePath);
					intent.putExtra("isTxt", true);
					startActivity(intent);
					uiHandler.postDelayed(new LaunchH5ReaderTask(this), 500);
				} catch (Exception e) {
				}
			}
		} else {
			int id = view.getId();
			if (id == com.lekan.reader.R.id.prevchap_btn) {
				jumpChapter(false);
			} else if (id == com.lekan.reader.R.id.nextchap_btn) {
				jumpChapter(true);
			}
		}
	}

	@Override
	public void onComplete(int errCode, int actionType, Object params, Object params2) {
		// While flagT is set, every completion is dropped, including download results.
		if (!flagT) {
			checkReadState();
			if (errCode == 0) {
				if (actionType == 200) {
					AppLogger.log("2 thumb = " + params);
					bookInfo.coverPath = (String) params;
					readerView.refreshCover();
				}
			} else if (errCode == 99999) {
				if (actionType == 200) {
					BookMeta$MOnlineBookDetailInfo bookInfo1 = (BookMeta$MOnlineBookDetailInfo) bookInfo;
					// The placeholder group is replaced only for bookstore type 1, and only when
					// AddBookshelfForCmcc returns 0.
					if (groupId == Integer.MAX_VALUE) {
						if (bookStoreType == 1) {
							if (Config.AddBookshelfForCmcc() == 0) {
								groupId = -Integer.MAX_VALUE;
							}
						}
					}
					String filename = (String) params2;
					ReadRecordParam param = new ReadRecordParam();
					param.hasSyn = false;
					param.isPreset = false;
					param.groupId = groupId;
					param.bookType = 3;
					param.fileName = filename;
					param.progress = 0.0;
					param.onlineType = bookInfo1.onlineType;
					param.fileType = BookFileUtil.getFileType(BookFileUtil.getExtension(param.fileName));
					long[] result = Config.AddReadRecord(-1L, param, bookInfo1);
					// -10 means the record was added and 0 or more means it already existed. Any
					// other value shows no toast but still continues below.
					if (result[0] == -10L) {
						MyApplication.getInstance();
						MyApplication.refreshTopicView();
						Toast.makeText(getApplicationContext(), "~添加成功~", Toast.LENGTH_SHORT).show();
					} else if (result[0] >= 0L) {
						Toast.makeText(getApplicationContext(), "~该书籍已在书架中~", Toast.LENGTH_SHORT).show();
					}
					BookSetStore.saveBookInfo(bookInfo1.bookId, bookInfo1.onlineType, bookInfo1.bookName, bookInfo1.author);

					// The download tip is removed before the book is reopened through onNewIntent
					// with the new record.
					rootLayout.removeView(tipView);
					tipView = null;
					// result[2] holds the unique id of the stored record; a null map leaves the
					// current book open.
					Map<String, Object> map = Config.getBookInfoByUniqueId(result[2]);
					if (map != null) {
						BookMeta.MBookSimpleInfo bookInfo2 = new BookMeta.MBookSimpleInfo();
						DisplayUtil.fillBookInfo(bookInfo2, map);
						Bundle bundle = new Bundle();
						bundle.putLong("uniqueid", result[2]);
						bundle.putBoolean("hasSyn", (Boolean) map.get("hasSyn"));
						bundle.putString("filename", filename);
						bundle.putInt("onlinetype", bookInfo1.onlineType);
						bundle.putParcelable("bookinfo", bookInfo2);
						bundle.putInt("groupid", groupId);
						bundle.putString("bid", "" + bookInfo1.bookId);
						Intent intent = new Intent();
						// 传递一个Bundle对象
						intent.putExtras(bundle);
						this.onNewIntent(intent);
					}
				} else {
					Toast.makeText(getApplicationContext(), "~书籍下载失败~", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onComplete(Object result, boolean isBreak) {
		// An interrupted load returns here without any message or toast.
		if (isBreak) {
			return;
		}
		// A null result means the file could not be parsed, so the activity closes.
		if (result == null) {
			Toast.makeText(this, "文件格式不支持！", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		Map<String, Object> map = (Map<String, Object>) result;
		// The map must carry an Integer "type"; a missing key fails on unboxing.
		int type = (Integer) map.get("type");

		if (type == 1) {
			boolean isEnd = (Boolean) map.get("result");
			if (isEnd) {
				// Message 2 is sent only when splitting ended with more than five chapters; every
				// other case sends message 3.
				if (TxtPager.getInstance().getChapterCount() <= 5) {
					uiHandler.sendEmptyMessage(3);
				} else {
					uiHandler.sendEmptyMessage(2);
				}
			} else {
				uiHandler.sendEmptyMessage(3);
			}
		} else if (type == 3) {
			boolean isEnd = (Boolean) map.get("result");
			if (isEnd) {
				// Nothing is sent once the user has pressed back or the brightness flag is set.
				if (!brightnessAdjusted && !isBackPressed) {
					int chapterCount = TxtPager.getInstance().getChapterCount();
					// With five chapters or fewer and auto-continue on, message 6 is sent after
					// 500 ms instead of message 4.
					if (autoContinue && chapterCount <= 5) {
						uiHandler.sendEmptyMessageDelayed(6, 500);
					} else {
						uiHandler.sendEmptyMessage(4);
					}
				}
			} else if (autoContinue && !isBackPressed) {
				uiHandler.sendEmptyMessageDelayed(6, 500);
			}
		} else if (type == 2) {
			// This uses the chapterCount field, not the pager count read in the type 3 branch.
			readerView.updateChapterCount(chapterCount);
		}
	}
}
