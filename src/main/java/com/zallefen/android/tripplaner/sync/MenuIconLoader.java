package com.zallefen.android.tripplaner.sync;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.MenuItem;

import c.e.c.c0;
import c.e.c.t;

import java.lang.ref.WeakReference;

/**
 * Loads an image into a menu item's icon as a circle of the given size.
 */
public class MenuIconLoader {

	/**
	 * Weak so a pending load does not keep the menu item alive.
	 */
	private final WeakReference<MenuItem> menuItemRef;
	private final int height;
	private final int width;
	private Context context;

	public MenuIconLoader(Context context,MenuItem menuItem, int height, int width) {
		this.menuItemRef = new WeakReference<>(menuItem);
		this.height = height;
		this.width = width;
		this.context = context;
	}

	public void load(Context context,Uri uri) {
		t.q(context)
				.k(uri)
				.h(new CircleCropTransformation())
				.g(width, height)
				.e(target);
	}

	/**
	 * Held in a field, not created inline, so the loader keeps the target reachable for the
	 * duration of the load.
	 */
	private final c0 target = new c0() {
		@Override
		public void c(Bitmap bitmap, t.e_2 p) {
			MenuItem menuItem = menuItemRef.get();

			// The menu may have been cleared before the image arrived.
			if (menuItem != null) {
				Drawable drawable = new BitmapDrawable(context.getResources(),
						bitmap);
				drawable.setBounds(0, 0, width, height);
				menuItem.setIcon(drawable);
			}
		}

		@Override
		public void a(Drawable p) {

		}

		@Override
		public void b(Drawable p) {

		}
	};
}
