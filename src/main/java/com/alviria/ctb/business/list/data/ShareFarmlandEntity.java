/*
 * Response payload that carries the id of a shared farmland record.
 */
package com.alviria.ctb.business.list.data;

import com.alviria.common.base.BaseEntity;

public class ShareFarmlandEntity extends BaseEntity {
    public String shareFarmlandId;
}
