/*
 * Pairs a list of episode items of type T with a separate total, Java-serializable.
 */
package com.solnodex.symphony.common.data.solnodex.bean.items.base

import java.io.Serializable

open class BaseSongListBean<T : EpisodesBean>(
    var total: Int,
    var items: List<T>
) : Serializable {
    companion object {
        private const val serialVersionUID = 662196855232652276L
    }
}
