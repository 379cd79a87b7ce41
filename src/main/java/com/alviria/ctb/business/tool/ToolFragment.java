/*
 * Shows the tools tab: the layout is inflated and this fragment is registered as the click
 * listener for five entries. onClick maps the tapped view's id to the activity to start. Adding an
 * entry needs both a registration in onCreateView and a matching branch in onClick.
 */
package com.alviria.ctb.business.tool;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alviria.ctb.R;
import com.alviria.ctb.base.AppBaseFragment;
import com.alviria.ctb.business.history.HistoryContrastActivity;
import com.alviria.ctb.business.measure.ridge.RidgeMeasureActivity;
import com.alviria.ctb.business.measure.walk_draw.WalkDrawActivity;
import com.alviria.ctb.business.navigation.NavigationActivity;
import com.alviria.ctb.business.style.LandStyleSettingActivity;

/**
 * The tools tab: one entry for each tool screen that nothing else opens.
 */
public class ToolFragment extends AppBaseFragment implements View.OnClickListener {

    /**
     * Takes no arguments and sets no bundle; the fragment needs no state from its caller.
     */
    public static ToolFragment newInstance() {
        return new ToolFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tool, container, false);
        // Each registered view routes its taps to onClick below; an entry left off this list never
        // reacts.
        view.findViewById(R.id.tool_walk_draw).setOnClickListener(this);
        view.findViewById(R.id.tool_ridge_measure).setOnClickListener(this);
        view.findViewById(R.id.tool_history_contrast).setOnClickListener(this);
        view.findViewById(R.id.tool_land_style).setOnClickListener(this);
        view.findViewById(R.id.tool_navigation).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // An id with no matching branch starts nothing.
        int id = v.getId();
        if (id == R.id.tool_walk_draw) {
            startActivity(new Intent(getContext(), WalkDrawActivity.class));
        } else if (id == R.id.tool_ridge_measure) {
            startActivity(new Intent(getContext(), RidgeMeasureActivity.class));
        } else if (id == R.id.tool_history_contrast) {
            // The history screen is built through its own newIntent factory, while the others use
            // a plain Intent for their class.
            startActivity(HistoryContrastActivity.newIntent(getContext()));
        } else if (id == R.id.tool_land_style) {
            startActivity(new Intent(getContext(), LandStyleSettingActivity.class));
        } else if (id == R.id.tool_navigation) {
            startActivity(new Intent(getContext(), NavigationActivity.class));
        }
    }
}
