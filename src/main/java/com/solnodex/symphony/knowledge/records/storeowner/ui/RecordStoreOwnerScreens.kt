package com.solnodex.symphony.knowledge.records.storeowner.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The LazyItemScope receiver means this can only be called from lazy list item content.
 */
@Composable
private fun LazyItemScope.addSpacer() {
    Spacer(Modifier.height(12.dp))
}
