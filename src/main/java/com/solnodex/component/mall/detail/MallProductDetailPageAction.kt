/*
 * Names the two page-level actions, retry and back, as a fixed enum.
 */
package com.solnodex.component.mall.detail

enum class MallProductDetailPageAction {
    RETRY,
    BACK
}
