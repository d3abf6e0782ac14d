/*
 * Forwards a list row click to the row view's own click handling.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class ReplyItemClickListener implements AdapterView.OnItemClickListener
{
    final PersonalReplyFragment fragment;
    
    ReplyItemClickListener(final PersonalReplyFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onItemClick(final AdapterView<?> adapterView, final View view, final int n, final long n2) {
        // Relies on the row view having its own click listener; otherwise the tap does nothing.
        view.performClick();
    }
}
