/*
 * Wraps java.io.File operations so that outcomes come back as Boolean, null or -1 values.
 * Directory work recurses through listFiles and calls the single-file helpers for leaves. The two
 * move functions first try renameTo and fall back to copying followed by deleting the source. The
 * extension members at the end forward to the object.
 */
package com.solnodex.infra.tool.storage

import java.io.File
import java.io.IOException

object FileUtils {
    
    /**
     * 删除文件
     * @param file 要删除的文件
     * @return 是否删除成功，不存在时返回true，不是文件时返回false
     */
    fun deleteFile(file: File): Boolean {
        // A missing file counts as already deleted, so repeated calls succeed; an existing
        // directory is left alone and returns false.
        return if (!file.exists()) true else {
            if (!file.isFile)
                false
            else
                file.delete()
        }
    }
    
    /**
     * 递归删除目录及其所有内容
     * @param directory 要删除的目录
     * @return 是否删除成功
     */
    fun deleteDirectory(directory: File): Boolean {
        // Same convention as deleteFile: nothing there is success, and a regular file is refused.
        if (!directory.exists()) {
            return true
        }
        if (!directory.isDirectory) {
            return false
        }
        
        return try {
            // listFiles can return null, in which case the loop is skipped. Children go first
            // because File.delete only removes empty directories; their results are not checked.
            directory.listFiles()?.forEach { file ->
                if (file.isDirectory) {
                    deleteDirectory(file)
                } else {
                    file.delete()
                }
            }
            // This single delete decides the result, and it fails if any child survived, since a
            // non-empty directory cannot be removed.
            directory.delete()
        } catch (e: Exception) {
            false
        }
    }
    
    /**
     * 复制文件
     * @param source 源文件
     * @param dest 目标文件
     * @param overwrite 是否覆盖已存在的文件
     * @return 是否复制成功
     */
    fun copyFile(source: File, dest: File, overwrite: Boolean = true): Boolean {
        if (!source.exists() || !source.isFile) {
            return false
        }
        
        // With overwrite off, an existing destination is left untouched and reported as failure.
        if (dest.exists() && !overwrite) {
            return false
        }
        
        // Only IOException is caught, so other exceptions reach the caller. outputStream truncates
        // an existing destination before the bytes are written.
        return try {
            // 确保目标目录存在
            dest.parentFile?.mkdirs()
            
            // 复制文件
            source.inputStream().use { input ->
                dest.outputStream().use { output ->
                    input.copyTo(output)
                }
            }
            true
        } catch (e: IOException) {
            false
        }
    }
    
    /**
     * 移动文件
     * @param source 源文件
     * @param dest 目标文件
     * @param overwrite 是否覆盖已存在的文件
     * @return 是否移动成功
     */
    fun moveFile(source: File, dest: File, overwrite: Boolean = true): Boolean {
        if (!source.exists() || !source.isFile) {
            return false
        }
        
        if (dest.exists() && !overwrite) {
            return false
        }
        
        // 确保目标目录存在
        dest.parentFile?.mkdirs()
        
        // 如果目标文件存在，先删除
        if (dest.exists()) {
            // Clears the target first because renameTo's behaviour with an existing target differs
            // between platforms.
            dest.delete()
        }
        
        // 尝试使用rename移动
        return if (source.renameTo(dest)) {
            // A rename is the fast path but can fail, for example across file systems, which leads
            // to the copy branch.
            true
        } else {
            // 如果rename失败，使用复制+删除的方式
            if (copyFile(source, dest, overwrite)) {
                // Runs only after a complete copy; the result of this delete is not checked, so
                // the move reports true either way.
                source.delete()
                true
            } else {
                false
            }
        }
    }
    
    /**
     * 复制目录及其所有内容
     * @param source 源目录
     * @param dest 目标目录
     * @param overwrite 是否覆盖已存在的文件
     * @return 是否复制成功
     */
    fun copyDirectory(source: File, dest: File, overwrite: Boolean = true): Boolean {
        if (!source.exists() || !source.isDirectory) {
            return false
        }
        
        // The mkdirs result is not checked; if the directory cannot be made, the child copies fail
        // and the result becomes false.
        return try {
            // 创建目标目录
            dest.mkdirs()
            
            // 递归复制所有文件和子目录
            var allCopied = true
            source.listFiles()?.forEach { file ->
                val destFile = File(dest, file.name)
                val copiedChild = if (file.isDirectory) {
                    copyDirectory(file, destFile, overwrite)
                } else {
                    copyFile(file, destFile, overwrite)
                }
                // One failed child does not stop the loop: the other children are still copied and
                // the whole call returns false.
                if (!copiedChild) {
                    allCopied = false
                }
            }
            allCopied
        } catch (e: Exception) {
            false
        }
    }
    
    /**
     * 移动目录及其所有内容
     * @param source 源目录
     * @param dest 目标目录
     * @param overwrite 是否覆盖已存在的文件
     * @return 是否移动成功
     */
    fun moveDirectory(source: File, dest: File, overwrite: Boolean = true): Boolean {
        if (!source.exists() || !source.isDirectory) {
            return false
        }
        
        // 确保目标目录的父目录存在
        dest.parentFile?.mkdirs()
        
        // 如果目标目录存在，先删除
        if (dest.exists() && overwrite) {
            // With overwrite off, an existing destination is kept and merged into by
            // copyDirectory; files already there make copyFile fail, so the move returns false and
            // the source stays.
            deleteDirectory(dest)
        }
        
        // 尝试使用rename移动
        return if (!dest.exists() && source.renameTo(dest)) {
            // Rename is tried only when the destination is gone, so it never lands onto an
            // existing directory.
            true
        } else {
            // 如果rename失败，使用复制+删除的方式
            val copied = copyDirectory(source, dest, overwrite)
            if (copied) {
                // The source is removed only after every child copied.
                deleteDirectory(source)
                true
            } else {
                false
            }
        }
    }
    
    /**
     * 获取文件大小（字节）
     * @param file 文件或目录
     * @return 文件大小（字节），如果不存在返回-1
     */
    fun getFileSize(file: File): Long {
        if (!file.exists()) {
            // -1 tells a missing path apart from an empty file or directory, which gives 0.
            return -1
        }
        
        // Anything that exists and is not a regular file is measured as a directory.
        return if (file.isFile) {
            file.length()
        } else {
            getDirectorySize(file)
        }
    }
    
    /**
     * 获取目录总大小（字节）
     * @param directory 目录
     * @return 目录总大小（字节）
     */
    fun getDirectorySize(directory: File): Long {
        if (!directory.exists() || !directory.isDirectory) {
            return 0
        }
        
        var size = 0L
        // Sums file lengths recursively: a folder holding a 100-byte file and a subfolder with a
        // 50-byte file gives 150.
        directory.listFiles()?.forEach { file ->
            size += if (file.isDirectory) {
                getDirectorySize(file)
            } else {
                file.length()
            }
        }
        return size
    }
    
    /**
     * 清空目录内容（保留目录本身）
     * @param directory 要清空的目录
     * @return 是否清空成功
     */
    fun clearDirectory(directory: File): Boolean {
        // Unlike deleteDirectory, a missing directory returns false here.
        if (!directory.exists() || !directory.isDirectory) {
            return false
        }
        
        return try {
            directory.listFiles()?.forEach { file ->
                if (file.isDirectory) {
                    deleteDirectory(file)
                } else {
                    file.delete()
                }
            }
            // Returns true even if some child deletions quietly failed; only an exception gives
            // false.
            true
        } catch (e: Exception) {
            false
        }
    }
    
    /**
     * 确保目录存在，如果不存在则创建
     * @param directory 目录
     * @return 是否创建成功或已存在
     */
    fun ensureDirectory(directory: File): Boolean {
        return if (directory.exists()) {
            // An existing regular file at this path gives false, and nothing is created.
            directory.isDirectory
        } else {
            directory.mkdirs()
        }
    }
    
    /**
     * 确保文件存在，如果不存在则创建（包括父目录）
     * @param file 文件
     * @return 是否创建成功或已存在
     */
    fun ensureFile(file: File): Boolean {
        return if (file.exists()) {
            file.isFile
        } else {
            try {
                file.parentFile?.mkdirs()
                // Parent directories are made first so that creating a file in a new folder
                // succeeds.
                file.createNewFile()
            } catch (e: Exception) {
                false
            }
        }
    }
    
    /**
     * 读取文件内容为字符串
     * @param file 文件
     * @return 文件内容，如果读取失败返回null
     */
    fun readText(file: File): String? {
        if (!file.exists() || !file.isFile) {
            return null
        }
        
        return try {
            // Reads the whole file into memory as UTF-8.
            file.readText(Charsets.UTF_8)
        } catch (e: Exception) {
            null
        }
    }
    
    /**
     * 将字符串写入文件
     * @param file 文件
     * @param content 要写入的内容
     * @param append 是否追加模式
     * @return 是否写入成功
     */
    fun writeText(file: File, content: String, append: Boolean = false): Boolean {
        return try {
            // Makes missing parent folders so the write can create the file.
            file.parentFile?.mkdirs()
            if (append) {
                file.appendText(content, Charsets.UTF_8)
            } else {
                file.writeText(content, Charsets.UTF_8)
            }
            true
        } catch (e: Exception) {
            false
        }
    }
    
    /**
     * 获取文件扩展名
     * @param fileName 文件名
     * @return 文件扩展名（不包含点号），如果没有扩展名返回空字符串
     */
    fun getExtension(fileName: String): String {
        val lastDotIndex = fileName.lastIndexOf('.')
        // The dot must be neither first nor last: "a.tar.GZ" gives "gz", while ".gitignore" and
        // "name." both give "".
        return if (lastDotIndex > 0 && lastDotIndex < fileName.length - 1) {
            fileName.substring(lastDotIndex + 1).lowercase()
        } else {
            ""
        }
    }
    
    /**
     * 获取文件扩展名
     * @param file 文件
     * @return 文件扩展名（不包含点号），如果没有扩展名返回空字符串
     */
    fun getExtension(file: File): String {
        return getExtension(file.name)
    }
    
    /**
     * 获取文件名（不包含扩展名）
     * @param fileName 文件名
     * @return 文件名（不包含扩展名）
     */
    fun getNameWithoutExtension(fileName: String): String {
        val lastDotIndex = fileName.lastIndexOf('.')
        // Only a dot after the first character splits the name: "a.b.c" gives "a.b", and
        // ".gitignore" stays whole.
        return if (lastDotIndex > 0) {
            fileName.substring(0, lastDotIndex)
        } else {
            fileName
        }
    }
    
    /**
     * 获取文件名（不包含扩展名）
     * @param file 文件
     * @return 文件名（不包含扩展名）
     */
    fun getNameWithoutExtension(file: File): String {
        return getNameWithoutExtension(file.name)
    }
}

/**
 * 复制文件到目标位置（扩展函数）
 * @param dest 目标文件
 * @param overwrite 是否覆盖已存在的文件
 * @return 是否复制成功
 */
fun File.copyTo(dest: File, overwrite: Boolean = true): Boolean {
    // Forwards to copyFile, so it returns Boolean and overwrites by default.
    return FileUtils.copyFile(this, dest, overwrite)
}

/**
 * 移动文件到目标位置（扩展函数）
 * @param dest 目标文件
 * @param overwrite 是否覆盖已存在的文件
 * @return 是否移动成功
 */
fun File.moveTo(dest: File, overwrite: Boolean = true): Boolean {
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
