package com.sybevel.tv.ui

internal suspend fun AppViewModel.applyEpgOffset(minutes: Int) {
    // Limited to plus or minus 12 hours, so 900 becomes 720.
    val clamped = minutes.coerceIn(-720, 720)
    container.uiPreferencesRepository.setEpgOffsetMinutes(clamped)
    epgOffsetMinutes.value = clamped
}
