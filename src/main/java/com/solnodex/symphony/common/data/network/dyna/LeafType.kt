/*
 * Sealed hierarchy sorting a leaf by source family; each family except Other carries its own Type
 * enum, whose OTHER value covers kinds that fit no listed case.
 */
package com.solnodex.symphony.common.data.network.dyna

/**
 * 叶子类型
 */
sealed class LeafType {
    // 超高音频
    data class HighResAudio(val type: Type) : LeafType() {
        enum class Type {
            ALBUM, TRACK, PLAYLIST, OTHER,
        }
    }

    // 亚马逊
    data class Amazon(val type: Type) : LeafType() {
        enum class Type {
            PROGRAM, TRACK, PLAYLIST, OTHER,
        }
    }

    // 网络音乐 Airable
    data class Airable(val type: Type) : LeafType() {
        enum class Type {
            RADIO, PODCAST, EPISODE, NETWORK, OTHER,
        }
    }

    // 未知类型
    data object Other : LeafType()
}
