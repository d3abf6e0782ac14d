/*
 * Shows a bar's team as a list. onCreate sets up the screen, reads the bar id from the intent and
 * sends one request tagged EVENT_TEAM. That request's parser turns the answer's "team" array into
 * MbookBarStyle_8Item rows. OnNewDataArrived then hands the rows to the list adapters, or shows a
 * retry toast. The list view field is set before the request is sent, so the callback can use it.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.adapter.BookBarItemAdapter;
import com.fenneLin.adapter.BookBarListAdapter;
import com.fenneLin.bookshare.BookShareAPI;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.bookstore.BookStoreManager;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lekan.reader.R;

import java.util.ArrayList;
import java.util.List;

/** A bar's team (吧务): who created it and who keeps it ("default_intent_key": the bar's id). */
public class Activity_StarShareBarWu extends BookBarBaseActivity {
	/**
	 * Tag of the team request; OnNewDataArrived ignores every other event by it.
	 */
	static final int EVENT_TEAM = 711;
	private static final Gson GSON = new Gson();
	private ListView listView;

	@SuppressWarnings("unchecked")
	@Override
	public boolean OnNewDataArrived(int event, int status, Object data, Object... params) {
		// Returns true (handled) without touching views when the base class took the event, the
		// screen is closing, or the event isn't the team request.
		if (super.OnNewDataArrived(event, status, data, params) || isFinishing() || event != EVENT_TEAM) {
			return true;
		}
		// Only status 0 with a non-null list fills the list; any other status, or a null list,
		// shows the retry toast.
		if (status == 0 && data != null) {
			listView.setAdapter(new BookBarListAdapter(new BookBarItemAdapter(this, (List<Object>) data)));
		} else {
			Toast.makeText(this, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
		}
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_starshare_allbar);
		((TextView) findViewById(R.id.title_tv)).setText("吧务团队");
		findViewById(R.id.toolbar_left_btn).setOnClickListener(new WuCloseClickListener(this));
		findViewById(R.id.title_text_container).setOnClickListener(new WuEmptyClickListener(this));
		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(new WuItemClickListener(this));
		applyTheme();
		// With no id in the intent this asks for forum 0.
		int forumId = getIntent().getIntExtra("default_intent_key", 0);
		BookStoreManager.getInstance().send(BookShareAPI.HOST + "/bar/forum/team?forum=" + forumId, EVENT_TEAM, this,
				new BookStoreManager.Parser() {
					public Object parse(JsonObject answer, List<Object> params) {
						List<Object> rows = new ArrayList<Object>();
						// An answer without "team" yields an empty list, so the screen shows no
						// rows rather than the error toast.
						if (answer.has("team")) {
							for (JsonElement e : answer.getAsJsonArray("team")) {
								rows.add(GSON.fromJson(e, BookShareMeta.MbookBarStyle_8Item.class));
							}
						}
						return rows;
					}
				});
	}
}
