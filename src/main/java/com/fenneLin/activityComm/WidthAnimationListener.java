/*
 * Animates the pixel width of the reader's expandable progress layout between minWidth and
 * maxWidth. With shrinking set, the width grows from minWidth; otherwise it narrows from maxWidth.
 */
package com.fenneLin.activityComm;

import android.animation.ValueAnimator;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.fenneLin.util.DisplayUtil;

final class WidthAnimationListener implements ValueAnimator.AnimatorUpdateListener {
  final RewardWebFragment host;
  final boolean shrinking;
  final int minWidth;
  final int maxWidth;
  final boolean autoHide;
  WidthAnimationListener(RewardWebFragment host, boolean shrinking, int minWidth, int maxWidth, boolean autoHide) {
   this.host = host; this.shrinking = shrinking; this.minWidth = minWidth; this.maxWidth = maxWidth; this.autoHide = autoHide;
  }
  @Override
  public final void onAnimationUpdate(ValueAnimator animation) {
   int displayW;
   if (shrinking) {
    // The dp value is turned into pixels before adding: 30 dp at 2x density over a 100 px minimum
    // gives 160 px, capped at maxWidth.
    displayW = DisplayUtil.dpToPx((Integer) animation.getAnimatedValue()) + minWidth;
    if (displayW >= maxWidth) {
     displayW = maxWidth;
     // At full width with autoHide, message 10000 collapses the panel after 2 s, or after 5 s in
     // monitor mode 1 with style 0. Removing earlier copies keeps only one pending.
     if (autoHide) {
      int delay = 2000;
      if (host.monitorMode == 1 && host.rewardStyle == 0) delay = 5000;
      host.handler.removeMessages(10000);
      Message msg = new Message();
      msg.what = 10000;
      host.handler.sendMessageDelayed(msg, delay);
     }
    }
   } else {
    displayW = maxWidth - DisplayUtil.dpToPx((Integer) animation.getAnimatedValue());
    // On reaching minWidth, the layout is hidden.
    if (displayW <= minWidth) {
     displayW = minWidth;
     host.h5Reader.progressExpandLayout.setVisibility(View.GONE);
    }
   }
   ViewGroup.LayoutParams lp = host.h5Reader.progressExpandLayout.getLayoutParams();
   lp.width = displayW;
   host.h5Reader.progressExpandLayout.setLayoutParams(lp);
  }
 }
