/*
 * Builds a row of icon, title and summary with a one-pixel divider beneath, then fills it from a
 * map in bind. The icon is downloaded through HttpManager2 into the cache folder, with this view
 * as the request's callback; onComplete decodes the saved file into the icon. Colours follow the
 * night-mode flag each time applyTheme runs, first in the constructor. Clicks reach the item
 * listener only after bind has given a map.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneLin.config.Config;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.http.HttpManager2;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * One row of the personal center's menu, built from a map: "title", "summary", "image_url" and
 * "bg" (3: a row with a line under it, 4: the first row of a group, 5: the last row of a group).
 * A click hands the row and its map to the item listener.
 */
public class PersonalCenterItem extends LinearLayout implements View.OnClickListener, HttpCallback {
	private final ImageView iconView;
	private final TextView titleView;
	private final TextView summaryView;
	private final View divider;
	private Map<String, Object> data;
	private PersonalCenterItemListener itemListener;

	public PersonalCenterItem(Context context) {
		super(context);
		setOrientation(VERTICAL);
		// 14 dp of padding; the icon is a square twice that size, e.g. 28 dp.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(pad, pad, pad, pad);
		iconView = new ImageView(context);
		row.addView(iconView, new LayoutParams(pad * 2, pad * 2));
		titleView = new TextView(context);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		titleView.setPadding(pad, 0, 0, 0);
		// Zero width with weight 1 lets the title fill whatever room the summary leaves.
		row.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		summaryView = new TextView(context);
		summaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		row.addView(summaryView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		divider = new View(context);
		addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
		setOnClickListener(this);
		applyTheme();
	}

	public void bind(Map<String, Object> item) {
		data = item;
		// String.valueOf turns a missing title into the text "null", while a missing summary
		// becomes empty.
		titleView.setText(String.valueOf(item.get("title")));
		Object summary = item.get("summary");
		summaryView.setText(summary == null ? "" : summary.toString());
		Object bg = item.get("bg");
		// A missing or non-Integer bg counts as 3.
		int type = bg instanceof Integer ? (Integer) bg : 3;
		// Only type 5 hides the divider.
		divider.setVisibility(type == 5 ? View.GONE : View.VISIBLE);
		// bind sets this margin only for type 4 and leaves it as it is for other types.
		if (type == 4)
			((LayoutParams) getChildAt(0).getLayoutParams()).topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		Object url = item.get("image_url");
		// With no URL, no request is made and the icon keeps what it shows.
		if (url != null && !TextUtils.isEmpty(url.toString()))
			loadIcon(url.toString());
	}

	/** The icon is fetched into the cache folder and shown when it came. */
	private void loadIcon(String url) {
		HttpRequest request = new HttpRequest(0, url, HttpMethod.METHOD_GET, this);
		// The file name is the URL's hash in hex, so the same URL always maps to the same file.
		request.setSavePath(new File(getContext().getCacheDir(), "menu_icon_" + Integer.toHexString(url.hashCode())).getPath());
		HttpManager2.getInstance().execute(request);
	}

	@Override
	public void onUpdate(int id, int done, int total, Object tag) {}

	@Override
	public void onComplete(int id, int result, Object data, Object tag) {
		// On HTTP 200, data is taken as the saved file's path; any other result, or a file that
		// does not decode, leaves the icon unchanged.
		Bitmap bitmap = result == HttpURLConnection.HTTP_OK ? BitmapFactory.decodeFile((String) data) : null;
		if (bitmap != null)
			iconView.setImageBitmap(bitmap);
	}

	public void setItemListener(PersonalCenterItemListener listener) {
		itemListener = listener;
	}

	public void applyTheme() {
		// Reads the global night flag at call time, so rows must call this again after the mode
		// changes.
		boolean night = Config.ReaderSec.iNightmode;
		titleView.setTextColor(night ? 0xff8a8a8a : 0xff333333);
		summaryView.setTextColor(night ? 0xff5f5f5f : 0xff999999);
		divider.setBackgroundColor(night ? 0xff2e2e2e : 0xffe5e5e5);
	}

	@Override
	public void onClick(View v) {
		// Does nothing before bind or when no listener is set.
		if (itemListener != null && data != null)
			itemListener.onItemClick(this, data);
	}
}
