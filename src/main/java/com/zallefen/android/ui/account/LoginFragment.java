/*
 * Shows the email and password login screen and its other sign-in routes. Login and password reset
 * share one path: each button builds a fresh validator over the annotated input fields. The
 * validation callback then either hands the credentials to the hosting AccountActivity or sends a
 * reset request, depending on a mode flag the button set. Facebook login goes through
 * LoginManager, and its result returns via onActivityResult. Apple sign-in opens a web page in a
 * dialog, where a WebViewClient catches the redirect, stores the returned token and profile, and
 * finishes the activity.
 */
package com.zallefen.android.ui.account;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.login.LoginManager;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.Password;
import com.zallefen.android.R;
import com.zallefen.android.models.Account;
import com.zallefen.android.prefs.AppPreferences;
import com.zallefen.android.prefs.AppUtils;
import com.zallefen.android.services.ApiProvider;
import com.zallefen.android.ui.BaseFragment;
import com.zallefen.android.ui.BaseIDMActivity;
import com.zallefen.android.ui.tutorial.TutorialCategory;
import com.zallefen.android.utils.validation.TextInputLayoutAdapter;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginFragment extends BaseFragment
    implements Validator.ValidationListener {
  /**
   * The validator checks this field against the email rule; its error text is shown on the layout
   * itself.
   */
  @BindView(R.id.login_email)
  @Email(messageResId = R.string.validation_email_error)
  protected TextInputLayout tilLoginEmail;

  /**
   * Accepts any characters but needs at least six; onForgotPassword removes this rule before it
   * validates.
   */
  @BindView(R.id.login_password)
  @Password(messageResId = R.string.validation_password_error, scheme = Password.Scheme.ANY, min = 6)
  protected TextInputLayout tilLoginPassword;

  /**
   * The login and forgot-password buttons set this right before validation, and
   * onValidationSucceeded reads it to choose what to do with the input.
   */
  private boolean forgotPasswordMode = false;
  /**
   * setupValidator replaces this on every button press.
   */
  private Validator validator;

  public String appleAuthUrl;
  /**
   * The hosting activity's private preferences, set in onCreateView; a successful Apple redirect
   * stores the client secret here.
   */
  private SharedPreferences preferences;
  /**
   * Filled from the Apple redirect; it becomes an empty string when the redirect carries no value.
   */
  public String token;
  public String clientSecret;
  /**
   * Random value made on each Apple button press and sent as the state parameter of the
   * authorization URL.
   */
  private String appleNonce;

  /**
   * Dialog holding the Apple sign-in WebView; the client dismisses it once a redirect carrying a
   * success parameter arrives.
   */
  public Dialog dialog;

  /**
   * Posts a password reset for the email with the device language code, e.g. "en". It runs behind
   * a non-cancelable progress dialog that each callback path dismisses.
   */
  private void sendForgotPasswordRequest(final String email) {
    final ProgressDialog progressDialog = new ProgressDialog(getContext(), R.style.Account_AlertDialog);
    progressDialog.setTitle(getString(R.string.login_title));
    progressDialog.setMessage(getString(R.string.login_message));
    progressDialog.setCancelable(false);
    progressDialog.show();

    Call<Void> call = ApiProvider.getApi().forgotPassword(Locale.getDefault().getLanguage(), email);
    call.enqueue(new Callback<Void>() {
      @Override
      public void onResponse(Call<Void> call, Response<Void> response) {
        // The screen may have been left or recreated while the request ran.
        if (!isAdded()) {
          // Dismisses without showing anything, because getString and getContext need the fragment
          // to be attached.
          progressDialog.dismiss();
          return;
        }
        if (response.isSuccessful()) {
          progressDialog.dismiss();

          // The success message is a format string into which the email is inserted.
          new AlertDialog.Builder(getContext(), R.style.Account_AlertDialog)
              .setTitle(getString(R.string.forgot_password_success_title))
              .setMessage(String.format(Locale.getDefault(), getString(R.string.forgot_password_success_message), email))
              .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  dialog.dismiss();
                }
              })
              .setCancelable(false)
              .create()
              .show();
        } else {
          // This default is shown when the error body cannot be read or parsed; the server's
          // "error" field replaces it when present.
          String errorMessage = getString(R.string.forgot_password_failure_message);

          try {
            JSONObject jsonObject = new JSONObject(response.errorBody().string());
            errorMessage = jsonObject.getString("error");

            // A "User not found" reply is shown as an empty message, so the dialog carries only
            // its failure title.
            if (errorMessage.equals("User not found")) {
              errorMessage = "";
            }
          } catch (IOException e) {
            Log.e("IDM", "Exception " + e.getMessage());
            e.printStackTrace();
          } catch (JSONException e) {
            Log.e("IDM", "Exception " + e.getMessage());
            e.printStackTrace();
          } finally {
            // Runs whether or not parsing threw, so the progress dialog closes and an error dialog
            // follows.
            progressDialog.dismiss();
            showErrorDialog(errorMessage);
          }
        }
      }

      @Override
      public void onFailure(Call<Void> call, Throwable t) {
        // Dismissed before the attachment check so the progress dialog does not stay up; only the
        // error dialog needs an attached fragment.
        progressDialog.dismiss();
        if (isAdded()) {
          showErrorDialog(getString(R.string.forgot_password_failure_message));
        }
      }
    });
  }

  /**
   * Setup Mobs validator
   */
  private void setupValidator() {
    // Clears errors left from a previous attempt before validating again.
    tilLoginPassword.setErrorEnabled(false);
    tilLoginPassword.setError(null);
    tilLoginEmail.setErrorEnabled(false);
    tilLoginEmail.setError(null);

    // Setup validator
    validator = new Validator(this);
    // A new Validator over this fragment's annotated fields is made on each call. Rules removed in
    // forgot-password mode are therefore back for the next login.
    validator.setValidationListener(this);

    // Registers an adapter so the validator can take TextInputLayout fields, which carry the rule
    // annotations.
    validator.registerAdapter(TextInputLayout.class, new TextInputLayoutAdapter());
    // A field that passes all its rules gets its error cleared and hidden.
    validator.setViewValidatedAction(new Validator.ViewValidatedAction() {
      @Override
      public void onAllRulesPassed(View view) {
        ((TextInputLayout) view).setError("");
        ((TextInputLayout) view).setErrorEnabled(false);
      }
    });
  }

  public static LoginFragment newInstance() {
    return new LoginFragment();
  }

  /**
   * Single-button, non-cancelable alert used for the failures in the reset flow.
   */
  private void showErrorDialog(String message) {
    new AlertDialog.Builder(getContext(), R.style.Account_AlertDialog)
        .setTitle(getString(R.string.failure_title))
        .setMessage(message)
        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        })
        .setCancelable(false)
        .create()
        .show();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Forwards the result to the activity's callback manager, which is how the Facebook login
    // started in onRegisterFacebook reports back. Tutorials are then turned off for any request or
    // result code.
    super.onActivityResult(requestCode, resultCode, data);
    ((AccountActivity) getActivity()).getCallbackManager().onActivityResult(requestCode, resultCode, data);
    AppPreferences.setTutorialsNeverShow(getContext(), true);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    // Clears items from other sources before inflating the main menu, then hides the about and
    // preferences items when the menu has them.
    menu.clear();

    inflater.inflate(R.menu.main_menu, menu);

    MenuItem menuItem = menu.findItem(R.id.action_about);

    if (menuItem != null) {
      menuItem.setVisible(false);
    }

    menuItem = menu.findItem(R.id.action_preferences);

    if (menuItem != null) {
      menuItem.setVisible(false);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_login, container, false);
    ButterKnife.bind(this, view);

    setHasOptionsMenu(true);
    appleAuthUrl = getString(R.string.apple_authurl) + "?client_id=" + getString(R.string.apple_client_id) +
        "&redirect_uri=" + getString(R.string.apple_redirect_uri) + "&response_type=code%20id_token&scope=" +
        getString(R.string.apple_scope) + "&response_mode=form_post&state=" + appleNonce;

    preferences = getActivity().getPreferences(Context.MODE_PRIVATE);
    return view;
  }

  @Override
  public void onResume() {
    super.onResume();

    getActivity().setTitle(getString(R.string.login));

    ((BaseIDMActivity) getActivity()).trackScreen("Login", "LoginFragment");
  }

  @OnClick(R.id.btn_login)
  public void onLogin() {
    // The outcome arrives in onValidationSucceeded or onValidationFailed.
    AppUtils.hideKeyboard(getActivity());

    // The mode must be set before validate, since the callback reads it.
    forgotPasswordMode = false;

    setupValidator();
    validator.validate();
  }

  @OnClick(R.id.btn_register)
  public void onRegister() {
    AppUtils.hideKeyboard(getActivity());
    FragmentTransaction transaction = getFragmentManager().beginTransaction();
    transaction.replace(R.id.content, RegistrationFragment.newInstance());
    // The back-stack entry lets Back return to this login screen.
    transaction.addToBackStack(null);
    transaction.commit();
  }

  @OnClick(R.id.btn_register_facebook)
  public void onRegisterFacebook() {
    AppUtils.hideKeyboard(getActivity());
    // Asks for the email and public profile permissions; the outcome comes back through
    // onActivityResult.
    LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email", "public_profile"));
  }

  @Override
  public void onValidationFailed(List<ValidationError> errors) {
    // Focus goes to the first failing field. Each field then shows its message on the layout, or
    // as a toast if it is not a TextInputLayout.
    errors.get(0).getView().requestFocus();

    for (ValidationError error : errors) {
      View view = error.getView();
      String message = error.getCollatedErrorMessage(getContext());

      if (view instanceof TextInputLayout) {
        ((TextInputLayout) view).setError(message);
        ((TextInputLayout) view).setErrorEnabled(true);
      } else {
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
      }
    }
  }

  @Override
  public void onValidationSucceeded() {
    // The text is read after validation, so in login mode both fields have passed their rules; in
    // reset mode only the email has.
    final String email = tilLoginEmail.getEditText().getText().toString();
    final String password = tilLoginPassword.getEditText().getText().toString();

    if (forgotPasswordMode) {
      sendForgotPasswordRequest(email);
    } else {
      // Tutorials are marked never-shown before the credentials go to the activity.
      AppPreferences.setTutorialsNeverShow(getContext(), true);
      ((AccountActivity) getActivity()).loginWithPassword(email, password);
    }
  }

  @Override
  public void updateToolbar() {
    // Only a BaseIDMActivity host that has an action bar gets the back arrow and the login title.
    if (getActivity() instanceof BaseIDMActivity) {
      ActionBar actionBar = ((BaseIDMActivity) getActivity()).getSupportActionBar();

      if (actionBar != null) {

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        actionBar.setTitle(getResources().getString(R.string.login));
      }
    }
  }

  @OnClick(R.id.btn_forgotten_password)
  public void onForgotPassword() {
    AppUtils.hideKeyboard(getActivity());

    forgotPasswordMode = true;

    setupValidator();
    // With the password rule removed only the email is checked, so a reset can be requested with
    // an empty password field.
    validator.removeRules(tilLoginPassword);
    validator.validate();
  }

  @OnClick(R.id.btn_register_apple)
  public void onSignUpWithApple() {
    AppUtils.hideKeyboard(getActivity());
    // A new random nonce is made on each press and sent as the state parameter of the URL built
    // below.
    appleNonce = UUID.randomUUID().toString();
    openAppleWebView(getString(R.string.apple_authurl) + "?client_id=" + getString(R.string.apple_client_id) + "&redirect_uri=" + getString(R.string.apple_redirect_uri) + "&response_type=code%20id_token&scope=" + getString(R.string.apple_scope) + "&response_mode=form_post&state=" + appleNonce);
  }

  public final void openAppleWebView(String authUrl) {
    dialog = new Dialog(getContext());
    WebView appleSignInWebView = new WebView(getContext());

    appleSignInWebView.setVerticalScrollBarEnabled(false);
    appleSignInWebView.setHorizontalScrollBarEnabled(false);
    appleSignInWebView.setWebViewClient(new AppleSignInWebViewClient());
    // JavaScript is enabled for the sign-in page; AppleSignInWebViewClient handles the redirects.
    appleSignInWebView.getSettings().setJavaScriptEnabled(true);
    appleSignInWebView.loadUrl(authUrl);

    dialog.setContentView(appleSignInWebView);
    dialog.show();
  }

  public final class AppleSignInWebViewClient extends WebViewClient {
    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);

      Rect rectangle = new Rect();
      // The activity's visible window frame serves as the reference size for the WebView.
      Window window = getActivity().getWindow();
      window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
      ViewGroup.LayoutParams params = null;
      if (view != null) {
        params = view.getLayoutParams();
      }
      if (params != null) {
        // The height becomes 90 percent of the visible frame, e.g. 2000 px gives 1800; the width
        // stays as set.
        params.height = (int) (rectangle.height() * 0.9f);
      }
      if (view != null) {
        view.setLayoutParams(params);
      }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
      // Only URLs beginning with the configured redirect URI are intercepted. Returning true keeps
      // the WebView from loading them; any other URL loads normally.
      if (request != null && request.getUrl() != null && String.valueOf(request.getUrl()).startsWith(getString(R.string.apple_redirect_uri))) {
        handleAppleRedirect(String.valueOf(request.getUrl()));
        // The dialog closes only when the URL has a success parameter, whatever its value;
        // otherwise it stays open.
        if (String.valueOf(request.getUrl()).contains("success="))
          dialog.dismiss();
        return true;
      }

      return false;
    }

    private void handleAppleRedirect(String url) {
      Uri parsedUri = Uri.parse(url);

      String result = parsedUri.getQueryParameter("success");

      // Only "true" logs in, and "false" only logs an error; a missing or other value does
      // nothing.
      if ("true".equals(result)) {
        token = parsedUri.getQueryParameter("token");

        if (token == null) {
          // A missing token or client secret becomes an empty string before being stored.
          token = "";
        }

        clientSecret = parsedUri.getQueryParameter("client_secret");

        if (clientSecret == null) {
          clientSecret = "";
        }

        preferences.edit().putString("client_secret", clientSecret).apply();

        String firstName = parsedUri.getQueryParameter("firstname");
        String lastName = parsedUri.getQueryParameter("lastname");
        String email = parsedUri.getQueryParameter("email");

        if (firstName == null) {
          // Absent names and email are saved as "N/A".
          firstName = "N/A";
        }

        if (lastName == null) {
          lastName = "N/A";
        }

        if (email == null) {
          email = "N/A";
        }

        // The first constructor argument is null, and the language comes from a string resource.
        Account account = new Account(null, email, firstName, lastName, getString(R.string.preference_language));
        // Saved as an Apple login with two empty strings and the returned token.
        AppPreferences.saveLogin(getContext(), LoginType.APPLE, "", "", token, account);
        AppPreferences.setTutorialShown(getActivity(), TutorialCategory.REGISTRATION);

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "apple");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "apple");
        // Logs a "login" event tagged "apple", then finishes the activity, which ends the login
        // screen.
        FirebaseAnalytics.getInstance(getContext()).logEvent("login", params);

        getActivity().finish();
      } else if ("false".equals(result)) {
        Log.e("ERROR", "Sign in with Apple failed");
      }
    }
  }
}
