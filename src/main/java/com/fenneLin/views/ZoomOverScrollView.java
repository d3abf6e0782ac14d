/*
 * Turns a downward pull into enlarging a header area. onPull resizes zoomView by the pull distance
 * and scales zoomImage by the same ratio. Upward pulls go to the superclass, and so does every
 * pull made before enableZoom and setZoomViews. The base height is read from zoomView on the first
 * handled pull and reused after that.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * The personal center's scroll view: pulled down at its top it enlarges the picture behind the
 * header instead of moving the content, and shrinks it back when let go.
 */
public class ZoomOverScrollView extends SlowStrechScrollView {
	private boolean zoomEnabled = false;
	private View zoomView;
	private View zoomImage;
	private LinearLayout headerView;
	/**
	 * Stays -1 until the first zoom pull records zoomView's height; every later pull grows from
	 * that value.
	 */
	private int zoomBaseHeight = -1;

	public ZoomOverScrollView(Context context) {
		super(context);
	}

	public ZoomOverScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void enableZoom() {
		zoomEnabled = true;
	}

	public void setZoomViews(View backView, View backImageView) {
		zoomView = backView;
		zoomImage = backImageView;
	}

	public void setHeaderView(LinearLayout header) {
		headerView = header;
	}

	public void setHeaderBackground(Drawable drawable) {
		if (headerView != null)
			headerView.setBackgroundDrawable(drawable);
	}

	@Override
	protected void onPull(float distance) {
		if (!zoomEnabled || zoomView == null || distance < 0) {
			super.onPull(distance);
			return;
		}
		if (zoomBaseHeight < 0)
			zoomBaseHeight = zoomView.getHeight();
		ViewGroup.LayoutParams params = zoomView.getLayoutParams();
		params.height = zoomBaseHeight + (int) distance;
		zoomView.setLayoutParams(params);
		if (zoomImage != null && zoomBaseHeight > 0) {
			// For example, a base of 300 and a distance of 60 give a scale of 1.2. The base > 0
			// test keeps a zero height from being divided by.
			float scale = (zoomBaseHeight + distance) / zoomBaseHeight;
			zoomImage.setScaleX(scale);
			zoomImage.setScaleY(scale);
		}
	}
}
