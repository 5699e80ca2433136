/*
 * Provides Room with the statement text and argument binding that add one EchoDownloadEntity row
 * to echo_downloads. createQuery and bind are paired: the query lists 19 columns and bind fills
 * the 19 placeholders in that same order. A column added to one must be added to the other at the
 * same position.
 */
package com.solnodex.symphony.audio.download.downloader.db.dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import com.solnodex.symphony.audio.download.downloader.db.entity.EchoDownloadEntity

public class EchoDownloadPlainInsertAdapter : EntityInsertAdapter<EchoDownloadEntity>() {
  /**
   * No conflict clause is given, so SQLite's default ABORT applies: a duplicate key fails the
   * statement and undoes its changes. nullif(?, 0) turns an id of 0 into NULL, so an entity with
   * id 0 stores NULL for its id while id 7 is stored as 7.
   */
  protected override fun createQuery(): String =
      "INSERT INTO `echo_downloads` (`id`,`echoId`,`contentType`,`downloadUrl`,`format`,`fileMd5`,`expire`,`status`,`errorMessage`,`retryCount`,`mimeType`,`contentLength`,`downloadedBytes`,`fileName`,`tempPath`,`filePath`,`createdAt`,`updatedAt`,`completedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

  /**
   * Nullable properties bind NULL explicitly rather than leaving their slot untouched, because
   * SQLite keeps earlier bindings across a statement reset and a later entity could inherit them.
   */
  protected override fun bind(statement: SQLiteStatement, entity: EchoDownloadEntity) {
    statement.bindLong(1, entity.id)
    statement.bindLong(2, entity.echoId)
    statement.bindLong(3, entity.contentType.toLong())
    val _tmpDownloadUrl: String? = entity.downloadUrl
    if (_tmpDownloadUrl == null) {
      statement.bindNull(4)
    } else {
      statement.bindText(4, _tmpDownloadUrl)
    }
    val _tmpFormat: String? = entity.format
    if (_tmpFormat == null) {
      statement.bindNull(5)
    } else {
      statement.bindText(5, _tmpFormat)
    }
    val _tmpFileMd5: String? = entity.fileMd5
    if (_tmpFileMd5 == null) {
      statement.bindNull(6)
    } else {
      statement.bindText(6, _tmpFileMd5)
    }
    val _tmpExpire: Long? = entity.expire
    if (_tmpExpire == null) {
      statement.bindNull(7)
    } else {
      statement.bindLong(7, _tmpExpire)
    }
    // status and retryCount are Int properties widened with toLong, and the widening keeps each
    // value exactly.
    statement.bindLong(8, entity.status.toLong())
    val _tmpErrorMessage: String? = entity.errorMessage
    if (_tmpErrorMessage == null) {
      statement.bindNull(9)
    } else {
      statement.bindText(9, _tmpErrorMessage)
    }
    statement.bindLong(10, entity.retryCount.toLong())
    val _tmpMimeType: String? = entity.mimeType
    if (_tmpMimeType == null) {
      statement.bindNull(11)
    } else {
      statement.bindText(11, _tmpMimeType)
    }
    val _tmpContentLength: Long? = entity.contentLength
    if (_tmpContentLength == null) {
      statement.bindNull(12)
    } else {
      statement.bindLong(12, _tmpContentLength)
    }
    statement.bindLong(13, entity.downloadedBytes)
    val _tmpFileName: String? = entity.fileName
    if (_tmpFileName == null) {
      statement.bindNull(14)
    } else {
      statement.bindText(14, _tmpFileName)
    }
    val _tmpTempPath: String? = entity.tempPath
    if (_tmpTempPath == null) {
      statement.bindNull(15)
    } else {
      statement.bindText(15, _tmpTempPath)
    }
    val _tmpFilePath: String? = entity.filePath
    if (_tmpFilePath == null) {
      statement.bindNull(16)
    } else {
      statement.bindText(16, _tmpFilePath)
    }
    statement.bindLong(17, entity.createdAt)
    statement.bindLong(18, entity.updatedAt)
    val _tmpCompletedAt: Long? = entity.completedAt
    if (_tmpCompletedAt == null) {
      statement.bindNull(19)
    } else {
      statement.bindLong(19, _tmpCompletedAt)
    }
  }
}
