package com.solnodex.component.mall.publish

/**
 * What the publish page shows as a whole: a loading page, a blocked page (with retry text only
 * after a failed draft load), or the form.
 */
sealed class MallPublishPagePresentationState {
    abstract val navigationTitle: String

    data class Loading(
        override val navigationTitle: String,
    ) : MallPublishPagePresentationState()

    data class Blocked(
        override val navigationTitle: String,
        val header: MallPublishHeaderState,
        val blockedText: String,
        val retryText: String? = null,
    ) : MallPublishPagePresentationState()

    data class Content(
        override val navigationTitle: String,
    ) : MallPublishPagePresentationState()
}
