/*
 * A Picasso Target whose load, failure and prepare callbacks all do nothing, so any image
 * delivered to it is ignored by this class.
 */
package com.zallefen.android.prefs;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;

public class EmptyImageTarget implements Target  {
	@Override
	public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

	}

	@Override
	public void onBitmapFailed(Drawable errorDrawable) {

	}

	@Override
	public void onPrepareLoad(Drawable placeHolderDrawable) {

	}
}
