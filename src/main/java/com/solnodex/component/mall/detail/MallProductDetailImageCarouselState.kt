/*
 * Carousel state whose pages map back onto the image list through floorMod of its size.
 */
package com.solnodex.component.mall.detail

data class MallProductDetailImageCarouselState(
    val items: List<MallProductDetailImageState>,
    val pageCount: Int,
    val initialPage: Int,
    val indicatorCount: Int
) {
    fun itemIndexForPage(page: Int): Int {
        // An empty list yields index 0 rather than reducing by a size of zero.
        if (items.isEmpty()) return 0
        return page.floorMod(items.size)
    }

    fun itemForPage(page: Int): MallProductDetailImageState {
        return items[itemIndexForPage(page)]
    }
}
