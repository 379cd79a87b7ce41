/*
 * Lists the tutorial names in a vertical RecyclerView. The list comes from TeachListHolder, so the
 * first visit may parse the asset file on this thread. An inline anonymous adapter binds each
 * row's name and makes a tap start TeachVideoActivity with that entry.
 */
package com.alviria.ctb.business.teach;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alviria.ctb.R;
import com.alviria.ctb.base.AppBaseActivity;
import com.alviria.ctb.business.teach.data.TeachListEntity;

import java.util.List;

/**
 * The tutorial list; an entry opens its video.
 */
public class TeachListActivity extends AppBaseActivity {

    /**
     * Factory for callers that open this screen; it adds no extras.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, TeachListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teach_list);
        findViewById(R.id.back_image).setOnClickListener(v -> finish());
        RecyclerView list = findViewById(R.id.teach_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // Loaded once and cached by TeachListHolder; throws IllegalStateException if the asset
        // cannot be read.
        List<TeachListEntity> teachList = TeachListHolder.getTeachList();
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_teach, parent, false);
                // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is needed
                // even though it holds no fields.
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // The name view is looked up again on every bind because the holder caches
                // nothing.
                TeachListEntity entity = teachList.get(position);
                ((TextView) holder.itemView.findViewById(R.id.teach_name)).setText(entity.name);
                holder.itemView.setOnClickListener(v ->
                        startActivity(TeachVideoActivity.newIntent(getContext(), entity)));
            }

            @Override
            public int getItemCount() {
                // Row count follows the cached list, which nothing on this screen changes.
                return teachList.size();
            }
        });
    }
}
