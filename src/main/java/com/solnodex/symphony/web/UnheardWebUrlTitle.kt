/*
 * Checks whether a string begins with app.unheard.cn, ignoring letter case.
 */
@file:JvmName("WebViewActivityKt")

package com.solnodex.symphony.web

internal fun String.isUnheardWebUrlTitle(): Boolean {
    return startsWith("app.unheard.cn", ignoreCase = true)
}
