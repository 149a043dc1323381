/*
 * Robolectric UI tests that start MainActivity against one MockWebServer and follow the hub card
 * into the İş ilanları screen. Each test fills a shared path-to-response map before the tap that
 * triggers loading. It then waits for text to appear, because loads finish asynchronously. The map
 * is never cleared, so each test sets every path its screen will request.
 */
package com.example.deo

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ArayuzTest {
    @get:Rule
    val kural = createAndroidComposeRule<MainActivity>()

    companion object {
        // One API server for the whole class: ApiIstemci reads deo.api.url once.
        val cevaplar = mutableMapOf<String, MockResponse>()
        // Starting the server and setting the property both happen in companion init, which runs
        // before the rule creates the activity for the first test.
        val sunucu = MockWebServer().apply {
            dispatcher = object : Dispatcher() {
                // Like the real server, a request without the app's key gets no records.
                override fun dispatch(request: RecordedRequest) =
                    if (request.getHeader("X-API-KEY") != ApiIstemci.API_ANAHTARI) MockResponse().setResponseCode(403)
                    else cevaplar[request.path!!.substringBefore('?')] ?: MockResponse().setResponseCode(404)
            }
            start()
            System.setProperty("deo.api.url", url("/").toString())
        }

        // is_buldu is 1, so the card includes the "İş buldu" line, while the null fields add no
        // lines.
        const val ILAN = """{"id":1,"tip":"is_arayan","kategori":"Pano","rol":"Usta","ad_soyad":"Ali Veli",
            "ilce":"Pamukkale","telefon":"0555","email":"a@b.example","deneyim":null,"aciklama":null,
            "durum":"aktif","bitis_tarihi":null,"is_buldu":1,"olusturma":"2026-12-01"}"""
        // kategori is null, so the card's second line is built from tip and rol alone.
        const val BULAN = """{"id":1,"ilan_id":1,"ad_soyad":"Ayşe Kara","ilce":"Tavas","rol":"Kalfa",
            "tip":"is_arayan","tarih":"2026-12-02","kategori":null,"aciklama":null}"""
    }

    private fun cevap(yol: String, govde: String) {
        // Only the body is set, so the response keeps MockResponse's default 200 status.
        cevaplar["/api/$yol"] = MockResponse().setBody(govde)
    }

    private fun gorunur(metin: String) {
        // Matches by substring and polls for up to 10 seconds until such a node exists; it does
        // not assert that the node is displayed.
        kural.waitUntil(10_000) { kural.onAllNodes(hasText(metin, substring = true)).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun hubUcKartiGosterirYalnizcaIsIlanlariTepkiVerir() {
        // The screen loads the first tab on entry, so this empty list makes it end on "Kayıt yok".
        cevap("ilanlar.php", """{"basarili":true,"mesaj":"","veri":[]}""")
        for (metin in listOf("Denizli Elektrikçiler Odası", "Ne ile ilgileniyorsun?", "İş ilanları", "Ustalar", "Duyurular")) {
            kural.onNodeWithText(metin).assertIsDisplayed()
        }
        kural.onNodeWithContentDescription("Logo").assertIsDisplayed()
        // Tapping the other two cards must leave the hub in place, which the next check confirms.
        kural.onNodeWithText("Ustalar").performClick()
        kural.onNodeWithText("Duyurular").performClick()
        kural.onNodeWithText("Ne ile ilgileniyorsun?").assertIsDisplayed()

        kural.onNodeWithText("İş ilanları").performClick()
        gorunur("Kayıt yok")
    }

    @Test
    fun ilanlarListelenirGeriHubaDoner() {
        cevap("ilanlar.php", """{"basarili":true,"mesaj":"1 kayıt","veri":[$ILAN]}""")
        kural.onNodeWithText("İş ilanları").performClick()
        gorunur("Ali Veli")
        kural.onNodeWithText("İş buldu").assertIsDisplayed()
        kural.onNodeWithText("Pamukkale").assertIsDisplayed()

        kural.onNodeWithContentDescription("Geri").performClick()
        kural.onNodeWithText("Ne ile ilgileniyorsun?").assertIsDisplayed()
    }

    @Test
    fun isBulanlarSekmesiBulanlariGosterir() {
        // Opening the screen loads the first tab before the second tab is tapped, so ilanlar.php
        // needs an answer as well.
        cevap("ilanlar.php", """{"basarili":true,"mesaj":"","veri":[]}""")
        cevap("bulanlar.php", """{"basarili":true,"mesaj":"1 kayıt","veri":[$BULAN]}""")
        kural.onNodeWithText("İş ilanları").performClick()
        kural.onNodeWithText("İş bulanlar").performClick()
        gorunur("Ayşe Kara")
        kural.onNodeWithText("Tavas").assertIsDisplayed()
    }

    @Test
    fun hatalarGosterilirTekrarDeneYenidenYukler() {
        cevap("ilanlar.php", """{"basarili":false,"mesaj":"Geçersiz API anahtarı","veri":null}""")
        kural.onNodeWithText("İş ilanları").performClick()
        // A 200 reply whose basarili is false shows its mesaj after the screen's prefix.
        gorunur("İlanlar alınamadı: Geçersiz API anahtarı")

        cevaplar["/api/ilanlar.php"] = MockResponse().setResponseCode(500)
        kural.onNodeWithText("Tekrar dene").performClick()
        // The expected text is the reason phrase MockWebServer writes on a 500 status line.
        gorunur("İlanlar alınamadı: Server Error")

        // The connection drops before any response arrives, and the expected message differs from
        // the one shown for a server error.
        cevaplar["/api/ilanlar.php"] = MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START)
        kural.onNodeWithText("Tekrar dene").performClick()
        gorunur("Bağlantı hatası")

        cevap("ilanlar.php", """{"basarili":true,"mesaj":"","veri":[$ILAN]}""")
        // Each retry reloads the first tab, since that tab stays selected throughout the test.
        kural.onNodeWithText("Tekrar dene").performClick()
        gorunur("Ali Veli")
    }

    @Test
    fun baslangictaTokenIstenirHataYalnizcaLoglanir() {
        // No API response is set here. The test waits up to 10 seconds for the token failure to be
        // logged, then checks that the activity is still running and the hub is shown.
        kural.waitUntil(10_000) { ShadowLog.getLogsForTag("FCM_TOKEN").any { it.msg.startsWith("Token alınamadı") } }
        assertTrue(!kural.activity.isFinishing)
        kural.onNodeWithText("Ne ile ilgileniyorsun?").assertIsDisplayed()
    }
}
