/*
 * Stores the bounds of an order card and its tappable controls, then tests whether a press inside
 * the card hits one of them. Callers must keep the Rect fields and direct-action slots current,
 * because containsExcludedControl only reads what was last stored.
 */
package com.solnodex.component.mall.order.list

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect

internal class OrderCardPressBounds {
    var card: Rect = Rect.Zero
    var counterparty: Rect = Rect.Zero
    var delivery: Rect = Rect.Zero
    var more: Rect = Rect.Zero
    private val directActions = ArrayList<Rect>()

    fun updateDirectAction(index: Int, bounds: Rect) {
        // Pads with Rect.Zero so indexes can arrive in any order; setting index 2 on an empty list
        // adds three slots.
        while (directActions.size <= index) directActions.add(Rect.Zero)
        directActions[index] = bounds
    }

    fun containsExcludedControl(
        positionInCard: Offset,
        excludeDelivery: Boolean,
        excludeMore: Boolean,
        directActionCount: Int
    ): Boolean {
        // Shifts the card-local press by the card's top-left so it shares the coordinate space of
        // the stored control bounds.
        val root = positionInCard + Offset(card.left, card.top)
        if (counterparty.contains(root)) return true
        if (excludeDelivery && delivery.contains(root)) return true
        if (excludeMore && more.contains(root)) return true
        // Checks only the first directActionCount slots, so slots left over from an earlier,
        // longer action list are ignored.
        for (index in 0 until minOf(directActionCount, directActions.size)) {
            if (directActions[index].contains(root)) return true
        }
        return false
    }
}
