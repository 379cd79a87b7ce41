/*
 * Compares the version stored in the dbversion table with a target version and, when the target is
 * newer, writes it back through SqliteTableDao.
 */
package com.alviria.map.server.dao;

import app.map.feature.MapFeature;

import com.alviria.map.server.enums.AttributeType;

import jsqlite.Stmt;

/**
 * 数据库版本管理——读取/更新
 */
public class DatabaseVersionHelper {

    private SqliteTableDao dao = new SqliteTableDao();

    /**
     * Returns 1 when the stored version is below the target, 0 when it is not or the table is
     * empty, and -1 when the query fails. The value is read from the second column of the first
     * row; for example, a stored "3" with target 5 gives 1.
     */
    public int checkUpgrade(int targetVersion) {
        Stmt s = null;
        int flag = -1;
        try {
            s = dao.query("dbversion");
            if(s.step()){
                int v = Integer.parseInt(s.column_string(1));
                flag = v < targetVersion? 1 : 0;
            }else{
                flag = 0;
            }
        } catch (jsqlite.Exception e) {
            e.printStackTrace();
        } finally {
            if (s != null) {
                try {
                    s.close();
                } catch (jsqlite.Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return flag;
    }

    public boolean isSpatialSupported() {
        return dao.isSpatialSupported();
    }

    public boolean writeVersion(int targetVersion) {
        String table = "dbversion";
        MapFeature feature = new MapFeature(table);
        feature.addAttribute("id", "1",AttributeType.INTEGER);
        feature.addAttribute("version",targetVersion+"",AttributeType.INTEGER);
        return dao.update(feature);
    }

    /**
     * With stored 3 and target 5, this runs "update dbversion set  version=5 where id=1" and
     * returns its success. An equal or higher stored version returns true without writing.
     */
    public boolean update(int targetVersion){
        int s = checkUpgrade(targetVersion);
        if(s == 1){
            return isSpatialSupported() && writeVersion(targetVersion);
        }else if(s == 0){
            return true;
        }
        return false;
    }
}
