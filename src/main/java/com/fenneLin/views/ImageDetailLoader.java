/*
 * Two matrices hold the state. base fits the drawable into the view with CENTER scaling, zoom
 * holds the user's scale and pan, and apply draws with base followed by zoom. show must run after
 * the drawable is set, because it measures the drawable and resets the zoom. It also installs the
 * touch listener, which feeds every event to both the scale and gesture detectors. The zoom stays
 * between 1 and MAX_SCALE, and the callback hears each new value.
 */
package com.fenneLin.views;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows a loaded picture fitted in its ImageView and, when scaling is on, lets it be zoomed by
 * pinching or double tapping and moved by dragging. A tap asks to close; a long press goes to
 * the long-click listener.
 */
public class ImageDetailLoader implements View.OnTouchListener {
	/**
	 * Upper bound of the zoom relative to the fitted picture; zoomBy clamps every scale to 1..4.
	 */
	private static final float MAX_SCALE = 4F;
	private final ImageView imageView;
	private final Matrix base = new Matrix();
	private final Matrix zoom = new Matrix();
	private final GestureDetector gestures;
	private final ScaleGestureDetector scaleGestures;
	private boolean scalable = true;
	/**
	 * The running zoom factor is kept beside the zoom matrix, because the matrix is never read
	 * back.
	 */
	private float scale = 1F;
	private ImageViewCallback callback;
	private ImageDetailCloseListener closeListener;
	private View.OnLongClickListener longClickListener;

	public ImageDetailLoader(ImageView imageView) {
		this.imageView = imageView;
		gestures = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (closeListener != null) {
					closeListener.onClose();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (scalable) {
					// A fitted picture is doubled; a zoomed one is sent back toward 1 with the
					// factor 1/scale (from 3 that is 1/3). A double tap at scale 3 asks for 6,
					// which the clamp makes 4.
					zoomBy(scale > 1F ? 1F / scale : 2F, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (longClickListener != null) {
					longClickListener.onLongClick(ImageDetailLoader.this.imageView);
				}
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// The picture pans only while zoomed in. dx and dy are the distance scrolled, so
				// moving by their negatives keeps the picture under the finger.
				if (scalable && scale > 1F) {
					zoom.postTranslate(-dx, -dy);
					apply();
				}
				return true;
			}
		});
		scaleGestures = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				if (scalable) {
					zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				}
				return true;
			}
		});
	}

	public void setScale(boolean scalable) {
		this.scalable = scalable;
	}

	public void setImageViewCallback(ImageViewCallback callback) {
		this.callback = callback;
	}

	public void setCloseListener(ImageDetailCloseListener listener) {
		closeListener = listener;
	}

	public void setOnLongClickListener(View.OnLongClickListener listener) {
		longClickListener = listener;
	}

	/** Fits the picture in the view and starts taking touches. */
	public void show() {
		if (imageView.getWidth() == 0) {
			// A picture that arrives before its view is laid out is fitted once the view has its size.
			imageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
					v.removeOnLayoutChangeListener(this);
					show();
				}
			});
			return;
		}
		Drawable d = imageView.getDrawable();
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		base.reset();
		if (d != null && d.getIntrinsicWidth() > 0) {
			base.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, imageView.getWidth(), imageView.getHeight()), Matrix.ScaleToFit.CENTER);
		}
		zoom.reset();
		scale = 1F;
		apply();
		imageView.setOnTouchListener(this);
	}

	private void zoomBy(float factor, float x, float y) {
		// The new scale is clamped and the factor actually applied is recomputed: at scale 3 a
		// pinch factor of 2 targets 6, is clamped to 4, and the matrix grows by 4/3.
		float target = Math.max(1F, Math.min(MAX_SCALE, scale * factor));
		factor = target / scale;
		scale = target;
		zoom.postScale(factor, factor, x, y);
		// Back at 1 the pan is dropped too, so the picture sits exactly fitted again.
		if (scale == 1F) {
			zoom.reset();
		}
		apply();
		if (callback != null) {
			callback.onScaleChanged(scale);
		}
	}

	private void apply() {
		// base is copied so repeated applies never alter the fit. zoom is post-concatenated so it
		// acts in view coordinates, where the touch focus points lie.
		Matrix m = new Matrix(base);
		m.postConcat(zoom);
		imageView.setImageMatrix(m);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Both detectors see every event, and returning true keeps the rest of the gesture coming
		// to this listener.
		scaleGestures.onTouchEvent(event);
		gestures.onTouchEvent(event);
		return true;
	}
}
