/*
 * A Picasso transformation that crops a bitmap to its centred square and paints it as an
 * anti-aliased circle on a new bitmap, recycling the intermediate bitmaps. Its key "circle"
 * identifies the result in Picasso's cache.
 */
package com.zallefen.android.tripplaner.sync;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class CircleCropTransformation implements Transformation {

	@Override
	public Bitmap transform(Bitmap avatar) {
		final int size = Math.min(avatar.getWidth(), avatar.getHeight());

		// These offsets centre the square: a 200x100 image gives size 100, x 50 and y 0.
		final int x = (avatar.getWidth() - size) / 2;
		final int y = (avatar.getHeight() - size) / 2;

		final Bitmap squaredBitmap = Bitmap.createBitmap(avatar, x, y, size, size);
		if (squaredBitmap != avatar) {
			avatar.recycle();
		}

		Bitmap bitmap = Bitmap.createBitmap(size, size, avatar.getConfig());
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		BitmapShader shader = new BitmapShader(squaredBitmap, Shader.TileMode.CLAMP,
			Shader.TileMode.CLAMP);
		paint.setShader(shader);
		paint.setAntiAlias(true);

		float r = size / 2f;
		canvas.drawCircle(r, r, r, paint);

		squaredBitmap.recycle();
		return bitmap;
	}

	@Override
	public String key() {
		return "circle";
	}
}
