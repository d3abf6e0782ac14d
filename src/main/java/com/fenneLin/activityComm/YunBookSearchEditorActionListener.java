/*
 * Starts a cloud-book search from the keyboard. A search action or an enter key event is consumed.
 * On the search action or the key's release, the field's text is searched, or an empty field
 * brings a toast asking for a keyword.
 */
package com.fenneLin.activityComm;

import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import common.lang.util.text.StringUtil;

final class YunBookSearchEditorActionListener implements TextView.OnEditorActionListener {
    final Activity_Shubar_YunBookShare activity;

    YunBookSearchEditorActionListener(Activity_Shubar_YunBookShare share) {
        this.activity = share;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        boolean handled = false;
        // 3 is the IME search action, 66 the enter key, 1 a key-up
        if (actionId == 3 || event != null && event.getKeyCode() == 66) {
            handled = true;
            // The enter key's key-down is consumed without searching, so one press searches only
            // once, on its key-up.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || event.getAction() == KeyEvent.ACTION_UP) {
                String keyword = this.activity.searchEdit.getText().toString();
                if (StringUtil.isNotEmpty(keyword)) {
                    this.activity.search(keyword);
                } else {
                    Toast.makeText(this.activity, "请输入搜索关键词", Toast.LENGTH_SHORT).show();
                }
            }
        }

        return handled;
    }
}
