/*
 * Hosts the speaker setup navigation flow and picks its entry point from boolean intent extras set
 * by the companion starters. initLayout restarts the graph at the Wi-Fi search screen when adding
 * a speaker, and onCreate reads the splash flag to drop the enter transition.
 */
package com.solnodex.symphony.speaker.setup

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.navigation.findNavController
import com.solnodex.symphony.R
import com.solnodex.symphony.databinding.ActivitySpeakerSetupBinding
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class SpeakerSetupActivity : Hilt_SpeakerSetupActivity<ActivitySpeakerSetupBinding>() {
    override fun initData() {

    }

    companion object {
        /**
         * Each starter sets exactly one of these keys to true; a key that is absent reads as
         * false.
         */
        private const val KEY_ADD_SPEAKER = "kas"
        private const val KEY_FROM_SPLASH = "kfs"
        private const val KEY_OPEN_SPEAKER_LIST = "kosl"

        fun startToAddSpeaker(context: Context) {
            val intent = Intent(context, SpeakerSetupActivity::class.java)
            intent.putExtra(KEY_ADD_SPEAKER, true)
            context.startActivity(intent)
        }

        fun startToSpeakerList(context: Context) {
            val intent = Intent(context, SpeakerSetupActivity::class.java)
            intent.putExtra(KEY_OPEN_SPEAKER_LIST, true)
            context.startActivity(intent)
        }

        fun startWithAnim(context: Context) {
            val intent = Intent(context, SpeakerSetupActivity::class.java)
            intent.putExtra(KEY_FROM_SPLASH, true)
            context.startActivity(intent)
        }
    }

    /**
     * The value is read once, on first access, and cached, so later edits to this extra are not
     * seen.
     */
    val openSpeakerList by lazy { intent.getBooleanExtra(KEY_OPEN_SPEAKER_LIST, false) }

    override fun initLayout() {
        super.initLayout()
        val navController = findNavController(R.id.nav_host_fragment_activity_speaker_setup)
        // The setup graph is inflated again with searchSpeakerWifiFragment as its start, so the
        // add-speaker flow opens directly on that screen.
        if (intent.getBooleanExtra(KEY_ADD_SPEAKER, false)) {
            val navGraph =
                navController.navInflater.inflate(R.navigation.speaker_setup_navigation).apply {
                    setStartDestination(R.id.searchSpeakerWifiFragment)
                }
            navController.graph = navGraph
        }
    }
    override fun initView() {
        if (intent.getBooleanExtra(KEY_ADD_SPEAKER, false)) {

        } else {
            if (intent.getBooleanExtra(KEY_FROM_SPLASH, false)) {

            }
        }
    }

    /**
     * This returns true while the splash flag is set, and passing reset clears the flag in the
     * intent. For example, two calls with reset true return true and then false.
     */
    fun needShowLogoAnim(reset: Boolean): Boolean {
        if (intent.getBooleanExtra(KEY_FROM_SPLASH, false)) {
            if (reset) {
                intent.putExtra(KEY_FROM_SPLASH, false)
            }
            return true
        }
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The check runs without resetting, so the flag still reads true for later callers.
        // Zeroing the transition removes the enter animation when the screen is launched from
        // splash.
        if (needShowLogoAnim(false)) {
            overridePendingTransition(0, 0)
        }
        super.onCreate(savedInstanceState)
    }
}
