/*
 * Hosts the product publish form. The activity injects route arguments, turns them into publish
 * parameters before the base onCreate runs, and creates a view model from them. Its Compose
 * content watches the view model's state and turns each pending request into platform UI: dialogs,
 * editors, the photo picker, the image viewer, and the pricing and shipping sheets. User actions
 * go back as intents through viewModel.dispatch. One-shot effects arrive on a separate flow. The
 * publish progress dialog is looked up by fragment tag first and by a field second, so repeated
 * progress updates reuse one dialog.
 */
package com.solnodex.component.mall.publish

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.solnodex.common.base.BaseComposeActivity
import com.solnodex.common.ui.dialog.ButtonConfig
import com.solnodex.common.ui.dialog.DynaDialog
import com.solnodex.common.ui.dialog.DynaDialogConfig
import com.solnodex.common.ui.dialog.DynaDialogInputType
import com.solnodex.common.ui.dialog.InputConfig
import com.solnodex.component.mall.api.IMallService
import com.solnodex.component.mall.api.address.MallAddress
import com.solnodex.component.mall.impl.R
import com.solnodex.component.mall.impl.data.MallRepositoryProvider
import com.solnodex.component.mall.pricing.MallPricingPresentationHost
import com.solnodex.component.mall.pricing.MallShippingOptionsSheet
import com.solnodex.component.mall.pricing.toPricingDisplayModel
import com.solnodex.component.mall.route.mallProductPublishRouteArguments
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.lib.imageviewer.ImageViewerActivity
import com.solnodex.lib.router.DynaRouter
import com.solnodex.symphony.common.dialog.SymphonyProgressDialog
import com.solnodex.symphony.imagepicker.MultiPhotoPickerOptions
import com.solnodex.symphony.imagepicker.PermissionDialogConfig
import com.solnodex.symphony.imagepicker.PhotoPickerLauncher
import com.solnodex.symphony.imagepicker.registerPhotoPicker
import com.therouter.TheRouter
import com.therouter.router.Autowired

/**
 * Trims each image source and drops the ones that end up empty, keeping the original order. For
 * example, [" a ", "", "  "] becomes ["a"].
 */
fun MallPublishImagePreviewUiState.normalizedImageSources(): List<String> {
    return imageSources
        .map { it.trim() }
        .filter { it.isNotEmpty() }
}

class MallProductPublishShellActivity : BaseComposeActivity() {
    /**
     * Route arguments filled by TheRouter.inject in onCreate. They are read only once, to build
     * publishParams.
     */
    @JvmField @Autowired var mode: String? = null
    @JvmField @Autowired var releaseId: String? = null
    @JvmField @Autowired var id: String? = null
    @JvmField @Autowired var source: String? = null
    @JvmField @Autowired var focusField: String? = null
    @JvmField @Autowired var targetType: String? = null
    /**
     * Assigned in onCreate before super.onCreate. The view model factory reads it when the view
     * model is first created, so touching viewModel before that assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var publishParams: IMallService.ProductPublishParams
    /**
     * The last progress dialog shown. It is used when no fragment is found under
     * PUBLISH_PROGRESS_DIALOG_TAG, and it is cleared on every dismiss.
     */
    private var publishProgressDialog: SymphonyProgressDialog? = null
    /**
     * Created lazily on first access, with the shared repository from MallRepositoryProvider and
     * the parameters built in onCreate.
     */
    private val viewModel: MallPublishViewModel by viewModels {
        MallPublishViewModel.Factory(
            publishParams = publishParams,
            repository = MallRepositoryProvider.repository,
        )
    }

    @Composable
    override fun ComposeContent() {
        // Every read of state below comes from this lifecycle-aware collection, so the screen
        // recomposes whenever uiState emits.
        val state by viewModel.uiState.collectAsStateWithLifecycle()
        val serviceFeeConfiguration = state.serviceFeeConfiguration
        // This stays null when the state has no service fee configuration. In that case the
        // pricing host below is never shown, even while a price editor is active.
        val pricingDisplayModel = serviceFeeConfiguration?.toPricingDisplayModel(
            feeFormulaText = stringResource(R.string.component_mall_publish_fee_formula),
        )
        // Keyed on Unit, so one collector starts when the content enters composition and keeps
        // forwarding every effect to handleEffect until the content leaves.
        LaunchedEffect(Unit) {
            viewModel.effects.collect { effect ->
                handleEffect(effect)
            }
        }
        val submitProgress = state.submitProgress
        // Keyed on the request id, status, percentage and text, so a change to any of them re-runs
        // handleSubmitProgress and the dialog text follows each update. A null submitProgress does
        // nothing.
        LaunchedEffect(
            submitProgress?.requestId,
            submitProgress?.status,
            submitProgress?.progress,
            submitProgress?.text,
        ) {
            state.submitProgress?.let { handleSubmitProgress(it) }
        }
        val discardConfirmation = state.discardConfirmation
        // Re-runs whenever the confirmation value changes. The handler skips showing anything if a
        // DynaDialog is already present, so a repeated run does not stack a second dialog.
        LaunchedEffect(discardConfirmation) {
            state.discardConfirmation?.let { showDiscardConfirmation(it) }
        }
        val activeEditor = state.activeEditor
        LaunchedEffect(activeEditor) {
            state.activeEditor?.let { showTextEditorDialog(it) }
        }
        // Keyed on requestId rather than the whole request. A new request id opens the picker
        // again, while changes to other fields do not. The handler dispatches a dismissal before
        // launching, so the request leaves the state.
        LaunchedEffect(state.activePhotoPicker?.requestId) {
            state.activePhotoPicker?.let { openPhotoPicker(it) }
        }
        LaunchedEffect(state.activeImagePreview?.requestId) {
            state.activeImagePreview?.let { openImagePreview(it) }
        }
        // All form interactions go straight to viewModel.dispatch as intents.
        MallPublishFormScreen(
            state = state,
            onIntent = viewModel::dispatch,
        )
        val activePriceEditor = state.activePriceEditor
        if (activePriceEditor != null && pricingDisplayModel != null) {
            // A price change dispatches the new value and then PriceConfirmed, so one callback
            // both applies and closes the price editor. Tapping shipping dispatches
            // PriceBackRequested.
            MallPricingPresentationHost(
                visible = true,
                pricingDisplayModel = pricingDisplayModel,
                shippingSelection = state.shippingSelection,
                currentPrice = activePriceEditor.value,
                onPriceChange = { price ->
                    viewModel.dispatch(MallPublishIntent.PriceValueChanged(price))
                    viewModel.dispatch(MallPublishIntent.PriceConfirmed)
                },
                onShippingClick = {
                    viewModel.dispatch(MallPublishIntent.PriceBackRequested)
                },
            )
        }
        val activeShippingEditor = state.activeShippingEditor
        if (activeShippingEditor != null) {
            // Shown while activeShippingEditor is non-null, starting from that selection. Dismiss
            // and confirm each dispatch an intent, which is expected to clear the editor and hide
            // the sheet.
            MallShippingOptionsSheet(
                shippingSelection = activeShippingEditor,
                onDismiss = {
                    viewModel.dispatch(MallPublishIntent.ShippingDismissed)
                },
                onConfirm = { selection ->
                    viewModel.dispatch(MallPublishIntent.ShippingConfirmed(selection))
                },
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection must come first, because the argument fields read next are filled by it. The
        // whole block runs before super.onCreate, so publishParams is ready before anything the
        // base onCreate does can reach viewModel.
        TheRouter.inject(this)
        publishParams = mallProductPublishRouteArguments(
            mode = mode,
            releaseId = releaseId,
            id = id,
            source = source,
            focusField = focusField,
            targetType = targetType,
        ).publishParams
        super.onCreate(savedInstanceState)
    }

    override fun initData() = Unit

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a REQUEST_SHIPPING_ADDRESS result with RESULT_OK and non-null data is used. If any
        // required address extra is missing, readSelectedAddress gives null and nothing is
        // dispatched.
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_SHIPPING_ADDRESS &&
            resultCode == RESULT_OK &&
            data != null
        ) {
            data.readSelectedAddress()?.let { address ->
                viewModel.dispatch(MallPublishIntent.ShippingAddressSelected(address))
            }
        }
    }

    /**
     * A successful Finish keeps the progress dialog on screen for PUBLISH_SUCCESS_FINISH_DELAY_MS
     * (one second), using a delayed post on the decor view, and then dismisses it and finishes. An
     * unsuccessful Finish does both at once.
     */
    private fun handleEffect(effect: MallPublishEffect) {
        when (effect) {
            is MallPublishEffect.Finish -> {
                if (effect.successful) {
                    window.decorView.postDelayed({
                        dismissPublishProgressDialog()
                        finish()
                    }, PUBLISH_SUCCESS_FINISH_DELAY_MS)
                } else {
                    dismissPublishProgressDialog()
                    finish()
                }
            }

            MallPublishEffect.OpenShippingAddressSelector -> {
                // Opens the address screen in select mode and waits for a result under
                // REQUEST_SHIPPING_ADDRESS. The chosen address comes back through
                // onActivityResult.
                DynaRouter.build("/mall/address")
                    .withString("mode", "select")
                    .withString("source", SHIPPING_ADDRESS_SOURCE)
                    .navigation(this, REQUEST_SHIPPING_ADDRESS)
            }

            is MallPublishEffect.ShowMessage -> DynaToast.show(effect.message)
        }
    }

    /**
     * RUNNING shows or updates the dialog with progressText. SUCCESS forces the fixed 100% text.
     * FAILURE dismisses the dialog and dispatches SubmitProgressDismissed, so the state drops the
     * progress.
     */
    private fun handleSubmitProgress(progress: MallPublishSubmitProgressUiState) {
        when (progress.status) {
            MallPublishSubmitProgressStatus.RUNNING -> {
                showPublishProgressDialog(progressText(progress))
            }

            MallPublishSubmitProgressStatus.SUCCESS -> {
                showPublishProgressDialog("商品发布中 100%")
            }

            MallPublishSubmitProgressStatus.FAILURE -> {
                dismissPublishProgressDialog()
                viewModel.dispatch(MallPublishIntent.SubmitProgressDismissed)
            }
        }
    }

    /**
     * The dismissal is dispatched first, so the request is cleared even when nothing opens. The
     * start position is clamped to the list: an initialPosition of 5 with three URLs opens index
     * 2, and -1 opens index 0.
     */
    private fun openImagePreview(preview: MallPublishImagePreviewUiState) {
        viewModel.dispatch(MallPublishIntent.ImagePreviewDismissed)
        val urls = preview.normalizedImageSources()
        if (urls.isEmpty()) return
        ImageViewerActivity.startNewIntent(
            this,
            urls,
            preview.initialPosition.coerceIn(0, urls.lastIndex),
        )
    }

    /**
     * The dismissal is dispatched before the picker is launched. The callback reports the picked
     * URIs, with selectedCount equal to the list size.
     */
    private fun openPhotoPicker(picker: MallPublishPhotoPickerUiState) {
        viewModel.dispatch(MallPublishIntent.PhotoPickerDismissed)
        photoPicker.pickMulti(
            currentCount = picker.currentCount,
            maxCount = picker.maxCount,
            options = MultiPhotoPickerOptions(
                permissionDialog = PermissionDialogConfig(
                    reason = "以便选择商品实物照片",
                ),
            ),
        ) { images ->
            viewModel.dispatch(
                MallPublishIntent.PhotoPickerResult(
                    selectedCount = images.size,
                    uris = images,
                ),
            )
        }
    }

    private val photoPicker: PhotoPickerLauncher = this.registerPhotoPicker()

    /**
     * Uses the state's text unless it is blank. Otherwise the percentage is clamped to 0..100, so
     * a progress of 130 shows 100% and -5 shows 0%.
     */
    private fun progressText(progress: MallPublishSubmitProgressUiState): String {
        return progress.text.ifBlank {
            "商品发布中 ${progress.progress.coerceIn(0, 100)}%"
        }
    }

    /**
     * Does nothing while a fragment sits under DYNA_DIALOG_TAG, so re-runs of the effect do not
     * stack dialogs. Cancel dispatches DiscardDismissed and confirm dispatches DiscardConfirmed.
     */
    private fun showDiscardConfirmation(confirmation: MallPublishDiscardConfirmationUiState) {
        if (hasActiveDynaDialog()) return
        DynaDialog.show(
            fragmentManager = supportFragmentManager,
            config = DynaDialogConfig(
                confirmation.title,
                confirmation.message,
                null,
                ButtonConfig(text = confirmation.confirmText),
                ButtonConfig(text = confirmation.dismissText),
                false,
                false,
                false,
                true,
            ),
            onCancel = {
                viewModel.dispatch(MallPublishIntent.DiscardDismissed)
            },
            onConfirm = { ->
                viewModel.dispatch(MallPublishIntent.DiscardConfirmed)
            },
        )
    }

    private fun showTextEditorDialog(editor: MallPublishTextEditorUiState) {
        if (hasActiveDynaDialog()) return
        // Decimal fields and the purchase channel field get no maxLength from the editor state.
        // Decimal input goes through toMallPriceEditingInput on every edit. Channel input is cut
        // to PUBLISH_CHANNEL_INPUT_MAX_LENGTH. All other fields use editor.maxLength with no
        // sanitizer.
        val decimal = editor.inputType == MallPublishEditorInputType.DECIMAL
        val channelField = editor.fieldKind == MallPublishFormFieldKind.PURCHASE_CHANNEL
        // Declared before the show call so that onConfirm can dismiss the fragment returned by
        // show. It is still null until show returns.
        var dialog: DialogFragment? = null
        dialog = DynaDialog.show(
            fragmentManager = supportFragmentManager,
            config = DynaDialogConfig(
                editor.title,
                null,
                InputConfig(
                    hint = editor.placeholder,
                    defaultValue = editor.value,
                    prefixText = editor.prefixText,
                    maxLength = if (decimal || channelField) null else editor.maxLength,
                    inputType = editor.inputType.toDynaDialogInputType(),
                    inputSanitizer = when {
                        decimal -> { input -> input.toMallPriceEditingInput() }
                        // Pasting 25 characters, for example, shows the over-limit toast and keeps
                        // the first 20.
                        channelField -> { input ->
                            if (input.length > PUBLISH_CHANNEL_INPUT_MAX_LENGTH) {
                                DynaToast.show(
                                    getString(R.string.component_mall_publish_channel_over_limit),
                                )
                            }
                            input.take(PUBLISH_CHANNEL_INPUT_MAX_LENGTH)
                        }
                        else -> null
                    },
                ),
                ButtonConfig(text = editor.confirmText),
                ButtonConfig(text = editor.dismissText),
                false,
                false,
                false,
                false,
            ),
            onCancel = {
                viewModel.dispatch(MallPublishIntent.EditorDismissed)
            },
            onConfirm = { input ->
                val normalized = if (decimal) input.toMallPriceEditingInput() else input
                viewModel.dispatch(MallPublishIntent.EditorValueChanged(normalized))
                viewModel.dispatch(MallPublishIntent.EditorConfirmed)
                dialog?.dismissAllowingStateLoss()
            },
        )
    }

    /**
     * Maps each editor input type one-to-one to the dialog input type.
     */
    private fun MallPublishEditorInputType.toDynaDialogInputType(): DynaDialogInputType {
        return when (this) {
            MallPublishEditorInputType.TEXT -> DynaDialogInputType.TEXT
            MallPublishEditorInputType.DECIMAL -> DynaDialogInputType.DECIMAL
        }
    }

    private fun showPublishProgressDialog(text: String) {
        // Does nothing once the activity is finishing or destroyed. It reuses the tagged fragment,
        // then the stored field, and creates a new dialog only if neither exists.
        if (isFinishing || isDestroyed) return
        val dialog = supportFragmentManager.findFragmentByTag(PUBLISH_PROGRESS_DIALOG_TAG) as? SymphonyProgressDialog
            ?: publishProgressDialog
            ?: SymphonyProgressDialog().also { publishProgressDialog = it }
        publishProgressDialog = dialog
        // showNow runs only when the dialog is not yet added, so later updates just change its
        // text.
        if (!dialog.isAdded) {
            dialog.showNow(supportFragmentManager, PUBLISH_PROGRESS_DIALOG_TAG)
        }
        dialog.updateText(text)
    }

    private fun dismissPublishProgressDialog() {
        // Finds the dialog in the same order as showPublishProgressDialog. The field is cleared
        // even when no dialog was found.
        val dialog = supportFragmentManager.findFragmentByTag(PUBLISH_PROGRESS_DIALOG_TAG) as? SymphonyProgressDialog
            ?: publishProgressDialog
        dialog?.dismissAllowingStateLoss()
        publishProgressDialog = null
    }

    override fun onDestroy() {
        // Any open progress dialog is dismissed, and the reference dropped, before the base
        // onDestroy runs.
        dismissPublishProgressDialog()
        super.onDestroy()
    }

    /**
     * Checks for any fragment registered under DYNA_DIALOG_TAG.
     */
    private fun hasActiveDynaDialog(): Boolean {
        return supportFragmentManager.findFragmentByTag(DYNA_DIALOG_TAG) != null
    }

    companion object {
        /**
         * This request code must match between the navigation call in handleEffect and the check
         * in onActivityResult.
         */
        private const val REQUEST_SHIPPING_ADDRESS = 4_301
        private const val SHIPPING_ADDRESS_SOURCE = "mall_publish"
        private const val DYNA_DIALOG_TAG = "DynaDialog"
        /**
         * The character cap applied by the purchase channel sanitizer.
         */
        private const val PUBLISH_CHANNEL_INPUT_MAX_LENGTH = 20
        private const val PUBLISH_PROGRESS_DIALOG_TAG = "mall_publish_progress"
        private const val PUBLISH_SUCCESS_FINISH_DELAY_MS = 1_000L
    }
}

// Builds the address returned by the address selector; null when a required extra is missing.
internal fun Intent.readSelectedAddress(): MallAddress? {
    // Each `?: return null` leaves the whole function, so the first missing required extra ends
    // it. The town code and town name are the only extras allowed to be absent.
    return MallAddress(
        addressId = getStringExtra("mall_address_id") ?: return null,
        contactName = getStringExtra("mall_address_contact_name") ?: return null,
        mobile = getStringExtra("mall_address_mobile") ?: return null,
        provinceCode = getStringExtra("mall_address_province_code") ?: return null,
        provinceName = getStringExtra("mall_address_province_name") ?: return null,
        cityCode = getStringExtra("mall_address_city_code") ?: return null,
        cityName = getStringExtra("mall_address_city_name") ?: return null,
        districtCode = getStringExtra("mall_address_district_code") ?: return null,
        districtName = getStringExtra("mall_address_district_name") ?: return null,
        townCode = getStringExtra("mall_address_town_code"),
        townName = getStringExtra("mall_address_town_name"),
        address = getStringExtra("mall_address_detail") ?: return null,
    )
}
