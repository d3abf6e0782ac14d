package com.fenneLin.bookstore;

/** A detail of a whole-file store book: downloaded at downloadUrl, or ordered first (orderId). */
public class BookMeta$MYdxBookDetailInfo extends BookMeta$MOnlineBookDetailInfo {
    public String downloadUrl, orderId, orderInfoId, orderData;
}
