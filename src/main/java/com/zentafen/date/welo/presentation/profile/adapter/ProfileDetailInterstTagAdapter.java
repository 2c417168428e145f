/*
 * Shows the interest tags of one category. It maps "#"-separated keys to names from a map for that
 * category. Rows in the categories returned by getMusicLabelPrefix or getTripLabelPrefix get one
 * background, and rows in the getFilmLabelPrefix category get another. bindTags sets the category,
 * keys and map together, and onBindViewHolder reads all three.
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

public class ProfileDetailInterstTagAdapter extends RecyclerView.Adapter<ProfileDetailInterstTagAdapter.InterestTagViewHolder> {
    private Map<String, String> tagNames;
    private String category;
    private String[] tags;

    /**
     * An empty or null string returns before anything is stored. getItemCount then stays 0 until
     * the first non-empty call, so no row is bound without a category and map. A later empty call
     * leaves the previous tags in place.
     */
    public void bindTags(String tags, String category) {
        if (TextUtils.isEmpty(tags)) {
            return;
        }
        this.category = category;
        this.tags = tags.split("#");
        // A fresh map is fetched on each call, with the category used as the key prefix, so
        // switching category also switches the names.
        tagNames = WeloRemoteConfigRepository.INSTANCE.getBannerCenterMap(category);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.tags == null ? 0 : tags.length;
    }

    @NonNull
    @Override
    public ProfileDetailInterstTagAdapter.InterestTagViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        final View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_profile_detail_interest_tag, viewGroup, false);
        return new ProfileDetailInterstTagAdapter.InterestTagViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ProfileDetailInterstTagAdapter.InterestTagViewHolder interestTagViewHolder, int i) {
        // Any other category matches neither branch and keeps the layout's own background. Every
        // row of one bind shares a category, so a recycled row gets the same treatment.
        if (category.equals(WeloRemoteConfigRepository.INSTANCE.getMusicLabelPrefix()) || category.equals(WeloRemoteConfigRepository.INSTANCE.getTripLabelPrefix())) {
            interestTagViewHolder.tagView.setBackground(interestTagViewHolder.tagView.getContext().getDrawable(R.drawable.shape_profile_detail_interest_blue_bg));
        } else if (category.equals(WeloRemoteConfigRepository.INSTANCE.getFilmLabelPrefix())) {
            interestTagViewHolder.tagView.setBackground(interestTagViewHolder.tagView.getContext().getDrawable(R.drawable.shape_profile_detail_interest_other_bg));
        }
        // A key missing from the category map makes get return null for that row.
        interestTagViewHolder.tagView.setText(tagNames.get(tags[i]));
    }

    static class InterestTagViewHolder extends RecyclerView.ViewHolder {
        private final TextView tagView;

        private InterestTagViewHolder(@NonNull View itemView) {
            super(itemView);
            tagView = itemView.findViewById(R.id.tv_tag);
        }
    }
}
