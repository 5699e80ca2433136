/*
 * Holds the display state for one row of the mall publish form, deriving visibility flags, label
 * and trailing text, and value style from a few inputs through constructor defaults. The defaults
 * are evaluated in parameter order, so each derived value can read only the parameters declared
 * before it.
 */
package com.solnodex.component.mall.publish

/**
 * Any derived field can be passed explicitly to override it, and copy() reuses the current derived
 * values rather than recomputing them from changed inputs.
 */
data class MallPublishFormRow(
        val kind: MallPublishFormFieldKind,
        val label: String,
        val value: String,
        val required: Boolean,
        val complete: Boolean,
        val interaction: MallPublishFormFieldInteraction = MallPublishFormFieldInteraction.NONE,
        val helper: String? = null,
        // Price and shipping rows never show the required marker
        val requiredMarkerVisible: Boolean = required &&
            kind != MallPublishFormFieldKind.PRICE &&
            kind != MallPublishFormFieldKind.SHIPPING &&
            kind != MallPublishFormFieldKind.SHIPPING_ORIGIN,
        val displayLabel: String = label.toRequiredDisplayText(requiredMarkerVisible),
        val helperVisible: Boolean = !helper.isNullOrBlank(),
        val helperDisplayText: String = helper.orEmpty(),
        val trailingText: String? = interaction.toRowTrailingText(),
        val trailingVisible: Boolean = !trailingText.isNullOrBlank(),
        val trailingDisplayText: String = trailingText.orEmpty(),
        val valueIsError: Boolean = required && !complete,
        val valueIsPlaceholder: Boolean = false,
        val valueStyle: MallPublishFormValueStyle = when {
            /**
             * The placeholder check comes first, so a required but incomplete row that shows a
             * placeholder is styled QUATERNARY rather than ERROR.
             */
            valueIsPlaceholder -> MallPublishFormValueStyle.QUATERNARY
            /**
             * For example, required = true and complete = false give ERROR unless
             * valueIsPlaceholder is true.
             */
            valueIsError -> MallPublishFormValueStyle.ERROR
            else -> MallPublishFormValueStyle.PRIMARY
        },
        val auditRejected: Boolean = false,
        val valueVisible: Boolean = value.isNotBlank(),
    )
