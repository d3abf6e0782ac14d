/*
 * Handles the editor action of the search-entry box for Cmcc_BsGoSearch, passing non-blank text to
 * its doSearch.
 */
package com.fenneLin.activityComm;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

/** The search action (or Enter, once, on key-up) of the search-entry box searches for what it holds. */
final class GoSearchActionListener implements TextView.OnEditorActionListener {
    final Cmcc_BsGoSearch activity;

    GoSearchActionListener(Cmcc_BsGoSearch activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
        // Other actions return false so the box keeps its default handling.
        if (actionId != EditorInfo.IME_ACTION_SEARCH && !enter) return false;
        // The event is read only for Enter, where it is non-null. Enter's key-down still returns
        // true, so only its key-up searches.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || event.getAction() == KeyEvent.ACTION_UP) {
            String key = activity.goSearchEdit.getText().toString();
            // The check trims, but the untrimmed text is what gets searched.
            if (key.trim().length() > 0) activity.doSearch(key);
            else Toast.makeText(activity, "请输入搜索关键词", Toast.LENGTH_SHORT).show();
        }
        return true;
    }
}
