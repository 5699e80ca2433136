/*
 * Publishes a Measurer2 through semantics: invoking this on a SemanticsPropertyReceiver sets its
 * designInfoProvider to that measurer, using internal constraintlayout members the suppression
 * permits.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.solnodex.symphony.note.components

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer2
import androidx.constraintlayout.compose.designInfoProvider

internal class LikeCommentCollectionStatusDesignInfo(
    private val measurer: Measurer2,
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(propertyReceiver: SemanticsPropertyReceiver) = with(propertyReceiver) {
        designInfoProvider = measurer
    }
}
