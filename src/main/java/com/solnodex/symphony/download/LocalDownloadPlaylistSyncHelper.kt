/*
 * Keeps the player's queue in line after downloaded tracks are deleted, and acts only while the
 * play source is local download. handleDeletedEchosInPlaylist switches to the main thread and
 * reads the current track, the queue from the playlist flow and the current index. It then either
 * releases the player or passes a filtered queue and a shifted index to MusicPlayManager. It
 * releases the player when the queue would end up empty or when the playing track was deleted. A
 * key matches an item only when both contentType and echoId are equal, and exceptions are logged,
 * not rethrown.
 */
package com.solnodex.symphony.download

import com.fenvevia.solnodex_app.music.player.MusicPlayManager
import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.common.data.solnodex.bean.items.base.EpisodesBean
import com.solnodex.symphony.common.data.network.dyna.GoerdynaContentSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

/**
 * 本地下载播放列表同步工具类
 * 用于处理已下载音乐删除后的播放列表同步
 */
object LocalDownloadPlaylistSyncHelper {
    private const val TAG = "LocalDownloadPlaylistSyncHelper"

    /**
     * 处理已删除的音乐，更新播放列表
     * @param deletedKeys 已删除音乐的key集合 (contentType, echoId)
     */
    suspend fun handleDeletedEchosInPlaylist(deletedKeys: List<Pair<Int, Long>>) {
        // An empty key list returns before the dispatcher switch, so the player state is not read
        // or changed.
        if (deletedKeys.isEmpty()) return
        
        withContext(Dispatchers.Main) {
            try {
                if (!isPlayingLocalDownload()) {
                    DynaLog.d("$TAG 当前不是本地下载播放，跳过同步")
                    return@withContext
                }
                
                val currentPlayingEcho = MusicPlayManager.currentPlayLiveData.value
                val originalPlaylist = getCurrentPlaylist()
                val currentOriginalIndex = MusicPlayManager.getCurrIndexInOriginalList()
                
                DynaLog.d("$TAG 开始同步播放列表，删除数量: ${deletedKeys.size}, " +
                        "当前索引: $currentOriginalIndex, 列表大小: ${originalPlaylist.size}")
                
                // 计算删除后的新列表
                val newPlaylist = originalPlaylist.filter { item ->
                    !deletedKeys.any { (contentType, key) ->
                        item.contentType == contentType && item.echoId == key
                    }
                }
                
                DynaLog.d("$TAG 删除后列表大小: ${newPlaylist.size}")
                
                // If every queued item was deleted, the player is released before the
                // current-track check runs.
                if (newPlaylist.isEmpty()) {
                    DynaLog.d("$TAG 删除后列表为空，停止播放")
                    stopAndClearPlaylist()
                    return@withContext
                }
                
                // 检查是否删除的是正在播放的音乐
                val isDeletedCurrentEcho = currentPlayingEcho != null && 
                    deletedKeys.any { (contentType, key) ->
                        currentPlayingEcho.contentType == contentType && 
                        currentPlayingEcho.echoId == key 
                    }
                
                // Deleting the playing track releases the whole player rather than moving on to a
                // neighbouring item.
                if (isDeletedCurrentEcho) {
                    DynaLog.d("$TAG 删除的是正在播放的音乐，清空播放器")
                    stopAndClearPlaylist()
                    return@withContext
                }
                
                // 删除的不是正在播放的音乐，更新列表和索引
                DynaLog.d("$TAG 删除的是其他音乐，更新列表和索引")
                // The original list is passed because the index shift needs each deleted item's
                // position before filtering.
                handleOtherEchosDeleted(currentOriginalIndex, deletedKeys, originalPlaylist)
                
            } catch (e: Exception) {
                DynaLog.e("$TAG 同步播放列表时发生异常", e)
            }
        }
    }
    
    /**
     * 处理删除非当前播放音乐的情况
     */
    private fun handleOtherEchosDeleted(
        currentOriginalIndex: Int, 
        deletedKeys: List<Pair<Int, Long>>, 
        originalPlaylist: List<EpisodesBean>
    ) {
        // 计算删除后的新列表
        val newPlaylist = originalPlaylist.filter { item ->
            !deletedKeys.any { (contentType, key) ->
                item.contentType == contentType && item.echoId == key 
            }
        }
        
        if (newPlaylist.isEmpty()) {
            DynaLog.d("$TAG 删除后列表为空，停止播放")
            stopAndClearPlaylist()
            return
        }
        
        // 计算在当前位置之前被删除的项目数量
        var deletedBeforeCount = 0
        // Worked case: the queue is [A,B,C,D], the current index is 2 (C), and B and D are
        // deleted. B sits at 1 and is counted, D sits at 3 and is not, so the new index is 1 in
        // [A,C]. A key missing from the queue yields -1 and is skipped. Only the first match of
        // each key is counted.
        deletedKeys.forEach { (contentType, key) ->
            val deletedIndex = originalPlaylist.indexOfFirst { item ->
                item.contentType == contentType && item.echoId == key
            }
            // The range stops before the current index. The playing item was already checked as
            // not deleted.
            if (deletedIndex in 0..<currentOriginalIndex) {
                deletedBeforeCount++
            }
        }
        
        // 计算新的索引（向前偏移删除前的项目数量）
        val newIndex = (currentOriginalIndex - deletedBeforeCount).coerceIn(0, newPlaylist.size - 1)
        
        DynaLog.d("$TAG 更新播放列表: 原索引=$currentOriginalIndex, 删除前项数=$deletedBeforeCount, 新索引=$newIndex, 新列表大小=${newPlaylist.size}")
        
        // 更新播放管理器
        MusicPlayManager.updateCurrentPlaylist(newPlaylist, newIndex)
        DynaLog.d("$TAG 播放器状态已更新")
    }
    
    /**
     * 停止播放并清空播放列表
     */
    private fun stopAndClearPlaylist() {
        // Releasing the player is the only clearing step taken here.
        MusicPlayManager.releaseMusicPlayer()
    }
    
    /**
     * 获取当前播放列表
     */
    private suspend fun getCurrentPlaylist(): List<EpisodesBean> {
        return try {
            // first() suspends until the flow emits a value. A failed cast or any other exception
            // falls through to the catch.
            val playlistState = MusicPlayManager.playListShareFlow.first() as MusicPlayManager.PlaylistStateEntity
            playlistState.items
        } catch (e: Exception) {
            DynaLog.e("$TAG 获取播放列表失败", e)
            // An empty result makes the caller release the player, since the filtered queue is
            // then empty too.
            emptyList()
        }
    }
    
    /**
     * 判断当前是否在播放本地下载
     */
    private fun isPlayingLocalDownload(): Boolean {
        // This gate compares only the current play source value against LOCAL_DOWNLOAD.
        return MusicPlayManager.currentPlaySourceStateFlow.value == GoerdynaContentSource.LOCAL_DOWNLOAD
    }
}
