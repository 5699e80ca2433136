package com.solnodex.symphony.knowledge.records.cratedigging.details

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxEntity
import com.solnodex.symphony.helper.LoginRefreshHelper

// Record box details screen: reloads its view model whenever the signed-in user changes
// and shows the record box list in a full-size box.
@Composable
fun RecordBoxDetailsScreen(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    list: List<RecordBoxEntity> = emptyList(),
) {
    val model: RecordBoxDetailsViewModel = viewModel()
    // Keyed on model, so the callback keeps the same identity across recompositions and changes
    // only when viewModel() returns a different instance.
    LoginRefreshHelper.HandleUserChange(remember(model) { { model.resetAndReload() } })
    Box(
        modifier = modifier
            .fillMaxSize()
            .navigationBarsPadding(),
        contentAlignment = Alignment.TopStart
    ) {
        // Passes the same model that resetAndReload acts on, so the list and the reload share one
        // instance.
        BoxListDetails(list, Modifier.fillMaxSize(), onClick, model)
    }
}
