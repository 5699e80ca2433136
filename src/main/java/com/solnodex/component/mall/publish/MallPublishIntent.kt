/*
 * Defines the closed set of user events for a mall listing publish screen, each subtype being one
 * event. Events without data are singleton objects, and events with data are data classes compared
 * by value. Because the hierarchy is sealed, a when over it can be checked for exhaustiveness, so
 * adding a subtype forces every exhaustive when to handle it.
 */
package com.solnodex.component.mall.publish

import android.net.Uri
import com.solnodex.component.mall.api.address.MallAddress
import com.solnodex.component.mall.pricing.MallShippingSelection

sealed class MallPublishIntent {
    object RetryClicked : MallPublishIntent()
    object BackRequested : MallPublishIntent()
    object DiscardConfirmed : MallPublishIntent()
    object DiscardDismissed : MallPublishIntent()
    object SubmitClicked : MallPublishIntent()
    object SubmitProgressDismissed : MallPublishIntent()
    object CoverClicked : MallPublishIntent()
    object CoverDeleted : MallPublishIntent()
    object BackCoverClicked : MallPublishIntent()
    object BackCoverDeleted : MallPublishIntent()
    object AddPhotoClicked : MallPublishIntent()
    /**
     * selectedCount is passed apart from uris, and uris defaults to empty, so an event can report
     * a count with no URIs; nothing here keeps the two in agreement.
     */
    data class PhotoPickerResult(
        val selectedCount: Int,
        val uris: List<Uri> = emptyList(),
    ) : MallPublishIntent()
    object PhotoPickerDismissed : MallPublishIntent()
    data class PhotoTileClicked(val tileId: String) : MallPublishIntent()
    data class PhotoTileDeleteClicked(val tileId: String) : MallPublishIntent()
    object AdditionalPhotoDeleted : MallPublishIntent()
    object ImagePreviewDismissed : MallPublishIntent()
    /**
     * Both indices are plain Ints with no range check here, so the handler must keep them within
     * the current tile list.
     */
    data class PhotoTileMoved(val fromIndex: Int, val toIndex: Int) : MallPublishIntent()
    data class ShippingAddressSelected(val address: MallAddress) : MallPublishIntent()
    data class ShippingConfirmed(val selection: MallShippingSelection) : MallPublishIntent()
    object ShippingDismissed : MallPublishIntent()
    data class DateSelected(val value: String) : MallPublishIntent()
    object DateDismissed : MallPublishIntent()
    data class RowClicked(val fieldKind: MallPublishFormFieldKind) : MallPublishIntent()
    data class SelectorOpened(val fieldKind: MallPublishFormFieldKind) : MallPublishIntent()
    /**
     * Only the option id is carried, so the field this choice applies to is not part of the event
     * itself.
     */
    data class SelectorOptionSelected(val optionId: String) : MallPublishIntent()
    object SelectorConfirmed : MallPublishIntent()
    object SelectorDismissed : MallPublishIntent()
    data class PriceValueChanged(val value: String) : MallPublishIntent()
    object PriceBackRequested : MallPublishIntent()
    object PriceConfirmed : MallPublishIntent()
    data class DescriptionValueChanged(val value: String) : MallPublishIntent()
    data class EditorOpened(val fieldKind: MallPublishFormFieldKind) : MallPublishIntent()
    data class EditorValueChanged(val value: String) : MallPublishIntent()
    object EditorConfirmed : MallPublishIntent()
    object EditorDismissed : MallPublishIntent()
}
