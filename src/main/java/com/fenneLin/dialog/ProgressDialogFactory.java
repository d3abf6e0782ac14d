package com.fenneLin.dialog;

/** The personal center's name for DialogFactory's progress dialogs. */
public final class ProgressDialogFactory extends DialogFactory {
	private ProgressDialogFactory() {
	}
}
