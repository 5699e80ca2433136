/*
 * Stores and reads rows of the audio_info table for the AudioInfoDao interface, using Room's
 * connection helpers. Writes go through one insert adapter that binds all twenty columns and
 * replaces a clashing row. One-shot reads run inside performSuspending and return an entity, a
 * list, a flag or null. Observe methods wrap the same kind of query in createFlow, so it runs
 * again whenever a listed table changes. Every lookup identifies an item by contentType plus
 * echoId, and the two detail queries also join favourites and play_history to build EchoDetails.
 */
package com.solnodex.symphony.audio.download.downloader.db.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.solnodex.symphony.audio.download.downloader.db.entity.AudioInfoEntity
import com.solnodex.symphony.audio.download.downloader.db.model.EchoDetails

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

/**
 * Implements AudioInfoDao against the single RoomDatabase passed in at construction. Each method
 * borrows a connection from it only for the length of one call. Apart from the insert adapter, the
 * class keeps no state between calls, so its methods can be called in any order. Every read
 * prepares its statement, binds arguments by position, maps rows and closes the statement in a
 * finally block, so a mapping error still releases the statement.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST")
public class AudioInfoDao_Impl(
  __db: RoomDatabase,
) : AudioInfoDao {
  /**
   * Database that every query and write in this class runs against. It is assigned once in init
   * and never replaced, so all methods share its connections. createFlow relies on its
   * table-change tracking to know when an observed query must run again.
   */
  private val __db: RoomDatabase

  init {
    this.__db = __db
  }

  /**
   * Single insert adapter shared by upsert and upsertAll. It pairs the SQL from createQuery with
   * bind, which fills the twenty placeholders for one entity. The adapter's insert methods run
   * that pair for each entity on the connection they are handed, so both write paths produce
   * identical rows.
   */
  private val __insertAdapterOfAudioInfoEntity: EntityInsertAdapter<AudioInfoEntity> = object :
      EntityInsertAdapter<AudioInfoEntity>() {
    // With INSERT OR REPLACE, a row that clashes with an existing one on the primary key or on any
    // unique constraint of audio_info causes the old row to be deleted and the new one inserted,
    // so callers never get a conflict error. nullif(?, 0) stores NULL when the bound id is 0. If
    // id is SQLite's integer primary key, SQLite then assigns the next rowid, so an entity built
    // with id 0 gets a fresh id, while a nonzero id replaces the row holding that id.
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `audio_info` (`id`,`contentType`,`echoId`,`name`,`shortName`,`promptDesc`,`recDesc`,`pic`,`payMark`,`toneMark`,`recMark`,`creatorName`,`tagDesc`,`duration`,`albumName`,`publishDate`,`copyrightExpired`,`publishStatus`,`createdAt`,`updatedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

    // Positions 1 to 20 follow the column list in createQuery exactly, so adding, removing or
    // reordering a column means changing both places together. Non-null properties are bound
    // directly. Each nullable property is first read into a local, so the null check and the bind
    // see the same value, and a null is written as SQL NULL rather than as an empty string or
    // zero.
    protected override fun bind(statement: SQLiteStatement, entity: AudioInfoEntity) {
      // The id is bound unchanged; the nullif wrapper in the SQL is what turns 0 into NULL.
      statement.bindLong(1, entity.id)
      // The Int is widened to Long because SQLite statements bind integers as 64-bit values. The
      // read paths narrow it back with toInt().
      statement.bindLong(2, entity.contentType.toLong())
      statement.bindLong(3, entity.echoId)
      statement.bindText(4, entity.name)
      val _tmpShortName: String? = entity.shortName
      if (_tmpShortName == null) {
        statement.bindNull(5)
      } else {
        statement.bindText(5, _tmpShortName)
      }
      val _tmpPromptDesc: String? = entity.promptDesc
      if (_tmpPromptDesc == null) {
        statement.bindNull(6)
      } else {
        statement.bindText(6, _tmpPromptDesc)
      }
      val _tmpRecDesc: String? = entity.recDesc
      if (_tmpRecDesc == null) {
        statement.bindNull(7)
      } else {
        statement.bindText(7, _tmpRecDesc)
      }
      // pic, payMark and toneMark are non-null in the entity, so they are bound without a NULL
      // branch, unlike the descriptive text fields around them.
      statement.bindText(8, entity.pic)
      statement.bindText(9, entity.payMark)
      statement.bindText(10, entity.toneMark)
      val _tmpRecMark: String? = entity.recMark
      if (_tmpRecMark == null) {
        statement.bindNull(11)
      } else {
        statement.bindText(11, _tmpRecMark)
      }
      val _tmpCreatorName: String? = entity.creatorName
      if (_tmpCreatorName == null) {
        statement.bindNull(12)
      } else {
        statement.bindText(12, _tmpCreatorName)
      }
      val _tmpTagDesc: String? = entity.tagDesc
      if (_tmpTagDesc == null) {
        statement.bindNull(13)
      } else {
        statement.bindText(13, _tmpTagDesc)
      }
      // Durations and dates are nullable Longs, and null is stored as NULL rather than 0. A reader
      // can therefore tell an unknown duration from a zero-length one.
      val _tmpDuration: Long? = entity.duration
      if (_tmpDuration == null) {
        statement.bindNull(14)
      } else {
        statement.bindLong(14, _tmpDuration)
      }
      val _tmpAlbumName: String? = entity.albumName
      if (_tmpAlbumName == null) {
        statement.bindNull(15)
      } else {
        statement.bindText(15, _tmpAlbumName)
      }
      val _tmpPublishDate: Long? = entity.publishDate
      if (_tmpPublishDate == null) {
        statement.bindNull(16)
      } else {
        statement.bindLong(16, _tmpPublishDate)
      }
      val _tmpCopyrightExpired: Int? = entity.copyrightExpired
      if (_tmpCopyrightExpired == null) {
        statement.bindNull(17)
      } else {
        statement.bindLong(17, _tmpCopyrightExpired.toLong())
      }
      val _tmpPublishStatus: String? = entity.publishStatus
      if (_tmpPublishStatus == null) {
        statement.bindNull(18)
      } else {
        statement.bindText(18, _tmpPublishStatus)
      }
      // createdAt and updatedAt are always bound and are never NULL. updatedAt is the sort key of
      // observeByContentType and getByContentTypePaged, so the value a caller sets here decides
      // where the row appears in those lists.
      statement.bindLong(19, entity.createdAt)
      statement.bindLong(20, entity.updatedAt)
    }
  }

  /**
   * Runs the adapter for one entity on a writable connection inside a transaction; the flags are
   * read-only = false and in-transaction = true. Because the SQL is INSERT OR REPLACE, two calls
   * with the same key leave one row holding the second entity's values. The write marks audio_info
   * as changed, which makes every flow watching that table run its query again.
   */
  public override suspend fun upsert(entity: AudioInfoEntity): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfAudioInfoEntity.insert(_connection, entity)
  }

  /**
   * Writes the entities in list order inside one transaction, so a failure on any entity rolls
   * back the ones already written in this call. An empty list writes nothing. If two entities in
   * the same list clash with each other, the later one replaces the earlier, because each is a
   * separate INSERT OR REPLACE.
   */
  public override suspend fun upsertAll(entities: List<AudioInfoEntity>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfAudioInfoEntity.insert(_connection, entities)
  }

  /**
   * Returns a Flow that runs the key lookup when collected and again after every change to
   * audio_info. It emits the matching entity, or null when no row has this contentType and echoId.
   * Only audio_info is watched, and the false flag means the query is not wrapped in a
   * transaction.
   */
  public override fun observeByKey(contentType: Int, echoId: Long): Flow<AudioInfoEntity?> {
    // LIMIT 1 caps the result at one row even if several rows share this contentType and echoId.
    // There is no ORDER BY, so in that case the row returned is whichever SQLite reads first.
    val _sql: String = """
        SELECT * FROM audio_info 
        WHERE contentType = ? AND echoId = ?
        LIMIT 1
        """
    return createFlow(__db, false, arrayOf("audio_info")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Arguments are bound by position: 1 is contentType and 2 is echoId, matching the order of
        // the ? marks in the WHERE clause.
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, contentType.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, echoId)
        // Column indexes are looked up by name because SELECT * returns columns in the table's own
        // order. getColumnIndexOrThrow fails the query if a column the entity needs is absent,
        // instead of reading the wrong one.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfContentType: Int = getColumnIndexOrThrow(_stmt, "contentType")
        val _columnIndexOfEchoId: Int = getColumnIndexOrThrow(_stmt, "echoId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfShortName: Int = getColumnIndexOrThrow(_stmt, "shortName")
        val _columnIndexOfPromptDesc: Int = getColumnIndexOrThrow(_stmt, "promptDesc")
        val _columnIndexOfRecDesc: Int = getColumnIndexOrThrow(_stmt, "recDesc")
        val _columnIndexOfPic: Int = getColumnIndexOrThrow(_stmt, "pic")
        val _columnIndexOfPayMark: Int = getColumnIndexOrThrow(_stmt, "payMark")
        val _columnIndexOfToneMark: Int = getColumnIndexOrThrow(_stmt, "toneMark")
        val _columnIndexOfRecMark: Int = getColumnIndexOrThrow(_stmt, "recMark")
        val _columnIndexOfCreatorName: Int = getColumnIndexOrThrow(_stmt, "creatorName")
        val _columnIndexOfTagDesc: Int = getColumnIndexOrThrow(_stmt, "tagDesc")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfAlbumName: Int = getColumnIndexOrThrow(_stmt, "albumName")
        val _columnIndexOfPublishDate: Int = getColumnIndexOrThrow(_stmt, "publishDate")
        val _columnIndexOfCopyrightExpired: Int = getColumnIndexOrThrow(_stmt, "copyrightExpired")
        val _columnIndexOfPublishStatus: Int = getColumnIndexOrThrow(_stmt, "publishStatus")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: AudioInfoEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpContentType: Int
          // Integer columns come back as Long and are narrowed with toInt(). Values written
          // through bind started as Int, so they fit.
          _tmpContentType = _stmt.getLong(_columnIndexOfContentType).toInt()
          val _tmpEchoId: Long
          _tmpEchoId = _stmt.getLong(_columnIndexOfEchoId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpShortName: String?
          if (_stmt.isNull(_columnIndexOfShortName)) {
            _tmpShortName = null
          } else {
            _tmpShortName = _stmt.getText(_columnIndexOfShortName)
          }
          val _tmpPromptDesc: String?
          if (_stmt.isNull(_columnIndexOfPromptDesc)) {
            _tmpPromptDesc = null
          } else {
            _tmpPromptDesc = _stmt.getText(_columnIndexOfPromptDesc)
          }
          val _tmpRecDesc: String?
          if (_stmt.isNull(_columnIndexOfRecDesc)) {
            _tmpRecDesc = null
          } else {
            _tmpRecDesc = _stmt.getText(_columnIndexOfRecDesc)
          }
          val _tmpPic: String
          _tmpPic = _stmt.getText(_columnIndexOfPic)
          val _tmpPayMark: String
          _tmpPayMark = _stmt.getText(_columnIndexOfPayMark)
          val _tmpToneMark: String
          _tmpToneMark = _stmt.getText(_columnIndexOfToneMark)
          val _tmpRecMark: String?
          if (_stmt.isNull(_columnIndexOfRecMark)) {
            _tmpRecMark = null
          } else {
            _tmpRecMark = _stmt.getText(_columnIndexOfRecMark)
          }
          val _tmpCreatorName: String?
          if (_stmt.isNull(_columnIndexOfCreatorName)) {
            _tmpCreatorName = null
          } else {
            _tmpCreatorName = _stmt.getText(_columnIndexOfCreatorName)
          }
          val _tmpTagDesc: String?
          if (_stmt.isNull(_columnIndexOfTagDesc)) {
            _tmpTagDesc = null
          } else {
            _tmpTagDesc = _stmt.getText(_columnIndexOfTagDesc)
          }
          val _tmpDuration: Long?
          if (_stmt.isNull(_columnIndexOfDuration)) {
            _tmpDuration = null
          } else {
            _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
          }
          val _tmpAlbumName: String?
          if (_stmt.isNull(_columnIndexOfAlbumName)) {
            _tmpAlbumName = null
          } else {
            _tmpAlbumName = _stmt.getText(_columnIndexOfAlbumName)
          }
          val _tmpPublishDate: Long?
          if (_stmt.isNull(_columnIndexOfPublishDate)) {
            _tmpPublishDate = null
          } else {
            _tmpPublishDate = _stmt.getLong(_columnIndexOfPublishDate)
          }
          val _tmpCopyrightExpired: Int?
          if (_stmt.isNull(_columnIndexOfCopyrightExpired)) {
            _tmpCopyrightExpired = null
          } else {
            _tmpCopyrightExpired = _stmt.getLong(_columnIndexOfCopyrightExpired).toInt()
          }
          val _tmpPublishStatus: String?
          if (_stmt.isNull(_columnIndexOfPublishStatus)) {
            _tmpPublishStatus = null
          } else {
            _tmpPublishStatus = _stmt.getText(_columnIndexOfPublishStatus)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          // The constructor arguments are positional. The twenty values must stay in the order of
          // the entity's constructor parameters, which is also the column order used by bind.
          _result =
              AudioInfoEntity(_tmpId,_tmpContentType,_tmpEchoId,_tmpName,_tmpShortName,_tmpPromptDesc,_tmpRecDesc,_tmpPic,_tmpPayMark,_tmpToneMark,_tmpRecMark,_tmpCreatorName,_tmpTagDesc,_tmpDuration,_tmpAlbumName,_tmpPublishDate,_tmpCopyrightExpired,_tmpPublishStatus,_tmpCreatedAt,_tmpUpdatedAt)
        } else {
          // A key with no row yields null. The flow emits it like any other value, so a collector
          // sees null after the row is deleted.
          _result = null
        }
        // return@createFlow hands this run's value to the flow. The finally block still closes the
        // statement before the value leaves the block.
        return@createFlow _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot form of observeByKey, with the same SQL and the same mapping. It runs once on a
   * read-only connection (true) without a transaction (false) and returns null when no row has
   * this key.
   */
  public override suspend fun getByKey(contentType: Int, echoId: Long): AudioInfoEntity? {
    val _sql: String = """
        SELECT * FROM audio_info 
        WHERE contentType = ? AND echoId = ?
        LIMIT 1
        """
    // performSuspending suspends the caller until a connection is available and the block has
    // finished. The block's last expression, _result, becomes the return value.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, contentType.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, echoId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfContentType: Int = getColumnIndexOrThrow(_stmt, "contentType")
        val _columnIndexOfEchoId: Int = getColumnIndexOrThrow(_stmt, "echoId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfShortName: Int = getColumnIndexOrThrow(_stmt, "shortName")
        val _columnIndexOfPromptDesc: Int = getColumnIndexOrThrow(_stmt, "promptDesc")
        val _columnIndexOfRecDesc: Int = getColumnIndexOrThrow(_stmt, "recDesc")
        val _columnIndexOfPic: Int = getColumnIndexOrThrow(_stmt, "pic")
        val _columnIndexOfPayMark: Int = getColumnIndexOrThrow(_stmt, "payMark")
        val _columnIndexOfToneMark: Int = getColumnIndexOrThrow(_stmt, "toneMark")
        val _columnIndexOfRecMark: Int = getColumnIndexOrThrow(_stmt, "recMark")
        val _columnIndexOfCreatorName: Int = getColumnIndexOrThrow(_stmt, "creatorName")
        val _columnIndexOfTagDesc: Int = getColumnIndexOrThrow(_stmt, "tagDesc")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfAlbumName: Int = getColumnIndexOrThrow(_stmt, "albumName")
        val _columnIndexOfPublishDate: Int = getColumnIndexOrThrow(_stmt, "publishDate")
        val _columnIndexOfCopyrightExpired: Int = getColumnIndexOrThrow(_stmt, "copyrightExpired")
        val _columnIndexOfPublishStatus: Int = getColumnIndexOrThrow(_stmt, "publishStatus")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: AudioInfoEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpContentType: Int
          _tmpContentType = _stmt.getLong(_columnIndexOfContentType).toInt()
          val _tmpEchoId: Long
          _tmpEchoId = _stmt.getLong(_columnIndexOfEchoId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpShortName: String?
          if (_stmt.isNull(_columnIndexOfShortName)) {
            _tmpShortName = null
          } else {
            _tmpShortName = _stmt.getText(_columnIndexOfShortName)
          }
          val _tmpPromptDesc: String?
          if (_stmt.isNull(_columnIndexOfPromptDesc)) {
            _tmpPromptDesc = null
          } else {
            _tmpPromptDesc = _stmt.getText(_columnIndexOfPromptDesc)
          }
          val _tmpRecDesc: String?
          if (_stmt.isNull(_columnIndexOfRecDesc)) {
            _tmpRecDesc = null
          } else {
            _tmpRecDesc = _stmt.getText(_columnIndexOfRecDesc)
          }
          val _tmpPic: String
          _tmpPic = _stmt.getText(_columnIndexOfPic)
          val _tmpPayMark: String
          _tmpPayMark = _stmt.getText(_columnIndexOfPayMark)
          val _tmpToneMark: String
          _tmpToneMark = _stmt.getText(_columnIndexOfToneMark)
          val _tmpRecMark: String?
          if (_stmt.isNull(_columnIndexOfRecMark)) {
            _tmpRecMark = null
          } else {
            _tmpRecMark = _stmt.getText(_columnIndexOfRecMark)
          }
          val _tmpCreatorName: String?
          if (_stmt.isNull(_columnIndexOfCreatorName)) {
            _tmpCreatorName = null
          } else {
            _tmpCreatorName = _stmt.getText(_columnIndexOfCreatorName)
          }
          val _tmpTagDesc: String?
          if (_stmt.isNull(_columnIndexOfTagDesc)) {
            _tmpTagDesc = null
          } else {
            _tmpTagDesc = _stmt.getText(_columnIndexOfTagDesc)
          }
          val _tmpDuration: Long?
          if (_stmt.isNull(_columnIndexOfDuration)) {
            _tmpDuration = null
          } else {
            _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
          }
          val _tmpAlbumName: String?
          if (_stmt.isNull(_columnIndexOfAlbumName)) {
            _tmpAlbumName = null
          } else {
            _tmpAlbumName = _stmt.getText(_columnIndexOfAlbumName)
          }
          val _tmpPublishDate: Long?
          if (_stmt.isNull(_columnIndexOfPublishDate)) {
            _tmpPublishDate = null
          } else {
            _tmpPublishDate = _stmt.getLong(_columnIndexOfPublishDate)
          }
          val _tmpCopyrightExpired: Int?
          if (_stmt.isNull(_columnIndexOfCopyrightExpired)) {
            _tmpCopyrightExpired = null
          } else {
            _tmpCopyrightExpired = _stmt.getLong(_columnIndexOfCopyrightExpired).toInt()
          }
          val _tmpPublishStatus: String?
          if (_stmt.isNull(_columnIndexOfPublishStatus)) {
            _tmpPublishStatus = null
          } else {
            _tmpPublishStatus = _stmt.getText(_columnIndexOfPublishStatus)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _result =
              AudioInfoEntity(_tmpId,_tmpContentType,_tmpEchoId,_tmpName,_tmpShortName,_tmpPromptDesc,_tmpRecDesc,_tmpPic,_tmpPayMark,_tmpToneMark,_tmpRecMark,_tmpCreatorName,_tmpTagDesc,_tmpDuration,_tmpAlbumName,_tmpPublishDate,_tmpCopyrightExpired,_tmpPublishStatus,_tmpCreatedAt,_tmpUpdatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Fetches the rows of one content type whose echoId appears in echoIds. The SQL is built on
   * every call because the number of ? marks depends on the list size. For three ids the clause
   * becomes echoId IN (?,?,?), and the ids bind to positions 2, 3 and 4 after contentType at 1.
   */
  public override suspend fun getByEchoIds(contentType: Int, echoIds: List<Long>): List<AudioInfoEntity> {
    // The newlines and leading spaces only lay out the query text; they do not change the result.
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("\n")
    _stringBuilder.append("        SELECT * FROM audio_info ")
    _stringBuilder.append("\n")
    _stringBuilder.append("        WHERE contentType = ? AND echoId IN (")
    val _inputSize: Int = echoIds.size
    // Appends one ? per id, separated by commas. For an empty list it appends nothing, giving IN
    // (), which SQLite accepts and which matches no rows, so the method returns an empty list.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    _stringBuilder.append("\n        ")
    val _sql: String = _stringBuilder.toString()
    // Runs on a read-only connection without a transaction, like the other one-shot reads.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, contentType.toLong())
        _argIndex = 2
        // Ids bind in list order starting at position 2. A duplicate id still takes its own
        // placeholder, but a matching row is returned only once, because IN tests membership.
        for (_item: Long in echoIds) {
          _stmt.bindLong(_argIndex, _item)
          _argIndex++
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfContentType: Int = getColumnIndexOrThrow(_stmt, "contentType")
        val _columnIndexOfEchoId: Int = getColumnIndexOrThrow(_stmt, "echoId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfShortName: Int = getColumnIndexOrThrow(_stmt, "shortName")
        val _columnIndexOfPromptDesc: Int = getColumnIndexOrThrow(_stmt, "promptDesc")
        val _columnIndexOfRecDesc: Int = getColumnIndexOrThrow(_stmt, "recDesc")
        val _columnIndexOfPic: Int = getColumnIndexOrThrow(_stmt, "pic")
        val _columnIndexOfPayMark: Int = getColumnIndexOrThrow(_stmt, "payMark")
        val _columnIndexOfToneMark: Int = getColumnIndexOrThrow(_stmt, "toneMark")
        val _columnIndexOfRecMark: Int = getColumnIndexOrThrow(_stmt, "recMark")
        val _columnIndexOfCreatorName: Int = getColumnIndexOrThrow(_stmt, "creatorName")
        val _columnIndexOfTagDesc: Int = getColumnIndexOrThrow(_stmt, "tagDesc")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfAlbumName: Int = getColumnIndexOrThrow(_stmt, "albumName")
        val _columnIndexOfPublishDate: Int = getColumnIndexOrThrow(_stmt, "publishDate")
        val _columnIndexOfCopyrightExpired: Int = getColumnIndexOrThrow(_stmt, "copyrightExpired")
        val _columnIndexOfPublishStatus: Int = getColumnIndexOrThrow(_stmt, "publishStatus")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<AudioInfoEntity> = mutableListOf()
        // There is no ORDER BY, so rows come back in whatever order SQLite reads them, not in the
        // order of echoIds. An id with no stored row is simply absent from the result.
        while (_stmt.step()) {
          val _item_1: AudioInfoEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpContentType: Int
          _tmpContentType = _stmt.getLong(_columnIndexOfContentType).toInt()
          val _tmpEchoId: Long
          _tmpEchoId = _stmt.getLong(_columnIndexOfEchoId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpShortName: String?
          if (_stmt.isNull(_columnIndexOfShortName)) {
            _tmpShortName = null
          } else {
            _tmpShortName = _stmt.getText(_columnIndexOfShortName)
          }
          val _tmpPromptDesc: String?
          if (_stmt.isNull(_columnIndexOfPromptDesc)) {
            _tmpPromptDesc = null
          } else {
            _tmpPromptDesc = _stmt.getText(_columnIndexOfPromptDesc)
          }
          val _tmpRecDesc: String?
          if (_stmt.isNull(_columnIndexOfRecDesc)) {
            _tmpRecDesc = null
          } else {
            _tmpRecDesc = _stmt.getText(_columnIndexOfRecDesc)
          }
          val _tmpPic: String
          _tmpPic = _stmt.getText(_columnIndexOfPic)
          val _tmpPayMark: String
          _tmpPayMark = _stmt.getText(_columnIndexOfPayMark)
          val _tmpToneMark: String
          _tmpToneMark = _stmt.getText(_columnIndexOfToneMark)
          val _tmpRecMark: String?
          if (_stmt.isNull(_columnIndexOfRecMark)) {
            _tmpRecMark = null
          } else {
            _tmpRecMark = _stmt.getText(_columnIndexOfRecMark)
          }
          val _tmpCreatorName: String?
          if (_stmt.isNull(_columnIndexOfCreatorName)) {
            _tmpCreatorName = null
          } else {
            _tmpCreatorName = _stmt.getText(_columnIndexOfCreatorName)
          }
          val _tmpTagDesc: String?
          if (_stmt.isNull(_columnIndexOfTagDesc)) {
            _tmpTagDesc = null
          } else {
            _tmpTagDesc = _stmt.getText(_columnIndexOfTagDesc)
          }
          val _tmpDuration: Long?
          if (_stmt.isNull(_columnIndexOfDuration)) {
            _tmpDuration = null
          } else {
            _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
          }
          val _tmpAlbumName: String?
          if (_stmt.isNull(_columnIndexOfAlbumName)) {
            _tmpAlbumName = null
          } else {
            _tmpAlbumName = _stmt.getText(_columnIndexOfAlbumName)
          }
          val _tmpPublishDate: Long?
          if (_stmt.isNull(_columnIndexOfPublishDate)) {
            _tmpPublishDate = null
          } else {
            _tmpPublishDate = _stmt.getLong(_columnIndexOfPublishDate)
          }
          val _tmpCopyrightExpired: Int?
          if (_stmt.isNull(_columnIndexOfCopyrightExpired)) {
            _tmpCopyrightExpired = null
          } else {
            _tmpCopyrightExpired = _stmt.getLong(_columnIndexOfCopyrightExpired).toInt()
          }
          val _tmpPublishStatus: String?
          if (_stmt.isNull(_columnIndexOfPublishStatus)) {
            _tmpPublishStatus = null
          } else {
            _tmpPublishStatus = _stmt.getText(_columnIndexOfPublishStatus)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item_1 =
              AudioInfoEntity(_tmpId,_tmpContentType,_tmpEchoId,_tmpName,_tmpShortName,_tmpPromptDesc,_tmpRecDesc,_tmpPic,_tmpPayMark,_tmpToneMark,_tmpRecMark,_tmpCreatorName,_tmpTagDesc,_tmpDuration,_tmpAlbumName,_tmpPublishDate,_tmpCopyrightExpired,_tmpPublishStatus,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Flow of all rows of one content type, newest updatedAt first. The whole list is queried and
   * emitted again on any change to audio_info, including changes to rows of other content types,
   * because tracking works per table. When no row matches, an empty list is emitted.
   */
  public override fun observeByContentType(contentType: Int): Flow<List<AudioInfoEntity>> {
    // Rows with equal updatedAt have no defined order relative to each other.
    val _sql: String = """
        SELECT * FROM audio_info 
        WHERE contentType = ? 
        ORDER BY updatedAt DESC
        """
    return createFlow(__db, false, arrayOf("audio_info")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, contentType.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfContentType: Int = getColumnIndexOrThrow(_stmt, "contentType")
        val _columnIndexOfEchoId: Int = getColumnIndexOrThrow(_stmt, "echoId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfShortName: Int = getColumnIndexOrThrow(_stmt, "shortName")
        val _columnIndexOfPromptDesc: Int = getColumnIndexOrThrow(_stmt, "promptDesc")
        val _columnIndexOfRecDesc: Int = getColumnIndexOrThrow(_stmt, "recDesc")
        val _columnIndexOfPic: Int = getColumnIndexOrThrow(_stmt, "pic")
        val _columnIndexOfPayMark: Int = getColumnIndexOrThrow(_stmt, "payMark")
        val _columnIndexOfToneMark: Int = getColumnIndexOrThrow(_stmt, "toneMark")
        val _columnIndexOfRecMark: Int = getColumnIndexOrThrow(_stmt, "recMark")
        val _columnIndexOfCreatorName: Int = getColumnIndexOrThrow(_stmt, "creatorName")
        val _columnIndexOfTagDesc: Int = getColumnIndexOrThrow(_stmt, "tagDesc")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfAlbumName: Int = getColumnIndexOrThrow(_stmt, "albumName")
        val _columnIndexOfPublishDate: Int = getColumnIndexOrThrow(_stmt, "publishDate")
        val _columnIndexOfCopyrightExpired: Int = getColumnIndexOrThrow(_stmt, "copyrightExpired")
        val _columnIndexOfPublishStatus: Int = getColumnIndexOrThrow(_stmt, "publishStatus")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        // A new list is built on each run, so every emission is a separate list object.
        val _result: MutableList<AudioInfoEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: AudioInfoEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpContentType: Int
          _tmpContentType = _stmt.getLong(_columnIndexOfContentType).toInt()
          val _tmpEchoId: Long
          _tmpEchoId = _stmt.getLong(_columnIndexOfEchoId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpShortName: String?
          if (_stmt.isNull(_columnIndexOfShortName)) {
            _tmpShortName = null
          } else {
            _tmpShortName = _stmt.getText(_columnIndexOfShortName)
          }
          val _tmpPromptDesc: String?
          if (_stmt.isNull(_columnIndexOfPromptDesc)) {
            _tmpPromptDesc = null
          } else {
            _tmpPromptDesc = _stmt.getText(_columnIndexOfPromptDesc)
          }
          val _tmpRecDesc: String?
          if (_stmt.isNull(_columnIndexOfRecDesc)) {
            _tmpRecDesc = null
          } else {
            _tmpRecDesc = _stmt.getText(_columnIndexOfRecDesc)
          }
          val _tmpPic: String
          _tmpPic = _stmt.getText(_columnIndexOfPic)
          val _tmpPayMark: String
          _tmpPayMark = _stmt.getText(_columnIndexOfPayMark)
          val _tmpToneMark: String
          _tmpToneMark = _stmt.getText(_columnIndexOfToneMark)
          val _tmpRecMark: String?
          if (_stmt.isNull(_columnIndexOfRecMark)) {
            _tmpRecMark = null
          } else {
            _tmpRecMark = _stmt.getText(_columnIndexOfRecMark)
          }
          val _tmpCreatorName: String?
          if (_stmt.isNull(_columnIndexOfCreatorName)) {
            _tmpCreatorName = null
          } else {
            _tmpCreatorName = _stmt.getText(_columnIndexOfCreatorName)
          }
          val _tmpTagDesc: String?
          if (_stmt.isNull(_columnIndexOfTagDesc)) {
            _tmpTagDesc = null
          } else {
            _tmpTagDesc = _stmt.getText(_columnIndexOfTagDesc)
          }
          val _tmpDuration: Long?
          if (_stmt.isNull(_columnIndexOfDuration)) {
            _tmpDuration = null
          } else {
            _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
          }
          val _tmpAlbumName: String?
          if (_stmt.isNull(_columnIndexOfAlbumName)) {
            _tmpAlbumName = null
          } else {
            _tmpAlbumName = _stmt.getText(_columnIndexOfAlbumName)
          }
          val _tmpPublishDate: Long?
          if (_stmt.isNull(_columnIndexOfPublishDate)) {
            _tmpPublishDate = null
          } else {
            _tmpPublishDate = _stmt.getLong(_columnIndexOfPublishDate)
          }
          val _tmpCopyrightExpired: Int?
          if (_stmt.isNull(_columnIndexOfCopyrightExpired)) {
            _tmpCopyrightExpired = null
          } else {
            _tmpCopyrightExpired = _stmt.getLong(_columnIndexOfCopyrightExpired).toInt()
          }
          val _tmpPublishStatus: String?
          if (_stmt.isNull(_columnIndexOfPublishStatus)) {
            _tmpPublishStatus = null
          } else {
            _tmpPublishStatus = _stmt.getText(_columnIndexOfPublishStatus)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item =
              AudioInfoEntity(_tmpId,_tmpContentType,_tmpEchoId,_tmpName,_tmpShortName,_tmpPromptDesc,_tmpRecDesc,_tmpPic,_tmpPayMark,_tmpToneMark,_tmpRecMark,_tmpCreatorName,_tmpTagDesc,_tmpDuration,_tmpAlbumName,_tmpPublishDate,_tmpCopyrightExpired,_tmpPublishStatus,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns one page of the same newest-first ordering that observeByContentType uses. With limit
   * 20 and offset 40 it skips the first 40 rows and returns rows 41 to 60. An offset past the end
   * gives an empty list, and SQLite treats a negative LIMIT as no limit.
   */
  public override suspend fun getByContentTypePaged(
    contentType: Int,
    limit: Int,
    offset: Int,
  ): List<AudioInfoEntity> {
    val _sql: String = """
        SELECT * FROM audio_info 
        WHERE contentType = ? 
        ORDER BY updatedAt DESC
        LIMIT ? OFFSET ?
        """
    // Each page is its own read without a transaction, so pages fetched in separate calls reflect
    // the table as it was at each call.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, contentType.toLong())
        _argIndex = 2
        // limit binds to position 2 and offset to position 3, matching LIMIT ? OFFSET ? after the
        // contentType placeholder.
        _stmt.bindLong(_argIndex, limit.toLong())
        _argIndex = 3
        _stmt.bindLong(_argIndex, offset.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfContentType: Int = getColumnIndexOrThrow(_stmt, "contentType")
        val _columnIndexOfEchoId: Int = getColumnIndexOrThrow(_stmt, "echoId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfShortName: Int = getColumnIndexOrThrow(_stmt, "shortName")
        val _columnIndexOfPromptDesc: Int = getColumnIndexOrThrow(_stmt, "promptDesc")
        val _columnIndexOfRecDesc: Int = getColumnIndexOrThrow(_stmt, "recDesc")
        val _columnIndexOfPic: Int = getColumnIndexOrThrow(_stmt, "pic")
        val _columnIndexOfPayMark: Int = getColumnIndexOrThrow(_stmt, "payMark")
        val _columnIndexOfToneMark: Int = getColumnIndexOrThrow(_stmt, "toneMark")
        val _columnIndexOfRecMark: Int = getColumnIndexOrThrow(_stmt, "recMark")
        val _columnIndexOfCreatorName: Int = getColumnIndexOrThrow(_stmt, "creatorName")
        val _columnIndexOfTagDesc: Int = getColumnIndexOrThrow(_stmt, "tagDesc")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfAlbumName: Int = getColumnIndexOrThrow(_stmt, "albumName")
        val _columnIndexOfPublishDate: Int = getColumnIndexOrThrow(_stmt, "publishDate")
        val _columnIndexOfCopyrightExpired: Int = getColumnIndexOrThrow(_stmt, "copyrightExpired")
        val _columnIndexOfPublishStatus: Int = getColumnIndexOrThrow(_stmt, "publishStatus")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<AudioInfoEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: AudioInfoEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpContentType: Int
          _tmpContentType = _stmt.getLong(_columnIndexOfContentType).toInt()
          val _tmpEchoId: Long
          _tmpEchoId = _stmt.getLong(_columnIndexOfEchoId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpShortName: String?
          if (_stmt.isNull(_columnIndexOfShortName)) {
            _tmpShortName = null
          } else {
            _tmpShortName = _stmt.getText(_columnIndexOfShortName)
          }
          val _tmpPromptDesc: String?
          if (_stmt.isNull(_columnIndexOfPromptDesc)) {
            _tmpPromptDesc = null
          } else {
            _tmpPromptDesc = _stmt.getText(_columnIndexOfPromptDesc)
          }
          val _tmpRecDesc: String?
          if (_stmt.isNull(_columnIndexOfRecDesc)) {
            _tmpRecDesc = null
          } else {
            _tmpRecDesc = _stmt.getText(_columnIndexOfRecDesc)
          }
          val _tmpPic: String
          _tmpPic = _stmt.getText(_columnIndexOfPic)
          val _tmpPayMark: String
          _tmpPayMark = _stmt.getText(_columnIndexOfPayMark)
          val _tmpToneMark: String
          _tmpToneMark = _stmt.getText(_columnIndexOfToneMark)
          val _tmpRecMark: String?
          if (_stmt.isNull(_columnIndexOfRecMark)) {
            _tmpRecMark = null
          } else {
            _tmpRecMark = _stmt.getText(_columnIndexOfRecMark)
          }
          val _tmpCreatorName: String?
          if (_stmt.isNull(_columnIndexOfCreatorName)) {
            _tmpCreatorName = null
          } else {
            _tmpCreatorName = _stmt.getText(_columnIndexOfCreatorName)
          }
          val _tmpTagDesc: String?
          if (_stmt.isNull(_columnIndexOfTagDesc)) {
            _tmpTagDesc = null
          } else {
            _tmpTagDesc = _stmt.getText(_columnIndexOfTagDesc)
          }
          val _tmpDuration: Long?
          if (_stmt.isNull(_columnIndexOfDuration)) {
            _tmpDuration = null
          } else {
            _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
          }
          val _tmpAlbumName: String?
          if (_stmt.isNull(_columnIndexOfAlbumName)) {
            _tmpAlbumName = null
          } else {
            _tmpAlbumName = _stmt.getText(_columnIndexOfAlbumName)
          }
          val _tmpPublishDate: Long?
          if (_stmt.isNull(_columnIndexOfPublishDate)) {
            _tmpPublishDate = null
          } else {
            _tmpPublishDate = _stmt.getLong(_columnIndexOfPublishDate)
          }
          val _tmpCopyrightExpired: Int?
          if (_stmt.isNull(_columnIndexOfCopyrightExpired)) {
            _tmpCopyrightExpired = null
          } else {
            _tmpCopyrightExpired = _stmt.getLong(_columnIndexOfCopyrightExpired).toInt()
          }
          val _tmpPublishStatus: String?
          if (_stmt.isNull(_columnIndexOfPublishStatus)) {
            _tmpPublishStatus = null
          } else {
            _tmpPublishStatus = _stmt.getText(_columnIndexOfPublishStatus)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item =
              AudioInfoEntity(_tmpId,_tmpContentType,_tmpEchoId,_tmpName,_tmpShortName,_tmpPromptDesc,_tmpRecDesc,_tmpPic,_tmpPayMark,_tmpToneMark,_tmpRecMark,_tmpCreatorName,_tmpTagDesc,_tmpDuration,_tmpAlbumName,_tmpPublishDate,_tmpCopyrightExpired,_tmpPublishStatus,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * SELECT EXISTS always yields exactly one row. That row holds 1 when at least one row has this
   * contentType and echoId, and 0 otherwise. The value is compared with 0, so any nonzero value
   * counts as true. The else branch, where no row came back at all, is treated as false.
   */
  public override suspend fun exists(contentType: Int, echoId: Long): Boolean {
    val _sql: String = """
        SELECT EXISTS(
            SELECT 1 FROM audio_info 
            WHERE contentType = ? AND echoId = ?
        )
        """
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, contentType.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, echoId)
        val _result: Boolean
        if (_stmt.step()) {
          val _tmp: Int
          // Column 0 is read by index because the only result column is the EXISTS expression
          // itself.
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp != 0
        } else {
          _result = false
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every row with this contentType and echoId, inside a transaction on a writable
   * connection. A key with no row changes nothing and raises no error. The change still notifies
   * flows that watch audio_info.
   */
  public override suspend fun deleteByKey(contentType: Int, echoId: Long) {
    val _sql: String = """
        DELETE FROM audio_info 
        WHERE contentType = ? AND echoId = ?
        """
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, contentType.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, echoId)
        // A single step runs the DELETE to completion. A DELETE returns no rows, so the result of
        // step is not used. Unit gives the block the same Unit type as the function.
        _stmt.step()
        Unit
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reads one audio_info row together with the given user's favourite flag and the play progress
   * for that item. It returns null when audio_info has no row for the key. Because both joins are
   * LEFT JOINs, a missing favourite or history row never hides the audio row.
   */
  public override suspend fun getEchoDetails(
    userId: String,
    contentType: Int,
    echoId: Long,
  ): EchoDetails? {
    // The userId test sits in the ON clause of the favourites join, not in WHERE. In WHERE, a user
    // with no favourite row would remove the whole result; here it only leaves f's columns NULL.
    // COALESCE then turns those NULLs into 0 for isFavourite and playDuration. totalDuration has
    // no COALESCE and stays NULL when no history row joined.
    val _sql: String = """
        SELECT 
            a.id AS id,
            a.contentType AS contentType,
            a.echoId AS echoId,
            a.name AS name,
            a.shortName AS shortName,
            a.promptDesc AS promptDesc,
            a.recDesc AS recDesc,
            a.pic AS pic,
            a.payMark AS payMark,
            a.toneMark AS toneMark,
            a.recMark AS recMark,
            a.creatorName AS creatorName,
            a.tagDesc AS tagDesc,
            a.duration AS duration,
            a.albumName AS albumName,
            a.publishDate AS publishDate,
            a.copyrightExpired AS copyrightExpired,
            a.publishStatus AS publishStatus,
            a.createdAt AS createdAt,
            a.updatedAt AS updatedAt,
            COALESCE(f.isFavourite, 0) AS isFavourite,
            COALESCE(p.playDuration, 0) AS playDuration,
            p.totalDuration AS totalDuration
        FROM audio_info AS a
        LEFT JOIN favourites AS f 
            ON a.contentType = f.contentType 
            AND a.echoId = f.echoId 
            AND f.userId = ?
        LEFT JOIN play_history AS p 
            ON a.contentType = p.contentType 
            AND a.echoId = p.echoId
        WHERE a.contentType = ? AND a.echoId = ?
        LIMIT 1
        """
    // play_history is joined on contentType and echoId only, with no user filter. If more than one
    // history row matches, the join yields several rows, and LIMIT 1 keeps whichever one SQLite
    // returns first.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The ? marks are numbered in the order they appear in the SQL text. userId in the
        // favourites join comes first, then contentType and echoId in WHERE. Adding or moving any
        // ? in the SQL shifts these positions.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, contentType.toLong())
        _argIndex = 3
        _stmt.bindLong(_argIndex, echoId)
        // Indexes are fixed numbers rather than looked up, because the SELECT lists its 23 columns
        // explicitly. Index n is the aliased column at that position counting from 0, from id at 0
        // to totalDuration at 22. Reordering or inserting a column in the SELECT list means
        // renumbering all of these.
        val _columnIndexOfId: Int = 0
        val _columnIndexOfContentType: Int = 1
        val _columnIndexOfEchoId: Int = 2
        val _columnIndexOfName: Int = 3
        val _columnIndexOfShortName: Int = 4
        val _columnIndexOfPromptDesc: Int = 5
        val _columnIndexOfRecDesc: Int = 6
        val _columnIndexOfPic: Int = 7
        val _columnIndexOfPayMark: Int = 8
        val _columnIndexOfToneMark: Int = 9
        val _columnIndexOfRecMark: Int = 10
        val _columnIndexOfCreatorName: Int = 11
        val _columnIndexOfTagDesc: Int = 12
        val _columnIndexOfDuration: Int = 13
        val _columnIndexOfAlbumName: Int = 14
        val _columnIndexOfPublishDate: Int = 15
        val _columnIndexOfCopyrightExpired: Int = 16
        val _columnIndexOfPublishStatus: Int = 17
        val _columnIndexOfCreatedAt: Int = 18
        val _columnIndexOfUpdatedAt: Int = 19
        val _columnIndexOfIsFavourite: Int = 20
        val _columnIndexOfPlayDuration: Int = 21
        val _columnIndexOfTotalDuration: Int = 22
        val _result: EchoDetails?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpContentType: Int
          _tmpContentType = _stmt.getLong(_columnIndexOfContentType).toInt()
          val _tmpEchoId: Long
          _tmpEchoId = _stmt.getLong(_columnIndexOfEchoId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpShortName: String?
          if (_stmt.isNull(_columnIndexOfShortName)) {
            _tmpShortName = null
          } else {
            _tmpShortName = _stmt.getText(_columnIndexOfShortName)
          }
          val _tmpPromptDesc: String?
          if (_stmt.isNull(_columnIndexOfPromptDesc)) {
            _tmpPromptDesc = null
          } else {
            _tmpPromptDesc = _stmt.getText(_columnIndexOfPromptDesc)
          }
          val _tmpRecDesc: String?
          if (_stmt.isNull(_columnIndexOfRecDesc)) {
            _tmpRecDesc = null
          } else {
            _tmpRecDesc = _stmt.getText(_columnIndexOfRecDesc)
          }
          val _tmpPic: String
          _tmpPic = _stmt.getText(_columnIndexOfPic)
          val _tmpPayMark: String
          _tmpPayMark = _stmt.getText(_columnIndexOfPayMark)
          val _tmpToneMark: String
          _tmpToneMark = _stmt.getText(_columnIndexOfToneMark)
          val _tmpRecMark: String?
          if (_stmt.isNull(_columnIndexOfRecMark)) {
            _tmpRecMark = null
          } else {
            _tmpRecMark = _stmt.getText(_columnIndexOfRecMark)
          }
          val _tmpCreatorName: String?
          if (_stmt.isNull(_columnIndexOfCreatorName)) {
            _tmpCreatorName = null
          } else {
            _tmpCreatorName = _stmt.getText(_columnIndexOfCreatorName)
          }
          val _tmpTagDesc: String?
          if (_stmt.isNull(_columnIndexOfTagDesc)) {
            _tmpTagDesc = null
          } else {
            _tmpTagDesc = _stmt.getText(_columnIndexOfTagDesc)
          }
          val _tmpDuration: Long?
          if (_stmt.isNull(_columnIndexOfDuration)) {
            _tmpDuration = null
          } else {
            _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
          }
          val _tmpAlbumName: String?
          if (_stmt.isNull(_columnIndexOfAlbumName)) {
            _tmpAlbumName = null
          } else {
            _tmpAlbumName = _stmt.getText(_columnIndexOfAlbumName)
          }
          val _tmpPublishDate: Long?
          if (_stmt.isNull(_columnIndexOfPublishDate)) {
            _tmpPublishDate = null
          } else {
            _tmpPublishDate = _stmt.getLong(_columnIndexOfPublishDate)
          }
          val _tmpCopyrightExpired: Int?
          if (_stmt.isNull(_columnIndexOfCopyrightExpired)) {
            _tmpCopyrightExpired = null
          } else {
            _tmpCopyrightExpired = _stmt.getLong(_columnIndexOfCopyrightExpired).toInt()
          }
          val _tmpPublishStatus: String?
          if (_stmt.isNull(_columnIndexOfPublishStatus)) {
            _tmpPublishStatus = null
          } else {
            _tmpPublishStatus = _stmt.getText(_columnIndexOfPublishStatus)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpIsFavourite: Int
          // Thanks to COALESCE, isFavourite is never NULL here, so it is read without an isNull
          // check. A user with no favourite row for this item gets 0.
          _tmpIsFavourite = _stmt.getLong(_columnIndexOfIsFavourite).toInt()
          val _tmpPlayDuration: Long
          // playDuration is likewise 0 when no play_history row joined, so it is read directly as
          // a non-null Long.
          _tmpPlayDuration = _stmt.getLong(_columnIndexOfPlayDuration)
          // totalDuration is the only joined column read with an isNull check, because the query
          // does not wrap it in COALESCE. A null here means no play_history row matched.
          val _tmpTotalDuration: Long?
          if (_stmt.isNull(_columnIndexOfTotalDuration)) {
            _tmpTotalDuration = null
          } else {
            _tmpTotalDuration = _stmt.getLong(_columnIndexOfTotalDuration)
          }
          // EchoDetails takes the twenty audio_info values in the entity's order, followed by
          // isFavourite, playDuration and totalDuration.
          _result =
              EchoDetails(_tmpId,_tmpContentType,_tmpEchoId,_tmpName,_tmpShortName,_tmpPromptDesc,_tmpRecDesc,_tmpPic,_tmpPayMark,_tmpToneMark,_tmpRecMark,_tmpCreatorName,_tmpTagDesc,_tmpDuration,_tmpAlbumName,_tmpPublishDate,_tmpCopyrightExpired,_tmpPublishStatus,_tmpCreatedAt,_tmpUpdatedAt,_tmpIsFavourite,_tmpPlayDuration,_tmpTotalDuration)
        } else {
          // With no audio_info row for the key, the result is null even if favourites or
          // play_history hold rows for it, because audio_info is the left side of both joins.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Flow form of getEchoDetails, with the same SQL and the same mapping. Toggling a favourite or
   * recording play progress runs the query again and emits a fresh EchoDetails, or null once the
   * audio row is gone.
   */
  public override fun observeEchoDetails(
    userId: String,
    contentType: Int,
    echoId: Long,
  ): Flow<EchoDetails?> {
    val _sql: String = """
        SELECT 
            a.id AS id,
            a.contentType AS contentType,
            a.echoId AS echoId,
            a.name AS name,
            a.shortName AS shortName,
            a.promptDesc AS promptDesc,
            a.recDesc AS recDesc,
            a.pic AS pic,
            a.payMark AS payMark,
            a.toneMark AS toneMark,
            a.recMark AS recMark,
            a.creatorName AS creatorName,
            a.tagDesc AS tagDesc,
            a.duration AS duration,
            a.albumName AS albumName,
            a.publishDate AS publishDate,
            a.copyrightExpired AS copyrightExpired,
            a.publishStatus AS publishStatus,
            a.createdAt AS createdAt,
            a.updatedAt AS updatedAt,
            COALESCE(f.isFavourite, 0) AS isFavourite,
            COALESCE(p.playDuration, 0) AS playDuration,
            p.totalDuration AS totalDuration
        FROM audio_info AS a
        LEFT JOIN favourites AS f 
            ON a.contentType = f.contentType 
            AND a.echoId = f.echoId 
            AND f.userId = ?
        LEFT JOIN play_history AS p 
            ON a.contentType = p.contentType 
            AND a.echoId = p.echoId
        WHERE a.contentType = ? AND a.echoId = ?
        LIMIT 1
        """
    // All three tables read by the query are listed, so a change to any of them reaches
    // collectors. Tracking is per table, so changes for other users or other items also make the
    // query run again. A table missing from this list would not trigger a run.
    return createFlow(__db, false, arrayOf("audio_info", "favourites", "play_history")) {
        _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // userId binds first, as in getEchoDetails, because its ? comes before the WHERE
        // placeholders in the SQL text.
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, contentType.toLong())
        _argIndex = 3
        _stmt.bindLong(_argIndex, echoId)
        val _columnIndexOfId: Int = 0
        val _columnIndexOfContentType: Int = 1
        val _columnIndexOfEchoId: Int = 2
        val _columnIndexOfName: Int = 3
        val _columnIndexOfShortName: Int = 4
        val _columnIndexOfPromptDesc: Int = 5
        val _columnIndexOfRecDesc: Int = 6
        val _columnIndexOfPic: Int = 7
        val _columnIndexOfPayMark: Int = 8
        val _columnIndexOfToneMark: Int = 9
        val _columnIndexOfRecMark: Int = 10
        val _columnIndexOfCreatorName: Int = 11
        val _columnIndexOfTagDesc: Int = 12
        val _columnIndexOfDuration: Int = 13
        val _columnIndexOfAlbumName: Int = 14
        val _columnIndexOfPublishDate: Int = 15
        val _columnIndexOfCopyrightExpired: Int = 16
        val _columnIndexOfPublishStatus: Int = 17
        val _columnIndexOfCreatedAt: Int = 18
        val _columnIndexOfUpdatedAt: Int = 19
        val _columnIndexOfIsFavourite: Int = 20
        val _columnIndexOfPlayDuration: Int = 21
        val _columnIndexOfTotalDuration: Int = 22
        val _result: EchoDetails?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpContentType: Int
          _tmpContentType = _stmt.getLong(_columnIndexOfContentType).toInt()
          val _tmpEchoId: Long
          _tmpEchoId = _stmt.getLong(_columnIndexOfEchoId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpShortName: String?
          if (_stmt.isNull(_columnIndexOfShortName)) {
            _tmpShortName = null
          } else {
            _tmpShortName = _stmt.getText(_columnIndexOfShortName)
          }
          val _tmpPromptDesc: String?
          if (_stmt.isNull(_columnIndexOfPromptDesc)) {
            _tmpPromptDesc = null
          } else {
            _tmpPromptDesc = _stmt.getText(_columnIndexOfPromptDesc)
          }
          val _tmpRecDesc: String?
          if (_stmt.isNull(_columnIndexOfRecDesc)) {
            _tmpRecDesc = null
          } else {
            _tmpRecDesc = _stmt.getText(_columnIndexOfRecDesc)
          }
          val _tmpPic: String
          _tmpPic = _stmt.getText(_columnIndexOfPic)
          val _tmpPayMark: String
          _tmpPayMark = _stmt.getText(_columnIndexOfPayMark)
          val _tmpToneMark: String
          _tmpToneMark = _stmt.getText(_columnIndexOfToneMark)
          val _tmpRecMark: String?
          if (_stmt.isNull(_columnIndexOfRecMark)) {
            _tmpRecMark = null
          } else {
            _tmpRecMark = _stmt.getText(_columnIndexOfRecMark)
          }
          val _tmpCreatorName: String?
          if (_stmt.isNull(_columnIndexOfCreatorName)) {
            _tmpCreatorName = null
          } else {
            _tmpCreatorName = _stmt.getText(_columnIndexOfCreatorName)
          }
          val _tmpTagDesc: String?
          if (_stmt.isNull(_columnIndexOfTagDesc)) {
            _tmpTagDesc = null
          } else {
            _tmpTagDesc = _stmt.getText(_columnIndexOfTagDesc)
          }
          val _tmpDuration: Long?
          if (_stmt.isNull(_columnIndexOfDuration)) {
            _tmpDuration = null
          } else {
            _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
          }
          val _tmpAlbumName: String?
          if (_stmt.isNull(_columnIndexOfAlbumName)) {
            _tmpAlbumName = null
          } else {
            _tmpAlbumName = _stmt.getText(_columnIndexOfAlbumName)
          }
          val _tmpPublishDate: Long?
          if (_stmt.isNull(_columnIndexOfPublishDate)) {
            _tmpPublishDate = null
          } else {
            _tmpPublishDate = _stmt.getLong(_columnIndexOfPublishDate)
          }
          val _tmpCopyrightExpired: Int?
          if (_stmt.isNull(_columnIndexOfCopyrightExpired)) {
            _tmpCopyrightExpired = null
          } else {
            _tmpCopyrightExpired = _stmt.getLong(_columnIndexOfCopyrightExpired).toInt()
          }
          val _tmpPublishStatus: String?
          if (_stmt.isNull(_columnIndexOfPublishStatus)) {
            _tmpPublishStatus = null
          } else {
            _tmpPublishStatus = _stmt.getText(_columnIndexOfPublishStatus)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpIsFavourite: Int
          _tmpIsFavourite = _stmt.getLong(_columnIndexOfIsFavourite).toInt()
          val _tmpPlayDuration: Long
          _tmpPlayDuration = _stmt.getLong(_columnIndexOfPlayDuration)
          val _tmpTotalDuration: Long?
          if (_stmt.isNull(_columnIndexOfTotalDuration)) {
            _tmpTotalDuration = null
          } else {
            _tmpTotalDuration = _stmt.getLong(_columnIndexOfTotalDuration)
          }
          _result =
              EchoDetails(_tmpId,_tmpContentType,_tmpEchoId,_tmpName,_tmpShortName,_tmpPromptDesc,_tmpRecDesc,_tmpPic,_tmpPayMark,_tmpToneMark,_tmpRecMark,_tmpCreatorName,_tmpTagDesc,_tmpDuration,_tmpAlbumName,_tmpPublishDate,_tmpCopyrightExpired,_tmpPublishStatus,_tmpCreatedAt,_tmpUpdatedAt,_tmpIsFavourite,_tmpPlayDuration,_tmpTotalDuration)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Reports the type converters this DAO needs. The list is empty because every column is read
     * and written directly as Long, Int or String.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
