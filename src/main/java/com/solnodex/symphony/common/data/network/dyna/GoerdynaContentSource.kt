package com.solnodex.symphony.common.data.network.dyna

/**
 * Goerdyna 内容来源类型
 */
enum class GoerdynaContentSource(val sourceType: Int, val showPreset: Boolean = true) {
    /**
     * Int.MIN_VALUE keeps UNKNOWN from matching any real source type.
     */
    UNKNOWN(sourceType = Int.MIN_VALUE), // 未知类型
    RECOMMEND(sourceType = 1), // 推荐页
    CLASSIFICATION(sourceType = 2), // 分类页
    PLAY_RECORDS(sourceType = 3), // 播放记录
    COLLECTION(sourceType = 4), // 收藏
    ALBUM_DETAILS(sourceType = 5), // 专辑详情
    HI_FI_ZONE(sourceType = 7), // 高保真专区
    WEB(sourceType = 8), // WEB 页面
    PREVIEW(sourceType = 9), // 预览专区
    /**
     * LOCAL_DOWNLOAD is the only source that hides presets.
     */
    LOCAL_DOWNLOAD(sourceType = 10, showPreset = false); // 本地下载

    companion object {
        /**
         * 将 Goerdyna ContentType 转成对应的 GoerdynaContentSource
         */
        fun getGoerdynaContentSource(gdTag: SpeakerGdTag): GoerdynaContentSource? {
            // Returns null, not UNKNOWN, when no entry matches.
            return entries.firstOrNull { it.sourceType == gdTag.sourceType }
        }
    }

}
