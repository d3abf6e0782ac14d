// Stand-in for the banner library's page animations (com.youth.banner.Transformer).
package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

public class Transformer {
    public static Class<? extends ViewPager.PageTransformer> Default = DefaultTransformer.class;

    public static class DefaultTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            // Sets only alpha here; the library's default also resets rotation, scale and
            // translation.
            page.setAlpha(position <= -1f || position >= 1f ? 0f : 1f);
        }
    }
}
