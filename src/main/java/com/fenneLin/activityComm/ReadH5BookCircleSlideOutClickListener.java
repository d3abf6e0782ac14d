/*
 * On tap, shrinks the book-circle panel toward the floating virtualSuspView. The mask is hidden
 * first, then four 1000 ms animators on x, y, scaleX and scaleY start together. A listener on the
 * scaleY animator hides the panel once they are done.
 */
package com.fenneLin.activityComm;

import android.animation.ObjectAnimator;
import android.view.View;

import com.fenneLin.util.DisplayUtil;

final class ReadH5BookCircleSlideOutClickListener implements View.OnClickListener
{
    final ReadH5WebView view;
    
    ReadH5BookCircleSlideOutClickListener(final ReadH5WebView view) {
        this.view = view;
    }
    
    @Override
    public final void onClick(final View view) {
        this.view.maskView.setVisibility(View.GONE);
        // Each move runs from the panel's current position to a point offset from the floating
        // view: 76 dp left of its x here and 132 dp above its y on the next line.
        ObjectAnimator.ofFloat(this.view.bookcircleRootAnim, "x", new float[] { this.view.bookcircleRootAnim.getX(), this.view.virtualSuspView.getX() - DisplayUtil.dipToPx(76.0f) }).setDuration(1000L).start();
        ObjectAnimator.ofFloat(this.view.bookcircleRootAnim, "y", new float[] { this.view.bookcircleRootAnim.getY(), this.view.virtualSuspView.getY() - DisplayUtil.dipToPx(132.0f) }).setDuration(1000L).start();
        ObjectAnimator.ofFloat(this.view.bookcircleRootAnim, "scaleX", new float[] { 1.0f, 0.0f }).setDuration(1000L).start();
        // Only this animator gets the listener, because all four share the same duration and start
        // together, so one end callback covers them.
        final ObjectAnimator setDuration = ObjectAnimator.ofFloat(this.view.bookcircleRootAnim, "scaleY", new float[] { 1.0f, 0.0f }).setDuration(1000L);
        setDuration.addListener(new ReadH5BookCircleSlideOutAnimListener(this));
        setDuration.start();
    }
}
