/*
 * Renders a drawable resource into a new ARGB_8888 bitmap of the drawable's intrinsic size.
 */
package com.zallefen.android.tripplaner.sync;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class BitmapLoader {

    /**
     * Draws a drawable resource, bitmap or vector, into a new bitmap of its intrinsic size.
     */
    public static Bitmap loadBitmap(Context context, int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        // A drawable with no intrinsic size reports -1, and createBitmap rejects sizes below 1, so
        // each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A drawable draws into its bounds, which start out empty; without this, nothing would
        // appear on the canvas.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
