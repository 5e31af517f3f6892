/*
 * Binds RegistrationFragment's six views and connects the checkbox and four buttons to its
 * handlers. In the constructor, each required lookup throws if the view is missing or has the
 * wrong type. Checkbox changes call onAgreed. Clicks on register, login, Facebook and help go
 * through debouncing listeners to onRegister, onLogin, onRegisterFacebook and onRegistrationHelp.
 * unbind nulls the fields and removes all five listeners, and it throws IllegalStateException if
 * called a second time.
 */
package com.zallefen.android.ui.account;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.zallefen.android.R;

public class RegistrationFragment_ViewBinding implements Unbinder {

  /**
   * Non-null until unbind; null marks the bindings as cleared.
   */
  private RegistrationFragment target;

  /**
   * This and the next four view fields are kept only so unbind can remove their listeners.
   */
  private View viewCheckbox;

  private View viewBtnRegister;

  private View viewBtnLogin;

  private View viewBtnRegisterFacebook;

  private View viewRegistrationHelp;

  public RegistrationFragment_ViewBinding(final RegistrationFragment target, View source) {
    this.target = target;

    View view;
    target.tilRegistrationFirstname = Utils.findRequiredViewAsType(source, R.id.registration_firstname,
        "field 'tilRegistrationFirstname'", TextInputLayout.class);
    target.tilRegistrationLastname = Utils.findRequiredViewAsType(source, R.id.registration_lastname,
        "field 'tilRegistrationLastname'", TextInputLayout.class);
    target.tilRegistrationEmail = Utils.findRequiredViewAsType(source, R.id.registration_email,
        "field 'tilRegistrationEmail'", TextInputLayout.class);
    target.tilRegistrationPassword = Utils.findRequiredViewAsType(source, R.id.registration_password,
        "field 'tilRegistrationPassword'", TextInputLayout.class);
    target.tilRegistrationPasswordRepeat = Utils.findRequiredViewAsType(source, R.id.registration_password_repeat,
        "field 'tilRegistrationPasswordRepeat'", TextInputLayout.class);
    target.termsOfServices = Utils.findRequiredViewAsType(source, R.id.terms_of_service,
            "field 'termsOfServices'", TextView.class);
    // Found as a plain View and then cast to CompoundButton, so the checkbox id must belong to a
    // CompoundButton or the cast fails.
    view = Utils.findRequiredView(source, R.id.checkbox, "method 'onAgreed'");
    viewCheckbox = view;
    ((CompoundButton) view).setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            target.onAgreed();
          }
        });
    view = Utils.findRequiredView(source, R.id.btn_register, "method 'onRegister'");
    viewBtnRegister = view;
    // Debounced, so rapid repeat taps do not start validation more than once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRegister();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'onLogin'");
    viewBtnLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_register_facebook, "method 'onRegisterFacebook'");
    viewBtnRegisterFacebook = view;
    // Debounced like the other buttons, so a double tap does not start two Facebook logins.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRegisterFacebook();
      }
    });
    view = Utils.findRequiredView(source, R.id.registration_help, "method 'onRegistrationHelp'");
    viewRegistrationHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRegistrationHelp();
      }
    });
  }

  @Override
  public void unbind() {
    // Local copy lets the fields be nulled after this.target is cleared.
    RegistrationFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tilRegistrationFirstname = null;
    target.tilRegistrationLastname = null;
    target.tilRegistrationEmail = null;
    target.tilRegistrationPassword = null;
    target.tilRegistrationPasswordRepeat = null;
    target.termsOfServices = null;

    ((CompoundButton) viewCheckbox).setOnCheckedChangeListener(null);
    viewCheckbox = null;
    // Each button listener is removed before its reference is dropped, so the views no longer call
    // into the fragment.
    viewBtnRegister.setOnClickListener(null);
    viewBtnRegister = null;
    viewBtnLogin.setOnClickListener(null);
    viewBtnLogin = null;
    viewBtnRegisterFacebook.setOnClickListener(null);
    viewBtnRegisterFacebook = null;
    viewRegistrationHelp.setOnClickListener(null);
    viewRegistrationHelp = null;
  }
}
