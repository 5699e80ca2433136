package com.solnodex.symphony.note.details

/**
 * Combine transform for the comment count: `a + b + set.size - c`.
 */
private class CommentCountCombiner {
    /**
     * Example: a=10, b=2, set of 3 ids, c=1 gives 10 + 2 + 3 - 1 = 14.
     */
    suspend operator fun invoke(a: Int, b: Int, c: Int, set: Set<String>): Int = a + b + set.size - c
}
