/*
 * Places an element between the parent's start and the center element's start, centered
 * vertically; a horizontal bias of 0 keeps it flush left when space is left over.
 */
package com.solnodex.common.ui.titlebar

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class LeftSideConstraint(
    private val centerRef: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.start.linkTo(scope.parent.start)
        scope.end.linkTo(centerRef.start)
        scope.centerVerticallyTo(scope.parent)
        scope.horizontalBias = 0f
    }
}
