/*
 * Dialog for renaming a trip: it shows one text field prefilled with the current name. When OK is
 * tapped it checks that the field is not empty and, if so, passes the text to
 * RenameListener.onRenamed and dismisses. A failed check shows the error on the field and keeps
 * the dialog open, because onShow replaces OK's default dismiss with a validate call.
 */
package com.zallefen.android.ui.tabs.trip.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.Validator.ValidationListener;
import com.mobsandgeeks.saripaar.Validator.ViewValidatedAction;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.zallefen.android.R;
import com.zallefen.android.ui.BaseIDMActivity;
import com.zallefen.android.utils.validation.TextInputLayoutAdapter;

import java.util.List;

public class RenameDialogFragment extends DialogFragment implements ValidationListener, OnShowListener {

  @BindView(R.id.name)
  @NotEmpty(messageResId = R.string.validation_not_empty_error)
  protected TextInputLayout name;
  /**
   * Set through newInstance; used only to prefill the field.
   */
  private String currentName;
  private Validator validator;
  /**
   * May be null; validation success then only dismisses.
   */
  private RenameListener listener;

  public RenameDialogFragment() {
    initValidator();
  }

  private void initValidator() {
    // Built in the constructor; the @NotEmpty field is read only when validate runs.
    validator = new Validator(this);

    validator.setValidationListener(this);
    validator.registerAdapter(TextInputLayout.class, new TextInputLayoutAdapter());
    validator.setViewValidatedAction(new ViewValidatedAction() {
      @Override
      public void onAllRulesPassed(View view) {
        final TextInputLayout t = (TextInputLayout) view;
        // Removes an error left by an earlier failed attempt.
        t.setError("");
        t.setErrorEnabled(false);
      }
    });
  }

  public static RenameDialogFragment newInstance(String currentName, RenameListener listener) {
    final RenameDialogFragment fragment = new RenameDialogFragment();
    fragment.setCurrentName(currentName);
    fragment.setListener(listener);
    return fragment;
  }

  private void setListener(RenameListener listener) {
    this.listener = listener;
  }

  private void setCurrentName(String currentName) {
    this.currentName = currentName;
  }

  @Override
  public void onResume() {
    super.onResume();
    ((BaseIDMActivity) getActivity()).trackScreen("RenameTrip", "RenameDialogFragment");
  }

  @Override
  public void onShow(DialogInterface dialog) {
    // OK's listener is replaced after show so that tapping it validates instead of
    // auto-dismissing.
    final AlertDialog alertDialog = (AlertDialog) dialog;
    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
        .setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            validator.validate();
          }
        });
  }

  @Override
  public void onValidationSucceeded() {
    // The text is passed exactly as typed, with no trimming here.
    if (listener != null && name.getEditText() != null) {
      listener.onRenamed(name.getEditText().getText().toString());
    }
    dismiss();
  }

  @Override
  public void onValidationFailed(List<ValidationError> errors) {
    // Focus moves to the first failing field; this expects a non-empty error list.
    errors.get(0).getView().requestFocus();
    for (ValidationError error : errors) {
      final View view = error.getView();
      final String message = error.getCollatedErrorMessage(getContext());
      if (view instanceof TextInputLayout) {
        ((TextInputLayout) view).setError(message);
        ((TextInputLayout) view).setErrorEnabled(true);
      } else {
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
      }
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Without a context, the base dialog is returned without layout or buttons.
    if (getContext() == null) {
      return super.onCreateDialog(savedInstanceState);
    }
    final LayoutInflater inflater = LayoutInflater.from(getContext());
    final View view = inflater.inflate(R.layout.dialog_rename_tripplaner, null);
    ButterKnife.bind(this, view);
    // Prefill happens only when the TextInputLayout holds an EditText; a null currentName leaves
    // it empty.
    if (name.getEditText() != null) {
      name.getEditText().setText(currentName);
    }

    // A null OK listener here is replaced in onShow; the neutral button keeps its default dismiss.
    Dialog dialog = new AlertDialog.Builder(getContext(), R.style.Trip_AlertDialog)
        .setTitle(R.string.rename)
        .setView(view)
        .setPositiveButton(android.R.string.ok, null)
        .setNeutralButton(android.R.string.cancel, null)
        .create();
    dialog.setOnShowListener(this);
    return dialog;
  }
}
