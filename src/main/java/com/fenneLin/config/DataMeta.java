package com.fenneLin.config;

/** Small data items of the reader and the book lists. */
public class DataMeta {
    /** An entry of the reader's tool menus: its action id, label and menu group. */
    public static class ChannelItem {
        public int iId, iGroupId;
        public String iName;
    }

    /** A comment on a book list: who wrote it (name, portrait), when (ms) and what. */
    public static class MBookListCommentItem {
        public String username, content, portrait, customPortrait;
        public long createTime;
    }
}
