/*
 * Robolectric tests for BildirimServisi that build the service once per test and call its
 * callbacks directly. Message tests read the posted notification back from the shadow
 * NotificationManager. Token tests point deo.token.url at one MockWebServer, plus a second HTTPS
 * server for redirects, and inspect what each server received. Both servers are shut down after
 * every test.
 */
package com.example.deo

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.RemoteMessage
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class BildirimTest {
    /**
     * Building through Robolectric runs the service's onCreate, which gives it a context for
     * system services.
     */
    private val servis = Robolectric.buildService(BildirimServisi::class.java).create().get()
    private val tokenSunucusu = MockWebServer()
    private val yonlendirilen = MockWebServer()

    @After
    fun kapat() {
        tokenSunucusu.shutdown()
        yonlendirilen.shutdown()
    }

    /**
     * allNotifications lists everything posted on the service's NotificationManager, so single()
     * fails if the service posted none or more than one.
     */
    private fun bildirimler() =
        shadowOf(servis.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    @Test
    fun bildirimBasligiVeMetniyleGosterilirMainActivityAcar() {
        // The gcm.n.* keys are how RemoteMessage reads a notification payload from a Bundle, so
        // this message carries a title and body.
        servis.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.n.title", "Yeni usta ilanı")
            putString("gcm.n.body", "Pamukkale'de bir ilan var.")
        }))
        val bildirim = bildirimler().single()
        assertEquals("deo_bildirimler", bildirim.channelId)
        assertEquals("Yeni usta ilanı", bildirim.extras.getString(NotificationCompat.EXTRA_TITLE))
        assertEquals("Pamukkale'de bir ilan var.", bildirim.extras.getString(NotificationCompat.EXTRA_TEXT))
        // The content intent is read through its shadow to check that tapping the notification
        // targets MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(bildirim.contentIntent).savedIntent.component!!.className)
    }

    @Test
    fun yalnizcaVeriMesajiVarsayilanMetniGosterir() {
        // A bundle with only data keys has no notification part, so the service falls back to its
        // default title and text.
        servis.onMessageReceived(RemoteMessage(Bundle().apply { putString("ilan_id", "7") }))
        val bildirim = bildirimler().single()
        assertEquals("Yeni İlan", bildirim.extras.getString(NotificationCompat.EXTRA_TITLE))
        assertEquals("Yeni bir kayıt eklendi.", bildirim.extras.getString(NotificationCompat.EXTRA_TEXT))
    }

    @Test
    fun yeniTokenSunucuyaGonderilir() {
        tokenSunucusu.enqueue(MockResponse())
        System.setProperty("deo.token.url", tokenSunucusu.url("/api/token_kaydet.php").toString())
        servis.onNewToken("abc:123")
        // takeRequest blocks for up to 10 seconds waiting for the request, and !! fails the test
        // if none arrived.
        val istek = tokenSunucusu.takeRequest(10, TimeUnit.SECONDS)!!
        assertEquals("POST", istek.method)
        assertEquals("token=abc:123&cihaz=android", istek.body.readUtf8())
        assertEquals("YOUR_API_KEY", istek.getHeader("X-API-KEY"))
    }

    @Test
    fun yonlendirmeYalnizcaAyniSunucudaHttpsIleIzlenir() {
        val sertifika = HeldCertificate.Builder().addSubjectAlternativeName("localhost").build()
        // The redirect target serves HTTPS with a self-signed certificate for localhost, and the
        // default socket factory is set to trust it. This changes HttpsURLConnection for the rest
        // of the JVM run.
        yonlendirilen.useHttps(HandshakeCertificates.Builder().heldCertificate(sertifika).build().sslSocketFactory(), false)
        HttpsURLConnection.setDefaultSSLSocketFactory(
            HandshakeCertificates.Builder().addTrustedCertificate(sertifika.certificate()).build().sslSocketFactory()
        )
        yonlendirilen.start()
        System.setProperty("deo.token.url", tokenSunucusu.url("/api/token_kaydet.php").toString())
        val port = yonlendirilen.port

        // Plain http, then another host: refused, nothing reaches the target.
        for (hedef in listOf("http://localhost:$port/t", "https://127.0.0.1:$port/t")) {
            tokenSunucusu.enqueue(MockResponse().setResponseCode(302).setHeader("Location", hedef))
            servis.onNewToken("abc:123")
            tokenSunucusu.takeRequest(10, TimeUnit.SECONDS)!!
            val beklenen = "Token gönderilemedi: Yönlendirme reddedildi: $hedef"
            // The refusal is logged after onNewToken returns, so this polls for up to 500 × 20 ms
            // = 10 seconds before asserting.
            for (i in 0 until 500) if (ShadowLog.getLogsForTag("FCM_TOKEN").none { it.msg == beklenen }) Thread.sleep(20)
            assertTrue(ShadowLog.getLogsForTag("FCM_TOKEN").any { it.msg == beklenen })
        }
        // Neither refused redirect may have sent a request to the target server.
        assertNull(yonlendirilen.takeRequest(100, TimeUnit.MILLISECONDS))

        // https on the same host: followed once, with the same body and key.
        tokenSunucusu.enqueue(MockResponse().setResponseCode(301).setHeader("Location", "https://localhost:$port/t"))
        yonlendirilen.enqueue(MockResponse())
        servis.onNewToken("abc:123")
        // The request at the target must carry the same form body and key header as the one sent
        // to the token server.
        val istek = yonlendirilen.takeRequest(10, TimeUnit.SECONDS)!!
        assertEquals("token=abc:123&cihaz=android", istek.body.readUtf8())
        assertEquals("YOUR_API_KEY", istek.getHeader("X-API-KEY"))
    }
}
