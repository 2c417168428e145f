/*
 * Shows selectable tag chips built from ShapeBean items. Checked items are drawn selected in the
 * primary color, and the rest are drawn in gray. Taps are only reported to a listener by position.
 * The adapter never changes a bean's checked state, so the caller must update the bean and call
 * setItems or notify before the chip redraws.
 */
package com.zentafen.date.welo.presentation.profile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zentafen.date.welo.R;
import com.zentafen.date.welo.presentation.profile.bean.ShapeBean;

import java.util.ArrayList;
import java.util.List;

public class EditTagAdapter extends RecyclerView.Adapter<EditTagAdapter.EditTagViewHolder> {
    /**
     * Starts as an empty list, so nothing is bound before setItems is called.
     */
    private List<ShapeBean> items = new ArrayList<>();

    @Override
    public int getItemCount() {
        return items.size();
    }

    private OnEditTagClickListener listener;

    public void setOnTagClickListener(OnEditTagClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public EditTagAdapter.EditTagViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        final View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_profile_edit_tag, viewGroup, false);
        return new EditTagViewHolder(inflate);
    }

    public void setItems(List<ShapeBean> items) {
        // Stores the caller's list by reference; notifyDataSetChanged rebinds every chip, which is
        // how a changed checked state gets redrawn.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull EditTagAdapter.EditTagViewHolder editTagViewHolder, int i) {
        editTagViewHolder.tagView.setText(items.get(i).getDesc());
        // The selected flag lets any state-based drawable on the chip follow isChecked. The text
        // color is chosen separately in code on the next line.
        editTagViewHolder.tagView.setSelected(items.get(i).isChecked());
        // Both colors are set on every bind, so a recycled chip never keeps the color from the
        // item it showed before.
        editTagViewHolder.tagView.setTextColor(items.get(i).isChecked() ? ContextCompat.getColor(editTagViewHolder.context, R.color.colorPrimary) : ContextCompat.getColor(editTagViewHolder.context, R.color.gray_999999));
        editTagViewHolder.tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Sends the position from bind time. The chip's look changes only after the
                    // caller updates the data and rebinds.
                    listener.onTagClick(i);
                }
            }
        });
    }

    public interface OnEditTagClickListener {
        void onTagClick(int pos);
    }

    static class EditTagViewHolder extends RecyclerView.ViewHolder {
        private final TextView tagView;
        /**
         * Kept from the chip view in the constructor so binding can resolve color resources
         * without another lookup.
         */
        private Context context;

        public EditTagViewHolder(@NonNull View itemView) {
            super(itemView);
            tagView = itemView.findViewById(R.id.tv_tag);
            context = this.tagView.getContext();
        }
    }
}
