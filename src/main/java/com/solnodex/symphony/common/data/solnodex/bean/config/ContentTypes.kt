/*
 * Defines the integer codes that tag each kind of content, from songs, albums and posts to ads,
 * live, web pages, settings and previews, plus a set of codes counted as out of site.
 */
package com.solnodex.symphony.common.data.solnodex.bean.config

/**
 * Every code here is a distinct Int, so callers can match them in a when branch; a new code must
 * not reuse an existing value.
 */
object ContentTypes {
    const val SONG = 10
    const val AD = 11
    const val RADIO = 12
    const val SONG_ALBUM = 21
    const val SONG_RECORD = 22
    const val RADIO_ALBUM = 23
    const val NEWS = 13
    const val RELEASE = 24
    const val BLOG_POST = 19
    const val POST = 15
    const val VIDEO_POST = 16
    const val BLOG_ALBUM = 20
    const val BLOG_ALBUM_GROUP = 30
    const val SONG_ALBUM_GROUP = 31
    const val LIVE = 90

    const val RECOMMEND_SONG = 40
    const val RECOMMEND_SONG_ALBUM = 41
    const val RECOMMEND_BLOG_ALBUM = 42

    const val WHITE_NOISE = 50

    const val SELF_DEFINE = 100
    const val H5 = 101

    // 个人中心
    const val MY = 102

    const val RECORD_NOTE = 105

    const val COMMENT = 106

    const val IMMERSIVE_SOUND = 80
    const val SOUND_SETTING = 70

    const val RESOURCE_ITEM = 60
    const val RESOURCE_LIST = 61

    const val RECORD_BOX = 113

    // 预览发布歌曲 MIX列表
    const val PREVIEW_RELEASE_AUDIO = -20

    /**
     * Negative, like PREVIEW_RELEASE_AUDIO, so it cannot clash with any positive code here.
     */
    const val LOCAL_DOWNLOAD = -21

    // 播放发布动态之前的预览
    const val RELEASE_PREVIEW = 118

    // 站外类型
    val outSiteTypes = setOf(RELEASE_PREVIEW)

    const val RELEASE_RATING = 115

    const val POST_CATEGORY = 128
}
