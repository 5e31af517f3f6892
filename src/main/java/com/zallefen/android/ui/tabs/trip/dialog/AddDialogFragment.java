/*
 * Dialog for creating a trip: it asks for a required name and an optional date range picked with
 * DatePickerDialogs. onShow rewires the positive button so a tap runs the Saripaar validator
 * instead of closing the dialog. On success, the name and both millis values go to the listener's
 * onTripEntered and the dialog dismisses. On failure, errors show on the fields. Dates are stored
 * as millis at local noon, 0 means unset and displays "-", and each picker moves the other end so
 * that from never exceeds to.
 */
package com.zallefen.android.ui.tabs.trip.dialog;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputLayout;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.Validator.ValidationListener;
import com.mobsandgeeks.saripaar.Validator.ViewValidatedAction;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.zallefen.android.App;
import com.zallefen.android.R;
import com.zallefen.android.tripplaner.sync.DownloadProgressListener;
import com.zallefen.android.ui.BaseIDMActivity;
import com.zallefen.android.utils.validation.TextInputLayoutAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AddDialogFragment extends DialogFragment implements ValidationListener, OnShowListener {

  /**
   * Read by the Validator when validate runs; the resource message appears as the
   * TextInputLayout's error.
   */
  @BindView(R.id.name)
  @NotEmpty(messageResId = R.string.validation_not_empty_error)
  protected TextInputLayout name;
  @BindView(R.id.from)
  protected TextView from;
  @BindView(R.id.to)
  protected TextView to;
  /**
   * May be null; validation success then only dismisses.
   */
  DownloadProgressListener callback;
  private String tripId;
  private Validator validator;
  private SimpleDateFormat dateFormat;
  /**
   * 0 means no date chosen; only values above 0 are formatted.
   */
  private long fromMillis;
  private long toMillis;

  /**
   * The Validator is built at construction, before views are bound; it reads the annotated fields
   * only when validate is called.
   */
  public AddDialogFragment() {
    initValidator();
  }

  private void initValidator() {
    validator = new Validator(this);

    validator.setValidationListener(this);
    // The adapter lets Saripaar read the text inside a TextInputLayout, which is not itself an
    // EditText.
    validator.registerAdapter(TextInputLayout.class, new TextInputLayoutAdapter());
    validator.setViewValidatedAction(new ViewValidatedAction() {
      @Override
      public void onAllRulesPassed(View view) {
        final TextInputLayout t = (TextInputLayout) view;
        // Clears an error left by an earlier failed attempt once the field passes.
        t.setError("");
        t.setErrorEnabled(false);
      }
    });
  }

  /**
   * cal.set(year, month, day) leaves these time fields untouched, so a picked date is stored as
   * 12:00:00.000 local time on that day.
   */
  private Calendar newNoonCalendar() {
    Calendar c = Calendar.getInstance();
    c.set(Calendar.HOUR_OF_DAY, 12);
    c.set(Calendar.MINUTE, 0);
    c.set(Calendar.SECOND, 0);
    c.set(Calendar.MILLISECOND, 0);
    return c;
  }

  public static AddDialogFragment newInstance(String tripId, long fromDateMillis,
      long toDateMillis, DownloadProgressListener listener) {
    final AddDialogFragment fragment = new AddDialogFragment();
    fragment.setTripId(tripId);
    fragment.setFromMillis(fromDateMillis);
    fragment.setToMillis(toDateMillis);
    fragment.setCallback(listener);
    return fragment;
  }

  private void setFromMillis(long fromDateMillis) {
    this.fromMillis = fromDateMillis;
  }

  private void setToMillis(long toDateMillis) {
    this.toMillis = toDateMillis;
  }

  private void setTripId(String tripId) {
    this.tripId = tripId;
  }

  private void setCallback(DownloadProgressListener callback) {
    this.callback = callback;
  }

  @Override
  public void onResume() {
    super.onResume();
    ((BaseIDMActivity) getActivity()).trackScreen("AddTrip", "AddDialogFragment");
  }

  @Override
  public void onShow(DialogInterface dialog) {
    final AlertDialog alertDialog = (AlertDialog) dialog;
    // A listener set on the button after show replaces AlertDialog's auto-dismiss, so the dialog
    // closes only from onValidationSucceeded or the neutral button.
    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
        .setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            validator.validate();
          }
        });
  }

  @Override
  public void onValidationSucceeded() {
    if (callback != null && name.getEditText() != null) {
      callback.onTripEntered(name.getEditText().getText().toString(), fromMillis,
          toMillis);
    }
    dismiss();
  }

  @Override
  public void onValidationFailed(List<ValidationError> errors) {
    // Focus moves to the first failing view; this expects errors to be non-empty.
    errors.get(0).getView().requestFocus();
    for (ValidationError error : errors) {
      final View view = error.getView();
      final String message = error.getCollatedErrorMessage(getContext());
      // Errors on views other than TextInputLayout appear as long toasts.
      if (view instanceof TextInputLayout) {
        ((TextInputLayout) view).setError(message);
        ((TextInputLayout) view).setErrorEnabled(true);
      } else {
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
      }
    }
  }

  /**
   * Uses dateFormat, so it must run after onCreateDialog has set it.
   */
  private void updateDateLabels(View view) {
    if (fromMillis > 0) {
      from.setText(dateFormat.format(new Date(fromMillis)));
    } else {
      from.setText("-");
    }
    if (toMillis > 0) {
      to.setText(dateFormat.format(new Date(toMillis)));
    } else {
      to.setText("-");
    }
  }

  private void showDatePicker(Calendar calendar, OnDateSetListener listener) {
    if (getContext() != null) {
      new DatePickerDialog(getContext(), listener, calendar.get(Calendar.YEAR),
          calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
  }

  @OnClick(R.id.from)
  public void onFrom() {
    final Calendar calendar = newNoonCalendar();
    // The picker opens on from if set, otherwise on to, otherwise today; setTime overwrites the
    // noon fields, and only year, month and day are read.
    calendar.setTime(
        fromMillis > 0 ? new Date(fromMillis) : toMillis > 0 ? new Date(toMillis) : new Date());
    showDatePicker(calendar, new OnDateSetListener() {
      @Override
      public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar cal = newNoonCalendar();
        cal.set(year, month, dayOfMonth);
        from.setText(dateFormat.format(cal.getTime()));
        fromMillis = cal.getTimeInMillis();
        // Keeps from <= to: with to at 10 March, picking from 15 March moves to to 15 March. An
        // unset to (0) is also filled with the new from.
        if (fromMillis > toMillis || toMillis == 0) {
          toMillis = cal.getTimeInMillis();
          // DateFormat.format(Object) accepts a Long and treats it as epoch millis.
          to.setText(dateFormat.format(toMillis));
        }
      }
    });
  }

  @OnClick(R.id.to)
  public void onTo() {
    final Calendar calendar = newNoonCalendar();
    calendar.setTime(
        toMillis > 0 ? new Date(toMillis) : fromMillis > 0 ? new Date(fromMillis) : new Date());
    showDatePicker(calendar, new OnDateSetListener() {
      @Override
      public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        final Calendar cal = newNoonCalendar();
        cal.set(year, month, dayOfMonth);
        to.setText(dateFormat.format(cal.getTime()));
        toMillis = cal.getTimeInMillis();
        // Mirror of onFrom: an earlier to, or an unset from, pulls from to the same day.
        if (toMillis < fromMillis || fromMillis == 0) {
          fromMillis = toMillis;
          from.setText(dateFormat.format(fromMillis));
        }
      }
    });
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Without a context, the base dialog is returned without the custom layout or buttons.
    if (getContext() == null) {
      return super.onCreateDialog(savedInstanceState);
    }
    final LayoutInflater inflater = LayoutInflater.from(getContext());
    // Inflated with a null parent; AlertDialog.setView supplies the container.
    final View view = inflater.inflate(R.layout.dialog_add_tripplaner, null, false);
    ButterKnife.bind(this, view);

    // The pattern comes from a string resource and the app's language locale. It must exist before
    // updateDateLabels and any picker callback runs.
    dateFormat = new SimpleDateFormat(getString(R.string.details_full_date),
        App.getLanguageLocale());

    updateDateLabels(view);

    // Both buttons get null listeners here: the neutral one just dismisses, and the positive one
    // is replaced in onShow.
    Dialog dialog = new AlertDialog.Builder(getContext(), R.style.TripplanerDialogTheme)
        .setTitle(getString(R.string.tripplaner_create))
        .setView(view)
        .setPositiveButton(getString(R.string.tripplaner_save), null)
        .setNeutralButton(getString(android.R.string.cancel), null)
        .create();
    dialog.setOnShowListener(this);
    return dialog;
  }
}
