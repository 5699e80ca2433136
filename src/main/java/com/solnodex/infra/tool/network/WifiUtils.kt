/*
 * Sorts a Wi-Fi frequency in MHz into the 2.4, 5 or 6 GHz band using inclusive range checks; the
 * ranges don't overlap, so at most one check is true for any frequency.
 */
package com.solnodex.infra.tool.network

object WifiUtils {

    private const val BAND_24_GHZ_START_FREQ_MHZ = 2412

    private const val BAND_24_GHZ_END_FREQ_MHZ = 2484

    private const val BAND_5_GHZ_START_FREQ_MHZ = 5160

    private const val BAND_5_GHZ_END_FREQ_MHZ = 5885

    private const val BAND_6_GHZ_START_FREQ_MHZ = 5955

    private const val BAND_6_GHZ_END_FREQ_MHZ = 7115

    /**
     * Special frequency only for 6GHz band when channel number is 2.
     */
    private const val BAND_6_GHZ_OP_CLASS_136_CH_2_FREQ_MHZ = 5935

    fun is24GHz(freqMhz: Int): Boolean {
        // Using until with the end plus one makes the upper bound inclusive, so 2484 counts as 2.4
        // GHz.
        return freqMhz in BAND_24_GHZ_START_FREQ_MHZ until (BAND_24_GHZ_END_FREQ_MHZ + 1)
    }

    fun is5GHz(freqMhz: Int): Boolean {
        return freqMhz in BAND_5_GHZ_START_FREQ_MHZ until (BAND_5_GHZ_END_FREQ_MHZ + 1)
    }

    fun is6GHz(freqMhz: Int): Boolean {
        // 5935 lies below the 6 GHz range start of 5955 but is still accepted by this single
        // equality check.
        return (freqMhz == BAND_6_GHZ_OP_CLASS_136_CH_2_FREQ_MHZ
                || freqMhz in BAND_6_GHZ_START_FREQ_MHZ until (BAND_6_GHZ_END_FREQ_MHZ + 1))
    }

}
