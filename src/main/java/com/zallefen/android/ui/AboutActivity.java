/*
 * Shows an about page fetched from the API in the current app language, using a ViewFlipper as a
 * three-state screen. Child 0 shows while the request runs, child 1 shows the HTML in a WebView on
 * success, and child 2 shows on failure or a non-success response. On child 2 a retry button
 * starts the request again. The activity is its own Retrofit callback, and it cancels the call it
 * holds in onDestroy.
 */
package com.zallefen.android.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.zallefen.android.App;
import com.zallefen.android.R;
import com.zallefen.android.models.HtmlText;
import com.zallefen.android.services.ApiProvider;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AboutActivity extends BaseIDMActivity implements Callback<HtmlText> {
    private ViewFlipper viewFlipper;
    private WebView webView;
    /**
     * Holds the latest request. Each retry replaces it, because a Retrofit Call can run only once.
     */
    private Call<HtmlText> aboutCall;

    private void loadAbout() {
        viewFlipper.setDisplayedChild(0);

        String locale = App.getLanguageCode();
        aboutCall = ApiProvider.getApi().getAboutHtml(locale);
        aboutCall.enqueue(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        viewFlipper = findViewById(R.id.viewFlipper);
        webView = findViewById(R.id.webView);
        findViewById(R.id.buttonRetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAbout();
            }
        });
        loadAbout();
    }

    @Override
    public void onDestroy() {
        if (aboutCall != null)
            aboutCall.cancel();
        super.onDestroy();
    }

    @Override
    public void onFailure(Call<HtmlText> call, Throwable t) {
        // A call cancelled in onDestroy still reports here, and returning early leaves the views
        // of the destroyed activity untouched.
        if (aboutCall.isCanceled())
            return;
        t.printStackTrace();
        viewFlipper.setDisplayedChild(2);
    }

    @Override
    public void onResponse(Call<HtmlText> call, Response<HtmlText> response) {
        if (response.isSuccessful()) {
            // Wraps the returned fragment in a page with 32px of padding on top and 16px on the
            // sides and bottom.
            String html = String.format("<html><head><style>body {padding: 32px 16px 16px}</style></head><body>%s</body></html>", response.body().getHtmlText());
            // Not loadData, which reads a percent sign or hash in the text as URL encoding.
            webView.loadDataWithBaseURL(null, html, "text/html; charset=utf-8", "utf-8", null);
            viewFlipper.setDisplayedChild(1);
        } else {
            viewFlipper.setDisplayedChild(2);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setToolbarShadowColor(R.color.colorTips);
        // Logged on every resume, so coming back to the screen counts as another view.
        trackScreen("Credits", "AboutActivity");
    }
}
