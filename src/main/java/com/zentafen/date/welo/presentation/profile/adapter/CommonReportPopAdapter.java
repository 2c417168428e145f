/*
 * Lists report options in a RecyclerView, with each row showing a PopDataBean's description and
 * icon, and reports the position of the tapped row to a listener. setItems swaps in the caller's
 * list and redraws every row. The adapter reads the list but never modifies it.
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
import com.zentafen.date.welo.presentation.profile.bean.PopDataBean;

import java.util.ArrayList;
import java.util.List;

public class CommonReportPopAdapter extends RecyclerView.Adapter<CommonReportPopAdapter.ReportViewHolder> {
    /**
     * Starts as an empty list so that getItemCount returns 0 and no row is bound before setItems
     * is called.
     */
    private List<PopDataBean> items = new ArrayList<>();

    @Override
    public int getItemCount() {
        return items.size();
    }

    private OnReportItemClickListener listener;

    public void setOnItemClickListener(OnReportItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ReportViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        final View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_report_common, viewGroup, false);
        return new ReportViewHolder(inflate);
    }

    public void setItems(List<PopDataBean> items) {
        // The caller's list is stored by reference, so changes the caller makes later show up only
        // after another notify call.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ReportViewHolder reportViewHolder, int i) {
        reportViewHolder.titleView.setText(items.get(i).getDesc());
        // getIcon is used as a drawable resource id and set as the icon view's background, not its
        // image.
        reportViewHolder.iconView.setBackgroundResource(items.get(i).getIcon());
        reportViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Sends the position captured when the row was bound, for example 2 for the
                    // third row, and the caller uses it to index its own list.
                    listener.onItemClick(i);
                }
            }
        });
    }

    public interface OnReportItemClickListener {
        void onItemClick(int pos);
    }

    static class ReportViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final ImageView iconView;

        public ReportViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_desc);
            iconView = itemView.findViewById(R.id.iv_icon);
        }
    }
}
