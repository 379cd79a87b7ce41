/*
 * Receives each location fix that a LocationOperation passes its filters.
 */
package com.alviria.helper.location;

public interface LocationCallback {
    void onLocation(LocationData locationData);

}
