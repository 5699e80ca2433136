/*
 * Renders the mall pricing and shipping UI in Compose: a price-entry dialog, a service-fee
 * explanation sheet and a shipping-mode sheet. MallPricingPresentationHost keeps a local draft and
 * switches between the pricing dialog and the fee sheet, passing the draft up only when the user
 * confirms. The dialog rebuilds a MallPricingSnapshot from the display model, the draft and the
 * shipping selection on every recomposition, then reads fee, take-home and confirm state from it.
 * Both amount fields share MallAmountBasicTextField, which keeps its own text-and-selection state
 * and re-syncs it whenever the parent's string changes. The last helpers build the fee formula
 * string with an inline info icon and map selections through price normalization.
 */
package com.solnodex.component.mall.pricing

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.solnodex.common.ui.R as CommonR
import com.solnodex.common.ui.button.DynaButton
import com.solnodex.common.ui.button.DynaButtonSize
import com.solnodex.common.ui.button.DynaButtonVariant
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.common.ui.typography.DynaTextStyles
import com.solnodex.component.mall.impl.R
import com.solnodex.component.mall.publish.PublishBottomOverlay
import com.solnodex.component.mall.publish.toMallPriceEditingInput
import com.solnodex.infra.tool.extensions.onClickWithDebounceFix

/**
 * Ties the placeholder that feeFormulaAnnotatedText appends to the inlineContent entry in
 * PricingFeeRow; the two must use the same id or the icon is not drawn.
 */
private const val SERVICE_FEE_INFO_ICON_ID = "service_fee_info_icon"

@Composable
fun MallPricingPresentationHost(
    visible: Boolean,
    pricingDisplayModel: MallPricingDisplayModel,
    shippingSelection: MallShippingSelection,
    currentPrice: String,
    onPriceChange: (String) -> Unit,
    onShippingClick: () -> Unit,
) {
    // Keyed on visible and currentPrice, so hiding and re-showing the host, or a new price from
    // the caller, discards any unconfirmed draft and starts again from currentPrice. The state
    // sits above the early return, so the draft survives switches between the dialog and the fee
    // sheet while the host stays visible.
    val hostState =
        remember(visible, currentPrice) { mutableStateOf(MallPricingPresentationHostState.start(currentPrice)) }

    // Nothing is composed while hidden, but the remembered state above is still created, keyed on
    // visible = false.
    if (!visible) return

    // The fee sheet replaces the pricing dialog rather than stacking on it. When the sheet closes,
    // the dialog re-enters composition with the same draft and asks for focus again.
    if (hostState.value.showingServiceFeeInfo) {
        MallServiceFeeInfoSheet(
            pricingDisplayModel = pricingDisplayModel,
            onDismiss = { hostState.value = hostState.value.closeServiceFeeInfo() },
        )
    } else {
        // The dialog edits only the local draft. Cancel runs onShippingClick without calling
        // onPriceChange. Confirm calls onPriceChange with the snapshot's price and then
        // onShippingClick, in that order.
        MallPricingDialog(
            pricingDisplayModel = pricingDisplayModel,
            shippingSelection = shippingSelection,
            currentPrice = hostState.value.priceDraft,
            onPriceChange = { hostState.value = hostState.value.updateDraft(it) },
            onServiceFeeInfoClick = { hostState.value = hostState.value.openServiceFeeInfo() },
            onDismiss = onShippingClick,
            onConfirm = {
                onPriceChange(it)
                onShippingClick()
            },
        )
    }
}

/**
 * Price-entry dialog. It holds no state of its own: every edit goes to onPriceChange, and the
 * value shown is whatever the caller passes back as currentPrice.
 */
@Composable
private fun MallPricingDialog(
    pricingDisplayModel: MallPricingDisplayModel,
    shippingSelection: MallShippingSelection,
    currentPrice: String,
    onPriceChange: (String) -> Unit,
    onServiceFeeInfoClick: () -> Unit,
    onDismiss: () -> Unit,
    onConfirm: (String) -> Unit,
) {
    // Rebuilt on each recomposition without remember, so fee text, take-home text and
    // confirmEnabled always follow the latest draft.
    val snapshot =
        MallPricingSnapshotBuilder.build(
            display = pricingDisplayModel,
            rawPriceInput = currentPrice,
            shipping = shippingSelection,
        )
    val hasServiceFeeSummary = snapshot.serviceFeeText != null
    // The card is 24dp taller when a service-fee amount is shown beside the formula. Otherwise it
    // uses the 200dp layout.
    val sheetHeight = if (hasServiceFeeSummary) 224.dp else 200.dp
    // Remembered so the same requester stays attached to the price field across recompositions; a
    // fresh instance each time would not be attached when the effect below runs.
    val focusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current

    // Runs once each time the dialog enters composition, after the field has been laid out with
    // the requester attached. It focuses the price field and raises the keyboard. The controller
    // can be null, hence the safe call.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
        keyboardController?.show()
    }

    // Back presses and taps outside do not raise onDismissRequest, so within this dialog the
    // Cancel and Confirm buttons close it. Turning off the platform default width lets the box
    // below span the screen.
    Dialog(
        onDismissRequest = onDismiss,
        properties =
            DialogProperties(
                dismissOnBackPress = false,
                dismissOnClickOutside = false,
                usePlatformDefaultWidth = false,
            ),
    ) {
        // Full width minus 20dp on each side, centering the card. The card itself is capped at
        // 362dp, so on wide screens the side gaps grow.
        Box(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp),
            contentAlignment = Alignment.Center,
        ) {
            Column(
                modifier =
                    Modifier
                        .widthIn(max = 362.dp)
                        .fillMaxWidth()
                        .height(sheetHeight)
                        .background(
                            color = DynaColors.surfaceBg,
                            shape = RoundedCornerShape(8.dp),
                        ).padding(20.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = stringResource(R.string.component_mall_pricing_title),
                    modifier = Modifier.fillMaxWidth(),
                    color = DynaColors.primary,
                    style = DynaTextStyles.titleMedium.composeStyle,
                    textAlign = TextAlign.Center,
                )
                Spacer(Modifier.height(12.dp))
                // Shows the snapshot's priceInput rather than the raw draft string, so the field
                // displays whatever form the snapshot builder produced.
                PricingInput(
                    value = snapshot.priceInput,
                    focusRequester = focusRequester,
                    onValueChange = onPriceChange,
                )
                Spacer(Modifier.height(8.dp))
                PricingFeeRow(
                    snapshot = snapshot,
                    onInfoClick = onServiceFeeInfoClick,
                )
                // The take-home row and its spacer appear only when the snapshot has a take-home
                // text. The fixed card height does not grow for it.
                snapshot.estimatedTakeHomeText?.let {
                    Spacer(Modifier.height(8.dp))
                    PricingTakeHomeRow(text = it)
                }
                Spacer(Modifier.height(20.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    DynaButton(
                        text = stringResource(R.string.component_mall_pricing_cancel),
                        onClick = onDismiss,
                        modifier = Modifier.weight(1f),
                        size = DynaButtonSize.Medium,
                        variant = DynaButtonVariant.FilledGray,
                    )
                    // Confirms with snapshot.priceInput, the same value the field shows, and stays
                    // disabled while the snapshot reports confirmEnabled as false.
                    DynaButton(
                        text = stringResource(R.string.component_mall_pricing_confirm),
                        onClick = { onConfirm(snapshot.priceInput) },
                        modifier = Modifier.weight(1f),
                        size = DynaButtonSize.Medium,
                        enabled = snapshot.confirmEnabled,
                    )
                }
            }
        }
    }
}

/**
 * Wraps the fee explanation in PublishBottomOverlay. The same onDismiss serves the overlay's own
 * dismissal and the content's confirm button.
 */
@Composable
fun MallServiceFeeInfoSheet(
    pricingDisplayModel: MallPricingDisplayModel,
    onDismiss: () -> Unit,
) {
    PublishBottomOverlay(onDismiss = onDismiss) {
        MallServiceFeeInfoContent(
            pricingDisplayModel = pricingDisplayModel,
            onDismiss = onDismiss,
        )
    }
}

@Composable
fun MallServiceFeeInfoContent(
    pricingDisplayModel: MallPricingDisplayModel,
    onDismiss: () -> Unit,
) {
    // Fixed 412dp height: the title sits at the top, the weighted scrolling body takes whatever
    // space is left, and the confirm button and 40dp bottom gap stay pinned below it.
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .height(412.dp)
                .background(
                    color = DynaColors.surfaceBg,
                ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        PricingSheetHandleAndTitle(title = pricingDisplayModel.serviceFeeTitle)
        // weight(1f) must come before verticalScroll, so a long description scrolls inside the
        // remaining space instead of pushing the button off the sheet.
        Column(
            modifier =
                Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .testTag("mall_service_fee_info_body")
                    .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = pricingDisplayModel.serviceFeeDescription,
                modifier =
                    Modifier.padding(
                        horizontal = 20.dp,
                        vertical = 12.dp,
                    ),
                color = DynaColors.primary,
                style = DynaTextStyles.bodyMedium.composeStyle,
            )
            Spacer(Modifier.height(20.dp))
            // Null and blank disclaimers are skipped entirely; a blank string does not leave an
            // empty padded line.
            pricingDisplayModel.serviceFeeDisclaimer
                ?.takeIf { it.isNotBlank() }
                ?.let { disclaimer ->
                    Text(
                        text = disclaimer,
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 20.dp),
                        color = DynaColors.tertiary,
                        style = DynaTextStyles.bodySmall.composeStyle,
                    )
                }
            // Same null-or-blank rule as the disclaimer. The row shows the action text with a
            // trailing chevron.
            pricingDisplayModel.detailActionText
                ?.takeIf { it.isNotBlank() }
                ?.let { actionText ->
                    Row(
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .height(40.dp)
                                .padding(horizontal = 20.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start,
                    ) {
                        Text(
                            text = actionText,
                            color = DynaColors.tertiary,
                            style = DynaTextStyles.buttonSmall.composeStyle,
                        )
                        Icon(
                            painter = painterResource(CommonR.drawable.common_ui_ic_dyna_res_20_chevron_forward),
                            contentDescription = null,
                            modifier = Modifier.size(16.dp),
                            tint = DynaColors.tertiary,
                        )
                    }
                }
        }
        // This button only closes the sheet through onDismiss; it changes no state.
        DynaButton(
            text = stringResource(R.string.component_mall_pricing_confirm),
            onClick = onDismiss,
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp),
            size = DynaButtonSize.Medium,
        )
        Spacer(Modifier.height(40.dp))
    }
}

/**
 * Header shared by the fee sheet and the shipping sheet: a 28dp strip holding a centered 60x4dp
 * handle bar, then a 48dp strip with the centered title, 76dp in all.
 */
@Composable
private fun PricingSheetHandleAndTitle(title: String) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Box(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .height(28.dp),
            contentAlignment = Alignment.Center,
        ) {
            Box(
                modifier =
                    Modifier
                        .size(width = 60.dp, height = 4.dp)
                        .background(
                            color = DynaColors.outline,
                            shape = RoundedCornerShape(1.dp),
                        ),
            )
        }
        Box(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .height(48.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = title,
                color = DynaColors.primary,
                style = DynaTextStyles.titleMedium.composeStyle,
                textAlign = TextAlign.Center,
            )
        }
    }
}

/**
 * Shipping-mode picker. It edits a local draft and hands the confirmed selection to onConfirm.
 * Both the focus effect and the sheet height follow the draft's current mode.
 */
@Composable
fun MallShippingOptionsSheet(
    shippingSelection: MallShippingSelection,
    onDismiss: () -> Unit,
    onConfirm: (MallShippingSelection) -> Unit,
) {
    // Keyed on shippingSelection, so a new selection from the caller resets the draft, including
    // any fixed amount typed so far.
    val presentationState =
        remember(shippingSelection) {
            mutableStateOf(MallShippingPresentationState.start(shippingSelection))
        }
    val keyboardController = LocalSoftwareKeyboardController.current
    val fixedAmountFocusRequester = remember { FocusRequester() }
    val shippingMode = presentationState.value.draft.mode
    // Reruns whenever the draft mode changes. For FIXED it runs after the composition that adds
    // FixedShippingInput is applied, so the requester is attached before requestFocus. Any other
    // mode hides the keyboard, since no text field remains.
    LaunchedEffect(shippingMode) {
        if (presentationState.value.draft.mode == MallShippingMode.FIXED) {
            fixedAmountFocusRequester.requestFocus()
            keyboardController?.show()
        } else {
            keyboardController?.hide()
        }
    }
    // 40dp taller in FIXED mode, matching the height of the fixed-amount input row added below the
    // options.
    val sheetHeight = if (presentationState.value.draft.mode == MallShippingMode.FIXED) 396.dp else 356.dp

    PublishBottomOverlay(onDismiss = onDismiss) {
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .height(sheetHeight)
                    .background(
                        color = DynaColors.surfaceBg,
                    ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            PricingSheetHandleAndTitle(
                title = stringResource(R.string.component_mall_shipping_title),
            )
            // Each row replaces the whole presentation state with the result of select() for its
            // mode. The selected flag compares the draft mode, so exactly the row for that mode
            // shows as checked.
            ShippingOptionRow(
                title = stringResource(R.string.component_mall_shipping_free),
                selected = presentationState.value.draft.mode == MallShippingMode.FREE,
                onClick = { presentationState.value = presentationState.value.select(MallShippingMode.FREE) },
            )
            ShippingOptionRow(
                title = stringResource(R.string.component_mall_shipping_distance),
                selected = presentationState.value.draft.mode == MallShippingMode.DISTANCE,
                onClick = { presentationState.value = presentationState.value.select(MallShippingMode.DISTANCE) },
            )
            ShippingOptionRow(
                title = stringResource(R.string.component_mall_shipping_fixed),
                selected = presentationState.value.draft.mode == MallShippingMode.FIXED,
                onClick = { presentationState.value = presentationState.value.select(MallShippingMode.FIXED) },
            )
            // The amount field exists only in FIXED mode. Switching away removes it from
            // composition, which also drops its local edit state.
            if (presentationState.value.draft.mode == MallShippingMode.FIXED) {
                FixedShippingInput(
                    value = presentationState.value.fixedAmountInput,
                    focusRequester = fixedAmountFocusRequester,
                    onValueChange = { nextDraft ->
                        presentationState.value = presentationState.value.updateFixedAmount(nextDraft)
                    },
                )
            }
            // Takes up the leftover height so the buttons sit at the bottom of the fixed-height
            // sheet in both layouts.
            Spacer(Modifier.weight(1f))
            Row(
                modifier = Modifier.padding(horizontal = 20.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top,
            ) {
                DynaButton(
                    text = stringResource(R.string.component_mall_pricing_cancel),
                    onClick = onDismiss,
                    modifier = Modifier.weight(1f),
                    size = DynaButtonSize.Medium,
                    variant = DynaButtonVariant.FilledGray,
                )
                // confirm() can return null; in that case onConfirm is not called. This button
                // never calls onDismiss, so closing after a confirm is left to the caller.
                DynaButton(
                    text = stringResource(R.string.component_mall_pricing_confirm),
                    onClick = {
                        presentationState.value.confirm()?.let(onConfirm)
                    },
                    modifier = Modifier.weight(1f),
                    size = DynaButtonSize.Medium,
                    enabled = presentationState.value.confirmEnabled,
                )
            }
            Spacer(Modifier.height(40.dp))
        }
    }
}

@Composable
private fun ShippingOptionRow(
    title: String,
    selected: Boolean,
    onClick: () -> Unit,
) {
    // The click modifier comes before padding, so the whole 48dp row, including the 20dp side
    // insets, responds to taps.
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .height(48.dp)
                .onClickWithDebounceFix(onClick = onClick)
                .padding(horizontal = 20.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // Unspecified tint keeps the drawables' own colors for the checked and unchecked states.
        Icon(
            painter =
                painterResource(
                    if (selected) {
                        CommonR.drawable.common_ui_ic_dyna_res_checkbox_radio_checked
                    } else {
                        CommonR.drawable.common_ui_ic_dyna_res_checkbox_default
                    },
                ),
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = Color.Unspecified,
        )
        Spacer(Modifier.width(12.dp))
        Text(
            text = title,
            color = DynaColors.primary,
            style = DynaTextStyles.titleSmall.composeStyle,
        )
    }
}

/**
 * Price field: a currency-sign prefix, then the shared amount text field filling the rest of a
 * 40dp rounded container.
 */
@Composable
private fun PricingInput(
    value: String,
    focusRequester: FocusRequester,
    onValueChange: (String) -> Unit,
) {
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .height(40.dp)
                .background(
                    color = DynaColors.container,
                    shape = RoundedCornerShape(4.dp),
                ).padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // The prefix takes the lighter placeholder color while the value is empty and the darker
        // one once there is text.
        Text(
            text = "￥",
            color = if (value.isEmpty()) DynaColors.quaternary else DynaColors.tertiary,
            style = DynaTextStyles.bodyMedium.composeStyle,
        )
        Spacer(Modifier.width(4.dp))
        MallAmountBasicTextField(
            value = value,
            placeholder = stringResource(R.string.component_mall_pricing_hint),
            focusRequester = focusRequester,
            onValueChange = onValueChange,
            modifier = Modifier.weight(1f),
        )
    }
}

/**
 * Same structure as PricingInput but a fixed 286dp wide, centered in a full-width 40dp box, with
 * the shipping hint as placeholder.
 */
@Composable
private fun FixedShippingInput(
    value: String,
    focusRequester: FocusRequester,
    onValueChange: (String) -> Unit,
) {
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .height(40.dp),
        contentAlignment = Alignment.Center,
    ) {
        Row(
            modifier =
                Modifier
                    .width(286.dp)
                    .height(40.dp)
                    .background(
                        color = DynaColors.container,
                        shape = RoundedCornerShape(4.dp),
                    ).padding(horizontal = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            Text(
                text = "￥",
                color = if (value.isEmpty()) DynaColors.quaternary else DynaColors.tertiary,
                style = DynaTextStyles.bodyMedium.composeStyle,
            )
            Spacer(Modifier.width(4.dp))
            MallAmountBasicTextField(
                value = value,
                placeholder = stringResource(R.string.component_mall_shipping_fixed_hint),
                focusRequester = focusRequester,
                onValueChange = onValueChange,
                modifier = Modifier.weight(1f),
            )
        }
    }
}

/**
 * Amount text field that owns its TextFieldValue, meaning text plus selection, while the parent
 * only sees and supplies the plain string. Remembered without a key, so the cursor position
 * survives recompositions in which value changes.
 */
@Composable
private fun MallAmountBasicTextField(
    value: String,
    placeholder: String,
    focusRequester: FocusRequester,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    val editState = remember { mutableStateOf(MallAmountTextFieldState.start(value)) }

    // Pulls in changes made outside the field, such as a reset from the parent, by handing the new
    // string to syncExternalValue. The sync lands after the frame in which value changed.
    LaunchedEffect(value) {
        editState.value = editState.value.syncExternalValue(value)
    }

    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // Each edit goes through updateFromUser first. The parent then receives the text of the
        // resulting state, not the raw keyboard input, so when the parent echoes that string back
        // the sync above sees the same text.
        BasicTextField(
            value = editState.value.textFieldValue,
            onValueChange = { nextValue ->
                val nextState = editState.value.updateFromUser(nextValue)
                editState.value = nextState
                onValueChange(nextState.textFieldValue.text)
            },
            modifier =
                Modifier
                    .weight(1f)
                    .focusRequester(focusRequester),
            textStyle =
                DynaTextStyles.bodyMedium.composeStyle.copy(
                    color = DynaColors.primary,
                ),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            singleLine = true,
            cursorBrush = SolidColor(DynaColors.brand1),
            decorationBox = { innerTextField ->
                Box(
                    contentAlignment = Alignment.CenterStart,
                ) {
                    // Placeholder visibility is driven by the local state's text, not by the value
                    // parameter. The placeholder is drawn underneath the inner field so the cursor
                    // still shows over it.
                    if (editState.value.textFieldValue.text.isEmpty()) {
                        Text(
                            text = placeholder,
                            color = DynaColors.quaternary,
                            style = DynaTextStyles.bodyMedium.composeStyle,
                        )
                    }
                    innerTextField()
                }
            },
        )
        // The clear button exists only while there is text. It resets local state, reports an
        // empty string, and focuses the field again so the keyboard stays available for new input.
        if (editState.value.textFieldValue.text.isNotEmpty()) {
            IconButton(
                onClick = {
                    editState.value = editState.value.clear()
                    onValueChange("")
                    focusRequester.requestFocus()
                },
                modifier = Modifier.size(40.dp),
            ) {
                clearIcon()
            }
        }
    }
}

@Composable
private fun PricingFeeRow(
    snapshot: MallPricingSnapshot,
    onInfoClick: () -> Unit,
) {
    // Single 16dp line: the formula text takes the leftover width and is cut with an ellipsis, so
    // the optional fee amount on the right always keeps its full width.
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .height(16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // The info icon is appended only when the snapshot reports infoEnabled. The inlineContent
        // map is always supplied, but without the appended placeholder its entry goes unused.
        Text(
            text = snapshot.feeFormulaAnnotatedText(includeInfoIcon = snapshot.infoEnabled),
            modifier = Modifier.weight(1f),
            color = DynaColors.quaternary,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            inlineContent =
                mapOf(
                    SERVICE_FEE_INFO_ICON_ID to
                        InlineTextContent(
                            Placeholder(
                                width = 1.33.em,
                                height = 1.33.em,
                                placeholderVerticalAlign = PlaceholderVerticalAlign.TextCenter,
                            ),
                        ) {
                            // The placeholder reserves a 1.33em square, centered on the text, and
                            // the icon inside it is sized to 16dp. Tapping it opens the fee sheet
                            // through onInfoClick.
                            PricingInfoIcon(onInfoClick = onInfoClick)
                        },
                ),
            style = DynaTextStyles.caption.composeStyle,
        )
        snapshot.serviceFeeText?.let {
            Spacer(Modifier.width(12.dp))
            Text(
                text = it,
                color = DynaColors.quaternary,
                maxLines = 1,
                style = DynaTextStyles.caption.composeStyle,
            )
        }
    }
}

/**
 * Label on the left taking the spare width; the take-home amount sits at the right edge.
 */
@Composable
private fun PricingTakeHomeRow(text: String) {
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .height(16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Text(
            text = stringResource(R.string.component_mall_estimated_take_home),
            modifier = Modifier.weight(1f),
            color = DynaColors.primary,
            style = DynaTextStyles.caption.composeStyle,
        )
        Text(
            text = text,
            color = DynaColors.primary,
            style = DynaTextStyles.caption.composeStyle,
        )
    }
}

/**
 * The click modifier follows the 16dp size, so the tappable area is the icon itself. Unspecified
 * tint keeps the drawable's own colors.
 */
@Composable
private fun PricingInfoIcon(onInfoClick: () -> Unit) {
    Icon(
        painter = painterResource(R.drawable.component_mall_ic_service_fee_info),
        contentDescription = null,
        modifier =
            Modifier
                .size(16.dp)
                .onClickWithDebounceFix(onClick = onInfoClick),
        tint = androidx.compose.ui.graphics.Color.Unspecified,
    )
}

/**
 * Joins the formula, the standard rate and the actual rate, each non-blank rate preceded by a
 * space. For example, formula "Fee", standard "5%", actual "3%" and includeInfoIcon true give "Fee
 * 5% 3% " followed by the icon placeholder, with only "5%" struck through.
 */
internal fun MallPricingSnapshot.feeFormulaAnnotatedText(includeInfoIcon: Boolean = false): AnnotatedString =
    buildAnnotatedString {
        append(feeFormulaText)
        // A null or blank standard rate is skipped together with its leading space, so no double
        // spaces appear.
        standardFeeRateText
            ?.takeIf { it.isNotBlank() }
            ?.let { standardFeeRate ->
                append(" ")
                // The push/pop pair limits the strikethrough to the standard rate; the actual rate
                // appended after pop() renders normally.
                pushStyle(SpanStyle(textDecoration = TextDecoration.LineThrough))
                append(standardFeeRate)
                pop()
            }
        actualFeeRateText
            ?.takeIf { it.isNotBlank() }
            ?.let { actualFeeRate ->
                append(" ")
                append(actualFeeRate)
            }
        if (includeInfoIcon) {
            append(" ")
            // Emits a placeholder tied to SERVICE_FEE_INFO_ICON_ID. The alternate text stands in
            // for the icon in the string's plain text.
            appendInlineContent(
                id = SERVICE_FEE_INFO_ICON_ID,
                alternateText = "服务费说明",
            )
        }
    }

// Maps a selection in the raw text onto the normalized text, clamped to its length.
internal fun TextRange.mapAfterNormalization(
    rawText: String,
    normalizedTextLength: Int,
): TextRange =
    TextRange(
        start = rawText.normalizedPrefixLength(start, normalizedTextLength),
        end = rawText.normalizedPrefixLength(end, normalizedTextLength),
    )

/**
 * Measures how long the raw text before offset becomes once normalized with
 * toMallPriceEditingInput. For example, if a 4-character raw prefix normalizes to 3 characters,
 * the cursor lands at 3.
 */
private fun String.normalizedPrefixLength(
    offset: Int,
    normalizedTextLength: Int,
): Int {
    // Clamps offset into 0..length first, so negative or past-the-end offsets still produce a
    // valid prefix.
    val prefix = take(offset.coerceIn(0, length))
    // Capped at the full normalized length so the resulting range never points past the normalized
    // text, even if a prefix on its own normalizes to something longer.
    return prefix.toMallPriceEditingInput().length.coerceAtMost(normalizedTextLength)
}
