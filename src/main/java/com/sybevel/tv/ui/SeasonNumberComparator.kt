/*
 * Orders seasons by ascending number, using compareValues on each season's number.
 */
package com.sybevel.tv.ui

import com.sybevel.tv.domain.Season

import kotlin.comparisons.compareValues

class SeasonNumberComparator : Comparator<Season> {
    override fun compare(a: Season, b: Season): Int = compareValues(a.number, b.number)
}
