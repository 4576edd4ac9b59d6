/*
 * Wraps a downstream collector so that each movie list it receives is tagged with one category's
 * name before being passed on.
 */
package com.sybevel.tv.ui

import kotlinx.coroutines.flow.FlowCollector

public class HomeMovieRowsMapCollector(
  private val downstream: FlowCollector<Pair<String, List<com.sybevel.tv.domain.Movie>>>,
  private val category: com.sybevel.tv.data.local.CategoryEntity,
) : FlowCollector<List<com.sybevel.tv.domain.Movie>> {
  /**
   * Emits exactly once per incoming list; the name is read from the entity at every emission.
   */
  public override suspend fun emit(value: List<com.sybevel.tv.domain.Movie>) {
    downstream.emit(category.name to value)
  }
}
