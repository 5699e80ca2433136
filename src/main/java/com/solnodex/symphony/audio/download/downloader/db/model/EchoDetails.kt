/*
 * Holds one echo wall item with its play and favourite state, derives progress and playability
 * from it, and converts it to an EpisodesBean. Playability also depends on the current user's VIP
 * status, which is read from AccountProfileProvider on every check, so the same object can give
 * different answers over time.
 */
package com.solnodex.symphony.audio.download.downloader.db.model

import com.solnodex.symphony.common.account.profile.AccountProfileProvider
import com.solnodex.symphony.common.data.solnodex.bean.items.base.EpisodesBean
import com.solnodex.symphony.common.data.solnodex.bean.items.detail.Play
import com.solnodex.symphony.common.data.solnodex.bean.my.bean.FavouriteBean

/**
 * 回音壁详情
 */
data class EchoDetails(
    val id: Long,
    val contentType: Int,
    val echoId: Long,
    val name: String,
    val shortName: String?,
    val promptDesc: String?,
    val recDesc: String?,
    val pic: String,
    val payMark: String,
    val toneMark: String,
    val recMark: String?,
    val creatorName: String?,
    val tagDesc: String?,
    val duration: Long?,
    val albumName: String?,
    val publishDate: Long?,
    val copyrightExpired: Int?,
    val publishStatus: String?,
    val createdAt: Long,
    val updatedAt: Long,
    val isFavourite: Int,
    val playDuration: Long,
    val totalDuration: Long?
) {
    // 是否已收藏（Boolean 类型）
    fun isFavouriteBoolean(): Boolean {
        // Only the exact value 1 counts as favourited, and any other number reads as false.
        return isFavourite == 1
    }
    
    // 计算进度百分比
    fun progressPercent(): Int {
        // totalDuration is preferred and duration is the fallback. When both are null, or the
        // total is not positive, progress is 0.
        val total = totalDuration ?: duration ?: return 0
        if (total <= 0) return 0
        return ((playDuration * 100000L) / total).toInt().coerceIn(0, 100)
    }
    
    // 是否已完成（播放进度达到 95%）
    fun isCompleted(): Boolean {
        // Completion comes only from progressPercent, so an item with no known duration is never
        // completed.
        return progressPercent() >= 95
    }
    
    /**
     * 是否是可播放的回音壁
     * 
     * 播放条件（全部满足）：
     * 1. 状态正常：copyrightExpired != 1 (不是版权过期)
     * 2. 上线状态正常：publishStatus == null 或 "ONLINE"
     * 3. VIP 权限：payMark != "VIP_MARK" 或 用户是 VIP
     */
    // The property form the list and player code reads.
    val isPlayableEcho: Boolean @JvmName("isPlayableEchoValue") get() = isPlayableEcho()

    fun isPlayableEcho(): Boolean {
        // 1. 检查版权过期状态（null 视为可播放）
        if (copyrightExpired != null && copyrightExpired == 1) {
            return false
        }
        
        // 2. 检查上线状态（只有 "ONLINE" 可播放）
        // null 视为可播放
        if (publishStatus != null && publishStatus != "ONLINE") {
            return false
        }
        
        // 3. 判断付费类型（VIP_MARK 为仅VIP可听）
        if (payMark == "VIP_MARK") {
            // 仅VIP可听：只有 VIP 用户才能播放
            if (!AccountProfileProvider.getVipStatus()) {
                // The VIP lookup runs only for VIP_MARK items, so other pay marks never depend on
                // account state.
                return false
            }
        }
        
        return true
    }
    
    // 转换为 EpisodesBean
    fun toEpisodesBean(): EpisodesBean {
        // id, createdAt, updatedAt and totalDuration are not carried over, while isFavourite and
        // playDuration are wrapped in FavouriteBean and Play.
        return EpisodesBean(
            contentType = contentType,
            echoId = echoId,
            name = name,
            shortName = shortName,
            pic = pic,
            payMark = payMark,
            recMark = recMark,
            creatorName = creatorName,
            duration = duration,
            tagDesc = tagDesc,
            favourite = FavouriteBean(isFavourite),
            play = Play(playDuration),
            publishDate = publishDate,
            toneMark = toneMark,
            promptDesc = promptDesc,
            recDesc = recDesc,
            copyrightExpired = copyrightExpired,
            publishStatus = publishStatus,
            albumName = albumName
        )
    }
}
