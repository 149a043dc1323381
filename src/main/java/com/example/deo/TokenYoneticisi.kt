/*
 * Sends a token to a server as a form-encoded POST on an IO coroutine. The call returns at once,
 * and the result or any failure is only logged. Each request carries an API key header. Automatic
 * redirects are turned off, and at most one 301/302 is followed by hand, only to an HTTPS URL on
 * the same host, with the same POST sent again.
 */
package com.example.deo

import android.content.Context
import android.util.Log
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object TokenYoneticisi {

    fun tokeniSunucuyaGonder(context: Context, token: String) {
        // Runs off the caller's thread. Exceptions are caught below, so they never reach the
        // caller.
        CoroutineScope(Dispatchers.IO).launch {
            var conn: HttpURLConnection? = null
            var conn2: HttpURLConnection? = null
            try {
                val veri = "token=$token&cihaz=android"
                // The system property deo.token.url points it at another server.
                val url = URL(System.getProperty("deo.token.url", "https://www.sunucu.example/api/token_kaydet.php"))
                conn = url.openConnection() as HttpURLConnection
                // This makes a redirect come back as a 301/302 code, so the target can be checked
                // below before anything is resent.
                conn.instanceFollowRedirects = false
                conn.requestMethod = "POST"
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                conn.setRequestProperty("X-API-KEY", ApiIstemci.API_ANAHTARI)
                conn.doOutput = true
                conn.outputStream.write(veri.toByteArray(Charsets.UTF_8))
                conn.outputStream.flush()
                // Reading responseCode sends the request and waits for the status. Codes other
                // than 301/302, including 307/308 and errors, are only logged.
                val yanit = when (conn.responseCode) {
                    301, 302 -> {
                        // Yönlendirmeyi yalnızca aynı sunucuda ve HTTPS üzerinden takip et
                        val yeniUrl = URL(url, conn.getHeaderField("Location"))
                        Log.d("FCM_TOKEN", "Yönlendirme: $yeniUrl")
                        if (!yeniUrl.protocol.equals("https", ignoreCase = true) ||
                            !yeniUrl.host.equals(url.host, ignoreCase = true)
                        ) {
                            // Throwing here lands in the catch below, so a refused redirect is
                            // logged as a failed send.
                            throw IOException("Yönlendirme reddedildi: $yeniUrl")
                        }
                        // A new connection inherits nothing, so the method, headers and body are
                        // all set again. A further redirect from it is not followed, and its code
                        // is only logged.
                        conn2 = yeniUrl.openConnection() as HttpURLConnection
                        conn2.instanceFollowRedirects = false
                        conn2.requestMethod = "POST"
                        conn2.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                        conn2.setRequestProperty("X-API-KEY", ApiIstemci.API_ANAHTARI)
                        conn2.doOutput = true
                        conn2.outputStream.write(veri.toByteArray(Charsets.UTF_8))
                        conn2.outputStream.flush()
                        conn2.responseCode
                    }
                    else -> conn.responseCode
                }
                Log.d("FCM_TOKEN", "Token gönderildi, yanıt: $yanit")
            } catch (e: Exception) {
                Log.e("FCM_TOKEN", "Token gönderilemedi: ${e.message}")
            } finally {
                // Both connections are closed whether the send succeeded, was refused or threw.
                // conn2 stays null when there was no redirect.
                conn2?.disconnect()
                conn?.disconnect()
            }
        }
    }
}
