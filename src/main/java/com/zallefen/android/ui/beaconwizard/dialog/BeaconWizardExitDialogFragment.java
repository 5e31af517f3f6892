/*
 * Shows a confirmation dialog for leaving the beacon wizard. It is built from the tutorial exit
 * layout with a wizard-specific description. Each button closes the dialog first, then calls the
 * listener if one is set and passes it the never-show checkbox state. The listener comes only
 * through newInstance and is kept in a field. Both button handlers depend on the view binding done
 * in onCreateDialog.
 */
package com.zallefen.android.ui.beaconwizard.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallefen.android.R;
import com.zallefen.android.ui.tutorial.dialog.ExitDialogListener;

public class BeaconWizardExitDialogFragment extends DialogFragment {

    @BindView(R.id.tutorials_never_show)
    protected CheckBox cbNeverShowTutorials;

    @BindView(R.id.txt_description)
    protected TextView txtDescription;

    private ExitDialogListener listener;

    /**
     * Cancels rather than dismisses, so any cancel listeners on the dialog fire as well.
     */
    private void onCancelClicked(DialogInterface dialog, int which) {
        dialog.cancel();
        if (listener != null) {
            listener.onCancelled(cbNeverShowTutorials.isChecked());
        }
    }

    private void onConfirmClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (listener != null) {
            listener.onRegistered(cbNeverShowTutorials.isChecked());
        }
    }

    public static BeaconWizardExitDialogFragment newInstance(ExitDialogListener listener) {
        BeaconWizardExitDialogFragment fragment = new BeaconWizardExitDialogFragment();
        fragment.setListener(listener);
        return fragment;
    }

    private void setListener(ExitDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Tutorials_AlertDialog);

        View rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_tutorial_exit, null);
        builder.setView(rootView);
        AlertDialog dialog = builder.create();

        // Binding must follow inflation and come before the setText below. Without it,
        // txtDescription and the checkbox read in the handlers would still be null.
        ButterKnife.bind(this, rootView);

        txtDescription.setText(getString(R.string.beacon_wizard_really_close));

        // The positive button routes to onCancelClicked, and the negative button routes to
        // onConfirmClicked, which calls onRegistered.
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.tutorial_close_cancel), (di, i) -> onCancelClicked(di, i));
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.logout_action_cancel), (di, i) -> onConfirmClicked(di, i));

        return dialog;
    }
}
