/*
 * ViewPager adapter that shows a point of interest's gallery, with one Picasso-loaded image per
 * page and at most five pages. It also records whether any page has been touched, which
 * isTouchable reports.
 */
package com.zallefen.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;

import com.zallefen.android.R;
import com.zallefen.android.models.PoiDetail;

import java.util.ArrayList;

public class PoiImagePagerAdapter extends PagerAdapter {

    private Context context;

    /**
     * Stays empty when no PoiDetail is given, which gives zero pages.
     */
    private ArrayList<PoiDetail.Image> images = new ArrayList<>();
    private ArrayList<PoiDetail.Image> limitedImages= new ArrayList<>();

    private boolean touchable = true;

    public PoiImagePagerAdapter(Context context, PoiDetail poiDetail) {
        this.context = context;

        if (null != poiDetail) {
            this.images = poiDetail.getImageGallery();
        }

        // With more than five images, only indices 1 through 5 are kept, so the first image is
        // left out; for example, 8 images give the second through sixth. Five or fewer are kept
        // whole, first image included.
        if(images.size() >5){
            for(int i=1; i<=5; i++){
                limitedImages.add(images.get(i));
            }
            images = limitedImages;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        return this.images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with no parent, and only the ImageView found inside is added to the container.
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_gallery, null);
        ImageView imageView = view.findViewById(R.id.imageView);

        Picasso.with(this.context)
                .load(this.images.get(position).getImage(960))
                .placeholder(R.drawable.placeholder)
                .into(imageView);

        container.addView(imageView);
        imageView.setOnTouchListener((touchedView, event) -> onImageTouch(touchedView, event));
        // isViewFromObject compares by identity and destroyItem removes this same view, so the
        // returned object must be the added ImageView.
        return imageView;
    }

    private boolean onImageTouch(View view, MotionEvent event) {
        // Cleared on the first touch of any page and never reset in this class. Returning false
        // leaves the event unconsumed, so it continues to normal handling.
        this.touchable = false;

        return false;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public boolean isTouchable() {
        return this.touchable;
    }
}
