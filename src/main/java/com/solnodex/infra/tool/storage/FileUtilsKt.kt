@file:JvmName("FileUtilsKt")

package com.solnodex.infra.tool.storage

import java.io.File

/**
 * 复制文件到目标位置（扩展函数）
 * @param dest 目标文件
 * @param overwrite 是否覆盖已存在的文件
 * @return 是否复制成功
 */
fun File.copyTo(dest: File, overwrite: Boolean = true): Boolean {
    // Unlike kotlin.io's File.copyTo, this reports failure as false instead of throwing and
    // returns a Boolean rather than the target.
    return FileUtils.copyFile(this, dest, overwrite)
}

/**
 * 移动文件到目标位置（扩展函数）
 * @param dest 目标文件
 * @param overwrite 是否覆盖已存在的文件
 * @return 是否移动成功
 */
fun File.moveTo(dest: File, overwrite: Boolean = true): Boolean {
    // Rename is tried first, with copy-and-delete as the fallback. See FileUtils.moveFile.
    return FileUtils.moveFile(this, dest, overwrite)
}

/**
 * 获取文件扩展名（扩展属性）
 */
val File.extension: String
    get() = FileUtils.getExtension(this)

/**
 * 获取文件名（不包含扩展名）（扩展属性）
 */
val File.nameWithoutExtension: String
    get() = FileUtils.getNameWithoutExtension(this)
