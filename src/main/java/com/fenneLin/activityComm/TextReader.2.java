package com.fenneLin.activityComm;

import com.lekan.reader.R;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.fenneLin.activityManager.ActivityStarter;
import com.fenneLin.bookstore.CmccOrder;
import com.fenneLin.config.Config;
import com.fenneLin.data.DataListener;
import com.fenneLin.dialog.DialogBuilder;
import com.fenneLin.dialog.ReaderDialog;
import com.fenneLin.headline.HeadlineListener;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.image.ImageLoader;
import com.fenneLin.layout.BookmarkContent;
import com.fenneLin.layout.CacheBookReader;
import com.fenneLin.layout.CachePager;
import com.fenneLin.layout.ChapterPager;
import com.fenneLin.layout.LayoutLine;
import com.fenneLin.layout.LocalBookReader;
import com.fenneLin.layout.OnlineBookReader;
import com.fenneLin.layout.TextItem;
import com.fenneLin.layout.TxtPager;
import com.fenneLin.event.DataArrivedListener;
import com.fenneLin.util.ChineseConverter;
import com.fenneLin.util.PageCursor;
import com.fenneLin.util.ProgressListener;
import com.fenneLin.util.StoragePaths;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.DragView;
import com.fenneLin.views.PageScrollListener;
import com.fenneLin.views.TouchListener;
import java.io.FileOutputStream;
import java.util.List;

@SuppressLint("NewApi")
public class TextReader extends BookAnimActivity implements View.OnClickListener, View.OnTouchListener,
DataListener, HeadlineListener, HttpCallback, DataArrivedListener, ProgressListener, TouchListener, PageScrollListener
{
	public static boolean sAutoReading;
	MediaController mediaController;
	private TextView tipView;
	private ImageView coverView;
	DragView dragView;
	private RelativeLayout overlayLayout;
	RelativeLayout contentLayout;
	TextView progressText;
	int readMode;
	private boolean autoReadPaused;
	boolean isPreview;
	int chapterCount;
	String bookId2;
	PageCursor readerSettings;//第一级游标
	PageCursor lengthHigh;//第二级游标
	public String bookName;
	private boolean isLoaded = false;
	private TextView paramTipView = null;
	boolean hasSync = false;
	int bookStoreType = 0;
	private BookmarkContent chapterCache = new BookmarkContent();
	int convertMode = 0;
	boolean forceIntercept = false;
	private boolean blockAutoTurn = false;
	private boolean blockAutoTurnBack = false;

	//移动阅读基地验证码确认对话框
	static void showVerifyCodeDialog(TextReader reader)
	{
		// Any exception, such as a missing key, fewer than four answers or a missing view,
		// silently abandons the rest of the setup.
		try {
			ReaderDialog dialog = DialogBuilder.create(reader, com.lekan.reader.R.layout.cmcc_dialog_verifycodeconfirm,
					true).setFullScreen(Config.ReaderSec.iFullScreen).setButtons(null, null, new String[0]).build();
			TextView accountView = (TextView) dialog.findViewById(com.lekan.reader.R.id.account_tv);
			accountView.setTextColor(reader.readerView.getTextColor());
			accountView.setText(CmccOrder.orderInfo.getString("showName"));
			AlignedTextView tipTextView = (AlignedTextView) dialog.findViewById(com.lekan.reader.R.id.tip_tv);
			String orderMsg = CmccOrder.orderInfo.getString("orderMsg");
			tipTextView.setContent("\u60a8\u6b63\u5728\u9605\u8bfb\u3010" + CmccOrder.bookName + "\u3011\n" + orderMsg);
			TextView extTipView = (TextView) dialog.findViewById(com.lekan.reader.R.id.exttip_tv);
			extTipView.setTextColor(reader.readerView.getTextColor());
			extTipView.setText("\u3010\u4e66\u7c4d\u6765\u6e90: \u79fb\u52a8\u9605\u8bfb\u57fa\u5730\u3011");
			// 8 is View.GONE.
			extTipView.setVisibility(8);
			AnswerClickListener answerListener = new AnswerClickListener(reader, dialog);
			ImageView codeView = (ImageView) dialog.findViewById(com.lekan.reader.R.id.verifycode_iv);
			// Image URLs in the order info are relative, so they are prefixed with the host and
			// "&amp;" entities are turned back into "&".
			codeView.setTag(com.lekan.reader.R.id.tag_first,
					("http://wap.cmread.com" + CmccOrder.orderInfo.getString("verifyCodePicUrl"))
					.replaceAll("&amp;", "&"));
			codeView.setTag(com.lekan.reader.R.id.tag_eight, Boolean.valueOf(false));
			ImageLoader.getInstance().load(codeView, false);
			// answerList must hold at least four entries, and entry i is read with the key PicUrl
			// followed by i + 1.
			ImageView answer1View = (ImageView) dialog.findViewById(com.lekan.reader.R.id.answer1_iv);
			answer1View.setTag(com.lekan.reader.R.id.tag_first,
					("http://wap.cmread.com" + CmccOrder.orderInfo.getArray("answerList").getObject(0).getString("PicUrl1"))
					.replaceAll("&amp;", "&"));
			ImageLoader.getInstance().load(answer1View, false);
			answer1View.setOnClickListener(answerListener);
			ImageView answer2View = (ImageView) dialog.findViewById(com.lekan.reader.R.id.answer2_iv);
			answer2View.setTag(com.lekan.reader.R.id.tag_first,
					("http://wap.cmread.com" + CmccOrder.orderInfo.getArray("answerList").getObject(1).getString("PicUrl2"))
					.replaceAll("&amp;", "&"));
			ImageLoader.getInstance().load(answer2View, false);
			answer2View.setOnClickListener(answerListener);
			ImageView answer3View = (ImageView) dialog.findViewById(com.lekan.reader.R.id.answer3_iv);
			answer3View.setTag(com.lekan.reader.R.id.tag_first,
					("http://wap.cmread.com" + CmccOrder.orderInfo.getArray("answerList").getObject(2).getString("PicUrl3"))
					.replaceAll("&amp;", "&"));
			ImageLoader.getInstance().load(answer3View, false);
			answer3View.setOnClickListener(answerListener);
			ImageView answer4View = (ImageView) dialog.findViewById(com.lekan.reader.R.id.answer4_iv);
			answer4View.setTag(com.lekan.reader.R.id.tag_first,
					("http://wap.cmread.com" + CmccOrder.orderInfo.getArray("answerList").getObject(3).getString("PicUrl4"))
					.replaceAll("&amp;", "&"));
			ImageLoader.getInstance().load(answer4View, false);
			answer4View.setOnClickListener(answerListener);
		} catch (Exception e) {}
	}

	final void hideMenu()
	{
		if (mediaController!=null)
		{
		    mediaController.setVisible(false);
		}
	}

	static void resetAfterVerify(TextReader reader)
	{
		// Pending loading is cancelled before the view is refreshed.
		reader.readerView.cancelLoading();
		reader.readerView.refresh(1);
	}
	
	final boolean isPanelVisible()
	{
		return mediaController!=null&&mediaController.isShowing();
	}

	private boolean hasMenu()
	{
		return mediaController!=null;
	}

	static void openBookRecommend(TextReader reader)
	{
		Intent intent = new Intent(reader, activity_BookRecommend.class);
		// For any store type other than 0, bookId2 must be a decimal number, otherwise parseLong
		// throws.
		intent.putExtra("default_intent_key", reader.bookStoreType == 0 ? 0L : Long.parseLong(reader.bookId2));
		intent.putExtra("default_intent_key2", reader.bookStoreType);
		intent.putExtra("default_intent_key3", reader.bookName);
		ActivityStarter.reset();
		ActivityStarter.startActivity(intent);
	}
	
	private boolean isPanelOpen()
	{
		return mediaController!=null&&mediaController.isOpen();
	}

	//把视图当前的显示内容复制为一个ImageView
	static ImageView copyAsImage(TextReader reader, View view)
	{
		// Dropping the old cache first makes the capture reflect what the view shows now.
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(true);
		Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);
		ImageView imageView = new ImageView(reader);
		imageView.setImageBitmap(bitmap);
		return imageView;
	}

	static BookmarkContent pageInfoOf(TextReader reader, Object[] chapterInfo)
	{
		return reader.buildPageInfo(false, chapterInfo);
	}
	
	private BookmarkContent buildPageInfo(boolean start, Object... chapterInfo)
    {
        BookmarkContent progress = null;
        // Returns null while the cursor is still empty, so callers must handle null.
        if (readerSettings == null || readerSettings.size()<=0)//排除加载时的特殊情况
            return null;
        int startOffset, endOffset;

        LayoutLine dq;
        // With two or more arguments, [0] must be an Integer start offset and [1] a String title,
        // otherwise the casts throw. Start and end are then the same.
        if (chapterInfo.length > 1) {
            startOffset = (Integer)chapterInfo[0];
            chapterCache.chapterTitle = (String)chapterInfo[1];
            chapterCache.bookId = readerView.getBookId();
            endOffset = startOffset;
        } else {
            dq = readerView.getFirstLine();
            if (dq==null) {
                return progress;
            }
            chapterCache.extra = null;
            chapterCache.chapterTitle = dq.chapterTitle;
            startOffset = dq.offset;
            // A negative first-line offset is clamped to 0.
            if (startOffset <0) {
                startOffset = 0;
            }
            if (start) {
                chapterCache.chapterTitle = readerView.getChapterTitle();
                chapterCache.bookId = readerView.getBookId();
                endOffset = startOffset;
            } else {
                // The end offset is one past the last visible character of the page.
                dq = readerView.getLastLine();
                endOffset = dq.offset + dq.length();
            }
        }

        // pos[0] is the offset inside the paragraph, and pos[1] is the position each pager maps to
        // a chapter.
        int[] pos = toParagraphPos(startOffset);
        if(readMode==2)//纯文本模式
        {
            // Any failure is swallowed. The shared chapterCache then keeps the offset and percent
            // from the previous call.
            try {
                int chapterIndex = TxtPager.getInstance().getCursor().chapterOf(pos[1]);
                chapterCache.offset = (int)TxtPager.getInstance().chapterStart(chapterIndex);//起始位移
                chapterCache.paraOffset = pos[0];//段内偏移
                double begin = TxtPager.getInstance().chapterStart(chapterIndex)*100.0/TxtPager.getInstance().getFileSize();//起始进度
                double end = TxtPager.getInstance().chapterStart(TxtPager.getInstance().currentChapter()+1)*100.0/TxtPager.getInstance().getFileSize();//结束进度
                // Progress is interpolated between the chapter's start and end percentages. For
                // example, begin 20, end 30 and a page ratio of 0.5 give 25. Percentages are on a
                // 0 to 100 scale.
                double progPercent = begin+calcPageRatio(endOffset,pos[1])*(end-begin);
                chapterCache.percent = progPercent;//进度
                chapterCache.fileSize = TxtPager.getInstance().getFileSize();//文件大小
            } catch (Exception e) {
            }
        }
        else if (readMode==4)
        {
            if (bookStoreType==3) {
                chapterCache.offset = OnlineBookReader.getInstance().chapterStart(pos[1]);
                chapterCache.paraOffset = pos[0];//段内偏移
                double begin = OnlineBookReader.getInstance().chapterProgress(pos[1])*100.0;//起始进度
                double end = OnlineBookReader.getInstance().endProgress()*100.0;//结束进度
                double progPercent = begin+calcPageRatio(endOffset,pos[1])*(end-begin);
                chapterCache.percent = progPercent;//进度
            } else {
                chapterCache.offset = CachePager.getInstance().chapterStart(pos[1]);
                chapterCache.paraOffset = pos[0];//段内偏移
                double begin = CachePager.getInstance().chapterProgress(pos[1])*100.0;//起始进度
                double end = CachePager.getInstance().endProgress()*100.0;//结束进度
                double progPercent = begin+calcPageRatio(endOffset,pos[1])*(end-begin);
                chapterCache.percent = progPercent;//进度
            }
        }
        else if (readMode==3)
        {
            chapterCache.offset = ChapterPager.getInstance().chapterStart(pos[1]);
            chapterCache.paraOffset = pos[0];//段内偏移
            double begin = ChapterPager.getInstance().chapterProgress(pos[1])*100.0;//起始进度
            double end = ChapterPager.getInstance().endProgress()*100.0;//结束进度
            double progPercent = begin+calcPageRatio(endOffset,pos[1])*(end-begin);
            chapterCache.percent = progPercent;//进度
        }
        else if (readMode!=10&&readMode!=11)
        {
            int chapterStart = (int)LocalBookReader.getInstance().chapterStart(pos[1]);
            int offset = pos[0] + chapterStart;
            double progPercent = (endOffset + offset - startOffset)*200.0/LocalBookReader.getInstance().getLength();
            chapterCache.offset = offset;
            // The in-paragraph part is already folded into offset, so paraOffset is 0.
            chapterCache.paraOffset = 0;
            chapterCache.percent = progPercent;
        }
        else
        {
            chapterCache.offset = CacheBookReader.getInstance().chapterStart(pos[1]);
            chapterCache.paraOffset = pos[0];//段内偏移
            double begin = CacheBookReader.getInstance().chapterProgress(pos[1])*100.0;//起始进度
            double end = CacheBookReader.getInstance().endProgress()*100.0;//结束进度
            double progPercent = begin+calcPageRatio(endOffset,pos[1])*(end-begin);
            chapterCache.percent = progPercent;//进度
        }

        chapterCache.convertMode = convertMode;//繁简体模式
        chapterCache.preview = isPreview;
        // The same chapterCache instance is returned every time. A caller holding it sees it
        // overwritten by the next call.
        progress = chapterCache;
        return progress;
    }

    //繁简转换，input为String或List<TextItem>
    private static Object convertText(Object input, int mode)
    {
        // Null stays null. A String is returned converted. A list is converted in place, skipping
        // items with null text. Any other type fails the List cast.
        if (input == null) {
            return null;
        }

        if (input instanceof String) {
            input = ChineseConverter.convert((String)input, mode);
        } else {
            List<TextItem> src = (List<TextItem>) input;
            for (TextItem aSrc : src) {
                if (aSrc.text!=null) {
                    aSrc.text = ChineseConverter.convert(aSrc.text, mode);
                }
            }

        }
        return input;
    }

    private static String saveThemeBitmap(Bitmap b,boolean night,String theme)
    {
        String ret;
        FileOutputStream fos = null;
        try
        {
            // For example, night with theme "blue" writes night_blue.jpg in that folder. The
            // folder must already exist, otherwise opening fails and null is returned.
            String filename = StoragePaths.sdcardDir+"/.iBook_tmp123/Resource/Theme/"+(night?"night_":"day_")+theme+".jpg";
            fos = new FileOutputStream(filename);
            b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            ret = filename;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ret = null;
        }
        finally
        {
            if (fos != null)
            {
                try
                {
                    // A close failure is ignored, and the path is still returned.
                    fos.close();
                }
                catch (Exception e) {}
            }
        }
        return ret;
    }

    /**
     * 跳转至某页
     */
    private void jumpToPage(int pageCode,Object chapterData,boolean... toEnd)
    {
        // The auto-turn and intercept flags are reset on every jump, including one that returns
        // early.
        forceIntercept = false;
        blockAutoTurnBack = false;
        blockAutoTurn = false;
        // The optional flags are read by position: [0] is partial and [1] is hat, and a missing
        // entry counts as false. Partial skips the final positioning.
        boolean partial = toEnd.length>0?toEnd[0]:false;
        boolean hat = toEnd.length>1?toEnd[1]:false;
        boolean firstPage;//当前是否首页
        boolean showLoadingText = false;//是否显示当前章无文本时的loading页
        if (readMode==2)
        {
            // prepare may rewrite both entries. The page code and, for non-Double requests, the
            // offset are read back from this array. A false result aborts before the cursors are
            // cleared.
            Object[] chapterParam = {pageCode,-1};
            chapterParam[1] = chapterData instanceof Integer?(int)chapterData:0;
            if (TxtPager.getInstance().prepare(chapterParam)==false)
            {
                return;
            }
            pageCode = (int)chapterParam[0];
            firstPage = pageCode==0?true:false;
            int[] poss = new int[2];
            readerSettings.clear();
            lengthHigh.clear();
            Object chapter = TxtPager.getInstance().loadChapter(pageCode,poss);//单章数据
            if (chapter==null)//取章节失败
                return;
            // convertMode 1 converts with converter mode 1, and 2 with mode 0. Any other value
            // leaves the text as is.
            if (convertMode==1) {
                chapter = convertText(chapter, 1);
            } else if (convertMode==2) {
                chapter = convertText(chapter, 0);
            }
            long res2 = readerView.layoutChapter(chapter, readMode, poss);
            int res1 = (int)res2;
            // layoutChapter packs two ints into one long: the low 32 bits go to readerSettings and
            // the high 32 bits to lengthHigh. For example, (5L << 32) | 120 stores 120 and 5. Both
            // lists get one entry per laid-out chapter and are always cleared together, so their
            // indexes stay parallel.
            readerSettings.add(res1);
            lengthHigh.add((int) (res2 >> 32));
            if (chapterData instanceof Double) {
                // A Double request is a fraction of the chapter's laid-out length. For example,
                // 0.25 of 1000 is 250.
                chapterCount = (int) (res1 * (Double) chapterData);
                // At the end of the file, keep the target at least 50 before the chapter end. With
                // length 1000 a target of 980 becomes 950, and with length 40 it becomes 0.
                if (TxtPager.getInstance().isAtEnd()) {
                    if((res1-chapterCount)<50)
                        chapterCount = res1>50?res1-50:0;
                }
            } else {
                chapterCount = (int)chapterParam[1];
            }
            refreshProgress();
            loadNextPage();
            loadPrevPage();
        } else if (readMode==4) {
            firstPage = pageCode<=0;
            lengthHigh.clear();
            readerSettings.clear();
            int[] poss = new int[2];
            if (chapterData instanceof Double) {
                Object chapter = null;
                if (bookStoreType==3) {
                    chapter = OnlineBookReader.getInstance().loadChapter(pageCode, poss);//章节文本数据
                } else {
                    chapter = CachePager.getInstance().loadChapter(pageCode, poss);//章节文本数据
                }
                if (chapter==null)
                    return;
                if (convertMode==1) {
                    chapter = convertText(chapter, 1);
                } else if (convertMode==2) {
                    chapter = convertText(chapter, 0);
                }
                long res2 = readerView.layoutChapter(chapter, readMode, poss);
                int res1 = (int)res2;
                readerSettings.add(res1);
                lengthHigh.add((int) (res2 >> 32));
                chapterCount = (int) (res1 * (Double) chapterData);
                refreshProgress();
            } else {
                Object chapter = null;
                chapterCount = (int)chapterData;
                // A target offset under 800 in a chapter after the first also lays out the
                // previous chapter, so a few earlier pages exist. The offset is then shifted by
                // that chapter's length, so 100 becomes 3100 after a 3000-long chapter. If the
                // previous chapter fails to load, only the current chapter is laid out.
                if (chapterCount<800 && pageCode>0) {
                    if (bookStoreType==3) {
                        chapter = OnlineBookReader.getInstance().loadChapter(pageCode-1, poss);//上一章节文本数据
                    } else {
                        chapter = CachePager.getInstance().loadChapter(pageCode - 1, poss);//上一章节文本数据
                    }
                    if (chapter!=null) {
                        if (convertMode == 1) {
                            chapter = convertText(chapter, 1);
                        } else if (convertMode==2) {
                            chapter = convertText(chapter, 0);
                        }
                        long res2 = readerView.layoutChapter(chapter, readMode, poss);
                        int res1 = (int) res2;
                        readerSettings.add(res1);
                        lengthHigh.add((int) (res2 >> 32));
                        chapterCount = res1 + chapterCount;
                        refreshProgress();
                    }
                }
                if (chapter==null) {
                    if (bookStoreType==3) {
                        chapter = OnlineBookReader.getInstance().loadChapter(pageCode, poss);//章节文本数据
                    } else {
                        chapter = CachePager.getInstance().loadChapter(pageCode, poss);//章节文本数据
                    }
                    if (chapter==null)
                        return;
                    if (convertMode==1) {
                        chapter = convertText(chapter, 1);
                    } else if (convertMode==2) {
                        chapter = convertText(chapter, 0);
                    }
                    long res2 = readerView.layoutChapter(chapter, readMode, poss);
                    readerSettings.add((int) res2);
                    lengthHigh.add((int) (res2 >> 32));
                    refreshProgress();
                }
            }
            // Keep loading earlier pages until the limit is reached. When no more can be loaded,
            // start a download of the requested chapter if it is missing, then stop. Download
            // errors are ignored.
            while(!isAtLimit())
            {
                if (loadPrevPage()) {
                    continue;
                }
                try {
                    if (bookStoreType == 3) {
                        if (!OnlineBookReader.getInstance().isDownloaded(pageCode)) {
                            OnlineBookReader.getInstance().download(pageCode, true);
                        }
                    } else if (!CachePager.getInstance().isDownloaded(pageCode)) {
                        CachePager.getInstance().download(pageCode, true);
                    }
                } catch (Exception e) {
                }
                break;
            }
        } else if (readMode==3) {
            firstPage = pageCode<=0;
            int actualIndex = ChapterPager.getInstance().loadedIndexOf(pageCode);
            // This is the fast path. The chapter is already among the loaded entries, and no
            // partial, hat or String request forces a reload. The target is its local offset plus
            // the lengths of the entries before it. For example, with lengths [2000, 1500], index
            // 1 and fraction 0.5, the target is 750 + 2000 = 2750.
            if (!hat && !partial && actualIndex>=0 && !(chapterData instanceof String)) {//章节已在游标中，直接定位
                if (chapterData instanceof Double) {
                    chapterCount = (int) (readerSettings.get(actualIndex) * (Double) chapterData);
                } else {
                    chapterCount = (int)chapterData;
                }
                for (int i = 0; i < actualIndex; i++) {
                    chapterCount += readerSettings.get(i);
                }
                if (!hasPendingPage()) {
                    loadNextPage();
                }
                if (!isAtLimit()) {
                    loadPrevPage();
                }
            } else {
                int[] poss = new int[2];
                Object chapter = null;
                lengthHigh.clear();
                readerSettings.clear();
                if (chapterData instanceof String) {
                    // A String request lays out the previous chapter, or chapter 0 itself, then
                    // loads two earlier pages. The string is then shown as the loading page
                    // instead of moving to an offset.
                    int prevCode = pageCode>0 ? pageCode-1 : pageCode;
                    chapter = ChapterPager.getInstance().loadChapter(prevCode, poss);
                    if (chapter==null)
                        return;
                    if (convertMode==1) {
                        chapter = convertText(chapter, 1);
                    } else if (convertMode==2) {
                        chapter = convertText(chapter, 0);
                    }
                    long res2 = readerView.layoutChapter(chapter, readMode, poss);
                    int res1 = (int) res2;
                    readerSettings.add(res1);
                    lengthHigh.add((int) (res2 >> 32));
                    chapterCount = res1 + chapterCount;
                    refreshProgress();
                    loadPrevPage();
                    loadPrevPage();
                    showLoadingText = true;
                } else {
                    if (chapterData instanceof Double) {
                        chapter = ChapterPager.getInstance().loadChapter(pageCode, poss);
                        // For the last chapter, step back over null or empty chapters, stopping at
                        // chapter 0. ChapterPager chapters are treated as List<TextItem> here.
                        if (pageCode==ChapterPager.getInstance().getChapterCount()-1) {
                            while (true) {
                                if (pageCode>0 && (chapter == null || ((List<TextItem>) chapter).isEmpty())) {
                                    chapter = ChapterPager.getInstance().loadChapter(--pageCode, poss);
                                } else {
                                    break;
                                }
                            }
                        }
                        if (chapter==null)
                            return;
                        if (convertMode==1) {
                            chapter = convertText(chapter, 1);
                        } else if (convertMode==2) {
                            chapter = convertText(chapter, 0);
                        }
                        long res2 = readerView.layoutChapter(chapter, readMode, poss);
                        int res1 = (int) res2;
                        readerSettings.add(res1);
                        lengthHigh.add((int) (res2 >> 32));
                        chapterCount = (int) ((Double) chapterData * res1);
                        refreshProgress();
                    } else {
                        chapterCount = (int)chapterData;
                        // Unlike the online branch, a failed load of the previous chapter here
                        // aborts the whole jump.
                        if (chapterCount<800 && pageCode>0) {
                            chapter = ChapterPager.getInstance().loadChapter(pageCode - 1, poss);
                            if (chapter==null)
                                return;
                            if (convertMode==1) {
                                chapter = convertText(chapter, 1);
                            } else if (convertMode==2) {
                                chapter = convertText(chapter, 0);
                            }
                            long res2 = readerView.layoutChapter(chapter, readMode, poss);
                            int res1 = (int) res2;
                            readerSettings.add(res1);
                            lengthHigh.add((int) (res2 >> 32));
                            chapterCount += res1;
                            refreshProgress();
                        } else {
                            chapter = ChapterPager.getInstance().loadChapter(pageCode, poss);
                            if (chapter==null)
                                return;
                            if (convertMode==1) {
                                chapter = convertText(chapter, 1);
                            } else if (convertMode==2) {
                                chapter = convertText(chapter, 0);
                            }
                            long res2 = readerView.layoutChapter(chapter, readMode, poss);
                            readerSettings.add((int) res2);
                            lengthHigh.add((int) (res2 >> 32));
                            refreshProgress();
                        }
                    }
                    while(true)
                    {
                        if (isAtLimit()) {
                            break;
                        }
                        if (!loadPrevPage()) {
                            break;
                        }
                    }
                }
            }
        } else if ((readMode==10)||(readMode==11)) {
            firstPage = pageCode<=0;
            int[] poss = new int[2];
            lengthHigh.clear();
            readerSettings.clear();
            if (chapterData instanceof Double) {
                Object chapter = CacheBookReader.getInstance().loadChapter(pageCode, poss);//章节文本数据
                if (chapter==null)
                    return;
                if (convertMode==1) {
                    chapter = convertText(chapter, 1);
                } else if (convertMode==2) {
                    chapter = convertText(chapter, 0);
                }
                long res2 = readerView.layoutChapter(chapter, readMode, poss);
                int res1 = (int) res2;
                readerSettings.add(res1);
                lengthHigh.add((int) (res2 >> 32));
                chapterCount = (int) (res1 * (Double) chapterData);
                refreshProgress();
            } else {
                chapterCount = (int)chapterData;
                Object chapter = CacheBookReader.getInstance().loadChapter(pageCode, poss);//章节文本数据
                if (chapter==null)
                    return;
                if (convertMode==1) {
                    chapter = convertText(chapter, 1);
                } else if (convertMode==2) {
                    chapter = convertText(chapter, 0);
                }
                long res2 = readerView.layoutChapter(chapter, readMode, poss);
                readerSettings.add((int) res2);
                lengthHigh.add((int) (res2 >> 32));
                refreshProgress();
            }
            loadNextPage();
            loadPrevPage();
        } else {
            // In this mode pageCode packs a 1-based chapter number and an offset. For example,
            // 40000 gives readOffset 40000 % 16384 = 7232 and innerChapter 40000 / 16384 + 1 = 3.
            // An offset round-trips only if it is below 16384.
            int readOffset = pageCode%16384;
            int innerChapter = pageCode/16384+1;
            firstPage = innerChapter<=1;
            Object chapterTxt = null;
            int id = 0;
            int[] poss = new int[2];

            chapterTxt = LocalBookReader.getInstance().loadChapter(innerChapter,partial,poss);//章节文本数据
            // If the chapter text is null, the cursors are left as they are and positioning below
            // still uses the current chapterCount.
            if (chapterTxt!=null) {
                // A one-character result is not laid out. It is parsed as the index of an entry
                // already in readerSettings, and the target offset becomes readOffset plus the
                // lengths of all earlier entries. Only a single digit fits here, and a non-digit
                // throws out of this method.
                if (((String)chapterTxt).length() == 1) {
                    id = Integer.valueOf((String)chapterTxt);
                    chapterCount = readOffset;
                    for (int i = 0; i < id; i++) {
                        chapterCount += readerSettings.get(i);
                    }
                } else {
                    if (convertMode==1) {
                        chapterTxt = convertText(chapterTxt, 1);
                    } else if (convertMode==2) {
                        chapterTxt = convertText(chapterTxt, 0);
                    }
                    readerSettings.clear();
                    lengthHigh.clear();
                    long res2 = readerView.layoutChapter(chapterTxt, readMode, poss);
                    readerSettings.add((int) res2);
                    lengthHigh.add((int) (res2 >> 32));
                    chapterCount = readOffset;
                    refreshProgress();
                    while(true)
                    {
                        if (isAtLimit()) {
                            break;
                        }
                        if (!loadPrevPage()) {
                            break;
                        }
                    }
                }
            }
        }
        // The start-then-check sequence means the offset is applied with gotoOffset whenever a
        // loading animation could run. moveToOffset is used only if starting it did not make the
        // view animate.
        if (!partial) {
            synchronized (readerView) {
                if (!readerView.isAnimating())
                    readerView.startLoadingAnim();
                if (readerView.isAnimating()) {
                    readerView.stopLoadingAnim();
                    if (showLoadingText) {//加载当前章无文本时的loading页
                        readerView.showLoadingPage((String) chapterData);
                    } else {
                        // Book start means the first chapter with a target of at most 16.
                        readerView.atBookStart = firstPage && chapterCount <= 16;
                        readerView.gotoOffset(chapterCount);
                    }
                } else {
                    readerView.atBookStart = firstPage && chapterCount <= 16;
                    readerView.moveToOffset(chapterCount);
                }
                // notify must run while holding readerView's monitor, which this block does. It
                // wakes any thread waiting on that view.
                readerView.notify();
            }
        }
    }
}
