package com.example.deo

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Anahtar is nullable, so an item may carry no destination at all.
 */
data class HubOgesi(
    val baslik: String,
    val altBaslik: String,
    val ikon: ImageVector,
    val anahtar: String?,
    val aktif: Boolean
)
