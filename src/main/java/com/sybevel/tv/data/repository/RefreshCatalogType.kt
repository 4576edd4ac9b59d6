package com.sybevel.tv.data.repository

import com.sybevel.tv.data.local.toEntity
import com.sybevel.tv.domain.ContentType
import com.sybevel.tv.domain.ProviderError
import com.sybevel.tv.domain.ProviderException

/**
 * Refreshes one catalog type; missing-generation marking runs only after a non-empty response.
 */
internal suspend fun CatalogRepository.refreshCatalogType(type: ContentType) {
	when (type) {
		ContentType.LIVE -> {
			// Taken before fetching and shared by upsert and marking, so both use one generation
			// stamp.
			val started = System.currentTimeMillis()
			val items = provider.channels()
			// Throwing before any write leaves stored rows untouched on an empty response.
			if (items.isEmpty()) {
				throw ProviderException(ProviderError.InvalidResponse)
			}
			dao.upsertChannels(items.map { entity -> entity.toEntity(started) })
			// Must run after the upsert, which stamps current rows with started.
			dao.markMissingChannels(started)
		}
		ContentType.MOVIE -> {
			val started = System.currentTimeMillis()
			val items = provider.movies()
			if (items.isEmpty()) {
				throw ProviderException(ProviderError.InvalidResponse)
			}
			dao.upsertMovies(items.map { entity -> entity.toEntity(started) })
			dao.markMissingMovies(started)
		}
		ContentType.SERIES -> {
			val started = System.currentTimeMillis()
			val items = provider.series()
			if (items.isEmpty()) {
				throw ProviderException(ProviderError.InvalidResponse)
			}
			dao.upsertSeries(items.map { entity -> entity.toEntity(started) })
			dao.markMissingSeries(started)
		}
		// Episodes have no catalog refresh here.
		ContentType.EPISODE -> Unit
	}
}
