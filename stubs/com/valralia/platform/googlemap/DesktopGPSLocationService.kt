// Stand-in for the GPS device: the fix is the point in the GPS_LOCATION environment variable,
// written as POINT (lng lat). There is no last fix until the first one-time request, and without
// the variable there is no fix: the request waits, as a device without signal does.
package com.valralia.platform.googlemap

import com.valralia.platform.googlemap.models.GoogleMapLocation
import kotlinx.coroutines.awaitCancellation

class DesktopGPSLocationService : GPSLocationService {
    override var latestGPSLocation: GoogleMapLocation? = null
        private set

    override suspend fun getCurrentGPSLocationOneTime(): GoogleMapLocation {
        val fix = System.getenv("GPS_LOCATION")?.parsePoint()
        if (fix == null) {
            System.err.println("No GPS fix: set GPS_LOCATION to POINT (lng lat)")
            awaitCancellation()
        }
        latestGPSLocation = fix
        return fix
    }
}
