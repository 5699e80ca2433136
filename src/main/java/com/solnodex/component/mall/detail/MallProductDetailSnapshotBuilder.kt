/*
 * Turns a nullable MallProductDetail and the route inputs into one flat MallProductDetailSnapshot,
 * filling each missing value with an empty string, a null or a fixed Chinese label so screens
 * never read the raw detail. Values derived near the top of build are reused across the snapshot:
 * the image list feeds the counter, the order rows and the carousel; the condition chips feed both
 * the snapshot and the checkout product; the purchase availability drives the buyer button's text,
 * enablement and disabled-click message. The object holds no state, so each call stands on its
 * own.
 */
package com.solnodex.component.mall.detail

import com.solnodex.component.mall.api.data.MallFreight
import com.solnodex.component.mall.api.data.MallFreightMode
import com.solnodex.component.mall.api.data.MallProductActionKind
import com.solnodex.component.mall.api.data.MallProductDetail
import com.solnodex.component.mall.checkout.MallCheckoutProduct
import com.solnodex.component.mall.presentation.MallShippingOriginFormatter

/**
 * Builds the product detail page's snapshot from the loaded detail. With no detail the page is
 * blocked. The seller sees the management bar and the buyer the purchase bar; buying is enabled
 * only when the server's purchase status allows it and the detail carries everything checkout
 * needs (sku, version, price and freight).
 */
internal object MallProductDetailSnapshotBuilder {

    /**
     * sourceStatusTag defaults to null and, when non-blank, is placed before the product's reason
     * tags.
     */
    fun build(
        routePath: String,
        productId: String?,
        source: String?,
        sourceStatusTag: String? = null,
        detail: MallProductDetail?,
    ): MallProductDetailSnapshot {
        val product = detail?.product
        val release = product?.release
        val seller = product?.seller
        // Blank URLs are dropped first, and the cover is used only when nothing remains. For
        // example, images of "" and "a" give ["a"], while no usable images with cover "c" give
        // ["c"].
        val imageUrls = detail?.imageUrls.orEmpty().filter(String::isNotBlank)
            .ifEmpty { listOfNotNull(product?.coverUrl?.takeIf(String::isNotBlank)) }
        val title = release?.title.orEmpty()
        val artist = release?.artist.orEmpty()
        // Keeps only the non-null, non-blank parts and joins them with two spaces. For example,
        // genre "Rock", a blank style and country "UK" give "Rock  UK", and a null release gives
        // "".
        val metaText = release?.let {
            listOfNotNull(it.genreText, it.styleText, it.mediumText, it.releaseTimeText, it.countryText)
                .filter(String::isNotBlank).joinToString("  ")
        }.orEmpty()
        // Accessibility labels are numbered from 1, so index 0 becomes "商品图片1".
        val images = imageUrls.mapIndexed { index, url ->
            MallProductDetailImageState(url, title, artist, "商品图片${index + 1}")
        }
        // The page and indicator counts both equal the image count, and the carousel starts on the
        // first page.
        val carousel = MallProductDetailImageCarouselState(
            items = images,
            pageCount = images.size,
            initialPage = 0,
            indicatorCount = images.size,
        )
        // Only an explicit true counts as self, so a null seller or flag puts the page on the
        // buyer side.
        val isSelf = seller?.isSelf == true
        val blocked = detail == null
        // The mapper is called even when detail is null, so availability is always non-null.
        val availability = MallPurchaseAvailabilityMapper.map(detail?.purchaseButtonStatus, detail?.purchaseButtonTip)
        val shippingOrigin = MallShippingOriginFormatter.format(detail?.shipProvinceName, detail?.shipCityName)
        // Only a null tag falls back to the plain condition text and then to "", so a blank but
        // non-null tag is kept as is. The sleeve chip on the next line follows the same rule.
        val conditionChip = product?.conditionTagText ?: product?.conditionText.orEmpty()
        val sleeveChip = product?.sleeveConditionTagText ?: product?.sleeveConditionText.orEmpty()
        // Each return@let null abandons the checkout product when a required field is missing: a
        // null or blank skuCode, or a null productVersion, priceAmountYuan or freight. A null
        // checkout product later disables the buy button.
        val checkoutProduct = detail?.let {
            val skuCode = it.skuCode?.takeIf(String::isNotBlank) ?: return@let null
            MallCheckoutProduct(
                productId = it.product.productId,
                skuCode = skuCode,
                productVersion = it.productVersion ?: return@let null,
                title = title,
                artist = artist,
                releaseMetaText = metaText,
                imageUrl = imageUrls.firstOrNull(),
                sellerName = it.product.seller.nickname,
                sellerAvatarUrl = it.product.seller.avatarUrl,
                sellerBadgeUrl = it.product.seller.badgeUrl,
                sellerStoreOwnerStatus = it.product.seller.storeOwnerStatus,
                conditionChipText = conditionChip,
                sleeveConditionChipText = sleeveChip,
                shippingOriginText = shippingOrigin,
                priceAmountYuan = it.priceAmountYuan ?: return@let null,
                freight = it.freight ?: return@let null,
                sellerActionUri = it.shopActionUri,
            )
        }
        // Condition rows come first, carry their description and the "i" marker, and are added
        // only for non-blank text. purchaseInfo rows follow with no description and an empty
        // marker.
        val basicRows = buildList {
            product?.conditionText?.takeIf(String::isNotBlank)?.let {
                add(MallProductDetailRow("唱片品相", it, product.conditionDescriptionText, "i"))
            }
            product?.sleeveConditionText?.takeIf(String::isNotBlank)?.let {
                add(MallProductDetailRow("封套品相", it, product.sleeveConditionDescriptionText, "i"))
            }
            detail?.purchaseInfo.orEmpty().forEach { add(MallProductDetailRow(it.label, it.value, null, "")) }
        }
        // A non-blank detail description wins over the product's descriptionText.
        val descriptionText = detail?.description?.takeIf(String::isNotBlank) ?: product?.descriptionText.orEmpty()
        // Empty sections are left out, so a product with no rows and a blank description gets an
        // empty list.
        val sections = buildList {
            if (basicRows.isNotEmpty()) add(MallProductDetailSection(BASIC_INFO_TITLE, basicRows))
            if (descriptionText.isNotBlank()) {
                add(MallProductDetailSection(DESCRIPTION_TITLE, listOf(MallProductDetailRow(DESCRIPTION_TITLE, descriptionText, null, ""))))
            }
        }
        // Hidden actions are dropped. Disabled ones are kept with enabled set to false, and only
        // DELETE is marked destructive.
        val managementActions = product?.actions.orEmpty().filter { it.visible }.map {
            MallProductDetailAction(
                kind = it.kind,
                label = it.label,
                toastText = it.label,
                isDestructive = it.kind == MallProductActionKind.DELETE,
                enabled = it.enabled,
            )
        }
        val sellerName = seller?.nickname.orEmpty()
        // Uses the first character of the name, or "卖" when that character is blank. For example,
        // "" and " Bob" both give "卖".
        val avatarFallback = sellerName.take(1).ifBlank { "卖" }
        // The counter reads "0/0" with no images and "1/n" otherwise. releaseDetailId falls back
        // to releaseId. The manage and buyer bars are both hidden while blocked. The buyer button
        // needs both an enabled availability and a non-null checkoutProduct, and its
        // disabled-click message falls back to the button text.
        return MallProductDetailSnapshot(
            routePath = routePath,
            productId = productId,
            source = source,
            navigationTitle = NAVIGATION_TITLE,
            blocked = blocked,
            blockedReason = null,
            blockedFallbackReason = PRODUCT_UNAVAILABLE,
            imageUrls = imageUrls,
            imageCounterText = if (imageUrls.isEmpty()) "0/0" else "1/${imageUrls.size}",
            imageOrderRows = imageUrls.mapIndexed { index, url -> "${index + 1}: $url" },
            imageRetryText = "重新加载",
            imageCarousel = carousel,
            imageUnavailableMessage = "图片暂不可用",
            statusTags = listOfNotNull(sourceStatusTag?.takeIf(String::isNotBlank)) + product?.reasonTags.orEmpty(),
            sellerUid = seller?.uid.orEmpty(),
            sellerName = sellerName,
            sellerBadgeText = seller?.badgeText,
            sellerBadgeUrl = seller?.badgeUrl,
            sellerStoreOwnerStatus = seller?.storeOwnerStatus,
            sellerAvatarUrl = seller?.avatarUrl,
            sellerAvatarFallbackText = avatarFallback,
            sellerAvatar = MallProductDetailAvatarState(seller?.avatarUrl, avatarFallback, sellerName),
            sellerProfileUnavailableMessage = "卖家主页暂不可用",
            priceText = product?.priceText.orEmpty(),
            originalPriceText = product?.purchasePriceText,
            freightText = detail?.freight?.let(::freightText),
            shippingOriginText = shippingOrigin,
            conditionText = product?.conditionText.orEmpty(),
            sleeveConditionText = product?.sleeveConditionText.orEmpty(),
            conditionChipText = conditionChip,
            sleeveConditionChipText = sleeveChip,
            releaseId = release?.releaseId.orEmpty(),
            releaseDetailId = release?.releaseDetailId ?: release?.releaseId.orEmpty(),
            releaseTitle = title,
            releaseArtist = artist,
            releaseMetaText = metaText,
            releaseCatalogNo = release?.catalogNo.orEmpty(),
            releaseIdentifierText = release?.catalogNo.orEmpty(),
            releaseCoverUrl = release?.coverUrl,
            releaseUnavailableMessage = "唱片信息暂不可用",
            releaseRouteUnavailableMessage = "唱片详情暂不可用",
            releaseSectionTitle = "唱片信息",
            releaseCard = MallProductDetailReleaseCardState(
                title = title,
                artist = artist,
                metaText = metaText,
                identifierText = release?.catalogNo.orEmpty(),
                coverUrl = release?.coverUrl,
                releaseFormatType = release?.formatType,
                coverFallbackText = title.take(1),
                coverContentDescription = title,
                disclosureText = "查看",
                releaseSubFormatType = release?.subFormatType,
            ),
            basicInfoSectionTitle = BASIC_INFO_TITLE,
            descriptionSectionTitle = DESCRIPTION_TITLE,
            basicRows = basicRows,
            descriptionText = descriptionText,
            sections = sections,
            shopButtonText = "进店逛逛",
            shopButtonEnabled = !seller?.uid.isNullOrBlank(),
            shopRouteHint = detail?.shopActionUri.orEmpty(),
            shopUnavailableMessage = "店铺暂不可用",
            showsSellerManageAction = !blocked && isSelf,
            showsBuyerActionBar = !blocked && !isSelf,
            purchaseAvailability = availability,
            buyerActionText = availability.buttonText,
            buyerActionEnabled = availability.enabled && checkoutProduct != null,
            buyUnavailableMessage = availability.disabledClickMessage ?: availability.buttonText,
            checkoutProduct = checkoutProduct,
            managementActions = managementActions,
            managementButtonText = "管理",
            managementHint = "选择要进行的操作",
            noManagementActionMessage = "暂无可用操作",
            productUnavailableMessage = PRODUCT_UNAVAILABLE,
        )
    }

    /**
     * FIXED mode with a null amount shows "运费待定". Otherwise stripTrailingZeros followed by
     * toPlainString turns 12.50 into "12.5" and 10.00 into "10" rather than "1E+1".
     */
    private fun freightText(freight: MallFreight): String = when (freight.mode) {
        MallFreightMode.FREE -> "包邮"
        MallFreightMode.FIXED -> freight.fixedAmountYuan?.let { "运费 ￥${it.stripTrailingZeros().toPlainString()}" } ?: "运费待定"
        MallFreightMode.DISTANCE -> "按距离计算运费"
    }

    private const val NAVIGATION_TITLE = "商品详情"
    /**
     * Serves as both the blocked page's fallback reason and the generic product-unavailable
     * message.
     */
    private const val PRODUCT_UNAVAILABLE = "商品不存在或已下架"
    private const val BASIC_INFO_TITLE = "基本信息"
    private const val DESCRIPTION_TITLE = "商品描述"
}
