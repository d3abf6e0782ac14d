/*
 * Draws a bitmap background, optionally tiled, plus two optional bitmaps stacked down the full
 * height, one from the left edge and one against the right edge. The bounds are always forced to
 * the screen width and the StoragePaths content height.
 */
package com.fenneLin.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

public final class RepeatingBitmapDrawable extends BitmapDrawable
{
	/**
	 * Callers set these after construction, and each draw reads them; a null field skips that
	 * layer.
	 */
	public Bitmap tileBitmap;
	public Bitmap rightEdgeBitmap;
	Resources resources;
	public RepeatingBitmapDrawable(Resources r, Bitmap b, boolean isRepeat)
	{
		super(r, b);
		if (isRepeat) {
			setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		}
		resources = r;
	}

	@Override
	public final void draw(Canvas canvas)
	{
		super.draw(canvas);
		Paint paint = getPaint();

		if(tileBitmap != null)
		{
			Rect bounds = getBounds();
			int paintedHeight = 0;
			int tileHeight = tileBitmap.getHeight();
			// Copies are stacked from y 0 in steps of the tile height. With bounds 1000 high and a
			// 300 px tile, copies go at 0, 300, 600 and 900, and the last one reaches past the
			// bounds.
			while (paintedHeight < bounds.height()) {
				canvas.drawBitmap(tileBitmap, 0, paintedHeight, paint);
				paintedHeight += tileHeight;
			}
		}

		if (rightEdgeBitmap != null) {
			Rect bounds = getBounds();

			int tileHeight = rightEdgeBitmap.getHeight();
			int paintedHeight = 0;

			while (paintedHeight < bounds.height()) {
				canvas.drawBitmap(rightEdgeBitmap,
							bounds.right - rightEdgeBitmap.getWidth(),
							paintedHeight, paint);
				paintedHeight += tileHeight;
			}
		}
	}

    @Override
    protected final void onBoundsChange(Rect bounds) {
        int contentHeight = StoragePaths.getContentHeight();
		// This replaces whatever bounds were requested, mutating the passed Rect before the parent
		// sees it.
		bounds.set(0, 0, resources.getDisplayMetrics().widthPixels, contentHeight);
		super.onBoundsChange(bounds);
	}
}
