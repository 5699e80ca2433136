/*
 * Places an element between the center element's end and the parent's end, centered vertically; a
 * horizontal bias of 1 keeps it flush right when space is left over.
 */
package com.solnodex.common.ui.titlebar

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class RightSideConstraint(
    private val centerRef: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.end.linkTo(scope.parent.end)
        scope.start.linkTo(centerRef.end)
        scope.centerVerticallyTo(scope.parent)
        scope.horizontalBias = 1f
    }
}
