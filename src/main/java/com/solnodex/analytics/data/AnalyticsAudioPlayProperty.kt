/*
 * Holds one AudioPlay event's fields and writes them into a JSONObject through putToContainer. The
 * background flag, push id, play type, content offset and the three times are always written. The
 * nullable source, list and content fields go through putIfNotNull, so a null leaves its key out
 * instead of writing a JSON null. Keys come partly from SensorParamConstants and partly from
 * string literals.
 */
package com.solnodex.analytics.data

import org.json.JSONObject

/**
 * One AudioPlay event: where the play started (source page, card, list), what played and for how
 * long. Times are in seconds.
 */
data class AnalyticsAudioPlayProperty(
    /**
     * 是否后台播放
     */
    val isBackground: Boolean,
    val pushId: String,
    /**
     * 播放方式：顺序、循环、单曲、随机
     */
    val playType: String,
    val sourcePageName: String?,
    val sourceCardType: String?,
    val sourceCardName: String?,
    val sourceCardId: String?,
    val sourceCardOffset: String?,
    val listType: String?,
    val listName: String?,
    val listId: String?,
    val listOffset: String?,
    val contentType: String?,
    val contentName: String?,
    val contentId: String?,
    /**
     * 1-based position of the track in its list; empty when unknown.
     */
    val contentOffset: String,
    val performers: String?,
    val styleOfMusic: String?,
    /**
     * 音频时长；-1 when unknown.
     */
    val audioDuration: Long,
    /**
     * 本次收听时长
     */
    val playDuration: Long,
    /**
     * 结束时的播放进度
     */
    val playEndTime: Long,
) : TrackProperty {

    /**
     * Keys are written in a fixed order. JSONObject.put replaces an existing key, so calling this
     * on a container that already holds, say, play_type overwrites that value.
     */
    override fun putToContainer(container: JSONObject) {
        container.put("is_background", isBackground)
        container.put(SensorParamConstants.PUSH_ID, pushId)
        container.put("play_type", playType)
        // Each null source field is skipped. A play with no source page or card carries none of
        // these keys.
        container.putIfNotNull(SensorParamConstants.SOURCE_PAGE_NAME, sourcePageName)
        container.putIfNotNull(SensorParamConstants.SOURCE_CARD_TYPE, sourceCardType)
        container.putIfNotNull(SensorParamConstants.SOURCE_CARD_NAME, sourceCardName)
        container.putIfNotNull(SensorParamConstants.SOURCE_CARD_ID, sourceCardId)
        container.putIfNotNull(SensorParamConstants.SOURCE_CARD_OFFSET, sourceCardOffset)
        container.putIfNotNull(SensorParamConstants.LIST_TYPE, listType)
        container.putIfNotNull(SensorParamConstants.LIST_NAME, listName)
        container.putIfNotNull(SensorParamConstants.LIST_ID, listId)
        container.putIfNotNull(SensorParamConstants.LIST_OFFSET, listOffset)
        container.putIfNotNull(SensorParamConstants.CONTENT_TYPE, contentType)
        container.putIfNotNull(SensorParamConstants.CONTENT_NAME, contentName)
        container.putIfNotNull(SensorParamConstants.CONTENT_ID, contentId)
        // contentOffset is non-null, so it is written with a plain put and its key is always
        // present.
        container.put(SensorParamConstants.CONTENT_OFFSET, contentOffset)
        container.putIfNotNull(SensorParamConstants.PERFORMERS, performers)
        container.putIfNotNull(SensorParamConstants.STYLE_OF_MUSIC, styleOfMusic)
        // The three Long times are written as JSON numbers with no unit conversion, so a negative
        // value such as -1 goes out unchanged.
        container.put("audio_duration", audioDuration)
        container.put("play_duration", playDuration)
        container.put("play_end_time", playEndTime)
    }
}
