/*
 * Binds PasswordChangeFragment's views. The constructor looks up the three TextInputLayout fields
 * and the change-password button in source, writes them into the fragment's fields and sends
 * debounced clicks to onChangePassword. unbind undoes this once, nulling the fields and removing
 * the listener, and a second call throws IllegalStateException.
 */
package com.zallefen.android.ui.account;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.zallefen.android.R;

public class PasswordChangeFragment_ViewBinding implements Unbinder {

  /**
   * Non-null from construction until unbind; null marks the bindings as cleared.
   */
  private PasswordChangeFragment target;

  /**
   * Kept so unbind can remove the click listener.
   */
  private View viewBtnChangePassword;

  public PasswordChangeFragment_ViewBinding(final PasswordChangeFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // string names the field in that error.
    target.tilOldPassword = Utils.findRequiredViewAsType(source, R.id.password_change_old, "field 'tilOldPassword'",
        TextInputLayout.class);
    target.tilNewPassword = Utils.findRequiredViewAsType(source, R.id.password_change_new, "field 'tilNewPassword'",
        TextInputLayout.class);
    target.tilNewPasswordConfirm = Utils.findRequiredViewAsType(source, R.id.password_change_new_repeat,
        "field 'tilNewPasswordConfirm'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_change_password, "method 'onChangePassword'");
    viewBtnChangePassword = view;
    // The debouncing listener ignores repeat clicks fired in quick succession, so a double tap
    // does not start validation twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChangePassword();
      }
    });
  }

  @Override
  public void unbind() {
    // Local copy lets the fields be nulled after this.target is cleared.
    PasswordChangeFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tilOldPassword = null;
    target.tilNewPassword = null;
    target.tilNewPasswordConfirm = null;

    viewBtnChangePassword.setOnClickListener(null);
    viewBtnChangePassword = null;
  }
}
