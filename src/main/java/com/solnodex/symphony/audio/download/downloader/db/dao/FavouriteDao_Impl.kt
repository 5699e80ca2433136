/*
 * Stores and reads favourite flags per user, content type and echoId in the favourites table
 * through Room's SQLite statement API. Writes run through performSuspending as write transactions.
 * One-shot reads run read-only, and the observe methods wrap the same kind of query in createFlow
 * so it runs again when the table changes. Both upsert methods share one adapter built in init;
 * every other method prepares its own SQL, binds its arguments by position, steps, and closes the
 * statement in finally. Rows from SELECT * queries become FavouriteEntity through one shared
 * converter.
 */
package com.solnodex.symphony.audio.download.downloader.db.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.solnodex.symphony.audio.download.downloader.db.entity.FavouriteEntity
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * Room implementation of FavouriteDao over the `favourites` table. The unique key is
 * (userId, contentType, echoId), the target of the upsert.
 */
@Suppress("UNCHECKED_CAST")
public class FavouriteDao_Impl(
  __db: RoomDatabase,
) : FavouriteDao {
  private val __db: RoomDatabase

  private val __upsertAdapterOfFavouriteEntity: EntityUpsertAdapter<FavouriteEntity>
  init {
    this.__db = __db
    // Room's upsert adapter runs the insert first and falls back to the update statement when the
    // insert fails on a unique constraint. A clash on (userId, contentType, echoId) is settled by
    // the insert's own ON CONFLICT clause.
    this.__upsertAdapterOfFavouriteEntity = EntityUpsertAdapter<FavouriteEntity>(object :
        EntityInsertAdapter<FavouriteEntity>() {
      // On a key conflict every column but the key takes the incoming value.
      protected override fun createQuery(): String =
          "INSERT INTO `favourites` (`id`,`echoId`,`contentType`,`userId`,`isFavourite`,`createdAt`,`updatedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?) ON CONFLICT(`userId`,`contentType`,`echoId`) DO UPDATE SET `id` = `excluded`.`id`,`isFavourite` = `excluded`.`isFavourite`,`createdAt` = `excluded`.`createdAt`,`updatedAt` = `excluded`.`updatedAt`"

      protected override fun bind(statement: SQLiteStatement, entity: FavouriteEntity) {
        // Position 1 feeds nullif(?, 0), so an entity id of 0 reaches the table as NULL rather
        // than 0.
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.echoId)
        // Int fields are widened to Long for binding; the converter narrows them back with toInt.
        statement.bindLong(3, entity.contentType.toLong())
        statement.bindText(4, entity.userId)
        statement.bindLong(5, entity.isFavourite.toLong())
        statement.bindLong(6, entity.createdAt)
        statement.bindLong(7, entity.updatedAt)
      }
    }, object : EntityDeleteOrUpdateAdapter<FavouriteEntity>() {
      // Positions 1 to 7 set the columns; 8 to 10 repeat the key for the WHERE clause.
      protected override fun createQuery(): String =
          "UPDATE `favourites` SET `id` = ?,`echoId` = ?,`contentType` = ?,`userId` = ?,`isFavourite` = ?,`createdAt` = ?,`updatedAt` = ? WHERE `userId` = ? AND `contentType` = ? AND `echoId` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: FavouriteEntity) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.echoId)
        statement.bindLong(3, entity.contentType.toLong())
        statement.bindText(4, entity.userId)
        statement.bindLong(5, entity.isFavourite.toLong())
        statement.bindLong(6, entity.createdAt)
        statement.bindLong(7, entity.updatedAt)
        // The key is bound again from the same entity, so the UPDATE finds the row by its current
        // key values and writes those key columns back unchanged.
        statement.bindText(8, entity.userId)
        statement.bindLong(9, entity.contentType.toLong())
        statement.bindLong(10, entity.echoId)
      }
    })
  }

  /**
   * The flags request a write transaction. The single-entity and list upserts share one adapter,
   * so every entity takes the same insert-then-update path.
   */
  public override suspend fun upsert(entity: FavouriteEntity): Unit = performSuspending(__db,
      false, true) { _connection ->
    __upsertAdapterOfFavouriteEntity.upsert(_connection, entity)
  }

  /**
   * All entities share one transaction, so an exception on any of them rolls back the ones written
   * before it. An empty list writes nothing.
   */
  public override suspend fun upsertAll(entities: List<FavouriteEntity>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfFavouriteEntity.upsert(_connection, entities)
  }

  public override suspend fun updateFavourite(
    userId: String,
    contentType: Int,
    echoId: Long,
    isFavourite: Int,
    updatedAt: Long,
  ) {
    // Changes only the flag and updatedAt of an existing row. With no matching row nothing is
    // written and no row is created; creating one takes upsert.
    val _sql: String =
        "\n        UPDATE favourites\n        SET isFavourite = ?,\n            updatedAt   = ?\n        WHERE userId = ?\n          AND contentType = ?\n          AND echoId      = ?\n    "
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, isFavourite.toLong())
        _stmt.bindLong(2, updatedAt)
        _stmt.bindText(3, userId)
        _stmt.bindLong(4, contentType.toLong())
        _stmt.bindLong(5, echoId)
        // A single step runs the UPDATE. Its result is not read, so the caller is not told how
        // many rows changed.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteByKey(
    userId: String,
    contentType: Int,
    echoId: Long,
  ) {
    // Removes at most the one row with this key; a missing row is a silent no-op.
    val _sql: String =
        "\n        DELETE FROM favourites\n        WHERE userId = ?\n          AND contentType = ?\n          AND echoId      = ?\n    "
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, userId)
        _stmt.bindLong(2, contentType.toLong())
        _stmt.bindLong(3, echoId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteByUserAndType(userId: String, contentType: Int) {
    // Clears every favourite of one content type for the user and leaves the user's other types
    // alone.
    val _sql: String = "DELETE FROM favourites WHERE userId = ? AND contentType = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, userId)
        _stmt.bindLong(2, contentType.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteAllByUser(userId: String) {
    // Removes all of the user's rows across every content type.
    val _sql: String = "DELETE FROM favourites WHERE userId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, userId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getByKey(
    userId: String,
    contentType: Int,
    echoId: Long,
  ): FavouriteEntity? {
    val _sql: String =
        "\n        SELECT * FROM favourites\n        WHERE userId = ?\n          AND contentType = ?\n          AND echoId      = ?\n    "
    // The flags mark a read-only call outside a transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, userId)
        _stmt.bindLong(2, contentType.toLong())
        _stmt.bindLong(3, echoId)
        val _result: FavouriteEntity?
        if (_stmt.step()) {
          // The key is unique, so at most one row matches. When step() returns false there is no
          // row, and the result is null.
          _result = __entityStatementConverter_FavouriteEntity(_stmt)
        } else {
          _result = null
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getIsFavourite(
    userId: String,
    contentType: Int,
    echoId: Long,
  ): Int? {
    val _sql: String =
        "\n        SELECT isFavourite FROM favourites\n        WHERE userId = ?\n          AND contentType = ?\n          AND echoId      = ?\n    "
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, userId)
        _stmt.bindLong(2, contentType.toLong())
        _stmt.bindLong(3, echoId)
        val _result: Int?
        if (_stmt.step() && !_stmt.isNull(0)) {
          _result = _stmt.getLong(0).toInt()
        } else {
          _result = null
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getByEchoIds(
    userId: String,
    contentType: Int,
    echoIds: List<Long>,
  ): List<FavouriteEntity> {
    // For echoIds [5, 9] the SQL ends in AND echoId IN (?,?). userId binds at 1, contentType at 2,
    // 5 at 3 and 9 at 4.
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("\n")
    _stringBuilder.append("        SELECT * FROM favourites")
    _stringBuilder.append("\n")
    _stringBuilder.append("        WHERE userId = ?")
    _stringBuilder.append("\n")
    _stringBuilder.append("          AND contentType = ?")
    _stringBuilder.append("\n")
    // One placeholder per id, bound from position 3 on.
    _stringBuilder.append("          AND echoId IN (")
    val _inputSize: Int = echoIds.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    _stringBuilder.append("\n")
    _stringBuilder.append("    ")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, userId)
        _stmt.bindLong(2, contentType.toLong())
        var _argIndex: Int = 3
        for (_item: Long in echoIds) {
          _stmt.bindLong(_argIndex, _item)
          _argIndex++
        }
        val _result: MutableList<FavouriteEntity> = mutableListOf()
        // With no ORDER BY, rows come back in the database's order, not the order of echoIds. Ids
        // with no row are simply absent, and a repeated id still yields its row once.
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_FavouriteEntity(_stmt))
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeByKey(
    userId: String,
    contentType: Int,
    echoId: Long,
  ): Flow<FavouriteEntity?> {
    val _sql: String =
        "\n        SELECT * FROM favourites\n        WHERE userId = ?\n          AND contentType = ?\n          AND echoId      = ?\n    "
    // createFlow runs the query again and emits whenever Room sees a write to favourites, even a
    // write to another key. It emits null while the row is missing.
    return createFlow(__db, false, arrayOf("favourites")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, userId)
        _stmt.bindLong(2, contentType.toLong())
        _stmt.bindLong(3, echoId)
        val _result: FavouriteEntity?
        if (_stmt.step()) {
          _result = __entityStatementConverter_FavouriteEntity(_stmt)
        } else {
          _result = null
        }
        return@createFlow _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeIsFavourite(
    userId: String,
    contentType: Int,
    echoId: Long,
  ): Flow<Int?> {
    val _sql: String =
        "\n        SELECT isFavourite FROM favourites\n        WHERE userId = ?\n          AND contentType = ?\n          AND echoId      = ?\n    "
    // Same table-level re-query as observeByKey, emitting null for a missing row or a NULL flag.
    return createFlow(__db, false, arrayOf("favourites")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, userId)
        _stmt.bindLong(2, contentType.toLong())
        _stmt.bindLong(3, echoId)
        val _result: Int?
        if (_stmt.step() && !_stmt.isNull(0)) {
          _result = _stmt.getLong(0).toInt()
        } else {
          _result = null
        }
        return@createFlow _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeFavouritesByUserAndType(userId: String, contentType: Int):
      Flow<List<FavouriteEntity>> {
    val _sql: String =
        "\n        SELECT * FROM favourites\n        WHERE userId = ?\n          AND contentType = ?\n        ORDER BY updatedAt DESC\n    "
    // Newest updatedAt comes first, so a row given a later updatedAt by updateFavourite moves to
    // the top on the next emission.
    return createFlow(__db, false, arrayOf("favourites")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, userId)
        _stmt.bindLong(2, contentType.toLong())
        val _result: MutableList<FavouriteEntity> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_FavouriteEntity(_stmt))
        }
        return@createFlow _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeFavouritesByUser(userId: String): Flow<List<FavouriteEntity>> {
    val _sql: String = "SELECT * FROM favourites WHERE userId = ? ORDER BY updatedAt DESC"
    // Same ordering as the per-type flow, but over all of the user's content types.
    return createFlow(__db, false, arrayOf("favourites")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, userId)
        val _result: MutableList<FavouriteEntity> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_FavouriteEntity(_stmt))
        }
        return@createFlow _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Nonzero reads as true, zero as false, and no row or NULL as null.
   */
  public override suspend fun isFavourite(
    userId: String,
    contentType: Int,
    echoId: Long,
  ): Boolean? {
    val _sql: String =
        "\n        SELECT isFavourite FROM favourites\n        WHERE userId = ? AND contentType = ? AND echoId = ?\n    "
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, userId)
        _stmt.bindLong(2, contentType.toLong())
        _stmt.bindLong(3, echoId)
        val _result: Boolean?
        if (_stmt.step() && !_stmt.isNull(0)) {
          // For example, a stored 2 reads as true.
          _result = _stmt.getLong(0).toInt() != 0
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
   * Reads one row of a SELECT * by column name.
   */
  private fun __entityStatementConverter_FavouriteEntity(statement: SQLiteStatement):
      FavouriteEntity {
    // Column indices are looked up by name on every row, and a missing column throws. This is why
    // only the SELECT * queries use this converter; the isFavourite queries read column 0
    // directly.
    val _columnIndexOfId: Int = getColumnIndexOrThrow(statement, "id")
    val _columnIndexOfEchoId: Int = getColumnIndexOrThrow(statement, "echoId")
    val _columnIndexOfContentType: Int = getColumnIndexOrThrow(statement, "contentType")
    val _columnIndexOfUserId: Int = getColumnIndexOrThrow(statement, "userId")
    val _columnIndexOfIsFavourite: Int = getColumnIndexOrThrow(statement, "isFavourite")
    val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(statement, "createdAt")
    val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(statement, "updatedAt")
    // The arguments are positional in the order id, echoId, contentType, userId, isFavourite,
    // createdAt, updatedAt, which must match FavouriteEntity's constructor.
    return FavouriteEntity(statement.getLong(_columnIndexOfId),
        statement.getLong(_columnIndexOfEchoId),
        statement.getLong(_columnIndexOfContentType).toInt(),
        statement.getText(_columnIndexOfUserId),
        statement.getLong(_columnIndexOfIsFavourite).toInt(),
        statement.getLong(_columnIndexOfCreatedAt),
        statement.getLong(_columnIndexOfUpdatedAt))
  }

  public companion object {
    /**
     * The list is empty because every column maps to a Long or text without a type converter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
