/*
 * Runs the sign-up screen. Tapping register validates five Saripaar-annotated fields, and valid
 * input is posted as RegistrationData together with the app language code. On a successful
 * response the fragment pops back, logs a Firebase "sign_up" event, asks AccountActivity to log in
 * with the same email and password, marks tutorials as never shown and starts MainActivity. The
 * agreement checkbox turns the register button on and off through onAgreed. An orange clickable
 * span in the terms text opens the privacy URL, and its start position depends on the device
 * language. Facebook sign-up goes through LoginManager, and results are forwarded to
 * AccountActivity's callback manager.
 */
package com.zallefen.android.ui.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.facebook.login.LoginManager;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.ConfirmPassword;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Password;
import com.zallefen.android.App;
import com.zallefen.android.R;
import com.zallefen.android.models.Account;
import com.zallefen.android.models.RegistrationData;
import com.zallefen.android.prefs.AppPreferences;
import com.zallefen.android.prefs.AppUtils;
import com.zallefen.android.services.ApiProvider;
import com.zallefen.android.ui.BaseFragment;
import com.zallefen.android.ui.BaseIDMActivity;
import com.zallefen.android.ui.MainActivity;
import com.zallefen.android.ui.tutorial.TutorialCategory;
import com.zallefen.android.ui.tutorial.TutorialsActivity;
import com.zallefen.android.utils.validation.TextInputLayoutAdapter;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegistrationFragment extends BaseFragment implements
        Validator.ValidationListener {

    /**
     * Holds the terms text built in setupTermsOfServices; it is not validated.
     */
    @BindView(R.id.terms_of_service)
    protected TextView termsOfServices;
    @BindView(R.id.registration_firstname)
    @NotEmpty(messageResId = R.string.validation_not_empty_error)
    protected TextInputLayout tilRegistrationFirstname;
    @BindView(R.id.registration_lastname)
    @NotEmpty(messageResId = R.string.validation_not_empty_error)
    protected TextInputLayout tilRegistrationLastname;
    /**
     * Must be a well-formed email address.
     */
    @BindView(R.id.registration_email)
    @Email(messageResId = R.string.validation_email_error)
    protected TextInputLayout tilRegistrationEmail;
    /**
     * At least 6 characters of any kind.
     */
    @BindView(R.id.registration_password)
    @Password(scheme = Password.Scheme.ANY, min = 6, messageResId = R.string
            .validation_password_error)
    protected TextInputLayout tilRegistrationPassword;
    /**
     * Must equal the text of the Password-annotated field, tilRegistrationPassword.
     */
    @BindView(R.id.registration_password_repeat)
    @ConfirmPassword(messageResId = R.string.validation_password_repeat_error)
    protected TextInputLayout tilRegistrationPasswordRepeat;
    /**
     * Built in onCreateView after binding; each register tap reuses it.
     */
    private Validator validator;

    /**
     * Start index of the clickable part of registration_terms_of_services for the default locale's
     * language: "en" gives 40, "de" gives 55, "it" gives 38 and any other language gives 0. These
     * numbers must stay in step with the translated strings.
     */
    private int getLanguageOffset() {
        int languageOffset = 0;
        if (Locale.getDefault().getLanguage().equals("en")) {
            languageOffset = 40;
        } else if (Locale.getDefault().getLanguage().equals("de")) {
            languageOffset = 55;
        } else if (Locale.getDefault().getLanguage().equals("it")) {
            languageOffset = 38;
        }
        return languageOffset;
    }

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

    public static RegistrationFragment newInstance() {
        return new RegistrationFragment();
    }

    /**
     * Puts a click span and an orange color span over the same range, from the offset to the
     * offset plus the length of registration_terms_of_services_clickable. For English with a
     * 14-character clickable string, that range is 40 to 54. The full text must reach that end, or
     * setSpan throws IndexOutOfBoundsException.
     */
    private void setupTermsOfServices() {
        String text = getResources().getString(R.string.registration_terms_of_services);
        SpannableString spannableString = new SpannableString(text);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Opens privacy_url in any app that handles ACTION_VIEW.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_url)));
                startActivity(intent);
            }
        }, getLanguageOffset(), getLanguageOffset() + getResources().getString(R.string.registration_terms_of_services_clickable).length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorOrange)), getLanguageOffset(), getLanguageOffset() + getResources().getString(R.string.registration_terms_of_services_clickable).length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

        termsOfServices.setText(spannableString);
        // Without LinkMovementMethod, the ClickableSpan would not receive taps.
        termsOfServices.setMovementMethod(LinkMovementMethod.getInstance());
    }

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
     * The Facebook result comes back here because logInWithReadPermissions was started from this
     * fragment. It is passed to AccountActivity's CallbackManager. Tutorials are marked never-show
     * for every result, whatever the request code or outcome.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ((AccountActivity) getActivity()).getCallbackManager().onActivityResult(requestCode, resultCode, data);
        AppPreferences.setTutorialsNeverShow(getContext(), true);
    }

    /**
     * Called on every checkbox change. When checked, register is enabled, clickable and fully
     * opaque; when unchecked, it is disabled and drawn at 50% alpha.
     */
    @OnCheckedChanged(R.id.checkbox)
    public void onAgreed() {
        Button register = getView().findViewById(R.id.btn_register);
        CheckBox checkBox = getView().findViewById(R.id.checkbox);
        if (checkBox.isChecked()) {
            register.setEnabled(true);
            register.setClickable(true);
            register.setAlpha(1.0f);
        } else {
            register.setEnabled(false);
            register.setClickable(false);
            register.setAlpha(0.5f);
        }
    }

    /**
     * Clears whatever menu is present and loads main_menu, hiding the about and preferences items
     * when they exist.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        menu.clear();
        inflater.inflate(R.menu.main_menu, menu);

        MenuItem menuAbout = menu.findItem(R.id.action_about);
        if (menuAbout != null) {
            menuAbout.setVisible(false);
        }
        MenuItem menuPreferences = menu.findItem(R.id.action_preferences);
        if (menuPreferences != null) {
            menuPreferences.setVisible(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_registration, container, false);
        ButterKnife.bind(this, root);

        initValidator();

        setupTermsOfServices();

        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);

        return root;
    }

    /**
     * Replaces the content container with LoginFragment and adds the change to the back stack, so
     * back returns to registration.
     */
    @OnClick(R.id.btn_login)
    public void onLogin() {
        AppUtils.hideKeyboard(getActivity());

        androidx.fragment.app.FragmentTransaction trans = getFragmentManager().beginTransaction();
        trans.replace(R.id.content, LoginFragment.newInstance());
        trans.addToBackStack(null);
        trans.commit();
    }

    @OnClick(R.id.btn_register)
    public void onRegister() {
        AppUtils.hideKeyboard(getActivity());
        // The outcome arrives in onValidationFailed or onValidationSucceeded.
        validator.validate();
    }

    /**
     * Requests the email and public_profile read permissions; the result arrives in
     * onActivityResult.
     */
    @OnClick(R.id.btn_register_facebook)
    public void onRegisterFacebook() {
        AppUtils.hideKeyboard(getActivity());
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email", "public_profile"));
    }

    /**
     * Opens the tutorials for the registration category, flagged as opened from help.
     */
    @OnClick(R.id.registration_help)
    public void onRegistrationHelp() {
        Intent intent = new Intent(getContext(), TutorialsActivity.class);
        intent.putExtra("TUTORIAL_CATEGORY", TutorialCategory.REGISTRATION.toString());
        intent.putExtra("TUTORIAL_FROM_HELP", true);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

        getActivity().setTitle(getString(R.string.registration_title));
        ((BaseIDMActivity) getActivity()).trackScreen("SignUp", "RegistrationFragment");
    }

    /**
     * Focuses the first failing view, then shows each message inline on TextInputLayout fields or
     * as a long toast on other views.
     */
    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        errors.get(0).getView().requestFocus();

        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(getContext());

            if (view instanceof TextInputLayout) {
                TextInputLayout layout = (TextInputLayout) view;
                layout.setError(message);
                layout.setErrorEnabled(true);
            } else {
                Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * The non-cancelable dialog stays up until the register call responds either way.
     */
    @Override
    public void onValidationSucceeded() {
        final ProgressDialog progressDialog = new ProgressDialog(getContext(), R.style.Account_AlertDialog);
        progressDialog.setTitle(getString(R.string.registration_title));
        progressDialog.setMessage(getString(R.string.registration_message));
        progressDialog.setCancelable(false);
        progressDialog.show();

        String email = tilRegistrationEmail.getEditText().getText().toString();
        String firstName = tilRegistrationFirstname.getEditText().getText().toString();
        String lastName = tilRegistrationLastname.getEditText().getText().toString();
        final String password = tilRegistrationPassword.getEditText().getText().toString();
        String passwordRetype = tilRegistrationPasswordRepeat.getEditText().getText().toString();
        // The language sent comes from App, not from Locale as in getLanguageOffset.
        String language = App.getLanguageCode();

        RegistrationData registrationData = new RegistrationData(email, firstName, lastName,
                password, passwordRetype, language);

        Call<Account> call = ApiProvider.getApi().register(registrationData);
        call.enqueue(new Callback<Account>() {
            @Override
            public void onResponse(Call<Account> call, Response<Account> response) {
                progressDialog.dismiss();
                // Success runs in this order: pop back, analytics event, login through
                // AccountActivity, then MainActivity. The activity is captured before popping.
                if (response.isSuccessful()) {
                    AccountActivity activity = (AccountActivity) getActivity();
                    activity.onBackPressed();
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "registration");
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "registration");
                    Context context = getContext();
                    FirebaseAnalytics firebaseAnalytics;
                    // getContext is null once the fragment is detached, so the analytics and
                    // navigation steps are skipped in that case.
                    if (context != null && FirebaseAnalytics.getInstance(context) != null) {
                        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                        firebaseAnalytics.logEvent("sign_up", bundle);
                    }

                    // AccountActivity signs in with the credentials that were just registered.
                    activity.loginWithPassword(email, password);
                    if (context != null) {
                        AppPreferences.setTutorialsNeverShow(getContext(), true);
                        Intent intent = new Intent(getContext(), MainActivity.class);
                        startActivity(intent);
                    }
                } else {
                    // A response that arrives but is not successful gets the same dialog as a
                    // network failure.
                    showFailureDialog(getString(R.string.registration_failure_message));
                }
            }

            @Override
            public void onFailure(Call<Account> call, Throwable t) {
                progressDialog.dismiss();
                showFailureDialog(getString(R.string.registration_failure_message));
            }
        });
    }

    /**
     * Shows a back arrow and the registration title only when the host is a BaseIDMActivity with
     * an action bar.
     */
    @Override
    public void updateToolbar() {
        if (getActivity() instanceof BaseIDMActivity) {
            androidx.appcompat.app.ActionBar actionBar = ((BaseIDMActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
                actionBar.setTitle(getResources().getString(R.string.registration));
            }
        }
    }
}
