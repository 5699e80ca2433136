/*
 * Adds a mutable orderType and a read-only contentType to BaseSongListBean, which receives total
 * and items; T limits the elements to EpisodesBean subtypes.
 */
package com.solnodex.symphony.common.data.solnodex.bean.items.detail

import com.solnodex.symphony.common.data.solnodex.bean.items.base.BaseSongListBean
import com.solnodex.symphony.common.data.solnodex.bean.items.base.EpisodesBean

import java.io.Serializable

open class SongAlbumListBeanDetail<T : EpisodesBean>(
    var  orderType: Int?,

    val contentType: Int?,
    total: Int,
    items: MutableList<T>
) : BaseSongListBean<T>(total, items),
    Serializable {

    companion object {
        private const val serialVersionUID = 662196855232652276L
    }
}
