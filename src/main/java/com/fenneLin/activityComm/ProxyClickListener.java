/*
 * Forwards any tap to the reader's overlay layout by firing that view's click.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class ProxyClickListener implements View.OnClickListener {
	final TextReader reader;

	ProxyClickListener(TextReader reader) {
		this.reader = reader;
	}
	@Override
	public final void onClick(View v) {
		reader.overlayLayout.performClick();
	}
}
