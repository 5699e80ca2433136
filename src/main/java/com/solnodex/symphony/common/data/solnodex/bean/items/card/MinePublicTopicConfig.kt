/*
 * Optional topic fields that ListEntity carries as publishSetting; each field may be null and
 * defaults to null.
 */
package com.solnodex.symphony.common.data.solnodex.bean.items.card

import java.io.Serializable

data class MinePublicTopicConfig(
    val entityId: String? = null,
    val title: String? = null,
    val iconUrl: String? = null,
    val titlePrefix: String? = null,
) : Serializable
