package com.solnodex.component.mall.publish

/**
 * Trims each source and drops empty ones, keeping order and duplicates.
 */
fun MallPublishImagePreviewUiState.normalizedImageSources(): List<String> {
    return imageSources
        .map { it.trim() }
        .filter { it.isNotEmpty() }
}
