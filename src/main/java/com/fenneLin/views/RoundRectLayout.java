/*
 * Paints a pill-shaped panel behind its children, in the night colour while reader night mode is
 * on and in the day colour otherwise; every colour setter goes through setColors, which stores the
 * pair and redraws.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.fenneLin.config.Config;

/** A panel drawn as a fully rounded rectangle, filled in a day or a night colour. */
public class RoundRectLayout extends RelativeLayout {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private int dayColor, nightColor;

	public RoundRectLayout(Context context) {
		super(context);
		// A layout skips onDraw unless this flag is cleared, so without it no fill would appear.
		setWillNotDraw(false);
	}

	public RoundRectLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public void setColors(int day, int night) {
		dayColor = day;
		nightColor = night;
		invalidate();
	}

	public void setFillColors(int day, int night) { setColors(day, night); }
	public void setPanelColors(int day, int night) { setColors(day, night); }

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(Config.ReaderSec.iNightmode ? nightColor : dayColor);
		rect.set(0, 0, getWidth(), getHeight());
		// Using half the height as the corner radius makes the short ends full semicircles, so a
		// 40 px tall panel gets radius 20.
		float r = getHeight() / 2f;
		canvas.drawRoundRect(rect, r, r, paint);
		super.onDraw(canvas);
	}
}
