/*
 * Publishes each non-empty id list as the view model's visible channel ids, then asks the guide
 * repository to refresh those ids.
 */
package com.sybevel.tv.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

class VisibleIdsCollector(private val model: AppViewModel, private val scope: CoroutineScope) : FlowCollector<List<String>> {
    override suspend fun emit(ids: List<String>) {
        // An empty list changes nothing: earlier visible ids stay and no refresh runs.
        if (ids.isNotEmpty()) {
            model.visibleChannelIds.value = ids
            // Guide refresh failures are swallowed
            scope.runCatching { model.container.guideRepository.refresh(ids) }
        }
    }
}
