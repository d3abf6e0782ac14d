/*
 * Draws a faint full ring as a track, then an amber arc over it that starts at twelve o'clock;
 * setProgress clamps the sweep to 0..360 degrees and asks for a redraw.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring that fills clockwise from the top, by the degrees given. */
public class CircleProgressView extends View {
	private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private float angle;

	public CircleProgressView(Context context) {
		this(context, null);
	}

	public CircleProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Both strokes are 3dp wide, e.g. 9px at density 3.
		float stroke = 3 * getResources().getDisplayMetrics().density;
		track.setStyle(Paint.Style.STROKE);
		track.setStrokeWidth(stroke);
		track.setColor(0x33FFFFFF);
		arc.setStyle(Paint.Style.STROKE);
		arc.setStrokeWidth(stroke);
		arc.setStrokeCap(Paint.Cap.ROUND);
		arc.setColor(Color.rgb(0xFF, 0xB3, 0x00));
	}

	public void setProgress(float degrees) {
		angle = Math.max(0F, Math.min(360F, degrees));
		invalidate();
	}


	@Override
	protected void onDraw(Canvas canvas) {
		// Insetting the oval by half the stroke keeps the whole stroke inside the view; without it
		// the outer half would be cut off at the edges.
		float half = arc.getStrokeWidth() / 2;
		bounds.set(half, half, getWidth() - half, getHeight() - half);
		canvas.drawOval(bounds, track);
		// Canvas angles start at three o'clock, so -90 starts at the top; false draws an open arc,
		// not a pie wedge to the centre.
		canvas.drawArc(bounds, -90, angle, false, arc);
	}
}
