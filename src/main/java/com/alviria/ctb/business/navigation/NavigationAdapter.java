/*
 * Binds a list of route summaries to rows, each showing a label, a formatted duration and a
 * formatted distance, and draws the selected entry with a highlight color and background.
 * setNavigationInfos replaces the list and redraws every row. A click on a row passes only its
 * bound position to the optional listener.
 */
package com.alviria.ctb.business.navigation;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alviria.ctb.R;
import com.alviria.helper.ui.DisplayUtils;

import java.util.List;

public class NavigationAdapter extends RecyclerView.Adapter<NavigationAdapter.ViewHolder> {

    /**
     * May be null; getItemCount then reports zero, so onBindViewHolder is never reached.
     */
    private List<NavigationInfoEntity> navigationInfos;
    private OnItemClickListener itemClickListener;

    public NavigationAdapter(List<NavigationInfoEntity> navigationInfos) {
        this.navigationInfos = navigationInfos;
    }

    /**
     * The clicked view is accepted but not passed on, and clicks are dropped while no listener is
     * set.
     */
    private void dispatchItemClick(int position, View view) {
        if(itemClickListener != null) {
            itemClickListener.onItemClick(position);
        }
    }

    @Override
    public int getItemCount() {
        return navigationInfos == null ? 0 : navigationInfos.size();
    }

    public void setNavigationInfos(List<NavigationInfoEntity> navigationInfos) {
        this.navigationInfos = navigationInfos;
        // The list reference is swapped, not copied, and every row is rebound; later edits to the
        // same list show only after another notify call.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        NavigationInfoEntity navigationInfoEntity = navigationInfos.get(position);
        holder.labelView.setText(navigationInfoEntity.getLabel());

        // Time is read as seconds and truncated to whole units: 45 gives 45秒, 150 gives 2分, and
        // 3725 gives 1小时 plus (3725 % 3600) / 60 = 2, so 1小时2分.
        int time = navigationInfoEntity.getTime();
        if(time < 60) {
            holder.timeView.setText(time + "秒");
        }else if(time < 60 * 60) {
            holder.timeView.setText(time / 60 + "分");
        }else {
            holder.timeView.setText(time / 60 / 60 + "小时" + (time % 3600) / 60 + "分");
        }

        // Length is read as meters; from 1000 up, integer division gives whole kilometers, so 1999
        // shows 1公里.
        int length = navigationInfoEntity.getLength();
        if(length < 1000) {
            holder.lengthView.setText(length + "米");
        }else {
            holder.lengthView.setText(length / 1000 + "公里");
        }

        // isSelect only changes colors and background here; the adapter never changes which entry
        // is selected.
        if(navigationInfoEntity.isSelect()) {
            holder.labelView.setTextColor(Color.parseColor("#ff4aa568"));
            holder.timeView.setTextColor(Color.parseColor("#ff4aa568"));
            holder.lengthView.setTextColor(Color.parseColor("#ff4aa568"));
            holder.rootLayout.setBackgroundResource(R.drawable.corners_back_ground_ffffff_10_10);
        }else {
            holder.labelView.setTextColor(Color.parseColor("#FF333333"));
            holder.timeView.setTextColor(Color.parseColor("#FF333333"));
            holder.lengthView.setTextColor(Color.parseColor("#FF333333"));
            holder.rootLayout.setBackgroundResource(R.drawable.corners_back_ground_f5f5f5_top);
        }

        ViewGroup.LayoutParams layoutParams = holder.rootLayout.getLayoutParams();
        //屏幕宽度除以3
        layoutParams.width = DisplayUtils.getScreenWidth(holder.itemView.getContext()) / 3;
        // Setting the params back requests a new layout, so the changed width also applies to
        // recycled rows.
        holder.rootLayout.setLayoutParams(layoutParams);

        // A new listener is set on every bind, so a recycled row reports the position it was last
        // bound to.
        holder.itemView.setOnClickListener(view -> {
            dispatchItemClick(position, view);
        });
    }

    @Override
    public @NonNull ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_navigation, parent, false);
        return new ViewHolder(view);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Looks up the four child views once per inflated row, so binding does no view searches.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView labelView;
        private final TextView timeView;
        private final TextView lengthView;
        private final ConstraintLayout rootLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            labelView = itemView.findViewById(R.id.tv_label);
            timeView = itemView.findViewById(R.id.tv_time);
            lengthView = itemView.findViewById(R.id.tv_length);
            rootLayout = itemView.findViewById(R.id.root_layout);
        }
    }
}
