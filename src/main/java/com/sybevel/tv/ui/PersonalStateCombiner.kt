/*
 * Packs favorites, progress, recent activity, sync statuses and an optional error message into a
 * PersonalState, passing each input through unchanged in that order.
 */
package com.sybevel.tv.ui

import com.sybevel.tv.data.local.FavoriteEntity
import com.sybevel.tv.data.local.ProgressEntity
import com.sybevel.tv.data.local.RecentActivityEntity
import com.sybevel.tv.domain.SyncStatus

class PersonalStateCombiner {
    suspend operator fun invoke(
        favorites: List<FavoriteEntity>,
        progress: List<ProgressEntity>,
        recent: List<RecentActivityEntity>,
        sync: List<SyncStatus>,
        error: String?
    ): AppViewModel.PersonalState = AppViewModel.PersonalState(favorites, progress, recent, sync, error)
}
