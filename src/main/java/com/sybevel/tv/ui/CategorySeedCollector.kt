/*
 * Forwards every emitted category list to the live classification repository's seed call,
 * suspending until seeding returns.
 */
package com.sybevel.tv.ui

import com.sybevel.tv.data.local.CategoryEntity
import kotlinx.coroutines.flow.FlowCollector

class CategorySeedCollector(private val model: AppViewModel) : FlowCollector<List<CategoryEntity>> {
    override suspend fun emit(value: List<CategoryEntity>) {
        model.container.liveClassificationRepository.seed(value)
    }
}
