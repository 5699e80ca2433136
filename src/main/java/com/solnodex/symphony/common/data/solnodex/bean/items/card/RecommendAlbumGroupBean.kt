/*
 * Pairs a total count with a list of album items of one BaseAlbumItemInfoBean subtype, ready for
 * Java serialization.
 */
package com.solnodex.symphony.common.data.solnodex.bean.items.card

import com.solnodex.symphony.common.data.solnodex.bean.items.base.BaseAlbumItemInfoBean

import java.io.Serializable

data class RecommendAlbumGroupBean<T : BaseAlbumItemInfoBean>(
    var total: Int,
    var items: List<T>
) : Serializable {
    companion object {
        private const val serialVersionUID = -8167208871606401813L
    }
}
