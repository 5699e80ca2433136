/*
 * Constraint block placing an element right after the collect icon, usable wherever a
 * ConstrainScope lambda is expected.
 */
package com.solnodex.symphony.note.components

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class AnchorAfterCollectIcon(
    private val collectIcon: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(constrain: ConstrainScope) {
        constrain.start.linkTo(collectIcon.end, 2.dp)
        // Linking both top and bottom to the icon's edges centres the element vertically on the
        // icon.
        constrain.top.linkTo(collectIcon.top)
        constrain.bottom.linkTo(collectIcon.bottom)
    }
}
