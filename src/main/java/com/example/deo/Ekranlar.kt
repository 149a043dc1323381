/*
 * Constant string keys, one per screen, for naming screens consistently.
 */
package com.example.deo

// Ekran adlari.
object Ekranlar {
    const val ANA_EKRAN = "ana_ekran"
    const val IS_ILANLARI = "is_ilanlari"
    const val USTALAR = "ustalar"
    const val DUYURULAR = "duyurular"
}
