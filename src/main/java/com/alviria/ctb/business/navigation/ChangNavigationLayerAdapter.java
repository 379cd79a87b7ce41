/*
 * Supplies a RecyclerView with a fixed two-row list of base map choices and keeps at most one row
 * flagged as selected. The constructor reads the stored map type and flags the matching row.
 * Binding draws a flagged row with a visible highlight view and green text, and other rows in dark
 * grey. A tap on an unflagged row clears every flag, flags that row, persists its map type name,
 * notifies the listener, and passes the list to setLayers again.
 */
package com.alviria.ctb.business.navigation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alviria.ctb.R;
import com.alviria.ctb.business.navigation.data.NavigationChangeLayerEntity;
import com.alviria.helper.preference.PreferenceStore;
import com.alviria.view.widget.list.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The navigation map's two base maps, satellite and plain. The stored map type starts selected;
 * tapping the other one stores it under current_navigation_map_type and reports it.
 */
public class ChangNavigationLayerAdapter extends BaseAdapter {
    private Context context;
    /**
     * onBindViewHolder indexes this list directly, so the order in which the constructor adds
     * entries (satellite, then plain) fixes the row positions.
     */
    private List<NavigationChangeLayerEntity> layers = new ArrayList<>();

    public interface OnLayerSelectedListener {

        void onLayerSelected(NavigationChangeLayerEntity entity);
    }

    private OnLayerSelectedListener listener;

    public ChangNavigationLayerAdapter(Context context, OnLayerSelectedListener listener) {
        this.context = context;
        this.listener = listener;
        // Satellite is the default when nothing is stored. A stored value that matches neither
        // enum name leaves both rows unselected.
        String mapType = PreferenceStore.getDefault().getString("current_navigation_map_type", MapType.SATELLITE.name());

        NavigationChangeLayerEntity satelliteLayer = new NavigationChangeLayerEntity();
        satelliteLayer.setImageUri(R.mipmap.navigation_layer_satellite);
        satelliteLayer.setDescription("卫星地图");
        satelliteLayer.setMapType(MapType.SATELLITE);
        // Compared by enum name() because the preference holds the name string, e.g. "SATELLITE"
        // flags this row and not the other.
        satelliteLayer.setSelected(MapType.SATELLITE.name().equals(mapType));

        NavigationChangeLayerEntity ordinaryLayer = new NavigationChangeLayerEntity();
        ordinaryLayer.setImageUri(R.mipmap.navigation_layer_ordinary);
        ordinaryLayer.setDescription("标准地图");
        ordinaryLayer.setMapType(MapType.ORDINARY);
        ordinaryLayer.setSelected(MapType.ORDINARY.name().equals(mapType));

        layers.add(satelliteLayer);
        layers.add(ordinaryLayer);
        // The same list instance is handed over here and later mutated in place by the click
        // handler.
        setLayers(layers);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        final NavigationChangeLayerEntity entity = layers.get(i);
        ViewHolder h = (ViewHolder) holder;
        h.mapImage.setImageResource(entity.getImageUri());
        h.description.setText(entity.getDescription());
        if (entity.isSelected()) {
            h.selectedBg.setVisibility(View.VISIBLE);
            // Colours are ARGB with full alpha: green for the chosen map, dark grey otherwise.
            h.description.setTextColor(0xFF4AA568);
        } else {
            h.selectedBg.setVisibility(View.GONE);
            h.description.setTextColor(0xFF333333);
        }
        h.rootLayout.setOnClickListener(view -> {
            // Re-tapping the chosen map does nothing: nothing is written to the store, the
            // listener is not called and nothing is redrawn.
            if (entity.isSelected()) {
                return;
            }
            // All flags are cleared first, so after the loop exactly one entry, the tapped one, is
            // selected.
            for (NavigationChangeLayerEntity layerEntity : layers) {
                layerEntity.setSelected(false);
            }
            entity.setSelected(true);
            // Written under the key the constructor reads, so the next adapter built starts with
            // this choice flagged.
            PreferenceStore.getDefault().putString("current_navigation_map_type", entity.getMapType().name());
            listener.onLayerSelected(entity);
            // Passes the mutated list again so the rows can pick up the new flags.
            setLayers(layers);
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_navigation_layer, viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * Looks up the row's four views once per inflated row; onBindViewHolder reuses them on every
     * bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout rootLayout;
        private ImageView mapImage;
        private TextView description;
        private View selectedBg;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.root_layout);
            mapImage = itemView.findViewById(R.id.map_image);
            description = itemView.findViewById(R.id.description);
            selectedBg = itemView.findViewById(R.id.selected_bg);
        }
    }
}
