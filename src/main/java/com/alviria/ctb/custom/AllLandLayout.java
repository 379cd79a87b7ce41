/*
 * Compound view that inflates layout_all_land into itself and shows land statistics: total and
 * current area, total and current perimeter, and a land count. Callers push preformatted strings
 * through setData, setPerimeter and setLandCount. setData also rebuilds the two area labels from
 * the unit name currently held in AppSettings. Every touch is consumed so taps do not fall through
 * to views beneath.
 */
package com.alviria.ctb.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alviria.ctb.R;
import com.alviria.helper.AppSettings;
import com.alviria.view.widget.CustomNumberView;

public class AllLandLayout extends FrameLayout {
    private TextView landNumView;
    //总面积
    private CustomNumberView allAreaView;
    private TextView areaUnitView;
    //当前面积单位
    private TextView currentAreaUnitView;
    //总周长
    private TextView allPerimeterView;
    //当前周长
    private TextView perimeterView;

    //当前面积
    private CustomNumberView currentAreaView;
    //总周长
    private CustomNumberView allPerView;
    //当前周长
    private CustomNumberView currentPerView;

    private Context context;

    public AllLandLayout(@NonNull Context context) {
        // Both shorter constructors chain to the three-argument one, so initViews runs exactly
        // once per instance.
        this(context, null);
    }

    public AllLandLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public AllLandLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // With this as root, the layout is attached to this view, so the lookups below search this
        // view's own children.
        View view = View.inflate(context, R.layout.layout_all_land, this);
        allAreaView = view.findViewById(R.id.tv_all_area);
        areaUnitView = view.findViewById(R.id.tv_area_unit);
        currentAreaView = view.findViewById(R.id.cnv_cur_area);
        currentPerView = view.findViewById(R.id.cnv_cur_per);
        landNumView = view.findViewById(R.id.tv_land_num);
        allPerView = view.findViewById(R.id.cnv_all_per);
        perimeterView = view.findViewById(R.id.perimeter);
        currentAreaUnitView = view.findViewById(R.id.current_area_unit);
        allPerimeterView = view.findViewById(R.id.all_perimeter);
    }

    public void setData(String allArea, String curArea, String curPer, String allPer) {
        allAreaView.setData(allArea);
        currentAreaView.setData(curArea);
        currentPerView.setData(curPer);
        allPerView.setData(allPer);
        // The unit name is read on each call, so a changed unit setting shows up only after the
        // next setData.
        areaUnitView.setText("总面积(" + AppSettings.getAreaUnitName(true) + ")");
        currentAreaUnitView.setText("当前面积(" + AppSettings.getAreaUnitName(true) + ")");
    }

    //设置周长
    public void setPerimeter(String perimeter, String allPerimeter) {
        // These plain text views take the strings as given, unlike the CustomNumberView fields
        // filled by setData.
        perimeterView.setText(perimeter);
        allPerimeterView.setText(allPerimeter);
    }

    public void setLandCount(String landCount) {
        landNumView.setText(landCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true claims every touch, keeping it from reaching views behind this layout.
        return true;
    }
}
