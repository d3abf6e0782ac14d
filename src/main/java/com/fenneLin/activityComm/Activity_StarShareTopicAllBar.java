/*
 * Lists every bar. onCreate sets up the list and calls loadBars, which asks BookShareAPI for the
 * forum list with kind KIND_ALL. The answer comes back through OnNewDataArrived as event 40. There
 * only MbookBarStyle_4Item rows are kept, wrapped in BarRows inside a HotWordAdapter with the
 * bookbar_row layout. BarRows acts both as the adapter and, through createHolder, as each row's
 * holder of its three views. onRestart posts RefreshTopicAllBarRunnable to the list.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.adapter.BaseListAdapter;
import com.fenneLin.adapter.HotWordAdapter;
import com.fenneLin.bookshare.BookShareAPI;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.image.ImageLoader;
import com.lekan.reader.R;

import java.util.ArrayList;
import java.util.List;

/** All bars, with what each is about; a tap opens the bar's page. */
public class Activity_StarShareTopicAllBar extends BookBarBaseActivity {
	/**
	 * Kind value that loadBars passes as the second argument of GetPersonalForumList.
	 */
	static final int KIND_ALL = 1;
	ListView listView;

	/** One bar row: cover, name, what it is about. */
	static final class BarRows extends BaseListAdapter {
		private ImageView cover;
		private TextView title;
		private TextView desc;

		BarRows(Activity_StarShareTopicAllBar activity, List bars) {
			super(activity, bars);
		}

		@Override
		public BaseListAdapter createHolder(View view, int position) {
			// A holder is a BarRows made with no activity and no list, and only its three view
			// fields are used. bindData has to run on a holder returned here, since the adapter's
			// own view fields stay null.
			BarRows holder = new BarRows(null, null);
			holder.cover = (ImageView) view.findViewById(R.id.bookbar_row_iv);
			holder.title = (TextView) view.findViewById(R.id.bookbar_row_title);
			holder.desc = (TextView) view.findViewById(R.id.bookbar_row_text);
			return holder;
		}

		@Override
		public void bindData(int position, Object data) {
			BookShareMeta.MbookBarStyle_4Item bar = (BookShareMeta.MbookBarStyle_4Item) data;
			title.setText(bar.iTitle);
			// A null description is replaced by an empty string before display.
			desc.setText(bar.iDesc == null ? "" : bar.iDesc);
			// The cover URL goes in the view's tag_first tag, where ImageLoader reads it; with no
			// cover, no load is started.
			if (!TextUtils.isEmpty(bar.iCover)) {
				cover.setTag(R.id.tag_first, bar.iCover);
				ImageLoader.getInstance().load(cover, false);
			}
		}
	}

	void loadBars() {
		BookShareAPI.getInstance().GetPersonalForumList(0, KIND_ALL, this, true);
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean OnNewDataArrived(int event, int status, Object data, Object... params) {
		if (super.OnNewDataArrived(event, status, data, params) || isFinishing()) {
			return true;
		}
		// Event 40 is the forum-list answer; any other event falls through and is still reported
		// as handled.
		if (event == 40) {
			if (status == 0 && data != null) {
				List<Object> bars = new ArrayList<Object>();
				// Rows of any other type in the answer are dropped.
				for (Object row : (List<Object>) data) {
					if (row instanceof BookShareMeta.MbookBarStyle_4Item) {
						bars.add(row);
					}
				}
				listView.setAdapter(new HotWordAdapter(new BarRows(this, bars), R.layout.bookbar_row));
			} else {
				Toast.makeText(this, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewWithBack(R.layout.activity_starshare_allbar);
		((TextView) findViewById(R.id.title_tv)).setText("全部书吧");
		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(new TopicAllBarItemOpenListener(this));
		applyTheme();
		loadBars();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Posts the refresh runnable to the list's message queue each time the user returns to
		// this screen.
		listView.post(new RefreshTopicAllBarRunnable(this));
	}
}
