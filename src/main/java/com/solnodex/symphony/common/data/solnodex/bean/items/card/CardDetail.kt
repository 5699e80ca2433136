/*
 * Holds one card of a content list as a generic data class whose type parameter T fixes what
 * element type the items list carries, so one class serves every card layout. It can be written
 * with Java serialization, which succeeds only if action and the elements of cardNames and items
 * are themselves serializable.
 */
package com.solnodex.symphony.common.data.solnodex.bean.items.card

import com.solnodex.symphony.common.data.solnodex.bean.items.model.RadioAlbumInfoModelModel
import java.io.Serializable

data class CardDetail<T>(
    /**
     * 卡片id
     */
    var cardId: Int,

    /**
     * 卡片标题
     */
    var cardNames: List<RadioAlbumInfoModelModel.Name>,

    /**
     * 卡片主副标题
     */
    var promptDesc: String?,

    /**
     * 电台卡片样式
     */
    var layoutTpl: String,

    /**
     * 资源地址，按照不同的资源类型：image, video url为不同含义
     */
    var assetUrl: String?,

    /**
     * 资源类型 10:全屏图 20:视频
     */
    var assetType: Int?,

    /**
     *  角标信息
     */
    var iconUrl: String?,

    /**
     * 排序启示值
     */
    var sortNo: Int,

    /**
     * 展示Button
     */
    var action: Action,

    /**
     * 具体卡片内容（根据具体卡片样式来）
     */
    var items: List<T>?,

    /**
     * 内容类型
     */
    var contentType: Int?,
) : Serializable {

    /**
     * Compare assetType against these constants; because assetType is nullable, a card without an
     * asset matches neither.
     */
    object AssetType {
        /**
         * 全屏图
         */
        const val ASSET_TYPE_PICTURE = 10

        /**
         * 视频
         */
        const val ASSET_TYPE_VIDEO = 20
    }

    companion object {
        /**
         * Pins the serialization version, so changing this number makes previously serialized
         * cards fail to read back.
         */
        private const val serialVersionUID = 3863616754315832541L
    }
}
