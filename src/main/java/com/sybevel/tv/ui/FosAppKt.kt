package com.sybevel.tv.ui

import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text

// A labelled single-line text field whose border and label colour follow focus.
@Composable
private fun TvInput(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    password: Boolean = false,
    placeholder: String? = null,
    modifier: Modifier = Modifier,
) {
    // Focus state lives in this composition and restarts as false when the field leaves it.
    var focused by remember { mutableStateOf(false) }
    Column(verticalArrangement = Arrangement.spacedBy(6.dp), horizontalAlignment = Alignment.Start) {
        Text(label, color = if (focused) Accent else Muted)
        // The mask affects display only; onValueChange still receives the plain text.
        val transformation = if (password) PasswordVisualTransformation() else VisualTransformation.None
        val textStyle = TextStyle(color = Color.White, fontSize = 20.sp)
        val borderColor = if (focused) Accent else Muted
        // onFocusChanged reports the focus of the focusable() after it, so keep that order. The
        // border comes before padding, so it surrounds the padded area. Focus widens the border
        // from 1dp to 3dp without changing the field's size.
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            textStyle = textStyle,
            singleLine = true,
            visualTransformation = transformation,
            modifier = modifier
                .width(620.dp)
                .height(46.dp)
                .border(if (focused) 3.dp else 1.dp, borderColor, RoundedCornerShape(8.dp))
                .padding(horizontal = 14.dp, vertical = 10.dp)
                .onFocusChanged { focused = it.isFocused }
                .focusable(),
            decorationBox = { inner ->
                Box {
                    // The placeholder shows only while the value is empty, and inner() comes after
                    // it so the editable text draws on top within the Box.
                    if (value.isEmpty() && placeholder != null) {
                        Text(placeholder, color = Muted, fontSize = 20.sp)
                    }
                    inner()
                }
            },
        )
    }
}
