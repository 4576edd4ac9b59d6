/*
 * Converts the latest (category name, movies) pairs into one map keyed by a prefixed row title and
 * emits it.
 */
package com.sybevel.tv.ui

import kotlinx.coroutines.flow.FlowCollector

public class HomeMovieRowsTransform : suspend (FlowCollector<Map<String,
    List<com.sybevel.tv.domain.Movie>>>, Array<Pair<String, List<com.sybevel.tv.domain.Movie>>>) -> Unit {
  public override suspend operator fun invoke(collector: FlowCollector<Map<String,
      List<com.sybevel.tv.domain.Movie>>>, rows: Array<Pair<String, List<com.sybevel.tv.domain.Movie>>>) {
    // toMap keeps rows in array order, and if two categories share a name, the later row replaces
    // the earlier one; for example, the name "Drama" becomes the key "Movies - Drama".
    collector.emit(rows.map({ "Movies - ".plus(it.first) to it.second }).toMap())
  }
}
