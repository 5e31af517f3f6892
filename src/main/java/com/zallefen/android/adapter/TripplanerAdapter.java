/*
 * Shows trip planners as rows with a thumbnail, item count, title and sharing state. A popup
 * menu's actions are forwarded to the TripplanerListener. Each bind reads the stored account from
 * AppPreferences and the trip's previews from TripManager. Ownership is decided by comparing the
 * owner email with the account email, ignoring case. A trip with an empty id shows a placeholder
 * and no options button. Row clicks go to the base adapter's item listener.
 */
package com.zallefen.android.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import com.zallefen.android.App;
import com.zallefen.android.R;
import com.zallefen.android.models.Account;
import com.zallefen.android.models.PoiPreview;
import com.zallefen.android.models.Tripplaner;
import com.zallefen.android.models.TripplanerShare;
import com.zallefen.android.trips.TripManager;
import com.zallefen.android.trips.TripplanerManager;
import com.zallefen.android.prefs.AppPreferences;
import com.zallefen.android.tripplaner.sync.TripplanerListener;

import java.util.ArrayList;

public class TripplanerAdapter extends BaseListAdapter {

    /**
     * Stored at construction and not read by this adapter.
     */
    private TripplanerManager favourites;
    private TripplanerListener actions;

    public TripplanerAdapter(TripplanerManager favourites, TripplanerListener actions) {
        this.favourites = favourites;
        this.actions = actions;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_trips, parent, false);
        return new TripplanerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final Tripplaner tripplaner = (Tripplaner) getItems().get(position);

        final TripplanerViewHolder holder = (TripplanerViewHolder) viewHolder;
        final Account account = AppPreferences.getAccount(holder.itemView.getContext());
        // Previews are fetched on each bind. The first one's image becomes the thumbnail, and
        // their number drives the count text.
        ArrayList<PoiPreview> pois = TripManager.forTrip(tripplaner.getId()).getPreviews();

        // Previews
        if(!tripplaner.getId().equals("") && pois.size() > 0) {
            Picasso.with(holder.itemView.getContext())
                    .load(pois.get(0).getImage(320))
                    .placeholder(R.drawable.placeholder)
                    .into(holder.thumbView);
        } else {
            // Cancelling first keeps a pending load from an earlier binding of this recycled
            // holder from replacing the placeholder.
            Picasso.with(holder.itemView.getContext()).cancelRequest(holder.thumbView);
            holder.thumbView.setImageResource(R.drawable.placeholder);
        }

        // Details
        holder.countView.setText(holder.itemView.getContext().getResources().getQuantityString(R.plurals.item_count, pois.size(), pois.size()));
        holder.titleView.setText(tripplaner.getName());

        // Sharing state
        if (account != null) {
            // A trip shared by someone else shows the owner's name. The account's share entry is
            // matched by exact email, and a PENDING entry replaces the count line with a
            // not-accepted notice.
            if (!tripplaner.getId().equals("") && !tripplaner.getOwnerEmail().equalsIgnoreCase(account.getEmail())) {
                holder.stateView.setText(String.format(App.getLanguageLocale(), holder.itemView.getContext().getString(R.string.tripplaner_shared_by), tripplaner.getOwnerFullname()));

                boolean notAccepted = false;

                for (TripplanerShare share : tripplaner.getTripplanerShares()) {
                    if (share.getUserEmail().equals(account.getEmail()) && share.getState().equals("PENDING")) {
                        notAccepted = true;
                    }
                }

                if (notAccepted) {
                    holder.countView.setText(holder.itemView.getContext().getResources().getString(R.string.tripplaner_status_not_accepted));
                }
            } else {
                // For the account's own trips, the state reads "shared" when any share exists and
                // is cleared otherwise.
                if (tripplaner.getTripplanerShares().size() > 0) {
                    holder.stateView.setText(holder.itemView.getContext().getString(R.string.tripplaner_status_shared));
                } else {
                    holder.stateView.setText("");
                }
            }
        }

        // Others clicks
        if (tripplaner.getId().equals("")) {
            holder.optionsButton.setVisibility(View.GONE);
        } else {
            holder.optionsButton.setVisibility(View.VISIBLE);

            // Options
            holder.optionsButton.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("RestrictedApi")
                @Override
                public void onClick(View optionsButton) {

                    // The account was read at bind time; without one the menu does not open.
                    if (account == null) {
                        return;
                    }

                    PopupMenu popup = new PopupMenu(holder.itemView.getContext(), holder.optionsButton);
                    popup.inflate(R.menu.tripplaner_menu);

                    // A non-owner loses share, unshare, rename and details. A pending invitee also
                    // loses delete and keeps accept and decline; any other non-owner keeps delete
                    // and loses accept and decline.
                    if (!tripplaner.getOwnerEmail().equalsIgnoreCase(account.getEmail())) {
                        popup.getMenu().removeItem(R.id.share);
                        popup.getMenu().removeItem(R.id.dont_share);
                        popup.getMenu().removeItem(R.id.rename);
                        popup.getMenu().removeItem(R.id.details);

                        boolean notAccepted = false;

                        for (TripplanerShare share : tripplaner.getTripplanerShares()) {
                            if (share.getUserEmail().equals(account.getEmail()) && share.getState().equals("PENDING")) {
                                notAccepted = true;
                            }
                        }

                        if (notAccepted) {
                            popup.getMenu().removeItem(R.id.delete);
                        } else {
                            popup.getMenu().removeItem(R.id.accept);
                            popup.getMenu().removeItem(R.id.decline);
                        }
                    } else {
                        // An owner without shares has nothing to unshare or show details for.
                        // Accept and decline are removed for every owner.
                        if (tripplaner.getTripplanerShares().size() == 0) {
                            popup.getMenu().removeItem(R.id.dont_share);
                            popup.getMenu().removeItem(R.id.details);
                        }

                        popup.getMenu().removeItem(R.id.accept);
                        popup.getMenu().removeItem(R.id.decline);
                    }

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // Each menu item is passed to the TripplanerListener callback
                            // named after it.
                            switch (item.getItemId()) {
                                case R.id.share:
                                    actions.onShare(tripplaner);
                                    return true;
                                case R.id.dont_share:
                                    actions.onDontShare(tripplaner);
                                    return true;
                                case R.id.rename:
                                    actions.onRename(tripplaner);
                                    return true;
                                case R.id.delete:
                                    actions.onDelete(tripplaner);
                                    return true;
                                case R.id.details:
                                    actions.onDetails(tripplaner);
                                    return true;
                                case R.id.accept:
                                    actions.onAccept(tripplaner);
                                    return true;
                                case R.id.decline:
                                    actions.onDecline(tripplaner);
                                    return true;

                                default:
                                    // Any other id returns false, leaving the click unhandled
                                    // here.
                                    return false;
                            }
                        }
                    });
                    popup.show();
                }
            });
        }
    }

    /**
     * Holds the row views; the item click is wired once here, while the options button is rewired
     * on every bind.
     */
    private class TripplanerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView thumbView;
        TextView titleView;
        TextView countView;
        TextView stateView;
        ImageButton optionsButton;

        public TripplanerViewHolder(View itemView) {
            super(itemView);

            thumbView = (ImageView) itemView.findViewById(R.id.thumb);
            titleView = (TextView) itemView.findViewById(R.id.title);
            countView = (TextView) itemView.findViewById(R.id.count);
            stateView = (TextView) itemView.findViewById(R.id.state);
            optionsButton = (ImageButton) itemView.findViewById(R.id.options);

            // Click listener
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Click listener
            if (getListener() != null && getAdapterPosition() != -1) {
                getListener().onItemClick(v, getItems().get(getAdapterPosition()));
            }
        }
    }
}
