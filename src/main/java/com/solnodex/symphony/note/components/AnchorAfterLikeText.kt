/*
 * Constraint block placing an element 12 dp after the like text, vertically centred in the parent.
 */
package com.solnodex.symphony.note.components

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class AnchorAfterLikeText(
    private val likeText: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(constrain: ConstrainScope) {
        constrain.start.linkTo(likeText.end, 12.dp)
        // The parent, not the text, is the vertical reference, so the element centres on the
        // parent's full height.
        constrain.top.linkTo(constrain.parent.top)
        constrain.bottom.linkTo(constrain.parent.bottom)
    }
}
