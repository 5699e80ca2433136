/*
 * Groups a card's picture, title, description, action and a list of album items of one subtype T,
 * and is itself an album item through BaseAlbumItemInfoBean.
 */
package com.solnodex.symphony.common.data.solnodex.bean.items.card

import com.solnodex.symphony.common.data.solnodex.bean.items.base.BaseAlbumItemInfoBean
import com.solnodex.symphony.common.data.solnodex.bean.my.bean.FavouriteBean
import java.io.Serializable

data class AlbumGroupBean<T : BaseAlbumItemInfoBean>(
    var tplType: Int,
    var pic: String,
    var title: String,
    var desc: String,
    var items: List<T>,
    var action: Action,
    override val echoId: Long,
    override val contentType: Int
) : BaseAlbumItemInfoBean(), Serializable {

    /**
     * Declared in the body, so equals, hashCode and copy ignore it.
     */
    override var favourite: FavouriteBean? = null

    companion object {
        private const val serialVersionUID: Long = -9063334060141863346
    }
}
