/*
 * Hosts a reading screen that shows a book inside a RewardWebFragment and wraps it with a coin
 * bar, reward tips, guide overlays and membership prompts. Setup in onCreate reads the launch
 * intent into static and instance fields, adds the fragment with all intent extras, and then
 * requests coin info, while onResume hooks the fragment's web view back to this activity's text
 * and id callbacks. Web-side callbacks feed the page, offset and id fields, and local txt chapters
 * come either from a cached JSON file or from the TxtPager singleton. Closing through finish
 * reports the read, saves position and percent, refreshes the bookshelf and releases the pager.
 * The public static fields are shared with other classes and outlive any one instance.
 */
package com.fenneLin.activityComm;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.BaseFragmentActivity;
import com.fenneLin.anim.FlipAnimation;
import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookstore.BookMeta.MBookStoreStyle;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.helper.ChannelManager;
import com.fenneLin.config.Config;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.dialog.DialogFactory;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.http.HttpManager2;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest2;
import com.fenneLin.image.ImageLoader;
import com.fenneLin.json.JsonException;
import com.fenneLin.model.JsonParams;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.layout.TxtPager;
import com.fenneLin.util.BookFile;
import com.fenneLin.util.DisplayUtil;
import com.fenneLin.util.ThemeManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.BookStoreStyleBaseFragment;
import com.fenneLin.views.CircleImageView;
import com.fenneLin.views.CircleProgressView;
import com.fenneLin.views.InterceptRelativeLayout;
import com.fenneLin.views.LocalTxtH5ReadListener;
import com.fenneLin.views.UniqueIdListener;
import com.lekan.reader.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ReadH5WebView extends BaseFragmentActivity implements View.OnClickListener, WebFragmentListener, LocalTxtH5ReadListener, UniqueIdListener
{
	/**
	 * Cached chapter JSON for the open book; when it is empty, getPageContent falls back to
	 * opening the txt file through TxtPager.
	 */
	public static String h5Content;
	/**
	 * Starts from the intent's chapter count; finish counts the JSON "contents" array only when
	 * this is negative, and a value of zero or less gives a read percent of 0.
	 */
	public static int chapterCount;
	public static boolean needsReload = false, isActive = false, surveyOpened = false;
	/**
	 * Set by onBookIdChanged; txt books are stored negated and also copied into syncBookIdNeg.
	 */
	public static long syncBookId = -1, syncBookIdNeg = -1;
	public static String bookName = "", coverPath = "";
	public static int bookStore = -1;
	public static String currentUrl = "";
	public static boolean needRefresh = false;
	private View titleContainer;
	private ImageView coinIconView;
	private RelativeLayout coinLayout;
	private AutoNightTextView coinTextView;
	View maskBgView;
	AutoNightTextView coinTitleView;
	/**
	 * Static so that the static dismissLoading can close it; only one loading dialog is kept at a
	 * time.
	 */
	protected static Dialog loadingDialog;
	protected ImageView backButton;
	protected ImageView moreButton;
	protected AlignedTextView titleView;
	protected RewardWebFragment readerFragment;
	/**
	 * originalBrightness actually holds the screen timeout read in onCreate, which is put back
	 * before leaving the screen.
	 */
	private int forceEncode, originalBrightness, pageOffset, currentPage;
	private long fileSize;
	private String fileName, bookNameText, shuyouquanUrl;
	private TextView readH5DesView;
	AutoNightImageView readAppDesView;
	private View expandTouchView;
	private int bookId;
	
	InterceptRelativeLayout virtualRoot;
	ImageView virtualSuspView;
	View virtualRootAnim, bookcircleRootAnim, maskView;
	private CircleImageView bookcircleHeadView;
	public RelativeLayout progressLayout;
	public CircleProgressView progressView;
	public TextView errorView, tipsTitleView, tipsDesView;
	public View progressExpandLayout, progressExpandBgView;
	public RelativeLayout circleProgressLayout;
	public ImageView circleProgressIcon;
	public TextView circleCoinView;

    
	/**
	 * Intent extras are read before any view lookup because the static book fields and the timeout
	 * must be set before the fragment is created.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
		setContentView(R.layout.webhelp_h5);
		
        isActive = true;
        ReadH5WebView.surveyOpened = false;
		// Non-txt books publish name, cover and store to the shared statics, while txt books leave
		// whatever values are already there.
		isTxtBook = getIntent().getBooleanExtra("isTxt", false);
		currentUrl = getIntent().getStringExtra("url");
        iUniqueId = (int)getIntent().getLongExtra("iUniqueId", 0);
		bookNameText = getIntent().getStringExtra("BookName");
        if (!isTxtBook) {
            bookName = bookNameText;
            coverPath = getIntent().getStringExtra("CoverPath");
            bookStore = getIntent().getIntExtra("BookStore", -1);
        }
        shuyouquanUrl = Config.GetString("shuyouquan_url", "");
        if (getIntent() !=null) {
            forceEncode = getIntent().getIntExtra("force_encode", -1);
            fileSize = getIntent().getLongExtra("file_size", 0);
            fileName = getIntent().getStringExtra("file_name");
            chapterCount = getIntent().getIntExtra("iBookCharpterCount", 0);
        }

		originalBrightness = DisplayUtil.getScreenTimeout(this);
		// Keeps the screen on for the configured number of minutes: a setting of 5 gives 5*60*1000
		// = 300000 ms.
		DisplayUtil.setScreenTimeout(this, OnlineParams.iScreenKeepTime*60*1000);
		
        maskView = findViewById(R.id.mask_view);
        bookcircleHeadView = (CircleImageView) findViewById(R.id.bookcircle_head_iv);
        bookcircleRootAnim = findViewById(R.id.bookcircle_root_anim);
		virtualRootAnim = findViewById(R.id.virtual_root_anim);
        virtualRoot = (InterceptRelativeLayout) findViewById(R.id.virtual_root);
        virtualSuspView = (ImageView) findViewById(R.id.virtual_susp_iv);
        virtualSuspView.setOnClickListener(this);
        circleCoinView = (TextView) findViewById(R.id.circle_coin_tv);
        circleProgressIcon = (ImageView) findViewById(R.id.circleProgress_iv);
        expandTouchView = findViewById(R.id.progressBar_Expand_bg);
        expandTouchView.setOnClickListener(this);
        coinLayout = (RelativeLayout) findViewById(R.id.coin_h5_ll);
        coinLayout.setVisibility(View.VISIBLE);
		titleContainer =  findViewById(R.id.title_text_container);
        errorView = (TextView) findViewById(R.id.error_tv);
        errorView.setBackgroundDrawable(ThemeManager.getColoredDrawable(R.drawable.h5_error_tips_bg, 0xffee423a));
        progressLayout  = (RelativeLayout)findViewById(R.id.progressBar_ll);
        progressView = (CircleProgressView) findViewById(R.id.circleProgress);
        progressExpandLayout  = findViewById(R.id.progressBar_Expand_ll);
        progressExpandBgView = findViewById(R.id.progressBar_Expand_bg_v1);
        circleProgressLayout = (RelativeLayout)findViewById(R.id.circleProgress_ll);
        tipsTitleView  = (TextView)findViewById(R.id.tips_title_tv);
        tipsDesView = (TextView)findViewById(R.id.tips_des_tv);
        titleView = (AlignedTextView)findViewById(R.id.title_tv);
        titleView.setAlignCenter();
        titleView.setLineCount(2);
        titleView.setVisibility(View.GONE);
		coinTitleView = (AutoNightTextView)findViewById(R.id.title_tv2);
		coinTitleView.setVisibility(View.VISIBLE);
        coinTitleView.setText("我的金币(0)");
		coinIconView = (ImageView)findViewById(R.id.coin_h5_iv);
        maskBgView = findViewById(R.id.mask_bg);
        maskBgView.setVisibility(View.VISIBLE);
		coinTextView = (AutoNightTextView)findViewById(R.id.coin_h5_tv);
		backButton = (ImageView)findViewById(R.id.toolbar_left_btn);
		backButton.setOnClickListener(this);
		moreButton = (ImageView)findViewById(R.id.toolbar_right_btn);
		moreButton.setOnClickListener(this);
		moreButton.setVisibility(View.INVISIBLE);
        readAppDesView = (AutoNightImageView)findViewById(R.id.read_app_des_tv);
        if (!TextUtils.isEmpty(Config.GetString("open_svip_tips_des", ""))) {
            readAppDesView.setVisibility(View.VISIBLE);
        }
        readAppDesView.setOnClickListener(this);
		readH5DesView = (TextView)findViewById(R.id.read_h5_des_tv);
		readH5DesView.setVisibility(View.GONE);
		readH5DesView.setOnClickListener(this);
		// The tip text color follows the reader's night mode only once, here, and a later theme
		// change does not recolor it.
		if (Config.ReaderSec.iNightmode) {
			readH5DesView.setTextColor(ThemeManager.getInstance().nightColors[0].iValue);
		} else {
			readH5DesView.setTextColor(ThemeManager.getInstance().dayColors[0].iValue);
		}
		refreshRewardTip();
        // the extra reward counter is only valid for the day it was granted
        if (DisplayUtil.isToday(Config.GetLong("extra_reward_time", 0))) {
            if (Config.GetInt("extra_reward_count", 0) > 0) {
                showReadReward();
            }
        } else {
            Config.PutInt("extra_reward_count", 0);
            Config.PutString("extra_reward_tips", null);
        }
		// The fragment receives every intent extra, so it sees the same url, ids and file fields
		// that were read above.
		readerFragment = new RewardWebFragment();
		Bundle bundle = new Bundle();
		bundle.putAll(getIntent().getExtras());
		readerFragment.setArguments(bundle);
		readerFragment.setListener(this);
		// Allowing state loss lets the add go through even when the activity state is already
		// saved; the commit also runs asynchronously, so webView may still be null at this point.
		getSupportFragmentManager().beginTransaction().add(R.id.content_fl, readerFragment).commitAllowingStateLoss();
		
		applyTheme();
		resetCoinView();
        loadCoinInfo();
    }
    
    /**
     * Puts the coin bar back to its zero state with the icon showing and the count text hidden,
     * before a fresh coin request fills it in.
     */
    private void resetCoinView() {
        coinTitleView.setText("我的金币(0)");
        coinIconView.setVisibility(View.VISIBLE);
        coinTextView.setVisibility(View.GONE);
    }
    
    /**
     * Opens the first style parsed from the cached JSON for subject 14; an empty cache, parse
     * error or empty item list quietly does nothing.
     */
    private void openSubjectStyle() {
        try {
            String json = Config.GetString("subjectid_14_json", "");
            if (json!=null && json.length()>0) {
                List<MBookStoreStyle> items = new ArrayList<MBookStoreStyle>();
                JsonParams mdata = new JsonParams(json);
                int style = mdata.getInt("style");
                mdata.getString("name");
                BookStoreManager.parseStyles(mdata.getArray("items"), items, style, 14, 1, 0, 0);
                if (items.size()>0) {
                    BookStoreStyleBaseFragment.openStyle(this, items.get(0), Integer.MAX_VALUE);
                }
            }
        } catch (Exception e) {}
    }
    
    /**
     * Goes through the book store manager, and CoinTaskCallback takes the answer back to this
     * activity.
     */
    final void loadCoinInfo() {
        BookStoreManager.getInstance().requestCoinInfo(new CoinTaskCallback(this));
    }

	@Override
	@SuppressWarnings("deprecation")
	public final void applyTheme() {
		titleContainer.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.titlebg, 0));
		titleView.setTextColorValue(ThemeManager.getInstance().dayColors[0].iValue);
		coinTitleView.setDayNightColors(ThemeManager.getInstance().dayColors[0].iValue, ThemeManager.getInstance().nightColors[0].iValue);
		backButton.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.group_img_circleselector, 0));
		backButton.setImageDrawable(ThemeManager.getDrawable(R.drawable.toolbar_back));
		moreButton.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.group_img_circleselector, 0));
		moreButton.setImageDrawable(ThemeManager.getDrawable(R.drawable.toolbar_more, 0));
		readAppDesView.setImageDrawable(ThemeManager.getDrawable(R.drawable.vip_read, 0));
	}

	@Override
	public final void onIndexChanged(int index) {
	}
	
    @Override
	public final void onPageProgress(int index, int offset) {
        currentPage = offset>0?offset-1:offset;
        iUniqueId = index;
        pageOffset = offset>0?offset-1:offset;
	}
    
    @Override
	public final void onPositionChanged(int index, int offset, int charOffset) {
        iUniqueId = index;
        this.charOffset = charOffset;
        pageOffset = offset;
	}
	
	@Override
	public final void onTextChanged(String text) {
		titleView.setAlignedText(text);
	}
	
	@Override
	public final String getPageContent(int position) {
		String data = null;
		try {
			currentPage = position+1;
            // TxtPager is opened only when no cached JSON was loaded; on any failure data stays
            // null and the caller gets null.
            if (TextUtils.isEmpty(h5Content)) {
                TxtPager.getInstance().setForcedEncoding(forceEncode);
                if (TxtPager.getInstance().open(fileName, fileSize)) {
                    TxtPager.getInstance().prepareChapters();
                }
            }
            data = TxtPager.getInstance().getChapterText(position);
		} catch (Exception e) {
		}
		return data;
	}
	
	@Override
	public final String loadContentJson() {
		String json = null;
		h5Content = null;
		try {
			String conJsonPath = new java.io.File(fileName).getPath();
			// Drops the last extension and appends the content suffix, so "dir/a.txt" becomes
			// "dir/a_c1o2n3tent_v2.json". A name with no '.' makes substring throw, so null is
			// returned and h5Content stays cleared.
			conJsonPath = conJsonPath.substring(0, conJsonPath.lastIndexOf('.'))+"_c1o2n3tent_v2.json";
			json = Config.ReadText(MyApplication.getInstance(), conJsonPath);
			h5Content = json;
		} catch (Exception e) {}
		return json;
	}

	@Override
	public final void onFinished() {
		readerFragment.pageFinished = true;
	}
	
	@Override
	public final void onError(String error) {
	}
	
	@Override
    public void onBookIdChanged(int bookId) {
		if (!isTxtBook) {
			syncBookId = bookId;
		} else {
			syncBookId = -Math.abs(bookId);
			syncBookIdNeg = syncBookId;
		}
		this.bookId = bookId;
    }

	@Override
	public void finish() {
		String bookName = "";
		try {
			if (bookNameText!=null && bookNameText.length() > 0)
				bookName = URLEncoder.encode(bookNameText);
		} catch (Exception e) {}

		// The history request always reports zero position fields and store 3; only the encoded
		// name and bookId vary.
		String head = "?imei="+MyApplication.deviceId+"&userid="+InforSyn.getInstance().getUser().getUserId();
		String body = "&id="+0+"&name="+bookName+"&percent="+0+"&filepos="+0+"&offset="+0+
                "&bookshelfname="+""+"&bookshelfid="+"0"+"&filesize="+"0"+"&updateversion="+"0"+
                "&bid="+bookId+"&bookstore="+3;
		HttpRequest2 hr = new HttpRequest2(-1010, "http://api.reader.example/personal/add_read_history"+head+body, HttpMethod.METHOD_GET, null);
		HttpManager2.getInstance().addTask(hr);
        // The saved page here is the one-based currentPage from the latest page callback.
        Config.UpdateReadRecordOfH5(iUniqueId, currentPage);
		if (ReadH5WebView.chapterCount < 0) {
			try {
				if (!TextUtils.isEmpty(ReadH5WebView.h5Content)) {
					JsonParams mdata = new JsonParams(ReadH5WebView.h5Content);
					ReadH5WebView.chapterCount = mdata.getArray("contents").length();
				}
			} catch (JsonException e) {
			}
		}
		// Percent is currentPage over chapterCount times 100: page 5 of 20 chapters gives 25.0,
		// and no known chapters gives 0.
		float percent = ReadH5WebView.chapterCount>0 ? (100f*((float)currentPage/(float)ReadH5WebView.chapterCount)) : 0;
		Config.SaveLastReadInfo_v2(iUniqueId, pageOffset, charOffset, percent);
		if (BookshelfFragment.getInstance() != null) {
			BookshelfFragment.getInstance().refreshAdapters();
		}
		// The continue-read mode and a timestamp are stored only while the fragment exists.
		if (readerFragment != null) {
			Config.PutInt("continue_read", readerFragment.getContinueReadMode());
			Config.PutLong("task_status_time_v3", System.currentTimeMillis());
		}
		// The singleton pager is released last so the next book opens its own file.
		TxtPager.release();
		super.finish();
	}
	
	@Override
	public void onClick(View v) {
		// Each branch that leaves the screen puts back the saved timeout before finishing.
		if (v == backButton) {
            DisplayUtil.setScreenTimeout(this, originalBrightness);
            ChannelManager.setReading(false);
			finish();
		} else if (v == virtualSuspView) {
            if (InforSyn.getInstance().isLogin(this)) {
                if (!TextUtils.isEmpty(shuyouquanUrl)) {
                    surveyOpened = true;
                    Intent til = new Intent(this, SurveyWebView.class);
                    til.putExtra("url", shuyouquanUrl);
                    startActivityForResult(til, 105);
                }
            } else {
                FileSynHelper.getInstance().login(this, "all", 104);
            }
		} else if (v == expandTouchView) {
            openSubjectStyle();
        } else if (v == readH5DesView) {
            // The tag tells the two tip states apart: "h5_click" from showReadReward shows the
            // stored reward toast, and any other tag, such as "read", opens the subject style.
            boolean isH5 = false;
            try {
                Object tag = readH5DesView.getTag();
                isH5 = tag!=null && "h5_click".equalsIgnoreCase(tag.toString());
            } catch (Exception e) {
                isH5 = false;
            }
            if (isH5) {
                String tips = Config.GetString("extra_reward_tips", null);
                if (!TextUtils.isEmpty(tips)) {
                    Toast.makeText(this, tips, Toast.LENGTH_SHORT).show();
                }
            } else {
                openSubjectStyle();
            }
		} else if (v == readAppDesView) {
            if (InforSyn.getInstance().isLogin(this)) {
                int cmId = ChannelManager.getInstance().getChannelId();
                // Channel 13 always reopens the book in the app reader with the book circle flag
                // set, with no trial limit.
                if (cmId==13) {
                    if (BookshelfFragment.getInstance() != null) {
                        BookShelfItem bookItem = BookshelfFragment.getInstance().findBookById(iUniqueId);
                        if (bookItem!=null) {
                            bookItem.iOpen_ShuYouQuan = true;
                            bookItem.iFromH5ToApp = true;
                            DisplayUtil.setScreenTimeout(this, originalBrightness);
                            BookshelfFragment.getInstance().openBook(bookItem);
                            finish();
                        }
                    }
                } else {
                    // a non-zero count means the daily trial reads are used up
                    int tryAppCount = Config.GetInt("try_app_read_count", 0);
                    if (tryAppCount>0) {
                        // A used-up count is forgiven when the last trial was today and the day
                        // counter is within the allowed reads, or when the last trial was on an
                        // earlier day. For example, count 1, last time today, day counter 2 and
                        // limit 3 gives 2 <= 3, so the read is allowed.
                        if (DisplayUtil.isToday(Config.GetLong("try_app_read_time", 0))) {
                            int dayCount = Config.GetInt("day_try_read_count", 0);
                            if (dayCount<=OnlineParams.iAppReadTimes) {
                                tryAppCount = 0;
                            }
                        } else {
                            tryAppCount = 0;
                            Config.PutInt("day_try_read_count", 0);
                        }
                    }
                    // Channel 12 skips the trial counter; other channels add one trial and stamp
                    // the time before opening with the SVIP tip flag.
                    if (cmId==12 || tryAppCount==0) {
                        if (BookshelfFragment.getInstance() != null) {
                            BookShelfItem bookItem = BookshelfFragment.getInstance().findBookById(iUniqueId);
                            if (bookItem!=null) {
                                if (cmId!=12) {
                                    tryAppCount += 1;
                                    Config.PutInt("try_app_read_count", tryAppCount);
                                    Config.PutLong("try_app_read_time", System.currentTimeMillis());
                                    bookItem.iOpen_Svip_Tips = true;
                                }
                                bookItem.iFromH5ToApp = true;
                                DisplayUtil.setScreenTimeout(this, originalBrightness);
                                BookshelfFragment.getInstance().openBook(bookItem);
                                finish();
                            }
                        }
                    } else {
                        // When trials are exhausted, the upgrade dialog shows the downloaded
                        // picture when one is configured, otherwise the bundled banner.
                        String tips = Config.GetString("open_svip_tips_des", "");
                        if (!TextUtils.isEmpty(tips)) {
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.banner_ponit);
                            String url = Config.GetString("open_svip_tips_pic", "");
                            if (!TextUtils.isEmpty(url)) {
                                bitmap = DisplayUtil.decodeBitmap(ImageLoader.getInstance().getCachePath(url+".jpg", ImageLoader.getInstance().cacheDir), -1, -1);
                            }
                            if (bitmap!=null||!TextUtils.isEmpty(tips)) {
                                String words = Config.GetString("open_svip_tips_confirm", "升级SVIP会员");
                                AnimatedDialog dlg = DisplayUtil.showImageDialog(this, bitmap, tips, words, null, false, false);
                                dlg.setTouchEnabled(true);
                                dlg.findViewById(R.id.confirm_tv).setOnClickListener(new PayClickListener(this, dlg));
                                dlg.findViewById(R.id.image_des).setOnClickListener(new ImageDesClickListener(this));
                            }
                        }
                    }
                }
            } else {
                // Not logged in: a new-user dialog appears if a banner or tip text is configured,
                // and it cannot be dismissed by touch.
                String url = Config.GetString("newperson_banner", "");
                String tips = Config.GetString("newperson_tips", "");
                if (!TextUtils.isEmpty(url)||!TextUtils.isEmpty(tips)) {
                    Bitmap bitmap = DisplayUtil.decodeBitmap(ImageLoader.getInstance().getCachePath(url+".jpg", ImageLoader.getInstance().cacheDir), -1, -1);
                    if (bitmap!=null||!TextUtils.isEmpty(tips)) {
                        String words = Config.GetString("newperson_words", "登录后可领取");
                        AnimatedDialog dlg = DisplayUtil.showImageDialog(this, bitmap, tips, words, null, true, true);
                        dlg.setTouchEnabled(false);
                        dlg.findViewById(R.id.confirm_tv).setOnClickListener(new NewPersonConfirmListener(this, dlg));
                    }
                }
            }
        }
	}
	
    /**
     * Switches the tip line into its reward state; onClick reads the tag set here.
     */
    public final void showReadReward() {
		if (readH5DesView != null) {
			readH5DesView.setText("您有1个阅读大金币可领 >>");
			readH5DesView.setTag("h5_click");
		}
	}

	/**
	 * Resets the tag to "read", hides the tip when the configured text is empty or contains 隐藏,
	 * and otherwise shows the text.
	 */
	public final void refreshRewardTip() {
		if (readH5DesView != null) {
            readH5DesView.setTag("read");
			String tv = Config.GetString("read_h5_tv", "");
			if (TextUtils.isEmpty(tv)) {
				readH5DesView.setVisibility(View.GONE);
			} else {
				if (tv.contains("隐藏")) readH5DesView.setVisibility(View.GONE);
				else readH5DesView.setText(tv);
			}
		}
	}

	/**
	 * Shared by showCoinReward and showVirtualButton; a call that finds it non-null skips the flip
	 * animation.
	 */
	FlipAnimation rotateAnim = null;
	/**
	 * Darkens the screen, fades out the title buttons, turns the coin title red and schedules the
	 * restore after 3000 ms.
	 */
	public final void showCoinReward(String text) {
		maskBgView.setBackgroundColor(Color.parseColor("#000000"));
		ObjectAnimator.ofFloat(maskBgView, "alpha", 0, 1f).setDuration(800).start();
		ObjectAnimator.ofFloat(coinTitleView, "alpha", 0.3f, 1f).setDuration(800).start();
		ObjectAnimator.ofFloat(readAppDesView, "alpha", 1, 0).setDuration(200).start();
		ObjectAnimator.ofFloat(backButton, "alpha", 1, 0).setDuration(200).start();
		coinTitleView.setDayNightColors(Color.parseColor("#ff4d4d"), Color.parseColor("#ff4d4d"));
        backButton.setImageDrawable(ThemeManager.tintDrawable(ThemeManager.getDrawable(R.drawable.toolbar_back, 0), Color.parseColor("#ff4d4d")));
        if (rotateAnim==null) {
            // The flip pivots on the coin bar's center, so the bar has to be laid out for its
            // width and height to be non-zero.
            rotateAnim = new FlipAnimation(0, 360, coinLayout.getWidth()/2, coinLayout.getHeight()/2, 0, true);
            rotateAnim.setDuration(800);
            rotateAnim.setAnimationListener(new RotateEndListener(this));
            coinLayout.startAnimation(rotateAnim);
        }
		coinTitleView.setText(text);
        int coin = 0;
        try {
            // Every non-digit is stripped and the remaining digits are joined: "+25 coins" gives
            // 25, "1 of 25" gives 125, and text with no digits makes parseInt throw, so coin stays
            // 0.
            coin = Integer.parseInt(Pattern.compile("[^0-9]").matcher(text).replaceAll("").trim());
        } catch (Exception e) {}
        coinTitleView.postDelayed(new DelayedHideRunnable(this, coin), 3000);
	}

	// fades the black mask out and brings the title bar buttons back
	static void restoreTitleBar(ReadH5WebView view) {
		ObjectAnimator.ofFloat(view.maskBgView, "alpha", 1f, 0f).setDuration(800).start();
		ObjectAnimator.ofFloat(view.readAppDesView, "alpha", 0f, 1f).setDuration(800).start();
		ObjectAnimator.ofFloat(view.backButton, "alpha", 0f, 1f).setDuration(800).start();
		// The follow-up runs at 400 ms, halfway through the 800 ms fade-in.
		view.backButton.postDelayed(new ShowViewsRunnable(view), 400);
	}

	/**
	 * Shows the book circle overlay only when a url is configured, with the user's portrait when
	 * logged in or a default image otherwise.
	 */
	public final void showBookCircle() {
        if (!TextUtils.isEmpty(shuyouquanUrl)) {
            View close_iv = findViewById(R.id.bookcircle_close_iv);
            View open_btn = findViewById(R.id.bookcircle_btn);
            bookcircleRootAnim.setVisibility(View.VISIBLE);
            // Intercepting on the root keeps touches from reaching the reader while the overlay is
            // showing.
            virtualRoot.setIntercept(true);
            maskView.setVisibility(View.VISIBLE);
            virtualSuspView.setImageDrawable(ThemeManager.getDrawable(R.drawable.bookcircle_susp, 1));
            String icon = "";
            try {
                if (InforSyn.getInstance().isLogin(this)) {
                    icon = InforSyn.getInstance().getUser().getPortrait();
                }
            } catch(Exception e) {}
            if (!TextUtils.isEmpty(icon)) {
                ImageLoader.getInstance().load(icon, bookcircleHeadView);
            } else {
                bookcircleHeadView.setImageDrawable(ThemeManager.getDrawable(R.drawable.syq, 1));
            }
            close_iv.setOnClickListener(new ReadH5BookCircleSlideOutClickListener(this));
            open_btn.setOnClickListener(new ReadH5BookCircleCloseClickListener(this));
        }
	}

	/**
	 * Same overlay pattern as showBookCircle but for the virtual guide, with its own close and
	 * open listeners.
	 */
	public final void showVirtualGuide() {
        View close_iv = findViewById(R.id.virtual_close_iv);
        View open_tv = findViewById(R.id.virtual_tv);
        virtualRootAnim.setVisibility(View.VISIBLE);
        virtualRoot.setIntercept(true);
        maskView.setVisibility(View.VISIBLE);
        close_iv.setOnClickListener(new ReadH5SlideOutClickListener(this));
        open_tv.setOnClickListener(new ReadH5CloseClickListener(this));
	}

	/**
	 * Makes the floating button visible and flips it once; request 104 calls this when login is
	 * cancelled.
	 */
	public final void showVirtualButton() {
		virtualSuspView.setVisibility(View.VISIBLE);
		if (rotateAnim==null) {
			rotateAnim = new FlipAnimation(0, 360, virtualSuspView.getWidth()/2, virtualSuspView.getHeight()/2, 0, true);
			rotateAnim.setDuration(800);
			rotateAnim.setAnimationListener(new ReadH5AnimationEndListener(this));
			virtualSuspView.startAnimation(rotateAnim);
		}
	}
	
    /**
     * Returns true only if a dialog was open, and clears the field so a later request 215 can show
     * a new one.
     */
    protected static boolean dismissLoading() {
		boolean dismiss = false;
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
			dismiss = true;
		}
		return dismiss;
	}
	
	@Override
    protected void onResume () {
		super.onResume();
		// The web view can be created after onCreate's asynchronous commit, so the listeners are
		// attached here on every resume.
		if (readerFragment.webView != null) {
			readerFragment.webView.setOnLocalTxtH5ReadListener(this);
            readerFragment.webView.setOnGetUniqueIdListener(this);
		}
        // The flag is cleared before loading, so one request to reload causes only one coin
        // request.
        if (needsReload) {
            needsReload = false;
            loadCoinInfo();
        }
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 100 is the survey page started from 101, 105 is the book circle page, 104
        // is login, 102, 103 and 106 are client tasks, 215 is the SVIP switch, and any other code
        // goes to the fragment.
        if (requestCode == 100) {
            resetCoinView();
            loadCoinInfo();
        } else if (requestCode == 105) {
            ReadH5WebView.surveyOpened = false;
            if (resultCode == RESULT_OK) virtualSuspView.setVisibility(View.GONE);
        } else if (requestCode == 101) {
            if (resultCode==RESULT_OK) {
                Intent til = new Intent(this, SurveyWebView.class);
                til.putExtra("url", surveyUrl);
                startActivityForResult(til, 100);
            }
        } else if (requestCode == 104) {
            if (resultCode == RESULT_OK) {
                needRefresh = true;
                virtualSuspView.setVisibility(View.GONE);
                loadCoinInfo();
            } else {
                showVirtualButton();
            }
        } else if (requestCode == 102 || requestCode == 103 || requestCode == 106) {
            try {
                if (resultCode == RESULT_OK && readerFragment!=null && readerFragment.webView!=null && data!=null) {
                    // Passes the task id back to the page script; a missing extra sends -1.
                    readerFragment.webView.loadUrl("javascript:finishClientTask("+data.getIntExtra("taskid",-1)+")");
                }
            } catch (Exception e) {}
        } else if (requestCode == 215) {
            // A successful switch waits 10 seconds behind a loading dialog, and any other result
            // waits 3 seconds, before the countdown timer fires.
            int delay = 3;
            if (resultCode == RESULT_OK) {
                delay = 10;
                String[] tips = {"正在切换SVIP阅读"};
                if (loadingDialog==null && !isFinishing()) {
                    loadingDialog = DialogFactory.showProgressDialog(ReadH5WebView.this, tips[0], new Object[]{this});
                }
            }
            new ReadH5CountdownTimer(this, delay*1000).start();
        } else {
            readerFragment.onActivityResult(requestCode, resultCode, data);
        }
        // super runs after every branch, including the ones that go to the fragment.
        super.onActivityResult(requestCode, resultCode, data);
	}
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key press clears the reading flag, but only the back key puts back the timeout.
        ChannelManager.setReading(false);
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
            DisplayUtil.setScreenTimeout(this, originalBrightness);
		}
		// The fragment gets the key first, and the activity handles it only when the fragment
		// returns false.
		return readerFragment.onKeyDown(keyCode, event)?true:super.onKeyDown(keyCode, event);
	}
    
    private final int vipRequestCode = 215;
    /**
     * Starts as the intent's id cast to int and is then overwritten by the page callbacks; finish
     * and the app-reader lookup use the latest value.
     */
    private int iUniqueId = 0, charOffset=0;
    private String surveyUrl = "0";
    private boolean isTxtBook = false;
}
