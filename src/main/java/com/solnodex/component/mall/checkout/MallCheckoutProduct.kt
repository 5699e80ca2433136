package com.solnodex.component.mall.checkout

import androidx.compose.runtime.Stable
import com.solnodex.component.mall.api.data.MallFreight
import java.math.BigDecimal

/**
 * Mall 确认订单页的商品快照。不可变。
 */
@Stable
data class MallCheckoutProduct(
    val productId: String,
    val skuCode: String,
    val productVersion: Int,
    val title: String,
    val artist: String,
    val releaseMetaText: String,
    val imageUrl: String?,

    val sellerName: String,
    val sellerAvatarUrl: String?,
    /** 卖家徽标图片地址。 */
    val sellerBadgeUrl: String?,
    /** 卖家店主身份标。 */
    val sellerStoreOwnerStatus: Int?,
    val conditionChipText: String,
    val sleeveConditionChipText: String,
    val shippingOriginText: String?,

    val priceAmountYuan: BigDecimal,
    val freight: MallFreight,
    /**
     * 卖家区域点击跳转地址（完整 URI 字符串）。
     */
    val sellerActionUri: String? = null,
)
