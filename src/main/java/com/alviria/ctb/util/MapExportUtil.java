/*
 * Exports farmland outlines to the public Documents/report folder as one KML file, a zip of GPX
 * files, or a zip bundle of GPX files plus a rendered map image. exportInBackground runs
 * exportFarmlands on a new thread. exportFarmlands converts each farmland's points into the
 * requested coordinate system, sums the stored areas and dispatches on the format. The KML and GPX
 * paths write synchronously and hand the result path to ExportCallback at once. The bundle path
 * waits for the report service to return an image, then downloads it, zips the bundle and calls
 * back on an RxJava IO thread. File and folder names come from the current millisecond.
 */
package com.alviria.ctb.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.ekito.simpleKML.Serializer;
import com.ekito.simpleKML.model.Boundary;
import com.ekito.simpleKML.model.Coordinate;
import com.ekito.simpleKML.model.Coordinates;
import com.ekito.simpleKML.model.Document;
import com.ekito.simpleKML.model.Kml;
import com.ekito.simpleKML.model.LineStyle;
import com.ekito.simpleKML.model.LinearRing;
import com.ekito.simpleKML.model.Placemark;
import com.ekito.simpleKML.model.Polygon;
import com.ekito.simpleKML.model.Style;
import com.mapbox.geojson.Point;
import com.alviria.common.source.network.expired.entity.FailedNetEntity;
import com.alviria.ctb.business.measure.draw.entity.FarmlandEntity;
import com.alviria.ctb.model.ExportFormat;
import com.alviria.ctb.model.report.ReportApiImpl;
import com.alviria.helper.AppSettings;
import com.alviria.helper.AreaFormatter;
import com.alviria.helper.DateUtil;
import com.alviria.helper.image.ImageHelper;
import com.alviria.helper.map.CoordinateSystem;
import com.alviria.helper.map.CoordinateTransform;
import com.alviria.map.farmland.util.GeoAreaUtils;
import com.alviria.map.farmland.util.GeoShapeUtil;

import api.endpoints.DataCallback;
import files.FileUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import me.dranefen.gpxparser.GPXWriter;
import me.dranefen.gpxparser.modal.GPX;
import me.dranefen.gpxparser.modal.Track;
import me.dranefen.gpxparser.modal.TrackSegment;
import me.dranefen.gpxparser.modal.Waypoint;

public class MapExportUtil {
    /**
     * Each outline becomes one Placemark holding a Polygon whose outer ring lists the points in
     * longitude, latitude, altitude order, as KML expects, styled with a 4-wide line in a fixed
     * colour.
     */
    private static List<Placemark> buildPlacemarks(List<List<Point>> list) {
        List<Placemark> arrayList = new ArrayList<>();
        for (List<Point> list2 : list) {
            Style style = new Style();
            LineStyle lineStyle = new LineStyle();
            lineStyle.setWidth(4.0f);
            lineStyle.setColor("ff2dc0fb");
            style.setLineStyle(lineStyle);
            ArrayList arrayList2 = new ArrayList();
            for (Point point : list2) {
                arrayList2.add(new Coordinate(Double.valueOf(point.longitude()), Double.valueOf(point.latitude()), Double.valueOf(point.altitude())));
            }
            Polygon polygon = new Polygon();
            Coordinates coordinates = new Coordinates();
            coordinates.setList(arrayList2);
            LinearRing linearRing = new LinearRing();
            linearRing.setCoordinates(coordinates);
            Boundary boundary = new Boundary();
            boundary.setLinearRing(linearRing);
            polygon.setOuterBoundaryIs(boundary);
            ArrayList arrayList3 = new ArrayList();
            arrayList3.add(polygon);
            Placemark placemark = new Placemark();
            placemark.setGeometryList(arrayList3);
            ArrayList arrayList4 = new ArrayList();
            arrayList4.add(style);
            placemark.setStyleSelector(arrayList4);
            arrayList.add(placemark);
        }
        return arrayList;
    }

    /**
     * Does all conversion and file writing on the caller's thread; it is reached only through
     * exportInBackground, which supplies a new thread.
     */
    private static void exportFarmlands(List<FarmlandEntity> entityList,
                                        CoordinateSystem coordinateSystem,
                                        ExportFormat exportFormat,
                                        ExportCallback exportCallback,
                                        Context context) {
        List<List<Point>> farmlandDotList = new ArrayList<>();
        double farmlandTotalArea = 0;

        for (FarmlandEntity farmlandEntity : entityList) {
            List<Point> farmArea = new ArrayList<>();
            List<Point> farmlandExport = farmlandEntity.getLatLngs();
            String farmDataSys = farmlandEntity.getCoordinateSystem();
            // Stored WGS_84 data is kept unchanged for WGS_84 and CGCS2000 targets. A GCJ02
            // target gets a GCJ02 conversion.
            if (CoordinateSystem.WGS_84.name().equals(farmDataSys)) {
                if (CoordinateSystem.WGS_84.name().equals(coordinateSystem.name()) || CoordinateSystem.CGCS2000.name().equals(coordinateSystem.name())) {
                    farmArea.addAll(farmlandExport);
                } else {
                    for (Point point : farmlandExport) {
                        farmArea.add(CoordinateTransform.wgs84ToGcj02Point(point));
                    }
                }
            } else if (CoordinateSystem.GCJ02.name().equals(farmDataSys)) {
                if (CoordinateSystem.WGS_84.name().equals(coordinateSystem.name()) || CoordinateSystem.CGCS2000.name().equals(coordinateSystem.name())) {
                    for (Point point : farmlandExport) {
                        farmArea.add(CoordinateTransform.gcj02ToWgs84Point(point));
                    }
                } else {
                    farmArea.addAll(farmlandExport);
                }
            } else {
                if (CoordinateSystem.WGS_84.name().equals(coordinateSystem.name()) || CoordinateSystem.CGCS2000.name().equals(coordinateSystem.name())) {
                    farmArea.addAll(farmlandExport);
                } else {
                    for (Point point : farmlandExport) {
                        farmArea.add(CoordinateTransform.wgs84ToGcj02Point(point));
                    }
                }
            }
            // The total comes from each entity's stored area1 converted by toAreaUnit, not from
            // the converted points; it is used only in the GPX track description.
            farmlandTotalArea += GeoAreaUtils.toAreaUnit(farmlandEntity.getArea1());
            farmlandDotList.add(farmArea);
        }

        switch (exportFormat) {
            case KML:
                exportCallback.onExported(MapExportUtil.exportKml(farmlandDotList));
                break;
            case GPX:
                // exportGpxZip forwards its second argument as writeGpxFiles' isTrack and its
                // fourth as isGpx, so here every outline becomes a track file with the 轨迹 prefix.
                exportCallback.onExported(MapExportUtil.exportGpxZip(farmlandDotList, true, farmlandTotalArea, true));
                break;
            case GPX_ALL:
                // Nothing is passed to the callback here; the bundle calls back later, and only
                // after the map image request succeeds and zipping works.
                MapExportUtil.exportGpxBundle(farmlandDotList, farmlandTotalArea, context, coordinateSystem, exportCallback);
                break;
            // Any other format writes nothing, and the callback is never called.
            default:
                break;
        }
    }

    public static void exportInBackground(List<FarmlandEntity> data,
                                          ExportFormat format,
                                          Context context,
                                          CoordinateSystem coordinateSystem,
                                          ExportCallback callback) {
        // Each call starts a new plain thread. The callback runs on that thread, or on an RxJava
        // IO thread for GPX_ALL, so code that updates views must switch to the main thread.
        new Thread(() -> {
            MapExportUtil.exportFarmlands(data, coordinateSystem, format, callback, context);
        }).start();
    }

    /**
     * Writes one GPX file per outline and returns their paths in input order. isTrack chooses
     * numbered waypoints or one track segment; isGpx only picks the track file's name prefix.
     */
    private static List<String> writeGpxFiles(List<List<Point>> paths, boolean isTrack, double area, boolean isGpx) {
        List<String> list = new ArrayList();
        for (List<Point> points : paths) {
            GPX gpxDocument = new GPX();
            Track gpxTrack = new Track();
            TrackSegment gpxTrackSegment = new TrackSegment();

            for (int i = 0; i < points.size(); i++) {
                Point latLng = points.get(i);
                Waypoint waypoint = new Waypoint(latLng.latitude(), latLng.longitude());
                // Waypoints are named by their index starting at 0 and sit at elevation 0; track
                // points get elevation 0.1 and the time of writing.
                if (!isTrack) {
                    waypoint.setSymbol("Flag, Blue");
                    waypoint.setElevation(0.0d);
                    waypoint.setName(i + "");
                    gpxDocument.addWaypoint(waypoint);
                } else {
                    waypoint.setElevation(0.1d);
                    waypoint.setTime(new Date());
                    gpxTrackSegment.addWaypoint(waypoint);
                }
            }
            String path = "";
            String typeStr = "";
            if (isTrack) {
                // area is the total for all outlines, so every file gets the same figure; length
                // and circumference are written as 0.
                gpxTrack.setDescription("Area:" + AreaFormatter.format(area) + " Length:0 Circumference:0");
                gpxTrack.addTrackSegment(gpxTrackSegment);
                gpxTrack.setName("");
                gpxDocument.addTrack(gpxTrack);
                if (isGpx) {
                    typeStr = "轨迹";
                } else {
                    typeStr = "面积";
                }
                // The name carries the current millisecond and the outline's place in the list, so
                // files written in the same millisecond get different names.
                path = (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)).getPath() + "/report/" + typeStr + System.currentTimeMillis() + "_" + list.size() + ".gpx";
            } else {
                // Waypoint files use the 航点 prefix with the same millisecond and index suffix.
                path = (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)).getPath() + "/report/" + "航点" + System.currentTimeMillis() + "_" + list.size() + ".gpx";
            }

            File file = new File(path);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            // Write errors are only printed and the path is still added below, so the list always
            // has one path per outline even if a file is empty or missing.
            try {
                file.createNewFile();
                GPXWriter writer = new GPXWriter();
                writer.writeGPX(gpxDocument, new FileOutputStream(file));
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (TransformerException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            list.add(path);
        }
        return list;
    }

    /**
     * Writes waypoint and track files for every outline but copies only the first file of each
     * kind into the bundle folder, so at least one outline is needed. It then asks the report
     * service for a map image of all outlines and finishes the bundle in the success callback.
     */
    private static void exportGpxBundle(List<List<Point>> trajectoryLatLngList,
                                        double totalArea,
                                        Context context,
                                        CoordinateSystem coordinateSystem,
                                        ExportCallback callback) {
        List<String> originTrajectoryList = MapExportUtil.writeGpxFiles(trajectoryLatLngList, false, totalArea, false);
        // With isGpx false, these track files take the 面积 prefix.
        List<String> originFarmlandList = MapExportUtil.writeGpxFiles(trajectoryLatLngList, true, totalArea, false);
        String txPath = (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)).getPath() + "/report/" + System.currentTimeMillis();
        File sdrCard = new File(txPath);
        // Deleting any leftover folder of the same name before mkdirs gives the bundle an empty
        // folder.
        FileUtil.deleteDir(sdrCard);
        sdrCard.mkdirs();

        File file = new File(originTrajectoryList.get(0));
        File file1 = new File(originFarmlandList.get(0));

        FileUtil.copyFile(file, sdrCard.getPath() + "/" + file.getName());
        FileUtil.copyFile(file1, sdrCard.getPath() + "/" + file1.getName());

        ReportApiImpl reportApi = new ReportApiImpl();
        // The tile template and zoom follow the target system: GCJ02 uses the first template at
        // zoom 20, WGS_84 the second at 18, and every other system, CGCS2000 included, the third
        // at 18.
        boolean isGcj02 = coordinateSystem.name().equals(CoordinateSystem.GCJ02.name());
        String url = "";
        String zoom = "18";
        if (isGcj02) {
            zoom = "20";
            url = "http://maps.tiles.example/maps/vt?lyrs=s&hl=ZH_CN&gl=CN&z={z}&x={x}&y={y}&src=app&scale=1&from=app";
        } else if (coordinateSystem.name().equals(CoordinateSystem.WGS_84.name())) {
            url = "https://tiles1.geovisearth.com/base/v1/img/{z}/{x}/{y}?format=webp&tmsIds=w&token=YOUR_GEOVIS_TOKEN";
        } else {
            url = "http://t0.tianditu.gov.cn/img_w/wmts?service=wmts&request=GetTile&version=1.0.0&LAYER=img&tileMatrixSet=w&TileMatrix={z}&TileRow={y}&TileCol={x}&style=default&format=tiles&tk=YOUR_TIANDITU_KEY";
        }
        List<String> listMJ = new ArrayList<>();
        List<String> listLineString = new ArrayList<>();
        String mj = "";

        for (List<Point> list : trajectoryLatLngList) {
            // Each outline's area is recomputed from its converted points and formatted to two
            // decimals, so 1234.5 becomes 1234.50 followed by the unit name; listMJ and
            // listLineString stay aligned by index.
            mj = DecimalUtil.formatTwoDecimals(GeoAreaUtils.polygonArea(list));
            listMJ.add(mj + AppSettings.getAreaUnitName(false));
            // toClosedPolygon gives the outline as a closed polygon, and its text form is sent to
            // the service.
            listLineString.add(GeoShapeUtil.toClosedPolygon(list).toText());
        }

        reportApi.createMapImage("210", "297", zoom, url, listLineString, listMJ, 0, "", "",
                new DataCallback<String>() {
                    // On failure only a toast is shown: the callback is not called, and the bundle
                    // folder and GPX files stay on disk.
                    @Override
                    public void onDataNotAvailable(Throwable e, FailedNetEntity failedNetEntity) {
                        com.hjq.toast.Toaster.show("上传地块失败，请联系客服");
                    }

                    @Override
                    public void onDataComplete(String data) {
                        // Glide's submit().get() blocks until the image arrives, so this work runs
                        // on Schedulers.io() and callback.onExported is called on that IO thread.
                        // The emitter never emits, so only errors reach the subscriber.
                        Observable.create(new ObservableOnSubscribe<String>() {
                                    @Override
                                    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                                        // data is the service's reply and is loaded as the image
                                        // source.
                                        Bitmap bitmap = Glide.with(context).asBitmap()
                                                .load(data)
                                                .submit().get();
                                        String fileName = DateUtil.formatTime(System.currentTimeMillis(), "yyyy_MM_dd_HH_mm_ss_SSS") + ".png";
                                        File file = ImageHelper.savePngToDocuments(context, bitmap, "/cmw/image", fileName);
                                        FileUtil.copyFile(file, sdrCard.getPath() + "/" + file.getName());
                                        // A zip failure is only printed and skips the callback,
                                        // but the folder is still deleted afterwards.
                                        try {
                                            String zipPath2 = (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)).getPath() + "/report/" + System.currentTimeMillis() + ".zip";
                                            ZipUtil.zip(sdrCard.getPath(), zipPath2);
                                            callback.onExported(zipPath2);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // If loading or saving the image throws, this line is not
                                        // reached and the error goes to the toast handler below.
                                        FileUtil.deleteDir(sdrCard);
                                    }
                                })
                                .subscribeOn(Schedulers.io()) // 在IO线程池中执行
                                .observeOn(AndroidSchedulers.mainThread()) // 在主线程接收结果
                                .subscribe(s -> {
                                }, e -> com.hjq.toast.Toaster.show("导出错误，请联系客服"));
                    }
                });
    }

    /**
     * Copies every written GPX file into a fresh timestamped folder, zips that folder and deletes
     * it; the separate GPX files stay in the report folder. The zip path is returned even if
     * zipping failed.
     */
    private static String exportGpxZip(List<List<Point>> entityList, boolean isGpx, double area, boolean isTrack) {
        List<String> list = writeGpxFiles(entityList, isGpx, area, isTrack);
        String txPath = (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)).getPath() + "/report/" + System.currentTimeMillis();
        File sdrCard = new File(txPath);
        FileUtil.deleteDir(sdrCard);
        sdrCard.mkdirs();

        for (String strFile : list) {
            File file = new File(strFile);
            FileUtil.copyFile(file, sdrCard.getPath() + "/" + file.getName());
        }
        // This is a second currentTimeMillis call, so the zip name can differ from the folder
        // name.
        String zipPath = (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)).getPath() + "/report/" + System.currentTimeMillis() + ".zip";
        try {
            ZipUtil.zip(sdrCard.getPath(), zipPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        FileUtil.deleteDir(sdrCard);
        return zipPath;
    }

    /**
     * All outlines go into one Document in a single KML file, whose path is returned even when
     * writing failed.
     */
    private static String exportKml(List<List<Point>> list) {
        Document document = new Document();
        document.setFeatureList(new ArrayList());
        document.getFeatureList().addAll(MapExportUtil.buildPlacemarks(list));
        Kml kml = new Kml();
        kml.setFeature(document);
        String path = (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)).getPath() + "/report/" + System.currentTimeMillis() + ".kml";
        File file = new File(path);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        try {
            file.createNewFile();
            Serializer serializer = new Serializer();
            serializer.write(kml, new File(path));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * onExported receives the path of the written KML file or zip archive.
     */
    public interface ExportCallback {

        void onExported(String paths);
    }
}
