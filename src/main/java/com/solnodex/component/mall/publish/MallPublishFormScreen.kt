/*
 * Renders the publish page from MallPublishUiState and sends every user action back through
 * onIntent as a MallPublishIntent. It keeps no state of its own, so what each field shows changes
 * only when a new state arrives. A top bar with back and title sits above one of three bodies
 * chosen by pagePresentation, and FormContent lays out the release card and the render sections.
 * Those sections are drawn by PhotoSection, a description field or FormRow, and a non-null
 * activeSelector or activeDateSelector adds a bottom overlay above the page.
 */
package com.solnodex.component.mall.publish

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.solnodex.common.ui.widget.compose.PageStateContent
import com.solnodex.common.ui.widget.pagestate.PageState
import com.solnodex.lib.image.compose.DynaImageContent

/**
 * The publish form: release card, photos, description and the field rows of each section, with
 * the submit button. Selectors and the date selector open as bottom overlays; text editors,
 * pricing, shipping, dialogs and the photo picker are run by MallProductPublishShellActivity.
 */
@Composable
fun MallPublishFormScreen(
    state: MallPublishUiState,
    onIntent: (MallPublishIntent) -> Unit,
) {
    val page = state.pagePresentation
    Column(modifier = Modifier.fillMaxSize()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = { onIntent(MallPublishIntent.BackRequested) }) { Text("返回") }
            Text(page.navigationTitle)
        }
        // Loading shows the shared loading page, Blocked shows the status and reason, and Content
        // draws the form from state.snapshot rather than from the presentation object itself.
        when (page) {
            is MallPublishPagePresentationState.Loading -> PageStateContent(PageState.Loading())
            is MallPublishPagePresentationState.Blocked -> Column(modifier = Modifier.padding(16.dp)) {
                Text(page.header.statusText, color = if (page.header.statusIsError) Color.Red else Color.Unspecified)
                Text(page.blockedText)
                // The retry button appears only when retryText is non-null.
                page.retryText?.let { retry ->
                    Button(onClick = { onIntent(MallPublishIntent.RetryClicked) }) { Text(retry) }
                }
            }
            is MallPublishPagePresentationState.Content -> FormContent(state, onIntent)
        }
    }
    // An option tap only reports the option id, and the selected marker comes back with the next
    // state. The choice is then applied or dropped by the confirm or dismiss intent. Tapping the
    // scrim or pressing back sends the same intent as the dismiss button.
    state.activeSelector?.let { selector ->
        PublishBottomOverlay(onDismiss = { onIntent(MallPublishIntent.SelectorDismissed) }) {
            Column(modifier = Modifier.fillMaxWidth().background(Color.White).padding(16.dp)) {
                Text(selector.title)
                selector.options.forEach { option ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { onIntent(MallPublishIntent.SelectorOptionSelected(option.id)) }
                            .padding(vertical = 8.dp),
                    ) {
                        Text(if (option.selected) "● ${option.value}" else option.value, modifier = Modifier.weight(1f))
                        Text(option.description)
                    }
                }
                Row {
                    TextButton(onClick = { onIntent(MallPublishIntent.SelectorDismissed) }) { Text(selector.dismissText) }
                    TextButton(onClick = { onIntent(MallPublishIntent.SelectorConfirmed) }) { Text(selector.confirmText) }
                }
            }
        }
    }
    // The date is zero-padded into the confirm text, so year 7, month 3, day 9 gives 0007年03月09日.
    // DateSelected carries that text, not the three numbers.
    state.activeDateSelector?.let { selector ->
        val dateText = "%04d年%02d月%02d日".format(selector.selectedYear, selector.selectedMonth, selector.selectedDay)
        PublishBottomOverlay(onDismiss = { onIntent(MallPublishIntent.DateDismissed) }) {
            Column(modifier = Modifier.fillMaxWidth().background(Color.White).padding(16.dp)) {
                Text(selector.title)
                Text(dateText)
                Row {
                    TextButton(onClick = { onIntent(MallPublishIntent.DateDismissed) }) { Text(selector.dismissText) }
                    TextButton(onClick = { onIntent(MallPublishIntent.DateSelected(dateText)) }) { Text(selector.confirmText) }
                }
            }
        }
    }
}

/**
 * Draws the form body in one scrolling column, with sections in renderSections order and the
 * submit hint and button after the last section.
 */
@Composable
private fun FormContent(state: MallPublishUiState, onIntent: (MallPublishIntent) -> Unit) {
    val snapshot = state.snapshot
    Column(modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(16.dp)) {
        Text(snapshot.header.statusText, color = if (snapshot.header.statusIsError) Color.Red else Color.Unspecified)
        val card = snapshot.releaseCard
        // The release card takes taps only while releaseEditable, and then reports them as a row
        // click of kind RELEASE, the same intent the field rows use.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(enabled = snapshot.releaseEditable) { onIntent(MallPublishIntent.RowClicked(MallPublishFormFieldKind.RELEASE)) }
                .padding(vertical = 8.dp),
        ) {
            Text(card.title)
            Text(card.artist)
            Text(card.metaText)
            // The identifier line is left out entirely when identifierVisible is false.
            if (card.identifierVisible) Text(card.identifierDisplayText)
        }
        snapshot.renderSections.forEach { section ->
            when (section) {
                is MallPublishRenderableSection.Photos -> PhotoSection(section.state, onIntent)
                is MallPublishRenderableSection.Description -> {
                    Text(section.state.displayTitle)
                    // The field shows section.state.text, so a typed change appears only after the
                    // handler puts it back into the state.
                    TextField(
                        value = section.state.text,
                        onValueChange = { onIntent(MallPublishIntent.DescriptionValueChanged(it)) },
                        placeholder = { Text(section.state.placeholder) },
                        modifier = Modifier.fillMaxWidth(),
                    )
                    Text(section.state.countText, color = if (section.state.countIsError) Color.Red else Color.Unspecified)
                }
                is MallPublishRenderableSection.FormRows -> {
                    Text(section.section.displayTitle, modifier = Modifier.padding(top = 12.dp))
                    section.section.rows.forEach { row -> FormRow(row, onIntent) }
                }
            }
        }
        Text(snapshot.submitHint)
        // The button is enabled only while submitEnabled, and a null submitText leaves it without
        // a label.
        Button(
            onClick = { onIntent(MallPublishIntent.SubmitClicked) },
            enabled = state.submitEnabled,
            modifier = Modifier.fillMaxWidth(),
        ) { Text(state.submitText.orEmpty()) }
    }
}

/**
 * Tiles lie in a single row that does not scroll. A tile tap and its delete button send separate
 * intents keyed by tile.id, and the delete button exists only while deleteVisible.
 */
@Composable
private fun PhotoSection(state: MallPublishPhotoSectionState, onIntent: (MallPublishIntent) -> Unit) {
    Text(state.displayTitle, modifier = Modifier.padding(top = 12.dp))
    Row {
        state.tiles.forEach { tile ->
            Column(
                modifier = Modifier
                    .clickable { onIntent(MallPublishIntent.PhotoTileClicked(tile.id)) }
                    .padding(4.dp),
            ) {
                // The image is drawn only while imageVisible, with the label overlay text as its
                // content description.
                if (tile.imageVisible) DynaImageContent(tile.imageDisplaySource, Modifier.size(80.dp), contentDescription = tile.labelOverlayText)
                Text(tile.labelOverlayText)
                Text(tile.displayText)
                if (tile.deleteVisible) {
                    TextButton(onClick = { onIntent(MallPublishIntent.PhotoTileDeleteClicked(tile.id)) }) { Text(tile.deleteDisplayText) }
                }
            }
        }
    }
    Text(state.helperText)
    Text(state.countText)
}

/**
 * A row takes taps unless its interaction is NONE and then reports its kind. The value turns red
 * on valueIsError or auditRejected, and the helper and trailing texts each follow their own
 * visibility flag.
 */
@Composable
private fun FormRow(row: MallPublishFormRow, onIntent: (MallPublishIntent) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = row.interaction != MallPublishFormFieldInteraction.NONE) {
                onIntent(MallPublishIntent.RowClicked(row.kind))
            }
            .padding(vertical = 8.dp),
    ) {
        Text(row.displayLabel, modifier = Modifier.weight(1f))
        Column {
            if (row.valueVisible) {
                Text(row.value, color = if (row.valueIsError || row.auditRejected) Color.Red else Color.Unspecified)
            }
            if (row.helperVisible) Text(row.helperDisplayText)
        }
        if (row.trailingVisible) Text(row.trailingDisplayText)
    }
}
