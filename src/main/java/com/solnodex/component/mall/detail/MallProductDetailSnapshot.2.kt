package com.solnodex.component.mall.detail

/**
 * Result always lies in 0 until modulus for a positive modulus; -1.floorMod(5) gives (-1 + 5) % 5
 * = 4, where plain % gives -1.
 */
private fun Int.floorMod(modulus: Int): Int {
    return ((this % modulus) + modulus) % modulus
}
