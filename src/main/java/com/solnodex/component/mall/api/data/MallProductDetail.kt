/*
 * Gathers one product's detail data into a single value: the summary, images, description and info
 * rows, with optional purchase button state, publish options, freight, shipping location, audit
 * issue fields, rejected image URLs, SKU, version and price.
 */
package com.solnodex.component.mall.api.data

import com.solnodex.component.mall.api.address.MallAddress

/**
 * Only the first four properties must be passed; every other one defaults to null or an empty
 * collection.
 */
data class MallProductDetail(
    val product: MallProductSummary,
    val imageUrls: List<String>,
    val description: String,
    val purchaseInfo: List<MallProductInfoField>,
    val purchaseButtonStatus: Int? = null,
    val purchaseButtonTip: String? = null,
    val conditionOptions: List<MallPublishOption> = emptyList(),
    val sleeveOptions: List<MallPublishOption> = emptyList(),
    val freight: MallFreight? = null,
    val shipProvinceName: String? = null,
    val shipCityName: String? = null,
    val shipAddress: MallAddress? = null,
    val shopActionUri: String? = null,
    val auditIssueFields: Set<MallProductAuditIssueField> = emptySet(),
    val rejectedImageUrls: Set<String> = emptySet(),
    val skuCode: String? = null,
    val productVersion: Int? = null,
    val priceAmountYuan: java.math.BigDecimal? = null,
)
