/*
 * Immutable data record with generated equality and copy, where deneyim, aciklama and bitis_tarihi
 * may be null and is_buldu is held as an Int.
 */
package com.example.deo

data class Ilan(
    val id: Int,
    val tip: String,
    val kategori: String,
    val rol: String,
    val ad_soyad: String,
    val ilce: String,
    val telefon: String,
    val email: String,
    val deneyim: String?,
    val aciklama: String?,
    val durum: String,
    val bitis_tarihi: String?,
    val is_buldu: Int,
    val olusturma: String
)
