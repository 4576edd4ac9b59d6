/*
 * Wraps another comparator; only when that comparator returns zero are categories ordered by
 * ascending displayOrder.
 */
package com.sybevel.tv.ui

import com.sybevel.tv.data.local.CategoryEntity

class DisplayOrderTieBreaker(private val previous: Comparator<CategoryEntity>) : Comparator<CategoryEntity> {
    override fun compare(a: CategoryEntity, b: CategoryEntity): Int =
        previous.compare(a, b).takeIf { it != 0 } ?: compareValues(a.displayOrder, b.displayOrder)
}
