/*
 * Defines the Room database for favourites, play history, downloads and audio info, and carries
 * the migration from schema version 1 to 2. getInstance builds one shared instance on the
 * application context. That instance has the 1-to-2 migration registered and destructive fallback
 * for any other version change, and Room implements the DAO accessors.
 */
package com.solnodex.symphony.audio.download.downloader.db

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.solnodex.symphony.audio.download.downloader.db.dao.AudioInfoDao
import com.solnodex.symphony.audio.download.downloader.db.dao.EchoDownloadDao
import com.solnodex.symphony.audio.download.downloader.db.dao.FavouriteDao
import com.solnodex.symphony.audio.download.downloader.db.dao.PlayHistoryDao
import com.solnodex.symphony.audio.download.downloader.db.entity.AudioInfoEntity
import com.solnodex.symphony.audio.download.downloader.db.entity.EchoDownloadEntity
import com.solnodex.symphony.audio.download.downloader.db.entity.FavouriteEntity
import com.solnodex.symphony.audio.download.downloader.db.entity.PlayHistoryEntity

/**
 * Radio 应用的 Room 数据库
 */
@Database(
    entities = [
        FavouriteEntity::class,
        PlayHistoryEntity::class,
        EchoDownloadEntity::class,
        AudioInfoEntity::class
    ],
    version = 2,
    exportSchema = false
)
abstract class RadioDatabase : RoomDatabase() {
    
    abstract fun favouriteDao(): FavouriteDao
    abstract fun playHistoryDao(): PlayHistoryDao
    abstract fun echoDownloadDao(): EchoDownloadDao
    abstract fun audioInfoDao(): AudioInfoDao
    
    companion object {
        private const val DATABASE_NAME = "radio_database"
        
        /**
         * Volatile, so a thread reading outside the lock sees an instance that another thread has
         * finished building.
         */
        @Volatile
        private var INSTANCE: RadioDatabase? = null

        /**
         * 版本1到2的迁移策略
         * - 清理 play_history 表中重复的 (contentType, echoId) 记录
         * - 保留每个组合中 updatedAt 最新的那条记录
         * - 添加 UNIQUE 约束
         */
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            // Rebuilds play_history by copying it into a new table. Only one row per (contentType,
            // echoId) is kept: the one with the latest updatedAt, with ties going to the higher
            // id. For example, if ids 1 (updatedAt 100), 2 (200) and 3 (200) share a pair, only id
            // 3 survives. The id column is not copied, so kept rows get fresh ids. The unique
            // index is created only after the copy, because creating it would fail while
            // duplicates remain.
            override fun migrate(db: SupportSQLiteDatabase) {
                // 创建新表结构
                db.execSQL("""
                    CREATE TABLE play_history_new (
                        id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                        echoId INTEGER NOT NULL,
                        contentType INTEGER NOT NULL,
                        playDuration INTEGER NOT NULL,
                        totalDuration INTEGER,
                        createdAt INTEGER NOT NULL,
                        updatedAt INTEGER NOT NULL
                    )
                """.trimIndent())
                
                // 从旧表迁移数据，只保留每个 (contentType, echoId) 组合中 updatedAt 最新的记录
                db.execSQL("""
                    INSERT INTO play_history_new (echoId, contentType, playDuration, totalDuration, createdAt, updatedAt)
                    SELECT echoId, contentType, playDuration, totalDuration, createdAt, updatedAt
                    FROM play_history AS p1
                    WHERE id = (
                        SELECT id FROM play_history AS p2 
                        WHERE p2.contentType = p1.contentType AND p2.echoId = p1.echoId
                        ORDER BY updatedAt DESC, id DESC
                        LIMIT 1
                    )
                """.trimIndent())
                
                // 删除旧表
                db.execSQL("DROP TABLE play_history")
                
                // 重命名新表
                db.execSQL("ALTER TABLE play_history_new RENAME TO play_history")
                
                // 重新创建索引
                db.execSQL("CREATE UNIQUE INDEX index_play_history_contentType_echoId ON play_history (contentType, echoId)")
                // Room checks the migrated table against PlayHistoryEntity once migrate returns.
                // These index names and columns must therefore match what that entity declares, or
                // opening the database fails.
                db.execSQL("CREATE INDEX index_play_history_contentType ON play_history (contentType)")
                db.execSQL("CREATE INDEX index_play_history_updatedAt ON play_history (updatedAt)")
            }
        }
        
        /**
         * 获取数据库实例（单例模式）
         */
        fun getInstance(context: Context): RadioDatabase {
            // Double-checked locking: the second null check inside the lock stops two threads that
            // both saw null from building two databases.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: buildDatabase(context).also { INSTANCE = it }
            }
        }
        
        /**
         * 构建数据库
         */
        private fun buildDatabase(context: Context): RadioDatabase {
            // Uses the application context so the singleton does not hold on to an activity. A
            // version change with no registered migration drops and recreates all tables, losing
            // their data; only 1 to 2 is covered.
            return Room.databaseBuilder(
                context.applicationContext,
                RadioDatabase::class.java,
                DATABASE_NAME
            )
            .addMigrations(MIGRATION_1_2)
            .fallbackToDestructiveMigration()
            .build()
        }
    }
}
