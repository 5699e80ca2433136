package com.solnodex.symphony.pagecontainer.cardcontainer

import androidx.collection.SparseArrayCompat
import com.solnodex.symphony.common.data.solnodex.bean.DynaResponse
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardListDetail
import com.solnodex.symphony.common.data.solnodex.bean.items.card.ListEntity

/**
 * 卡片数据缓存单例。
 *
 * 以卡片 ID 为 key 缓存卡片列表数据。
 */
internal object CardDataHolder {

    /**
     * Lives for the whole process, and nothing here removes entries, so every stored card ID stays
     * cached.
     */
    private val cache = SparseArrayCompat<DynaResponse<ListEntity<CardListDetail>>>()

    /**
     * 获取缓存。
     *
     * @param cardId 卡片 ID，对应 key
     * @return 缓存的卡片列表数据，未命中时返回 null
     */
    fun getCache(cardId: Int): DynaResponse<ListEntity<CardListDetail>>? = cache[cardId]

    /**
     * 写入缓存。
     *
     * @param cardId 卡片 ID，对应 key
     * @param data 卡片列表数据
     */
    fun putCache(cardId: Int, data: DynaResponse<ListEntity<CardListDetail>>) {
        // Putting an ID that is already present replaces the earlier response.
        cache.put(cardId, data)
    }

}
