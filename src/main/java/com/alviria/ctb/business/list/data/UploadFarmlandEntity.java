/*
 * Plain serializable record for one plot being uploaded, with public fields for its geometry text,
 * spatial reference, owning group, owner and delete flag; it has no behavior.
 */
package com.alviria.ctb.business.list.data;

import java.io.Serializable;

public class UploadFarmlandEntity implements Serializable {

    public Integer farmlandId;
    public String name;
    public String geometry;
    public String villageName;
    public String collectionType;
    public String srid;
    public Integer farmlandGroupId;
    public Integer isDelete;
    public Integer userId;
    public String createTime;

}
