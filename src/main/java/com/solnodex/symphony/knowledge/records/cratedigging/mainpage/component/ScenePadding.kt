package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.ui.unit.dp

/**
 * Preview scene sizes: the production page width and the large horizontal page padding.
 */
internal object ScenePadding {
    val productionWebPageWidth = 375.dp
    val largeHorizontal = 20.dp
}
