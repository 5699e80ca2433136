/*
 * One-shot flag deciding whether a resume should reload product detail: either selection callback
 * skips exactly the next reload, and later checks refresh again.
 */
package com.solnodex.component.mall.detail

internal class MallProductDetailResumeRefreshGate {
    private var skipNextRefresh: Boolean = false

    fun onProductImagePurchaseSelected() {
        skipNextRefresh = true
    }

    fun onCheckoutAddressSelectionFinished() {
        skipNextRefresh = true
    }

    fun shouldRefreshProductDetail(): Boolean {
        if (skipNextRefresh) {
            skipNextRefresh = false
            return false
        }
        return true
    }
}
