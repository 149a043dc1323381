/*
 * Immutable data record of two integer ids and text fields, where kategori and aciklama may be
 * null.
 */
package com.example.deo

data class Bulan(
    val id: Int,
    val ilan_id: Int,
    val ad_soyad: String,
    val ilce: String,
    val rol: String,
    val tip: String,
    val tarih: String,
    val kategori: String?,
    val aciklama: String?
)
