/*
 * Holds Compose-observable state for two remote lists, a loading flag and an error message, and
 * fills the lists through two load methods that run in viewModelScope. On creation it asks
 * Firebase Messaging for the device token and hands it to TokenYoneticisi. Each load sets the
 * flag, clears the error, calls the API with the key, and then either stores the list or writes an
 * error text. The flag is reset in finally, and both loads share the flag and the error state.
 */
package com.example.deo

import android.app.Application
import android.util.Log

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import com.google.firebase.messaging.FirebaseMessaging

import kotlinx.coroutines.launch

class AnaViewModel(application: Application) : AndroidViewModel(application) {

    val ilanlar: MutableState<List<Ilan>> = mutableStateOf<List<Ilan>>(emptyList())
    val bulanlar: MutableState<List<Bulan>> = mutableStateOf<List<Bulan>>(emptyList())
    val yukleniyor: MutableState<Boolean> = mutableStateOf(false)
    /**
     * Null means no error, and each load sets it back to null before its request.
     */
    val hataMesaji: MutableState<String?> = mutableStateOf<String?>(null)

    init {
        // The token arrives asynchronously, and a failure is only logged, so no token is sent in
        // that case.
        FirebaseMessaging.getInstance().token
            .addOnSuccessListener { token ->
                Log.d("FCM_TOKEN", "Token: $token")
                TokenYoneticisi.tokeniSunucuyaGonder(application, token)
            }
            .addOnFailureListener { e ->
                Log.e("FCM_TOKEN", "Token alınamadı: ${e.message}")
            }
    }

    fun ilanlariYukle() {
        viewModelScope.launch {
            yukleniyor.value = true
            hataMesaji.value = null

            try {
                val cevap = ApiIstemci.servis.ilanlariGetir(ApiIstemci.API_ANAHTARI)

                // Success needs both an HTTP 2xx and basarili set to true, so a 2xx with basarili
                // false goes to the error branch.
                if (cevap.isSuccessful && cevap.body()?.basarili == true) {
                    ilanlar.value = cevap.body()?.veri ?: emptyList()
                } else {
                    // On a non-2xx response Retrofit's body() is null, so the HTTP reason phrase
                    // is shown; on a 2xx with basarili false the server's mesaj is shown.
                    hataMesaji.value = "İlanlar alınamadı: ${cevap.body()?.mesaj ?: cevap.message()}"
                }
            } catch (hata: Exception) {
                // Network and parsing exceptions land here, and the list keeps its previous value.
                hataMesaji.value = "Bağlantı hatası: ${hata.message}"
            } finally {
                // This runs after success, error and exception alike, so the flag never stays
                // true.
                yukleniyor.value = false
            }
        }
    }

    /**
     * Works like ilanlariYukle, but fills bulanlar.
     */
    fun bulanlariYukle() {
        viewModelScope.launch {
            yukleniyor.value = true
            hataMesaji.value = null

            try {
                val cevap = ApiIstemci.servis.bulanlariGetir(ApiIstemci.API_ANAHTARI)

                if (cevap.isSuccessful && cevap.body()?.basarili == true) {
                    bulanlar.value = cevap.body()?.veri ?: emptyList()
                } else {
                    hataMesaji.value = "Kayıtlar alınamadı: ${cevap.body()?.mesaj ?: cevap.message()}"
                }
            } catch (hata: Exception) {
                hataMesaji.value = "Bağlantı hatası: ${hata.message}"
            } finally {
                yukleniyor.value = false
            }
        }
    }
}
