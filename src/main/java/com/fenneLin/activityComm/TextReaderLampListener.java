/*
 * Reader action listener that reacts only to action 37: it toggles the bookmark, then recolours
 * the lamp and lamp-cord icons in dragView.
 */
package com.fenneLin.activityComm;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.fenneLin.base.ReaderActionListener;
import com.lekan.reader.R;

final class TextReaderLampListener implements ReaderActionListener {
    final TextReader reader;

    TextReaderLampListener(TextReader paramTextReader) {
        this.reader = paramTextReader;
    }

    @Override
    public final void onResult(int paramInt) {
        if (paramInt == 37) {
            this.reader.toggleBookmark();
            Drawable lampDrawable = ((ImageView) reader.dragView.findViewById(R.id.lampIv)).getDrawable();
            Drawable lampcordDrawable = ((ImageView) reader.dragView.findViewById(R.id.lampcordIv)).getDrawable();
            // Read after toggling, so the icons show the new state: highlight colour when a
            // bookmark is shown, normal colour otherwise.
            if (this.reader.isBookmarkShown()) {
                // SRC_IN keeps each icon's shape from its alpha and fills it with the given
                // colour.
                lampDrawable.setColorFilter(this.reader.readView.getHighlightColor(), PorterDuff.Mode.SRC_IN);
                lampcordDrawable.setColorFilter(this.reader.readView.getHighlightColor(), PorterDuff.Mode.SRC_IN);
            } else {
                lampDrawable.setColorFilter(this.reader.readView.getNormalColor(), PorterDuff.Mode.SRC_IN);
                lampcordDrawable.setColorFilter(this.reader.readView.getNormalColor(), PorterDuff.Mode.SRC_IN);
            }
        }
    }
}
