/*
 * Shows a themed alert dialog for leaving the tutorials. It has a "never show again" checkbox and
 * two buttons, and each button reports the checkbox state to an ExitDialogListener. Create it
 * through newInstance, which attaches the listener. onCreateDialog inflates the layout, binds the
 * checkbox into the fragment and only then wires the buttons, because their handlers read that
 * checkbox.
 */
package com.zallefen.android.ui.tutorial.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallefen.android.R;

public class TutorialExitDialogFragment extends DialogFragment {

    /**
     * Set only by newInstance. Both click handlers check it for null, so the dialog still closes
     * when no listener is present.
     */
    private ExitDialogListener listener;

    @BindView(R.id.tutorials_never_show)
    protected CheckBox cbNeverShowTutorials;

    /**
     * Cancels rather than dismisses, so the dialog goes through its cancel path before the
     * listener hears onCancelled with the checkbox state.
     */
    private void onCancelClicked(DialogInterface dialog, int which) {
        dialog.cancel();
        if (listener != null) {
            listener.onCancelled(cbNeverShowTutorials.isChecked());
        }
    }

    /**
     * Dismisses the dialog, then passes the checkbox state to onRegistered.
     */
    private void onRegisterClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (listener != null) {
            listener.onRegistered(cbNeverShowTutorials.isChecked());
        }
    }

    /**
     * Create an exit fragment for the tutorials
     *
     * @param listener fragment listener
     * @return exit dialog
     */
    public static TutorialExitDialogFragment newInstance(ExitDialogListener listener) {
        TutorialExitDialogFragment fragment = new TutorialExitDialogFragment();
        fragment.setListener(listener);
        return fragment;
    }

    private void setListener(ExitDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Tutorials_AlertDialog);
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_tutorial_exit, null);
        builder.setView(view);
        AlertDialog alertDialog = builder.create();

        // Binding must run after inflation, because it fills cbNeverShowTutorials from this view,
        // and both button handlers read that field.
        ButterKnife.bind(this, view);

        // Negative maps to cancel and positive maps to register. The labels come from string
        // resources, so getString needs the fragment to be attached.
        alertDialog.setButton(Dialog.BUTTON_NEGATIVE, getString(R.string.tutorial_close_cancel), this::onCancelClicked);
        alertDialog.setButton(Dialog.BUTTON_POSITIVE, getString(R.string.tutorial_close_register), this::onRegisterClicked);

        return alertDialog;
    }

}
