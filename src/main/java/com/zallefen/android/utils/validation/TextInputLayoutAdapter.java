/*
 * Lets the validation library read a TextInputLayout's value as the current text of its inner
 * EditText.
 */
package com.zallefen.android.utils.validation;

import com.google.android.material.textfield.TextInputLayout;
import com.mobsandgeeks.saripaar.adapter.ViewDataAdapter;

public class TextInputLayoutAdapter implements ViewDataAdapter<TextInputLayout, String> {

    private String getText(TextInputLayout textInputLayout) {
        // A layout without an EditText yields null rather than an empty string.
        if (textInputLayout.getEditText() == null) {
            return null;
        }
        return textInputLayout.getEditText().getText().toString();
    }

    @Override
    public String getData(TextInputLayout textInputLayout) {
        return getText(textInputLayout);
    }

}
