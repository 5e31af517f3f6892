/*
 * Runs the beacon wizard pager: an optional intro page, an explanation page and a status page,
 * moved forward by a single button. On the explanation page the button first checks for a
 * bluetooth adapter. It then works through the location permissions the running Android version
 * needs and asks for bluetooth to be switched on. It ends in setActivated, which stores the
 * scanning preference, starts BeaconService on success and shows the status page. Permission and
 * bluetooth answers come back through onRequestPermissionsResult (code 1) and onActivityResult
 * (code 2). skipFirstPage shifts pager positions by one, so the same logical indices work with and
 * without the intro page.
 */
package com.zallefen.android.ui.beaconwizard;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zallefen.android.App;
import com.zallefen.android.R;
import com.zallefen.android.models.Tutorial;
import com.zallefen.android.prefs.AppPreferences;
import com.zallefen.android.services.BeaconService;
import com.zallefen.android.ui.BaseFragment;
import com.zallefen.android.ui.MainActivity;
import com.zallefen.android.ui.beaconwizard.pager.FragmentListAdapter;
import com.zallefen.android.ui.tutorial.TutorialCategory;
import com.zallefen.android.ui.tutorial.TutorialItemFragment;
import com.zallefen.android.ui.tutorial.listener.TutorialCompletionListener;
import com.zallefen.android.widget.NonSwipeableViewPager;

/**
 * Fragment for explaining what beacons are and how to activate them.
 */
public class BeaconWizardFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    // =================================== CONSTANTS: PAGE INDEX  =================================== //
    private final int explanationPageIndex = 1;
    /**
     * Logical page indices counted as if the intro page were present, with the intro at 0; as
     * final fields with constant values they can serve as switch labels.
     */
    private final int statusPageIndex = 2;
    // ============================== DATA ================================= //

    private BluetoothAdapter bluetoothAdapter = null;
    /**
     * When true the intro page is not added, and each pager position is raised by one before it is
     * matched against the indices; for example, pager item 0 is then logical 1, the explanation
     * page.
     */
    private boolean skipFirstPage = false;
    /**
     * Receives the close menu result; it is set only through newInstance.
     */
    private TutorialCompletionListener listener;
    /**
     * Built in onCreateView; its last item must be the BeaconActivationStatusFragment that
     * setActivated casts to.
     */
    private FragmentListAdapter pagerAdapter;

    // ============================== METHODS ================================= //

    private void setListener(final TutorialCompletionListener listener) {
        this.listener = listener;
    }

    /**
     * create a new instance
     *
     * @return a new beacon wizard fragment.
     */
    public static BeaconWizardFragment newInstance(final TutorialCompletionListener listener, final boolean skipFirstPage) {
        // The flag must be set before the view is created, because onCreateView reads it to decide
        // which pages to add.
        final BeaconWizardFragment fragment = new BeaconWizardFragment();
        fragment.setSkipFirstPage(skipFirstPage);
        fragment.setListener(listener);
        return fragment;
    }

    // ============================== UI ================================= //

    /**
     * action buttons
     */
    @BindView(R.id.btn_register)
    protected Button btnRegister;

    /**
     * buffer
     */
    @BindView(R.id.buffer)
    protected LinearLayout buffer;

    /**
     * view pager
     */
    @BindView(R.id.tutorial_pager)
    protected NonSwipeableViewPager vpTutorialPager;

    /**
     * app-bar
     */
    @BindView(R.id.tutorial_nav_toolbar)
    protected Toolbar tbNavToolbar;

    // ============================== LIFE CYCLE ================================= //

    private void onNoBluetoothOk(DialogInterface dialog, int which) {
        // Without an adapter the wizard goes straight to the status page, shown as deactivated.
        dialog.dismiss();
        setActivated(false);
    }

    /**
     * Returns true for an empty array, so the caller checks the length first.
     */
    private boolean allGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void checkBluetoothAndProceed() {
        // Reached only after onNextClicked has found a non-null adapter, since every permission
        // request that leads here is made inside that branch.
        if (bluetoothAdapter.isEnabled()) {
            setActivated(true);
        }
        else {
            //on click -> bluetooth init
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.dialog_enable_bluetooth_title)
                    .setMessage(R.string.dialog_enable_bluetooth_text)
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> onEnableBluetoothConfirmed(dialog, which))
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> onEnableBluetoothCancelled(dialog, which))
                    .show();
        }
    }

    private void onEnableBluetoothConfirmed(DialogInterface dialog, int which) {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // Request code 2 is matched in onActivityResult, which activates scanning only if the user
        // switched bluetooth on.
        startActivityForResult(enableBtIntent, 2);
        dialog.dismiss();
    }

    private void onEnableBluetoothCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Declining leaves scanning off and shows the status page as deactivated.
        setActivated(false);
    }

    private void onNextClicked(View view) {
        // Maps the pager position to a logical page; for example, with skipFirstPage true, pager
        // item 1 is logical 2, the status page.
        final int currentPageIndex = vpTutorialPager.getCurrentItem() + (skipFirstPage ? 1 : 0);
        switch (currentPageIndex) {
            case explanationPageIndex: {
                // bluetoothAdapter is null when getDefaultAdapter found no bluetooth in
                // onCreateView; the dialog's OK then leads to the deactivated status.
                if (bluetoothAdapter == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                            .setMessage(R.string.no_bluetooth).setNeutralButton(android.R.string.ok, (dialog, which) -> onNoBluetoothOk(dialog, which));
                    builder.show();
                } else {
                    // From R on, background location must be granted before bluetooth is checked.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED ) {
                            // When shouldShowRequestPermissionRationale is false the system prompt
                            // is used; otherwise the user is pointed to the app settings.
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                                // Request code 1 is handled in onRequestPermissionsResult; all
                                // listed permissions must be granted to continue. A joint request
                                // is ignored on R, so fine location is asked first, then background.
                                requestPermissions(new String[]{ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                                        ? Manifest.permission.ACCESS_FINE_LOCATION : Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 1);
                            } else {
                                // getBackgroundPermissionOptionLabel supplies the system's wording
                                // for the background choice, which fills the message; cancel only
                                // closes the dialog and leaves the page unchanged.
                                AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                                        .setMessage(getString(R.string.beacon_explanation_go_to_settings, getActivity().getPackageManager().getBackgroundPermissionOptionLabel()))
                                        .setPositiveButton(getString(R.string.preferences_title), (dialog, which) -> openAppSettings(dialog, which))
                                        .setNeutralButton(getString(android.R.string.cancel), null);
                                builder.create().show();
                            }
                        }  else {
                            checkBluetoothAndProceed();
                        }
                    } else {
                        // On Q, fine and background location are asked for together in one
                        // request.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 1);
                                } else {
                                    // When a rationale is due, the explanation text is shown
                                    // first, and OK repeats the joint request.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                                            .setMessage(getString(R.string.beacon_explanation_description2))
                                            .setPositiveButton(getString(android.R.string.ok), (dialog, which) -> requestBackgroundPermission(dialog, which))
                                            .setNeutralButton(getString(android.R.string.cancel), null);
                                    builder.create().show();
                                }
                            } else {
                                checkBluetoothAndProceed();
                            }
                        } else {
                            // Below Q only fine location is needed.
                            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                                } else {
                                    // This dialog has only a positive button, and it repeats the
                                    // fine location request.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                                            .setTitle(getString(R.string.beacon_explanation_title1))
                                            .setMessage(getString(R.string.beacon_explanation_description1))
                                            .setPositiveButton(getString(R.string.map_request_permission_ok), (dialog, which) -> requestLocationPermission(dialog, which));
                                    builder.create().show();
                                }
                            } else {
                                checkBluetoothAndProceed();
                            }
                        }
                    }
                }
                break;
            }
            // From the status page the button opens MainActivity.
            case statusPageIndex:
                //start the main activity
                startActivity(new Intent(getContext(), MainActivity.class));
                break;
            // Intro page: logs the analytics event and moves to pager item 1, the explanation
            // page. This case is reached only when skipFirstPage is false, because otherwise
            // logical indices start at 1.
            case 0:
                if (getActivity() != null) {
                    final Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "beacon-scan");
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "beacon-scan-enabled: true");
                    FirebaseAnalytics.getInstance(getActivity()).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                }
                vpTutorialPager.setCurrentItem(1, true);
                break;
        }
    }

    private void openAppSettings(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Opens the system app-details screen for this package in its own task. Nothing here
        // reacts on return; the next button press checks the permission again.
        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .setData(Uri.fromParts("package", getContext().getPackageName(), null)));
    }

    private void requestBackgroundPermission(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Uses the same request code 1 as the direct prompts, so the answer goes through
        // onRequestPermissionsResult.
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 1);
    }

    private void requestLocationPermission(DialogInterface dialog, int which) {
        dialog.dismiss();
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
    }

    private void bindButtonClick() {
        // Bound once in onCreateView; every press goes through onNextClicked, which acts according
        // to the current page.
        btnRegister.setOnClickListener(view -> onNextClicked(view));
    }

    private void setActivated(boolean isActivated) {
        // Scanning on stores the preference, starts BeaconService with action START_SERVICE and
        // marks the beacon wizard tutorial as shown. Scanning off only changes the button text.
        if (isActivated) {
            // enable beacon scanning and start the service
            AppPreferences.setBeaconScanning(getActivity(), true);
            final Intent intent = new Intent(getActivity(), BeaconService.class);
            intent.setAction("START_SERVICE");
            // The service is started only while the fragment is attached to an activity.
            if (getActivity() != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // From O on, the service is started as a foreground service.
                    getActivity().startForegroundService(intent);
                } else {
                    getActivity().startService(intent);
                }
            }
            AppPreferences.setTutorialShown(getActivity(), TutorialCategory.BEACONWIZARD);
            btnRegister.setText(getString(R.string.beacon_status_activated_cta));
        }
        else {
            btnRegister.setText(getString(R.string.beacon_status_deactivated_cta));
        }
        // Both outcomes end on the last page, which onCreateView filled with the status fragment;
        // for example, 3 pages give item 2 and 2 pages give item 1.
        vpTutorialPager.setCurrentItem(pagerAdapter.getCount() - 1, true);
        final BeaconActivationStatusFragment fragment = (BeaconActivationStatusFragment) pagerAdapter.getItem(pagerAdapter.getCount() - 1);
        // The status icon and text are updated only if the adapter returns a fragment for that
        // position.
        if (fragment != null) {
            fragment.updateStatus(isActivated);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_wizards, container, false);
        ButterKnife.bind(this, view);

        // Page order matters: the optional intro, then the explanation, then the status page last,
        // matching logical indices 0, 1 and 2.
        pagerAdapter = new FragmentListAdapter(getFragmentManager());

        if (!skipFirstPage) {
            pagerAdapter.addFragment(TutorialItemFragment.newInstance(
                    new Tutorial(
                            "beacon_page1",
                            getString(R.string.beacon_page1_title),
                            getString(R.string.beacon_page1_description),
                            "http://service.example/imageresizer/ImageHandler.ashx?src=images/app/custom/09417c3b-5dae-473a-a5ee-ddb85ca419ae.jpg"
                    )));
        }
        pagerAdapter.addFragment(BeaconExplanationFragment.newInstance());
        pagerAdapter.addFragment(BeaconActivationStatusFragment.newInstance());

        vpTutorialPager.setAdapter(pagerAdapter);
        vpTutorialPager.addOnPageChangeListener(this);
        // ViewPager does not report the initial page to its listener, so this is called once
        // directly to set the button text and the page counter.
        onPageSelected(0);

        //set bluetooth adapter
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // Needed so that onCreateOptionsMenu adds the close item.
        setHasOptionsMenu(true);
        bindButtonClick();
        return view;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.menu_tutorials, menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_tutorials_close: {
                // canceled is true unless the pager is on its last page; for example, with 2
                // pages, closing on item 0 cancels and closing on item 1 completes.
                listener.onCompleted(vpTutorialPager.getCurrentItem() != pagerAdapter.getCount() - 1);
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        // do nothing
    }

    @Override
    public void onPageSelected(final int position) {
        // For example, with skipFirstPage true, position 0 becomes 1 and gets the explanation
        // button text; the status page has no case, so it keeps the text set by setActivated.
        final int correctedPosition = position + (skipFirstPage ? 1 : 0);
        switch (correctedPosition) {
            case explanationPageIndex:
                btnRegister.setText(getString(R.string.beacon_explanation_cta));
                break;
            case 0:
                btnRegister.setText(getString(R.string.beacon_page1_cta));
                break;
        }
        // Subtracting the same offset gives back the pager position, so the counter counts only
        // the pages actually present.
        final int correctedPagerPosition = correctedPosition - (skipFirstPage ? 1 : 0);
        // With one page the counter title is hidden and the buffer shown; with more pages it
        // reads, for example, 2 / 3 for position 1 of three pages.
        if (pagerAdapter.getCount() == 1) {
            tbNavToolbar.findViewById(R.id.tutorial_nav_toolbar_title).setVisibility(View.GONE);
            buffer.setVisibility(View.VISIBLE);
        } else if (pagerAdapter.getCount() > 1) {
            ((TextView) tbNavToolbar.findViewById(R.id.tutorial_nav_toolbar_title))
                    .setText(String.format(App.getLanguageLocale(), "%d / %d", correctedPagerPosition + 1, pagerAdapter.getCount()));
        } else {
            // With no pages the navigation icon is removed.
            tbNavToolbar.setNavigationIcon(null);
        }
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
        // do nothing
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // result of the request to switch bluetooth on
        if (requestCode == 2) {
            // RESULT_OK means bluetooth was switched on; any other result shows the deactivated
            // status.
            setActivated(resultCode == Activity.RESULT_OK);
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 covers every location request in this class, whether it asks for one permission
        // or two.
        if (requestCode == 1) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && allGranted(grantResults)) {
                // Permission is granted. Continue the action or workflow
                // in your app; on R the background step follows the fine one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // On R, granting fine location still leaves background missing, so the button
                    // logic runs again; with fine location now granted, it asks for background
                    // next.
                    onNextClicked(btnRegister);
                } else {
                    checkBluetoothAndProceed();
                }
            }
            else {
                // Empty results or any denial end on the status page, shown as deactivated.
                setActivated(false);
            }
        }
        else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * ===================================== TOOLBAR ===================================== //
     */

    @Override
    public void updateToolbar() {
        //nothing
    }

    // ============================== GETTER / SETTER ================================= //

    public ViewPager getPager() {
        // Null until the view is bound; the activity's back handling checks for that.
        return vpTutorialPager;
    }

    /**
     * Must be called before onCreateView to affect which pages are built.
     */
    public void setSkipFirstPage(final boolean skipFirstPage) {
        this.skipFirstPage = skipFirstPage;
    }

}
