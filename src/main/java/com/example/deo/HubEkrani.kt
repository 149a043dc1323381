/*
 * Draws a home menu screen with a logo header, a prompt line and a two-column grid of cards built
 * from a fixed list of HubOgesi entries. HubEkrani builds that list and gives each HubKarti a
 * click lambda that forwards the entry's anahtar to the caller's onOgeTikla. HubKarti uses aktif
 * to decide both whether the card reacts to taps and which theme colors it takes, so inactive
 * entries look muted and do nothing. Navigation stays with the caller, which only receives the
 * chosen key.
 */
package com.example.deo

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.Work
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Stateless: the entry list is rebuilt on each recomposition and nothing about clicks is
 * remembered here.
 */
@Composable
fun HubEkrani(
    onOgeTikla: (anahtar: String) -> Unit
) {
    // Each anahtar is what onOgeTikla receives for that card. Since only aktif items are
    // clickable, Ekranlar.IS_ILANLARI is currently the only key that can reach the caller.
    val ogeler = listOf(
        HubOgesi(
            baslik = "İş ilanları",
            altBaslik = "Aktif ilanlar",
            ikon = Icons.Filled.Work,
            anahtar = Ekranlar.IS_ILANLARI,
            aktif = true
        ),
        HubOgesi(
            baslik = "Ustalar",
            altBaslik = "Yakında",
            ikon = Icons.Filled.Build,
            anahtar = Ekranlar.USTALAR,
            aktif = false
        ),
        HubOgesi(
            baslik = "Duyurular",
            altBaslik = "Yakında",
            ikon = Icons.Filled.Campaign,
            anahtar = Ekranlar.DUYURULAR,
            aktif = false
        )
    )

    // Header row, prompt text and grid stack from the top inside a 16dp screen padding.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Üst başlık
        Row(
            modifier = Modifier.padding(bottom = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // ContentScale.Fit keeps the logo's proportions inside the 48dp square instead of
            // stretching it.
            Image(
                painter = painterResource(id = R.drawable.logo),
                contentDescription = "Logo",
                modifier = Modifier.size(48.dp),
                contentScale = ContentScale.Fit
            )
            Text(
                text = "Denizli Elektrikçiler Odası",
                modifier = Modifier.padding(start = 12.dp),
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Medium
            )
        }

        Text(
            text = "Ne ile ilgileniyorsun?",
            modifier = Modifier.padding(bottom = 16.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium
        )

        // 2 sütunlu ızgara
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // The safe call makes a tap on an entry with a null anahtar a no-op. Inactive cards
            // never invoke this lambda anyway, because HubKarti disables their clickable.
            items(ogeler) { oge ->
                HubKarti(
                    oge = oge,
                    onTikla = { oge.anahtar?.let(onOgeTikla) }
                )
            }
        }
    }
}

@Composable
fun HubKarti(
    oge: HubOgesi,
    onTikla: () -> Unit
) {
    // Width comes from the grid column and aspectRatio(1.1f) derives the height as width / 1.1; a
    // 165dp column gives a 150dp tall card. With enabled = false the card ignores taps, so onTikla
    // runs only for aktif entries.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(1.1f)
            .clickable(enabled = oge.aktif, onClick = onTikla),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (oge.aktif)
                MaterialTheme.colorScheme.surface
            else
                MaterialTheme.colorScheme.surfaceVariant
        )
    ) {
        // SpaceBetween pins the icon to the top of the card and the text group to the bottom,
        // using the fixed height set above.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(14.dp),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start
        ) {
            // The title doubles as the content description, so accessibility services announce the
            // entry by its baslik.
            Icon(
                imageVector = oge.ikon,
                contentDescription = oge.baslik,
                modifier = Modifier.size(28.dp),
                tint = if (oge.aktif)
                    MaterialTheme.colorScheme.primary
                else
                    MaterialTheme.colorScheme.onSurfaceVariant
            )

            // Grouping both texts in one Column makes SpaceBetween treat them as a single child,
            // keeping the title and subtitle together.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = oge.baslik,
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Medium
                )
                // Muted color marks altBaslik as secondary text; for inactive entries it carries
                // the "Yakında" notice.
                Text(
                    text = oge.altBaslik,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }
    }
}
