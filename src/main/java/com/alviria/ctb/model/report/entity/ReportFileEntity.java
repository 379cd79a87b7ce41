/*
 * Mutable holder for one export record, with a getter and a setter for each string field. Area and
 * perimeter are stored as text, so their formatting and units are set entirely by whoever fills
 * the record.
 */
package com.alviria.ctb.model.report.entity;

/**
 * 导出记录：名称、面积、周长、类型、时间与云地址
 */
public class ReportFileEntity {
    private String name;
    private String area;
    private String perimeter;
    private String type;
    private String createTime;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getPerimeter() {
        return perimeter;
    }

    public void setPerimeter(String perimeter) {
        this.perimeter = perimeter;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
