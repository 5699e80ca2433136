/*
 * Names the seven layouts a release card can take, grouped by line count.
 */
package com.solnodex.functional.ui.record

enum class ReleaseCardViewStyle {
    FiveLineStyle,
    FourLinePriceStyle,
    FourLineNoPriceStyle,
    ThreeLineStyleFormatStyle,
    ThreeLineTimeRegionStyle,
    ThreeLineStyleRegionStyle,
    ThreeLineRecommendStyle
}
