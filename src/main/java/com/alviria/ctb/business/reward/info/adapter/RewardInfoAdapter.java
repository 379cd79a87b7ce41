/*
 * Shows reward orders in a RecyclerView, one row per order with a state label, the value of
 * getWechatOrderId and the creation time. Each row inflates item_reward_info, and its holder keeps
 * the text views so that binding only fills them from the order at that position. updateOrders
 * swaps in a whole new list and redraws every row, and a null list shows no rows.
 */
package com.alviria.ctb.business.reward.info.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alviria.ctb.R;
import com.alviria.ctb.model.product.entity.RewardOrderEntity;
import com.alviria.helper.DateUtil;

import java.util.List;

public class RewardInfoAdapter extends RecyclerView.Adapter<RewardInfoAdapter.RewardInfoViewHolder>{

    /**
     * Held by reference, not copied; null is allowed and counts as an empty list.
     */
    private List<RewardOrderEntity> orders;

    public RewardInfoAdapter(List<RewardOrderEntity> orders) {
        this.orders = orders;
    }

    @Override
    public int getItemCount() {
        // Lets the adapter be created before any data exists, so it can be attached to the view
        // first and filled later through updateOrders.
        if(orders == null){
            return 0;
        }
        return orders.size();
    }

    /**
     * There is no diffing: notifyDataSetChanged makes every visible row bind again against the new
     * list.
     */
    public void updateOrders(List<RewardOrderEntity> orders){
        this.orders = orders;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RewardInfoViewHolder holder, int position) {
        // getItemCount returns 0 when orders is null, so binding only happens with a non-null list
        // and 0 <= position < orders.size().
        RewardOrderEntity rewardOrderEntity = orders.get(position);
        // Only states 10, 20 and 80 set the state label. Any other value clears the label's text.
        if(rewardOrderEntity.getOrderState() == 10){
            holder.stateText.setText("未支付");
            holder.stateText.setTextColor(Color.RED);
        }
        else if (rewardOrderEntity.getOrderState() == 20){
            holder.stateText.setText("失败");
            holder.stateText.setTextColor(Color.RED);
        }
        else if (rewardOrderEntity.getOrderState() == 80){
            holder.stateText.setText("成功");
            // Joining the strings gives an eight-digit ARGB value with alpha FF, so the colour is
            // fully opaque.
            holder.stateText.setTextColor(Color.parseColor("#FF"+"4AA568"));
        }
        else {
            // The text colour is left unchanged here, so a recycled holder keeps the colour from
            // whatever order it showed before.
            holder.stateText.setText("");
        }

        holder.numberText.setText("流水号："+rewardOrderEntity.getWechatOrderId());
        // createTime is a string holding an epoch number; a non-numeric or null value makes
        // parseLong throw during binding. The pattern prints year, month and day followed by
        // Chinese unit characters, then a 24-hour time.
        holder.timeText.setText(DateUtil.formatTimeOrDefault(Long.parseLong(rewardOrderEntity.getCreateTime()),"yyyy年MM月dd日 HH:mm:ss"));
    }

    @NonNull
    @Override
    public RewardInfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while the parent
        // still supplies the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reward_info,parent,false);
        return new RewardInfoViewHolder(view);
    }

    /**
     * Static, so it keeps no reference to the adapter; the views are looked up once per inflated
     * row instead of on every bind.
     */
    static class RewardInfoViewHolder extends RecyclerView.ViewHolder{

        private TextView timeText;
        private TextView numberText;
        private TextView moneyText;
        private TextView stateText;

        public RewardInfoViewHolder(@NonNull View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.tv_time);
            numberText = itemView.findViewById(R.id.tv_num);
            moneyText = itemView.findViewById(R.id.tv_money);
            stateText = itemView.findViewById(R.id.tv_state);
        }
    }

}
