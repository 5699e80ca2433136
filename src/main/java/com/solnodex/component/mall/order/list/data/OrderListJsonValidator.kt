/*
 * Checks the type of each field in raw order list and status count JSON, and stops at the first
 * mismatch with a JsonParseException. The two public entry points walk the tree: a page goes to
 * its items, and each item goes to its delivery info, counterparty with badges, and button group,
 * all through the helpers in OrderListDtos. Fields may be missing or null anywhere, and null array
 * entries and null nested objects are skipped. Only types are checked here; range and blank-string
 * handling happens later in the mapper.
 */
package com.solnodex.component.mall.order.list.data

import com.google.gson.JsonElement
import com.google.gson.JsonObject

internal object OrderListJsonValidator {
    fun validatePage(payload: JsonObject) {
        payload.requireOptionalString("lastId")
        payload.requireOptionalBoolean("hasMore")
        // Every element of items goes through validateItem, and a non-array items value fails
        // before any item is looked at.
        payload.requireOptionalArray("items", ::validateItem)
    }

    private fun validateStatusCount(element: JsonElement) {
        // A null entry is skipped here and later dropped by the mapper's mapNotNull.
        if (element.isJsonNull) return
        val item = element.requiredObject()
        item.requireOptionalInteger("status")
        item.requireOptionalInteger("count")
    }

    fun validateCounts(payload: JsonObject) {
        payload.requireOptionalArray("statusCounts", ::validateStatusCount)
    }

    private fun validateItem(element: JsonElement) {
        if (element.isJsonNull) return
        val item = element.requiredObject()
        // Each name is passed to the bound item method, so one failing field stops the whole page.
        itemStringFields.forEach(item::requireOptionalString)
        itemIntegerFields.forEach(item::requireOptionalInteger)
        item.requireOptionalStringArray("artistNames")
        item.requireOptionalStringArray("country")
        // get returns null for an absent key, and the nested validators treat that the same as
        // JSON null.
        validateDeliveryInfo(item.get("deliveryInfo"))
        validateCounterparty(item.get("counterparty"))
        validateButtonGroup(item.get("operationButtonGroup"))
    }

    private fun validateDeliveryInfo(element: JsonElement?) {
        if (element == null || element.isJsonNull) return
        val deliveryInfo = element.requiredObject()
        deliveryInfo.requireOptionalInteger("deliveryStatus")
        deliveryInfo.requireOptionalString("deliveryStatusDesc")
        deliveryInfo.requireOptionalString("operationCode")
    }

    private fun validateCounterparty(element: JsonElement?) {
        if (element == null || element.isJsonNull) return
        val counterparty = element.requiredObject()
        counterparty.requireOptionalInteger("uid")
        counterparty.requireOptionalString("name")
        counterparty.requireOptionalString("avatar")
        counterparty.requireOptionalInteger("storeOwnerStatus")
        // A present, non-null action must be an object whose uri, if set, is a string.
        counterparty.get("action")?.takeUnless { it.isJsonNull }?.requiredObject()?.requireOptionalString("uri")
        counterparty.requireOptionalArray("wearBadges", ::validateWearBadge)
    }

    private fun validateWearBadge(element: JsonElement) {
        if (element.isJsonNull) return
        val badge = element.requiredObject()
        badge.requireOptionalInteger("badgeId")
        badge.requireOptionalString("badgeTitle")
        badge.requireOptionalString("iconUrl")
    }

    private fun validateButtonGroup(element: JsonElement?) {
        if (element == null || element.isJsonNull) return
        val group = element.requiredObject()
        group.requireOptionalBoolean("hasMoreButtons")
        // Both button lists share one element shape, so the same checks run on each.
        listOf("directButtons", "moreButtons").forEach { field ->
            group.requireOptionalArray(field) { child ->
                if (child.isJsonNull) return@requireOptionalArray
                child.requiredObject().run {
                    requireOptionalString("operationCode")
                    requireOptionalString("buttonText")
                    requireOptionalInteger("sortNo")
                }
            }
        }
    }

    /**
     * The money fields unitPrice, freightAmount and payableAmount are strings on the wire, and the
     * mapper parses them as decimals.
     */
    private val itemStringFields = setOf(
        "orderNo",
        "statusDesc",
        "deliveryStatusDesc",
        "group",
        "skuCode",
        "cover",
        "title",
        "format",
        "styleOrGenre",
        "releaseQualityDesc",
        "coverQualityDesc",
        "unitPrice",
        "freightAmount",
        "payableAmount",
        "paymentChannel",
    )

    /**
     * Integer fields also accept numeric strings such as "42", because requireOptionalInteger
     * allows string primitives.
     */
    private val itemIntegerFields = setOf(
        "status",
        "deliveryStatus",
        "productId",
        "productVersion",
        "releaseId",
        "releaseYear",
        "quantity",
        "createTime",
    )
}
