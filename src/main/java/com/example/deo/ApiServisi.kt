/*
 * Declares two GET endpoints. Each one sends the key header and an optional tip filter, and
 * returns an enveloped list.
 */
package com.example.deo

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface ApiServisi {

    /**
     * When tip is null, Retrofit leaves the tip parameter out of the URL.
     */
    @GET("api/ilanlar.php")
    suspend fun ilanlariGetir(
        @Header("X-API-KEY") apiKey: String,
        @Query("tip") tip: String? = null
    ): Response<ApiCevap<List<Ilan>>>

    @GET("api/bulanlar.php")
    suspend fun bulanlariGetir(
        @Header("X-API-KEY") apiKey: String,
        @Query("tip") tip: String? = null
    ): Response<ApiCevap<List<Bulan>>>
}
