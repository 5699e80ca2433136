/*
 * Models the three room placements as singleton objects, each carrying two codes, type and
 * showIndex, which swap order for Wall and Corner.
 */
package com.solnodex.symphony.speaker.manage

sealed class RoomAdaption private constructor(
    val type: Int,
    val showIndex: Int
) {
    companion object {
        fun parseFromType(value: Int): RoomAdaption {
            return when (value) {
                0 -> Free;
                1 -> Corner;
                2 -> Wall
                else -> Free

            }
        }

        /**
         * Uses the showIndex order, so 1 gives Wall here while parseFromType(1) gives Corner; any
         * value outside 0..2 falls back to Free in both parsers.
         */
        fun parseFromShowIndex(value: Int): RoomAdaption {
            return when (value) {
                0 -> Free;
                1 -> Wall;
                2 -> Corner
                else -> Free
            }
        }
    }

    data object Free : RoomAdaption(0, 0) {
        override fun toString(): String {
            return "Free"
        }
    }

    data object Wall : RoomAdaption(2, 1) {
        override fun toString(): String {
            return "Wall"
        }
    }

    data object Corner : RoomAdaption(1, 2) {
        override fun toString(): String {
            return "Corner"
        }
    }

}
