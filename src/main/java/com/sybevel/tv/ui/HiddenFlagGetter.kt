/*
 * Function object returning a category's hidden flag, usable wherever a predicate is expected.
 */
package com.sybevel.tv.ui

import com.sybevel.tv.data.local.CategoryEntity

object HiddenFlagGetter : (CategoryEntity) -> Boolean {
    override fun invoke(category: CategoryEntity): Boolean = category.hidden
}
