/*
 * Shows a dialog, pinned near the top-end of the window, for choosing the map layer, turning the
 * road overlay on or off, and switching to the GCJ02 HD map. show() measures the y position of the
 * trigger view and passes it to the constructor. onCreate then runs initViews, which inflates the
 * layout, wires the clicks, applies the stored preferences and places the window. Every choice is
 * written to PreferenceStore first and then applied to the map. Picking an adapter item clears the
 * HD row highlight, and picking the HD row calls resetLayers on the adapter, so only one of the
 * two looks selected.
 */
package com.alviria.ctb.custom

import analytics.EventTracker
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mapbox.maps.extension.style.layers.getLayer
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility
import com.alviria.ctb.R
import com.alviria.ctb.business.main.ChangLayerAdapter
import com.alviria.helper.map.CoordinateSystem
import com.alviria.helper.preference.PreferenceStore
import com.alviria.helper.ui.DisplayUtils
import com.alviria.map.BaseMapView
import com.alviria.view.widget.MediumBoldTextView

class LayerControlView(
    context: Context,
    baseMapView: BaseMapView,
    private var mTopMargin: Int,
    private var mSubtractStatusBarHeight: Boolean,
    private val selectHistoryLayer: () -> Unit,
) : AlertDialog(context, R.style.CustomLayerChange), View.OnClickListener {

    companion object {
        /**
         * Only the vertical position comes from the trigger view, and the horizontal offset is
         * fixed later in initViews; subtractStatusBarHeight defaults to true because the measured
         * y includes the status bar.
         */
        fun show(
            context: Context,
            changeMapLayerImage: View,
            mapView: BaseMapView,
            subtractStatusBarHeight: Boolean = true,
            selectHistoryLayer: () -> Unit,
        ) {
            // getLocationInWindow fills a two-element array as [x, y].
            val location = IntArray(2)
            changeMapLayerImage.getLocationInWindow(location)
            // Top of the button in window coordinates.
            val topMargin = location[1]
            // The window is placed only when the dialog is created, so the margin passed here is
            // not adjusted until show() triggers onCreate.
            LayerControlView(
                context,
                mapView,
                topMargin,
                subtractStatusBarHeight,
                selectHistoryLayer = selectHistoryLayer,
            ).show()
        }
    }

    /**
     * Set from the constructor and dereferenced with !! when a layer is chosen;
     * applyRoadVisibility reads it with safe calls instead.
     */
    private var mapView: BaseMapView? = baseMapView

    /**
     * These view references stay null until initViews runs from onCreate, so any method that uses
     * them with !! must not run before the dialog is shown.
     */
    private var layerLayout: LinearLayout? = null
    private var showRoadButton: MediumBoldTextView? = null
    private var hideRoadButton: MediumBoldTextView? = null
    private var hdMapButton: ImageView? = null
    private var layerRecycler: RecyclerView? = null
    private var lateMapLayout: ConstraintLayout? = null
    private var descriptionText: TextView? = null
    private var selectedBackground: View? = null
    private var experienceButton: ImageView? = null

    private var layerAdapter: ChangLayerAdapter? = null
    private var ownerContext: Context? = null
    private var panelVisible = false

    init {
        ownerContext = context
    }

    /**
     * Highlights the HD map row: true shows the selected background and the first colour int, and
     * false hides the background and uses the second.
     */
    private fun setItemSelected(isSelected: Boolean) {
        if (isSelected) {
            selectedBackground!!.setVisibility(View.VISIBLE)
            descriptionText!!.setTextColor(-11885208)
        } else {
            selectedBackground!!.setVisibility(View.GONE)
            descriptionText!!.setTextColor(-13421773)
        }
    }

    /**
     * Both buttons are reset to the plain style first and only the one matching the preference is
     * restyled, so exactly one appears active; the default of true means "show" is active when the
     * key was never written.
     */
    private fun updateRoadButtons() {
        showRoadButton!!.setTextColor(Color.parseColor("#ff333333"))
        showRoadButton!!.setBackgroundResource(R.drawable.ui_corners_back_ground_white_100dp)
        hideRoadButton!!.setTextColor(Color.parseColor("#ff333333"))
        hideRoadButton!!.setBackgroundResource(R.drawable.ui_corners_back_ground_white_100dp)
        if (PreferenceStore.getDefault().getBoolean("is_show_road", true)) {
            showRoadButton!!.setTextColor(Color.WHITE)
            showRoadButton!!.setBackgroundResource(R.drawable.ui_corners_back_ground_main_100dp)
        } else {
            hideRoadButton!!.setTextColor(Color.WHITE)
            hideRoadButton!!.setBackgroundResource(R.drawable.ui_corners_back_ground_main_100dp)
        }
    }

    private fun initViews() {
        // The content view must be set before any findViewById call below, or every lookup returns
        // null.
        setContentView(R.layout.change_layout_view)

        layerLayout = findViewById<LinearLayout>(R.id.change_layer_layout)
        layerRecycler = findViewById<RecyclerView?>(R.id.change_layer_recycle_view)
        lateMapLayout = findViewById<ConstraintLayout?>(R.id.ll_late_map)
        showRoadButton = findViewById<MediumBoldTextView?>(R.id.tv_show)
        hideRoadButton = findViewById<MediumBoldTextView?>(R.id.tv_hide)
        hdMapButton = findViewById<ImageView>(R.id.iv_hd_map)
        descriptionText = findViewById<TextView?>(R.id.tv_description)
        selectedBackground = findViewById<View?>(R.id.selected_bg)
        experienceButton = findViewById<ImageView>(R.id.iv_experience)
        hdMapButton!!.setOnClickListener(this)
        showRoadButton!!.setOnClickListener(this)
        hideRoadButton!!.setOnClickListener(this)
        layerLayout!!.setOnClickListener(this)

        updateRoadButtons()


        // This also reads the stored coordinate system to set the HD row highlight, so it must run
        // after descriptionText and selectedBackground are found.
        initRecycleView()

        // Runs once from onCreate. With TOP gravity the y offset is measured below the status bar,
        // so the window top is reduced by its height, e.g. 300 - 72 = 228.
        if (this.mSubtractStatusBarHeight) {
            this.mTopMargin -= DisplayUtils.getStatusBarHeight(ownerContext)
        }
        // Because the gravity includes END, this x is an inset of 70dp from the right edge, not
        // from the left.
        setWindowPosition(
            DisplayUtils.dpToPx(ownerContext, 70),
            this.mTopMargin
        )
    }

    private fun initAdapter() {
        // Runs once per item tap: it logs the item, stores its history and terrain flags, calls
        // selectHistoryLayer only for history items, refreshes the map, and clears the HD
        // highlight.
        layerAdapter = ChangLayerAdapter(getContext()) { item ->
            // 选择图层
            EventTracker.trackLayerChange(item.system.name)
            PreferenceStore.getDefault().putBoolean("sp_is_history_map", item.isHistory)
            PreferenceStore.getDefault().putBoolean("sp_is_terrain_map", item.isTerrain)
            if (item.isHistory) {
                selectHistoryLayer.invoke()
            }
            // The stored current system is passed as the first argument and the chosen item's
            // system name as the second.
            mapView!!.refreshMapSystem(PreferenceStore.getDefault().getString("current_coordinate_system"), item.system.name)
            setItemSelected(false)
            //实际存储的是当前的 coordinateSystem
        }
    }

    private fun initRecycleView() {
        initAdapter()
        layerRecycler!!.setAdapter(layerAdapter)
        // Two columns, so a normal item takes half a row.
        val layoutManager: GridLayoutManager = GridLayoutManager(ownerContext, 2)
        layerRecycler!!.setLayoutManager(layoutManager)
        layoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            // Positions 2 and 3 each fill a whole row, and the rest share rows in pairs, e.g.
            // items 0 and 1 share a row, 2 and 3 get one row each, then 4 and 5 share.
            override fun getSpanSize(position: Int): Int {
                return if (position != 2 && position != 3) 1 else 2
            }
        })

        // True only when the stored string equals the GCJ02 name; a missing or different value
        // counts as not HD.
        val isHdMapMode = CoordinateSystem.GCJ02.name == PreferenceStore.getDefault().getString("current_coordinate_system")
        setItemSelected(isHdMapMode)
    }

    private fun setWindowPosition(x: Int, y: Int) {
        val window = getWindow()
        val windowParams = window!!.getAttributes()
        windowParams.x = x
        windowParams.y = y
        // With TOP or END gravity, x is measured from the right edge and y from the top of the
        // usable area.
        windowParams.gravity = Gravity.TOP or Gravity.END
        window.setAttributes(windowParams)
    }

    private fun applyRoadVisibility() {
        val style = mapView?.mapBoxMap?.style
        val airMapLayer = style?.getLayer("air_map_layer_id")
        // It returns quietly when the map, its style or the layer is missing; the preference the
        // caller just wrote stays saved either way.
        if (style == null || airMapLayer == null) {
            return
        }
        if (PreferenceStore.getDefault().getBoolean("is_show_road", true)) {
            airMapLayer.visibility(Visibility.VISIBLE)
        } else {
            airMapLayer.visibility(Visibility.NONE)
        }
    }

    override fun onClick(v: View) {
        // Clicks are matched by reference identity against the stored views.
        if (v === layerLayout) {
            panelVisible = false
        } else if (v === showRoadButton) {
            // The preference is written before the two refresh calls because both read it back,
            // not the clicked view.
            PreferenceStore.getDefault().putBoolean("is_show_road", true)
            updateRoadButtons()
            applyRoadVisibility()
        } else if (v === hideRoadButton) {
            PreferenceStore.getDefault().putBoolean("is_show_road", false)
            updateRoadButtons()
            applyRoadVisibility()
        } else if (v === hdMapButton) {
            val isHdMapMode = CoordinateSystem.GCJ02.name == PreferenceStore.getDefault().getString("current_coordinate_system")
            // When GCJ02 is already active, tapping does nothing: no flags are written and the map
            // is not refreshed.
            if (isHdMapMode) {
                return
            }
            // Clearing the history and terrain flags and resetting the adapter removes any layer
            // selection before the map switches to GCJ02.
            PreferenceStore.getDefault().putBoolean("sp_is_history_map", false)
            PreferenceStore.getDefault().putBoolean("sp_is_terrain_map", false)
            setItemSelected(true)
            layerAdapter!!.resetLayers()
            mapView!!.refreshMapSystem(PreferenceStore.getDefault().getString("current_coordinate_system"), CoordinateSystem.GCJ02.name)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initViews needs the dialog window, so it runs here once show() creates the dialog and
        // not in the constructor.
        initViews()
    }
}
