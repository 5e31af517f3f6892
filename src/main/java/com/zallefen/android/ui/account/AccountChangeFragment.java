/*
 * Lets a signed-in user edit their first and last name. Saripaar validation checks that both
 * fields are non-empty when the update button is pressed. A failure marks the offending fields,
 * and a success sends a profile update using the stored bearer token and the app's language code.
 * A successful response replaces the stored account and the fragment is left through the
 * activity's back handling; failures show a dialog. The fields are refilled from the stored
 * account on every resume.
 */
package com.zallefen.android.ui.account;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputLayout;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.zallefen.android.App;
import com.zallefen.android.R;
import com.zallefen.android.models.Account;
import com.zallefen.android.models.ProfileUpdate;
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

public class AccountChangeFragment extends BaseFragment implements Validator.ValidationListener {

    @BindView(R.id.profile_firstname)
    @NotEmpty(messageResId = R.string.validation_not_empty_error)
    protected TextInputLayout tilProfileFirstname;

    @BindView(R.id.profile_lastname)
    @NotEmpty(messageResId = R.string.validation_not_empty_error)
    protected TextInputLayout tilProfileLastname;

    private Validator validator;

    /**
     * Must run after ButterKnife.bind because the validator inspects the annotated fields. The
     * adapter lets Saripaar read the text inside a TextInputLayout, and the validated action
     * clears a field's earlier error once it passes.
     */
    private void setupValidator() {
        validator = new Validator(this);
        validator.setValidationListener(this);

        validator.registerAdapter(TextInputLayout.class, new TextInputLayoutAdapter());

        validator.setViewValidatedAction(new Validator.ViewValidatedAction() {
            @Override
            public void onAllRulesPassed(View view) {
                TextInputLayout textInputLayout = (TextInputLayout) view;
                textInputLayout.setError("");
                textInputLayout.setErrorEnabled(false);
            }
        });
    }

    public static AccountChangeFragment newInstance() {
        return new AccountChangeFragment();
    }

    private void showFailureDialog (String message) {
        final AlertDialog alertDialog = new AlertDialog.Builder(getContext(), R.style.Account_AlertDialog)
                .setTitle(getString(R.string.failure_title))
                .setMessage(message)
                .setPositiveButton(getString(R.string.failure_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();

        alertDialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_change, container, false);

        ButterKnife.bind(this, view);

        setupValidator();

        return view;
    }

    @OnClick(R.id.btn_update_profile)
    public void onProfileUpdate() {
        AppUtils.hideKeyboard(getActivity());

        // validate() reports through onValidationFailed or onValidationSucceeded, since this
        // fragment is registered as the listener.
        validator.validate();
    }

    @Override
    public void onResume() {
        super.onResume();

        getActivity().setTitle(getString(R.string.profile_change));

        // Reloaded on every resume, so text typed before the fragment was paused is replaced by
        // the stored names; with no stored account the fields keep their current text.
        Account account = AppPreferences.getAccount(getContext());

        if (account != null) {
            tilProfileFirstname.getEditText().setText(account.getFirstName());
            tilProfileLastname.getEditText().setText(account.getLastName());
        }

        ((BaseIDMActivity)getActivity()).trackScreen("ChangeProfile", "AccountChangeFragment");
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Focuses the first failing field, then places each collated message on its
        // TextInputLayout; a view of any other type gets a toast instead.
        errors.get(0).getView().requestFocus();

        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(getContext());

            if (view instanceof TextInputLayout) {
                TextInputLayout textInputLayout = (TextInputLayout) view;
                textInputLayout.setError(message);
                textInputLayout.setErrorEnabled(true);
            } else {
                Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onValidationSucceeded() {
        // The non-cancelable dialog blocks input until the callback dismisses it, which happens on
        // both outcomes.
        final ProgressDialog progressDialog = new ProgressDialog(getContext(), R.style.Account_AlertDialog);
        progressDialog.setTitle(getString(R.string.profile_change_title));
        progressDialog.setMessage(getString(R.string.profile_change_message));
        progressDialog.setCancelable(false);
        progressDialog.show();

        final String firstName = tilProfileFirstname.getEditText().getText().toString();
        final String lastName = tilProfileLastname.getEditText().getText().toString();
        final String languageCode = App.getLanguageCode();

        ProfileUpdate profileUpdate = new ProfileUpdate(firstName, lastName, languageCode);

        // The stored token is prefixed with "Bearer " and passed as updateProfile's first
        // argument.
        String token = "Bearer " + AppPreferences.getToken(getContext());
        ApiProvider.getApi().updateProfile(token, profileUpdate).enqueue(new Callback<Account>() {
            @Override
            public void onResponse(Call<Account> call, Response<Account> response) {
                progressDialog.dismiss();

                if (response.isSuccessful()) {
                    Account account = response.body();
                    // The dialog's context is used because the fragment may no longer have one
                    // when the response arrives, so the account is saved even after the screen is
                    // gone.
                    AppPreferences.saveAccount(progressDialog.getContext(), account);

                    // The screen may have been left or recreated while the request ran.
                    if (!isAdded()) {
                        return;
                    }
                    Toast.makeText(getContext(), getString(R.string.account_data_changed), Toast.LENGTH_LONG).show();
                    // AccountActivity's back handling pops this fragment, which AccountFragment
                    // pushed onto the back stack, and so returns to AccountFragment.
                    getActivity().onBackPressed();
                }
                else if (isAdded()) {
                    showFailureDialog(getString(R.string.profile_update_failure_message));
                }
            }

            @Override
            public void onFailure(Call<Account> call, Throwable t) {
                progressDialog.dismiss();

                if (isAdded()) {
                    showFailureDialog(getString(R.string.profile_update_failure_message));
                }
            }
        });
    }

    @Override
    public void updateToolbar() {
        if (getActivity() instanceof BaseIDMActivity) {
            ActionBar actionBar = ((BaseIDMActivity)getActivity()).getSupportActionBar();

            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
                actionBar.setTitle(getResources().getString(R.string.account_action_change_data));
            }
        }
    }
}
