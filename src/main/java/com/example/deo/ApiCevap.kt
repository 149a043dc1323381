/*
 * This is the envelope each endpoint returns: a success flag, a server message and a payload.
 */
package com.example.deo

data class ApiCevap<T>(
    val basarili: Boolean,
    val mesaj: String,
    val veri: T
)
