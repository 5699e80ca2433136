/*
 * Lets code that Hilt does not construct pull the singleton download repository, download DAO and
 * echo repository from the application component, as LocalDownloadFileProviderImpl does through
 * EntryPointAccessors.
 */
package com.solnodex.symphony.audio.download.downloader.db

import com.solnodex.symphony.audio.download.downloader.db.dao.EchoDownloadDao
import com.solnodex.symphony.audio.download.downloader.db.repository.EchoDownloadRepository
import com.solnodex.symphony.audio.download.downloader.db.repository.EchoRepository

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@EntryPoint
@InstallIn(SingletonComponent::class)
interface EchoDatabaseEntrypoint {
    fun getDownloadRepository(): EchoDownloadRepository

    fun getEchoDownloadDao(): EchoDownloadDao

    fun getEchoRepository(): EchoRepository
}
