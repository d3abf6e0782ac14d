/*
 * Writes the edited text into the Remark object and the stored note, refreshes the list, and
 * closes owner's dialog.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.EditText;

import com.fenneLin.adapter.RemarkExpandableAdapter;
import com.fenneLin.config.Config;
import com.fenneLin.layout.Remark;

/** Saves the note typed in the note dialog, in the list and in the database, and closes the dialog. */
final class RemarkSaveClickListener implements View.OnClickListener {
	final AllBookRemarks owner;
	final EditText contentEdit;
	final Remark remark;

	RemarkSaveClickListener(AllBookRemarks owner, EditText contentEdit, Remark remark) {
		this.owner = owner;
		this.contentEdit = contentEdit;
		this.remark = remark;
	}

	@Override
	public void onClick(View v) {
		// Trimmed first; a blank entry is saved as "", which childView then hides.
		String notes = contentEdit.getText().toString().trim();
		remark.note = notes;
		Config.UpdateBookRemark(remark.id, notes);
		// The list is refreshed only if an adapter is attached, so it shows the new note text.
		RemarkExpandableAdapter adapter = (RemarkExpandableAdapter) owner.listView.getExpandableListAdapter();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// The dialog is closed only after the note is stored.
		if (owner.remarkDialog != null) {
			owner.remarkDialog.dismiss();
		}
	}
}
