/*
 * Sorts seasons in ascending order of their number field.
 */
package com.sybevel.tv.data.repository

import com.sybevel.tv.domain.Season

private class SeasonNumberComparator : Comparator<Season> {
    override fun compare(a: Season, b: Season): Int = compareValues(a.number, b.number)
}
