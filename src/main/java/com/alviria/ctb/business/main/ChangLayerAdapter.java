/*
 * Builds the four map-layer entries shown in a RecyclerView and marks the one that matches the
 * saved coordinate system and map flags as selected. Tapping a row moves the selection there. The
 * constructor fills the list from preferences and passes it to setLayers. onBindViewHolder draws
 * each entry and, on a tap, clears all flags, selects the tapped entry, tells the listener and
 * redraws. resetLayers rebuilds the same entries with nothing selected. Both builders keep the
 * fixed order satellite, recent, history, terrain, which the width logic in onBindViewHolder
 * depends on.
 */
package com.alviria.ctb.business.main;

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
import com.alviria.ctb.business.main.data.entity.ChangeLayerEntity;
import com.alviria.helper.image.ImageLoader;
import com.alviria.helper.map.CoordinateSystem;
import com.alviria.helper.preference.PreferenceStore;
import com.alviria.helper.ui.DisplayUtils;
import com.alviria.view.widget.list.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChangLayerAdapter extends BaseAdapter {
    private static final String TAG = "ChangLayerAdapter";
    private Context context;
    /**
     * The adapter and the click handlers share this list; selection flags are changed on its
     * entries in place, and resetLayers clears and refills this same list object rather than
     * replacing it.
     */
    private List<ChangeLayerEntity> layers = new ArrayList<>();
    /**
     * Receives the entry the user just selected; it is not called when the tapped entry was
     * already selected.
     */
    public interface OnLayerSelectedListener {

        void onLayerSelected(ChangeLayerEntity entity);
    }
    private OnLayerSelectedListener listener;

    public ChangLayerAdapter(Context context, OnLayerSelectedListener listener) {
        this.context = context;
        this.listener = listener;

        // The list must be filled before setLayers, because setLayers receives this same list
        // object.
        initLayers();

        setLayers(layers);
    }


    private void initLayers() {
        // Missing preferences fall back to GCJ02 with both flags false, and under GCJ02 none of
        // the four selection conditions below match, so no entry starts selected.
        String coordinateSystem = PreferenceStore.getDefault().getString("current_coordinate_system", CoordinateSystem.GCJ02.name());
        boolean isTerrainMap = PreferenceStore.getDefault().getBoolean("sp_is_terrain_map", false);
        boolean isHistoryMap = PreferenceStore.getDefault().getBoolean("sp_is_history_map", false);
        // 1. 近期图层
        ChangeLayerEntity recentLayer = new ChangeLayerEntity();
        recentLayer.setImageUri(R.mipmap.change_layou_hd);
        recentLayer.setDescription("近期图层");
        // The history flag overrides the coordinate system: for example, WGS_84 with history true
        // leaves recent unselected and selects only the history entry further down.
        if (CoordinateSystem.WGS_84.name().equals(coordinateSystem) && !isHistoryMap) {
            recentLayer.setSelected(true);
        }
        recentLayer.setTerrain(false);
        recentLayer.setNeedVip(false);
        recentLayer.setHistory(false);
        recentLayer.setSystem(CoordinateSystem.WGS_84);

        // 2. 卫星图层
        ChangeLayerEntity satelliteLayer = new ChangeLayerEntity();
        satelliteLayer.setImageUri(R.mipmap.change_layou_hd_no);
        satelliteLayer.setDescription("卫星图层");
        satelliteLayer.setNeedVip(false);
        satelliteLayer.setTerrain(false);
        satelliteLayer.setHistory(false);
        // Satellite and terrain share CGCS2000 and are told apart by the terrain flag: CGCS2000
        // with terrain false selects satellite, and with terrain true selects the terrain entry.
        if (CoordinateSystem.CGCS2000.name().equals(coordinateSystem) && !isTerrainMap && !isHistoryMap) {
            satelliteLayer.setSelected(true);
        }
        satelliteLayer.setSystem(CoordinateSystem.CGCS2000);

        // 3. 3D图层
        ChangeLayerEntity layer3D = new ChangeLayerEntity();
        layer3D.setImageUri(R.mipmap.icon_map_layer_3d);
        layer3D.setDescription("山地图层");
        layer3D.setNeedVip(false);
        if (CoordinateSystem.CGCS2000.name().equals(coordinateSystem) && isTerrainMap && !isHistoryMap) {
            layer3D.setSelected(true);
        }
        layer3D.setSystem(CoordinateSystem.CGCS2000);
        layer3D.setHistory(false);
        layer3D.setTerrain(true);

        // 4. 历史图层
        ChangeLayerEntity historyLayer = new ChangeLayerEntity();
        historyLayer.setImageUri(R.mipmap.history_day_map);
        historyLayer.setDescription("历史图层");
        historyLayer.setNeedVip(false);
        historyLayer.setSystem(CoordinateSystem.WGS_84);
        historyLayer.setTerrain(false);
        historyLayer.setHistory(true);
        if (isHistoryMap) {
            historyLayer.setSelected(true);
        }

        // 添加所有图层 顺序  卫星图层 -》 近期图层 -》 历史图层 -》 3D图层
        layers.add(satelliteLayer);
        layers.add(recentLayer);
        layers.add(historyLayer);
        layers.add(layer3D);


    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        final ChangeLayerEntity entity = layers.get(i);
        ViewHolder h = (ViewHolder) holder;
        // 设置图片
        if (i == 0 || i == 1){
            ViewGroup.LayoutParams params = h.mapImage.getLayoutParams();
            params.width = DisplayUtils.dpToPx(context,64);
            h.mapImage.setLayoutParams(params);
        }
        else {
            ViewGroup.LayoutParams params = h.mapImage.getLayoutParams();
            params.width = -1;
            h.mapImage.setLayoutParams(params);
        }
        ImageLoader.loadRoundedResource(context,entity.getImageUri(),h.mapImage,DisplayUtils.dpToPx(context,5));
        // Only the visible case is set here; every entry this class builds has needVip false.
        if (entity.isNeedVip()) {
            h.vipText.setVisibility(View.VISIBLE);
        }

        // 设置描述文字
        h.description.setText(entity.getDescription());

        // 设置选中状态
        if (entity.isSelected()) {
            // Both branches set visibility and text colour, so a recycled holder never keeps the
            // previous entry's selected look.
            h.selectedBg.setVisibility(View.VISIBLE);
            h.description.setTextColor(0xFF4AA568);
        } else {
            h.selectedBg.setVisibility(View.GONE);
            h.description.setTextColor(0xFF333333);
        }

        // 点击事件
        h.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the entry that is already selected returns early, so the listener is not
                // called again and the list is not redrawn.
                for (ChangeLayerEntity layerEntity : layers) {
                    //选中图层，点击后不做任何操作
                    if (layerEntity.getId() == entity.getId() && entity.isSelected()) {
                        return;
                    }
                }
                // 重置所有选中状态
                for (ChangeLayerEntity layerEntity : layers) {
                    // Every flag is cleared before the tapped entry is set, so exactly one entry
                    // is selected when the listener runs and setLayers redraws the rows.
                    layerEntity.setSelected(false);
                }

                // 设置当前项为选中
                entity.setSelected(true);

                // 通知监听器
                listener.onLayerSelected(entity);

                // 刷新列表
                setLayers(layers);

            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The row is inflated without attaching it to the parent, because the RecyclerView
        // attaches rows itself.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_change_layer, viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * Caches each row's views once, when the row is inflated, so binding does not search the view
     * hierarchy again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout rootLayout;
        private ImageView mapImage;
        private TextView description;
        private TextView vipText;
        private View selectedBg;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.root_layout);
            mapImage = itemView.findViewById(R.id.map_image);
            description = itemView.findViewById(R.id.description);
            vipText = itemView.findViewById(R.id.vip_text);
            selectedBg = itemView.findViewById(R.id.selected_bg);
        }
    }
    /**
     * 刷新图层数据
     */
    public void resetLayers() {
        //重置数据
        layers.clear();
        // 1. 近期图层
        ChangeLayerEntity recentLayer = new ChangeLayerEntity();
        // These are the same entries, images and order as in initLayers, but preferences are not
        // read and no entry is marked selected. The existing list object is cleared, refilled and
        // redrawn through notifyDataSetChanged instead of setLayers.
        recentLayer.setImageUri(R.mipmap.change_layou_hd);
        recentLayer.setDescription("近期图层");
        recentLayer.setNeedVip(false);
        recentLayer.setTerrain(false);
        recentLayer.setHistory(false);

        recentLayer.setSystem(CoordinateSystem.WGS_84);

        // 2. 卫星图层
        ChangeLayerEntity satelliteLayer = new ChangeLayerEntity();
        satelliteLayer.setImageUri(R.mipmap.change_layou_hd_no);
        satelliteLayer.setDescription("卫星地图");
        satelliteLayer.setNeedVip(false);
        satelliteLayer.setSystem(CoordinateSystem.CGCS2000);
        satelliteLayer.setTerrain(false);
        satelliteLayer.setHistory(false);

        // 3. 3D图层
        ChangeLayerEntity layer3D = new ChangeLayerEntity();
        layer3D.setImageUri(R.mipmap.icon_map_layer_3d);
        layer3D.setDescription("山地图层");
        layer3D.setNeedVip(false);
        layer3D.setSystem(CoordinateSystem.CGCS2000);
        layer3D.setTerrain(true);
        layer3D.setHistory(false);

        //4. 历史图层
        ChangeLayerEntity historyLayer = new ChangeLayerEntity();
        historyLayer.setImageUri(R.mipmap.history_day_map);
        historyLayer.setDescription("历史图层");
        historyLayer.setNeedVip(false);
        historyLayer.setSystem(CoordinateSystem.WGS_84);
        historyLayer.setTerrain(false);
        historyLayer.setHistory(true);

        // 添加所有图层  卫星图层 -》 近期图层 -》 历史图层 -》 3D图层
        layers.add(satelliteLayer);
        layers.add(recentLayer);
        layers.add(historyLayer);
        layers.add(layer3D);

        //更新
        notifyDataSetChanged();
    }

}
