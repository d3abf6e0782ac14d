/*
 * Opens the personal page of the user who posted the shared book. The poster id from the captured
 * share item goes into a Bundle under default_intent_key, and that Bundle rides on an explicit
 * Intent started from the detail activity.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenneLin.bookshare.BookShareMeta;

final class OpenPosterProfileClickListener implements View.OnClickListener {
    final Activity_StarShareLocalBookDetail detail;
    final BookShareMeta.MBookBarShareItem item;

    OpenPosterProfileClickListener(Activity_StarShareLocalBookDetail bookDetail, BookShareMeta.MBookBarShareItem shareItem) {
        this.detail = bookDetail;
        this.item = shareItem;
    }

    @Override
    public final void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putLong("default_intent_key", this.item.iPosterId);
        Intent intent = new Intent(this.detail, Activity_StarShareTopicPersonal.class);
        intent.putExtras(bundle);
        this.detail.startActivity(intent);
    }
}
