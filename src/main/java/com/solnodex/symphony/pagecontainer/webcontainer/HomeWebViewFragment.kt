package com.solnodex.symphony.pagecontainer.webcontainer

/**
 * Same literal tag as ContainerGestureJsObject's error logs, so these logs filter together.
 */
private const val WEB_CONTAINER_GESTURE_LOG_TAG = "WebContainerGesture"

private const val PAGER_LOCK_SOURCE_NATIVE_VERTICAL = "nativeVertical"

private const val PAGER_LOCK_SOURCE_H5 = "h5"
