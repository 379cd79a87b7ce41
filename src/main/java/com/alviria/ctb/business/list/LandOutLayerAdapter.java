/*
 * Binds farmland groups to RecyclerView rows, building each group's plot rows inside a
 * LinearLayout on every bind and summing their areas into the group total. Tick state is read from
 * the selected lists handed to setData and never written here: a tick only posts an event, and the
 * new state shows once the owner calls setData again. Name taps report the tapped entity and its
 * on-screen position to the listener.
 */
package com.alviria.ctb.business.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alviria.common.event.EventBusHelper;
import com.alviria.common.event.EventMessage;
import com.alviria.ctb.R;
import com.alviria.ctb.business.list.data.LandIdRange;
import com.alviria.ctb.business.measure.draw.entity.FarmlandEntity;
import com.alviria.ctb.business.measure.draw.entity.FarmlandGroupEntity;
import com.alviria.helper.AppSettings;
import com.alviria.helper.AreaFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * The lands tab's list: one row per group with its plots under it. Ticking a plot or a group posts
 * its selection (event 100022 with a LandIdRange: endId -1 for a group); tapping a name asks for a
 * rename at that name's screen position.
 */
public class LandOutLayerAdapter extends RecyclerView.Adapter<LandOutLayerAdapter.GroupHolder> {

    public interface OnLandItemClickListener {
        void onFarmlandNameClick(int[] location, FarmlandEntity entity);

        void onGroupNameClick(int[] location, FarmlandGroupEntity entity);
    }

    private final Context context;
    private final OnLandItemClickListener listener;
    private List<FarmlandGroupEntity> groups = new ArrayList<>();
    private List<FarmlandEntity> selectedFarmlands = new ArrayList<>();
    private List<FarmlandGroupEntity> selectedGroups = new ArrayList<>();

    public LandOutLayerAdapter(Context context, OnLandItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Keeps the passed lists themselves, not copies, and rebinds every row; selected entries are
     * matched against the entities in groups with contains, which relies on equals.
     */
    public void setData(List<FarmlandGroupEntity> groups, List<FarmlandEntity> selectedFarmlands, List<FarmlandGroupEntity> selectedGroups) {
        this.groups = groups;
        this.selectedFarmlands = selectedFarmlands;
        this.selectedGroups = selectedGroups;
        notifyDataSetChanged();
    }

    public List<FarmlandGroupEntity> getData() {
        return groups;
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @NonNull
    @Override
    public GroupHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GroupHolder(LayoutInflater.from(context).inflate(R.layout.item_land_group, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GroupHolder holder, int position) {
        FarmlandGroupEntity group = groups.get(position);
        holder.name.setText(group.getName());
        holder.name.setOnClickListener(v -> listener.onGroupNameClick(locationOf(v), group));
        // Clears the old listener first: this holder may be recycled from another group, and
        // setChecked would otherwise post a selection event for that earlier group.
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setChecked(selectedGroups.contains(group));
        holder.check.setOnCheckedChangeListener((v, checked) -> postSelection(group.getId(), -1, checked));
        // Plot rows are rebuilt from scratch on each bind, so a recycled holder never shows
        // another group's plots, and the fresh check boxes have no listener yet when setChecked
        // runs, so restoring them posts nothing.
        holder.lands.removeAllViews();
        // Sum of getArea1 over the group's plots, e.g. plots of 1.5 and 2.25 give 3.75 in the
        // group row; a group with no plots sums to 0.
        double area = 0;
        for (FarmlandEntity farmland : group.getFarmlands()) {
            area += farmland.getArea1();
            View row = LayoutInflater.from(context).inflate(R.layout.item_land, holder.lands, false);
            TextView landName = row.findViewById(R.id.tv_land_name);
            landName.setText(farmland.getName());
            landName.setOnClickListener(v -> listener.onFarmlandNameClick(locationOf(v), farmland));
            ((TextView) row.findViewById(R.id.tv_land_area)).setText(areaText(farmland.getArea1()));
            CheckBox landCheck = row.findViewById(R.id.cb_land);
            landCheck.setChecked(selectedFarmlands.contains(farmland));
            landCheck.setOnCheckedChangeListener((v, checked) -> postSelection(group.getId(), farmland.getId(), checked));
            holder.lands.addView(row);
        }
        holder.area.setText(areaText(area));
    }

    /**
     * Formats the number and appends the unit name from AppSettings, so plot and group areas share
     * one format.
     */
    private static String areaText(double area) {
        return AreaFormatter.format(area) + AppSettings.getAreaUnitName(false);
    }

    /**
     * Returns the view's top-left corner as [x, y] in screen coordinates, for the listener to
     * place its rename prompt.
     */
    private static int[] locationOf(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

    /**
     * Packs the tick into a LandIdRange: startId is the group id, endId is the plot id or -1 for
     * the group box, and loaded carries the checked state; e.g. unticking plot 7 of group 3 posts
     * startId 3, endId 7, loaded false.
     */
    private static void postSelection(long groupId, long landId, boolean selected) {
        LandIdRange range = new LandIdRange();
        range.setStartId(groupId);
        range.setEndId(landId);
        range.setLoaded(selected);
        EventBusHelper.post(new EventMessage<>(100022, range));
    }

    /**
     * Caches the group row's views; lands is the container that onBindViewHolder empties and
     * refills with plot rows.
     */
    static class GroupHolder extends RecyclerView.ViewHolder {
        final CheckBox check;
        final TextView name;
        final TextView area;
        final LinearLayout lands;

        GroupHolder(@NonNull View itemView) {
            super(itemView);
            check = itemView.findViewById(R.id.cb_group);
            name = itemView.findViewById(R.id.tv_group_name);
            area = itemView.findViewById(R.id.tv_group_area);
            lands = itemView.findViewById(R.id.ll_lands);
        }
    }
}
