/*
 * Gson deserializer that checks the raw JSON's shape first, then maps a plain wire copy into
 * OrderActionResponseDto.
 */
package com.solnodex.component.mall.order.list.data

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

internal class OrderActionResponseDtoAdapter : JsonDeserializer<OrderActionResponseDto> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext,
    ): OrderActionResponseDto {
        val jsonObject = json.requiredObject()
        jsonObject.requireOptionalString("h5Url")
        // Decoding into the unannotated wire type avoids re-entering this adapter, which
        // @JsonAdapter on OrderActionResponseDto would trigger.
        val dto = context.deserialize<OrderActionResponseWireDto>(json, OrderActionResponseWireDto::class.java)
        return OrderActionResponseDto(h5Url = dto.h5Url)
    }
}
