package com.sybevel.tv.ui

import kotlinx.coroutines.flow.FlowCollector

public class HomeMovieRowsTransform : suspend (FlowCollector<Map<String,
    List<com.sybevel.tv.domain.Movie>>>, Array<Pair<String, List<com.sybevel.tv.domain.Movie>>>) -> Unit {
  public override suspend operator fun invoke(p1: FlowCollector<Map<String,
      List<com.sybevel.tv.domain.Movie>>>, p2: Array<Pair<String, List<com.sybevel.tv.domain.Movie>>>) {
    // Prefixes each name, so "Drama" becomes "Movies - Drama"; with duplicate names only the later
    // row survives.
    p1.emit(p2.map({ "Movies - ".plus(it.first) to it.second }).toMap())
  }
}
