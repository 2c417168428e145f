/*
 * Lists roaming locations, showing each one's country and detail text and a marker for enabled
 * entries. A tap and a long press on a row both go to one listener method, told apart by a boolean
 * flag and given the row view. setItems swaps in the caller's list and redraws all rows.
 */
package com.zentafen.date.welo.presentation.profile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zentafen.date.welo.R;
import com.zentafen.date.welo.base.location.WeloLocationData;

import java.util.ArrayList;
import java.util.List;

public class ProfileRoamingLocationAdapter extends RecyclerView.Adapter<ProfileRoamingLocationAdapter.LocationViewHolder> {

    /**
     * Starts as an empty list, so getItemCount is 0 before setItems is called.
     */
    private List<WeloLocationData> locations = new ArrayList<>();

    @Override
    public int getItemCount() {
        return locations.size();
    }

    private OnRoamingLocationListener listener;

    public void setOnRoamingLocationListener(OnRoamingLocationListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ProfileRoamingLocationAdapter.LocationViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        final View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_roaming_location, viewGroup, false);
        return new LocationViewHolder(inflate);
    }

    public void setItems(List<WeloLocationData> locations) {
        // Kept by reference, so the caller's later edits appear only after another notify call.
        this.locations = locations;
        notifyDataSetChanged();

    }

    @Override
    public void onBindViewHolder(@NonNull ProfileRoamingLocationAdapter.LocationViewHolder locationViewHolder, int i) {
        // The country goes into the tips view and the detail text into the name view, the reverse
        // of the view ids' order in the holder.
        locationViewHolder.tipsView.setText(locations.get(i).getCountry());
        locationViewHolder.nameView.setText(locations.get(i).getDetail());
        // The marker appears only for enabled locations. GONE also frees its space for the others.
        locationViewHolder.markerView.setVisibility(locations.get(i).isEnabled() ? View.VISIBLE : View.GONE);
        locationViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // A short tap sends longClick false along with the position and the row view,
                    // so the caller can act on that exact row.
                    listener.onLocationAction(i, false, locationViewHolder.itemView);
                }
            }
        });
        locationViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press, so the ordinary click listener does not
                // also fire for the same gesture.
                listener.onLocationAction(i, true, locationViewHolder.itemView);
                return true;
            }
        });
    }

    /**
     * One callback covers both gestures, and longClick tells them apart, for example true when the
     * press came from onLongClick.
     */
    public interface OnRoamingLocationListener {
        void onLocationAction(int pos, boolean longClick, View view);
    }

    static class LocationViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;
        private final TextView tipsView;
        private final ImageView markerView;

        public LocationViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_location);
            tipsView = itemView.findViewById(R.id.tv_location_tips);
            markerView = itemView.findViewById(R.id.iv_marker);
        }
    }
}
