/*
 * Pairs each placeholder illustration with two drawable variants, surfaceBg and surfaceBg1, and
 * getResId picks between them from a single flag. BOX and HEADPHONE serve as the default icons for
 * the empty and error states.
 */
package com.solnodex.common.ui.widget

import androidx.annotation.DrawableRes
import com.solnodex.common.ui.R

enum class PlaceholderIcon(@DrawableRes val surfaceBgResId: Int, @DrawableRes val surfaceBg1ResId: Int) {
    COFFEE(R.drawable.ic_placeholder_coffee_surface_bg, R.drawable.ic_placeholder_coffee_surface_bg1),
    SEARCH(R.drawable.ic_placeholder_search_surface_bg, R.drawable.ic_placeholder_search_surface_bg1),
    NOTE(R.drawable.ic_placeholder_note_surface_bg, R.drawable.ic_placeholder_note_surface_bg1),
    SPEAKER(R.drawable.ic_placeholder_speaker_surface_bg, R.drawable.ic_placeholder_speaker_surface_bg1),
    BOX(R.drawable.ic_placeholder_box_surface_bg, R.drawable.ic_placeholder_box_surface_bg1),
    CRANE(R.drawable.ic_placeholder_crane_surface_bg, R.drawable.ic_placeholder_crane_surface_bg1),
    AIRPLANE(R.drawable.ic_placeholder_airplane_surface_bg, R.drawable.ic_placeholder_airplane_surface_bg1),
    HEADPHONE(R.drawable.ic_placeholder_headphone_surface_bg, R.drawable.ic_placeholder_headphone_surface_bg1);

    /**
     * true selects surfaceBgResId and false selects surfaceBg1ResId. For example, BOX with false,
     * the showEmpty default, gives ic_placeholder_box_surface_bg1.
     */
    @DrawableRes
    fun getResId(onSurfaceBg: Boolean): Int =
        if (onSurfaceBg) surfaceBgResId else surfaceBg1ResId
}
