/*
 * Constraint block placing an element 12 dp after the comment text, which leaves a wider gap than
 * the 2 dp icon anchors.
 */
package com.solnodex.symphony.note.components

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class AnchorAfterCommentText(
    private val commentText: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(constrain: ConstrainScope) {
        constrain.start.linkTo(commentText.end, 12.dp)
        // Top and bottom link to the parent, so the element is centred within the parent's full
        // height, not on the text.
        constrain.top.linkTo(constrain.parent.top)
        constrain.bottom.linkTo(constrain.parent.bottom)
    }
}
