// Stand-in for the OS permission prompt: the desktop has no location permission, so the request
// reports granted once when it is composed.
package com.valralia.platform.permission

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

enum class PermissionState { ACCESS_FINE_LOCATION }

@Composable
fun RequestPermission(
    permissionState: PermissionState,
    enableIfNotGranted: Boolean,
    rationale: String,
    rationaleSubTitle: String,
    onResult: (Boolean) -> Unit,
) {
    // This always grants; the real prompt lets users deny.
    LaunchedEffect(permissionState) { onResult(true) }
}
