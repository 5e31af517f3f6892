/*
 * Binds NewLoginFragment's webView field to the R.id.webView view of an inflated layout when
 * constructed, and on unbind clears that field and its own fragment reference, so a second unbind
 * does nothing.
 */
package com.zallefen.android.ui.account;

import android.view.View;
import android.webkit.WebView;

import binding.ViewFinder;

import butterknife.Unbinder;

import com.zallefen.android.R;

public class NewLoginFragment_ViewBinding implements Unbinder {

    private NewLoginFragment target;

    public NewLoginFragment_ViewBinding(NewLoginFragment target, View v) {

        this.target = target;
        target.webView = ViewFinder.find(v, R.id.webView, "field 'webView'", WebView.class);
    }

    @Override
    public void unbind() {

        if (target != null) {
            target.webView = null;
            target = null;
        }
    }
}
