package com.solnodex.component.mall.order.detail

/**
 * 商城订单详情。
 *
 * @property status 当前订单状态
 * @property statusDesc 当前订单状态文案
 * @property role 当前订单详情角色
 * @property buttons 详情操作按钮
 * @property payRemainSeconds 支付剩余秒数
 * @property receiver 收货地址
 * @property sender 发货地址
 * @property item 订单商品摘要
 * @property orderInfo 订单信息
 * @property fee 费用摘要
 * @property counterparty 当前用户对应的对方用户摘要
 * @property delivery 当前订单配送单摘要
 */
data class MallOrderDetail(
    val status: Int,
    val statusDesc: String,
    val role: Int,
    val buttons: List<OrderOperationButton>,
    val payRemainSeconds: Int?,
    val receiver: OrderAddress?,
    val sender: OrderAddress?,
    val item: OrderItem,
    val orderInfo: OrderInfo,
    val fee: OrderFee,
    val counterparty: OrderDetailCounterparty?,
    val delivery: OrderDelivery?,
) {
    // 退款按钮仅在角色为 10 且状态为 20 时展示
    val visibleButtons: List<OrderOperationButton>
        get() = buttons.filter {
            // Computed on every access and keeps the order of buttons. A code outside displayable
            // is always dropped, even REFUND_ORDER with role 10 and status 20. Other codes ignore
            // role and status.
            it.code in OrderDetailOperationCodes.displayable &&
                !(it.code == OrderDetailOperationCodes.REFUND_ORDER && (
                    role != 10 || status != 20
                    ))
        }
}
