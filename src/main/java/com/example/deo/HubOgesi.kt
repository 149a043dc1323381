package com.example.deo

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Route is nullable, so an item may carry no destination at all.
 */
data class HubOgesi(
    val baslik: String,
    val altBaslik: String,
    val ikon: ImageVector,
    val route: String?,
    val aktif: Boolean
)
