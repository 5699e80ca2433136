/*
 * Retrofit suspend endpoints for the shop trade flow. GET calls pass query values to read shop
 * detail, the entry whitelist, product filters, paged product lists, publish-init data and product
 * detail. POST calls send a request body to change shelf state or price, to delete a product or to
 * publish one. Each result comes wrapped in DefaultResponse with a nullable payload.
 */
package com.solnodex.component.mall.impl.data.remote

import com.solnodex.lib.network.model.DefaultResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 官方商铺 trade 主链 Retrofit client。
 */
interface MallTradeApi {

    @GET("/dyna-trade/product/shop-detail")
    suspend fun getShopDetail(
        @Query("ownerUid") ownerUid: Long?
    ): DefaultResponse<MallShopDetailDto?>

    @GET("/dyna-trade/product/shop-entry-whitelist")
    suspend fun getShopEntryWhitelist(
        @Query("ownerUid") ownerUid: Long?
    ): DefaultResponse<MallShopEntryWhitelistDto?>

    @GET("/dyna-trade/product/shop-product-filter")
    suspend fun getShopProductFilter(
        @Query("ownerUid") ownerUid: Long?,
        @Query("availableStatus") availableStatus: Int
    ): DefaultResponse<MallShopProductFilterDto?>

    /**
     * Paging is by cursor. sortType, filters and lastId drop out of the URL when null, while
     * availableStatus and pageSize are always sent.
     */
    @GET("/dyna-trade/product/shop-product-list")
    suspend fun getShopProductList(
        @Query("ownerUid") ownerUid: Long?,
        @Query("availableStatus") availableStatus: Int,
        @Query("sortType") sortType: Int?,
        @Query("filters") filters: String?,
        @Query("lastId") lastId: String?,
        @Query("pageSize") pageSize: Int
    ): DefaultResponse<MallShopProductPageDto?>

    @GET("/dyna-trade/product/product-publish-init")
    suspend fun getProductPublishInit(
        @Query("releaseId") releaseId: Long?
    ): DefaultResponse<MallProductPublishInitDto?>

    @GET("/dyna-trade/product/product-detail")
    suspend fun getProductDetail(
        @Query("productId") productId: Long,
        @Query("isEdit") isEdit: Boolean,
        @Query("targetType") targetType: String?
    ): DefaultResponse<MallProductDetailDto?>

    /**
     * The shelf, price and delete calls expect no payload, hence Unit?. publishProduct instead
     * returns a product card.
     */
    @POST("/dyna-trade/product/product-shelf")
    suspend fun updateProductShelf(
        @Body body: MallProductShelfRequestDto
    ): DefaultResponse<Unit?>

    @POST("/dyna-trade/product/product-update-price")
    suspend fun updateProductPrice(
        @Body body: MallProductUpdatePriceRequestDto
    ): DefaultResponse<Unit?>

    @POST("/dyna-trade/product/product-delete")
    suspend fun deleteProduct(
        @Body body: MallProductDeleteRequestDto
    ): DefaultResponse<Unit?>

    @POST("/dyna-trade/product/product-publish")
    suspend fun publishProduct(
        @Body body: MallProductPublishRequestDto
    ): DefaultResponse<MallShopProductCardDto?>
}
