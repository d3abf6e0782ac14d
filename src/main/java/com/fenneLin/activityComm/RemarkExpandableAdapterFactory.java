/*
 * Fills the rows of an expandable notes list from groups and a parallel list of per-group child
 * lists. groupView and childView inflate a layout only when no recycled view is passed in, then
 * fill it. Child rows read owner's editMode and dotDrawable, and their buttons call back into
 * owner for sharing and editing. The lists are public so other code can swap them, as
 * RemarksEmptyUiUpdater does.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.config.Config;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.layout.Remark;
import com.fenneLin.layout.RemarkGroup;
import com.lekan.reader.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the rows of the notes list: a book (group) with its note count, and a note (child) with
 * the marked text, the user's note, its time, a tick in edit mode, and share and edit buttons.
 */
public final class RemarkExpandableAdapterFactory {
	final AllBookRemarks owner;
	final Activity activity;
	public List<RemarkGroup> groups;
	/**
	 * childLists.get(i) holds the notes of groups.get(i); childView casts its elements to Remark.
	 */
	public List<List<?>> childLists;

	RemarkExpandableAdapterFactory(AllBookRemarks owner, Activity activity, List<RemarkGroup> groups, List<List<?>> childLists) {
		this.owner = owner;
		this.activity = activity;
		this.groups = groups;
		this.childLists = childLists;
	}

	/** The shelf's record of a book, for its file and store; null when it is no longer on the shelf. */
	static BookShelfItem shelfBook(long bookId) {
		// Loads every shelf book through Config.getAllBooks and scans them in order, returning the
		// first whose iId matches.
		List<BookShelfItem> all = new ArrayList<BookShelfItem>();
		Config.getAllBooks(all, new ArrayList<BookShelfItem>(), null);
		for (BookShelfItem item : all) {
			if (item.iId == bookId) {
				return item;
			}
		}
		return null;
	}

	public View groupView(int groupPosition, boolean expanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.remark_group, parent, false);
		}
		RemarkGroup group = groups.get(groupPosition);
		((TextView) convertView.findViewById(R.id.remark_group_tv)).setText("《" + group.bookName.replaceAll("《|》", "") + "》");
		((TextView) convertView.findViewById(R.id.remark_count_tv)).setText(String.valueOf(group.remarks.size()));
		return convertView;
	}

	public View childView(int groupPosition, int childPosition, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.remark_child, parent, false);
		}
		final RemarkGroup group = groups.get(groupPosition);
		final Remark remark = (Remark) childLists.get(groupPosition).get(childPosition);
		((TextView) convertView.findViewById(R.id.remark_content_tv)).setText(remark.content);
		TextView notesView = (TextView) convertView.findViewById(R.id.remark_notes_tv);
		// The note line is hidden when the note is null or empty.
		notesView.setVisibility(TextUtils.isEmpty(remark.note) ? View.GONE : View.VISIBLE);
		notesView.setText(remark.note);
		notesView.setCompoundDrawables(owner.dotDrawable, null, null, null);
		((TextView) convertView.findViewById(R.id.remark_time_tv)).setText(AllBookRemarks.formatRemarkTime(remark.date));
		ImageView check = (ImageView) convertView.findViewById(R.id.remark_check_iv);
		// In edit mode the tick shows and the share and edit buttons hide; otherwise it is the
		// reverse.
		check.setVisibility(owner.editMode ? View.VISIBLE : View.GONE);
		check.setSelected(remark.selected);
		View share = convertView.findViewById(R.id.remark_share_iv);
		View edit = convertView.findViewById(R.id.remark_edit_iv);
		share.setVisibility(owner.editMode ? View.GONE : View.VISIBLE);
		edit.setVisibility(owner.editMode ? View.GONE : View.VISIBLE);
		// Listeners are set on every bind because rows are recycled; each captures this row's
		// group and remark.
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The book is looked up at tap time; if it is gone, online type 0 and an empty
				// file name are passed.
				BookShelfItem book = shelfBook(group.bookId);
				owner.showShareDialog(group.bookId, book != null ? book.iOnlineType : 0, book != null ? book.iFileFullName : "",
						group.bookName, "", remark.content, remark.note);
			}
		});
		edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				owner.showRemarkDialog(remark);
			}
		});
		return convertView;
	}
}
