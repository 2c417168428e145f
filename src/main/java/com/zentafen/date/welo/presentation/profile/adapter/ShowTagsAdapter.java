/*
 * Shows profile tags as "#  name" rows. It splits a "#"-separated key string and maps each key to
 * a name through a map loaded in the constructor from WeloRemoteConfigRepository with the tag
 * label prefix. setTags replaces or clears the key array and always notifies, and getItemCount and
 * onBindViewHolder read that array.
 */
package com.zentafen.date.welo.presentation.profile.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zentafen.date.welo.R;
import com.zentafen.date.welo.domain.Repository.WeloRemoteConfigRepository;

import java.util.Map;

public class ShowTagsAdapter extends RecyclerView.Adapter<ShowTagsAdapter.ShowTagViewHolder> {
    private String[] tags;
    private Map<String, String> tagNames;

    public ShowTagsAdapter() {
        // The name map is fetched once here and kept for the whole life of the adapter.
        tagNames = WeloRemoteConfigRepository.INSTANCE.getBannerCenterMap(WeloRemoteConfigRepository.INSTANCE.getTagLabelPrefix());
    }

    public void setTags(String tags) {
        if (TextUtils.isEmpty(tags)) {
            // A null or empty string clears the tags, so getItemCount drops to 0 and the list
            // empties instead of keeping old rows.
            this.tags = null;
        } else {
            // For example, "x#y#" gives two rows keyed "x" and "y", because String.split drops
            // trailing empty strings.
            this.tags = tags.split("#");
        }
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return this.tags == null ? 0 : this.tags.length;
    }

    @NonNull
    @Override
    public ShowTagsAdapter.ShowTagViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        final View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_profile_show_tag, viewGroup, false);
        return new ShowTagViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ShowTagsAdapter.ShowTagViewHolder showTagViewHolder, int i) {
        // The prefix is "#" followed by two spaces. A key missing from the map makes get return
        // null for that row.
        showTagViewHolder.tagView.setText("#  " + tagNames.get(tags[i]));
    }

    static class ShowTagViewHolder extends RecyclerView.ViewHolder {
        private final TextView tagView;

        public ShowTagViewHolder(@NonNull View itemView) {
            super(itemView);
            tagView = itemView.findViewById(R.id.tv_tag);
            tagView.getContext();
        }
    }
}
