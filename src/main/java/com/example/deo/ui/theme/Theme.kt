/*
 * Applies MaterialTheme, with its default colors, typography and shapes, to the given content.
 */
package com.example.deo.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
fun DEOTheme(content: @Composable () -> Unit) {
    MaterialTheme(content = content)
}
