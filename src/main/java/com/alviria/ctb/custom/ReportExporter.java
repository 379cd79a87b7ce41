/*
 * Builds a map-image report from a list of farmland plots. exportRidge totals area and perimeter
 * and collects per-plot coordinate and area texts, then calls ReportApiImpl.createMapImage for an
 * image URL. saveImageAndUpload downloads that image on an IO thread, stores it as a PNG and calls
 * uploadReport. uploadReport records a ReportFileEntity through saveReport and opens
 * ReportSuccessDialog. One LoadingDialog is shown at the start; each failure callback and the
 * final save callback dismiss it. The totals and text lists are instance fields that every
 * exportRidge call resets, and saveImageAndUpload reads them later.
 */
package com.alviria.ctb.custom;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.hjq.toast.Toaster;
import com.alviria.common.source.network.expired.entity.FailedNetEntity;
import com.alviria.ctb.business.measure.draw.entity.FarmlandEntity;
import com.alviria.ctb.model.report.ReportApiImpl;
import com.alviria.ctb.model.report.entity.ReportFileEntity;
import com.alviria.helper.DateUtil;
import com.alviria.ctb.util.DecimalUtil;
import com.alviria.helper.AppSettings;
import com.alviria.helper.AreaFormatter;
import com.alviria.helper.image.ImageHelper;
import com.alviria.map.farmland.util.GeoShapeUtil;
import com.alviria.view.widget.dialog.LoadingDialog;

import api.endpoints.DataCallback;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReportExporter {
    private Context context;
    /**
     * exportRidge does not reset this, so an empty list keeps the name from the previous call, or
     * this default on the first call.
     */
    String areaName = "未知村";
    double totalArea = 0;
    double totalPerimeter = 0;//定义地块总面积、周长
    /**
     * One closed-polygon string per plot, in list order.
     */
    List<String> coordinateTexts = new ArrayList<>();
    /**
     * Filled only when outImageMode is 0, so it stays empty in other modes.
     */
    List<String> areaTexts = new ArrayList<>();

    private void saveImageAndUpload(String imageUrl, LoadingDialog dialog, ReportApiImpl reportApi) {
        // Glide's submit().get() blocks until the bitmap arrives, which is why this body runs on
        // Schedulers.io().
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                //线程发射
                Bitmap bitmap = Glide.with(context).asBitmap().load(imageUrl).submit().get();
                // The millisecond timestamp gives each export its own file name.
                String fileName = DateUtil.formatTime(System.currentTimeMillis(), "yyyy_MM_dd_HH_mm_ss_SSS") + ".png";
                File file = ImageHelper.savePngToDocuments(context, bitmap, "/cmw/image", fileName);
                // The report records the remote image URL; the local file path is only passed on
                // for the success dialog.
                uploadReport(context, imageUrl, file.getPath(), areaName, totalArea, totalPerimeter, dialog, reportApi);
                Toaster.show("导出图片已经保存到相册中");
            }
        }).subscribeOn(Schedulers.io())//选择被观察者的线程
                .observeOn(AndroidSchedulers.mainThread())//选择观察者的线程（这个是在主线程中）
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Toaster.show("导出图片失败");
                        dialog.dismiss();
                    }
                });
    }

    //上传文件到列表
    private static void uploadReport(Context context, String url, String path, String areaName, double totalArea, double totalPerimeter,
                                     LoadingDialog dialog, ReportApiImpl reportApi) {
        ReportFileEntity reportFileEntity = new ReportFileEntity();
        reportFileEntity.setName(areaName);
        // Totals are turned into strings before AreaFormatter formats them for the entity.
        reportFileEntity.setArea(AreaFormatter.format(String.valueOf(totalArea)));
        reportFileEntity.setPerimeter(AreaFormatter.format(String.valueOf(totalPerimeter)));
        reportFileEntity.setType("图片");
        Date currentTime = new Date();
        String formattedTime = DateUtil.formatTimeOrDefault(currentTime.getTime(), "yyyy-MM-dd HH:mm:ss");
        reportFileEntity.setCreateTime(formattedTime);
        reportFileEntity.setUrl(url);
        reportApi.saveReport(reportFileEntity, new DataCallback<ReportFileEntity>() {
            @Override
            public void onDataComplete(ReportFileEntity data) {
                dialog.dismiss();
                // The dialog receives both the saved local file path and the remote URL.
                new ReportSuccessDialog(context, path, url).show();
            }

            @Override
            public void onDataNotAvailable(Throwable error, FailedNetEntity failedNetEntity) {
                Toaster.show("上传失败");
                dialog.dismiss();
            }
        });
    }

    /**
     * 导出地块图片
     */
    public void exportRidge(Context context, int areaId, int villageId, int villagePopulation, String villageName, int villageType, int outImageMode, List<FarmlandEntity> list, String familyName,
                            String sex) {
        // Stored because the background work in saveImageAndUpload reads this field, not the
        // parameter.
        this.context = context;
        // The totals and lists are cleared so that repeated exports on one instance do not add up.
        coordinateTexts.clear();
        areaTexts.clear();
        totalArea = 0;
        totalPerimeter = 0;
        //获取地块
        if (list.size() > 0) {
            areaName = list.get(0).getName();//获取地块名称
            for (FarmlandEntity farmlandEntity : list) {
                // Example: plots with getArea1 values 1.5 and 2.25 give totalArea 3.75.
                totalArea += farmlandEntity.getArea1();//总面积
                totalPerimeter += farmlandEntity.getPerimeter();//总周长
                if (outImageMode == 0) {
                    // Each entry is the plot area from DecimalUtil, followed by the unit name from
                    // AppSettings.
                    areaTexts.add(String.format("%s%s", DecimalUtil.formatTwoDecimals(farmlandEntity.getArea1()), AppSettings.getAreaUnitName(false)));
                }
                coordinateTexts.add(GeoShapeUtil.toClosedPolygon(farmlandEntity.getLatLngs()).toString());
            }
        }
        LoadingDialog dialog = new LoadingDialog(this.context, "", true, true);
        dialog.show();
        ReportApiImpl reportApi = new ReportApiImpl();
        // The integer ids and the population are sent as strings by concatenating them with an
        // empty string.
        reportApi.createMapImage(villageId + "", areaId + "", villagePopulation + "", villageName, coordinateTexts, areaTexts, villageType, familyName, sex,
                new DataCallback<String>() {
                    @Override
                    public void onDataComplete(String data) {
                        // data is the image URL, which drives both the download and the report
                        // record.
                        saveImageAndUpload(data, dialog, reportApi);
                    }

                    @Override
                    public void onDataNotAvailable(Throwable error, FailedNetEntity failedNetEntity) {
                        Toaster.show("上传地块失败，请联系客服");
                        dialog.dismiss();
                    }
                });
    }
}
