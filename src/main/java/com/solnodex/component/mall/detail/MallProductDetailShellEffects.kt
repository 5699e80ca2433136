/*
 * Turns one-shot signals in MallProductDetailUiState into side effects: toasts, route or activity
 * launches, finishing the activity and a confirm dialog. Each signal has its own LaunchedEffect
 * keyed on that state field, so the effect runs again only when that field's value changes. After
 * acting, the message, navigation and finish effects report a matching consumed intent through
 * onIntent. The confirm dialog instead reports ConfirmConfirmed or ConfirmDismissed from its
 * buttons. The private helpers below build intents, resolve route bundles and keep a second dialog
 * from opening.
 */
package com.solnodex.component.mall.detail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import androidx.fragment.app.FragmentActivity
import com.solnodex.common.ui.dialog.ButtonConfig
import com.solnodex.common.ui.dialog.DynaDialog
import com.solnodex.common.ui.dialog.DynaDialogConfig
import com.solnodex.component.mall.checkout.MallCheckoutProduct
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.lib.router.DynaRouter
import com.solnodex.symphony.route.contract.RouteRegistry
import com.solnodex.symphony.route.core.DynaRouteRequest

@Composable
internal fun MallProductDetailShellEffects(
    state: MallProductDetailUiState,
    onIntent: (MallProductDetailIntent) -> Unit,
    onCheckout: (MallCheckoutProduct) -> Unit
) {
    val context = LocalContext.current
    // Runs once per distinct message value, including the initial null, where nothing is shown;
    // MessageConsumed is sent only after the toast.
    LaunchedEffect(state.message) {
        state.message?.let {
            DynaToast.show(it)
            onIntent(MallProductDetailIntent.MessageConsumed)
        }
    }
    LaunchedEffect(state.navigation) {
        // Login, SellerProfile, Shop and ProductEditor all carry a DynaRouteRequest and share
        // openRoute. Checkout is handed to the caller's onCheckout instead of being launched here.
        when (val navigation = state.navigation) {
            is MallProductDetailNavigation.Login -> openRoute(context, navigation.route)
            is MallProductDetailNavigation.Checkout -> onCheckout(navigation.product)
            is MallProductDetailNavigation.ReleaseDetail -> openReleaseDetail(
                context = context,
                uri = navigation.uri,
                unavailableMessage = navigation.unavailableMessage
            )

            is MallProductDetailNavigation.ProductImages -> openProductImages(
                context = context,
                imageUrls = navigation.imageUrls,
                initialIndex = navigation.initialIndex,
                overlayTitle = navigation.overlayTitle,
                overlaySubtitle = navigation.overlaySubtitle,
                overlayActionText = navigation.overlayActionText,
                overlayActionEnabled = navigation.overlayActionEnabled,
                overlayActionDisabledClickMessage = navigation.overlayActionDisabledClickMessage
            )

            is MallProductDetailNavigation.SellerProfile -> openRoute(context, navigation.route)
            is MallProductDetailNavigation.Shop -> openRoute(context, navigation.route)
            is MallProductDetailNavigation.ProductEditor -> openRoute(context, navigation.route)
            null -> Unit
        }
        // Consumption is reported only for a real navigation, so the run caused by the key turning
        // null sends nothing.
        if (state.navigation != null) {
            onIntent(MallProductDetailIntent.NavigationConsumed)
        }
    }
    LaunchedEffect(state.finishRequested) {
        // If the context is not an Activity nothing is finished, but FinishConsumed is still
        // reported.
        if (state.finishRequested) {
            (context as? Activity)?.finish()
            onIntent(MallProductDetailIntent.FinishConsumed)
        }
    }
    // No consumed intent is sent here. The outcome is reported later by a dialog button or by the
    // fallback in showConfirmDialog.
    LaunchedEffect(state.pendingConfirm) {
        state.pendingConfirm?.let { confirmation ->
            showConfirmDialog(context, confirmation) { intent ->
                onIntent(intent)
            }
        }
    }
}

/**
 * Launches MallProductImageViewerActivity at initialIndex, passing the optional overlay texts and
 * action state through unchanged.
 */
private fun openProductImages(
    context: Context,
    imageUrls: List<String>,
    initialIndex: Int,
    overlayTitle: String?,
    overlaySubtitle: String?,
    overlayActionText: String?,
    overlayActionEnabled: Boolean,
    overlayActionDisabledClickMessage: String?
) {
    val intent = MallProductImageViewerActivity.newIntent(
        context = context,
        imageUrls = imageUrls,
        initialPosition = initialIndex,
        overlayTitle = overlayTitle,
        overlaySubtitle = overlaySubtitle,
        overlayActionText = overlayActionText,
        overlayActionEnabled = overlayActionEnabled,
        overlayActionDisabledClickMessage = overlayActionDisabledClickMessage
    )
    val activity = context as? Activity
    // Only an Activity can receive a result, so the viewer is started with
    // MALL_PRODUCT_DETAIL_IMAGE_VIEWER_REQUEST_CODE. Any other context gets a plain launch and no
    // result comes back.
    if (activity != null) {
        activity.startActivityForResult(intent, MALL_PRODUCT_DETAIL_IMAGE_VIEWER_REQUEST_CODE)
    } else {
        context.startActivity(intent)
    }
}

private fun openReleaseDetail(
    context: Context,
    uri: String,
    unavailableMessage: String
) {
    // setPackage limits ACTION_VIEW resolution to this app's own activities. If none matches,
    // startActivity throws, and runCatching turns that into a toast of unavailableMessage.
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(context.packageName)
    runCatching { context.startActivity(intent) }
        .onFailure { DynaToast.show(unavailableMessage) }
}

private fun openRoute(context: Context, route: DynaRouteRequest) {
    // Prefers the typed bundle RouteRegistry builds for the path. When that is null, the raw
    // params are converted with their own toTypedBundle.
    val destination =
        RouteRegistry.toTypedBundle(route.path, route.params) ?: route.params.toTypedBundle()
    DynaRouter.navigation(context, route.path, destination)
}

private fun showConfirmDialog(
    context: Context,
    confirmation: MallProductDetailConfirmAction,
    onIntent: (MallProductDetailIntent) -> Unit
) {
    // DynaDialog needs a FragmentManager, which only a FragmentActivity supplies. Without one, a
    // toast is shown and ConfirmDismissed is reported, the same outcome as pressing cancel.
    val activity = context as? FragmentActivity
    if (activity == null) {
        DynaToast.show(MALL_PRODUCT_DETAIL_CONFIRM_DIALOG_UNAVAILABLE_MESSAGE)
        onIntent(MallProductDetailIntent.ConfirmDismissed)
        return
    }
    // If a fragment tagged DYNA_DIALOG_TAG already exists, it returns without showing or reporting
    // anything, so a rerun of the effect does not stack a second dialog.
    if (activity.supportFragmentManager.findFragmentByTag(DYNA_DIALOG_TAG) != null) {
        return
    }
    DynaDialog.show(
        fragmentManager = activity.supportFragmentManager,
        config = DynaDialogConfig(
            title = confirmation.title,
            content = confirmation.message,
            confirmButton = ButtonConfig(text = confirmation.confirmText),
            cancelButton = ButtonConfig(text = confirmation.dismissText),
            cancelable = false,
        ),
        onConfirm = { -> onIntent(MallProductDetailIntent.ConfirmConfirmed) },
        onCancel = { onIntent(MallProductDetailIntent.ConfirmDismissed) }
    )
}

private const val DYNA_DIALOG_TAG = "DynaDialog"

private const val MALL_PRODUCT_DETAIL_CONFIRM_DIALOG_UNAVAILABLE_MESSAGE = "操作确认暂不可用"

/**
 * Internal so code elsewhere in this module can match the result the image viewer returns to an
 * Activity.
 */
internal const val MALL_PRODUCT_DETAIL_IMAGE_VIEWER_REQUEST_CODE = 0x10CF
