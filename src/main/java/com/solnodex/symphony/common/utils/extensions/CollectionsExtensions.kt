/*
 * Each helper copies the receiver before wrapping it, so the returned read-only view is unaffected
 * by later changes to the source.
 */
package com.solnodex.symphony.common.utils.extensions

import java.util.Collections

fun <T> List<T>.toUnmodifiableList(): List<T> =
    Collections.unmodifiableList(toMutableList())

fun <T> Set<T>.toUnmodifiableSet(): Set<T> =
    Collections.unmodifiableSet(toMutableSet())
