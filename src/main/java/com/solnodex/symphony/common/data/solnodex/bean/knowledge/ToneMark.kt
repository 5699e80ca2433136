/*
 * Defines string keys for audio quality marks and maps each key to the Chinese label shown for it.
 */
package com.solnodex.symphony.common.data.solnodex.bean.knowledge

object ToneMark {
    const val HIGH_QUALITY_MARK = "HIGH_QUALITY_MARK" //高品质
    const val LOSSLESS_MARK = "LOSSLESS_MARK" // 无损
    const val STANDARD_MARK = "STANDARD_MARK" //标准
    const val PREVIEW_MARK = "PREVIEW_MARK"  // 试听
    const val DYNA_MASTER_MARK = "DYNA_MASTER_MARK" // 丹拿母带
    const val DOLBY_ATMOS_MARK = "DOLBY_ATMOS_MARK" // 杜比全景声
    const val HI_RES_MARK = "HI_RES_MARK" // Hi_Res
    /**
     * 音质显示的文本
     */
    fun toDisplayText(toneMark: String?): String {
        // A null or unknown key, including one in different case, falls to the else branch and
        // gives an empty string: "HI_RES_MARK" gives "Hi-Res", "hi_res_mark" gives "".
        return when (toneMark) {
            HI_RES_MARK -> {"Hi-Res"}
            HIGH_QUALITY_MARK -> {"高品质"}
            LOSSLESS_MARK -> {"无损"}
            STANDARD_MARK -> {"标准"}
            PREVIEW_MARK -> {"试听"}
            DYNA_MASTER_MARK -> {"丹拿母带"}
            DOLBY_ATMOS_MARK -> {"杜比全景声"}
            else -> ""
        }
    }
}
