/*
 * Renders one uploaded record as a tappable card: a header with the upload time and an optional
 * review-state badge, then a 60dp cover beside lines for title, artists, year, country, and format
 * with catalogue number. UploadedRecordCard takes all its data from a single RecordEntity and
 * keeps no state of its own. A tap first calls the caller's onClick, then either shows a toast or
 * follows the entity's action route. The preview builds a sample entity to show the card in the
 * IDE.
 */
package com.solnodex.symphony.record

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.solnodex.common.base.theme.DynaColor
import com.solnodex.functional.ui.record.DynaRecordCover
import com.solnodex.infra.tool.extensions.default
import com.solnodex.infra.tool.extensions.onClickWithDebounceFix
import com.solnodex.infra.tool.time.formatTimestamp
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.items.card.SaleInfo
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import com.solnodex.symphony.navigate.handleRouter
import com.solnodex.symphony.ui_components.typography.AppTextStyles
import com.solnodex.symphony.ui_components.typography.extensions.toComposeTextStyle

@Composable
fun UploadedRecordCard(
    entity: RecordEntity,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The context formats the upload-time and issue-year strings through getString.
    val context = LocalContext.current
    // One flag drives three things below: the card's 0.3 alpha, whether the click handler is
    // enabled, and the cover's offline state.
    val offline = entity.isOffline // 失效

    // Modifier order matters here: the first padding leaves a 14dp gap below the card, outside the
    // white rounded background, and the second padding adds 14dp of space inside it.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(bottom = 14.dp)
            .background(
                color = DynaColor.white,
                shape = RoundedCornerShape(3.dp)
            )
            .padding(14.dp)
            .alpha(if (offline) 0.3f else 1f)
            .onClickWithDebounceFix(enable = !offline) {
                // onClick runs before any branch, so the caller is told about every handled tap,
                // including ones that end in a toast.
                onClick()
                // Pending review is checked before offline, so a record that is both pending and
                // offline gets the pending-review message.
                if (entity.isPendingReview) {
                    DynaToast.show(R.string.pending_review_please_try_again_later)
                } else if (offline) {
                    DynaToast.show(R.string.expired_cannot_viewed_data)
                } else {
                    // When action is null, the tap does nothing beyond onClick.
                    entity.action?.handleRouter()
                }
            },

        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null createTime passes an empty string into upload_suffix, so the label still
            // appears, just without a time.
            Text(
                text = context.getString(R.string.upload_suffix, entity.createTime?.formatTimestamp() ?: ""),
                color = DynaColor.designColorA8,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTextStyles.CAPTION.toComposeTextStyle(),
            )
            // The weighted spacer takes up the leftover width, which pushes the badge to the right
            // edge.
            Spacer(modifier = Modifier.weight(1f))
            // The badge is shown only when showReviewState() returns true, and its text comes from
            // reviewStateStr.
            if (entity.showReviewState()) {
                Box(
                    modifier = Modifier
                        .height(18.dp)
                        .background(
                            color = DynaColor.colorF0F0F0,
                            shape = RoundedCornerShape(2.dp)
                        )
                        .padding(horizontal = 6.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = entity.reviewStateStr,
                        color = DynaColor.designColorA8,
                        style = AppTextStyles.LABEL_M.toComposeTextStyle(),
                    )
                }
            }
        }

        Row(
            modifier = Modifier
                .padding(top = 14.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // formatType is passed with -1 as its default, and the cover size matches the 60dp
            // column height.
            DynaRecordCover(
                coverUrl = entity.cover,
                isOffline = offline,
                size = 60.dp,
                mediumType = entity.formatType.default(-1),
                subFormatType = entity.subFormatType
            )
            Spacer(modifier = Modifier.width(10.dp))
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // A null title becomes an empty string, so this line still takes up its height.
                Text(
                    text = entity.title ?: "",
                    color = DynaColor.designColorA1,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = AppTextStyles.TITLE_SMALL_M.toComposeTextStyle(),
                )

                val artistNames = entity.artistNames
                // The artist line is left out entirely when the list is empty, and names are
                // joined with "、", so two artists show as "A、B".
                if (artistNames.isNotEmpty()) {
                    Text(
                        text = artistNames.joinToString("、"),
                        modifier = Modifier.padding(top = 3.dp),
                        color = DynaColor.designColorA8,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = AppTextStyles.CAPTION.toComposeTextStyle(),
                    )
                }
                // Null or non-positive years fall back to the unknown-issue text. For example,
                // 1999 gives issue_suffix with 1999, while null becomes 0 and gives issue_unknow.
                val releaseYear = entity.releaseYear ?: 0
                val issuer = if (releaseYear > 0) {
                    context.getString(R.string.issue_suffix, releaseYear)
                } else {
                    context.getString(R.string.issue_unknow)
                }
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = issuer,
                        modifier = Modifier,
                        color = DynaColor.designColorA8,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = AppTextStyles.CAPTION.toComposeTextStyle(),
                    )

                    Spacer(modifier = Modifier.width(10.dp))

                    // A null country list shows empty text, but the 10dp spacer before it is still
                    // laid out.
                    Text(
                        text = entity.country?.joinToString("、") ?: "",
                        modifier = Modifier,
                        color = DynaColor.designColorA8,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = AppTextStyles.CAPTION.toComposeTextStyle(),
                    )
                }
                // Only the first catalogue number is shown, and a null list or an empty list both
                // give "".
                val format = entity.format ?: ""
                val catNo = entity.catNoList?.firstOrNull() ?: ""
                // The whole row is skipped when both format and catNo are empty.
                if (format.isNotEmpty() || catNo.isNotEmpty()) {
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        Text(
                            text = format,
                            modifier = Modifier,
                            color = DynaColor.designColorA8,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = AppTextStyles.CAPTION.toComposeTextStyle(),
                        )
                        // The gap appears only after a non-empty format. For example, format ""
                        // with catNo "X" places "X" flush left.
                        if (format.isNotEmpty()) {
                            Spacer(modifier = Modifier.width(10.dp))
                        }
                        Text(
                            text = catNo,
                            modifier = Modifier,
                            color = DynaColor.designColorA8,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = AppTextStyles.CAPTION.toComposeTextStyle(),
                        )
                    }
                }
            }
        }
    }
}

/**
 * This preview renders the card alone, without the system UI.
 */
@Preview(
    name = "UploadedRecordCard",
    device = Devices.DEFAULT,
    showSystemUi = false,)
@Composable
fun UploadedRecordCardPreview() {
    val artistNames: List<String> = listOf("The Bill Evans Trio", "Let God Sort Em Out")
    val saleInfo = SaleInfo(288.3899, 2.9)
    // Fields not set here fall back to RecordEntity's own defaults. The long title exercises the
    // single-line ellipsis.
    val data = RecordEntity(
        entityId = "88",
        cover = "https://picsum.photos/200/300",
        title = "Let God Sort Em OutLet God Sort Em Out",
        format = "黑胶",
        artistNames = artistNames,
        saleInfo = saleInfo,
        formatType = 1
    )
    // The preview passes a no-op onClick, so only the card's built-in toast and routing logic
    // would run on a tap.
    UploadedRecordCard(entity = data, onClick = {})
}
