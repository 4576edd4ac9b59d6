// Stand-in for Border of androidx.tv:tv-material (androidx.tv.material3), which no registry here
// serves: the stroke a stand-in Card draws in one of its states; None draws nothing.
package androidx.tv.material3

import androidx.compose.foundation.BorderStroke
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

class Border(val border: BorderStroke) {
    companion object {
        val None = Border(BorderStroke(0.dp, Color.Transparent))
    }
}
