/*
 * Turns nullable release-card fields into display text, giving an empty string for null lists or a
 * null low price, and reading localized templates from the app context for price and year.
 */
package com.solnodex.symphony.common.data.solnodex.bean.knowledge.converter

import com.solnodex.symphony.common.R
import java.util.Locale
import splitties.init.appCtx

object ReleaseCardDisplayFormatter {

    fun formatCountry(country: List<String>?): String {
        return country?.joinToString("、").orEmpty()
    }

    fun formatArtistNames(artistNames: List<String>?): String {
        return artistNames?.joinToString("、")?.trim().orEmpty()
    }

    fun getFirstCatNo(catNoList: List<String>?): String {
        return catNoList?.firstOrNull().orEmpty()
    }

    /**
     * A low price of 12.5 with any non-null high price becomes "12.50" inside the
     * sale_price_info_suffix template; without a high price it is "¥12.50". The high price's value
     * is never shown, and the decimal separator follows the default locale.
     */
    fun formatReleasePrice(lowPrice: Double?, highPrice: Double?): String {
        return lowPrice?.let { price ->
            val price2f = String.format(Locale.getDefault(), "%.2f", price)
            if (highPrice != null) {
                appCtx.getString(R.string.sale_price_info_suffix, price2f) ?: "¥$price2f"
            } else {
                "¥$price2f"
            }
        }.orEmpty()
    }

    fun formatReleaseYear(releaseYear: Int?): String {
        // A null year counts as 0, so null, zero and negative years all give the unknown-date
        // text.
        return if ((releaseYear ?: 0) > 0) {
            appCtx.getString(R.string.record_issue_suffix, releaseYear)
        } else {
            appCtx.getString(R.string.release_date_unknown)
        }
    }
}
