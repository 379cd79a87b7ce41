// Stand-in for the Mapbox Maps SDK v10: what a camera-change listener is told (only that the camera changed).
package com.mapbox.maps.extension.observable.eventdata;

public class CameraChangedEventData {
}
