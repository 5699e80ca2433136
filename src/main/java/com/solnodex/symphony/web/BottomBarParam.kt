/*
 * Holds the bottom bar settings for a web page; every field is an optional string defaulting to
 * null, so any field can be absent.
 */
package com.solnodex.symphony.web

data class BottomBarParam(
    val showBottomBar: String? = null,
    val barType: String? = null,
    val bizId: String? = null,
    val bizType: String? = null,
    val likeCount: String? = null,
    val likeStatus: String? = null,
    val collectCount: String? = null,
    val collectStatus: String? = null,
)
