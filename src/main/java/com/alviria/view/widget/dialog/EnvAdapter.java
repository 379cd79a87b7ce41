/*
 * Binds a list of EnvEntity records into RecyclerView rows, each with a star icon and a label, and
 * fills the star when isSelected is true. A click passes that row's entity to the ItemListener.
 * The adapter never changes selection itself, so the listener has to update the entities and call
 * setEntries for the stars to change.
 */
package com.alviria.view.widget.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alviria.view.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The five rating items of EnvRatingDialog. A selected item shows a filled star.
 */
public class EnvAdapter extends RecyclerView.Adapter<EnvAdapter.ViewHolder> {
    private final RecyclerView recyclerView;
    private final ItemListener listener;
    /**
     * Starts empty so getItemCount works before the first setEntries.
     */
    private List<EnvEntity> entries = new ArrayList<>();

    public EnvAdapter(RecyclerView recyclerView, ItemListener listener) {
        this.recyclerView = recyclerView;
        this.listener = listener;
    }

    /**
     * Keeps the caller's list object and redraws every row. Later edits to that list appear only
     * after another notify call.
     */
    public void setEntries(List<EnvEntity> entries) {
        this.entries = entries;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false keeps the item layout's params and lets
        // RecyclerView add the row itself.
        View view = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.item_env, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final EnvEntity entity = entries.get(position);
        holder.textView.setText(entity.text);
        holder.starView.setImageResource(entity.isSelected ? R.drawable.ic_env_star_selected : R.drawable.ic_env_star);
        // Each bind sets a new listener that captures the entity for this position, so a recycled
        // row reports its current item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(entity);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView starView;
        private final TextView textView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            starView = itemView.findViewById(R.id.iv_star);
            textView = itemView.findViewById(R.id.tv_env_text);
        }
    }

    public static class EnvEntity {
        public float start;
        public String text;
        public boolean isSelected;

        public EnvEntity(float start, String text, boolean isSelected) {
            this.start = start;
            this.text = text;
            this.isSelected = isSelected;
        }
    }

    public interface ItemListener {
        public void onItemClick(EnvEntity entity);
    }
}
