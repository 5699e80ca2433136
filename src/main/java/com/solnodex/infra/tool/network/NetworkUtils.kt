/*
 * Reports whether the active network has been validated by the system as having working internet
 * access, reading the state fresh on each call.
 */
package com.solnodex.infra.tool.network

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.core.content.getSystemService
import splitties.init.appCtx

fun isNetworkOnline(): Boolean {
    val connectivityManager =
        appCtx.getSystemService<ConnectivityManager>() ?: return true
    return try {
        val networkCapabilities =
            connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
        // A null capabilities result counts as offline, and so does any exception below.
        networkCapabilities != null && networkCapabilities.hasCapability(
            NetworkCapabilities.NET_CAPABILITY_VALIDATED
        )
    } catch (ex: Exception) {
        ex.printStackTrace()
        false
    }
}
