package com.solnodex.infra.tool.system

import androidx.core.app.NotificationManagerCompat
import java.util.concurrent.ConcurrentHashMap
import splitties.init.appCtx

/** Whether the app may post notifications (Boolean). */
const val KEY_NOTIFICATION_PERMISSION = "notification_permission"

/**
 * Runtime states of the app that are costly to read on every use (e.g. for each analytics event):
 * each key's value is read once and kept until it is refreshed.
 */
object AppRuntimeStateCache {

    private val readers: Map<String, () -> Any?> = mapOf(
        KEY_NOTIFICATION_PERMISSION to { NotificationManagerCompat.from(appCtx).areNotificationsEnabled() },
    )

    private val values = ConcurrentHashMap<String, Any>()

    /** The cached value of [key], read now if it was never read; null for an unknown key. */
    fun get(key: String): Any? = values[key] ?: refresh(key)

    /** Reads [key] again and keeps the new value. */
    fun refresh(key: String): Any? {
        val value = readers[key]?.invoke()
        if (value == null) values.remove(key) else values[key] = value
        return value
    }

    fun refreshAll() {
        readers.keys.forEach { refresh(it) }
    }
}
