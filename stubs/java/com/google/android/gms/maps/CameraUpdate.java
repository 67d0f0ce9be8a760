/*
 * Stand-in for Google Maps' CameraUpdate: a change of target, zoom, tilt or bearing; what it
 * leaves null keeps the camera's current value.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    private final LatLng target;
    private final Float zoom;
    private final Float tilt;
    private final Float bearing;

    CameraUpdate(LatLng target, Float zoom, Float tilt, Float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    CameraPosition applyTo(CameraPosition from) {
        return new CameraPosition(target != null ? target : from.target,
                zoom != null ? zoom : from.zoom,
                tilt != null ? tilt : from.tilt,
                bearing != null ? bearing : from.bearing);
    }
}
