/*
 * Keeps a plot's vertices in originalPoints with two stacks of list snapshots for undo and redo.
 * add, remove and move first push a snapshot and clear redo; previous and next swap snapshots.
 * getLandPolygon interleaves vertices with edge midpoints, and move takes an index into that
 * interleaved list. Area and perimeter branch on the type string compared with MapToolType types,
 * and closedRing appends the first point when a shape of three or more points is not closed.
 */
package com.alviria.map.farmland.entity;

import com.mapbox.geojson.Point;
import com.alviria.helper.map.CoordinateSystem;
import com.alviria.map.MapToolType;
import com.alviria.map.farmland.util.GeoAreaUtils;
import com.alviria.map.farmland.util.GeoDistance;
import com.alviria.map.farmland.util.GeoPointUtils;
import com.alviria.map.farmland.util.GeoShapeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 地块边界：正在绘制或已经画完的地块的点、类型与量算
 */
public class FarmlandBorderEntity {
    private long id;
    private int farmlandId;
    private long farmlandGroupId;
    private String name;
    private String type;
    private double carWidth;
    private int rangeNum;
    private double rangeLength;
    private boolean terrain;
    private CoordinateSystem coordinateSystem;
    /** 打下的顶点，按打点顺序；画完的地块首尾相同 */
    private final List<Point> originalPoints = new ArrayList<>();
    /** 每次改点前的顶点，撤销时取回 */
    private final List<List<Point>> undoStack = new ArrayList<>();
    /** 撤销掉的顶点，重做时取回；再改点就清空 */
    private final List<List<Point>> redoStack = new ArrayList<>();

    public FarmlandBorderEntity() {
    }

    public FarmlandBorderEntity(CoordinateSystem coordinateSystem) {
        this.coordinateSystem = coordinateSystem;
    }

    /**
     * The copy is taken before the edit, so undo restores the list as it was; clearing redo means
     * a new edit discards any undone steps.
     */
    private void saveStep() {
        undoStack.add(new ArrayList<>(originalPoints));
        redoStack.clear();
    }

    private boolean isLine() {
        // CAR and RANGE_LENGTH plots are treated as open tracks by move, getLandPolygon and
        // getPerimeter.
        return MapToolType.CAR.getType().equals(type) || MapToolType.RANGE_LENGTH.getType().equals(type);
    }

    private List<Point> closedRing() {
        List<Point> ring = new ArrayList<>(originalPoints);
        // Only three or more points with differing ends get the closing point, e.g. A,B,C becomes
        // A,B,C,A; two points or an already closed list come back as a plain copy.
        if (ring.size() > 2 && !ring.get(0).equals(ring.get(ring.size() - 1))) {
            ring.add(ring.get(0));
        }
        return ring;
    }

    public void add(Point point) {
        saveStep();
        originalPoints.add(point);
    }

    public void remove(Point point) {
        saveStep();
        // List.remove drops only the first equal point; a snapshot is saved even when nothing
        // matches, so undo then restores an identical list.
        originalPoints.remove(point);
    }

    /**
     * index 是 landPolygon 的下标：偶数位移动该顶点，奇数位（边中点）在这条边上插入新顶点
     */
    public void move(int index, Point point) {
        saveStep();
        // With vertices A,B,C the landPolygon is A,mAB,B,mBC,C,mCA: index 4 sets vertex 2 (C),
        // index 3 inserts at position 2 between B and C, and index 5 inserts at 3, on the edge
        // from C back to A.
        if (index % 2 == 0) {
            int last = originalPoints.size() - 1;
            // A closed polygon stores its first vertex again at the end, so moving either copy
            // must move the other; last > 1 requires at least three points.
            boolean closed = last > 1 && !isLine() && originalPoints.get(0).equals(originalPoints.get(last));
            originalPoints.set(index / 2, point);
            if (closed && (index / 2 == 0 || index / 2 == last)) {
                // last - index/2 picks the opposite end: position 0 maps to last and last maps to
                // 0.
                originalPoints.set(last - index / 2, point);
            }
        } else {
            originalPoints.add(index / 2 + 1, point);
        }
    }

    public boolean canUndo() {
        return !undoStack.isEmpty();
    }

    /**
     * Requires canUndo(); on an empty stack remove(-1) throws. The current list goes onto redo
     * before the latest snapshot replaces it.
     */
    public void previous() {
        redoStack.add(new ArrayList<>(originalPoints));
        originalPoints.clear();
        originalPoints.addAll(undoStack.remove(undoStack.size() - 1));
    }

    public boolean canRedo() {
        return !redoStack.isEmpty();
    }

    /**
     * Requires canRedo(); mirrors previous, pushing the current list onto undo.
     */
    public void next() {
        undoStack.add(new ArrayList<>(originalPoints));
        originalPoints.clear();
        originalPoints.addAll(redoStack.remove(redoStack.size() - 1));
    }

    /**
     * 点是否落在地块内
     */
    public boolean instance(Point point) {
        // The ring is closed here so the containment test always gets a closed list, whatever the
        // type.
        return GeoPointUtils.containsPoint(point, closedRing());
    }

    /**
     * Returns the field itself, so changes made through it bypass the undo stack.
     */
    public List<Point> getOriginalPoints() {
        return originalPoints;
    }

    /**
     * 顶点与边中点交替排列：偶数位是顶点，奇数位是相邻两顶点的中点。三个点以上且首尾不同的面状地块
     * 还带最后一个顶点回到起点那条边的中点
     */
    public List<Point> getLandPolygon() {
        // Open A,B,C gives A,mAB,B,mBC,C,mCA (six entries); closed A,B,C,A gives
        // A,mAB,B,mBC,C,mCA,A (seven), with no extra midpoint because the last edge already
        // returns to A.
        List<Point> polygon = new ArrayList<>();
        int size = originalPoints.size();
        for (int i = 0; i < size; i++) {
            polygon.add(originalPoints.get(i));
            if (i < size - 1) {
                polygon.add(GeoPointUtils.midpoint(originalPoints.get(i), originalPoints.get(i + 1)));
            }
        }
        if (size > 2 && !isLine() && !originalPoints.get(0).equals(originalPoints.get(size - 1))) {
            polygon.add(GeoPointUtils.midpoint(originalPoints.get(size - 1), originalPoints.get(0)));
        }
        return polygon;
    }

    /**
     * 设置地块的顶点，撤销记录清空
     */
    public void setLandPolygon(List<Point> points) {
        // The points are copied into the field; clearing both stacks keeps undo from going back
        // past the loaded shape.
        originalPoints.clear();
        originalPoints.addAll(points);
        undoStack.clear();
        redoStack.clear();
    }

    /**
     * 各边的中点
     */
    public List<Point> getCenterPoint() {
        List<Point> centers = new ArrayList<>();
        List<Point> polygon = getLandPolygon();
        // Odd indexes of getLandPolygon hold the midpoints, so A,B,C yields mAB,mBC,mCA.
        for (int i = 1; i < polygon.size(); i += 2) {
            centers.add(polygon.get(i));
        }
        return centers;
    }

    /**
     * 按当前面积单位的面积：车载按车宽扩成的面，垄长按垄数乘垄长，垄测按起止点连线扩成的矩形，其余按闭合多边形
     */
    public double getArea() {
        // CAR, RANGE_LENGTH and RANGE_MEASURE_LENGTH have their own rules; any other type,
        // including null, falls through to the closed ring.
        if (MapToolType.CAR.getType().equals(type)) {
            return GeoAreaUtils.clippedArea(originalPoints, carWidth);
        }
        if (MapToolType.RANGE_LENGTH.getType().equals(type)) {
            return GeoAreaUtils.countScaledArea(originalPoints, rangeLength, rangeNum);
        }
        if (MapToolType.RANGE_MEASURE_LENGTH.getType().equals(type)) {
            // Passes rangeNum times rangeLength, e.g. 4 × 1.5 = 6; an empty rectangle gives area
            // 0.
            List<Point> rect = GeoShapeUtil.rectangleFromLine(originalPoints, rangeNum * rangeLength);
            if (rect.isEmpty()) {
                return 0;
            }
            // Repeats the first corner so the list is closed, as getArea(List) requires.
            rect.add(rect.get(0));
            return getArea(rect);
        }
        return getArea(closedRing());
    }

    /**
     * points 须首尾闭合
     */
    public double getArea(List<Point> points) {
        return GeoAreaUtils.polygonArea(points);
    }

    /**
     * 周长（米）：线状地块按轨迹长度，面状地块按闭合边界
     */
    public double getPerimeter() {
        // For a polygon the closing edge is counted once: A,B,C adds C→A, while a list already
        // ending in A is not extended.
        return getPerimeter(isLine() ? originalPoints : closedRing());
    }

    public double getPerimeter(List<Point> points) {
        return GeoDistance.totalLength(points);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getFarmlandId() {
        return farmlandId;
    }

    public void setFarmlandId(int farmlandId) {
        this.farmlandId = farmlandId;
    }

    public long getFarmlandGroupId() {
        return farmlandGroupId;
    }

    public void setFarmlandGroupId(long farmlandGroupId) {
        this.farmlandGroupId = farmlandGroupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public double getCarWidth() {
        return carWidth;
    }

    public void setCarWidth(double carWidth) {
        this.carWidth = carWidth;
    }

    public int getRangeNum() {
        return rangeNum;
    }

    public void setRangeNum(int rangeNum) {
        this.rangeNum = rangeNum;
    }

    public double getRangeLength() {
        return rangeLength;
    }

    public void setRangeLength(double rangeLength) {
        this.rangeLength = rangeLength;
    }

    public boolean isTerrain() {
        return terrain;
    }

    public void setTerrain(boolean terrain) {
        this.terrain = terrain;
    }

    public CoordinateSystem getCoordinateSystem() {
        return coordinateSystem;
    }

    public void setCoordinateSystem(CoordinateSystem coordinateSystem) {
        this.coordinateSystem = coordinateSystem;
    }
}
