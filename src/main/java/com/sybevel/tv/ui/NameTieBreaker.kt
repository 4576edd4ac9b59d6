/*
 * Wraps another comparator; only when it returns zero are categories ordered by name, compared
 * case-sensitively.
 */
package com.sybevel.tv.ui

import com.sybevel.tv.data.local.CategoryEntity

class NameTieBreaker(private val previous: Comparator<CategoryEntity>) : Comparator<CategoryEntity> {
    override fun compare(a: CategoryEntity, b: CategoryEntity): Int =
        previous.compare(a, b).takeIf { it != 0 } ?: compareValues(a.name, b.name)
}
