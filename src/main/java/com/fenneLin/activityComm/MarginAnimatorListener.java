/*
 * Moves the progress layout horizontally with a ValueAnimator by copying each animated Integer
 * into the given layout params' left margin and reapplying them. The animator must produce Integer
 * values, or the cast fails.
 */
package com.fenneLin.activityComm;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

final class MarginAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    final GoldCoinTaskWebView webView;
    final RelativeLayout.LayoutParams params;

    MarginAnimatorListener(GoldCoinTaskWebView inst, RelativeLayout.LayoutParams layoutParams) {
        webView = inst;
        params = layoutParams;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator anim) {
        int move = (Integer) anim.getAnimatedValue();
        params.leftMargin = move;
        webView.progressLayout.setLayoutParams(params);
    }
}
