@file:JvmName("StorageUtilsKt")

package com.solnodex.infra.tool.storage

/**
 * 格式化存储大小
 */
fun Long.toReadableSize(): String = run( StorageUtils::formatBytes )
