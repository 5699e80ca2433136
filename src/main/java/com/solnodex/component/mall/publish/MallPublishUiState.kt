/*
 * Holds the whole publish screen state as one immutable value: the form snapshot, loading and
 * submitting flags, and optional overlay states. Getters derive what the page shows from these. A
 * draft load takes priority over a blocked snapshot, and an in-flight submit overrides the
 * snapshot's own submit state and label.
 */
package com.solnodex.component.mall.publish

import com.solnodex.component.mall.impl.data.MallServiceFeeConfiguration
import com.solnodex.component.mall.pricing.MallShippingSelection

data class MallPublishUiState(
    val snapshot: MallPublishFormSnapshot,
    val isLoadingDraft: Boolean = false,
    val submitting: Boolean = false,
    val discardConfirmation: MallPublishDiscardConfirmationUiState? = null,
    val activeSelector: MallPublishSelectorUiState? = null,
    val activeEditor: MallPublishTextEditorUiState? = null,
    val activePriceEditor: MallPublishPriceEditorUiState? = null,
    val activeShippingEditor: MallShippingSelection? = null,
    val shippingSelection: MallShippingSelection = MallPublishDeliveryState().shipping,
    val activeDateSelector: MallPublishDateSelectorUiState? = null,
    val activePhotoPicker: MallPublishPhotoPickerUiState? = null,
    val activeImagePreview: MallPublishImagePreviewUiState? = null,
    val submitProgress: MallPublishSubmitProgressUiState? = null,
    val draftLoadErrorMessage: String? = null,
    val serviceFeeConfiguration: MallServiceFeeConfiguration? = null
) {
    /**
     * Branch order matters: while isLoadingDraft is true the page shows Loading even if the
     * snapshot is also blocked.
     */
    val pagePresentation: MallPublishPagePresentationState
        get() = when {
            isLoadingDraft -> MallPublishPagePresentationState.Loading(navigationTitle = snapshot.navigationTitle)
            // The retry label is set only for a non-blank draft load error, so a null or blank
            // error gives a null retryText.
            snapshot.blocked -> MallPublishPagePresentationState.Blocked(
                navigationTitle = snapshot.navigationTitle,
                header = snapshot.header,
                blockedText = snapshot.blockedMessage,
                retryText = "重试".takeIf { draftLoadErrorMessage?.isNotBlank() == true }
            )
            else -> MallPublishPagePresentationState.Content(navigationTitle = snapshot.navigationTitle)
        }

    /**
     * Example: snapshot.submitEnabled true with submitting true gives false, which blocks a second
     * submit.
     */
    val submitEnabled: Boolean
        get() = snapshot.submitEnabled && !submitting

    val submitText: String?
        get() = if (submitting) {
            "发布中"
        } else {
            // When not submitting, this can still be null because snapshot.submitText is passed
            // through unchanged.
            snapshot.submitText
        }
}
