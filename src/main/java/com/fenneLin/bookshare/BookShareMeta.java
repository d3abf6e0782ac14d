package com.fenneLin.bookshare;

import java.io.Serializable;

/** What the book bars (community) serve: rows of bar lists, shared books, topics and publishing. */
public class BookShareMeta {

    /** A row of a bar list; iStyle says how it is drawn. */
    public static class MbookBarBaseStyleItem {
        public int iStyle, iType, iUseType, iForumId, iPosition;
        public String iTitle;
        public boolean iSearchMode;
        /** What the row carries besides its text, e.g. an ad. */
        public Object iOthers;
    }

    /** A book bar. */
    public static class MbookBarStyle_4Item extends MbookBarBaseStyleItem {
        public int iConcerned;
        public String iDesc, iCover;
    }

    /** A reply, or a note row ("no replies yet"). */
    public static class MbookBarStyle_8Item extends MbookBarBaseStyleItem {
        public long iTopicId;
        public String iContent, iTime;
    }

    /** A forum tab of the shared-books screen. */
    public static class MbookBarForumItem extends MbookBarBaseStyleItem {
    }

    /** A book shared in a bar, stored in the cloud. */
    public static class MBookBarShareItem extends MbookBarBaseStyleItem implements Cloneable {
        public String iBookName, iFormat, iCover, iCloudPath, iCloudLink, iContentMD5, iSliceMD5, iCRC32,
                iTopicTitle, iPosterNickName, iPosterPortrait, iForumName;
        public long iBookId, iFileSize, iShareEndTime, iTopicId, iPosterId;
        public int iUpLoadState, iTopicReplyCount;
        public boolean iIsExpired;

        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }

    /** What a publish (share a book or a note to a bar) takes. */
    public static class MBookBarPublishArgs implements Serializable {
        public long iBid, iBookUniqueId;
        public int iBookStore, iType, iStrColor, iForumId, iOrginalType, iFromSrc;
        public String iBookName, iTypeStr, iCreaterStr, iCloudPath, iFilePath, iDefaultContent, iDefNotes;
        public boolean iAttachmentChanged;
    }

    /** A sharing task: the topic it publishes and where to report back. */
    public static class MBookTaskInfo {
        public int iType;
        public String iTopicTitle, iTopicContent, iReturnUrl;
    }

    /** Progress of the text of a shared book. */
    public static class MBookContentTask {
        public long iTaskId;
        public int iState;
        public String iPath;
    }

    /** A topic of a small bar. */
    public static class MbookSmallBarTopicDetail {
        public int iType;
        public String iTitle, iTypeName, iForumName, iContent;
        /** The addresses of the topic's pictures, if it has any. */
        public java.util.List<String> iPictures;
    }

    /** A header row of a bar list: title, subtitle, "more" link. */
    public static class MbookBarStyle_0Item extends BookShareMeta.MbookBarBaseStyleItem {
        public int iBg, iMore, iTarget;
        public boolean iOrder;
        public String iSubTitle, iAvatar;
    }
}
