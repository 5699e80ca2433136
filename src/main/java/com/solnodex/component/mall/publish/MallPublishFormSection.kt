/*
 * Holds one publish form section; displayTitle defaults to title run through toRequiredDisplayText
 * with the required flag.
 */
package com.solnodex.component.mall.publish

data class MallPublishFormSection(
    val kind: MallPublishFormSectionKind,
    val title: String,
    val required: Boolean = false,
    val displayTitle: String = title.toRequiredDisplayText(required),
    val rows: List<MallPublishFormRow>,
    val photoState: MallPublishPhotoSectionState? = null,
    val descriptionState: MallPublishDescriptionState? = null,
)
