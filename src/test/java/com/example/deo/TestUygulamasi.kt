/*
 * Initializes the default FirebaseApp when the test application is created, before activities or
 * services run.
 */
package com.example.deo

import android.app.Application
import com.google.firebase.FirebaseApp

// The host's part that Robolectric leaves out: on a device Android runs FirebaseInitProvider first.
class TestUygulamasi : Application() {
    override fun onCreate() {
        super.onCreate()
        FirebaseApp.initializeApp(this)
    }
}
