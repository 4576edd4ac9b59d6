/*
 * A content-type function that returns null for any item it is given.
 */
package com.sybevel.tv.ui

private object CompactRowNullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
