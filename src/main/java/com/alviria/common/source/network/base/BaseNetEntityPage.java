/*
 * Gson-mapped paged response where pageNo, pageSize and totalSize stay strings as sent, and the
 * JSON "data" array becomes a list of T.
 */
package com.alviria.common.source.network.base;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/*
 * 网络请求——分页返回封装
 *
 * */
public class BaseNetEntityPage<T> extends BaseBean implements Serializable {
    @SerializedName("pageNo")
    public String pageNo;

    @SerializedName("pageSize")
    public String pageSize;

    @SerializedName("totalSize")
    public String totalSize;

    @SerializedName("data")
    public List<T> data;
}
