/*
 * Hosts the sign-in flow. On creation it puts one of three fragments into R.id.content, chosen
 * from the stored account and the intent's "type" extra, and shows a toast when an "error" extra
 * is present. Logins go through loginWithPassword or loginWithFacebook. Each shows a blocking
 * progress dialog and enqueues an API call whose result reaches a LoginCallback, which either
 * stores the login via AppPreferences and leaves the activity or shows a failure dialog. Facebook
 * results return through onActivityResult into the CallbackManager built by initFacebookLogin, and
 * a successful result calls loginWithFacebook with the Facebook token.
 */
package com.zallefen.android.ui.account;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zallefen.android.R;
import com.zallefen.android.models.Account;
import com.zallefen.android.models.FacebookLoginData;
import com.zallefen.android.models.LoginData;
import com.zallefen.android.prefs.AppPreferences;
import com.zallefen.android.tripplaner.sync.AuthManager;
import com.zallefen.android.tripplaner.sync.BitmapLoader;
import com.zallefen.android.tripplaner.sync.MenuIconLoader;
import com.zallefen.android.tripplaner.sync.SuccessCallback;
import com.zallefen.android.services.ApiProvider;
import com.zallefen.android.ui.BaseFragment;
import com.zallefen.android.ui.BaseIDMActivity;
import com.zallefen.android.ui.MainActivity;
import com.zallefen.android.ui.tutorial.TutorialCategory;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountActivity extends BaseIDMActivity {

    /**
     * Created in initFacebookLogin, which onCreate calls, so it stays null until onCreate has run;
     * onActivityResult and getCallbackManager both depend on it being set.
     */
    private CallbackManager callbackManager;

    /**
     * Initializes the Facebook SDK and registers this activity's callback on the shared
     * LoginManager. Only onSuccess continues the login, by handing the Facebook access token to
     * loginWithFacebook, which exchanges it for the app's own token.
     */
    private void initFacebookLogin () {
        FacebookSdk.fullyInitialize();

        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackManager,
            new FacebookCallback<LoginResult>() {

                @Override
                public void onSuccess(LoginResult loginResult) {
                    loginWithFacebook(loginResult.getAccessToken());
                }

                // A cancelled Facebook login is ignored: no dialog is shown and no logout is made.
                @Override
                public void onCancel() {

                }

                // On error the Facebook session held by LoginManager is dropped; no failure dialog
                // is shown for this case.
                @Override
                public void onError(FacebookException exception) {
                    LoginManager.getInstance().logOut();
                }
            });
    }

    /**
     * Modal error dialog used by LoginCallback for both network failures and rejected logins; its
     * single button only dismisses it, so the user stays on the current fragment.
     */
    private void showFailureDialog (String message) {
        final AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.Account_AlertDialog)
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwarding here is what delivers Facebook login results to the callback registered in
        // initFacebookLogin; without it onSuccess and onError would never run.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Fragments pushed with addToBackStack, such as the profile and password change screens,
        // are popped one at a time, and only an empty back stack lets the activity itself close.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_account);

        ButterKnife.bind(this);

        Toolbar toolbar = this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Must run before any Facebook result can arrive in onActivityResult, which dereferences
        // callbackManager.
        initFacebookLogin();

        Account account = AppPreferences.getAccount(this);
        Intent intent = getIntent();

        // Select and open fragment depending on possible states:
        // 1. User is logged in already -> AccountFragment
        // 2. User intents registration -> RegistrationFragment
        // 3. User is not logged in -> LoginFragment

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        BaseFragment fragment;

        // A stored account takes precedence over the extras, so a signed-in user gets
        // AccountFragment even when "type" is "registration". Example: with no account, type
        // "registration" gives RegistrationFragment, while a null type or "login" gives
        // LoginFragment.
        if (account != null) {
            fragment = AccountFragment.newInstance();
        } else {
            String type = intent.getStringExtra("type");

            if (type != null && type.equals("registration")) {
                fragment = RegistrationFragment.newInstance();
            } else {
                fragment = LoginFragment.newInstance();
            }
        }

        // replace without addToBackStack makes this first fragment the bottom of the stack, so
        // back from it closes the activity.
        transaction.replace(R.id.content, fragment);
        transaction.commit();

        // Look if an intent contains an error message

        String error = intent.getStringExtra("error");

        if (error != null) {
            int resId;

            // Only the exact value "login_wrong_password" gets its own message; any other non-null
            // value, for example "timeout", shows the generic login failure text.
            if (error.equals("login_wrong_password")) {
                resId = R.string.login_wrong_password;
            }
            else {
                resId = R.string.login_failure;
            }

            Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId())
        {
            case android.R.id.home:
                // The up arrow goes through onBackPressed, so it pops fragments the same way the
                // back key does.
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Set Facebook picture if user logged in via Facebook.

        MenuItem item = menu.findItem(R.id.action_registration);

        if (item != null)
        {
            // The registration item stays visible only for Facebook logins. The default account
            // icon is decoded only to read its size, and MenuIconLoader receives that width and
            // height together with the stored avatar URI so the avatar fits the same bounds. For
            // any other login type the item is hidden.
            if (AppPreferences.getLoginType(this) == LoginType.FACEBOOK)
            {
                Bitmap logo = BitmapLoader.loadBitmap(this, R.drawable.ic_account_black_24px);
                int height = logo.getHeight();
                int width = logo.getWidth();

                MenuIconLoader iconLoader = new MenuIconLoader(this, item, width, height);
                iconLoader.load(this, AppPreferences.getAvatarUri(this));
            }
            else
            {
                item.setVisible(false);
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();

        setToolbarShadowColor(R.color.colorOrange);
    }

    /**
     * Package-private accessor that lets code in this package reach the manager registered in
     * initFacebookLogin.
     */
    CallbackManager getCallbackManager() {
        return callbackManager;
    }

    /**
     * Shows a non-cancelable progress dialog, then calls the login API with the literal "password"
     * as its first argument. The callback keeps the email and password because saveLogin stores
     * them on success.
     */
    public void loginWithPassword (String email, String password) {
        final ProgressDialog progressDialog = new ProgressDialog(this, R.style.Account_AlertDialog);
        progressDialog.setTitle(getString(R.string.login_title));
        progressDialog.setMessage(getString(R.string.login_message));
        progressDialog.setCancelable(false);
        progressDialog.show();

        AccountActivity.LoginCallback callback = new AccountActivity.LoginCallback(progressDialog, email, password);

        ApiProvider.getApi().login("password", email, password).enqueue(callback);
    }

    public void loginWithFacebook (AccessToken accessToken) {
        final ProgressDialog progressDialog = new ProgressDialog(this, R.style.Account_AlertDialog);
        progressDialog.setTitle(getString(R.string.login_title));
        progressDialog.setMessage(getString(R.string.login_message));
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The Facebook token is wrapped and sent to obtainLocalAccessToken. The callback is built
        // without credentials, so email and password are stored as null.
        FacebookLoginData facebookLoginData = new FacebookLoginData (accessToken.getToken());
        AccountActivity.LoginCallback callback = new AccountActivity.LoginCallback(progressDialog);

        ApiProvider.getApi().obtainLocalAccessToken(facebookLoginData).enqueue(callback);
    }

    /**
     * Shared result handler for both login paths. The constructor that is used fixes loginType,
     * and loginType decides what is stored and which screen the user sees next.
     */
    private class LoginCallback implements Callback<LoginData> {

        private LoginType loginType;

        private String email;

        private String password;

        private ProgressDialog progressDialog;

        private LoginCallback(ProgressDialog progressDialog, String email, String password) {
            this.progressDialog = progressDialog;
            this.loginType = LoginType.EMAIL;
            this.email = email;
            this.password = password;
        }

        private LoginCallback(ProgressDialog progressDialog) {
            this.progressDialog = progressDialog;
            this.loginType = LoginType.FACEBOOK;
        }

        /**
         * Runs when no HTTP response was received: the progress dialog is dismissed and the
         * generic failure message is shown.
         */
        @Override
        public void onFailure(Call<LoginData> call, Throwable t) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            showFailureDialog(getString(R.string.login_failure_message));
        }

        @Override
        public void onResponse(Call<LoginData> call, Response<LoginData> response) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (response.isSuccessful()) {
                LoginData loginData = response.body();
                // The account is built from the login response and stored together with the token,
                // the login type and, for email logins, the credentials; the registration tutorial
                // is then marked as shown.
                Account account = new Account(loginData);

                AppPreferences.saveLogin(AccountActivity.this, loginType, email, password,
                    loginData.getAccessToken(), account);

                AppPreferences.setTutorialShown(AccountActivity.this, TutorialCategory.REGISTRATION);

                // For Facebook, the activity finishes only after AuthManager reports that the
                // Facebook profile has loaded; until onSuccess is called it stays open on its
                // current fragment.
                if (loginType == LoginType.FACEBOOK) {
                    Bundle params = new Bundle();
                    params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "facebook");
                    params.putString(FirebaseAnalytics.Param.ITEM_NAME, "facebook");
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, params);

                    AuthManager.loadFacebookProfile(AccountActivity.this, new SuccessCallback() {
                        @Override
                        public void onSuccess() {
                            AccountActivity.this.finish();
                        }
                    });
                }
                else {
                    Bundle params = new Bundle();
                    params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "standard-login");
                    params.putString(FirebaseAnalytics.Param.ITEM_NAME, "standard-login");
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, params);

                    // An email login finishes this activity and then starts MainActivity.
                    AccountActivity.this.finish();

                    Intent intent = new Intent(AccountActivity.this, MainActivity.class);
                    AccountActivity.this.startActivity(intent);
                }
            } else {
                // This default message remains when the error body cannot be read, is not JSON, or
                // has no "error" field.
                String message = getString(R.string.login_failure_message);

                try {
                    String error = new JSONObject(response.errorBody().string()).getString("error");

                    // The server text is matched exactly, and any other message is shown verbatim.
                    // Example: {"error":"The user name or password is incorrect."} shows the
                    // localized email/password message, while {"error":"Account locked"} shows
                    // "Account locked".
                    if (error.equals("The user name or password is incorrect.")) {
                        message = getString(R.string.login_failure_password_email_message);
                    } else {
                        message = error;
                    }

                } catch (IOException | JSONException e) {
                    Log.e("IDM", "Exception " + e.getMessage());
                    e.printStackTrace();
                } finally {
                    // The finally block shows a dialog whether parsing succeeded or threw.
                    showFailureDialog(message);
                }
            }
        }
    }
}
