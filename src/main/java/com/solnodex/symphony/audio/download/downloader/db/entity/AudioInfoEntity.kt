/*
 * Caches one audio item's metadata per echoId and contentType pair in the audio_info table and
 * converts it to and from EpisodesBean. The unique index on echoId and contentType allows at most
 * one row for each pair. The id defaults to 0 so that Room generates the key on insert. A bean
 * enters through fromEpisodesBean and leaves through toEpisodesBean, but the round trip is not
 * exact. Null pic and toneMark become empty strings, and the local id and both timestamps exist
 * only in the entity.
 */
package com.solnodex.symphony.audio.download.downloader.db.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.solnodex.symphony.common.data.solnodex.bean.items.base.EpisodesBean

/**
 * 音频信息本地缓存实体
 * 
 * 用于缓存音频的元数据，包括：
 * - 基础信息：名称、描述、创作者
 * - 媒体资源：封面图片
 * - 其他元数据：时长、专辑、发布信息等
 * 
 * 使用 echoId 和 contentType 作为唯一标识
 * 
 */
@Entity(
    tableName = "audio_info",
    indices = [
        // 使用 echoId, contentType 复合唯一索引
        Index(value = ["echoId", "contentType"], unique = true),
        // 按分类查询有序
        Index(value = ["contentType", "updatedAt"]),
        // 按创建时间查询有序
        Index(value = ["createdAt"]),
    ]
)
/**
 * The createdAt and updatedAt defaults are evaluated at each construction that omits them, so each
 * one reads the clock separately.
 */
data class AudioInfoEntity(
    /**
     * 本地自增主键
     */
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,

    /**
     * 内容分类
     */
    val contentType: Int,
    
    /**
     * 音频 echoId
     */
    val echoId: Long,
    
    /**
     * 音频名称
     */
    val name: String,
    
    /**
     * 音频简称
     */
    val shortName: String? = null,

    /**
     * 音频描述
     */
    val promptDesc: String? = null,
    
    /**
     * 推荐文
     */
    val recDesc: String? = null,
    
    /**
     * 音频封面图片URL
     */
    val pic: String = "",

    /**
     * 付费标记
     */
    val payMark: String = "",

    /**
     * 标签类型
     */
    val toneMark: String = "",
    /**
     * 推荐标记
     */
    val recMark: String? = null,

    /**
     * 创作者名称
     */
   val creatorName: String? = null,

    /**
     * 标签描述
     */
    val tagDesc: String? = null,

    /**
     * 时长
     */
    val duration: Long? = null,

    /**
     * 专辑名称
     */
    val albumName: String? = null,

    /**
     * 发布时间戳
     */
    val publishDate: Long? = null,

    /**
     * 版权过期标记
     */
    val copyrightExpired: Int? = null,

    /**
     * 发布状态
     */
    val publishStatus: String? = null,
    
    /**
     * 首次缓存时间
     */
    val createdAt: Long = System.currentTimeMillis(),
    
    /**
     * 最后更新时间
     */
    val updatedAt: Long = System.currentTimeMillis(),
) {
    companion object {
        /**
         * 从 EpisodesBean 创建基础信息实体
         */
        fun fromEpisodesBean(bean: EpisodesBean): AudioInfoEntity {
            return AudioInfoEntity(
                id = 0,
                echoId = bean.echoId,
                name = bean.name,
                shortName = bean.shortName,
                promptDesc = bean.promptDesc,
                recDesc = bean.recDesc,
                pic = bean.pic ?: "",
                payMark = bean.payMark,
                recMark = bean.recMark,
                toneMark = bean.toneMark ?: "",
                creatorName = bean.creatorName,
                tagDesc = bean.tagDesc,
                duration = bean.duration,
                albumName = bean.albumName,
                publishDate = bean.publishDate,
                copyrightExpired = bean.copyrightExpired,
                publishStatus = bean.publishStatus,
                contentType = bean.contentType,
                createdAt = System.currentTimeMillis(),
                updatedAt = System.currentTimeMillis(),
            )
        }
    }
    
    /**
     * 转换为 EpisodesBean
     */
    fun toEpisodesBean(): EpisodesBean {
        // Only bean fields are copied back, so id, createdAt and updatedAt are dropped. pic and
        // toneMark are never null here, even if they were null in the bean the entity was built
        // from.
        return EpisodesBean(
            contentType = contentType,
            echoId = echoId,
            name = name,
            shortName = shortName,
            promptDesc = promptDesc,
            recMark = recMark,
            recDesc = recDesc,
            pic = pic,
            payMark = payMark,
            toneMark = toneMark,
            creatorName = creatorName,
            tagDesc = tagDesc,
            publishStatus = publishStatus,
            albumName = albumName,
            copyrightExpired = copyrightExpired,
            duration = duration,
            publishDate = publishDate,
        )
    }


}
