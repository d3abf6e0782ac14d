package com.fenneLin.bookstore;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/** What the store serves: styles (store rows and their items) and books. */
public class BookMeta {
    static final Gson GSON = new Gson();

    /**
     * A store style: a row of a store page (banner, book grid, list entry, "more" entry...) or one of
     * its items. children holds the items; callers also reach the same list as subStyles, subItems,
     * items, Z and iChildStyles.
     */
    public static class MBookStoreStyle {
        public long id, styleId, subjectId, labelId, label, linkId, targetId, insertId, order, topicId;
        public int styleType, subType, contentType, bookstore = 1, itemType, itemSubType, subjectType,
                insertType, displayMode, displayType, operation, state, newsVersion, type, adType,
                bgFlag, flag, dividerFlag, boundaryFlag, moreFlag, itemLimit, jumpType, count, fontSize;
        public float aspectRatio, ratio;
        public String name, title, displayName, shortName, styleName, subtitle, subTitle, actionTitle, summary, desc, description,
                remark, text, url, link, linkUrl, jumpUrl, coverUrl, imageUrl, iImageUrl, bannerUrl, identifier, key,
                typeCode, trackId, trackInfo, targetUrl, author, f, i, m, w, ab;
        /** Ad content carried by a style, as the ad code gives it. */
        public transient Object adData, adItem, nativeAd, image;
        public List<MBookStoreStyle> children = new ArrayList<MBookStoreStyle>();
        public transient List<MBookStoreStyle> subStyles, subItems, items, Z, iChildStyles;

        public MBookStoreStyle() {
            linkChildren();
        }

        /** Points every other name of the item list at children. */
        final MBookStoreStyle linkChildren() {
            if (children == null) children = new ArrayList<MBookStoreStyle>();
            subStyles = subItems = items = Z = iChildStyles = children;
            for (MBookStoreStyle c : children) c.linkChildren();
            return this;
        }
    }

    /** A book as lists and the detail page know it; handed between screens as "bookinfo". */
    public static class MBookSimpleInfo implements Parcelable {
        public long localId, bookId, storeGroupId, bid;
        public int onlineType, bookStore, bookStoreType, bookType, thumbType, chapterCount, wordCount, totalChapters, totalPages,
                pageTotal, readPosition;
        public String title, name, bookName, author, intro, description, category, subCategory, category2, storeKey, fileExt,
                format, coverUrl, thumb, coverPath, status, latestChapter, lastUpdateTime, extra;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(getClass().getName());
            dest.writeString(GSON.toJson(this));
        }

        public static final Parcelable.Creator<MBookSimpleInfo> CREATOR = new Parcelable.Creator<MBookSimpleInfo>() {
            @Override
            public MBookSimpleInfo createFromParcel(Parcel in) {
                try {
                    Class<?> type = Class.forName(in.readString());
                    return (MBookSimpleInfo) GSON.fromJson(in.readString(), type);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public MBookSimpleInfo[] newArray(int size) {
                return new MBookSimpleInfo[size];
            }
        };
    }

    /** A book list of the board: its name and books. */
    public static class MCmccBoardItemInfo {
        public long id;
        public String name, description;
        public List<MBookSimpleInfo> bookList = new ArrayList<MBookSimpleInfo>();
    }

    /** One chapter of an online book's contents. */
    public static class MBookContent {
        public int index, chapterId, contentId, chapterNumber, price;
        public String title, chapterName, sequenceLabel, url, previewKey;
        /** "" for a chapter that has to be paid for, else the free mark. */
        public String freeTag = "";
    }

    /** A book that is added to the shelf from a file to download (source). */
    public static class MBookDetailInfo {
        public long bookId;
        public int bookStore, status, bookType;
        public String bookName, name, author, coverUrl, intro, category;
        /** Where the file comes from (callers name it source or sourceInfo). */
        public BookSourceInfo source, sourceInfo;
    }

    /** A store book's detail: what the detail page shows and what reading it online needs. */
    public static class MOnlineBookDetailInfo extends BookMeta.MBookSimpleInfo {
        public String keywords, source, fileUrl;
        public long size;
        public int onlineCount;
        public float rating;
        public List<MBookContent> contents = new ArrayList<MBookContent>();
        public List<BookMeta.MBookStoreStyle> styles = new ArrayList<BookMeta.MBookStoreStyle>();
        public ExtInfo extInfo = new ExtInfo();

        public static class ExtInfo {
            /** Ids of the monthly packages the book is in, comma separated; null when in none. */
            public String monthPkgIds;
            public int readerCount;
        }
    }

    /** A detail of a whole-file store book: downloaded at downloadUrl, or ordered first (orderId). */
    public static class MYdxBookDetailInfo extends MOnlineBookDetailInfo {
        public String downloadUrl, orderId, orderInfoId, orderData;
    }
}
