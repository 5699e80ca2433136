// Stands for CustomAdapt of AndroidAutoSize (me.jessyan:autosize; not served by Maven Central).
package me.jessyan.autosize.internal

/** A page that gives its own design size in dp, along its width or its height. */
interface CustomAdapt {
    fun isBaseOnWidth(): Boolean

    fun getSizeInDp(): Float
}
