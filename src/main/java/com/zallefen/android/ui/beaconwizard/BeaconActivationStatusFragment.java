/*
 * Shows the last wizard page: an icon and a text that tell whether beacon scanning was turned on.
 * The host fragment creates it through newInstance. onCreateView inflates the layout and binds the
 * two views, and after that updateStatus swaps the icon and the text. If updateStatus ran before
 * onCreateView, both view fields would still be null.
 */
package com.zallefen.android.ui.beaconwizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import com.zallefen.android.R;
import com.zallefen.android.ui.BaseFragment;

/**
 * Fragment on the beacon wizard which displays whether beacon scanning is active or not.
 */
public class BeaconActivationStatusFragment extends BaseFragment {

    /**
     * Takes no arguments, so until updateStatus runs the page shows whatever the layout itself
     * defines.
     */
    public static BeaconActivationStatusFragment newInstance() {
        return new BeaconActivationStatusFragment();
    }

    @BindView(R.id.img_status)
    protected ImageView imgStatus;

    @BindView(R.id.txt_description)
    protected TextView txtDescription;

    /**
     * *** LIFE CYCLE *****
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_beacon_activation_status, container, false);
        // Binding here fills imgStatus and txtDescription, which updateStatus relies on.
        ButterKnife.bind(this, view);

        return view;
    }

    /**
     * *** TOOLBAR *****
     */
    @Override
    public void updateToolbar() {
        //nothing
    }

    /**
     * Updates the status of beacon scanning.
     *
     * @param isActivated whether beacon scanning is activated or not
     */
    public void updateStatus(final boolean isActivated) {
        // true loads the ok icon with the activated text, and false loads the ko icon with the
        // deactivated text; Picasso loads the drawable resource into imgStatus.
        if (isActivated) {
            Picasso.with(getContext())
                    .load(R.drawable.ic_beacon_wizard_ok)
                    .into(imgStatus);
            txtDescription.setText(R.string.beacon_status_activated);
        }
        else {
            Picasso.with(getContext())
                    .load(R.drawable.ic_beacon_wizard_ko)
                    .into(imgStatus);
            txtDescription.setText(R.string.beacon_status_deactivated);
        }
    }

}
