/*
 * Turns a tap on one of four answer images into a page load. The dialog closes first, then the
 * tapped view's id picks answer entry n and its matching submit path, which is appended to the
 * fixed host and handed to the cache pager.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.bookstore.BookstoreInfo;
import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.layout.CachePager;
import com.lekan.reader.R;

/**
 * Submits the chosen answer of the question dialog.
 */
final class AnswerClickListener implements View.OnClickListener {
	final TextReader reader;
	final AnimatedDialog dialog;

	AnswerClickListener(TextReader reader, AnimatedDialog dialog) {
		this.reader = reader;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		// Stays empty when the id matches no answer or the lookup throws; the exception is
		// swallowed and load is still called with the empty url.
		String url = "";
		try {
			if (v.getId() == R.id.answer1_iv) {
				url = "http://wap.cmread.com"
						+ BookstoreInfo.questionInfo.getArray("answerList").getObject(0).getString("submitUrl1");
			} else if (v.getId() == R.id.answer2_iv) {
				url = "http://wap.cmread.com"
						+ BookstoreInfo.questionInfo.getArray("answerList").getObject(1).getString("submitUrl2");
			} else if (v.getId() == R.id.answer3_iv) {
				url = "http://wap.cmread.com"
						+ BookstoreInfo.questionInfo.getArray("answerList").getObject(2).getString("submitUrl3");
			} else if (v.getId() == R.id.answer4_iv) {
				url = "http://wap.cmread.com"
						+ BookstoreInfo.questionInfo.getArray("answerList").getObject(3).getString("submitUrl4");
			}
		} catch (Exception e) {
		}
		CachePager.getInstance().load(url);
	}
}
