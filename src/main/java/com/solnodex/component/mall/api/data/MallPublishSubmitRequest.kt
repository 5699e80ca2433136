/*
 * Bundles one listing submission into a single immutable value: publish mode, target release or
 * product, photo readiness and count, the seller's text fields, ship address and freight.
 */
package com.solnodex.component.mall.api.data

import com.solnodex.component.mall.api.IMallService

/**
 * Unless clientRequestId is passed, each construction draws a fresh id from
 * MallClientRequestIds.next(); a data class copy() passes the current value instead, so a copied
 * request keeps its id.
 */
data class MallPublishSubmitRequest(
    val mode: IMallService.PublishMode,
    val releaseId: String?,
    val productId: String?,
    val source: String?,
    val coverReady: Boolean,
    val backCoverReady: Boolean,
    val additionalPhotoCount: Int,
    val conditionText: String,
    val sleeveConditionText: String,
    val priceText: String,
    val descriptionText: String,
    val purchaseDateText: String,
    val purchaseChannelText: String,
    val purchasePriceText: String,
    val shipAddressId: String,
    val freight: MallFreight,
    val releaseQualityCode: Int? = null,
    val coverQualityCode: Int? = null,
    val imageUrls: List<String> = emptyList(),
    val clientRequestId: String = MallClientRequestIds.next()
)
