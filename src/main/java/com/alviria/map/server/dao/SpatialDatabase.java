/*
 * Holds the single jsqlite Database connection that every SqliteTableDao reaches through
 * getDatabase. getInstance lazily creates the one holder, and open connects it to the sample_gis
 * file under the app storage root.
 */
package com.alviria.map.server.dao;

import storage.AppStorage;

import com.alviria.helper.log.LogUtil;

import java.io.File;

import jsqlite.Database;

/**
 * 空间库
 */
public class SpatialDatabase {
    private static final String TAG = "OpenDatabase";
    private Database database = null;


    private SpatialDatabase() {

    }

    /**
     * The statements must run in this order: the geometry column needs the table, and the spatial
     * index needs the column. The index table it creates, idx_farmland_geom, follows the naming
     * that buildSpatialIndexQuery expects.
     */
    private void createTables(Database db) throws jsqlite.Exception {
        String createFarm = "CREATE TABLE farmland (" +
                "id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                "tel TEXT," +
                "farmname TEXT," +
                "address TEXT NOT NULL," +
                "obstacle INTEGER NOT NULL DEFAULT -1," +
                "crops INTEGER NOT NULL DEFAULT -1," +
                "type INTEGER NOT NULL DEFAULT -1," +
                "slope INTEGER NOT NULL DEFAULT 0," +
                "time TEXT NOT NULL," +
                "status INTEGER NOT NULL DEFAULT 0)";
        db.exec(createFarm, null);

        String sql = "SELECT AddGeometryColumn('farmland', 'geom', 4326, 'POLYGON', 'XY', 1)";
        db.exec(sql, null);

        sql = "SELECT CreateSpatialIndex('farmland', 'geom')";
        db.exec(sql, null);
    }

    /**
     * Double-checked locking; the volatile field lets other threads see only a fully built
     * instance.
     */
    public static SpatialDatabase getInstance() {
        if (instance == null) {
            synchronized (SpatialDatabase.class) {
                if (instance == null) {
                    instance = new SpatialDatabase();
                }
            }
        }
        return instance;
    }

    private static volatile SpatialDatabase instance = null;

    /**
     * Opens at most once: if a database is already set, it returns true without reopening. On
     * failure it clears the field, so DAO methods see null and return empty or false results.
     */
    public boolean open() {
        File newFile = new File(AppStorage.getRootDir() + File.separator + "sample_gis" + ".bd");
        boolean result = false;
        try {
            if (getDatabase() == null) {
                Database db = new Database();
                db.open(newFile.getAbsolutePath(), 0x0002);
                setDatabase(db);
            }
            result = true;
        } catch (jsqlite.Exception e) {
            setDatabase(null);
            LogUtil.error(TAG, String.format("创建db失败，创建目录%s", newFile.getPath()));
        }
        return result;
    }

    public Database getDatabase() {
        return database;
    }

    public void setDatabase(Database database) {
        this.database = database;
    }
}
