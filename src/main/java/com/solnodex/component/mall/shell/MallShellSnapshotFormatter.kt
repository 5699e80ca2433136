/*
 * Turns the publish form, shop page and product detail states into ordered plain "key: value" text
 * lines, one string per line. The publish and detail functions first pass their raw inputs through
 * the form and detail snapshot builders and print the snapshot they return. The shop function
 * prints a snapshot it is given. No state is shared between calls, and each call builds and
 * returns a new list.
 */
package com.solnodex.component.mall.shell

import com.solnodex.component.mall.api.IMallService
import com.solnodex.component.mall.api.data.MallProductDetail
import com.solnodex.component.mall.api.data.MallProductSummary
import com.solnodex.component.mall.api.data.MallPublishDraft
import com.solnodex.component.mall.api.data.MallShopSnapshot
import com.solnodex.component.mall.detail.MallProductDetailSnapshotBuilder
import com.solnodex.component.mall.publish.MallPublishFormSnapshotBuilder

object MallShellSnapshotFormatter {
    fun publishLines(
        routePath: String,
        mode: String,
        productId: String?,
        source: String?,
        focusField: String?,
        draft: MallPublishDraft,
    ): List<String> {
        // The raw focus string is matched to an enum entry before building. A value that matches
        // no entry becomes null, so the "focusField:" line then prints empty.
        val snapshot = MallPublishFormSnapshotBuilder.build(
            routePath = routePath,
            mode = mode,
            productId = productId,
            source = source,
            focusField = focusField.toPublishFocusField(),
            draft = draft,
        )
        return buildList {
            add("route: ${snapshot.routePath}")
            add("mode: ${snapshot.mode}")
            add("release editable: ${snapshot.releaseEditable}")
            // orEmpty makes a missing id print as "productId: " rather than the text "null". The
            // same applies to source and focusField below.
            add("productId: ${snapshot.productId.orEmpty()}")
            add("source: ${snapshot.source.orEmpty()}")
            add("focusField: ${snapshot.focusField?.routeValue.orEmpty()}")
            add("required complete: ${snapshot.requiredFieldsComplete}")
            add("submit enabled: ${snapshot.submitEnabled}")
            // The blocked line appears only when a reason exists, so the number of lines varies
            // and callers should not index lines by position.
            snapshot.blockedReason?.let { add("blocked: $it") }
            snapshot.sections.forEach { section ->
                add("section: ${section.title}")
                // Each row line follows its own section line, so the output reads as a section
                // header and then its fields, in snapshot order.
                section.rows.forEach { row ->
                    add("field: ${row.label}; value=${row.value}; required=${row.required}; complete=${row.complete}")
                }
            }
        }
    }

    fun shopLines(
        routePath: String,
        source: String?,
        snapshot: MallShopSnapshot,
    ): List<String> {
        return buildList {
            // Unlike the other two functions, route and source here come from the parameters, not
            // from the snapshot.
            add("route: $routePath")
            add("owner: ${snapshot.ownerName} (${snapshot.ownerUid})")
            add("entry: ${snapshot.entry.title}; visible=${snapshot.entry.visible}; enabled=${snapshot.entry.enabled}")
            snapshot.entry.reason?.let { add("entry reason: $it") }
            add("selectedTab: ${snapshot.selectedTab.routeValue}")
            // Titles are joined with "/", so tabs "A" and "B" print as "tabs: A/B", and an empty
            // list prints "tabs: ".
            add("tabs: ${snapshot.tabTitles.joinToString("/")}")
            add("count: ${snapshot.countText}")
            add("filters: ${snapshot.filterTexts.joinToString("/")}")
            add("source: ${source.orEmpty()}")
            snapshot.emptyText?.let { add("empty: $it") }
            snapshot.products.forEach { add(it.toShellLine("product")) }
        }
    }

    fun detailLines(
        routePath: String,
        productId: String?,
        source: String?,
        detail: MallProductDetail?,
    ): List<String> {
        // The builder receives detail even when it is null, and its snapshot supplies every value
        // printed below.
        val snapshot = MallProductDetailSnapshotBuilder.build(
            routePath = routePath,
            productId = productId,
            source = source,
            detail = detail,
        )
        return buildList {
            add("route: ${snapshot.routePath}")
            add("productId: ${snapshot.productId.orEmpty()}")
            add("source: ${snapshot.source.orEmpty()}")
            add("images: ${snapshot.imageCounterText}")
            add("shop: ${snapshot.shopButtonText}; enabled=${snapshot.shopButtonEnabled}; route=${snapshot.shopRouteHint}")
            snapshot.blockedReason?.let { add("blocked: $it") }
            snapshot.imageOrderRows.forEach { add("image: $it") }
            snapshot.sections.forEach { section ->
                add("section: ${section.title}")
                section.rows.forEach { row ->
                    add("field: ${row.label}; value=${listOfNotNull(row.value, row.detailValue).joinToString("\n")}")
                }
            }
            snapshot.managementActions.forEach { action ->
                add("action: ${action.label}; toast=${action.toastText}")
            }
        }
    }

    /**
     * Fields are separated by single spaces with no labels, so an empty priceText leaves a double
     * space.
     */
    private fun MallProductSummary.toShellLine(prefix: String): String =
        "$prefix: $productId ${release.title} $priceText $statusText"

    /**
     * Entries are checked in declaration order and the first with an equal routeValue is returned.
     * Null input stays null.
     */
    private fun String?.toPublishFocusField(): IMallService.PublishFocusField? =
        this?.let { value -> IMallService.PublishFocusField.entries.firstOrNull { it.routeValue == value } }
}
