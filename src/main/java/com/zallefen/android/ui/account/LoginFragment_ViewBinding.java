/*
 * Connects a LoginFragment to its inflated layout. The two TextInputLayout fields are looked up by
 * id and stored in the fragment. Five buttons are found and wired through debouncing click
 * listeners to the login, Facebook, Apple, register and forgot-password handlers. The buttons are
 * not stored in the fragment; this object keeps them so unbind can remove their listeners and
 * release them.
 */
package com.zallefen.android.ui.account;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.zallefen.android.R;

public class LoginFragment_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null.
   */
  private LoginFragment target;

  private View loginView;

  private View registerFacebookView;

  private View registerAppleView;

  private View registerView;

  private View forgottenPasswordView;

  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    View view;
    // Stored directly, so the fragment's input fields cannot be private. A missing id or a view of
    // another type raises an error naming the quoted field.
    target.tilLoginEmail = Utils.findRequiredViewAsType(source, R.id.login_email, "field 'tilLoginEmail'", TextInputLayout.class);
    target.tilLoginPassword = Utils.findRequiredViewAsType(source, R.id.login_password, "field 'tilLoginPassword'", TextInputLayout.class);
    // Looked up only for its click handler; the description names the method that depends on this
    // id.
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'onLogin'");
    loginView = view;
    // Debouncing drops another click that arrives before this one is handled, so one tap gives one
    // validation.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_register_facebook, "method 'onRegisterFacebook'");
    registerFacebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRegisterFacebook();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_register_apple, "method 'onSignUpWithApple'");
    registerAppleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSignUpWithApple();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_register, "method 'onRegister'");
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRegister();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_forgotten_password, "method 'onForgotPassword'");
    forgottenPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onForgotPassword();
      }
    });
  }

  // Releases the target and the click listeners
  @Override
  public void unbind() {
    target = null;

    // Each listener is removed before its reference is dropped, so the buttons no longer reach the
    // fragment through it.
    loginView.setOnClickListener(null);
    loginView = null;
    registerFacebookView.setOnClickListener(null);
    registerFacebookView = null;
    registerAppleView.setOnClickListener(null);
    registerAppleView = null;
    registerView.setOnClickListener(null);
    registerView = null;
    forgottenPasswordView.setOnClickListener(null);
    forgottenPasswordView = null;
  }

}
