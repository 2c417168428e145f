/*
 * Shows a list of ReportDataBean entries as rows with a description and an icon, and passes row
 * taps to an optional listener as the tapped position. setReports swaps the backing list and
 * redraws all rows. setListener may be called before or after that, because the listener field is
 * read only when a row is clicked. ReportViewHolder looks up each row's views once so they can be
 * reused on later binds.
 */
package com.zentafen.date.welo.presentation.dialog.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zentafen.date.welo.R;
import com.zentafen.date.welo.presentation.dialog.data.ReportDataBean;

import java.util.ArrayList;
import java.util.List;

public class CommonReportDialogAdapter extends RecyclerView.Adapter<CommonReportDialogAdapter.ReportViewHolder> {
    private List<ReportDataBean> reports = new ArrayList<>();
    private OnReportClickListener listener;

    public interface OnReportClickListener {
        void onItemClick(int position);
    }

    public void setReports(List<ReportDataBean> reports) {
        // The caller's list is kept as is, not copied, so later changes to it appear only after
        // another refresh.
        this.reports = reports;
        notifyDataSetChanged();
    }

    public void setListener(OnReportClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ReportViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent only
        // supplies layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report_dialog, parent, false);
        return new ReportViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ReportViewHolder holder, int position) {
        holder.descText.setText(reports.get(position).getDesc());
        // getIcon is used as a drawable resource id and set as the background, not as the image
        // source.
        holder.iconView.setBackgroundResource(reports.get(position).getIcon());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Sends the position captured at bind time; the listener must look up the item
                    // itself.
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return reports.size();
    }

    static class ReportViewHolder extends RecyclerView.ViewHolder {
        private final TextView descText;
        private final ImageView iconView;

        public ReportViewHolder(@NonNull View itemView) {
            super(itemView);
            descText = itemView.findViewById(R.id.tv_desc);
            iconView = itemView.findViewById(R.id.iv_icon);
        }
    }
}
