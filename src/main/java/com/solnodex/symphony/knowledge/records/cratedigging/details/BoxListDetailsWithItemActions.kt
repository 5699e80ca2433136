/*
 * Shows a record box's details full-screen, with a bottom dialog of actions for a selected record,
 * and wires both to a RecordBoxDetailsViewModel. The box-level composable reads the model's flag
 * flows and drives a 0-to-1 progress animation from them. It also owns the local expanded flag
 * shared by the content and the dialog. The private helpers below read state and route dialog
 * callbacks to the model.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.details

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxEntity

@Composable
private fun BoxListDetails(
    model: RecordBoxDetailsViewModel,
    context: Context,
    refreshRecords: () -> Unit,
    boxList: List<RecordBoxEntity>,
    animatedContentScope: AnimatedContentScope,
    recordBoxEntity: RecordBoxEntity,
) {
    // Unkeyed remember keeps the first entity, so a later recordBoxEntity argument does not
    // replace it.
    val newRecordBoxEntity = remember { mutableStateOf(recordBoxEntity) }
    // Opens the action dialog; the content sets it and resetBoxListDetails clears it.
    val expandedItem = remember { mutableStateOf(false) }
    val enableSharedElement = model.enableSharedElement.collectAsStateWithLifecycle()
    val isShowInAnimating = model.isShowInAnimating.collectAsStateWithLifecycle()
    val animationProgress1 = remember { Animatable(0F) }
    val easing = remember { CubicBezierEasing(0.33f, 1f, 0.68f, 1f) }

    // Restarts whenever either flag changes. snapTo(0) makes every run start from zero, so the
    // animation only rises when both flags are true; showing-in true with shared elements off
    // stays at 0.
    LaunchedEffect(
        showInAnimatingValue(isShowInAnimating),
        sharedElementEnabledValue(enableSharedElement)
    ) {
        animationProgress1.run {
            snapTo(0f)
            animateTo(
                targetValue = if (showInAnimatingValue(isShowInAnimating) && sharedElementEnabledValue(enableSharedElement)) 1f else 0f,
                animationSpec = tween(500, easing = easing)
            )
        }
    }

    BoxWithConstraints(
        modifier = Modifier.fillMaxSize()
    ) {
        // The progress is passed on as jumpImmersivePlayerProgress.
        BoxListDetailsContent(
            newRecordBoxEntity = newRecordBoxEntity,
            isShowInAnimating = isShowInAnimating,
            jumpImmersivePlayerProgress = animationProgress1,
            context = context,
            model = model,
            refreshRecords = refreshRecords,
            boxList = boxList,
            expandedItem = expandedItem,
        )
    }
    // bottom dialog with the actions for the selected record
    RecordBoxDetailsRoomBottomDialog(
        showState = boxListDetailsVisible(expandedItem),
        onDismiss = remember(model) { { resetBoxListDetails(model, expandedItem) } },
        onRemoveRecord = remember(model) {
            { entity -> removeBoxListDetailsEntity(model, entity) }
        },
    )
}

/**
 * Clears the model's selected item with the empty entity before hiding the dialog.
 */
private fun resetBoxListDetails(
    model: RecordBoxDetailsViewModel,
    expandedItem: MutableState<Boolean>
) {
    model.setShowBoxItemActions(RecordBoxEntity.getEmptyObject())
    expandedItem.value = false
}

/**
 * Only deletes the entity; the dialog stays open until dismissed.
 */
private fun removeBoxListDetailsEntity(
    model: RecordBoxDetailsViewModel,
    entity: RecordBoxEntity
) {
    model.deleteRecordFromBox(entity)
}

private fun boxListDetailsVisible(expandedItem: MutableState<Boolean>): Boolean =
    expandedItem.value

/**
 * Reading value during composition subscribes the caller to recomposition.
 */
private fun sharedElementEnabledValue(state: State<Boolean>): Boolean =
    state.value

private fun showInAnimatingValue(state: State<Boolean>): Boolean =
    state.value
