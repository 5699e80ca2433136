/*
 * Maps pages of a raw SQL query to EchoDownload objects for Room paging. LimitOffsetPagingSource
 * supplies each page's query and calls convertRows, which opens a read-only connection and passes
 * it to readEchoDownloads. That method binds the query, reads every row by column position into an
 * EchoDetails and a DownloadInfo, pairs them, and closes the statement.
 */
package com.solnodex.symphony.audio.download.downloader.db.dao

import androidx.room.RoomDatabase
import androidx.room.RoomRawQuery
import androidx.room.paging.LimitOffsetPagingSource
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection

import com.solnodex.symphony.audio.download.downloader.db.model.DownloadInfo
import com.solnodex.symphony.audio.download.downloader.db.model.EchoDetails
import com.solnodex.symphony.audio.download.downloader.db.model.EchoDownload

/**
 * The query and table names go straight to LimitOffsetPagingSource, which pages the query and
 * invalidates this source when a listed table changes; dao supplies only its database handle.
 */
public class CompletedPagingSource(
  queryProvider: RoomRawQuery,
  private val dao: EchoDownloadDao_Impl,
  db: RoomDatabase,
  vararg tables: String,
  ) : LimitOffsetPagingSource<EchoDownload>(queryProvider, db, *tables) {

  /**
   * performSuspending runs the read on a read-only connection without opening a transaction, so
   * each page is one query.
   */
  public override suspend fun convertRows(limitOffsetQuery: RoomRawQuery, itemCount: Int):
      List<EchoDownload> = performSuspending(dao.__db, true, false) { _connection ->
        readEchoDownloads(limitOffsetQuery, _connection)
  }

  public companion object {
    @JvmStatic
    public fun readEchoDownloads(limitOffsetQuery: RoomRawQuery, _connection: SQLiteConnection):
        List<EchoDownload> {
      val _stmt = _connection.prepare(limitOffsetQuery.sql)
      // Binding must come after prepare and before the first step, because SQLite treats an
      // unbound placeholder as NULL.
      limitOffsetQuery.getBindingFunction().invoke(_stmt)
      try {
        val _result: MutableList<EchoDownload> = mutableListOf()
        // step returns false once the rows run out, so a query that matches nothing yields an
        // empty list.
        while (_stmt.step()) {
          // Columns 0-22 hold the echo details, columns 23-33 the download info.
          val _tmpModel = EchoDetails(
            _stmt.getLong(0),
            _stmt.getLong(1).toInt(),
            _stmt.getLong(2),
            _stmt.getText(3),
            if (_stmt.isNull(4)) null else _stmt.getText(4),
            if (_stmt.isNull(5)) null else _stmt.getText(5),
            if (_stmt.isNull(6)) null else _stmt.getText(6),
            _stmt.getText(7),
            _stmt.getText(8),
            _stmt.getText(9),
            if (_stmt.isNull(10)) null else _stmt.getText(10),
            if (_stmt.isNull(11)) null else _stmt.getText(11),
            if (_stmt.isNull(12)) null else _stmt.getText(12),
            if (_stmt.isNull(13)) null else _stmt.getLong(13),
            if (_stmt.isNull(14)) null else _stmt.getText(14),
            if (_stmt.isNull(15)) null else _stmt.getLong(15),
            if (_stmt.isNull(16)) null else _stmt.getLong(16).toInt(),
            if (_stmt.isNull(17)) null else _stmt.getText(17),
            _stmt.getLong(18),
            _stmt.getLong(19),
            _stmt.getLong(20).toInt(),
            _stmt.getLong(21),
            if (_stmt.isNull(22)) null else _stmt.getLong(22),
          )
          // Integer columns narrowed with toInt keep only the low 32 bits, so a stored 4294967297
          // in column 24 reads as 1.
          val _tmpModel_1 = DownloadInfo(
            _stmt.getLong(23),
            _stmt.getLong(24).toInt(),
            _stmt.getLong(25),
            if (_stmt.isNull(26)) null else _stmt.getLong(26),
            if (_stmt.isNull(27)) null else _stmt.getText(27),
            if (_stmt.isNull(28)) null else _stmt.getText(28),
            if (_stmt.isNull(29)) null else _stmt.getText(29),
            if (_stmt.isNull(30)) null else _stmt.getText(30),
            _stmt.getLong(31),
            _stmt.getLong(32),
            if (_stmt.isNull(33)) null else _stmt.getLong(33),
          )
          _result.add(EchoDownload(_tmpModel,_tmpModel_1))
        }
        return _result
      } finally {
        _stmt.close()
      }
    }
  }
}
