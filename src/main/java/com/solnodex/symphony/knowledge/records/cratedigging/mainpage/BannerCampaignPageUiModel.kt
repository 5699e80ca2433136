/*
 * Describes one banner page: optional image, action and content fields, plus a required non-null
 * key.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

data class BannerCampaignPageUiModel(
    val imageUrl: String?,
    val actionUri: String?,
    val contentType: String?,
    val contentName: String?,
    val contentId: String?,
    val key: String,
)
