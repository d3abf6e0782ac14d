package com.fenneLin.activityComm;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.application.MyApplication;
import com.fenneLin.adapter.BookBarListAdapter;
import com.fenneLin.data.DataListener;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.config.Config;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.event.DataArrivedListener;
import com.fenneLin.file.BookFileUtil;
import com.fenneLin.net.NetApi;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.http.HttpManager2;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.image.ImageLoader;
import com.fenneLin.layout.AsyncBookReader;
import com.fenneLin.layout.BookmarkContent;
import com.fenneLin.layout.OnlineBookReader;
import com.fenneLin.layout.PageItem;
import com.fenneLin.layout.ParsedBookReader;
import com.fenneLin.layout.Remark;
import com.fenneLin.layout.RemarkHit;
import com.fenneLin.layout.StoreBookReader;
import com.fenneLin.layout.StreamBookReader;
import com.fenneLin.layout.TxtBookReader;
import com.fenneLin.headline.HeadlineListener;
import com.fenneLin.share.ShareManager;
import com.fenneLin.util.AppLogger;
import com.fenneLin.util.BookPath;
import com.fenneLin.util.DisplayUtil;
import com.fenneLin.util.PageCursor;
import com.fenneLin.util.ProgressListener;
import com.fenneLin.util.ScreenInfo;
import com.fenneLin.views.BookStoreStyleBaseFragment;
import com.fenneLin.views.PageScrollListener;
import com.fenneLin.views.TouchListener;
import com.lekan.reader.R;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint({ "NewApi" })
public class TextReader extends BookAnimActivity implements View.OnClickListener, 
View.OnTouchListener, DataListener, HeadlineListener, HttpCallback, DataArrivedListener, ProgressListener, TouchListener, PageScrollListener{

	public static int currentChapter, currentPage;
	
	static Handler handler;
	/**
	 * Book detailed information.
	 */
	BookMeta.MBookSimpleInfo bookInfo;
	
	int groupId;
	
	int readMode;
	
	String filePath;
	
	String bookExtra;
	
	boolean autoDownload;
	
	boolean lastAutoDownload;
	/**
	 * Book ID, one of the online book's properties.
	 */
	String bookId2;
	
	String bookTitle;
	
	String bookIdText;
	
	BookLoadTask loadTask;
	
	ReaderWorker readerWorker;
	
	PageCursor lengthHigh;
	
	PageCursor readerSettings;
	
	public String bookName;
	
	public String subTitle;
	
    private boolean busy=false;

	private int stateCode=0;

	/**
	 * Unique identifier used by the database system for storing info
	 */
	long bookId= -1;
	
	boolean hasSync=false;
	
	public String bookAuthor="";
	
	boolean isBackPressed=false;

	int totalPages=-1, bookStoreType=0;

	public List<PageItem> pageList = new ArrayList<PageItem>();

	public int bookmarkIndex = -1;
	
	private BookmarkContent chapterCache = new BookmarkContent();
	
	/**
	 * Index of the current chapter.
	 */
	int currentChapterIndex= -1;
	
	boolean bookInfoUpdated=false;
	
	boolean fixedBreakState=false;
	
	boolean stateDirty=false;

	long topicId=0;
	
	String coverPath="";
	
	int convertMode = 0;

	int mLastOffset = 0;
	
	int detectedEncoding = -1;
	
	int forceEncoding = -1;
	
	boolean autoContinue = true;
	
	Handler uiHandler = new ReaderHandler(this, Looper.getMainLooper());

	// Shows a remark's text in a small dialog with an arrow pointing at the remark. Nothing is
	// shown when the hit id matches no remark.
	static void showRemarkTip(TextReader reader, RemarkHit hit)
	{
		Remark remark = reader.readerView.findRemark(hit.remarkId);
		if(remark!=null)
		{
			Dialog dialog = new Dialog(reader, R.style.customdlg_style_nobg);
			View view = LayoutInflater.from(reader).inflate(R.layout.remark_tip_layout, null);
			ImageView topArrow = (ImageView) view.findViewById(R.id.remarktip_top_arrow_iv);
			topArrow.bringToFront();
			ImageView bottomArrow = (ImageView) view.findViewById(R.id.remarktip_bottom_arrow_iv);
			TextView contentText = (TextView) view.findViewById(R.id.remarktip_content_tv);
			if(Config.ReaderSec.iNightmode)
			{
				view.findViewById(R.id.remarktip_panel).setBackgroundResource(R.drawable.pop_window_bg_default1);
				topArrow.setImageResource(R.drawable.pop_window_top_pointer_bg_default1);
				bottomArrow.setImageResource(R.drawable.pop_window_bottom_pointer_bg_default1);
			}
			else
			{
				view.findViewById(R.id.remarktip_panel).setBackgroundResource(R.drawable.pop_window_bg_default);
				topArrow.setImageResource(R.drawable.pop_window_top_pointer_bg_default);
				bottomArrow.setImageResource(R.drawable.pop_window_bottom_pointer_bg_default);
			}
			view.findViewById(R.id.remarktip_panel).setPadding(0, 0, 0, 0);
			contentText.setText(remark.content);
			TextPaint paint = contentText.getPaint();
			// The tip shrinks to fit short text and wraps long text. Example with 18dp = 36px and
			// a 600px width: 400px of text gives width 472 and one line, and 1200px gives 1200/528
			// + 1 = 3 lines at width 600.
			int lines = 1;
			int padding = DisplayUtil.dip2px(reader, 18.0F);
			int textWidth = (int) paint.measureText(remark.content);
			// The width is capped by both the dimension resource and the reader layout width.
			int width = reader.getResources().getDimensionPixelSize(R.dimen.remark_edit_width);
			if(width > reader.readerLayout.getWidth())
				width = reader.readerLayout.getWidth();
			if(textWidth < width - padding*2)
				width = padding*2 + textWidth;
			else
				lines = textWidth/(width - padding*2) + 1;
			// at most ten lines are shown
			int shownLines = lines > 10 ? 10 : lines;
			int arrowWidth = reader.getResources().getDrawable(R.drawable.pop_window_top_pointer_bg_default).getIntrinsicWidth();
			// Each line takes the text size plus 6dp, plus the padding above and below. With 30px
			// text, 6dp = 12px and 3 lines, that is 3*42 + 72 = 198px.
			int height = (int)(shownLines * (paint.getTextSize() + DisplayUtil.dip2px(reader, 6.0F)) + padding*2);
			dialog.setContentView(view);
			dialog.setCanceledOnTouchOutside(true);
			Window window = dialog.getWindow();
			WindowManager.LayoutParams attributes = window.getAttributes();
			Rect bounds = hit.bounds;
			RelativeLayout.LayoutParams arrowParams;
			// place the tip above or below the remark, where there is more room
			if(bounds.top - height > DisplayUtil.dip2px(reader, 30.0F))
			{
				topArrow.setVisibility(View.GONE);
				attributes.y = bounds.top - height;
				arrowParams = (RelativeLayout.LayoutParams) bottomArrow.getLayoutParams();
			}
			else if(reader.readerLayout.getBottom() - bounds.bottom > DisplayUtil.dip2px(reader, 30.0F) + height)
			{
				bottomArrow.setVisibility(View.GONE);
				attributes.y = bounds.bottom;
				arrowParams = (RelativeLayout.LayoutParams) topArrow.getLayoutParams();
			}
			else if(bounds.top > reader.readerLayout.getBottom() - bounds.bottom)
			{
				topArrow.setVisibility(View.GONE);
				if(bounds.top < height)
					height = bounds.top;
				attributes.y = bounds.top - height;
				arrowParams = (RelativeLayout.LayoutParams) bottomArrow.getLayoutParams();
			}
			else
			{
				bottomArrow.setVisibility(View.GONE);
				if(reader.readerLayout.getBottom() - bounds.bottom < height)
					height = reader.readerLayout.getBottom() - bounds.bottom;
				attributes.y = bounds.bottom;
				arrowParams = (RelativeLayout.LayoutParams) topArrow.getLayoutParams();
			}
			// On API 19 and later outside full screen, y is moved up by the status bar height so
			// the tip lines up with the remark bounds.
			if(Build.VERSION.SDK_INT >= 19 && !Config.ReaderSec.iFullScreen)
				attributes.y -= ScreenInfo.statusBarHeight;
			int centerX = bounds.centerX();
			// When the tip is wide for a portrait layout, or would run past an edge if centred on
			// the remark, it is centred in the layout instead. It is then shifted so the remark
			// centre stays at least 30dp inside the tip, clamped to the layout.
			if(!(width*1.5F < reader.readerLayout.getWidth()) && reader.readerLayout.getWidth() <= reader.readerLayout.getHeight()
					|| centerX < width/2 || centerX > reader.readerLayout.getWidth() - width/2)
			{
				int margin = DisplayUtil.dip2px(reader, 30.0F);
				attributes.x = (reader.readerLayout.getWidth() - width)/2;
				if(centerX < attributes.x + margin)
				{
					attributes.x = centerX - margin;
					if(attributes.x < 0)
						attributes.x = 0;
				}
				else if(centerX > attributes.x + width - margin)
				{
					attributes.x = margin + (centerX - width);
					if(attributes.x + width > reader.readerLayout.getRight())
						attributes.x = reader.readerLayout.getRight() - width;
				}
			}
			else
			{
				attributes.x = centerX - width/2;
			}
			// point the arrow at the middle of the remark
			arrowParams.leftMargin = centerX - attributes.x - arrowWidth/2;
			attributes.width = width;
			attributes.height = height;
			attributes.gravity = Gravity.TOP | Gravity.LEFT;
			window.setAttributes(attributes);
			dialog.show();
			// The dismiss listener is set after show().
			dialog.setOnDismissListener(new RemarkTipDismissListener(reader));
		}
	}

	// Closes the open book and opens the one at path. Encoding -1 means a normal switch: progress
	// is saved and the reader for the current mode is released. Any other encoding reopens the
	// same text file with that encoding forced, so only the text reader is released and no
	// progress is saved.
	static void reopenBook(TextReader reader, String path, int encoding)
	{
		if(encoding == -1)
		{
			long[] record;
			if(reader.readMode == 2)
			{
				record = reader.saveReadProgress(true);
				TxtBookReader.release();
			}
			else if(reader.readMode == 4)
			{
				record = reader.saveReadProgress(true);
				if(reader.bookStoreType == 3)
					OnlineBookReader.release();
				else
					StoreBookReader.release();
			}
			else if(reader.readMode != 10 && reader.readMode != 11)
			{
				if(reader.readMode == 3)
				{
					record = reader.saveReadProgress(true);
					AsyncBookReader.getInstance().close();
					AsyncBookReader.release();
				}
				else
				{
					record = reader.saveReadProgress(true);
					ParsedBookReader.release();
				}
			}
			else
			{
				StreamBookReader.getInstance().setHandler((Handler) null);
				record = reader.saveReadProgress(true);
				StreamBookReader.release();
			}
			// A first record value other than -1 means the progress was stored, so the read
			// records are refreshed.
			if(record[0] != -1L)
			{
				MyApplication.getInstance();
				MyApplication.refreshReadRecords();
				reader.onReadRecordSaved();
			}
			// the book has been read to the end
			if(record[1] == -2147483648L && BookShelf.getInstance() != null)
			{
				BookShelf.getInstance();
				String.format("您已阅读完《%s》，墨页已将该书移动到您的\"历史阅读\"分组中~", reader.bookName);
				BookShelf.refresh();
			}
			// The cached record's last argument is 1 for a finished book and 0 otherwise. It is
			// cached only once per unsynced book, after which the book is flagged as synced.
			if(reader.bookId > 0L && reader.readerView.isReady())
			{
				if(record[1] == -2147483648L)
				{
					Config.CacheReadRecord(reader.bookId, reader.bookName, normalizeCategory(reader.bookInfo.category), normalizeStatus(reader.bookInfo.status), 1);
				}
				else if(!reader.hasSync)
				{
					Config.CacheReadRecord(reader.bookId, reader.bookName, normalizeCategory(reader.bookInfo.category), normalizeStatus(reader.bookInfo.status), 0);
				}
				if(!reader.hasSync)
				{
					Config.UpdateSynByBookId(reader.bookId, true);
				}
			}
		}
		else if(reader.readMode == 2)
		{
			TxtBookReader.release();
		}
		// Everything tied to the previous book is reset before the new path is read, so no stale
		// id, group or title carries over.
		currentChapter = 0;
		currentPage = 0;
		reader.isBackPressed = false;
		reader.fixedBreakState = false;
		reader.stateDirty = false;
		reader.bookInfoUpdated = false;
		reader.subTitle = "";
		reader.pageList.clear();
		reader.bookmarkIndex = -1;
		reader.lengthHigh.reset();
		reader.filePath = path;
		reader.bookInfo = null;
		reader.bookId = -1L;
		reader.hasSync = false;
		reader.bookId2 = null;
		reader.bookStoreType = 0;
		// Integer.MAX_VALUE stays as the group when the file has no stored record.
		reader.groupId = Integer.MAX_VALUE;
		reader.bookName = "";
		reader.bookAuthor = "";
		reader.bookExtra = "";
		BookPath bookPath = new BookPath(reader.filePath);
		// The read mode comes only from the file extension. Every branch below depends on it.
		reader.readMode = BookFileUtil.getFileType(bookPath.getExtension());
		Map<String, Object> bookInfoByFilePath = Config.getBookInfoByFilePath(reader.filePath, true);
		if(bookInfoByFilePath != null)
		{
			if(reader.bookInfo == null)
				reader.bookInfo = new BookMeta.MBookSimpleInfo();
			DisplayUtil.fillBookInfo(reader.bookInfo, bookInfoByFilePath);
			reader.bookId = (Long) bookInfoByFilePath.get("uniqueid");
			reader.hasSync = (Boolean) bookInfoByFilePath.get("hasSyn");
			reader.totalPages = reader.bookInfo.chapterCount;
			reader.bookExtra = reader.bookInfo.extra;
			reader.groupId = (Integer) bookInfoByFilePath.get("group_id");
			reader.coverPath = (String) bookInfoByFilePath.get("cover_path");
			reader.bookName = reader.bookInfo.bookName;
			reader.bookAuthor = reader.bookInfo.author;
			reader.topicId = (Long) bookInfoByFilePath.get("topic_id");
		}
		else if("ucnovel".equalsIgnoreCase(bookPath.getParentName()))
		{
			Map<String, Object> novelInfo = DisplayUtil.readNovelInfo(reader.filePath, bookPath.getExtension());
			if(novelInfo != null && novelInfo.containsKey("novel_name"))
			{
				reader.bookName = (String) novelInfo.get("novel_name");
				reader.bookAuthor = (String) novelInfo.get("novel_author");
			}
		}
		if(c.a.a.e.a_2.b(reader.bookName))
		{
			// The file title is the fallback name when no name was found.
			reader.bookName = bookPath.getTitle();
		}
		if(reader.readMode == 0)
		{
			// A nonzero result from open stops here without loading or updating state.
			if(ParsedBookReader.getInstance().open(reader.filePath) != 0)
				return;
			if(ParsedBookReader.getInstance().state != 1)
			{
				// the book has to be parsed again in a new reader
				if(ParsedBookReader.getInstance().state == 2)
				{
					Bundle bundle = new Bundle();
					bundle.putString("default_intent_key", reader.filePath);
					bundle.putLong("default_intent_key2", reader.bookId);
					bundle.putBoolean("hasSyn", reader.hasSync);
					bundle.putBoolean("reparse", true);
					Message message = handler.obtainMessage(1, bundle);
					handler.sendMessageDelayed(message, 200L);
					reader.finish();
				}
				return;
			}
			reader.readerView.reset();
			String title = ParsedBookReader.getInstance().getTitle();
			if(title != null && title.length() > 0)
				reader.bookName = title;
			BookmarkContent lastRead = new BookmarkContent();
			Config.GetLastReadInfo(reader.bookId, lastRead);
			reader.convertMode = reader.mLastOffset = lastRead.convertMode;
			reader.autoDownload = reader.lastAutoDownload = lastRead.autoDownload;
			reader.readerView.setAutoDownload(reader.autoDownload);
			reader.readerView.setLayoutState(lastRead.layoutState);
			reader.gotoPosition(lastRead.chapter, Integer.valueOf(0), new boolean[0]);
		}
		else
		{
			// Mode 3 loads in a background task and returns early. That path does not run the
			// afterBookLoaded and updateReaderState calls at the end here.
			if(reader.readMode == 3)
			{
				reader.loadTask = new BookLoadTask(reader);
				reader.loadTask.execute(new String[0]);
				return;
			}
			if(reader.readMode == 10 || reader.readMode == 11)
			{
				// The stream reader posts to the main-thread handler, so it is attached before
				// open.
				StreamBookReader.getInstance().setHandler(reader.uiHandler);
				StreamBookReader.getInstance().open(reader.filePath);
				String title = StreamBookReader.getInstance().getTitle();
				if(title != null && title.length() > 0)
					reader.bookName = title;
				reader.readerView.reset();
				BookmarkContent lastRead = new BookmarkContent();
				Config.GetLastReadInfo(reader.bookId, lastRead);
				reader.convertMode = reader.mLastOffset = lastRead.convertMode;
				reader.autoDownload = reader.lastAutoDownload = lastRead.autoDownload;
				reader.readerView.setAutoDownload(reader.autoDownload);
				reader.readerView.setLayoutState(lastRead.layoutState);
				reader.gotoPosition(lastRead.chapter, Integer.valueOf(lastRead.offset), new boolean[0]);
				reader.updateReaderState();
				if(!StreamBookReader.getInstance().isLoaded())
					reader.afterBookLoaded();
				return;
			}
			BookmarkContent savedInfo = new BookmarkContent();
			Config.GetLastReadInfo(reader.bookId, savedInfo);
			reader.autoContinue = savedInfo.autoContinue;
			TxtBookReader.getInstance().setForceEncoding(encoding);
			// The saved file size is passed to open. A failed open returns without loading.
			if(!TxtBookReader.getInstance().open(reader.filePath, savedInfo.fileSize))
				return;
			// An empty text file shows a toast and closes the reader.
			if(TxtBookReader.getInstance().getLength() <= 0L)
			{
				Toast.makeText(reader, "该书籍没有任何内容~", Toast.LENGTH_SHORT).show();
				reader.finish();
				return;
			}
			BookmarkContent lastRead = new BookmarkContent();
			Config.GetLastReadInfo(reader.bookId, lastRead);
			reader.convertMode = reader.mLastOffset = lastRead.convertMode;
			// Only a normal reopen takes the forced encoding from the saved record and the
			// detected encoding from the reader. A reopen with an encoding keeps the earlier
			// values.
			if(encoding == -1)
			{
				reader.forceEncoding = lastRead.forceEncode;
				reader.detectedEncoding = TxtBookReader.getInstance().getEncoding();
			}
			reader.autoDownload = reader.lastAutoDownload = lastRead.autoDownload;
			reader.readerView.setAutoDownload(reader.autoDownload);
			reader.readerView.setLayoutState(lastRead.layoutState);
			// The page state is restored before gotoPosition so the saved offset maps to the same
			// page.
			TxtBookReader.getInstance().restorePageState(lastRead.pageState);
			reader.gotoPosition(lastRead.chapter, Integer.valueOf(lastRead.offset), new boolean[0]);
			if(reader.readMode == 2)
				reader.afterTextBookLoaded();
		}
		reader.afterBookLoaded();
		reader.updateReaderState();
	}

	// Copies fetched details into the current book info and updates the cover. bookInfo must not
	// be null here.
	private void updateBookInfo(final BookMeta.MBookSimpleInfo bookNfo) {
		// A book with no category or an unknown one is marked unsynced, so its record is cached
		// again with the new category.
		if(bookInfo.category==null||bookInfo.category.equalsIgnoreCase("未知分类"))
			hasSync = false;
		bookInfoUpdated=true;

		bookInfo.author=bookNfo.author;
		bookInfo.intro=bookNfo.intro;
		bookInfo.category = bookNfo.category;
		bookInfo.status = bookNfo.status;
		bookInfo.chapterCount = bookNfo.chapterCount;
		bookInfo.wordCount = bookNfo.wordCount;
		String file=DisplayUtil.getCoverPath(bookName, readMode);
		String thumb = ImageLoader.getInstance().getCachePath(bookNfo.thumb, null);
		// A cover already in the image cache is copied to the book's cover path. Otherwise it is
		// downloaded there, with this activity as the callback.
		if(new File(thumb).exists())
		{
			try {
				NetApi.copyFile(thumb, file ,true);
				bookInfo.thumb = file;
				ImageLoader.getInstance().reload(bookInfo.thumb);
				readerView.refreshBookInfo();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else 
		{
			readerView.refreshBookInfo();
			HttpRequest req = new HttpRequest(0, bookNfo.thumb, HttpMethod.METHOD_GET, this);
			req.setSavePath(file);
			HttpManager2.getInstance().enqueue(req);
		}
		AppLogger.log("1 thumb = "+bookNfo.thumb);
	}
	
	// Handles the book store style action. It may switch to H5 reading, then run the style's own
	// handler. Otherwise it opens comment topics, the topic page or the share screen.
	private void handleStoreStyle(BookMeta.MBookStoreStyle bookStyle)
	{
		try
		{
			if(readMode==4 || readMode==5)
			{
				if(bookStyle!=null)
				{
					String actTitle = bookStyle.actionTitle;
					if(actTitle!=null&&actTitle.length()>0)
					{
						if("切换h5阅读".equalsIgnoreCase(actTitle))
						{
							// This is the chapter index plus 2, capped at the online chapter
							// count. For example, index 4 gives 6, or 5 when there are only 5
							// chapters.
							int current = currentChapterIndex+2;
							if(current>OnlineBookReader.getInstance().chapterCount)
								current = OnlineBookReader.getInstance().chapterCount;
							String url = DisplayUtil.getServerUrl()+"/app/reader/"+bookId2+"/"+current+"?channel="+OnlineParams.KOldChannelKey+"&bookStore="+bookStoreType+"&localId="+bookId;
							Intent intent = new Intent(TextReader.this, ReadH5WebView.class);
							intent.putExtra("url", url);
							intent.putExtra("iBookCharpterCount", totalPages);
							startActivity(intent);
							finish();
							return;
						}
					}
				}
			}
			else if(readMode==2)
			{
				if(bookStyle!=null)
				{
					String actTitle = bookStyle.actionTitle;
					if(actTitle!=null&&actTitle.length()>0)
					{
						if("切换h5阅读".equalsIgnoreCase(actTitle))
						{
							BookmarkContent h5ReadInfo = buildPageInfo(false, new Object[]{});
							// The chapter is found from the current position, and a negative
							// result becomes chapter 0.
							int index = findChapterIndex(new int[]{h5ReadInfo.chapter, h5ReadInfo.offset});
							if(index<0)
								index = 0;
							Intent intent = new Intent(this, ReadH5WebView.class);
							intent.putExtra("url", DisplayUtil.getServerUrl()+"/app/local/books/chapters/"+index+"?channel="+OnlineParams.KOldChannelKey+"&bookId="+bookIdText+"&bookName="+URLEncoder.encode(bookTitle)+"&localId="+bookId);
							intent.putExtra("iBookCharpterCount", totalPages);
							intent.putExtra("file_size", chapterCache.fileSize);
							intent.putExtra("force_encode", chapterCache.forceEncode);
							intent.putExtra("file_name", filePath);
							startActivity(intent);
							finish();
							return;
						}
					}
				}
			}
		}
		catch(Exception ioex)
		{
		}
		if(bookStyle!=null)
		{
			// A style the base fragment handles ends the action here.
			if(BookStoreStyleBaseFragment.handleStyle(this, bookStyle, groupId))
			{
				return;
			}
		}
		// Store books open their comment topics, and books with a topic open that topic. Other
		// books go to the share screen if the format supports it.
		if(bookStoreType>0)
		{
			final Intent intent = new Intent(TextReader.this, Activity_BookRelatedCommentTopics.class);
			intent.putExtra("BookStore", String.valueOf(bookStoreType));
			intent.putExtra("Bid", bookId2);
			intent.putExtra("BookName", bookName);
			intent.putExtra("Author", bookAuthor);
			if(bookInfo!=null)
			{
				intent.putExtra("Status", String.format("字数: %s/%s", bookInfo.wordCount, bookInfo.status));
				intent.putExtra("Intro", bookInfo.intro);
				intent.putExtra("Thumb", bookInfo.thumb);
			}
			startActivity(intent);
		}
		else if(topicId>0)
		{
			Bundle bundle=new Bundle();
			bundle.putLong("default_intent_key",topicId);
			ActivityStack.getInstance();
			ActivityStack.startActivity(Activity_ShuBar_Active_Detail.class,bundle);
		}
		else
		{
			if(!BookFileUtil.isShareSupported(readMode))
			{
				Toast.makeText(this, "此格式不支持分享到书吧", Toast.LENGTH_SHORT).show();
			}
			else
			{
				BookShareMeta.MBookBarPublishArgs mbookArgs=new BookShareMeta.MBookBarPublishArgs();
				mbookArgs.iBookName = bookName;
				mbookArgs.iDefaultContent = "";
				mbookArgs.iDefNotes = "";
				mbookArgs.iBookStore = bookStoreType;
				mbookArgs.iAttachmentChanged = false;
				if(bookStoreType==0)
				{
					mbookArgs.iFilePath = filePath;
				}
				else
				{
					mbookArgs.iBid = Long.parseLong(bookId2);
				}
				mbookArgs.iTypeStr = "书评";
				mbookArgs.iType = 7;
				mbookArgs.iStrColor = BookBarListAdapter.getTypeColor(mbookArgs.iType);
				mbookArgs.iBookUniqueId = bookId;
				if(bookStyle!=null)
				{
					// The default content is the formatted count, or "未知" when the count is not
					// positive or there is no style.
					mbookArgs.iDefaultContent = bookStyle.count>0?BookFileUtil.formatCount(bookStyle.count):"未知";
				}
				else
				{
					mbookArgs.iDefaultContent = "未知";
				}
				ShareManager.getInstance().publish(this, mbookArgs, true, null);
			}
		}
	}
}
