/*
 * Turns a flow of movie lists into a flow of (category name, list) pairs for one category, so the
 * rows can be combined later.
 */
package com.sybevel.tv.ui

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

public class HomeMovieRowsMapped(
  private val source: Flow<List<com.sybevel.tv.domain.Movie>>,
  private val category: com.sybevel.tv.data.local.CategoryEntity,
) : Flow<Pair<String, List<com.sybevel.tv.domain.Movie>>> {
  /**
   * Cold and lazy: nothing is read from source until collect runs, and each collect starts a new
   * collection of source.
   */
  public override suspend fun collect(collector: FlowCollector<Pair<String, List<com.sybevel.tv.domain.Movie>>>) {
    source.collect(HomeMovieRowsMapCollector(collector, category))
  }
}
