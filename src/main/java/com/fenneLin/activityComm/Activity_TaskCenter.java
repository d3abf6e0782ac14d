/*
 * Shows a pull-to-refresh list of tasks loaded from BookStoreManager. Each request reports back
 * through OnNewDataArrived with code 568, and that callback fills or extends a task adapter
 * wrapped in a HotWordAdapter. onCreate requests the list and starts a login if there is no
 * session. onActivityResult decides by request code whether to reload, flag the personal center
 * for refresh, or close.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.fenneLin.activityManager.BaseFragmentActivity;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.event.DataArrivedListener;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.ThemeManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.PullToRefreshListView;
import com.lekan.reader.R;

import java.util.List;

public class Activity_TaskCenter extends BaseFragmentActivity implements OnClickListener,
		DataArrivedListener {
	/**
	 * Request code 100 is checked in onActivityResult alongside 103; login itself uses 102.
	 */
	private final int requestCode = 100;
	protected ImageView backButton, rightButton;
	protected AlignedTextView titleView;
	com.fenneLin.adapter.HotWordAdapter adapter;
	private PullToRefreshListView listView;

	/**
	 * Requests the task list with the given activity as receiver, so its code-568 callback updates
	 * that activity's list.
	 */
	static void requestTasks(Activity_TaskCenter center) {
		BookStoreManager.getInstance().requestTaskList(center);
	}

	@Override
	public boolean OnNewDataArrived(int code, int errCode, Object object,
			Object... params) {
		// The refresh indicator is stopped for every code-568 reply, success or not. An error or
		// empty list leaves the current rows unchanged.
		if (code == 568) {
			listView.onRefreshComplete();
			if (errCode == 0 && object != null) {
				List list = (List) object;
				if(list != null && list.size() > 0){
					listView.setAdapter(null);
					adapter = (com.fenneLin.adapter.HotWordAdapter) listView.getWrappedAdapter();
					if (adapter != null) {
						// Appends the new tasks to the existing rows and redraws.
						adapter.contentAdapter.dataList.addAll(list);
						adapter.notifyDataSetChanged();
					} else {
						// The first time, the task adapter is wrapped in a HotWordAdapter using
						// the task_center_item row layout.
						TaskCenterAdapter hotWordAdapter = new TaskCenterAdapter(
								this, this, list);
						adapter = new com.fenneLin.adapter.HotWordAdapter(hotWordAdapter, R.layout.task_center_item);
						listView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}
				}
				
			} 
		}
		return true;
	}

	@Override
	public final void applyTheme() {
		Drawable mainbgDrawable = ThemeManager.getDrawable(R.drawable.clientbg);
		getWindow().getDecorView().setBackgroundDrawable(mainbgDrawable);
		View titlelayout = findViewById(R.id.title_text_container);
		Drawable titleDrawable = ThemeManager.getDrawable(R.drawable.titlebg, 0);
		titlelayout.setBackgroundDrawable(titleDrawable);
		titleView.setTextColorValue(ThemeManager.getInstance().colors[0].iValue);
		Drawable btnback = ThemeManager.getDrawable(R.drawable.group_img_circleselector, 0);
		backButton.setBackgroundDrawable(btnback);
		backButton.setImageDrawable(ThemeManager.getDrawable(R.drawable.toolbar_back));
		rightButton.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.group_img_circleselector, 0));
		Drawable more = ThemeManager.getDrawable(R.drawable.toolbar_more, 0);
		rightButton.setImageDrawable(more);
		listView.setDivider(null);
		listView.setSelector(ThemeManager.getDrawable(R.drawable.listselector, 0));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Codes 100 and 103 reload the list whatever the result, and mark the personal center to
		// refresh so it shows updated task state.
		if (requestCode == this.requestCode || requestCode == 103) {
			PersonalCenterFragment.needRefresh = true;
			BookStoreManager.getInstance().requestTaskList(this);
		} else if (requestCode == 101) {
			if (resultCode == RESULT_OK)
				BookStoreManager.getInstance().requestTaskList(this);
		} else if (requestCode == 102) {
			if (resultCode == RESULT_OK)
				BookStoreManager.getInstance().requestTaskList(this);
			else
				finish();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == backButton)
			finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_center);
		titleView = (AlignedTextView) findViewById(R.id.title_tv);
		titleView.useTitleStyle();
		titleView.setAlign(2);
		// An optional "title" extra overrides the default heading.
		String title = getIntent().getStringExtra("title");
		if(!TextUtils.isEmpty(title)){
			titleView.setContent(title);
		} else {
			titleView.setContent("小任务大金币");
		}
		backButton = (ImageView) findViewById(R.id.toolbar_left_btn);
		backButton.setOnClickListener(this);
		rightButton = (ImageView) findViewById(R.id.toolbar_right_btn);
		rightButton.setOnClickListener(this);
		// The right button has a click listener but stays invisible, and onClick only handles the
		// back button.
		rightButton.setVisibility(View.INVISIBLE);
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		// Pull-to-refresh is handled by TaskCenterCallbackListener, which holds this activity;
		// load-more is enabled.
		listView.setPullRefreshListener(new TaskCenterCallbackListener(this));
		listView.setLoadMoreEnabled(true);
		listView.setOnItemClickListener(new TaskCenterItemClickListener(this));
		applyTheme();
		// The list is requested before the login check. After a successful login, request code 102
		// triggers a second request so the tasks reflect the signed-in user.
		BookStoreManager.getInstance().requestTaskList(this);
		if(!InforSyn.getInstance().isLogin(this)){
			FileSynHelper.getInstance().login(this,"all", 102);
		}
	}

}
