/*
 * Pins an element to the parent's start and centres it vertically; being stateless, one shared
 * object serves every use.
 */
package com.solnodex.symphony.note.components

import androidx.constraintlayout.compose.ConstrainScope

object AnchorStartToParent : (ConstrainScope) -> Unit {
    override fun invoke(constrain: ConstrainScope) {
        constrain.start.linkTo(constrain.parent.start)
        constrain.top.linkTo(constrain.parent.top)
        constrain.bottom.linkTo(constrain.parent.bottom)
    }
}
