/*
 * Plain serializable record for uploading a plot group: public fields hold the group's
 * identifiers, position, area, length and owner, and farmlands nests the group's plot records, so
 * serializing a group also carries its plots.
 */
package com.alviria.ctb.business.list.data;

import java.io.Serializable;
import java.util.List;

public class UploadFarmlandGroupEntity implements Serializable {

    public Integer farmlandGroupId;
    public String clientId;
    public String name;
    public String villageName;
    public Double longitude;
    public Double latitude;
    public Double area;
    public Double length;
    public String createTime;
    public Integer isDelete;
    public Integer userId;
    public List<UploadFarmlandEntity> farmlands;


}
