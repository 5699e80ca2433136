/*
 * Toggles the SDK's H5PayActivity component for the duration of an Alipay payment. Under a lock,
 * acquire gets a lease from leaseOwner whose release action resets the component to its manifest
 * default. It then enables or disables the component depending on whether the matching Alipay app
 * is found. The same lock guards both the set and restore steps, so component changes from
 * different threads do not interleave.
 */
package com.solnodex.component.mall.payment

import android.app.Activity
import android.content.ComponentName
import android.content.pm.PackageManager
import android.os.Build
import com.alipay.sdk.app.H5PayActivity

internal object AndroidAlipayH5FallbackController : AlipayH5FallbackController {
    private const val ALIPAY_PACKAGE = "com.eg.android.AlipayGphone"
    private const val ALIPAY_SANDBOX_PACKAGE = "com.eg.android.AlipayGphoneRC"
    /**
     * JVM monitors are reentrant, so the nested synchronized in the release action cannot deadlock
     * against this lock on the same thread.
     */
    private val configurationLock = Any()
    private val leaseOwner = LatestAlipayH5FallbackLeaseOwner()

    override fun acquire(activity: Activity, isSandbox: Boolean): AlipayH5FallbackLease {
        synchronized(configurationLock) {
            // The release action takes the lock itself because it runs after this block has
            // exited, when the caller releases the lease.
            val lease = leaseOwner.acquire {
                synchronized(configurationLock) {
                    restoreDefault(activity)
                }
            }
            // The H5 pay page is only enabled when the Alipay app is not installed.
            setEnabled(activity, !isAlipayInstalled(activity, isSandbox))
            return lease
        }
    }

    private fun setEnabled(activity: Activity, enabled: Boolean) {
        val component = ComponentName(activity, H5PayActivity::class.java)
        // DONT_KILL_APP keeps the app's process running while the component state changes.
        activity.packageManager.setComponentEnabledSetting(
            component,
            if (enabled) {
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED
            } else {
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED
            },
            PackageManager.DONT_KILL_APP
        )
    }

    private fun restoreDefault(activity: Activity) {
        val component = ComponentName(activity, H5PayActivity::class.java)
        // Restore the manifest-declared default state.
        activity.packageManager.setComponentEnabledSetting(
            component,
            PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
            PackageManager.DONT_KILL_APP
        )
    }

    private fun isAlipayInstalled(activity: Activity, isSandbox: Boolean): Boolean {
        // runCatching turns any failure, including a package that is not found, into false, and
        // false enables the H5 page.
        return runCatching {
            // Sandbox mode probes only the sandbox app's package, so a sandbox payment with only
            // the production app installed still enables the H5 page.
            val packageName = if (isSandbox) {
                ALIPAY_SANDBOX_PACKAGE
            } else {
                ALIPAY_PACKAGE
            }
            // Android 13 and later use the PackageInfoFlags overload; older versions need the
            // deprecated int-flags overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activity.packageManager.getPackageInfo(
                    packageName,
                    PackageManager.PackageInfoFlags.of(0)
                )
            } else {
                @Suppress("DEPRECATION")
                activity.packageManager.getPackageInfo(packageName, 0)
            }
            true
        }.getOrDefault(false)
    }
}
