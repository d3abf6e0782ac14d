/*
 * Shows one bar and its topics. onCreate wires the head views, publish button, panel and list,
 * then calls loadBar. loadBar sends a request tagged EVENT_BAR whose parser puts a BarInfo into
 * params and returns the topics. OnNewDataArrived stores both, sets isFollowed, creatorName and
 * isDataReady, and calls refreshViews. Following or leaving goes through requestAction, which
 * starts sign-in when needed and otherwise sends BookShareAPI's focus call, answered as
 * EVENT_FOLLOW. Scrolling hides the publish button and panel until it stops. Back closes an open
 * panel first, and onRestart reloads.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.adapter.BookBarItemAdapter;
import com.fenneLin.adapter.BookBarListAdapter;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookshare.BookShareAPI;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.dialog.DialogBuilder;
import com.fenneLin.image.ImageLoader;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.views.OnActionListener;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lekan.reader.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A bar's page ("default_intent_key": the bar's id): its cover, name and what it is about, follow
 * or leave it, its topics newest first (a tap opens one), and the publish button with its panel
 * of topic kinds.
 */
public class Activity_StarShareTopic_SmallBar extends BookBarBaseActivity implements View.OnClickListener {
	/**
	 * EVENT_BAR tags the bar request; EVENT_FOLLOW is the event number the follow answer arrives
	 * with.
	 */
	static final int EVENT_BAR = 710, EVENT_FOLLOW = 21;
	private static final Gson GSON = new Gson();

	/** The bar as the server tells it to this user: iRole 1 its creator, 2 a member, 3 an author. */
	static final class BarInfo {
		/**
		 * Filled by Gson from the answer's "bar" object, so field names must match its keys. A
		 * role of 1 disables the follow tap.
		 */
		int iRole;
		int iMembers;
		String iTitle, iDesc, iCover, iCreator;
		boolean iFollowed;
	}

	/** The panel of topic kinds that the publish button opens. */
	static final class PublishPanel {
		final View panel;

		PublishPanel(View panel) {
			this.panel = panel;
		}

		void showPanel() {
			panel.setVisibility(View.VISIBLE);
		}

		void hidePanel() {
			// GONE removes the panel from layout entirely, unlike the button's INVISIBLE.
			panel.setVisibility(View.GONE);
		}
	}

	/** The bar's cover, stretched dim behind its head. */
	public static final class CoverBackground extends View {
		/**
		 * Null until setBitmap is called; until then onDraw draws nothing.
		 */
		private Bitmap bitmap;
		private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

		public CoverBackground(Context context, AttributeSet attrs) {
			super(context, attrs);
			// Alpha 90 of 255 draws the cover at about a third of full strength.
			paint.setAlpha(90);
		}

		public void setBitmap(Bitmap b) {
			bitmap = b;
			invalidate();
		}

		/** As tall as the head it lies behind (its frame gives that height exactly), not the screen. */
		@Override
		protected void onMeasure(int widthSpec, int heightSpec) {
			// Width uses the default measure. Under any non-exact height spec, such as
			// wrap_content, the height is 0 and the view takes no space.
			setMeasuredDimension(getDefaultSize(0, widthSpec),
					MeasureSpec.getMode(heightSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightSpec) : 0);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (bitmap != null) {
				// A null source rect stretches the whole bitmap to the view's bounds, ignoring its
				// aspect ratio.
				canvas.drawBitmap(bitmap, null, new Rect(0, 0, getWidth(), getHeight()), paint);
			}
		}
	}

	int forumId;
	String creatorName;
	BarInfo barInfo;
	/**
	 * Set from barInfo.iFollowed on each load and changed by a successful follow answer;
	 * requestAction asks for its negation.
	 */
	boolean isFollowed;
	/**
	 * Set once a bar answer has been stored; never cleared in this class.
	 */
	boolean isDataReady;
	PublishPanel frontPages;
	CoverBackground coverBackground;
	ImageView coverImage;
	private TextView titleView, descView, followView;
	private View publishButton;
	private ListView listView;
	/**
	 * Topics of the last load; cleared and refilled on each EVENT_BAR answer and handed to the
	 * list adapter by refreshViews.
	 */
	private final List<BookShareMeta.MbookBarBaseStyleItem> topics = new ArrayList<BookShareMeta.MbookBarBaseStyleItem>();
	final OnActionListener actionListener = new SmallBarIndexListener(this);

	/** 0 follows or leaves the bar (signing in first), 1 asks to sign in. */
	static void requestAction(Activity_StarShareTopic_SmallBar bar, int action) {
		// Action 1, or a user who isn't signed in, starts sign-in with LOGIN_REQUEST instead of
		// following.
		if (action == 1 || !InforSyn.getInstance().isLogin(bar)) {
			FileSynHelper.getInstance().login(bar, "all", LOGIN_REQUEST);
			return;
		}
		// Asks for the opposite of the current state; the forum id and creator name go along as
		// extra params.
		BookShareAPI.getInstance().BookShareSmallBarFocus(bar.forumId, !bar.isFollowed, bar, bar.forumId, bar.creatorName);
	}

	static void onScrollStarted(Activity_StarShareTopic_SmallBar bar) {
		// INVISIBLE keeps the button's space, so the layout doesn't shift while scrolling.
		bar.publishButton.setVisibility(View.INVISIBLE);
		bar.frontPages.hidePanel();
	}

	static void onScrollStopped(Activity_StarShareTopic_SmallBar bar) {
		bar.publishButton.setVisibility(View.VISIBLE);
	}

	/** The bar menu: 0 follow or leave, 1 the bar's team page. */
	void handleMenuAction(int which) {
		if (which == 0) {
			requestAction(this, 0);
		} else if (which == 1) {
			Intent intent = new Intent(this, Activity_StarShareBarWu.class);
			intent.putExtra("default_intent_key", forumId);
			startActivity(intent);
		}
	}

	void loadBar() {
		// userId() falls back to "0", so the request still goes out with no signed-in user.
		BookStoreManager.getInstance().send(BookShareAPI.HOST + "/bar/forum/info?forum=" + forumId + "&user=" + userId(), EVENT_BAR, this,
				new BookStoreManager.Parser() {
					public Object parse(JsonObject answer, List<Object> params) {
						// OnNewDataArrived reads this BarInfo back as params[0]; the topics are
						// returned as data.
						params.add(GSON.fromJson(answer.get("bar"), BarInfo.class));
						List<BookShareMeta.MbookBarBaseStyleItem> rows = new ArrayList<BookShareMeta.MbookBarBaseStyleItem>();
						if (answer.has("topics")) {
							for (JsonElement e : answer.getAsJsonArray("topics")) {
								rows.add(GSON.fromJson(e, BookShareMeta.MBookBarShareItem.class));
							}
						}
						return rows;
					}
				});
	}

	private static String userId() {
		try {
			// Any exception while reading the user, such as no user at all, gives "0".
			return String.valueOf(InforSyn.getInstance().getUser().getUserId());
		} catch (Exception e) {
			return "0";
		}
	}

	/** Shows the bar as last loaded. */
	void refreshViews() {
		// Does nothing until the first bar answer arrives, because barInfo is still null.
		if (barInfo == null) {
			return;
		}
		titleView.setText(barInfo.iTitle);
		descView.setText(barInfo.iDesc == null ? "" : barInfo.iDesc);
		// The creator (role 1) sees 吧主; everyone else sees 已关注 or +关注, depending on isFollowed.
		followView.setText(barInfo.iRole == 1 ? "吧主" : isFollowed ? "已关注" : "+关注");
		if (!TextUtils.isEmpty(barInfo.iCover)) {
			coverImage.setTag(R.id.tag_first, barInfo.iCover);
			ImageLoader.getInstance().load(coverImage, false);
		}
		// Relies on the BookBarListAdapter installed in onCreate; that same adapter is refilled
		// rather than replaced.
		BookBarListAdapter adapter = (BookBarListAdapter) listView.getAdapter();
		adapter.setItems(topics);
		adapter.notifyDataSetChanged();
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean OnNewDataArrived(int event, int status, Object data, Object... params) {
		if (super.OnNewDataArrived(event, status, data, params) || isFinishing()) {
			return true;
		}
		if (event == EVENT_BAR) {
			if (status == 0 && data != null) {
				barInfo = (BarInfo) params[0];
				isFollowed = barInfo.iFollowed;
				creatorName = barInfo.iCreator;
				topics.clear();
				topics.addAll((List<BookShareMeta.MbookBarBaseStyleItem>) data);
				isDataReady = true;
				refreshViews();
			} else {
				Toast.makeText(this, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
			}
		} else if (event == EVENT_FOLLOW) {
			// The requested state comes back as the first element of an Object[] held in
			// params[0]; it picks the message for both outcomes.
			boolean follow = (Boolean) ((Object[]) params[0])[0];
			if (status == 0) {
				// Only the flag changes here; the follow label shows it the next time refreshViews
				// runs.
				isFollowed = follow;
				DialogBuilder.create(this, true).setMessage(follow ? "关注成功" : "已取消关注").setButtons("确定", null)
						.build().setListener(new SmallBarDataReadyListener(this));
			} else {
				Toast.makeText(this, follow ? "关注失败" : "取消关注失败", Toast.LENGTH_SHORT).show();
			}
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		// The creator can't follow or leave, and taps before the bar has loaded are ignored.
		if (v == followView && barInfo != null && barInfo.iRole != 1) {
			// Signed-in users get action 0 (follow or leave) and others get 1 (sign in), both
			// through actionListener.
			actionListener.onAction(InforSyn.getInstance().isLogin(this) ? 0 : 1);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_starshare_smallbar);
		// A missing id loads forum 0.
		forumId = getIntent().getIntExtra("default_intent_key", 0);
		findViewById(R.id.toolbar_left_btn).setOnClickListener(new SmallBarBackClickListener(this));
		findViewById(R.id.toolbar_right_btn).setOnClickListener(new SmallBarPanelClickListener(this));
		coverBackground = (CoverBackground) findViewById(R.id.cover_bg);
		coverImage = (ImageView) findViewById(R.id.cover_iv);
		titleView = (TextView) findViewById(R.id.bar_title_tv);
		descView = (TextView) findViewById(R.id.bar_desc_tv);
		followView = (TextView) findViewById(R.id.bar_follow_tv);
		followView.setOnClickListener(this);
		frontPages = new PublishPanel(findViewById(R.id.publish_panel));
		SmallBarPublishClickListener publish = new SmallBarPublishClickListener(this);
		publishButton = findViewById(R.id.btn_show_atnimv);
		publishButton.setOnClickListener(publish);
		publishButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				frontPages.showPanel();
				return true;
			}
		});
		findViewById(R.id.btn1_panel).setOnClickListener(publish);
		findViewById(R.id.btn2_panel).setOnClickListener(publish);
		findViewById(R.id.btn3_panel).setOnClickListener(publish);
		findViewById(R.id.btn4_panel).setOnClickListener(publish);
		findViewById(R.id.publish_panel).setOnClickListener(publish);
		listView = (ListView) findViewById(R.id.listview);
		// Starts with an empty list, so refreshViews always finds a BookBarListAdapter to refill.
		listView.setAdapter(new BookBarListAdapter(new BookBarItemAdapter(this, new ArrayList<Object>())));
		listView.setOnScrollListener(new SmallBarScrollListener(this));
		listView.setOnItemClickListener(new SmallBarItemClickListener(this));
		coverImage.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
				// Layout passes before the cover holds a bitmap do nothing; after that, each one
				// posts SmallBarCoverRunnable.
				if (coverImage.getDrawable() instanceof android.graphics.drawable.BitmapDrawable) {
					coverImage.post(new SmallBarCoverRunnable(Activity_StarShareTopic_SmallBar.this));
				}
			}
		});
		applyTheme();
		loadBar();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads the bar and its topics each time the screen comes back from being stopped.
		loadBar();
	}

	@Override
	public void onBackPressed() {
		// An open publish panel takes the first back press; the next press leaves.
		if (frontPages.panel.getVisibility() == View.VISIBLE) {
			frontPages.hidePanel();
		} else {
			super.onBackPressed();
		}
	}
}
