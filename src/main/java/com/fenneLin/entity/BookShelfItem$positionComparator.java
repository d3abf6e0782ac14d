package com.fenneLin.entity;

import java.util.Comparator;

/** Orders shelf entries by their saved position. */
public class BookShelfItem$positionComparator implements Comparator<BookShelfItem> {
    @Override
    public int compare(BookShelfItem a, BookShelfItem b) {
        return a.iPosition < b.iPosition ? -1 : a.iPosition == b.iPosition ? 0 : 1;
    }
}
