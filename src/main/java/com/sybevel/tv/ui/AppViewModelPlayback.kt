package com.sybevel.tv.ui

import com.sybevel.tv.domain.ContentType
import com.sybevel.tv.domain.PlaybackSource

internal suspend fun AppViewModel.resolvePlaybackAndReport(
    onResolved: (PlaybackSource) -> Unit,
    type: ContentType,
    id: String,
    title: String,
    containerExtension: String?,
    categoryId: String?,
    imageUrl: String?,
) {
    // resolve takes imageUrl before categoryId, unlike this signature. Any failure becomes a
    // transient error instead of calling onResolved.
    runCatching {
        container.playbackRepository.resolve(type, id, title, containerExtension, imageUrl, categoryId)
    }.onSuccess(onResolved).onFailure { transientError.value = messageFor(it) }
}
