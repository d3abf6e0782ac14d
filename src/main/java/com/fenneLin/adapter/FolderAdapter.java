package com.fenneLin.adapter;

/** The adapter of an open folder: the group's books, with no header and no add-book cell. */
public class FolderAdapter extends BookShelfBaseAdapter {
	public FolderAdapter(ListItemAdapter binder, int[] layouts, int[] viewIds) {
		super(binder, layouts, viewIds);
	}

	@Override
	protected boolean hasImportCell() {
		return false;
	}

	@Override
	public int getHeaderCount() {
		return 0;
	}
}
