/*
 * Binds each report entry to a row showing its name, area, perimeter, export type, export time and
 * cloud address. Each row has a button that copies the address to the clipboard. The list is held
 * by reference, so rows reflect whatever the owning screen adds or clears before it notifies the
 * adapter.
 */
package com.alviria.ctb.business.report.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.toast.Toaster;
import com.alviria.ctb.R;
import com.alviria.ctb.model.report.entity.ReportFileEntity;
import com.alviria.view.widget.list.BaseAdapter;

import java.util.List;

/**
 * 描述 报告列表适配器
 */
public class ReportListAdapter extends BaseAdapter {

    private Context context;
    /**
     * This is the same list instance the caller changes, so getItemCount and onBindViewHolder read
     * it live.
     */
    private List<ReportFileEntity> items;

    public ReportListAdapter(Context context, List<ReportFileEntity> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Puts the entry's URL on the system clipboard as plain text under a fixed label, then
     * confirms with a toast. The clicked view is not used.
     */
    private void copyUrl(ReportFileEntity item, View view) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label", item.getUrl());
        clipboard.setPrimaryClip(clip);
        Toaster.show("复制成功");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ReportItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_report_list, parent, false);

        return new ReportItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only this holder type.
        ReportItemViewHolder h = (ReportItemViewHolder) holder;
        ReportFileEntity item = items.get(position);

        h.nameText.setText(item.getName());
        // Area is labelled in mu and perimeter in metres. Both values are concatenated as
        // returned, with no formatting.
        h.areaText.setText("面积：" + item.getArea() + "亩");
        h.perimeterText.setText("周长：" + item.getPerimeter() + "米");
        h.typeText.setText("导出类型：" + item.getType());
        h.createTimeText.setText("导出时间：" + item.getCreateTime());
        h.urlText.setText("云地址：" + item.getUrl());

        // The listener is reset on every bind because holders are recycled. The lambda captures
        // this position's item, so a reused row copies its current entry's URL.
        h.copyButton.setOnClickListener((button) -> copyUrl(item, button));
    }

    class ReportItemViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private TextView areaText;
        private TextView perimeterText;
        private TextView typeText;
        private TextView createTimeText;
        private TextView urlText;
        private TextView copyButton;

        public ReportItemViewHolder(@NonNull View itemView) {
            super(itemView);

            // The name goes into the view with id tv_address. Each id here must exist in
            // item_report_list.
            nameText = itemView.findViewById(R.id.tv_address);
            areaText = itemView.findViewById(R.id.tv_area);
            perimeterText = itemView.findViewById(R.id.tv_perimeter);
            typeText = itemView.findViewById(R.id.tv_report_type);
            createTimeText = itemView.findViewById(R.id.tv_report_time);
            urlText = itemView.findViewById(R.id.tv_net_address);
            copyButton = itemView.findViewById(R.id.tv_copy_url);
        }

    }

}
