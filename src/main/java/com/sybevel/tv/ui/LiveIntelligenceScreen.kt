package com.sybevel.tv.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.sybevel.tv.domain.Channel
import com.sybevel.tv.domain.ChannelClassification
import com.sybevel.tv.domain.Program

// LiveScreen for the "live" and "sports" routes. Live shows the categories classified GENERAL or
// BOTH, sports those classified SPORTS or BOTH, and HIDDEN ones show on neither; a category not
// classified yet counts as GENERAL. Programme times are shifted by the EPG offset.
@Composable
fun LiveIntelligenceScreen(
    state: AppUiState,
    sportsOnly: Boolean,
    onQueryChanged: (String) -> Unit,
    onToggleFavorite: (Channel) -> Unit,
    onSelectCategory: (String?) -> Unit,
    onPlay: (Channel) -> Unit,
    onOpenClassifications: () -> Unit,
    onManage: () -> Unit,
    onVisibleChannels: (List<String>, Boolean) -> Unit,
    onToggleReminder: (Channel, Program) -> Unit,
) {
    val shown = remember(state, sportsOnly) {
        val wanted = if (sportsOnly) ChannelClassification.SPORTS else ChannelClassification.GENERAL
        val visible = { categoryId: String ->
            (state.classifications[categoryId] ?: ChannelClassification.GENERAL).let { it == wanted || it == ChannelClassification.BOTH }
        }
        val offset = state.epgOffsetMinutes * 60_000L
        state.copy(
            liveCategories = state.liveCategories.filter { visible(it.id) },
            channels = state.channels.filter { visible(it.categoryId) },
            favoriteChannels = state.favoriteChannels.filter { visible(it.categoryId) },
            programs = state.programs.map { it.copy(startsAtMillis = it.startsAtMillis + offset, endsAtMillis = it.endsAtMillis + offset) },
        )
    }
    Column {
        Box(Modifier.padding(start = 32.dp, top = 12.dp)) { NavButton("Classifications", onOpenClassifications) }
        LiveScreen(shown, onSelectCategory, onManage, onVisibleChannels, onToggleFavorite, onPlay, onQueryChanged, onToggleReminder)
    }
}
