package com.solnodex.symphony.common.data.solnodex.bean.music.bean

import com.solnodex.symphony.common.account.profile.AccountProfileProvider
import com.solnodex.symphony.common.data.solnodex.bean.items.base.BaseAlbumItemInfoBean
import com.solnodex.symphony.common.data.solnodex.bean.items.base.BaseSongListBean
import com.solnodex.symphony.common.data.solnodex.bean.items.base.EpisodesBean
import com.solnodex.symphony.common.data.solnodex.bean.items.detail.SongAlbumListBeanDetail
import com.solnodex.symphony.common.data.solnodex.bean.my.bean.MyMusicBeanBase

fun EpisodesBean.canChangeSpeed(): Boolean {
    return contentType in intArrayOf(12, 13)
}

//是否支持均衡器
fun EpisodesBean.canChangeEQ(): Boolean {
    return contentType == 10
}

/**
 * 是否可以播放
 */
fun EpisodesBean.canPlay(): Boolean {
    return isPlayableEcho
}

fun BaseAlbumItemInfoBean.mustListPlayback() = contentType in intArrayOf(23, 41, 42)
fun BaseAlbumItemInfoBean.mustNotRandomPlayback() = contentType in intArrayOf(20, 23, 41, 42)

/**
 * Only detail song lists change: any order other than 2 becomes 2, and 2 becomes 1, so repeated
 * calls alternate.
 */
fun BaseSongListBean<*>.revertOrderType() {
    if (this is SongAlbumListBeanDetail<*>) {
        this.orderType = if (orderType != 2) 2 else 1
    }
}

/**
 * A null receiver gives null; content type 10 reads the tone mark, any other the rec mark.
 */
fun EpisodesBean?.recOrToneMark(): String? {
    return if (this?.contentType == 10) this?.toneMark else this?.recMark
}

fun EpisodesBean?.needVIP(): Boolean {
    return this?.payMark == "VIP_MARK"
}

/**
 * Episodes without the VIP mark are playable by everyone; marked ones follow the current VIP
 * status.
 */
fun EpisodesBean.currentUserTypeCanPlay(): Boolean {
    return if (payMark == "VIP_MARK") AccountProfileProvider.vipStatus
    else true
}

fun MyMusicBeanBase.hasCopyRight(): Boolean {
    return copyrightExpired != 1
}

fun EpisodesBean.hasCopyRight(): Boolean {
    return if (this is MyMusicBeanBase) hasCopyRight() else true
}
