/*
 * Medium types with integer codes; fromValue maps an unknown code, such as 0, to VINYL.
 */
package com.solnodex.functional.ui.record

enum class RecordMediumType(val value: Int) {

    CD(1),

    VINYL(2),

    TAPE(3);


    companion object {

        fun fromValue(value: Int): RecordMediumType {

            return entries.firstOrNull {
                it.value == value
            } ?: VINYL
        }
    }
}
