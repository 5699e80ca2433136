/*
 * Tracks, per touch gesture, whether the list or the sheet owns leftover scroll for nested-scroll
 * post-scroll and post-fling hooks. onPointerDown seeds the owner, the first user scroll settles
 * it if still undecided, and the fling ends the gesture by resetting to Undecided.
 */
package com.solnodex.component.mall.checkout

internal class CheckoutSheetGestureLock {
    private var owner = CheckoutSheetGestureOwner.Undecided

    fun onPointerDown(listCanScrollBackward: Boolean) {
        owner = if (listCanScrollBackward) {
            CheckoutSheetGestureOwner.List
        } else {
            CheckoutSheetGestureOwner.Undecided
        }
    }

    fun consumedPostScrollY(
        consumedY: Float,
        availableY: Float,
        userInput: Boolean,
    ): Float {
        if (!userInput) return 0f
        if (owner == CheckoutSheetGestureOwner.Undecided) {
            owner = when {
                consumedY < 0f -> CheckoutSheetGestureOwner.List
                availableY > 0f -> CheckoutSheetGestureOwner.Sheet
                else -> CheckoutSheetGestureOwner.Undecided
            }
        }
        // Only positive leftover is swallowed while the list owns the gesture, e.g. availableY 12f
        // returns 12f so the sheet does not move; negative leftover passes through.
        return if (owner == CheckoutSheetGestureOwner.List && availableY > 0f) availableY else 0f
    }

    fun consumedPostFlingY(availableY: Float): Float {
        val consumed = if (owner == CheckoutSheetGestureOwner.List && availableY > 0f) {
            availableY
        } else {
            0f
        }
        owner = CheckoutSheetGestureOwner.Undecided
        return consumed
    }

    enum class CheckoutSheetGestureOwner {
        Undecided,
        List,
        Sheet,
    }
}
