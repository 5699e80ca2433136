/*
 * Records one user behaviour on a content item: its type, value and time, plus optional card, page
 * and route context. Unless an id is passed in, each instance gets a fresh 32-character hex id
 * made from a random UUID with its hyphens stripped.
 */
package com.solnodex.symphony.common.data.solnodex.bean.knowledge

import java.util.UUID

data class BehaviorEventEntity(
    // 内容id
    val entityId: String,
    // contentType
    val contentType: Int,
    // 行为类型
    val bhvType: Int,
    // 行为值
    val bhvValue: Long,
    // 行为时间
    val bhvTime: Long,
    // 卡片id
    val cardId: Int? = null,
    // 页面id
    val pageId: Int? = null,
    // 路由路径
    val routePath: String? = null,
    // guId
    val eventId: String = UUID.randomUUID().toString().replace("-", "")
)
