package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenneLin.activityManager.BaseFragment;
import com.fenneLin.adapter.BookBarItemAdapter;
import com.fenneLin.adapter.BookBarListAdapter;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookshare.BookShareAPI;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.event.DataArrivedListener;
import com.fenneLin.syn.InforSyn;
import com.lekan.reader.R;

import java.util.List;
import java.util.Map;

/**
 * "书吧动态": what the signed-in user posted in the book bars, newest first, from the server.
 */
public final class BookBarDynamicFragment extends BaseFragment implements DataArrivedListener {
	private ListView listView;
	private TextView emptyView;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.bookbar_dynamic, container, false);
		listView = (ListView) root.findViewById(R.id.dynamic_lv);
		emptyView = (TextView) root.findViewById(R.id.dynamic_empty_tv);
		listView.setEmptyView(emptyView);
		ForumStateHolder.attach(this);
		reloadData();
		return root;
	}

	@Override
	public final void onResume() {
		super.onResume();
		if (ForumStateHolder.forumChanged) {
			ForumStateHolder.forumChanged = false;
			reloadData();
		}
	}

	@Override
	public final void onDestroyView() {
		ForumStateHolder.detach(this);
		super.onDestroyView();
	}

	final void reloadData() {
		if (listView == null)
			return;
		if (!InforSyn.getInstance().isLogin(getActivity())) {
			emptyView.setText("登录后查看书吧动态");
			FileSynHelper.getInstance().login(this, "all", 100);
			return;
		}
		emptyView.setText("正在加载...");
		BookShareAPI.getInstance().GetPersonalReplies(true, 0, this);
	}

	@Override
	public final boolean OnNewDataArrived(int requestId, int resultCode, Object data, Object... args) {
		if (listView == null || requestId != 60)
			return true;
		if (resultCode == 0) {
			List<BookShareMeta.MbookBarBaseStyleItem> items = (List<BookShareMeta.MbookBarBaseStyleItem>) ((Map) data).get("comments");
			emptyView.setText("还没有发表过动态哦");
			listView.setAdapter(new BookBarListAdapter(new BookBarItemAdapter(getActivity(), items)));
		} else {
			emptyView.setText("获取数据失败，请重试");
		}
		return true;
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100 && resultCode == android.app.Activity.RESULT_OK)
			reloadData();
	}
}
