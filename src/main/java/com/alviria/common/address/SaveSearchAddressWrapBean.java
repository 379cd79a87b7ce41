/*
 * Holds a list of SaveSearchAddressBean entries as one object. The list is null until set, and the
 * setter keeps the caller's list rather than a copy.
 */
package com.alviria.common.address;

import java.util.List;

/**
 * 搜索历史整体存为一个对象
 */
public class SaveSearchAddressWrapBean {
    private List<SaveSearchAddressBean> saveSearchAddressBeans;

    public List<SaveSearchAddressBean> getSaveSearchAddressBeans() {
        return saveSearchAddressBeans;
    }

    public void setSaveSearchAddressBeans(List<SaveSearchAddressBean> saveSearchAddressBeans) {
        this.saveSearchAddressBeans = saveSearchAddressBeans;
    }
}
