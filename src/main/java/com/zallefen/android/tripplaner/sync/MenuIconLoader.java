/*
 * Loads an image from a Uri with Picasso, crops it to a circle, resizes it and sets it as a
 * MenuItem's icon. The menu item is held weakly, so if the item has been collected the bitmap is
 * dropped.
 */
package com.zallefen.android.tripplaner.sync;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.MenuItem;

import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;

public class MenuIconLoader {

	private final WeakReference<MenuItem> menuItemRef;
	private final int height;
	private final int width;
	private Context context;

	/**
	 * Takes height before width, while load passes them to resize as width and then height.
	 */
	public MenuIconLoader(Context context,MenuItem menuItem, int height, int width) {
		this.menuItemRef = new WeakReference<>(menuItem);
		this.height = height;
		this.width = width;
		this.context = context;
	}

	public void load(Context context,Uri uri) {
		Picasso.with(context)
				.load(uri)
				.transform(new CircleCropTransformation())
				.resize(width, height)
				.into(target);
	}

	/**
	 * Kept in a field because Picasso holds Targets only weakly, so a local Target could be
	 * collected before the image arrives.
	 */
	private final Target target = new Target() {
		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom p) {
			MenuItem menuItem = menuItemRef.get();

			if (menuItem != null) {
				Drawable drawable = new BitmapDrawable(context.getResources(),
						bitmap);
				drawable.setBounds(0, 0, width, height);
				menuItem.setIcon(drawable);
			}
		}

		@Override
		public void onBitmapFailed(Drawable p) {

		}

		@Override
		public void onPrepareLoad(Drawable p) {

		}
	};
}
