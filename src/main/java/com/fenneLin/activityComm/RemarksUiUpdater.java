/*
 * Runs on the UI thread after RemarksLoader finishes, showing the letter index and binding the
 * loaded groups to the list.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.adapter.RemarkExpandableAdapter;

final class RemarksUiUpdater implements Runnable {
	final RemarksLoader loader;

	RemarksUiUpdater(RemarksLoader parent) {
		loader = parent;
	}

	@Override
	public final void run() {
		loader.owner.letterIndex.setVisibility(View.VISIBLE);
		loader.owner.emptyView.setStatus(0, new String[0]);
		RemarkExpandableAdapter remarkAdapter = (RemarkExpandableAdapter) loader.owner.listView.getExpandableListAdapter();
		// The first load builds the adapter and expands group 0; later loads swap the factory's
		// lists and redraw.
		if (null == remarkAdapter) {
			RemarkExpandableAdapterFactory factory = new RemarkExpandableAdapterFactory(loader.owner, loader.owner.activity, loader.owner.groups, loader.owner.childLists);
			remarkAdapter = new RemarkExpandableAdapter(factory);
			loader.owner.listView.setAdapter(remarkAdapter);
			loader.owner.listView.expandGroup(0);
		}
		else {
			remarkAdapter.factory.groups = loader.owner.groups;
			remarkAdapter.factory.childLists = loader.owner.childLists;
			remarkAdapter.notifyDataSetChanged();
		}
	}
}
