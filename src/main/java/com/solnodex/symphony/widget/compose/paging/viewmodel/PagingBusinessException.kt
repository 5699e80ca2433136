package com.solnodex.symphony.widget.compose.paging.viewmodel

/**
 * 分页业务异常
 *
 * @param message 异常描述信息
 */
class PagingBusinessException(override val message: String) : IllegalStateException(message)
