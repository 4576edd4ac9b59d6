package com.sybevel.tv.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Button
import androidx.tv.material3.Text

import com.sybevel.tv.AppContainer
import com.sybevel.tv.domain.ProviderCredentials

@Composable
fun SetupScreen(
    container: AppContainer,
    error: String?,
    onSaved: (ProviderCredentials) -> Unit,
) {
    val initialFocus = remember { FocusRequester() }
    RequestInitialFocus(initialFocus)
    val existing = container.credentialStore.read()
    // remember keeps only the values read on first composition, so later reads of the store do not
    // overwrite what the user has typed.
    var serverUrl by remember { mutableStateOf(existing?.serverUrl.orEmpty()) }
    var username by remember { mutableStateOf(existing?.username.orEmpty()) }
    var password by remember { mutableStateOf(existing?.password.orEmpty()) }
    Column(
        Modifier.fillMaxSize().padding(horizontal = 72.dp, vertical = 28.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Text("FOS Reloaded", fontSize = 36.sp, fontWeight = FontWeight.Bold)
        Text("Connect an Xtream-compatible provider", color = muted, fontSize = 18.sp)
        TvInput("Server URL (optional)", serverUrl, { serverUrl = it }, placeholder = DEFAULT_PROVIDER_URL)
        // Initial focus lands on Username rather than the optional Server URL field above it.
        TvInput("Username", username, { username = it }, modifier = Modifier.focusRequester(initialFocus))
        TvInput("Password", password, { password = it }, password = true)
        if (error != null) Text(error, color = Color(0xFFFF8A80))
        // Connect stays disabled until username and password are non-blank. A blank server URL
        // becomes DEFAULT_PROVIDER_URL, so the saved URL is never blank. All values are passed
        // untrimmed.
        Button(
            onClick = {
                onSaved(ProviderCredentials(serverUrl.ifBlank { DEFAULT_PROVIDER_URL }, username, password))
            },
            enabled = username.isNotBlank() && password.isNotBlank(),
        ) { Text("Connect") }
        Text(
            "Credentials are encrypted with Android Keystore and remain on this device.",
            color = muted,
            fontSize = 13.sp,
        )
    }
}

/**
 * Used both as the Server URL placeholder and as the fallback on save.
 */
private const val DEFAULT_PROVIDER_URL = "https://provider.example:8443"
