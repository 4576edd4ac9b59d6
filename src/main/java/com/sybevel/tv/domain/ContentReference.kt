/*
 * Identifies one content item by provider profile, content type and id.
 */
package com.sybevel.tv.domain

data class ContentReference(val providerProfileId: String, val contentType: ContentType, val contentId: String)
