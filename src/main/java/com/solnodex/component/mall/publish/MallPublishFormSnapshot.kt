package com.solnodex.component.mall.publish

import com.solnodex.component.mall.api.IMallService

/**
 * 商品发布表单快照。
 *
 * 这里统一承接：
 * 1. 标题和模式文案（navigationTitle / header / mode / modeSubtitle）；
 * 2. 阻断态（blocked / blockedReason / blockedTitle / blockedFallbackReason / blockedMessage）；
 * 3. 发行信息（release*）；
 * 4. 表单分区（sections / contentSections / renderSections）；
 * 5. 主按钮状态（submitEnabled / submitText / submitHint）。
 */
data class MallPublishFormSnapshot(
    val routePath: String,
    val navigationTitle: String,
    val header: MallPublishHeaderState,
    val mode: String,
    val modeSubtitle: String,
    val productId: String?,
    val source: String?,
    val focusField: IMallService.PublishFocusField?,
    val blocked: Boolean,
    val blockedReason: String?,
    val blockedTitle: String,
    val blockedFallbackReason: String,
    val blockedMessage: String,
    val releaseEditable: Boolean,
    val releaseTitle: String,
    val releaseArtist: String,
    val releaseMetaText: String,
    val releaseId: String,
    val releaseIdText: String?,
    val releaseCard: MallPublishReleaseCardState,
    val sections: List<MallPublishFormSection>,
    val contentSections: List<MallPublishFormSection>,
    val renderSections: List<MallPublishRenderableSection>,
    val requiredFieldsComplete: Boolean,
    val submitEnabled: Boolean,
    val submitText: String,
    val submitHint: String
)
