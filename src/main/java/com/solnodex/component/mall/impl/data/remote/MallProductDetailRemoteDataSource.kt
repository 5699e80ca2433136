/*
 * A null query or the not-exist business code yields null, while any other unsuccessful response
 * throws MallRemoteDataException, so callers must handle both outcomes.
 */
package com.solnodex.component.mall.impl.data.remote

import com.solnodex.component.mall.api.data.MallProductDetail

/**
 * 商品详情远程数据源。
 *
 * 调用远程详情接口，并把结果翻译成 Mall 领域模型 `MallProductDetail`。
 */
class MallProductDetailRemoteDataSource(
    private val api: MallTradeApi,
) {
    suspend fun loadProductDetail(
        productId: String?,
        currentUserUid: String?,
        forceSellerIsSelf: Boolean = false,
        isEdit: Boolean = false,
        targetType: String? = null,
    ): MallProductDetail? {
        // When no query can be built, this returns before any API call is made.
        val query = MallProductDetailRemoteMapper.buildQuery(productId, targetType)
            ?: return null
        val response = api.getProductDetail(
            productId = query.productId,
            isEdit = isEdit,
            targetType = query.targetType,
        )
        // 商品不存在时返回 null，而不是抛出异常
        if (response.code == ProductDetailBusinessCode.PRODUCT_NOT_EXIST.value) return null
        // Runs only after the not-exist check, so that code never reaches this throw.
        if (!response.isSuccess()) {
            throw MallRemoteDataException(response.errorMessage.ifBlank { "加载商品详情失败" })
        }
        // When forceSellerIsSelf is true, short-circuit evaluation skips the resolver.
        val sellerIsSelf = forceSellerIsSelf ||
            MallProductDetailRemoteMapper.resolveSellerIsSelf(response.data, currentUserUid)
        return MallProductDetailRemoteMapper.mapDetail(response.data, sellerIsSelf)
    }

    enum class ProductDetailBusinessCode(val value: String) {
        PRODUCT_NOT_EXIST("B10003"),
    }
}
