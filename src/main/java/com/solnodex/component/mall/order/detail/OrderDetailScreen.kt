/*
 * Renders the mall order detail page as a title bar over a pull-to-refresh body, with a bottom
 * action bar pinned beneath it, all driven by one OrderDetailUiState. User actions go back as
 * OrderDetailIntent values through onIntent, and no state is kept here except scroll position. The
 * body is built from pure helpers on MallOrderDetail, such as the receiver and remark filters, the
 * tag builders and the counterparty mapping. toBodyProjection reuses those same helpers, so its
 * summary agrees with what is drawn. The bottom bar picks one of three layouts from the visible
 * buttons, the role and the status, and the in-flight operation code decides what is enabled or
 * shown as processing.
 */
package com.solnodex.component.mall.order.detail

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.solnodex.common.ui.button.DynaButton
import com.solnodex.common.ui.button.DynaButtonSize
import com.solnodex.common.ui.button.DynaButtonVariant
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.common.ui.titlebar.DynaTitleBar
import com.solnodex.common.ui.typography.DynaTextStyles
import com.solnodex.common.ui.widget.compose.PageStateLayout
import com.solnodex.common.ui.widget.pagestate.PageAction
import com.solnodex.common.ui.widget.pagestate.PageState
import com.solnodex.component.mall.impl.R
import com.solnodex.component.mall.impl.data.remote.MallFreightTypes
import com.solnodex.component.mall.mallNavigationBarBottomPadding
import com.solnodex.functional.ui.user.DynaUserAvatar
import com.solnodex.infra.tool.clipboard.ClipboardUtils
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.extensions.onClickWithDebounceFix
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.lib.image.compose.DynaImageContent
import com.solnodex.symphony.widget.refresh.SwipeRefreshLayout

const val BUYER_CONTINUE_BUTTON_HEIGHT_DP = 46
const val BUYER_CONTINUE_TIMER_LINE_HEIGHT_SP = 12
const val BUYER_CONTINUE_TITLE_LINE_HEIGHT_SP = 24
const val ORDER_DETAIL_PAYABLE_PREFIX = "实付￥"
/**
 * Size of the square copy button in OrderInformation, and also subtracted in
 * orderInformationNumberAvailableWidth, so the two stay in step.
 */
const val ORDER_INFORMATION_COPY_TARGET_DP = 40
/**
 * Horizontal padding on each side of the order-information row; the width helper subtracts it
 * twice, once for each side.
 */
const val ORDER_INFORMATION_HORIZONTAL_PADDING_DP = 20
/**
 * Gap between the order-information title and the order number; it is used both by the Spacer in
 * OrderInformation and by the width helper.
 */
const val ORDER_INFORMATION_TITLE_NUMBER_GAP_DP = 16
/**
 * Together with STATUS_PENDING_PAYMENT, this is compared against the detail's role and status by
 * usesBuyerPendingPaymentPresentation and displayText.
 */
private const val ROLE_BUYER = 10
private const val STATUS_PENDING_PAYMENT = 10

@Composable
fun OrderDetailScreen(
    state: OrderDetailUiState,
    onIntent: (OrderDetailIntent) -> Unit,
    onBack: () -> Unit,
) {
    // Routes the system back gesture to the same callback as the title bar's back arrow.
    BackHandler(onBack = onBack)
    // Non-null only when the page is Content. It is read both inside PageStateLayout's content
    // slot and for the bottom bar.
    val content = state.page as? OrderDetailPage.Content
    // The error page uses a different surface colour from the loading and content pages.
    val screenBackground = when (state.page) {
        is OrderDetailPage.Error -> DynaColors.surfaceBg1
        else -> DynaColors.surfaceBg
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(screenBackground),
    ) {
        // On content, the title is the order's status description. On error it is empty, so the
        // title bar shows no text.
        val title = when (state.page) {
            OrderDetailPage.Loading -> "订单详情"
            is OrderDetailPage.Content -> state.page.detail.statusDesc
            OrderDetailPage.Error -> ""
        }
        DynaTitleBar(
            title = title,
            onBackClick = onBack,
        )
        // weight(1f) gives this layout all the height left between the title bar and the bottom
        // action bar. This keeps the action bar fixed while the body scrolls.
        PageStateLayout(
            state = state.page.toPageState(onIntent),
            modifier = Modifier.weight(1f),
        ) {
            // Content is the only page mapped to PageState.Content, so content is non-null
            // whenever this slot is drawn for it. If the slot ran in another state, requireNotNull
            // would throw.
            val detail = requireNotNull(content).detail
            SwipeRefreshLayout(
                isRefreshing = state.isRefreshing,
                onRefresh = { onIntent(OrderDetailIntent.PullRefresh) },
                modifier = Modifier.fillMaxSize(),
                indicator = { DrawPullRefreshHeader(it) },
            ) {
                // The body scrolls inside the refresh layout, so pulling down at the top sends
                // PullRefresh.
                OrderDetailContent(detail, onIntent)
            }
        }
        // Bottom actions are drawn only for loaded content and sit outside the scrollable,
        // refreshable area.
        content?.let { content ->
            OrderBottomActions(
                detail = content.detail,
                operationInFlight = state.operationInFlight,
                remainingPaymentSeconds = state.remainingPaymentSeconds,
                onIntent = onIntent,
            )
        }
    }
}

/**
 * Maps the screen's page state onto the shared page-state widget. Only the error state carries an
 * action, which sends Retry.
 */
private fun OrderDetailPage.toPageState(
    onIntent: (OrderDetailIntent) -> Unit,
): PageState = when (this) {
    OrderDetailPage.Loading -> PageState.Loading()
    OrderDetailPage.Error -> PageState.Error(action = PageAction.retry { onIntent(OrderDetailIntent.Retry) })
    is OrderDetailPage.Content -> PageState.Content
}

@Composable
private fun OrderDetailContent(
    detail: MallOrderDetail,
    onIntent: (OrderDetailIntent) -> Unit,
) {
    // The whole body is one vertically scrolling column. Sections are separated by DetailDivider,
    // and the order in which they are added decides where dividers fall.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(DynaColors.surfaceBg)
            .verticalScroll(rememberScrollState()),
    ) {
        // The receiver block and the divider under it appear only when the order has a receiver.
        detail.receiverForBody()?.let { receiver ->
            ReceiverSummary(receiver)
            DetailDivider()
        }
        ProductGroup(detail, onIntent)
        // The divider goes before the remark, so an order with no remark shows no extra divider
        // between the product and the order information.
        detail.remarkForBody()?.let { remark ->
            DetailDivider()
            RemarkRow(remark)
        }
        DetailDivider()
        OrderInformation(detail.orderInfo.orderNo)
        DetailDivider()
        FeeDetail(detail.fee)
        // The payment-method row is shown only in the buyer pending-payment case. It uses the same
        // check that toBodyProjection reports as showPaymentMethod.
        if (usesBuyerPendingPaymentPresentation(detail.role, detail.status)) {
            DetailDivider()
            AlipayRow()
        }
    }
}

/**
 * Returns at most two tags, release quality then cover quality, and drops each one whose
 * description normalizes to null.
 */
private fun MallOrderDetail.qualityTagTexts(): List<String> = listOfNotNull(
    normalizedQualityTag(item.releaseQuality, "唱片成色"),
    normalizedQualityTag(item.coverQuality, "封套状态"),
)

/**
 * Exposes the receiver as it is. toBodyProjection counts it as 0 or 1.
 */
private fun MallOrderDetail.receiverForBody(): OrderAddress? = receiver

/**
 * The first tag is always added. When delivery is null, the freight type is null and so not FREE,
 * and the freight-amount text is shown. The ship-place tag is added only when a ship place is
 * present.
 */
private fun MallOrderDetail.shippingTagTexts(): List<String> = buildList {
    // Freight type 10 means shipping is included
    add(if (delivery?.freightType == MallFreightTypes.FREE) "包邮" else "含运费 ￥${fee.freightAmount}")
    delivery?.shipPlace?.let { add("发货地：$it") }
}

/**
 * A blank or whitespace-only remark counts as no remark, so neither the remark row nor its divider
 * is drawn.
 */
private fun MallOrderDetail.remarkForBody(): String? {
    return orderInfo.buyerRemark?.takeIf { it.isNotBlank() }
}

/**
 * Null fields are skipped and the rest are joined with two spaces. For example, genre "Jazz",
 * format "LP", year 1979 and no country give "Jazz  LP  1979发行". If every field is null the result
 * is empty, and ProductGroup then hides the line.
 */
private fun OrderItem.metadataText(): String = listOfNotNull(
    styleOrGenre,
    format,
    releaseYear?.let { "${it}发行" },
    country,
).joinToString("  ")

/**
 * Width in dp left for the order number in a row of the given width. It subtracts both side
 * paddings, the title width, the title gap and the copy target. Example: container 360 and title
 * 64 give 360 − 40 − 64 − (16 + 40) = 200. A container of 100 would go negative, which is clamped
 * to 0.
 */
fun orderInformationNumberAvailableWidth(containerWidthDp: Int, titleWidthDp: Int): Int {
    return (containerWidthDp -
        ORDER_INFORMATION_HORIZONTAL_PADDING_DP * 2 -
        titleWidthDp -
        (ORDER_INFORMATION_TITLE_NUMBER_GAP_DP + ORDER_INFORMATION_COPY_TARGET_DP)).coerceAtLeast(0)
}

/**
 * Builds a plain summary of the body from the same helpers the composables call, so each field
 * agrees with what OrderDetailContent and ProductGroup draw. The only order-information field is
 * the order number.
 */
fun MallOrderDetail.toBodyProjection(): OrderDetailBodyProjection {
    return OrderDetailBodyProjection(
        receiverCount = if (receiverForBody() == null) 0 else 1,
        counterparty = counterpartyPresentation(),
        orderInformationFields = listOf(orderInfo.orderNo),
        qualityTags = qualityTagTexts(),
        shippingTags = shippingTagTexts(),
        metadataText = item.metadataText(),
        payableText = "实付￥${fee.payableAmount}",
        showRemark = remarkForBody() != null,
        showPaymentMethod = usesBuyerPendingPaymentPresentation(role, status),
    )
}

/**
 * True only when both role and status match their constants. This one check picks the
 * payment-method row, the buyer pending-payment bottom bar and showPaymentMethod.
 */
fun usesBuyerPendingPaymentPresentation(role: Int, status: Int): Boolean {
    return role == ROLE_BUYER && status == STATUS_PENDING_PAYMENT
}

/**
 * Returns null when there is no counterparty or when its name is null, and then no header is
 * drawn. storeOwnerStatus is 1 when storeOwner is true and null otherwise. The header is clickable
 * only when an action URI exists.
 */
private fun MallOrderDetail.counterpartyPresentation(): OrderDetailCounterpartyPresentation? {
    val counterparty = counterparty ?: return null
    val name = counterparty.name ?: return null
    return OrderDetailCounterpartyPresentation(
        name = name,
        avatar = counterparty.avatar,
        storeOwnerStatus = counterparty.storeOwner.takeIf { it }?.let { 1 },
        badge = counterparty.badge,
        actionEnabled = counterparty.actionUri != null,
    )
}

/**
 * Trims the description and returns null if it is blank. It then removes any repeated leading
 * "label：" or "label:" prefixes, in either colon form, and adds back a single full-width-colon
 * prefix. Example with label L: " L: L：Good " becomes "L：Good". A description that is only
 * prefixes, such as "L:", becomes blank and returns null.
 */
fun normalizedQualityTag(description: String?, label: String): String? {
    var text = description?.trim()?.takeIf { it.isNotBlank() } ?: return null
    val prefixes = listOf("$label：", "$label:")
    // Loops until no prefix matches, so stacked prefixes in mixed colon styles are all removed.
    // Each pass removes a non-empty prefix, so the loop always ends.
    while (true) {
        val prefix = prefixes.firstOrNull { text.startsWith(it) } ?: break
        text = text.removePrefix(prefix).trim()
    }
    if (text.isBlank()) return null
    return "$label：$text"
}

@Composable
private fun ProductGroup(
    detail: MallOrderDetail,
    onIntent: (OrderDetailIntent) -> Unit,
) {
    val counterparty = detail.counterpartyPresentation()
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 20.dp),
    ) {
        counterparty?.let {
            CounterpartyHeader(it) { onIntent(OrderDetailIntent.CounterpartyClicked) }
            Spacer(Modifier.height(12.dp))
        }
        // The product row sends ItemClicked only when the item has a release action URI. Otherwise
        // the click is disabled.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .onClickWithDebounce(enable = detail.item.releaseActionUri != null) {
                    onIntent(OrderDetailIntent.ItemClicked)
                },
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            ProductCover(detail.item.cover, detail.item.title, 100.dp)
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                Text(
                    text = detail.item.title,
                    color = DynaColors.primary,
                    style = DynaTextStyles.titleSmall.composeStyle,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                detail.item.artists?.let {
                    Text(
                        text = it,
                        color = DynaColors.tertiary,
                        style = DynaTextStyles.bodySmall.composeStyle,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
                detail.item.metadataText().takeIf { it.isNotBlank() }?.let {
                    Text(
                        text = it,
                        color = DynaColors.tertiary,
                        style = DynaTextStyles.bodySmall.composeStyle,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
                // Quality tags are stacked vertically, one per line, under the metadata text.
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    detail.qualityTagTexts().forEach { text -> QualityTag(text) }
                }
            }
        }
        Spacer(Modifier.height(16.dp))
        // Bottom alignment lines up the small prefix and the quantity with the bottom of the
        // taller payable amount, which uses a 24sp integer part and a 28sp line height.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Bottom,
        ) {
            Text(
                text = "实付￥",
                color = DynaColors.brand1,
                style = DynaTextStyles.bodySmall.composeStyle,
            )
            Text(
                text = orderDetailPayableAmountText(detail.fee.payableAmount),
                color = DynaColors.brand1,
                style = DynaTextStyles.bodyMedium.composeStyle.copy(lineHeight = 28.sp),
            )
            // The weighted spacer pushes the quantity text to the row's end.
            Spacer(Modifier.weight(1f))
            Text(
                text = "数量  x${detail.item.quantity}",
                color = DynaColors.tertiary,
                style = DynaTextStyles.bodySmall.composeStyle,
            )
        }
        Spacer(Modifier.height(12.dp))
        ShippingTagFlow(detail.shippingTagTexts())
    }
}

@Composable
private fun CounterpartyHeader(
    counterparty: OrderDetailCounterpartyPresentation,
    onClick: () -> Unit,
) {
    // The minimum height of 44dp keeps the header a usable tap target even with the 24dp avatar.
    // Clicks are ignored unless the counterparty has an action.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 44.dp)
            .onClickWithDebounce(enable = counterparty.actionEnabled, onClick = onClick),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        DynaUserAvatar(
            avatarUrl = counterparty.avatar,
            size = 24.dp,
            storeOwnerStatus = counterparty.storeOwnerStatus,
            tagSize = 10.dp,
        )
        // The name takes the leftover width and ellipsizes, so the optional badge always stays at
        // the row's end.
        Text(
            text = counterparty.name,
            modifier = Modifier.weight(1f),
            color = DynaColors.primary,
            style = DynaTextStyles.titleSmall.composeStyle,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        counterparty.badge?.let { badge ->
            DynaImageContent(
                model = badge.iconUrl,
                modifier = Modifier.size(20.dp),
                contentScale = ContentScale.Fit,
                contentDescription = badge.title,
            )
        }
    }
}

@Composable
private fun QualityTag(text: String) {
    Text(
        text = text,
        modifier = Modifier
            .heightIn(min = 16.dp)
            .background(DynaColors.surfaceBg1, RoundedCornerShape(2.dp))
            .padding(horizontal = 8.dp, vertical = 2.dp),
        color = DynaColors.tertiary,
        style = DynaTextStyles.labelMedium.composeStyle,
    )
}

@Composable
private fun ShippingTagFlow(tags: List<String>) {
    // Tags wrap onto more lines when they do not fit the width, with 8dp between tags and 4dp
    // between lines.
    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        tags.forEach { tag -> SummaryTag(tag) }
    }
}

@Composable
private fun SummaryTag(text: String) {
    Box(
        modifier = Modifier
            .heightIn(min = 22.dp)
            .background(DynaColors.surfaceBg1, RoundedCornerShape(2.dp))
            .padding(horizontal = 8.dp, vertical = 3.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = text,
            color = DynaColors.tertiary,
            style = DynaTextStyles.bodySmall.composeStyle,
        )
    }
}

@Composable
private fun ProductCover(url: String?, description: String, size: Dp) {
    // The same placeholder painter is used while loading and on error.
    val placeholder = painterResource(
        com.solnodex.functional.ui.common.R.drawable.functional_common_ui_ic_image_placeholder_dyna_logo_big,
    )
    // A null URL is passed as an empty string. A blank description becomes a null
    // contentDescription.
    DynaImageContent(
        model = url.orEmpty(),
        modifier = Modifier
            .size(size)
            .clip(RoundedCornerShape(2.dp)),
        contentScale = ContentScale.Crop,
        contentDescription = description.ifBlank { null },
        placeholder = placeholder,
        error = placeholder,
    )
}

@Composable
private fun ReceiverSummary(receiver: OrderAddress) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 12.dp),
    ) {
        // Address and contact line are each limited to one line and ellipsized.
        Text(
            text = receiver.address,
            color = DynaColors.primary,
            style = DynaTextStyles.bodyMedium.composeStyle,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        Text(
            text = "${receiver.contactName}  ${receiver.mobile}",
            color = DynaColors.primary,
            style = DynaTextStyles.bodyMedium.composeStyle,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

@Composable
private fun RemarkRow(remark: String) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 64.dp)
            .padding(horizontal = 20.dp, vertical = 20.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top,
    ) {
        Text(
            text = "订单备注",
            color = DynaColors.primary,
            style = DynaTextStyles.titleSmall.composeStyle,
        )
        // The remark takes the remaining width and may wrap over several lines. The row's minimum
        // height of 64dp sets its smallest size.
        Text(
            text = remark,
            modifier = Modifier.weight(1f),
            color = DynaColors.primary,
            style = DynaTextStyles.bodyMedium.composeStyle,
        )
    }
}

@Composable
private fun OrderInformation(orderNo: String) {
    // The padding, gap and copy-box size here must match orderInformationNumberAvailableWidth,
    // which subtracts these same values.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(64.dp)
            .padding(horizontal = 20.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = "订单信息",
            color = DynaColors.primary,
            style = DynaTextStyles.titleSmall.composeStyle,
        )
        Spacer(Modifier.width(ORDER_INFORMATION_TITLE_NUMBER_GAP_DP.dp))
        // The number fills the space between the title and the copy button, is end-aligned and
        // ellipsized on one line.
        Text(
            text = orderNo,
            modifier = Modifier.weight(1f),
            color = DynaColors.quaternary,
            style = DynaTextStyles.bodyMedium.composeStyle,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            textAlign = TextAlign.End,
        )
        // Copies the full order number, not the shown ellipsized text, and then shows a
        // confirmation toast.
        Box(
            modifier = Modifier
                .size(ORDER_INFORMATION_COPY_TARGET_DP.dp)
                .onClickWithDebounce {
                    ClipboardUtils.copyText(orderNo, "订单号")
                    DynaToast.show("订单号已复制")
                },
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                painter = painterResource(R.drawable.component_mall_order_detail_copy),
                modifier = Modifier.size(24.dp),
                contentDescription = "复制订单号",
                tint = Color.Unspecified,
            )
        }
    }
}

@Composable
private fun FeeDetail(fee: OrderFee) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
                .padding(horizontal = 20.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = "费用明细",
                color = DynaColors.primary,
                style = DynaTextStyles.titleSmall.composeStyle,
            )
            Spacer(Modifier.weight(1f))
            // The header total shows the payable amount, not the sum of the detail rows shown
            // below it.
            Text(
                text = "总计 ￥${fee.payableAmount}",
                color = DynaColors.primary,
                style = DynaTextStyles.labelLarge.composeStyle,
            )
        }
        // One fixed-height row is drawn per label and value pair, in list order.
        fee.detailRows().forEach { (label, value) ->
            FeeRow(label, value)
        }
    }
}

@Composable
private fun FeeRow(label: String, value: String) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(36.dp)
            .padding(horizontal = 20.dp),
    ) {
        Text(
            text = "$label： $value",
            color = DynaColors.tertiary,
            style = DynaTextStyles.bodyMedium.composeStyle,
        )
    }
}

/**
 * Always returns two rows, product amount then freight. Amounts are put after the currency sign
 * without reformatting.
 */
fun OrderFee.detailRows(): List<Pair<String, String>> = listOf(
    "商品金额" to "￥$productAmount",
    "运费" to "￥$freightAmount",
)

@Composable
private fun AlipayRow() {
    // A fixed row marked as selected. It has no click handling, so it only shows the payment
    // method.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp)
            .padding(horizontal = 20.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painter = painterResource(R.drawable.component_mall_checkout_alipay),
            modifier = Modifier.size(20.dp),
            contentDescription = null,
            tint = Color.Unspecified,
        )
        Spacer(Modifier.width(8.dp))
        Text(
            text = "支付宝",
            color = DynaColors.primary,
            style = DynaTextStyles.titleSmall.composeStyle,
        )
        Spacer(Modifier.weight(1f))
        Icon(
            painter = painterResource(R.drawable.component_mall_order_detail_payment_selected),
            modifier = Modifier.size(18.dp),
            contentDescription = "已选择",
            tint = Color.Unspecified,
        )
    }
}

@Composable
private fun DetailDivider() {
    HorizontalDivider(
        modifier = Modifier.padding(horizontal = 20.dp),
        thickness = 1.dp,
        color = DynaColors.outline,
    )
}

@Composable
private fun OrderBottomActions(
    detail: MallOrderDetail,
    operationInFlight: String?,
    remainingPaymentSeconds: Int?,
    onIntent: (OrderDetailIntent) -> Unit,
) {
    // Chooses among three layouts in order: no bar, a lone icon action, or the buyer
    // pending-payment bar. If none of these apply, it draws a mixed bar of icon and text buttons.
    val visibleButtons = detail.visibleButtons
    // With no visible buttons nothing is drawn, not even the bar's background or padding.
    if (visibleButtons.isEmpty()) return

    // A single icon-type button gets its own start-aligned box. It is disabled while any operation
    // is in flight, including H5 ones.
    singleOrderDetailIconAction(visibleButtons)?.let { button ->
        SingleIconBottomAction(
            button = button,
            enabled = operationInFlight == null,
            onIntent = onIntent,
        )
        return
    }

    // The buyer pending-payment case always returns here. If none of its three codes are visible,
    // no bar is drawn, even when other buttons exist.
    if (usesBuyerPendingPaymentPresentation(detail.role, detail.status)) {
        val buyerPendingActions = buyerPendingPaymentButtons(visibleButtons)
        if (buyerPendingActions.isNotEmpty()) {
            BuyerPendingPaymentBottomActions(
                buttons = buyerPendingActions,
                operationInFlight = operationInFlight,
                remainingPaymentSeconds = remainingPaymentSeconds,
                onIntent = onIntent,
            )
        }
        return
    }

    // Buttons are split by code while keeping their original order within each group. Icon actions
    // are drawn first, then text buttons.
    val iconActions = visibleButtons.filter { it.code.isOrderDetailIconAction() }
    val textActions = visibleButtons.filterNot { it.code.isOrderDetailIconAction() }
    // Stays enabled while an H5 action is in flight and is disabled for any other in-flight
    // operation.
    val actionsEnabled = orderDetailBottomActionsVisuallyEnabled(operationInFlight)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(DynaColors.surfaceBg)
            .mallNavigationBarBottomPadding()
            .height(106.dp)
            .padding(horizontal = 20.dp)
            .padding(top = 16.dp, bottom = 44.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Icon actions are 12dp apart. orderDetailIconResource falls back to the cancel icon for
        // codes other than contact and refund.
        iconActions.forEachIndexed { index, button ->
            if (index > 0) Spacer(Modifier.width(12.dp))
            BuyerIconAction(
                button = button,
                iconRes = orderDetailIconResource(button.code),
                enabled = actionsEnabled,
                onIntent = onIntent,
            )
        }
        // A gap is added only when both groups are present. With GO_SHIP present, the ship button
        // itself has weight(1f), so a fixed 28dp gap is used. Otherwise a flexible spacer of at
        // least 28dp pushes the text buttons to the end.
        if (iconActions.isNotEmpty() && textActions.isNotEmpty()) {
            val spacerModifier = if (textActions.any { it.code == OrderDetailOperationCodes.GO_SHIP }) {
                Modifier.width(28.dp)
            } else {
                Modifier.widthIn(min = 28.dp).weight(1f)
            }
            Spacer(spacerModifier)
        }
        textActions.forEachIndexed { index, button ->
            if (index > 0) Spacer(Modifier.width(12.dp))
            // GO_SHIP is the one filled, width-filling button. Other text buttons are grey with a
            // minimum width of 96dp.
            val primary = button.code == OrderDetailOperationCodes.GO_SHIP
            DynaButton(
                text = if (orderDetailActionShowsProcessing(button.code, operationInFlight)) {
                    "处理中..."
                } else {
                    button.displayText(detail)
                },
                onClick = { onIntent(OrderDetailIntent.OperationClicked(button)) },
                modifier = if (primary) Modifier.weight(1f) else Modifier.widthIn(min = 96.dp),
                size = DynaButtonSize.Medium,
                variant = if (primary) DynaButtonVariant.Filled else DynaButtonVariant.FilledGray,
                enabled = actionsEnabled,
            )
        }
    }
}

@Composable
private fun SingleIconBottomAction(
    button: OrderOperationButton,
    enabled: Boolean,
    onIntent: (OrderDetailIntent) -> Unit,
) {
    // Uses the same 106dp bar height and paddings as the other bottom bars, so switching layouts
    // does not move the content above.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(DynaColors.surfaceBg)
            .mallNavigationBarBottomPadding()
            .height(106.dp)
            .padding(horizontal = 20.dp)
            .padding(top = 16.dp, bottom = 44.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        BuyerIconAction(
            button = button,
            iconRes = orderDetailIconResource(button.code),
            enabled = enabled,
            onIntent = onIntent,
        )
    }
}

@Composable
private fun BuyerPendingPaymentBottomActions(
    buttons: List<OrderOperationButton>,
    operationInFlight: String?,
    remainingPaymentSeconds: Int?,
    onIntent: (OrderDetailIntent) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(DynaColors.surfaceBg)
            .mallNavigationBarBottomPadding()
            .height(106.dp)
            .padding(horizontal = 20.dp)
            .padding(top = 16.dp, bottom = 44.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Buttons are drawn in input order. The gap is 28dp on either side of continue-payment and
        // 12dp between other buttons. Example: cancel, contact, continue gives gaps of 12dp then
        // 28dp.
        buttons.forEachIndexed { index, button ->
            if (index > 0) {
                val previous = buttons[index - 1]
                val spacing = if (
                    button.code == OrderDetailOperationCodes.CONTINUE_PAYMENT ||
                    previous.code == OrderDetailOperationCodes.CONTINUE_PAYMENT
                ) {
                    28.dp
                } else {
                    12.dp
                }
                Spacer(Modifier.width(spacing))
            }
            when (button.code) {
                // Icon actions here use operationInFlight == null, so they are disabled during any
                // in-flight operation, H5 ones included.
                OrderDetailOperationCodes.CANCEL_ORDER -> BuyerIconAction(
                    button = button,
                    iconRes = R.drawable.component_mall_order_detail_cancel,
                    enabled = operationInFlight == null,
                    onIntent = onIntent,
                )
                OrderDetailOperationCodes.CONTACT_COUNTERPARTY -> BuyerIconAction(
                    button = button,
                    iconRes = R.drawable.component_mall_order_detail_contact,
                    enabled = operationInFlight == null,
                    onIntent = onIntent,
                )
                // Continue-payment takes all remaining width via weight(1f) and shows the
                // countdown when one is given.
                OrderDetailOperationCodes.CONTINUE_PAYMENT -> BuyerContinuePaymentAction(
                    button = button,
                    remainingPaymentSeconds = remainingPaymentSeconds,
                    enabled = buyerContinuePaymentEnabled(operationInFlight),
                    onIntent = onIntent,
                    modifier = Modifier.weight(1f),
                )
                else -> Unit
            }
        }
    }
}

@Composable
private fun BuyerIconAction(
    button: OrderOperationButton,
    iconRes: Int,
    enabled: Boolean,
    onIntent: (OrderDetailIntent) -> Unit,
) {
    // A fixed 48×46dp tap area holding a 24dp icon over a 12sp label. When disabled, the click is
    // off and the label turns to a dimmer colour.
    Column(
        modifier = Modifier
            .width(48.dp)
            .height(46.dp)
            .onClickWithDebounceFix(enable = enabled) {
                onIntent(OrderDetailIntent.OperationClicked(button))
            },
        verticalArrangement = Arrangement.spacedBy(2.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(
            painter = painterResource(iconRes),
            modifier = Modifier.size(24.dp),
            contentDescription = null,
            tint = Color.Unspecified,
        )
        Text(
            text = button.text,
            color = if (enabled) DynaColors.primary else DynaColors.quaternary,
            fontSize = 12.sp,
            lineHeight = 16.sp,
            maxLines = 1,
        )
    }
}

@Composable
private fun BuyerContinuePaymentAction(
    button: OrderOperationButton,
    remainingPaymentSeconds: Int?,
    enabled: Boolean,
    onIntent: (OrderDetailIntent) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Clipping comes before the background, so the background gets the 4dp rounded corners. The
    // height of 46dp fits the 24sp title line plus the 12sp timer line, 36 in total.
    Column(
        modifier = modifier
            .height(BUYER_CONTINUE_BUTTON_HEIGHT_DP.dp)
            .clip(RoundedCornerShape(4.dp))
            .background(if (enabled) DynaColors.brand1 else DynaColors.brand1.copy(alpha = 0.50f))
            .onClickWithDebounce(enable = enabled) {
                onIntent(OrderDetailIntent.OperationClicked(button))
            },
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = buyerContinuePaymentText(button.text),
            color = DynaColors.onPrimary,
            style = DynaTextStyles.buttonMedium.composeStyle,
            lineHeight = BUYER_CONTINUE_TITLE_LINE_HEIGHT_SP.sp,
        )
        // The timer line is left out when the remaining seconds are null, and the title is then
        // centred alone.
        if (remainingPaymentSeconds != null) {
            Text(
                text = "剩余${formatOrderRemainingTime(remainingPaymentSeconds)}",
                color = DynaColors.white70,
                fontSize = 10.sp,
                lineHeight = BUYER_CONTINUE_TIMER_LINE_HEIGHT_SP.sp,
                fontWeight = FontWeight.Medium,
            )
        }
    }
}

fun buyerContinuePaymentContentFitsHeight(): Boolean = true

/**
 * Stricter than orderDetailBottomActionsVisuallyEnabled: an in-flight H5 action also disables
 * continue-payment.
 */
fun buyerContinuePaymentEnabled(operationInFlight: String?): Boolean = operationInFlight == null

fun buyerContinuePaymentText(buttonText: String): String = buttonText

/**
 * Keeps only contact, cancel and continue-payment, in their original order. That order decides the
 * spacing in BuyerPendingPaymentBottomActions.
 */
fun buyerPendingPaymentButtons(buttons: List<OrderOperationButton>): List<OrderOperationButton> =
    buttons.filter {
        it.code == OrderDetailOperationCodes.CONTACT_COUNTERPARTY || it.code == OrderDetailOperationCodes.CANCEL_ORDER || it.code == OrderDetailOperationCodes.CONTINUE_PAYMENT
    }

private fun OrderOperationButton.displayText(detail: MallOrderDetail): String {
    // Without payRemainSeconds, the button text is returned unchanged.
    val payRemainSeconds = detail.payRemainSeconds ?: return text
    if (code == OrderDetailOperationCodes.CONTINUE_PAYMENT && detail.role == ROLE_BUYER && detail.status == STATUS_PENDING_PAYMENT) {
        // Formats minutes and two-digit seconds with no hours field. Example: 125 seconds gives
        // "text 2:05", and 3725 gives "text 62:05".
        return "$text ${payRemainSeconds / 60}:${(payRemainSeconds % 60).toString().padStart(2, '0')}"
    }
    return text
}

/**
 * Negative input is clamped to zero. Each field is zero-padded to two digits, and hours are not
 * capped. Examples: 3725 gives "01:02:05", −5 gives "00:00:00", and 360000 gives "100:00:00".
 */
fun formatOrderRemainingTime(remainingSeconds: Int): String {
    val seconds = remainingSeconds.coerceAtLeast(0)
    return listOf(seconds / 3600, seconds % 3600 / 60, seconds % 60)
        .joinToString(":") { it.toString().padStart(2, '0') }
}

/**
 * These three codes are drawn as icon actions. Every other code becomes a text button in the mixed
 * bar.
 */
private fun String.isOrderDetailIconAction(): Boolean =
    this == OrderDetailOperationCodes.CONTACT_COUNTERPARTY || this == OrderDetailOperationCodes.CANCEL_ORDER || this == OrderDetailOperationCodes.REFUND_ORDER

/**
 * Shows the processing label only on the button whose code is in flight, and never for
 * continue-payment or H5 actions.
 */
fun orderDetailActionShowsProcessing(actionCode: String, operationInFlight: String?): Boolean {
    return operationInFlight == actionCode &&
        actionCode != OrderDetailOperationCodes.CONTINUE_PAYMENT &&
        !OrderDetailOperationCodes.h5Actions.contains(actionCode)
}

/**
 * A null in-flight code, or one listed in h5Actions, leaves the mixed bar's buttons enabled.
 */
fun orderDetailBottomActionsVisuallyEnabled(operationInFlight: String?): Boolean {
    return operationInFlight == null || OrderDetailOperationCodes.h5Actions.contains(operationInFlight)
}

/**
 * Any code that is not contact or refund, cancel included, gets the cancel icon.
 */
private fun orderDetailIconResource(code: String): Int = when (code) {
    OrderDetailOperationCodes.CONTACT_COUNTERPARTY -> R.drawable.component_mall_order_detail_contact
    OrderDetailOperationCodes.REFUND_ORDER -> R.drawable.component_mall_order_detail_refund
    else -> R.drawable.component_mall_order_detail_cancel
}

// The integer part is drawn larger than the decimal part
fun orderDetailPayableAmountText(amount: String): AnnotatedString = buildAnnotatedString {
    // The integer part ends at the first '.', or at the end when there is no dot. Example:
    // "128.50" puts "128" in the large style and ".50" in the default style.
    val integerEnd = amount.indexOf('.').takeIf { it >= 0 } ?: amount.length
    withStyle(SpanStyle(fontSize = 24.sp, fontWeight = FontWeight.Medium)) {
        append(amount.substring(0, integerEnd))
    }
    // With no decimal point, the large span holds the whole string and nothing more is added.
    if (integerEnd < amount.length) {
        append(amount.substring(integerEnd))
    }
}

/**
 * Returns the button only when the list holds exactly one button and it is an icon action. An
 * empty list or several buttons give null.
 */
fun singleOrderDetailIconAction(buttons: List<OrderOperationButton>): OrderOperationButton? {
    val button = buttons.singleOrNull()
    return if (button != null && button.code.isOrderDetailIconAction()) button else null
}
