/*
 * Slides the reader's progress layout sideways by copying each animated integer into the left
 * margin of the shared layout params and reapplying them.
 */
package com.fenneLin.activityComm;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

final class MarginAnimationListener implements ValueAnimator.AnimatorUpdateListener {
  final RewardWebFragment host;
  final RelativeLayout.LayoutParams params;
  MarginAnimationListener(RewardWebFragment host, RelativeLayout.LayoutParams params) {
   this.host = host; this.params = params;
  }
  @Override
  public final void onAnimationUpdate(ValueAnimator animation) {
   // The cast requires the animator to produce Integer values.
   params.leftMargin = (Integer) animation.getAnimatedValue();
   host.h5Reader.progressLayout.setLayoutParams(params);
  }
 }
