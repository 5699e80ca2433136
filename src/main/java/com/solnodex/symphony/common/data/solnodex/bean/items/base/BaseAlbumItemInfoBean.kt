/*
 * Provides the common base for album and episode items. Subclasses supply echoId, contentType and
 * favourite, and the base class derives a display name and an identity from those two ids, so
 * items of different subclasses are equal when both ids match.
 */
package com.solnodex.symphony.common.data.solnodex.bean.items.base

import com.solnodex.symphony.common.data.solnodex.bean.items.detail.AlbumDetail
import com.solnodex.symphony.common.data.solnodex.bean.items.model.ClassificationAlbumGroupInfoModel
import com.solnodex.symphony.common.data.solnodex.bean.items.model.EpisodesAlbumInfoModel
import com.solnodex.symphony.common.data.solnodex.bean.my.bean.FavouriteBean

import java.io.Serializable

/**
 *  专辑Item的基类
 */
abstract class BaseAlbumItemInfoBean : Serializable {

    companion object {
        private const val serialVersionUID = 5141532490665236921L
    }

    abstract val echoId: Long
    abstract val contentType: Int
    abstract var favourite: FavouriteBean?

    val baseName: String?
        get() {
            // Picks the name by runtime subclass, and ClassificationAlbumGroupInfoModel goes
            // through getShowName(); any other subclass yields null.
            return when (this) {
                is AlbumDetail -> this.name
                is ClassificationAlbumGroupInfoModel -> this.getShowName()
                is EpisodesAlbumInfoModel -> this.name
                is EpisodesBean -> this.name
                else -> null
            }
        }

    override fun equals(other: Any?): Boolean {
        return if (this === other) true else {
            if (other !is BaseAlbumItemInfoBean) {
                false
            } else {
                echoId == other.echoId && contentType == other.contentType
            }
        }
    }

    /**
     * Hashes the same two fields equals compares: echoId 7 and contentType 12 give 7 * 31 + 12 =
     * 229.
     */
    override fun hashCode(): Int {
        var result = echoId.hashCode()
        result = 31 * result + contentType
        return result
    }
}
