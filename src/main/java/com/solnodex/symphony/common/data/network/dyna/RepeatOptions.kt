/*
 * Three repeat settings; the string parser returns NO_REPEAT when a mode string names neither
 * repeat kind.
 */
package com.solnodex.symphony.common.data.network.dyna

enum class RepeatOptions {
    NO_REPEAT, REPEAT_ONE, REPEAT_ALL
}
