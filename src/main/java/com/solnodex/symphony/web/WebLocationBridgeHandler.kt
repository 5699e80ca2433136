/*
 * Answers a web page's location request by checking location permission, optionally explaining and
 * requesting it, then taking one position fix and sending the result to a named JavaScript
 * callback through loadJs. The two public getLocation overloads turn a Fragment or an Activity
 * into lambdas for requesting permission and checking liveness, then share one private flow. With
 * permission held, control goes straight to requestCurrentLocation; otherwise it passes through
 * showLocationPermissionPrompt and continueAfterPermissionPrompt first. loadLocation picks an
 * enabled provider, waits for a single fix within a clamped timeout, and falls back to the newest
 * last-known fix. A fix is converted from WGS84 to GCJ02 before it is sent, and failures go to the
 * same callback as error codes.
 */
package com.solnodex.symphony.web

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.CancellationSignal
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.solnodex.common.ui.dialog.DynaDialogHelper
import com.solnodex.infra.log.DynaLog
import com.solnodex.lib.permission.PermissionResult
import com.solnodex.lib.permission.SymphonyPermission
import com.solnodex.lib.permission.SymphonyPermissions
import kotlin.coroutines.resume
import kotlin.ranges.coerceIn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * H5 定位桥的原生实现。
 *
 * 定位权限、系统定位服务、定位源选择、单次定位超时和坐标系转换都在原生侧处理。
 */
object WebLocationBridgeHandler {
    /**
     * Timeout bounds in milliseconds: a missing param.timeoutMs becomes 10000, and any value is
     * clamped to 3000..15000, so 500 becomes 3000 and 60000 becomes 15000.
     */
    private const val DEFAULT_TIMEOUT_MS = 10000L
    private const val MIN_TIMEOUT_MS = 3000L
    private const val MAX_TIMEOUT_MS = 15000L
    /**
     * Permission error codes; each one is sent as both errorCode and errorMessage of the bridge
     * result.
     */
    private const val ERROR_PERMISSION_DENIED = "PERMISSION_DENIED"
    private const val ERROR_PERMISSION_PERMANENT_DENIED = "PERMISSION_PERMANENT_DENIED"
    /**
     * Fragment-manager tags used to find a dialog that is already showing, so repeated requests do
     * not stack a second copy.
     */
    private const val LOCATION_PERMISSION_PROMPT_TAG = "web_location_permission_prompt"
    private const val LOCATION_PERMISSION_DENIED_TAG = "web_location_permission_denied"

    /**
     * Fragment entry point. It returns with no callback when the fragment has no activity.
     * Permission requests go through the fragment, and the liveness check also requires the
     * fragment to be added.
     */
    fun getLocation(
        fragment: Fragment,
        scope: CoroutineScope,
        param: WebLocationParam,
        loadJs: (String, Any?) -> Unit,
    ) {
        // The activity is checked before requireContext so a detached fragment exits quietly.
        val activity = fragment.activity ?: return
        val context = fragment.requireContext()
        getLocation(
            context = context,
            activity = activity,
            scope = scope,
            param = param,
            requestPermission = { callback ->
                requestLocationPermissionForFragment(fragment, callback)
            },
            canRequestPermission = { canFragmentRequestPermission(fragment) },
            loadJs = loadJs,
        )
    }

    /**
     * Activity entry point; the activity serves as both the context and the host for dialogs and
     * permission requests.
     */
    fun getLocation(
        activity: Activity,
        scope: CoroutineScope,
        param: WebLocationParam,
        loadJs: (String, Any?) -> Unit,
    ) {
        getLocation(
            context = activity,
            activity = activity,
            scope = scope,
            param = param,
            requestPermission = { callback ->
                requestLocationPermissionForActivity(activity, callback)
            },
            canRequestPermission = { canActivityRequestPermission(activity) },
            loadJs = loadJs,
        )
    }

    /**
     * Shared flow. requestPermission runs the system request and hands back a PermissionResult;
     * canRequestPermission reports whether the host can still show UI.
     */
    private fun getLocation(
        context: Context,
        activity: Activity,
        scope: CoroutineScope,
        param: WebLocationParam,
        requestPermission: ((PermissionResult) -> Unit) -> Unit,
        canRequestPermission: () -> Boolean,
        loadJs: (String, Any?) -> Unit,
    ) {
        // A blank name counts as missing; with no callback to call, the request is only logged and
        // dropped.
        val callbackMethod = param.methodName?.takeIf { it.isNotBlank() }
        if (callbackMethod == null) {
            DynaLog.e("getLocation 方法退出，缺少 methodName")
            return
        }

        // Either fine or coarse permission is enough to skip the prompt and start locating at
        // once.
        if (hasLocationPermission(context)) {
            requestCurrentLocation(
                context = context,
                scope = scope,
                param = param,
                callbackMethod = callbackMethod,
                loadJs = loadJs,
            )
        } else {
            // The explanation dialog is shown on the main thread inside the caller's scope, so
            // cancelling that scope drops it.
            scope.launch(Dispatchers.Main) {
                showLocationPermissionPrompt(
                    activity,
                    onContinue = {
                        continueAfterPermissionPrompt(
                            canRequestPermission = canRequestPermission,
                            loadJs = loadJs,
                            callbackMethod = callbackMethod,
                            param = param,
                            requestPermission = requestPermission,
                            context = context,
                            scope = scope,
                            activity = activity,
                        )
                    },
                    onCancel = {
                        denyLocationPermission(loadJs, callbackMethod, param)
                    },
                )
            }
        }
    }

    /**
     * Runs after the user confirms the explanation dialog, or directly when the host is not an
     * AppCompatActivity.
     */
    private fun continueAfterPermissionPrompt(
        canRequestPermission: () -> Boolean,
        loadJs: (String, Any?) -> Unit,
        callbackMethod: String,
        param: WebLocationParam,
        requestPermission: ((PermissionResult) -> Unit) -> Unit,
        context: Context,
        scope: CoroutineScope,
        activity: Activity,
    ) {
        // If the host is finishing, destroyed or detached, the page gets PERMISSION_DENIED and no
        // system request is made.
        if (!canRequestPermission()) {
            loadJs(
                callbackMethod,
                webBridgeResult(
                    success = false,
                    requestId = param.requestId,
                    errorCode = ERROR_PERMISSION_DENIED,
                    errorMessage = ERROR_PERMISSION_DENIED,
                ),
            )
            return
        }
        // Success is judged by checking the permissions again, not by reading the result, so a
        // grant of coarse permission alone still leads to locating.
        requestPermission { result ->
            if (hasLocationPermission(context)) {
                requestCurrentLocation(
                    context = context,
                    scope = scope,
                    param = param,
                    callbackMethod = callbackMethod,
                    loadJs = loadJs,
                )
            } else {
                // PERMANT_DENIED is reported only while the host is still alive and the permission
                // library marks the denied permissions as permanently denied; every other denial
                // becomes PERMISSION_DENIED.
                val errorCode = if (
                    canRequestPermission() &&
                    SymphonyPermissions.isPermanentlyDenied(activity, result.denied)
                ) {
                    ERROR_PERMISSION_PERMANENT_DENIED
                } else {
                    ERROR_PERMISSION_DENIED
                }
                // The page's callback is sent before the explanatory dialog, so the page gets its
                // answer even when the dialog is skipped.
                scope.launch(Dispatchers.Main) {
                    loadJs(
                        callbackMethod,
                        webBridgeResult(false, param.requestId, errorCode, errorCode),
                    )
                    showLocationPermissionDeniedDialog(
                        activity = activity,
                        permanentlyDenied = errorCode == ERROR_PERMISSION_PERMANENT_DENIED,
                    )
                }
            }
        }
    }

    /**
     * Reports a plain denial; used when the user cancels the prompt or the activity is already
     * gone.
     */
    private fun denyLocationPermission(
        loadJs: (String, Any?) -> Unit,
        callbackMethod: String,
        param: WebLocationParam,
    ) {
        loadJs(
            callbackMethod,
            webBridgeResult(
                success = false,
                requestId = param.requestId,
                errorCode = ERROR_PERMISSION_DENIED,
                errorMessage = ERROR_PERMISSION_DENIED,
            ),
        )
    }

    /**
     * Fine and coarse permissions are requested together, so the user may grant only approximate
     * location.
     */
    private fun requestLocationPermissionForActivity(
        activity: Activity,
        onResult: (PermissionResult) -> Unit,
    ) {
        SymphonyPermissions.request(
            activity,
            listOf(SymphonyPermission.LocationFine, SymphonyPermission.LocationCoarse),
            onResult,
        )
    }

    private fun requestLocationPermissionForFragment(
        fragment: Fragment,
        onResult: (PermissionResult) -> Unit,
    ) {
        SymphonyPermissions.request(
            fragment,
            listOf(SymphonyPermission.LocationFine, SymphonyPermission.LocationCoarse),
            onResult,
        )
    }

    /**
     * For an activity, the liveness check is just whether it is finishing or destroyed.
     */
    private fun canActivityRequestPermission(activity: Activity): Boolean {
        return canRequestPermission(activity)
    }

    /**
     * A fragment counts as usable only while it is added and its host activity is alive.
     */
    private fun canFragmentRequestPermission(fragment: Fragment): Boolean {
        val activity = fragment.activity
        return fragment.isAdded && activity != null && canRequestPermission(activity)
    }

    private fun canRequestPermission(activity: Activity): Boolean {
        return !activity.isFinishing && !activity.isDestroyed
    }

    /**
     * True when either permission is granted; this decides whether the prompt is skipped and
     * whether the system request succeeded.
     */
    private fun hasLocationPermission(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED
    }

    /**
     * Approximate means Android 12 or later with coarse granted and fine not granted. On older
     * versions this is false even with coarse permission only. The value is sent as isApproximate.
     */
    private fun isApproximateLocation(context: Context): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) !=
            PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED
    }

    /**
     * An exception from the provider query counts as disabled. The service is considered on if GPS
     * or network is enabled, whatever the permission level.
     */
    private fun isLocationServiceEnabled(locationManager: LocationManager): Boolean {
        return runCatching {
            locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        }.getOrDefault(false)
    }

    /**
     * GPS is chosen only with fine permission; otherwise the network provider is used if enabled.
     * For example, with coarse permission only and both providers on, the result is network. null
     * leads to LOCATION_UNAVAILABLE.
     */
    private fun chooseProvider(
        context: Context,
        locationManager: LocationManager,
    ): String? {
        val hasFinePermission = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION,
        ) == PackageManager.PERMISSION_GRANTED

        return when {
            hasFinePermission && isProviderEnabled(locationManager, LocationManager.GPS_PROVIDER) ->
                LocationManager.GPS_PROVIDER
            isProviderEnabled(locationManager, LocationManager.NETWORK_PROVIDER) ->
                LocationManager.NETWORK_PROVIDER
            else -> null
        }
    }

    private fun isProviderEnabled(
        locationManager: LocationManager,
        provider: String,
    ): Boolean {
        return runCatching { locationManager.isProviderEnabled(provider) }.getOrDefault(false)
    }

    /**
     * Reads the cached fix of each enabled provider on the main thread, drops nulls and
     * per-provider exceptions, and returns the one with the largest time. It returns null if
     * neither has one.
     */
    private suspend fun getLastKnownLocation(locationManager: LocationManager): Location? {
        return withContext(Dispatchers.Main) {
            listOf(LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER)
                .mapNotNull { provider ->
                    runCatching {
                        if (isProviderEnabled(locationManager, provider)) {
                            locationManager.getLastKnownLocation(provider)
                        } else {
                            null
                        }
                    }.getOrNull()
                }
                .maxByOrNull { it.time }
        }
    }

    /**
     * loadLocation fills exactly one field: a location on success or an error code on failure.
     */
    private data class LocationResult(
        val location: Location? = null,
        val errorCode: String? = null,
    )

    /**
     * The checks run in order: location manager present, location service on, provider chosen,
     * one-shot fix within the timeout, then the last-known fallback. Only the first three can fail
     * without trying a fix.
     */
    private suspend fun loadLocation(
        context: Context,
        timeoutMs: Long,
    ): LocationResult {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
            ?: return LocationResult(errorCode = "LOCATION_UNAVAILABLE")
        if (!isLocationServiceEnabled(locationManager)) {
            return LocationResult(errorCode = "LOCATION_SERVICE_DISABLED")
        }
        val provider = chooseProvider(context, locationManager)
            ?: return LocationResult(errorCode = "LOCATION_UNAVAILABLE")
        /**
         * withTimeoutOrNull gives null when the timeout expires, and exceptions are logged and
         * turned into null. A null fix from the system is treated the same way and falls back.
         */
        val current = runCatching {
            withTimeoutOrNull(timeoutMs) {
                requestOneShotLocation(context, locationManager, provider)
            }
        }
            .onFailure { DynaLog.e("获取 H5 定位失败", it) }
            .getOrNull()
        if (current != null) return LocationResult(location = current)
        // 单次定位超时或失败时，退回到最近一次已知位置
        return getLastKnownLocation(locationManager)
            ?.let { LocationResult(location = it) }
            ?: LocationResult(errorCode = "LOCATION_TIMEOUT")
    }

    /**
     * Clamps the timeout before launching. For example, a timeoutMs of 2000 from the page gives a
     * 3000 ms wait for the one-shot fix.
     */
    private fun requestCurrentLocation(
        context: Context,
        scope: CoroutineScope,
        param: WebLocationParam,
        callbackMethod: String,
        loadJs: (String, Any?) -> Unit,
    ) {
        val timeoutMs = (param.timeoutMs ?: DEFAULT_TIMEOUT_MS)
            .coerceIn(MIN_TIMEOUT_MS, MAX_TIMEOUT_MS)
        // Runs on the main dispatcher; loadLocation suspends here while waiting for the fix, and
        // loadJs is called on the main thread.
        scope.launch(Dispatchers.Main) {
            val result = loadLocation(context, timeoutMs)
            val bestLocation = result.location
            // On failure, result.errorCode is one of LOCATION_UNAVAILABLE,
            // LOCATION_SERVICE_DISABLED or LOCATION_TIMEOUT.
            if (bestLocation == null) {
                loadJs(
                    callbackMethod,
                    webBridgeResult(false, param.requestId, result.errorCode, result.errorCode),
                )
                return@launch
            }
            // Android Location reports WGS84 coordinates; the page receives GCJ02, as the
            // coordinateType field states.
            val wgs84 = bestLocation.latitude to bestLocation.longitude
            val gcj02 = CoordinateConverter.wgs84ToGcj02(wgs84.first, wgs84.second)
            // Accuracy is the fix's own accuracy in meters. A fix time of zero or less is replaced
            // by the current wall-clock time.
            loadJs(
                callbackMethod,
                webBridgeResult(
                    success = true,
                    requestId = param.requestId,
                    extra = mapOf(
                        "latitude" to gcj02.latitude,
                        "longitude" to gcj02.longitude,
                        "coordinateType" to "GCJ02",
                        "accuracy" to bestLocation.accuracy,
                        "timestamp" to if (bestLocation.time > 0) bestLocation.time else System.currentTimeMillis(),
                        "isApproximate" to isApproximateLocation(context),
                    ),
                ),
            )
        }
    }

    /**
     * On Android 11 and later, getCurrentLocation is used with a CancellationSignal; older
     * versions register a single-update listener. Both deliver on the main thread, and the
     * isActive guard stops a resume after cancellation or timeout.
     */
    private suspend fun requestOneShotLocation(
        context: Context,
        locationManager: LocationManager,
        provider: String,
    ): Location? = suspendCancellableCoroutine { continuation ->
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val cancellationSignal = CancellationSignal()
            // When the timeout cancels the coroutine, the pending system request is cancelled too.
            continuation.invokeOnCancellation { cancellationSignal.cancel() }
            locationManager.getCurrentLocation(
                provider,
                cancellationSignal,
                ContextCompat.getMainExecutor(context),
            ) { location ->
                if (continuation.isActive) {
                    // getCurrentLocation may deliver null; loadLocation then uses the last-known
                    // fallback.
                    continuation.resume(location)
                }
            }
            // Returning here keeps the legacy listener from also being registered on newer
            // versions.
            return@suspendCancellableCoroutine
        }

        val listener = object : LocationListener {
            override fun onLocationChanged(location: Location) {
                if (continuation.isActive) {
                    continuation.resume(location)
                }
                // The listener removes itself after the first fix, even if the coroutine was
                // already cancelled.
                locationManager.removeUpdates(this)
            }

            @Deprecated("Deprecated in Java")
            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) = Unit

            override fun onProviderEnabled(provider: String) = Unit

            override fun onProviderDisabled(provider: String) = Unit
        }
        // On cancellation the listener is removed, so a late fix is not delivered to a finished
        // request.
        continuation.invokeOnCancellation { locationManager.removeUpdates(listener) }
        locationManager.requestSingleUpdate(provider, listener, Looper.getMainLooper())
    }

    /**
     * Shown only for a live AppCompatActivity that is not already showing this dialog. A permanent
     * denial offers a button to the app's settings; a plain denial gets an alert with one button.
     */
    private fun showLocationPermissionDeniedDialog(
        activity: Activity,
        permanentlyDenied: Boolean,
    ) {
        if (activity !is AppCompatActivity || !canRequestPermission(activity)) return
        if (activity.supportFragmentManager.findFragmentByTag(LOCATION_PERMISSION_DENIED_TAG) != null) return
        val message = if (permanentlyDenied) {
            "定位权限已被拒绝，请在系统设置中开启后重试。"
        } else {
            "未授权定位权限，无法获取当前位置。您可以再次点击获取位置并允许授权。"
        }
        if (permanentlyDenied) {
            DynaDialogHelper.createConfirmDialog(
                title = "定位权限未开启",
                content = message,
                confirmText = "去设置",
                cancelText = "取消",
                onConfirm = { openLocationSettings(activity) },
            ).show(activity.supportFragmentManager, LOCATION_PERMISSION_DENIED_TAG)
        } else {
            DynaDialogHelper.createAlertDialog(
                title = "定位权限未开启",
                message = message,
                confirmText = "知道了",
                onConfirm = ::doNothing,
            ).show(activity.supportFragmentManager, LOCATION_PERMISSION_DENIED_TAG)
        }
    }

    private fun openLocationSettings(activity: Activity) {
        SymphonyPermissions.startSettingsActivity(activity)
    }

    /**
     * A dead activity becomes a denial through onCancel, and a host that is not an
     * AppCompatActivity skips the dialog and continues. If the prompt is already showing, the call
     * returns with no callback for this request.
     */
    private fun showLocationPermissionPrompt(
        activity: Activity,
        onContinue: () -> Unit,
        onCancel: () -> Unit,
    ) {
        if (!canRequestPermission(activity)) {
            onCancel()
            return
        }
        if (activity !is AppCompatActivity) {
            onContinue()
            return
        }
        if (activity.supportFragmentManager.findFragmentByTag(LOCATION_PERMISSION_PROMPT_TAG) != null) {
            return
        }
        // Back does not dismiss the dialog, so it ends only through continue or cancel, and each
        // of these reaches the page.
        DynaDialogHelper.createConfirmCancelDialog(
            title = "需要定位权限",
            message = "为了获取您的当前位置，需要您授权定位权限。",
            confirmText = "继续",
            cancelText = "取消",
            canceledOnBack = false,
            onCancel = onCancel,
            onConfirm = onContinue,
        ).show(activity.supportFragmentManager, LOCATION_PERMISSION_PROMPT_TAG)
    }

    /**
     * Empty confirm action for the alert dialog, which closes with nothing else to do.
     */
    private fun doNothing() = Unit
}
