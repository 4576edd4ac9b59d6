package com.sybevel.tv.ui

import com.sybevel.tv.domain.ProviderCredentials

internal suspend fun AppViewModel.saveCredentialsAndReport(
    raw: ProviderCredentials,
    onSaved: () -> Unit,
) {
    val credentials = AppViewModel.normalizeCredentials(raw)
    val previous = container.credentialStore.read()
    // Both sides are normalized, so inputs equal after normalization keep existing provider data.
    val changed = AppViewModel.credentialsChanged(previous, credentials)
    runCatching {
        // Clearing runs before the write, so a clearing failure leaves the stored credentials
        // unchanged.
        if (changed) container.catalogRepository.clearProviderData()
        container.credentialStore.write(credentials)
    }.onSuccess {
        // A different provider invalidates the current selections
        if (changed) {
            selectedLive.value = null
            selectedMovie.value = null
            selectedSeries.value = null
        }
        transientError.value = null
        onSaved()
    }
        .onFailure { transientError.value = messageFor(it) }
}
