package com.alviria.map.server.dao;

import app.map.feature.MapFeature;

import java.util.HashMap;
import java.util.List;

import jsqlite.Stmt;
import jsqlite.g_2;

import org.locationtech.jts.geom.o_2;

/**
 *  公共接口
 */
public interface TableDao{

    List<MapFeature> selectWhere(String table, String where);

    List<MapFeature> selectAll(String table);

    List<MapFeature> selectWithFields(String  table,HashMap<String,String> fieldMap,String where);

    boolean updateGeometry(MapFeature feature);

    boolean delete(MapFeature feature);

    boolean delete(MapFeature feature, String where);

    List<MapFeature> selectNotIntersecting(String table, o_2 geometry);

    boolean insert(MapFeature feature);

    Stmt query(String table) throws g_2;

    Stmt query(String table, String where) throws g_2;

    Stmt query(String table,HashMap<String,String> fieldMap,String where) throws g_2;

    boolean update(MapFeature feature);
}
