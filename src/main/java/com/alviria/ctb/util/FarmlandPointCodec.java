/*
 * Converts between lists of Mapbox points and the packed bytes kept in FarmlandPointEntity. Each
 * point takes 16 bytes, the latitude's 8 bytes followed by the longitude's 8 bytes, and ByteUtils
 * turns them to and from doubles. decodePoints walks every point entity of a farmland in list
 * order and appends all their points to one list. encodePoints builds a single entity that holds
 * every given point and its count; altitude is not stored.
 */
package com.alviria.ctb.util;

import com.mapbox.geojson.Point;
import com.alviria.ctb.business.measure.draw.entity.FarmlandEntity;
import com.alviria.ctb.business.measure.draw.entity.FarmlandPointEntity;

import java.util.ArrayList;
import java.util.List;

public class FarmlandPointCodec {
    /**
     * 字节数组转点坐标列表
     * 每8个字节表示一个double（经纬度），先解析纬度，再解析经度
     * @param farmlandEntity 地块实体
     * @return 点列表（Point 对象）
     */
    public static List<Point> decodePoints(FarmlandEntity farmlandEntity) {
        List<Point> pointList = new ArrayList<>();
        List<FarmlandPointEntity> farmlandDotList = farmlandEntity.getPointEntities();
        for (FarmlandPointEntity entity:farmlandDotList){
             // Chunks are read in pairs, so the byte array needs a multiple of 16 bytes; a lone
             // final chunk makes bytes.get(i + 1) go past the end.
             List<List<Byte>> bytes = ByteUtils.splitIntoChunks(entity.getPoints(), 8);
            for (int i = 0; i < bytes.size(); i += 2) {
                List<Byte> latBytes = bytes.get(i);    // 纬度的字节块
                List<Byte> lngBytes = bytes.get(i + 1); // 经度的字节块
                byte[] latByteArray = new byte[8];
                byte[] lngByteArray = new byte[8];
                // 转换为Byte数组
                for (int j = 0; j < latBytes.size(); j++) {
                    latByteArray[j] = latBytes.get(j);
                }
                for (int j = 0; j < lngBytes.size(); j++) {
                    lngByteArray[j] = lngBytes.get(j);
                }
                // 字节数组转double
                double lat = ByteUtils.bytesToDouble(latByteArray);
                double lng = ByteUtils.bytesToDouble(lngByteArray);
                pointList.add(Point.fromLngLat(lng, lat)); // Mapbox 要求 [经度, 纬度]
            }
        }
        return pointList;
    }

    /**
     * 点坐标列表转字节数组
     *
     * @param pointList 点列表（Point 对象）
     * @param entityId 地块ID，为 -1 时不设置
     */
    public static FarmlandPointEntity encodePoints(List<Point> pointList,long entityId) {
        FarmlandPointEntity farmlandPointEntity = new FarmlandPointEntity();
        int plength = pointList.size() * 16; // 每个点两个double，各8字节
        byte[] result = new byte[plength];
        int index = 0;
        for (int i = 0; i < pointList.size(); i++) {
            byte[] latBytes = ByteUtils.doubleToBytes(pointList.get(i).latitude());
            byte[] lngBytes = ByteUtils.doubleToBytes(pointList.get(i).longitude());

            // 按纬度、经度顺序写入一个点的16字节
            for (int j = 0; j < latBytes.length; j++) {
                // Both writes share j, which assumes doubleToBytes returns 8 bytes for each value;
                // for the third point (i = 2) index is 32, so latitude fills bytes 32 to 39 and
                // longitude 40 to 47.
                result[index + j] = latBytes[j];
                result[index + 8 + j] = lngBytes[j];
            }
            index += 16;
        }
        farmlandPointEntity.setPoints(result);
        farmlandPointEntity.setPointCount(pointList.size());
        if(entityId != -1L){
            farmlandPointEntity.setFarmlandId(entityId);
        }
        return farmlandPointEntity;
    }

    /**
     * 点坐标列表转字节数组
     *
     * @param pointList 点列表（Point 对象）
     */
    public static FarmlandPointEntity encodePoints(List<Point> pointList) {
        return encodePoints(pointList, -1L);
    }
}
