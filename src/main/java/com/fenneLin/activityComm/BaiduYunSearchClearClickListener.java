/*
 * Clears the search box and hides its clear button when the button is tapped; nothing happens
 * while the activity has no search field.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class BaiduYunSearchClearClickListener implements View.OnClickListener {
    final Activity_BaiduYunSearch search;

    BaiduYunSearchClearClickListener(Activity_BaiduYunSearch baiduYunSearch) {
        this.search = baiduYunSearch;
    }

    @Override
    public final void onClick(View view) {
        if (this.search.searchEdit != null) {
            this.search.searchEdit.setText("");
            this.search.clearButton.setVisibility(View.GONE);
        }
    }
}
