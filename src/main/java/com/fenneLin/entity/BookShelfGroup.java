package com.fenneLin.entity;

import java.util.ArrayList;
import java.util.List;

/** A group (folder) of the bookshelf and its books. */
public class BookShelfGroup extends BookShelfItem {
    public List<BookShelfItem> iItems = new ArrayList<BookShelfItem>();

    public BookShelfGroup() {
        iFileType = iFileTypeRaw = -1;
    }

    /** A copy of the group's own values, sharing its list of books. */
    public BookShelfGroup copy() {
        BookShelfGroup g = new BookShelfGroup();
        g.iId = iId;
        g.iGroupId = iGroupId;
        g.iName = iName;
        g.iGroupName = iGroupName;
        g.iTop = iTop;
        g.iPosition = iPosition;
        g.iLocked = iLocked;
        g.iMonthPkgId = iMonthPkgId;
        g.iLastRead = iLastRead;
        g.iItems = iItems;
        return g;
    }
}
