package com.fenneLin.bookshare;

/** A header row of a bar list: title, subtitle, "more" link. */
public class BookShareMeta$MbookBarStyle_0Item extends BookShareMeta.MbookBarBaseStyleItem {
    public int iBg, iMore, iTarget;
    public boolean iOrder;
    public String iSubTitle, iAvatar;
}
