/*
 * Constraint block that centers an element both horizontally and vertically within its parent.
 */
package com.solnodex.common.ui.titlebar

import androidx.constraintlayout.compose.ConstrainScope

internal object CenterToParentConstraint : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.centerTo(scope.parent)
    }
}
