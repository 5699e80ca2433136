/*
 * Shows a player cover in an ImageFilterView and switches covers with Coil, using a placeholder
 * and a crossfade. loadCover is the entry point: it skips a path equal to the last one and loads
 * directly when animation is off. Otherwise it first checks the caches without using the network.
 * A cache hit crossfades straight to the cover; a miss fades to the empty placeholder, waits
 * loadingDuration, then loads the real cover through showTargetImage. resetToEmptyJob and
 * loadingTargetJob track these two phases, pendingPath carries the newest path requested during
 * the reset phase, and CoverState keeps the last path across instance-state saving.
 */
package com.solnodex.symphony.player.widget

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.utils.widget.ImageFilterView
import coil3.ImageLoader
import coil3.asDrawable
import coil3.request.CachePolicy
import coil3.request.ImageRequest
import coil3.request.ImageResult
import coil3.request.SuccessResult
import coil3.request.allowHardware
import coil3.request.error
import coil3.request.placeholder
import coil3.request.target
import coil3.request.transformations
import coil3.request.transitionFactory
import com.commit451.coiltransformations.BlurTransformation
import com.solnodex.infra.log.DynaLog
import com.solnodex.lib.image.extensions.preloadImage
import com.solnodex.symphony.R
import com.solnodex.symphony.common.utils.transition.CrossfadeTransition
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import splitties.init.appCtx

class PlayerCoverView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyle: Int = 0
) : ImageFilterView(context, attrs, defStyle) {

  companion object {
    /**
     * Built once and shared by every instance, with hardware bitmaps turned off for all its
     * requests.
     */
    private val sharedBlurImageLoader by lazy {
      ImageLoader.Builder(appCtx)
        .allowHardware(false)
        .build()
    }
  }

  private val imageLoader: ImageLoader
    get() = sharedBlurImageLoader

  /**
   * Milliseconds; used as the crossfade length and as the wait after fading to the placeholder, so
   * the real cover starts loading only once that fade ends.
   */
  private val loadingDuration: Int = 500

  var emptyHolder: Int = R.drawable.ic_dyna_placeholder

  var isBackground = false
  var blurRadius: Float = 25f

  private val diskcachePolicy: CachePolicy = CachePolicy.ENABLED

  var showBlur: Boolean = false

  var enableLog: Boolean = false

  private var resetToEmptyJob: Job? = null
  private var loadingTargetJob: Job? = null

  /**
   * Set before any loading starts, so a repeated path is dropped even while its load is still
   * running.
   */
  private var lastLoadCover: String? = null

  /**
   * Volatile because loadCover writes it while the IO coroutines and completion handlers read and
   * clear it.
   */
  @Volatile
  private var pendingPath: String? = null

  /**
   * Cancels the earlier target load so only the latest request reaches the view. execute suspends
   * until Coil finishes, so loadingTargetJob stays active for the whole load; loadCover relies on
   * this to detect a load in flight.
   */
  private fun showTargetImage(data: Any?, outerContext: CoroutineContext, showPlaceHolder: Boolean = true, showCrossfade: Boolean = true) {
    loadingTargetJob?.cancel()
    // The caller's context makes the new job a child of the caller's Job, so cancelling the caller
    // cancels the load too.
    loadingTargetJob = CoroutineScope(outerContext + Dispatchers.IO).launch() {
      val request = ImageRequest.Builder(context)
        .data(data)
        .allowHardware(false)
        .apply {
          if (showPlaceHolder && !isBackground) {
            placeholder(emptyHolder)
            error(emptyHolder)
          } else {
            // The shown drawable is the placeholder, so the crossfade starts from the old cover
            // instead of a blank.
            placeholder(drawable)
          }
          if (showBlur) transformations(BlurTransformation(appCtx, blurRadius, 6f))
          if (showCrossfade) transitionFactory(CrossfadeTransition.Factory(loadingDuration))
        }.target(this@PlayerCoverView).build()
      imageLoader.execute(request)
    }
  }

  /** @param localPath: 封面的 url 或者 localpath
   *  @param showAnim: 是否使用动画效果，为 false 时，直接加载封面，不使用过渡效果
   **/
  suspend fun loadCover(localPath: String?, showAnim: Boolean = true, isRadioFirstLoad: Boolean = false) {
    // A null path becomes the empty string, so repeated null calls count as duplicates.
    val path = localPath ?: ""
    if (lastLoadCover == path) return
    // Captured so the jobs launched below inherit the caller's Job.
    val outerContext = coroutineContext

    if (enableLog) {
      DynaLog.d("lastLoadCover: showAnim=$showAnim, isRadioFirstLoad=$isRadioFirstLoad, $lastLoadCover, path: $path")
    }
    lastLoadCover = path

    // Without animation the request is enqueued directly, bypassing the cache check and both
    // tracked jobs.
    if (!showAnim) {
      val imageLoader = imageLoader
      val request = ImageRequest.Builder(context).data(path)
        .apply {
          target(this@PlayerCoverView)
          error(emptyHolder)
          if (showBlur) transformations(BlurTransformation(appCtx, blurRadius, 6f))
        }
        .build()
      imageLoader.enqueue(request)
    } else {
      path.preloadImage()

      // While the reset phase runs, only the newest path is kept; the running job picks it up in
      // its cache loop or after its delay, and this handler covers the case where the job finished
      // without taking it.
      if (resetToEmptyJob?.isActive == true) {
        if (enableLog) DynaLog.e("resetToEmpty active, loadingTarget active statue: ${loadingTargetJob?.isActive}")

        pendingPath = path
        resetToEmptyJob?.invokeOnCompletion {
          val latePath = pendingPath
          // Clearing before loading stops handlers registered by earlier calls from loading the
          // same path again.
          if (latePath != null) {
            pendingPath = null
            showTargetImage(latePath, outerContext)
          }
        }
      } else if (loadingTargetJob?.isActive == true) {
        if (enableLog) DynaLog.e("loadingTarget is active, stop it and show $path")

        loadingTargetJob?.cancel()
        showTargetImage(path, outerContext)
      } else {
        if (enableLog) DynaLog.e("resetToEmpty start")

        resetToEmptyJob = CoroutineScope(outerContext + Dispatchers.IO).launch {
          var data = path
          var result: ImageResult?
          var checkTime: Long?

          // 不走网络，只检查缓存；期间有新的待加载路径则重新检查
          do {
            val pendingResult = pendingPath
            if (pendingResult != null) pendingPath = null

            // Falls back to the launching path when nothing newer is pending; the last value
            // chosen here is the one used below.
            data = pendingResult ?: path

            val request: ImageRequest = ImageRequest.Builder(context)
              .data(data)
              .allowHardware(false)
              .networkCachePolicy(CachePolicy.DISABLED)
              .build()

            // checkTime ends as the duration of the last cache check only, used just for the log.
            checkTime = System.currentTimeMillis()
            result = imageLoader.execute(request)
            checkTime = System.currentTimeMillis() - checkTime

          } while (pendingPath != null)

          if (result is SuccessResult) {
            if (enableLog) DynaLog.e("resetToEmpty hasCache! checkTime:$checkTime")
            // For a background view the path is passed on instead of the decoded drawable. The
            // placeholder is off, so the crossfade runs from the current image, and it is skipped
            // on a radio first load.
            showTargetImage(
              if (isBackground) data else (result as SuccessResult).image.asDrawable(resources),
              outerContext, false, showCrossfade = !isRadioFirstLoad
            )
          } else {
            // A background view keeps its current image instead of fading to the placeholder.
            if (!isBackground) {
              if (enableLog) DynaLog.d("reset to empty image")
              val request = ImageRequest.Builder(context)
                .data(emptyHolder)
                .apply {
                  // On a radio first load the placeholder appears at once, without a crossfade.
                  if (!isRadioFirstLoad) {
                    placeholder(drawable)
                    transitionFactory(CrossfadeTransition.Factory(loadingDuration))
                  }
                }
                .allowHardware(false)
                .target(this@PlayerCoverView)
                .build()
              imageLoader.enqueue(request)
            }
            // If the caller is cancelled during this wait, the job ends here and the cover below
            // is never loaded.
            delay(loadingDuration.toLong())
            if (isActive) {
              if (enableLog) {
                DynaLog.e("resetToEmptyJob finish")
              }
              // A path that arrived during the wait replaces the original one.
              val loadPath = pendingPath
              if (loadPath != null) pendingPath = null
              showTargetImage(loadPath ?: path, outerContext)
            }
          }
        }
      }
    }
  }

  /**
   * Restoring lastLoadCover makes a later loadCover call with the same path return early.
   */
  override fun onRestoreInstanceState(state: Parcelable?) {
    if (state is CoverState) {
      super.onRestoreInstanceState(state.superState)
      lastLoadCover = state.savedLastCoverPath
    } else {
      super.onRestoreInstanceState(state)
    }
  }

  /**
   * Wraps the superclass state so the last cover path is kept across save and restore.
   */
  override fun onSaveInstanceState(): Parcelable {
    val colorState = CoverState(super.onSaveInstanceState())
    colorState.savedLastCoverPath = lastLoadCover
    return colorState
  }

  class CoverState : View.BaseSavedState {
    var savedLastCoverPath: String? = null

    constructor(superState: Parcelable?) : super(superState)

    /**
     * Reads in the order writeToParcel writes: superclass state first, then the path.
     */
    private constructor(parcel: Parcel) : super(parcel) {
      savedLastCoverPath = parcel.readString()
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
      super.writeToParcel(out, flags)
      out.writeString(savedLastCoverPath)
    }

    companion object {
      /**
       * Static CREATOR field that Android's Parcelable mechanism uses to rebuild CoverState from a
       * parcel.
       */
      @JvmField
      val CREATOR = object : Parcelable.Creator<CoverState> {
        override fun createFromParcel(parcel: Parcel): CoverState {
          return CoverState(parcel)
        }

        override fun newArray(size: Int): Array<CoverState?> {
          return arrayOfNulls(size)
        }
      }
    }
  }
}
