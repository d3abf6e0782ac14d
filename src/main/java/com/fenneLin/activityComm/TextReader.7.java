package com.fenneLin.activityComm;

import com.lekan.reader.R;
import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.fenneLin.views.PageScrollListener;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.dialog.DialogBuilder;
import com.fenneLin.entity.BookManager;
import com.fenneLin.data.DataListener;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.event.DataArrivedListener;
import com.fenneLin.layout.BookmarkContent;
import com.fenneLin.layout.CacheBookReader;
import com.fenneLin.layout.CachePager;
import com.fenneLin.layout.ChapterPager;
import com.fenneLin.layout.LayoutLine;
import com.fenneLin.layout.LocalBookReader;
import com.fenneLin.layout.OnlineBookReader;
import com.fenneLin.layout.PageInfo;
import com.fenneLin.layout.Remark;
import com.fenneLin.layout.TxtPager;
import com.fenneLin.storage.StorageManager;
import com.fenneLin.syn.InforSynHelper;
import com.fenneLin.util.DisplayUtil;
import com.fenneLin.util.IntList;
import com.fenneLin.util.ThemeManager;
import com.fenneLin.views.TouchListener;
import com.fenneLin.views.DrawableUtil;
import com.fenneLin.headline.HeadlineListener;
import com.fenneLin.util.ProgressListener;
import com.fenneLin.views.ReaderView;
import com.fenneLin.views.SkinSeekBar;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class TextReader extends BookAnimActivity implements View.OnClickListener, View.OnTouchListener, PageScrollListener, DataListener, HttpCallback, DataArrivedListener, TouchListener, HeadlineListener, ProgressListener
{	
	int groupId;
	private RelativeLayout panelLayout;
	RelativeLayout overlayLayout;
	private SkinSeekBar progressSeekBar;
	TextView progressTextView;
	int readMode;
	private boolean autoReadPaused;
	private int firstPageSize;
	String filePath;
	private AutoPageTimer autoPager;
	private AutoReader autoReadController;
	int chapterCount;
	String bid;
	IntList readerSettings;
	IntList lengthHigh;
	public String bookName;
	private boolean rotationChanged = false;
	boolean panelVisible = false;
	long bookId = -1L;
	boolean contentReady = false;
	int bookStoreType = 0;
	private BookmarkContent chapterCache = new BookmarkContent();
	private int updateVersion = 0;
	String coverPath = "";
	private Long recordId = 0L;
	int convertMode = 0;
	boolean fullScreenActive = false;
	int newUserPromptState = 0;
	boolean newUserPromptHandled = false;
	private boolean blockAutoTurn = false;
	private boolean blockAutoTurnBack = false;

	final void uploadReadRecord()
	{
		Map<String, Object> map = new HashMap<>();
		map.put("uniqueid", bookId);
		map.put("record_id", recordId);
		map.put("update_version", updateVersion);
		map.put("read_percentage_raw", chapterCache.readPercentage);
		map.put("cover_path", coverPath);
		map.put("bid", bid);
		map.put("bookstore", bookStoreType);
		map.put("group_id", groupId);
		map.put("group_name", Config.getBookShelfNameById(groupId));
		// Local books (type 0) send the file name and full path. Other stores send the book name
		// with an empty full path.
		if (bookStoreType == 0)
		{
			map.put("file_name", c.a.a.e.a_2.a(filePath, '/'));
			map.put("file_fullname", filePath);
		}
		else
		{
			map.put("file_name", bookName);
			map.put("file_fullname", "");
		}
		try {
			InforSynHelper.getInstance().uploadReadRecord(this, BookManager.createAsyncUploadBookFromMap(map));
		} catch (Exception e) {
			// upload failures are ignored
		}
	}

	private boolean loadPrevPage()
	{		
		boolean result = false;
		int[] hint = new int[2];
		Object data = null;
		if (readMode == 2)
		{
			data = TxtPager.getInstance().turnPage(true, hint);
		}
		else if (readMode == 3)
		{
			data = ChapterPager.getInstance().turnPage(true, hint);
		}
		else if (readMode == 10 || readMode == 11)
		{
			data = CacheBookReader.getInstance().turnPage(true, hint);
		}
		else if (readMode == 4)
		{			
			if (bookStoreType == 3)
			{
				data = OnlineBookReader.getInstance().turnPage(true, hint);
			}
			else
			{
				data = CachePager.getInstance().turnPage(true, hint);
			}
			// In mode 4 a missing page returns before the auto-turn flags are touched. Every other
			// mode records the null in blockAutoTurn.
			if (data == null)
			{
				return result;
			}
		}
		else {
			data = LocalBookReader.getInstance().turnPage(true, hint);			
		}
		// A null page blocks further automatic turning backward. Getting a page clears the
		// opposite-direction block that loadNextPage may have set.
		blockAutoTurn = data == null;
		if (!blockAutoTurn)
		{
			blockAutoTurnBack = false;
			// convertMode 1 passes 1 and convertMode 2 passes 0 to convertText. Any other value
			// leaves the page text unchanged.
			if (convertMode == 1)
				data = convertText(data, 1);
			else if (convertMode == 2)
				data = convertText(data, 0);
			firstPageSize = 0;
			if (readerSettings.size() >= 3)
			{
				firstPageSize = readerSettings.get(0);
				// drop the first cached page once enough text lies beyond it
				if (chapterCount > firstPageSize + 800)
				{
					readerSettings.get(0);
					// Index 0 is removed from both lists, the pager and the view together, and
					// chapterCount loses that page's size, so all four stay in step.
					readerSettings.remove(0);
					lengthHigh.remove(0);
					if (readMode == 2)
					{
						TxtPager.getInstance().moveToFirst();
					}
					else if (readMode == 4)
					{
						if (bookStoreType == 3)
						{
							OnlineBookReader.getInstance().moveToFirst();
						}
						else
						{
							CachePager.getInstance().moveToFirst();
						}
					}
					else if (readMode == 3)
					{
						ChapterPager.getInstance().moveToFirst();
					}
					else if (readMode == 10 || readMode == 11)
					{
						CacheBookReader.getInstance().moveToFirst();
					}
					else 
					{
						LocalBookReader.getInstance().moveToFirst();
					}
					readerView.removeFirstPage();
					chapterCount -= firstPageSize;
				}
			}
			// prependPage returns a long whose low 32 bits go to readerSettings and high 32 bits
			// to lengthHigh. For example, 0x0000000300000500 stores 1280 and 3. The two lists stay
			// parallel: every add or remove on one is repeated on the other at the same index.
			long offset = readerView.prependPage(data, readMode, hint);
			readerSettings.addFirst((int)offset);
			lengthHigh.addFirst((int)(offset >> 32));
			
			int start = 0,end = 0;
			if (readMode == 2)
			{
				int blockIdx = TxtPager.getInstance().getLastIndex();
				start = (int)TxtPager.getInstance().getBlockPos(blockIdx);
				// A TXT page range runs up to one before the next block's position.
				end = (int)TxtPager.getInstance().getBlockPos(blockIdx + 1) - 1;
			}
			else if (readMode == 4)
			{
				if (bookStoreType == 3)
				{
					end = start = OnlineBookReader.getInstance().getLastIndex();
				}
				else
				{
					end = start = CachePager.getInstance().getLastIndex();
				}
			}
			else if (readMode == 3)
			{
				end = start = ChapterPager.getInstance().getLastIndex();
			}
			else if (readMode == 10 || readMode == 11)
			{
				end = start = CacheBookReader.getInstance().getLastIndex();
			}
			else
			{
				start = LocalBookReader.getInstance().getLastIndex();
				// Local books address fixed 16384-unit blocks, so the range is the block start
				// plus 16383. For example, a start of 32768 gives an end of 49151.
				end = start + (16384 - 1);
			}
			// neighborSize takes the size of the page at the opposite end of the window, which is
			// the last one here.
			int prevOff = readerSettings.get(readerSettings.size() - 1);
			PageInfo pi = new PageInfo();
			pi.start = start;
			pi.end = end;
			pi.neighborSize = prevOff;
			pi.remarks = Config.GetBookRemarksData(bookId, start, end);
			readerView.setFirstPageInfo(pi);
			
			result = true;
		}
		return result;
	}

	// Shows the new user banner dialog when a banner image or tip text is configured.
	static void showNewUserDialog(TextReader reader)
	{
		String banner = Config.GetString("newperson_banner", "");
		String tips = Config.GetString("newperson_tips", "");
		if (!TextUtils.isEmpty(banner) || !TextUtils.isEmpty(tips))
		{
			Bitmap bitmap = DisplayUtil.decodeBitmap(StorageManager.getInstance().getFilePath(banner + ".jpg", StorageManager.getInstance().imageDir), -1, -1);
			// Nothing is shown when the banner image cannot be decoded and there is no tip text.
			if (bitmap != null || !TextUtils.isEmpty(tips))
			{
				reader.hideToolbars();
				AnimatedDialog dlg = DisplayUtil.showBannerDialog(reader, bitmap, tips, Config.GetString("newperson_words", "登录后可领取"), null, true, true);
				// Auto-dismiss is turned off. The confirm listener receives the dialog together
				// with the reader.
				dlg.setAutoDismiss(false);
				dlg.findViewById(com.lekan.reader.R.id.confirm_tv).setOnClickListener(new NewUserConfirmListener(reader, dlg));
			}
		}
	}

	private boolean loadNextPage()
	{
		boolean result = false;
		int[] chapterEndPos = new int[2];
		Object data = null;
		if (readMode == 2)
		{
			data = TxtPager.getInstance().turnPage(false, chapterEndPos);
		}
		else if (readMode == 4)
		{
			if (bookStoreType == 3)
			{
				data = OnlineBookReader.getInstance().turnPage(false, chapterEndPos);
			}
			else
			{
				data = CachePager.getInstance().turnPage(false, chapterEndPos);
			}
			if (data == null)
			{
				return result;
			}
		}
		else if (readMode == 3)
		{
			data = ChapterPager.getInstance().turnPage(false, chapterEndPos);
		}
		else if (readMode == 10 || readMode == 11)
		{
			data = CacheBookReader.getInstance().turnPage(false, chapterEndPos);
		}
		else
		{
			data = LocalBookReader.getInstance().turnPage(false, chapterEndPos);
		}
		blockAutoTurnBack = data == null;
		if (!blockAutoTurnBack)
		{
			blockAutoTurn = false;
			if (convertMode == 1)
				data = convertText(data, 1);
			else if (convertMode == 2)
				data = convertText(data, 0);
			int pageCount = readerSettings.size();
			int chapterHeight = 0;
			// chapterHeight is the summed size of every cached page, computed before any page is
			// dropped.
			for (int i = 0; i < pageCount; i++)
			{
				chapterHeight += readerSettings.get(i);
			}
			pageCount = readerSettings.size();
			if (pageCount >= 3)
			{
			    int pageHeight = readerSettings.get(pageCount - 1);
			    LayoutLine lastLine = readerView.getLastLine();
			    // drop the last cached page once enough text lies before it
			    if (lastLine != null && chapterHeight - lastLine.top - lastLine.getHeight() > pageHeight + 800)
			    {
			        pageCount = readerSettings.size();
			        readerSettings.get(pageCount - 1);
			        readerSettings.remove(pageCount - 1);
			        lengthHigh.remove(pageCount - 1);
			        if (readMode == 2)
			        {
			            TxtPager.getInstance().moveToLast();
			        }
			        else if (readMode == 4)
			        {
			            if (bookStoreType == 3)
			            {
			                OnlineBookReader.getInstance().moveToLast();
			            }
			            else
			            {
			                CachePager.getInstance().moveToLast();
			            }
			        }
			        else if (readMode == 3)
			        {
			            ChapterPager.getInstance().moveToLast();
			        }
					else if (readMode == 10 || readMode == 11)
					{
						CacheBookReader.getInstance().moveToLast();
					}
					else
					{
						LocalBookReader.getInstance().moveToLast();
					}
			        readerView.removeLastPage();
			    }                
			}
			long offset = readerView.appendPage(data, readMode, chapterEndPos);
			// chapterCount grows by the low 32 bits of each appended page. loadPrevPage subtracts
			// them again when it drops the first page.
			chapterCount += (int)offset;
			readerSettings.add((int)offset);
			lengthHigh.add((int)(offset >> 32));
			int start = 0,end = 0;
			if (readMode == 2)
			{
				int blockIdx = TxtPager.getInstance().getFirstIndex();
				start = (int)TxtPager.getInstance().getBlockPos(blockIdx);
				end = (int)TxtPager.getInstance().getBlockPos(blockIdx + 1) - 1;
			}
			else if (readMode == 4)
			{
				if (bookStoreType == 3)
				{
					start = end = OnlineBookReader.getInstance().getFirstIndex();
				}
				else
				{
					start = end = CachePager.getInstance().getFirstIndex();
				}
			}
			else if (readMode == 3)
			{
				start = end = ChapterPager.getInstance().getFirstIndex();
			}
			else if (readMode == 10 || readMode == 11)
			{
				start = end = CacheBookReader.getInstance().getFirstIndex();
			}
			else
			{
				start = LocalBookReader.getInstance().getFirstIndex();
				end = start + (16384 - 1);
			}
			// Here neighborSize is the first page's size, mirroring loadPrevPage.
			int firstOff = readerSettings.get(0);
			PageInfo pi = new PageInfo();
			pi.start = start;
			pi.end = end;
			pi.neighborSize = firstOff;
			pi.remarks = Config.GetBookRemarksData(bookId, start, end);
			readerView.setLastPageInfo(pi);
			
			result = true;
		}
		return result;
	}
	
	/**
	 * Builds a remark from the current selection and cursor. It returns null when either selection
	 * end is negative, meaning nothing is selected.
	 */
	private Remark buildPageInfo()
	{
		// Despite the names, start is the cursor, end is the selection start and ds is the
		// selection end.
		int start = readerView.getCursorIndex();
		int end = readerView.getSelectionStart();
		int ds = readerView.getSelectionEnd();
		if (end < 0 || ds < 0)
		{
			return null;
		}
		Remark bm = new Remark();
		bm.color = Config.ReaderSec.iDefaultRemarkColor;
		bm.content = readerView.getSelectedText();
		bm.chapterTitle = readerView.getChapterTitle();
		bm.startIndex = end;
		bm.endIndex = ds;
		bm.tag = readerView.getSelectionTag();
		// Each toParagraphPos result is used as an offset at index 0 and a paragraph or block
		// index at index 1.
		int[] ppos = toParagraphPos(start);
		int[] epos = toParagraphPos(end);
		int[] spos = toParagraphPos(ds);
		if (readMode == 2)
		{
			int pageIdx = TxtPager.getInstance().getCursor().getBlockPos(epos[1]);
			bm.startPos = (int)TxtPager.getInstance().getBlockPos(pageIdx);
			bm.startOffset = epos[0];
			pageIdx = TxtPager.getInstance().getCursor().getBlockPos(spos[1]);
			bm.endPos = (int)TxtPager.getInstance().getBlockPos(pageIdx);
			bm.endOffset = spos[0];
			pageIdx = TxtPager.getInstance().getCursor().getBlockPos(ppos[1]);
			bm.cursorPos = (int)TxtPager.getInstance().getBlockPos(pageIdx);
			bm.cursorOffset = ppos[0];
			
			double chptStart = TxtPager.getInstance().getBlockPos(bm.startPos) * 100.0 / TxtPager.getInstance().getFileSize();
			double chptEnd = TxtPager.getInstance().getBlockPos((TxtPager.getInstance().getLastIndex() + 1)) * 100.0 / TxtPager.getInstance().getFileSize();
			// The percent is interpolated inside the current chapter. It starts at the chapter's
			// start percent and moves toward its end percent by the cursor's ratio within the
			// page.
			bm.percent = chptStart + calcPageRatio(end, epos[1]) * (chptEnd - chptStart);
		}
		else if (readMode == 4)
		{
			if (bookStoreType == 3)
			{
				bm.startPos = OnlineBookReader.getInstance().getPosition(epos[1]);
				bm.startOffset = epos[0];
				bm.endPos = OnlineBookReader.getInstance().getPosition(spos[1]);
				bm.endOffset = spos[0];
				bm.cursorPos = OnlineBookReader.getInstance().getPosition(ppos[1]);
				bm.cursorOffset = ppos[0];
				
				double chptStart = OnlineBookReader.getInstance().getPercent(epos[1]) * 100.0;
				double chptEnd = OnlineBookReader.getInstance().getEndPercent() * 100.0;
				bm.percent = chptStart + calcPageRatio(end, epos[1]) * (chptEnd - chptStart);
			}
			else
			{
				bm.startPos = CachePager.getInstance().getPosition(epos[1]);
				bm.startOffset = epos[0];
				bm.endPos = CachePager.getInstance().getPosition(spos[1]);
				bm.endOffset = spos[0];
				bm.cursorPos = CachePager.getInstance().getPosition(ppos[1]);
				bm.cursorOffset = ppos[0];
				
				double chptStart = CachePager.getInstance().getPercent(epos[1]) * 100.0;
				double chptEnd = CachePager.getInstance().getEndPercent() * 100.0;
				bm.percent = chptStart + calcPageRatio(end, epos[1]) * (chptEnd - chptStart);
			}
		}
		else if (readMode == 3)
		{
			bm.startPos = ChapterPager.getInstance().getPosition(epos[1]);
			bm.startOffset = epos[0];
			bm.endPos = ChapterPager.getInstance().getPosition(spos[1]);
			bm.endOffset = spos[0];
			bm.cursorPos = ChapterPager.getInstance().getPosition(ppos[1]);
			bm.cursorOffset = ppos[0];
			
			double chptStart = ChapterPager.getInstance().getPercent(epos[1]) * 100.0;
			double chptEnd = ChapterPager.getInstance().getEndPercent() * 100.0;
			bm.percent = chptStart + calcPageRatio(end, epos[1]) * (chptEnd - chptStart);
		}
		else if (readMode == 10 || readMode == 11)
		{
			bm.startPos = CacheBookReader.getInstance().getPosition(epos[1]);
			bm.startOffset = epos[0];
			bm.endPos = CacheBookReader.getInstance().getPosition(spos[1]);
			bm.endOffset = spos[0];
			bm.cursorPos = CacheBookReader.getInstance().getPosition(ppos[1]);
			bm.cursorOffset = ppos[0];
			
			double chptStart = CacheBookReader.getInstance().getPercent(epos[1]) * 100.0;
			double chptEnd = CacheBookReader.getInstance().getEndPercent() * 100.0;
			bm.percent = chptStart + calcPageRatio(end, epos[1]) * (chptEnd - chptStart);
		}
		else
		{
			// For local books the stored positions are absolute: the block position plus the
			// offset within it.
			bm.startPos = (int) LocalBookReader.getInstance().getBlockPos(epos[1]) + epos[0]; 
			bm.startOffset = epos[0];
			bm.endPos = (int) LocalBookReader.getInstance().getBlockPos(spos[1]) + spos[0];
			bm.endOffset = spos[0];
			bm.cursorPos = (int) LocalBookReader.getInstance().getBlockPos(ppos[1]) + ppos[0];
			bm.cursorOffset = ppos[0];
			bm.percent = bm.startPos * 200.0 / LocalBookReader.getInstance().getFileSize();
		}
		
		return bm;
	}

	final void toggleAutoRead()
	{
		// The assignment flips autoReadPaused before the test, so true here means auto-read is
		// being started. The controller is created on first start and resumed afterwards.
		if (autoReadPaused = !autoReadPaused)
		{
			if (autoReadController == null)
			{
				autoReadController = new AutoReader(this, contentLayout);
			}
			else
			{
				autoReadController.resume();
			}
		}
		else
		{
			readerView.stopAutoRead();
			setAutoReadState(false);
		}
	}
	
	private void showAutoReadPanel()
	{
		final AnimatedDialog dlg = DialogBuilder.create(this, com.lekan.reader.R.layout.autoread_panel, false).setButtons("退出自动阅读", null).setFullScreen(Config.ReaderSec.iFullScreen).setButtonTextColors(-11316397, -8618884).setBackgroundColor(Config.ReaderSec.iNightmode ? -13750738 : -65794).setOnButtonClickListener(new AutoReadPanelButtonListener(this)).show();
		dlg.setPanelBackground(DrawableUtil.loadDrawable(com.lekan.reader.R.drawable.dlg_subbg));
		dlg.setOnDismissListener(new AutoReadPanelDismissListener(this));
		final TextView progTv = (TextView) dlg.findViewById(com.lekan.reader.R.id.prgvalue_tv);
		final SkinSeekBar skb = (SkinSeekBar) dlg.findViewById(com.lekan.reader.R.id.seekbar_entry);
		final int btnSepColor =  DisplayUtil.applyAlpha(ThemeManager.accentColors[0], 40);
		final int btnForeColor = readerView.getThemeColor();
		skb.setProgressDrawables(getResources().getDrawable(com.lekan.reader.R.drawable.seekbar_fg), btnForeColor, getResources().getDrawable(com.lekan.reader.R.drawable.seekbar_bg), btnSepColor);
		skb.setThumbDrawables(getResources().getDrawable(com.lekan.reader.R.drawable.seekbar_thumb).mutate(), btnForeColor, getResources().getDrawable(com.lekan.reader.R.drawable.seekbar_thumb_disable).mutate(), ThemeManager.accentColors[0]);
		// The seek bar is zero-based: its max is the speed span of the current type, and its
		// progress is the speed minus the minimum. For example, with a minimum of 1, a maximum of
		// 10 and a speed of 4, the max is 9 and the progress is 3.
		skb.setMax(Config.ReaderSec.KMaxAutoReadSpeed[Config.ReaderSec.iAutoReadType] - Config.ReaderSec.KMinAutoReadSpeed[Config.ReaderSec.iAutoReadType]);
		// Type 2 is labelled as a page-turn delay in seconds. The other types show a bare speed
		// value.
		if (Config.ReaderSec.iAutoReadType == 2)
		{
			progTv.setText(String.format("翻页延时: %d秒", ReaderView.getAutoReadSpeed()));
			skb.setProgress(ReaderView.getAutoReadSpeed() - Config.ReaderSec.KMinAutoReadSpeed[Config.ReaderSec.iAutoReadType]);
		}
		else
		{
			progTv.setText(String.format("当前速度: %d", ReaderView.getAutoReadSpeed()));
			skb.setProgress(ReaderView.getAutoReadSpeed() - Config.ReaderSec.KMinAutoReadSpeed[Config.ReaderSec.iAutoReadType]);
		}
		skb.setOnSeekBarChangeListener(new AutoReadSpeedSeekListener(this, progTv));
		final ImageView addBtn = (ImageView) dlg.findViewById(com.lekan.reader.R.id.seekbar_add);
		addBtn.setOnClickListener(new AutoReadSpeedAddListener(this, progTv, skb));
		final ImageView subBtn = (ImageView) dlg.findViewById(com.lekan.reader.R.id.seekbar_sub);
		subBtn.setOnClickListener(new AutoReadSpeedSubListener(this, progTv, skb));
		GradientDrawable foreCenterDrawable = ThemeManager.createShapeDrawable(-11316397, 0, 0.0f);
		GradientDrawable foreFrameDrawable = new GradientDrawable();
		foreFrameDrawable.setShape(GradientDrawable.RECTANGLE);
		foreFrameDrawable.setColor(Color.TRANSPARENT);
		foreFrameDrawable.setStroke(2, readerView.getThemeColor());
		Drawable[] foregroundLayers = {foreCenterDrawable, foreFrameDrawable};
		// Each button gets its own state drawable built from the same two layers.
		Drawable autoType1Drawable = ThemeManager.createStateDrawable(foregroundLayers);
		Drawable autoType2Drawable = ThemeManager.createStateDrawable(foregroundLayers);
		Drawable autoType3Drawable = ThemeManager.createStateDrawable(foregroundLayers);
		ColorStateList textColors = DisplayUtil.createColorStateList(-11316397, readerView.getThemeColor());
		TextView btn1 = (TextView) dlg.findViewById(com.lekan.reader.R.id.autotype1_tv); 
		btn1.setTextColor(textColors);
		btn1.setBackgroundDrawable(autoType1Drawable);
		// The tags 0, 1 and 2 match the values of iAutoReadType that the click listener handles.
		btn1.setTag(0);
		TextView btn2 = (TextView) dlg.findViewById(com.lekan.reader.R.id.autotype2_tv);
		btn2.setTextColor(textColors);
		btn2.setBackgroundDrawable(autoType2Drawable);
		btn2.setTag(1);
		TextView btn3 = (TextView) dlg.findViewById(com.lekan.reader.R.id.autotype3_tv);
		btn3.setTextColor(textColors);
		btn3.setBackgroundDrawable(autoType3Drawable);
		btn3.setTag(2);
		AutoReadTypeClickListener onClickListener = new AutoReadTypeClickListener(this, btn1, btn2, btn3, progTv, skb);
		btn1.setOnClickListener(onClickListener);
		btn2.setOnClickListener(onClickListener);
		btn3.setOnClickListener(onClickListener);
		if (Config.ReaderSec.iAutoReadType == 0)
		{
			btn1.setSelected(true);
		}
		else if (Config.ReaderSec.iAutoReadType == 1)
		{
			btn2.setSelected(true);
		}
		else
		{
			btn3.setSelected(true);
		}
	}

	final void applyScreenOrientation()
	{
		Config.ReaderSec.iGravity = false;
		// This turns on the system auto-rotate setting if it is off and records that in
		// rotationChanged. A failure to read or write the setting is ignored.
		try {
			if (android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION, 0) != 1)
			{
				android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION, 1);
				rotationChanged = true;
			}
		} catch (Exception e) {
		}			
		// Display.getRotation exists only from API 8. Older systems use getOrientation.
		int dir = Build.VERSION.SDK_INT < 8 ? getWindowManager().getDefaultDisplay().getOrientation() : getWindowManager().getDefaultDisplay().getRotation();
		// The configured rotation is applied only when the display is at its natural rotation. Any
		// other rotation forces portrait.
		if (dir == 0)
		{
			if (Config.ReaderSec.iRotationOrientation == 0)
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				// iLayoutRotation counts quarter turns from 0 to 3. iLayoutOrientation is 1 for
				// portrait and 2 for landscape.
				Config.ReaderSec.iLayoutRotation = 1;
				Config.ReaderSec.iLayoutOrientation = 2;
			}
			else if (Config.ReaderSec.iRotationOrientation == 1)
			{
				// Reverse orientations need API 9 or later. Older systems fall back to plain
				// portrait or landscape.
				if (Build.VERSION.SDK_INT > 8)
				{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
					Config.ReaderSec.iLayoutRotation = 2;
				}					
				else
				{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					Config.ReaderSec.iLayoutRotation = 0;
				}					
				Config.ReaderSec.iLayoutOrientation = 1;
			}
			else
			{
				if (Build.VERSION.SDK_INT > 8)
				{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
					Config.ReaderSec.iLayoutRotation = 3;
				}					
				else
				{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					Config.ReaderSec.iLayoutRotation = 1;
				}					
				Config.ReaderSec.iLayoutOrientation = 2;
			}
		}
		else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			Config.ReaderSec.iLayoutRotation = 0;	
			Config.ReaderSec.iLayoutOrientation = 1;
		}
		readerView.rotationMode = 1;
	}

	final void initReaderOverlay()
	{
		// The fullscreen hide is scheduled only when the window is ready and fullscreen is
		// configured. The page timer is created in every case.
		if (isWindowReady() && Config.ReaderSec.iFullScreen)
		{
			fullScreenActive = true;
			scheduleFullscreenHide(false, 0L);    	
		}
		autoPager = new AutoPageTimer(this, this, contentLayout);
	}
}
