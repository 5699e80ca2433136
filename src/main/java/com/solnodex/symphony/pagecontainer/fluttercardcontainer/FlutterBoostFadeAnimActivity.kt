package com.solnodex.symphony.pagecontainer.fluttercardcontainer

import com.solnodex.symphony.flutter.UnheardFlutterBoostActivity

/**
 * The Flutter page container for configs with showFadeAnimation: it opens with the fade given in
 * the start options and closes with a fade as well.
 */
class FlutterBoostFadeAnimActivity : UnheardFlutterBoostActivity() {
    override fun finish() {
        super.finish()
        @Suppress("DEPRECATION")
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }
}
