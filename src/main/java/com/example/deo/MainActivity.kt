/*
 * Starts the app: the activity turns on edge-to-edge drawing, wraps the UI in DEOTheme and a
 * Scaffold, and passes the scaffold's inner padding and one AnaViewModel to a two-route NavHost.
 * The hub screen navigates by route string, and the Ekranlar.IS_ILANLARI screen gets the shared
 * view model and pops back to leave.
 */
package com.example.deo

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.example.deo.ui.theme.DEOTheme

class MainActivity : ComponentActivity() {

    /**
     * viewModels() ties this instance to the activity, so it survives configuration changes and
     * keeps its state across navigation.
     */
    private val viewModel: AnaViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            DEOTheme {
                // innerPadding is handed to the NavHost so that content drawn edge-to-edge still
                // clears the system bars.
                Scaffold(modifier = Modifier.fillMaxSize()) { innerPadding ->
                    UygulamaNavigasyonu(
                        modifier = Modifier.padding(innerPadding),
                        viewModel = viewModel
                    )
                }
            }
        }
    }
}

@Composable
fun UygulamaNavigasyonu(modifier: Modifier = Modifier, viewModel: AnaViewModel) {
    // The controller is remembered, so recompositions keep the same back stack.
    val navController = rememberNavController()

    NavHost(navController = navController, startDestination = Ekranlar.ANA_EKRAN, modifier = modifier) {
        composable(Ekranlar.ANA_EKRAN) {
            // hedef must equal a route registered in this NavHost, such as Ekranlar.IS_ILANLARI, or
            // navigate throws.
            HubEkrani(onOgeTikla = { hedef -> navController.navigate(hedef) })
        }
        composable(Ekranlar.IS_ILANLARI) {
            // This pops this screen off the back stack, which returns to ANA_EKRAN when the screen
            // was opened from the hub.
            IsIlanlariEkrani(viewModel = viewModel, onGeriDon = { navController.popBackStack() })
        }
    }
}
