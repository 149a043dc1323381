/*
 * Shows a two-tab screen of records from AnaViewModel. The selected tab index decides both which
 * loader runs and which list is read. Both kinds of record become plain lists of strings, so one
 * card composable can draw either. On every recomposition the view model's loading flag, error
 * message and lists are read, and a fixed precedence picks a spinner, the error with a retry
 * button, the empty text or the list.
 */
package com.example.deo

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
fun IsIlanlariEkrani(
    viewModel: AnaViewModel,
    onGeriDon: () -> Unit
) {
    // Index 0 is the first tab and 1 the second; rememberSaveable keeps the choice when the
    // activity is recreated.
    var sekme by rememberSaveable { mutableIntStateOf(0) }
    // The lambda reads sekme when it is called, not when it is created, so the retry button always
    // reloads whichever tab is selected at the moment of the tap.
    val yukle = { if (sekme == 0) viewModel.ilanlariYukle() else viewModel.bulanlariYukle() }

    // Each tab loads its list whenever it is shown.
    LaunchedEffect(sekme) { yukle() }

    Column(modifier = Modifier.fillMaxSize()) {
        // Üst başlık
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onGeriDon) {
                Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Geri")
            }
            Text(
                text = "İş ilanları",
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Medium
            )
        }

        // Tab indices follow the order of the titles below, so reordering the titles would swap
        // which list each tab loads.
        TabRow(selectedTabIndex = sekme) {
            listOf("İlanlar", "İş bulanlar").forEachIndexed { indeks, baslik ->
                Tab(selected = sekme == indeks, onClick = { sekme = indeks }, text = { Text(baslik) })
            }
        }

        val hata = viewModel.hataMesaji.value
        // Both record types become List<String> here, so the list and KayitKarti never need to
        // know which tab is shown.
        val kayitlar = if (sekme == 0) viewModel.ilanlar.value.map(::ilanSatirlari)
        else viewModel.bulanlar.value.map(::bulanSatirlari)

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Order matters: while loading, the spinner hides any error or old list. The error
            // shows only when nothing is loading, and the empty text only when there is neither.
            when {
                viewModel.yukleniyor.value -> CircularProgressIndicator()
                hata != null -> {
                    Text(text = hata, color = MaterialTheme.colorScheme.error)
                    Button(onClick = yukle) { Text("Tekrar dene") }
                }
                // Reached only with no load running and no error, for example after a successful
                // response with an empty list.
                kayitlar.isEmpty() -> Text("Kayıt yok")
                else -> LazyColumn(
                    contentPadding = PaddingValues(bottom = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    items(kayitlar) { satirlar -> KayitKarti(satirlar) }
                }
            }
        }
    }
}

// A record's fields as the lines of its card; null fields are left out.
private fun ilanSatirlari(ilan: Ilan) = listOfNotNull(
    ilan.ad_soyad,
    "${ilan.tip} · ${ilan.kategori} · ${ilan.rol}",
    ilan.ilce,
    ilan.telefon,
    ilan.email,
    ilan.deneyim,
    ilan.aciklama,
    "Durum: ${ilan.durum}",
    ilan.bitis_tarihi?.let { "Bitiş: $it" },
    "İş buldu".takeIf { ilan.is_buldu == 1 },
    ilan.olusturma
)

/**
 * The middle line joins only the tip, kategori and rol that are present. A record with kategori
 * null and the other two set gives "tip · rol" with a single separator.
 */
private fun bulanSatirlari(bulan: Bulan) = listOfNotNull(
    bulan.ad_soyad,
    listOfNotNull(bulan.tip, bulan.kategori, bulan.rol).joinToString(" · "),
    bulan.ilce,
    bulan.aciklama,
    bulan.tarih
)

/**
 * The first line gets the title style and every later line the small body style. For an Ilan whose
 * ad_soyad is null, the type line becomes the title.
 */
@Composable
fun KayitKarti(satirlar: List<String>) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(14.dp)) {
            satirlar.forEachIndexed { indeks, satir ->
                Text(
                    text = satir,
                    style = if (indeks == 0) MaterialTheme.typography.titleMedium else MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}
