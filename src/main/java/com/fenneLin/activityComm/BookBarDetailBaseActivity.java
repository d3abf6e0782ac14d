/*
 * Shows one forum topic over its replies and lets the user post a reply. initViews reads the
 * intent extras, wires the buttons, puts an adapter over the shared replies list and sends the
 * detail and replies requests. Every answer comes back through OnNewDataArrived, sorted by its
 * event code. A detail answer goes to onDetailLoaded for the subclass, a replies answer refills
 * the adapter, and a successful reply empties the box and asks for the replies again. headerStale
 * carries one signal from onDetailLoaded to the subclass, and isHeaderRefreshNeeded reads it and
 * clears it.
 */
package com.fenneLin.activityComm;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.fenneLin.activityManager.BaseFragmentActivity;
import com.fenneLin.adapter.BookBarItemAdapter;
import com.fenneLin.adapter.BookBarListAdapter;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookshare.BookShareAPI;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.event.DataArrivedListener;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.ThemeManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.BookBarBookLeiTailHeader;
import com.fenneLin.views.BookBarDetailBaseView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lekan.reader.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A topic's page: the topic ("default_intent_key", its id) as a head over its replies, and a box
 * to reply. Subclasses pick the head for the topic's kind in onDetailLoaded.
 */
public abstract class BookBarDetailBaseActivity extends BaseFragmentActivity implements DataArrivedListener, View.OnClickListener {
	/**
	 * These three codes tag each request sent to BookStoreManager, so OnNewDataArrived can tell
	 * the answers apart.
	 */
	static final int EVENT_DETAIL = 700, EVENT_REPLIES = 701, EVENT_REPLY = 702;
	private static final Gson GSON = new Gson();
	long topicId;
	int forumId;
	String customTitle;
	AlignedTextView titleView;
	View headerView;
	ListView listView;
	private EditText replyEdit;
	private View sendButton;
	private View leiTaiBar;
	private ImageView backButton;
	private View complainButton;
	private boolean expanded;
	/**
	 * This is set by onDetailLoaded when a header already exists, and it is read once and cleared
	 * by isHeaderRefreshNeeded.
	 */
	private boolean headerStale;
	/**
	 * Each item adapter built in initViews and initHeaderView is given this same list.
	 */
	private final List<BookShareMeta.MbookBarBaseStyleItem> replies = new ArrayList<BookShareMeta.MbookBarBaseStyleItem>();
	/**
	 * This only records the header's expand state, which isCompact reports inverted.
	 */
	final BookBarDetailBaseView.DetailListener detailListener = new BookBarDetailBaseView.DetailListener() {
		@Override
		public void onExpandChanged(boolean isExpanded) {
			expanded = isExpanded;
		}
	};

	/** Finds the views of the page (after setContentView) and asks for the topic and its replies. */
	final void initViews() {
		// When the extra is missing the id is 0, and the requests are still sent with that id.
		topicId = getIntent().getLongExtra("default_intent_key", 0);
		forumId = getIntent().getIntExtra("forumid", 0);
		customTitle = getIntent().getStringExtra("specialtitle");
		titleView = (AlignedTextView) findViewById(R.id.title_tv);
		backButton = (ImageView) findViewById(R.id.toolbar_left_btn);
		backButton.setOnClickListener(this);
		complainButton = findViewById(R.id.toolbar_right_btn);
		complainButton.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listview);
		replyEdit = (EditText) findViewById(R.id.reply_et);
		sendButton = findViewById(R.id.reply_send_tv);
		sendButton.setOnClickListener(this);
		leiTaiBar = findViewById(R.id.leitai_bar);
		findViewById(R.id.leitai_bar_red).setOnClickListener(this);
		findViewById(R.id.leitai_bar_blue).setOnClickListener(this);
		// This first adapter has no header; initHeaderView rebuilds it when a subclass adds one.
		listView.setAdapter(new BookBarListAdapter(new BookBarItemAdapter(this, replies)));
		// The two requests go out together, and their answers may arrive in either order, since
		// each one is handled under its own event.
		loadDetail();
		loadReplies();
	}

	final void loadDetail() {
		BookStoreManager.getInstance().send(BookShareAPI.HOST + "/bar/topic/detail?id=" + topicId, EVENT_DETAIL, this,
				new BookStoreManager.Parser() {
					public Object parse(JsonObject answer, List<Object> params) {
						// Only the answer's "data" member is turned into the topic detail, which
						// arrives as data with EVENT_DETAIL.
						return GSON.fromJson(answer.get("data"), BookShareMeta.MbookSmallBarTopicDetail.class);
					}
				});
	}

	final void loadReplies() {
		BookStoreManager.getInstance().send(BookShareAPI.HOST + "/bar/topic/replies?id=" + topicId, EVENT_REPLIES, this,
				new BookStoreManager.Parser() {
					public Object parse(JsonObject answer, List<Object> params) {
						List<BookShareMeta.MbookBarBaseStyleItem> rows = new ArrayList<BookShareMeta.MbookBarBaseStyleItem>();
						// When the answer has no "replies" array the list stays empty, and
						// OnNewDataArrived then shows a placeholder row.
						if (answer.has("replies")) {
							for (JsonElement e : answer.getAsJsonArray("replies")) {
								rows.add(GSON.fromJson(e, BookShareMeta.MbookBarStyle_8Item.class));
							}
						}
						return rows;
					}
				});
	}

	/** Sends a reply to the topic; signing in comes first. */
	final void sendReply(String text) {
		// When the user is not signed in, login starts and the text is not sent; it stays in the
		// box, so the user taps send again after signing in.
		if (!InforSyn.getInstance().isLogin(this)) {
			FileSynHelper.getInstance().login(this, "all", 100);
			return;
		}
		if (TextUtils.isEmpty(text)) {
			Toast.makeText(this, "请输入回复内容", Toast.LENGTH_SHORT).show();
			return;
		}
		// No parser is given because only the status of this answer is used. The rest of the
		// arguments are name and value pairs of the post.
		BookStoreManager.getInstance().send(BookShareAPI.HOST + "/bar/topic/reply", EVENT_REPLY, this, null,
				"id", String.valueOf(topicId), "user", String.valueOf(InforSyn.getInstance().getUser().getUserId()),
				"name", InforSyn.getInstance().getUser().getNickName(), "content", text);
	}

	protected void onDetailLoaded(Object detail) {
		// This is true only when a header view already exists, as on a second load of the detail.
		headerStale = headerView != null;
	}

	/**
	 * This returns the flag once and then clears it, so a second call gives false until the next
	 * detail load.
	 */
	final boolean isHeaderRefreshNeeded() {
		boolean stale = headerStale;
		headerStale = false;
		return stale;
	}

	final boolean isCompact() {
		return !expanded;
	}

	/**
	 * On older Android versions addHeaderView fails once an adapter is set, so the adapter is
	 * removed, the header added, and a fresh adapter set.
	 */
	final void initHeaderView(View header) {
		listView.setAdapter(null);
		listView.addHeaderView(header, null, false);
		listView.setAdapter(new BookBarListAdapter(new BookBarItemAdapter(this, replies)));
	}

	/**
	 * This adds the current headerView again; detachHeaderView takes the same view off the list.
	 */
	final void attachHeaderView() {
		initHeaderView(headerView);
	}

	final void detachHeaderView() {
		listView.removeHeaderView(headerView);
	}

	final void showLeiTaiBar(boolean show) {
		leiTaiBar.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void applyTheme() {
		findViewById(R.id.title_text_container).setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.titlebg, 0));
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean OnNewDataArrived(int event, int status, Object data, Object... params) {
		// Answers that come after the page has started closing are dropped but still count as
		// handled.
		if (isFinishing()) {
			return true;
		}
		if (event == EVENT_DETAIL) {
			if (status == 0 && data != null) {
				onDetailLoaded(data);
			} else {
				Toast.makeText(this, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
			}
		} else if (event == EVENT_REPLIES && status == 0 && data != null) {
			// With a header in place, ListView wraps the adapter in a HeaderViewListAdapter, so it
			// is unwrapped to reach the BookBarListAdapter.
			android.widget.ListAdapter shown = listView.getAdapter();
			BookBarListAdapter adapter = (BookBarListAdapter) (shown instanceof android.widget.HeaderViewListAdapter
					? ((android.widget.HeaderViewListAdapter) shown).getWrappedAdapter() : shown);
			List<BookShareMeta.MbookBarBaseStyleItem> rows = (List<BookShareMeta.MbookBarBaseStyleItem>) data;
			// An empty answer becomes a single row of style 24 holding the "no replies yet" text,
			// so the list never shows blank.
			if (rows.isEmpty()) {
				BookShareMeta.MbookBarStyle_8Item none = new BookShareMeta.MbookBarStyle_8Item();
				none.iTitle = "还没有回复，快来抢沙发";
				none.iStyle = 24;
				rows.add(none);
			}
			adapter.setItems(rows);
			adapter.notifyDataSetChanged();
		} else if (event == EVENT_REPLY) {
			if (status == 0) {
				replyEdit.setText("");
				loadReplies();
			} else {
				Toast.makeText(this, "回复失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}
		// Every event is reported as handled, including unknown codes and failed replies answers.
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		} else if (v == complainButton) {
			// The complaint page gets the topic id under the same extra key this page reads.
			android.content.Intent intent = new android.content.Intent(this, Activity_ShuBar_Topic_Complaint.class);
			intent.putExtra("default_intent_key", topicId);
			startActivity(intent);
		} else if (v == sendButton) {
			sendReply(replyEdit.getText().toString().trim());
		} else if (v.getId() == R.id.leitai_bar_red || v.getId() == R.id.leitai_bar_blue) {
			if (headerView instanceof BookBarBookLeiTailHeader) {
				((BookBarBookLeiTailHeader) headerView).vote(v.getId() == R.id.leitai_bar_red ? 0 : 1);
			}
		}
	}
}
