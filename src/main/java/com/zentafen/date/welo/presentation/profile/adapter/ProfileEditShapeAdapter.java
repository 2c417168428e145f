/*
 * Shows a list of ShapeBean rows, each with a description and a radio button whose state comes
 * from isChecked, and reports row taps by position to a listener. The adapter does not enforce a
 * single choice or change any bean. The caller must adjust the checked flags and call setItems for
 * the radios to change.
 */
package com.zentafen.date.welo.presentation.profile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zentafen.date.welo.R;
import com.zentafen.date.welo.presentation.profile.bean.ShapeBean;

import java.util.ArrayList;
import java.util.List;

public class ProfileEditShapeAdapter extends RecyclerView.Adapter<ProfileEditShapeAdapter.ShapeViewHolder> {
    /**
     * Starts as an empty list, so nothing is bound before setItems is called.
     */
    private List<ShapeBean> items = new ArrayList<>();

    @Override
    public int getItemCount() {
        return items.size();
    }

    private OnShapeClickListener listener;

    public void setOnShapeClickListener(OnShapeClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ProfileEditShapeAdapter.ShapeViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        final View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_profile_edit_shape, viewGroup, false);
        return new ProfileEditShapeAdapter.ShapeViewHolder(inflate);
    }

    public void setItems(List<ShapeBean> items) {
        // The caller's list is stored by reference, and notifyDataSetChanged rebinds every row so
        // all radio buttons match the beans.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ProfileEditShapeAdapter.ShapeViewHolder editTagViewHolder, int i) {
        editTagViewHolder.titleView.setText(items.get(i).getDesc());
        // Setting the checked state on each bind overwrites whatever the recycled row showed
        // before, so the radios always mirror the data.
        editTagViewHolder.radioButton.setChecked(items.get(i).isChecked());
        // The click handler is on the whole row, not only on the radio button, and it sends the
        // position from bind time.
        editTagViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onShapeClick(i);
                }
            }
        });
    }

    public interface OnShapeClickListener {
        void onShapeClick(int pos);
    }

    static class ShapeViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final RadioButton radioButton;

        public ShapeViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_desc);
            radioButton = itemView.findViewById(R.id.radio);
        }
    }
}
