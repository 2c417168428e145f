/*
 * Shows a profile's tags as "# name" rows. It splits a "#"-separated string of tag keys and maps
 * each key to a display name through a map loaded from WeloRemoteConfigRepository in the
 * constructor. setTags fills the array that getItemCount and onBindViewHolder both read.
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

public class DetailTagAdapter extends RecyclerView.Adapter<DetailTagAdapter.DetailTagViewHolder> {
    private Map<String, String> tagNames;
    private String[] tags;

    public DetailTagAdapter() {
        // The map is fetched once, using the tag label prefix, and kept for the whole life of the
        // adapter.
        tagNames = WeloRemoteConfigRepository.INSTANCE.getBannerCenterMap(WeloRemoteConfigRepository.INSTANCE.getTagLabelPrefix());
    }

    public void setTags(String tags) {
        // A null or empty string returns early without notifying, so any tags set earlier stay on
        // screen.
        if (TextUtils.isEmpty(tags)) {
            return;
        }
        // For example, "a#b" gives two rows keyed "a" and "b". "a#b#" also gives two rows, because
        // String.split drops trailing empty strings.
        this.tags = tags.split("#");
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.tags == null ? 0 : tags.length;
    }

    @NonNull
    @Override
    public DetailTagAdapter.DetailTagViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        final View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_profile_detail_tag, viewGroup, false);
        return new DetailTagAdapter.DetailTagViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull DetailTagAdapter.DetailTagViewHolder detailTagViewHolder, int i) {
        // If a key is missing from the map, get returns null and the concatenation shows that null
        // as text after "# ".
        detailTagViewHolder.tagView.setText("# " + tagNames.get(tags[i]));
    }

    static class DetailTagViewHolder extends RecyclerView.ViewHolder {
        private final TextView tagView;

        private DetailTagViewHolder(@NonNull View itemView) {
            super(itemView);
            tagView = itemView.findViewById(R.id.tv_tag);
        }
    }
}
