package com.solnodex.component.mall.pricing

/**
 * Only FIXED carries an amount; FREE and DISTANCE need no input.
 */
enum class MallShippingMode { FREE, DISTANCE, FIXED }
