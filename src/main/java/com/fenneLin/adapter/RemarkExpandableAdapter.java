/*
 * Exposes the notes as an expandable list whose groups and children live in the factory's parallel
 * lists, groups and childLists, both indexed by group position. The factory's groupView and
 * childView build the views.
 */
package com.fenneLin.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.fenneLin.activityComm.RemarkExpandableAdapterFactory;

/** The notes list, grouped by book; its factory holds the groups and builds the rows. */
public class RemarkExpandableAdapter extends BaseExpandableListAdapter {
	public final RemarkExpandableAdapterFactory factory;

	public RemarkExpandableAdapter(RemarkExpandableAdapterFactory factory) {
		this.factory = factory;
	}

	@Override
	public int getGroupCount() {
		// A null groups list means there are no groups. childLists has to hold one list per group.
		return factory.groups == null ? 0 : factory.groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return factory.childLists.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return factory.groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return factory.childLists.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// The ids are just positions, so hasStableIds reports false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		return factory.groupView(groupPosition, isExpanded, convertView, parent);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// The factory is not given the isLastChild flag.
		return factory.childView(groupPosition, childPosition, convertView, parent);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every note row is selectable, so child clicks reach the list's child listener.
		return true;
	}
}
