/*
 * Animates the width of the expand layout from a ValueAnimator whose Integer values are passed
 * through dipToPx. Expanding adds the converted pixels to startWidth and stops at endWidth;
 * collapsing subtracts them from endWidth and, on reaching startWidth, hides the layout.
 */
package com.fenneLin.activityComm;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import com.fenneLin.util.DisplayUtil;

final class WidthAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    final GoldCoinTaskWebView webView;
    final boolean expand;
    final int startWidth;
    final int endWidth;
    final boolean autoCollapse;

    WidthAnimatorListener(GoldCoinTaskWebView inst, boolean isExpand, int minW, int maxW) {
        webView = inst;
        expand = isExpand;
        startWidth = minW;
        endWidth = maxW;
        autoCollapse = false;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator anim) {
        int move = 0;
        if (expand) {
            move = (Integer) anim.getAnimatedValue();
            // Example: if dipToPx turns 10 into 20, a startWidth of 40 gives 60, capped at
            // endWidth.
            move = DisplayUtil.dipToPx(move) + startWidth;
            if (move >= endWidth) {
                move = endWidth;
                if (autoCollapse) {
                    webView.expandLayout.postDelayed(new HideRunnable(this), 2000);
                }
            }
        } else {
            move = (Integer) anim.getAnimatedValue();
            // Example: endWidth 200 with a converted value of 100 gives 100; once the result drops
            // to startWidth the layout becomes GONE.
            move = endWidth - DisplayUtil.dipToPx(move);
            if (move <= startWidth) {
                move = startWidth;
                webView.expandLayout.setVisibility(View.GONE);
            }
        }
        // The current params are changed and reapplied so the new width takes effect on every
        // frame.
        ViewGroup.LayoutParams animLp2 = webView.expandLayout.getLayoutParams();
        animLp2.width = move;
        webView.expandLayout.setLayoutParams(animLp2);
    }
}
