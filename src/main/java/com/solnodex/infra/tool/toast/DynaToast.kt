package com.solnodex.infra.tool.toast

import android.app.Application
import android.view.Gravity
import androidx.annotation.StringRes
import com.solnodex.infra.tool.toast.internal.toToasterStyle
import com.hjq.toast.ToastParams
import com.hjq.toast.Toaster
import kotlin.jvm.JvmStatic
import splitties.init.appCtx

/**
 * Application-level Toast utility built on [Toaster].
 * Use [Context.toast], [CharSequence.toastLong], etc. for convenience.
 * Call [DynaToast.init] in Application before showing toasts.
 */
object DynaToast {

    /**
     * Makes init run only once: Toaster.init and the first style and gravity are applied on the
     * first call only.
     */
    private var isInitialized = false

    @JvmStatic
    fun cancel() {
        Toaster.cancel()
    }

    /**
     * Initializes [Toaster] once; later calls do nothing.
     *
     * @param style A style that provides custom layout and margins.
     * If `null` is passed, [Toaster]'s current style is left unchanged.
     */
    @JvmOverloads
    @JvmStatic
    fun init(
        application: Application,
        style: DynaToastStyle? = null,
        gravity: Int = Gravity.TOP,
        xOffset: Int = 0,
        yOffset: Int = 100,
    ) {
        // Later calls return here even with a different style or gravity. Use setStyle or
        // setGravity to change them afterwards.
        if (isInitialized) {
            return
        }

        Toaster.init(application)

        // The style goes first, so the gravity and offsets passed here are the ones set last.
        style?.let {
            Toaster.setStyle(style.toToasterStyle())
        }

        // The defaults place toasts at the top with a y offset of 100.
        Toaster.setGravity(gravity, xOffset, yOffset)

        isInitialized = true
    }

    @JvmStatic
    fun isInitialized(): Boolean {
        return isInitialized
    }

    @JvmStatic
    fun setDebugMode(debug: Boolean) {
        Toaster.setDebugMode(debug)
    }

    @JvmOverloads
    @JvmStatic
    fun setGravity(gravity: Int, xOffset: Int = 0, yOffset: Int = 0) {
        Toaster.setGravity(gravity, xOffset, yOffset)
    }

    @JvmStatic
    fun setStyle(style: DynaToastStyle) {
        Toaster.setStyle(style.toToasterStyle())
    }

    @JvmStatic
    fun show(text: CharSequence?) {
        // Null or empty text is dropped without showing anything, and is never passed to Toaster.
        if (text.isNullOrEmpty()) {
            return
        }
        Toaster.show(text)
    }

    @JvmStatic
    fun show(@StringRes resId: Int) {
        Toaster.show(resId)
    }

    /**
     * Shows the string resource formatted with [args].
     */
    @JvmStatic
    fun show(@StringRes resId: Int, vararg args: Any) {
        // Formatted here with the application context. Too few args for the resource's format
        // makes getString throw.
        val text = appCtx.getString(resId, *args)
        Toaster.show(text)
    }

    @JvmStatic
    fun showLong(text: CharSequence?) {
        if (text.isNullOrEmpty()) {
            return
        }

        Toaster.showLong(text)
    }

    @JvmStatic
    fun showLong(@StringRes resId: Int) {
        Toaster.showLong(resId)
    }

    /**
     * Display a Toast after a delay
     *
     * @param text Toast text
     * @param delayMillis Delay display time. Unit: millisecond
     */
    @JvmStatic
    fun showDelayed(text: CharSequence?, delayMillis: Long) {
        if (text.isNullOrEmpty()) {
            return
        }
        Toaster.delayedShow(text, delayMillis)
    }

    /**
     * Display a Toast after a delay
     *
     * @param resId Resource id
     * @param delayMillis Delay display time. Unit: millisecond
     */
    @JvmStatic
    fun showDelayed(@StringRes resId: Int, delayMillis: Long) {
        Toaster.delayedShow(resId, delayMillis)
    }

    /**
     * Show toast with custom style after an optional delay
     *
     * @param text The text to be displayed by the Toast.
     * @param style Style used for displaying the Toast.
     * @param delayMillis Delay before showing this Toast. Unit: millisecond
     */
    @JvmOverloads
    @JvmStatic
    fun showWithStyle(text: CharSequence?, style: DynaToastStyle, delayMillis: Long = 0) {
        if (text.isNullOrEmpty()) {
            return
        }

        // Style and delay go into this call's params only. The style set by init or setStyle stays
        // in place.
        val params = ToastParams()
        params.text = text
        params.delayMillis = delayMillis
        params.style = style.toToasterStyle()

        Toaster.show(params)
    }
}
