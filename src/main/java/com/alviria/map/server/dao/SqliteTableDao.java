/*
 * Translates MapFeature objects to SQL text, and result rows back into MapFeature objects, over
 * the shared SpatialDatabase connection. A feature's getId() serves as the table name. Its
 * parallel name, value and type lists become columns, and its geometry is written as WKT through
 * GeomFromText with SRID 4326. selectAll calls selectWhere, which takes the column list from
 * collectTableFields and passes it to selectWithFields; that method steps the statement query
 * prepares, reading geom back as WKB. Writes build one statement string and run it through
 * executeSql. An empty where means matching by id for writes and no filter for reads.
 */
package com.alviria.map.server.dao;

import app.map.feature.MapFeature;

import com.alviria.helper.log.LogUtil;
import com.alviria.map.server.enums.AttributeType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import jsqlite.Database;
import jsqlite.Stmt;

import org.locationtech.jts.geom.Envelope;
import org.locationtech.jts.io.ParseException;
import org.locationtech.jts.io.WKBReader;

import text.validate.TextValidator;

/**
 * 公共接口实现
 */
public class SqliteTableDao implements TableDao {

    private final static String TAG = "SQL";
    /**
     * This name identifies the WKB column when reading and also names the spatial index table.
     */
    public static final String GEOM_COLUMN = "geom";
    public static final String ID_COLUMN = "id";

    /**
     * Selects every declared column, in declaration order, so that query wraps geom in AsBinary.
     */
    public List<MapFeature> selectWhere(String table, String where) {
        HashMap<String, String> fields = collectTableFields(table);
        return selectWithFields(table, fields, where);
    }

    /**
     * Builds one MapFeature per row and never returns null. On a jsqlite error it returns the rows
     * read so far, possibly none.
     */
    public List<MapFeature> selectWithFields(String table,HashMap<String,String> fieldMap,String where) {
        MapFeature MapFeature = null;
        List<MapFeature> layerIDs = new ArrayList<MapFeature>();

        Stmt s = null;
        try {
            s = query(table,fieldMap,where);
            while (s.step()) {
                MapFeature= new MapFeature(table);
                int columnCount = s.column_count();
                for (int j = 0; j < columnCount; j++) {
                    int columnType = s.column_type(j);
                    String columnName = s.column_name(j);

                    // The column is matched by name, so the select must alias it as geom, as query
                    // does for AsBinary. A geometry that fails to parse is left unset, and the
                    // rest of the row is still read.
                    if (columnName.equals(GEOM_COLUMN)) {
                        try {
                            MapFeature.setGeometry(new WKBReader().read(s.column_bytes(j)));

                        } catch (ParseException parseException) {
                            parseException.printStackTrace();
                        }
                        continue;
                    }

                    // SQLite 列类型：1 整数，2 浮点，3 文本
                    switch (columnType) {
                        case 1:
                            // Numbers are kept as strings tagged with their attribute type; for
                            // example, a REAL 2.5 becomes "2.5" with FLOAT.
                            MapFeature.addAttribute(columnName, s.column_int(j)+"",AttributeType.INTEGER);
                            break;
                        case 2:
                            MapFeature.addAttribute(columnName, s.column_double(j)+"",AttributeType.FLOAT);
                            break;
                        case 3:
                            MapFeature.addAttribute(columnName, s.column_string(j),AttributeType.TEXT);
                            break;
                        // NULL and BLOB values other than geom are not added, so a feature can
                        // have fewer attributes than the row has columns.
                        default:
                            break;
                    }
                }
                layerIDs.add(MapFeature);
            }

        } catch (jsqlite.Exception e1) {
            e1.printStackTrace();
        } finally {
            if (s != null) {
                try {
                    s.close();
                } catch (jsqlite.Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return layerIDs;
    }


    public List<MapFeature> selectAll(String table) {
        return selectWhere(table,"");
    }


    @Override
    public boolean updateGeometry(MapFeature MapFeature) {
        return updateGeometryWhere(MapFeature,"");
    }

    @Override
    public boolean delete(MapFeature MapFeature) {
        return delete(MapFeature,"");
    }

    @Override
    public boolean update(MapFeature MapFeature) {
        return update(MapFeature,"");
    }

    @Override
    public List<MapFeature> selectNotIntersecting(String table, Envelope geometry) {
        // Keeps rows whose index box lies wholly to one side of the envelope. For an envelope from
        // (0,0) to (10,10), a box with xmin 12 is kept, but a box with xmin exactly 10 is not,
        // because the tests are strict.
        StringBuffer where = new StringBuffer("ROWID IN (")
                .append(buildSpatialIndexQuery(table,geometry))
                .append(")");
        return selectWhere(table,where.toString());
    }

    public HashMap<String, String> collectTableFields(String tableName) {
        Database db = getDatabase();
        if(db == null || TextValidator.isNullOrEmpty(tableName)){
            return new HashMap<>();
        }
        HashMap<String, String> mapFields = new LinkedHashMap<String, String>();
        String text = "pragma table_info('" + tableName + "')";
        Stmt s = null;
        try {
            s = db.prepare(text);
            while (s.step()) {
                String columnName = s.column_string(1);
                String columnType = s.column_string(2);
                String pk = s.column_string(5);

                // These checks run before upper-casing, so only lowercase forms such as "int(11)"
                // or "varchar(20)" are mapped; any other type is only upper-cased.
                if (columnType.contains("int(")) {
                    columnType = "INTEGER";
                }
                if (columnType.contains("varchar(")) {
                    columnType = "TEXT";
                }
                columnType = columnType.toUpperCase(Locale.US);

                mapFields.put(columnName, pk+";"+ columnType);
            }
        } catch (jsqlite.Exception e) {
            LogUtil.error(TAG, "collectTableFields = " + tableName
                    + ";sql ="+ text+";db = "+db.q());
        } finally {
            if (s != null) {
                try {
                    s.close();
                } catch (jsqlite.Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return mapFields;
    }


    /**
     * Returns true only when exec completes without throwing, and false when no database is open.
     * Every statement is logged at error level first.
     */
    public boolean executeSql(String sql) {
        Database db = getDatabase();
        if (db != null) {
            boolean result = false;
            try {
                LogUtil.error("SQL",sql);
                db.exec(sql, null);
                result = true;
            } catch (jsqlite.Exception e) {
                e.printStackTrace();
            }
            return result;
        }
        return false;
    }

    public Database getDatabase() {
        return SpatialDatabase.getInstance().getDatabase();
    }

    /**
     * Always true, so DatabaseVersionHelper.update never skips its write for this reason.
     */
    public boolean isSpatialSupported() {
        return true;
    }

    /**
     * Builds a subquery over the index table idx_<table>_geom, whose pkid column is matched
     * against the main table's ROWID.
     */
    protected String buildSpatialIndexQuery(String table, Envelope geometry) {
        StringBuffer rtree = new StringBuffer();
        rtree.append("SELECT pkid")
                .append(" FROM ").append("idx_" + table + "_" + GEOM_COLUMN)
                .append(" where xmin > ").append(geometry.getMaxX())
                .append(" OR xmax < ").append(geometry.getMinX())
                .append(" OR ymin > ").append(geometry.getMaxY())
                .append(" OR ymax < ").append(geometry.getMinY());
        return rtree.toString();
    }

    /**
     * 转义文本值中的单引号
     */
    private static String escapeText(String value) {
        // Doubles each single quote, so it's becomes it''s inside a quoted SQL literal; null stays
        // null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * For names [farmname, crops], values ["a", "2"], types [TEXT, INTEGER], no geometry and table
     * farmland, this runs "insert into farmland (farmname,crops) values ('a',2)". At least one
     * named column is needed, because the first name is read unconditionally.
     */
    @Override
    public boolean insert(MapFeature MapFeature) {
        if (MapFeature == null) {
            return false;
        }
        if (TextValidator.isNullOrEmpty(MapFeature.getId())) {
            return false;
        }
        StringBuffer sql_part0 = new StringBuffer("insert into ");
        sql_part0.append(MapFeature.getId());
        sql_part0.append(" (");
        List<String> columns = MapFeature.getNames();
        List<String> values = MapFeature.getValues();
        List<AttributeType> types = MapFeature.getTypes();
        sql_part0.append(columns.get(0));

        int length_col = columns.size();
        StringBuffer pars = new StringBuffer();
        StringBuffer sql_part2 = new StringBuffer();
        for (int i = 1; i < length_col; i++) {//从第1个开始，第0个已在前面追加
            pars.append(",");
            pars.append(columns.get(i));
        }
        // geom goes after the attribute columns, and its value after the attribute values below,
        // so names and values stay aligned.
        if (MapFeature.getGeometry() != null) {
            pars.append(", " + GEOM_COLUMN);//添加geometry字段
        }

        sql_part0.append(pars.toString());
        sql_part0.append(") values (");
        for (int i = 0; i < length_col; i++) {
            AttributeType type = types.get(i);
            switch (type) {
                case INTEGER:
                    // Numeric values are written unquoted, so they must already be valid SQL
                    // literals.
                    sql_part2.append(values.get(i));
                    sql_part2.append(",");
                    break;
                case FLOAT:
                    sql_part2.append(values.get(i));
                    sql_part2.append(",");
                    break;
                case TEXT:
                    sql_part2.append("'");
                    sql_part2.append(escapeText(values.get(i)));
                    sql_part2.append("'");
                    sql_part2.append(",");
                    break;
                case DOUBLE:
                    sql_part2.append(values.get(i));
                    sql_part2.append(",");
                default:
                    break;
            }
        }
        if (MapFeature.getGeometry() != null) {
            sql_part2.append("GeomFromText('");
            sql_part2.append(MapFeature.getGeometry().toString());
            sql_part2.append("',4326)");
            sql_part2.append(",");
        }
        // Drops the trailing comma left after the last value or the geometry.
        int deleteIndex = sql_part2.length() - 1;
        sql_part2.deleteCharAt(deleteIndex);
        StringBuffer rtn = sql_part0.append(sql_part2);
        rtn.append(")");
        return executeSql(rtn.toString());
    }

    /**
     * 更新geometry，where 为空时根据MapFeature的ID进行更新
     */
    public boolean updateGeometryWhere(MapFeature MapFeature,String where) {
        // Returns false, before any SQL is built, when there is no feature or no geometry.
        if (MapFeature == null ||  MapFeature.getGeometry() == null) {
            return false;
        }
        StringBuilder sql = new StringBuilder();
        sql.append("update ");
        sql.append(MapFeature.getId());
        sql.append(" set ");
        sql.append(GEOM_COLUMN);
        sql.append("=");
        sql.append("GeomFromText('");
        sql.append(MapFeature.getGeometry().toString());
        sql.append("',4326)");

        sql.append(" where ");
        // With an empty where, the row is picked by its id attribute, quoted only when typed TEXT,
        // for example "where id=7".
        if(TextValidator.isNullOrEmpty(where)){
            sql.append(ID_COLUMN);//主键
            sql.append("=");
            if (MapFeature.getType(ID_COLUMN) == AttributeType.TEXT) {
                sql.append("'");
                sql.append(escapeText(MapFeature.getValue(ID_COLUMN)));
                sql.append("'");
            } else {
                sql.append(MapFeature.getValue(ID_COLUMN));
            }
        }else{
            sql.append(where);
        }

        return executeSql(sql.toString());
    }

    @Override
    public Stmt query(String table) throws jsqlite.Exception {
        return query(table,"");
    }

    /**
     * Sets every attribute except id, plus geom when present, then picks the row the same way as
     * updateGeometryWhere. Each assignment is prefixed " , ", and substring(3) removes the first
     * prefix. For example, names [id, slope] with values ["7","2"] on table farmland give "update
     * farmland set  slope=2 where id=7". The feature needs at least one non-id attribute or a
     * geometry, since otherwise substring(3) throws on the empty buffer.
     */
    public boolean update(MapFeature MapFeature,String where) {
        if(MapFeature == null){
            return false;
        }
        String tableName = MapFeature.getId();
        List<String> names = MapFeature.getNames();
        List<String> values = MapFeature.getValues();
        List<AttributeType> types = MapFeature.getTypes();

        StringBuilder sql = new StringBuilder();
        sql.append("update ");
        sql.append(tableName);
        sql.append(" set ");

        StringBuilder pars = new StringBuilder();

        int length_col = names.size();
        for (int i = 0; i < length_col; i++) {
            String col = names.get(i);
            if(col.equals(ID_COLUMN)){
                continue;
            }
            String value = values.get(i);
            AttributeType type = types.get(i);

            if (type == AttributeType.TEXT) {
                pars.append(" , ");
                pars.append(col);
                pars.append("='");
                pars.append(escapeText(value));
                pars.append("'");
            } else {
                pars.append(" , ");
                pars.append(col);
                pars.append("=");
                pars.append(value);
            }
        }
        if (MapFeature.getGeometry() != null) {
            pars.append(" , ");
            pars.append(GEOM_COLUMN);
            pars.append("=");
            pars.append("GeomFromText('");
            pars.append(MapFeature.getGeometry().toString());
            pars.append("',4326)");
        }
        String updates = pars.substring(3);
        sql.append(" "+updates);

        sql.append(" where ");
        if(TextValidator.isNullOrEmpty(where)){
            sql.append(ID_COLUMN);//主键
            sql.append("=");
            if (MapFeature.getType(ID_COLUMN) == AttributeType.TEXT) {
                sql.append("'");
                sql.append(escapeText(MapFeature.getValue(ID_COLUMN)));
                sql.append("'");
            } else {
                sql.append(MapFeature.getValue(ID_COLUMN));
            }
        }else{
            sql.append(where);
        }
        return executeSql(sql.toString());
    }

    /**
     * Lists every declared column so the geometry gets wrapped; for an unknown table the field map
     * is empty and the select falls back to "*".
     */
    @Override
    public Stmt query(String table, String where) throws jsqlite.Exception {
        HashMap<String, String> fields = collectTableFields(table);
        return query(table,fields,where);
    }

    /**
     * With no database or table name, this returns a new Stmt not prepared from any SQL instead of
     * throwing. Only the map's keys are used, not its "pk;TYPE" values. For example, keys id and
     * geom on farmland with where "status=0" give "select id,AsBinary(geom) as geom from farmland
     * where status=0". Only the empty string omits the WHERE clause.
     */
    @Override
    public Stmt query(String table,HashMap<String,String> fieldMap, String where) throws jsqlite.Exception {
        Database db = getDatabase();
        if (db == null || TextValidator.isNullOrEmpty(table)) {
            return new Stmt();
        }
        StringBuffer geom = new StringBuffer("select ");
        if(fieldMap == null || fieldMap.size() == 0){
            // Without a field map the geometry comes back in its stored form, not wrapped by
            // AsBinary.
            geom.append("* from ");
            geom.append(table);
        }else{
            Set<String> keys = fieldMap.keySet();
            for (String key : keys) {
                if (key.equals(GEOM_COLUMN)) {
                    geom.append("AsBinary(" + GEOM_COLUMN + ") as " + GEOM_COLUMN);
                }  else {
                    geom.append(key);
                }
                geom.append(",");
            }
            int deleteIndex = geom.length() - 1;
            geom.deleteCharAt(deleteIndex);
            geom.append(" from ");
            geom.append(table);
        }
        if(!"".equals(where)){
            geom.append(" where ");
            geom.append(where);
        }
        LogUtil.error("SQL",geom.toString());
        return db.prepare(geom.toString());
    }

    /**
     * Deletes by id when where is empty, for example "DELETE FROM farmland WHERE id = 7";
     * otherwise the where text is used as given. Returns false when there is no feature or table
     * name.
     */
    @Override
    public boolean delete(MapFeature MapFeature, String where) {
        if (MapFeature == null) {
            return false;
        }
        if (TextValidator.isNullOrEmpty(MapFeature.getId())) {
            return false;
        }
        StringBuffer sql = new StringBuffer("DELETE FROM ");
        sql.append(MapFeature.getId());
        sql.append(" WHERE ");
        if(TextValidator.isNullOrEmpty(where)){
            sql.append(ID_COLUMN);
            sql.append(" = ");
            if (MapFeature.getType(ID_COLUMN) == AttributeType.TEXT) {
                sql.append("'");
                sql.append(escapeText(MapFeature.getValue(ID_COLUMN)));
                sql.append("'");
            } else {
                sql.append(MapFeature.getValue(ID_COLUMN));
            }
        }else{
            sql.append(where);
        }
        return executeSql(sql.toString());
    }
}
