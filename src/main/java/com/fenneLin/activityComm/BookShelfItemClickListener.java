/*
 * Handles taps on books inside an open folder. While the folder animates, a tap only goes to
 * selectItems. An entry whose iFileTypeRaw is 0xFFFFFFFD starts Activity_Subject with the extra id
 * "2678". Any other entry opens as a book using its rect in the folder.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.config.Config;

final class BookShelfItemClickListener implements AdapterView.OnItemClickListener {
    final BookshelfFragment fragment;

    BookShelfItemClickListener(BookshelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (fragment.folderView.isAnimating()) {
            BookshelfFragment.selectItems(fragment, position, fragment.folderView.getGroup().iItems);
        } else if (fragment.folderView.getGroup().iItems.get(position).iFileTypeRaw == 0xFFFFFFFD) {
            Intent intent = new Intent(fragment.activity, Activity_Subject.class);
            intent.putExtra("id", "2678");
            fragment.activity.startActivity(intent);
        } else {
            boolean lastReadOrder = Config.SystemSec.iLastReadOrder;
            // With iLastReadOrder on, the second rect passed to openBookWithRects is null;
            // otherwise both rects are the item's folder rect.
            Rect folderRect = fragment.folderView.getItemRect(position, true);
            Rect startRect;
            if (!lastReadOrder) {
                startRect = folderRect;
            } else {
                startRect = null;
            }
            fragment.openBookWithRects(fragment.folderView.getGroup().iItems.get(position), folderRect, startRect);
        }
    }
}
