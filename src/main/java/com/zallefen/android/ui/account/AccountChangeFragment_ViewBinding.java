/*
 * Connects an AccountChangeFragment to its inflated view. The constructor looks up the two name
 * fields and the update button, fails if any of them is missing, and routes debounced clicks to
 * onProfileUpdate. unbind reverses this and may run only once.
 */
package com.zallefen.android.ui.account;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.zallefen.android.R;

public class AccountChangeFragment_ViewBinding implements Unbinder {
  private AccountChangeFragment target;

  private View viewUpdateProfile;

  public AccountChangeFragment_ViewBinding(final AccountChangeFragment target, View source) {
    this.target = target;

    View view;
    target.tilProfileFirstname = Utils.findRequiredViewAsType(source, R.id.profile_firstname, "field 'tilProfileFirstname'", TextInputLayout.class);
    target.tilProfileLastname = Utils.findRequiredViewAsType(source, R.id.profile_lastname, "field 'tilProfileLastname'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_update_profile, "method 'onProfileUpdate'");
    viewUpdateProfile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProfileUpdate();
      }
    });
  }

  @Override
  public void unbind() {
    AccountChangeFragment target = this.target;
    // A second unbind throws instead of clearing again, because target is set to null before the
    // views are released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tilProfileFirstname = null;
    target.tilProfileLastname = null;

    viewUpdateProfile.setOnClickListener(null);
    viewUpdateProfile = null;
  }
}
