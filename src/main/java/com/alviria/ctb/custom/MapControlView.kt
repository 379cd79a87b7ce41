/*
 * Overlays a set of camera buttons on a BaseMapView: zoom in and out, rotate left and right, tilt
 * up and down, plus one toggle that expands or collapses them. Every constructor inflates the
 * layout and sends all seven clicks to this class's onClick. bindMap must be called before any
 * button has an effect; it stores the map and the page name used in analytics, then applies the
 * current expanded state. Each camera button reads the current camera state, changes one value,
 * animates to the result and logs an event tagged with the page name.
 */
package com.alviria.ctb.custom

import analytics.EventTracker
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.alviria.ctb.R
import com.alviria.map.BaseMapView

class MapControlView : FrameLayout, View.OnClickListener {

    /**
     * The shorter constructors chain to the three-argument one, so initViews runs on every
     * construction path.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews()
    }

    /**
     * Assigned in initViews from the constructor, so they are set before any other member can
     * touch them.
     */
    private lateinit var ivZoomAdd: ImageView
    private lateinit var ivZoomDel: ImageView
    private lateinit var ivRouteLeft: ImageView
    private lateinit var ivRouteRight: ImageView
    private lateinit var ivPitchUp: ImageView
    private lateinit var ivPitchDown: ImageView
    private lateinit var ivControlsImage: ImageView
    /**
     * Sent with every analytics event; it stays empty until bindMap supplies it.
     */
    private var pageName: String = ""
    private var mapView: BaseMapView? = null
    /**
     * Starts false, so the buttons begin collapsed until the toggle image is tapped.
     */
    private var controlsShown = false

    private fun initViews() {
        val rootView = inflate(getContext(), R.layout.layout_map_control, this)
        ivZoomAdd = rootView.findViewById<ImageView>(R.id.iv_zoom_add)!!
        ivZoomDel = rootView.findViewById<ImageView>(R.id.iv_zoom_del)!!
        ivRouteLeft = rootView.findViewById<ImageView>(R.id.iv_route_left)!!
        ivRouteRight = rootView.findViewById<ImageView>(R.id.iv_route_right)!!
        ivPitchUp = rootView.findViewById<ImageView>(R.id.iv_pitch_up)!!
        ivPitchDown = rootView.findViewById<ImageView>(R.id.iv_pitch_down)!!
        ivControlsImage = rootView.findViewById<ImageView>(R.id.controls_image)!!
        ivZoomAdd.setOnClickListener(this)
        ivZoomDel.setOnClickListener(this)
        ivRouteLeft.setOnClickListener(this)
        ivRouteRight.setOnClickListener(this)
        ivPitchUp.setOnClickListener(this)
        ivPitchDown.setOnClickListener(this)
        ivControlsImage.setOnClickListener(this)
    }

    /**
     * Hides all six camera buttons, including the pitch pair, whether or not terrain is enabled.
     */
    private fun hideControls() {
        ivPitchUp.setVisibility(GONE)
        ivPitchDown.setVisibility(GONE)
        ivZoomAdd.setVisibility(GONE)
        ivZoomDel.setVisibility(GONE)
        ivRouteLeft.setVisibility(GONE)
        ivRouteRight.setVisibility(GONE)
    }

    private fun showControls(baseMap: BaseMapView?) {
        // With no map there is nothing to check terrain on, so the visibility is left as it was.
        if (baseMap == null) return
        // The pitch buttons are shown only when the map reports terrain as enabled; zoom and
        // rotate are shown in every case.
        if (baseMap.isTerrainEnabled()) {
            ivPitchUp.setVisibility(VISIBLE)
            ivPitchDown.setVisibility(VISIBLE)
        }
        ivZoomAdd.setVisibility(VISIBLE)
        ivZoomDel.setVisibility(VISIBLE)
        ivRouteLeft.setVisibility(VISIBLE)
        ivRouteRight.setVisibility(VISIBLE)
    }

    /**
     * Can be called again to rebind; it reapplies the stored expanded or collapsed state to the
     * new map.
     */
    fun bindMap(baseMapView: BaseMapView, form: String) {
        this.mapView = baseMapView
        this.pageName = form
        if (controlsShown) {
            showControls(baseMapView)
        } else {
            hideControls()
        }
    }

    override fun onClick(v: View?) {
        if (v === ivZoomAdd) {
            val baseMap = this.mapView
            // Each branch returns without animating or logging when no map is bound.
            if (baseMap == null) {
                return
            }
            val cameraState = baseMap.mapBoxMap.cameraState
            // Zoom goes up one level around the same center, pitch and bearing, e.g. 12.4 becomes
            // 13.4.
            val zoom = cameraState.zoom + 1
            val center = cameraState.center
            baseMap.animateCamera(
                center,
                zoom,
                cameraState.pitch,
                cameraState.bearing
            )
            EventTracker.trackMapControl("zoom+", this.pageName)
        } else if (v === ivZoomDel) {
            val baseMap = this.mapView
            if (baseMap == null) {
                return
            }
            val cameraState = baseMap.mapBoxMap.cameraState
            val zoom = cameraState.zoom - 1
            val center = cameraState.center
            baseMap.animateCamera(
                center,
                zoom,
                cameraState.pitch,
                cameraState.bearing
            )
            EventTracker.trackMapControl("zoom-", this.pageName)
        } else if (v === ivRouteLeft) {
            val baseMap = this.mapView
            if (baseMap == null) {
                return
            }
            val cameraState = baseMap.mapBoxMap.cameraState
            // Bearing is raised by 10 degrees and passed on without wrapping here, e.g. 355
            // becomes 365.
            val bearing = cameraState.bearing + 10
            val center = cameraState.center
            baseMap.animateCamera(
                center,
                cameraState.zoom,
                cameraState.pitch,
                bearing
            )
            EventTracker.trackMapControl("bearing+", this.pageName)
        } else if (v === ivRouteRight) {
            val baseMap = this.mapView
            if (baseMap == null) {
                return
            }
            val cameraState = baseMap.mapBoxMap.cameraState
            // The reverse of the left button, e.g. 5 becomes -5 before it is handed to
            // animateCamera.
            val bearing = cameraState.bearing - 10
            val center = cameraState.center
            baseMap.animateCamera(
                center,
                cameraState.zoom,
                cameraState.pitch,
                bearing
            )
            EventTracker.trackMapControl("bearing-", this.pageName)
        } else if (v === ivPitchUp) {
            val baseMap = this.mapView
            if (baseMap == null) {
                return
            }
            val cameraState = baseMap.mapBoxMap.cameraState
            // This button lowers the pitch by 10 degrees and is logged as "pitch-", e.g. 30
            // becomes 20, with no clamping in this class.
            val pitch = cameraState.pitch - 10
            val center = cameraState.center
            baseMap.animateCamera(
                center,
                cameraState.zoom,
                pitch,
                cameraState.bearing
            )
            EventTracker.trackMapControl("pitch-", this.pageName)
        } else if (v === ivPitchDown) {
            val baseMap = this.mapView
            if (baseMap == null) {
                return
            }
            val cameraState = baseMap.mapBoxMap.cameraState
            // The opposite step, raising the pitch by 10 degrees and logging "pitch+", e.g. 30
            // becomes 40.
            val pitch = cameraState.pitch + 10
            val center = cameraState.center
            baseMap.animateCamera(
                center,
                cameraState.zoom,
                pitch,
                cameraState.bearing
            )
            EventTracker.trackMapControl("pitch+", this.pageName)
        } else if (v === ivControlsImage) {
            // The toggle does nothing until a map is bound, so controlsShown cannot flip before
            // bindMap has run.
            val baseMap = mapView ?: return
            this.controlsShown = !controlsShown
            if (controlsShown) {
                showControls(baseMap)
                EventTracker.trackMapControl("显示", this.pageName)
            } else {
                hideControls()
                EventTracker.trackMapControl("隐藏", this.pageName)
            }
        }
    }
}
