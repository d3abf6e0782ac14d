/*
 * On click, reads a stored subject JSON string from config and parses its items into bookstore
 * style entries for subject 51. It opens the first entry whose remark contains a fixed marker
 * text. If no entry matches, nothing happens, and any parse or open exception is swallowed
 * silently.
 */
package com.fenneLin.activityComm;

import android.text.TextUtils;
import android.view.View;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.config.Config;
import com.fenneLin.model.JsonParams;
import com.fenneLin.views.BookStoreStyleBaseFragment;

import java.util.ArrayList;
import java.util.List;

final class ImageDesClickListener implements View.OnClickListener {
    final ReadH5WebView activity;

    ImageDesClickListener(ReadH5WebView readH5WebView) {
        this.activity = readH5WebView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        String subject_str;
        String style;
        try {
            subject_str = Config.GetString("subjectid_51_json", "");
            List<BookMeta.MBookStoreStyle> store_list = new ArrayList<>();
            JsonParams p = new JsonParams(subject_str);
            int style_id = p.optInt("style");
            // The style number from the JSON's "style" field is passed with the items, and the
            // remaining numeric arguments are passed as given.
            BookStoreManager.parseStyleItems(p.optArray("items"), store_list, style_id, 51L, 1, 0, 0);
            for (int i = 0; i < store_list.size(); i++) {
                BookMeta.MBookStoreStyle item = store_list.get(i);
                if (!(item == null || (style = item.remark) == null || TextUtils.isEmpty(style) || !style.contains("隐藏5"))) {
                    // Returning right after opening ensures only the first matching entry is
                    // opened.
                    BookStoreStyleBaseFragment.openStyle(this.activity, item, Integer.MAX_VALUE);
                    return;
                }
            }
        } catch (Exception e) {
        }
    }
}
