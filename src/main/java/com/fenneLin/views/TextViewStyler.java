package com.fenneLin.views;

import android.graphics.Typeface;

import com.fenneLin.config.Config;

/** The look of the detail page's texts in the current theme: bold by day, plain and dim by night. */
public final class TextViewStyler {
    public static void apply(AlignedTextView view) {
        boolean night = Config.ReaderSec.iNightmode;
        view.setTypeface(night ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD);
        view.setAlpha(night ? 0.7f : 1f);
    }
}
