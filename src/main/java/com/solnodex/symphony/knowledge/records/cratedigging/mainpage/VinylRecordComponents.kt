/*
 * Renders one record as a tappable card with a cover and optional quoted remark on top, a thin
 * divider, then title, artists, release year and countries below. The whole card is a single click
 * target: each tap runs the caller's callback first, then either shows a toast for offline records
 * or forwards the record's action to the router. Rows whose data is missing or empty are left out,
 * except the release-year text, which always appears.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.solnodex.symphony.R
import com.solnodex.symphony.base.theme.DynaColor
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import com.solnodex.symphony.common.utils.extensions.onClickWithDebounce
import com.solnodex.symphony.common.utils.extensions.pressEffectItem
import com.solnodex.symphony.navigate.handleRouter
import com.solnodex.functional.ui.record.DynaRecordCover
import com.hjq.toast.Toaster

@Composable
fun VinylRecordCard(
    record: RecordEntity,
    clickCallback:()-> Unit,
    modifier: Modifier = Modifier,
) {

    // Read once and used twice: it is passed to the cover and it picks the click branch.
    val isOffLine = record.isOffline

    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(DynaColor.white, RoundedCornerShape(3.dp))
            .onClickWithDebounce {

                // The callback runs on every debounced tap, even for offline records. After it, an
                // offline record shows a toast instead of navigating, and a record with a null
                // action does nothing more.
                clickCallback()
                if (isOffLine) Toaster.show("该内容已失效，暂时无法查看")
                else record.action?.let { action-> handleRouter(action) }
            }
            .pressEffectItem()
    ) {
        // 138dp height minus 14dp padding on each side leaves 110dp, which matches the cover's
        // size argument.
        Row (
            modifier = Modifier
                .fillMaxWidth()
                .height(138.dp)
                .padding(14.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            DynaRecordCover(record.cover, isOffLine, size = 110.dp, coverWidth = 136.dp)
            Spacer(Modifier.width(14.dp))
            val content = record.recommendRemark

            // The quote row, with its opening and closing icons, is drawn only when the remark has
            // text.
            if (!content.isNullOrEmpty()){
                Row (verticalAlignment = Alignment.Top) {
                    Icon(painterResource(R.drawable.ic_feed_note_quote_prev), null, modifier = Modifier.size(12.dp, 15.dp), tint = DynaColor.colorEDEEF0)
                    // weight(1f, false) lets the text shrink to fit between the two icons without
                    // stretching to fill the row. Longer remarks are cut at three lines with an
                    // ellipsis.
                    Text(
                        text = content ?: "",
                        color = DynaColor.designColorA1,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.W500,
                        lineHeight = 22.sp,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier
                            .weight(1f, false)
                            .align(Alignment.CenterVertically)
                            .padding(horizontal = 6.dp),
                        maxLines = 3,
                    )

                    // The closing quote sits at the bottom of the row while the opening quote
                    // stays at the top, so they bracket the text.
                    Icon(painterResource(R.drawable.ic_feed_note_quote_next), null, modifier = Modifier.size(12.dp, 15.dp).align(Alignment.Bottom), tint = DynaColor.colorEDEEF0)
                }
            }
        }
        HorizontalDivider(modifier = Modifier.padding(horizontal = 14.dp), thickness = 1.dp, color = DynaColor.black.copy(alpha = 0.05f))
        // 86dp height minus 28dp of padding leaves 58dp. That is exactly the title (22sp) plus the
        // artist and year lines (18sp each) at their line heights.
        Column(
            modifier = Modifier
                .height(86.dp)
                .padding(14.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ){
            // A null title becomes empty, and an empty title skips the Text entirely.
            val title = record.title ?: ""
            if (!title.isNullOrEmpty()){
                Text(
                    text = title,
                    color = DynaColor.designColorA1,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W500,
                    lineHeight = 22.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
            if (record.artistNames.isNotEmpty()){
                // Names are joined with the ideographic comma, so ["A", "B"] shows as "A、B" on one
                // ellipsized line.
                Text(
                    text = record.artistNames.joinToString("、"),
                    modifier = Modifier,
                    color = DynaColor.designColorA8,
                    fontSize = 12.sp,
                    lineHeight = 18.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // A null year becomes 0. Any value of 0 or below shows the unknown-date text,
                // while 1977 shows "1977发行".
                val time = record.releaseYear ?: 0
                val timeText = if (time > 0) "${time}发行" else "发行时间未知"
                Text(
                    text = timeText,
                    color = DynaColor.designColorA8,
                    fontSize = 12.sp,
                    lineHeight = 18.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    modifier = Modifier.padding(end = 10.dp)
                )

                val countries = record.country
                // Countries use the same joiner and are omitted when the list is null or empty.
                if (!countries.isNullOrEmpty() ){
                    Text(
                        text = countries.joinToString("、"),
                        color = DynaColor.designColorA8,
                        fontSize = 12.sp,
                        lineHeight = 18.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }
            }
        }
    }
}
