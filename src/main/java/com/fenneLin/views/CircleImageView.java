package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A round picture (a user's head) with an optional ring in the border colour, a shadow ring of
 * 0..3 steps and a badge such as "SVIP" across its lower edge.
 */
public class CircleImageView extends ImageView {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path clip = new Path();
	private int borderColor, borderWidth = -1;
	private int shadowStyle;
	private String badge;
	private int badgeColor, badgeTextColor;

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(int color) {
		borderColor = color;
		invalidate();
	}

	public void setBorderWidth(int px) {
		borderWidth = px;
		invalidate();
	}

	/** 0 no shadow; 1..3 a grey ring growing by one density pixel per step. */
	public void setShadowStyle(int style) {
		shadowStyle = style;
		invalidate();
	}

	public void setBadge(String text) {
		showLabel(0xffee423a, text, 0xffffffff);
	}

	/** A label in its own colours across the lower edge, e.g. "登录" on a signed-out head. */
	public void showLabel(int color, String text, int textColor) {
		badge = text;
		badgeColor = color;
		badgeTextColor = textColor;
		invalidate();
	}

	public void clearBadge() {
		setBadge(null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float density = getResources().getDisplayMetrics().density;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		float r = Math.min(cx, cy) - shadowStyle * density;
		clip.reset();
		clip.addCircle(cx, cy, r, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
		paint.setStyle(Paint.Style.STROKE);
		if (shadowStyle > 0) {
			paint.setColor(0x33000000);
			paint.setStrokeWidth(shadowStyle * density);
			canvas.drawCircle(cx, cy, r + shadowStyle * density / 2, paint);
		}
		if (borderColor != 0) {
			paint.setColor(borderColor);
			float w = borderWidth >= 0 ? borderWidth : 2 * density;
			paint.setStrokeWidth(w);
			canvas.drawCircle(cx, cy, r - w / 2, paint);
		}
		if (badge != null) {
			paint.setStyle(Paint.Style.FILL);
			paint.setTextSize(r / 2.5f);
			float w = paint.measureText(badge) + 8 * density, h = r / 2;
			paint.setColor(badgeColor);
			canvas.drawRoundRect(cx - w / 2, cy + r - h, cx + w / 2, cy + r, h / 2, h / 2, paint);
			paint.setColor(badgeTextColor);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(badge, cx, cy + r - h / 4, paint);
		}
	}
}
