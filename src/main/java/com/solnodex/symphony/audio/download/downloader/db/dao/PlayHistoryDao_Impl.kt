/*
 * Stores and reads play_history rows through Room, looking rows up by the pair of contentType and
 * echoId. Both upsert methods share one insert adapter. Writes run through performSuspending as
 * non-read-only work inside a transaction. The reads run read-only and outside one. Each query
 * method prepares its own statement, binds contentType widened to Long and then echoId, and closes
 * the statement in a finally block even when stepping throws.
 */
package com.solnodex.symphony.audio.download.downloader.db.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.solnodex.symphony.audio.download.downloader.db.entity.PlayHistoryEntity
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST")
public class PlayHistoryDao_Impl(
  private val db: RoomDatabase,
) : PlayHistoryDao {
  private val insertAdapter: EntityInsertAdapter<PlayHistoryEntity> = object :
      EntityInsertAdapter<PlayHistoryEntity>() {
    // nullif turns a bound id of 0 into NULL, so SQLite assigns a fresh row id. Any other id is
    // kept. OR REPLACE deletes the row that clashes on the primary key or a unique constraint
    // before it inserts the new one.
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `play_history` (`id`,`echoId`,`contentType`,`playDuration`,`totalDuration`,`createdAt`,`updatedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

    // Bind positions 1 to 7 must follow the column order in createQuery; an entity.id of 0 bound
    // here is what nullif turns into NULL.
    protected override fun bind(statement: SQLiteStatement, entity: PlayHistoryEntity) {
      statement.bindLong(1, entity.id)
      statement.bindLong(2, entity.echoId)
      statement.bindLong(3, entity.contentType.toLong())
      statement.bindLong(4, entity.playDuration)
      // A null totalDuration is stored as SQL NULL rather than 0, so getByKey can return it as
      // null again.
      val _tmpTotalDuration: Long? = entity.totalDuration
      if (_tmpTotalDuration == null) {
        statement.bindNull(5)
      } else {
        statement.bindLong(5, _tmpTotalDuration)
      }
      statement.bindLong(6, entity.createdAt)
      statement.bindLong(7, entity.updatedAt)
    }
  }

  public override suspend fun upsert(entity: PlayHistoryEntity) {
    return performSuspending(db, false, true) { _connection ->
      insertAdapter.insert(_connection, entity)
    }
  }

  /**
   * The whole list is written in one transaction, so a failure on any entity rolls back the ones
   * before it; an empty list writes nothing.
   */
  public override suspend fun upsertAll(entities: List<PlayHistoryEntity>) {
    return performSuspending(db, false, true) { _connection ->
      insertAdapter.insert(_connection, entities)
    }
  }

  /**
   * Removes every row that matches the pair; when nothing matches, step runs and the table is
   * unchanged.
   */
  public override suspend fun deleteByKey(contentType: Int, echoId: Long) {
    val _sql: String =
        "\n        DELETE FROM play_history \n        WHERE contentType = ? AND echoId = ?\n    "
    return performSuspending(db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, contentType.toLong())
        _stmt.bindLong(2, echoId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getByKey(contentType: Int, echoId: Long): PlayHistoryEntity? {
    val _sql: String =
        "\n        SELECT * FROM play_history \n        WHERE contentType = ? AND echoId = ?\n        LIMIT 1\n    "
    // LIMIT 1 means at most one row is mapped, and the result is null when nothing matches.
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, contentType.toLong())
        _stmt.bindLong(2, echoId)
        // Column positions are looked up by name because SELECT * gives no fixed order; a missing
        // column throws instead of reading a wrong value.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEchoId: Int = getColumnIndexOrThrow(_stmt, "echoId")
        val _columnIndexOfContentType: Int = getColumnIndexOrThrow(_stmt, "contentType")
        val _columnIndexOfPlayDuration: Int = getColumnIndexOrThrow(_stmt, "playDuration")
        val _columnIndexOfTotalDuration: Int = getColumnIndexOrThrow(_stmt, "totalDuration")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: PlayHistoryEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpEchoId: Long
          _tmpEchoId = _stmt.getLong(_columnIndexOfEchoId)
          val _tmpContentType: Int
          _tmpContentType = _stmt.getLong(_columnIndexOfContentType).toInt()
          val _tmpPlayDuration: Long
          _tmpPlayDuration = _stmt.getLong(_columnIndexOfPlayDuration)
          val _tmpTotalDuration: Long?
          if (_stmt.isNull(_columnIndexOfTotalDuration)) {
            _tmpTotalDuration = null
          } else {
            _tmpTotalDuration = _stmt.getLong(_columnIndexOfTotalDuration)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _result = PlayHistoryEntity(_tmpId,_tmpEchoId,_tmpContentType,_tmpPlayDuration,_tmpTotalDuration,_tmpCreatedAt,_tmpUpdatedAt)
        } else {
          _result = null
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns null both when no row matches and when the stored playDuration is NULL, so callers
   * cannot tell the two cases apart from this value.
   */
  public override suspend fun getPlayDuration(contentType: Int, echoId: Long): Long? {
    val _sql: String =
        "\n        SELECT playDuration FROM play_history \n        WHERE contentType = ? AND echoId = ?\n        LIMIT 1\n    "
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, contentType.toLong())
        _stmt.bindLong(2, echoId)
        val _result: Long?
        if (_stmt.step()) {
          val _tmp: Long?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(0)
          }
          _result = _tmp
        } else {
          _result = null
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * The list is empty because every mapped column is read and bound as a plain Long or Int.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
