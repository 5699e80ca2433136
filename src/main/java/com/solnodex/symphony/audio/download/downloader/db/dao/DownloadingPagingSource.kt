/*
 * Reads pages of a raw SQL query into EchoDownload objects for Room paging.
 * LimitOffsetPagingSource builds each page's query and calls convertRows, which borrows a
 * read-only connection and calls readEchoDownloads. That method binds the query and walks its
 * rows, building one EchoDetails and one DownloadInfo per row from fixed column positions. It
 * closes the statement before returning.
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
 * Passes the query and table names to LimitOffsetPagingSource, which pages the query and reloads
 * when any listed table changes; dao is held only for its database.
 */
public class DownloadingPagingSource(
  queryProvider: RoomRawQuery,
  private val dao: EchoDownloadDao_Impl,
  db: RoomDatabase,
  vararg tables: String,
) : LimitOffsetPagingSource<EchoDownload>(queryProvider, db, *tables) {

  public override suspend fun convertRows(
    limitOffsetQuery: RoomRawQuery,
    itemCount: Int,
  ): List<EchoDownload> {
    // The read is read-only and runs outside a transaction, so each page is a separate query on a
    // connection borrowed for this call.
    return performSuspending(dao.__db, true, false) { connection ->
      readEchoDownloads(limitOffsetQuery, connection)
    }
  }

  public companion object {
    @JvmStatic
    public fun readEchoDownloads(
      query: RoomRawQuery,
      connection: SQLiteConnection,
    ): List<EchoDownload> {
      val stmt = connection.prepare(query.sql)
      // Arguments are bound before the first step; SQLite treats any placeholder left unbound as
      // NULL.
      query.getBindingFunction().invoke(stmt)
      try {
        val _result: MutableList<EchoDownload> = mutableListOf()
        // Reads are positional, so adding or reordering a selected column in the query shifts
        // every later index and mismaps the fields.
        while (stmt.step()) {
          // Columns 0-22 hold the echo details, columns 23-33 the download info.
          val _tmpModel =
            EchoDetails(
                stmt.getLong(0),
                stmt.getLong(1).toInt(),
                stmt.getLong(2),
                stmt.getText(3),
                if (stmt.isNull(4)) null else stmt.getText(4),
                if (stmt.isNull(5)) null else stmt.getText(5),
                if (stmt.isNull(6)) null else stmt.getText(6),
                stmt.getText(7),
                stmt.getText(8),
                stmt.getText(9),
                if (stmt.isNull(10)) null else stmt.getText(10),
                if (stmt.isNull(11)) null else stmt.getText(11),
                if (stmt.isNull(12)) null else stmt.getText(12),
                if (stmt.isNull(13)) null else stmt.getLong(13),
                if (stmt.isNull(14)) null else stmt.getText(14),
                if (stmt.isNull(15)) null else stmt.getLong(15),
                if (stmt.isNull(16)) null else stmt.getLong(16).toInt(),
                if (stmt.isNull(17)) null else stmt.getText(17),
                stmt.getLong(18),
                stmt.getLong(19),
                stmt.getLong(20).toInt(),
                stmt.getLong(21),
                if (stmt.isNull(22)) null else stmt.getLong(22))
          // Nullable columns are checked with isNull first, because getLong on a NULL returns 0
          // and would hide the missing value.
          val _tmpModel_1 =
            DownloadInfo(
                stmt.getLong(23),
                stmt.getLong(24).toInt(),
                stmt.getLong(25),
                if (stmt.isNull(26)) null else stmt.getLong(26),
                if (stmt.isNull(27)) null else stmt.getText(27),
                if (stmt.isNull(28)) null else stmt.getText(28),
                if (stmt.isNull(29)) null else stmt.getText(29),
                if (stmt.isNull(30)) null else stmt.getText(30),
                stmt.getLong(31),
                stmt.getLong(32),
                if (stmt.isNull(33)) null else stmt.getLong(33))
          _result.add(EchoDownload(_tmpModel, _tmpModel_1))
        }
        return _result
      } finally {
        // The close sits in finally so the statement is released even when a column read throws
        // partway through.
        stmt.close()
      }
    }
  }
}
