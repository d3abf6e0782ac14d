/*
 * Replaces owner's lists with new empty ones and points the adapter's factory at those same list
 * objects, so the owner and the adapter share them. It then hides the letter index and shows the
 * empty view with its message.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.adapter.RemarkExpandableAdapter;
import com.fenneLin.layout.RemarkGroup;

import java.util.ArrayList;
import java.util.List;

/** No notes: the list empties, the letter index hides and the empty view says so. */
final class RemarksEmptyUiUpdater implements Runnable {
	final RemarksLoader loader;

	RemarksEmptyUiUpdater(RemarksLoader loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		AllBookRemarks owner = loader.owner;
		owner.groups = new ArrayList<RemarkGroup>();
		owner.childLists = new ArrayList<List<?>>();
		RemarkExpandableAdapter adapter = (RemarkExpandableAdapter) owner.listView.getExpandableListAdapter();
		if (adapter != null) {
			// The factory keeps its own references; without this it would keep drawing the old
			// lists.
			adapter.factory.groups = owner.groups;
			adapter.factory.childLists = owner.childLists;
			adapter.notifyDataSetChanged();
		}
		// INVISIBLE rather than GONE, so the index keeps its space in the layout.
		owner.letterIndex.setVisibility(View.INVISIBLE);
		owner.emptyView.setStatus(0, "您还没有做过笔记");
		owner.listView.setEmptyView(owner.emptyView);
	}
}
