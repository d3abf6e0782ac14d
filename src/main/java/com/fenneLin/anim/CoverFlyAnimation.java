package com.fenneLin.anim;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Flies a book cover from where its view lies to the top right corner of the parent (where the
 * shelf button is), shrinking and fading it on the way.
 */
public class CoverFlyAnimation extends Animation {
    private final View view;
    private float dx;
    private float dy;
    private float pivotX;
    private float pivotY;

    public CoverFlyAnimation(View view) {
        this.view = view;
        setInterpolator(new AccelerateInterpolator());
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        pivotX = width / 2.0f;
        pivotY = height / 2.0f;
        dx = parentWidth - view.getLeft() - width / 2.0f - pivotX * 0.2f;
        dy = -view.getTop() - height / 2.0f + pivotY * 0.2f;
    }

    @Override
    protected void applyTransformation(float t, Transformation transformation) {
        float scale = 1.0f - 0.9f * t;
        transformation.getMatrix().setScale(scale, scale, pivotX, pivotY);
        transformation.getMatrix().postTranslate(dx * t, dy * t);
        transformation.setAlpha(1.0f - 0.7f * t);
    }
}
