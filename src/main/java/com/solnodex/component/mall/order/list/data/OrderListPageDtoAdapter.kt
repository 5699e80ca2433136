/*
 * Validates a page JSON object, then builds OrderListPageDto: items, lastId and hasMore come from
 * binding a plain wire type, and totalCount is read by hand from the raw object.
 */
package com.solnodex.component.mall.order.list.data

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class OrderListPageDtoAdapter : JsonDeserializer<OrderListPageDto> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext,
    ): OrderListPageDto {
        val jsonObject = json.requiredObject()
        OrderListJsonValidator.validatePage(jsonObject)

        // The wire type has no @JsonAdapter, so Gson binds it by field names instead of calling
        // this adapter again and recursing.
        val wireDto = context.deserialize<OrderListPageWireDto>(
            json,
            OrderListPageWireDto::class.java,
        )
        return OrderListPageDto(
            items = wireDto.items,
            lastId = wireDto.lastId,
            hasMore = wireDto.hasMore,
            // Only a JSON string is accepted; any other type yields null
            totalCount = jsonObject.optional("totalCount")
                ?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isString }
                ?.asString,
        )
    }
}
