package com.sybevel.tv.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Button
import androidx.tv.material3.Text

// Full-screen message with a single focused button to go back.
@Composable
fun MissingContentScreen(
    message: String,
    onBack: () -> Unit,
) {
    // Remembered so the same requester survives recomposition; a new one on each pass would not be
    // the one attached to the Back button.
    val requester = remember { FocusRequester() }
    RequestInitialFocus(requester)
    Box(Modifier.fillMaxSize().padding(64.dp), contentAlignment = Alignment.Center) {
        Column(
            verticalArrangement = Arrangement.spacedBy(18.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(message, fontSize = 28.sp, fontWeight = FontWeight.SemiBold)
            // The requester attached here is the same one passed to RequestInitialFocus, and the
            // "missing-back" tag lets tests find this button.
            Button(
                onClick = onBack,
                modifier = Modifier.testTag("missing-back").focusRequester(requester),
            ) {
                Text("Back")
            }
        }
    }
}
