/*
 * Serializable holder for paging metadata: current page, page count, page size and total.
 */
package com.alviria.common.source.network.base;

import java.io.Serializable;

public class BaseListBean implements Serializable {
    public int current;
    public int pages;
    public boolean searchCount;
    public int size;
    public int total;
}
