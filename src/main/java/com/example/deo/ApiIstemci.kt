package com.example.deo

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiIstemci {
    /**
     * Retrofit requires a base URL ending in '/'; endpoint paths resolve against it. The system
     * property deo.api.url points it at another server.
     */
    private val BASE_URL = System.getProperty("deo.api.url", "https://api.example/")
    const val API_ANAHTARI = "YOUR_API_KEY"

    /**
     * Built on first use, then shared by every caller.
     */
    val servis: ApiServisi by lazy {
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiServisi::class.java)
    }
}
