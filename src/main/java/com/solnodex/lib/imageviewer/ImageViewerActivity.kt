/*
 * Opens a full-screen image viewer from intent extras that hold either URLs or local file paths,
 * plus a starting page. The two builders write different extras; onCreate reads both, picks one
 * list, and puts a single ImageViewerFragment into the container. The same fade animations play on
 * opening and on finishing.
 */
package com.solnodex.lib.imageviewer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.solnodex.lib.imageviewer.fragment.ImageViewerFragment

/**
 * Full-screen viewer of remote images or local files, one page each, opened at a given page.
 */
class ImageViewerActivity : AppCompatActivity() {

    companion object {
        private const val EXTRA_IMAGE_URLS = "image_viewer_image_urls"
        private const val EXTRA_FILE_PATHS = "image_viewer_file_paths"
        private const val EXTRA_INITIAL_POSITION = "image_viewer_initial_position"

        /** Opens the viewer on [urls] (local paths are shown as files too). */
        fun startNewIntent(context: Context, urls: List<String>, initialPosition: Int = 0) {
            val intent = Intent(context, ImageViewerActivity::class.java).apply {
                putStringArrayListExtra(EXTRA_IMAGE_URLS, ArrayList(urls))
                putExtra(EXTRA_INITIAL_POSITION, initialPosition)
                // A non-Activity context can only start an activity in a new task.
                if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        /**
         * Only builds the intent, so the caller decides how to start it; unlike startNewIntent, it
         * adds no new-task flag.
         */
        fun newIntentFromFiles(context: Context, filePaths: List<String>, initialPosition: Int = 0): Intent =
            Intent(context, ImageViewerActivity::class.java).apply {
                putStringArrayListExtra(EXTRA_FILE_PATHS, ArrayList(filePaths))
                putExtra(EXTRA_INITIAL_POSITION, initialPosition)
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate, so the window and any restored fragments are
        // created with it.
        setTheme(R.style.ImageViewerAppTheme)
        overridePendingTransition(R.anim.fade_in_500, R.anim.fade_out_500)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_viewer)
        window.statusBarColor = Color.TRANSPARENT
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // orEmpty turns a missing extra into an empty list, so an intent with neither extra
        // reaches the finish below.
        val urls = intent.getStringArrayListExtra(EXTRA_IMAGE_URLS).orEmpty()
        val filePaths = intent.getStringArrayListExtra(EXTRA_FILE_PATHS).orEmpty()
        if (urls.isEmpty() && filePaths.isEmpty()) {
            finish()
            return
        }
        // Restored fragments come back by themselves.
        if (savedInstanceState != null) return
        // The position is passed on without being checked against the list size.
        val initialPosition = intent.getIntExtra(EXTRA_INITIAL_POSITION, 0)
        // When both extras are present, the URLs win and the file paths are ignored.
        val fragment = if (urls.isNotEmpty()) {
            ImageViewerFragment.newInstance(urls, initialPosition)
        } else {
            ImageViewerFragment.newInstanceFromFiles(filePaths, initialPosition)
        }
        supportFragmentManager.beginTransaction()
            .replace(R.id.image_viewer_container, fragment)
            .commit()
    }

    /**
     * The transition is set after super.finish so that it replaces the default close animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.fade_in_500, R.anim.fade_out_500)
    }
}
