/*
 * Declares the table operations that AsyncTableDao's worker calls on its background thread;
 * SqliteTableDao implements them over SQLite.
 */
package com.alviria.map.server.dao;

import app.map.feature.MapFeature;

import java.util.HashMap;
import java.util.List;

import jsqlite.Stmt;

import org.locationtech.jts.geom.Envelope;

/**
 *  公共接口
 */
public interface TableDao{

    /**
     * where is raw SQL condition text, and an empty string means no filter.
     */
    List<MapFeature> selectWhere(String table, String where);

    List<MapFeature> selectAll(String table);

    List<MapFeature> selectWithFields(String  table,HashMap<String,String> fieldMap,String where);

    boolean updateGeometry(MapFeature feature);

    boolean delete(MapFeature feature);

    /**
     * With an empty where, the row is matched by the feature's id attribute.
     */
    boolean delete(MapFeature feature, String where);

    List<MapFeature> selectNotIntersecting(String table, Envelope geometry);

    boolean insert(MapFeature feature);

    Stmt query(String table) throws jsqlite.Exception;

    Stmt query(String table, String where) throws jsqlite.Exception;

    Stmt query(String table,HashMap<String,String> fieldMap,String where) throws jsqlite.Exception;

    boolean update(MapFeature feature);
}
