package com.zallefen.android.prefs;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import c.e.c.c0;
import c.e.c.t;

/**
 * Image target whose callbacks ignore every result.
 */
public class EmptyImageTarget implements c0  {
	@Override
	public void c(Bitmap b, t.e_2 p) {

	}

	@Override
	public void a(Drawable p) {

	}

	@Override
	public void b(Drawable p) {

	}
}
