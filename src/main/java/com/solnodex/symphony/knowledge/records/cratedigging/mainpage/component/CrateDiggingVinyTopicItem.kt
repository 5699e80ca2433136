/*
 * Renders one crate-digging topic entry as an adaptive-width TopicCard built from a
 * PersonRecordItemEntity, with a preview that feeds it sample data. The card's placeholder and
 * error backgrounds share one color derived from the entity's image color scale. A tap first runs
 * the entity's router action and then calls the caller's onClick with the same entity.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.solnodex.common.base.theme.DynaColor
import com.solnodex.infra.tool.extensions.toComposeColor
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.PersonRecordItemEntity
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordRecommendRemark
import com.solnodex.symphony.common.data.solnodex.bean.note.DynaAuthor
import com.solnodex.symphony.navigate.handleRouter
import com.solnodex.symphony.widget.compose.TopicCard
import com.solnodex.symphony.widget.compose.TopicWidthType

@Composable
fun CrateDiggingVinyTopicItem(
    entity: PersonRecordItemEntity,
    onClick: (entity: PersonRecordItemEntity) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Remembered per imageColorScale, so the conversion reruns only when that value changes;
    // DynaColor.color989898 is passed to toComposeColor as the fallback color.
    val bgDownColor = remember(entity.imageColorScale) {
        (entity.imageColorScale).toComposeColor(DynaColor.color989898)
    }
    // A null title is shown as an empty string, while cover, label and brief description are
    // passed through unchanged.
    TopicCard(
        modifier,
        widthType = TopicWidthType.Adaptive,
        placeholderColor = bgDownColor,
        errorColor = bgDownColor,
        coverPath = entity.cover,
        label = entity.labelDesc,
        title = entity.title ?: "",
        description = entity.briefDescription,
        onTopicClick = {
            entity.action.handleRouter()
            onClick(entity)
        }
    )
}

@Preview(showBackground = true)
@Composable
private fun Preview() {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        val author = DynaAuthor(
            name = "JAZZ G", pic = "https://picsum.photos/100/100"
        )
        val remark = RecordRecommendRemark()
        // Sample entity with fixed values and a default RecordRecommendRemark, used only to render
        // the preview.
        val entity = PersonRecordItemEntity(
            entityId = "123",
            contentType = 11,
            cover = "https://picsum.photos/400/300",
            title = "爵士入门必听黑胶必备收藏",
            owner = author,
            recommendRemark = remark,
            viewCount = 100L,
            labelDesc = "1980人讨论",
            briefDescription = "标签",
        )
        CrateDiggingVinyTopicItem(entity = entity, onClick = {})
    }
}
