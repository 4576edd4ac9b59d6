package com.sybevel.tv.ui

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Cold flow: action runs on every upstream value, separately for each collector.
 */
internal class AppViewModelProjectFlow(
    private val source: Flow<AppUiState>,
    private val action: (AppUiState) -> AppUiState,
) : Flow<AppUiState> {
    override suspend fun collect(collector: FlowCollector<AppUiState>) {
        source.collect { collector.emit(action(it)) }
    }
}
