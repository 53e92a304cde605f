/*
 * A location source: a possibly null last fix and a suspending request for a fresh one.
 */
package com.valralia.platform.googlemap

import com.valralia.platform.googlemap.models.GoogleMapLocation

interface GPSLocationService {
    val latestGPSLocation: GoogleMapLocation?
    suspend fun getCurrentGPSLocationOneTime(): GoogleMapLocation
}
