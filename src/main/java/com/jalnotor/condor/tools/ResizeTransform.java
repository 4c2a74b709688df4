/*
 * Caps a decoded bitmap for Glide so that its longer side is at most 1280 pixels, keeping the
 * aspect ratio, while smaller images pass through untouched. The scaled pixels go into a bitmap
 * taken from Glide's pool when one is available, or into a newly created one otherwise.
 */
package com.jalnotor.condor.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class ResizeTransform extends BitmapTransformation {

    private static final int MAX_SIZE = 1280;

    public ResizeTransform(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform == null) {
            return null;
        }

        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // Only an image with both sides under the cap skips scaling, so a side of exactly 1280
        // still takes the scaling path and comes out the same size. The requested outWidth and
        // outHeight are not used.
        if (width < MAX_SIZE && height < MAX_SIZE) {
            return toTransform;
        }

        // The longer side becomes MAX_SIZE and the other side is scaled by the same ratio and
        // truncated: 2560x1440 gives a ratio of 0.5 and a size of 1280x720. A square image falls
        // to the else branch.
        if (width > height) {
            double ratio = MAX_SIZE / (double) width;
            width = MAX_SIZE;
            height = (int) (height * ratio);
        } else {
            double ratio = MAX_SIZE / (double) height;
            height = MAX_SIZE;
            width = (int) (width * ratio);
        }

        Log.d("CD", "Dimensions are " + width + "*" + height);

        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            // With no pooled bitmap, a new scaled copy is made. The source stays as it is: Glide
            // owns it and puts it back in its pool.
            result = Bitmap.createScaledBitmap(toTransform, width, height, true);
        } else {
            // Draw the scaled source into the reused bitmap
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(toTransform, null, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        }

        return result;
    }

    @Override
    public String getId() {
        // Glide uses this string in its cache keys, so every instance counts as the same
        // transformation.
        return getClass().getName();
    }

}
