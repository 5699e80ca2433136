/*
 * Maps raw names to sources ignoring case; null or unmatched input, like "web", becomes UNKNOWN.
 */
package com.solnodex.symphony.route.core

enum class RouteSource {
    NATIVE,
    FLUTTER,
    H5,
    PUSH,
    SERVER_ACTION,
    DEBUG,
    UNKNOWN;

    companion object {
        fun from(rawValue: String?): RouteSource {
            return entries.firstOrNull { it.name.equals(rawValue, ignoreCase = true) }
                ?: UNKNOWN
        }
    }
}
