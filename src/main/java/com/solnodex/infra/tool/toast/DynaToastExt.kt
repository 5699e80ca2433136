/*
 * Shortcuts that let Context, Fragment, Activity, text and string-resource ids show, delay, style
 * or cancel a toast through DynaToast. The receiver objects are never used; every call goes to the
 * one application-wide Toaster, so DynaToast.init must have run first. Null or empty text is
 * dropped inside DynaToast.
 */
package com.solnodex.infra.tool.toast

import android.app.Activity
import android.content.Context
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

fun Context.toast(text: CharSequence?) {
    DynaToast.show(text)
}

/**
 * The string is formatted with the application context from appCtx, not with this Context.
 */
fun Context.toast(@StringRes resId: Int, vararg args: Any) {
    DynaToast.show(resId, *args)
}

fun Context.toast(@StringRes resId: Int) {
    DynaToast.show(resId)
}

fun Context.toastLong(text: CharSequence?) {
    DynaToast.showLong(text)
}

fun Context.toastLong(@StringRes resId: Int) {
    DynaToast.showLong(resId)
}

fun cancelToast() {
    DynaToast.cancel()
}

/**
 * Null or empty text shows nothing, even after the delay.
 */
fun CharSequence?.toastDelayed(delayMillis: Long) {
    DynaToast.showDelayed(this, delayMillis)
}

fun Fragment.toast(text: CharSequence?) {
    DynaToast.show(text)
}

fun Fragment.toast(@StringRes resId: Int, vararg args: Any) {
    DynaToast.show(resId, *args)
}

fun Fragment.toast(@StringRes resId: Int) {
    DynaToast.show(resId)
}

fun Fragment.toastLong(text: CharSequence?) {
    DynaToast.showLong(text)
}

fun Fragment.toastLong(@StringRes resId: Int) {
    DynaToast.showLong(resId)
}

fun Activity.toast(text: CharSequence?) {
    DynaToast.show(text)
}

fun Activity.toast(@StringRes resId: Int, vararg args: Any) {
    DynaToast.show(resId, *args)
}

fun Activity.toast(@StringRes resId: Int) {
    DynaToast.show(resId)
}

fun Activity.toastLong(text: CharSequence?) {
    DynaToast.showLong(text)
}

fun Activity.toastLong(@StringRes resId: Int) {
    DynaToast.showLong(resId)
}

fun CharSequence?.toast() {
    DynaToast.show(this)
}

/**
 * The receiver is a string resource id, not a number to display.
 */
fun Int.toast() {
    DynaToast.show(this)
}

fun CharSequence?.toastLong() {
    DynaToast.showLong(this)
}

fun Int.toastLong() {
    DynaToast.showLong(this)
}

/**
 * Shown at once, because the delay defaults to zero.
 */
fun CharSequence?.toastWithStyle(style: DynaToastStyle) {
    DynaToast.showWithStyle(this, style)
}

fun Int.toastDelayed(delayMillis: Long) {
    DynaToast.showDelayed(this, delayMillis)
}
