/*
 * A content-type function that returns null for every category it is given.
 */
package com.sybevel.tv.ui

import com.sybevel.tv.data.local.CategoryEntity

private object CategorySettingsNullContentType : (CategoryEntity?) -> Nothing? {
    override fun invoke(category: CategoryEntity?): Nothing? = null
}
