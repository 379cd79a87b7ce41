/*
 * Empty class: it declares no fields, constructors or methods.
 */
package com.alviria.map.farmland;

public class LandPlaceholder {
}
