package com.fenneLin.entity;
import java.util.Comparator;

/** An entry of the bookshelf: a book (a read record) or, as BookShelfGroup, a group of books. */
public class BookShelfItem {
    /** Unique id of the book's record. */
    public long iId;
    public String iBookId = "-1", iName = "", iFileFullName = "", iCoverPath = "", iGroupName = "";
    public String iLastRead = "", iReadPercent = "", iDownloadPercentStr = "", iExtraValue = "", iStatus = "", intro = "";
    /** Raw file type of the record; iFileType is the type shown. */
    public int iFileTypeRaw, iFileType, iCoverType = -1, iOnlineType, iCharpterCount, iCurrentCharpter;
    public int iGroupId = Integer.MAX_VALUE, iPosition, iTop, iCheckType;
    /** 0: complete, 2: downloading; Integer.MAX_VALUE: a store style kept as JSON in intro. */
    public int iBookState;
    public long iMonthPkgId;
    public double iReadPercentRaw;
    public boolean iHaveNew, iHasSyn, iLocked, iFromH5ToApp, iOpen_Svip_Tips, iOpen_ShuYouQuan;
    /** What the entry stands for when not a book (e.g. a store style). */
    public Object iOther;
    /** The view holder the entry is bound to. */
    public Object iViewHolder;

    public boolean isDownloading() {
        return iBookState == 2;
    }

    /** Orders shelf entries by their saved position. */
    public static class positionComparator implements Comparator<BookShelfItem> {
        @Override
        public int compare(BookShelfItem a, BookShelfItem b) {
            return a.iPosition < b.iPosition ? -1 : a.iPosition == b.iPosition ? 0 : 1;
        }
    }
}
