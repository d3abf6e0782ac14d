package com.fenneLin.adapter;

import com.fenneLin.adapters.BookShelfAdapter;

/** The shelf's adapters (shelf grid, list and open folder) as the shelf's dialogs see them. */
public abstract class ShelfAdapter extends BookShelfAdapter {
}
