package com.fenneLin.activityComm;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookstore.BookMeta$MBookContent;
import com.fenneLin.bookstore.BookMeta.MBookSimpleInfo;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookMeta$MYdxBookDetailInfo;
import com.fenneLin.bookstore.OrderConfig;
import com.fenneLin.config.Config;
import com.fenneLin.config.Config.ReaderSec;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.entity.Book;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.DragGrid;
import com.fenneLin.views.MyGallery;
import com.fenneLin.views.DrawableUtil;
import com.fenneLin.views.OnPageActionListener;
import com.fenneLin.views.OnMediaKeyListener;
import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.dialog.DialogBuilder;
import com.fenneLin.dialog.DialogFactory;
import com.fenneLin.event.EventObserver;
import com.fenneLin.event.DataArrivedListener;
import com.fenneLin.notice.ReaderNotifyListener;
import com.fenneLin.util.DisplayUtil;
import com.fenneLin.util.PageCursor;
import com.fenneLin.util.ProgressTask;
import com.fenneLin.util.TaskListener;
import com.fenneLin.util.ThemeManager;
import com.fenneLin.layout.BookmarkContent;
import com.fenneLin.layout.CachePager;
import com.fenneLin.layout.CacheBookReader;
import com.fenneLin.layout.LocalBookReader;
import com.fenneLin.layout.OnlineBookReader;
import com.fenneLin.layout.TxtPager;
import com.fenneLin.activityComm.ReaderCallbackListener;
import com.fenneLin.share.ShareHost;
import com.fenneLin.share.ShareManager;
import com.fenneLin.image.ImageLoader;
import com.lekan.reader.R;
import common.lang.util.text.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class TextReader extends BookAnimActivity implements View.OnClickListener,
		View.OnTouchListener, EventObserver, ShareHost, DataArrivedListener, ReaderNotifyListener, TaskListener,
		OnPageActionListener, OnMediaKeyListener
{
	ReaderCallbackListener readerListener = new ReaderShareListener(this);

	DragGrid bottomGrid2;
	ReadAloudController mediaController;
	private LinearLayout bottomBar2;

	long bookId = -1;
	boolean hasSync = false;
	public String bookName;
	public String bookAuthor = "";
	String filePath;
	String bookId2;
	int bookStoreType = 0;
	int readMode;
	int currentChapterIndex = -1;

	private int updateVersion = 0;

	public BookMeta.MBookSimpleInfo bookInfo;
	int totalPages = -1;
	BookmarkContent bookLoader;

	Dialog dialog;
	Handler uiHandler = new ReaderHandler(this, Looper.getMainLooper());

	PageCursor readerSettings;
	AnimatedDialog bookReadHelper;
	// 分享目标类型
	int refreshCount;
	boolean needsRefresh;
	long topicId = 0;
	private boolean batchDownloadEnabled = true;
	// 为true时统计每日试读次数
	boolean isTrialReading = false;

	/** 每日试读次数达到上限后弹出升级SVIP提示 */
	public final void checkSvipTrial()
	{
		// Trial reads are counted only while isTrialReading is set; otherwise the stored daily
		// counter is left untouched.
		if (!isTrialReading)
		{
			return;
		}
		int trys = Config.GetInt("day_try_read_count", 0);
		if (trys >= OnlineParams.iAppReadTimes)
		{
			String des = Config.GetString("open_svip_tips_des", "");
			if (!TextUtils.isEmpty(des))
			{
				Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
						R.drawable.banner_ponit);
				String urlString = Config.GetString("open_svip_tips_pic", "");
				if (!TextUtils.isEmpty(urlString))
				{
					// A cached picture under the configured URL replaces the bundled banner
					// bitmap.
					bitmap = DisplayUtil.decodeBitmap(
							ImageLoader.getInstance().getCacheFile(
									urlString + ".jpg",
									ImageLoader.getInstance().cacheDir), -1, -1);

				}
				if (bitmap != null || !TextUtils.isEmpty(des))
				{
					this.bookReadHelper = DisplayUtil
							.showImageTipDialog(this,
									bitmap,
									des,
									"返回免费读小说",
									Config.GetString("open_svip_tips_confirm", "升级SVIP会员"));
					this.bookReadHelper.setOutsideCancel(false);
					this.bookReadHelper.findViewById(R.id.confirm_tv)
							.setOnClickListener(
									new ProxyClickListener(this));
					this.bookReadHelper.findViewById(R.id.close_tv)
							.setOnClickListener(
									new SurveyOpenClickListener(this));
					this.bookReadHelper.findViewById(R.id.image_des)
							.setOnClickListener(
									new HiddenStyleClickListener(this));
				}
			}
		}
		// The counter is bumped after the check, so the prompt first appears on the call after the
		// limit is used up. With iAppReadTimes = 3, calls one to three see 0, 1 and 2; the fourth
		// sees 3 and shows it. The count keeps rising past the limit.
		trys++;
		Config.PutInt("day_try_read_count", trys);
	}

	@Override
	public boolean OnNewDataArrived(int whatsup, int arg1, Object arg2,
			Object... arg)
	{
		// Once the activity is finishing, the data is dropped without touching any views.
		if (isFinishing())
		{
			return true;
		}
		ensureReady();
		if (whatsup == 100110)
		{
			if (arg1 == 0 && StringUtil.isNotEmpty((String) arg2))
			{
				// refreshCount picks the share target. Targets 1 and 2 get a bitmap instead of a
				// cover URL, and only target 0 gets the name and intro joined as its text. Values
				// outside 0 to 4 share nothing but still report success.
				switch (refreshCount)
				{
					case 0:
					{
						ShareManager.getInstance().share(this, refreshCount, bookName,
								bookName + "--" + bookInfo.intro, (String) arg2,
								bookInfo.coverUrl, null, this.readerListener);
						break;
					}
					case 1:
					case 2:
					{
						Bitmap bmp = null;
						if (bookInfo != null && StringUtil.isNotEmpty(bookInfo.coverUrl))
						{
							// The throwaway ImageView carries the cover URL in its tags so
							// ImageLoader can fill it. The bitmap is then read back from its
							// drawable.
							ImageView tmpView = new ImageView(this);
							tmpView.setTag(R.id.tag_first, bookInfo.coverUrl);
							tmpView.setTag(R.id.tag_third, this);
							ImageLoader.getInstance().loadImage(tmpView, false);
							bmp = ((BitmapDrawable) tmpView.getDrawable()).getBitmap();
						}
						ShareManager.getInstance().share(this, refreshCount, bookName,
								bookInfo.intro, (String) arg2, null, bmp,
								this.readerListener);
						break;
					}
					case 3:
					case 4:
					{
						ShareManager.getInstance().share(this, refreshCount, bookName,
								bookInfo.intro, (String) arg2, bookInfo.coverUrl, null,
								this.readerListener);
						break;
					}
				}
			}
			else
			{
				Toast.makeText(this, "分享失败！", 0).show();
			}
			return true;
		}
		else if (whatsup == 100119)
		{
			if (arg1 == 0)
			{
				this.batchDownloadEnabled = (Boolean) arg2;
			}
			else
			{
				// On a failed query, batch download falls back to enabled, matching the field's
				// initial value.
				this.batchDownloadEnabled = true;
			}
			return true;
		}
		else if (whatsup == 100114)
		{
			@SuppressWarnings("unchecked")
			List<Object> data = (List<Object>) arg2;
			List<Object> listSource = new ArrayList<Object>();
			// When there is a topic or store context, each comment is followed by one shared entry
			// item. Three comments give six list items.
			if (this.topicId > 0 || this.bookStoreType > 0)
			{
				// 每条评论后插入一条跳转到书评话题的入口
				BookMeta.MBookStoreStyle style = new BookMeta.MBookStoreStyle();
				style.styleType = 5;
				// A topic id takes precedence. Otherwise the entry opens the book's comment topics
				// through a URL that carries word count, status, intro and cover only when
				// bookInfo is known.
				if (topicId > 0)
				{
					style.jumpType = 42;
					style.topicId = this.topicId;
				}
				else
				{
					style.jumpType = 17;

					if (bookInfo != null)
					{
						style.jumpUrl = String
								.format("com.fenneLin.activityComm.Activity_BookRelatedCommentTopics?Bid=%s&BookStore=%d&BookName=%s&Author=%s&Status=%s&Intro=%s&Thumb=%s",
										bookId2, bookStoreType, bookName,
										bookAuthor,
										String.format("字数: %s/%s",
												bookInfo.wordCount, bookInfo.status),
										bookInfo.intro, bookInfo.coverUrl);
					}
					else
					{
						style.jumpUrl = String
								.format("com.fenneLin.activityComm.Activity_BookRelatedCommentTopics?Bid=%s&BookStore=%d&BookName=%s&Author=%s",
										bookId2, bookStoreType, bookName,
										bookAuthor);
					}
				}
				style.title = "速来围观书友对本书的精彩吐槽、神评论 >>";
				style.subTitle = style.title;
				style.fontSize = 12;
				if (data != null && data.size() > 0)
				{
					for (int i = 0; i < data.size(); i++)
					{
						listSource.add(data.get(i));
						listSource.add(style);
					}
				}
			}
			else if (data != null && data.size() > 0)
			{
				listSource.addAll(data);
			}
			// An empty result leaves the pager's existing comment items in place.
			if (listSource.size() > 0)
			{
				pager.setCommentItems(listSource);
			}
			return true;
		}
		else if (whatsup == 100014)
		{
			// The codes for arg1 are: 0 carries order data and continues the download;
			// Integer.MAX_VALUE asks to confirm the order; MAX_VALUE - 1 asks to recharge;
			// Integer.MIN_VALUE starts a login. Every branch falls through to the final return
			// true.
			switch (arg1)
			{
				case 0:
					((BookMeta$MYdxBookDetailInfo) this.bookInfo).orderData = (String) arg2;
					this.downloadOrBuyBook();
					break;
				case Integer.MAX_VALUE:
					boolean showChargeTip = StringUtil
							.isNotEmpty(OrderConfig.batchOrderUrl);

					DialogBuilder builder = DialogBuilder
							.create(this,
									R.layout.cmcc_dialog_orderconfirm,
									true)
							.setButtons("确认订购",
									showChargeTip ? "批量订购更优惠"
											: "取消")
							.setFullScreen(Config.ReaderSec.iFullScreen)
							.setButtonColors(-1, -2302756)
							.applyStyle()
							.setCallback(
									new ReaderPurchaseCallback(
											this, showChargeTip));
					// The second button is recoloured only when it offers the batch order.
					if (showChargeTip)
					{
						builder.setSecondButtonColor(-2302756);
					}
					AnimatedDialog cmccDialog = builder.show();
					TextView tmpTv = (TextView) cmccDialog
							.findViewById(R.id.account_tv);
					tmpTv.setTextColor(pager.getFontColor());
					tmpTv.setText(InforSyn.getInstance().getUser()
							.getNickName());
					((AlignedTextView) cmccDialog.findViewById(R.id.tip_tv))
							.setAlignedText(OrderConfig.orderTip);
					tmpTv = (TextView) cmccDialog
							.findViewById(R.id.exttip_tv);
					tmpTv.setTextColor(pager.getFontColor());
					tmpTv.setText("【书籍来源: 开放书城】");
					break;
				case 2147483646:
					AnimatedDialog chargeDialog = DialogBuilder
							.create(this, R.layout.cmcc_dialog_chargeconfirm, true)
							.setFullScreen(Config.ReaderSec.iFullScreen)
							.setButtons(
									"去充值",
									InforSyn.getInstance().isLogin(
											this) ? "注销账号" : "取消")
							.setButtonColors(-1, -2302756)
							.applyStyle()
							.setCallback(new LogoutConfirmCallback(this))
							.show();
					tmpTv = (TextView) chargeDialog.findViewById(R.id.account_tv);
					tmpTv.setTextColor(pager.getFontColor());
					tmpTv.setText(InforSyn.getInstance().getUser()
							.getNickName());
					((AlignedTextView) chargeDialog.findViewById(R.id.tip_tv))
							.setAlignedText(OrderConfig.orderTip);
					tmpTv = (TextView) chargeDialog.findViewById(R.id.exttip_tv);
					tmpTv.setTextColor(pager.getFontColor());
					tmpTv.setText("【书籍来源: 开放书城】");
					break;
				case Integer.MIN_VALUE:
					FileSynHelper.getInstance().login(this, "all",
							206);
					break;
			}
		}
		else if (arg1 == 0 || arg1 == Integer.MIN_VALUE)
		{
			if (whatsup == 26)
			{
				// For request 26, MIN_VALUE means no cover info was found. The user may edit the
				// title and retry.
				if (arg1 == Integer.MIN_VALUE)
				{
					// 未找到扉页信息，允许修改书名后重试
					DialogBuilder builder = DialogBuilder
							.create(this,
									R.layout.dialog_single_text_edit_bookface)
							.setButtons("重试", "取消")
							.setFullScreen(Config.ReaderSec.iFullScreen)
							.setButtonColors(-11776948, -7829368).applyStyle();
					AnimatedDialog dlg = builder.show();
					EditText tmpedit = (EditText) dlg
							.findViewById(R.id.edit_entry);
					tmpedit.setText(bookName);
					TextView tmpView = (TextView) dlg
							.findViewById(R.id.title_tv);
					tmpView.setTextColor(ThemeManager.getInstance().colors[4].iValue);
					tmpView.setText("下载完美扉页");
					dlg.attachInput(tmpedit, true);
					tmpView = (TextView) dlg.findViewById(R.id.content_tv);
					tmpView.setTextColor(0xFF666666);
					tmpView.setText("书库中暂时没有本书籍完美信息。请检查书名是否正确或者稍候再试");
					builder.setCallback(new InputTextConfirmCallback(
							this, tmpedit));
				}
				else
				{
					@SuppressWarnings("unchecked")
					List<BookMeta.MBookSimpleInfo> simpleinfo = (List<BookMeta.MBookSimpleInfo>) arg2;
					// Several matches open a picker gallery at the bottom. A single match is
					// applied directly.
					if (simpleinfo.size() > 1)
					{
						// 多个结果时在底部弹出封面列表供选择
						bottomBar2 = (LinearLayout) this.getLayoutInflater()
								.inflate(
										R.layout.customcoverinfo_pannel,
										null);
						RelativeLayout.LayoutParams tmpLayoutParam = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.FILL_PARENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						tmpLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						this.rootLayout.addView(bottomBar2,
								tmpLayoutParam);
						int _padding = this
								.getResources()
								.getDimensionPixelSize(
										R.dimen.customcover_item_spacing);
						bottomBar2
								.setBackgroundDrawable(DrawableUtil.getDrawable(R.drawable.bottomdlg_bg));
						bottomBar2.setPadding(
								bottomBar2.getPaddingLeft() + _padding,
								bottomBar2.getPaddingTop() + _padding,
								bottomBar2.getPaddingRight() + _padding,
								bottomBar2.getPaddingBottom() + _padding);
						int spaceBetween = this
								.getResources()
								.getDimensionPixelSize(
										R.dimen.customcover_item_spacing);
						this.getResources()
								.getDimensionPixelSize(
										R.dimen.customcover_item_width);
						// The picker shows five items per row in landscape and three in portrait.
						int itemNumInRow = this.getResources()
								.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 5
								: 3;
						// The row width minus one gap before, between and after each item is split
						// evenly. A 1080 px root, 16 px spacing and 3 items give (1080 - 64) / 3 =
						// 338 px per item.
						int width = (this.rootLayout
								.getWidth() - spaceBetween * (1 + itemNumInRow)) / itemNumInRow;
						MyGallery gallery = (MyGallery) bottomBar2
								.findViewById(R.id.gallery);
						gallery.setGalleryAdapter(new GalleryItemListener(this,
								this, simpleinfo, width));
						gallery.initSpacing();
						gallery.initSelection();
						gallery.setOnItemPickListener(new BookItemClickListener(this,
								simpleinfo));
					}
					else
					{
						this.updateBookInfo(simpleinfo.get(0));
					}
				}
			}
		}
		else
		{
			Toast.makeText(
					this,
					"网络错误，请稍候重试",
					Toast.LENGTH_SHORT).show();
		}
		return true;
	}

	/** 获取页面的文字 */
	public final String getPageText(boolean iscurrPage, int flipTime)
	{
		// With iscurrPage set, speech text comes from flipping within the current page by
		// flipTime. Otherwise the pager turns a page first. When neither can move, speech stops
		// and null tells the caller to end reading.
		pager.prepareSpeech();
		if (iscurrPage)
		{
			if (pager.flipForSpeech(flipTime))
			{
				if (this.needsRefresh)
				{
					uiHandler.sendEmptyMessage(11);
				}
				return pager.getSpeechText();
			}
			else
			{
				pager.stopSpeech();
				return null;
			}
		}
		else
		{
			if (pager.turnPage(false, false))
			{
				if (this.needsRefresh)
				{
					uiHandler.sendEmptyMessage(11);
				}
				return pager.getSpeechText();
			}
			else
			{
				pager.stopSpeech();
				return null;
			}
		}
	}

	/**
	 * textParts is both input and output. It must hold at least two slots for modes 2, 10 and 11.
	 * Modes without a matching branch return null.
	 */
	public final Map<String, Object> collectPageData(int[] textParts)
	{
		BookmarkContent bmc = this.buildPageInfo(false);
		Map<String, Object> returnData = null;
		if (readMode == 2)
		{
			textParts[0] = bmc.filePos;
			textParts[1] = bmc.offset;
			if (readMode == 2)
			{
				returnData = TxtPager.getInstance().getText(textParts);
			}
		}
		else if (readMode == 4)
		{
			// Mode 4 also records the chapter as currentChapterIndex. A fee is added only when the
			// chapter body is already held by the reader.
			currentChapterIndex = textParts[0] = bmc.filePos;
			returnData = this.pager.getChapterInfo();
			BookMeta$MBookContent tmpBody = null;
			if (bookStoreType == 1)
			{
				tmpBody = CachePager.getInstance().getChapter(currentChapterIndex);
			}
			else
			{
				tmpBody = OnlineBookReader.getInstance().getChapter(currentChapterIndex);
			}
			if (tmpBody != null)
			{
				returnData.put("fee", StringUtil.formatPrice(tmpBody.price));
			}
		}
		else if (readMode == 3)
		{
			textParts[0] = bmc.filePos;
			returnData = this.pager.getPageInfo(textParts);
		}
		else if (readMode != 10
				&& readMode != 11)
		{
			// Local text takes a single combined position. filePos 100 with offset 20 gives 140.
			textParts[0] = bmc.offset * 2 + bmc.filePos;
			returnData = LocalBookReader.getInstance().getText(textParts);
		}
		else
		{
			textParts[0] = bmc.filePos;
			textParts[1] = bmc.offset;
			if (readMode == 10
					|| readMode == 11)
			{
				returnData = CacheBookReader.getInstance().getText(textParts);
			}
		}
		return returnData;
	}

	public final void setFontShadowColor(int colorShadow)
	{
		// The colour goes to the night or day slot of the current theme, depending on which mode
		// is active.
		Config.ReaderSec.iFontShadowColor = colorShadow;
		if (Config.ReaderSec.iNightmode)
		{
			Config.ReaderSec.iCurrThemeStyle.iNightFontShadowColor = Config.ReaderSec.iFontShadowColor;
		}
		else
		{
			Config.ReaderSec.iCurrThemeStyle.iFontShadowColor = Config.ReaderSec.iFontShadowColor;
		}
		this.toggleFontShadow(false);
	}

	/** 移动到指定位置 */
	public final void updateLayout(int pos, int offset)
	{
		this.pager.jumpTo(pos, offset);
	}

	public final void showChapterCatalog(int currChapterIndex, Context context)
	{
		if (bookLoader == null)
		{
			bookLoader = new BookmarkContent();
		}
		// The current position is copied into bookLoader, which is created once and reused, before
		// the catalogue task starts.
		BookmarkContent bmc = this.buildPageInfo(true);
		bookLoader.copyFrom(bmc);
		TxtPager.getInstance().setChapterIndex(currChapterIndex);
		new ProgressTask(context, "正在分析生成目录...",
				3, this, 0).start(
				new Object[] { Integer.valueOf(1) });
	}

	@Override
	public final void onEvent(int eventType, Bundle bundle)
	{
		if (eventType == 101 || eventType == 100)
		{
			if (readMode == 2)
			{
				setPosition(bundle.getInt("pos"), bundle.getInt("offset"));
			}
			else if (readMode == 4)
			{
				setPosition(bundle.getInt("pos"), bundle.getInt("offset"));
			}
			else if (readMode == 3)
			{
				int position = bundle.getInt("pos");
				if (eventType == 101)
				{
					String href = bundle.getString("href");
					// In mode 3 a link that contains '#' shows a tip instead of jumping. A plain
					// link jumps to the start of its position.
					if (href.indexOf("#") != -1)
					{
						this.showTip(position, href);
					}
					else
					{
						setPosition(position, 0);
					}
				}
				else
				{
					setPosition(position, bundle.getInt("offset"));
				}
			}
			else if (readMode == 10
					|| readMode == 11)
			{
				setPosition(bundle.getInt("pos"), bundle.getInt("offset"));
			}
			else
			{
				// Modes without their own branch always jump with offset 0.
				setPosition(bundle.getInt("pos"), 0);
			}

		}
		else if (eventType == 107)
		{
			long _id = bundle.getLong("id");
			long referer = bundle.getLong("layout_param");
			int position;
			int offset;
			// The saved page position is used only while the layout it was taken from is still
			// valid. Otherwise the raw position is used and the stale layout is discarded.
			if (pager.isLayoutValid(referer))
			{
				position = bundle.getInt("page_pos");
				offset = bundle.getInt("page_offset");
			}
			else
			{
				position = bundle.getInt("pos");
				offset = bundle.getInt("offset");
				pager.discardLayout(_id);
			}
			// Mode 0 ignores the offset.
			setPosition(position, (this.readMode == 0) ? 0 : offset);
		}
		else if (eventType == 104)
		{
			int arg1 = bundle.getInt("nextindex");
			boolean arg2 = bundle.getBoolean("override");
			// Store type 3 keeps its chapter index in OnlineBookReader; all other types use
			// CachePager.
			if (this.bookStoreType == 3)
			{
				OnlineBookReader.getInstance().setNextIndex(arg1, arg2);
			}
			else
			{
				CachePager.getInstance().setNextIndex(arg1, arg2);
			}
		}
	}

	/** 同步来的进度与当前位置不同时提示同步 */
	public final void checkBookPosition(Book bm) {
		// A sync prompt appears only when the remote record has a newer updateVersion and points
		// to a different offset or filePos.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uniqueid", bookId);
		String storeFullName = bm.getFullName();
		String myPathFullName = StringUtil.substringAfterLast(filePath, '/');
		// For local files, the file name and its exact byte size must match the synced record. For
		// store books, the bid and store type must match.
		if (this.bookStoreType == 0) {
			if (this.updateVersion < bm.getUpdateversion()) {
				if (storeFullName.equals(myPathFullName)) {
					if (bm.getFilesize() == new File(filePath).length()) {
						BookmarkContent bmc = buildPageInfo(false);
						if (bmc != null
								&& (bmc.offset != bm.getOffset() || bmc.filePos != bm
										.getFilepos())) {
							showSyncDialog(params, bm);
						}
					}
				}
			}
		} else {
			if (this.updateVersion < bm.getUpdateversion()
					&& this.bookId2.equals(bm.getBid())) {
				if (bookStoreType == bm.getBookstore()) {
					BookmarkContent bmc = buildPageInfo(false);
					if (bmc != null
							&& (bmc.offset != bm.getOffset() || bmc.filePos != bm
									.getFilepos())) {
						showSyncDialog(params, bm);
					}
				}
			}
		}
	}

	/** 绘制Progress提示 */
	protected final void showDialog(String... msg)
	{
		// Only one progress dialog exists at a time, and none is created while finishing. msg must
		// hold at least one element.
		if (dialog == null)
		{
			if (!isFinishing())
			{
				dialog = DialogFactory.showProgress(this, msg[0], this);
			}
		}
	}

	private int mediaPlayKeyCode = 0;
	private int mediaPauseKeyCode = 0;

	/** 媒体按键事件，处理朗读控制和按键翻页 */
	public final void handleMediaKey(int keyCode, boolean isMediaButton)
	{
		// 播放/暂停键码通过反射获取，取不到时记为-1
		if (mediaPlayKeyCode == 0) {
			try {
				mediaPlayKeyCode = KeyEvent.class.getField("KEYCODE_MEDIA_PLAY").getInt(null);
				mediaPauseKeyCode = KeyEvent.class.getField("KEYCODE_MEDIA_PAUSE").getInt(null);
			} catch (Exception e) {
				mediaPlayKeyCode = mediaPauseKeyCode = -1;
			}
		}
		if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
				|| keyCode == KeyEvent.KEYCODE_HEADSETHOOK
				|| keyCode == mediaPlayKeyCode
				|| keyCode == mediaPauseKeyCode) {
			// During read-aloud these keys control speech. Without it, a media button makes the
			// same page call as the previous-track key, and other sources turn to the next page.
			if (mediaController != null) {
				mediaController.togglePlay();
			} else if (isMediaButton) {
				pager.turnPage(true, true);
			} else {
				pager.turnToNextPage(true);
			}
		} else {
			switch (keyCode) {
			case KeyEvent.KEYCODE_MEDIA_NEXT:
				if (mediaController != null) {
					mediaController.skip(true);
				} else {
					pager.turnToNextPage(true);
				}
				break;
			case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
				if (mediaController != null) {
					mediaController.skip(false);
				} else {
					pager.turnPage(true, true);
				}
				break;
			case 10000:
				// 耳塞被拔出
				 if (Config.ReaderSec.iTtsAutoStopWhenUnplug)
				 {
				 releaseSpeaker(false);
				 Toast.makeText(this, "耳塞被拔出，停止当前朗读", Toast.LENGTH_SHORT)
				 .show();
				 }
				 break;
			}
		}
	}

	public final void setTopicId(long bid, long topicid)
	{
		// A topic id for any other book is ignored.
		if (this.bookId == bid)
		{
			this.topicId = topicid;
		}
	}

	public final boolean isChapterReady(long currChap)
	{
		return pager.isChapterLoaded(currChap);
	}

	public final boolean checkLastPage(boolean showDlg)
	{
		// This is true only in mode 4, on the last chapter index (19 when totalPages is 20) or
		// beyond, with the pager at the chapter's end.
		boolean isLastPage = readMode == 4
				&& currentChapterIndex >= (totalPages - 1) && pager.atChapterEnd;
		if (isLastPage && showDlg)
		{
			uiHandler.sendEmptyMessage(20002);
		}
		return isLastPage;
	}
}
