/*
 * Runs the change-password screen for an account that is already stored. Tapping the button runs a
 * Saripaar validator over three TextInputLayout fields. If validation passes, the old password,
 * new password and confirmation are sent with the stored bearer token to changePassword. After a
 * successful response, the fragment logs in again with the new password and saves the returned
 * token and account before leaving the screen. A single non-cancelable ProgressDialog covers both
 * network calls and is passed from the first call to the second. Every failure path shows the same
 * failure dialog.
 */
package com.zallefen.android.ui.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputLayout;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.ConfirmPassword;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Password;
import com.zallefen.android.R;
import com.zallefen.android.models.Account;
import com.zallefen.android.models.LoginData;
import com.zallefen.android.models.PasswordChangeData;
import com.zallefen.android.prefs.AppPreferences;
import com.zallefen.android.prefs.AppUtils;
import com.zallefen.android.services.ApiProvider;
import com.zallefen.android.ui.BaseFragment;
import com.zallefen.android.ui.BaseIDMActivity;
import com.zallefen.android.utils.validation.TextInputLayoutAdapter;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PasswordChangeFragment extends BaseFragment implements
        Validator.ValidationListener {


  /**
   * Old password field; its only rule is that it is not empty.
   */
  @BindView(R.id.password_change_old)
  @NotEmpty(messageResId = R.string.validation_not_empty_error)
  protected TextInputLayout tilOldPassword;


  /**
   * New password needs at least 6 characters, and Scheme.ANY accepts any mix of characters.
   */
  @BindView(R.id.password_change_new)
  @Password(scheme = Password.Scheme.ANY, min = 6, messageResId = R.string
      .validation_password_error)
  protected TextInputLayout tilNewPassword;


  /**
   * ConfirmPassword checks this field's text against the field annotated with Password, here
   * tilNewPassword.
   */
  @BindView(R.id.password_change_new_repeat)
  @ConfirmPassword(messageResId = R.string.validation_password_repeat_error)
  protected TextInputLayout tilNewPasswordConfirm;


  /**
   * Built in onCreateView once the fields are bound; each tap on the change button reuses it.
   */
  private Validator validator;

  /**
   * Sends validation results to this fragment. Registers an adapter so Saripaar can read text from
   * TextInputLayout views. Clears any old error on a field whose rules all pass, so a corrected
   * field loses its message on the next validation.
   */
  private void initValidator() {
    validator = new Validator(this);
    validator.setValidationListener(this);
    validator.registerAdapter(TextInputLayout.class, new TextInputLayoutAdapter());
    validator.setViewValidatedAction(new Validator.ViewValidatedAction() {
      @Override
      public void onAllRulesPassed(View view) {
        TextInputLayout layout = (TextInputLayout) view;
        layout.setError("");
        layout.setErrorEnabled(false);
      }
    });
  }

  public static PasswordChangeFragment newInstance() {
    return new PasswordChangeFragment();


  }

  /**
   * Second network step, reached only after changePassword returned a successful response. It logs
   * in with the literal "password" as the first argument, the account email and the new password.
   * On success it rebuilds the Account from LoginData, saves an EMAIL login with the new access
   * token, shows a toast and pops back. It dismisses the dialog passed in from
   * onValidationSucceeded on every outcome.
   */
  private void loginWithNewPassword(final ProgressDialog progressDialog, String email, final
  String
      password) {

    Call<LoginData> call = ApiProvider.getApi().login("password", email, password);
    call.enqueue(new Callback<LoginData>() {
      @Override
      public void onResponse(Call<LoginData> call, Response<LoginData> response) {
        // Dismissed before branching, so both the success and error paths close the dialog.
        progressDialog.dismiss();
        if (response.isSuccessful()) {
          LoginData body = response.body();
          Account account = new Account(body);
          // Replaces the stored token, so later calls use the one from this login and not the one
          // sent with changePassword.
          AppPreferences.saveLogin(getContext(), LoginType.EMAIL, email, password, body
              .getAccessToken(), account);
          Toast.makeText(getContext(), getString(R.string.password_changed), Toast.LENGTH_LONG)
              .show();
          // Leaves the screen the way the back button would.
          getActivity().onBackPressed();
        } else {
          showFailureDialog(getString(R.string.password_change_failure_message));
        }
      }

      @Override
      public void onFailure(Call<LoginData> call, Throwable t) {
        progressDialog.dismiss();
        showFailureDialog(getString(R.string.password_change_failure_message));
      }
    });
  }

  /**
   * Modal dialog with one OK button that only dismisses it; every failed or unsuccessful call
   * shows it.
   */
  private void showFailureDialog(String message) {
    new AlertDialog.Builder(getContext(), R.style.Account_AlertDialog)
        .setTitle(getString(R.string.failure_title))
        .setMessage(message)
        .setPositiveButton(getString(R.string.failure_ok), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        })
        .create().show();
  }

  /**
   * Hides the keyboard first. The outcome of validate arrives in onValidationFailed or
   * onValidationSucceeded.
   */
  @OnClick(R.id.btn_change_password)
  public void onChangePassword() {
    AppUtils.hideKeyboard(getActivity());
    validator.validate();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_password_change, container, false);
    // Fields must be bound before the validator reads them during validation.
    ButterKnife.bind(this, root);

    initValidator();

    return root;
  }

  @Override
  public void onResume() {
    super.onResume();

    // Runs on every resume, so the title is set again when the fragment returns from the back
    // stack.
    getActivity().setTitle(getString(R.string.password_change));
    ((BaseIDMActivity) getActivity()).trackScreen("ChangePassword", "PasswordChangeFragment");
  }

  @Override
  public void onValidationFailed(List<ValidationError> errors) {
    // Moves focus to the first failing view in the order Saripaar reports them.
    errors.get(0).getView().requestFocus();

    for (ValidationError error : errors) {
      View view = error.getView();
      String message = error.getCollatedErrorMessage(getContext());

      // TextInputLayout fields show the collated message inline; any other view falls back to a
      // long toast.
      if (view instanceof TextInputLayout) {
        TextInputLayout layout = (TextInputLayout) view;
        layout.setError(message);
        layout.setErrorEnabled(true);
      } else {
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
      }
    }

  }

  @Override
  public void onValidationSucceeded() {
    // Non-cancelable, so the user cannot close it while the calls run. It stays open through both
    // changePassword and the follow-up login.
    final ProgressDialog progressDialog = new ProgressDialog(getContext(), R.style
        .Account_AlertDialog);
    progressDialog.setTitle(getString(R.string.password_change_title));
    progressDialog.setMessage(getString(R.string.password_change_message));
    progressDialog.setCancelable(false);
    progressDialog.show();

    // The email in the request comes from the stored account, not from the form.
    Account account = AppPreferences.getAccount(getContext());
    // With no stored account, the host activity is finished and restarted with its own intent, and
    // no request is sent.
    if (account == null) {
      Activity activity = getActivity();
      activity.finish();
      startActivity(activity.getIntent());
      return;
    }

    String oldPassword = tilOldPassword.getEditText().getText().toString();
    final String newPassword = tilNewPassword.getEditText().getText().toString();
    String newPasswordConfirm = tilNewPasswordConfirm.getEditText().getText().toString();


    // Sends the confirmation as well, although ConfirmPassword has already checked that it
    // matches.
    PasswordChangeData data = new PasswordChangeData(account.getEmail(), oldPassword,
        newPassword, newPasswordConfirm);

    String token = AppPreferences.getToken(getContext());
    // Builds the Authorization value: a token "abc" gives "Bearer abc".
    String tokenHeader = "Bearer " + token;
    Call<Account> call = ApiProvider.getApi().changePassword(tokenHeader, data);
    call.enqueue(new Callback<Account>() {
      @Override
      public void onResponse(Call<Account> call, Response<Account> response) {
        // The dialog stays open here because loginWithNewPassword dismisses it.
        if (response.isSuccessful()) {
          // login with the new pass to get a new token
          loginWithNewPassword(progressDialog, account.getEmail(), newPassword);
        } else {
          progressDialog.dismiss();
          showFailureDialog(getString(R.string.password_change_failure_message));
        }
      }

      @Override
      public void onFailure(Call<Account> call, Throwable t) {
        progressDialog.dismiss();
        showFailureDialog(getString(R.string.password_change_failure_message));
      }
    });
  }

  /**
   * Shows a back arrow and the change-password title only when the host is a BaseIDMActivity with
   * an action bar; otherwise does nothing.
   */
  @Override
  public void updateToolbar() {
    if (getActivity() instanceof BaseIDMActivity) {
      androidx.appcompat.app.ActionBar actionBar = ((BaseIDMActivity) getActivity()).getSupportActionBar();
      if (actionBar != null) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        actionBar.setTitle(getResources().getString(R.string.account_action_change_password));
      }
    }
  }
}
