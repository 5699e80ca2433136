/*
 * Implements the Room database for four tables: audio_info, echo_downloads, favourites and
 * play_history. When Room opens the file it uses the delegate from createOpenDelegate. On a fresh
 * file that delegate runs createAllTables, and on an existing file onValidateSchema checks the
 * stored schema. After either, onOpen starts the invalidation tracker, which is built by
 * createInvalidationTracker. Each DAO is built lazily on the first call to its accessor and
 * receives this database as its constructor argument. The four table names are repeated in the
 * tracker, createAllTables, dropAllTables, onValidateSchema and clearAllTables, so adding or
 * renaming a table means changing every one of those places.
 */
package com.solnodex.symphony.audio.download.downloader.db

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import com.solnodex.symphony.audio.download.downloader.db.dao.AudioInfoDao
import com.solnodex.symphony.audio.download.downloader.db.dao.AudioInfoDao_Impl
import com.solnodex.symphony.audio.download.downloader.db.dao.EchoDownloadDao
import com.solnodex.symphony.audio.download.downloader.db.dao.EchoDownloadDao_Impl
import com.solnodex.symphony.audio.download.downloader.db.dao.FavouriteDao
import com.solnodex.symphony.audio.download.downloader.db.dao.FavouriteDao_Impl
import com.solnodex.symphony.audio.download.downloader.db.dao.PlayHistoryDao
import com.solnodex.symphony.audio.download.downloader.db.dao.PlayHistoryDao_Impl
import kotlin.reflect.KClass

/**
 * Silences unchecked-cast and deprecation warnings for the whole class, so warnings from any
 * member here will not show up in the build.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
class RadioDatabase_Impl : RadioDatabase() {
    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls to favouriteDao() still
     * build one FavouriteDao_Impl, and every later call returns that same instance; `this` here is
     * the database instance itself.
     */
    private val _favouriteDao: Lazy<FavouriteDao> =
        lazy {
            createFavouriteDao(this)
        }

    /**
     * Built on the first playHistoryDao() call and then reused for the life of this database
     * object.
     */
    private val _playHistoryDao: Lazy<PlayHistoryDao> =
        lazy {
            createPlayHistoryDao(this)
        }

    /**
     * Built on the first echoDownloadDao() call and then reused, like the other DAO holders.
     */
    private val _echoDownloadDao: Lazy<EchoDownloadDao> =
        lazy {
            createEchoDownloadDao(this)
        }

    /**
     * Built on the first audioInfoDao() call; the construction happens in createAudioInfoDao in
     * the companion.
     */
    private val _audioInfoDao: Lazy<AudioInfoDao> =
        lazy {
            createAudioInfoDao(this)
        }

    /**
     * No automatic migrations exist for this schema, so any upgrade from an older version has to
     * come from migrations registered when the database is built, or Room will refuse to open the
     * older file.
     */
    override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): MutableList<Migration> {
        return mutableListOf()
    }

    /**
     * The shadow-table map is empty because no table here is full-text, and the view map is empty
     * because no views exist; only the four named tables are observed, so a query on a table
     * missing from this list would never be told its data changed.
     */
    override fun createInvalidationTracker(): InvalidationTracker {
        val shadowTablesMap = mutableMapOf<String, String>()
        val viewTables = mutableMapOf<String, MutableSet<String>>()
        return InvalidationTracker(this,
            shadowTablesMap,
            viewTables,
            "audio_info",
            "echo_downloads",
            "favourites",
            "play_history")
    }

    override fun createOpenDelegate(): RoomOpenDelegate {
        // The schema version is 2; the first hash string is the same literal that createAllTables
        // writes into room_master_table, and Room compares the stored value with it on open to
        // catch a schema that changed without a version bump.
        val _openDelegate = object : RoomOpenDelegate(2, "de5643462fccac3c58d26a264a521a70",
                "cbd6dcd6fe9df91683f72de1e808391c") {
            // Runs only when the file is new or was just wiped by dropAllTables; every statement
            // uses IF NOT EXISTS, so repeating it on a half-built file does not fail on objects
            // already present.
            override fun createAllTables(connection: SQLiteConnection) {
                // Every column marked NOT NULL here must have notNull true in onValidateSchema and
                // every other column false, or validation of this same file fails on the next
                // open.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `audio_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `contentType` INTEGER NOT NULL, `echoId` INTEGER NOT NULL, `name` TEXT NOT NULL, `shortName` TEXT, `promptDesc` TEXT, `recDesc` TEXT, `pic` TEXT NOT NULL, `payMark` TEXT NOT NULL, `toneMark` TEXT NOT NULL, `recMark` TEXT, `creatorName` TEXT, `tagDesc` TEXT, `duration` INTEGER, `albumName` TEXT, `publishDate` INTEGER, `copyrightExpired` INTEGER, `publishStatus` TEXT, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL)")
                // Allows only one audio_info row per (contentType, echoId) pair: a second row
                // with, say, contentType 1 and echoId 500 violates this index.
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_audio_info_contentType_echoId` ON `audio_info` (`contentType`, `echoId`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_audio_info_contentType` ON `audio_info` (`contentType`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_audio_info_updatedAt` ON `audio_info` (`updatedAt`)")
                // Progress fields such as downloadedBytes and retryCount are NOT NULL, while
                // contentLength, filePath and completedAt may be null, for example on a download
                // that has not finished.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `echo_downloads` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `echoId` INTEGER NOT NULL, `contentType` INTEGER NOT NULL, `downloadUrl` TEXT, `format` TEXT, `fileMd5` TEXT, `expire` INTEGER, `status` INTEGER NOT NULL, `errorMessage` TEXT, `retryCount` INTEGER NOT NULL, `mimeType` TEXT, `contentLength` INTEGER, `downloadedBytes` INTEGER NOT NULL, `fileName` TEXT, `tempPath` TEXT, `filePath` TEXT, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `completedAt` INTEGER)")
                // Allows one download row per (contentType, echoId), the same key shape as
                // audio_info and play_history.
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_echo_downloads_contentType_echoId` ON `echo_downloads` (`contentType`, `echoId`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_echo_downloads_status` ON `echo_downloads` (`status`)")
                // The createdAt and completedAt indexes cover sorting or range filtering on those
                // timestamps; completedAt may be null, and NULL values are still kept in the
                // index.
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_echo_downloads_createdAt` ON `echo_downloads` (`createdAt`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_echo_downloads_completedAt` ON `echo_downloads` (`completedAt`)")
                // Favourites are stored per userId, and the flag isFavourite is an INTEGER column
                // because SQLite has no boolean type.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `favourites` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `echoId` INTEGER NOT NULL, `contentType` INTEGER NOT NULL, `userId` TEXT NOT NULL, `isFavourite` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL)")
                // The key includes userId, so the same item favourited by two users gives two
                // rows, but one user cannot hold two rows for the same (contentType, echoId).
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_favourites_userId_contentType_echoId` ON `favourites` (`userId`, `contentType`, `echoId`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_favourites_userId_contentType` ON `favourites` (`userId`, `contentType`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_favourites_updatedAt` ON `favourites` (`updatedAt`)")
                // playDuration is required, while totalDuration may be null when the full length
                // is not known.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `play_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `echoId` INTEGER NOT NULL, `contentType` INTEGER NOT NULL, `playDuration` INTEGER NOT NULL, `totalDuration` INTEGER, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL)")
                // Keeps one history row per item, so replaying an item has to update its row
                // instead of inserting a new one.
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_play_history_contentType_echoId` ON `play_history` (`contentType`, `echoId`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_play_history_contentType` ON `play_history` (`contentType`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_play_history_updatedAt` ON `play_history` (`updatedAt`)")
                // Room's bookkeeping table holds the identity hash of the schema the file was
                // built with.
                connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                // The fixed id 42 with INSERT OR REPLACE keeps exactly one bookkeeping row,
                // overwriting any older hash.
                connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'de5643462fccac3c58d26a264a521a70')")
            }

            // Drops only the four entity tables; their indexes go with them in SQLite, and
            // room_master_table stays, to be rewritten when createAllTables runs again.
            override fun dropAllTables(connection: SQLiteConnection) {
                connection.execSQL("DROP TABLE IF EXISTS `audio_info`")
                connection.execSQL("DROP TABLE IF EXISTS `echo_downloads`")
                connection.execSQL("DROP TABLE IF EXISTS `favourites`")
                connection.execSQL("DROP TABLE IF EXISTS `play_history`")
            }

            // Starts change tracking on the opened connection; without this, observers registered
            // through the tracker would not be notified of writes.
            override fun onOpen(connection: SQLiteConnection) {
                internalInitInvalidationTracker(connection)
            }

            // No extra setup runs after the tables are first created.
            override fun onCreate(connection: SQLiteConnection) {
            }

            // Clears Room's full-text sync triggers before migrations run; with an empty
            // shadow-table map there are normally none to remove.
            override fun onPreMigrate(connection: SQLiteConnection) {
                dropFtsSyncTriggers(connection)
            }

            // Nothing needs doing after migrations finish.
            override fun onPostMigrate(connection: SQLiteConnection) {
            }

            // Builds the expected shape of each table, reads the real one from the file and
            // compares them; tables are checked in a fixed order and the first mismatch is
            // returned, so a later broken table only shows up once earlier ones pass.
            override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
                val _columnsAudioInfo = mutableMapOf<String, TableInfo.Column>()
                // The Column arguments are name, SQL type, notNull, primary-key position, default
                // value and origin; id is the only column with position 1, and every other column
                // here uses 0, meaning not part of the key.
                _columnsAudioInfo.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsAudioInfo.put("contentType", TableInfo.Column("contentType", "INTEGER",
                        true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsAudioInfo.put("echoId", TableInfo.Column("echoId", "INTEGER", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsAudioInfo.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                // notNull false matches the plain `TEXT` without NOT NULL in the CREATE statement;
                // changing either side alone makes the comparison fail.
                _columnsAudioInfo.put("shortName", TableInfo.Column("shortName", "TEXT", false, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsAudioInfo.put("promptDesc", TableInfo.Column("promptDesc", "TEXT", false, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsAudioInfo.put("recDesc", TableInfo.Column("recDesc", "TEXT", false, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsAudioInfo.put("pic", TableInfo.Column("pic", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsAudioInfo.put("payMark", TableInfo.Column("payMark", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsAudioInfo.put("toneMark", TableInfo.Column("toneMark", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsAudioInfo.put("recMark", TableInfo.Column("recMark", "TEXT", false, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsAudioInfo.put("creatorName", TableInfo.Column("creatorName", "TEXT", false,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsAudioInfo.put("tagDesc", TableInfo.Column("tagDesc", "TEXT", false, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsAudioInfo.put("duration", TableInfo.Column("duration", "INTEGER", false, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsAudioInfo.put("albumName", TableInfo.Column("albumName", "TEXT", false, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsAudioInfo.put("publishDate", TableInfo.Column("publishDate", "INTEGER",
                        false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsAudioInfo.put("copyrightExpired", TableInfo.Column("copyrightExpired",
                        "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsAudioInfo.put("publishStatus", TableInfo.Column("publishStatus", "TEXT",
                        false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsAudioInfo.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsAudioInfo.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                // Left empty because the table declares no foreign keys; a foreign key found in
                // the file would make the comparison fail.
                val _foreignKeysAudioInfo = mutableSetOf<TableInfo.ForeignKey>()
                val _indicesAudioInfo = mutableSetOf<TableInfo.Index>()
                // Index arguments are name, unique, column list and sort orders; the unique flag
                // and the column order must match the CREATE INDEX statements exactly.
                _indicesAudioInfo.add(TableInfo.Index("index_audio_info_contentType_echoId", true,
                        listOf("contentType", "echoId"), listOf("ASC", "ASC")))
                _indicesAudioInfo.add(TableInfo.Index("index_audio_info_contentType", false,
                        listOf("contentType"), listOf("ASC")))
                _indicesAudioInfo.add(TableInfo.Index("index_audio_info_updatedAt", false,
                        listOf("updatedAt"), listOf("ASC")))
                val _infoAudioInfo = TableInfo("audio_info", _columnsAudioInfo, _foreignKeysAudioInfo,
                        _indicesAudioInfo)
                // Reads the live column, foreign-key and index layout of audio_info from this
                // connection.
                val _existingAudioInfo = read(connection, "audio_info")
                // Any difference, even in one index or nullability flag, returns a failed result,
                // which Room reports as an error with this message instead of opening the
                // database.
                if (!_infoAudioInfo.equals(_existingAudioInfo)) {
                    // The message names the table and entity class, then prints the expected
                    // layout followed by the layout found, so both can be compared side by side.
                    return ValidationResult(false,
                        """
                            |audio_info(com.solnodex.symphony.audio.download.downloader.db.entity.AudioInfoEntity).
                            | Expected:
                            |""".trimMargin() + _infoAudioInfo + """
                            |
                            | Found:
                            |""".trimMargin() + _existingAudioInfo)
                }
                // Same pattern for echo_downloads; for example, downloadedBytes is checked as
                // notNull true and contentLength as false, matching the CREATE statement.
                val _columnsEchoDownloads = mutableMapOf<String, TableInfo.Column>()
                _columnsEchoDownloads.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsEchoDownloads.put("echoId", TableInfo.Column("echoId", "INTEGER", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsEchoDownloads.put("contentType", TableInfo.Column("contentType", "INTEGER",
                        true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsEchoDownloads.put("downloadUrl", TableInfo.Column("downloadUrl", "TEXT",
                        false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsEchoDownloads.put("format", TableInfo.Column("format", "TEXT", false, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsEchoDownloads.put("fileMd5", TableInfo.Column("fileMd5", "TEXT", false, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsEchoDownloads.put("expire", TableInfo.Column("expire", "INTEGER", false, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsEchoDownloads.put("status", TableInfo.Column("status", "INTEGER", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsEchoDownloads.put("errorMessage", TableInfo.Column("errorMessage", "TEXT",
                        false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsEchoDownloads.put("retryCount", TableInfo.Column("retryCount", "INTEGER",
                        true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsEchoDownloads.put("mimeType", TableInfo.Column("mimeType", "TEXT", false, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsEchoDownloads.put("contentLength", TableInfo.Column("contentLength",
                        "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsEchoDownloads.put("downloadedBytes", TableInfo.Column("downloadedBytes",
                        "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsEchoDownloads.put("fileName", TableInfo.Column("fileName", "TEXT", false, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsEchoDownloads.put("tempPath", TableInfo.Column("tempPath", "TEXT", false, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsEchoDownloads.put("filePath", TableInfo.Column("filePath", "TEXT", false, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsEchoDownloads.put("createdAt", TableInfo.Column("createdAt", "INTEGER",
                        true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsEchoDownloads.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER",
                        true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsEchoDownloads.put("completedAt", TableInfo.Column("completedAt", "INTEGER",
                        false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysEchoDownloads = mutableSetOf<TableInfo.ForeignKey>()
                val _indicesEchoDownloads = mutableSetOf<TableInfo.Index>()
                // Four indexes are expected here, one unique and three plain, matching the four
                // index statements for echo_downloads in createAllTables.
                _indicesEchoDownloads.add(TableInfo.Index("index_echo_downloads_contentType_echoId",
                        true, listOf("contentType", "echoId"), listOf("ASC", "ASC")))
                _indicesEchoDownloads.add(TableInfo.Index("index_echo_downloads_status", false,
                        listOf("status"), listOf("ASC")))
                _indicesEchoDownloads.add(TableInfo.Index("index_echo_downloads_createdAt", false,
                        listOf("createdAt"), listOf("ASC")))
                _indicesEchoDownloads.add(TableInfo.Index("index_echo_downloads_completedAt", false,
                        listOf("completedAt"), listOf("ASC")))
                // Combines the expected columns, the empty foreign-key set and the four indexes
                // into one value for the comparison below.
                val _infoEchoDownloads = TableInfo("echo_downloads", _columnsEchoDownloads,
                        _foreignKeysEchoDownloads, _indicesEchoDownloads)
                val _existingEchoDownloads = read(connection, "echo_downloads")
                if (!_infoEchoDownloads.equals(_existingEchoDownloads)) {
                    return ValidationResult(false,
                        """
                            |echo_downloads(com.solnodex.symphony.audio.download.downloader.db.entity.EchoDownloadEntity).
                            | Expected:
                            |""".trimMargin() + _infoEchoDownloads + """
                            |
                            | Found:
                            |""".trimMargin() + _existingEchoDownloads)
                }
                // Expected favourites layout; userId is TEXT and required, because it is part of
                // the unique key.
                val _columnsFavourites = mutableMapOf<String, TableInfo.Column>()
                _columnsFavourites.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsFavourites.put("echoId", TableInfo.Column("echoId", "INTEGER", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsFavourites.put("contentType", TableInfo.Column("contentType", "INTEGER",
                        true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsFavourites.put("userId", TableInfo.Column("userId", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsFavourites.put("isFavourite", TableInfo.Column("isFavourite", "INTEGER",
                        true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsFavourites.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsFavourites.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysFavourites = mutableSetOf<TableInfo.ForeignKey>()
                val _indicesFavourites = mutableSetOf<TableInfo.Index>()
                // The three-column unique index must keep the order userId, contentType, echoId;
                // the same columns in a different order count as a different index.
                _indicesFavourites.add(TableInfo.Index("index_favourites_userId_contentType_echoId",
                        true, listOf("userId", "contentType", "echoId"), listOf("ASC", "ASC", "ASC")))
                // The non-unique prefix index on (userId, contentType) is also checked, so
                // removing it from the file fails validation.
                _indicesFavourites.add(TableInfo.Index("index_favourites_userId_contentType", false,
                        listOf("userId", "contentType"), listOf("ASC", "ASC")))
                _indicesFavourites.add(TableInfo.Index("index_favourites_updatedAt", false,
                        listOf("updatedAt"), listOf("ASC")))
                val _infoFavourites = TableInfo("favourites", _columnsFavourites, _foreignKeysFavourites,
                        _indicesFavourites)
                val _existingFavourites = read(connection, "favourites")
                if (!_infoFavourites.equals(_existingFavourites)) {
                    return ValidationResult(false,
                        """
                            |favourites(com.solnodex.symphony.audio.download.downloader.db.entity.FavouriteEntity).
                            | Expected:
                            |""".trimMargin() + _infoFavourites + """
                            |
                            | Found:
                            |""".trimMargin() + _existingFavourites)
                }
                // Expected play_history layout; its only nullable column is totalDuration.
                val _columnsPlayHistory = mutableMapOf<String, TableInfo.Column>()
                _columnsPlayHistory.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsPlayHistory.put("echoId", TableInfo.Column("echoId", "INTEGER", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPlayHistory.put("contentType", TableInfo.Column("contentType", "INTEGER",
                        true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPlayHistory.put("playDuration", TableInfo.Column("playDuration", "INTEGER",
                        true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPlayHistory.put("totalDuration", TableInfo.Column("totalDuration", "INTEGER",
                        false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPlayHistory.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPlayHistory.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysPlayHistory = mutableSetOf<TableInfo.ForeignKey>()
                val _indicesPlayHistory = mutableSetOf<TableInfo.Index>()
                // The unique key here matches that of audio_info and echo_downloads, namely
                // (contentType, echoId).
                _indicesPlayHistory.add(TableInfo.Index("index_play_history_contentType_echoId", true,
                        listOf("contentType", "echoId"), listOf("ASC", "ASC")))
                _indicesPlayHistory.add(TableInfo.Index("index_play_history_contentType", false,
                        listOf("contentType"), listOf("ASC")))
                _indicesPlayHistory.add(TableInfo.Index("index_play_history_updatedAt", false,
                        listOf("updatedAt"), listOf("ASC")))
                val _infoPlayHistory = TableInfo("play_history", _columnsPlayHistory,
                        _foreignKeysPlayHistory, _indicesPlayHistory)
                val _existingPlayHistory = read(connection, "play_history")
                if (!_infoPlayHistory.equals(_existingPlayHistory)) {
                    return ValidationResult(false,
                        """
                            |play_history(com.solnodex.symphony.audio.download.downloader.db.entity.PlayHistoryEntity).
                            | Expected:
                            |""".trimMargin() + _infoPlayHistory + """
                            |
                            | Found:
                            |""".trimMargin() + _existingPlayHistory)
                }
                // Reached only when all four tables matched; the null message means there is
                // nothing to report.
                return ValidationResult(true, null)
            }
        }
        return _openDelegate
    }

    /**
     * Deletes the rows of all four tables but keeps the tables and indexes; the false flag says no
     * foreign keys are involved, which matches the empty foreign-key sets above.
     */
    override fun clearAllTables() {
        super.performClear(false, "audio_info", "echo_downloads", "favourites", "play_history")
    }

    /**
     * Maps each DAO interface to the converter classes its implementation needs, so Room can check
     * that they were supplied when the database is built.
     */
    override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
        val _typeConvertersMap = mutableMapOf<KClass<*>, List<KClass<*>>>()
        _typeConvertersMap.put(AudioInfoDao::class, AudioInfoDao_Impl.getRequiredConverters())
        // EchoDownloadDao_Impl exposes its list as a property rather than a getter function; both
        // forms are read the same way here.
        _typeConvertersMap.put(EchoDownloadDao::class, EchoDownloadDao_Impl.requiredConverters)
        _typeConvertersMap.put(FavouriteDao::class, FavouriteDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(PlayHistoryDao::class, PlayHistoryDao_Impl.getRequiredConverters())
        return _typeConvertersMap
    }

    /**
     * Returns an empty set, which fits the empty list returned by createAutoMigrations.
     */
    override fun getRequiredAutoMigrationSpecClasses(): MutableSet<KClass<out AutoMigrationSpec>> {
        val _autoMigrationSpecsSet = mutableSetOf<KClass<out AutoMigrationSpec>>()
        return _autoMigrationSpecsSet
    }

    /**
     * Returns the single lazily built instance; the first call creates it and later calls reuse
     * it.
     */
    override fun favouriteDao(): FavouriteDao = _favouriteDao.value

    override fun playHistoryDao(): PlayHistoryDao = _playHistoryDao.value

    override fun echoDownloadDao(): EchoDownloadDao = _echoDownloadDao.value

    override fun audioInfoDao(): AudioInfoDao = _audioInfoDao.value

    /**
     * Each factory builds a new DAO on every call, so calling one directly instead of going
     * through the accessors gives a second, separate instance.
     */
    companion object {
        public fun createFavouriteDao(_db: RadioDatabase_Impl): FavouriteDao_Impl = FavouriteDao_Impl(_db)

        public fun createPlayHistoryDao(_db: RadioDatabase_Impl): PlayHistoryDao_Impl = PlayHistoryDao_Impl(_db)

        public fun createEchoDownloadDao(_db: RadioDatabase_Impl): EchoDownloadDao_Impl = EchoDownloadDao_Impl(_db)

        public fun createAudioInfoDao(_db: RadioDatabase_Impl): AudioInfoDao_Impl = AudioInfoDao_Impl(_db)
    }
}
