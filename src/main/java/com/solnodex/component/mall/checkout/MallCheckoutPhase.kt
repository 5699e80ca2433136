package com.solnodex.component.mall.checkout

import androidx.compose.runtime.Stable

/**
 * `/mall/checkout` 页的状态机。
 */
@Stable
sealed interface MallCheckoutPhase {

    /** 编辑阶段。 */
    @Stable
    data object Editing : MallCheckoutPhase

    /**
     * 订单创建中。
     *
     * @property clientRequestId 提交时生成的请求标识。
     */
    @Stable
    data class CreatingOrder(val clientRequestId: String) : MallCheckoutPhase

    /** 订单创建成功。 */
    @Stable
    data class OrderCreated(val context: MallCheckoutOrderContext) : MallCheckoutPhase
}
