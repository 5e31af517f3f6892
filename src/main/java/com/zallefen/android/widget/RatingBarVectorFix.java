/*
 * A RatingBar that rebuilds its progress drawable so that bitmap and vector star images tile
 * across the bar. setProgressDrawable runs the drawable through convertDrawable, which walks
 * layered drawables recursively. Vectors are rasterised to bitmaps, and each bitmap becomes a
 * rounded shape with a repeating shader. The progress layers are wrapped in left-anchored clip
 * drawables, so the fill follows the rating. onMeasure then widens the view to one bitmap width
 * per star.
 */
package com.zallefen.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.VectorDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RatingBar;

import com.zallefen.android.R;

public class RatingBarVectorFix extends RatingBar {

	/**
	 * Holds the first bitmap met during conversion, and only that one. onMeasure uses it for the
	 * star width, and it stays null until a bitmap or vector layer has been converted.
	 */
	private Bitmap cachedBitmap;

	public RatingBarVectorFix(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.ratingBarStyle);
	}

	public RatingBarVectorFix(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private BitmapDrawable toBitmapDrawable(Drawable drawable) {
		// Draws the drawable at its intrinsic size. A drawable with a width or height of zero or
		// less makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);

		return new BitmapDrawable(this.getResources(), bitmap);
	}

	private Drawable convertDrawable(Drawable drawable, boolean clip) {
		if (drawable instanceof LayerDrawable) {
			LayerDrawable layerDrawable = (LayerDrawable) drawable;
			int count = layerDrawable.getNumberOfLayers();
			Drawable[] convertedLayers = new Drawable[count];
			for (int i = 0; i < count; i++) {
				int id = layerDrawable.getId(i);
				// The progress and secondaryProgress layers are clipped so their fill follows the
				// level. The background layer is tiled unclipped.
				boolean clipDrawable = id == android.R.id.progress || id == android.R.id.secondaryProgress;
				Drawable drawableLayer = layerDrawable.getDrawable(i);
				convertedLayers[i] = convertDrawable(drawableLayer, clipDrawable);
			}
			LayerDrawable convertedLayerDrawable = new LayerDrawable(convertedLayers);
			for (int i = 0; i < count; i++) {
				// The original layer ids are copied over, because the rebuilt layer drawable would
				// otherwise have none to look the progress layers up by.
				convertedLayerDrawable.setId(i, layerDrawable.getId(i));
			}
			return convertedLayerDrawable;
		} else if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			Bitmap bitmap = bitmapDrawable.getBitmap();
			if (cachedBitmap == null) {
				cachedBitmap = bitmap;
			}
			ShapeDrawable shapeDrawable = new ShapeDrawable(getDrawableShape());
			// The shader repeats horizontally, so one star image tiles across the whole width. It
			// clamps vertically, stretching the edge pixels below a single star height.
			BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
			shapeDrawable.getPaint().setShader(bitmapShader);
			// Carries over any color filter, so tinting on the source bitmap survives the
			// conversion.
			shapeDrawable.getPaint().setColorFilter(bitmapDrawable.getPaint().getColorFilter());
			// The clip grows from the left edge, horizontally, in step with the drawable's level.
			return clip ? new ClipDrawable(shapeDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL) : shapeDrawable;
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && drawable instanceof VectorDrawable) {
			// A vector is rasterised once and then goes through the bitmap branch. Below Lollipop,
			// and for other drawable types, the input is returned unchanged.
			return convertDrawable(toBitmapDrawable(drawable), clip);
		} else {
			return drawable;
		}
	}

	private Shape getDrawableShape() {
		// There are eight values, an x and a y radius for each of the four corners, giving every
		// corner a 5-pixel rounding.
		float[] radii = new float[] { 5, 5, 5, 5, 5, 5, 5, 5 };
		return new RoundRectShape(radii, null, null);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (cachedBitmap != null) {
			// For example, a 24-pixel star bitmap with 5 stars asks for 120 pixels, fitted to the
			// parent's spec. The measured height keeps what the superclass chose.
			int w = cachedBitmap.getWidth() * getNumStars();
			setMeasuredDimension(View.resolveSizeAndState(w, widthMeasureSpec, 0), this.getMeasuredHeight());
		}
	}

	@Override
	public void setProgressDrawable(Drawable d) {
		// Layout previews get the drawable unchanged, with no conversion. At runtime the result is
		// cast to LayerDrawable, which holds when the input is one.
		if (isInEditMode()) {
			super.setProgressDrawable(d);
		} else {
			super.setProgressDrawable((LayerDrawable) convertDrawable(d, false));
		}
	}
}
