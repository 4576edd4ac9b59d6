/*
 * Orders categories by the index of the first preferred genre contained in their name, ignoring
 * case.
 */
package com.sybevel.tv.ui

import com.sybevel.tv.data.local.CategoryEntity

class PreferredGenreComparator : Comparator<CategoryEntity> {
    override fun compare(a: CategoryEntity, b: CategoryEntity): Int {
        val aRank = AppViewModel.preferredGenres.indexOfFirst { a.name.contains(it, ignoreCase = true) }
        val bRank = AppViewModel.preferredGenres.indexOfFirst { b.name.contains(it, ignoreCase = true) }
        // Unmatched names become Int.MAX_VALUE, sorting after every match; two unmatched names
        // tie.
        return compareValues(if (aRank < 0) Int.MAX_VALUE else aRank, if (bRank < 0) Int.MAX_VALUE else bRank)
    }
}
