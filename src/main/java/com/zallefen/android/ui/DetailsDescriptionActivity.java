/*
 * Shows a title and a description passed in the launching intent. A close icon in the action bar
 * finishes the activity, and a button opens an optional more-info URL in another app.
 */
package com.zallefen.android.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zallefen.android.R;

public class DetailsDescriptionActivity extends BaseIDMActivity {

    @BindView(R.id.more_info_button)
    protected Button btnMoreInfo;
    @BindView(R.id.textViewDescription)
    protected TextView tvDescription;

    private int shadowBgColor;
    private Uri moreInfoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_description);
        ButterKnife.bind(this);

        String title = getIntent().getStringExtra("ArgTitle");
        String description = getIntent().getStringExtra("ArgDetail");
        String more = getIntent().getStringExtra("ARG_MORE_INFO_URL");

        // Without this extra, moreInfoUri stays null and the button does nothing.
        if (more != null)
            moreInfoUri = Uri.parse(more);

        // -1 marks a missing extra. The value is applied in onResume only when positive, because
        // it is passed on as a color resource id.
        shadowBgColor = getIntent().getIntExtra("ARG_SHADOW_BG_COLOR", -1);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The up button shows a close icon, and selecting it finishes the activity instead of
        // navigating to a parent.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);
        getSupportActionBar().setTitle(title);
        tvDescription.setText(description);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (shadowBgColor > 0)
            setToolbarShadowColor(shadowBgColor);
    }

    @OnClick(R.id.more_info_button)
    public void onMoreInfo() {
        if (moreInfoUri != null)
            startActivity(new Intent(Intent.ACTION_VIEW, moreInfoUri));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
