/*
 * Dialog that asks for an email address to share a trip with. Tapping OK runs the Saripaar @Email
 * check. A valid address goes to ShareListener.onEmailSubmitted and the dialog dismisses; an
 * invalid one shows an error under the field and keeps the dialog open. onShow swaps OK's default
 * dismiss for the validate call so that checking comes before closing.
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
import com.mobsandgeeks.saripaar.annotation.Email;
import com.zallefen.android.R;
import com.zallefen.android.ui.BaseIDMActivity;
import com.zallefen.android.utils.validation.TextInputLayoutAdapter;

import java.util.List;

public class ShareDialogFragment extends DialogFragment implements ValidationListener, OnShowListener {

  /**
   * Checked by the Validator on OK; its message resource becomes the field's error text.
   */
  @BindView(R.id.email)
  @Email(messageResId = R.string.validation_email_error)
  protected TextInputLayout email;
  private Validator validator;
  /**
   * May be null; a valid address then only dismisses the dialog.
   */
  private ShareListener listener;

  public ShareDialogFragment() {
    initValidator();
  }

  private void initValidator() {
    // Built in the constructor; the annotated email field is read only when validate runs.
    validator = new Validator(this);

    validator.setValidationListener(this);
    validator.registerAdapter(TextInputLayout.class, new TextInputLayoutAdapter());
    validator.setViewValidatedAction(new ViewValidatedAction() {
      @Override
      public void onAllRulesPassed(View view) {
        final TextInputLayout t = (TextInputLayout) view;
        t.setError("");
        t.setErrorEnabled(false);
      }
    });
  }

  public static ShareDialogFragment newInstance(ShareListener listener) {
    final ShareDialogFragment fragment = new ShareDialogFragment();
    fragment.setListener(listener);
    return fragment;
  }

  private void setListener(ShareListener listener) {
    this.listener = listener;
  }

  @Override
  public void onResume() {
    super.onResume();
    ((BaseIDMActivity) getActivity()).trackScreen("ShareTrip", "ShareDialogFragment");
  }

  @Override
  public void onShow(DialogInterface dialog) {
    final AlertDialog alertDialog = (AlertDialog) dialog;
    // Replacing the listener after show stops AlertDialog from closing on OK before validation.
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
    // The address is passed as typed, with no trimming here.
    if (listener != null && email.getEditText() != null) {
      listener.onEmailSubmitted(email.getEditText().getText().toString());
    }
    dismiss();
  }

  @Override
  public void onValidationFailed(List<ValidationError> errors) {
    // The first failing view gets focus; this expects at least one error.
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
    final View view = inflater.inflate(R.layout.dialog_share_tripplaner, null);
    // The email field starts empty; nothing is prefilled.
    ButterKnife.bind(this, view);

    Dialog dialog = new AlertDialog.Builder(getContext(), R.style.Trip_AlertDialog)
        .setTitle(R.string.share)
        .setView(view)
        .setPositiveButton(android.R.string.ok, null)
        .setNeutralButton(android.R.string.cancel, null)
        .create();
    dialog.setOnShowListener(this);
    return dialog;
  }
}
