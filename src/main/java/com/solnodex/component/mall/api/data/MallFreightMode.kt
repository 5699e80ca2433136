package com.solnodex.component.mall.api.data

enum class MallFreightMode {
    FREE,       // 免运费
    DISTANCE,   // 按距离计算
    FIXED,      // 固定运费（fixedAmountYuan）
}
