/*
 * Shows a full-screen, swipeable viewer for one or more images, given either as web addresses or
 * as local file paths passed in through fragment arguments. The outer fragment reads those
 * arguments in onCreateView, builds an ImagePagerAdapter and wires the back button, page counter,
 * optional promotional overlay and status-bar spacer. The adapter creates one ImageFragment per
 * page and keeps a position map of them, which the page-change callback uses to reset zoom on
 * pages that have stopped moving. Each ImageFragment downloads a remote image into the app cache
 * on a coroutine, or loads a file directly, then hands it to ImageViewer and switches between
 * spinner and error page.
 */
package com.solnodex.lib.imageviewer.fragment

import android.graphics.Bitmap
import android.graphics.Paint
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.solnodex.lib.imageviewer.ImageViewer
import com.solnodex.lib.imageviewer.R
import com.solnodex.lib.imageviewer.utils.StatusBarHeightUtils
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import java.io.File
import java.io.FileOutputStream
import java.math.BigInteger
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 图片查看器片段
 * 
 * 该片段提供了图片查看功能，支持以下特性：
 * - 多图片浏览（支持左右滑动）
 * - 图片加载（支持URL加载和本地文件加载）
 * - 图片缩放和平移（支持双指缩放）
 * - 图片下滑关闭
 * - 进度条显示
 * 
 * 使用示例：
 * ```
 * // 从文件路径加载单张图片
 * val fragment = ImageViewerFragment.newInstanceFromFile(filePath)
 * 
 * // 从网络URL加载单张图片
 * val fragment = ImageViewerFragment.newInstance(imageUrl)
 * 
 * // 从多个文件路径加载图片
 * val fragment = ImageViewerFragment.newInstanceFromFiles(
 *     listOf(filePath1, filePath2, filePath3),
 *     initialPosition = 0
 * )
 * 
 * // 从多个URL加载图片
 * val fragment = ImageViewerFragment.newInstance(
 *     listOf(imageUrl1, imageUrl2, imageUrl3),
 *     initialPosition = 0
 * )
 * 
 * // 显示Fragment
 * supportFragmentManager.beginTransaction()
 *     .add(R.id.container, fragment)
 *     .commit()
 * ```
 */
class ImageViewerFragment : Fragment(){

    /**
     * Views assigned in onCreateView; any public method that touches viewPager2 must run after the
     * view exists, or the lateinit access throws.
     */
    private lateinit var viewPager2: ViewPager2
    private lateinit var btnBack: ImageView
    private lateinit var pageCounter: TextView
    private lateinit var businessOverlay: View
    private lateinit var businessOverlayTitle: TextView
    private lateinit var businessOverlaySubtitle: TextView
    private lateinit var businessOverlayAction: TextView
    /**
     * Hold the lists the pager was last built from, set from arguments in onCreateView or replaced
     * by loadImages and loadImageFiles.
     */
    private var imageUrls: List<String>? = null
    private var imageFilePaths: List<String>? = null

    /**
     * Bundle keys shared by the factory methods and onCreateView; the overlay keys are written
     * only by the multi-URL newInstance.
     */
    companion object {
        private const val ARG_IMAGE_URL = "image_url"
        private const val ARG_IMAGE_URLS = "image_urls"
        private const val ARG_IMAGE_FILE_PATH = "image_file_path"
        private const val ARG_IMAGE_FILE_PATHS = "image_file_paths"
        private const val ARG_INITIAL_POSITION = "initial_position"
        private const val ARG_BUSINESS_OVERLAY_TITLE = "business_overlay_title"
        private const val ARG_BUSINESS_OVERLAY_SUBTITLE = "business_overlay_subtitle"
        private const val ARG_BUSINESS_OVERLAY_ACTION_TEXT = "business_overlay_action_text"
        private const val ARG_BUSINESS_OVERLAY_ACTION_TOAST = "business_overlay_action_toast"

        /**
         * Single-URL mode: onCreateView wraps this value in a one-item list, so the page counter
         * is hidden and no initial position is stored (it reads as 0).
         */
        fun newInstance(imageUrl: String): ImageViewerFragment {
            val fragment = ImageViewerFragment()
            val args = Bundle()
            args.putString(ARG_IMAGE_URL, imageUrl)
            fragment.arguments = args
            return fragment
        }

        /**
         * Null overlay strings are stored as absent keys and read back as empty, which keeps the
         * overlay hidden unless both title and action text are given.
         */
        fun newInstance(
            imageUrls: List<String>,
            initialPosition: Int = 0,
            overlayTitle: String? = null,
            overlaySubtitle: String? = null,
            overlayActionText: String? = null,
            overlayActionToast: String? = null,
        ): ImageViewerFragment {
            val fragment = ImageViewerFragment()
            val args = Bundle()
            args.putStringArrayList(ARG_IMAGE_URLS, ArrayList(imageUrls))
            args.putInt(ARG_INITIAL_POSITION, initialPosition)
            args.putString(ARG_BUSINESS_OVERLAY_TITLE, overlayTitle)
            args.putString(ARG_BUSINESS_OVERLAY_SUBTITLE, overlaySubtitle)
            args.putString(ARG_BUSINESS_OVERLAY_ACTION_TEXT, overlayActionText)
            args.putString(ARG_BUSINESS_OVERLAY_ACTION_TOAST, overlayActionToast)
            fragment.arguments = args
            return fragment
        }

        /**
         * Single-file mode, checked only when neither list key holds a non-empty list and no
         * single URL is present.
         */
        fun newInstanceFromFile(filePath: String): ImageViewerFragment {
            val fragment = ImageViewerFragment()
            val args = Bundle()
            args.putString(ARG_IMAGE_FILE_PATH, filePath)
            fragment.arguments = args
            return fragment
        }

        /**
         * The position is applied with setCurrentItem in onCreateView; ViewPager2 clamps an
         * out-of-range value to the last page.
         */
        fun newInstanceFromFiles(filePaths: List<String>, initialPosition: Int = 0): ImageViewerFragment {
            val fragment = ImageViewerFragment()
            val args = Bundle()
            args.putStringArrayList(ARG_IMAGE_FILE_PATHS, ArrayList(filePaths))
            args.putInt(ARG_INITIAL_POSITION, initialPosition)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Fills the overlay from arguments; the Toast text is captured once here, so later argument
     * changes have no effect on the click handler.
     */
    private fun setupBusinessOverlay() {
        val title = arguments?.getString(ARG_BUSINESS_OVERLAY_TITLE).orEmpty()
        val subtitle = arguments?.getString(ARG_BUSINESS_OVERLAY_SUBTITLE).orEmpty()
        val actionText = arguments?.getString(ARG_BUSINESS_OVERLAY_ACTION_TEXT).orEmpty()
        val actionToast = arguments?.getString(ARG_BUSINESS_OVERLAY_ACTION_TOAST).orEmpty()

        // 仅当标题和按钮文案都不为空时才展示浮层
        if (title.isBlank() || actionText.isBlank()) {
            businessOverlay.visibility = View.GONE
            return
        }

        businessOverlay.visibility = View.VISIBLE
        businessOverlayTitle.text = title
        businessOverlaySubtitle.text = subtitle
        businessOverlaySubtitle.visibility = if (subtitle.isNotBlank()) View.VISIBLE else View.GONE
        // The subtitle is always drawn with a strike-through; OR-ing keeps any paint flags already
        // set on the view.
        businessOverlaySubtitle.paintFlags =
            businessOverlaySubtitle.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        businessOverlayAction.text = actionText
        // A blank toast text makes the button do nothing visible, but the click is still reported
        // to the tracking helper.
        businessOverlayAction.setOnClickListener {
            if (actionToast.isNotBlank()) {
                Toast.makeText(requireContext(), actionToast, Toast.LENGTH_SHORT).show()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    /** 刷新页码显示，如 2/5；只有一页时隐藏。 */
    private fun updatePageCounter() {
        // Reads the pager's live position and count; for position 1 in a five-page list the format
        // string gets 2 and 5. Only a count of exactly 1 hides the counter.
        val currentPosition = viewPager2.currentItem
        val itemCount = viewPager2.adapter?.itemCount ?: 0
        if (itemCount == 1) {
            pageCounter.visibility = View.GONE
            return
        }
        pageCounter.visibility = View.VISIBLE
        pageCounter.text = getString(R.string.lib_image_viewer_page_counter_text, currentPosition + 1, itemCount)
    }

    /**
     * 获取当前页码（从 0 开始）。
     * 例如前进 2 页后，currentPage 会是 2。
     */
    val currentPage: Int
        get() = viewPager2.currentItem

    /** 获取当前列表总页数。 */
    val pageCount: Int
        get() = viewPager2.adapter?.itemCount ?: 0

    /** 按程序化方式跳到指定页码。 */
    fun setCurrentPage(position: Int) {
        // The property setter on ViewPager2 scrolls with animation, unlike the non-animated jump
        // used in onCreateView.
        viewPager2.currentItem = position
    }

    /** 程序化加载本地文件列表，替换当前 Adapter 数据。 */
    fun loadImageFiles(filePaths: List<String>, initialPosition: Int = 0) {
        // A fresh adapter discards all existing page fragments and the old zoom map, so every page
        // reloads from scratch.
        imageFilePaths = filePaths
        viewPager2.adapter = ImagePagerAdapter(this, null, filePaths)
        setCurrentPage(initialPosition)
        updatePageCounter()
    }

    /** 程序化加载远程图片列表，替换当前 Adapter 数据。 */
    fun loadImages(urls: List<String>, initialPosition: Int = 0) {
        // Same as loadImageFiles but for remote addresses; the stored file list is left as it was.
        imageUrls = urls
        viewPager2.adapter = ImagePagerAdapter(this, urls, null)
        setCurrentPage(initialPosition)
        updatePageCounter()
    }

    /**
     * 创建Fragment视图
     *
     * @param inflater 布局填充器
     * @param container 父容器
     * @param savedInstanceState 保存的实例状态
     * @return 创建的视图
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // 加载布局文件
        val rootView = inflater.inflate(R.layout.fragment_image_viewer, container, false)

        // 初始化ViewPager2
        viewPager2 = rootView.findViewById(R.id.viewPager2)
        // 设置预加载范围为2
        viewPager2.offscreenPageLimit = 2
        // The layout must provide all of these ids; findViewById returns null otherwise and the
        // non-null lateinit assignment fails.
        btnBack = rootView.findViewById(R.id.btn_back)
        pageCounter = rootView.findViewById(R.id.page_counter)
        businessOverlay = rootView.findViewById(R.id.business_overlay)
        businessOverlayTitle = rootView.findViewById(R.id.business_overlay_title)
        businessOverlaySubtitle = rootView.findViewById(R.id.business_overlay_subtitle)
        businessOverlayAction = rootView.findViewById(R.id.business_overlay_action)

        // Closing finishes the whole hosting activity rather than popping this fragment from the
        // back stack.
        btnBack.setOnClickListener {
            requireActivity().finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // Runs before the adapter is set because it depends only on arguments, not on pager state.
        setupBusinessOverlay()

        // 配置SubsamplingScaleImageView的图片解码器
        SubsamplingScaleImageView.setPreferredBitmapConfig(Bitmap.Config.ARGB_8888)

        // 从参数中获取图片URL列表或单个URL
        imageUrls = arguments?.getStringArrayList(ARG_IMAGE_URLS)
        imageFilePaths = arguments?.getStringArrayList(ARG_IMAGE_FILE_PATHS)

        // 设置适配器
        if (imageUrls?.isNotEmpty() == true) {
            // A URL list wins over a file list when both are present; empty lists fall through to
            // the single-image keys.
            viewPager2.adapter = ImagePagerAdapter(this, imageUrls, null)
        } else if (imageFilePaths?.isNotEmpty() == true) {
            viewPager2.adapter = ImagePagerAdapter(this, null, imageFilePaths)
        } else {
            // 单张图片模式
            val singleUrl = arguments?.getString(ARG_IMAGE_URL)
            val singlePath = arguments?.getString(ARG_IMAGE_FILE_PATH)
            // If no image key is present at all, no adapter is set and the counter logic sees a
            // count of 0.
            if (singleUrl != null) {
                viewPager2.adapter = ImagePagerAdapter(this, listOf(singleUrl), null)
            } else if (singlePath != null) {
                viewPager2.adapter = ImagePagerAdapter(this, null, listOf(singlePath))
            }
        }

        // 设置初始页面
        val initialPosition = arguments?.getInt(ARG_INITIAL_POSITION, 0) ?: 0
        // Jumps without animation so the viewer opens directly on the requested page instead of
        // scrolling past earlier ones.
        viewPager2.setCurrentItem(initialPosition, false)
        updatePageCounter()

        // Zoom reset waits for the idle state so pages are not rescaled while the user is still
        // dragging or the pager is settling.
        viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    // 页面切换结束后，释放离开页可能残留的缩放状态。
                    // 这样返回上一页或滑到下一页时看到的就是完整图片，而不是上一页停留的局部放大图。
                    val currentPosition = viewPager2.currentItem
                    (viewPager2.adapter as? ImagePagerAdapter)?.resetInvisibleFragmentsZoom(currentPosition)
                }
            }

            // Keeps the counter text in step with swipes and programmatic jumps alike.
            override fun onPageSelected(position: Int) {
                updatePageCounter()
            }
        })

        // The spacer view is sized after the container has been laid out, since the status-bar
        // height lookup is given the container; with a null container the spacer keeps its layout
        // height.
        rootView.findViewById<View>(R.id.line).let {
            container?.post {
                val activity = requireActivity()
                // 获取状态栏高度，取不到时使用 20dp
                val statusBarHeight = StatusBarHeightUtils.getStatusBarHeight(activity, container)
                // Fallback example: a result of 0 from the utility uses the 20dp dimension
                // converted to pixels for the current screen density.
                val finalHeight = if (statusBarHeight > 0) {
                    statusBarHeight
                } else {
                    resources.getDimensionPixelSize(R.dimen.lib_image_viewer_dp_20)
                }
                it.layoutParams.height = finalHeight
            }
        }

        return rootView
    }

    /**
     * These lifecycle overrides only forward visibility and view events to the analytics tracking
     * helper after the normal framework handling.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    override fun onResume() {
        super.onResume()
        FragmentTrackHelper.trackFragmentResume(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    /**
     * 图片页面适配器
     */
    class ImagePagerAdapter(
        fragment: Fragment,
        private val urls: List<String>?,
        private val filePaths: List<String>?
    ) : FragmentStateAdapter(fragment) {

        // 记录当前被 ViewPager2 持有或最近创建过的子 Fragment，供页面切换后做缩放状态兜底清理。
        private val fragmentMap = mutableMapOf<Int, ImageFragment>()
        
        /**
         * Each page gets its own arguments bundle with exactly one of the two keys; the URL list
         * is checked first, matching getItemCount.
         */
        override fun createFragment(position: Int): Fragment {
            val imageFragment = ImageFragment()
            val args = Bundle()
            if (urls?.isNotEmpty() == true) {
                args.putString(ImageFragment.ARG_IMAGE_URL, urls[position])
            } else if (filePaths?.isNotEmpty() == true) {
                args.putString(ImageFragment.ARG_IMAGE_FILE_PATH, filePaths[position])
            }
            imageFragment.arguments = args
            // A later creation for the same position replaces the earlier entry, so the map holds
            // at most one fragment per position.
            fragmentMap[position] = imageFragment
            return imageFragment
        }
        
        override fun getItemCount(): Int {
            // Example: urls of size 3 gives 3 even if filePaths is also set; both null gives 0
            // pages.
            return urls?.size ?: filePaths?.size ?: 0
        }

        /**
         * 重置已不可见页面的缩放状态，避免左右切页后返回时仍停留在放大后的局部视图。
         */
        fun resetInvisibleFragmentsZoom(currentPosition: Int) {
            // Works on every fragment ever recorded in the map, including ones whose views the
            // pager may already have dropped.
            fragmentMap.forEach { (position, fragment) ->
                val isVisibleOrAdjacent = abs(position - currentPosition) < 1
                // Only the page equal to currentPosition is kept; with current 3 and entries 2, 3,
                // 4, pages 2 and 4 are reset and 3 keeps its zoom.
                if (!isVisibleOrAdjacent) {
                    fragment.resetZoom(position)
                }
            }
        }

        /**
         * 单张图片片段
         */
        class ImageFragment : Fragment() {

            companion object {
                const val ARG_IMAGE_URL = "image_url"
                const val ARG_IMAGE_FILE_PATH = "image_file_path"
            }

            /**
             * Internal so the pager adapter's reset logic can check isInitialized before touching
             * it.
             */
            internal lateinit var imageViewer: ImageViewer
            /**
             * The single in-flight download for this page; kept so a retry or view destruction can
             * cancel it.
             */
            private var loadJob: Job? = null
            // 在主线程上运行加载任务的协程作用域
            private val coroutineScope = CoroutineScope(Dispatchers.Main)

            /**
             * Builds the page in code: image viewer at the bottom, spinner above it, then the
             * hidden error layer on top, so when shown the error page covers both.
             */
            override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
                // 创建根布局
                val rootLayout = FrameLayout(requireContext()).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                }

                // 创建 ImageViewer
                imageViewer = ImageViewer(requireContext()).apply {
                    // Allows zooming up to 20 times the base scale.
                    maxScale = 20f
                }

                // 创建加载视图
                val loadingView = FrameLayout(requireContext())
                val progressBar = ProgressBar(requireContext())
                
                // 获取图片URL或文件路径
                val imageUrl = arguments?.getString(ARG_IMAGE_URL)
                val imageFilePath = arguments?.getString(ARG_IMAGE_FILE_PATH)

                // 加载图片
                if (imageUrl != null) {
                    // The coroutine is dispatched to the main thread rather than run inline, so
                    // its body starts after this method has finished adding the views it shows or
                    // hides.
                    loadImageFromUrl(imageUrl, loadingView, progressBar)
                } else if (imageFilePath != null) {
                    imageViewer.loadFile(imageFilePath)
                }

                // 添加事件监听
                imageViewer.setOnClickListener { 
                    // A single tap on the image closes the host activity, like the back button.
                    requireActivity().finish()
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
                // A downward swipe detected by ImageViewer also closes the host activity, without
                // a tracking call.
                imageViewer.setOnSwipeDownListener {
                    requireActivity().finish()
                }

                // 添加 ImageViewer 到根布局
                val imageParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                rootLayout.addView(imageViewer, imageParams)


                val progressParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.CENTER
                }
                // The spinner starts visible for both URL and file pages and is hidden only by
                // onImageLoaded or the error page.
                rootLayout.addView(progressBar, progressParams)
                progressBar.visibility = View.VISIBLE

                // 添加加载视图到根布局
                val loadingParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                // Error layer with a solid background, hidden until showErrorPage makes it
                // visible.
                loadingView.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.lib_image_viewer_f7f7f7))
                loadingView.visibility = View.GONE
                rootLayout.addView(loadingView, loadingParams)

                val tvFailure = TextView(requireContext()).apply {
                    id = View.generateViewId()
                    text = getString(R.string.lib_image_viewer_load_failed)
                    setTextColor(ContextCompat.getColor(requireContext(), R.color.lib_image_viewer_a8a8a8))
                    textSize = 16f
                }

                val failureParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.CENTER
                    topMargin = resources.getDimensionPixelSize(R.dimen.lib_image_viewer_dp_12)
                }
                loadingView.addView(tvFailure, failureParams)

                val btnRetry = Button(requireContext()).apply {
                    background = ResourcesCompat.getDrawable(this@ImageFragment.resources, R.drawable.retry_btn_bg,null)
                    text = getString(R.string.lib_image_viewer_retry)
                    setTextColor(ContextCompat.getColor(requireContext(), R.color.lib_image_viewer_a1a1a1))
                    setOnClickListener {
                        // 重置状态
                        loadingView.visibility = View.GONE
                        // Restores the loading state before retrying, so a second failure goes
                        // through showErrorPage again.
                        progressBar.visibility = View.VISIBLE
                        // 重新加载
                        imageUrl?.let { loadImageFromUrl(it, loadingView, progressBar) }
                        // A file path is reloaded only when there is no URL, mirroring the choice
                        // made at first load.
                        if (imageUrl == null) imageFilePath?.let { path -> imageViewer.loadFile(path) }
                        // 埋点
                        SensorsDataAutoTrackHelper.trackViewOnClick(it)
                    }
                }
                val btnParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    resources.getDimensionPixelSize(R.dimen.lib_image_viewer_dp_36)
                ).apply {
                    gravity = Gravity.CENTER
                    topMargin = resources.getDimensionPixelSize(R.dimen.lib_image_viewer_dp_48) // 文本下方48dp
                }
                loadingView.addView(btnRetry, btnParams)

                // 设置图片加载事件监听器
                imageViewer.setOnMyImageEventListener(object : ImageViewer.OnMyImageEventListener {
                    // Preview and ready callbacks are deliberately left empty; only full-image
                    // success and failure change the UI.
                    override fun onPreviewLoadError(e: Exception) {}
                    override fun onPreviewReleased() {}
                    
                    // Reached for both downloaded and local files, since every path ends in
                    // imageViewer.loadFile.
                    override fun onImageLoaded() {
                        // 图片加载完成，隐藏加载视图
                        progressBar.visibility = View.GONE
                        loadingView.visibility = View.GONE
                    }
                    
                    override fun onReady() {}
                    
                    override fun onImageLoadError(e: Exception) {
                        // 图片加载失败
                        Log.e("ImageFragment", "图片加载失败", e)
                        // The isAdded check avoids touching resources after the page has been
                        // detached.
                        if (isAdded) {
                            showErrorPage(loadingView, progressBar)
                        }
                    }
                    // Tile errors are only logged and do not show the error page, so a partly
                    // decoded image stays on screen.
                    override fun onTileLoadError(e: Exception) {
                        Log.e("TileLoad", "图块加载失败", e)
                    }

                })

                return rootLayout
            }

            /**
             * Cancels a pending load when the view goes away so the coroutine does not update
             * detached views.
             */
            override fun onDestroyView() {
                super.onDestroyView()
                loadJob?.cancel()
            }

            override fun onHiddenChanged(hidden: Boolean) {
                super.onHiddenChanged(hidden)
                FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
            }

            override fun onPause() {
                super.onPause()
                FragmentTrackHelper.trackFragmentPause(this)
            }

            override fun onResume() {
                super.onResume()
                FragmentTrackHelper.trackFragmentResume(this)
            }

            override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
                super.onViewCreated(view, savedInstanceState)
                FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
            }

            override fun setUserVisibleHint(isVisibleToUser: Boolean) {
                super.setUserVisibleHint(isVisibleToUser)
                FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
            }

            /**
             * Cancels any earlier job first so a retry never runs two downloads for the same page.
             */
            private fun loadImageFromUrl(url: String, loadingView: FrameLayout, progressBar: ProgressBar) {
                // 取消之前的加载任务
                loadJob?.cancel()
                
                // 启动协程加载图片
                loadJob = coroutineScope.launch {
                    // Any exception thrown while checking the cache, downloading or loading ends
                    // in the error page when still attached.
                    try {
                        // 检查URL是否有效
                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            // 如果是本地文件路径
                            if (isAdded) {
                                imageViewer.loadFile(url)
                            }
                            return@launch
                        }

                        // 生成缓存文件名
                        val fileName = "image_${md5(url)}.jpg"
                        // The file name depends only on the address, so the same URL always maps
                        // to the same cache file, e.g. image_ followed by 32 hex digits and .jpg.
                        val cacheFile = File(requireContext().cacheDir, fileName)

                        // 检查缓存文件是否存在
                        if (cacheFile.exists()) {
                            // An existing cache file counts as a hit and is loaded without any
                            // network request.
                            if (isAdded) {
                                imageViewer.loadFile(cacheFile.absolutePath)
                            }
                            return@launch
                        }

                        // 下载图片
                        val downloadSuccess = downloadImage(url, cacheFile)
                        // When the download succeeds but the fragment is no longer added, the else
                        // branch runs yet shows nothing because it checks isAdded too.
                        if (downloadSuccess && isAdded) {
                            imageViewer.loadFile(cacheFile.absolutePath)
                        } else {
                            if(isAdded){
                                showErrorPage(loadingView, progressBar)
                            }

                        }
                    } catch (e: Exception) {
                        // Exceptions here come from the main-thread part; failures inside
                        // downloadImage are caught there and reported as false.
                        Log.e("ImageFragment", "图片加载失败: $url", e)
                        if(isAdded){
                            showErrorPage(loadingView, progressBar)
                        }
                    }
                }
            }

            /**
             * Shows the failure text and retry button and hides the spinner; it does not clear the
             * image viewer.
             */
            private fun showErrorPage(loadingView: FrameLayout, progressBar: ProgressBar) {
                loadingView.visibility = View.VISIBLE
                // 隐藏加载动画
                progressBar.visibility = View.GONE

            }

            /**
             * 下载图片
             * @param urlString 图片URL
             * @param file 保存的文件
             * @return 是否下载成功
             */
            private suspend fun downloadImage(urlString: String, file: File): Boolean = withContext(Dispatchers.IO) {
                // Runs on the IO dispatcher so blocking network and file work stays off the main
                // thread; the caller resumes on Main with the result.
                return@withContext try {
                    val url = URL(urlString)
                    val connection = url.openConnection() as HttpURLConnection
                    try {
                        connection.apply {
                            requestMethod = "GET"
                            // Each timeout is 15000 ms, so a stalled connect or read fails after
                            // 15 seconds instead of hanging the page.
                            connectTimeout = 15000
                            readTimeout = 15000
                            doInput = true
                        }
                        connection.connect()

                        // Only 200 counts as success; redirects or errors return false before the
                        // cache file is created, so no empty file is left behind.
                        if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                            return@withContext false
                        }

                        // Both streams are closed by use even if copying throws, and the exception
                        // then reaches the outer catch.
                        connection.inputStream.use { input ->
                            FileOutputStream(file).use { output ->
                                val data = ByteArray(4096)
                                var count: Int
                                // Copies at most 4096 bytes per read until read returns -1 at end
                                // of stream; writing only count bytes avoids stale buffer bytes
                                // from a short read.
                                while (input.read(data).also { count = it } != -1) {
                                    output.write(data, 0, count)
                                }
                            }
                        }
                        true
                    } finally {
                        // Runs on success, early false return and exceptions, releasing the
                        // connection in every case.
                        connection.disconnect()
                    }
                } catch (e: Exception) {
                    Log.e("ImageFragment", "下载图片失败: $urlString", e)
                    // Removes a partly written file on failure; otherwise a truncated file would
                    // be taken as a cache hit next time.
                    file.delete()
                    false
                }
            }

            /**
             * 生成字符串的MD5哈希值
             * @param input 输入字符串
             * @return MD5哈希值
             */
            private fun md5(input: String): String {
                // Hashes the UTF-8 bytes of the string and renders the 16-byte digest as lowercase
                // hex.
                val md = MessageDigest.getInstance("MD5")
                val digest = md.digest(input.toByteArray())
                val bigInt = BigInteger(1, digest)
                // BigInteger drops leading zero digits, so a digest starting with a zero nibble
                // yields 31 characters; padding restores the fixed 32-character length.
                return bigInt.toString(16).padStart(32, '0')
            }

            /**
             * 重置缩放
             */
            fun resetZoom(position: Int) {
                // Pages created but never given a view have no imageViewer yet, so the check
                // prevents an uninitialized lateinit access.
                if (this::imageViewer.isInitialized) {
                    // The position argument is used only in this log line; the reset itself
                    // affects just this page's viewer.
                    Log.d("ImageViewer22", "Scale: ${imageViewer.getScale()}, Position: ${position}")
                    imageViewer.resetScaleAndCenter()
                }
            }
        }
    }
}
