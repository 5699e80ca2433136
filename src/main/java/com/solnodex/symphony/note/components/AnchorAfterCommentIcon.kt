/*
 * Constraint block placing an element 2 dp after the comment icon, with its top and bottom matched
 * to the icon's.
 */
package com.solnodex.symphony.note.components

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class AnchorAfterCommentIcon(
    private val commentIcon: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(constrain: ConstrainScope) {
        constrain.start.linkTo(commentIcon.end, 2.dp)
        // Top and bottom are tied to the icon, not the parent, so the element stays centred on the
        // icon wherever it sits.
        constrain.top.linkTo(commentIcon.top)
        constrain.bottom.linkTo(commentIcon.bottom)
    }
}
