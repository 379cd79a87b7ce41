/*
 * Shows reward products as RecyclerView items sized so that three fit across the screen. Each item
 * wraps a product with a selected flag that picks its background. The pay type given to the
 * constructor decides whether the WeChat or the Alipay current price is shown, next to a
 * struck-through original price. setRewards swaps the whole list, and taps are passed by position
 * to an optional OnRewardClickListener.
 */
package com.alviria.ctb.business.reward.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alviria.ctb.R;
import com.alviria.ctb.business.reward.RewardWarpEntity;
import com.alviria.ctb.model.product.entity.ProductListEntity;
import com.alviria.helper.AreaFormatter;
import com.alviria.helper.ApplicationUtil;
import com.alviria.helper.ui.DisplayUtils;
import com.alviria.view.widget.MediumBoldTextView;

import java.util.List;

public class RewardAdapter extends RecyclerView.Adapter<RewardAdapter.RewardViewHolder> {

    public static final String WECHAT = "wechat";
    public static final String ALIPAY = "alipay";

    private List<RewardWarpEntity> rewards;

    private OnRewardClickListener listener;

    /**
     * The default is replaced by the constructor argument; any value other than WECHAT, null
     * included, binds Alipay prices.
     */
    private String payType = WECHAT;

    public RewardAdapter(List<RewardWarpEntity> rewards, String payApp) {
        this.rewards = rewards;
        this.payType = payApp;
    }

    /**
     * With no listener registered the tap is ignored, so setOnRewardClickListener may be called
     * before or after binding.
     */
    private void notifyItemClicked(int position, View view) {
        if (listener != null) {
            listener.onRewardClick(position);
        }
    }

    @Override
    public int getItemCount() {
        return rewards == null ? 0 : rewards.size();
    }

    /**
     * Keeps the passed list itself rather than a copy, then redraws every item.
     */
    public void setRewards(List<RewardWarpEntity> rewards) {
        this.rewards = rewards;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RewardViewHolder holder, final int position) {
        // Three items share one row
        int sw = DisplayUtils.getScreenWidth(ApplicationUtil.getContext());
        // Width is (screen width minus dpToPx(50)) / 3 with integer division; for a 1080 px screen
        // where dpToPx(50) returns 150, each item is 310 px wide.
        ConstraintLayout.LayoutParams cParams = (ConstraintLayout.LayoutParams) holder.container.getLayoutParams();
        cParams.width = (sw - DisplayUtils.dpToPx(ApplicationUtil.getContext(), 50)) / 3;
        holder.container.setLayoutParams(cParams);
        RewardWarpEntity warp = rewards.get(position);
        ProductListEntity.ProductsEntity productsEntity = warp.getProductsEntity();
        // The background follows the wrapper's selected flag, so a changed selection only shows
        // once that item is bound again.
        if (warp.isSelect()) {
            holder.container.setBackgroundResource(R.drawable.drawable_reward_info_bg1);
        } else {
            holder.container.setBackgroundResource(R.drawable.drawable_reward_info_bg2);
        }
        // Prices are integers divided by 100.0; for example 1990 becomes 19.9, and the string
        // "19.9" is what AreaFormatter.format receives.
        int currentPrice;
        if (WECHAT.equals(payType)) {
            currentPrice = productsEntity.getCurrentPrice();
        } else {
            currentPrice = productsEntity.getAlipayCurrentPrice();
        }
        holder.valueText.setText(productsEntity.getTitle());
        holder.priceText.setText(AreaFormatter.format(String.valueOf(
                currentPrice / 100.0)));
        holder.descriptionText.setText(productsEntity.getDescription());
        SpannableString originalPriceText = new SpannableString("¥ " + AreaFormatter.format(String.valueOf(
                productsEntity.getOriginPrice() / 100.0)));
        // The strike covers the whole text, including the "¥ " prefix.
        originalPriceText.setSpan(new StrikethroughSpan(), 0, originalPriceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.originalPriceText.setText(originalPriceText);
        // INVISIBLE rather than GONE keeps the label's space, so items with and without a
        // recommendation keep the same layout.
        if (TextUtils.isEmpty(productsEntity.getRecommend())) {
            holder.recommendText.setVisibility(View.INVISIBLE);
        } else {
            holder.recommendText.setVisibility(View.VISIBLE);
            holder.recommendText.setText(productsEntity.getRecommend());
        }
        // The lambda captures the position passed to this bind, and that is the value the listener
        // receives.
        holder.itemView.setOnClickListener(view -> notifyItemClicked(position, view));
    }

    @NonNull
    @Override
    public RewardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RewardViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_reward, parent, false));
    }

    public void setOnRewardClickListener(OnRewardClickListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up the item's views once per inflated layout so that later binds reuse them.
     */
    static class RewardViewHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout container;
        private MediumBoldTextView valueText;
        private TextView priceText;
        private TextView descriptionText;
        private TextView recommendText;

        private MediumBoldTextView originalPriceText;

        public RewardViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.ll_reward_bg);
            valueText = itemView.findViewById(R.id.tv_value);
            priceText = itemView.findViewById(R.id.tv_price);
            descriptionText = itemView.findViewById(R.id.tv_description);
            recommendText = itemView.findViewById(R.id.tv_title);
            originalPriceText = itemView.findViewById(R.id.tv_pre_money);
        }
    }

    public interface OnRewardClickListener {

        void onRewardClick(int position);
    }
}
