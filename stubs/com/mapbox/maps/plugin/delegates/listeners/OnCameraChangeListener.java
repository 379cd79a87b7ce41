// Stand-in for the Mapbox Maps SDK v10: hears every change of the camera.
package com.mapbox.maps.plugin.delegates.listeners;

import com.mapbox.maps.extension.observable.eventdata.CameraChangedEventData;

public interface OnCameraChangeListener {
    void onCameraChanged(CameraChangedEventData eventData);
}
