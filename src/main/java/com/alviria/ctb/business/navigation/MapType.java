/*
 * Map styles for the navigation screen; only SATELLITE adds the satellite tile overlay.
 */
package com.alviria.ctb.business.navigation;

public enum MapType {

    SATELLITE,
    ORDINARY,

}
