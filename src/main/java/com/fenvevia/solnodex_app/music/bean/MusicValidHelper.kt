package com.fenvevia.solnodex_app.music.bean

import com.solnodex.symphony.common.data.solnodex.bean.items.base.BaseAlbumItemInfoBean
import com.solnodex.symphony.common.data.solnodex.bean.items.base.BaseSongListBean
import com.solnodex.symphony.common.data.solnodex.bean.items.base.EpisodesBean
import com.solnodex.symphony.common.data.solnodex.bean.items.detail.SongAlbumListBeanDetail
import com.solnodex.symphony.common.data.solnodex.bean.my.bean.MyMusicBeanBase
import com.solnodex.symphony.common.manager.UserController

/**
 * 是否是VIP类型内容
 */
fun EpisodesBean?.needVIP(): Boolean {
    // A null receiver yields false, because null never equals "VIP_MARK".
    return this?.payMark == "VIP_MARK"//付费数据
}

/**
 * 必须按照列表的顺序冲播放
 */
fun BaseAlbumItemInfoBean.mustListPlayback(): Boolean {
    return this.contentType in listOf(
        23,
        41,
        42
    )
}

/**
 * 不能随机播放
 */
fun BaseAlbumItemInfoBean.mustNotRandomPlayback(): Boolean {
    // Every type that must play in list order is also barred from shuffle; this set adds 20.
    return this.contentType in listOf(
        20,
        23,
        41,
        42
    )
}


/**
 * 仅contentType为10的内容支持EQ
 */
fun EpisodesBean.canChangeEQ(): Boolean {
    return contentType == 10
}

/**
 * 支持变声、速度播放
 */
fun EpisodesBean.canChangeSpeed(): Boolean {
    return contentType in listOf(
        12, 13
    )
}

fun EpisodesBean?.recOrToneMark(): String? {
    // A null receiver falls to the else branch and returns null.
    return if (this?.contentType == 10) {
        this?.toneMark
    } else {
        this?.recMark
    }
}

/**
 * 是否有版权，仅MyMusicBeanBase带有版权字段
 */
fun EpisodesBean.hasCopyRight(): Boolean {
    if (this is MyMusicBeanBase) {
        return this.hasCopyRight()
    }
    return true
}

/**
 * 我的（自己喜欢的歌单）有版权字段，为null则没有设置侵权，为1被侵权
 */
fun MyMusicBeanBase.hasCopyRight(): Boolean {
    val get: Int? = this.copyrightExpired
    // Only exactly 1 means expired; for example, null or 0 gives true.
    return get == null || get != 1
}

/**
 * 当前用户类型能不能播这首歌
 */
fun EpisodesBean.currentUserTypeCanPlay(): Boolean {
    // Non-VIP content is always playable, while VIP content needs UserController.vipStatus.
    return this.payMark != "VIP_MARK" || UserController.vipStatus
}

/**
 * 用户所看到的顺序的正逆序切换
 */
fun BaseSongListBean<*>.revertOrderType() {
    (this as? SongAlbumListBeanDetail<*>)?.apply {
        // Turns 2 into 1 and any other value, including 1, into 2. Receivers that are not
        // SongAlbumListBeanDetail are left unchanged.
        orderType = if (orderType == 2) 1 else 2
    }
}
