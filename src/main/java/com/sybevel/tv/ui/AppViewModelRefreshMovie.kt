package com.sybevel.tv.ui

import com.sybevel.tv.domain.Movie

internal suspend fun AppViewModel.refreshMovieAndReport(
    onRefreshed: (Movie) -> Unit,
    movieId: String,
) {
    // A failure sets a transient error, and onRefreshed is never called.
    runCatching { container.catalogRepository.refreshMovieDetails(movieId) }
        .onSuccess(onRefreshed)
        .onFailure { transientError.value = messageFor(it) }
}
