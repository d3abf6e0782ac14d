/*
 * Callbacks for a dismissed push and for one style taking another's place.
 */
package com.fenneLin.views;

import com.fenneLin.bookstore.BookMeta.MBookStoreStyle;

public interface StyleChangeListener {
	void onPushDismissed();

	void onPushStyleSwap(MBookStoreStyle deleteStyle, MBookStoreStyle addStyle);
}
