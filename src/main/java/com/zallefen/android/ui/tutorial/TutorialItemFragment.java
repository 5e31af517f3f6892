/*
 * Shows one tutorial page: an image loaded by Picasso from the tutorial's URL, plus its title and
 * description. newInstance keeps the tutorial in a field and also as a Gson JSON string in the
 * arguments. onCreateView binds the views through ButterKnife, falls back to the arguments when
 * the field is empty, then fills the views.
 */
package com.zallefen.android.ui.tutorial;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import com.zallefen.android.R;
import com.zallefen.android.models.Tutorial;
import com.zallefen.android.ui.BaseFragment;

public class TutorialItemFragment extends BaseFragment {

    @BindView(R.id.tutorial_image)
    protected ImageView ivTutorialImage;
    @BindView(R.id.tutorial_title)
    protected TextView tvTutorialTitle;
    @BindView(R.id.tutorial_description)
    protected TextView tvTutorialDescription;

    /**
     * Null after the system recreates the fragment, until onCreateView restores it from the
     * arguments.
     */
    private Tutorial tutorial;

    /**
     * The tutorial is also kept in the arguments, so a fragment recreated by the system shows it
     * again.
     */
    public static TutorialItemFragment newInstance(Tutorial tutorial) {
        TutorialItemFragment fragment = new TutorialItemFragment();
        fragment.setTutorial(tutorial);
        Bundle args = new Bundle();
        args.putString("tutorial", new Gson().toJson(tutorial));
        fragment.setArguments(args);
        return fragment;
    }

    private void setTutorial(Tutorial tutorial) {
        this.tutorial = tutorial;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // inflate layout
        View rootView = inflater.inflate(R.layout.fragment_tutorial_item, container, false);

        // bind views
        ButterKnife.bind(this, rootView);

        // Only newInstance sets the field, so a fragment rebuilt from saved state arrives here
        // with it null and parses the JSON copy instead.
        if (tutorial == null && getArguments() != null) {
            tutorial = new Gson().fromJson(getArguments().getString("tutorial"), Tutorial.class);
        }

        if(tutorial != null) {
            String imageUrl = tutorial.getImageUrl();
            // A null or empty URL skips Picasso, leaving the image view as the layout defines it.
            if (!TextUtils.isEmpty(imageUrl)) {
                Picasso.with(getContext()).load(Uri.parse(imageUrl)).into(ivTutorialImage);
            }
            tvTutorialTitle.setText(tutorial.getTitle());
            tvTutorialDescription.setText(tutorial.getDescription());
        }

        return rootView;
    }

    @Override
    public void updateToolbar() {
    }

}
