package com.fenneLin.activityComm;

/** The selection toolbar inside an open folder: its actions are the folder's file menu. */
final class FolderToolbarListener implements ToolbarActionListener {
	final FileOpsMenuCallback menu;

	FolderToolbarListener(BookshelfFragment fragment) {
		this.menu = new FileOpsMenuCallback(fragment);
	}

	@Override
	public void onToolbarAction(int item) {
		menu.onMenuItemSelected(item);
	}
}
