/*
 * Composite view that inflates a farmland editing map, a magnifier map and a magnifier land
 * overlay, then wires them together. Edit events from the editing map reach both the magnifier and
 * an optional FarmlandDrawListener. Camera updates from the editing map go to the magnifier map,
 * which reports moved points back, and the magnifier land view draws them. Most public methods
 * delegate straight to the editing map. The host must forward lifecycle calls such as onStart,
 * onStop, onLowMemory and onDestroy.
 */
package com.alviria.map.farmland;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.mapbox.geojson.Point;
import com.mapbox.maps.CameraOptions;
import com.alviria.helper.map.CoordinateSystem;
import com.alviria.map.BaseMapView;
import com.alviria.map.R;
import com.alviria.map.farmland.entity.FarmlandBorderEntity;

import java.util.ArrayList;
import java.util.List;

public class DrawFarmlandView extends FrameLayout {
    private BaseEditFarmlandMapView farmlandMapView;
    private MirrorMapView magnifierMapView;
    private MirrorLandView magnifierLandView;
    /**
     * Optional; it stays null until setDrawLandListener is called, and every forwarding callback
     * checks it.
     */
    private FarmlandDrawListener drawListener;
    private Context context;
    private View mirrorLayout;

    public DrawFarmlandView(@NonNull Context context) {
        this(context, null);
    }

    public DrawFarmlandView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawFarmlandView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflating with this as root attaches the layout's children to this FrameLayout and
        // returns this, so the lookups below search those children; all four ids must exist in
        // layout_farmland or later calls throw NullPointerException.
        View rootView = View.inflate(context, R.layout.layout_farmland, this);
        mirrorLayout = rootView.findViewById(R.id.mirror_layout);
        magnifierMapView = rootView.findViewById(R.id.magnifier_land);
        magnifierLandView = rootView.findViewById(R.id.magnifier_view);
        farmlandMapView = rootView.findViewById(R.id.mapView);

        // The magnifier map reports its projected points and selected index back here, and they
        // are redrawn on the magnifier land overlay.
        magnifierMapView.setMoveDrawView((points, selectedIndex) -> {
            moveMirrorPoints(points, selectedIndex);
        });

        // Each callback is passed on to the FarmlandDrawListener method of matching meaning, for
        // example onPointHint to onStatusChanged and onTouchUp to onFarmlandMoved. A callback is
        // skipped while no listener is set.
        farmlandMapView.setMoveLandListener(new BaseEditFarmlandMapView.EditListener() {

            @Override
            public void onBeforeFarmlandComplete(FarmlandBorderEntity farmlandBorderEntity) {
                if (null != drawListener)
                    drawListener.onFarmlandEdited(farmlandBorderEntity);
            }

            @Override
            public void onDrawingChanged(FarmlandBorderEntity farmlandBorderEntity) {
                if (null != drawListener)
                    drawListener.onFarmlandChanged(farmlandBorderEntity);
            }

            @Override
            public void delete(FarmlandBorderEntity farmlandBorderEntity) {
                if (null != drawListener)
                    drawListener.delete(farmlandBorderEntity);
            }

            @Override
            public void onPointHint(boolean finishing, String info) {
                if (null != drawListener)
                    drawListener.onStatusChanged(finishing, info);
            }

            @Override
            public void onFirstPoint(CoordinateSystem mapType, Point point) {
                if (null != drawListener)
                    drawListener.onPointAdded(mapType, point);
            }

            @Override
            public void onFarmlandEditStart(FarmlandBorderEntity farmlandBorderEntity) {
                if (null != drawListener)
                    drawListener.onFarmlandSelected(farmlandBorderEntity);
            }

            @Override
            public void onTouchUp(FarmlandBorderEntity farmlandBorderEntity) {
                if (null != drawListener)
                    drawListener.onFarmlandMoved(farmlandBorderEntity);
            }

            @Override
            public void onFarmlandComplete(FarmlandBorderEntity farmlandBorderEntity) {
                if (null != drawListener)
                    drawListener.onFarmlandCompleted(farmlandBorderEntity);
            }

            // The wildcard list is shallow-copied into a List<PointF>: a new list holding the same
            // PointF objects, so a change to one point is seen on both sides.
            @Override
            public void onCameraUpdate(@NonNull BaseMapView mapView, @NonNull CameraOptions cameraOptions, @NonNull PointF mapPoint, int selectedIndex, @NonNull List<? extends PointF> points) {
                List<PointF> list = new ArrayList<>();
                for (PointF p : points) {
                    list.add(p);
                }
                magnifierMapView.updateCameraState(mapView, cameraOptions, mapPoint, selectedIndex, list);
            }

            // Shows the mirror frame and the magnifier map when an edit begins, and onDragEnd
            // below hides both again; the visibility checks make repeated calls harmless.
            @Override
            public void onBeforeEdit() {
                if (mirrorLayout.getVisibility() == View.GONE) {
                    mirrorLayout.setVisibility(View.VISIBLE);
                }
                if (magnifierMapView.getVisibility() == View.GONE) {
                    magnifierMapView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onDragEnd() {
                if (mirrorLayout.getVisibility() == View.VISIBLE) {
                    mirrorLayout.setVisibility(View.GONE);
                }
                if (magnifierMapView.getVisibility() == View.VISIBLE) {
                    magnifierMapView.setVisibility(View.GONE);
                }
            }

        }
        );
    }

    /**
     * Same shallow copy as in onCameraUpdate, turning the wildcard list into a List<PointF> for
     * the overlay.
     */
    private void moveMirrorPoints(List<? extends PointF> points, int selectedIndex) {
        List<PointF> list = new ArrayList<>();
        for (PointF p : points) {
            list.add(p);
        }
        magnifierLandView.setLandData(list, selectedIndex);
    }

    public double getAllPerimeter() {
        return farmlandMapView.getAllPerimeter();
    }

    public double getArea() {
        return farmlandMapView.getArea();
    }

    public double getPerimeter() {
        return farmlandMapView.getPerimeter();
    }

    /**
     * Area of the farmland being drawn plus the area of completed farmlands; for example, 1.2 plus
     * 3.5 gives 4.7, in whatever unit the map view reports.
     */
    public double getTotalArea() {
        return farmlandMapView.getArea() + farmlandMapView.getCompleteArea();
    }

    public void finishDrawing() {
        farmlandMapView.completeFarmland();
    }

    public void delete() {
        farmlandMapView.delete();
    }

    public FarmlandBorderEntity getDrawingFarmland() {
        return farmlandMapView.getDrawingFarmland();
    }

    public void clearAll() {
        farmlandMapView.resetDrawing();
    }

    /**
     * Calls addFarmlands with a new empty list; what that does to existing farmlands is decided by
     * the map view.
     */
    public void refreshFarmland() {
        farmlandMapView.addFarmlands(new ArrayList<>());
    }

    public BaseMapView getMapView() {
        return farmlandMapView;
    }

    public BaseEditFarmlandMapView getFarmland() {
        return farmlandMapView;
    }

    public MirrorMapView getMagnifierLandMapView() {
        return magnifierMapView;
    }

    public void undo() {
        farmlandMapView.undoPoint();
    }

    public void redo() {
        farmlandMapView.redo();
    }

    public void setCanEdit(boolean canEdit) {
        farmlandMapView.setCanEdit(canEdit);
    }

    public void setDrawLandListener(FarmlandDrawListener listener) {
        drawListener = listener;
    }

    /**
     * Only the name is written, onto whatever getDrawingFarmland returns, so that call must not
     * return null here.
     */
    public void setLandInfo(String landName, String note) {
        farmlandMapView.getDrawingFarmland().setName(landName);
    }

    public void resetView() {
        farmlandMapView.clearSelection();
    }

    public void moveToPoint(Point position, double zoom) {
        farmlandMapView.moveToPoint(position, zoom);
    }

    /**
     * The host must pass onStart, onStop, onLowMemory and onDestroy through these methods so that
     * the editing map view follows the host's lifecycle.
     */
    public void onDestroy() {
        farmlandMapView.onDestroy();
    }

    public void onLowMemory() {
        farmlandMapView.onLowMemory();
    }

    public void onResume() {

    }

    public void onSaveState(Bundle outState) {

    }

    public void onRestoreState(Bundle savedInstanceState) {

    }

    public void onStart() {
        farmlandMapView.onStart();
    }

    public void onStop() {
        farmlandMapView.onStop();
    }

    public void onPause() {

    }

    /**
     * Receives the edit events forwarded from the editing map; each method is called on the
     * listener set by setDrawLandListener.
     */
    public interface FarmlandDrawListener {

        void onStatusChanged(boolean finishing, String info);

        void onFarmlandEdited(FarmlandBorderEntity farmland);

        void onFarmlandChanged(FarmlandBorderEntity farmland);

        void delete(FarmlandBorderEntity farmland);

        void onPointAdded(CoordinateSystem mapType, Point point);

        void onFarmlandSelected(FarmlandBorderEntity farmland);

        void onFarmlandMoved(FarmlandBorderEntity farmland);

        void onFarmlandCompleted(FarmlandBorderEntity farmland);
    }

    /**
     * Gives a rounded-rectangle outline with the given corner radius, sized from the view's
     * visible on-screen area. It requires API 21, the level that added view outlines.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static class RoundOutlineProvider extends ViewOutlineProvider {
        private float radius;

        public RoundOutlineProvider(float radius) {
            this.radius = radius;
        }

        @Override
        public void getOutline(View view, Outline outline) {
            // The global visible rect covers only the on-screen part of the view, so a partly
            // clipped view gets a smaller outline; a visible rect of (100,200)-(400,500) gives an
            // outline of (0,0)-(300,300) in view coordinates.
            Rect rect = new Rect();
            view.getGlobalVisibleRect(rect);
            // Zero margins keep the outline starting at the view's own top-left corner.
            int leftMargin = 0;
            int topMargin = 0;
            Rect selfRect = new Rect(leftMargin, topMargin,
                    rect.right - rect.left - leftMargin, rect.bottom - rect.top - topMargin);
            outline.setRoundRect(selfRect, radius);
        }
    }


}
