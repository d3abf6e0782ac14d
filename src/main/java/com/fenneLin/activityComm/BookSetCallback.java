/*
 * Reacts to the outcome of a book set share: a successful share saves the activity's current book
 * set to the store, and failure or cancellation do nothing.
 */
package com.fenneLin.activityComm;

import com.fenneLin.data.BookSetStore;
import com.fenneLin.helper.BookSetListener;

final class BookSetCallback implements BookSetListener
{
    final Activity_BookSet activity;
    
    BookSetCallback(final Activity_BookSet activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onShare() {
        // Saves the book set held in the activity's bookSetData at the moment the callback fires.
        BookSetStore.saveBookSet(this.activity.bookSetData.bookSet);
    }
    
    @Override
    public final void onShareFailed() {
    }
    
    @Override
    public final void onShareCancelled() {
    }
}
