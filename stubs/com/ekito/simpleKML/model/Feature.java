// Stand-in for simpleKML's feature base (com.ekito.simpleKML.model.Feature): a feature's styles.
package com.ekito.simpleKML.model;

import java.util.List;

public abstract class Feature {

    private List<StyleSelector> styleSelector;

    public List<StyleSelector> getStyleSelector() {
        return styleSelector;
    }

    public void setStyleSelector(List<StyleSelector> styleSelector) {
        this.styleSelector = styleSelector;
    }
}
