/*
 * Shows a modal dialog where the user narrows accommodation results by a category range and by
 * three groups of on/off filters (features, types and themes) that are fetched from the server.
 * onCreateDialog inflates the layout, reads the starting masks, range and title from the
 * arguments, wires the toolbar, buttons and collapsible sections, and then starts the request. The
 * ViewFlipper shows child 0 while loading; child 1 appears once onResponse has built one switch
 * per sub-filter. Each switch is recorded with its SubFilter in one of three maps, which the
 * public getters read to sum the bitmasks of the checked switches. Whether each section is
 * expanded is kept in shared preferences, so the dialog reopens with the same sections open.
 */
package com.zallefen.android.ui.tabs.accommodation;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.appyvet.materialrangebar.RangeBar;
import com.zallefen.android.R;
import com.zallefen.android.models.AccommodationFilter;
import com.zallefen.android.services.ApiProvider;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The dialog is its own Retrofit callback, so the filter request reports straight back into
 * onResponse and onFailure on this instance.
 */
public class AccommodationFilterDialog extends DialogFragment implements Callback<AccommodationFilter> {

    private DialogInterface.OnDismissListener dismissListener;
    /**
     * Holds the request in flight, so that loadFilters and onDismiss can cancel it.
     */
    private Call<AccommodationFilter> call;

    private RangeBar rangeBar;
    private LinearLayout featuresLayout;
    private LinearLayout typesLayout;
    private LinearLayout themesLayout;

    /**
     * Keys are the SwitchCompat views made in onResponse, and values are the sub-filters whose
     * bits they add. The maps are empty until a load succeeds, so every getter returns 0 before
     * then. HashMap order is unspecified, which does not affect sums or counts.
     */
    private Map<View, AccommodationFilter.SubFilter> featureSwitches = new HashMap<>();
    private Map<View, AccommodationFilter.SubFilter> typeSwitches = new HashMap<>();
    private Map<View, AccommodationFilter.SubFilter> themeSwitches = new HashMap<>();
    private ViewFlipper viewFlipper;

    /**
     * Fallback range of 1..5, matching what resetFilters restores; onCreateDialog overwrites both
     * values from the arguments.
     */
    private int categoryStart = 1;
    private int categoryEnd = 5;
    /**
     * Masks passed in by the caller. They are used only to preset the switches in onResponse and
     * are not updated as the user toggles switches.
     */
    private int featureFilter;
    private int typeFilter;
    private int themeFilter;

    /**
     * Compared in syncThemeSwitches with the localized title of each theme sub-filter.
     */
    private String title;

    /**
     * Expanded state of each section. setupSections loads it with a default of true, the header
     * clicks flip it, and saveFilterState writes it back.
     */
    private boolean categoryExpanded;
    private boolean typeExpanded;
    private boolean featureExpanded;
    private boolean themeExpanded;

    /**
     * Checks the theme switch whose title matches the dialog title and hides it,
     * so that this theme always stays selected.
     */
    private void syncThemeSwitches() {
        // Every theme whose title equals the dialog title is locked; if none matches, the theme
        // switches are left as they are.
        for (Map.Entry<View,AccommodationFilter.SubFilter> entry : themeSwitches.entrySet()) {
            SwitchCompat switchCompat = (SwitchCompat) entry.getKey();
            if (entry.getValue().getLocalizedTitle().equals(title)) {
                switchCompat.setChecked(true);
                switchCompat.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Cancels any earlier request, so a late reply cannot add a second set of switches, then shows
     * the loading page and queues a new request with this dialog as the callback.
     */
    private void loadFilters() {
        if (call != null) {
            call.cancel();
        }
        viewFlipper.setDisplayedChild(0);
        call = ApiProvider.getApi().getAccommodationFilters();
        call.enqueue(this);
    }

    /**
     * The listener is stored on the instance, not in the bundle. The theme mask is stored under
     * "ArgLocalityFilter", and onCreateDialog reads it back under that same key.
     */
    public static AccommodationFilterDialog newInstance(int featureFilter, int typeFilter, int themeFilter,
                                                        int categoryStart, int categoryEnd, DialogInterface.OnDismissListener listener, String title) {
        AccommodationFilterDialog dialog = new AccommodationFilterDialog();
        Bundle args = new Bundle();
        args.putInt("ArgFeatureFilter", featureFilter);
        args.putInt("ArgTypeFilter", typeFilter);
        args.putInt("ArgLocalityFilter", themeFilter);
        args.putInt("ArgCategoryStart", categoryStart);
        args.putInt("ArgCategoryEnd", categoryEnd);
        args.putString("ArgTitle", title);
        dialog.dismissListener = listener;
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Sets the range bar back to 1..5 and turns off every switch except the locked theme. Checked
     * switches are toggled rather than set, so unchecked rows are left alone.
     */
    private void resetFilters() {
        // Pins are set by value, so the bar shows 1 and 5 however its tick range is configured.
        rangeBar.setRangePinsByValue(1, 5);

        for (Map.Entry<View,AccommodationFilter.SubFilter> entry : typeSwitches.entrySet()) {
            SwitchCompat switchCompat = (SwitchCompat) entry.getKey();
            if (switchCompat.isChecked()) {
                switchCompat.toggle();
            }
        }

        for (Map.Entry<View,AccommodationFilter.SubFilter> entry : featureSwitches.entrySet()) {
            SwitchCompat switchCompat = (SwitchCompat) entry.getKey();
            if (switchCompat.isChecked()) {
                switchCompat.toggle();
            }
        }

        // The theme switch locked by syncThemeSwitches is turned off here too, and checked again
        // below, since the hidden switch cannot be turned back on by the user.
        for (Map.Entry<View,AccommodationFilter.SubFilter> entry : themeSwitches.entrySet()) {
            SwitchCompat switchCompat = (SwitchCompat) entry.getKey();
            if (switchCompat.isChecked()) {
                switchCompat.toggle();
            }
        }
        syncThemeSwitches();
    }

    /**
     * Uses the same preference file and keys that setupSections reads; apply() saves without
     * blocking the click.
     */
    private void saveFilterState() {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("stateCategory", categoryExpanded);
        editor.putBoolean("stateType", typeExpanded);
        editor.putBoolean("stateFeature", featureExpanded);
        editor.putBoolean("stateTheme", themeExpanded);
        editor.apply();
    }

    private void setupButtons(View view) {
        // Reset only clears the switches and leaves the dialog open. Save just dismisses, leaving
        // the chosen values on the switches for the getters to read.
        Button resetButton = (Button) view.findViewById(R.id.reset_button);
        Button saveButton = (Button) view.findViewById(R.id.save_button);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetFilters();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Reads the saved flags before attaching the click handlers. Each handler reads its flag at
     * click time, so the handlers begin from the restored state.
     */
    private void setupSections(View view) {
        // Filter section titles
        TextView categoryTitle = (TextView) view.findViewById(R.id.category);
        TextView typeTitle = (TextView) view.findViewById(R.id.type);
        TextView featureTitle = (TextView) view.findViewById(R.id.features);
        TextView themeTitle = (TextView) view.findViewById(R.id.theme);

        // Get Filter State
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
        categoryExpanded = sharedPreferences.getBoolean("stateCategory", true);
        typeExpanded = sharedPreferences.getBoolean("stateType", true);
        featureExpanded = sharedPreferences.getBoolean("stateFeature", true);
        themeExpanded = sharedPreferences.getBoolean("stateTheme", true);

        // Fill in each section based on the last state of the expandable section
        if (categoryExpanded) {
            // Only expanded sections are changed here; a false flag leaves the body and its arrow
            // as the inflated layout sets them.
            categoryTitle.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_gray_24dp), null);
            rangeBar.setVisibility(View.VISIBLE);
        }
        if (typeExpanded) {
            typeTitle.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_gray_24dp), null);
            typesLayout.setVisibility(View.VISIBLE);
        }
        if (featureExpanded) {
            featureTitle.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_gray_24dp), null);
            featuresLayout.setVisibility(View.VISIBLE);
        }
        if (themeExpanded) {
            themeTitle.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_gray_24dp), null);
            themesLayout.setVisibility(View.VISIBLE);
        }

        // Categories
        categoryTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (categoryExpanded) {
                    categoryTitle.setCompoundDrawablesWithIntrinsicBounds(null,
                            null,
                            getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_gray_24dp),
                            null);
                    rangeBar.setVisibility(View.GONE);
                    categoryExpanded = false;
                } else {
                    categoryTitle.setCompoundDrawablesWithIntrinsicBounds(null,
                            null,
                            getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_gray_24dp),
                            null);
                    rangeBar.setVisibility(View.VISIBLE);
                    categoryExpanded = true;
                }
                saveFilterState();
            }
        });

        // Type
        typeTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (typeExpanded) {
                    typeTitle.setCompoundDrawablesWithIntrinsicBounds(null,
                            null,
                            getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_gray_24dp),
                            null);
                    typesLayout.setVisibility(View.GONE);
                    typeExpanded = false;
                } else {
                    typeTitle.setCompoundDrawablesWithIntrinsicBounds(null,
                            null,
                            getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_gray_24dp),
                            null);
                    typesLayout.setVisibility(View.VISIBLE);
                    typeExpanded = true;
                }
                saveFilterState();
            }
        });

        // Features
        featureTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (featureExpanded) {
                    featureTitle.setCompoundDrawablesWithIntrinsicBounds(null,
                            null,
                            getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_gray_24dp),
                            null);
                    featuresLayout.setVisibility(View.GONE);
                    featureExpanded = false;
                } else {
                    featureTitle.setCompoundDrawablesWithIntrinsicBounds(null,
                            null,
                            getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_gray_24dp),
                            null);
                    featuresLayout.setVisibility(View.VISIBLE);
                    featureExpanded = true;
                }
                saveFilterState();
            }
        });

        // Themes
        themeTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (themeExpanded) {
                    themeTitle.setCompoundDrawablesWithIntrinsicBounds(null,
                            null,
                            getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_gray_24dp),
                            null);
                    themesLayout.setVisibility(View.GONE);
                    themeExpanded = false;
                } else {
                    themeTitle.setCompoundDrawablesWithIntrinsicBounds(null,
                            null,
                            getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_gray_24dp),
                            null);
                    themesLayout.setVisibility(View.VISIBLE);
                    themeExpanded = true;
                    // Re-running the lock on expand puts the dialog-title theme back to checked
                    // and hidden when the theme body is shown again.
                    syncThemeSwitches();
                }
                saveFilterState();
            }
        });
    }

    /**
     * The close icon goes through dismiss(), the same as Save, so onDismiss decides in both cases
     * whether the listener is called.
     */
    private void setupToolbar(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Parses the pin labels as integers; for example, pins on 2 and 4 give {2, 4}. A label that is
     * not a whole number would throw NumberFormatException.
     */
    public int[] getCategoryRange() {
        return new int[]{Integer.parseInt(rangeBar.getLeftPinValue()), Integer.parseInt(rangeBar.getRightPinValue())};
    }

    /**
     * Adds the bits of each checked feature. When each sub-filter has its own distinct bit, adding
     * is the same as OR; for example, checked features 1 and 4 give 5.
     */
    public int getFeatureBitmask() {
        int bitmask = 0;
        for (Map.Entry<View, AccommodationFilter.SubFilter> entry : featureSwitches.entrySet()) {
            SwitchCompat switchCompat = (SwitchCompat) entry.getKey();
            AccommodationFilter.SubFilter subFilter = entry.getValue();
            if (switchCompat.isChecked()) {
                bitmask += subFilter.getBitmask();
            }
        }
        return bitmask;
    }

    public int getThemeBitmask() {
        int bitmask = 0;
        for (Map.Entry<View, AccommodationFilter.SubFilter> entry : themeSwitches.entrySet()) {
            SwitchCompat switchCompat = (SwitchCompat) entry.getKey();
            AccommodationFilter.SubFilter subFilter = entry.getValue();
            if (switchCompat.isChecked()) {
                bitmask += subFilter.getBitmask();
            }
        }
        return bitmask;
    }

    public int getTypeBitmask() {
        int bitmask = 0;
        for (Map.Entry<View, AccommodationFilter.SubFilter> entry : typeSwitches.entrySet()) {
            SwitchCompat switchCompat = (SwitchCompat) entry.getKey();
            AccommodationFilter.SubFilter subFilter = entry.getValue();
            if (switchCompat.isChecked()) {
                bitmask += subFilter.getBitmask();
            }
        }
        return bitmask;
    }

    /**
     * The count includes the hidden theme switch locked by syncThemeSwitches whenever it matched.
     */
    public int getSelectedThemeCount() {
        int total = 0;
        for (Map.Entry<View, AccommodationFilter.SubFilter> entry : themeSwitches.entrySet()) {
            SwitchCompat switchCompat = (SwitchCompat) entry.getKey();
            if (switchCompat.isChecked()) {
                total++;
            }
        }
        return total;
    }

    /**
     * Runs for every way of closing the dialog and cancels any pending request first, which routes
     * that request into the cancelled branch of onFailure.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (call != null) {
            call.cancel();
        }
        // Only a dialog that shows the server's filters has choices to hand back; after a failed
        // load its empty switch lists would clear the filters already chosen.
        if (dismissListener != null && viewFlipper.getDisplayedChild() == 1) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onFailure(Call<AccommodationFilter> call, Throwable t) {
        // onFailure also runs for a call cancelled by loadFilters or onDismiss. Those are ignored;
        // any other failure goes to dismiss().
        if (call.isCanceled()) {
            return;
        }
        dismiss();
    }

    /**
     * A non-success reply returns without flipping to child 1, so the loading page stays up and
     * onDismiss will not call the listener.
     */
    @Override
    public void onResponse(Call<AccommodationFilter> call, Response<AccommodationFilter> response) {
        if (!response.isSuccessful()) {
            return;
        }

        AccommodationFilter body = response.body();

        // Restores the caller's range only now that the data has arrived, and before the switches
        // are added.
        rangeBar.setRangePinsByValue(categoryStart, categoryEnd);
        // "featurefilter", "typefilter" and "themefilter" select the three groups in the reply.
        // Each switch uses the dialog's context, so it takes the dialog's theme.
        for (AccommodationFilter.SubFilter subFilter : body.getFilter("featurefilter")) {
            SwitchCompat switchCompat = new SwitchCompat(getDialog().getContext());
            // A switch starts checked when its bits overlap the incoming mask; for example,
            // bitmask 4 with a featureFilter of 6 gives 4 & 6 = 4, which is greater than 0, so the
            // switch is checked.
            boolean checked = (subFilter.getBitmask() & featureFilter) > 0;
            switchCompat.setEnabled(true);
            switchCompat.setText(subFilter.getLocalizedTitle());
            switchCompat.setChecked(checked);
            switchCompat.setTextSize(14);
            featureSwitches.put(switchCompat, subFilter);
            featuresLayout.addView(switchCompat);
        }
        for (AccommodationFilter.SubFilter subFilter : body.getFilter("typefilter")) {
            SwitchCompat switchCompat = new SwitchCompat(getDialog().getContext());
            boolean checked = (subFilter.getBitmask() & typeFilter) > 0;
            switchCompat.setEnabled(true);
            switchCompat.setText(subFilter.getLocalizedTitle());
            switchCompat.setChecked(checked);
            switchCompat.setTextSize(14);
            typeSwitches.put(switchCompat, subFilter);
            typesLayout.addView(switchCompat);
        }
        for (AccommodationFilter.SubFilter subFilter : body.getFilter("themefilter")) {
            SwitchCompat switchCompat = new SwitchCompat(getDialog().getContext());
            boolean checked = (subFilter.getBitmask() & themeFilter) > 0;
            switchCompat.setEnabled(true);
            switchCompat.setText(subFilter.getLocalizedTitle());
            switchCompat.setChecked(checked);
            switchCompat.setTextSize(14);
            themeSwitches.put(switchCompat, subFilter);
            themesLayout.addView(switchCompat);
        }

        // Showing child 1 marks the load as complete; this is the state onDismiss checks before
        // passing the choices on.
        viewFlipper.setDisplayedChild(1);

        // Runs after all theme switches exist, so the locked theme overrides whatever its mask
        // preset gave it.
        syncThemeSwitches();
    }

    /**
     * The views are looked up and the arguments read before the setup calls and loadFilters,
     * because those use rangeBar, the section layouts and the stored masks. The Dialog that super
     * returns is discarded in favour of the AlertDialog built here.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_accommodation_settings, null, false);

        viewFlipper = (ViewFlipper) view.findViewById(R.id.viewFlipper);
        featuresLayout = (LinearLayout) view.findViewById(R.id.layoutFeatures);
        typesLayout = (LinearLayout) view.findViewById(R.id.layoutTypes);
        themesLayout = (LinearLayout) view.findViewById(R.id.layoutThemes);
        rangeBar = (RangeBar) view.findViewById(R.id.rangebar);

        featureFilter = getArguments().getInt("ArgFeatureFilter", 0);
        typeFilter = getArguments().getInt("ArgTypeFilter", 0);
        themeFilter = getArguments().getInt("ArgLocalityFilter", 0);

        categoryStart = getArguments().getInt("ArgCategoryStart", 1);
        categoryEnd = getArguments().getInt("ArgCategoryEnd", 5);

        title = getArguments().getString("ArgTitle");

        Dialog alertDialog = new AlertDialog.Builder(getActivity(), R.style.DialogThemeFilter)
                .setView(view)
                .create();

        // An alpha of 204 out of 255 makes the black window background 80% opaque.
        Drawable drawable = new ColorDrawable(Color.BLACK);
        drawable.setAlpha(204);
        alertDialog.getWindow().setBackgroundDrawable(drawable);

        setupToolbar(view);
        setupButtons(view);
        setupSections(view);

        loadFilters();

        Log.d("", "" + getThemeBitmask());

        return alertDialog;
    }
}
