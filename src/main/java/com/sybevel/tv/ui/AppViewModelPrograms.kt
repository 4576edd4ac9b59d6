package com.sybevel.tv.ui

/**
 * Only bundles the ids with their window, with no filtering or checks.
 */
internal fun pairProgramIds(
    ids: List<String>,
    window: Pair<Long, Long>,
): Pair<List<String>, Pair<Long, Long>> = ids to window
