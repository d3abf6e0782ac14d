/*
 * Draws 27 index letters in equal cells down its height and maps a touch height to one of them.
 * Touches record the letter under the finger in current, which onDraw draws bold; each new letter
 * is reported. Lifting reports the chosen letter, then clears current and tells the listener the
 * finger is gone, the same as a cancel.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** A column of index letters (# and A to Z); touching and sliding over it names the letter under the finger. */
public class LetterIndexView extends View {
	private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private LetterHitListener listener;
	private int current = -1;

	public LetterIndexView(Context context) {
		this(context, null);
	}

	public LetterIndexView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
	}

	public String[] getLetters() {
		// A copy, so callers cannot change the shared array.
		return LETTERS.clone();
	}

	public void setOnLetterHitListener(LetterHitListener l) {
		listener = l;
	}

	/** The letter at a height in the view. */
	int letterAt(float y) {
		// Example: height 540 and y 45 give 45 / 540 * 27 = 2.25, index 2, "B". Clamping keeps a
		// finger above or below the view on the first or last letter.
		int index = (int) (y / getHeight() * LETTERS.length);
		return Math.max(0, Math.min(LETTERS.length - 1, index));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cell = getHeight() / (float) LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setFakeBoldText(i == current);
			// Offsetting the baseline by half of ascent plus descent centres the glyph vertically
			// in its cell.
			canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell / 2 - (paint.ascent() + paint.descent()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int index = letterAt(event.getY());
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Only a change of letter redraws and notifies, so sliding within one cell gives one
			// onLetterHit.
			if (index != current) {
				current = index;
				invalidate();
				if (listener != null) {
					listener.onLetterHit(LETTERS[index]);
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (listener != null) {
				listener.onLetterSelected(LETTERS[index]);
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			current = -1;
			invalidate();
			if (listener != null) {
				listener.hideLetterHit();
			}
			return true;
		default:
			// Other actions, such as extra pointers, go to the normal View handling.
			return super.onTouchEvent(event);
		}
	}
}
