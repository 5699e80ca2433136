/*
 * Deserializes status count JSON by validating the raw object first, then binding it through the
 * wire type.
 */
package com.solnodex.component.mall.order.list.data

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class OrderStatusCountPageDtoAdapter : JsonDeserializer<OrderStatusCountPageDto> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext,
    ): OrderStatusCountPageDto {
        OrderListJsonValidator.validateCounts(json.requiredObject())
        // Binding into the wire type, which has no adapter annotation, keeps Gson from calling
        // this adapter again.
        val wireDto = context.deserialize<OrderStatusCountPageWireDto>(
            json,
            OrderStatusCountPageWireDto::class.java,
        )
        return OrderStatusCountPageDto(statusCounts = wireDto.statusCounts)
    }
}
