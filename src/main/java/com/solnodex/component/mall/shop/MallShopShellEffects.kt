/*
 * Turns the one-shot fields of MallShopUiState into side effects: toasts, router navigation, sort
 * and filter dialogs, and DynaDialog prompts for lowering a price or deleting a product. Each
 * LaunchedEffect is keyed on one field and reacts to it when that field's value changes. Every
 * action reports back through onIntent, either right away with a consumed or result intent, or
 * later from a dialog's confirm and cancel callbacks. The dialog helpers need an Activity or
 * FragmentActivity, and each one falls back to a toast when the context is neither.
 */
package com.solnodex.component.mall.shop

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.solnodex.common.ui.R
import com.solnodex.common.ui.button.DynaButtonView
import com.solnodex.common.ui.dialog.ButtonConfig
import com.solnodex.common.ui.dialog.DynaDialog
import com.solnodex.common.ui.dialog.DynaDialogConfig
import com.solnodex.common.ui.dialog.DynaDialogInputType
import com.solnodex.common.ui.dialog.InputConfig
import com.solnodex.component.mall.api.IMallService
import com.solnodex.component.mall.bridge.MallShopFilterState
import com.solnodex.component.mall.bridge.MallShopSortMode
import com.solnodex.component.mall.bridge.openMallShopFilterDialog
import com.solnodex.component.mall.bridge.openMallShopSortDialog
import com.solnodex.component.mall.publish.isMallPositivePrice
import com.solnodex.component.mall.publish.toMallPriceAmount
import com.solnodex.component.mall.publish.toMallPriceEditingInput
import com.solnodex.component.mall.route.hasMallProductDetailSourceStatusTag
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.lib.router.DynaRouter
import com.solnodex.symphony.route.contract.RouteRegistry
import com.solnodex.symphony.route.core.DynaRouteRequest
import com.therouter.TheRouter

@Composable
fun MallShopShellEffects(
    uiState: MallShopUiState,
    onIntent: (MallShopIntent) -> Unit
) {
    val context = LocalContext.current
    // The effect reruns only when the message changes, so MessageConsumed follows the toast at
    // once; the caller can then reset the field, and an equal message can fire again later.
    LaunchedEffect(uiState.message) {
        uiState.message?.let {
            DynaToast.show(it)
            onIntent(MallShopIntent.MessageConsumed)
        }
    }
    LaunchedEffect(uiState.navigation) {
        when (val navigation = uiState.navigation) {
            is MallShopNavigation.ProductDetail -> {
                openRoute(context, navigation.route)
                onIntent(MallShopIntent.NavigationConsumed)
            }
            is MallShopNavigation.ProductEditor -> {
                openRoute(context, navigation.route)
                onIntent(MallShopIntent.NavigationConsumed)
            }
            is MallShopNavigation.PublishFromShop -> {
                // If TheRouter has no IMallService, result is null, so success is false and the
                // message falls back to navigation.unavailableMessage. This branch sends
                // PublishFromShopResult instead of NavigationConsumed.
                val result = TheRouter.get(IMallService::class.java)
                    ?.startPublishFromShop(context, navigation.source)
                onIntent(
                    MallShopIntent.PublishFromShopResult(
                        success = result?.success == true,
                        message = result?.message ?: navigation.unavailableMessage
                    )
                )
            }
            is MallShopNavigation.SortDialog -> {
                openSortDialog(context, navigation.selected, navigation.unavailableMessage)
                onIntent(MallShopIntent.NavigationConsumed)
            }
            is MallShopNavigation.FilterDialog -> {
                openFilterDialog(
                    context = context,
                    options = navigation.options,
                    selected = navigation.selected,
                    unavailableMessage = navigation.unavailableMessage
                )
                onIntent(MallShopIntent.NavigationConsumed)
            }
            // Nothing to do when navigation is cleared, which also happens right after each
            // consumed intent.
            null -> Unit
        }
    }
    // No consumed intent is sent here; the dialog's confirm or cancel callback answers the prompt
    // later.
    LaunchedEffect(uiState.priceDropPrompt) {
        uiState.priceDropPrompt?.let { prompt ->
            showPriceDropDialog(context, prompt, onIntent)
        }
    }
    LaunchedEffect(uiState.deleteConfirmation) {
        uiState.deleteConfirmation?.let { confirmation ->
            showDeleteProductDialog(context, confirmation, onIntent)
        }
    }
}

/**
 * Uses the typed bundle built by RouteRegistry for this path and falls back to converting the raw
 * params when the registry returns null.
 */
private fun openRoute(context: Context, route: DynaRouteRequest) {
    val bundle = RouteRegistry.toTypedBundle(route.path, route.params) ?: route.params.toTypedBundle()
    // The typed bundle may not carry the source status tag, so copy it over explicitly.
    if (route.params.hasMallProductDetailSourceStatusTag()) {
        bundle.putString("sourceStatusTag", route.params.getString("sourceStatusTag"))
    }
    DynaRouter.navigation(context, route.path, bundle)
}

private fun openSortDialog(
    context: Context,
    selected: MallShopSortMode,
    unavailableMessage: String
) {
    // LocalContext may be a wrapper that is not an Activity; then the sort dialog cannot open and
    // only the unavailable message is shown.
    val activity = context as? Activity
    if (activity == null) {
        DynaToast.show(unavailableMessage)
        return
    }
    activity.openMallShopSortDialog(selected)
}

private fun openFilterDialog(
    context: Context,
    options: MallShopFilterOptions,
    selected: MallShopFilterState,
    unavailableMessage: String
) {
    val activity = context as? Activity
    if (activity == null) {
        DynaToast.show(unavailableMessage)
        return
    }
    activity.openMallShopFilterDialog(options, selected, unavailableMessage)
}

private fun showDeleteProductDialog(
    context: Context,
    confirmation: MallShopDeleteConfirmationUiState,
    onIntent: (MallShopIntent) -> Unit
) {
    // The supportFragmentManager needs a FragmentActivity. Without one, DeleteDismissed is sent so
    // the pending confirmation is answered as if cancelled, not left hanging.
    val activity = context as? FragmentActivity
    if (activity == null) {
        DynaToast.show(MALL_SHOP_DELETE_DIALOG_UNAVAILABLE_MESSAGE)
        onIntent(MallShopIntent.DeleteDismissed)
        return
    }
    // A fragment already registered under DYNA_DIALOG_TAG blocks a second dialog. No intent is
    // sent here, so deleteConfirmation keeps its value.
    if (activity.supportFragmentManager.findFragmentByTag(DYNA_DIALOG_TAG) != null) return

    DynaDialog.show(
        fragmentManager = activity.supportFragmentManager,
        config = DynaDialogConfig(
            title = confirmation.title,
            content = confirmation.message,
            input = null,
            confirmButton = ButtonConfig(text = confirmation.confirmText),
            cancelButton = ButtonConfig(text = confirmation.dismissText),
            false,
            false,
            false
        ),
        onConfirm = { -> onDeleteConfirmed(onIntent) },
        onCancel = { onDeleteDismissed(onIntent) }
    )
}

private fun showPriceDropDialog(
    context: Context,
    prompt: MallShopPriceDropPromptUiState,
    onIntent: (MallShopIntent) -> Unit
) {
    // Same fallback as the delete dialog: a toast, then PriceDropDismissed in place of a user
    // answer.
    val activity = context as? FragmentActivity
    if (activity == null) {
        DynaToast.show(MALL_SHOP_PRICE_DIALOG_UNAVAILABLE_MESSAGE)
        onIntent(MallShopIntent.PriceDropDismissed)
        return
    }
    if (activity.supportFragmentManager.findFragmentByTag(DYNA_DIALOG_TAG) != null) return

    // The dialog is lateinit so the onTextChange and onConfirm lambdas can refer to the fragment
    // returned by show. Neither lambda may run before that assignment finishes, or the access
    // throws.
    lateinit var dialog: DialogFragment
    dialog = DynaDialog.show(
        fragmentManager = activity.supportFragmentManager,
        config = DynaDialogConfig(
            title = prompt.title,
            content = null,
            input = InputConfig(
                hint = prompt.placeholder,
                defaultValue = prompt.value,
                prefixText = prompt.prefixText,
                null,
                inputType = DynaDialogInputType.DECIMAL,
                description = prompt.helperText,
                inputSanitizer = { normalizePriceInput(it) },
                onTextChange = { value -> dialog.onPriceInputChanged(value) }
            ),
            confirmButton = ButtonConfig(
                text = prompt.confirmText,
                enabled = prompt.value.toMallPriceEditingInput().isNotBlank()
            ),
            cancelButton = ButtonConfig(text = prompt.dismissText),
            false,
            false,
            false,
            false
        ),
        onConfirm = { value ->
            dialog.onPriceDropConfirmed(prompt, onIntent, value)
        },
        onCancel = {
            onPriceDropDismissed(onIntent)
        }
    )
}

/**
 * Called on each text change. It enables confirm only when the normalized input is not blank,
 * matching the initial enabled state computed from prompt.value.
 */
private fun DialogFragment.onPriceInputChanged(value: String) {
    val input = value.toMallPriceEditingInput()
    updateConfirmEnabled(this, input.isNotBlank())
}

private fun DialogFragment.onPriceDropConfirmed(
    prompt: MallShopPriceDropPromptUiState,
    onIntent: (MallShopIntent) -> Unit,
    value: String
) {
    // The raw text is normalized again because confirm can pass text that never went through
    // onTextChange.
    val input = value.toMallPriceEditingInput()
    // Blank input sends nothing and leaves the dialog open.
    if (input.isBlank()) return

    // The dialog only closes itself for a positive price below the current one.
    val shouldClose = input.isMallPositivePrice() &&
        input.toMallPriceAmount() < prompt.value.toMallPriceAmount()

    // The intent is sent even when shouldClose is false. For example, with a current value of 100
    // and an input of 120, PriceDropConfirmed goes out but the dialog stays open.
    onIntent(
        MallShopIntent.PriceDropConfirmed(
            productId = prompt.productId,
            priceText = input
        )
    )
    if (shouldClose) {
        // dismissAllowingStateLoss avoids the IllegalStateException that dismiss throws after the
        // activity has saved its state.
        dismissAllowingStateLoss()
    }
}

private fun onPriceDropDismissed(onIntent: (MallShopIntent) -> Unit) {
    onIntent(MallShopIntent.PriceDropDismissed)
}

private fun onDeleteConfirmed(onIntent: (MallShopIntent) -> Unit) {
    onIntent(MallShopIntent.DeleteConfirmed)
}

private fun onDeleteDismissed(onIntent: (MallShopIntent) -> Unit) {
    onIntent(MallShopIntent.DeleteDismissed)
}

/**
 * Used as the dialog's inputSanitizer, so every edit is reduced to the same editing form that the
 * confirm logic checks.
 */
private fun normalizePriceInput(value: String): String {
    return value.toMallPriceEditingInput()
}

private fun updateConfirmEnabled(dialog: DialogFragment, enabled: Boolean) {
    // Looks for the confirm button in the dialog window first, then in the fragment view. If
    // neither has it, the enabled state stays unchanged.
    val confirmButton = dialog.dialog?.findViewById<DynaButtonView>(R.id.confirm)
        ?: dialog.view?.findViewById<DynaButtonView>(R.id.confirm)
        ?: return
    confirmButton.isEnabled = enabled
}

/**
 * Fragment tag checked by both dialog helpers to avoid stacking dialogs.
 */
private const val DYNA_DIALOG_TAG = "DynaDialog"
/**
 * Toast text shown when no FragmentActivity is available for the delete confirmation.
 */
private const val MALL_SHOP_DELETE_DIALOG_UNAVAILABLE_MESSAGE = "删除确认暂不可用"
/**
 * Toast text shown when no FragmentActivity is available for the price-drop dialog.
 */
private const val MALL_SHOP_PRICE_DIALOG_UNAVAILABLE_MESSAGE = "价格调整暂不可用"
