/*
 * Builds a display snapshot of the mall publish form from a draft, a form state and a delivery
 * state. The first build overload derives the form state from the draft and hands off to the
 * second, which assembles five sections in a fixed order: release, photos, basics, description and
 * pricing. Each row is marked required or complete, and flagged as audit-rejected when its field
 * is among the product's audit issue fields. Submission is enabled only when the draft is not
 * blocked and every required row is complete. The mode string picks the titles and button text,
 * with any value other than "edit" or "resubmit" treated as create.
 */
package com.solnodex.component.mall.publish

import com.solnodex.component.mall.publish.MallPublishRenderableSection.Description
import com.solnodex.component.mall.publish.MallPublishRenderableSection.Photos
import com.solnodex.component.mall.api.IMallService
import com.solnodex.component.mall.api.data.MallProductAuditIssueField
import com.solnodex.component.mall.api.data.MallPublishDraft
import com.solnodex.component.mall.api.data.MallReleaseSummary

/**
 * Holds no state, so every result depends only on the arguments of the call.
 */
object MallPublishFormSnapshotBuilder {
    /**
     * Derives the form state with MallPublishFormState.fromDraft and takes the default delivery
     * state, so shipping starts selected only when mode is exactly "create".
     */
    fun build(
        routePath: String,
        mode: String,
        productId: String?,
        source: String?,
        focusField: IMallService.PublishFocusField?,
        draft: MallPublishDraft,
        feePolicyAvailable: Boolean = false,
    ): MallPublishFormSnapshot =
        build(
            routePath,
            mode,
            productId,
            source,
            focusField,
            draft,
            MallPublishFormState.fromDraft(draft),
            feePolicyAvailable = feePolicyAvailable,
        )

    /**
     * The deliveryState default marks shipping as selected only for the literal mode "create";
     * "edit", "resubmit" and any other mode start unselected. feePolicyAvailable defaults to
     * false, and while it is false the price row can never be complete, so submission stays
     * disabled.
     */
    fun build(
        routePath: String,
        mode: String,
        productId: String?,
        source: String?,
        focusField: IMallService.PublishFocusField?,
        draft: MallPublishDraft,
        formState: MallPublishFormState,
        deliveryState: MallPublishDeliveryState = MallPublishDeliveryState(shippingSelected = mode == "create"),
        feePolicyAvailable: Boolean = false,
    ): MallPublishFormSnapshot {
        // Only the draft's own release counts for the release row, so a card filled from the
        // product's release still leaves that required row incomplete.
        val release = draft.release
        // The release card falls back to the product's release when the draft has none.
        val cardRelease = release ?: draft.product?.product?.release
        // A draft with no product yields an empty list, and then no row or photo section is
        // flagged as audit-rejected.
        val rejectedFields = draft.product?.auditIssueFields.orEmpty()
        // cardRelease may be null, in which case the card falls back to the placeholder texts
        // defined in toPublishReleaseCardState.
        val fallbackState = cardRelease.toPublishReleaseCardState()
        // The converted display string, not the raw text, feeds both the price row's value and its
        // positive-price check.
        val priceDisplay = formState.priceText.toMallPriceDisplay()
        // A blank result here switches the purchase price row to its placeholder text and sets
        // valueIsPlaceholder.
        val purchasePriceDisplay = formState.purchasePriceText.toMallOptionalPriceDisplay()
        // The row is complete only when the draft carries a release and is not blocked; a blocked
        // draft therefore fails both this required row and the direct blocked check in canSubmit.
        val releaseSection = MallPublishFormSection(
            kind = MallPublishFormSectionKind.RELEASE,
            title = "唱片信息",
            rows = listOf(
                MallPublishFormRow(
                    kind = MallPublishFormFieldKind.RELEASE,
                    label = "Release",
                    value = release?.let { "${it.title} / ${it.artist} / ${it.releaseId}" } ?: "缺少 releaseId",
                    required = true,
                    complete = release != null && !draft.blocked,
                    helper = "自动带入，不可编辑",
                ),
            ),
        )
        // The tile state comes from toPhotoSectionState, which does not set the audit flag, so
        // copy adds it here from the PHOTOS issue field. The cover and back-cover rows take their
        // completeness from coverReady and backCoverReady. The photo-count row is always complete
        // and never blocks submission.
        val photosSection = MallPublishFormSection(
            kind = MallPublishFormSectionKind.PHOTOS,
            title = "实物照片",
            required = true,
            photoState = formState.toPhotoSectionState(title = "实物照片").copy(
                auditRejected = MallProductAuditIssueField.PHOTOS in rejectedFields,
            ),
            rows = listOf(
                MallPublishFormRow(
                    kind = MallPublishFormFieldKind.COVER_PHOTO,
                    label = "封面照片",
                    value = if (formState.coverReady) "已上传 1 张封面图片" else "待上传",
                    required = true,
                    complete = formState.coverReady,
                    interaction = MallPublishFormFieldInteraction.COVER_PICKER,
                    helper = "点击添加封面",
                ),
                MallPublishFormRow(
                    kind = MallPublishFormFieldKind.BACK_COVER_PHOTO,
                    label = "封底照片",
                    value = if (formState.backCoverReady) "已上传 1 张封底图片" else "待上传",
                    required = true,
                    complete = formState.backCoverReady,
                    interaction = MallPublishFormFieldInteraction.BACK_COVER_PICKER,
                    helper = "点击添加封底",
                ),
                MallPublishFormRow(
                    kind = MallPublishFormFieldKind.PHOTO_COUNT,
                    label = "照片数量",
                    value = "",
                    required = false,
                    complete = true,
                    interaction = MallPublishFormFieldInteraction.ADD_PHOTO,
                    helper = "最多 9 张",
                ),
            ),
        )
        // Condition and sleeve are required and count as complete once their display text is
        // non-blank. Their helper text is looked up in the draft's option lists by code and text.
        // The three purchase rows are optional and always complete; channel and price show
        // placeholder text while blank.
        val productSection = MallPublishFormSection(
            kind = MallPublishFormSectionKind.BASICS,
            title = "基础信息",
            rows = listOf(
                MallPublishFormRow(
                    kind = MallPublishFormFieldKind.CONDITION,
                    label = "唱片成色",
                    value = formState.conditionText,
                    required = true,
                    complete = formState.conditionText.isNotBlank(),
                    interaction = MallPublishFormFieldInteraction.SELECTOR,
                    helper = draft.conditionOptions.descriptionForSelection(
                        code = formState.conditionCode,
                        value = formState.conditionText,
                    ),
                    auditRejected = MallProductAuditIssueField.CONDITION in rejectedFields,
                ),
                MallPublishFormRow(
                    kind = MallPublishFormFieldKind.SLEEVE,
                    label = "封套状态",
                    value = formState.sleeveText,
                    required = true,
                    complete = formState.sleeveText.isNotBlank(),
                    interaction = MallPublishFormFieldInteraction.SELECTOR,
                    helper = draft.sleeveOptions.descriptionForSelection(
                        code = formState.sleeveCode,
                        value = formState.sleeveText,
                    ),
                    auditRejected = MallProductAuditIssueField.SLEEVE in rejectedFields,
                ),
                MallPublishFormRow(
                    kind = MallPublishFormFieldKind.PURCHASE_DATE,
                    label = "购入时间",
                    value = formState.purchaseDateText,
                    required = false,
                    complete = true,
                    interaction = MallPublishFormFieldInteraction.DATE_SELECTOR,
                    auditRejected = MallProductAuditIssueField.PURCHASE_DATE in rejectedFields,
                ),
                MallPublishFormRow(
                    kind = MallPublishFormFieldKind.PURCHASE_CHANNEL,
                    label = "购入渠道",
                    value = formState.purchaseChannelText.ifBlank { "点击输入你入手这张唱片的渠道" },
                    required = false,
                    complete = true,
                    interaction = MallPublishFormFieldInteraction.TEXT_EDITOR,
                    valueIsPlaceholder = formState.purchaseChannelText.isBlank(),
                    auditRejected = MallProductAuditIssueField.PURCHASE_CHANNEL in rejectedFields,
                ),
                MallPublishFormRow(
                    kind = MallPublishFormFieldKind.PURCHASE_PRICE,
                    label = "购入价格",
                    value = purchasePriceDisplay.ifBlank { "¥ 点击输入你入手这张唱片的价格" },
                    required = false,
                    complete = true,
                    interaction = MallPublishFormFieldInteraction.TEXT_EDITOR,
                    valueIsPlaceholder = purchasePriceDisplay.isBlank(),
                    auditRejected = MallProductAuditIssueField.PURCHASE_PRICE in rejectedFields,
                ),
            ),
        )
        // The row is complete only when the text is non-blank and no longer than
        // MALL_PUBLISH_MAX_DESCRIPTION_LENGTH. For example, text one character over the limit is
        // incomplete, and its helper reads one more than the limit over the limit. The length is
        // the Kotlin String length, which counts UTF-16 code units.
        val descriptionSection = MallPublishFormSection(
            kind = MallPublishFormSectionKind.DESCRIPTION,
            title = "描述",
            required = true,
            descriptionState = formState.toDescriptionState(
                title = "描述",
                rejected = MallProductAuditIssueField.DESCRIPTION in rejectedFields,
            ),
            rows = listOf(
                MallPublishFormRow(
                    kind = MallPublishFormFieldKind.DESCRIPTION,
                    label = "描述",
                    value = formState.descriptionText.ifBlank {
                        "请描述你想售卖的唱片，可补充：版本细节、品相补充、播放状态、特殊说明等"
                    },
                    required = true,
                    complete = formState.descriptionText.isNotBlank() && formState.descriptionText.length <= MALL_PUBLISH_MAX_DESCRIPTION_LENGTH,
                    interaction = MallPublishFormFieldInteraction.NONE,
                    helper = "${formState.descriptionText.length}/$MALL_PUBLISH_MAX_DESCRIPTION_LENGTH",
                    auditRejected = MallProductAuditIssueField.DESCRIPTION in rejectedFields,
                ),
            ),
        )
        // The price row needs both a positive price display and an available fee policy. Shipping
        // and origin hand their validity and display text to deliveryState. An invalid origin also
        // switches its value to the quaternary style and marks it as a placeholder.
        val priceSection = MallPublishFormSection(
            kind = MallPublishFormSectionKind.PRICING,
            title = "定价与发货",
            required = true,
            rows = listOf(
                MallPublishFormRow(
                    kind = MallPublishFormFieldKind.PRICE,
                    label = "定价",
                    value = priceDisplay,
                    required = true,
                    complete = priceDisplay.isMallPositivePrice() && feePolicyAvailable,
                    interaction = MallPublishFormFieldInteraction.PRICE_EDITOR,
                    helper = null,
                    valueStyle = MallPublishFormValueStyle.SECONDARY,
                    auditRejected = MallProductAuditIssueField.PRICE in rejectedFields,
                ),
                MallPublishFormRow(
                    kind = MallPublishFormFieldKind.SHIPPING,
                    label = "邮费设置",
                    value = deliveryState.shippingDisplayText,
                    required = true,
                    complete = deliveryState.hasValidShipping,
                    interaction = MallPublishFormFieldInteraction.SHIPPING_EDITOR,
                    valueIsPlaceholder = !deliveryState.hasValidShipping,
                ),
                MallPublishFormRow(
                    kind = MallPublishFormFieldKind.SHIPPING_ORIGIN,
                    label = "发货地点",
                    value = deliveryState.originDisplayText,
                    required = true,
                    complete = deliveryState.hasValidOrigin,
                    interaction = MallPublishFormFieldInteraction.ADDRESS_SELECTOR,
                    valueStyle = if (deliveryState.hasValidOrigin) {
                        MallPublishFormValueStyle.SECONDARY
                    } else {
                        MallPublishFormValueStyle.QUATERNARY
                    },
                    valueIsPlaceholder = !deliveryState.hasValidOrigin,
                ),
            ),
        )

        // This order sets the order of sections, contentSections and renderSections alike.
        val sections = listOf(releaseSection, photosSection, productSection, descriptionSection, priceSection)
        // Rows that are not required always pass. For example, if every required row is complete
        // except the back cover, canSubmit is false. The blocked flag is checked directly as well
        // as through the release row.
        val canSubmit = !draft.blocked && sections.flatMap { it.rows }.all { !it.required || it.complete }

        // When blockedReason is null, the fallback and message fields use the fixed unavailable
        // text. The release id becomes an empty string when no release is found. The release
        // section stays in sections but is filtered out of both contentSections and
        // renderSections.
        return MallPublishFormSnapshot(
            routePath = routePath,
            navigationTitle = mode.toNavigationTitle(),
            header = MallPublishHeaderState(
                statusText = if (draft.blocked) "发布信息不可用" else mode.toModeSubtitle(),
                statusIsError = draft.blocked,
            ),
            mode = mode,
            modeSubtitle = mode.toModeSubtitle(),
            productId = productId,
            source = source,
            focusField = focusField,
            blocked = draft.blocked,
            blockedReason = draft.blockedReason,
            blockedTitle = "发布信息不可用",
            blockedFallbackReason = draft.blockedReason ?: "发布信息不可用",
            blockedMessage = draft.blockedReason ?: "发布信息不可用",
            releaseEditable = draft.releaseEditable,
            releaseTitle = fallbackState.title,
            releaseArtist = fallbackState.artist,
            releaseMetaText = fallbackState.metaText,
            releaseId = cardRelease?.releaseId.orEmpty(),
            releaseIdText = fallbackState.identifierText,
            releaseCard = fallbackState,
            sections = sections,
            contentSections = sections.filterNot { it.kind == MallPublishFormSectionKind.RELEASE },
            renderSections = sections.filterNot { it.kind == MallPublishFormSectionKind.RELEASE }.toRenderableSections(),
            requiredFieldsComplete = canSubmit,
            submitEnabled = canSubmit,
            submitText = mode.toSubmitText(),
            submitHint = if (canSubmit) "信息已完善" else "请完善必填信息",
        )
    }

    /**
     * Any mode other than "edit" or "resubmit" gets the create title.
     */
    private fun String.toNavigationTitle(): String =
        when (this) {
            "edit" -> "编辑唱片出售"
            "resubmit" -> "重新提交唱片出售"
            else -> "发布唱片出售"
        }

    /**
     * Used for both the header status, when not blocked, and modeSubtitle; unknown modes fall back
     * to the create subtitle.
     */
    private fun String.toModeSubtitle(): String =
        when (this) {
            "edit" -> "编辑商品信息，提交后重新审核"
            "resubmit" -> "调整后重新上架并提交审核"
            else -> "发布信息"
        }

    /**
     * Unknown modes get the create label for the submit button.
     */
    private fun String.toSubmitText(): String =
        when (this) {
            "edit" -> "保存并提交"
            "resubmit" -> "重新提交"
            else -> "发布"
        }

    /**
     * Builds one ready, deletable tile per entry of orderedPhotoSources, then an add tile while
     * space remains. Index 0 becomes the cover and index 1 the back cover; any later index becomes
     * a generic tile with no picker interaction.
     */
    private fun MallPublishFormState.toPhotoSectionState(title: String): MallPublishPhotoSectionState {
        val tiles = buildList {
            orderedPhotoSources.forEachIndexed { index, source ->
                val kind = when (index) {
                    0 -> MallPublishFormFieldKind.COVER_PHOTO
                    1 -> MallPublishFormFieldKind.BACK_COVER_PHOTO
                    else -> MallPublishFormFieldKind.PHOTO_COUNT
                }
                val interaction = when (index) {
                    0 -> MallPublishFormFieldInteraction.COVER_PICKER
                    1 -> MallPublishFormFieldInteraction.BACK_COVER_PICKER
                    else -> MallPublishFormFieldInteraction.NONE
                }
                // A tile is flagged as rejected when its exact source string appears in
                // rejectedImageUrls.
                add(
                    MallPublishPhotoTileState(
                        kind = kind,
                        id = index.toPhotoTileId(),
                        label = index.toPhotoTileLabel(),
                        displayText = index.toPhotoTileReadyText(),
                        required = index == 0 || index == 1,
                        ready = true,
                        deleteEnabled = true,
                        interaction = interaction,
                        imageSource = source,
                        auditRejected = source in rejectedImageUrls,
                    ),
                )
            }
            // The add tile is dropped once photoCount reaches MALL_PUBLISH_MAX_PHOTO_COUNT. Its
            // kind and label follow photoCount. For example, with one photo the add tile is a
            // required back-cover slot, and with three photos it is an optional generic slot.
            if (photoCount < MALL_PUBLISH_MAX_PHOTO_COUNT) {
                val kind = when (photoCount) {
                    0 -> MallPublishFormFieldKind.COVER_PHOTO
                    1 -> MallPublishFormFieldKind.BACK_COVER_PHOTO
                    else -> MallPublishFormFieldKind.PHOTO_COUNT
                }
                add(
                    MallPublishPhotoTileState(
                        kind = kind,
                        id = "add",
                        label = photoCount.toPhotoTileLabel(),
                        displayText = "图片",
                        required = photoCount < 2,
                        ready = false,
                        deleteEnabled = false,
                        interaction = MallPublishFormFieldInteraction.ADD_PHOTO,
                    ),
                )
            }
        }
        return MallPublishPhotoSectionState(
            title = title,
            required = true,
            displayTitle = title.toRequiredDisplayText(required = true),
            tiles = tiles,
            helperText = "请添加至少1张封面 + 1张封底，与唱片版本保持一致；图片清晰端正、美观、无水印、无杂物，最多可上传9张。",
            "",
        )
    }

    /**
     * Mirrors the current description text and shares the same maximum length used by the row's
     * completeness check.
     */
    private fun MallPublishFormState.toDescriptionState(
        title: String,
        rejected: Boolean,
    ): MallPublishDescriptionState = MallPublishDescriptionState(
        title = title,
        required = true,
        text = descriptionText,
        placeholder = "请描述你想售卖的唱片",
        maxLength = MALL_PUBLISH_MAX_DESCRIPTION_LENGTH,
        auditRejected = rejected,
    )

    /**
     * Every field falls back when the release is null. identifierText is null when the catalog
     * number is null or blank. The cover fallback is the first character of the title, or the
     * fixed fallback text.
     */
    private fun MallReleaseSummary?.toPublishReleaseCardState(): MallPublishReleaseCardState {
        val currentRelease = this
        return MallPublishReleaseCardState(
            title = currentRelease?.title ?: "Release 信息缺失",
            artist = currentRelease?.artist ?: "未知艺术家",
            metaText = currentRelease?.publishMetaText() ?: "待获取 Release 元数据",
            identifierText = currentRelease?.catalogNo?.takeIf { it.isNotBlank() },
            coverFallbackText = currentRelease?.title?.initialOrFallback("唱") ?: "唱",
            coverImageUrl = currentRelease?.coverUrl,
            releaseFormatType = currentRelease?.formatType,
            releaseSubFormatType = currentRelease?.subFormatType,
        )
    }

    /**
     * Null parts are skipped, blank ones are filtered out, and the rest are joined with two
     * spaces. If every part is blank, the result is an empty string rather than null, so the card
     * then shows no meta text instead of the placeholder.
     */
    private fun MallReleaseSummary.publishMetaText(): String =
        listOfNotNull(
            genreText,
            styleText,
            mediumText,
            releaseTimeText,
            countryText,
        )
            .filter(String::isNotBlank)
            .joinToString("  ")

    /**
     * An empty string, or one whose first character is whitespace, returns the fallback. For
     * example, "Blue" gives "B" and " Blue" gives the fallback.
     */
    private fun String.initialOrFallback(fallback: String): String =
        firstOrNull()?.toString()?.takeIf(String::isNotBlank) ?: fallback

    /**
     * Each section becomes Photos when it has a photo state, otherwise Description when it has a
     * description state, otherwise plain FormRows. If a section had both states, the photo state
     * would win.
     */
    private fun List<MallPublishFormSection>.toRenderableSections(): List<MallPublishRenderableSection> =
        map { section ->
            section.photoState?.let(MallPublishRenderableSection::Photos)
                ?: section.descriptionState?.let(MallPublishRenderableSection::Description)
                ?: MallPublishRenderableSection.FormRows(section)
        }
}
