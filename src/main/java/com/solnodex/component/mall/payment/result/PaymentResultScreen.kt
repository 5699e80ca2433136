/*
 * Renders the payment result page from a PaymentResultUiState and sends every user action back as
 * a PaymentResultIntent through a single onIntent callback. The only state held here is
 * Compose-remembered sheet, scroll and swipe state. The top-level screen picks the page body from
 * state.page and shows the FAQ bottom sheet only while state.overlay is FaqVisible; FaqLoading
 * only relabels and disables the FAQ button. Each page has a centered message area that fills the
 * spare height, above a bottom action row chosen by page variant.
 */
package com.solnodex.component.mall.payment.result

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.solnodex.common.base.gesture.HorizontalSwipeDismissDirection
import com.solnodex.common.base.gesture.horizontalSwipeDownDismissInput
import com.solnodex.common.base.gesture.horizontalSwipeDownDismissVisual
import com.solnodex.common.base.gesture.rememberHorizontalSwipeDownDismissState
import com.solnodex.common.base.theme.DynaColor
import com.solnodex.common.ui.button.DynaButton
import com.solnodex.common.ui.button.DynaButtonSize
import com.solnodex.common.ui.button.DynaButtonVariant
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.common.ui.titlebar.DynaTitleBar
import com.solnodex.common.ui.typography.DynaTextStyles
import com.solnodex.component.mall.impl.R
import com.solnodex.component.mall.mallNavigationBarBottomPadding

/** FAQ sheet height as a fraction of the available height. */
private const val PaymentResultFaqHeightFraction = 0.791762f

/**
 * Entry point: it draws the page in a full-size column and, only when the overlay is FaqVisible,
 * the FAQ sheet on top of it, wiring the sheet's dismiss and contact callbacks to DismissFaq and
 * ContactSupport.
 */
@Composable
fun PaymentResultScreen(
    state: PaymentResultUiState,
    onIntent: (PaymentResultIntent) -> Unit,
) {
    // Enabled unconditionally, so system back is always turned into a Back intent, even while
    // confirming or while the FAQ sheet is shown; the caller decides what Back means in each
    // state.
    BackHandler(enabled = true) {
        onIntent(PaymentResultIntent.Back)
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(DynaColor.designColorBg),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Only the NoResult page gets a title bar with a back arrow; the other pages have no
        // on-screen back control and rely on system back or their action buttons.
        if (state.page is PaymentResultPageState.NoResult) {
            DynaTitleBar(
                title = "",
                onBackClick = { onIntent(PaymentResultIntent.Back) },
            )
        }

        // weight(1f) lets the page take all height left under the optional title bar. faqLoading
        // is derived from the overlay, so the page itself never sees overlay types.
        PaymentResultPage(
            state = state.page,
            faqLoading = state.overlay is PaymentResultOverlayState.FaqLoading,
            onIntent = onIntent,
            modifier = Modifier.weight(1f),
        )
    }

    (state.overlay as? PaymentResultOverlayState.FaqVisible)?.let { visible ->
        PaymentResultFaqSheet(
            content = visible.content,
            onDismiss = { onIntent(PaymentResultIntent.DismissFaq) },
            onContactSupport = { onIntent(PaymentResultIntent.ContactSupport) },
        )
    }
}

/**
 * Splits the page into a message area that expands to fill the column and an action row pinned
 * below it, both chosen from the same page variant.
 */
@Composable
private fun PaymentResultPage(
    state: PaymentResultPageState,
    faqLoading: Boolean,
    onIntent: (PaymentResultIntent) -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // weight(1f) on this box is what pushes the action row to the bottom edge; the message is
        // centered in the remaining space.
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .padding(horizontal = 28.dp),
            contentAlignment = Alignment.Center,
        ) {
            // Drawn before the message inside the same box, so the success artwork sits behind the
            // text. It is fixed at 322×242dp and shifted up 17dp from center.
            if (state is PaymentResultPageState.Success) {
                Image(
                    painter = painterResource(id = R.drawable.mall_payment_result_success_background),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.Center)
                        .offset(y = (-17).dp)
                        .size(width = 322.dp, height = 242.dp),
                    contentScale = ContentScale.FillBounds, // 322×242 完整铺满不裁切
                )
            }
            // Exhaustive over the four page variants: Confirming and NoResult are matched with is,
            // while Success and Unfinished are compared as single objects.
            when (state) {
                is PaymentResultPageState.Confirming -> ResultMessage(
                    title = "支付结果确认中...",
                    message = "正在核对支付结果，请稍后...",
                    hint = "请勿关闭页面",
                )
                PaymentResultPageState.Success -> ResultMessage(
                    title = "支付成功",
                    message = "恭喜你支付成功，已通知卖方尽快发货",
                )
                PaymentResultPageState.Unfinished -> ResultMessage(
                    title = "支付未完成",
                    message = "订单已保留，请尝试重新支付",
                )
                is PaymentResultPageState.NoResult -> ResultMessage(
                    title = "暂未查询到支付成功记录",
                    message = "若已完成付款，请点击下方“我已完成支付”按钮",
                )
            }
        }

        // Confirming draws no action row, so the message area takes the whole height. Success and
        // Unfinished share one row, and NoResult has its own.
        when (state) {
            is PaymentResultPageState.Confirming -> Unit
            PaymentResultPageState.Success,
            PaymentResultPageState.Unfinished -> TerminalActions(onIntent = onIntent)
            is PaymentResultPageState.NoResult -> NoResultActions(
                isLoading = faqLoading,
                onIntent = onIntent,
            )
        }
    }
}

/**
 * Stacks title, message and an optional hint as centered text in one color, with fixed gaps
 * between them.
 */
@Composable
private fun ResultMessage(
    title: String,
    message: String,
    hint: String? = null,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = title,
            color = DynaColor.designColorA1,
            style = DynaTextStyles.titleLarge.composeStyle,
            textAlign = TextAlign.Center,
        )
        // 12dp gap between title and message; the hint uses a smaller 8dp gap.
        Spacer(modifier = Modifier.height(12.dp))
        Text(
            text = message,
            color = DynaColor.designColorA1,
            style = DynaTextStyles.bodyMedium.composeStyle,
            textAlign = TextAlign.Center,
        )
        // The spacer and hint text are added only when a hint is passed, which here is only the
        // Confirming page; otherwise the column ends at the message.
        hint?.let {
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = it,
                color = DynaColor.designColorA1,
                style = DynaTextStyles.bodySmall.composeStyle,
                textAlign = TextAlign.Center,
            )
        }
    }
}

/**
 * Two equal-width buttons for a finished attempt: a gray one that sends ReturnProduct and a
 * primary one that sends ViewOrder.
 */
@Composable
private fun TerminalActions(onIntent: (PaymentResultIntent) -> Unit) {
    // The background is applied before both paddings, so the surface color also fills the 20dp
    // padding and the extra space added by mallNavigationBarBottomPadding.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(DynaColors.surfaceBg)
            .padding(horizontal = 20.dp, vertical = 20.dp)
            .mallNavigationBarBottomPadding(),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top,
    ) {
        DynaButton(
            text = "返回",
            onClick = { onIntent(PaymentResultIntent.ReturnProduct) },
            modifier = Modifier.weight(1f),
            size = DynaButtonSize.Medium,
            variant = DynaButtonVariant.FilledGray,
        )
        DynaButton(
            text = "查看订单",
            onClick = { onIntent(PaymentResultIntent.ViewOrder) },
            modifier = Modifier.weight(1f),
            size = DynaButtonSize.Medium,
        )
    }
}

/**
 * Action row for the NoResult page: one button opens the FAQ and the other asks for a manual
 * recheck of the payment.
 */
@Composable
private fun NoResultActions(
    isLoading: Boolean,
    onIntent: (PaymentResultIntent) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(DynaColors.surfaceBg)
            .padding(horizontal = 20.dp, vertical = 20.dp)
            .mallNavigationBarBottomPadding(),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // While the FAQ is loading, the label switches to a loading text and the button is
        // disabled, so OpenFaq cannot be sent again until the overlay leaves FaqLoading.
        DynaButton(
            text = if (isLoading) "加载中..." else "支付遇到问题",
            onClick = { onIntent(PaymentResultIntent.OpenFaq) },
            modifier = Modifier.weight(1f),
            size = DynaButtonSize.Medium,
            variant = DynaButtonVariant.FilledGray,
            enabled = !isLoading,
        )
        // Stays enabled regardless of FAQ loading, so ManualRecheck can be sent while the FAQ
        // request is in flight.
        DynaButton(
            text = "我已完成支付",
            onClick = { onIntent(PaymentResultIntent.ManualRecheck) },
            modifier = Modifier.weight(1f),
            size = DynaButtonSize.Medium,
        )
    }
}

/**
 * Modal sheet listing the FAQ questions and answers, with a fixed title, a scrollable body and a
 * pinned contact-support button. It can be dismissed by the sheet's own dismiss request or by a
 * rightward swipe.
 */
@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
@Composable
private fun PaymentResultFaqSheet(
    content: PaymentResultFaqContent,
    onDismiss: () -> Unit,
    onContactSupport: () -> Unit,
) {
    // The swipe state calls the same onDismiss as the sheet, so both gestures end in one
    // DismissFaq intent. The visual modifier goes on the sheet and the input modifier on its
    // content, and both share this state.
    val dismissState = rememberHorizontalSwipeDownDismissState(
        direction = HorizontalSwipeDismissDirection.RIGHT,
        onDismiss = onDismiss,
    )
    // Skipping the partial state makes the sheet open straight to full expansion.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // dragHandle is null because a custom handle bar is drawn inside the content.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        modifier = Modifier.horizontalSwipeDownDismissVisual(dismissState),
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp),
        containerColor = DynaColors.surfaceBg,
        scrimColor = DynaColors.primary.copy(alpha = 0.6f),
        dragHandle = null,
    ) {
        // BoxWithConstraints is used only to read maxHeight for the sheet body's fixed height.
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxWidth()
                .horizontalSwipeDownDismissInput(dismissState),
        ) {
            // Body height is maxHeight × PaymentResultFaqHeightFraction; for example, an 800dp
            // maxHeight gives 800 × 0.791762 ≈ 633.4dp.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(maxHeight * PaymentResultFaqHeightFraction),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // 28dp strip holding the handle bar: a 60×4dp bar centered in it, clipped to 0.2dp
                // corners.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(28.dp),
                    contentAlignment = Alignment.TopStart,
                ) {
                    Box(
                        modifier = Modifier
                            .align(Alignment.Center)
                            .size(width = 60.dp, height = 4.dp)
                            .clip(RoundedCornerShape(0.2.dp))
                            .background(DynaColors.outline),
                    )
                }

                // 48dp title row; after its 12dp vertical padding, 24dp is left for the centered
                // title text.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(48.dp)
                        .padding(horizontal = 20.dp, vertical = 12.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = content.title,
                        modifier = Modifier.fillMaxWidth(),
                        color = DynaColors.primary,
                        textAlign = TextAlign.Center,
                        style = DynaTextStyles.titleMedium.composeStyle,
                    )
                }

                // weight(1f) gives the list whatever height the handle, title and button leave, so
                // only the questions scroll. verticalScroll comes before padding, so the padding
                // scrolls along with the items.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth()
                        .verticalScroll(rememberScrollState())
                        .padding(horizontal = 20.dp, vertical = 12.dp),
                    verticalArrangement = Arrangement.spacedBy(20.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // One question/answer pair per item in list order, spaced 20dp apart. An empty
                    // list leaves the scroll area blank while the title and button still show.
                    content.items.forEach { item ->
                        Column(
                            verticalArrangement = Arrangement.spacedBy(4.dp),
                            horizontalAlignment = Alignment.Start,
                        ) {
                            Text(
                                text = item.question,
                                color = DynaColors.primary,
                                style = DynaTextStyles.titleSmall.composeStyle,
                            )
                            Text(
                                text = item.answer,
                                color = DynaColors.secondary,
                                style = DynaTextStyles.bodyMedium.composeStyle,
                            )
                        }
                    }
                }

                // The contact button sits outside the scroll area with 40dp bottom padding, so it
                // stays visible at any list length.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 20.dp, top = 20.dp, end = 20.dp, bottom = 40.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Calls onContactSupport directly; the sheet stays open unless the caller
                    // changes the overlay in response.
                    DynaButton(
                        text = "联系在线客服",
                        onClick = onContactSupport,
                        modifier = Modifier.fillMaxWidth(),
                        size = DynaButtonSize.Medium,
                        variant = DynaButtonVariant.Filled,
                    )
                }
            }
        }
    }
}
