/*
 * Shows one user's topics. onCreate reads the user id from the intent and sends a request tagged
 * EVENT_TOPICS. Its parser puts the user's name into params and turns the "topics" array into
 * MBookBarShareItem rows. OnNewDataArrived then titles the screen with that name and fills the
 * list. A tap on a row opens Activity_ShuBar_Active_Detail with the topic's id.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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

/** The topics a user posted ("default_intent_key": the user's id), newest first; a tap opens one. */
public class Activity_StarShareTopicPersonal extends BookBarBaseActivity {
	/**
	 * Tag of the topics request; any other event is left alone.
	 */
	static final int EVENT_TOPICS = 712;
	private static final Gson GSON = new Gson();
	private ListView listView;

	@SuppressWarnings("unchecked")
	@Override
	public boolean OnNewDataArrived(int event, int status, Object data, Object... params) {
		if (super.OnNewDataArrived(event, status, data, params) || isFinishing() || event != EVENT_TOPICS) {
			return true;
		}
		if (status == 0 && data != null) {
			List<Object> rows = (List<Object>) data;
			((TextView) findViewById(R.id.title_tv)).setText(params.length > 0 && params[0] != null ? params[0] + "的帖子" : "TA的帖子");
			listView.setAdapter(new BookBarListAdapter(new BookBarItemAdapter(this, rows)));
		} else {
			Toast.makeText(this, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
		}
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewWithBack(R.layout.activity_starshare_allbar);
		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object row = parent.getItemAtPosition(position);
				// Only share items open the detail screen; a tap on any other row kind is ignored.
				if (row instanceof BookShareMeta.MBookBarShareItem) {
					Intent intent = new Intent(Activity_StarShareTopicPersonal.this, Activity_ShuBar_Active_Detail.class);
					intent.putExtra("default_intent_key", ((BookShareMeta.MBookBarShareItem) row).iTopicId);
					startActivity(intent);
				}
			}
		});
		applyTheme();
		// The id is read as a long; a missing id asks for user 0.
		long userId = getIntent().getLongExtra("default_intent_key", 0);
		BookStoreManager.getInstance().send(BookShareAPI.HOST + "/bar/user/topics?user=" + userId, EVENT_TOPICS, this,
				new BookStoreManager.Parser() {
					public Object parse(JsonObject answer, List<Object> params) {
						// OnNewDataArrived reads this entry as params[0]; null is stored when the
						// answer has no "name".
						params.add(answer.has("name") ? answer.get("name").getAsString() : null);
						List<Object> rows = new ArrayList<Object>();
						if (answer.has("topics")) {
							for (JsonElement e : answer.getAsJsonArray("topics")) {
								rows.add(GSON.fromJson(e, BookShareMeta.MBookBarShareItem.class));
							}
						}
						return rows;
					}
				});
	}
}
