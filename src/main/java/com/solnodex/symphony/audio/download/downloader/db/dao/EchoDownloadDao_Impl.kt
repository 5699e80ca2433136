/*
 * Stores and reads download records in the echo_downloads table, one row per (contentType, echoId)
 * pair. Writes go through the two entity adapters built once in init, or through hand-written
 * UPDATE and DELETE statements, and each write runs through performSuspending inside a
 * transaction. Reads come in three shapes: suspend one-shot queries, Flows from createFlow that
 * re-run whenever a listed table changes, and LimitOffsetPagingSource objects that page a joined
 * query. Joined reads combine each download with its audio_info row, the caller's favourites row
 * and play_history into EchoDownload values. Status 4, the value markCompleted writes, is where
 * the completed and downloading queries split.
 */
package com.solnodex.symphony.audio.download.downloader.db.dao

import androidx.paging.PagingSource
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomRawQuery
import androidx.room.coroutines.createFlow
import androidx.room.paging.LimitOffsetPagingSource
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.solnodex.symphony.audio.download.downloader.db.entity.EchoDownloadEntity
import com.solnodex.symphony.audio.download.downloader.db.model.DownloadInfo
import com.solnodex.symphony.audio.download.downloader.db.model.EchoDetails
import com.solnodex.symphony.audio.download.downloader.db.model.EchoDownload
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * Turns off these three warning kinds for the whole class. The underscore-prefixed fields and
 * locals used throughout are what the LocalVariableName inspection would otherwise flag on nearly
 * every line.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "LocalVariableName")
public class EchoDownloadDao_Impl(
  __db: RoomDatabase,
) : EchoDownloadDao {
  /**
   * The database every method runs against. Writes and one-shot reads take a connection from it
   * through performSuspending. The Flows and paging sources register their table names with it so
   * that a write to those tables makes them query again.
   */
  internal val __db: RoomDatabase

  /**
   * Adapter behind insert(). Its SQL uses INSERT OR ABORT, so a row that clashes with an existing
   * key is rejected with an exception rather than replacing or skipping the stored row.
   */
  private val __insertAdapterOfEchoDownloadEntity: EntityInsertAdapter<EchoDownloadEntity>

  /**
   * Adapter behind upsert(). It pairs an insert that carries its own ON CONFLICT clause with an
   * UPDATE keyed on contentType and echoId, so a second write for the same pair changes the
   * existing row instead of adding one.
   */
  private val __upsertAdapterOfEchoDownloadEntity: EntityUpsertAdapter<EchoDownloadEntity>

  /**
   * Both adapters are built once per DAO instance, so their SQL text and the order in which each
   * bind() fills parameters stay fixed for its lifetime. Each bind must keep the same parameter
   * order as its own statement's column list.
   */
  init {
    // The constructor parameter has the same name as the field, so the this. prefix is what makes
    // this line assign the field rather than name the parameter.
    this.__db = __db
    // The column list in the statement below fixes parameter positions 1 to 19, and bind() fills
    // them in exactly that order. Adding a column means shifting every later index in bind and in
    // both other binders.
    this.__insertAdapterOfEchoDownloadEntity = object : EntityInsertAdapter<EchoDownloadEntity>() {
      // nullif(?, 0) turns an id of 0 into NULL before it reaches the table, so an entity built
      // with id 0 is not stored with the literal key 0. A non-zero id is written as given.
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `echo_downloads` (`id`,`echoId`,`contentType`,`downloadUrl`,`format`,`fileMd5`,`expire`,`status`,`errorMessage`,`retryCount`,`mimeType`,`contentLength`,`downloadedBytes`,`fileName`,`tempPath`,`filePath`,`createdAt`,`updatedAt`,`completedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Binds one entity into the prepared statement. Nullable fields take an explicit branch
      // because bindText and bindLong accept only non-null values; bindNull stores SQL NULL
      // instead.
      protected override fun bind(statement: SQLiteStatement, entity: EchoDownloadEntity) {
        // Position 1 feeds the nullif above. For example, id 0 binds 0 and the column receives
        // NULL, while id 17 binds 17 and is stored as 17.
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.echoId)
        // contentType is an Int widened with toLong because the statement API binds integers only
        // as 64-bit longs. Every read in this class narrows it back with toInt.
        statement.bindLong(3, entity.contentType.toLong())
        // A null downloadUrl is stored as NULL. Apart from the adapters, updateDownloadUrl is the
        // only statement in this class that later writes this column, and it does so by id.
        val _tmpDownloadUrl: String? = entity.downloadUrl
        if (_tmpDownloadUrl == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpDownloadUrl)
        }
        // format follows the same null rule. updateDownloadUrl is the other statement here that
        // writes it, and a null passed there clears it.
        val _tmpFormat: String? = entity.format
        if (_tmpFormat == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpFormat)
        }
        // fileMd5 is bound as plain text, and nothing in this class inspects or checks its
        // contents.
        val _tmpFileMd5: String? = entity.fileMd5
        if (_tmpFileMd5 == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpFileMd5)
        }
        // expire is a nullable Long, so a missing expiry is stored as NULL rather than as 0.
        val _tmpExpire: Long? = entity.expire
        if (_tmpExpire == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmpExpire)
        }
        // status is non-null and always bound. The value 4 is what markCompleted writes and what
        // the completed queries filter on; 5 is what markFailed writes.
        statement.bindLong(8, entity.status.toLong())
        // errorMessage is stored as the entity carries it. markFailed is the statement here that
        // later overwrites it, and markCompleted leaves it untouched.
        val _tmpErrorMessage: String? = entity.errorMessage
        if (_tmpErrorMessage == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpErrorMessage)
        }
        // retryCount is bound as given. markFailed is the statement in this class that raises it,
        // and it does so in SQL.
        statement.bindLong(10, entity.retryCount.toLong())
        // mimeType is written only by the three entity binders; no hand-written UPDATE in this
        // class touches it.
        val _tmpMimeType: String? = entity.mimeType
        if (_tmpMimeType == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpMimeType)
        }
        // A null contentLength is stored as NULL, which observeDownloadProgress reports as 0
        // percent. updateProgress later writes a non-null length.
        val _tmpContentLength: Long? = entity.contentLength
        if (_tmpContentLength == null) {
          statement.bindNull(12)
        } else {
          statement.bindLong(12, _tmpContentLength)
        }
        // downloadedBytes is non-null and is bound as held. updateProgress replaces it by id.
        statement.bindLong(13, entity.downloadedBytes)
        // fileName, like filePath below, is also written by markCompleted when the row finishes.
        val _tmpFileName: String? = entity.fileName
        if (_tmpFileName == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmpFileName)
        }
        // tempPath is stored as given. markCompleted sets it back to NULL, and updateProgress
        // overwrites it only when handed a non-null value.
        val _tmpTempPath: String? = entity.tempPath
        if (_tmpTempPath == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, _tmpTempPath)
        }
        // filePath is the final location that markCompleted writes. The joined queries expose it
        // through DownloadInfo.
        val _tmpFilePath: String? = entity.filePath
        if (_tmpFilePath == null) {
          statement.bindNull(16)
        } else {
          statement.bindText(16, _tmpFilePath)
        }
        // createdAt and updatedAt are non-null Longs. observeAll and the entity lists sort on
        // updatedAt, while observeDownloading and its paging source sort on createdAt.
        statement.bindLong(17, entity.createdAt)
        statement.bindLong(18, entity.updatedAt)
        // completedAt is nullable. The completed queries order by it ascending, where a NULL sorts
        // before every number.
        val _tmpCompletedAt: Long? = entity.completedAt
        if (_tmpCompletedAt == null) {
          statement.bindNull(19)
        } else {
          statement.bindLong(19, _tmpCompletedAt)
        }
      }
    }
    // EntityUpsertAdapter takes an insert adapter and an update adapter. Room runs the insert
    // first and uses the update statement only when the insert fails on a uniqueness constraint.
    this.__upsertAdapterOfEchoDownloadEntity = EntityUpsertAdapter<EchoDownloadEntity>(object :
        EntityInsertAdapter<EchoDownloadEntity>() {
      // ON CONFLICT(contentType, echoId) is accepted by SQLite only when the table has a unique
      // index or constraint on exactly that pair, so each pair can occur at most once. A clash on
      // that pair updates the row in place. A clash on another key such as id is not covered by
      // this clause and is left to the adapter's fallback UPDATE.
      protected override fun createQuery(): String =
          "INSERT INTO `echo_downloads` (`id`,`echoId`,`contentType`,`downloadUrl`,`format`,`fileMd5`,`expire`,`status`,`errorMessage`,`retryCount`,`mimeType`,`contentLength`,`downloadedBytes`,`fileName`,`tempPath`,`filePath`,`createdAt`,`updatedAt`,`completedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ON CONFLICT(`contentType`,`echoId`) DO UPDATE SET `id` = `excluded`.`id`,`downloadUrl` = `excluded`.`downloadUrl`,`format` = `excluded`.`format`,`fileMd5` = `excluded`.`fileMd5`,`expire` = `excluded`.`expire`,`status` = `excluded`.`status`,`errorMessage` = `excluded`.`errorMessage`,`retryCount` = `excluded`.`retryCount`,`mimeType` = `excluded`.`mimeType`,`contentLength` = `excluded`.`contentLength`,`downloadedBytes` = `excluded`.`downloadedBytes`,`fileName` = `excluded`.`fileName`,`tempPath` = `excluded`.`tempPath`,`filePath` = `excluded`.`filePath`,`createdAt` = `excluded`.`createdAt`,`updatedAt` = `excluded`.`updatedAt`,`completedAt` = `excluded`.`completedAt`"

      // The DO UPDATE list copies every column except contentType and echoId from excluded, the
      // row this bind would have inserted. Those two are left out because a conflict on them means
      // they already match.
      protected override fun bind(statement: SQLiteStatement, entity: EchoDownloadEntity) {
        // The binding is the same as in the plain insert because the two INSERT statements share
        // one column list. Keep the three bind functions in step whenever the entity gains or
        // loses a field.
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.echoId)
        // contentType and echoId at positions 2 and 3 are the values the ON CONFLICT target
        // compares against existing rows.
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
        // A null expire also reaches excluded as NULL, so on conflict it clears a stored expiry
        // rather than keeping it.
        val _tmpExpire: Long? = entity.expire
        if (_tmpExpire == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmpExpire)
        }
        // On the DO UPDATE path this status replaces the stored one. For example, upserting a
        // fresh entity with a non-4 status over a completed row turns it back into a non-completed
        // row.
        statement.bindLong(8, entity.status.toLong())
        val _tmpErrorMessage: String? = entity.errorMessage
        if (_tmpErrorMessage == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpErrorMessage)
        }
        // retryCount is replaced on conflict too, so upserting an entity that holds 0 resets a
        // counter that markFailed had raised to 3.
        statement.bindLong(10, entity.retryCount.toLong())
        val _tmpMimeType: String? = entity.mimeType
        if (_tmpMimeType == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpMimeType)
        }
        // contentLength is copied from excluded, so a null here wipes the length that
        // updateProgress stored.
        val _tmpContentLength: Long? = entity.contentLength
        if (_tmpContentLength == null) {
          statement.bindNull(12)
        } else {
          statement.bindLong(12, _tmpContentLength)
        }
        // downloadedBytes is overwritten on conflict with the entity's value, for example a stored
        // 4096 becomes 0 if the entity holds 0.
        statement.bindLong(13, entity.downloadedBytes)
        val _tmpFileName: String? = entity.fileName
        if (_tmpFileName == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmpFileName)
        }
        // Unlike updateProgress, which keeps the stored tempPath when passed null, a null here
        // replaces the stored path with NULL on conflict.
        val _tmpTempPath: String? = entity.tempPath
        if (_tmpTempPath == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, _tmpTempPath)
        }
        // filePath is copied from excluded, so an upsert can drop the path that markCompleted
        // wrote.
        val _tmpFilePath: String? = entity.filePath
        if (_tmpFilePath == null) {
          statement.bindNull(16)
        } else {
          statement.bindText(16, _tmpFilePath)
        }
        // createdAt is also copied from excluded. The existing row's creation time is therefore
        // replaced, which moves it in the createdAt ordering of observeDownloading.
        statement.bindLong(17, entity.createdAt)
        statement.bindLong(18, entity.updatedAt)
        // completedAt is copied like every other column; a null here clears the completion time.
        val _tmpCompletedAt: Long? = entity.completedAt
        if (_tmpCompletedAt == null) {
          statement.bindNull(19)
        } else {
          statement.bindLong(19, _tmpCompletedAt)
        }
      }
    }, object : EntityDeleteOrUpdateAdapter<EchoDownloadEntity>() {
      // Fallback UPDATE keyed on contentType and echoId. Positions 1 to 19 set every column,
      // including id, and positions 20 and 21 repeat the key for the WHERE clause.
      protected override fun createQuery(): String =
          "UPDATE `echo_downloads` SET `id` = ?,`echoId` = ?,`contentType` = ?,`downloadUrl` = ?,`format` = ?,`fileMd5` = ?,`expire` = ?,`status` = ?,`errorMessage` = ?,`retryCount` = ?,`mimeType` = ?,`contentLength` = ?,`downloadedBytes` = ?,`fileName` = ?,`tempPath` = ?,`filePath` = ?,`createdAt` = ?,`updatedAt` = ?,`completedAt` = ? WHERE `contentType` = ? AND `echoId` = ?"

      // Fills 21 positions: the 19 SET values in entity order, then the pair again for the WHERE
      // clause.
      protected override fun bind(statement: SQLiteStatement, entity: EchoDownloadEntity) {
        // Unlike the two INSERT statements, id here goes straight into SET id = ? with no nullif
        // wrapper.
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
        // On this path the whole row, status included, takes the entity's values, just as on the
        // DO UPDATE path.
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
        // createdAt is overwritten here as well, so neither write path of upsert keeps the stored
        // creation time.
        statement.bindLong(17, entity.createdAt)
        statement.bindLong(18, entity.updatedAt)
        // completedAt is the last SET value; the two WHERE values follow it.
        val _tmpCompletedAt: Long? = entity.completedAt
        if (_tmpCompletedAt == null) {
          statement.bindNull(19)
        } else {
          statement.bindLong(19, _tmpCompletedAt)
        }
        // Positions 20 and 21 must follow the WHERE clause order, contentType before echoId.
        // Swapping them would make the update search for the wrong pair.
        statement.bindLong(20, entity.contentType.toLong())
        statement.bindLong(21, entity.echoId)
      }
    })
  }

  /**
   * Runs the plain insert adapter in a write transaction (performSuspending with readOnly false
   * and inTransaction true) and returns the rowid of the new row. A key clash makes INSERT OR
   * ABORT throw out of this call.
   */
  public override suspend fun insert(entity: EchoDownloadEntity): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfEchoDownloadEntity.insertAndReturnId(_connection, entity)
  }

  /**
   * Writes the entity through the upsert adapter in a write transaction. Because the insert
   * carries its own ON CONFLICT clause, a second call for the same pair rewrites the existing row
   * rather than adding another.
   */
  public override suspend fun upsert(entity: EchoDownloadEntity): Long = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfEchoDownloadEntity.upsertAndReturnId(_connection, entity)
  }

  /**
   * Emits the joined view of one pair for the given user, or null when the download row or its
   * audio_info row is absent. createFlow runs the query again and emits a new value after any
   * write to the four tables listed below.
   */
  public override fun observeEchoDownload(
    userId: String,
    contentType: Int,
    echoId: Long,
  ): Flow<EchoDownload?> {
    // The SELECT order matters: the constants below read columns by position 0 to 33, so adding,
    // removing or reordering a selected column means renumbering every later constant. The
    // download_ aliases keep d.createdAt and d.updatedAt apart from the audio_info columns of the
    // same name.
    val _sql: String = """
        |
        |        SELECT 
        |            a.id AS id,
        |            a.contentType AS contentType,
        |            a.echoId AS echoId,
        |            a.name AS name,
        |            a.shortName AS shortName,
        |            a.promptDesc AS promptDesc,
        |            a.recDesc AS recDesc,
        |            a.pic AS pic,
        |            a.payMark AS payMark,
        |            a.toneMark AS toneMark,
        |            a.recMark AS recMark,
        |            a.creatorName AS creatorName,
        |            a.tagDesc AS tagDesc,
        |            a.duration AS duration,
        |            a.albumName AS albumName,
        |            a.publishDate AS publishDate,
        |            a.copyrightExpired AS copyrightExpired,
        |            a.publishStatus AS publishStatus,
        |            a.createdAt AS createdAt,
        |            a.updatedAt AS updatedAt,
        |            COALESCE(f.isFavourite, 0) AS isFavourite,
        |            COALESCE(p.playDuration, 0) AS playDuration,
        |            p.totalDuration AS totalDuration,
        |            d.id AS download_downloadId,
        |            d.status AS download_status,
        |            d.downloadedBytes AS download_downloadedBytes,
        |            d.contentLength AS download_contentLength,
        |            d.downloadUrl AS download_downloadUrl,
        |            d.format AS download_format,
        |            d.filePath AS download_filePath,
        |            d.errorMessage AS download_errorMessage,
        |            d.createdAt AS download_createdAt,
        |            d.updatedAt AS download_updatedAt,
        |            d.completedAt AS download_completedAt
        |        FROM echo_downloads AS d
        |        JOIN audio_info AS a 
        |            ON d.contentType = a.contentType 
        |            AND d.echoId = a.echoId
        |        LEFT JOIN favourites AS f 
        |            ON a.contentType = f.contentType 
        |            AND a.echoId = f.echoId 
        |            AND f.userId = ?
        |        LEFT JOIN play_history AS p 
        |            ON a.contentType = p.contentType 
        |            AND a.echoId = p.echoId
        |        WHERE d.contentType = ? AND d.echoId = ?
        |        LIMIT 1
        |        
        """.trimMargin()
    // All four joined tables are listed, so a change to a favourite or to play history emits
    // again, not only changes to the download row. The false argument means the query does not run
    // inside a transaction.
    return createFlow(__db, false, arrayOf("echo_downloads", "audio_info", "favourites",
        "play_history")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // Everything after prepare sits inside try, so the finally below closes the statement
      // whether mapping ends normally or throws.
      try {
        // Parameter 1 is the userId in the favourites ON clause; 2 and 3 are the WHERE pair.
        // Filtering the user in ON rather than in WHERE keeps rows that have no favourite, and
        // their isFavourite is then coalesced to 0.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, contentType.toLong())
        _argIndex = 3
        _stmt.bindLong(_argIndex, echoId)
        // Fixed positions work instead of name lookups because the SELECT names each column. For
        // example, index 23 is download_downloadId, the first download column after 20 audio_info
        // columns and the three favourite and play columns.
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
        // isFavourite and playDuration are wrapped in COALESCE in the SQL, so a missing favourites
        // or play_history row reaches here as 0 and is read with no null test.
        val _columnIndexOfIsFavourite: Int = 20
        val _columnIndexOfPlayDuration: Int = 21
        // totalDuration has no COALESCE, so a missing play_history row leaves it NULL, and it gets
        // the null test below.
        val _columnIndexOfTotalDuration: Int = 22
        // Indices 23 to 33 all come from d, the table the query starts from, so these columns
        // always belong to an existing download row.
        val _columnIndexOfDownloadId: Int = 23
        val _columnIndexOfStatus: Int = 24
        val _columnIndexOfDownloadedBytes: Int = 25
        val _columnIndexOfContentLength: Int = 26
        val _columnIndexOfDownloadUrl: Int = 27
        val _columnIndexOfFormat: Int = 28
        val _columnIndexOfFilePath: Int = 29
        val _columnIndexOfErrorMessage: Int = 30
        val _columnIndexOfCreatedAt_1: Int = 31
        val _columnIndexOfUpdatedAt_1: Int = 32
        val _columnIndexOfCompletedAt: Int = 33
        // The result is a single row, read with one step() call. false means the join found
        // nothing, and the emitted value is null.
        val _result: EchoDownload?
        if (_stmt.step()) {
          val _tmpId: Long
          // This id is a.id from audio_info, not the download id. The download's own id is read
          // later, from index 23.
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpContentType: Int
          // contentType and echoId are read from audio_info, but the join makes them equal the
          // download row's values, so they always match the bound arguments.
          _tmpContentType = _stmt.getLong(_columnIndexOfContentType).toInt()
          val _tmpEchoId: Long
          _tmpEchoId = _stmt.getLong(_columnIndexOfEchoId)
          val _tmpName: String
          // name is read without an isNull test, as are pic, payMark and toneMark below, so the
          // mapping treats these four audio_info columns as always set.
          _tmpName = _stmt.getText(_columnIndexOfName)
          // Nullable text columns follow one pattern: test isNull first and call getText only when
          // a value is present, so SQL NULL becomes Kotlin null.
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
          // pic is one of the four audio_info texts read unguarded; the next two lines are the
          // other two.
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
          // duration is the audio_info column, distinct from the play_history durations at indices
          // 21 and 22. It is passed on unchanged, with no unit conversion.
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
            // toInt keeps only the low 32 bits of the stored Long, so a value beyond the Int range
            // would not survive the narrowing.
            _tmpCopyrightExpired = _stmt.getLong(_columnIndexOfCopyrightExpired).toInt()
          }
          // publishStatus is read as text, unlike the download's integer status at index 24.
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
          // isFavourite is narrowed to Int. After the COALESCE it is 0 when this user has no
          // favourites row for the item.
          _tmpIsFavourite = _stmt.getLong(_columnIndexOfIsFavourite).toInt()
          val _tmpPlayDuration: Long
          _tmpPlayDuration = _stmt.getLong(_columnIndexOfPlayDuration)
          // totalDuration stays null when play_history has no row for the pair, while playDuration
          // just before it is already 0 in that case.
          val _tmpTotalDuration: Long?
          if (_stmt.isNull(_columnIndexOfTotalDuration)) {
            _tmpTotalDuration = null
          } else {
            _tmpTotalDuration = _stmt.getLong(_columnIndexOfTotalDuration)
          }
          // The 23 leading columns feed EchoDetails by position, so this argument order must match
          // its constructor. Reordering parameters there without changing this call would silently
          // swap values of the same type.
          val _tmpDetails: EchoDetails = EchoDetails(_tmpId,_tmpContentType,_tmpEchoId,_tmpName,_tmpShortName,_tmpPromptDesc,_tmpRecDesc,_tmpPic,_tmpPayMark,_tmpToneMark,_tmpRecMark,_tmpCreatorName,_tmpTagDesc,_tmpDuration,_tmpAlbumName,_tmpPublishDate,_tmpCopyrightExpired,_tmpPublishStatus,_tmpCreatedAt,_tmpUpdatedAt,_tmpIsFavourite,_tmpPlayDuration,_tmpTotalDuration)
          // The download half is assembled from indices 23 to 33 after the details are complete.
          val _tmpDownload: DownloadInfo
          val _tmpDownloadId: Long
          // d.id is the download row's own key, the one that updateStatus, markCompleted and the
          // other id-based writes take.
          _tmpDownloadId = _stmt.getLong(_columnIndexOfDownloadId)
          val _tmpStatus: Int
          // status is narrowed to Int. Here it can be any stored value, since this query does not
          // filter on status.
          _tmpStatus = _stmt.getLong(_columnIndexOfStatus).toInt()
          val _tmpDownloadedBytes: Long
          _tmpDownloadedBytes = _stmt.getLong(_columnIndexOfDownloadedBytes)
          // contentLength is nullable here. Together with downloadedBytes it is what
          // observeDownloadProgress turns into a percentage.
          val _tmpContentLength: Long?
          if (_stmt.isNull(_columnIndexOfContentLength)) {
            _tmpContentLength = null
          } else {
            _tmpContentLength = _stmt.getLong(_columnIndexOfContentLength)
          }
          val _tmpDownloadUrl: String?
          if (_stmt.isNull(_columnIndexOfDownloadUrl)) {
            _tmpDownloadUrl = null
          } else {
            _tmpDownloadUrl = _stmt.getText(_columnIndexOfDownloadUrl)
          }
          val _tmpFormat: String?
          if (_stmt.isNull(_columnIndexOfFormat)) {
            _tmpFormat = null
          } else {
            _tmpFormat = _stmt.getText(_columnIndexOfFormat)
          }
          val _tmpFilePath: String?
          if (_stmt.isNull(_columnIndexOfFilePath)) {
            _tmpFilePath = null
          } else {
            _tmpFilePath = _stmt.getText(_columnIndexOfFilePath)
          }
          val _tmpErrorMessage: String?
          if (_stmt.isNull(_columnIndexOfErrorMessage)) {
            _tmpErrorMessage = null
          } else {
            _tmpErrorMessage = _stmt.getText(_columnIndexOfErrorMessage)
          }
          val _tmpCreatedAt_1: Long
          _tmpCreatedAt_1 = _stmt.getLong(_columnIndexOfCreatedAt_1)
          val _tmpUpdatedAt_1: Long
          _tmpUpdatedAt_1 = _stmt.getLong(_columnIndexOfUpdatedAt_1)
          val _tmpCompletedAt: Long?
          if (_stmt.isNull(_columnIndexOfCompletedAt)) {
            _tmpCompletedAt = null
          } else {
            _tmpCompletedAt = _stmt.getLong(_columnIndexOfCompletedAt)
          }
          // DownloadInfo receives eleven download columns. retryCount, tempPath, fileMd5,
          // mimeType, fileName and expire are not selected, so the joined model cannot carry them.
          _tmpDownload = DownloadInfo(_tmpDownloadId,_tmpStatus,_tmpDownloadedBytes,_tmpContentLength,_tmpDownloadUrl,_tmpFormat,_tmpFilePath,_tmpErrorMessage,_tmpCreatedAt_1,_tmpUpdatedAt_1,_tmpCompletedAt)
          // One EchoDownload per matching pair: the details and the download state read from the
          // same row.
          _result = EchoDownload(_tmpDetails,_tmpDownload)
        } else {
          // Reached when the download row is missing or when it has no audio_info partner. Both
          // cases look the same to the caller.
          _result = null
        }
        // return@createFlow leaves only the lambda and hands this value to the Flow for this run
        // of the query.
        return@createFlow _result
      } finally {
        // Each run of the flow prepares a fresh statement, and closing it here keeps those
        // statements from piling up across repeated table changes.
        _stmt.close()
      }
    }
  }

  /**
   * Emits every download that has an audio_info row, joined for userId the way observeEchoDownload
   * does. The list is empty rather than null when nothing matches.
   */
  public override fun observeAll(userId: String): Flow<List<EchoDownload>> {
    // There is no WHERE clause: only the inner join on audio_info drops rows. ORDER BY d.updatedAt
    // DESC puts the most recently changed download first, for example updatedAt 200 ahead of 150.
    val _sql: String = """
        |
        |        SELECT 
        |            a.id AS id,
        |            a.contentType AS contentType,
        |            a.echoId AS echoId,
        |            a.name AS name,
        |            a.shortName AS shortName,
        |            a.promptDesc AS promptDesc,
        |            a.recDesc AS recDesc,
        |            a.pic AS pic,
        |            a.payMark AS payMark,
        |            a.toneMark AS toneMark,
        |            a.recMark AS recMark,
        |            a.creatorName AS creatorName,
        |            a.tagDesc AS tagDesc,
        |            a.duration AS duration,
        |            a.albumName AS albumName,
        |            a.publishDate AS publishDate,
        |            a.copyrightExpired AS copyrightExpired,
        |            a.publishStatus AS publishStatus,
        |            a.createdAt AS createdAt,
        |            a.updatedAt AS updatedAt,
        |            COALESCE(f.isFavourite, 0) AS isFavourite,
        |            COALESCE(p.playDuration, 0) AS playDuration,
        |            p.totalDuration AS totalDuration,
        |            d.id AS download_downloadId,
        |            d.status AS download_status,
        |            d.downloadedBytes AS download_downloadedBytes,
        |            d.contentLength AS download_contentLength,
        |            d.downloadUrl AS download_downloadUrl,
        |            d.format AS download_format,
        |            d.filePath AS download_filePath,
        |            d.errorMessage AS download_errorMessage,
        |            d.createdAt AS download_createdAt,
        |            d.updatedAt AS download_updatedAt,
        |            d.completedAt AS download_completedAt
        |        FROM echo_downloads AS d
        |        JOIN audio_info AS a 
        |            ON d.contentType = a.contentType 
        |            AND d.echoId = a.echoId
        |        LEFT JOIN favourites AS f 
        |            ON a.contentType = f.contentType 
        |            AND a.echoId = f.echoId 
        |            AND f.userId = ?
        |        LEFT JOIN play_history AS p 
        |            ON a.contentType = p.contentType 
        |            AND a.echoId = p.echoId
        |        ORDER BY d.updatedAt DESC
        |        
        """.trimMargin()
    // Same four watched tables as observeEchoDownload, so every progress write to any download
    // runs this whole list query again.
    return createFlow(__db, false, arrayOf("echo_downloads", "audio_info", "favourites",
        "play_history")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // userId is the only parameter here, at position 1 inside the favourites ON clause.
        _stmt.bindText(1, userId)
        // Same 34-column layout as the single-row query. Both sets of constants must change
        // together with their SQL.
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
        val _columnIndexOfDownloadId: Int = 23
        val _columnIndexOfStatus: Int = 24
        val _columnIndexOfDownloadedBytes: Int = 25
        val _columnIndexOfContentLength: Int = 26
        val _columnIndexOfDownloadUrl: Int = 27
        val _columnIndexOfFormat: Int = 28
        val _columnIndexOfFilePath: Int = 29
        val _columnIndexOfErrorMessage: Int = 30
        val _columnIndexOfCreatedAt_1: Int = 31
        val _columnIndexOfUpdatedAt_1: Int = 32
        val _columnIndexOfCompletedAt: Int = 33
        // A new list is built on each run of the query, so each emission holds its own list.
        val _result: MutableList<EchoDownload> = mutableListOf()
        // step() moves one row per call and returns false after the last, so zero matching rows
        // end the loop at once with an empty list.
        while (_stmt.step()) {
          val _item: EchoDownload
          val _tmpId: Long
          // As in the single-row mapping, this is the audio_info id and not the download key.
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
          // pic, payMark and toneMark are read unguarded here too. Every row of the list relies on
          // them being set.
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
          // publishDate is a nullable Long passed through unchanged.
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
          // publishStatus is text from audio_info and has no link to the download status filtered
          // elsewhere.
          val _tmpPublishStatus: String?
          if (_stmt.isNull(_columnIndexOfPublishStatus)) {
            _tmpPublishStatus = null
          } else {
            _tmpPublishStatus = _stmt.getText(_columnIndexOfPublishStatus)
          }
          // These are the audio_info timestamps. The download's createdAt and updatedAt come
          // later, at indices 31 and 32.
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpIsFavourite: Int
          _tmpIsFavourite = _stmt.getLong(_columnIndexOfIsFavourite).toInt()
          val _tmpPlayDuration: Long
          _tmpPlayDuration = _stmt.getLong(_columnIndexOfPlayDuration)
          // totalDuration comes from a LEFT JOIN on play_history that matches only contentType and
          // echoId, with no userId condition.
          val _tmpTotalDuration: Long?
          if (_stmt.isNull(_columnIndexOfTotalDuration)) {
            _tmpTotalDuration = null
          } else {
            _tmpTotalDuration = _stmt.getLong(_columnIndexOfTotalDuration)
          }
          val _tmpDetails: EchoDetails = EchoDetails(_tmpId,_tmpContentType,_tmpEchoId,_tmpName,_tmpShortName,_tmpPromptDesc,_tmpRecDesc,_tmpPic,_tmpPayMark,_tmpToneMark,_tmpRecMark,_tmpCreatorName,_tmpTagDesc,_tmpDuration,_tmpAlbumName,_tmpPublishDate,_tmpCopyrightExpired,_tmpPublishStatus,_tmpCreatedAt,_tmpUpdatedAt,_tmpIsFavourite,_tmpPlayDuration,_tmpTotalDuration)
          val _tmpDownload: DownloadInfo
          val _tmpDownloadId: Long
          // downloadId is what callers pass to the id-based writes such as updateProgress and
          // markFailed.
          _tmpDownloadId = _stmt.getLong(_columnIndexOfDownloadId)
          val _tmpStatus: Int
          _tmpStatus = _stmt.getLong(_columnIndexOfStatus).toInt()
          val _tmpDownloadedBytes: Long
          // downloadedBytes is non-null. For example, 512 of a 2048 contentLength is what
          // observeDownloadProgress reports as 25.
          _tmpDownloadedBytes = _stmt.getLong(_columnIndexOfDownloadedBytes)
          // A null contentLength here means updateProgress has not yet recorded a length, or an
          // adapter stored NULL.
          val _tmpContentLength: Long?
          if (_stmt.isNull(_columnIndexOfContentLength)) {
            _tmpContentLength = null
          } else {
            _tmpContentLength = _stmt.getLong(_columnIndexOfContentLength)
          }
          // downloadUrl is the value updateDownloadUrl writes. It stays null until some write
          // supplies one.
          val _tmpDownloadUrl: String?
          if (_stmt.isNull(_columnIndexOfDownloadUrl)) {
            _tmpDownloadUrl = null
          } else {
            _tmpDownloadUrl = _stmt.getText(_columnIndexOfDownloadUrl)
          }
          val _tmpFormat: String?
          if (_stmt.isNull(_columnIndexOfFormat)) {
            _tmpFormat = null
          } else {
            _tmpFormat = _stmt.getText(_columnIndexOfFormat)
          }
          // filePath is usually filled by markCompleted, so rows still downloading mostly read
          // null here.
          val _tmpFilePath: String?
          if (_stmt.isNull(_columnIndexOfFilePath)) {
            _tmpFilePath = null
          } else {
            _tmpFilePath = _stmt.getText(_columnIndexOfFilePath)
          }
          // errorMessage is set by markFailed and is not cleared by markCompleted, so a finished
          // row can still carry an old message.
          val _tmpErrorMessage: String?
          if (_stmt.isNull(_columnIndexOfErrorMessage)) {
            _tmpErrorMessage = null
          } else {
            _tmpErrorMessage = _stmt.getText(_columnIndexOfErrorMessage)
          }
          val _tmpCreatedAt_1: Long
          _tmpCreatedAt_1 = _stmt.getLong(_columnIndexOfCreatedAt_1)
          val _tmpUpdatedAt_1: Long
          _tmpUpdatedAt_1 = _stmt.getLong(_columnIndexOfUpdatedAt_1)
          // completedAt is null for any row that markCompleted has not touched, unless an adapter
          // wrote one.
          val _tmpCompletedAt: Long?
          if (_stmt.isNull(_columnIndexOfCompletedAt)) {
            _tmpCompletedAt = null
          } else {
            _tmpCompletedAt = _stmt.getLong(_columnIndexOfCompletedAt)
          }
          // Built after the audio fields because the download columns sit at the end of the row,
          // at indices 23 to 33.
          _tmpDownload = DownloadInfo(_tmpDownloadId,_tmpStatus,_tmpDownloadedBytes,_tmpContentLength,_tmpDownloadUrl,_tmpFormat,_tmpFilePath,_tmpErrorMessage,_tmpCreatedAt_1,_tmpUpdatedAt_1,_tmpCompletedAt)
          _item = EchoDownload(_tmpDetails,_tmpDownload)
          // Rows are appended in the SQL's updatedAt-descending order, and the list keeps that
          // order.
          _result.add(_item)
        }
        // The list is returned for this run only; the next table change builds another.
        return@createFlow _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits the raw echo_downloads row for the pair, or null when it is absent. Unlike
   * observeEchoDownload it needs no audio_info row, and it runs again only when echo_downloads
   * changes.
   */
  public override fun observeByKey(contentType: Int, echoId: Long): Flow<EchoDownloadEntity?> {
    // LIMIT 1 stops after the first match. The unique (contentType, echoId) pair implied by the
    // upsert's ON CONFLICT target means there is at most one anyway.
    val _sql: String = """
        |
        |        SELECT * FROM echo_downloads 
        |        WHERE contentType = ? AND echoId = ?
        |        LIMIT 1
        |        
        """.trimMargin()
    // Only echo_downloads is watched, so a favourites or audio_info change does not cause a new
    // emission of this row.
    return createFlow(__db, false, arrayOf("echo_downloads")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // contentType binds to position 1 and echoId to position 2, matching their order in the
        // WHERE clause.
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, contentType.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, echoId)
        // SELECT * follows the table's own column order, so each index is looked up by name once
        // per run. getColumnIndexOrThrow throws if a name such as tempPath is not in the result.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEchoId: Int = getColumnIndexOrThrow(_stmt, "echoId")
        val _columnIndexOfContentType: Int = getColumnIndexOrThrow(_stmt, "contentType")
        val _columnIndexOfDownloadUrl: Int = getColumnIndexOrThrow(_stmt, "downloadUrl")
        val _columnIndexOfFormat: Int = getColumnIndexOrThrow(_stmt, "format")
        val _columnIndexOfFileMd5: Int = getColumnIndexOrThrow(_stmt, "fileMd5")
        val _columnIndexOfExpire: Int = getColumnIndexOrThrow(_stmt, "expire")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfErrorMessage: Int = getColumnIndexOrThrow(_stmt, "errorMessage")
        val _columnIndexOfRetryCount: Int = getColumnIndexOrThrow(_stmt, "retryCount")
        val _columnIndexOfMimeType: Int = getColumnIndexOrThrow(_stmt, "mimeType")
        val _columnIndexOfContentLength: Int = getColumnIndexOrThrow(_stmt, "contentLength")
        val _columnIndexOfDownloadedBytes: Int = getColumnIndexOrThrow(_stmt, "downloadedBytes")
        val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
        val _columnIndexOfTempPath: Int = getColumnIndexOrThrow(_stmt, "tempPath")
        val _columnIndexOfFilePath: Int = getColumnIndexOrThrow(_stmt, "filePath")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfCompletedAt: Int = getColumnIndexOrThrow(_stmt, "completedAt")
        // Nullable because the pair may have no row; the branch below picks between the mapped
        // entity and null.
        val _result: EchoDownloadEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          // All 19 entity fields are read, including tempPath, fileMd5 and retryCount, which the
          // joined queries leave out.
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpEchoId: Long
          _tmpEchoId = _stmt.getLong(_columnIndexOfEchoId)
          val _tmpContentType: Int
          _tmpContentType = _stmt.getLong(_columnIndexOfContentType).toInt()
          val _tmpDownloadUrl: String?
          if (_stmt.isNull(_columnIndexOfDownloadUrl)) {
            _tmpDownloadUrl = null
          } else {
            _tmpDownloadUrl = _stmt.getText(_columnIndexOfDownloadUrl)
          }
          val _tmpFormat: String?
          if (_stmt.isNull(_columnIndexOfFormat)) {
            _tmpFormat = null
          } else {
            _tmpFormat = _stmt.getText(_columnIndexOfFormat)
          }
          // fileMd5 and expire are among the values updateDownloadUrl replaces as a group.
          val _tmpFileMd5: String?
          if (_stmt.isNull(_columnIndexOfFileMd5)) {
            _tmpFileMd5 = null
          } else {
            _tmpFileMd5 = _stmt.getText(_columnIndexOfFileMd5)
          }
          // expire stays null when it was stored as NULL. No default is substituted.
          val _tmpExpire: Long?
          if (_stmt.isNull(_columnIndexOfExpire)) {
            _tmpExpire = null
          } else {
            _tmpExpire = _stmt.getLong(_columnIndexOfExpire)
          }
          val _tmpStatus: Int
          _tmpStatus = _stmt.getLong(_columnIndexOfStatus).toInt()
          val _tmpErrorMessage: String?
          if (_stmt.isNull(_columnIndexOfErrorMessage)) {
            _tmpErrorMessage = null
          } else {
            _tmpErrorMessage = _stmt.getText(_columnIndexOfErrorMessage)
          }
          // retryCount is non-null, so it is read without a null test and narrowed to Int.
          val _tmpRetryCount: Int
          _tmpRetryCount = _stmt.getLong(_columnIndexOfRetryCount).toInt()
          // mimeType is only ever written by the entity binders, so it reads back whatever the
          // last insert or upsert supplied.
          val _tmpMimeType: String?
          if (_stmt.isNull(_columnIndexOfMimeType)) {
            _tmpMimeType = null
          } else {
            _tmpMimeType = _stmt.getText(_columnIndexOfMimeType)
          }
          val _tmpContentLength: Long?
          if (_stmt.isNull(_columnIndexOfContentLength)) {
            _tmpContentLength = null
          } else {
            _tmpContentLength = _stmt.getLong(_columnIndexOfContentLength)
          }
          // downloadedBytes is read unguarded as a non-null Long.
          val _tmpDownloadedBytes: Long
          _tmpDownloadedBytes = _stmt.getLong(_columnIndexOfDownloadedBytes)
          val _tmpFileName: String?
          if (_stmt.isNull(_columnIndexOfFileName)) {
            _tmpFileName = null
          } else {
            _tmpFileName = _stmt.getText(_columnIndexOfFileName)
          }
          // tempPath is null after markCompleted, which sets it to NULL in SQL.
          val _tmpTempPath: String?
          if (_stmt.isNull(_columnIndexOfTempPath)) {
            _tmpTempPath = null
          } else {
            _tmpTempPath = _stmt.getText(_columnIndexOfTempPath)
          }
          val _tmpFilePath: String?
          if (_stmt.isNull(_columnIndexOfFilePath)) {
            _tmpFilePath = null
          } else {
            _tmpFilePath = _stmt.getText(_columnIndexOfFilePath)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          // completedAt is null until markCompleted writes one, unless an adapter stored a value.
          val _tmpCompletedAt: Long?
          if (_stmt.isNull(_columnIndexOfCompletedAt)) {
            _tmpCompletedAt = null
          } else {
            _tmpCompletedAt = _stmt.getLong(_columnIndexOfCompletedAt)
          }
          // Arguments follow EchoDownloadEntity's constructor in the same 19-field order the
          // adapters bind, so a new column must be added in both places.
          _result = EchoDownloadEntity(_tmpId,_tmpEchoId,_tmpContentType,_tmpDownloadUrl,_tmpFormat,_tmpFileMd5,_tmpExpire,_tmpStatus,_tmpErrorMessage,_tmpRetryCount,_tmpMimeType,_tmpContentLength,_tmpDownloadedBytes,_tmpFileName,_tmpTempPath,_tmpFilePath,_tmpCreatedAt,_tmpUpdatedAt,_tmpCompletedAt)
        } else {
          // No row for the pair, so the flow emits null. This is also what it emits after
          // deleteByKey removes the row.
          _result = null
        }
        // The entity or null is handed to the Flow for this run.
        return@createFlow _result
      } finally {
        // Closed here on every run, including one where a column lookup threw.
        _stmt.close()
      }
    }
  }

  /**
   * Emits every row whose status equals the argument, most recently updated first. A status that
   * no row holds gives an empty list, never null.
   */
  public override fun observeByStatus(status: Int): Flow<List<EchoDownloadEntity>> {
    // Exact equality on status, so a single call watches exactly one status value. Failed rows
    // with status 5 and completed rows with status 4 need separate calls.
    val _sql: String = "SELECT * FROM echo_downloads WHERE status = ? ORDER BY updatedAt DESC"
    // Watches only echo_downloads, so the list is rebuilt after any write to it, including one to
    // a row with a different status.
    return createFlow(__db, false, arrayOf("echo_downloads")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The single parameter is the status, widened to Long for binding.
        _stmt.bindLong(1, status.toLong())
        // Column lookups run once per query run, before the loop, so their cost does not grow with
        // the number of rows.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEchoId: Int = getColumnIndexOrThrow(_stmt, "echoId")
        val _columnIndexOfContentType: Int = getColumnIndexOrThrow(_stmt, "contentType")
        val _columnIndexOfDownloadUrl: Int = getColumnIndexOrThrow(_stmt, "downloadUrl")
        val _columnIndexOfFormat: Int = getColumnIndexOrThrow(_stmt, "format")
        val _columnIndexOfFileMd5: Int = getColumnIndexOrThrow(_stmt, "fileMd5")
        val _columnIndexOfExpire: Int = getColumnIndexOrThrow(_stmt, "expire")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfErrorMessage: Int = getColumnIndexOrThrow(_stmt, "errorMessage")
        val _columnIndexOfRetryCount: Int = getColumnIndexOrThrow(_stmt, "retryCount")
        val _columnIndexOfMimeType: Int = getColumnIndexOrThrow(_stmt, "mimeType")
        val _columnIndexOfContentLength: Int = getColumnIndexOrThrow(_stmt, "contentLength")
        val _columnIndexOfDownloadedBytes: Int = getColumnIndexOrThrow(_stmt, "downloadedBytes")
        val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
        val _columnIndexOfTempPath: Int = getColumnIndexOrThrow(_stmt, "tempPath")
        val _columnIndexOfFilePath: Int = getColumnIndexOrThrow(_stmt, "filePath")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfCompletedAt: Int = getColumnIndexOrThrow(_stmt, "completedAt")
        // Rows arrive in updatedAt-descending order and are appended in that order.
        val _result: MutableList<EchoDownloadEntity> = mutableListOf()
        // The loop ends when step() reports no more rows, which gives an empty list for an
        // unmatched status.
        while (_stmt.step()) {
          val _item: EchoDownloadEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpEchoId: Long
          _tmpEchoId = _stmt.getLong(_columnIndexOfEchoId)
          val _tmpContentType: Int
          _tmpContentType = _stmt.getLong(_columnIndexOfContentType).toInt()
          val _tmpDownloadUrl: String?
          if (_stmt.isNull(_columnIndexOfDownloadUrl)) {
            _tmpDownloadUrl = null
          } else {
            _tmpDownloadUrl = _stmt.getText(_columnIndexOfDownloadUrl)
          }
          val _tmpFormat: String?
          if (_stmt.isNull(_columnIndexOfFormat)) {
            _tmpFormat = null
          } else {
            _tmpFormat = _stmt.getText(_columnIndexOfFormat)
          }
          val _tmpFileMd5: String?
          if (_stmt.isNull(_columnIndexOfFileMd5)) {
            _tmpFileMd5 = null
          } else {
            _tmpFileMd5 = _stmt.getText(_columnIndexOfFileMd5)
          }
          val _tmpExpire: Long?
          if (_stmt.isNull(_columnIndexOfExpire)) {
            _tmpExpire = null
          } else {
            _tmpExpire = _stmt.getLong(_columnIndexOfExpire)
          }
          // Every row here has the requested status. It is still read from the row so the entity
          // is complete.
          val _tmpStatus: Int
          _tmpStatus = _stmt.getLong(_columnIndexOfStatus).toInt()
          val _tmpErrorMessage: String?
          if (_stmt.isNull(_columnIndexOfErrorMessage)) {
            _tmpErrorMessage = null
          } else {
            _tmpErrorMessage = _stmt.getText(_columnIndexOfErrorMessage)
          }
          val _tmpRetryCount: Int
          _tmpRetryCount = _stmt.getLong(_columnIndexOfRetryCount).toInt()
          val _tmpMimeType: String?
          if (_stmt.isNull(_columnIndexOfMimeType)) {
            _tmpMimeType = null
          } else {
            _tmpMimeType = _stmt.getText(_columnIndexOfMimeType)
          }
          // contentLength may be null for rows whose size has not been recorded yet.
          val _tmpContentLength: Long?
          if (_stmt.isNull(_columnIndexOfContentLength)) {
            _tmpContentLength = null
          } else {
            _tmpContentLength = _stmt.getLong(_columnIndexOfContentLength)
          }
          val _tmpDownloadedBytes: Long
          _tmpDownloadedBytes = _stmt.getLong(_columnIndexOfDownloadedBytes)
          // fileName is filled by markCompleted and is typically absent for rows still in
          // progress.
          val _tmpFileName: String?
          if (_stmt.isNull(_columnIndexOfFileName)) {
            _tmpFileName = null
          } else {
            _tmpFileName = _stmt.getText(_columnIndexOfFileName)
          }
          val _tmpTempPath: String?
          if (_stmt.isNull(_columnIndexOfTempPath)) {
            _tmpTempPath = null
          } else {
            _tmpTempPath = _stmt.getText(_columnIndexOfTempPath)
          }
          val _tmpFilePath: String?
          if (_stmt.isNull(_columnIndexOfFilePath)) {
            _tmpFilePath = null
          } else {
            _tmpFilePath = _stmt.getText(_columnIndexOfFilePath)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpCompletedAt: Long?
          if (_stmt.isNull(_columnIndexOfCompletedAt)) {
            _tmpCompletedAt = null
          } else {
            _tmpCompletedAt = _stmt.getLong(_columnIndexOfCompletedAt)
          }
          // Same 19-argument construction as in observeByKey, done once per row.
          _item = EchoDownloadEntity(_tmpId,_tmpEchoId,_tmpContentType,_tmpDownloadUrl,_tmpFormat,_tmpFileMd5,_tmpExpire,_tmpStatus,_tmpErrorMessage,_tmpRetryCount,_tmpMimeType,_tmpContentLength,_tmpDownloadedBytes,_tmpFileName,_tmpTempPath,_tmpFilePath,_tmpCreatedAt,_tmpUpdatedAt,_tmpCompletedAt)
          _result.add(_item)
        }
        // The list goes to the Flow; it is rebuilt in full on the next change.
        return@createFlow _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits the whole echo_downloads table as entities, most recently updated first, without joining
   * audio_info. Rows that lack audio metadata are included here but not in observeAll.
   */
  public override fun observeAllEntities(): Flow<List<EchoDownloadEntity>> {
    // No parameters are bound, so the column lookups follow the prepare directly.
    val _sql: String = "SELECT * FROM echo_downloads ORDER BY updatedAt DESC"
    // Only echo_downloads is watched, matching the single table read.
    return createFlow(__db, false, arrayOf("echo_downloads")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEchoId: Int = getColumnIndexOrThrow(_stmt, "echoId")
        val _columnIndexOfContentType: Int = getColumnIndexOrThrow(_stmt, "contentType")
        val _columnIndexOfDownloadUrl: Int = getColumnIndexOrThrow(_stmt, "downloadUrl")
        val _columnIndexOfFormat: Int = getColumnIndexOrThrow(_stmt, "format")
        val _columnIndexOfFileMd5: Int = getColumnIndexOrThrow(_stmt, "fileMd5")
        val _columnIndexOfExpire: Int = getColumnIndexOrThrow(_stmt, "expire")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfErrorMessage: Int = getColumnIndexOrThrow(_stmt, "errorMessage")
        val _columnIndexOfRetryCount: Int = getColumnIndexOrThrow(_stmt, "retryCount")
        val _columnIndexOfMimeType: Int = getColumnIndexOrThrow(_stmt, "mimeType")
        val _columnIndexOfContentLength: Int = getColumnIndexOrThrow(_stmt, "contentLength")
        val _columnIndexOfDownloadedBytes: Int = getColumnIndexOrThrow(_stmt, "downloadedBytes")
        val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
        val _columnIndexOfTempPath: Int = getColumnIndexOrThrow(_stmt, "tempPath")
        val _columnIndexOfFilePath: Int = getColumnIndexOrThrow(_stmt, "filePath")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfCompletedAt: Int = getColumnIndexOrThrow(_stmt, "completedAt")
        // An empty table ends the loop immediately and emits an empty list.
        val _result: MutableList<EchoDownloadEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: EchoDownloadEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpEchoId: Long
          _tmpEchoId = _stmt.getLong(_columnIndexOfEchoId)
          val _tmpContentType: Int
          _tmpContentType = _stmt.getLong(_columnIndexOfContentType).toInt()
          val _tmpDownloadUrl: String?
          if (_stmt.isNull(_columnIndexOfDownloadUrl)) {
            _tmpDownloadUrl = null
          } else {
            _tmpDownloadUrl = _stmt.getText(_columnIndexOfDownloadUrl)
          }
          val _tmpFormat: String?
          if (_stmt.isNull(_columnIndexOfFormat)) {
            _tmpFormat = null
          } else {
            _tmpFormat = _stmt.getText(_columnIndexOfFormat)
          }
          val _tmpFileMd5: String?
          if (_stmt.isNull(_columnIndexOfFileMd5)) {
            _tmpFileMd5 = null
          } else {
            _tmpFileMd5 = _stmt.getText(_columnIndexOfFileMd5)
          }
          val _tmpExpire: Long?
          if (_stmt.isNull(_columnIndexOfExpire)) {
            _tmpExpire = null
          } else {
            _tmpExpire = _stmt.getLong(_columnIndexOfExpire)
          }
          val _tmpStatus: Int
          _tmpStatus = _stmt.getLong(_columnIndexOfStatus).toInt()
          // errorMessage is included here, so this list shows failure text that the joined views
          // also expose, but it also includes retryCount, which they do not.
          val _tmpErrorMessage: String?
          if (_stmt.isNull(_columnIndexOfErrorMessage)) {
            _tmpErrorMessage = null
          } else {
            _tmpErrorMessage = _stmt.getText(_columnIndexOfErrorMessage)
          }
          val _tmpRetryCount: Int
          _tmpRetryCount = _stmt.getLong(_columnIndexOfRetryCount).toInt()
          val _tmpMimeType: String?
          if (_stmt.isNull(_columnIndexOfMimeType)) {
            _tmpMimeType = null
          } else {
            _tmpMimeType = _stmt.getText(_columnIndexOfMimeType)
          }
          val _tmpContentLength: Long?
          if (_stmt.isNull(_columnIndexOfContentLength)) {
            _tmpContentLength = null
          } else {
            _tmpContentLength = _stmt.getLong(_columnIndexOfContentLength)
          }
          val _tmpDownloadedBytes: Long
          _tmpDownloadedBytes = _stmt.getLong(_columnIndexOfDownloadedBytes)
          // fileName may be null for rows that have not completed.
          val _tmpFileName: String?
          if (_stmt.isNull(_columnIndexOfFileName)) {
            _tmpFileName = null
          } else {
            _tmpFileName = _stmt.getText(_columnIndexOfFileName)
          }
          val _tmpTempPath: String?
          if (_stmt.isNull(_columnIndexOfTempPath)) {
            _tmpTempPath = null
          } else {
            _tmpTempPath = _stmt.getText(_columnIndexOfTempPath)
          }
          val _tmpFilePath: String?
          if (_stmt.isNull(_columnIndexOfFilePath)) {
            _tmpFilePath = null
          } else {
            _tmpFilePath = _stmt.getText(_columnIndexOfFilePath)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpCompletedAt: Long?
          if (_stmt.isNull(_columnIndexOfCompletedAt)) {
            _tmpCompletedAt = null
          } else {
            _tmpCompletedAt = _stmt.getLong(_columnIndexOfCompletedAt)
          }
          // One entity per row, in the same argument order as every other entity read in this
          // class.
          _item = EchoDownloadEntity(_tmpId,_tmpEchoId,_tmpContentType,_tmpDownloadUrl,_tmpFormat,_tmpFileMd5,_tmpExpire,_tmpStatus,_tmpErrorMessage,_tmpRetryCount,_tmpMimeType,_tmpContentLength,_tmpDownloadedBytes,_tmpFileName,_tmpTempPath,_tmpFilePath,_tmpCreatedAt,_tmpUpdatedAt,_tmpCompletedAt)
          _result.add(_item)
        }
        // The full table snapshot is emitted once per run.
        return@createFlow _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot suspend version of observeEchoDownload: same SQL, same parameters and the same
   * 34-column mapping. It reads once and returns null when the pair or its audio_info row is
   * missing.
   */
  public override suspend fun getEchoDownload(
    userId: String,
    contentType: Int,
    echoId: Long,
  ): EchoDownload? {
    // The text must stay identical to the observe variant's if both are to return the same shape
    // for the same pair.
    val _sql: String = """
        |
        |        SELECT 
        |            a.id AS id,
        |            a.contentType AS contentType,
        |            a.echoId AS echoId,
        |            a.name AS name,
        |            a.shortName AS shortName,
        |            a.promptDesc AS promptDesc,
        |            a.recDesc AS recDesc,
        |            a.pic AS pic,
        |            a.payMark AS payMark,
        |            a.toneMark AS toneMark,
        |            a.recMark AS recMark,
        |            a.creatorName AS creatorName,
        |            a.tagDesc AS tagDesc,
        |            a.duration AS duration,
        |            a.albumName AS albumName,
        |            a.publishDate AS publishDate,
        |            a.copyrightExpired AS copyrightExpired,
        |            a.publishStatus AS publishStatus,
        |            a.createdAt AS createdAt,
        |            a.updatedAt AS updatedAt,
        |            COALESCE(f.isFavourite, 0) AS isFavourite,
        |            COALESCE(p.playDuration, 0) AS playDuration,
        |            p.totalDuration AS totalDuration,
        |            d.id AS download_downloadId,
        |            d.status AS download_status,
        |            d.downloadedBytes AS download_downloadedBytes,
        |            d.contentLength AS download_contentLength,
        |            d.downloadUrl AS download_downloadUrl,
        |            d.format AS download_format,
        |            d.filePath AS download_filePath,
        |            d.errorMessage AS download_errorMessage,
        |            d.createdAt AS download_createdAt,
        |            d.updatedAt AS download_updatedAt,
        |            d.completedAt AS download_completedAt
        |        FROM echo_downloads AS d
        |        JOIN audio_info AS a 
        |            ON d.contentType = a.contentType 
        |            AND d.echoId = a.echoId
        |        LEFT JOIN favourites AS f 
        |            ON a.contentType = f.contentType 
        |            AND a.echoId = f.echoId 
        |            AND f.userId = ?
        |        LEFT JOIN play_history AS p 
        |            ON a.contentType = p.contentType 
        |            AND a.echoId = p.echoId
        |        WHERE d.contentType = ? AND d.echoId = ?
        |        LIMIT 1
        |        
        """.trimMargin()
    // performSuspending with readOnly true and inTransaction false: a single SELECT needs no
    // transaction of its own.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Binding order is userId, then contentType, then echoId, following the placeholders'
        // order in the text, where the ON clause comes before the WHERE clause.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, contentType.toLong())
        _argIndex = 3
        _stmt.bindLong(_argIndex, echoId)
        // getEchoDownload keeps its own copy of the index constants. The joined SELECT appears in
        // eight methods, and each copy's constants stay right only while its own text keeps the
        // 34-column order.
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
        val _columnIndexOfDownloadId: Int = 23
        val _columnIndexOfStatus: Int = 24
        val _columnIndexOfDownloadedBytes: Int = 25
        val _columnIndexOfContentLength: Int = 26
        val _columnIndexOfDownloadUrl: Int = 27
        val _columnIndexOfFormat: Int = 28
        val _columnIndexOfFilePath: Int = 29
        val _columnIndexOfErrorMessage: Int = 30
        val _columnIndexOfCreatedAt_1: Int = 31
        val _columnIndexOfUpdatedAt_1: Int = 32
        val _columnIndexOfCompletedAt: Int = 33
        // Null or one EchoDownload, chosen by whether the single step() finds a row.
        val _result: EchoDownload?
        if (_stmt.step()) {
          val _tmpId: Long
          // Index 0 is a.id, the audio_info key, kept separate from the download id at index 23.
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
          // playDuration is 0 rather than null when play_history has no row, because of the
          // COALESCE in the SQL.
          _tmpIsFavourite = _stmt.getLong(_columnIndexOfIsFavourite).toInt()
          val _tmpPlayDuration: Long
          _tmpPlayDuration = _stmt.getLong(_columnIndexOfPlayDuration)
          val _tmpTotalDuration: Long?
          if (_stmt.isNull(_columnIndexOfTotalDuration)) {
            _tmpTotalDuration = null
          } else {
            _tmpTotalDuration = _stmt.getLong(_columnIndexOfTotalDuration)
          }
          // isFavourite, playDuration and totalDuration are the last three EchoDetails arguments,
          // after the two audio_info timestamps.
          val _tmpDetails: EchoDetails = EchoDetails(_tmpId,_tmpContentType,_tmpEchoId,_tmpName,_tmpShortName,_tmpPromptDesc,_tmpRecDesc,_tmpPic,_tmpPayMark,_tmpToneMark,_tmpRecMark,_tmpCreatorName,_tmpTagDesc,_tmpDuration,_tmpAlbumName,_tmpPublishDate,_tmpCopyrightExpired,_tmpPublishStatus,_tmpCreatedAt,_tmpUpdatedAt,_tmpIsFavourite,_tmpPlayDuration,_tmpTotalDuration)
          val _tmpDownload: DownloadInfo
          val _tmpDownloadId: Long
          // The download id read here is the key for any follow-up write the caller makes.
          _tmpDownloadId = _stmt.getLong(_columnIndexOfDownloadId)
          val _tmpStatus: Int
          _tmpStatus = _stmt.getLong(_columnIndexOfStatus).toInt()
          val _tmpDownloadedBytes: Long
          _tmpDownloadedBytes = _stmt.getLong(_columnIndexOfDownloadedBytes)
          val _tmpContentLength: Long?
          if (_stmt.isNull(_columnIndexOfContentLength)) {
            _tmpContentLength = null
          } else {
            _tmpContentLength = _stmt.getLong(_columnIndexOfContentLength)
          }
          val _tmpDownloadUrl: String?
          if (_stmt.isNull(_columnIndexOfDownloadUrl)) {
            _tmpDownloadUrl = null
          } else {
            _tmpDownloadUrl = _stmt.getText(_columnIndexOfDownloadUrl)
          }
          val _tmpFormat: String?
          if (_stmt.isNull(_columnIndexOfFormat)) {
            _tmpFormat = null
          } else {
            _tmpFormat = _stmt.getText(_columnIndexOfFormat)
          }
          // filePath is null until markCompleted has run for this row, unless an adapter stored
          // one.
          val _tmpFilePath: String?
          if (_stmt.isNull(_columnIndexOfFilePath)) {
            _tmpFilePath = null
          } else {
            _tmpFilePath = _stmt.getText(_columnIndexOfFilePath)
          }
          val _tmpErrorMessage: String?
          if (_stmt.isNull(_columnIndexOfErrorMessage)) {
            _tmpErrorMessage = null
          } else {
            _tmpErrorMessage = _stmt.getText(_columnIndexOfErrorMessage)
          }
          val _tmpCreatedAt_1: Long
          _tmpCreatedAt_1 = _stmt.getLong(_columnIndexOfCreatedAt_1)
          val _tmpUpdatedAt_1: Long
          _tmpUpdatedAt_1 = _stmt.getLong(_columnIndexOfUpdatedAt_1)
          val _tmpCompletedAt: Long?
          if (_stmt.isNull(_columnIndexOfCompletedAt)) {
            _tmpCompletedAt = null
          } else {
            _tmpCompletedAt = _stmt.getLong(_columnIndexOfCompletedAt)
          }
          // createdAt_1 and updatedAt_1 are the download timestamps from indices 31 and 32; the _1
          // suffix keeps them apart from the audio ones.
          _tmpDownload = DownloadInfo(_tmpDownloadId,_tmpStatus,_tmpDownloadedBytes,_tmpContentLength,_tmpDownloadUrl,_tmpFormat,_tmpFilePath,_tmpErrorMessage,_tmpCreatedAt_1,_tmpUpdatedAt_1,_tmpCompletedAt)
          // Details and download state come from the same row, so they describe the same pair.
          _result = EchoDownload(_tmpDetails,_tmpDownload)
        } else {
          // Covers both a missing download row and a download whose audio_info row is absent.
          _result = null
        }
        // return@performSuspending leaves the block with the mapped value or null, and the finally
        // still closes the statement.
        return@performSuspending _result
      } finally {
        // Closing here runs before performSuspending returns the connection.
        _stmt.close()
      }
    }
  }

  /**
   * Emits the joined downloads whose status is 4, the value markCompleted writes, ordered by
   * completion time, oldest first. The list may be empty.
   */
  public override fun observeCompleted(userId: String): Flow<List<EchoDownload>> {
    // ORDER BY d.completedAt is ascending. A completed row whose completedAt is NULL sorts before
    // all timed rows, since SQLite ranks NULL lowest.
    val _sql: String = """
        |
        |        SELECT 
        |            a.id AS id,
        |            a.contentType AS contentType,
        |            a.echoId AS echoId,
        |            a.name AS name,
        |            a.shortName AS shortName,
        |            a.promptDesc AS promptDesc,
        |            a.recDesc AS recDesc,
        |            a.pic AS pic,
        |            a.payMark AS payMark,
        |            a.toneMark AS toneMark,
        |            a.recMark AS recMark,
        |            a.creatorName AS creatorName,
        |            a.tagDesc AS tagDesc,
        |            a.duration AS duration,
        |            a.albumName AS albumName,
        |            a.publishDate AS publishDate,
        |            a.copyrightExpired AS copyrightExpired,
        |            a.publishStatus AS publishStatus,
        |            a.createdAt AS createdAt,
        |            a.updatedAt AS updatedAt,
        |            COALESCE(f.isFavourite, 0) AS isFavourite,
        |            COALESCE(p.playDuration, 0) AS playDuration,
        |            p.totalDuration AS totalDuration,
        |            d.id AS download_downloadId,
        |            d.status AS download_status,
        |            d.downloadedBytes AS download_downloadedBytes,
        |            d.contentLength AS download_contentLength,
        |            d.downloadUrl AS download_downloadUrl,
        |            d.format AS download_format,
        |            d.filePath AS download_filePath,
        |            d.errorMessage AS download_errorMessage,
        |            d.createdAt AS download_createdAt,
        |            d.updatedAt AS download_updatedAt,
        |            d.completedAt AS download_completedAt
        |        FROM echo_downloads AS d
        |        JOIN audio_info AS a 
        |            ON d.contentType = a.contentType 
        |            AND d.echoId = a.echoId
        |        LEFT JOIN favourites AS f 
        |            ON a.contentType = f.contentType 
        |            AND a.echoId = f.echoId 
        |            AND f.userId = ?
        |        LEFT JOIN play_history AS p 
        |            ON a.contentType = p.contentType 
        |            AND a.echoId = p.echoId
        |        WHERE d.status = 4
        |        ORDER BY d.completedAt
        |        
        """.trimMargin()
    // Watching all four tables means that marking a favourite causes the whole completed list to
    // be emitted again, not just the affected item.
    return createFlow(__db, false, arrayOf("echo_downloads", "audio_info", "favourites",
        "play_history")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The status filter is a literal in the SQL, so userId is the only bound value.
        _stmt.bindText(1, userId)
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
        val _columnIndexOfDownloadId: Int = 23
        val _columnIndexOfStatus: Int = 24
        val _columnIndexOfDownloadedBytes: Int = 25
        val _columnIndexOfContentLength: Int = 26
        val _columnIndexOfDownloadUrl: Int = 27
        val _columnIndexOfFormat: Int = 28
        val _columnIndexOfFilePath: Int = 29
        val _columnIndexOfErrorMessage: Int = 30
        val _columnIndexOfCreatedAt_1: Int = 31
        val _columnIndexOfUpdatedAt_1: Int = 32
        val _columnIndexOfCompletedAt: Int = 33
        // One entry per completed download that also has an audio_info row.
        val _result: MutableList<EchoDownload> = mutableListOf()
        // Each row becomes one EchoDownload, and the loop ends when step() reports no more rows.
        while (_stmt.step()) {
          val _item: EchoDownload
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
          // playDuration is read unguarded because the SQL guarantees a number.
          _tmpPlayDuration = _stmt.getLong(_columnIndexOfPlayDuration)
          val _tmpTotalDuration: Long?
          if (_stmt.isNull(_columnIndexOfTotalDuration)) {
            _tmpTotalDuration = null
          } else {
            _tmpTotalDuration = _stmt.getLong(_columnIndexOfTotalDuration)
          }
          val _tmpDetails: EchoDetails = EchoDetails(_tmpId,_tmpContentType,_tmpEchoId,_tmpName,_tmpShortName,_tmpPromptDesc,_tmpRecDesc,_tmpPic,_tmpPayMark,_tmpToneMark,_tmpRecMark,_tmpCreatorName,_tmpTagDesc,_tmpDuration,_tmpAlbumName,_tmpPublishDate,_tmpCopyrightExpired,_tmpPublishStatus,_tmpCreatedAt,_tmpUpdatedAt,_tmpIsFavourite,_tmpPlayDuration,_tmpTotalDuration)
          val _tmpDownload: DownloadInfo
          val _tmpDownloadId: Long
          _tmpDownloadId = _stmt.getLong(_columnIndexOfDownloadId)
          val _tmpStatus: Int
          // Every row here carries status 4 because of the WHERE clause, though it is still read
          // from the row.
          _tmpStatus = _stmt.getLong(_columnIndexOfStatus).toInt()
          val _tmpDownloadedBytes: Long
          _tmpDownloadedBytes = _stmt.getLong(_columnIndexOfDownloadedBytes)
          val _tmpContentLength: Long?
          if (_stmt.isNull(_columnIndexOfContentLength)) {
            _tmpContentLength = null
          } else {
            _tmpContentLength = _stmt.getLong(_columnIndexOfContentLength)
          }
          val _tmpDownloadUrl: String?
          if (_stmt.isNull(_columnIndexOfDownloadUrl)) {
            _tmpDownloadUrl = null
          } else {
            _tmpDownloadUrl = _stmt.getText(_columnIndexOfDownloadUrl)
          }
          val _tmpFormat: String?
          if (_stmt.isNull(_columnIndexOfFormat)) {
            _tmpFormat = null
          } else {
            _tmpFormat = _stmt.getText(_columnIndexOfFormat)
          }
          // For these rows filePath is whatever markCompleted last stored.
          val _tmpFilePath: String?
          if (_stmt.isNull(_columnIndexOfFilePath)) {
            _tmpFilePath = null
          } else {
            _tmpFilePath = _stmt.getText(_columnIndexOfFilePath)
          }
          val _tmpErrorMessage: String?
          if (_stmt.isNull(_columnIndexOfErrorMessage)) {
            _tmpErrorMessage = null
          } else {
            _tmpErrorMessage = _stmt.getText(_columnIndexOfErrorMessage)
          }
          val _tmpCreatedAt_1: Long
          _tmpCreatedAt_1 = _stmt.getLong(_columnIndexOfCreatedAt_1)
          val _tmpUpdatedAt_1: Long
          _tmpUpdatedAt_1 = _stmt.getLong(_columnIndexOfUpdatedAt_1)
          // completedAt is the column the list is ordered by.
          val _tmpCompletedAt: Long?
          if (_stmt.isNull(_columnIndexOfCompletedAt)) {
            _tmpCompletedAt = null
          } else {
            _tmpCompletedAt = _stmt.getLong(_columnIndexOfCompletedAt)
          }
          // The download part carries the completion fields that markCompleted set.
          _tmpDownload = DownloadInfo(_tmpDownloadId,_tmpStatus,_tmpDownloadedBytes,_tmpContentLength,_tmpDownloadUrl,_tmpFormat,_tmpFilePath,_tmpErrorMessage,_tmpCreatedAt_1,_tmpUpdatedAt_1,_tmpCompletedAt)
          _item = EchoDownload(_tmpDetails,_tmpDownload)
          _result.add(_item)
        }
        // The list is emitted for this run.
        return@createFlow _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot suspend twin of observeCompleted: the same SQL and mapping, read once on a read-only
   * connection and returned as a list, which is empty when nothing is completed.
   */
  public override suspend fun getAllCompleted(userId: String): List<EchoDownload> {
    // Kept word for word like observeCompleted's text, so both return the same rows in the same
    // order.
    val _sql: String = """
        |
        |        SELECT 
        |            a.id AS id,
        |            a.contentType AS contentType,
        |            a.echoId AS echoId,
        |            a.name AS name,
        |            a.shortName AS shortName,
        |            a.promptDesc AS promptDesc,
        |            a.recDesc AS recDesc,
        |            a.pic AS pic,
        |            a.payMark AS payMark,
        |            a.toneMark AS toneMark,
        |            a.recMark AS recMark,
        |            a.creatorName AS creatorName,
        |            a.tagDesc AS tagDesc,
        |            a.duration AS duration,
        |            a.albumName AS albumName,
        |            a.publishDate AS publishDate,
        |            a.copyrightExpired AS copyrightExpired,
        |            a.publishStatus AS publishStatus,
        |            a.createdAt AS createdAt,
        |            a.updatedAt AS updatedAt,
        |            COALESCE(f.isFavourite, 0) AS isFavourite,
        |            COALESCE(p.playDuration, 0) AS playDuration,
        |            p.totalDuration AS totalDuration,
        |            d.id AS download_downloadId,
        |            d.status AS download_status,
        |            d.downloadedBytes AS download_downloadedBytes,
        |            d.contentLength AS download_contentLength,
        |            d.downloadUrl AS download_downloadUrl,
        |            d.format AS download_format,
        |            d.filePath AS download_filePath,
        |            d.errorMessage AS download_errorMessage,
        |            d.createdAt AS download_createdAt,
        |            d.updatedAt AS download_updatedAt,
        |            d.completedAt AS download_completedAt
        |        FROM echo_downloads AS d
        |        JOIN audio_info AS a 
        |            ON d.contentType = a.contentType 
        |            AND d.echoId = a.echoId
        |        LEFT JOIN favourites AS f 
        |            ON a.contentType = f.contentType 
        |            AND a.echoId = f.echoId 
        |            AND f.userId = ?
        |        LEFT JOIN play_history AS p 
        |            ON a.contentType = p.contentType 
        |            AND a.echoId = p.echoId
        |        WHERE d.status = 4
        |        ORDER BY d.completedAt
        |        
        """.trimMargin()
    // Read-only and outside a transaction, like the other suspend SELECTs in this class.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // userId at position 1 is again used only to pick the caller's favourites row.
        _stmt.bindText(1, userId)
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
        val _columnIndexOfDownloadId: Int = 23
        val _columnIndexOfStatus: Int = 24
        val _columnIndexOfDownloadedBytes: Int = 25
        val _columnIndexOfContentLength: Int = 26
        val _columnIndexOfDownloadUrl: Int = 27
        val _columnIndexOfFormat: Int = 28
        val _columnIndexOfFilePath: Int = 29
        val _columnIndexOfErrorMessage: Int = 30
        val _columnIndexOfCreatedAt_1: Int = 31
        val _columnIndexOfUpdatedAt_1: Int = 32
        val _columnIndexOfCompletedAt: Int = 33
        // Filled in completedAt order.
        val _result: MutableList<EchoDownload> = mutableListOf()
        while (_stmt.step()) {
          val _item: EchoDownload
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
          // isFavourite is 0 for items this user has not marked.
          _tmpIsFavourite = _stmt.getLong(_columnIndexOfIsFavourite).toInt()
          val _tmpPlayDuration: Long
          _tmpPlayDuration = _stmt.getLong(_columnIndexOfPlayDuration)
          val _tmpTotalDuration: Long?
          if (_stmt.isNull(_columnIndexOfTotalDuration)) {
            _tmpTotalDuration = null
          } else {
            _tmpTotalDuration = _stmt.getLong(_columnIndexOfTotalDuration)
          }
          val _tmpDetails: EchoDetails = EchoDetails(_tmpId,_tmpContentType,_tmpEchoId,_tmpName,_tmpShortName,_tmpPromptDesc,_tmpRecDesc,_tmpPic,_tmpPayMark,_tmpToneMark,_tmpRecMark,_tmpCreatorName,_tmpTagDesc,_tmpDuration,_tmpAlbumName,_tmpPublishDate,_tmpCopyrightExpired,_tmpPublishStatus,_tmpCreatedAt,_tmpUpdatedAt,_tmpIsFavourite,_tmpPlayDuration,_tmpTotalDuration)
          val _tmpDownload: DownloadInfo
          val _tmpDownloadId: Long
          _tmpDownloadId = _stmt.getLong(_columnIndexOfDownloadId)
          val _tmpStatus: Int
          // Always 4 in this query, since the WHERE clause filters on it.
          _tmpStatus = _stmt.getLong(_columnIndexOfStatus).toInt()
          val _tmpDownloadedBytes: Long
          _tmpDownloadedBytes = _stmt.getLong(_columnIndexOfDownloadedBytes)
          val _tmpContentLength: Long?
          if (_stmt.isNull(_columnIndexOfContentLength)) {
            _tmpContentLength = null
          } else {
            _tmpContentLength = _stmt.getLong(_columnIndexOfContentLength)
          }
          val _tmpDownloadUrl: String?
          if (_stmt.isNull(_columnIndexOfDownloadUrl)) {
            _tmpDownloadUrl = null
          } else {
            _tmpDownloadUrl = _stmt.getText(_columnIndexOfDownloadUrl)
          }
          val _tmpFormat: String?
          if (_stmt.isNull(_columnIndexOfFormat)) {
            _tmpFormat = null
          } else {
            _tmpFormat = _stmt.getText(_columnIndexOfFormat)
          }
          val _tmpFilePath: String?
          if (_stmt.isNull(_columnIndexOfFilePath)) {
            _tmpFilePath = null
          } else {
            _tmpFilePath = _stmt.getText(_columnIndexOfFilePath)
          }
          val _tmpErrorMessage: String?
          if (_stmt.isNull(_columnIndexOfErrorMessage)) {
            _tmpErrorMessage = null
          } else {
            _tmpErrorMessage = _stmt.getText(_columnIndexOfErrorMessage)
          }
          val _tmpCreatedAt_1: Long
          _tmpCreatedAt_1 = _stmt.getLong(_columnIndexOfCreatedAt_1)
          val _tmpUpdatedAt_1: Long
          _tmpUpdatedAt_1 = _stmt.getLong(_columnIndexOfUpdatedAt_1)
          // A NULL completedAt is kept as null and places the row at the front of the list.
          val _tmpCompletedAt: Long?
          if (_stmt.isNull(_columnIndexOfCompletedAt)) {
            _tmpCompletedAt = null
          } else {
            _tmpCompletedAt = _stmt.getLong(_columnIndexOfCompletedAt)
          }
          // DownloadInfo.completedAt comes from index 33 and, for these rows, holds whatever
          // markCompleted stored.
          _tmpDownload = DownloadInfo(_tmpDownloadId,_tmpStatus,_tmpDownloadedBytes,_tmpContentLength,_tmpDownloadUrl,_tmpFormat,_tmpFilePath,_tmpErrorMessage,_tmpCreatedAt_1,_tmpUpdatedAt_1,_tmpCompletedAt)
          _item = EchoDownload(_tmpDetails,_tmpDownload)
          _result.add(_item)
        }
        // The full list is returned at once rather than paged.
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits the number of rows with status 4 and counts again whenever echo_downloads changes.
   */
  public override fun observeCompletedCount(): Flow<Int> {
    // COUNT(*) always yields exactly one row, so step() returns true, and the else branch below is
    // only a fallback.
    val _sql: String = "SELECT COUNT(*) FROM echo_downloads WHERE status = 4"
    // Only echo_downloads is watched, because the count reads no other table.
    return createFlow(__db, false, arrayOf("echo_downloads")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          // Column 0 is the count. toInt narrows the 64-bit value, which would matter only past
          // Int.MAX_VALUE rows.
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        // The count is emitted as an Int.
        return@createFlow _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Suspend one-shot count of status-4 rows, read once on a read-only connection.
   */
  public override suspend fun getCompletedCount(): Int = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT COUNT(*) FROM echo_downloads WHERE status = 4"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      val _result: Int
      if (_stmt.step()) {
        val _tmp: Int
        _tmp = _stmt.getLong(0).toInt()
        _result = _tmp
      } else {
        // Not reached for COUNT(*), which always returns a row; it keeps the result definitely
        // assigned.
        _result = 0
      }
      return@performSuspending _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Emits the count of rows whose status is anything other than 4, so failed rows (status 5,
   * written by markFailed) are counted here alongside rows still in progress.
   */
  public override fun observeDownloadingCount(): Flow<Int> {
    // != 4 takes in every other status value; for example, rows with status 0, 1 or 5 all add to
    // this count.
    val _sql: String = "SELECT COUNT(*) FROM echo_downloads WHERE status != 4"
    return createFlow(__db, false, arrayOf("echo_downloads")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        return@createFlow _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot form of observeDownloadingCount, with the same != 4 filter, read once.
   */
  public override suspend fun getDownloadingCount(): Int = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT COUNT(*) FROM echo_downloads WHERE status != 4"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      val _result: Int
      if (_stmt.step()) {
        val _tmp: Int
        _tmp = _stmt.getLong(0).toInt()
        _result = _tmp
      } else {
        _result = 0
      }
      return@performSuspending _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Counts every row regardless of status. While status is never NULL, this equals
   * getCompletedCount plus getDownloadingCount read with no write in between.
   */
  public override suspend fun getCount(): Int = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT COUNT(*) FROM echo_downloads"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      val _result: Int
      if (_stmt.step()) {
        val _tmp: Int
        _tmp = _stmt.getLong(0).toInt()
        _result = _tmp
      } else {
        _result = 0
      }
      return@performSuspending _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Counts rows with exactly the given status; a status that no row has gives 0.
   */
  public override suspend fun getCountByStatus(status: Int): Int = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT COUNT(*) FROM echo_downloads WHERE status = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // status is the only bound value, widened to Long for the API.
      _stmt.bindLong(_argIndex, status.toLong())
      val _result: Int
      if (_stmt.step()) {
        val _tmp: Int
        _tmp = _stmt.getLong(0).toInt()
        _result = _tmp
      } else {
        _result = 0
      }
      return@performSuspending _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Reports whether a row for the pair exists, without reading any of its columns.
   */
  public override suspend fun exists(contentType: Int, echoId: Long): Boolean = performSuspending(__db, true, false) { _connection ->
    val _sql: String = """
        |
        |        SELECT EXISTS(
        |            SELECT 1 FROM echo_downloads 
        |            WHERE contentType = ? AND echoId = ?
        |        )
        |        
        """.trimMargin()
    // SELECT EXISTS(...) always returns a single 0 or 1, so the step() check below succeeds and
    // the else branch is only a fallback.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, contentType.toLong())
      _argIndex = 2
      _stmt.bindLong(_argIndex, echoId)
      val _result: Boolean
      if (_stmt.step()) {
        val _tmp: Int
        _tmp = _stmt.getLong(0).toInt()
        // Any non-zero value counts as true; EXISTS yields 1 when the inner SELECT finds a row.
        _result = _tmp != 0
      } else {
        // Not reached with EXISTS, which always produces a row.
        _result = false
      }
      return@performSuspending _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Loads one row by its id key, the key the status and progress writes use. Returns null when no
   * row has that id.
   */
  public override suspend fun getById(id: Long): EchoDownloadEntity? = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM echo_downloads WHERE id = ? LIMIT 1"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // id is bound as given, with no nullif, so a lookup with 0 finds only a row actually stored
      // with key 0.
      _stmt.bindLong(_argIndex, id)
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfEchoId: Int = getColumnIndexOrThrow(_stmt, "echoId")
      val _columnIndexOfContentType: Int = getColumnIndexOrThrow(_stmt, "contentType")
      val _columnIndexOfDownloadUrl: Int = getColumnIndexOrThrow(_stmt, "downloadUrl")
      val _columnIndexOfFormat: Int = getColumnIndexOrThrow(_stmt, "format")
      val _columnIndexOfFileMd5: Int = getColumnIndexOrThrow(_stmt, "fileMd5")
      val _columnIndexOfExpire: Int = getColumnIndexOrThrow(_stmt, "expire")
      val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
      val _columnIndexOfErrorMessage: Int = getColumnIndexOrThrow(_stmt, "errorMessage")
      val _columnIndexOfRetryCount: Int = getColumnIndexOrThrow(_stmt, "retryCount")
      val _columnIndexOfMimeType: Int = getColumnIndexOrThrow(_stmt, "mimeType")
      val _columnIndexOfContentLength: Int = getColumnIndexOrThrow(_stmt, "contentLength")
      val _columnIndexOfDownloadedBytes: Int = getColumnIndexOrThrow(_stmt, "downloadedBytes")
      val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
      val _columnIndexOfTempPath: Int = getColumnIndexOrThrow(_stmt, "tempPath")
      val _columnIndexOfFilePath: Int = getColumnIndexOrThrow(_stmt, "filePath")
      val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
      val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
      val _columnIndexOfCompletedAt: Int = getColumnIndexOrThrow(_stmt, "completedAt")
      // Null when step() finds no row for the id.
      val _result: EchoDownloadEntity?
      if (_stmt.step()) {
        val _tmpId: Long
        _tmpId = _stmt.getLong(_columnIndexOfId)
        val _tmpEchoId: Long
        _tmpEchoId = _stmt.getLong(_columnIndexOfEchoId)
        val _tmpContentType: Int
        _tmpContentType = _stmt.getLong(_columnIndexOfContentType).toInt()
        val _tmpDownloadUrl: String?
        if (_stmt.isNull(_columnIndexOfDownloadUrl)) {
          _tmpDownloadUrl = null
        } else {
          _tmpDownloadUrl = _stmt.getText(_columnIndexOfDownloadUrl)
        }
        val _tmpFormat: String?
        if (_stmt.isNull(_columnIndexOfFormat)) {
          _tmpFormat = null
        } else {
          _tmpFormat = _stmt.getText(_columnIndexOfFormat)
        }
        val _tmpFileMd5: String?
        if (_stmt.isNull(_columnIndexOfFileMd5)) {
          _tmpFileMd5 = null
        } else {
          _tmpFileMd5 = _stmt.getText(_columnIndexOfFileMd5)
        }
        val _tmpExpire: Long?
        if (_stmt.isNull(_columnIndexOfExpire)) {
          _tmpExpire = null
        } else {
          _tmpExpire = _stmt.getLong(_columnIndexOfExpire)
        }
        val _tmpStatus: Int
        _tmpStatus = _stmt.getLong(_columnIndexOfStatus).toInt()
        val _tmpErrorMessage: String?
        if (_stmt.isNull(_columnIndexOfErrorMessage)) {
          _tmpErrorMessage = null
        } else {
          _tmpErrorMessage = _stmt.getText(_columnIndexOfErrorMessage)
        }
        val _tmpRetryCount: Int
        // retryCount shows how many times markFailed has run for this row since its last insert or
        // upsert.
        _tmpRetryCount = _stmt.getLong(_columnIndexOfRetryCount).toInt()
        val _tmpMimeType: String?
        if (_stmt.isNull(_columnIndexOfMimeType)) {
          _tmpMimeType = null
        } else {
          _tmpMimeType = _stmt.getText(_columnIndexOfMimeType)
        }
        val _tmpContentLength: Long?
        if (_stmt.isNull(_columnIndexOfContentLength)) {
          _tmpContentLength = null
        } else {
          _tmpContentLength = _stmt.getLong(_columnIndexOfContentLength)
        }
        val _tmpDownloadedBytes: Long
        _tmpDownloadedBytes = _stmt.getLong(_columnIndexOfDownloadedBytes)
        val _tmpFileName: String?
        if (_stmt.isNull(_columnIndexOfFileName)) {
          _tmpFileName = null
        } else {
          _tmpFileName = _stmt.getText(_columnIndexOfFileName)
        }
        val _tmpTempPath: String?
        if (_stmt.isNull(_columnIndexOfTempPath)) {
          _tmpTempPath = null
        } else {
          _tmpTempPath = _stmt.getText(_columnIndexOfTempPath)
        }
        val _tmpFilePath: String?
        if (_stmt.isNull(_columnIndexOfFilePath)) {
          _tmpFilePath = null
        } else {
          _tmpFilePath = _stmt.getText(_columnIndexOfFilePath)
        }
        val _tmpCreatedAt: Long
        _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
        val _tmpUpdatedAt: Long
        _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
        val _tmpCompletedAt: Long?
        if (_stmt.isNull(_columnIndexOfCompletedAt)) {
          _tmpCompletedAt = null
        } else {
          _tmpCompletedAt = _stmt.getLong(_columnIndexOfCompletedAt)
        }
        // Same 19-field construction as the observe variants. This copy must change with them when
        // a column is added.
        _result = EchoDownloadEntity(_tmpId,_tmpEchoId,_tmpContentType,_tmpDownloadUrl,_tmpFormat,_tmpFileMd5,_tmpExpire,_tmpStatus,_tmpErrorMessage,_tmpRetryCount,_tmpMimeType,_tmpContentLength,_tmpDownloadedBytes,_tmpFileName,_tmpTempPath,_tmpFilePath,_tmpCreatedAt,_tmpUpdatedAt,_tmpCompletedAt)
      } else {
        // No row with that id returns null rather than throwing.
        _result = null
      }
      return@performSuspending _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Suspend one-shot read of the raw row for a pair, the non-observing counterpart of
   * observeByKey. Returns null when the pair has no row.
   */
  public override suspend fun getByKey(contentType: Int, echoId: Long): EchoDownloadEntity? = performSuspending(__db, true, false) { _connection ->
    val _sql: String = """
        |
        |        SELECT * FROM echo_downloads 
        |        WHERE contentType = ? AND echoId = ?
        |        LIMIT 1
        |        
        """.trimMargin()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, contentType.toLong())
      _argIndex = 2
      _stmt.bindLong(_argIndex, echoId)
      // The name-based lookups throw if the table lacks any of the 19 columns, so a schema change
      // without a matching entity change fails here loudly.
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfEchoId: Int = getColumnIndexOrThrow(_stmt, "echoId")
      val _columnIndexOfContentType: Int = getColumnIndexOrThrow(_stmt, "contentType")
      val _columnIndexOfDownloadUrl: Int = getColumnIndexOrThrow(_stmt, "downloadUrl")
      val _columnIndexOfFormat: Int = getColumnIndexOrThrow(_stmt, "format")
      val _columnIndexOfFileMd5: Int = getColumnIndexOrThrow(_stmt, "fileMd5")
      val _columnIndexOfExpire: Int = getColumnIndexOrThrow(_stmt, "expire")
      val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
      val _columnIndexOfErrorMessage: Int = getColumnIndexOrThrow(_stmt, "errorMessage")
      val _columnIndexOfRetryCount: Int = getColumnIndexOrThrow(_stmt, "retryCount")
      val _columnIndexOfMimeType: Int = getColumnIndexOrThrow(_stmt, "mimeType")
      val _columnIndexOfContentLength: Int = getColumnIndexOrThrow(_stmt, "contentLength")
      val _columnIndexOfDownloadedBytes: Int = getColumnIndexOrThrow(_stmt, "downloadedBytes")
      val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
      val _columnIndexOfTempPath: Int = getColumnIndexOrThrow(_stmt, "tempPath")
      val _columnIndexOfFilePath: Int = getColumnIndexOrThrow(_stmt, "filePath")
      val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
      val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
      val _columnIndexOfCompletedAt: Int = getColumnIndexOrThrow(_stmt, "completedAt")
      // Filled from the one row found, or null.
      val _result: EchoDownloadEntity?
      if (_stmt.step()) {
        val _tmpId: Long
        _tmpId = _stmt.getLong(_columnIndexOfId)
        val _tmpEchoId: Long
        _tmpEchoId = _stmt.getLong(_columnIndexOfEchoId)
        val _tmpContentType: Int
        _tmpContentType = _stmt.getLong(_columnIndexOfContentType).toInt()
        val _tmpDownloadUrl: String?
        if (_stmt.isNull(_columnIndexOfDownloadUrl)) {
          _tmpDownloadUrl = null
        } else {
          _tmpDownloadUrl = _stmt.getText(_columnIndexOfDownloadUrl)
        }
        val _tmpFormat: String?
        if (_stmt.isNull(_columnIndexOfFormat)) {
          _tmpFormat = null
        } else {
          _tmpFormat = _stmt.getText(_columnIndexOfFormat)
        }
        val _tmpFileMd5: String?
        if (_stmt.isNull(_columnIndexOfFileMd5)) {
          _tmpFileMd5 = null
        } else {
          _tmpFileMd5 = _stmt.getText(_columnIndexOfFileMd5)
        }
        val _tmpExpire: Long?
        if (_stmt.isNull(_columnIndexOfExpire)) {
          _tmpExpire = null
        } else {
          _tmpExpire = _stmt.getLong(_columnIndexOfExpire)
        }
        val _tmpStatus: Int
        _tmpStatus = _stmt.getLong(_columnIndexOfStatus).toInt()
        val _tmpErrorMessage: String?
        if (_stmt.isNull(_columnIndexOfErrorMessage)) {
          _tmpErrorMessage = null
        } else {
          _tmpErrorMessage = _stmt.getText(_columnIndexOfErrorMessage)
        }
        val _tmpRetryCount: Int
        // retryCount is non-null and narrowed like the other integer fields.
        _tmpRetryCount = _stmt.getLong(_columnIndexOfRetryCount).toInt()
        val _tmpMimeType: String?
        if (_stmt.isNull(_columnIndexOfMimeType)) {
          _tmpMimeType = null
        } else {
          _tmpMimeType = _stmt.getText(_columnIndexOfMimeType)
        }
        val _tmpContentLength: Long?
        if (_stmt.isNull(_columnIndexOfContentLength)) {
          _tmpContentLength = null
        } else {
          _tmpContentLength = _stmt.getLong(_columnIndexOfContentLength)
        }
        val _tmpDownloadedBytes: Long
        _tmpDownloadedBytes = _stmt.getLong(_columnIndexOfDownloadedBytes)
        val _tmpFileName: String?
        if (_stmt.isNull(_columnIndexOfFileName)) {
          _tmpFileName = null
        } else {
          _tmpFileName = _stmt.getText(_columnIndexOfFileName)
        }
        val _tmpTempPath: String?
        if (_stmt.isNull(_columnIndexOfTempPath)) {
          _tmpTempPath = null
        } else {
          _tmpTempPath = _stmt.getText(_columnIndexOfTempPath)
        }
        val _tmpFilePath: String?
        if (_stmt.isNull(_columnIndexOfFilePath)) {
          _tmpFilePath = null
        } else {
          _tmpFilePath = _stmt.getText(_columnIndexOfFilePath)
        }
        val _tmpCreatedAt: Long
        _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
        val _tmpUpdatedAt: Long
        _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
        val _tmpCompletedAt: Long?
        if (_stmt.isNull(_columnIndexOfCompletedAt)) {
          _tmpCompletedAt = null
        } else {
          _tmpCompletedAt = _stmt.getLong(_columnIndexOfCompletedAt)
        }
        // The full entity, including fields the joined models omit.
        _result = EchoDownloadEntity(_tmpId,_tmpEchoId,_tmpContentType,_tmpDownloadUrl,_tmpFormat,_tmpFileMd5,_tmpExpire,_tmpStatus,_tmpErrorMessage,_tmpRetryCount,_tmpMimeType,_tmpContentLength,_tmpDownloadedBytes,_tmpFileName,_tmpTempPath,_tmpFilePath,_tmpCreatedAt,_tmpUpdatedAt,_tmpCompletedAt)
      } else {
        // No row for the pair.
        _result = null
      }
      return@performSuspending _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Returns just the status of the pair's row, or null when there is no row, so callers can tell
   * "no download" apart from any real status value.
   */
  public override suspend fun getDownloadStatus(contentType: Int, echoId: Long): Int? = performSuspending(__db, true, false) { _connection ->
    val _sql: String = """
        |
        |        SELECT status FROM echo_downloads 
        |        WHERE contentType = ? AND echoId = ?
        |        LIMIT 1
        |        
        """.trimMargin()
    // Only one column is selected, so index 0 is the status.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, contentType.toLong())
      _argIndex = 2
      _stmt.bindLong(_argIndex, echoId)
      val _result: Int?
      if (_stmt.step()) {
        // The isNull test maps a NULL status cell to null as well, so null covers both a missing
        // row and a row with no status.
        val _tmp: Int?
        if (_stmt.isNull(0)) {
          _tmp = null
        } else {
          _tmp = _stmt.getLong(0).toInt()
        }
        _result = _tmp
      } else {
        // No matching row, so the result is null.
        _result = null
      }
      return@performSuspending _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Lists the echoId of every row with the given contentType. There is no ORDER BY, so the order
   * is whatever SQLite returns.
   */
  public override suspend fun getAllEchoIds(contentType: Int): List<Long> {
    // Each echoId appears at most once per contentType, because the upsert's ON CONFLICT target
    // requires a unique (contentType, echoId) index.
    val _sql: String = "SELECT echoId FROM echo_downloads WHERE contentType = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, contentType.toLong())
        // Empty when no row has this contentType.
        val _result: MutableList<Long> = mutableListOf()
        while (_stmt.step()) {
          val _item: Long
          // Column 0 is echoId, read with no null test.
          _item = _stmt.getLong(0)
          _result.add(_item)
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Replaces the URL, format, checksum and expiry of the row with this id and stamps updatedAt, in
   * a write transaction. An id with no row changes nothing and raises no error.
   */
  public override suspend fun updateDownloadUrl(
    id: Long,
    downloadUrl: String,
    format: String?,
    fileMd5: String?,
    expire: Long?,
    updatedAt: Long,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = """
        |
        |        UPDATE echo_downloads 
        |        SET downloadUrl = ?, format = ?, fileMd5 = ?, expire = ?, updatedAt = ? 
        |        WHERE id = ?
        |        
        """.trimMargin()
    // Unlike updateProgress, this uses no COALESCE, so a null format, fileMd5 or expire clears the
    // stored value instead of keeping it.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // downloadUrl is non-null here and is always written as text.
      _stmt.bindText(_argIndex, downloadUrl)
      _argIndex = 2
      if (format == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, format)
      }
      _argIndex = 3
      if (fileMd5 == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, fileMd5)
      }
      _argIndex = 4
      // expire binds as NULL when absent, which removes any earlier expiry.
      if (expire == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, expire)
      }
      _argIndex = 5
      _stmt.bindLong(_argIndex, updatedAt)
      // id is the last parameter because WHERE comes after the SET list; positions 1 to 5 are the
      // SET values in text order.
      _argIndex = 6
      _stmt.bindLong(_argIndex, id)
      // A single step() runs the UPDATE. Its row count is not read, so the call returns Unit
      // either way.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Sets status and updatedAt on the row with this id and nothing else. Any Int is written, with
   * no check that it is a known status.
   */
  public override suspend fun updateStatus(
    id: Long,
    status: Int,
    updatedAt: Long,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = """
        |
        |        UPDATE echo_downloads 
        |        SET status = ?, updatedAt = ? 
        |        WHERE id = ?
        |        
        """.trimMargin()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // Positions follow the text: status at 1, updatedAt at 2, id at 3.
      _stmt.bindLong(_argIndex, status.toLong())
      _argIndex = 2
      _stmt.bindLong(_argIndex, updatedAt)
      _argIndex = 3
      _stmt.bindLong(_argIndex, id)
      // One step() applies the change; a missing id simply matches no row.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Sets one status and updatedAt on every row of the given contentType whose echoId is in the
   * list, as one UPDATE in a write transaction. Ids with no row are ignored.
   */
  public override suspend fun updateStatusByKeys(
    contentType: Int,
    echoIds: List<Long>,
    status: Int,
    updatedAt: Long,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _stringBuilder: StringBuilder = StringBuilder()
    // The SQL is assembled at call time because the number of IN placeholders depends on the list
    // size; the newline and space pieces only shape the text.
    _stringBuilder.append("\n")
    _stringBuilder.append("        UPDATE echo_downloads ")
    _stringBuilder.append("\n")
    _stringBuilder.append("        SET status = ?, updatedAt = ? ")
    _stringBuilder.append("\n")
    // The IN list opens here. appendPlaceholders then adds one ? per id, comma-separated; for
    // example, three ids give IN (?,?,?).
    _stringBuilder.append("        WHERE contentType = ? AND echoId IN (")
    // With an empty list, appendPlaceholders adds nothing and leaves IN (). SQLite accepts that
    // and matches no row, so nothing is updated.
    val _inputSize: Int = echoIds.size
    // The placeholder count must equal echoIds.size exactly, or the binding loop below would run
    // past the last parameter or leave some unbound.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    _stringBuilder.append("\n")
    _stringBuilder.append("        ")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // The fixed parameters take positions 1 to 3 (status, updatedAt, contentType), so the ids
      // start at 4; for example, ids [10, 11, 12] bind to 4, 5 and 6.
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, status.toLong())
      _argIndex = 2
      _stmt.bindLong(_argIndex, updatedAt)
      _argIndex = 3
      _stmt.bindLong(_argIndex, contentType.toLong())
      _argIndex = 4
      // Each id uses one host parameter, so the list length is bounded by SQLite's limit on
      // parameters per statement, minus the three fixed ones.
      for (_item: Long in echoIds) {
        _stmt.bindLong(_argIndex, _item)
        _argIndex++
      }
      // One step() runs the whole UPDATE for every listed id at once.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Marks the row with this id as finished: status 4, final filePath and fileName, completedAt and
   * updatedAt, all in one UPDATE inside a write transaction.
   */
  public override suspend fun markCompleted(
    id: Long,
    filePath: String,
    fileName: String,
    completedAt: Long,
    updatedAt: Long,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = """
        |
        |        UPDATE echo_downloads 
        |        SET status = 4, filePath = ?, fileName = ?, tempPath = NULL, completedAt = ?, updatedAt = ? 
        |        WHERE id = ?
        |        
        """.trimMargin()
    // tempPath = NULL is a literal in the SQL, so completing always clears the temporary path. The
    // completed queries and counts then pick the row up through status 4.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // Parameters bind in SET order: filePath 1, fileName 2, completedAt 3, updatedAt 4, id 5.
      // status and tempPath take no parameter.
      _stmt.bindText(_argIndex, filePath)
      _argIndex = 2
      _stmt.bindText(_argIndex, fileName)
      _argIndex = 3
      _stmt.bindLong(_argIndex, completedAt)
      _argIndex = 4
      _stmt.bindLong(_argIndex, updatedAt)
      _argIndex = 5
      _stmt.bindLong(_argIndex, id)
      // A single step() writes all five changes together.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Marks the row with this id as failed: status 5, the error message, and retryCount raised by
   * one in SQL, so the increment needs no prior read.
   */
  public override suspend fun markFailed(
    id: Long,
    errorMessage: String?,
    updatedAt: Long,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = """
        |
        |        UPDATE echo_downloads 
        |        SET status = 5, errorMessage = ?, retryCount = retryCount + 1, updatedAt = ? 
        |        WHERE id = ?
        |        
        """.trimMargin()
    // retryCount = retryCount + 1 works on the stored value; for example, 2 becomes 3. Calling
    // this twice for one failure counts it twice.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // A null errorMessage is bound as NULL and clears any earlier message, since there is no
      // COALESCE here.
      if (errorMessage == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, errorMessage)
      }
      _argIndex = 2
      _stmt.bindLong(_argIndex, updatedAt)
      _argIndex = 3
      _stmt.bindLong(_argIndex, id)
      // The row's status moves to 5, so it stays in the != 4 counts and lists.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Records download progress for the row with this id: byte counts, an optional temp path and
   * updatedAt, in a write transaction per call.
   */
  public override suspend fun updateProgress(
    id: Long,
    downloadedBytes: Long,
    contentLength: Long,
    tempPath: String?,
    updatedAt: Long,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = """
        |
        |        UPDATE echo_downloads
        |        SET
        |            downloadedBytes = ?,
        |            contentLength = ?,
        |            tempPath = COALESCE(?, tempPath),
        |            updatedAt = ?
        |        WHERE id = ?
        |        
        """.trimMargin()
    // COALESCE(?, tempPath) keeps the stored tempPath when the argument is null and replaces it
    // otherwise, so callers can report bytes without repeating the path.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, downloadedBytes)
      _argIndex = 2
      // contentLength is non-null in this signature, so each progress call overwrites the stored
      // length. A 0 here makes observeDownloadProgress report 0.
      _stmt.bindLong(_argIndex, contentLength)
      _argIndex = 3
      // Binding NULL here is what lets the COALESCE fall back to the column's current value.
      if (tempPath == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, tempPath)
      }
      _argIndex = 4
      _stmt.bindLong(_argIndex, updatedAt)
      _argIndex = 5
      _stmt.bindLong(_argIndex, id)
      // Each call is its own write transaction, and each write makes the flows that watch
      // echo_downloads query again.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Deletes the row for the pair, if any, in a write transaction. The observeByKey and
   * observeEchoDownload flows for that pair then emit null.
   */
  public override suspend fun deleteByKey(contentType: Int, echoId: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM echo_downloads WHERE contentType = ? AND echoId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, contentType.toLong())
      _argIndex = 2
      _stmt.bindLong(_argIndex, echoId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Deletes by the row's id key; an unknown id deletes nothing.
   */
  public override suspend fun deleteById(id: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM echo_downloads WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Deletes every row of one contentType whose echoId is in the list. The statement is built per
   * call because the number of IN placeholders equals the list size.
   */
  public override suspend fun deleteByContentTypeAndEchoIds(contentType: Int, echoIds: List<Long>): Unit = performSuspending(__db, false, true) { _connection ->
    val _stringBuilder: StringBuilder = StringBuilder()
    // The text has no line breaks, unlike updateStatusByKeys; only the placeholder count varies
    // between calls.
    _stringBuilder.append("DELETE FROM echo_downloads WHERE contentType = ? AND echoId IN (")
    val _inputSize: Int = echoIds.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // contentType takes position 1, so the ids bind from 2; for example, [5, 9] binds 5 at 2 and
      // 9 at 3. An empty list leaves IN () and deletes nothing.
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, contentType.toLong())
      _argIndex = 2
      for (_item: Long in echoIds) {
        _stmt.bindLong(_argIndex, _item)
        _argIndex++
      }
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Removes every row with status 4 and keeps failed and in-progress rows. The files named in
   * filePath are not touched by this statement.
   */
  public override suspend fun deleteCompleted(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM echo_downloads WHERE status = 4"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Empties echo_downloads entirely. Every flow watching the table then runs again and emits empty
   * lists, zero counts or null.
   */
  public override suspend fun deleteAll(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM echo_downloads"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Emits joined downloads whose status is not 4, failed ones included, oldest created first, with
   * the given user's favourites.
   */
  public override fun observeDownloading(userId: String): Flow<List<EchoDownload>> {
    // ORDER BY d.createdAt is ascending, so the earliest-created download comes first; for
    // example, createdAt 100 before 250. Progress updates do not move a row, but an upsert that
    // replaces createdAt does.
    val _sql: String = """
        |
        |        SELECT 
        |            a.id AS id,
        |            a.contentType AS contentType,
        |            a.echoId AS echoId,
        |            a.name AS name,
        |            a.shortName AS shortName,
        |            a.promptDesc AS promptDesc,
        |            a.recDesc AS recDesc,
        |            a.pic AS pic,
        |            a.payMark AS payMark,
        |            a.toneMark AS toneMark,
        |            a.recMark AS recMark,
        |            a.creatorName AS creatorName,
        |            a.tagDesc AS tagDesc,
        |            a.duration AS duration,
        |            a.albumName AS albumName,
        |            a.publishDate AS publishDate,
        |            a.copyrightExpired AS copyrightExpired,
        |            a.publishStatus AS publishStatus,
        |            a.createdAt AS createdAt,
        |            a.updatedAt AS updatedAt,
        |            COALESCE(f.isFavourite, 0) AS isFavourite,
        |            COALESCE(p.playDuration, 0) AS playDuration,
        |            p.totalDuration AS totalDuration,
        |            d.id AS download_downloadId,
        |            d.status AS download_status,
        |            d.downloadedBytes AS download_downloadedBytes,
        |            d.contentLength AS download_contentLength,
        |            d.downloadUrl AS download_downloadUrl,
        |            d.format AS download_format,
        |            d.filePath AS download_filePath,
        |            d.errorMessage AS download_errorMessage,
        |            d.createdAt AS download_createdAt,
        |            d.updatedAt AS download_updatedAt,
        |            d.completedAt AS download_completedAt
        |        FROM echo_downloads AS d
        |        JOIN audio_info AS a 
        |            ON d.contentType = a.contentType 
        |            AND d.echoId = a.echoId
        |        LEFT JOIN favourites AS f 
        |            ON a.contentType = f.contentType 
        |            AND a.echoId = f.echoId 
        |            AND f.userId = ?
        |        LEFT JOIN play_history AS p 
        |            ON a.contentType = p.contentType 
        |            AND a.echoId = p.echoId
        |        WHERE d.status != 4
        |        ORDER BY d.createdAt
        |        
        """.trimMargin()
    // A progress write runs this entire join again for the list, since echo_downloads is one of
    // the watched tables.
    return createFlow(__db, false, arrayOf("echo_downloads", "audio_info", "favourites",
        "play_history")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // userId fills the only placeholder, the one in the favourites ON clause.
        _stmt.bindText(1, userId)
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
        val _columnIndexOfDownloadId: Int = 23
        val _columnIndexOfStatus: Int = 24
        val _columnIndexOfDownloadedBytes: Int = 25
        val _columnIndexOfContentLength: Int = 26
        val _columnIndexOfDownloadUrl: Int = 27
        val _columnIndexOfFormat: Int = 28
        val _columnIndexOfFilePath: Int = 29
        val _columnIndexOfErrorMessage: Int = 30
        val _columnIndexOfCreatedAt_1: Int = 31
        val _columnIndexOfUpdatedAt_1: Int = 32
        val _columnIndexOfCompletedAt: Int = 33
        // Filled in createdAt order.
        val _result: MutableList<EchoDownload> = mutableListOf()
        while (_stmt.step()) {
          val _item: EchoDownload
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
          val _tmpDetails: EchoDetails = EchoDetails(_tmpId,_tmpContentType,_tmpEchoId,_tmpName,_tmpShortName,_tmpPromptDesc,_tmpRecDesc,_tmpPic,_tmpPayMark,_tmpToneMark,_tmpRecMark,_tmpCreatorName,_tmpTagDesc,_tmpDuration,_tmpAlbumName,_tmpPublishDate,_tmpCopyrightExpired,_tmpPublishStatus,_tmpCreatedAt,_tmpUpdatedAt,_tmpIsFavourite,_tmpPlayDuration,_tmpTotalDuration)
          val _tmpDownload: DownloadInfo
          val _tmpDownloadId: Long
          _tmpDownloadId = _stmt.getLong(_columnIndexOfDownloadId)
          val _tmpStatus: Int
          // Status here can be any value but 4, so callers tell failed rows from active ones by
          // this field.
          _tmpStatus = _stmt.getLong(_columnIndexOfStatus).toInt()
          val _tmpDownloadedBytes: Long
          _tmpDownloadedBytes = _stmt.getLong(_columnIndexOfDownloadedBytes)
          val _tmpContentLength: Long?
          if (_stmt.isNull(_columnIndexOfContentLength)) {
            _tmpContentLength = null
          } else {
            _tmpContentLength = _stmt.getLong(_columnIndexOfContentLength)
          }
          val _tmpDownloadUrl: String?
          if (_stmt.isNull(_columnIndexOfDownloadUrl)) {
            _tmpDownloadUrl = null
          } else {
            _tmpDownloadUrl = _stmt.getText(_columnIndexOfDownloadUrl)
          }
          val _tmpFormat: String?
          if (_stmt.isNull(_columnIndexOfFormat)) {
            _tmpFormat = null
          } else {
            _tmpFormat = _stmt.getText(_columnIndexOfFormat)
          }
          // filePath is usually null for these non-completed rows.
          val _tmpFilePath: String?
          if (_stmt.isNull(_columnIndexOfFilePath)) {
            _tmpFilePath = null
          } else {
            _tmpFilePath = _stmt.getText(_columnIndexOfFilePath)
          }
          val _tmpErrorMessage: String?
          if (_stmt.isNull(_columnIndexOfErrorMessage)) {
            _tmpErrorMessage = null
          } else {
            _tmpErrorMessage = _stmt.getText(_columnIndexOfErrorMessage)
          }
          val _tmpCreatedAt_1: Long
          _tmpCreatedAt_1 = _stmt.getLong(_columnIndexOfCreatedAt_1)
          val _tmpUpdatedAt_1: Long
          _tmpUpdatedAt_1 = _stmt.getLong(_columnIndexOfUpdatedAt_1)
          val _tmpCompletedAt: Long?
          if (_stmt.isNull(_columnIndexOfCompletedAt)) {
            _tmpCompletedAt = null
          } else {
            _tmpCompletedAt = _stmt.getLong(_columnIndexOfCompletedAt)
          }
          _tmpDownload = DownloadInfo(_tmpDownloadId,_tmpStatus,_tmpDownloadedBytes,_tmpContentLength,_tmpDownloadUrl,_tmpFormat,_tmpFilePath,_tmpErrorMessage,_tmpCreatedAt_1,_tmpUpdatedAt_1,_tmpCompletedAt)
          // Each non-completed download that has an audio_info row becomes one entry.
          _item = EchoDownload(_tmpDetails,_tmpDownload)
          _result.add(_item)
        }
        return@createFlow _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits raw entities whose status is not 4, most recently updated first. There is no join, so it
   * includes rows without audio metadata and carries fields such as tempPath and retryCount.
   */
  public override fun observeIncomplete(): Flow<List<EchoDownloadEntity>> {
    // The same != 4 split as observeDownloading, but ordered by updatedAt descending rather than
    // by createdAt.
    val _sql: String = "SELECT * FROM echo_downloads WHERE status != 4 ORDER BY updatedAt DESC"
    // Only echo_downloads is watched, because no other table is read.
    return createFlow(__db, false, arrayOf("echo_downloads")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEchoId: Int = getColumnIndexOrThrow(_stmt, "echoId")
        val _columnIndexOfContentType: Int = getColumnIndexOrThrow(_stmt, "contentType")
        val _columnIndexOfDownloadUrl: Int = getColumnIndexOrThrow(_stmt, "downloadUrl")
        val _columnIndexOfFormat: Int = getColumnIndexOrThrow(_stmt, "format")
        val _columnIndexOfFileMd5: Int = getColumnIndexOrThrow(_stmt, "fileMd5")
        val _columnIndexOfExpire: Int = getColumnIndexOrThrow(_stmt, "expire")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfErrorMessage: Int = getColumnIndexOrThrow(_stmt, "errorMessage")
        val _columnIndexOfRetryCount: Int = getColumnIndexOrThrow(_stmt, "retryCount")
        val _columnIndexOfMimeType: Int = getColumnIndexOrThrow(_stmt, "mimeType")
        val _columnIndexOfContentLength: Int = getColumnIndexOrThrow(_stmt, "contentLength")
        val _columnIndexOfDownloadedBytes: Int = getColumnIndexOrThrow(_stmt, "downloadedBytes")
        val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
        val _columnIndexOfTempPath: Int = getColumnIndexOrThrow(_stmt, "tempPath")
        val _columnIndexOfFilePath: Int = getColumnIndexOrThrow(_stmt, "filePath")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfCompletedAt: Int = getColumnIndexOrThrow(_stmt, "completedAt")
        // Empty when every row has status 4 or the table is empty.
        val _result: MutableList<EchoDownloadEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: EchoDownloadEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpEchoId: Long
          _tmpEchoId = _stmt.getLong(_columnIndexOfEchoId)
          val _tmpContentType: Int
          _tmpContentType = _stmt.getLong(_columnIndexOfContentType).toInt()
          val _tmpDownloadUrl: String?
          if (_stmt.isNull(_columnIndexOfDownloadUrl)) {
            _tmpDownloadUrl = null
          } else {
            _tmpDownloadUrl = _stmt.getText(_columnIndexOfDownloadUrl)
          }
          val _tmpFormat: String?
          if (_stmt.isNull(_columnIndexOfFormat)) {
            _tmpFormat = null
          } else {
            _tmpFormat = _stmt.getText(_columnIndexOfFormat)
          }
          val _tmpFileMd5: String?
          if (_stmt.isNull(_columnIndexOfFileMd5)) {
            _tmpFileMd5 = null
          } else {
            _tmpFileMd5 = _stmt.getText(_columnIndexOfFileMd5)
          }
          val _tmpExpire: Long?
          if (_stmt.isNull(_columnIndexOfExpire)) {
            _tmpExpire = null
          } else {
            _tmpExpire = _stmt.getLong(_columnIndexOfExpire)
          }
          val _tmpStatus: Int
          _tmpStatus = _stmt.getLong(_columnIndexOfStatus).toInt()
          val _tmpErrorMessage: String?
          if (_stmt.isNull(_columnIndexOfErrorMessage)) {
            _tmpErrorMessage = null
          } else {
            _tmpErrorMessage = _stmt.getText(_columnIndexOfErrorMessage)
          }
          val _tmpRetryCount: Int
          // retryCount is available here, unlike in the joined downloading list.
          _tmpRetryCount = _stmt.getLong(_columnIndexOfRetryCount).toInt()
          val _tmpMimeType: String?
          if (_stmt.isNull(_columnIndexOfMimeType)) {
            _tmpMimeType = null
          } else {
            _tmpMimeType = _stmt.getText(_columnIndexOfMimeType)
          }
          val _tmpContentLength: Long?
          if (_stmt.isNull(_columnIndexOfContentLength)) {
            _tmpContentLength = null
          } else {
            _tmpContentLength = _stmt.getLong(_columnIndexOfContentLength)
          }
          val _tmpDownloadedBytes: Long
          _tmpDownloadedBytes = _stmt.getLong(_columnIndexOfDownloadedBytes)
          val _tmpFileName: String?
          if (_stmt.isNull(_columnIndexOfFileName)) {
            _tmpFileName = null
          } else {
            _tmpFileName = _stmt.getText(_columnIndexOfFileName)
          }
          // tempPath is present for rows where updateProgress recorded one, and null after
          // markCompleted.
          val _tmpTempPath: String?
          if (_stmt.isNull(_columnIndexOfTempPath)) {
            _tmpTempPath = null
          } else {
            _tmpTempPath = _stmt.getText(_columnIndexOfTempPath)
          }
          val _tmpFilePath: String?
          if (_stmt.isNull(_columnIndexOfFilePath)) {
            _tmpFilePath = null
          } else {
            _tmpFilePath = _stmt.getText(_columnIndexOfFilePath)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpCompletedAt: Long?
          if (_stmt.isNull(_columnIndexOfCompletedAt)) {
            _tmpCompletedAt = null
          } else {
            _tmpCompletedAt = _stmt.getLong(_columnIndexOfCompletedAt)
          }
          // One entity per non-completed row, in updatedAt-descending order.
          _item = EchoDownloadEntity(_tmpId,_tmpEchoId,_tmpContentType,_tmpDownloadUrl,_tmpFormat,_tmpFileMd5,_tmpExpire,_tmpStatus,_tmpErrorMessage,_tmpRetryCount,_tmpMimeType,_tmpContentLength,_tmpDownloadedBytes,_tmpFileName,_tmpTempPath,_tmpFilePath,_tmpCreatedAt,_tmpUpdatedAt,_tmpCompletedAt)
          _result.add(_item)
        }
        return@createFlow _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits just the status of the pair's row, reading it again after any echo_downloads change, or
   * null when there is no row.
   */
  public override fun observeDownloadStatus(contentType: Int, echoId: Long): Flow<Int?> {
    // Only status is selected, so index 0 is the value.
    val _sql: String = """
        |
        |        SELECT status FROM echo_downloads 
        |        WHERE contentType = ? AND echoId = ?
        |        LIMIT 1
        |        
        """.trimMargin()
    // Any write to echo_downloads runs this query again, even a write to a different row, because
    // the watch is on the whole table.
    return createFlow(__db, false, arrayOf("echo_downloads")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, contentType.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, echoId)
        val _result: Int?
        if (_stmt.step()) {
          // NULL in the cell maps to null, the same as a missing row.
          val _tmp: Int?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(0).toInt()
          }
          _result = _tmp
        } else {
          // No row for the pair.
          _result = null
        }
        return@createFlow _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits the pair's download progress as a whole percent from 0 to 100, computed in SQL, or null
   * when there is no row.
   */
  public override fun observeDownloadProgress(contentType: Int, echoId: Long): Flow<Int?> {
    // Worked cases: contentLength NULL or 0 gives 0; downloadedBytes 0 gives 0; 2,500,000 of
    // 10,000,000 gives 25; 999 of 1,000 gives 99.9, which CAST truncates to 99; 1,200 of 1,000 is
    // capped at 100. Multiplying by 100.0 forces real arithmetic, so integer division cannot floor
    // small ratios to 0.
    val _sql: String = """
        |
        |        SELECT
        |          CASE
        |            WHEN contentLength IS NULL OR contentLength <= 0 THEN 0
        |            WHEN downloadedBytes <= 0 THEN 0
        |            WHEN downloadedBytes >= contentLength THEN 100
        |            ELSE CAST((downloadedBytes * 100.0) / contentLength AS INTEGER)
        |          END AS progress
        |        FROM echo_downloads
        |        WHERE contentType = ? AND echoId = ?
        |        LIMIT 1
        |        
        """.trimMargin()
    // Watches echo_downloads, so every updateProgress call yields a new percentage.
    return createFlow(__db, false, arrayOf("echo_downloads")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, contentType.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, echoId)
        val _result: Int?
        if (_stmt.step()) {
          // The CASE result is read as a Long and narrowed to Int, which loses nothing within 0 to
          // 100.
          val _tmp: Int?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(0).toInt()
          }
          _result = _tmp
        } else {
          // No row for the pair gives null, so callers can tell a missing download from a row at 0
          // percent.
          _result = null
        }
        return@createFlow _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Builds a paging source over the joined downloads whose status is not 4, oldest created first.
   * Each page is a LIMIT/OFFSET slice of this query, and the source invalidates itself when a
   * watched table changes.
   */
  public override fun getDownloadingPagingSource(userId: String): PagingSource<Int, EchoDownload> {
    // Same SQL as observeDownloading. The ORDER BY d.createdAt fixes the sequence that successive
    // LIMIT/OFFSET pages walk through.
    val _sql: String = """
        |
        |        SELECT 
        |            a.id AS id,
        |            a.contentType AS contentType,
        |            a.echoId AS echoId,
        |            a.name AS name,
        |            a.shortName AS shortName,
        |            a.promptDesc AS promptDesc,
        |            a.recDesc AS recDesc,
        |            a.pic AS pic,
        |            a.payMark AS payMark,
        |            a.toneMark AS toneMark,
        |            a.recMark AS recMark,
        |            a.creatorName AS creatorName,
        |            a.tagDesc AS tagDesc,
        |            a.duration AS duration,
        |            a.albumName AS albumName,
        |            a.publishDate AS publishDate,
        |            a.copyrightExpired AS copyrightExpired,
        |            a.publishStatus AS publishStatus,
        |            a.createdAt AS createdAt,
        |            a.updatedAt AS updatedAt,
        |            COALESCE(f.isFavourite, 0) AS isFavourite,
        |            COALESCE(p.playDuration, 0) AS playDuration,
        |            p.totalDuration AS totalDuration,
        |            d.id AS download_downloadId,
        |            d.status AS download_status,
        |            d.downloadedBytes AS download_downloadedBytes,
        |            d.contentLength AS download_contentLength,
        |            d.downloadUrl AS download_downloadUrl,
        |            d.format AS download_format,
        |            d.filePath AS download_filePath,
        |            d.errorMessage AS download_errorMessage,
        |            d.createdAt AS download_createdAt,
        |            d.updatedAt AS download_updatedAt,
        |            d.completedAt AS download_completedAt
        |        FROM echo_downloads AS d
        |        JOIN audio_info AS a 
        |            ON d.contentType = a.contentType 
        |            AND d.echoId = a.echoId
        |        LEFT JOIN favourites AS f 
        |            ON a.contentType = f.contentType 
        |            AND a.echoId = f.echoId 
        |            AND f.userId = ?
        |        LEFT JOIN play_history AS p 
        |            ON a.contentType = p.contentType 
        |            AND a.echoId = p.echoId
        |        WHERE d.status != 4
        |        ORDER BY d.createdAt
        |        
        """.trimMargin()
    // RoomRawQuery carries the SQL plus a binding function, so the paging source can bind userId
    // again on every page query it derives from this one.
    val _statement: RoomRawQuery = RoomRawQuery(_sql) { _stmt ->
      _stmt.bindText(1, userId)
    }
    // Passing the four table names lets the source invalidate itself when any of them changes. The
    // pager then requests a fresh source and reloads.
    return object : LimitOffsetPagingSource<EchoDownload>(_statement, __db, "echo_downloads",
        "audio_info", "favourites", "play_history") {
      /**
       * Maps one page. The query handed in is the paged form of the SQL above, and it runs
       * read-only outside a transaction.
       */
      protected override suspend fun convertRows(limitOffsetQuery: RoomRawQuery, itemCount: Int): List<EchoDownload> = performSuspending(__db, true, false) { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare(limitOffsetQuery.sql)
        // The binding function binds userId onto the paged statement before any row is read. The
        // fixed indices below assume the paged query keeps the inner SELECT's column order.
        limitOffsetQuery.getBindingFunction().invoke(_stmt)
        try {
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
          val _columnIndexOfDownloadId: Int = 23
          val _columnIndexOfStatus: Int = 24
          val _columnIndexOfDownloadedBytes: Int = 25
          val _columnIndexOfContentLength: Int = 26
          val _columnIndexOfDownloadUrl: Int = 27
          val _columnIndexOfFormat: Int = 28
          val _columnIndexOfFilePath: Int = 29
          val _columnIndexOfErrorMessage: Int = 30
          val _columnIndexOfCreatedAt_1: Int = 31
          val _columnIndexOfUpdatedAt_1: Int = 32
          val _columnIndexOfCompletedAt: Int = 33
          // One list per page, sized by the page query's limit.
          val _result: MutableList<EchoDownload> = mutableListOf()
          // Each step() yields one row of the current page; the page size is set by the pager, not
          // here.
          while (_stmt.step()) {
            val _item: EchoDownload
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
            // The same 23 audio columns feed EchoDetails here as in the flow variants.
            val _tmpDetails: EchoDetails = EchoDetails(_tmpId,_tmpContentType,_tmpEchoId,_tmpName,_tmpShortName,_tmpPromptDesc,_tmpRecDesc,_tmpPic,_tmpPayMark,_tmpToneMark,_tmpRecMark,_tmpCreatorName,_tmpTagDesc,_tmpDuration,_tmpAlbumName,_tmpPublishDate,_tmpCopyrightExpired,_tmpPublishStatus,_tmpCreatedAt,_tmpUpdatedAt,_tmpIsFavourite,_tmpPlayDuration,_tmpTotalDuration)
            val _tmpDownload: DownloadInfo
            val _tmpDownloadId: Long
            _tmpDownloadId = _stmt.getLong(_columnIndexOfDownloadId)
            val _tmpStatus: Int
            _tmpStatus = _stmt.getLong(_columnIndexOfStatus).toInt()
            val _tmpDownloadedBytes: Long
            _tmpDownloadedBytes = _stmt.getLong(_columnIndexOfDownloadedBytes)
            val _tmpContentLength: Long?
            if (_stmt.isNull(_columnIndexOfContentLength)) {
              _tmpContentLength = null
            } else {
              _tmpContentLength = _stmt.getLong(_columnIndexOfContentLength)
            }
            val _tmpDownloadUrl: String?
            if (_stmt.isNull(_columnIndexOfDownloadUrl)) {
              _tmpDownloadUrl = null
            } else {
              _tmpDownloadUrl = _stmt.getText(_columnIndexOfDownloadUrl)
            }
            val _tmpFormat: String?
            if (_stmt.isNull(_columnIndexOfFormat)) {
              _tmpFormat = null
            } else {
              _tmpFormat = _stmt.getText(_columnIndexOfFormat)
            }
            val _tmpFilePath: String?
            if (_stmt.isNull(_columnIndexOfFilePath)) {
              _tmpFilePath = null
            } else {
              _tmpFilePath = _stmt.getText(_columnIndexOfFilePath)
            }
            val _tmpErrorMessage: String?
            if (_stmt.isNull(_columnIndexOfErrorMessage)) {
              _tmpErrorMessage = null
            } else {
              _tmpErrorMessage = _stmt.getText(_columnIndexOfErrorMessage)
            }
            val _tmpCreatedAt_1: Long
            _tmpCreatedAt_1 = _stmt.getLong(_columnIndexOfCreatedAt_1)
            val _tmpUpdatedAt_1: Long
            _tmpUpdatedAt_1 = _stmt.getLong(_columnIndexOfUpdatedAt_1)
            val _tmpCompletedAt: Long?
            if (_stmt.isNull(_columnIndexOfCompletedAt)) {
              _tmpCompletedAt = null
            } else {
              _tmpCompletedAt = _stmt.getLong(_columnIndexOfCompletedAt)
            }
            // The download half again omits retryCount and tempPath, which the joined SELECT does
            // not include.
            _tmpDownload = DownloadInfo(_tmpDownloadId,_tmpStatus,_tmpDownloadedBytes,_tmpContentLength,_tmpDownloadUrl,_tmpFormat,_tmpFilePath,_tmpErrorMessage,_tmpCreatedAt_1,_tmpUpdatedAt_1,_tmpCompletedAt)
            _item = EchoDownload(_tmpDetails,_tmpDownload)
            _result.add(_item)
          }
          // The mapped page goes back to LimitOffsetPagingSource, which builds the loaded page
          // from it.
          return@performSuspending _result
        } finally {
          // The page statement is closed before the next page is requested.
          _stmt.close()
        }
      }
    }
  }

  /**
   * Paging twin of observeCompleted: status-4 joined rows in completedAt order, with the same
   * invalidation on the four tables as the downloading source.
   */
  public override fun getCompletedPagingSource(userId: String): PagingSource<Int, EchoDownload> {
    // Rows whose completedAt is NULL come first in the ascending order, so they appear on the
    // first page.
    val _sql: String = """
        |
        |        SELECT 
        |            a.id AS id,
        |            a.contentType AS contentType,
        |            a.echoId AS echoId,
        |            a.name AS name,
        |            a.shortName AS shortName,
        |            a.promptDesc AS promptDesc,
        |            a.recDesc AS recDesc,
        |            a.pic AS pic,
        |            a.payMark AS payMark,
        |            a.toneMark AS toneMark,
        |            a.recMark AS recMark,
        |            a.creatorName AS creatorName,
        |            a.tagDesc AS tagDesc,
        |            a.duration AS duration,
        |            a.albumName AS albumName,
        |            a.publishDate AS publishDate,
        |            a.copyrightExpired AS copyrightExpired,
        |            a.publishStatus AS publishStatus,
        |            a.createdAt AS createdAt,
        |            a.updatedAt AS updatedAt,
        |            COALESCE(f.isFavourite, 0) AS isFavourite,
        |            COALESCE(p.playDuration, 0) AS playDuration,
        |            p.totalDuration AS totalDuration,
        |            d.id AS download_downloadId,
        |            d.status AS download_status,
        |            d.downloadedBytes AS download_downloadedBytes,
        |            d.contentLength AS download_contentLength,
        |            d.downloadUrl AS download_downloadUrl,
        |            d.format AS download_format,
        |            d.filePath AS download_filePath,
        |            d.errorMessage AS download_errorMessage,
        |            d.createdAt AS download_createdAt,
        |            d.updatedAt AS download_updatedAt,
        |            d.completedAt AS download_completedAt
        |        FROM echo_downloads AS d
        |        JOIN audio_info AS a 
        |            ON d.contentType = a.contentType 
        |            AND d.echoId = a.echoId
        |        LEFT JOIN favourites AS f 
        |            ON a.contentType = f.contentType 
        |            AND a.echoId = f.echoId 
        |            AND f.userId = ?
        |        LEFT JOIN play_history AS p 
        |            ON a.contentType = p.contentType 
        |            AND a.echoId = p.echoId
        |        WHERE d.status = 4
        |        ORDER BY d.completedAt
        |        
        """.trimMargin()
    // userId is the only parameter; the status filter is a literal.
    val _statement: RoomRawQuery = RoomRawQuery(_sql) { _stmt ->
      _stmt.bindText(1, userId)
    }
    // A completion write to echo_downloads invalidates this source, and the pager reloads it from
    // scratch.
    return object : LimitOffsetPagingSource<EchoDownload>(_statement, __db, "echo_downloads",
        "audio_info", "favourites", "play_history") {
      /**
       * Same page mapping as the downloading source; the two copies must change together if the
       * SELECT list does.
       */
      protected override suspend fun convertRows(limitOffsetQuery: RoomRawQuery, itemCount: Int): List<EchoDownload> = performSuspending(__db, true, false) { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare(limitOffsetQuery.sql)
        // userId is bound before the rows are stepped, just as in the downloading source.
        limitOffsetQuery.getBindingFunction().invoke(_stmt)
        try {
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
          val _columnIndexOfDownloadId: Int = 23
          val _columnIndexOfStatus: Int = 24
          val _columnIndexOfDownloadedBytes: Int = 25
          val _columnIndexOfContentLength: Int = 26
          val _columnIndexOfDownloadUrl: Int = 27
          val _columnIndexOfFormat: Int = 28
          val _columnIndexOfFilePath: Int = 29
          val _columnIndexOfErrorMessage: Int = 30
          val _columnIndexOfCreatedAt_1: Int = 31
          val _columnIndexOfUpdatedAt_1: Int = 32
          val _columnIndexOfCompletedAt: Int = 33
          // Holds one page of completed downloads.
          val _result: MutableList<EchoDownload> = mutableListOf()
          while (_stmt.step()) {
            val _item: EchoDownload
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
            val _tmpDetails: EchoDetails = EchoDetails(_tmpId,_tmpContentType,_tmpEchoId,_tmpName,_tmpShortName,_tmpPromptDesc,_tmpRecDesc,_tmpPic,_tmpPayMark,_tmpToneMark,_tmpRecMark,_tmpCreatorName,_tmpTagDesc,_tmpDuration,_tmpAlbumName,_tmpPublishDate,_tmpCopyrightExpired,_tmpPublishStatus,_tmpCreatedAt,_tmpUpdatedAt,_tmpIsFavourite,_tmpPlayDuration,_tmpTotalDuration)
            val _tmpDownload: DownloadInfo
            val _tmpDownloadId: Long
            _tmpDownloadId = _stmt.getLong(_columnIndexOfDownloadId)
            val _tmpStatus: Int
            // Always 4 here, because of the WHERE clause in the paged query.
            _tmpStatus = _stmt.getLong(_columnIndexOfStatus).toInt()
            val _tmpDownloadedBytes: Long
            _tmpDownloadedBytes = _stmt.getLong(_columnIndexOfDownloadedBytes)
            val _tmpContentLength: Long?
            if (_stmt.isNull(_columnIndexOfContentLength)) {
              _tmpContentLength = null
            } else {
              _tmpContentLength = _stmt.getLong(_columnIndexOfContentLength)
            }
            val _tmpDownloadUrl: String?
            if (_stmt.isNull(_columnIndexOfDownloadUrl)) {
              _tmpDownloadUrl = null
            } else {
              _tmpDownloadUrl = _stmt.getText(_columnIndexOfDownloadUrl)
            }
            val _tmpFormat: String?
            if (_stmt.isNull(_columnIndexOfFormat)) {
              _tmpFormat = null
            } else {
              _tmpFormat = _stmt.getText(_columnIndexOfFormat)
            }
            val _tmpFilePath: String?
            if (_stmt.isNull(_columnIndexOfFilePath)) {
              _tmpFilePath = null
            } else {
              _tmpFilePath = _stmt.getText(_columnIndexOfFilePath)
            }
            val _tmpErrorMessage: String?
            if (_stmt.isNull(_columnIndexOfErrorMessage)) {
              _tmpErrorMessage = null
            } else {
              _tmpErrorMessage = _stmt.getText(_columnIndexOfErrorMessage)
            }
            val _tmpCreatedAt_1: Long
            _tmpCreatedAt_1 = _stmt.getLong(_columnIndexOfCreatedAt_1)
            val _tmpUpdatedAt_1: Long
            _tmpUpdatedAt_1 = _stmt.getLong(_columnIndexOfUpdatedAt_1)
            val _tmpCompletedAt: Long?
            if (_stmt.isNull(_columnIndexOfCompletedAt)) {
              _tmpCompletedAt = null
            } else {
              _tmpCompletedAt = _stmt.getLong(_columnIndexOfCompletedAt)
            }
            _tmpDownload = DownloadInfo(_tmpDownloadId,_tmpStatus,_tmpDownloadedBytes,_tmpContentLength,_tmpDownloadUrl,_tmpFormat,_tmpFilePath,_tmpErrorMessage,_tmpCreatedAt_1,_tmpUpdatedAt_1,_tmpCompletedAt)
            _item = EchoDownload(_tmpDetails,_tmpDownload)
            _result.add(_item)
          }
          // The page is handed back in completedAt order.
          return@performSuspending _result
        } finally {
          _stmt.close()
        }
      }
    }
  }

  /**
   * Reports the type converters this DAO relies on. The list is empty because every column maps
   * directly to a Long, Int or String.
   */
  public companion object {
    public val requiredConverters: List<KClass<*>>
      get() = emptyList()
  }
}
