/*
 * Shows a list page whose rows come from the subclass: onCreate puts the loading text in the empty
 * view and calls load(), which either calls fetch for a server request or hands rows straight to
 * showRows. fetch keeps the three JSON keys in fields, and onComplete reads them when the response
 * comes back. onComplete then builds the rows, or shows a failure text if it cannot. Rows, keys
 * and views all live in this one page instance.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.http.HttpManager2;
import com.fenneLin.http.HttpRequest;
import com.lekan.reader.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A personal page that lists rows of a title and a detail line, loaded from the server (a JSON
 * array of objects) or given by the page itself; with no rows it shows its empty text.
 */
abstract class PersonalListActivity extends BaseActivity implements View.OnClickListener, HttpCallback {
	private ListView listView;
	private TextView emptyView;
	private String arrayKey, titleKey, detailKey;

	abstract String pageTitle();

	abstract String emptyText();

	/** Starts loading the rows. */
	abstract void load();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_list);
		((TextView) findViewById(R.id.setting_title_tv)).setText(pageTitle());
		findViewById(R.id.toolbar_left_btn).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.personal_lv);
		emptyView = (TextView) findViewById(R.id.personal_empty_tv);
		// The list shows the empty view while its adapter has no rows, so the loading text stays
		// up until showRows sets an adapter.
		listView.setEmptyView(emptyView);
		emptyView.setText("正在加载...");
		// load() runs last because fetch and showRows need listView and emptyView to be set
		// already.
		load();
	}

	/**
	 * The keys are stored before the request is sent because onComplete reads them. A second fetch
	 * made before the first response arrives replaces them.
	 */
	final void fetch(String url, String arrayKey, String titleKey, String detailKey) {
		this.arrayKey = arrayKey;
		this.titleKey = titleKey;
		this.detailKey = detailKey;
		HttpManager2.getInstance().execute(new HttpRequest(0, url, this));
	}

	/**
	 * Each row needs at least two entries: index 0 is the title and index 1 is the detail.
	 */
	final void showRows(List<String[]> rows) {
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		for (String[] row : rows) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("title", row[0]);
			map.put("detail", row[1]);
			data.add(map);
		}
		// The empty text replaces the loading text here, so an empty row list shows emptyText()
		// and not a loading message.
		emptyView.setText(emptyText());
		listView.setAdapter(new SimpleAdapter(this, data, R.layout.personal_list_item,
				new String[] {"title", "detail"}, new int[] {R.id.item_title_tv, R.id.item_detail_tv}));
	}

	@Override
	public final void onUpdate(int id, int done, int total, Object tag) {}

	@Override
	public final void onComplete(int id, int result, Object data, Object tag) {
		// rows stays null when the status is not 200, ret is not 0, the array is missing, or
		// parsing throws; null leads to the failure text. {"ret":0,"list":[]} with arrayKey "list"
		// instead gives zero rows, which shows emptyText().
		List<String[]> rows = null;
		try {
			if (result == HttpURLConnection.HTTP_OK) {
				JSONObject json = new JSONObject((String) data);
				JSONArray array = json.optJSONArray(arrayKey);
				if (json.optInt("ret", -1) == 0 && array != null) {
					rows = new ArrayList<String[]>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject item = array.getJSONObject(i);
						// optString gives an empty string for a missing key, so an item without a
						// detail still makes a row.
						rows.add(new String[] {item.optString(titleKey), item.optString(detailKey)});
					}
				}
			}
		} catch (Exception e) {
			rows = null;
		}
		// The response can arrive after the page has started closing, and then the views are left
		// alone.
		if (isFinishing())
			return;
		if (rows != null)
			showRows(rows);
		else
			emptyView.setText("获取数据失败，请重试");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.toolbar_left_btn)
			finish();
	}
}
