/*
 * Handles taps on a note row in the AllBookRemarks notes list. The owner's edit mode decides the
 * outcome: in edit mode the tap changes the selection; otherwise a Bundle with the book id, file
 * name and the note's start position and offset goes to TextReader.openReader.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.fenneLin.entity.BookShelfItem;

import com.fenneLin.layout.Remark;
import com.fenneLin.layout.RemarkGroup;

/** A tap on a note: in edit mode it picks or unpicks the note, else the reader opens at the note. */
final class ChildClickListener implements ExpandableListView.OnChildClickListener {
	final AllBookRemarks owner;

	ChildClickListener(AllBookRemarks owner) {
		this.owner = owner;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// In edit mode the tap only changes the selection. Returning true marks the click handled,
		// so the list does nothing more.
		if (owner.editMode) {
			owner.setSelection(groupPosition, childPosition);
			return true;
		}
		RemarkGroup group = owner.groups.get(groupPosition);
		Remark remark = group.remarks.get(childPosition);
		Bundle bundle = new Bundle();
		bundle.putLong("uniqueid", group.bookId);
		BookShelfItem book = RemarkExpandableAdapterFactory.shelfBook(group.bookId);
		// A note whose book has left the shelf has no file to open, so the user is told and
		// nothing opens.
		if (book == null) {
			Toast.makeText(owner.activity, "这本书已不在书架上", Toast.LENGTH_SHORT).show();
			return true;
		}
		bundle.putString("filename", book.iFileFullName);
		// pos and offset place the reader at the note's start.
		bundle.putInt("pos", remark.startPos);
		bundle.putInt("offset", remark.startOffset);
		TextReader.openReader(bundle);
		return true;
	}
}
