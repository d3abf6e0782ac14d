/*
 * Persists the whole shared config whenever the attached dialog closes, however it was dismissed.
 */
package com.fenneLin.activityComm;

import android.content.DialogInterface;

import com.fenneLin.config.Config;

/**
 * Saves the configuration when the dialog is dismissed.
 */
final class ConfigSaveDismissListener implements DialogInterface.OnDismissListener {
	final TextReader reader;

	ConfigSaveDismissListener(TextReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		Config.Save();
	}
}
