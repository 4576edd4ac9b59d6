/*
 * Hosts the whole Compose UI: on creation it passes the application's shared container to FosApp,
 * which renders every screen.
 */
package com.sybevel.tv

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.sybevel.tv.ui.FosApp

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { FosApp((application as FosApplication).container) }
    }
}
