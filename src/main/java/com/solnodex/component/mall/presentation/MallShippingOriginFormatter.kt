package com.solnodex.component.mall.presentation

internal object MallShippingOriginFormatter {

    private val firstLevelRegions = setOf(
        "北京市",
        "天津市",
        "上海市",
        "重庆市",
        "香港特别行政区",
        "澳门特别行政区",
        "台湾省"
    )

    // Regions directly below the country are shown by their own name instead of the city.
    fun format(provinceName: String?, cityName: String?): String? {
        val province = provinceName.normalizedText()
        val city = cityName.normalizedText()
        return when {
            // A blank or missing city falls back to the province, so the result is null only when
            // both names are blank or null.
            city == null -> province
            province in firstLevelRegions -> province
            else -> city
        }
    }

    /**
     * Trims first, so a name made only of whitespace counts as missing.
     */
    private fun String?.normalizedText(): String? = this?.trim()?.takeIf(String::isNotBlank)
}
