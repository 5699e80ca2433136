/*
 * Maps a numeric font weight to one of three platform typefaces and sets it on the TextView.
 */
package com.solnodex.infra.tool.extensions

import android.graphics.Typeface
import android.widget.TextView

fun android.widget.TextView.textWeight(weight: Int){
    // Weights below 500, negatives included, give regular. 500–699 give medium.
    when(weight) {
        in 500..699 -> {
            typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        }
        in 700..Int.MAX_VALUE -> {
            // Every weight from 700 up, such as 900, gets the default bold typeface.
            typeface = Typeface.DEFAULT_BOLD
        }
        else -> {
            typeface = Typeface.DEFAULT
        }
    }
}
