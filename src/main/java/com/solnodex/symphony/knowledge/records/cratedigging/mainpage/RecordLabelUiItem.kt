package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

import androidx.compose.ui.graphics.Color

/** 风格/格式标签 chip。 */
data class RecordLabelUiItem(
    val title: String,
    val actionUri: String?,
    val bgColor: Color,
    val textColor: Color,
    val arrowColor: Color,
)
