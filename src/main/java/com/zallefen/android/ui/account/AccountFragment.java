/*
 * Shows the signed-in account and its actions. onCreateView fills the fields from the stored
 * account, or restarts the activity when none is stored. onResume then refreshes the profile, from
 * Facebook through AuthManager or from the API with the stored token, and shows only the avatar
 * and buttons that match the stored login type. The change-password and update-profile buttons
 * push their fragments onto the back stack, and each logout button asks for confirmation before
 * calling AuthManager.logout and finishing the activity.
 */
package com.zallefen.android.ui.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;

import com.zallefen.android.R;
import com.zallefen.android.models.Account;
import com.zallefen.android.prefs.AppPreferences;
import com.zallefen.android.tripplaner.sync.AuthManager;
import com.zallefen.android.tripplaner.sync.CircleCropTransformation;
import com.zallefen.android.tripplaner.sync.SuccessCallback;
import com.zallefen.android.services.ApiProvider;
import com.zallefen.android.ui.BaseFragment;
import com.zallefen.android.ui.BaseIDMActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountFragment extends BaseFragment {

    @BindView(R.id.account_avatar)
    protected ImageView ivAccountAvatar;

    @BindView(R.id.btn_logout_fb)
    protected Button btnLogoutFacebook;

    @BindView(R.id.btn_logout_apple)
    protected Button btnLogoutApple;

    @BindView(R.id.account_email)
    protected TextView tvAccountEmail;

    @BindView(R.id.account_firstname)
    protected TextView tvAccountFirstname;

    @BindView(R.id.account_lastname)
    protected TextView tvAccountLastname;

    @BindView(R.id.btn_logout)
    protected Button btnLogout;

    @BindView(R.id.btn_update_profile)
    protected Button btnUpdateProfile;

    @BindView(R.id.btn_change_password)
    protected Button btnChangePassword;

    public static AccountFragment newInstance() {
        return new AccountFragment();
    }

    private void showLogoutConfirmation() {
        // Logout happens only on the positive button, which calls AuthManager.logout, dismisses
        // the dialog and finishes the activity; the negative button only closes the dialog.
        final AlertDialog alertDialog = new AlertDialog.Builder(getContext(), R.style.Account_AlertDialog)
                .setTitle(getString(R.string.logout_confirm_title))
                .setMessage(getString(R.string.logout_confirm_message))
                .setPositiveButton(getString(R.string.logout_action_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AuthManager.logout(getContext());

                        dialog.dismiss();

                        AccountFragment.this.getActivity().finish();
                    }
                })
                .setNegativeButton(getString(R.string.logout_action_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();

        alertDialog.show();
    }

    /**
     * Facebook logins reload through AuthManager.loadFacebookProfile and then read the result back
     * from AppPreferences. Other logins fetch the profile from the API and store it. A failed API
     * call is ignored, so the fields keep the stored values.
     */
    private void loadProfile() {
        LoginType loginType = AppPreferences.getLoginType(getContext());

        if (loginType == LoginType.FACEBOOK)
        {
            AuthManager.loadFacebookProfile(getContext(), new SuccessCallback() {
                @Override
                public void onSuccess() {
                    // The screen may have been left while the profile loaded.
                    if (!isAdded()) {
                        return;
                    }
                    // Repeats the avatar load from onResume, now after the profile load, using the
                    // avatar URI read at this point.
                    Account account = AppPreferences.getAccount(getContext());

                    if (account != null) {
                        Picasso.with(getContext())
                                .load(AppPreferences.getAvatarUri(getContext()))
                                .transform(new CircleCropTransformation())
                                .into(ivAccountAvatar);

                        tvAccountEmail.setText(account.getEmail());
                        tvAccountFirstname.setText(account.getFirstName());
                        tvAccountLastname.setText(account.getLastName());
                    }
                }
            });
        }
        else
        {
            String token = "Bearer " + AppPreferences.getToken(getContext());
            ApiProvider.getApi().getProfile(token).enqueue(new Callback<Account>() {

                @Override
                public void onResponse(Call<Account> call, Response<Account> response) {
                    if (response.isSuccessful()) {
                        Account account = response.body();

                        // The views' context stays valid when the screen was left or recreated
                        // while the request ran.
                        AppPreferences.saveAccount(tvAccountEmail.getContext(), account);

                        tvAccountEmail.setText(account.getEmail());
                        tvAccountFirstname.setText(account.getFirstName());
                        tvAccountLastname.setText(account.getLastName());
                    }
                }

                @Override
                public void onFailure(Call<Account> call, Throwable t) {
                }
            });
        }
    }

    @OnClick(R.id.btn_change_password)
    public void onChangePassword() {
        // Pushed with addToBackStack, so back or up in AccountActivity pops it and returns here.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content, PasswordChangeFragment.newInstance());
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account, container, false);

        ButterKnife.bind(this, view);

        Account account = AppPreferences.getAccount(getContext());

        if (account == null) {
            // No stored account: restart the activity
            Activity activity = getActivity();
            activity.finish();
            // Relaunching with the same intent makes AccountActivity choose LoginFragment or
            // RegistrationFragment, because it picks AccountFragment only when an account is
            // stored; returning null leaves this fragment without a view.
            activity.startActivity(activity.getIntent());

            return null;
        }

        // Stored values are shown at once and may be replaced when loadProfile runs in onResume.
        tvAccountEmail.setText(account.getEmail());
        tvAccountFirstname.setText(account.getFirstName());
        tvAccountLastname.setText(account.getLastName());

        return view;
    }

    @OnClick(R.id.btn_logout)
    public void onLogout() {
        // All three logout buttons share this confirmation; which button is visible depends on the
        // login type handled in onResume.
        showLogoutConfirmation();
    }

    @OnClick(R.id.btn_logout_apple)
    public void onLogoutWithApple() {
        showLogoutConfirmation();
    }

    @OnClick(R.id.btn_logout_fb)
    public void onLogoutWithFacebook() {
        showLogoutConfirmation();
    }

    @OnClick(R.id.btn_update_profile)
    public void onProfileUpdate() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content, AccountChangeFragment.newInstance());
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onResume() {
        super.onResume();

        getActivity().setTitle(getString(R.string.account));

        loadProfile();

        LoginType loginType = AppPreferences.getLoginType(getContext());

        // Visibility depends on the login type. Facebook shows only the avatar and the Facebook
        // logout. Apple shows only the Apple logout. Any other type shows the email, update,
        // change-password and plain logout controls.
        if (loginType == LoginType.FACEBOOK) {
            Picasso.with(getContext())
                .load(AppPreferences.getAvatarUri(getContext()))
                .transform(new CircleCropTransformation())
                .into(ivAccountAvatar);

            ivAccountAvatar.setVisibility(View.VISIBLE);
            tvAccountEmail.setVisibility(View.GONE);
            btnUpdateProfile.setVisibility(View.GONE);
            btnChangePassword.setVisibility(View.GONE);
            btnLogout.setVisibility(View.GONE);
            btnLogoutFacebook.setVisibility(View.VISIBLE);
            btnLogoutApple.setVisibility(View.GONE);
        }
        else if (loginType == LoginType.APPLE) {
            ivAccountAvatar.setImageDrawable(null);

            ivAccountAvatar.setVisibility(View.GONE);
            tvAccountEmail.setVisibility(View.GONE);
            btnUpdateProfile.setVisibility(View.GONE);
            btnChangePassword.setVisibility(View.GONE);
            btnLogout.setVisibility(View.GONE);
            btnLogoutFacebook.setVisibility(View.GONE);
            btnLogoutApple.setVisibility(View.VISIBLE);
        }
        else {
            // Clearing the drawable removes any avatar image set by an earlier resume before the
            // view is hidden.
            ivAccountAvatar.setImageDrawable(null);

            ivAccountAvatar.setVisibility(View.GONE);
            tvAccountEmail.setVisibility(View.VISIBLE);
            btnUpdateProfile.setVisibility(View.VISIBLE);
            btnChangePassword.setVisibility(View.VISIBLE);
            btnLogout.setVisibility(View.VISIBLE);
            btnLogoutFacebook.setVisibility(View.GONE);
            btnLogoutApple.setVisibility(View.GONE);
        }

        ((BaseIDMActivity)getActivity()).trackScreen("ViewProfile", "AccountFragment");
    }

    @Override
    public void updateToolbar() {
        if (getActivity() instanceof BaseIDMActivity) {
            ActionBar actionBar = ((BaseIDMActivity)getActivity()).getSupportActionBar();

            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
                actionBar.setTitle(getResources().getString(R.string.account));
            }
        }
    }
}
