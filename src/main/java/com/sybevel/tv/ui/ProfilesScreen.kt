/*
 * Combines AppUiState with two local values, the typed PIN and a status message. PIN activation
 * and PIN saving report their outcome through a Boolean callback, which sets the message. Every
 * other action changes only what the caller puts into the next state. Sections come in a fixed
 * order: profiles, PIN entry, message, module toggles, EPG offset, household, then maintenance and
 * navigation.
 */
package com.sybevel.tv.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import com.sybevel.tv.domain.FosModule

// The profiles, the admin PIN, the active profile's modules, the EPG offset, the household and the
// maintenance actions. The PIN typed here unlocks a switch away from a kids profile and is what
// "Set admin PIN" saves.
@Composable
fun ProfilesScreen(
    state: AppUiState,
    onActivate: (String, String?, (Boolean) -> Unit) -> Unit,
    onCreate: () -> Unit,
    onSetAdminPin: (String, (Boolean) -> Unit) -> Unit,
    onSetModule: (FosModule, Boolean) -> Unit,
    onSetEpgOffset: (Int) -> Unit,
    onRequestEnrollment: () -> Unit,
    onStop: () -> Unit,
    onClearRecent: () -> Unit,
    onResetSync: () -> Unit,
    onRefetchWhole: () -> Unit,
    onManageSources: () -> Unit,
    onBack: () -> Unit,
) {
    // Both values are kept only by remember, so they are lost when the screen leaves composition.
    // Nothing here clears the PIN after it has been used.
    var pin by remember { mutableStateOf("") }
    var message by remember { mutableStateOf<String?>(null) }
    LazyColumn(Modifier.fillMaxSize().padding(48.dp), verticalArrangement = Arrangement.spacedBy(18.dp)) {
        item { Text("Profiles", fontSize = 34.sp, fontWeight = FontWeight.Bold) }
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                state.profiles.forEach { profile ->
                    ModeButton(profile.name, profile.id == state.activeProfile?.id) {
                        // Every profile press sends the current pin, even when empty and even for
                        // the already active profile. Acceptance clears the message, and refusal
                        // shows "Wrong admin PIN".
                        onActivate(profile.id, pin) { accepted -> message = if (accepted) null else "Wrong admin PIN" }
                    }
                }
                NavButton("Create kids profile", onCreate)
            }
        }
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Bottom) {
                TvInput("Admin PIN", pin, { pin = it }, password = true)
                // The same pin field is what gets saved here. The callback's result picks the
                // confirmation or the failure text.
                NavButton("Set admin PIN") { onSetAdminPin(pin) { saved -> message = if (saved) "Admin PIN saved" else "Admin PIN not saved" } }
            }
        }
        // The panel appears only while message is non-null.
        message?.let { item { StatusPanel(it) } }
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // Loops over primaryDestinations rather than the enabled modules, so every module
                // gets a toggle. A press sends the opposite of its current enabled state.
                primaryDestinations.forEach { destination ->
                    val enabled = destination.module in state.enabledModules
                    ModeButton(destination.label, enabled) { onSetModule(destination.module, !enabled) }
                }
            }
        }
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
                // Each press moves the offset by 30 minutes with no bound here; for example, 0,
                // -30, -60. LiveIntelligenceScreen then shifts programme times by offset × 60,000
                // ms.
                NavButton("-30 min") { onSetEpgOffset(state.epgOffsetMinutes - 30) }
                Text("EPG offset ${state.epgOffsetMinutes} min")
                NavButton("+30 min") { onSetEpgOffset(state.epgOffsetMinutes + 30) }
            }
        }
        // Shown only when a household is configured. Authorisation takes priority over a pending
        // code, and with neither the screen offers to request one.
        if (state.householdConfigured) {
            item {
                // Copied into a local so the when branch can smart-cast it to non-null.
                val code = state.enrollmentCode
                when {
                    state.householdAuthorized -> StatusPanel("This device is authorised for the household")
                    code != null -> StatusPanel("Enter code ${code.code} at ${code.enrollmentUrl}")
                    else -> StatusPanel("Join a household", "Request code", onRequestEnrollment)
                }
            }
        }
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                NavButton("Stop playback", onStop)
                NavButton("Clear recents", onClearRecent)
                NavButton("Reset protected sync", onResetSync)
            }
        }
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                NavButton("Re-fetch catalog", onRefetchWhole)
                NavButton("Manage sources", onManageSources)
                NavButton("Back", onBack)
            }
        }
    }
}
