/*
 * Moves the progress bar layout horizontally with a ValueAnimator by copying each animated Integer
 * into the given layout params' left margin and reapplying them. The animator must produce Integer
 * values, or the cast fails.
 */
package com.fenneLin.activityComm;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

final class MarginAnimatorListenerV2 implements ValueAnimator.AnimatorUpdateListener {
    final GoldCoinTaskWebView_v2 webView;
    final RelativeLayout.LayoutParams params;

    MarginAnimatorListenerV2(GoldCoinTaskWebView_v2 inst, RelativeLayout.LayoutParams layoutParams) {
        webView = inst;
        params = layoutParams;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator anim) {
        int move = (Integer) anim.getAnimatedValue();
        params.leftMargin = move;
        webView.progressBarLayout.setLayoutParams(params);
    }
}
