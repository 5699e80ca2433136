/*
 * Drives the product publish screen: the view sends MallPublishIntent values to dispatch, handlers
 * update private draft, form, delivery, pending-image and fee state, and render writes each new
 * MallPublishUiState, whose snapshot buildSnapshot rebuilds from those properties. Because
 * snapshot rebuilds read the properties directly, a handler must assign them before the render
 * that refreshes the snapshot. One-shot messages and finish requests leave through a buffered
 * effect channel rather than through the state. Construction starts loading the draft and fee
 * configuration together, and until that finishes the draft is a blocked placeholder. Submitting
 * uploads pending local images first, then sends the request through the repository and reports
 * success to the event sink.
 */
package com.solnodex.component.mall.publish

import java.util.Calendar
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.solnodex.component.mall.api.IMallService
import com.solnodex.component.mall.api.address.MallAddress
import com.solnodex.component.mall.api.data.MallFreight
import com.solnodex.component.mall.api.data.MallFreightMode
import com.solnodex.component.mall.api.data.MallOperationResult
import com.solnodex.component.mall.api.data.MallPublishDraft
import com.solnodex.component.mall.api.data.MallPublishOption
import com.solnodex.component.mall.api.data.MallRepository
import com.solnodex.component.mall.impl.MallServiceImpl
import com.solnodex.component.mall.impl.data.MallRepositoryProvider
import com.solnodex.component.mall.impl.data.MallServiceFeeConfiguration
import com.solnodex.component.mall.impl.data.MallServiceFeeRepository
import com.solnodex.component.mall.impl.data.remote.mallUserMessage
import com.solnodex.component.mall.pricing.MallShippingMode
import com.solnodex.component.mall.pricing.MallShippingSelection
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * Builds a new discard dialog state on every call from fixed texts, an empty second text and a
 * false flag; showDiscardConfirmation is its only caller.
 */
private fun defaultDiscardConfirmation(): MallPublishDiscardConfirmationUiState =
    MallPublishDiscardConfirmationUiState(
        "\u662f\u5426\u653e\u5f03\u672c\u6b21\u7f16\u8f91\uff1f\u672a\u4fdd\u5b58\u7684\u5185\u5bb9\u5c06\u4e22\u5931",
        "",
        "\u7ee7\u7eed\u7f16\u8f91",
        "\u653e\u5f03",
        false
    )

/**
 * Parses purchase date text for the date selector; any text that does not fully match
 * PURCHASE_DATE_PATTERN after trimming yields the current date and time from
 * Calendar.getInstance().
 */
private fun String.toMallPurchaseDateCalendar(): Calendar {
    val calendar = Calendar.getInstance()
    val matched = PURCHASE_DATE_PATTERN.matchEntire(trim()) ?: return calendar
    val year = matched.groupValues[1].toIntOrNull() ?: return calendar
    val month = matched.groupValues[2].toIntOrNull() ?: return calendar
    val day = matched.groupValues[3].toIntOrNull() ?: return calendar
    calendar[Calendar.YEAR] = year
    // Text months are 1-based and Calendar months 0-based, so month 3 becomes 2; out-of-range
    // values are clamped, so month 0 becomes 0 and month 13 becomes 11.
    calendar[Calendar.MONTH] = (month - 1).coerceIn(0, 11)
    // The day is clamped between 1 and the calendar's actual maximum for its current fields, so
    // day 0 becomes 1 and an oversized day becomes that maximum.
    calendar[Calendar.DAY_OF_MONTH] = day.coerceIn(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
    return calendar
}

private const val TEXT_EDITOR_SINGLE_LINE_COUNT = 1
private const val TEXT_EDITOR_MULTI_LINE_MIN_LINES = 4
private const val TEXT_EDITOR_MULTI_LINE_MAX_LINES = 5
/**
 * Character limits passed as maxLength to the purchase price and purchase channel text editors;
 * updateEditorValue truncates typed input to them.
 */
private const val PURCHASE_PRICE_INPUT_MAX_LENGTH = 11
private const val PURCHASE_CHANNEL_INPUT_MAX_LENGTH = 20
private const val PRICE_INPUT_PREFIX_TEXT = "\u00A5"
private const val PRICE_EDITOR_TITLE = "\u8BBE\u7F6E\u5B9A\u4EF7"
private const val PRICE_EDITOR_FIELD_TITLE = "\u5546\u54C1\u552E\u4EF7"
private const val PRICE_EDITOR_PLACEHOLDER = "\u8BF7\u8F93\u5165\u5546\u54C1\u552E\u4EF7\uFF0C\u4F8B\u5982 268.00"
private const val PRICE_EDITOR_HELPER_TEXT = "\u4EC5\u652F\u6301\u6570\u5B57\u8F93\u5165\uFF0C\u4FDD\u7559\u4E24\u4F4D\u5C0F\u6570"
private const val PRICE_EDITOR_INVALID_MESSAGE = "\u8BF7\u8F93\u5165\u5927\u4E8E0\u7684\u4EF7\u683C"
private const val PUBLISH_LOADING_PAGE_MESSAGE = "\u53D1\u5E03\u4FE1\u606F\u52A0\u8F7D\u4E2D"
private const val PUBLISH_LOAD_FAILED_MESSAGE = "\u52A0\u8F7D\u53D1\u5E03\u4FE1\u606F\u5931\u8D25"
private const val PUBLISH_RETRY_ACTION_TEXT = "\u91CD\u8BD5"
private const val SUBMITTING_MESSAGE = "\u53D1\u5E03\u4E2D\uff0c\u8BF7\u7A0D\u5019"
private const val DISMISS_TEXT = "\u53D6\u6D88"
private const val CONFIRM_TEXT = "\u786E\u5B9A"
/**
 * Captures a four-digit year, then a one- or two-digit month and day, each followed by a fixed
 * separator character; groups 1 to 3 are read by toMallPurchaseDateCalendar, and the whole trimmed
 * text must match.
 */
private val PURCHASE_DATE_PATTERN = Regex("(\\d{4})\u5E74(\\d{1,2})\u6708(\\d{1,2})\u65E5")

/**
 * Holds the publish screen's mutable state and turns intents into UI state and effects; the
 * defaults take repositories from MallRepositoryProvider, a MallPublishOssImageUploader for local
 * photos, and the MallServiceImpl instance's emitEvent as the sink for the submitted-product
 * event.
 */
internal class MallPublishViewModel(
    private val routePath: String,
    internal val publishParams: IMallService.ProductPublishParams,
    internal val repository: MallRepository = MallRepositoryProvider.repository,
    internal val serviceFeeRepository: MallServiceFeeRepository = MallRepositoryProvider.serviceFeeRepository,
    private val imageUploader: MallPublishImageUploader = MallPublishOssImageUploader(),
    private val eventSink: (IMallService.MallEvent) -> Unit = MallServiceImpl.getInstance()::emitEvent,
) : ViewModel() {

    // Creates MallPublishViewModel instances from the stored arguments, with the same defaults as
    // the constructor except that routePath also has a default here.
    class Factory(
        private val routePath: String = "/mall/product/publish",
        private val publishParams: IMallService.ProductPublishParams,
        private val repository: MallRepository = MallRepositoryProvider.repository,
        private val serviceFeeRepository: MallServiceFeeRepository = MallRepositoryProvider.serviceFeeRepository,
        private val imageUploader: MallPublishImageUploader = MallPublishOssImageUploader(),
        private val eventSink: (IMallService.MallEvent) -> Unit = MallServiceImpl.getInstance()::emitEvent,
    ) : ViewModelProvider.Factory {
        /**
         * modelClass is not checked: create always builds a MallPublishViewModel and casts it to
         * T, an unchecked cast that the annotation silences.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return MallPublishViewModel(
                routePath = routePath,
                publishParams = publishParams,
                repository = repository,
                serviceFeeRepository = serviceFeeRepository,
                imageUploader = imageUploader,
                eventSink = eventSink,
            ) as T
        }
    }

    // Read once from publishParams; used for the failure draft, delivery defaults, the snapshot
    // route value and the submit request.
    private val publishMode = publishParams.mode
    // Starts as a blocked placeholder and is replaced when loadDraft succeeds or fails; selector
    // options and release ids are read from it.
    private var draft = loadingDraft()
    // Editable form values, first derived from the placeholder draft; reassigned through
    // updateForm, on load, and after a successful image upload.
    private var formState = MallPublishFormState.fromDraft(draft)
    // Shipping choice and origin address; initialDeliveryState seeds it before load and
    // toDeliveryState replaces it after a successful load.
    private var deliveryState = initialDeliveryState()
    // Null while loading or after a failed load; while null the price editor does not open and
    // submit refuses, and buildSnapshot is told whether it is set.
    private var serviceFeeConfiguration: MallServiceFeeConfiguration? = null
    // Local images picked but not yet uploaded, in pick order; kept in step with
    // formState.pendingImageUriStrings on add and delete, and cleared after a successful upload.
    private val pendingImageUris = mutableListOf<Uri>()
    // These three counters are bumped before each picker opening, preview opening and progress
    // state, so each such state carries an id the previous one did not.
    private var photoPickerRequestId: Long = 0
    private var imagePreviewRequestId: Long = 0
    private var submitProgressRequestId: Long = 0
    // Initialized by calling buildSnapshot, which reads draft, formState, deliveryState and
    // serviceFeeConfiguration, so those properties must stay declared above this one; Kotlin
    // initializes properties in textual order.
    private val _uiState = MutableStateFlow(
        MallPublishUiState(
            snapshot = buildSnapshot(),
            isLoadingDraft = true,
        ),
    )
    val uiState: StateFlow<MallPublishUiState> = _uiState.asStateFlow()

    // Bounded buffer for one-shot effects: send suspends and trySend fails without suspending when
    // it is full, and receiveAsFlow hands each effect to a single collector, holding effects until
    // one collects.
    private val effectChannel = Channel<MallPublishEffect>(Channel.BUFFERED)
    val effects: Flow<MallPublishEffect> = effectChannel.receiveAsFlow()

    // Runs after every property above is initialized, which matters because loadDraft renders
    // through _uiState and may send effects.
    init {
        loadDraft()
    }

    // Single entry point for view events; it runs synchronously, and only the load and submit
    // paths launch coroutines. Dismiss intents other than PriceBackRequested are not gated, while
    // value changes and confirmations first check the submitting lock.
    fun dispatch(intent: MallPublishIntent) {
        when (intent) {
            MallPublishIntent.BackRequested -> onBackRequested()
            MallPublishIntent.DiscardConfirmed -> onDiscardConfirmed()
            MallPublishIntent.DiscardDismissed -> render { dismissDiscardConfirmation(this) }
            MallPublishIntent.CoverClicked -> addSemanticPhoto(MallPublishFormFieldKind.COVER_PHOTO)
            MallPublishIntent.BackCoverClicked -> addSemanticPhoto(MallPublishFormFieldKind.BACK_COVER_PHOTO)
            // Targets the first current tile whose interaction is ADD_PHOTO; with no such tile, or
            // while the snapshot is not interactive, nothing happens.
            MallPublishIntent.AddPhotoClicked -> clickCurrentPhotoTile { it.interaction == MallPublishFormFieldInteraction.ADD_PHOTO }
            MallPublishIntent.CoverDeleted -> deleteCurrentPhotoTile { it.kind == MallPublishFormFieldKind.COVER_PHOTO }
            MallPublishIntent.BackCoverDeleted -> deleteCurrentPhotoTile { it.kind == MallPublishFormFieldKind.BACK_COVER_PHOTO }
            // Additional photos are tiles of kind PHOTO_COUNT; only the first of them with a
            // visible delete control is removed.
            MallPublishIntent.AdditionalPhotoDeleted -> deleteCurrentPhotoTile { it.kind == MallPublishFormFieldKind.PHOTO_COUNT }
            MallPublishIntent.SelectorDismissed -> render { dismissSelector(this) }
            MallPublishIntent.SelectorConfirmed -> confirmSelector()
            MallPublishIntent.EditorDismissed -> render { dismissEditor(this) }
            MallPublishIntent.EditorConfirmed -> confirmEditor()
            MallPublishIntent.PriceBackRequested -> {
                // Closing the price editor is refused during submit, unlike the other dismiss
                // intents.
                if (!submittingInteractionBlocked()) {
                    render { dismissPriceEditor(this) }
                }
            }
            MallPublishIntent.PriceConfirmed -> confirmPrice()
            MallPublishIntent.ShippingDismissed -> render { dismissShippingEditor(this) }
            MallPublishIntent.DateDismissed -> render { dismissDateSelector(this) }
            MallPublishIntent.PhotoPickerDismissed -> render { dismissPhotoPicker(this) }
            MallPublishIntent.ImagePreviewDismissed -> render { dismissImagePreview(this) }
            MallPublishIntent.RetryClicked -> retryLoadDraft()
            MallPublishIntent.SubmitClicked -> submit()
            MallPublishIntent.SubmitProgressDismissed -> render { dismissSubmitProgress(this) }
            is MallPublishIntent.PhotoTileClicked -> onPhotoTileClicked(intent.tileId)
            is MallPublishIntent.PhotoTileDeleteClicked -> onPhotoTileDeleteClicked(intent.tileId)
            is MallPublishIntent.PhotoTileMoved -> movePhoto(intent.fromIndex, intent.toIndex)
            is MallPublishIntent.RowClicked -> onRowClicked(intent.fieldKind)
            is MallPublishIntent.SelectorOpened -> onRowClicked(intent.fieldKind)
            is MallPublishIntent.SelectorOptionSelected -> {
                // Only the pending choice inside the open selector changes; the form keeps its
                // value until SelectorConfirmed.
                if (!submittingInteractionBlocked()) {
                    render { copy(activeSelector = activeSelector?.selectOption(intent.optionId)) }
                }
            }
            is MallPublishIntent.DescriptionValueChanged -> updateDescription(intent.value)
            is MallPublishIntent.EditorOpened -> onRowClicked(intent.fieldKind)
            is MallPublishIntent.EditorValueChanged -> {
                if (!submittingInteractionBlocked()) {
                    render { updateEditorValue(intent.value) }
                }
            }
            is MallPublishIntent.PriceValueChanged -> {
                if (!submittingInteractionBlocked()) {
                    render { updatePriceValue(intent.value) }
                }
            }
            is MallPublishIntent.ShippingConfirmed -> confirmShipping(intent.selection)
            is MallPublishIntent.ShippingAddressSelected -> confirmShippingAddress(intent.address)
            is MallPublishIntent.DateSelected -> confirmDate(intent.value)
            is MallPublishIntent.PhotoPickerResult -> applySelectedPhotos(intent.selectedCount, intent.uris)
        }
    }

    // Shows the loading state, then requests draft and fee configuration together; on success
    // every draft-derived property is replaced before rendering, and on failure the draft becomes
    // a blocked one carrying the error message.
    private fun loadDraft() {
        // Cleared first so openPriceEditor and submit refuse until this load succeeds.
        serviceFeeConfiguration = null
        render { showLoadingDraft(this) }
        viewModelScope.launch {
            try {
                // coroutineScope waits for both requests; if either throws, the other is cancelled
                // and the exception lands in the catch below.
                val result = coroutineScope {
                    val draftRequest = async { repository.loadPublishDraft(publishParams) }
                    val feeConfigurationRequest = async { serviceFeeRepository.loadConfiguration() }
                    draftRequest.await() to feeConfigurationRequest.await()
                }
                val loadedDraft = result.first
                val loadedFeeConfiguration = result.second
                // Assigned before openPriceEditor runs below, which returns early while this is
                // null.
                serviceFeeConfiguration = loadedFeeConfiguration
                // These assignments precede render because applyLoadedDraft rebuilds the snapshot
                // from them.
                draft = loadedDraft
                formState = MallPublishFormState.fromDraft(loadedDraft)
                deliveryState = loadedDraft.toDeliveryState()
                render { applyLoadedDraft(loadedFeeConfiguration) }
                // A PRICE focus opens the price editor right after load, but not when the loaded
                // draft is blocked.
                if (publishParams.focusField == IMallService.PublishFocusField.PRICE && !loadedDraft.blocked) {
                    openPriceEditor()
                }
            } catch (error: CancellationException) {
                throw error
            } catch (error: Throwable) {
                // The failure draft is blocked with the user message as its reason; deliveryState
                // keeps its previous value.
                serviceFeeConfiguration = null
                val message = error.mallUserMessage("加载发布信息失败")
                draft = MallPublishDraft(
                    mode = publishMode,
                    release = null,
                    product = null,
                    blocked = true,
                    blockedReason = message,
                )
                formState = MallPublishFormState.fromDraft(draft)
                render { showDraftLoadError(message) }
                // send suspends when the effect buffer is full instead of failing as trySend
                // would.
                effectChannel.send(MallPublishEffect.ShowMessage(message))
            }
        }
    }

    // Ignored while a load is running or when no load error is recorded, so retry after a
    // successful load does nothing.
    private fun retryLoadDraft() {
        val currentState = _uiState.value
        if (currentState.isLoadingDraft) return
        if (!currentState.draftLoadErrorMessage.isNullOrBlank()) {
            loadDraft()
        }
    }

    // Back handling in priority order: during submit only a message is shown; otherwise the first
    // open overlay in the order below is closed; with none open, a blocked snapshot finishes the
    // screen at once and an editable one asks for discard confirmation.
    private fun onBackRequested() {
        val currentState = _uiState.value
        if (currentState.submitting) {
            showMessage("发布中，请稍候")
            return
        }
        when {
            currentState.activePriceEditor != null -> render { cancelPriceEditor(this) }
            currentState.activeShippingEditor != null -> render { dismissShippingEditor(this) }
            currentState.activeEditor != null -> render { clearTextEditor(this) }
            currentState.activeDateSelector != null -> render { cancelDateSelector(this) }
            currentState.activeSelector != null -> render { clearSelector(this) }
            currentState.discardConfirmation != null -> render { clearDiscardConfirmation(this) }
            currentState.snapshot.blocked -> effectChannel.trySend(MallPublishEffect.Finish(false))
            else -> render { showDiscardConfirmation(this) }
        }
    }

    // Refused during submit; otherwise clears the dialog and asks the screen to finish with a
    // false result.
    private fun onDiscardConfirmed() {
        if (submittingInteractionBlocked()) return
        render { finishDiscard(this) }
        effectChannel.trySend(MallPublishEffect.Finish(false))
    }

    // Acts on the first tile matching the predicate among the current photo tiles, which are empty
    // while submitting or blocked.
    private fun clickCurrentPhotoTile(tilePredicate: (MallPublishPhotoTileState) -> Boolean) {
        val tile = currentPhotoTiles().firstOrNull(tilePredicate) ?: return
        handlePhotoTileClick(tile)
    }

    // Only tiles with a visible delete control are candidates, so a matching tile without one is
    // skipped in favor of a later match.
    private fun deleteCurrentPhotoTile(tilePredicate: (MallPublishPhotoTileState) -> Boolean) {
        val tile = currentPhotoTiles().firstOrNull {
            tilePredicate(it) && it.deleteVisible
        } ?: return
        handlePhotoTileDelete(tile)
    }

    private fun onPhotoTileClicked(tileId: String) {
        val tile = currentPhotoTiles().firstOrNull { it.id == tileId } ?: return
        handlePhotoTileClick(tile)
    }

    private fun onPhotoTileDeleteClicked(tileId: String) {
        val tile = currentPhotoTiles().firstOrNull { it.id == tileId } ?: return
        handlePhotoTileDelete(tile)
    }

    // A tile showing an image always opens the preview; only empty picker-type tiles open the
    // photo picker.
    private fun handlePhotoTileClick(tile: MallPublishPhotoTileState) {
        if (tile.imageVisible) {
            requestImagePreview(tile)
            return
        }

        // Used as an expression through let, so the when must cover every interaction value and a
        // new enum entry fails to compile until handled here.
        when (tile.interaction) {
            MallPublishFormFieldInteraction.SELECTOR,
            MallPublishFormFieldInteraction.DATE_SELECTOR,
            MallPublishFormFieldInteraction.TEXT_EDITOR,
            MallPublishFormFieldInteraction.PRICE_EDITOR,
            MallPublishFormFieldInteraction.SHIPPING_EDITOR,
            MallPublishFormFieldInteraction.ADDRESS_SELECTOR,
            MallPublishFormFieldInteraction.NONE,
            -> Unit
            MallPublishFormFieldInteraction.COVER_PICKER,
            MallPublishFormFieldInteraction.BACK_COVER_PICKER,
            MallPublishFormFieldInteraction.ADD_PHOTO,
            -> requestPhotoPicker()
        }.let { }
    }

    // The tile's position among ready tiles is used as the index into
    // formState.orderedPhotoSources, so the two orders must line up; a tile not found among ready
    // tiles is ignored.
    private fun handlePhotoTileDelete(tile: MallPublishPhotoTileState) {
        if (!tile.deleteVisible) return
        val tiles = currentPhotoTiles().filter { it.ready }
        val deleteIndex = tiles.indexOfFirst { it.id == tile.id }
        if (deleteIndex < 0) return
        deletePhotoAt(deleteIndex)
    }

    // Both indices are checked against orderedPhotoSources, placeholders included; equal indices
    // and out-of-range moves change nothing.
    private fun movePhoto(fromIndex: Int, toIndex: Int) {
        if (interactiveSnapshotOrNull() == null) return
        val ordered = formState.orderedPhotoSources
        if (fromIndex !in ordered.indices || toIndex !in ordered.indices) return
        if (fromIndex == toIndex) return
        // Example: sources [a, b, c] moved from 0 to 2 become [b, c, a], and moved from 2 to 0
        // become [c, a, b].
        updateForm { withPhotoSources(ordered.moved(fromIndex, toIndex)) }
    }

    // Refused during submit, for a blocked snapshot, or once the photo count reaches the maximum;
    // otherwise the counter is bumped before opening so the new picker state gets a new id.
    private fun requestPhotoPicker() {
        if (interactiveSnapshotOrNull() == null) return
        // At most 9 photos per product.
        if (formState.photoCount >= MALL_PUBLISH_MAX_PHOTO_COUNT) {
            showMessage("图片添加数量已达到上限")
            return
        }
        photoPickerRequestId += 1
        render { openPhotoPicker(this) }
    }

    // Applies a picker result: the selected count is clamped to the free slots, that many entries
    // become pending local images appended to the photo order, and the picker closes either way.
    private fun applySelectedPhotos(
        selectedCount: Int,
        uris: List<Uri>,
    ) {
        val remaining = MALL_PUBLISH_MAX_PHOTO_COUNT - formState.photoCount
        // Example: with 2 free slots and selectedCount 5 the count is 2; a negative count or no
        // free slots yields zero and cancels the pick.
        val safeSelectedCount = selectedCount
            .coerceAtLeast(0)
            .coerceAtMost(remaining)
        if (safeSelectedCount <= 0) {
            render { cancelPhotoPick(this) }
            return
        }

        // take keeps at most the clamped count of uris; for example a count of 3 with one uri
        // gives one source followed by two null placeholders.
        val acceptedUris = uris.take(safeSelectedCount)
        val acceptedSources = acceptedUris.map { it.toString() }
        // Selected items without a usable uri keep an empty photo slot.
        val placeholderCount = safeSelectedCount - acceptedSources.size
        val placeholders = ArrayList<String?>(placeholderCount)
        repeat(placeholderCount) {
            placeholders.add(null)
        }
        // The Uri list and the form's string list get the same entries in the same order, which
        // deletePhotoAt and prepareImageUrlsForSubmit rely on when matching by string.
        pendingImageUris += acceptedUris
        updateForm {
            copy(pendingImageUriStrings = pendingImageUriStrings + acceptedSources)
                .withPhotoSources(orderedPhotoSources + acceptedSources + placeholders)
        }
        render { finishPhotoPick(this) }
    }

    // The preview lists only tiles showing images; a tile not in that list opens at index 0, and
    // nothing opens when no image is visible.
    private fun requestImagePreview(tile: MallPublishPhotoTileState) {
        if (interactiveSnapshotOrNull() == null) return
        val imageTiles = currentPhotoTiles().filter(MallPublishPhotoTileState::imageVisible)
        val images = imageTiles.map { it.imageDisplaySource }
        val selectedIndex = imageTiles.indexOfFirst { it.id == tile.id }
            .coerceAtLeast(0)
        if (images.isEmpty()) return
        // Bumped only after the empty check, so a refused preview does not consume an id.
        imagePreviewRequestId += 1
        render { openImagePreview(images, selectedIndex) }
    }

    // Removes one entry from the photo order; a null placeholder leaves the url lists untouched,
    // while a source is removed from the pending local lists when it matches a pending uri and
    // from imageUrls otherwise.
    private fun deletePhotoAt(index: Int) {
        val ordered = formState.orderedPhotoSources.toMutableList()
        if (index !in ordered.indices) return
        val deletedSource = ordered.removeAt(index)
        var nextImageUrls = formState.imageUrls
        var nextPendingSources = formState.pendingImageUriStrings
        if (deletedSource != null) {
            // Matching is by string and removes only the first equal entry from each list, so
            // duplicates keep their counts; imageUrls [u, u, v] minus u gives [u, v].
            val pendingIndex = pendingImageUris.indexOfFirst { it.toString() == deletedSource }
            if (pendingIndex >= 0) {
                pendingImageUris.removeAt(pendingIndex)
                nextPendingSources = nextPendingSources.withoutFirst(deletedSource)
            } else {
                nextImageUrls = nextImageUrls.withoutFirst(deletedSource)
            }
        }
        updateForm {
            copy(
                imageUrls = nextImageUrls,
                pendingImageUriStrings = nextPendingSources,
            ).withPhotoSources(ordered)
        }
    }

    // Opens whatever the current snapshot's row for this kind declares; the row's interaction, not
    // the intent, chooses the path, and a kind with no row does nothing.
    private fun onRowClicked(fieldKind: MallPublishFormFieldKind) {
        val snapshot = interactiveSnapshotOrNull() ?: return
        val row = snapshot.contentSections
            .flatMap(MallPublishFormSection::rows)
            .firstOrNull { it.kind == fieldKind } ?: return
        when (row.interaction) {
            MallPublishFormFieldInteraction.SELECTOR -> openSelector(row.kind)
            MallPublishFormFieldInteraction.DATE_SELECTOR -> openDateSelector(row.kind)
            MallPublishFormFieldInteraction.TEXT_EDITOR,
            MallPublishFormFieldInteraction.PRICE_EDITOR,
            -> openEditor(row.kind)
            MallPublishFormFieldInteraction.SHIPPING_EDITOR -> render { openShippingEditor(this) }
            // The address picker is opened by the screen; its result returns as a
            // ShippingAddressSelected intent handled by confirmShippingAddress.
            MallPublishFormFieldInteraction.ADDRESS_SELECTOR -> {
                effectChannel.trySend(MallPublishEffect.OpenShippingAddressSelector)
            }
            MallPublishFormFieldInteraction.COVER_PICKER,
            MallPublishFormFieldInteraction.BACK_COVER_PICKER,
            MallPublishFormFieldInteraction.ADD_PHOTO,
            -> requestPhotoPicker()
            MallPublishFormFieldInteraction.NONE -> Unit
        }.let { }
    }

    // Only the purchase date has a date selector; stored text that fails to parse opens it on the
    // current date.
    private fun openDateSelector(fieldKind: MallPublishFormFieldKind) {
        if (fieldKind != MallPublishFormFieldKind.PURCHASE_DATE) return
        val selectedDate = formState.purchaseDateText.toMallPurchaseDateCalendar()
        render {
            openDateSelectorState(
                fieldKind = fieldKind,
                selectedDate = selectedDate,
            )
        }
    }

    // The selected text is stored trimmed as given, into the field named by the open selector;
    // with no open selector the call does nothing.
    private fun confirmDate(value: String) {
        if (submittingInteractionBlocked()) return
        val fieldKind = _uiState.value.activeDateSelector?.fieldKind ?: return
        updateForm { applyDateSelection(fieldKind, value) }
        render { closeDateSelector(this) }
    }

    private fun MallPublishFormState.applyDateSelection(
        fieldKind: MallPublishFormFieldKind,
        value: String,
    ): MallPublishFormState {
        return when (fieldKind) {
            MallPublishFormFieldKind.PURCHASE_DATE -> copy(purchaseDateText = value.trim())
            else -> this
        }
    }

    // Replaces formState and rebuilds the snapshot in one step; code that assigns formState
    // directly must rebuild the snapshot itself, as applyLoadedDraft and setImagesUploaded do.
    private fun updateForm(transform: MallPublishFormState.() -> MallPublishFormState) {
        formState = formState.transform()
        render { refreshSnapshot(this) }
    }

    // The only writer of _uiState: each transform receives the current value and its result
    // replaces it, so transforms that call buildSnapshot see the latest property values.
    private fun render(transform: MallPublishUiState.() -> MallPublishUiState) {
        _uiState.value = _uiState.value.transform()
    }

    // Does nothing for kinds without options; otherwise preselects by code, then by text, and
    // falls back to the form's current text as the selected value when no option matches.
    private fun openSelector(fieldKind: MallPublishFormFieldKind) {
        val options = selectorOptions(fieldKind)
        if (options.isEmpty()) return
        val selectedOptionId = currentSelectorOptionId(fieldKind, options)
        val selectedValue = optionValueForId(options, selectedOptionId) ?: currentSelectorValue(fieldKind)
        render {
            openSelectorState(
                fieldKind = fieldKind,
                title = selectorTitle(fieldKind),
                options = options,
                selectedOptionId = selectedOptionId,
                selectedValue = selectedValue,
            )
        }
    }

    // Re-resolves the pending id against the draft's current options; a blank value, or an
    // unmatched id when options exist, shows a message naming the field and leaves the selector
    // open.
    private fun confirmSelector() {
        if (submittingInteractionBlocked()) return
        val selector = _uiState.value.activeSelector ?: return
        val selectedOption = optionForId(selectorOptions(selector.fieldKind), selector.pendingOptionId)
        val selectedValue = selectedOption?.value.orEmpty()
        if (selectedValue.isBlank() || (selector.options.isNotEmpty() && selectedOption == null)) {
            showMessage("请选择${selector.fieldLabel}")
            return
        }
        updateForm { applySelectorValue(selector, selectedValue, selectedOption) }
        render { closeSelector(this) }
    }

    // Only condition and sleeve selectors write to the form; the stored code is null when the
    // option has none or was not found.
    private fun MallPublishFormState.applySelectorValue(
        selector: MallPublishSelectorUiState,
        selectedValue: String,
        selectedOption: MallPublishOption?,
    ): MallPublishFormState {
        return when (selector.fieldKind) {
            MallPublishFormFieldKind.CONDITION -> copy(
                conditionText = selectedValue,
                conditionCode = selectedOption?.code,
            )
            MallPublishFormFieldKind.SLEEVE -> copy(
                sleeveText = selectedValue,
                sleeveCode = selectedOption?.code,
            )
            else -> this
        }
    }

    // Stores the choice and marks shipping as selected; the positional copy arguments set the
    // selection and the selected flag while the origin address is kept.
    private fun confirmShipping(selection: MallShippingSelection) {
        if (submittingInteractionBlocked()) return
        deliveryState = deliveryState.copy(selection, true)
        render { applyShippingSelection(selection) }
    }

    // Only the origin address changes; the snapshot is rebuilt so rows built from it refresh.
    private fun confirmShippingAddress(address: MallAddress) {
        if (submittingInteractionBlocked()) return
        deliveryState = deliveryState.copy(origin = address)
        render { refreshSnapshotAfterAddress(this) }
    }

    // Routes by kind: description is edited inline and ignored here, price and purchase date have
    // their own overlays, and other kinds open a text editor only when textEditorState defines
    // one.
    private fun openEditor(fieldKind: MallPublishFormFieldKind) {
        if (fieldKind == MallPublishFormFieldKind.DESCRIPTION) return
        if (fieldKind == MallPublishFormFieldKind.PRICE) {
            openPriceEditor()
            return
        }
        if (fieldKind == MallPublishFormFieldKind.PURCHASE_DATE) {
            openDateSelector(fieldKind)
            return
        }
        val editor = textEditorState(fieldKind) ?: return
        render { openTextEditor(editor) }
    }

    // Writes the editor's current value into the form and closes it; the value was already
    // length-limited while typing.
    private fun confirmEditor() {
        if (submittingInteractionBlocked()) return
        val editor = _uiState.value.activeEditor ?: return
        val value = editor.value
        updateForm { applyEditorValue(editor, value) }
        render { closeTextEditor(this) }
    }

    private fun MallPublishFormState.applyEditorValue(
        editor: MallPublishTextEditorUiState,
        value: String,
    ): MallPublishFormState {
        return when (editor.fieldKind) {
            MallPublishFormFieldKind.DESCRIPTION -> copy(descriptionText = value.trim())
            MallPublishFormFieldKind.PURCHASE_DATE -> copy(purchaseDateText = value.trim())
            MallPublishFormFieldKind.PURCHASE_CHANNEL -> copy(purchaseChannelText = value.trim())
            // The raw text goes through the price editing normalization and then the optional
            // display format before it is stored.
            MallPublishFormFieldKind.PURCHASE_PRICE -> copy(
                purchasePriceText = value.toMallPriceEditingInput().toMallOptionalPriceDisplay(),
            )
            else -> this
        }
    }

    // Silently ignored until the fee configuration has loaded; the editor opens prefilled from the
    // current price text.
    private fun openPriceEditor() {
        if (serviceFeeConfiguration == null) return
        render { openPriceEditorState() }
    }

    // An unconfirmable value keeps the editor open with an error helper and a message; a valid one
    // is stored in display form and the editor closes.
    private fun confirmPrice() {
        if (submittingInteractionBlocked()) return
        val editor = _uiState.value.activePriceEditor ?: return
        if (!editor.confirmEnabled) {
            render { showInvalidPrice(editor) }
            showMessage("请输入大于0的价格")
            return
        }
        val value = editor.value
        updateForm { copy(priceText = value.toMallPriceDisplay()) }
        render { closePriceEditor(this) }
    }

    // Options come from the current draft, so they are empty before load and for kinds other than
    // condition and sleeve.
    private fun selectorOptions(fieldKind: MallPublishFormFieldKind): List<MallPublishOption> {
        return when (fieldKind) {
            MallPublishFormFieldKind.CONDITION -> draft.conditionOptions
            MallPublishFormFieldKind.SLEEVE -> draft.sleeveOptions
            else -> emptyList()
        }
    }

    private fun currentSelectorValue(fieldKind: MallPublishFormFieldKind): String {
        return when (fieldKind) {
            MallPublishFormFieldKind.CONDITION -> formState.conditionText
            MallPublishFormFieldKind.SLEEVE -> formState.sleeveText
            else -> ""
        }
    }

    private fun currentSelectorCode(fieldKind: MallPublishFormFieldKind): Int? {
        return when (fieldKind) {
            MallPublishFormFieldKind.CONDITION -> formState.conditionCode
            MallPublishFormFieldKind.SLEEVE -> formState.sleeveCode
            else -> null
        }
    }

    // Finds the option to preselect: first by the stored code, then by matching the stored text
    // against an option's value or description; returns its position-based id, or null.
    private fun currentSelectorOptionId(
        fieldKind: MallPublishFormFieldKind,
        options: List<MallPublishOption>,
    ): String? {
        val selectedCode = currentSelectorCode(fieldKind)
        if (selectedCode != null) {
            val index = options.indexOfFirst { it.code == selectedCode }
            if (index >= 0) {
                return selectorOptionId(options[index], index)
            }
        }

        // Example: with no stored code and text equal to the third option's description, the
        // result is the id built for index 2.
        val selectedValue = currentSelectorValue(fieldKind)
        val index = options.indexOfFirst { option ->
            option.value == selectedValue || option.description == selectedValue
        }
        return if (index >= 0) selectorOptionId(options[index], index) else null
    }

    private fun selectorTitle(fieldKind: MallPublishFormFieldKind): String {
        return when (fieldKind) {
            MallPublishFormFieldKind.CONDITION -> "选择唱片成色"
            MallPublishFormFieldKind.SLEEVE -> "选择封套状态"
            else -> fieldKind.displayLabel()
        }
    }

    // Rebuilds ids for every option and returns the one whose id matches; a null id matches
    // nothing because built ids are never null.
    private fun optionForId(
        options: List<MallPublishOption>,
        optionId: String?,
    ): MallPublishOption? {
        return options
            .mapIndexed { index, option -> selectorOptionId(option, index) to option }
            .firstOrNull { it.first == optionId }
            ?.second
    }

    private fun optionValueForId(
        options: List<MallPublishOption>,
        optionId: String?,
    ): String? = optionForId(options, optionId)?.value

    // Only purchase channel and purchase price use the generic text editor; other kinds return
    // null and open nothing.
    private fun textEditorState(fieldKind: MallPublishFormFieldKind): MallPublishTextEditorUiState? {
        return when (fieldKind) {
            MallPublishFormFieldKind.PURCHASE_CHANNEL -> MallPublishTextEditorUiState(
                fieldKind = fieldKind,
                title = "填写购入渠道",
                placeholder = "例如 Discogs、线下唱片店",
                inputType = MallPublishEditorInputType.TEXT,
                maxLength = PURCHASE_CHANNEL_INPUT_MAX_LENGTH,
                multiLine = false,
                value = formState.purchaseChannelText,
            )
            MallPublishFormFieldKind.PURCHASE_PRICE -> MallPublishTextEditorUiState(
                fieldKind = fieldKind,
                title = "购入价格",
                placeholder = "",
                inputType = MallPublishEditorInputType.DECIMAL,
                maxLength = PURCHASE_PRICE_INPUT_MAX_LENGTH,
                multiLine = false,
                value = formState.purchasePriceText.toMallPriceInput(),
                prefixText = "¥",
            )
            else -> null
        }
    }

    private fun MallPublishUiState.openPriceEditorState(): MallPublishUiState {
        return copy(activePriceEditor = priceEditorState(formState.priceText.toMallPriceInput()))
    }

    // The incoming value is normalized before being shown, and confirmEnabled is computed from
    // that normalized value.
    private fun priceEditorState(value: String): MallPublishPriceEditorUiState {
        val editingValue = value.toMallPriceEditingInput()
        return MallPublishPriceEditorUiState(
            title = "设置定价",
            fieldTitle = "商品售价",
            placeholder = "请输入商品售价，例如 268.00",
            helper = "仅支持数字输入，保留两位小数",
            value = editingValue,
            prefixText = "¥",
            confirmEnabled = editingValue.isMallPriceInputConfirmable(),
        )
    }

    private fun MallPublishUiState.openTextEditor(editor: MallPublishTextEditorUiState): MallPublishUiState {
        return copy(activeEditor = editor)
    }

    // Truncates to maxLength chars when one is set; a 25-char paste into the purchase channel
    // editor keeps the first 20.
    private fun MallPublishUiState.updateEditorValue(value: String): MallPublishUiState {
        val editor = activeEditor ?: return this
        val limitedValue = editor.maxLength?.let { value.take(it) } ?: value
        return copy(activeEditor = editor.copy(value = limitedValue))
    }

    // Each keystroke resets the helper to its normal text and recomputes confirmEnabled, clearing
    // an earlier invalid-price error.
    private fun MallPublishUiState.updatePriceValue(value: String): MallPublishUiState {
        val editor = activePriceEditor ?: return this
        return copy(activePriceEditor = editor.withPriceValue(value))
    }

    // An unknown id leaves the selector unchanged; otherwise only the chosen option is marked
    // selected and becomes the pending id and value.
    private fun MallPublishSelectorUiState.selectOption(optionId: String): MallPublishSelectorUiState {
        val selectedOption = options.firstOrNull { it.id == optionId } ?: return this
        return copy(
            options = options.map { option ->
                option.copy(selected = option.id == selectedOption.id)
            },
            pendingOptionId = selectedOption.id,
            pendingValue = selectedOption.value,
        )
    }

    // Checks in order: already submitting, fee configuration missing, snapshot blocked, submit
    // disabled, each refusal showing a message; then interaction is locked and images and the
    // request are sent in a coroutine.
    private fun submit() {
        val currentState = _uiState.value
        if (currentState.submitting) return
        if (serviceFeeConfiguration == null) {
            showMessage("加载发布信息失败")
            return
        }
        if (currentState.snapshot.blocked) {
            showMessage(currentState.snapshot.blockedMessage)
            return
        }
        if (!currentState.snapshot.submitEnabled) {
            showMessage(currentState.snapshot.submitHint)
            return
        }
        // Rendered before launching so submitting is already true and overlays are closed before
        // any further intent arrives.
        render { startSubmitProgress() }
        // Resolved at click time from the draft, before the coroutine starts.
        val submitReleaseId = resolvedSubmitReleaseId()
        viewModelScope.launch {
            try {
                // A null result means the upload failed, and its state and message have already
                // been shown.
                val imageUrls = prepareImageUrlsForSubmit() ?: return@launch
                // imageUrls is set here because when nothing was pending formState still holds its
                // old list, and only the ordered non-null sources should be sent.
                val request = formState.copy(imageUrls = imageUrls).toSubmitRequest(
                    publishMode,
                    submitReleaseId,
                    publishParams.productId,
                    publishParams.source,
                    deliveryState,
                ) ?: return@launch
                val outcome = repository.submitProduct(request)
                if (outcome.success) {
                    // Prefers the outcome's product id and falls back to the request's.
                    val productId = outcome.productId ?: request.productId
                    // The event is emitted before the state update and before the finish effect.
                    eventSink(
                        IMallService.MallEvent.ProductSubmitted(
                            productId,
                            request.releaseId,
                            request.mode,
                            request.source,
                            outcome.message,
                        )
                    )
                }
                // Runs on success and on failure; a non-blank outcome message is also sent as a
                // ShowMessage effect.
                render { setUploadFinished(outcome) }
                outcome.message.takeIf { it.isNotBlank() }?.let(::showMessage)
                if (outcome.success) {
                    effectChannel.send(MallPublishEffect.Finish(true))
                }
            } catch (error: CancellationException) {
                throw error
            } catch (error: Throwable) {
                // Any other failure unlocks interaction and shows the message on the progress
                // state and as an effect, passing a fixed default text to mallUserMessage.
                val message = error.mallUserMessage("提交失败")
                render { showSubmitError(message) }
                effectChannel.send(MallPublishEffect.ShowMessage(message))
            }
        }
    }

    // Builds the snapshot only from the current ViewModel properties; the last argument tells the
    // builder whether the fee configuration has loaded.
    private fun buildSnapshot(): MallPublishFormSnapshot {
        return MallPublishFormSnapshotBuilder.build(
            routePath,
            publishMode.routeValue,
            publishParams.productId,
            publishParams.source,
            publishParams.focusField,
            draft,
            formState,
            deliveryState,
            serviceFeeConfiguration != null,
        )
    }

    // Gate for form interactions: returns null and shows a message while submitting or when the
    // snapshot is blocked, and callers stop on null.
    private fun interactiveSnapshotOrNull(): MallPublishFormSnapshot? {
        val currentState = _uiState.value
        val snapshot = currentState.snapshot
        if (currentState.submitting) {
            showMessage("发布中，请稍候")
            return null
        }
        if (snapshot.blocked) {
            showMessage(snapshot.blockedMessage)
            return null
        }
        return snapshot
    }

    // Release id priority: the draft's release, then the release of the draft's product, then the
    // id passed in publishParams.
    private fun resolvedSubmitReleaseId(): String? {
        return draft.release?.releaseId
            ?: draft.product?.product?.release?.releaseId
            ?: publishParams.releaseId
    }

    // Uploads pending local images and swaps them for the uploaded urls, keeping the photo order.
    private suspend fun prepareImageUrlsForSubmit(): List<String>? {
        // Pending uris are matched to ordered sources by string, each pending entry used at most
        // once, so two identical local photos pair with two distinct uploads.
        val ordered = formState.orderedPhotoSources
        val pendingIndexes = mutableListOf<Int>()
        val pendingUris = mutableListOf<Uri>()
        val consumedPendingIndexes = BooleanArray(pendingImageUris.size)
        ordered.forEachIndexed { index, source ->
            if (source == null) return@forEachIndexed
            val pendingIndex = pendingImageUris.indices.firstOrNull { pendingIndex ->
                !consumedPendingIndexes[pendingIndex] && pendingImageUris[pendingIndex].toString() == source
            }
            if (pendingIndex != null) {
                consumedPendingIndexes[pendingIndex] = true
                pendingIndexes += index
                pendingUris += pendingImageUris[pendingIndex]
            }
        }
        // With nothing to upload, the ordered sources minus placeholders are returned and
        // formState is left as it is.
        if (pendingUris.isEmpty()) {
            return ordered.filterNotNull()
        }
        render { setSavingProgress() }
        val uploadedUrls = imageUploader.upload(pendingUris)
        // A result of a different size counts as failure: the form keeps its local uris,
        // interaction is unlocked and a message is sent.
        if (uploadedUrls.size != pendingUris.size) {
            render { setUploadFailed() }
            effectChannel.send(MallPublishEffect.ShowMessage("图片上传失败，请重试"))
            return null
        }
        // Example: ordered [r, a, null, b] with pending [a, b] gives pendingIndexes [1, 3];
        // uploads [A, B] map 1 to A and 3 to B, and the result is [r, A, B].
        val uploadedUrlByIndex = pendingIndexes.zip(uploadedUrls).toMap()
        // Placeholders are dropped and each source is swapped for its upload when one exists at
        // that position.
        val preparedSources = ordered.mapIndexedNotNull { index, source ->
            source?.let { uploadedUrlByIndex[index] ?: it }
        }
        // After success every photo is a remote url, so the pending lists are cleared and a later
        // resubmit uploads nothing again.
        pendingImageUris.clear()
        formState = formState.copy(imageUrls = preparedSources, pendingImageUriStrings = emptyList())
            .withPhotoSources(preparedSources)
        render { setImagesUploaded() }
        return preparedSources
    }

    // trySend does not suspend, so it can be called from plain intent handlers; suspending paths
    // use send instead.
    private fun showMessage(message: String) {
        effectChannel.trySend(
            MallPublishEffect.ShowMessage(message),
        )
    }

    // Cover and back cover clicks both open the same generic photo picker; other kinds do nothing.
    private fun addSemanticPhoto(fieldKind: MallPublishFormFieldKind) {
        if (interactiveSnapshotOrNull() == null) return
        when (fieldKind) {
            MallPublishFormFieldKind.COVER_PHOTO,
            MallPublishFormFieldKind.BACK_COVER_PHOTO,
            -> requestPhotoPicker()
            else -> Unit
        }
    }

    // Inline description edits are cut to the maximum length but, unlike editor values, are not
    // trimmed.
    private fun updateDescription(value: String) {
        if (interactiveSnapshotOrNull() == null) return
        updateForm { copy(descriptionText = value.take(MALL_PUBLISH_MAX_DESCRIPTION_LENGTH)) }
    }

    // Only checks submitting, not a blocked snapshot; when it returns true it has already shown a
    // message.
    private fun submittingInteractionBlocked(): Boolean {
        if (!_uiState.value.submitting) return false
        showMessage("发布中，请稍候")
        return true
    }

    // Clears the error and fee configuration in UI state but keeps the existing snapshot, which is
    // rebuilt only when the load ends.
    private fun showLoadingDraft(state: MallPublishUiState): MallPublishUiState {
        return state.copy(
            isLoadingDraft = true,
            draftLoadErrorMessage = null,
            serviceFeeConfiguration = null,
        )
    }

    // Reads deliveryState and rebuilds the snapshot, so loadDraft assigns draft, formState and
    // deliveryState before calling it.
    private fun MallPublishUiState.applyLoadedDraft(
        loadedFeeConfiguration: MallServiceFeeConfiguration,
    ): MallPublishUiState {
        return copy(
            snapshot = buildSnapshot(),
            isLoadingDraft = false,
            shippingSelection = deliveryState.shipping,
            draftLoadErrorMessage = null,
            serviceFeeConfiguration = loadedFeeConfiguration,
        )
    }

    // Rebuilds the snapshot from the blocked failure draft and records the message that lets
    // RetryClicked reload.
    private fun MallPublishUiState.showDraftLoadError(message: String): MallPublishUiState {
        return copy(
            snapshot = buildSnapshot(),
            isLoadingDraft = false,
            draftLoadErrorMessage = message,
            serviceFeeConfiguration = null,
        )
    }

    private fun refreshSnapshot(state: MallPublishUiState): MallPublishUiState {
        return state.copy(snapshot = buildSnapshot())
    }

    // This and the similar close, cancel, clear and dismiss helpers below each return a copy with
    // one overlay field set to null and nothing else changed.
    private fun dismissSelector(state: MallPublishUiState): MallPublishUiState {
        return state.copy(activeSelector = null)
    }

    private fun closeSelector(state: MallPublishUiState): MallPublishUiState {
        return state.copy(activeSelector = null)
    }

    private fun MallPublishUiState.openDateSelectorState(
        fieldKind: MallPublishFormFieldKind,
        selectedDate: Calendar,
    ): MallPublishUiState {
        // Calendar months are 0-based, so the month is shifted by one for the selector; MONTH 0 is
        // shown as 1.
        return copy(
            activeDateSelector = MallPublishDateSelectorUiState(
                fieldKind,
                "选择购入时间",
                selectedDate.get(Calendar.YEAR),
                selectedDate.get(Calendar.MONTH) + 1,
                selectedDate.get(Calendar.DAY_OF_MONTH),
            ),
        )
    }

    private fun closeDateSelector(state: MallPublishUiState): MallPublishUiState {
        return state.copy(activeDateSelector = null)
    }

    private fun cancelDateSelector(state: MallPublishUiState): MallPublishUiState {
        return state.copy(activeDateSelector = null)
    }

    private fun dismissDateSelector(state: MallPublishUiState): MallPublishUiState {
        return state.copy(activeDateSelector = null)
    }

    private fun dismissEditor(state: MallPublishUiState): MallPublishUiState {
        return state.copy(activeEditor = null)
    }

    private fun clearTextEditor(state: MallPublishUiState): MallPublishUiState {
        return state.copy(activeEditor = null)
    }

    private fun cancelPriceEditor(state: MallPublishUiState): MallPublishUiState {
        return state.copy(activePriceEditor = null)
    }

    private fun dismissPriceEditor(state: MallPublishUiState): MallPublishUiState {
        return state.copy(activePriceEditor = null)
    }

    private fun closeTextEditor(state: MallPublishUiState): MallPublishUiState {
        return state.copy(activeEditor = null)
    }

    private fun closePriceEditor(state: MallPublishUiState): MallPublishUiState {
        return state.copy(activePriceEditor = null)
    }

    private fun MallPublishUiState.openSelectorState(
        fieldKind: MallPublishFormFieldKind,
        title: String,
        options: List<MallPublishOption>,
        selectedOptionId: String?,
        selectedValue: String,
    ): MallPublishUiState {
        return copy(
            activeSelector = MallPublishSelectorUiState(
                fieldKind,
                fieldKind.displayLabel(),
                title,
                toSelectorOptionUiStates(options, selectedOptionId),
                selectedOptionId,
                selectedValue,
            ),
        )
    }

    private fun clearSelector(state: MallPublishUiState): MallPublishUiState {
        return state.copy(activeSelector = null)
    }

    // Uses the counter value requestImagePreview bumped just before this render.
    private fun MallPublishUiState.openImagePreview(
        images: List<String>,
        selectedIndex: Int,
    ): MallPublishUiState {
        return copy(
            activeImagePreview = MallPublishImagePreviewUiState(
                imagePreviewRequestId,
                images,
                selectedIndex,
            ),
        )
    }

    // Carries the current photo count and the maximum along with the id bumped by
    // requestPhotoPicker.
    private fun openPhotoPicker(state: MallPublishUiState): MallPublishUiState {
        return state.copy(
            activePhotoPicker = MallPublishPhotoPickerUiState(
                photoPickerRequestId,
                formState.photoCount,
                MALL_PUBLISH_MAX_PHOTO_COUNT,
            ),
        )
    }

    private fun finishPhotoPick(state: MallPublishUiState): MallPublishUiState {
        return state.copy(activePhotoPicker = null)
    }

    private fun cancelPhotoPick(state: MallPublishUiState): MallPublishUiState {
        return state.copy(activePhotoPicker = null)
    }

    private fun dismissPhotoPicker(state: MallPublishUiState): MallPublishUiState {
        return state.copy(activePhotoPicker = null)
    }

    private fun dismissImagePreview(state: MallPublishUiState): MallPublishUiState {
        return state.copy(activeImagePreview = null)
    }

    // Sets submitting and clears the discard dialog, selector, editors, shipping editor, date
    // selector and preview; the starting progress is 90 with no pending local images and 36
    // otherwise.
    private fun MallPublishUiState.startSubmitProgress(): MallPublishUiState {
        return copy(
            submitting = true,
            discardConfirmation = null,
            activeSelector = null,
            activeEditor = null,
            activePriceEditor = null,
            activeShippingEditor = null,
            activeDateSelector = null,
            activeImagePreview = null,
            submitProgress = runningSubmitProgress(
                progress = if (pendingImageUris.isEmpty()) 90 else 36,
                text = if (pendingImageUris.isEmpty()) "商品发布中 90%" else "商品发布中 36%",
            ),
        )
    }

    // Set when uploads begin; it creates a new progress id even when the value equals the starting
    // one.
    private fun MallPublishUiState.setSavingProgress(): MallPublishUiState {
        return copy(
            submitProgress = runningSubmitProgress(
                progress = 36,
                text = "商品发布中 36%",
            ),
        )
    }

    // Rebuilds the snapshot because formState now holds the uploaded urls.
    private fun MallPublishUiState.setImagesUploaded(): MallPublishUiState {
        return copy(
            snapshot = buildSnapshot(),
            submitProgress = runningSubmitProgress(
                progress = 90,
                text = "商品发布中 90%",
            ),
        )
    }

    // Interaction stays blocked after a successful submit until the screen finishes.
    private fun MallPublishUiState.setUploadFinished(
        outcome: MallOperationResult,
    ): MallPublishUiState {
        // A blank outcome message falls back to a fixed success or failure text, and a failure
        // clears submitting so the form can be submitted again.
        return copy(
            submitting = outcome.success,
            submitProgress = terminalSubmitProgress(
                status = if (outcome.success) {
                    MallPublishSubmitProgressStatus.SUCCESS
                } else {
                    MallPublishSubmitProgressStatus.FAILURE
                },
                text = outcome.message.ifBlank { if (outcome.success) "发布成功" else "发布失败，请重试" },
            ),
        )
    }

    // Upload failure unlocks interaction and reports progress 0 with a fixed text.
    private fun MallPublishUiState.setUploadFailed(): MallPublishUiState {
        return copy(
            submitting = false,
            submitProgress = terminalSubmitProgress(
                status = MallPublishSubmitProgressStatus.FAILURE,
                text = "图片上传失败，请重试",
            ),
        )
    }

    // Exceptions from the upload or the submit call end here, with the user message as the
    // progress text.
    private fun MallPublishUiState.showSubmitError(message: String): MallPublishUiState {
        return copy(
            submitting = false,
            submitProgress = terminalSubmitProgress(
                status = MallPublishSubmitProgressStatus.FAILURE,
                text = message,
            ),
        )
    }

    private fun dismissSubmitProgress(state: MallPublishUiState): MallPublishUiState {
        return state.copy(submitProgress = null)
    }

    private fun MallPublishUiState.showInvalidPrice(
        editor: MallPublishPriceEditorUiState,
    ): MallPublishUiState {
        return copy(activePriceEditor = editor.invalidPrice())
    }

    // The shipping editor opens seeded with the current delivery selection.
    private fun openShippingEditor(state: MallPublishUiState): MallPublishUiState {
        return state.copy(activeShippingEditor = deliveryState.shipping)
    }

    private fun dismissShippingEditor(state: MallPublishUiState): MallPublishUiState {
        return state.copy(activeShippingEditor = null)
    }

    private fun MallPublishUiState.applyShippingSelection(
        selection: MallShippingSelection,
    ): MallPublishUiState {
        return copy(
            snapshot = buildSnapshot(),
            activeShippingEditor = null,
            shippingSelection = selection,
        )
    }

    private fun refreshSnapshotAfterAddress(state: MallPublishUiState): MallPublishUiState {
        return state.copy(snapshot = buildSnapshot())
    }

    private fun finishDiscard(state: MallPublishUiState): MallPublishUiState {
        return state.copy(discardConfirmation = null)
    }

    private fun showDiscardConfirmation(state: MallPublishUiState): MallPublishUiState {
        return state.copy(discardConfirmation = defaultDiscardConfirmation())
    }

    private fun clearDiscardConfirmation(state: MallPublishUiState): MallPublishUiState {
        return state.copy(discardConfirmation = null)
    }

    private fun dismissDiscardConfirmation(state: MallPublishUiState): MallPublishUiState {
        return state.copy(discardConfirmation = null)
    }

    // Increments the shared progress counter on each call, even inside a render transform, and
    // clamps progress to 0..100.
    private fun runningSubmitProgress(
        progress: Int,
        text: String,
    ): MallPublishSubmitProgressUiState {
        submitProgressRequestId += 1
        return MallPublishSubmitProgressUiState(
            submitProgressRequestId,
            MallPublishSubmitProgressStatus.RUNNING,
            progress.coerceIn(0, 100),
            text,
        )
    }

    // Terminal states report 100 for success and 0 for any other status.
    private fun terminalSubmitProgress(
        status: MallPublishSubmitProgressStatus,
        text: String,
    ): MallPublishSubmitProgressUiState {
        submitProgressRequestId += 1
        return MallPublishSubmitProgressUiState(
            submitProgressRequestId,
            status,
            if (status == MallPublishSubmitProgressStatus.SUCCESS) 100 else 0,
            text,
        )
    }

    // Before load only CREATE mode marks shipping as selected; toDeliveryState replaces this after
    // a successful load.
    private fun initialDeliveryState(): MallPublishDeliveryState {
        return MallPublishDeliveryState(shippingSelected = publishMode == IMallService.PublishMode.CREATE)
    }

    // CREATE mode takes the draft's default freight mode and no origin address; other modes reuse
    // the existing product's freight and ship address.
    private fun MallPublishDraft.toDeliveryState(): MallPublishDeliveryState {
        if (publishMode == IMallService.PublishMode.CREATE) {
            // Without a default mode the state is unselected and uses the state's default shipping
            // value.
            val defaultFreightMode = defaultFreightMode
                ?: return MallPublishDeliveryState(shippingSelected = false)
            val mode = when (defaultFreightMode) {
                MallFreightMode.DISTANCE -> MallShippingMode.DISTANCE
                MallFreightMode.FIXED -> MallShippingMode.FIXED
                MallFreightMode.FREE -> MallShippingMode.FREE
            }
            // Only FIXED gets an amount, starting at 0.00; other modes carry null.
            val fixedAmount = defaultFreightMode.takeIf { it == MallFreightMode.FIXED }
                ?.let { "0.00".toBigDecimal() }
            return MallPublishDeliveryState(
                MallShippingSelection(mode, fixedAmount),
                shippingSelected = true,
            )
        }

        // A product without freight falls back to FREE shipping marked as not selected.
        val existingSelection = product?.freight?.toShippingSelection()
        return MallPublishDeliveryState(
            existingSelection ?: MallShippingSelection(MallShippingMode.FREE),
            existingSelection != null,
            product?.shipAddress,
        )
    }

    // Maps freight modes one to one and keeps the fixed amount as stored.
    private fun MallFreight.toShippingSelection(): MallShippingSelection {
        return MallShippingSelection(
            when (mode) {
                MallFreightMode.DISTANCE -> MallShippingMode.DISTANCE
                MallFreightMode.FIXED -> MallShippingMode.FIXED
                MallFreightMode.FREE -> MallShippingMode.FREE
            },
            fixedAmountYuan,
        )
    }

    // Returns no tiles while submitting or blocked, and then also shows the gate's message;
    // otherwise reads the tiles of the photos section.
    private fun currentPhotoTiles(): List<MallPublishPhotoTileState> {
        val snapshot = interactiveSnapshotOrNull() ?: return emptyList()
        return snapshot.contentSections
            ?.firstOrNull { it.kind == MallPublishFormSectionKind.PHOTOS }
            ?.photoState
            ?.tiles
            ?: emptyList()
    }

    // Ids use selectorOptionId, the same scheme optionForId and currentSelectorOptionId use, and
    // with a null selected id no option is marked selected.
    private fun toSelectorOptionUiStates(
        options: List<MallPublishOption>,
        selectedOptionId: String?,
    ): List<MallPublishSelectorOptionUiState> {
        return options.mapIndexed { index, option ->
            val optionId = selectorOptionId(option, index)
            MallPublishSelectorOptionUiState(
                id = optionId,
                value = option.value,
                description = option.description,
                selected = optionId == selectedOptionId,
            )
        }
    }

    // Ids include the position, so options with equal or missing codes still differ: code 5 at
    // index 1 gives option:5:1 and no code at index 0 gives option:none:0.
    private fun selectorOptionId(option: MallPublishOption, index: Int): String {
        return "option:${option.code ?: "none"}:$index"
    }

    // Removes the element, then inserts it at toIndex in the shortened list; callers check both
    // indices first.
    private fun <T> List<T>.moved(fromIndex: Int, toIndex: Int): List<T> {
        val next = toMutableList()
        next.add(toIndex, next.removeAt(fromIndex))
        return next
    }

    // Exhaustive over every kind, so a new kind needs a label here; used as the selector field
    // label and the default selector title.
    private fun MallPublishFormFieldKind.displayLabel(): String {
        return when (this) {
            MallPublishFormFieldKind.COVER_PHOTO -> "封面照片"
            MallPublishFormFieldKind.BACK_COVER_PHOTO -> "封底照片"
            MallPublishFormFieldKind.CONDITION -> "唱片成色"
            MallPublishFormFieldKind.SLEEVE -> "封套状态"
            MallPublishFormFieldKind.DESCRIPTION -> "描述"
            MallPublishFormFieldKind.PURCHASE_DATE -> "购入时间"
            MallPublishFormFieldKind.PURCHASE_CHANNEL -> "购入渠道"
            MallPublishFormFieldKind.PURCHASE_PRICE -> "购入价格"
            MallPublishFormFieldKind.PRICE -> "定价"
            MallPublishFormFieldKind.SHIPPING -> "邮费设置"
            MallPublishFormFieldKind.SHIPPING_ORIGIN -> "发货地点"
            MallPublishFormFieldKind.RELEASE -> "Release"
            MallPublishFormFieldKind.PHOTO_COUNT -> "照片数量"
        }
    }

    // Marked blocked with a fixed reason until loadDraft replaces it; the mode comes from
    // publishParams.
    private fun loadingDraft(): MallPublishDraft {
        return MallPublishDraft(
            mode = publishParams.mode,
            release = null,
            product = null,
            blocked = true,
            blockedReason = "发布信息加载中",
        )
    }

    // Drops only the first element equal to value: [a, b, a] without a gives [b, a], and an absent
    // value yields an equal copy.
    private fun <T> List<T>.withoutFirst(value: T): List<T> {
        var removed = false
        return buildList {
            this@withoutFirst.forEach { item ->
                if (!removed && item == value) {
                    removed = true
                } else {
                    add(item)
                }
            }
        }
    }

    // Switches the helper to an error text and disables confirm until the next value change.
    private fun MallPublishPriceEditorUiState.invalidPrice(): MallPublishPriceEditorUiState {
        return copy(
            helper = "请输入大于0的价格",
            helperIsError = true,
            confirmEnabled = false,
        )
    }

    private fun MallPublishPriceEditorUiState.withPriceValue(value: String): MallPublishPriceEditorUiState {
        val editingValue = value.toMallPriceEditingInput()
        return copy(
            helper = "仅支持数字输入，保留两位小数",
            helperIsError = false,
            value = editingValue,
            confirmEnabled = editingValue.isMallPriceInputConfirmable(),
        )
    }

}
