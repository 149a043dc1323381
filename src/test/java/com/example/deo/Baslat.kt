/*
 * Has no assertions: it runs the app headless and leaves the printed texts and screenshots for
 * inspection. The taps are chosen from outside through a system property.
 */
package com.example.deo

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

// Starts the app under Robolectric, prints the screen's texts, taps the texts given in deo.tikla
// (comma separated) in order and writes each screen to target/ekran-N.png.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Baslat {
    @get:Rule
    val kural = createAndroidComposeRule<MainActivity>()

    @Test
    fun baslat() {
        // ViewModelProvider with the activity as owner returns the activity's own AnaViewModel, so
        // its loading flag can be watched here.
        val viewModel = ViewModelProvider(kural.activity)[AnaViewModel::class.java]
        // With the property unset, the split yields one blank entry, which the filter removes, so
        // only ekran-0 is written.
        val tiklanacaklar = System.getProperty("deo.tikla", "").split(",").filter { it.isNotBlank() }
        ekraniYaz(0)
        tiklanacaklar.forEachIndexed { indeks, metin ->
            println("> $metin")
            kural.onNodeWithText(metin.trim()).performClick()
            kural.waitForIdle()
            // Waits up to 15 seconds for the load started by the tap to end, so the screenshot
            // shows the result rather than the spinner.
            kural.waitUntil(15_000) { !viewModel.yukleniyor.value }
            ekraniYaz(indeks + 1)
        }
    }

    private fun ekraniYaz(sira: Int) {
        // The unmerged tree lists every Text node separately, including those merged into a
        // button.
        kural.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
            .fetchSemanticsNodes()
            .forEach { dugum -> println(dugum.config[SemanticsProperties.Text].joinToString(" ")) }
        val gorunum = kural.activity.window.decorView
        // Needs the decor view to be laid out already; a zero width or height makes createBitmap
        // throw.
        val resim = Bitmap.createBitmap(gorunum.width, gorunum.height, Bitmap.Config.ARGB_8888)
        gorunum.draw(Canvas(resim))
        // The path is relative to the working directory, and the target directory must already
        // exist.
        val dosya = File("target/ekran-$sira.png")
        dosya.outputStream().use { resim.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("[$dosya]")
    }
}
