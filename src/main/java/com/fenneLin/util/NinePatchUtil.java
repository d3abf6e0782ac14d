/*
 * Builds a scalable nine-patch drawable at runtime from a raw .9.png whose 1 px border marks the
 * stretch and padding areas. serializePatch turns the top and left border into a nine-patch chunk,
 * and fillPatchPadding adds padding taken from the bottom and right border. loadNinePatch then
 * strips the border and scales the bitmap from the bucket density to the device density, and
 * scalePatchInfo rescales the chunk to match. Names without a .9.png fall back to a plain
 * density-scaled bitmap.
 */
package com.fenneLin.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class NinePatchUtil {
    /**
     * Maps a resource bucket to its source density: 0 is 240 dpi, 1 is 320, 2 is 480, 3 is 640,
     * and any other value is 160.
     */
    public static int densityOfBucket(int bucket) {
        return bucket == 0
            ? DisplayMetrics.DENSITY_HIGH
            : bucket == 1
            ? DisplayMetrics.DENSITY_XHIGH
            : bucket == 2
            ? DisplayMetrics.DENSITY_XXHIGH
            : bucket == 3
            ? DisplayMetrics.DENSITY_XXXHIGH
            : DisplayMetrics.DENSITY_MEDIUM;
    }

    /**
     * Reads four bytes at offset as a little-endian int, the same byte order that writeInt and
     * writeIntAt produce.
     */
    private static int readInt(byte[] buf, int offset) {
        return ((buf[offset + 0] & 0xFF) << 0) | ((buf[offset + 1] & 0xFF) << 8)
            | ((buf[offset + 2] & 0xFF) << 16) | ((buf[offset + 3] & 0xFF) << 24);
    }

    /**
     * Returns null when none of name.9.png, name.png or name.jpg loads, and also when building the
     * chunk throws IOException.
     */
    public static Drawable loadNinePatch(Resources res, String name,
                                         int screenBucket) {
        Bitmap bitmap = DisplayUtil.loadBitmap(name + ".9.png", -1, -1);
        boolean scale = true;
        if (bitmap == null) {
            scale = false;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // For plain images the decoder itself scales from the bucket density to the device
            // density, so no chunk or matrix is needed.
            options.inDensity = densityOfBucket(screenBucket);
            options.inTargetDensity = res.getDisplayMetrics().densityDpi;
            bitmap = DisplayUtil.loadBitmap(name + ".png", options);
            if (bitmap == null) {
                bitmap = DisplayUtil.loadBitmap(name + ".jpg", options);
            }
            if (bitmap == null) return null;
        }

        Drawable drawable = null;
        if (scale) {
            try {
                // The chunk must be read from the original bitmap, because its border pixels are
                // cropped away below.
                byte[] chunkData = serializePatch(bitmap);

                // For example, a 480 dpi device with bucket 1 (320 dpi) gives 1.5.
                float scaleAmount =
                    1.0f * res.getDisplayMetrics().densityDpi /
                    densityOfBucket(screenBucket);

                Matrix matrix = new Matrix();
                matrix.setScale(scaleAmount, scaleAmount);
                // Crops the 1 px marker border on every side and scales the rest with filtering.
                Bitmap newBitmap = Bitmap.createBitmap(
                        bitmap, 1, 1,
                        bitmap.getWidth() - 2, bitmap.getHeight() - 2,
                        matrix, true);

                // Passes the new bitmap's real size so the last divs can be clamped, because the
                // divs are scaled by truncation separately from the bitmap.
                scalePatchInfo(chunkData, scaleAmount, newBitmap.getWidth(),
                        newBitmap.getHeight());

                // The original is recycled only after both the chunk and the cropped copy have
                // been taken from it; the padding read next is already in scaled pixels.
                bitmap.recycle();
                bitmap = newBitmap;

                Rect rect = new Rect();
                rect.left = readInt(chunkData, 12);
                rect.right = readInt(chunkData, 16);
                rect.top = readInt(chunkData, 20);
                rect.bottom = readInt(chunkData, 24);

                drawable = new NinePatchDrawable(res, bitmap, chunkData, rect, null);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            drawable = new BitmapDrawable(res, bitmap);
        }
        return drawable;
    }

    /**
     * Scans the bottom row and right column, excluding corners, for black pixels to set the
     * padding at offsets 12 to 24. Right and bottom are distances from the far end: inner width 10
     * with black from 2 to 7 gives left 2 and right 10 - 7 - 1 = 2. Without black pixels the
     * fields stay 0 from the zeroed header.
     */
    private static void fillPatchPadding(Bitmap bitmap, byte[] data) {
        int[] horizontalPixels = new int[bitmap.getWidth() - 2];
        bitmap.getPixels(horizontalPixels, 0, horizontalPixels.length, 1, bitmap.getHeight() - 1,
                horizontalPixels.length, 1);
        for (int i = 0; i < horizontalPixels.length; i++) {
            if (Color.BLACK == horizontalPixels[i]) {
                writeIntAt(data, 12, i);
                break;
            }
        }
        for (int i = horizontalPixels.length - 1; i >= 0; --i) {
            if (Color.BLACK == horizontalPixels[i]) {
                writeIntAt(data, 16, horizontalPixels.length - i - 1);
                break;
            }
        }

        int[] verticalPixels = new int[bitmap.getHeight() - 2];
        bitmap.getPixels(verticalPixels, 0, 1, bitmap.getWidth() - 1, 1, 1,
                verticalPixels.length);
        for (int i = 0; i < verticalPixels.length; i++) {
            if (Color.BLACK == verticalPixels[i]) {
                writeIntAt(data, 20, i);
                break;
            }
        }
        for (int i = verticalPixels.length - 1; i >= 0; --i) {
            if (Color.BLACK == verticalPixels[i]) {
                writeIntAt(data, 24, verticalPixels.length - i - 1);
                break;
            }
        }
    }

    private static void writeInt(OutputStream stream, int value) throws IOException {
        stream.write((value >> 0) & 0xFF);
        stream.write((value >> 8) & 0xFF);
        stream.write((value >> 16) & 0xFF);
        stream.write((value >> 24) & 0xFF);
    }

    /**
     * Scales every div from offset 32, x divs first, then the four padding fields, all by
     * truncation. A nonzero value that truncates to 0 becomes 1, so a non-empty span never
     * vanishes, and padding that was 0 stays 0.
     */
    private static void scalePatchInfo(byte[] buf, float scaling, int nW, int nH) {
        int nDivX = buf[1];
        int nDivY = buf[2];
        int index = 32;
        for(int i = 0; i < nDivX + nDivY; i++) {
            int v = readInt(buf, index);
            if (v != 0 && (int) (v * scaling) == 0) {
                v = 1;
            } else {
                v = (int) (v * scaling);
            }
            // With scaling 1.5, an end div of 10 becomes 15, and if the new bitmap is only 14 wide
            // it is clamped to 14.
            if (i == nDivX - 1) {
                if (v > nW) v = nW;
            } else if (i == nDivX + nDivY - 1 && v > nH) v = nH;
            writeIntAt(buf, index, v);
            index += 4;
        }

        index = 12;
        for(int i = 0; i< 4; i++) {
            int v = readInt(buf, index);
            int sv = (int) (v * scaling);
            if (v != 0 && sv == 0) {
                sv = 1;
            }
            if(sv != 0)writeIntAt(buf, index, sv);
            index += 4;
        }
    }

    private static void writeIntAt(byte[] buf, int offset, int value) {
        buf[offset + 0] = (byte) (value >> 0);
        buf[offset + 1] = (byte) (value >> 8);
        buf[offset + 2] = (byte) (value >> 16);
        buf[offset + 3] = (byte) (value >> 24);
    }

    /**
     * Chunk layout: a zeroed 32-byte header, the x divs from the top row, the y divs from the left
     * column, then one colour entry of 1 per region.
     */
    private static byte[] serializePatch(Bitmap bitmap) throws IOException {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        for (int i = 0; i < 32; i++) {
            stream.write(0);
        }

        int[] pixels = new int[width - 2];
        bitmap.getPixels(pixels, 0, width, 1, 0, width - 2, 1);
        boolean hasLeftPatch = pixels[0] == Color.BLACK;
        boolean hasBottomRightPatch = pixels[pixels.length - 1] == Color.BLACK;
        int xPatchCount = 0;
        int xCount = 0;
        int middlePatchWidth = 0;
        int previousPixel = 0;
        // A div is written at each index where the pixel value changes, starting from 0, so a
        // black run inside transparent pixels writes its start and end. With inner width 10 and
        // black at 3 to 6, divs 3 and 7 are written.
        for (int i : pixels) {
            if (previousPixel != i) {
                xCount += 1;
                writeInt(stream, middlePatchWidth);
                previousPixel = i;
            }
            middlePatchWidth += 1;
        }
        // A black run that reaches the last pixel gets its end written here, as width - 2.
        if (hasBottomRightPatch) {
            xCount += 1;
            writeInt(stream, middlePatchWidth);
        }
        xPatchCount = xCount;
        // Regions along x are divs plus one, minus one when the row starts black and minus one
        // when it ends black. The example above gives 2 divs and 3 regions.
        xCount += 1;
        if (hasLeftPatch) xCount -= 1;
        if (hasBottomRightPatch) xCount -= 1;

        pixels = new int[height - 2];
        // Reads the left column, at x 0, over rows 1 to height - 2.
        bitmap.getPixels(pixels, 0, 1, 0, 1, 1, height - 2);
        boolean hasTopPatch = pixels[0] == Color.BLACK;
        boolean hasBottomLeftPatch = pixels[pixels.length - 1] == Color.BLACK;
        int yPatchCount = 0;
        int yCount = 0;
        int middlePatchHeight = 0;
        previousPixel = 0;
        for (int i : pixels) {
            if (previousPixel != i) {
                yCount += 1;
                writeInt(stream, middlePatchHeight);
                previousPixel = i;
            }
            middlePatchHeight += 1;
        }
        if (hasBottomLeftPatch) {
            yCount += 1;
            writeInt(stream, middlePatchHeight);
        }
        yPatchCount = yCount;
        yCount += 1;
        if (hasTopPatch) yCount -= 1;
        if (hasBottomLeftPatch) yCount -= 1;

        for (int i = 0; i < xCount * yCount; i++) {
            writeInt(stream, 1);
        }

        byte[] result = stream.toByteArray();
        result[0] = 1;
        result[1] = (byte) xPatchCount;
        result[2] = (byte) yPatchCount;
        // Byte 0 is set to 1, and bytes 1 to 3 each hold one count in a single byte: x divs, y
        // divs and regions.
        result[3] = (byte) (xCount * yCount);
        fillPatchPadding(bitmap, result);
        return result;
    }
}
