/*
 * Closes the expanded book-circle panel at once, with no animation. It hides the mask and the
 * panel, collapses virtualRoot, shows the floating virtualSuspView, and then fires that view's
 * click listener.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class ReadH5BookCircleCloseClickListener implements View.OnClickListener
{
    final ReadH5WebView view;
    
    ReadH5BookCircleCloseClickListener(final ReadH5WebView view) {
        this.view = view;
    }
    
    @Override
    public final void onClick(final View view) {
        this.view.maskView.setVisibility(View.GONE);
        this.view.virtualRoot.setExpanded(false);
        this.view.bookcircleRootAnim.setVisibility(View.GONE);
        this.view.virtualSuspView.setVisibility(View.VISIBLE);
        this.view.virtualSuspView.performClick();
    }
}
