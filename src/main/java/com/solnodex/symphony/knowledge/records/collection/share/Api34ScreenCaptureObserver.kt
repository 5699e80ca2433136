/*
 * Registers an Activity screen-capture callback on API 34+ that forwards each capture to
 * onScreenCaptured. Every step is logged under one tag with the owner, this observer's hash, the
 * activity identity and the window token. A registered flag makes repeated register or unregister
 * calls log and return. Platform exceptions are logged and rethrown. The file also holds the
 * predicate that decides when a capture is accepted and the identity helpers used in the log
 * lines.
 */
package com.solnodex.symphony.knowledge.records.collection.share

import android.app.Activity
import android.os.Build
import androidx.annotation.RequiresApi
import com.solnodex.infra.log.DynaLog

@RequiresApi(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
class Api34ScreenCaptureObserver(
    private val owner: String,
    onScreenCaptured: () -> Unit,
) : RecordCollectionScreenCaptureObserver {
    /**
     * The hex identity hash tells instances apart in logs, since several observers can share one
     * owner.
     */
    private val observerIdentity = Integer.toHexString(System.identityHashCode(this))
    private var registered = false
    /**
     * Remembered at registration so callback logs report where the callback was attached.
     */
    private var registeredActivityIdentity: String? = null
    private var registeredWindowToken: String? = null
    /**
     * One callback instance is kept because unregistering must pass the same object that was
     * registered.
     */
    private val callback = Activity.ScreenCaptureCallback {
        DynaLog.i(
            RECORD_COLLECTION_SCREEN_CAPTURE_LOG_TAG,
            "platform_callback_reached owner=$owner observer=$observerIdentity " +
                "activity=$registeredActivityIdentity token=$registeredWindowToken",
        )
        onScreenCaptured()
    }

    override fun register(activity: Activity) {
        val activityIdentity = activity.screenCaptureIdentity()
        val windowToken = activity.screenCaptureWindowToken()
        // A second register is skipped even for a different activity, so the callback stays on the
        // first one.
        if (registered) {
            DynaLog.i(
                RECORD_COLLECTION_SCREEN_CAPTURE_LOG_TAG,
                "register_skipped reason=already_registered owner=$owner observer=$observerIdentity " +
                    "activity=$activityIdentity token=$windowToken",
            )
            return
        }
        DynaLog.i(
            RECORD_COLLECTION_SCREEN_CAPTURE_LOG_TAG,
            "register_attempt owner=$owner observer=$observerIdentity activity=$activityIdentity " +
                "token=$windowToken hasWindowFocus=${activity.hasWindowFocus()}",
        )
        try {
            activity.registerScreenCaptureCallback(activity.mainExecutor, callback)
            registeredActivityIdentity = activityIdentity
            registeredWindowToken = windowToken
            // State is set only after the platform call returns, so a thrown exception leaves
            // registered false and a later call can try again.
            registered = true
            DynaLog.i(
                RECORD_COLLECTION_SCREEN_CAPTURE_LOG_TAG,
                "register_succeeded owner=$owner observer=$observerIdentity " +
                    "activity=$activityIdentity token=$windowToken",
            )
        } catch (error: RuntimeException) {
            DynaLog.e(
                RECORD_COLLECTION_SCREEN_CAPTURE_LOG_TAG,
                "register_failed owner=$owner observer=$observerIdentity activity=$activityIdentity " +
                    "token=$windowToken",
                error,
            )
            throw error
        }
    }

    override fun unregister(activity: Activity) {
        val activityIdentity = activity.screenCaptureIdentity()
        val windowToken = activity.screenCaptureWindowToken()
        if (!registered) {
            DynaLog.i(
                RECORD_COLLECTION_SCREEN_CAPTURE_LOG_TAG,
                "unregister_skipped reason=not_registered owner=$owner observer=$observerIdentity " +
                    "activity=$activityIdentity token=$windowToken",
            )
            return
        }
        // The flag stays true if the platform call throws, so the observer still counts as
        // registered.
        try {
            activity.unregisterScreenCaptureCallback(callback)
            registered = false
            DynaLog.i(
                RECORD_COLLECTION_SCREEN_CAPTURE_LOG_TAG,
                "unregister_succeeded owner=$owner observer=$observerIdentity " +
                    "activity=$activityIdentity token=$windowToken",
            )
            registeredActivityIdentity = null
            registeredWindowToken = null
        } catch (error: RuntimeException) {
            DynaLog.e(
                RECORD_COLLECTION_SCREEN_CAPTURE_LOG_TAG,
                "unregister_failed owner=$owner observer=$observerIdentity " +
                    "activity=$activityIdentity token=$windowToken",
                error,
            )
            throw error
        }
    }
}

internal const val RECORD_COLLECTION_SCREEN_CAPTURE_LOG_TAG = "RecordShareCapture"

/**
 * Accepts only when every listed state holds and the first-entry guide is hidden. For example,
 * started, current and all three views shown, but the guide visible, gives false.
 */
internal fun canAcceptRecordCollectionScreenCapture(
    isLifecycleStarted: Boolean,
    isCurrentGroup: Boolean,
    isViewShown: Boolean,
    isContentShown: Boolean,
    isRecyclerShown: Boolean,
    isFirstEntryGuideVisible: Boolean,
): Boolean =
    isLifecycleStarted && isCurrentGroup && isViewShown &&
        isContentShown && isRecyclerShown && !isFirstEntryGuideVisible

/**
 * Joins the class's simple name to its hex identity hash, such as "MainActivity@1a2b3c", to tell
 * activity instances apart in logs.
 */
internal fun Activity.screenCaptureIdentity(): String =
    "${javaClass.simpleName}@${Integer.toHexString(System.identityHashCode(this))}"

/**
 * Falls back to the text "null" when the decor view has no window token, so log lines always get a
 * value.
 */
internal fun Activity.screenCaptureWindowToken(): String =
    window.decorView.windowToken?.toString() ?: "null"
