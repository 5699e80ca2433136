/*
 * Converts remote service-fee DTOs into domain models and returns null whenever a payload is
 * inconsistent. mapPolicy checks each rate's parts-per-million value against its percent text,
 * which is rebuilt in canonical form from the ppm, and requires the effective rate not to exceed
 * the base rate. mapDescription requires a title and body, and keeps the detail link only when
 * both its text and an http(s) URL are usable.
 */
package com.solnodex.component.mall.impl.data.remote

import com.solnodex.component.mall.impl.data.MallServiceFeeConfiguration
import com.solnodex.component.mall.impl.data.MallServiceFeeDescription
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.URI

internal object MallServiceFeeRemoteMapper {
    private const val MAX_RATE_PPM = 1_000_000

    fun mapPolicy(dto: MallServiceFeePolicyDto): MallServiceFeeConfiguration? {
        val effectiveRatePpm = dto.effectiveRatePpm?.takeIf(::isValidPpm) ?: return null
        val canonicalEffectiveRate = canonicalPercentText(effectiveRatePpm) ?: return null
        // The server text must match the canonical form exactly, so 25000 ppm must arrive as
        // "2.50%" and "2.5%" is rejected.
        if (dto.effectiveRate != canonicalEffectiveRate) return null
        val baseRate = dto.baseRate
        val baseRatePpm = dto.baseRatePpm
        // When both base fields are absent, only the effective rate is mapped; when just one is
        // present, the policy is rejected below.
        if (baseRate == null && baseRatePpm == null) {
            return MallServiceFeeConfiguration(
                baseRate = null,
                effectiveRate = toDecimalRate(effectiveRatePpm),
                baseRateText = null,
                effectiveRateText = canonicalEffectiveRate,
            )
        }
        if (baseRate == null || baseRatePpm == null) return null
        val validatedBaseRatePpm = baseRatePpm.takeIf(::isValidPpm) ?: return null
        val canonicalBaseRate = canonicalPercentText(validatedBaseRatePpm) ?: return null
        if (baseRate != canonicalBaseRate) return null
        // The effective rate may equal or undercut the base rate but never exceed it.
        if (effectiveRatePpm > validatedBaseRatePpm) return null
        return MallServiceFeeConfiguration(
            baseRate = toDecimalRate(validatedBaseRatePpm),
            effectiveRate = toDecimalRate(effectiveRatePpm),
            baseRateText = canonicalBaseRate,
            effectiveRateText = canonicalEffectiveRate,
        )
    }

    fun mapDescription(dto: MallServiceFeeDescriptionDto): MallServiceFeeDescription? {
        val title = dto.title?.takeIf(String::isNotBlank) ?: return null
        val body = dto.body?.takeIf(String::isNotBlank) ?: return null
        val detailLinkText = dto.detailLinkText?.takeIf(String::isNotBlank)
        val detailUrl = dto.detailUrl?.takeIf(::isHttpUrl)
        // Link text and URL are kept or dropped together, so neither appears without the other.
        val hasDetail = detailLinkText != null && detailUrl != null
        return MallServiceFeeDescription(
            title = title,
            body = body,
            note = dto.note?.takeIf(String::isNotBlank),
            detailLinkText = detailLinkText.takeIf { hasDetail },
            detailUrl = detailUrl.takeIf { hasDetail },
        )
    }

    /**
     * Shifts six places, so 25000 ppm becomes 0.025; zero returns BigDecimal.ZERO directly instead
     * of a scaled zero.
     */
    private fun toDecimalRate(ppm: Int): BigDecimal =
        if (ppm == 0) BigDecimal.ZERO else BigDecimal.valueOf(ppm.toLong()).movePointLeft(6).stripTrailingZeros()

    // Rates are parts per million and must land on a 0.01% step.
    private fun isValidPpm(value: Int): Boolean = value in 0..MAX_RATE_PPM && value % 100 == 0

    /**
     * Shifting four places gives a percent: 25000 becomes 2.5000 and then "2.50%". UNNECESSARY
     * throws if digits beyond two decimals would be lost, and that case yields null.
     */
    private fun canonicalPercentText(ppm: Int): String? = try {
        BigDecimal.valueOf(ppm.toLong())
            .movePointLeft(4)
            .setScale(2, RoundingMode.UNNECESSARY)
            .toPlainString() + "%"
    } catch (e: ArithmeticException) {
        null
    }

    /**
     * Any parse failure counts as not a URL. The scheme check ignores case, and a non-blank host
     * is required.
     */
    private fun isHttpUrl(value: String): Boolean = runCatching {
        val uri = URI(value)
        (uri.scheme.equals("http", ignoreCase = true) || uri.scheme.equals("https", ignoreCase = true)) &&
                !uri.host.isNullOrBlank()
    }.getOrDefault(false)
}
