/*
 * Each function wraps a fresh copy of the collection in a read-only view, so later changes to the
 * source list or set do not show through.
 */
package com.solnodex.infra.tool.extensions

import java.util.Collections

/**
 * 将可变列表（[List]）转换为不可变列表（[List]）。
 *
 * @return 转换后的不可变列表。
 */
fun <T> List<T>.toUnmodifiableList(): List<T> {
    return Collections.unmodifiableList(this.toMutableList())
}

/**
 * 将可变集合（[Set]）转换为不可变集合（[Set]）。
 *
 * @return 转换后的不可变集合。
 */
fun <T> Set<T>.toUnmodifiableSet(): Set<T> {
    return Collections.unmodifiableSet(this.toMutableSet())
}
