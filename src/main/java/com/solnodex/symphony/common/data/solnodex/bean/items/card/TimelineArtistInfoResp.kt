/*
 * Holds one artist entry attached to a timeline item; every field is nullable and defaults to null
 * when omitted.
 */
package com.solnodex.symphony.common.data.solnodex.bean.items.card

data class TimelineArtistInfoResp(
    val action: Action? = null,
    val cover: String? = null,
    val entityId: String? = null,
    val introduction: String? = null,
    val labelRoles: List<String>? = null,
    val name: String? = null,
    val status: Int? = null
)
