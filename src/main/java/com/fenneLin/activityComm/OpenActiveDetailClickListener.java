/*
 * Opens the active-detail screen for the book's topic. The topic id goes under default_intent_key
 * and 0 under default_intent_key2 in a Bundle, and ActivityStack starts the activity.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;

import com.fenneLin.activityManager.ActivityStack;

final class OpenActiveDetailClickListener implements View.OnClickListener {
    final Activity_StarShareLocalBookDetail detail;

    OpenActiveDetailClickListener(Activity_StarShareLocalBookDetail bookDetail) {
        this.detail = bookDetail;
    }

    @Override
    public final void onClick(View view) {
        // With no share item loaded, the click does nothing.
        if (this.detail.bookShareItem != null) {
            Bundle bundle = new Bundle();
            bundle.putLong("default_intent_key", this.detail.bookShareItem.iTopicId);
            bundle.putInt("default_intent_key2", 0);
            ActivityStack.getInstance();
            ActivityStack.startActivity(Activity_ShuBar_Active_Detail.class, bundle);
        }

    }
}
