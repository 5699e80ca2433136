package com.solnodex.symphony.common.data.solnodex.bean

/**
 * 用户关系返回参数
 */
data class UserRelationResponse(
    val relationStatus: Int
)
