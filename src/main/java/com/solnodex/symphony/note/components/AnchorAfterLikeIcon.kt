/*
 * Constraint block placing an element 2 dp after the like icon, usable wherever a ConstrainScope
 * lambda is expected.
 */
package com.solnodex.symphony.note.components

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class AnchorAfterLikeIcon(
    private val likeIcon: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(constrain: ConstrainScope) {
        constrain.start.linkTo(likeIcon.end, 2.dp)
        // Matching both vertical edges to the icon centres the element on the icon's height.
        constrain.top.linkTo(likeIcon.top)
        constrain.bottom.linkTo(likeIcon.bottom)
    }
}
