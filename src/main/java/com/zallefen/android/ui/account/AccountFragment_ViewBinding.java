/*
 * Connects an AccountFragment to its inflated layout. The constructor looks up the avatar, email
 * and name views and five buttons by resource id and stores them in the fragment's fields. It then
 * wires each button to one fragment method through a debouncing click listener. Each button view
 * is also kept in a field here so that unbind can later detach its listener and drop the
 * reference. The constructor needs the layout to exist already, and after unbind the fragment is
 * no longer referenced from this object.
 */
package com.zallefen.android.ui.account;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zallefen.android.R;

public class AccountFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled and whose handlers are called; unbind sets it to null.
   */
  private AccountFragment target;

  /**
   * Button views are kept only so unbind can remove their click listeners; the constructor sets
   * each one.
   */
  private View updateProfileView;

  private View changePasswordView;

  private View logoutView;

  private View logoutFacebookView;

  private View logoutAppleView;

  public AccountFragment_ViewBinding(final AccountFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with an error naming the quoted field when the id is missing from
    // the layout or the view has another type. A layout change therefore shows up at bind time
    // rather than as a null later. The fragment's fields are assigned directly, so they cannot be
    // private.
    target.ivAccountAvatar = Utils.findRequiredViewAsType(source, R.id.account_avatar, "field 'ivAccountAvatar'", ImageView.class);
    target.tvAccountEmail = Utils.findRequiredViewAsType(source, R.id.account_email, "field 'tvAccountEmail'", TextView.class);
    target.tvAccountFirstname = Utils.findRequiredViewAsType(source, R.id.account_firstname, "field 'tvAccountFirstname'", TextView.class);
    target.tvAccountLastname = Utils.findRequiredViewAsType(source, R.id.account_lastname, "field 'tvAccountLastname'", TextView.class);
    // The button is looked up once as a plain View and then cast for the field, so the same
    // instance gets the listener. The description names both the field and the handler that depend
    // on this id.
    view = Utils.findRequiredView(source, R.id.btn_update_profile, "field 'btnUpdateProfile' and method 'onProfileUpdate'");
    target.btnUpdateProfile = Utils.castView(view, R.id.btn_update_profile, "field 'btnUpdateProfile'", Button.class);
    updateProfileView = view;
    // The debouncing listener drops a further click that arrives before the current one is
    // handled, so a double tap does not start the profile update twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onProfileUpdate();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_change_password, "field 'btnChangePassword' and method 'onChangePassword'");
    target.btnChangePassword = Utils.castView(view, R.id.btn_change_password, "field 'btnChangePassword'", Button.class);
    changePasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChangePassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_logout, "field 'btnLogout' and method 'onLogout'");
    target.btnLogout = Utils.castView(view, R.id.btn_logout, "field 'btnLogout'", Button.class);
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLogout();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_logout_fb, "field 'btnLogoutFacebook' and method 'onLogoutWithFacebook'");
    target.btnLogoutFacebook = Utils.castView(view, R.id.btn_logout_fb, "field 'btnLogoutFacebook'", Button.class);
    logoutFacebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLogoutWithFacebook();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_logout_apple, "field 'btnLogoutApple' and method 'onLogoutWithApple'");
    target.btnLogoutApple = Utils.castView(view, R.id.btn_logout_apple, "field 'btnLogoutApple'", Button.class);
    logoutAppleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLogoutWithApple();
      }
    });
  }

  // Releases the target and the click listeners
  @Override
  public void unbind() {
    target = null;

    // Each listener is cleared before its reference is dropped, so the buttons stop holding
    // listeners that reach the fragment.
    updateProfileView.setOnClickListener(null);
    updateProfileView = null;
    changePasswordView.setOnClickListener(null);
    changePasswordView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
    logoutFacebookView.setOnClickListener(null);
    logoutFacebookView = null;
    logoutAppleView.setOnClickListener(null);
    logoutAppleView = null;
  }

}
