package com.solnodex.symphony.note.topic.square

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.solnodex.common.base.compose.exposureOnce
import com.solnodex.common.base.theme.DynaColor
import com.solnodex.common.ui.titlebar.DynaTitleBar
import com.solnodex.infra.tool.extensions.toComposeColor
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.topic.TopicData
import com.solnodex.symphony.navigate.handleRouter
import com.solnodex.symphony.note.topic.square.viewmodel.TopicSquareViewModel
import com.solnodex.symphony.widget.compose.TopicCard
import com.solnodex.symphony.widget.compose.TopicWidthType
import com.solnodex.symphony.widget.compose.paging.config.ComposePagingConfig
import com.solnodex.symphony.widget.compose.paging.ui.PagingScreen

@Composable
private fun TopicSquareItem(
    data: TopicData,
    isMyFollow: Boolean,
    onExposure: () -> Unit,
    onClick: () -> Unit,
    imageLeftGradientColor: Color,
    imageRightGradientColor: Color,
    model: TopicSquareViewModel,
) {
    // Null when no update text is stored for this topic.
    val newestNoteDesc = model.topicNoteUpdateDesc.get(data.topicId)
    // Followed topics show the latest note update, falling back to the brief description
    val updateDesc = remember(isMyFollow, newestNoteDesc, data.briefDescription) {
        if (isMyFollow) {
            // A null or empty note update falls back to briefDescription, with a null description
            // shown as an empty string.
            if (newestNoteDesc.isNullOrEmpty()) data.briefDescription.orEmpty() else newestNoteDesc
        } else {
            // Outside follow mode the brief description is passed through unchanged and may be
            // null.
            data.briefDescription
        }
    }
    TopicCard(
        modifier = Modifier
            .padding(horizontal = 28.dp)
            .padding(bottom = 12.dp)
            .exposureOnce(exposureKey = data.topicId, onExposed = onExposure),
        widthType = TopicWidthType.Adaptive,
        coverPath = data.imageUrl,
        placeholderColor = imageLeftGradientColor,
        errorColor = imageRightGradientColor,
        label = data.labelDesc,
        title = data.topicTitle,
        description = updateDesc,
        onTopicClick = onClick,
    )
}

@Composable
fun TopicSquareScreen(
    model: TopicSquareViewModel,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier
            .fillMaxSize()
            .background(DynaColor.white)
            .navigationBarsPadding(),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The same screen serves the followed-topics list and the full square, switched by
            // isMyFollow.
            DynaTitleBar(title = stringResource(if (model.isMyFollow) R.string.follow_topic_list else R.string.topic_square))
            val config = ComposePagingConfig(
                pageSize = 20,
                contentPadding = PaddingValues(top = 10.dp)
            )
            PagingScreen(
                viewModel = model,
                config = config,
                itemContent = { index, data ->
                    val isMyFollow = model.isMyFollow
                    val imageLeftGradientColor =
                        data.imageColorScale.toComposeColor(defaultColor = DynaColor.color989898)
                    val imageRightGradientColor =
                        data.imageColorScale.toComposeColor(defaultColor = DynaColor.color989898)
                    val onExposureEvent = remember(model, data, index) {
                        {
                            // Positions are reported 1-based, so the first card (index 0) is
                            // tracked as position 1.
                            model.trackTopicCardExposure(data, index + 1)
                        }
                    }
                    val onClick = remember(data, model, index) {
                        {
                            handleRouter(data.action)
                            model.trackTopicCardClick(data, index + 1)
                            if (model.isMyFollow) {
                                // Clearing the stored update text for this topic makes its card
                                // fall back to the brief description, since updateDesc is keyed on
                                // newestNoteDesc.
                                model.updateTopicNoteUpdateDesc(topicId = data.topicId, value = null)
                            }
                        }
                    }
                    TopicSquareItem(
                        data, isMyFollow,
                        onExposure = onExposureEvent,
                        onClick = onClick,
                        imageLeftGradientColor = imageLeftGradientColor,
                        imageRightGradientColor = imageRightGradientColor,
                        model = model
                    )
                },
                loadingContent = { },
                emptyContent = { },
                errorContent = { _, _ -> },
            )
        }
    }
}
