/*
 * On API 14 and above, returns the wrapped OverScroller's computeScrollOffset directly, skipping
 * the parent's first-frame extra step.
 */
package com.fenneLin.util;

import android.annotation.TargetApi;
import android.content.Context;

/**
 * Wrapper for API level 14 and above.
 *
 */
@TargetApi(14)
public final class OverScrollerApi14 extends OverScrollerWrapper {

    public OverScrollerApi14(Context context) {
        super(context);
    }

    @Override
    public final boolean computeScrollOffset() {
        return scroller.computeScrollOffset();
    }
}
