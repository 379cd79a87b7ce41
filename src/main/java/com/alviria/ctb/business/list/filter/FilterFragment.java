/*
 * Edits the lands-tab filter in a drawer, mapping view fields to a LandSelectEntity both ways.
 * showFilter fills the fields from a passed filter, readFilter builds a new filter from them and
 * keeps each criterion only when it is complete, and reset clears the fields without posting
 * anything. The six type boxes line up by index with typeValues, so the id order in onCreateView
 * and the list order must match.
 */
package com.alviria.ctb.business.list.filter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alviria.ctb.R;
import com.alviria.ctb.business.list.LandSelectEntity;
import com.alviria.ctb.custom.TimeSelectLayout;
import com.alviria.helper.AppSettings;
import com.alviria.map.MapToolType;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The lands tab's filter drawer: name, creation time range, area range in the chosen unit and plot
 * types. "Sure" posts the filter (a LandSelectEntity) for the tab to reload with; "reset" clears
 * the fields. Opens with the tab's current filter under "filter".
 */
public class FilterFragment extends Fragment {
    private EditText nameEdit;
    private TimeSelectLayout timeSelect;
    private EditText areaStartEdit;
    private EditText areaEndEdit;
    private final List<CheckBox> typeBoxes = new ArrayList<>();
    /**
     * One entry per type box, in the same order as the ids in onCreateView; the last box stands
     * for two plot types at once.
     */
    private final List<List<String>> typeValues = Arrays.asList(
            Arrays.asList(MapToolType.DRAW.getType()),
            Arrays.asList(MapToolType.WALK.getType()),
            Arrays.asList(MapToolType.WALD_DRAW.getType()),
            Arrays.asList(MapToolType.CAR.getType()),
            Arrays.asList(MapToolType.RANGE_LENGTH.getType()),
            Arrays.asList(MapToolType.RANGE_MEASURE_LENGTH.getType(), MapToolType.NEW_RANGE_MEASURE_LENGTH.getType()));

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_land_filter, container, false);
        nameEdit = view.findViewById(R.id.et_filter_name);
        timeSelect = view.findViewById(R.id.time_select);
        areaStartEdit = view.findViewById(R.id.et_area_start);
        areaEndEdit = view.findViewById(R.id.et_area_end);
        ((TextView) view.findViewById(R.id.tv_filter_unit)).setText(AppSettings.getAreaUnitName(false));
        for (int id : new int[]{R.id.cb_type_draw, R.id.cb_type_walk, R.id.cb_type_walk_draw, R.id.cb_type_car,
                R.id.cb_type_range_length, R.id.cb_type_ridge}) {
            typeBoxes.add(view.findViewById(id));
        }
        view.findViewById(R.id.tv_filter_reset).setOnClickListener(v -> reset());
        view.findViewById(R.id.tv_filter_sure).setOnClickListener(v -> EventBus.getDefault().post(readFilter()));
        // Restores the filter the tab passed under "filter"; without one the fields keep their
        // layout defaults.
        if (getArguments() != null && getArguments().getSerializable("filter") != null) {
            showFilter((LandSelectEntity) getArguments().getSerializable("filter"));
        }
        return view;
    }

    private void showFilter(LandSelectEntity filter) {
        nameEdit.setText(filter.getLandName());
        // Time is restored only when both ends are set, matching readFilter, which stores both
        // ends or neither.
        if (filter.getStartTime() != null && filter.getEndTime() != null) {
            timeSelect.setTimeRange(filter.getStartTime(), filter.getEndTime());
        }
        areaStartEdit.setText(filter.getAreaStart() == null ? "" : String.valueOf(filter.getAreaStart()));
        areaEndEdit.setText(filter.getAreaEnd() == null ? "" : String.valueOf(filter.getAreaEnd()));
        for (int i = 0; i < typeBoxes.size(); i++) {
            // A box is ticked only if every type it stands for is in the filter, e.g. the last box
            // needs both range-measure types; a null type list ticks none.
            typeBoxes.get(i).setChecked(filter.getType() != null && filter.getType().containsAll(typeValues.get(i)));
        }
    }

    private LandSelectEntity readFilter() {
        LandSelectEntity filter = new LandSelectEntity();
        String name = nameEdit.getText().toString().trim();
        // A blank or whitespace-only name leaves landName null, so the filter has no name
        // criterion.
        if (!TextUtils.isEmpty(name)) {
            filter.setLandName(name);
        }
        // A zero timestamp means that end was not picked; both ends must be picked for a time
        // range.
        if (timeSelect.getStartTimeStamp() != 0 && timeSelect.getEndTimeStamp() != 0) {
            filter.setStartTime(timeSelect.getStartTimeStamp());
            filter.setEndTime(timeSelect.getEndTimeStamp());
        }
        String areaStart = areaStartEdit.getText().toString().trim();
        String areaEnd = areaEndEdit.getText().toString().trim();
        // Both ends are parsed before either is set, so a half-valid range such as "5" and "abc",
        // or "5" and an empty field, adds no area range at all.
        if (!TextUtils.isEmpty(areaStart) && !TextUtils.isEmpty(areaEnd)) {
            try {
                double start = Double.parseDouble(areaStart);
                double end = Double.parseDouble(areaEnd);
                filter.setAreaStart(start);
                filter.setAreaEnd(end);
            } catch (NumberFormatException ignored) {
                // Not a complete number: leave the area range out of the filter.
            }
        }
        // Always a list, empty when no box is ticked, so the posted filter never has a null type.
        List<String> types = new ArrayList<>();
        for (int i = 0; i < typeBoxes.size(); i++) {
            if (typeBoxes.get(i).isChecked()) {
                types.addAll(typeValues.get(i));
            }
        }
        filter.setType(types);
        return filter;
    }

    /**
     * Clears only the fields; the tab keeps its current filter until Sure posts a new one.
     */
    private void reset() {
        nameEdit.setText("");
        timeSelect.reset();
        areaStartEdit.setText("");
        areaEndEdit.setText("");
        for (CheckBox box : typeBoxes) {
            box.setChecked(false);
        }
    }
}
