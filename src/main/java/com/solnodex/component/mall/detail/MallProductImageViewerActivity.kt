/*
 * Shows product images full screen in an ImageViewerFragment, with an optional purchase bar over
 * them. Callers build the launch intent with newIntent. onCreate reads the extras, finishes at
 * once when there are no URLs, adds the fragment only on first creation, then binds the bar.
 * Tapping the enabled bar action sets RESULT_OK and finishes, and the fade transition is played on
 * every finish.
 */
package com.solnodex.component.mall.detail

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.solnodex.common.ui.button.DynaButtonSize
import com.solnodex.common.ui.button.DynaButtonVariant
import com.solnodex.common.ui.button.DynaButtonView
import com.solnodex.component.mall.impl.R
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.lib.imageviewer.R as ImageViewerR
import com.solnodex.lib.imageviewer.fragment.ImageViewerFragment

internal class MallProductImageViewerActivity : AppCompatActivity() {
    /**
     * The extra keys are private, so callers build the intent through newIntent.
     */
    companion object {
        private const val EXTRA_IMAGE_URLS = "mall_product_image_urls"
        private const val EXTRA_INITIAL_POSITION = "mall_product_image_initial_position"
        private const val EXTRA_PRICE = "mall_product_image_price"
        private const val EXTRA_ORIGINAL_PRICE = "mall_product_image_original_price"
        private const val EXTRA_ACTION_TEXT = "mall_product_image_action_text"
        private const val EXTRA_ACTION_ENABLED = "mall_product_image_action_enabled"
        private const val EXTRA_ACTION_DISABLED_CLICK_MESSAGE =
            "mall_product_image_action_disabled_click_message"

        fun newIntent(
            context: Context,
            imageUrls: List<String>,
            initialPosition: Int,
            overlayTitle: String?,
            overlaySubtitle: String?,
            overlayActionText: String?,
            overlayActionEnabled: Boolean,
            overlayActionDisabledClickMessage: String?
        ): Intent {
            return Intent(context, MallProductImageViewerActivity::class.java).apply {
                // Copied into an ArrayList because putStringArrayListExtra requires one.
                putStringArrayListExtra(EXTRA_IMAGE_URLS, ArrayList(imageUrls))
                putExtra(EXTRA_INITIAL_POSITION, initialPosition)
                // The overlay title and subtitle are stored under the price and original price
                // keys. Null strings are stored as null and read back as empty.
                putExtra(EXTRA_PRICE, overlayTitle)
                putExtra(EXTRA_ORIGINAL_PRICE, overlaySubtitle)
                putExtra(EXTRA_ACTION_TEXT, overlayActionText)
                putExtra(EXTRA_ACTION_ENABLED, overlayActionEnabled)
                putExtra(EXTRA_ACTION_DISABLED_CLICK_MESSAGE, overlayActionDisabledClickMessage)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Theme and transition are set before super.onCreate so the window is created with the
        // viewer theme.
        setTheme(ImageViewerR.style.ImageViewerAppTheme)
        overridePendingTransition(ImageViewerR.anim.fade_in_500, ImageViewerR.anim.fade_out_500)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mall_activity_product_image_viewer)
        configureFullscreenWindow()
        // A missing extra gives an empty list. The return then skips fragment and bar setup.
        val imageUrls = intent.getStringArrayListExtra(EXTRA_IMAGE_URLS).orEmpty()
        if (imageUrls.isEmpty()) {
            finish()
            return
        }
        // The position is passed on as-is. It is not clamped here.
        val initialPosition = intent.getIntExtra(EXTRA_INITIAL_POSITION, 0)
        // Added only on fresh creation. After recreation the fragment manager restores the
        // existing fragment and its state instead of starting over from initialPosition.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.mall_product_image_viewer_container,
                    ImageViewerFragment.newInstance(imageUrls, initialPosition)
                )
                .commit()
        }
        // Bound on every creation, because the views are new after recreation.
        bindPurchaseBar()
    }

    private fun bindPurchaseBar() {
        val overlayTitle = intent.getStringExtra(EXTRA_PRICE).orEmpty()
        val overlaySubtitle = intent.getStringExtra(EXTRA_ORIGINAL_PRICE).orEmpty()
        val overlayActionText = intent.getStringExtra(EXTRA_ACTION_TEXT).orEmpty()
        val overlayActionEnabled = intent.getBooleanExtra(EXTRA_ACTION_ENABLED, false)
        val overlayActionDisabledClickMessage = intent.getStringExtra(EXTRA_ACTION_DISABLED_CLICK_MESSAGE)
        val purchaseBar = findViewById<View>(R.id.mall_product_image_viewer_purchase_bar)
        // The bar is hidden when the title or action text is blank. This happens when the
        // ViewModel passes null because no buyer action bar is shown.
        if (overlayTitle.isBlank() || overlayActionText.isBlank()) {
            purchaseBar.setVisibility(View.GONE)
            return
        }
        purchaseBar.setVisibility(View.VISIBLE)
        findViewById<TextView>(R.id.mall_product_image_viewer_price).setText(overlayTitle)
        findViewById<TextView>(R.id.mall_product_image_viewer_original_price).apply {
            setText(overlaySubtitle)
            // The original price is hidden when blank, and is always drawn with strike-through.
            setVisibility(if (overlaySubtitle.isBlank()) View.GONE else View.VISIBLE)
            setPaintFlags(getPaintFlags() or Paint.STRIKE_THRU_TEXT_FLAG)
        }
        val actionButton = findViewById<DynaButtonView>(R.id.mall_product_image_viewer_purchase_action)
        actionButton.text = overlayActionText
        actionButton.setSize(DynaButtonSize.Medium)
        actionButton.setVariant(DynaButtonVariant.Filled)
        // A disabled button ignores the normal click listener. A disabled click shows a toast only
        // when a non-blank message was passed.
        actionButton.setEnabled(overlayActionEnabled)
        actionButton.setOnClickListener {
            // RESULT_OK tells the launcher that the purchase action was tapped.
            setResult(RESULT_OK)
            finish()
        }
        if (overlayActionDisabledClickMessage?.isNotBlank() == true) {
            actionButton.setOnDisableClickListener {
                DynaToast.show(overlayActionDisabledClickMessage)
            }
        }
    }

    /**
     * Makes the system bars transparent and lets content draw into the display cutout on P and
     * later. On R and later it hides the navigation bars, which can be revealed by a swipe. Older
     * versions use the deprecated immersive-sticky flags instead.
     */
    private fun configureFullscreenWindow() {
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(false)
            window.insetsController?.setSystemBarsBehavior(
                WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            )
            window.insetsController?.hide(WindowInsets.Type.navigationBars())
        } else {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                )
        }
    }

    /**
     * The transition is overridden after super.finish so the fade applies to every exit path,
     * including back.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }
}
