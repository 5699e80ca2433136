package com.solnodex.symphony.knowledge.records.collection.share

import android.app.Activity

internal const val RECORD_COLLECTION_SCREEN_CAPTURE_LOG_TAG = "RecordShareCapture"

/**
 * Capture counts only when every shown and started condition holds and the first-entry guide is
 * hidden.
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
 * Class name plus identity hash, distinct per live instance, for log correlation.
 */
internal fun Activity.screenCaptureIdentity(): String =
    "${javaClass.simpleName}@${Integer.toHexString(System.identityHashCode(this))}"

/**
 * Yields "null" while the decor view is not attached to a window.
 */
internal fun Activity.screenCaptureWindowToken(): String =
    window.decorView.windowToken?.toString() ?: "null"
