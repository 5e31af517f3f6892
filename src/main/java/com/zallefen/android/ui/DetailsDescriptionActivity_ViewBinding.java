package com.zallefen.android.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.b.b_2;
import butterknife.b.c_2;

import com.zallefen.android.R;

public class DetailsDescriptionActivity_ViewBinding extends BaseIDMActivity_ViewBinding {
  private DetailsDescriptionActivity target;

  private View moreInfoButtonView;

  public DetailsDescriptionActivity_ViewBinding(final DetailsDescriptionActivity target,
      View source) {
    super(target, source);

    this.target = target;

    target.tvDescription = c_2.d(source, R.id.textViewDescription, "field 'tvDescription'", TextView.class);
    View view;
    view = c_2.c(source, R.id.more_info_button, "field 'btnMoreInfo' and method 'onMoreInfo'");
    target.btnMoreInfo = c_2.a(view, R.id.more_info_button, "field 'btnMoreInfo'", Button.class);
    moreInfoButtonView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View clicked) {
        target.onMoreInfo();
      }
    });
  }
}
