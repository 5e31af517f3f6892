/*
 * Shows the beacon wizard page that explains beacon scanning: it inflates its layout and binds the
 * privacy text view through ButterKnife.
 */
package com.zallefen.android.ui.beaconwizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallefen.android.R;
import com.zallefen.android.ui.BaseFragment;

/**
 * Fragment on the beacon wizard which explains what beacon scanning needs and does.
 */
public class BeaconExplanationFragment extends BaseFragment {

    public static BeaconExplanationFragment newInstance() {
        return new BeaconExplanationFragment();
    }

    /**
     * Filled by ButterKnife.bind in onCreateView, so it must stay non-private, and it is null
     * before the view exists.
     */
    @BindView(R.id.txt_privacy)
    protected TextView txtPrivacy;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        // The view is not attached here, because the fragment manager adds the returned view to
        // the container itself.
        View view = inflater.inflate(R.layout.fragment_beacon_explanation, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    /**
     * Left empty, so showing this page changes nothing on the toolbar.
     */
    @Override
    public void updateToolbar() {
        //nothing
    }

}
