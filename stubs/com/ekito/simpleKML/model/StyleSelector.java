// Stand-in for simpleKML's style base (com.ekito.simpleKML.model.StyleSelector).
package com.ekito.simpleKML.model;

public abstract class StyleSelector {
}
