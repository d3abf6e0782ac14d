/*
 * Updates the PictureBrowser whenever the gallery's selection changes: it records the chosen path,
 * shows that image as the preview background and refreshes the preview.
 */
package com.fenneLin.activityComm;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;

final class PictureSelectedListener implements AdapterView.OnItemSelectedListener
{
    final PictureBrowser browser;
    
    PictureSelectedListener(final PictureBrowser browser) {
        this.browser = browser;
    }
    
    @Override
    public final void onItemSelected(final AdapterView<?> adapterView, final View view, final int n, final long n2) {
        // The position indexes into the same paths list the adapter shows, so they must stay in
        // step.
        this.browser.selectedPath = (String)this.browser.paths.get(n);
        this.browser.previewView.setBackgroundDrawable(Drawable.createFromPath(this.browser.selectedPath));
        this.browser.updatePreview();
        // Asks the runtime to collect garbage after each newly decoded preview image.
        System.gc();
    }
    
    @Override
    public final void onNothingSelected(final AdapterView<?> adapterView) {
    }
}
