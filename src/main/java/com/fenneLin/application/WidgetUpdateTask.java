/*
 * A Runnable that asks the application to send a widget update, passing false.
 */
package com.fenneLin.application;

final class WidgetUpdateTask implements Runnable {
	final MyApplication app;

	WidgetUpdateTask(MyApplication app) {
		this.app = app;
	}

	@Override
	public final void run() {
		app.sendWidgetUpdate(false);
	}
}
