/*
 * Hilt module that exposes the Room database, its four DAOs and the two repositories as
 * application-wide singletons. Each DAO provider takes the database from provideRadioDatabase.
 * Both repositories receive the database and their DAOs through these providers, so every consumer
 * in the singleton component shares one database.
 */
package com.solnodex.symphony.audio.download.downloader.db

import android.content.Context

import com.solnodex.symphony.audio.download.downloader.db.dao.AudioInfoDao
import com.solnodex.symphony.audio.download.downloader.db.dao.EchoDownloadDao
import com.solnodex.symphony.audio.download.downloader.db.dao.FavouriteDao
import com.solnodex.symphony.audio.download.downloader.db.dao.PlayHistoryDao
import com.solnodex.symphony.audio.download.downloader.db.repository.EchoDownloadRepository
import com.solnodex.symphony.audio.download.downloader.db.repository.EchoRepository

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

import javax.inject.Singleton

/**
 * Hilt 依赖注入模块
 * 提供数据库相关的依赖
 */
@Module
@InstallIn(SingletonComponent::class)
object RadioDatabaseModule {
    
    @Provides
    @Singleton
    @JvmStatic
    fun provideRadioDatabase(@ApplicationContext context: Context): RadioDatabase {
        // Delegates to getInstance, so code that calls RadioDatabase.getInstance directly gets the
        // same instance that Hilt injects.
        return RadioDatabase.getInstance(context)
    }
    
    @Provides
    @Singleton
    @JvmStatic
    fun providePlayHistoryDao(database: RadioDatabase): PlayHistoryDao {
        return database.playHistoryDao()
    }
    
    @Provides
    @Singleton
    @JvmStatic
    fun provideFavouriteDao(database: RadioDatabase): FavouriteDao {
        return database.favouriteDao()
    }

    @Provides
    @Singleton
    @JvmStatic
    fun provideEchoDownloadDao(database: RadioDatabase): EchoDownloadDao {
        return database.echoDownloadDao()
    }

    @Provides
    @Singleton
    @JvmStatic
    fun provideAudioInfoDao(database: RadioDatabase): AudioInfoDao {
        return database.audioInfoDao()
    }
    
    /**
     * The download repository receives the play-history DAO as well as the download and audio-info
     * DAOs.
     */
    @Provides
    @Singleton
    @JvmStatic
    fun provideEchoDownloadRepository(
        database: RadioDatabase,
        echoDownloadDao: EchoDownloadDao,
        audioInfoDao: AudioInfoDao,
        playHistoryDao: PlayHistoryDao
    ): EchoDownloadRepository {
        return EchoDownloadRepository(database, echoDownloadDao, audioInfoDao, playHistoryDao)
    }
    
    /**
     * EchoRepository shares the same audio-info and play-history DAO instances as the download
     * repository instead of getting its own.
     */
    @Provides
    @Singleton
    @JvmStatic
    fun provideEchoRepository(
        database: RadioDatabase,
        audioInfoDao: AudioInfoDao,
        favouriteDao: FavouriteDao,
        playHistoryDao: PlayHistoryDao
    ): EchoRepository {
        return EchoRepository(database, audioInfoDao, favouriteDao, playHistoryDao)
    }
}
