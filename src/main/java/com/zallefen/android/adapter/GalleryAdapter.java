/*
 * Adapter for PoiDetail.Image items whose row view is the image itself, loaded through Picasso
 * with a placeholder.
 */
package com.zallefen.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import com.zallefen.android.R;
import com.zallefen.android.models.PoiDetail;

public class GalleryAdapter extends BaseListAdapter {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery, parent, false);

        return new GalleryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PoiDetail.Image image = (PoiDetail.Image)this.getItems().get(position);
        GalleryViewHolder castHolder = (GalleryViewHolder)holder;
        // The inflated item_gallery root is cast directly, so that layout's root must be an
        // ImageView.
        ImageView imageView = (ImageView)castHolder.itemView;

        // The placeholder shows until the image from getImage(960) loads, and recycled holders
        // reload on every bind.
        Picasso.with(imageView.getContext()).load(image.getImage(960)).placeholder(R.drawable.placeholder).into(imageView);
    }

    public class GalleryViewHolder extends RecyclerView.ViewHolder {

        public GalleryViewHolder(View itemView) {
            super(itemView);
        }
    }
}
