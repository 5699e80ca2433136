package com.solnodex.symphony.common.data.solnodex.bean.items.base

import android.text.TextUtils

import com.solnodex.symphony.common.account.profile.AccountProfileProvider
import com.solnodex.symphony.common.data.solnodex.bean.items.card.Action
import com.solnodex.symphony.common.data.solnodex.bean.items.detail.Play
import com.solnodex.symphony.common.data.solnodex.bean.my.bean.FavouriteBean

import java.io.Serializable

/**
 *  节目bean
 *
 */
open class EpisodesBean(
    //类型
    override val contentType: Int,
    //唯一Id
    override val echoId: Long,
    //名称
    var name: String,
    //短名称
    var shortName: String? = null,
    //图片
    var pic: String? = null,
    //是否收费：PAY_MARK / 空，VIP_MARK 会员
    var payMark: String = "",
    //是否推荐：GOOD_MARK
    val recMark: String? = null,
    //创作者名称
    var creatorName: String? = null,
    //时长，秒
    var duration: Long? = null,
    //筛选标签描述
    var tagDesc: String? = null,
    //收藏信息
    override var favourite: FavouriteBean? = null,
    //音量比例
    var sonicVolume: Float = 0f,
    //声音设置
    var soundEffect: SoundEffect? = null,
    //播放相关
    var play: Play? = null,
    //发布时间
    var publishDate: Long? = null,
    //是否有屏音色：DY_MARK
    var toneMark: String? = null,
    //是否选中状态
    var isSelected: Boolean = false,
    //是否正在播放
    var isPlaying: Boolean = false,
    //短节目权益：NORIGHT（无有效权益） OVERDUE（权益过期）
    var action: Action? = null,
    var promptDesc: String? = null,
    var recDesc: String? = null,

    // 节目所在专辑最新节目名称
    var latestEpisodeName: String? = null,
    // 版权是否过期：1 已过期
    var copyrightExpired: Int? = null,
    // 节目发布状态：ONLINE 上架
    var publishStatus: String? = "ONLINE",
    // 专辑名称
    var albumName: String? = null
) : BaseAlbumItemInfoBean(), Serializable {

    // 仅 contentType 为 12 时有效，单位转换为毫秒
    val initSeekDuration: Long?
        get() = when (contentType) {
            12 -> {
                // Multiplies by 1000, so a playDuration of 90 gives 90000; a null play or
                // playDuration yields null.
                play?.playDuration?.let { it * 1000 }
            }
            else -> null
        }

    companion object {
        private const val serialVersionUID = 85515398886142412L
        val DEFAULT = EpisodesBean(
            0, 0L, "", "", "", "", "", "", 0L, "", null, 0f, null, null, null,
            "", false, false, null, "", "", null, null
        )
    }

    fun isContentType20(): Boolean {
        return contentType == 20
    }

    fun isContentType21(): Boolean {
        return contentType == 21
    }

    /**
     * Accepts any BaseAlbumItemInfoBean subclass, so an episode equals an album item that has the
     * same contentType and echoId.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is BaseAlbumItemInfoBean) return false

        if (contentType != other.contentType) return false
        if (echoId != other.echoId) return false

        return true
    }

    fun isContentType12(): Boolean {
        return contentType == 12
    }

    fun isContentType10(): Boolean {
        return contentType == 10
    }

    /**
     * 是否是付费节目
     */
    fun isVip(): Boolean {
        // Matches "VIP_MARK" exactly, so an empty payMark or "PAY_MARK" returns false.
        return TextUtils.equals(this.payMark, "VIP_MARK")
    }

    /**
     * 能不能正常播放的节目。
     * 合并判断 copyrightExpired、publishStatus、payMark 三个字段：
     *
     * 1. copyrightExpired：音/视频版权是否已到期。
     * 2. publishStatus：音/视频是否上架。
     * 3. payMark：音/视频付费状态，会员节目需要用户是会员。
     */
    // The property form the list and player code reads.
    val isPlayableEcho: Boolean @JvmName("isPlayableEchoValue") get() = isPlayableEcho()

    fun isPlayableEcho(): Boolean {
        // 音/视频版权是否到期。
        val isNotExpired =
            (copyrightExpired == null || copyrightExpired != 1)
        // 音/视频上/下架。
        val isOnline =
            isNotExpired && (publishStatus == null || publishStatus == "ONLINE")
        // 是否是付费节目 且 是VIP
        val isVip = isOnline && (payMark != "VIP_MARK" || AccountProfileProvider.vipStatus)

        return isOnline && isNotExpired && isVip
    }

    /**
     * Uses the same two fields as equals, contentType first: contentType 12 and echoId 7 give 12 *
     * 31 + 7 = 379.
     */
    override fun hashCode(): Int {
        var result = contentType
        result = 31 * result + echoId.hashCode()
        return result
    }

    /**
     * As a data class, its equals and hashCode cover all four fields.
     */
    data class SoundEffect(
        var id: Int,//音效id
        var name: String,
        var x: Int?,
        var y: Int?
    )

    /**
     * Two quality options are equal only when all ten fields match.
     */
    data class ToneQualityDetail(
        var id: Int,//音质id
        var name: String?,//音质名称
        var desc: String,//音质描述，携带单位
        var samplingRate: Int?,//采样率
        var bitDepth: Int?,//位深
        var fileSize: Long,//文件大小，单位为byte
        var format: String,//文件格式
        var payMark: String,//是否收费：PAY_MARK/SVIP_MARK / 空
        var specDesc: String?,//规格描述
        val displayName: String?,// 音质展示名称
    )
}
