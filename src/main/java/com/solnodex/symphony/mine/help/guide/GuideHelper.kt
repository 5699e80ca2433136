/*
 * Builds the ordered step lists shown by the audio setup guide, reading titles and texts from the
 * application context's resources anew on each call. Both lists share the pairing and LED flashing
 * steps; the first also opens with a power-up step, and callers get the list back through
 * toUnmodifiableList rather than the mutable builder.
 */
package com.solnodex.symphony.mine.help.guide

import com.solnodex.infra.tool.extensions.toUnmodifiableList
import com.solnodex.symphony.R
import splitties.init.appCtx

object GuideHelper {
    fun getCodiGuideList():List<AudioConfigGuideBean> {
        val guideList: MutableList<AudioConfigGuideBean> = mutableListOf()
        val resources = appCtx.resources
        guideList.add(AudioConfigGuideBean(
            R.drawable.ic_speaker_setup_guide_codi_connect_to_power,
            resources.getText(R.string.guide_title_1).toString(),
            resources.getText(R.string.guide_content_1).toString()
        ))

        // Steps are shown in list order, so the pairing step (title_3) comes before the LED step
        // (title_2) despite the resource numbering.
        guideList.add(AudioConfigGuideBean(
            R.drawable.ic_speaker_setup_guide_codi_pairing_mode,
            resources.getText(R.string.guide_title_3).toString(),
            resources.getText(R.string.guide_content_3).toString()
        ))

        guideList.add(AudioConfigGuideBean(
            R.drawable.ic_speaker_setup_guide_codi_led_flashing,
            resources.getText(R.string.guide_title_2).toString(),
            resources.getText(R.string.guide_content_2).toString()
        ))

        return guideList.toUnmodifiableList()
    }

    /**
     * Same as the list above minus the power step, so it has two entries instead of three.
     */
    fun getConnectGuideList():List<AudioConfigGuideBean> {
        val guideList: MutableList<AudioConfigGuideBean> = mutableListOf()
        val resources = appCtx.resources
        guideList.add(AudioConfigGuideBean(
            R.drawable.ic_speaker_setup_guide_codi_pairing_mode,
            resources.getText(R.string.guide_title_3).toString(),
            resources.getText(R.string.guide_content_3).toString()
        ))
        
        guideList.add(AudioConfigGuideBean(
            R.drawable.ic_speaker_setup_guide_codi_led_flashing,
            resources.getText(R.string.guide_title_2).toString(),
            resources.getText(R.string.guide_content_2).toString()
        ))
        return guideList.toUnmodifiableList()
    }
}
