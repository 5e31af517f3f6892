/*
 * Feeds trip rows to a RecyclerView. Each row shows the trip name, a shared or private status, and
 * a heart that is filled when the trip already holds the poi. ViewHolder is an inner class, so it
 * reads the adapter's context, poiId and selectedTrips directly.
 */
package com.zallefen.android.ui.dialog.favorites.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zallefen.android.R;
import com.zallefen.android.models.Tripplaner;
import com.zallefen.android.trips.TripManager;

import java.util.ArrayList;
import java.util.List;

public class TripAdapter extends RecyclerView.Adapter<TripAdapter.ViewHolder> {

  protected class ViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.title)
    protected TextView title;
    @BindView(R.id.state)
    protected TextView state;
    @BindView(R.id.toggle)
    protected ImageButton toggle;

    private boolean selected;
    private TripManager tripState;
    private Tripplaner trip;

    public ViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }

    private void updateViews() {
      title.setText(trip.getName());
      // Any share at all marks the trip as shared. With two shares the status reads shared and is
      // made visible; with none it reads private.
      if (trip.getTripplanerShares().size() > 0) {
        state.setVisibility(View.VISIBLE);
        state.setText(context.getString(R.string.tripplaner_status_shared));
      }
      else {
        state.setText(context.getString(R.string.tripplaner_status_private));
      }
      toggle.setImageResource(selected ? R.drawable.ic_heart_filled_28px : R.drawable.ic_heart_28px);
    }

    public void bind(Tripplaner trip) {
      this.trip = trip;
      tripState = TripManager.forTrip(trip.getId());
      // The heart starts from the trip's stored state for this poi, looked up through TripManager
      // on every bind.
      selected = tripState.containsPreview(poiId);
      updateViews();
    }

    @OnClick(R.id.toggle)
    public void onToggle() {
      // tracks the trips whose state was toggled by the user
      if (selectedTrips.contains(trip)) {
        selectedTrips.remove(trip);
      } else {
        selectedTrips.add(trip);
      }

      selected = !selected;
      updateViews();
    }
  }

  private List<Tripplaner> trips = new ArrayList<>();

  private List<Tripplaner> selectedTrips = new ArrayList<>();

  private Context context;

  private String poiId;

    public List<Tripplaner> getSelectedTrips() {
        // Returns the adapter's own list rather than a copy, so later taps change what the caller
        // holds.
        return selectedTrips;
    }

    public TripAdapter(Context context, String poiId) {
    super();

    this.context = context;
    this.poiId = poiId;
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    holder.bind(trips.get(position));
  }

  @Override
  public int getItemCount() {
    return trips.size();
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater
      .from(parent.getContext())
      .inflate(R.layout.listitem_add_to_trips, parent, false);
    return new ViewHolder(view);
  }

  public void setTrips(List<Tripplaner> trips) {
    // Copies the incoming trips into the adapter's list, then notifyDataSetChanged rebinds every
    // row.
    this.trips.clear();
    this.trips.addAll(trips);
    notifyDataSetChanged();
  }
}
