package com.solnodex.component.mall.impl.data.remote

/**
 * 内部命令对象：把请求体、成功提示文案、productId 一起带出来。
 */
internal data class MallProductPublishCommand(
    val body: MallProductPublishRequestDto,
    val successMessage: String,
    val productId: String?,
)
