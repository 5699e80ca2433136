/*
 * A closed set of renderable section kinds, each wrapping one state object; because the class is
 * sealed, a when over it can be exhaustive.
 */
package com.solnodex.component.mall.publish

sealed class MallPublishRenderableSection {
    data class Photos(
        val state: MallPublishPhotoSectionState,
    ) : MallPublishRenderableSection()

    data class Description(
        val state: MallPublishDescriptionState,
    ) : MallPublishRenderableSection()

    data class FormRows(
        val section: MallPublishFormSection,
    ) : MallPublishRenderableSection()
}
