/*
 * Checks whether an audio item has a finished download for the current user and returns its file
 * path. register() installs this object into BeforePlayMusicIntercept. Each lookup then goes
 * through a Hilt-provided download repository, which is fetched lazily through an entry point
 * because Hilt does not construct this object.
 */
package com.solnodex.symphony.audio.download

import com.fenvevia.solnodex_app.music.player.BeforePlayMusicIntercept
import com.solnodex.symphony.audio.download.downloader.db.DownloadStatus
import com.solnodex.symphony.audio.download.downloader.db.EchoDatabaseEntrypoint
import com.solnodex.symphony.audio.download.downloader.db.repository.EchoDownloadRepository
import com.solnodex.symphony.common.account.profile.AccountProfileProvider

import dagger.hilt.android.EntryPointAccessors

import splitties.init.appCtx

import kotlin.coroutines.cancellation.CancellationException

/**
 * 本地下载文件提供者实现
 * 用于在播放音频之前检查本地是否已下载，并获取本地文件路径
 */
object LocalDownloadFileProviderImpl : BeforePlayMusicIntercept.LocalDownloadFileProvider {

    /**
     * Resolved on the first lookup, so the Hilt graph must be ready before getDownloadedFilePath
     * runs; the same repository is reused afterwards.
     */
    private val downloadRepository: EchoDownloadRepository by lazy {
        loadDownloadRepository()
    }

    private fun loadDownloadRepository(): EchoDownloadRepository {
        return EntryPointAccessors.fromApplication(
            appCtx,
            EchoDatabaseEntrypoint::class.java
        ).getDownloadRepository()
    }

    /**
     * 注册自己为本地下载文件提供者
     */
    fun register() {
        // Overwrites whatever provider was set before; calling this twice leaves the same object
        // in place.
        BeforePlayMusicIntercept.localDownloadFileProvider = this
    }

    /**
     * Returns a path only for a COMPLETED download. A missing row, any other status, or any
     * exception other than cancellation all give null, so callers never see an error from here.
     */
    override suspend fun getDownloadedFilePath(contentType: Int, echoId: Long): String? {
        return try {
            // Rows are keyed by user, so the same echo downloaded under another account is not
            // found here.
            val userId = AccountProfileProvider.getUserIdString()
            val downloadWithAudio = downloadRepository.get(
                userId,
                contentType,
                echoId
            )
            
            if (downloadWithAudio != null 
                && downloadWithAudio.status == DownloadStatus.COMPLETED) {
                downloadWithAudio.download.filePath
            } else {
                null
            }

        } catch (e: CancellationException) {
            // Rethrown so that coroutine cancellation still propagates; the general catch below
            // would otherwise swallow it.
            throw e
        } catch (e: Exception) {
            null
        }
    }
}
